/*
 * Collects an identity card's front and back photos plus the holder's name and number. It posts
 * them, with the phone number the caller passed in, to the server's card action. Tapping either
 * photo area records the side in PIC and shows the bottom dialog. The camera or gallery result
 * goes through CropImageActivity, and UploadPicture encodes the cropped file into sb_front or
 * sb_back and shows it in the matching ImageView. The submit button runs upload_net, which checks
 * every input before posting; a "code" of "1" closes the screen and stores an ID-card progress
 * flag in MyPreference.
 */
package com.pelnovan.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.example.utils.IBitmapUtils;
import com.example.youti_jiaolian.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.pelnovan.PelnovanApplication;
import com.pelnovan.activity.Settings.PersonInfoActivity;
import com.pelnovan.course.ui.CourseInfoEditTitleBar;
import com.pelnovan.utils.CropImageActivity;
import com.pelnovan.utils.HttpUtils;
import com.pelnovan.utils.IToastUtils;
import com.pelnovan.utils.MyPreference;
import com.pelnovan.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import org.apache.http.Header;

public class IdentityCardActivity extends Activity implements View.OnClickListener {
	/* 请求识别码 */
	private static final int PHOTO_GRAPH = 1;// 拍照
	private static final int PHOTO_ZOOM = 2; // 从相册选择
	private static final int PHOTO_RESOULT = 0;
	private static final int CAMERA_CROP_DATA = 150;
	private static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * These views are null until ViewUtils.inject runs in onCreate.
	 */
	@ViewInject(R.id.btn_tijiao)
	Button btn_tijiao;
	@ViewInject(R.id.iv_zhengmian_identity)
	ImageView iv_zhengmian_identity;
	@ViewInject(R.id.iv_fanmian_identity)
	ImageView iv_fanmian_identity;
	@ViewInject(R.id.ll_fanmian)
	LinearLayout ll_fanmian;
	@ViewInject(R.id.ll_zhengmian)
	LinearLayout ll_zhengmian;
	@ViewInject(R.id.et_name)
	EditText et_name;
	@ViewInject(R.id.et_idcardNum)
	EditText et_idcardNum;
	private String paths;
	private HeadChoiceDialog mHeadChoiceDialog;

	/**
	 * Records which side the next crop result belongs to: 0 before any choice, 151 for the front,
	 * 152 for the back. It is set before the dialog opens and read in UploadPicture; while it is
	 * 0, a crop result is stored in neither builder.
	 */
	private int PIC = 0; // 标志选择的照片
	private PersonInfoActivity personInfoActivity;

	ByteArrayOutputStream stream;
	/**
	 * Both builders start empty rather than null; an empty builder means that side has no photo
	 * yet, which upload_net tests by length.
	 */
	private StringBuilder sb_front = new StringBuilder();
	private StringBuilder sb_back = new StringBuilder();
	
	//传递过来的电话号码
	private String phone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_identity_card);
		// Must run before initListener, which calls methods on the injected views.
		ViewUtils.inject(this);
		// 给标题栏赋值
		CourseInfoEditTitleBar titlebar = (CourseInfoEditTitleBar) findViewById(R.id.titlebar);
		TextView title = (TextView) titlebar.findViewById(R.id.title);
		title.setText("身份证认证");
		titlebar.findViewById(R.id.save).setVisibility(View.GONE);

		initListener();
		personInfoActivity = (PersonInfoActivity) PersonInfoActivity.getPersonInstance();
		mHeadChoiceDialog = new HeadChoiceDialog(this);
		initData();
	}

	private void initData() {
		phone = getIntent().getStringExtra("phone");
	}

	/**
	 * 显示头像选择的对话框
	 */
	public void showHeadChoiceDialog() {
		// 显示更换头像的对话框
		Window win = mHeadChoiceDialog.getWindow();

		// 设置对话框的宽高
		win.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		// 设置对话框的对齐方式
		win.setGravity(Gravity.BOTTOM);

		// 设置点击对话框外部可以取消(即点击一下对话框消失)
		mHeadChoiceDialog.setCanceledOnTouchOutside(true);

		// 显示对话框
		mHeadChoiceDialog.show();
	}

	private void initListener() {
		ll_zhengmian.setOnClickListener(this);
		ll_fanmian.setOnClickListener(this);
		btn_tijiao.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_zhengmian:
			// Marks the front side, so the coming crop result fills sb_front and the front
			// ImageView.
			PIC = 151;
			showHeadChoiceDialog();
			break;
		case R.id.ll_fanmian:
			PIC = 152;
			showHeadChoiceDialog();
			break;

		case R.id.btn_tijiao:
			// Passes the current builders; upload_net does all the checking.
			upload_net(sb_front, sb_back);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The camera wrote to the fixed temp.jpg path given through EXTRA_OUTPUT, so that path is
		// cropped and data is ignored.
		if (requestCode == PHOTO_GRAPH && resultCode == RESULT_OK) {
			File picture = new File(Environment.getExternalStorageDirectory() + "/temp.jpg");
			String path = picture.getPath();
			clipPic(path);
		}

		// 点击相册中的图片
		if (requestCode == PHOTO_ZOOM && data != null) {
			Uri uri = data.getData();
			if (uri != null) {
				String path = IBitmapUtils.getPathFromUri(this, uri);
				clipPic(path);
			}
		}
		// 裁剪图片之后的返回值
		if (requestCode == CAMERA_CROP_DATA && data != null) {
			paths = data.getStringExtra("PATH");
			File image = new File(paths);
			// PIC decides which side the encoded photo goes to.
			UploadPicture(image);
		}
	}

	/**
	 * 裁剪图像
	 * 
	 * @param path 待裁剪图片的路径
	 */

	public void clipPic(String path) {
		// Every photo is cropped before use; the result comes back under CAMERA_CROP_DATA with its
		// path in "PATH".
		Intent intent = new Intent();
		intent.setClass(this, CropImageActivity.class);
		intent.putExtra("PATH", path);
		startActivityForResult(intent, CAMERA_CROP_DATA);
	}

	/**
	 * Checks in a fixed order and stops at the first failure with a toast, sending nothing: both
	 * photos chosen, name and number not blank, number exactly 18 characters, phone present. Only
	 * then does it post. For example, a 15-character number with both photos and a name is turned
	 * away at the length step.
	 */
	private void upload_net(StringBuilder sb_front, StringBuilder sb_back) {
		
		RequestParams params = new RequestParams();
		String path = "http://203.0.113.10/ut_app/index.php?m=Coachlogin&a=card";
		Log.i("tag", "===ididid"+((PelnovanApplication)getApplication()).myPreference.getUserId());
		// Photos are added before the checks; when a check fails the params are simply dropped.
		params.put("card_up", sb_front.toString());
		params.put("card_down", sb_back.toString());

		if(sb_front.length()!=0&&sb_back.length()!=0){
			
			String idcard = et_idcardNum.getText().toString().trim();
			String name = et_name.getText().toString().trim();
			if(!TextUtils.isEmpty(name)&&!TextUtils.isEmpty(idcard)){
				// Only the length is tested, after trimming; the characters themselves are not.
				if (idcard.length() != 18) {
					IToastUtils.showMsg(getApplicationContext(), "您的身份证长度不合法！请仔细核对后再提交，谢谢！");
				} else {
					params.put("coach_name", name);
					params.put("idnum", idcard);
					
					//手机号码
					 if(TextUtils.isEmpty(phone)){
							IToastUtils.showMsg(getApplicationContext(),"手机号没传递过来");
						}else{
							params.put("coach_tel", phone);
							
							HttpUtils.post(path, params, new AsyncHttpResponseHandler() {
								
								@Override
								public void onStart() {
									super.onStart();
									Utils.showProgressDialog(IdentityCardActivity.this, "小U努力上传中");
								}
								
								@Override
								public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
									
									// Shown for every success callback, before the code is
									// examined.
									Toast.makeText(IdentityCardActivity.this, "success！", Toast.LENGTH_SHORT)
									.show();
									
									
									if (statusCode == 200) {
										
										
										String json = new String(responseBody);
										String code = JSON.parseObject(json).getString("code");
										if (code.equals("1")) {
											Toast.makeText(IdentityCardActivity.this, "上传成功!", Toast.LENGTH_SHORT)
													.show();
											// finish() only schedules the close, so the preference
											// write below still runs.
											IdentityCardActivity.this.finish();
											
											//设置一个SharedPreferences，标志用户是否提交过身份证信息
											MyPreference.getInstance(getApplicationContext()).setIdCardProgress("true");
										
										} else if (code.equals("0")) {
											Toast.makeText(IdentityCardActivity.this, "上传失败!请重试！", Toast.LENGTH_SHORT)
													.show();
										}
									} else {
										Toast.makeText(IdentityCardActivity.this, "上传失败!请重试！" + statusCode, Toast.LENGTH_SHORT)
												.show();
									}
								}
								
								@Override
								public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
									
									Toast.makeText(IdentityCardActivity.this, "上传文件失败!"+statusCode, Toast.LENGTH_SHORT)
									.show();
									
								}
								
								@Override
								public void onFinish() {
									super.onFinish();
									Utils.dismissProgressDialog();
								}
							});
						}
				}
			}else{
				IToastUtils.showMsg(getApplicationContext(), "请将姓名和身份证信息填写完整再提交！谢谢！");
			}
		}else{
			IToastUtils.showMsg(getApplicationContext(), "请将身份证照片信息选择完整再提交！谢谢！");
		}
		
	}

	/**
	 * Empties and refills the existing builder instead of replacing it, so choosing a side again
	 * overwrites its previous photo. The file is decoded twice: once inside compressPic for the
	 * Base64 text and once for the on-screen preview.
	 */
	private void UploadPicture(File image) {
		IToastUtils.showMsg(getApplicationContext(), "已选择");
		if (PIC == 151) {
			sb_front.delete(0, sb_front.length());
			sb_front.append(compressPic(image));
			iv_zhengmian_identity.setImageBitmap(BitmapFactory.decodeFile(image.getAbsolutePath()));
		}

		if (PIC == 152) {
			sb_back.delete(0, sb_back.length());
			sb_back.append(compressPic(image));
			iv_fanmian_identity.setImageBitmap(BitmapFactory.decodeFile(image.getAbsolutePath()));
		}

	}

	/**
	 * Does a full decode, a lossless PNG re-encode and Base64.DEFAULT text with line breaks every
	 * 76 characters, so the uploaded text is about 4/3 of the PNG size.
	 */
	private StringBuilder compressPic(File image) {
		StringBuilder sb = new StringBuilder();
		stream = new ByteArrayOutputStream();
		// 解码图片文件
		Bitmap bm = BitmapFactory.decodeFile(image.getAbsolutePath());
		/*
		 * 压缩比列(0-100)PNG对png是无损无视此参数
		 * , 压缩文件输出流
		 */
		bm.compress(Bitmap.CompressFormat.PNG, 100, stream);
		byte[] bs = stream.toByteArray(); // 流最终输出为byte数组
		System.out.println("图片的大小：" + bs.length);
		sb.append(Base64.encodeToString(bs, 0, bs.length, Base64.DEFAULT));

		// Closing a ByteArrayOutputStream has no effect; the try block only meets the checked
		// IOException.
		try {
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("777失败");
		}
		return sb;
	}

	/**
	 * As an inner class, its startActivityForResult calls go to the enclosing activity, so camera
	 * and gallery results reach IdentityCardActivity.onActivityResult.
	 */
	private class HeadChoiceDialog extends Dialog implements View.OnClickListener {
		public HeadChoiceDialog(Context context) {
			super(context, net.simonvt.numberpicker.R.style.Dialog_FullScreen);
			// 设置使用自定义布局
			setContentView(R.layout.setting_privacy_head_choice_dialog);

			// 设置控件
			findViewById(R.id.button_photo).setOnClickListener(this);
			findViewById(R.id.button_album).setOnClickListener(this);
			findViewById(R.id.button_cancel).setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button_photo:
				dismiss();
				// 调用系统的拍照功能
				Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// 指定调用相机拍照后照片的储存路径
				intent2.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
				startActivityForResult(intent2, PHOTO_GRAPH);
				break;
			case R.id.button_album:
				dismiss();
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
				startActivityForResult(intent, PHOTO_ZOOM);
				break;
			case R.id.button_cancel:
				dismiss();
				break;
			default:
				break;
			}

		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the call in onPause to mark the analytics session of this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
