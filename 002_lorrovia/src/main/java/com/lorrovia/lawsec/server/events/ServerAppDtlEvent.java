/*
 * Answers server-side list and detail queries for a security administration client. readEvent
 * first parses a tokenized request into shared fields: category, program, object and object type,
 * user, role, security class, and the eventFor mode that says how the class is looked up. process
 * then dispatches on the request type to one handler, and each handler writes its own reply as XML
 * text or as NUL-delimited key=value pairs. Many list handlers take names from the database
 * helpers, drop those isAccessible rejects, look up a status for each name against the class from
 * getClassObjForEvent, and add one action list per list. Handlers set _dMess and rethrow on
 * failure, so process can send that text with status 1 and return 3.
 */
package com.lorrovia.lawsec.server.events;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.api.SecurableObjectDescriptor;
import com.lorrovia.lawsec.author.Constants;
import com.lorrovia.lawsec.author.desc.AllowedFunctionCodes;
import com.lorrovia.lawsec.author.desc.LESInstanceObjectDescriptor;
import com.lorrovia.lawsec.author.desc.SecurableObjectDescriptorForUI;
import com.lorrovia.lawsec.author.mgr.Attribute;
import com.lorrovia.lawsec.author.mgr.MgrFactory;
import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.author.mgr.PersistenceMgr;
import com.lorrovia.lawsec.author.mgr.Profile;
import com.lorrovia.lawsec.author.mgr.ProfileMgr;
import com.lorrovia.lawsec.author.mgr.ProfileRole;
import com.lorrovia.lawsec.author.mgr.ProfileRoleMgr;
import com.lorrovia.lawsec.author.mgr.SecurityClass;
import com.lorrovia.lawsec.author.mgr.SecurityClassMgr;
import com.lorrovia.lawsec.author.mgr.SecurityClassModel;
import com.lorrovia.lawsec.author.mgr.UserMgr;
import com.lorrovia.lawsec.author.mgr.UserSecurity;
import com.lorrovia.lawsec.author.mgr.UserSecurityMgr;
import com.lorrovia.lawsec.author.runtime.LawsonSecurityException;
import com.lorrovia.lawsec.db.DataConnection;
import com.lorrovia.lawsec.db.DataTable;
import com.lorrovia.lawsec.db.RecordSet;
import com.lorrovia.lawsec.util.DomFactory;
import com.lorrovia.lawsec.util.LSLogger;
import com.lorrovia.lawsec.util.LawsonLSFSpecificFactory;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.Util;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.server.events.ServerEvent;

import java.io.StringReader;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.logging.Logger;

/**
 * This class represents lower level Applet Dispatcher query events,
 * specifically those having to do with query Categories (Lists of Programs), 
 * Programs, Tokens, Fields, Groups, and Field Allowed Function Codes as they
 * apply to the AppletDispatcher <i>Secured Pane</i>.
 */

public class ServerAppDtlEvent extends BaseAppDtlEvent implements ServerEvent  {
    /* Descriptive String Constant */
    public static final String WhatStr = 
        "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/server/events/Attic/ServerAppDtlEvent.java,v 1.16.6.1.2.13 2009/06/10 15:05:28 devuser Exp $";

    /*
    -- constants used to indicate which kind of securable event we are
    -- evaluating.
    --------------------------------------------------------------------------
    */
    public static final int SECURITY_USER = 1;
    /**
     * Selected by readEventWithAll when the USER attribute comes back null but ROLE is present.
     * getClassObjForEvent then reaches the class through the named profile role, and fails with
     * ROLE_NOT_FOUND when that role does not exist.
     */
    public static final int GLOBAL_RULE = 2;
    /**
     * Selected when both USER and ROLE are null, so the class is looked up by name within the
     * event profile alone. A non-null USER with a null ROLE never reaches this mode, because
     * readEventWithAll throws NO_ROLE for it.
     */
    public static final int GLOBAL_SECCLASS = 3;

    /*
    -- to distinguish different Secured JNET clients
    --------------------------------------------------------------------------
    */
    public static final int LS_REQUEST = 0;

    public static final int EB_REQUEST = 1;

    /*
    Public methods
    --------------------------------------------------------------------------
    */

    /**
     * Initializes the event from the raw message bytes.
     */
    @Override
    public int init(byte[] eventMsgBytes) throws GeneralLawsonSecurityException {
        // 2 is the value reported after a clean parse. Only a LocalizedException from either step
        // below turns it into 3. Any other declared exception leaves this method without a reply
        // being written here.
        int retVal = 2;

        try {
            //
            // parse the header
            //
            initBaseEvent(eventMsgBytes);

            // Runs only when header parsing succeeded, because a LocalizedException from
            // initBaseEvent jumps straight to the catch and skips this step.
            initializeForADMSecurableEvaluations();

        } catch ( LocalizedException le ) {
            // The exception details go to the log and also into the status message, and the reply
            // is written here with status 1, so the client still gets an answer for a request that
            // could not be parsed.
            log(Util.getExceptionDetails(le));
            setStatusMsg(Util.getExceptionDetails(le));
            setStatus(1);
            writeReply();
            retVal = 3;
        }

        return retVal;
    }

    @Override
    public void cleanup(){
        // Only a runtime marked as borrowed is handed back through returnRuntime. Clearing the
        // reference afterwards turns a second cleanup call into a no-op.
        if (_runtime != null && _runtime.isBorrowed())
            LawsonSecurity.returnRuntime(_runtime);
        _runtime = null;
    }
    /**
     * This is the main processing method.  It is called to actually implement
     * the event operation(s) on the server side.
     */
    @Override
    public int process(SecurityContext ctx) throws GeneralLawsonSecurityException {
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");
        int retVal = 0;

        // The request type was set by readEvent. Each handler below writes its own reply, so only
        // its return code comes back through retVal.
        int reqType = getReqType();
        try {
            switch (reqType) {
                case REQUEST_TYPE_CATLST:
                    retVal = processCatLstEvent();
                    break;

                case REQUEST_TYPE_PGMLST:
                    retVal = processPgmLstEvent();
                    break;

                case REQUEST_TYPE_TKNLST:
                    retVal = processTknLstEvent();
                    break;

                case REQUEST_TYPE_FLDLST:
                    // FLDLST and RPTDTL share the key/value field handler with argument 0, while
                    // EBFLDLST passes 1 for the XML form. processFCListEvent splits the same way
                    // between FCLIST and EBFCLIST.
                    retVal = processGrpFldLstEvent(0);
                    break;

                case REQUEST_TYPE_FCLIST:
                    retVal = processFCListEvent(0);
                    break;

                case REQUEST_TYPE_TBLLST:
                    retVal = processTblLstEvent();
                    break;

                case REQUEST_TYPE_RPTDTL:
                    // RPTDTL reaches the same handler as FLDLST. readEvent forced its object type
                    // to RPT, so the report descriptor branch is the one taken.
                    retVal = processGrpFldLstEvent(0);
                    break;

                case REQUEST_TYPE_EXELST:
                    retVal = processExeLstEvent();
                    break;

                case REQUEST_TYPE_ATTRLST:
                    retVal = processAttrLstEvent();
                    break;

                case REQUEST_TYPE_PGMDTLLST:
                    retVal = processPgmDtlLstEvent();
                    break;

                case REQUEST_TYPE_PRTLST:
                    retVal = processPrtLstEvent();
                    break;

                case REQUEST_TYPE_FUNCATTRLST:
                    retVal = processFunctionalAttrLstEvent();
                    break;

                case REQUEST_TYPE_ELMLST:
                    retVal = processElmLstEvent();
                    break;

                case REQUEST_TYPE_QUELST:
                    retVal = processQueLstEvent();
                    break;

                case REQUEST_TYPE_MNULST:
                    retVal = processMnuLstEvent();
                    break;

                /* Types unique to UI/Database */
                case REQUEST_TYPE_EBFLDLST:
                    // Argument 1 makes the TBL branch answer with an XML tree of field names
                    // instead of per-field key/value details with status.
                    retVal = processGrpFldLstEvent(1);
                    break;

                case REQUEST_TYPE_EBFCLIST:
                    retVal = processFCListEvent(1);
                    break;

                case REQUEST_TYPE_KEYNBR_DETAIL:
                    // Key number requests do not go through readEventWithAll. They carry an XML
                    // request under RMXML, which readRequest stored in _request.
                    retVal = processKeyNbrDetailEvent();
                    break;

                case REQUEST_TYPE_OBJTYPELST:
                    retVal = processObjTypeListEvent();
                    break;

                case REQUEST_TYPE_INTERESTCENTERSLST:
                    retVal = processDataCentersListEvent();
                    break;

                case REQUEST_TYPE_PROFILEID:
                    retVal = processGetProfileIdEvent();
                    break;

                default:
                    // Request types without a branch land here. This includes NEWGRP and ADDTOGRP,
                    // which readEvent still parses. The exception is caught just below and
                    // reported like any handler failure.
                    throw new LawsonEventException(
                        LawsonEventException.BAD_REQUEST_TYPE, 
                        new String[]{ "" + getReqType() }
                    );
            }
        } catch (Exception e) {
            // Every handler failure funnels here. The exception is logged at SEVERE when that
            // level is enabled, then a reply with status 1 is written and 3 is returned instead of
            // rethrowing.
            if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                String[] eventParms = {_exceptionEventParms};
                LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.server.events.ServerAppDtlEvent",
                    getReqTypeStr(), 
                    eventParms, null, e);
            }
            // We need to create a friendlyized exception for the user.
            if (_dMess == null || _dMess.length() == 0)
                _dMess = e.getMessage() != null ? new String(e.getMessage()) : e.toString();
            // _dMess holds the handler's own sentence when it set one before rethrowing. Otherwise
            // the exception message is used, or its toString when the message is null. Example: a
            // failed category list sends the fixed prefix line followed by "Error: Cannot get
            // Category List. Original Exception: ..." with the localized text.
            String replyStr = "Lawson Security Error: Please check log files for details\n" + _dMess;
            setStatusMsg(replyStr);
            setStatus(1);
            retVal = 3;
            writeReply();
            return retVal;
        }
        return retVal;
    }

    /*
    ----------------------------------------------------------------------------
    |                          REQUEST TYPE PROCESSING                          |
    ----------------------------------------------------------------------------
     */ 

    /*
    ---------------------------------------------------
    OBJTYPE = the Object Type list
    --------------------------------------------------------------------------
    */
    protected int processObjTypeListEvent() throws GeneralLawsonSecurityException {
        // Always returns 0 and never reads the database. The list is fixed at twelve object types,
        // and the order of the appends below is the order the client receives.
        int retVal = 0;

        setStatusMsg("NO ERRORS ENCOUNTERED");
        setStatus(0);

        String text = "";
        text += "<objlist>\n";
        // The name attribute is the scope object type that getScopeObjectType gives for an
        // internal key. The desc attribute is the label for display, so FORM is shown as
        // Form/Tab/Field and DATASOURCE as Product Line.
        text += "\t<OBJTYPE name=\"" + Constants.getScopeObjectType("TABLE") +
                "\" desc=\"Table/Field\"/>\n";
        text += "\t<OBJTYPE name=\"" + Constants.getScopeObjectType("FORM") +
                "\" desc=\"Form/Tab/Field\"/>\n";
        text += "\t<OBJTYPE name=\"" + Constants.getScopeObjectType("ELEMENT") +
                "\" desc=\"Element\"/>\n";
        text += "\t<OBJTYPE name=\"" + Constants.getScopeObjectType("ELMGRP") +
                "\" desc=\"Element Group\"/>\n";
        text += "\t<OBJTYPE name=\"" + Constants.getScopeObjectType("RMOBJECT") +
                "\" desc=\"RM Object\"/>\n";
        text += "\t<OBJTYPE name=\"" + Constants.getScopeObjectType("EXECUTABLE") +
                "\" desc=\"Executable\"/>\n";
        text += "\t<OBJTYPE name=\"" + Constants.getScopeObjectType("CATEGORY") +
                "\" desc=\"Category\"/>\n";
        text += "\t<OBJTYPE name=\"" + Constants.getScopeObjectType("DATASOURCE") +
                "\" desc=\"Product Line\"/>\n";
        text += "\t<OBJTYPE name=\"" + Constants.getScopeObjectType("JOBQUEUE") +
                "\" desc=\"Job Queue\"/>\n";
        text += "\t<OBJTYPE name=\"" + Constants.getScopeObjectType("PRINTER") +
                "\" desc=\"Printer\"/>\n";
        text += "\t<OBJTYPE name=\"" + Constants.getScopeObjectType("PROGRAM") +
                "\" desc=\"Program\"/>\n";
        text += "\t<OBJTYPE name=\"" + Constants.getScopeObjectType("TYPE") +
                "\" desc=\"Type\"/>\n";
        text += "</objlist>";

        // The XML string goes out through the two-argument writeReply together with the request
        // type string, rather than as a pre-built key/value buffer.
        writeReply(this.getReqTypeStr(), text);
        return retVal;
    }

    /**
    ---------------------------------------------------
    Returns the profile id of an LES instance.
    --------------------------------------------------------------------------
    */
    protected int processGetProfileIdEvent() throws GeneralLawsonSecurityException {
        // Server, port and instance were read from the SERVER, PORT and INSTANCENAME attributes by
        // readGetProfileId. Their setters already trimmed them and rejected empty values.
        String server = getServerName();
        String port = getPort();
        String instanceName = getInstance();
        String profileId = LESInstanceObjectDescriptor.getProfileId(server,port,instanceName);

        int retVal = 0;

        // A null or blank id is reported as status 1 with an empty body. The method still returns
        // 0 on both paths, so process sees success either way and the client has to read the
        // status.
        if ((profileId != null) && (profileId.trim().length() != 0)) {
            setStatusMsg("NO ERRORS ENCOUNTERED");
            setStatus(0);
        } else {
            setStatusMsg("ERROR ENCOUNTERED");
            setStatus(1);
            profileId = "";
        }
        writeReply(this.getReqTypeStr(), profileId);
        return retVal;
    }

    /**
    ---------------------------------------------------
    ATTRLST - Get the Attribute List
    details = none
    response = a list of Attributes for each Obj Type
    --------------------------------------------------------------------------
    */
    protected int processAttrLstEvent() throws GeneralLawsonSecurityException {
        int retVal = 0;
        //
        // simple return message
        //
        setStatusMsg("NO ERRORS ENCOUNTERED");
        setStatus(0);
        String text = null;

        try {
            // The event's product line is passed on as the profile id. Only the exact value ADM
            // selects the administrative type list in getAttrList, and any other value gives the
            // ERP type list.
            String profileId = getProdLineForEvent();
            org.w3c.dom.Document attrList = getAttrList(profileId);
            if (attrList != null) {
                text = Util.toXMLString(attrList, null);
            }
        } catch (LocalizedException le) {
            // Setting _dMess before rethrowing makes process show this sentence, with the
            // localized exception text, instead of the raw exception message.
            _dMess = new String("Error: Cannot get Attribute List. Original Exception: "+
                le.getLocalizedMessage());
            throw le;
        }

        writeReply(getReqTypeStr(), text);
        return retVal;
    }

    /**
    ---------------------------------------------------
    Returns the interest centers of an LES instance.
    --------------------------------------------------------------------------
    */
    protected int processDataCentersListEvent() throws GeneralLawsonSecurityException {
        int retVal = 0;

        try {
            String text = null;
            LESInstanceObjectDescriptor secObjDescriptor = null;
            // The descriptor for the LES_INSTANCE named by the trimmed object name, within the
            // event profile, supplies the instance name, its scope type and its interest-center
            // XML.
            secObjDescriptor = (LESInstanceObjectDescriptor)
                    this.getSecObjectDescriptorForUI("LES_INSTANCE", this.getObj().trim(), this.getSecProfile().getId());
            text = Util.toXMLString(getInterestCenters(secObjDescriptor), null);

            writeReply(getReqTypeStr(), text);
        } catch (LocalizedException le) {
            _dMess = new String("Error: Cannot get LES Interest Centers. Original Exception: "+
                    le.getLocalizedMessage());
            // The exception goes back to process, which prefixes its standard error line to the
            // _dMess text set here.
            throw le;
        }
        return retVal;
    }

    /* Fetch(create) the interest centers */
    private org.w3c.dom.Document getInterestCenters(LESInstanceObjectDescriptor lesInstanceSecObjDesc) throws org.w3c.dom.DOMException, LocalizedException{
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");
        getObj();
        String status = null;
        LawsonSecurity.getServerList();
        // The descriptor returns the interest centers as one XML string. It is parsed below into a
        // separate DOM document, and only its INTEREST_CENTER elements are read.
        String xmlIntrstCntr = lesInstanceSecObjDesc.getSecObjectDataCentersList();
        // The raw XML is logged at SEVERE whenever that level is enabled, on successful calls as
        // well.
        if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
            LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.server.events.ServerAppDtlEvent", "getInterestCenters", null, null,
            "xmlIntrstCntr value is " +xmlIntrstCntr);
        }
        String name = "", id = "";
        org.w3c.dom.Document document = DomFactory.newDocument();
        // The root element carries the instance name and scope object type. One directory child is
        // added per interest center that has an id.
        org.w3c.dom.Element formElm = document.createElement("LES_INSTANCE");
        formElm.setAttribute("nm",lesInstanceSecObjDesc.getSecObjectName());
        formElm.setAttribute("type",lesInstanceSecObjDesc.getScopeObjType());
        org.w3c.dom.Element dirElm = null;
        org.xml.sax.InputSource tempInpuSrc = new org.xml.sax.InputSource();
        tempInpuSrc.setCharacterStream( new StringReader(xmlIntrstCntr));
        org.w3c.dom.Document intrstCntrDoc = DomFactory.parse(tempInpuSrc);
        org.w3c.dom.NodeList intrstCenters = intrstCntrDoc.getElementsByTagName("INTEREST_CENTER");
        if ((intrstCenters!=null)&&(intrstCenters.getLength() > 0)) {
            org.w3c.dom.Element intrstCenter = null;
            for (int i = 0; i<intrstCenters.getLength();i++) {
                intrstCenter = (org.w3c.dom.Element)intrstCenters.item(i);
                name = intrstCenter.getAttribute("name");
                id = intrstCenter.getAttribute("id");
                // DOM getAttribute returns an empty string for a missing attribute, so centers
                // without an id are skipped. Example: an entry with name Invoices and id x1
                // becomes directory nm=Invoices id=x1, plus a status attribute when getStatus
                // finds one for that id treated as a CAT object.
                if ((id != null) && (!id.equals(""))) {
                    dirElm = document.createElement("directory");
                    dirElm.setAttribute("nm",name);
                    dirElm.setAttribute("id",id);
                    if ((status = LawsonSecurity.getStatus(getSafeName(id, "CAT"),
                            getClassObjForEvent(),
                            _context)) != null) {
                        dirElm.setAttribute("status", status);
                    }
                    formElm.appendChild(dirElm);
                }
            }
        }
        document.appendChild(formElm);
        return document;
    }
/* Fetch(create) the interest centers xml */
 private String fetchInterestCenters(String portNumber, String host) {
	String xmlString = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+
	    "<INTEREST_CENTERS>"+
		"<INTEREST_CENTER id=\"s3invoice\" category=\"Finance\" name=\"Invoices\"/>"+
		"<INTEREST_CENTER id=\"s3customer\" category=\"Supply Chain\" name=\"Customers\"/>"+
	        "<INTEREST_CENTER id=\"s3items\" category=\"Supply Chain\" name=\"Items\"/>"+
		"<INTEREST_CENTER id=\"s3vendor\" category=\"Supply Chain\" name=\"Vendors\"/>"+
		"<INTEREST_CENTER id=\"s3requisition\" category=\"Supply Chain\" name=\"Requisitioned Items\"/>"+
		"<INTEREST_CENTER id=\"KnowledgeBase\" category=\"Global\" name=\"Lawson Knowledge Base\"/>"+
		"<INTEREST_CENTER id=\"s3journalentry\" category=\"Financial\" name=\"Journal Entries\"/>"+
		"<INTEREST_CENTER id=\"LBI\" category=\"Business Intelligence\" name=\"LBI Components\"/>"+
		"<INTEREST_CENTER id=\"s3employee\" category=\"Human Resources\" name=\"Employee\"/>"+
	    "</INTEREST_CENTERS>";

	return xmlString;

    }

    /**
    ---------------------------------------------------
    ELMLST - Get the element list
    details = none
    response = the element list for product line
    --------------------------------------------------------------------------
    */
    protected int processElmLstEvent() throws GeneralLawsonSecurityException {
        int retVal = 0;
        //
        // simple return message
        //
        setStatusMsg("NO ERRORS ENCOUNTERED");
        setStatus(0);
        String text = null;

        try {
            // The class may be null when no SECCLASS was sent or nothing matched. getElmList then
            // still lists the element names, only without status.
            SecurityClass curClassObj = getClassObjForEvent();
            org.w3c.dom.Document elmList = getElmList(curClassObj);
            if (elmList != null) {
                text = Util.toXMLString(elmList, null);
            }
        } catch (LocalizedException le) {
            // Any LocalizedException from resolving the class or reading elements ends here, and
            // process later sends this text as the error body.
            _dMess = new String("Error: Cannot get Element List. Original Exception: "+
                le.getLocalizedMessage());
            throw le;
        }

        writeReply(getReqTypeStr(), text);
        return retVal;
    }

    /**
    ---------------------------------------------------
    QUELST - Get the JobQueue List
    details = none
    response = the job queue list
    --------------------------------------------------------------------------
    */
    protected int processQueLstEvent() throws GeneralLawsonSecurityException {
        int retVal = 0;
        //
        // simple return message
        //
        setStatusMsg("NO ERRORS ENCOUNTERED");
        setStatus(0);
        String text = null;

        try {
            // Same pattern as the element list: resolve the class, build the queue document, and
            // convert it to text only when a document came back.
            SecurityClass curClassObj = getClassObjForEvent();
            org.w3c.dom.Document queList = getQueList(curClassObj);
            if (queList != null) {
                text = Util.toXMLString(queList, null);
            }
        } catch (LocalizedException le) {
            // The message names the job queue list so that process can tell the client which
            // lookup failed.
            _dMess = new String("Error: Cannot get Job Queue List. Original Exception: "+
                le.getLocalizedMessage());
            throw le;
        }

        writeReply(getReqTypeStr(), text);
        return retVal;
    }

    /**
    ---------------------------------------------------
    FUNCATTRLST - Get the Functional Attribute List
    details = None
    response = a list of main Attributes for FA's
    --------------------------------------------------------------------------
    */
    protected int processFunctionalAttrLstEvent() throws GeneralLawsonSecurityException {
        int retVal = 0;
        //
        setStatusMsg("NO ERRORS ENCOUNTERED");
        setStatus(0);
        String text = null;

        try {
            // Needs no class or profile. The list depends only on the secured object map in
            // Constants.
            org.w3c.dom.Document attrList = getFunctionalAttrList();
            if (attrList != null) {
                text = Util.toXMLString(attrList, null);
            }
        } catch (LocalizedException le) {
            _dMess = new String("Error: Cannot get Functional Attribute List. Original Exception: "+
                le.getLocalizedMessage());
            throw le;
        }

        writeReply(getReqTypeStr(), text);
        return retVal;
    }

    /**
    ---------------------------------------------------
    Generate the list of Functional Attribute
    --------------------------------------------------------------------------
    */	
    private org.w3c.dom.Document getFunctionalAttrList(){
        org.w3c.dom.Document document = DomFactory.newDocument();
        org.w3c.dom.Element attrList = document.createElement("FunctionalAttrList");
        org.w3c.dom.Element attr = null;
        // Walks the secured object map and keeps eight internal type names, each renamed to the
        // label the client shows. FORM_UI becomes Online, REPORT Batch, TABLE Files, ELEMENT
        // Elements, ELMGRP Element Groups, EXECUTABLE Executables, DATASOURCE DataSources and
        // PRINTER Printers. Other rows are dropped, and the output keeps the map's row order.
        String[][] objTypeList = Constants.getSecObjectMap();
        String typeName = "";
        for (int j=0; j<objTypeList.length; j++ ) {
            typeName = objTypeList[j][0];// first column holds the type name
            if ((typeName == "FORM_UI") ||
                    (typeName == "REPORT") ||
                    (typeName == "TABLE") ||
                    (typeName == "ELEMENT") ||
                    (typeName == "ELMGRP") ||
                    (typeName == "EXECUTABLE") ||
                    (typeName == "DATASOURCE") ||
                    (typeName == "PRINTER")) {
                if (typeName == "FORM_UI")
                    typeName = "Online";
                else if (typeName == "REPORT")
                    typeName = "Batch";
                else if (typeName == "TABLE")
                    typeName = "Files";
                else if (typeName == "ELEMENT")
                    typeName = "Elements";
                else if (typeName == "ELMGRP")
                    typeName = "Element Groups";
                else if (typeName == "EXECUTABLE")
                    typeName = "Executables";
                else if (typeName == "DATASOURCE")
                    typeName = "DataSources";
                else if (typeName == "PRINTER")
                    typeName = "Printers";

				// Each kept type becomes an empty Attr element named by its label. No status or
				// access check applies to this list.
				attr = document.createElement("Attr");
				attr.setAttribute("name", typeName);
				attrList.appendChild(attr);
			}
		}
		document.appendChild(attrList);
		return document;
	}
    /**
    ---------------------------------------------------
    Generate the list of Object Attribute types
    details = none
    response = a list of Attributes for each Obj Type
    --------------------------------------------------------------------------
    */
    private org.w3c.dom.Document getAttrList(String profileId) throws LocalizedException{
        // The ADM profile lists administrative object types with their action lists. Any other
        // profile lists ERP types, each with an empty acl element.
        boolean fADMprofile = false;
        if (profileId.equals("ADM")) {
            fADMprofile = true;
        }
        org.w3c.dom.Element attr = null, acl = null;
        String status = null;
        SecurityClass curClassObj = this.getClassObjForEvent();
        org.w3c.dom.Document document = DomFactory.newDocument();
        org.w3c.dom.Element attrList = document.createElement("AttrList");
        PersistenceContext context = _context;

        String typeName = "";
        String objTypeList[][] = null;
        if (fADMprofile)
            objTypeList = Constants.getADMTypeList();
        else
            objTypeList = Constants.getERPTypeList();
        for (int j=0; j<objTypeList.length; j++ ) {
            String[][] curActList = null;
            typeName = objTypeList[j][0];
            if (fADMprofile) {
                // A null action list marks a type that is not installed, so the whole type is left
                // out of the reply instead of being shown with an empty acl.
                curActList = (String[][])getActListForObjType("TYPE", typeName, null, fADMprofile);
                if (curActList == null) {// this type was not installed
                    continue;
                }
            }
            else {
                // For non-ADM profiles the empty array makes the pair loop below add nothing, so
                // the acl stays empty.
                curActList = new String[0][];
            }

            attr = document.createElement("Attr");
            attr.setAttribute("name", typeName);
            // Status is looked up with the type name marked as TYP against the event's security
            // class. When getStatus returns null the status attribute is left off rather than set
            // empty.
            if ((status = LawsonSecurity.getStatus(getSafeName(typeName, "TYP"),
                    curClassObj,
                    context)) != null) {
                attr.setAttribute("status", status);
            }
            // For ADM the acl element comes from getActList, and the pairs in curActList are
            // appended to it afterwards, so it can hold entries from both sources.
            if (fADMprofile)
                acl = this.getActList(document, "TYPE", typeName);
            else
                acl = document.createElement("acl");
            // Each row becomes an attr child. Column 0 is the action name and column 1 its value,
            // for example nm=ADD value=Y for a row {ADD, Y}.
            for (int i=0; i<curActList.length; i++) {
                org.w3c.dom.Element aclAttr = document.createElement("attr");
                aclAttr.setAttribute("nm", curActList[i][0]);
                aclAttr.setAttribute("value",curActList[i][1]);
                acl.appendChild(aclAttr);
            }
            attr.appendChild(acl);

            attrList.appendChild(attr);
        }
        document.appendChild(attrList);
        return document;
}

    /**
    ---------------------------------------------------
    CATLST - Get the Category list for a profile and user type
    --------------------------------------------------------------------------
    */
protected int processCatLstEvent() throws GeneralLawsonSecurityException {
    int retVal = 0;

    setStatusMsg("NO ERRORS ENCOUNTERED");
    setStatus(0);

    //
    // Let's return the category objects
    //
    StringBuffer msg = new StringBuffer();
    appendStdReply(msg, getReqTypeStr());

    try {
        // Resolving the class can throw a LocalizedException. The catch below turns it into the
        // category error message before process reports it.
        SecurityClass curClassObj = getClassObjForEvent();
        org.w3c.dom.Document catList = this.getCatList(curClassObj);
        if (catList != null) {
            // text is the instance field that setText also writes. The XML lands there, and that
            // field is what writeReply sends.
            text = Util.toXMLString(catList, null);
        }
    } catch (LocalizedException le) {
        _dMess = new String("Error: Cannot get Category List. Original Exception: "+
            le.getLocalizedMessage());
        throw le;
    }
    writeReply(getReqTypeStr(), text);
    return retVal;
}

private org.w3c.dom.Document getTableList(SecurityClass curClassObj) throws LocalizedException{
    // The object name carries the id of the profile whose tables are listed. That id is used for
    // the access checks and the status keys.
    String profID = getObj();
    PersistenceContext context = _context;
    String[] tmpList = null;
    /**
    We may need to create a new context since this table list is for the Admin system
    profile (ADM) rather than the currently logged In user profile.
    We can tell if this prod is the Admin Profile by checking what profile we are in
    currently.
    */
    String tmpProfId = context.getProfile().getId();
    // When the logged-in context belongs to ADM, a context for the requested profile is opened.
    // Otherwise the current context is reused. Either way context.release is called before
    // returning.
    if (tmpProfId.equalsIgnoreCase("ADM")) {
        context = PersistenceMgr.getContextFromProfileId(profID, LawsonSecurity.getConfig());
    }
    // Starting from an empty array keeps the loop below valid when the lookup that follows throws.
    tmpList = new String[0];
    try {
        tmpList = LawsonLSFSpecificFactory.getDBThinUtils().getTableList(getCat(), getSecuredId(), context);
    } catch (LocalizedException le) {
        // an unreadable table list leaves the list empty
    }

    org.w3c.dom.Document document = DomFactory.newDocument();
    org.w3c.dom.Element tblList = document.createElement("TableList");
    org.w3c.dom.Element files = null, acl = null;
    String secObjName = "", status = null;
    for (int i=0; i<tmpList.length; i++) {
        secObjName = tmpList[i];
        if (secObjName != null && !secObjName.equals("")) {
            //	If this is regular Lawson ERP product line, then we need to
            //	filter out objects that the user does not have permissibly to to.
            //	We need to make sure that we are not dealing with a User Administrator
            //	since Admin security objects have to be in ADM to be secured.
            //	This is a rules enforcement.
			
            if (isAccessible("TABLE", secObjName, profID, "I")) {
                files = document.createElement("Table");
                files.setAttribute("name", secObjName);
                // If we have ADM we are building a list for the admin tool.
                if (curClassObj != null ) {
                    // For an administrative security profile (type A) the status key is qualified
                    // with the profile id. Example: profile PROD and table EMPLOYEE give
                    // PROD$_$EMPLOYEE, while the element's name attribute keeps the bare EMPLOYEE.
                    if (profID != null && this.getSecProfile().getType().equals("A")) {
                        secObjName = profID + "$_$" + secObjName;
                    }

                    if ((status = LawsonSecurity.getStatus(getSafeName(secObjName, "TBL"),
                            curClassObj, context)) != null) {
                        files.setAttribute("status", status);
                    }

                    // Only the first accessible table fetches an action list. It is appended
                    // before that table's element, so the acl precedes every Table element in the
                    // list.
                    if (acl == null) { //set once per list
                        //get action list for the current obj
                        acl = this.getActList(document, "TABLE", secObjName);
                        tblList.appendChild(acl);
                    }
                }
                tblList.appendChild(files);
            }
        }
    }
    context.release();
    document.appendChild(tblList);
    return document;
}
private org.w3c.dom.Document getCatList(SecurityClass curClassObj) throws LocalizedException{
    /**
    We may need to create a new context since this table list is for the Admin system
    profile (ADM) rather than the currently logged In user profile.
    We can tell if this prod is the Admin Profile by checking what profile we are in
    currently.
    */
    PersistenceContext context = _context;
    String profID = getObj();
    // A missing object name falls back to the event profile's id, so a category request without
    // OBJNAME lists the caller's own profile.
    if ( profID == null ) profID = getEventProfile().getId();
    // The opposite choice to getTableList. ADM reuses the current context, and every other profile
    // id gets a context of its own from its profile id.
    if ( profID.equals("ADM")) {
        context = _context;
    } else {
        context = PersistenceMgr.getContextFromProfileId(profID, LawsonSecurity.getConfig());
    }

    // Categories are the system codes read over the default connection of that context. The
    // connection and then the context are released after the document is built.
    DataConnection dbCon = (DataConnection)context.getDefConnection(getSecuredId());
    String[] tmpList = dbCon.getSystemCodes(getSecuredId());

    org.w3c.dom.Document document = DomFactory.newDocument();
    org.w3c.dom.Element catList = document.createElement("CatList");
    org.w3c.dom.Element category = null, acl = null;
    String status = null;
    String secObjName = null;
    for ( int i = 0; i < tmpList.length; i++ ) {
        secObjName = tmpList[i];
        if (secObjName != null && !secObjName.equals("")) {
            //	If this is regular Lawson ERP product line, then we need to
            //	filter out objects that the user does not have permissibly to to.
            //	We need to make sure that we are not dealing with a User Administrator
            //	since Admin security objects have to be in ADM to be secured.
            //	This is a rules enforcement.
			
            if (isAccessible("CATEGORY", secObjName,
                    profID,
                    "I")) {
                category = document.createElement("Category");
                category.setAttribute("name", secObjName);
                // If we have ADM we are building a list of categories for the admin tool.
                if (curClassObj != null ) {
                    // With an administrative profile the status and action list use the qualified
                    // key, e.g. PROD$_$GL, while the element name stays GL.
                    if (profID != null && this.getSecProfile().getType().equals("A")) {
                        secObjName = profID + "$_$" + secObjName;
                    }

                    if ((status = LawsonSecurity.getStatus(getSafeName(secObjName, "CAT"),
                            curClassObj, context)) != null) {
                        category.setAttribute("status", status);
                    }

                    // The action list comes from the first accessible category alone and sits
                    // before its Category element.
                    if (acl == null) { //set once per list
                        //get action list for the current obj
                        acl = this.getActList(document, "CATEGORY", secObjName);
                        catList.appendChild(acl);
                    }
                }
                catList.appendChild(category);
            }
        }
    }
    document.appendChild(catList);
    if (dbCon != null) dbCon.release();
    if (context != null) context.release();
    return document;
}
private org.w3c.dom.Document getElmList(SecurityClass curClassObj) throws LocalizedException{
    String status = null;
    PersistenceContext context = null;
    /**
    We may need to create a new context since this elm list is for the Admin system
    profile (ADM) rather than the currently logged In user profile.
    We can tell if this prod is the Admin Profile by checking what profile we are in
    currently.
    */
    String profID = getObj();
    // As in getCatList, a missing object name falls back to the event profile id, and only ADM
    // reuses the current context.
    if ( profID == null ) profID = getEventProfile().getId();
    if ( profID.equals("ADM")) {
        context = _context;
    } else {
        context = PersistenceMgr.getContextFromProfileId(profID, LawsonSecurity.getConfig());
    }

    // Elements get no isAccessible check. The list is narrowed only by the first-letter filter
    // below.
    String[] elmList = LawsonLSFSpecificFactory.getDBThinUtils().getElements(getSecuredId(), context);

    org.w3c.dom.Document document = DomFactory.newDocument();
    org.w3c.dom.Element elmEle = document.createElement("ElmList");
    org.w3c.dom.Element elemt = null;
    String elmFilter = getObjType();
    String secObjName = null;
    for ( int i = 0; i < elmList.length; i++ ) {
        secObjName = elmList[i];
        if (secObjName != null && !secObjName.equals("")) {
            //filter the list by the parameter passed to it
            boolean include = true;//so if it passed in "pfl" to it, will include all...
            // The object type doubles as a letter filter. pfl keeps all names, kl keeps names
            // starting with k or l, wx those with w or x, yz those with y or z. Any other value
            // keeps names whose first letter equals the filter's first letter, all ignoring case.
            // Example: filter AB keeps ACCT but not BANK.
            if(!elmFilter.equalsIgnoreCase("pfl")) {
                include = elmFilter.equalsIgnoreCase("kl") ?
                        ((secObjName.substring(0,1)).equalsIgnoreCase("k") ||
                        (secObjName.substring(0,1)).equalsIgnoreCase("l")) :
                        elmFilter.equalsIgnoreCase("wx") ?
                        ((secObjName.substring(0,1)).equalsIgnoreCase("w") ||
                        (secObjName.substring(0,1)).equalsIgnoreCase("x")) :
                        elmFilter.equalsIgnoreCase("yz") ?
                        ((secObjName.substring(0,1)).equalsIgnoreCase("y") ||
                        (secObjName.substring(0,1)).equalsIgnoreCase("z")) :
                        //print only elem that start with the same char as the parm...
                        ((elmFilter.substring(0,1)).equalsIgnoreCase(
                        secObjName.substring(0,1)));
            }
            if(include) {
                elemt = document.createElement("Element");
                elemt.setAttribute("name", secObjName);
            // If we have ADM we are building a list for the admin tool.
                if (curClassObj != null && profID != null) {
                    if ((this.getSecProfile().getType()).equals("A"))
                        secObjName = profID + "$_$" + secObjName;

                    if ((status = LawsonSecurity.getStatus(
                            getSafeName(secObjName, "ELM"),
                            curClassObj,
                            context)) != null) {
                        elemt.setAttribute("status", status);
                    }
                }
                elmEle.appendChild(elemt);
            }
        }
    }//end for
    document.appendChild(elmEle);
    // The context is released here whether it was the current one or one opened for the profile.
    if (context != null) context.release();
    return document;
}
private org.w3c.dom.Document getQueList(SecurityClass curClassObj) throws LocalizedException{
    String status = null;
    PersistenceContext context = null;
    /**
    We may need to create a new context since this queue list is for the Admin system
    profile (ADM) rather than the currently logged In user profile.
    We can tell if this prod is the Admin Profile by checking what profile we are in
    currently.
    */
    String profID = getObj();
    if ( profID == null ) profID = getEventProfile().getId();
    if ( profID.equals("ADM")) {
        context = _context;
    } else {
        context = PersistenceMgr.getContextFromProfileId(profID, LawsonSecurity.getConfig());
    }

    // Job queues come from the DB utilities without any profile argument. The profile only affects
    // isAccessible and the status key.
    String[] queList = 
        LawsonLSFSpecificFactory.getDBThinUtils().getJobQueues();
    org.w3c.dom.Document document = DomFactory.newDocument();
    org.w3c.dom.Element elmQue = document.createElement("QUELST");
    org.w3c.dom.Element elemt = null;
    String secObjName = null;
    for ( int i = 0; i < queList.length; i++ ) {
        secObjName = queList[i];
        if (secObjName != null && !secObjName.equals("")) {
            if (isAccessible("JOBQUEUE", secObjName,
                profID,
                "I")) {
                elemt = document.createElement("QUE");
                elemt.setAttribute("name", secObjName);
            // If we have ADM we are building a list for the admin tool.
                if (curClassObj != null) {
                    // Unlike the element list, this list adds no action list. Each queue gets only
                    // a name and an optional status.
                    if (profID != null && this.getSecProfile().getType().equals("A")) {
                        secObjName = profID + "$_$" + secObjName;
                    }

                    if ((status = LawsonSecurity.getStatus(getSafeName(secObjName, "QUE"), curClassObj, context)) != null) {
                        elemt.setAttribute("status", status);
                    }
                }
                elmQue.appendChild(elemt);
            }
        }
    }
    document.appendChild(elmQue);
    if (context != null) context.release();
    return document;
}


private org.w3c.dom.Document getPgmList(SecurityClass curClassObj) throws LocalizedException{
    PersistenceContext context = _context;
    Profile secProf = getSecProfile();
    ProfileMgr profMgr = MgrFactory.getProfileMgr(LawsonSecurity.getConfig());
    // The profile named by the object name supplies the default product line. The program map is
    // keyed by program name and holds each description as its value.
    Profile profile = profMgr.getProfileById(getObj(), context);
    HashMap pgmMap =
        LawsonLSFSpecificFactory.getDBThinUtils().getProgramMap(profile.getDefProdName(), getCat(), getPgmType(), "lawson");
    String type = null;
    // ONLINE maps to PGM and BATCH to RPT. Any other program type leaves type null, and then every
    // program is listed without an access check and without status or action list.
    if (getPgmType().equals("ONLINE"))
        type = "PGM";
    if (getPgmType().equals("BATCH"))
        type = "RPT";

    org.w3c.dom.Document document = DomFactory.newDocument();
    org.w3c.dom.Element pgmList = document.createElement("PgmList");
    org.w3c.dom.Element programs = null, acl = null;
    String status = null, secObjName = null;
    Iterator it = pgmMap.keySet().iterator();
    while(it.hasNext()) {
        secObjName = (String)it.next();
        // The pgmMap obtained will include both pgm and rpt;  so there is a need to filter.
        if ((type != "PGM" && type != "RPT") || isAccessible("PROGRAM", secObjName,
                profile.getId(), "I")) {
            programs = document.createElement("Programs");
            programs.setAttribute("name", secObjName);
            programs.setAttribute("desc", (String)pgmMap.get(secObjName));
            if (curClassObj != null) {
                // With an administrative profile the status key becomes profile id plus $_$ plus
                // program name. The name attribute set above stays unprefixed.
                if ( profile.getId() != null && secProf.getType().equals("A"))
                    secObjName = profile.getId() + "$_$" + secObjName;

                // PGM and RPT differ only in the marker given to getSafeName and in the object
                // type used for the action list, PROGRAM or REPORT.
                if (type == "PGM") {
                    if((status = LawsonSecurity.getStatus(getSafeName(secObjName, "PGM"),
                        curClassObj, context)) != null) {
                        programs.setAttribute("status", status);
                    }
                    if (acl == null) { //set once per list
                        //get action list for the current obj
                        acl = this.getActList(document, "PROGRAM", secObjName);
                        pgmList.appendChild(acl);
                    }
                } else if(type == "RPT") {
                    if ((status = LawsonSecurity.getStatus(getSafeName(secObjName, "RPT"),
                        curClassObj, context)) != null) {
                        programs.setAttribute("status", status);
                    }
                    if (acl == null) { //set once per list
                        //get action list for the current obj
                        acl = this.getActList(document, "REPORT", secObjName);
                        pgmList.appendChild(acl);
                    }
                }
            }
            pgmList.appendChild(programs);
        }
    }
    document.appendChild(pgmList);
    return document;
}

/**
----------------------------------------------------------------------------
 PGMDTLLST - Get the program List with Program Detail
  details = Program type
 response = a list of token names for a Program
----------------------------------------------------------------------------
*/
protected int processPgmDtlLstEvent() throws GeneralLawsonSecurityException {
    int retVal = 0;

    setStatusMsg("NO ERRORS ENCOUNTERED");
    setStatus(0);

    try {
        SecurityClass curClassObj = getClassObjForEvent();

        ProfileMgr profMgr = MgrFactory.getProfileMgr(LawsonSecurity.getConfig());
        PersistenceContext context = _context;

        Profile secProf = profMgr.getProfileById(getObj(), context);
        // Unlike getPgmList, the program types recognised here are FORM_UI and REPORT. The program
        // codes come back as a plain list without descriptions.
        String[] pgmCode = 
            LawsonLSFSpecificFactory.getDBThinUtils().getProgramList(secProf.getDefProdName(), getCat(), 
                getPgmType(),getSecuredId());
        String type = null;
        if (getPgmType().equals("FORM_UI"))
            type = "PGM";
        if (getPgmType().equals("REPORT"))
            type = "RPT";
        // Each program code maps to an empty description, so Program elements in the reply carry
        // desc with an empty value. Duplicate codes collapse into one entry.
        Hashtable pgmHash = new Hashtable();

        // get the pgmmap for the catetory; programs have no description here
        for ( int i = 0; i < pgmCode.length; i++ ) {
            pgmHash.put(pgmCode[i], "");
        }
        // processListPgmDtl writes the reply itself, so its return code is passed straight back.
        retVal = processListPgmDtl(pgmHash, curClassObj, type, secProf);
    } catch (GeneralLawsonSecurityException le) {
        _dMess =
                new String("Error: Cannot get Program List. Original Exception: "
                           + le.getLocalizedMessage());
        throw le;
    }
    return retVal;
}

/*
---------------------------------------------------
PGMLST - Get the program list for a category
details = Category and program type
response = a list of program names w/ status
--------------------------------------------------------------------------
*/
protected int processPgmLstEvent() throws GeneralLawsonSecurityException {
    int retVal = 0;

    setStatusMsg("NO ERRORS ENCOUNTERED");
    setStatus(0);

    StringBuffer msg = new StringBuffer();
    appendStdReply(msg, getReqTypeStr());

    try {
        SecurityClass curClassObj = getClassObjForEvent();
        // getPgmList reads its profile from the object name and its category and program type from
        // fields readEvent set for PGMLST.
        org.w3c.dom.Document pgmList = this.getPgmList(curClassObj);
        if (pgmList != null) {
            text = Util.toXMLString(pgmList, null);
        }
    } catch (LocalizedException le) {
        // Only a LocalizedException gets this message. Other exceptions reach process without a
        // _dMess of their own.
        _dMess = 
                new String("Error: Cannot get Program List. Original Exception: "+
                        le.getLocalizedMessage());
        throw le;
    }

    writeReply(getReqTypeStr(), text);
    return retVal;
}

/**
---------------------------------------------------
TblLST - Get the table list for a category
details = Category
response = a list of table names w/ status
--------------------------------------------------------------------------
*/
protected int processTblLstEvent() throws GeneralLawsonSecurityException {
    int retVal = 0;

    setStatusMsg("NO ERRORS ENCOUNTERED");
    setStatus(0);

    StringBuffer msg = new StringBuffer();
    appendStdReply(msg, getReqTypeStr());

    try {
        SecurityClass curClassObj = getClassObjForEvent();
        // The table list never fails on the table lookup itself, which is swallowed inside. Errors
        // here come from class resolution or status lookups.
        org.w3c.dom.Document tblList = getTableList(curClassObj);
        if (tblList != null) {
            text = Util.toXMLString(tblList, null);
        }
    } catch (LocalizedException le) {
        _dMess = new String("Error: Cannot get Table List. Original Exception: "+
            le.getLocalizedMessage());
        throw le;
    }

    writeReply(getReqTypeStr(), text);
    return retVal;
}

/**
----------------------------------------------------------------------------
 TKNLST - Get Token list request type
----------------------------------------------------------------------------
*/
protected int processTknLstEvent() throws GeneralLawsonSecurityException {
    int retVal = 0;

    setStatusMsg("NO ERRORS ENCOUNTERED");
    setStatus(0);

    StringBuffer msg = new StringBuffer();
    appendStdReply(msg, getReqTypeStr());

    try {
        SecurityClass curClassObj = getClassObjForEvent();
        // The token list takes the program from the PGM attribute read for TKNLST and the profile
        // from the object name.
        org.w3c.dom.Document tokenList = getTokenList(curClassObj);
        if (tokenList != null) {
            text = Util.toXMLString(tokenList, null);
        }
    } catch (LocalizedException le) {
        _dMess = new String("Error: Cannot get Token List. Original Exception: "+
            le.getLocalizedMessage());
        throw le;
    }

    writeReply(getReqTypeStr(), text);
    return retVal;
}

/**
----------------------------------------------------------------------------
 MNUTKNLST - Get the program token list
 details = program
 response = the list of tokens for a given program token list
----------------------------------------------------------------------------
*/
protected int processMnuLstEvent() throws GeneralLawsonSecurityException {
    int retVal = 0;

    setStatusMsg("NO ERRORS ENCOUNTERED");
    setStatus(0);

    StringBuffer msg = new StringBuffer();
    appendStdReply(msg, getReqTypeStr());

    try {
        SecurityClass curClassObj = getClassObjForEvent();
        // Menu tokens are read from the database, whereas getTokenList takes its tokens from the
        // program's descriptor.
        org.w3c.dom.Document tokenList = getMnuTokenList(curClassObj);
        if (tokenList != null) {
            text = Util.toXMLString(tokenList, null);
        }
    } catch (LocalizedException le) {
        _dMess = new String("Error: Cannot get Menu List. Original Exception: "+
            le.getLocalizedMessage());
        throw le;
    }

    writeReply(getReqTypeStr(), text);
    return retVal;
}

/**
---------------------------------------------------
TKNLST - Get the token list
details = Program
response = a list of token names w/ status
--------------------------------------------------------------------------
*/

private org.w3c.dom.Document getTokenList(SecurityClass curClassObj) throws LocalizedException{
	PersistenceContext context = _context;
	String secObjName = null;
        String profId = getObj();
        ProfileMgr profMgr = MgrFactory.getProfileMgr(LawsonSecurity.getConfig());
        // The profile is re-read by the id in the object name. The PROGRAM descriptor for the
        // event's program then supplies a map of token name to description.
        Profile profile = profMgr.getProfileById(getObj(), context);
        SecurableObjectDescriptor desc =  this.getSecObjectDescriptorForUI("PROGRAM", this.getPgm(), profile.getId());
        HashMap tknMap = desc.getContentMap("lawson", context);
        Iterator it = tknMap.keySet().iterator();
        // The first key is taken before the loop so the action list lookup can use it. An empty
        // map leaves secObjName null and yields an empty TokenList.
        if (it.hasNext())
                secObjName = (String)it.next();
        org.w3c.dom.Document document = DomFactory.newDocument();
        org.w3c.dom.Element tknList = document.createElement("TokenList");
        org.w3c.dom.Element tokens = null, acl = null;
        String status = null;
        if(secObjName != null) {
            if (curClassObj != null) {
                if ( this.getSecProfile().getType().equals("A")) {
                    // Only administrative profiles get an action list, fetched for the first token
                    // with object type TKN.
                    String[][] tmpAdmActList = (String[][])this.getActListForObjType(secObjName, "TKN", this.getSecProfile(), true);
                    if (tmpAdmActList != null) {
                        acl = document.createElement("acl");
                        for (int i=0; i<tmpAdmActList.length; i++) {
                            // Rows whose value column is A are left out of the action list. All
                            // other rows are copied as nm/value pairs.
                            if (tmpAdmActList[i][1].equals("A"))
                                    continue;
                            org.w3c.dom.Element attr = document.createElement("attr");
                            attr.setAttribute("nm", tmpAdmActList[i][0]);
                            attr.setAttribute("value",tmpAdmActList[i][1]);
                            acl.appendChild(attr);
                        }
                        tknList.appendChild(acl);
                    }
                }
            }
            // The loop handles the key already fetched, then advances, and stops when the iterator
            // runs out. HashMap key order means tokens come out in no fixed order.
            while(true) {
                // Tokens are checked as FORM_UI objects against the profile id from the object
                // name, and rejected ones are omitted.
                if (isAccessible("FORM_UI", secObjName, profId, "I")) {
                    tokens = document.createElement("Token");
                    tokens.setAttribute("name", secObjName);
                    tokens.setAttribute("desc", (String)tknMap.get(secObjName));
                    // If we have ADM we are building a list for the admin tool.
                    if (curClassObj != null) {
                        if (profId != null && this.getSecProfile().getType().equals("A")) {
                            secObjName = profId + "$_$" + secObjName;
                        }
					
                        if ((status = LawsonSecurity.getStatus(getSafeName(secObjName, "TKN"), 
                            curClassObj, context)) != null) {
                            tokens.setAttribute("status", status);
                        }
                    }
                    tknList.appendChild(tokens);
                }
                if (it.hasNext())
                    secObjName = (String)it.next();
                else
                    break;
            }
        }
        document.appendChild(tknList);
        return document;
}
private org.w3c.dom.Document getMnuTokenList(SecurityClass curClassObj) throws LocalizedException{
    ProfileMgr profMgr = MgrFactory.getProfileMgr(LawsonSecurity.getConfig());
    PersistenceContext context = _context;
    Profile secProf = profMgr.getProfileById(getObj(), context);
    String profId = getObj();

    // Menu tokens come from the DB utilities for the profile's default product line, the category,
    // the program and the secured id.
    String tkns[] = 
            LawsonLSFSpecificFactory.getDBThinUtils().getMenuTokenList(secProf.getDefProdName(), getCat(), getPgm(), getSecuredId());

    org.w3c.dom.Document document = DomFactory.newDocument();
    org.w3c.dom.Element tknList = document.createElement("TokenList");
    org.w3c.dom.Element tokens = null;
    String status = null;
    if (curClassObj != null) {
        // The action list is fetched for the first token only, and only with an administrative
        // profile and at least one token.
        if ( this.getSecProfile().getType().equals("A") && tkns.length > 0) {
            String[][] tmpAdmActList = (String[][])this.getActListForObjType(tkns[0], "TKN", this.getSecProfile(), true);
            if (tmpAdmActList != null) {
                org.w3c.dom.Element acl = document.createElement("acl");
                for (int i=0; i<tmpAdmActList.length; i++) {
                    if (tmpAdmActList[i][1].equals("A"))
                        continue;
                    org.w3c.dom.Element attr = document.createElement("attr");
                    attr.setAttribute("nm", tmpAdmActList[i][0]);
                    attr.setAttribute("value",tmpAdmActList[i][1]);
                    acl.appendChild(attr);
                }
                tknList.appendChild(acl);
            }
        }
    }
    for (int i=0; i<tkns.length; i++) {
        String secObjName = tkns[i];
        // Menu tokens get no isAccessible check, so every non-empty name is listed.
        if (secObjName != null && !secObjName.equals("")) {
            tokens = document.createElement("Token");
            tokens.setAttribute("name", secObjName);
            if (curClassObj != null) {
                // With an administrative profile the status key is prefixed with the profile id,
                // e.g. PROD$_$AP10.1.
                if (profId != null && this.getSecProfile().getType().equals("A")) {
                    secObjName = profId + "$_$" + secObjName;
                }

                if ((status = LawsonSecurity.getStatus(getSafeName(secObjName, "TKN"),
                    curClassObj, context)) != null) {
                    tokens.setAttribute("status", status);
                }
            }
            tknList.appendChild(tokens);
        }
    }
    document.appendChild(tknList);
    return document;
}

/**
---------------------------------------------------
PRTLST - Get the Printer List
details - none
response = the Printer List
--------------------------------------------------------------------------
*/
protected int processPrtLstEvent() throws GeneralLawsonSecurityException {
    int retVal = 0;

    //
    // simple return message
    //
    setStatusMsg("NO ERRORS ENCOUNTERED");
    setStatus(0);
    String text = null;
    try {
        // getPrtList resolves the class itself, so this handler does not call getClassObjForEvent
        // first as the others do.
        org.w3c.dom.Document prtList = getPrtList();
        if (prtList != null) {
            text = Util.toXMLString(prtList, null);
        }
    } catch (LocalizedException le) {
        _dMess = new String("Error: Cannot get Print List. Original Exception: "+
            le.getLocalizedMessage());
        throw le;
    }
    writeReply(getReqTypeStr(), text);
    return retVal;
}

private org.w3c.dom.Document getPrtList() throws LocalizedException{
    String status = null;
    SecurityClass curClassObj = this.getClassObjForEvent();
    String profID = getObj();
    PersistenceContext context = _context;
    // Printers are fetched for the secured id alone. isAccessible below gets a null profile,
    // unlike the other lists, which pass the profile id.
    String tmpList[] = LawsonLSFSpecificFactory.getDBThinUtils().getPrinterList(getSecuredId());
    org.w3c.dom.Document document = DomFactory.newDocument();
    org.w3c.dom.Element prtList = document.createElement("PrinterList");
    org.w3c.dom.Element printers = null, acl = null;
    for (int i=0; i<tmpList.length; i++) {
		String secObjName = tmpList[i];
		if (secObjName != null && !secObjName.equals("")) {
			if (isAccessible("PRINTER", secObjName, null, "I")) {
				printers = document.createElement("Printer");
				printers.setAttribute("name", secObjName);
				// If we have ADM we are building a list for the admin tool.
				if (curClassObj != null) {
					if (profID != null && this.getSecProfile().getType().equals("A")) {
						secObjName = profID + "$_$" + secObjName;
					}
					if ((status = LawsonSecurity.getStatus(getSafeName(secObjName, "PRT"),  curClassObj, context)) != null) {
						printers.setAttribute("status", status);
					}
					if (acl == null) { //set once per list
						// The action list uses the first accessible printer's key and is placed
						// before that Printer element.
						acl = this.getActList(document, "PRINTER", secObjName);
						prtList.appendChild(acl);
					}
				}
				prtList.appendChild(printers);
			}
		}
    }

    document.appendChild(prtList);
    return document;
}
/**
----------------------------------------------------------------------------
 EXELST - Get the Executable list 
 details = type
----------------------------------------------------------------------------
*/
protected int processExeLstEvent() throws GeneralLawsonSecurityException {
    int retVal = 0;
    setStatusMsg("NO ERRORS ENCOUNTERED");
    setStatus(0);

    //
    // simple return message
    //
    String text = null;
    try {
        org.w3c.dom.Document exeList = null;
        // With an ERP system installed the list comes from the MENUCAT and EXECUTABLE tables.
        // Otherwise a fixed set of security executables is used. A null result leaves the local
        // text null in the reply.
        if (Util.isERPSystemTypeInstalled()){
            exeList = getExeList(getExeType());
        } else {
            exeList = getSecurityExeList(getExeType());
        }
        if (exeList != null) {
            text = Util.toXMLString(exeList, null);
        }
    } catch (LocalizedException le) {
        _dMess = new String("Error: Cannot get Executable Token List. Original Exception: "+
            le.getLocalizedMessage());
        throw le;
    }
    writeReply(getReqTypeStr(), text);
    return retVal;
}

private org.w3c.dom.Document getExeList(String type) throws LocalizedException{
    String status = null;
    String exeVal = null;
    SecurityClass curClassObj = this.getClassObjForEvent();
    String profId = getObj();
    org.w3c.dom.Document document = null;
    String[][] MCTrecs = null, EXErecs = null; // multidim arrays
    RecordSet recMCTSet = null, recEXESet = null;
    String [] keys = new String[1];	
    PersistenceContext context = null;
    DataConnection dbCon = null;
    document = DomFactory.newDocument();
    org.w3c.dom.Element exeList = document.createElement("ExeList");
    org.w3c.dom.Element cat = null, exe = null, acl = null;
    String catName	= null;
    try {
        // Executables live in the GEN data source. The current context is reused when its default
        // repository is GEN, and otherwise a GEN context is opened.
        if (_context.getDefRepositoryName().equals("GEN"))
            context = _context;
        else
            context = PersistenceMgr.getContextFromDataSource("GEN", LawsonSecurity.getConfig());
        dbCon = (DataConnection)context.getDefConnection(getSecuredId());

        DataTable menucatTbl = dbCon.getTableObject("MENUCAT");
        DataTable exeTbl = dbCon.getTableObject("EXECUTABLE");

        // If either record set is empty the method returns null before any output is built. The
        // finally block still releases the connection.
        recMCTSet = menucatTbl.getRecords("MCTSET2", context.getSystemUser());
        if (recMCTSet.isEmpty())
            return null;

        recEXESet = exeTbl.getRecords("EXESET3", context.getSystemUser());
        if (recEXESet.isEmpty()) {
            return null;
        }
        // All EXECUTABLE records are gathered first, because each category is matched against the
        // whole set rather than one chunk.
        while (recEXESet.hasMoreArrayRecords())
            EXErecs = appendRecords(EXErecs, recEXESet.getNextArrayOfRecords());
        String[][] allMCTrecs = null;
        // Each chunk of MENUCAT rows is also added to allMCTrecs. After the loop that array
        // replaces MCTrecs, so the pass below sees every category and not just the last chunk.
        while (recMCTSet.hasMoreArrayRecords()) {
            MCTrecs = recMCTSet.getNextArrayOfRecords();
            allMCTrecs = appendRecords(allMCTrecs, MCTrecs);
            for (int i=0; i<MCTrecs.length; i++) {
                if (!MCTrecs[i][1].equals("1") & !MCTrecs[i][1].equals("2"))
					continue;
                catName = MCTrecs[i][0];
                cat = document.createElement("Category");
                cat.setAttribute("name", catName);
                cat.setAttribute("desc", MCTrecs[i][2]);
                if (curClassObj != null) {
                    if ( profId != null && this.getSecProfile().getType().equals("A")) {
                        catName = profId + "$_$" + catName;
                    }
					
                    if ((status = LawsonSecurity.getStatus(getSafeName(catName, "CAT"),
                        curClassObj,
                        context)) != null) {
                        cat.setAttribute("status", status);
                    }
                }		
                exeVal = null;
                {
                    for (int j=0; j<EXErecs.length; j++) {
						
                        if (profId != null) {
                            if ( this.getSecProfile().getType().equals("A") )
                                exeVal = profId + "$_$" + EXErecs[j][7];
                            else
                                exeVal = EXErecs[j][7];
                        }
                        if (catName.equals(exeVal)) {
							keys[0] = getAdmObjName(profId, EXErecs[j][0]);
                            if (isAccessible("EXECUTABLE", EXErecs[j][0], profId, "I")) {
								exe = document.createElement("Executable");
								exe.setAttribute("name", EXErecs[j][0]);
								if (curClassObj != null) {
									String exeName = EXErecs[j][0];
									if (profId != null && this.getSecProfile().getType().equals("A"))
										exeName = profId + "$_$" + exeName;
									if ((status = LawsonSecurity.getStatus(getSafeName(exeName, "EXE"), 
										curClassObj, context)) != null) {
                                        exe.setAttribute("status", status);
                                    }
									if (acl == null) { //set once per list
										//get action list for the current obj
										acl = this.getActList(document, "EXECUTABLE", exeName);
										exeList.appendChild(acl);
									}
								}
								cat.appendChild(exe);
                            }
						}
					}
        }
        }
    }
        MCTrecs = allMCTrecs;
    } finally {
        // Runs on every path, including the early null returns. It releases the connection and the
        // context's default connection.
        if (dbCon != null)
            dbCon.release();
        if (context != null)
            context.releaseDefConnection();
    }
	
    // This pass adds one Category for each MENUCAT row whose column 1 is 1 or 2, using column 0 as
    // the name and column 2 as the description. Example: row {AP, 1, Payables} gives name=AP
    // desc=Payables, and a row flagged 3 is skipped.
    for (int i=0; i<MCTrecs.length; i++) {
        if (!MCTrecs[i][1].equals("1") & !MCTrecs[i][1].equals("2"))
			continue;
        catName = MCTrecs[i][0];
        cat = document.createElement("Category");
        cat.setAttribute("name", catName);
        cat.setAttribute("desc", MCTrecs[i][2]);
        if (curClassObj != null) {
            if ( profId != null && this.getSecProfile().getType().equals("A")) {
                catName = profId + "$_$" + catName;
            }
			
            if ((status = LawsonSecurity.getStatus(getSafeName(catName, "CAT"), curClassObj, context)) != null) {
                cat.setAttribute("status", status);
            }
        }
        exeVal = null;
        // An executable belongs to a category when column 7 of its record equals the category
        // name. Both sides carry the profile prefix for an administrative profile. Example:
        // PROD$_$AP matches an executable whose column 7 is AP.
        for (int j=0; j<EXErecs.length; j++) {
            if (profId != null) {
                if ( this.getSecProfile().getType().equals("A"))
                    exeVal = profId + "$_$" + EXErecs[j][7];
                else
                    exeVal = EXErecs[j][7];
            }

            if (catName.equals(exeVal)) {
				keys[0] = getAdmObjName(profId, EXErecs[j][0]);
                // Executables are checked by their bare name in column 0. Only accepted ones
                // become Executable elements inside the category.
                if (isAccessible("EXECUTABLE", EXErecs[j][0], profId, "I")) {
						exe = document.createElement("Executable");
						exe.setAttribute("name", EXErecs[j][0]);
						if (curClassObj != null) {
							if (profId != null && this.getSecProfile().getType().equals("A"))
								EXErecs[j][0] = profId + "$_$" + EXErecs[j][0];
							if ((status = LawsonSecurity.getStatus(getSafeName(EXErecs[j][0], "EXE"), 
								curClassObj, context)) != null) {
								exe.setAttribute("status", status);
							}
							if (acl == null) { //set once per list
								//get action list for the current obj
								acl = this.getActList(document, "EXECUTABLE", EXErecs[j][0]);
								exeList.appendChild(acl);
							}
						}
						cat.appendChild(exe);
				}
			}
		}
            // Every category that passes the flag filter is appended, even when no executable
            // matched it.
            exeList.appendChild(cat);
        }
    context.release();
    document.appendChild(exeList);
    return document;
}
private org.w3c.dom.Document getSecurityExeList(String type) throws LocalizedException{
    String status = null;
    String exeVal = null;
    SecurityClass curClassObj = this.getClassObjForEvent();
    String profId = getObj();
    org.w3c.dom.Document document = null;
    // One synthetic row shaped like a MENUCAT record: name SECURITY, flag 1 so it passes the
    // filter, and a description.
    String[][] MCTrecs =
        {{ "SECURITY", "1", "Environment Security", "0" }};
    String[][] EXErecs = new String[0][];
    // Installed ERP systems list 19 security executables, and otherwise 6. Column 1 ties each one
    // to the SECURITY category.
    if (Util.isERPSystemTypeInstalled()){
     EXErecs = 
     new String[][]{ { "appsec", "SECURITY" }, { "laua", "SECURITY" }, { "licbld", "SECURITY" },
                     { "licsta", "SECURITY" }, { "loadusers", "SECURITY" }, { "lsconfig", "SECURITY" },
                     { "lsdelete", "SECURITY" }, { "lsdump", "SECURITY" }, { "lsload", "SECURITY" },
                     { "scclsrpt", "SECURITY" }, { "scdatrpt", "SECURITY" }, { "scusrrpt", "SECURITY" },
                     { "secdump", "SECURITY" }, { "secload", "SECURITY" }, { "secrptbtch", "SECURITY" },
                     { "ssoconfig", "SECURITY" }, { "tknsecrpt", "SECURITY" }, { "univsec", "SECURITY" },
                     { "usersec", "SECURITY" }
                       };
    }else {
         EXErecs = 
         new String[][]{ { "loadusers", "SECURITY" }, { "lsconfig", "SECURITY" }, { "lsdelete", "SECURITY" },
                     { "lsdump", "SECURITY" }, { "lsload", "SECURITY" }, { "ssoconfig", "SECURITY" }
                      };  
    }
    String[] keys = new String[1];
    PersistenceContext context = null;
    document = DomFactory.newDocument();
    org.w3c.dom.Element exeList = document.createElement("ExeList");
    org.w3c.dom.Element cat = null, exe = null, acl = null;
    String catName	= null;
    try {
        for (int i=0; i<MCTrecs.length; i++) {
            if (!MCTrecs[i][1].equals("1") & !MCTrecs[i][1].equals("2"))
				continue;
            catName = MCTrecs[i][0];
            cat = document.createElement("Category");
            cat.setAttribute("name", catName);
            cat.setAttribute("desc", MCTrecs[i][2]);
            if (curClassObj != null) {
                if ( profId != null && this.getSecProfile().getType().equals("A")) {
                    catName = profId + "$_$" + catName;
                }
				
				if ((status = LawsonSecurity.getStatus(getSafeName(catName, "CAT"),
				curClassObj,
				context)) != null) {
					cat.setAttribute("status", status);
				}
			}		
			exeVal = null;
			for (int j=0; j<EXErecs.length; j++) {
				
				if (profId != null) {
					if ( this.getSecProfile().getType().equals("A") )
						exeVal = profId + "$_$" + EXErecs[j][1];
					else
						exeVal = EXErecs[j][1];
				}
				if (catName.equals(exeVal)) {
					keys[0] = getAdmObjName(profId, EXErecs[j][0]);
					if (isAccessible("EXECUTABLE", EXErecs[j][0], profId, "I")) {
						exe = document.createElement("Executable");
						exe.setAttribute("name", EXErecs[j][0]);
						if (curClassObj != null) {
							String exeName = EXErecs[j][0];
							if (profId != null && this.getSecProfile().getType().equals("A"))
								exeName = profId + "$_$" + exeName;
							if ((status = LawsonSecurity.getStatus(getSafeName(exeName, "EXE"), 
								curClassObj, context)) != null) {
								exe.setAttribute("status", status);
							}
							if (acl == null) { //set once per list
								//get action list for the current obj
								acl = this.getActList(document, "EXECUTABLE", exeName);
								exeList.appendChild(acl);
							}
						}
						cat.appendChild(exe);
					}
				}
			}
        }
    }catch(Throwable e) {
	throw e;
    }

    // Same flag filter and matching as in getExeList, but the category key is column 1 of the
    // in-memory executable rows instead of column 7 of a database record.
    for (int i=0; i<MCTrecs.length; i++) {
	if (!MCTrecs[i][1].equals("1") & !MCTrecs[i][1].equals("2"))
	  continue;
	catName = MCTrecs[i][0];
	cat = document.createElement("Category");
	cat.setAttribute("name", catName);
	cat.setAttribute("desc", MCTrecs[i][2]);
	if (curClassObj != null) {
	    if ( profId != null && this.getSecProfile().getType().equals("A")) {
		catName = profId + "$_$" + catName;
	    }
				
	    if ((status = LawsonSecurity.getStatus(getSafeName(catName, "CAT"), curClassObj, context)) != null) {
		cat.setAttribute("status", status);
	    }
	}		
	exeVal = null;
	for (int j=0; j<EXErecs.length; j++) {
	    if (profId != null) {
		if ( this.getSecProfile().getType().equals("A"))
		    exeVal = profId + "$_$" + EXErecs[j][1];
		else
		    exeVal = EXErecs[j][1];
	    }
	    if (catName.equals(exeVal)) {
		keys[0] = getAdmObjName(profId, EXErecs[j][0]);
		if (isAccessible("EXECUTABLE", EXErecs[j][0], profId, "I")) {
		    exe = document.createElement("Executable");
		    exe.setAttribute("name", EXErecs[j][0]);
		    if (curClassObj != null) {
			if (profId != null && this.getSecProfile().getType().equals("A"))
			    EXErecs[j][0] = profId + "$_$" + EXErecs[j][0];
			if ((status = LawsonSecurity.getStatus(getSafeName(EXErecs[j][0], "EXE"), 
							       curClassObj, context)) != null) 
			    exe.setAttribute("status", status);
			
			if (acl == null) { //set once per list
			    //get action list for the current obj
			    acl = this.getActList(document, "EXECUTABLE", EXErecs[j][0]);
			    exeList.appendChild(acl);
			}
		    }
		    cat.appendChild(exe);
		}
	    }
			
	}
	// The SECURITY category is always appended, with whichever executables passed isAccessible.
	exeList.appendChild(cat);
    }
    document.appendChild(exeList);
    return document;
}

/**
----------------------------------------------------------------------------
RPTDTL - Report detail is not supported; always returns -1
----------------------------------------------------------------------------
*/
protected int processRptDtlEvent() throws LocalizedException {
    return -1;
}
/**
----------------------------------------------------------------------------
Writes the securable object XML of the program as the reply
----------------------------------------------------------------------------
*/
private int processFldListAsXMLTree(StringBuffer msg, String XMLOutput) throws LocalizedException {

    int retVal = 0;

    // Three NUL-terminated key=value pairs follow the standard header already in msg. Example:
    // program AP10 gives ATTRNAME=AP10, DESC=XML Securable Object and TEXT= followed by the XML.
    msg.append("ATTRNAME=" + getPgm() + "\0");
    msg.append("DESC=" + "XML Securable Object\0");
    msg.append("TEXT=" + XMLOutput + "\0");


    // String.getBytes without an argument encodes with the platform default charset.
    byte[] tmpByteArr = msg.toString().getBytes();

    writeReply(tmpByteArr);

    return retVal;
}

protected int processGrpFldLstEvent(int type) throws LocalizedException {
    int retVal = 0;
    String secObject = "";
    SecurityClass curClassObj = getClassObjForEvent();
    StringBuffer msg;

    setStatusMsg("NO ERRORS ENCOUNTERED");
    setStatus(0);

    //
    // let's return the group objects
    //
    msg = new StringBuffer();
    appendStdReply(msg, getReqTypeStr());

    try {
        SecurableObjectDescriptorForUI secObjDescriptor = null;
        String topLevelType = null;
        PersistenceContext context = _context;
        // TKN asks the FORM_UI descriptor for the object to apply security for the class and user,
        // and returns the resulting XML. RPT maps to its top-level type first. TBL lists table
        // fields. Any other type is rejected as not implemented.
        if (getObjType().equals("TKN")) {
            secObjDescriptor = this.getSecObjectDescriptorForUI("FORM_UI", this.getObj().trim(), this.getSecProfile().getId());
            secObject = secObjDescriptor.applySecurityForUI(curClassObj, _context, getUser());
            retVal = processFldListAsXMLTree(msg, secObject);
        } else if (getObjType().equals("RPT")) {
            topLevelType = Constants.getTopLevelObjectType(getObjType().toUpperCase());
            secObjDescriptor = this.getSecObjectDescriptorForUI(topLevelType, this.getObj().trim(), this.getSecProfile().getId());
            secObject = secObjDescriptor.applySecurityForUI(curClassObj, _context, getUser());
            retVal = processFldListAsXMLTree(msg, secObject);
        } else if (getObjType().equals("TBL")) {
            // Table field names come from the DB utilities. Type 1 returns them as an XML tree
            // without status, and type 0 as key/value details with a status per field.
            String [] flds = LawsonLSFSpecificFactory.getDBThinUtils().getTableFlds(getObj(),
                                                                      getSecuredId(),
                                                                      context);
            if ( type==1 ) {
                retVal = processFldTableListToXMLTree(msg, flds);
            } else {
                retVal = processFldList(msg, getObj(), flds, context);
            }

        } else {
            _dMess = new String("Error: Object Type Not Implemented");
            // Unsupported object types fail with NOT_IMPLEMENTED, and the exception parameters
            // name the type.
            throw new LawsonEventException("util",
                                       "NOT_IMPLEMENTED",
                                       new String[] { "processGrpFldLstEvent() for type "
                                                      + getObjType() });
        }

    } catch (LocalizedException le) {
        _dMess =
                new String("Error: Cannot get Group Field List. Original Exception: "
                           + le.getLocalizedMessage());
        throw le;
    }

    return retVal;
}

private int processFldTableListToXMLTree(StringBuffer msg, String[] flds) throws LocalizedException{
    int retVal = 0;

    String tmpAttrName = null;
    String status = null;
    String attrDtlArr = null;
    getClassObjForEvent();
    String XMLOutput = "";

    XMLOutput = XMLOutput + "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>";
    // Example: table EMPLOYEE with fields NAME and DEPT yields a table element nm=EMPLOYEE
    // prefix=$_$ holding two fld children. Null entries are skipped.
    XMLOutput = XMLOutput + "\n<table nm=\"" + getObj() + "\" prefix=\"$_$\">";

    if ( flds != null && flds.length > 0 ) {

        for ( int i = 0; i < flds.length; i++ ) {
            if ( flds[i] != null ) {
                XMLOutput = XMLOutput + "\n<fld nm=\"" + flds[i] + "\"/>";
            }
        }
    }

    XMLOutput = XMLOutput + "</table>";

    // With no fields the reply carries just the standard header, without ATTRNAME, DESC or TEXT.
    if (flds.length > 0) {
        msg.append("ATTRNAME=" + getPgm() + "\0");
        msg.append("DESC=XML Securable Object\0");
        msg.append("TEXT=" + XMLOutput + "\0");
    }

    byte[] tmpByteArr = msg.toString().getBytes();
    writeReply(tmpByteArr);

    return retVal;
}

private int processFCListEvent(int type) throws LocalizedException {

    int retVal = 0;

    setStatusMsg("NO ERRORS ENCOUNTERED");
    setStatus(0);

    StringBuffer msg = new StringBuffer();
    appendStdReply(msg, getReqTypeStr());

    String objType, objName, subObjName;
    Object fcs = null;
    objType = getObjType();
    objName = getObj();
    subObjName = null;
    try {
        // DTL needs the sub-object name that readObjDtl read, and uses the five-argument lookup.
        // Other types use the four-argument form.
        if (objType.equals("DTL")) {
            subObjName = getSubObjName();
            fcs =
                    this.getActListForObjType(objName, objType, subObjName, getSecProfile(), false);
        } else {
            fcs = this.getActListForObjType(objName, objType, getSecProfile(), false);
        }
    } catch (LocalizedException le) {
        _dMess =
                new String("Error: Cannot get Function Code List. Original Exception: "
                           + le.getLocalizedMessage());
        throw le;
    }

    String[][] tmpArr = null;

    // The lookup's result type depends on the object type. Every form is normalised into rows of
    // [description, code], and a null result becomes an empty list.
    if (fcs == null) {
        tmpArr = new String[0][];

        // -- token and detail function codes come back as a TreeMap
    } else if (objType.equals("TKN") ||
               objType.equals("DTL")) {
        // TKN and DTL return a TreeMap from code to description, so rows come out sorted by code.
        // Example: {A=Add, C=Change} gives [[Add, A], [Change, C]].
        TreeMap tmpSet = (TreeMap)fcs;
        Iterator it = tmpSet.keySet().iterator();
        tmpArr = new String[tmpSet.size()][2];
        int i = 0;
        while (it.hasNext()) {
            tmpArr[i][1] = (String)it.next();
            tmpArr[i][0] = (String)tmpSet.get(tmpArr[i][1]);
			i++;
        }
    } else if (objType.equals("FCP")) {
        // FCP returns bare codes, which get empty descriptions in column 0.
        String[] tmpSet = (String[])fcs;
        tmpArr = new String[tmpSet.length][2];
        for (int i = 0; i < tmpSet.length; i++) {
            tmpArr[i][1] = tmpSet[i];
            tmpArr[i][0] = "";
        }
    } else {
        // Any other type has to return String[][] already in [description, code] order, or this
        // cast fails.
        tmpArr = (String[][])fcs;
    }

    // Type 0 sends a count, then ATTRNAME/DESC pairs. Type 1 sends one TEXT entry holding an
    // fclist XML document. Example: code A with description Add gives ATTRIBUTES=1, ATTRNAME=A,
    // DESC=Add in type 0, or fc nm=A desc=Add in type 1.
    if (type == 0) {
	msg.append("ATTRIBUTES=" + tmpArr.length + "\0");
	for (int i = 0; i < tmpArr.length; i++) {
	    msg.append("ATTRNAME=" + tmpArr[i][1] + "\0");
	    msg.append("DESC=" + tmpArr[i][0] + "\0");
	}
    } else if (type == 1) {
	String str = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>";
	str += "\n<fclist>";
	for (int i = 0; i < tmpArr.length; i++) {
	    str = str + "\n" +
		"<fc nm=\"" + tmpArr[i][1] + "\"" + " desc=\"" + tmpArr[i][0] +  "\"/>";
	}
	str += "\n</fclist>";
	msg.append("TEXT=" + str);
    }

    byte[] tmpByteArr = msg.toString().getBytes();

    try {
	writeReply(tmpByteArr);
    } catch (LocalizedException le) {
	// A write failure is reported with its own message, separate from the lookup failure above.
	_dMess =
            new String("Error writing reply while  processing FCList. Original Exception: "
			+ le.getLocalizedMessage());
	throw le;
    }

    return retVal;
}

private int processFldList(StringBuffer msg, String objName, String[] flds, PersistenceContext context) throws LocalizedException{
    int retVal = 0;

    StringBuffer attrDtlBuf = new StringBuffer();
    String tmpAttrName = null;
    String status = null;
    String attrDtlArr = null;
    SecurityClass curClassObj = getClassObjForEvent();
	
    if ( flds != null && flds.length > 0 && curClassObj != null ) {
        String[] attrNmList = curClassObj.getAllIdStrings();
        Object tmpObj = null;
        if ( attrNmList != null ) {

            Attribute curAttr = null;
			
            for ( int j = 0; j < flds.length; j++ ) {
                if ( flds[j] != null ) {
					
                    for ( int i = 0; i < attrNmList.length; i++ ) {
                        if ( flds[j].equals(attrNmList[i]) ) {
                            tmpObj =  attrNmList[i];
                        }
						
                        if ( tmpObj != null ) {
                            attrDtlArr = (String)tmpObj;
                            curAttr =
                                        curClassObj.getAttribute(getAttrNamePrefix() +
                                        _curAttrName);
                            if ( curAttr != null &&
                                 isListType(curAttr.getAttrType(), "FLD") ) {
                                if ( curAttr.getValueType() == Constants.TYPE_DELETED ||
                                     curAttr.getValueType() == Constants.TYPE_ALL_ACCESS ||
                                     curAttr.getValueType() == Constants.TYPE_NO_ACCESS ) {
                                    attrDtlArr =
                                            Constants.getValTypeStr(curAttr.getValueType());
                                } else {
                                    attrDtlArr = "RULE";
                                }
                            }
							
                        }
                    }
                }
            }
        }

    }

    if ( flds != null && flds.length > 0 ) {

        for ( int i = 0; i < flds.length; i++ ) {

            if ( flds[i] != null ) {

                tmpAttrName = flds[i];
                // The status key joins the object name and the field with $_$, e.g.
                // EMPLOYEE$_$NAME. Every field is reported with value type TFL at level 1.
                String suName =
                    objName + "$_$" + tmpAttrName;

                status = LawsonSecurity.getStatus(
			          suName, getClassObjForEvent(), context
                      );

                attrDtlBuf.append("ATTRNAME=" + tmpAttrName + "\0");
                attrDtlBuf.append("STATUS=" + status + "\0");
                attrDtlBuf.append("VALUETYPE=" + "TFL" + "\0");
                attrDtlBuf.append("LEVEL=" + "1" + "\0");

            }
        }
    }

    // append number of groups
    msg.append("DETAILS=" + flds.length + "\0");

    // append group details and fields
    if (flds.length > 0) {
        // The detail lines follow the DETAILS count in the same NUL-delimited buffer, and the
        // whole buffer is written as one reply.
        msg.append(attrDtlBuf.toString());
    }


    byte[] tmpByteArr = msg.toString().getBytes();

    writeReply(tmpByteArr);
    return retVal;
}

private int processListPgmDtl(Hashtable hashList, SecurityClass curClassObj, String listType,
                              Profile secProf) throws GeneralLawsonSecurityException{

    int retVal = 0;

    String topLevelType = null;
    String tmpAttrName = null, tmpAttrDesc = null, tmpTknName = null;
    org.w3c.dom.Document document = null;
    
    document = DomFactory.newDocument();
    org.w3c.dom.Element pgmdtlList = document.createElement("PgmDtlList");
    org.w3c.dom.Element pgm = null, tkn = null;
	
    if ( hashList != null && hashList.size() > 0 ) {

        String profId = getObj();
        // Class attribute ids for this list carry the profile prefix, e.g. PROD$_$AP10. Stripping
        // it gives the key used in hashList.
        String prefix4List = profId + "$_$";

        String[] attrNmList = null;
        Object tmpObj = null;
		
        if ( curClassObj != null ) {
            attrNmList = curClassObj.getAllIdStrings();
        }
		
        if ( attrNmList != null ) {
            Attribute curAttr = null;
            String attrNmMinusPrefix = null;
			
            for ( int i = 0; i < attrNmList.length; i++ ) {
                // Ids without the prefix are used unchanged, so a class attribute named AP10 also
                // matches program AP10.
                if ( attrNmList[i].startsWith(prefix4List) ) {
                    attrNmMinusPrefix =
                            attrNmList[i].substring(prefix4List.length());
                } else {
                    attrNmMinusPrefix = attrNmList[i];
                }

                tmpObj = hashList.get(attrNmMinusPrefix);

                if ( tmpObj != null ) {
					
                    curAttr = curClassObj.getAttribute(attrNmList[i]);
					
                    if ( curAttr != null &&
                         isListType(curAttr.getAttrType(), listType) ) {

                        // A matching program is removed before the access check, so one that fails
                        // isAccessible appears in neither pass.
                        hashList.remove(attrNmMinusPrefix);

                        // security within status check
                        topLevelType = Constants.getTopLevelObjectType(listType);
                        if (isAccessible(topLevelType,
                                             attrNmList[i], profId,
                                             "I")){

                            tmpAttrDesc = (String)tmpObj;

                            pgm = document.createElement("Program");
                            pgm.setAttribute("name", attrNmMinusPrefix);
                            pgm.setAttribute("desc", tmpAttrDesc == null ? "" : tmpAttrDesc );
                            // The value type of the class attribute sets the status: DELETED,
                            // ALL_ACCESS, NO_ACCESS, or RULE for any other value.
                            if ( curAttr.getValueType() == Constants.TYPE_DELETED ) {
                                pgm.setAttribute("status", "DELETED");
                            } else if ( curAttr.getValueType() == Constants.TYPE_ALL_ACCESS ) {
                                pgm.setAttribute("status", "ALL_ACCESS");
                            } else if ( curAttr.getValueType() == Constants.TYPE_NO_ACCESS ) {
                                pgm.setAttribute("status", "NO_ACCESS");
                            } else {
                                pgm.setAttribute("status", "RULE");
                            } // end else
                            // Tokens of the program are listed under it when isAccessible accepts
                            // them as FORM_UI. Their status is always empty.
                            String[] tknList =
                                LawsonLSFSpecificFactory.getDBThinUtils().getTokenList(secProf.getDefProdName(),
                                                                 getCat(),
                                                                 attrNmMinusPrefix,
                                                                 getSecuredId());
                            for (int tkns = 0; tkns < tknList.length; tkns++) {
                                tmpTknName = tknList[tkns];
                                if (isAccessible("FORM_UI",tmpTknName,
                                                profId,"I")) {
                                    tkn = document.createElement("Token");
                                    tkn.setAttribute("name", tmpTknName);
                                    tkn.setAttribute("status", "");
                                    pgm.appendChild(tkn);
                                } // end if
                            }// end for
                            pgmdtlList.appendChild(pgm);
                        }// end isAccessible
                    }// end if curAttr != null
                }// end if tmpObj != null
            }// end loop through attributes
        }// end if attributes != null

        // note: We need to include all Tkns for remaining PGMs as well, since
        // there is no attribute for state of program in LSF.

        Enumeration remainder = hashList.keys();
        // Programs with no matching class attribute are listed as well, with an empty status, so
        // the reply covers every accessible program in the category.
        while ( remainder.hasMoreElements() ) {
            tmpAttrName = (String)remainder.nextElement();
            topLevelType = Constants.getTopLevelObjectType(listType);
            if (isAccessible(topLevelType,
                             tmpAttrName, profId, "I")) {
                tmpAttrDesc = (String)hashList.get(tmpAttrName);
                pgm = document.createElement("Program");
                pgm.setAttribute("name", tmpAttrName);
                pgm.setAttribute("desc", tmpAttrDesc == null ? "" : tmpAttrDesc );
                pgm.setAttribute("status","");
                String[] tokenList =
                    LawsonLSFSpecificFactory.getDBThinUtils().getTokenList(secProf.getDefProdName(), getCat(),
                                     tmpAttrName,
                                     getSecuredId());
                for (int token = 0; token < tokenList.length; token++) {
                    tmpTknName = tokenList[token];
                    if (isAccessible("FORM_UI",tmpTknName,
                                    profId,"I")) {
                        tkn = document.createElement("Token");
                        tkn.setAttribute("name", tmpTknName);
                        tkn.setAttribute("status", "");
                        pgm.appendChild(tkn);
                    }//end if
                } // end for
                pgmdtlList.appendChild(pgm);
            }//end if
        }// End while
    }// end if hashList != null
    document.appendChild(pgmdtlList);
    // The XML goes into the shared text field before it is written, as in the other list handlers.
    if (document != null)
        text = Util.toXMLString(document, null);
    writeReply(getReqTypeStr(), text);
    return (retVal);

}

private int processKeyNbrDetailEvent() throws GeneralLawsonSecurityException {
    int retVal = 0;
    StringBuffer body = new StringBuffer(1024);
    StringBuffer xml = new StringBuffer(1024);
    int elems = 0;

    // A missing or invalid RMXML request is answered at once with status 1 and return code 3,
    // without touching the database.
    if (_request == null || !_request.isValid()) {
        setStatusMsg("Error parsing request XML");
        setStatus(1);
        this.writeReply();
        retVal = 3;
    } else {

	try {
	    // Key number data is read from the GEN data source. Any exception while reading it gives
	    // status 1 and code 3 instead of propagating.
	    PersistenceContext context = 
		PersistenceMgr.getContextFromDataSource(
                    "GEN", LawsonSecurity.getConfig());
	    body = LawsonLSFSpecificFactory.getDBThinUtils().getKeyNbrString(context, _request);
	    if (context != null)
		context.releaseDefConnection();
	} catch (Exception e) {
	    setStatusMsg("Error reading KEYNBRDEF table");
	    setStatus(1);
	    this.writeReply();
	    return 3;
	}

	// The body rows sit inside a fixed envelope: a row definition of three string columns (sys,
	// tkn and fld, sized 5, 10 and 21) and NEXTPAGE/PREVPAGE values fixed at 1.
	xml.append("<?xml version=\"1.0\"?>");
	xml.append("<TRANSACTION response=\"success\">");
	xml.append("<ROWDEF>");
	xml.append("<ELEMENT name=\"sys\" dspname=\"System Code\" type=\"String\" size=\"5\" multivalued=\"false\"/>");
	xml.append("<ELEMENT name=\"tkn\" dspname=\"Token\" type=\"String\" size=\"10\" multivalued=\"false\"/>");
	xml.append("<ELEMENT name=\"fld\" dspname=\"Field Name\" type=\"String\" size=\"21\" multivalued=\"false\"/>");
	xml.append("</ROWDEF>");
	xml.append(body.toString());
	xml.append("<NEXTPAGE><VALUE><![CDATA[1]]></VALUE></NEXTPAGE>");
	xml.append("<PREVPAGE><VALUE><![CDATA[1]]></VALUE></PREVPAGE>");
	xml.append("</TRANSACTION>");
	this.writeReply(getReqTypeStr(), xml.toString());
    }
    return retVal;
}

/**
 * True when an attribute's base type belongs to the requested list. FLD accepts TAB, GRP, FLD,
 * TFL, TFG, RFLD and RGRP, PGM also accepts RPT, and any type matches itself. Example: (RPT, PGM)
 * and (TFL, FLD) are true, while (PGM, RPT) is false.
 */
private final boolean isListType(String curBaseType, String listType) {
    boolean retVal = false;

    if (listType.equals("FLD") &&
        (curBaseType.equals("TAB") ||
         curBaseType.equals("GRP") ||
         curBaseType.equals("FLD") ||
         curBaseType.equals("TFL") ||
         curBaseType.equals("TFG") ||
         curBaseType.equals("RFLD") ||
         curBaseType.equals("RGRP"))) {
        retVal = true;
    }
	
    if (listType.equals("PGM") && curBaseType.equals("RPT"))
        retVal = true;
	
    if (listType.equals(curBaseType))
        retVal = true;

    return retVal;
}


/**
 * Picks the security class named by SECCLASS in one of three ways set by eventFor. Returns null
 * when no class name was sent, when eventFor was never set (still -1), or when nothing matches.
 */
private SecurityClass getClassObjForEvent() throws LocalizedException{
    SecurityClass curClassObj = null;// attributes for a security class

    if(getSecClass() == null || getSecClass().trim().equals(""))
		return null;
    ProfileRole profRoleObj = null;
    SecurityClassMgr secClassMgr =
        MgrFactory.getSecurityClassMgr(LawsonSecurity.getConfig());
    PersistenceContext context = _context;
    UserSecurity tmpUser = null;

        switch (eventFor) {
        case SECURITY_USER: {
            UserSecurityMgr userSecMgr =
                MgrFactory.getUserSecurityMgr(LawsonSecurity.getConfig());
            UserMgr usrMgr = MgrFactory.getUserMgr(LawsonSecurity.getConfig());
            // The user's web id loads that user's security for the event profile. The first class
            // with the requested name whose user-shell role name is null or equals the requested
            // role is chosen.
            String webId = usrMgr.getWebIdForUser(getUser(),context);
            tmpUser = userSecMgr.getUserSecurityForProfile(
			    webId, getSecProfile().getId(), context);
            SecurityClass[] tmpSecClasses =
                tmpUser.getAllSecurityClasses(context);
            for (int i = 0; i < tmpSecClasses.length; i++) {
                if (tmpSecClasses[i].getName().equals(getSecClass())) {
                    String userRoleName =
                        ((SecurityClassModel)tmpSecClasses[i]).getRoleNameForUserShell();
                    /// don't store final secure var until we know we have a match
                    if (userRoleName == null || userRoleName.equals(getRole())) {
                        curClassObj = (SecurityClassModel)tmpSecClasses[i];
                        break;
                    }
                }
            }
            break;
        }

        case GLOBAL_RULE: {
            ProfileRoleMgr profRoleMgr =
                MgrFactory.getProfileRoleMgr(LawsonSecurity.getConfig());
            profRoleObj =
                    profRoleMgr.getProfileRole(getRole(), getSecProfile(),
                                               context);
            // A missing profile role throws, while a class lookup that finds nothing just passes
            // null back.
            if (profRoleObj == null)
                throw new LawsonSecurityException(LawsonSecurityException.
                                                  ROLE_NOT_FOUND,
                                                  new String[] { "(" +
                                                                 getRole() +
                                                                 ")" });
            curClassObj =
                    (SecurityClassModel)profRoleObj.getSecClass(getSecClass(),
                    getSecProfile(),
                    context);
            break;

        }

        case GLOBAL_SECCLASS: {
            // The class is looked up by name in the event profile, with no user or role involved.
            curClassObj =
                    (SecurityClassModel)secClassMgr.getSecurityClass(getSecClass(),
                                                                     getSecProfile(),
                                                                     context);
            break;
        }
        }
    return curClassObj;
}

@Override
protected void readEvent(StringTokenizer strTokenizer) throws GeneralLawsonSecurityException{
    String[] msgAttr = null;

    // The standard header comes first. Every later attribute is read in strict order from the same
    // tokenizer, so the order below must match the sender's.
    readStdHeader(strTokenizer);

    // requests that carry user, role and security class
    switch (getReqType()) {
    // These types carry USER, ROLE and SECCLASS right after the header. readEventWithAll also sets
    // eventFor from them.
    case REQUEST_TYPE_CATLST:
    case REQUEST_TYPE_PGMLST:
    case REQUEST_TYPE_TKNLST:
    case REQUEST_TYPE_FLDLST:
    case REQUEST_TYPE_NEWGRP:
    case REQUEST_TYPE_ADDTOGRP:
    case REQUEST_TYPE_TBLLST:
    case REQUEST_TYPE_RPTDTL:
    case REQUEST_TYPE_EXELST:
    case REQUEST_TYPE_ATTRLST:
    case REQUEST_TYPE_PGMDTLLST:
    case REQUEST_TYPE_PRTLST:
    case REQUEST_TYPE_ELMLST:
    case REQUEST_TYPE_QUELST:
    case REQUEST_TYPE_MNULST:
    case REQUEST_TYPE_EBFLDLST: {
            readEventWithAll(strTokenizer);
            break;
        }

    case REQUEST_TYPE_INTERESTCENTERSLST: {
        // Interest-center requests read the same user, role and class block, although their
        // handler only uses the class for status lookups.
        readEventWithAll(strTokenizer);
        break;
        }
    default:;
    }

    // read detail based on request type
    switch (getReqType()) {

        case REQUEST_TYPE_CATLST: { // Per user, role and profile

            // CATLST has no detail fields of its own beyond the object name and type.
            readObjDtl(strTokenizer);
            break;

        }

        case REQUEST_TYPE_PGMLST: { // Per user, role and profile

            // PGMLST expects CAT, then PGMTYPE, before the object details. A missing or empty
            // value stops parsing in the setters.
            msgAttr = getNextMsgAttribute(strTokenizer, "CAT", true);
            setCat(msgAttr[1]);
            msgAttr = getNextMsgAttribute(strTokenizer, "PGMTYPE", true);
            setPgmType(msgAttr[1]);
            readObjDtl(strTokenizer);
            break;

        }

        case REQUEST_TYPE_TKNLST: {
            // TKNLST names the category and then the program whose tokens are listed.
            msgAttr = getNextMsgAttribute(strTokenizer, "CAT", true);
            setCat(msgAttr[1]);
            msgAttr = getNextMsgAttribute(strTokenizer, "PGM", true);

            setPgm(msgAttr[1]);

            readObjDtl(strTokenizer);
            break;

        }

        case REQUEST_TYPE_FLDLST: {
            readObjDtl(strTokenizer);
            break;
        }

        case REQUEST_TYPE_FCLIST: {
            readObjDtl(strTokenizer);
            break;
        }

        case REQUEST_TYPE_TBLLST: { // Per user, role, profile and category

            // Tables are listed per category, so CAT comes before the object details.
            msgAttr = getNextMsgAttribute(strTokenizer, "CAT", true);
            setCat(msgAttr[1]);
            readObjDtl(strTokenizer);
            break;

        }

        // RPTDTL has no OBJNAME/OBJTYPE pair. The program name is used as the object, and the type
        // is forced to RPT so processGrpFldLstEvent takes the report branch.
        case REQUEST_TYPE_RPTDTL: {
            msgAttr = getNextMsgAttribute(strTokenizer, "CAT", true);
            setCat(msgAttr[1]);
            msgAttr = getNextMsgAttribute(strTokenizer, "PGM", true);
            setPgm(msgAttr[1]);
            setObj(msgAttr[1]);
            setObjType("RPT");
            break;
        }

        // System Security Only
        case REQUEST_TYPE_EXELST: {
            // Executables take a TYPE attribute before the object details.
            msgAttr = getNextMsgAttribute(strTokenizer, "TYPE", true);
            setExeType(msgAttr[1]);
            readObjDtl(strTokenizer);
            break;
        }

        case REQUEST_TYPE_PGMDTLLST: {
            // Same layout as PGMLST, but the handler expects program types FORM_UI or REPORT.
            msgAttr = getNextMsgAttribute(strTokenizer, "CAT", true);
            setCat(msgAttr[1]);
            msgAttr = getNextMsgAttribute(strTokenizer, "PGMTYPE", true);
            setPgmType(msgAttr[1]);
            readObjDtl(strTokenizer);
            break;
        }

        case REQUEST_TYPE_PRTLST: {
            readObjDtl(strTokenizer);
            break;
        }
        case REQUEST_TYPE_ELMLST: {
            readObjDtl(strTokenizer);
            break;
        }
        case REQUEST_TYPE_QUELST: {
            readObjDtl(strTokenizer);
            break;
        }
        case REQUEST_TYPE_MNULST: {
            readObjDtl(strTokenizer);
            break;
        }
        case REQUEST_TYPE_EBFLDLST: {
            readObjDtl(strTokenizer);
            break;
        }
        case REQUEST_TYPE_EBFCLIST: {
            readObjDtl(strTokenizer);
            break;
        }
        case REQUEST_TYPE_KEYNBR_DETAIL: {
            // Key number requests carry an XML request under RMXML instead of object details.
            readRequest(strTokenizer);
            break;
        }
        case REQUEST_TYPE_INTERESTCENTERSLIST: {
            // INTERESTCENTERSLIST reads only object details here, without a user, role or class
            // block.
            readObjDtl(strTokenizer);
            break;
        }
        case REQUEST_TYPE_INTERESTCENTERSLST: {
            readObjDtl(strTokenizer);
            break;
        }
        case REQUEST_TYPE_PROFILEID: {
            // Profile id requests read server, port and instance instead of object details.
            readGetProfileId(strTokenizer);
            break;
        }
        default:;
    }
}

protected void readObjDtl(StringTokenizer strTokenizer) throws LocalizedException {
    String[] msgAttr = null;

    // OBJNAME and OBJTYPE are required. SUBOBJNAME follows only when the type, already upper-cased
    // by setObjType, is DTL.
    msgAttr = getNextMsgAttribute(strTokenizer, "OBJNAME", true);
    setObj(msgAttr[1]);

    msgAttr = getNextMsgAttribute(strTokenizer, "OBJTYPE", true);
    setObjType(msgAttr[1]);

    if (objType.equals("DTL")) {
        msgAttr = getNextMsgAttribute(strTokenizer, "SUBOBJNAME", true);
        setSubObjName(msgAttr[1]);
    }
}
protected void readGetProfileId(StringTokenizer strTokenizer) throws LocalizedException {
    String[] msgAttr = null;

    // All three attributes are required, and their setters trim them.
    msgAttr = getNextMsgAttribute(strTokenizer, "SERVER", true);
    setServerName(msgAttr[1]);

    msgAttr = getNextMsgAttribute(strTokenizer, "PORT", true);
    setPort(msgAttr[1]);

    msgAttr = getNextMsgAttribute(strTokenizer, "INSTANCENAME", true);
    setInstance(msgAttr[1]);
}
protected void readRequest(StringTokenizer strTokenizer) throws LocalizedException{
    String[] msgAttr = null;

    msgAttr = getNextMsgAttribute(strTokenizer, "RMXML", true);
    // The raw XML string is wrapped in a BaseRequest, whose isValid result
    // processKeyNbrDetailEvent checks before use.
    _request = new BaseRequest(msgAttr[1]);
}

protected void readNewGrpAttrs(StringTokenizer strTokenizer) throws LocalizedException {
    String[] msgAttr = null;

    readObjDtl(strTokenizer);
    // DETAILS gives how many FLD attributes follow, and a non-numeric value fails with BAD_NUMBER.
    // Example: DETAILS=2 reads two FLD values into fldList.
    msgAttr = getNextMsgAttribute(strTokenizer, "DETAILS", true);

    int numAttrs = 0;

    try {
        numAttrs = Integer.parseInt(msgAttr[1]);
    } catch (NumberFormatException e) {
        throw new LawsonEventException("util",
                                       "BAD_NUMBER",
                                       new String[] { msgAttr[1], "DETAILS" });
    }

    // fldList is replaced, not extended, so an earlier list is dropped.
    fldList = new String[numAttrs];

    for (int i = 0; i < numAttrs; i++) {

        msgAttr = getNextMsgAttribute(strTokenizer, "FLD", true);
        fldList[i] = msgAttr[1];
    }
}

protected void readAddToGrpAttrs(StringTokenizer strTokenizer) throws LocalizedException {
    String[] msgAttr = null;

    // values
    readObjDtl(strTokenizer);
    // Same layout as a new group: object details, a DETAILS count, then that many FLD attributes
    // in order.
    msgAttr = getNextMsgAttribute(strTokenizer, "DETAILS", true);

    int numAttrs = 0;

    try {
        numAttrs = Integer.parseInt(msgAttr[1]);
    } catch (NumberFormatException e) {
        throw new LawsonEventException("util",
                                       "BAD_NUMBER",
                                       new String[] { msgAttr[1], "DETAILS" });
    }

    fldList = new String[numAttrs];

    for (int i = 0; i < numAttrs; i++) {

        msgAttr = getNextMsgAttribute(strTokenizer, "FLD", true);
        fldList[i] = msgAttr[1];
    }

}

protected void readEventWithAll(StringTokenizer strTokenizer) throws LocalizedException{
    String[] msgAttr = null;

    // Starts from SECURITY_USER and downgrades. No USER gives GLOBAL_RULE, and then no ROLE gives
    // GLOBAL_SECCLASS. A user without a role is refused with NO_ROLE.
    eventFor = SECURITY_USER;

    msgAttr = getNextMsgAttribute(strTokenizer, "USER", true);
    setUser(msgAttr[1]);
    if (getUser() == null) {
        eventFor = GLOBAL_RULE;
    }

    msgAttr = getNextMsgAttribute(strTokenizer, "ROLE", true);
    setRole(msgAttr[1]);

    if (getRole() == null) {
        if (eventFor == SECURITY_USER)
            throw new LawsonEventException("NO_ROLE",
                                           new String[] { getReqTypeStr() });
        else
            eventFor =
                    GLOBAL_SECCLASS;
    }

    msgAttr = getNextMsgAttribute(strTokenizer, "SECCLASS", true);
    // SECCLASS is read in every mode, and an empty value later makes getClassObjForEvent return
    // null.
    setSecClass(msgAttr[1]);
}

protected void readAddAlias(StringTokenizer strTokenizer) throws LocalizedException{
    String[] msgAttr = null;

    // Eleven attributes are read in this fixed order, each required. VALUETYPE is converted from
    // its text form by getValTypeFromStr.
    msgAttr = getNextMsgAttribute(strTokenizer, "OBJECTNAME", true);
    setObjName(msgAttr[1]);

    msgAttr = getNextMsgAttribute(strTokenizer, "MAPTYPE", true);
    setMapType(msgAttr[1]);

    msgAttr = getNextMsgAttribute(strTokenizer, "ATTRNAME", true);
    setAttrName (msgAttr[1]);

    msgAttr = getNextMsgAttribute(strTokenizer, "ATTRALIASNAME", true);
    setAttrAliasName(msgAttr[1]);

    msgAttr = getNextMsgAttribute(strTokenizer, "VALUETYPE", true);
    setValueType(Constants.getValTypeFromStr(msgAttr[1]));

    msgAttr = getNextMsgAttribute(strTokenizer, "TEXT", true);
    setText(msgAttr[1]);

    msgAttr = getNextMsgAttribute(strTokenizer, "EFFECTIVE", true);
    setEffective(msgAttr[1]);

    msgAttr = getNextMsgAttribute(strTokenizer, "EXPIRECRIT", true);
    setExpireCrit(msgAttr[1]);

    msgAttr = getNextMsgAttribute(strTokenizer, "MODIFIEDBY", true);
    setModifiedBy(msgAttr[1]);

    msgAttr = getNextMsgAttribute(strTokenizer, "MODIFIEDON", true);
    setModifiedOn(msgAttr[1]);

    msgAttr = getNextMsgAttribute(strTokenizer, "CREATEDBY", true);
    setCreatedBy(msgAttr[1]);
}

protected void readDelAlias(StringTokenizer strTokenizer) throws LocalizedException{
    String[] msgAttr = null;

    // Deleting an alias needs only the object, map type and alias name.
    msgAttr = getNextMsgAttribute(strTokenizer, "OBJECTNAME", true);
    setObjName(msgAttr[1]);

    msgAttr = getNextMsgAttribute(strTokenizer, "MAPTYPE", true);
    setMapType(msgAttr[1]);

    msgAttr = getNextMsgAttribute(strTokenizer, "ATTRALIASNAME", true);
    setAttrAliasName(msgAttr[1]);

}
public void setCat(String lCat) throws LawsonEventException {

    // Null or empty categories are rejected with NO_CAT. Others are upper-cased but not trimmed,
    // so " ap" becomes " AP".
    if (lCat == null || lCat.equals("")) {
        throw new LawsonEventException(LawsonEventException.NO_CAT,
                new String[] { "(lCat=" + (lCat == null ? "null" :
                                                lCat) +
                                    ")" });
    } else {
        cat = new String(lCat.toUpperCase());
    }
}

public String getCat() {
    return (cat);
}

public void setPgm(String lPgm) throws LawsonEventException {

    // Upper-cases without trimming, like setCat. Null or empty fails with NO_PGM.
    if (lPgm == null || lPgm.equals("")) {
        throw new LawsonEventException(LawsonEventException.NO_PGM,
                new String[] { "(lPgm=" + (lPgm == null ? "null" :
                                                lPgm) +
                                    ")" });
    } else {
        pgm = new String(lPgm.toUpperCase());
    }
}

public String getPgm() {
    return (pgm);
}

public void setPgmType(String lPgmType) throws LawsonEventException {

    // Shares the NO_PGM code with setPgm, so an empty program type reports the same code as an
    // empty program.
    if (lPgmType == null || lPgmType.equals("")) {
        throw new LawsonEventException(LawsonEventException.NO_PGM,
                new String[] { "(lPgmType=" + (lPgmType == null ? "null" :
                                                    lPgmType) +
                                    ")" });
    } else {
        pgmType = new String(lPgmType.toUpperCase());
    }
}

public String getPgmType() {
    return (pgmType);
}

/*
------------------------------------------------------------------------
*/
public void setObj(String lObj) throws LawsonEventException {
    // Trims and upper-cases, so " ap10 " becomes AP10. The empty check runs before the trim, so a
    // string of blanks passes and is stored as an empty string.
    if (lObj == null || lObj.equals("")) {
        throw new LawsonEventException(LawsonEventException.NO_OBJ,
                new String[] { "(lObj=" + (lObj == null ? "null" :
                                                lObj) +
                                    ")" });
    } else {
        obj = new String(lObj.trim().toUpperCase());
    }
}

public String getObj() {
    return (obj);
}

public void setObjType(String lObjType) throws LawsonEventException {

    if (lObjType == null || lObjType.equals("")) {
        throw new LawsonEventException(LawsonEventException.NO_OBJTYPE,
                new String[] { "(lObjType=" + (lObjType == null ? "null" :
                                                     lObjType) +
                                     ")" });
    } else {
        // The upper-casing lets callers compare the type against TKN, RPT, TBL, DTL and FCP
        // without caring how the client cased it.
        objType = new String(lObjType.trim().toUpperCase());
    }
}

public String getObjType() {
    return (objType);
}

/*-----------------------------------------------------------+
|	Server Name
|									
+-----------------------------------------------------------*/

public void setServerName(String val) throws LawsonEventException {
    if (val == null || val.equals("")) {
        throw new LawsonEventException(LawsonEventException.NO_OBJ,
                new String[] { "(server=" + (val == null ? "null" :
                                                val) +
                                    ")" });
    } else {
        // Trimmed but with case kept, unlike the object setters. Port and instance follow the same
        // rule.
        server = new String(val.trim());
    }
}
public String getServerName() {
    return (server);
}

/*-----------------------------------------------------------+
|	Server Port
|									
+-----------------------------------------------------------*/
public void setPort(String val) throws LawsonEventException {
    if (val == null || val.equals("")) {
        throw new LawsonEventException(LawsonEventException.NO_OBJ,
                new String[] { "(port=" + (val == null ? "null" :
                                                val) +
                                    ")" });
    } else {
        port = new String(val.trim());
    }
}

public String getPort() {
    return (port);
}

/*-----------------------------------------------------------+
|	Instance Name
|									
+-----------------------------------------------------------*/
public void setInstance(String val) throws LawsonEventException {
    if (val == null || val.equals("")) {
        throw new LawsonEventException(LawsonEventException.NO_OBJ,
                new String[] { "(instanceName=" + (val == null ? "null" :
                                                val) +
                                    ")" });
    } else {
        instanceName = new String(val.trim());
    }
}
public String getInstance() {
    return (instanceName);
}

/*
------------------------------------------------------------------------
All:
*/
public void setShowHidden(String lShowHidden) throws LawsonEventException {
    if (lShowHidden == null || lShowHidden.equals("")) {
        throw new LawsonEventException(LawsonEventException.NO_OBJTYPE,
                new String[] { "(lShowHidden=" + (lShowHidden == null ? "null" :
                                                     lShowHidden) +
                                     ")" });
    } else {
		// Only ON or OFF, in any case and with surrounding blanks, are accepted. The value is
		// stored before the check, so a rejected value remains in showHidden.
		showHidden = new String(lShowHidden.trim().toUpperCase());
		if(!(showHidden.equals("ON") || showHidden.equals("OFF"))) {
			throw new LawsonEventException(LawsonEventException.NOTVALIDOBJTYPE,
					new String[] { "(lShowHidden=" + lShowHidden + ")" });
		}
    }
}

public String getShowHidden() {
    return (showHidden);
}
/*
Group: 
------------------------------------------------------------------------
*/
public void setParentGrp(String lGroup) throws LawsonEventException {

    // an empty parent group is allowed and leaves the value unchanged
    if (lGroup != null && !lGroup.equals("")) {
        // A null or empty group leaves the current value unchanged instead of throwing.
        parentgrp = new String(lGroup.toUpperCase());
    }
}

public String getParentGrp() {
    return (parentgrp);
}

/*-----------------------------------------------------------+
|	Group Alias Name
|									
+-----------------------------------------------------------*/

public void setObjName(String lObjName) throws LawsonEventException {

    if (lObjName == null || lObjName.equals("")) {
        throw new LawsonEventException(LawsonEventException.NO_OBJ,
                new String[] { "(lObjName=" + (lObjName == null ? "null" :
                                                    lObjName) +
                                    ")" });
    } else {
        // Set from OBJECTNAME by the alias readers, separately from obj, which OBJNAME sets.
        objName = new String(lObjName.trim().toUpperCase());
    }
}

public String getObjName() {
    return (objName);
}

public void setSubObjName(String lSubObjName) throws LawsonEventException {
    if (lSubObjName == null || lSubObjName.equals("")) {
        throw new LawsonEventException(LawsonEventException.NO_OBJ,
                new String[] { "(lSubObjName=" + (lSubObjName == null ? "null" :
                                                       lSubObjName) +
                                    ")" });
    } else {
        // Only read for DTL objects, and used by processFCListEvent for the detail function code
        // lookup.
        subObjName = new String(lSubObjName.trim().toUpperCase());
    }
}

public String getSubObjName() {
    return (subObjName);
}

@Override
public String getAttrName() {
    return (attrName);
}

public void setAttrAliasName(String lAttrAliasName) throws LawsonEventException {
    if (lAttrAliasName == null || lAttrAliasName.equals("")) {
        throw new LawsonEventException(LawsonEventException.NO_OBJ,
                new String[] { "(lAttrAliasName=" + (lAttrAliasName == null ? "null" :
                                                          lAttrAliasName) +
                                    ")" });
    } else {
        attrAliasName = new String(lAttrAliasName.trim().toUpperCase());
    }
}

public String getAttrAliasName() {
    return (attrAliasName);
}

public void setMapType(String lMapType) throws LawsonEventException {
    if (lMapType == null || lMapType.equals("")) {
        throw new LawsonEventException(LawsonEventException.NO_OBJ,
                new String[] { "(lMapType=" + (lMapType == null ? "null" :
                                                    lMapType) +
                                    ")" });
    } else {
        mapType = new String(lMapType.trim().toUpperCase());
    }
}

public String getMapType() {
    return (mapType);
}

@Override
public int getValueType() {
    return (valueType);
}

public void setText(String lText) throws LawsonEventException {
    if (lText == null || lText.equals("")) {
        throw new LawsonEventException(LawsonEventException.NO_OBJ,
                new String[] { "(lText=" + (lText == null ? "null" :
                                                 lText) +
                                    ")" });
    } else {
        // text is the same field the list handlers fill with reply XML, so calling this after a
        // handler ran replaces that content. The value is trimmed and upper-cased.
        text = new String(lText.trim().toUpperCase());
    }
}

public String getText() {
    return (text);
}

public void setEffective(String lEffective) throws LawsonEventException {
    if (lEffective == null || lEffective.equals("")) {
        throw new LawsonEventException(LawsonEventException.NO_OBJ,
                new String[] { "(lEffective=" + (lEffective == null ? "null" :
                                                      lEffective) +
                                    ")" });
    } else {
        // The alias date and audit setters all trim and upper-case, and reject null or empty with
        // NO_OBJ.
        effective = new String(lEffective.trim().toUpperCase());
    }
}

public String getEffective() {
    return (effective);
}

public void setExpireCrit(String lExpireCrit) throws LawsonEventException {
    if (lExpireCrit == null || lExpireCrit.equals("")) {
        throw new LawsonEventException(LawsonEventException.NO_OBJ,
                new String[] { "(lExpireCrit=" + (lExpireCrit == null ? "null" :
                                                       lExpireCrit) +
                                    ")" });
    } else {
        expireCrit = new String(lExpireCrit.trim().toUpperCase());
    }
}

public String getExpireCrit() {
    return (expireCrit);
}

public void setModifiedBy(String lModifiedBy) throws LawsonEventException {
    if (lModifiedBy == null || lModifiedBy.equals("")) {
        throw new LawsonEventException(LawsonEventException.NO_OBJ,
                new String[] { "(lModifiedBy=" + (lModifiedBy == null ? "null" :
                                                       lModifiedBy) +
                                    ")" });
    } else {
        modifiedBy = new String(lModifiedBy.trim().toUpperCase());
    }
}

public String getModifiedBy() {
    return (modifiedBy);
}

public void setModifiedOn(String lModifiedOn) throws LawsonEventException {
    if (lModifiedOn == null || lModifiedOn.equals("")) {
        throw new LawsonEventException(LawsonEventException.NO_OBJ,
                new String[] { "(lModifiedOn=" + (lModifiedOn == null ? "null" :
                                                       lModifiedOn) +
                                    ")" });
    } else {
        modifiedOn = new String(lModifiedOn.trim().toUpperCase());
    }
}

public String getModifiedOn() {
    return (modifiedOn);
}

public void setCreatedBy(String lCreatedBy) throws LawsonEventException {
    if (lCreatedBy == null || lCreatedBy.equals("")) {
        throw new LawsonEventException(LawsonEventException.NO_OBJ,
                new String[] { "(lCreatedBy=" + (lCreatedBy == null ? "null" :
                                                      lCreatedBy) +
                                    ")" });
    } else {
        createdBy = new String(lCreatedBy.trim().toUpperCase());
    }
}

public String getExeType() {
    return (exeType);
}

public void setExeType(String lExeType) throws LawsonEventException {
    if (lExeType == null || lExeType.equals("")) {
        throw new LawsonEventException(LawsonEventException.NO_OBJ,
                new String[] { "(lExeType=" + (lExeType == null ? "null" : lExeType) + ")" });
    } else {
        // Trimmed and upper-cased. Both executable list builders receive it as an argument.
        exeType = new String(lExeType.trim().toUpperCase());
    }
}

public String getCreatedBy() {
    return (createdBy);
}

public final String getSecProdLine() {
    String secProdLine = null;
    // The product line getters all read from the event profile through getSecProfile.
    secProdLine = getSecProfile().getSecProdName();
    return (secProdLine);
}

public final String getDefProdLine() {
    String defProdLine = null;
    defProdLine = getSecProfile().getDefProdName();
    return (defProdLine);
}

public final String getRDProdLine() {
    String rdProdLine = null;
    rdProdLine = getSecProfile().getRdProdName();
    return (rdProdLine);
}

public final Profile getSecProfile() {
    Profile eventProf = null;
    // getSecProfile and getEventProfile return the same profile. Many builders here use its type,
    // where A marks an administrative profile whose status keys take a profile prefix.
    eventProf = this.getEventProfile();
    return (eventProf);
}

private String getAdmObjName(String proId, String objName) {
	String profId = null;
	String objectName = null;
	return (profId+"$_$"+objectName);
}

private static String[][] appendRecords(String[][] recs, String[][] more) {
    // Concatenates two record arrays. A null first array returns the second one itself rather than
    // a copy, and rows are shared, not cloned.
    if (recs == null)
        return more;
    String[][] all = new String[recs.length + more.length][];
    System.arraycopy(recs, 0, all, 0, recs.length);
    System.arraycopy(more, 0, all, recs.length, more.length);
    return all;
}
/**
 * Use the securable object descriptor to do the work for us.
 */
public AllowedFunctionCodes getFuncCodeObj(Profile currProf, String lToken, String currentUser, PersistenceContext context) throws LocalizedException {
    // The descriptor is found by the event's object name, not by lToken. The token only appears in
    // the NO_FC error parameters.
    String trimmedToken = lToken.trim().toUpperCase();
    SecurableObjectDescriptorForUI secObjDescriptor = null;
    secObjDescriptor = this.getSecObjectDescriptorForUI("FORM_UI", this.getObj().trim(), currProf.getId());
    AllowedFunctionCodes fcs = secObjDescriptor.getAllowedFuncs();
    if (fcs != null) return fcs;
    throw new LawsonEventException("util", "NO_FC", new String[]{trimmedToken, lToken});
}
public String getAttrNamePrefix() {
    String attrNamePrefix = null;
    // Example: object AP10 gives the prefix AP10$_$.
    attrNamePrefix = this.getObj() + "$_$";
    return (attrNamePrefix);
}

protected String cat = null;
protected String pgm = null;
protected String pgmType = null;
protected String obj = null;
protected String objType = null;
protected String objName = null;
protected String subObjName = null;
protected String attrName = null;
protected String attrAliasName = null;
protected String mapType = null;
/**
 * -1 marks a value type that was never set. readAddAlias sets it from VALUETYPE.
 */
protected int valueType = -1;
/**
 * Holds either the alias text from setText or the XML reply body that the list handlers build.
 */
protected String text = null;
protected String effective = null;
protected String expireCrit = null;
protected String modifiedBy = null;
protected String modifiedOn = null;
protected String createdBy = null;
protected String showHidden = null;
protected String exeType = null;
/**
 * -1 until readEventWithAll runs. With -1, getClassObjForEvent matches no mode and returns null.
 */
protected int eventFor = -1;
protected String parentgrp = null;
/**
 * Field names read by the new-group and add-to-group readers, sized from DETAILS.
 */
protected String fldList[] = null;
/**
 * Set by handlers before rethrowing. When it is non-empty, process uses it as the error body
 * instead of the exception message.
 */
private String _dMess = null;
/**
 * Filled only for key number requests. It is null for every other request type.
 */
private BaseRequest _request = null;
private String server = null;
private String port = null;
private String instanceName= null;
	
@Override
public void readEvent() throws GeneralLawsonSecurityException {
	// Events are parsed only through the tokenizer overload, and this form always throws
	// NOT_IMPLEMENTED.
	throw new GeneralLawsonSecurityException("security.common.NOT_IMPLEMENTED");
}
}
