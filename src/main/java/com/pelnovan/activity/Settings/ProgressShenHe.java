/*
 * Shows the coach's review status and links to two verification screens. ViewUtils fills the
 * annotated view fields, then checkedNet posts the user id. On a code 1 reply it saves the head
 * image URL in MyPreference and shows status 0, 1 or 2 as under review, passed or rejected.
 * Tapping the ID card row opens ZcIndentifActivity, and the category row opens
 * ProIndentifActivity.
 */
package com.pelnovan.activity.Settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.youti_jiaolian.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pelnovan.course.ui.CourseInfoEditTitleBar;
import com.pelnovan.login.ProIndentifActivity;
import com.pelnovan.login.ZcIndentifActivity;
import com.pelnovan.utils.HttpUtils;
import com.pelnovan.utils.MyPreference;

import org.apache.http.Header;

public class ProgressShenHe extends Activity {
	/**
	 * These fields stay null until ViewUtils.inject runs in onCreate.
	 */
	@ViewInject(R.id.idcard_ll)
	LinearLayout idcard_ll;
	@ViewInject(R.id.in_pro_open_idcard)
	ImageView in_pro_open_idcard;
	@ViewInject(R.id.in_pro_open_type)
	ImageView in_pro_open_type;
	@ViewInject(R.id.type_progress_ll)
	LinearLayout type_progress_ll;
	@ViewInject(R.id.type_status)
	TextView type_status;
	@ViewInject(R.id.type_status_tv)
	TextView type_status_tv;
	@ViewInject(R.id.tv_prog_type_name)
	TextView tv_prog_type_name;   //类别名称
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.progress_shenhe);
		// Must follow setContentView, since ids are looked up in the inflated layout, and must
		// precede checkedNet and initListener, which use the fields.
		ViewUtils.inject(this);
		CourseInfoEditTitleBar titlebar = (CourseInfoEditTitleBar) this
				.findViewById(R.id.titlebar);
		((TextView) titlebar.findViewById(R.id.title)).setText("当前审核进度");
		titlebar.findViewById(R.id.save).setVisibility(View.GONE);
		checkedNet();
		initListener();
	}
	
	private void checkedNet(){
		RequestParams params = new RequestParams();
		params.put("coach_id",MyPreference.getInstance(getApplicationContext()).getUserId());
		HttpUtils.post("http://203.0.113.10/ut_app/index.php?m=Setup&a=personal_list", params, new AsyncHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
				
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// Only status 200 is read; the body must be JSON with a string code and, on
				// success, an object under list.
				if (statusCode==200) {
					String json = new String(responseBody);
					Log.e("tag", "==json"+json);
					JSONObject jo  = JSON.parseObject(json);
					String code = jo.getString("code");
					Log.e("tag", "==code"+code);
					if (code.equals("1")) {
						JSONObject dataJson = jo.getJSONObject("list");
						String img = dataJson.getString("head_img");
						// head_img is a relative path; the server base is put in front of it
						// before it is saved.
						MyPreference.getInstance(getApplicationContext()).setHeadImgPath("http://203.0.113.10/ut_app"+img);
						Log.e("tag","==imghttp://203.0.113.10/ut_app"+img);
						String name = dataJson.getString("coach_name");
						Log.e("tag", "==name"+name);
						String status = dataJson.getString("status");
						// Any other status value leaves the label's text unchanged.
						if ("0".equals(status)) {
							type_status_tv.setText("审核中");
						} else if ("1".equals(status)) {
							type_status_tv.setText("通过");
						} else if ("2".equals(status)) {
							type_status_tv.setText("未通过");
						}
						
					}else if (code.equals("0")) {
						Toast.makeText(ProgressShenHe.this, "获取失败！状态码"+code, Toast.LENGTH_SHORT).show();
					}
				}
				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// Network errors and error statuses only show a toast; the status label keeps its
				// text.
				Toast.makeText(ProgressShenHe.this, "获取失败!", Toast.LENGTH_SHORT).show();				
			}
			
		});
	}
	
	/**
	 * Both rows just start another screen; nothing is passed in the intent.
	 */
	private void initListener(){
		idcard_ll.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent_idcard = new Intent(ProgressShenHe.this,ZcIndentifActivity.class);
				startActivity(intent_idcard);
			}
		});
		type_progress_ll.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent_idcard = new Intent(ProgressShenHe.this,ProIndentifActivity.class);
				startActivity(intent_idcard);
			}
		});
		
	}
}
