/*
 * Dialog without a title that shows a message and plays a frame animation from the given resource
 * once it starts.
 */
package com.pelnovan.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.youti_jiaolian.R;

/**
 * 带帧动画的加载对话框
 */
public class CustomProgressDialog extends Dialog {

	private ImageView mImageView;

	public CustomProgressDialog(Context context, String msg, int animRes) {
		super(context);
		// Window features must be requested before setContentView, otherwise the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_progress_dialog);
		((TextView) findViewById(R.id.cpd_message)).setText(msg);
		mImageView = (ImageView) findViewById(R.id.cpd_anim);
		// animRes must be an animation-list drawable, because onStart casts the background to
		// AnimationDrawable.
		mImageView.setBackgroundResource(animRes);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 显示时开始播放动画
		((AnimationDrawable) mImageView.getBackground()).start();
	}
}
