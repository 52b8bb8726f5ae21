/*
 * Shows the system messages screen: a ViewPager whose single page is a ChatXitongHistoryFragment,
 * supplied through an adapter that reads the list field. The title bar's save action is hidden.
 */
package com.pelnovan.activity.Settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.chat.activity.ChatXitongHistoryFragment;
import com.example.youti_jiaolian.R;
import com.umeng.analytics.MobclickAgent;
import com.pelnovan.course.ui.CourseInfoEditTitleBar;

import java.util.ArrayList;

public class SystemInfoActivity extends FragmentActivity {
	
	/**
	 * The same name goes to onPageStart and onPageEnd, so MobclickAgent can match the two calls to
	 * one page.
	 */
	public final String mPageName = "SystemInfoActivity";
	private ViewPager view_pager_system;
	private ChatXitongHistoryFragment fragment;
	ArrayList<Fragment> list = new ArrayList<Fragment>();

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_info);

		CourseInfoEditTitleBar titlebar = (CourseInfoEditTitleBar) findViewById(R.id.titlebar);
		((TextView) titlebar.findViewById(R.id.title)).setText("系统消息");
		titlebar.findViewById(R.id.save).setVisibility(View.GONE);

		view_pager_system = (ViewPager) findViewById(R.id.view_pager_system);
		fragment = new ChatXitongHistoryFragment();
		// The adapter reads list on demand, so list must be filled before setAdapter; here the
		// pager gets exactly one page.
		list.add(fragment);

		view_pager_system.setAdapter(new MyPagerAdapter(
				getSupportFragmentManager()));

	}

	/**
	 * Positions map straight to list indexes, so getCount and getItem stay in step with whatever
	 * list holds.
	 */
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
}
