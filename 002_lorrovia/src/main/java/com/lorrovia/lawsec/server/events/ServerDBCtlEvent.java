/*
 * Handles a server request to suspend or resume a data area. init parses the incoming bytes
 * through the base event, and process dispatches on the request type to the suspend or resume
 * handler. Each handler asks PersistenceMgr to act on the event's data source, then writes a reply
 * with text "true" or "false". Failures in init or process are logged, set to status 1 with a
 * message, answered with a reply, and reported by returning 3. The private _dMess field carries a
 * reply-writing error from a handler into process's catch block.
 */
package com.lorrovia.lawsec.server.events;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.author.mgr.PersistenceMgr;
import com.lorrovia.lawsec.util.LSLogger;
import com.lorrovia.lawsec.util.Util;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.server.events.ServerEvent;

import java.util.StringTokenizer;
import java.util.logging.Logger;

/**
 * class for server database suspend/resume request event
 *
 */
public class ServerDBCtlEvent extends BaseDBCtlEvent implements ServerEvent {
	public static final String			WhatStr						= "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/server/events/Attic/ServerDBCtlEvent.java,v 1.3.6.1.2.3 2008/10/29 22:08:30 devuser Exp $";

	/**
	 * method to initialize a database control event
	 *
	 * @param   eventMsgBytes   the byte array containing the database control event
	 *
	 * @return  the status of the init operation
	 *
	 * @exception   GeneralLawsonSecurityException  exception that occurs during initialization of the database control event
	 */

	public int init(byte[] eventMsgBytes) throws GeneralLawsonSecurityException {
		Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");
		// Stays 2 when initBaseEvent succeeds; 3 is returned only after a failed init.
		int retVal = 2;

		try {
			initBaseEvent(eventMsgBytes);
		}

		catch (Exception e) {
			if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
				String[] eventParms = { _exceptionEventParms };
				LSLogger.log(myLogger, LSLogger.SEVERE, ServerDBCtlEvent.class.getName(), getReqTypeStr(), eventParms, null, e);
			}

			setStatusMsg("LawsonSecurity exception has occurred - please check the log file SecurityException.log for details\n" + Util.getExceptionDetails(e));
			setStatus(1);
			retVal = 3;
			// The error reply is sent even though init did not finish, and the method returns
			// normally instead of rethrowing.
			writeReply();
		}

		return retVal;
	}

	public void cleanup() {
	}

	/**
	 * method to process the database control event
	 *
	 * @param   ctx the security context used to process this request
	 *
	 * @return  the status of the process operation
	 *
	 * @exception   GeneralLawsonSecurityException  exception that occurs during processing of the database control event
	 */

	public int process(SecurityContext ctx) throws GeneralLawsonSecurityException {
		Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");
		int retVal = 0;

		try {
			trace("Got Request Type " + getReqTypeStr());

			switch (getReqType()) {
				case REQUEST_TYPE_DBSUSPEND:
					retVal = processDBSuspendEvent();
					break;

				case REQUEST_TYPE_DBRESUME:
					retVal = processDBResumeEvent();
					break;

				default:
					// Any request type other than suspend or resume becomes an exception, so it
					// reaches the catch below and gets an error reply.
					throw new LawsonEventException(LawsonEventException.BAD_REQUEST_TYPE, new String[] { "" + getReqType() });
			}
		}

		catch (Exception e) {
			if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
				String[] eventParms = { _exceptionEventParms };
				LSLogger.log(myLogger, LSLogger.SEVERE, ServerDBCtlEvent.class.getName(), getReqTypeStr(), eventParms, null, e);
			}

			// The exception's own message is used only when a handler has not already recorded
			// one; String.valueOf turns a null message into "null".
			if ((_dMess == null) || (_dMess.length() == 0)) {
				_dMess = String.valueOf(e.getMessage());
			}

			setStatusMsg("Lawson Security Error: Please check log files for details\n" + _dMess);

			setStatus(1);
			retVal = 3;
			writeReply();
		}
		return retVal;
	}

	protected int processDBResumeEvent() throws GeneralLawsonSecurityException {
		int retVal = 0;
		String text = null;

		// A false result sets status 1 and reply text "false", but retVal stays 0, so process
		// still returns 0 for a refused resume.
		if (PersistenceMgr.resumeDataArea(getDataSrcForEvent())) {
			setStatus(0);
			setStatusMsg("NO ERRORS ENCOUNTERED");
			text = "true";
		} else {
			setStatus(1);
			setStatusMsg("Unable to resume processing for data area " + getDataSrcForEvent() + " .");
			text = "false";
		}

		try {
			writeReply(getReqTypeStr(), text);
		}

		catch (GeneralLawsonSecurityException e) {
			// Storing the message before rethrowing lets process's catch block include it in the
			// status message.
			_dMess = new String("Error in writing reply. Original Exception: " + e.getLocalizedMessage());
			throw e;
		}

		return retVal;
	}

	protected int processDBSuspendEvent() throws GeneralLawsonSecurityException {
		int retVal = 0;
		String text = null;

		if (PersistenceMgr.suspendDataArea(getDataSrcForEvent())) {
			setStatus(0);
			setStatusMsg("NO ERRORS ENCOUNTERED");
			text = "true";
		} else {
			setStatus(1);
			setStatusMsg("Unable to suspend processing for data area " + getDataSrcForEvent() + " .");
			text = "false";
		}

		// The runtime pool is cleared whether or not the suspend succeeded, and before the reply
		// is written.
		LawsonSecurity.clearRuntimePool();

		try {
			writeReply(getReqTypeStr(), text);
		}

		catch (GeneralLawsonSecurityException e) {
			_dMess = new String("Error in writing reply. Original Exception: " + e.getLocalizedMessage());
			throw e;
		}

		return retVal;
	}

	/**
	 * Only the standard header is read; nothing further is taken from the tokenizer.
	 */
	protected void readEvent(StringTokenizer strTokenizer) throws GeneralLawsonSecurityException {
		readStdHeader(strTokenizer);
	}

	public void readEvent() throws GeneralLawsonSecurityException {
		// The no-argument form always throws, so reading must go through the tokenizer overload.
		throw new GeneralLawsonSecurityException("security.common.NOT_IMPLEMENTED");
	}

	/**
	 * Empty until a handler fails to write its reply; process reads it to build the error status
	 * message.
	 */
	private String						_dMess						= null;
}
