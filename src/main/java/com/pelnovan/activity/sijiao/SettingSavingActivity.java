/*
 * Edits a single discount package: hours, discount and description. It then posts the form to
 * create a new package or update an existing one. onCreate binds the views, prefills the fields
 * from the intent extras and wires the finish button to getData. Whether the youhui_id extra is
 * present decides which server action is called. A server code of "1" closes the screen.
 */
package com.pelnovan.activity.sijiao;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.pelnovan.utils.IToastUtils;
import com.pelnovan.utils.MyPreference;
import com.pelnovan.utils.Utils;

import org.apache.http.Header;

public class SettingSavingActivity extends BaseActivity{

	private EditText	et_saving_hours;
	private EditText	et_saving_discount;
	private EditText	et_saving_introduce;
	private String saving_hours;
	private String saving_discount;
	private String saving_introduce;
	private String youhui_id;
	private LinearLayout	ll_add_setting_discount;
	private LinearLayout	ll_add_settingsaving_hour;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_saving);
		CourseInfoEditTitleBar titlebar = (CourseInfoEditTitleBar) findViewById(R.id.titlebar);
		TextView title = (TextView) titlebar.findViewById(R.id.title);
		title.setText("设置优惠包");
		
		initView();
		// showFinish comes from BaseActivity and returns the clickable finish area. All submitting
		// starts from this click.
		RelativeLayout finish = showFinish();
		BackupData();
		requestFoucus();
		finish.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view){
				getData();
			}
		});
	}
	/**
	 * Makes a tap anywhere on the hours row or the discount row move focus into that row's text
	 * field. The hours field is also made focusable first.
	 */
	private void requestFoucus() {
		ll_add_settingsaving_hour.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				et_saving_hours.setFocusable(true);
				et_saving_hours.setFocusableInTouchMode(true);
				et_saving_hours.requestFocus();

			}
		});
		ll_add_setting_discount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				et_saving_discount.requestFocus();

			}
		});
		
	}

	/**
	 * The extras are present when opened from a list row and absent when opened with the add
	 * button. Missing hours default to "10" and a missing discount to "9". The description field
	 * gets the extra as is.
	 */
	private void BackupData() {
		Intent intent_youhui = getIntent();
		youhui_id = intent_youhui.getStringExtra("youhui_id");
		saving_hours = intent_youhui.getStringExtra("saving_hours");
		saving_discount = intent_youhui.getStringExtra("saving_discount");
		saving_introduce = intent_youhui.getStringExtra("saving_introduce");
		et_saving_hours.setText(saving_hours == null ? "10" : saving_hours);
		et_saving_discount.setText(saving_discount == null ? "9" : saving_discount);
		et_saving_introduce.setText(saving_introduce);
	}
	
	
	/**
	 * Submits only when all three fields are non-empty, otherwise it shows a prompt and sends
	 * nothing. The field values are sent as typed.
	 */
	private void getData(){
		 String hours = et_saving_hours.getText().toString();
		 String discount = et_saving_discount.getText().toString();
		 String introduce = et_saving_introduce.getText().toString();
		 RequestParams params = new RequestParams();
		    String url;
		   if(!TextUtils.isEmpty(hours)&&!TextUtils.isEmpty(discount)&&!TextUtils.isEmpty(introduce)){
			// An empty or null youhui_id means a new package: action setclass, keyed by coach_id.
			// Otherwise the action is upsetclass, keyed by youhui_id. For example, opening from a
			// row with youhui_id "5" updates package 5.
			if(TextUtils.isEmpty(youhui_id)){
					url =  "http://203.0.113.10/ut_app/index.php?m=Privateteach&a=setclass";
					params.put("coach_id", MyPreference.getInstance(getApplicationContext()).getUserId());
					params.put("saving_hours", hours);
					params.put("saving_discount", discount);
					params.put("saving_introduce", introduce);
				}else{ 
					url = "http://203.0.113.10/ut_app/index.php?m=Privateteach&a=upsetclass";
					params.put("youhui_id", youhui_id);
					params.put("saving_hours", hours);
					params.put("saving_discount", discount);
					params.put("saving_introduce", introduce);
				}
		    
		   HttpUtils.post(url, params, new AsyncHttpResponseHandler(){
		        @Override
				public void onStart() {
					super.onStart();
					Utils.showProgressDialog(SettingSavingActivity.this, "小U努力上传中");
				}
				@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
		        	if(statusCode==200){
		        		 String json =  new String(responseBody);
		        		 String code = JSON.parseObject(json).getString("code");
		        		 // Only code "1" closes the screen. Code "0" shows a failure toast, and
		        		 // any other code shows nothing.
		        		 if(code.equals("1")){
		        			 Toast.makeText(SettingSavingActivity.this,"保存成功",Toast.LENGTH_SHORT).show();
		        			 finish();
		        		 }
		        		 if(code.equals("0")){
		        			 Toast.makeText(SettingSavingActivity.this,"保存失败！状态码："+code,Toast.LENGTH_SHORT).show();
		        		 }
		        	}else{
		        		Toast.makeText(SettingSavingActivity.this,"网络错误，状态码："+statusCode,Toast.LENGTH_SHORT).show();
		        	}
		    }
		 @Override
		public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
			 Toast.makeText(SettingSavingActivity.this,"提交失败！状态码："+statusCode,Toast.LENGTH_SHORT).show();
		}
		 @Override
		public void onFinish() {
			super.onFinish();
			Utils.dismissProgressDialog();
		}
		   });
		   }else{
			   IToastUtils.showMsg(getApplicationContext(),"请您将优惠包信息填写完整再提交！");
		   }
	}
	
	private void initView(){
		 et_saving_hours = (EditText) findViewById(R.id.et_saving_hours);
		 et_saving_discount = (EditText) findViewById(R.id.et_saving_discount);
		 et_saving_introduce = (EditText) findViewById(R.id.et_saving_introduce);
		 ll_add_setting_discount = (LinearLayout) findViewById(R.id.ll_add_setting_discount);
		 ll_add_settingsaving_hour = (LinearLayout) findViewById(R.id.ll_add_settingsaving_hour);
	}

	
	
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
