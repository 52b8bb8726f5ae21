package com.pelnovan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.example.youti_jiaolian.R;
import com.umeng.analytics.MobclickAgent;
import com.pelnovan.activity.Settings.SettingActivity;
import com.pelnovan.activity.order.CurrentOrderFragment;
import com.pelnovan.activity.order.OrderLessonFragment;
import com.pelnovan.activity.sijiao.MyCourseActivity;
import com.pelnovan.course.ui.CourseInfoEditTitleBar;
import com.pelnovan.earn.EarnActivity;

import java.util.ArrayList;

/**
 * 首页：订单和课时两页，底部进入我的课程、我的收入和设置
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

	private ViewPager view_pager_main;
	ArrayList<Fragment> list = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		CourseInfoEditTitleBar titlebar = (CourseInfoEditTitleBar) findViewById(R.id.titlebar);
		((TextView) titlebar.findViewById(R.id.title)).setText("优体教练");

		list.add(new CurrentOrderFragment());
		list.add(new OrderLessonFragment());
		view_pager_main = (ViewPager) findViewById(R.id.view_pager_main);
		view_pager_main.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));

		findViewById(R.id.tab_order).setOnClickListener(this);
		findViewById(R.id.tab_lesson).setOnClickListener(this);
		findViewById(R.id.btn_my_course).setOnClickListener(this);
		findViewById(R.id.btn_earn).setOnClickListener(this);
		findViewById(R.id.btn_setting).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_order:
			view_pager_main.setCurrentItem(0);
			break;
		case R.id.tab_lesson:
			view_pager_main.setCurrentItem(1);
			break;
		case R.id.btn_my_course:
			startActivity(new Intent(this, MyCourseActivity.class));
			break;
		case R.id.btn_earn:
			startActivity(new Intent(this, EarnActivity.class));
			break;
		case R.id.btn_setting:
			startActivity(new Intent(this, SettingActivity.class));
			break;
		}
	}

	class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}

		@Override
		public int getCount() {
			return list.size();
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
