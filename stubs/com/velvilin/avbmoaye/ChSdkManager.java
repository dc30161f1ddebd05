/*
 * STAND-IN, not the real SDK: the channel's sign-in SDK is not rebuilt here. This plain stand-in
 * only lets the shell's code run: login answers at once and every hand-on does nothing.
 */
package com.velvilin.avbmoaye;

import android.app.Activity;
import android.content.Intent;

public class ChSdkManager {

	private static ChSdkManager instance;

	public static synchronized ChSdkManager getInstance() {
		if (instance == null) {
			instance = new ChSdkManager();
		}
		return instance;
	}

	public void login(Activity activity, LoginCallback callback) {
		System.out.println("ChSdkManager (stand-in): login");
		callback.doCallBack();
	}

	public void onResume(Activity activity) {
	}

	public void onPause(Activity activity) {
	}

	public void requestActivityOncreate(Activity activity) {
	}

	public void onNewIntentInvoked(Intent intent) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
