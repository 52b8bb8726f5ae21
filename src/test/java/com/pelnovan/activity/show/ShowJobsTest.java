/*
 * Tests that teaching-style text with photos and a photo set are saved and shown again when
 * reached from the My course screen. A helper reaches either screen and can first wait until the
 * course screen has marked a row done. Another helper adds a photo the way a user does: the add
 * button, a camera or album choice, a faked result, then the crop screen. Photos are counted as
 * image views in the photo strip that hold a drawable.
 */
package com.pelnovan.activity.show;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.youti_jiaolian.R;
import com.pelnovan.JobTest;
import com.pelnovan.activity.sijiao.MyCourseActivity;
import com.pelnovan.utils.CropImageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.concurrent.Callable;

/** Teaching style (IssuePhotoActivity1) and photos (IssuePhotoActivity2), from My course. */
public class ShowJobsTest extends JobTest {

	/** Clicks the row id of My course once allcontent has marked mark done; returns what it starts. */
	private static Intent fromCourse(int id, final int mark) throws Exception {
		final MyCourseActivity c = open(MyCourseActivity.class);
		// A mark of 0 clicks at once; otherwise the click waits until the course data loaded and
		// the label reads done, so the started intent carries saved data.
		if (mark != 0) {
			waitFor("mark", new Callable<Boolean>() {
				public Boolean call() {
					return text(c, mark).equals("已完成");
				}
			});
		}
		click(c, id);
		return shadowOf(app()).getNextStartedActivity();
	}

	/** Adds one photo through the add button: camera (0) or album (1), then the crop screen. */
	private static void addPhoto(Activity a, int way) throws Exception {
		click(a, R.id.btn_add_photo);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(way);
		// The camera or album intent started by the chosen dialog item.
		Intent pick = shadowOf(app()).getNextStartedActivity();
		// The camera writes to a fixed file in external storage and returns no data, while the
		// album returns the file's URI, so the two ways place and report the file differently.
		File photo = new File(way == 0 ? Environment.getExternalStorageDirectory() : app().getCacheDir(),
				way == 0 ? "temp.jpg" : "album.png");
		png(photo, 160, 240);
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, way == 0 ? null : new Intent().setData(Uri.fromFile(photo)));
		Intent crop = waitForStart(CropImageActivity.class);
		// The crop screen's result is handed back to the photo screen, which then shows the
		// cropped picture.
		returnTo(a, crop, open(CropImageActivity.class, crop));
	}

	/** The photos the screen shows (pictures loaded or added). */
	private static int photos(Activity a) {
		LinearLayout ll = (LinearLayout) a.findViewById(R.id.ll_photos);
		int n = 0;
		for (int i = 0; i < ll.getChildCount(); i++) {
			// Image views without a drawable are not counted, so the total is only the pictures
			// loaded or added.
			n += ((ImageView) ll.getChildAt(i)).getDrawable() != null ? 1 : 0;
		}
		return n;
	}

	/**
	 * Photos load asynchronously when the screen is reopened, so the count is polled until it
	 * equals n.
	 */
	private static void shows(final Activity a, final int n) throws Exception {
		waitFor(n + " photos", new Callable<Boolean>() {
			public Boolean call() {
				return photos(a) == n;
			}
		});
	}

	@Test
	public void teachingStyleTextAndPhotoAreSavedAndShownAgain() throws Exception {
		signedInCoach(1);
		// The first visit does not wait for a mark, since the row has not been saved yet.
		IssuePhotoActivity1 s = open(IssuePhotoActivity1.class, fromCourse(R.id.coach_content, 0));
		type(s, R.id.et_content_dec, "耐心细致，因材施教");
		addPhoto(s, 1);
		assertEquals(1, photos(s));
		click(s, R.id.saveBtn);
		waitForToast("保存成功!");

		Intent again = fromCourse(R.id.coach_content, R.id.content_teach_tv);
		// The reopened screen gets saved image URLs through its intent, one per photo saved.
		assertEquals(1, again.getStringArrayExtra("img_url_lists").length);
		s = open(IssuePhotoActivity1.class, again);
		assertEquals("耐心细致，因材施教", text(s, R.id.et_content_dec));
		shows(s, 1);
	}

	@Test
	public void photosAreUploadedAndShownAgain() throws Exception {
		signedInCoach(1);
		IssuePhotoActivity2 p = open(IssuePhotoActivity2.class, fromCourse(R.id.layout_upload_photo, 0));
		// One photo by camera and one from the album, so the saved set should hold two.
		addPhoto(p, 0);
		addPhoto(p, 1);
		click(p, R.id.saveBtn);
		waitForToast("保存成功!");

		Intent again = fromCourse(R.id.layout_upload_photo, R.id.upload_photo);
		assertEquals(2, again.getStringArrayExtra("img_url_uploadphotos").length);
		shows(open(IssuePhotoActivity2.class, again), 2);
	}
}
