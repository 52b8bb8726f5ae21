/*
 * Shows and edits a coach's profile. On creation it posts the user id to two server endpoints: one
 * returns profile fields, which are cached in MyPreference and then copied into the views; the
 * other returns the certification type and review status. Edits to sex, teaching age and project
 * type are written straight to MyPreference, and the save button posts those cached values back,
 * so the preference store is the state shared by loading, editing and saving. A new avatar goes
 * from the camera or gallery to CropImageActivity and then to a Base64 upload, with each step
 * linked by request codes in onActivityResult.
 */
package com.pelnovan.activity.Settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.fragment.AbAlertDialogFragment;
import com.ab.http.AbHttpUtil;
import com.ab.util.AbImageUtil;
import com.ab.view.progress.AbHorizontalProgressBar;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.utils.IBitmapUtils;
import com.example.youti_jiaolian.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.pelnovan.PelnovanApplication;
import com.pelnovan.activity.Settings.FastIndex.PositionMain;
import com.pelnovan.course.ui.CourseInfoEditTitleBar;
import com.pelnovan.login.ProIndentifActivity;
import com.pelnovan.login.ZcIndentifActivity;
import com.pelnovan.utils.CircleImageView;
import com.pelnovan.utils.CropImageActivity;
import com.pelnovan.utils.CustomProgressDialog;
import com.pelnovan.utils.HttpUtils;
import com.pelnovan.utils.IToastUtils;
import com.pelnovan.utils.MyPreference;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import org.apache.http.Header;

/**
 * Implements OnClickListener so that one switch in onClick handles every profile row registered in
 * initListener. The static instance lets other screens reach the live activity through
 * getPersonInstance.
 */
public class PersonInfoActivity extends Activity implements OnClickListener {
	/**
	 * Request codes passed to startActivityForResult. onActivityResult tells the camera, gallery,
	 * project picker (TYPE_RESOULT) and crop (CAMERA_CROP_DATA) results apart by these values, so
	 * they must stay distinct.
	 */
	private static final int PHOTO_GRAPH = 1;// 拍照
	private static final int PHOTO_ZOOM = 2; // 相册
	private static final int TYPE_RESOULT = 0;
	private static final String IMAGE_UNSPECIFIED = "image/*";
	private static final int CAMERA_CROP_DATA = 150;
	/**
	 * Holds the cropped file path last returned by CropImageActivity under the PATH extra.
	 */
	private String paths;

	/**
	 * Set in onCreate and never cleared in this class; because it is static, it refers to the most
	 * recently created instance.
	 */
	public static PersonInfoActivity instance = null;
	/**
	 * Replaced with a new buffer on each UploadPicture call and closed once the Base64 text has
	 * been built.
	 */
	ByteArrayOutputStream stream;
	@ViewInject(R.id.head_btn)
	LinearLayout head_btn;// 点击设置头像
	@ViewInject(R.id.head_img)
	CircleImageView head_img;// 头像显示
	@ViewInject(R.id.sex_btn)
	LinearLayout sex_btn;
	@ViewInject(R.id.progress_ll)
	LinearLayout progress_ll;
	@ViewInject(R.id.project_ll)
	LinearLayout project_ll;
	@ViewInject(R.id.teachage_tv)
	TextView teachage_tv; //教龄
	@ViewInject(R.id.signature_ll)
	LinearLayout signature_ll;
	@ViewInject(R.id.techage_ll)
	LinearLayout techage_ll;
	@ViewInject(R.id.phone_text)
	TextView phone_text; // 电话号码显示
	@ViewInject(R.id.name_text)
	TextView name_text;// 名字显示
	@ViewInject(R.id.type_project)
	TextView type_project;// 所有项目
	@ViewInject(R.id.sex_text)
	TextView sex_text;// 性别显示
	@ViewInject(R.id.ll_personinfo)
	LinearLayout ll_personinfo;
	@ViewInject(R.id.tv_loadingfailed)
	ImageView tv_loadingfailed;// 加载失败后显示
	@ViewInject(R.id.singature_tv)
	TextView singature_tv;
	@ViewInject(R.id.type_tv)
	TextView type_tv;
	@ViewInject(R.id.type_tv_progress)
	TextView type_tv_progress;

	/**
	 * 0 is shown as 女 and any other value as 男; initDate and selectSex keep it in step with the
	 * user sex stored in MyPreference.
	 */
	private int sex = 0;
	private DialogFragment mAlertDialog = null;
	private DisplayImageOptions options;
	private HeadChoiceDialog mHeadChoiceDialog;
	/** 网络请求工具类 **/
	private AbHttpUtil mAbHttpUtil = null;
	private ImageLoader imageLoader;
	/**
	 * Static and recreated on every selectAge call; ageListener reads whichever EditText the
	 * latest dialog created.
	 */
	private static EditText ageEdit;
	/**
	 * Built once in checkedNet and shared by both load requests: each request shows it when it
	 * starts and dismisses it as it completes.
	 */
	private CustomProgressDialog dialog;
	private TextView save;
	private AbHorizontalProgressBar mAbProgressBar;
	private TextView maxText;
	private TextView numberText;
	private int max = 100;
	private int progress = 0;

	/**
	 * Positive-button handler for the teaching-age dialog. It copies the typed text into
	 * teachage_tv, then reads it back from the view to store in MyPreference, so the stored value
	 * is exactly what is displayed. The input is not validated, so an empty entry stores an empty
	 * string. If either step throws, the view is set to "20".
	 */
	private DialogInterface.OnClickListener ageListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			String txt = ageEdit.getText().toString();

			try {
				teachage_tv.setText(txt);
				MyPreference.getInstance(getApplicationContext()).setTeachAge(
						teachage_tv.getText().toString());
			} catch (Exception e) {
				teachage_tv.setText("20");
			}
		}
	};

	/**
	 * Returns null until some instance has run onCreate.
	 */
	public static Activity getPersonInstance() {
		return instance;
	}

	/**
	 * Builds a new dialog on each call, separate from the mHeadChoiceDialog that onCreate creates
	 * and showHeadChoiceDialog reuses.
	 */
	public HeadChoiceDialog getHeadChoiceDia() {
		HeadChoiceDialog headChoiceDialog = new HeadChoiceDialog(this);
		return headChoiceDialog;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_info);
		// 这里=必须=inject全部view
		ViewUtils.inject(this);

		// Published before the network calls start, so getPersonInstance works while the responses
		// are pending.
		instance = this;
		CourseInfoEditTitleBar titlebar = (CourseInfoEditTitleBar) this
				.findViewById(R.id.titlebar);// 标题栏
		TextView title = (TextView) titlebar.findViewById(R.id.title);
		title.setText("个人资料");
		RelativeLayout lBtn = (RelativeLayout) titlebar
				.findViewById(R.id.saveBtn);
		lBtn.setVisibility(View.VISIBLE);
		save = (TextView) findViewById(R.id.save);

		// Created once here and reused each time the avatar row is tapped.
		mHeadChoiceDialog = new HeadChoiceDialog(this);
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		// 设置请求的超时时间（毫秒）
		mAbHttpUtil.setTimeout(20000);
		// Must follow ViewUtils.inject, because it registers listeners on the injected fields.
		initListener();

		// Starts both requests. Their callbacks, including the initHead calls that use options and
		// imageLoader, are handled later on the main thread, after this onCreate has finished
		// setting those fields up below.
		checkedNet();
		// Only registers the save click handler; nothing is sent until the button is tapped.
		saveInfos();

		// Enables memory and disk caching and honours EXIF orientation. RGB_565 uses 2 bytes per
		// pixel instead of 4 for ARGB_8888.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration
				.createDefault(getBaseContext()));
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration
				.createDefault(getBaseContext()));

		// Reads the signature that is already cached; the personal_list response refreshes the
		// cache afterwards but does not call this again.
		checkedStatus();

	}

	/**
	 * Marks the signature row as 已完成 only when a signature is cached; otherwise the layout's own
	 * text stays.
	 */
	private void checkedStatus() {
		String signature = MyPreference.getInstance(getApplicationContext())
				.getSIGNATURE();

		if ( !TextUtils.isEmpty(signature)) {

			singature_tv.setText("已完成");
		}

	}

	/**
	 * The loading dialog can be dismissed with back but not by touching outside it. Both requests
	 * then run in parallel, and the order in which they complete is not fixed.
	 */
	private void checkedNet() {
		dialog = new CustomProgressDialog(this, "小U玩命加载中...",
				R.anim.frame2);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);

		CheckedNetForNormal();
		CheckedNetForProgress();
	}

	/**
	 * Posts coach_id to the audit action. When the code is "1", list.cert picks the account label
	 * (0 运动达人, 1 专业教练) and list.status picks the review label (0 审核中, 1 通过, 2 未通过).
	 */
	private void CheckedNetForProgress() {
		RequestParams params = new RequestParams();

		params.put("coach_id", MyPreference.getInstance(
				getApplicationContext()).getUserId());

		String url = "http://203.0.113.10/ut_app/index.php?m=Setup&a=audit";
		HttpUtils.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				dialog.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (statusCode == 200) {
					String json = new String(responseBody);

					JSONObject jsonObject = JSON.parseObject(json);
					String code = jsonObject.getString("code");
					Log.e("tag", "==code" + code);
					// Only code "1" is handled; any other code leaves both labels unchanged and
					// shows no message.
					if (code.equals("1")) {
						JSONObject object = jsonObject.getJSONObject("list");
						String status = object.getString("status");
						String cert = object.getString("cert");

						
						if ("0".equals(cert)) {
							type_tv.setText("运动达人");
						} else if ("1".equals(cert)) {
							type_tv.setText("专业教练");
						}

						if ("0".equals(status)) {
							type_tv_progress.setText("审核中");
							
						} else if ("1".equals(status)) {
							type_tv_progress.setText("通过");
						} else if ("2".equals(status)) {

							type_tv_progress.setText("未通过");
							IToastUtils.showMsg(getApplicationContext(),
									"请重新提交您的资料，以便再次审核");
							// On rejection the progress_ll listener is replaced, so a tap reopens
							// the matching certification form instead of ProgressShenHe. For
							// example, cert "1" with status "2" routes to ProIndentifActivity.
							if ("0".equals(cert)) {
								openChoose();
								//运动达人 zcbase
							} else if("1".equals(cert)){
								
								openPro();
								// 专业教练 procertified
							}
						}

					}
				}

			}

			// A network failure only shows a toast; onFinish still dismisses the shared dialog.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				IToastUtils.showMsg(getApplicationContext(), "请检查您的网络");

			}

			@Override
			public void onFinish() {
				super.onFinish();
				dialog.dismiss();
			}

		});
	}

	/**
	 * Overrides the listener set in initListener. It passes the cached phone number and finishes
	 * this activity, so leaving the form does not come back to this screen.
	 */
	private void openChoose() {
		progress_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent_cert = new Intent(PersonInfoActivity.this,
						ZcIndentifActivity.class);
				intent_cert.putExtra("phone", MyPreference.getInstance(
						getApplicationContext()).getTelNumber());
				startActivity(intent_cert);
				finish();
			}
		});
	}

	/**
	 * Same routing as openChoose, but to the professional certification form.
	 */
	private void openPro() {
		progress_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent_cert = new Intent(PersonInfoActivity.this,
						ProIndentifActivity.class);
				intent_cert.putExtra("phone", MyPreference.getInstance(
						getApplicationContext()).getTelNumber());
				startActivity(intent_cert);
				finish();
			}
		});
	}

	private void chooseType(String type) {
	}

	/**
	 * Hides the content while loading. On code "1" it stores every field of list in MyPreference,
	 * then initDate renders the views from the preference store rather than from the JSON. Any
	 * other code, or a transport failure, shows tv_loadingfailed and leaves the content hidden.
	 */
	private void CheckedNetForNormal() {
		RequestParams params = new RequestParams();

		params.put("coach_id", MyPreference.getInstance(
				getApplicationContext()).getUserId());

		String url = "http://203.0.113.10/ut_app/index.php?m=Setup&a=personal_list";
		HttpUtils.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				dialog.show();
				ll_personinfo.setVisibility(View.GONE);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (statusCode == 200) {
					String json = new String(responseBody);

					Log.e("tag", "==json" + json);
					JSONObject jsonObject = JSON.parseObject(json);
					String code = jsonObject.getString("code");
					Log.e("tag", "==code" + code);
					if (code.equals("1")) {
						JSONObject object = jsonObject.getJSONObject("list");
						String img = object.getString("head_img");

						// The server's head_img is appended to the server base, so the stored path
						// is never empty after this, and initHead takes the image-loader branch.
						MyPreference.getInstance(getApplicationContext())
								.setHeadImgPath(
										"http://203.0.113.10/ut_app" + img);
						Log.e("tag", "==imghttp://203.0.113.10/ut_app" + img);
						initHead();

						String coach_name = object.getString("coach_name");
						Log.e("tag", "==name" + coach_name);
						MyPreference.getInstance(getApplicationContext())
								.setUserName(coach_name);

						// sex is parsed as an int. A non-numeric value throws
						// NumberFormatException inside this callback, before the later fields are
						// stored and before the dialog is dismissed.
						MyPreference
								.getInstance(getApplicationContext())
								.setUserSex(
										Integer.parseInt(object
												.getString("sex")));
						Log.e("tag", "==sex" + object.getString("sex"));

						MyPreference.getInstance(getApplicationContext())
								.setTeachAge(object.getString("teach_age"));
						Log.e("tag",
								"==age" + object.getString("teach_age"));
						MyPreference.getInstance(getApplicationContext())
								.setTelNumber(object.getString("coach_tel"));
						Log.e("tag", "==tel" + object.getString("coach_tel"));
						MyPreference
								.getInstance(getApplicationContext())
								.setTYPESOFINFO(
										object.getString("project_type"));
						Log.e("tag",
								"==type" + object.getString("project_type"));

						MyPreference.getInstance(getApplicationContext()).setSIGNATURE(object.getString("sign"));
						Log.e("tag",
								"==sign" + object.getString("sign"));
						// Runs only after every field is stored, because initDate reads them all
						// back from MyPreference.
						initDate();
						dialog.dismiss();
						ll_personinfo.setVisibility(View.VISIBLE);

					} else {
						// Any non-"1" code shows the failure image and includes the code in the
						// toast, for example 获取失败！状态码0.
						tv_loadingfailed.setVisibility(View.VISIBLE);
						dialog.dismiss();
						Toast.makeText(PersonInfoActivity.this,
								"获取失败！状态码" + code, Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				tv_loadingfailed.setVisibility(View.VISIBLE);
				dialog.dismiss();
				Toast.makeText(PersonInfoActivity.this, "获取失败!",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 初始化头像
	 */
	private void initHead() {

		// An empty stored path shows the bundled default icon, rounded. Otherwise the URL is
		// loaded asynchronously and LoadImage rounds the result.
		if (PelnovanApplication.getInstance().myPreference.getHeadImgPath()
				.length() < 1) {
			Log.e("tag",
					"==length<1"
							+ PelnovanApplication.getInstance().myPreference
									.getHeadImgPath().length());
			Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.footer_icon_mycoachs);
			Bitmap roundBitmap = AbImageUtil.toRoundBitmap(bitmap);
			head_img.setImageBitmap(roundBitmap);

		} else {
			Log.e("tag",
					"==length>1"
							+ PelnovanApplication.getInstance().myPreference
									.getHeadImgPath().length());
			Log.e("tag",
					"==haslogin"
							+ PelnovanApplication.getInstance().myPreference
									.getHasLogin());
			if (PelnovanApplication.getInstance().myPreference.getHeadImgPath()
					.length() != 0) {
				Log.e("tag",
						"==imgpath!=0"
								+ PelnovanApplication.getInstance().myPreference
										.getHeadImgPath().length());

				// The load is asynchronous; head_img keeps its previous image until
				// LoadImage.onLoadingComplete replaces it.
				imageLoader
						.displayImage(PelnovanApplication.getInstance().myPreference
								.getHeadImgPath(), head_img, options,
								getLoadImageInsatan());

			} else {
				Log.e("tag",
						"==imgpath>0"
								+ PelnovanApplication.getInstance().myPreference
										.getHeadImgPath().length());
				Bitmap bitmap = BitmapFactory.decodeResource(
						this.getResources(), R.drawable.footer_icon_mycoachs);
				Bitmap roundBitmap = AbImageUtil.toRoundBitmap(bitmap);
				head_img.setImageBitmap(roundBitmap);
			}
		}

	}

	/**
	 * Returns a new listener on each call; no state is shared between loads.
	 */
	public LoadImage getLoadImageInsatan() {
		LoadImage loadImage = new LoadImage();
		return loadImage;
	}

	/**
	 * Every row routes to this activity's onClick. The progress_ll listener can later be replaced
	 * by openChoose or openPro.
	 */
	private void initListener() {
		head_btn.setOnClickListener(this);
		sex_btn.setOnClickListener(this);
		signature_ll.setOnClickListener(this);
		techage_ll.setOnClickListener(this);
		project_ll.setOnClickListener(this);
		progress_ll.setOnClickListener(this);
		
	}

	/**
	 * On tap, posts coach_id, sex, teach_age and project_type read from MyPreference, not from the
	 * views, so an edit reaches the server only if it was stored there first, as selectSex,
	 * ageListener and onActivityResult do. Code "1" shows a toast and finishes; code "0" shows the
	 * code; other codes are silent.
	 */
	private void saveInfos() {
		save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				RequestParams params = new RequestParams();

				params.put("coach_id", MyPreference.getInstance(
						getApplicationContext()).getUserId());
				
				params.put("sex", MyPreference.getInstance(
						getApplicationContext()).getUserSex());
				
				params.put("teach_age", MyPreference.getInstance(
						getApplicationContext()).getTeachAge());
				
				params.put("project_type", MyPreference.getInstance(
						getApplicationContext()).getTYPESOFINFO());

				String url = "http://203.0.113.10/ut_app/index.php?m=Setup&a=personal";
				HttpUtils.post(url, params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						if (statusCode == 200) {
							String json = new String(responseBody);

							JSONObject jsonObject = JSON.parseObject(json);
							String code = jsonObject.getString("code");
							if (code.equals("1")) {

								Toast.makeText(PersonInfoActivity.this,
										"保存成功!", Toast.LENGTH_SHORT).show();
								finish();

							} else if (code.equals("0")) {
								Toast.makeText(PersonInfoActivity.this,
										"保存失败！状态码" + code, Toast.LENGTH_SHORT)
										.show();
							}
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Toast.makeText(PersonInfoActivity.this,
								"保存失败！状态码" + statusCode, Toast.LENGTH_SHORT)
								.show();

					}
				});
				
			}

		});
	}

	/**
	 * 设置性别 头像 还有所有项目
	 */
	private void initDate() {

		initHead();
		name_text.setText(MyPreference.getInstance(getApplicationContext())
				.getUserName());

		sex = MyPreference.getInstance(getApplicationContext()).getUserSex();
		sex_text.setText(sex == 0 ? "女" : "男");
		teachage_tv.setText(MyPreference.getInstance(getApplicationContext()).getTeachAge());
		phone_text.setText(MyPreference.getInstance(getApplicationContext())
				.getTelNumber());

		type_project.setText(MyPreference.getInstance(getApplicationContext())
				.getTYPESOFINFO());

	}

	/**
	 * project_ll is opened for a result with TYPE_RESOULT, so the chosen item returns through
	 * onActivityResult. The signature row uses plain startActivity, and its 已完成 status is
	 * refreshed only by checkedStatus in onCreate.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_btn:// 设置头像
			selectHead();
			break;
		case R.id.sex_btn:// 设置性别
			selectSex();
			break;

		case R.id.signature_ll:
			Intent intent_sig = new Intent(PersonInfoActivity.this,
					SignatureActivity.class);
			startActivity(intent_sig);
			break;

		case R.id.techage_ll:
			// 调用选择教龄dialog
			Toast.makeText(getApplicationContext(), "teaching", Toast.LENGTH_LONG).show();
			selectAge();
			break;
		case R.id.project_ll:
			// 转向所有项目详情页
			Intent intent_p = new Intent(PersonInfoActivity.this,
					PositionMain.class);
			startActivityForResult(intent_p, TYPE_RESOULT);

			
			break;
		case R.id.progress_ll:
			startActivity(new Intent(this, ProgressShenHe.class));
			break;


		}
	}

	private void selectHead() {
		showHeadChoiceDialog();

	}

	/**
	 * Stretches the dialog window to full width and anchors it at the bottom before each show.
	 */
	public void showHeadChoiceDialog() {
		Window win = mHeadChoiceDialog.getWindow();
		win.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		win.setGravity(Gravity.BOTTOM);
		mHeadChoiceDialog.setCanceledOnTouchOutside(true);
		mHeadChoiceDialog.show();
	}

	/**
	 * Assigns a new EditText to the static ageEdit before the dialog appears, so ageListener reads
	 * this dialog's field. The cancel button has a null listener and only closes the dialog.
	 */
	private void selectAge() {
		ageEdit = new EditText(PersonInfoActivity.this);

		new AlertDialog.Builder(PersonInfoActivity.this)
				.setTitle("请输入教龄").setIcon(android.R.drawable.ic_dialog_info)
				.setView(ageEdit)
				.setPositiveButton("确定", ageListener)
				.setNegativeButton("取消", null).show();

	}

	/**
	 * The preselected item is always index 0 (女), whatever the current sex. A choice is applied,
	 * stored and the dialog dismissed at once, with no confirm step.
	 */
	private void selectSex() {
		new AlertDialog.Builder(PersonInfoActivity.this).setTitle("请选择性别")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setSingleChoiceItems(new String[] { "女", "男" }, 0, // 单选框初始默认值 - 0
																	// 选中
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							sex_text.setText("女");
							sex = 0;
						} else {
							sex_text.setText("男");
							sex = 1;
						}
						MyPreference.getInstance(getApplicationContext())
								.setUserSex(sex);

						dialog.dismiss();

					}
				}).setNegativeButton("取消", null).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Does not check resultCode. When the picker returns no data and nothing is cached, the
		// field shows 未填写.
		if (requestCode == TYPE_RESOULT) {
			if (data != null) {
				String type = data.getStringExtra("item");
				if (!TextUtils.isEmpty(type)) {
					type_project.setText(type);
					MyPreference.getInstance(getApplicationContext())
							.setTYPESOFINFO(type);
				}
			} else if (TextUtils.isEmpty(MyPreference.getInstance(getApplicationContext()).getTYPESOFINFO())) {
				type_project.setText("未填写");
			}

		}

		// 拍照返回
		if (requestCode == PHOTO_GRAPH && resultCode == RESULT_OK) {
			File picture = new File(Environment.getExternalStorageDirectory()
					+ "/temp.jpg");
			String path = picture.getPath();
			clipPic(path);
		}
		// 从相册内容中取出
		if (requestCode == PHOTO_ZOOM && data != null) {
			Uri uri = data.getData();
			if (uri != null) {
				String path = IBitmapUtils.getPathFromUri(this, uri);
				clipPic(path);
			}

		}

		// Both the camera and gallery paths end here after cropping; the cropped file's path
		// arrives in the PATH extra.
		if (requestCode == CAMERA_CROP_DATA && data != null) {
			paths = data.getStringExtra("PATH");
			File mPhotoFile = new File(paths);
			UploadPicture(mPhotoFile);
		}
	}

	/**
	 * Decodes the file and re-encodes it as PNG, where the quality of 100 has no effect because
	 * PNG is lossless. It then Base64-encodes the bytes with DEFAULT flags, which insert line
	 * breaks, appends "!" and sends the text as head_url. Every 3 bytes become 4 characters, so a
	 * 3000-byte PNG becomes 4000 characters plus line breaks. On code "1", the new relative
	 * head_img is stored and shown through initHead.
	 */
	private void UploadPicture(File paths) {
		String url = "http://203.0.113.10/ut_app/index.php?m=Setup&a=uppic";
		RequestParams params = new RequestParams();
		params.put("coach_id", ((PelnovanApplication) getApplication()).myPreference
				.getUserId());
		Log.i("tag", "===ididid"
				+ ((PelnovanApplication) getApplication()).myPreference
						.getUserId());
		StringBuilder sb = new StringBuilder();
		stream = new ByteArrayOutputStream();
		// decodeFile returns null for a file it cannot decode, and compress would then throw a
		// NullPointerException.
		BitmapFactory.decodeFile(paths.getAbsolutePath()).compress(
				Bitmap.CompressFormat.PNG, 100, stream);
		byte[] buffer = stream.toByteArray();
		System.out.println("图片的大小：" + buffer.length);
		sb.append(Base64.encodeToString(buffer, 0, buffer.length,
				Base64.DEFAULT) + "!");
		try {
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("777失败");

		}
		params.put("head_url", sb.toString());
		// Clearing the builder does not change the value already passed to params, because
		// toString produced a separate String.
		sb.delete(0, sb.length());
		HttpUtils.post(url, params, new AsyncHttpResponseHandler() {
			private AbAlertDialogFragment mAlertDialogs = null;
			TextView numberText;
			TextView maxText;
			AbHorizontalProgressBar mAbProgressBar;

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {

				// This toast appears on every onSuccess, before the status and code checks.
				Toast.makeText(PersonInfoActivity.this, "success！",
						Toast.LENGTH_SHORT).show();
				if (statusCode == 200) {
					String json = new String(responseBody);

					JSONObject jsonObject = JSON.parseObject(json);
					String code = jsonObject.getString("code");
					if (code.equals("1")) {

						Log.e("tag", "==" + jsonObject.toString());
						Log.e("tag", "==" + jsonObject.getString("info"));
						Toast.makeText(PersonInfoActivity.this,
								jsonObject.getString("info") + "!",
								Toast.LENGTH_SHORT).show();
						jsonObject.get("list");
						JSONObject object = jsonObject.getJSONObject("list");
						String img = object.getString("head_img");
						Log.e("tag", "==" + object.getString("head_img"));
						MyPreference.getInstance(getApplicationContext())
								.setHeadImgPath(
										"http://203.0.113.10/ut_app" + img);
						initHead();

					} else {

						Toast.makeText(PersonInfoActivity.this, "上传失败!请重试！",
								Toast.LENGTH_SHORT).show();

					}
				} else {
					Toast.makeText(PersonInfoActivity.this,
							"上传失败!请重试！" + statusCode, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Toast.makeText(PersonInfoActivity.this,
						"上传文件失败!" + statusCode, Toast.LENGTH_SHORT).show();
			}
		});

	}

	// 剪切照片
	public void clipPic(String path) {
		Intent intent = new Intent();
		intent.setClass(this, CropImageActivity.class);
		intent.putExtra("PATH", path);
		startActivityForResult(intent, CAMERA_CROP_DATA);
	}

	/**
	 * A non-static inner class, so its startActivityForResult calls go to the enclosing activity
	 * and the results arrive in PersonInfoActivity.onActivityResult. Each button dismisses the
	 * dialog first.
	 */
	private class HeadChoiceDialog extends Dialog implements OnClickListener {
		public HeadChoiceDialog(Context context) {
			super(context, R.style.Dialog_FullScreen);
			setContentView(R.layout.setting_privacy_head_choice_dialog);
			findViewById(R.id.button_photo).setOnClickListener(this);
			findViewById(R.id.button_album).setOnClickListener(this);
			findViewById(R.id.button_cancel).setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.button_photo: {
				dismiss();
				// 激活相机，照片保存到存储卡上的 temp.jpg
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(Environment
								.getExternalStorageDirectory(), "temp.jpg")));
				startActivityForResult(intent, PHOTO_GRAPH);
				break;
			}
			case R.id.button_album: {
				dismiss();
				// 相册
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						PersonInfoActivity.IMAGE_UNSPECIFIED);
				startActivityForResult(intent, PHOTO_ZOOM);
				break;
			}
			case R.id.button_cancel:
				dismiss();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * On completion, rounds the bitmap and makes the target view visible. On failure, shows
	 * 头像加载失败. The start callback does nothing.
	 */
	public class LoadImage extends SimpleImageLoadingListener {
		@Override
		public void onLoadingStarted(String imageUri, View view) {

		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {

			String message = "头像加载失败";
			IToastUtils.showMsg(PersonInfoActivity.this, message);
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				Bitmap roundBitmap = AbImageUtil.toRoundBitmap(loadedImage);
				((ImageView) view).setImageBitmap(roundBitmap);
				view.setVisibility(View.VISIBLE);
			}

		}

	}

	/**
	 * Paired with the MobclickAgent.onPause call below, so each visit to this activity is reported
	 * with a matching resume and pause.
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
