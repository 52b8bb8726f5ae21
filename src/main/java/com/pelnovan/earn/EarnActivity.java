/*
 * Income summary screen for the coach. It fetches the income list for the stored coach id, fills
 * in three amounts, and keeps the bank name and card number for later. Tapping one of the four
 * rows opens the matching screen and passes along the values last fetched. initData runs from
 * onCreate and again from every onStart, so the figures refresh whenever the screen comes back
 * into view.
 */
package com.pelnovan.earn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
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

public class EarnActivity extends Activity implements View.OnClickListener {
	private RelativeLayout rl_none_money,rl_take_money,rl_taking_money,rl_mycard;
	private TextView tv_none_money,tv_take_money,tv_taking_money;
	/**
	 * These fields stay null until a reply with code "1" arrives, and the row clicks pass whatever
	 * they hold at the time of the tap.
	 */
	private String no_money;
	private String over_money;
	private String  nolist;
	private String bankname;
	private String cardnum;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_earn);

		CourseInfoEditTitleBar titlebar = (CourseInfoEditTitleBar) findViewById(R.id.titlebar);
		TextView TV_title = (TextView) titlebar.findViewById(R.id.title);
		TV_title.setText("我的收入");
		titlebar.findViewById(R.id.save).setVisibility(View.GONE);
		
		// The views must be found before initData, because its reply writes into them.
		initView();
		initData();
		initListener();
		Animation();
	}

	private void Animation() {
		rl_none_money.isSelected();
	}

	private void initListener() {
		rl_none_money.setOnClickListener(this);
		rl_take_money.setOnClickListener(this);
		rl_taking_money.setOnClickListener(this);
		rl_mycard.setOnClickListener(this);
	}

	private void initData() {
		//初始化数据
		String myshouru = "http://203.0.113.10/ut_app/index.php?m=Myincome&a=incomelist";
		RequestParams params = new RequestParams();
		params.put("coach_id", MyPreference.getInstance(getApplicationContext()).getUserId());
		
		HttpUtils.post(myshouru, params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if(statusCode==200)
				{
					String json = new String(responseBody);
					Log.e("tag", "==json"+json);
					JSONObject jsonObject = JSON.parseObject(json);
					String code = jsonObject.getString("code");
					Log.e("tag", "==code"+code);
					// Mapping: list.no_money goes to tv_taking_money and nolist, list.over_money
					// to tv_take_money and over_money, and list.sum to tv_none_money and the field
					// no_money, which the click handler passes on as the withdrawable balance. The
					// nested list.bank object supplies openbank and cardnum.
					if(code.equals("1")){
						JSONObject object = jsonObject.getJSONObject("list");
						
						 nolist = object.getString("no_money");
						tv_taking_money.setText(nolist);
						JSONObject bankObject = object.getJSONObject("bank");
						over_money = object.getString("over_money");
						tv_take_money.setText(over_money);
						//可提现
						no_money = object.getString("sum");
						tv_none_money.setText(no_money);
						//银行卡详情
						 bankname = bankObject.getString("openbank");
						
						 cardnum = bankObject.getString("cardnum");
					}else if(code.equals("0"))
					{
						Toast.makeText(EarnActivity.this,"获取失败！状态码"+code, Toast.LENGTH_SHORT).show();
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Toast.makeText(EarnActivity.this,"获取失败!", Toast.LENGTH_SHORT).show();
			}
			
		});
		
	}
	
		private void initView() {
			rl_none_money = (RelativeLayout) findViewById(R.id.rl_none_money);
			rl_take_money = (RelativeLayout) findViewById(R.id.rl_take_money);
			rl_taking_money = (RelativeLayout) findViewById(R.id.rl_taking_money);
			rl_mycard = (RelativeLayout) findViewById(R.id.rl_mycard);
			tv_none_money = (TextView) findViewById(R.id.tv_none_money);
			tv_take_money = (TextView) findViewById(R.id.tv_take_money);
			tv_taking_money = (TextView) findViewById(R.id.tv_taking_money);
		}

		@Override
		protected void onDestroy() {
			super.onDestroy();
			this.finish();
		}
		
		@Override
		protected void onStart() {
			super.onStart();
			// onStart also runs right after onCreate, so the first launch sends two income
			// requests.
			initData();
		}
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_none_money:
				Intent intent_NTM = new Intent(this, NoTakeMoney.class);
				//intent 参数 银行详情
				intent_NTM.putExtra("bankname", bankname);//开户行卡名
				intent_NTM.putExtra("cardnum", cardnum);//开户行卡号尾号
				intent_NTM.putExtra("no_money", no_money);//可提现余额
				startActivity(intent_NTM);
				break;
			case R.id.rl_take_money:
				Intent intent_TM = new Intent(this, TakedMoney.class);
				// The same extra key, "alread_total", carries over_money here and nolist for the
				// under-review screen below.
				intent_TM.putExtra("alread_total", over_money);
				startActivity(intent_TM);
				break;
				
			case R.id.rl_taking_money:
				Intent intent_taking = new Intent(this, TakingMoney.class);
				intent_taking.putExtra("alread_total", nolist);
				startActivity(intent_taking);//审核中的
				break;
				
			case R.id.rl_mycard:
				// No extras are passed because AddBankActivity loads the saved card itself; when
				// it closes, onStart here fetches fresh figures.
				Intent intent_MBC = new Intent(this, AddBankActivity.class);
				startActivity(intent_MBC);
				break;
			default:
				break;
			}
		}
		
		
		/**
		 * 友盟统计代码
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
