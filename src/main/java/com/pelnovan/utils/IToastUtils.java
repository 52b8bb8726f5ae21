/*
 * Shows a toast with the given text in the given context for the short duration.
 */
package com.pelnovan.utils;

import android.content.Context;
import android.widget.Toast;

public class IToastUtils {
	public static void showMsg(Context contex, String msg) {
		Toast.makeText(contex, msg, Toast.LENGTH_SHORT).show();
	}
}
