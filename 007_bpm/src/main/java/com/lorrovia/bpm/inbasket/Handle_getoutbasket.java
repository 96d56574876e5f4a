/*
 * Fetches the OutBasketGen result for one session key and request, choosing between a local
 * generator and a remote one by the flag passed to the constructor.
 */
package com.lorrovia.bpm.inbasket;

import com.lorrovia.bpm.inbasket.gen.OutBasketGen;
import com.lorrovia.bpm.inbasket.result.ReqResult;
import com.lorrovia.bpm.inbasket.util.InbasketException;
import com.lorrovia.bpm.inbasket.util.Request;

import java.io.IOException;

/**
 * Class Handle_getoutbasket
 *
 */
public class Handle_getoutbasket extends Handler {
	// declare the RCS version number.
	public String version=":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/inbasket/Attic/Handle_getoutbasket.java,v 1.1.10.1 2006/12/19 18:52:16 devuser Exp $";
	
	/**
     * Constructor
     */
    public Handle_getoutbasket()
    {
    	// The no-argument form leaves local access off, so every process call goes through RMI.
    	super();
	}

	/**
     * Constructor
     */
    public Handle_getoutbasket( String sHostName, String sPortNum, Boolean bLocalDBAccess )
    {
        super( sHostName, sPortNum, bLocalDBAccess );
    }

	/**
     * Process the request.
     */
    public ReqResult process( String sSessionKey, Request req )
        throws InbasketException, IOException
	{
		OutBasketGen gen = null;
		ReqResult retval = null;

		if ( isLocalAccess() )
		{
			gen = new OutBasketGen( sSessionKey, req );
			retval = gen.getResult();
		}
		else /* Access from remote-RMI */
		{
			// A fresh dbSecurity lookup and remote call happen on each invocation; nothing is kept
			// between requests.
			retval = remoteGetResult( "OutBasketGen", new Object[] { sSessionKey, req } );
		}

		return retval;
    }
}
