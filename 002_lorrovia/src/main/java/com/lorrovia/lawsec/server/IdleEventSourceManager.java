/*
 * Queues idle client connections and hands each one to a handler borrowed from a keyed object
 * pool, on a thread of its own. The constructor picks the queue, and initialize() must build the
 * pool before start(), because run() stops at once when the pool is null. processEventSource()
 * puts a source on the queue and notifies _waitObjForWork; run() takes it, binds it to a borrowed
 * handler and calls process(). eventHandlerDone() puts a still-alive source back on the queue and
 * returns the handler to the pool. terminate() sets the volatile flag and wakes run(), which then
 * closes the pool and closes any connections still queued.
 */
package com.lorrovia.lawsec.server;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.author.runtime.LawsonSecurityException;
import com.lorrovia.lawsec.server.threaded.LSFEventHandler;
import com.lorrovia.lawsec.server.threaded.LSFEventSourceManager;
import com.lorrovia.lawsec.util.AsynchFIFO;
import com.lorrovia.lawsec.util.FIFO;
import com.lorrovia.lawsec.util.LSLogger;
import com.lorrovia.lawsec.util.LawsonQueue;
import com.lorrovia.lawsec.util.Util;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.server.Connection;
import com.lorrovia.security.server.EventHandler;
import com.lorrovia.security.server.EventSource;
import com.lorrovia.security.server.EventSourceManager;

import java.util.Properties;
import java.util.logging.Logger;

import org.apache.commons.pool.impl.GenericKeyedObjectPool;

/**
 * 
 * This class processes new Idle event sources.
 */
public class IdleEventSourceManager extends Thread implements LSFEventSourceManager
{
	/**
	 * Constructor
	 * 
	 *  @param instName           - Lawson Security instance.
	 *  @param queueImpl          - Queue implementation; null or "default" selects a plain FIFO.
	 *  @param parentEvtSrcMgr    - Event source manager handed to the idle event handlers.
	 */
	public IdleEventSourceManager(
		String instName,
		String queueImpl,
		EventSourceManager parentEvtSrcMgr)
	{
		// The thread is created unstarted; the caller must call initialize() and then start(), or
		// run() finds no pool and ends.
		super();
		
		_instName  = instName;
		_parentEvtSrcMgr = parentEvtSrcMgr;
		
		// A null queueImpl or the word "default", in any letter case, gives a plain FIFO; any
		// other string is handed to AsynchFIFO as its implementation argument.
		if (queueImpl != null)
		{
			if (queueImpl.equalsIgnoreCase("default"))
			{
				_idleEventSourceQueue = new FIFO();
			}
			else
			{
				_idleEventSourceQueue = new AsynchFIFO(queueImpl);
			}	
		}
		else
		{
			_idleEventSourceQueue = new FIFO();
		}
	}
	
	  /**
   * Initialize the event source manager.
   *
   * @return                - Determines whether or not to continue.
   */
	public boolean initialize() throws Exception
	{
  	// These defaults (10 and 3) hold unless the server list has a property that overrides them.
  	int    idleEvtSrcMaxHandlers    = DEFAULT_IDLEEVTSRC_MAX_HANDLERS;
		int    idleEvtSrcMinHandlers    = DEFAULT_IDLEEVTSRC_MIN_HANDLERS;
    
    //Get the minimum and maximum event handlers we can have for an idle event source.
    String propertyPrefix = "server." + _instName + ".idleevtsrc";
    
  	//Get the connection blocking time for this server type 
  	_connBlockingTime = getServicePropertyIntValue(_logger, LawsonSecurity.getServerList(), 
  	    propertyPrefix + ".connblockingtime",_connBlockingTime);
  	  	
  	// Every key is built from the same prefix; for an instance named "a" the handler limit is read
  	// from "server.a.idleevtsrc.maxhandlers".
  	_idleConnBlockingTime = getServicePropertyIntValue(_logger, LawsonSecurity.getServerList(), 
  	    propertyPrefix + ".idleconnblockingtime",_idleConnBlockingTime);

  	// A value that is not a number makes getServicePropertyIntValue throw, so initialize() fails
  	// and the pool is never built.
  	idleEvtSrcMaxHandlers  = getServicePropertyIntValue(_logger, LawsonSecurity.getServerList(), 
		  propertyPrefix + ".maxhandlers",idleEvtSrcMaxHandlers);
  	
  	idleEvtSrcMinHandlers  = getServicePropertyIntValue(_logger, LawsonSecurity.getServerList(), 
      propertyPrefix + ".minhandlers",idleEvtSrcMinHandlers);
      
    // The factory gets this manager, so each pooled handler is created with a reference back to
    // it.
    _idleEventHandlerPool = new GenericKeyedObjectPool(new EventHandlerPoolFactory(this, false));
    
    // Each handler handed back by returnObject() is first validated by the factory, because of
    // this setting.
    _idleEventHandlerPool.setTestOnReturn(true);
    // All borrows use the single key "SecurityPooledEventHandler", so this per-key limit caps the
    // whole pool; with the default, an eleventh borrow waits.
    _idleEventHandlerPool.setMaxActive(idleEvtSrcMaxHandlers);
    // When every handler is out, borrowObject() blocks run() until one is returned, for up to the
    // pool's maxWait, which is not set here.
    _idleEventHandlerPool.setWhenExhaustedAction(GenericKeyedObjectPool.WHEN_EXHAUSTED_BLOCK);
    // The "minhandlers" value is used as the most idle handlers the pool keeps; returns beyond
    // that count are destroyed.
    _idleEventHandlerPool.setMaxIdle(idleEvtSrcMinHandlers);
    // A non-positive value means the evictor never removes handlers for having been idle too long.
    _idleEventHandlerPool.setMinEvictableIdleTimeMillis(-1);
      
    // The settings are logged once at FINE so the limits in effect can be seen after the
    // properties are merged.
    LSLogger.log(_logger, LSLogger.FINE, 
        "com.lorrovia.lawsec.server.IdleEventSourceManager", 
        "processEventSource", null, null, 
        "Idle Event Handler Pool Settings\n" +
        "Type of event handlers in the pool: POOLED\n" + 
        _idleEventHandlerPool.getMaxActive() + " maximum possible number of active event handlers" + "\n" +
        _idleEventHandlerPool.getMaxIdle() + " maximum possible number of idle event handlers" + "\n" +
        _idleEventHandlerPool.getMaxWait() + " maximum amount of time (in milliseconds) borrowObject() will wait" + "\n" +
        _idleEventHandlerPool.getMinEvictableIdleTimeMillis() + " mininum amount of time (in milliseconds) an object will sit idle in the pool before it is eligible for eviction" + "\n" +
        _idleEventHandlerPool.getTimeBetweenEvictionRunsMillis() + " time (in milliseconds) to sleep between runs of the idle object evictor thread" + "\n" +
        "When pool is exausted: " + 
        (_idleEventHandlerPool.getWhenExhaustedAction() == GenericKeyedObjectPool.WHEN_EXHAUSTED_BLOCK ? "WHEN_EXHAUSTED_BLOCK" : 
          _idleEventHandlerPool.getWhenExhaustedAction() == GenericKeyedObjectPool.WHEN_EXHAUSTED_FAIL ? "WHEN_EXHAUSTED_FAIL" : "WHEN_EXHAUSTED_GROW")
    );
  	return true;
	}
	
	  /**
   * get an int property value
   * 
   * @return int
   * @param myLogger
   * @param properties
   * @param propertyName
   * @param defaultValue
   * @throws LawsonSecurityException
   */
  private int getServicePropertyIntValue(Logger myLogger, Properties properties, String propertyName, int defaultValue)
      throws LawsonSecurityException 
  {
    // Returns defaultValue when the property is absent, and the parsed number otherwise.
    String tmpObj = null;
    int    tmpInt = defaultValue;
    
    tmpObj = properties.getProperty(propertyName);
    
    if (tmpObj != null)
    { 
      try
      {
        // Spaces around the value are trimmed, so " 20 " gives 20, while "2O" throws.
        tmpInt = Integer.parseInt(tmpObj.trim());
      }
      catch (NumberFormatException e)
      {
        if (LSLogger.isLoggable(myLogger, LSLogger.WARNING, null))
        {
          LSLogger.log ( myLogger, LSLogger.WARNING, "com.lorrovia.lawsec.server.SecurityServer", "run", null, null, propertyName + "\n" + e.getStackTrace().toString() + "\n");
        }

        // The caught NumberFormatException is turned into a LawsonSecurityException that carries
        // the trimmed bad text.
        throw new LawsonSecurityException("util","BAD_NUMBER",new String[] {tmpObj.trim()});   
      }
    }
    return tmpInt;
  }

	  /**
   * This is the thread execution point.
   * Try to process new Idle event sources and re-use the old 
   * thread pool where ever possible.
   */
	@Override
	public void run()
	{
  	// These locals are reused on every pass of the loop.
  	Connection         currentConnection      = null;
  	LSFEventHandler    currentHandler         = null;
  	boolean            hasMoreElements        = false;
  	
    try
    {
    	// _fTerminate is volatile, so a terminate() call from another thread is seen here at the
    	// start of the next pass.
    	while (!_fTerminate)
    	{
    	  if(LSLogger.isLoggable(_logger, LSLogger.FINEST, null)) LSLogger.log(_logger, LSLogger.FINEST, 
            "com.lorrovia.lawsec.server.IdleEventSourceManager", 
            "run",null, null, 
            "IdleEventSourceManager: At top of loop.\n");
    	  
    	  // A null pool means initialize() was never run, or failed, so the loop sets the flag and
    	  // leaves.
    	  if (_idleEventHandlerPool == null)
    	  {
    	    if (LSLogger.isLoggable(_logger, LSLogger.WARNING, null))
    	    {
    	      LSLogger.log(_logger, LSLogger.SEVERE,
    	          "com.lorrovia.lawsec.server.IdleEventSourceManager",
    	          "run", null, null,
    	          "IdleEventSourceManager: Idle event handler pull is not set.  Terminating idle event source manager.\n");
    	    }
    	    
    	    _fTerminate = true;
    	    
    	    break;
    	  }
    	  
    	  //Trace pool information.
    	  traceHandlerPoolInfo();
    	  
    	  try
    	  {
    	     // A queue error counts as an empty queue, so the thread waits rather than ending.
    	     hasMoreElements = _idleEventSourceQueue.hasMoreElements();
    	  }
    	  catch (Exception e)
    	  {         
    	    LSLogger.log(_logger, 
                     LSLogger.SEVERE, 
                     "com.lorrovia.lawsec.server.IdleEventSourceManager", 
                     "run", null, null, 
                     "IdleEventSourceManager: hasMoreElements() threw error.\n" + Util.getExceptionDetails(e));
    	    
    	    hasMoreElements = false;
    	  }
        
    	  if (hasMoreElements)
    	  {
    	    if(LSLogger.isLoggable(_logger, LSLogger.FINEST, null)) LSLogger.log(_logger, LSLogger.FINEST, 
    	                       "com.lorrovia.lawsec.server.IdleEventSourceManager", 
    	                       "run",null, null, 
    	                       "IdleEventSourceManager: Event source found in queue.\n");
    	      
    	    // This can block while every handler is out; it returns null when borrowing throws,
    	    // and then the source stays queued for the next pass.
    	    currentHandler = getEventHandler();
    	    
    	    if (currentHandler != null)
    	    {
    	      // Pooled handlers are set up on first use only; later borrows of the same handler
    	      // skip this.
    	      if (!currentHandler.isIdleEventSourceManagementEnabled())
    	      {
    	        // The event handler wasn't configured so set it now.
    	        currentHandler.enableIdleEventSourceManagement(_parentEvtSrcMgr, _connBlockingTime);
    	      }
    	      
    	      try
    	      {
    	        // The element is removed only after a handler is held, so no connection is taken
    	        // off the queue without a handler to run it.
    	        currentConnection = (Connection)_idleEventSourceQueue.get();
    	      }
    	      catch (Exception e)
    	      { 
    	        LSLogger.log(_logger, 
               LSLogger.SEVERE, 
                "com.lorrovia.lawsec.server.IdleEventSourceManager", 
                "processEventSource", null, null, 
                "Unable to get event source from queue. Exception occurred: \n" + Util.getExceptionDetails(e));
    	        
    	        currentConnection = null;
    	      }
    	      
    	      // Process the event source.
    	      if (currentConnection != null)
    	      {
    	        try 
    	        { 
    	          // Binding the connection before process() lets the handler, and later
    	          // eventHandlerDone(), find it through getEventSource().
    	          currentHandler.setEventSource(currentConnection);
    	          
    	          if(LSLogger.isLoggable(_logger, LSLogger.FINEST, null)) LSLogger.log(_logger, LSLogger.FINEST, 
    	                             "com.lorrovia.lawsec.server.IdleEventSourceManager", "run",null, null, 
    	                             "IdleEventSourceManager: Process event source.\n");
    	          
    	          currentHandler.process();
    	        }
    	        catch (Exception le)
    	        {           	      
    	          if ( LSLogger.isLoggable(_logger, LSLogger.SEVERE, null) )
    	          {
    	             LSLogger.log(_logger,
                                LSLogger.SEVERE,
                                "com.lorrovia.lawsec.server.IdleEventSourceManager", 
                                "run", null, null, 
                                "IdleEventSourceManager: Got exception\n"  + Util.getExceptionDetails(le));
    	          }
    	          
    		        // On failure the handler is handed back here, which also requeues its
    		        // connection if it is still alive; when process() returns normally this method
    		        // does not return the handler.
    		        eventHandlerDone(currentHandler);
    	        }   		    
    	      }
    	      else
    	      {
    	        // Nothing was taken from the queue, so the borrowed handler goes straight back to
    	        // the pool.
    	        if (currentHandler != null) eventHandlerDone(currentHandler);
    	      }
    	    }
    	    else
    	    {
    	      // The source stays queued and the loop comes back to try again.
    	      if(LSLogger.isLoggable(_logger, LSLogger.FINEST, null)) LSLogger.log(_logger, LSLogger.FINEST, 
    	                         "com.lorrovia.lawsec.server.IdleEventSourceManager", 
    	                         "run",null, null, 
    	                         "IdleEventSourceManager: No free event handler found.\n");
    	    }
    	  }
    	  else
            {
              // An InterruptedException while waiting is caught below, and the loop then checks
              // the flag and the queue again.
              try 
              {
                //Wait until there is work to be done.
                synchronized (_waitObjForWork)
                {  
                  try
                  {
                    // The queue is checked again under the lock: processEventSource() notifies
                    // while holding this lock, so a put made before the lock was taken is seen
                    // here, and one made later notifies only after wait() has released it, so no
                    // wake-up is lost.
                    hasMoreElements = _idleEventSourceQueue.hasMoreElements();
                  }
                  catch (Exception e)
                  {         
                    LSLogger.log(_logger, 
                                 LSLogger.SEVERE, 
                                 "com.lorrovia.lawsec.server.IdleEventSourceManager", 
                                 "run", null, null, 
                                 "IdleEventSourceManager: hasMoreElements() threw error.\n" +Util.getExceptionDetails(e));
                    
                    hasMoreElements = false;
                  }

                  // The loop guards against wake-ups that bring no work; it ends when an item
                  // arrives or terminate() sets the flag.
                  while (!hasMoreElements && !_fTerminate)
                  {
                    LSLogger.log(_logger, LSLogger.FINEST, 
                             "com.lorrovia.lawsec.server.IdleEventSourceManager", 
                             "run",null, null, 
                             "IdleEventSourceManager: Waiting for work.\n");
                    
                    // wait() releases the monitor, which lets processEventSource() and terminate()
                    // enter their synchronized blocks and notify.
                    _waitObjForWork.wait();

                    try
                    {
                      hasMoreElements = _idleEventSourceQueue.hasMoreElements();
                    }
                    catch (Exception e)
                    {         
                      LSLogger.log(_logger, LSLogger.SEVERE, 
                                   "com.lorrovia.lawsec.server.IdleEventSourceManager", 
                                   "run", null, null, 
                                   "IdleEventSourceManager: hasMoreElements() threw error.\n" +Util.getExceptionDetails(e));
                      
                      hasMoreElements = false;
                    }
                  }
                }
                
                trace("Got work.");
              }
              catch (InterruptedException ie)
              {
                if(LSLogger.isLoggable(_logger, LSLogger.FINEST, null)) LSLogger.log(_logger, LSLogger.FINEST, 
                             "com.lorrovia.lawsec.server.IdleEventSourceManager", 
                             "run",null, null, 
                             "IdleEventSourceManager: Got work.");
              } 
            }            
    			}
    		}
        catch (Exception e)
        {
        	// Any exception that escapes the loop ends it, and control falls through to the
        	// shutdown steps below.
        	LSLogger.log(_logger, LSLogger.SEVERE, 
                         "com.lorrovia.lawsec.server.IdleEventSourceManager", 
                         "run",null, null, 
                         "IdleEventSourceManager: Severe error occured.  Terminate = '" + _fTerminate + "'.\n" + Util.getExceptionDetails(e));
        }
    
        // Shutdown runs whether the loop ended by the flag, by a missing pool or by an exception.
        try
    		{
    			LSLogger.log(_logger, LSLogger.SEVERE, 
  	           "com.lorrovia.lawsec.server.IdleEventSourceManager", 
  	           "run",null, null, 
  	           "IdleEventSourceManager: Terminating event handler pool.\n");
    			
  	      // The pool is set to null after closing, so a later eventHandlerDone() skips returning
  	      // the handler.
  	      _idleEventHandlerPool.close();
  	      _idleEventHandlerPool = null;
  	    }
  	    catch (Exception e)
  	    {
  	      if ( LSLogger.isLoggable(_logger, LSLogger.SEVERE, null) )
  	      {
              LSLogger.log ( _logger, LSLogger.SEVERE,  
                                 "com.lorrovia.lawsec.server.IdleEventSourceManager", 
                                 "run",null, null,e );
  	      }
  	    }
  	    
        
  	    LSLogger.log(_logger, LSLogger.SEVERE, 
  	       "com.lorrovia.lawsec.server.IdleEventSourceManager", 
  	       "run",null, null, 
  	       "IdleEventSourceManager: Terminating idle event source connections.\n");
  	    
  	    // Each remaining connection is closed; the drain stops at the first null that get()
  	    // returns.
  	    for (Object conn = _idleEventSourceQueue.get();
  	         conn != null;
  	         conn = _idleEventSourceQueue.get())
  	    {
  	      // A close that fails is logged and the drain goes on with the next connection.
  	      try
  	      {
  	        ((Connection)conn).close();
  	      }
          catch(GeneralLawsonSecurityException e)
          {
            if ( LSLogger.isLoggable(_logger, LSLogger.SEVERE, null) )
            {
                LSLogger.log ( _logger, LSLogger.SEVERE,  
                               "com.lorrovia.lawsec.server.IdleEventSourceManager", 
                               "run",null, null,e );
            }
          }
  	    }
  	    
  	    LSLogger.log(_logger, LSLogger.SEVERE, 
           "com.lorrovia.lawsec.server.IdleEventSouceManager", 
           "run",null, null, 
           "IdleEventSourceManager: Terminated.\n");
	}
	
	/**
	 * Builds the message only when FINE is enabled, which keeps the pool and queue counters from
	 * being read on every pass otherwise.
	 */
	private void traceHandlerPoolInfo()
	{
	  if(LSLogger.isLoggable(_logger, LSLogger.FINE, null))
	  {
	    try
	    {
	      LSLogger.log(_logger, LSLogger.FINE, 
	                   "com.lorrovia.lawsec.server.IdleEventSourceManager", 
	                   "run",null, null, 
	                   "IdleEventSourceManager: " + _idleEventHandlerPool.getNumActive() + 
	                   " number of active event handlers." + "\nIdleEventSourceManager: " + 
	                   _idleEventHandlerPool.getNumIdle() + " number of idle event handlers." + 
	                   "\nIdleEventSourceManager: " + _idleEventSourceQueue.size() + " new idle event sources queued.");
	    } 
	    catch (Exception e)
	    {
	      // Errors from the counters or the queue size are logged, and the run loop carries on.
	      LSLogger.log(_logger, LSLogger.SEVERE, 
                       "com.lorrovia.lawsec.server.IdleEventSourceManager", 
                       "traceHandlerPoolInfo",null, null, 
                       "IdleEventSourceManager: size() threw error.\n" + Util.getExceptionDetails(e));
	    }
	  }
	}
	
	  /**
   * Notify the event source manager that an event handler has finished processing.
   */
	@Override
	public void eventHandlerDone(EventHandler evtHandler)
	{
		try
		{
			// The source is read before it is cleared, so the handler goes back to the pool
			// unbound while its connection can still be requeued.
			EventSource curSource = evtHandler.getEventSource();
					
			evtHandler.setEventSource(null);
			// A connection that is no longer alive is dropped here instead of being queued again.
			if (curSource != null)
			{
			  //Process event source only if alive (i.e. still connected).
			  if (curSource.isAlive()) processEventSource(curSource);
			}
			
			// After run() has closed the pool this is null, so handlers that finish during or
			// after shutdown are not returned.
			if (_idleEventHandlerPool != null)
			{
			  LSLogger.log(_logger, LSLogger.FINEST, 
                   "com.lorrovia.lawsec.server.IdleEventSourceManager", "eventHandlerDone",null, null, 
				 			   "Returning event handler'" + evtHandler.getPrintableName() + "' to pool.\n");
	  
				// The key must match the one used in getEventHandler(), or the handler would go to
				// a different keyed sub-pool.
				_idleEventHandlerPool.returnObject("SecurityPooledEventHandler", evtHandler);
			}
		}
		catch (Exception e)
		{
			// A failed return is only logged; the handler is not retried.
			if ( LSLogger.isLoggable(_logger, LSLogger.SEVERE, null) )
			{
      	LSLogger.log(_logger, LSLogger.SEVERE,
	 			"com.lorrovia.lawsec.server.IdleEventSourceManager",
				"eventHandlerDone",
		 		null, null,
	     	"Unable to return '" + evtHandler.getPrintableName() + "' to the pool.\n" + Util.getExceptionDetails(e));
			}
		}
	}

	/**
	 * Get server configuration object
	 */
	@Override
	public Object getConfig()
	{
		// Delegates to the shared LawsonSecurity configuration, so every manager sees the same
		// object.
		return LawsonSecurity.getConfig();
	}
	
	/**
	 * 
	 * Get an Event handler from the pool.
	 */
	  @Override
	  public LSFEventHandler getEventHandler()
	  {
	    try
	    {
	      // With no pool, which is the case before initialize() or after shutdown, control skips
	      // to the null return below.
	      if (_idleEventHandlerPool !=null)
	      {
	        if (LSLogger.isLoggable(_logger, LSLogger.FINEST, null))
	        {
	          LSLogger.log(_logger, LSLogger.FINEST, 
	  	          "com.lorrovia.lawsec.server.IdleEventSourceManager","getEventHandler",null, null, 
	              "IdleEventSourceManager: Borrowing event handler from pool.\n");
	        }
	          
	        // Creates a new handler through the factory when none is idle and the limit is not
	        // reached, and otherwise blocks as set in initialize().
	        LSFEventHandler handler = (LSFEventHandler)_idleEventHandlerPool.borrowObject("SecurityPooledEventHandler");
	      
	        if (handler != null && LSLogger.isLoggable(_logger, LSLogger.FINEST, null))
	        {
	          LSLogger.log(_logger, LSLogger.FINEST, 
	                       "com.lorrovia.lawsec.server.IdleEventSourceManager","getEventHandler",
	                       null, null, 
	                       "IdleEventSourceManager: Borrowed '" + handler.getPrintableName() + 
	                       "' from idle event handler pool.\n");	          
	        }
	      
	        return handler;
	      }
	    }
	    catch (Exception e)
	    {
	      
	      if ( LSLogger.isLoggable(_logger, LSLogger.SEVERE, null) )
	      {
	     	  LSLogger.log(_logger, LSLogger.SEVERE,
	 			"com.lorrovia.lawsec.server.IdleEventSourceManager",
					"getEventHandler",
		 			null, null,
		     		"IdleEventSourceManager: Unable to borrow an event handler\n" + Util.getExceptionDetails(e));
	      }
	    }

      // Null means no handler: there was no pool or the borrow threw.
      return null;
	  }
	  
	  /**
	   * Put a new event source into the event que.
	   */
	  @Override
	  public void processEventSource(EventSource eventSrc)
	  {
	    // Called both for new connections and by eventHandlerDone() for live connections that go
	    // back to idle.
	    LSLogger.log(_logger, LSLogger.FINEST, 
	                 "com.lorrovia.lawsec.server.IdleEventSourceManager", 
	                 "processEventSource",null, null, 
	                 "Putting idle event source '" + eventSrc.toString() + "' into the queue.\n");
	    
	    try
	    {
        // A false result from put() is logged only, and the notify below still runs.
        if (!_idleEventSourceQueue.put(eventSrc))
        {
          LSLogger.log(_logger, 
                       LSLogger.SEVERE, 
                       "com.lorrovia.lawsec.server.IdleEventSourceManager", 
                       "processEventSource", null, null, 
                       "Unable to put idle event source '" + eventSrc.toString() + "' into the queue.\n");
        }   
      }
      catch (Exception e)
      {
        LSLogger.log(_logger, LSLogger.SEVERE, 
                     "com.lorrovia.lawsec.server.IdleEventSourceManager", 
                     "processEventSource", null, null, 
                     "Unable to put idle event source '" + eventSrc.toString() + "' into the queue. Exception occurred: \n" + Util.getExceptionDetails(e));
      }

      //Check to see if the there is work to be done, set the event and notify the thread.	    
	    synchronized (_waitObjForWork)
	    {	     
	      // The notify is done while holding the same lock run() waits on, so it cannot fall
	      // between run()'s queue check and its wait().
	      LSLogger.log(_logger, LSLogger.FINEST, 
	                   "com.lorrovia.lawsec.server.IdleEventSourceManager", 
	                   "processEventSource",null, null, 
	                   "Notifying idle event source manager that event source '" + eventSrc.toString() + "' is availabe in queue.\n");
	      
	      //Got work notify the thread.
	      _waitObjForWork.notify();	      
	    }
	  }
	  
	  /**
	   * Stops the handler.
	   * @param stopInfo The handler stop information
	   */	  
	  public int stopHandler(Object stopInfo)
	  {
	    // Does nothing and always returns 0.
	    return 0;
	  }
	
	  /**
	   * Stops the handler.
	   * @param evtHandler The handler to stop
	   * @param stopLog The handler stop log
	   */
	  @Override
	  public int stopHandler(EventHandler evtHandler, StringBuffer stopLog)
	  {
	    // Does nothing and always returns 0; handlers end only through the pool.
	    return 0;
	  }
	  
	  /**
	   * Determines whether or not event handlers are uses for more than one event. 
	   */
	  public boolean usesDedicatedEvtHandlers()
	  {
	    // Always false: handlers are pooled and shared across event sources, not tied to one.
	    return false;
	  }
	  
	  /**
	   * Mark it for termination and wake up the waiting thread.
	   */
	  public void terminate()
	  {
	    LSLogger.log(_logger, 
	                 LSLogger.FINEST, 
	                 "com.lorrovia.lawsec.server.IdleEventSourceManager", 
	                 "terminate",null, null, 
	                 "Terminate idle event source manager.\n");
	    
	    // The flag is set before the notify, so the woken run() sees it in its wait loop and
	    // leaves.
	    _fTerminate = true;
	    
	    // Wake up the thread waiting for work.
	    synchronized (_waitObjForWork)
	    {
	      LSLogger.log(_logger, LSLogger.FINEST, 
                   "com.lorrovia.lawsec.server.IdleEventSourceManager", 
                   "processEventSource",null, null, 
                   "Notify idle event source manager of termination request.\n");
	      
	      // This wakes run() only if it is waiting; if it is busy processing, it sees the flag at
	      // the start of its next pass.
	      _waitObjForWork.notify();     
	    }
	  }
	  
	  
	  public LawsonQueue getIdleEventSrcQueue()
	  {
	    // Returns the live queue object that run() reads from.
	    return _idleEventSourceQueue;
	  }

  @Override
  public void trace(String text)
  {
  	// Text is logged at FINEST and only when that level is enabled.
  	if ( LSLogger.isLoggable(_logger, LSLogger.FINEST, null) )
  	{
  			LSLogger.log(_logger, LSLogger.FINEST,
 					"com.lorrovia.lawsec.server.IdleEventSourceManager",
					"trace",
		 			null, null,
  		     	text + "\n" );
  	}
  }
  
  @Override
  public void log(String text)
  {
  	// Same as trace() but at INFO level.
  	if ( LSLogger.isLoggable(_logger, LSLogger.INFO, null) )
  	{
  			LSLogger.log(_logger, LSLogger.INFO,
 					"com.lorrovia.lawsec.server.IdleEventSourceManager",
					"log",
		 			null, null,
  		     	text + "\n" );
  	}
  }
  
  /**
   * Filled by processEventSource() and drained by run(); each element is cast to Connection when
   * taken.
   */
  private LawsonQueue                _idleEventSourceQueue   = null;
  /**
   * Built by initialize(), closed and set to null when run() shuts down.
   */
  private GenericKeyedObjectPool _idleEventHandlerPool   = null;
  private boolean                _fShutDownComplete      = false;
  /**
   * Volatile because terminate() writes it from another thread while run() reads it.
   */
  private volatile boolean       _fTerminate             = false;
  /**
   * Monitor that run() waits on for work and that processEventSource() and terminate() notify.
   */
  private Object                 _waitObjForWork         = new Object();
  private Object                 _waitObjForShutDownComplete = new Object();
  private String                 _instName               = null;
  private Logger                 _logger                 = LSLogger.getLogger("com.lorrovia.lawsec.server");
  private EventSourceManager     _parentEvtSrcMgr        = null;
  
  private int                    _maxConnectionBlockingTime       = 0;
  /**
   * Handed to each handler when idle management is enabled; 60*1000 is 60000 milliseconds unless
   * the "connblockingtime" property overrides it.
   */
  private int                   _connBlockingTime = 60*1000;//1 minute.
  /**
   * Starts at 100 and may be replaced by the "idleconnblockingtime" property in initialize().
   */
  private int                   _idleConnBlockingTime = DEFAULT_IDLEEVTSRC_MAX_IDLE_CONN_BLOCKING_TIME;
  
  private static final int DEFAULT_IDLEEVTSRC_MAX_IDLE_CONN_BLOCKING_TIME = 100;
  
  /**
   * Default per-key cap on handlers out at once, replaced by the "maxhandlers" property.
   */
  private static final int        DEFAULT_IDLEEVTSRC_MAX_HANDLERS = 10;
  /**
   * Default idle-handler cap for the pool, replaced by the "minhandlers" property.
   */
  private static final int        DEFAULT_IDLEEVTSRC_MIN_HANDLERS = 3;
  
}
