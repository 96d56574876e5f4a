/*
 * Delegates a request to UserWorkObjGen and returns its ReqResult, running the generator
 * in-process for local database access or on the RMI server otherwise.
 */
package com.lorrovia.bpm.inbasket;

import com.lorrovia.bpm.inbasket.gen.UserWorkObjGen;
import com.lorrovia.bpm.inbasket.result.ReqResult;
import com.lorrovia.bpm.inbasket.util.InbasketException;
import com.lorrovia.bpm.inbasket.util.Request;

import java.io.IOException;

/**
 * Class Handle_getuserwobs
 *
 */
public class Handle_getuserwobs extends Handler {
	// declare the RCS version number.
	public String version=":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/inbasket/Attic/Handle_getuserwobs.java,v 1.1.10.1 2006/12/19 18:52:16 devuser Exp $";

	/**
	 * Constructor
	 */
	public Handle_getuserwobs()
	{
		super();
	}

	/**
	 * Constructor
	 */
	public Handle_getuserwobs( String sHostName, String sPortNum, Boolean bLocalDBAccess )
	{
		super( sHostName, sPortNum, bLocalDBAccess );
	}

	/**
	 * Process the requst.
	 */
	public ReqResult process( String sSessionKey, Request req )
		throws InbasketException, IOException
	{
		UserWorkObjGen gen = null;
		ReqResult retval = null;

		if ( isLocalAccess() )
		{
			// Nothing is caught here, so exceptions from building or running the generator reach
			// the caller.
			gen = new UserWorkObjGen( sSessionKey, req );
			retval = gen.getResult();
		}
		else /* Access from remote-RMI */
		{
			// The server's answer comes back as an Object and is cast to ReqResult inside
			// remoteGetResult.
			retval = remoteGetResult( "UserWorkObjGen", new Object[] { sSessionKey, req } );
		}

		return retval;
	}
}
