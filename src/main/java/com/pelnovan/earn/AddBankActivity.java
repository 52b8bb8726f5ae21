/*
 * Lets the signed-in coach view and save the bank card that payouts go to. On creation it binds
 * the annotated views, posts the coach id to load any card already on record, and fills the four
 * fields from the reply. It then wires up the bank picker and the back button. The bank name
 * cannot be typed: it arrives only from BanksSelector through onActivityResult under request code
 * BANK_OK. Saving checks all four fields, posts them with the coach id, and closes the screen when
 * the server reports a save or an update.
 */
package com.pelnovan.earn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.pelnovan.utils.HttpUtils;
import com.pelnovan.utils.IToastUtils;
import com.pelnovan.utils.MyPreference;
import com.pelnovan.utils.Utils;

import org.apache.http.Header;

public class AddBankActivity extends Activity {

	
	
	@ViewInject(R.id.tv_save_bank)
	TextView tv_save_bank;
	@ViewInject(R.id.tv_name_chooed)
	TextView tv_name_chooed;//开卡银行名称
	@ViewInject(R.id.et_branch_name)
	EditText et_branch_name;
	@ViewInject(R.id.et_name_bank)
	EditText et_name_bank;
	@ViewInject(R.id.rl_choose_bank)
	RelativeLayout  rl_choose_bank;
	@ViewInject(R.id.back_bank)
	ImageView back_bank;
	
	@ViewInject(R.id.et_banknum)
	EditText et_banknum; 
	
	
	/**
	 * Request code passed to startActivityForResult for the bank selector; onActivityResult only
	 * accepts results that carry this code.
	 */
	private static int BANK_OK=10;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_bank);
		// Must run after setContentView and before anything touches the injected fields, because
		// the listeners and the load callback below use them.
		ViewUtils.inject(this);
		// The load is asynchronous: when its reply arrives it fills the fields, replacing whatever
		// they hold at that moment.
		CheckedNet();
		initListener();
		
		
		
		tv_save_bank.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Checks run in on-screen order and stop at the first empty field, so each tap
				// shows at most one message. Values are trimmed first, so input made only of
				// spaces counts as empty.
				String bankower = et_name_bank.getText().toString().trim();
				if(TextUtils.isEmpty(bankower)){
					IToastUtils.showMsg(getApplicationContext(), "请输入开户人的真实姓名！");
					return;
				}
				
				String choose_name = tv_name_chooed.getText().toString().trim();
				if(TextUtils.isEmpty(choose_name)){
					IToastUtils.showMsg(getApplicationContext(),"请先选择一家银行绑定！");
					return ;
				}
				
				String branch_name = et_branch_name.getText().toString().trim();
				if(TextUtils.isEmpty(branch_name)){
					IToastUtils.showMsg(getApplicationContext(),"请输入开户支行信息！");
					return ;
				}
				String  banknum = et_banknum.getText().toString().trim();
				if(TextUtils.isEmpty(banknum)){
					IToastUtils.showMsg(getApplicationContext(),"请输入银行卡号码！");
					return ;
				}
				
				// Sends the coach id from preferences plus the four trimmed values. The reply
				// codes separate a first save (1 or 0) from a change to an existing card (3 or 4).
				RequestParams  params = new RequestParams();
				String  url = "http://203.0.113.10/ut_app/index.php?m=Myincome&a=addbank";
				params.put("coach_id", MyPreference.getInstance(getApplicationContext()).getUserId());
				params.put("coach_name", bankower);
				params.put("openbank", choose_name);
				params.put("branch", branch_name);
				params.put("cardnum", banknum);
				
				
				HttpUtils.post(url, params, new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						// The progress dialog stays up until onFinish, which the handler calls
						// after either onSuccess or onFailure.
						Utils.showProgressDialog(AddBankActivity.this,"小U努力上传中");
					}
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						
						// Only a 200 reply is parsed. The body's "code" field picks the outcome: 1
						// and 3 close the screen, while 0, 4 and any other value keep it open and
						// show the code.
						if(statusCode==200){
							String json = new String(responseBody);
							String code = JSON.parseObject(json).getString("code");
							if(code.equals("1"))
							{	Toast.makeText(AddBankActivity.this,"保存成功!", Toast.LENGTH_SHORT).show();
								finish(); 
							}
							else if(code.equals("0"))
							{
								Toast.makeText(AddBankActivity.this,"保存失败！装态码"+code, Toast.LENGTH_SHORT).show();
							}else if(code.equals("3")){
								IToastUtils.showMsg(getApplicationContext(),"修改成功！状态码"+code);
								finish(); 
							}else if(code.equals("4")){
								IToastUtils.showMsg(getApplicationContext(),"修改失败!状态码"+code);
							}else{
								IToastUtils.showMsg(getApplicationContext(),"失败!状态码"+code);
							}
							
						}
						
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// Reached on a network error or an error status; the toast shows the HTTP
						// status code.
						Toast.makeText(AddBankActivity.this,"保存失败！装态码"+statusCode, Toast.LENGTH_SHORT).show();
					}
					
					@Override
					public void onFinish() {
						super.onFinish();
						Utils.dismissProgressDialog();
					}
				});
			}
		});
		
	}

	//加载已绑定的银行卡信息
	private void CheckedNet() {
		RequestParams params = new RequestParams();
		String  url = "http://203.0.113.10/ut_app/index.php?m=Myincome&a=bankinfo";
		params.put("coach_id", MyPreference.getInstance(getApplicationContext()).getUserId());
		HttpUtils.post(url, params, new AsyncHttpResponseHandler(){
		
			@Override
			public void onStart() {
				super.onStart();
				Utils.showProgressDialog(AddBankActivity.this,"小U努力加载中");
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// Code "1" means a card is on record, and its "list" object supplies branch,
				// cardnum, coach_name and openbank for the matching fields. Any other code shows a
				// toast and leaves the fields as they are.
				if(statusCode==200){
					String json = new String(responseBody);
					JSONObject jsonObject = JSON.parseObject(json);
					String code = jsonObject.getString("code");
					if(code.equals("1")){
						
						  JSONObject jsonList = jsonObject.getJSONObject("list");
						  String branch = jsonList.getString("branch");
						  String cardnum = jsonList.getString("cardnum");
						  String coach_name = jsonList.getString("coach_name");
						  String openbank = jsonList.getString("openbank");
						  et_name_bank.setText(coach_name);
						  tv_name_chooed.setText(openbank);
						  et_branch_name.setText(branch);
						  et_banknum.setText(cardnum);
						  
					}else{
						IToastUtils.showMsg(getApplicationContext(),"数据获取失败!状态码"+code);
					}
					
				}
				
			};
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Toast.makeText(AddBankActivity.this,"数据获取失败！装态码"+statusCode, Toast.LENGTH_SHORT).show();
			}
		    
			@Override
			public void onFinish() {
				super.onFinish();
				Utils.dismissProgressDialog();
			}
		});
	}

	private void initListener() {
		rl_choose_bank.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent_bank = new Intent(AddBankActivity.this,BanksSelector.class);
				// The result comes back in onActivityResult; the selector returns its launching
				// intent with a "bankname" extra added.
				startActivityForResult(intent_bank, BANK_OK);
			}
		});
		
		back_bank.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is null when the selector closes without a pick, for example on back press, so the
		// bank name shown before is kept.
		if(requestCode == BANK_OK && data!=null){
			
			String bankname = data.getStringExtra("bankname");
			tv_name_chooed.setText(bankname);
			
		}
	}
	
	
	/**
	 * 友盟统计代码
	 */
		@Override
		public void onResume() {
			super.onResume();
			// Paired with the onPause call below so the analytics agent can time the visit to this
			// screen.
			MobclickAgent.onResume(this);
		}

		@Override
		public void onPause() {
			super.onPause();
			MobclickAgent.onPause(this);
		}
}
