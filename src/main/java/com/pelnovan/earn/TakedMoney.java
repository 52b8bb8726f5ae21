/*
 * Lists the coach's completed withdrawals. onCreate binds the views, creates the empty records
 * list and calls checkedNet, which posts the coach id to the amount endpoint. On code "1" each
 * list entry's ti_money is parsed to a float and stored with its ti_time as an AlreadTakeRecords.
 * Only after parsing does initData run: it sets the total from the launching intent's alread_total
 * extra, then either shows a no-withdrawals toast or attaches MyAdapter over records. The list is
 * filled once per activity instance.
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
import com.pelnovan.bean.AlreadTakeRecords;
import com.pelnovan.course.ui.CourseInfoEditTitleBar;
import com.pelnovan.utils.HttpUtils;
import com.pelnovan.utils.IToastUtils;
import com.pelnovan.utils.MyPreference;
import com.pelnovan.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class TakedMoney extends Activity {

	private TextView alread_total;

	private ListView lv_alreadTaked;

	/**
	 * Filled only by checkedNet and read by initData and the adapter; the adapter is handed this
	 * same list object.
	 */
	private List<AlreadTakeRecords> records;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alread_taked);
		CourseInfoEditTitleBar titlebar = (CourseInfoEditTitleBar) findViewById(R.id.titlebar);
		TextView title = (TextView) titlebar.findViewById(R.id.title);
		title.setText("已提现金额");
		titlebar.findViewById(R.id.save).setVisibility(View.GONE);
		initView();

		records = new ArrayList<AlreadTakeRecords>();
		records.clear();
		checkedNet();
	}


	/**
	 * 联网获取数据
	 */
	private void checkedNet() {
		String weiti = "http://203.0.113.10/ut_app/index.php?m=Myincome&a=amount";
		RequestParams params = new RequestParams();
		params.put("coach_id",MyPreference.getInstance(getApplicationContext()).getUserId());
		HttpUtils.post(weiti, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				Utils.showProgressDialog(TakedMoney.this, "小U玩命加载中");
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				if (statusCode == 200) {
					String json = new String(responseBody);
					JSONObject jsonObject = JSON.parseObject(json);
					String code = jsonObject.getString("code");
					if (code.equals("1")) {
						JSONArray jsonArray = jsonObject.getJSONArray("list");
						Log.e("tag", jsonArray.size() + "==");
						for (int i = 0; i < jsonArray.size(); i++) {
							JSONObject recordObject = jsonArray.getJSONObject(i);
							String ti_money = recordObject.getString("ti_money");
							String time = recordObject.getString("ti_time");
							// "120.5" becomes 120.5f, and the adapter later prints the float, so a
							// server value "120.50" is displayed as 120.5.
							float money = Float.parseFloat(ti_money);
							AlreadTakeRecords record = new AlreadTakeRecords(money, time);
							records.add(record);
						}
						// initData is called only here, so the total and the list stay blank until
						// a code "1" reply arrives.
						initData();
					} else if (code.equals("0")) {
						// Codes other than "1" and "0" show nothing.
						Toast.makeText(TakedMoney.this,"数据获取失败！状态码" + code, Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable throwable) {
				Toast.makeText(TakedMoney.this, "获取失败!状态码" + statusCode,Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onFinish() {
				super.onFinish();
				Utils.dismissProgressDialog();
			}
		});
	}



	/**
	 * 初始化页面信息
	 */
	private void initData() {
		Intent intent = getIntent();
		// The total comes from the launching intent, not from the server reply; a missing extra is
		// null, which setText shows as empty text.
		String alread_total1 = intent.getStringExtra("alread_total");
		alread_total.setText(alread_total1);
		if (records.isEmpty()) {
			IToastUtils.showMsg(getApplicationContext(), "您目前还没有提现过呦~~~");
		} else {
			lv_alreadTaked.setAdapter(new MyAdapter(records));
		}
	}

	class MyAdapter<AlreadTakeRecords> extends MyBaseAdapter<AlreadTakeRecords> {

		public MyAdapter(List<AlreadTakeRecords> list) {
			super(list);
		}

		/**
		 * A new row inflates item_alreadytaked and caches its two TextViews in the view's tag;
		 * recycled rows fetch them back from the tag. Values are read from the activity's records
		 * at the given position.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.item_alreadytaked, null);
				holder = new ViewHolder();
				holder.tv_alreadMoney = (TextView) convertView
						.findViewById(R.id.tv_alreadMoney);
				holder.tv_takeTime = (TextView) convertView
						.findViewById(R.id.tv_takeTime);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Concatenating with "" turns the float into its decimal string form.
			holder.tv_alreadMoney.setText(records.get(position).getMoney()
					+ "");

			holder.tv_takeTime.setText(records.get(position).getDate());
			return convertView;
		}

	}

	/**
	 * Caches a row's two TextViews so findViewById runs once per inflated row rather than on every
	 * bind.
	 */
	class ViewHolder {
		// 已提现金额
		TextView tv_alreadMoney;

		// 提现时间
		TextView tv_takeTime;
	}

	private void initView() {
		alread_total = (TextView) findViewById(R.id.alread_total);

		lv_alreadTaked = (ListView) findViewById(R.id.lv_alreadTaked);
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
