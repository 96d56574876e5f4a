/*
 * Carries out one RM data request sent to the server as XML, then writes an XML reply back to the
 * client. init parses the message bytes through the base event, and readEvent stores the RMXML
 * attribute (plus USER for the from-XML type) in fields that process later reads. For a direct RM
 * data request, the XML is wrapped in RMObjectAccess and a pooled RM context is borrowed for its
 * namespace. The object type then selects a manager, and a per-kind handler for resources, groups,
 * structures, structure nodes or roles runs the event letter and returns the reply string. Most
 * failures inside the handlers become "fail" XML replies built from the request DOM rather than
 * thrown exceptions. cleanup hands back the RM runtime if it is still borrowed.
 */
package com.lorrovia.lawsec.server.events;

import com.lorrovia.lawrm.api.IRMDataObject;
import com.lorrovia.lawrm.api.IRMGenericManager;
import com.lorrovia.lawrm.api.IRMGroup;
import com.lorrovia.lawrm.api.IRMGroupManager;
import com.lorrovia.lawrm.api.IRMResource;
import com.lorrovia.lawrm.api.IRMResourceManager;
import com.lorrovia.lawrm.api.IRMRole;
import com.lorrovia.lawrm.api.IRMRoleManager;
import com.lorrovia.lawrm.api.IRMStructure;
import com.lorrovia.lawrm.api.IRMStructureManager;
import com.lorrovia.lawrm.api.IRMStructureNode;
import com.lorrovia.lawrm.api.RMGroupManager;
import com.lorrovia.lawrm.api.RMResourceManager;
import com.lorrovia.lawrm.api.RMRoleManager;
import com.lorrovia.lawrm.api.RMSecuredDataObject;
import com.lorrovia.lawrm.api.RMStructureManager;
import com.lorrovia.lawrm.exception.RMDirectoryException;
import com.lorrovia.lawrm.rmMetaMgr.IRMContext;
import com.lorrovia.lawrm.rmMetaMgr.IRMObjectDef;
import com.lorrovia.lawrm.rmMetaMgr.RMContext;
import com.lorrovia.lawrm.rmMetaMgr.RMObjectDef;
import com.lorrovia.lawrm.rmMetaMgr.RmOutputFormater;
import com.lorrovia.lawrm.util.RMLdapUtil;
import com.lorrovia.lawrm.util.RMObjectAccess;
import com.lorrovia.lawrm.util.RMSecurityUtils;
import com.lorrovia.lawrm.util.RMServletUtil;
import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.api.SecurityResult;
import com.lorrovia.lawsec.authen.LSFSecurityAuthenException;
import com.lorrovia.lawsec.authen.LawsonAuthentication;
import com.lorrovia.lawsec.authen.LawsonSecurityXRef;
import com.lorrovia.lawsec.author.mgr.MgrFactory;
import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.author.mgr.PersistenceMgr;
import com.lorrovia.lawsec.author.mgr.Profile;
import com.lorrovia.lawsec.author.mgr.ProfileRole;
import com.lorrovia.lawsec.interfaces.LSFConfiguration;
import com.lorrovia.lawsec.util.LSLogger;
import com.lorrovia.security.common.Util;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.managers.LawsonRMAccessManager;
import com.lorrovia.security.server.events.ServerEvent;
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.security.spi.ManagerFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Server event that processes RM data requests (read, add, change and
 * delete of resources, groups, structures, structure nodes and roles).
 */
public class ServerRMDataAccessEvent extends BaseRMDataAccessEvent
    implements ServerEvent {
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/server/events/Attic/ServerRMDataAccessEvent.java,v 1.10.6.1.2.7 2009/06/04 21:15:08 devuser Exp $";

    /**
     * Dispatches on the request type set by readEvent, so init must have run first. Each branch
     * writes its own reply, and its int result is passed through unchanged. If either branch
     * throws, the exception is logged, status 1 and a message with the exception details are set,
     * a plain reply is written and 3 is returned instead. A request type matching neither case
     * leaves RetVal at 0 and writes no reply here.
     */
    @Override
    public int process(SecurityContext ctx)
        throws GeneralLawsonSecurityException {

        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");
        int RetVal = 0;

        try {
            // The two constants tested here are the same ones readEvent switches on, so each type
            // reads its own attributes before it is processed.
            switch (getReqType()) {

                case REQUEST_TYPE_RMDATA: {
                    RetVal = processRMDataEvent();
                    break;
                }

                case REQUEST_TYPE_RMDATAFROMXML: {
                    RetVal = processRMDataFromXML();
                    break;
                }

            } // switch -- end: processing of Request Type
        }

        catch (Exception e) {

            // Checking isLoggable first means the parameter array and the log call are only built
            // when SEVERE output is on; the same guard wraps every log call in this class.
            if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                String[] eventParms = { _exceptionEventParms };
                LSLogger.log(myLogger,
                             LSLogger.SEVERE,
                             "com.lorrovia.lawsec.server.events.ServerRMDataAccessEvent",
                             getReqTypeStr(),
                             eventParms,
                             null,
                             e);
            }

            // The message carries Util.getExceptionDetails(e), so the client sees the failure
            // details as well as the pointer to the log file.
            setStatusMsg("LawsonSecurity exception has occurred" +
                         " - please check the log file SecurityException.log for details\n" +
                         Util.getExceptionDetails(e));

            // Status must be set before writeReply so that the reply written here reports the
            // failure rather than a stale status.
            setStatus(1);
            writeReply();

            return 3; // bail out !
        }

        return RetVal;

    } // process()


    /**
     * Parses _XML into an RMObjectAccess, borrows an RM context for its namespace and routes on
     * event letter and object type to a handler that returns the whole reply XML. Events "G" and
     * "S" read metadata directly; every other letter goes through the manager the context returns
     * for the object definition. Exceptions raised here or by a handler become a fail reply, and
     * the RM context is returned to the pool on both the normal and the failure path. The reply is
     * always written, and the method always returns 0.
     */
    protected int processRMDataEvent()
        throws GeneralLawsonSecurityException {

        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");
        int retVal = 0;


        String[] dMess = null;
        String dResp = null;

        String strXMLResponse = "";
        String strNameSpace = "";

        IRMContext rmCtx = null;


        // The status is preset to success; only the invalid-XML branch below changes it. Handler
        // failures are reported inside the reply XML while the status stays 0.
        setStatusMsg("NO ERRORS ENCOUNTERED");
        setStatus(0);

        // RMObjectAccess parses the request XML. Namespace, object name, event letter, key and
        // attributes are all read from it later, and isValid false means parsing did not produce a
        // usable request.
        RMObjectAccess transaction = new RMObjectAccess(_XML);
        if(transaction.isValid()) {

            strNameSpace = transaction.getNameSpace();
            String strObject = transaction.getObject();
            String strEvent = transaction.getEvent();



            try {
                // The context is taken from a pool keyed by namespace and must be handed back with
                // returnRMContext. That happens after the handlers on success and again in the
                // catch block when anything inside this try throws.
                rmCtx = RMContext.borrowRMContext(strNameSpace);
                IRMGenericManager genMgr = null;
                // "G" returns the object definition and "S" the attribute-name list; neither needs
                // a data manager, so genMgr stays null on these paths.
                if (strEvent.equalsIgnoreCase("G")) {
                    strXMLResponse = processReadObjectDef(transaction, rmCtx);
                } else if (strEvent.equalsIgnoreCase("S")) {
                    strXMLResponse = processReadObjectAndDepDef(transaction, rmCtx);
                } else {

                    // Structure nodes are looked up through the lwsnRMStructure definition, so
                    // they share the structure manager. The object name is tested again below to
                    // tell a node request from a structure request.
                    if (strObject.equals("lwsnRMStructureNode")) {
                        IRMObjectDef oDef = rmCtx.getRMMetaDataManager().getRMObjectDef("lwsnRMStructure");
                        genMgr = rmCtx.getMyManager(oDef);
                    } else{
                        // A name the metadata manager cannot resolve throws here, which sends the
                        // request to the catch block and yields a fail reply.
                        IRMObjectDef oDef = rmCtx.getRMMetaDataManager().getRMObjectDef(strObject);
                        genMgr = rmCtx.getMyManager(oDef);
                    }
                    // The manager's concrete class decides the handler; the interface casts match
                    // it. If the manager is none of the four classes, strXMLResponse stays empty
                    // and an empty reply is written.
                    if (genMgr instanceof RMResourceManager) {
                        strXMLResponse = processRMResource(transaction,(IRMResourceManager)genMgr);
                    } else if (genMgr instanceof RMGroupManager) {
                        strXMLResponse = processRMGroup(transaction,(IRMGroupManager)genMgr);
                    } else if (genMgr instanceof RMStructureManager) {
                        if (transaction.getObject().equals("lwsnRMStructureNode")) {
                            strXMLResponse = processRMStructureNode(transaction,(IRMStructureManager)genMgr);
                        }
                        else{
                            strXMLResponse = processRMStructure(transaction,(IRMStructureManager)genMgr);
                        }
                    } else if (genMgr instanceof RMRoleManager) {
                        strXMLResponse = processRMRole(transaction,(IRMRoleManager)genMgr);
                    }
                }
                // Reached only when every step above succeeded; an exception skips this line, and
                // the context is returned in the catch block instead.
                RMContext.returnRMContext(rmCtx);
            }

            catch (Exception e) {


                if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                    String[] eventParms = {_exceptionEventParms};
                    LSLogger.log(myLogger,
                                 LSLogger.SEVERE,
                                 "com.lorrovia.lawsec.server.events.ServerRMDataAccessEvent",
                                 getReqTypeStr(),
                                 eventParms,
                                 null,
                                 e);
                }
                // rmCtx is null when borrowing itself failed, so there is nothing to return then.
                // If returning throws as well, both messages are kept in one string so neither
                // failure is lost.
                if (rmCtx != null){
                    try {
                        RMContext.returnRMContext(rmCtx);
                    }
                    catch (Exception e1) {
                        dMess = new String[]{"Error, Original Exception: " +
                                    e.getLocalizedMessage() +
                                    "\n Return Object to Pool Exception: " +
                                    e1.getLocalizedMessage()};



                    }

                }
                // dMess is set only when returning the context failed. In that case the combined
                // text is kept; otherwise the reply carries just the original exception's message.
                if (dMess != null){
                    if (dMess.length == 0){
                        dMess = new String[]{"Error, Original Exception: " +
                                    e.getLocalizedMessage()};
                    }

                }
                else{
                    dMess = new String[]{"Error, Original Exception: " +
                                        e.getLocalizedMessage()};
                }
                dResp = "fail";
                // formulateRespMsg builds the fail reply from the request's own DOM document and
                // root element, so the client gets back its transaction with the message and the
                // "fail" response added.
                strXMLResponse = RMServletUtil.formulateRespMsg(transaction.
                    getDOMDocument(),
                    transaction.getDOMDocument().getDocumentElement(),
                    null,
                    dMess,
                    dResp);
            }
        } else{
            // An unparseable request sets status 1 and replies with the error XML that
            // RMObjectAccess produced while parsing, without borrowing any context.
            setStatusMsg( "Error in Input XML");
            setStatus(1);
            strXMLResponse = transaction.getErrorXML();
        }
        // Every path above leaves a reply string, so exactly one reply is written per call, tagged
        // with the request type string.
        writeReply(getReqTypeStr(),strXMLResponse);



        return retVal;
    }

    /**
     * Hands the raw XML and the USER value read in readEvent to the RM access manager from the
     * common authentication factory, which produces the whole reply. Only
     * GeneralLawsonSecurityException is handled here, giving status 1, return value 3 and a plain
     * reply. Any other exception propagates to process, which logs it and returns 3 itself.
     */
    protected int processRMDataFromXML()
        throws GeneralLawsonSecurityException {

        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");
        int retVal = 0;
        try {

            ManagerFactory mgr = CommonAuthenticationFactory.
                getManagerFactory();

            LawsonRMAccessManager _rmMgr = mgr.getRMAccessManager(null);
            // _actorName is the USER attribute from readEvent; it is empty unless this request
            // type was read.
            String strXMLResponse = _rmMgr.getRMDataFromXML(_actorName,_XML);
            writeReply(getReqTypeStr(),strXMLResponse);
        }

        catch (GeneralLawsonSecurityException e) {
            String message = "Error: Could not get RM Data From XML\n";
            if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                String[] eventParms = {_exceptionEventParms};
                LSLogger.log(myLogger,
                             LSLogger.SEVERE,
                             "com.lorrovia.lawsec.server.events.ServerRMDataAccessEvent",
                             getReqTypeStr(),
                             eventParms,
                             null,
                             e);
            }

            setStatusMsg(message);
            setStatus(1);
            retVal = 3; // bail out !
            writeReply();
        }
        return retVal;

    }

    /**
   * Returns the attribute names of the requested resource type as rows,
   * leaving out the timestamp and creator/modifier attributes.
   */
    private String processReadObjectAndDepDef(RMObjectAccess transaction,IRMContext rmCtx) {

        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");

        String strXML = "";

        List attributes = null;
        String rootElName = null;
        String[] dMess = null;
        String dResp = null;
        rootElName = transaction.getObject();
        try {
            // The list comes from the resource manager for the type named by the request's object.
            // The filter below removes entries from this same list, so the removal affects
            // whatever list object that call returned.
            attributes = rmCtx.getRMResourceManager().getAllAttributeNamesForRMResourceType(rootElName);
            dMess = new String[]{"Read successful"};
            dResp = "success";
            StringBuffer xml = new StringBuffer();
                // List.remove(Object) drops the first equal entry and ignores names that are not
                // present. For example, [Name, CreatorsId, Email, ModifyTimeStamp] becomes [Name,
                // Email], which gives two rows and ROWSRETURNED 2.
                String[] filter = {"CreateTimeStamp","CreatorsId","ModifiersId","ModifyTimeStamp"};
                for (int i = 0; i < filter.length; i++) {
                    attributes.remove(filter[i]);
                }
                // The XML is assembled by hand with RMServletUtil helpers; the declaration names
                // ISO-8859-1, and every attribute name is placed in CDATA below.
                xml
                    .append(RMServletUtil.newline("<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>"));

                xml
                    .append(RMServletUtil.newline("<TRANSACTION "+RMServletUtil.attribute("response",
                                                            "success" )+ ">"));

                // ROWDEF declares a single column, ID, as a 50-character single-valued String, so
                // each attribute name is sent as that column's value.
                xml
                    .append(RMServletUtil.newtag("ROWDEF", false));
                xml.append(RMServletUtil.newline("<ELEMENT"
                                                 + RMServletUtil.attribute("name","ID" )
                                                 + RMServletUtil.attribute(
                                                        "dspname", "ID")
                                                 +
                                                 RMServletUtil.attribute(
                                                        "type", "String")
                                                 +
                                                 RMServletUtil.attribute(
                                                     "size", "50")
                                                 + RMServletUtil.attribute(
                                                     "multivalued", "FALSE")
                                                 + "/>"));

                xml.append(RMServletUtil.newtag("ROWDEF", true));
                // The ROWS count attribute is written as a fixed 0; the actual number of rows
                // appears in ROWSRETURNED after the loop.
                xml
                    .append(RMServletUtil.newline("<ROWS "+RMServletUtil.attribute(
                                                             "count", Integer.toString(0) )+ ">"));
                // Each remaining attribute name becomes one ROW/ID/VALUE group in list order. An
                // empty list produces an empty ROWS element and ROWSRETURNED 0.
                for (int i = 0; i < attributes.size(); i++) {
                    xml
                        .append(RMServletUtil.newtag("ROW", false));
                    xml
                        .append(RMServletUtil.newtag("ID", false));
                    xml
                        .append(RMServletUtil.newtag("VALUE", false));
                    xml
                        .append(RMServletUtil.newcdata((String) attributes.get(i)));
                    xml
                        .append(RMServletUtil.newtag("VALUE", true));
                    xml
                        .append(RMServletUtil.newtag("ID", true));
                    xml
                        .append(RMServletUtil.newtag("ROW", true));
                }
                xml
                    .append(RMServletUtil.newtag("ROWS", true));

                xml
                    .append(RMServletUtil.newtag("ROWSRETURNED", false));
                xml
                    .append(RMServletUtil.newtag("VALUE", false));
                xml
                    .append(RMServletUtil.newcdata(Integer.toString(attributes.size())));
                xml
                    .append(RMServletUtil.newtag("VALUE", true));
                xml
                    .append(RMServletUtil.newtag("ROWSRETURNED", true));

                xml
                    .append("</TRANSACTION>");

                strXML = xml.toString();


        }
        catch (Exception e) {
            if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                String[] eventParms = {_exceptionEventParms};
                LSLogger.log(myLogger,
                             LSLogger.SEVERE,
                             "com.lorrovia.lawsec.server.events.ServerRMDataAccessEvent",
                             getReqTypeStr(),
                             eventParms,
                             null,
                             e);
            }


            // Any failure, including an unknown type name or a null list, discards the partial
            // buffer and replies "fail" with the object name and the exception's message.
            dMess = new String[]{"Unable to read object(" + rootElName +
                        "). Original exception: " + e.getLocalizedMessage()};
            dResp = "fail";
            strXML = RMServletUtil.formulateRespMsg(transaction.
                getDOMDocument(),
                transaction.getDOMDocument().getDocumentElement(),
                null,
                dMess,
                dResp);
        }
        return strXML;
    }

    /**
     * Returns the object definition of the requested type as XML.
     */
      private String processReadObjectDef(RMObjectAccess transaction,IRMContext rmCtx) {

          Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");

          String strXML = "";

          IRMObjectDef rmObj = null;
          String rootElName = null;
          String[] dMess = null;
          String dResp = null;
          rootElName = transaction.getObject();

          try {
              // The definition is read from the metadata manager by the request's object name.
              // RmOutputFormater renders it starting at indent 0, and formulateOutputXml wraps it
              // with the success message.
              rmObj = rmCtx.getRMMetaDataManager().getRMObjectDef(rootElName);
              dMess = new String[]{"Read successful"};
              dResp = "success";
              strXML = RMServletUtil.formulateOutputXml(RmOutputFormater.toXml(rmObj,new StringBuffer(),0),dMess,dResp);

          }

          catch (Exception e) {
              if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                  String[] eventParms = {_exceptionEventParms};
                  LSLogger.log(myLogger,
                               LSLogger.SEVERE,
                               "com.lorrovia.lawsec.server.events.ServerRMDataAccessEvent",
                               getReqTypeStr(),
                               eventParms,
                               null,
                               e);
              }


              // An unknown object name or a rendering error becomes a "fail" reply built from the
              // request DOM, naming the object that could not be read.
              dMess = new String[]{"Unable to read object(" + rootElName +
                          "). Original exception: " + e.getLocalizedMessage()};
              dResp = "fail";
              strXML = RMServletUtil.formulateRespMsg(transaction.
                  getDOMDocument(),
                  transaction.getDOMDocument().getDocumentElement(),
                  null,
                  dMess,
                  dResp);
          }
          return strXML;
      }

    /**
   * Handles read, add, change and delete requests for resources.
   */
    private String processRMResource(RMObjectAccess transaction,IRMResourceManager resMgr)
        throws Exception {

        // The event letter is mapped to a security function code per branch: read uses "I", add
        // "A", change "M" and delete "D". Every check runs as getSecuredId() against _RMruntime.
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");

        String strXML = "";


        String[] dMess = null;
        String dResp = null;

        String strEvent = transaction.getEvent();
        String strObject = transaction.getObject();
        String strKey = transaction.getKey();
        if (strEvent.equalsIgnoreCase("R")){ //inquire
            boolean blnDefinition = transaction.getDefinition();

            boolean isObjSecured = false;
            String evt = "I";
            String secobjtyp = "Resource";
            try{
                // The lookup uses both key and type. A missing object throws, and the catch below
                // turns that into a read failure reply.
                IRMResource resource = resMgr.lookupRMResource(strKey,strObject);
                // The reply is built by RMSecurityUtils from the resource and its own object
                // definition, with the request's definition flag passed along, so what is returned
                // depends on the caller's rights.
                strXML = RMSecurityUtils.getSecuredInquireXml(getSecuredId(),evt,secobjtyp,resource,transaction,resource.getMyObjectDef(),blnDefinition, _RMruntime);


            }
            catch (Exception e) {
                if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                    String[] eventParms = {_exceptionEventParms};
                    LSLogger.log(myLogger,
                                 LSLogger.SEVERE,
                                 "com.lorrovia.lawsec.server.events.ServerRMDataAccessEvent",
                                 getReqTypeStr(),
                                 eventParms,
                                 null,
                                 e);
                }


                dMess = new String[]{"Unable to read object(" + strObject +
                            "). Original exception: " + e.getLocalizedMessage()};
                dResp = "fail";
                strXML = RMServletUtil.formulateRespMsg(transaction.
                    getDOMDocument(),
                    transaction.getDOMDocument().getDocumentElement(),
                    null,
                    dMess,
                    dResp);
            }

        }
        else if (strEvent.equalsIgnoreCase("A")){ // add
            boolean canStore = false;
            boolean isService = false;

            /*
             * Special case for service. Don't allow an add for a Service
             * when one already exists.
             */
            String evt = "A";
            String secobjtyp = "Resource";
            try{
                // A Service with this key blocks the add whatever type is requested. The lookup
                // throws when no such Service exists, which the catch below logs at INFO and
                // treats as permission to continue.
                IRMResource srv = resMgr.lookupRMResource(strKey,"Service");
                isService = srv.getObjectDefNames().contains("Service");
                if (isService) {
                    strXML = RMServletUtil.formulateRespMsg(transaction.
                            getDOMDocument(),
                            transaction.getDOMDocument().getDocumentElement(),
                            null,
                            new String[] {"Service with ID(" + strKey +
                            ") exists, can not add."},
                            "fail");
                }
            }
            catch (Exception ex) {
                //The service ID doesn't exist, so fall through.
                if (LSLogger.isLoggable(myLogger, LSLogger.INFO, null)) {
                    String[] eventParms = {_exceptionEventParms};
                    LSLogger.log(myLogger,
                                 LSLogger.INFO,
                                 "com.lorrovia.lawsec.server.events.ServerRMDataAccessEvent",
                                 getReqTypeStr(),
                                 eventParms,
                                 null,
                                 ex.toString());
                }
            }

            // A successful lookup means the key already exists under the requested type, so the
            // add is refused. Any exception from the lookup, not only "not found", is taken as
            // absence and sets canStore.
            if(!isService){
                try{
                    resMgr.lookupRMResource(strKey,strObject);
                    strXML = RMServletUtil.formulateRespMsg(transaction.getDOMDocument(),
                        transaction.getDOMDocument().getDocumentElement(),
                        null,
                        new String[]{"Object " + strKey +
                        " exists, can not add."},
                        "fail");
                }
                catch (Exception ex) {
                    if (LSLogger.isLoggable(myLogger, LSLogger.INFO, null)) {
                        String[] eventParms = {_exceptionEventParms};
                        LSLogger.log(myLogger,
                                     LSLogger.INFO,
                                     "com.lorrovia.lawsec.server.events.ServerRMDataAccessEvent",
                                     getReqTypeStr(),
                                     eventParms,
                                     null,
                                     ex.toString());
                    }
                    canStore = true;

                }
            }

            if (canStore){
                try{
                    boolean isSecured = false;
                    // The new resource is created empty for the requested type, stamped with the
                    // caller's id, and given every submitted attribute value list before any
                    // security check runs.
                    IRMResource resource = resMgr.createRMResource(strObject);
                    resource.setUser(getSecuredId());

                    // value of the attribute
                    Map lstAttributes = transaction.getAttributes();
                    Iterator it = lstAttributes.keySet().iterator();
                    while(it.hasNext()){
                        String strAttributeName = (String)it.next();
                        List lstAttributeValue = (List)lstAttributes.get(strAttributeName);
                        resource.setAttribute(strAttributeName,lstAttributeValue);
                    }


                    // The security result for function code "A" is computed against the filled-in
                    // resource. The secured wrapper then reports first on the object as a whole
                    // and, below, on each attribute.
                    SecurityResult res = RMSecurityUtils.getSecResultForObjForFunctionCode(resource,evt,getSecuredId(),secobjtyp,null,"RMOBJECT", _RMruntime);
                    IRMDataObject secdObj = RMSecurityUtils.secureObject(resource,res);
                    isSecured = ((RMSecuredDataObject) secdObj).isSecured();

                    // When the object itself is allowed, the submitted attribute names are checked
                    // in map order and the first secured one stops the add and is named in the
                    // reply. For example, with Name allowed and Email secured, the reply names
                    // Email and nothing is stored.
                    if (!isSecured){
                        String strAttributeName = null;
                        it = lstAttributes.keySet().iterator();
                        while(it.hasNext()){
                            strAttributeName = (String)it.next();
                            isSecured = ((RMSecuredDataObject)secdObj).isAttributeSecured(strAttributeName);
                            if (isSecured){
                                break;
                            }
                        }
                        if(isSecured){
                            strXML = RMServletUtil.formulateRespMsg(transaction.getDOMDocument(), // dom document
                                                                    transaction.getDOMDocument().getDocumentElement(), // element
                                                                    null,
                                                                    new String[]{"Unable to add object(" + strKey +
                                                                    "), security violation. Attribute " + strAttributeName.trim()+" is secured."},
                                                                    "fail");

                        return strXML;
                        }

                        try {
                            // A directory error from the store is reported as a storage failure.
                            // Any other exception falls to the outer catch, whose message speaks
                            // of the initial creation failing.
                            resMgr.addResource(resource);
                            strXML = RMServletUtil.formulateRespMsg(transaction.getDOMDocument(), // dom document
                                                                    transaction.getDOMDocument().getDocumentElement(), // element
                                                                    null,
                                                                    new String[] {"Add successful"},
                                                                    "success");
                            return strXML;
                        }
                        catch (RMDirectoryException rde) {
                            strXML = RMServletUtil.formulateRespMsg(transaction.
                                getDOMDocument(),
                                transaction.getDOMDocument().getDocumentElement(),
                                null,
                                new String[] {
                                "Unable to store (" + strKey +
                                ") object, creation failed.  Original Exception: " +
                                rde.getLocalizedMessage()},
                                "fail");
                            return strXML;
                        }
                    }

                    // Reached only when the object as a whole is secured for "A"; the two branches
                    // above return before getting here.
                    strXML = RMServletUtil.formulateRespMsg(transaction.getDOMDocument(),
                                                            transaction.getDOMDocument().getDocumentElement(),
                                                            null,
                                                            new String[]{"Unable to add object(" + strKey +
                                                            "), security violation. Object is secured."},
                                                            "fail");

                }
                catch (Exception ex) {
                    if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                        String[] eventParms = {_exceptionEventParms};
                        LSLogger.log(myLogger,
                                     LSLogger.SEVERE,
                                     "com.lorrovia.lawsec.server.events.ServerRMDataAccessEvent",
                                     getReqTypeStr(),
                                     eventParms,
                                     null,
                                     ex);
                    }
                    strXML = RMServletUtil.formulateRespMsg(transaction.
                        getDOMDocument(),
                        transaction.getDOMDocument().getDocumentElement(),
                        null,
                        new String[] {
                        "Unable to create initial (" + strKey +
                        ") object, creation failed.  Original Exception: " +
                        ex.getLocalizedMessage()},
                        "fail");
                }

            }
        }
        else if (strEvent.equalsIgnoreCase("C")){ // modify/change
            boolean canChange = false;
            IRMResource resource = null;

            String evt = "M";
            String secobjtyp = "Resource";

            try{

                // The metadata definition of the requested type is fetched next to the stored
                // resource's own definition so the two structural classes can be compared.
                IRMContext rmCtx = resMgr.getRMContext();
                IRMObjectDef strObjectDef = rmCtx.getRMMetaDataManager().getRMObjectDef(strObject);

                // The lookup is by key and requested type. When it throws, the outer catch replies
                // that the object does not exist.
                resource = resMgr.lookupRMResource(strKey,strObject);
                IRMObjectDef resObjDef = resource.getMyObjectDef();

                // The change is only allowed when the structural classes of
                // the requested type and the current type are related.

                try {
                 // A change is allowed only between types whose structural classes RMLdapUtil
                 // reports as related. An unrelated pair, or an exception from the check, leaves
                 // canChange false and a fail reply naming both types.
                 if (RMLdapUtil.areStructuralClassesRelated(strObjectDef.getStructuralClass(), resObjDef.getStructuralClass(),null)){
                     canChange = true;
                 }
                 else{
                     canChange = false;
                     dMess = new String[]{"Cannot change object (" +
                                          strKey + ") of type (" +
                               resObjDef.getName()+ ") to a type (" + strObject
                                          + ").  When structural classes for the two resource types are not related,"
                                          + " this type of change operation is not possible."
                                          };
                     dResp = "fail";
                     strXML = RMServletUtil.formulateRespMsg(transaction.getDOMDocument(),
                                                             transaction.getDOMDocument().getDocumentElement(),
                                                             null,
                                                             dMess,
                                                             dResp);
                 }

                }
                catch (Exception e) {
                  if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                    String[] eventParms = {_exceptionEventParms};
                    LSLogger.log(myLogger,
                                 LSLogger.SEVERE,
                                 "com.lorrovia.lawsec.server.events.ServerRMDataAccessEvent",
                                 getReqTypeStr(),
                                 eventParms,
                                 null,
                                 e);
                  }

                  canChange = false;
                  dMess = new String[] {
                      "Cannot change object (" +
                      strKey + ") of type (" +
                      resObjDef.getName() + ") to a type (" + strObject +
                      ").  Original Exception: " +
                      Util.getExceptionDetails(e)};
                  dResp = "fail";
                  strXML = RMServletUtil.formulateRespMsg(transaction.
                      getDOMDocument(),
                      transaction.getDOMDocument().getDocumentElement(),
                      null,
                      dMess,
                      dResp);
                }

            }
            catch (Exception ex) {
                if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                    String[] eventParms = {_exceptionEventParms};
                    LSLogger.log(myLogger,
                                 LSLogger.SEVERE,
                                 "com.lorrovia.lawsec.server.events.ServerRMDataAccessEvent",
                                 getReqTypeStr(),
                                 eventParms,
                                 null,
                                 ex);
                }
                strXML = RMServletUtil.formulateRespMsg(transaction.getDOMDocument(),
                                               transaction.getDOMDocument().getDocumentElement(),
                                               null,
                                               new String[]{"Object " + strKey +
                                               " does not exists, can not Change."},
                                               "fail");

            }

            if (canChange){
                 try{
                    // doChangeWithSecurityChecking applies the submitted changes under function
                    // code "M" and returns the reply XML. A non-null reply then triggers an update
                    // of the RM modified-on time through a minimal persistence context, using the
                    // current date formatted by that context and the context's system user.
                    strXML = RMSecurityUtils.doChangeWithSecurityChecking(strKey,evt,secobjtyp,resource,transaction,getSecuredId(),_RMruntime);
                    if (strXML != null) {
                        PersistenceContext context = PersistenceMgr.instance().getMinimalContext();

                        String modifiedOn=context.formatDate(new java.util.Date());
                        LSFConfiguration cfg = LawsonSecurity.getConfig();
                        cfg.updateRMModifiedOn(context,modifiedOn,context.getSystemUser());
                        // The context is released only after the configuration update has used it.
                        context.release();
                   }
                 }
                 catch (Exception ex) {
                     if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                         String[] eventParms = {_exceptionEventParms};
                         LSLogger.log(myLogger,
                                      LSLogger.SEVERE,
                                    "com.lorrovia.lawsec.server.events.ServerRMDataAccessEvent",
                                      getReqTypeStr(),
                                      eventParms,
                                      null,
                                      ex);
                     }

                     strXML = RMServletUtil.formulateRespMsg(transaction.getDOMDocument(),
                                             transaction.getDOMDocument().getDocumentElement(),
                                             null,
                                             new String[] {
                                             "Unable to change object(" +
                                             strKey +
                                             "), change failed.  Original Exception: " +
                                             ex.getLocalizedMessage()},
                                             "fail");

                 }

            }
        }
        else if (strEvent.equalsIgnoreCase("D")){//DELETE


            boolean isSecured = false;
            IRMResource resource = null;

            String evt = "D";
            String secobjtyp = "Resource";

            try{
                resource = resMgr.lookupRMResource(strKey,strObject);
                // Deletion is refused if any attribute of the stored resource is secured for
                // function code "D" for this caller.
                SecurityResult res = RMSecurityUtils.getSecResultForObjForFunctionCode(resource,evt,getSecuredId(),secobjtyp,null,"RMOBJECT", _RMruntime);
                isSecured = RMSecurityUtils.isAnyAttrInObjectSecuredForFC(resource,res);

                if (isSecured){
                   strXML = RMServletUtil.formulateRespMsg(transaction.getDOMDocument(),
                                                           transaction.getDOMDocument().getDocumentElement(),
                                                           null,
                                                           new String[]{"Unable to delete object(" + strKey +
                                                           "), security violation. "},
                                                           "fail");

                }else{
                    // A resource that still has identities linked to its key is never deleted; the
                    // reply says an identity exists.
                    if(! resourceHasIdentity(strKey) ){
                        // The caller's id is set on the resource before deleteRMResource so the
                        // delete is made under that user.
                        resource.setUser(getSecuredId());
                        resMgr.deleteRMResource(resource);
                        strXML = RMServletUtil.formulateRespMsg(transaction.getDOMDocument(),
                                                               transaction.getDOMDocument().getDocumentElement(),
                                                               null,new String[] {"Delete successful"},
                                                               "success");
                    }
                    else{
                       strXML = RMServletUtil.formulateRespMsg(transaction.getDOMDocument(),
                                                               transaction.getDOMDocument().getDocumentElement(),
                                                               null,
                                                               new String[]{"Identity exists.  Unable to remove object(" + strKey + ")."},
                                                               "fail");

                    }
                }
                // Stamps the RM modified-on time through a minimal persistence context, in the
                // same way as the change branch.
                if (strXML != null) {
                    PersistenceContext context = PersistenceMgr.instance().
                        getMinimalContext();
                    String modifiedOn = context.formatDate(new java.util.
                        Date());
                    LSFConfiguration cfg = LawsonSecurity.getConfig();
                    cfg.updateRMModifiedOn(context, modifiedOn,
                                           context.getSystemUser());
                    context.release();

                }

            }
            catch (Exception ex) {
                if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                    String[] eventParms = {_exceptionEventParms};
                    LSLogger.log(myLogger,
                                 LSLogger.SEVERE,
                                 "com.lorrovia.lawsec.server.events.ServerRMDataAccessEvent",
                                 getReqTypeStr(),
                                 eventParms,
                                 null,
                                 ex);
                }
                // Lookup, security, identity and delete failures all land here and produce one
                // "delete failed" reply carrying the exception's message.
                strXML = RMServletUtil.formulateRespMsg(transaction.getDOMDocument(),
                                        transaction.getDOMDocument().getDocumentElement(),
                                        null,
                                        new String[] {
                                        "Unable to remove object(" +
                                        strKey +
                                        "), delete failed.  Original Exception: " +
                                        ex.getLocalizedMessage()},
                                        "fail");

            }
        }
        return strXML;
    }

    /** Can't delete Resources that current have identities
      *   associated with them.
      */
      private boolean resourceHasIdentity(String strID)
          throws Exception {
        // LawsonAuthentication is initialized before the cross-reference instance is requested,
        // and the call must come in that order. The result is cast to HashSet. A null or empty set
        // gives false, and so does an LSFSecurityAuthenException, which lets the delete go ahead.
        // For example, a set holding two identities gives true and blocks the delete. Other
        // exceptions propagate to the caller's catch block.
        boolean blnHasIdentity = false;
        LawsonSecurityXRef xref = null;
        LawsonAuthentication.initialize();

        xref = LawsonAuthentication.getXRefInstance();

        HashSet identities = new HashSet();
        try {
          identities = (HashSet) xref.getIdentitiesForResource(strID);
          if (identities == null || identities.size() == 0){
            blnHasIdentity = false;
          }
          else{
            blnHasIdentity = true;
          }
        }
        catch (LSFSecurityAuthenException e) {
          blnHasIdentity = false;
        }
        return blnHasIdentity;
      }


  /**
   * Handles structure requests with the same event letters as resources. Structures are looked up
   * by key alone, with no type, and security uses object type "Structure". Unlike resources, add
   * has no Service check and change has no structural-class comparison or modified-on stamp.
   * Delete still refuses keys that have identities.
   */
  private String processRMStructure(RMObjectAccess transaction,IRMStructureManager resMgr)
        throws Exception {

        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");

        String strXML = "";


        String[] dMess = null;
        String dResp = null;

        String strEvent = transaction.getEvent();


        String strObject = transaction.getObject();
        String strKey = transaction.getKey();
        if (strEvent.equalsIgnoreCase("R")){
            boolean blnDefinition = transaction.getDefinition();

            boolean isObjSecured = false;
            String evt = "I";
            String secobjtyp = "Structure";
            IRMStructure structure = null;

            try{


                // lookupRMStructure throws for an unknown key, which yields the read failure
                // reply. The structure's own object definition is passed to the secured inquiry.
                structure = resMgr.lookupRMStructure(strKey);
                IRMObjectDef objDefinition = structure.lookupObjectDef();
                strXML = RMSecurityUtils.getSecuredInquireXml(getSecuredId(),evt,secobjtyp,structure,transaction,objDefinition,blnDefinition,_RMruntime);


            }
            catch (Exception e) {
                if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                    String[] eventParms = {_exceptionEventParms};
                    LSLogger.log(myLogger,
                                 LSLogger.SEVERE,
                                 "com.lorrovia.lawsec.server.events.ServerRMDataAccessEvent",
                                 getReqTypeStr(),
                                 eventParms,
                                 null,
                                 e);
                }


                dMess = new String[]{"Unable to read object(" + strObject +
                            "). Original exception: " + e.getLocalizedMessage()};
                dResp = "fail";
                strXML = RMServletUtil.formulateRespMsg(transaction.
                    getDOMDocument(),
                    transaction.getDOMDocument().getDocumentElement(),
                    null,
                    dMess,
                    dResp);
            }

        }
        else if (strEvent.equalsIgnoreCase("A")){
            boolean canStore = false;

            String evt = "A";
            String secobjtyp = "Structure";
            boolean isSecured = false;

            IRMStructure structure = null;
            try{
                // A successful lookup means the key is taken, so the add is refused; any exception
                // counts as the structure being absent.
                structure = resMgr.lookupRMStructure(strKey);
                strXML = RMServletUtil.formulateRespMsg(transaction.getDOMDocument(),
                                               transaction.getDOMDocument().getDocumentElement(),
                                               null,
                                               new String[]{"Object " + strKey +
                                               " exists, can not add."},
                                               "fail");


            }
            catch (Exception ex) {
                canStore = true;

            }

            if (canStore){
                try{
                    // The structure is created empty and filled with every submitted attribute
                    // before the "A" security check runs on it.
                    structure = resMgr.createRMStructure();

                    // value of the attribute
                    Map lstAttributes = transaction.getAttributes();
                    Iterator it = lstAttributes.keySet().iterator();
                    while(it.hasNext()){
                        String strAttributeName = (String)it.next();
                        List lstAttributeValue = (List)lstAttributes.get(strAttributeName);
                        structure.setAttribute(strAttributeName,lstAttributeValue);
                    }

                    SecurityResult res = RMSecurityUtils.getSecResultForObjForFunctionCode(structure,evt,getSecuredId(),secobjtyp,null,"RMOBJECT",_RMruntime);
                    // If any attribute is secured for this caller and function code, nothing is
                    // stored and a security-violation reply is returned.
                    isSecured = RMSecurityUtils.isAnyAttrInObjectSecuredForFC(structure,res);

                    if (isSecured){
                       strXML = RMServletUtil.formulateRespMsg(transaction.getDOMDocument(),
                                                               transaction.getDOMDocument().getDocumentElement(),
                                                               null,
                                                               new String[]{"Unable to add object(" + strKey +
                                                               "), security violation. "},
                                                               "fail");

                    }else{

                        try{
                            // addStructure returns a structure that replaces the local reference;
                            // only the success message is sent back, not the stored object.
                            structure = resMgr.addStructure(structure);
                            strXML = RMServletUtil.formulateRespMsg(transaction.getDOMDocument(), // dom document
                                                                    transaction.getDOMDocument().getDocumentElement(), // element
                                                                    null,
                                                                    new String[] {"Add successful"},
                                                                    "success");
                        }
                        catch (Exception ex) {
                            if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                                String[] eventParms = {_exceptionEventParms};
                                LSLogger.log(myLogger,
                                             LSLogger.SEVERE,
                                             "com.lorrovia.lawsec.server.events.ServerRMDataAccessEvent",
                                             getReqTypeStr(),
                                             eventParms,
                                             null,
                                             ex);
                            }

                            strXML = RMServletUtil.formulateRespMsg(transaction.getDOMDocument(),
                                                               transaction.getDOMDocument().getDocumentElement(),
                                                               null,
                                                               new String[] {
                                                               "Unable to store (" +
                                                               strKey +
                                                               ") object, creation failed.  Original Exception: " +
                                                               ex.getLocalizedMessage()},
                                                               "fail");

                        }
                    }
                }
                catch (Exception ex) {
                    if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                        String[] eventParms = {_exceptionEventParms};
                        LSLogger.log(myLogger,
                                     LSLogger.SEVERE,
                                     "com.lorrovia.lawsec.server.events.ServerRMDataAccessEvent",
                                     getReqTypeStr(),
                                     eventParms,
                                     null,
                                     ex);
                    }

                    strXML = RMServletUtil.formulateRespMsg(transaction.getDOMDocument(),
                                               transaction.getDOMDocument().getDocumentElement(),
                                               null,
                                               new String[] {
                                               "Unable to create initial (" +
                                               strKey +
                                               ") object, creation failed.  Original Exception: " +
                                               ex.getLocalizedMessage()},
                                               "fail");

                }

            }
        }
        else if (strEvent.equalsIgnoreCase("C")){
            boolean canChange = false;
            IRMStructure structure = null;

            String evt = "M";
            String secobjtyp = "Structure";

            try{
                // Existence is the only precondition for a structure change; the security checks
                // happen inside doChangeWithSecurityChecking.
                structure = resMgr.lookupRMStructure(strKey);
                canChange = true;


            }
            catch (Exception ex) {
                strXML = RMServletUtil.formulateRespMsg(transaction.getDOMDocument(),
                                               transaction.getDOMDocument().getDocumentElement(),
                                               null,
                                               new String[]{"Object " + strKey +
                                               " does not exists, can not Change."},
                                               "fail");

            }

            if (canChange){
                try{

                    strXML = RMSecurityUtils.doChangeWithSecurityChecking(strKey, evt, secobjtyp, structure,
                        transaction, getSecuredId(), _RMruntime);
                }
                 catch (Exception ex) {
                      if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                        String[] eventParms = {_exceptionEventParms};
                        LSLogger.log(myLogger,
                             LSLogger.SEVERE,
                             "com.lorrovia.lawsec.server.events.ServerRMDataAccessEvent",
                             getReqTypeStr(),
                             eventParms,
                             null,
                             ex);
                    }


                    strXML = RMServletUtil.formulateRespMsg(transaction.getDOMDocument(),
                                               transaction.getDOMDocument().getDocumentElement(),
                                               null,
                                               new String[] {
                                               "Unable to change object(" +
                                               strKey +
                                               "), change failed.  Original Exception: " +
                                               ex.getLocalizedMessage()},
                                               "fail");

                }

            }
        }
        else if (strEvent.equalsIgnoreCase("D")){//DELETE


            IRMStructure structure = null;

            String evt = "D";
            String secobjtyp = "Structure";

            boolean isSecured = false;
            try{
                structure = resMgr.lookupRMStructure(strKey);
                SecurityResult res = RMSecurityUtils.getSecResultForObjForFunctionCode(structure,evt,getSecuredId(),secobjtyp,null,"RMOBJECT",_RMruntime);
                isSecured = RMSecurityUtils.isAnyAttrInObjectSecuredForFC(structure,res);
                if (isSecured){
                       strXML = RMServletUtil.formulateRespMsg(transaction.getDOMDocument(),
                                                               transaction.getDOMDocument().getDocumentElement(),
                                                               null,
                                                               new String[]{"Unable to delete object(" + strKey +
                                                               "), security violation. "},
                                                               "fail");

                }
                else{
                    /**
                     * Can't delete structures when identities exist that
                     * belong to this structure.
                     */
                    if(! resourceHasIdentity(strKey) ){
                        // The caller's id is set on the structure before deleteRMStructure so the
                        // removal is made under that user.
                        structure.setUser(getSecuredId());
                        resMgr.deleteRMStructure(structure);
                        strXML = RMServletUtil.formulateRespMsg(transaction.getDOMDocument(),
                                       transaction.getDOMDocument().getDocumentElement(),
                                       null,
                                       new String[] {"Delete successful"},
                                       "success");

                    }
                    else{
                        strXML = RMServletUtil.formulateRespMsg(transaction.getDOMDocument(),
                                       transaction.getDOMDocument().getDocumentElement(),
                                       null,
                                       new String[]{"Identity exists.  Unable to remove object(" + strKey + ")."},
                                       "fail");
                    }
                }

            }
            catch (Exception ex) {
                if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                            String[] eventParms = {_exceptionEventParms};
                            LSLogger.log(myLogger,
                                         LSLogger.SEVERE,
                                         "com.lorrovia.lawsec.server.events.ServerRMDataAccessEvent",
                                         getReqTypeStr(),
                                         eventParms,
                                         null,
                                         ex);
                }
                strXML = RMServletUtil.formulateRespMsg(transaction.getDOMDocument(),
                               transaction.getDOMDocument().getDocumentElement(),
                               null,
                               new String[] {
                               "Unable to remove object(" +
                               strKey +
                               "), delete failed.  Original Exception: " +
                               ex.getLocalizedMessage()},
                               "fail");

            }
        }
        return strXML;
    }

     /**
      * Handles nodes inside a structure. Read, change, delete and move keys have the form
      * "structure|node" and are split at the first "|". Add takes only the structure key and an
      * optional ID attribute. Rights are checked on the parent structure: read needs "I" and every
      * write needs "M". The event letter "P" moves a node to a new parent.
      */
     private String processRMStructureNode(RMObjectAccess transaction,IRMStructureManager resMgr)
        throws Exception {

        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");

        String strXML = "";


        String[] dMess = null;
        String dResp = null;

        String strEvent = transaction.getEvent();


        String strObject = transaction.getObject();
        String strKey = transaction.getKey();
        String strStructureKey = "" ;
        String strStructureNodeKey = "";

        if (strEvent.equalsIgnoreCase("R")){
            boolean blnDefinition = transaction.getDefinition();
            // For example, "ORG|N1" gives structure "ORG" and node "N1". A key without "|" makes
            // substring(0, -1) throw before the try, so the exception reaches processRMDataEvent's
            // catch block.
            strStructureKey = transaction.getKey().substring(0, strKey.indexOf("|"));
            strStructureNodeKey = transaction.getKey().substring(strKey.indexOf("|")+1);

            boolean structAllowRead = false;
            String evt = "I";

            try{


                IRMStructure structure = resMgr.lookupRMStructure(strStructureKey);
                // Whether the node may be read depends only on the caller's inquire right on the
                // whole structure.
                structAllowRead = RMSecurityUtils.doesObjAllowAction(getSecuredId(),evt,"Structure",structure, _RMruntime);
                IRMStructureNode snode = structure.getNode(strStructureNodeKey);
                RMObjectDef objDefinition = (RMObjectDef)snode.lookupObjectDef();


                dMess = new String[]{"Read successful"};
                dResp = "success";

                // A definition request with read rights returns node and definition together, a
                // plain request returns only the node XML, and without read rights the reply is a
                // "Security Violation" failure.
                if (blnDefinition && structAllowRead){
                    strXML = RMServletUtil.formulateDataRespMsg(RmOutputFormater.toXml(snode,new StringBuffer(),0),RmOutputFormater.toXml(objDefinition,new StringBuffer(),0),dMess,dResp);
                }
                else if (structAllowRead){
                    strXML = RMServletUtil.formulateOutputXml(RmOutputFormater.toXml(snode,new StringBuffer(),0),dMess,dResp);
                }
                else{
                    strXML = RMServletUtil.formulateRespMsg(transaction.getDOMDocument(),
                                               transaction.getDOMDocument().getDocumentElement(),
                                               null,
                                               new String[]{"Security Violation"},
                                               "fail");

                }


            }
            catch (Exception e) {
                if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                    String[] eventParms = {_exceptionEventParms};
                    LSLogger.log(myLogger,
                                 LSLogger.SEVERE,
                                 "com.lorrovia.lawsec.server.events.ServerRMDataAccessEvent",
                                 getReqTypeStr(),
                                 eventParms,
                                 null,
                                 e);
                }


                dMess = new String[]{"Unable to read object(" + strObject +
                            "). Original exception: " + e.getLocalizedMessage()};
                dResp = "fail";
                strXML = RMServletUtil.formulateRespMsg(transaction.
                    getDOMDocument(),
                    transaction.getDOMDocument().getDocumentElement(),
                    null,
                    dMess,
                    dResp);
            }

        }
        else if (strEvent.equalsIgnoreCase("A")){
            boolean canStore = false;
            boolean blnNodeIDExist = false;

            /*
             * The structureID is specified in the key.  If the structure
             * node ID is an attribute then we are expecting the user is also
             * providing and ID.  If the ID is not an attribute then we
             * are expecting RM to generate the ID.
             */
            IRMStructure structure = null;
            boolean structAllowChange = false;
            String evt = "M";
            Map idAttributes = transaction.getAttributes();
            // A non-empty ID attribute means the caller picks the node id, and only its first
            // value is used. Without it, createNode() later lets RM generate the id.
            List idValue = (List)idAttributes.get("ID");
            if (idValue != null && !idValue.isEmpty()) {
              blnNodeIDExist = true;
              strStructureKey = transaction.getKey();
              strStructureNodeKey = (String) idValue.get(0);
            }
            else {
              blnNodeIDExist = false;
              strStructureKey = transaction.getKey();
            }

            try{
                structure = resMgr.lookupRMStructure(strStructureKey);
                // Adding a node counts as modifying the structure, so the check uses function code
                // "M".
                structAllowChange = RMSecurityUtils.doesObjAllowAction(getSecuredId(),evt,"Structure",structure, _RMruntime);

                /**
                 * When an ID is specified in the transaction, make sure
                 * no node with that ID exists yet.  If the ID is not
                 * specified then RM will generate it.
                 */

                if (blnNodeIDExist && structAllowChange) {
                  // With a caller-chosen id, an existing node blocks the add. Either a null result
                  // or an exception from getNode is taken as free.
                  try {
                    IRMStructureNode snode = structure.getNode(strStructureNodeKey);
                    if (snode != null) {
                      strXML = RMServletUtil.formulateRespMsg(
                          transaction.getDOMDocument(),
                          transaction.getDOMDocument().getDocumentElement(),
                          null,
                          new String[] {
                          "Structure Node (" + strStructureNodeKey +
                          ") exists, can not add."},
                          "fail");
                        canStore = false;
                    }
                    else {
                      canStore = true;
                    }
                  }
                  catch (Exception ex) {
                    canStore = true;
                  }
                }
                else {
                  // With no explicit id, or without modify rights, nothing is checked here; the
                  // add below still requires structAllowChange.
                  canStore = true;
                }

            }
            catch (Exception ex) {
                if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                    String[] eventParms = {_exceptionEventParms};
                    LSLogger.log(myLogger,
                                 LSLogger.SEVERE,
                                 "com.lorrovia.lawsec.server.events.ServerRMDataAccessEvent",
                                 getReqTypeStr(),
                                 eventParms,
                                 null,
                                 ex);
                }
                strXML = RMServletUtil.formulateRespMsg(transaction.getDOMDocument(),
                                               transaction.getDOMDocument().getDocumentElement(),
                                               null,
                                               new String[]{"Structure " + strStructureKey +
                                               " does not exist, can not add."},
                                               "fail");


            }

            // Both flags are required. With an existing id and modify rights, neither branch runs,
            // and the "exists" reply set above is returned.
            if (canStore && structAllowChange){
                try{
                    IRMStructureNode snode = null;

                    // The chosen id is passed to createNode; otherwise createNode() is used. In
                    // both cases the caller's id is set on the node before its attributes are
                    // filled in.
                    if (blnNodeIDExist) {
                      snode = structure.createNode(strStructureNodeKey);
                    }
                    else {
                      snode = structure.createNode();
                    }
                    snode.setUser(getSecuredId());

                    boolean blnHasParentNode = false;
                    String strParentNodeId = "";
                    // value of the attribute
                    Map lstAttributes = transaction.getAttributes();
                    Iterator it = lstAttributes.keySet().iterator();
                    while(it.hasNext()){
                        String strAttributeName = (String)it.next();
                        List lstAttributeValue = (List)lstAttributes.get(strAttributeName);
                        // The PARENTNODE name is compared without regard to case. Its first value
                        // is remembered for linking after the node is stored, and it is still
                        // copied onto the node like any other attribute.
                        if (strAttributeName.equalsIgnoreCase("PARENTNODE")){
                            blnHasParentNode = true;
                            strParentNodeId = (String)lstAttributeValue.get(0);
                        }
                        snode.setAttribute(strAttributeName,lstAttributeValue);
                    }
                    // A new node always starts with HasChildren set to FALSE, overwriting any
                    // HasChildren value the request sent.
                    List lstHasChildren = new ArrayList();
                    lstHasChildren.add("FALSE");
                    snode.setAttribute("HasChildren",lstHasChildren);


                    try{
                        //Check if the parent we're adding to currently has multiple parents
                        if(blnHasParentNode){
                           // A parent that already has more than one parent cannot take a new
                           // child. Throwing RMDirectoryException here sends the request to the
                           // "Unable to add" reply below.
                           IRMStructureNode parentNode = structure.getNode(strParentNodeId);
                           if(parentNode.hasMultipleParents()){
                              throw(new RMDirectoryException("com.lorrovia.lawrm.resources.rm","MSG_CANNOT_ADD_PARENT_NODE_HAS_MULTIPLE_PARENTS", new String[] {}));
                           }
                        }
                        // The node is stored first, and addParent is then called on the node that
                        // addObject returned. On success the reply is that node rendered as XML.
                        snode = structure.addObject(snode);
                        //Add the parent information.
                        if(blnHasParentNode){
                            snode.addParent(strParentNodeId);
                        }
                        strXML = RMServletUtil.formulateOutputXml(RmOutputFormater.toXml(snode,new StringBuffer(),0),new String[] {"Add successful"},"success");
                    }
                    catch (RMDirectoryException excp){
                        strXML = RMServletUtil.formulateRespMsg(transaction.getDOMDocument(),
                                                                transaction.getDOMDocument().getDocumentElement(),
                                                                null,
                                                                new String[]{"Unable to add.  Original Exception: " + excp.getLocalizedMessage()},
                                                                "fail");
                    }
                    catch (Exception ex){
                        strXML = RMServletUtil.formulateRespMsg(transaction.getDOMDocument(),
                                                                transaction.getDOMDocument().getDocumentElement(),
                                                                null,
                                                                new String[] {
                                                                "Unable to store (" +
                                                                strKey +
                                                                ") object, creation failed.  Original Exception: " +
                                                                ex.getLocalizedMessage()},
                                                                "fail");
                    }

                }
                catch (Exception ex) {
                    if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                        String[] eventParms = {_exceptionEventParms};
                        LSLogger.log(myLogger,
                                     LSLogger.SEVERE,
                                     "com.lorrovia.lawsec.server.events.ServerRMDataAccessEvent",
                                     getReqTypeStr(),
                                     eventParms,
                                     null,
                                     ex);
                    }

                    strXML = RMServletUtil.formulateRespMsg(transaction.getDOMDocument(),
                                               transaction.getDOMDocument().getDocumentElement(),
                                               null,
                                               new String[] {
                                               "Unable to create initial (" +
                                               strKey +
                                               ") object, creation failed.  Original Exception: " +
                                               ex.getLocalizedMessage()},
                                               "fail");

                }

            }
            else if (!structAllowChange) {
              // Reached whenever structAllowChange is false; the reply names the caller and the
              // structure key.
              strXML = RMServletUtil.formulateRespMsg(
                  transaction.getDOMDocument(),
                  transaction.getDOMDocument().getDocumentElement(),
                  null,
                  new String[]{"Security Violation: user(" +  getSecuredId() + ") does not have permission to change structure(" + strStructureKey + ")."},
                  "fail");
            }
        }
        else if (strEvent.equalsIgnoreCase("C")){//Update structure node
            boolean canChange = false;
            // The key is split as in the read branch: the text before the first "|" is the
            // structure and the text after it is the node.
            strStructureKey = transaction.getKey().substring(0, strKey.indexOf("|"));
            strStructureNodeKey = transaction.getKey().substring(strKey.indexOf("|")+1);

            IRMStructure structure = null;
            IRMStructureNode snode = null;
            boolean structAllowChange = false;
            String evt = "M";


            try{
                structure = resMgr.lookupRMStructure(strStructureKey);

                // The modify right on the structure is recorded here but checked only together
                // with canChange below.
                structAllowChange = RMSecurityUtils.doesObjAllowAction(getSecuredId(),evt,"Structure",structure, _RMruntime);
                snode = structure.getNode(strStructureNodeKey);
                snode.setUser(getSecuredId());
                if (snode == null){
                    strXML = RMServletUtil.formulateRespMsg(transaction.getDOMDocument(),
                                               transaction.getDOMDocument().getDocumentElement(),
                                               null,
                                               new String[]{"Structure Node (" + strStructureNodeKey
                                               + ") exists, can not add."},
                                               "fail");
                }else{
                    canChange = true;
                }



            }
            catch (Exception ex) {
                if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                    String[] eventParms = {_exceptionEventParms};
                    LSLogger.log(myLogger,
                                 LSLogger.SEVERE,
                                 "com.lorrovia.lawsec.server.events.ServerRMDataAccessEvent",
                                 getReqTypeStr(),
                                 eventParms,
                                 null,
                                 ex);
                }
                strXML = RMServletUtil.formulateRespMsg(transaction.getDOMDocument(),
                                               transaction.getDOMDocument().getDocumentElement(),
                                               null,
                                               new String[]{"Object " + strKey +
                                               " does not exists, can not Change."},
                                               "fail");

            }

            if (canChange && structAllowChange){


                 String strObjectId = "";
                 String strObjectType = "";
                 String strNewParentId = "";
                 String strHasChildren = "FALSE";

                // value of the attribute
                Map lstAttributes = transaction.getAttributes();
                // Attribute names are compared in upper case, and each match takes the first value
                // of its list, which must be an ArrayList for the cast to succeed. Only the new
                // parent id is used further on.
                Iterator it = lstAttributes.keySet().iterator();
                while(it.hasNext()){
                    String strAttributeName = (String)it.next();
                    if (strAttributeName.toUpperCase().equals("OBJECTID")){
                        ArrayList lstAttributeValue = (ArrayList)lstAttributes.get(strAttributeName);
                        strObjectId = (String)lstAttributeValue.get(0);
                    }
                    else if (strAttributeName.toUpperCase().equals("OBJECTTYPE")){
                        ArrayList lstAttributeValue = (ArrayList)lstAttributes.get(strAttributeName);
                        strObjectType = (String)lstAttributeValue.get(0);
                    }
                    else if (strAttributeName.toUpperCase().equals("PARENTNODE")){
                        ArrayList lstAttributeValue = (ArrayList)lstAttributes.get(strAttributeName);
                        strNewParentId = (String)lstAttributeValue.get(0);
                    }
                }

                // The node's current LINEAGE values are copied into a new LINEAGE element of the
                // request document, one VALUE element with a CDATA section per value.
                Document doc = transaction.getDOMDocument();
                Node lineageNode = transaction.getDOMDocument().createElement("Lineage".toUpperCase());
                List lineageList = snode.getAttribute("Lineage".toUpperCase());
                Iterator it2 = lineageList.iterator();
                while(it2.hasNext()){
                    String linData = (String)it2.next();
                    Node cdataNode = doc.createCDATASection(linData);
                    Node valNode = doc.createElement("VALUE");
                    lineageNode.appendChild(valNode);
                    valNode.appendChild(cdataNode);
                }
                // The element is added only when lineage exists. It is appended to the first
                // element whose tag is the root's object attribute in upper case; for example,
                // object "lwsnRMStructureNode" gives tag LWSNRMSTRUCTURENODE. If no such element
                // exists, item(0) is null and the call throws to the caller's catch block.
                if (lineageList.size()>0){
                    String strObjectName = doc.getDocumentElement().getAttribute("object");
                    NodeList lstObject = doc.getElementsByTagName(strObjectName.toUpperCase());
                    lstObject.item(0).appendChild(lineageNode);
                }

                // A non-empty PARENTNODE means a re-parenting change. An empty value skips the
                // isSubNode test and goes straight to the update in the else branch.
                if (strNewParentId.length()>0){
                    IRMStructureNode snodeNewParent = structure.getNode(strNewParentId);
                    if (snode.hasChildren()){
                        strHasChildren = "TRUE";
                    }
                    else{
                        strHasChildren = "FALSE";
                    }
                    // When snode.isSubNode reports a relation to the proposed parent, the change
                    // is refused with the "superior" message and the node is left untouched.
                    if(snode.isSubNode(snodeNewParent)){
                      strXML = RMServletUtil.formulateRespMsg(transaction.getDOMDocument(),
                                                 transaction.getDOMDocument().getDocumentElement(),
                                                 null,
                                                 new String[] {
                                                 "Structure node is superior, unable to change object(" + strKey + "), change failed."},
                                                 "fail");

                    }
                    else{
                        try{

                             // Attributes from the request's object node are applied first and the
                             // lineage is recomputed afterwards, so the lineage reflects any new
                             // parent. The reply is the updated node as XML.
                             snode.updateFromNode(transaction.getObjectNode().getDocumentElement());
                             snode.updateLineage();

                             strXML = RMServletUtil.formulateOutputXml(RmOutputFormater.toXml(snode,new StringBuffer(),0),new String[] {"Change successful"},"success");
                          }
                         catch (Exception ex){
                             if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                                             String[] eventParms = {_exceptionEventParms};
                                             LSLogger.log(myLogger,
                                                          LSLogger.SEVERE,
                                                          "com.lorrovia.lawsec.server.events.ServerRMDataAccessEvent",
                                                          getReqTypeStr(),
                                                          eventParms,
                                                          null,
                                                          ex);
                             }

                            strXML = RMServletUtil.formulateRespMsg(transaction.getDOMDocument(),
                                               transaction.getDOMDocument().getDocumentElement(),
                                               null,
                                               new String[] {
                                               "Unable to change object(" +
                                               strKey +
                                               "), change failed.  Original Exception: " +
                                               ex.getLocalizedMessage()},
                                               "fail");

                        }

                    }
                 }else{

                    try{
                         snode.updateFromNode(transaction.getObjectNode().getDocumentElement());
                         snode.updateLineage();

                         strXML = RMServletUtil.formulateOutputXml(RmOutputFormater.toXml(snode,new StringBuffer(),0),new String[] {"Change successful"},"success");
                      }
                     catch (Exception ex){
                         if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                                         String[] eventParms = {_exceptionEventParms};
                                         LSLogger.log(myLogger,
                                                      LSLogger.SEVERE,
                                                      "com.lorrovia.lawsec.server.events.ServerRMDataAccessEvent",
                                                      getReqTypeStr(),
                                                      eventParms,
                                                      null,
                                                      ex);
                         }

                        strXML = RMServletUtil.formulateRespMsg(transaction.getDOMDocument(),
                                           transaction.getDOMDocument().getDocumentElement(),
                                           null,
                                           new String[] {
                                           "Unable to change object(" +
                                           strKey +
                                           "), change failed.  Original Exception: " +
                                           ex.getLocalizedMessage()},
                                           "fail");

                    }
                 }

            }else{
               strXML = RMServletUtil.formulateRespMsg(
                   transaction.getDOMDocument(),
                   transaction.getDOMDocument().getDocumentElement(),
                   null,
                   new String[] {"Security Violation: user(" +
                   getSecuredId() +
                   ") does not have permission to change structure(" +
                   strStructureKey + ")."},
                   "fail");
            }
        }
        else if (strEvent.equalsIgnoreCase("D")){//DELETE


            // The request also supplies a parent id, which deleteNode receives together with the
            // node key.
            strStructureKey = transaction.getKey().substring(0, strKey.indexOf("|"));
            strStructureNodeKey = transaction.getKey().substring(strKey.indexOf("|")+1);

            IRMStructure structure = null;
            boolean structAllowChange = false;
            String evt = "M";
            String strParentNodeId = transaction.getParentNode();

            try{

                structure = resMgr.lookupRMStructure(strStructureKey);
                 structAllowChange = RMSecurityUtils.doesObjAllowAction(getSecuredId(),evt,"Structure",structure, _RMruntime);

                // Only callers with the modify right on the structure may delete nodes. The
                // caller's id is set on the structure before deleteNode.
                if (structAllowChange){
                    structure.setUser(getSecuredId());
                    structure.deleteNode(strStructureNodeKey,strParentNodeId);
                    strXML = RMServletUtil.formulateRespMsg(transaction.getDOMDocument(),
                                               transaction.getDOMDocument().getDocumentElement(),
                                               null,
                                               new String[] {"Delete successful"},
                                               "success");
                }
                else{
                    strXML = RMServletUtil.formulateRespMsg(transaction.getDOMDocument(),
                                               transaction.getDOMDocument().getDocumentElement(),
                                               null,
                                               new String[]{"Security Violation: user(" +
                                                getSecuredId()  + ") does not have permission to change structure(" +
                                                strStructureKey + ")."},
                                               "fail");

                }

            }
            catch (Exception ex) {
                if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                        String[] eventParms = {_exceptionEventParms};
                        LSLogger.log(myLogger,
                                     LSLogger.SEVERE,
                                     "com.lorrovia.lawsec.server.events.ServerRMDataAccessEvent",
                                     getReqTypeStr(),
                                     eventParms,
                                     null,
                                     ex);
                }
                strXML = RMServletUtil.formulateRespMsg(transaction.getDOMDocument(),
                               transaction.getDOMDocument().getDocumentElement(),
                               null,
                               new String[] {
                               "Unable to remove structure node(" +
                               strStructureNodeKey +
                               "), delete failed.  Original Exception: " +
                               ex.getLocalizedMessage()},
                               "fail");

            }
        }
        else if (strEvent.equalsIgnoreCase("P")){//Move/Paste structure node


            strStructureKey = transaction.getKey().substring(0, strKey.indexOf("|"));
            strStructureNodeKey = transaction.getKey().substring(strKey.indexOf("|")+1);

            IRMStructure structure = null;
            boolean structAllowChange = false;
            String evt = "M";
            // The new parent id is required; the old parent id is optional. For a move the node is
            // taken off the old parent before it is linked to the new one, so a node sent without
            // an old parent simply gains an extra parent.
            String strParentNodeId = transaction.getNewParentNode();
            String strOldParentNodeId = transaction.getOldParentNode();

            try{

                structure = resMgr.lookupRMStructure(strStructureKey);
                structAllowChange = RMSecurityUtils.doesObjAllowAction(getSecuredId(),evt,"Structure",structure, _RMruntime);

                if (structAllowChange){
                    IRMStructureNode snode = structure.getNode(strStructureNodeKey);
                    // A null or empty old parent id skips both the lookup of that parent and
                    // removeParent.
                    if(strOldParentNodeId != null && strOldParentNodeId.length() > 0){
                        structure.getNode(strOldParentNodeId);
                        snode.removeParent(strOldParentNodeId);
                    }
                    snode.addParent(strParentNodeId);
                    strXML = RMServletUtil.formulateRespMsg(transaction.getDOMDocument(),
                                               transaction.getDOMDocument().getDocumentElement(),
                                               null,
                                               new String[] {"Delete successful"},
                                               "success");
                }
                else{
                    strXML = RMServletUtil.formulateRespMsg(transaction.getDOMDocument(),
                                               transaction.getDOMDocument().getDocumentElement(),
                                               null,
                                               new String[]{"Security Violation: user(" +
                                                getSecuredId()  + ") does not have permission to change structure(" +
                                                strStructureKey + ")."},
                                               "fail");

                }

            }
            catch (Exception ex) {
                strXML = RMServletUtil.formulateRespMsg(transaction.getDOMDocument(),
                               transaction.getDOMDocument().getDocumentElement(),
                               null,
                               new String[] {
                               "Unable to remove structure node(" +
                               strStructureNodeKey +
                               "), delete failed.  Original Exception: " +
                               ex.getLocalizedMessage()},
                               "fail");
                if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                        String[] eventParms = {_exceptionEventParms};
                        LSLogger.log(myLogger,
                                     LSLogger.SEVERE,
                                     "com.lorrovia.lawsec.server.events.ServerRMDataAccessEvent",
                                     getReqTypeStr(),
                                     eventParms,
                                     null,
                                     ex);
                }
                // The reply returned from this catch block is the move/add failure message, which
                // carries the node key and the exception's message.
                strXML = RMServletUtil.formulateRespMsg(transaction.getDOMDocument(),
                               transaction.getDOMDocument().getDocumentElement(),
                               null,
                               new String[] {
                               "Unable to move/add structure node (" +
                               strStructureNodeKey +
                               "), move/add failed.  Original Exception: " +
                               ex.getLocalizedMessage()},
                               "fail");

            }
        }
        return strXML;
    }

/**
 * Handles group requests. Groups are looked up by key alone and checked as object type "Group".
 * Add refuses an existing key, builds the group from the submitted attributes and checks "A"
 * security before storing. Change goes through doChangeWithSecurityChecking, and delete checks "D"
 * security but has no identity check.
 */
private String processRMGroup(RMObjectAccess transaction,IRMGroupManager resMgr)
        throws Exception {

        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");

        String strXML = "";


        String[] dMess = null;
        String dResp = null;

        String strEvent = transaction.getEvent();
        String strObject = transaction.getObject();
        String strKey = transaction.getKey();

        if (strEvent.equalsIgnoreCase("R")){
            boolean blnDefinition = transaction.getDefinition();
            boolean isObjSecured = false;

            String evt = "I";
            String secobjtyp = "Group";

            try{
                IRMGroup group = resMgr.lookupRMGroup(strKey);
                IRMObjectDef objDefinition = group.lookupObjectDef();
                strXML = RMSecurityUtils.getSecuredInquireXml(getSecuredId(),evt,secobjtyp,group,transaction,objDefinition,blnDefinition,_RMruntime);


            }
            catch (Exception e) {
                if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                    String[] eventParms = {_exceptionEventParms};
                    LSLogger.log(myLogger,
                                 LSLogger.SEVERE,
                                 "com.lorrovia.lawsec.server.events.ServerRMDataAccessEvent",
                                 getReqTypeStr(),
                                 eventParms,
                                 null,
                                 e);
                }


                dMess = new String[]{"Unable to read object(" + strObject +
                            "). Original exception: " + e.getLocalizedMessage()};
                dResp = "fail";
                strXML = RMServletUtil.formulateRespMsg(transaction.
                    getDOMDocument(),
                    transaction.getDOMDocument().getDocumentElement(),
                    null,
                    dMess,
                    dResp);
            }

        }
        else if (strEvent.equalsIgnoreCase("A")){
            boolean canStore = false;
            String evt = "A";
            String secobjtyp = "Group";
            boolean isSecured = false;

            IRMGroup group;
            try{
                // A successful lookup means the key exists and the add is refused; any exception
                // counts as absence and allows the create below.
                group = resMgr.lookupRMGroup(strKey);
                strXML = RMServletUtil.formulateRespMsg(transaction.getDOMDocument(),
                                               transaction.getDOMDocument().getDocumentElement(),
                                               null,
                                               new String[]{"Object " + strKey +
                                               " exists, can not add."},
                                               "fail");


            }
            catch (Exception ex) {
                canStore = true;

            }

            if (canStore){
                try{
                    // The group is created empty and given every submitted attribute list before
                    // the security check, so the check sees the values about to be stored.
                    group = resMgr.createRMGroup();

                    // value of the attribute
                    Map lstAttributes = transaction.getAttributes();
                    Iterator it = lstAttributes.keySet().iterator();

                    while(it.hasNext()){
                        String strAttributeName = (String)it.next();
                        List lstAttributeValue = (List)lstAttributes.get(strAttributeName);
                        group.setAttribute(strAttributeName,lstAttributeValue);
                    }

                    SecurityResult res = RMSecurityUtils.getSecResultForObjForFunctionCode(group,evt,getSecuredId(),secobjtyp,null,"RMOBJECT",_RMruntime);
                    isSecured = RMSecurityUtils.isAnyAttrInObjectSecuredForFC(group,res);

                    if (isSecured){
                       strXML = RMServletUtil.formulateRespMsg(transaction.getDOMDocument(),
                                                               transaction.getDOMDocument().getDocumentElement(),
                                                               null,
                                                             new String[]{"Unable to add object(" + strKey +
                                                               "), security violation. "},
                                                               "fail");
                    }
                    else{
                        try{
                            // A failure while storing is reported with the key and the exception's
                            // message but is not logged; failures earlier in this try are logged
                            // by the outer catch.
                            resMgr.addGroup(group);
                            strXML = RMServletUtil.formulateRespMsg(transaction.getDOMDocument(), // dom document
                                                                    transaction.getDOMDocument().getDocumentElement(), // element
                                                                    null,
                                                                    new String[] {"Add successful"},
                                                                    "success");
                        }
                        catch (Exception ex) {
                            strXML = RMServletUtil.formulateRespMsg(transaction.getDOMDocument(),
                                               transaction.getDOMDocument().getDocumentElement(),
                                               null,
                                               new String[] {
                                               "Unable to store (" +
                                               strKey +
                                               ") object, creation failed.  Original Exception: " +
                                               ex.getLocalizedMessage()},
                                               "fail");

                        }
                    }
                }
                catch (Exception ex) {
                    if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                        String[] eventParms = {_exceptionEventParms};
                        LSLogger.log(myLogger,
                                     LSLogger.SEVERE,
                                     "com.lorrovia.lawsec.server.events.ServerRMDataAccessEvent",
                                     getReqTypeStr(),
                                     eventParms,
                                     null,
                                     ex);
                    }

                    strXML = RMServletUtil.formulateRespMsg(transaction.getDOMDocument(),
                                               transaction.getDOMDocument().getDocumentElement(),
                                               null,
                                               new String[] {
                                               "Unable to create initial (" +
                                               strKey +
                                               ") object, creation failed.  Original Exception: " +
                                               ex.getLocalizedMessage()},
                                               "fail");

                }

            }
        }
        else if (strEvent.equalsIgnoreCase("C")){
            boolean canChange = false;
            IRMGroup group = null;
            String evt = "M";
            String secobjtyp = "Group";
            try{
                group = resMgr.lookupRMGroup(strKey);
                canChange = true;


            }
            catch (Exception ex) {
                strXML = RMServletUtil.formulateRespMsg(transaction.getDOMDocument(),
                                               transaction.getDOMDocument().getDocumentElement(),
                                               null,
                                               new String[]{"Object " + strKey +
                                               " does not exists, can not Change."},
                                               "fail");


            }

            if (canChange){
                try{

                    // The returned string is the whole reply. For groups no modified-on timestamp
                    // is updated after a change.
                    strXML = RMSecurityUtils.doChangeWithSecurityChecking(strKey, evt, secobjtyp, group,
                        transaction, getSecuredId(), _RMruntime);
                }
                 catch (Exception ex) {
                      if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                        String[] eventParms = {_exceptionEventParms};
                        LSLogger.log(myLogger,
                             LSLogger.SEVERE,
                             "com.lorrovia.lawsec.server.events.ServerRMDataAccessEvent",
                             getReqTypeStr(),
                             eventParms,
                             null,
                             ex);
                    }


                    strXML = RMServletUtil.formulateRespMsg(transaction.getDOMDocument(),
                                               transaction.getDOMDocument().getDocumentElement(),
                                               null,
                                               new String[] {
                                               "Unable to change object(" +
                                               strKey +
                                               "), change failed.  Original Exception: " +
                                               ex.getLocalizedMessage()},
                                               "fail");

                }
            }
        }
        else if (strEvent.equalsIgnoreCase("D")){//DELETE


            IRMGroup group = null;
            String evt = "D";
            String secobjtyp = "Group";
            boolean isSecured = false;

            try{
                group = resMgr.lookupRMGroup(strKey);
                SecurityResult res = RMSecurityUtils.getSecResultForObjForFunctionCode(group,evt,getSecuredId(),secobjtyp,null,"RMOBJECT",_RMruntime);
                isSecured = RMSecurityUtils.isAnyAttrInObjectSecuredForFC(group,res);

                if (isSecured){
                    strXML = RMServletUtil.formulateRespMsg(transaction.getDOMDocument(),
                                           transaction.getDOMDocument().getDocumentElement(),
                                           null,
                                           new String[]{"Unable to delete object(" + strKey +
                                           "), security violation. "},
                                           "fail");

                }
                else{
                    // Before deleteRMGroup the caller's id is set on the group, just as for the
                    // other kinds.
                    group.setUser(getSecuredId());
                    resMgr.deleteRMGroup(group);
                    strXML = RMServletUtil.formulateRespMsg(transaction.getDOMDocument(),
                                           transaction.getDOMDocument().getDocumentElement(),
                                           null,new String[] {"Delete successful"},
                                           "success");

                }

            }
            catch (Exception ex) {
                if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                    String[] eventParms = {_exceptionEventParms};
                    LSLogger.log(myLogger,
                                 LSLogger.SEVERE,
                                 "com.lorrovia.lawsec.server.events.ServerRMDataAccessEvent",
                                 getReqTypeStr(),
                                 eventParms,
                                 null,
                                 ex);
                }
                strXML = RMServletUtil.formulateRespMsg(transaction.getDOMDocument(),
                                           transaction.getDOMDocument().getDocumentElement(),
                                           null,
                                           new String[] {
                                           "Unable to remove object(" +
                                           strKey +
                                           "), delete failed.  Original Exception: " +
                                           ex.getLocalizedMessage()},
                                           "fail");

            }
        }
        return strXML;
    }


/**
 * Handles role requests. Roles are looked up by key and checked as object type "Role". Change
 * updates the RM modified-on time the way resource changes do. Delete also refuses a role while
 * any profile still gives it security classes, which means every profile is read through the
 * profile managers on the base event's _context.
 */
private String processRMRole(RMObjectAccess transaction,IRMRoleManager resMgr)
        throws Exception {

        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");

        String strXML = "";


        String[] dMess = null;
        String dResp = null;

        String strEvent = transaction.getEvent();
        String strObject = transaction.getObject();
        String strKey = transaction.getKey();

        if (strEvent.equalsIgnoreCase("R")){
            boolean blnDefinition = transaction.getDefinition();
            Document docDefinition = null;
            boolean isObjSecured = false;
            String evt = "I";
            String secobjtyp = "Role";
            try{
                // Read failures here are not logged; the reply names the object type and the
                // exception's message.
                IRMRole role = resMgr.lookupRMRole(strKey);
                IRMObjectDef objDefinition = role.lookupObjectDef();
                strXML = RMSecurityUtils.getSecuredInquireXml(getSecuredId(),evt,secobjtyp,role,transaction,objDefinition,blnDefinition,_RMruntime);

            }
            catch (Exception e) {
                dMess = new String[]{"Unable to read object(" + strObject +
                            "). Original exception: " + e.getLocalizedMessage()};
                dResp = "fail";
                strXML = RMServletUtil.formulateRespMsg(transaction.
                    getDOMDocument(),
                    transaction.getDOMDocument().getDocumentElement(),
                    null,
                    dMess,
                    dResp);
            }

        }
        else if (strEvent.equalsIgnoreCase("A")){
            boolean canStore = false;



            String evt = "A";
            String secobjtyp = "Role";
            boolean isSecured = false;

            IRMRole role = null;
            try{
                // A lookup that succeeds means the role exists and the add is refused; any
                // exception from the lookup allows the create.
                role = resMgr.lookupRMRole(strKey);
                strXML = RMServletUtil.formulateRespMsg(transaction.getDOMDocument(),
                                               transaction.getDOMDocument().getDocumentElement(),
                                               null,
                                               new String[]{"Object " + strKey +
                                               " exists, can not add."},
                                               "fail");


            }
            catch (Exception ex) {
                canStore = true;

            }

            if (canStore){
                try{
                    role = resMgr.createRMRole();

                    // value of the attribute
                    Map lstAttributes = transaction.getAttributes();
                    Iterator it = lstAttributes.keySet().iterator();

                    while(it.hasNext()){
                        String strAttributeName = (String)it.next();
                        List lstAttributeValue = (List)lstAttributes.get(strAttributeName);
                        role.setAttribute(strAttributeName,lstAttributeValue);
                    }


                    SecurityResult res = RMSecurityUtils.getSecResultForObjForFunctionCode(role,evt,getSecuredId(),secobjtyp,null,"RMOBJECT",_RMruntime);
                    isSecured = RMSecurityUtils.isAnyAttrInObjectSecuredForFC(role,res);

                    if (isSecured){
                        strXML = RMServletUtil.formulateRespMsg(transaction.getDOMDocument(),
                                                               transaction.getDOMDocument().getDocumentElement(),
                                                               null,
                                                                 new String[]{"Unable to add object(" + strKey +
                                               "), security violation. "},
                                                               "fail");
                    }
                    else{

                        try{
                            // The caller's id is set on the role after the security check and
                            // before addObject stores it.
                            role.setUser(getSecuredId());
                            resMgr.addObject(role);
                            strXML = RMServletUtil.formulateRespMsg(transaction.getDOMDocument(), // dom document
                                                                    transaction.getDOMDocument().getDocumentElement(), // element
                                                                    null,
                                                                    new String[] {"Add successful"},
                                                                    "success");
                        }
                        catch (Exception ex) {
                            strXML = RMServletUtil.formulateRespMsg(transaction.getDOMDocument(),
                                               transaction.getDOMDocument().getDocumentElement(),
                                               null,
                                               new String[] {
                                               "Unable to store (" +
                                               strKey +
                                               ") object, creation failed.  Original Exception: " +
                                               ex.getLocalizedMessage()},
                                               "fail");

                        }
                    }
                }
                catch (Exception ex) {
                    if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                        String[] eventParms = {_exceptionEventParms};
                        LSLogger.log(myLogger,
                                     LSLogger.SEVERE,
                                     "com.lorrovia.lawsec.server.events.ServerRMDataAccessEvent",
                                     getReqTypeStr(),
                                     eventParms,
                                     null,
                                     ex);
                    }

                    strXML = RMServletUtil.formulateRespMsg(transaction.getDOMDocument(),
                                               transaction.getDOMDocument().getDocumentElement(),
                                               null,
                                               new String[] {
                                               "Unable to create initial (" +
                                               strKey +
                                               ") object, creation failed.  Original Exception: " +
                                               ex.getLocalizedMessage()},
                                               "fail");

                }

            }
        }
        else if (strEvent.equalsIgnoreCase("C")){
            boolean canChange = false;
            IRMRole role = null;
            String evt = "M";
            String secobjtyp = "Role";
            try{
                role = resMgr.lookupRMRole(strKey);
                canChange = true;


            }
            catch (Exception ex) {
                 if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                    String[] eventParms = {_exceptionEventParms};
                    LSLogger.log(myLogger,
                                 LSLogger.SEVERE,
                                 "com.lorrovia.lawsec.server.events.ServerRMDataAccessEvent",
                                 getReqTypeStr(),
                                 eventParms,
                                 null,
                                 ex);
                }

                strXML = RMServletUtil.formulateRespMsg(transaction.getDOMDocument(),
                                               transaction.getDOMDocument().getDocumentElement(),
                                               null,
                                               new String[]{"Object " + strKey +
                                               " does not exists, can not Change."},
                                               "fail");


            }

            if (canChange){
                try{
                    // A non-null reply from the secured change leads to an update of the RM
                    // modified-on time through a short-lived persistence context, which is
                    // released once that update has run.
                    strXML = RMSecurityUtils.doChangeWithSecurityChecking(strKey, evt, secobjtyp, role,
                        transaction, getSecuredId(),_RMruntime);
                    if (strXML != null) {
                        PersistenceContext context = PersistenceMgr.instance().
                            getMinimalContext();
                        String modifiedOn = context.formatDate(new java.util.
                            Date());
                        LSFConfiguration cfg = LawsonSecurity.getConfig();
                        cfg.updateRMModifiedOn(context, modifiedOn,
                                               context.getSystemUser());
                        context.release();
                    }
                }
                 catch (Exception ex) {
                      if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                        String[] eventParms = {_exceptionEventParms};
                        LSLogger.log(myLogger,
                             LSLogger.SEVERE,
                             "com.lorrovia.lawsec.server.events.ServerRMDataAccessEvent",
                             getReqTypeStr(),
                             eventParms,
                             null,
                             ex);
                    }


                    strXML = RMServletUtil.formulateRespMsg(transaction.getDOMDocument(),
                                               transaction.getDOMDocument().getDocumentElement(),
                                               null,
                                                new String[] {
                                               "Unable to change object(" +
                                               strKey +
                                               "), change failed.  Original Exception: " +
                                               ex.getLocalizedMessage()},
                                               "fail");

                }
            }
        }
        else if (strEvent.equalsIgnoreCase("D")){//DELETE


            IRMRole role = null;
            String evt = "D";
            String secobjtyp = "Role";
            boolean isSecured = false;

            try{
                role = resMgr.lookupRMRole(strKey);
                SecurityResult res = RMSecurityUtils.getSecResultForObjForFunctionCode(role,evt,getSecuredId(),secobjtyp,null,"RMOBJECT",_RMruntime);
                isSecured = RMSecurityUtils.isAnyAttrInObjectSecuredForFC(role,res);

                if (isSecured){
                    strXML = RMServletUtil.formulateRespMsg(transaction.getDOMDocument(),
                                               transaction.getDOMDocument().getDocumentElement(),
                                               null,
                                               new String[]{"Unable to delete object(" + strKey +
                                               "), security violation. "},
                                               "fail");

            } else{
                Profile profile[] = null;
                // Every profile is loaded with the configuration's profile manager. For each one,
                // the role's security class names in that profile are read, and the first profile
                // with a non-empty list stops the loop. For example, with three profiles where
                // only the second lists one class, the loop ends at index 1 and the delete is
                // refused. With no profiles the loop does not run and the delete goes ahead.
                profile = MgrFactory.getProfileMgr(LawsonSecurity.getConfig()).getAllProfiles(super._context);
                ProfileRole tmpRole = null;
                boolean blnSecClassFound = false;
                for (int i = 0;i < profile.length;i++){
                    List lstSecClasses = MgrFactory.getProfileRoleMgr(LawsonSecurity.getConfig()).getProfileRole(strKey,profile[i],super._context).getSecClassNames();
                    if (lstSecClasses.size() > 0){
                        blnSecClassFound = true;
                        break;
                    }
                }

                if (blnSecClassFound){
                    strXML = RMServletUtil.formulateRespMsg(transaction.getDOMDocument(),
                                           transaction.getDOMDocument().getDocumentElement(),
                                           null,
                                           new String[] {
                                           "Unable to delete role(" +
                                           strKey + "), Security Clasees exist"},
                                           "fail");
                    return strXML;
                }
                    // Reached only when no profile lists security classes for the role; the
                    // caller's id is set on the role before deleteRMRole.
                    role.setUser(getSecuredId());
                    resMgr.deleteRMRole(role);

                    strXML = RMServletUtil.formulateRespMsg(transaction.getDOMDocument(),
                                                            transaction.getDOMDocument().getDocumentElement(),
                                                            null,new String[] {"Delete successful"},
                                                            "success");
                    return strXML;
            }
            }
            catch (Exception ex) {
                if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                    String[] eventParms = {_exceptionEventParms};
                    LSLogger.log(myLogger,
                                 LSLogger.SEVERE,
                                 "com.lorrovia.lawsec.server.events.ServerRMDataAccessEvent",
                                 getReqTypeStr(),
                                 eventParms,
                                 null,
                                 ex);
                }
                // Failures in the lookup, the security check, the profile scan or the delete all
                // produce this reply with the key and the exception's message.
                strXML = RMServletUtil.formulateRespMsg(transaction.getDOMDocument(),
                               transaction.getDOMDocument().getDocumentElement(),
                               null,
                               new String[] {
                               "Unable to remove object(" +
                               strKey +
                               "), delete failed.  Original Exception: " +
                               ex.getLocalizedMessage()},
                               "fail");

            }
        }
        return strXML;
    }

    /**
     * Initialize the request event from the input parameter byte array.
     *
     * @param  eventMsgBytes  byte array message string component
     *                       of the client request
     */
    @Override
    public int init(byte[] eventMsgBytes)
        throws GeneralLawsonSecurityException {
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");
        // 2 is returned when initialization succeeds and 1 when a GeneralLawsonSecurityException
        // occurs; other exceptions propagate to the caller.
        int retVal = 2;

        try{
                // ignore Profile Key length validation
                // initialize from our request

                _fIgnoreProfKeyVal = true;
                // The flag must be set before initBaseEvent so that profile key validation is
                // already skipped while the base event parses the bytes. The RM securable setup
                // runs after that parse.
                initBaseEvent(eventMsgBytes);

                // And now get RM related stuff


                initializeForRMSecurableEvaluations();

            }

            catch (GeneralLawsonSecurityException e) {
                if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                    String[] eventParms = {_exceptionEventParms};
                    LSLogger.log(myLogger,
                                 LSLogger.SEVERE,
                                 "com.lorrovia.lawsec.server.events.ServerRMDataAccessEvent",
                                 getReqTypeStr(),
                                 eventParms,
                                 null,
                                 e);
                }

                // On failure the details are logged, status 1 is set with the details as its
                // message, and the base class reply is written before returning 1.
                log(Util.getExceptionDetails(e));
                setStatusMsg(Util.getExceptionDetails(e));
                setStatus(1);
                super.writeReply();

                retVal = 1;
            }

            return retVal;
        }



    /**
     * read the request attributes from the input stream.
     *
     * @param strTokenizer A java StringTokenizer instance
     *
     */
    @Override
    protected void readEvent(StringTokenizer strTokenizer)
        throws GeneralLawsonSecurityException {

        String[] msgAttr = null;

        // The standard header is read first; it supplies the request type that the switch below
        // relies on.
        readStdHeader(strTokenizer);


        switch (getReqType()) {

            case REQUEST_TYPE_RMDATA: {
                // getNextMsgAttribute returns the named attribute with its value at index 1, and
                // that value becomes the request XML later parsed by processRMDataEvent.
                msgAttr = getNextMsgAttribute(strTokenizer,
                                              "RMXML",
                                              false);
                _XML = msgAttr[1];
                break;
            }

            case REQUEST_TYPE_RMDATAFROMXML: {
                msgAttr = getNextMsgAttribute(strTokenizer,
                                              "RMXML",
                                              false);
                _XML = msgAttr[1];
                // Only the from-XML type carries USER, and it must follow RMXML in the message.
                // Its value becomes the actor name passed to getRMDataFromXML.
                msgAttr = getNextMsgAttribute(strTokenizer,
                                              "USER",
                                              false);
                _actorName = msgAttr[1];
                break;
            }
        }
    }

    /**
     * Cleanup the servicing thread.
     */
    @Override
    public void cleanup() {
        // The runtime is handed back only while it is still borrowed. The field is then cleared,
        // so a second cleanup call does nothing.
        if ((_RMruntime != null) && _RMruntime.isBorrowed()){
                    LawsonSecurity.returnRuntime(_RMruntime);
        }
        _RMruntime = null;
    }

    /** hold on to the XML we've read */
    private String _XML = null;
    /**
     * Holds the USER value for the from-XML request type; for other request types it stays the
     * empty string.
     */
    private String _actorName = "";

} // ServerRMDataAccessEvent
