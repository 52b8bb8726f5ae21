/*
 * Lets a coach pick a video through VideoActivity and upload it together with a thumbnail. The
 * button starts VideoActivity for a result. onActivityResult reads the returned name and path,
 * builds a 512 by 384 thumbnail and turns it into Base64 PNG text. It then posts that text, the
 * coach id and the video file as a multipart body with the xUtils client. A ShowProgress dialog
 * shows upload progress, and the page closes once the server reports success.
 */
package com.pelnovan.activity.sijiao;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.youti_jiaolian.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.pelnovan.course.ui.CourseInfoEditTitleBar;
import com.pelnovan.utils.MyPreference;
import com.pelnovan.utils.ShowProgress;
import com.pelnovan.video.VideoActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class UploadVideoActivity extends BaseActivity{
	private Button btn_upload;
	private EditText et_videoDes;
	private ProgressBar pb_uploadvideo;
	private TextView tv_progress;
	private TextView pb2;

	ByteArrayOutputStream stream;
	/**
	 * Request code passed to startActivityForResult and checked again in onActivityResult to
	 * recognise the reply from VideoActivity.
	 */
	int requestCode = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_uploadvideo_sijiao);
		CourseInfoEditTitleBar titlebar = (CourseInfoEditTitleBar) findViewById(R.id.titlebar);
		TextView title = (TextView) titlebar.findViewById(R.id.title);
		title.setText("上传视频");
		initView();
	}
	private void initView() {
		tv_progress = (TextView) findViewById(R.id.tv_progress);
		pb2 = (TextView) findViewById(R.id.pb2);
		pb_uploadvideo = (ProgressBar) findViewById(R.id.pb_uploadvideo);
		btn_upload = (Button) findViewById(R.id.btn_upload);
		btn_upload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UploadVideoActivity.this,
						VideoActivity.class);
				startActivityForResult(intent, requestCode);
			}
		});

	}


	/**
	 * @param filePath
	 *            绝对视频地址
	 * @param width
	 *            生成图片的宽度
	 * @param height
	 *            高度
	 */
	private Bitmap getVideoThumbnail(String filePath, int width, int height,
			int kind) {
		// 生成缩略图
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(filePath, kind);
		// 生成规定大小的缩略图
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		// extractThumbnail crops and scales to exactly width by height, and OPTIONS_RECYCLE_INPUT
		// frees the first bitmap so only the returned one stays live. A null from
		// createVideoThumbnail passes through as null.
		return bitmap;
	}

	/**
	 * 将图片转为PNG并做base64编码
	 */
	private String CompressPic(Bitmap bitmap) {
		// PNG is lossless, so the quality value 100 has no effect. Base64.DEFAULT wraps the text
		// with line breaks. null is returned only when closing the stream fails, and the caller
		// treats null as a reason to stop.
		StringBuilder sb = new StringBuilder();
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// 将bitmap通过指定的格式保存到容器中 参数：图片格式，质量，容器
		bitmap.compress(Bitmap.CompressFormat.PNG , 100, stream);
		// 将容器转换为字节数组,通过base64编码
		byte[] datas = stream.toByteArray();
		String thumb = Base64.encodeToString(datas, 0, datas.length,
				Base64.DEFAULT);
		sb.append(thumb);

		try {
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("777失败");
			return null;
		}

		return sb.toString();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String videoDes = null;
		String videoPath = null;
		// A cancelled pick with no Intent returns here. Results for any other request code leave
		// videoPath null, so the check below returns.
		if (requestCode == this.requestCode) {
			if (data == null) {
				return;
			}
			videoDes = data.getStringExtra("video_name");
			videoPath = data.getStringExtra("video_path");
		}
		// Both the name and the path must be non-empty, or nothing is uploaded.
		if (TextUtils.isEmpty(videoPath) || TextUtils.isEmpty(videoDes)) {
			return;
		}
		// 视频缩略图
		Bitmap videoThumbnail = getVideoThumbnail(videoPath, 512, 384,
				MediaStore.Video.Thumbnails.MINI_KIND);
		// A missing thumbnail still uploads, with an empty de_img. Only a failed stream close in
		// CompressPic stops the upload.
		String compressPic = videoThumbnail == null ? "" : CompressPic(videoThumbnail);
		if (compressPic == null) {
			return;
		}
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("de_img", compressPic);
		params.put("coach_id", MyPreference.getInstance(
				getApplicationContext()).getUserId());
		try {
			params.put("video_url", new File(videoPath));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		com.lidroid.xutils.HttpUtils http = new com.lidroid.xutils.HttpUtils();
		// configTimeout takes milliseconds, so 10 * 1000 is ten seconds.
		http.configTimeout(10 * 1000);
		com.lidroid.xutils.http.RequestParams params2 = new com.lidroid.xutils.http.RequestParams();
		params2.addBodyParameter("coach_id", MyPreference.getInstance(
				getApplicationContext()).getUserId());
		params2.addBodyParameter("de_img", compressPic);
		// The video goes as a multipart file part named video_url, next to the text fields
		// coach_id and de_img.
		params2.addBodyParameter("video_url", new File(videoPath));
		Log.e("tag", "777"+new File(videoPath));
		http.send(HttpRequest.HttpMethod.POST,
				"http://203.0.113.10/ut_app/index.php?m=Privateteach&a=video",
				params2, new RequestCallBack<String>() {
					private ShowProgress progress;
					private ProgressDialog progressDialog;

					@Override
					public void onStart() {
						 // The dialog is created here, and the later callbacks use the progress
						 // field set in this method.
						 progress = new ShowProgress(UploadVideoActivity.this,UploadVideoActivity.this);
						 progress.showProgressConig();
						 progress.setStyle();
						 progress.setMesg("数据上传中……请耐心等待");
						 progress.setshow();
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						// Progress while reading the reply is shown as raw byte counts in pb2.
						// Upload progress goes to the dialog as a percent. Example: current
						// 2,500,000 of total 10,000,000 gives 100*2500000/10000000 = 25. The
						// multiplication is done in long before the cast, so large files do not
						// overflow int.
						if (!isUploading) {
							pb2.setText("reply: " + current + "/" + total);
							return;
						}
						int scale = (int)(100*current/total);
						progress.setMesg("数据上传中……请耐心等待");
						progress.setProgress(scale);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Toast.makeText(UploadVideoActivity.this, "上传视频文件成功!",
								Toast.LENGTH_SHORT).show();
						String reponseString = responseInfo.result;
						Log.e("tag", "==" + reponseString);
						progress.dismiss();
						UploadVideoActivity.this.finish();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On failure the dialog closes but the page stays open, so the coach can
						// pick a video again.
						Log.e("tag", "==" + error);
						Toast.makeText(UploadVideoActivity.this,
								"上传视频文件失败!" + msg, Toast.LENGTH_SHORT).show();
						progress.dismiss();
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
