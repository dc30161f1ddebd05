/*
 * Takes RequestPermActivity past its start with requestPermissions set to 0, serving a chosen
 * switch text from a local HTTP server, then checks what follows. SD1 clears stored files once per
 * recorded day, while other texts clear nothing. A dead server still reaches GameSplashActivity.
 * The health screen shows in each layout and hands off after exactly 3 s. GameSplashActivity
 * starts the stored game activity.
 */
package com.velvilin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.velvilin.nnxywt.GameSplashActivity;
import com.velvilin.stubs.GameMainActivity;
import com.velvilin.stubs.SwitchServer;
import com.velvilin.util.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The switch value, the daily clear, the health-advice screen and the hand-off to the game. */
@RunWith(RobolectricTestRunner.class)
public class AfterLoginTest {

	/** Launches with the switch server serving text (null: no server) and waits for next1. */
	private static RequestPermActivity launchServing(String text, String... keyValues) throws Exception {
		// Port 0 lets the system pick a free port. For the dead-server case the server is started
		// only to get a port number and then stopped, so nothing answers at that address.
		HttpServer server = SwitchServer.start(0, text == null ? "" : text);
		if (text == null) {
			server.stop(0);
		}
		// The caller's own KEY, VALUE pairs are added after these two, and config applies them all
		// in order to the shipped file.
		String[] config = { "requestPermissions", "0", "VALUE_URL", "http://127.0.0.1:" + server.getAddress().getPort() + "/switch" };
		String[] all = new String[config.length + keyValues.length];
		System.arraycopy(config, 0, all, 0, config.length);
		System.arraycopy(keyValues, 0, all, config.length, keyValues.length);
		try {
			Launch.config(all);
			// next() starts the fetch at the logo's second. Stopping the clock there, not later, lets
			// the health screen's 3 s start at that time, however soon the fetch answers.
			RequestPermActivity activity = Robolectric.buildActivity(Launch.WithConfig.class).setup().get();
			Launch.idle(1000);
			// Done when the activity has finished (as with JKZG 0, which goes straight to the
			// game) or when the rzxx view exists. waitFor gives up after 10 s without failing and
			// leaves the asserts to catch it.
			Launch.waitFor(() -> activity.isFinishing() || activity.getWindow().getDecorView().findViewWithTag("rzxx") != null);
			return activity;
		} finally {
			// Stopped even when launching throws, so the port is not held into the next round.
			server.stop(0);
		}
	}

	@Test
	public void sd1ClearsDataOnceADayOtherTextsNever() throws Exception {
		File kept = new File(RuntimeEnvironment.getApplication().getFilesDir(), "save.dat");
		// Preferences carry over between rounds, so recordTime does too. AB1 and SD0 clear
		// nothing, the first SD1 clears and records the time, and the second SD1 leaves the file
		// in place.
		String[] texts = { "AB1", "SD0", "SD1", "SD1" };
		boolean[] cleared = { false, false, true, false };
		for (int i = 0; i < texts.length; i++) {
			// Recreated every round, so a clear shows as the file being missing.
			kept.createNewFile();
			long before = SPUtil.getLongValue(RuntimeEnvironment.getApplication(), "recordTime", 0L);
			launchServing(texts[i]);
			assertEquals(texts[i] + " #" + i, cleared[i], !kept.exists());
			long after = SPUtil.getLongValue(RuntimeEnvironment.getApplication(), "recordTime", 0L);
			// The stored recordTime must change exactly when a clear took place.
			assertEquals(cleared[i], after != before);
		}
	}

	@Test
	public void deadServerStillReachesGameSplash() throws Exception {
		// null means no server answers, and JKZG 0 goes without the health screen; the shell must
		// still finish and start GameSplashActivity.
		RequestPermActivity activity = launchServing(null, "JKZG", "0");
		assertTrue(activity.isFinishing());
		assertEquals(GameSplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void healthScreenShowsLayoutWithRzxxThenGameSplash() throws Exception {
		// JKZG_y 1 and 2 pick two layouts, and null drops both JKZG and JKZG_y. Per the assert
		// below, only layout 2 has advice that does not open with 健康游戏忠告.
		String[] layouts = { "1", "2", null };
		for (String jkzgY : layouts) {
			RequestPermActivity activity = launchServing("", "JKZG", jkzgY == null ? null : "1", "JKZG_y", jkzgY);
			TextView rzxx = activity.getWindow().getDecorView().findViewWithTag("rzxx");
			assertEquals(activity.getString(R.string.sdk_rzxx), rzxx.getText().toString());
			// The advice text is the first child of the group that holds rzxx.
			String advice = ((TextView) ((ViewGroup) rzxx.getParent()).getChildAt(0)).getText().toString();
			assertEquals(!"2".equals(jkzgY), advice.startsWith("健康游戏忠告"));

			// 2900 ms and then 100 ms bracket the 3 s delay: nothing has started just before it,
			// and GameSplashActivity starts right at it.
			Launch.idle(2900);
			assertNull(shadowOf(activity).getNextStartedActivity());
			Launch.idle(100);
			assertEquals(GameSplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
			assertTrue(activity.isFinishing());
		}
	}

	@Test
	public void gameSplashStartsStoredGameActivity() {
		// Launching RequestPermActivity first stores mainGame_Activity, which GameSplashActivity
		// then reads back.
		Robolectric.buildActivity(RequestPermActivity.class).setup();
		Activity splash = Robolectric.buildActivity(GameSplashActivity.class).setup().get();
		Intent game = shadowOf(splash).getNextStartedActivity();
		assertEquals(GameMainActivity.class.getName(), game.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}
}
