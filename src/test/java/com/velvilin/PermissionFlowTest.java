/*
 * Drives RequestPermActivity under Robolectric through launch, the runtime permission request,
 * stored consent, denial and a signature check. Each path must end on the view tagged "rzxx",
 * which assertHealthScreen waits for. Tests prepare state before the launch, either through SPUtil
 * preferences or through Launch.config, and then read back what the activity requested, stored or
 * showed. Locale decides the path: en_US asks for permissions at once, while zh-rCN first shows a
 * dialog that must be agreed to.
 */
package com.velvilin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velvilin.util.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

/** Launch, the permission request and what comes before login. Default locale: en_US. */
@RunWith(RobolectricTestRunner.class)
public class PermissionFlowTest {

	/**
	 * Kept in alphabetical order so it equals sorted(requestedPermissions); the order in which the
	 * activity asks does not matter.
	 */
	private static final String[] DANGEROUS = { "android.permission.ACCESS_COARSE_LOCATION",
			"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE" };

	@Test
	public void launchShowsLogoStoresGameActivityAndHandsOnLifecycle() {
		// setup() runs create, start and resume, so the logo layout and the stored preference
		// exist before the checks below.
		ActivityController<RequestPermActivity> controller = Robolectric.buildActivity(RequestPermActivity.class).setup();
		RequestPermActivity activity = controller.get();
		// Assumes content's first child is a group whose first child is the logo ImageView; any
		// change to that layout breaks this cast.
		ImageView logo = (ImageView) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		int width = ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth();
		// The logo bitmap is expected to be scaled to the full display width.
		assertEquals(activity.getWindowManager().getDefaultDisplay().getWidth(), width);
		assertEquals("com.velvilin.stubs.GameMainActivity", SPUtil.getValue(activity, "mainGame_Activity", ""));
		// Only proves that pause, resume, a new intent and an activity result pass through without
		// throwing.
		controller.pause().resume().newIntent(new Intent());
		shadowOf(activity).callOnActivityResult(1, Activity.RESULT_OK, new Intent());
	}

	@Test
	public void otherLanguageRequestsAtOnceAskAgainAndGrantGoesOn() {
		// Under the default en_US locale no dialog appears and the request goes out straight away
		// with code 1024.
		RequestPermActivity activity = Launch.launch(RequestPermActivity.class);
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(1024, shadowOf(activity).getLastRequestedPermission().requestCode);
		assertEquals(Arrays.asList(DANGEROUS), sorted(shadowOf(activity).getLastRequestedPermission().requestedPermissions));

		Activity other = Robolectric.buildActivity(Activity.class).setup().get();
		// The static check asks any activity for the same permission set, not only
		// RequestPermActivity.
		RequestPermActivity.checkPermisssion(other);
		assertEquals(Arrays.asList(DANGEROUS), sorted(shadowOf(other).getLastRequestedPermission().requestedPermissions));

		Launch.answer(activity, PackageManager.PERMISSION_GRANTED);
		assertHealthScreen(activity);
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void storedConsentSkipsDialogAndRequest() {
		// True under "ysxy" before launch counts as consent already given, so neither the dialog
		// nor the request happens.
		SPUtil.putValue(RuntimeEnvironment.getApplication(), "ysxy", true);
		RequestPermActivity activity = Launch.launch(RequestPermActivity.class);
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(shadowOf(activity).getLastRequestedPermission());
		assertHealthScreen(activity);
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void denialCountsAndLaterLaunchSkipsRequest() {
		RequestPermActivity activity = Launch.launch(RequestPermActivity.class);
		Launch.agree(Launch.dialog());
		// A denial still leads on to login and raises "nopersitionentergame" from 0 to 1.
		Launch.answer(activity, PackageManager.PERMISSION_DENIED);
		assertEquals(1, SPUtil.getValue(activity, "nopersitionentergame", 0));
		assertHealthScreen(activity);

		RequestPermActivity later = Launch.launch(RequestPermActivity.class);
		// Still only the first launch's dialog, so the later launch shows none and asks for
		// nothing.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertNull(shadowOf(later).getLastRequestedPermission());
		assertHealthScreen(later);
	}

	@Test
	public void requestPermissionsZeroMakesNoRequest() throws Exception {
		// Setting "requestPermissions" to "0" turns the request off, and the flow goes straight to
		// login.
		RequestPermActivity activity = Launch.start("requestPermissions", "0");
		assertNull(shadowOf(activity).getLastRequestedPermission());
		assertHealthScreen(activity);
	}

	@Test
	public void matchingSignatureGoesOnToLogin() throws Exception {
		byte[] certificate = { 0x30, 0x0a, 0x1b, 0x2c };
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("com.velvilin").signatures = new Signature[] { new Signature(certificate) };
		// %032x pads to 32 hex digits, because BigInteger drops leading zero bytes; a hash
		// starting with 0x0f would otherwise lose a digit. The padded hex text is then
		// Base64-encoded.
		String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(certificate)));
		String expected = Base64.getEncoder().encodeToString(md5.getBytes("UTF-8"));
		// "singpkg1" is a comma-separated list; expected comes first, which shows that one
		// matching entry is enough.
		Launch.config("requestPermissions", "0", "singpkg", "1", "singpkg1", expected + ",b3RoZXI=");
		RequestPermActivity activity = Robolectric.buildActivity(Launch.WithConfig.class).setup().get();
		// The check runs after the logo's second. The clock stops there: a mismatch's System.exit,
		// 100 ms on, must never run in a test.
		Launch.idle(1000);
		assertHealthScreen(activity);
		long next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
		// No task is due within the next second, so no exit was queued after the check matched.
		assertTrue(next - SystemClock.uptimeMillis() > 1000);
	}

	/** Waits for next1's health-advice screen, which only login leads to. */
	static void assertHealthScreen(Activity activity) {
		Launch.waitFor(() -> activity.getWindow().getDecorView().findViewWithTag("rzxx") != null);
		// Fails here if the tagged view never appeared while waitFor was polling.
		assertNotNull(activity.getWindow().getDecorView().findViewWithTag("rzxx"));
	}

	private static java.util.List<String> sorted(String[] names) {
		// Sorts a copy so the array Robolectric recorded is left in its original order.
		String[] copy = names.clone();
		Arrays.sort(copy);
		return Arrays.asList(copy);
	}
}
