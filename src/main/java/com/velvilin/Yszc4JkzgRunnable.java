/*
 * Shows the jkzg notice layout for three seconds before starting GameSplashActivity, or starts it
 * at once when config.txt sets JKZG to 0; a missing key counts as 1.
 */
package com.velvilin;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.velvilin.nnxywt.GameSplashActivity;

class Yszc4JkzgRunnable implements Runnable {
    final RequestPermActivity activity;

    Yszc4JkzgRunnable(RequestPermActivity activity) {
        this.activity = activity;
    }

    public void run() {
        int JKZG = RequestPermActivity.getInt(RequestPermActivity.getAssetFile(activity.context, "config.txt"), "JKZG", 1);
        if (JKZG == 0) {
            Intent in = new Intent(activity, GameSplashActivity.class);
            activity.startActivity(in);
            activity.finish();
        } else {
            // The delay is posted before the layout is set, so the 3000 ms count from here.
            new Handler().postDelayed(new Yszc4DelayRunnable(this), 3000L);
            View lay = activity.getAssetsLayout("res/layout/jkzg.xml");
            activity.setContentView(lay);
            // No null checks here: the layout must load and contain a TextView tagged "rzxx", or
            // this throws.
            TextView messageTv = (TextView)activity.getViewByTag(lay, "rzxx");
            String rzxx = activity.getResources().getString(activity.getResId("sdk_rzxx", "string"));
            messageTv.setText(rzxx);
        }
    }
}
