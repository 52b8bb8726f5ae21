/*
 * Static helpers for short toasts and one shared loading dialog.
 */
package com.pelnovan.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

public class Utils {

	private static ProgressDialog progressDialog;

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示加载对话框
	 */
	public static void showProgressDialog(Context context, String msg) {
		// Only the latest dialog is kept, so show and dismiss calls should alternate one to one.
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(msg);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	public static void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Clearing the field makes a repeated dismiss a no-op.
			progressDialog = null;
		}
	}
}
