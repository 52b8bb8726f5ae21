/*
 * Test-side runner that launches SplshActivity under Robolectric, with the JobTest backend set as
 * proxy. It prints every screen the app opens. It follows each activity the app starts until five
 * seconds pass with no new one. Each screen prints as its class name, then the texts of its
 * visible views.
 */
package com.pelnovan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnovan.login.SplshActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.TimeUnit;

/**
 * The start (README): runs the app in Robolectric, its host, against the backend stand-in, launches
 * SplshActivity and prints each screen the app reaches with its visible texts. Not part of `mvn test`.
 */
public class AppStart extends JobTest {

	@Test
	public void start() throws Exception {
		System.out.println("backend stand-in on 127.0.0.1:" + backend.port());
		Activity screen = Robolectric.buildActivity(SplshActivity.class).setup().get();
		print(screen);
		// quiet marks when the last screen appeared; each new screen restarts the five-second
		// wait.
		long quiet = System.currentTimeMillis();
		while (System.currentTimeMillis() - quiet < 5000) {
			Thread.sleep(10);
			// Each pass sleeps 10 ms of real time so reply threads can run, then advances the main
			// looper's clock by 50 ms.
			shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
			Intent next = shadowOf(app()).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				screen = Robolectric.buildActivity(
						Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
				print(screen);
				quiet = System.currentTimeMillis();
			}
		}
	}

	private static void print(Activity screen) {
		System.out.println("== " + screen.getClass().getSimpleName());
		StringBuilder texts = new StringBuilder();
		collect(screen.getWindow().getDecorView(), texts);
		System.out.println(texts);
	}

	private static void collect(View v, StringBuilder texts) {
		// An invisible or gone view hides its whole subtree, so the recursion stops here.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			CharSequence hint = ((TextView) v).getHint();
			// Text wins over hint. A hint is wrapped in parentheses, as in "[(phone)]", so empty
			// fields still show what they ask for.
			if (t.length() > 0) {
				texts.append("[").append(t).append("] ");
			} else if (hint != null) {
				texts.append("[(").append(hint).append(")] ");
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}
}
