/*
 * Base for runtime request events whose fifteen text request codes name data sources, job queues,
 * system codes, executables, programs, tokens, tables, printers and elements. It maps those codes
 * to the inherited integer _reqType and back and reads the common message header. readStdHeader
 * consumes MSGTYPE, REQTYPE, SECUREDID and then PROFID or PRODLINE in that order, handing the
 * secured id to the persistence layer's audit logger on the way. Each header error it detects sets
 * status 1 and a status message before it is thrown. A separate user field is kept apart from the
 * secured id and is set only through setUser.
 */
package com.lorrovia.lawsec.server.events;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.author.mgr.PersistenceMgr;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.util.StringTokenizer;

/**
* Abstract Class For Runtime Request Event Classes
*/
public abstract class BaseRuntimeRequestEvent extends LSFBaseEvent {

    /**
    * Public Data Members
    */
    public static final int REQUEST_TYPE_DATASOURCESECURED = 1;
    /**
     * With REQUEST_TYPE_DATASOURCESECURED these are codes 1 to 15; the names of a pair do not
     * always match, e.g. code 12, REQUEST_TYPE_GET_TBL_DB_ACCESS, pairs with
     * REQUEST_TYPESTR_TBLDBACCESS.
     */
    public static final int REQUEST_TYPE_JOBQUEUESECURED = 2;
    public static final int REQUEST_TYPE_SYSCODESECURED = 3;
    public static final int REQUEST_TYPE_EXESECURED = 4;
    public static final int REQUEST_TYPE_PGMSECURED = 5;
    public static final int REQUEST_TYPE_TKNSECURED = 6;
    public static final int REQUEST_TYPE_GET_TKN_SECTABS = 7;
    public static final int REQUEST_TYPE_TBLSECURED = 8;
    public static final int REQUEST_TYPE_PRTRSECURED = 9;
    public static final int REQUEST_TYPE_ELMGRPSECURED = 10;
    public static final int REQUEST_TYPE_ELEMENTSECURED = 11;
    public static final int REQUEST_TYPE_GET_TBL_DB_ACCESS = 12;
    public static final int REQUEST_TYPE_TBL_DATASECURED = 13;
    public static final int REQUEST_TYPE_TBL_FLDSECURED = 14;
    public static final int REQUEST_TYPE_QUEUEDJOBSECURED = 15;

    /**
     * Most texts start with LS, but GET_TKN_SECTABS does not; setReqType compares these texts, not
     * the constant names.
     */
    public static final String REQUEST_TYPESTR_DATASOURCESECURED = "LSDATASOURCESECURED";
    public static final String REQUEST_TYPESTR_JOBQUEUESECURED = "LSJOBQUEUESECURED";
    public static final String REQUEST_TYPESTR_SYSCODESECURED = "LSSYSCODESECURED";
    public static final String REQUEST_TYPESTR_EXESECURED = "LSEXECUTABLESECURED";
    public static final String REQUEST_TYPESTR_PGMSECURED = "LSPROGRAMSECURED";
    public static final String REQUEST_TYPESTR_TKNSECURED = "LSTOKENSECURED";
    public static final String REQUEST_TYPESTR_TBLSECURED = "LSTABLESECURED";
    public static final String REQUEST_TYPESTR_GET_TKN_SECTABS = "GET_TKN_SECTABS";
    public static final String REQUEST_TYPESTR_PRTRSECURED = "LSPRINTERSECURED";
    public static final String REQUEST_TYPESTR_ELMGRPSECURED = "LSELMGRPSECURED";
    public static final String REQUEST_TYPESTR_ELEMENTSECURED = "LSELEMENTSECURED";
    public static final String REQUEST_TYPESTR_TBLDBACCESS = "LSTABLEDBACCESS";
    public static final String REQUEST_TYPESTR_TBLDATASECURED = "LSTABLEDATASECURED";
    public static final String REQUEST_TYPESTR_TBLFLDSECURED = "LSTABLEFLDSECURED";
    public static final String REQUEST_TYPESTR_QUEUEDJOBSECURED = "LSQUEUEDJOBSECURED";

    /**
     * Stays null until setUser receives a non-blank value; readStdHeader does not touch it.
     */
    protected String user = null;

    /**
    * Set the user
    *
    * @param lUser user
    */
    public void setUser(String lUser) {
        // Null and all-blank input are ignored and the earlier value is kept, so "   " never
        // clears user; a value that passes is stored untrimmed, so " bob " keeps its spaces.
        if (lUser != null) {
            if (!lUser.trim().equals("")) {
                this.user = new String(lUser);
            }
        }
    }

    /**
    * Get the user
    *
    * @return user
    */
    public String getUser() {
        return user;
    }


    /**
    * Sets _reqType (as integer) from <code>val</code> (string value)
    * @param val String
    * @throws LocalizedException
    */
    public final void setReqType(String val) throws LocalizedException {
        if (val != null) {
            // Compares case-insensitively against all fifteen texts; "lstabledbaccess" sets
            // _reqType to 12. The queued job text is tested third although its code is 15, which
            // is harmless since each text differs. Null or any other text throws BAD_REQUEST_TYPE
            // with a detail like "(val=LSFOO)" and leaves _reqType unchanged.
            if (val.equalsIgnoreCase(REQUEST_TYPESTR_DATASOURCESECURED))
                _reqType = REQUEST_TYPE_DATASOURCESECURED;
            else if (val.equalsIgnoreCase(REQUEST_TYPESTR_JOBQUEUESECURED))
                _reqType = REQUEST_TYPE_JOBQUEUESECURED;
            else if (val.equalsIgnoreCase(REQUEST_TYPESTR_QUEUEDJOBSECURED))
                _reqType = REQUEST_TYPE_QUEUEDJOBSECURED;
            else if (val.equalsIgnoreCase(REQUEST_TYPESTR_SYSCODESECURED))
                _reqType = REQUEST_TYPE_SYSCODESECURED;
            else if (val.equalsIgnoreCase(REQUEST_TYPESTR_EXESECURED))
                _reqType = REQUEST_TYPE_EXESECURED;
            else if (val.equalsIgnoreCase(REQUEST_TYPESTR_PGMSECURED))
                _reqType = REQUEST_TYPE_PGMSECURED;
            else if (val.equalsIgnoreCase(REQUEST_TYPESTR_TKNSECURED))
                _reqType = REQUEST_TYPE_TKNSECURED;
            else if (val.equalsIgnoreCase(REQUEST_TYPESTR_TBLSECURED))
                _reqType = REQUEST_TYPE_TBLSECURED;
            else if (val.equalsIgnoreCase(REQUEST_TYPESTR_GET_TKN_SECTABS))
                _reqType = REQUEST_TYPE_GET_TKN_SECTABS;
            else if (val.equalsIgnoreCase(REQUEST_TYPESTR_PRTRSECURED))
                _reqType = REQUEST_TYPE_PRTRSECURED;
            else if (val.equalsIgnoreCase(REQUEST_TYPESTR_ELMGRPSECURED))
                _reqType = REQUEST_TYPE_ELMGRPSECURED;
            else if (val.equalsIgnoreCase(REQUEST_TYPESTR_ELEMENTSECURED))
                _reqType = REQUEST_TYPE_ELEMENTSECURED;
            else if (val.equalsIgnoreCase(REQUEST_TYPESTR_TBLDBACCESS))
                _reqType = REQUEST_TYPE_GET_TBL_DB_ACCESS;
            else if (val.equalsIgnoreCase(REQUEST_TYPESTR_TBLDATASECURED))
                _reqType = REQUEST_TYPE_TBL_DATASECURED;
            else if (val.equalsIgnoreCase(REQUEST_TYPESTR_TBLFLDSECURED))
                _reqType = REQUEST_TYPE_TBL_FLDSECURED;
            else
                throw new LawsonEventException(LawsonEventException.BAD_REQUEST_TYPE, new String[] {"(val=" + ((val == null) ? "null" : val) +")"});
        } else
            throw new LawsonEventException(LawsonEventException.BAD_REQUEST_TYPE, new String[] {"(val=" + ((val == null) ? "null" : val) +")"});
    }

    /**
    * Translates a given Request Type
    * (specific to the subclass' request type values) to a string value.
    *
    * @param lReqType int
    * @return String
    */
    public final String getReqTypeAsStr(int lReqType) {
        String retVal = null;

        // Inverse of setReqType for codes 1 to 15; anything else, such as 0 or 16, returns
        // "unknown request type" rather than throwing.
        switch (lReqType) {
            case REQUEST_TYPE_DATASOURCESECURED: retVal =  REQUEST_TYPESTR_DATASOURCESECURED;
                break;
            case REQUEST_TYPE_JOBQUEUESECURED:retVal =  REQUEST_TYPESTR_JOBQUEUESECURED;
                 break;
            case REQUEST_TYPE_QUEUEDJOBSECURED:retVal =  REQUEST_TYPESTR_QUEUEDJOBSECURED;
                 break;
            case REQUEST_TYPE_SYSCODESECURED: retVal =  REQUEST_TYPESTR_SYSCODESECURED;
                 break;
            case REQUEST_TYPE_EXESECURED: retVal =  REQUEST_TYPESTR_EXESECURED;
                 break;
            case REQUEST_TYPE_PGMSECURED: retVal =  REQUEST_TYPESTR_PGMSECURED;
                 break;
            case REQUEST_TYPE_TKNSECURED: retVal =  REQUEST_TYPESTR_TKNSECURED;
                 break;
            case REQUEST_TYPE_TBLSECURED: retVal =  REQUEST_TYPESTR_TBLSECURED;
                 break;
            case REQUEST_TYPE_GET_TKN_SECTABS: retVal =  REQUEST_TYPESTR_GET_TKN_SECTABS;
                 break;
            case REQUEST_TYPE_PRTRSECURED: retVal =  REQUEST_TYPESTR_PRTRSECURED;
                 break;
            case REQUEST_TYPE_ELMGRPSECURED: retVal =  REQUEST_TYPESTR_ELMGRPSECURED;
                 break;
            case REQUEST_TYPE_ELEMENTSECURED: retVal =  REQUEST_TYPESTR_ELEMENTSECURED;
                 break;
            case REQUEST_TYPE_GET_TBL_DB_ACCESS: retVal =  REQUEST_TYPESTR_TBLDBACCESS;
                 break;
            case REQUEST_TYPE_TBL_DATASECURED: retVal =  REQUEST_TYPESTR_TBLDATASECURED;
                 break;
            case REQUEST_TYPE_TBL_FLDSECURED: retVal =  REQUEST_TYPESTR_TBLFLDSECURED;
                 break;

            default:  retVal = "unknown request type";
        }
        return retVal;
    }

    /**
     * Fixed label for this base class; subclasses can override it.
     */
    public String getMsgName() {
        return "BaseRuntimeRequestEvent";
    }

    /**
    * Reads the header message
    * @param strTokenizer protocol specific message tokenizer
    * @exception GeneralLawsonSecurityException
    */
    protected void readStdHeader(StringTokenizer strTokenizer) throws GeneralLawsonSecurityException {
        String[] msgAttr = null;

        //check for a MSGTYPE
        msgAttr = getNextMsgAttribute(strTokenizer, "MSGTYPE", true);
        // Each of the first three attributes is fetched with true as the last argument; a null
        // result sets status 1 and the localized message on the event before the exception leaves,
        // so the caller sees the error both ways.
        if (msgAttr == null) {
            LawsonEventException e = new LawsonEventException("util", "NO_REQUIRED_ATTRIBUTE", new String[] {"MSGTYPE", "Got null"});
            setStatus(1);
            setStatusMsg(e.getLocalizedMessage());
            throw e;
        }

        //REQTYPE
        msgAttr = getNextMsgAttribute(strTokenizer, "REQTYPE", true);
        if (msgAttr == null) {
            LawsonEventException e = new LawsonEventException("util", "NO_REQUIRED_ATTRIBUTE", new String[] {"REQTYPE", "Got null"});
            setStatus(1);
            setStatusMsg(e.getLocalizedMessage());
            throw e;
        }
        // An unknown REQTYPE text throws here from setReqType, before the secured id is read; this
        // path does not set status first.
        setReqType(msgAttr[1]);

        //Securedid
        msgAttr = getNextMsgAttribute(strTokenizer, "SECUREDID", true);
        if (msgAttr == null) {
            LawsonEventException e = new LawsonEventException("util", "NO_REQUIRED_ATTRIBUTE", new String[] {"SECUREDID", "Got null"});
            setStatus(1);
            setStatusMsg(e.getLocalizedMessage());
            throw e;
        }
        // The secured id has to be stored before the context work below, since both setUser and
        // setAuditLogger read it back through getSecuredId.
        setSecuredId(msgAttr[1]);

        // An "ADM" profile context from the global configuration is used to register the audit
        // logger for this secured id and is then released straight away.
        PersistenceContext tmpContext = PersistenceMgr.getContextFromProfileId("ADM", LawsonSecurity.getConfig());
        tmpContext.setUser(getSecuredId());
        PersistenceMgr.setAuditLogger(getSecuredId(), tmpContext);
        if (tmpContext != null)
            tmpContext.release();

        //Profile Id
        msgAttr = getNextMsgAttribute(strTokenizer, "PROFID", false);
        if (msgAttr == null) {
            LawsonEventException e = new LawsonEventException("util", "NO_REQUIRED_ATTRIBUTE", new String[] {"PROFID|PRODLINE", "Got EOF"});
            setStatus(1);
            setStatusMsg(e.getLocalizedMessage());
            throw e;
        }

        if (!msgAttr[0].equalsIgnoreCase("PROFID") && !msgAttr[0].equalsIgnoreCase("PRODLINE")) {
            LawsonEventException e = new LawsonEventException("util", "NO_REQUIRED_ATTRIBUTE", new String[] {"PROFID|PRODLINE", "Got - " + msgAttr[0]});
            setStatus(1);
            setStatusMsg(e.getLocalizedMessage());
            throw e;
        }
        // The "_ENV_" value wins over _fIgnoreProfKeyVal and sets profile id "ENV"; if the flag is
        // set for any other value, nothing is stored and no emptiness check is made.
        if (msgAttr[1].equals("_ENV_")) {
            setProfileId("ENV");
        } else if (!_fIgnoreProfKeyVal) {
            if (msgAttr[1] == null || msgAttr[1].equalsIgnoreCase("")) {
                LawsonEventException e = new LawsonEventException("util", "NO_REQUIRED_ATTRIBUTE", new String[] {"PROFID|PRODLINE", "Got - \"\""});
                setStatus(1);
                setStatusMsg(e.getLocalizedMessage());
                throw e;
            }

            // PRODLINE fills the profile key and PROFID the profile id, so an attribute named
            // PROFID with value ABC sets the id to ABC and leaves the key untouched.
            if (msgAttr[0].equalsIgnoreCase("PRODLINE"))
                setProfileKey(msgAttr[1]);
            else
                setProfileId(msgAttr[1]);
        }
    }
}
