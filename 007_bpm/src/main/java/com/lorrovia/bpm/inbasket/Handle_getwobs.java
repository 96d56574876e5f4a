/*
 * Answers a request with the WorkObjGen result, built from the session key and request either in
 * this JVM or, when local database access is off, on the RMI server.
 */
package com.lorrovia.bpm.inbasket;

import com.lorrovia.bpm.inbasket.gen.WorkObjGen;
import com.lorrovia.bpm.inbasket.result.ReqResult;
import com.lorrovia.bpm.inbasket.util.InbasketException;
import com.lorrovia.bpm.inbasket.util.Request;

import java.io.IOException;

/**
 * Class Handle_getwobs
 *
 */
public class Handle_getwobs extends Handler {
	// declare the RCS version number.
	public String version=":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/inbasket/Attic/Handle_getwobs.java,v 1.3.6.1 2006/12/19 18:52:16 devuser Exp $";

	/**
	 * Constructor
	 */
	public Handle_getwobs()
	{
		// Local access is off with this constructor.
		super();
	}

	/**
	 * Constructor
	 */
	public Handle_getwobs( String sHostName, String sPortNum, Boolean bLocalDBAccess )
	{
		super( sHostName, sPortNum, bLocalDBAccess );
	}

	/**
	 * Process the request.
	 */
	public ReqResult process( String sSessionKey, Request req )
		throws InbasketException, IOException
	{
		WorkObjGen gen = null;
		ReqResult retval = null;
		
		if ( isLocalAccess() )
		{
			gen = new WorkObjGen( sSessionKey, req );
			retval = gen.getResult();
		}
		else /* Access from remote-RMI */
		{
			// remoteGetResult turns this into com.lorrovia.bpm.inbasket.gen.WorkObjGen using this
			// handler's runtime package, then runs getResult remotely with no arguments.
			retval = remoteGetResult( "WorkObjGen", new Object[] { sSessionKey, req } );
		}

		return retval;
	} 
}
