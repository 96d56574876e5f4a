/*
 * Fetches a user's in-basket task list from a remote server and returns it as text, or as an XML
 * error document when any step fails. getInbasketUserTasksInfo first makes sure the static RMI
 * host and port are known. It reads them from a WFEVTSERV database record, or from a
 * bpm.properties file when the record gives nothing usable. It then looks up the registry name
 * dbSecurity, obtains an AccessDb and calls executeOnServer. Host, port, loaded properties and the
 * connection factory are static and shared, so once a call has set a non-negative port and
 * non-empty host, later calls skip both lookups.
 */
package com.lorrovia.bpm.remotedb;

import com.lorrovia.rdtech.db.api.DBDataArea;
import com.lorrovia.rdtech.db.api.DBDataAreaFactory;
import com.lorrovia.rdtech.db.api.DBField;
import com.lorrovia.rdtech.db.api.DBFile;
import com.lorrovia.rdtech.db.api.DBKey;
import com.lorrovia.rdtech.db.api.DBRecord;
import com.lorrovia.rdtech.db.api.DBUser;
import com.lorrovia.rdtech.util.Lawson;
import com.lorrovia.rdtech.util.ObjectPoolManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.util.Properties;

public class InbAccessClient {

	final static String propertiesFile = "bpm.properties";
	/**
	 * EVENT-TYPE value that selects the WFEVTSERV record holding the RMI host and port.
	 */
	final static String BPM_RMI_SERVER = "EVT_PF_RMI";

	// Load parameters from bpm.properties file from the environment (if there)
	static Properties properties = new Properties();
	/**
	 * A port of -1 or an empty host means unresolved; getInbasketUserTasksInfo checks these to
	 * decide whether to resolve again.
	 */
	static int portNumber = -1;
	static String ipAddress = "";
	final static String PFLOW_RMI_HOST_KEY = "pflowRMIHost";
	final static String PFLOW_RMI_PORT_KEY = "pflowRMIPort";
	
	static final public String HTML_CONTENT_TYPE = "text/html";
	static final public String XML_CONTENT_TYPE = "text/xml";
	static final public String XML_HEADER = "<?xml version=\"1.0\"?><INBASKET>";
	static final public String INBASKET_TAIL_XML = "</INBASKET>";
	static final public String CDATA_START = "<![CDATA[";
	static final public String CDATA_END = "]]>";
	
	/**
	 * Set from the second command-line argument in main; when true, the resolved host, port and
	 * property values are printed.
	 */
	static boolean debugTrace = false;

	private static InbAccessClient inbAccessClient = null;
	public static DBDataAreaFactory dbFactory = null;

	/**
	 * Returns the shared instance, creating it on first call.
	 */
	public static InbAccessClient getInstance(String userName) {
		if (inbAccessClient == null) {
			inbAccessClient = new InbAccessClient();
		};
		return inbAccessClient;
	}
	
	public static InbAccessClient getInstance() {
		if (inbAccessClient == null) {
			inbAccessClient = new InbAccessClient();
		};
		return inbAccessClient;
	}

	/**
	 * Private, so instances come only from getInstance.
	 */
	private InbAccessClient() {}

	/*------------------------------------------------------------------------------*/
	public String getInbasketUserTasksInfo(String employee) {
	/*------------------------------------------------------------------------------*/	
		String errString = "";
		try {
			// Get the RMI host/port if not yet known
			if ((portNumber < 0) || (ipAddress.length() == 0)) {
				// Throws when neither the database nor the property file gives a positive port and
				// a non-empty host; the catch below turns that into an error document.
				getRMIHostAndPort(employee);
			}
			// This is the call to the database to fetch the events for the user
			AccessDb ads = lookupRmiServerObject(ipAddress, portNumber);
			Object result = ads.executeOnServer("com.lorrovia.bpm.inbasket.InbAccessImpl", 				//server, 
					null,										//dataObj, 
					null,												//parameterArray, 
					"getUserTasks",							//method,
					new Object[] { employee }, 				//arguments,
					false);												//isProcessing)
			// A null result would throw NullPointerException here, which the catch also turns into
			// an error document.
			errString += result.toString();
		} catch (Exception e) {
			// Return an error document to provide useful errors
			errString += createErrorDoc(false, e);
		}
		return errString;
	}
	
	/**
	 * The optional first argument is the user and the optional second, parsed as a boolean, turns
	 * on tracing. With no arguments it prints usage but still runs with the default user.
	 */
	public static void main(String[] args) {
		String user = "lawson";
		String msg;
		if (args.length >= 1) {
			user = args[0];
			msg = "com.lorrovia.bpm.remotedb.InbAccessClient " + user;
			if (args.length == 2) {
				String d = args[1];
				// Boolean parsing gives true only for "true" in any letter case; any other text
				// gives false.
				debugTrace = (new Boolean(d)).booleanValue();
				msg += (" " + d + "(" + debugTrace + ")");
			}
			System.out.println("Calling:" + msg);
		} else {
			System.out.println("Usage: com.lorrovia.bpm.remotedb.InbAccessClient <USER> <DEBUG(true/false)>");
		}
		try {
			String s = getInstance().getInbasketUserTasksInfo(user);
			System.out.println("getInbasketUserTasksInfo=\n**********\n\n" + s + "\n***********\n");
		} catch(Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Builds error text in one of two forms: HTML with headings, or an INBASKET XML document whose
	 * ERROR element holds MSG and DETAILS sections wrapped in CDATA. getInbasketUserTasksInfo uses
	 * only the XML form.
	 */
	public static String createErrorDoc(boolean htmlFormat, Exception e) {
		String errString = "";
		if (htmlFormat) {
			errString += "<h2>Error Encountered</h2>";
			errString += "Exception: ";
		} else {
			errString += XML_HEADER;
			errString += "<ERROR level=\"0\">";
			errString += "   <MSG>";
			errString += CDATA_START;
		}
		errString += "General Exception: While making inbasket call. Please contact administrator\n";
		errString += e.toString();
		if (!htmlFormat) {
			errString += CDATA_END;
			errString += "</MSG>\n";
		}
		if (htmlFormat) {
			errString += "<h2>Stack Trace</h2>";
		} else {
			errString += "   <DETAILS>";
			errString += CDATA_START;
			errString += "   ";
		}
		// For a RemoteException the details show the wrapped cause held in detail instead of the
		// outer exception.
		if (e instanceof RemoteException) {
			RemoteException re = (RemoteException) e;
			errString += re.detail.toString();
		} else {
			errString += e.toString();
		}
		if (!htmlFormat) {
			errString += CDATA_END;
			errString += "   </DETAILS>";
			errString += "</ERROR>";
			errString += INBASKET_TAIL_XML;
		}
		return errString;
	}
	
	protected static AccessDb lookupRmiServerObject(String server, int port) throws Exception {
		String address = "rmi://" + server + ":" + port + "/dbSecurity";
		AccessDb rmiObj = null;
		DbSecurity dbSec = null;
		try {
			dbSec = (DbSecurity) Naming.lookup(address);
			// Each call asks the DbSecurity object for a new AccessDb; nothing is cached between
			// calls.
			rmiObj = dbSec.getNewAccessDb();
		} catch (Exception e) {
			dbSec = null;
			e.printStackTrace();
			// Any lookup or remote failure comes back as a plain Exception whose message includes
			// the address tried.
			throw new Exception("Error: Unable to lookup RMI object " + address + "\n" 
				+ e.getMessage() + "\n\n" + e.toString());
		}
		return rmiObj;
	}

	/**
	 * Resolves host and port in two stages and sets the static fields. Database errors are printed
	 * and gathered into the final message rather than thrown, so the method throws only when the
	 * property-file stage also fails.
	 */
	private static void getRMIHostAndPort(String user)
		throws Exception {
			String errString = "";
			DBFile event = null;
			DBRecord eventRecord;
			DBKey[] keys;
			DBDataArea dbArea = null;
			try {
				// Connect to DB
				dbArea = getConnection(user);
				// Open WFEVTSERV file
				event = dbArea.openFile("WFEVTSERV", 0);
				// The EVSSET3 index is searched with a single key on EVENT-TYPE, and only the
				// first matching record is read.
				int index = event.getIndexNbr("EVSSET3");
				// Get appropriate fields
				keys = new DBKey[1];
				keys[0] = event.getField("EVENT-TYPE").makeKey(BPM_RMI_SERVER);
				DBField ip = event.getField("IP-ADDRESS");
				DBField port = event.getField("PORT-NUMBER");
				// Perform lookup
				eventRecord = event.firstRange(index, keys);
				if (eventRecord != null) {
					ipAddress = ip.getString(eventRecord, 0).trim();                 
					try {
						// A port field that is not a number sets port to -1, which sends
						// resolution on to the property file.
						portNumber =
							Integer.parseInt(
								port.getString(eventRecord, 0).trim());
					} catch (NumberFormatException e) {
						portNumber = -1;
					}
				} else {
					errString += "Unable to get BPM RMI Server registry information from database";
					System.out.println(errString);
				}

			} catch (Exception e) {
				e.printStackTrace();
				errString += "\n" + e.toString();
			} finally {
				// The file is closed and the data area returned to the pool whether or not the
				// read succeeded.
				if (event != null) {
					event.close();
				}
				closeConnection(dbArea);
			}

			try {
				// Falls back on a port of 0 as well as a negative one.
				if ((portNumber <= 0)
					|| (ipAddress == null)
					|| (ipAddress.length() <= 0)) {
					// Get parameters from property file
					getHostAndPortFromPropertyFile();
					if (debugTrace) {
						System.out.println("rmiport=" + portNumber + ",rmihost=" + ipAddress);
					}
					// When this check fails, the database error text gathered above is appended
					// after the combined failure message.
					if ((portNumber <= 0) || (ipAddress.length() <= 0)) {
						// We couldn't retrieve the data from either DB or property file
						errString =
							"Error: Unable to get the RMI host and port "
								+ "parameters. Reason: Database access in WFEVTSERV table "
								+ "failed and Reading of bpm.properties file failed.\n"
								+ errString;
						System.out.println(errString);
						throw new Exception(errString);
					}
				}
			} catch (Exception e) {
				throw e;
			}
	 }

	
	/**
	 * Creates the pooled factory on first use with a minimum of 1, a maximum of 2 and an idleTime
	 * of 300000, and registers it with ObjectPoolManager. It then checks out a data area for the
	 * user with a timeOut of 60000. The method is synchronized, so concurrent callers cannot both
	 * create the factory.
	 */
	private static synchronized DBDataArea getConnection(String user)
	    throws Exception {
	    // Constants for creating DBDataAreaFactory
	    int minSize = 1;
	    int maxSize = 2;
	    long timeOut = 1000 * 60;
	    long idleTime = 1000 * 60 * 5;
	    DBDataArea activeArea = null;
	    if (dbFactory == null) {
	      try {
	        dbFactory = new DBDataAreaFactory(minSize, maxSize, idleTime);
	        ObjectPoolManager.getManager().add(dbFactory);
	      } catch (Exception e) {
	        throw e;
	      }
	    }
	    try {
	      String company = "LOGAN";
	      String lpTag = "LOGAN";
	      DBUser dbUser = DBUser.makeUser(user);
	        activeArea = dbFactory.checkOut(company, lpTag, dbUser,
	                                        256, timeOut);
	      return activeArea;
	    } catch (Exception e) {
	      if (activeArea != null) {
	        closeConnection(activeArea);
	      }
	      throw e;
	    } catch (java.lang.Throwable e) {
	      if (activeArea != null) {
	        closeConnection(activeArea);
	      }
	      // Errors and other non-Exception throwables become a plain Exception to fit the declared
	      // throws clause.
	      throw new Exception(e.toString());
	    }
	  }

	/**
	 * Prints failures instead of throwing, so it can run from finally blocks. It needs dbFactory
	 * set, which holds for any area that getConnection returned.
	 */
	private static void closeConnection(DBDataArea dbArea){
		try {
			if (dbArea != null){
				dbFactory.checkIn(dbArea);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	} 

	/*------------------------------------------------------------------------------*/
	private static boolean getHostAndPortFromPropertyFile() throws Exception {
		/*------------------------------------------------------------------------------*/
		boolean success = false;
		// Sets the static port and host from the loaded file. A missing or non-numeric port
		// becomes -1 and a missing host becomes empty, and the caller treats either as failure. A
		// missing file propagates as FileNotFoundException.
		try {
			if (initBPMProperties()) {
				try {
					portNumber = getPflowRMIPort();
					if (debugTrace) {
						System.out.println("Setting portNumber to:" + portNumber);
					}
				} catch (Exception e) {
					portNumber = -1;
					return false;
				}
				success = true;
				ipAddress = getPflowRMIHost();
				if (debugTrace) {
					System.out.println("Setting ipAddress to:" + ipAddress);
				}
				if ((ipAddress != null)
					&& (ipAddress.length() > 0)) {
						// We were able to retrieve the parameters
						return true;
				}
			}
		} catch (Exception e) {
			throw e;
		}
		return success;
	}
	/**
	 * Returns an empty string when the key is absent.
	 */
	private static String getPflowRMIHost() {
		return properties.getProperty(PFLOW_RMI_HOST_KEY, "");
	}

	/**
	 * An absent key gives null, whose parse failure is swallowed like any non-numeric text. For
	 * example, "1099" gives 1099 and "abc" gives -1.
	 */
	private static int getPflowRMIPort() {
	    int port = -1;
	    try {
	      port = Integer.parseInt(properties.getProperty(PFLOW_RMI_PORT_KEY));
	    } catch (Exception e) {
	    }
	    return port;
	  }
	private static boolean initBPMProperties() throws Exception {
		boolean success = false;
		try {
			// The file is read from the system subdirectory of the base directory held in lawdir.
			String propertyPath =
				Lawson.lawdir + File.separator
					+ "system" + File.separator
					+ propertiesFile;
			InputStream fis = new FileInputStream(propertyPath);
			// Loading into the shared static Properties adds to and overwrites keys from earlier
			// loads instead of starting empty.
			properties.load(fis);
			fis.close();
			success = true;
			if (debugTrace) {
				System.out.println("Reading property file path found = " + propertyPath);
				System.out.println("pflowRMIPort=" + getPflowRMIPort());
				System.out.println("pflowRMIHost=" + getPflowRMIHost());
			}
		} catch (FileNotFoundException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		}
		return success;
	}
}
