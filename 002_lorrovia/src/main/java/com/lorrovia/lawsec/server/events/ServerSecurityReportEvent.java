/*
 * Builds the security reports an administration client requests and returns each one as XML text.
 * readEvent reads the standard header and then the requested report's parameters into the
 * protected fields at the end of the class. process then switches on the same request type to call
 * one handler. Each handler resets the status to success and has a private builder assemble a DOM
 * document from the profile, role, security-class, user and audit managers, a role table or a
 * resource query, then serializes it into the reply. A failing handler stores a readable message
 * in _dMess and rethrows. process turns any exception into status 1 and an error reply, and
 * cleanup returns a borrowed runtime.
 */
package com.lorrovia.lawsec.server.events;

import com.lorrovia.lawrm.api.IRMGenericManager;
import com.lorrovia.lawrm.api.IRMResourceManager;
import com.lorrovia.lawrm.api.IRMSearchResult;
import com.lorrovia.lawrm.api.RMResourceManager;
import com.lorrovia.lawrm.rmMetaMgr.IRMContext;
import com.lorrovia.lawrm.rmMetaMgr.IRMObjectDef;
import com.lorrovia.lawrm.rmMetaMgr.RMContext;
import com.lorrovia.lawrm.util.RMQueryObject;
import com.lorrovia.lawrm.util.RMServletUtil;
import com.lorrovia.lawsec.RulesEngine.ScriptUtil;
import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.authen.LSFSecurityAuthenException;
import com.lorrovia.lawsec.authen.LawsonAuthentication;
import com.lorrovia.lawsec.authen.LawsonSecurityXRef;
import com.lorrovia.lawsec.author.Constants;
import com.lorrovia.lawsec.author.mgr.Attribute;
import com.lorrovia.lawsec.author.mgr.MgrFactory;
import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.author.mgr.PersistenceMgr;
import com.lorrovia.lawsec.author.mgr.Profile;
import com.lorrovia.lawsec.author.mgr.ProfileMgr;
import com.lorrovia.lawsec.author.mgr.ProfileRole;
import com.lorrovia.lawsec.author.mgr.ProfileRoleMgr;
import com.lorrovia.lawsec.author.mgr.RoleMgr;
import com.lorrovia.lawsec.author.mgr.SecurityClass;
import com.lorrovia.lawsec.author.mgr.SecurityClassMgr;
import com.lorrovia.lawsec.author.mgr.User;
import com.lorrovia.lawsec.author.mgr.UserMgr;
import com.lorrovia.lawsec.db.DataConnection;
import com.lorrovia.lawsec.db.DataTable;
import com.lorrovia.lawsec.db.RecordSet;
import com.lorrovia.lawsec.interfaces.LSFConfiguration;
import com.lorrovia.lawsec.util.DomFactory;
import com.lorrovia.lawsec.util.LSLogger;
import com.lorrovia.lawsec.util.LawsonEventException;
import com.lorrovia.lawsec.util.LawsonLSFSpecificFactory;
import com.lorrovia.lawsec.util.LawsonRulesEngineException;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.ResourceManager;
import com.lorrovia.lawsec.util.Util;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.server.events.ServerEvent;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 *  Server event that builds the security reports requested by the administration client
 */

public class ServerSecurityReportEvent extends BaseSecurityReportEvent implements ServerEvent
{
    public static final String WhatStr ="@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/server/events/Attic/ServerSecurityReportEvent.java,v 1.14.6.1.2.6 2009/06/04 21:15:08 builduser Exp $";

    /** Subclass should read in & parse the message arguments
     *
     * @param  eventMsgBytes the MSG_BODY
     * @exception GeneralLawsonSecurityException thrown if bad message
     */
    @Override
    public int init(byte[] eventMsgBytes) throws GeneralLawsonSecurityException {
        int retVal = 2;

        // The base class parses the message body before the securable-evaluation setup runs. init
        // returns 2 for every request unless one of these two calls throws.
        initBaseEvent(eventMsgBytes);
        initializeForADMSecurableEvaluations();

        return retVal;
	}
    
    /**
	 * This method returns the runtime object to the Runtime Factory cache
	 * if it was borrowed, and clears the reference.
	 */
	@Override
	public void cleanup() {
        // Only a runtime marked as borrowed goes back to the shared pool. Setting the field to
        // null afterwards makes a second cleanup call do nothing, instead of returning the same
        // runtime twice.
        if( _runtime != null && _runtime.isBorrowed() ) { 
            LawsonSecurity.returnRuntime( _runtime );
        }
        _runtime = null;
    }

    @Override
    public int process(SecurityContext ctx) throws GeneralLawsonSecurityException {
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");
		int retVal = 0;
        try {
			trace( "Got Request Type " + getReqTypeStr() );

            // readEvent has already stored the parameters for this request type, so each handler
            // below reads only fields. Handlers return 0 after writing their own reply, and any
            // exception, including the bad-type one below, falls to the catch block.
            switch( getReqType() ) {
               case REQUEST_TYPE_LSTSECRLS:
                    retVal = processListSecReportEvent();
                    break;
               case REQUEST_TYPE_LSTPROF:
                    retVal = processListProfileReportEvent();
                    break;
               case REQUEST_TYPE_USRSECLST:
                    retVal = processUserSecurityListReportEvent();
                    break;
               case REQUEST_TYPE_OBJSECLST:
                    retVal = processObjectSecurityListReportEvent();
                    break;
               case REQUEST_TYPE_AUDITUSR:
                    // Both audit reports choose their builder by user count.
                    // readAuditUserListParams sets _numReportUsers from DETAILS, so a count of 0
                    // gives the all-users report and any other count gives one section per listed
                    // user. The argument 0 selects configuration entries and 1 selects access
                    // entries.
                    if(_numReportUsers == 0) {
                        retVal = processAuditDateReportEvent(0);
                    } else {
                        retVal = processAuditUserListReportEvent(0);
                    }
                    break;
               case REQUEST_TYPE_AUDITACCESS:
                    if(_numReportUsers == 0) {
                        retVal = processAuditDateReportEvent(1);
                    } else {
                        retVal = processAuditUserListReportEvent(1);
                    }
                    break;
               case REQUEST_TYPE_ROLEUSER:
                    retVal = processRoleUsersReportEvent();
                    break;
               case REQUEST_TYPE_ROLEASSIGN:
                    retVal = processRoleAssignmentReportEvent();
                    break;
               case REQUEST_TYPE_RULERPT:
                    retVal = processRuleReportEvent();
                    break;
               case REQUEST_TYPE_SERVICELIST:
                    retVal = processServiceListReportEvent();
                    break;
               case REQUEST_TYPE_IDENTFORRMIDLIST:
                    retVal = processIdentityListForResourceReportEvent();
                    break;
               case REQUEST_TYPE_ALLREFSTOIDENT:
                    retVal = processAllRefsToIdentReportEvent();
                    break;
               default:
                    // A request type with no case here is rejected with the numeric type in the
                    // message, and the catch below still produces an error reply for it.
                    throw new LawsonEventException( LawsonEventException.BAD_REQUEST_TYPE, new String[]{ ""+getReqType()});
            } 
        } // end of try block
        catch( Exception e) {
            // Any failure, including unchecked exceptions thrown by a builder, is logged at SEVERE
            // together with the base class's _exceptionEventParms and the request name. It is then
            // reported back rather than propagated.
            if( LSLogger.isLoggable( myLogger, LSLogger.SEVERE, null ) ) {
                String eventParms[] = { _exceptionEventParms };
                LSLogger.log( myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.server.events.ServerSecurityReportEvent", getReqTypeStr(), eventParms, null, e);
            }
            // Handlers fill _dMess with report-specific text before rethrowing. The exception's
            // own message, or its toString when the message is null, is used only when no handler
            // set one, for example for an unknown request type.
            if (_dMess  == null || _dMess.length() == 0 ){
                _dMess = (e.getMessage() != null) ? e.getMessage() : e.toString();
                }
            setStatusMsg( "Lawson Security Error: Please check log files for details\n"+_dMess);
            setStatus( 1 );
            // 3 marks that a reply must still be sent on the connection. The status and message
            // are set before writeReply is called, and the early return keeps the success return
            // below from being reached.
            retVal = 3; // reply must be sent out on connection
            writeReply();
            return retVal;
        }
        return retVal;
    }

    /**
     * Reads the event-specific attributes for this event as parsed out of the event message
     *
     * @param  strTokenizer contains event specific info
     * @exception GeneralLawsonSecurityException if not valid message
     */
    @Override
    protected void readEvent( StringTokenizer strTokenizer ) throws GeneralLawsonSecurityException {
        // The standard header is read first for every request. Only the request types listed below
        // carry extra parameters. Any other type, such as the security class, profile and service
        // lists, reads nothing more.
        readStdHeader( strTokenizer );

        switch( getReqType() ) {
           case REQUEST_TYPE_USRSECLST:
                readUserListParams( strTokenizer );
                break;
           case REQUEST_TYPE_ROLEUSER:
                readRoleUserParams( strTokenizer );
                break;
           // The identity-list report reuses the user-list layout. Its ids land in _userIdList,
           // which processIdentityListForResourceReportEvent passes on as the list to look up.
           case REQUEST_TYPE_IDENTFORRMIDLIST:
                readUserListParams( strTokenizer );
                break;
           // The all-references report needs a service name followed by a counted map of free-form
           // attributes, read in that order.
           case REQUEST_TYPE_ALLREFSTOIDENT:
                readSvcName( strTokenizer );
                readParamMap( strTokenizer );
                break;
           case REQUEST_TYPE_ROLEASSIGN:
                readRoleAssignParams( strTokenizer );
                break;
           case REQUEST_TYPE_RULERPT:
                readRuleRptParams( strTokenizer );
                break;
           case REQUEST_TYPE_OBJSECLST:
                readObjSecListParams( strTokenizer );
                break;
           case REQUEST_TYPE_AUDITACCESS:
                readAuditUserListParams( strTokenizer );
                break;
           case REQUEST_TYPE_AUDITUSR:
                readAuditUserListParams( strTokenizer );
                break;
           default:
                break;
        }
    }

    /**
     * Reads list of Audit User Ids for the Audit Users List Report
     *
     * @param  strTokenizer containing the user ids
     * @exception LawsonEventException if the user count is not a number
     */
    protected void readAuditUserListParams(StringTokenizer strTokenizer) throws LocalizedException
    {
        // Expected layout: DETAILS with a user count, that many USER and DESC pairs, then
        // FROMDATE, TODATE and ATTRNAME, all required. Element 1 of each returned attribute is its
        // value, used throughout.
        String[] msgAttr = getNextMsgAttribute(strTokenizer,"DETAILS", true);
        int numAttrs = 0;
        try {
            numAttrs = Integer.parseInt(msgAttr[1]);
        }
        catch( NumberFormatException e ) {
             // A non-numeric count is reported as BAD_NUMBER naming the DETAILS attribute, so
             // malformed input never reaches the array allocation below.
             throw new LawsonEventException( "util", "BAD_NUMBER",
             new String[]{msgAttr[1],"DETAILS"} );
        }

        // Negative counts, and counts larger than the number of tokens left, are rejected before
        // either array is allocated.
        checkCount(numAttrs, msgAttr[1], "DETAILS", strTokenizer);
        // Only this reader sets _numReportUsers. process picks the per-user audit builder when it
        // is non-zero. The two parallel arrays below are sized to the same count, so index i in
        // both names the same user.
        _numReportUsers =numAttrs;
        _userIdList = new String[numAttrs];
        _userDescList =new String[numAttrs];
        for (int i=0;i<numAttrs; i++) {

            msgAttr= getNextMsgAttribute(strTokenizer,"USER", true);
            _userIdList[i]=msgAttr[1];
            msgAttr= getNextMsgAttribute(strTokenizer,"DESC", true);
            _userDescList[i]=msgAttr[1];
        }

        // The dates are stored exactly as sent. The audit builders later read characters 0-3, 4-5
        // and 6-7 of each and parse the first eight as an integer, so each date must be at least
        // eight digits long, ordered year, month, day.
        msgAttr= getNextMsgAttribute(strTokenizer, "FROMDATE", true);

        _auditFromDate = msgAttr[1];

        msgAttr= getNextMsgAttribute(strTokenizer, "TODATE", true);

        _auditToDate = msgAttr[1];

        // ATTRNAME carries an optional object name. getAuditbyDate keeps only records whose object
        // column matches it, ignoring case, when it is non-empty. The per-user builder does not
        // apply it.
        msgAttr= getNextMsgAttribute(strTokenizer, "ATTRNAME", true);

        _secObject = msgAttr[1];

        return ;
    }

    /**
     * Reads list of User Ids for the User List Report
     *
     * @param  strTokenizer containing the user ids
     * @exception LawsonEventException if the user count is not a number
     */
    protected void readUserListParams(StringTokenizer strTokenizer) throws LocalizedException
    {
        // Same DETAILS, USER and DESC layout as the audit reader, but without dates or object
        // name, and _numReportUsers is left untouched.
        String[] msgAttr = getNextMsgAttribute(strTokenizer,"DETAILS", true);
        int numAttrs = 0;
        try {
            numAttrs = Integer.parseInt(msgAttr[1]);
        }
        catch( NumberFormatException e ) {
             throw new LawsonEventException( "util", "BAD_NUMBER",
             new String[]{msgAttr[1],"DETAILS"} );
        }

        checkCount(numAttrs, msgAttr[1], "DETAILS", strTokenizer);
        _userIdList = new String[numAttrs];
        _userDescList =new String[numAttrs];
        for (int i=0;i<numAttrs; i++) {

            msgAttr= getNextMsgAttribute(strTokenizer,"USER", true);
            _userIdList[i]=msgAttr[1];
            msgAttr= getNextMsgAttribute(strTokenizer,"DESC", true);
            _userDescList[i]=msgAttr[1];
        }
    }

    /**
     * Reads the profile id and optional list of object names for the Object Security Report
     *
     * @param  strTokenizer containing the profile id and object names
     * @exception LawsonEventException if the object count is not a number
     */
    protected void readObjSecListParams(StringTokenizer strTokenizer) throws LocalizedException
    {
        // PROFID is required but may be empty. getObjSecList reports on every profile when it is
        // null or empty.
        String[] msgAttr = getNextMsgAttribute(strTokenizer,"PROFID", true);

        _selectedProfId = msgAttr[1];

        // DETAILS is optional here. When it is absent, the object name list stays null and the
        // report covers every object.
        msgAttr = getNextMsgAttribute(strTokenizer,"DETAILS", false);

        if( msgAttr != null && msgAttr.length == 2 ) {
            int numAttrs = 0;
            try {
                numAttrs = Integer.parseInt(msgAttr[1]);
            }
            catch( NumberFormatException e ) {
                 throw new LawsonEventException( "util", "BAD_NUMBER",
                 new String[]{msgAttr[1],"DETAILS"} );
            }

            checkCount(numAttrs, msgAttr[1], "DETAILS", strTokenizer);
            // A count of 0 also leaves _objNameList unassigned, which getObjSecList treats the
            // same as having no filter.
            if( numAttrs > 0) {
                _objNameList = new String[numAttrs];
                for (int i=0;i<numAttrs; i++) {
                    // These names are compared exactly, case included, against the stripped object
                    // names in getObjSecList through indexOf.
                    msgAttr= getNextMsgAttribute(strTokenizer,"OBJNAME", false);
                    _objNameList[i]=msgAttr[1];
                }
            }
        }

    }

    /**
     * Reads the name of the service to be reported on
     *
     * @param  strTokenizer containing event specific info
     * @exception LawsonEventException if error in token list
     */
    private void readSvcName( StringTokenizer strTokenizer ) throws LocalizedException {
        String[] msgAttr = null;

        // The name is stored in _svcName and passed unchanged to the cross-reference report
        // together with _paramMap.
        msgAttr = getNextMsgAttribute(strTokenizer, "ServiceName", true);
        _svcName = msgAttr[1];
    }

    /**
     * Reads the selected role, the query transaction and the optional user list
     *
     * @param  strTokenizer containing event specific info
     * @exception LawsonEventException if error in token list
     */
    protected void readRoleUserParams(StringTokenizer strTokenizer) throws LocalizedException
    {
        // ROLE and TRANSACTION are required. The transaction text is later wrapped in an
        // RMQueryObject by processRMQueryEvent, and ROLE filters the role values its answer
        // returns.
        String[] msgAttr =getNextMsgAttribute(strTokenizer,"ROLE", true);     //1
        _selectedRole = msgAttr[1];
        msgAttr =getNextMsgAttribute(strTokenizer,"TRANSACTION", true);
        _selectedQueryTransaction = msgAttr[1];
        // The user list is optional. When DETAILS is missing or empty, _userIdList keeps its
        // previous value, null on a new event, and getRoleUsrList then lists every user it finds
        // instead of filtering.
        msgAttr =getNextMsgAttribute(strTokenizer,"DETAILS", false);
        if ((msgAttr !=null) &&(!msgAttr[1].equals("")) ) {
            int numAttrs = 0;
            try {
                numAttrs = Integer.parseInt(msgAttr[1]);
            }
            catch( NumberFormatException e ) {
                 throw new LawsonEventException( "util", "BAD_NUMBER",
                 new String[]{msgAttr[1],"DETAILS"} );
            }
            checkCount(numAttrs, msgAttr[1], "DETAILS", strTokenizer);
            _userIdList = new String[numAttrs];
            _userDescList =new String[numAttrs];
            for (int i=0;i<numAttrs; i++) {
                msgAttr= getNextMsgAttribute(strTokenizer,"USER", true);
                _userIdList[i]=msgAttr[1];
                msgAttr= getNextMsgAttribute(strTokenizer,"DESC", true);
                _userDescList[i]=msgAttr[1];
            }
        }
    }

    /**
     * Reads the AttrMap with the parameter values for the all references to identity report
     *
     * @param  strTokenizer containing event specific info
     * @exception LawsonEventException if error in token list
     */
    protected void readParamMap(StringTokenizer strTokenizer) throws LocalizedException
    {
        // ATTRIBUTES gives how many name/value pairs follow. Each pair is read with no expected
        // name, so any attribute name is accepted as a map key.
        String[] msgAttr = getNextMsgAttribute( strTokenizer,"ATTRIBUTES", true );
        int numProps = -1;
        try {
            numProps = Integer.parseInt( msgAttr[1] );
        }
        catch( NumberFormatException e ) {
             throw new LawsonEventException( "util", "BAD_NUMBER",
             new String[]{msgAttr[1],"DETAILS"} );
        }

        // checkCount bounds the count by the remaining tokens before it is used as the HashMap's
        // initial capacity.
        checkCount(numProps, msgAttr[1], "ATTRIBUTES", strTokenizer);
        _paramMap = new HashMap( numProps );
        for (int i=0; i<numProps; i++ ) {
            // A null result means the message ended before the announced number of pairs. This is
            // reported with the failing index and the announced total.
            msgAttr = getNextMsgAttribute( strTokenizer, null, false );
            if( msgAttr == null )
                throw new LawsonEventException( "util", "NO_REQUIRED_ATTRIBUTE",
                    new String[]{""+i+"th out of "+numProps,"Got - msgAttr==null"} );
            // A repeated name overwrites the earlier value, so the map can hold fewer entries than
            // the announced count.
            _paramMap.put( msgAttr[0], msgAttr[1] );
        }
        return;
    }

    // A count announced in the message must be non-negative and cannot exceed the tokens that follow it
    private int checkCount(int count, String countStr, String attrName, StringTokenizer strTokenizer) throws LocalizedException {
        // Example: DETAILS 5 with only 3 tokens left fails here, before any array of 5 is
        // allocated. A count of 0 always passes. A passing count is returned unchanged to the
        // caller.
        if( count < 0 || count > strTokenizer.countTokens() )
            throw new LawsonEventException( "util", "BAD_NUMBER",
                new String[]{countStr, attrName} );
        return count;
    }

    /**
     * Reads the selected role and selected profile
     *
     * @param  strTokenizer containing event specific info
     * @exception LawsonEventException if error in token list
     */
    protected void readRoleAssignParams(StringTokenizer strTokenizer) throws LocalizedException
    {
        // Both values are required. getRoleAssignList treats All, in any case, as every role or
        // every profile respectively.
        String[] msgAttr =getNextMsgAttribute(strTokenizer,"ROLE", true);     //1
        _selectedRole = msgAttr[1];
        msgAttr =getNextMsgAttribute(strTokenizer,"PROFID", true);           //2
        _selectedProfId = msgAttr[1];
    }

    /**
     * Reads the  profile, secClass,attr & objtype
     *
     * @param  strTokenizer containing event specific info
     * @exception LawsonEventException if error in token list
     */
    protected void readRuleRptParams(StringTokenizer strTokenizer) throws LocalizedException
    {
        // All four values are required. getRuleList treats an empty or ALL class as every class,
        // and an empty object or type as no filter on that column.
        String[] msgAttr =getNextMsgAttribute(strTokenizer,"PROFID", true);     //1
        _selectedProfId = msgAttr[1];
        msgAttr =getNextMsgAttribute(strTokenizer,"SECCLASS", true);    //2
        _selectedClass = msgAttr[1];
        msgAttr =getNextMsgAttribute(strTokenizer,"SECOBJECT", true);    //3
        _selectedSecObject = msgAttr[1];
        msgAttr =getNextMsgAttribute(strTokenizer,"OBJTYPE", true);    //4
        _selectedObjectType = msgAttr[1];
    }

    /**
     * getSecProdLine convenience method to return security product line
     *
     * @return  String security prodLine
     */
     public final String getSecProdLine()
    {
	String secProdLine=null;
	// Each of the three product-line getters reads from the event profile that getSecProfile
	// obtains from the base class's getEventProfile.
	secProdLine = getSecProfile().getSecProdName();
	return secProdLine;
    }

    /**
     * getDefProdLine convenience method to return Define product line
     *
     * @return  String Definition prodLine
     */

    public final String getDefProdLine()
    {
        String defProdLine=null;
        defProdLine = getSecProfile().getDefProdName();
        return defProdLine;
    }

    /**
     * getRDProdLine convenience method to return Runtime product line
     *
     * @return  String runtime prodLine
     */

    public final String getRDProdLine()
    {
        String rdProdLine=null;
        rdProdLine = getSecProfile().getRdProdName();
        return rdProdLine;
    }

    /**
     * getSecProfile convenience method to return security Profile
     *
     * @return  Profile
     */
    public final Profile getSecProfile()
    {
	Profile prof=null;
	prof = getEventProfile();
	return prof;
    }
    /**
     * processListSecReportEvent and reply with the security class list
     *
     * @return  int Status of resolution
     */
    protected int processListSecReportEvent() throws GeneralLawsonSecurityException {
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");
        int retVal = 0;
        // The status is set to success before building, so a successful reply never carries an
        // older status. process overwrites it with 1 if anything throws.
        setStatusMsg( "NO ERRORS ENCOUNTERED" );
        setStatus( 0 );

        String xmlDoc = null;
        try {
            // getSecClassList walks every profile the caller may inquire on. A null document
            // leaves xmlDoc null, which the reply below turns into an empty string.
            Document doc = getSecClassList(getSecProdLine(),getSecProfile().getId(),getSecuredId());
            if (doc != null){
                xmlDoc = Util.toXMLString(doc, null ) ;
                }
            }
        catch (LocalizedException e) {
            // Only LocalizedException is wrapped here. Its message is kept in _dMess so process
            // shows this text rather than the bare exception, and the exception is rethrown so
            // process still produces the error reply.
            _dMess = new String ("Error: Cannot get Security Class List. "
                        + "Original Exception: "+e.getLocalizedMessage());
            throw e;
        }
		if(LSLogger.isLoggable( myLogger, LSLogger.FINEST, null)) {
			LSLogger.log( myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.server.events.ServerSecurityReportEvent", "processListSecReportEvent", null, null,
				"XML string that will be send to LS Admin: "+(xmlDoc==null? "":xmlDoc)+(char)0);
        }
           // This reply ends with a NUL character appended after the XML, or is just the NUL when
           // no document was built. The profile list handler below sends its XML without it.
           writeReply( getReqTypeStr(), (xmlDoc==null? "":xmlDoc)+(char)0 );

        return retVal;
    }


    /**
     * processListProfileReportEvent and reply with a list of profiles
     *
     * @return  int Status of resolution
     */
    protected int processListProfileReportEvent() throws GeneralLawsonSecurityException {
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");
        int retVal = 0;
        setStatusMsg( "NO ERRORS ENCOUNTERED" );
        setStatus( 0 );

        String xmlProfResp = null;
        try {
            Document profdoc=getProfList(getSecProdLine(),getSecuredId());
            if (profdoc != null){
                xmlProfResp = Util.toXMLString(profdoc, null ) ;
             }
        }
        catch (LocalizedException e) {
            _dMess = new String ("Error: Cannot get Profile Report. "
                        + "Original Exception: "+e.getLocalizedMessage());
            throw e;
        }

		if(LSLogger.isLoggable( myLogger, LSLogger.FINEST, null)) {
			LSLogger.log( myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.server.events.ServerSecurityReportEvent", "processListProfileReportEvent", null, null,
				"XML string that will be send to LS Admin: "+(xmlProfResp==null? "":xmlProfResp));
        }

		// Unlike the class list, the XML goes out as it is, and may be null when no document was
		// produced.
		writeReply( getReqTypeStr(), xmlProfResp );

        return retVal;
    }

    /**
     * processUserSecurityListReportEvent and reply with the security of the requested users
     *
     * @return  int Status of resolution
     * @exception GeneralLawsonSecurityException If the report cannot be built
     */
    protected int processUserSecurityListReportEvent() throws GeneralLawsonSecurityException {
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");
        int retVal = 0;
        setStatusMsg( "NO ERRORS ENCOUNTERED" );
        setStatus( 0 );

        String xmlUserSecurityListReport = null;
        try {
            // getUserSecList reports on the ids that readUserListParams read into _userIdList.
            Document doc = getUserSecList();
            if (doc != null){
                xmlUserSecurityListReport = Util.toXMLString(doc, null ) ;
          }
       }
        catch (LocalizedException e) {
            _dMess = new String ("Error: Cannot get User Security Report. "
                        + "Original Exception: "+e.getLocalizedMessage());
            throw e;
        }
		if(LSLogger.isLoggable( myLogger, LSLogger.FINEST, null)) {
			LSLogger.log( myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.server.events.ServerSecurityReportEvent", "processUserSecurityListReportEvent", null, null,
				"XML string that will be send to LS Admin: "+(xmlUserSecurityListReport==null? "":xmlUserSecurityListReport));
        }
           writeReply( getReqTypeStr(), (xmlUserSecurityListReport	) );

        return retVal;
    }
    /**
     * processObjectSecurityListReportEvent
     *
     * @return  int Status of resolution
     * @exception GeneralLawsonSecurityException If the report cannot be built
     */
    protected int processObjectSecurityListReportEvent() throws GeneralLawsonSecurityException {
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");
        int retVal = 0;
        setStatusMsg( "NO ERRORS ENCOUNTERED" );
        setStatus( 0 );

        String xmlObjectSecurityListReport = null;
        try {
            // getObjSecList uses _selectedProfId and _objNameList, which readObjSecListParams
            // read.
            Document doc = getObjSecList();
            if (doc != null){
                xmlObjectSecurityListReport = Util.toXMLString(doc, null ) ;
          }
       }
        catch (LocalizedException e) {
            _dMess = new String ("Error: Cannot get Object Security Report. "
                        + "Original Exception: "+e.getLocalizedMessage());
            throw e;
        }
		if(LSLogger.isLoggable( myLogger, LSLogger.FINEST, null)) {
			LSLogger.log( myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.server.events.ServerSecurityReportEvent", "processObjectSecurityListReportEvent", null, null,
				"XML string that will be send to LS Admin: "+(xmlObjectSecurityListReport==null? "":xmlObjectSecurityListReport));
        }
           writeReply( getReqTypeStr(), (xmlObjectSecurityListReport) );

        return retVal;
    }
    /**
     * processRoleUsersReportEvent
     *
     * @return  int Status of resolution
     * @exception GeneralLawsonSecurityException If the report cannot be built
     */
    protected int processRoleUsersReportEvent() throws GeneralLawsonSecurityException {
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");
        int retVal = 0;
        setStatusMsg( "NO ERRORS ENCOUNTERED" );
        setStatus( 0 );

        String  xmlroleusersReport = null;
        try {
            // getRoleUsrList runs the query transaction from the message and filters by the
            // selected role and the optional user list.
            Document doc = getRoleUsrList(getSecProdLine(),getSecuredId());
            if (doc != null){
                xmlroleusersReport = Util.toXMLString(doc, null ) ;
             }
         }
        catch (LocalizedException e) {
        _dMess = new String ("Error: Cannot get User Role List. "
                        + "Original Exception: "+e.getLocalizedMessage());
            throw e;
        }
		if(LSLogger.isLoggable( myLogger, LSLogger.FINEST, null)) {
			LSLogger.log( myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.server.events.ServerSecurityReportEvent", "processRoleUsersReportEvent", null, null,
				"XML string that will be send to LS Admin: "+(xmlroleusersReport==null? "":xmlroleusersReport));
        }
           writeReply( getReqTypeStr(), (xmlroleusersReport)  );

        return retVal;
    }

    /**
     * processServiceListReportEvent
     *
     * @return  int Status of resolution
     * @exception GeneralLawsonSecurityException If the report cannot be built
     */
    protected int processServiceListReportEvent() throws GeneralLawsonSecurityException {
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");
        int retVal = 0;
        setStatusMsg( "NO ERRORS ENCOUNTERED" );
        setStatus( 0 );

        String xmlServiceListReport = null;
        try {
            // The service list comes from the shared cross-reference instance using this event's
            // runtime, with the second argument passed as null.
            LawsonSecurityXRef xRef = LawsonAuthentication.getXRefInstance();
            Document profdoc = xRef.getServiceListReport( _runtime, null);
            if (profdoc != null){
                xmlServiceListReport = Util.toXMLString(profdoc, null);
            }
        }
        catch (GeneralLawsonSecurityException e) {

			if(LSLogger.isLoggable( myLogger, LSLogger.FINEST, null)) {
				LSLogger.log( myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.server.events.ServerSecurityReportEvent", "processServiceListReportEvent", null, null,
					"XML string that will be send to LS Admin: "+(xmlServiceListReport==null? "":xmlServiceListReport));
            }
            _dMess = new String ("Error: Cannot get Profile List. "
                            + "Original Exception: "+e.getLocalizedMessage());
            throw e;
        }
        // The reply is written with the XML as produced, which is null when the cross-reference
        // call returned no document.
        writeReply( getReqTypeStr(), xmlServiceListReport  );

        return retVal;
    }

    /**
     * processIdentityListForResourceReportEvent
     *
     * @return  int Status of resolution
     * @exception GeneralLawsonSecurityException If the report cannot be built
     */
    protected int processIdentityListForResourceReportEvent() throws GeneralLawsonSecurityException {
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");
        int retVal = 0;
        setStatusMsg( "NO ERRORS ENCOUNTERED" );
        setStatus( 0 );

        String xmlIdentityListForResourceReport = null;
        try {
            LawsonSecurityXRef xRef = LawsonAuthentication.getXRefInstance();
            // The ids from the message are handed to the cross-reference lookup together with the
            // caller's secured id.
            Document profdoc = xRef.getIdentityListForRMIdReport( _runtime, _userIdList, getSecuredId());
            if (profdoc != null){
                xmlIdentityListForResourceReport = Util.toXMLString(profdoc, null);
            }
        }
        catch (LocalizedException e) {
            _dMess = new String ("Error: Cannot get Identity List for Resource. "
                            + "Original Exception: "+e.getLocalizedMessage());
            throw e;
        }

		if(LSLogger.isLoggable( myLogger, LSLogger.FINEST, null)) {
			LSLogger.log( myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.server.events.ServerSecurityReportEvent", "processIdentityListForResourceReportEvent", null, null,
				"XML string that will be send to LS Admin: "+(xmlIdentityListForResourceReport==null? "":xmlIdentityListForResourceReport));
        }
        writeReply( getReqTypeStr(), xmlIdentityListForResourceReport  );

        return retVal;
    }

    /**
     * processAllRefsToIdentReportEvent
     *
     * @return  int Status of resolution
     * @exception GeneralLawsonSecurityException If the report cannot be built
     */
    protected int processAllRefsToIdentReportEvent() throws GeneralLawsonSecurityException {
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");
        int retVal = 0;
        setStatusMsg( "NO ERRORS ENCOUNTERED" );
        setStatus( 0 );

        String xmlAllRefsReport = null;

        try {
            LawsonSecurityXRef xRef = LawsonAuthentication.getXRefInstance();
            // The service name and attribute map read by readEvent drive this lookup.
            Document profdoc = xRef.getAllRefsToIdentReport( _runtime, _svcName, _paramMap, getSecuredId());
            if (profdoc != null){
                xmlAllRefsReport = Util.toXMLString(profdoc, null);
            }
        }
        catch (LocalizedException e) {
            _dMess = new String ("Error: Cannot get All References to Identity. "
                        + "Original Exception: "+e.getLocalizedMessage());
            throw e;
        }
        // Here the reply is written before the trace, so the trace records what was already sent.
        writeReply( getReqTypeStr(), xmlAllRefsReport );

		if(LSLogger.isLoggable( myLogger, LSLogger.FINEST, null)) {
			LSLogger.log( myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.server.events.ServerSecurityReportEvent", "processAllRefsToIdentReportEvent", null, null,
				"XML string that will be send to LS Admin: "+(xmlAllRefsReport==null? "":xmlAllRefsReport));
        }

        return retVal;
    }

    /**
     * processAuditUserListReportEvent
     *
     * @param source 0 for the configuration audit, 1 for the access audit
     * @return  int Status of resolution
     * @exception GeneralLawsonSecurityException If the report cannot be built
     */
    protected int processAuditUserListReportEvent(int source) throws GeneralLawsonSecurityException {
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");
        int retVal = 0;
        setStatusMsg( "NO ERRORS ENCOUNTERED" );
        setStatus( 0 );

        String xmlAuditUserListReport = null;
        try {
            // source passes through unchanged. 0 keeps configuration entries and adds Before and
            // After columns; 1 keeps only access entries.
            Document doc = getAuditUserSecList(source);
            if (doc != null){
                xmlAuditUserListReport = Util.toXMLString(doc, null ) ;
            }
        }
        catch (LocalizedException e) {
            _dMess = new String ("Error: Cannot get Audit User List. "
                        + "Original Exception: "+e.getLocalizedMessage());
            throw e;
        }
		if(LSLogger.isLoggable( myLogger, LSLogger.FINEST, null)) {
			LSLogger.log( myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.server.events.ServerSecurityReportEvent", "processAuditUserListReportEvent", null, null,
				"XML string that will be send to LS Admin: "+(xmlAuditUserListReport!=null? xmlAuditUserListReport:""));
        }
        writeReply( getReqTypeStr(), xmlAuditUserListReport );

        return retVal;
    }

    /**
     * processAuditDateReportEvent
     *
     * @param source 0 for the configuration audit, 1 for the access audit
     * @return  int Status of resolution
     * @exception GeneralLawsonSecurityException If the report cannot be built
     */
    protected int processAuditDateReportEvent(int source) throws GeneralLawsonSecurityException {
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");
        int retVal = 0;
        setStatusMsg( "NO ERRORS ENCOUNTERED" );
        setStatus( 0 );

        String xmlAuditDateReport = null;
        try {
            // Used when no users were listed; the builder covers all users within the date range.
            Document doc = getAuditbyDate(source);
            if (doc != null){
                xmlAuditDateReport = Util.toXMLString(doc, null ) ;
            }
        }
        catch (LocalizedException e) {
            _dMess = new String ("Error: Cannot get Audit Date Report. "
                        + "Original Exception: "+e.getLocalizedMessage());
            throw e;
        }
		if(LSLogger.isLoggable( myLogger, LSLogger.FINEST, null)) {
			LSLogger.log( myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.server.events.ServerSecurityReportEvent", "processAuditDateReportEvent", null, null,
				"XML string that will be send to LS Admin: "+(xmlAuditDateReport!=null? xmlAuditDateReport:""));
        }
        writeReply( getReqTypeStr(), xmlAuditDateReport );

        return retVal;
    }

    /**
     * processRuleReportEvent
     *
     * @return  int Status of resolution
     * @exception GeneralLawsonSecurityException If the report cannot be built
     */
    protected int processRuleReportEvent() throws GeneralLawsonSecurityException {
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");
        int retVal = 0;
        setStatusMsg( "NO ERRORS ENCOUNTERED" );
        setStatus( 0 );

        String xmlRuleReport = null;
        try {
            // getRuleList reads its filters from the fields set by readRuleRptParams.
            Document doc = getRuleList(getSecProdLine(),getSecuredId());
            if (doc != null){
                xmlRuleReport = Util.toXMLString(doc, null ) ;
            }
        }
        catch (LocalizedException e) {
            _dMess = new String ("Error: Cannot get Rules List. "
                        + "Original Exception: "+e.getLocalizedMessage());
            throw e;
        }
		if(LSLogger.isLoggable( myLogger, LSLogger.FINEST, null)) {
			LSLogger.log( myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.server.events.ServerSecurityReportEvent", "processRuleReportEvent", null, null,
				"XML string that will be send to LS Admin: "+(xmlRuleReport==null? "":xmlRuleReport)+(char)0);
        }
        // As with the class list, the reply is NUL-terminated, and an absent document becomes just
        // the NUL.
        writeReply( getReqTypeStr(), (xmlRuleReport==null? "":xmlRuleReport)+(char)0 );

        return retVal;
    }

    /**
     * processRoleAssignmentReportEvent
     *
     * @return  int Status of resolution
     * @exception GeneralLawsonSecurityException If the report cannot be built
     */
    protected int processRoleAssignmentReportEvent() throws GeneralLawsonSecurityException {
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");
        int retVal = 0;
        setStatusMsg( "NO ERRORS ENCOUNTERED" );
        setStatus( 0 );

        String xmlRoleAssignReport = null;
        try {
            // getRoleAssignList reads _selectedRole and _selectedProfId itself; All in either
            // field means no filter on it.
            Document doc = getRoleAssignList(getSecProdLine(),getSecProfile().getId(),getSecuredId());
            if (doc != null){
                xmlRoleAssignReport = Util.toXMLString(doc, null ) ;
            }
        }
        catch (LocalizedException e) {
            _dMess = new String ("Error: Cannot get Role Assignment. "
                        + "Original Exception: "+e.getLocalizedMessage());
            throw e;
        }
		if(LSLogger.isLoggable( myLogger, LSLogger.FINEST, null)) {
			LSLogger.log( myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.server.events.ServerSecurityReportEvent", "processRoleAssignmentReportEvent", null, null,
				"XML string that will be send to LS Admin: "+(xmlRoleAssignReport==null? "":xmlRoleAssignReport)+(char)0);
        }
        writeReply( getReqTypeStr(), (xmlRoleAssignReport==null? "":xmlRoleAssignReport)+(char)0 );

        return retVal;
    }

    // *****************************  PRIVATE Methods *********************************************************************************

    private Document getAuditbyDate(int source) throws LocalizedException {

      Element SectionHeader = null;
      Element PageHeader = null;
      Element Section = null;
      Element ColHeader0 = null;
      Element ColHeader1 = null;
      Element ColHeader2 = null;
      Element ColHeader3 = null;
      Element ColHeader4 = null;
      Element ColHeader5 = null;
      Element ColHeader = null;
      Element Record = null;
      Element ColVal = null;
      Element Data = null;
      Element Section1 = null;
      Element DataTable = null;
      CDATASection cdataSec = null;
      Attr type = null;

      // Builds the all-users audit report: a page title naming the audit kind, a centered from-to
      // section, and one table of matching audit records. Source 0 gives a configuration audit
      // with six columns; source 1 gives an access audit with four.
      Document document = DomFactory.newDocument();
      Element Report = document.createElement("REPORT");

      PageHeader = document.createElement("PAGEHEADER");
      if(source == 0){
        cdataSec = document.createCDATASection("Configuration Audit");
      }else{
          cdataSec = document.createCDATASection("Access Audit");
      }
      PageHeader.appendChild(cdataSec);
      Report.appendChild(PageHeader);
      // Characters 4-5, 6-7 and 0-3 of each bound are rearranged for display, so a value 12345678
      // is shown as 56/78/1234. The substring calls require each bound to be at least eight
      // characters long.
      String tmpFrom = _auditFromDate.substring(4,6) +  "/" +
                        _auditFromDate.substring(6,8) +  "/" +
                        _auditFromDate.substring(0,4);
      String tmpTo =   _auditToDate.substring(4,6) +  "/" +
                        _auditToDate.substring(6,8) +  "/" +
                        _auditToDate.substring(0,4);

      String sectionTime = "from " + tmpFrom + " to " + tmpTo;
      Section1  = document.createElement("SECTION");
      SectionHeader = document.createElement("CENTEREDSECTIONHEADER");
      cdataSec = document.createCDATASection(sectionTime);
      SectionHeader.appendChild(cdataSec);
      Section1.appendChild(SectionHeader);
      Report.appendChild(Section1);

      Section  = document.createElement("SECTION");
      SectionHeader = document.createElement("SECTIONHEADER");
      cdataSec = document.createCDATASection("Audit report for all users");
      SectionHeader.appendChild(cdataSec);
      Section.appendChild(SectionHeader);

      DataTable = document.createElement("DATATABLE");
      Section.appendChild(DataTable);

      // Column order is Date/Time, User Id, Object Name and Message, then Before and After for
      // source 0. The record cells below are appended in the same order.
      ColHeader5 = document.createElement("COLHEADER");
      Data = document.createElement("DATA");
      ColHeader5.appendChild(Data);
      cdataSec = document.createCDATASection ("Date/Time");
      Data.appendChild(cdataSec);
      DataTable.appendChild(ColHeader5);

      ColHeader0 = document.createElement("COLHEADER");
      Data = document.createElement("DATA");
      ColHeader0.appendChild(Data);
      cdataSec = document.createCDATASection ("User Id");
      Data.appendChild(cdataSec);
      DataTable.appendChild(ColHeader0);

      ColHeader1 = document.createElement("COLHEADER");
      Data = document.createElement("DATA");
      ColHeader1.appendChild(Data);
      cdataSec = document.createCDATASection ("Object Name");
      Data.appendChild(cdataSec);
      DataTable.appendChild(ColHeader1);


      ColHeader = document.createElement("COLHEADER");
      Data = document.createElement("DATA");
      ColHeader.appendChild(Data);
      cdataSec = document.createCDATASection("Message");
      Data.appendChild(cdataSec);
      DataTable.appendChild(ColHeader);

      if(source == 0){
         ColHeader3 = document.createElement("COLHEADER");
         Data = document.createElement("DATA");
         ColHeader3.appendChild(Data);
         cdataSec = document.createCDATASection ("Before");
         Data.appendChild(cdataSec);
         DataTable.appendChild(ColHeader3);

         ColHeader4 = document.createElement("COLHEADER");
         Data = document.createElement("DATA");
         ColHeader4.appendChild(Data);
         cdataSec = document.createCDATASection("After");
         Data.appendChild(cdataSec);
         DataTable.appendChild(ColHeader4);
      }

      // get list of audit records in time period
      String[][] auditRecords = null;
      PersistenceContext context = null;

      // The persistence context comes from the event profile and is released once all rows are
      // built.
      context = PersistenceMgr.getContextFromProfile(getEventProfile());
      // Each audit row is an array indexed as the code below reads it: 1 user id, 2 stored
      // message, 3 timestamp, 4 before value, 5 after value, 6 entry kind, 7 object name.
      auditRecords = MgrFactory.getAuditMgr(LawsonSecurity.getConfig()).getAuditDatabyDate(context, _auditFromDate, _auditToDate);
      int arrSize = 0;

      // A null result leaves arrSize at 0, which produces a table with column headers only.
      if(auditRecords != null)
       arrSize = auditRecords.length;

        String date;

        for(int i=0; i<arrSize;i++) {
       	 if (_auditFromDate == "" || _auditToDate == "") {   //check there is not range period
                          break ;
           }
        // when an object name is given, report on that object only
        if ( ((_secObject != null) && (!(_secObject.equals(""))))){
           if (!(auditRecords[i][7].equalsIgnoreCase(_secObject)))
                 continue;
          }
           // Only the first eight characters of the timestamp are compared, as integers, against
           // both bounds. Both bounds are inclusive, so a record equal to either one is kept. A
           // non-numeric value throws NumberFormatException, which process turns into an error
           // reply.
           if (auditRecords[i][3].length() != 0){
                Integer ifrom = new Integer(_auditFromDate);
                Integer iTo = new Integer(_auditToDate);
                Integer irec = new Integer(auditRecords[i][3].substring(0,8));
                if ((irec.compareTo(ifrom) < 0) || (irec.compareTo(iTo) > 0))
                 continue;
           }
            // 0 is config audit,1 is runtime audit
            if(auditRecords[i][6].equalsIgnoreCase("RUNTIME") && source==0)
                continue;
            // With source 1, every entry that is not RUNTIME is dropped. The two audit kinds
            // therefore split the records between them with no overlap.
            if(!auditRecords[i][6].equalsIgnoreCase("RUNTIME") && source==1)
                continue;

            // A record that passes every filter becomes one row, and its cells must follow the
            // column header order built above.
            Record = document.createElement("RECORD");

            // Characters 8-9 and 10-11 of the timestamp give the hours and minutes, so a timestamp
            // 123456789012 is shown as 56/78/1234 90:12.
            String time = auditRecords[i][3].substring(8,10) + ":" + auditRecords[i][3].substring(10,12);
            date = auditRecords[i][3].substring(4,6) +  "/" + auditRecords[i][3].substring(6,8) +  "/" +
                 auditRecords[i][3].substring(0,4) +  " " + time;

            ColVal = document.createElement("COLVAL");
            Data = document.createElement("DATA");
            cdataSec = document.createCDATASection(date);
            Data.appendChild(cdataSec);

            ColVal.appendChild(Data);
            Record.appendChild(ColVal);



            ColVal = document.createElement("COLVAL");
            Data = document.createElement("DATA");
            cdataSec = document.createCDATASection(auditRecords[i][1]);
            Data.appendChild(cdataSec);

            ColVal.appendChild(Data);
            Record.appendChild(ColVal);

            ColVal = document.createElement("COLVAL");
            Data = document.createElement("DATA");
            cdataSec = document.createCDATASection(auditRecords[i][7]);
            Data.appendChild(cdataSec);

            ColVal.appendChild(Data);
            Record.appendChild(ColVal);

            ColVal = document.createElement("COLVAL");
            Data = document.createElement("DATA");
            // The stored message is a comma-separated id and its values, expanded through the log
            // resources by expandMessage.
            String expandMsg = expandMessage(auditRecords[i][2]);
            cdataSec = document.createCDATASection(expandMsg);
            Data.appendChild(cdataSec);

            ColVal.appendChild(Data);
            Record.appendChild(ColVal);

            // Before and After cells exist only for configuration audits, matching the two extra
            // column headers.
            if(source == 0){
                ColVal = document.createElement("COLVAL");
                Data = document.createElement("DATA");

                // A Before value that looks like XML is parsed and embedded as real elements,
                // marked with type xml on the DATA element. Anything else, or anything that fails
                // to parse, is embedded as CDATA text.
                if(isXML(auditRecords[i][4])) {
                	try {
						// The context class loader is switched to this class's loader only while
						// the parser factory is looked up. It is restored in finally even if the
						// lookup fails, so the caller's loader is back in place before parsing.
						ClassLoader savedClassLoader = Thread.currentThread().getContextClassLoader();
						Document d;
			            if (savedClassLoader != null) {
			                Thread.currentThread().setContextClassLoader(ServerSecurityReportEvent.class.getClassLoader());
			            }
			            DocumentBuilderFactory factory;
			            try {
			                factory = DocumentBuilderFactory.newInstance();
			            }
			            catch (Exception spe)
			            {
			                // A factory lookup failure is wrapped in an XML_PARSE exception, which
			                // the surrounding catch turns into the plain CDATA fallback.
			                throw new LSFSecurityAuthenException("XML_PARSE", new String[] {Util.getExceptionDetails(spe)});
			            }
			            finally {
			                if (savedClassLoader != null) {
			                    Thread.currentThread().setContextClassLoader(savedClassLoader);
			                }
			            }
			            // Input that contains a DOCTYPE declaration makes the parse throw, so such
			            // values end up as CDATA text.
			            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
						StringReader sr = new StringReader(auditRecords[i][4]);
						InputSource is = new InputSource(sr);
						d = factory.newDocumentBuilder().parse(is);
   		            	sr.close();
		                type = document.createAttribute("type");
		                type.setValue("xml");
		                Data.setAttributeNode(type);
		                // importNode copies the parsed root into the report document, because a
		                // node owned by another document cannot be appended directly.
		                Node dup = document.importNode(d.getDocumentElement(), true);
		                Data.appendChild(dup);

					} catch (Exception e) {
	                    cdataSec = document.createCDATASection(auditRecords[i][4]);
	                    Data.appendChild(cdataSec);
					}                	

                }else {
	                cdataSec = document.createCDATASection(auditRecords[i][4]);
	                Data.appendChild(cdataSec);
                }
                ColVal.appendChild(Data);
                Record.appendChild(ColVal);

                ColVal = document.createElement("COLVAL");
                Data = document.createElement("DATA");
                // The After value goes through the same parse-or-CDATA handling as the Before
                // value.
                if(isXML(auditRecords[i][5])) {
                	try {
						ClassLoader savedClassLoader = Thread.currentThread().getContextClassLoader();
						Document d;
			            if (savedClassLoader != null) {
			                Thread.currentThread().setContextClassLoader(ServerSecurityReportEvent.class.getClassLoader());
			            }
			            DocumentBuilderFactory factory;
			            try {
			                factory = DocumentBuilderFactory.newInstance();
			            }
			            catch (Exception spe)
			            {
			                throw new LSFSecurityAuthenException("XML_PARSE", new String[] {Util.getExceptionDetails(spe)});
			            }
			            finally {
			                if (savedClassLoader != null) {
			                    Thread.currentThread().setContextClassLoader(savedClassLoader);
			                }
			            }
			            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
						StringReader sr = new StringReader(auditRecords[i][5]);
						InputSource is = new InputSource(sr);
						d = factory.newDocumentBuilder().parse(is);
   		            	sr.close();
		                type = document.createAttribute("type");
		                type.setValue("xml");
		                Data.setAttributeNode(type);
		                Node dup = document.importNode(d.getDocumentElement(), true);
		                Data.appendChild(dup);

					} catch (Exception e) {
	                    cdataSec = document.createCDATASection(auditRecords[i][5]);
	                    Data.appendChild(cdataSec);
					}                	

                }else {
	                cdataSec = document.createCDATASection(auditRecords[i][5]);
	                Data.appendChild(cdataSec);
                }
                ColVal.appendChild(Data);
                Record.appendChild(ColVal);
            }
            DataTable.appendChild(Record);
        }
        Report.appendChild(Section);
        document.appendChild(Report);

        if (context != null)
			context.release();

        return document;
    }

    private Document getAuditUserSecList(int source) throws LocalizedException {

       	  Element SectionHeader = null;
          Element PageHeader = null;
          Element Section = null;
          Element Section2 = null;
          Element ColHeader0 = null;
          Element ColHeader1 = null;
          Element ColHeader2 = null;
          Element ColHeader3 = null;
          Element ColHeader4 = null;
          Element ColHeader5 = null;
          Element ColHeader = null;
          Element Record = null;
          Element ColVal = null;
          Element Data = null;
          Element Section1 = null;
          Element DataTable = null;
          CDATASection cdataSec = null;
          Attr type = null;
          String date = null;

          // Builds the per-user audit report. After a page title and one centered date-range
          // section, each listed user gets a title section and a table section filled from records
          // read for that user alone. There is no user column, because the title names the user
          // with description and id.
          Document document = DomFactory.newDocument();
          Element Report = document.createElement("REPORT");

          PageHeader = document.createElement("PAGEHEADER");
          if(source == 0){
            cdataSec = document.createCDATASection("Configuration Audit");
          }else{
              cdataSec = document.createCDATASection("Access Audit");
          }
          PageHeader.appendChild(cdataSec);
          Report.appendChild(PageHeader);


          // Same rearrangement of characters 4-5, 6-7 and 0-3 into month/day/year order as
          // getAuditbyDate.
          String tmpFrom = _auditFromDate.substring(4,6) +  "/" +
                            _auditFromDate.substring(6,8) +  "/" +
                            _auditFromDate.substring(0,4);
          String tmpTo =   _auditToDate.substring(4,6) +  "/" +
                            _auditToDate.substring(6,8) +  "/" +
                            _auditToDate.substring(0,4);
          String sectionTitleTime = "from " + tmpFrom + " to " + tmpTo ;

          String sectionTitle = "";

            // get list of audit records in time period
            String[][] auditRecords = null;
            int arrSize = 0;

           int  numberUserIds = _userIdList.length;
           // process calls this builder only when _numReportUsers is non-zero, and
           // readAuditUserListParams sizes _userIdList to that count, so this date section is
           // normally present.
           if (numberUserIds > 0) {
          	  Section1  = document.createElement("SECTION");
              SectionHeader = document.createElement("CENTEREDSECTIONHEADER");
              cdataSec = document.createCDATASection(sectionTitleTime);
              SectionHeader.appendChild(cdataSec);
              Section1.appendChild(SectionHeader);
              Report.appendChild(Section1);
          }



            for (int userIdx = 0; userIdx < numberUserIds; userIdx++)
            {
            	// arrSize is reset for each user, so a null result for one user does not reuse the
            	// previous user's row count.
            	arrSize = 0;

			    // The description and id come from the parallel arrays that
			    // readAuditUserListParams filled at the same index.
			    sectionTitle  = "Audit report for user: " + _userDescList[userIdx] +  " - id: " + _userIdList[userIdx];
			    Section2  = document.createElement("SECTION");
			      SectionHeader = document.createElement("SECTIONHEADER");
			      cdataSec = document.createCDATASection(sectionTitle);
			      SectionHeader.appendChild(cdataSec);
			      Section2.appendChild(SectionHeader);
			      Report.appendChild(Section2);



			      Section  = document.createElement("SECTION");
			      DataTable = document.createElement("DATATABLE");
			      Section.appendChild(DataTable);

			      // Each user's table gets its own header row: Date/Time, Object Name and Message,
			      // then Before and After for source 0.
			      ColHeader5 = document.createElement("COLHEADER");
			      Data = document.createElement("DATA");
			      ColHeader5.appendChild(Data);
			      cdataSec = document.createCDATASection ("Date/Time");
			      Data.appendChild(cdataSec);
			      DataTable.appendChild(ColHeader5);

			      ColHeader1 = document.createElement("COLHEADER");
			      Data = document.createElement("DATA");
			      ColHeader1.appendChild(Data);
			      cdataSec = document.createCDATASection ("Object Name");
			      Data.appendChild(cdataSec);
			      DataTable.appendChild(ColHeader1);



			      ColHeader = document.createElement("COLHEADER");
			      Data = document.createElement("DATA");
			      ColHeader.appendChild(Data);
			      cdataSec = document.createCDATASection("Message");
			      Data.appendChild(cdataSec);
			      DataTable.appendChild(ColHeader);

			      if(source == 0){
			         ColHeader3 = document.createElement("COLHEADER");
			         Data = document.createElement("DATA");
			         ColHeader3.appendChild(Data);
			         cdataSec = document.createCDATASection ("Before");
			         Data.appendChild(cdataSec);
			         DataTable.appendChild(ColHeader3);

			         ColHeader4 = document.createElement("COLHEADER");
			         Data = document.createElement("DATA");
			         ColHeader4.appendChild(Data);
			         cdataSec = document.createCDATASection("After");
			         Data.appendChild(cdataSec);
			         DataTable.appendChild(ColHeader4);
			      }

			       // A user's table section follows that user's title section in the report.
			       Report.appendChild(Section);


            PersistenceContext context = null;

            // A new persistence context is taken for each user and released after that user's
            // records are processed.
            context = PersistenceMgr.getContextFromProfile(getEventProfile());

             // Rows are fetched by user id only. The date range and entry kind are applied in the
             // loop below, and ATTRNAME is not applied in this report.
             auditRecords = MgrFactory.getAuditMgr(LawsonSecurity.getConfig()).getAuditDataforUser(context, _userIdList[userIdx]);

            if(auditRecords != null)
                arrSize = auditRecords.length;

                for(int i=0; i<arrSize; i++)
                {
                    //  keep the scope to the dates chosen; records without a date are skipped
                    if (_auditFromDate.length() ==0 || _auditToDate.length() ==0 || auditRecords[i][3].length() == 0)
                        continue;
                    // Same inclusive comparison of the first eight timestamp digits as the
                    // all-users report; a record equal to either bound is kept.
                    Integer ifrom = new Integer(_auditFromDate);
                    Integer iTo = new Integer(_auditToDate);
                    Integer irec = new Integer(auditRecords[i][3].substring(0,8));
                    if ((irec.compareTo(ifrom) < 0) || (irec.compareTo(iTo) > 0))
                        continue;

                    // 0 is config audit,1 is runtime audit
                    if(auditRecords[i][6].equalsIgnoreCase("RUNTIME") && source==0)
                        continue;
                    if(!auditRecords[i][6].equalsIgnoreCase("RUNTIME") && source==1)
                        continue;

                    // One row per matching record; cells follow the header order of date, object,
                    // message, then before and after.
                    Record = document.createElement("RECORD");



                    ColVal = document.createElement("COLVAL");
                    Data = document.createElement("DATA");

                    // Same display as getAuditbyDate, with hours and minutes appended from
                    // timestamp characters 8 to 11.
                    date = auditRecords[i][3].substring(4,6) +  "/" + auditRecords[i][3].substring(6,8) +  "/" +
                            auditRecords[i][3].substring(0,4) +  " " + auditRecords[i][3].substring(8,10) + ":" +
                            auditRecords[i][3].substring(10,12);
                    cdataSec = document.createCDATASection(date);
                    Data.appendChild(cdataSec);

                    ColVal.appendChild(Data);
                    Record.appendChild(ColVal);

                    ColVal = document.createElement("COLVAL");
                    Data = document.createElement("DATA");
                    cdataSec = document.createCDATASection(auditRecords[i][7]);
                    Data.appendChild(cdataSec);

                    ColVal.appendChild(Data);
                    Record.appendChild(ColVal);


                    ColVal = document.createElement("COLVAL");
                    Data = document.createElement("DATA");
                    String expandMsg = expandMessage(auditRecords[i][2]);
                    cdataSec = document.createCDATASection(expandMsg);
                    Data.appendChild(cdataSec);

                    ColVal.appendChild(Data);
                    Record.appendChild(ColVal);


                    if(source == 0){
                        ColVal = document.createElement("COLVAL");
                        Data = document.createElement("DATA");

                        // Before and After cells use the same parse-or-CDATA handling as
                        // getAuditbyDate, including the class loader swap and DOCTYPE rejection.
                        if(isXML(auditRecords[i][4])) {
                        	try {
								ClassLoader savedClassLoader = Thread.currentThread().getContextClassLoader();
								Document d;
					            if (savedClassLoader != null) {
					                Thread.currentThread().setContextClassLoader(ServerSecurityReportEvent.class.getClassLoader());
					            }
					            DocumentBuilderFactory factory;
					            try {
					                factory = DocumentBuilderFactory.newInstance();
					            }
					            catch (Exception spe)
					            {
					                throw new LSFSecurityAuthenException("XML_PARSE", new String[] {Util.getExceptionDetails(spe)});
					            }
					            finally {
					                if (savedClassLoader != null) {
					                    Thread.currentThread().setContextClassLoader(savedClassLoader);
					                }
					            }
					            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
								StringReader sr = new StringReader(auditRecords[i][4]);
								InputSource is = new InputSource(sr);
								d = factory.newDocumentBuilder().parse(is);
		   		            	sr.close();
				                type = document.createAttribute("type");
				                type.setValue("xml");
				                Data.setAttributeNode(type);
				                Node dup = document.importNode(d.getDocumentElement(), true);
				                Data.appendChild(dup);

							} catch (Exception e) {
			                    cdataSec = document.createCDATASection(auditRecords[i][4]);
			                    Data.appendChild(cdataSec);
							}                	

                        }else {
							cdataSec = document.createCDATASection(auditRecords[i][4]);
							Data.appendChild(cdataSec);
                        }
                        ColVal.appendChild(Data);
                        Record.appendChild(ColVal);

                         ColVal = document.createElement("COLVAL");
                         Data = document.createElement("DATA");
                         if(isXML(auditRecords[i][5])) {
                        	 try {
                        		 ClassLoader savedClassLoader = Thread.currentThread().getContextClassLoader();
                        		 Document d;
                        		 if (savedClassLoader != null) {
                        			 Thread.currentThread().setContextClassLoader(ServerSecurityReportEvent.class.getClassLoader());
                        		 }
                        		 DocumentBuilderFactory factory;
                        		 try {
                            		 factory = DocumentBuilderFactory.newInstance();
                        		 }
                        		 catch (Exception spe)
                        		 {
                            		 throw new LSFSecurityAuthenException("XML_PARSE", new String[] {Util.getExceptionDetails(spe)});
                        		 }
                        		 finally {
                            		 if (savedClassLoader != null) {
                                		 Thread.currentThread().setContextClassLoader(savedClassLoader);
                            		 }
                        		 }
                        		 factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
								 StringReader sr = new StringReader(auditRecords[i][5]);
								 InputSource is = new InputSource(sr);
								 d = factory.newDocumentBuilder().parse(is);
		   		            	 sr.close();
				                 type = document.createAttribute("type");
				                 type.setValue("xml");
				                 Data.setAttributeNode(type);
				                 Node dup = document.importNode(d.getDocumentElement(), true);
				                 Data.appendChild(dup);

                        	 } catch (Exception e) {
			                    cdataSec = document.createCDATASection(auditRecords[i][5]);
			                    Data.appendChild(cdataSec);
                        	 }                	

                         }else {
								cdataSec = document.createCDATASection(auditRecords[i][5]);
								Data.appendChild(cdataSec);
                         }
                        ColVal.appendChild(Data);
                        Record.appendChild(ColVal);

                    }
                   DataTable.appendChild(Record);
                 }
                if (context != null)
				   context.release();

                }
                 // Section is the last user's table section, already a child of Report. Appending
                 // it again moves it to the end, where it already sits, so nothing is duplicated.
                 Report.appendChild(Section);
                 document.appendChild(Report);

          return document;
     }


     /**
      * Only the first and last characters are checked. <a/> passes, while text with a leading
      * space or a trailing newline fails and is shown as plain text. Passing does not guarantee
      * the value parses.
      */
     private boolean isXML(String xml) {
      if ((xml.startsWith("<") && (xml.endsWith(">")))) {
       return true;
       }
      return false;
     }

     // Expands the comma separated audit message stored in the database: the first token
     // is the message id, the remaining tokens (up to two) are its values.
     private String expandMessage(String msgIn) throws LocalizedException {

       // A null message becomes an empty cell rather than an error.
       if (msgIn == null)
            return "" ;

       List tmpList = new Vector() ;
       String lMsgIdent = null ;
       String[] valList = null;

       // StringTokenizer drops empty fields, so a,,b yields two tokens and is treated as an id
       // with one value.
       StringTokenizer st = new StringTokenizer(msgIn, ",") ;
       while (st.hasMoreTokens())
          tmpList.add(st.nextToken()) ;

       // Three tokens give an id and two values, two give an id and one value, and one gives an id
       // with a single empty value. For example, KEY,x,y looks up KEY in the log resources with
       // values x and y. Four or more tokens give an empty string.
       if (tmpList.size() == 3) {
          lMsgIdent = tmpList.get(0).toString();
          valList = new String[] {tmpList.get(1).toString(), tmpList.get(2).toString() };
       } else if ((tmpList.size() == 2)) {
          lMsgIdent = tmpList.get(0).toString();
          valList = new String[] {tmpList.get(1).toString() };
       } else if ((tmpList.size() == 1)) {
          lMsgIdent = tmpList.get(0).toString();
          valList = new String[] {"" };
       } else {
          return "" ;
       }

       String msg = null;
       if (lMsgIdent == null) {
          msg = ( msg == null ? "" : msg) + ResourceManager.getExpandedResource("util", "NO_MESSAGE", null);
       }
       else {
          // msg starts null, so the result is just the expanded resource text.
          msg = ( msg == null ? "" : msg) + ResourceManager.getExpandedResource("log", lMsgIdent, valList);
       }

       return msg;
     }

    /**
     * Linear, case-sensitive search with equals, returning the first matching index or -1.
     * getObjSecList only tests whether the result is non-negative.
     */
    private int indexOf(String[] list, String value) {
        for(int i=0; i<list.length; i++ ) {
            if( list[i].equals(value) )
                return i;
        }
        return -1;
    }

    private Document getObjSecList() throws LocalizedException {

        // hardcode display of non assigned objects
        // this can easily be parametrized if needed
        final  boolean DISPLAY_NOT_ASSIGNED = false;


        Element SectionHeader = null;
        Element PageHeader = null;
        Element Section = null;
        Element SectionText = null;
        CDATASection cdataSec = null;
        Element ColHeader = null;
        Element DataTable = null;
        Element Record = null;
        Element ColVal = null;
        Element Data = null;
        Element ColHeaderTemplate = null;
        Element DataTableTemplate = null;
        Element DataTemplate = null;
        CDATASection cdataSecTemplate = null;


        // Builds the object security report. For each profile and each of its security classes,
        // rows list rules from the class and all of its parents. Each row then gains the roles
        // using the class and the users holding those roles.
        Document document = DomFactory.newDocument();
        Element Report = document.createElement("REPORT");

        PageHeader = document.createElement("PAGEHEADER");
        cdataSec = document.createCDATASection("Object Security Report");
        PageHeader.appendChild(cdataSec);
        Report.appendChild(PageHeader);

         // collect parameters for display
         String last_ObjectType = null;
         String last_Profile = null;
         String currentObject = null;
         String currentObjectType = null;
         SecurityClass currentSecurityClass;
         Profile currentProfile;
         int profileListIndex = 0;
         int securityClassListIndex = 0;
         int roleNameListIndex = 0;

        // last_Profile starts empty, so the first profile that yields displayable rows opens a new
        // section.
        last_ObjectType = "";
        last_Profile = "";

        // get the role manager, get users for a particular role, get children for a role
        RoleMgr rolemgr = MgrFactory.getRoleMgr(LawsonSecurity.getConfig());
        // Managers come from the factory with the shared configuration, and every lookup below
        // uses the base class context _context.
        SecurityClassMgr scmgr = MgrFactory.getSecurityClassMgr(LawsonSecurity.getConfig());
        ProfileMgr prfmgr = MgrFactory.getProfileMgr(LawsonSecurity.getConfig());

        // get Profiles
        Profile[] profileList = null;
        // With a selected id, only that profile is read and used as the single element; otherwise
        // every profile is covered.
        if ((_selectedProfId != null) && (_selectedProfId.length() > 0)) {
            // report on one profile
             profileList = new Profile[1];
             profileList[0] = prfmgr.getProfileById(_selectedProfId, _context);
        }
        else {
            // report on all profiles
            profileList = prfmgr.getAllProfiles(_context);
        }
        // iterate over Profiles
        for( profileListIndex = 0; profileListIndex < profileList.length; profileListIndex++ ) {

            currentProfile = profileList[profileListIndex];

            // get the SecurityClass List
            SecurityClass[] securityClassList = scmgr.getSecurityClassForProfile(currentProfile.getId(), _context);

            // Classes of the current profile are visited in the order the class manager returns
            // them.
            for( securityClassListIndex = 0; securityClassListIndex < securityClassList.length; securityClassListIndex++ ) {

                // initialize lists
                List roleNameList = new ArrayList();
                // The role, user and row lists are created for each security class, so nothing is
                // carried over from one class to the next.
                List userNameList = new ArrayList();
                List ruleRecordList = new ArrayList();

                currentSecurityClass = securityClassList[securityClassListIndex];
                SecurityClass inheritedClass = currentSecurityClass;
                // child turns true after the first pass. Rows from the class itself are labeled
                // profile-class, and rows from any ancestor also name the class the rule was
                // inherited from.
                boolean child = false;

 			    // get the Attribute List and find objects with rules
 			    // iterate over self and parents to find inherited rules
 			    while( inheritedClass != null ) {
                    // get the Attribute List
                    String[] attrNameList = inheritedClass.getAllIdStrings();

                    int attrNameListIndex = 0;
                    for( attrNameListIndex = 0; attrNameListIndex < attrNameList.length; attrNameListIndex++ ) {

                        // Every rule of the class or ancestor is examined. The stripped object
                        // name is what both the optional name filter and the displayed type-name
                        // cell use.
                        Attribute currentRule = (Attribute)inheritedClass.getObjecttAttribute(attrNameList[attrNameListIndex]);
                        currentObjectType = currentRule.getAttrType();
                        currentObject = getStrippedName(currentRule.getObjName(),currentRule.getAttrType());

                        if( (_objNameList== null || _objNameList.length <=0)
                            || indexOf(_objNameList, currentObject) >= 0 ) { // if objects specified, then report on only those

                            // prepare new Record for the display
                            Record = document.createElement("RECORD");
                            ColVal = document.createElement("COLVAL");
                            Data = document.createElement("DATA");
                            // The first cell reads T-N for object type T and stripped name N.
                            cdataSec = document.createCDATASection(currentObjectType + '-' + currentObject);
                            Data.appendChild(cdataSec);
                            ColVal.appendChild(Data);
                            Record.appendChild(ColVal);

                            ColVal = document.createElement("COLVAL");
                            Data = document.createElement("DATA");
                            cdataSec = document.createCDATASection(currentRule.getText());
                            Data.appendChild(cdataSec);
                            ColVal.appendChild(Data);
                            Record.appendChild(ColVal);

                            ColVal = document.createElement("COLVAL");
                            Data = document.createElement("DATA");
                            if( !child ) {              // denote when rule is inherited
                                cdataSec = document.createCDATASection
                                    (currentProfile.getId()+ '-'+
                                    currentSecurityClass.getName());
                            }
                            else {
                                cdataSec = document.createCDATASection
                                    (currentProfile.getId() + '-' +
                                    currentSecurityClass.getName()+ '-' + " rule inherited from "+
                                    inheritedClass.getName());
                            }
                            Data.appendChild(cdataSec);
                            ColVal.appendChild(Data);
                            Record.appendChild(ColVal);

                            /* store reference to the Record to display later */
                            ruleRecordList.add(Record);
                        }

                    }
                    // get parent class for next iteration
                    inheritedClass = inheritedClass.getParentSecClass();
                    // The scan repeats on the parent with child set, until getParentSecClass
                    // returns null.
                    child = true;
                }

                /* if report section has data to display, then at least one rule for the current object was located */
                if( (DISPLAY_NOT_ASSIGNED == true) || (false == ruleRecordList.isEmpty()) ) {

                    /* prepare the object usage roles, users, and rules */
					String[] roleNameInstList = scmgr.getUsageByRoles(
					    currentSecurityClass.getName(),
					    currentProfile,
                        _context);

                    /* collect the roles using the class together with their child roles */
					for( roleNameListIndex = 0; roleNameListIndex < roleNameInstList.length; roleNameListIndex++ ) {

						// Each role that uses the class is added, followed by its child roles from
						// the role manager, skipping child names already present.
						String currentRoleName = roleNameInstList[roleNameListIndex];

						roleNameList.add(currentRoleName);

						// add the child roles of the role to the list
						List childRoleList = rolemgr.getRole(currentRoleName, _context).getChildRolesList();

						for (Iterator it = childRoleList.iterator(); it.hasNext(); ){
							String childRoleName = (String) it.next() ;
							if ( ! roleNameList.contains(childRoleName) ) {
							    roleNameList.add(childRoleName);
							}
						}
                    }
                    // Users of every collected role, child roles included, are gathered once each,
                    // in order of first appearance.
                    Iterator itRoleNameList = roleNameList.iterator();
                    while( itRoleNameList.hasNext() ) {
                        List userInstList = rolemgr.getUsersForRole((String)itRoleNameList.next(), _context);

                        for (Iterator it = userInstList.iterator(); it.hasNext(); ){
                            String userName = (String) it.next();
                            if ( ! userNameList.contains(userName) ) {
                                userNameList.add(userName);
                            }
                        }
                    }

                    // These texts remain when a list is empty. Otherwise the cell shows the list's
                    // toString, such as [r1, r2].
                    String userNameStr = "no assigned users";
                    String roleNameStr = "no assigned roles";

                    if( ! roleNameList.isEmpty() ) {
                        roleNameStr = roleNameList.toString();
                    }
                    if( ! userNameList.isEmpty() ) {
                        userNameStr = userNameList.toString();
                    }

                    /* if selection has rules, and there are role/users to report on, then display section */
                    if( DISPLAY_NOT_ASSIGNED || ( (! userNameList.isEmpty()) && (! roleNameList.isEmpty()) )) {

                        /* prepare the section header */
                        if( ! last_Profile.equals(currentProfile.getId()) ) {

                            // A section and table are opened only when the profile differs from
                            // the last one shown. Because all classes of one profile are visited
                            // together, all of a profile's shown rows share one table.
                            Section = document.createElement("SECTION");
                            SectionHeader = document.createElement("SECTIONHEADER");
                            cdataSec = document.createCDATASection("Object Security for Profile "+ currentProfile.getId());
                            SectionHeader.appendChild(cdataSec);
                            Section.appendChild(SectionHeader);

                            DataTableTemplate = document.createElement("DATATABLE");
                    		ColHeaderTemplate = document.createElement("COLHEADER");
                    		DataTemplate = document.createElement("DATA");
                    		cdataSecTemplate = document.createCDATASection("Object Type / Name");
                    		DataTemplate.appendChild(cdataSecTemplate);
                    		ColHeaderTemplate.appendChild(DataTemplate);
                    		DataTableTemplate.appendChild(ColHeaderTemplate);

                	        ColHeaderTemplate = document.createElement("COLHEADER");
                	        DataTemplate = document.createElement("DATA");
                	        cdataSecTemplate = document.createCDATASection("Rule");
                	        DataTemplate.appendChild(cdataSecTemplate);
                	        ColHeaderTemplate.appendChild(DataTemplate);
                	        DataTableTemplate.appendChild(ColHeaderTemplate);

                	        ColHeaderTemplate = document.createElement("COLHEADER");
                	        DataTemplate = document.createElement("DATA");
                	        cdataSecTemplate = document.createCDATASection("Profile / Security Class");
                	        DataTemplate.appendChild(cdataSecTemplate);
                	        ColHeaderTemplate.appendChild(DataTemplate);
                	        DataTableTemplate.appendChild(ColHeaderTemplate);

                            ColHeaderTemplate = document.createElement("COLHEADER");
                            DataTemplate = document.createElement("DATA");
                            cdataSecTemplate = document.createCDATASection("Role");
                            DataTemplate.appendChild(cdataSecTemplate);
                            ColHeaderTemplate.appendChild(DataTemplate);
                            DataTableTemplate.appendChild(ColHeaderTemplate);

                            ColHeaderTemplate = document.createElement("COLHEADER");
                            DataTemplate = document.createElement("DATA");
                            cdataSecTemplate = document.createCDATASection("User");
                            DataTemplate.appendChild(cdataSecTemplate);
                            ColHeaderTemplate.appendChild(DataTemplate);
                            DataTableTemplate.appendChild(ColHeaderTemplate);
                        }
                        /* add the records */
                        Iterator itRecordList = ruleRecordList.iterator();
                        while( itRecordList.hasNext() ) {
                            // Each saved row from the scan gets the role and user cells, which are
                            // the same for every row of this class.
                            Record = (Element)itRecordList.next();

                            ColVal = document.createElement("COLVAL");
                            Data = document.createElement("DATA");
                            cdataSec = document.createCDATASection(roleNameStr);
                            Data.appendChild(cdataSec);
                            ColVal.appendChild(Data);
                            Record.appendChild(ColVal);

                            ColVal = document.createElement("COLVAL");
                            Data = document.createElement("DATA");
                            cdataSec = document.createCDATASection(userNameStr);
                            Data.appendChild(cdataSec);
                            ColVal.appendChild(Data);
                            Record.appendChild(ColVal);

                            // Appending the table and the section again for a later class of the
                            // same profile only moves them, since DOM appendChild first detaches a
                            // node already in the tree. No section is duplicated.
                            DataTableTemplate.appendChild(Record);
                        }
                         /* add table to section */
                        Section.appendChild(DataTableTemplate);
                        /* add section to report */
                        Report.appendChild(Section);

                        /* update tracking of last profile */
                        last_Profile = currentProfile.getId();
                    }
                }
            }
        }
        // Classes whose rows lack either roles or users add nothing, so the report may hold only
        // the page header.
        document.appendChild(Report);
        return document;
    }

    private Document getUserSecList() throws LocalizedException {

        Element SectionHeader = null;
        Element PageHeader = null;
        Element Section = null;
        Element SectionText = null;
        CDATASection cdataSec = null;
        Element ColHeader = null;
        Element DataTable = null;
        Element Record = null;
        Element ColVal = null;
        Element Data = null;
        Element ColHeaderTemplate = null;
        Element DataTableTemplate = null;
        Element DataTemplate = null;
        CDATASection cdataSecTemplate = null;


        // Report common variables
        Document document = DomFactory.newDocument();
        // Builds the user security report. For each requested user there is a centered title, a
        // section listing the user's role names, and a summary table with one row per role,
        // profile, security class and object rule.
        Element Report = document.createElement("REPORT");

        // Loop variable declarations
        // User loop variables
        String[] roleNameArray = null;
        int roleNameArraySize = 0;
        int roleNameArrayIndex = 0;
        int userIdListSize = _userIdList.length;
        int userIdListIndex = 0;
        // Profile loop variables
        com.lorrovia.lawsec.author.mgr.Profile[] profileNameArray = null;
        int profileNameArraySize = 0;
        int profileNameArrayIndex = 0;
        // Loop variables
        String currentUser = null;
        String currentRole = null;
        Profile currentProfile = null;
        String currentProfileName = null;

        // All profiles are read once and reused for every user and every role.
        profileNameArray = MgrFactory.getProfileMgr(LawsonSecurity.getConfig()).getAllProfiles(super._context);
        profileNameArraySize = profileNameArray.length;

        PageHeader = document.createElement("PAGEHEADER");
        cdataSec = document.createCDATASection("User Security Report");
        PageHeader.appendChild(cdataSec);
        Report.appendChild(PageHeader);

        int totalSecurityClassForCurrentUser = 0;
        String roleListStrForCurrentUser = "";

        // Iterate over each userId
        for( userIdListIndex = 0; userIdListIndex < userIdListSize; userIdListIndex++ ) {
            // Get userId from list
            currentUser = _userIdList[userIdListIndex];

            // Get roles for current user
            roleNameArray = getUserRoleNames(currentUser);
            // The array may end in unused null slots. The directory path allocates 150 slots and
            // the table path skips blank names, so its length is not yet the role count.
            roleNameArraySize  = roleNameArray.length;

            // Display Header information for current userId

            // Prepare Section
            Section = document.createElement("SECTION");
            // Prepare the SectionHeader
            SectionHeader = document.createElement("CENTEREDSECTIONHEADER");
            cdataSec = document.createCDATASection("Security Information for UserId: "+ currentUser);
            SectionHeader.appendChild(cdataSec);
            Section.appendChild(SectionHeader);
            // Add Section to Report
            Report.appendChild(Section);

            // Display Roles information for current userId

            // Prepare Section
            Section = document.createElement("SECTION");
            // Prepare the SectionHeader
            SectionHeader = document.createElement("SECTIONHEADER");
            cdataSec = document.createCDATASection("Roles: ");
            SectionHeader.appendChild(cdataSec);
            Section.appendChild(SectionHeader);

            // Collect the leading non-null role names; the count of them becomes the role array size
            roleListStrForCurrentUser = "";
            if( roleNameArraySize > 0 ) {
                currentRole = roleNameArray[0];
                // Trace: for A, B, null, and so on, the loop appends A and B and stops on fetching
                // the null, with the index at 3, so the size becomes 2. A null first slot gives
                // size 0 and the text none.
                for( roleNameArrayIndex = 1;
                     roleNameArrayIndex <= roleNameArraySize && currentRole != null;
                     currentRole = roleNameArrayIndex < roleNameArraySize ? roleNameArray[roleNameArrayIndex] : null,roleNameArrayIndex++ ) {
                    roleListStrForCurrentUser += currentRole+ " ";
                }
                roleNameArraySize = roleNameArrayIndex-1;
            }
            if( roleNameArraySize == 0 ) {  // Account for case when list has zero elements
                roleListStrForCurrentUser = "none";
            }

            SectionText = document.createElement("SECTIONTEXT");
            Data = document.createElement("DATA");
            cdataSec = document.createCDATASection(roleListStrForCurrentUser);
            Data.appendChild(cdataSec);
            SectionText.appendChild(Data);
            // The role text is placed inside the section header as SECTIONTEXT rather than in a
            // table.
            SectionHeader.appendChild(SectionText);
            // Add Section to Report
            Report.appendChild(Section);

            // Display Role information for current userId

            // Prepare Section
            Section = document.createElement("SECTION");
            // Prepare the SectionHeader
            SectionHeader = document.createElement("SECTIONHEADER");
            cdataSec = document.createCDATASection("User Security Summary: ");
            SectionHeader.appendChild(cdataSec);
            Section.appendChild(SectionHeader);

	        // Column order is Role, Profile/Security Class, Object Info and Rule.
	        DataTableTemplate = document.createElement("DATATABLE");

	        ColHeaderTemplate = document.createElement("COLHEADER");
	        DataTemplate = document.createElement("DATA");
	        cdataSecTemplate = document.createCDATASection("Role");
	        DataTemplate.appendChild(cdataSecTemplate);
	        ColHeaderTemplate.appendChild(DataTemplate);
	        DataTableTemplate.appendChild(ColHeaderTemplate);

	        ColHeaderTemplate = document.createElement("COLHEADER");
	        DataTemplate = document.createElement("DATA");
	        cdataSecTemplate = document.createCDATASection("Profile/Security Class");
	        DataTemplate.appendChild(cdataSecTemplate);
	        ColHeaderTemplate.appendChild(DataTemplate);
	        DataTableTemplate.appendChild(ColHeaderTemplate);

	        ColHeaderTemplate = document.createElement("COLHEADER");
	        DataTemplate = document.createElement("DATA");
	        cdataSecTemplate = document.createCDATASection("Object Info");
	        DataTemplate.appendChild(cdataSecTemplate);
	        ColHeaderTemplate.appendChild(DataTemplate);
	        DataTableTemplate.appendChild(ColHeaderTemplate);

	        ColHeaderTemplate = document.createElement("COLHEADER");
	        DataTemplate = document.createElement("DATA");
	        cdataSecTemplate = document.createCDATASection("Rule");
	        DataTemplate.appendChild(cdataSecTemplate);
	        ColHeaderTemplate.appendChild(DataTemplate);
	        DataTableTemplate.appendChild(ColHeaderTemplate);

            ProfileRoleMgr profRoleMgr = MgrFactory.getProfileRoleMgr(LawsonSecurity.getConfig());
            // Iterate over role names for current user
            for( roleNameArrayIndex = 0; roleNameArrayIndex < roleNameArraySize; roleNameArrayIndex++ ) {
                // Get Role name from array
                currentRole = roleNameArray[roleNameArrayIndex];

                // Get Profile Names and profiles
                for( profileNameArrayIndex = 0;
                     profileNameArrayIndex < profileNameArraySize;
                     profileNameArrayIndex++ ) {
                    // Get Profile
                    currentProfile =profileNameArray[profileNameArrayIndex];
                    currentProfileName = currentProfile.getName();

                    // Get ProfileRole
                    ProfileRole profileRole = profRoleMgr.getProfileRole
                        (currentRole, currentProfile, super._context);
                    // A role that has no entry in a profile contributes nothing for that profile.
                    if( profileRole != null ) {

                        // Get Security Classes for current ProfileRole
                        HashSet securityClassHashSet = profileRole.getRoleSecurityClassesWithInheritance
                            (profRoleMgr, currentProfile, super._context);
                        // Iterate over the security class hashset obtained
                        // and display line for each securityClass
                        Iterator securityClassHashSetIt =securityClassHashSet.iterator();
                        // The class set is a HashSet, so rows for different classes appear in no
                        // defined order.
                        SecurityClass currentSecurityClass = null;
                        String currentSecurityClassName = null;

                        // Update sec class for current user
                        totalSecurityClassForCurrentUser += securityClassHashSet.size();

                        // Iterate Security Classes
                        while( securityClassHashSetIt.hasNext() ) {

                            currentSecurityClass = (SecurityClass)securityClassHashSetIt.next();
                            currentSecurityClassName = currentSecurityClass.getName();

                            // Get Attributes for current SecurityClass
                            Set attrNameSet = currentSecurityClass.getAttrNames();
                            Iterator attrNameSetIt = attrNameSet.iterator();
                            // Iterate Attributes
                            String currentObject = null;
                            // Display security class even if there are no attributes
                            if ( attrNameSet.size() <= 0 ) {
                                // Display records for each row
                                Record = document.createElement("RECORD");

                                // A class without attributes still gets one row, with none in the
                                // object and rule cells, so every assigned class is visible.
                                ColVal = document.createElement("COLVAL");
                                Data = document.createElement("DATA");
                                cdataSec = document.createCDATASection(currentRole);
                		        Data.appendChild(cdataSec);
                		        ColVal.appendChild(Data);
                		        Record.appendChild(ColVal);

                                ColVal = document.createElement("COLVAL");
                                Data = document.createElement("DATA");
                                cdataSec = document.createCDATASection
                                    (currentProfileName + " / " + currentSecurityClassName);
                                Data.appendChild(cdataSec);
                                ColVal.appendChild(Data);
                                Record.appendChild(ColVal);

                                ColVal = document.createElement("COLVAL");
                                Data = document.createElement("DATA");
                                cdataSec = document.createCDATASection("none");
                                Data.appendChild(cdataSec);
                                ColVal.appendChild(Data);
                                Record.appendChild(ColVal);

                                ColVal = document.createElement("COLVAL");
                                Data = document.createElement("DATA");
                                cdataSec = document.createCDATASection("none");
                                Data.appendChild(cdataSec);
                                ColVal.appendChild(Data);
                                Record.appendChild(ColVal);
                                DataTableTemplate.appendChild(Record);
                                // The table is attached to the section only once a row exists, and
                                // repeated appends just move it. A user whose roles map to no
                                // classes therefore shows the summary header without a table.
                                Section.appendChild(DataTableTemplate);
                            }

	                        while( attrNameSetIt.hasNext() ) {
                                currentObject = (String)attrNameSetIt.next();

                                // Get object type
                                Attribute currentAttribute = (Attribute)currentSecurityClass.getObjecttAttribute(currentObject);

	                            // Display records for each row
                                Record = document.createElement("RECORD");

                                ColVal = document.createElement("COLVAL");
                                Data = document.createElement("DATA");
                                cdataSec = document.createCDATASection(currentRole);
		                        Data.appendChild(cdataSec);
		                        ColVal.appendChild(Data);
		                        Record.appendChild(ColVal);

                                ColVal = document.createElement("COLVAL");
                                Data = document.createElement("DATA");
                                cdataSec = document.createCDATASection
                                    (currentProfileName + " / " + currentSecurityClassName);
                                Data.appendChild(cdataSec);
                                ColVal.appendChild(Data);
                                Record.appendChild(ColVal);

                                // Object Info is the attribute type, a dash and the stripped
                                // object name.
                                ColVal = document.createElement("COLVAL");
                                Data = document.createElement("DATA");
                                cdataSec = document.createCDATASection
                                    (currentAttribute.getAttrType() + " - " +
                                    getStrippedName(currentAttribute.getObjName(),
                                    currentAttribute.getAttrType()));
                                Data.appendChild(cdataSec);
                                ColVal.appendChild(Data);
                                Record.appendChild(ColVal);

                                ColVal = document.createElement("COLVAL");
                                Data = document.createElement("DATA");
                                cdataSec = document.createCDATASection
                                    (currentAttribute.getText());
                                Data.appendChild(cdataSec);
                                ColVal.appendChild(Data);
                                Record.appendChild(ColVal);
		            	        DataTableTemplate.appendChild(Record);
                                Section.appendChild(DataTableTemplate);
	                        } // End of attributes Iteration
	                    } // End of security classes Iteration
	                 }
				} // End of profiles Iteration
	        } // End of roles Iteration
            // Add Section to Report
            Report.appendChild(Section);
   	    }
        document.appendChild(Report);
        return document;
    } // End of getUserSecList method

    // Gets list of roles for a userId
    private String[] getUserRoleNames(String userId) throws LocalizedException {
        // Reads role names from the directory user when the configuration says roles live there,
        // and from the role table otherwise. The directory path fills a fixed 150-slot array from
        // index 0 and leaves the rest null, which getUserSecList's scan takes as the end of the
        // list.
        String[] roleLst = new String[150];
        if (LawsonSecurity.getConfig().rmUsesLDAP()) {
            UserMgr userMgr = MgrFactory.getUserMgr(LawsonSecurity.getConfig());
            User tmpUser = userMgr.getUser(userId, super._context);
            Iterator roleNames = tmpUser.getRoleNamesIterator();
            int i = 0;
            while (roleNames.hasNext()) {
                String roleName =roleNames.next().toString();
                roleLst[i] = roleName;
                i++;
            }
            return roleLst;
        }
        return getUserRoleNamesFromLadb(userId);
    }

    private String[] getUserRoleNamesFromLadb(String userId) throws LocalizedException {
        // Starts as an empty array, so a user with no rows gets zero roles rather than null.
        String[] nameList = new String[0];

        RecordSet recSet = null;

        DataConnection dbCon = (DataConnection)super._context.getRmConnection();
        try {
            // Rows of SIRDIDROLE are read by key SIRSET1 with the user id and the caller's secured
            // id; column 1 holds the role name.
            DataTable file = dbCon.getTableObject("SIRDIDROLE");
            recSet = file.getRecordsForKey("SIRSET1", new String[] {userId},
                                           getSecuredId());
            String[][] records = null;
            int arrSize = 0;
            if (!recSet.isEmpty()) {
                // The array is sized to the record count, but blank names are skipped. That leaves
                // null slots at the end, where the caller's scan stops.
                nameList = new String[(int)recSet.getRecordsSize()];
                int counter = 0;
                while (recSet.hasMoreArrayRecords()) {
                    records = recSet.getNextArrayOfRecords();
                    arrSize = records.length;
                    for (int i = 0;i<arrSize;i++) {
                        if (records[i][1] == null || records[i][1].equals("")) {
                            continue;
                        }
                        nameList[counter++] = records[i][1];
                    }
                }
            }

        } finally {
            // The connection is released in finally, whether or not the read succeeds.
            dbCon.release();
        }
        return nameList;
    }

    // Not implemented; always returns null
    private String[] getUserGroupNames(String userId)throws LocalizedException {
        return null;
    }

    // Reads the group names of a user from the SIRDIDGRP table
    private String[] getUserGroupNamesFromLadb(String userId) throws LocalizedException {
        // Returns null, not an empty array, when the user has no rows.
        String[] nameList = null;

        RecordSet recSet = null;

        DataConnection dbCon = (DataConnection)super._context.getRmConnection();
        try {
            DataTable file = dbCon.getTableObject("SIRDIDGRP");
            // Group names are read from column 0 of SIRDIDGRP by key WDGSET2.
            recSet = file.getRecordsForKey("WDGSET2", new String[] {userId},
                                           getSecuredId());
            String[][] records = null;
            int arrSize = 0;
            if (!recSet.isEmpty()) {
                nameList = new String[(int)recSet.getRecordsSize()];
                int counter = 0;
                while (recSet.hasMoreArrayRecords()) {
                    records = recSet.getNextArrayOfRecords();
                    for (int i = 0;i<records.length;i++) {
                        nameList[counter++] = records[i][0];
                    }
                }
                // When the actual record count differs from the size used for allocation, the
                // thin-utility helper resizes the array to the actual count.
                long actualArraySize = recSet.getActualRecordSize();
                if (nameList.length != actualArraySize)
                    nameList = (String [])LawsonLSFSpecificFactory.getDBThinUtils().resizeArray(nameList,(int)actualArraySize);
            }

        } finally {
            dbCon.release();
        }
        return nameList;
    }

    // Builds "profileId,role,securityClass" entries for a role, one array per profile
    private ArrayList getSecClassForRole(String targetRoleName) throws LocalizedException {
       // Only profiles whose entry for the role lists at least one class add an array. Each array
       // is sized to the full list, and skipped blank names leave null slots at its end.
       ArrayList lst1 = new ArrayList();
      String[] tmpArr = null;
      java.lang.StringBuffer tmpBuf = null ;
         List secClassNames = null ;
       try {
          // All profiles are read through the profile manager with the base class context.
          Profile[] tmpArr1 = MgrFactory.getProfileMgr(LawsonSecurity.getConfig()).getAllProfiles(super._context) ;
          for (int i1=0;i1<tmpArr1.length;i1++) {

             String profId = tmpArr1[i1].getId() ;
                secClassNames = MgrFactory.getProfileRoleMgr(LawsonSecurity.getConfig()).getProfileRole(targetRoleName,tmpArr1[i1],super._context).getSecClassNames() ;

             tmpArr =  new String[secClassNames.size()] ;
             if (secClassNames != null && secClassNames.size() > 0 ) {
               int ix1 = 0;
                Iterator iter = secClassNames.iterator() ;
                while (iter.hasNext()) {
                  String secClassName  = (String) iter.next() ;
                 if (secClassName != null && !(secClassName.equals(""))){
                  tmpBuf = new java.lang.StringBuffer(profId) ;
                  tmpBuf.append(",") ;
                  tmpBuf.append(targetRoleName) ;
                  tmpBuf.append(",") ;
                  tmpBuf.append(secClassName) ;
                  tmpArr[ix1] = tmpBuf.toString() ;
                  ix1++ ;
                 }
               }
                lst1.add(tmpArr);
             }

          }
       }
     catch (Throwable e) {
         throw(e) ;
       }
         return lst1;
    }

    private Document getProfList(String secProdLine, String currentUser)throws LocalizedException{

    	// Builds the profile list report: one row per profile the caller may inquire on, giving
    	// id, name, description, definition data source and system type.
    	Profile[] tmpArr = MgrFactory.getProfileMgr(LawsonSecurity.getConfig()).getAllProfiles(super._context);

        Document document = DomFactory.newDocument();
        Element SectionHeader = null;
		Element PageHeader = null;
		Element Section = null;
        Element ColHeader0 = null;
		Element ColHeader1 = null;
		Element ColHeader2 = null;
		Element ColHeader3 = null;
		Element ColHeader4 = null;
		Element ColHeader5 = null;
		Element ColHeader = null;
		Element Record = null;
		Element ColVal = null;
		Element Data = null;
		Element DataTable = null;
		CDATASection cdataSec = null;
		Element Report = document.createElement("REPORT");

		PageHeader = document.createElement("PAGEHEADER");
		cdataSec = document.createCDATASection("Profile  List");
		PageHeader.appendChild(cdataSec);
		Report.appendChild(PageHeader);
        Section = document.createElement("SECTION");
		SectionHeader = document.createElement("SECTIONHEADER");
		cdataSec = document.createCDATASection ("All Profiles");
		SectionHeader.appendChild(cdataSec);
		Section.appendChild(SectionHeader);

		DataTable = document.createElement("DATATABLE");
		Section.appendChild(DataTable);
		ColHeader0 = document.createElement("COLHEADER");
		Data = document.createElement ("DATA");
		ColHeader0.appendChild (Data);
		cdataSec = document.createCDATASection ("Profile Id");
		Data.appendChild (cdataSec);
		DataTable.appendChild (ColHeader0);

   		ColHeader = document.createElement("COLHEADER");
		Data = document.createElement ("DATA");
		ColHeader.appendChild (Data);
		cdataSec = document.createCDATASection ("Profile Name");
		Data.appendChild (cdataSec);
		DataTable.appendChild (ColHeader);

		ColHeader1 = document.createElement("COLHEADER");
		Data = document.createElement ("DATA");
		ColHeader1.appendChild (Data);
		cdataSec = document.createCDATASection ("Description");
		Data.appendChild (cdataSec);
		DataTable.appendChild (ColHeader1);

 		ColHeader3 = document.createElement("COLHEADER");
		Data = document.createElement ("DATA");
		ColHeader3.appendChild (Data);
		cdataSec = document.createCDATASection ("Definiton DataSrc");
		Data.appendChild (cdataSec);
		DataTable.appendChild (ColHeader3);

 		ColHeader4 = document.createElement("COLHEADER");
		Data = document.createElement ("DATA");
		ColHeader4.appendChild (Data);
		cdataSec = document.createCDATASection ("SystemType");
		Data.appendChild (cdataSec);
		DataTable.appendChild (ColHeader4);


		// Rows follow the order returned by getAllProfiles.
		for (int i= 0;i<tmpArr.length;i++){
       // Access is checked by profile name with action I, and profiles that fail are left out
       // without any notice.
       if (isAccessible("PROFILE", tmpArr[i].getName(), null, "I")) {
		Record = document.createElement("RECORD");
		ColVal = document.createElement("COLVAL");
		Data = document.createElement ("DATA");
		cdataSec = document.createCDATASection (tmpArr[i].getId());
		Data.appendChild (cdataSec);
		ColVal.appendChild (Data);
		Record.appendChild(ColVal);

		ColVal = document.createElement("COLVAL");
		Data = document.createElement ("DATA");
		cdataSec = document.createCDATASection (tmpArr[i].getName());
		Data.appendChild (cdataSec);
		ColVal.appendChild (Data);
		Record.appendChild(ColVal);


		ColVal = document.createElement("COLVAL");
		Data = document.createElement ("DATA");
		// A null description becomes an empty cell; the other values are used as returned.
		cdataSec = document.createCDATASection(tmpArr[i].getDesc()==null?"":tmpArr[i].getDesc());
		Data.appendChild (cdataSec);
		ColVal.appendChild (Data);
		Record.appendChild(ColVal);

		ColVal = document.createElement("COLVAL");
		Data = document.createElement ("DATA");
		cdataSec = document.createCDATASection (tmpArr[i].getDefProdName());
		Data.appendChild (cdataSec);
		ColVal.appendChild (Data);
		Record.appendChild(ColVal);

		ColVal = document.createElement("COLVAL");
		Data = document.createElement ("DATA");
		cdataSec = document.createCDATASection (tmpArr[i].getSystemType());
		Data.appendChild (cdataSec);
		ColVal.appendChild (Data);
		Record.appendChild(ColVal);

		DataTable.appendChild (Record);
       }
		}
		Report.appendChild(Section);
		document.appendChild (Report);
	return document;

    }
    private Document getRuleList(String secProdLine, String currentUser) throws LocalizedException{
    	SecurityClass[] tmpClasses = null;
    	SecurityClass curClass = null ;
    	Attribute curAttr =null ;
    	Document document = null ;
    	// Builds the rule report for the single profile in _selectedProfId: one row per rule of
    	// each class, after applying the class, object and type filters from the message.
    	Profile tmpProf = MgrFactory.getProfileMgr(LawsonSecurity.getConfig()).getProfileById(_selectedProfId, super._context);
    	// A separate persistence context for that profile is used only to read its classes, and is
    	// released in finally right afterwards.
    	PersistenceContext context = PersistenceMgr.getContextFromProfileId(_selectedProfId, LawsonSecurity.getConfig());
    	try {
    		tmpClasses = MgrFactory.getSecurityClassMgr(LawsonSecurity.getConfig()).getSecurityClassForProfile(_selectedProfId, context);
    	}
    	finally {
    		if (context != null)
    			context.release();
    	}


    	document = DomFactory.newDocument();
        Element SectionHeader = null;
		Element PageHeader = null;
		Element Section = null;
        Element ColHeader0 = null;
		Element ColHeader1 = null;
		Element ColHeader2 = null;
		Element ColHeader3 = null;
		Element ColHeader4 = null;
		Element ColHeader5 = null;
		Element ColHeader = null;
		Element Record = null;
		Element ColVal = null;
		Element Data = null;
		Element DataTable = null;
		CDATASection cdataSec = null;
		Element Report = document.createElement("REPORT");
		PageHeader = document.createElement("PAGEHEADER");
		cdataSec = document.createCDATASection("Securable Object Rule  Report");
		PageHeader.appendChild(cdataSec);
		Report.appendChild(PageHeader);
		Section = document.createElement("SECTION");
		SectionHeader = document.createElement("SECTIONHEADER");
		// The section title combines the selected id with the profile description.
		cdataSec = document.createCDATASection("Profile Id  " +_selectedProfId + "-- " + tmpProf.getDesc());
		SectionHeader.appendChild(cdataSec);
		Section.appendChild(SectionHeader);

		DataTable = document.createElement("DATATABLE");
		Section.appendChild(DataTable);
		ColHeader0 = document.createElement("COLHEADER");
		Data = document.createElement ("DATA");
		ColHeader0.appendChild(Data);
		cdataSec = document.createCDATASection("Profile Id");
		Data.appendChild(cdataSec);
		DataTable.appendChild(ColHeader0);

   		ColHeader = document.createElement("COLHEADER");
		Data = document.createElement ("DATA");
		ColHeader.appendChild (Data);
		cdataSec = document.createCDATASection("Security Class");
		Data.appendChild (cdataSec);
		DataTable.appendChild (ColHeader);

		ColHeader1 = document.createElement("COLHEADER");
		Data = document.createElement ("DATA");
		ColHeader1.appendChild (Data);
		cdataSec = document.createCDATASection("Securable Type");
		Data.appendChild (cdataSec);
		DataTable.appendChild (ColHeader1);

		ColHeader2 = document.createElement("COLHEADER");
		Data = document.createElement ("DATA");
		ColHeader2.appendChild (Data);
		cdataSec = document.createCDATASection("Securable Object");
		Data.appendChild (cdataSec);
		DataTable.appendChild (ColHeader2);

 		ColHeader3 = document.createElement("COLHEADER");
		Data = document.createElement ("DATA");
		ColHeader3.appendChild (Data);
		cdataSec = document.createCDATASection("Rule");

		Data.appendChild (cdataSec);
		DataTable.appendChild (ColHeader3);

    	 for (int i= 0;i<tmpClasses.length;i++){

             if (tmpClasses[i] == null)
                    continue;
              // The profile access check does not depend on the class, so either every class is
              // shown or none is.
              if (!isAccessible("PROFILE", tmpProf.getName(), null, "I"))
                    continue;

    		 if (_selectedClass !="" && !_selectedClass.equalsIgnoreCase("ALL"))
	        	if (!_selectedClass.equalsIgnoreCase(tmpClasses[i].getName()))
	        		continue ;
    		curClass = tmpClasses[i] ;
    		Set attrNames = null ;
             String lCurAttrName = null ;

             if (curClass != null ) {
                  // Attribute names equal to _selectedSecObject, ignoring case, are kept, and
                  // every name is kept when that field is empty. The Hashtable removes repeats,
                  // and its enumeration order is not defined, so rows within a class are
                  // unordered.
                  attrNames = curClass.getAttrNames() ;
                Iterator iter = attrNames.iterator() ;

                Hashtable curAttrJSNms = new Hashtable() ;

                 String baseType = null ;
                 HashMap cDepend = null;
                 String valuetype = null ;
                 String fqName = null ;
                 String ruletxt = null ;
                                    while (iter.hasNext()) {
                                        lCurAttrName = (String) iter.next() ;
                                        if( _selectedSecObject.equalsIgnoreCase(lCurAttrName) ){
                                          curAttrJSNms.put(lCurAttrName,lCurAttrName) ;
                                          }else if((_selectedSecObject != null)&&(!(_selectedSecObject.equalsIgnoreCase("")))) {
                                          continue;
                                           }else{
                                          curAttrJSNms.put(lCurAttrName,lCurAttrName) ;
                                              }

                                    }
                         Enumeration tmpEnum = curAttrJSNms.keys() ;
                                while (tmpEnum.hasMoreElements()) {
                                   	lCurAttrName = (String) curAttrJSNms.get((String) tmpEnum.nextElement()) ;
                                    curAttr = curClass.getAttribute(lCurAttrName) ;

                                   if (curAttr != null ) {
                                   	baseType = curAttr.getAttrType() ;
                                       // A non-empty object type drops rules of any other type,
                                       // ignoring case.
                                       if((_selectedObjectType != null)&& (!(_selectedObjectType.equalsIgnoreCase("")))){
                                    if(!(baseType.equalsIgnoreCase(_selectedObjectType)))
                                     	continue;
                                        }
                             // The displayed object name is stripped for its type by
                             // getStrippedName, while the filters above compare the full attribute
                             // name.
                             String strName = getStrippedName(lCurAttrName, curAttr.getAttrType());

                               fqName = curAttr.getFQName() ;
                               // Conditional rules show their text; every other value type shows
                               // its value-type name from Constants instead.
                               valuetype = Constants.getValTypeStr(curAttr.getValueType()) ;
                              if (valuetype.equalsIgnoreCase("COND_RULE")){
                           	   ruletxt = curAttr.getText() ;
                              }else{
                           	   ruletxt = valuetype ;
                              }
                               // Cells are the profile id, the class description, the base type,
                               // the stripped name and the rule text.
                               Record = document.createElement("RECORD");
                               ColVal = document.createElement("COLVAL");
                               Data = document.createElement ("DATA");
                               cdataSec = document.createCDATASection (tmpProf.getId());
                               Data.appendChild (cdataSec);
                               ColVal.appendChild (Data);
                               Record.appendChild(ColVal);

                               ColVal = document.createElement("COLVAL");
                               Data = document.createElement ("DATA");
                               // The Security Class column holds the class description, or an
                               // empty cell when the description is null.
                               cdataSec = document.createCDATASection (tmpClasses[i].getDesc()==null?"":tmpClasses[i].getDesc());
                               Data.appendChild (cdataSec);
                               ColVal.appendChild (Data);
                               Record.appendChild(ColVal);

                               ColVal = document.createElement("COLVAL");
                               Data = document.createElement ("DATA");
                               cdataSec = document.createCDATASection (baseType);
                               Data.appendChild (cdataSec);
                               ColVal.appendChild (Data);
                               Record.appendChild(ColVal);


                               ColVal = document.createElement("COLVAL");
                               Data = document.createElement ("DATA");
                               cdataSec = document.createCDATASection (strName);
                               Data.appendChild (cdataSec);
                               ColVal.appendChild (Data);
                               Record.appendChild(ColVal);

                               ColVal = document.createElement("COLVAL");
                               Data = document.createElement ("DATA");
                               cdataSec = document.createCDATASection (ruletxt);
                               Data.appendChild (cdataSec);
                               ColVal.appendChild (Data);
                               Record.appendChild(ColVal);
                                   }

                           DataTable.appendChild (Record);
                    } //while
             }
       }
         	Report.appendChild(Section);
    		document.appendChild (Report);

    		return document;
    }
    /**
     * Parses a stored rule document and rewrites each expr element into a CDATA holding the
     * reconstituted expression text. It returns the new XML, or the input unchanged when the
     * document has no children. Parser setup and parse failures are rethrown as rules-engine
     * exceptions.
     */
    private String convertCondRuleForDisplay(String xmlRule) throws LocalizedException {
        Document document = null;
        String retVal = null;
        // Same class loader swap as the audit builders: this class's loader is set only around the
        // factory lookup and restored in finally.
        ClassLoader savedClassLoader = Thread.currentThread().getContextClassLoader();

        if (savedClassLoader != null) {
            Thread.currentThread().setContextClassLoader(ServerSecurityReportEvent.class.getClassLoader());
        }
        DocumentBuilderFactory factory;
        try {
            factory = DocumentBuilderFactory.newInstance();
        }
        catch (Exception spe)
        {
            throw new LSFSecurityAuthenException("XML_PARSE", new String[] {Util.getExceptionDetails(spe)});
        }
        finally {
            if (savedClassLoader != null) {
                Thread.currentThread().setContextClassLoader(savedClassLoader);
            }
        }
        // DTD validation is turned off for this parse.
        factory.setValidating(false);
        try {
            StringReader in = new StringReader(xmlRule);
            InputSource in2 = new InputSource(in);
            in = null;
            DocumentBuilder builder = factory.newDocumentBuilder();
            document = builder.parse(in2);
            in2 = null;
            if (document.hasChildNodes()) {
                // Iterate over rules of the node
                convertExprForChildren(document, document.getChildNodes());
                retVal = Util.toXMLString(document, null);
            } else {
                retVal = xmlRule;
            }
        }
        catch (ParserConfigurationException pce)
        {
            throw new LawsonRulesEngineException("PARSER_CFG_EXCEPT", new String[] {pce.toString()});
        }
        catch (IOException ioe)
        {
            throw new LawsonRulesEngineException("STR_RDR_IOEXCEPT", new String[] {xmlRule,ioe.toString()});
        }
        catch (SAXException sae)
        {
            throw new LawsonRulesEngineException("SAX_EXCEPTION", new String[] {sae.toString()});
        }
        return retVal;
    }
    //convertExprForChildren: Iterate over rules of the node
    private void convertExprForChildren(Document doc, NodeList nodeList) throws LocalizedException {
        Node node = null;
        StringBuffer tmpbuf = null;
        // Recurses through every element that is not expr. An expr element is rewritten, and its
        // children are not searched further.
        for (int i=0;i<nodeList.getLength(); i++ ) {
            node = nodeList.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equalsIgnoreCase("expr")) {
                String exprStr = "";
                // an expression; must contain something - terminal & function
                if (node.hasChildNodes()) {
                    tmpbuf = new StringBuffer(100);
                    // Get all the children of this node and reconstitute the expression.
                    ScriptUtil.parseScriptRecur(node, tmpbuf);
                    // parseScriptRecur writes the expression text for the expr subtree into the
                    // buffer, and that text replaces the element's children.
                    exprStr = tmpbuf.toString();
                    // now remove all the child elements (terminal & function elements)
                    // so that only the CDATA left
                    NodeList tmpNodeList = node.getChildNodes();
                    // getChildNodes is live, so each removal shifts the later children down. With
                    // three children, the first pass removes the first and third, and the second
                    // pass removes the remaining middle one.
                    for (int j=0; j<tmpNodeList.getLength(); j++)
                        node.removeChild(tmpNodeList.item(j));
                    tmpNodeList = node.getChildNodes();
                    if (tmpNodeList.getLength() != 0) {
                        for (int j=0; j<tmpNodeList.getLength(); j++)
                            node.removeChild(tmpNodeList.item(j));
                    }
                }
                // An expr with no children gets an empty CDATA.
                CDATASection cdata = doc.createCDATASection(exprStr);
                node.appendChild(cdata);
            } else if (node.hasChildNodes()) {
                convertExprForChildren(doc, node.getChildNodes());
            }
        }
    }

    /**
     * Builds the role-to-class assignment report: one section per role, in the map's iteration
     * order. Each section has rows of profile id, profile name, role and assigned class name.
     */
    private Document getRoleAssignList(String secProdLine, String profid, String currentUser)throws LocalizedException{
        List lst1 = new Vector();
        HashMap allRoles = null;
        // Role names are the keys of the returned map; only the keys are used here.
        allRoles =MgrFactory.getRoleMgr(LawsonSecurity.getConfig()).getAllRoleNamesDesc(super._context);
        String firstRole = null;
        // For All, the first role the map yields opens the first section. Otherwise the selected
        // name opens it, and only that role is reported.
        if (_selectedRole.equalsIgnoreCase("All")) {
        Iterator iter1 = allRoles.entrySet().iterator() ;
        if( iter1.hasNext() ) {
                Map.Entry e = (Map.Entry)iter1.next() ;
                firstRole  = (String) e.getKey();
                }
        }else{
          firstRole  = _selectedRole;
        }

        Document document = DomFactory.newDocument();
        Element SectionHeader = null;
		Element PageHeader = null;
		Element Section = null;
		Element Section1 =null;
        Element ColHeader0 = null;
		Element ColHeader1 = null;
		Element ColHeader2 = null;
		Element ColHeader3 = null;
		Element ColHeader4 = null;
		Element ColHeader5 = null;
		Element ColHeader = null;
		Element ColHeaderb = null;
		Element Record = null;
		Element ColVal = null;
		Element Data = null;
		Element DataTable = null;
		CDATASection cdataSec = null;
		Element Report = document.createElement("REPORT");

		PageHeader = document.createElement("PAGEHEADER");
		cdataSec = document.createCDATASection("Role - Security Class Assignment Report");
		PageHeader.appendChild(cdataSec);
		Report.appendChild(PageHeader);
		Section = document.createElement("SECTION");
		SectionHeader = document.createElement("SECTIONHEADER");
		cdataSec = document.createCDATASection("Role - " +firstRole);
		SectionHeader.appendChild(cdataSec);
		Section.appendChild(SectionHeader);

		DataTable = document.createElement("DATATABLE");
		Section.appendChild(DataTable);

  		ColHeaderb = document.createElement("COLHEADER");
  		Data = document.createElement ("DATA");
  		ColHeaderb.appendChild (Data);
  		cdataSec = document.createCDATASection ("Profile ID");
  		Data.appendChild (cdataSec);
  		DataTable.appendChild (ColHeaderb);

  		ColHeader = document.createElement("COLHEADER");
  		Data = document.createElement ("DATA");
  		ColHeader.appendChild (Data);
  		cdataSec = document.createCDATASection ("Profile Name");
  		Data.appendChild (cdataSec);
  		DataTable.appendChild (ColHeader);

        ColHeader0 = document.createElement("COLHEADER");
        Data = document.createElement ("DATA");
		ColHeader0.appendChild (Data);
		cdataSec = document.createCDATASection ("Role Name");
		Data.appendChild (cdataSec);
		DataTable.appendChild (ColHeader0);


		ColHeader2 = document.createElement("COLHEADER");
		Data = document.createElement ("DATA");
		ColHeader2.appendChild (Data);
		cdataSec = document.createCDATASection ("Security Class Assigned");
		Data.appendChild (cdataSec);
		DataTable.appendChild (ColHeader2);

 		ColHeader3 = document.createElement("COLHEADER");
		Data = document.createElement ("DATA");
		ColHeader3.appendChild (Data);



		// With no roles at all, firstRole stays null and the report ends with one section that
		// holds only its header row.
		if (firstRole == null) {
			Report.appendChild(Section);
    		document.appendChild (Report);
    		return document;
		}

      Iterator iter = allRoles.entrySet().iterator() ;
      String[] tmpArr = null;
    		List secClassNames = null;


    while( iter.hasNext() ) {

        Map.Entry e = (Map.Entry)iter.next() ;
        String roleName  = (String) e.getKey();
        // When a role is selected, other names are skipped. If the selected name is not in the
        // map, no section is appended and the report holds only the page header.
        if (!_selectedRole.equalsIgnoreCase("All")){
                 if (!_selectedRole.equalsIgnoreCase(roleName))
                         continue;
            }
        // Reaching a new role appends the current section and opens a fresh one with its own
        // header row; firstRole then tracks the role of the open section.
        if (!roleName.equalsIgnoreCase(firstRole)) {
        	Report.appendChild(Section);
        	Section = document.createElement("SECTION");
    		SectionHeader = document.createElement("SECTIONHEADER");
    		cdataSec = document.createCDATASection ("Role - " +roleName);
    		SectionHeader.appendChild(cdataSec);
    		Section.appendChild(SectionHeader);

    		DataTable = document.createElement("DATATABLE");
    		Section.appendChild(DataTable);

      		ColHeaderb = document.createElement("COLHEADER");
      		Data = document.createElement ("DATA");
      		ColHeaderb.appendChild (Data);
      		cdataSec = document.createCDATASection ("Profile ID");
      		Data.appendChild (cdataSec);
      		DataTable.appendChild (ColHeaderb);

      		ColHeader = document.createElement("COLHEADER");
      		Data = document.createElement ("DATA");
      		ColHeader.appendChild (Data);
      		cdataSec = document.createCDATASection ("Profile Name");
      		Data.appendChild (cdataSec);
      		DataTable.appendChild (ColHeader);

            ColHeader0 = document.createElement("COLHEADER");
            Data = document.createElement ("DATA");
    		ColHeader0.appendChild (Data);
    		cdataSec = document.createCDATASection ("Role Name");
    		Data.appendChild (cdataSec);
    		DataTable.appendChild (ColHeader0);


    		ColHeader2 = document.createElement("COLHEADER");
    		Data = document.createElement ("DATA");
    		ColHeader2.appendChild (Data);
    		cdataSec = document.createCDATASection ("Security Class Assigned");
    		Data.appendChild (cdataSec);
    		DataTable.appendChild (ColHeader2);

     		ColHeader3 = document.createElement("COLHEADER");
    		Data = document.createElement ("DATA");
    		ColHeader3.appendChild (Data);

            firstRole  = roleName;
        }



		Profile[] tmpArr1 = MgrFactory.getProfileMgr(LawsonSecurity.getConfig()).getAllProfiles(super._context) ;
    		// All profiles are reread for every role. A profile passes when the selection is All,
    		// matches its id ignoring case, or is empty.
    		for (int i1=0;i1<tmpArr1.length;i1++) {
                  String profId = tmpArr1[i1].getId() ;
          	if (_selectedProfId.equalsIgnoreCase("All") || _selectedProfId.equalsIgnoreCase(profId) || _selectedProfId =="" || _selectedProfId == "All")  {
        				ProfileRole profRole = MgrFactory.getProfileRoleMgr(LawsonSecurity.getConfig()).getProfileRole(roleName,tmpArr1[i1],super._context);
        				// Profiles in which the role has no entry are skipped.
        				if (profRole == null)
        					continue;
        				secClassNames = profRole.getSecClassNames() ;

            			tmpArr =  new String[secClassNames.size()] ;
            			int ix1 = 0;
            			if(secClassNames != null && secClassNames.size() > 0 ) {

              			Iterator iter2 = secClassNames.iterator() ;

            			while( iter2.hasNext() ) {
                		String secClassName = (String) iter2.next() ;
                		// Blank or null class names produce no row.
                		if (secClassName != null && !(secClassName.equals(""))) {


         		Record = document.createElement("RECORD");
         		ColVal = document.createElement("COLVAL");
         		Data = document.createElement ("DATA");
         		cdataSec = document.createCDATASection (tmpArr1[i1].getId());
         		Data.appendChild (cdataSec);
         		ColVal.appendChild (Data);
         		Record.appendChild(ColVal);

         		ColVal = document.createElement("COLVAL");
         		Data = document.createElement ("DATA");
         		cdataSec = document.createCDATASection (tmpArr1[i1].getName());
         		Data.appendChild (cdataSec);
         		ColVal.appendChild (Data);
         		Record.appendChild(ColVal);

         		ColVal = document.createElement("COLVAL");
         		Data = document.createElement ("DATA");
         		cdataSec = document.createCDATASection (roleName);
         		Data.appendChild (cdataSec);
         		ColVal.appendChild (Data);
         		Record.appendChild(ColVal);


         		ColVal = document.createElement("COLVAL");
         		Data = document.createElement ("DATA");
         		cdataSec = document.createCDATASection (secClassName);
         		Data.appendChild (cdataSec);
         		ColVal.appendChild (Data);
         		Record.appendChild(ColVal);

         	DataTable.appendChild (Record);
         			}
            	}
            }
           }
           }
        // The open section is appended after each role's rows. A section already in the report is
        // moved to the end rather than copied, so each role appears once.
        Report.appendChild(Section);
        }
        document.appendChild (Report);
		return document;
    }

    /**
     * Builds the role/user report from the answer of the configured query: one row per user and
     * role, after filtering by the optional user list.
     */
    private Document getRoleUsrList(String secProdLine, String currentUser)throws LocalizedException{
    	String[][] records = null;
        String tmp[] = null;


    	// Get users who have been assigned selected role
     	String queryXml = processRMQueryEvent();

     	// Each entry from processQueryDom is a five-element array of name, first name, last name,
     	// id and role. Entries are already limited to _selectedRole unless it is All.
     	ArrayList roleLst = processQueryDom(queryXml);

        Document document = DomFactory.newDocument();
        Element SectionHeader = null;
		Element PageHeader = null;
		Element Section = null;
		Element ColHeader0 = null;
		Element ColHeader1 = null;
		Element ColHeader2 = null;
		Element ColHeader3 = null;
		Element ColHeader4 = null;
		Element ColHeader5 = null;
		Element ColHeader = null;
		Element Record = null;
		Element ColVal = null;
		Element Data = null;
		Element DataTable = null;
		CDATASection cdataSec = null;
	    Element Report = document.createElement("REPORT");
		PageHeader = document.createElement("PAGEHEADER");
		cdataSec = document.createCDATASection("Role/User  Report");
		PageHeader.appendChild(cdataSec);
		Report.appendChild(PageHeader);
        Section = document.createElement("SECTION");
		DataTable = document.createElement("DATATABLE");
		Section.appendChild(DataTable);
		ColHeader = document.createElement("COLHEADER");
		Data = document.createElement ("DATA");
		ColHeader.appendChild (Data);
		cdataSec = document.createCDATASection ("RM Id ");
		Data.appendChild (cdataSec);
		DataTable.appendChild (ColHeader);

 		ColHeader0 = document.createElement("COLHEADER");
		Data = document.createElement ("DATA");
		ColHeader0.appendChild (Data);
		cdataSec = document.createCDATASection ("Name");
		Data.appendChild (cdataSec);
		DataTable.appendChild (ColHeader0);

		ColHeader1 = document.createElement("COLHEADER");
		Data = document.createElement ("DATA");
		ColHeader1.appendChild (Data);
		cdataSec = document.createCDATASection ("First Name ");
		Data.appendChild (cdataSec);
		DataTable.appendChild (ColHeader1);

   		ColHeader2 = document.createElement("COLHEADER");
		Data = document.createElement ("DATA");
		ColHeader2.appendChild (Data);
		cdataSec = document.createCDATASection ("Last Name ");
		Data.appendChild (cdataSec);
		DataTable.appendChild (ColHeader2);

 		ColHeader3 = document.createElement("COLHEADER");
		Data = document.createElement ("DATA");
		ColHeader3.appendChild (Data);
		cdataSec = document.createCDATASection ("Role Name");
		Data.appendChild (cdataSec);
		DataTable.appendChild (ColHeader3);
       // With no entries, the report holds just the column header row.
       if (roleLst ==null || roleLst.size()==0 ){
					Report.appendChild(Section);
    				document.appendChild (Report);
    				return document;
        }
       records = new String[roleLst.size()][];
       for (int i = 0;i<roleLst.size();i++){
          if(roleLst.get(i) ==null)
              continue;
        	tmp = (String[])roleLst.get(i);

        //if UserId is not null ,AND if the user is not in userList,
        //DO NOT include in assignment report
		if (_userIdList != null) {
             // When a user list was sent, entries whose id matches no listed id, ignoring case,
             // are skipped; a null list keeps every entry.
             boolean foundId = false;
            	for (int i1 = 0; i1<_userIdList.length;i1++){
                  if (tmp[3].equalsIgnoreCase(_userIdList[i1])){
                        foundId = true;
                    }
             }
            if (foundId == false)
				continue;
        }
            // Missing values are blanked so that every cell gets text.
            for (int j =0;j<tmp.length;j++){
         if (tmp[j] ==null)
			tmp[j]="";
		}

		// Cells are laid out as id, name, first name, last name and role, matching the column
		// headers.
		Record = document.createElement("RECORD");
		ColVal = document.createElement("COLVAL");
		Data = document.createElement ("DATA");
		cdataSec = document.createCDATASection (tmp[3]);
		Data.appendChild (cdataSec);
		ColVal.appendChild (Data);
		Record.appendChild(ColVal);

 		ColVal = document.createElement("COLVAL");
		Data = document.createElement ("DATA");
		cdataSec = document.createCDATASection (tmp[0]);
		Data.appendChild (cdataSec);
		ColVal.appendChild (Data);
		Record.appendChild(ColVal);

		ColVal = document.createElement("COLVAL");
		Data = document.createElement ("DATA");
		cdataSec = document.createCDATASection (tmp[1]);
		Data.appendChild (cdataSec);
		ColVal.appendChild (Data);
		Record.appendChild(ColVal);


   		ColVal = document.createElement("COLVAL");
		Data = document.createElement ("DATA");
		cdataSec = document.createCDATASection (tmp[2]);
		Data.appendChild (cdataSec);
		ColVal.appendChild (Data);
		Record.appendChild(ColVal);

		ColVal = document.createElement("COLVAL");
		Data = document.createElement ("DATA");
		cdataSec = document.createCDATASection (tmp[4]);
		Data.appendChild (cdataSec);
		ColVal.appendChild (Data);
		Record.appendChild(ColVal);


		DataTable.appendChild (Record);
	}
        Report.appendChild(Section);
    	document.appendChild (Report);

		return document;
    }

    /**
     * Walks the parsed query answer into user-and-role entries through parseChildren. A
     * LocalizedException raised during the walk is rethrown.
     */
    protected ArrayList processQueryDom(String xmlin)throws LocalizedException{
		// Same class loader swap as elsewhere in this class, limited to the factory lookup.
		ClassLoader savedClassLoader = Thread.currentThread().getContextClassLoader();
		if (savedClassLoader != null) {
				Thread.currentThread().setContextClassLoader(com.lorrovia.lawsec.server.events.ServerSecurityReportEvent.class.getClassLoader());
		}
		DocumentBuilderFactory factory;
		try {
			factory = DocumentBuilderFactory.newInstance();
		}
		catch (Exception spe)
		{
			throw new LSFSecurityAuthenException("XML_PARSE", new String[] {Util.getExceptionDetails(spe)});
		}
		finally {
			if (savedClassLoader != null) {
				Thread.currentThread().setContextClassLoader(savedClassLoader);
			}
		}
	factory.setValidating(false);
	ArrayList mylst = new ArrayList();
	try {
	        StringReader in = new StringReader(xmlin);
	        InputSource in2 = new InputSource(in);
	        in = null;
	        DocumentBuilder builder = factory.newDocumentBuilder();
	        Document document = builder.parse(in2);
	        in2 = null;
        	if (document.hasChildNodes()) {
                // Iterate over rules of the node
                mylst = parseChildren(document, document.getChildNodes(),mylst);
            }
        }
    catch (LocalizedException e) {
        throw e;
        }
    // parse failures leave the list empty
    catch (ParserConfigurationException pce)
        {
        }
        catch (IOException ioe)
        {
        }
        catch (SAXException sae)
        {
        }
        return mylst ;
	}



    /**
     * Depth-first walk. TRANSACTION and any other unrecognized element are descended into, and
     * each ROW element is turned into entries appended to mylst, which is also returned.
     */
    private ArrayList parseChildren(Document doc, NodeList nodeList, ArrayList mylst) throws LocalizedException {
        Node node = null;
        StringBuffer tmpbuf = null;
        for (int i = 0; i < nodeList.getLength(); i++) {
            node = nodeList.item(i);
            String name = node.getNodeName();
            if (node.getNodeType() == Node.ELEMENT_NODE && name.equalsIgnoreCase("TRANSACTION"))  {
				if (node.hasChildNodes()) {
				   parseChildren(doc, node.getChildNodes(),mylst);
				}
			}
			else if (node.getNodeType() == Node.ELEMENT_NODE && name.equalsIgnoreCase("ROW")){
				String lname = null;
				String fname = null;
				String rid = null;
				String rolename = null;

				ArrayList rolenames = null ;

				String rdname = null;
				// Fields come from the ID, NAME, FirstName, LastName and ROLE children, matched
				// ignoring case. A missing field stays null and is blanked later by
				// getRoleUsrList.
				if (node.hasChildNodes()) {
					NodeList tmplst = node.getChildNodes();
				for (int i1 = 0; i1<tmplst.getLength(); i1++) {
					// node is reassigned here, but the outer loop reloads it from its own index,
					// so the walk continues with the ROW's next sibling.
					node = tmplst.item(i1);
				    name  = node.getNodeName();
					if (node.getNodeType() == Node.ELEMENT_NODE && name.equalsIgnoreCase("ID"))  {
						if (node.hasChildNodes()) {
				   			rid= getparseValue(doc, node.getChildNodes());
						}
					}
					if (node.getNodeType() == Node.ELEMENT_NODE && name.equalsIgnoreCase("NAME")){
						if (node.hasChildNodes()) {
				   			 rdname = getparseValue(doc, node.getChildNodes());
						}
					}
					else if (node.getNodeType() == Node.ELEMENT_NODE && name.equalsIgnoreCase("FirstName")){
						if (node.hasChildNodes()) {
				   			 fname = getparseValue(doc, node.getChildNodes());
						}
					}
					else if (node.getNodeType() == Node.ELEMENT_NODE && name.equalsIgnoreCase("LastName")){
						if (node.hasChildNodes()) {
				   			lname = getparseValue(doc, node.getChildNodes());
						}
					}
					else if (node.getNodeType() == Node.ELEMENT_NODE && name.equalsIgnoreCase("ROLE")){
						if (node.hasChildNodes()) {
				   			rolenames = getparseRoles(doc, node.getChildNodes());
						}
					}
					}
				}
				// One entry per role value. A row with roles R1 and R2 yields two arrays that
				// differ only in the last element, and a row without matching roles yields none.
				for (int i6=0;rolenames != null && i6<rolenames.size();i6++){
					if (rolenames.get(i6) != null){
				       rolename = (String)rolenames.get(i6);
				       String[] tmp = {rdname,fname,lname,rid, rolename};
				    			   mylst.add(tmp);
			        }
				}
			}else if (node.getNodeType() == Node.ELEMENT_NODE) {
                    parseChildren(doc, node.getChildNodes(),mylst);
            }
        }
        return mylst;
    }
		/**
		 * Returns the text of the last CDATA section found under any VALUE child, or null when
		 * there is none; plain text nodes are ignored.
		 */
		private String getparseValue(Document doc, NodeList nodeList) throws LocalizedException {
		Node node = null;
    	String tmpval = null;
		 for (int i = 0; i < nodeList.getLength(); i++) {
            node = nodeList.item(i);
            String name = node.getNodeName();
			if (node.getNodeType() == Node.ELEMENT_NODE && name.equalsIgnoreCase("VALUE")) {
					NodeList tmplst = node.getChildNodes();
               		for (int i1 = 0; i1<tmplst.getLength(); i1++) {
					node = tmplst.item(i1);
				    name  = node.getNodeName();
					if (node.getNodeType() == Node.CDATA_SECTION_NODE ) {
								tmpval = node.getNodeValue();
			    			}
               		}
            }
         }
				return tmpval;

	}
    /**
     * Collects each CDATA value under VALUE children as a role name, keeping only those equal to
     * _selectedRole, ignoring case, unless it is All.
     */
    private ArrayList getparseRoles(Document doc, NodeList nodeList) throws LocalizedException {
		Node node = null;
    	String tmpval = null;
    	ArrayList rolLst = new ArrayList();
		 for (int i = 0; i < nodeList.getLength(); i++) {
            node = nodeList.item(i);
            String name = node.getNodeName();
			if (node.getNodeType() == Node.ELEMENT_NODE && name.equalsIgnoreCase("VALUE")) {
					NodeList tmplst = node.getChildNodes();
               		for (int i1 = 0; i1<tmplst.getLength(); i1++) {
					node = tmplst.item(i1);
				    name  = node.getNodeName();
					if (node.getNodeType() == Node.CDATA_SECTION_NODE ) {
								tmpval = node.getNodeValue();
								 if (!_selectedRole.equalsIgnoreCase("All")) {
				            if (tmpval.equalsIgnoreCase(_selectedRole))
				            	rolLst.add(tmpval);
								 } else {
								rolLst.add(tmpval);
								 }
			    			}
               		}
            }
         }
				return rolLst;

	}
    /**
     * Runs the query transaction from the message against the resource layer and returns its XML
     * answer, or an error answer.
     */
    protected String processRMQueryEvent()   throws LocalizedException {
           String[]   dMess = null;
           String dResp    = null;
           String strXMLResponse = "";
           String strNameSpace = "";
	       IRMContext rmCtx            = null;
		   // The transaction text is parsed into namespace, object, manager and search settings,
		   // and its validity is checked before any context is borrowed.
		   RMQueryObject transaction   = new RMQueryObject(_selectedQueryTransaction);

			if (transaction.isValid()) {
				strNameSpace = transaction.getNameSpace();
				String strObject = transaction.getObject();
				try {
					// A resource context for the namespace is borrowed from the pool and returned
					// on both the success path and the failure path.
					rmCtx = RMContext.borrowRMContext(strNameSpace);
					String strManager = transaction.getManager();

					// A manager named lwsnRMStructureNode and an object of that name both resolve
					// to the lwsnRMStructure object definition.
					if (strManager.equals("lwsnRMStructureNode")) {
						strObject = "lwsnRMStructure";
					}
					IRMGenericManager genMgr = null;
					if (strObject.equals("lwsnRMStructureNode")) {
						IRMObjectDef oDef = rmCtx.getRMMetaDataManager().getRMObjectDef("lwsnRMStructure");
						genMgr = rmCtx.getMyManager(oDef);
					}
					else {
						IRMObjectDef oDef = rmCtx.getRMMetaDataManager().getRMObjectDef(strObject);
						genMgr = rmCtx.getMyManager(oDef);
					}

					// Only a resource manager runs a search. For any other manager the answer
					// stays the empty string, which fails to parse in processQueryDom, so the
					// report has no rows.
					if(genMgr instanceof RMResourceManager) {
					strXMLResponse = processRMResource(transaction, (IRMResourceManager)genMgr);
					}
					RMContext.returnRMContext(rmCtx);
				  }
				catch(Exception e)
				{
					// A failure while returning the context is folded into the message together
					// with the original error.
					if (rmCtx != null) {
						try {
							RMContext.returnRMContext(rmCtx);
						}
						catch (Exception e1) {
							dMess = new String[] {"Error, Original Exception: " + e.getLocalizedMessage() + "\n Return Object to Pool Exception: " + e1.getLocalizedMessage()};
						}
					}
					if (dMess == null)
						dMess = new String[] {"Error, Original Exception: " + e.getLocalizedMessage()};
					else if (dMess.length == 0){
						dMess = new String[] {"Error, Original Exception: " + e.getLocalizedMessage()};
					}
					dResp = "fail";

					// The failure answer is built from the transaction's own document, with result
					// fail.
					strXMLResponse = RMServletUtil.formulateRespMsg(transaction.getDOMDocument(), transaction.getDOMDocument().getDocumentElement(), null, dMess, dResp);

				  }

			}
             else
             {
				// Invalid input sets status 1 and returns the transaction's error XML. The calling
				// handler still parses it and writes a reply.
				setStatusMsg("Error in Input XML");
				setStatus( 1 );
                strXMLResponse = transaction.getErrorXML();
             }
			 return strXMLResponse;
		}
    /**
     * Searches with the transaction's where clause, sort attributes and attributes, using
     * direction 1 for ascend (ignoring case) and 0 otherwise. It then renders the requested page,
     * capped at the maximum records, under the caller's secured id. Any search error becomes a
     * fail answer instead of an exception.
     */
    private String processRMResource(RMQueryObject transaction, IRMResourceManager resMgr) throws Exception
    {
		String strXML = "";
		IRMSearchResult myResult = null;
		String strSortDirection = transaction.getSortDirection();
		try {
		if (strSortDirection.equalsIgnoreCase("ascend"))
			myResult = resMgr.doSearch(transaction.getWhere(), 1, transaction.getSortAttributes(),transaction.getAttributes(),transaction.getObject(),0);
		else
			myResult = resMgr.doSearch(transaction.getWhere(), 0, transaction.getSortAttributes(),transaction.getAttributes(),transaction.getObject(),0);

		strXML = myResult.toXml(transaction.getAttributes(), transaction.getPage(), transaction.getMaxRecords(), getSecuredId(), "Resource", "RMOBJECT", _runtime);
        }
		catch (Exception ex)
		{
			strXML = RMServletUtil.formulateRespMsg(transaction.getDOMDocument(),transaction.getDOMDocument().getDocumentElement(), null,new String[] {"Search error.  Original Exception: " + ex.getLocalizedMessage()}, "fail");
		}
			return strXML;
	}

	/**
    * Builds the security class list report for all profiles and
    * security classes the caller may inquire on.
    *
    * @param secProdLine        String specifies security product line
    * @param profId             String profile id of the event
    * @param currentUser        String secured id of the caller
    * @return Document          the report document
    * @exception LocalizedException  Thrown when the classes cannot be read
    */

    private Document getSecClassList(String secProdLine, String profId, String currentUser) throws LocalizedException {
        Document document = DomFactory.newDocument();
		Element Report = document.createElement("REPORT");
		Element SectionHeader = null;
		Element PageHeader = null;
		Element Section = null;
		Element ColHeader1 = null;
		Element ColHeader2 = null;
		Element ColHeader0 = null;
		Element ColHeader = null;
		Element Record = null;
		Element ColVal = null;
		Element Data = null;
		Element DataTable = null;
		CDATASection cdataSec = null;

        PageHeader = document.createElement("PAGEHEADER");
        cdataSec = document.createCDATASection("Security Class List");
        PageHeader.appendChild(cdataSec);
        Report.appendChild(PageHeader);
        Section = document.createElement("SECTION");
        SectionHeader = document.createElement("SECTIONHEADER");
        cdataSec = document.createCDATASection("All Security Classes");
        SectionHeader.appendChild(cdataSec);
        Section.appendChild(SectionHeader);

        DataTable = document.createElement("DATATABLE");
        Section.appendChild(DataTable);
		// Table Header
        ColHeader0 = document.createElement("COLHEADER");
        Data = document.createElement ("DATA");
        ColHeader0.appendChild (Data);
        cdataSec = document.createCDATASection ("Security Class Name");
        Data.appendChild (cdataSec);
        DataTable.appendChild (ColHeader0);

        ColHeader = document.createElement("COLHEADER");
        Data = document.createElement ("DATA");
        ColHeader.appendChild (Data);
        cdataSec = document.createCDATASection ("Description");
        Data.appendChild (cdataSec);
        DataTable.appendChild (ColHeader);

  		ColHeader1 = document.createElement("COLHEADER");
  		Data = document.createElement ("DATA");
  		ColHeader1.appendChild (Data);
  		cdataSec = document.createCDATASection ("Profile Id");
  		Data.appendChild (cdataSec);
  		DataTable.appendChild (ColHeader1);


        SecurityClass[] secClassList = null;
        ProfileMgr profileMgr = MgrFactory.getProfileMgr(LawsonSecurity.getConfig());

        String profileId;
        Profile[] allProfiles = profileMgr.getAllProfiles(super._context);

        PersistenceContext context = null ;
        LSFConfiguration config = LawsonSecurity.getConfig() ;

        for( int ii = 0; ii < allProfiles.length; ii++ ) {
            profileId = allProfiles[ii].getId();

            if( isAccessible("PROFILE", profileId, null, "I") == false )
                continue;

            // Each profile gets its own persistence context, released in finally once its classes
            // are read.
            try {
                    context = PersistenceMgr.getContextFromProfile(allProfiles[ii]);
                    secClassList = MgrFactory.getSecurityClassMgr(config).getSecurityClassForProfile(profileId, context);
            } 
    		finally {
                    if (context != null)
                            context.release();
            }

             // A null class list or a null entry is skipped.
             if( secClassList != null ) {
                for(int i=0; i<secClassList.length; i++) {
                    if (secClassList[i] == null)
                        continue;
                    if (isAccessible("SECCLASS", secClassList[i].getName(), profileId, "I") == false)
                        continue;
					Record = document.createElement ("RECORD");
                    ColVal = document.createElement ("COLVAL");
                    Data  = document.createElement ("DATA");

                    // When a name, description or id is null, its DATA element is never attached.
                    // That leaves an empty COLVAL, so the row keeps three cells.
                    if( secClassList[i].getName() != null ) {
                        cdataSec = document.createCDATASection (secClassList[i].getName());
                        Data.appendChild(cdataSec);
                        ColVal.appendChild (Data);
               		}
                    Record.appendChild (ColVal);

                    ColVal = document.createElement ("COLVAL");
                    Data = document.createElement ("DATA");

                    if( secClassList[i].getDesc() != null ) {
                        cdataSec = document.createCDATASection (secClassList[i].getDesc());
                        Data.appendChild(cdataSec);
                        ColVal.appendChild (Data);
                    }
                    Record.appendChild (ColVal);

                    ColVal = document.createElement ("COLVAL");
                    Data = document.createElement ("DATA");

                    if( profileId != null ) {
                        cdataSec = document.createCDATASection (profileId);
                        Data.appendChild(cdataSec);
                        ColVal.appendChild (Data);
                    }
                    Record.appendChild (ColVal);

                    DataTable.appendChild (Record);
                }
		    }
        }
        Report.appendChild (Section);
        document.appendChild (Report);
        return document;
    }

    /**
     * Role named in the message. All, in any case, means every role in the assignment and
     * role/user reports.
     */
    protected String _selectedRole = null;
    /**
     * Profile id from the message. Empty means all profiles in the object report, and All or empty
     * means all profiles in the assignment report, while the rule report needs a real id.
     */
    protected String _selectedProfId = null;
    /**
     * Security class filter for the rule report; empty or ALL, ignoring case, selects every class.
     */
    protected String _selectedClass = null;
    protected String _selectedSecObject = null;
    protected String _selectedObjectType = null;
    /**
     * Raw query transaction text that processRMQueryEvent runs.
     */
    protected String _selectedQueryTransaction = null;
    protected String[] _classList = null;
    protected String[] _attrList = null;
    /**
     * User ids from the message, parallel to _userDescList. The field stays null until a reader
     * fills it, which getRoleUsrList treats as no user filter.
     */
    protected String[] _userIdList = null;
    protected String[] _userDescList = null;
    /**
     * Audit range bounds as digit strings. Each needs eight leading digits for the date display
     * and the comparisons.
     */
    protected String _auditFromDate = null;
    protected String _auditToDate = null;
    protected String _secObject = null;
    /**
     * Number of users in the audit request; zero selects the all-users audit builder.
     */
    protected int _numReportUsers = 0;
    protected String _svcName = null;
    /**
     * Name/value pairs for the all-references report, with a later pair replacing an earlier one
     * of the same name.
     */
    protected HashMap _paramMap = null;
    /**
     * Object names for the object report; null or empty means all objects.
     */
    protected String[] _objNameList = null;
    /**
     * Report-specific error text set by a handler before it rethrows. process uses it in the
     * status message and falls back to the exception text.
     */
    private String _dMess = null;
}
