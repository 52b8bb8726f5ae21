/*
 * Runs a coach certification form: the project type comes back from PositionMain, teaching years
 * are typed in, a score description comes back from SportScore, and IdentityCardActivity is opened
 * separately with the phone. Phone, password, cert type and invite code arrive as extras in the
 * launching Intent. The Next button checks the fields and then takes one of two paths: a
 * registration post when a type extra was given, or an update post for the coach id already kept
 * in MyPreference. onActivityResult fills the type label and desc_score and copies both into
 * MyPreference, and onStart shows the ID-card progress read from preferences.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.youti_jiaolian.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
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

public class ZcIndentifActivity extends Activity implements View.OnClickListener {

	/**
	 * These fields are filled by ViewUtils.inject in onCreate and are null until then; ll_year_zc
	 * never gets a click listener, and tv_typeDesc_zc is written only by onStart.
	 */
	@ViewInject(R.id.ll_type_zc)
	RelativeLayout ll_type_zc;

	@ViewInject(R.id.ll_year_zc)
	RelativeLayout ll_year_zc;

	@ViewInject(R.id.ll_score_zc)
	RelativeLayout ll_score_zc;

	@ViewInject(R.id.ll_idcard_zc)
	RelativeLayout ll_idcard_zc;
	
	@ViewInject(R.id.btn_next_zc)
	Button btn_next_zc;
	
	@ViewInject(R.id.tv_typeDesc_zc)
	TextView tv_typeDesc_zc;
	
	@ViewInject(R.id.tv_type_zc)
	TextView tv_type_zc;
	
	@ViewInject(R.id.et_year_zc)
	EditText et_year_zc;
	
	@ViewInject(R.id.tv_zc_progr)
	TextView tv_zc_progr;
	
	// 上一个activyt传过来的数据
	private String phone;
	/**
	 * A null or empty value sends PostNet to secondPost; otherwise firstPost sends it to the
	 * server as "cert".
	 */
	private String type;
	private String psw;
	private String invite_code;

	/**
	 * Request codes that tell the two results apart in onActivityResult; they must stay distinct.
	 */
	private static final int TYPE_RESOULT = 0;

	private static final int SCORE = 10;
	
	/**
	 * This stays null until SportScore returns data, and PostNet refuses to submit while it is
	 * empty; the copy written to MyPreference is never read back in this class.
	 */
	private String desc_score;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zc_indentif);
		// Injection must follow setContentView so the annotated ids resolve in this layout, and it
		// must precede initListener or the listener calls hit null views.
		ViewUtils.inject(this);
		
		CourseInfoEditTitleBar titlebar = (CourseInfoEditTitleBar) findViewById(R.id.titlebar);
		((TextView) titlebar.findViewById(R.id.title)).setText("运动达人认证");
		titlebar.findViewById(R.id.save).setVisibility(View.GONE);
		initListener();
		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		phone = intent.getStringExtra("phone");
		psw = intent.getStringExtra("psw");
		invite_code = intent.getStringExtra("invite_code");
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs again when the user comes back from IdentityCardActivity, which is started
		// without a result, so this stored flag is how completion appears; only the exact string
		// "true" counts, and the label is never reset.
		String idCardProgress = MyPreference.getInstance(getApplicationContext()).getIdCardProgress();
		if("true".equals(idCardProgress)){
			tv_typeDesc_zc.setText("已完成");
		}
	}
	
	private void initListener() {
		ll_type_zc.setOnClickListener(this);
		ll_score_zc.setOnClickListener(this);
		ll_idcard_zc.setOnClickListener(this);
		btn_next_zc.setOnClickListener(this);
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_type_zc:
			ZCPopWin();
			break;

		case R.id.ll_score_zc:
			Intent intent_score = new Intent(this, SportScore.class);
			startActivityForResult(intent_score, SCORE);
			break;

		case R.id.ll_idcard_zc:
			Intent intent_idcard = new Intent(this, IdentityCardActivity.class);
			// Only the phone is forwarded; password, type and invite code stay here.
			intent_idcard.putExtra("phone", phone);
			startActivity(intent_idcard);
			break;
			
		case R.id.btn_next_zc:
			PostNet();
			break;
		}

	}

	private void PostNet() {
		final String type_zc = tv_type_zc.getText().toString().trim();
		String year_zc = et_year_zc.getText().toString().trim();
		// All three values are required; an empty desc_score means the score screen has not yet
		// returned data.
		if(TextUtils.isEmpty(type_zc) || TextUtils.isEmpty(year_zc) || TextUtils.isEmpty(desc_score)){
			IToastUtils.showMsg(getApplicationContext(), "请将信息填写完整！");
			return;
		}
		
		// Non-digits are stripped after the emptiness check, so "5年" becomes "5", while input with
		// no digits at all is sent as an empty teach_age.
		year_zc = year_zc.replaceAll("[^0-9]", "");
		RequestParams params = new RequestParams();
		params.put("project_type", type_zc);
		params.put("teach_age", year_zc);
		params.put("coach_score", desc_score);
		
		// 没有传入认证类型时按已有教练更新提交，否则按注册提交
		if(TextUtils.isEmpty(type)){
			secondPost(params);
		}else{
			firstPost(params);
		}
		
	}

	private void secondPost(RequestParams params) {
		String url="http://203.0.113.10/ut_app/index.php?m=Coachlogin&a=upsport";	
		// This coach id is the value that firstPost saves after a successful registration, and it
		// is sent as-is whatever is stored.
		String coach_id = MyPreference.getInstance(getApplicationContext()).getUserId();
		params.put("coach_id", coach_id);
		HttpUtils.post(url, params, new AsyncHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
				// The dialog opens here and is closed in onFinish, which runs after either
				// onSuccess or onFailure.
				Utils.showProgressDialog(ZcIndentifActivity.this, "小U努力上传中");
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// A non-200 status that still reaches onSuccess does nothing beyond closing the
				// dialog.
				if(statusCode == 200){
					String json = new String(responseBody);
					Log.e("tag", "=="+"json"+json);
					JSONObject jsonObject = JSON.parseObject(json);
					String code = jsonObject.getString("code");
					Log.e("tag", "=="+"code"+code);
					// "1" means success and "0" shows the failure toast; any other code is ignored
					// with no message.
					if(code.equals("1")){
						Toast.makeText(getApplicationContext(), "提交成功！", Toast.LENGTH_LONG).show();
						Intent intent_success = new Intent(ZcIndentifActivity.this, SuccessRegistActivtiy.class);
						startActivity(intent_success);
					}else if(code.equals("0")){
						IToastUtils.showMsg(getApplicationContext(), "提交失败！状态码"+code);
					}
				}
				
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				IToastUtils.showMsg(getApplicationContext(), "提交失败！状态码"+statusCode);
				
			}
			@Override
			public void onFinish() {
				super.onFinish();
				Utils.dismissProgressDialog();
			}
			
		});
		
		
		
	}

	private void firstPost(RequestParams params) {
		// PostNet only routes here when type is non-empty, so in practice phone and psw decide
		// this check.
		if(TextUtils.isEmpty(phone)||TextUtils.isEmpty(psw)||TextUtils.isEmpty(type)){
			IToastUtils.showMsg(getApplicationContext(), "上一个页面传过来的数据丢失！");
			return;
		}
		String url="http://203.0.113.10/ut_app/index.php?m=Coachlogin&a=sport";
		// The registration fields are added to the same params that PostNet already filled with
		// the form values.
		params.put("cert", type);
		params.put("coach_tel", phone);
		params.put("login_pwd", psw);
		params.put("invite_code", invite_code);
		
		HttpUtils.post(url, params, new AsyncHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
				Utils.showProgressDialog(ZcIndentifActivity.this, "小U努力上传中");
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				
				if(statusCode == 200){
					String json = new String(responseBody);
					Log.e("tag", "=="+"json"+json);
					JSONObject jsonObject = JSON.parseObject(json);
					String code = jsonObject.getString("code");
					Log.e("tag", "=="+"code"+code);
					if(code.equals("1")){
						Toast.makeText(getApplicationContext(), "提交成功！", Toast.LENGTH_LONG).show();
						// The server reply must carry a "list" object with coach_id, which is
						// stored as the user id so a later update through secondPost can send it.
						String coach_id = jsonObject.getJSONObject("list").getString("coach_id");
						
						MyPreference.getInstance(getApplicationContext()).setUserId(coach_id);
						IToastUtils.showMsg(getApplicationContext(), "coach_id="+coach_id);
						Intent intent_success = new Intent(ZcIndentifActivity.this, SuccessRegistActivtiy.class);
						// Phone and password go on to the success screen; the update path forwards
						// neither.
						intent_success.putExtra("phone", phone);
						intent_success.putExtra("psw", psw);
						startActivity(intent_success);
					}else if(code.equals("0")){
						IToastUtils.showMsg(getApplicationContext(), "提交失败！状态码"+code);
					}
				}
				
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				IToastUtils.showMsg(getApplicationContext(), "提交失败！状态码"+statusCode);
				
			}
			@Override
			public void onFinish() {
				super.onFinish();
				Utils.dismissProgressDialog();
			}
			
		});
		
	}

	private void ZCPopWin() {
		// The toast shows the literal text "type_project" before the picker opens.
		Toast.makeText(getApplicationContext(), "type_project", Toast.LENGTH_LONG).show();
		Intent intent_type = new Intent(this, PositionMain.class);
		startActivityForResult(intent_type, TYPE_RESOULT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// resultCode is not checked; only whether data came back decides between filling the label
		// and clearing it.
		if (requestCode == TYPE_RESOULT) {
			if (data != null) {
				String item = data.getStringExtra("item");
				tv_type_zc.setText(item);
				// The chosen type is also copied to MyPreference, though PostNet reads it from the
				// label.
				MyPreference.getInstance(getApplicationContext()).setTYPESOFINFO(item);
			}else{
				tv_type_zc.setText("");// 显示布局中的提示“未填写”
			}
		}
		
		// A null result keeps any earlier desc_score, so backing out of the score screen a second
		// time does not undo a previous entry.
		if(requestCode == SCORE && data != null){
			desc_score = data.getStringExtra("desc");
			MyPreference.getInstance(getApplicationContext()).setZcDescYear(desc_score);
			tv_zc_progr.setText("已完成");
			
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng session tracking needs onResume and onPause to be called in pairs.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
