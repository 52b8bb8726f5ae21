/*
 * Base for the Robolectric job tests. Before each class it makes sure the Backend is running and
 * points the http.proxyHost and http.proxyPort properties at it, so HttpUtils.post routes every
 * request there. Helpers create a signed-in coach, open activities, type, click and pass results
 * back. waitFor pumps the main looper while background replies arrive.
 */
package com.pelnovan;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.pelnovan.utils.MD5Encoder;
import com.pelnovan.utils.MyPreference;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import javax.imageio.ImageIO;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import server.Backend;

/** Shared by the job tests: the backend stand-in behind the proxy setting, and a signed-in coach. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
	protected static Backend backend;
	private static final AtomicInteger PHONES = new AtomicInteger();
	protected static final String PASSWORD = "abc123";

	@BeforeClass
	public static void startBackend() throws Exception {
		// A second test class reuses the Backend already held in the static field and only sets
		// the properties again.
		if (backend == null) {
			backend = Backend.start(0);
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(backend.port()));
	}

	/** Lets replies and image loads still under way land in this test, not in the next one's start. */
	@After
	public void settle() throws Exception {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		// The count grows only on consecutive idle checks, and any busy check resets it. The
		// looper must look idle ten times in a row, 20 ms apart, before the test ends.
		for (int quiet = 0; quiet < 10;) {
			Thread.sleep(20);
			quiet = main.isIdle() ? quiet + 1 : 0;
			main.idle();
		}
	}

	protected static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** A phone number no test has used yet. */
	protected static String newPhone() {
		// With nanoTime % 1000000 of 123456 and counter 1 this gives 13900000000 + 12345600 + 1 =
		// 13912345601; the counter adds a per-call step within one run.
		return String.valueOf(13900000000L + System.nanoTime() % 1000000 * 100 + PHONES.incrementAndGet());
	}

	/** A coach the backend knows, signed in as LoginActivity leaves one; returns the phone. */
	protected static String signedInCoach(int cert) throws Exception {
		String phone = newPhone();
		MyPreference pref = MyPreference.getInstance(app());
		pref.setUserId(backend.addCoach(phone, PASSWORD, cert));
		pref.setTelNumber(phone);
		// The stored password is the MD5 hex of the plain one, and being non-empty is what
		// MyPreference.getHasLogin reads as signed in.
		pref.setPassword(MD5Encoder.encode(PASSWORD));
		return phone;
	}

	/** Runs the main looper, its clock going on, until done says so (replies come from other threads). */
	protected static void waitFor(String what, Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		// Idling first runs work already queued, so a condition that is already met returns
		// without sleeping.
		shadowOf(Looper.getMainLooper()).idle();
		while (!done.call()) {
			if (System.currentTimeMillis() > end) {
				// fail throws an AssertionError, which ends the loop and the test.
				fail("timed out waiting for " + what);
			}
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
		}
	}

	/** Waits for the toast that says text. */
	protected static void waitForToast(final String text) throws Exception {
		waitFor("toast " + text, new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.showedToast(text);
			}
		});
	}

	/** Waits for the next activity the app starts and returns its intent. */
	protected static Intent waitForStart(final Class<? extends Activity> cls) throws Exception {
		final Intent[] found = new Intent[1];
		waitFor("start of " + cls.getSimpleName(), new Callable<Boolean>() {
			public Boolean call() {
				Intent next;
				// Drains every started intent and keeps the last match; starts that don't match
				// are consumed and lost to later waits.
				while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
					if (next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) {
						found[0] = next;
					}
				}
				return found[0] != null;
			}
		});
		return found[0];
	}

	protected static <T extends Activity> T open(Class<T> cls) {
		return open(cls, new Intent(app(), cls));
	}

	protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
		// setClass replaces any component already in the intent, so an intent taken from
		// waitForStart is built into the requested class.
		intent.setClass(app(), cls);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		v.performClick();
		// Idling after the click runs work the click posted to the main thread before the caller
		// checks results.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A real PNG of w x h pixels at file, as a camera or the album leaves one. */
	protected static File png(File file, int w, int h) throws IOException {
		file.getParentFile().mkdirs();
		// TYPE_INT_RGB pixels start at zero, so the file is a black image of the given size.
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", file);
		return file;
	}

	/** Gives caller what callee finished with, as the answer to its startActivityForResult(started). */
	protected static void returnTo(Activity caller, Intent started, Activity callee) {
		// The callee's result code and intent reach the caller's onActivityResult as the answer to
		// the intent it started.
		shadowOf(caller).receiveResult(started, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}
}
