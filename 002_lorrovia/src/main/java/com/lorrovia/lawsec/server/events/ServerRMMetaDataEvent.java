/*
 * Handles server-side requests that read or change RM metadata, sending each result back to the
 * client. readEvent fills either _XML (an RMXML payload) or attrNames (an ATTRNAMES list), and
 * process later reads them, dispatching on the request type to processMetaDataEvent or
 * processGetAttrDefsEvent. The XML path checks access, borrows an IRMContext for the request's
 * namespace from a static keyed pool, and dispatches on a one-letter event code to list, refresh,
 * read, add, change or delete helpers. Each helper builds a success or "fail" XML string, and one
 * writeReply at the end sends it. init runs before process; cleanup hands back any borrowed
 * runtime afterwards.
 */
package com.lorrovia.lawsec.server.events;

import com.lorrovia.lawrm.exception.RMDirectoryException;
import com.lorrovia.lawrm.rmMetaMgr.IRMAttributeDef;
import com.lorrovia.lawrm.rmMetaMgr.IRMContext;
import com.lorrovia.lawrm.rmMetaMgr.IRMObject;
import com.lorrovia.lawrm.rmMetaMgr.RMObjectDef;
import com.lorrovia.lawrm.rmMetaMgr.RmOutputFormater;
import com.lorrovia.lawrm.util.MetaDataPoolFactory;
import com.lorrovia.lawrm.util.RMMetaDataApis;
import com.lorrovia.lawrm.util.RMSchemaList;
import com.lorrovia.lawrm.util.RMServletUtil;
import com.lorrovia.lawrm.util.RMTransaction;
import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.authen.LSFSecurityAuthenException;
import com.lorrovia.lawsec.util.LSLogger;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.Util;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.server.events.ServerEvent;

import java.util.StringTokenizer;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.pool.impl.GenericKeyedObjectPool;
import org.w3c.dom.Document;

/**
 * This class processes all request messages related to RM
 * Meta Data Event on the LawsonSecurity server and returns responses
 * to the client.
 */

public class ServerRMMetaDataEvent
  extends BaseRMMetaDataEvent
    implements ServerEvent
{
 public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/server/events/Attic/ServerRMMetaDataEvent.java,v 1.5.6.1.2.4 2009/06/03 17:08:32 devuser Exp $";

/**
 * This method processes this event and returns a response to the requesting
 * client.  
 * @param securityContext the SecurityContext object specific to this
 * application
 * @return int the status value (0 or 3)
 * @exception GeneralLawsonSecurityException
 */
  @Override
  public int process(SecurityContext securityContext)
    throws GeneralLawsonSecurityException
  {
    //
    // Get a reference to the instance of the LSLogger class for
    // this subsystem
    //
    Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");
    // Stays 0 unless a handler returns another value: processMetaDataEvent always returns 0, and
    // processGetAttrDefsEvent returns 0 or 3.
    int RetVal = 0;
    try
    {
        // Request types other than these two leave RetVal at 0, and nothing is written here.
        switch( getReqType() )
        {
            case REQUEST_TYPE_RMMETADATA:

                RetVal = processMetaDataEvent();
                break;

            case REQUEST_TYPE_GETATTRDEFS:

                // Control then reaches default, which only breaks, so the result is the same as
                // with an explicit break.
                RetVal = processGetAttrDefsEvent();
                
            default:
                break;
        
        }
     }

     catch (Exception e)
     {
         // Any exception thrown by either handler lands here. It is logged at SEVERE only when
         // that level is enabled. A status-1 reply carrying the exception details is always
         // written, and 3 is returned instead of RetVal.
         if( LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null) )
         {
             String[] eventParms = new String[] { _exceptionEventParms };
             LSLogger.log(myLogger,LSLogger.SEVERE,
                  "com.lorrovia.lawsec.server.events."+
                  "ServerRMMetaDataEvent",getReqTypeStr(), eventParms, null,e);
         };

         setStatusMsg("LawsonSecurity exception has occurred - " +
                      "please check the log file SecurityException.log for " +
                      "details\n"+Util.getExceptionDetails(e));
         // Status 1 marks the reply to the client as an error, while the return value of 3 goes to
         // the caller of process, so the two codes differ.
         setStatus(1);
         writeReply();
         return 3;
     };



     return (RetVal);

  }
    
/**
 * Returns the borrowed runtime, if any, and clears the reference.
 */
    @Override
  public void cleanup()
  {
      // Only a runtime that is still borrowed is handed back, so calling cleanup with no runtime,
      // or a second time, only nulls the field.
      if (_runtime != null && _runtime.isBorrowed())
        {
         LawsonSecurity.returnRuntime(_runtime);
        }
      // Cleared in every case, so a later cleanup cannot return the same runtime again.
      _runtime = null;
    
  };

/**
 * This prepares the event for processing and performs any necessary
 * initialization activities.
 * @param byAr the bytes obtained from the client which contains
 *  this event request message.
 * @return int 2 if the initialization is successful and 1 if
 * an error occurred.
 * @exception GeneralLawsonSecurityException
 */
    @Override
  public int init( byte byAr[] )
    throws GeneralLawsonSecurityException
  {
      //
      // get a reference to the instance of the LSLogger class for
      // this subsystem
      //
      Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");

      // 2 signals a successful initialization and is changed to 1 only for a LocalizedException;
      // any other declared or unchecked exception propagates to the caller.
      int retVal = 2;
      try
      {
          // Set before initBaseEvent runs, so the flag is already in effect during base
          // initialization.
          _fIgnoreProfKeyVal = true;
          initBaseEvent(byAr);
          // Runs only after initBaseEvent returns normally; a LocalizedException from either step
          // goes to the catch below.
          initializeForADMSecurableEvaluations();
      }
      catch( LocalizedException e)
      {
          if( LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
          {
              String[] eventParms = new String[] { _exceptionEventParms };
              LSLogger.log(myLogger,LSLogger.SEVERE,
                  "com.lorrovia.lawsec.server.events." + "ServerRMMetaDataEvent", getReqTypeStr(), eventParms, null, e);
          };

          // The same details go to the event log and into the status message, and super.writeReply
          // sends the status-1 reply before 1 is returned.
          log(Util.getExceptionDetails(e));

          setStatusMsg(Util.getExceptionDetails(e));
          setStatus(1);
          super.writeReply();

          retVal = 1;
      };

      return (retVal);
  }
    
/**
 * This method processes the RM Meta Data Event message
 * @return int the status value (always 0)
 * @exception GeneralLawsonSecurityException
 */
protected int processMetaDataEvent()
  throws GeneralLawsonSecurityException {
  //
  // Get a reference to the instance of the LSLogger class for
  // this subsystem
  //
  Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");
  // Never changed, so the method always returns 0; the outcome reaches the client through the
  // status and the XML reply.
  int retVal = 0;
  String[] dMess = null;
  String dResp = null;
  String strXMLResponse = "";
  String strNameSpace="";
  IRMContext rmCtx = null;
  // Built from the _XML text captured by readEvent. Its DOM document is the base of every reply
  // built below, including the access-denied one.
  RMTransaction transaction = new RMTransaction(_XML);

  boolean blnAccess = false;
     // Checks access to "RMOBJECT" for the secured id with "S". On denial, status 4 and a fail XML
     // reading "Access Denied" are set, and that reply is still written at the end of the method.
     if( !isAccessible("RMOBJECT",
                       getSecuredId(), null,
                       "S") )
     {
         setStatusMsg("NO_ACCESS");
         setStatus(4);
         
         //access denied msg
         dMess = new String[1];
         dMess[0] = "Access Denied";
         strXMLResponse = RMServletUtil.formulateRespMsg(transaction.getDOMDocument(), 
             transaction.getDOMDocument().getDocumentElement(), null, dMess, "fail");
    
         blnAccess = false;
     }
     else
     {
         setStatusMsg("NO ERRORS ENCOUNTERED");
         setStatus(0);

         blnAccess = true;
     }

  
  // When access was denied, strXMLResponse already holds the denial XML and this whole block is
  // skipped.
  if ( blnAccess ) {
    ////////////////////////////////
    //Get pool of rmCtx beans
    ////////////////////////////////
    if(pool == null) 
    {
        // Created lazily on first use, and static, so every instance shares it. In commons-pool
        // 1.x the int argument is the maximum number of active objects per key, so each namespace
        // has at most one context in use at a time; by default other borrowers block until it is
        // returned.
        pool = new GenericKeyedObjectPool(new MetaDataPoolFactory(),1);
    }    
    
    // An invalid transaction skips the pool entirely. Status 1 is set and the transaction's own
    // error XML becomes the reply, yet the method still returns 0.
    if (transaction.isValid()) {
      String strEvent = transaction.getEvent();
      String strType  = transaction.getType();
      strNameSpace = transaction.getNameSpace();
      try {
        ////////////////////////////////////
        //Get rmCtx bean from the pool
        //for this namespace
        ////////////////////////////////////
        rmCtx = (IRMContext)pool.borrowObject(strNameSpace);
          
        // Event codes are matched ignoring case, so "r" routes to the read helper just as "R"
        // does. A code outside L, W, R, A, C and D leaves strXMLResponse empty, and that empty
        // string is written as the reply.
        if (strEvent.equalsIgnoreCase("L")) {
          // Perform list operation
          RMSchemaList schemaList =  new RMSchemaList(strType, transaction.getDOMDocument(),rmCtx);
          strXMLResponse = schemaList.toXml();
    
        }
        else
        if (strEvent.equalsIgnoreCase("W")) {
          // Perform refresh operation
          strXMLResponse = processRefreshMetaData(transaction, rmCtx);
        }
        else
        if (strEvent.equalsIgnoreCase("R")) {
          // Perform read operation
          strXMLResponse = processReadMetaData(transaction, rmCtx);
        }
        else
        if (strEvent.equalsIgnoreCase("A")) {
          // Perform add operation
          strXMLResponse = processAddMetaData(transaction, rmCtx);
        }
        else
        if (strEvent.equalsIgnoreCase("C")) {
          // Perform change operation
          strXMLResponse = processChangeMetaData(transaction, rmCtx);
        }
        else
        if (strEvent.equalsIgnoreCase("D")) {
          // Perform delete operation
          strXMLResponse = processDeleteMetaData(transaction, rmCtx);
        }            

        // Reached only when the handler did not throw; on an exception the catch block returns the
        // context instead.
        pool.returnObject(strNameSpace, rmCtx);            

      }
      catch( Exception e) {
        /////////
        //log exception to error file
        if( LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
          String[] eventParms = new String[] { _exceptionEventParms };
          LSLogger.log(myLogger,LSLogger.SEVERE,
            "com.lorrovia.lawsec.server.events." + 
            "ServerRMMetaDataEvent", 
            getReqTypeStr(), eventParms, null,e);
        };
        /////////
        //return instance of rmContext bean
        //back to pool
        if (rmCtx != null) {
          // If returning the context also fails, dMess carries both messages. Otherwise dMess is
          // still null here, because it is assigned earlier only on the access-denied path, and
          // the default message below is used.
          try {
            pool.returnObject(strNameSpace, rmCtx);          
          }
          catch (Exception e1) {
            dMess = new String[1];
            dMess[0] = "Error, Original Exception: " + e.getLocalizedMessage()+
            "\n Return Object to Pool Exception: " + e1.getLocalizedMessage() ;
          }
        }
        /////////   
        if(dMess == null || dMess.length == 0) {       
          //Make default error msg, original exception
          dMess = new String[1];
          // Example: with no failure on return, a message "boom" gives "Error, Original Exception:
          // boom".
          dMess[0] = "Error, Original Exception: " + e.getLocalizedMessage();
        }
        dResp = "fail";
        //////////
        //create error msg to be sent to client
        //using RMServletUtil
        strXMLResponse = RMServletUtil.formulateRespMsg(transaction.getDOMDocument(), 
          transaction.getDOMDocument().getDocumentElement(), null, dMess, dResp);
      }      
    }
    else {
      setStatusMsg("Error in Input XML");
      setStatus(1);
      strXMLResponse = transaction.getErrorXML();
    }    
  }
  //////////
  //Write XML reply (transaction xml response or default error xml)
  writeReply(getReqTypeStr(), strXMLResponse);

  return (retVal);

}
    
/////////
//Process change request
/////////
private String processChangeMetaData(RMTransaction transaction,
  IRMContext rmCtx) {
  ////
  //lookup context by base object name
  //change all values given
  ////
  Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");
  String strXML = "";
  String strType = transaction.getType();
  String rootElName = null;
  IRMObject rmObj = null;
  Document domQuery = null;
  rootElName = transaction.getName();
  try {
    // RMATTRIBUTEDEF selects an attribute definition; any other type, RMOBJECTDEF included, is
    // looked up as an object definition.
    if (strType.equals("RMATTRIBUTEDEF")) { 
      rmObj = rmCtx.getwritableRMMetaDataManager().
        getwritableAttributeDef(rootElName);
    }
    else  {
      rmObj = rmCtx.getwritableRMMetaDataManager().
        getwritableObjectDef(rootElName);
    }
    // A missing object is recorded as an error message instead of being thrown, so it reaches the
    // fail branch at the end together with any caught exception.
    if (rmObj == null) {
      transaction._lstErrorMessages.add("Lookup failed on change event, " +
        "object " + rootElName + " does not exist.");        
    }
    else {
      //Get a reference to the document builder
      //Save the context class loader for now
      ClassLoader savedClassLoader = Thread.currentThread().getContextClassLoader();
    
      // If one is in effect, switch to the default
      if (savedClassLoader != null) {
        // The context class loader is switched to this class's loader only while
        // DocumentBuilderFactory.newInstance runs, so the factory lookup sees this class's
        // classpath. The finally block restores the saved loader whether or not the lookup fails.
        // When no loader is set, nothing is switched.
        Thread.currentThread().setContextClassLoader(ServerRMMetaDataEvent.class.getClassLoader());
      }
      
      DocumentBuilderFactory factory = null;
    
      try{
        factory = DocumentBuilderFactory.newInstance();
      }catch (Exception spe) {

        // Wrapped as an "XML_PARSE" LSFSecurityAuthenException, which the outer catch turns into
        // an error message on the transaction.
        throw new LSFSecurityAuthenException("XML_PARSE",
                                             new String[] { Util.getExceptionDetails(spe) });

      }finally{

         //restore the context classloader if needed 
        if (savedClassLoader != null) {

           Thread.currentThread().setContextClassLoader(savedClassLoader);

        } 
      }
 
      // A new document receives a deep copy of the transaction's type element, so updateFromNode
      // gets a standalone document root rather than a node inside the request document.
      domQuery = factory.newDocumentBuilder().newDocument();
      domQuery.appendChild(domQuery.importNode(transaction.getTransactionTypeElement(), true));
      
      // Updates the writable definition in place; the reply then serializes the updated object
      // together with "Change successful".
      rmObj.updateFromNode(domQuery.getDocumentElement());

      strXML = RMServletUtil.formulateOutputXml(RmOutputFormater.toXml(rmObj, 
                                                                       new StringBuffer(), 0), 
                                                new String[] {"Change successful" }, "success");
    }
  }
  catch (Exception e) {
    if( LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null) ) {
      String[] eventParms = new String[] { _exceptionEventParms };
      LSLogger.log(myLogger, LSLogger.SEVERE,
        "com.lorrovia.lawsec.server.events." +
        "ServerRMMetaDataEvent",
         getReqTypeStr(), eventParms, null, e);
    };
    transaction._lstErrorMessages.add("Unable to Change object(" + rootElName + 
      "). Original exception: " + e.getLocalizedMessage());
  }
  // Any recorded error, whether from a failed lookup or a caught exception, replaces the success
  // XML with a fail reply listing every message held by the transaction.
  if (transaction.getErrorMessage().length > 0) {      
    strXML = RMServletUtil.formulateRespMsg(transaction.getDOMDocument(), 
      transaction.getDOMDocument().getDocumentElement(), null, 
      transaction.getErrorMessage(), "fail");      
  }

  return strXML;
  
  
}

//////////
//Build xml response based on add type
//////////
private String processAddMetaData(RMTransaction transaction,
  IRMContext rmCtx) {

  String strXML = "";
  String strType = transaction.getType();
  // RMATTRIBUTEDEF adds an attribute definition; every other type is added as an object
  // definition.
  if (strType.equals("RMATTRIBUTEDEF")) { 
    strXML = processAddRMAttributeDef(transaction,rmCtx);
  }
  else {
    strXML = processAddRMObjectDef(transaction,rmCtx);
  }
  return strXML;
  
}
//////////
//Perform add operation
//////////
private String processAddRMObjectDef(RMTransaction transaction,
  IRMContext rmCtx) {
  ////
  //lookup context by base object name
  //add if not found, else return error xml
  ////
  Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");
  String strXML = "";
  String rootElName = null;
  IRMObject x = null;
  IRMObject rmObj = null;
  Document domQuery = null;
  rootElName = transaction.getName();
  
  try {
    x = rmCtx.getwritableRMMetaDataManager().
      getwritableObjectDef(rootElName);
    // A definition that already exists under this name is never overwritten; the request fails
    // with an "exists" message.
    if (x != null) {
      transaction._lstErrorMessages.add("Object " + rootElName + " exists, can not add.");        
    }
    else {
      //Get a reference to the document builder
      //Save the context class loader for now
      ClassLoader savedClassLoader = Thread.currentThread().getContextClassLoader();
    
      // If one is in effect, switch to the default
      if (savedClassLoader != null) {
        Thread.currentThread().setContextClassLoader(ServerRMMetaDataEvent.class.getClassLoader());
      }
      
      DocumentBuilderFactory factory = null;
    
      try{
        factory = DocumentBuilderFactory.newInstance();
      }catch (Exception spe) {

        throw new LSFSecurityAuthenException("XML_PARSE",
                                             new String[] { Util.getExceptionDetails(spe) });

      }finally{

         //restore the context classloader if needed 
        if (savedClassLoader != null) {

           Thread.currentThread().setContextClassLoader(savedClassLoader);

        } 
      }
 
      domQuery = factory.newDocumentBuilder().newDocument();
      domQuery.appendChild(domQuery.importNode(transaction.getTransactionTypeElement(), true));
      // createRMObjectDef builds the definition from the standalone document, and addRMObjectDef
      // registers it. The object returned by the add is the one serialized into the reply.
      rmObj = (IRMObject) rmCtx.getwritableRMMetaDataManager().
        createRMObjectDef(domQuery);
        
      rmObj = rmCtx.getwritableRMMetaDataManager().
        addRMObjectDef((RMObjectDef) rmObj);
        
      strXML = RMServletUtil.formulateOutputXml(RmOutputFormater.toXml(rmObj, 
          new StringBuffer(), 0), new String[] {"Add successful" }, "success");
    }
  }
  catch (Exception e) {
    if( LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null) ) {
      String[] eventParms = new String[] { _exceptionEventParms };
      LSLogger.log(myLogger, LSLogger.SEVERE,
        "com.lorrovia.lawsec.server.events." + 
        "ServerRMMetaDataEvent", getReqTypeStr(), 
        eventParms, null, e);
    };
    transaction._lstErrorMessages.add("Unable to add object(" + rootElName +
      "). Original exception: " + e.getLocalizedMessage());
  }
  // As in the change path, a single recorded error turns the whole result into a fail reply built
  // from the transaction's messages.
  if (transaction.getErrorMessage().length > 0) {      
    strXML = RMServletUtil.formulateRespMsg(transaction.getDOMDocument(), 
      transaction.getDOMDocument().getDocumentElement(),
      null, transaction.getErrorMessage(), "fail");      
  }
  return strXML;
}
//////////
//Perform add operation
//////////
private String processAddRMAttributeDef(RMTransaction transaction,
  IRMContext rmCtx) {
  ////
  //lookup context by base object name
  //add if not found, else return error xml
  ////
  Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");
  String strXML = "";
  String rootElName = null;
  IRMObject x = null;
  IRMObject rmObj = null;
  Document domQuery = null;
  rootElName = transaction.getName();
  
  try {
    x = rmCtx.getwritableRMMetaDataManager().
      getwritableAttributeDef(rootElName);
    // An existing attribute definition blocks the add, and the error is recorded on the
    // transaction.
    if (x != null) {
      transaction._lstErrorMessages.add("Object " + rootElName + " exists, can not add.");        
    }
    else {
      //Get a reference to the document builder
      //Save the context class loader for now
      ClassLoader savedClassLoader = Thread.currentThread().getContextClassLoader();
    
      // If one is in effect, switch to the default
      if (savedClassLoader != null) {
        Thread.currentThread().setContextClassLoader(ServerRMMetaDataEvent.class.getClassLoader());
      }
      
      DocumentBuilderFactory factory = null;
    
      try{
        factory = DocumentBuilderFactory.newInstance();
      }catch (Exception spe) {

        throw new LSFSecurityAuthenException("XML_PARSE",
                                             new String[] { Util.getExceptionDetails(spe) });

      }finally{

         //restore the context classloader if needed 
        if (savedClassLoader != null) {

           Thread.currentThread().setContextClassLoader(savedClassLoader);

        } 
      }
 
      domQuery = factory.newDocumentBuilder().newDocument();
      domQuery.appendChild(domQuery.importNode(transaction.getTransactionTypeElement(), true));
      // Same two-step create-then-add as for object definitions; the result of addRMAttributeDef
      // is what the reply serializes.
      rmObj = (IRMObject) rmCtx.getwritableRMMetaDataManager().
        createRMAttributeDef(domQuery);
      rmObj = (IRMObject) rmCtx.getwritableRMMetaDataManager().
        addRMAttributeDef((IRMAttributeDef) rmObj);
        
      strXML = RMServletUtil.formulateOutputXml(RmOutputFormater.toXml(rmObj, 
        new StringBuffer(), 0), new String[] {"Add successful" }, "success");
    }
  }
  catch (Exception e) {
    if( LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null) ) {
      String[] eventParms = new String[] { _exceptionEventParms };
      LSLogger.log(myLogger, LSLogger.SEVERE,
        "com.lorrovia.lawsec.server.events." + 
        "ServerRMMetaDataEvent", getReqTypeStr(), 
        eventParms, null, e);
    };
    transaction._lstErrorMessages.add("Unable to add object(" + rootElName +
      "). Original exception: " + e.getLocalizedMessage());
  }
  // Errors from the "exists" check or from exceptions produce the fail reply here.
  if (transaction.getErrorMessage().length > 0) {      
    strXML = RMServletUtil.formulateRespMsg(transaction.getDOMDocument(), 
      transaction.getDOMDocument().getDocumentElement(),
      null, transaction.getErrorMessage(), "fail");      
  }
  return strXML;
}

private String processReadMetaData(RMTransaction transaction,
  IRMContext rmCtx) {
  Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");
  String strXML = "";
  IRMObject rmObj = null;
  String rootElName = null;
  String strType = transaction.getType();
  String[] dMess = null;
  String dResp = null;
  rootElName = transaction.getName();
  
  try {
    // A missing definition is thrown rather than recorded, so the catch below builds a fail reply
    // naming the requested object.
    if (strType.equals("RMATTRIBUTEDEF")) { 
      rmObj = rmCtx.getwritableRMMetaDataManager().
        getwritableAttributeDef(rootElName);
      if (rmObj == null) {
        throw new Exception ("Failed to find Attribute def " + rootElName);        
      }
    }
    else if (strType.equals("RMOBJECTDEF")) {
      rmObj = rmCtx.getwritableRMMetaDataManager().
        getwritableObjectDef(rootElName);
      if (rmObj == null) {
        throw new Exception ("Failed to find object def " + rootElName);
      }
    }
    
    // Success messages are built locally, not taken from the transaction's error list.
    dMess = new String[1];
    dMess[0] = "Read successful";
    dResp = "success";
    strXML = RMServletUtil.formulateOutputXml(RmOutputFormater.toXml(rmObj, 
      new StringBuffer(), 0), dMess, dResp);
  }
  catch (Exception e) {
    if( LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null) ) {
      String[] eventParms = new String[] { _exceptionEventParms };
      LSLogger.log(myLogger, LSLogger.SEVERE,
        "com.lorrovia.lawsec.server.events." +
        "ServerRMMetaDataEvent", getReqTypeStr(),
        eventParms,null,e);
    };
    // Unlike add and change, this error goes straight into a local one-element message array, and
    // the reply is built immediately.
    dMess = new String[1];
    dMess[0] = "Unable to read object(" + rootElName +
      "). Original exception: " + e.getLocalizedMessage();
    dResp = "fail";
    strXML = RMServletUtil.formulateRespMsg(transaction.getDOMDocument(), 
      transaction.getDOMDocument().getDocumentElement(),
      null, dMess, dResp);    
    
  }

  return strXML;
}
private String processDeleteMetaData(RMTransaction transaction,
  IRMContext rmCtx) {
  ////
  //remove the definition by base object name
  //return error xml if that fails
  ////
  Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");
  String strXML = "";
  IRMObject rmObj = null;
  String rootElName = null;
  String strType = transaction.getType();
  String[] dMess = null;
  String dResp = null;
  rootElName = transaction.getName();
  try {
    // RMATTRIBUTEDEF removes an attribute definition and RMOBJECTDEF removes an object definition,
    // both by the name from the transaction.
    if (strType.equals("RMATTRIBUTEDEF")) { 
      rmObj = (IRMObject) rmCtx.getwritableRMMetaDataManager().removeRMAttributeDef(rootElName);
    }
    else if (strType.equals("RMOBJECTDEF")) {
      rmCtx.getwritableRMMetaDataManager().removeRMObjectDef(rootElName);
    }
    
    dMess = new String[1];
    dMess[0] = "Delete successful";
    dResp = "success";
    // The success reply only echoes the request document with "Delete successful"; no definition
    // XML is included.
    strXML = RMServletUtil.formulateRespMsg(transaction.getDOMDocument(), 
      transaction.getDOMDocument().getDocumentElement(), null, dMess, dResp);
  }
  catch ( Exception e ) {
    if( LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null) ) {
      String[] eventParms = new String[] { _exceptionEventParms };
      LSLogger.log(myLogger, LSLogger.SEVERE,
        "com.lorrovia.lawsec.server.events." + 
        "ServerRMMetaDataEvent", getReqTypeStr(), 
        eventParms, null, e);
    };
      
    dMess = new String[1];
    // Every exception is reported as the object not existing, with the original exception message
    // appended.
    dMess[0] = "Can not delete object. " + rootElName +
        " doesn't exist.  Original Exception: " + e.getLocalizedMessage();
    dResp = "fail";
    strXML = RMServletUtil.formulateRespMsg(transaction.getDOMDocument(), 
      transaction.getDOMDocument().getDocumentElement(), null, dMess, dResp);    
    
  }
  return strXML;
}
private String processRefreshMetaData(RMTransaction transaction, 
  IRMContext rmCtx) {
  Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");
  String strXML = "";
  String[] dMess = null;
  String dResp = null;
  try {
    // Reloads the metadata file through the borrowed context; any failure gives a fail reply
    // carrying that exception's message.
    rmCtx.refreshMetaDataFile();
    dMess = new String[1];
    dMess[0] = "Refresh successful";
    dResp = "success";
    strXML = RMServletUtil.formulateRespMsg(transaction.getDOMDocument(), 
      transaction.getDOMDocument().getDocumentElement(), null, dMess, dResp);
      
  }
  catch(Exception ex) {
    if( LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null) ) {
      String[] eventParms = new String[] { _exceptionEventParms };
      LSLogger.log(myLogger, LSLogger.SEVERE,
        "com.lorrovia.lawsec.server.events." + 
        "ServerRMMetaDataEvent", getReqTypeStr(), 
        eventParms, null, ex);
    };
    strXML = RMServletUtil.formulateRespMsg(transaction.getDOMDocument(), 
      transaction.getDOMDocument().getDocumentElement(), null, 
      new String[]{"Error refreshing meta data file: " + ex.getLocalizedMessage() },
      "fail");    
      
  }
  

  return strXML;
}



/**
 * This method reads the attributes from the socket
 * associated with the ReadMetaData event.
 * @param strTokenizer a StringTokenizer object which
 * contains all of the data associated with the
 * message from the client
 * @exception GeneralLawsonSecurityException
 */
    @Override
  protected void readEvent( StringTokenizer strTokenizer )
  throws GeneralLawsonSecurityException
  {
      // The standard header is read first, then the remaining tokens depend on the request type:
      // GETATTRDEFS reads the attribute name list, and every other type reads an RMXML attribute.
      readStdHeader(strTokenizer);

	  switch( getReqType() )
	  {
	  	  case REQUEST_TYPE_GETATTRDEFS:
	  	      readAttrNames(strTokenizer);
	  	      break;
	  	  
	      default:
	         String[] msgAttr = null;
	    

      /////////
      //xml message must be contained on the socket
      //and includes full xml to run requested operation
      //upon completion respond to client with error or status of operation
         msgAttr = getNextMsgAttribute(strTokenizer,"RMXML",false);

         // The code takes element 1 of the returned pair as the full XML text that
         // processMetaDataEvent later wraps in an RMTransaction.
         _XML = msgAttr[1];
	  	  
	    	 
	    	 break;
	  }


  }
    
    protected void readAttrNames(StringTokenizer strTokenizer)
    throws LocalizedException {
        String[] msgAttr = null;
        msgAttr = getNextMsgAttribute(strTokenizer,"ATTRNAMES",true);
        
        // The ATTRNAMES value is split with ',' into attrNames, which processGetAttrDefsEvent
        // passes to RMMetaDataApis.getAttributeDefs.
        attrNames = Util.toStrArray(msgAttr[1],',',true);
    }

    /**
     * This method processes an RM Meta Data event request for getting 
     * attribute definitions
     */
    protected int processGetAttrDefsEvent()
    throws GeneralLawsonSecurityException {
        //
        // Get a reference to the instance of the LSLogger class for
        // this subsystem
        //
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");
        int retVal = 0;
        String[] attrDefs = null;
        try
        {
            // Only RMDirectoryException is handled here, by logging it, writing a status-1 reply
            // and returning 3; other exceptions propagate to the catch in process.
            attrDefs = RMMetaDataApis.getAttributeDefs(attrNames);
        }
        catch(RMDirectoryException de)
        {

            if( LSLogger.isLoggable(myLogger,LSLogger.SEVERE,null) )
            {
                String[] eventParms = new String[] { _exceptionEventParms };
                LSLogger.log(myLogger,LSLogger.SEVERE,
                    "com.lorrovia.lawsec.server.events." + 
                    "ServerRMMetaDataEvent", getReqTypeStr(), 
                    eventParms, null, de);
            };

            log(Util.getExceptionDetails(de));

            setStatusMsg(Util.getExceptionDetails(de));
            setStatus(1);
            writeReply();

            return (3);
                    
        }
        StringBuffer msg = new StringBuffer();
        
        StringBuffer attrBuffer = new StringBuffer();
        
        // Each definition string is written twice, as ATTRNAME and as ATTRVALUE, each entry ending
        // in a NUL. Example: for definitions "a" and "b" the buffer holds ATTRNAME=a, ATTRVALUE=a,
        // ATTRNAME=b, ATTRVALUE=b, each followed by \0.
        for (int i=0; i < attrDefs.length; i++) {
            
            attrBuffer.append("ATTRNAME=" + attrDefs[i] + "\0");
            if (attrDefs != null) {
                
                attrBuffer.append("ATTRVALUE=" + attrDefs[i] + "\0");
            }
            else {
                
                attrBuffer.append("ATTRVALUE=" + "\0");
            }
        }
        
        // Reply layout: the standard reply header, then ATTRIBUTES= followed by the count, then
        // the name and value pairs.
        appendStdReply(msg, getReqTypeStr());
        msg.append("ATTRIBUTES=" + attrDefs.length + "\0");
        if (attrDefs != null) msg.append(attrBuffer.toString());
  
        // String.getBytes without an argument encodes with the platform default charset.
        byte[] msgByteArr = msg.toString().getBytes();

        writeReply(msgByteArr);            

        return(retVal);


    }

    //To hold RM xml msg
private String _XML = null;
/**
 * Static and created on first use by processMetaDataEvent, so every instance shares the
 * namespace-keyed pool of IRMContext objects.
 */
private static GenericKeyedObjectPool pool = null;
/**
 * Filled by readAttrNames for GETATTRDEFS requests and read only by processGetAttrDefsEvent.
 */
private String[] attrNames = null;
}
