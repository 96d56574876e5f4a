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

/**
This class represents a Security Event Handler.  Those classes that need
to implement the EventHandler interface should provide methods for handling
events.  The ability to terminate the EventHandler should also be provided.
*/
public class SecurityEventHandler extends Thread
	implements EventHandler
{
    /**
     * What string
     */
    public static final String WhatStr  =  "@(#)$Header$";

	/**
	Constructs an Security Event Handler
	@param lEventManager	Pointer to an EventSourceManager Object
	@param id				Handler Id.
	@param lFDedicated		Is the event handler dedicated to the connection?
	@exception GeneralLawsonSecurityException Exceptions generated.
	*/
	public SecurityEventHandler(
		EventSourceManager lEventManager, int id, boolean lFDedicated)
		throws GeneralLawsonSecurityException
	{
		super(getPrintableName(id));
		_eventManager = lEventManager;
		_waitObjForWork = new Object();
		_handlerId = id;
		_fDedicated = lFDedicated;
		_context = new ThreadContext();
		ThreadContext.setContextFor(this, _context);
	}

	/**
	Runs sequence of events that needs to be run by the event handler.
	*/
	public void run()
	{

		trace( getPrintableName() + " started.");

        int retVal = 0;

		while (!_fTerminate && !_fErrorDedicated)
		{
			try
			{
				if ( !_fDedicated )
				{
					_state = 2;
					trace("Handler ready.");
					_eventManager.eventHandlerDone(this);
					try
					{
						synchronized (_waitObjForWork)
						{
							while (!_fWorkReady && !_fTerminate)
							{
								_waitObjForWork.wait();
							}
							_fWorkReady = false;
						}
					}
					catch (java.lang.InterruptedException ie)
					{
					}
				}
				if (!_fTerminate && (_eventSource != null))
				{

					_state = 3;
					trace( getPrintableName() + ": Reading from event source.");
					byte[] tmpByteArr = _eventSource.read();

					if ( tmpByteArr == null && _eventSource.isRemoteClosed() )
					{
						// Remote closed.
						if(_eventSource != null )
							_eventSource.close();
						break;
					}

					if ( tmpByteArr == null )
					{
						// Nothing was read but the remote end is still open, so read again
						continue;
					}

					trace( "Got message. Extracting event object.");

					ServerEvent curEvent = getEventObject(tmpByteArr);

					trace( "Got event message type " + curEvent.getMsgName() + ".");

					curEvent.setEventHandler(this);
					curEvent.setIOStreams(_eventSource.getInputStream(), _eventSource.getOutputStream());
					try
					{
                        retVal = curEvent.init(tmpByteArr);
					}
					catch (GeneralLawsonSecurityException lex)
					{
						curEvent.writeReply();
					}

					// If the event says to close the source, then break
					// If the event needs processing, process it
					// If the event had a termination message, then terminate

					if ( retVal == EventConstants.CLOSE_SOURCE )
					{
						trace("Event requested source be closed.");
						if(_eventSource != null )
							_eventSource.close();
						break;
					}

                    if ( retVal == EventConstants.EVENT_INITIALIZED)
					{
						retVal = processEvent(curEvent);
					}

                    if (retVal == EventConstants.CLOSE_SOURCE_AND_HANDLER)
					{
						_fTerminate = true;
					}

                    if (retVal == EventConstants.CLOSE_SOURCE || retVal == EventConstants.CLOSE_SOURCE_AND_HANDLER )
					{
						trace("Event requested source be closed.");
						if(_eventSource != null )
							_eventSource.close();
						break;
					}
				}
			}
			catch (Exception e)
			{
				String exMsg = e.getMessage() == null ? "" : e.getMessage().toUpperCase();

				if (exMsg.indexOf("CONNECTION RESET BY PEER") >= 0)
				{
					trace(getPrintableName() + " got exception.\n" +
						Util.getExceptionDetails(e));
					break;
				}
				else
				{
					SecurityServer.serverLog(getPrintableName() + " got exception.\n" +
						Util.getExceptionDetails(e));

					if (_fDedicated)
					{
						_fErrorDedicated = true;
					}
				}
			}
		}

		if (_fTerminate)
        {
			log("Termination requested in state " + ((SecurityServer)_eventManager).getStateStr(_state));
		}
		
		if (_fErrorDedicated)
		{
			log("Dedicated event handler terminating on error");
		}
		
		if(_eventSource != null)
		{
			try
			{
				_eventSource.close();
			}
			catch (GeneralLawsonSecurityException ge) {}
		}

		if (!_fTerminate || _fErrorDedicated)
		{
			_state = 6;
			_eventManager.eventHandlerDone(this);
		}

		ThreadContext.removeContextFor(this);
        if (retVal == EventConstants.CLOSE_SOURCE_AND_HANDLER)
        {
			synchronized (this)
			{
				notifyAll();
			}
        }

		trace(getPrintableName() + " terminated.");
	}

	/**
	Terminate execution of thread
	*/
	public void Terminate()
	{
       _fTerminate = true;
		if (!_fDedicated)
		{
			synchronized (_waitObjForWork)
			{
				_waitObjForWork.notify();
			}
		}
		else //Just interrupt the thread and stop processing
		{
			interrupt();
		}
	}

	public void TerminateImmediately()
	{
	}
    /**
     *get the current SecurityContext for the EventHandler's Thread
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
	/**
	Used to process the event handled by the EventHandler.
	@param event	pointer to the event.
	@exception GeneralLawsonSecurityException When an exception occurs.
	@return the result code of processing the event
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

		trace( "Processing event.");

		ServerEvent curEvent  = (ServerEvent) event;

		return curEvent.process(getSecurityContext());
	}

	/**
	Used to indicate that the event handler should begin processing the data associated
	with the Connection Object.
	@exception GeneralLawsonSecurityException when exceptions occur.
	*/
	public void process()
		throws GeneralLawsonSecurityException
	{
		log( getPrintableName() + ".isAlive()=" + isAlive());
		log( getPrintableName() + " will be notified to begin processing event source.");
		synchronized (_waitObjForWork)
		{
			_fWorkReady = true;
			_waitObjForWork.notify();
		}
	}

	/**
	Sets the event source processed by the Event Handler
	@param source	EventSource which is processed by the EventHandler.
	*/
	public void setEventSource (EventSource source)
	{
		_eventSource = (Connection) source;
	}

	/**
	Get a pre-initialized object representing a particular secure security event.
	@param fromData  byte[]
	@return Object event
	@exception GeneralLawsonSecurityException Exceptions generated.
	*/
	ServerEvent getEventObject(byte[] fromData)
		throws GeneralLawsonSecurityException
	{
		Object eventObject = null;

		if ( ( fromData != null) && (fromData.length < 1))
		{
		}

		// Parse the message to extract
		//	the msg type
		//	the id of the user that sent the message
		String msgStr = new String(fromData);
		
		String msgType = null;
		String className = null;
		StringTokenizer strTokenizer = new StringTokenizer(msgStr, "\u0000");

		if (strTokenizer.hasMoreTokens())
		{
			msgType = strTokenizer.nextToken();

			if ( ( msgType == null) || ( msgType.length() <= 1 ) )
			{
				throw new GeneralLawsonSecurityException(
					new Message(
						CommonMessages.class,
						"security.common.NO_REQUIRED_PROPERTY",
						"msgType"
					)
				);
			}

			// The first token must be of the form MSGTYPE=<name>
			int eqIndex = msgType.indexOf('=');

			if ( ( eqIndex == -1 ) || !( msgType.substring(0, eqIndex).equalsIgnoreCase("MSGTYPE")) )
			{
				throw new GeneralLawsonSecurityException(
					new Message(
						CommonMessages.class,
						"security.common.MISSING_VALUE_FOR_ARG",
						"msgType"
					)
				);
			}

			// See if we can load a class that has a corresponding name
			try
			{
				String tmpMsgName = msgType.substring(eqIndex + 5);
				className = (SecurityServer.DEFAULT_PACKAGE + ".Server" + tmpMsgName);
				eventObject = ( Class.forName(className) ).newInstance();
			}
			catch(ClassNotFoundException bxe)
			{
				System.out.println("class not found  " + SecurityServer.DEFAULT_PACKAGE + ".Client" + msgType.substring(eqIndex + 5 ) );
				throw new GeneralLawsonSecurityException(
					new Message(
						CommonMessages.class,
						"security.common.EVENTHANDLER_ERROR",
						"Load class: " + className
					)
				);
			}
			catch (InstantiationException ie)
			{
				System.out.println("class instantiation error");
				throw new GeneralLawsonSecurityException(
					new Message(
						CommonMessages.class,
						"security.common.EVENTHANDLER_ERROR",
						"Instantiate class: " + className
					)
				);
			}
			catch  (IllegalAccessException ie)
			{
				System.out.println("illegal access error");
			}

			// Get the secureid
			while (strTokenizer.hasMoreTokens())
			{
				msgType = strTokenizer.nextToken();
				eqIndex = msgType.indexOf('=');
				if(msgType.substring(0, eqIndex).equalsIgnoreCase("SECUREDID"))
				{
					_currentUser = msgType.substring(eqIndex + 1).trim();
					break;
				}
			}
		}

		if ( eventObject == null )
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

	/**
	 * Traces the text through the security server, prefixed with the handler name.
	 * @param text the text to trace
	 */
	public final void trace(String text)
	{
		((SecurityServer)_eventManager).trace( getPrintableName() + " - " + text);
	}

	/**
	 * Logs the text to the server log, prefixed with the handler name.
	 * @param text the text to log
	 */
	public final void log(String text)
	{
		SecurityServer.serverLog (getPrintableName() + " - " + text);
	}

	/**
	 * Sets object val against key forObj in the thread context
	 * @param forObj The key Object
	 * @param val	The Object to place into context
	 */
	public void setInContext(Object forObj, Object val)
	{
		if ( (_context != null) && (forObj != null) && (val != null) )
		{
			_context.put(forObj, val);
		}
	}

	/**
	  * Get the event handler id.
	  *
	  * @return int event handler id
	  */
	public int gethandlerId()
	{
		return _handlerId;
	}

	/**
	  * Get the EventSource
	  *
	  * @return EventSource
	  */
	public EventSource getEventSource()
	{
		return _eventSource;
	}

	/**
	  * The print name includes the number and names the event handler class
	  *
	  * @return String
	  */
	public String getPrintableName()
	{
		return getPrintableName(_handlerId);
	}

	/**
	  * The print name includes the number and names the event handler class
	  *
	  * @param useId handler id
	  * @return String
	  */
	public static String getPrintableName(int useId)
	{
		return "SecurityEventHandler #" + useId;
	}

	/**
	  * Get the internal state of the event handler.
	  *
	  * @return int constant representing state
	  */
	public int getInternalState()
	{
		return _state;
	}

	/**
	  * Get the event manager
	  * @return EventSourceManager
	  */
	public EventSourceManager getManager()
	{
		return _eventManager;
	}

	public Object getRuntime()
	{
		return null;
	}

	/**
	 * Idle event source management is not supported; this always disables it and returns false.
	 */
	public boolean enableIdleEventSourceManagement(EventSourceManager evtSrcMgr, int idleConnBlockingTime) {
		_idleEvtSrcMgr = null;
		_idleConnBlockingTime = -1;
		_fIdleEvtSrcManagement = false;		
		return false;
	}
	
	public boolean isIdleEventSourceManagementEnabled() {
		return _fIdleEvtSrcManagement;
	}
	
	/**
	The Event Source Manager.
	*/
	private EventSourceManager _eventManager = null;
	/**
	Event source. Set by the server's thread while a dedicated handler already loops waiting for it.
	*/
	private volatile Connection _eventSource = null;
	/**
	Object on which we wait for work.
	*/
	private Object _waitObjForWork = null;
	/**
	True when work has been handed over and not yet picked up. Guarded by _waitObjForWork.
	*/
	private boolean _fWorkReady = false;
	/**
	True if handler is  dedicated.
	*/
	private boolean _fDedicated = false;
	/**
	Id of this handler.
	*/
	private int _handlerId = -1;
	/**
	Flag to show termination requested
	*/
	private boolean _fTerminate = false;
	/**
	Flag to show error while executing as dedicated handler.
	*/
	private boolean _fErrorDedicated = false;
	/**
	Current state of handler
	*/
	private int _state = 0;
	/**
	self contained context object used for holding "any thread specific objects"
	*/
	private ThreadContext _context = null;

	private java.lang.String _currentUser;

	private EventSourceManager _idleEvtSrcMgr = null;
	private int _idleConnBlockingTime = -1;
	private boolean _fIdleEvtSrcManagement = false;
	
	/**
	The cached security context
	@see com.lorrovia.security.interfaces.SecurityContext
	*/
	private SecurityContext _secCtx = null;
}
