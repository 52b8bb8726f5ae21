/*
 * Walks registration after phone verification. From RegistTypeActivity, a professional coach (type
 * "1") needs a sport type from PositionMain and a qualification photo, and a sport talent (type
 * "0") needs a sport type, years and match results. Both paths finish on SuccessRegistActivtiy,
 * which must leave the account stored in MyPreference. Child screens are chained the same way
 * throughout: open the child from the intent that was started, act on it, then let returnTo
 * deliver its result to the calling screen. After each submission the test reads what backend
 * stored.
 */
package com.pelnovan.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;

import com.example.youti_jiaolian.R;
import com.pelnovan.JobTest;
import com.pelnovan.MainActivity;
import com.pelnovan.activity.Settings.FastIndex.PositionMain;
import com.pelnovan.utils.CropImageActivity;
import com.pelnovan.utils.MD5Encoder;
import com.pelnovan.utils.MyPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Register type, professional coach, sport talent, ID card, sport type, registered. */
public class CertifyTest extends JobTest {

	/** RegistTypeActivity as VerificationActivity leaves it for a verified phone. */
	private static RegistTypeActivity registType(String phone) throws Exception {
		// The coach exists in backend before the registration screens run. The extras match what
		// RegistTypeActivity is given after verification: phone, hashed password and an empty
		// invite code.
		backend.addCoach(phone, "secret1", 0);
		return open(RegistTypeActivity.class, new Intent().putExtra("phone", phone)
				.putExtra("psw", MD5Encoder.encode("secret1")).putExtra("invite_code", ""));
	}

	/** Opens PositionMain from the caller's row, picks the fourth type and returns its name. */
	private static String chooseSport(Activity caller, int row) throws Exception {
		click(caller, row);
		Intent started = waitForStart(PositionMain.class);
		PositionMain p = open(PositionMain.class, started);
		ListView list = (ListView) p.findViewById(R.id.lv_position);
		// Position 3 is the fourth type. Its name is read back from the list afterwards, so the
		// test does not depend on the list's contents.
		list.performItemClick(null, 3, 3);
		returnTo(caller, started, p);
		return (String) list.getItemAtPosition(3);
	}

	/** Takes a photo with the camera or from the album in the screen's open choice dialog, and crops it. */
	private static void pickPhoto(Activity screen, boolean camera) throws Exception {
		// The camera branch expects its photo at temp.jpg in external storage, so a 64x48 PNG is
		// written there and the result carries no data. The album branch passes a 48x64 PNG from
		// the cache directory as the result's data Uri.
		ShadowDialog.getLatestDialog().findViewById(camera ? R.id.button_photo : R.id.button_album).performClick();
		Intent asked = shadowOf(app()).getNextStartedActivity();
		if (camera) {
			png(new File(Environment.getExternalStorageDirectory(), "temp.jpg"), 64, 48);
			shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, null);
		} else {
			File photo = png(new File(app().getCacheDir(), "album.png"), 48, 64);
			shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		}
		// Either source leads the screen to start CropImageActivity, whose result is then returned
		// to that screen.
		Intent crop = waitForStart(CropImageActivity.class);
		returnTo(screen, crop, open(CropImageActivity.class, crop));
	}

	private static void startAppFromSuccess(String phone) throws Exception {
		SuccessRegistActivtiy s = open(SuccessRegistActivtiy.class, waitForStart(SuccessRegistActivtiy.class));
		assertEquals(phone, text(s, R.id.textView3));
		MyPreference pref = MyPreference.getInstance(app());
		assertEquals(phone, pref.getTelNumber());
		assertEquals(MD5Encoder.encode("secret1"), pref.getPassword());
		// After success, preferences must hold the phone, the MD5 of the password and the
		// backend's id for this coach.
		assertEquals(backend.coachId(phone), pref.getUserId());
		click(s, R.id.btn_startApp);
		waitForStart(MainActivity.class);
	}

	@Test
	public void professionalCoachSendsTypeAndQualificationPhoto() throws Exception {
		String phone = newPhone();
		click(registType(phone), R.id.ll_pro);
		Intent started = waitForStart(ProIndentifActivity.class);
		assertEquals("1", started.getStringExtra("type"));
		ProIndentifActivity pro = open(ProIndentifActivity.class, started);
		String sport = chooseSport(pro, R.id.ll_type);
		assertEquals(sport, text(pro, R.id.tv_type_pro));

		click(pro, R.id.ll_status);
		Intent asked = waitForStart(CoachQualific.class);
		CoachQualific q = open(CoachQualific.class, asked);
		click(q, R.id.ll_uploadCoa_verfic);
		pickPhoto(q, false);
		click(q, R.id.btn_post_pro);
		returnTo(pro, asked, q);
		// The status row reads as done only after CoachQualific has returned its result.
		assertEquals("已完成", text(pro, R.id.tv_pro_zige));

		click(pro, R.id.btn_next_proindentif);
		waitForToast("提交成功!");
		startAppFromSuccess(phone);
		assertEquals("1", backend.field(phone, "cert"));
		assertEquals(sport, backend.field(phone, "project_type"));
		// The uploaded qualification is stored on backend under the /Uploads/qua/ path.
		assertTrue(backend.field(phone, "coach_qua").startsWith("/Uploads/qua/"));
	}

	@Test
	public void sportTalentSendsTypeYearsAndMatchResults() throws Exception {
		String phone = newPhone();
		click(registType(phone), R.id.ll_zc);
		Intent started = waitForStart(ZcIndentifActivity.class);
		assertEquals("0", started.getStringExtra("type"));
		ZcIndentifActivity zc = open(ZcIndentifActivity.class, started);
		String sport = chooseSport(zc, R.id.ll_type_zc);
		assertEquals(sport, text(zc, R.id.tv_type_zc));
		type(zc, R.id.et_year_zc, "8年");
		click(zc, R.id.btn_next_zc);
		// Years alone are refused while the match results are still missing.
		assertEquals("请将信息填写完整！", ShadowToast.getTextOfLatestToast());

		click(zc, R.id.ll_score_zc);
		Intent asked = waitForStart(SportScore.class);
		SportScore score = open(SportScore.class, asked);
		type(score, R.id.edittext_zc, "2015年市马拉松第三名");
		click(score, R.id.save);
		returnTo(zc, asked, score);
		assertEquals("已完成", text(zc, R.id.tv_zc_progr));
		// backing out of the picker leaves no type
		click(zc, R.id.ll_type_zc);
		// After the cancelled result, submission is refused again, so the type must be picked a
		// second time before submitting succeeds.
		shadowOf(zc).receiveResult(waitForStart(PositionMain.class), Activity.RESULT_CANCELED, null);
		click(zc, R.id.btn_next_zc);
		assertEquals("请将信息填写完整！", ShadowToast.getTextOfLatestToast());
		chooseSport(zc, R.id.ll_type_zc);

		click(zc, R.id.btn_next_zc);
		waitForToast("提交成功！");
		startAppFromSuccess(phone);
		assertEquals("0", backend.field(phone, "cert"));
		assertEquals(sport, backend.field(phone, "project_type"));
		// The typed "8年" is stored as just "8".
		assertEquals("8", backend.field(phone, "teach_age"));
		assertEquals("2015年市马拉松第三名", backend.field(phone, "coach_score"));
	}

	@Test
	public void idCardNeedsTwoPhotosANameAndAn18DigitNumberThenMarksProgress() throws Exception {
		String phone = newPhone();
		backend.addCoach(phone, "secret1", 1);
		// Built with a controller instead of open so that it can later be paused and resumed in
		// place.
		ActivityController<ProIndentifActivity> pro = Robolectric.buildActivity(ProIndentifActivity.class,
				new Intent(app(), ProIndentifActivity.class).putExtra("phone", phone).putExtra("type", "1")).setup();
		assertEquals("未完成", text(pro.get(), R.id.tv_type_pro_word));
		click(pro.get(), R.id.ll_idcard);
		IdentityCardActivity card = open(IdentityCardActivity.class, waitForStart(IdentityCardActivity.class));
		type(card, R.id.et_name, "张伟");
		type(card, R.id.et_idcardNum, "110105199003071234");
		click(card, R.id.ll_zhengmian);
		pickPhoto(card, true);
		click(card, R.id.btn_tijiao);
		// A single photo is refused even though the name and number are filled in.
		assertEquals("请将身份证照片信息选择完整再提交！谢谢！", ShadowToast.getTextOfLatestToast());

		click(card, R.id.ll_fanmian);
		pickPhoto(card, false);
		// With both photos present, the name is cleared to reach the name check.
		type(card, R.id.et_name, "");
		click(card, R.id.btn_tijiao);
		assertEquals("请将姓名和身份证信息填写完整再提交！谢谢！", ShadowToast.getTextOfLatestToast());
		type(card, R.id.et_name, "张伟");
		// Seventeen digits are refused as the wrong length; the eighteen-digit number that follows
		// is accepted.
		type(card, R.id.et_idcardNum, "11010519900307123");
		click(card, R.id.btn_tijiao);
		assertEquals("您的身份证长度不合法！请仔细核对后再提交，谢谢！", ShadowToast.getTextOfLatestToast());

		type(card, R.id.et_idcardNum, "110105199003071234");
		click(card, R.id.btn_tijiao);
		waitForToast("上传成功!");
		assertTrue(card.isFinishing());
		assertEquals("张伟", backend.field(phone, "coach_name"));
		assertEquals("110105199003071234", backend.field(phone, "idnum"));
		assertTrue(backend.field(phone, "card_down").startsWith("/Uploads/card/"));
		// The ID card row shows as done only after the stop and restart cycle.
		pro.pause().stop().restart().resume();
		assertEquals("已完成", text(pro.get(), R.id.tv_type_pro_word));
	}

	@Test
	public void cancelledCameraCropsNoOldPhotoAndQualificationNeedsOne() throws Exception {
		// A photo is left at the camera path beforehand, so the test shows that a cancelled camera
		// result crops nothing even when an older file exists.
		png(new File(Environment.getExternalStorageDirectory(), "temp.jpg"), 64, 48);
		Activity[] screens = { open(CoachQualific.class), open(IdentityCardActivity.class) };
		int[] rows = { R.id.ll_uploadCoa_verfic, R.id.ll_zhengmian };
		for (int i = 0; i < 2; i++) {
			click(screens[i], rows[i]);
			ShadowDialog.getLatestDialog().findViewById(R.id.button_photo).performClick();
			shadowOf(screens[i]).receiveResult(shadowOf(app()).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
			// A cancelled camera result must not start CropImageActivity.
			assertNull(shadowOf(app()).getNextStartedActivity());
		}
		click(screens[0], R.id.btn_post_pro);
		assertEquals("请选择教练资格证照片再提交！", ShadowToast.getTextOfLatestToast());
		// The refusal leaves the qualification screen open.
		assertFalse(screens[0].isFinishing());
	}
}
