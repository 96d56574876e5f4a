package com.lorrovia.security.authen;

import com.lorrovia.security.common.logging.Logger;
import com.lorrovia.security.common.logging.SecurityMessageProducer;
import com.lorrovia.security.interfaces.LawsonSessionListener;

import javax.servlet.http.HttpSessionEvent;

/**
 * The class called when a session event occurs.
 */

class ToolkitServletSessionEventNotifier implements LawsonSessionListener
{
    /**
     * Called when Session is created
     *
     */
    public void sessionCreated( HttpSessionEvent event )
    {
    	// Trace level only. The session id is the sole detail logged for each event.
    	getMessageProducer().logTrace("Session has been created : " + 
                event.getSession().getId());
    	
    }

    /**
     * Called when Session is removed
     *
     */
    public void sessionRemoved( HttpSessionEvent event )
    {
    	getMessageProducer().logTrace("Session has been removed : " + 
                event.getSession().getId());
    	
    }

    /**
     * Called when Session has timed out
     *
     */
    public void sessionTimedOut(HttpSessionEvent event)
    {
    	getMessageProducer().logTrace("Session has timed out : " + 
                event.getSession().getId());
    	
    	
    }
    /**
     * get the correct message producers
     * @return the authentication message producer
     */
    public SecurityMessageProducer getMessageProducer()
    {
    	   
        // double checked locking
        if (msgProducer == null)
    	{
    		// The second check under the lock stops threads that waited here from fetching the
    		// producer again.
    		synchronized (msgProducerLocker)
    		{
    			if (msgProducer == null)
    			{
				msgProducer = Logger.getAuthenProducer();
    			}
    		}
    	}
    	return msgProducer;
    }
    
    
    private SecurityMessageProducer msgProducer = null;
    /**
     * Per-instance lock, so each notifier caches its own producer.
     */
    private Object msgProducerLocker = new Object();
}
