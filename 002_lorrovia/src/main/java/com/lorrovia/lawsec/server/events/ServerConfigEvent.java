/*
 * Serves server configuration requests. init parses the incoming message, and readEvent loads the
 * request-specific fields into _objName, _confProp or _confSecChk. process then dispatches on the
 * request type to exactly one handler. Read handlers build a reply of NUL-terminated NAME=value
 * lines, with the standard reply header ahead of the detail records, and send it with writeReply.
 * Modify handlers first check "M" access on the SERVER object named in the request and write a
 * reply whether access is granted or refused. An exception from a handler reaches process, which
 * logs it, sets status 1 with the _dMess detail and writes an error reply.
 */
package com.lorrovia.lawsec.server.events;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.authen.LawsonUtil;
import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.author.mgr.PersistenceMgr;
import com.lorrovia.lawsec.author.mgr.Profile;
import com.lorrovia.lawsec.author.runtime.LawsonSecurityException;
import com.lorrovia.lawsec.db.DataConnection;
import com.lorrovia.lawsec.interfaces.LSFConfiguration;
import com.lorrovia.lawsec.server.SecurityEngine;
import com.lorrovia.lawsec.server.SecurityServer;
import com.lorrovia.lawsec.util.DataSourceType;
import com.lorrovia.lawsec.util.DomFactory;
import com.lorrovia.lawsec.util.LSLogger;
import com.lorrovia.lawsec.util.LawsonConfigurationException;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.Util;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.server.events.ServerEvent;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Handles server configuration events:
 * <pre>
 * 		reading the configuration sections
 * 		modifying a configuration section
 * 		reading the security checking settings and the accessible categories
 * 		modifying the security checking settings
 * 		reporting the secure port of the LSAdmin web service
 * 		reporting the security version
 * </pre>
 */
public class ServerConfigEvent
        extends BaseConfigEvent
        implements ServerEvent {
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/server/events/Attic/ServerConfigEvent.java,v 1.15.6.1.2.3 2008/10/29 22:08:30 builder Exp $";

    /**
     * Initializes the Event object. Reads the event message and prepares the
     * securable evaluations. On failure the error is logged and a reply is written.
     *
     * @param   eventMsgBytes the event message
     * @return 2 when ready for processing, 1 otherwise
     * @throws GeneralLawsonSecurityException
     */
    @Override
    public int init(byte[] eventMsgBytes) throws GeneralLawsonSecurityException {
        // Starts at the ready code 2. Only a LocalizedException raised while parsing or preparing
        // evaluations lowers it to 1; other exception types propagate to the caller unchanged.
        int retVal = 2;

        try {
            // The inherited flag is set before the base parsing runs, so any code reached from
            // initBaseEvent that reads it already sees true.
            _fIgnoreProfKeyVal = true;

            initBaseEvent(eventMsgBytes);

            initializeForADMSecurableEvaluations();
        } catch(LocalizedException KSEx) {
            log(Util.getExceptionDetails(KSEx));
            /* add details to status messages*/
            setStatusMsg(Util.getExceptionDetails(KSEx));
            /* set the status code */
            setStatus(1);
            // The caller receives 1 here instead of 2, so the error reply carrying status 1 and
            // the exception details is written right away.
            retVal = 1;

            super.writeReply();
        }

        return retVal;
    }

    /**
     * Cleans up this object and returns a borrowed runtime.
     */
    @Override
    public void cleanup() {
        // Only a runtime marked as borrowed is handed back to LawsonSecurity. The field is cleared
        // in either case, so a second cleanup call does nothing.
        if (_runtime != null && _runtime.isBorrowed()) {
            LawsonSecurity.returnRuntime(_runtime);
        }

        _runtime = null;
    }

    /**
     * Processes this event according to its request type. On errors the status
     * message is set and a reply is written.
     *
     * @param   ctx the security context
     * @return the processing result code
     * @throws GeneralLawsonSecurityException
     */
    @Override
    public int process(SecurityContext ctx)
            throws GeneralLawsonSecurityException {

        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");
        int retVal = 0;
        StringBuffer eventLog = null;

        // Status starts at 0. A handler may change it, for example to 4 when access is refused,
        // and the catch block below sets it to 1.
        setStatus(0);

        try {

            trace("Got Request Type " + getReqTypeStr());

            // Each handler writes its own reply on the normal path, so process writes a reply only
            // in the catch block.
            switch (getReqType()) {

            case REQUEST_TYPE_GETCFG:
                retVal = ProcessGetEvent();
                break;

            case REQUEST_TYPE_MODCFG:
                // The buffer is passed to ProcessModEvent as its tmpBuf parameter.
                eventLog = new StringBuffer(200);
                retVal = ProcessModEvent(eventLog);
                break;

            case REQUEST_TYPE_GETSECCHK:
                retVal = ProcessGetSecChkEvent();
                break;

            case REQUEST_TYPE_MODSECCHK:
                retVal = ProcessModSecChkEvent();
                break;

            case REQUEST_TYPE_GETLSADMIN:
                retVal = ProcessGetLSAdminEvent();
                break;

            case REQUEST_TYPE_GETVERSION:
                retVal = ProcessGetLSVersion();
                break;

            default:
                // An unrecognised request type becomes an exception that the catch block below
                // handles like any handler failure: return code 3 and an error reply.
                throw new LawsonEventException(LawsonEventException.
                        BAD_REQUEST_TYPE,
                        new String[] {getReqType()+""});
            }
        } catch(Exception e) {
            // The failure is logged with the request type name only when SEVERE logging is enabled
            // for this logger; the reply below is written either way.
            if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {

                String[] eventParms = {_exceptionEventParms};

                LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.server.events.ServerConfigEvent",
                             getReqTypeStr(), eventParms, null, e);

            }

            // A handler that filled _dMess before rethrowing keeps its more specific text.
            // Otherwise the exception message is used, or its toString when the message is null.
            if (_dMess == null || _dMess.length() == 0) {
                _dMess = e.getMessage() != null ? e.getMessage() : e.toString();
            }

            setStatusMsg("Lawson Security Error: Please check log files for details\n" +
                    _dMess);
            setStatus(1);
            // 3 tells the caller the request failed. The handlers themselves return 0 on the
            // normal path.
            retVal = 3;

            writeReply();
        }

        return retVal;
    }

    /**
     * Lists every configuration section the caller may inquire on. Each record is OBJNAME,
     * ISVALID, an ATTRIBUTES count and then the attribute triples from addSectionToMessage. The
     * standard header and the DETAILS section count are inserted at the front only after the loop,
     * once the count is known.
     */
    private int ProcessGetEvent() throws LocalizedException {
        int retVal = 0;

        /*
         * Get hold of configuration engine.
         */
        LSFConfiguration srvConfig =
                (LSFConfiguration) getEventHandler().getManager().getConfig();
        Hashtable cfgHash = null;
        try {
            cfgHash = srvConfig.asHashtable();
        }
        catch (GeneralLawsonSecurityException e1) {
            // The engine's own exception is replaced by a configuration exception with a fixed
            // message.
            throw new LawsonConfigurationException("Could not access configuration hashtable");
        }

        /*
        * get config enumeration
        */
        Enumeration cfgEnum = cfgHash.keys();

        int sectionCount = 0;

        Hashtable defaultSection = null;
        Object tmpCfgObj = null;
        try {
            // The default section is required and must be a real section. It supplies the
            // inherited values for every other section, and if it is missing the whole request
            // fails with NOT_VALID_SECTION.
            tmpCfgObj = srvConfig.getSection(SecurityEngine.DEFAULT_INST);
        } catch (GeneralLawsonSecurityException e) {
            _dMess = new String("Error: Cannot get Section. Original Exception: "+ e.getLocalizedMessage());

            throw new LawsonSecurityException("util",
                                              "NOT_VALID_SECTION",
                                              new String[] {SecurityEngine.DEFAULT_INST});
        }

        if (tmpCfgObj != null && srvConfig.isSection(tmpCfgObj)) {
            defaultSection = (Hashtable) tmpCfgObj;
        }
        else {
            throw new LawsonSecurityException("util",
                                              "NOT_VALID_SECTION",
                                              new String[] {SecurityEngine.DEFAULT_INST});
        }

        String sectionName = null;
        Hashtable currentSection = null;
        StringBuffer tmpBuf = new StringBuffer(200);
        StringBuffer replyBuf = new StringBuffer(1000);
        int secPropCount = 0;

        /*
        * process each of the instances in the config file
        */
        while (cfgEnum.hasMoreElements()) {
            sectionName = (String) cfgEnum.nextElement();

            /* Skip sections the user may not inquire on, unless the user is the system user */
            if (!getSecuredId().equals(_context.getSystemUser()) &&
                !isAccessible("SERVER", sectionName, null, "I")) {
                // The system user skips this check. A refused section sets status 4 and NO_ACCESS
                // but the loop goes on, so the reply can still list the remaining accessible
                // sections while carrying status 4.
                setStatusMsg("NO_ACCESS");
                setStatus(4);
                continue;
            }

            tmpCfgObj = cfgHash.get(sectionName);

            // Entries that the configuration engine does not treat as sections are skipped and not
            // counted in DETAILS.
            if (!srvConfig.isSection(tmpCfgObj)) {
                continue;
            }

            sectionCount++;
            currentSection = (Hashtable) tmpCfgObj;
            /*
            * add beginning of message for current object
            */
            replyBuf.append("OBJNAME=" + sectionName.toUpperCase() + "\0");
            // ISVALID depends only on the section itself: a section holding SERVER_PORT yields
            // ISVALID=TRUE, and one without it yields ISVALID=FALSE, even when the default section
            // has a port.
            replyBuf.append("ISVALID=" +
                            String.valueOf(currentSection.get("SERVER_PORT") !=
                                           null).toUpperCase() + "\0");

            // The default section is given no fallback, so its known properties that are missing
            // are simply omitted rather than marked inherited.
            if (sectionName.equalsIgnoreCase(SecurityEngine.DEFAULT_INST)) {
                secPropCount = addSectionToMessage(currentSection, null,
                                                   tmpBuf);
            }
            else {
                secPropCount = addSectionToMessage(currentSection,
                        defaultSection,
                        tmpBuf);
            }
            replyBuf.append("ATTRIBUTES=" + secPropCount + "\0");
            // tmpBuf is reused for each section; addSectionToMessage clears it at the start, so
            // only the current section's triples are appended.
            replyBuf.append(tmpBuf.toString());
        }


        // The buffer is emptied so it can now hold the header lines.
        tmpBuf.setLength(0);

        appendStdReply(tmpBuf, getReqTypeStr());
        // DETAILS counts only the sections actually emitted. For example, three sections with one
        // refused and one non-section entry give DETAILS=1. The header is then inserted at
        // position 0 of replyBuf.
        tmpBuf.append("DETAILS=" + sectionCount + "\0");

        //the tmpBuf currently has the std reply and detail lines - make sure they are first in
        // the replyBuf

        replyBuf.insert(0, tmpBuf.toString());

        // getBytes uses the platform default charset.
        byte tmpByteArr[] = replyBuf.toString().getBytes();


        try {
            writeReply(tmpByteArr);
        } catch(LocalizedException e) {
           _dMess = new String("Error: Cannot get Attribute List. Original Exception: "+ e.getLocalizedMessage());

           throw e;
        }

        return retVal;
    }


    /*
      * load all the properties; known properties missing from the section
      * are taken from the default section and marked as inherited
      */
    private int addSectionToMessage(Hashtable curSec,
                                    Hashtable defaultSec,
                                    StringBuffer msgBuf) {

        // Counts every ATTRNAME/TEXT/INHERITED triple written. Known properties are emitted first
        // in knownProps order. Working on a copy lets each emitted known key be removed so that
        // only unknown keys remain for the second loop, without changing the section itself.
        int propsCount = 0;
        // an empty section (SEC-CHK without entries) has no copy: list it with no properties
        Hashtable curSecCopy = curSec.isEmpty() ? new Hashtable() : (Hashtable) Util.copyShallow(
                curSec);

        // The caller reuses this buffer for every section, so earlier content is dropped here.
        msgBuf.setLength(0);

        String curProp = null;
        Object val = null;
        Enumeration tmpEnum = null;

        if (curSecCopy == null) {
            return 0;
        }

        for (int i = 0; i < knownProps.length; i++) {
            val = curSecCopy.get(knownProps[i]);
            // Example: a section holding SERVER_PORT=1234 emits ATTRNAME=SERVER_PORT, TEXT=1234,
            // INHERITED=FALSE and that key is removed from the copy.
            if ( val != null) {
                propsCount++;
                msgBuf.append("ATTRNAME=" + knownProps[i] + "\0");
                msgBuf.append("TEXT=" + (String) val + "\0");
                msgBuf.append("INHERITED=FALSE" + "\0");
                curSecCopy.remove(knownProps[i]);
            }
            else {
                // A known property missing here but present in the default section is emitted with
                // INHERITED=TRUE. Known properties missing from both are left out.
                if (defaultSec != null) {
                    val = defaultSec.get(knownProps[i]);
                    if (val != null) {
                        propsCount++;
                        msgBuf.append("ATTRNAME=" + knownProps[i] + "\0");
                        msgBuf.append("TEXT=" + (String) val + "\0");
                        msgBuf.append("INHERITED=TRUE" + "\0");
                    }
                }
            }

        }

        /*
         * remaining properties are the unknown ones of this section
         */
        tmpEnum = curSecCopy.keys();
        // Keys left in the copy are the ones not listed in knownProps. Their order follows
        // Hashtable enumeration and is not fixed.
        while (tmpEnum.hasMoreElements()) {
            curProp = (String) tmpEnum.nextElement();
            val = curSecCopy.get(curProp);
            if ( val == null) {
                val = "";
            }
            propsCount++;
            msgBuf.append("ATTRNAME=" + curProp + "\0");
            msgBuf.append("TEXT=" + (String) val + "\0");
            msgBuf.append("INHERITED=FALSE" + "\0");
        }

        // Example: a section with SERVER_PORT and one custom key, and a default section adding
        // LOG_DIR, gives 3 (two own entries plus one inherited).
        return propsCount;
    }

    /**
     * Applies the properties parsed into _confProp to the section named by OBJNAME. A caller
     * without "M" access gets status 4 and NO_ACCESS, and nothing is changed.
     */
    private int ProcessModEvent(StringBuffer tmpBuf)
            throws GeneralLawsonSecurityException {
        int retVal = 0;

        /*
        * verify usedId
        */

        if (!isAccessible("SERVER", getObjName(), null, "M")) {
            setStatusMsg("NO_ACCESS");
            setStatus(4);
        }
        else {
            /*
             * Get hold of configuration engine.
             */
            SecurityServer curServer = (SecurityServer) getEventHandler()
                    .getManager();
            LSFConfiguration srvConfig =
                    (LSFConfiguration) curServer.getConfig();
            Hashtable section = null;
            try {
                // setObjName stores the name in upper case, so it is lowercased here to look up
                // the section.
                section = (Hashtable) srvConfig.getSection(getObjName().toLowerCase());
            } catch (GeneralLawsonSecurityException e) {
                _dMess = new String("Error: Cannot Section. Original Exception: "+ e.getLocalizedMessage());
                throw new LawsonSecurityException("util",
                                                  "NOT_VALID_SECTION",
                                                  new String[] {SecurityEngine.DEFAULT_INST});
            }

            PersistenceContext context = super._context;

            // check audit log setting, compare original value with new
            // if changed, log the detail update
            if (PersistenceMgr.getAuditLogger() != null
                && PersistenceMgr.getAuditLogger().isAuditChg()) {
                // Only keys present both in the stored section and in the request are compared.
                // Example: a stored LOG_DIR of old and a requested value of new write the before
                // text LOG_DIR:old and the after text LOG_DIR:new.
                Iterator it = section.keySet().iterator();
                while (it.hasNext()) {
                    Object key = it.next();
                    if (_confProp.get(key) == null) {
                        continue;
                    }
                    String val = section.get(key).toString();
                    String val1 = _confProp.get(key).toString();
                    if (!val.equals(val1)) {
                        String strbefore = key.toString()+":"+val;
                        String strafter = key.toString()+":"+val1;
                        PersistenceMgr.getAuditLogger().auditWrite("UPDATE_GUSCFG", context.getUser(), "CONFIG",
                                                                   context.getSecurityRepositoryName(), strbefore, strafter, context.formatDate(new Date()), "", "", 0);
                    }
                }
            }

            // copy the SECURITY_CHECKING and CHECKING_OFF_RULE settings that the request carries into the section
            if (_confProp.get("SECURITY_CHECKING") != null) {
                // Only these two keys are put into the section obtained above; every property of
                // the request is written by modGUSCFG below.
                section.put("SECURITY_CHECKING", _confProp.get("SECURITY_CHECKING"));
            }
            if (_confProp.get("CHECKING_OFF_RULE") != null) {
                section.put("CHECKING_OFF_RULE", _confProp.get("CHECKING_OFF_RULE"));
            }
            try {
                // The write goes through the global configuration from LawsonSecurity, not through
                // srvConfig, and uses the lowercased section name and the caller's secured id.
                LawsonSecurity.getConfig().modGUSCFG(getObjName().toLowerCase(),
                        _confProp,
                        getSecuredId());
            } catch(LocalizedException e) {
                _dMess = new String("Error: Cannot Modify. Original Exception: "+ e.getLocalizedMessage());
                throw e;
            }

            // Reached only after a successful write. The refused branch keeps its status 4.
            setStatus(0);
            setStatusMsg("NO ERRORS ENCOUNTERED");
        }

        try {
            // The reply carries only the status set above, with no detail lines.
            writeReply();
        } catch (GeneralLawsonSecurityException e) {
           _dMess = new String("Error: Cannot Write Reply. Original Exception: "+ e.getLocalizedMessage());

           throw e;
        }

        return retVal;
    }

    /**
     * Replies with one TEXT line. It holds the LSAdmin secure port when USE_SECURESOCKET equals
     * TRUE in any letter case, and is empty for any other value.
     */
    private int ProcessGetLSAdminEvent() throws LocalizedException {
        int retVal = 0;
        int httpsPort = 0;
        setStatusMsg("NO ERRORS ENCOUNTERED");
        setStatus(0);

        StringBuffer msg = new StringBuffer();
        appendStdReply(msg, getReqTypeStr());
        String useSSL = null;

        try {
            useSSL = (String)LawsonSecurity.getConfig().getProperty("USE_SECURESOCKET");
        } catch(GeneralLawsonSecurityException e) {
            _dMess = new String("Error: Cannot get Secure Socket. Original Exception: "+ e.getLocalizedMessage());

            throw new LawsonConfigurationException("Could not retrieve lsUseSSL property");
        }


        if (useSSL.equalsIgnoreCase("TRUE")) {
            try {
                httpsPort = LawsonUtil.getSecurePortForWebService("LSAdmin");
            } catch(LocalizedException e) {
                _dMess = new String("Error: Cannot get Secure Port for web service. Original Exception: "+ e.getLocalizedMessage());

                throw e;
            }

            // The port is written in decimal, for example 8443 becomes TEXT=8443.
            Integer i = new Integer(httpsPort);
            String https = i.toString();
            msg.append("TEXT=" + https + "\0");
        }
        else {
            msg.append("TEXT=" + "\0");
        }


        byte tmpByteArr[] = msg.toString().getBytes();

        try {
            writeReply(tmpByteArr);
        } catch (LocalizedException e) {
           _dMess = new String("Error: Cannot Write Reply. Original Exception: "+ e.getLocalizedMessage());

           throw e;
        }
        return retVal;
    }

    /**
     * Replies with a fixed VERSION line after the standard header; no configuration is read.
     */
    private int ProcessGetLSVersion() throws LocalizedException {
        int retVal = 0;
        setStatusMsg("NO ERRORS ENCOUNTERED");
        setStatus(0);

        StringBuffer msg = new StringBuffer();
        appendStdReply(msg, getReqTypeStr());
        msg.append("VERSION=90100" + "\0");

        byte tmpByteArr[] = msg.toString().getBytes();

        try {
            writeReply(tmpByteArr);
        } catch (LocalizedException e) {
           _dMess = new String("Error: Cannot Write Reply. Original Exception: "+ e.getLocalizedMessage());

           throw e;
        }

        return retVal;
    }

    /**
     * Collects the categories the event profile may inquire on, and then processList writes the
     * complete reply, including the SEC-CHK settings.
     */
    private int ProcessGetSecChkEvent() throws LocalizedException {
        int retVal = 0;
        setStatusMsg("NO ERRORS ENCOUNTERED");
        setStatus(0);

        StringBuffer msg = new StringBuffer();
        appendStdReply(msg, getReqTypeStr());

        try {
            Hashtable appCatHash = getCatList();
            retVal = processList(msg, appCatHash, "CAT");
        } catch (LocalizedException e) {
           _dMess = new String("Error: Cannot get Cat List. Original Exception: "+ e.getLocalizedMessage());

           throw e;
        }

        return retVal;
    }

    /**
     * OBJNAME names a data source. Its default connection supplies the system codes, and each code
     * that the event profile may inquire on as a CATEGORY is added with the code as both key and
     * value.
     */
    private Hashtable getCatList()
            throws LocalizedException {
        Hashtable catList = new Hashtable();
        String dataSource = getObjName();
        String[] tmpList;
        String secObjName = null;

        // With no object name set, the table stays empty and the reply lists no categories.
        if (dataSource == null) {
            return catList;
        }
        PersistenceContext myContext =
                PersistenceMgr.getContextFromDataSource(dataSource,
                LawsonSecurity.getConfig());
        DataConnection dbCon =
            (DataConnection)myContext.getDefConnection(getSecuredId());
        // The connection and the context are released right after the codes are fetched, before
        // the access checks run.
        tmpList = dbCon.getSystemCodes(getSecuredId());
        if (dbCon != null) dbCon.release();
        if (myContext != null) myContext.release();

        for (int i = 0; i < tmpList.length; i++) {
            secObjName = tmpList[i];
            // Null or empty system codes never become categories.
            if (secObjName == null || secObjName.equals("")) {
                // skip empty system codes
            }
            else {
                if (isAccessible("CATEGORY", secObjName, getEventProfile().getId(), "I")) {
                    // Because the code is also the value, processList writes it as both ATTRNAME
                    // and DESC. A code that appears twice keeps a single entry.
                    catList.put(secObjName, secObjName);
                }
            }
        }
        return catList;
    }

    /**
     * Writes the SEC-CHK section as an XML string in a TEXT line, then DETAILS with the number of
     * entries in hashList, then one ATTRNAME/DESC pair per entry, and sends the reply.
     */
    private int processList(StringBuffer msg, Hashtable hashList,
                            String listType) throws LocalizedException {
        int retVal = 0;
        int attrCount = 0;
        StringBuffer attrDtlBuf = new StringBuffer();
        String tmpAttrName = null;
        boolean blnFound = false;
        String tmpAttrDesc = null;

        /*
          * Get hold of configuration engine.
          */
        SecurityServer curServer =
                (SecurityServer) getEventHandler()
                .getManager();
        LSFConfiguration srvConfig =
                (LSFConfiguration) curServer.getConfig();
        Hashtable section = null;
        try {
            section = srvConfig.asHashtable();
        } catch (GeneralLawsonSecurityException e1) {
            throw new LawsonConfigurationException("Could not access configuration hashtable");
        }

        if (!section.isEmpty()) {
            Hashtable sectionCheckHash = null;
            String sectionKey = null;
            for (Enumeration sectionKeys = section.keys();
                         sectionKeys.hasMoreElements(); ) {
                sectionKey = (String) sectionKeys.nextElement();
                // The section key is matched regardless of case. Every matching key appends its
                // own TEXT line.
                if (sectionKey.equalsIgnoreCase("SEC-CHK")) {
                    blnFound = true;
                    sectionCheckHash = (Hashtable) section.get(sectionKey);
                    msg.append("TEXT=" +
                                    generateXMLObjLst(sectionCheckHash) +
                                       "\0");
                }
            }
        }

        // With no SEC-CHK section the reply still has an empty TEXT line before DETAILS.
        if (!blnFound) {
            msg.append("TEXT=" + "\0");
        }

        if (hashList != null && hashList.size() > 0) {
            for (Enumeration remainder = hashList.keys();
                         remainder.hasMoreElements(); ) {
                tmpAttrName = (String) remainder.nextElement();
                attrCount++;
                tmpAttrDesc = (String) hashList.get(tmpAttrName);
                attrDtlBuf.append("ATTRNAME=" + tmpAttrName + "\0");
                attrDtlBuf.append("DESC=" +
                                  (tmpAttrDesc == null ? "" : tmpAttrDesc) +
                                  "\0");
            }
        }

        // DETAILS equals the number of pairs appended. For example, 3 categories give DETAILS=3
        // followed by 6 lines.
        msg.append("DETAILS=" + attrCount + "\0");

        if (attrCount > 0) {
            msg.append(attrDtlBuf.toString());
        }

        byte tmpByteArr[] = msg.toString().getBytes();

        try {
            writeReply(tmpByteArr);
        } catch (LocalizedException e) {
           _dMess = new String("Error: Cannot Write Reply. Original Exception: "+ e.getLocalizedMessage());

           throw e;
        }

        return retVal;
    }

    /**
     * Builds a GETSECCHK root with one SECCHKDATA child per entry, where the name attribute is the
     * key and the status attribute is the value. An empty table yields the bare root element.
     */
    private String generateXMLObjLst(Hashtable sectionCheckHash)
            throws LocalizedException {
        Document objLstDoc = DomFactory.newDocument();

        Element root = objLstDoc.createElement("GETSECCHK");

        if (!sectionCheckHash.isEmpty()) {
            String hashKey = null;
            String sectionValue = null;
            for (Enumeration sectionKeys = sectionCheckHash.keys();
                         sectionKeys.hasMoreElements(); ) {
                hashKey = (String) sectionKeys.nextElement();
                // Values are cast to String, so every SEC-CHK entry is expected to hold text such
                // as ON or OFF.
                sectionValue = (String) sectionCheckHash.get(hashKey);
                Element obj = objLstDoc.createElement("SECCHKDATA");
                obj.setAttribute("name", hashKey);
                obj.setAttribute("status", sectionValue);
                root.appendChild(obj);
            }
        }

        // The root is attached to the document after its children are built, and Util.toXMLString
        // then serializes the whole document.
        objLstDoc.appendChild(root);

        String retVal = null;

        try {
            retVal = Util.toXMLString(objLstDoc, null);
        } catch (LocalizedException e) {
           _dMess = new String("Error in generating XML Object List. Original Exception: "+ e.getLocalizedMessage());

           throw e;
        }

        return retVal;
    }

    /**
     * Writes each ATTRNAME/TEXT pair from _confSecChk as an entry of the SEC-CHK configuration
     * section and records the modification date and user after each write. For LADB data sources
     * this runs inside a transaction on the security connection. The reply carries only the
     * standard header.
     */
    private int ProcessModSecChkEvent() throws LocalizedException {
        int retVal = 0;
        String FieldName = null;
        String FieldValue = null;
        String CfgKey = "SEC-CHK";
        String CfgDescription = "";

        /*
        * verify usedId
        */

        if (!isAccessible("SERVER",  getObjName(), null, "M")) {
            setStatus(4);
            setStatusMsg("NO_ACCESS");
        }
        else {
            /*
             * Get hold of configuration engine.
             */

            SecurityServer curServer =
                    (SecurityServer) getEventHandler().getManager();
            LSFConfiguration srvConfig =
                    (LSFConfiguration) curServer.getConfig();

            PersistenceContext context = super._context;

            boolean transactionIsLocal = false;
            DataConnection dbCon = null;
            try {
                // a transaction on the security connection is only used for LADB data sources
                if (LawsonSecurity.getConfig().getDataSourceType().equals(DataSourceType.LADB )) {
                    dbCon = (DataConnection)context.getSecurityConnection();
                    // Commit and rollback below run only when beginTransaction returned true. For
                    // other data source types the flag stays false and no transaction is used.
                    transactionIsLocal = dbCon.beginTransaction();
                }
            } catch (LocalizedException e) {
                _dMess = new String("Error: Cannot get Secured Connection. Original Exception: "+ e.getLocalizedMessage());

                throw e;
            }


            // An empty request writes nothing and leaves the status as process set it. The reply
            // below is still sent.
            if (!_confSecChk.isEmpty()) {
                Enumeration confPropKeys = _confSecChk.keys();

                while (confPropKeys.hasMoreElements()) {
                    Object key = confPropKeys.nextElement();
                    FieldName = (String) key;
                    FieldValue = (String) _confSecChk.get(key);
                    // Only ON, in any letter case, gets the ON description. Any other value, such
                    // as OFF or YES, gets the OFF description, while the value itself is stored
                    // exactly as sent.
                    if (FieldValue.equalsIgnoreCase("ON")) {
                        CfgDescription = "Security Checking is ON";
                    }
                    else {
                        CfgDescription = "Security Checking is OFF";
                    }

                    try {
                        // Each key triggers three writes, so with two keys the modification date
                        // and user are updated twice.
                        srvConfig.modGUSCFG(context, CfgKey, FieldName,
                                            FieldValue, CfgDescription,
                                            getSecuredId());

                        srvConfig.updateModified(context,
                                PersistenceMgr.instance().formatDate(new Date()));
                        srvConfig.updateUserMod(context, PersistenceMgr.instance().
                                formatDate(new Date()), getSecuredId());

                    } catch (LocalizedException e) {
                        // The exception is rethrown, so process catches it and returns 3.
                        retVal = 3;
                        if (transactionIsLocal) {
                            // Rolling back undoes the writes of the earlier keys in this loop as
                            // well as the failed one.
                            dbCon.rollbackTransaction();
                        }


                        _dMess = new String("Error: Cannot modify User Security. Original Exception: "+ e.getLocalizedMessage());

                        throw e;
                    }
                }

                try {
                    if (transactionIsLocal) {
                        // The commit happens once, after every key has been written.
                        dbCon.commitTransaction();
                    }
                } catch (LocalizedException ex) {
                    _dMess = new String("Error: Cannot Commit transaction. Original Exception: "+ ex.getLocalizedMessage());

                    throw ex;
                }

                setStatus(0);
                setStatusMsg("NO ERRORS ENCOUNTERED");
            }
        }

        // The header is built from the status set above: 0 after changes, 4 when access was
        // refused.
        StringBuffer msg = new StringBuffer();
        appendStdReply(msg, getReqTypeStr());
        byte tmpByteArr[] = msg.toString().getBytes();

        try {
            writeReply(tmpByteArr);
        } catch (LocalizedException e) {
           _dMess = new String("Error: Cannot write reply. Original Exception: "+ e.getLocalizedMessage());

           throw e;
        }

        return retVal;
    }

    /**
     * The standard header is read first, because the request type it sets decides which fields
     * follow. Request types without a case here read nothing more.
     */
    @Override
    protected void readEvent(StringTokenizer strTokenizer)
            throws
            GeneralLawsonSecurityException {

        try {
            readStdHeader(strTokenizer);

            switch (getReqType()) {

            case REQUEST_TYPE_MODCFG:
                readModCfg(strTokenizer);
                break;

            case REQUEST_TYPE_GETSECCHK:
                readObjType(strTokenizer);
                break;

            case REQUEST_TYPE_MODSECCHK:
                readSecChkCfg(strTokenizer);
                break;

            default:
                // the other request types carry no further data
                break;

            }
        } catch (GeneralLawsonSecurityException e) {
            _dMess = new String("Error: Cannot read Event. Original Exception: "+ e.getLocalizedMessage());

            throw e;
        }
    }

    /**
     * Expects OBJNAME, then DETAILS=n, then n triples of ATTRNAME, TEXT and INHERITED. Any
     * mismatch in a field name raises from getNextMsgAttribute, since each call passes true.
     */
    private void readModCfg(StringTokenizer strTokenizer)
            throws LocalizedException {
        String[] msgAttr = null;
        int numProps = 0;


        msgAttr = getNextMsgAttribute(strTokenizer, "OBJNAME", true);
        setObjName(msgAttr[1]);

        msgAttr = getNextMsgAttribute(strTokenizer, "DETAILS", true);
        try {
            // A non-numeric DETAILS value becomes a BAD_NUMBER event exception. A zero or negative
            // count leaves _confProp empty.
            numProps = Integer.parseInt(msgAttr[1]);
        } catch(NumberFormatException e) {
            throw new LawsonEventException("util",
                                           "BAD_NUMBER",
                                           new String [] {msgAttr[1], "DETAILS"});
        }

        _confProp = new Hashtable();
        Object propName = null;
        Object propValue = null;
        for (int i = 0; i < numProps; i++) {
            // ATTRNAME
            msgAttr = getNextMsgAttribute(strTokenizer, "ATTRNAME", true);
            propName = msgAttr[1];

            // TEXT
            msgAttr = getNextMsgAttribute(strTokenizer, "TEXT", true);
            propValue = msgAttr[1];

            // INHERITED
            msgAttr = getNextMsgAttribute(strTokenizer, "INHERITED", true);


            // INHERITED is read only to move past it and is then ignored. When an ATTRNAME
            // repeats, the later TEXT replaces the earlier one.
            _confProp.put(propName, propValue);
        }

    }

    /**
     * Expects OBJNAME then OBJTYPE. setObjType only validates the type; no field keeps its value.
     */
    private void readObjType(StringTokenizer strTokenizer)
            throws LocalizedException {
        String[] msgAttr = null;

        msgAttr = getNextMsgAttribute(strTokenizer, "OBJNAME", true);
        setObjName(msgAttr[1]);

        msgAttr = getNextMsgAttribute(strTokenizer, "OBJTYPE", true);
        setObjType(msgAttr[1]);
    }

    /**
     * Same layout as readModCfg except that each entry is an ATTRNAME/TEXT pair with no INHERITED
     * line.
     */
    private void readSecChkCfg(StringTokenizer strTokenizer)
            throws LocalizedException {
        String[] msgAttr = null;
        int numProps = 0;


        msgAttr = getNextMsgAttribute(strTokenizer, "OBJNAME", true);
        setObjName(msgAttr[1]);

        msgAttr = getNextMsgAttribute(strTokenizer, "DETAILS", true);
        try {
            numProps = Integer.parseInt(msgAttr[1]);
        } catch(NumberFormatException e) {
            throw new LawsonEventException("util",
                                           "BAD_NUMBER",
                                           new String [] {msgAttr[1], "DETAILS"});
        }
        _confSecChk = new Hashtable();
        Object propName = null;
        Object propValue = null;

        for (int i = 0; i < numProps; i++) {
            // ATTRNAME
            msgAttr = getNextMsgAttribute(strTokenizer, "ATTRNAME", true);
            propName = msgAttr[1];

            // TEXT
            msgAttr = getNextMsgAttribute(strTokenizer, "TEXT", true);
            propValue = msgAttr[1];
            // When an ATTRNAME repeats, the later TEXT replaces the earlier one.
            _confSecChk.put(propName, propValue);
        }
    }

    /**
     * Validates the object type; it must not be null or empty.
     * @param lObjType The objType to check.
     */
    public void setObjType(String lObjType)
            throws LawsonEventException {

        // Null or empty input raises NO_OBJ, with the value, or the word null, shown in the
        // message.
        if (lObjType == null || lObjType.equals("")) {
            throw new LawsonEventException(LawsonEventException.
                                           NO_OBJ,
                                           new String[] {
                                           "(lObjType=" +
                                           (lObjType == null ? "null" : lObjType) +
                                           ")"});
        }
    }

    /**
     * Set the object name.
     * @param lObjName The objName to set.
     */
    public void setObjName(String lObjName) throws LawsonEventException {
        // Null or empty input raises NO_OBJ. A whitespace-only name passes this check and is
        // stored as an empty string after trimming.
        if (lObjName == null || lObjName.equals("")) {
            throw new LawsonEventException(LawsonEventException.NO_OBJ,
                                           new String[] {
                                           "(lObjName=" +
                                           (lObjName ==
                                            null ? "null" : lObjName) +
                                           ")"});
        }

        // The name is stored trimmed and in upper case, for example " inst1 " becomes "INST1".
        // Section lookups lowercase it again.
        _objName = new String(lObjName.trim().toUpperCase());
    }

    /**
     * Gets the object name.
     * @return Returns the objName.
     */
    public String getObjName() {
        return _objName;
    }


    /**
     * get product line for secured object
     * @return String
     */
    public final String getSecProdLine() {

        String secProdLine = null;

        // Delegates to the event profile returned by getSecProfile.
        secProdLine = getSecProfile().getSecProdName();

        return secProdLine;
    }

    /**
     * get Defult product line for secured object
     * @return String
     */

    public final String getDefProdLine() {

        String defProdLine = null;

        // Delegates to the event profile returned by getSecProfile.
        defProdLine = getSecProfile().getDefProdName();

        return defProdLine;
    }

    /**
     * get RD product line for secured object
     * @return String
     */

    public final String getRDProdLine() {

        String rdProdLine = null;

        // Delegates to the event profile returned by getSecProfile.
        rdProdLine = getSecProfile().getRdProdName();

        return rdProdLine;
    }

    /**
     * get Profile for secured object
     * @return Profile
     */

    public final Profile getSecProfile() {

        Profile prof = null;

        // The event profile is returned as it is.
        prof = getEventProfile();

        return prof;
    }

    /**
     * This order sets the order in which addSectionToMessage emits known properties, and only
     * these keys can be marked INHERITED=TRUE from the default section.
     */
    private static String[] knownProps = {
                                         "SERVER_ADDR", "SERVER_PORT",
                                         "LOG_DIR",
                                         "TRACE_DIR",
                                         "DEFAULT_LOCALE", "DEFAULT_USER",
                                         "CGI_BIN_PATH", "CGI_BIN_URL",
                                         "DEFAULT_WEB_LOGIN",
                                         "DEFAULT_WEB_PASSWD", "CGI_EXT",
                                         "DEDICATED_HANDLERS", "MAXIDLESLEEP",
                                         "MAXHANDLERCOUNT", "PRINTNETMSG"};

    /**
     * Set from OBJNAME by readEvent. It holds trimmed upper case text once set.
     */
    private String _objName = null;
    /**
     * Filled by readModCfg only for modify-configuration requests; it stays null for the other
     * request types.
     */
    private Hashtable _confProp = null;
    /**
     * Filled by readSecChkCfg only for modify-security-checking requests; it maps each field name
     * to its ON or OFF text.
     */
    private Hashtable _confSecChk = null;

    /**
     * Handlers set this before rethrowing. process appends it to the status message and uses the
     * exception text instead only when it is null or empty.
     */
    private String _dMess = null;

}
