/*
 * Tests each part of the My course screen, saving a value on the screen a row opens and finding it
 * again. A reopened screen or the course screen then shows the saved value, and the course screen
 * marks the row done. Data comes from the backend asynchronously, so helpers wait for the course
 * screen's labels, for a screen's loading dialog to come and go, or for an activity to finish.
 * Rows of the discount and experience lists are slid open with real touch events to reach their
 * delete button.
 */
package com.pelnovan.activity.sijiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.youti_jiaolian.R;
import com.example.youti_jiaolian.course.ui.CoachListDialogAdrSelecter;
import com.pelnovan.JobTest;
import com.pelnovan.bean.DiscountHours;
import com.pelnovan.video.VideoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.Callable;

/** My course: overview and service area, levels, price, discount packs, experience, result, video, plan. */
public class CourseJobsTest extends JobTest {

	/**
	 * The done/not-done labels of the course screen's eight parts; a new coach has every one
	 * reading not done.
	 */
	private static final int[] MARKS = { R.id.content_teach_tv, R.id.type_teach, R.id.tv_single_price,
			R.id.tv_saving_pack, R.id.exp_tv, R.id.result_teach_tv, R.id.upload_video, R.id.upload_photo };

	/** My course once Privateteach/allcontent has put up the text of the row id. */
	private static MyCourseActivity course(final int id, final String shown) throws Exception {
		// The label is polled until it reads shown, because the course data loads asynchronously
		// after the screen opens.
		final MyCourseActivity c = open(MyCourseActivity.class);
		waitFor(shown, new Callable<Boolean>() {
			public Boolean call() {
				return text(c, id).equals(shown);
			}
		});
		return c;
	}

	/** The screen that the row id of My course opens, once allcontent has marked the row mark done (0: at once). */
	private static <T extends Activity> T fromCourse(int id, Class<T> cls, int mark) throws Exception {
		// Clicks the row then opens the activity from the intent it started, so the screen gets
		// the extras the course screen passed.
		click(mark == 0 ? open(MyCourseActivity.class) : course(mark, "已完成"), id);
		return open(cls, waitForStart(cls));
	}

	/** Opens cls and waits until its loading dialog has come and gone. */
	private static <T extends Activity> T loaded(Class<T> cls) throws Exception {
		// Shown dialogs are counted before opening, so only a dialog shown after this point
		// satisfies the wait; a screen that never shows one never passes it.
		final int before = ShadowDialog.getShownDialogs().size();
		T a = open(cls);
		waitFor("load of " + cls.getSimpleName(), new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getShownDialogs().size() > before && !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		return a;
	}

	/** Slides the first row open with a finger moving left, as a user does; returns the row. */
	private static SlideView slideOpen(final ListView lv) throws Exception {
		// Touch handling needs laid-out rows with real height, so the first row must be measured
		// before the gesture starts.
		waitFor("rows", new Callable<Boolean>() {
			public Boolean call() {
				return lv.getChildCount() > 0 && lv.getChildAt(0).getHeight() > 0;
			}
		});
		SlideView row = (SlideView) lv.getChildAt(0);
		long t = SystemClock.uptimeMillis();
		float y = row.getHeight() / 2f;
		// The finger goes down near the right edge and moves left to x = 20, 20 ms apart; index 4
		// reuses xs[3], so the up event is at x = 20 too.
		int[] xs = { lv.getWidth() - 10, lv.getWidth() - 60, lv.getWidth() / 2, 20 };
		for (int i = 0; i < xs.length + 1; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent e = MotionEvent.obtain(t, t + i * 20, action, xs[Math.min(i, xs.length - 1)], y, 0);
			lv.dispatchTouchEvent(e);
			e.recycle();
		}
		View holder = row.findViewById(R.id.holder);
		assertTrue(holder.getWidth() > 0);
		// Fully open means the row is scrolled left by exactly the width of the hidden holder.
		assertEquals(holder.getWidth(), row.getScrollX());
		return row;
	}

	/** Which of the four levels show as chosen. */
	private static String levels(TypeContentActivity t) {
		int[] ids = { R.id.iv_base, R.id.iv_middle, R.id.iv_adv, R.id.iv_pro };
		boolean[] on = new boolean[4];
		for (int i = 0; i < 4; i++) {
			// A level counts as chosen when its image was created from the selected drawable; the
			// result reads like "[true, false, false, true]".
			on[i] = shadowOf(((ImageView) t.findViewById(ids[i])).getDrawable()).getCreatedFromResId() == R.drawable.coach_type_select_h;
		}
		return Arrays.toString(on);
	}

	@Test
	public void overviewStartsUnfilledAndServiceAreaIsChosen() throws Exception {
		signedInCoach(1);
		MyCourseActivity c = open(MyCourseActivity.class);
		click(c, R.id.layout_area);
		Intent pick = waitForStart(CoachListDialogAdrSelecter.class);
		CoachListDialogAdrSelecter a = open(CoachListDialogAdrSelecter.class, pick);
		ListView lv = (ListView) a.findViewById(R.id.lv_adr);
		// Items are tapped in the order 2, 0, 1, one per list level, producing the province, city
		// and district shown.
		for (int i : new int[] { 2, 0, 1 }) {
			lv.performItemClick(null, i, i);
		}
		// Returning the picker's result to the course screen fills the area and saves it, which
		// the later toast confirms.
		returnTo(c, pick, a);
		assertEquals("广东省-广州市-天河区", text(c, R.id.scope));
		waitForToast("保存成功!");

		// A fresh course screen must show the saved area while all eight part labels still read
		// not done.
		c = course(R.id.scope, "广东省-广州市-天河区");
		for (int id : MARKS) {
			assertEquals("未完成", text(c, id));
		}
	}

	@Test
	public void levelsAreSavedAndShownAgain() throws Exception {
		signedInCoach(1);
		click(open(MyCourseActivity.class), R.id.layout_type);
		waitForStart(TypeContentActivity.class);
		TypeContentActivity t = loaded(TypeContentActivity.class);
		// Base and pro are tapped, so the flags are the first and fourth: [true, false, false,
		// true].
		click(t, R.id.rl_base);
		click(t, R.id.rl_pro);
		click(t, R.id.save);
		waitForToast("保存成功!");
		assertTrue(t.isFinishing());
		// Reloading shows the saved levels, and then the course screen marks the level part done.
		assertEquals("[true, false, false, true]", levels(loaded(TypeContentActivity.class)));
		course(R.id.type_teach, "已完成");
	}

	@Test
	public void levelFlagsFollowTheTapsAndEachCoach() throws Exception {
		signedInCoach(1);
		TypeContentActivity t = loaded(TypeContentActivity.class);
		click(t, R.id.rl_middle);
		click(t, R.id.rl_adv);
		// A second tap on advanced unselects it, leaving middle as the only chosen level.
		click(t, R.id.rl_adv);
		click(t, R.id.save);
		waitForToast("保存成功!");
		t = loaded(TypeContentActivity.class);
		assertEquals("[false, true, false, false]", levels(t));
		// the flags of the coach before are cleared on loading
		signedInCoach(0);
		assertEquals("[false, false, false, false]", levels(loaded(TypeContentActivity.class)));
	}

	@Test
	public void priceIsSavedAndShownAgain() throws Exception {
		signedInCoach(1);
		PriceActivity p = fromCourse(R.id.layout_price, PriceActivity.class, 0);
		type(p, R.id.et_price_coach, "200");
		type(p, R.id.et_price_stu, "180");
		type(p, R.id.et_price_third, "150");
		click(p, R.id.saveBtn);
		waitForToast("保存成功!");
		assertTrue(p.isFinishing());
		// The second visit waits for the price label to read done, so the screen opens with the
		// saved prices.
		p = fromCourse(R.id.layout_price, PriceActivity.class, R.id.tv_single_price);
		assertEquals("180", text(p, R.id.et_price_stu));
	}

	@Test
	public void discountPacksAreAddedEditedSlidOpenAndDeleted() throws Exception {
		signedInCoach(1);
		SavingActivity s = fromCourse(R.id.layout_saving, SavingActivity.class, 0);
		// A coach without packs gets a toast asking for one, with the backend's count of 0.
		waitForToast("请赶快添加一个优惠包吧！0");
		click(s, R.id.btn_saving_add);
		SettingSavingActivity add = open(SettingSavingActivity.class, waitForStart(SettingSavingActivity.class));
		type(add, R.id.et_saving_introduce, "十节课九折");
		// A broken endpoint makes the save fail with the 500 status, and the add screen must stay
		// open for another try.
		backend.setBroken("Privateteach/setclass", true);
		click(add, R.id.saveBtn);
		waitForToast("提交失败！状态码：500");
		assertFalse(add.isFinishing());
		backend.setBroken("Privateteach/setclass", false);
		click(add, R.id.saveBtn);
		waitForToast("保存成功");
		assertTrue(add.isFinishing());

		s = loaded(SavingActivity.class);
		ListView lv = (ListView) s.findViewById(R.id.lv_saving);
		assertEquals("十节课九折", ((DiscountHours) lv.getAdapter().getItem(0)).getYouhui_desc());
		lv.performItemClick(null, 0, 0);
		SettingSavingActivity edit = open(SettingSavingActivity.class, waitForStart(SettingSavingActivity.class));
		// The pack was added without hours typed, yet the test expects the edit screen to show 10
		// before changing it to 20.
		assertEquals("10", text(edit, R.id.et_saving_hours));
		type(edit, R.id.et_saving_hours, "20");
		click(edit, R.id.saveBtn);
		// The edit gives no toast checked here, so its finishing is the sign the save went
		// through.
		waitFor("edit saved", finishing(edit));
		course(R.id.tv_saving_pack, "已完成");

		s = loaded(SavingActivity.class);
		lv = (ListView) s.findViewById(R.id.lv_saving);
		// Deleting needs the row slid open, because the delete holder sits hidden to the right of
		// the row.
		SlideView row = slideOpen(lv);
		assertEquals("20", ((TextView) row.findViewById(R.id.tv_save_hours)).getText().toString());
		row.findViewById(R.id.holder).performClick();
		waitForToast("删除成功！");
		// The adapter drops the deleted row, and a reload shows the empty-list view.
		assertEquals(0, lv.getAdapter().getCount());
		assertEquals(View.VISIBLE, loaded(SavingActivity.class).findViewById(R.id.tv_gone).getVisibility());
	}

	/**
	 * Wraps isFinishing for waitFor, used where a save's only sign is the screen closing.
	 */
	private static Callable<Boolean> finishing(final Activity a) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		};
	}

	@Test
	public void experiencesAreAddedEditedAndDeleted() throws Exception {
		signedInCoach(1);
		ExperienceActivity e = fromCourse(R.id.layout_experence, ExperienceActivity.class, 0);
		waitForToast("请赶快您的经历吧！0");
		click(e, R.id.add_experience);
		AddExperienceActivity add = open(AddExperienceActivity.class, waitForStart(AddExperienceActivity.class));
		int[] dates = { R.id.start_time_experience, R.id.end_time_experience };
		// Start then end date: year 2012 + i, zero-based month 8 so the label shows 09, each
		// confirmed through the picker's positive button.
		for (int i = 0; i < 2; i++) {
			click(add, dates[i]);
			DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
			d.updateDate(2012 + i, 8, 1);
			d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Idling the main looper runs the date callback before the next picker is opened.
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Dates are shown in year-month-day form with two-digit month and day.
		assertEquals("2013年09月01日", text(add, R.id.end_time_experience));
		type(add, R.id.et_add_experience, "省队游泳教练");
		click(add, R.id.saveBtn);
		waitForToast("保存成功!");

		ListView lv = (ListView) loaded(ExperienceActivity.class).findViewById(R.id.lv_experience);
		lv.performItemClick(null, 0, 0);
		AddExperienceActivity edit = open(AddExperienceActivity.class, waitForStart(AddExperienceActivity.class));
		// Tapping a row opens the same add screen filled with that experience's saved dates.
		assertEquals("2012年09月01日", text(edit, R.id.start_time_experience));
		type(edit, R.id.et_add_experience, "国家队游泳教练");
		click(edit, R.id.saveBtn);
		waitFor("edit saved", finishing(edit));
		course(R.id.exp_tv, "已完成");

		lv = (ListView) loaded(ExperienceActivity.class).findViewById(R.id.lv_experience);
		SlideView row = slideOpen(lv);
		assertEquals("国家队游泳教练", ((TextView) row.findViewById(R.id.tv_desc)).getText().toString());
		row.findViewById(R.id.holder).performClick();
		waitForToast("删除成功！");
		assertEquals(0, lv.getAdapter().getCount());
	}

	@Test
	public void teachingResultIsSavedAndShownAgain() throws Exception {
		signedInCoach(1);
		TeachResultActivity r = fromCourse(R.id.layout_teach_result, TeachResultActivity.class, 0);
		// The ampersand checks that the text survives the save and comes back unchanged.
		type(r, R.id.et_teachreslut, "学员获市赛冠军 & 亚军");
		click(r, R.id.saveBtn);
		waitForToast("保存成功！");
		r = fromCourse(R.id.layout_teach_result, TeachResultActivity.class, R.id.result_teach_tv);
		assertEquals("学员获市赛冠军 & 亚军", text(r, R.id.et_teachreslut));
	}

	@Test
	public void videoIsChosenThumbnailedAndUploadedWithProgress() throws Exception {
		signedInCoach(1);
		UploadVideoActivity u = fromCourse(R.id.layout_upload_video, UploadVideoActivity.class, 0);
		click(u, R.id.btn_upload);
		Intent choose = waitForStart(VideoActivity.class);
		VideoActivity v = open(VideoActivity.class, choose);
		click(v, R.id.btn_video_ok);
		// Confirming before choosing a file and naming it is refused with a toast.
		waitForToast("请选择视频并填写名称");

		// A 300 KiB file of zeros; its size matters only as a body to upload.
		File video = new File(app().getCacheDir(), "lesson.mp4");
		FileOutputStream out = new FileOutputStream(video);
		out.write(new byte[300 * 1024]);
		out.close();
		// what the device's decoder would read from the file
		ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
		ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
		ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
		// The frame is registered at 1,000,000 µs, one second into the 2000 ms clip, at the 320 ×
		// 240 size given as metadata.
		ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1000000, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));

		click(v, R.id.btn_choose_video);
		Intent pick = shadowOf(app()).getNextStartedActivity();
		// The picker result carries a file URI, and the screen shows its path.
		shadowOf(v).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
		assertEquals(video.getPath(), text(v, R.id.tv_video_path));
		type(v, R.id.et_video_name, "蝶泳分解");
		click(v, R.id.btn_video_ok);
		// The video screen's result goes back to the upload screen, which uploads it, finishes,
		// and leaves the progress dialog at 100.
		returnTo(u, choose, v);
		waitForToast("上传视频文件成功!");
		assertTrue(u.isFinishing());
		assertEquals(100, ((ProgressDialog) ShadowDialog.getLatestDialog()).getProgress());
		course(R.id.upload_video, "已完成");
	}

	/** A file the decoder reads no picture from is uploaded without a thumbnail. */
	@Test
	public void videoWithoutThumbnailIsStillUploaded() throws Exception {
		signedInCoach(1);
		UploadVideoActivity u = open(UploadVideoActivity.class);
		click(u, R.id.btn_upload);
		File clip = new File(app().getCacheDir(), "clip.mp4");
		FileOutputStream out = new FileOutputStream(clip);
		out.write(new byte[1024]);
		out.close();
		// The result is handed in directly with name and path extras, bypassing the video screen
		// and registering no metadata, so no thumbnail can be made.
		shadowOf(u).receiveResult(waitForStart(VideoActivity.class), Activity.RESULT_OK,
				new Intent().putExtra("video_name", "无缩略图").putExtra("video_path", clip.getPath()));
		waitForToast("上传视频文件成功!");
		assertTrue(u.isFinishing());
	}

	@Test
	public void weekPlanShowsEachHour() throws Exception {
		String phone = signedInCoach(1);
		// Hour 9 bookable with kind 0 and hour 14 not bookable with kind 1; rows are expected in
		// hour order.
		backend.setPlanHour(phone, 9, true, 0);
		backend.setPlanHour(phone, 14, false, 1);
		final ListView lv = (ListView) fromCourse(R.id.layout_plan, PlanWeekActivity.class, 0).findViewById(R.id.lv_plan_week);
		// The adapter is set only once the plan has loaded, so its presence is the wait condition.
		waitFor("plan", new Callable<Boolean>() {
			public Boolean call() {
				return lv.getAdapter() != null;
			}
		});
		// Each row joins the hour, the booking state and the price kind with four spaces: kind 0
		// reads half price, kind 1 discount.
		assertEquals("9:00    可预约    半价", lv.getAdapter().getItem(0));
		assertEquals("14:00    不可预约    折扣", lv.getAdapter().getItem(1));
	}

	@Test
	public void emptyFieldsAreRefused() throws Exception {
		signedInCoach(1);
		// An empty extras bundle opens the price screen with no saved prices, so every field is
		// blank.
		Intent prices = new Intent().putExtras(new Bundle());
		click(open(PriceActivity.class, prices), R.id.saveBtn);
		waitForToast("请认真填写完整再提交!谢谢。");
		SettingSavingActivity pack = open(SettingSavingActivity.class);
		click(pack, R.id.saveBtn);
		waitForToast("请您将优惠包信息填写完整再提交！");
		AddExperienceActivity exp = open(AddExperienceActivity.class);
		// Only the text is filled and the dates are left empty, which is enough to be refused.
		type(exp, R.id.et_add_experience, "只有内容");
		click(exp, R.id.saveBtn);
		waitForToast("请将信息填写完整再提交!");
		// None of the refused screens may close.
		assertTrue(!pack.isFinishing() && !exp.isFinishing());
	}
}
