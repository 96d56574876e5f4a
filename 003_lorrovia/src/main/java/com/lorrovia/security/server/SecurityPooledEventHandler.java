package com.lorrovia.security.server;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.common.Util;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.LawsonOSAuthenticator;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.server.events.EventConstants;
import com.lorrovia.security.server.events.ServerEvent;
import com.lorrovia.security.spi.CommonAuthenticationFactory;

import java.util.StringTokenizer;

/*
	Implements a pooled thread event handler for use by SecuredServer.
*/

public class SecurityPooledEventHandler extends Thread
	implements EventHandler
{
	/**
	 * What string
	 */
	public static final String WhatStr  =  "@(#)$Header$";

	/********************
	 * Public Interface *
	 ********************/

	/*
		Create a new pooled event handler.
	*/
	public SecurityPooledEventHandler(EventSourceManager eventManager, int handlerId)
		throws GeneralLawsonSecurityException
	{
		super(getPrintableName(handlerId));
		_eventManager = eventManager;
		_waitObjForWork = new Object();
		_handlerId = handlerId;
		_context = new ThreadContext();
		ThreadContext.setContextFor(this, _context);
	}

	/*
		Set the event source to process.
	*/
	public void setEventSource(EventSource source)
	{
		_eventSource = (Connection)source;
	}

	/*
		Get the event source.
	*/
	public EventSource getEventSource()
	{
		return _eventSource;
	}

	/*
		Wake up the pooled event handler to process a request.
	*/
	public void process()
	{
		synchronized (_waitObjForWork)
		{
			_waitObjForWork.notify();
		}
	}

    /*
     get the current SecurityContext for the EventHandler's Thread
    */
	protected SecurityContext getSecurityContext()
                                      throws GeneralLawsonSecurityException
	{
        if (_secCtx == null)
        {
            LawsonOSAuthenticator losa = CommonAuthenticationFactory.getOSAuthenticator();
            _secCtx = losa.getPrimordialContext();
        }
		return _secCtx;
	}

	/*
		Process an event once it has been read in.
	*/
	public int processEvent (Object event)
		throws GeneralLawsonSecurityException
	{
		if (event == null )
		{
			log( getPrintableName() + " got null arg in processEvent()");
			trace( getPrintableName() + " got null arg in processEvent()");
			return EventConstants.CLOSE_SOURCE;
		}

		trace("Processing event.\n");

		ServerEvent curEvent = (ServerEvent)event;

		return curEvent.process(getSecurityContext());
	}

	/*
		Get the handler's id.
	*/
	public int gethandlerId()
	{
		return _handlerId;
	}

	/*
		Get the printable name.
	*/
	public String getPrintableName()
	{
		return getPrintableName(_handlerId);
	}

	public static String getPrintableName(int useId)
	{
		return "SecurityPooledEventHandler #" + useId;
	}

	/*
		Get the execution state of the handler.
	*/
	public int getInternalState()
	{
		return _state;
	}

	/*
		Terminate the pooled event handler
	*/
	public void Terminate()
	{
		_fTerminate = true;
		interrupt();
	}

	public void TerminateImmediately()
	{
		Terminate();
	}

	/*
		Return the event source manager.
	*/
	public EventSourceManager getManager()
	{
		return _eventManager;
	}

	/*
		Trace messages
	*/
	public void trace(String text)
	{
		_eventManager.trace( getPrintableName() + " - " + text);
	}

	/*
		Log messages
	*/
	public void log(String text)
	{
		SecurityServer.serverLog (getPrintableName() + " - " + text);
	}

	/*
		Set a variable into the handler's current thread context.  Variables may be set into the context by keys.
	*/
	public void setInContext(Object forObj, Object val)
	{
		if ( (_context != null) && (forObj != null) && (val != null) )
		{
			_context.put(forObj, val);
		}
	}

	/*
		Return the runtime environment for this handler.
	*/
	public Object getRuntime()
	{
		return null;
	}

	/* Run the thread.
	*/
	public void run()
	{
		int retVal = 0;

		while (!_fTerminate)
		{
			//  Un-initialize
			_state = 2;
			trace("Handler ready.\n");
			retVal = 0;

			try
			{
				// If the event source is available, then process otherwise wait
				if (_eventSource != null)
				{
					_state = 3;
					trace("Reading from event source.\n");
					byte[] tmpByteArr = _eventSource.read();

					if (tmpByteArr == null)
					{
						// Nothing was read; close the source if the remote end has gone away

						if (_eventSource.isRemoteClosed())
						{
							// Remote closed.
							if(_eventSource != null)
							{
								trace("Closing event source.\n");
								_eventSource.close();
								_eventSource = null;
							}
						}
						trace("Releasing event handler.\n");
						_eventManager.eventHandlerDone(this);
					}
					else
					{

						trace("Got message. Extracting event object.\n");
						ServerEvent curEvent = getEventObject(tmpByteArr);
						trace("Got event message type " + curEvent.getMsgName() + "\n");

						curEvent.setEventHandler(this);
						curEvent.setIOStreams(_eventSource.getInputStream(), _eventSource.getOutputStream());

						// Initialize the event from the message data
						trace("Initializing current event\n");
						retVal = curEvent.init(tmpByteArr);
						trace("Current event initialized\n");

						//According to the return value, close the source or process the event.

						if (retVal != EventConstants.EVENT_INITIALIZED)
						{
							if (retVal == EventConstants.CLOSE_SOURCE)
							{
								trace("Event requested source be closed.\n");
								if(_eventSource != null)
								{
									trace("Closing event source.\n");
									_eventSource.close();
									_eventSource = null;
								}
							}
						}
						else //Event needs processing
						{
							trace("Begin processing event.\n");
							retVal = processEvent(curEvent);
							if (retVal == EventConstants.CLOSE_SOURCE_AND_HANDLER) _fTerminate = true;

                            if (retVal == EventConstants.CLOSE_SOURCE || retVal == EventConstants.CLOSE_SOURCE_AND_HANDLER)
							{
								trace("Event requested source be closed.\n");
								if(_eventSource != null)
								{
									trace("Closing event source.\n");
									_eventSource.close();
									_eventSource = null;
								}
							}
							trace("Event processing completed.\n");
						}
						//Whenever the handler completes it processing, then release the handler
						//so that it can process again.
						trace("Releasing event handler.\n");
						_eventManager.eventHandlerDone(this);
					}
				}
				else
				{
					try
					{
						synchronized (_waitObjForWork)
						{
							while ((_eventSource == null) && !_fTerminate)
							{
								trace("Going into wait.\n");
								_waitObjForWork.wait();
							}
						}

						// Resume the thread
						trace("Resumed processing.\n");
					}
					catch (InterruptedException ie)
					{
						//Interrupt means exit
					}
				}
			}
			catch (GeneralLawsonSecurityException le)
			{
				trace("Got exception.\n");
				String exMsg = le.getMessage().toUpperCase();

				if (exMsg.indexOf("CONNECTION RESET BY PEER") >= 0)
				{
					trace(getPrintableName() + " got exception.\n" + Util.getExceptionDetails(le));
					if (_eventSource.isRemoteClosed())
					{
						// Remote closed.
						if(_eventSource != null)
						{
							trace("Closing event source.\n");
							try
							{
								_eventSource.close();
							}
							catch (LawsonNetException lne)
							{
								SecurityServer.serverLog(getPrintableName() + " got exception.\n" + Util.getExceptionDetails(le));
								_fError = true;
							}

							_eventSource = null;
						}
					}

					trace("Releasing event handler.\n");
					_eventManager.eventHandlerDone(this);

				}
				else
				{
					SecurityServer.serverLog(getPrintableName() + " got exception.\n" + Util.getExceptionDetails(le));
					_fError = true;
				}
			}

			//Handle errors
			if (_fError )
			{
				//Properly close the event source (connection)
				if(_eventSource != null && _eventSource.getFlag(2))
				{
					try
					{
						trace("Closing event source.\n");
						_eventSource.close();
						log("Error in processing connection.  Connection closed by event handler.\n");
						_eventSource = null;
					}
					catch (GeneralLawsonSecurityException le)
					{
						SecurityServer.serverLog(getPrintableName() + " got exception.\n" + Util.getExceptionDetails(le));
						log("Unable to close connection.  Abandoning connection.\n");
						_eventSource = null;
					}
				}

				//Release handler.
				trace("Releasing event handler.\n");
				_eventManager.eventHandlerDone(this);
				_fError = false;
			}
		}

		// Terminate the thread
		if (_fTerminate)
		{
			log("Termination requested in state " + ((SecurityServer)_eventManager).getStateStr(_state) + "\n");
		}

		if(_eventSource != null)
		{
			try
			{
				_eventSource.close();
				_eventSource = null;
			}
			catch (GeneralLawsonSecurityException ge)
			{
			}
		}

		ThreadContext.removeContextFor(this);

		if (retVal == EventConstants.CLOSE_SOURCE_AND_HANDLER)
		{
			// If requesting that the server terminate (top level handler)
			// Let the parent know it should release waits (waits in the shutdown chain)
			synchronized (this)
			{
				notifyAll();
			}
		}

		trace("Terminated.\n");
	}


	/********************
	 * Helper Methods   *
	 ********************/

	/*
		Gets a pre-initialized object representing the event that we have previously
		read from the event source.  Attempts to construct an object corresponding to the
		MSGTYPE= field of the message text representing the event data passed in.
		@param fromData - the flat data representing the command in serialized format
		@exception GeneralLawsonSecurityException Exceptions generated.
		@return Object event
	*/
	ServerEvent getEventObject(byte[] fromData)
		throws GeneralLawsonSecurityException
	{
		Object eventObject = null;

		// If we got no data from the client, raise an error
		if ((fromData == null) || (fromData.length < 1))
			throw new GeneralLawsonSecurityException(
				new Message(this, BAD_MESSAGE));

		// Parse the message to extract the msg type

		String msgStr = new String(fromData);
		String msgType = null;
		StringTokenizer strTokenizer = new StringTokenizer(msgStr, "\u0000");
		if (strTokenizer.hasMoreTokens()) msgType = strTokenizer.nextToken();

		// The first token must be of the form MSGTYPE=<name>
		if ( ( msgType == null) || ( msgType.length() <= 1 ) )
			throw new GeneralLawsonSecurityException(
				new Message(
					CommonMessages.class,
					"security.common.NO_ATTR_TYPE",
					"msgType"
				)
			);

		int eqIndex = msgType.indexOf('=');
		if ( ( eqIndex == -1 ) || !(msgType.substring(0, eqIndex).equalsIgnoreCase("MSGTYPE")) )
			throw new GeneralLawsonSecurityException(
				new Message(
					CommonMessages.class,
					"security.common.MISSING_VALUE_FOR_ARG",
					"msgType"
				)
			);

		// See if we can load a class that has a corresponding name
		try
		{
			String tmpMsgName = msgType.substring(eqIndex + 5);
			eventObject = ( Class.forName(SecurityServer.DEFAULT_PACKAGE + ".Server" + tmpMsgName)).newInstance();
		}
		catch (Exception e)
		{
			throw new GeneralLawsonSecurityException(
				new Message(
					CommonMessages.class,
					"security.common.NO_REQUIRED_ATTRIBUTE",
					"msgType",
					"(bad format)"
				)
			);
		}

		// If we could not instantiate the specified event handler, then there was an error
		if (eventObject == null)
		{
			throw new GeneralLawsonSecurityException(
				new Message(
					CommonMessages.class,
					"security.common.EVENTHANDLER_ERROR",
					"null eventObject"
				)
			);
		}

		return (ServerEvent)eventObject;
	}

	/*
		Idle event source management is not supported; this always disables it and returns false.
	*/
	public boolean enableIdleEventSourceManagement(EventSourceManager evtSrcMgr, int maxConnBlockingTime) {
		_nonIdleEventSourceMgr = null;
		_idleEventSrcMgmtMaxConnBlockingTime = -1;
		_fIdleEvtSrcManagement = false;
		
		return false;
	}
	
	public boolean isIdleEventSourceManagementEnabled() {
		return _fIdleEvtSrcManagement;
	}

	private EventSourceManager _nonIdleEventSourceMgr = null;
	private int _idleEventSrcMgmtMaxConnBlockingTime = -1;
	private boolean _fIdleEvtSrcManagement = false;

	private EventSourceManager _eventManager = null;  //The Event Source Manager.
	private Connection _eventSource = null;			  //The event source.
	private Object _waitObjForWork = null;			  //Object on which we wait for work.
	private ThreadContext _context = null;			  //context
	private int _handlerId = -1;					  //Id of this handler.
	private int _state = 0;  //Current state of handler
	private boolean _fDedicated = false;
	private boolean _fTerminate = false;    // Flag to show termination requested
	private boolean _fError = false;
	private SecurityContext _secCtx = null;

	/*
		Error Messages
	*/
	public final static String BAD_MESSAGE = "security.server.bad_message";
	public final static String INSTANTIATION_ERROR = "security.server.instantiation_error";
}
