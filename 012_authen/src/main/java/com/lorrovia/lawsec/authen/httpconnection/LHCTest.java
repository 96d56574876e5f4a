/*
 * Runs LawsonHttpConnection from the command line. It reads a properties file of credentials and
 * numbered test lines, checks by reflection that the expected methods exist, and logs in. It then
 * runs each test as a GET or POST transaction, printing the response body, and finally logs out
 * and exits. All state sits in static fields filled by _loadProperties and _parseProperties, so
 * those two must run before _doLogin and the test loop.
 */
package com.lorrovia.lawsec.authen.httpconnection;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class LHCTest {
	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/authen/httpconnection/Attic/LHCTest.java,v 1.3.6.1.2.2 2008/10/13 07:25:21 jdoe Exp $";
	
	// Constants
	private static final String HTTP_CLIENT_CLASS_NAME =
		"com.lorrovia.lawsec.authen.httpconnection.LawsonHttpConnection";
	/**
	 * Method names that _doLoad looks up by reflection; the real calls go straight through _lhc.
	 */
	private static final String HTTP_CLIENT_LOGIN_METHOD_NAME = "doLogin";
	private static final String HTTP_CLIENT_LOGOUT_METHOD_NAME = "doLogout";
	private static final String HTTP_CLIENT_DO_TRANSACTION_METHOD_NAME = "doTransaction";
	
	// Member variables
	private static LawsonHttpConnection _lhc = new LawsonHttpConnection();
	/**
	 * Holds LHCTest.properties once _loadProperties has run; _parseProperties reads LoginURL,
	 * Username, Password and Test1, Test2, ... from it.
	 */
	private static Properties _properties = new Properties();
	private static String _loginURL = null;
	private static String _username = null;
	private static char[] _password = null;
	/**
	 * Raw test lines in file order: index 0 holds Test1, index 1 holds Test2, and so on.
	 */
	private static List _testList = new ArrayList();
	
	// Member constants
	private static final String _defaultLoginUrl =
		"http://sso-server.example/sso/sso.html";
	private static final String _defaultUsername = "testuser";
	/**
	 * When Password is absent, _password is assigned this same array rather than a copy of it.
	 */
	private static final char[] _defaultPassword = "CHANGE_ME".toCharArray();
	

	/**
	 *    Main method
	 */
    public static void main (String args[]) {
    	System.out.println("@@@@@@@@@@@@@@@@@@@@@@@@STARTING@@@@@@@@@@@@@@@@@@@@@@@@@@@@");

    	// Load tests
    	LHCTest._loadProperties();
    	
    	// Parse the properties
    	LHCTest._parseProperties();

        // Test calls made from here...
    	
    	// Make instance of this class
    	new LHCTest();

    	// Load the LHC class with reflection
    	LHCTest._doLoad();
    	
    	// do login
    	LHCTest._doLogin();
    	
    	// Execute tests
    	int size = LHCTest._testList.size();
    	// Tests run in list order; a test that throws LHCException or IOException prints its trace
    	// and the loop moves on to the next line.
    	for (int i = 0; i < size; i++) {
    		String tstStr = (String)LHCTest._testList.get(i);
    		
    		LHCTest._executeTest(tstStr);
    	}
    	
    	// do logout
    	LHCTest._doLogout();

    	// goodbye
        System.exit(0);
    }

    
    /**
     *	Do a login
     */
    private static String _doLogin() {
    	
        String loginResponse = null;
    	try {
    		System.out.println("Logging into URL: " + _loginURL);
    		loginResponse = _lhc.doLogin(_loginURL, _username, _password);
    		// Only the exact reply "LoginSuccessful" counts as success; any other reply is just
    		// reported, and main runs the tests either way.
    		if (loginResponse.equals("LoginSuccessful")) {
    			System.out.println("SSO login successful.");
    		} else {
       			System.out.println("SSO login failed.");
    		}
    	} catch(LHCException e) {
    		e.printStackTrace();
    	}
    	
    	return loginResponse;
    }
    
    
	/**
	 *	Load the LHC using Reflection
	 */
    private static void _doLoad() {
    	try {
    		System.out.println("Loading Classes / Methods with reflection");
    		// Only checks that the class and the four signatures resolve; the Method objects are
    		// discarded, and a failed lookup prints the message and lets main continue.
    		Class lhcClass = Class.forName(HTTP_CLIENT_CLASS_NAME);
    		// The login signature is (String, String, char[]); new char[] {}.getClass() yields the
    		// char[] class object.
    		lhcClass.getMethod(HTTP_CLIENT_LOGIN_METHOD_NAME, 
    			new Class[] {String.class, String.class, new char[] {}.getClass()});
    		// Two doTransaction overloads are expected: one taking the body as an InputStream
    		// (used for POST) and one taking it as a String (used for GET).
    		lhcClass.getMethod(HTTP_CLIENT_DO_TRANSACTION_METHOD_NAME, 
    			new Class[] {String.class, InputStream.class, String.class});
    		lhcClass.getMethod(HTTP_CLIENT_DO_TRANSACTION_METHOD_NAME, 
    			new Class[] {String.class, String.class, String.class});
    		lhcClass.getMethod(HTTP_CLIENT_LOGOUT_METHOD_NAME, 
    			new Class[] {});
    		
    	} catch (Exception e) {
    		System.out.println(e.getMessage());
    		System.out.println(e.getStackTrace());
    	}        
    	System.out.println("Done Loading Classes / Methods with reflection");   
    }
     
    
    /**
     *	Do a logout
     */
    private static String _doLogout() {
    	
        String logoutResponse = null;
    	try {
    		logoutResponse = _lhc.doLogout();
    		// As with login, only the exact reply "LogoutSuccessful" is reported as success.
    		if (logoutResponse.equals("LogoutSuccessful")) {
    			System.out.println("SSO logout successful.");
    		} else {
       			System.out.println("SSO logout failed.");
    		}
    	} catch(LHCException e) {
    		e.printStackTrace();
    	}
    	
    	return logoutResponse;
    }
    
    
    /**
     *	_executeTest
     *
     *  @param tstStr A string containing data needed for a test.
     *
     */
    private static void _executeTest(String tstStr) {
    	System.out.println("Executing test: " + tstStr);
    	
    	StringBuffer methodSb = new StringBuffer();
		StringBuffer urlSb = new StringBuffer();
        StringBuffer fileSb = new StringBuffer();
        StringBuffer timeoutSb = new StringBuffer();		
        _parseTestString(tstStr, methodSb, urlSb, fileSb, timeoutSb);
        String method = new String(methodSb);
        String url = new String(urlSb);
        String fileStr = new String(fileSb);
        String timeout = new String(timeoutSb);
        
        ResponseObject responseObject = null;
        if (method.equals("GET")) {
    		try {
            	// An empty timeout field selects the overload without a timeout; otherwise the
            	// trimmed text is parsed as an int, so " 30" gives 30.
            	if ((timeout != null) && (!(timeout.equals("")))) {
                	// A GET sends an empty string as its body.
                	responseObject = _lhc.doTransaction(url, "", method,  
                    	new Integer(timeout.trim()).intValue());
            	} else {
                	responseObject = _lhc.doTransaction(url, "", method);            	
            	}
    		} catch(LHCException e) {
    			e.printStackTrace();
    		}
    		
    		
        } else if (method.equals("POST")) {
    		try {
    			byte[] bytes = null;
				// The whole request file is read into memory and then handed to the connection as
				// a stream.
				bytes = LHCTest._readFileIntoByteArray(fileStr);
    			InputStream xmlIs = new ByteArrayInputStream(bytes);     			

            	if ((timeout != null) && (!(timeout.equals("")))) {
       				responseObject = _lhc.doTransaction(url, xmlIs, method, 
       					new Integer(timeout.trim()).intValue());
            	} else {
   					responseObject = _lhc.doTransaction(url, xmlIs, method);  			
            	}
    		} catch(LHCException e) {
    			e.printStackTrace();
    		} catch (IOException e) {
    			e.printStackTrace();
			}
    	} else {
    		// The method match is case-sensitive, so "get" or "Post" falls through to this branch.
    		System.out.println(
    			"Warning: Invalid method.  Test skipped.");
    	}
    	
    	// skipped or failed tests have no response
    	if (responseObject != null) {
    		System.out.println(responseObject.getResponseBodyAsString());
    	}
    }
     
    
    /**
	 *	_loadProperties
	 *
	 */
    private static void _loadProperties() {
    	// The properties file is read from a fixed Windows path; if the file is missing or
    	// unreadable, the process exits with status -1.
    	FileInputStream fis = null;
		try {
			fis = new FileInputStream(
				"C:\\nt900\\univ\\java\\src\\com\\lorrovia\\lawsec\\authen\\" +
				"httpconnection\\LHCTest.properties");
			LHCTest._properties.load(fis);
    	} catch (FileNotFoundException e) {
    		System.out.println("Error: Can't open LHCTest.properties.");
    		System.exit(-1);
    	} catch (IOException e) {
    		System.out.println("Error: Can't read LHCTest.properties.");
    		System.exit(-1);
    	} finally {
 			try {
				fis.close();
   			} catch (IOException e) {
    			System.out.println("Warning: Can't close LHCTest.properties.");
    		}
   		}
    }
    
    
    /**
     *	_parseProperties
     *
     */
    private static void _parseProperties() {
    	// Populate member attributes
    	LHCTest._loginURL = LHCTest._properties.getProperty("LoginURL");
    	// Each missing property falls back to its default and prints a warning, so the run never
    	// stops for lack of credentials.
    	if (LHCTest._loginURL == null) {
    		System.out.println("Warning: The \"LoginURL\" property was not " +
    			"found in LHCTest.properties.");
    		System.out.println("A default value will be used instead.");
    		System.out.println("Default: " + LHCTest._defaultLoginUrl);
    		LHCTest._loginURL = LHCTest._defaultLoginUrl;
    	}
    	LHCTest._username = LHCTest._properties.getProperty("Username");
    	if (LHCTest._username == null) {
    		System.out.println("Warning: The \"Username\" property was not " +
    			"found in LHCTest.properties.");
    		System.out.println("A default value will be used instead.");
    		System.out.println("Default: " + LHCTest._defaultUsername);
    		LHCTest._username = LHCTest._defaultUsername;
    	}
    	String password = LHCTest._properties.getProperty("Password");
    	if (password == null) {
    		System.out.println("Warning: The \"Password\" property was not " +
    			"found in LHCTest.properties.");
    		System.out.println("A default value will be used instead.");
    		// The default password is masked in the output, unlike the URL and username defaults.
    		System.out.println("Default: ********");
    		LHCTest._password = LHCTest._defaultPassword;
    	} else {
    		LHCTest._password = password.toCharArray();
    	}
    	
    	// Load the tests
    	int count = 0;
    	// Keys are read from Test1 upward, and reading stops at the first missing number, so with
    	// Test1, Test2 and Test4 only two tests load.
    	while (true) {
    		String tstStr = LHCTest._properties.getProperty("Test" +
    			(count + 1));
    		if (tstStr == null) {
    			break;
    		} else {
    			// count always equals the list size here, so the add appends.
    			LHCTest._testList.add(count, tstStr);
    			count++;
    		}
    	}
    	System.out.println(count + " tests loaded from LHCTest.properties.");
    }
    
    
    /**
     *	_parseTestString
     *
     *  @param tstStr String
     *  @param methodSb StringBuffer
     *  @param urlSb StringBuffer
     *  @param fileSb StringBuffer
     *  @param timeoutSb StringBuffer
     */
    private static void _parseTestString(String tstStr,
    		StringBuffer methodSb, StringBuffer urlSb, StringBuffer fileSb,
    		StringBuffer timeoutSb) {
    	
		// The buffers are cleared first so that a caller reusing them never keeps fields from an
		// earlier line.
		methodSb.setLength(0);
		urlSb.setLength(0);
        fileSb.setLength(0);
        timeoutSb.setLength(0);
		// The limit of 4 keeps everything after the third gap in the last field, so "POST u 10 my
		// req.xml" gives the file "my req.xml".
		String[] strs = tstStr.split("\\s+", 4);
		if (strs.length > 0) {
			methodSb.append(strs[0]);
		}
		if (strs.length > 1) {
			urlSb.append(strs[1]);
		}
		if (strs.length > 2) {
			timeoutSb.append(strs[2]);
		}
		if (strs.length > 3) {
			fileSb.append(strs[3]);
		}
    }
    
    
	/**
	 *	_readFileIntoByteArray
	 *
	 *  @param fileStr contains a filename.
	 *
	 *  @return byteArray contains a byte array.
	 *
	 * @throws IOException
	 */
	private static byte[] _readFileIntoByteArray(String fileStr)
		throws IOException {
	    
		byte[] byteArray = null;
    			
        FileInputStream is = new FileInputStream(fileStr);
        int i = 0;
        byte[] buf = new byte[1024];
        ByteArrayOutputStream bos = new ByteArrayOutputStream(buf.length);
        // The file is copied in 1024-byte chunks until read returns -1 at end of file.
        for (; (i = is.read(buf)) > 0;) {
        	bos.write(buf, 0, i);
        }
    	byteArray = bos.toByteArray();
    	
    	return byteArray;
	}
}
