package com.pelnovan.activity.sijiao;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.youti_jiaolian.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.pelnovan.bean.DateTimeBeanTest;
import com.pelnovan.course.ui.CourseInfoEditTitleBar;
import com.pelnovan.utils.HttpConstant;
import com.pelnovan.utils.HttpUtils;
import com.pelnovan.utils.IToastUtils;
import com.pelnovan.utils.MyPreference;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 陪伴计划：每个时间点能否预约及其标签
 */
public class PlanWeekActivity extends BaseActivity {

	private ListView lv_plan_week;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plan_week);
		CourseInfoEditTitleBar titlebar = (CourseInfoEditTitleBar) findViewById(R.id.titlebar);
		((TextView) titlebar.findViewById(R.id.title)).setText("陪伴计划");
		lv_plan_week = (ListView) findViewById(R.id.lv_plan_week);
		checkedNet();
	}

	private void checkedNet() {
		RequestParams params = new RequestParams();
		params.put("coach_id", MyPreference.getInstance(getApplicationContext()).getUserId());
		HttpUtils.post(HttpConstant.PlAN_DATA, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				DateTimeBeanTest bean = new Gson().fromJson(new String(responseBody), DateTimeBeanTest.class);
				if (bean.list == null) {
					IToastUtils.showMsg(getApplicationContext(), "获取数据失败！" + bean.info);
					return;
				}
				List<String> rows = new ArrayList<String>();
				for (DateTimeBeanTest.DateTime time : bean.list) {
					rows.add(time.hour + ":00    " + ("1".equals(time.status) ? "可预约" : "不可预约") + "    "
							+ ("0".equals(time.time_tab) ? "半价" : "折扣"));
				}
				lv_plan_week.setAdapter(new ArrayAdapter<String>(PlanWeekActivity.this,
						android.R.layout.simple_list_item_1, rows));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				IToastUtils.showMsg(getApplicationContext(), "获取数据失败！请重试！");
			}
		});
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
