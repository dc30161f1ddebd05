/*
 * Reads the stored class name and starts it by name inside this package, then finishes, so Back
 * does not return to this screen.
 */
package com.velvilin.nnxywt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.velvilin.util.SPUtil;

/**
 * Hands off to the game: starts the activity that RequestPermActivity stored as mainGame_Activity.
 */
public class GameSplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With nothing stored the name is "", which names no activity.
		String mainGame = SPUtil.getValue(this, "mainGame_Activity", "");
		System.out.println("GameSplashActivity start:" + mainGame);
		Intent in = new Intent();
		in.setClassName(this, mainGame);
		startActivity(in);
		finish();
	}
}
