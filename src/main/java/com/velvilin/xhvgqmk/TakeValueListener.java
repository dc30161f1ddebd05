/*
 * Called once per fetch, on the fetching thread rather than the main thread.
 */
package com.velvilin.xhvgqmk;

/**
 * Receives the switch text fetched by SwitchValueFetcher; "" when none could be had.
 */
public interface TakeValueListener {
	public void doCallBack(String msg);
}
