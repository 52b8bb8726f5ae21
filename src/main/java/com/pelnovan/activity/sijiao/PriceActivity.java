/*
 * Edits the three course prices: the coach price, the student price and the discussed price.
 * huiXian pre-fills the fields from the extras that MyCourseActivity passes. Saving requires all
 * three fields to be non-empty and then posts them to the server. A reply with code "1" closes the
 * screen, so the refetch in MyCourseActivity's onStart updates its status label.
 */
package com.pelnovan.activity.sijiao;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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
import com.pelnovan.utils.Utils;

import org.apache.http.Header;

/**
 * 课程价格
 */
public class PriceActivity extends BaseActivity {

	/**
	 * Save control returned by showFinish and wired up in onCreate; the three EditTexts hold the
	 * prices in the order coach, student, discussed.
	 */
	private RelativeLayout saveBtn;
	private EditText et_price_coach;
	private EditText et_price_stu;
	private EditText et_price_third;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_price_sijiao);
		CourseInfoEditTitleBar titleBarView = (CourseInfoEditTitleBar) findViewById(R.id.titlebar);
		TextView title = (TextView) titleBarView.findViewById(R.id.title);
		title.setText("课程价格");
		saveBtn = showFinish();
		initView();
		saveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String coach = et_price_coach.getText().toString();
				String stu = et_price_stu.getText().toString();
				String three = et_price_third.getText().toString();
				// All three prices are required; if any one is empty, only a toast is shown and no
				// request is sent.
				if (TextUtils.isEmpty(coach) || TextUtils.isEmpty(stu) || TextUtils.isEmpty(three)) {
					Toast.makeText(getApplicationContext(), "请认真填写完整再提交!谢谢。", Toast.LENGTH_SHORT).show();
				} else {
					postNet(coach, stu, three);
				}

			}

		});
		// Called after initView, because it writes into the EditTexts that initView binds.
		huiXian();
	}

	private void postNet(String coach, String stu, String threeth) {
		RequestParams params = new RequestParams();
		params.put("coach_id", MyPreference.getInstance(getApplicationContext()).getUserId());
		params.put("price_coach", coach);
		params.put("price_stu", stu);
		// The third field is sent under price_discuss, the same key MyCourseActivity reads back
		// and forwards.
		params.put("price_discuss", threeth);

		String course_price_url = "http://203.0.113.10/ut_app/index.php?m=Privateteach&a=courseprice";
		HttpUtils.post(course_price_url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				// The shared progress dialog is shown here and hidden in onFinish, after success
				// or failure.
				Utils.showProgressDialog(PriceActivity.this, "小U努力上传");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (statusCode == 200) {
					String json = new String(responseBody);
					JSONObject jsonObject = JSON.parseObject(json);
					String code = jsonObject.getString("code");
					// Only code "1" closes the screen; any other code keeps the entered prices so
					// the coach can retry.
					if (code.equals("1")) {
						Toast.makeText(PriceActivity.this, "保存成功!", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(PriceActivity.this, "服务器错误！", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(PriceActivity.this, "保存失败!请检查您的网路！", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(PriceActivity.this, "失败!状态码："+statusCode, Toast.LENGTH_SHORT).show();
				
			}
			@Override
			public void onFinish() {
				super.onFinish();
				Utils.dismissProgressDialog();
			}

		});
	}

	private void initView() {
		et_price_coach = (EditText) findViewById(R.id.et_price_coach);
		et_price_coach.setSelection(et_price_coach.length());
		et_price_stu = (EditText) findViewById(R.id.et_price_stu);
		et_price_third = (EditText) findViewById(R.id.et_price_third);

	}

	/**
	 * 回显传入的价格
	 */
	private void huiXian() {
		Intent intent = getIntent();
		// Expects extras to be present, as MyCourseActivity always sends a Bundle; a missing price
		// key reads as null, and its field gets no text.
		Bundle bundleData = intent.getExtras();
		String coach_price = bundleData.getString("price_coach");
		String stu_price = bundleData.getString("price_stu");
		String discuss_price = bundleData.getString("price_discuss");
		et_price_coach.setText(coach_price);
		et_price_stu.setText(stu_price);
		et_price_third.setText(discuss_price);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Analytics session tracking, paired with onPause below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
