/*
 * Writes a changed copy of the shipped config.txt into a temporary zip that WithConfig layers over
 * the app's own assets, then plays the user. It moves the paused main looper on, finds the latest
 * dialog with its buttons and box, ticks and taps, and answers permission requests. config must
 * run before WithConfig is built, because the zip it reads is held in a static field.
 */
package com.velvilin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Test helper: launches the shell, with another config.txt where asked, and acts as the person. */
public class Launch {

	/**
	 * Shared by every WithConfig, so only the latest config call counts.
	 */
	static File zip;

	/** RequestPermActivity whose assets find the zip's config.txt before the packaged one. */
	public static class WithConfig extends RequestPermActivity {
		private Resources resources;

		@Override
		public Resources getResources() {
			// Built once per activity and cached, so every asset read in that activity sees the
			// same zip even if config runs again.
			if (resources == null) {
				Resources base = super.getResources();
				AssetManager am = new AssetManager();
				am.addAssetPath(getApplicationInfo().sourceDir);
				am.addAssetPath(zip.getPath());
				// Display metrics and configuration come from the base resources, so the test's
				// locale and size qualifiers still apply.
				resources = new Resources(am, base.getDisplayMetrics(), base.getConfiguration());
			}
			return resources;
		}

		@Override
		public AssetManager getAssets() {
			// Overridden too, so getAssets and getResources().getAssets() return the same manager.
			return getResources().getAssets();
		}
	}

	/** Launches WithConfig on the shipped config.txt with each KEY, VALUE pair given set (null: key dropped). */
	static RequestPermActivity start(String... keyValues) throws IOException {
		config(keyValues);
		return launch(WithConfig.class);
	}

	static void config(String... keyValues) throws IOException {
		String config = new String(Files.readAllBytes(Paths.get("src/main/assets/config.txt")), StandardCharsets.UTF_8);
		for (int i = 0; i < keyValues.length; i += 2) {
			// A null value replaces the whole KEY<string>…</string> entry with nothing, which
			// removes the key. The key is used as a regex and the entry as a replacement string,
			// so $ or \ in them are read specially.
			String entry = keyValues[i + 1] == null ? "" : keyValues[i] + "<string>" + keyValues[i + 1] + "</string>";
			// replaceFirst leaves the text unchanged when the key is absent, so a new key cannot
			// be added this way.
			config = config.replaceFirst(keyValues[i] + "<string>[^<]*</string>", entry);
		}
		// A new temporary file on every call; deleteOnExit removes them all when the JVM ends.
		zip = File.createTempFile("config", ".zip");
		zip.deleteOnExit();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			// The entry path assets/config.txt matches an APK's layout, which is what addAssetPath
			// reads.
			out.putNextEntry(new ZipEntry("assets/config.txt"));
			out.write(config.getBytes(StandardCharsets.UTF_8));
		}
	}

	/** Creates and shows the activity, then lets the logo's second and the dialog's delay pass. */
	static <T extends Activity> T launch(Class<T> cls) {
		T activity = Robolectric.buildActivity(cls).setup().get();
		// The paused looper runs nothing until told, so 1500 ms is moved on to cover the logo's
		// second and the dialog's delay.
		idle(1500);
		return activity;
	}

	static void idle(long millis) {
		// Moves the paused looper's clock forward and runs everything due by then; posts that
		// another thread sends later are not run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the main looper until done, for what a background thread hands to it. */
	static void waitFor(BooleanSupplier done) {
		ShadowPausedLooper main = Shadow.extract(Looper.getMainLooper());
		// Wall-clock time, not looper time, because the background thread needs real time to
		// finish. After 10 s it returns without failing, and the caller's asserts decide.
		long deadline = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
			// poll waits up to 100 ms for a message from another thread, and idle then runs what
			// is due.
			main.poll(100);
			main.idle();
		}
	}

	static Dialog dialog() {
		// The dialog shown most recently in the whole test, so after a new launch it is that
		// launch's dialog only if that launch showed one.
		return ShadowDialog.getLatestDialog();
	}

	/** The views of class cls under view, in the order they were added. */
	static <V extends View> List<V> views(View view, Class<V> cls) {
		List<V> found = new ArrayList<>();
		// Pre-order: a group comes before its children, so index 0 is the first match in tree
		// order.
		if (cls.isInstance(view)) {
			found.add(cls.cast(view));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				found.addAll(views(((ViewGroup) view).getChildAt(i), cls));
			}
		}
		return found;
	}

	/** The dialog's refuse (0) or agree (1) button. */
	static Button button(Dialog dialog, int which) {
		List<Button> buttons = new ArrayList<>();
		for (Button b : views(dialog.getWindow().getDecorView(), Button.class)) {
			// CheckBox is a Button through CompoundButton, so filtering it out leaves refuse and
			// then agree in layout order.
			if (!(b instanceof CompoundButton)) {
				buttons.add(b);
			}
		}
		return buttons.get(which);
	}

	static CheckBox box(Dialog dialog) {
		// Throws IndexOutOfBoundsException when the dialog has no CheckBox.
		return views(dialog.getWindow().getDecorView(), CheckBox.class).get(0);
	}

	/** Ticks the box where it shows and taps agree. */
	static void agree(Dialog dialog) {
		if (box(dialog).getVisibility() == View.VISIBLE) {
			// performClick toggles the box, so calling agree on a box that is already ticked would
			// untick it.
			box(dialog).performClick();
		}
		button(dialog, 1).performClick();
	}

	/** Answers the last permission request with one result for all; granted ones are granted. */
	static String[] answer(Activity activity, int result) {
		PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		int[] results = new int[request.requestedPermissions.length];
		Arrays.fill(results, result);
		if (result == PackageManager.PERMISSION_GRANTED) {
			// Granting in the shadow application makes later checkSelfPermission calls match the
			// result passed in.
			shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
		}
		// Calls the activity's callback directly, as the system would once the user has answered.
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
		return request.requestedPermissions;
	}
}
