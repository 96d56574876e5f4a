/*
 * Returns the TaskGen result for a session key and request, running the generator locally or
 * through the RMI server.
 */
package com.lorrovia.bpm.inbasket;

import com.lorrovia.bpm.inbasket.gen.TaskGen;
import com.lorrovia.bpm.inbasket.result.ReqResult;
import com.lorrovia.bpm.inbasket.util.InbasketException;
import com.lorrovia.bpm.inbasket.util.Request;

import java.io.IOException;

/**
 * Class Handle_gettasks
 *
 */
public class Handle_gettasks extends Handler {
	// declare the RCS version number.
	public String version=":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/inbasket/Attic/Handle_gettasks.java,v 1.3.6.1 2006/12/19 18:52:16 devuser Exp $";

	/**
     * Constructor
     */
    public Handle_gettasks()
    {
    	super();
    }

    /**
     * Constructor
     */
    public Handle_gettasks( String sHostName, String sPortNum, Boolean bLocalDBAccess )
    {
        super( sHostName, sPortNum, bLocalDBAccess );
    }

	/**
     * Process the request.
     */
    public ReqResult process( String sSessionKey, Request req )
        throws InbasketException, IOException
	{
		TaskGen gen = null;
        ReqResult retval = null;

        if ( isLocalAccess() )
		{
			// Local path: the generator is constructed per request, so no generator state carries
			// over between calls.
			gen = new TaskGen( sSessionKey, req );
			retval = gen.getResult();
		}
		else /* Access from remote-RMI */
		{
			// Remote path: the server resolves the package-qualified gen.TaskGen name and calls
			// getResult with no arguments on the instance it builds.
			retval = remoteGetResult( "TaskGen", new Object[] { sSessionKey, req } );
		}

		return retval;
	}
}
