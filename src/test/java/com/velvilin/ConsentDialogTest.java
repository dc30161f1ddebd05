/*
 * Launches the shell in a Chinese locale with chosen config.txt keys and checks several things. It
 * checks which consent dialog class appears and what its text holds, and that agree needs the box
 * ticked where it shows before it stores ysxy and asks for permissions with code 1024. It also
 * checks how refuse acts per channel and variant, that the agreement links open the asset texts,
 * and that CommonDialogDynamic applies its title, message, single mode, image and size settings.
 */
package com.velvilin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velvilin.avbmoaye.CommonDialog2;
import com.velvilin.avbmoaye.CommonDialog2_1;
import com.velvilin.avbmoaye.CommonDialog2_2;
import com.velvilin.avbmoaye.CommonDialog2_3;
import com.velvilin.avbmoaye.CommonDialogDynamic;
import com.velvilin.avbmoaye.CommonDialog_hw;
import com.velvilin.util.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/** The consent dialogs that a Chinese locale shows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class ConsentDialogTest {

	@Test
	public void configPicksDialogThatNamesAppAndPurposes() throws Exception {
		// YINSITYPE 0 to 4 map to the base class and four subclasses; YINSIZHENGCE 0 picks
		// CommonDialog_hw instead.
		Object[][] cases = { { "YINSITYPE", "0", CommonDialogDynamic.class }, { "YINSITYPE", "1", CommonDialog2.class },
				{ "YINSITYPE", "2", CommonDialog2_1.class }, { "YINSITYPE", "3", CommonDialog2_2.class },
				{ "YINSITYPE", "4", CommonDialog2_3.class }, { "YINSIZHENGCE", "0", CommonDialog_hw.class } };
		for (Object[] c : cases) {
			Activity activity = Launch.start((String) c[0], (String) c[1]);
			CommonDialogDynamic dialog = (CommonDialogDynamic) Launch.dialog();
			assertEquals(c[2], dialog.getClass());
			assertTrue(dialog.isShowing());
			// The hw dialog's message is not checked for the app name.
			if (c[2] != CommonDialog_hw.class) {
				assertTrue(dialog.getMessage().contains("《" + activity.getString(R.string.app_name) + "》"));
			}
			// Only YINSITYPE 2, 3 and 4 list the permission purposes; "234".contains works here
			// because every value is one digit.
			boolean listsPurposes = "234".contains((String) c[1]) && c[0].equals("YINSITYPE");
			assertEquals(listsPurposes, dialog.getMessage().contains("读取手机状态权限"));
		}
	}

	@Test
	public void missingConsentKeysStillShowADialog() throws Exception {
		// Dropping YINSIZHENGCE and Check_Agree still gives the base dialog, with its box showing.
		Launch.start("YINSIZHENGCE", null, "Check_Agree", null);
		assertEquals(CommonDialogDynamic.class, Launch.dialog().getClass());
		assertEquals(View.VISIBLE, Launch.box(Launch.dialog()).getVisibility());
		// With YINSITYPE dropped the hw variant is still picked, so YINSIZHENGCE 0 decides it
		// alone.
		Launch.start("YINSIZHENGCE", "0", "YINSITYPE", null);
		assertEquals(CommonDialog_hw.class, Launch.dialog().getClass());
	}

	@Test
	public void agreeNeedsTickedBoxThenStoresConsentAndRequests() throws Exception {
		RequestPermActivity activity = Launch.launch(RequestPermActivity.class);
		Dialog dialog = Launch.dialog();
		// Index 1 is agree. With the box not ticked it only shows a toast, requests nothing and
		// stores no consent.
		Launch.button(dialog, 1).performClick();
		assertEquals("您需要勾选同意才能进入游戏", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getLastRequestedPermission());
		assertFalse(SPUtil.getValue(activity, "ysxy", false));

		Launch.agree(dialog);
		assertTrue(SPUtil.getValue(activity, "ysxy", false));
		assertEquals(1024, shadowOf(activity).getLastRequestedPermission().requestCode);

		// Consent is cleared so that the next launch starts without it.
		SPUtil.putValue(activity, "ysxy", false);
		RequestPermActivity unboxed = Launch.start("Check_Agree", "0");
		// Check_Agree 0 hides the box, and agree then works without ticking it.
		assertEquals(View.GONE, Launch.box(Launch.dialog()).getVisibility());
		Launch.button(Launch.dialog(), 1).performClick();
		assertEquals(1024, shadowOf(unboxed).getLastRequestedPermission().requestCode);
	}

	@Test
	public void refuseToastsTwiceThenClosesXmAtOnceHwNeverBackCloses() throws Exception {
		RequestPermActivity activity = Launch.launch(RequestPermActivity.class);
		// Default channel: the first two refusals each show a toast, and the third finishes
		// without one, so the count stays at 2.
		for (int i = 1; i <= 3; i++) {
			Launch.button(Launch.dialog(), 0).performClick();
			assertEquals(Math.min(i, 2), ShadowToast.shownToastCount());
			assertEquals(i == 3, activity.isFinishing());
		}

		RequestPermActivity xm = Launch.launch(RequestPermActivity.class);
		// Set after launch because init resets umChannel from the meta-data; with this channel the
		// first refusal finishes.
		McSdkManager.getInstance().umChannel = "XM_store";
		Launch.button(Launch.dialog(), 0).performClick();
		assertTrue(xm.isFinishing());

		RequestPermActivity hw = Launch.start("YINSIZHENGCE", "0");
		for (int i = 0; i < 3; i++) {
			Launch.button(Launch.dialog(), 0).performClick();
		}
		// The toast count adds up across the test: 2 from the first activity, none from the
		// XM_store one, and 3 from the hw dialog, which shows one on every refusal.
		assertEquals(5, ShadowToast.shownToastCount());
		assertFalse(hw.isFinishing());
		// Back on the hw dialog finishes the activity even though refuse never does.
		Launch.dialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(hw.isFinishing());
	}

	@Test
	public void agreementLinksOpenPolicyAndUserAgreement() throws Exception {
		Launch.launch(RequestPermActivity.class);
		TextView agree = null;
		for (TextView tv : Launch.views(Launch.dialog().getWindow().getDecorView(), TextView.class)) {
			// The last TextView that holds the policy link is taken as the agreement line.
			if (tv.getText().toString().contains("《隐私政策》")) {
				agree = tv;
			}
		}
		String[][] links = { { "《隐私政策》", "ysxy.txt" }, { "《用户服务协议》", "yhxy.txt" } };
		for (String[] link : links) {
			Spanned text = (Spanned) agree.getText();
			// The span is looked up at the first character of each link's text, so the link's
			// ClickableSpan must cover that character.
			int at = text.toString().indexOf(link[0]);
			text.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(agree);
			// The packaged asset is compared after trimming its text.
			String expected = new String(Files.readAllBytes(Paths.get("src/main/assets", link[1])), "UTF-8").trim();
			assertEquals(expected, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		}
	}

	@Test
	public void dynamicDialogTakesTitleMessageSingleImageAndUnits() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CommonDialogDynamic dialog = new CommonDialogDynamic(activity);
		CommonDialogDynamic.UnitConfig units = new CommonDialogDynamic.UnitConfig();
		// bgWidth -1 gives a panel as wide as its parent, with a left margin of 10% of the display
		// width after integer division: a 1080 px display gives 1080 / 100 * 10 = 100.
		units.bgWidth = -1;
		dialog.setUnitConfig(units);
		dialog.setTitle("标题").setMessage("正文").setSingle(true).setImageResId(android.R.drawable.ic_dialog_info).show();

		View decor = dialog.getWindow().getDecorView();
		List<TextView> texts = Launch.views(decor, TextView.class);
		assertEquals("标题", texts.get(0).getText().toString());
		assertEquals("正文", texts.get(1).getText().toString());
		// setSingle(true) hides the refuse button at index 0.
		assertEquals(View.GONE, Launch.button(dialog, 0).getVisibility());
		// The third child of the title's parent is the image slot, which shows once setImageResId
		// has a resource.
		assertEquals(View.VISIBLE, ((ViewGroup) texts.get(0).getParent()).getChildAt(2).getVisibility());
		FrameLayout.LayoutParams panel = (FrameLayout.LayoutParams) ((ViewGroup) texts.get(0).getParent()).getLayoutParams();
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, panel.width);
		assertEquals(activity.getWindowManager().getDefaultDisplay().getWidth() / 100 * 10, panel.leftMargin);
	}
}
