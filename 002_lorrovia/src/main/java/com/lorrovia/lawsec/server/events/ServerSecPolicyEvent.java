/*
 * Answers a role-security request for a profile on the server side. init hands the raw message
 * bytes to the base event, whose parsing calls readEvent, and that method fills _modifiedOn and
 * the two object-name tables. process then sends a GETROLESEC request to
 * processGetRoleSecurityEvent. That method builds an XML policy document: the profile's
 * attributes, the server and data-source status, the roles that carry security classes, those
 * classes plus DEFAULT_WORLD, and the rules they collect. The document is written as the reply.
 * _dMess carries an error detail from processGetRoleSecurityEvent to the catch in process, so init
 * must succeed before process has anything to work on.
 */
package com.lorrovia.lawsec.server.events;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.author.mgr.LawsecMgrException;
import com.lorrovia.lawsec.author.mgr.MgrFactory;
import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.author.mgr.PersistenceMgr;
import com.lorrovia.lawsec.author.mgr.Profile;
import com.lorrovia.lawsec.author.mgr.ProfileRole;
import com.lorrovia.lawsec.author.mgr.ProfileRoleMgr;
import com.lorrovia.lawsec.author.mgr.SecurityClass;
import com.lorrovia.lawsec.author.mgr.SecurityClassMgr;
import com.lorrovia.lawsec.interfaces.LSFConfiguration;
import com.lorrovia.lawsec.util.DomFactory;
import com.lorrovia.lawsec.util.LSLogger;
import com.lorrovia.lawsec.util.LawsonExecutionException;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.Util;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.server.events.ServerEvent;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Server event that returns the role security policy of a profile.
 */
public class ServerSecPolicyEvent extends BaseSecPolicyEvent implements ServerEvent {
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/server/events/Attic/ServerSecPolicyEvent.java,v 1.7.6.1.2.2 2008/10/29 22:08:31 devuser Exp $";

    public ServerSecPolicyEvent() {
        super();
    }

    /*
     * (non-Javadoc)
     * @see com.lorrovia.security.server.events.ServerEvent#init(byte[])
     */
    @Override
    public int init(byte[] eventMsgBytes) throws GeneralLawsonSecurityException {
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");
        // Returns 2 when the base parse succeeds. On a parse failure the error details become the
        // status message, the status is set to 1, the reply is written at once and 1 is returned.
        int retVal = 2;

        try {
            initBaseEvent(eventMsgBytes);
        } catch (GeneralLawsonSecurityException e) {
            log(Util.getExceptionDetails(e));
            if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                String[] eventParms = {_exceptionEventParms};
                LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.server.events.ServerSecPolicyEvent", getReqTypeStr(), eventParms, null, e);
            }

            setStatusMsg(Util.getExceptionDetails(e));
            setStatus(1);
            retVal = 1;
            // The error reply is sent from here, so a malformed message is answered without
            // reaching process.
            super.writeReply();
            return (retVal);
        }
        return (retVal);

    } //end of init()

    /*
     * (non-Javadoc)
     * @see com.lorrovia.security.server.events.ServerEvent#cleanup()
     */
    @Override
    public void cleanup() {
    }

    /*
     * (non-Javadoc)
     * @see com.lorrovia.security.server.events.ServerEvent#process(com.lorrovia.security.interfaces.SecurityContext)
     */
    @Override
    public int process(SecurityContext ctx) throws GeneralLawsonSecurityException {
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");
        // Request types other than GETROLESEC fall through the switch, leaving 0 and writing no
        // reply in this method.
        int retVal = 0;

        try {

            switch (this.getReqType()) {
                case REQUEST_TYPE_GETROLESEC:
                    retVal = processGetRoleSecurityEvent();
                    break;

                default:
                    break;

            }
        } catch (Exception e) {
            if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                String[] eventParms = {_exceptionEventParms};
                LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.server.events.ServerSecPolicyEvent", getReqTypeStr(), eventParms, null, e);
            }

            // if empty string, maybe it is a non-Lawsec exception so pass along original message on those
            if ((_dMess == null) || (_dMess.length() == 0))
                _dMess = (e.getMessage() != null) ? e.getMessage() : e.toString();

            setStatusMsg("Lawson Security Error: Please check log files for details" + "\n" + _dMess);
            setStatus(1);
            // Any failure sets status 1, writes the reply with the combined message and returns 3.
            retVal = 3;
            writeReply();
            return (retVal);
        }
        return (retVal);

    }

    // processes the GET_ROLE_SECURITY Event
    protected int processGetRoleSecurityEvent() throws GeneralLawsonSecurityException {
        int retVal = 0;
        String msgBody = null;

        // Status is preset to success. getRoleSecurityForObject may overwrite it with 1 when it
        // returns an ERROR document, and that document is still sent below as the body.
        setStatusMsg("NO ERRORS ENCOUNTERED");
        setStatus(0);

        try {
            Document roleSecurityDhl = getRoleSecurityForObject();

            if (roleSecurityDhl != null)
                msgBody = Util.toXMLString(roleSecurityDhl, null);
        } catch (LocalizedException e) {
            // The detail is saved before rethrowing so that process can append it to the generic
            // status message it writes.
            _dMess = new String("Error: Cannot get Role Security. Original Exception: " + e.getLocalizedMessage());
            throw (e);
        }
        writeReply(getReqTypeStr(), msgBody);
        return (retVal);
    }

    /**
     * Composes a Document Object Model with the profile, its roles, security
     * classes and rules for the event's data source.
     */
    private Document getRoleSecurityForObject() throws LocalizedException {
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");
        LSFConfiguration cfg = LawsonSecurity.getConfig();
        String dataSrc = getDataSrcForEvent();
        String user = getSecuredId();
        Profile profile = getEventProfile();
        if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
            LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.server.events.ServerSecPolicyEvent", "getRoleSecurityForObject", new String[]{_exceptionEventParms}, null, "dataSrc=" + dataSrc + ", user=" + user + ", profile=" + (profile == null ? null : profile.getId()));
        }

        Document document = DomFactory.newDocument();
        Element profileElm;

        document = DomFactory.newDocument();
        profileElm = document.createElement("Profile");
        Element secCheck = null;

        // With no profile for the data source, the result depends on the configuration. If server
        // checking is on, the request fails with DATA_SOURCE_PROFILE_NOT_FOUND. If it is off, a
        // Profile with the undefined id and a SysCheck child is returned, carrying CheckOn FALSE
        // and the configured AllowAll flag.
        if (profile == null) {

            // used for undiscovered data sources
            profileElm.setAttribute("id", UNDEFINED_PROFILE);

            if (cfg.isServerCheckingOn()) {

                throw new LawsonExecutionException("DATA_SOURCE_PROFILE_NOT_FOUND", new String[]{dataSrc});
            } else // checking turned off
            {
                secCheck = document.createElement("SysCheck");
                try {
                    secCheck.setAttribute("name", cfg.getIdentifier());
                    secCheck.setAttribute("CheckOn", "FALSE");
                    secCheck.setAttribute("AllowAll", (cfg.getAllowAll() == true ? "TRUE" : "FALSE"));

                } catch (GeneralLawsonSecurityException e) {
                    // The partly built document is replaced, so the reply holds only a root ERROR
                    // element, and status 1 carries the exception details.
                    document = DomFactory.newDocument();
                    profileElm = document.createElement("ERROR");
                    document.appendChild(profileElm);
                    setStatusMsg(Util.getExceptionDetails(e));
                    setStatus(1);

                    if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                        LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.server.events.ServerSecPolicyEvent", "getRoleSecurityForObject", new String[]{_exceptionEventParms}, null, e);
                    }
                    return (document);
                }

                profileElm.appendChild(secCheck);
                document.appendChild(profileElm);
                return (document);

            }

        }

        PersistenceContext context = super._context;
        ProfileRoleMgr profRoleMgr = MgrFactory.getProfileRoleMgr(LawsonSecurity.getConfig());
        String[][] objNames = null;
        String cEngineModifiedOn = getModifiedOn();
        // Double.toString gives the text that is compared with the engine's stamp below. A stamp
        // of 12345 becomes "12345.0", so the engine must send exactly that form for the two to
        // match.
        String profModifiedOn = Double.toString(profile.getModifiedOn());
        String updateInterval;
        try {
            // The interval is divided by 1000 with integer division and sent as text. For example,
            // 300000 becomes "300" and 1500 becomes "1".
            updateInterval = Long.toString((cfg.getCacheInterval()) / 1000);
        } catch (GeneralLawsonSecurityException e1) {
            document = DomFactory.newDocument();
            profileElm = document.createElement("ERROR");
            document.appendChild(profileElm);
            setStatusMsg(Util.getExceptionDetails(e1));
            setStatus(1);

            if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.server.events.ServerSecPolicyEvent", "getRoleSecurityForObject", new String[]{_exceptionEventParms}, null, e1);
            }
            return (document);
        }

        // maintain a list of the rules used so duplicates are not created
        HashSet usedRules = new HashSet();
        // maintain a list of the sec classes used so duplicates not output
        HashSet usedSecClasses = new HashSet();

        try {
            // build Profile information
            profileElm.setAttribute("id", profile.getId());

            profileElm.setAttribute("name", profile.getName());
            profileElm.setAttribute("desc", profile.getDesc());

            // the 3 different product lines for the profile
            profileElm.setAttribute("defProdLine", profile.getDefProdName());
            profileElm.setAttribute("rdProdLine", profile.getRdProdName());
            profileElm.setAttribute("secProdLine", profile.getSecProdName());

            // version note use the source profile's modifiedOn string to build the element
            profileElm.setAttribute("modifiedOn", profModifiedOn);
            profileElm.setAttribute("updateInterval", updateInterval);

            profileElm.setAttribute("tracingStatus", getCTracing(user));


            // server and data source status
            secCheck = cfg.getServerStatusSerialization(document);
            profileElm.appendChild(secCheck);

            secCheck = cfg.getDataSrcStatusSerialization(document, dataSrc);
            // The configuration may return null for the data-source and category status, so those
            // children are added only when present.
            if (secCheck != null) profileElm.appendChild(secCheck); // OK to return null, check here

            secCheck = cfg.getAllCategoriesStatusSerialization(document, dataSrc);

            if (secCheck != null) profileElm.appendChild(secCheck);

            // use altobjnames only if the engine's modifiedon matches the profile object's
            if (cEngineModifiedOn.equals(profModifiedOn) == false) {
                objNames = getObjNames();

            } else {
                objNames = getAltObjNames();
            }

            document.appendChild(profileElm);


            // loop through objnames and find all roles - send those with property setting


            if (objNames.length == 0)
            {
                return (document);
            }


            // set the roles in one execution
            int num = 0;
            Element rolesElm = document.createElement("Roles");
            profileElm.appendChild(rolesElm);

            // Only entries typed ROLE are looked up. A role the profile does not have, or one with
            // no security classes, is skipped and not counted. For example, three ROLE entries
            // with one unknown and one classless give propnum 1.
            for (int i = 0; i < objNames.length; i++) {
                if (objNames[i][TYP_INX].equals("ROLE")) {
                    String roleName = objNames[i][OBJ_INX];
                    ProfileRole profileRole = profRoleMgr.getProfileRole(roleName, profile, context);
                    if (profileRole != null) {
                        List roleSecClasses = profileRole.getSecClassNames();
                        if (roleSecClasses.size() != 0) {
                            num++;
                            Element roleElm = profileRole.getRoleSerialization(document, usedSecClasses, profile, context);
                            rolesElm.appendChild(roleElm);
                        }
                    }
                }
            }
            rolesElm.setAttribute("propnum", Integer.toString(num));

            // create the SecurityClass Document fragment
            Element secClassesElm = document.createElement("SecClasses");
            profileElm.appendChild(secClassesElm);

            SecurityClassMgr secClassMgr = MgrFactory.getSecurityClassMgr(LawsonSecurity.getConfig());
            Iterator scIt = usedSecClasses.iterator();
            SecurityClass secClass = null;

            // Every collected class name must resolve. One that is missing aborts the whole build
            // with NO_SECCLASSFOUND instead of leaving a gap in the output.
            while (scIt.hasNext()) {
                secClass = secClassMgr.getSecurityClass((String) scIt.next(), profile, context);
                if (secClass == null)
                {
                    throw new LawsecMgrException("util", "NO_SECCLASSFOUND", new String[]{});
                }
                Element secclElm = secClass.getSerialization(document, usedRules, profile, context);
                secClassesElm.appendChild(secclElm);
            }
            // add the DEFAULT_WORLD security class
            secClass = secClassMgr.getSecurityClass("DEFAULT_WORLD", profile, context);
            if (secClass == null)
            {
                throw new LawsecMgrException("util", "NO_SECCLASSFOUND", new String[]{});
            }
            Element secclElm = secClass.getSerialization(document, usedRules, profile, context);
            secClassesElm.appendChild(secclElm);

            // The count is taken from the names collected through the roles. DEFAULT_WORLD is
            // added on top, so two collected classes give propnum 3.
            num = usedSecClasses.size();
            secClassesElm.setAttribute("propnum", Integer.toString(num + 1)); // +1 for the DEFAULT_WORLD security class


            //Put the rulelist in document
            // refresh the profile if it is stale
            if (profile.isStale(context)) {
                profile = MgrFactory.getProfileMgr(LawsonSecurity.getConfig()).getProfileById(profile.getId(), context);
            }
            Element rulesElm = profile.getRulesSerialization(document, usedRules);
            profileElm.appendChild(rulesElm);
        } catch (LocalizedException e) {
            // A LocalizedException raised during the build is not rethrown. The caller receives an
            // ERROR document with status 1 and sends it as the reply body.
            document = DomFactory.newDocument();
            profileElm = document.createElement("ERROR");
            document.appendChild(profileElm);
            setStatusMsg(Util.getExceptionDetails(e));
            setStatus(1);

            if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.server.events.ServerSecPolicyEvent", "getRoleSecurityForObject", new String[]{_exceptionEventParms}, null, e);
            }
        }

        return (document);
    }

    /**
     * Returns "ON" only when tracing is enabled globally and the user is also in the trace list;
     * otherwise it returns "OFF".
     */
    private String getCTracing(String user) throws LocalizedException {
        boolean traceOn = false;

        if (PersistenceMgr.isCTracingOn()) {
            if (PersistenceMgr.isUserInTraceList(user))
                traceOn = true;
        }
        return (traceOn == true ? "ON" : "OFF");
    }

    /**
     * Reads the standard header and, for a profile request, the event details.
     */
    @Override
    protected void readEvent(StringTokenizer strTokenizer) throws GeneralLawsonSecurityException {
        // The standard header is always consumed first. Only a GETROLESEC request goes on to read
        // the detail section.
        readStdHeader(strTokenizer);
        switch (this.getReqType()) {
            case REQUEST_TYPE_GETROLESEC:
                readEventDtl(strTokenizer);
                break;
            default:
                break;
        }
    }


    /**
     * Reads the modifiedOn stamp and the object name lists of the event.
     *
     * @param strTokenizer
     */
    protected void readEventDtl(StringTokenizer strTokenizer) throws LocalizedException {
        String[] msgAttr = null;
        int num = 0;

        // The detail attributes are read in a fixed order: MODIFIEDON, then DETAILS with its
        // OBJNAME/OBJTYPE pairs, then ALTDETAILS with its ALTOBJNAME/ALTOBJTYPE pairs. Each call
        // returns the attribute value at index 1.
        msgAttr = getNextMsgAttribute(strTokenizer, "MODIFIEDON", true);
        _modifiedOn = msgAttr[1];

        msgAttr = getNextMsgAttribute(strTokenizer, "DETAILS", true);

        // number of object names
        try {
            num = Integer.parseInt(msgAttr[1]);

        } catch (NumberFormatException e) {
            throw new LawsonEventException("util", "BAD_NUMBER", new String[]{msgAttr[1], "DETAILS"});
        }
        // The count is checked before it sizes the array. For example, DETAILS=1000 with only 20
        // tokens left is rejected as BAD_NUMBER and nothing is allocated.
        checkDetailCount(num, strTokenizer, msgAttr[1], "DETAILS");

        // Each row holds the object name in column OBJ_INX and its type in column TYP_INX. The
        // type column is what the role loop tests for "ROLE".
        _objNames = new String[num][2];
        for (int i = 0; i < num; i++) {
            msgAttr = getNextMsgAttribute(strTokenizer, "OBJNAME", true);
            _objNames[i][OBJ_INX] = msgAttr[1];
            msgAttr = getNextMsgAttribute(strTokenizer, "OBJTYPE", true);
            _objNames[i][TYP_INX] = msgAttr[1];
        }

        msgAttr = getNextMsgAttribute(strTokenizer, "ALTDETAILS", true);

        // number of alternate object names
        try {
            num = Integer.parseInt(msgAttr[1]);

        } catch (NumberFormatException e) {
            throw new LawsonEventException("util", "BAD_NUMBER", new String[]{msgAttr[1], "ALTDETAILS"});
        }
        // The alternate count passes the same bounds check against the tokens left after the
        // primary entries.
        checkDetailCount(num, strTokenizer, msgAttr[1], "ALTDETAILS");

        _altObjNames = new String[num][2];
        for (int i = 0; i < num; i++) {
            msgAttr = getNextMsgAttribute(strTokenizer, "ALTOBJNAME", true);
            _altObjNames[i][OBJ_INX] = msgAttr[1];
            msgAttr = getNextMsgAttribute(strTokenizer, "ALTOBJTYPE", true);
            _altObjNames[i][TYP_INX] = msgAttr[1];
        }
    }

    /**
     * Rejects a detail count that is negative or larger than the number of
     * tokens left in the message.
     */
    private void checkDetailCount(int num, StringTokenizer strTokenizer, String value, String attrName) throws LocalizedException {
        // A negative count would otherwise reach array creation. A count above the remaining
        // tokens cannot be satisfied by the pairs still to be read. Both are reported as
        // BAD_NUMBER together with the offending text and the attribute name.
        if (num < 0 || num > strTokenizer.countTokens()) {
            throw new LawsonEventException("util", "BAD_NUMBER", new String[]{value, attrName});
        }
    }

    /**
     * Column indexes into each two-element row of the object-name tables.
     */
    private final int OBJ_INX = 0;
    private final int TYP_INX = 1;

    /**
     * Id written on the Profile element when the data source has no profile.
     */
    private static final String UNDEFINED_PROFILE = "__undefined";
    /**
     * Detail text from the last role-security failure, used by process to build its status
     * message. It stays null or empty when the failure did not pass through
     * processGetRoleSecurityEvent.
     */
    private String _dMess = null;
}
