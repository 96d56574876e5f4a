/*
 * Answers one runtime security question per request, such as whether a data source, program,
 * token, table, printer, job queue, element or element group is secured. readEvent parses the
 * message attributes into fields, and init borrows a security runtime for the secured id and
 * optional data source. process dispatches on the request type to a handler that writes the reply,
 * and cleanup releases the runtime. Most handlers first get a check status from LawsonSecurity:
 * "PROCESS_RULES" defers to the runtime's rule check, "ALL_ACCESS" answers "false", and any other
 * status answers "true". Handler errors reach process's catch, which logs them, sets status 1 and
 * replies with the detail kept in _dMess.
 */
package com.lorrovia.lawsec.server.events;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.util.LSLogger;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.Util;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.server.events.ServerEvent;

import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.logging.Logger;

/**
 * The fields below are filled by readEvent and its setters, then read by the process* handlers.
 * Both the parsed fields and the runtime borrowed in init must be in place before process runs,
 * and cleanup must follow it.
 */
public class ServerRuntimeRequestEvent extends BaseRuntimeRequestEvent implements ServerEvent
{
    protected int          eventFor  = -1;
    /**
     * Values from the ATTRVALUE entries of an element-group request, in message order. The list is
     * passed to the runtime unchanged.
     */
    protected ArrayList    elmValueList = null;
    /**
     * Raw ATTRVALUE strings from table-data and table-field requests. It is rebuilt from empty on
     * each parse, and getTableData turns it into an array.
     */
    private   ArrayList    tableValues = null;
    /**
     * Reply text "true" or "false" stored by most boolean handlers. The element and element-group
     * handlers use a local instead.
     */
    protected String       text         = null;
    /**
     * Category as upper-cased by setCat. It stays null for an element request that omits the
     * optional CATEGORY attribute.
     */
    protected String       cat          = null;
    protected String       pgm          = null;
    protected String       tkn          = null;
    protected String       tbl          = null;
    protected String       elmgrp       = null;
    protected String       elmName      = null;
    protected String       elmValue     = null;
    protected String       printer      = null;
    protected String       exeType      = null;
    /**
     * Stored exactly as received: no case change or trimming, unlike most of the names below.
     */
    protected String       _ActionCode = null;
    protected String jobQueue    = null;
    protected String jobName    = null;
    /**
     * Token tab names parsed by setTokenTabs, in message order. They are sent to the runtime,
     * which returns the secured subset.
     */
    protected String[]      _tabsList = null;
    protected String[]      tableData = null;
    /**
     * Field name taken from the last ATTRNAME entry of a table-field request. A later ATTRNAME
     * overwrites an earlier one.
     */
    private String          fldName  = null;   
    /**
     * Specific error detail a handler stores just before rethrowing. process's catch prefers it
     * over the raw exception text when building the error reply.
     */
    private String  _dMess  = null;    

    /*
     * @see com.lorrovia.security.server.events.ServerEvent#init(byte[])
     */
    @Override
    public int init(byte[] eventMsgBytes) throws GeneralLawsonSecurityException
    {
        // 2 is returned when a runtime was obtained; 3 means init has already written an error
        // reply itself.
        int retVal = 2;

        try
        {
            initBaseEvent(eventMsgBytes);

            // With no data source on the event, the runtime comes from the environment default.
            // Otherwise the data source name is upper-cased before the borrow, so the case used in
            // the message does not matter.
            String dataSrc = getDataSrcForEvent();
            if (dataSrc == null)
            {
                _runtime = LawsonSecurity.borrowRuntimeForEnv(getSecuredId());
            }
            else
            {
                _runtime = LawsonSecurity.borrowRuntime(getSecuredId(),dataSrc.toUpperCase());
            }
        }
        catch (GeneralLawsonSecurityException e)
        {
            // The error reply is sent here rather than thrown. The caller learns of the failure
            // only through the return value 3 and the status 1 already set on the reply.
            retVal = 3;
            log(Util.getExceptionDetails(e));
            setStatusMsg(Util.getExceptionDetails(e));
            setStatus(1);
            writeReply();
        }
        return retVal;
    }
    /*
     * @see com.lorrovia.lawsec.api.LSEvent#cleanup()
     */
    @Override
    public void cleanup()
    {
        // A runtime is released in every case, but handed back to the pool only when it was
        // borrowed from it.
        if (_runtime != null)
        {
            _runtime.release();
            if (_runtime.isBorrowed())
            {
                LawsonSecurity.returnRuntime(_runtime);
            }
        }
        // Clearing the field makes a repeated cleanup call do nothing, because the null check
        // above then skips the release.
        _runtime = null;
    }    

    /*
     * @see com.lorrovia.security.server.events.ServerEvent#process(com.lorrovia.security.interfaces.SecurityContext)
     */
    @Override
    public int process(SecurityContext ctx) throws GeneralLawsonSecurityException
    {
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");
        // Stays 0 on success; the catch below sets 3.
        int retVal = 0;
        try
        {

            trace("Got Request Type " + getReqTypeStr());
            // Each case calls a handler that sets status 0 and "NO ERRORS ENCOUNTERED" and writes
            // its own success reply. On failure, the catch below writes the only reply.
            switch (getReqType())
            {

            case REQUEST_TYPE_DATASOURCESECURED:
                retVal = processDataSourceSecuredEvent();
                break;

            case REQUEST_TYPE_GET_TKN_SECTABS:
                retVal = processGetTknSecuredTabsEvent();
                break;

            case REQUEST_TYPE_PGMSECURED:
                retVal = processPgmSecuredEvent();
                break;

            case REQUEST_TYPE_JOBQUEUESECURED:
            	retVal = processJobQueueSecuredEvent();
                break;
            case REQUEST_TYPE_QUEUEDJOBSECURED:
            	retVal = processQueuedJobSecuredEvent();
                break;            

            case REQUEST_TYPE_PRTRSECURED:
                retVal = processPrinterSecuredEvent();
                break;

            case REQUEST_TYPE_ELMGRPSECURED:
                retVal = processElmGrpSecuredEvent();
                break;

            case REQUEST_TYPE_SYSCODESECURED:
                retVal = processSysCodeSecuredEvent();
                break;
                
            case REQUEST_TYPE_ELEMENTSECURED:
                retVal = processElementSecuredEvent();
                break;                

            case REQUEST_TYPE_TKNSECURED:
                retVal = processTknSecuredEvent();
                break;

            case REQUEST_TYPE_TBLSECURED:
                retVal = processTblSecuredEvent();
                break;
                
            case REQUEST_TYPE_TBL_DATASECURED:
                retVal = processTblDataSecuredEvent();
                break;                

            case REQUEST_TYPE_GET_TBL_DB_ACCESS:
                retVal = processTblDBAccessEvent();
                break;

            case REQUEST_TYPE_EXESECURED:
                retVal = processExeSecuredEvent();
                break;

            case REQUEST_TYPE_TBL_FLDSECURED:
                retVal = processTblFldSecuredEvent();
                break;                


            default:
                // The error code string becomes the reply detail, since this exception has no
                // specific message set by a handler.
                _dMess = new String(LawsonEventException.BAD_REQUEST_TYPE);
                throw new LawsonEventException(LawsonEventException.BAD_REQUEST_TYPE,
                                               new String[]
                                               { "" + getReqType()
                                               });
            }
        }
        catch (Exception e)
        {
            // The full exception, with the base class's exception parameters, goes to the log at
            // SEVERE. The reply gets only the short detail built below.
            if (LSLogger.isLoggable(myLogger,LSLogger.SEVERE,null))
            {
                String[] eventParms =
                {
                    _exceptionEventParms
                };
                LSLogger.log(myLogger,LSLogger.SEVERE,"com.lorrovia.lawsec.server.events.ServerRuntimeRequestEvent",
                             getReqTypeStr(),eventParms,null,e);
            }
            // Detail priority: a message stored by the handler, then the exception's message, then
            // its toString when the message is null.
            if (_dMess == null || _dMess.length() == 0)
            {
                _dMess = (e.getMessage() != null) ? e.getMessage() : e.toString();
            }
            setStatusMsg("Lawson Security Error: Please check log files for details\n"
                         + _dMess);
            setStatus(1);
            retVal = 3;
            writeReply();
        }
        return retVal;
    }

    /**
     * Needs a data source on the event, because its name is upper-cased directly. Example: status
     * "ALL_ACCESS" replies "false", "NO_ACCESS" replies "true", and "PROCESS_RULES" lets the
     * runtime decide.
     */
    protected int processDataSourceSecuredEvent() throws GeneralLawsonSecurityException
    {
        int retVal = 0;
        setStatusMsg("NO ERRORS ENCOUNTERED");
        setStatus(0);

        boolean isSecured = true;
        String dataSrc = getDataSrcForEvent().toUpperCase();
        try
        {
            // No category is given, so the status depends on the data source alone.
            String status = 
                LawsonSecurity.getSecCheckStatus(dataSrc, null);
            if (status.equals("PROCESS_RULES"))
            {
                isSecured = _runtime.isDataSourceSecured();
            }
            else
            {
                isSecured = !status.equals("ALL_ACCESS");
            }
        }
        catch (LocalizedException e)
        {
            // Saved for process's catch, which appends it to the error reply after this rethrow.
            _dMess = new String("Error: Cannot Check Status for Data Source. Original Exception: " 
                + e.getLocalizedMessage());
            throw e;
        }

        text = new Boolean(isSecured).toString();
        writeReply(getReqTypeStr(),text);
        return retVal;
    }

    /**
     * Only the queue name from the QUE attribute goes to the runtime rule check. The status lookup
     * is global, with no data source or category.
     */
    protected int processJobQueueSecuredEvent() throws GeneralLawsonSecurityException
    {
        int retVal = 0;
        setStatusMsg("NO ERRORS ENCOUNTERED");
        setStatus(0);
 
        boolean isSecured = true;
        try
        {
            // A null data source and category ask for the global check status.
            String status = LawsonSecurity.getSecCheckStatus(null, null);
            if (status.equals("PROCESS_RULES"))
            {
                isSecured = _runtime.isJobQueueSecured(getQue());
            }
            else
            {
                isSecured = !status.equals("ALL_ACCESS");
            }
        }
        catch (LocalizedException e)
        {
            _dMess = new String("Error: Cannot Check Status of Job Queue. Original Exception: " 
                + e.getLocalizedMessage());
            throw e;
        }

        text = new Boolean(isSecured).toString();
        writeReply(getReqTypeStr(),text);
        return retVal;
    }
    
    /**
     * Checks a named job together with the action code. It uses the same error wording as the
     * job-queue check.
     */
    protected int processQueuedJobSecuredEvent() throws GeneralLawsonSecurityException
    {
        int retVal = 0;
        setStatusMsg("NO ERRORS ENCOUNTERED");
        setStatus(0);
 
        boolean isSecured = true;
        try
        {
            String status = LawsonSecurity.getSecCheckStatus(null, null);
            if (status.equals("PROCESS_RULES"))
            {
                // Job name comes from the JOBNAME attribute, trimmed by setJob.
                isSecured = _runtime.isQueuedJobSecured(getJob(), getActionCode());
            }
            else
            {
                isSecured = !status.equals("ALL_ACCESS");
            }
        }
        catch (LocalizedException e)
        {
            _dMess = new String("Error: Cannot Check Status of Job Queue. Original Exception: " 
                + e.getLocalizedMessage());
            throw e;
        }

        text = new Boolean(isSecured).toString();
        writeReply(getReqTypeStr(),text);
        return retVal;
    }    

    /**
     * Both the data source and the category feed the status lookup, so one system code category
     * can carry its own status apart from the data source.
     */
    protected int processSysCodeSecuredEvent() throws GeneralLawsonSecurityException
    {
        int retVal = 0;
        setStatusMsg("NO ERRORS ENCOUNTERED");
        setStatus(0);
 
        String dataSrc = getDataSrcForEvent().toUpperCase();
        String cat = getCat();
        boolean isSecured = true;
        try
        {
            String status = LawsonSecurity.getSecCheckStatus(dataSrc, cat);
            if (status.equals("PROCESS_RULES"))
            {
                // Rule check uses the upper-cased category set by setCat.
                isSecured = _runtime.isSystemCodeSecured(cat);
            }
            else
            {
                isSecured = !status.equals("ALL_ACCESS");
            }
        }
        catch (LocalizedException e)
        {
            _dMess = new String("Error: Cannot Check Status of System Code. Original Exception: " 
                + e.getLocalizedMessage());
            throw e;
        }

        text = new Boolean(isSecured).toString();
        writeReply(getReqTypeStr(),text);
        return retVal;
    }

    /**
     * Executable checks ignore the data source entirely: the status is global, and only the
     * trimmed EXE value goes to the runtime.
     */
    protected int processExeSecuredEvent() throws GeneralLawsonSecurityException
    {
        int retVal = 0;
        setStatusMsg("NO ERRORS ENCOUNTERED");
        setStatus(0);
 
        boolean isSecured = true;
        try
        {
            String status = LawsonSecurity.getSecCheckStatus(null, null);
            if (status.equals("PROCESS_RULES"))
            {
                isSecured = _runtime.isExecutableSecured(getExe());
            }
            else
            {
                isSecured = !status.equals("ALL_ACCESS");
            }
        }
        catch (LocalizedException e)
        {
            _dMess = new String("Error: Cannot Check Status of Exe. Original Exception: " 
                + e.getLocalizedMessage());
            throw e;
        }

        text = new Boolean(isSecured).toString();
        writeReply(getReqTypeStr(),text);
        return retVal;
    }    

    /**
     * Program names are upper-cased by setPgm, so the rule check sees "ap10" and "AP10" alike.
     */
    protected int processPgmSecuredEvent() throws GeneralLawsonSecurityException
    {
        int retVal = 0;
        setStatusMsg("NO ERRORS ENCOUNTERED");
        setStatus(0);

        boolean isSecured = true;
        try
        {
            String dataSrc = getDataSrcForEvent().toUpperCase();
            String status = 
                LawsonSecurity.getSecCheckStatus(dataSrc, null);
            if (status.equals("PROCESS_RULES"))
            {
                isSecured = _runtime.isProgramSecured(getPgm());
            }
            else
            {
                isSecured = !status.equals("ALL_ACCESS");
            }
        }
        catch (LocalizedException e)
        {
            _dMess = new String("Error: Cannot Check Status of Program. Original Exception: " 
                + e.getLocalizedMessage());
            throw e;
        }

        text = new Boolean(isSecured).toString();
        writeReply(getReqTypeStr(),text);
        return retVal;
    }

    /**
     * Printer names keep their case, unlike programs, tokens and tables. The action code is passed
     * with the name.
     */
    protected int processPrinterSecuredEvent() throws GeneralLawsonSecurityException
    {
        int retVal = 0;
        setStatusMsg("NO ERRORS ENCOUNTERED");
        setStatus(0);

        boolean isSecured = true;
        try
        {
            String status = LawsonSecurity.getSecCheckStatus(null, null);
            if (status.equals("PROCESS_RULES"))
            {
                isSecured = _runtime.isPrinterSecured(getPrinter(),getActionCode());
            }
            else
            {
                isSecured = !status.equals("ALL_ACCESS");
            }
        }
        catch (LocalizedException e)
        {
            _dMess = new String("Error: Cannot Check Security Status of Printer. Original Exception: " 
                + e.getLocalizedMessage());
            throw e;
        }

        text = new Boolean(isSecured).toString();
        writeReply(getReqTypeStr(),text);
        return retVal;
    }

    /**
     * Uses the element group, category and value list gathered by readEvent. If no ATTRVALUE
     * entries followed, the runtime receives an empty list.
     */
    protected int processElmGrpSecuredEvent() throws GeneralLawsonSecurityException
    {
        int retVal = 0;
        setStatusMsg("NO ERRORS ENCOUNTERED");
        setStatus(0);

        String dataSrc = getDataSrcForEvent().toUpperCase();
        boolean isSecured = true;
        try
        {
            // The category here is the field set during parsing, not a fresh getter call; both
            // hold the same value.
            String status = LawsonSecurity.getSecCheckStatus(dataSrc,cat);
            if (status.equals("PROCESS_RULES"))
            {
                isSecured = _runtime.isElementGroupSecured(elmgrp,cat,getActionCode(), elmValueList);
            }
            else
            {
                isSecured = !status.equals("ALL_ACCESS");
            }
        }
        catch (LocalizedException e)
        {
            _dMess = new String("Error: Cannot Check Security Status of Element Group. Original Exception: " 
                + e.getLocalizedMessage());
            throw e;
        }
        // A local variable carries the reply, so the text field keeps whatever an earlier handler
        // left in it.
        String text = new Boolean(isSecured).toString();
        writeReply(getReqTypeStr(),text);
        return retVal;
    }

    /**
     * elmValue is the value sent under the element's own name. cat may be null when the request
     * gave no category, and then the status lookup gets a null category.
     */
    protected int processElementSecuredEvent() throws GeneralLawsonSecurityException
    {
        int retVal = 0;
        setStatusMsg("NO ERRORS ENCOUNTERED");
        setStatus(0);

        String dataSrc = getDataSrcForEvent().toUpperCase();
        boolean isSecured = true;
        try
        {
            String status = LawsonSecurity.getSecCheckStatus(dataSrc,cat);
            if (status.equals("PROCESS_RULES"))
            {
                isSecured = _runtime.isElementSecured(elmName,cat,
                                                      getActionCode(),elmValue);
            }
            else
            {
                isSecured = !status.equals("ALL_ACCESS");
            }
        }
        catch (LocalizedException e)
        {
            _dMess = new String("Error: Cannot Check Security Status of Element. Original Exception: " 
                + e.getLocalizedMessage());
            throw e;
        }
        String text = new Boolean(isSecured).toString();
        writeReply(getReqTypeStr(),text);
        return retVal;
    }   

    /**
     * Token names are upper-cased by setTkn before reaching the runtime together with the action
     * code.
     */
    protected int processTknSecuredEvent() throws GeneralLawsonSecurityException
    {
        int retVal = 0;
        setStatusMsg("NO ERRORS ENCOUNTERED");
        setStatus(0);

        boolean isSecured = true;
        try
        {
            String dataSrc = getDataSrcForEvent().toUpperCase();
            String status = LawsonSecurity.getSecCheckStatus(dataSrc,null);
            if (status.equals("PROCESS_RULES"))
            {
                isSecured = _runtime.isTokenSecured(getTkn(),getActionCode());
            }
            else
            {
                isSecured = !status.equals("ALL_ACCESS");
            }
        }
        catch (LocalizedException e)
        {
            _dMess = new String("Error: Cannot Check Security Status of Token. Original Exception: " 
                + e.getLocalizedMessage());
            throw e;
        }

        text = new Boolean(isSecured).toString();
        writeReply(getReqTypeStr(),text);
        return retVal;
    }

    /**
     * Status is looked up per data source only. A table is then judged by name and action code.
     */
    protected int processTblSecuredEvent() throws GeneralLawsonSecurityException
    {
        int retVal = 0;
        setStatusMsg("NO ERRORS ENCOUNTERED");
        setStatus(0);

        String dataSrc = getDataSrcForEvent().toUpperCase();
        boolean isSecured = true;
        try
        {
            String status = LawsonSecurity.getSecCheckStatus(dataSrc,null);
            if (status.equals("PROCESS_RULES"))
            {
                isSecured = _runtime.isTableSecured(getTbl(),getActionCode());
            }
            else
            {
                isSecured = !status.equals("ALL_ACCESS");
            }
        }
        catch (LocalizedException e)
        {
            _dMess = new String("Error: Cannot Check Security Status of Table. Original Exception: " 
                + e.getLocalizedMessage());
            throw e;
        }

        text = new Boolean(isSecured).toString();
        writeReply(getReqTypeStr(),text);
        return retVal;
    }

    /**
     * Table row values go to the runtime as an array from getTableData. That works only after
     * readEvent has filled tableValues for this request type.
     */
    protected int processTblDataSecuredEvent() throws GeneralLawsonSecurityException
    {
        int retVal = 0;
        setStatusMsg("NO ERRORS ENCOUNTERED");
        setStatus(0);

        String dataSrc = getDataSrcForEvent().toUpperCase();
        boolean isSecured = true;
        try
        {
            String status = LawsonSecurity.getSecCheckStatus(dataSrc,null);
            if (status.equals("PROCESS_RULES"))
            {
                isSecured = _runtime.isTableDataSecured(getTbl(),getActionCode(),getTableData());
            }
            else
            {
                isSecured = !status.equals("ALL_ACCESS");
            }
        }
        catch (LocalizedException e)
        {
            _dMess = new String("Error: Cannot Check Security Status of Table data. Original Exception: " 
                + e.getLocalizedMessage());
            throw e;
        }

        text = new Boolean(isSecured).toString();
        writeReply(getReqTypeStr(),text);
        return retVal;
    }

    /**
     * Unlike the other boolean checks, this one does no status lookup: the runtime rule check
     * decides every table-field request.
     */
    protected int processTblFldSecuredEvent() throws GeneralLawsonSecurityException
    {
        int retVal = 0;
        setStatusMsg("NO ERRORS ENCOUNTERED");
        setStatus(0);

        getDataSrcForEvent().toUpperCase();
        boolean isSecured = true;
        try
        {
            // Field name and values both come from setTableFldNameAndData during parsing.
            isSecured = _runtime.isTableFldSecured(getTbl(),getActionCode(),getTableFldName(),getTableData());
        }
        catch (LocalizedException e)
        {
            _dMess = new String("Error: Cannot Check Security Status of Table data. Original Exception: " 
                + e.getLocalizedMessage());
            throw e;
        }

        text = new Boolean(isSecured).toString();
        writeReply(getReqTypeStr(),text);
        return retVal;
    }

    /**
     * Reply is the standard header followed by "TEXT=<rule type>\0". The rule type comes straight
     * from LawsonSecurity for the secured id, data source and table; for example, a returned 2
     * produces "TEXT=2\0". The initial 1 is always overwritten before use.
     */
    protected int processTblDBAccessEvent() throws LocalizedException
    {
        int retVal = 0;
        int ruleType = 1;
        StringBuffer msg           = new StringBuffer();
        StringBuffer attrDtlBuf    = new StringBuffer();
        setStatusMsg("NO ERRORS ENCOUNTERED");
        setStatus(0);        
        appendStdReply(msg,getReqTypeStr());
        String dataSrc = getDataSrcForEvent().toUpperCase();

        ruleType =  LawsonSecurity.getDBAccessForTable(getSecuredId(),dataSrc,getTbl());
        attrDtlBuf.append("TEXT=" +ruleType +"\0");
        
        msg.append(attrDtlBuf.toString());
            
        // Encoded with the platform default charset and sent as raw bytes, not through the text
        // form of writeReply.
        byte[] tmpByteArr = msg.toString().getBytes();
        writeReply(tmpByteArr);
        
        return retVal;
    }    

    /**
     * Reports which of the requested token tabs are secured. DETAILS carries -1 for no access or
     * an undeterminable result, otherwise a count, followed by one OBJNAME entry per secured tab.
     */
    protected int processGetTknSecuredTabsEvent() throws LocalizedException
    {
        int retVal = 0;
        setStatusMsg("NO ERRORS ENCOUNTERED");
        setStatus(0);        
        StringBuffer msg           = new StringBuffer();
        appendStdReply(msg,getReqTypeStr());
        String dataSrc = getDataSrcForEvent().toUpperCase();
        boolean isSecured = true;
        String status = LawsonSecurity.getSecCheckStatus(dataSrc,null);
        // Outside rule processing the answer is uniform: "NO_ACCESS" reports -1 and any other
        // status reports 0 with no names.
        if (!status.equals("PROCESS_RULES"))
        {
            if (status.equals("NO_ACCESS"))
            {
                msg.append("DETAILS= " + -1 + "\0");
            }
            else
            {
                msg.append("DETAILS= " + 0 + "\0");
            }
        }
        else 
        {
           getActionCode();
           String tknName = getTkn();
           String[] inTabslist = getTokenTabs();    
           // Runtime receives the tabs parsed by setTokenTabs and returns the secured ones. A null
           // return is reported the same way as no access.
           String[] ouTtabslist = _runtime.getSecuredTokenTabs(tknName, inTabslist);
           StringBuffer attrDtlBuf = new StringBuffer();
           if (ouTtabslist == null)
           {
               msg.append("DETAILS= " + "-1" + "\0");
           }
           else
           {
               // Example: a result of {"T1","T2"} gives "DETAILS=2\0" followed by
               // "OBJNAME=T1\0OBJNAME=T2\0".
               for (int i = 0; i < ouTtabslist.length ; i++)
               {
                   attrDtlBuf.append("OBJNAME=" + ouTtabslist[i] + "\0");
               }
               msg.append("DETAILS=" + ouTtabslist.length + "\0");
               
               // An empty result sends only "DETAILS=0\0".
               if  (ouTtabslist.length > 0)
               {
                   msg.append(attrDtlBuf.toString());
               }
           }   
        }
        byte[] tmpByteArr = msg.toString().getBytes();
        writeReply(tmpByteArr);
        return retVal;
    }    


    /**
     * After the standard header, each request type expects its attributes in a fixed order.
     * Required attributes are read with the flag true; optional lists use false and stop at the
     * first null result. An unknown type reads nothing more, and process later rejects it.
     */
    @Override
    protected void readEvent(StringTokenizer strTokenizer) throws GeneralLawsonSecurityException
    {
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");
        String attrValue = "";
        String[] msgAttr = null;
        readStdHeader(strTokenizer);
        switch (getReqType())
        {

            case REQUEST_TYPE_DATASOURCESECURED:
                // Data-source requests carry only an action code; the data source itself comes
                // from the header.
                msgAttr =  getNextMsgAttribute(strTokenizer,"ACTIONCODE",true);
                setActionCode(msgAttr[1]);
                break;

            case REQUEST_TYPE_GET_TKN_SECTABS:
                // Token-tab parsing, including its action code and count-driven list, is handled
                // in setTokenTabs.
                setTokenTabs(strTokenizer);
                
                break;
            case REQUEST_TYPE_JOBQUEUESECURED:
            	msgAttr = getNextMsgAttribute(strTokenizer,"QUE",true);
            	setQue(msgAttr[1]);
            	msgAttr =  getNextMsgAttribute(strTokenizer,"ACTIONCODE",true);
            	setActionCode(msgAttr[1]);
            	break;
            case REQUEST_TYPE_SYSCODESECURED:
                msgAttr =  getNextMsgAttribute(strTokenizer,"CATEGORY",true);
                setCat(msgAttr[1]);       
                msgAttr =  getNextMsgAttribute(strTokenizer,"ACTIONCODE",true);
                setActionCode(msgAttr[1]);    
                break;

            case REQUEST_TYPE_EXESECURED:
                msgAttr =  getNextMsgAttribute(strTokenizer,"EXE",true);
                setExe(msgAttr[1]);       
                 msgAttr =  getNextMsgAttribute(strTokenizer,"ACTIONCODE",true);
                setActionCode(msgAttr[1]);   
                break;            
            case REQUEST_TYPE_PGMSECURED:
                msgAttr =  getNextMsgAttribute(strTokenizer,"PGM",true);
                setPgm(msgAttr[1]);
                msgAttr =  getNextMsgAttribute(strTokenizer,"ACTIONCODE",true);
                setActionCode(msgAttr[1]);
                break;

            case REQUEST_TYPE_TKNSECURED:
                msgAttr =  getNextMsgAttribute(strTokenizer,"TKN",true);
                setTkn(msgAttr[1]);
                msgAttr = getNextMsgAttribute(strTokenizer,"ACTIONCODE",true);
                setActionCode(msgAttr[1]);
                break;

            case REQUEST_TYPE_TBLSECURED:
                msgAttr = getNextMsgAttribute(strTokenizer,"TBL",true);
                setTbl(msgAttr[1]);
                msgAttr = getNextMsgAttribute(strTokenizer,"ACTIONCODE",true);
                setActionCode(msgAttr[1]);
                break;                
                
            case REQUEST_TYPE_PRTRSECURED:
                msgAttr =  getNextMsgAttribute(strTokenizer,"PRTR",true);
                setPrinter(msgAttr[1]);
                msgAttr = getNextMsgAttribute(strTokenizer,"ACTIONCODE",true);
                setActionCode(msgAttr[1]);
                break;
                
            // ELMGRP is stored directly, skipping the non-empty check the setters apply. Expected
            // order: ELMGRP, ACTIONCODE, CATEGORY, then any number of ATTRVALUE entries.
            case REQUEST_TYPE_ELMGRPSECURED:
                msgAttr = getNextMsgAttribute(strTokenizer,"ELMGRP",true);
                elmgrp = msgAttr[1];
                msgAttr = getNextMsgAttribute(strTokenizer,"ACTIONCODE",true);
                setActionCode(msgAttr[1]);
                msgAttr = getNextMsgAttribute(strTokenizer,"CATEGORY",true);
                setCat(msgAttr[1]);
                try
                {
                    elmValueList = new ArrayList();
                    // Loop ends when no further ATTRVALUE is found (null result) or after a null
                    // value has been added.
                    while (attrValue != null)
                    {
                        msgAttr = getNextMsgAttribute(strTokenizer, "ATTRVALUE", false);
                        if (msgAttr == null)
                        {
                            break;
                        }
                        attrValue = msgAttr[1];
                        if (LSLogger.isLoggable(myLogger,LSLogger.FINEST,null))
                        {
                            LSLogger.log(myLogger,LSLogger.FINEST,"com.lorrovia.lawsec.server.events.ServerRuntimeRequestEvent",
                                         getReqTypeStr(),msgAttr,null,"Adding " + attrValue);
                        }
                        elmValueList.add(attrValue);
                    }
                }
                catch (Exception e)
                {
                    if (LSLogger.isLoggable(myLogger,LSLogger.SEVERE,null))
                    {
                        LSLogger.log(myLogger,LSLogger.SEVERE,"com.lorrovia.lawsec.server.events.ServerRuntimeRequestEvent",
                                     getReqTypeStr(),msgAttr,null,"Caught error " + e.getLocalizedMessage());
                    }
                }
                break;
                
            case REQUEST_TYPE_ELEMENTSECURED:
                msgAttr = getNextMsgAttribute(strTokenizer,"ELEMENT",true);
                elmName = msgAttr[1];
                // The element's value is keyed by the element name itself, e.g. ELEMENT=COMPANY
                // followed by COMPANY=100.
                msgAttr = getNextMsgAttribute(strTokenizer,elmName,true);
                elmValue = msgAttr[1];
                msgAttr = getNextMsgAttribute(strTokenizer,"ACTIONCODE",true);
                setActionCode(msgAttr[1]);
                msgAttr = getNextMsgAttribute(strTokenizer,"CATEGORY",false);
                // the category is optional here
                if (msgAttr != null)
                {
                    cat = msgAttr[1];
                }
                break;   
            // Table DB-access requests read the same two attributes as a plain table check.
            case REQUEST_TYPE_GET_TBL_DB_ACCESS:
                msgAttr = getNextMsgAttribute(strTokenizer,"TBL",true);
                setTbl(msgAttr[1]);
                msgAttr = getNextMsgAttribute(strTokenizer,"ACTIONCODE",true);
                setActionCode(msgAttr[1]);
                break;
                
            // Same list loop as the element-group case, but the values go into tableValues for
            // getTableData.
            case REQUEST_TYPE_TBL_DATASECURED:
                msgAttr = getNextMsgAttribute(strTokenizer,"TBL",true);
                setTbl(msgAttr[1]);
                msgAttr = getNextMsgAttribute(strTokenizer,"ACTIONCODE",true);
                setActionCode(msgAttr[1]);
                try
                {
                    tableValues = new ArrayList();
                    while (attrValue != null)
                    {
                        msgAttr = getNextMsgAttribute(strTokenizer, "ATTRVALUE", false);
                        if (msgAttr == null)
                        {
                            break;
                        }
                        attrValue = msgAttr[1];
                        if (LSLogger.isLoggable(myLogger,LSLogger.FINEST,null))
                        {
                            LSLogger.log(myLogger,LSLogger.FINEST,"com.lorrovia.lawsec.server.events.ServerRuntimeRequestEvent",
                                         getReqTypeStr(),msgAttr,null,"Adding " + attrValue);
                        }
                        tableValues.add(attrValue);
                    }
                }
                catch (Exception e)
                {
                    if (LSLogger.isLoggable(myLogger,LSLogger.SEVERE,null))
                    {
                        LSLogger.log(myLogger,LSLogger.SEVERE,"com.lorrovia.lawsec.server.events.ServerRuntimeRequestEvent",
                                     getReqTypeStr(),msgAttr,null,"Caught error " + e.getLocalizedMessage());
                    }
                }
                break; 
                
            case REQUEST_TYPE_TBL_FLDSECURED:
                msgAttr = getNextMsgAttribute(strTokenizer,"TBL",true);
                setTbl(msgAttr[1]);
                msgAttr = getNextMsgAttribute(strTokenizer,"ACTIONCODE",true);
                setActionCode(msgAttr[1]);
                // After the action code, table-field requests carry a mix of ATTRNAME and
                // ATTRVALUE entries.
                setTableFldNameAndData(strTokenizer);
                break;   
                
            // Queued-job requests name the job, then the action code; the job name is trimmed by
            // setJob.
            case REQUEST_TYPE_QUEUEDJOBSECURED:
                msgAttr = getNextMsgAttribute(strTokenizer,"JOBNAME",true);
                setJob(msgAttr[1]);
                msgAttr =  getNextMsgAttribute(strTokenizer,"ACTIONCODE",true);
                setActionCode(msgAttr[1]);               
                break;

            default:
                break;
        }
    }

    /**
     * Resets tableValues, then appends each ATTRVALUE until none remains. It is the same loop as
     * the table-data case in readEvent, and errors are logged and swallowed in the same way.
     */
    private void setTableData(StringTokenizer strTokenizer) {
 
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");
        String attrValue = "";
        String[] msgAttr = null;
        try
        {
            tableValues = new ArrayList();
            while (attrValue != null)
            {
                msgAttr = getNextMsgAttribute(strTokenizer, "ATTRVALUE", false);
                if (msgAttr == null)
                {
                    break;
                }
                attrValue = msgAttr[1];
                if (LSLogger.isLoggable(myLogger,
                        LSLogger.FINEST, null))
                {
                    LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.server.events.ServerRuntimeRequestEvent",
                            getReqTypeStr(), msgAttr, null, "Adding "
                                    + attrValue);
                }
                tableValues.add(attrValue);
            }
        }
        catch (Exception e)
        {
            if (LSLogger.isLoggable(myLogger,
                    LSLogger.SEVERE, null))
            {
                LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.server.events.ServerRuntimeRequestEvent",
                        getReqTypeStr(), msgAttr, null, "Caught error "
                                + e.getLocalizedMessage());
            }
        }
    }
    
    /**
     * Asks for the next attribute as optional ATTRNAME, then branches on the key actually
     * returned. ATTRNAME overwrites fldName, ATTRVALUE is appended to tableValues, and a null
     * result ends the loop. Read errors are logged, not rethrown.
     */
    private void setTableFldNameAndData(StringTokenizer strTokenizer) {
        
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");
        String attrValue = "";
        String[] msgAttr = null;
        try
        {
            tableValues = new ArrayList();
            while (attrValue != null)
            {
                msgAttr = getNextMsgAttribute(strTokenizer, "ATTRNAME", false);                
                if (msgAttr == null)
                {
                    break;
                }
                else if (msgAttr[0].equalsIgnoreCase("ATTRNAME"))
                {
                    fldName = msgAttr[1];
                }
                else if (msgAttr[0].equalsIgnoreCase("ATTRVALUE"))
                {                    
                    attrValue = msgAttr[1];
                    if (LSLogger.isLoggable(myLogger,LSLogger.FINEST, null))
                    {
                        LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.server.events.ServerRuntimeRequestEvent",
                                getReqTypeStr(), msgAttr, null, "Adding "
                                        + attrValue);
                    }
                    tableValues.add(attrValue);
                }                   
            }            
        }
        catch (Exception e)
        {
            if (LSLogger.isLoggable(myLogger,LSLogger.SEVERE,null))
            {
                LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.server.events.ServerRuntimeRequestEvent",
                        getReqTypeStr(), msgAttr, null, "Caught error "
                                + e.getLocalizedMessage());
            }
        }
    }
    
    /**
     * @param lCat
     *            The system code category or object type to be set.
     * @throws LawsonEventException
     *             if cannot set category
     */
    public void setCat(String lCat) throws LawsonEventException
    {
        // Null or empty is rejected with NO_CAT; any other value is upper-cased, e.g. "gl" becomes
        // "GL".
        if (lCat != null && !lCat.equals(""))
        {
            cat = new String(lCat.toUpperCase());
        }
        else
        {
            throw new LawsonEventException(LawsonEventException.NO_CAT, new String[] {"(lCat="
                    + (lCat == null ? "null" : lCat) + ")"});
        }
    }
    /**
     * @return Returns the cat.
     */
    public String getCat()
    {
        return cat;
    }
    /**
     * @param lPgm
     *            the pgm to set.
     * @throws LawsonEventException
     *             if cannot set pgm
     */
    public void setPgm(String lPgm) throws LawsonEventException
    {
        // Null or empty is rejected with NO_PGM; otherwise the value is upper-cased.
        if (lPgm != null && !lPgm.equals(""))
        {          
            pgm = new String(lPgm.toUpperCase());   
        }
        else
        {
            throw new LawsonEventException(LawsonEventException.NO_PGM,
                           new String[] { "(lPgm=" + (lPgm == null ? "null" : lPgm) + ")" });
        }
    }
    /**
     * @param lTkn
     *            the token to set.
     * @throws LawsonEventException
     *             if cannot set token
     */
    public void setTkn(String lTkn) throws LawsonEventException
    {
        // Empty and null tokens are rejected with NO_OBJ; stored values are upper-cased.
        if (lTkn != null && !lTkn.equals(""))
        {
            tkn = new String(lTkn.toUpperCase());
        }
        else
        {
            throw new LawsonEventException(LawsonEventException.NO_OBJ,
                           new String[] { "(lTkn=" + (lTkn == null ? "null" : lTkn) + ")" });
        }
    }
    /**
     * @param lTbl
     *            the table to set.
     * @throws LawsonEventException
     *             if cannot set table
     */
    public void setTbl(String lTbl) throws LawsonEventException
    {
        // Table names follow the same rule: non-empty, upper-cased, NO_OBJ otherwise.
        if (lTbl != null && !lTbl.equals(""))
        {
            tbl = new String(lTbl.toUpperCase());
        }
        else
        {
            throw new LawsonEventException(LawsonEventException.NO_OBJ,
                           new String[] { "(lTbl=" + (lTbl == null ? "null" : lTbl) + ")" });
        }
    }
    /**
     * @param lPrinter
     *            The printer name to set.
     * @throws LawsonEventException
     *             if cannot set printer name
     */
    public void setPrinter(String lPrinter) throws LawsonEventException
    {
        // Only the non-empty check applies; the printer name keeps its original case and spacing.
        if (lPrinter != null && !lPrinter.equals(""))
        {
            printer = new String(lPrinter);
        }
        else
        {    
            throw new LawsonEventException(LawsonEventException.NO_OBJ,
                           new String[] { "(lPrinter=" + (lPrinter == null ? "null" : lPrinter) + ")" });
        }
    }
    /**
     * @return Returns the pgm.
     */
    public String getPgm()
    {
        return pgm;
    }
    /**
     * @return Returns the token.
     */
    public String getTkn()
    {
        return tkn;
    }
    /**
     * @return Returns the table.
     */
    public String getTbl()
    {
        return tbl;
    }
    /**
     * @return Returns the printer.
     */
    public String getPrinter()
    {
        return printer;
    }
    /**
     * @return Returns the exeType.
     */
    public String getExe()
    {
        return exeType;
    }
    /**
     * @param lExeType
     *            the exeType to set.
     * @throws LawsonEventException
     *             if cannot set exe type
     */
    public void setExe(String lExeType) throws LawsonEventException
    {
        // Executable values are trimmed but not upper-cased. The empty check runs on the untrimmed
        // value.
        if (lExeType != null && !lExeType.equals(""))
        {
            exeType = new String(lExeType.trim());
        }
        else
        {
            throw new LawsonEventException(LawsonEventException.NO_OBJ,
                           new String[] { "(lExeType=" + (lExeType == null ? "null" : lExeType) + ")" });
        }
    }


    /**
     * @return Returns the jobQueue.
     */
    public String getQue()
    {
        return jobQueue;
    }    
    /**
     * @param lJobQueue
     *            the jobQueue to set.
     * @throws LawsonEventException
     *             if cannot set job queue
     */
    public void setQue(String lJobQueue) throws LawsonEventException
    {
        // Queue names are trimmed but keep their case.
        if (lJobQueue != null && !lJobQueue.equals(""))
        {
            jobQueue = new String(lJobQueue.trim());
        }
        else
        {
            throw new LawsonEventException(LawsonEventException.NO_OBJ,
                           new String[] { "(lJobQueue=" + (lJobQueue == null ? "null" : lJobQueue) + ")" });
        }
    }
    public String getJob()
    {
        return jobName;
    }    
    /**
     * Job names follow the queue rule: rejected when null or empty, otherwise trimmed.
     */
    public void setJob(String lJobName) throws LawsonEventException
    {
        if (lJobName != null && !lJobName.equals(""))
        {
            jobName = new String(lJobName.trim());
        }
        else
        {
            throw new LawsonEventException(LawsonEventException.NO_OBJ,
                                           new String[] { "(lJobName=" + (lJobName == null ? "null" : lJobName) + ")" });
        }
    }
    
    /**
     * @return Returns the actionCode.
     */
    public String getActionCode()
    {
        return _ActionCode;
    }
    /**
     * @param actionCode
     *            the actionCode to set.
     * @throws LawsonEventException
     *             if cannot set action code
     */
    public void setActionCode(String actionCode) throws LawsonEventException
    {
        // Any non-empty action code is kept verbatim; null or empty raises NO_OBJ.
        if (actionCode != null && !actionCode.equals(""))
        {
            _ActionCode = actionCode;
        }
        else
        {
            throw new LawsonEventException(LawsonEventException.NO_OBJ,
                           new String[] { "(actionCode=" + (actionCode == null ? "null" : actionCode) + ")" });
        }
    }

    public String[] getTokenTabs()
    {
        return _tabsList;
    }
 
    /**
     * Expects ACTIONCODE, TOKEN, DETAILS=n, then n OBJNAME/OBJTYPE pairs; each OBJTYPE is read
     * only to move past it. Example: DETAILS=2 consumes four more attributes and yields two tab
     * names.
     */
    public void setTokenTabs(StringTokenizer strTokenizer) throws LocalizedException
    {
        // get action Code;
        String[] msgAttr =  getNextMsgAttribute(strTokenizer,"ACTIONCODE",true);
        setActionCode(msgAttr[1]);                   
        
        msgAttr =  getNextMsgAttribute(strTokenizer,"TOKEN",true);
        setTkn(msgAttr[1]);
        
        msgAttr = getNextMsgAttribute(
            strTokenizer,"DETAILS",true);
        int numAttrs = 0;
        try
        {
            // A non-numeric count is reported as BAD_NUMBER, with the raw text and the attribute
            // name as parameters.
            numAttrs = Integer.parseInt(msgAttr[1]);
        }
        catch (NumberFormatException e)
        {
            throw new LawsonEventException("util","BAD_NUMBER",
                                           new String[]{ msgAttr[1],"DETAILS"});
        }       
        // Zero is accepted and yields an empty tab array; negative counts are rejected like
        // non-numbers.
        if (numAttrs < 0)
        {
            throw new LawsonEventException("util","BAD_NUMBER",
                                           new String[]{ msgAttr[1],"DETAILS"});
        }
        ArrayList<String> tabs = new ArrayList<String>();
        for (int i=0; i<numAttrs; i++)
        {
            msgAttr = getNextMsgAttribute(strTokenizer,"OBJNAME",true);
            tabs.add(new String(msgAttr[1]));
            msgAttr = getNextMsgAttribute(strTokenizer,"OBJTYPE",true);
        }
        _tabsList = tabs.toArray(new String[tabs.size()]);
    }
    
    /**
     * Builds a fresh array on every call and also stores it in tableData. It assumes tableValues
     * was set by table-data or table-field parsing, since there is no null check.
     */
    public String[] getTableData()
    {
        tableData =  new String[tableValues.size()];
        for (int i = 0; i < tableValues.size();i++) 
            tableData[i] = (String)tableValues.get(i);
        return tableData;
    }    
    
    /**
     * Null unless a table-field request supplied an ATTRNAME.
     */
    public String getTableFldName() {
       return fldName;
    }
}
