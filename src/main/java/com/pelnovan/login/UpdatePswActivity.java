/*
 * Lets a coach set a new password after a reset code has been checked. The phone number and code
 * arrive as intent extras, and the user types the new password twice. A tap on the submit button
 * validates the input, hashes it with MD5Encoder and posts number, hash and code to the server.
 * The asynchronous response handler shows a progress dialog while the request runs and, on result
 * code 1, opens LoginActivity; every other code is turned into a toast.
 */
package com.pelnovan.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.example.youti_jiaolian.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.pelnovan.course.ui.CourseInfoEditTitleBar;
import com.pelnovan.utils.HttpUtils;
import com.pelnovan.utils.IToastUtils;
import com.pelnovan.utils.MD5Encoder;
import com.pelnovan.utils.ShowProgress;

import org.apache.http.Header;

public class UpdatePswActivity extends Activity {
	private EditText et_new;
	private EditText et_sure_new;
	private Button btn_post_psw;
	private String phone;
	private String yanzhengma;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_psw);
		// 获取自定义标题栏
		CourseInfoEditTitleBar titlebar = (CourseInfoEditTitleBar) findViewById(R.id.titlebar);
		// 获取标题栏TextView控件
		TextView tv_Title = (TextView) titlebar.findViewById(R.id.title);
		tv_Title.setText("修改密码");
		// 隐藏右边按钮
		titlebar.findViewById(R.id.save).setVisibility(View.GONE);
		et_new = (EditText) findViewById(R.id.et_new);
		et_sure_new = (EditText) findViewById(R.id.et_sure_new);
		btn_post_psw = (Button) findViewById(R.id.btn_post_psw);
		// 获取 上一个页面传递过来的手机号
		Intent intent = getIntent();
		// Both extras are read once here and checked only at submit time, so the screen opens even
		// when they are missing.
		phone = intent.getStringExtra("phone");
		yanzhengma = intent.getStringExtra("yanzhengma");
		btn_post_psw.setOnClickListener(new View.OnClickListener() {
			// Held on the listener rather than inside onClick, so its value survives between
			// clicks; on the first click it starts as null.
			private String encode_newPsw;

			public void onClick(View v) {
				// Both entries are trimmed before comparison, so "abc " and "abc" count as the
				// same password, and input of only spaces counts as empty.
				String newPsw = et_new.getText().toString().trim();
				String psw_sure = et_sure_new.getText().toString().trim();
				if (TextUtils.isEmpty(newPsw) || TextUtils.isEmpty(psw_sure)) {
					IToastUtils.showMsg(getApplicationContext(), "密码为空！请输入密码！");
				} else {
					if (!newPsw.equals(psw_sure)) {
						IToastUtils.showMsg(getApplicationContext(),
								"两次密码输入不一致！请重新输入！");
					} else {
						// If encoding throws, the exception is only printed, and the emptiness
						// check below decides whether to continue.
						try {
							encode_newPsw = MD5Encoder.encode(newPsw);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (TextUtils.isEmpty(encode_newPsw)) {
							IToastUtils
									.showMsg(getApplicationContext(), "验证码或新密码为空！");
						} else {
							// 判断手机号码是否存在数据

							if (TextUtils.isEmpty(phone)
									|| TextUtils.isEmpty(yanzhengma)) {
								IToastUtils.showMsg(getApplicationContext(),
										"上一个页面的手机号码没哟传递过来！");
							} else {
								// Only the hashed password is sent, together with the phone number
								// and the reset code that the previous screen passed on after the
								// server accepted it.
								String url = "http://203.0.113.10/ut_app/index.php?m=Coachlogin&a=up_pwd";
								RequestParams params = new RequestParams();
								params.put("coach_tel", phone);
								// 字符串加密
								params.put("new_pwd", encode_newPsw);
								params.put("code", yanzhengma);
								HttpUtils.post(url, params,
										new AsyncHttpResponseHandler() {
											// Created in onStart and dismissed in onFinish, so the
											// dialog covers exactly the lifetime of one request.
											private ShowProgress progress;

											@Override
											public void onStart() {
												super.onStart();
												progress = new ShowProgress(
														UpdatePswActivity.this,
														UpdatePswActivity.this);
												progress.showProgressConig();
												progress.setMesg("上传中……请稍候");
												progress.setshow();
											}

											@Override
											public void onSuccess(
													int statusCode,
													Header[] headers,
													byte[] responseBody) {
												// A non-200 status that still reaches onSuccess
												// shows nothing; only onFailure reports a network
												// status.
												if (statusCode == 200) {

													String json = new String(
															responseBody);
													Log.e("tag", "==json" + json);
													// The server's result is in the code field of the
													// JSON body; each value below maps to one message,
													// for example 403 means the reset code has expired.
													String code = JSON
															.parseObject(json)
															.getString("code");
													Log.e("tag", "==code" + code);
													if (code.equals("1")) {
														Toast.makeText(
																getApplicationContext(),
																"密码修改成功！",
																Toast.LENGTH_LONG)
																.show();
														// 跳转到登陆界面
														Intent intent_sur = new Intent(
																UpdatePswActivity.this,
																LoginActivity.class);
														// This screen stays on the back stack after
														// LoginActivity starts, since finish is not called.
														startActivity(intent_sur);

													} else if (code
															.equals("401")) {
														Toast.makeText(
																getApplicationContext(),
																"新密码为空！" + "状态码"
																		+ code,
																Toast.LENGTH_LONG)
																.show();
													} else if (code
															.equals("403")) {
														Toast.makeText(
																getApplicationContext(),
																"验证码已过期！" + "状态码"
																		+ code,
																Toast.LENGTH_LONG)
																.show();
													} else if (code
															.equals("402")) {
														Toast.makeText(
																getApplicationContext(),
																"用户不存在！" + "状态码"
																		+ code,
																Toast.LENGTH_LONG)
																.show();
													} else if (code
															.equals("0")) {
														Toast.makeText(
																getApplicationContext(),
																"验证码发送失败！"
																		+ "状态码"
																		+ code,
																Toast.LENGTH_LONG)
																.show();
													} else {
														// Any code not listed above falls through to a
														// generic message that includes the raw code.
														Toast.makeText(
																getApplicationContext(),
																"失败！状态码啊啊"
																		+ code,
																Toast.LENGTH_LONG)
																.show();
													}
												}
											}

											@Override
											public void onFailure(
													int statusCode,
													Header[] headers,
													byte[] responseBody,
													Throwable error) {
												Toast.makeText(
														getApplicationContext(),
														"失败！状态码" + statusCode,
														Toast.LENGTH_LONG)
														.show();
											}

											@Override
											public void onFinish() {
												super.onFinish();
												progress.dismiss();
											}

										});
							}
						}
					}
				}
			}
		});
	}

	/**
	 * 统计
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Resume and pause calls are paired so the analytics agent can measure time spent on this
		// screen.
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
