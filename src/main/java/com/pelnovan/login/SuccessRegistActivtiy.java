/*
 * Final step of registration: takes the phone number and password from the launching intent, shows
 * the number, saves both through MyPreference, and opens MainActivity when the start button is
 * tapped. Screen time is reported to the analytics agent on resume and pause.
 */
package com.pelnovan.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.youti_jiaolian.R;
import com.umeng.analytics.MobclickAgent;
import com.pelnovan.MainActivity;
import com.pelnovan.course.ui.CourseInfoEditTitleBar;
import com.pelnovan.utils.MyPreference;

public class SuccessRegistActivtiy extends Activity {
	private TextView tv_phoneNum;
	private Button btn_startApp;
	private String phone;
	private String psw;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_success_regist_activtiy);
		// 获取自定义标题栏
		CourseInfoEditTitleBar titlebar = (CourseInfoEditTitleBar) findViewById(R.id.titlebar);
		// 获取标题栏TextView控件
		TextView tv_Title = (TextView) titlebar.findViewById(R.id.title);
		tv_Title.setText("欢迎入住乐跑教练");
		// 隐藏右边按钮
		titlebar.findViewById(R.id.save).setVisibility(View.GONE);
		// initView must run first, because initData writes into tv_phoneNum and initListener
		// attaches to btn_startApp; either would throw on a null view otherwise.
		initView();
		initData();
		initListener();
	}

	private void initListener() {
		btn_startApp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent_start = new Intent(SuccessRegistActivtiy.this,
						MainActivity.class);
				startActivity(intent_start);
			}
		});
	}

	private void initView() {
		tv_phoneNum = (TextView) findViewById(R.id.textView3);
		btn_startApp = (Button) findViewById(R.id.btn_startApp);
	}

	// 初始化数据
	private void initData() {
		// 获取手机号码并显示在页面
		Intent intent = getIntent();
		phone = intent.getStringExtra("phone");
		psw = intent.getStringExtra("psw");
		tv_phoneNum.setText(phone);

		// Both values are passed on exactly as the intent gave them, including null when an extra
		// is absent.
		MyPreference.getInstance(getApplicationContext())
				.setTelNumber(phone);
		MyPreference.getInstance(getApplicationContext())
				.setPassword(psw);

	}

	/**
	 * 统计
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
