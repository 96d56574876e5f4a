/*
 * Returns the DisplayExecGen result for a request, computed locally or on the RMI server depending
 * on the access mode fixed at construction.
 */
package com.lorrovia.bpm.inbasket;

import com.lorrovia.bpm.inbasket.gen.DisplayExecGen;
import com.lorrovia.bpm.inbasket.result.ReqResult;
import com.lorrovia.bpm.inbasket.util.InbasketException;
import com.lorrovia.bpm.inbasket.util.Request;

import java.io.IOException;

/**
 * Class Handle_getdisplayexec
 *
 */
public class Handle_getdisplayexec extends Handler {
	/**
     * Constructor
     */
    public Handle_getdisplayexec()
    {
    	super();
    }

    /**
     * Constructor
     */
    public Handle_getdisplayexec( String sHostName, String sPortNum, Boolean bLocalDBAccess )
    {
        super( sHostName, sPortNum, bLocalDBAccess );
    }

	/**
     * Process the request.
     */
    public ReqResult process( String sSessionKey, Request req )
        throws InbasketException, IOException
	{
		DisplayExecGen gen = null;
		ReqResult retval = null;

		if ( isLocalAccess() )
		{
            gen = new DisplayExecGen( sSessionKey, req );
			retval = gen.getResult();
		}
        else /* Access from remote-RMI */
        {
            retval = remoteGetResult( "DisplayExecGen", new Object[] { sSessionKey, req } );
        }

		return retval;
    }
}
