/*
 * Starts password recovery by posting the trimmed phone number as coach_tel to the server's
 * find_pwd action. A "code" of "1" in the JSON reply opens YanZhengMa with the same number. A
 * progress dialog covers the request from onStart until onFinish, and the other known codes become
 * toasts.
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

public class ForgottPswActivity extends Activity {
	private EditText et_forgot_psw;
	private Button btn_forgot_next;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgotten_psw);
		// 给标题栏赋值
		CourseInfoEditTitleBar titlebar = (CourseInfoEditTitleBar) findViewById(R.id.titlebar);
		TextView title = (TextView) titlebar.findViewById(R.id.title);
		title.setText("忘记密码");
		titlebar.findViewById(R.id.save).setVisibility(View.GONE);

		et_forgot_psw = (EditText) findViewById(R.id.et_forgot_psw);
		btn_forgot_next = (Button) findViewById(R.id.btn_forgot_next);

		btn_forgot_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				//操作判断
				final String phone =et_forgot_psw.getText().toString().trim();
				// Only emptiness is checked here; a badly formed number is left to the server,
				// which answers with code 401.
				if( TextUtils.isEmpty(phone)){
					IToastUtils.showMsg(getApplicationContext(), "手机号码为空！");
				}else{
					String path = "http://203.0.113.10/ut_app/index.php?m=Coachlogin&a=find_pwd";
					RequestParams params = new RequestParams();
					params.put("coach_tel",phone);
					// The post is asynchronous; onFinish runs after either onSuccess or onFailure,
					// so the progress dialog is closed on both paths.
					HttpUtils.post(path, params, new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							super.onStart();
							Utils.showProgressDialog(ForgottPswActivity.this, "小U玩命上传中");
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

							if (statusCode == 200) {
								String json = new String(responseBody);
								Log.e("tag", "==json" + json);
								// The code is read as a string from the top-level "code" field and
								// compared with string literals, so it matches whether the server
								// sends it as a number or as text.
								String code = JSON.parseObject(json).getString("code");
								Log.e("tag", "==code" + code);
								// This screen is not finished, so going back from the verification
								// screen returns here.
								if (code.equals("1")) {
									Toast.makeText(getApplicationContext(), "验证码发送成功！", Toast.LENGTH_LONG)
											.show();
									Intent intent_sure = new Intent(ForgottPswActivity.this, YanZhengMa.class);
									intent_sure.putExtra("phone", phone);
									startActivity(intent_sure);
								} else if (code.equals("400")) {
									Toast.makeText(getApplicationContext(), "手机号码为空！状态码" + code, Toast.LENGTH_LONG)
											.show();

								} else if (code.equals("402")) {
									Toast.makeText(getApplicationContext(), "用户不存在！状态码" + code, Toast.LENGTH_LONG)
											.show();

								} else if (code.equals("0")) {
									Toast.makeText(getApplicationContext(), "验证码发送失败！状态码" + code, Toast.LENGTH_LONG)
											.show();

								} else if (code.equals("401")) {
									Toast.makeText(getApplicationContext(), "手机号码格式错误！状态码" + code, Toast.LENGTH_LONG)
											.show();

								}

							}

						}

						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
							// Reached for transport errors and for non-2xx replies; the status
							// code is shown to the user.
							Toast.makeText(getApplicationContext(),
									"验证码发送失败！请检查您的网络状况！状态码" + statusCode, Toast.LENGTH_LONG)
									.show();

						}

						@Override
						public void onFinish() {
							super.onFinish();
							Utils.dismissProgressDialog();
						}
					});
				}
				

				

			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the call in onPause to mark the analytics session of this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
