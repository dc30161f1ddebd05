/*
 * Delayed step that starts GameSplashActivity from the activity held by its Yszc4JkzgRunnable
 * owner, then finishes that activity.
 */
package com.velvilin;

import android.content.Intent;

import com.velvilin.nnxywt.GameSplashActivity;

class Yszc4DelayRunnable implements Runnable {
    final Yszc4JkzgRunnable owner;

    Yszc4DelayRunnable(Yszc4JkzgRunnable owner) {
        this.owner = owner;
    }

    public void run() {
        Intent in = new Intent(owner.activity, GameSplashActivity.class);
        owner.activity.startActivity(in);
        owner.activity.finish();
    }
}
