/*
 * Collects a phone number and password for sign-up, checks them on the device, and posts the phone
 * with an MD5 hash of the password to the register endpoint, which on success sends a verification
 * code. The agreement toggle, the agreement link and the next button share one click handler, and
 * the toggle's state is kept only in the count field. When the server answers with code "1", the
 * phone and the hashed password are passed to VerificationActivity, which carries the flow on.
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
import android.widget.ImageView;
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
import com.pelnovan.utils.MD5Encoder;
import com.pelnovan.utils.Utils;

import org.apache.http.Header;

/**
 * 手机号注册界面
 *
 */
public class RegistAcitivity extends Activity implements View.OnClickListener{

	/**
	 * The parity of this counter is the agreement state: odd means agreed. It starts at 0, so a
	 * fresh screen counts as not agreed until the toggle is tapped once.
	 */
	private int count = 0;
	@ViewInject(R.id.iv_readed)
	ImageView iv_readed;
	@ViewInject(R.id.user_agreement)
	TextView user_agreement;
	@ViewInject(R.id.btn_next)
	Button btn_next;
	@ViewInject(R.id.et_phone_regist)
	EditText et_username_regist;
	@ViewInject(R.id.et_psw_regist)
	EditText et_psw_regist;
	/**
	 * Kept in a field so the response callback forwards the same hash that was sent.
	 */
	private String encode_psw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_acitivity);
		
		// Fields marked ViewInject stay null until this runs, so it must come before initListener.
		ViewUtils.inject(this);
		initListener();
	}
	
	private void initListener() {
		iv_readed.setOnClickListener(this);
		user_agreement.setOnClickListener(this);
		btn_next.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_readed:
			// An even count means the box is now unchecked, so this tap shows the checked image;
			// e.g. count 0 becomes 1 (agreed), and a second tap makes it 2 (not agreed). Both
			// branches increment.
			if(count % 2 == 0) {
				iv_readed.setImageResource(R.drawable.coach_login_right_h);
				count = count + 1;
			}else {
				iv_readed.setImageResource(R.drawable.coach_login_right);
				count = count + 1;

			}
			
			break;
		case R.id.user_agreement:
			Intent intent_pro = new Intent(RegistAcitivity.this,
					UserProtocol.class);
			startActivity(intent_pro);

			break;
		case R.id.btn_next:// 传入手机号和密码到第二个界面
			// 获得输入的手机号码和密码
			final String phoneNum = et_username_regist.getText().toString();
			String psw = et_psw_regist.getText().toString();
			// Checks run in order: empty fields, then a password under six characters, then
			// agreement. Only the first failing check is shown, and no request is made.
			if (TextUtils.isEmpty(phoneNum) || TextUtils.isEmpty(psw)) {
				Toast.makeText(getApplicationContext(), "请将信息填写完整再发送", Toast.LENGTH_LONG).show();
			} else {
				if ( psw.length() < 6) {
					Toast.makeText(getApplicationContext(), "请将密码长度设置在六位及以上", Toast.LENGTH_LONG).show();
				} else if (count%2 == 0) {
					Toast.makeText(getApplicationContext(), "请同意”用户协议才能下一步“", Toast.LENGTH_LONG).show();
				} else {
					String url = "http://203.0.113.10/ut_app/index.php?m=Coachlogin&a=register";
					RequestParams params = new RequestParams();
					params.put("coach_tel", phoneNum);
					// If hashing throws, the request still goes out carrying only coach_tel.
					try {
						encode_psw = MD5Encoder.encode(psw);
						params.put("login_pwd", encode_psw);// 用MD5加密过的
					} catch (Exception e) {
						e.printStackTrace();
					}
					HttpUtils.post(url, params, new AsyncHttpResponseHandler(){
						@Override
						public void onStart() {
							super.onStart();
							Utils.showProgressDialog(RegistAcitivity.this, "小U努力加载中");
						}
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							// Only HTTP 200 is parsed. The body's code field then picks the
							// message, and codes other than 1, 402, 403 and 0 show nothing.
							if(statusCode == 200){
								String json = new String(responseBody);
								Log.e("tag", "==json"+json);
								String code = JSON.parseObject(json).getString("code");
								
								Log.e("tag", "==code"+code);
								if(code.equals("1")){
									Toast.makeText(getApplicationContext(), "验证码发送成功!", Toast.LENGTH_SHORT).show();
									Intent intent = new Intent(RegistAcitivity.this, VerificationActivity.class);// 穿手机号和密码到下一个界面
									intent.putExtra("phone", phoneNum);
									intent.putExtra("psw", encode_psw);
									startActivity(intent);
								}else if(code.equals("402")){
									Toast.makeText(getApplicationContext(), "手机号码格式有误！状态码"+code, Toast.LENGTH_LONG).show();
								}else if(code.equals("403")){
									Toast.makeText(getApplicationContext(), "手机号码已存在！状态码"+code, Toast.LENGTH_LONG).show();
								}else if(code.equals("0")){
									Toast.makeText(getApplicationContext(), "验证码发送失败！状态码"+code, Toast.LENGTH_LONG).show();
								}
							}else{
								Toast.makeText(getApplicationContext(), "请检查您的网络！状态码"+statusCode, Toast.LENGTH_LONG).show();
							}
						}
						
						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							Toast.makeText(getApplicationContext(), "请检查您的网络！状态码"+statusCode, Toast.LENGTH_LONG).show();
						}
						
						@Override
						public void onFinish() {
							super.onFinish();
							// onFinish runs after both success and failure, so the dialog opened
							// in onStart always closes.
							Utils.dismissProgressDialog();
						}
					});
				}
			}
			break;

		default:
			break;
		}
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
