/*
 * Holds one process-wide set of shell settings, which init reads once from the application's
 * meta-data, assets/config.txt and the current locale. It also passes activity lifecycle calls on
 * to the ChSdkManager it keeps in paysdk. Until init runs, the fields keep their defaults: "" or
 * "0", an empty array, and language type 2. ysxy and yhxy show asset texts in a plain AlertDialog
 * that has one close button.
 */
package com.velvilin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.velvilin.avbmoaye.ChSdkManager;

/**
 * The shell's SDK settings and its way into the channel SDK (paysdk).
 */
public class McSdkManager {

	/**
	 * Created lazily by getInstance, which is synchronized so that two threads asking at once get
	 * the same object.
	 */
	private static McSdkManager instance;

	/** Word for the product in the dialogs' texts, config.txt SDK_TYPE. */
	public String sdktypeName = "";
	/** The application's UMENG_CHANNEL meta-data, "" when absent. */
	public String umChannel = "";
	/** config.txt singpkg: "0" turns the signature check off. */
	public String singpkg = "0";
	/** config.txt singpkg1 split at commas: Base64 of the expected signatures. */
	public String[] singpkg1 = new String[0];
	/**
	 * Taken from ChSdkManager.getInstance when this object is built, so the one McSdkManager
	 * always forwards to the same channel SDK object.
	 */
	public ChSdkManager paysdk = ChSdkManager.getInstance();

	/**
	 * Stays 2 when init is never called.
	 */
	private int languageType = 2;

	public static synchronized McSdkManager getInstance() {
		if (instance == null) {
			instance = new McSdkManager();
		}
		return instance;
	}

	public void init(Context context) {
		// Reset first, so a later init on a package without the meta-data does not keep an earlier
		// channel.
		umChannel = "";
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = ai.metaData;
			if (metaData != null) {
				umChannel = metaData.getString("UMENG_CHANNEL", "");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The whole asset is read once, and getStr cuts each key's value out from between the
		// <string> tags.
		String gaf = RequestPermActivity.getAssetFile(context, "config.txt");
		sdktypeName = RequestPermActivity.getStr(gaf, "SDK_TYPE", "<string>", "</string>");
		singpkg = RequestPermActivity.getStr(gaf, "singpkg", "<string>", "</string>");
		String signs = RequestPermActivity.getStr(gaf, "singpkg1", "<string>", "</string>");
		// A null result gives an empty array; otherwise the text is split at commas, so "a,b"
		// gives two entries.
		singpkg1 = signs == null ? new String[0] : signs.split(",");
		// Only the language code is compared, so zh-CN and zh-TW both give 1.
		languageType = "zh".equals(context.getResources().getConfiguration().locale.getLanguage()) ? 1 : 2;
		System.out.println("McSdkManager init: channel " + umChannel + ", language type " + languageType);
	}

	/** 1 when the locale read in init is Chinese, else 2. */
	public int getLanguageType() {
		return languageType;
	}

	/**
	 * This and the next two methods hand the activity's events straight to paysdk and do no work
	 * of their own.
	 */
	public void requestActivityOncreate(Activity activity) {
		paysdk.requestActivityOncreate(activity);
	}

	public void onNewIntentInvoked(Intent intent) {
		paysdk.onNewIntentInvoked(intent);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		paysdk.onActivityResult(requestCode, resultCode, data);
	}

	/** Shows the privacy policy, assets/ysxy.txt. */
	public void ysxy(Context context) {
		showText(context, "隐私政策", "ysxy.txt");
	}

	/** Shows the user agreement, assets/yhxy.txt. */
	public void yhxy(Context context) {
		showText(context, "用户服务协议", "yhxy.txt");
	}

	/**
	 * The message is the asset file's whole text; the positive button with a null listener only
	 * dismisses the dialog.
	 */
	private void showText(Context context, String title, String filename) {
		new AlertDialog.Builder(context)
		.setTitle(title)
		.setMessage(RequestPermActivity.getAssetFile(context, filename))
		.setPositiveButton("关闭", null)
		.show();
	}
}
