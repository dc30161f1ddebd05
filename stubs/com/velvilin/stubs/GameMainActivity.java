/*
 * STAND-IN, not the game: the game's main activity belongs to its engine, which is not rebuilt
 * here. This plain activity shows one line of text so the hand-off has somewhere to land.
 */
package com.velvilin.stubs;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class GameMainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("Game main activity (stand-in)");
		setContentView(text);
	}
}
