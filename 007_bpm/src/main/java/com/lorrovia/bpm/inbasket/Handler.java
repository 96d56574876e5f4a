package com.lorrovia.bpm.inbasket;

import com.lorrovia.bpm.inbasket.result.ReqResult;
import com.lorrovia.bpm.inbasket.util.InbasketException;
import com.lorrovia.bpm.inbasket.util.Request;
import com.lorrovia.bpm.inbasket.util.RequestException;
import com.lorrovia.bpm.remotedb.DbSecurity;

import java.io.IOException;
import java.rmi.Naming;
import java.rmi.NotBoundException;

/**
 * Abstract Class Handler
 *
 */
public abstract class Handler {
	// declare the RCS version number.
	public String version=":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/inbasket/Attic/Handler.java,v 1.4.6.1 2006/12/19 18:52:16 devuser Exp $";

    private String m_sHostName;
    private String m_sPortNum;
	private boolean m_bLocalDBAccessMode;

	/**
     * Constructor
     */
    public Handler()
    {
    	// The no-argument form is local only. With empty host and port, a remote call from it
    	// would build an address with neither.
    	this( "", "", new Boolean( false ) );
    }

    /**
     * Constructor
     */
    public Handler( String sHostName, String sPortNum, Boolean bLocalDBAccess )
	{
    	m_sHostName = sHostName;
		m_sPortNum = sPortNum;
		// A null Boolean throws NullPointerException here.
		m_bLocalDBAccessMode = bLocalDBAccess.booleanValue();
    }

	/**
	 * Process the request.
	 */
	public abstract ReqResult process( String sSessionKey, Request req )
		throws InbasketException, IOException;

	/**
	 * Get the result from a remote RMI request.
	 */
	protected ReqResult remoteGetResult( String sClassName, Object[] objArgsAry )
		throws RequestException, IOException
    {
		DbSecurity dbSecurite = null;
		String sUrl = null;
		ReqResult retval = null;

		String sThisClassName = this.getClass().getName();

		// the generator classes live in the "gen" subpackage of this handler's package.
		int i = sThisClassName.lastIndexOf('.');

		// Uses the runtime subclass name. For com.lorrovia.bpm.inbasket.Handle_getwobs this gives
		// com.lorrovia.bpm.inbasket.gen., so moving a subclass to another package changes where
		// generators are looked up.
		String sGenPrefix = sThisClassName.substring( 0, i + 1 ) + "gen.";

		sUrl = "rmi://" + m_sHostName + ":" + m_sPortNum + "/dbSecurity";

		try
		{
			dbSecurite = (DbSecurity) Naming.lookup( sUrl );
		}
		catch ( NotBoundException ex1 )
		{
			String sError = "Error: Unable to connect to RMI Server with URL " + sUrl;
			System.out.println( sError );
			// Only NotBoundException is wrapped. RemoteException and MalformedURLException are
			// IOExceptions and propagate unchanged.
			throw new RequestException( ex1, sError );
		}
			
		// Each call gets a new access object. The server constructs the named generator from
		// objArgsAry, then calls getResult with no arguments.
		retval = (ReqResult) (dbSecurite.getNewAccessDb()).executeOnServer(
								sGenPrefix + sClassName,
								null,
								objArgsAry,
								"getResult",
								new Object[ 0 ],
								false );
		return retval;
	}

	/**
	 * Returns the local db access mode.
	 */
	protected boolean isLocalAccess()
	{
		return m_bLocalDBAccessMode;
	} 
}
