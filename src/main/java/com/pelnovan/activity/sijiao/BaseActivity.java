/*
 * Base class for these screens: it sets a default layout that subclasses replace, shows the title
 * bar's save button on request, and calls finish() when destroyed.
 */
package com.pelnovan.activity.sijiao;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.ab.activity.AbActivity;
import com.example.youti_jiaolian.R;
import com.pelnovan.course.ui.CourseInfoEditTitleBar;

/**
 * Activity的基类
 * 
 */
public class BaseActivity extends AbActivity {
	private CourseInfoEditTitleBar ciet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);

	}

	public RelativeLayout showFinish() {

		// Must be called after the subclass's setContentView, because it looks up the titlebar in
		// the current layout.
		RelativeLayout finish = (RelativeLayout) ((CourseInfoEditTitleBar) findViewById(R.id.titlebar)).findViewById(R.id.saveBtn);

		finish.setVisibility(View.VISIBLE);
		return finish;

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}

}
