/*
 * Lets a signed-in coach change the password. The button handler checks the three fields locally
 * and only then calls changePassword, which posts the user id with MD5 digests of the old and new
 * passwords. The JSON reply carries a string code. Code 1 closes the screen; 402 and every other
 * code keep it open with a toast naming the code. Umeng analytics is told of each resume and
 * pause.
 */
package com.pelnovan.activity.Settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.youti_jiaolian.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.pelnovan.course.ui.CourseInfoEditTitleBar;
import com.pelnovan.utils.HttpUtils;
import com.pelnovan.utils.MD5Encoder;
import com.pelnovan.utils.MyPreference;

import org.apache.http.Header;

public class ChangePswActivity extends Activity{
	private EditText mNewPass;
	private EditText mOldPass;
	private EditText mEnsurePass;
	private LinearLayout mLayout2;
	private Button mComplete;
	private String phone;
	private int count = 60;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_psw);
		CourseInfoEditTitleBar titlebar = (CourseInfoEditTitleBar) this.findViewById(R.id.titlebar);
		((TextView)titlebar.findViewById(R.id.title)).setText("修改密码");	
		titlebar.findViewById(R.id.save).setVisibility(View.GONE);
		phone = MyPreference.getInstance(getApplicationContext()).getTelNumber();
		mLayout2 = (LinearLayout) findViewById(R.id.layout2);
		mNewPass = (EditText) findViewById(R.id.new_pass);
		mOldPass = (EditText) findViewById(R.id.old_pass);
		mEnsurePass = (EditText) findViewById(R.id.ensure_pass);
		mComplete = (Button) findViewById(R.id.complete);
		
		mComplete.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Each field is trimmed, so one holding only spaces counts as empty.
				String old_pass = mOldPass.getText().toString().trim();
				String pass = mNewPass.getText().toString().trim();
				String ensurePass = mEnsurePass.getText().toString().trim();
				
				// The checks run in a fixed order and only the first failure is shown: an empty
				// new or confirm field, then a mismatch, then an empty old password. For example,
				// new abc with confirm abd gives the mismatch toast even when the old field is
				// blank.
				if(pass!=null&&!"".equals(pass)&&ensurePass!=null&&!"".equals(ensurePass)){
					if(!pass.equals(ensurePass)){
						Toast.makeText(ChangePswActivity.this,getResources().getString(R.string.setting_change_pass_error_validate), Toast.LENGTH_SHORT).show();
					}else{
						if(old_pass==null||"".equals(old_pass)){
							Toast.makeText(ChangePswActivity.this,"旧密码为空",Toast.LENGTH_SHORT).show();
						}else{
							//网络请求修改密码
							changePassword();
						}
					}
				}else{
					Toast.makeText(ChangePswActivity.this,getResources().getString(R.string.setting_change_pass_error_null), Toast.LENGTH_SHORT).show();
				}
			
			}
			
		});
	}
	
	/**
	 * Reads and trims the fields again the same way the click handler does, and that handler calls
	 * this synchronously, so the hashed text is what was just checked.
	 */
	protected void changePassword() {
		String url="http://203.0.113.10/ut_app/index.php?m=Setup&a=changepwd";
		RequestParams params=new RequestParams();
		
		params.put("coach_id", MyPreference.getInstance(getApplicationContext()).getUserId());
		try {
			params.put("oldpwd", MD5Encoder.encode(mOldPass.getText().toString().trim()));
			params.put("newpwd", MD5Encoder.encode(mNewPass.getText().toString().trim()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtils.post(url, params, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// Only status 200 is parsed; the body is decoded with the default charset and must
				// be a JSON object with a code field.
				if (statusCode==200) {
					String str = new String(responseBody);
					JSONObject jsonObject = JSON.parseObject(str);
					String code = jsonObject.getString("code");
					// Codes are compared as strings, so a numeric 1 in the JSON still matches
					// through getString.
					if (code.equals("1")) {
						Toast.makeText(ChangePswActivity.this, "修改成功!", Toast.LENGTH_SHORT).show();
						finish();
					}else if(code.equals("402")){
						Toast.makeText(ChangePswActivity.this, "修改失败!与原密码不一致！装态码"+code, Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(ChangePswActivity.this, "修改失败!请重试！状态码"+code, Toast.LENGTH_SHORT).show();
					}
				}
				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// Network errors and error statuses end here; the screen stays open so the user
				// can try again.
				Toast.makeText(ChangePswActivity.this, "失败!请重试！状态码:"+statusCode, Toast.LENGTH_SHORT).show();
				
			}
			
		});
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause so the page's analytics session follows the activity
		// lifecycle.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
