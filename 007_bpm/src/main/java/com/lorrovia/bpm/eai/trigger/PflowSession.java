package com.lorrovia.bpm.eai.trigger;

import com.lorrovia.bpm.eai.util.BCICrypt;
import com.lorrovia.bpm.remotedb.AccessDb;
import com.lorrovia.bpm.remotedb.DbSecurity;

import java.io.Serializable;
import java.rmi.Naming;

/**
 *  PflowSession is the base class for the process control classes.
 */

public abstract class PflowSession implements Serializable
{
static public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eai/trigger/Attic/PflowSession.java,v 1.1.8.1.2.1 2007/02/19 19:19:46 devuser2 Exp $";


	public static final int SERVICE_NOT_ENABLED			= 1001;
	public static final int PROCESS_NOT_ENABLED	 		= 1002;
	public static final int PROCESS_NOT_FOUND 			= 1003;
	public static final int SERVICE_NOT_FOUND	 		= 1004;
	public static final int INVALID_USER				= 1005;
	public static final int INVALID_PASSWORD			= 1006;
	public static final int FLOW_NOT_FOUND				= 1007;
	public static final int KEYSTRING_TRUNCATED			= 1008;
	public static final int VARIABLE_ADD_ERROR			= 1009;
	public static final int FOLDER_ADD_ERROR 			= 1010;
	public static final int DATABASE_ERROR   			= 1011;
	public static final int PFLOW_NOT_ENABLED		   	= 1012;
	public static final int MULTIPLE_WORKUNITS_FOUND	= 1013;
	public static final int WORKUNIT_NOT_FOUND			= 1014;
	public static final int PROCESSING_FAILED			= 1015;
	public static final int PROCESSING_COMPLETED		= 1016;
	public static final int CANCELLATION_FAILED			= 1017;
	public static final int ALREADY_CANCELED			= 1018;
	public static final int UNCATOGORIZED_ERROR			= 9999;



	private String RMIServer;
	private long RMIPort;
	private String user;
	private String password;
	private boolean debug = false;
	private int priority = 50;
	private int status = SUCCESS;
	private String dubugMessage;
	private String message;
	private long workunitNumber = -1;
	private int informationCode = UNCATOGORIZED_ERROR;

	public static int SUCCESS = 0;
	public static int WARNING = 1;
	public static int FAILURE = 2;

	public static int KEY_STRING_LENGTH = 70;
	public static int PRODUCT_LENGTH    = 14;
	public static int DATAAREA_LENGTH   = 14;
	public static int	OBJECT_LENGTH 		= 15;
	public static int SERVICE_LENGTH 	 = 30;
	public static int TITLE_LENGTH      = 50;
	public static int CATEGORY_LENGTH   = 15;
	public static int CATEGORY_VALUE_LENGTH = 20;
    public static int CRITERIA_LENGTH = 40;


	/**
	 *	Performs a transaction, including calling the appropriate RMI server objects
	 */

	public void doTransaction() throws Exception
	{

		try
		{
			PflowResponse response = (PflowResponse) lookupRmiServerObject(RMIServer, RMIPort).executeOnServer(
															"com.lorrovia.bpm.db.model.impl.daservlet.rmiserver.TriggerImpl",
															null,
															null,
															"process",
															(new Object[]{this, new Boolean(debug)}),
															false);
			dubugMessage 			= response.getDebugMessage();
			message 				= response.getMessage();
			status 					= response.getStatus();
			workunitNumber 			= response.getWorkunit();
			informationCode 		= response.getInformationCode();
		}
		catch (Exception e)
		{
			throw e;
		}
	}

	private AccessDb lookupRmiServerObject(String server, long port) throws Exception
	{
		String sPort      = String.valueOf(port);
		String url        = "rmi://" + server + ":" + sPort + "/dbSecurity";
		DbSecurity rmiObject = null;
		AccessDb rmiInterface = null;

		try
		{
			rmiObject = (DbSecurity) Naming.lookup(url);
			rmiInterface = rmiObject.getNewAccessDb();

		} catch (Exception e)
		{
			e.printStackTrace();
			throw new Exception("Error: Unable to lookup RMI object " + url + "\n" + e.getMessage() +
				"\n\n" + e.toString());
		}

		return rmiInterface;
	}


	/**
	 *	Sets	the name of the RMI server that should process the Process Wizard request
	 *	@param	server	Name of the server
	 */

	public void setRMIServer(String server)	{ RMIServer = server; }

	/**
	 *	Sets	the port number of the RMI server that should process the Process Wizard request
	 *	@param	port	Port number
	 */

	public void setPort(long port)	{ RMIPort = port; }

	/**
	 *	Sets	the user name to be passed to the RMI server
	 *	@param	user	The user indentification
	 */

	public void setUser(String user)	{ this.user = user; }

	/**
	 *	Sets	the user priority that will be assigned to any work units created
	 *	@param priority		The Priority
	 */

	public void setPriority(int priority)			{ this.priority = priority; }

	/**
	 *	Sets	the password to be passed to the server to verify the user
	 *	@param	password	The user password
	 */
	public void setPassword(String password)		{ this.password = BCICrypt.cryptit(password,"CRYPT_KEY_PLACEHOLDER"); }

	public String getRMIServer()					{ return RMIServer; }
	public long	  getPort()							{ return RMIPort; }
	public String getUser()							{ return user; }
	public int    getPriority()						{ return priority; }
	public String getPassword()						{ return password; }

	/**
	 *	Sets	whether the work unit will be processed. If set to true the process will be created but filed without processing, for debugging purposes
	 *	@param	debug	True to indicate that no processing should be performed
	 */

	public void setDebug(boolean debug)				{ this.debug = debug; }
	public boolean getDebug()						{ return debug; }
	public String  getDebugMessage()				{ return dubugMessage; }

	/**
	 *	Returns the workunit number that was returned by the RMI server
	 */

	public long	   getWorkunit() 					{ return workunitNumber; }

	/**
	 *	Return a more specific error code that qualifies the given status code.
	 */
	public int getInformationCode() { return informationCode; }

	/**
	 *	Returns the message text returned by the RMI server
	 */

	public String  getMessage()						{ return message; }

	/**
	 *	Returns the status code of the action, one of SUCCESS, WARNING or FAILURE
	 */

	public int 	  getStatus()						{ return status; }


}
