/*
 * Shows a form for one past-experience entry, with a start date, an end date and a description,
 * and saves it to the server. onCreate builds the title bar and shows the save button from
 * BaseActivity. It then binds the views, fills them from the Intent extras, and wires the
 * listeners. Picking a date in either dialog writes formatted text into that date view. The save
 * button posts the three texts that are on screen. An empty exp_id extra sends them to the add
 * endpoint, otherwise to the update endpoint, and the screen closes when the reply code is "1".
 */
package com.pelnovan.activity.sijiao;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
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
import com.pelnovan.utils.CustomProgressDialog;
import com.pelnovan.utils.HttpUtils;
import com.pelnovan.utils.MyPreference;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;

import org.apache.http.Header;

/**
 * 添加经历
 * 
 */
public class AddExperienceActivity extends BaseActivity {
	/**
	 * The text of these two date views is exactly what gets posted, so they hold both the state
	 * and the display.
	 */
	private TextView start_time_experience;
	private TextView end_time_experience;
	private EditText et_add_experience;

	/**
	 * Null or empty means add mode; any other value switches postData to the update endpoint and
	 * is sent as exp_id.
	 */
	private String exp_id;
	private String start_time;
	private String end_time;
	private String experience_desc;
	private RelativeLayout finish;
	private DatePicker datePicker;
	/**
	 * mYear, mMonth, mDay and sb are shared by both date dialogs; sb is cleared before each use,
	 * so only the latest pick is kept.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	StringBuilder sb = new StringBuilder();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_experience);
		CourseInfoEditTitleBar titlebar = (CourseInfoEditTitleBar) findViewById(R.id.titlebar);
		TextView title = (TextView) titlebar.findViewById(R.id.title);
		title.setText("添加经历");
		// The returned button is the title bar's save button, which showFinish has made visible;
		// its click runs postData.
		finish = showFinish();

		// initView must come first, because backupData writes into the views it looks up and
		// initListener attaches listeners to them.
		initView();
		backupData();
		initListener();

	}

	// 处理前一个界面传过来的值
	private void backupData() {
		/**
		 * 判断是修改还是添加数据打开此界面
		 * */

		Intent intent_experience = getIntent();
		exp_id = intent_experience.getStringExtra("exp_id");
		start_time = intent_experience.getStringExtra("start_time");
		end_time = intent_experience.getStringExtra("end_time");
		experience_desc = intent_experience.getStringExtra("experience_desc");

		start_time_experience.setText(start_time);
		end_time_experience.setText(end_time);
		et_add_experience.setText(experience_desc);

	}

	private void initListener() {
		// 添加开始时间的点击事件
		start_time_experience.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The dialog always opens on today's date, not on the date already shown in the
				// view.
				Calendar calendar = Calendar.getInstance();
				final DatePickerDialog dateDialog = new DatePickerDialog(AddExperienceActivity.this, new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						mYear = year;
						mMonth = monthOfYear;
						mDay = dayOfMonth;
						sb.delete(0, sb.length());
						// monthOfYear is zero-based, so 1 is added before padding; monthOfYear 2
						// and dayOfMonth 5 give the year, then 年03月05日.
						sb.append(mYear).append("年").append(((mMonth + 1 < 10) ? ("0" + (mMonth + 1)) : (mMonth + 1))).append("月").append((mDay < 10) ? ("0" + mDay) : mDay).append("日");
						start_time_experience.setText(sb.toString());
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
				dateDialog.show();
			}
		});

		end_time_experience.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Calendar calendar = Calendar.getInstance();
				final DatePickerDialog dateDialog = new DatePickerDialog(AddExperienceActivity.this, new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						mYear = year;
						mMonth = monthOfYear;
						mDay = dayOfMonth;
						sb.delete(0, sb.length());
						sb.append(mYear).append("年").append(((mMonth + 1 < 10) ? ("0" + (mMonth + 1)) : (mMonth + 1))).append("月").append((mDay < 10) ? ("0" + mDay) : mDay).append("日");

						// Only the end date view has its text color set to date_black when a date
						// is picked.
						end_time_experience.setTextColor(getResources().getColor(R.color.date_black));
						end_time_experience.setText(sb.toString());
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
				dateDialog.show();

			}

		});

		finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				postData();

			}

			private void postData() {

				RequestParams params = new RequestParams();

				// Values come from the views, so a date left untouched is sent as the text that
				// backupData put there.
				String start = start_time_experience.getText().toString();
				String end = end_time_experience.getText().toString();
				String content = et_add_experience.getText().toString();

				String url = null;
				// An empty exp_id selects the add endpoint pastexp with coach_id; otherwise it
				// selects uppastexp with exp_id.
				if (TextUtils.isEmpty(exp_id)) {
					url = "http://203.0.113.10/ut_app/index.php?m=Privateteach&a=pastexp";
					params.put("coach_id", MyPreference.getInstance(getApplicationContext()).getUserId());

					try {

						// Each value is URL-encoded as UTF-8 before RequestParams receives it.
						params.put("start_time", URLEncoder.encode(start, "UTF-8"));

						// 当有空值，弹出提示，不给提交
						if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end) || TextUtils.isEmpty(content)) {
							Toast.makeText(getApplicationContext(), "请将信息填写完整再提交!", Toast.LENGTH_LONG).show();
							return;
						}
						params.put("end_time", URLEncoder.encode(end, "UTF-8"));
						params.put("experience_desc", URLEncoder.encode(content, "UTF-8"));

					} catch (Exception e) {
						// Any exception is only printed, and the post still goes ahead with
						// whatever params were already added.
						System.err.println("==" + e);

					}

				} else {
					url = "http://203.0.113.10/ut_app/index.php?m=Privateteach&a=uppastexp";
					params.put("exp_id", exp_id);
					try {
						params.put("start_time", URLEncoder.encode(start, "UTF-8"));
						params.put("end_time", URLEncoder.encode(end, "UTF-8"));
						params.put("experience_desc", URLEncoder.encode(content, "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

				}

				// The request is asynchronous; the handler's callbacks drive the progress dialog
				// and the result toasts.
				HttpUtils.post(url, params, new AsyncHttpResponseHandler() {
					private CustomProgressDialog dialog;

					@Override
					public void onStart() {
						super.onStart();
						// The dialog can be cancelled with the back key but not by touching
						// outside it.
						dialog = new CustomProgressDialog(AddExperienceActivity.this, "小U努力上传中...", R.anim.frame2);
						dialog.setCanceledOnTouchOutside(false);
						dialog.setCancelable(true);
						dialog.show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						if (statusCode == 200) {
							String json = new String(responseBody);
							JSONObject jsonObject = JSON.parseObject(json);
							String code = jsonObject.getString("code");
							// Only a JSON code of "1" counts as saved, and then finish() closes
							// the form; any other code stays on the form and shows that code.
							if (code.equals("1")) {
								Toast.makeText(AddExperienceActivity.this, "保存成功!", Toast.LENGTH_SHORT).show();
								finish();
							} else {
								Toast.makeText(AddExperienceActivity.this, "保存失败！状态码：" + code, Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(AddExperienceActivity.this, "保存失败!请检查您的网络！状态码:" + statusCode, Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						Toast.makeText(AddExperienceActivity.this, "连接失败!请检查您的网络！状态码:" + statusCode, Toast.LENGTH_SHORT).show();

					}

					@Override
					public void onFinish() {
						super.onFinish();
						// onFinish runs after either success or failure, so the dialog is closed
						// on both paths.
						dialog.dismiss();
					}
				});

			}
		});

	}

	private void initView() {
		start_time_experience = (TextView) findViewById(R.id.start_time_experience);

		end_time_experience = (TextView) findViewById(R.id.end_time_experience);

		et_add_experience = (EditText) findViewById(R.id.et_add_experience);
		datePicker = (DatePicker) findViewById(R.id.datePicker);

	}

	@Override
	public void onResume() {
		super.onResume();
		// MobclickAgent's onResume and onPause calls are paired so that each visible period of the
		// screen is tracked.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
