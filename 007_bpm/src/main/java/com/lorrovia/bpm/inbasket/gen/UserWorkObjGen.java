package com.lorrovia.bpm.inbasket.gen;

import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.db.model.DatabaseModelFactory;
import com.lorrovia.bpm.db.model.helper.EventServerDetail;
import com.lorrovia.bpm.db.model.helper.UserPrefDetail;
import com.lorrovia.bpm.inbasket.result.ReqResult;
import com.lorrovia.bpm.inbasket.util.BadParameterException;
import com.lorrovia.bpm.inbasket.util.InbasketException;
import com.lorrovia.bpm.inbasket.util.Request;
import com.lorrovia.bpm.inbasket.util.RequestException;
import java.util.List;

import java.io.IOException;

/**
*  This class is used to Generate the work for the "User" Queue
**/
public class UserWorkObjGen extends DataGen {
    public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/inbasket/gen/Attic/UserWorkObjGen.java,v 1.1.10.1 2006/12/19 18:52:22 dev3 Exp $";

	private boolean bPagingRequired = false;

	/**
    An Inbasket request result for a given request
    @param req Request		The uri request for an Inbasket service result
    @throws InbasketException	if an error occurred
 	*/
	public UserWorkObjGen( String userId, Request req ) throws InbasketException {
		super(userId, req,  false);
		parseRequest();
	}

	/***
		Query the database for the number of max workunits a user cares to have shown
		Param: User Id
		returns: NBRWORKUNITS
	***/
	private int getMaxRecords(String u_id) {
		// The default of 10 applies when there is no preference record or the stored value is not
		// an integer.
		int nbrOfRecords = 10;

		try {
			UserPrefDetail.Key key = new com.lorrovia.bpm.db.model.helper.UserPrefDetail.Key(
						u_id, "inbasket", "NBRWORKUNITS", null);
			UserPrefDetail up_user_info = DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME).getUserPrefRecord(key);
			if (up_user_info != null) {
				nbrOfRecords = Integer.parseInt(up_user_info.fieldValue);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return nbrOfRecords;
	}
	/*
	 *  Do the required validation on request parameters
	 */
	protected void validateRequest() throws BadParameterException {
	}

	/*
	 *  Perform parsing of the request paramaters
	 *  Does not do validation of paramaters
	 */
	protected void parseRequest() throws BadParameterException {
		// With PAGE present, an explicit NBRWUNS wins, else the user preference is used. Without
		// PAGE, any NBRWUNS is replaced by Integer.MAX_VALUE.
		String nbrwuns = request.getParameter("NBRWUNS");

		// Without paging, all work units are requested
		if( request.getParameter("PAGE") != null) {
			if( nbrwuns == null)
				nbrwuns = Integer.toString(getMaxRecords(rdUser));
		}else{
			nbrwuns = Integer.toString(Integer.MAX_VALUE);
		}
		// This is written back into the request, which getResult hands on unchanged apart from
		// FUNCTION and TASK.
		request.setParameter("NBRWUNS", nbrwuns);

	}
	/**
 Get the inbasket task result for the given userId.
 @return The ReqResult
 @throws RequestException	if an error occurred
	*/
	public ReqResult getResult() throws RequestException, IOException {
		// These overwrite whatever FUNCTION and TASK the caller sent, turning the shared request
		// into a getwobs call for the own-queue pseudo task.
		request.setParameter("FUNCTION", "getwobs");
		request.setParameter("TASK", "NOT_PART_OF_TASK");
		WorkObjGen woGen = new WorkObjGen(getUser(), request);
		return woGen.getResult();
	}
	private EventServerDetail getServerInfo() {
		List serverList;
		EventServerDetail.Key key = null;
		try {
			key = new EventServerDetail.Key(
				"EVT_PFLOW",
				(String) null,
				(String) null,
				(Long) null,
				EventServerDetail.Key.INDEX_SET_3,
				null);
			serverList = getDatabaseModel().getAllEventServerRecord(key);
			if (serverList.size() > 0) {
				return (EventServerDetail) serverList.get(0);
			}else{		// Nothing in the query, then throw an exception	
				// This exception is caught just below and wrapped again, so callers always receive
				// a wrapped RequestException with the same message.
				throw new RequestException("Processflow Server not running");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new RequestException(ex, "Processflow Server not running" );
		}

		
	}


}
