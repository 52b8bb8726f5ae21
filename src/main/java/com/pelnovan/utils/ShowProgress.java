/*
 * Wraps one ProgressDialog built on the given activity. showProgressConig must run first, since
 * every other method uses pd, which stays null until then.
 */
package com.pelnovan.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

public class ShowProgress {
	ProgressDialog pd;
	private Context context;
	private Activity act;

	public ShowProgress(Context context, Activity act) {
		this.context = context;
		this.act = act;
	}
	//声明
	public void showProgressConig() {
		// Only act is used to build the dialog; context is stored but never read here.
		pd = new ProgressDialog(act);
		// 设置点击其他位置不消失
		pd.setCanceledOnTouchOutside(false);
	}
  //设置消息提示
	public void setMesg(String message) {
		pd.setMessage(message);
	}
 //执行
	public void setshow() {
		pd.show();
	}
  //类型
	public void setStyle() {
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	}
  //进度调节
	public void setProgress(int value) {
		pd.setProgress(value);
	}
 //消除
	public void dismiss(){
		pd.dismiss();
	}
}
