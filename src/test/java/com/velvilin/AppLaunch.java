/*
 * Runs the whole start as one test and prints each step with a [start] prefix. The switch server
 * listens on the very port config.txt names, so the shipped VALUE_URL is used unchanged. Each next
 * activity is built by hand from the intent the previous one started, because Robolectric records
 * starts without running them. Screens are drawn into bitmaps with native graphics once layout has
 * run.
 */
package com.velvilin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.velvilin.avbmoaye.CommonDialogDynamic;
import com.velvilin.stubs.SwitchServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Arrays;

/**
 * The start: Robolectric plays the Android device, this class the host and the person. It serves
 * the switch value from the stand-in server on config.txt's VALUE_URL, launches the manifest's
 * launcher activity in a zh-rCN configuration, agrees in the consent dialog, grants the requested
 * permissions and follows the hand-offs to the game, writing each screen to target/screens/.
 * Run: mvn -B test -Dtest=AppLaunch
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w360dp-h780dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLaunch {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String url = RequestPermActivity.getStr(RequestPermActivity.getAssetFile(app, "config.txt"), "VALUE_URL", "<string>", "</string>");
		// The port is read from the URL, and getPort gives -1 when VALUE_URL names none. SD1 asks
		// for the daily clear during this run.
		HttpServer server = SwitchServer.start(new URL(url).getPort(), "SD1");
		try {
			// Taking the manifest's launcher entry instead of a class literal follows whichever
			// activity the manifest declares.
			Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			step("launcher entry: " + launcher.getComponent().getClassName());
			Activity activity = Robolectric.buildActivity(activityClass(launcher), launcher).setup().get();
			shot(activity.getWindow().getDecorView(), "1-logo.png");

			// 1.5 s covers the logo's second plus the dialog's delay, as in Launch.launch.
			Launch.idle(1500);
			Dialog dialog = Launch.dialog();
			step("consent dialog: " + dialog.getClass().getName());
			// The cast holds for every variant, since all the dialog classes extend
			// CommonDialogDynamic.
			step("dialog title: " + ((CommonDialogDynamic) dialog).getTitle());
			step("dialog message: " + ((CommonDialogDynamic) dialog).getMessage());
			shot(dialog.getWindow().getDecorView(), "2-consent.png");
			Launch.agree(dialog);
			step("ticked the box and tapped agree");

			// Grants every permission in the last request, and marks them granted in the shadow
			// application so later checks see them too.
			String[] granted = Launch.answer(activity, PackageManager.PERMISSION_GRANTED);
			step("granted the requested permissions: " + Arrays.toString(granted));
			// The switch fetch runs on its own thread, so the main looper is pumped until the
			// health screen appears.
			Launch.waitFor(() -> activity.getWindow().getDecorView().findViewWithTag("rzxx") != null);
			TextView rzxx = activity.getWindow().getDecorView().findViewWithTag("rzxx");
			step("health-advice screen, rzxx: " + rzxx.getText());
			shot(activity.getWindow().getDecorView(), "3-health-advice.png");

			// The health screen stays 3 s before the shell starts the next activity.
			Launch.idle(3000);
			Intent splash = shadowOf(activity).getNextStartedActivity();
			step("started: " + splash.getComponent().getClassName());
			// GameSplashActivity starts the game in onCreate, so its intent is ready straight
			// after setup.
			Activity splashActivity = Robolectric.buildActivity(activityClass(splash), splash).setup().get();
			Intent game = shadowOf(splashActivity).getNextStartedActivity();
			Activity end = Robolectric.buildActivity(activityClass(game), game).setup().get();
			// The first TextView of the last screen is printed to show which game screen was
			// reached.
			step("ended on: " + end.getClass().getName() + " showing \"" + ((TextView) Launch.views(end.getWindow().getDecorView(), TextView.class).get(0)).getText() + "\"");
		} finally {
			server.stop(0);
		}
	}

	private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
		// asSubclass throws ClassCastException when the named class is not an Activity.
		return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
	}

	private static void step(String text) {
		System.out.println("[start] " + text);
	}

	private static void shot(View view, String name) throws Exception {
		// Runs pending layout and posts first, so width and height are not zero; a zero size would
		// make createBitmap throw.
		Launch.idle(0);
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// A relative path, so it resolves against the working directory the tests run in.
		File file = new File("target/screens", name);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		step("screen written: " + file + " (" + view.getWidth() + "x" + view.getHeight() + ")");
	}
}
