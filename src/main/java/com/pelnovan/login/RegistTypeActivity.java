/*
 * Lets the user pick one of two registration types and forwards the phone, password and invite
 * code it received to the matching identification screen. Each choice adds a type extra, "1" for
 * ProIndentifActivity and "0" for ZcIndentifActivity, and passes the other three values on
 * unchanged.
 */
package com.pelnovan.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.youti_jiaolian.R;
import com.umeng.analytics.MobclickAgent;
import com.pelnovan.course.ui.CourseInfoEditTitleBar;

public class RegistTypeActivity extends Activity {

	private LinearLayout ll_pro;
	private LinearLayout ll_zc;
	private String phone;
	private String psw;
	private String invite_code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_type);
		CourseInfoEditTitleBar titlebar = (CourseInfoEditTitleBar)findViewById(R.id.titlebar);
		TextView title = (TextView)titlebar.findViewById(R.id.title);
		title.setText("选择注册类型");
		View save = titlebar.findViewById(R.id.save);
		// The shared title bar's save control has no use on this screen, so it is hidden.
		save.setVisibility(View.GONE);
		ll_pro = (LinearLayout) findViewById(R.id.ll_pro);
		ll_zc = (LinearLayout) findViewById(R.id.ll_zc);
		initLister();
		// Running this after initLister is fine because the click handlers read the fields only
		// when tapped.
		initData();
	}

	private void initData() {
		Intent intent = getIntent();
		phone = intent.getStringExtra("phone");
		psw = intent.getStringExtra("psw");
		// Any extra missing from the launching intent stays null and is forwarded as null.
		invite_code = intent.getStringExtra("invite_code");
	}

	/**
	 * 监听
	 */
	private void initLister() {

		ll_pro.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent_pro = new Intent(RegistTypeActivity.this,
						ProIndentifActivity.class);
				// Type "1" marks this choice for the next screen; the other listener sends "0"
				// along with the same three values.
				intent_pro.putExtra("type", "1");
				intent_pro.putExtra("phone", phone);
				intent_pro.putExtra("psw", psw);
				intent_pro.putExtra("invite_code",invite_code);
				startActivity(intent_pro);
			}
		});
		ll_zc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent_zc = new Intent(RegistTypeActivity.this,
						ZcIndentifActivity.class);
				intent_zc.putExtra("type", "0");
				intent_zc.putExtra("phone", phone);
				intent_zc.putExtra("psw", psw);
				intent_zc.putExtra("invite_code",invite_code);
				startActivity(intent_zc);
			}
		});
	}

	//友盟统计
		@Override
		public void onResume() {
			super.onResume();
			MobclickAgent.onResume(this);
		}

		@Override
		public void onPause() {
			super.onPause();
			MobclickAgent.onPause(this);
		}
}
