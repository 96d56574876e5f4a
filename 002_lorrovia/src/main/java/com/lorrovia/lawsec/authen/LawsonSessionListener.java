package com.lorrovia.lawsec.authen;

import javax.servlet.http.HttpSessionEvent;

/**   
 * This is an interface defined to notify the subscribers of the 
 * session thread events.
 * 
 * @see SSOMgr
 */

public interface LawsonSessionListener {

	/**
	 * This method will notify the subscriber that a new Lawson session
	 * has just been successfully created.
	 * 
	 * @param event the event for which this listener is notified
	 */
    public void sessionCreated( HttpSessionEvent event );

    /**
     * This method will notify the subscriber that a Lawson session
     * has been removed.
     * 
     * @param event the event for which this listener is notified
     */
    public void sessionRemoved( HttpSessionEvent event );
    
	/**
	 * This method will notify the subscriber that the Lawson session  
	 * has just expired.
	 * 
	 * @param event the event for which this listener is notified
	 */
    public void sessionTimedOut( HttpSessionEvent event );
    
}
