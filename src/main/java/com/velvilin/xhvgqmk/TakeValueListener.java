package com.velvilin.xhvgqmk;

/**
 * Receives the switch text fetched by iyvfq; "" when none could be had.
 */
public interface TakeValueListener {
	public void doCallBack(String msg);
}
