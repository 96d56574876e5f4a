package com.lorrovia.lawsec.server;

import com.lorrovia.lawsec.author.runtime.LawsonSecurityException;
import com.lorrovia.lawsec.server.threaded.LSFEventHandler;
import com.lorrovia.lawsec.server.threaded.LSFEventSourceManager;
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
import com.lorrovia.security.server.events.ServerEvent;

import java.util.StringTokenizer;
import java.util.logging.Logger;

import org.mozilla.javascript.Context;

/**
 * Provides event handler implementation for use with pooled
 * event processing.
 * <p>
 * <b>Log messages</b>
 * <ul>
 * <li>
 * TRACE or ERROR when using 'trace(...)' or 
 * 'log(...)' with incoming text prefixed by the 
 * name of this handler  
 * </li>
 * </ul> 
 * </p>
 * 
 */
public class SecurityPooledEventHandler extends Thread implements LSFEventHandler
{

  //------------------------------------------------------------------
  // DATA 
  //------------------------------------------------------------------

  public final static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/server/SecurityPooledEventHandler.java,v 1.4 2002/09/09 10:54:24 builder Exp $";

  /**
   * Ref to the event manager for this handler
   */
  private LSFEventSourceManager         _eventManager = null; 

  /**
   * Ref to the event source this handler is processing 
   */
  private Connection         _eventSource = null; 

  /**
   * Used for sync between manager thread and handlers
   * during waits 
   */
  private Object              _waitObjForWork = null; 

  /**
   * Ref to the context this handler will use for temporary
   * storage of things that might be needed by the security
   * engine during processing of events
   */
  private ThreadContext       _context = null;

  /**
   * This handlers id, uniquely assigned by the manager 
   */
  private int                 _handlerId = -1;

  /**
   * This handlers current internal state
   * (0 = initial, 2 = ready, 3 = processing)
   */
  private volatile int            _state = INIT;

  /**
   * Termination flag
   */
  private volatile boolean        _fTerminate = false;

  /**
   * Flag for indicating an error occurred on event proc 
   */
  private boolean             _fError = false;

  /**
   * Define the security context for this handler
   */
  private SecurityContext     _secCtx = null;

  //------------------------------------------------------------------
  // CONSTRUCTOR API
  //------------------------------------------------------------------

  /**
   * Constructor
   * 
   * Create a new event handler instance.
   * 
   * @param   eventManager the EventSourceManager this handler 
   *                     will be run by
   * @param   handlerId the unique id assigned to this handler
   * @exception LocalizedException if error
   * 
   */    
  public SecurityPooledEventHandler (LSFEventSourceManager eventManager,
      int handlerId)
  throws LocalizedException
  {
    super (SecurityPooledEventHandler.getPrintableName(handlerId));
    _eventManager = eventManager;
    _waitObjForWork = new Object();

    // set main instance variables
    _handlerId = handlerId;
    _context = new ThreadContext ();
    ThreadContext.setContextFor(this, _context);

  } // end SecurityPooledEventHandler(eventManager, handlerId) 

  //------------------------------------------------------------------
  // HANDLER API
  //------------------------------------------------------------------

  /**
   * Set the EventSource to be handled.
   * 
   * @param   source the source that is to be used by this
   *                     handler 
   * 
   */    
  @Override
  public void setEventSource (EventSource source)
  {
    _eventSource = (Connection) source;
  } // end setEventSource(source)

  /**
   * Get the EventSource being handled by this handler.
   * 
   * @return  the EventSource that this handler is working on.
   *            Can be null.
   * 
   */    
  @Override
  public EventSource getEventSource ()
  {
    return _eventSource;
  } // end getEventSource()

  //---

  /**
   * Have the handler process the source object stored in
   * its event source member.  This is used for pooling
   * handlers/threads.
   * 
   * @see com.lorrovia.lawsec.server.threaded.LSFEventHandler#process()
   *
   */
  @Override
  public void process ()
  {
    synchronized(_waitObjForWork)
    {
      // wake up the event handler hanging out in the wait
      _waitObjForWork.notify();
    } // end synchronized
  }

  /**
   * Actual processing of event objects.
   * <p>
   * <b>IMPORTANT:</b><br>
   * Derived classes should override this to 
   * provide custom processing.
   * </p>
   * 
   * @param event - the event object to be processed
   * @return int - processing result code
   *                  1 = NULL event given, or PROCESSED and request socket close
   *                  4 = PROCESSED and request termination of server
   *                                 (overrides closeSocket on return)
   *        NOTE: the returned value is used by the handler to
   *              determine how to proceed in some instances.
   *                                      
   */
  public int processEvent(Object event)
  throws GeneralLawsonSecurityException
  {
    if( event == null )
    {
      log(getPrintableName() + " got null arg in processEvent()");
      trace(getPrintableName() + " got null arg in processEvent()");
      return 1; 
    }

    trace("Processing event.\n");
    //
    // Exceptions from the processing are passed on,
    // so the caller decides how the socket is disposed of 
    //
    try
    {
      // use the current event's own 'process()' method for logic
      ServerEvent curEvent = (ServerEvent)event;
      return curEvent.process(_secCtx);

    } // end try for ServerEvent process()
    catch(GeneralLawsonSecurityException processExcp)
    {
      throw processExcp;
    }


  } // end processEvent(event)

  //----

  /**
   * Get the id of this handler (can be considered uniquely
   * identifying -- as set by the manager on construction)
   * 
   * @return  the id as an int 
   * 
   */    
  @Override
  public int gethandlerId ()
  {
    return _handlerId;
  } // end gethandlerId()

  /**
   * Get the "printable" name of this handler
   * 
   * @return  the printable name of this handler as String
   * 
   */
  @Override
  public String getPrintableName ()
  {
    return SecurityPooledEventHandler.getPrintableName(_handlerId);
  } // end getPrintableName()

  /**
   * Provide a uniform way of returning a name for printing 
   * 
   * @param   useId the id to be used to create a printable name 
   * @return  the printable name of this handler as String 
   * 
   */    
  static public String getPrintableName (int useId)
  {
    return "SecurityPooledEventHandler #" + useId;
  } // end getPrintableName(useId)


  //----

  /**
   * Get the current internal state of this handler.
   * 
   * @return  current state 
   * 
   */    
  @Override
  public int getInternalState ()
  {
    return _state;
  } // end getInternalState()

  /**
   * Terminate this handler.
   * 
   * This call now simply tells the thread to interrupt
   * itself. After that, removal from other containing 
   * objects is done by the implementation
   * class itself.
   * 
   */    
  @Override
  public void Terminate ()
  {
    // current design is to have it set the terminate flag
    _fTerminate = true;

    // have the thread get away from what it is doing...
    interrupt();

  }
  /**
   * Terminate this handler immediately.  Right now simply
   * calls Terminate() and lets it's implementation handle the real
   * work.
   * 
   */    
  public void TerminateImmediately ()
  {
    this.Terminate ();
  }

  /**
   * Get the manager this handler belongs to.
   * 
   * @return  manager this handler is being managed by 
   * 
   */    
  @Override
  public EventSourceManager getManager ()
  {
    return _eventManager;
  } // end getManager()

  //----

  /**
   * Trace handler from handler object
   * 
   * @param   text string to trace
   * 
   */    
  @Override
  public void trace (String text)
  {
    _eventManager.trace(getPrintableName() + " - " + text);
  } // end trace(text)

  /**
   * Log handler's message string
   * 
   * @param   text string to log
   * 
   */    
  @Override
  public void log (String text)
  {
    _eventManager.log(getPrintableName() + " - " + text);
  } // end log(text)

  /**
   * Set an attribute for the current security context of
   * this handler
   * 
   * @param forObj - key for indexing value
   * @param val - object to store as value
   * 
   */    
  public void setInContext (Object forObj, Object val)
  {
    if( (_context != null) && (forObj != null) && (val != null) )
      _context.put(forObj,val);
  } // end setInContext(forObj,val) 


  //---
  public Object getRuntime() {
    return null;
  }

  /**
   * Run the handler.
   */      
  @Override
  public void run ()
  {
    final Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server");

    // used for high level results of processing
    int                 retVal = 0; 

    
    // enter and immediately leave a script context on this thread
    Context.enter();
    Context.exit();
    
    while( !_fTerminate == true )
    {
      _state = READY;
      trace("Handler ready.\n");
      retVal = 0;

      //
      // Catch event source, io" and current event errors
      //
      try
      {
        if( _eventSource != null )
        {
          _state = READING;
          trace("Reading from event source.\n");

          long startTime = System.currentTimeMillis();
          byte[] tmpByteArr = _eventSource.read();
          long endTime = System.currentTimeMillis();

          if(tmpByteArr == null)
          {
            // Check if remote is closed.  If so...
            //
            if(_eventSource.isRemoteClosed() == true)
            {
              if(_eventSource != null)
              {
                trace("Remote closed on read.  Closing event source.\n");
                _eventSource.close();
                _eventSource = null;
              } // end if source still around 
            } // end if remote is closed
            trace("Releasing event handler for closed source. (" +
                    (endTime-startTime) + ")\n");

            // release this event handler back into service
            _state = READY;
            _eventManager.eventHandlerDone(this);
          } // end if null message returned on read
          else
          {
            trace("Got message. Extracting event object.\n");
            ServerEvent       curEvent = getEventObject(tmpByteArr);

            trace("Got event message type " + curEvent.getMsgName() + "\n");

            //
            // pass in the buffered data from the client
            // which we just read from client
            //
            curEvent.setEventHandler(this);
            curEvent.setIOStreams(_eventSource.getInputStream(),
                _eventSource.getOutputStream());

            trace("Initializing current event\n");
            retVal = curEvent.init(tmpByteArr);
            trace("Current event initialized\n");

            if( retVal == 2 )
            {
              trace("Begin processing event.\n");
              retVal = processEvent(curEvent);

              // handle case of event indicating this handler be 
              // shutdown...
              if( retVal == 4 )
              {
                trace("Event requested handler be closed.\n");
                _fTerminate = true;
              } // end if retVal == 4

              
              if( (retVal == 1) || (retVal == 4) )
              {
                trace("Event requested source be closed.\n");              
                if( _eventSource != null )
                {
                  trace("Closing event source.\n");
                  _eventSource.close();
                  _eventSource = null;
                } // end if source still around 
              } // end if retVal says to 'close'

              trace("Event processing completed.\n");

              
            } // end if retVal == ok to process
            else
            {
              // not processing, so request 'closed'
              if(retVal == 1)
              {
                trace("Event requested source be closed.\n");              
                if( _eventSource != null )
                {
                  trace("Closing event source.\n");
                  _eventSource.close();
                  _eventSource = null;
                } // end if source still around 
              } // end if event request close
            } // end else no processing
                      
            trace("Releasing event handler.\n");

            // release this event handler back into service
            boolean fIdleEventSourceMgmtEnabled = this.isIdleEventSourceManagementEnabled();
            

            if(fIdleEventSourceMgmtEnabled){


              // set maximum connection blocking time
              // back to original value while  monitoring events on
              // that connection,because current scenario now is that
              // monitoring is over, and we didn't get any event sent
              // over the connection, or closed the connection..
              
              if (_eventSource != null) {
              try {                
                if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
                  LSLogger.log(myLogger, LSLogger.FINEST,
                              "com.lorrovia.lawsec.server.SecurityPooleEventHandler",
                               "run", null, null, getPrintableName () +
                               " resetting idle event source's max connection blocking time (" + 
                               this._idleEventSrcMgmtMaxConnBlockingTime +
                               ") and idle detect settings.");
                }
                // reset idle connection blocking time
                _eventSource.setBlockingTime(this._idleEventSrcMgmtMaxConnBlockingTime);
                
                // reset idle detect settings
                _eventSource.resetIdleDetectTimeCount();
                
              }
              catch (LawsonNetException lne) {
                // We might have an issue with the connection.
                // Try closing this connection to make sure we
                // get the file descriptor back to the operating
                // system
                if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
                  LSLogger.log(myLogger, LSLogger.FINEST,
                               "com.lorrovia.lawsec.server.SecurityPooledEventHandler",
                               "run", null, null, getPrintableName () +
                               " got exception while re-setting idle connection blocking time.\n" +
                               Util.getExceptionDetails (lne));
                }
                
                try {
                  // attempt to close connection
                  _eventSource.close();
                }
                catch (LawsonNetException e) {
                  if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
                    LSLogger.log(myLogger, LSLogger.FINEST,
                                 "com.lorrovia.lawsec.server.SecurityPooledEventHandler",
                                 "run", null, null, getPrintableName () +
                                 " got exception while closing idle connection.\n" +
                                 Util.getExceptionDetails (lne));
                  }
                }
                
                _eventSource = null; // set accordingly

              } 
              } // end if source still around
                
             if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
              LSLogger.log(myLogger, LSLogger.FINEST,
                   "com.lorrovia.lawsec.server.SecurityPooleEventHandler",
                     "run", null, null, getPrintableName () +
                       " moving event source into main source managers event source queue.");
             }

              // Move non-idle event sources into main source
              // managers event source queue.

              _nonIdleEventSourceMgr.processEventSource(_eventSource);

            } else {


              // IMPORTANT:
              //
              // For non-idle event source managers, we have to maintain
              // behavior of always calling the source manager's 
              // 'processEventSource()' method with the event
              // source, regardless of whether or not the event source
              // is still valid or not. Only the managers will
              // close invalid event sources.
              // 
              _eventManager.processEventSource(_eventSource);


            }


            // NOTE: Cannot blindly de-reference event = something
            //       else could still be using the event in another
            //       thread (trust garbage collection is better than
            //       a nasty exception that occurs elsewhere later)

            _state = READY;
            _eventSource = null;
            _eventManager.eventHandlerDone(this);

          } // end if we got a message from an event source

        } // end if source to handle
        else {
          // Wait until there is work to process
          //
          try
          {
            synchronized(_waitObjForWork)
            {
              while( (_eventSource == null) && (_fTerminate == false) )
              {
                trace("Going into wait.\n");
                _waitObjForWork.wait();
              } // end while there is no work to do


            } // end synchronized

            trace("Resumed processing.\n");

          } // end if going into wait on event source
          catch(InterruptedException ie)
          {
            // fall through
          } // end catch 


        } // else no event source try the wait
      } // end try for event source IO and processing errors
      catch(GeneralLawsonSecurityException le)
      {

        // generic exception handling (as well as control
        // for termination requests)
        //
        // Note: for exceptions caught here, most likely 
        //       the contents of the event source have
        //       not been consumed when this catch is 
        //       reached. When event streams are pooled,
        //       you want to try to close these streams
        //       if the producers have closed their side.
        if( (_eventSource != null) && _eventSource.isRemoteClosed() ) {
            try
            {
              if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
                LSLogger.log(myLogger, LSLogger.FINEST,
                             "com.lorrovia.lawsec.server.SecurityPooledEventHandler",
                             "run", null, null, getPrintableName() +
                             " got exception.\n" +
                             Util.getExceptionDetails(le));
              }
              // Try to close unusuable event sources
              _eventSource.close();
            }
            catch(GeneralLawsonSecurityException lne)
            {
              if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                LSLogger.log(myLogger, LSLogger.SEVERE,
                             "com.lorrovia.lawsec.server.SecurityPooledEventHandler",
                             "run", null, null, getPrintableName() +
                             " got exception on closing.\n" +
                             Util.getExceptionDetails(le));
              }  
            } // end catch
            
            _eventSource = null;
            trace("Releasing event handler.\n");
            // release this event handler back into service
            _eventManager.eventHandlerDone(this);
            _state = READY;
        } else {
            if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
              LSLogger.log(myLogger, LSLogger.SEVERE,
                           "com.lorrovia.lawsec.server.SecurityPooledEventHandler",
                           "run", null, null, getPrintableName() +
                           " got exception and event source is not closed.\n" +
                           Util.getExceptionDetails(le));
  
            } 
            _fError = true;          
        }

      } // end catch
      //
      // This should catch errors that occur above and
      // behave like an error occured
      //
      if( _fError == true )
      {
        if( _eventSource != null )
        {
          // Should always close and dispose of error connection
          try
          {
              
            if( _eventSource.getFlag(2) )
            {
              
              if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
                LSLogger.log(myLogger, LSLogger.FINEST,
                    "com.lorrovia.lawsec.server.SecurityPooledEventHandler",
                    "run", null, null, getPrintableName() +
                    " closing event source.  Error on processing.\n");
              }
            } else {
            
              if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                LSLogger.log(myLogger, LSLogger.SEVERE,
                             "com.lorrovia.lawsec.server.SecurityPooledEventHandler",
                             "run", null, null, getPrintableName() +
                             " closing event source.  Error flag marked.\n");
              }
            }
          

            // Try to close unusuable event sources
            _eventSource.close();
            _eventSource = null;
          }
          catch(GeneralLawsonSecurityException le)
          {
            if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
              LSLogger.log(myLogger, LSLogger.SEVERE,
                           "com.lorrovia.lawsec.server.SecurityPooledEventHandler",
                           "run", null, null, getPrintableName() +
                           " got exception.  Connection may be abandoned.\n" +
                           Util.getExceptionDetails(le));
            }
                       
            // eat this error and fall through
            _eventSource = null;
          } // end catch
        } // end if no source 
        else {
          if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
            LSLogger.log(myLogger, LSLogger.SEVERE,
                         "com.lorrovia.lawsec.server.SecurityPooledEventHandler",
                         "run", null, null, getPrintableName() +
                         " event source is null.\n");
          }      
        }
        
        // Return this handler to useful service
        trace("Releasing event handler.\n");
        _eventManager.eventHandlerDone(this);
        // clear error, some of the above may set this...
        _fError = false;

      } // end if there was an error

    } // end while handler not signaled to terminate etc

    // try to close the source (if not done)
    if( _fTerminate == true )
    {
      if( _eventManager instanceof SecurityServer )
      {
        trace("Termination requested in state " +
            ((SecurityServer)_eventManager).getStateStr(_state) +
            "\n");
      } // end if manager is a security server

    } // end if terminate set

    if(_eventSource != null)
    {
      // catch and eat
      try
      {
        _eventSource.close();
        _eventSource = null;
      }
      catch(GeneralLawsonSecurityException e)
      {
        //throw away
      } // end catch
    } // end if still ref'ing an event source

    ThreadContext.removeContextFor(this);

    // a result of 4 requested termination, so wake up
    // anyone waiting on this handler
    if(retVal == 4)
    {
      synchronized (this)
      {
        this.notifyAll(); // cause the stop to be finished!
      } // end synchronized
    } // end if retVal == 4

    trace("Terminated.\n");
   } // end handler run()

   //------------------------------------------------------------------
   // PRIVATE IMPL
   //------------------------------------------------------------------


   /*
    * Use this class memeber to keep a reference to the source 
    * manager if the idle task is enabled.
    * This is used to send the event connections back to for
    * re-processing from run().
    * 
    * Note that this will remain null if idle event source
    * management was not enabled
    */
   private EventSourceManager _nonIdleEventSourceMgr = null;

   /*
    * When monitoring a connection for idle event sources, we
    * have to keep a reference to the max connection blocking
    * time for that connection, so we can reset it before
    * re-queuing that connection. Default it to -1.
    */
   private int _idleEventSrcMgmtMaxConnBlockingTime = -1;
   
   private boolean _fIdleEvtSrcManagement = false;

   //------------------------------------------------------------------
  // MAIN API 
  //------------------------------------------------------------------

  @Override
  public boolean enableIdleEventSourceManagement(EventSourceManager evtSrcMgr, 
                                                 int maxConnBlockingTime) {
    
    Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server");
    if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
      LSLogger.log(myLogger, LSLogger.FINEST,
                   "com.lorrovia.lawsec.server.SecurityEventHandler",
                   "enableIdleEventSourceQueueProcessing", null, null,
                   "Enabled idle event source processing for pooled  " + this.getPrintableName());          
    }

    _nonIdleEventSourceMgr = evtSrcMgr;
    this._idleEventSrcMgmtMaxConnBlockingTime = maxConnBlockingTime;

    this._fIdleEvtSrcManagement = true;

    return true;
  }  
  
  @Override
  public boolean isIdleEventSourceManagementEnabled() {
    return this._fIdleEvtSrcManagement;
  }  
  
  /**
   * Accepts an array of bytes, reads in a String header, and 
   * creates an instance of it's corresponding event.
   * Currently, the header must be the first NUL separated
   * token and of this form:
   * MSGTYPE=<MessageName>
   * return a new ServerEvent object
   *                                      
   */
  ServerEvent getEventObject(byte[] fromData) throws LawsonSecurityException {
    Object       eventObject = null;

    if(fromData == null || fromData.length < 1) {
      throw new LawsonSecurityException("util", "BAD_MESSAGE",
                                        new String[] {"(fromData=" +
                                               (fromData == null ? "null" :
                                                "zero length") + ")"});
    } // end if missing data

    String msgStr = new String(fromData);
    String msgType = null;
    
    // only looking for the first token, so fetch it and check
    // against known values
    //
    StringTokenizer strTokenizer = new StringTokenizer (msgStr,"\0");
    if (strTokenizer.hasMoreTokens()) {
        msgType = strTokenizer.nextToken();
        if(msgType == null || msgType.length() <= 1)
          throw new LawsonSecurityException("util", "NO_REQUIRED_ATTRIBUTE",
                                            new String[] {"MSGTYPE",
                                                   "(msgType line=" +
                                                   (msgType == null ? "null" :
                                                    "short length") + ")"});
        int eqIndex = msgType.indexOf('=');
        if(eqIndex == -1 ||
           !msgType.substring(0,eqIndex).equalsIgnoreCase("MSGTYPE"))
          throw new LawsonSecurityException("util", "NO_REQUIRED_ATTRIBUTE",
                                            new String[] {"MSGTYPE",
                                                   "(msgType line=" +
                                                   msgType + ")"});
        try {
          
          String tmpMsgName = msgType.substring(eqIndex+5);
          
          Class newEventClass =
            Class.forName(SecurityServer.DEFAULT_PACKAGE +".Server" +
                          tmpMsgName);
          
            eventObject = newEventClass.newInstance();
          } catch (Exception e) {
            throw new LawsonSecurityException("INSTANTIATION_ERROR",
                                              new String[] {
                                              SecurityServer.DEFAULT_PACKAGE+
                                              "." + msgType.substring(eqIndex+1),
                                              Util.getExceptionDetails(e)});
          }
      } // end if first token
      if(eventObject == null)
        throw new LawsonSecurityException("util", "NO_REQUIRED_ATTRIBUTE",
                                          new String[] {"MSGTYPE",
                                                 "(msgType line=" +
                                                 (msgType == null ? "null" :
                                                  "short length") + ")"});

      // cast and return event
      return (ServerEvent)eventObject;

    } // end getEventObject(fromData)
}
