/*
 * Edits and saves the coach's teaching-results text. onCreate prefills the text box from the
 * "coach_result" extra. The finish button then posts the coach id and the encoded text, and closes
 * the screen when the server answers with code "1".
 */
package com.pelnovan.activity.sijiao;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.example.youti_jiaolian.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.pelnovan.course.ui.CourseInfoEditTitleBar;
import com.pelnovan.utils.HttpUtils;
import com.pelnovan.utils.MyPreference;
import com.pelnovan.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.Header;

public class TeachResultActivity extends BaseActivity {
	private EditText et_teachreslut;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teachresult_sijiao);
		CourseInfoEditTitleBar titlebar = (CourseInfoEditTitleBar) findViewById(R.id.titlebar);
		TextView title = (TextView) titlebar.findViewById(R.id.title);
		title.setText("教学成果");
		RelativeLayout showFinish = showFinish();
		et_teachreslut = (EditText) findViewById(R.id.et_teachreslut);
     	Intent intent = getIntent();
    	// getExtras() is used without a null check. The caller must start this screen with extras,
    	// though "coach_result" itself may be absent and then leaves the box empty.
    	String coach_result= intent.getExtras().getString("coach_result");
		et_teachreslut.setText(coach_result);
    	
		
		
		showFinish.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
			 // The text is percent-encoded as UTF-8 before being put into the parameters. If
			 // encoding throws, the stack trace is printed and coach_result is left out of the
			 // request.
			 String str = et_teachreslut.getText().toString();
			 RequestParams params = new RequestParams();
			 params.put("coach_id", MyPreference.getInstance(getApplicationContext()).getUserId());
			 try {
				params.put("coach_result", URLEncoder.encode(str,"UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
             // Posts asynchronously. A progress dialog covers the screen from onStart until
             // onFinish.
             HttpUtils.post("http://203.0.113.10/ut_app/index.php?m=Privateteach&a=teachresults", params, new AsyncHttpResponseHandler(){
            	 @Override
            	public void onStart() {
					super.onStart();
					Utils.showProgressDialog(TeachResultActivity.this,"小U努力上传中");
				}
            	 @Override
            	public void onSuccess(int statusCode, Header[] headers,
            			byte[] responseBody) {
            		 if(statusCode==200){
            			String json =  new String(responseBody);
            			String code =JSON.parseObject(json).getString("code");
            			// Code "1" closes the screen after the toast. Code "0" shows a failure
            			// toast, and other codes produce no message.
            			if(code.equals("1")){
            				Toast.makeText(TeachResultActivity.this,"保存成功！",Toast.LENGTH_SHORT).show();
            				TeachResultActivity.this.finish();
            			}
            			if(code.equals("0")){
            				Toast.makeText(TeachResultActivity.this,"保存失败！状态码:"+code,Toast.LENGTH_SHORT).show();
            			}
            	    }else{
            	    	Toast.makeText(TeachResultActivity.this,"服务器错误！状态码:"+statusCode,Toast.LENGTH_SHORT).show();
            	    }
            	}
            	 @Override
            	public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
            			Throwable error) {
            		 Toast.makeText(TeachResultActivity.this,"请检查您的网络！状态码:"+statusCode,Toast.LENGTH_SHORT).show();
            	}
            	 // Runs after both success and failure, so the dialog opened in onStart is always
            	 // dismissed.
            	 @Override
            	public void onFinish() {
					super.onFinish();
					Utils.dismissProgressDialog();
				}
             
             });
			}
		});
	}
	/**
	 * Resume and pause are reported to MobclickAgent so that analytics can track time on this
	 * screen.
	 */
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
