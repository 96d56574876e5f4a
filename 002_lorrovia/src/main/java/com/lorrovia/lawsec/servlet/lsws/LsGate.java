/*
 * Relays event requests from signed-on web users to a security server and copies the server's
 * reply into the HTTP response. init reads the host, port and admin service name from a properties
 * file on the class path and builds a pool of server connections. Each GET or POST runs
 * processRequest. That method authenticates the request against the admin service and checks that
 * the SECUREDID field in the request matches the session user. It then borrows a pooled
 * connection, writes the request, streams the size-prefixed reply back and returns the connection.
 * destroy closes the pool.
 */
package com.lorrovia.lawsec.servlet.lsws;

import com.lorrovia.lawsec.authen.LSFLawsonWebAuthentication;
import com.lorrovia.lawsec.authen.LSFSecurityAuthenException;
import com.lorrovia.lawsec.util.LSLogger;
import com.lorrovia.lawsec.util.ResourceManager;
import com.lorrovia.lawsec.util.Util;
import com.lorrovia.security.server.Connection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.pool.impl.GenericObjectPool;

/**
 * Security gateway.
 */
public class LsGate extends HttpServlet {

	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/servlet/lsws/Attic/LsGate.java,v 1.6.6.1.2.4 2009/06/04 21:15:09 devuser3 Exp $";

	/**
	 * Static and shared by every instance. It is filled on the first successful load and stays
	 * null when no properties file is found, so the next call looks again.
	 */
	private static Properties _props = null;

	Connection _connection = null;
	private String _ServerAddr;
	private String _ServerPort;
	/**
	 * Created in init. If creation throws, the error is only logged and the field stays null, so
	 * each later borrow throws and is reported as a failed connection.
	 */
	private GenericObjectPool pool;
	private String _lsadminServiceName;
	/**
	 * The default used when lsadmin.servicename is missing or empty.
	 */
	private static String lsAdminServiceName = "LSAdmin";
	private static String lsUseSSL = "USE_SECURESOCKET";

	/**
	 * Servlet initialisation.
	 * 
	 * @param config
	 *            Servlet configuration.
	 */
	public void init(ServletConfig config) throws ServletException {
		
		super.init(config);
		ResourceManager.setLocale(Locale.US);

		// All three values come from the same cached Properties. A missing key gives null.
		_lsadminServiceName = getLSAdminServiceName();
		_ServerAddr = getServerAddr();
		_ServerPort = getServerPort();

		try {
			pool = new GenericObjectPool(new ConnectionPoolFactory(_ServerAddr,
					_ServerPort));
			// At most 25 connections can be out at once, and at most 3 are kept idle. The evictor
			// runs hourly (3600000 ms) and removes connections idle for 30 minutes (1800000 ms).
			// With testOnBorrow, each borrowObject first pings through validateObject.
			pool.setMaxActive(25);
			pool.setMaxIdle(3);
			pool.setTimeBetweenEvictionRunsMillis(3600000);
			pool.setMinEvictableIdleTimeMillis(1800000);
			pool.setTestOnBorrow(true);
		}

		catch (Exception e) {
			getServletContext()
					.log(
							"error starting up servlet, original message: "
									+ e.getLocalizedMessage());
		}
		System.out.println("LsGate server address - " + _ServerAddr);
		System.out.println("LsGate server port - " + _ServerPort);
		System.out.println("Security Administrator Service Name - "
				+ _lsadminServiceName);
	}

	/**
	 * Process get requests.
	 * 
	 * @param request
	 *            HttpServletRequest class containing request information.
	 * @param response
	 *            HttpServletResponse class used to contain return information.
	 * @throws ServletException
	 *             If there is a servlet error retrieving information.
	 * @throws IOException
	 *             If the response cannot be written.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		try {
			// Any failure, including a checked authentication error, is rethrown as a
			// ServletException whose message carries the nested exception details.
			processRequest(request, response);
		} catch (Exception e) {
			throw new ServletException(e.getLocalizedMessage()
					+ ". Nested Exception is " + Util.getExceptionDetails(e));
		}
	}

	/**
	 * Process post requests.
	 * 
	 * @param request
	 *            HttpServletRequest class containing request information.
	 * @param response
	 *            HttpServletResponse class used to contain return information.
	 * @throws ServletException
	 *             If there is a servlet error retrieving information.
	 * @throws IOException
	 *             If the response cannot be written.
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		try {
			processRequest(request, response);
		} catch (Exception e) {
			throw new ServletException(e.getLocalizedMessage()
					+ ". Nested Exception is " + Util.getExceptionDetails(e));
		}
	}

	/**
	 * Forwards the event request to the security server and writes its reply.
	 * 
	 * @param request
	 *            HttpServletRequest class containing request information.
	 * @param response
	 *            HttpServletResponse class used to contain return information.
	 * @throws LSFSecurityAuthenException
	 *             If the authentication check fails.
	 * @throws IOException
	 *             If the response cannot be written.
	 */
	protected void processRequest(HttpServletRequest request,
			HttpServletResponse response) throws LSFSecurityAuthenException,
			IOException {

		Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.servlet.lsws");
		// This is applied again on each request, so a blank configured name still falls back to
		// the default.
		if (_lsadminServiceName == null || "".equals(_lsadminServiceName))
			_lsadminServiceName = lsAdminServiceName;

		boolean isAuthenticated = true;

		HttpServletRequest tmpObj = LSFLawsonWebAuthentication
				.assertForAuth(request, response, _lsadminServiceName);

		// A null result from assertForAuth ends the request here without writing a body.
		if (tmpObj == null)
			isAuthenticated = false;

		if (isAuthenticated != true)
			return;

		if (response != null)
			response.setContentType("application/x-www-form-urlencoded");

		OutputStream os = response.getOutputStream();

		String strEventRequest = tmpObj.getParameter("eventrequest");

		String userName = LSFLawsonWebAuthentication.getSession(request,
				response).getAttribute("SSO_USERNAME").toString();

		// The check runs only when the session user is non-empty. The comparison with the
		// SECUREDID field is exact and case-sensitive. A mismatch, or an exception while parsing,
		// writes an error reply and nothing is sent to the server.
		if (userName != null && !"".equals(userName)) {
			try {
				if (!userName.equals(getSecureDID(strEventRequest)))
					throw new Exception(
							"Secure DID is different from Logged In User");
			} catch (Exception e) {
				if (LSLogger.isLoggable(myLogger, LSLogger.WARNING, null))
					LSLogger.log(myLogger, LSLogger.WARNING, "com.lorrovia.lawsec.servlet.lsws.LsGate",
							"processRequest", null, null, e);
				// Error replies append Status=1 and a StatusText field to the original request
				// text. The text is encoded with the platform default charset.
				strEventRequest = strEventRequest
						+ "Status=1"
						+ null
						+ "StatusText="
						+ "Secure DID is different from Logged In User. "
						+ Util.getExceptionDetails(e) + null;
				os.write(strEventRequest.getBytes());
				return;
			}
		}

		Connection connection = null;

		try {
			// With testOnBorrow set, a connection is pinged before it is handed out. When all 25
			// are out, the pool's default exhausted action makes this call wait.
			connection = (Connection) this.pool.borrowObject();
		}

		catch (Exception e) {
			if (LSLogger.isLoggable(myLogger, LSLogger.WARNING, null))
				LSLogger.log(myLogger, LSLogger.WARNING, "com.lorrovia.lawsec.servlet.lsws.LsGate",
						"processRequest", null, null, e);
			strEventRequest = strEventRequest + "Status=1" + null
					+ "StatusText=" + "Get security Connection failed. "
					+ Util.getExceptionDetails(e) + null;
			os.write(strEventRequest.getBytes());
			return;
		}

		try {
			strEventRequest = tmpObj.getParameter("eventrequest");
			// A null parameter only reaches this point when the session user is empty. Otherwise
			// getSecureDID fails on null and the mismatch reply above is sent.
			if (strEventRequest == null) {
				strEventRequest = "Status=1" + null + "StatusText="
						+ "eventrequest parameter is empty." + null;
				os.write(strEventRequest.getBytes());
				return;
			}
			byte[] myByt = strEventRequest.getBytes();
			connection.write(myByt);
		
			byte[] byteRes = null;
			boolean hasContent = false;
			// The server first sends the reply length. Chunks of up to MAX_BYTES are copied to the
			// response until that many bytes have arrived. A null chunk stops the loop early, so
			// the client then receives a shorter reply.
			int size = connection.readSize();
			int offset = 0;
			while (offset < size) {
				byteRes = connection.read(Connection.MAX_BYTES);
				if (byteRes != null) {
					offset += byteRes.length;
					os.write(byteRes);
				} else {
					break;
				}
			}
			// A zero length means the server sent no reply, so an error status is appended to the
			// request text instead.
			if (size == 0) {
				strEventRequest = strEventRequest + "Status=1" + null
						+ "StatusText=" + "Read from security server failed."
						+ null;
				os.write(strEventRequest.getBytes());
			}
		}

		catch (Exception e) {
			if (LSLogger.isLoggable(myLogger, LSLogger.WARNING, null))
				LSLogger.log(myLogger, LSLogger.WARNING, "com.lorrovia.lawsec.servlet.lsws.LsGate",
						"processRequest", null, null, e);
			strEventRequest = strEventRequest + "Status=1" + null
					+ "StatusText=" + "write to security server failed "
					+ Util.getExceptionDetails(e) + null;
			os.write(strEventRequest.getBytes());
			return;
		}

		finally {
			// Runs on every path after a successful borrow, including the early returns, so
			// connections always go back to the pool. A failure to return one is only logged.
			if (connection != null) {
				try {
					pool.returnObject(connection);
				} catch (Exception e) {
					if (LSLogger.isLoggable(myLogger, LSLogger.WARNING, null))
						LSLogger.log(myLogger, LSLogger.WARNING, "com.lorrovia.lawsec.servlet.lsws.LsGate",
								"processRequest", null, null, e);
				}
			}
		}
	} // end processRequest

	public String getServerAddr() {
		Properties prop = getServerList();
		return prop.getProperty("server.host");
	}

	public String getServerPort() {
		Properties prop = getServerList();
		return prop.getProperty("server.default.port");
	}

	public String getLSAdminServiceName() {
		Properties prop = getServerList();
		return prop.getProperty("lsadmin.servicename");
	}

	/**
	 * Reports false in every case.
	 */
	public boolean getisSSL() {
		return false;
	}

	public void destroy() {
		try {
			// Closing the pool releases its idle connections through the factory's destroyObject.
			pool.close();
		} catch (Exception ex) {
			getServletContext()
					.log(
							"error shutting down servlet, original message: "
									+ ex.getLocalizedMessage());
		}
	}

	/**
	 * Looks for lsservice_remote.properties on the class loader first and falls back to
	 * lsservice.properties. The first file found is loaded and cached. An IOException makes this
	 * call return null.
	 */
	public static Properties getServerList() {
		if (_props != null)
			return _props;
		InputStream propsfile = null;

		try {
			propsfile = LsGate.class.getClassLoader().getResourceAsStream(
					"lsservice_remote.properties");
			if (propsfile != null)
				System.out
						.println("Getting configuration from remote configure file.");
			else
				propsfile = LsGate.class.getClassLoader().getResourceAsStream(
						"lsservice.properties");
			if (propsfile != null) {
				_props = new Properties();
				_props.load(propsfile);
				propsfile.close();
			}
		} catch (IOException e) {
			return null;
		}

		return _props;
	}

	/**
	 * Splits the request on NUL characters and returns the value of the first field whose key
	 * equals SECUREDID, ignoring case. For example, "FN=x\0SecureDID=user1" gives "user1". The
	 * result is an empty string when no field matches.
	 */
	private static String getSecureDID(String aString) {
		StringTokenizer st = new StringTokenizer(aString, "\0");
		String sTemp = "";
		int indexEquals = -1;
		while (st.hasMoreTokens()) {
			indexEquals = -1;
			sTemp = st.nextToken();
			indexEquals = sTemp.indexOf("=");
			if (indexEquals > -1) {
				if ("SECUREDID".equalsIgnoreCase(sTemp.substring(0,
						indexEquals))) {
					return sTemp.substring(indexEquals + 1);
				}
			}
		}
		return "";
	}
}
