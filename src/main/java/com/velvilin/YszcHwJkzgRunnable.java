/*
 * Either starts GameSplashActivity at once when config.txt sets JKZG to 0, or stacks the
 * full-screen splash image and a notice layout in one frame, shows it, and starts the game splash
 * three seconds later through YszcHwDelayRunnable. It reads the activity's context, width, height
 * and helper methods, so the activity must have run onCreate first. Missing pieces are tolerated:
 * no splash image leaves only the layout, and no layout leaves only the image.
 */
package com.velvilin;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvilin.nnxywt.GameSplashActivity;

class YszcHwJkzgRunnable implements Runnable {
    final RequestPermActivity activity;

    YszcHwJkzgRunnable(RequestPermActivity activity) {
        this.activity = activity;
    }

    public void run() {
        String gaf = RequestPermActivity.getAssetFile(activity.context, "config.txt");
        // Both keys default to 1 when absent, so a missing JKZG shows the overlay and a missing
        // JKZG_y keeps jkzg.xml.
        int JKZG = RequestPermActivity.getInt(gaf, "JKZG", 1);
        int JKZG_y = RequestPermActivity.getInt(gaf, "JKZG_y", 1);
        if (JKZG == 0) {
            Intent in = new Intent(activity, GameSplashActivity.class);
            activity.startActivity(in);
            activity.finish();
        } else {
            FrameLayout container = new FrameLayout(activity.context);
            Bitmap backgroundBitmap = activity.getImageFromAssetsFile(activity.context, "logo_fullscreen.jpg");
            if (backgroundBitmap != null)
                try {
                    // Stretched to the width and height captured by the activity; any failure here
                    // only drops the picture.
                    backgroundBitmap = activity.imgMatix(backgroundBitmap, activity.width, activity.height);
                    ImageView logoImg = new ImageView(activity.context);
                    logoImg.setImageBitmap(backgroundBitmap);
                    logoImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    container.addView(logoImg, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            View lay = activity.getAssetsLayout("res/layout/jkzg.xml");
            // JKZG_y 2 replaces the first layout with jkzg2.xml; the first one was loaded and is
            // discarded.
            if (JKZG_y == 2)
                lay = activity.getAssetsLayout("res/layout/jkzg2.xml");
            if (lay != null) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                container.addView(lay, layoutParams);
                TextView messageTv = (TextView)activity.getViewByTag(lay, "rzxx");
                // The tagged TextView is optional; without it the layout shows its own text.
                if (messageTv != null) {
                    String rzxx = activity.getResources().getString(activity.getResId("sdk_rzxx", "string"));
                    messageTv.setText(rzxx);
                }
            }
            activity.setContentView(container);
            // The 3000 ms start once the combined frame is set as the content view.
            new Handler().postDelayed(new YszcHwDelayRunnable(this), 3000L);
        }
    }
}
