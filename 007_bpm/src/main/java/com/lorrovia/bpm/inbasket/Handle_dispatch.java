/*
 * Answers a request with the result of DoActionGen, built from the session key and request: in
 * this JVM when local database access is on, otherwise on the RMI server reached through the
 * inherited remoteGetResult.
 */
package com.lorrovia.bpm.inbasket;

import com.lorrovia.bpm.inbasket.gen.DoActionGen;
import com.lorrovia.bpm.inbasket.result.ReqResult;
import com.lorrovia.bpm.inbasket.util.InbasketException;
import com.lorrovia.bpm.inbasket.util.Request;

import java.io.IOException;

/**
 * Class Handle_dispatch
 *
 */
public class Handle_dispatch extends Handler {
	// declare the RCS version number
	public String version=":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/inbasket/Attic/Handle_dispatch.java,v 1.3.6.1 2006/12/19 18:52:16 devuser Exp $";

	/**
	 * Constructor
	 */
	public Handle_dispatch()
	{
		super();
	}

	/**
	 * Constructor
	 */
	public Handle_dispatch( String sHostName, String sPortNum, Boolean bLocalDBAccess )
	{
		super( sHostName, sPortNum, bLocalDBAccess );
	}

	/**
	 * Process the request.
	 */
	public ReqResult process( String sSessionKey, Request req )
		throws InbasketException, IOException
	{
		DoActionGen gen = null;
		ReqResult retval = null;

		if ( isLocalAccess() )
		{
			gen = new DoActionGen( sSessionKey, req );
			retval = gen.getResult();
		}
		else /* Access from remote-RMI */
		{
			// The name must match the generator's simple class name, since remoteGetResult
			// prepends this class's package plus "gen." before the server instantiates it.
			retval = remoteGetResult( "DoActionGen", new Object[] { sSessionKey, req } );
		}

		return retval;
	} 
}
