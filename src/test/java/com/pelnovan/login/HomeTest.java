/*
 * Seeds a signed-in coach with one paid order and one finished lesson, then checks that the main
 * screen lists both and that its tabs and buttons lead on. The texts helper gathers every TextView
 * string in the window, and the test polls it until the status labels appear.
 */
package com.pelnovan.login;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.youti_jiaolian.R;
import com.pelnovan.JobTest;
import com.pelnovan.MainActivity;
import com.pelnovan.activity.Settings.SettingActivity;
import com.pelnovan.activity.sijiao.MyCourseActivity;
import com.pelnovan.earn.EarnActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** The home screen. */
public class HomeTest extends JobTest {

	/**
	 * Walks the view tree depth first. Buttons are TextViews too, so their labels are collected as
	 * well.
	 */
	private static void texts(View v, List<String> into) {
		if (v instanceof TextView) {
			into.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), into);
			}
		}
	}

	@Test
	public void homeShowsOrdersAndLessonsAndOpensCourseIncomeAndSettings() throws Exception {
		String phone = signedInCoach(1);
		String order = backend.addOrder(phone, backend.addStudent("李雷", "13700000001", null), 200, 10, 10, 1, 1);
		backend.addLesson(order, "2024-05-01 09:00", "2024-05-01 11:00", 2, 2);
		final MainActivity m = open(MainActivity.class);
		final List<String> seen = new ArrayList<String>();
		waitFor("order and lesson rows", new Callable<Boolean>() {
			public Boolean call() {
				// The list is cleared on each poll; without that, repeated polls would pile up
				// duplicates and break the count of two rows.
				seen.clear();
				texts(m.getWindow().getDecorView(), seen);
				return seen.contains("已支付") && seen.contains("已结束");
			}
		});
		// the student's order row and lesson row
		assertEquals(2, Collections.frequency(seen, "李雷"));

		click(m, R.id.tab_lesson);
		// The lesson tab moves the pager to page index 1.
		assertEquals(1, ((ViewPager) m.findViewById(R.id.view_pager_main)).getCurrentItem());
		click(m, R.id.btn_my_course);
		waitForStart(MyCourseActivity.class);
		click(m, R.id.btn_earn);
		waitForStart(EarnActivity.class);
		click(m, R.id.btn_setting);
		waitForStart(SettingActivity.class);
	}
}
