/*
 * Collects a coach's professional certification. It gathers the project type picked in
 * PositionMain, the qualification photo returned by CoachQualific, and ID card progress kept in
 * MyPreference, then posts them. If the "type" extra is non-empty, firstPost sends the full
 * registration with phone, password and invite code and stores the returned coach id. If it is
 * empty, SecondPost sends only the type, photo and stored user id to the update action. Both paths
 * open SuccessRegistActivtiy on code "1".
 */
package com.pelnovan.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.youti_jiaolian.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.pelnovan.activity.Settings.FastIndex.PositionMain;
import com.pelnovan.course.ui.CourseInfoEditTitleBar;
import com.pelnovan.utils.HttpUtils;
import com.pelnovan.utils.IToastUtils;
import com.pelnovan.utils.MyPreference;
import com.pelnovan.utils.Utils;

import org.apache.http.Header;

/** 专业教练认证页面 */
public class ProIndentifActivity extends Activity implements View.OnClickListener {

	/**
	 * Request code for the PositionMain result; onActivityResult tells results apart by this value
	 * and Coach_Qualif_PIC.
	 */
	private static final int TYPE_RESOULT = 0;
	private LinearLayout ll_type;
	private LinearLayout ll_idcard;
	private LinearLayout ll_status;
	private Button btn_next_proindentif;
	/**
	 * Taken from the "type" extra. It chooses between firstPost and SecondPost and is sent as
	 * "cert".
	 */
	private String type;
	private String phone;
	private String psw;
	private String invite_code;
	private String photo; // 教练资质
	private String coach_id;
	/**
	 * Request code for the CoachQualific result, whose "photo" extra fills the photo field.
	 */
	private static final int Coach_Qualif_PIC = 1;
	private TextView tv_type_pro;
	private TextView tv_type_pro_word;
	private TextView tv_pro_zige;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pro_indentif);
		CourseInfoEditTitleBar titlebar = (CourseInfoEditTitleBar) findViewById(R.id.titlebar);
		TextView title = (TextView) titlebar.findViewById(R.id.title);
		title.setText("专业教练认证");
		titlebar.findViewById(R.id.save).setVisibility(View.GONE);
		ll_type = (LinearLayout) findViewById(R.id.ll_type);
		ll_idcard = (LinearLayout) findViewById(R.id.ll_idcard);
		ll_status = (LinearLayout)findViewById(R.id.ll_status);
		btn_next_proindentif = (Button) findViewById(R.id.btn_next_proindentif);
		tv_type_pro = (TextView) findViewById(R.id.tv_type_pro);
		tv_type_pro_word = (TextView) findViewById(R.id.tv_type_pro_word);
		tv_pro_zige = (TextView)findViewById(R.id.tv_pro_zige);
		
		
		// The listeners only read fields that initData fills, and no click can arrive before
		// onCreate returns, so this order is harmless.
		initListener();
		initData();
	}

	private void initData() {
		Intent intent = getIntent();
		phone = intent.getStringExtra("phone");
		psw = intent.getStringExtra("psw");
		
		type =  intent.getStringExtra("type");
		invite_code = intent.getStringExtra("invite_code");
	}

	private void initListener() {
		
		ll_type.setOnClickListener(this);
		ll_idcard.setOnClickListener(this);
		ll_status.setOnClickListener(this);
		btn_next_proindentif.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs each time the screen becomes visible again, so returning from IdentityCardActivity
		// refreshes the label. Only the exact string "true" counts as done.
		String progress = MyPreference.getInstance(getApplicationContext()).getIdCardProgress();
		if ("true".equals(progress)) {
			tv_type_pro_word.setText("已完成");
		}else{
			tv_type_pro_word.setText("未完成");
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_type:
			Toast.makeText(getApplicationContext(), "type_project", Toast.LENGTH_LONG).show();
			Intent intent_type = new Intent(this,PositionMain.class);
			startActivityForResult(intent_type, TYPE_RESOULT);
			break;
		case R.id.ll_idcard:
			Intent intent_idcard = new Intent(this,IdentityCardActivity.class);
			// IdentityCardActivity receives only the phone; its progress is read back from
			// preferences in onStart, not from a result.
			intent_idcard.putExtra("phone", phone);
			startActivity(intent_idcard);
			break;
		case R.id.ll_status:
			Intent intent_coach = new Intent(this,CoachQualific.class);
			// 第二个参数代表请求码requestCode,在startActivityForResult之后的onActivityResult中会用到
			startActivityForResult(intent_coach, Coach_Qualif_PIC );
			break;
		case R.id.btn_next_proindentif:
			// The posted project type is whatever the label currently shows. It is empty when
			// PositionMain returned no data.
			String type_pro = tv_type_pro.getText().toString();
			RequestParams params = new RequestParams();
			// A null or empty "type" extra selects SecondPost; any other value selects firstPost.
			if(TextUtils.isEmpty(type)){
				SecondPost(type_pro, params);
			}else{
				firstPost(type_pro, params);
			}
			break;
		default:
			break;
		}
	}
	//再次传入
	private void SecondPost(String type_pro, RequestParams params) {
		params.put("project_type", type_pro);
		// photo stays null unless CoachQualific has returned data.
		params.put("coach_qua", photo);
		// The user id saved by LoginActivity or by an earlier firstPost identifies the coach here
		// instead of phone and password.
		params.put("coach_id", MyPreference.getInstance(getApplicationContext()).getUserId());
		String url = "http://203.0.113.10/ut_app/index.php?m=Coachlogin&a=upprocoach";
		HttpUtils.post(url, params,new AsyncHttpResponseHandler(){

			@Override
			public void onStart() {
				super.onStart();
				Utils.showProgressDialog(ProIndentifActivity.this, "小U努力上传中");
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Only status 200 is parsed. Codes "1" and "0" are handled, and any other code
				// shows nothing.
				if(statusCode==200){
					//json
					String json = new String(responseBody);
					JSONObject jsonObj = JSON.parseObject(json);
					String code = jsonObj.getString("code");
					if(code.equals("1")){
						//提交成功
						Toast.makeText(ProIndentifActivity.this, "提交成功!", Toast.LENGTH_SHORT).show();
						// Unlike firstPost, no phone or psw extras are passed on.
						Intent intent_success = new Intent(ProIndentifActivity.this,SuccessRegistActivtiy.class);
						startActivity(intent_success);
					}else if(code.equals("0")){
						Toast.makeText(ProIndentifActivity.this, "提交失败！装态码"+code, Toast.LENGTH_SHORT).show();
					}
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				Toast.makeText(ProIndentifActivity.this, "提交失败！装态码"+statusCode, Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				Utils.dismissProgressDialog();
			}
		});
		
	}
	//第一次传入
	private void firstPost(String type_pro, RequestParams params) {
		params.put("cert", type);
		params.put("project_type", type_pro);
		params.put("coach_qua", photo);
		params.put("coach_tel", phone);
		params.put("login_pwd", psw);
		params.put("invite_code", invite_code);
		// The registration action, as opposed to the update action SecondPost uses.
		String url = "http://203.0.113.10/ut_app/index.php?m=Coachlogin&a=procoach";
		HttpUtils.post(url, params,new AsyncHttpResponseHandler(){

			@Override
			public void onStart() {
				super.onStart();
				Utils.showProgressDialog(ProIndentifActivity.this, "小U努力上传中");
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if(statusCode==200){
					//json
					String json = new String(responseBody);
					JSONObject jsonObj = JSON.parseObject(json);
					String code = jsonObj.getString("code");
					if(code.equals("1")){
						//提交成功
						Toast.makeText(ProIndentifActivity.this, "提交成功!", Toast.LENGTH_SHORT).show();
						JSONObject jlist = jsonObj.getJSONObject("list");
						// Replaces any stored user id with the one the server returns for the new
						// coach.
						String coach_id = jlist.getString("coach_id");
						MyPreference.getInstance(getApplicationContext()).setUserId(coach_id);
						IToastUtils.showMsg(getApplicationContext(), "coach_id="+coach_id);
						Intent intent_success = new Intent(ProIndentifActivity.this,SuccessRegistActivtiy.class);
						// Phone and password are forwarded so SuccessRegistActivtiy receives the
						// same credentials this screen got.
						intent_success.putExtra("phone", phone);
						intent_success.putExtra("psw", psw);
						startActivity(intent_success);
					}else if(code.equals("0")){
						Toast.makeText(ProIndentifActivity.this, "提交失败！装态码"+code, Toast.LENGTH_SHORT).show();
					}
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				Toast.makeText(ProIndentifActivity.this, "提交失败！装态码"+statusCode, Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				Utils.dismissProgressDialog();
			}
		});
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// No returned intent, for example after backing out of PositionMain, clears the label. A
		// returned "item" is both shown and saved with setTYPESOFINFO.
		if(requestCode==TYPE_RESOULT){
			if(data!=null){
				String type = data.getStringExtra("item");
				tv_type_pro.setText(type);
				MyPreference.getInstance(getApplicationContext()).setTYPESOFINFO(type);
			}else{
				tv_type_pro.setText("");// 显示布局中的提示“未填写”
			}
		}
		// resultCode is not checked: any non-null returned intent sets photo and marks the
		// qualification step done.
		if(requestCode==Coach_Qualif_PIC && data!=null){
			photo = data.getStringExtra("photo");
			tv_pro_zige.setText("已完成");
		}
	}
	
	public void onResume() {
		super.onResume();
		// Reports the screen to MobclickAgent; each onResume is paired with the onPause call
		// below.
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}


	

}
