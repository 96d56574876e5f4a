/*
 * Computes a TaskSummaryGen result for the given session key and request; the handler itself holds
 * no per-request state, only the host, port and access mode set by its constructor.
 */
package com.lorrovia.bpm.inbasket;

import com.lorrovia.bpm.inbasket.gen.TaskSummaryGen;
import com.lorrovia.bpm.inbasket.result.ReqResult;
import com.lorrovia.bpm.inbasket.util.InbasketException;
import com.lorrovia.bpm.inbasket.util.Request;

import java.io.IOException;

/**
 * Class Handle_gettasksum
 *
 */
public class Handle_gettasksum extends Handler {
	// declare the RCS version number.
	public String version=":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/inbasket/Attic/Handle_gettasksum.java,v 1.3.6.1 2006/12/19 18:52:16 devuser Exp $";

	/**
	 * Constructor
	 */
	public Handle_gettasksum()
	{
		super();
	}

	/**
	 * Constructor
	 */
	public Handle_gettasksum( String sHostName, String sPortNum, Boolean bLocalDBAccess )
	{
		super( sHostName, sPortNum, bLocalDBAccess );
	}

	/** 
	* Process the request.
	*/
	public ReqResult process( String sSessionKey, Request req )
		throws InbasketException, IOException
	{
		TaskSummaryGen gen = null;
		ReqResult retval = null;

		// The mode is fixed at construction, so one handler instance always takes the same branch.
		if (isLocalAccess())
		{
			gen = new TaskSummaryGen( sSessionKey, req );
			retval = gen.getResult();
		}
		else /* Access from remote-RMI */
		{
			// The same argument array the local constructor receives, in the same order.
			retval = remoteGetResult( "TaskSummaryGen", new Object[] { sSessionKey, req } );
		}

		return retval;
	}
}
