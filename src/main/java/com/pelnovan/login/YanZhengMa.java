/*
 * First step of password recovery: checks the reset code the user typed against the server for the
 * phone number handed over by the previous screen. A tap on the button validates both values and
 * posts them to the check_code action. On result code 1, it opens UpdatePswActivity with the phone
 * number and the same code, which that screen sends again with the new password. Other known codes
 * become toasts, and the progress dialog from Utils covers each request.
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
import com.pelnovan.utils.Utils;

import org.apache.http.Header;

public class YanZhengMa extends Activity {
	private EditText et_zhaohui;
	private Button btn_login_forgot;
	private String phone;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_yan_zheng_ma);
		// 获取自定义标题栏
		CourseInfoEditTitleBar titlebar = (CourseInfoEditTitleBar) findViewById(R.id.titlebar);
		// 获取标题栏TextView控件
		TextView tv_Title = (TextView) titlebar.findViewById(R.id.title);
		tv_Title.setText("找回密码");
		// 隐藏右边按钮
		titlebar.findViewById(R.id.save).setVisibility(View.GONE);
		// 获取控件
		et_zhaohui = (EditText) findViewById(R.id.et_zhaohui);
		btn_login_forgot = (Button) findViewById(R.id.btn_login_forgot);
		// 获取上一个页面的手机号
		phone = getIntent().getStringExtra("phone");
		btn_login_forgot.setOnClickListener(new View.OnClickListener() {

			// The typed code is declared final so the response handler can capture and forward it;
			// it is trimmed, so a code of only spaces counts as empty.
			public void onClick(View v) {
				// 1.获取验证码码文本输入框的内容
				final String yanzhengma = et_zhaohui.getText().toString()
						.trim();
				// 2.判断验证码是否为空不允许为空
				if (TextUtils.isEmpty(yanzhengma)) {
					IToastUtils.showMsg(getApplicationContext(),
							"验证码为空！请输入验证码！");
				} else {
					// 判断手机号码是否存在
					if (TextUtils.isEmpty(phone)) {
						IToastUtils.showMsg(getApplicationContext(),
								"上一个页面的手机号没带过来！");
					} else {
						// Only the phone number and the code are sent; the server's reply decides
						// whether the code matches.
						String url = "http://203.0.113.10/ut_app/index.php?m=Coachlogin&a=check_code";
						RequestParams params = new RequestParams();
						params.put("coach_tel", phone);
						params.put("code", yanzhengma);
						HttpUtils.post(url, params,
								new AsyncHttpResponseHandler() {
									@Override
									public void onStart() {
										super.onStart();
										Utils.showProgressDialog(
												YanZhengMa.this, "小U玩命加载中");
									}

									@Override
									public void onSuccess(int statusCode,
											Header[] headers,
											byte[] responseBody) {
										// A non-200 status that reaches onSuccess, and any code
										// other than the four handled below, leave the screen
										// unchanged with no message.
										if (statusCode == 200) {
											String json = new String(
													responseBody);
											Log.e("tag", "==json" + json);
											String code = JSON
													.parseObject(json)
													.getString("code");
											Log.e("tag", "===code" + code);
											if (code.equals("1")) {
												Toast.makeText(
														getApplicationContext(),
														"验证码输入正确！",
														Toast.LENGTH_LONG)
														.show();
												// 跳转到修改密码的页面
												Intent intent_yan = new Intent(
														YanZhengMa.this,
														UpdatePswActivity.class);
												// UpdatePswActivity reads these two extras under the
												// keys phone and yanzhengma and refuses to submit if
												// either is empty.
												intent_yan.putExtra("phone",
														phone);
												intent_yan.putExtra(
														"yanzhengma",
														yanzhengma);
												startActivity(intent_yan);
											} else if (code.equals("0")) {
												// The server distinguishes a wrong code (0) from an
												// expired one (402) and a missing phone number
												// (400).
												IToastUtils.showMsg(
														getApplicationContext(),
														"验证码输入错误！" + "状态码"
																+ code);
											} else if (code.equals("402")) {
												IToastUtils.showMsg(
														getApplicationContext(),
														"验证码已过期！" + "状态码"
																+ code);
											} else if (code.equals("400")) {
												IToastUtils.showMsg(
														getApplicationContext(),
														"手机号码为空！" + "状态码"
																+ code);
											}

										}
									}

									@Override
									public void onFailure(int statusCode,
											Header[] headers,
											byte[] responseBody, Throwable error) {
										// Reached for transport errors and error statuses; the
										// status shown is whatever the HTTP library passes in.
										IToastUtils.showMsg(
												getApplicationContext(),
												"网络错误！" + "状态码" + statusCode);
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
		});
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
