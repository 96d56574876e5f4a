/*
 * Produces the WorkObjsDetailGen result for a session key and request. The access flag from the
 * constructor decides whether the generator is built and run here or whether the RMI server does
 * both, receiving the same two constructor arguments.
 */
package com.lorrovia.bpm.inbasket;

import com.lorrovia.bpm.inbasket.gen.WorkObjsDetailGen;
import com.lorrovia.bpm.inbasket.result.ReqResult;
import com.lorrovia.bpm.inbasket.util.InbasketException;
import com.lorrovia.bpm.inbasket.util.Request;

import java.io.IOException;

/**
 * Class Handle_getwobsdetail
 *
 */
public class Handle_getwobsdetail extends Handler {
	//declare the RCS version number.
	public String version=":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/inbasket/Attic/Handle_getwobsdetail.java,v 1.1.10.1 2006/12/19 18:52:16 devuser Exp $";

	/**
     * Constructor
     */
    public Handle_getwobsdetail()
    {
    	super();
    }

    /**
     * Constructor
     */
    public Handle_getwobsdetail( String sHostName, String sPortNum, Boolean bLocalDBAccess )
    {
        super( sHostName, sPortNum, bLocalDBAccess );
    }

	/**
     * Process the request.
     */
    public ReqResult process( String sSessionKey, Request req )
	    throws InbasketException, IOException
	{
		WorkObjsDetailGen gen = null;
		ReqResult retval = null;

		if ( isLocalAccess() )
		{
			gen = new WorkObjsDetailGen( sSessionKey, req );
			retval = gen.getResult();
		}
		else /* Access from remote-RMI */
		{
			// The string names the generator class without its package; remoteGetResult supplies
			// the gen subpackage, so a misspelling only shows up at run time on the server.
			retval = remoteGetResult( "WorkObjsDetailGen", new Object[] { sSessionKey, req } );
		}

		return retval;
    } 
}
