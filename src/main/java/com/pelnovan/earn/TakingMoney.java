/*
 * Lists withdrawals still in progress, following the same flow as the completed list. onCreate
 * binds the header total and the list, then checkedNet posts the coach id to the noamount
 * endpoint. Each reply entry's ti_money is parsed to a float and stored with its ti_time in a
 * TakingRecords, and initData runs once parsing ends. initData shows the alread_total extra from
 * the launching intent as the header total, then attaches MyAdapter or shows a toast when there
 * are no records. Rows reuse the item_alreadytaked layout.
 */
package com.pelnovan.earn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.youti_jiaolian.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.pelnovan.adapter.MyBaseAdapter;
import com.pelnovan.bean.TakingRecords;
import com.pelnovan.course.ui.CourseInfoEditTitleBar;
import com.pelnovan.utils.HttpUtils;
import com.pelnovan.utils.IToastUtils;
import com.pelnovan.utils.MyPreference;
import com.pelnovan.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class TakingMoney extends Activity {

	private TextView tv_cash_taking;

	private ListView lv_taking;

	/**
	 * Starts empty in onCreate and is only appended to by checkedNet; initData and the adapter
	 * read it.
	 */
	private List<TakingRecords> records;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_taking);
		CourseInfoEditTitleBar titlebar = (CourseInfoEditTitleBar) findViewById(R.id.titlebar);
		final TextView title = (TextView) titlebar.findViewById(R.id.title);
		title.setText("提现中金额");
		titlebar.findViewById(R.id.save).setVisibility(View.GONE);

		tv_cash_taking = (TextView) findViewById(R.id.tv_cash_taking);
		lv_taking = (ListView) findViewById(R.id.lv_taking);
		// Must exist before checkedNet runs, because its callback adds to this list.
		records = new ArrayList<TakingRecords>();

		// 网络请求获取数据
		checkedNet();
	}

	/**
	 * 初始化页面信息
	 */
	private void initData() {
		Intent intent = getIntent();
		// Same extra key as the completed page; a missing extra leaves the total blank.
		String alread_total = intent.getStringExtra("alread_total");
		tv_cash_taking.setText(alread_total);
		if (records.isEmpty()) {
			IToastUtils.showMsg(getApplicationContext(), "您目前还没有提现呦~~~");
		} else {
			lv_taking.setAdapter(new MyAdapter(records));
		}
	}

	/**
	 * 网络请求获取数据
	 */
	private void checkedNet() {
		String tiing = "http://203.0.113.10/ut_app/index.php?m=Myincome&a=noamount";
		RequestParams params = new RequestParams();
		params.put("coach_id", MyPreference.getInstance(getApplicationContext()).getUserId());
		HttpUtils.post(tiing, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				Utils.showProgressDialog(TakingMoney.this, "小U玩命加载中");
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				// Only status 200 reaches parsing; a code "1" reply with an empty list still calls
				// initData, which then shows the empty-list toast.
				if (statusCode == 200) {
					String json = new String(responseBody);
					Log.e("tag", "==json" + json);
					JSONObject jsonObject = JSON.parseObject(json);
					String code = jsonObject.getString("code");
					Log.e("tag", "==code" + code);

					if (code.equals("1")) {
						JSONArray jsonArray = jsonObject.getJSONArray("list");
						for (int i = 0; i < jsonArray.size(); i++) {
							JSONObject recordObject = jsonArray.getJSONObject(i);
							String ti_money = recordObject.getString("ti_money");
							String time = recordObject.getString("ti_time");
							// For example "80.00" becomes 80.0f, which the adapter displays as
							// "80.0".
							float money = Float.parseFloat(ti_money);
							TakingRecords record = new TakingRecords(money, time);
							records.add(record);
						}
						initData();
					}else if (code.equals("0")) {
						// Codes other than "1" and "0" show nothing.
						Toast.makeText(TakingMoney.this,"数据获取失败！状态码" + code,Toast.LENGTH_SHORT).show();
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable throwable) {
				Toast.makeText(TakingMoney.this, "获取失败!状态码" + statusCode,Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onFinish() {
				super.onFinish();
				Utils.dismissProgressDialog();
			}
		});
	}


	class MyAdapter<TakingRecords> extends MyBaseAdapter<TakingRecords> {

		public MyAdapter(List<TakingRecords> list) {
			super(list);
		}

		/**
		 * Inflates a row only when no recycled view is given, caching its TextViews in the tag;
		 * otherwise it reuses the cached holder and fills it from the activity's records at this
		 * position.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),R.layout.item_alreadytaked, null);
				holder = new ViewHolder();
				// 已提现金额
				holder.tv_alreadMoney = (TextView) convertView.findViewById(R.id.tv_alreadMoney);
				// 提现时间
				holder.tv_takeTime = (TextView) convertView.findViewById(R.id.tv_takeTime);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_alreadMoney.setText(records.get(position).getMoney()+ "");
			holder.tv_takeTime.setText(records.get(position).getDate());
			return convertView;
		}

	}

	/**
	 * Holds one row's money and time TextViews between binds.
	 */
	class ViewHolder {
		TextView tv_alreadMoney;

		TextView tv_takeTime;
	}

	public void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause below so each visible period is recorded.
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
