/*
 * Lets the user edit a signature of up to 120 characters and save it to the server. onCreate fills
 * the editor with the signature kept in MyPreference, keeps a live character count under it, and
 * lets the fork image clear it. Save posts the text with the user id through HttpUtils; only a 200
 * response whose JSON code is "1" stores the text locally and closes the screen, and every other
 * outcome shows a toast.
 */
package com.pelnovan.activity.Settings;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.pelnovan.utils.MyPreference;

import org.apache.http.Header;

public class SignatureActivity extends Activity {
	private EditText mEditText;
	private TextView mCountText;
	private ImageView mForkImg;
	private CourseInfoEditTitleBar mTitleBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signature);
		mEditText = (EditText) findViewById(R.id.edittext);
		mForkImg= (ImageView) findViewById(R.id.fork);
		mCountText = (TextView) findViewById(R.id.count);
		
		
		 CourseInfoEditTitleBar titlebar = (CourseInfoEditTitleBar) findViewById(R.id.titlebar);
		 ((TextView)titlebar.findViewById(R.id.title)).setText("个人资料");
		 titlebar.findViewById(R.id.saveBtn).setVisibility(View.VISIBLE);
		 TextView  saveBtn = (TextView) findViewById(R.id.save);
		 saveBtn.setOnClickListener(new View.OnClickListener() {
			// Holds the submitted text so the response callback stores the same value that was
			// sent, even if the editor changes while the request is pending.
			private String signatur;
			@Override
			public void onClick(View v) {
				RequestParams params = new RequestParams();
				 MyPreference pref  = MyPreference.getInstance(getApplicationContext());
				String userId = pref.getUserId();
				params.put("coach_id", userId);
				signatur = mEditText.getText().toString();
				// An empty editor stops here with a toast, and no request is sent.
				if(signatur == null || signatur.length() == 0){
					Toast.makeText(getApplicationContext(), "请填写好您的签名再提交吧", Toast.LENGTH_LONG).show();
				}else{
					params.put("sign",signatur);
				    HttpUtils.post("http://203.0.113.10/ut_app/index.php?m=Setup&a=sign", params, new AsyncHttpResponseHandler(){
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						// The result is checked in two layers, the HTTP status and then the code
						// field of the JSON body; for example, a 200 with code "0" shows the
						// save-failed toast ending in 0 and keeps the screen open.
						if(statusCode == 200){
							String json = new String(responseBody);
							JSONObject jsonObject = JSON.parseObject(json);
							String code = jsonObject.getString("code");
							if(code.equals("1")){
								Toast.makeText(SignatureActivity.this, "保存成功!",Toast.LENGTH_SHORT).show();
								// The local copy is updated only after the server accepts, so this
								// screen never stores a signature the server rejected.
								MyPreference.getInstance(getApplicationContext()).setSIGNATURE(signatur);
								SignatureActivity.this.finish();
							}else{
								Toast.makeText(SignatureActivity.this, "保存失败！状态码：" + code, Toast.LENGTH_SHORT).show();
							}
						}else{
							Toast.makeText(SignatureActivity.this, "服务器错误！状态码:" + statusCode, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						Toast.makeText(SignatureActivity.this, "保存失败!请检查您的网路！状态码:" + statusCode, Toast.LENGTH_SHORT).show();
					}
				});
			  }
			}
		});
		
	
         
        mForkImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mEditText.setText("");
			}
		});
        
     
		mEditText.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int editStart;
			private int editEnd;
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // onTextChanged runs before afterTextChanged, so temp holds the edited text by
                    // the time the counter is drawn.
                    temp = s;
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				 editStart = mEditText.getSelectionStart();
	             editEnd = mEditText.getSelectionEnd();
	             // For example, with 45 characters the counter reads "45 / 120".
	             mCountText.setText(temp.length() + " / " +120);
	            
	             // 最大字数限制
	             if (temp.length() > 120) {
	                  s.delete(editStart - 1, editEnd);
	                  int tempSelection = editStart;
	                  mEditText.setText(s);
	                  mEditText.setSelection(tempSelection);
	                }   
			}
		});
		
		// Called after the watcher is attached, so filling in the stored signature also draws the
		// counter.
		backupData();	
	}
	 private void backupData(){
		 MyPreference pref = MyPreference.getInstance(getApplicationContext());
		 String signature = pref.getSIGNATURE();
		 mEditText.setText(signature);
	 }
	public  void onResume(){
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	public  void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
