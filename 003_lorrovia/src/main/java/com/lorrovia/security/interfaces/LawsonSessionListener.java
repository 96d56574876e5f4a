package com.lorrovia.security.interfaces;

import javax.servlet.http.HttpSessionEvent;

/**
 * Lawson applications that hold state that depend on an HTTP session
 * should implement this Interface in order to receive timeout and
 * session close/invalidate notifications
 *
 */
public interface LawsonSessionListener {
	/**
	 * Receives a separate callback for each way a session ends, so a timeout can be handled
	 * differently from an explicit close.
	 */
	public void sessionCreated(HttpSessionEvent httpSess);
	// Closed or invalidated
	public void sessionRemoved(HttpSessionEvent httpSess);
	// Timed out
	public void sessionTimedOut(HttpSessionEvent httpSess);
}
