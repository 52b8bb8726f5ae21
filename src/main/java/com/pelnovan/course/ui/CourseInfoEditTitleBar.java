/*
 * Title bar view that inflates its own layout and wires the back arrow to close the hosting
 * activity.
 */
package com.pelnovan.course.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.example.youti_jiaolian.R;

/**
 * 标题栏：返回箭头、标题和默认隐藏的保存按钮
 */
public class CourseInfoEditTitleBar extends RelativeLayout {

	public CourseInfoEditTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attaching the inflated views to this layout makes their ids findable through this view,
		// such as back here and title in callers.
		LayoutInflater.from(context).inflate(R.layout.course_info_edit_titlebar, this, true);
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// When the view was built with a context that is not an Activity, the back arrow
				// does nothing.
				if (getContext() instanceof Activity) {
					((Activity) getContext()).finish();
				}
			}
		});
	}
}
