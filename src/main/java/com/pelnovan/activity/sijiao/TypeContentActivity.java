/*
 * Lets a coach choose which of four private-lesson levels they accept and sends that choice to the
 * server. onCreate finds the views, then checkedNet sets four boolean keys in the app-wide
 * SharedPreferences to false and posts the coach id to the teachtypelist endpoint. Each level name
 * in the reply sets its key to true, and showView then draws the four tick images from those keys.
 * A tap on a level row flips its key and its image at once, so the selection lives in preferences
 * rather than in fields. The save button calls sendMes, which joins the true keys into one string,
 * posts it to the addtype endpoint and closes the page on success.
 */
package com.pelnovan.activity.sijiao;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.youti_jiaolian.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.pelnovan.PelnovanApplication;
import com.pelnovan.course.ui.CourseInfoEditTitleBar;
import com.pelnovan.utils.HttpUtils;
import com.pelnovan.utils.MyPreference;
import com.pelnovan.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.Header;

/*
 * 授课类型：教练选择可接受的私教等级（初级/中级/高级/专业）的页面
 */
public class TypeContentActivity extends BaseActivity implements View.OnClickListener {
	boolean flag_base ;
	private ImageView iv_pro;
	private RelativeLayout rl_base;
	private RelativeLayout rl_middle;
	private ImageView iv_base;
	private ImageView iv_middle;
	private ImageView iv_adv;
	private RelativeLayout rl_adv;
	private RelativeLayout rl_pro;
	boolean flag_middle = true;
	boolean flag_adv ;
	boolean flag_pro = true;
	private TextView saveBtn;
	/**
	 * Reused buffer for the level string that sendMes builds. It is emptied right after each
	 * build, so a second save does not carry the previous levels.
	 */
	StringBuilder sb = new StringBuilder();
	
	/**
	 * App-wide preferences. The keys flag_base, flag_middle, flag_adv and flag_pro in it are the
	 * only store of what is ticked, and the load, click and save paths all share them.
	 */
	private SharedPreferences preferences;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_type);
		 
		 // Must be set before checkedNet and before any click, because both read and write these
		 // keys.
		 preferences = PelnovanApplication.getInstance().getInstancePreference();
		CourseInfoEditTitleBar titlebar = (CourseInfoEditTitleBar) findViewById(R.id.titlebar);
		TextView title = (TextView) titlebar.findViewById(R.id.title);
		title.setText("授课类型");
		RelativeLayout saveRl = (RelativeLayout) titlebar.findViewById(R.id.saveBtn);
		saveRl.setVisibility(View.VISIBLE);
		 // Views must be found before listeners are attached and before the asynchronous reply
		 // reaches showView. Until that reply arrives, the images keep their layout state.
		 initView();
		 checkedNet();
		 setOnClickListener();
	}

	private void checkedNet() {
		// The reset comes first so that a level missing from the server list reads as unticked. If
		// the request fails or code is not "1", all four keys stay false and showView is not
		// called.
		clearData();
		RequestParams params = new RequestParams();
		params.put("coach_id", MyPreference.getInstance(
				getApplicationContext()).getUserId());
		HttpUtils.post("http://203.0.113.10/ut_app/index.php?m=Privateteach&a=teachtypelist", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						Utils.showProgressDialog(TypeContentActivity.this,
								"小U玩命加载中");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						if (statusCode == 200) {
							String reponseString = new String(responseBody);
							JSONObject jsonObj = JSON.parseObject(reponseString);
							String code = jsonObj.getString("code");
							// The code is compared as a string. Only "1" counts as success; any
							// other value shows the server error toast.
							if (code.equals("1")) {

								JSONArray array = jsonObj.getJSONArray("list");
								// Each entry's level_name is matched against the four fixed names,
								// and a match sets its key before continuing with the next entry.
								// Unknown names are ignored, and duplicates just set true again.
								// Example: a list holding 初级 and 专业 leaves flag_base and flag_pro
								// true and the other two false.
								level: for (int i = 0; i < array.size(); i++) {
									JSONObject item = array.getJSONObject(i);
									String level_name = item.getString("level_name");
									if ("初级".equals(level_name)) {
										preferences.edit().putBoolean("flag_base", true).commit();
										continue level;
									}
									if ("中级".equals(level_name)) {
										preferences.edit().putBoolean("flag_middle", true).commit();
										continue level;
									}
									if ("高级".equals(level_name)) {
										preferences.edit().putBoolean("flag_adv", true).commit();
										continue level;
									}
									if ("专业".equals(level_name)) {
										preferences.edit().putBoolean("flag_pro", true).commit();
										continue level;
									}
								
								}
								// Repaints only after every entry has been processed, reading back
								// the keys just written.
								showView();
							} else {
								Toast.makeText(TypeContentActivity.this,
										"服务器错误！", Toast.LENGTH_SHORT).show();
							}
						} else {
							// Reached when the handler reports success with a status other than
							// 200.
							Toast.makeText(TypeContentActivity.this,
									"保存失败!请检查您的网路！", Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Toast.makeText(TypeContentActivity.this,
								"失败!状态码：" + statusCode, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Runs after both success and failure, so the dialog opened in onStart is
						// always closed.
						Utils.dismissProgressDialog();
					}

				});
	}
	/**
	 * Each key is written and committed on its own, synchronously, before the request is sent.
	 */
	private void clearData() {
		
		preferences.edit().putBoolean("flag_base", false).commit();
		preferences.edit().putBoolean("flag_middle", false).commit();
		preferences.edit().putBoolean("flag_adv", false).commit();
		preferences.edit().putBoolean("flag_pro", false).commit();
		
	}
	/**
	 * coach_type_select_h marks a ticked level and coach_type_select an unticked one. A missing
	 * key counts as unticked.
	 */
	private void showView() {
		if(!preferences.getBoolean("flag_base", false)){
			iv_base.setImageResource(R.drawable.coach_type_select);
		}else{
			iv_base.setImageResource(R.drawable.coach_type_select_h);
		}
		if(!preferences.getBoolean("flag_middle", false)){
			iv_middle.setImageResource(R.drawable.coach_type_select);
		}else{
			iv_middle.setImageResource(R.drawable.coach_type_select_h);
		}
		if(!preferences.getBoolean("flag_adv", false)){
			iv_adv.setImageResource(R.drawable.coach_type_select);
		}else{
			iv_adv.setImageResource(R.drawable.coach_type_select_h);
		}
		if(!preferences.getBoolean("flag_pro", false)){
			iv_pro.setImageResource(R.drawable.coach_type_select);
		}else{
			iv_pro.setImageResource(R.drawable.coach_type_select_h);
		}
	}
	private void setOnClickListener() {
		rl_base.setOnClickListener(this);
		rl_middle.setOnClickListener(this);
		rl_adv.setOnClickListener(this);
		rl_pro.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
	}

	/**
	 * Each image is looked up inside its own row, so activity_type must nest each image id inside
	 * its matching row.
	 */
	private void initView() {
		rl_base = (RelativeLayout) findViewById(R.id.rl_base);
		rl_middle = (RelativeLayout) findViewById(R.id.rl_middle);
		rl_adv = (RelativeLayout) findViewById(R.id.rl_adv);
		rl_pro = (RelativeLayout) findViewById(R.id.rl_pro);
		iv_base = (ImageView) rl_base.findViewById(R.id.iv_base);
		iv_middle = (ImageView) rl_middle.findViewById(R.id.iv_middle);
		iv_adv = (ImageView) rl_adv.findViewById(R.id.iv_adv);
		iv_pro = (ImageView) rl_pro.findViewById(R.id.iv_pro);
		saveBtn = (TextView) findViewById(R.id.save);

	}

	/**
	 * For a level row, the stored key is read, the image is set to the opposite state and the
	 * negated value is committed. Each tap therefore updates the screen and stores the choice
	 * before any save.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_base:
			if(preferences.getBoolean("flag_base", false)){
				iv_base.setImageResource(R.drawable.coach_type_select);
				preferences.edit().putBoolean("flag_base", false).commit();
			}else{
				iv_base.setImageResource(R.drawable.coach_type_select_h);
				preferences.edit().putBoolean("flag_base", true).commit();
			}
			break;
		case R.id.rl_middle:
			if(preferences.getBoolean("flag_middle", false)){
				iv_middle.setImageResource(R.drawable.coach_type_select);
				preferences.edit().putBoolean("flag_middle", false).commit();
			}else{
				iv_middle.setImageResource(R.drawable.coach_type_select_h);
				preferences.edit().putBoolean("flag_middle", true).commit();
			}
			break;
		case R.id.rl_adv:
			if(preferences.getBoolean("flag_adv", false)){
				iv_adv.setImageResource(R.drawable.coach_type_select);
				preferences.edit().putBoolean("flag_adv", false).commit();
			}else{
				iv_adv.setImageResource(R.drawable.coach_type_select_h);
				preferences.edit().putBoolean("flag_adv", true).commit();
			}
			break;
		case R.id.rl_pro:
			if(preferences.getBoolean("flag_pro", false)){
				iv_pro.setImageResource(R.drawable.coach_type_select);
				preferences.edit().putBoolean("flag_pro", false).commit();
			}else{
				iv_pro.setImageResource(R.drawable.coach_type_select_h);
				preferences.edit().putBoolean("flag_pro", true).commit();
			}
			break;
		case R.id.save:
			sendMes();
			break;

		default:
			break;
		}

	}

	/**
	 * Builds the level string in the fixed order base, middle, advanced, professional, each name
	 * followed by "!". Example: with flag_base and flag_pro true, sb holds "初级!专业!", which is
	 * URL-encoded as UTF-8 before going into the params. With nothing ticked, the value sent is an
	 * encoded empty string.
	 */
	private void sendMes() {
		
		if(preferences.getBoolean("flag_base", false)){
			sb.append("初级!");
		}
		if(preferences.getBoolean("flag_middle", false)){
			sb.append("中级!");
		}
		if(preferences.getBoolean("flag_adv", false)){
			sb.append("高级!");
		}
		if(preferences.getBoolean("flag_pro", false)){
			sb.append("专业!");
		}
		
		RequestParams params = new RequestParams();
		params.put("coach_id", MyPreference.getInstance(
				getApplicationContext()).getUserId());// 填写教练id
		try {
			params.put("level_name", URLEncoder.encode(sb.toString(), "UTF-8"));// 授课类型字符串
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Log.e("tag", "=="+sb.toString());
		// The shared buffer is emptied here, before the asynchronous request, so the next tap
		// starts fresh even if this upload fails.
		sb.delete(0, sb.length());
	
		
		HttpUtils.post("http://203.0.113.10/ut_app/index.php?m=Privateteach&a=addtype", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						Utils.showProgressDialog(TypeContentActivity.this,
								"小U努力上传中");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						if (statusCode == 200) {
							String reponseString = new String(responseBody);
							JSONObject jsonObj = JSON.parseObject(reponseString);
							String code = jsonObj.getString("code");
							if (code.equals("1")) {
								Toast.makeText(TypeContentActivity.this,
										"保存成功!", Toast.LENGTH_SHORT).show();
								// The page closes only when the server answers code "1". On any
								// other result it stays open, and the selection remains in
								// preferences.
								TypeContentActivity.this.finish();
							} else {
								Toast.makeText(TypeContentActivity.this,
										"服务器错误！", Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(TypeContentActivity.this,
									"保存失败!请检查您的网路！", Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Toast.makeText(TypeContentActivity.this,
								"失败!状态码：" + statusCode, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						Utils.dismissProgressDialog();
					}

				});
	}
	@Override
	public void onResume() {
		super.onResume();
		// Umeng analytics session tracking, paired with the call in onPause.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
