package com.lorrovia.bpm.admin.screens.actions;

import com.lorrovia.bpm.admin.screens.actionforms.BpmBaseForm;
import com.lorrovia.bpm.admin.screens.actionforms.WorkUnitBFormBase;
import com.lorrovia.bpm.admin.screens.common.BpmCmd;
import com.lorrovia.bpm.coreutils.WUConstants;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.EventServer;
import com.lorrovia.bpm.db.model.abstracts.WorkUnitB;
import com.lorrovia.bpm.db.model.helper.EventServerDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.LawsonDBRecordNotFoundException;
import com.lorrovia.bpm.db.model.helper.WorkUnitBDetail;
import com.lorrovia.bpm.netutils.Connection;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessages;

/**
 * Adds release and cancel commands to the inherited work unit actions. Both store a new status on
 * the record and then send a message to the event manager found through the EventServer model.
 */
public class WorkUnitBAction extends WorkUnitBActionBase
{
  public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actions/Attic/WorkUnitBAction.java,v 1.1.12.1 2006/12/19 18:49:47 rroe Exp $";

  /**
   * Set the work unit status to released and send an event to the event manager
   *
   * @param db the database connection
   * @param theForm the form bean
   * @param theErrors a collection of errors
   * @param theMessages a collection of messages
   * @param theForwards a collection of forward actions
   * @param request the current request
   *
   * @return ActionForward the result of this action
   */
  public ActionForward release( DatabaseModel db, ActionForm theForm, ActionErrors theErrors,
      ActionMessages theMessages, ActionForward[] theForwards, HttpServletRequest request ) throws LawsonDBException
  {
    ActionForward aForward = theForwards[1];

    if ( okToRelease( db, (WorkUnitBFormBase) theForm, theMessages ) )
    {
      WorkUnitBFormBase anOuteachBean = (WorkUnitBFormBase) theForm;
      WorkUnitBDetail.Key aKey = null;
      {
        aKey = createNewKey( anOuteachBean );
      }
      WorkUnitBDetail anItem = aKey.getDetail();
      // The record is read from the database instead of being taken from the form. handleCommand
      // turns a LawsonDBRecordNotFoundException into an inquire-before-release message.
      anItem = ( (WorkUnitB) db ).getWorkUnitBRecord( aKey );
      populateBeanFromDetail( anOuteachBean, anItem );

      // Release writes status 1; cancel writes status 5.
      anItem.status = new Integer( WUConstants.READY_FOR_PROCESSING );
      anItem = ( (WorkUnitB) db ).changeWorkUnitBRecord( anItem );

      // The record is changed before the event is sent. If sending fails, the stored status stays
      // changed and the failure forward is returned.
      if ( !informEventManager( db, anItem.getKey().workUnit, false, request, theMessages ) )
      {
        return aForward;
      }

      populateBeanFromDetail( anOuteachBean, anItem );
      addStatusMessage( theMessages, "messages.database.release.done" );
      aForward = theForwards[0];
    }
    return aForward;
  }

  /**
   * Set the work unit status to cancelled and send an event to the event manager
   *
   * @param db the database connection
   * @param theForm the form bean
   * @param theErrors a collection of errors
   * @param theMessages a collection of messages
   * @param theForwards a collection of forward actions
   * @param request the current request
   *
   * @return ActionForward the result of this action
   */
  public ActionForward cancel( DatabaseModel db, ActionForm theForm, ActionErrors theErrors,
      ActionMessages theMessages, ActionForward[] theForwards, HttpServletRequest request ) throws LawsonDBException
  {
    ActionForward aForward = theForwards[1];
    if ( okToCancel( db, (WorkUnitBFormBase) theForm, theMessages ) )
    {
      WorkUnitBFormBase anOuteachBean = (WorkUnitBFormBase) theForm;
      WorkUnitBDetail.Key aKey = null;
      {
        aKey = createNewKey( anOuteachBean );
      }
      WorkUnitBDetail anItem = aKey.getDetail();
      anItem = ( (WorkUnitB) db ).getWorkUnitBRecord( aKey );
      populateBeanFromDetail( anOuteachBean, anItem );

      // Unlike release, cancel copies the form fields back onto the loaded record before setting
      // status 5, so edited form fields are saved with the cancel.
      populateDetailFromBean( anItem, anOuteachBean );
      anItem.status = new Integer( WUConstants.CANCELLATION_REQUESTED );
      anItem = ( (WorkUnitB) db ).changeWorkUnitBRecord( anItem );

      if ( !informEventManager( db, anItem.getKey().workUnit, true, request, theMessages ) )
      {
        return aForward;
      }

      populateBeanFromDetail( anOuteachBean, anItem );
      addStatusMessage( theMessages, "messages.database.cancel.done" );
      aForward = theForwards[0];
    }
    return aForward;
  }

  /**
   * Check to see if we can release the work unit
   *
   * @param db the connection to get details from
   * @param theForm the form bean
   * @param theMessages the status messages
   *
   * @return true if the work unit can be released
   *
   * @exception LawsonDBException for error access database
   */
  private boolean okToRelease( DatabaseModel db, WorkUnitBFormBase theForm, ActionMessages theMessages )
      throws LawsonDBException
  {
    boolean theReturn = true;
    if ( !checkMiscXRefs( db, theForm, theMessages, false ) )
    {
      theReturn = false;
    }
    return theReturn;
  }

  /**
   * Check to see if we can cancel the work unit
   *
   * @param db the connection to get details from
   * @param theForm the form bean
   * @param theMessages the status messages
   *
   * @return true if the work unit can be cancelled
   *
   * @exception LawsonDBException for error access database
   */
  private boolean okToCancel( DatabaseModel db, WorkUnitBFormBase theForm, ActionMessages theMessages )
      throws LawsonDBException
  {
    boolean theReturn = true;
    if ( !checkMiscXRefs( db, theForm, theMessages, false ) )
    {
      theReturn = false;
    }
    return theReturn;
  }

  /**
   * Send a command to the event manager
   *
   * @param db the connection to get details from
   * @param theWorkUnit the work unit the command is for
   * @param theCancel true to send a cancel, false to send a release
   * @param request the current request
   * @param theMessages the status messages
   *
   * @return true if the command was sent
   *
   * @exception LawsonDBException for error access database
   */
  private boolean informEventManager( DatabaseModel db, Long theWorkUnit, boolean theCancel, HttpServletRequest request,
      ActionMessages theMessages ) throws LawsonDBException
  {
    EventServerDetail detail = null;
    EventServerDetail.Key aKey = null;
    List l = null;
    String theHostName = null;
    Long thePort = new Long( 0 );
    Connection connection = null;
    boolean success = true, failure = false;

    try
    {
      // Looks up event server rows named EVT_EVTMGR through index set 3. Only the first match's
      // address and port are used.
      aKey = new EventServerDetail.Key( "EVT_EVTMGR", null, null, null, EventServerDetail.Key.INDEX_SET_3, null );
      l = ( (EventServer) db ).getAllEventServerRecord( aKey );
      // No matching row is reported as the server being down. Any exception during the lookup is
      // reported as a connection failure instead.
      if ( l.size() == 0 )
      {
        addStatusMessage( theMessages, "errors.database.serverdown" );
        return failure;
      }
      detail = (EventServerDetail) l.get( 0 );
      theHostName = detail.getKey().ipAddress;
      thePort = detail.getKey().port;
    }
    catch ( Exception error )
    {
      addStatusMessage( theMessages, "errors.database.connectionfailure" );
      return failure;
    }

    try
    {
      connection = new Connection( theHostName, thePort.intValue(), false );

      // Fields are sent as null-terminated "name =value" pairs
      StringBuffer message = new StringBuffer();
      if ( theCancel )
      {
        // Type 45 is sent for cancel and 44 for release. Each field ends with a NUL character.
        message.append( "MessageType =45\000" );
      }
      else
      {
        message.append( "MessageType =44\000" );
      }
      // The work unit is appended through string concatenation, so a null value would be sent as
      // the text "null".
      message.append( "Workunit =" + theWorkUnit + "\000" );
      message.append( "User =" + getUser( request ) + "\000" );
      message.append( "SRC =WorkUnitBForm" + "\000" );

      // getBytes() uses the platform default charset, so non-ASCII user names are encoded
      // according to the server's settings.
      connection.write( message.toString().getBytes() );
      return success;
    }
    catch ( Exception ex )
    {
      addStatusMessage( theMessages, "errors.database.connectionfailure" );
      return failure;
    }
  }

  protected ActionForward handleCommand( BpmCmd theCommand, HttpServletRequest theRequest, ActionMapping theMapping,
      DatabaseModel db, BpmBaseForm theBean, ActionErrors theErrors, ActionMessages theMessages,
      ActionForward[] theForwards ) throws Exception
  {
    // The inherited handler runs first for every command. For release and cancel its forward is
    // then replaced.
    ActionForward aForward = super.handleCommand( theCommand, theRequest, theMapping, db, theBean, theErrors,
        theMessages, theForwards );

    if ( theCommand.methodEquals( "release" ) )
    {
      try
      {
        aForward = release( db, theBean, theErrors, theMessages, theForwards, theRequest );
      }
      catch ( LawsonDBRecordNotFoundException anException )
      {
        // A missing record on release is reported as needing an inquire first and is routed to the
        // failure forward.
        addStatusMessage( theMessages, "errors.database.inquireBeforeRelease" );
        aForward = theForwards[1];
      }
    }
    else if ( theCommand.methodEquals( "cancel" ) )
    {
      try
      {
        aForward = cancel( db, theBean, theErrors, theMessages, theForwards, theRequest );
      }
      catch ( LawsonDBRecordNotFoundException anException )
      {
        // Same mapping for cancel, using the inquire-before-cancel message.
        addStatusMessage( theMessages, "errors.database.inquireBeforeCancel" );
        aForward = theForwards[1];
      }
    }
    return aForward;
  }
}
