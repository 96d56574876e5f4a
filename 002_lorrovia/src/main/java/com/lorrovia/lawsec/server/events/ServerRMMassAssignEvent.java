/*
 * Handles a resource-manager mass identity assignment request carried as XML. init parses the
 * message through the base event, and readEvent pulls the standard header and the RMXML attribute.
 * For a getAllObjectsWithStatus query, readEvent also reads user, role, class and profile
 * attributes. process sends only the mass-assign request type to processRMMassAssignEvent, which
 * checks object-level access and then runs one of four XML events: start (M), status (S), reset
 * (R), or apply to objects (O) through processRMResource. cleanup returns any runtimes still
 * marked as borrowed and clears both runtime fields.
 */
package com.lorrovia.lawsec.server.events;

import com.lorrovia.lawrm.api.IRMGenericManager;
import com.lorrovia.lawrm.api.IRMResourceManager;
import com.lorrovia.lawrm.api.IRMSearchResult;
import com.lorrovia.lawrm.api.RMMassAssign;
import com.lorrovia.lawrm.api.RMResourceManager;
import com.lorrovia.lawrm.rmMetaMgr.IRMContext;
import com.lorrovia.lawrm.rmMetaMgr.IRMObjectDef;
import com.lorrovia.lawrm.rmMetaMgr.RMContext;
import com.lorrovia.lawrm.util.RMMassAssignXml;
import com.lorrovia.lawrm.util.RMQueryObject;
import com.lorrovia.lawrm.util.RMServletUtil;
import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.authen.LSFSecurityAuthenException;
import com.lorrovia.lawsec.authen.LawsonAuthentication;
import com.lorrovia.lawsec.authen.LawsonSecurityXRef;
import com.lorrovia.lawsec.authen.LawsonService;
import com.lorrovia.lawsec.author.mgr.SecurityClass;
import com.lorrovia.lawsec.author.runtime.LawsonSecurityException;
import com.lorrovia.lawsec.util.LSLogger;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.Util;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.server.events.ServerEvent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.logging.Logger;

/**
 * This class processes an RM Mass Assign event request
 *
 */

public class ServerRMMassAssignEvent extends BaseRMMassAssignEvent implements ServerEvent {
	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/server/events/Attic/ServerRMMassAssignEvent.java,v 1.7.6.1.2.5 2009/06/04 21:15:08 rroe Exp $";

	public int process(SecurityContext ctx) throws GeneralLawsonSecurityException {
		Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");

		// For any other request type the switch just breaks, so 0 is returned and no reply is
		// written here.
		int RetVal = 0;
		try {
			switch (getReqType()) {
			case REQUEST_TYPE_RMMASSASSIGN:
				RetVal = processRMMassAssignEvent();
				break;
			default:
				break;
			}
		} catch (Exception e) {

			if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
				String[] eventParms = { _exceptionEventParms };
				LSLogger.log(myLogger, LSLogger.SEVERE,
						"com.lorrovia.lawsec.server.events.ServerRMMassAssignEvent", getReqTypeStr(), eventParms,
						null, e);
			}
			setStatusMsg("LawsonSecurity exception has occurred - please check " +
					           "the log file SecurityException.log for details\n" + Util.getExceptionDetails(e));
			setStatus(1);
			writeReply();
			// Every exception escaping processing ends here: a status reply is written and 3 is
			// returned.
			return 3;
		}

		return RetVal;
	}

	protected int processRMMassAssignEvent() throws GeneralLawsonSecurityException {
		Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");

		int retVal = 0;
		String[] dMess = null;
		String dResp = null;
		String strXMLResponse = "";
		String strNameSpace = "";
		IRMContext rmCtx = null;

		// Parses _XML, which readEvent stored during init, so init must have succeeded before
		// process runs.
		RMMassAssignXml transaction = new RMMassAssignXml(_XML);
		// check object-level access
		boolean blnAccess = false;
        // The secured id needs "M" access on RMOBJECT. When access is denied, status 4 is set and
        // a fail XML is built, and that XML is still written by the single writeReply at the end.
        if (!isAccessible("RMOBJECT", getSecuredId(), null, "M")) {
			setStatusMsg("NO_ACCESS");
			setStatus(4);
			dMess = new String[] { "Access Denied" };
			strXMLResponse = RMServletUtil.formulateRespMsg(transaction
					.getDOMDocument(), transaction.getDOMDocument().getDocumentElement(), null,
					dMess, "fail");
			blnAccess = false;
		} else {
			setStatusMsg("NO ERRORS ENCOUNTERED");
			setStatus(0);
			blnAccess = true;
		}// check that the request is according to the standard
		// After a denial this whole block is skipped, and the method falls through to the final
		// reply.
		if (blnAccess) {
			if (transaction.isValid()) {
				strNameSpace = transaction.getNameSpace();
				String strEvent = transaction.getEvent(); // M=Start a process,
															// S=Status,
															// R=Reset,
															// O=Process an object
				try {
					// Filter, object and attributes are set on the process object before the lock
					// is tried. start runs only for the caller that obtains the lock.
					if (strEvent.equalsIgnoreCase("M")) {
						RMMassAssign objMassAssign = new RMMassAssign(getSecuredId());
						objMassAssign
								.setFilter(transaction.getFilter());
						objMassAssign.setObject(transaction.getObject());
						objMassAssign.setAttributes(transaction.getAttributes());

						// When the lock cannot be taken, the reply names the current lock holder
						// and that holder's status message.
						if (objMassAssign.getLock()) {
							objMassAssign.start();
							dMess = new String[] { "Process started" };
							strXMLResponse = RMServletUtil.formulateRespMsg(
									transaction.getDOMDocument(),
									transaction.getDOMDocument().getDocumentElement(), null, dMess, "success");
						} else {
							// process locked
							String strUser = objMassAssign.getAssignUser().trim();
							String strStatusMsg = objMassAssign.getStatusMessage();
							dMess = new String[] { "Unable to start process. Process currently locked by  " +
									strUser + ". Current status - " + strStatusMsg };
							strXMLResponse = RMServletUtil.formulateRespMsg(
									transaction.getDOMDocument(),
									transaction.getDOMDocument().getDocumentElement(), null, dMess, "fail");
						}
					} else if (strEvent.equalsIgnoreCase("S")) {
						RMMassAssign objMassAssign = new RMMassAssign(getSecuredId());
						String strStatusMsg = objMassAssign.getStatusMessage();
						String strUser = objMassAssign.getAssignUser();
						int intStatus = objMassAssign.getStatus();
						// A status of 0 is reported as no existing process. Any other status
						// reports the user and the status message. Both cases use the success
						// flag.
						if (intStatus == 0) {
							dMess = new String[] { "No existing process. Ready to start process" };
							strXMLResponse = RMServletUtil.formulateRespMsg(
									transaction.getDOMDocument(),
									transaction.getDOMDocument().getDocumentElement(), null, dMess, "success");
						} else {
							dMess = new String[] { "Current status for user, " + strUser + " - " + strStatusMsg };
							strXMLResponse = RMServletUtil.formulateRespMsg(
									transaction.getDOMDocument(),
									transaction.getDOMDocument().getDocumentElement(), null, dMess, "success");
						}
					} else if (strEvent.equalsIgnoreCase("R")) {
						RMMassAssign objMassAssign = new RMMassAssign(getSecuredId());
						// Both a released and an unreleased lock are answered with the success
						// flag; only the message text differs.
						boolean blnLockRelease = objMassAssign.releaseLock();
						if (blnLockRelease) {
							dMess = new String[] { "Process reset" };
							strXMLResponse = RMServletUtil.formulateRespMsg(
									transaction.getDOMDocument(),
									transaction.getDOMDocument().getDocumentElement(), null, dMess, "success");
						} else {
							String strStatusMsg = objMassAssign.getStatusMessage();
							dMess = new String[] { "Unable to reset.  Current Status - " + strStatusMsg };
							strXMLResponse = RMServletUtil.formulateRespMsg(
									transaction.getDOMDocument(),
									transaction.getDOMDocument().getDocumentElement(), null, dMess, "success");
						}
					} else if (strEvent.equalsIgnoreCase("O")) {
						String strObject = transaction.getObject();
						IRMGenericManager genMgr = null;

						try {
							// The context is borrowed from a pool by namespace. It is handed back
							// after processing, or by the catch below on failure.
							rmCtx = RMContext.borrowRMContext(strNameSpace);
							IRMObjectDef oDef = rmCtx.getRMMetaDataManager()
									.getRMObjectDef(strObject);
							genMgr = rmCtx.getMyManager(oDef);
							// Only RMResourceManager managers are processed. For any other
							// manager, strXMLResponse stays "" and an empty response is written.
							if (genMgr instanceof RMResourceManager) {
								strXMLResponse = processRMResource(
										transaction, (IRMResourceManager) genMgr);
							}
							// rmCtx is cleared before the context is handed back. If
							// returnRMContext throws, the catch block below then sees null and
							// does not return the same context a second time.
							IRMContext ctxToReturn = rmCtx;
							rmCtx = null;
							RMContext.returnRMContext(ctxToReturn);
						} catch (Exception e) {
							if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
								String[] eventParms = { _exceptionEventParms };
								LSLogger.log(myLogger, LSLogger.SEVERE,
										"com.lorrovia.lawsec.server.events.ServerRMMassAssignEvent", getReqTypeStr(),
										eventParms, null, e);
							}
							try {
								// A failure while returning the context is combined with the
								// original error in one message.
								if (rmCtx != null)
									RMContext.returnRMContext(rmCtx);
							} catch (Exception e1) {
								dMess = new String[] { "Error, Original Exception: "
												+ e.getLocalizedMessage()
												+ "\n Return Object to Pool Exception: "
												+ e1.getLocalizedMessage() };
							}
							// A message already set by the pool-return failure is kept. Otherwise,
							// only the original exception text is used.
							if (dMess == null) {
								dMess = new String[] { "Error, Original Exception: "
												+ e.getLocalizedMessage() };
							} else if (dMess.length == 0)
								dMess = new String[] { "Error, Original Exception: "
												+ e.getLocalizedMessage() };

							// Errors in the O branch are turned into a fail response here and are
							// not rethrown, so the outer catch only sees exceptions from the M, S
							// and R branches or from building the O-branch error response.
							dResp = "fail";
							strXMLResponse = RMServletUtil.formulateRespMsg(
									transaction.getDOMDocument(),
									transaction.getDOMDocument().getDocumentElement(), null, dMess,dResp);
						}
					}
				} // end try {
				catch (Exception e) {
					if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
						String[] eventParms = { _exceptionEventParms };
						LSLogger.log(myLogger, LSLogger.SEVERE,
								"com.lorrovia.lawsec.server.events.ServerRMMassAssignEvent", getReqTypeStr(),
								eventParms, null, e);
					}
					// The same rule applies here as in the inner catch: an existing non-empty
					// dMess is kept, and otherwise the exception text is used.
					if (dMess != null) {
						if (dMess.length == 0) {
							dMess = new String[] { "Error, Original Exception: "
											+ e.getLocalizedMessage() };
						}
					} else {
						dMess = new String[] { "Error, Original Exception: " + e.getLocalizedMessage() };
					}

					dResp = "fail";
					strXMLResponse = RMServletUtil.formulateRespMsg(transaction
							.getDOMDocument(), transaction.getDOMDocument()
							.getDocumentElement(), null, dMess, dResp);
				} // end catch (Exception e)
			} else {
				// return error
				setStatusMsg("Error in Input XML");
				setStatus(1);
				// Invalid input gets the parser's own error XML in the reply, with status 1.
				strXMLResponse = transaction.getErrorXML();
			} // end if (transaction.isValid()) {
		}// write RMXML reponse
		// This is the only reply written by this method on any path, and the method always returns
		// 0.
		writeReply(getReqTypeStr(), strXMLResponse);
		return retVal;

	}

	private String processRMResource(RMMassAssignXml transaction,
			IRMResourceManager resMgr) throws Exception {
		Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");
		
		String strXML = "";
		String[] dMess = null;
		String dResp = null;
		IRMSearchResult myResult = null;
		
		try {
			// The key field is both the sort attribute and the only returned attribute, so each
			// result row carries the key used below.
			String[] strSortAtrr = new String[] {transaction.getKeyField()};
			String[] strAttr = new String[] {transaction.getKeyField()};
			HashMap mapIdentAttr = transaction.getAttributes();
			
			LawsonSecurityXRef xref = LawsonAuthentication.getXRefInstance();

			LawsonService ls = xref.getServiceForName(transaction.getService());
			// An unknown service name throws here; the catch block below turns that into a fail
			// response.
			if (ls == null)
				throw new LSFSecurityAuthenException("util", "BADARG", new String[] { "(_svcName=null)" });

			// set up _RMruntime and make authorization check before reacting to the event
			initializeForRMSecurableEvaluations();
			// _RMruntime is passed to this check, so initializeForRMSecurableEvaluations must run
			// first.
			ls.assertForAuthorization(_RMruntime, getSecuredId(), "M", null, 7,
					true);
			myResult = resMgr.doSearch(transaction.getFilter(), 1,
					strSortAtrr, strAttr, transaction.getObject(), 0);
			// assign or unlink the identity for each found record key
			Iterator myIt = myResult.iterator();
			while (myIt.hasNext()) {
				HashMap recId = (HashMap) myIt.next();
				// The key field's value is a list, and only its first element is used as the
				// record key.
				List lstFields = (List) recId.get(transaction.getKeyField());
				String strKey = (String)lstFields.get(0);
				// Type "A" assigns the identity attributes to the record key. Any other type value
				// unlinks the service identity for that key.
				if (transaction.getType().equalsIgnoreCase("A")) {
					ls.applyXRefForResource(xref, false, null,
							strKey, false, mapIdentAttr);
				} else {
					//unlink
					xref.unlinkIdentityForService(transaction.getService(), strKey);
				}
			}
			
			strXML = RMServletUtil.formulateRespMsg(transaction
					.getDOMDocument(), transaction.getDOMDocument().getDocumentElement(),
					null, new String[] {"Identity assignment successful."}, "success");

		} catch (Exception ex) {
			if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
				String[] eventParms = { _exceptionEventParms };
				LSLogger.log(myLogger, LSLogger.SEVERE,
						"com.lorrovia.lawsec.server.events.ServerRMMassAssignEvent", getReqTypeStr(),
						eventParms, null, ex);

			}
			// Errors are returned as fail XML instead of being thrown, so the caller's O-branch
			// catch is not reached for them.
			strXML = RMServletUtil.formulateRespMsg(transaction
					.getDOMDocument(), transaction.getDOMDocument().getDocumentElement(),
					null, new String[] {"SSO mass assignment error.  Original Exception: "
							+ ex.getLocalizedMessage()}, "fail");
		}
		return strXML;
	}

	public int init(byte[] eventMsgBytes) throws GeneralLawsonSecurityException {
		Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");

		// Returns 2 on success. On failure the reply is written here and 1 is returned.
		int retVal = 2;
		try {
			// Init the BaseEvent.
			initBaseEvent(eventMsgBytes);

			// set up _runtime for ADM securable evaluations
			initializeForADMSecurableEvaluations();
		} catch (GeneralLawsonSecurityException e) {
			if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
				String[] eventParms = { _exceptionEventParms };
				LSLogger.log(myLogger, LSLogger.SEVERE,
						"com.lorrovia.lawsec.server.events.ServerRMMassAssignEvent", getReqTypeStr(),
						eventParms, null, e);
			}

			log(Util.getExceptionDetails(e));
			setStatusMsg(Util.getExceptionDetails(e));
			setStatus(1);
			super.writeReply();
			retVal = 1;
		}

		return retVal;
	}

	protected void readEvent(StringTokenizer strTokenizer) throws GeneralLawsonSecurityException {

		// Set before the header is read, so it is already in place while the standard header is
		// parsed.
		_fIgnoreProfKeyVal = true;
		String[] msgAttr = null;
		
		readStdHeader(strTokenizer);

		// read the actual XML request message
		msgAttr = getNextMsgAttribute(strTokenizer, "RMXML", false);
		// Index 1 of the attribute pair holds the raw XML text, which processRMMassAssignEvent
		// parses again later.
		_XML = msgAttr[1];
		
		RMQueryObject transaction = new RMQueryObject(_XML);
		// Only a getAllObjectsWithStatus query carries the extra user, role, class and profile
		// attributes.
		if (transaction.getMethod().equalsIgnoreCase("getAllObjectsWithStatus")) {
			readEventWithAll(strTokenizer);
		}
	}

	// //////////////////////////////////////////////////////////////////////////////////
	protected void readEventWithAll(StringTokenizer strTokenizer) throws LocalizedException {

		String[] msgAttr = null;

		// 1 = user, 2 = role, 3 = security class
		_eventFor = 1;

		// _eventFor starts at 1 for user. It becomes 2 when no user is given, and 3 when neither
		// user nor role is given. Example: USER empty and ROLE "R1" gives 2, while USER "u" with
		// no ROLE throws.
		msgAttr = getNextMsgAttribute(strTokenizer, "USER", false);
		if (msgAttr != null) {
			// An empty value is treated as absent, so the setter is not called.
			if (!msgAttr[1].equals(""))
				setUser(msgAttr[1]);
		}

		if (getUser() == null) {
			_eventFor = 2;
		}

		msgAttr = getNextMsgAttribute(strTokenizer, "ROLE", false);
		if (msgAttr != null) {
			if (!msgAttr[1].equals(""))
				setRole(msgAttr[1]);
		}

		if (getRole() == null) {
			// A user given without a role is rejected rather than falling back to the security
			// class.
			if (_eventFor == 1) // USER specified, ROLE missing
			{
				throw new LawsonSecurityException(LawsonSecurityException.NO_ROLE_WITH_USER, 
						new String[] {getReqTypeStr()});
			} else // Niether user nor ROLE is specified, so SecurityClass
					// prevails.
			{
				_eventFor = 3;
			}
		}

		msgAttr = getNextMsgAttribute(strTokenizer, "SECCLASS", false);
		if (msgAttr != null) {
			if (!msgAttr[1].equals(""))
				setName(msgAttr[1]);
		}

		// The attribute after SECCLASS must be PROFID or PRODLINE. End of input (null) or any
		// other name throws. The value "_ENV_" is stored as "ENV".
		msgAttr = getNextMsgAttribute(strTokenizer, "PROFID", false);
		if (msgAttr == null)
			throw new LawsonEventException("util", "NO_REQUIRED_ATTRIBUTE", new String[] { "PROFID|PRODLINE",
					"Got EOF" });
		else if (!msgAttr[0].equalsIgnoreCase("PROFID") && !msgAttr[0].equalsIgnoreCase("PRODLINE"))
			throw new LawsonEventException("util", "NO_REQUIRED_ATTRIBUTE", new String[] { "PROFID|PRODLINE",
					"Got - " + msgAttr[0] });

		if (msgAttr[1].equals("_ENV_"))
			setProfileId("ENV");
		else
			setProfileId(msgAttr[1]);
	}

	
	/**
	 * Each runtime is returned only when it is still marked borrowed, and its field is then
	 * cleared, so a repeated cleanup call does not return it again.
	 */
	public void cleanup() {
		// in case borrowed earlier
		if (_RMruntime != null) {
			if (_RMruntime.isBorrowed())
				LawsonSecurity.returnRuntime(_RMruntime);
		}

		_RMruntime = null;
		
		// in case borrowed earlier
		if (_runtime != null) {
			if (_runtime.isBorrowed())
				LawsonSecurity.returnRuntime(_runtime);
		}

		_runtime = null;
	}

	protected SecurityClass secClass = null;
	/**
	 * Stays -1 until readEventWithAll sets it to 1 for user, 2 for role or 3 for security class.
	 */
	protected int _eventFor = -1;
	protected int _eventTo = -1;
	/**
	 * Set by readEvent and parsed again by processRMMassAssignEvent.
	 */
	private String _XML = null; // XML request message
}
