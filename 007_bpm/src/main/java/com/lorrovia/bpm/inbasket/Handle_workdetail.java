/*
 * Serves a request with the result of WorkDetailGen. The generator gets the session key and
 * request as constructor arguments and produces the answer through getResult, whether it is
 * created here for local database access or on the RMI server for remote access.
 */
package com.lorrovia.bpm.inbasket;

import com.lorrovia.bpm.inbasket.gen.WorkDetailGen;
import com.lorrovia.bpm.inbasket.result.ReqResult;
import com.lorrovia.bpm.inbasket.util.InbasketException;
import com.lorrovia.bpm.inbasket.util.Request;

import java.io.IOException;

/**
 * Class Handle_workdetail
 *
 */
public class Handle_workdetail extends Handler {
	// decalre the RCS version number
	public String version=":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/inbasket/Attic/Handle_workdetail.java,v 1.3.6.1 2006/12/19 18:52:16 devuser Exp $";

	/**
     * Constructor
     */
    public Handle_workdetail()
    {
    	super();
    }

    /**
     * Constructor
     */
    public Handle_workdetail( String sHostName, String sPortNum, Boolean bLocalDBAccess )
    {
        super( sHostName, sPortNum, bLocalDBAccess );
    }

	/**
     * Process the requst.
     */
    public ReqResult process( String sSessionKey, Request req )
        throws InbasketException, IOException
	{
		WorkDetailGen gen = null;
	    ReqResult retval = null;

		if ( isLocalAccess() )
		{
			gen = new WorkDetailGen( sSessionKey, req );
			retval = gen.getResult();
		}
		else /* Access from remote-RMI */
		{
			retval = remoteGetResult( "WorkDetailGen", new Object[] { sSessionKey, req } );
		}

		return retval;
	} 
}
