package com.lorrovia.lawsec.server.events;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.author.mgr.MgrFactory;
import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.author.mgr.PersistenceMgr;
import com.lorrovia.lawsec.author.mgr.Profile;
import com.lorrovia.lawsec.author.runtime.LawsonSecurityException;
import com.lorrovia.lawsec.interfaces.LSFConfiguration;
import com.lorrovia.lawsec.server.SecurityEngine;
import com.lorrovia.lawsec.server.SecurityServer;
import com.lorrovia.lawsec.util.LSLogger;
import com.lorrovia.lawsec.util.LawsonConfigurationException;
import com.lorrovia.lawsec.util.LawsonEventException;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.Util;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.SecurityContext;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.logging.Logger;

/**
 * ServerAdminEvent handles administrative commands for the LawsonSecurityServer.
 */
public class ServerAdminEvent extends BaseAdminEvent
        implements LSFServerEvent {
    public static final String WhatStr =
            "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/server/events/Attic/ServerAdminEvent.java,v 1.14.6.1.2.4 2008/10/29 22:08:30 devuser Exp $";

    /**
     * Initializes a ServerAdminEvent on the Lawson Security Server.
     *
     * @param eventMsgBytes the message that was passed to the server by the client.
     * @return '2' always, for LSFServerEvent
     */
    public int init(byte[] eventMsgBytes)
            throws GeneralLawsonSecurityException {
        //
        // Ignore the profile key value
        //
        _fIgnoreProfKeyVal = true;
        //
        // Set default value for return code
        //
        int retVal = 2;

        initBaseEvent(eventMsgBytes);

        return retVal;
    } // end init


    public void cleanup() {

    } // end cleanup

    /**
     * Processes a server admin event on the Lawson Security Server.
     *
     * @param ctx The SecurityContext under which we are processing.
     * @return the status code
     */
    public int process(SecurityContext ctx)
            throws GeneralLawsonSecurityException {
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");

        // initialize in case of error

        int retVal = 0;
        setStatusMsg("NO ERRORS ENCOUNTERED");
        setStatus(0);
        StringBuffer eventLog = null;

        try {
            // Process by request type
            trace("Got Request Type " + getReqTypeStr());

            if (getReqType() == REQUEST_TYPE_STOP) {
                eventLog = new StringBuffer(200);
                retVal = ProcessStopEvent(eventLog);
            } else if (getReqType() == REQUEST_TYPE_LSTINST) {
                retVal = ProcessListInstances();
            } else if (getReqType() == REQUEST_TYPE_SECCHK) {
                retVal = ProcessSecurityCheckEvent();
            } else if (getReqType() == REQUEST_TYPE_GETCHK) {
                retVal = ProcessGetCheckEvent();
            } else if (getReqType() == REQUEST_TYPE_RFRSHCACHE) {
                retVal = ProcessCleanupCacheEvent();
            } else if (getReqType() == REQUEST_TYPE_PING) {
                retVal = ProcessPing();
            } else if (getReqType() == REQUEST_TYPE_CLEANAUDIT) {
                retVal = ProcessCleanupAuditEvent();
            } else {
                throw new LawsonEventException(LawsonEventException.BAD_REQUEST_TYPE,
                        new String[]{"(requestType=" + getReqType() + ")"});
            }
        } catch (LocalizedException e) {
            if (_dMess == null || _dMess.length() == 0) {
                _dMess = (e.getMessage() != null) ? e.getMessage() : e.toString();
            }
            setStatusMsg("Lawson Security Error: Please check log files for details\n" + _dMess);
            log(Util.getExceptionDetails(e));        // shows the real error in the log if available
            setStatus(1);
            // Write error back to client
            writeReply();
            if (getReqType() == REQUEST_TYPE_STOP &&
                    eventLog.length() > 0) {
                writeReply(eventLog.toString().getBytes());
            }
            retVal = 1;
        } catch (Exception e) {
            // Log the original exception details..
            if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                String[] eventParms = new String[1];
                eventParms[0] = _exceptionEventParms;
                LSLogger.log(myLogger, LSLogger.SEVERE,
                        "com.lorrovia.lawsec.server.events.ServerAdminEvent",
                        getReqTypeStr(), eventParms, null, e);
            }

            if (_dMess == null || _dMess.length() == 0) {
                _dMess = (e.getMessage() != null) ? e.getMessage() : e.toString();
            }
            setStatusMsg("Lawson Security Error: Please check log files for details\n" + _dMess);
            setStatus(1);
            retVal = 3;
            writeReply();
            return retVal;
        }
        return retVal;
    } // end process


    //
    // Request type handlers for routing follow.
    //

    /**
     * Processes a stop event on the Lawson Security Server.
     *
     */
    private int ProcessStopEvent(StringBuffer tmpBuf)
            throws GeneralLawsonSecurityException {
        // Set default return value

        int retVal = 4;

        trace("Got BaseAdminEvent.REQUEST_TYPE_STOP");

        if (getEventHandler().getManager().stopHandler(getEventHandler(), tmpBuf) != 0) {
            throw new LawsonSecurityException
                    ("util", "NOT_IMPLEMENTED",
                            new String[]{(new String("shutdown"))}
                    );
        }

        writeReply();
        if (tmpBuf.length() > 0) {
            writeReply(tmpBuf.toString().getBytes());
        }
        return retVal;
    } // end ProcessStopEvent


    /**
     * Processes a list of instances on the Lawson Security Server.
     *
     * @return the status code
     */
    private int ProcessListInstances()
            throws LocalizedException {
        // Set default return value

        int retVal = 0;
        LSFConfiguration srvConfig =
                (LSFConfiguration) getEventHandler().getManager().getConfig();
        Hashtable cfgHash = null;
        try {
            cfgHash = srvConfig.asHashtable();
        } catch (GeneralLawsonSecurityException e1) {
            e1.printStackTrace();
        }
        Enumeration cfgEnum = cfgHash.keys();
        int sectionCount = 0;

        Object tmpCfgObj = null;
        try {
            tmpCfgObj = srvConfig.getSection(SecurityEngine.DEFAULT_INST);
        } catch (GeneralLawsonSecurityException e) {
            throw new LawsonSecurityException(
                    "util", "NOT_VALID_SECTION",
                    new String[]{SecurityEngine.DEFAULT_INST});
        }

        if (tmpCfgObj != null && srvConfig.isSection(tmpCfgObj)) {
            Hashtable defaultSection = (Hashtable) tmpCfgObj;

            String sectionName = null;
            Hashtable currentSection = null;
            StringBuffer tmpBuf = new StringBuffer(200);
            StringBuffer replyBuf = new StringBuffer(1000);
            int secPropCount = 0;

            while (cfgEnum.hasMoreElements()) {
                sectionName = (String) cfgEnum.nextElement();
                tmpCfgObj = cfgHash.get(sectionName);
                if (srvConfig.isSection(tmpCfgObj)) {
                    sectionCount++;
                    currentSection = (Hashtable) tmpCfgObj;
                    replyBuf.append("OBJNAME=" + sectionName + "\0");
                    replyBuf.append("ISVALID=" +
                            String.valueOf(
                                    (currentSection.get("SERVER_PORT") != null))
                                    .toUpperCase() + "\0");
                    if (sectionName.equals(SecurityEngine.DEFAULT_INST)) {
                        // The default section inherits from nothing, so no
                        // default section is passed for it.
                        secPropCount = addSectionToMessage(currentSection, null,
                                tmpBuf);
                    } else {
                        // We are processing a non-default section, so properties
                        // missing here are listed as inherited from the default
                        // section.
                        secPropCount = addSectionToMessage(currentSection,
                                defaultSection,
                                tmpBuf);
                    }
                    replyBuf.append("ATTRIBUTES=" + secPropCount + "\0");
                    replyBuf.append(tmpBuf.toString());
                }
            }
            tmpBuf.setLength(0);
            appendStdReply(tmpBuf, getReqTypeStr());
            tmpBuf.append("DETAILS=" + sectionCount + "\0");
            replyBuf.insert(0, tmpBuf.toString());

            byte[] tmpByteArr = replyBuf.toString().getBytes();
            try {
                writeReply(tmpByteArr);
            } catch (LocalizedException e) {
                _dMess = new String("Error: Cannot write reply. Original Exception: " +
                        e.getLocalizedMessage());
                throw e;
            }
            return retVal;
        } else {
            throw new LawsonSecurityException(
                    "util", "NOT_VALID_SECTION",
                    new String[]{SecurityEngine.DEFAULT_INST});
        }
    } // end ProcessListInstances


    private int addSectionToMessage(Hashtable curSec, Hashtable defaultSec, StringBuffer msgBuf) {
        int propsCount = 0;
        // an empty section (SEC-CHK without entries) has no copy: list it with no properties
        Hashtable curSecCopy = curSec.isEmpty() ? new Hashtable() : (Hashtable) Util.copyShallow(curSec);
        msgBuf.setLength(0);

        String curProp = null;
        Object val = null;

        // First list known properties from well known list
        for (int i = 0; i < knownProps.length; i++) {
            // get its value
            val = curSecCopy.get(knownProps[i]);
            if (val != null) {
                // Since val is non-null we know it is not inherited
                propsCount++;
                msgBuf.append("ATTRNAME=" + knownProps[i] + "\0");
                msgBuf.append("TEXT=" + (String) val + "\0");
                msgBuf.append("INHERITED=FALSE" + "\0");
                // Remove it, so that we don't cascade it again
                curSecCopy.remove(knownProps[i]);
            } else {
                // Indicate it is inherited, when possible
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

        // Now, lastly, list any remaining properties that
        // belongs to this section, but might NOT be part of the
        // well-known list
        Enumeration tmpEnum = curSecCopy.keys();
        while (tmpEnum.hasMoreElements()) {
            curProp = (String) tmpEnum.nextElement();
            val = curSecCopy.get(curProp);
            if (val != null) {
                propsCount++;
                msgBuf.append("ATTRNAME=" + curProp + "\0");
                msgBuf.append("TEXT=" + (String) val + "\0");
                msgBuf.append("INHERITED=FALSE" + "\0");
            }
        }

        return propsCount;
    } // end addSectionToMessage


    /**
     * Processes a Security Check Event on the Lawson Security Server.
     *
     */
    private int ProcessSecurityCheckEvent()
            throws GeneralLawsonSecurityException {
        // Set default return value
        int retVal = 0;
        SecurityServer curServer = (SecurityServer)
                getEventHandler().getManager();
        LSFConfiguration srvConfig =
                (LSFConfiguration) curServer.getConfig();
        // Set security checking based on msg
        try {
            srvConfig.putProperty(srvConfig.asHashtable(),
                    "SECURITY_CHECKING",
                    getSecurityChecking());
        } catch (GeneralLawsonSecurityException e1) {
            throw new LawsonConfigurationException("Could not retrieve SECURITY_CHECKING property");
        }
        // Set the allowAll flag based on msg
        try {
            srvConfig.putProperty(srvConfig.asHashtable(),
                    "CHECKING_OFF_RULE",
                    allowAll());
        } catch (GeneralLawsonSecurityException e1) {
            throw new LawsonConfigurationException("Could not retrieve CHECKING_OFF_RULE property");
        }

        try {
            writeReply();
        } catch (GeneralLawsonSecurityException e) {
            _dMess = new String("Error: Cannot write Reply. Original Exception: " +
                    e.getLocalizedMessage());
            throw e;
        }
        return retVal;
    } // end ProcessSecurityCheckEvent

    /**
     * Processes an event to get information about the Security Checking.
     *
     * @return The enumerated status code
     */
    private int ProcessGetCheckEvent()
            throws LocalizedException {
        int retVal = 0;
        // Set default return value

        setStatusMsg("NO ERRORS ENCOUNTERED");
        setStatus(0);

        StringBuffer msg = new StringBuffer();
        appendStdReply(msg, getReqTypeStr());
        // Place the appropriate fields for each property.
        // First for security checking

        SecurityServer curServer = (SecurityServer)
                getEventHandler().getManager();


        msg.append("CHECK=" + curServer.getSecurityChecking() + "\0");

        // Now for allowAll flag

        msg.append("ALLOW=" + curServer.allowAll() + "\0");

        byte[] tmpByteArr = msg.toString().getBytes();
        try {
            writeReply(tmpByteArr);
        } catch (LocalizedException e) {
            _dMess = new String("Error: Cannot write reply. Original Exception: " +
                    e.getLocalizedMessage());
            throw e;
        }
        return retVal;  // end ProcessGetCheckEvent
    } // end ProcessGetCheckEvent


    /**
     * Processes an event to clear the security caches.
     *
     * @return The enumerated status code
     */
    private int ProcessCleanupCacheEvent()
            throws LocalizedException {
        int retVal = 0;
        // Set default return value

        StringBuffer msg = new StringBuffer();

        if (!isAccessible("SERVER", "DEFAULT", null, "M")) {
            setStatusMsg("NO_ACCESS");
            setStatus(4);
            appendStdReply(msg, getReqTypeStr());
        } else {
            setStatusMsg("NO ERRORS ENCOUNTERED");
            setStatus(0);
            appendStdReply(msg, getReqTypeStr());
            // Clear the cache and record the clear request
            try {
                PersistenceContext context = PersistenceMgr.instance().getMinimalContext();
                String modifiedOn = context.formatDate( new java.util.Date() );
                LSFConfiguration cfg = LawsonSecurity.getConfig();
                MgrFactory.clearCache(cfg);
                cfg.updateClearCacheRequest(context, modifiedOn, context.getSystemUser());
                context.release();
            } catch (LocalizedException e) {
                _dMess = new String("Error: Cannot Clear Cache. Original Exception: " +
                        e.getLocalizedMessage());
                throw e;
            }
        }

        byte[] tmpByteArr = msg.toString().getBytes();
        try {
            writeReply(tmpByteArr);
        } catch (LocalizedException e) {
            _dMess = new String("Error: Cannot Write Reply. Original Exception: " +
                    e.getLocalizedMessage());
            throw e;
        }
        return retVal;  // end ProcessCleanupCacheEvent
    } // end ProcessCleanupCacheEvent

    protected String _selectedDate = null;
    protected String _selectedUser = null;
    protected String _selectedType = null;

    /**
     * Reads the parameters for the cleanup audit event and sets member variables.
     *
     * @param strTokenizer A stringTokenizer of the message.
     */
    protected void readCleanupAuditEventParams(
            StringTokenizer strTokenizer)
            throws LocalizedException {
        // After header, get rest of the message based on request type

        String[] msgAttr = null;

        msgAttr = getNextMsgAttribute(strTokenizer, "USER", true);
        _selectedUser = msgAttr[1];
        if (_selectedUser == null || _selectedUser.length() == 0) {
            _selectedUser = null;
        }

        msgAttr = getNextMsgAttribute(strTokenizer, "FROMDATE", true);
        _selectedDate = msgAttr[1];
        if (_selectedDate == null || _selectedDate.length() == 0) {
            _selectedDate = null;
        }

        msgAttr = getNextMsgAttribute(strTokenizer, "CREATEDBY", true);
        _selectedType = msgAttr[1];
        if (_selectedType == null || _selectedType.length() == 0) {
            _selectedType = null;
        }
    }


    /**
     * Processes an event to clean up the audit data of the Lawson Security Server.
     *
     * @return the status code
     */
    private int ProcessCleanupAuditEvent()
            throws LocalizedException {
        int retVal = 0;
        // Set default return value
        setStatusMsg("NO ERRORS ENCOUNTERED");
        setStatus(0);
        StringBuffer msg = new StringBuffer();
        appendStdReply(msg, getReqTypeStr());

        // Go clean the audit table
        PersistenceContext context = null;
        try {
            context = PersistenceMgr.getContextFromProfile(super.getEventProfile());
            if (_selectedDate == null && _selectedUser == null && _selectedType == null) {
                MgrFactory.getAuditMgr(LawsonSecurity.getConfig()).emptyAuditData(context);
            } else {
                MgrFactory.getAuditMgr(LawsonSecurity.getConfig()).emptyAuditDataByCriteria(context, _selectedDate, _selectedUser, _selectedType);
            }
            if (context != null) {
                context.release();
            }
        } catch (LocalizedException e) {
            _dMess = new String("Error: Cannot Cleanup Audit. Original Exception: " +
                    e.getLocalizedMessage());
            throw e;
        }

        byte[] tmpByteArr = msg.toString().getBytes();
        try {
            writeReply(tmpByteArr);
        } catch (LocalizedException e) {
            _dMess = new String("Error: Cannot Write Reply. Original Exception: " +
                    e.getLocalizedMessage());
            throw e;
        }
        return retVal;  // end ProcessCleanupAuditEvent
    } // end ProcessCleanupAuditEvent


    private int ProcessPing()
            throws LocalizedException {
        // Set default return value

        int retVal = 0;

        setStatusMsg("NO ERRORS ENCOUNTERED");
        setStatus(0);

        StringBuffer msg = new StringBuffer();
        appendStdReply(msg, getReqTypeStr());

        byte[] tmpByteArr = msg.toString().getBytes();
        writeReply(tmpByteArr);
        return retVal;  // end ProcessPing
    }


    /**
     * Reads the admin event on the Lawson Security Server.
     *
     * @param strTokenizer A stringTokenizer of the message.
     */
    protected void readEvent(StringTokenizer strTokenizer)
            throws GeneralLawsonSecurityException {
        // Initialize first
        String[] msgAttr = null;
        // First read the standard header
        readStdHeader(strTokenizer);

        // After header, get rest of the message based on request type
        switch (getReqType()) {
            case REQUEST_TYPE_SECCHK:
                msgAttr = getNextMsgAttribute(strTokenizer, "CHECK",
                        true);
                setSecurityChecking(msgAttr[1]);
                msgAttr = getNextMsgAttribute(strTokenizer, "ALLOW",
                        true);
                setAllow(msgAttr[1]);
                break;
            case REQUEST_TYPE_CLEANAUDIT:
                readCleanupAuditEventParams(strTokenizer);
                break;
        }            // end switch
    } // end readEvent


    /**
     * Receives the ProdLine of the security folder
     *
     * @return a String specifying the security product line
     */
    public final String getSecProdLine() {
        String secprod = null;
        secprod = getSecProfile().getSecProdName();
        return secprod;
    }

    /**
     * Receives the default ProdLine
     *
     * @return a String specifying the default product line
     */
    public final String getDefProdLine() {
        return getSecProfile().getDefProdName();
    }

    /**
     * Receives the ProdLine of the report designer
     *
     * @return a String specifying the report designer product line
     */
    public final String getRDProdLine() {
        return getSecProfile().getRdProdName();
    }

    /**
     * Get the product profile for this event.
     */
    public final Profile getSecProfile() {
        return getEventProfile();
    }


    private static String[] knownProps = new String[]
            {"SERVER_ADDR",
                    "SERVER_PORT",
                    "LOG_DIR",
                    "TRACE_DIR",
                    "DEFAULT_LOCALE",
                    "DEFAULT_USER",
                    "CGI_BIN_PATH",
                    "CGI_BIN_URL",
                    "DEFAULT_WEB_LOGIN",
                    "DEFAULT_WEB_PASSWD",
                    "CGI_EXT",
                    "DEDICATED_HANDLERS",
                    "MAXIDLESLEEP",
                    "MAXHANDLERCOUNT",
                    "PRINTNETMSG",
            };

    private String _dMess = null;
} // end class ServerAdminEvent
