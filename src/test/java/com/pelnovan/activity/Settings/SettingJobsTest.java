/*
 * Drives the settings screen and the screens it opens through the app's real activities, checking
 * versions, the service call, rating, exit and back, the update check, feedback and system
 * messages. Each test signs a coach in first. The test then opens activities, clicks their rows
 * and reads the intents they start or the toasts they show. The backend's published version is
 * restored at the end of the update test so the next test starts from version 1.
 */
package com.pelnovan.activity.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.chat.activity.ChatActivity;
import com.easemob.chat.EMChatManager;
import com.example.youti_jiaolian.R;
import com.pelnovan.JobTest;
import com.pelnovan.MainActivity;
import com.pelnovan.PelnovanApplication;
import com.pelnovan.login.LoginActivity;
import com.pelnovan.utils.MyPreference;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Arrays;
import java.util.concurrent.Callable;

/** Settings, update check, feedback, system messages. */
public class SettingJobsTest extends JobTest {

	/**
	 * Pops the next intent the application started, so each call returns a newer one and an unread
	 * intent is left for the next call.
	 */
	private static Intent next() {
		return shadowOf(app()).getNextStartedActivity();
	}

	@Test
	public void settingsShowVersionsCallRateExitAndBack() throws Exception {
		signedInCoach(1);
		// Stored before the screen opens, because the new-version label takes this preference when
		// the screen is created.
		PelnovanApplication.preferences.edit().putString("new_Version", "3").commit();
		SettingActivity s = open(SettingActivity.class);
		assertEquals("V1.0", text(s, R.id.current_version));
		assertEquals("3", text(s, R.id.new_version));

		click(s, R.id.rl_service);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("400-000-0000", ((TextView) d.findViewById(R.id.dialog_message)).getText().toString());
		// Confirming the dialog should both start the call and dismiss the dialog; the dialed
		// number has the dashes of the shown text removed.
		d.findViewById(R.id.dialog_yes_btn).performClick();
		Intent call = next();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
		assertTrue(!d.isShowing());

		click(s, R.id.rl_score);
		assertEquals("market://details?id=com.example.youti_jiaolian", next().getDataString());

		// Back leads to the home screen rather than just closing, so the screen is opened again
		// before exit is tried.
		s.onBackPressed();
		assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());

		s = open(SettingActivity.class);
		click(s, R.id.exit);
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
		// Exit clears both the stored password and the user id to empty strings, not null, before
		// starting the login screen.
		MyPreference pref = MyPreference.getInstance(app());
		assertEquals("", pref.getPassword());
		assertEquals("", pref.getUserId());
		assertTrue(s.isFinishing());
	}

	@Test
	public void updateRowAsksForTheNewestVersion() throws Exception {
		signedInCoach(1);
		// Without mounted external storage the update path never reaches the download dialog.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		try {
			// Version 1 matches the installed app, so the first check only reports that it is
			// already the newest version.
			backend.publishVersion(1, "same.apk", new byte[] { 1 });
			final SettingActivity s = open(SettingActivity.class);
			click(s, R.id.rl_update);
			waitForToast("当前已是最新版本");

			backend.publishVersion(2, "coach2.apk", "not an apk".getBytes());
			click(s, R.id.rl_update);
			// The dialog is built asynchronously after the version request, so the test polls
			// until it is shown and has its dial view.
			waitFor("update dialog", new Callable<Boolean>() {
				public Boolean call() {
					Dialog d = ShadowDialog.getLatestDialog();
					return d != null && d.isShowing() && d.findViewById(R.id.tv_dial) != null;
				}
			});
			ShadowDialog.getLatestDialog().findViewById(R.id.ll_dial).performClick();
			// the stand-in's file is not signed like the app: refused
			waitForToast("下载失败");
			// A fresh screen shows the newest version that the failed update check stored.
			assertEquals("2", text(open(SettingActivity.class), R.id.new_version));
		} finally {
			// Done in finally so later tests find version 1 published even if an assertion above
			// fails.
			backend.publishVersion(1, "same.apk", new byte[] { 1 });
		}
	}

	@Test
	public void feedbackReachesTheBackend() throws Exception {
		String phone = signedInCoach(0);
		SettingActivity s = open(SettingActivity.class);
		click(s, R.id.rl_wenti);
		ProblemActivity p = open(ProblemActivity.class, waitForStart(ProblemActivity.class));
		type(p, R.id.edittext1, "预约页面太慢");
		click(p, R.id.save);
		waitForToast("反馈成功!");
		assertTrue(p.isFinishing());
		// The backend keeps feedback per coach phone, so the typed text must arrive under the
		// phone returned by signedInCoach.
		assertEquals(Arrays.asList("预约页面太慢"), backend.feedback(phone));
	}

	@Test
	public void systemMessagesListTheConversationsAndOpenOne() throws Exception {
		signedInCoach(1);
		// The chat session is logged out before and after, bracketing the single message whose
		// conversation row is then checked.
		EMChatManager.getInstance().logout(null);
		EMChatManager.getInstance().sendTextMessage("u77", "明天见");
		SettingActivity s = open(SettingActivity.class);
		click(s, R.id.rl_systemInfo);
		SystemInfoActivity info = open(SystemInfoActivity.class, waitForStart(SystemInfoActivity.class));
		ListView list = (ListView) info.findViewById(R.id.listview);
		// Each conversation row reads as the peer id, a full-width colon, then the last message.
		assertEquals("u77：明天见", list.getAdapter().getItem(0));
		list.performItemClick(null, 0, 0);
		Intent chat = waitForStart(ChatActivity.class);
		assertEquals("u77", chat.getStringExtra("userId"));
		EMChatManager.getInstance().logout(null);
	}
}
