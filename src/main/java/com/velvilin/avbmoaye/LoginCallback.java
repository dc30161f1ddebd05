/*
 * One notification with no argument, so no login result or error is passed back.
 */
package com.velvilin.avbmoaye;

/**
 * Called by the channel SDK once its login has ended.
 */
public interface LoginCallback {
	public void doCallBack();
}
