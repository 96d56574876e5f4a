/*
 * Declares an abstract base event for cross-reference requests that turns the text request type in
 * a message header into an integer code and back. Each request type exists as an int constant and
 * a string constant; setReqType maps text to code case-insensitively, and getReqTypeAsStr maps the
 * code back to its canonical text. readStdHeader reads the header attributes in a fixed order:
 * MSGTYPE, REQTYPE, SECUREDID, then PROFID or PRODLINE. For request types that ignoreIdForReqType
 * does not exempt, the secured id is stored and audit logging is set up through an ADM persistence
 * context that is released afterwards.
 */
package com.lorrovia.lawsec.server.events;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.author.mgr.PersistenceMgr;
import com.lorrovia.lawsec.util.LSLogger;
import com.lorrovia.lawsec.util.LawsonEventException;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.util.StringTokenizer;
import java.util.logging.Logger;

/**
 * <p>Title: BaseXRefEvent Class</p>
 *
 * <p>Project: Lawson Security</p>
 * 
 * <p>Description: This class processes event XRef requests.</p>
 *
 * @see LSFBaseEvent
 */

abstract public class BaseXRefEvent extends LSFBaseEvent
{
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/server/events/Attic/BaseXRefEvent.java,v 1.10.6.1.2.3 2008/02/26 22:49:29 devuser Exp $";

   /**
    * Codes 1 through 30 are all distinct, and both setReqType and getReqTypeAsStr handle every one
    * of them, so a new code needs a branch in each method and a decision in ignoreIdForReqType.
    */
   public static final int REQUEST_TYPE_GETIDENT = 1;
   public static final int REQUEST_TYPE_GETPRIVIDENT = 2;
   public static final int REQUEST_TYPE_SVCLIST = 3;
   public static final int REQUEST_TYPE_SVCATTRS = 4;
   public static final int REQUEST_TYPE_APPLYXREF = 5;
   public static final int REQUEST_TYPE_DELXREF = 6;
   public static final int REQUEST_TYPE_FINDIDENT = 7;
   public static final int REQUEST_TYPE_GETTSDATA = 8;
   public static final int REQUEST_TYPE_GETIDENT4ID = 9;
   public static final int REQUEST_TYPE_GETSVCDTL = 10;
   public static final int REQUEST_TYPE_DELAllXREF = 11;
   public static final int REQUEST_TYPE_UIFINDIDENT = 12;
   public static final int REQUEST_TYPE_DELIDENT = 13;
   public static final int REQUEST_TYPE_KEYLIST = 14;
   public static final int REQUEST_TYPE_DELPRIVXREF = 15;
   public static final int REQUEST_TYPE_UIGETIDENT = 16;
   public static final int REQUEST_TYPE_UIGETPRIVIDENT = 17;
   public static final int REQUEST_TYPE_UIGETOSIDENTINFO = 18;
   public static final int REQUEST_TYPE_GETAUTHENDAT = 19;
   public static final int REQUEST_TYPE_UIFINDBYFILTER = 20;
   public static final int REQUEST_TYPE_APPLYPRIVXREF = 21;
   public static final int REQUEST_TYPE_GETMACHINESERVICENAME = 22;
   public static final int REQUEST_TYPE_FINDALLIDENTSFORSERVICE = 23;
   public static final int REQUEST_TYPE_BATCHGETIDENT = 24;
   public static final int REQUEST_TYPE_PRIMARYSERVICE = 25;
   public static final int REQUEST_TYPE_BATCHGETALLDENTS = 26;
   
   /**
    * Codes 27 to 30 sit apart from 1 to 26 but follow the same rules, and all four are in the list
    * that ignoreIdForReqType exempts from secured-id handling.
    */
   public static final int REQUEST_TYPE_SETPRIVIDENT = 27;
   public static final int REQUEST_TYPE_DELPRIVIDENT = 28;
   public static final int REQUEST_TYPE_GETXFERTOKEN = 29;
   public static final int REQUEST_TYPE_VALIDATEXFERTOKEN = 30;
   
   //Request types as text
   public static final String REQUEST_TYPESTR_GETIDENT = "GetIdent";
   public static final String REQUEST_TYPESTR_GETPRIVIDENT = "GetPrivIdent";
   public static final String REQUEST_TYPESTR_SETPRIVIDENT = "SetPrivIdent";
   public static final String REQUEST_TYPESTR_DELPRIVIDENT = "DelPrivIdent";
   
   public static final String REQUEST_TYPESTR_SVCLIST = "SvcList";
   public static final String REQUEST_TYPESTR_SVCATTRS = "SvcAttrs";
   public static final String REQUEST_TYPESTR_APPLYXREF = "ApplyXRef";
   public static final String REQUEST_TYPESTR_DELXREF = "DelXRef";
   public static final String REQUEST_TYPESTR_FINDIDENT = "FindIdent";
   public static final String REQUEST_TYPESTR_GETTSDATA = "GetTSData";
   public static final String REQUEST_TYPESTR_GETAUTHENDAT = "GetAuthenDat";
   public static final String REQUEST_TYPESTR_GETIDENT4ID = "GetIdent4Id";
   public static final String REQUEST_TYPESTR_GETSVCDTL = "GetSvcDtl";
   public static final String REQUEST_TYPESTR_DELAllXREF = "DelAllXref";
   public static final String REQUEST_TYPESTR_UIFINDIDENT = "UIFindIdent";
   public static final String REQUEST_TYPESTR_DELIDENT = "DelIdent";
   public static final String REQUEST_TYPESTR_KEYLIST = "KeyList";
   public static final String REQUEST_TYPESTR_DELPRIVXREF = "DelPrivXRef";
   public static final String REQUEST_TYPESTR_UIGETIDENT = "UIGetIdent";
   public static final String REQUEST_TYPESTR_UIGETPRIVIDENT = "UIGetPrivIdent";
   public static final String REQUEST_TYPESTR_UIGETOSIDENTINFO = "UIGetOSIdentInfo";
   public static final String REQUEST_TYPESTR_UIFINDBYFILTER = "UIFindByFilter";
   public static final String REQUEST_TYPESTR_APPLYPRIVXREF = "ApplyPrivXRef";
   public static final String REQUEST_TYPESTR_GETMACHINESERVICENAME = "GetMachineServiceName";
   public static final String REQUEST_TYPESTR_FINDALLIDENTSFORSERVICE = "FindAllIdentsForService";
   public static final String REQUEST_TYPESTR_BATCHGETIDENT = "BatchGetIdent";
   /**
    * The constant's name is spelled differently from the int constant
    * REQUEST_TYPE_BATCHGETALLDENTS, but the two are paired in both mapping methods.
    */
   public static final String REQUEST_TYPESTR_BATCHGETIALLDENTS = "BatchGetAllIdents";
   public static final String REQUEST_TYPESTR_PRIMARYSERVICE = "PrimaryService";
   
   public static final String REQUEST_TYPESTR_GETXFERTOKEN = "GetXferToken";
   public static final String REQUEST_TYPESTR_VALIDATEXFERTOKEN = "ValidateXferToken";
   

   //Literally, these values exist in the received message 
   //(they correspond to the request type attributes)
   public static final String XREF_RDID = "RDID";
   public static final String XREF_SVCNAME = "ServiceName";
   public static final String XREF_KEY = "KEY";
   public static final String XREF_FORCE = "FORCE";
   public static final String XREF_FILTER = "FILTER";
   public static final String XREF_MASK = "MASK";
   public static final String CREDTATTRS = "CREDTATTRS";
   public static final String XREF_USER = "USER";
   public static final String XREF_SESSIONID = "SESSIONID";
   public static final String XREF_TOKEN = "TOKEN";
   

   /**
    * Initialize the event (parse/read msg).
    * 
    * @param eventMsgBytes the extracted msg from the 'post office'
    *            communication envelope
    */
   @Override
  protected void initBaseEvent( byte eventMsgBytes[ ] )
         throws GeneralLawsonSecurityException
   {
	   // The message is parsed before the trace line is written, so any parse failure propagates
	   // before anything is logged.
	   readEvent( eventMsgBytes );
	   
	   Logger myLogger = LSLogger.getLogger( "com.lorrovia.lawsec.server.events" );
	   // The isLoggable check keeps the full message from being converted to a String unless
	   // FINEST logging is on. The bytes are decoded with the platform default charset.
	   if ( LSLogger.isLoggable( myLogger, LSLogger.FINEST, null ) )
	             LSLogger.log( myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.server.events.BaseXRefEvent","initBaseEvent", null, null, "eventMsgBytes=" + new String( eventMsgBytes ) );
   }

   /**
    * Fill in the standard attributes specified in the LSF protocol header
    * (generic LSF protocol header - not a M3 master security specific message).
    * We know the set of standard header message attributes and within these
    * values are position sensitive.
    * 
    * @param strTokenizer the tokenizer for the format of the message.
    */
   @Override
  protected void readStdHeader( StringTokenizer strTokenizer )
         throws GeneralLawsonSecurityException
   {
      // Header attributes are position-sensitive: each getNextMsgAttribute call takes the next
      // token and expects the named attribute. Reordering these calls would misread the header.
      // Each returned array holds the attribute name at index 0 and its value at index 1.
      String msgAttr[ ] = null;

      // MSGTYPE is required, but its value is not kept here; the call only advances the tokenizer
      // past it.
      msgAttr = this.getNextMsgAttribute( strTokenizer, "MSGTYPE", true );

      msgAttr = this.getNextMsgAttribute( strTokenizer, "REQTYPE", true );
      // The request type must be set before the ignoreIdForReqType check below, because that check
      // reads getReqType. An unknown type throws at this point, so SECUREDID is never read.
      this.setReqType( msgAttr[ 1 ] );

      // SECUREDID is always consumed to keep token positions aligned, even when the request type
      // makes its value irrelevant.
      msgAttr = this.getNextMsgAttribute( strTokenizer, "SECUREDID", true );
      
      if (!ignoreIdForReqType(this.getReqType())) 
      {
          // For request types that are not exempt, the SECUREDID value is recorded, and the audit
          // logger is then registered under getSecuredId with an ADM profile context whose user is
          // that same id.
          this.setRMIDForPrimaryService( msgAttr[ 1 ] );
          PersistenceContext tmpContext = PersistenceMgr.getContextFromProfileId( "ADM", LawsonSecurity.getConfig());
          //set the user to the securedID so that we can use the persistence manager to audit logging
          tmpContext.setUser(this.getSecuredId());
          PersistenceMgr.setAuditLogger( this.getSecuredId(), tmpContext );
          // The context is released once the audit logger has been registered, so it is held only
          // for this setup step.
          if(tmpContext != null)
        	  tmpContext.release();

      }

      // Passing false lets the lookup return null instead of enforcing a name, so the checks below
      // can accept either of two attribute names and give their own error.
      msgAttr = this.getNextMsgAttribute( strTokenizer, "PROFID", false );

      // A missing attribute and a wrongly named one both throw NO_REQUIRED_ATTRIBUTE, but the
      // second names the attribute actually found. For example, a token named USER produces "Got -
      // USER".
      if ( msgAttr == null )
         throw new LawsonEventException( "NO_REQUIRED_ATTRIBUTE", new String[ ] { "ProfileID", "null" } );
      else if( !msgAttr[ 0 ].equalsIgnoreCase( "PROFID" ) && !msgAttr[ 0 ].equalsIgnoreCase( "PRODLINE" ) )
         throw new LawsonEventException( "NO_REQUIRED_ATTRIBUTE", new String[ ] { "ProfileID or Prodline", "Got - " + msgAttr[ 0 ] } );
      else
         if ( !_fIgnoreProfKeyVal )
           {
              // When _fIgnoreProfKeyVal is set, the name is still validated but neither value is
              // stored. Otherwise PRODLINE fills the profile key and PROFID fills the profile id.
              if ( msgAttr[ 0 ].equalsIgnoreCase( "PRODLINE" ) )
                 setProfileKey( msgAttr[ 1 ] );
              else
                 setProfileId( msgAttr[ 1 ] );
           }
   }
   
   /**
    * Determine if the reqType is one that ignores the secured ID.
    * @param lReqType
    * @return true if the secured ID is ignored for the request type
    */
   final boolean ignoreIdForReqType( int lReqType )
   {
       // Returns true for 16 request codes: the lookup, batch, token and private-identity
       // set/delete types. The other 14 defined codes, and any undefined code, return false, so
       // readStdHeader goes on to record the secured id and set up audit logging for them.
       boolean fIgnore = false;
       
       switch (lReqType) 
       {
           case REQUEST_TYPE_GETAUTHENDAT:
           case REQUEST_TYPE_GETIDENT:
           case REQUEST_TYPE_GETPRIVIDENT:
           case REQUEST_TYPE_FINDIDENT:
           case REQUEST_TYPE_GETIDENT4ID:
           case REQUEST_TYPE_GETSVCDTL:
           case REQUEST_TYPE_GETTSDATA:
           case REQUEST_TYPE_GETMACHINESERVICENAME:
           case REQUEST_TYPE_FINDALLIDENTSFORSERVICE:
           case REQUEST_TYPE_BATCHGETIDENT:
           case REQUEST_TYPE_PRIMARYSERVICE:
           case REQUEST_TYPE_BATCHGETALLDENTS:
           case REQUEST_TYPE_SETPRIVIDENT:
           case REQUEST_TYPE_DELPRIVIDENT:
           case REQUEST_TYPE_GETXFERTOKEN:
           case REQUEST_TYPE_VALIDATEXFERTOKEN:
               // All listed cases fall through to this single assignment. No break is needed
               // because nothing follows inside the switch.
               fIgnore = true;
       } // end switch
       
       return fIgnore;
   }

   /**
    * Given the request type in string format, set it within the Xref event.
    * 
    * @param val the request type string value (such as GetIdent,
    *            GetPrivIdent, SvcList, SvcAttrs,ApplyXRef, DelXRef)
    */
   @Override
   public final void setReqType( String val )
   throws LocalizedException
   {
	   // A null value is rejected just like an unrecognized string. In both cases a
	   // LawsonEventException with BAD_REQUEST_TYPE is thrown and _reqType keeps its earlier
	   // value.
	   if (val != null)
        {
	      // Each comparison is exact apart from case, so the order of the branches does not change
	      // the outcome. For example, "ApplyXRef" reaches the REQUEST_TYPESTR_APPLYXREF branch and
	      // sets _reqType to 5.
	      if ( val.equalsIgnoreCase( REQUEST_TYPESTR_GETIDENT ) )
	         _reqType = REQUEST_TYPE_GETIDENT;
	      else if ( val.equalsIgnoreCase( REQUEST_TYPESTR_GETPRIVIDENT ) )
	         _reqType = REQUEST_TYPE_GETPRIVIDENT;
	      else if ( val.equalsIgnoreCase( REQUEST_TYPESTR_SETPRIVIDENT ) )
		 _reqType = REQUEST_TYPE_SETPRIVIDENT;
	      else if ( val.equalsIgnoreCase( REQUEST_TYPESTR_DELPRIVIDENT ) )
		 _reqType = REQUEST_TYPE_DELPRIVIDENT;
	      else if ( val.equalsIgnoreCase( REQUEST_TYPESTR_GETIDENT4ID ) )
	         _reqType = REQUEST_TYPE_GETIDENT4ID;
	      else if ( val.equalsIgnoreCase( REQUEST_TYPESTR_FINDIDENT ) )
	         _reqType = REQUEST_TYPE_FINDIDENT;
	      else if ( val.equalsIgnoreCase(REQUEST_TYPESTR_UIFINDIDENT) )
	         _reqType = REQUEST_TYPE_UIFINDIDENT;
	      else if ( val.equalsIgnoreCase(REQUEST_TYPESTR_DELIDENT) )
	         _reqType = REQUEST_TYPE_DELIDENT;
	      else if ( val.equalsIgnoreCase(REQUEST_TYPESTR_KEYLIST) )
	         _reqType = REQUEST_TYPE_KEYLIST;
	      else if ( val.equalsIgnoreCase(REQUEST_TYPESTR_DELPRIVXREF) )
	         _reqType = REQUEST_TYPE_DELPRIVXREF;
	      else if ( val.equalsIgnoreCase(REQUEST_TYPESTR_UIGETIDENT) )
	         _reqType = REQUEST_TYPE_UIGETIDENT;
	      else if ( val.equalsIgnoreCase(REQUEST_TYPESTR_UIGETPRIVIDENT) )
	         _reqType = REQUEST_TYPE_UIGETPRIVIDENT;
	      else if ( val.equalsIgnoreCase(REQUEST_TYPESTR_UIGETOSIDENTINFO) )
	         _reqType = REQUEST_TYPE_UIGETOSIDENTINFO;
	      else if ( val.equalsIgnoreCase(REQUEST_TYPESTR_UIFINDBYFILTER) )
	         _reqType = REQUEST_TYPE_UIFINDBYFILTER;
	      else if ( val.equalsIgnoreCase(REQUEST_TYPESTR_APPLYPRIVXREF) )
	         _reqType = REQUEST_TYPE_APPLYPRIVXREF;
	      else if ( val.equalsIgnoreCase( REQUEST_TYPESTR_SVCLIST ) )
	         _reqType = REQUEST_TYPE_SVCLIST;
	      else if ( val.equalsIgnoreCase( REQUEST_TYPESTR_SVCATTRS ) )
	         _reqType = REQUEST_TYPE_SVCATTRS;
	      else if ( val.equalsIgnoreCase( REQUEST_TYPESTR_APPLYXREF ) )
	         _reqType = REQUEST_TYPE_APPLYXREF;
	      else if ( val.equalsIgnoreCase( REQUEST_TYPESTR_DELXREF ) )
	         _reqType = REQUEST_TYPE_DELXREF;
	      else if ( val.equalsIgnoreCase( REQUEST_TYPESTR_GETTSDATA ) )
	    	  _reqType = REQUEST_TYPE_GETTSDATA;
	      else if ( val.equalsIgnoreCase( REQUEST_TYPESTR_GETAUTHENDAT ) )
	    	  _reqType = REQUEST_TYPE_GETAUTHENDAT;
	      else if ( val.equalsIgnoreCase( REQUEST_TYPESTR_GETSVCDTL ) )
	    	  _reqType = REQUEST_TYPE_GETSVCDTL;
	      else if ( val.equalsIgnoreCase( REQUEST_TYPESTR_DELAllXREF) )
	    	  _reqType = REQUEST_TYPE_DELAllXREF;
	      else if ( val.equalsIgnoreCase( REQUEST_TYPESTR_GETMACHINESERVICENAME) )
	    	  _reqType = REQUEST_TYPE_GETMACHINESERVICENAME;
	      else if ( val.equalsIgnoreCase( REQUEST_TYPESTR_FINDALLIDENTSFORSERVICE) )
	    	  _reqType = REQUEST_TYPE_FINDALLIDENTSFORSERVICE;
	      else if ( val.equalsIgnoreCase( REQUEST_TYPESTR_BATCHGETIDENT) )
	    	  _reqType = REQUEST_TYPE_BATCHGETIDENT;
	      else if ( val.equalsIgnoreCase( REQUEST_TYPESTR_BATCHGETIALLDENTS ) )
	          _reqType = REQUEST_TYPE_BATCHGETALLDENTS;
	       else if ( val.equalsIgnoreCase( REQUEST_TYPESTR_PRIMARYSERVICE ) )
	        _reqType = REQUEST_TYPE_PRIMARYSERVICE;
	      else if ( val.equalsIgnoreCase( REQUEST_TYPESTR_GETXFERTOKEN ) )
	    	  _reqType = REQUEST_TYPE_GETXFERTOKEN;
	      else if ( val.equalsIgnoreCase( REQUEST_TYPESTR_VALIDATEXFERTOKEN) )
	    	  _reqType = REQUEST_TYPE_VALIDATEXFERTOKEN;
	      else
	         throw new LawsonEventException( LawsonEventException.BAD_REQUEST_TYPE, new String[ ] { "(val=" + (val == null ? "null" : val) + ")" } );
        }
	   else
		   throw new LawsonEventException( LawsonEventException.BAD_REQUEST_TYPE, new String[ ] { "(val=" + (val == null ? "null" : val) + ")" } ); 
   }

   /**
    * Given the request type integer value, return the text value of it.
    * 
    * @param reqType the request type integer value
    * @return the request type in text from.
    */
   @Override
   public final String getReqTypeAsStr( int reqType )
   {
      // This is the reverse of setReqType. Input "applyxref" becomes code 5 there, and code 5
      // comes back here as "ApplyXRef", so callers get the canonical spelling rather than the text
      // received.
      String retVal = null;

      switch ( reqType )
      {
         case REQUEST_TYPE_GETIDENT :
            retVal = REQUEST_TYPESTR_GETIDENT;
            break;
         case REQUEST_TYPE_GETPRIVIDENT :
            retVal = REQUEST_TYPESTR_GETPRIVIDENT;
            break;
         case REQUEST_TYPE_SVCLIST :
            retVal = REQUEST_TYPESTR_SVCLIST;
            break;
         case REQUEST_TYPE_SVCATTRS :
            retVal = REQUEST_TYPESTR_SVCATTRS;
            break;
         case REQUEST_TYPE_APPLYXREF :
            retVal = REQUEST_TYPESTR_APPLYXREF;
            break;
         case REQUEST_TYPE_DELXREF :
            retVal = REQUEST_TYPESTR_DELXREF;
            break;
         case REQUEST_TYPE_FINDIDENT :
            retVal = REQUEST_TYPESTR_FINDIDENT;
            break;
         case REQUEST_TYPE_GETTSDATA :
            retVal = REQUEST_TYPESTR_GETTSDATA;
            break;
         case REQUEST_TYPE_GETIDENT4ID :
            retVal = REQUEST_TYPESTR_GETIDENT4ID;
            break;
         case REQUEST_TYPE_GETSVCDTL:
        	 retVal = REQUEST_TYPESTR_GETSVCDTL;
        	 break;
         case REQUEST_TYPE_DELAllXREF:
        	 retVal = REQUEST_TYPESTR_DELAllXREF;
        	 break;
         case REQUEST_TYPE_UIFINDIDENT:
        	 retVal = REQUEST_TYPESTR_UIFINDIDENT;
        	 break;
         case REQUEST_TYPE_DELIDENT:
        	 retVal = REQUEST_TYPESTR_DELIDENT;
        	 break;
         case REQUEST_TYPE_KEYLIST:
        	 retVal = REQUEST_TYPESTR_KEYLIST;
        	 break;
         case REQUEST_TYPE_DELPRIVXREF:
        	 retVal = REQUEST_TYPESTR_DELPRIVXREF;
        	 break;
         case REQUEST_TYPE_UIGETIDENT:
        	 retVal = REQUEST_TYPESTR_UIGETIDENT;
        	 break;
         case REQUEST_TYPE_UIGETPRIVIDENT:
        	 retVal = REQUEST_TYPESTR_UIGETPRIVIDENT;
        	 break;
         case REQUEST_TYPE_UIGETOSIDENTINFO:
        	 retVal = REQUEST_TYPESTR_UIGETOSIDENTINFO;
        	 break;
         case REQUEST_TYPE_GETAUTHENDAT:
        	 retVal = REQUEST_TYPESTR_GETAUTHENDAT;
        	 break;
         case REQUEST_TYPE_UIFINDBYFILTER:
        	 retVal = REQUEST_TYPESTR_UIFINDBYFILTER;
        	 break;
         case REQUEST_TYPE_APPLYPRIVXREF:
        	 retVal = REQUEST_TYPESTR_APPLYPRIVXREF;
        	 break;
         case REQUEST_TYPE_GETMACHINESERVICENAME:
        	 retVal = REQUEST_TYPESTR_GETMACHINESERVICENAME;
        	 break;
         case REQUEST_TYPE_FINDALLIDENTSFORSERVICE:
        	 retVal = REQUEST_TYPESTR_FINDALLIDENTSFORSERVICE;
        	 break;
         case REQUEST_TYPE_BATCHGETIDENT:
        	 retVal = REQUEST_TYPESTR_BATCHGETIDENT;
        	 break;
         case REQUEST_TYPE_PRIMARYSERVICE:
        	 retVal = REQUEST_TYPESTR_PRIMARYSERVICE;
        	 break;
         case REQUEST_TYPE_BATCHGETALLDENTS:
        	 retVal = REQUEST_TYPESTR_BATCHGETIALLDENTS;
        	 break;
         case REQUEST_TYPE_SETPRIVIDENT:
        	 retVal = REQUEST_TYPESTR_SETPRIVIDENT;
        	 break;
         case REQUEST_TYPE_DELPRIVIDENT:
        	 retVal = REQUEST_TYPESTR_DELPRIVIDENT;
        	 break;
         case REQUEST_TYPE_GETXFERTOKEN:
        	 retVal = REQUEST_TYPESTR_GETXFERTOKEN;
        	 break;
         case REQUEST_TYPE_VALIDATEXFERTOKEN:
        	 retVal = REQUEST_TYPESTR_VALIDATEXFERTOKEN;
        	 break;
         // An unmatched code returns fixed text instead of throwing, so this method can be used
         // safely in log and error messages with any integer. Code 0 or 31, for example, gives
         // "unknown request type".
         default :
            retVal = "unknown request type";
      
      }

      return retVal;
   }
   
   /**
    * Return the msg name
    *  
    * @return the msg name
    */
   @Override
   public String getMsgName()
   {
	   // Returns a fixed name whatever the request type, so subclasses that do not override this
	   // report themselves as BaseXRefEvent.
	   return "BaseXRefEvent";
   }
   
   /**
    * Return a string of log output specific to the message of interest.
    */
   @Override
   public String exceptionLogOutPutForMsg(String msg)
   {
	   // Ignores msg and returns a single space, so this class adds no message-specific text to
	   // exception log output.
	   return " ";
   }
}
