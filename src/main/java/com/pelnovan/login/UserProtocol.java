/*
 * Screen that loads the user agreement page from HttpConstant.USER_PROTOCOL into a WebView under
 * the shared title bar, and reports its resume and pause to Umeng analytics.
 */
package com.pelnovan.login;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.example.youti_jiaolian.R;
import com.umeng.analytics.MobclickAgent;
import com.pelnovan.course.ui.CourseInfoEditTitleBar;
import com.pelnovan.utils.HttpConstant;

/** 用户协议 */
public class UserProtocol extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_protocol);
		CourseInfoEditTitleBar titlebar = (CourseInfoEditTitleBar) findViewById(R.id.titlebar);
		((TextView) titlebar.findViewById(R.id.title)).setText("用户协议");

		WebView webView = (WebView) findViewById(R.id.webview_protocol);
		// Without a WebViewClient, page loads and link taps would be handed to an external browser
		// instead of staying in this WebView.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(HttpConstant.USER_PROTOCOL);
	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume and onPause reports must stay paired for this screen's analytics session.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
