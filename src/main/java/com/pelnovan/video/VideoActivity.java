/*
 * Lets the user pick a video from the media store and type a name, then returns both to the
 * caller. The picker's answer is turned into a file path and shown. The confirm button finishes
 * only once both a path and a non-blank name exist. Only the most recent pick is kept in
 * videoPath.
 */
package com.pelnovan.video;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.utils.IBitmapUtils;
import com.example.youti_jiaolian.R;
import com.umeng.analytics.MobclickAgent;
import com.pelnovan.course.ui.CourseInfoEditTitleBar;
import com.pelnovan.utils.IToastUtils;

/** 选择视频并命名，以 video_name、video_path 返回 */
public class VideoActivity extends Activity {

	private static final int VIDEO_PICK = 1;
	private EditText et_video_name;
	private TextView tv_video_path;
	private String videoPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);
		CourseInfoEditTitleBar titlebar = (CourseInfoEditTitleBar) findViewById(R.id.titlebar);
		((TextView) titlebar.findViewById(R.id.title)).setText("选择视频");

		et_video_name = (EditText) findViewById(R.id.et_video_name);
		tv_video_path = (TextView) findViewById(R.id.tv_video_path);
		findViewById(R.id.btn_choose_video).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
				startActivityForResult(intent, VIDEO_PICK);
			}
		});
		findViewById(R.id.btn_video_ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The name is trimmed, so a name of only spaces is refused like an empty one.
				String name = et_video_name.getText().toString().trim();
				if (TextUtils.isEmpty(videoPath) || TextUtils.isEmpty(name)) {
					IToastUtils.showMsg(getApplicationContext(), "请选择视频并填写名称");
					return;
				}
				Intent data = new Intent();
				data.putExtra("video_name", name);
				data.putExtra("video_path", videoPath);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is not checked. A null intent or URI is what makes a pick be ignored,
		// and any earlier path stays in place.
		if (requestCode == VIDEO_PICK && data != null) {
			Uri uri = data.getData();
			if (uri != null) {
				videoPath = IBitmapUtils.getPathFromUri(this, uri);
				tv_video_path.setText(videoPath);
			}
		}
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
