// Stand-in for AbSDK's AbActivity: the base activity BaseActivity and DetailTakeActivity extend;
// they use only what android.app.Activity has.
package com.ab.activity;

import android.app.Activity;

public class AbActivity extends Activity {
}
