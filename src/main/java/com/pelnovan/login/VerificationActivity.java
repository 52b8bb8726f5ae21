/*
 * Second registration step: with the phone number and hashed password passed from the previous
 * screen, it sends a verification code, runs a 60-second resend countdown, and submits the typed
 * code with an optional recommendation code. The countdown is split across threads. A worker
 * thread sleeps one second per tick and posts the current count, while the main-thread handler
 * renders it and decrements the shared volatile count that the worker polls. On a successful
 * submit, the phone, password and recommendation code are forwarded to RegistTypeActivity.
 */
package com.pelnovan.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.example.youti_jiaolian.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.pelnovan.utils.HttpUtils;
import com.pelnovan.utils.Utils;

import org.apache.http.Header;

public class VerificationActivity extends Activity implements View.OnClickListener {
	@ViewInject(R.id.tv_count)
	TextView tv_count;
	@ViewInject(R.id.et_verific)
	EditText et_verific;
	@ViewInject(R.id.et_recommend)
	EditText et_recommend;
	@ViewInject(R.id.btn_regist_finish)
	Button btn_regist_finish;
	private String phone;
	private String psw;
	/**
	 * Seconds left on the countdown; written by the handler, the click handler and onDestroy, and
	 * read by the worker thread, hence volatile. Any value of zero or below stops the worker.
	 */
	private volatile int count = 60;
	private Runnable timer;
	private Thread thread;
	private String invite_code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verification);
		// Injection fills the annotated view fields, so it must come before initListener, which
		// registers on tv_count and btn_regist_finish.
		ViewUtils.inject(this);
		initListener();
		initData();
		final Handler handler = new Handler() {
			// 接收到消息后重新定义UI
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// msg.arg1 carries the value the worker captured before sleeping, so the first
				// update, about one second after start, reads 60s.
				tv_count.setText("重新发送" + " (" + msg.arg1 + "s)");
				tv_count.invalidate();
				// Decrementing here, on the main thread, is what moves the worker's loop towards
				// its exit: 60 ticks take count from 60 to 0.
				count--;
			};
		};
		// 开启子线程实现计时,每隔一秒发送一次消息
		timer = new Runnable() {
			public void run() {
				while (true) {
					// The loop ends only when count is no longer positive; it never checks for
					// interruption.
					if (count > 0) {
						Message msg = Message.obtain();
						msg.arg1 = count;
						SystemClock.sleep(1000);
						handler.sendMessage(msg);

					} else {
						return;
					}
				}
			};
		};
		// 开启子线程
		thread = new Thread(timer);
		thread.start();

	}

	private void initData() {
		Intent intent = getIntent();
		phone = intent.getStringExtra("phone");
		psw = intent.getStringExtra("psw");
		invite_code = intent.getStringExtra("invite_code");
	}

	private void initListener() {
		tv_count.setOnClickListener(this);
		btn_regist_finish.setOnClickListener(this);

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_count:
			// Resetting to 60 restarts the display from the top; a thread still running keeps
			// ticking from the new value, otherwise a fresh thread runs the same Runnable.
			count = 60;
			// 上次计时已结束时重新开启计时线程
			if (!thread.isAlive()) {
				thread = new Thread(timer);
				thread.start();
			}
			// Posts the phone number and password to the register action; result code 1 is
			// reported as the code having been sent, 0 as a send failure, and other codes show
			// nothing.
			String url = "http://203.0.113.10/ut_app/index.php?m=Coachlogin&a=register";
			RequestParams params = new RequestParams();
			params.put("coach_tel", phone);
			try {
				params.put("login_pwd", psw);// 上一页面传来的已是MD5加密过的密码
			} catch (Exception e) {
				e.printStackTrace();
			}
			HttpUtils.post(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
					Utils.showProgressDialog(VerificationActivity.this,
							"小U玩命加载中");
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					if (statusCode == 200) {
						String json = new String(responseBody);
						Log.e("tag", "==json" + json);
						String code = JSON.parseObject(json).getString("code");
						Log.e("tag", "==code" + code);
						if (code.equals("1")) {
							Toast.makeText(getApplicationContext(),
									"验证码发送成功!", Toast.LENGTH_SHORT).show();
						} else if (code.equals("0")) {
							Toast.makeText(getApplicationContext(),
									"验证码发送失败！" + "状态码" + code, Toast.LENGTH_LONG)
									.show();
						}

					} else {
						Toast.makeText(getApplicationContext(),
								"请检查您的网络！" + "状态码" + statusCode,
								Toast.LENGTH_LONG).show();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					Toast.makeText(getApplicationContext(),
							"请检查您的网络！" + "状态码" + statusCode, Toast.LENGTH_LONG)
							.show();
				}

				@Override
				public void onFinish() {
					super.onFinish();
					Utils.dismissProgressDialog();
				}

			});
			break;
		case R.id.btn_regist_finish:
			finishPost();
			break;
		}
	}

	private void finishPost() {
		// 获取文本输入框中的验证码
		String yzm = et_verific.getText().toString();
		// 获取文本输入框中的推荐码
		String tjm = et_recommend.getText().toString();
		// The verification code is required, while the recommendation code may be empty and is
		// sent as typed; neither is trimmed.
		if (TextUtils.isEmpty(yzm)) {
			Toast.makeText(getApplicationContext(), "请填写验证码！",
					Toast.LENGTH_LONG).show();

		} else {
			if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(psw)) {
				Toast.makeText(getApplicationContext(), "手机号或密码未保存，请返回上一步重新填写！",
						Toast.LENGTH_LONG).show();
			} else {

				String url_yzm = "http://203.0.113.10/ut_app/index.php?m=Coachlogin&a=reg_sendsms";
				RequestParams params = new RequestParams();
				params.put("coach_tel", phone);
				params.put("login_pwd", psw);
				// tjm, the recommendation code typed on this screen, is what gets sent and
				// forwarded, not the invite_code extra read in initData.
				params.put("invite_code", tjm);
				params.put("code", yzm);
				HttpUtils.post(url_yzm, params, new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						Utils.showProgressDialog(VerificationActivity.this,
								"小U玩命加载中");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						if (statusCode == 200) {
							String json = new String(responseBody);
							Log.e("tag", "==json" + json);
							String code = JSON.parseObject(json).getString(
									"code");
							Log.e("tag", "==code" + code);
							// Only code 1 moves the flow on; the intent carries the same phone and
							// password this screen received.
							if (code.equals("1")) {
								Intent intent = new Intent(
										VerificationActivity.this,
										RegistTypeActivity.class);
								intent.putExtra("phone", phone);
								intent.putExtra("psw", psw);
								intent.putExtra("invite_code", tjm);
								startActivity(intent);
							} else if (code.equals("403")) {
								Toast.makeText(getApplicationContext(),
										"验证码已过期！" + "状态码" + code,
										Toast.LENGTH_LONG).show();
							} else if (code.equals("404")) {
								Toast.makeText(getApplicationContext(),
										"验证码输入错误！" + "状态码" + code,
										Toast.LENGTH_LONG).show();
							} else if (code.equals("400")) {
								Toast.makeText(getApplicationContext(),
										"手机号码为空！" + "状态码" + code,
										Toast.LENGTH_LONG).show();
							} else if (code.equals("401")) {
								Toast.makeText(getApplicationContext(),
										"密码为空！" + "状态码" + code,
										Toast.LENGTH_LONG).show();
							}
							// Checked as a separate if rather than as part of the chain, but code
							// holds one value, so at most one message appears.
							if (code.equals("0")) {
								Toast.makeText(getApplicationContext(),
										"推荐码不存在！" + "状态码" + code,
										Toast.LENGTH_LONG).show();
							}

						} else {
							Toast.makeText(getApplicationContext(),
									"请检查您的网络！" + "状态码" + statusCode,
									Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Toast.makeText(getApplicationContext(),
								"请检查您的网络！" + "状态码" + statusCode,
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						Utils.dismissProgressDialog();
					}

				});

			}
		}

	}

	@Override
	protected void onDestroy() {
		// After count is zeroed, the worker finishes its current one-second sleep at most, posts
		// that last message, and then returns at its next check.
		super.onDestroy();
		// 页面关闭时让计时线程结束
		count = 0;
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
