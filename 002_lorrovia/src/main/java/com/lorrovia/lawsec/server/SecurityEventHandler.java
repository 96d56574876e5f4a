package com.lorrovia.lawsec.server;

import com.lorrovia.lawsec.author.runtime.LawsonSecurityException;
import com.lorrovia.lawsec.server.threaded.LSFEventHandler;
import com.lorrovia.lawsec.util.LSLogger;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.ThreadContext;
import com.lorrovia.lawsec.util.Util;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.server.Connection;
import com.lorrovia.security.server.EventSource;
import com.lorrovia.security.server.EventSourceManager;
import com.lorrovia.security.server.LawsonNetException;
import com.lorrovia.security.server.events.BaseEvent;
import com.lorrovia.security.server.events.ServerEvent;

import java.util.StringTokenizer;
import java.util.logging.Logger;

import org.mozilla.javascript.Context;

public class SecurityEventHandler extends Thread implements	LSFEventHandler
{
    static public final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/server/Attic/SecurityEventHandler.java,v 1.11.6.1.2.3 2008/10/29 22:08:30 devuser Exp $";

    public SecurityEventHandler(
	    EventSourceManager lEventManager,
	    int id,
	    boolean lFDedicated
	    ) throws LocalizedException
    {
    	super(getPrintableName(id));
    	this._eventManager = lEventManager;
    	this._waitObjForWork = new Object();
    	this._handlerId = id;
    	this._fDedicated = lFDedicated;
    	
    	_context = new ThreadContext();
    	ThreadContext.setContextFor(this, _context);
	}
    
    public void run() 
    {
    	Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server");
    	ServerEvent curEvent = null;
    
    	if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
    		LSLogger.log(
	  			myLogger, 
	  			LSLogger.FINEST, 
	  			"com.lorrovia.lawsec.server.SecurityEventHandler", 
	  			"run", 
	  			null, 
	  			null, 
	  			getPrintableName() + " started.");
		}
	
    	Context.enter();
    	Context.exit();
	
    	int retVal = 0;
    	while (!this._fTerminate && !this._fErrorDedicated) 
    	{
    		try 
    		{
    			if (_eventSource == null) 
    			{
    				this._state = READY;	// ready
    				if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
    					LSLogger.log(
    							myLogger, 
    							LSLogger.FINEST, 
    							"com.lorrovia.lawsec.server.SecurityEventHandler", 
    							"run", 
    							null, 
    							null, 
    							getPrintableName() + " Handler ready.");
    				}
    				try 
    				{
    					synchronized (this._waitObjForWork) {
    						// Make the handler wait for work.
    						if (_eventSource == null) 
    						{
    							if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
    								LSLogger.log(
    										myLogger,
    										LSLogger.FINEST,
    										"com.lorrovia.lawsec.server.SecurityEventHandler",
    										"run",
    										null,
    										null,
    										getPrintableName() + " Handler waiting for work.");
    							}
    							this._waitObjForWork.wait();	
    						}
	    				}
    				} 
    				catch (InterruptedException e) 
    				{
    					if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
    						LSLogger.log(
    								myLogger, 
    								LSLogger.FINEST, 
    								"com.lorrovia.lawsec.server.SecurityEventHandler", 
    								"run", 
    								null, 
    								null, 
    								getPrintableName() + " Handler interrupted - resume processing.");
    					}
	    			}
    			}
    			if (this._fTerminate || _eventSource == null)
    				continue;

    			this._state = READING;	// reading
    			
    			/***********************************************************
    			 * Read the next event from the event source
    			 ***********************************************************/
    			if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
    				LSLogger.log(
	  					myLogger, 
	  					LSLogger.FINEST, 
	  					"com.lorrovia.lawsec.server.SecurityEventHandler", 
	  					"run", 
	  					null, 
	  					null, 
	  					getPrintableName() + " : Reading from event source");
    			}
    			byte tmpByteArr[] = this._eventSource.read();
    			if (tmpByteArr == null) 
				{
					// The remote client closed the Connection, so clean
					// up and quit.
					if (this._eventSource.isRemoteClosed()) 
					{
						if (_eventSource != null) {
							if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
								LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.server.SecurityEventHandler", "run", null, null, getPrintableName() + " : Closing event source.");
							}
							this.cleanup();
							this._eventSource.close();
						}
						break;
					}
					else if (this._fIdleEvtSrcManagement)
					{
						if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
		    				LSLogger.log(
		    						myLogger, 
		    						LSLogger.FINEST, 
		    						"com.lorrovia.lawsec.server.SecurityEventHandler", 
		    						"run", 
		    						null, 
		    						null, 
		    						getPrintableName() + " : Detected idle event source.\n");
		    			}
						this._eventSource.incrementIdleDetectTimeCount();
						if (	(this._eventSource.getIdleDetectTimeCount() * this._eventSource.getBlockingTime())
								>  this._eventSource.getIdleDetectTime()
						   )
						{
							LSLogger.log(
		    						myLogger, 
		    						LSLogger.FINEST, 
		    						"com.lorrovia.lawsec.server.SecurityEventHandler", 
		    						"run", 
		    						null, 
		    						null, 
		    						getPrintableName() + " : Max idle detect time exceeded for event source '" + this._eventSource.toString() + "'.  Moving event source to idle event source queue.\n");
							try
							{
								if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
				    				LSLogger.log(
				    						myLogger, 
				    						LSLogger.FINEST, 
				    						"com.lorrovia.lawsec.server.SecurityPooleEventHandler",
				    						"run", 
				    						null, 
				    						null, 
				    						getPrintableName() + " resetting idle event source's max connection blocking time (" + this._idleConnBlockingTime + ") and idle detect settings.");
				    			}
								this._eventSource.setBlockingTime(this._idleConnBlockingTime);
							}
							catch (LawsonNetException lne)
							{
								if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
				    				LSLogger.log(
				    						myLogger, 
				    						LSLogger.FINEST, 
				    						"com.lorrovia.lawsec.server.SecurityEventHandler", 
				    						"run", 
				    						null, 
				    						null, 
				    						getPrintableName() + " got exception while re-setting idle connection blocking time.\n" + Util.getExceptionDetails(lne));
				    			}
								// just close the connection
								try
								{
									this._eventSource.close();
								}
								catch (LawsonNetException lne1)
								{
									if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
						    			LSLogger.log(
						    					myLogger, 
						    					LSLogger.SEVERE, 
						    					"com.lorrovia.lawsec.server.SecurityEventHandler", 
						    					"run", 
						    					null, 
						    					null, 
						    					getPrintableName() + " got exception while closing idle connection when failed to set blocking time out.\n" + Util.getExceptionDetails(lne));
					    			}
								}
								this._eventSource = null;
								break;
							}
							this._eventSource.resetIdleDetectTimeCount();
							this._idleEvtSrcMgr.processEventSource(this._eventSource);
							this.cleanup();
							this._eventSource = null;
							break;
						}
					}
    			}
				if (tmpByteArr == null)
					continue;
				if (this._fIdleEvtSrcManagement && this._eventSource.getIdleDetectTimeCount() != 0)
					this._eventSource.resetIdleDetectTimeCount();
    			
				if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
    				LSLogger.log(
    						myLogger, 
    						LSLogger.FINEST, 
    						"com.lorrovia.lawsec.server.SecurityEventHandler", 
    						"run", 
    						null, 
    						null, 
    						"Got message. Extracting event object.");
    			}
    			
    			curEvent = this.getEventObject(tmpByteArr);
			
    			if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
	    			LSLogger.log(
	    					myLogger, 
	    					LSLogger.FINEST, 
	    					"com.lorrovia.lawsec.server.SecurityEventHandler", 
	    					"run", 
	    					null, 
	    					null, 
	    					"Got event message type " + curEvent.getMsgName());
    			}
    			curEvent.setEventHandler(this);
    			curEvent.setIOStreams(
					this._eventSource.getInputStream(), 
					this._eventSource.getOutputStream());
    			
    			try {
    				retVal = curEvent.init(tmpByteArr);
    			}
    			catch (GeneralLawsonSecurityException e) {
    				// The reply tells the client why the init failed.
				if (curEvent.getStatus() == 0 && curEvent instanceof BaseEvent) {
					((BaseEvent) curEvent).setStatus(1);
					((BaseEvent) curEvent).setStatusMsg(e.getLocalizedMessage());
				}
				curEvent.writeReply();
    			}
    			
    			if (retVal == 2) {	// init and process
    				retVal = this.processEvent(curEvent);
    			}
    			else if (retVal == 1) {	// close event source
    				if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
    					LSLogger.log(
    							myLogger, 
    							LSLogger.FINEST, 
    							"com.lorrovia.lawsec.server.SecurityEventHandler", 
    							"run", 
    							null, 
    							null, 
    							"Event requested source be closed");
    				}
    				if (this._eventSource != null)
    				{
    					this.cleanup();
    					this._eventSource.close();
    				}
    				break;
    			}
    			this._state = READY;	// ready
    			
    			if (retVal == 4) {	// server terminate
    				this._fTerminate = true;
    			}
    			if (retVal == 1 || retVal == 4) {
    				if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
    					LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.server.SecurityEventHandler", "run", null, null, "Event requested source be closed.");
    				}
    				if (this._eventSource != null) {
    					this.cleanup();
    					this._eventSource.close();
    				}
    				break;	
    			}
    		} catch (Exception e) {
    			if (this._eventSource != null && this._eventSource.isRemoteClosed()) {
    				// The Connection is closed. Just break the loop.
    				if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
	        			LSLogger.log(
	        					myLogger, 
	        					LSLogger.FINEST, 
	        					"com.lorrovia.lawsec.server.SecurityEventHandler", 
	        					"run", 
	        					null, 
	        					null, 
	        					getPrintableName() + " got exception.\n" + Util.getExceptionDetails(e));
	    			}
    				break;
    			}
    			else {
    				if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
	        			LSLogger.log(
	        					myLogger, 
	        					LSLogger.SEVERE, 
	        					"com.lorrovia.lawsec.server.SecurityEventHandler", 
	        					"run", 
	        					null, 
	        					null, 
	        					getPrintableName() + " got exception.\n" + Util.getExceptionDetails(e));
	    			}
	
    				// A dedicated handler stops on error.
    				if (this._fDedicated) {
    					this._fErrorDedicated = true;
    				}
    			}
    		} 
    		finally
    		{
    			if (curEvent != null)
    			{
    				curEvent.cleanup();
    			}
    		}
    	}
	
    	if (this._fTerminate) {
			if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
				LSLogger.log(
	  					myLogger, 
	  					LSLogger.FINEST, 
	  					"com.lorrovia.lawsec.server.SecurityEventHandler", 
	  					"run", 
	  					null, 
	  					null, 
	  					"Termination requested in state " + ((SecurityServer)_eventManager).getStateStr(this._state));
			}
    		// Quit Requested
    	}
    	if (this._fErrorDedicated == true) {
    		if (LSLogger.isLoggable(myLogger, LSLogger.INFO, null)) {
	    		LSLogger.log(
						myLogger,
						LSLogger.INFO,
						"com.lorrovia.lawsec.server.SecurityEventHandler",
						"run",
						null,
						null,
						"Dedicated event handler terminating on error");
    		}
    	}
	
    	if (this._eventSource != null) {
    		try { 
    			this.cleanup();
    			this._eventSource.close(); }
    		catch (GeneralLawsonSecurityException e) {}
    		// Controlled shutdown of the handler
    	}
    	
    	if (!this._fTerminate || this._fErrorDedicated)
    	{
    		this._state = 6;	// uninitialized
    		this._eventManager.eventHandlerDone(this);
    	}
    	
    	ThreadContext.removeContextFor(this);
    	if (retVal == 4) 
    	{
    		// notify the caller that the event handler is done
    		synchronized (this)	// synchronized must be done directly on this instance...
    		{
    			this.notifyAll();
    		}

    	}
    	if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
    		LSLogger.log(
						myLogger, 
						LSLogger.FINEST, 
						"com.lorrovia.lawsec.server.SecurityEventHandler", 
						"run", 
						null, 
						null, 
						getPrintableName() + " terminated.");
    	}
    }
    
    public void Terminate() 
    {
    	this._fTerminate = true;
    	if (!this._fDedicated)
    	{
    		synchronized (this._waitObjForWork) 
    		{
    			this._waitObjForWork.notify();
    		}
    	}
    	else // deal with dedicated handler termination
    	{
    		this.interrupt();	// will cause the handler's internal wait() to except - don't really care if it does...
    	}
    }
    public void TerminateImmediately()
    {
    	// Does nothing for this handler.
    }
    
	public int processEvent(Object event) throws GeneralLawsonSecurityException 
	{
		Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server");
		if (event == null) {
			if (LSLogger.isLoggable(myLogger, LSLogger.INFO, null)) {
				LSLogger.log(
						myLogger, 
						LSLogger.INFO, 
						"com.lorrovia.lawsec.server.SecurityEventHandler", 
						"processEvent", 
						null, 
						null, 
						getPrintableName() + " got null arg in processEvent()");
			}
			return 1;	// close event source
		}
		
		if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
			LSLogger.log(
					myLogger, 
					LSLogger.FINEST, 
					"com.lorrovia.lawsec.server.SecurityEventHandler", 
					"processEvent", 
					new String[] { event == null ? "null" : event.toString() }, 
					null, 
					"Processing Event.");
		}
		
		ServerEvent curEvent = (ServerEvent) event;
		return curEvent.process(_secCtx);
	}
	
	public void process() throws LocalizedException 
	{
		Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server");
		if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
			LSLogger.log(
	  				myLogger, 
	  				LSLogger.FINEST, 
	  				"com.lorrovia.lawsec.server.SecurityEventHandler", 
	  				"process", 
	  				null, 
	  				null, 
	  				getPrintableName() + ", isAlive()=" + this.isAlive());
		}
		
		if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
			LSLogger.log(
	  				myLogger, 
	  				LSLogger.FINEST, 
	  				"com.lorrovia.lawsec.server.SecurityEventHandler", 
	  				"process", 
	  				null, 
	  				null, 
	  				getPrintableName() + " handler being notified to begin processing event source");
		}
		
		synchronized (this._waitObjForWork) {
			this._waitObjForWork.notify();
		}
	}
	
	public void setEventSource(EventSource source) {
		this._eventSource = (Connection)source;
	}
	
	ServerEvent getEventObject(byte fromData[]) 
		throws LawsonSecurityException 
	{
		Object eventObject = null;

	    if (fromData == null || fromData.length < 1) {
			throw new LawsonSecurityException(
		    		"util",
		    		"BAD_MESSAGE",
			    	new String[] {"(fromData=" + (fromData == null ? "null" : "zero length") + ")"});
	    }
	    if (fromData != null && fromData.length >= 1)
	    {
	    	String msgStr = new String(fromData);
	    	String msgType = null;

	    	StringTokenizer strTokenizer = new StringTokenizer(msgStr, "\u0000");
	    	while (strTokenizer.hasMoreTokens()) 
	    	{
	    		msgType = strTokenizer.nextToken();
	    		int eqIndex;
	    		
	    		if (msgType == null || msgType.length() <= 1) 
	    		{
	    			throw new LawsonSecurityException(
	    	    			"util", 
	    	    			"NO_REQUIRED_ATTRIBUTE",
	    	    			new String[] {"MSGTYPE", "(msgType line=" + (msgType == null ? "null" : "short length") + ")"});
	    		}
	    		else if ((eqIndex = msgType.indexOf('=')) == -1 || !msgType.substring(0, eqIndex).equalsIgnoreCase("MSGTYPE")) 
	    		{
	    			throw new LawsonSecurityException(
	    	    			"util", 
	    	    			"NO_REQUIRED_ATTRIBUTE",
	    	    			new String[] {"MSGTYPE", "(msgType line=" + msgType + ")"});
	    		}
	    		try 
	    		{
	    			String tmpMsgName = msgType.substring(eqIndex+5);
	    			eventObject = Class.forName(SecurityServer.DEFAULT_PACKAGE + ".Server" + tmpMsgName).newInstance();
	    		} catch (Exception f) {
	    			try 
	    			{
	    				// Fall back to the common code package
	    				String tmpMsgName = msgType.substring(eqIndex+5);
	    				eventObject = Class.forName(SecurityServer.COMMONCODE_PACKAGE + ".Server" + tmpMsgName).newInstance();
	    			} catch (Exception e) {
	    				throw new LawsonSecurityException(
	    					"INSTANTIATION_ERROR",
	    					new String[] {SecurityServer.DEFAULT_PACKAGE + "." + msgType.substring(eqIndex+1), Util.getExceptionDetails(e)});
	    			}
	    		}
	    		// Look through the remaining attributes for the secured id
	    		while (strTokenizer.hasMoreTokens())
	    		{
	    			msgType = strTokenizer.nextToken();
	    			eqIndex = msgType.indexOf('=');
	    			if (  msgType.substring(0,eqIndex).equalsIgnoreCase( "SECUREDID") )
	    			{
	    				_currentUser = msgType.substring(eqIndex+1).trim();
	    				break;
	    			}
	    		}
	    		
	    		break;
	    	}
	    	if (eventObject == null) 
	    	{
	    		throw new LawsonSecurityException(
	    	    		"util", 
	    	    		"NO_REQUIRED_ATTRIBUTE",
	    	    		new String[] {"MSGTYPE", "(msgType line=" + (msgType == null ? "null" : "short length") + ")"});
	    	}
	    }
	    return (ServerEvent)eventObject;
	}

	public final void trace(String text) {
		((SecurityServer)this._eventManager).trace(this.getPrintableName() + " - " + text);
	}
	
	public final void log(String text) {
		((SecurityServer)this._eventManager).log(this.getPrintableName() + " - " + text);
	}
	
	public void setInContext(Object forObj, Object val)
	{
		if (this._context == null || forObj == null || val == null) {
			return;
		}
		this._context.put(forObj, val);
	}
	
	public Object getRuntime()
	{
		return null;
	}
	
	public int gethandlerId() {
		return this._handlerId;
	}
	
	public EventSource getEventSource() {
		return this._eventSource;
	}
	
	public String getPrintableName() {
		return getPrintableName(this._handlerId);
	}
	
	static public String getPrintableName(int useId) {
		return "SecurityEventHandler #" + useId;
	}
	
	public int getInternalState() {
		return this._state;
	}
	
	public EventSourceManager getManager() {
		return _eventManager;
	}
	
	public boolean enableIdleEventSourceManagement(EventSourceManager evtSrcMgr, int idleConnBlockingTime)
	{
		Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server");
		
		if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
			LSLogger.log(
						myLogger,
						LSLogger.FINEST,
						"com.lorrovia.lawsec.server.SecurityEventHandler",
						"enableIdleEventSourceQueueProcessing",
						null, 
						null,
						"Enabled idle event source processing for dedicated " + this.getPrintableName());
		}
		this._idleEvtSrcMgr = evtSrcMgr;
		this._idleConnBlockingTime = idleConnBlockingTime;
		_fIdleEvtSrcManagement = true;
		return true;
	}
	
	public boolean isIdleEventSourceManagementEnabled()
	{
		return _fIdleEvtSrcManagement;
	}

	/*********************************
	 * The cleanup method is present to
	 * facilitate any cleanup that needs
	 * to be performed when a connect is
	 * closed.  The default is to do 
	 * nothing.
	 *********************************/
	private void cleanup()
	{}
	
	private EventSourceManager _eventManager = null;
	private Connection _eventSource = null;
	private Object _waitObjForWork = null;
	private volatile boolean _fDedicated = false;
	private int _handlerId =- 1;
	private volatile boolean _fTerminate = false;
	private volatile boolean _fErrorDedicated = false;
	private volatile int _state = INIT;
	private ThreadContext _context = null;
	private String _currentUser;
    private EventSourceManager _idleEvtSrcMgr = null;
    private int _idleConnBlockingTime = -1;
    private boolean _fIdleEvtSrcManagement = false;
    private SecurityContext _secCtx = null; 
}
