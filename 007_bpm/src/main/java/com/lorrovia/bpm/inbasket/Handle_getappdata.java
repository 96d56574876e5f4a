/*
 * Produces the AppDataGen result for a session key and request, either by running the generator
 * locally or by having the RMI server construct and run it.
 */
package com.lorrovia.bpm.inbasket;

import com.lorrovia.bpm.inbasket.gen.AppDataGen;
import com.lorrovia.bpm.inbasket.result.ReqResult;
import com.lorrovia.bpm.inbasket.util.InbasketException;
import com.lorrovia.bpm.inbasket.util.Request;

import java.io.IOException;

/**
 * Class Handle_getappdata
 *
 */
public class Handle_getappdata extends Handler {
	/**
	 * Constructor
	 */
    public Handle_getappdata()
    {
    	// Leaves local database access off, so process always takes the RMI branch.
    	super();
    }

    /**
     * Constructor
     */
    public Handle_getappdata( String sHostName, String sPortNum, Boolean bLocalDBAccess )
    {
        super( sHostName, sPortNum, bLocalDBAccess );
    }

	/**
     * Process the request.
     */
    public ReqResult process( String sSessionKey, Request req )
        throws InbasketException, IOException
	{
		AppDataGen gen = null;
		ReqResult retval = null;

		if ( isLocalAccess() )
		{
			gen = new AppDataGen( sSessionKey, req );
			retval = gen.getResult();
		}
		else /* Access from remote-RMI */
		{
			// The two arguments are passed in the same order as in the local constructor call.
			retval = remoteGetResult( "AppDataGen", new Object[] { sSessionKey, req } );
		}

		return retval;
	} 
}
