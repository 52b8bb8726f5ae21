/*
 * Lets the user pick a qualification photo from the camera or the gallery, sends it through
 * CropImageActivity, and hands it back to the calling screen as Base64 PNG text. A tap on the
 * upload area shows the bottom dialog, whose buttons start the camera or the picker.
 * onActivityResult turns either result into a file path and calls clipPic, and compressPic encodes
 * the crop result into sb_picture. The submit button returns sb_picture as the "photo" extra with
 * RESULT_OK and finishes, or refuses while no cropped photo exists.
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
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.utils.IBitmapUtils;
import com.example.youti_jiaolian.R;
import com.umeng.analytics.MobclickAgent;
import com.pelnovan.course.ui.CourseInfoEditTitleBar;
import com.pelnovan.utils.CropImageActivity;
import com.pelnovan.utils.IToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class CoachQualific extends Activity {
	private LinearLayout ll_uploadCoa_verfic;
	private Button btn_post_pro;
	
	/**
	 * Built once in onCreate and shown again on every tap of the upload area.
	 */
	private HeadChoiceDialog mHeadChoiceDialog;
	
	/* 请求识别码 */
	private static final int PHOTO_GRAPH = 1;// 拍照
	private static final int PHOTO_ZOOM = 2; // 从相册选择
	/**
	 * Request code for the crop screen, whose result carries the cropped file path in the "PATH"
	 * extra.
	 */
	private static final int CAMERA_CROP_DATA = 150;
	private static final String IMAGE_UNSPECIFIED = "image/*";
	private ByteArrayOutputStream stream;
	/**
	 * Stays null until a crop result has been encoded; the submit button tests for null.
	 */
	private StringBuilder sb_picture;
	private String paths;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coach_qualific);
		//给标题栏赋值
		CourseInfoEditTitleBar titlebar =(CourseInfoEditTitleBar) findViewById(R.id.titlebar);
		TextView title =(TextView) titlebar.findViewById(R.id.title);		
		title.setText("教练资格认证");	
		titlebar.findViewById(R.id.save).setVisibility(View.GONE);
		
		ll_uploadCoa_verfic = (LinearLayout) findViewById(R.id.ll_uploadCoa_verfic);
		btn_post_pro = (Button) findViewById(R.id.btn_post_pro);

		
		initListener();

		// Created after the listeners are set, which works because the click listener only reads
		// it on a later tap, after onCreate has returned.
		mHeadChoiceDialog = new HeadChoiceDialog(this);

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
		ll_uploadCoa_verfic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showHeadChoiceDialog();
			}
		});
		btn_post_pro.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (sb_picture == null) {
					IToastUtils.showMsg(getApplicationContext(), "请选择教练资格证照片再提交！");
					return;
				}
				// Reuses the launching intent, so whatever extras the caller sent go back along
				// with "photo".
				Intent intent=getIntent();
				intent.putExtra("photo", sb_picture.toString());
				setResult(Activity.RESULT_OK, intent);
				finish();
				
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode,resultCode,data);
		// The camera was told through EXTRA_OUTPUT to write temp.jpg on external storage, so the
		// file is read from that fixed path and data is not used.
		if (requestCode == PHOTO_GRAPH && resultCode == RESULT_OK) {
			File picture = new File(Environment.getExternalStorageDirectory() + "/temp.jpg");
			String path=picture.getPath();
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
			// Each new crop replaces the earlier encoded photo.
			sb_picture = UploadPicture(image);
		}
	}
	private StringBuilder UploadPicture(File image) {
		IToastUtils.showMsg(getApplicationContext(), "1111");
		 
		return compressPic(image);
	}

	/**
	 * 裁剪图像
	 * 
	 * @param path 待裁剪图片的路径
	 */

	public void clipPic(String path) {
		// Camera and gallery results both pass through here, so every photo is cropped before
		// encoding; the answer arrives in onActivityResult under CAMERA_CROP_DATA.
		Intent intent = new Intent();
		intent.setClass(this, CropImageActivity.class);
		intent.putExtra("PATH", path);
		startActivityForResult(intent, CAMERA_CROP_DATA);
	}
	
	/**
	 * Decodes the whole file to a bitmap, re-encodes it losslessly as PNG and returns the bytes as
	 * Base64 text. With Base64.DEFAULT the text is 4/3 of the byte count plus a line break every
	 * 76 characters: 3000 PNG bytes give 4000 characters on 53 lines.
	 */
	private StringBuilder compressPic(File image) {
		StringBuilder sb=new StringBuilder();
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
		sb.append(Base64.encodeToString(bs, 0,bs.length, Base64.DEFAULT));
		
		// Closing a ByteArrayOutputStream has no effect; the try block only meets the checked
		// IOException.
		try {
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb;
	}
	/**
	 * As an inner class, its startActivityForResult calls go to the enclosing activity, so camera
	 * and gallery results reach CoachQualific.onActivityResult.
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
		// Paired with the call in onPause to mark the start and end of this screen's analytics
		// session.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	

}
