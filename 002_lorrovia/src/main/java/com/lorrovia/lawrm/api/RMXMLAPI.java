/*
 * Handles one XML API request held in _XML. process parses the request into an RMPFObject, creates
 * a security runtime on first use, dispatches on the request's method name to a handler, and
 * writes that handler's XML response back into _XML. Object metadata and RM query handlers work
 * against an RM context borrowed from a pool for the request; service handlers read the security
 * cross-reference. RM queries either search RM data directly, restrict it to the resources of one
 * SSO identity matched by its full key, or batch searches over every identity matching a partial
 * key, then optionally attach SSO attribute values to each result row. Handlers report errors by
 * setting the shared _dMess before throwing, and process turns that message into the error
 * response, so setXML must be called before process.
 */
package com.lorrovia.lawrm.api;

import com.lorrovia.lawrm.rmMetaMgr.IRMAttribute;
import com.lorrovia.lawrm.rmMetaMgr.IRMContext;
import com.lorrovia.lawrm.rmMetaMgr.IRMObjectDef;
import com.lorrovia.lawrm.rmMetaMgr.RMContext;
import com.lorrovia.lawrm.rmMetaMgr.RmOutputFormater;
import com.lorrovia.lawrm.util.RMPFObject;
import com.lorrovia.lawrm.util.RMServletUtil;
import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.api.LawsonSecurityRuntime;
import com.lorrovia.lawsec.authen.LawsonAuthentication;
import com.lorrovia.lawsec.authen.LawsonIdentity;
import com.lorrovia.lawsec.authen.LawsonSecurityXRef;
import com.lorrovia.lawsec.authen.LawsonService;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * process overwrites the fields _XML and _dMess on every call, so two calls running at once on one
 * instance would share that state.
 */
public class RMXMLAPI implements IRMXMLAPI {

  public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/api/Attic/RMXMLAPI.java,v 1.6.6.1.2.2 2009/03/16 07:42:11 builder Exp $";

  /**
   * Holds the request XML before process runs; when process returns, it holds the response XML,
   * whether that is a success or an error document.
   */
  private String _XML = null;
  /**
   * Supplied through setRuntime or created by initRuntime on the first process call; passed to
   * authorization checks and result formatters.
   */
  private LawsonSecurityRuntime _runtime = null;
  /**
   * Return codes of process; PFQUERY_FAILED is also returned when the response XML is an error
   * document built by process itself.
   */
  public final static int PFQUERY_SUCCEED = 0;
  public final static int PFQUERY_FAILED = 1;
  /**
   * Error message shared by all handlers: each sets it before throwing, and the wrapping catch
   * blocks only fill it when it is still null, so the innermost specific message is the one
   * process sends back.
   */
  private String _dMess = null;
  /**
   * When not null, this ID replaces the request's user in the service authorization check and in
   * the user argument of the result formatters.
   */
  private String id = null;


  /**
   * RMXMLAPI constructor
   */
  public RMXMLAPI() {
  }

  /**
   * Returns the user override that setID stored, or null when none was set.
   */
  public String getID() {
      return id;
  }
  public void setID(String id) {
      this.id = id;
  }

  /**
   * getXML:
   * 
   * @return String
   */
  public String getXML() {
    return _XML;
  }

  /**
   * setXML
   * 
   * @param value
   *          String - XML
   */
  public void setXML(String value) {
    _XML = value;
  }

  /**
   * setRuntime: set the LawsonServer Security Runtime.
   */
  public void setRuntime(LawsonSecurityRuntime rt) {
    // Stores the runtime that process reuses; process calls initRuntime only while this is still
    // null.
    _runtime = rt;
  }

  /**
   * getRuntime: used by screen server to retrieve the LawsonServer Security Runtime.
   */
  public LawsonSecurityRuntime getRuntime() {
    return _runtime;
  }

  /**
   * process: processes the XML API
   * 
   * @return PFQUERY_SUCCEED on success, PFQUERY_FAILED otherwise
   */
  public int process() {

    // Stays PFQUERY_SUCCEED when a handler catches its own error and returns error XML (object
    // definition, service list, service definition, primary service), because no exception reaches
    // this method.
    int retVal = PFQUERY_SUCCEED;
    String sTrace = "";
    String dResp = null;
    String strXMLResponse = "";
    IRMContext rmCtx = null;
    // Parses the stored request XML; method name, object, attributes and all other request values
    // are read from this object by every handler.
    RMPFObject transaction = new RMPFObject(_XML);

    // Cleared on each call so a message left over from an earlier request is never reported for
    // this one.
    _dMess = null;

    // Get Runtime instance
    if (getRuntime() == null) {
      strXMLResponse = initRuntime(transaction);
      if (strXMLResponse.length() > 0) {
        setXML(strXMLResponse);
        retVal = PFQUERY_FAILED;
        return retVal;
      }
    }// end initRuntime

    if (!transaction.isError()) {
      strXMLResponse = transaction.getErrorXML();
      retVal = PFQUERY_FAILED;
    } else if (transaction.isValid()) {

      // Process records 

      try {
        // A context is borrowed from the pool for every valid request and must be handed back on
        // both the success path and the exception path below.
        rmCtx = RMContext.borrowRMContext("");

        // Method names are compared case-insensitively; getRMQuery and getSSOQuery both go to
        // processRMSSOQuery, which picks the query type from the request contents.
        if (transaction.getMethod().equalsIgnoreCase("getObjectList")) {
          strXMLResponse = processObjectList(transaction, rmCtx);
        } else if (transaction.getMethod().equalsIgnoreCase("getObjectDef")) {
          strXMLResponse = processObjectDef(transaction, rmCtx);
        } else if (transaction.getMethod().equalsIgnoreCase("getServiceList")) {
          strXMLResponse = processServiceList(transaction);
        } else if (transaction.getMethod().equalsIgnoreCase("getServiceDef")) {
          strXMLResponse = processServiceDef(transaction);
        } else if (transaction.getMethod().equalsIgnoreCase("getRMQuery")) {
          strXMLResponse = processRMSSOQuery(transaction, rmCtx);
        } else if (transaction.getMethod().equalsIgnoreCase("getSSOQuery")) {
          strXMLResponse = processRMSSOQuery(transaction, rmCtx);
        } else if (transaction.getMethod().equalsIgnoreCase("getPrimaryService")) {
          strXMLResponse = primaryService(transaction);
        } else {
          // Invalid Method attribute
          _dMess = new String("Error: Invalid method attribute" + transaction.getMethod());
          retVal = PFQUERY_FAILED;
          // The throw sends control to the catch block, where the invalid-method message already
          // in _dMess becomes the response.
          throw new Exception();
        }

        // Success path return of the borrowed context; the catch block repeats this because an
        // exception from a handler skips this line.
        if (rmCtx != null) {
          RMContext.returnRMContext(rmCtx);
        }

      }// end try       
      catch (Exception e) {
        // If returning the context also fails, the message combines both exceptions, and the null
        // and empty checks below then leave it unchanged.
        if (rmCtx != null) {
          try {
            RMContext.returnRMContext(rmCtx);
          } catch (Exception e1) {
            _dMess = new String("Error, Original Exception: " + e.getLocalizedMessage() + "\n Return Object to Pool Exception: "
                + e1.getLocalizedMessage());
            retVal = PFQUERY_FAILED;
          }
        }

        // Errors not set before the exception was thrown are unknown errors
        if (_dMess == null) {
          // A null message means no handler explained the failure, so a generic message plus the
          // full stack trace is sent; handler messages go out with an empty trace.
          _dMess = new String("Error, Original Exception: " + e.getLocalizedMessage());
          retVal = PFQUERY_FAILED;
          StringWriter sw = new StringWriter();
          e.printStackTrace(new PrintWriter(sw));
          sTrace = sw.toString();
        } else if (_dMess.length() == 0) {
          _dMess = new String("Error, Original Exception: " + e.getLocalizedMessage());
          retVal = PFQUERY_FAILED;
          StringWriter sw = new StringWriter();
          e.printStackTrace(new PrintWriter(sw));
          sTrace = sw.toString();
        }

        // The error response is built from the parsed request document, so it replaces any partial
        // result of the handler.
        strXMLResponse = RMServletUtil.formulateXMLApiRespMsg(transaction.getDOMDocument(), _dMess, sTrace, "1");
      }

    } // end XMLisValid
    else {
      // A request that fails validation gets the parser's own error XML as the response.
      strXMLResponse = transaction.getErrorXML();
      retVal = PFQUERY_FAILED;
    }

    // The response always replaces the request in _XML, on success and on failure alike.
    setXML(strXMLResponse);

    return retVal;
  }

  /**** BEGIN RM PROCESSING Methods ***/

  /**
   * processObjectList - method to list the RM Objects below the requested superior
   * 
   * @param transaction
   * @return xml string that contains the Object names
   */
  private String processObjectList(RMPFObject transaction, IRMContext rmCtx) throws Exception {
    // A TreeMap keeps the matching object names sorted, so rows come out in ascending name order;
    // the stored superior value is not written to the output.
    TreeMap tmpOutput = new TreeMap();
    String[] returnedAttrs = null;
    String strTranSuperior = transaction.getSuperior();
    // An empty superior in the request means the listing starts at the lwsnRMResource branch.
    if (strTranSuperior.length() == 0) {
      strTranSuperior = "lwsnRMResource";
    }

    // Only NAME and SUPERIOR are read from the metadata, which keeps the listing call light.
    returnedAttrs = new String[] { "NAME", "SUPERIOR" };

    int intRowsReturned = 0;
    // The returned map is keyed by object name; each value maps an attribute name to a list of
    // values.
    Map tmpObjects = rmCtx.getRMMetaDataManager().listAllRMObjectDefs(returnedAttrs);

    Set keySet = tmpObjects.keySet();
    Iterator it = keySet.iterator();

    while (it.hasNext()) {// add item if it is from the same branch as requested superior ID
      String Key = (String) it.next();
      Map within = (Map) tmpObjects.get(Key);
      String strSuperior = "";

      try {
        // Takes the first SUPERIOR value; a missing attribute or an empty list throws and is
        // caught, so that object counts as having the superior "".
        strSuperior = (String) ((List) within.get("SUPERIOR")).get(0);
      } catch (Exception ex) {
        strSuperior = "";
      }

      // Superiors must match exactly and case-sensitively; only direct children of the requested
      // superior are listed, not deeper descendants.
      if (strTranSuperior.length() > 0) {
        if (strTranSuperior.equals(strSuperior)) {
          tmpOutput.put(Key, strSuperior);
        }
      } else {
        if (strSuperior.length() == 0) {
          tmpOutput.put(Key, strSuperior);
        }
      }

    }

    Iterator itOutput = tmpOutput.keySet().iterator();
    StringBuffer xml = new StringBuffer();
    xml.append(RMServletUtil.newline("<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>"));
    xml.append(RMServletUtil.newline("<TRANSACTION " + RMServletUtil.attribute("response", "success") + ">"));

    xml.append(RMServletUtil.newtag("ROWDEF", false));

    xml.append(RMServletUtil.newline("<ELEMENT" + RMServletUtil.attribute("name", "ID") + RMServletUtil.attribute("dspname", "ID") + RMServletUtil.attribute("type", "String")
        + RMServletUtil.attribute("size", "50") + RMServletUtil.attribute("multivalued", "FALSE") + "/>"));

    xml.append(RMServletUtil.newtag("ROWDEF", true));

    // The count attribute is the number of matched objects, which equals the ROWSRETURNED value
    // written after the loop.
    xml.append(RMServletUtil.newline("<ROWS " + RMServletUtil.attribute("count", Integer.toString(tmpOutput.size())) + ">"));

    while (itOutput.hasNext()) {
      String strObjectName = (String) itOutput.next();
      xml.append(RMServletUtil.newtag("ROW", false));
      xml.append(RMServletUtil.newline("<ROWATTR" + RMServletUtil.attribute("name", "ID") + RMServletUtil.attribute("secured", "false") + ">"));
      xml.append(RMServletUtil.newtag("VALUE", false));
      // Each object name is wrapped in CDATA, so names with XML special characters do not break
      // the document.
      xml.append(RMServletUtil.newcdata(strObjectName));
      xml.append(RMServletUtil.newtag("VALUE", true));
      xml.append(RMServletUtil.newtag("ROWATTR", true));
      xml.append(RMServletUtil.newtag("ROW", true));
      intRowsReturned += 1;
    }

    xml.append(RMServletUtil.newtag("ROWS", true));

    xml.append(RMServletUtil.newtag("ROWSRETURNED", false));
    xml.append(RMServletUtil.newtag("VALUE", false));
    xml.append(RMServletUtil.newcdata(Integer.toString(intRowsReturned)));
    xml.append(RMServletUtil.newtag("VALUE", true));
    xml.append(RMServletUtil.newtag("ROWSRETURNED", true));

    xml.append("</TRANSACTION>");

    return xml.toString();

  } // end processObjectList

  /**
   * processObjectDef - method to retrieve RM Object Definition
   * 
   * @param transaction
   * @return xml string that contains Object definition
   */
  private String processObjectDef(RMPFObject transaction, IRMContext rmCtx) {
    String strXML = "";
    IRMObjectDef rmObj = null;
    String rootElName = null;
    String[] message = null;
    String dResp = null;

    rootElName = transaction.getObject();

    try {
      // A null definition is turned into an exception so that an unknown object and a failed
      // lookup produce the same error response.
      rmObj = rmCtx.getRMMetaDataManager().getRMObjectDef(rootElName);
      if (rmObj == null) {
        throw new Exception("RM Object not found");
      } // end null object def check

      message = new String[] { "Read successful" };
      dResp = "success";
      // The object definition is serialized into the output body together with the "Read
      // successful" message and a success response value.
      strXML = RMServletUtil.formulateOutputXml(RmOutputFormater.toXml(rmObj, new StringBuffer(), 0), message, dResp);

    } catch (Exception e) {
      // There was an error getting the Object definition.
      String eMess = new String("Unable to read object(" + rootElName + "). Original exception: " + e.getLocalizedMessage());
      dResp = "failure";
      StringWriter sw = new StringWriter();
      e.printStackTrace(new PrintWriter(sw));
      String sTrace = sw.toString();
      // The error XML is returned as a normal result, so process sees no exception and keeps
      // PFQUERY_SUCCEED.
      strXML = RMServletUtil.formulateXMLApiRespMsg(transaction.getDOMDocument(), eMess, sTrace, "1");
    }

    return strXML;

  }// end processObjectDef

  /**
   * processServiceList
   * 
   * @param transaction
   *          RMPFObject
   * @return
   */
  private String processServiceList(RMPFObject transaction) {

    int retVal = PFQUERY_SUCCEED;
    String dResp = null;
    StringBuffer xml = new StringBuffer();

    // The product line is upper-cased once so that it can be compared with upper-cased service
    // names below.
    String prodline = transaction.getProductline().toUpperCase();

    try {
      // The cross-reference supplies the full list of services; filtering happens here, not in the
      // lookup.
      LawsonSecurityXRef xref = LawsonAuthentication.getXRefInstance();
      List serviceList = xref.getAllServices();
      LawsonService ls = null;
      int intRowsReturned = 0;
      List prodlineAgentsList = new ArrayList();

      for (int i = 0; i < serviceList.size(); i++) {
        ls = (LawsonService) serviceList.get(i);
        // Case-insensitive prefix match: a product line "HR" matches services named "HR10" and
        // "hrsvc" but not "XHR".
        if (ls.getServiceName().toUpperCase().startsWith(prodline)) {
          prodlineAgentsList.add(ls.getServiceName());
          intRowsReturned += 1;
        }
      }

      xml.append(RMServletUtil.newline("<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>"));
      xml.append(RMServletUtil.newline("<TRANSACTION " + RMServletUtil.attribute("response", "success") + ">"));

      xml.append(RMServletUtil.newtag("ROWDEF", false));

      xml.append(RMServletUtil.newline("<ELEMENT" + RMServletUtil.attribute("name", "SERVICE") + RMServletUtil.attribute("dspname", "AGENT")
          + RMServletUtil.attribute("type", "String") + RMServletUtil.attribute("size", "50") + RMServletUtil.attribute("multivalued", "FALSE") + "/>"));

      xml.append(RMServletUtil.newtag("ROWDEF", true));

      // The row count is computed before the rows are written, from the same filtered list that
      // the loop below emits.
      xml.append(RMServletUtil.newline("<ROWS " + RMServletUtil.attribute("count", Integer.toString(intRowsReturned)) + ">"));

      for (int i = 0; i < prodlineAgentsList.size(); i++) {

        xml.append(RMServletUtil.newtag("ROW", false));

        xml.append(RMServletUtil.newline("<ROWATTR" + RMServletUtil.attribute("name", "SERVICE") + RMServletUtil.attribute("secured", "false") + ">"));
        xml.append(RMServletUtil.newtag("VALUE", false));
        xml.append(RMServletUtil.newcdata((String) prodlineAgentsList.get(i)));
        xml.append(RMServletUtil.newtag("VALUE", true));
        xml.append(RMServletUtil.newtag("ROWATTR", true));

        xml.append(RMServletUtil.newtag("ROW", true));

      }

      xml.append(RMServletUtil.newtag("ROWS", true));

      xml.append(RMServletUtil.newtag("ROWSRETURNED", false));
      xml.append(RMServletUtil.newtag("VALUE", false));
      xml.append(RMServletUtil.newcdata(Integer.toString(intRowsReturned)));
      xml.append(RMServletUtil.newtag("VALUE", true));
      xml.append(RMServletUtil.newtag("ROWSRETURNED", true));

      xml.append("</TRANSACTION>");

    } catch (Exception e) {
      // _dMess is set here, but the error XML is returned as the result rather than thrown, so
      // process reports success.
      _dMess = new String("Unable to process Service list for (" + prodline + "). Original exception: " + e.getLocalizedMessage());
      dResp = "failure";

      StringWriter sw = new StringWriter();
      e.printStackTrace(new PrintWriter(sw));
      String sTrace = sw.toString();

      xml = new StringBuffer(RMServletUtil.formulateXMLApiRespMsg(transaction.getDOMDocument(), _dMess, sTrace, "1"));
    }
    return xml.toString();

  } // end processServiceList

  /**
   * processServiceDef
   * 
   * @param transaction
   *          RMPFObject
   * @return
   */
  private String processServiceDef(RMPFObject transaction) {

    int retVal = PFQUERY_SUCCEED;
    String sTrace = "";
    String dResp = null;
    int intRowsReturned = 0;

    String svcName = transaction.getService();

    StringBuffer tmpBuf = new StringBuffer();
    StringBuffer xml = new StringBuffer();

    try {

      LawsonSecurityXRef xref = LawsonAuthentication.getXRefInstance();
      // An unknown service sets a specific message and throws; the catch then keeps that message
      // and sends no stack trace.
      LawsonService ls = xref.getServiceForName(svcName);

      if (ls == null) {
        // Service was not found.
        _dMess = new String("Service " + svcName + " not found");
        throw new Exception();
      }

      // The request user is checked unless an ID override is set on this instance.
      String userID = transaction.getUser();
      if (this.getID() != null)
          userID = this.getID();
      // Authorization is asserted before any attribute is read; if it throws, the catch builds a
      // generic message with the stack trace.
      ls.assertForAuthorization(this.getRuntime(), userID, "I", null, 7, true);

      // appendSvcAttrs fills tmpBuf with NUL-terminated name=value entries; the parsing below
      // depends on the first entry carrying the attribute count after "=".
      ls.appendSvcAttrs(tmpBuf, xref);

      xml.append(RMServletUtil.newline("<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>"));
      xml.append(RMServletUtil.newline("<TRANSACTION " + RMServletUtil.attribute("response", "success") + ">"));

      // Five ROWDEF blocks describe the columns ATTRNAME, TEXT, EDIT, MASK and REQUIRED; each row
      // below consumes exactly five entries to match them.
      xml.append(RMServletUtil.newtag("ROWDEF", false));

      xml.append(RMServletUtil.newline("<ELEMENT" + RMServletUtil.attribute("name", "ATTRNAME") + RMServletUtil.attribute("dspname", "ATTRNAME")
          + RMServletUtil.attribute("type", "String") + RMServletUtil.attribute("size", "50") + RMServletUtil.attribute("multivalued", "FALSE") + "/>"));

      xml.append(RMServletUtil.newtag("ROWDEF", true));

      xml.append(RMServletUtil.newtag("ROWDEF", false));

      xml.append(RMServletUtil.newline("<ELEMENT" + RMServletUtil.attribute("name", "TEXT") + RMServletUtil.attribute("dspname", "TEXT")
          + RMServletUtil.attribute("type", "String") + RMServletUtil.attribute("size", "50") + RMServletUtil.attribute("multivalued", "FALSE") + "/>"));

      xml.append(RMServletUtil.newtag("ROWDEF", true));

      xml.append(RMServletUtil.newtag("ROWDEF", false));

      xml.append(RMServletUtil.newline("<ELEMENT" + RMServletUtil.attribute("name", "EDIT") + RMServletUtil.attribute("dspname", "EDIT")
          + RMServletUtil.attribute("type", "Boolean") + RMServletUtil.attribute("size", "5") + RMServletUtil.attribute("multivalued", "FALSE") + "/>"));

      xml.append(RMServletUtil.newtag("ROWDEF", true));

      xml.append(RMServletUtil.newtag("ROWDEF", false));

      xml.append(RMServletUtil.newline("<ELEMENT" + RMServletUtil.attribute("name", "MASK") + RMServletUtil.attribute("dspname", "MASK")
          + RMServletUtil.attribute("type", "Boolean") + RMServletUtil.attribute("size", "5") + RMServletUtil.attribute("multivalued", "FALSE") + "/>"));

      xml.append(RMServletUtil.newtag("ROWDEF", true));

      xml.append(RMServletUtil.newtag("ROWDEF", false));

      xml.append(RMServletUtil.newline("<ELEMENT" + RMServletUtil.attribute("name", "REQUIRED") + RMServletUtil.attribute("dspname", "REQUIRED")
          + RMServletUtil.attribute("type", "Boolean") + RMServletUtil.attribute("size", "5") + RMServletUtil.attribute("multivalued", "FALSE") + "/>"));

      xml.append(RMServletUtil.newtag("ROWDEF", true));

      String attr = null;
      String val = null;

      // The buffer is consumed from the front: each entry is copied out up to its NUL, then
      // deleted together with that NUL.
      String subStr = tmpBuf.substring(0, tmpBuf.indexOf("\0"));
      tmpBuf.delete(0, tmpBuf.indexOf("\0") + 1);

      // The text after "=" in the first entry is the number of rows; for example "n=3" gives 3
      // rows that read 15 further entries.
      int numAttrs = new Integer(subStr.substring(subStr.indexOf("=") + 1, subStr.length()));

      xml.append(RMServletUtil.newline("<ROWS " + RMServletUtil.attribute("count", Integer.toString(numAttrs)) + ">"));

      for (int i = 0; i < numAttrs; i++) {

        xml.append(RMServletUtil.newtag("ROW", false));

        // Each pass splits the next entry at its first "=": the left part becomes the ROWATTR name
        // and the rest becomes the value.
        for (int j = 0; j < 5; j++) {

          subStr = tmpBuf.substring(0, tmpBuf.indexOf("\0"));
          attr = subStr.substring(0, subStr.indexOf("="));
          val = subStr.substring(subStr.indexOf("=") + 1, subStr.length());

          tmpBuf.delete(0, tmpBuf.indexOf("\0") + 1);

          xml.append(RMServletUtil.newline("<ROWATTR " + RMServletUtil.attribute("name", attr) + RMServletUtil.attribute("secured", "false") + ">"));

          xml.append(RMServletUtil.newtag("VALUE", false));
          xml.append(RMServletUtil.newcdata(val));
          xml.append(RMServletUtil.newtag("VALUE", true));

          xml.append(RMServletUtil.newtag("ROWATTR", true));

        } // end for j

        xml.append(RMServletUtil.newtag("ROW", true));

      }

      xml.append(RMServletUtil.newtag("ROWS", true));

      xml.append(RMServletUtil.newtag("ROWSRETURNED", false));
      xml.append(RMServletUtil.newtag("VALUE", false));
      xml.append(RMServletUtil.newcdata(Integer.toString(numAttrs)));
      xml.append(RMServletUtil.newtag("VALUE", true));
      xml.append(RMServletUtil.newtag("ROWSRETURNED", true));

      xml.append("</TRANSACTION>");

    }// end try
    catch (Exception e) {
      // Only an exception that left no message behind gets the generic text and a stack trace; the
      // not-found case keeps its own message with an empty trace.
      if (_dMess == null) {
        _dMess = new String("Unable to get definition for Service (" + svcName + "). Original exception: " + e.getLocalizedMessage());

        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        sTrace = sw.toString();
      }

      dResp = "failure";
      // As in the other service handlers, the error XML is returned rather than thrown.
      xml = new StringBuffer(RMServletUtil.formulateXMLApiRespMsg(transaction.getDOMDocument(), _dMess, sTrace, "1"));
    } // end catch

    return xml.toString();

  } // end processServiceDef

  /**
   * processRMSSOQuery
   * 
   * @param transaction
   *          - rmpfobject from the xml api that contains the query
   * @param rmCtx
   *          - Resource Manager Context
   * @return
   * @throws Exception
   */
  private String processRMSSOQuery(RMPFObject transaction, IRMContext rmCtx) throws Exception {

    String strXML = "";
    LawsonSecurityXRef xref = null;
    LawsonService ls = null;
    List lstSvcAttrName = null;
    List lstSvcAttrValue = null;
    ArrayList idenAttrList = null;
    try {
      String strObject = transaction.getElementCdata("OBJECT");
      // OBJECT is required for every query variant, so it is checked before the query type is
      // chosen.
      if (strObject.length() == 0) {
        _dMess = new String("OBJECT node not found or is empty.");
        throw new Exception();
      }
      // A SERVICEATTRS section selects one of the SSO key queries; without it the request is a
      // plain RM query.
      if (transaction.hasAttributes("SERVICEATTRS")) {
        String serviceName = transaction.getElementCdata("SERVICE");
        if (serviceName == null || serviceName.length() == 0) {
          _dMess = new String("SERVICE element not found or is empty.");
          throw new Exception();
        }

        xref = LawsonAuthentication.getXRefInstance();
        ls = xref.getServiceForName(serviceName);
        if (ls == null) {
          _dMess = new String("Service " + serviceName + " not found");
          throw new Exception();
        }

        // Names and values are separate lists that the query methods pair up by index, so the i-th
        // name goes with the i-th value.
        lstSvcAttrName = transaction.getMutilpleValues("SERVICEATTR", "NAME");
        lstSvcAttrValue = transaction.getMutilpleValues("SERVICEATTR", "VALUE");
        idenAttrList = ls.getIdenAttrsList();

        // If the request supplies every identity attribute the service defines, one identity is
        // found directly; otherwise identities are matched by the supplied subset. For example,
        // with identity attributes USER and DOMAIN, supplying only USER takes the partial path.
        if (lstSvcAttrName.containsAll(idenAttrList)) {
          strXML = processRMCompleteSSOQuery(transaction, rmCtx);
        } else {
          strXML = processRMPartialKeySSOQuery(transaction, rmCtx);
        }

      } // end SSO Key Query
      else {
        strXML = processRMQuery(transaction, rmCtx);
      }

    } catch (Exception ex) {

      // Keeps any message set by a called method; the exception is rethrown wrapped so that
      // process's catch builds the response.
      if (_dMess == null) {
        _dMess = new String("Error Processing RM Query.  Original Exception: " + ex.getLocalizedMessage());
      }

      throw new Exception(ex);
    }
    return strXML;
  }// end processRMSSOQuery

  /**
   * processRMQuery - method to retrieve RM Object Data
   * 
   * @param transaction
   * @return xml string with requested data
   */
  private String processRMQuery(RMPFObject transaction, IRMContext rmCtx) throws Exception {
    String strXML = "";

    try {

      // ATTRIBUTES alone gives RM data only; any request with OUTPUTSERVICEATTRS, with or without
      // ATTRIBUTES, goes to the combined RM and SSO query.
      if (transaction.hasAttributes("ATTRIBUTES") & !transaction.hasAttributes("OUTPUTSERVICEATTRS")) {
        // Get the search result without any SSO processing
        strXML = processRMQueryRMData(transaction, rmCtx);
      } else if (transaction.hasAttributes("OUTPUTSERVICEATTRS")) {// get both SSO and RM Data
        strXML = processRMQueryRMAndSSOData(transaction, rmCtx);
      } else {
        // Atleast one section (OUTPUTSERVICEATTRS or ATTRIBUTES)
        // must be requested back
        // from the SSO Partial Key and RM Query APIs
        _dMess = new String("Neither SSO data nor RM data is requested to be returned");
        throw new Exception();
      }

    } catch (Exception ex) {

      if (_dMess == null) {
        _dMess = new String("Error Processing RM Query.  Original Exception: " + ex.getLocalizedMessage());
      }

      throw new Exception(ex);
    }
    return strXML;
  }// end processRMQuery

  /**
   * processRMQueryRMData
   * 
   * @param transaction
   *          - rmpfobject from the xml api that contains the query
   * @param rmCtx
   *          - Resource Manager Context
   * @return
   * @throws Exception
   */
  private String processRMQueryRMData(RMPFObject transaction, IRMContext rmCtx) throws Exception {
    String strXML = "";
    IRMSearchResult myResult = null;
    String strSortDirection = transaction.getSortDirection();
    String[] aryAttributes = transaction.getAttributes();
    String[] srtAttributes = transaction.getSortAttributes();
    IRMGenericManager resMgr = null;
    String sTrace = "";
    // The ID override, when set, replaces the request user passed to the result formatter.
    String userID = transaction.getUser();
    if (this.getID() != null)
        userID = this.getID();

    int maxRecords;
    // An explicit maximum in the request wins; otherwise the context's default maximum is used,
    // and the formatter applies it together with the requested page.
    if (transaction.isMaxRecords()) {
      maxRecords = transaction.getMaxRecords();
    } else {
      maxRecords = rmCtx.getMaxQueryResult();
    }
    try {
      String strObject = transaction.getElementCdata("OBJECT");
      // Checks run in order from the cheapest to the one that needs the object definition, and
      // each sets its own message before throwing.
      if (!transaction.hasAttributes("ATTRIBUTES")) {
        _dMess = new String("ATTRIBUTES element not found.");
        throw new Exception();
      }
      if (transaction.getAttributes().length == 0) {
        _dMess = new String("ATTRIBUTE entries not found or empty.");
        throw new Exception();
      }

      // Ordering requires at least one sort attribute; without ordering the sort list is passed on
      // unchecked.
      if (transaction.isOrderBy() && (transaction.getSortAttributes().length == 0)) {
        _dMess = new String("Sort Attributes not found or is empty.");
        throw new Exception();
      }

      IRMObjectDef oDef = rmCtx.getRMMetaDataManager().getRMObjectDef(strObject);
      if (oDef == null) {
        // Object was not found.
        _dMess = new String("Object " + strObject + " not found!");
        throw new Exception();
      }

      // Every requested attribute must exist in the object definition, otherwise the whole query
      // is rejected.
      if (!isValidAttributes(aryAttributes, oDef)) {
        _dMess = new String("Invalid Attributes List");
        throw new Exception();
      }
      if (transaction.isOrderBy() && !isValidAttributes(srtAttributes, oDef)) {
        _dMess = new String("Invalid Sort Attributes List");
        throw new Exception();
      }

      resMgr = rmCtx.getMyManager(oDef);

      // A direction of "ascend", in any case, passes 1 to the search; any other value passes 0.
      if (strSortDirection.equalsIgnoreCase("ascend")) {
        myResult = resMgr.doSearch(transaction.getWhere(), 1, srtAttributes, aryAttributes, transaction.getElementCdata("OBJECT"),
            0);
      } else {
        myResult = resMgr.doSearch(transaction.getWhere(), 0, srtAttributes, aryAttributes, transaction.getElementCdata("OBJECT"),
            0);
      }

      // The manager's class chooses the object label used in the output; if it is none of the
      // three classes, strXML stays empty.
      if (resMgr instanceof RMResourceManager) {
        strXML = myResult.toApiXml(aryAttributes, transaction.getPage(), maxRecords, userID, "Resource", "RMOBJECT",this.getRuntime());
      } else if (resMgr instanceof RMGroupManager) {
        strXML = myResult.toApiXml(aryAttributes, transaction.getPage(), maxRecords, userID, "Group", "RMOBJECT",this.getRuntime());
      } else if (resMgr instanceof RMRoleManager) {
        strXML = myResult.toApiXml(aryAttributes, transaction.getPage(), maxRecords, userID, "Role", "RMOBJECT",this.getRuntime());
      }

    } catch (Exception ex) {

      if (_dMess == null) {
        _dMess = new String("Error Processing RM Query.  Original Exception: " + ex.getLocalizedMessage());
      }

      throw new Exception(ex);
    }

    return strXML;
  }//end processRMQueryRMData

  /**
   * processRMQueryRMAndSSOData
   * 
   * @param transaction
   *          - rmpfobject from the xml api that contains the query
   * @param rmCtx
   *          - Resource Manager Context
   * @return
   * @throws Exception
   */
  private String processRMQueryRMAndSSOData(RMPFObject transaction, IRMContext rmCtx) throws Exception {
    String strXML = "";
    IRMSearchResult myResult = null;
    IRMGenericManager resMgr = null;
    String whereStr = null;
    String strObject = transaction.getElementCdata("OBJECT");
    String strSortDirection = transaction.getSortDirection();
    String[] aryAttributes = transaction.getAttributes();
    String[] tmpAryAttributes = null;
    String[] srtAttributes = transaction.getSortAttributes();
    List ssoAttrNameLst = transaction.getMutilpleValues("OUTPUTSERVICEATTRS", "OUTPUTSERVICEATTR");
    String userID = transaction.getUser();
    if (this.getID() != null)
        userID = this.getID();
    HashMap ssoData = null;
    int maxRecords;
    if (transaction.isMaxRecords()) {
      maxRecords = transaction.getMaxRecords();
    } else {
      maxRecords = rmCtx.getMaxQueryResult();
    }
    try {

      if (transaction.isOrderBy() && (transaction.getSortAttributes().length == 0)) {
        _dMess = new String("Sort Attributes not found or is empty.");
        throw new Exception();
      }

      // The definition is used without a null check here, so an unknown object surfaces as an
      // exception caught below with the generic message.
      IRMObjectDef oDef = rmCtx.getRMMetaDataManager().getRMObjectDef(strObject);

      resMgr = rmCtx.getMyManager(oDef);

      // The key field is what links each RM row to its SSO data in retrieveSSOData.
      String strKeyFld = oDef.getKeyField();// KEY Field

      // Ensure that the key field is always requested so that SSO data can be matched by key
      boolean fnd = false;
      // The key field is looked for case-insensitively among the requested attributes.
      for (int i = 0; i < aryAttributes.length; i++) {
        if (aryAttributes[i].toUpperCase().equals(strKeyFld.toUpperCase())) {
          fnd = true;
          break;
        }
      }
      // When absent, the key field goes into the extra last slot: a request for NAME and EMAIL
      // with key field RMID searches NAME, EMAIL and RMID.
      if (!fnd) {
        tmpAryAttributes = new String[aryAttributes.length + 1];
        int x = tmpAryAttributes.length;
        tmpAryAttributes[x - 1] = strKeyFld;
      } else {
        tmpAryAttributes = new String[aryAttributes.length];
      }
      // The caller's attributes fill the leading slots in their original order.
      for (int i = 0; i < aryAttributes.length; i++) {
        tmpAryAttributes[i] = aryAttributes[i];
      }

      whereStr = transaction.getWhere();
      if (strSortDirection.equalsIgnoreCase("ascend")) {
        myResult = resMgr.doSearch(whereStr, 1, srtAttributes, tmpAryAttributes, strObject, 0);
      } else {
        myResult = resMgr.doSearch(whereStr, 0, srtAttributes, tmpAryAttributes, strObject, 0);
      }

      // SSO values are merged only when OUTPUTSERVICEATTRS lists at least one attribute; both
      // formatters receive the caller's attribute list, not the one with the appended key field.
      if ((transaction.hasAttributes("OUTPUTSERVICEATTRS")) && (ssoAttrNameLst.size() > 0)) {
        ssoData = retrieveSSOData(transaction, myResult, rmCtx);
        strXML = myResult.rmSsoToXml(aryAttributes, ssoData, ssoAttrNameLst, transaction.getPage(), maxRecords, userID, "Resource", "RMOBJECT",this.getRuntime());
      } else {
        // This path always labels results as Resource, whatever manager handled the search.
        strXML = myResult.toApiXml(aryAttributes, transaction.getPage(), maxRecords, userID, "Resource", "RMOBJECT",this.getRuntime());
      }

    } catch (Exception ex) {

      if (_dMess == null) {
        _dMess = new String("Error Processing RM Query with Complete SSO Key.  Original Exception: " + ex.getLocalizedMessage());
      }

      throw new Exception(ex);
    }
    return strXML;
  }//end processRMQueryRMAndSSOData

  /**
   * processRMCompleteSSOQuery
   * 
   * @param rmpfobject
   *          from the xml api that contains the query
   * @param rmCtx
   *          - Resource Manager Context
   * @return
   * @throws Exception
   */
  private String processRMCompleteSSOQuery(RMPFObject transaction, IRMContext rmCtx) throws Exception {
    String strXML = "";
    IRMSearchResult myResult = null;
    IRMGenericManager resMgr = null;
    StringBuffer whereStr = null;// And clause through which RM Query WHere is appended to the Key Identity WHere
    String strObject = transaction.getElementCdata("OBJECT");
    String strSvcName = transaction.getElementCdata("SERVICE");
    String strSortDirection = transaction.getSortDirection();
    String[] aryAttributes = transaction.getAttributes();
    String[] tmpAryAttributes = null;

    String[] srtAttributes = transaction.getSortAttributes();
    List lstSvcAttrName = transaction.getMutilpleValues("SERVICEATTR", "NAME");
    List lstSvcAttrValue = transaction.getMutilpleValues("SERVICEATTR", "VALUE");
    List ssoAttrNameLst = transaction.getMutilpleValues("OUTPUTSERVICEATTRS", "OUTPUTSERVICEATTR");
    HashMap idenAttrs = new HashMap();// key(name=value) pairs
    HashMap ssoData = null;
    String userID = transaction.getUser();
    if (this.getID() != null)
        userID = this.getID();
    int maxRecords;
    if (transaction.isMaxRecords()) {
      maxRecords = transaction.getMaxRecords();
    } else {
      maxRecords = rmCtx.getMaxQueryResult();
    }
    try {

      // At least one of OUTPUTSERVICEATTRS or ATTRIBUTES must be present for anything to be
      // returned.
      if (!(transaction.hasAttributes("OUTPUTSERVICEATTRS") || transaction.hasAttributes("ATTRIBUTES"))) {
        // Atleast one section (OUTPUTSERVICEATTRS or ATTRIBUTES)
        // must be requested back
        // from the SSO Partial Key and RM Query APIs
        _dMess = new String("Neither SSO Attributes nor RM attributes are requested to be returned");
        throw new Exception();
      }

      if (transaction.isOrderBy() && (transaction.getSortAttributes().length == 0)) {
        _dMess = new String("Sort Attributes not found or is empty.");
        throw new Exception();
      }

      if (transaction.hasAttributes("ATTRIBUTES") && (transaction.getAttributes().length == 0)) {
        _dMess = new String("ATTRIBUTE entries not found or empty.");
        throw new Exception();
      }

      // The service name is read again here and must be non-empty, since the identity lookup below
      // needs it.
      if (transaction.getElementCdata("SERVICE").length() == 0) {
        _dMess = new String("SERVICE not found or is empty.");
        throw new Exception();
      }

      if (transaction.hasAttributes("SERVICEATTRS")) {

        if (transaction.getMutilpleValues("SERVICEATTR", "NAME").size() == 0) {
          _dMess = new String("SERVICEATTR NAME entries not found or empty.");
          throw new Exception();
        }

        if (transaction.getMutilpleValues("SERVICEATTR", "VALUE").size() == 0) {
          _dMess = new String("SERVICEATTR entries not found or empty.");
          throw new Exception();
        }

        // Builds the name-to-value key for the identity lookup; if a name repeats, its last value
        // wins.
        for (int i = 0; i < lstSvcAttrName.size(); i++) {
          idenAttrs.put(lstSvcAttrName.get(i), lstSvcAttrValue.get(i));
        }

        IRMObjectDef oDef = rmCtx.getRMMetaDataManager().getRMObjectDef(strObject);

        resMgr = rmCtx.getMyManager(oDef);

        String strKeyFld = oDef.getKeyField();// KEY Field

        LawsonIdentity lwsnIden;
        LawsonSecurityXRef xref = LawsonAuthentication.getXRefInstance();
        // Looks up the single identity of the service whose attributes equal the supplied key.
        lwsnIden = xref.getIdentityForService(strSvcName, idenAttrs);
        if (lwsnIden != null) {
          List lstResIds = lwsnIden.getResourceIds();

          // Builds a prefix-notation filter. With request filter (A=1), key field RMID and
          // resource IDs 7 and 9 the result is "(&(A=1)(|({RMID}=7)({RMID}=9)))"; without a
          // request filter it is "(|({RMID}=7)({RMID}=9))".
          whereStr = new StringBuffer("(");
          // Tack on the RM Query Where clause first so as to ensure
          // that the Resource Id's are at the end of the logical expression string

          String RMWhereStr = transaction.getWhere();
          if (RMWhereStr != null && RMWhereStr.length() > 0) {
            whereStr = whereStr.append("&");
            whereStr = whereStr.append(RMWhereStr);
            whereStr = whereStr.append("(");
          }

          // The "|" operator is only added for two or more IDs; a single ID gives "(({RMID}=7))".
          if (lstResIds.size() > 1) {
            whereStr.append("|");
          }

          for (int i = 0; i < lstResIds.size(); i++) {
            whereStr.append("({" + strKeyFld + "}=" + (String) lstResIds.get(i) + ")");
          }
          whereStr.append(")");

          if (RMWhereStr != null && RMWhereStr.length() > 0) {
            whereStr = whereStr.append(")");
          }
        } else {
          // Without a matching identity, a filter on the key field using "!=*" takes the place of
          // the ID terms, and any request filter is not included.
          whereStr = new StringBuffer("({" + strKeyFld + "}!=*" + ")");
        }

        // Attribute validation runs after the filter is built but before any search is made.
        if (!isValidAttributes(aryAttributes, oDef)) {
          _dMess = new String("Invalid Attributes List");
          throw new Exception();
        }
        if (transaction.isOrderBy() && !isValidAttributes(srtAttributes, oDef)) {
          _dMess = new String("Invalid Sort Attributes List");
          throw new Exception();
        }

        // Ensure that the key field is always requested so that SSO data can be matched by key
        boolean fnd = false;
        for (int i = 0; i < aryAttributes.length; i++) {
          if (aryAttributes[i].toUpperCase().equals(strKeyFld.toUpperCase())) {
            fnd = true;
            break;
          }
        }

        // Same key field append as in the RM-and-SSO query, so retrieveSSOData can read the key
        // from every row.
        if (!fnd) {
          tmpAryAttributes = new String[aryAttributes.length + 1];
          int x = tmpAryAttributes.length;
          tmpAryAttributes[x - 1] = strKeyFld;
        } else {
          tmpAryAttributes = new String[aryAttributes.length];
        }
        for (int i = 0; i < aryAttributes.length; i++) {
          tmpAryAttributes[i] = aryAttributes[i];
        }

        // The combined filter is searched in the direction chosen by the request, as in the other
        // queries.
        if (strSortDirection.equalsIgnoreCase("ascend")) {
          myResult = resMgr.doSearch(whereStr.toString(), 1, srtAttributes, tmpAryAttributes, strObject,
              0);
        } else {
          myResult = resMgr.doSearch(whereStr.toString(), 0, srtAttributes, tmpAryAttributes, strObject,
              0);
        }

        if ((transaction.hasAttributes("OUTPUTSERVICEATTRS")) && (ssoAttrNameLst.size() > 0)) {
          ssoData = retrieveSSOData(transaction, myResult, rmCtx);
          strXML = myResult.rmSsoToXml(aryAttributes, ssoData, ssoAttrNameLst, transaction.getPage(), maxRecords, userID, "Resource", "RMOBJECT",this.getRuntime());
        } else {
          strXML = myResult.toApiXml(aryAttributes, transaction.getPage(), maxRecords, userID, "Resource", "RMOBJECT",this.getRuntime());
        }

      }// end SERVICEATTRS Element check
      else {
        _dMess = new String("SERVICEATTRS element not found.");
        throw new Exception();
      }

    } catch (Exception ex) {

      if (_dMess == null) {
        _dMess = new String("Error Processing RM Query with Complete SSO Key.  Original Exception: " + ex.getLocalizedMessage());
      }

      throw new Exception(ex);
    }
    return strXML;
  }//end processRMCompleteSSOQuery

  /**
   * processRMPartialKeySSOQuery
   * 
   * @param rmpfobject
   *          from the xml api that contains the query
   * @param rmCtx
   *          - Resource Manager Context
   * @return result of the rm query
   * @throws Exception
   */
  private String processRMPartialKeySSOQuery(RMPFObject transaction, IRMContext rmCtx) throws Exception {
    String strXML = "";
    IRMSearchResult myResult = null;
    IRMGenericManager resMgr = null;
    // Limit on resource IDs gathered before a batch is searched, which keeps each generated filter
    // to a bounded number of terms.
    final int MAXRESIDS = 500;
    StringBuffer whereStr = null;// And clause through which RM Query WHere is appended to the Key Identity WHere
    String strObject = transaction.getElementCdata("OBJECT");
    String strSvcName = transaction.getElementCdata("SERVICE");
    String strSortDirection = transaction.getSortDirection();
    String[] aryAttributes = transaction.getAttributes();
    String[] srtAttributes = transaction.getSortAttributes();
    List lstSvcAttrName = transaction.getMutilpleValues("SERVICEATTR", "NAME");
    List lstSvcAttrValue = transaction.getMutilpleValues("SERVICEATTR", "VALUE");
    List ssoAttrNameLst = transaction.getMutilpleValues("OUTPUTSERVICEATTRS", "OUTPUTSERVICEATTR");
    HashMap ssoData = null;
    HashMap idenAttrs = new HashMap();// key(name=value) pairs
    List resultList = new ArrayList();
    String userID = transaction.getUser();
    if (this.getID() != null)
        userID = this.getID();
    int maxRecords;
    if (transaction.isMaxRecords()) {
      maxRecords = transaction.getMaxRecords();
    } else {
      maxRecords = rmCtx.getMaxQueryResult();
    }

    // This map is only used in the no-identity error message; matching below compares the name and
    // value lists directly.
    for (int i = 0; i < lstSvcAttrName.size(); i++) {
      idenAttrs.put(lstSvcAttrName.get(i), lstSvcAttrValue.get(i));
    }

    try {

      IRMObjectDef oDef = rmCtx.getRMMetaDataManager().getRMObjectDef(strObject);

      String strKeyFld = oDef.getKeyField();// KEY Field

      // Requested and sort attributes are validated before any identity is scanned.
      if (!isValidAttributes(aryAttributes, oDef)) {
        _dMess = new String("Invalid Attributes List");
        throw new Exception();
      }
      if (transaction.isOrderBy() && !isValidAttributes(srtAttributes, oDef)) {
        _dMess = new String("Invalid Sort Attributes List");
        throw new Exception();
      }

      if (!transaction.hasAttributes("OUTPUTSERVICEATTRS") && !transaction.hasAttributes("ATTRIBUTES")) {
        // Atleast one section (OUTPUTSERVICEATTRS or ATTRIBUTES)
        // must be requested back
        // from the SSO Partial Key and RM Query APIs
        _dMess = new String("Neither SSO Attributes nor RM attributes are requested to be returned");
        throw new Exception();
      }

      // Queries can be run with a partial set of SSO attributes

      LawsonIdentity lwsnIden;
      LawsonSecurityXRef xref = LawsonAuthentication.getXRefInstance();

      // Every identity of the service is scanned, because only a subset of its key attributes is
      // known.
      Set idenSet = xref.getIdentitiesForService(strSvcName);
      if (idenSet == null) {
        // No identity.
        _dMess = new String("No Identity for service with: " + idenAttrs.toString());
        throw new Exception();
      }
      Iterator idIter = idenSet.iterator();

      List resIds = new ArrayList();
      int resCnt = 0;
      String idenVal = null;
      boolean reqdIdentity = true;
      while (idIter.hasNext()) {
        lwsnIden = (LawsonIdentity) idIter.next();
        reqdIdentity = true;
        // An identity matches only if the credential property for each supplied name equals the
        // supplied value; with USER=jdoe supplied, identities of every domain whose USER is jdoe
        // match.
        for (int j = 0; j < lstSvcAttrName.size(); j++) {
          idenVal = (String) lwsnIden.getCredentialProperty((String) lstSvcAttrName.get(j));
          if (!idenVal.equals((String) lstSvcAttrValue.get(j))) {
            reqdIdentity = false;
            break;
          }
        }
        if (reqdIdentity) {
          List curResIdsLst = lwsnIden.getResourceIds();
          // When the new IDs would push the batch over the limit, the batch is searched first. For
          // example, with 480 IDs pending and 50 new ones, 20 are moved in, 500 are searched, and
          // the next batch starts with the other 30.
          if ((resIds.size() + curResIdsLst.size()) > MAXRESIDS) {
            // save the query results, add current resource ids to an empty list 
            // and continue with next loop
            if (resIds.size() < MAXRESIDS) {
              int k = 0;
              // IDs are taken from the front of the current identity's list and removed from it,
              // so the leftover IDs are exactly the ones not yet searched.
              while (resIds.size() < MAXRESIDS) {
                resIds.add(curResIdsLst.get(k));
                curResIdsLst.remove(k);
              }

              myResult = performQuery(transaction, rmCtx, resIds, strKeyFld);
              if (myResult.size() > 0) {
                resultList.add(myResult);
              }
              resIds = new ArrayList();

              resIds.addAll(curResIdsLst);
            }//end if resIds.size() < MAXRESIDS
            else {
              // The pending batch is already at the limit, so it is searched as it is and the
              // current identity's IDs start the next batch.
              myResult = performQuery(transaction, rmCtx, resIds, strKeyFld);
              if (myResult.size() > 0) {
                resultList.add(myResult);
              }
              resIds = new ArrayList();
              resIds.addAll(curResIdsLst);
            }
          }//end if (resIds.size() + curResIdsLst.size()) > MAXRESIDS
          else {
            // Under the limit, the identity's IDs simply join the pending batch.
            resIds.addAll(curResIdsLst);
          }
        }// end if (reqdIdentity)

      }// end while loop for identity
      // Query the remaining resource ids
      myResult = performQuery(transaction, rmCtx, resIds, strKeyFld);
      // The last batch is searched even when empty; performQuery then uses the "!=*" key field
      // filter, and only results with rows are kept.
      if (myResult.size() > 0) {
        resultList.add(myResult);
      }

      // Batch results are merged in the requested sort direction; if no batch returned rows,
      // myResult stays the empty result of the last search.
      if (resultList.size() > 0) {
        if (strSortDirection.equalsIgnoreCase("ascend")) {
          myResult = RMSearchResult.combine(resultList, 1);
        } else {
          myResult = RMSearchResult.combine(resultList, 0);
        }
      }

      // SSO values are attached per key exactly as in the other query paths.
      if ((transaction.hasAttributes("OUTPUTSERVICEATTRS")) && (ssoAttrNameLst.size() > 0)) {
        ssoData = retrieveSSOData(transaction, myResult, rmCtx);
        strXML = myResult.rmSsoToXml(aryAttributes, ssoData, ssoAttrNameLst, transaction.getPage(), maxRecords, userID, "Resource", "RMOBJECT",this.getRuntime());
      } else {
        strXML = myResult.toApiXml(aryAttributes, transaction.getPage(), maxRecords, userID, "Resource", "RMOBJECT",this.getRuntime());
      }

    } catch (Exception ex) {

      if (_dMess == null) {
        _dMess = new String("Error Processing RM Query with Partial SSO Key.  Original Exception: " + ex.getLocalizedMessage());
      }

      throw new Exception(ex);
    }
    return strXML;
  }//end processRMPartialKeySSOQuery

  /**
   * @param transaction
   * @param myResult
   * @param rmCtx
   * @return
   * @throws Exception 
   */
  private HashMap retrieveSSOData(RMPFObject transaction, IRMSearchResult myResult, IRMContext rmCtx) throws Exception {

    IRMGenericManager resMgr = null;
    String strObject = transaction.getElementCdata("OBJECT");
    List ssoAttrNameLst = transaction.getMutilpleValues("OUTPUTSERVICEATTRS", "OUTPUTSERVICEATTR");
    // Each OUTPUTSERVICEATTR carries a serviceName attribute; the attribute names and service
    // names are paired by index.
    List ssoAttrSvcNameLst = transaction.getMutilpleAttrValues("OUTPUTSERVICEATTRS", "OUTPUTSERVICEATTR", "serviceName");
    // Sized to the number of result rows, since one entry is added per row key.
    HashMap ssoData = new HashMap(myResult.size());

    // RM Data
    Map rmMap = null;
    LawsonService lwsnSvc = null;
    LawsonIdentity lwsnIden = null;
    try {
      if (transaction.hasAttributes("OUTPUTSERVICEATTRS")) {

        if (ssoAttrNameLst.size() == 0) {
          _dMess = new String("OUTPUTSERVICEATTR entries not found or empty.");
          throw new Exception();
        }
        // Atleast 1 service name should be provided in the document
        // along with the OUTPUTSERVICEATTR
        if (ssoAttrSvcNameLst.size() == 0) {
          _dMess = new String("ServiceName attribute not found or empty.");
          throw new Exception();
        }
        // If any entries in the document do not contain
        // a service name string or service attribute name string, then
        // we have an error
        if (ssoAttrNameLst.contains("") || ssoAttrSvcNameLst.contains("")) {
          _dMess = new String("OUTPUTSERVICEATTR element or the ServiceName attribute contains empty string.");
          throw new Exception();
        }

        Iterator iter = myResult.iterator();

        IRMObjectDef oDef = rmCtx.getRMMetaDataManager().getRMObjectDef(strObject);

        resMgr = rmCtx.getMyManager(oDef);

        String strKeyFld = oDef.getKeyField();// KEY Field
        HashMap tmpMap = null;
        List tmp = null;

        LawsonSecurityXRef xref = LawsonAuthentication.getXRefInstance();

        while (iter.hasNext()) {
          tmpMap = new HashMap();
          rmMap = (Map) iter.next();
          // Reads the first value of the row's key field; this relies on the key field being in
          // the searched attributes, which is why the query methods append it.
          tmp = (List) rmMap.get(strKeyFld);
          String key = (String) tmp.get(0);
          for (int i = 0; i < ssoAttrNameLst.size(); i++) {

            // The service is looked up again for every attribute of every row; an unknown service
            // aborts the whole response.
            lwsnSvc = xref.getServiceForName((String) ssoAttrSvcNameLst.get(i));
            if (lwsnSvc == null) {
              _dMess = new String("Service Not Found: " + ssoAttrSvcNameLst.get(i));
              throw new Exception();
            }// end if lwsnSvc == null
            else {
              // Check if there is an existing identity for this resource
              String attrVal;
              // A resource with no identity for that service gets "" for the attribute; an
              // identity that lacks the property is treated as an error.
              lwsnIden = xref.getIdentityForResource((String) ssoAttrSvcNameLst.get(i), key);
              if (lwsnIden != null) {
                attrVal = (String) lwsnIden.getProperty((String) ssoAttrNameLst.get(i));
                if (attrVal == null) {
                  _dMess = new String("Attribute: " + ssoAttrNameLst.get(i) + " Not Found for Service: " + ssoAttrSvcNameLst.get(i));
                  throw new Exception();
                }
              } else {
                attrVal = "";
              }

              tmpMap.put((String) ssoAttrNameLst.get(i), attrVal);
            }//end else (lwsnSvc == null)
          }// end for loop for ssoAttrNameLst                    
          // Rows are keyed by their key value, so two rows with the same key keep only the later
          // row's SSO values.
          ssoData.put(key, tmpMap);
        }//end while (iter.hasNext())
      }//end OUTPUTSERVICEATTRS Element check
      else {
        _dMess = new String("OUTPUTSERVICEATTRS element not found.");
        throw new Exception();
      }
    } catch (Exception e) {
      if (_dMess == null) {
        _dMess = new String("Error retrieving SSO data.  Original Exception: " + e.getLocalizedMessage());
      }
      throw new Exception(e);
    }
    return ssoData;
  }//end retrieveSSOData

  /**
   * primaryService - Method to get the primary service from the XRef.
   * 
   * @return xml string that contains the primary service name
   */
  private String primaryService(RMPFObject transaction) {

    int retVal = PFQUERY_SUCCEED;
    String dResp = null;
    String message = null;
    StringBuffer xml = new StringBuffer();

    try {
      LawsonSecurityXRef xref = LawsonAuthentication.getXRefInstance();
      // If there is no primary service, the getServiceName call below throws and the catch returns
      // error XML.
      LawsonService ls = xref.getPrimaryService();

      xml.append(RMServletUtil.newline("<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>"));
      xml.append(RMServletUtil.newline("<TRANSACTION " + RMServletUtil.attribute("response", "success") + ">"));

      xml.append(RMServletUtil.newtag("ROWDEF", false));
      xml.append(RMServletUtil.newline("<ELEMENT" + RMServletUtil.attribute("name", "SERVICE") + RMServletUtil.attribute("dspname", "AGENT")
          + RMServletUtil.attribute("type", "String") + RMServletUtil.attribute("size", "50") + RMServletUtil.attribute("multivalued", "FALSE") + "/>"));
      xml.append(RMServletUtil.newtag("ROWDEF", true));

      // The count is fixed at 1 because the XRef returns exactly one primary service.
      xml.append(RMServletUtil.newline("<ROWS " + RMServletUtil.attribute("count", "1") + ">"));

      xml.append(RMServletUtil.newtag("ROW", false));

      xml.append(RMServletUtil.newline("<ROWATTR" + RMServletUtil.attribute("name", "SERVICE") + RMServletUtil.attribute("secured", "false") + ">"));
      xml.append(RMServletUtil.newtag("VALUE", false));
      xml.append(RMServletUtil.newcdata(ls.getServiceName()));
      xml.append(RMServletUtil.newtag("VALUE", true));
      xml.append(RMServletUtil.newtag("ROWATTR", true));

      xml.append(RMServletUtil.newtag("ROW", true));

      xml.append(RMServletUtil.newtag("ROWS", true));

      xml.append(RMServletUtil.newtag("ROWSRETURNED", false));
      xml.append(RMServletUtil.newtag("VALUE", false));
      xml.append(RMServletUtil.newcdata("1")); // Only 1 element retrieved here.
      xml.append(RMServletUtil.newtag("VALUE", true));
      xml.append(RMServletUtil.newtag("ROWSRETURNED", true));

      xml.append("</TRANSACTION>");
    } catch (Exception e) {
      // There was an error getting the primary service.
      message = new String("Unable to retrieve Primary Service. Original exception: " + e.getLocalizedMessage());
      dResp = "failure";

      StringWriter sw = new StringWriter();
      e.printStackTrace(new PrintWriter(sw));
      String sTrace = sw.toString();

      // Returned as a normal result, so process still reports PFQUERY_SUCCEED.
      xml = new StringBuffer(RMServletUtil.formulateXMLApiRespMsg(transaction.getDOMDocument(), message, sTrace, "1"));
    }

    return xml.toString();
  }

  /**
   * @param transaction
   * @param rmCtx
   * @param resIds
   * @return
   * @throws Exception
   */
  private IRMSearchResult performQuery(RMPFObject transaction, IRMContext rmCtx, List resIds, String strKeyFld) throws Exception {
    String strXML = "";
    IRMSearchResult myResult = null;
    IRMGenericManager resMgr = null;
    StringBuffer whereStr = null;// And clause through which RM Query WHere is appended to the Key Identity WHere
    String strObject = transaction.getElementCdata("OBJECT");
    String strSvcName = transaction.getElementCdata("SERVICE");
    String strSortDirection = transaction.getSortDirection();
    String[] aryAttributes = transaction.getAttributes();
    String[] tmpAryAttributes = null;
    String[] srtAttributes = transaction.getSortAttributes();
    List lstSvcAttrName = transaction.getMutilpleValues("SERVICEATTR", "NAME");
    List lstSvcAttrValue = transaction.getMutilpleValues("SERVICEATTR", "VALUE");
    int maxRecords;
    if (transaction.isMaxRecords()) {
      maxRecords = transaction.getMaxRecords();
    } else {
      maxRecords = rmCtx.getMaxQueryResult();
    }

    // The definition and manager are fetched again for each batch; the key field comes from the
    // caller.
    IRMObjectDef oDef = rmCtx.getRMMetaDataManager().getRMObjectDef(strObject);

    resMgr = rmCtx.getMyManager(oDef);

    // If there are resource Ids to go through then the the query is
    // done for those particular resource Ids
    // If no Resource Ids are available then they are not included in the
    // where clause for the query
    String RMWhereStr = transaction.getWhere();
    // Builds the same prefix filter as the complete-key query, but the "|" is inserted after the
    // terms are appended.
    if (resIds.size() > 0) {
      whereStr = new StringBuffer("(");
      // Tack on the RM Query Where clause first so as to ensure
      // that the Resource Id's are at the end of the logical expression string

      if (RMWhereStr != null && RMWhereStr.length() > 0) {
        whereStr = whereStr.append("&");
        whereStr = whereStr.append(RMWhereStr);
        whereStr = whereStr.append("(");
      }

      // orPos marks the point just inside the ID group, after "(" or after "(&filter(", where the
      // "|" goes once the terms are appended.
      int orPos = whereStr.length();
      int resCnt = 0;
      for (int i = 0; i < resIds.size(); i++) {
        whereStr.append("({" + strKeyFld + "}=" + (String) resIds.get(i) + ")");
        resCnt += 1;
      }
      whereStr.append(")");

      if (RMWhereStr != null && RMWhereStr.length() > 0) {
        whereStr = whereStr.append(")");
      }
      // resCnt equals the number of IDs in this branch, so "|" is always inserted, even for one
      // ID: "(|({RMID}=7))".
      if (resCnt > 0) { // only append "OR" if there are resource IDs appended
        whereStr.insert(orPos, "|");
      }
    } else {
      // An empty batch is searched with the filter "(({KEY}!=*))" on the key field instead of any
      // ID terms, and without the request's own filter.
      whereStr = new StringBuffer("(({" + strKeyFld + "}!=*))");
    }

    // Ensure that the key field is always requested so that SSO data can be matched by key
    boolean fnd = false;
    for (int i = 0; i < aryAttributes.length; i++) {
      if (aryAttributes[i].toUpperCase().equals(strKeyFld.toUpperCase())) {
        fnd = true;
        break;
      }
    }

    // Appends the key field when the request omits it, so that retrieveSSOData can match each row
    // to its identity.
    if (!fnd) {
      tmpAryAttributes = new String[aryAttributes.length + 1];
      int x = tmpAryAttributes.length;
      tmpAryAttributes[x - 1] = strKeyFld;
    } else {
      tmpAryAttributes = new String[aryAttributes.length];
    }
    for (int i = 0; i < aryAttributes.length; i++) {
      tmpAryAttributes[i] = aryAttributes[i];
    }

    // "ascend" in any case gives direction 1, and any other value gives 0, as in the other query
    // methods.
    if (strSortDirection.equalsIgnoreCase("ascend")) {
      myResult = resMgr.doSearch(whereStr.toString(), 1, srtAttributes, tmpAryAttributes, strObject, 0);
    } else {
      myResult = resMgr.doSearch(whereStr.toString(), 0, srtAttributes, tmpAryAttributes, strObject, 0);
    }

    return myResult;
  }

  /**** END RM PROCESSING Methods ***/

  /**
   * isValidAttributes - utility function to validate object attributes that are passed in
   * 
   * @param aryAttributes
   *          - Array of strings with attributes to validate
   * @param oDef
   *          - Objects definitions to validate against
   * @return true if passed in attributes are valid for passed in object definition otherwise return false
   */
  private boolean isValidAttributes(String[] aryAttributes, IRMObjectDef oDef) throws Exception {

    // An empty attribute array passes as valid.
    boolean retVal = true;
    String attrStr = null;
    IRMAttribute oDefStr = null;

    for (int i = 0; i < aryAttributes.length; i++) {

      attrStr = aryAttributes[i];

      // Each name is looked up as given; the first name with no matching attribute ends the loop
      // with false.
      oDefStr = oDef.getRMAttribute(attrStr);
      if (oDefStr == null) {
        // Attribute ID was not found in a valid Object Definition
        retVal = false;
        break;
      } // end if attribute not found
    }// end for loop to validate attributes

    return retVal;

  }// end isValidAttributes

  /**
   * initRuntime
   * 
   * @param rmpfobject
   *          - to set an error XML message
   * @return either an empty string if Runtime creation succeeds OR an XML string with an error message
   */
  private String initRuntime(RMPFObject transaction) {
    String dMess = null;
    String sTrace = "";
    String strXML = "";
    try {

      // The security system is initialized before a runtime is requested; any exception from
      // either call produces the error XML.
      LawsonSecurity.initialize();
      setRuntime(LawsonSecurity.newRuntime());

    } catch (Exception e) {

      StringWriter sw = new StringWriter();
      e.printStackTrace(new PrintWriter(sw));
      sTrace = sw.toString();
      dMess = new String("Could not create a new Runtime");
      strXML = RMServletUtil.formulateXMLApiRespMsg(transaction.getDOMDocument(), dMess, sTrace, "1");
    }

    // An empty string signals success, which is the condition process tests before continuing.
    return strXML;
  }//end initRuntime

}
