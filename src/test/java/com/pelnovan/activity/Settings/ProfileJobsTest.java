/*
 * Robolectric jobs on the coach profile screens against the Backend. Each test signs in a fresh
 * coach, opens PersonInfoActivity and drives its rows, dialogs and child screens. It then reopens
 * the profile to see that changes came back from the server. Child activities are opened by hand
 * from the intents the app started, and their results are passed back with returnTo.
 */
package com.pelnovan.activity.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.youti_jiaolian.R;
import com.pelnovan.JobTest;
import com.pelnovan.activity.Settings.FastIndex.PositionMain;
import com.pelnovan.login.ProIndentifActivity;
import com.pelnovan.login.ZcIndentifActivity;
import com.pelnovan.utils.CropImageActivity;
import com.pelnovan.utils.MyPreference;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Callable;

/** Profile, head photo, signature, review progress; review state words; the text screens' rules. */
public class ProfileJobsTest extends JobTest {

	/** Opens the profile and waits until Setup/personal_list and Setup/audit have both answered. */
	private static PersonInfoActivity profile() throws Exception {
		final PersonInfoActivity p = open(PersonInfoActivity.class);
		waitFor("profile", new Callable<Boolean>() {
			public Boolean call() {
				// The two fields fill from separate replies, so checking only one could return
				// before the other request answered.
				return text(p, R.id.phone_text).length() > 0 && text(p, R.id.type_tv).length() > 0;
			}
		});
		return p;
	}

	@Test
	public void profileLoadsAndSavesOnTheFirstTap() throws Exception {
		String phone = signedInCoach(1);
		PersonInfoActivity p = profile();
		assertEquals(phone, text(p, R.id.phone_text));
		// A coach created with cert 1 starts as male here; choosing list item 0 below is expected
		// to switch it to female on reload.
		assertEquals("男", text(p, R.id.sex_text));

		click(p, R.id.sex_btn);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		click(p, R.id.techage_ll);
		AlertDialog age = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(age).getView()).setText("6");
		age.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		click(p, R.id.project_ll);
		Intent pick = waitForStart(PositionMain.class);
		PositionMain types = open(PositionMain.class, pick);
		ListView lv = (ListView) types.findViewById(R.id.lv_position);
		// The label at position 2 is read before clicking, so later checks compare against
		// whatever the list holds there.
		String type = (String) lv.getAdapter().getItem(2);
		lv.performItemClick(null, 2, 2);
		returnTo(p, pick, types);
		assertEquals(type, text(p, R.id.type_project));

		click(p, R.id.save);
		waitForToast("保存成功!");
		// One tap on save must both toast success and close the profile.
		assertTrue(p.isFinishing());

		p = profile();
		assertEquals("女", text(p, R.id.sex_text));
		assertEquals("6", text(p, R.id.teachage_tv));
		assertEquals(type, text(p, R.id.type_project));
	}

	@Test
	public void headPhotoFromTheCameraIsCroppedUploadedAndShown() throws Exception {
		signedInCoach(0);
		final PersonInfoActivity p = profile();
		assertEquals(null, ((ImageView) p.findViewById(R.id.head_img)).getDrawable());
		click(p, R.id.head_btn);
		ShadowDialog.getLatestDialog().findViewById(R.id.button_photo).performClick();
		Intent camera = shadowOf(app()).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The activity names the file it wants through EXTRA_OUTPUT. Writing a 300 by 200 PNG
		// there and answering RESULT_OK with no data intent plays the camera's part.
		png(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 300, 200);
		shadowOf(p).receiveResult(camera, Activity.RESULT_OK, null);

		Intent crop = waitForStart(CropImageActivity.class);
		CropImageActivity cropper = open(CropImageActivity.class, crop);
		Bitmap square = BitmapFactory.decodeFile(shadowOf(cropper).getResultIntent().getStringExtra("PATH"));
		// A centre crop of 300 by 200 keeps the shorter side, 200. Decoding at this size uses
		// sample 1, so the result is exactly 200 square.
		assertEquals(200, square.getWidth());
		assertEquals(200, square.getHeight());
		returnTo(p, crop, cropper);
		waitForToast("头像上传成功!");
		waitFor("new head shown", new Callable<Boolean>() {
			public Boolean call() {
				Drawable d = ((ImageView) p.findViewById(R.id.head_img)).getDrawable();
				// Waits for both the uploaded server path and a decoded bitmap in the view,
				// because the upload reply and the image load finish separately.
				return MyPreference.getInstance(app()).getHeadImgPath().contains("/Uploads/head/")
						&& d instanceof BitmapDrawable;
			}
		});
		String head = MyPreference.getInstance(app()).getHeadImgPath();
		// Clearing the local path and reopening shows that the profile fetches it again from the
		// server.
		MyPreference.getInstance(app()).setHeadImgPath("");
		profile();
		assertEquals(head, MyPreference.getInstance(app()).getHeadImgPath());
	}

	@Test
	public void signatureIsSavedAndShownAgain() throws Exception {
		signedInCoach(0);
		PersonInfoActivity p = profile();
		click(p, R.id.signature_ll);
		SignatureActivity s = open(SignatureActivity.class, waitForStart(SignatureActivity.class));
		type(s, R.id.edittext, "认真教好每一节课");
		click(s, R.id.save);
		waitForToast("保存成功!");
		assertTrue(s.isFinishing());

		// Same pattern: the signature must come back from the server, not from the preferences.
		MyPreference.getInstance(app()).setSIGNATURE("");
		profile();
		assertEquals("认真教好每一节课", text(open(SignatureActivity.class), R.id.edittext));
		assertEquals("已完成", text(profile(), R.id.singature_tv));
	}

	@Test
	public void progressRowOpensTheReviewProgress() throws Exception {
		backend.setAudit(signedInCoach(1), 1);
		// Emptied here so that its refill in the wait below shows the progress screen's
		// personal_list request has answered.
		MyPreference.getInstance(app()).setHeadImgPath("");
		click(profile(), R.id.progress_ll);
		final ProgressShenHe progress = open(ProgressShenHe.class, waitForStart(ProgressShenHe.class));
		assertEquals("当前审核进度", text(progress, R.id.title));
		waitFor("personal_list", new Callable<Boolean>() {
			public Boolean call() {
				return MyPreference.getInstance(app()).getHeadImgPath().length() > 0;
			}
		});
		assertEquals("通过", text(progress, R.id.type_status_tv));
		click(progress, R.id.type_progress_ll);
		waitForStart(ProIndentifActivity.class);
	}

	@Test
	public void reviewStatesShowTheirWordsAndRefusedOpensRecertification() throws Exception {
		// Each row holds cert, audit state, expected type label and expected progress word; the
		// rows with audit 2 expect the not-passed word.
		String[][] cases = { { "1", "0", "专业教练", "审核中" }, { "0", "1", "运动达人", "通过" },
				{ "0", "2", "运动达人", "未通过" }, { "1", "2", "专业教练", "未通过" } };
		for (String[] c : cases) {
			String phone = signedInCoach(Integer.parseInt(c[0]));
			backend.setAudit(phone, Integer.parseInt(c[1]));
			final PersonInfoActivity p = profile();
			waitFor("state " + c[3], new Callable<Boolean>() {
				public Boolean call() {
					return text(p, R.id.type_tv_progress).length() > 0;
				}
			});
			assertEquals(c[2], text(p, R.id.type_tv));
			assertEquals(c[3], text(p, R.id.type_tv_progress));
			click(p, R.id.progress_ll);
			// Audit 2 must open the recertification screen for the cert, ZcIndentifActivity for 0
			// and ProIndentifActivity for 1, pass the phone and close the profile. Other states
			// open ProgressShenHe.
			Class<? extends Activity> next = c[1].equals("2")
					? (c[0].equals("0") ? ZcIndentifActivity.class : ProIndentifActivity.class) : ProgressShenHe.class;
			Intent started = waitForStart(next);
			if (c[1].equals("2")) {
				assertEquals(phone, started.getStringExtra("phone"));
				assertTrue(p.isFinishing());
			}
		}
		// showedToast looks at every toast shown so far, so the refused rows' prompt is checked
		// once, after the loop.
		waitForToast("请重新提交您的资料，以便再次审核");
	}

	@Test
	public void textScreensRefuseEmptyAndStopAt120() throws Exception {
		signedInCoach(0);
		char[] full = new char[120];
		Arrays.fill(full, '好');
		Activity[] screens = { open(SignatureActivity.class), open(ProblemActivity.class) };
		int[][] ids = { { R.id.edittext, R.id.count }, { R.id.edittext1, R.id.count1 } };
		for (int i = 0; i < 2; i++) {
			EditText e = (EditText) screens[i].findViewById(ids[i][0]);
			e.setText(new String(full));
			// With 120 characters in place, the appended character must be dropped and the counter
			// must read 120 / 120.
			e.setSelection(120);
			e.append("了");
			assertEquals(new String(full), e.getText().toString());
			assertEquals("120 / 120", text(screens[i], ids[i][1]));
			e.setText("");
			// Saving empty text: the signature screen must refuse with its prompt, while the
			// problem screen is expected to report a failed save with status code 0.
			click(screens[i], R.id.save);
		}
		waitForToast("请填写好您的签名再提交吧");
		waitForToast("保存失败！状态码：0");
	}
}
