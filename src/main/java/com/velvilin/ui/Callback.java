/*
 * Carries no argument, so each link needs its own implementation to tell them apart.
 */
package com.velvilin.ui;

/**
 * A tap on a link in the consent dialog's agreement line.
 */
public interface Callback {
	public void doCallBack();
}
