/*
 * Declares registering, removing and notifying LSObserver callbacks for an observable object.
 */
package com.lorrovia.lawsec.util;

public interface LSSubject {
	public void registerObserver (LSObserver obs);
	
	public void removeObserver (LSObserver obs);
	
	public void notifyObservers ();
}
