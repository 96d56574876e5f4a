package com.lorrovia.lawsec.server.events;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.api.LawsonSecurityRequest;
import com.lorrovia.lawsec.api.LawsonSecurityRuntime;
import com.lorrovia.lawsec.api.SecurableObjectDescriptor;
import com.lorrovia.lawsec.api.SecurableObjectSpec;
import com.lorrovia.lawsec.api.SecurityEvalSpec;
import com.lorrovia.lawsec.api.SecurityResult;
import com.lorrovia.lawsec.authen.LSFSecurityAuthenException;
import com.lorrovia.lawsec.authen.LawsonAuthentication;
import com.lorrovia.lawsec.authen.LawsonIdentity;
import com.lorrovia.lawsec.authen.LawsonSecurityXRef;
import com.lorrovia.lawsec.author.Constants;
import com.lorrovia.lawsec.author.desc.SecurableObjectDescriptorForUI;
import com.lorrovia.lawsec.author.mgr.DataSource;
import com.lorrovia.lawsec.author.mgr.MgrFactory;
import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.author.mgr.PersistenceMgr;
import com.lorrovia.lawsec.author.mgr.Profile;
import com.lorrovia.lawsec.interfaces.LSFConfiguration;
import com.lorrovia.lawsec.util.LSLogger;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.Util;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.server.Connection;
import com.lorrovia.security.server.EventHandler;
import com.lorrovia.security.server.events.BaseEvent;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class is an abstract superclass for all LawsonEvents. It is responsible encapsulating interaction with the
 * Lawson Security server.
 */

public abstract class LSFBaseEvent
	extends BaseEvent
{
    public final static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/server/events/Attic/LSFBaseEvent.java,v 1.1.2.5 2009/06/04 21:15:08 devuser Exp $";

    /**
     * Read the current event from the input stream.
     * @exception LawsonEventException.
     * @exception GeneralLawsonSecurityException.
     */
  public void readEvent( ) throws GeneralLawsonSecurityException
  {
    byte[] msgBytes = null;
    try
    {
      msgBytes = Util.readMsg( _inputStream );
      consoleOutPutForMsgRead ( msgBytes );
    }
    catch (IOException e)
    {
      throw new LawsonEventException("event", "EXCEPTION_STREAM_IO", new String [] { "(read failed)"} );

    }
    // generate event
    readEvent(msgBytes);
  }


    /**
     * Read an event with the msgBytes byte array.
     * @param msgBytes  [] is a byte array representing an event.
     * @exception LawsonEventException.
     * @exception GeneralLawsonSecurityException.
     */
  public void readEvent( byte[] msgBytes ) throws GeneralLawsonSecurityException
  {
    // If there has been an error so far, stop the read and throw a LawsonEventException.
    // Otherwise, proceed reading the current message.
    if (!(this instanceof BaseConnCtlEvent))
    {
      // Events that are instances of BaseConnCtlEvent skip this check. Every other event is
      // refused as soon as the connection has recorded an error.
      Connection conn = (Connection)getEventHandler().getEventSource();
      String connError = conn.getConnError();
      if (connError != null)
      {
        throw new LawsonEventException("event", "TRUST_NOT_ESTABLISHED", new String [] { "(read failed)"});
      }
    }

    try
    {
      consoleOutPutForMsgRead ( msgBytes );
    }
    catch (IOException e)
    {
      throw new LawsonEventException("util", "EXCEPTION_STREAM_IO", new String [] { "(read failed)" } );
    }

    // Decoded with the platform default charset. The copy passed to exceptionLogOutPutForMsg is
    // kept in _exceptionEventParms, and setRMIDForPrimaryService uses it in its SEVERE log entry.
    String msgStr = new String (msgBytes);
    _exceptionEventParms=exceptionLogOutPutForMsg( new String(msgStr) );

    // Read the current event
    StringTokenizer strTokenizer = new StringTokenizer( msgStr,"\000" );
    // The message is a run of NUL-separated name=value fields. StringTokenizer drops empty tokens,
    // so two adjacent NULs do not produce an empty field, and the header readers only see the
    // non-empty fields, in order.
    readEvent( strTokenizer );
  }


  /**
   * The header fields must come in this fixed order: MSGTYPE, REQTYPE, SECUREDID, then one of
   * PROFID or PRODLINE. The MSGTYPE value is read but not kept. Each rejection sets status 1 and
   * the localized message before throwing, so the reply can report the failure.
   */
  protected void readStdHeader( StringTokenizer strTokenizer ) throws GeneralLawsonSecurityException
  {
    String[] msgAttr = null;

    msgAttr = getNextMsgAttribute( strTokenizer, "MSGTYPE", true );
    if( msgAttr == null )
    {
      LawsonEventException e = new LawsonEventException("util", "NO_REQUIRED_ATTRIBUTE", new String[] { "MSGTYPE", "Got null" });
      setStatus(1);
      setStatusMsg(e.getLocalizedMessage());
      throw e;
    }

    msgAttr = getNextMsgAttribute( strTokenizer, "REQTYPE", true );
    if( msgAttr == null )
    {
      LawsonEventException e = new LawsonEventException("util", "NO_REQUIRED_ATTRIBUTE", new String[] { "REQTYPE", "Got null" });
      setStatus(1);
      setStatusMsg(e.getLocalizedMessage());
      throw e;
    }
    setReqType( msgAttr[1] );

    msgAttr = getNextMsgAttribute( strTokenizer, "SECUREDID", true );
    if( msgAttr == null )
    {
      LawsonEventException e = new LawsonEventException("util", "NO_REQUIRED_ATTRIBUTE", new String[] { "SECUREDID", "Got null" });
      setStatus(1);
      setStatusMsg(e.getLocalizedMessage());
      throw e;
    }
    // The SECUREDID value is not stored as sent. It is mapped through the primary service to that
    // user's first resource id, so getSecuredId() returns the resource id from here on.
    setRMIDForPrimaryService( msgAttr[1] );

    // Get an audit logger for the secured user.
    PersistenceContext tmpContext = PersistenceMgr.getContextFromProfileId("ADM",LawsonSecurity.getConfig());
    // This must come after setRMIDForPrimaryService, so the audit logger is keyed on the resolved
    // resource id rather than the raw SECUREDID value.
    tmpContext.setUser(getSecuredId());
    PersistenceMgr.setAuditLogger(getSecuredId(),tmpContext);
    if (tmpContext != null) { tmpContext.release(); }

    // This is called with required set to false, so a missing field comes back as null instead of
    // throwing, and the name check is done below. That lets either PROFID or PRODLINE be accepted,
    // in any letter case. A field with no '=' comes back with an empty name and fails that check.
    msgAttr = getNextMsgAttribute( strTokenizer, "PROFID", false );
    if( msgAttr == null )
    {
      LawsonEventException e = new LawsonEventException("util", "NO_REQUIRED_ATTRIBUTE", new String[] { "PROFID|PRODLINE", "Got EOF"});
      setStatus(1);
      setStatusMsg(e.getLocalizedMessage());
      throw e;
    }
    if( !msgAttr[0].equalsIgnoreCase("PROFID") && !msgAttr[0].equalsIgnoreCase("PRODLINE") )
    {
      LawsonEventException e = new LawsonEventException("util", "NO_REQUIRED_ATTRIBUTE", new String[] { "PROFID|PRODLINE", "Got - " + msgAttr[0] });
      setStatus(1);
      setStatusMsg(e.getLocalizedMessage());
      throw e;
    }
    // The "_ENV_" match is case-sensitive. It sets profile mode with id "ENV" even when
    // _fIgnoreProfKeyVal is set.
    if (msgAttr[1].equals("_ENV_"))
      setProfileId("ENV"); // ENV is NOT a real profile
    else
    {
      // When _fIgnoreProfKeyVal is set, the key and the profile/data-source mode are left exactly
      // as they were before this header was read.
      if( ! _fIgnoreProfKeyVal )
      {
          // getting a null, or empty key, is not allowed..
          if( (msgAttr[1] == null) || (msgAttr[1].equalsIgnoreCase("")) )
          {
              LawsonEventException e = new LawsonEventException("util", "NO_REQUIRED_ATTRIBUTE", new String[] { "PROFID|PRODLINE", "Got - \"\""} );
              setStatus(1);
              setStatusMsg(e.getLocalizedMessage());
              throw e;
          }
          // PRODLINE switches to data-source mode (_fUsingProfile false). PROFID switches to
          // profile mode. initBaseEvent relies on this flag to choose how to build the context.
          if (msgAttr[0].equalsIgnoreCase("PRODLINE"))
              setProfileKey( msgAttr[1] );
          else
              setProfileId( msgAttr[1] );
      }
    }
  }

  @Override
  protected void initBaseEvent ( byte[] eventMsgBytes ) throws GeneralLawsonSecurityException
  {
      Logger myLogger=LSLogger.getLogger("com.lorrovia.lawsec.server.events");

      boolean fSecOff = false;
  	  // This must run first. Reading the header sets _profkey and _fUsingProfile, and both decide
  	  // which persistence context is opened below.
  	  readEvent(eventMsgBytes);

      LSFConfiguration config  = LawsonSecurity.getConfig();

      String status = LawsonSecurity.getSecCheckStatus(null, null);
      // Any status other than "PROCESS_RULES" counts as security off. In that state a profile key
      // that resolves to no profile is accepted.
      if( !status.equals( "PROCESS_RULES" ) ){ fSecOff = true; }

	  if( isProdProfProvided() )
	  {
        if( _fUsingProfile )
            _context = PersistenceMgr.getContextFromProfileId(_profkey, config);
        else
            _context = PersistenceMgr.getContextFromDataSource(_profkey, config);

        _eventProfile = _context.getProfile();

        // A missing profile is only tolerated while security checking is off
        // (checked above, right after the readEvent()).
        if ( _eventProfile == null && !fSecOff )
        {
              throw new LawsonEventException("util", "NO_PROFILE_DEF", new String[] {_profkey});
        }
	  }
      else
      {
        // When no profile or product line is given, the event runs under the ADM context. The ADM
        // profile is kept in _admProfile so that getAdmProfile() does not look it up again.
        _context = PersistenceMgr.getContextFromProfileId("ADM",LawsonSecurity.getConfig());
        _eventProfile = _context.getProfile();
        _admProfile = _eventProfile;
      }

    // see if we can echo the msg bytes in the log for tracing use
     if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null))
     {
          // Building the string copies the whole message, so it is done only when FINEST is
          // enabled.
          LSLogger.log(myLogger,LSLogger.FINEST,"com.lorrovia.lawsec.server.events.BaseEvent","initBaseEvent",null,null,"eventMsgBytes="+new String(eventMsgBytes));
     }

  }


    /**
     * Append the standard reply with the REQTYPE = reqType
     * to the output stream.
     * @param reqType  is the type of the request to append in the reply
     * @param size is the size of the data that follows the reply header
     * @exception LawsonEventException
     */
      public void appendReply ( String reqType, int size ) throws LocalizedException
      {
          StringBuffer msg = new StringBuffer();
          appendStdReply( msg, reqType );
          // getBytes() uses the platform default charset. The byte count used for the size
          // therefore depends on that charset when the reply has non-ASCII text.
          byte[] tmpByteArr = msg.toString().getBytes();
          // The size written covers both the caller's payload and this header. Length is counted
          // in encoded bytes, not characters. For example, a 100-byte payload with a 20-byte
          // header writes 120. The size must go out before the header bytes, and the payload must
          // follow.
          appendSize( size+tmpByteArr.length );
          appendReply( tmpByteArr );
      }

  /**
   * Append the standard reply with the following attributes: <br>
   * 1) REQTYPE = reqType <br>
   * 2) TEXT = additional <br>
   * to the output stream.
   * @param reqType  is the type of the request to append in the reply
   * @param additional is a string to append as the value of TEXT (can be null).
   * @param size is the size of the data that follows the reply header
   * @exception LawsonEventException
   */
  public  void appendReply ( String reqType, String additional, int size ) throws LocalizedException
  {
      StringBuffer msg = new StringBuffer();
      appendStdReply( msg, reqType );
      // A null additional text becomes an empty value, so the header always ends with "TEXT=".
      msg.append( "TEXT=" + (additional == null ? "" : additional) );
      byte[] tmpByteArr = msg.toString().getBytes();
      appendSize( size+tmpByteArr.length );
      appendReply(tmpByteArr);
  }

  /**
   * Write the given bytes as a message to the output stream.
   * @param tmpByteArr is the array bytes to write
   * @exception LawsonEventException
   */
  @Override
  public void writeReply ( byte[] tmpByteArr ) throws LocalizedException
  {
    Logger myLogger=LSLogger.getLogger("com.lorrovia.lawsec.server.events");
    try
    {
      Util.writeMsg( _outputStream, tmpByteArr );
      consoleOutPutForMsgWrite ( tmpByteArr );
    }
    catch ( IOException e )
    {
      throw new LawsonEventException("util", "EXCEPTION_STREAM_IO", new String [] { "(write failed)" , Util.getExceptionDetails(e)} );
    }
    finally
    {
        // this is particularly crucial to clean up our thread local, if one exists:
        if ( PersistenceMgr.is_auditing() && PersistenceMgr.getAuditLoggerFromThread() != null ) {PersistenceMgr.removeAuditLoggerFromThread(); }
        // This runs whether or not the write fails, so the thread-local audit logger is not left
        // on the thread. appendSize, appendReply(byte[]), writeReply and endReply each release
        // _context again in the same way.
        if ( _context != null) { _context.release(); }

     //see if we can echo the msg bytes in the log for tracing use
      if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null))
      {
          LSLogger.log(myLogger,LSLogger.FINEST,"com.lorrovia.lawsec.server.events.BaseEvent","writeReply",null,null,"tmpByteArr="+new String(tmpByteArr));
      }
    }
  }

          public void appendSize(int size) throws  LocalizedException
          {
            LSLogger.getLogger("com.lorrovia.lawsec.server.events");
            try
            {
              Util.appendSize( _outputStream, size );
            }
            catch ( IOException e )
            {
              throw new LawsonEventException("util", "EXCEPTION_STREAM_IO", new String [] { "(write failed)" , Util.getExceptionDetails(e)} );
            }
            finally
            {
              // this is particularly crucial to clean up our thread local, if one exists:
              if ( PersistenceMgr.is_auditing() && PersistenceMgr.getAuditLoggerFromThread() != null ) {PersistenceMgr.removeAuditLoggerFromThread(); }
              if ( _context != null) { _context.release(); }
            }
          }


        public void appendReply ( byte[] tmpByteArr ) throws  LocalizedException
        {
            Logger myLogger=LSLogger.getLogger("com.lorrovia.lawsec.server.events");
            try
            {
              Util.appendMsg( _outputStream, tmpByteArr );
              consoleOutPutForMsgWrite ( tmpByteArr );
            }
            catch ( IOException e )
            {
              throw new LawsonEventException("util", "EXCEPTION_STREAM_IO", new String [] { "(write failed)" , Util.getExceptionDetails(e)} );
            }
            finally
            {
                // this is particularly crucial to clean up our thread local, if one exists:
                if ( PersistenceMgr.is_auditing() && PersistenceMgr.getAuditLoggerFromThread() != null ) {PersistenceMgr.removeAuditLoggerFromThread(); }
                if ( _context != null) { _context.release(); }

             //see if we can echo the msg bytes in the log for tracing use
              if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null))
              {
                  LSLogger.log(myLogger,LSLogger.FINEST,"com.lorrovia.lawsec.server.events.BaseEvent","writeReply",null,null,"tmpByteArr="+new String(tmpByteArr));
              }
            }
        }


  /**
   * Complete the current response to the client.
   * @exception LawsonEventException
   */
      public void endReply ( ) throws  LocalizedException
      {
        LSLogger.getLogger("com.lorrovia.lawsec.server.events");
        try
        {
          Util.flushOutput( _outputStream );
        }
        catch ( IOException e )
        {
          throw new LawsonEventException("util", "EXCEPTION_STREAM_IO", new String [] { "(write failed)" , Util.getExceptionDetails(e)} );
        }
        finally
        {
            // this is particularly crucial to clean up our thread local, if one exists:
            if ( PersistenceMgr.is_auditing() && PersistenceMgr.getAuditLoggerFromThread() != null ) {PersistenceMgr.removeAuditLoggerFromThread(); }
            if ( _context != null) { _context.release(); }
        }
      }


 /**
   * Retrieve from the tokenizer the next message attribute in the form name=value.
   * @param tokenizer is a tokenized form of a message.
   * @param expectedProperty is the attribute we expect to find next.
   * @param required if true, a missing or different attribute is an error.
   * @returns String [] of length two, where entry 0 is the attribute name, and entry 1 is the value,
   *          or null if there are no more tokens and the attribute is not required.
   * @exception LawsonEventException indicating the string could not be parsed or the expected attribute was not found.
   */
  @Override
  protected String [] getNextMsgAttribute( StringTokenizer tokenizer, String expectedProperty, boolean required ) throws LocalizedException
  {
      // A null expected name is replaced with "" so that the error messages below never hold null.
      if( expectedProperty == null )
          expectedProperty = "";
      if( !tokenizer.hasMoreTokens() )
      {
          if ( required )
              throw new LawsonEventException("util", "NO_REQUIRED_ATTRIBUTE", new String [] { expectedProperty, "(Error: No more tokens)" });
          return null;
      }
      String tokenStr = tokenizer.nextToken() ;

      // position of the '=' separator
      int eqIndex=tokenStr.indexOf(61);
      // When there is no '=', a required field throws. Otherwise the whole token is returned as
      // the value with an empty name, e.g. "abc" gives {"", "abc"}.
      if( eqIndex == -1 )
      {
          if ( required )
              throw new LawsonEventException("util", "NO_REQUIRED_ATTRIBUTE", new String [] { expectedProperty, "(Error: no separator)" });
          return new String[]{"", tokenStr};
      }

      // The name is checked case-insensitively, and only when the field is required. Optional
      // fields return whatever name they carry.
      if( required && !tokenStr.substring(0,eqIndex).equalsIgnoreCase( expectedProperty ) )
      {
          throw new LawsonEventException("util", "NO_REQUIRED_ATTRIBUTE", new String [] { expectedProperty, "Got - " + tokenStr.substring(0,eqIndex)});
      }
      // Only the first '=' splits the token. For example, "A=b=c" gives {"A", "b=c"}, and "KEY="
      // gives {"KEY", ""}.
      if (tokenStr.length() == eqIndex + 1) //eq is at the last place?
          return new String[]{tokenStr.substring(0,eqIndex), ""};
      else  // normal case
          return new String[]{tokenStr.substring(0,eqIndex), tokenStr.substring(eqIndex+1) } ;
  }


  /**
    * Associate with the event a DataInputStream and DataOutputStream.
    * @param inStream is the DataInputSream to associate with the event.
    * @param outStream is the DataOutputStream to associate with the event.
    */
  public void setIOStreams( DataInputStream inStream, DataOutputStream outStream  )
  {
    _inputStream = inStream;
    _outputStream = outStream;
  }

  /**
   * Return a String representation of the reqType.
   * @param reqType portion of the request.
   * @returns a String representation of the req type.
   */
  public String getReqTypeStr ( int reqType )
  {
    String retVal = null;
    // This compares character codes, so 'S' (Set) and 's' (Unset) are different request types.
    switch ( reqType )
    {
      case 'A':  retVal = "Add"; break;
      case 'D': retVal = "Delete"; break;
      case 'S': retVal = "Set"; break;
      case 's': retVal = "Unset"; break;
      case 'I': retVal = "Inquire"; break;
      default: retVal = "unknown request type"; break;
    }
    return retVal;
  }

  /**
   * Set the current User Id to <user>.
   * @param user is the id of the current user.
   */
  @Override
  public void setSecuredId( String user ) throws GeneralLawsonSecurityException
  {
    // Both null and empty ids are rejected, so _currentUser only ever changes to a non-empty
    // value.
    if( user == null || user.equals("") )
      throw new LawsonEventException("util", "NO_USER", new String[] { "(user=" + (user == null ? "null" : user) + ")" });
    _currentUser = user;
  }
  /**
   * Return the current User Id.
   * @returns the id of the current user.
  */
  @Override
  public String getSecuredId()
  {
    return _currentUser;
  }


  /**
   * Set the status of the InQResponse. <p>
   * 0 => normal return.<p>
   * <p>
   * Anything else indicates an error condition.<p>
   */
  @Override
  public final void setStatus( int val ) {  _status = val; }
    /**
     * Set the status of the InQResponse. <p>
     * "0" => normal return.<p>
     * <p>
     * Anything else indicates an error condition.<p>
     * @param val is the numeric string to set as the status.
     * @exception LawsonEventException if val cannot be converted to an integer.
     */
	public final void setStatus( String val ) throws LocalizedException
	{
	  if( val == null || val.equals("") )
	    throw new LawsonEventException("util", "BAD_NUMBER", new String[] { (val == null ? "null" : val), "status" });
	  try
	  {
	    // The value is trimmed before parsing, so " 0 " sets status 0.
	    _status = Integer.parseInt( val.trim() );
	  }
	  catch( NumberFormatException e )
	  {
	    throw new LawsonEventException("util", "BAD_NUMBER", new String[] { val.trim(), "status" });
	  }
	}
  /**
   * Return the status of the InQResponse.
   * @returns a numeric value indicating whether there was an error.
   */
  	public final int getStatus() { return _status; }

  /**
   * Set the status message if there was abnormal return status by an event handler.
   * @param val is the message to associate with the status.
   */
  @Override
  public final void setStatusMsg( String val ) { _statusMsg = val; }
  /**
   * Return a the status message associated with the event handler.<p>
   * @returns a message describing the error condition.
   */
  public final String getStatusMsg() { return _statusMsg; }

    /**
     * Set the request type code.<p>
     * @param val is the int representation of the current request type.
     */
  public final void setReqType( int val ) { _reqType = val; }

      /**
       * Return the current request type as a string.<p>
       * @returns the current request type.
       */
    @Override
    public final String getReqTypeStr() {
        return getReqTypeAsStr(_reqType);
    }
    /**
     * Return the request type for the specific request type passed in.<p>
     * @param lReqType is the int representation of the request type.
     * @returns the request type as a string.
     */
    public String getReqTypeAsStr(int lReqType) {
    	return "unknown request type";
    }
    /**
     * Return the request type.<p>
     * @returns the current request type as an int.
     */
  @Override
  public final int getReqType() { return _reqType; }


  /**
   * Specify the name of the attribute associated with this
   * message.
   * @param attributeName is the name of the attribute to associate with this message.
   * @exception LawsonEventException if attributeName is null or empty.
   */
  public void setAttrName( String attributeName ) throws LawsonEventException
  {
    if( attributeName == null || attributeName.equals("") )
      throw new LawsonEventException("util", "NO_ATTR_NAME", new String[] { "(attributeName=" + (attributeName == null ? "null" : attributeName) + ")" });
    _curAttrName = attributeName;
  }
  /**
   * Return the name of the attribute associated with this
   * message.
   * @returns the name of the attribute associated with this message.
   */
  public String getAttrName()
  {
   return _curAttrName;
  }

  /**
   * Specify the type of the attribute associated with this
   * message.
   * @param attributeType is the type of the attribute to associate with this message.
   * @exception LawsonEventException if attributeType is null or empty.
   */
  public void setAttrType( String attributeType ) throws LawsonEventException
  {
    if( attributeType == null || attributeType.equals("") )
      throw new LawsonEventException("util", "NO_ATTR_TYPE", new String[] { "(attributeType=" + (attributeType == null ? "null" : attributeType) + ")" });
    _curAttrType = attributeType;
  }
  /**
   * Return the type of the attribute associated with this
   * message.
   * @returns the type of the attribute associated with this message.
   */
  public String getAttrType()
  {
   return _curAttrType;
  }

  /**
   * Specify the value type of the attribute associated with this
   * message.
   * @param valueType is the  type of the value for the attribute to associate with this message.
   * @exception LawsonEventException if valueType is -1 (unknown).
   */
  public void setValueType( int valueType ) throws LawsonEventException
  {
    // -1 is the same unset marker that _curValueType starts with, so it cannot be set explicitly.
    if( valueType == Constants.TYPE_UNKNOWN )
      throw new LawsonEventException("util", "NO_VALUE_TYPE", new String[] { "(valueType=" + valueType + ")" });
    _curValueType = valueType;
  }
  /**
   * Return the value type of the attribute associated with this
   * message.
   * @returns value type of the attribute associated with this message.
   */
  public int getValueType()
  {
   return _curValueType;
  }


  /**
   * Associate an xml string with the attribute being processed.
   * @param text is the name of the value of the attribute.
   * @exception LawsonEventException if text is null or empty.
   */
  public void setAttrXmlText( String text ) throws LawsonEventException
  {
    if( text == null || text.equals("") )
      throw new LawsonEventException("util", "NO_XML_TEXT", new String[] { "(text=" + (text == null ? "null" : text) + ")" });
    _curAttrXmlText = text;
  }

  /**
   * Return the xml text as a String.
   * @returns the xml text string.
   */
  public String getAttrXmlText()
  {
   return _curAttrXmlText;
  }

  /**
   * Associate a text string with the attribute being processed.
   * @param text is the name of the value of the attribute.
   * @exception LawsonEventException if text is null.
   */
  public void setAttrText( String text ) throws LawsonEventException
  {
    // Only null is rejected here; an empty text is accepted, unlike setAttrXmlText.
    if( text == null )
      throw new LawsonEventException("util", "NO_TEXT", new String[] { "(text=" + (text == null ? "null" : text) + ")" });
    _curAttrText = text;
  }
  /**
   * Return the text as a String.
   * @returns the text string.
   */
  public String getAttrText()
  {
   return _curAttrText;
  }

  /**
   * Set the hints used in the security mechanism to find security objects.
   * @param ctntHints a mapping of action to the context rules for the action.
   * @param objHints is a list of actions for the current object.
   * @param ofuncHints a mapping of action to object function rules.
   * @param gfuncHints the global function rules in use for the event.
   * @param accList the list of allowed actions for the specified object in the context.
   */

  public void setHints( HashMap ctntHints, HashSet objHints, HashMap ofuncHints, HashSet gfuncHints, HashSet accList )
  {
    // The collections are stored by reference, so later changes the caller makes to them are seen
    // by the getters.
    _ctntHints = ctntHints;
    _objHints = objHints;
    _ofuncHints = ofuncHints;
    _gfuncHints = gfuncHints;
    _accList = accList;
  }


  /**
   * Retrieve the hints used in the security mechanism to find security objects.
   * @returns a mapping of action to the context rules for the action.
   */

  public HashMap getCtntHints() { return _ctntHints; }

  /**
   * Retrieve the hints used in the security mechanism to find security objects.
   * @returns a list of actions for the current object.
   */
  public HashSet getObjHints() { return _objHints; }

  /**
   * Retrieve the hints used in the security mechanism to find security objects.
   * @returns a mapping of action to object function rules.
   */
  public HashMap getOFuncHints() { return _ofuncHints; }

  /**
   * Retrieve the hints used in the security mechanism to find security objects.
   * @returns a list of global function rules in force for the event.
   */
  public HashSet getGFuncHints() { return _gfuncHints; }

  /**
   * Retrieve the hints used in the security mechanism to find security objects.
   * @returns a list of allowed actions for the specified object in the context.
   */
  public HashSet getAccList() { return _accList; }

  /**
   * Associate an expression with the attribute being processed.
   * @param attrExp is the expression in xml element <exp>exp</exp format; null is stored as empty.
   */
  public void setAttrExp( String attrExp )
  {
    // After a call, getAttrExp() returns "" rather than null, even though the field starts out
    // null.
    if( attrExp == null || attrExp.equals("") )
      attrExp = "";
    _curAttrExp = attrExp;
  }
  /**
   * Return the expression as a String.
   * @returns the expr attribute text string.
   */
  public String getAttrExp()
  {
    return _curAttrExp;
  }


    /**
    * Set the handler of the event.
    * @param eventHandler is the EventHandler for this object.
    */
  public void setEventHandler( EventHandler eventHandler )
  {
    _eventHandler=eventHandler;
  }

    /**
    * Pass back the handler of the event.
    * @returns the EventHandler for this object.
    */
  public EventHandler getEventHandler()  { return _eventHandler; }

  /**
    * Trace messages through the event handler.
    * @param trcTxt is a string to trace.
   */
  @Override
  public void trace (String trcTxt)
  {
    if ( getEventHandler() != null && trcTxt != null )
      getEventHandler().trace( getMsgName() + "\n" + trcTxt );
  }

  /**
    * Log messages through the event handler.
    * @param logTxt is a string to log.
   */
  protected void log (String logTxt)
  {
    if ( getEventHandler() != null && logTxt != null )
    getEventHandler().log( getMsgName() + "\n" + logTxt );
  }

    /**
     * Use the profile key to access user data.
     * @param val is the product line.
     * @exception LocalizedException if val is null or empty and a profile is required.
     */
  @Override
  public final void setProfileKey( String val )  throws LocalizedException
  {
    // The mode flag is switched before the value is validated. An empty value that is allowed
    // still switches the mode but keeps the previous _profkey.
    _fUsingProfile = false;
    
    if( val == null || val.equals("") )
    {
      if( isProdProfRequired() )
        throw new LawsonEventException("util", "NO_PROF_KEY", new String[] { "(val=" + (val == null ? "null" : val) + ")" });
    }
    else
    {
        // The key is stored trimmed, so " P1 " and "P1" select the same profile or data source.
        _profkey = val.trim();
    }
  }

  /**
   * Use the profile to access user data.
   * @param val is the profile id.
   * @exception LocalizedException if val is null or empty and a profile is required.
   */
    @Override
    public final void setProfileId( String val )  throws LocalizedException
    {
      _fUsingProfile = true;

      if( val == null || val.equals("") )
      {
        if( isProdProfRequired() )
          throw new LawsonEventException("util", "NO_PROF_KEY", new String[] { "(val=" + (val == null ? "null" : val) + ")" });
      }
      else
      {
          _profkey = val.trim();
      }
    }

    /**
     * Rerturn a boolean indicating whether the product line key
     * has been provided.
     * @returns true iff the product line has been provided.
     */
  public boolean isProdProfProvided()
  {
    if( _profkey != null && !_profkey.equals( "" ) )
      return true;
    if( _eventProfile != null && !_eventProfile.equals("")  )
      return true;
    return false;
  }

 /**
  * Return a boolean indicating whether the product line is required
  * for the current event.
  * @returns true iff prodline is required.
  */
  public boolean isProdProfRequired()  { return true; }

 /**
  * Return the product line currently being accessed
  * as the result of the event.
  * @returns the current profile key, or null if a data source is used.
  */
     public final String getProdLineForEvent() {
           // A key is returned only in profile mode, meaning after setProfileId. After
           // setProfileKey this returns null.
           if (_fUsingProfile)
                return _profkey;
           else
                return null;
     }

  /**
   * Return the data source name currently being accessed
   * as the result of the event.
   * @returns the current data source name, or null if a profile is used.
   */
	@Override
	public final String getDataSrcForEvent() {
	    // A key is returned only after setProfileKey. In profile mode this returns null.
	    if (!_fUsingProfile)
	        return _profkey;
	    else
	        return null;
	}

    /**
     * Return the profile bound to the current event.<p>
     * @returns the profile bound to the event.
     */
    public Profile getEventProfile()
    {
        // This needs _eventProfile to be non-null, and initBaseEvent leaves it null only while
        // security checking is off. The profile is fetched again on every call. If that fetch
        // fails, status becomes 1 and the previously held profile is returned.
        String profId = _eventProfile.getId();
        try
        {
          _eventProfile = MgrFactory.getProfileMgr(LawsonSecurity.getConfig()).getProfileById(profId, _context);
        }
        catch( LocalizedException e )
        {
          setStatusMsg("LawsonSecurity exception has occurred - Could not get Pofile.\nPlease check the log file SecurityException.log for details\n" +
            Util.getExceptionDetails(e));
          setStatus(1);
        }
        return _eventProfile;
    }
    protected void initializeForRMSecurableEvaluations() throws LocalizedException
    {
        // The RM runtime is borrowed for the resolved secured id. Both initialize methods replace
        // the shared _sospec and _sespec with section 1 and an empty DATA map.
        _RMruntime = LawsonSecurity.borrowRuntime(getSecuredId(), LawsonSecurity.getDataSrcForRM());
        _sospec = new SecurableObjectSpec();
        _sespec = new SecurityEvalSpec();
        _sespec.setProperty("SECTION", new Integer(1));
        _sespec.setProperty("DATA", new HashMap());
     }
    /**
     * Return the admin profile to get permission information on objects in the local database.<p>
     * @returns the ADM profile.
     */
    public Profile getAdmProfile() throws LocalizedException
    {
        if(null == _admProfile)
        {
            // The profile is fetched once with the current _context and cached for the rest of the
            // event.
            _admProfile = MgrFactory.getProfileMgr(LawsonSecurity.getConfig()).getProfileById("ADM", _context);
        }
        return _admProfile;
    }
    protected void initializeForADMSecurableEvaluations() throws LocalizedException
    {
      _runtime = LawsonSecurity.borrowRuntimeForProfile(getSecuredId(), "ADM");
      _sospec = new SecurableObjectSpec();
      _sespec = new SecurityEvalSpec();
      _sespec.setProperty("SECTION", new Integer(1));
      _sespec.setProperty("DATA", new HashMap());
    }

    /**
     * Set the secured id to the resource id of the user for the primary service.
     * @param securedId is the user name.
     * @throws LSFSecurityAuthenException if no identity is found for the user.
     */
    protected void setRMIDForPrimaryService(String securedId)
            throws GeneralLawsonSecurityException
    {
        // Authentication must be initialized before the cross-reference instance is fetched.
        LawsonAuthentication.initialize();

        LawsonSecurityXRef xRef = LawsonAuthentication.getXRefInstance();
        HashMap hashMap = new HashMap();
        hashMap.put("user", securedId);
        LawsonIdentity ident = xRef.getIdentityForService(xRef
                .getPrimaryService().getServiceName(), hashMap);
        if (ident != null)
        {
            setSecuredId(ident.getResourceIds().get(0).toString());
        }
        else
        {
            Logger myLogger=LSLogger.getLogger("com.lorrovia.lawsec.server.events");
            if ( LSLogger.isLoggable(myLogger,LSLogger.SEVERE,null))
            {
              String[] eventParms=new String[]{_exceptionEventParms};
              LSLogger.log(myLogger,LSLogger.SEVERE,"com.lorrovia.lawsec.server.events.BaseEvent",getReqTypeStr(),eventParms,null,"Could not get identity for user");
            }
            throw new LSFSecurityAuthenException(
                    "Could not get identity for user");
        }
    }

    /**
     * This needs _runtime to be set, through initializeForADMSecurableEvaluations. Each entry is
     * {name, value}. Entries whose value is "A" are left out, so {{"X", "A"}, {"Y", "N"}} yields
     * one attr, nm="Y".
     */
    protected Element getActList(Document document, String objType,
            String Objname) throws LocalizedException
    {
        SecurableObjectDescriptorForUI desc = getSecObjectDescriptorForUI(
                objType, Objname, null);
        String[][] actList = (String[][]) desc.getAdmActList();
        Element acl = document.createElement("acl");
        for (int i = 0; i < actList.length; i++)
        {
            //If RM Action is a need to have permission then don't add to RM action list
            if (!actList[i][1].equals("A"))
            {
                Element attr = document.createElement("attr");
                attr.setAttribute("nm", actList[i][0]);
                attr.setAttribute("value", actList[i][1]);
                acl.appendChild(attr);

            }
        }
        return acl;
    }

/**
 * Return a SOD descriptor for the specified security object.
 * @param type is a GL type string.
 * @param name is the name of the object.
 * @param profID is the profile ID to use to get the object.
 * @returns a descriptor of a securable object.
 */
    protected SecurableObjectDescriptorForUI getSecObjectDescriptorForUI(
            String type, String name, String profID) throws LocalizedException
    {
        Logger myLogger = LSLogger
                .getLogger("com.lorrovia.lawsec.server.events");

        if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null))
        {
            LSLogger
                    .log(
                            myLogger,
                            LSLogger.FINEST,
                            "com.lorrovia.lawsec.server.events.BaseEvent",
                            "getSecObjectDescriptor",
                            null,
                            null,
                            "type=" + type + ", name=" + name + ", profID="
                                    + profID);
        }
        // set up the spec
        SecurableObjectSpec sospec = new SecurableObjectSpec();
        // Only the type is upper-cased; the object name is passed through as given.
        sospec.setProperty("OBJECT_TYPE", type.toUpperCase());
        sospec.setProperty("OBJECT_NAME", name);
        sospec.setProperty("SCOPETYPE", "PROFILE");

        // With a profile, its default product line is added to the spec for every system type
        // except "LES". Without a profile, the spec has no PROFILE or DEFPRODLINE property.
        if (profID != null)
        {
            sospec.setProperty("PROFILE", profID);
            Profile profile = MgrFactory.getProfileMgr(
                    LawsonSecurity.getConfig()).getProfileById(profID,
                    _context);
            // LES profiles get no default product line:
            if (!profile.getSystemType().equals("LES"))
                sospec.setProperty("DEFPRODLINE", profile.getDefProdName());
        }
        SecurableObjectDescriptor desc = _runtime.getSecObjectDescriptor(sospec);
        // A descriptor that is not the UI kind comes back as null. getSecObjectDescriptorForRT
        // applies the opposite rule.
        if (desc instanceof SecurableObjectDescriptorForUI)
            return (SecurableObjectDescriptorForUI)desc;
        else
            return null;
    }

    protected SecurableObjectDescriptor getSecObjectDescriptorForRT(String type, String name, String dataSrc)
            throws LocalizedException
    {
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");
        if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null))
        {
            LSLogger.log(myLogger, LSLogger.FINEST,
                    "com.lorrovia.lawsec.server.events.BaseEvent",
                    "getSecObjectDescriptor",
                    null,
                    null,
                    "type=" + type + ", name=" + name + ", dataSrc=" + dataSrc);
        }
        // set up the spec
        SecurableObjectSpec sospec = new SecurableObjectSpec();
        sospec.setProperty("OBJECT_TYPE", type.toUpperCase());
        sospec.setProperty("OBJECT_NAME", name);
        sospec.setProperty("SCOPETYPE", "DEFPRODLINE");

        if (dataSrc != null)
        {
            // This needs _context, which initBaseEvent opens. The data source's default product
            // line scopes the lookup.
            DataSource dataSrcObject = MgrFactory.getDataSourceMgr(LawsonSecurity.getConfig()).getDataSrcObject(dataSrc, _context.getSystemUser(), _context);
            sospec.setProperty("DEFPRODLINE",dataSrcObject.getDefProdLine());
        }
        SecurableObjectDescriptor desc = _runtime.getSecObjectDescriptor(sospec);
        // This returns null for UI descriptors, so callers only ever get runtime descriptors from
        // it.
        if (desc instanceof SecurableObjectDescriptorForUI) {
            return null;
        } else  {
            return desc;
        }
    }

    protected SecurableObjectDescriptorForUI getProfDescriptor(String profID)
            throws LocalizedException
    {
        if (profID == null)
            return null;
        // set up the spec
        SecurableObjectSpec sospec = new SecurableObjectSpec();
        sospec.setProperty("OBJECT_TYPE", "PROFILE");
        sospec.setProperty("OBJECT_NAME", profID);
        sospec.setProperty("SCOPETYPE", "PROFILE");
        sospec.setProperty("PROFILE", profID);
        return (SecurableObjectDescriptorForUI)_runtime.getDataSourceOrProfileDescriptor(sospec);
    }
    protected boolean isAccessible(String objectType, String objectName,
            String profName, String functionCode) throws LocalizedException
    {

        boolean isAccessible = false;
        // When server checking is off, access is granted before any runtime is borrowed or
        // descriptor looked up.
        if (!LawsonSecurity.isServerCheckingOn())
        {
            isAccessible = true;
            return isAccessible;
        }
        // The ADM runtime is borrowed lazily, on the first access check that needs it.
        if (_runtime == null)
        {
            LawsonSecurity.initialize();
            initializeForADMSecurableEvaluations();
        }

        SecurableObjectDescriptorForUI secObjDesc = getSecObjectDescriptorForUI(
                objectType, objectName, profName);
        SecurableObjectDescriptorForUI profDesc = getProfDescriptor(profName);

        // Exactly one action is evaluated, so the result map is read back with that same
        // functionCode as its key.
        _sespec.setProperty("ACTION_LIST", new String[]
        { functionCode });
        LawsonSecurityRequest request = _runtime.newRequest(profDesc,
                secObjDesc, _sespec);
        HashMap result = request.evaluate();

        // the function is accessible when its result is not secured
        isAccessible = !((SecurityResult) result.get(functionCode))
                .isObjectSecured();

        return isAccessible;
    }

/**
 * return the safe name string, from the given attributes.
 * The safe name is the same as the real name for non-dependent objects. But if dependent,
 * it is changed to be "type$_$name" (and right now, the name should NOT start with that,
 * So we do not need to do additional checking to see if it has already been affected).
 * @param attrName String
 * @param attrType String
 * @return String
 */
    public String getSafeName(String attrName, String attrType)
    {
        // The ten type codes here must match the list in getStrippedName. For example, ("X",
        // "ROL") gives "ROL$_$X", and ("X", "OTHER") gives "X" unchanged.
        String retVal = attrName;
        // if necessary, prefix the name with its type:
        if (attrType.equals("PFL")
                || attrType.equals("PDL")
                || attrType.equals("TYP")
                || attrType.equals("ELM")
                || attrType.equals("ELG")
                || attrType.equals("SRV")
                || attrType.equals("QUE")
                || attrType.equals("PRT")
                || attrType.equals("ROL")
                || attrType.equals("SCL")
        )
            retVal = attrType + "$_$" + attrName;

        return retVal;
    }

/**
 * return the stripped name by taking the given name, and stripping out the "type$_$" prefix
 * if it has one for a dependent type.
 * @param attrName String
 * @param attrType String
 * @return String
 */
    public String getStrippedName(String attrName, String attrType)
    {
        String retVal = attrName;
        if (attrType.equals("PFL")
                || attrType.equals("PDL")
                || attrType.equals("TYP")
                || attrType.equals("ELM")
                || attrType.equals("ELG")
                || attrType.equals("SRV")
                || attrType.equals("ROL")
                || attrType.equals("QUE")
                || attrType.equals("PRT")
                || attrType.equals("SCL")

        )
        {
            // don't bother trying to chg if the thing start with other stuff...
            String prefix = (attrType + "$_$");
            // The prefix is removed only when it is present, so a name that was never prefixed is
            // returned unchanged.
            if (attrName.startsWith(prefix))
            {
                retVal = attrName.substring(prefix.length());
            }
        }

        return retVal;
    }

/**
 * Return true unless the type is one of the profile-independent object types.
 * @param type String
 * @return boolean
 */
    protected boolean isProfileDependent(String type)
    {
        // This is an exact, case-sensitive match on the full type names, unlike the three-letter
        // codes used by getSafeName. Any other string, including lower case, counts as profile
        // dependent.
        if (type.equals("TYPE")
            || type.equals("PROFILE")
            || type.equals("DATASOURCE")
            || type.equals("ROLE")
            || type.equals("SERVER")
            || type.equals("RMOBJECT")
            )
            return false;
        else
            return true;
    }

/**
 * return actList, cached per object type
 * @param objName
 * @param objType
 * @param profile
 * @param fAdmObject
 * @return the action list, or null if none was found
 * @throws LocalizedException
 */
public Object getActListForObjType(String objName, String objType, Profile profile,
        boolean fAdmObject) throws LocalizedException
{
  Object actList = null;
  // The cache is created lazily and keyed on objType alone. objName and profile are ignored on a
  // cache hit, so a later call for another object of the same type gets the first list that was
  // cached. A null result is not cached and is looked up again on every call.
  if(null == _objActList)
  {
    _objActList = new HashMap();
  }
  actList = _objActList.get(objType);
  if(null == actList)
  {
    // The descriptor is looked up with the top-level type, falling back to objType itself. The
    // cache key and the getActList argument still use the original objType.
    String topObjType = Constants.getTopLevelObjectType(objType);
    if(null == topObjType)
    {
        topObjType = objType;
    }
    String profileId = profile == null ? null : profile.getId();
    SecurableObjectDescriptorForUI secObjectDesc = getSecObjectDescriptorForUI(topObjType,
            objName, profileId);
    if(secObjectDesc == null)
        return null;
    if(fAdmObject)
    {
        actList = secObjectDesc.getAdmActList();
    }
    else
    {
        actList = secObjectDesc.getActList(objType);
    }
    if (null == actList)
        return null;
    _objActList.put(objType, actList);
  }
  return _objActList.get(objType);
}


  /**
  * Return the actList for the object type, cached per object type (and sub object for table details).
  * @param objName is the name of the object.
  * @param objType is Table or View Type.
  * @param subObjName is a sub object name if object type is table detail
  * @param profile is the profile to use, or null
  * @param fAdmObject if true, the admin action list is returned
  * @return the action list, or null if none was found
  * @throws LocalizedException
  */
public Object getActListForObjType(String objName, String objType, String subObjName,
        Profile profile, boolean fAdmObject) throws LocalizedException
{
  Object actList = null;
  if(null == _objActList)
  {
    _objActList = new HashMap();
  }
  String key = objType;
  // Table details are cached per sub object. For example, "DTL" with "ORDERS" uses the key
  // "DTLORDERS". Every other type uses the same key as the other overload, so both overloads share
  // entries in _objActList.
  if(objType.equals("DTL"))
  {
     key = objType + subObjName;
  }
  actList = _objActList.get(key);
  if(null == actList)
  {
    String topObjType = Constants.getTopLevelObjectType(objType);
    if(null == topObjType)
    {
        topObjType = objType;
    }
    String profileId = profile == null ? null : profile.getId();
    SecurableObjectDescriptorForUI secObjectDesc = getSecObjectDescriptorForUI(topObjType,
            objName, profileId);

    if(secObjectDesc == null)
        return null;
    if(fAdmObject)
    {
        actList = secObjectDesc.getAdmActList();
    }
    else
    {
        actList = secObjectDesc.getActList(objType, subObjName);
    }
    if (null == actList)
        return null;
    _objActList.put(key, actList);
  }
  return _objActList.get(key);

}


    /**
     * This is opened in initBaseEvent and released by every reply write step.
     */
    protected  PersistenceContext _context=null;

///////////////////////////////////////////////////////////////////////////////////////////
// 		Core current event state
///////////////////////////////////////////////////////////////////////////////////////////

    private Profile   						_eventProfile =  null;
    private Profile 					    _admProfile = null;
    protected String  					    _curAttrName = null;
    protected String 						_curAttrObjName = null;
    protected String  					    _curAttrType = null;
    /**
     * -1 means the value type has not been set; setValueType refuses to set -1.
     */
    protected int     					   _curValueType = -1;
    protected String 					    _curAttrText = null;
    // this is the original xml text
    protected String 					    _curAttrXmlText = null;
    protected String                        _curAttrFQName = null;
    // dependencies found in xml exp element:
    protected String  						_curAttrObjDepend = "";
    protected String  						_curAttrCtntDepend= "";
    protected String  						_curAttrGFuncDepend = "";
    protected String  						_curAttrOFuncDepend = "";
    protected String  						_predictActions = "";

    protected String                        _curAttrExp = null;

    protected HashMap             			_ctntHints =  null;
    // actList for specified object in context:
    protected HashSet               		_accList =  null;
    protected HashSet 			    		_gfuncHints =  null;
    protected HashSet 		         		_objHints =  null;
    protected HashMap 		        		_ofuncHints =  null;
    protected SecurableObjectSpec     		_sospec = null;
    protected SecurityEvalSpec        		_sespec = null;
    protected LawsonSecurityRuntime 		_runtime = null;
    protected LawsonSecurityRuntime 		_RMruntime = null;
    protected HashMap            			_objActList = null;
    /**
     * -1 means no request type has been set.
     */
    protected int    						_reqType = -1;

    protected String [] 					_objNameList = null;

}
