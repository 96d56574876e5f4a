/*
 * Forwards table operations to a remote database service over HTTP or RMI, choosing the transport
 * from the configured URL. Each public table method joins a prefix, the table name passed in by a
 * subclass, and a Record or Records suffix into a method name. It wraps that name and its
 * arguments in a MethodObject. setDatabaseModel must run first: it reads the URL and credentials,
 * and a missing setting is stored and thrown by every later call. Over HTTP the object is
 * serialized and POSTed; over RMI a remote loader runs it. Either way, a Throwable that comes back
 * is rethrown as the database exception.
 */
package com.lorrovia.bpm.db.model.impl.daservlet;

import com.lorrovia.rdtech.util.Base64;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.DatabaseTable;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.IKey;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.netutils.ConcreteNonPureJavaWebClientCreator;
import com.lorrovia.bpm.netutils.ConcretePureJavaWebClientCreator;
import com.lorrovia.bpm.netutils.WebClient;
import com.lorrovia.bpm.netutils.WebClientCreator;
import com.lorrovia.bpm.remotedb.AccessDb;
import com.lorrovia.bpm.remotedb.DbSecurity;
import java.util.Arrays;
import java.util.List;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLConnection;
import java.rmi.Naming;
import java.rmi.RemoteException;

/**
 * This class implements common support methods for calling the database via a ProcessFlow JRE. 
 * And extending are concrete implementations of all the DatabaseTable classes found in BPM jars.
 *
 */
public class DAServletConnector implements DatabaseTable {
		
	private String url;
	protected URLConnection urlConnection; 
	/**
	 * Configuration error saved by setDatabaseModel and thrown by the three-argument callDAServlet
	 * before any network work.
	 */
	LawsonDBException exception;

	/**
	 * Table name from the subclass, placed between the prefix and the suffix in every remote
	 * method name.
	 */
	protected String childClassName;
	protected DatabaseModel model;

	// Method name prefixes
	protected static String ADD = "add";
	protected static String DELETE = "delete";
	protected static String CHANGE = "change";
	protected static String GET_ALL = "getAll";
	protected static String GET = "get";
	protected static String GET_NEXT = "getNext";
	protected static String GET_PREVIOUS = "getPrevious";
	protected static String GET_NEXT_N = "getNextN";
	protected static String GET_PREVIOUS_N = "getPreviousN";
	
	/**
	 * Single-key calls use the Record suffix; the N-record range calls use Records.
	 */
	private static String RECORD = "Record";
	private static String RECORDS = "Records";
	
	/**
	 * Runtime property keys that setDatabaseModel reads from the model.
	 */
	private static String DA_SERVLET_URL_NAME = "daServletUrl";
	private static String DA_SERVLET_USER_NAME = "daServletUser";
	private static String DA_SERVLET_PASSWORD_NAME = "daServletPassword";
	/**
	 * Basic-auth header value built from userId and password in setDatabaseModel.
	 */
	private String authCookie; 
	private String userId;
	private String password;
	/**
	 * Remote security object, looked up lazily, reused across calls and cleared after a lookup
	 * failure so the next call looks it up again.
	 */
	private DbSecurity sec;
	private String rmiUrl;
	
	/**
	 * False only when java.vendor.url equals the compared URL, ignoring case; this picks which web
	 * client factory httpCommunication uses.
	 */
	private static boolean pureJava = ! "http://www.microsoft.com/".equalsIgnoreCase(System.getProperty("java.vendor.url"));


	/**
	 * 
	 * @param aClassName database name of the table that is being modeled.
	 */
	protected DAServletConnector(String aClassName) {
		// Only the table name is set here, so no call can succeed until setDatabaseModel has run.
		childClassName=aClassName;		
	}

	/**
	 * A missing URL, user or password does not throw here; the error is kept in exception and
	 * thrown on the first record call.
	 */
	public void setDatabaseModel(DatabaseModel aModel) {
		model = aModel;
		String temUrl = model.getRuntimeProperty(DA_SERVLET_URL_NAME);
		userId = model.getRuntimeProperty(DA_SERVLET_USER_NAME);
		password = model.getRuntimeProperty(DA_SERVLET_PASSWORD_NAME);
		if (temUrl == null || userId == null || password == null) {
			String message = "Error: Data Access Servlet URL, login and password property not set. Property names "+DA_SERVLET_URL_NAME+", "+DA_SERVLET_USER_NAME+" and "+DA_SERVLET_PASSWORD_NAME;
			exception =new LawsonDBException(message); 
			System.out.println(message);
		}
		if (temUrl != null && temUrl.startsWith("rmi://")) {
			rmiUrl = temUrl;
		} else {
			url = temUrl;
		}
		
		// For user u and password p this yields "Basic " followed by the Base64 of "u:p".
		authCookie = "Basic " + Base64.encode((userId+":"+password).getBytes());
	}

	/**
	 * @see com.lorrovia.bpm.db.model.abstracts.DatabaseTable#addRecord(IDetail)
	 * This will call add method on the DAServlet.
	 */
	public IDetail addRecord(IDetail aDetailObject) throws LawsonDBException {
		// With table Folder the remote method is addFolderRecord, and the result is cast to
		// IDetail.
		return (IDetail) callDAServlet(ADD,aDetailObject);
	}

	/**
	 * 
	 * @see com.lorrovia.bpm.db.model.abstracts.DatabaseTable#deleteRecord(IKey)
	 */
	public void deleteRecord(IKey aKeyObject) throws LawsonDBException {
		// Any result is discarded; only a failure surfaces, as the thrown exception.
		callDAServlet(DELETE, aKeyObject);
	}

	/**
	 * 
	 * @see com.lorrovia.bpm.db.model.abstracts.DatabaseTable#changeRecord(IDetail)
	 */
	public IDetail changeRecord(IDetail aDetailObject) throws LawsonDBException {
		return (IDetail) callDAServlet(CHANGE,aDetailObject);
		
	}

	/**
	 * 
	 * 
	 * @see com.lorrovia.bpm.db.model.abstracts.DatabaseTable#getAllRecords(IKey)
	 */
	public List getAllRecords(IKey aKeyObject) throws LawsonDBException {
		// The server must return an object array; the RMI path turns a List result into one first,
		// and Arrays.asList gives a fixed-size view.
		return Arrays.asList((Object []) callDAServlet(GET_ALL, aKeyObject));
	}
	

	/**
	 * 
	 * @see com.lorrovia.bpm.db.model.abstracts.DatabaseTable#getRecord(IKey)
	 */
	public IDetail getRecord(IKey aKeyObject) throws LawsonDBException {
		return (IDetail) callDAServlet(GET,aKeyObject);

	}

	/**
	 * 
	 * @see com.lorrovia.bpm.db.model.abstracts.DatabaseTable#getNextRecord(IKey)
	 */
	public IDetail getNextRecord(IKey aKeyObject) throws LawsonDBException {
		return (IDetail) callDAServlet(GET_NEXT,aKeyObject);
		
	}
	

	/**
	 * 
	 * @see com.lorrovia.bpm.db.model.abstracts.DatabaseTable#getPreviousRecord(IKey)
	 */
	public IDetail getPreviousRecord(IKey aKeyObject) throws LawsonDBException {
		return (IDetail) callDAServlet(GET_PREVIOUS,aKeyObject);

	}


	/**
	 * 
	 * @see com.lorrovia.bpm.db.model.abstracts.DatabaseTable#getNextNRecords(IKey, IKey, int, boolean)
	 */
	public List getNextNRecords(IKey firstKeyObject, IKey lastKeyObject, int maxNoRecords, boolean prevRec) throws LawsonDBException {		
		// Argument order and the boxed int and boolean must match the server-side method
		// signature.
		Object [] methodParms = { firstKeyObject, lastKeyObject, new Integer(maxNoRecords), new Boolean(prevRec)  };
		// With table Folder this calls getNextNFolderRecords.
		return Arrays.asList((Object []) callDAServlet(GET_NEXT_N,RECORDS,methodParms));
	}
	
	/**
	 * @see com.lorrovia.bpm.db.model.abstracts.DatabaseTable#getPreviousNRecords(IKey, IKey, int, boolean)
	 */
	public List getPreviousNRecords(IKey firstKeyObject, IKey lastKeyObject, int maxNoRecords, boolean prevRec) throws LawsonDBException {		
		Object [] methodParms = { firstKeyObject, lastKeyObject, new Integer(maxNoRecords), new Boolean(prevRec)  };
		return Arrays.asList((Object []) callDAServlet(GET_PREVIOUS_N,RECORDS,methodParms));
	}	
	
	/**
	 * Sub class hook to call a method on this connector.  
	 * @param obj connector passed by the caller; the call is made on this instance
	 * @param methodName name of method to call
	 * @param parm single parameter to be passed to the method 
	 * @return the result of the call
	 * @throws LawsonDBException
	 */
	protected Object callDAServlet(DAServletConnector obj, String methodName, Object parm) throws LawsonDBException {
		return callDAServlet(methodName, parm);		 
	}
	
	private Object callDAServlet(String methodName, Object parm) throws LawsonDBException {		
		// Wraps the one argument in a one-element array and uses the Record suffix, so
		// getAllRecords sends getAllFolderRecord for Folder.
		return callDAServlet(methodName,RECORD, new Object [] { parm } );
	}

	private Object httpCommunication(MethodObject mo) throws LawsonDBException {
		WebClient webClientIf = null;
		try {
			WebClientCreator clientCreator;
			// A new client is created and logged in on every HTTP call; nothing is kept between
			// calls.
			if (pureJava) {
				clientCreator = new ConcretePureJavaWebClientCreator();
			} else {
				clientCreator = new ConcreteNonPureJavaWebClientCreator();
			}
			webClientIf = clientCreator.factoryMethod();
		} catch (Exception e1) {
			throw new LawsonDBException("Error: Unable to call URL :" + url.toString() + "\n", e1);		
		}
		

		try {
			// A null or empty password becomes the empty string, so toCharArray below has a value
			// to work on.
			if (password == null || password.length() == 0) {
				password = "";
			}
			webClientIf.login(url.toString(), userId, password.toCharArray());
		} catch (Exception e1) {
			throw new LawsonDBException("Error: Login to URL :" + url.toString() + "\n", e1);		
		}
		
		ObjectInputStream ois = null;
		try {
			// Create byte stream for input and output:
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// The MethodObject is serialized in memory and the bytes are POSTed; the response must
			// be a Java serialized object.
			new ObjectOutputStream(stream).writeObject(mo);
			ByteArrayInputStream is = new ByteArrayInputStream(stream.toByteArray());			
			InputStream result1 = webClientIf.sendPostRequest(url.toString(), is);
			ois = new ObjectInputStream(result1);
		} catch (Exception excep) {
			// After a failed POST, a GET to the same URL fetches the server's reply text to put in
			// the error message.
			excep.printStackTrace();
			String s = "";
			try {
				s = webClientIf.sendGetRequest(url.toString());
			} catch (Exception e) {
				e.printStackTrace();
				throw new LawsonDBException("Error: Unable to communicate with ProcessFlow RMI Server.\n");
			}
			throw new LawsonDBException("Error: Unable to communicate with ProcessFlow RMI Server: \nRMI Server Response : "+ s);
		}


		try {
			// The object read may itself be a Throwable; callDAServlet checks for that.
			return  ois.readObject();		
		} catch (Exception e) {			
			e.printStackTrace();		
			throw new LawsonDBException("Error: Unable to communicate with ProcessFlow RMI Server: \nPlease verify that the Server is running, and that the ProcessFlow components are of same version as of Server.\n", e);
		}
		
		
	}

	
	
	private AccessDb lookupRmiServerObject() throws LawsonDBException {
		try {
			// Locking keeps concurrent callers from doing the lookup twice, and each call still
			// gets a fresh AccessDb from the shared security object.
			synchronized (this) {
				if (sec == null) {
					sec = (DbSecurity) Naming.lookup(rmiUrl);
				}	
				return sec.getNewAccessDb();
			} 		
		} catch (Exception e) {
			// Clearing the cached object forces a new lookup on the next call.
			sec = null;
			e.printStackTrace();
			throw new LawsonDBException("Error: Unable to lookup RMI object "+rmiUrl, e);
		}
	}
	private Object rmiCommunication(MethodObject mo) throws LawsonDBException {
		Object result = null;
		AccessDb db = lookupRmiServerObject();
		Throwable t=null;
		try {
			// Runs callMethod of the remote loader class with the MethodObject as its only
			// argument.
			result = db.executeOnServer("com.lorrovia.bpm.db.model.impl.daservlet.rmiserver.RmiDatabaseModelLoader", null, 
					null, "callMethod", new Object [] { mo }, false); 								

		} catch (RemoteException e) {			
			e.printStackTrace();
			t = e;  
			// Unwrap nested remote exceptions to return the underlying cause
			if (e.detail != null && e.detail instanceof RemoteException) {
				e = (RemoteException) e.detail;
			}
			if (e.detail != null) {
				t = e.detail;
			}
			// Failures are returned as the result, not thrown, so callDAServlet handles both
			// transports' errors in one place.
			result = t;
		} catch (Throwable e) {			
			e.printStackTrace();
			t = e;
			result = t;
		}

		// A List becomes an array so callers that cast to Object[] work the same over RMI and
		// HTTP.
		if (result instanceof List) {
			result = ((List) result).toArray();
		}
		
		return result;
		
	}
	
	private Object callDAServlet(String methodName, String recordType, Object [] parms) throws LawsonDBException {

		// A missing-configuration error wins over any attempt to contact the server.
		if (exception != null) {
			throw exception;
		}
		
		// For example, getNextN plus Folder plus Records gives getNextNFolderRecords.
		String newMethodName = methodName+childClassName+recordType;
		MethodObject mo = new MethodObject(newMethodName, parms);		
		
		Object result = null;

		if (rmiUrl != null) {
			result = rmiCommunication(mo);
		} else {
			result = httpCommunication(mo);
		}

		// A database exception from the server is rethrown as-is; any other Throwable is wrapped
		// with the method name.
		if (result instanceof Throwable) {
			System.out.println("Error: Database call "+ newMethodName +" failed. Please see RMI server log.");
			Throwable t = (Throwable) result;
			t.printStackTrace();
			if (t instanceof LawsonDBException) {
				throw ((LawsonDBException) t);
			} else {
				throw new LawsonDBException("Error: Database call "+ newMethodName +" failed.",t);			
			}
		} else {
			return result;
		}
		
	}



}
