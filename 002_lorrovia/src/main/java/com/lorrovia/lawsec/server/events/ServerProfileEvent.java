/*
 * Answers profile-administration requests: each tokenized request message names a request type,
 * and the matching handler lists profiles, product lines, data sources, system types or a
 * profile's stored server details, or adds, modifies or deletes a profile, or assigns and removes
 * a data source for it. readEvent parses the header and then the type-specific attributes into
 * instance fields (_systemType, _dataArea, _curProfParams, _assign2Prod, _eventFor, plus user,
 * role and security class), and process dispatches on the same type and reads those fields back.
 * Each handler sets a success status first, builds an XML body or performs the change inside an
 * optional transaction, and writes its own reply. On failure a handler stores detail in _dMess and
 * rethrows, and process logs it and replies with status 1; cleanup returns a borrowed runtime
 * afterwards.
 */
package com.lorrovia.lawsec.server.events;

import com.lorrovia.lawrm.util.RMServletUtil;
import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.author.desc.LESInstanceObjectDescriptor;
import com.lorrovia.lawsec.author.mgr.DataSourceMgr;
import com.lorrovia.lawsec.author.mgr.ElmGrpMgr;
import com.lorrovia.lawsec.author.mgr.MgrFactory;
import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.author.mgr.PersistenceMgr;
import com.lorrovia.lawsec.author.mgr.Profile;
import com.lorrovia.lawsec.author.mgr.ProfileMgr;
import com.lorrovia.lawsec.author.mgr.ProfileModel;
import com.lorrovia.lawsec.author.mgr.ProfileRole;
import com.lorrovia.lawsec.author.mgr.ProfileRoleMgr;
import com.lorrovia.lawsec.author.mgr.SecurityClass;
import com.lorrovia.lawsec.author.mgr.SecurityClassModel;
import com.lorrovia.lawsec.author.mgr.UserMgr;
import com.lorrovia.lawsec.author.mgr.UserSecurity;
import com.lorrovia.lawsec.author.mgr.UserSecurityMgr;
import com.lorrovia.lawsec.author.runtime.LawsonSecurityException;
import com.lorrovia.lawsec.db.DataConnection;
import com.lorrovia.lawsec.db.DataTable;
import com.lorrovia.lawsec.db.RecordSet;
import com.lorrovia.lawsec.interfaces.LSFConfiguration;
import com.lorrovia.lawsec.util.DataSourceType;
import com.lorrovia.lawsec.util.DomFactory;
import com.lorrovia.lawsec.util.LSLogger;
import com.lorrovia.lawsec.util.LawsonConfigurationException;
import com.lorrovia.lawsec.util.LawsonLSFSpecificFactory;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.Util;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.server.events.ServerEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Server event handling profile, product line, data source and system type requests.
 */

public class ServerProfileEvent extends BaseProfileEvent implements ServerEvent {
    /**
     * Filled by readSystemType or readSystemTypeData and null until then; the product-line and
     * data-source handlers call equals on it, so their request types must carry a SYSTEMTYPE
     * attribute.
     */
    private String _systemType = null;

    /**
     * Filled only by readSystemTypeData; used as the lookup key into the PROJECT and PRODLINE
     * tables when listing the product lines of one data area.
     */
    private String _dataArea = null;

    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/server/events/Attic/ServerProfileEvent.java,v 1.21.6.1.2.9 2009/02/26 14:01:01 cvsuser Exp $"; //$NON-NLS-1$


    /**
     * Constructor for subclasses.
     */
    public ServerProfileEvent() {
    }

    /**
     * This method is called by the server threadpool to initialize the message for the event.
     * 
     * @param eventMsgBytes
     *            The request message.
     */
    @Override
    public int init(byte[] eventMsgBytes) throws GeneralLawsonSecurityException {

        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");
        // Returned unchanged when both initialisation steps succeed; the failure path returns 3
        // instead.
        int retVal = 2;

        try {
            // Base message initialisation runs before the securable setup; if either throws, the
            // catch below answers the client itself, since no handler will run to do so.
            initBaseEvent(eventMsgBytes);
            initializeForADMSecurableEvaluations();
            
        } catch (Exception e) {
            if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                String eventParms[] = { _exceptionEventParms, };
                LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.server.events.ServerProfileEventEvent",
                        getReqTypeStr(), eventParms, null, e);
            }
            // The reply carries the full exception details appended to a fixed pointer to the log
            // file.
            setStatusMsg("LawsonSecurity exception has occurred - please check the log file " + //$NON-NLS-1$
                    "SecurityException.log for details\n" + Util.getExceptionDetails(e)); //$NON-NLS-1$
            setStatus(1);
            retVal = 3;
            // The reply is written here, before returning 3, so the client gets an answer even
            // though processing never starts.
            writeReply();
            return retVal;
        }
        return retVal;
    }
    
    @Override
    public void cleanup() {
        // Only a runtime that is still marked borrowed is handed back; the field is nulled
        // afterwards so a second cleanup call does nothing.
        if ((this._runtime != null )&& 
                (this._runtime.isBorrowed())) {
            LawsonSecurity.returnRuntime(this._runtime);
        }
        this._runtime = null;       
    }

    /**
     * This method processes the client request contained within the request message.
     * 
     * @param ctx
     *            SecurityContext
     * @return The status code of the security operation processing.
     * @throws GeneralLawsonSecurityException 
     */
    @Override
    public int process(SecurityContext ctx) throws GeneralLawsonSecurityException {

        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");
        int retVal = 0;

        try {
            // The list-type handlers write their own replies. DATASRCRULELST is served by the same
            // handler as DATASRCLST, and an unknown type matches no case, so it returns 0 without
            // a reply from here.
            switch (getReqType()) {
            case REQUEST_TYPE_PROFLST:
                retVal = processProfLstEvent();
                break;
            case REQUEST_TYPE_PRODLST:
                retVal = processProdLstEvent();
                break;
            case REQUEST_TYPE_ADDPROF:
                retVal = processAddProfEvent();
                break;
            case REQUEST_TYPE_DELPROF:
                retVal = processDelProfEvent();
                break;
            case REQUEST_TYPE_MODPROF:
                retVal = processModProfEvent();
                break;
            case REQUEST_TYPE_ADD2PROD:
                retVal = processAddToProdEvent();
                break;
            case REQUEST_TYPE_DEL4PROD:
                retVal = processDelFromProdEvent();
                break;
            case REQUEST_TYPE_DATASRCLST:
                retVal = processDataSrcLstEvent();
                break;
            case REQUEST_TYPE_PRODLINEFORDATASRC:
                retVal = processProdlineForDataSrcEvent();
                break;
            case REQUEST_TYPE_SYSTEMTYPELST:
                retVal = processSystemTypeLstEvent();
                break;
            case REQUEST_TYPE_DATASRCRULELST:
                retVal = processDataSrcLstEvent();
                break;
            case REQUEST_TYPE_READPROFILEINFO:
                retVal = processGetProfileInfo();
                break;
            default:
                break;
            }
            return retVal;
        } catch (Exception e) {
            if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                String eventParms[] = { _exceptionEventParms, };
                LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.server.events.ServerProfileEvent",
                        getReqTypeStr(), eventParms, null, e);
            }
            // A message stored by the failing handler wins because it already wraps the original
            // text; otherwise the exception message is used, or its toString when the message is
            // null. For example, a failed modify shows the "Cannot Modify Profile" text rather
            // than the bare manager message.
            if ((_dMess == null) || (_dMess.length() == 0)) {
                _dMess = (e.getMessage() != null) ? e.getMessage() : e.toString();
            }
            setStatusMsg("Lawson Security Error: Please check log files for details\n" + _dMess);   //$NON-NLS-1$
            // This overrides any status the handler set before rethrowing, such as the 3 set by
            // processAddProfEvent.
            setStatus(1);
            retVal = 3;
            writeReply();
            return retVal;
        }
    }

    /**
     * This method processes a profile list request.
     * 
     * @return The status code of the security operation processing.
     * @throws GeneralLawsonSecurityException 
     */
    protected int processProfLstEvent() throws GeneralLawsonSecurityException {

        int retVal = 0;
        // Status and message are set before the work, so the reply reports success unless an
        // exception escapes and process replaces them.
        setStatusMsg("NO ERRORS ENCOUNTERED"); //$NON-NLS-1$
        setStatus(0);
        String s = null;
        Document profList = null;
        try {
            // Null when the request named no security class; getProfList then leaves out status
            // attributes and the action list.
            SecurityClass curClassObj = this.getClassObjForEvent();
            profList = getProfList(curClassObj);
            if (profList != null)
                s = Util.toXMLString(profList, null);
        } catch (LocalizedException e) {
            // The wrapped text is stored before rethrowing so that process's catch shows it to the
            // client.
            _dMess = new String("Error: Cannot get Profile List. Original Exception: " + e.getLocalizedMessage()); //$NON-NLS-1$
            throw e;
        }
        try {
            writeReply(getReqTypeStr(), s);
        } catch (GeneralLawsonSecurityException e) {
            _dMess = new String("Error: Cannot write reply. Original Exception: " + e.getLocalizedMessage()); //$NON-NLS-1$
            throw e;
        }
        
        return retVal;
    }
 
    /**
     * Replies with the server, port and instance name stored for the profile.
     *
     * @return The status code of the security operation processing.
     * @throws GeneralLawsonSecurityException
     */
    private int processGetProfileInfo() throws GeneralLawsonSecurityException {

        int retVal = 0;
        setStatusMsg("NO ERRORS ENCOUNTERED"); //$NON-NLS-1$
        setStatus(0);

        // The properties are keyed by the profile id from the PROFID attribute, which is the only
        // attribute READPROFILEINFO reads; a missing key gives null for that value.
        Map info = LESInstanceObjectDescriptor.readProperties(getProfileObj().getId());
        String server = (String)info.get("server");
        String port = (String)info.get("port");
        String instanceName = (String)info.get("instancename");
       
        StringBuffer xml = new StringBuffer();
        // The reply is built as text instead of a DOM: an XML declaration, a TRANSACTION element
        // with response="success", then SERVER, PORT and INSTANCENAME, each opened with
        // newtag(name, false), filled by newcdata and closed with newtag(name, true).
        xml.append(RMServletUtil.newline("<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>")); //$NON-NLS-1$
        xml.append(RMServletUtil.newline("<TRANSACTION " + RMServletUtil.attribute("response", "success") + ">")); //$NON-NLS-1$

        xml.append(RMServletUtil.newtag("SERVER", false)); //$NON-NLS-1$
        xml.append(RMServletUtil.newcdata(server));
        xml.append(RMServletUtil.newtag("SERVER", true)); //$NON-NLS-1$

        xml.append(RMServletUtil.newtag("PORT", false)); //$NON-NLS-1$
        xml.append(RMServletUtil.newcdata(port));
        xml.append(RMServletUtil.newtag("PORT", true)); //$NON-NLS-1$
        
        xml.append(RMServletUtil.newtag("INSTANCENAME", false)); //$NON-NLS-1$
        xml.append(RMServletUtil.newcdata(instanceName));
        xml.append(RMServletUtil.newtag("INSTANCENAME", true)); //$NON-NLS-1$
        
        xml.append("</TRANSACTION>"); //$NON-NLS-1$

        try {
            // The body is sent with the request type string, as in the other list handlers.
            writeReply(getReqTypeStr(), xml.toString());
        } catch (GeneralLawsonSecurityException e) {
            _dMess = new String("Error: Cannot write reply. Original Exception: " + e.getLocalizedMessage()); //$NON-NLS-1$
            throw e;
        }
        return retVal;
    }
 
    /**
     * This method processes a system type list request.
     * 
     * @return The status code of the security operation processing.
     * @throws GeneralLawsonSecurityException 
     */
    private int processSystemTypeLstEvent() throws GeneralLawsonSecurityException {

        int retVal = 0;

        setStatusMsg("NO ERRORS ENCOUNTERED"); //$NON-NLS-1$
        setStatus(0);

        String s = null;
        try {
            // The list comes from configuration alone, so this request needs no system type, user
            // or class to have been read beyond the USER, ROLE and SECCLASS attributes.
            Document systemTypeList = getSystemTypeList();
            if (systemTypeList != null)
                s = Util.toXMLString(systemTypeList, null);
        } catch (LocalizedException e) {
            _dMess = new String("Error: Cannot get System Type List. Original Exception: " + e.getLocalizedMessage()); //$NON-NLS-1$
            throw e;
        }

        try {
            writeReply(getReqTypeStr(), s);
        } catch (GeneralLawsonSecurityException e) {
            _dMess = new String("Error: Cannot write reply. Original Exception: " + e.getLocalizedMessage()); //$NON-NLS-1$
            throw e;
        }
        return retVal;
    }   

    
    /**
     * Builds the system type list from the comma separated INSTALLEDTYPES configuration property.
     *
     * @return The system type list document.
     * @exception LocalizedException if the property cannot be read
     */
    private Document getSystemTypeList() throws LocalizedException {
        // Root element is SysTypeList with one SystemType child per comma-separated entry of
        // INSTALLEDTYPES.
        Document document = DomFactory.newDocument();
        Element sysTypeList = document.createElement("SysTypeList");
        Element sysType = null;
        LSFConfiguration config = LawsonSecurity.getConfig();
        Object tmpObj; 
        
        try {
             // Reading the property can throw the general security exception, which is converted
             // below.
             tmpObj = config.getProperty("INSTALLEDTYPES");
        } catch (GeneralLawsonSecurityException e ) {
            // The caller only sees the fixed message; the original exception is not attached.
            throw new LawsonConfigurationException("Could not get INSTALLEDTYPES property" );
        }
         
        // When the property is absent the document gets no root element and comes back empty. A
        // value "A,B" gives two SystemType elements named "A" and "B"; entries are not trimmed, so
        // "A, B" gives " B", and split drops trailing empty entries.
        if (tmpObj != null) {
            String type = tmpObj.toString();
            String types[] = type.split(",");
            for (int i = 0; i < types.length; i++) {    
                sysType = document.createElement("SystemType");
                sysType.setAttribute("name",types[i]);
                sysTypeList.appendChild(sysType);
            }
            document.appendChild(sysTypeList);
        }
        return document;
    }
    /**
     * @return The profile list document.
     * @exception LocalizedException on errors reading the profiles
     */
    private Document getProfList(SecurityClass curClassObj) throws LocalizedException {
        Profile[] _profile = null;
        Document document = DomFactory.newDocument();
        String status = null;
        Element profList = document.createElement("ProfList");
        Element profile = null;
        Element acl = null;
        PersistenceContext context = null;

        // Only the empty string selects every profile; any other value, null included, goes to the
        // system-type filter.
        if ("".equals(this.getSystemType())) {
            _profile = MgrFactory.getProfileMgr(LawsonSecurity.getConfig()).getAllProfiles(super._context);
        } else {
            _profile = MgrFactory.getProfileMgr(LawsonSecurity.getConfig()).getProfilesBySystemType(this.getSystemType(), super._context);
        }
        // A profile is listed only when it is non-null and the caller has "I" access on PROFILE
        // for its id.
        for (int i = 0; i < _profile.length; ++i) {
            if (_profile[i] != null && isAccessible("PROFILE", _profile[i].getId(), null, "I")) {
                try {
                    // Each profile gets its own persistence context so its status is read against
                    // that profile's data; the finally block releases it before the next
                    // iteration.
                    context = PersistenceMgr.getContextFromProfile(_profile[i]);
                    profile = document.createElement("Profile");
                    profile.setAttribute("Id", _profile[i].getId());
                    profile.setAttribute("name", _profile[i].getName());
                    // A null description becomes "" in the attribute.
                    profile.setAttribute("desc", _profile[i].getDesc() == null ? "" : _profile[i].getDesc());
                    profile.setAttribute("type", _profile[i].getType());
                    profile.setAttribute("defprod", _profile[i].getDefProdName());
                    profile.setAttribute("systemtype", _profile[i].getSystemType());
                    profile.setAttribute("rdprod", _profile[i].getRdProdName());
                    profile.setAttribute("secprod", _profile[i].getSecProdName());
                    if (curClassObj != null) {
                        // The status is looked up under the name getSafeName builds from the
                        // profile id with the "PFL" kind, and the attribute is added only when a
                        // status exists.
                        if ((status = LawsonSecurity.getStatus(getSafeName(_profile[i].getId(), "PFL"), curClassObj, context)) != null) {
                            profile.setAttribute("status", status);
                        }
                        // The action list is built once, from the first listed profile, and
                        // appended before that profile's element, so it becomes the first child of
                        // ProfList.
                        if (acl == null) {
                            acl = this.getActList(document, "PROFILE", _profile[i].getId());
                            profList.appendChild(acl);
                        }
                    }
                    profList.appendChild(profile);
                } finally {
                    if (context != null)
                        context.release();                  
                }
            }
        }
        document.appendChild(profList);
        return document;
    }

    /**
     * This method processes a product line list request. For ERP systems the product lines are read
     * from the PRODLINE table.
     *
     * @return The status code of the security operation processing.
     * @throws GeneralLawsonSecurityException
     */
    protected int processProdLstEvent() throws GeneralLawsonSecurityException {
          
        int retVal = 0;
        setStatusMsg("NO ERRORS ENCOUNTERED"); //$NON-NLS-1$
        setStatus(0);

        Document prodList = null;
        String s = null;
        try {   
            // Only "ERP" produces a list; any other system type leaves the document null, so the
            // reply is written with a null body.
            if (this.getSystemType().equals("ERP")) {
                prodList = getERPProdlines();
            }   
            if (prodList != null)
                s = Util.toXMLString(prodList, null);
        } catch (LocalizedException e) {
            _dMess = new String("Error: Cannot get Productline List. Original Exception: " + e.getLocalizedMessage()); //$NON-NLS-1$
            throw e;
        }
        try {
            writeReply(getReqTypeStr(), s);
        } catch (GeneralLawsonSecurityException e) {
            _dMess = new String("Error: Cannot write reply. Original Exception: " + e.getLocalizedMessage()); //$NON-NLS-1$
            throw e;
        }
        return retVal;
    }
    
    
    /**
     * This method processes a request for the product lines of a data area.
     *
     * @return The status code of the security operation processing.
     * @throws GeneralLawsonSecurityException
     */
     protected int processProdlineForDataSrcEvent() throws GeneralLawsonSecurityException {
        int retVal = 0;    
        setStatusMsg("NO ERRORS ENCOUNTERED"); //$NON-NLS-1$
        setStatus(0);
        Document prodlineList = null;
        String s = null;
        try { 
            // As in processProdLstEvent, only the "ERP" system type yields a document, taken from
            // the data area read with it.
            if (this.getSystemType().equals("ERP")) {  
                prodlineList = getProdlineForERPDataSource();
            }
            if (prodlineList != null)
                s = Util.toXMLString(prodlineList, null);           
        } catch (LocalizedException e) {
            _dMess = new String("Error: Cannot get Productline with datasource List. Original Exception: " + e.getLocalizedMessage()); //$NON-NLS-1$
            throw e;
        }
        try {
            writeReply(getReqTypeStr(), s);
        } catch (GeneralLawsonSecurityException e) {
            _dMess = new String("Error: Cannot write reply. Original Exception: " + e.getLocalizedMessage()); //$NON-NLS-1$
            throw e;
        }

        return retVal;
    }   
    
    /**
     * This method processes a data source list request, using the ERP tables for ERP systems and
     * the DEFAULT data source otherwise.
     * 
     * @return The status code of the security operation processing.
     * @throws GeneralLawsonSecurityException
     */
    protected int processDataSrcLstEvent() throws GeneralLawsonSecurityException {
        int retVal = 0;
        setStatusMsg("NO ERRORS ENCOUNTERED"); //$NON-NLS-1$
        setStatus(0);
        Document dataSrcList = null;
        String s = null;
        try {
            // "ERP" reads data sources from the GEN tables; every other system type gets the
            // single DEFAULT entry.
            if (this.getSystemType().equals("ERP")) {
                dataSrcList = getERPDataSources();
            } else {
                dataSrcList = getRMDataSources();
            }
            if (dataSrcList != null)
                s = Util.toXMLString(dataSrcList, null);
        } catch (LocalizedException e) {
            _dMess = new String("Error: Cannot get Datasource List. Original Exception: " + e.getLocalizedMessage()); //$NON-NLS-1$
            throw e;
        }
        try {
            writeReply(getReqTypeStr(), s);
        } catch (GeneralLawsonSecurityException e) {
            _dMess = new String("Error: Cannot write reply. Original Exception: " + e.getLocalizedMessage()); //$NON-NLS-1$
            throw e;
        }
        return retVal;
    }

    /**
     * @return The ERP data source list document, built from the PRODLINE and PROJECT tables.
     */
    private Document getERPDataSources() throws LocalizedException {
        RecordSet dataSrcRecSet = null;
        Profile profile = null;
        String profId = null;
        RecordSet prodLineRecSet = null;
        String status = null;
        String[][] records = (String[][]) null;
        String[] prodLines = new String[0];
        Element dataSrcDoc = null;
        SecurityClass curClassObj = null;
        Element dataSrcList = null;
        Element pdlEleForDataSrc = null;
        Document document = null;
        Element acl = null;
        PersistenceContext context = null;
        document = DomFactory.newDocument();
        dataSrcList = document.createElement("DataSrcList");
        curClassObj = this.getClassObjForEvent();
        DataConnection dbCon = null;
        try {
            // Context and connection come from the GEN data source and are released in reverse
            // order in the finally block.
            context = PersistenceMgr.getContextFromDataSource("GEN", LawsonSecurity.getConfig());
            dbCon = (DataConnection)context.getDefConnection(getSecuredId());
            DataTable projectTbl = dbCon.getTableObject("PROJECT");
            DataTable prodTbl = dbCon.getTableObject("PRODLINE");
            // Every PRODLINE record is read through the PDLSET1 index for the current user; the
            // first column of each record is the product line name.
            prodLineRecSet = prodTbl.getRecords("PDLSET1", getUser());
            if (!prodLineRecSet.isEmpty()) {
                // The array is sized from getRecordsSize and filled batch by batch; when
                // getActualRecordSize differs it is resized, for example from 10 slots down to 7
                // when 7 records came back.
                prodLines = new String[(int) prodLineRecSet.getRecordsSize()];
                int count = 0;
                
                while (prodLineRecSet.hasMoreArrayRecords()) {
                    records = prodLineRecSet.getNextArrayOfRecords();
                    for (int i = 0; i < records.length; ++i)
                        prodLines[count++] = records[i][0];
                }
                long actualArraySize = prodLineRecSet.getActualRecordSize();
                if (prodLines.length != actualArraySize)
                    prodLines = (String[]) LawsonLSFSpecificFactory.getDBThinUtils().resizeArray(prodLines, (int) actualArraySize);
            }
            // dataSrc keeps the output order and may repeat a name; dataSrcPdl maps each name to
            // its product line, and for a repeated name the last mapping stays.
            ArrayList dataSrc = new ArrayList();
            HashMap dataSrcPdl = new HashMap();
            for (int i = 0; i < prodLines.length; ++i) {
                // PROJECT records are looked up by product line through PRJSET1; in each record
                // column 0 is the product line and column 1 the data area.
                dataSrcRecSet = projectTbl.getRecordsForKey("PRJSET1", new String[] { prodLines[i] }, getUser());
                if (!dataSrcRecSet.isEmpty()) {
                    int recordIndex = 0;
                    while (dataSrcRecSet.hasMoreRecords()) {
                        String[] curRec = dataSrcRecSet.getNextRecord();
                        dataSrc.add(curRec[1]);
                        dataSrcPdl.put(curRec[1], curRec[0]);
                        // The product line itself is inserted right after its first data area. For
                        // product line P with data areas A and B the list becomes A, P, B, with A,
                        // P and B all mapped to P; a product line with no data areas is added
                        // alone and mapped to itself.
                        if (recordIndex == 0) {
                            dataSrc.add(prodLines[i]);
                            dataSrcPdl.put(prodLines[i],prodLines[i]);
                        }
                        recordIndex++;  
                    }
                } else {
                    dataSrc.add(prodLines[i]);
                    dataSrcPdl.put(prodLines[i],prodLines[i]);
                }
            }
            //Add GEN if not already in list
            boolean foundGen = false;
            // The GEN check ignores case, so a table entry "gen" prevents a second one.
            for(int i = 0; i < dataSrc.size(); ++i) {
                if (dataSrc.get(i).toString().equalsIgnoreCase("GEN"))
                    foundGen = true;
            }
            if (!foundGen) {
                // An appended GEN has no entry in dataSrcPdl, so it gets no PdlForDataSrc child.
                dataSrc.add("GEN");
            }


            DataSourceMgr dataSrcMgr = MgrFactory.getDataSourceMgr(LawsonSecurity.getConfig());
            ProfileMgr profMgr = MgrFactory.getProfileMgr(LawsonSecurity.getConfig());
            for (int i = 0; i < dataSrc.size(); ++i) {
                // Entries for which the caller lacks "I" access on DATASOURCE are left out
                // entirely, GEN included.
                if (isAccessible("DATASOURCE", dataSrc.get(i).toString(), null, "I")) {
                    profile = null;
                    dataSrcDoc = document.createElement("DataSrc");
                    dataSrcDoc.setAttribute("name", dataSrc.get(i).toString());
                    // The profile attribute is added only when an id is assigned and
                    // getProfileById returns a profile for it.
                    profId = dataSrcMgr.getAssignedProfIdForDataSrc(dataSrc.get(i).toString(), context);
                    if (profId != null) {
                        profile = profMgr.getProfileById(profId, context);
                    }                   
                    if (profile != null) {
                        dataSrcDoc.setAttribute("profile", profile.getId());
                    }
                    if (curClassObj != null) {
                        // The status name is built with the "PDL" kind, the same kind the
                        // product-line lists use.
                        if ((status = LawsonSecurity.getStatus(getSafeName(dataSrc.get(i).toString(), "PDL"), curClassObj, context)) != null) {
                            dataSrcDoc.setAttribute("status", status);
                        }
                        // As in getProfList, one action list from the first accessible entry is
                        // appended ahead of it.
                        if (acl == null) {
                            acl = this.getActList(document, "DATASOURCE", dataSrc.get(i).toString());
                            dataSrcList.appendChild(acl);
                        }
                    }
                    if (dataSrcPdl != null) {
                        // The PdlForDataSrc element is always created but attached only when the
                        // name has a mapping.
                        String pdlForDs = (String)dataSrcPdl.get(dataSrc.get(i).toString());
                        pdlEleForDataSrc = document.createElement("PdlForDataSrc");
                        if (pdlForDs != null) {
                            pdlEleForDataSrc.setAttribute("name", pdlForDs);
                            dataSrcDoc.appendChild(pdlEleForDataSrc);
                        }
                    }
                    dataSrcList.appendChild(dataSrcDoc);                    
                }
            }
            document.appendChild(dataSrcList);
        } finally {
            if (dbCon != null)
                dbCon.release();
            if (context != null)
                context.release();
        }
        return document;
    }

    /**
     * @return The data source list document containing the DEFAULT data source.
     */
    private Document getRMDataSources() throws LocalizedException {
        String status = null;
        Profile profile = null;
        Element dataSrcDoc = null;
        SecurityClass curClassObj = null;
        Element dataSrcList = null;
        Document document = null;
        Element acl = null;
        PersistenceContext context = null;
        document = DomFactory.newDocument();
        dataSrcList = document.createElement("DataSrcList");
        curClassObj = this.getClassObjForEvent();
        String profId = null;
        try {
            ArrayList dataSrc = new ArrayList();
            dataSrc.add("DEFAULT");
            ProfileMgr profMgr = MgrFactory.getProfileMgr(LawsonSecurity.getConfig());
            DataSourceMgr dataSrcMgr = MgrFactory.getDataSourceMgr(LawsonSecurity.getConfig());
            for (int i = 0; i < dataSrc.size(); ++i) {
                if (isAccessible("DATASOURCE", dataSrc.get(i).toString(), null, "I")) {                   
                    profile = null;
                    dataSrcDoc = document.createElement("DataSrc");
                    dataSrcDoc.setAttribute("name", dataSrc.get(i).toString());
                    // The context comes from the DEFAULT data source, and the finally block
                    // releases it.
                    context = PersistenceMgr.getContextFromDataSource("DEFAULT", LawsonSecurity.getConfig());
                    // The profile lookup, status and action list then follow the same steps as the
                    // ERP data source list.
                    profId = dataSrcMgr.getAssignedProfIdForDataSrc(dataSrc.get(i).toString(), context);
                    if (profId != null) {
                        profile = profMgr.getProfileById(profId, context);
                    }
                    if (profile != null) {
                        dataSrcDoc.setAttribute("profile", profile.getId());
                    }
                    if (curClassObj != null) {
                        if ((status = LawsonSecurity.getStatus(
                            getSafeName(dataSrc.get(i).toString(), "PDL"), curClassObj, context)) != null) {
                            dataSrcDoc.setAttribute("status", status);
                        }
                        if (acl == null) {
                            acl = this.getActList(document, "DATASOURCE", dataSrc.get(i).toString());
                            dataSrcList.appendChild(acl);
                        }
                    }
                    dataSrcList.appendChild(dataSrcDoc);
                }
            }
            document.appendChild(dataSrcList);
        } finally {
            if (context != null)
                context.release();
        }
        return document;
    }
    
    /**
     * @return The product line list document for the requested data area.
     */
    private Document getProdlineForERPDataSource() throws LocalizedException {
        RecordSet recSet = null;
        String status = null;
        Document document = DomFactory.newDocument();
        Element prodlineList = document.createElement("ProdlineList");
        Element prodlineDoc = null;
        Element acl = null;
        SecurityClass curClassObj = this.getClassObjForEvent();
        PersistenceContext context = null;
        DataConnection dbCon = null;
        try {
            context = PersistenceMgr.getContextFromDataSource("GEN", LawsonSecurity.getConfig());
            dbCon = (DataConnection)context.getDefConnection(getSecuredId());
            DataTable projectTbl = dbCon.getTableObject("PROJECT");
            // PROJECT is searched by the data area through PRJSET1, and column 0 of each record is
            // used as the product line name.
            recSet = projectTbl.getRecordsForKey("PRJSET1", new String[] { this.getDataArea() }, getUser());
            if (!recSet.isEmpty()) {
                while (recSet.hasMoreRecords()) {
                    String[] curRec = recSet.getNextRecord();
                    prodlineDoc = document.createElement("Prodline");
                    prodlineDoc.setAttribute("name", curRec[0]);
                    // Status and the one-time action list are added as in the other list builders,
                    // whenever a security class was named.
                    if (curClassObj != null) {
                        if ((status = LawsonSecurity.getStatus(getSafeName(curRec[0], "PDL"), curClassObj, context)) != null) {
                            prodlineDoc.setAttribute("status", status);
                        }
                        if (acl == null) {
                            acl = this.getActList(document, "DATASOURCE", curRec[0]);
                            prodlineList.appendChild(acl);
                        }
                    }
                }
            prodlineList.appendChild(prodlineDoc);
            } else {
                // With no PROJECT rows, the data area is looked up as a product line key in
                // PRODLINE, only the first record is used, and no action list is built on this
                // path.
                DataTable prodlineTbl = dbCon.getTableObject("PRODLINE");
                recSet = prodlineTbl.getRecordsForKey("PDLSET1", new String[] { this.getDataArea() }, getUser());
                if (!recSet.isEmpty()) {
                    String[] curRec = recSet.getNextRecord();
                    prodlineDoc = document.createElement("Prodline");
                    prodlineDoc.setAttribute("name", curRec[0]);
                    if (curClassObj != null) {
                        if ((status = LawsonSecurity.getStatus(getSafeName(curRec[0], "PDL"), curClassObj, context)) != null) {
                            prodlineDoc.setAttribute("status", status);
                        }
                    }
                }
                prodlineList.appendChild(prodlineDoc);
            }
            document.appendChild(prodlineList);

        } finally {
            if (dbCon != null)
                dbCon.release();
            if (context != null)
                context.release();
        }
        return document;    
    }

    /**
     * This method processes an add profile request.
     * 
     * @return The status code of the security operation processing.
     * @throws GeneralLawsonSecurityException if the profile cannot be added
     */
    protected int processAddProfEvent() throws GeneralLawsonSecurityException {
        
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");

        int retVal = 0;

        // Adding needs "A" access on PROFILE for the requested id; otherwise the reply goes out
        // with NO_ACCESS, status 4 and no change.
        if (!isAccessible("PROFILE", this.getProfileObj().getId(), null, "A")) {
            setStatusMsg("NO_ACCESS");
            setStatus(4);
        } else {
            setStatusMsg("NO ERRORS ENCOUNTERED"); //$NON-NLS-1$
            setStatus(0);

            ProfileMgr profileMgr = MgrFactory.getProfileMgr(LawsonSecurity.getConfig());
            boolean transactionIsLocal = false;
            DataConnection dbCon = null;
            // A transaction is opened only for the LADB data source type, and it is committed or
            // rolled back only when beginTransaction returned true.
            if (LawsonSecurity.getConfig().getDataSourceType().equals(DataSourceType.LADB)) {
                dbCon = (DataConnection)super._context.getSecurityConnection();
                transactionIsLocal = dbCon.beginTransaction();
            }
            try {    
                // For the "LES" system type IsProfileAttached runs before addProfile, so anything
                // it throws stops the add; the server, port and instance are written with
                // WriteProperties only after addProfile, and processGetProfileInfo reads them
                // back.
                if (this._curProfParams.getSystemType().equals("LES")) {
                    LESInstanceObjectDescriptor.IsProfileAttached(this.getProfileObj().getId(),
                        this.getProfileObj().getServer(),this.getProfileObj().getPort(), this.getProfileObj().getInstanceName());
                    profileMgr.addProfile(super._context,_curProfParams);
                    LESInstanceObjectDescriptor.WriteProperties(this.getProfileObj().getId(),
                        this.getProfileObj().getServer(),this.getProfileObj().getPort(), this.getProfileObj().getInstanceName());         
                } else {
                    profileMgr.addProfile(super._context,_curProfParams);
                }
                // The profile is committed before the element groups are set up, so a later
                // element-group failure does not undo the added profile.
                if (transactionIsLocal) {
                    dbCon.commitTransaction();
                }
                // For "ERP" profiles two element groups are added in the new profile's own
                // context: PROCLEVEL with COMPANY and PROCESS-LEVEL, and HREMP with SEC-LOCATION
                // and SEC-LEVEL. The same two-slot name array is refilled between the calls.
                if (this._curProfParams.getSystemType().equals("ERP")) {
                    PersistenceContext profContext = null;
                    boolean transactionIsLocal2 = false;
                    DataConnection dbCon2 = null;
                    try {
                        profContext = PersistenceMgr.getContextFromProfile(_curProfParams);
                        if (LawsonSecurity.getConfig().getDataSourceType().equals(DataSourceType.LADB)) {
                            dbCon2 = (DataConnection)profContext.getSecurityConnection();
                            transactionIsLocal2 = dbCon2.beginTransaction();
                        }
                        ElmGrpMgr elmGrpMgr = MgrFactory.getElmGrpMgr(LawsonSecurity.getConfig());
                        String elmGrpName = null;
                        String elmGrpDesc = null;
                        String[] elmNames = new String[2];
                        elmGrpName = "PROCLEVEL";
                        elmGrpDesc = "Process Level";
                        elmNames[0] = "COMPANY";
                        elmNames[1] = "PROCESS-LEVEL";
                        elmGrpMgr.addElmGrp(elmGrpName, elmGrpDesc, elmNames, profContext);
                        elmGrpName = "HREMP";
                        elmGrpDesc = "HR Employee";
                        elmNames[0] = "SEC-LOCATION";
                        elmNames[1] = "SEC-LEVEL";
                        elmGrpMgr.addElmGrp(elmGrpName, elmGrpDesc, elmNames, profContext);
                    } catch (LocalizedException e) {
                        // An element-group failure is only logged as a warning; the add is still
                        // reported as successful.
                        if (LSLogger.isLoggable(myLogger, LSLogger.WARNING, null)) {
                            LSLogger.log(myLogger, LSLogger.WARNING, "com.lorrovia.lawsec.server.events.ServerProfileEvent",
                                "processAddProfEvent", null, null, "error adding ElmGrps on Profile " +
                                _curProfParams.getId() + "\nException:" + e); //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
                        }
                    } 
                    if (transactionIsLocal2) {
                        dbCon2.commitTransaction();
                    }
                    if (profContext != null) {
                        profContext.release();
                    }
                }               
            } catch (LocalizedException e) {
                // Only the first transaction is rolled back here. The rethrow takes the stored
                // message to process, which logs it, sets status 1 and replies.
                if (transactionIsLocal) {
                    dbCon.rollbackTransaction();
                }
                setStatus(3);
                _dMess = new String("Error: Cannot Add Profile. Original Exception: " + e.getLocalizedMessage()); //$NON-NLS-1$
                throw e;
            }
        }           
        // Reached on both the access-denied and the success path, so each ends with exactly one
        // reply from this method.
        writeReply();
        return retVal;
    }


    /**
     * This method modifies the profile.
     * 
     * @return The status code of the security operation processing.
     * @throws GeneralLawsonSecurityException 
     */
    protected int processModProfEvent() throws GeneralLawsonSecurityException {
        int retVal = 0;

        // The "ADM" profile is refused with status 6 before any access check; the id comes from
        // readProfDtl, which requires PROFID.
        if (this._curProfParams.getId().equals("ADM")) {
            setStatusMsg("NO_ACCESS");
            setStatus(6);
        } else if (!isAccessible("PROFILE", this.getProfileObj().getId(), null, "M")) {
            setStatusMsg("NO_ACCESS");
            setStatus(4);
        } else {
            setStatusMsg("NO ERRORS ENCOUNTERED"); //$NON-NLS-1$
            setStatus(0);
            boolean transactionIsLocal = false;
            DataConnection dbCon = null;
            if (LawsonSecurity.getConfig().getDataSourceType().equals(DataSourceType.LADB)) {
                dbCon = (DataConnection)super._context.getSecurityConnection();
                transactionIsLocal = dbCon.beginTransaction();
            }
                       
            ProfileMgr profileMgr = MgrFactory.getProfileMgr(LawsonSecurity.getConfig());
        
            try {
                // The whole model read by readProfDtl is handed to updateProfile with null as the
                // third argument.
                profileMgr.updateProfile(super._context, _curProfParams,null);
                if (transactionIsLocal) {
                    dbCon.commitTransaction();
                }
            } catch (LocalizedException e) {
                if (transactionIsLocal) {
                    dbCon.rollbackTransaction();
                }
                _dMess = new String("Error: Cannot Modify Profile. Original Exception: " + e.getLocalizedMessage()); //$NON-NLS-1$
                throw e;
            }
        }
        writeReply();
        return retVal;
    }


    /**
     * This method deletes the specified profile.
     * 
     * @return The status code of the security operation processing.
     * @throws GeneralLawsonSecurityException 
     */
    protected int processDelProfEvent() throws GeneralLawsonSecurityException {
        int retVal = 0;

        // The "ADM" profile is refused with status 6 first, then "D" access on PROFILE is
        // required.
        if (this._curProfParams.getId().equals("ADM")) {
            setStatusMsg("NO_ACCESS");
            setStatus(6);
        } else if (!isAccessible("PROFILE", this.getProfileObj().getId(), null, "D")) {
            setStatusMsg("NO_ACCESS");
            setStatus(4);
        } else {
            setStatusMsg("NO ERRORS ENCOUNTERED"); //$NON-NLS-1$
            setStatus(0);
            ProfileMgr profileMgr = MgrFactory.getProfileMgr(LawsonSecurity.getConfig());
            PersistenceContext context = null;
            DataConnection dbCon = null;
            boolean transactionIsLocal = false;
            try {
                // The delete runs against a context opened for the profile being deleted, while
                // the transaction is on the request context's security connection; the finally
                // block releases the profile context.
                context = PersistenceMgr.getContextFromProfileId(this._curProfParams.getId(), LawsonSecurity.getConfig());
                if (LawsonSecurity.getConfig().getDataSourceType().equals(DataSourceType.LADB)) {
                    dbCon = (DataConnection)super._context.getSecurityConnection();
                    transactionIsLocal = dbCon.beginTransaction();
                }
                profileMgr.deleteProfile(context, this._curProfParams.getId(), false);
                // The stored server properties are removed for every deleted profile, whatever its
                // system type, since DELPROF reads only PROFID.
                LESInstanceObjectDescriptor.DeleteProperties(this.getProfileObj().getId());
                if (transactionIsLocal) {
                    dbCon.commitTransaction();
                }
            } catch (LocalizedException e) {
                if (transactionIsLocal) {
                    dbCon.rollbackTransaction();
                }
                _dMess = new String("Error: Cannot Delete Profile. Original Exception: " + e.getLocalizedMessage()); //$NON-NLS-1$
                throw e;
            } finally {
                if (context != null) {
                    context.release();
                }
            }
        }   
        writeReply();
        return retVal;
    }
    
    /**
     * This method assigns the datasource to the specified profile.
     * 
     * @return The status code of the security operation processing.
     * @throws GeneralLawsonSecurityException if the datasource cannot be assigned
     */
    protected int processAddToProdEvent() throws GeneralLawsonSecurityException {
        int retVal = 0;
        // The access check uses "AddAttr" on DATASOURCE for the product line name, which
        // readAssign2Prod has already trimmed and upper-cased.
        if (!isAccessible("DATASOURCE", this._assign2Prod, null, "AddAttr")) {
            setStatusMsg("NO_ACCESS");
            setStatus(4);
        } else {
            setStatusMsg("NO ERRORS ENCOUNTERED"); //$NON-NLS-1$
            setStatus(0);
            ProfileMgr profileMgr = MgrFactory.getProfileMgr(LawsonSecurity.getConfig());
            // The ProfileModel that readProfId built from the id alone is replaced by the stored
            // profile before the assignment.
            this._curProfParams = profileMgr.getProfileById(this._curProfParams.getId(), super._context);
            DataSourceMgr dataSrcMgr = MgrFactory.getDataSourceMgr(LawsonSecurity.getConfig());
            boolean transactionIsLocal = false;
            DataConnection dbCon = null;
            if (LawsonSecurity.getConfig().getDataSourceType().equals(DataSourceType.LADB)) {
                dbCon = (DataConnection)super._context.getSecurityConnection();
                transactionIsLocal = dbCon.beginTransaction();
            }
            try {
                // Assigns the data source named by _assign2Prod to the profile inside the optional
                // transaction, committing only a transaction opened here.
                dataSrcMgr.assignProfileToProdline(super._context,this._curProfParams.getId(), this._assign2Prod);
                if (transactionIsLocal) {
                    dbCon.commitTransaction();
                }
            } catch (LocalizedException e) {
                if (transactionIsLocal) {
                    dbCon.rollbackTransaction();
                }
                _dMess = new String("Error: Cannot assign datasource to profile. Original Exception: " + e.getLocalizedMessage()); //$NON-NLS-1$
                throw e;
            }
        }
        writeReply();
        return retVal;
    }

    /**
     * This method removes the datasource from the specified profile.
     * 
     * @return The status code of the security operation processing.
     * @throws GeneralLawsonSecurityException
     */
    protected int processDelFromProdEvent() throws GeneralLawsonSecurityException {
        int retVal = 0;
        // As with delete and modify, "ADM" is refused with status 6 before the "DelAttr" access
        // check on the data source.
        if (this._curProfParams.getId().equals("ADM")) {
            setStatusMsg("NO_ACCESS");
            setStatus(6);
        } else if (!isAccessible("DATASOURCE", this._assign2Prod, null, "DelAttr")) {
            setStatusMsg("NO_ACCESS");
            setStatus(4);
        } else {
            setStatusMsg("NO ERRORS ENCOUNTERED"); //$NON-NLS-1$
            setStatus(0); 
            boolean transactionIsLocal = false;
            DataConnection dbCon = null;
            try {
                DataSourceMgr dataSrcMgr = MgrFactory.getDataSourceMgr(LawsonSecurity.getConfig());
                ProfileMgr profileMgr = MgrFactory.getProfileMgr(LawsonSecurity.getConfig());
                // The stored profile replaces the id-only model before the transaction starts,
                // inside the same try, so a lookup failure is also reported through _dMess.
                this._curProfParams = profileMgr.getProfileById(this._curProfParams.getId(), super._context);
                if (LawsonSecurity.getConfig().getDataSourceType().equals(DataSourceType.LADB)) {
                    dbCon = (DataConnection)super._context.getSecurityConnection();
                    transactionIsLocal = dbCon.beginTransaction();
                }
                dataSrcMgr.delProfileFromProd(super._context,this._curProfParams.getId(), this._assign2Prod);
                if (transactionIsLocal) {
                    dbCon.commitTransaction();
                }
            } catch (LocalizedException e) {
                if (transactionIsLocal) {
                    dbCon.rollbackTransaction();
                }
                _dMess = new String("Error: Cannot get Attribute List. Original Exception: " + e.getLocalizedMessage()); //$NON-NLS-1$
                throw e;
            }
        }
        writeReply();
        return retVal;
    }

    /**
     * @param strTokenizer
     * @throws GeneralLawsonSecurityException 
     */
    @Override
    protected void readEvent(StringTokenizer strTokenizer) throws GeneralLawsonSecurityException {
        try {
            // The header is read first, then each type's attributes in a fixed order, because
            // every getNextMsgAttribute call takes the next token and expects a given name.
            // PROFLST expects SYSTEMTYPE and then USER, ROLE, SECCLASS; DATASRCLST expects USER,
            // ROLE, SECCLASS before SYSTEMTYPE; PRODLINEFORDATASRC expects SYSTEMTYPE and DATAAREA
            // before them.
            readStdHeader(strTokenizer);
            switch (getReqType()) {
            case REQUEST_TYPE_PROFLST:
                this.readSystemType(strTokenizer);
                this.readEventWithAll(strTokenizer);
                break;
            case REQUEST_TYPE_PRODLST:
                this.readSystemType(strTokenizer);
                this.readEventWithAll(strTokenizer);
                break;
            case REQUEST_TYPE_ADDPROF:
                this.readProfDtl(strTokenizer);
                break;
            case REQUEST_TYPE_DELPROF:
                this.readProfId(strTokenizer);
                break;
            case REQUEST_TYPE_MODPROF:
                this.readProfDtl(strTokenizer);
                break;
            case REQUEST_TYPE_ADD2PROD:
                this.readProfId(strTokenizer);
                this.readAssign2Prod(strTokenizer);
                this.readSystemType(strTokenizer);
                break;
            case REQUEST_TYPE_DEL4PROD:
                this.readProfId(strTokenizer);
                this.readAssign2Prod(strTokenizer);
                break;
            case REQUEST_TYPE_DATASRCLST:
                this.readEventWithAll(strTokenizer);
                this.readSystemType(strTokenizer);
                break;
            case REQUEST_TYPE_PRODLINEFORDATASRC:
                this.readSystemTypeData(strTokenizer);
                this.readEventWithAll(strTokenizer);
                break;
            case REQUEST_TYPE_SYSTEMTYPELST:
                this.readEventWithAll(strTokenizer);
                break;
            case REQUEST_TYPE_DATASRCRULELST:
                this.readEventWithAll(strTokenizer);
                this.readSystemType(strTokenizer);
                break;    
            case REQUEST_TYPE_READPROFILEINFO:
                this.readProfId(strTokenizer);
                break;
            default:
                break;
            }
        } catch (GeneralLawsonSecurityException e) {
            // Parse failures are stored with a read-event prefix before rethrowing, so the client
            // sees which stage failed.
            _dMess = new String("Error: Cannot Read Event. Original Exception: " + e.getLocalizedMessage()); //$NON-NLS-1$
            throw e;
        }        
    }

    /**
     * @param strTokenizer
     * @throws LocalizedException 
     */
    protected void readSystemType(StringTokenizer strTokenizer) throws LocalizedException {     
        String msgAttr[] = null;
        // Looked up with true, and element 1 is read without a null check, unlike the false
        // lookups in readEventWithAll, which check for null.
        msgAttr = getNextMsgAttribute(strTokenizer, "SYSTEMTYPE", true);
        this._systemType = msgAttr[1];
    }

    /**
     * @param strTokenizer
     * @throws LocalizedException 
     */
    protected void readSystemTypeData(StringTokenizer strTokenizer) throws LocalizedException {     
        String msgAttr[] = null;
        msgAttr = getNextMsgAttribute(strTokenizer, "SYSTEMTYPE", true);
        this._systemType = msgAttr[1];
        // DATAAREA must come straight after SYSTEMTYPE in the message.
        msgAttr = getNextMsgAttribute(strTokenizer, "DATAAREA", true);
        this._dataArea = msgAttr[1];
    }


    /**
     * @param strTokenizer
     * @throws LocalizedException 
     */
    protected void readProfId(StringTokenizer strTokenizer) throws LocalizedException {       
        String msgAttr[] = null;
        msgAttr = getNextMsgAttribute(strTokenizer, "PROFID", true);
        // Builds a model holding only the id; handlers that need the full profile reload it by id.
        this._curProfParams = new ProfileModel(msgAttr[1]);      
    }

    /**
     * @param strTokenizer
     * @throws LocalizedException
     */
    protected void readAssign2Prod(StringTokenizer strTokenizer) throws LocalizedException {
        String msgAttr[] = null;
        msgAttr = getNextMsgAttribute(strTokenizer, "PRODLINE", true);
        // A missing or blank value is rejected with the BADARG event exception; otherwise the
        // stored name is trimmed and upper-cased, so " abc " becomes "ABC".
        if (msgAttr[1] == null || msgAttr[1].trim().equals("")) {
            throw new LawsonEventException("util", "BADARG", new String[] { "(PRODLINE=)" });
        } else
            this._assign2Prod = msgAttr[1].trim().toUpperCase();
    }

    /**
     * Reads the profile details PROFID, ATTRNAME, DESC, DEFPROD, RDPROD, SECPROD, PROFTYPE, ADMPROF,
     * SYSTEMTYPE, SERVER, PORT and INSTANCENAME.
     *
     * @param strTokenizer
     * @throws LocalizedException
     */

    protected void readProfDtl(StringTokenizer strTokenizer) throws LocalizedException {   

        String id = null;
        String name = null;
        String desc = null;
        String defProdName = null;
        String rdProdName = null;
        String secProdName = null;
        String admProfName = null;
        String type = null;
        String sysType = null;
        String server = null;
        String port = null;
        String instanceName = null;   
        String msgAttr[] = null;
        // The twelve attributes must appear in exactly this order and each one is required.
        msgAttr = getNextMsgAttribute(strTokenizer, "PROFID", true);
        id = msgAttr[1];
        msgAttr = getNextMsgAttribute(strTokenizer, "ATTRNAME", true);
        name = msgAttr[1];
        msgAttr = getNextMsgAttribute(strTokenizer, "DESC", true);
        desc = msgAttr[1];
        msgAttr = getNextMsgAttribute(strTokenizer, "DEFPROD", true);
        defProdName = msgAttr[1];
        msgAttr = getNextMsgAttribute(strTokenizer, "RDPROD", true);
        rdProdName = msgAttr[1];
        msgAttr = getNextMsgAttribute(strTokenizer, "SECPROD", true);
        secProdName = msgAttr[1];
        msgAttr = getNextMsgAttribute(strTokenizer, "PROFTYPE", true);
        type = msgAttr[1];
        msgAttr = getNextMsgAttribute(strTokenizer, "ADMPROF", true);
        admProfName = msgAttr[1];  
        msgAttr = getNextMsgAttribute(strTokenizer, "SYSTEMTYPE", true);
        sysType = msgAttr[1];
        msgAttr = getNextMsgAttribute(strTokenizer, "SERVER", true);
        server = msgAttr[1];
        msgAttr = getNextMsgAttribute(strTokenizer, "PORT", true);
        port = msgAttr[1];
        msgAttr = getNextMsgAttribute(strTokenizer, "INSTANCENAME", true);
        instanceName= msgAttr[1];    
                
        // The constructor takes admProfName before type, while the message carries PROFTYPE before
        // ADMPROF, so the two values swap places here.
        this._curProfParams = new ProfileModel(id, name, desc, defProdName, rdProdName, secProdName, admProfName,
                type, sysType,server,port,instanceName);
   
    }

    /**
     * Returns the model read by readProfId or readProfDtl, or the profile reloaded by the assign
     * handlers; it is null before either reader runs.
     */
    private Profile getProfileObj() {
        return this._curProfParams;
    }

    /**
     * Reads a DETAILS count followed by that many list elements into the attribute list.
     */
    public void readAttrList(StringTokenizer strTokenizer, String listElmName) throws LocalizedException {
        String msgAttr[] = getNextMsgAttribute(strTokenizer, "DETAILS", true);

        int numAttrs = 0;
        try {
            // A non-numeric count raises the BAD_NUMBER event exception naming the value and
            // DETAILS.
            numAttrs = Integer.parseInt(msgAttr[1]);
        } catch (NumberFormatException e) {
            throw new LawsonEventException("util", "BAD_NUMBER", new String[] { msgAttr[1], "DETAILS" });
        }
        // A count of 0 gives an empty list and reads nothing more; a count of 2 reads two further
        // attributes named listElmName; a negative count fails at array creation with
        // NegativeArraySizeException.
        this._attrList = new String[numAttrs];
        for (int i = 0; i < numAttrs; i++) {
            msgAttr = getNextMsgAttribute(strTokenizer, listElmName, true);
            this._attrList[i] = msgAttr[1];
        }
    }

    /**
     * Filled by readAttrList with one value per DETAILS entry.
     */
    protected String[] _attrList = null;

    protected String _id = null;

    protected String _name = null;

    /**
     * Product line name from readAssign2Prod, already trimmed and upper-cased; used by the assign
     * and remove handlers.
     */
    protected String _assign2Prod = null;

    /**
     * Shared by the readers and the profile handlers; the assign handlers replace it with the
     * stored profile.
     */
    protected Profile _curProfParams = null;

    /**
     * Set by readEventWithAll to one of the three constants below and switched on by
     * getClassObjForEvent; while it stays UNINITIALIZED no case matches.
     */
    protected int _eventFor = UNINITIALIZED;

    public static int UNINITIALIZED = -1;

    public static final int SECURITY_USER = 1;

    public static final int GLOBAL_RULE = 2;

    public static final int GLOBAL_SECCLASS = 3;

    /**
     * @return the security class named in the event, or null if none was given
     * @throws LocalizedException
     */
    private SecurityClass getClassObjForEvent() throws LocalizedException {
    	
        // A null or blank SECCLASS gives null, and every list builder then skips status attributes
        // and the action list.
        if (this.getSecClass() == null || this.getSecClass().trim().equals("")) {
            return null;
        } else {
            SecurityClass curClassObj = null;
            ProfileRole roleObj = null;
            ProfileRoleMgr profRoleMgr = null;
            PersistenceContext context = super._context;
            UserSecurity tmpUser = null;
            // The lookup depends on how readEventWithAll classified the request; a value that
            // matches no case leaves the result null.
            switch (_eventFor) {
            case SECURITY_USER:
              UserSecurityMgr userSecMgr = MgrFactory.getUserSecurityMgr(LawsonSecurity.getConfig());
              UserMgr usrMgr = MgrFactory.getUserMgr(LawsonSecurity.getConfig());
              // For a named user, the user's web id and user security for the event profile are
              // fetched, and that user's classes are scanned by name.
              String webId = usrMgr.getWebIdForUser(this.getUser(), context);
              tmpUser = userSecMgr.getUserSecurityForProfile(webId, this.getSecProfile().getId(), context);
              SecurityClass[] tmpSecClasses = tmpUser.getAllSecurityClasses(context);
              for (int i = 0; i < tmpSecClasses.length; ++i) {
                  if (tmpSecClasses[i].getName().equals(this.getSecClass())) {
                      String userRoleName = ((SecurityClassModel) tmpSecClasses[i]).getRoleNameForUserShell();
                      // A class whose role name for the user shell is null matches any role;
                      // otherwise the role must equal the request role. The first class that
                      // passes wins.
                      if (userRoleName == null || userRoleName.equals(this.getRole())) {
                          curClassObj = tmpSecClasses[i];
                          break;
                      }
                  }
              }
              break;
            case GLOBAL_RULE:
                profRoleMgr = MgrFactory.getProfileRoleMgr(LawsonSecurity.getConfig());
                // Global rule: the class is taken from the named role within the event profile.
                roleObj = profRoleMgr.getProfileRole(this.getRole(), this.getSecProfile(), context);
                curClassObj = roleObj.getSecClass(this.getSecClass(), this.getSecProfile(), context);
                break;
            case GLOBAL_SECCLASS:
                // Global security class: the class is fetched by name from the event profile
                // directly.
                curClassObj = MgrFactory.getSecurityClassMgr(LawsonSecurity.getConfig())
                        .getSecurityClass(this.getSecClass(), this.getSecProfile(), context);
                break;
            }
            return curClassObj;
        }
    }

    /**
     * Reads the optional USER, ROLE and SECCLASS attributes and determines what the event is for.
     *
     * @param strTokenizer
     * @throws LocalizedException if a user is given without a role
     */

    protected void readEventWithAll(StringTokenizer strTokenizer) throws LocalizedException {
        String msgAttr[] = null;

        // The request starts as SECURITY_USER and is narrowed as attributes are missing: user and
        // role give SECURITY_USER, role alone gives GLOBAL_RULE, neither gives GLOBAL_SECCLASS,
        // and a user without a role throws NO_ROLE_WITH_USER.
        _eventFor = SECURITY_USER;
        msgAttr = getNextMsgAttribute(strTokenizer, "USER", false);
        // An empty value counts as absent; getUser is checked afterwards instead of the attribute,
        // so a user set before this call also keeps the request user-based.
        if (msgAttr != null && !msgAttr[1].equals(""))
            this.setUser(msgAttr[1]);
        if (this.getUser() == null)
            _eventFor = GLOBAL_RULE;

        msgAttr = getNextMsgAttribute(strTokenizer, "ROLE", false);
        // As with USER, getRole is checked rather than the attribute, so an earlier role counts.
        if (msgAttr != null && !msgAttr[1].equals(""))
            this.setRole(msgAttr[1]);
        if (this.getRole() == null) {
        	if (_eventFor == SECURITY_USER)
                throw new LawsonSecurityException(LawsonSecurityException.NO_ROLE_WITH_USER, new String[] { this.getReqTypeStr()});
            _eventFor = GLOBAL_SECCLASS;
        }

        msgAttr = getNextMsgAttribute(strTokenizer, "SECCLASS", false);
        // SECCLASS is optional; without it getClassObjForEvent returns null whatever _eventFor
        // says.
        if (msgAttr != null && !msgAttr[1].equals(""))
            this.setSecClass(msgAttr[1]);
    }

    /**
     * @return the security product line of the event profile
     */
    public final String getSecProdLine() {
        String secProdLine = null;
        // The three product-line getters read through getSecProfile, which returns
        // getEventProfile.
        secProdLine = getSecProfile().getSecProdName();
        return secProdLine;
    }

    /**
     * @return the default product line of the event profile
     */
    public final String getDefProdLine() {
        String defProdLine = null;
        defProdLine = getSecProfile().getDefProdName();
        return defProdLine;
    }    
    
    /**
     * @return the RD product line of the event profile
     */
    public final String getRDProdLine() {
        String rdProdLine = null;
        rdProdLine = getSecProfile().getRdProdName();
        return rdProdLine;
    }    

    /**
     * @return the event profile
     */
    public final Profile getSecProfile() {
        Profile prof = null;
        prof = this.getEventProfile();
        return prof;
    }

    /*
     * This method returns the systemtype used for profile operations
     */
    private String getSystemType() {
        return _systemType;
    }
    
    /**
     * @return the data area for the system type selected
     */
    private String getDataArea() {
        return _dataArea;
    }   
    /**
     * Builds the ERP product line list from the PRODLINE table.
     * 
     * @return The product line list document.
     * @exception LocalizedException on errors reading the product lines
     */
    private Document getERPProdlines() throws LocalizedException {
        // Starts as an empty array, so an empty PRODLINE result yields a ProdlineList with no
        // children.
        String[] tmpArr = new String[0];
        String[][] records = (String[][]) null;
        RecordSet recSet = null;
        String status = null;
        Document document = DomFactory.newDocument();
        Element prodList = document.createElement("ProdlineList");
        Element prodLineDoc = null;
        Element acl = null;
        SecurityClass curClassObj = this.getClassObjForEvent();
        PersistenceContext context = null;
        DataConnection dbCon = null;
        try {
            context = PersistenceMgr.getContextFromDataSource("GEN", LawsonSecurity.getConfig());
            dbCon = (DataConnection)context.getDefConnection(this.getSecuredId());
            DataTable prodTbl = dbCon.getTableObject("PRODLINE");

            // Reads all PRODLINE records through PDLSET1 for the current user, taking column 0 of
            // each as the product line name.
            recSet = prodTbl.getRecords("PDLSET1", this.getUser());
            
            if (!recSet.isEmpty()) {
                // Sized and trimmed the same way as in getERPDataSources; slots left unfilled stay
                // null and are skipped below.
                tmpArr = new String[(int) recSet.getRecordsSize()];
                int count = 0;
                while (recSet.hasMoreArrayRecords()) {
                    records = recSet.getNextArrayOfRecords();                   
                    for (int i = 0; i < records.length; ++i)
                        tmpArr[count++] = records[i][0];
                }
                long actualArraySize = recSet.getActualRecordSize();
                if (tmpArr.length != actualArraySize)
                    tmpArr = (String[]) LawsonLSFSpecificFactory.getDBThinUtils().resizeArray(tmpArr, (int) actualArraySize);               
            }   
            for (int prodlst = 0; prodlst < tmpArr.length; ++prodlst) {
                // Only product lines with "I" access on DATASOURCE are listed, each with its "PDL"
                // status and, once, the action list built from the first one listed.
                if (tmpArr[prodlst] != null && this.isAccessible("DATASOURCE", tmpArr[prodlst], null, "I")) {
                    prodLineDoc = document.createElement("Prodline");
                    prodLineDoc.setAttribute("name", tmpArr[prodlst]);              
                    if (curClassObj != null) {
                        if ((status = LawsonSecurity.getStatus(getSafeName(tmpArr[prodlst], "PDL"), curClassObj, context)) != null) {
                            prodLineDoc.setAttribute("status", status);
                        }
                        if (acl == null) {
                            acl = this.getActList(document, "DATASOURCE", tmpArr[prodlst]);
                            prodList.appendChild(acl);
                        }
                    }
                    prodList.appendChild(prodLineDoc);
                }
            }   
            document.appendChild(prodList);
        } finally {
            // The connection is released before the context that supplied it.
            if (dbCon != null)
                dbCon.release();
            if (context != null)
                context.release();
        }
        return document;        
    }
    
    /**
     * Error detail set by the handlers and readEvent just before rethrowing; process uses it only
     * when non-empty and otherwise falls back to the exception text.
     */
    private String _dMess = null;
}
