/*
 * SplshActivity decides where launch goes. Without a stored account it goes to LoginActivity; with
 * a stored account it signs in again and goes to MainActivity; with a stale password it toasts and
 * goes to LoginActivity. A newer published version brings up an update dialog, while a version
 * name that is not a number or a failed sign-in lets launch continue to login.
 */
package com.pelnovan.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.os.Environment;
import android.widget.TextView;

import com.example.youti_jiaolian.R;
import com.pelnovan.JobTest;
import com.pelnovan.MainActivity;
import com.pelnovan.utils.MD5Encoder;
import com.pelnovan.utils.MyPreference;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.concurrent.Callable;

/** Launch and the update on launch. */
public class LaunchTest extends JobTest {

	@Test
	public void launchAsksForSignInOrSignsTheStoredAccountInAgain() throws Exception {
		open(SplshActivity.class);
		waitForStart(LoginActivity.class);

		signedInCoach(1);
		open(SplshActivity.class);
		waitForStart(MainActivity.class);

		// Only the stored hash is changed, so signing in again is refused with the wrong-password
		// toast.
		MyPreference.getInstance(app()).setPassword(MD5Encoder.encode("changed9"));
		open(SplshActivity.class);
		waitForToast("密码错误！");
		waitForStart(LoginActivity.class);
	}

	@Test
	public void newerVersionIsDownloadedRefusedByTheSignerCheckAndLaterGoesOn() throws Exception {
		// External storage is marked mounted so that the download is attempted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		byte[] apk = new byte[5000];
		try {
			backend.publishVersion(2, "coach_v2.apk", apk);
			SplshActivity s = open(SplshActivity.class);
			waitFor("update dialog", new Callable<Boolean>() {
				public Boolean call() {
					Dialog d = ShadowDialog.getLatestDialog();
					return d != null && d.isShowing() && d.findViewById(R.id.tv_dial) != null;
				}
			});
			Dialog d = ShadowDialog.getLatestDialog();
			assertEquals("下载新版本", ((TextView) d.findViewById(R.id.tv_dial)).getText().toString());
			d.findViewById(R.id.ll_dial).performClick();
			// The download completes, with progress at its maximum of 5000 bytes, yet it ends in
			// the failure toast and leaves no file behind.
			waitForToast("下载失败");
			assertEquals(apk.length, s.pd.getMax());
			assertEquals(apk.length, s.pd.getProgress());
			assertFalse(new File(Environment.getExternalStorageDirectory(), "coach_v2.apk").exists());

			// Leaving the dialog lets launch carry on to LoginActivity.
			d.findViewById(R.id.ll_back).performClick();
			waitForStart(LoginActivity.class);
		} finally {
			// Version 1 is restored even if an assertion fails, so that later tests see no update.
			backend.publishVersion(1, "same.apk", new byte[] { 1 });
		}
	}

	@Test
	public void launchGoesOnPastAVersionThatIsNoNumberAndAFailedSignIn() throws Exception {
		try {
			backend.publishVersion(2, "coach_v2.apk", new byte[] { 1 });
			// A version name that does not parse as a number lets launch carry on as if no update
			// existed.
			backend.setVersionName("2.1.0");
			open(SplshActivity.class);
			waitForStart(LoginActivity.class);

			signedInCoach(1);
			backend.setBroken("Coachlogin/login", true);
			open(SplshActivity.class);
			// The failing sign-in endpoint yields the network toast with status 500, and launch
			// still reaches LoginActivity.
			waitForToast("获取网络失败！请检查您的网络!状态码500");
			waitForStart(LoginActivity.class);
		} finally {
			backend.setBroken("Coachlogin/login", false);
			backend.publishVersion(1, "same.apk", new byte[] { 1 });
		}
	}
}
