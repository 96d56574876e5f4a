/*
 * Returns the OptionsGen result for a request, computing it locally or asking the RMI server to
 * compute it, as chosen by the access mode given at construction.
 */
package com.lorrovia.bpm.inbasket;

import com.lorrovia.bpm.inbasket.gen.OptionsGen;
import com.lorrovia.bpm.inbasket.result.ReqResult;
import com.lorrovia.bpm.inbasket.util.InbasketException;
import com.lorrovia.bpm.inbasket.util.Request;

import java.io.IOException;

/**
 * Class Handle_options
 *
 */
public class Handle_options extends Handler {
	// declare the CVS version number
	public String version=":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/inbasket/Attic/Handle_options.java,v 1.1.8.1 2006/12/19 18:52:16 devuser Exp $";

	/**
	 * Constructor
	 */
	public Handle_options()
	{
		// Defaults to remote access.
		super();
	}

	/**
	 * Constructor
	 */
	public Handle_options( String sHostName, String sPortNum, Boolean bLocalDBAccess )
	{
		super( sHostName, sPortNum, bLocalDBAccess );
	}

	/**
	 * Process the request.
	 */
	public ReqResult process( String sSessionKey, Request req )
		throws InbasketException, IOException
	{
		OptionsGen gen = null;
		ReqResult retval = null;

		if ( isLocalAccess() )
		{
			gen = new OptionsGen( sSessionKey, req );
			retval = gen.getResult();
		}
		else /* Access from remote-RMI */
		{
			// Each call looks up the dbSecurity object afresh and asks it for an access object
			// through getNewAccessDb before running getResult.
			retval = remoteGetResult( "OptionsGen", new Object[] { sSessionKey, req } );
		}

		return retval;
	}
}
