/*
 * Parses resource-directory requests from a client and answers each one with a reply made of
 * NAME=value fields, each ended by a NUL character. Reading and answering are separate steps.
 * readEvent and its read helpers pull the request's attributes from a tokenizer into instance
 * fields. process then picks one processor by request type, and that processor consumes those
 * fields, so the matching read must run first. Each processor calls either the RM user APIs or a
 * borrowed RM context, which it must give back, and then writes a reply. Failures set status 1 and
 * a message, write an error reply and return 3.
 */
package com.lorrovia.lawsec.server.events;

import com.lorrovia.lawrm.api.IRMPageIterator;
import com.lorrovia.lawrm.api.IRMResource;
import com.lorrovia.lawrm.api.IRMResourceManager;
import com.lorrovia.lawrm.api.IRMRole;
import com.lorrovia.lawrm.api.IRMRoleManager;
import com.lorrovia.lawrm.api.IRMSearchResult;
import com.lorrovia.lawrm.api.IRMStructure;
import com.lorrovia.lawrm.api.IRMStructureManager;
import com.lorrovia.lawrm.exception.RMDirectoryException;
import com.lorrovia.lawrm.rmMetaMgr.IRMContext;
import com.lorrovia.lawrm.rmMetaMgr.IRMObjectDef;
import com.lorrovia.lawrm.rmMetaMgr.RMContext;
import com.lorrovia.lawsec.util.LSLogger;
import com.lorrovia.lawsec.util.LawsonLSFSpecificFactory;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.Util;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.server.events.ServerEvent;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.logging.Logger;

/**
 * Server-side handler for Resource Directory calls from the client.
 *
 */
public class ServerResourceEvent
    extends BaseResourceEvent
    implements ServerEvent
{

    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/server/events/ServerResourceEvent.java,v 1.7.6.5 2004/04/05 18:21:56 devuser Exp $";
    public static final String version = "$Header$";

    public static final int RESULT_SIZE = 10;

    /**
     * dataAreaAttr, machineAttr, userAttr and idAttr hold the raw array from getNextMsgAttribute,
     * and every processor reads element 1 as the value. These fields persist on the instance, so a
     * processor sees whatever the last read of that attribute stored.
     */
    private String[] dataAreaAttr = null;
    private String[] machineAttr = null;
    private String[] userAttr = null;
    private String[] idAttr = null;
    /**
     * attrNames, keyFields and keyValues are comma-split lists taken from the request. attrValues
     * receives the directory's answer for user attributes and is matched to attrNames by index.
     */
    private String[] attrNames = null;
    private String[] attrValues = null;
    private String[] keyValues = null;
    private String[] keyFields = null;
    /**
     * Set by readResource from the second ID attribute of a roles request. Element 1 names the
     * resource whose roles are listed.
     */
    private String[] resourceId = null;
    private String keyValuesString = null;
    /**
     * Single values copied out of their attributes: firstId and secondId for the supervisor check,
     * superId, subordId and structId for the two structure checks, and groupId for group
     * membership.
     */
    private String firstId = null;
    private String secondId = null;
    private String superId = null;
    private String subordId = null;
    private String structId = null;
    private String groupId = null;
    /**
     * Detail text for the current failure, set by the readers, by readEvent and by the processors.
     * process uses a non-empty value in place of the exception's own message.
     */
    private String _dMess = null;

    /**
     * Hands the raw bytes to initBaseEvent and returns 2 when that succeeds. Any exception is
     * logged at SEVERE and answered at once with status 1 and a message that points to the log.
     * The method then returns 3, so the caller can tell that no request was parsed.
     */
    public int init(byte[] eventMsgBytes)
        throws GeneralLawsonSecurityException
    {

        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");
        int retVal = 2;
        try
        {
            initBaseEvent(eventMsgBytes);
        }
        catch(Exception e) {
            if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
            {
                String[] eventParms = { _exceptionEventParms };
                LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.server.events.ServerResourceEvent", getReqTypeStr(), eventParms, null, e);
            }

            // The reply text adds the full exception details after the fixed sentence.
            setStatusMsg("LawsonSecurity exception has occurred - please check the log file SecurityException.log for details" + '\n' + Util.getExceptionDetails(e));
            setStatus(1);
            retVal = 3;
            writeReply();

        }

        return retVal;
    }


    /**
     * Routes the request type to its processor and returns that processor's code. The code is 0 on
     * success, or 3 when the processor has already written an error reply. Processors depend on
     * fields filled by readEvent for the same request type.
     */
    public int process(SecurityContext ctx)
        throws GeneralLawsonSecurityException {
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");
        int RetVal = 0;

        try
        {
            trace("Got Request Type " + getReqTypeStr());

            switch(getReqType())
            {
                case REQUEST_TYPE_GETUSERENV:
                    RetVal = processGetUserEnvEvent();
                    break;

                case REQUEST_TYPE_GETUSERATTRS:
                    RetVal = processGetUserAttrsEvent();
                    break;

                case REQUEST_TYPE_GETRESOURCEATTRS:
                    RetVal = processGetResourceAttrsEvent();
                    break;

                case REQUEST_TYPE_FINDNLT:
                    RetVal = processFindNltRecord();
                    break;

                case REQUEST_TYPE_FINDNXT:
                    RetVal = processFindNxtRecord();
                    break;

                case REQUEST_TYPE_FINDPRV:
                    RetVal = processFindPrvRecord();
                    break;

                case REQUEST_TYPE_GETROLESFORRESOURCE:
                    RetVal = processGetRolesForResource();
                    break;

                case REQUEST_TYPE_ISSUPERVISOROFRESOURCE:
                    RetVal = processIsSupervisorOfResource();
                    break;

                case REQUEST_TYPE_ISSUPEROFRESINSTRUCT:
                    RetVal = processIsSuperOfResInStruct();
                    break;

                case REQUEST_TYPE_ISRESOURCEABOVEINSTRUCT:
                    RetVal = processIsResourceAboveInStruct();
                    break;

                case REQUEST_TYPE_ISMEMBEROFGROUP:
                    RetVal = processIsMemberOfGroup();
                    break;

                case REQUEST_TYPE_CHECKLS:
                    RetVal = processCheckLS();
                    break;

                case REQUEST_TYPE_GETGROUPSFORRESOURCE:
                    RetVal = processGetGroupsForResource();
                    break;

                // Unknown request types end here. The exception carries the numeric type and is
                // turned into an error reply by the catch below.
                default:
                    throw new LawsonEventException(LawsonEventException.BAD_REQUEST_TYPE,
                            new String[]{
                                "" + getReqType()
                            }
                    );
            }
        }
        catch(Exception e) {
            if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
            {
                String[] eventParms = { _exceptionEventParms };
                LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.server.events.ServerResourceEvent", getReqTypeStr(), eventParms, null, e);
            }
            // Keeps a message already recorded by a reader or processor. Otherwise it falls back
            // to the exception message, or to toString when that message is null, so the detail
            // line is never the word null.
            if (_dMess == null || _dMess.length() == 0)
            {
                _dMess = (e.getMessage() != null) ? e.getMessage() : e.toString();
            }
            setStatusMsg("Lawson Security Error: Please check log files for details" + '\n' + _dMess);
            setStatus(1);
            // This is the only reply for a failure caught here. A processor that throws instead of
            // returning 3, such as the roles listing when it rethrows a RuntimeException, relies
            // on it.
            writeReply();
            RetVal = 3;

        }

        return RetVal;
    }

    /**
     * Reads the standard header, then the attributes for the request type in a fixed order that
     * must match the client's message layout. Request types not listed here read only the header,
     * and process later rejects them.
     */
    protected void readEvent(StringTokenizer strTokenizer)
        throws GeneralLawsonSecurityException {
            // The header is read outside the try, so its failures skip the read-error message
            // below and propagate unchanged.
            readStdHeader(strTokenizer);
            try
            {
                switch(getReqType())
                {
                    // User environment and user attribute requests share one layout: machine, data
                    // area, user, then the list of attribute names.
                    case REQUEST_TYPE_GETUSERENV:

                        readMachine(strTokenizer);
                        readDataArea(strTokenizer);
                        readUser(strTokenizer);
                        readAttrNames(strTokenizer);
                        break;

                    case REQUEST_TYPE_GETUSERATTRS:

                        readMachine(strTokenizer);
                        readDataArea(strTokenizer);
                        readUser(strTokenizer);
                        readAttrNames(strTokenizer);
                        break;

                    // Resource attributes use the same layout, with an ID in place of the user.
                    case REQUEST_TYPE_GETRESOURCEATTRS:

                        readMachine(strTokenizer);
                        readDataArea(strTokenizer);
                        readId(strTokenizer);
                        readAttrNames(strTokenizer);
                        break;

                    // The three find requests share one reader: machine, data area and ID,
                    // followed by key fields, key values and attribute names.
                    case REQUEST_TYPE_FINDNLT:
                    case REQUEST_TYPE_FINDNXT:
                    case REQUEST_TYPE_FINDPRV:

                        readMachine(strTokenizer);
                        readDataArea(strTokenizer);
                        readId(strTokenizer);

                        readFindNltRecord(strTokenizer);
                        break;

                    // Two ID attributes follow in a row. readId stores the first in idAttr, and
                    // readResource stores the second in resourceId, which is the one the roles
                    // lookup uses.
                    case REQUEST_TYPE_GETROLESFORRESOURCE:

                        readMachine(strTokenizer);
                        readDataArea(strTokenizer);
                        readId(strTokenizer);
                        readResource(strTokenizer);
                        break;

                    // Three ID attributes follow. The first goes into idAttr, and
                    // readIsSupervisorOfResource reads the next two into firstId and secondId.
                    case REQUEST_TYPE_ISSUPERVISOROFRESOURCE:

                        readMachine(strTokenizer);
                        readDataArea(strTokenizer);
                        readId(strTokenizer);
                        readIsSupervisorOfResource(strTokenizer);
                        break;

                    // Both structure checks carry no machine or data area. They read only the
                    // super, subordinate and structure IDs.
                    case REQUEST_TYPE_ISSUPEROFRESINSTRUCT:

                    case REQUEST_TYPE_ISRESOURCEABOVEINSTRUCT:

                        readSuperSubordStruct(strTokenizer);
                        break;

                    case REQUEST_TYPE_ISMEMBEROFGROUP:

                        readId(strTokenizer);
                        readGroup(strTokenizer);
                        break;

                    // Both of these read a single ID, which their processors use as idAttr[1].
                    case REQUEST_TYPE_CHECKLS:

                    case REQUEST_TYPE_GETGROUPSFORRESOURCE:

                        readId(strTokenizer);
                        break;
                }
            }
            catch (LocalizedException e) {

                // Replaces any message a reader set with a general one that wraps the original
                // exception text, then rethrows so the failure reaches the caller.
                _dMess = new String("Error: Cannot Read Event " +
                    "Original Exception: " + e.getLocalizedMessage());
                throw e;
            }

        }

    /**
     * Each single-attribute reader from here on follows the same pattern. It stores what
     * getNextMsgAttribute returns for the expected name, or it records a message naming that
     * attribute and rethrows.
     */
    protected void readMachine(StringTokenizer strTokenizer)
        throws LocalizedException {
            try
            {
                machineAttr = getNextMsgAttribute(strTokenizer, "MACHINE", true);
            }
            catch (LocalizedException e) {
                _dMess = new String("Error: Cannot Read Machine Attribute." +
                    " Original Exception: " + e.getLocalizedMessage());
                throw e;
            }
        }

    protected void readDataArea(StringTokenizer strTokenizer)
        throws LocalizedException {
            try
            {
                dataAreaAttr = getNextMsgAttribute(strTokenizer, "DATA_AREA", true);
            }
            catch (LocalizedException e) {
                _dMess = new String("Error: Cannot Read Data Area Attribute." +
                    " Original Exception: " + e.getLocalizedMessage());
                throw e;
            }
        }

    protected void readUser(StringTokenizer strTokenizer)
        throws LocalizedException {
            try
            {
                userAttr = getNextMsgAttribute(strTokenizer, "USER", true);
            }
            catch (LocalizedException e) {
                _dMess = new String("Error: Cannot Read User Attribute." +
                    " Original Exception: " + e.getLocalizedMessage());
                throw e;
            }
        }

    protected void readId(StringTokenizer strTokenizer)
        throws LocalizedException {
            try
            {
                idAttr = getNextMsgAttribute(strTokenizer, "ID", true);
            }
            catch (LocalizedException e) {
                _dMess = new String("Error: Cannot Read Id Attribute." +
                    " Original Exception: " + e.getLocalizedMessage());
                throw e;
            }
        }

    /**
     * Splits the ATTRNAMES value on commas into attrNames. Example: cn,mail gives [cn, mail]. In
     * user attribute replies, this array order fixes the order of names and values.
     */
    protected void readAttrNames(StringTokenizer strTokenizer)
        throws LocalizedException {

            String[] msgAttr = null;
            try
            {
                msgAttr = getNextMsgAttribute(strTokenizer, "ATTRNAMES", true);
                attrNames = Util.toStrArray(msgAttr[1], ',', true);

            }
            catch (LocalizedException e) {
                _dMess = new String("Error: Cannot Read List of Attribute Names." +
                    " Original Exception: " + e.getLocalizedMessage());
                throw e;
            }
        }

    /**
     * Reads three comma lists in order. keyFields and keyValues are paired by index when the find
     * filters are built, so the client must send lists of the same length. attrNames chooses which
     * attributes of the found entry are returned. Example: KEYFIELDS=sn,cn with
     * KEYVALUES=smith,john pairs sn with smith and cn with john.
     */
    protected void readFindNltRecord(StringTokenizer strTokenizer)
        throws LocalizedException {

            String[] msgAttr = null;
            try
            {
                msgAttr = getNextMsgAttribute(strTokenizer, "KEYFIELDS", true);
                keyFields = Util.toStrArray(msgAttr[1], ',', true);

                msgAttr = getNextMsgAttribute(strTokenizer, "KEYVALUES", true);
                keyValues = Util.toStrArray(msgAttr[1], ',', true);

                msgAttr = getNextMsgAttribute(strTokenizer, "ATTRNAMES", true);
                attrNames = Util.toStrArray(msgAttr[1], ',', true);

            }
            catch (LocalizedException e) {
                _dMess = new String("Error: Cannot Read Parameters." +
                    " Original Exception: " + e.getLocalizedMessage());
                throw e;
            }
        }

    /**
     * Keeps the whole attribute array, and processGetRolesForResource reads element 1.
     */
    protected void readResource(StringTokenizer strTokenizer)
        throws LocalizedException {
             try
             {
                 resourceId = getNextMsgAttribute(strTokenizer, "ID", true);
             }
             catch (LocalizedException e) {
                 _dMess = new String("Error: Cannot Read User Attribute." +
                     " Original Exception: " + e.getLocalizedMessage());
                 throw e;
             }
         }

     /**
      * Reads two ID attributes in a row. firstId selects the resource whose primary structure is
      * used and is the first argument to isParent. secondId is the second argument.
      */
     protected void readIsSupervisorOfResource(StringTokenizer strTokenizer)
         throws LocalizedException {

             String[] msgAttr = null;
         try
         {
             msgAttr = getNextMsgAttribute(strTokenizer, "ID", true);
             firstId = new String(msgAttr[1]);
             msgAttr = getNextMsgAttribute(strTokenizer, "ID", true);
             secondId = new String(msgAttr[1]);
         }
         catch (LocalizedException e) {
             _dMess = new String("Error: Cannot Read Resource id information." +
                 " Original Exception: " + e.getLocalizedMessage());
             throw e;
         }
     }

     /**
      * Reads the GROUP_ID that processIsMemberOfGroup checks idAttr[1] against.
      */
     protected void readGroup(StringTokenizer strTokenizer)
         throws LocalizedException {
             String[] msgAttr = null;
             try
             {
                 msgAttr = getNextMsgAttribute(strTokenizer, "GROUP_ID", true);
                 groupId = new String(msgAttr[1]);
             }
             catch (LocalizedException e) {
                 _dMess = new String("Error: Cannot Read Group id." +
                     " Original Exception: " + e.getLocalizedMessage());
                 throw e;
             }
         }

     /**
      * Reads SUPER_ID, SUBORD_ID and STRUCT_ID in that order. Their values are passed unchanged to
      * both structure checks.
      */
     protected void readSuperSubordStruct(StringTokenizer strTokenizer)
         throws LocalizedException {

             String[] msgAttr = null;
         try
         {
             msgAttr = getNextMsgAttribute(strTokenizer, "SUPER_ID", true);
             superId = new String(msgAttr[1]);
             msgAttr = getNextMsgAttribute(strTokenizer, "SUBORD_ID", true);
             subordId = new String(msgAttr[1]);
             msgAttr = getNextMsgAttribute(strTokenizer, "STRUCT_ID", true);
             structId = new String(msgAttr[1]);
         }
         catch (LocalizedException e) {
             _dMess = new String("Error: Cannot Read Super/Subordinate information." +
                 " Original Exception: " + e.getLocalizedMessage());
             throw e;
         }

     }


    /**
     * There is nothing to release here, because each processor returns its RM context itself.
     */
    public void cleanup() {
    }

    /**
     * Asks the RM user APIs for the values of attrNames for the given machine, data area and user.
     * The reply is ATTRIBUTES=<number of names> followed by one ATTRNAME/ATTRVALUE pair per name.
     * Values are matched to names by index, so the returned array must be at least as long as
     * attrNames. A shorter array throws from the loop, and the generic handler in process answers.
     */
    protected int processGetUserEnvEvent()
        throws GeneralLawsonSecurityException {

        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");
        int retVal = 0;

        try
        {
            attrValues = LawsonLSFSpecificFactory.getRMUserApis().
                    getUserAttributes(machineAttr[1],
                    dataAreaAttr[1],
                    userAttr[1],
                    attrNames);
        }
        catch(RMDirectoryException de) {

            // A directory failure is logged, answered with status 1 and the detail, and reported
            // as 3 before any reply body is built.
            if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
            {
                String[] eventParms = { _exceptionEventParms };
                LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.server.events.ServerResourceEvent", getReqTypeStr(), eventParms, null, de);
            }
            log(Util.getExceptionDetails(de));
            _dMess = new String("Error: Cannot get User Attributes." +
                " Original Exception: " + de.getLocalizedMessage());
            setStatusMsg("Error: Please check log files for details" + '\n' + _dMess);
            setStatus(1);
            retVal = 3;
            writeReply();
            return 3;

    }
    // Example: names [cn, sn] with values [v1, v2] give ATTRNAME=cn, ATTRVALUE=v1, ATTRNAME=sn,
    // ATTRVALUE=v2, each ended by a NUL.
    StringBuffer attrBuffer = new StringBuffer();
    for(int i = 0; i < attrNames.length; i++)
    {
    attrBuffer.append("ATTRNAME=" + attrNames[i] + "\0");
    attrBuffer.append("ATTRVALUE=" + attrValues[i] + "\0");
}

StringBuffer msg = new StringBuffer();
appendStdReply(msg, getReqTypeStr());
// The count is the number of requested names, not the number of values returned.
msg.append("ATTRIBUTES=" + attrNames.length + "\0");
if (attrValues.length > 0) msg.append(attrBuffer.toString());

// getBytes uses the platform default charset, so non-ASCII values depend on server and client
// agreeing on it.
byte[] msgByteArr = msg.toString().getBytes();
writeReply(msgByteArr);
return retVal;
}

/**
 * Uses the same lookup and reply layout as the user environment request; only the failure message
 * differs.
 */
protected int processGetUserAttrsEvent()
    throws GeneralLawsonSecurityException {

        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");
        int retVal = 0;

        try
        {
            attrValues = LawsonLSFSpecificFactory.getRMUserApis().
                    getUserAttributes(machineAttr[1],
                    dataAreaAttr[1],
                    userAttr[1],
                    attrNames);
        }
        catch(RMDirectoryException de) {
            log(Util.getExceptionDetails(de));
            if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
            {
                String[] eventParms = { _exceptionEventParms };
                LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.server.events.ServerResourceEvent", getReqTypeStr(), eventParms, null, de);
            }

            _dMess = new String("Error: Cannot Get User Environment Attributes." +
                " Original Exception: " + de.getLocalizedMessage());
            setStatusMsg("Error: Please check log files for details" + '\n' + _dMess);
            setStatus(1);
            retVal = 3;
            writeReply();
            return 3;

        }

        StringBuffer attrBuffer = new StringBuffer();
        for(int i = 0; i < attrNames.length; i++)
        {
            attrBuffer.append("ATTRNAME=" + attrNames[i] + "\0");
            attrBuffer.append("ATTRVALUE=" + attrValues[i] + "\0");
        }

        StringBuffer msg = new StringBuffer();
        appendStdReply(msg, getReqTypeStr());
        msg.append("ATTRIBUTES=" + attrNames.length + "\0");
        if (attrValues.length > 0) msg.append(attrBuffer.toString());

        byte[] msgByteArr = msg.toString().getBytes();
        writeReply(msgByteArr);
        return retVal;
    }

    /**
     * Fetches the requested resource attributes as a map keyed by attribute name. It writes one
     * ATTRNAME/ATTRVALUE pair per map entry, in the map's iteration order rather than the order of
     * attrNames. The count sent is the map size, so names the directory left out are neither
     * counted nor listed.
     */
    protected int processGetResourceAttrsEvent()
        throws GeneralLawsonSecurityException {

            Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");
            int retVal = 0;
            Map attrs = null;

            try
            {
                attrs = LawsonLSFSpecificFactory.getRMUserApis().getResourceAttributesAsMap(
                        machineAttr[1],
                        dataAreaAttr[1],
                        idAttr[1],
                        attrNames);
            }
            catch(RMDirectoryException de) {
                log(Util.getExceptionDetails(de));
                if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
                {
                    String[] eventParms = { _exceptionEventParms };
                    LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.server.events.ServerResourceEvent", getReqTypeStr(), eventParms, null, de);
                }

                _dMess = new String("Error: Cannot Get Resource Attributes." +
                    " Original Exception: " + de.getLocalizedMessage());
                setStatusMsg("Error: Please check log files for details" + '\n' + _dMess);
                setStatus(1);
                retVal = 3;
                writeReply();
                return 3;

            }

            StringBuffer msg = new StringBuffer();
            StringBuffer attrBuffer = new StringBuffer();
            Set keySet = attrs.keySet();
            Iterator it = keySet.iterator();
            while (it.hasNext())
            {
                String name = (String)it.next();
                String vals = (String)attrs.get(name);
                attrBuffer.append("ATTRNAME=" + name + "\0");
                // A null value is sent as an empty ATTRVALUE, so every name is still followed by a
                // value field.
                if (vals != null)
                {
                    attrBuffer.append("ATTRVALUE=" + vals + "\0");
                }
                else
                {
                    attrBuffer.append("ATTRVALUE=\0");
                }
            }
            appendStdReply(msg, getReqTypeStr());
            msg.append("ATTRIBUTES=" + attrs.size() + "\0");
            if (attrs != null) msg.append(attrBuffer.toString());


            byte[] msgByteArr = msg.toString().getBytes();
            writeReply(msgByteArr);
            return retVal;

    }

    /**
     * Finds the first resource whose key fields are not less than the requested key values. It
     * builds an AND of >= tests, runs one search through a borrowed RM context, and returns the
     * context in finally. The reply is RETURN_CODE=0 when nothing matched. Otherwise it is
     * RETURN_CODE=1 with the requested attributes of the first entry and that entry's key values.
     */
    protected int processFindNltRecord()
    throws LocalizedException {

        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");
        int retVal = 0;
        IRMResourceManager resMgr = null;
        IRMPageIterator pageIt = null;
        IRMSearchResult result = null;
        IRMContext rmCtx = null;
        String namingAttr = null;
	
        try {
 	
            // The context is borrowed and must be handed back. Once this line succeeds, the
            // finally block below returns it on every path.
            rmCtx = RMContext.borrowRMContext(null);
            resMgr = rmCtx.getRMResourceManager();

            // Figure out the naming attribute for resource
            IRMObjectDef objDef = rmCtx.getRMMetaDataManager().getRMObjectDef("lwsnRMResource");
            namingAttr = objDef.getKeyField();

            // Figure out the attributes to be retrieved
            String[] retAttrNames = getReturnAttrNames(attrNames, keyFields);

            // Build the search filter according to the keyFields and keyValues
            StringBuffer sb = new StringBuffer();
            // A single key field needs no (& ) wrapper. Example: fields [sn, cn] with values
            // [smith, ''] build (&({sn}>=smith)({cn}>=*)).
            if (keyFields.length > 1)
            {
                sb.append("(&");
            }
            // The loop runs over keyValues and indexes keyFields with the same i, so both lists
            // must have equal length.
            for (int i = 0; i < keyValues.length; i++)
            {
                // filterAttrName throws IllegalArgumentException for a name containing filter
                // metacharacters. The catch below handles that as a failed search.
                sb.append("({").append(filterAttrName(keyFields[i])).append("}>=");
                // An empty value is sent as a bare *; any other value is escaped first.
                sb.append(keyValues[i].equals("")? "*":escapeFilterValue(keyValues[i]));
                sb.append(")");
            }
            if (keyFields.length > 1)
            {
                sb.append(")");
            }

            // Timestamps are printed to standard output before and after the search.
            System.out.println("Before doSearch = " + System.currentTimeMillis());
            // The filter, keyFields and the combined attribute list go to doSearch. The literal
            // arguments are the same in all three find methods, except the second, which is 0 only
            // for find previous.
            result = resMgr.doSearch(
                sb.toString(),
                1,
                keyFields,
                retAttrNames,
                "People", 1, true);
            System.out.println("After doSearch = " + System.currentTimeMillis());
        }
        catch(Exception e) {
            if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
            {
                String[] eventParms = { _exceptionEventParms };
                LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.server.events.ServerResourceEvent", getReqTypeStr(), eventParms, null, e);
            }

            _dMess = new String("Error: Cannot Process Find_Nlt_Record." +
                " Original Exception: " + e.getLocalizedMessage());
            setStatusMsg("Error: Please check log files for details" + '\n' + _dMess);
            setStatus(1);
            retVal = 3;

        }
        finally
        {
            // Only a context that was actually borrowed is returned. A failure while returning it
            // is logged and does not change the reply.
            if(rmCtx != null) {
                try {
                    RMContext.returnRMContext(rmCtx);
                }
                catch(Exception e) {
                    e.printStackTrace();
                    if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
                    {
                        String[] eventParms = { _exceptionEventParms };
                        LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.server.events.ServerResourceEvent", getReqTypeStr(), eventParms, null, e);
                    }

                }
            }
        }

            StringBuffer msg = new StringBuffer();
            appendStdReply(msg, getReqTypeStr());
            StringBuffer attrBuffer = new StringBuffer();
            String searchFilter = null;
            String namingAttrVal = null;
            // An empty or missing result is not an error here; the reply simply says RETURN_CODE=0
            // with no attributes.
            if (result == null || result.size() == 0)
            {
                msg.append("RETURN_CODE=0\0");
            }
            else
            {
                // RETURN_CODE=1 is written as soon as the search returned anything.
                msg.append("RETURN_CODE=1\0");

                int attrCount = 0;
                Iterator it = result.iterator();
                // Only the first entry is read, even when the search returned more.
                if (it.hasNext())
                {
                    // Entries are cast to a HashMap of attribute name to value list, so another
                    // map type would fail this cast.
                    Map entry = (HashMap)it.next();
                    Iterator entIt = entry.keySet().iterator();
                    while (entIt.hasNext())
                    {
                        String attrName = (String)entIt.next();
                        // Key fields were added to the fetch list only to build KEYVALUES. This
                        // test keeps them out of the attribute list unless the client also asked
                        // for them.
                        if (Arrays.asList(attrNames).contains(attrName))
                        {
                            attrCount++;
                            attrBuffer.append("ATTRNAME=" + attrName + "\0");
                            // Each attribute value is a list, and several values are joined with
                            // commas: [a, b] becomes a,b. An empty list gives an empty ATTRVALUE.
                            List attrVals = (List)entry.get(attrName);
                            if (attrVals.size() > 0)
                            {
                                attrBuffer.append("ATTRVALUE=" + getCSVString(attrVals)  + "\0");
                            }
                            else
                            {
                                attrBuffer.append("ATTRVALUE=\0");
                            }
                        }

                    }
                    // KEYVALUES is built from this entry's key fields, so the client can send it
                    // back as the starting key of the next or previous find.
                    searchFilter = getSearchFilter(entry, keyFields);
                }
                // If none of the requested attributes were present, the reply says ATTRIBUTES=0
                // and omits KEYVALUES, even though RETURN_CODE=1 was already sent.
                if (attrBuffer.length() != 0)
                {
                    msg.append("ATTRIBUTES=" + attrCount + "\0");
                    msg.append(attrBuffer.toString());
                    msg.append("KEYVALUES=" + searchFilter + "\0");
                }
                else
                {
                    msg.append("ATTRIBUTES=0\0");
                }
            }

            byte[] msgByteArr = msg.toString().getBytes();
            writeReply(msgByteArr);
            return retVal;

        }

    /**
     * Finds the entry just after the given key. Every key field but the last must match exactly,
     * and the last must be greater, written as >= together with not =. Example: fields [sn, cn]
     * with values [smith, john] give (&({sn}=smith)(&({cn}>=john)(!({cn}=john)))). Unlike the
     * not-less-than find, an empty value is escaped as it stands and is not turned into *. Context
     * handling, the error path and the reply match that find.
     */
    protected int processFindNxtRecord()
    throws LocalizedException {

        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");
        int retVal = 0;
        IRMResourceManager resMgr = null;
        IRMPageIterator pageIt = null;
        IRMSearchResult result = null;
        IRMContext rmCtx = null;
        String namingAttr = null;

        try {

            rmCtx = RMContext.borrowRMContext(null);
            resMgr = rmCtx.getRMResourceManager();

            // Figure out the naming attribute for resource
            IRMObjectDef objDef = rmCtx.getRMMetaDataManager().getRMObjectDef("lwsnRMResource");
            namingAttr = objDef.getKeyField();

            // Figure out the attributes to be retrieved
            String[] retAttrNames = getReturnAttrNames(attrNames, keyFields);

            // Build the search filter according to the keyFields and keyValues
            StringBuffer sb = new StringBuffer();
            if (keyFields.length > 1)
            {
                sb.append("(&");
            }
            // Needs a non-empty keyFields and a keyValues at least as long, because the last index
            // is read directly below.
            for (int i = 0; i < keyFields.length - 1; i++)
            {
                sb.append("({").append(filterAttrName(keyFields[i])).append("}=");
                sb.append(escapeFilterValue(keyValues[i]));
                sb.append(")");
            }
            // The inner (& ) joins the >= test and the not-equal test on the last field, so
            // together they mean strictly greater.
            sb.append("(&");
            sb.append("({").append(filterAttrName(keyFields[keyFields.length - 1])).append("}>=");
            sb.append(escapeFilterValue(keyValues[keyFields.length - 1]));
            sb.append(")");
            sb.append("(!({").append(filterAttrName(keyFields[keyFields.length - 1])).append("}=");
            sb.append(escapeFilterValue(keyValues[keyFields.length - 1]));
            sb.append("))");
            sb.append(")");
            if (keyFields.length > 1)
            {
                sb.append(")");
            }

            System.out.println("Before doSearch = " + System.currentTimeMillis());
            result = resMgr.doSearch(
                sb.toString(),
                1,
                keyFields,
                retAttrNames,
                "People", 1, true);
            System.out.println("After doSearch = " + System.currentTimeMillis());
        }
        catch(Exception e) {
            if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
            {
                String[] eventParms = { _exceptionEventParms };
                LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.server.events.ServerResourceEvent", getReqTypeStr(), eventParms, null, e);
            }

            _dMess = new String("Error: Cannot Process Find Next Record." +
                " Original Exception: " + e.getLocalizedMessage());
            setStatusMsg("Error: Please check log files for details" + '\n' + _dMess);
            setStatus(1);
            retVal = 3;

        }
        finally
        {
            if(rmCtx != null) {
                try {
                    RMContext.returnRMContext(rmCtx);
                }
                catch(Exception e) {
                    e.printStackTrace();
                    if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
                    {
                        String[] eventParms = { _exceptionEventParms };
                        LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.server.events.ServerResourceEvent", getReqTypeStr(), eventParms, null, e);
                    }

                }
            }
        }

            StringBuffer msg = new StringBuffer();
            appendStdReply(msg, getReqTypeStr());
            StringBuffer attrBuffer = new StringBuffer();
            String searchFilter = null;
            String namingAttrVal = null;
            if (result == null || result.size() == 0)
            {
                msg.append("RETURN_CODE=0\0");
            }
            else
            {
                msg.append("RETURN_CODE=1\0");

                int attrCount = 0;
                Iterator it = result.iterator();
                if (it.hasNext())
                {
                    Map entry = (HashMap)it.next();
                    Iterator entIt = entry.keySet().iterator();
                    while (entIt.hasNext())
                    {
                        String attrName = (String)entIt.next();
                        if (Arrays.asList(attrNames).contains(attrName))
                        {
                            attrCount++;
                            attrBuffer.append("ATTRNAME=" + attrName + "\0");
                            List attrVals = (List)entry.get(attrName);
                            if (attrVals.size() > 0)
                            {
                                attrBuffer.append("ATTRVALUE=" + getCSVString(attrVals)  + "\0");
                            }
                            else
                            {
                                attrBuffer.append("ATTRVALUE=\0");
                            }
                        }

                    }
                    searchFilter = getSearchFilter(entry, keyFields);
                }
                if (attrBuffer.length() != 0)
                {
                    msg.append("ATTRIBUTES=" + attrCount + "\0");
                    msg.append(attrBuffer.toString());
                    msg.append("KEYVALUES=" + searchFilter + "\0");
                }
                else
                {
                    msg.append("ATTRIBUTES=0\0");
                }
            }

            byte[] msgByteArr = msg.toString().getBytes();
            writeReply(msgByteArr);
            return retVal;

    }

    /**
     * Mirrors the next-record find with the comparison reversed. Earlier key fields match exactly,
     * and the last must be less than its value, written as <= together with not =. Example: [sn,
     * cn] with [smith, john] give (&({sn}=smith)(&({cn}<=john)(!({cn}=john)))). With a single
     * field [cn], the outer wrapper is left out.
     */
    protected int processFindPrvRecord()
    throws LocalizedException {

        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");
        int retVal = 0;
        IRMResourceManager resMgr = null;
        IRMPageIterator pageIt = null;
        IRMSearchResult result = null;
        IRMContext rmCtx = null;
        String namingAttr = null;

        try {

            rmCtx = RMContext.borrowRMContext(null);
            resMgr = rmCtx.getRMResourceManager();

            // Figure out the naming attribute for resource
            IRMObjectDef objDef = rmCtx.getRMMetaDataManager().getRMObjectDef("lwsnRMResource");
            namingAttr = objDef.getKeyField();

            // Figure out the attributes to be retrieved
            String[] retAttrNames = getReturnAttrNames(attrNames, keyFields);

            // Build the search filter according to the keyFields and keyValues
            StringBuffer sb = new StringBuffer();
            if (keyFields.length > 1)
            {
                sb.append("(&");
            }
            for (int i = 0; i < keyFields.length - 1; i++)
            {
                sb.append("({").append(filterAttrName(keyFields[i])).append("}=");
                sb.append(escapeFilterValue(keyValues[i]));
                sb.append(")");
            }
            sb.append("(&");
            // <= combined with the not-equal test that follows means strictly less.
            sb.append("({").append(filterAttrName(keyFields[keyFields.length - 1])).append("}<=");
            sb.append(escapeFilterValue(keyValues[keyFields.length - 1]));
            sb.append(")");
            sb.append("(!({").append(filterAttrName(keyFields[keyFields.length - 1])).append("}=");
            sb.append(escapeFilterValue(keyValues[keyFields.length - 1]));
            sb.append("))");
            sb.append(")");
            if (keyFields.length > 1)
            {
                sb.append(")");
            }
            System.out.println("Before doSearch = " + System.currentTimeMillis());
            result = resMgr.doSearch(
                sb.toString(),
                0,
                keyFields,
                retAttrNames,
                "People", 1, true);
            System.out.println("After doSearch = " + System.currentTimeMillis());
        }
        catch(Exception e) {
            if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
            {
                String[] eventParms = { _exceptionEventParms };
                LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.server.events.ServerResourceEvent", getReqTypeStr(), eventParms, null, e);
            }

            _dMess = new String("Error: Cannot Process Find Previous Record." +
                " Original Exception: " + e.getLocalizedMessage());
            setStatusMsg("Error: Please check log files for details" + '\n' + _dMess);
            setStatus(1);
            retVal = 3;

        }
        finally
        {
            if(rmCtx != null) {
                try {
                    RMContext.returnRMContext(rmCtx);
                }
                catch(Exception e) {
                    e.printStackTrace();
                    if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
                    {
                        String[] eventParms = { _exceptionEventParms };
                        LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.server.events.ServerResourceEvent", getReqTypeStr(), eventParms, null, e);
                    }

                }
            }
        }

            StringBuffer msg = new StringBuffer();
            appendStdReply(msg, getReqTypeStr());
            StringBuffer attrBuffer = new StringBuffer();
            String searchFilter = null;
            String namingAttrVal = null;
            if (result == null || result.size() == 0)
            {
                msg.append("RETURN_CODE=0\0");
            }
            else
            {
                msg.append("RETURN_CODE=1\0");

                int attrCount = 0;
                Iterator it = result.iterator();
                if (it.hasNext())
                {
                    Map entry = (HashMap)it.next();
                    Iterator entIt = entry.keySet().iterator();
                    while (entIt.hasNext())
                    {
                        String attrName = (String)entIt.next();
                        if (Arrays.asList(attrNames).contains(attrName))
                        {
                            attrCount++;
                            attrBuffer.append("ATTRNAME=" + attrName + "\0");
                            List attrVals = (List)entry.get(attrName);
                            if (attrVals.size() > 0)
                            {
                                attrBuffer.append("ATTRVALUE=" + getCSVString(attrVals)  + "\0");
                            }
                            else
                            {
                                attrBuffer.append("ATTRVALUE=\0");
                            }
                        }

                    }
                    searchFilter = getSearchFilter(entry, keyFields);
                }
                if (attrBuffer.length() != 0)
                {
                    msg.append("ATTRIBUTES=" + attrCount + "\0");
                    msg.append(attrBuffer.toString());
                    msg.append("KEYVALUES=" + searchFilter + "\0");
                }
                else
                {
                    msg.append("ATTRIBUTES=0\0");
                }
            }

            byte[] msgByteArr = msg.toString().getBytes();
            writeReply(msgByteArr);
            return retVal;

    }

    /**
     * Answers RETURN_CODE=1 when the primary structure of the firstId resource reports that
     * resource as parent of the secondId resource. It answers 0 otherwise, including when that
     * resource has no primary structure. The borrowed context goes back through releaseRMContext
     * on a failure, or directly on success, and a failed direct return is answered as an error.
     */
    protected int processIsSupervisorOfResource()
        throws GeneralLawsonSecurityException {

            Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");
            int retVal = 0;
            boolean isSupervisor = false;
            IRMResourceManager resMgr = null;
            IRMContext rmCtx = null;
            try
            {
                // If borrowing fails there is no context to return, so the error reply is written
                // straight away.
                rmCtx = RMContext.borrowRMContext(null);
            }
            catch(Exception e) {

                log(Util.getExceptionDetails(e));
                if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
                {
                    String[] eventParms = { _exceptionEventParms };
                    LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.server.events.ServerResourceEvent", getReqTypeStr(), eventParms, null, e);
                }

                _dMess = new String("Error: Cannot Process IsSupervisor of Resource." +
                    " Original Exception: " + e.getLocalizedMessage());
                setStatusMsg("Error: Please check log files for details" + '\n' + _dMess);
                setStatus(1);
                retVal = 3;

                writeReply();
                return 3;
        }
            try
        {

                // Everything from here runs with the borrowed context, so each exit below must
                // give it back.
                resMgr = rmCtx.getRMResourceManager();

                // Lookup Resource using the first id
                IRMResource res = resMgr.lookupRMResource(firstId);
                // Get primary structure for the resource
                String primaryStructure = res.getPrimaryStructure();

                // Check the relation of the two resources in the primary structure
                if (primaryStructure != null && !primaryStructure.equals(""))
                {
                    // Get the structure object for the primary structure
                    IRMStructureManager structMgr = rmCtx.getRMStructureManager();
                    IRMStructure structure = structMgr.lookupRMStructure(primaryStructure);
                    // Get the two resource objects for 1st and 2nd id respectively
                    IRMResource firstRes = resMgr.lookupRMResource(firstId);
                    IRMResource secondRes = resMgr.lookupRMResource(secondId);
                    // isParent receives the first resource before the second, so the answer holds
                    // in that direction only.
                    if (structure.isParent(firstRes, secondRes))
                    {
                        isSupervisor = true;
                    }
                }
            }
            catch(RMDirectoryException de) {
                // Directory errors get the detailed message. releaseRMContext only logs a failed
                // return, so the error reply is still sent.
                log(Util.getExceptionDetails(de));
                if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
                {
                    String[] eventParms = { _exceptionEventParms };
                    LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.server.events.ServerResourceEvent", getReqTypeStr(), eventParms, null, de);
                }

                _dMess = new String("Error: Cannot Process Is Supervisor of." +
                    " Original Exception: " + de.getLocalizedMessage());
                releaseRMContext(rmCtx);
                setStatusMsg("Error: Please check log files for details" + '\n' + _dMess);
                setStatus(1);
                retVal = 3;

                writeReply();
                return 3;

            }


            catch(Exception e) {
                if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
                {
                    String[] eventParms = { _exceptionEventParms };
                    LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.server.events.ServerResourceEvent", getReqTypeStr(), eventParms, null, e);
                }

                log(Util.getExceptionDetails(e));
                releaseRMContext(rmCtx);
                setStatusMsg(Util.getExceptionDetails(e));
                setStatus(1);
                writeReply();
                return 3;
            }
            // On the success path the context is returned before the reply is built. If that
            // return fails, the check result is discarded and an error reply is sent instead.
            try
            {
                RMContext.returnRMContext(rmCtx);
            }
            catch(Exception e) {
                log(Util.getExceptionDetails(e));
                if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
                {
                    String[] eventParms = { _exceptionEventParms };
                    LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.server.events.ServerResourceEvent", getReqTypeStr(), eventParms, null, e);
                }

                setStatusMsg(Util.getExceptionDetails(e));
                setStatus(1);
                writeReply();
                return 3;
            }

            StringBuffer msg = new StringBuffer();
            appendStdReply(msg, getReqTypeStr());
            if (isSupervisor)
            {
                msg.append("RETURN_CODE=1\0");
            }
            else
            {
                msg.append("RETURN_CODE=0\0");
            }

            byte[] msgByteArr = msg.toString().getBytes();
            writeReply(msgByteArr);
            return retVal;
        }

    /**
     * Hands the super/subordinate check in the named structure to the RM user APIs and maps true
     * to RETURN_CODE=1 and false to 0. Only RMDirectoryException is handled here; other exceptions
     * fall through to process.
     */
    protected int processIsSuperOfResInStruct()
        throws GeneralLawsonSecurityException {

            Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");
            int retVal = 0;
            boolean isSupervisor = false;
            IRMResourceManager resMgr = null;
            IRMContext rmCtx = null;

            try
        {

		         isSupervisor = LawsonLSFSpecificFactory.getRMUserApis().isSuperOfResInStruct(
                        superId,
                        subordId,
                        structId);
            }
            catch(RMDirectoryException de) {
                log(Util.getExceptionDetails(de));
                if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
                {
                    String[] eventParms = { _exceptionEventParms };
                    LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.server.events.ServerResourceEvent", getReqTypeStr(), eventParms, null, de);
                }

                _dMess = new String("Error: Cannot Process Is Supervisor of Resource in Structure." +
                    " Original Exception: " + de.getLocalizedMessage());
                setStatusMsg("Error: Please check log files for details" + '\n' + _dMess);
                setStatus(1);
                retVal = 3;
                writeReply();
                return 3;

            }


            StringBuffer msg = new StringBuffer();
            appendStdReply(msg, getReqTypeStr());
            if (isSupervisor)
            {
                msg.append("RETURN_CODE=1\0");
            }
            else
            {
                msg.append("RETURN_CODE=0\0");
            }

            byte[] msgByteArr = msg.toString().getBytes();
            writeReply(msgByteArr);
            return retVal;
        }

    /**
     * Has the same shape as the previous check, but calls isResourceAboveInStruct with the same
     * three IDs.
     */
    protected int processIsResourceAboveInStruct()
        throws GeneralLawsonSecurityException {

            Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");
            int retVal = 0;
            boolean isAbove = false;
            IRMResourceManager resMgr = null;
            IRMContext rmCtx = null;
            try
        {
                isAbove = LawsonLSFSpecificFactory.getRMUserApis().isResourceAboveInStruct(
                        superId,
                        subordId,
                        structId);
            }
            catch(RMDirectoryException de) {
                log(Util.getExceptionDetails(de));
                if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
                {
                    String[] eventParms = { _exceptionEventParms };
                    LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.server.events.ServerResourceEvent", getReqTypeStr(), eventParms, null, de);
                }

                _dMess = new String("Error: Cannot Process Is Resource Above in Structure." +
                    " Original Exception: " + de.getLocalizedMessage());
                setStatusMsg("Error: Please check log files for details" + '\n' + _dMess);
                setStatus(1);
                retVal = 3;
                writeReply();
                return 3;

            }

            StringBuffer msg = new StringBuffer();
            appendStdReply(msg, getReqTypeStr());
            if (isAbove)
            {
                msg.append("RETURN_CODE=1\0");
            }
            else
            {
                msg.append("RETURN_CODE=0\0");
            }

            byte[] msgByteArr = msg.toString().getBytes();
            writeReply(msgByteArr);
            return retVal;

        }

    /**
     * Asks whether the resource in idAttr[1] belongs to groupId. The flag keeps the name isAbove
     * but holds the membership answer.
     */
    protected int processIsMemberOfGroup()
        throws GeneralLawsonSecurityException {

            Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");
            int retVal = 0;
            boolean isAbove = false;
            IRMResourceManager resMgr = null;
            IRMContext rmCtx = null;
            try
        {

                    isAbove = LawsonLSFSpecificFactory.getRMUserApis().isMemberOfGroup(idAttr[1], groupId);

            }
            catch(RMDirectoryException de) {
                log(Util.getExceptionDetails(de));
                if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
                {
                    String[] eventParms = { _exceptionEventParms };
                    LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.server.events.ServerResourceEvent", getReqTypeStr(), eventParms, null, de);
                }

                _dMess = new String("Error: Cannot Process Is member Of Group." +
                    " Original Exception: " + de.getLocalizedMessage());
                setStatusMsg("Error: Please check log files for details" + '\n' + _dMess);
                setStatus(1);
                retVal = 3;
                writeReply();
                return 3;

            }

            StringBuffer msg = new StringBuffer();
            appendStdReply(msg, getReqTypeStr());
            if (isAbove)
            {
                msg.append("RETURN_CODE=1\0");
            }
            else
            {
                msg.append("RETURN_CODE=0\0");
            }

            byte[] msgByteArr = msg.toString().getBytes();
            writeReply(msgByteArr);
            return retVal;

        }

    /**
     * Replies with one comma list per role assigned to the resource in resourceId[1]. Each list
     * starts with the role name, followed by the names getAllParentRoles returned, and NLISTS
     * gives the number of lists. Roles are keyed in a HashMap, so lists come in no fixed order,
     * and a role listed twice on the resource appears once.
     */
    protected int processGetRolesForResource()
        throws GeneralLawsonSecurityException {
            Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");
            int retVal = 0;
            IRMResourceManager resMgr = null;
            IRMContext rmCtx = null;
            String namingAttr = null;

            try
            {
                // A borrowing failure is answered at once, because no context exists yet to
                // return.
                rmCtx = RMContext.borrowRMContext(null);
            }
            catch(Exception e) {
                log(Util.getExceptionDetails(e));
                if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
                {
                    String[] eventParms = { _exceptionEventParms };
                    LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.server.events.ServerResourceEvent", getReqTypeStr(), eventParms, null, e);
                }

                _dMess = new String("Error: Cannot Get RMContext." +
                    " Original Exception: " + e.getLocalizedMessage());
                setStatusMsg("Error: Please check log files for details" + '\n' + _dMess);
                setStatus(1);
                retVal = 3;

                setStatus(1);
                writeReply();
                return 3;
            }

            // Maps each role name to what its role object reports as all parents. Those values are
            // cast to List when read back, so getAllParentRoles must return a List.
            Map parentRoles = new HashMap();
            try
            {
                resMgr = rmCtx.getRMResourceManager();

                // Lookup Resource using id
                IRMResource res = resMgr.lookupRMResource(resourceId[1]);
                // Get name of the roles assigned to the resource object
                Collection roles = res.listAllRoles();
                // Loop through this list of roles and get the parent roles
                // of each role assigned to the resource
                Iterator it = roles.iterator();
                while (it.hasNext())
                {
                    String roleName = (String)it.next();
                    // Lookup Role object using role name
                    IRMRoleManager roleMgr = rmCtx.getRMRoleManager();
                    IRMRole role = roleMgr.lookupRMRole(roleName);
                    // Get all parent role names from the role object
                    parentRoles.put(roleName, role.getAllParentRoles());
                }
            }
            catch(RMDirectoryException de) {
                log(Util.getExceptionDetails(de));
                if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
                {
                    String[] eventParms = { _exceptionEventParms };
                    LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.server.events.ServerResourceEvent", getReqTypeStr(), eventParms, null, de);
                }

                _dMess = new String("Error: Cannot Get Roles for Resource." +
                    " Original Exception: " + de.getLocalizedMessage());
                // Both failure branches give the context back before replying, since the normal
                // return further down is not reached.
                releaseRMContext(rmCtx);
                setStatusMsg("Error: Please check log files for details" + '\n' + _dMess);
                setStatus(1);
                retVal = 3;
                writeReply();
                return 3;
            }
            catch(Exception e) {
                log(Util.getExceptionDetails(e));
                _dMess = new String("Error: Cannot Get Roles for Resource." +
                    " Original Exception: " + e.getLocalizedMessage());
                releaseRMContext(rmCtx);
                setStatusMsg("Error: Please check log files for details" + '\n' + _dMess);
                setStatus(1);
                retVal = 3;
                writeReply();
                return 3;
            }
            // Prepend role names to their respective list
            Iterator it = parentRoles.keySet().iterator();
            while (it.hasNext())
            {
                String roleName = (String)it.next();
                List parentRoleList = (List)parentRoles.get(roleName);
                // This edits the stored list in place. It must accept add(), otherwise the
                // context is returned and the exception is reported by the catch in
                // process(). Example: role R with parents [P1,P2] becomes [R,P1,P2].
                try
                {
                    parentRoleList.add(0, roleName);
                }
                catch(RuntimeException e) {
                    releaseRMContext(rmCtx);
                    throw e;
                }
            }

            // The context is returned only after the lists are edited, since that edit is the last
            // step that can fail while the context is held.
            try
            {
                RMContext.returnRMContext(rmCtx);
            }
            catch(Exception e) {
                log(Util.getExceptionDetails(e));
                setStatusMsg(Util.getExceptionDetails(e));
                setStatus(1);
                writeReply();
                return 3;
            }

            StringBuffer msg = new StringBuffer();
            appendStdReply(msg, getReqTypeStr());
            // Now number of list is same as size of parent role hash
            msg.append("RETURN_CODE=1\0");
            // Example: roles R1 with parents [P1] and R2 with none give NLISTS=2, then LIST=R1,P1
            // and LIST=R2, in map order.
            msg.append("NLISTS=" + parentRoles.size() + "\0");
            it = parentRoles.keySet().iterator();
            while (it.hasNext())
            {
                String roleName = (String)it.next();
                List parentRoleList = (List)parentRoles.get(roleName);
                msg.append("LIST=" + getCSVString(parentRoleList) + "\0");
            }

            byte[] msgByteArr = msg.toString().getBytes();
            writeReply(msgByteArr);
            return retVal;
        }

    /**
     * Passes idAttr[1] to checkLS and sends its boolean as RETURN_CODE 1 or 0. Directory errors
     * are answered here without the SEVERE log entry that most other processors write.
     */
    protected int processCheckLS()
        throws GeneralLawsonSecurityException {

            int retVal = 0;
            boolean checkLS = false;
            IRMResourceManager resMgr = null;
            IRMContext rmCtx = null;

            try
            {
                    checkLS = LawsonLSFSpecificFactory.getRMUserApis().checkLS(idAttr[1]);

            }
            catch(RMDirectoryException de) {
                log(Util.getExceptionDetails(de));
                _dMess = new String("Error: Cannot Process Check LS." +
                    " Original Exception: " + de.getLocalizedMessage());
                setStatusMsg("Error: Please check log files for details" + '\n' + _dMess);
                setStatus(1);
                writeReply();
                return 3;

            }


            StringBuffer msg = new StringBuffer();
            appendStdReply(msg, getReqTypeStr());
            if (checkLS)
            {
                msg.append("RETURN_CODE=1\0");
            }
            else
            {
                msg.append("RETURN_CODE=0\0");
            }

            byte[] msgByteArr = msg.toString().getBytes();
            writeReply(msgByteArr);
            return retVal;
        }

    /**
     * Replies with a single LIST field holding the resource's groups, joined by
     * Util.convertToCSVString. The LIST is empty when the API returns null.
     */
    protected int processGetGroupsForResource() throws GeneralLawsonSecurityException
    {
        int retVal = 0;
        String[] groups = null;

        try
        {
                groups = LawsonLSFSpecificFactory.getRMUserApis().getGroupsForResource(idAttr[1]);

        }
        catch(RMDirectoryException de) {
            log(Util.getExceptionDetails(de));
            _dMess = new String("Error: Cannot Get Groups for Resource." +
                " Original Exception: " + de.getLocalizedMessage());
            setStatusMsg("Error: Please check log files for details" + '\n' + _dMess);
            setStatus(1);
            retVal = 3;
            writeReply();
            return 3;

        }

        StringBuffer msg = new StringBuffer();
        appendStdReply(msg, getReqTypeStr());
        if (groups != null)
        {
            msg.append("LIST=" + Util.convertToCSVString(groups) + "\0");
        }
        else
        {
            msg.append("LIST=\0");
        }

        byte[] msgByteArr = msg.toString().getBytes();
        writeReply(msgByteArr);
        return retVal;
    }

    /**
     * Returns a context on error paths, where a second failure must not replace the first. Any
     * exception from the return is only logged.
     */
    private void releaseRMContext(IRMContext rmCtx)
    {
        try
        {
            RMContext.returnRMContext(rmCtx);
        }
        catch(Exception e) {
            log(Util.getExceptionDetails(e));
        }
    }

    /**
     * Formats a map of string lists for reading, writing each entry as key = [v1 $ v2] followed by
     * a tab. Example: {sn=[smith]} gives sn = [smith] and a tab. Entry order follows the HashMap.
     */
    private String getPrintVal(HashMap tmpMap)
    {
        StringBuffer toPrint = new StringBuffer();
        Iterator tmpIt = tmpMap.keySet().iterator();
        while(tmpIt.hasNext())
        {
            String keyVal = (String)tmpIt.next();
            toPrint.append(keyVal + " = ");
            List val = (List)tmpMap.get(keyVal);
            toPrint.append('[');
            for (int i=0; i< val.size(); i++)
            {
                if (i > 0) toPrint.append(" $ ");
                toPrint.append(val.get(i));
            }
            toPrint.append("]" + '\t');
        }
        return toPrint.toString();
    }

    /**
     * Joins an array with commas and writes null elements as empty. The comma is added only once
     * the buffer holds text, so leading null or empty elements vanish: [null, b] gives b, while
     * [a, null, c] gives a,,c. A null or empty array gives an empty string.
     */
    private String getCSVString(String[] attrVals)
    {
        StringBuffer sb = new StringBuffer("");
        if (attrVals != null && attrVals.length > 0)
        {
            for (int i = 0; i < attrVals.length; i++)
            {
                if (sb.length() != 0) sb.append(",");
                sb.append(attrVals[i] == null ? "" : attrVals[i]);
            }
        }
        return sb.toString();
    }

    /**
     * List counterpart of the array join, with the same separator rule. The list must be non-null
     * and hold only strings, or the iteration or the cast fails.
     */
    private String getCSVString(List attrVals)
    {
        StringBuffer sb = new StringBuffer("");
        Iterator it = attrVals.iterator();
        while (it.hasNext())
        {
            if (sb.length() != 0) sb.append(",");
            sb.append((String)it.next());
        }
        return sb.toString();
    }

    /**
     * Replaces each character that is special in a filter value, plus the braces used around
     * names, with a backslash and the character's two-digit hex code. All other characters are
     * copied. Example: a*(b) becomes a\2a\28b\29. An empty string stays empty.
     */
    private static String escapeFilterValue(String value)
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            switch (c)
            {
                case '\\': sb.append("\\5c"); break;
                case '*': sb.append("\\2a"); break;
                case '(': sb.append("\\28"); break;
                case ')': sb.append("\\29"); break;
                case '{': sb.append("\\7b"); break;
                case '}': sb.append("\\7d"); break;
                case '\0': sb.append("\\00"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Rejects rather than escapes. Any filter metacharacter in a key field name throws
     * IllegalArgumentException, which the find methods catch as a failed search, and valid names
     * are returned unchanged.
     */
    private static String filterAttrName(String name)
    {
        for (int i = 0; i < name.length(); i++)
        {
            if ("(){}*\\=<>~&|!\0".indexOf(name.charAt(i)) >= 0)
            {
                throw new IllegalArgumentException("Invalid key field: " + name);
            }
        }
        return name;
    }

    /**
     * Builds the attribute list for the find search: the requested names followed by the key
     * fields, with duplicates kept. Example: [cn, mail] and [sn] give [cn, mail, sn]. The key
     * fields are needed later to build KEYVALUES.
     */
    private String[] getReturnAttrNames(String[] attrNames, String[] keyFields)
    {
        String[] retAttrNames = new String[attrNames.length + keyFields.length];
        System.arraycopy(attrNames, 0, retAttrNames, 0, attrNames.length);
        System.arraycopy(keyFields, 0, retAttrNames, attrNames.length, keyFields.length);
        return retAttrNames;
    }

    /**
     * Builds the KEYVALUES text with one value per key field, joined by commas, so the client can
     * send it back on the next find. For a multi-valued field, only the last value in its list is
     * kept. Example: sn=[smith] and cn=[jo, john] give smith,john. A field missing from the entry,
     * or with no values, contributes just a comma.
     */
    private String getSearchFilter(Map entry, String[] keyFields)
    {
        StringBuffer sf = new StringBuffer("");

        for (int i = 0; i < keyFields.length; i++)
        {
            List attrVals = (List)entry.get(keyFields[i]);
            if (attrVals == null || attrVals.isEmpty())
            {
                sf.append(",");
            }
            else
            {
                if (sf.length() > 0)
                {
                    sf.append(",");
                }
                // The last value of the key field is used
                String keyValue = null;
                Iterator it = attrVals.iterator();
                // The loop keeps overwriting keyValue, so it ends holding the list's final
                // element.
                while (it.hasNext())
                {
                    keyValue = (String)it.next();
                }

                sf.append(keyValue);
            }
        }

        return sf.toString();
    }
}
