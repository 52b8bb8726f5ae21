package com.pelnovan.activity.show;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.example.utils.IBitmapUtils;
import com.example.youti_jiaolian.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;
import com.pelnovan.activity.sijiao.BaseActivity;
import com.pelnovan.course.ui.CourseInfoEditTitleBar;
import com.pelnovan.utils.CropImageActivity;
import com.pelnovan.utils.HttpConstant;
import com.pelnovan.utils.HttpUtils;
import com.pelnovan.utils.MyPreference;
import com.pelnovan.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 执教风采：文字介绍和照片（IssuePhotoActivity2 只有照片）
 */
public class IssuePhotoActivity1 extends BaseActivity {
	private static final int PHOTO_GRAPH = 1;// 拍照
	private static final int PHOTO_ZOOM = 2; // 相册
	private static final int CAMERA_CROP_DATA = 150;

	private EditText et_content_dec;
	private LinearLayout ll_photos;
	// 新添加照片的本地路径
	private List<String> paths = new ArrayList<String>();
	protected boolean withText = true;
	protected String title = "执教风采";
	protected String picsExtra = "img_url_lists";
	protected String url = HttpConstant.UPLOAD_PICTURE_AND_DESC;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_issue_photo1);
		CourseInfoEditTitleBar titlebar = (CourseInfoEditTitleBar) findViewById(R.id.titlebar);
		((TextView) titlebar.findViewById(R.id.title)).setText(title);

		et_content_dec = (EditText) findViewById(R.id.et_content_dec);
		et_content_dec.setText(getIntent().getStringExtra("content_dec"));
		et_content_dec.setVisibility(withText ? View.VISIBLE : View.GONE);
		ll_photos = (LinearLayout) findViewById(R.id.ll_photos);
		String[] img_url_lists = getIntent().getStringArrayExtra(picsExtra);
		if (img_url_lists != null) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
			for (String url : img_url_lists) {
				ImageLoader.getInstance().displayImage(HttpConstant.MAINHOST + url, addImageView());
			}
		}

		findViewById(R.id.btn_add_photo).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				choosePhoto();
			}
		});
		showFinish().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private ImageView addImageView() {
		ImageView imageView = new ImageView(this);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		int size = (int) (100 * getResources().getDisplayMetrics().density);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
		lp.setMargins(10, 10, 0, 10);
		ll_photos.addView(imageView, lp);
		return imageView;
	}

	private void choosePhoto() {
		new AlertDialog.Builder(this).setTitle("添加照片")
				.setItems(new String[] { "拍照", "从相册选择" }, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
							startActivityForResult(intent, PHOTO_GRAPH);
						} else {
							Intent intent = new Intent(Intent.ACTION_PICK, null);
							intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
							startActivityForResult(intent, PHOTO_ZOOM);
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PHOTO_GRAPH && resultCode == RESULT_OK) {
			clipPic(new File(Environment.getExternalStorageDirectory(), "temp.jpg").getPath());
		}
		if (requestCode == PHOTO_ZOOM && data != null && data.getData() != null) {
			clipPic(IBitmapUtils.getPathFromUri(this, data.getData()));
		}
		if (requestCode == CAMERA_CROP_DATA && data != null) {
			String path = data.getStringExtra("PATH");
			paths.add(path);
			addImageView().setImageBitmap(BitmapFactory.decodeFile(path));
		}
	}

	// 剪切照片
	private void clipPic(String path) {
		Intent intent = new Intent(this, CropImageActivity.class);
		intent.putExtra("PATH", path);
		startActivityForResult(intent, CAMERA_CROP_DATA);
	}

	/** 新照片逐张转 PNG 做 base64 编码，每张后接“!” */
	private String encodePics() {
		StringBuilder sb = new StringBuilder();
		for (String path : paths) {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			BitmapFactory.decodeFile(path).compress(Bitmap.CompressFormat.PNG, 100, stream);
			byte[] bs = stream.toByteArray();
			sb.append(Base64.encodeToString(bs, 0, bs.length, Base64.DEFAULT) + "!");
		}
		return sb.toString();
	}

	private void save() {
		RequestParams params = new RequestParams();
		params.put("coach_id", MyPreference.getInstance(getApplicationContext()).getUserId());
		if (withText) {
			try {
				params.put("content_dec", URLEncoder.encode(et_content_dec.getText().toString(), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		params.put("img_url", encodePics());
		HttpUtils.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				Utils.showProgressDialog(IssuePhotoActivity1.this, "小U努力上传中");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				InfoBean bean = JSON.parseObject(new String(responseBody), InfoBean.class);
				if ("1".equals(bean.code)) {
					Toast.makeText(IssuePhotoActivity1.this, "保存成功!", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(IssuePhotoActivity1.this, "保存失败！状态码：" + bean.code, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(IssuePhotoActivity1.this, "保存失败!请检查您的网络！状态码:" + statusCode, Toast.LENGTH_SHORT).show();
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
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
