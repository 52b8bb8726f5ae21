/*
 * Shows a coach's course-profile menu and marks each section as completed ("已完成") once the server
 * holds data for it. On every start, CheckedNetForAll fetches all sections in one request. It
 * fills the status labels and caches the prices, text and photo URLs in fields. Each row click
 * opens that section's editor and passes it the cached values through a Bundle. The service-area
 * row works differently: it opens a picker for a result, shows the chosen "province-city[-area]"
 * name at once and posts it to the server through PostNet. initView must run before any fetch
 * callback, because the callback writes straight into the bound views.
 */
package com.pelnovan.activity.sijiao;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.youti_jiaolian.R;
import com.example.youti_jiaolian.course.ui.CoachListDialogAdrSelecter;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.pelnovan.activity.show.IssuePhotoActivity1;
import com.pelnovan.activity.show.IssuePhotoActivity2;
import com.pelnovan.bean.CourseInfoEntry;
import com.pelnovan.course.ui.CourseInfoEditTitleBar;
import com.pelnovan.utils.CustomProgressDialog;
import com.pelnovan.utils.HttpUtils;
import com.pelnovan.utils.IToastUtils;
import com.pelnovan.utils.MyPreference;

import org.apache.http.Header;

/**
 * 教练我的课程
 */
public class MyCourseActivity extends BaseActivity implements View.OnClickListener {

	// 执教内容
	private LinearLayout coach_content;
	/**
	 * Row containers, one per profile section; initView registers each one with this activity as
	 * its click listener, and onClick routes by view id.
	 */
	private LinearLayout layout_type;
	private LinearLayout layout_price;
	private LinearLayout layout_saving;
	private LinearLayout layout_upload_video;
	private LinearLayout layout_upload_photo;
	private LinearLayout layout_teach_result;
	private LinearLayout layout_experence;
	private LinearLayout layout_area;
	private LinearLayout layout_plan;

	/**
	 * Status labels that CheckedNetForAll switches to the completed text when that section has
	 * server data; they are never switched back.
	 */
	private TextView type_teach, tv_single_price, tv_saving_pack, upload_video, upload_photo, result_teach_tv,
			content_teach_tv, exp_tv, class_tv;

	/**
	 * Photo URLs for the teaching showcase (from teachcontent.photo) and for free uploads (from
	 * photolist); they stay null until a fetch returns those arrays, and null is then what the
	 * editors receive.
	 */
	private String[] img_url_lists;
	private String[] img_url_uploadphotos;

	// 教练风采内容
	private String content_dec;
	// 课程价格
	private String price_coach;
	/**
	 * Student and discussed prices from pricelist, cached only so they can be forwarded to
	 * PriceActivity.
	 */
	private String price_stu;
	private String price_discuss;
	// 教学成果
	private String coach_result;
	/**
	 * Holds the id and name of the last area chosen in the picker.
	 */
	private CourseInfoEntry entry = new CourseInfoEntry();

	private SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_course);
		CourseInfoEditTitleBar titlebar = (CourseInfoEditTitleBar) this.findViewById(R.id.titlebar);
		View save = titlebar.findViewById(R.id.save);
		// The save button is hidden because this screen only navigates; each editor screen, or
		// PostNet for the area, does its own saving.
		save.setVisibility(View.GONE);
		// Views must be bound here, before onStart starts the fetch whose callback writes into
		// them.
		initView();

	}

	@Override
	protected void onStart() {
		super.onStart();

		// Runs on every start, so coming back from an editor screen re-fetches everything and
		// refreshes the labels.
		CheckedNetForAll();
	}

	/**
	 * 从网络上获取所有信息
	 */
	private void CheckedNetForAll() {

		RequestParams params = new RequestParams();
		String url = "http://203.0.113.10/ut_app/index.php?m=Privateteach&a=allcontent";
		// The server selects the content by the logged-in coach's user id.
		params.put("coach_id", MyPreference.getInstance(this.getApplicationContext()).getUserId());
		HttpUtils.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Only a 200 response whose "code" is "1" is applied; any other code leaves the
				// screen as it was, with no message.
				if (statusCode == 200) {
					String json = new String(responseBody);
					JSONObject jsonObject = JSON.parseObject(json);
					String code = jsonObject.getString("code");
					if (code.equals("1")) {
						JSONObject listObj = jsonObject.getJSONObject("list");
						// 获取从业经验
						JSONArray explist = listObj.getJSONArray("explist");
						// For the array sections, presence alone counts as completed, even when
						// the array is empty.
						if (explist != null) {
							exp_tv.setText("已完成");
						}
						// 获取开班计划
						JSONArray huilist = listObj.getJSONArray("huilist");
						if (huilist != null) {
							tv_saving_pack.setText("已完成");
						}
						// 执教类别
						JSONArray levellist = listObj.getJSONArray("levellist");
						if (levellist != null) {
							type_teach.setText("已完成");
						}
						// 自由上传照片
						JSONArray photolist = listObj.getJSONArray("photolist");
						if (photolist != null) {
							upload_photo.setText("已完成");
							// Copies each element's img_url in server order; two photo objects
							// give an array of length 2.
							img_url_uploadphotos = new String[photolist.size()];
							for (int i = 0; i < photolist.size(); i++) {
								JSONObject photo = photolist.getJSONObject(i);
								img_url_uploadphotos[i] = photo.getString("img_url");
							}
						}
						// 课程价格（单课价格）
						JSONObject pricelist = listObj.getJSONObject("pricelist");
						price_coach = pricelist.getString("price_coach");
						price_stu = pricelist.getString("price_stu");
						price_discuss = pricelist.getString("price_discuss");
						// Prices count as completed if any one of the three is non-empty, e.g.
						// only price_coach = "100".
						if (!TextUtils.isEmpty(price_coach) || !TextUtils.isEmpty(price_stu)
								|| !TextUtils.isEmpty(price_discuss)) {
							tv_single_price.setText("已完成");
						}
						// 教学成果
						JSONObject resultlist = listObj.getJSONObject("resultlist");
						coach_result = resultlist.getString("coach_result");
						if (!TextUtils.isEmpty(coach_result)) {
							result_teach_tv.setText("已完成");
						}
						// 执教风采
						JSONObject teachcontent = listObj.getJSONObject("teachcontent");
						content_dec = teachcontent.getString("content_dec");
						// The showcase photos are read only when content_dec is non-empty;
						// otherwise img_url_lists keeps its earlier value.
						if (!TextUtils.isEmpty(content_dec)) {
							content_teach_tv.setText("已完成");
							JSONArray photo = teachcontent.getJSONArray("photo");
							if (photo != null) {
								img_url_lists = new String[photo.size()];
								for (int i = 0; i < photo.size(); i++) {
									JSONObject jsphoto = photo.getJSONObject(i);
									img_url_lists[i] = jsphoto.getString("img_url");
								}
							}
						}
						//展示视频列表
						JSONObject videolist = listObj.getJSONObject("videolist");
						String video_url = videolist.getString("video_url");
						if (!TextUtils.isEmpty(video_url)) {
							upload_video.setText("已完成");
						}
						//地区页面初始化
						JSONObject severlist = listObj.getJSONObject("severlist");
						String server_province = severlist.getString("server_province");
						String server_city = severlist.getString("server_city");
						String server_area = severlist.getString("server_area");
						boolean pro_flag = !TextUtils.isEmpty(server_province);
						boolean city_flag = !TextUtils.isEmpty(server_city);
						boolean area_flag = !TextUtils.isEmpty(server_area);
						// Builds the same hyphenated form that PostNet splits, e.g. "A-B-C", or
						// "A-B" when the area is empty; the non-short-circuit | gives the same
						// result here because all three flags are already computed.
						if(pro_flag|city_flag|area_flag){
							mScope.setText(server_province+"-"+server_city+(area_flag ? "-"+server_area : ""));
						}
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// A failed fetch only shows a toast; labels and cached fields keep whatever a
				// previous fetch set.
				IToastUtils.showMsg(getApplicationContext(), "获取数据失败！请重试！");
			}
		});
	}

	private void initView() {

		coach_content = (LinearLayout) findViewById(R.id.coach_content);
		coach_content.setOnClickListener(this);
		layout_type = (LinearLayout) findViewById(R.id.layout_type);
		layout_type.setOnClickListener(this);
		layout_price = (LinearLayout) findViewById(R.id.layout_price);
		layout_price.setOnClickListener(this);
		layout_saving = (LinearLayout) findViewById(R.id.layout_saving);
		layout_saving.setOnClickListener(this);
		layout_upload_video = (LinearLayout) findViewById(R.id.layout_upload_video);
		layout_upload_video.setOnClickListener(this);
		layout_upload_photo = (LinearLayout) findViewById(R.id.layout_upload_photo);
		layout_upload_photo.setOnClickListener(this);
		layout_teach_result = (LinearLayout) findViewById(R.id.layout_teach_result);
		layout_teach_result.setOnClickListener(this);
		layout_experence = (LinearLayout) findViewById(R.id.layout_experence);
		layout_experence.setOnClickListener(this);
		layout_area = (LinearLayout) findViewById(R.id.layout_area);
		layout_area.setOnClickListener(this);
		layout_plan = (LinearLayout) findViewById(R.id.layout_plan);
		layout_plan.setOnClickListener(this);
		mScope = (TextView) findViewById(R.id.scope);
		// 执教风采
		content_teach_tv = (TextView) findViewById(R.id.content_teach_tv);
		// 执教类型
		type_teach = (TextView) findViewById(R.id.type_teach);
		// 课程价格
		tv_single_price = (TextView) findViewById(R.id.tv_single_price);
		// 开班计划
		tv_saving_pack = (TextView) findViewById(R.id.tv_saving_pack);
		// 上传视频
		upload_video = (TextView) findViewById(R.id.upload_video);
		// 上传照片
		upload_photo = (TextView) findViewById(R.id.upload_photo);
		// 教学成果
		result_teach_tv = (TextView) findViewById(R.id.result_teach_tv);
		// 从业经历
		exp_tv = (TextView) findViewById(R.id.exp_tv);
		// 经营班级
		class_tv = (TextView) findViewById(R.id.class_tv);
	}

	public void openActivtiy(Class clz) {

		// Opens the target screen with no extras, for editors that load their own data.
		Intent intent = new Intent(this, clz);
		startActivity(intent);
	}

	public void openActivtiy(Class clz, Bundle data) {
		Intent intent = new Intent(this, clz);
		// Copies the caller's Bundle into the intent as extras.
		intent.putExtras(data);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {

		case R.id.coach_content:
			Bundle bundle = new Bundle();
			// Forwards the cached text and URLs; before a fetch succeeds these are null.
			bundle.putString("content_dec", content_dec);
			bundle.putStringArray("img_url_lists", img_url_lists);
			openActivtiy(IssuePhotoActivity1.class, bundle);
			break;

		case R.id.layout_type:
			openActivtiy(TypeContentActivity.class);
			break;

		case R.id.layout_price:
			Bundle bundle_pri = new Bundle();
			bundle_pri.putString("price_coach", price_coach);
			bundle_pri.putString("price_stu", price_stu);
			bundle_pri.putString("price_discuss", price_discuss);
			openActivtiy(PriceActivity.class, bundle_pri);
			break;

		case R.id.layout_saving:
			openActivtiy(SavingActivity.class);
			break;

		case R.id.layout_upload_video:
			openActivtiy(UploadVideoActivity.class);
			break;

		case R.id.layout_upload_photo:
			Bundle bundle_upload = new Bundle();
			bundle_upload.putStringArray("img_url_uploadphotos", img_url_uploadphotos);
			openActivtiy(IssuePhotoActivity2.class, bundle_upload);
			break;

		case R.id.layout_teach_result:
			Bundle bundle_tea = new Bundle();
			bundle_tea.putString("coach_result", coach_result);
			openActivtiy(TeachResultActivity.class, bundle_tea);
			break;

		case R.id.layout_experence:
			openActivtiy(ExperienceActivity.class);
			break;

		case R.id.layout_area:
			Intent adrIntent = new Intent(this, CoachListDialogAdrSelecter.class);
			// Started for a result with the ADR request code, so the chosen area comes back
			// through onActivityResult.
			startActivityForResult(adrIntent, ADR);
			break;
		case R.id.layout_plan:
			openActivtiy(PlanWeekActivity.class);
			break;

		}
	}
	/**
	 * Request code that matches the area picker's result; mScope is the label that shows the
	 * service area, set both by the fetch and by the picker.
	 */
	private final int ADR = 3;
	TextView mScope;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == ADR) {
				// Acts only when the picker returned a name; the label updates right away, before
				// the upload in PostNet has finished.
				if (data.hasExtra("name")) {
					mScope.setText(data.getStringExtra("name"));
					entry.setAdrId(data.getStringExtra("id"));
					entry.setAdrName(data.getStringExtra("name"));
					PostNet(data.getStringExtra("name"));
				}
			}
		}
	}

	private void PostNet(String adrContent) {
		RequestParams params = new RequestParams();
		params.put("coach_id", MyPreference.getInstance(getApplicationContext()).getUserId());
		// Splits the picked name on "-": "A-B" sends province A and city B, and any other split
		// such as "A-B-C" also sends area C.
		String[] areas = adrContent.split("-");
		if (areas.length == 2) {
			params.put("server_province", areas[0]);
			params.put("server_city", areas[1]);
		} else {
			params.put("server_province", areas[0]);
			params.put("server_city", areas[1]);
			params.put("server_area", areas[2]);
		}
		String url = "http://203.0.113.10/ut_app/index.php?m=Privateteach&a=server";
		HttpUtils.post(url, params, new AsyncHttpResponseHandler() {
			// One dialog per request: it is created in onStart and dismissed in onFinish, which
			// runs after both success and failure.
			private CustomProgressDialog dialog;

			@Override
			public void onStart() {
				super.onStart();
				dialog = new CustomProgressDialog(MyCourseActivity.this, "小U努力上传中...", R.anim.frame2);
				dialog.setCanceledOnTouchOutside(false);
				// The dialog can be closed with back but not by touching outside it.
				dialog.setCancelable(true);
				dialog.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (statusCode == 200) {
					String json = new String(responseBody);
					JSONObject jsonObject = JSON.parseObject(json);
					String code = jsonObject.getString("code");
					if (code.equals("1")) {
						Toast.makeText(MyCourseActivity.this, "保存成功!", Toast.LENGTH_SHORT).show();
					} else {
						// Tells apart a server-side rejection (the returned code) from a non-200
						// HTTP status (that status).
						Toast.makeText(MyCourseActivity.this, "保存失败！状态码：" + code, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(MyCourseActivity.this, "保存失败!请检查您的网络！状态码:" + statusCode, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(MyCourseActivity.this, "连接失败!服务器瘫了！状态码:" + statusCode, Toast.LENGTH_SHORT).show();

			}

			@Override
			public void onFinish() {
				super.onFinish();
				dialog.dismiss();
			}

		});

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
