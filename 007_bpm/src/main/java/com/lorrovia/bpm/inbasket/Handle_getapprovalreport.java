/*
 * Obtains the ApprovalReportGen result for a session key and request. The constructor's
 * local-access flag picks the route: construct the generator here and call getResult, or delegate
 * to the server over RMI, where the same constructor arguments and getResult call are used.
 */
package com.lorrovia.bpm.inbasket;

import com.lorrovia.bpm.inbasket.gen.ApprovalReportGen;
import com.lorrovia.bpm.inbasket.result.ReqResult;
import com.lorrovia.bpm.inbasket.util.InbasketException;
import com.lorrovia.bpm.inbasket.util.Request;

import java.io.IOException;

/**
 * Class Handle_getapprovalreport
 *
 */
public class Handle_getapprovalreport extends Handler {
	// declare the RCS version number.
	public String version=":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/inbasket/Attic/Handle_getapprovalreport.java,v 1.1.8.1 2006/12/19 18:52:16 devuser Exp $";

	/**
	 * Constructor
	 */
	public Handle_getapprovalreport()
	{
		super();
	}

	/**
	 * Constructor
	 */
	public Handle_getapprovalreport( String sHostName, String sPortNum, Boolean bLocalDBAccess )
	{
		super( sHostName, sPortNum, bLocalDBAccess );
	}

	/**
	 * Process the request.
	 */
	public ReqResult process( String sSessionKey, Request req )
		throws InbasketException, IOException
	{
		ApprovalReportGen gen = null;
		ReqResult retval = null;

		if ( isLocalAccess() )
		{
			gen = new ApprovalReportGen( sSessionKey, req );
			retval = gen.getResult();
		}
		else /* Access from remote-RMI */
		{
			// Resolves to com.lorrovia.bpm.inbasket.gen.ApprovalReportGen because remoteGetResult
			// adds this handler's package and "gen." in front of the name.
			retval = remoteGetResult( "ApprovalReportGen", new Object[] { sSessionKey, req } );
		}

		return retval;
	}
}
