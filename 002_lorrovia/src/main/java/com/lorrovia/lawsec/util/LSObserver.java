/*
 * Callback interface whose update method is invoked with no arguments.
 */
package com.lorrovia.lawsec.util;

public interface LSObserver {
	public void update ();
}
