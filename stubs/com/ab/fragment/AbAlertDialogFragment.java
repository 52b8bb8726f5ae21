// Stand-in for AbSDK's AbAlertDialogFragment: a dialog fragment that PersonInfoActivity only declares.
package com.ab.fragment;

import android.app.DialogFragment;

public class AbAlertDialogFragment extends DialogFragment {
}
