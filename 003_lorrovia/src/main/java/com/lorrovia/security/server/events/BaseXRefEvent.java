/*
 * Converts cross-reference request types between the integer codes 1 to 24 and their string names,
 * and reports which types ignore the id property. setReqType parses a name case-insensitively into
 * the inherited _reqType field. getReqTypeAsStr turns a code back into its canonical name, so for
 * each defined code n, setReqType(getReqTypeAsStr(n)) leaves _reqType equal to n. Both methods and
 * getMsgName emit a level-7 trace message through the shared MessageProducer, but only when that
 * level is accepted. The output hooks at the end do nothing or return a fixed value here and are
 * non-final, so subclasses can override them.
 */
package com.lorrovia.security.server.events;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.common.util.logging.MessageProducer;
import com.lorrovia.common.util.logging.MessageProducerFactory;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.io.IOException;

/*******************************************
Base class for all client requests to maintain the LID -> OS Identity 
cross-reference table. 
********************************************/
public abstract class BaseXRefEvent extends BaseEvent {

    /**
     * Fixed public string constant; no method of this class reads it.
     */
    public static final String WhatStr =
        "@(#)$Header$";

    /**
     * Codes run from 1 to 24 with no gaps, and each has a matching name constant below. A new code
     * needs a branch in both setReqType and getReqTypeAsStr to convert both ways, and a case in
     * ignoreIdForReqType if its id should be ignored.
     */
    public static final int REQUEST_TYPE_GETIDENT                = 1;
    public static final int REQUEST_TYPE_GETPRIVIDENT            = 2;
    public static final int REQUEST_TYPE_SVCLIST                 = 3;
    public static final int REQUEST_TYPE_SVCATTRS                = 4;
    public static final int REQUEST_TYPE_APPLYXREF               = 5;
    public static final int REQUEST_TYPE_DELXREF                 = 6;
    public static final int REQUEST_TYPE_FINDIDENT               = 7;
    public static final int REQUEST_TYPE_GETTSDATA               = 8;
    public static final int REQUEST_TYPE_GETIDENT4ID             = 9;
    public static final int REQUEST_TYPE_GETSVCDTL               = 10;
    public static final int REQUEST_TYPE_DELAllXREF              = 11;
    public static final int REQUEST_TYPE_UIFINDIDENT             = 12;
    public static final int REQUEST_TYPE_DELIDENT                = 13;
    public static final int REQUEST_TYPE_KEYLIST                 = 14;
    public static final int REQUEST_TYPE_DELPRIVXREF             = 15;
    public static final int REQUEST_TYPE_UIGETIDENT              = 16;
    public static final int REQUEST_TYPE_UIGETPRIVIDENT          = 17;
    public static final int REQUEST_TYPE_UIGETOSIDENTINFO        = 18;
    public static final int REQUEST_TYPE_GETAUTHENDAT            = 19;
    public static final int REQUEST_TYPE_UIFINDBYFILTER          = 20;
    public static final int REQUEST_TYPE_APPLYPRIVXREF           = 21;
    public static final int REQUEST_TYPE_GETMACHINESERVICENAME   = 22;
    public static final int REQUEST_TYPE_FINDALLIDENTSFORSERVICE = 23;
    public static final int REQUEST_TYPE_BATCHGETIDENT           = 24;
    
    /**
     * setReqType compares these names with equalsIgnoreCase, so "getident" and "GETIDENT" both
     * parse to 1, while getReqTypeAsStr always returns the spelling given here. No two names are
     * equal when case is ignored, so each input matches at most one name.
     */
    public static final String REQUEST_TYPESTR_GETIDENT                = "GetIdent";
    public static final String REQUEST_TYPESTR_GETPRIVIDENT            = "GetPrivIdent";
    public static final String REQUEST_TYPESTR_SVCLIST                 = "SvcList";
    public static final String REQUEST_TYPESTR_SVCATTRS                = "SvcAttrs";
    public static final String REQUEST_TYPESTR_APPLYXREF               = "ApplyXRef";
    public static final String REQUEST_TYPESTR_DELXREF                 = "DelXRef";
    public static final String REQUEST_TYPESTR_FINDIDENT               = "FindIdent";
    public static final String REQUEST_TYPESTR_GETTSDATA               = "GetTSData";
    public static final String REQUEST_TYPESTR_GETAUTHENDAT            = "GetAuthenDat";
    public static final String REQUEST_TYPESTR_GETIDENT4ID             = "GetIdent4Id";
    public static final String REQUEST_TYPESTR_GETSVCDTL               = "GetSvcDtl";
    public static final String REQUEST_TYPESTR_DELAllXREF              = "DelAllXref";
    public static final String REQUEST_TYPESTR_UIFINDIDENT             = "UIFindIdent";
    public static final String REQUEST_TYPESTR_DELIDENT                = "DelIdent";
    public static final String REQUEST_TYPESTR_KEYLIST                 = "KeyList";
    public static final String REQUEST_TYPESTR_DELPRIVXREF             = "DelPrivXRef";
    public static final String REQUEST_TYPESTR_UIGETIDENT              = "UIGetIdent";
    public static final String REQUEST_TYPESTR_UIGETPRIVIDENT          = "UIGetPrivIdent";
    public static final String REQUEST_TYPESTR_UIGETOSIDENTINFO        = "UIGetOSIdentInfo";
    public static final String REQUEST_TYPESTR_UIFINDBYFILTER          = "UIFindByFilter";
    public static final String REQUEST_TYPESTR_APPLYPRIVXREF           = "ApplyPrivXRef";
    public static final String REQUEST_TYPESTR_GETMACHINESERVICENAME   = "GetMachineServiceName";
    public static final String REQUEST_TYPESTR_FINDALLIDENTSFORSERVICE = "FindAllIdentsForService";
    public static final String REQUEST_TYPESTR_BATCHGETIDENT           = "BatchGetIdent";

    // XRef Properties
    public static final String XREF_RDID          = "RDID";
    /**
     * Property key names shared with subclasses; no method in this class reads them.
     */
    public static final String XREF_SVCNAME       = "ServiceName";
    public static final String XREF_KEY           = "KEY";
    public static final String XREF_FORCE         = "FORCE";
    public static final String XREF_FILTER        = "FILTER";
    public static final String XREF_MASK          = "MASK";
    public static final String CREDTATTRS         = "CREDTATTRS";

    //---------------------------------------------------------------------
    // Request types for which the id property is ignored.
    final boolean ignoreIdForReqType(int lReqType){
        // Exactly ten codes return true. Their UI counterparts return false: GETIDENT (1) gives
        // true but UIGETIDENT (16) gives false. Any code outside the listed ones, including 0 or
        // 25, falls to the default and gives false.
        switch(lReqType) {
            case REQUEST_TYPE_FINDALLIDENTSFORSERVICE:
            case REQUEST_TYPE_FINDIDENT:
            case REQUEST_TYPE_GETAUTHENDAT:
            case REQUEST_TYPE_GETIDENT:
            case REQUEST_TYPE_GETIDENT4ID:
            case REQUEST_TYPE_GETMACHINESERVICENAME:
            case REQUEST_TYPE_GETPRIVIDENT:
            case REQUEST_TYPE_GETSVCDTL:
            case REQUEST_TYPE_GETTSDATA:
            case REQUEST_TYPE_BATCHGETIDENT:
                return true;
            default:
                return false; 
         }
    }

    //---------------------------------------------------------------------
    
    public final void setReqType(String val) throws GeneralLawsonSecurityException {
        // The try/finally runs the exit trace on every path, including both throws, so the trace
        // shows the attempted value even when parsing fails. _reqType is assigned only on a match;
        // when an exception is thrown it keeps its previous value.
        try {
            // Null is rejected before any val.equalsIgnoreCase call, which would otherwise throw
            // NullPointerException, and the message detail reads "(val=null)".
            if (val == null) {
                throw new GeneralLawsonSecurityException(new Message(this,"BAD_REQUEST_TYPE","(val=null)"));
            }   
            else if (val.equalsIgnoreCase(REQUEST_TYPESTR_GETIDENT)) {
                _reqType = REQUEST_TYPE_GETIDENT;
            }
            else if (val.equalsIgnoreCase(REQUEST_TYPESTR_GETPRIVIDENT)) {
                _reqType = REQUEST_TYPE_GETPRIVIDENT;
            }
            else if (val.equalsIgnoreCase(REQUEST_TYPESTR_GETIDENT4ID)) {
                _reqType = REQUEST_TYPE_GETIDENT4ID;
            }
            else if (val.equalsIgnoreCase(REQUEST_TYPESTR_FINDIDENT)) {
                _reqType = REQUEST_TYPE_FINDIDENT;
            }
            else if (val.equalsIgnoreCase(REQUEST_TYPESTR_UIFINDIDENT)) {
                _reqType = REQUEST_TYPE_UIFINDIDENT;
            }
            else if (val.equalsIgnoreCase(REQUEST_TYPESTR_DELIDENT)) {
                _reqType = REQUEST_TYPE_DELIDENT;
            }
            else if (val.equalsIgnoreCase(REQUEST_TYPESTR_KEYLIST)) {
                _reqType = REQUEST_TYPE_KEYLIST;
            }
            else if (val.equalsIgnoreCase(REQUEST_TYPESTR_DELPRIVXREF)) {
                _reqType = REQUEST_TYPE_DELPRIVXREF;
            }
            else if (val.equalsIgnoreCase(REQUEST_TYPESTR_UIGETIDENT)) {
                // Branch order does not change the result: "uigetident" matches only this branch
                // and sets 16, even though the GetIdent test runs earlier.
                _reqType = REQUEST_TYPE_UIGETIDENT;
            }
            else if (val.equalsIgnoreCase(REQUEST_TYPESTR_UIGETPRIVIDENT)) {
                _reqType = REQUEST_TYPE_UIGETPRIVIDENT;
            }
            else if (val.equalsIgnoreCase(REQUEST_TYPESTR_UIGETOSIDENTINFO)) {
                _reqType = REQUEST_TYPE_UIGETOSIDENTINFO;
            }
            else if (val.equalsIgnoreCase(REQUEST_TYPESTR_UIFINDBYFILTER)) {
                _reqType = REQUEST_TYPE_UIFINDBYFILTER;
            }
            else if (val.equalsIgnoreCase(REQUEST_TYPESTR_APPLYPRIVXREF)) {
                _reqType = REQUEST_TYPE_APPLYPRIVXREF;
            }
            else if (val.equalsIgnoreCase(REQUEST_TYPESTR_SVCLIST)) {
                _reqType = REQUEST_TYPE_SVCLIST;
            }
            else if (val.equalsIgnoreCase(REQUEST_TYPESTR_SVCATTRS)) {
                _reqType = REQUEST_TYPE_SVCATTRS;
            }
            else if (val.equalsIgnoreCase(REQUEST_TYPESTR_APPLYXREF)) {
                _reqType = REQUEST_TYPE_APPLYXREF;
            }
            else if (val.equalsIgnoreCase(REQUEST_TYPESTR_DELXREF)) {
                _reqType = REQUEST_TYPE_DELXREF;
            }
            else if (val.equalsIgnoreCase(REQUEST_TYPESTR_GETTSDATA)) {
                _reqType = REQUEST_TYPE_GETTSDATA;
            }
            else if (val.equalsIgnoreCase(REQUEST_TYPESTR_GETAUTHENDAT)) {
                _reqType = REQUEST_TYPE_GETAUTHENDAT;
            }
            else if (val.equalsIgnoreCase(REQUEST_TYPESTR_GETSVCDTL)) {
                _reqType = REQUEST_TYPE_GETSVCDTL;
            }
            else if (val.equalsIgnoreCase(REQUEST_TYPESTR_DELAllXREF)) {
                _reqType = REQUEST_TYPE_DELAllXREF;
            }
            else if (val.equalsIgnoreCase(REQUEST_TYPESTR_GETMACHINESERVICENAME)) {
                _reqType = REQUEST_TYPE_GETMACHINESERVICENAME;
            }
            else if (val.equalsIgnoreCase(REQUEST_TYPESTR_FINDALLIDENTSFORSERVICE)) {
                _reqType = REQUEST_TYPE_FINDALLIDENTSFORSERVICE;
            }
            else if (val.equalsIgnoreCase(REQUEST_TYPESTR_BATCHGETIDENT)) {
                _reqType = REQUEST_TYPE_BATCHGETIDENT;
            }
            else {
                // Any other text ends here, including the "unknown request type" text that
                // getReqTypeAsStr returns for bad codes. The rejected value is quoted in the
                // message detail.
                throw new GeneralLawsonSecurityException(new Message(this,"BAD_REQUEST_TYPE","(val=\"" + val + "\")"));
            }
        } finally {
            // The producer is fetched on every call. accepts(7) guards building the Message, so
            // the string concatenation is skipped when level-7 tracing is off.
            MessageProducer mp = MessageProducerFactory.getInstance().getMessageProducer();
            if (mp.accepts(7)) {
                // This repeats the null test so that tracing a null argument prints null instead
                // of throwing inside the finally block.
                Message msg = new Message(CommonMessages.class,"security.common.GET_SET_METHOD_EXITED",new Object[]{"setReqType()","(" + (val == null ? "null" : "\"" + val + "\"") + ")"});
                mp.trace(7, msg);
            }
        }
    }
    
    /**
     * The reverse of setReqType: it returns the canonical name for the code passed in and does not
     * read _reqType. For example, 8 gives "GetTSData". Codes outside 1 to 24 return the literal
     * "unknown request type" rather than null or an exception, and setReqType does not accept that
     * literal back.
     */
    public final String getReqTypeAsStr(int reqType) {
        String retVal = null;
        switch(reqType)
        {
            case REQUEST_TYPE_GETIDENT:
                retVal = REQUEST_TYPESTR_GETIDENT;
                break;
            case REQUEST_TYPE_GETPRIVIDENT:
                retVal = REQUEST_TYPESTR_GETPRIVIDENT;
                break;
            case REQUEST_TYPE_DELPRIVXREF:
                retVal = REQUEST_TYPESTR_DELPRIVXREF;
                break;
            case REQUEST_TYPE_KEYLIST:
                retVal = REQUEST_TYPESTR_KEYLIST;
                break;
            case REQUEST_TYPE_APPLYPRIVXREF:
                retVal = REQUEST_TYPESTR_APPLYPRIVXREF;
                break;
            case REQUEST_TYPE_DELIDENT:
                retVal = REQUEST_TYPESTR_DELIDENT;
                break;
            case REQUEST_TYPE_UIFINDBYFILTER:
                retVal = REQUEST_TYPESTR_UIFINDBYFILTER;
                break;
            case REQUEST_TYPE_UIGETOSIDENTINFO:
                retVal = REQUEST_TYPESTR_UIGETOSIDENTINFO;
                break;
            case REQUEST_TYPE_UIGETIDENT:
                retVal = REQUEST_TYPESTR_UIGETIDENT;
                break;
            case REQUEST_TYPE_UIGETPRIVIDENT:
                retVal = REQUEST_TYPESTR_UIGETPRIVIDENT;
                break;
            case REQUEST_TYPE_UIFINDIDENT:
                retVal = REQUEST_TYPESTR_UIFINDIDENT;
                break;
            case REQUEST_TYPE_FINDIDENT:
                retVal = REQUEST_TYPESTR_FINDIDENT;
                break;
            case REQUEST_TYPE_GETIDENT4ID:
                retVal = REQUEST_TYPESTR_GETIDENT4ID;
                break;
            case REQUEST_TYPE_SVCLIST:
                retVal = REQUEST_TYPESTR_SVCLIST;
                break;
            case REQUEST_TYPE_SVCATTRS:
                retVal = REQUEST_TYPESTR_SVCATTRS;
                break;
            case REQUEST_TYPE_APPLYXREF:
                retVal = REQUEST_TYPESTR_APPLYXREF;
                break;
            case REQUEST_TYPE_DELXREF:
                retVal = REQUEST_TYPESTR_DELXREF;
                break;
            case REQUEST_TYPE_GETTSDATA:
                retVal = REQUEST_TYPESTR_GETTSDATA;
                break;
            case REQUEST_TYPE_GETAUTHENDAT:
                retVal = REQUEST_TYPESTR_GETAUTHENDAT;
                break;
            case REQUEST_TYPE_GETSVCDTL:
                retVal = REQUEST_TYPESTR_GETSVCDTL;
                break;
            case REQUEST_TYPE_DELAllXREF:
                retVal = REQUEST_TYPESTR_DELAllXREF;
                break;
            case REQUEST_TYPE_GETMACHINESERVICENAME:
                retVal = REQUEST_TYPESTR_GETMACHINESERVICENAME;
                break;
            case REQUEST_TYPE_FINDALLIDENTSFORSERVICE:
                retVal = REQUEST_TYPESTR_FINDALLIDENTSFORSERVICE;
                break;
            case REQUEST_TYPE_BATCHGETIDENT:
                retVal = REQUEST_TYPESTR_BATCHGETIDENT;
                break;
            default:
                retVal = "unknown request type";
                break;
        }
        // The trace runs after the switch and records the numeric input, not the resolved name, so
        // it never affects the returned value.
        MessageProducer mp = MessageProducerFactory.getInstance().getMessageProducer();
        if(mp.accepts(7)){
            Message msg = new Message(CommonMessages.class,"security.common.GET_SET_METHOD_EXITED",new Object[]{"getReqTypeAsStr()","(" + reqType + ")"});
            mp.trace(7, msg);
        }
        return retVal;
    }
    
    //-----------------------------------------------------------------------------------------
    public String getMsgName() { 
        // Returns the fixed label "BaseXRefEvent" and traces that same literal. The method is not
        // final, so subclasses can return their own name.
        MessageProducer mp = MessageProducerFactory.getInstance().getMessageProducer();
        if(mp.accepts(7)){
            Message msg = new Message(CommonMessages.class,"security.common.GET_SET_METHOD_EXITED",new Object[]{"getMsgName()","BaseXRefEvent"});
            mp.trace(7, msg);
        }
        return "BaseXRefEvent"; 
    }
    
    /**
     * Ignores its argument and always returns a single-space string, never null.
     */
    public String exceptionLogOutPutForMsg(String msg){
        String tmp = " ";
        return tmp;
    }
    
    /**
     * Both console hooks ignore the bytes and return without throwing, despite declaring
     * IOException.
     */
    public void consoleOutPutForMsgWrite(byte[] msg) throws IOException { }
    public void consoleOutPutForMsgRead(byte[] msg) throws IOException { }   

}
