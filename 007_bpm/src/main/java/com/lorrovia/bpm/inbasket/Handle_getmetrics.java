/*
 * Serves a request by delegating to MetricsGen. In local mode the generator is built from the
 * session key and request and asked for its result at once; otherwise both values are shipped to
 * the RMI server, which builds MetricsGen and invokes getResult there, so the caller gets a
 * ReqResult either way.
 */
package com.lorrovia.bpm.inbasket;

import com.lorrovia.bpm.inbasket.gen.MetricsGen;
import com.lorrovia.bpm.inbasket.result.ReqResult;
import com.lorrovia.bpm.inbasket.util.InbasketException;
import com.lorrovia.bpm.inbasket.util.Request;

import java.io.IOException;

/**
 * Class Handle_getmetrics
 *
 */
public class Handle_getmetrics extends Handler {
	// declare the RCS version number.
	public String version=":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/inbasket/Attic/Handle_getmetrics.java,v 1.1.8.1 2006/12/19 18:52:16 devuser Exp $";
	
	/**
     * Constructor
     */
    public Handle_getmetrics()
    {
    	super();
    }

    /**
     * Constructor
     */
    public Handle_getmetrics( String sHostName, String sPortNum, Boolean bLocalDBAccess )
    {
        super( sHostName, sPortNum, bLocalDBAccess );
    }

	/**
     * Process the request.
     */
    public ReqResult process( String sSessionKey, Request req )
        throws InbasketException, IOException
	{
		MetricsGen gen = null;
		ReqResult retval = null;

		if ( isLocalAccess() )
		{
			gen = new MetricsGen( sSessionKey, req );
			retval = gen.getResult();
		}
		else /* Access from remote-RMI */
		{
			// A server with nothing bound under dbSecurity surfaces as a RequestException thrown
			// from remoteGetResult.
			retval = remoteGetResult( "MetricsGen", new Object[] { sSessionKey, req } );
		}

		return retval;
    }
}
