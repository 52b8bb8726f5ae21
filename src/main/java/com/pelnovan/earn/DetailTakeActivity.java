/*
 * Confirmation screen after a withdrawal request. It reads the time, amount, bank name and card
 * number from the launching intent's extras and shows them. The finish button shows a
 * wait-for-review toast before closing, and the image closes the screen directly.
 */
package com.pelnovan.earn;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.example.youti_jiaolian.R;
import com.umeng.analytics.MobclickAgent;

public class DetailTakeActivity extends AbActivity {

	
	private TextView tv_cardTN,tv_takeMoney,tv_takeTime,daozhang_time;
	private Button btn_over;
	private String bankname;
	private String cardnum;
	private String ti_time;
	private String ti_money;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_take);
		// The order matters: initData writes into the TextViews that initView looks up.
		initView();
		initData();
		
	}

	
	private void initData() {
		//intent
		Intent intent = getIntent();
		// Extras are read without defaults, so a missing one is null and appears as the text
		// "null" when concatenated below.
		ti_time = intent.getStringExtra("ti_time");
		ti_money = intent.getStringExtra("ti_money");
		bankname = intent.getStringExtra("bankname");
		cardnum = intent.getStringExtra("cardnum");
		
		// The card number extra is shown exactly as passed, placed after the bank name and a
		// label.
		tv_cardTN.setText(bankname+" 尾号"+cardnum); 	
		tv_takeMoney.setText(ti_money+"元");    	
		daozhang_time.setText(ti_time);    
		
	}


	private void initView() {
		tv_cardTN = (TextView) findViewById(R.id.tv_cardTN);
		tv_takeMoney = (TextView) findViewById(R.id.tv_takeMoney);
		tv_takeTime = (TextView) findViewById(R.id.tv_takeTime);
		btn_over = (Button) findViewById(R.id.btn_over);
		btn_over.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "请您耐心等待审核结果", Toast.LENGTH_SHORT).show();
				finish();
			}
		});
		daozhang_time = (TextView) findViewById(R.id.daozhang_time);
		ImageView imageView = (ImageView) findViewById(R.id.imageView);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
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
