/*
 * Handles cross-reference requests on the server. readEvent(StringTokenizer) reads the standard
 * header and then, for each numbered request type, a fixed sequence of named attributes into
 * fields: service name, one RDID or a list of them, mask flag, key, private key, filter, force
 * flag, a map of identity parameters, or a batch of such maps. process acts only on
 * REQUEST_TYPE_GETAUTHENDAT, replying with the authentication data string; every other type is
 * marked as an error. getTSData and getAuthenDat work the other way round: they send a request
 * header, read the reply from _inputStream, and return its TEXT value. _dMess carries a failure
 * detail from the reading or handling step into the status message that process writes.
 */
package com.lorrovia.security.server.events;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.authen.LawsonAuthentication;
import com.lorrovia.security.common.Util;
import com.lorrovia.lawsec.authen.util.UtilHashMap;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.server.SecurityServer;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

public class ServerXRefEvent extends BaseXRefEvent implements ServerEvent
{
	protected String _xmlToCheck = null;

	protected String obj = null;
	protected String objType = null;
	protected String _svcName = null;
	protected String _forRdId = null;
	protected String[] _forRdIdArr = null;
	/**
	 * Replaced by a new map each time readParamMap runs, keyed by attribute name.
	 */
	private HashMap _IdenParams;
	private String _privKey = null;
	private String _filter = null;
	protected boolean _fForce = false;
	protected String _key = null;
	/**
	 * Defaults to true and changes only when a non-blank MASK value is read.
	 */
	protected boolean _fMask = true;
	protected List _batchList = null;
	/**
	 * Recomputed at the start of every process call from the request type.
	 */
	protected boolean authorizationCheck = true;

	/////////////////////MESSAGE CODES//////////////////////////////////
	private static final String BADARG		        = "security.authen.BAD_ARG";
	private static final String NO_IDENTITY_ATTRIBUTES = "security.authen.NO_IDENTITY_ATTRIBUTES";
	private static final String NO_IDENTITY_FOR_SERVICE= "security.authen.NO_IDENTITY_FOR_SERVICE";
	private static final String MULTIPLE_ACTORS_NOT_ALLOWED= "security.authen.MULTIPLE_ACTORS_NOT_ALLOWED";
	private static final String BAD_NUMBER = "security.authen.BAD_NUMBER";

	public static final String WhatStr = "@(#)$Header$";
	private String _dMess = null;

	/***************************************************************************
	 *  ServerXRefEvent::process
	 *
	 *  entry a single user request
	 *
	 **************************************************************************/	
	public int process (SecurityContext ctx) throws GeneralLawsonSecurityException 
	{
		// The return value reflects only the dispatch here; the value returned by
		// processGetAuthenDatEvent is not used.
		int retVal = EventConstants.EVENT_PROCESSED;
		try
		{
			int reqType = this.getReqType();
			
			// See which requests do not need to be checked for access
			if (ignoreIdForReqType(reqType))
				authorizationCheck = false;
			else
				authorizationCheck = true;

			switch(reqType)
			{
			case REQUEST_TYPE_GETAUTHENDAT:
				processGetAuthenDatEvent(ctx);
				retVal=EventConstants.EVENT_PROCESSED;
				break;
			// Every type other than GETAUTHENDAT ends here with status 1, including types that
			// readEvent parsed.
			default:
				setStatus(1);
				setStatusMsg("Error processing source.");
				retVal = EventConstants.EVENT_ERROR;
				break;
			}
		}
		catch(GeneralLawsonSecurityException e)
		{
			SecurityServer.serverLog (Util.getExceptionDetails(e));
			
			// Keeps a more specific _dMess set earlier by readEvent or processGetAuthenDatEvent.
			// Otherwise it falls back to the exception message, and then to toString when that
			// message is null.
			if (_dMess == null || _dMess.length() == 0)
				_dMess = (e.getMessage() != null) ? e.getMessage() : e.toString();
			setStatusMsg(
				"Lawson Security Error: Please check log files for details" +
				"\n" + _dMess);
			setStatus(1);
			retVal = EventConstants.EVENT_ERROR;
			writeReply();
			return retVal;

		}
		catch(Exception e)
		{
			e.printStackTrace();
			setStatusMsg(
				"LawsonSecurity exception has occurred - " +
					"please check the log file SecurityException.log for details" +
					"\n" + Util.getExceptionDetails(e));
			setStatus(1);
			retVal = EventConstants.EVENT_ERROR;
			writeReply();
			return retVal;
		}
		return retVal;
	}

	/////////////////////////////////////////////////////////////////////////
	//	ServerXrefEvent::processGetAuthenDatEvent
	//
	///////////////////////////////////////////////////////////////////////
	private int processGetAuthenDatEvent(SecurityContext ctx) throws GeneralLawsonSecurityException
	{
		// Sets status 0 before the lookup so that a successful reply carries the OK status. A
		// failure records _dMess and rethrows, so process writes the error reply instead.
		int retVal = EventConstants.EVENT_PROCESSED;
	
		setStatusMsg("No Errors encountered.");
		setStatus(0);		// OK status
		String authenDatStr = null;
		
		try
		{
			authenDatStr = LawsonAuthentication.getAuthenDatStr();
		}
		catch(GeneralLawsonSecurityException e)
		{
			_dMess = new String("Error: Cannot Get Authen Data. Original Exception: " + e.getLocalizedMessage() );
			throw e;
		}

		writeReply( getReqTypeStr(), authenDatStr );
		return retVal;

	}						



	/********************************************************************
	 *ServerXRefEvent::readEvent
	 */
	@Override
	protected void readEvent(StringTokenizer strTokenizer) throws GeneralLawsonSecurityException 
	{
		// Types not listed (8, 16, 19, 22 and any above 24) read nothing past the header. For
		// example, type 9 reads ServiceName, then a required single RDID, then MASK.
		try
		{
			readStdHeader(strTokenizer);
			
			switch(this.getReqType())
			{
			case 1:
			case 7:
				readSvcNameAndIdenParams(strTokenizer, false, false, true);
				break;
			case 2:
				readSvcName(strTokenizer);
				readMask(strTokenizer);
				readPrivKey(strTokenizer);
				break;
			case 3:
				readRdId(strTokenizer);
				break;
			case 4:
				readSvcNameAndRdId(strTokenizer, false, false);
				break;
			case 5:
				readSvcNameAndIdenParams(strTokenizer, true, true, false);
				break;
			case 6:
				readSvcNameAndRdId(strTokenizer, true, true);
				break;
			case 9:
				readSvcNameAndRdId(strTokenizer, true, false);
				readMask(strTokenizer);
				break;
			case 10:
				readSvcName(strTokenizer);
				break;
			case 11:
				readRdId(strTokenizer);
				break;
			case 12:
				readSvcNameAndIdenParams(strTokenizer, false, false, false);
				break;
			case 13:
				readForce(strTokenizer);
				readSvcNameAndIdenParams(strTokenizer, false, false, false);
				break;
			case 14:
				readSvcName(strTokenizer);
				break;
			case 15:
				readSvcName(strTokenizer);
				readKey(strTokenizer);
				break;
			case 17:
				readSvcName(strTokenizer);
				readPrivKey(strTokenizer);
				break;
			case 18:
				readSvcNameAndIdenParams(strTokenizer, false, false, false);
				break;
			case 20:
				readSvcName(strTokenizer);
				readFilter(strTokenizer);
				break;
			case 21:
				readSvcNameAndPrivIdenParams(strTokenizer);
				break;
			case 23:
				readSvcName(strTokenizer);
				break;
			case 24:
				readSvcName(strTokenizer);	
				readBatchGetIdent(strTokenizer);
				break;
			}
		}
		catch(GeneralLawsonSecurityException e)
		{
			// Keeps a detail message already set and only fills one in when none exists.
			if (_dMess == null || _dMess.length() == 0)
			 _dMess = new String("Error: Cannot Read Event. Original Exception: " + e.getLocalizedMessage() );
			throw e;
		}

	}
	
	private void readPrivKey(StringTokenizer strTokenizer) throws GeneralLawsonSecurityException
	{
		String[] msgAttr = null;
		msgAttr = getNextMsgAttribute(strTokenizer, "KEY", true);
		// Stores the value at index 1 with no blank check, unlike readKey.
		setPrivKey(msgAttr[1]);
	}

	private void readSvcName(StringTokenizer strTokenizer) throws GeneralLawsonSecurityException
	{
		String[] msgAttr = null;
		msgAttr = getNextMsgAttribute(strTokenizer, "ServiceName", true);
		setSvcName(msgAttr[1]);
	}

	private void readMask(StringTokenizer strTokenizer) throws GeneralLawsonSecurityException
	{
		String[] msgAttr = null;
		msgAttr = getNextMsgAttribute(strTokenizer, "MASK", true);
		// A missing or blank MASK leaves _fMask unchanged. Boolean(String) yields true only for
		// "true" in any case, so a value such as "yes" sets it to false.
		if (msgAttr != null && msgAttr.length > 1 && msgAttr[1] != null && !msgAttr[1].trim().equals(""))
			_fMask = new Boolean(msgAttr[1]).booleanValue();
	}

	private void readRdId(StringTokenizer strTokenizer) throws GeneralLawsonSecurityException
	{
		String[] msgAttr = getNextMsgAttribute(strTokenizer, 
											   "RDID", 
											   false);
		// Reset first, so a blank RDID clears any value left from an earlier read.
		_forRdId = null;
		if (msgAttr != null && msgAttr.length > 1 && msgAttr[1] != null && !msgAttr[1].trim().equals("") )
			_forRdId = msgAttr[1];
	}

	private void readRdIdList(StringTokenizer strTokenizer) throws GeneralLawsonSecurityException
	{
		
		String[] msgAttr = getNextMsgAttribute(strTokenizer, 
											   "RDID", 
											   false);
		_forRdIdArr = null;
		if (msgAttr != null && msgAttr.length > 1 && msgAttr[1] != null && !msgAttr[1].trim().equals("") )
			_forRdIdArr = Util.toStrArray(msgAttr[1], ',', true);
	}

	/**
	 * A blank RDID is an error only when fRDIDReqd is true; otherwise both RDID fields keep their
	 * prior values. Type 4 treats it as optional and single, type 6 as required and a list, and
	 * type 9 as required and single.
	 */
	private void readSvcNameAndRdId(StringTokenizer strTokenizer, boolean fRDIDReqd, boolean fReadRMIdLIst) throws GeneralLawsonSecurityException
	{
		String[] msgAttr = getNextMsgAttribute(strTokenizer, "ServiceName", true);
		setSvcName(msgAttr[1]);
		
		msgAttr = getNextMsgAttribute(strTokenizer, "RDID", true);
		if (msgAttr[1] == null || msgAttr[1].trim().equals(""))
		{
			if (fRDIDReqd)
			{
				Object [] args = { "Got - RDID==", "(no value)"};
				throw new GeneralLawsonSecurityException(new Message (this, "security.common.NO_REQUIRED_ATTRIBUTE", args));	
			}
		}
		else
		{
			if (fReadRMIdLIst)
			{
				_forRdIdArr = Util.toStrArray(msgAttr[1], ',', true);
			}
			else
				_forRdId = msgAttr[1];
		}
	}

	/**
	 * Reads in a fixed order: ServiceName, then optionally an RDID or an RDID list, then an
	 * optional MASK, then the attribute count and its name/value pairs. The sender must use the
	 * same order.
	 */
	private void readSvcNameAndIdenParams(StringTokenizer strTokenizer, boolean fReadRMIdAlso, boolean fReadRMIdLIst, boolean fMaskCredentials) throws GeneralLawsonSecurityException
	{
		String[] msgAttr = null;
		msgAttr = getNextMsgAttribute(strTokenizer, "ServiceName", true);
		setSvcName(msgAttr[1]);
		if (fReadRMIdAlso)
		{
			if (fReadRMIdLIst)
				readRdIdList(strTokenizer);
			else
				readRdId(strTokenizer);
		}
		
		if (fMaskCredentials)
		{
			msgAttr = getNextMsgAttribute(strTokenizer, "MASK", true);
			if (msgAttr != null && msgAttr.length > 1 && msgAttr[1] != null && !msgAttr[1].trim().equals(""))
				_fMask = new Boolean(msgAttr[1]).booleanValue();
		}
		
		readParamMap(strTokenizer);
	}

	/**
	 * Reads ServiceName, then KEY, then the identity parameter map, in that order.
	 */
	private void readSvcNameAndPrivIdenParams(StringTokenizer strTokenizer) throws GeneralLawsonSecurityException
	{
		String[] msgAttr = null;
		msgAttr = getNextMsgAttribute(strTokenizer, "ServiceName", true);
		setSvcName(msgAttr[1]);
		readKey(strTokenizer);
		readParamMap(strTokenizer);
	}

	/**
	 * Get the TSData for the server.  It returns either null (if status was not OK) or the TSData.
	 */
	public String getTSData()throws GeneralLawsonSecurityException
	{
		StringBuffer msgStringBuffer = new StringBuffer();
		appendStdHeader(msgStringBuffer, "GetTSData");
		byte [] tmpByteArr = msgStringBuffer.toString().getBytes();
		
		writeReply(tmpByteArr);

		try
		{
			tmpByteArr = Util.readMsg(_inputStream);
		}
		catch (IOException e)
		{
			setStatus(1);
			setStatusMsg("Error reading reply: " + e.getLocalizedMessage());
			return null;
		}

		String msgStr = new String(tmpByteArr);
		StringTokenizer strTokenizer = new StringTokenizer(msgStr,"\0");

		readStdReply(strTokenizer);
		if (getStatus() != 0)
		{
			return null;
		}
		
		String[] s = getNextMsgAttribute(strTokenizer, "TEXT", true);
		return s[1];
	}

	/**
	 * Get the AuthenDat for the server.  It returns either null (if status was not OK) or the AuthenDat string.
	 */
	public String getAuthenDat()throws GeneralLawsonSecurityException
	{
		StringBuffer msgStringBuffer = new StringBuffer();
		appendStdHeader(msgStringBuffer, "GetAuthenDat");
		byte [] tmpByteArr = msgStringBuffer.toString().getBytes();
		
		writeReply(tmpByteArr);

		try
		{
			tmpByteArr = Util.readMsg(_inputStream);
		}
		catch (IOException e)
		{
			setStatus(1);
			setStatusMsg("Error reading reply: " + e.getLocalizedMessage());
			return null;
		}

		String msgStr = new String(tmpByteArr);
		StringTokenizer strTokenizer = new StringTokenizer(msgStr,"\0");

		readStdReply(strTokenizer);
		if (getStatus() != 0)
		{
			return null;
		}
		
		String[] s = getNextMsgAttribute(strTokenizer, "TEXT", true);
		return s[1];
	}

	private void setSvcName(String svcName) throws GeneralLawsonSecurityException
	{
		_svcName = svcName;
	}

	private void setPrivKey(String privKey) throws GeneralLawsonSecurityException
	{
		_privKey = privKey;
	}

	/**
	 * Reads an ATTRIBUTES count followed by that many name/value attributes. A count that does not
	 * parse as an integer raises BAD_NUMBER.
	 */
	protected void readParamMap(StringTokenizer strTokenizer) throws GeneralLawsonSecurityException
	{
		String[] msgAttr = getNextMsgAttribute(strTokenizer, "ATTRIBUTES", true);
		int numProps = -1;
		try
		{
			numProps = Integer.parseInt(msgAttr[1]);
		}
		catch (NumberFormatException e)
		{
			Object [] args = {msgAttr[1]};
			throw new GeneralLawsonSecurityException(new Message(this, BAD_NUMBER, args));
		}
		// The initial capacity is capped by the tokens left, so a claimed count of 1000 with 6
		// tokens remaining allocates for 6.
		_IdenParams = new UtilHashMap(Math.min(numProps, strTokenizer.countTokens()));
		for (int i = 0; i < numProps; i++)
		{
			msgAttr = getNextMsgAttribute(strTokenizer, null, false);
			// A missing attribute before the count is reached raises NO_REQUIRED_ATTRIBUTE, naming
			// its position, for example "3th out of 5".
			if (msgAttr == null)
			{
				Object [] args = {"" + i + "th out of " + numProps, "Got - msgAttr==null" };
				throw new GeneralLawsonSecurityException(new Message (this, "security.common.NO_REQUIRED_ATTRIBUTE", args));	
			}
			_IdenParams.put(msgAttr[0], msgAttr[1]);
		}
	}

	protected void readForce(StringTokenizer strTokenizer) throws GeneralLawsonSecurityException
	{
		String[] msgAttr = getNextMsgAttribute(strTokenizer, "FORCE", true);
		// A blank FORCE resets the flag to false, while a blank KEY or FILTER leaves the earlier
		// value in place.
		if (msgAttr != null && msgAttr.length > 1 && msgAttr[1] != null && !msgAttr[1].trim().equals(""))
			_fForce = Boolean.valueOf(msgAttr[1]).booleanValue();
		else
			_fForce = false;
	}

	protected void readKey(StringTokenizer strTokenizer) throws GeneralLawsonSecurityException
	{
		String[] msgAttr = getNextMsgAttribute(strTokenizer, "KEY", true);
		if (msgAttr != null && msgAttr.length > 1 && msgAttr[1] != null && !msgAttr[1].trim().equals(""))
			_key = msgAttr[1];
	}

	protected void readFilter(StringTokenizer strTokenizer) throws GeneralLawsonSecurityException
	{
		String[] msgAttr = getNextMsgAttribute(strTokenizer, "FILTER", true);
		if (msgAttr != null && msgAttr.length > 1 && msgAttr[1] != null && !msgAttr[1].trim().equals(""))
			_filter = msgAttr[1];
	}

	/**
	 * Reads MASK, then two ATTRIBUTES counts: the number of maps and the number of entries in each
	 * map.
	 */
	protected void readBatchGetIdent(StringTokenizer strTokenizer) throws GeneralLawsonSecurityException
	{
		String[] msgAttr = getNextMsgAttribute(strTokenizer, "MASK", true);
		if (msgAttr != null && msgAttr.length > 1 && msgAttr[1] != null && !msgAttr[1].trim().equals(""))
			_fMask = new Boolean(msgAttr[1]).booleanValue();

		msgAttr = getNextMsgAttribute(strTokenizer, "ATTRIBUTES", true);
		int numListEntries = 0;
		try
		{
			numListEntries = Integer.parseInt(msgAttr[1]);
		}
		catch (NumberFormatException e)
		{
			Object [] args = {msgAttr[1]};
			throw new GeneralLawsonSecurityException(new Message(this, BAD_NUMBER, args));
		}
		
		msgAttr = getNextMsgAttribute(strTokenizer, "ATTRIBUTES", true);
		int numEntriesInEachMap = 0;
		try
		{
			numEntriesInEachMap = Integer.parseInt(msgAttr[1]);
		}
		catch (NumberFormatException e)
		{
			Object [] args = {msgAttr[1]};
			throw new GeneralLawsonSecurityException(new Message(this, BAD_NUMBER, args));
		}

		// Both counts must be non-negative, and their product must not exceed the tokens left. The
		// product is taken as a long so large counts cannot wrap around: 3 x 2 needs at least 6
		// tokens, and 70000 x 70000 fails rather than overflowing an int.
		if (numListEntries < 0 || numEntriesInEachMap < 0
			|| (long) numListEntries * numEntriesInEachMap > strTokenizer.countTokens())
		{
			Object [] args = {"" + numListEntries + " x " + numEntriesInEachMap};
			throw new GeneralLawsonSecurityException(new Message(this, BAD_NUMBER, args));
		}

		_batchList = new LinkedList();
		HashMap curMap = null;
		for (int i = 0; i < numListEntries; i++)
		{
			curMap = new HashMap();
			for (int j = 0; j < numEntriesInEachMap; j++)
			{
				msgAttr = getNextMsgAttribute(strTokenizer, null, false);
				// Entries with blank values are skipped, so a map can hold fewer than
				// numEntriesInEachMap entries.
				if (msgAttr != null && msgAttr.length > 1 && msgAttr[1] != null && !msgAttr[1].trim().equals(""))
					curMap.put(msgAttr[0], msgAttr[1]);
			}
			_batchList.add(curMap);
		}
	}

	public void cleanup ()
	{
	}

	/**
	 * Always throws; requests are read only through the tokenizer overload.
	 */
	public void readEvent () throws GeneralLawsonSecurityException 
	{
		throw new GeneralLawsonSecurityException("security.common.NOT_IMPLEMENTED");
	}
	
	
}
