/*
 * Serves single sign-on requests. doGet and doPost both hand each request to startProcess, which
 * sets no-cache headers, rejects requests the markup check flags, reads the SSO parameters and
 * resolves the primary and authenticating services. It then checks the action against this box's
 * role and the trust key, and dispatches to forwardDone, doPrimary or doNonPrimary. The primary
 * box logs users in, migrates sessions to other services, walks the other services to ask about
 * timeouts, and logs out. Other boxes accept migrated sessions, answer pings and queries, and send
 * users to the primary sign-on url. The session attributes SERVICE_LIST and TIME_OUT_ASK carry
 * state between these redirects.
 */
package com.lorrovia.lawsec.authen;

import com.lorrovia.lawsec.util.DomFactory;
import com.lorrovia.lawsec.util.Util;
import com.lorrovia.lawsec.util.XSSValidator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * SSOServlet - This class is the servlet that does all of the processing to
 * determine what actions need to be taken. The logic flow of this class is
 * pretty straight forward. &nbsp;First you determine if you are on the primary
 * service box or not, then get the action that needs to be taken and call the
 * processing function.
 * 
 */
public class SSOServlet extends HttpServlet {
	// @formatter.off
	public final static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/authen/Attic/SSOServlet.java,v 1.16.6.1.2.8 2009/06/04 21:14:29 builduser Exp $";
	// @formatter.on

	/**
	 * This function is called by the servlet container to initialize the
	 * servlet. It also initializes the Authentication classes, reads the
	 * servlet initialization parameters, and retrieves the LSF Xref instance
	 * 
	 * @param config
	 *            is an object of type ServletConfig containing servlet
	 *            initialization parameters
	 * @throws ServletException
	 */
	public void init(ServletConfig config) throws ServletException {

		// Must run first: getInitParameter and getServletContext read through the config that the
		// superclass stores here.
		super.init(config);

		// Only a case-insensitive "true" sets the flag; a missing or other value leaves the
		// default false. The field is static, so every instance of this servlet in the same class
		// loader shares it.
		String isPrimaryString = getInitParameter("ISPRIMARY");
		if ((isPrimaryString != null)
				&& (isPrimaryString.equalsIgnoreCase("true"))) {
			isPrimary = true;
		}

		String tmpProto = getInitParameter("PROTOCOL_VERSION");

		// A trimmed, case-insensitive "2.0" selects protocol 2.0 and LOGINASSERT as the action
		// non-primary boxes send; anything else, including a missing value or "2", gives 1.0 and
		// LOGIN. protocol_version is only ever assigned one of the two constants, so the ==
		// comparisons elsewhere hold.
		if ((tmpProto != null)
				&& (tmpProto.trim().equalsIgnoreCase(PROTOCOL_VERSION_20))) {
			protocol_version = PROTOCOL_VERSION_20;
			login_assert_action = SSO_VALUE_LOGIN_ASSERT;
		} else {
			protocol_version = PROTOCOL_VERSION_10;
			login_assert_action = SSO_VALUE_LOGIN;
		}

		// A blank or missing value leaves authenticatingService null, and startProcess then uses
		// the primary service as the authenticating service.
		tmpProto = getInitParameter("AUTHENTICATING_SERVICE");
		if ((tmpProto != null) && (!(tmpProto.trim().equals("")))) {
			authenticatingService = tmpProto.trim();
		}

		// Any failure to set up authentication or get the cross-reference wraps into a
		// ServletException, so initialization fails and no request is served with a null xref.
		try {
			LawsonAuthentication.initialize();
			xref = LawsonAuthentication.getXRefInstance();

		} catch (LSFSecurityAuthenException e) {
			throw new ServletException(e);
		}

	}

	// ********************************************************************************
	// * doGet - This function is called by the WEB server when there is a GET URL request *
	// *
	// ********************************************************************************
	public final void doGet(HttpServletRequest req, HttpServletResponse res)
			throws IOException {
		// Creates the container session when the request has none, before the context object wraps
		// the request.
		req.getSession();

		// The context's logger can be null, so every log call in this class is guarded by a null
		// check.
		HTTPAuthContext authCtx = new HTTPAuthContext(req, res);

		if (authCtx.theLogger != null) {
			authCtx.theLogger.entering(getClass().getName(), "doGet");
		}

		startProcess(authCtx);

		if (authCtx.theLogger != null) {
			authCtx.theLogger.exiting(getClass().getName(), "doGet");
		}

	}

	// ********************************************************************************
	// * doPost- This function is called by the WEB server when there is a POST URL request *
	// *
	// ********************************************************************************
	public final void doPost(HttpServletRequest req, HttpServletResponse res)
			throws IOException {
		// Same steps as doGet: POST and GET requests are processed identically.
		req.getSession();

		HTTPAuthContext authCtx = new HTTPAuthContext(req, res);

		if (authCtx.theLogger != null) {
			authCtx.theLogger.entering(getClass().getName(), "doPost");
		}

		startProcess(authCtx);

		if (authCtx.theLogger != null) {
			authCtx.theLogger.exiting(getClass().getName(), "doPost");
		}
	}

	// ********************************************************************************
	// * startProcess - This function is called by doGet/doPost to start the processing of the
	// * request - called from 2 places b/c HTTP POST and GET requests must be treated the *
	// * same *
	// ********************************************************************************
	private final void startProcess(HTTPAuthContext authCtx)
			throws IOException {

		if (authCtx.theLogger != null) {
			authCtx.theLogger.entering(getClass().getName(), "startProcess");
		}

		// --------------------- S E T T I N G T H E H E A D E R S --------------------

		// Setting this tells the browser NOT to cache the page.
		long currTime = new Date().getTime();

		if (authCtx.theLogger != null) {
			String logstr = "	authCtx._res.setHeader(\"Pragma\", \"No-cache\");\n" + //
					"	authCtx._res.setHeader(\"Cache-Control\", \"No-cache\");\n" + //
					"	authCtx._res.setDateHeader(\"Expires\", 1900);\n" + //
					"	authCtx._res.setDateHeader(\"Last-Modified\", " + currTime + ");\n";

			authCtx.theLogger.log(Level.INFO,
					"Setting headers to prevent browser caching... \n");
		}

		// Both cache headers are set for older and newer clients; Expires 0 is the epoch, which is
		// always in the past, and Last-Modified is the current time.
		authCtx._res.setHeader("Pragma", "No-cache");
		authCtx._res.setHeader("Cache-Control", "No-cache");
		authCtx._res.setDateHeader("Expires", 0);
		authCtx._res.setDateHeader("Last-Modified", currTime);

		// --------- S P L I T T H E P R O C E S SI N G D E P E N D I N G O N I S P R I M A R Y ------

		try {
			// The markup check runs before any SSO parameter is read. A hit, or a
			// GeneralSecurityException from the validator, becomes a security exception that the
			// outer handler turns into a message page with the ExceptionError status.
			try {
				// Perform XSS Validations
				boolean bHasMarkup = XSSValidator.checkForMarkup(authCtx._req);
				if (bHasMarkup) {					
					throw new LSFSecurityAuthenException("Security Violation: malicous script has been detected. Details of error has been logged.");					
				}
				
			} catch (GeneralSecurityException gse) {				
				throw new LSFSecurityAuthenException(gse.getMessage());
			}

			// primarySvc is looked up again on every request; computeTrust, getTimeoutList,
			// writeLoginPage and others read it from the field, so they depend on this assignment.
			primarySvc = xref.getPrimaryService();
			// readSSOParams must run before any ssoParams field is read; primarySvcUrl is derived
			// afterwards from the primary service.
			authCtx.readSSOParams();
			authCtx.ssoParams.primarySvcUrl = (primarySvc
					.getServiceURL(authCtx));
			String defaultOrigUrl = authCtx._req.getScheme()
					+ "://"
					+ authCtx._req.getServerName()
					+ ":"
					+ authCtx._req.getServerPort()
					+ authCtx._req.getContextPath() + "/";

			// getPrimarySSOUrl reads authenticatingSvc, so the "primary sign-on url" used in
			// redirects and trust keys comes from the configured authenticating service when one
			// is named.
			if (authenticatingService != null) {
				authenticatingSvc = xref
						.getServiceForName(authenticatingService);
			} else {
				authenticatingSvc = primarySvc;
			}

			if (authCtx.theLogger != null) {
				authCtx.theLogger
						.log(Level.INFO, "Primary Service URL is '"
								+ authCtx.ssoParams.primarySvcUrl + "'");
				authCtx.theLogger.log(Level.INFO,
						"********** URL is:\n\t " + authCtx.getURL()
								+ " \n**********");
			}

			// Check to see if certain actions make sense for the service on
			// which sso was laid:
			// Can't do "MIGRATESESSION" on primary and
			// Can't do "BLACKBOX" on a non-primary service

			String errorMsg;
			String errorDtl;

			// MIGRATESESSION is refused on the primary box and BLACKBOX on any other box. Both
			// write a message page without setting the status header. A null action would throw
			// here and end in the generic exception page below.
			if ((isPrimary)
					&& (authCtx.ssoParams.action.equals(SSO_VALUE_MIGRATESESSION) == true)) {
				errorMsg = "Invalid Action: " + authCtx.ssoParams.action;
				errorDtl = "The "
						+ authCtx.ssoParams.action
						+ " action cannot be called on the primary service.  System Administrator: Please check your system configuration.";

				authCtx.writeMsgPage(errorMsg, errorDtl);
				return;
			}

			// Mirror of the check above for a box that is not primary.
			if ((isPrimary == false)
					&& (authCtx.ssoParams.action.equals(SSO_VALUE_BLACKBOX) == true)) {
				errorMsg = "Invalid Action: " + authCtx.ssoParams.action;
				errorDtl = "The "
						+ authCtx.ssoParams.action
						+ " action can only be called on the primary service.  System Administrator: Please check your system configuration.";

				authCtx.writeMsgPage(errorMsg, errorDtl);
				return;
			}

			// The trust check comes after the role checks, so a misplaced action gets the
			// configuration message rather than the trust message.
			if (isRequestTrusted(authCtx) == false) {

				if (authCtx.theLogger != null) {
					authCtx.theLogger
							.log(Level.INFO,
									"This request is NOT trusted... returning error page.");
				}

				authCtx.writeMsgPage("Invalid Request!",
						"I do not know that this came from a trustable source.");
				return;
			}

			// FORWARD_DONE is handled the same way on every box, before the primary/non-primary
			// split.
			if (authCtx.ssoParams.action.equals(SSO_VALUE_FORWARD_DONE)) {
				forwardDone(authCtx);
			} else if (isPrimary) {
				doPrimary(authCtx);
			} else {
				doNonPrimary(authCtx);
			}
		} catch (LSFSecurityAuthenException se) {
			// Security exceptions show only their message text; the handler below passes the whole
			// exception to writeMsgPage.
			authCtx._res.setHeader(SSO_HEADER_STATUS,
					SSO_STATUS_EXCEPTION_ERROR);
			authCtx.writeMsgPage(se.getMessage());

		} catch (Exception e) {
			authCtx._res.setHeader(SSO_HEADER_STATUS,
					SSO_STATUS_EXCEPTION_ERROR);
			authCtx.writeMsgPage(e);

		} finally {
			// Runs on every exit path, including the early returns above, so entering and exiting
			// log entries stay paired.
			if (authCtx.theLogger != null) {
				authCtx.theLogger
						.exiting(getClass().getName(), "startProcess");
			}
		}
	}

	// ********************************************************************************
	// * isRequestTrusted - Under both protocols trust is only checked for MIGRATESESSION *
	// * and SETTIMEOUT. The posted trust key must equal the hash computed from the first *
	// * key part of the trust object and the common trust key (hash of the primary sign-on *
	// * url and the primary service name). All other actions are trusted. *
	// ********************************************************************************
	private final boolean isRequestTrusted(HTTPAuthContext authCtx)
			throws IOException, LSFSecurityAuthenException {
		if (authCtx.theLogger != null) {
			authCtx.theLogger.entering(getClass().getName(),
					"isRequestTrusted");
		}

		// Under 2.0, any action other than MIGRATESESSION or SETTIMEOUT returns true at once and
		// leaves any trust cookie in place.
		if ((protocol_version == PROTOCOL_VERSION_20)
				&& !authCtx.ssoParams.action.equals(SSO_VALUE_MIGRATESESSION)
				&& (!authCtx.ssoParams.action.equals(SSO_VALUE_SETTIMEOUT))) {
			if (authCtx.theLogger != null) {
				authCtx.theLogger
						.log(Level.INFO,
								"Trust is only checked for MIGRATESESSION and SETTIMEOUT in version 2.0. ");
			}
			return true;
		}

		// Under 1.0 the same actions also return true, but the trust object is retrieved first so
		// a leftover trust cookie is removed.
		if (!authCtx.ssoParams.action.equals(SSO_VALUE_MIGRATESESSION)
				&& (!authCtx.ssoParams.action.equals(SSO_VALUE_SETTIMEOUT))) {
			// retrieveTrustObj() also removes the trust cookie
			if (authCtx.theLogger != null) {
				authCtx.theLogger
						.log(Level.INFO,
								"Removing Trust Object & Cookie if there was one...");
			}
			authCtx.retrieveTrustObj();
			if (authCtx.theLogger != null) {
				authCtx.theLogger.exiting(getClass().getName(),
						"requestIsTrusted");
			}
			return true;
		}

		if (authCtx.theLogger != null) {
			authCtx.theLogger
					.log(Level.INFO, "checking trust for action="
							+ authCtx.ssoParams.action);
		}

		// First lets figure out if the trustKey is present
		if (authCtx.ssoParams.trustKeyMgmt == null) {
			// The trust key wasn't present.
			if (authCtx.theLogger != null) {
				authCtx.theLogger.log(Level.INFO,
						"trustKey not present for action="
								+ authCtx.ssoParams.action
								+ ", nothing to process!");
			}
			return false;
		}

		// Now lets see if we have a trust object
		SSOTrust ssoTrustObj = authCtx.retrieveTrustObj();
		// No trust object on this box means this box did not start the exchange, so the request is
		// refused even when a key was posted.
		if (ssoTrustObj == null) {
			return false;
		}

		if (authCtx.theLogger != null) {
			authCtx.theLogger
					.log(Level.INFO,
							"COMPUTING KEYS TO SEE IF THIS REQUEST IS TRUSTED....");
		}
		// The posted key must equal computeTrust of this box's own key part. For example, if this
		// box sent key part "42", the other box replies with computeTrust("42"), and the same
		// value is recomputed here.
		String computedTrust = computeTrust(String.valueOf(ssoTrustObj
				.getKeyPart1()));
		// String equality of the decimal hash values; a missing or altered value fails.
		if (computedTrust.equals(authCtx.ssoParams.trustKeyMgmt)) {
			if (authCtx.theLogger != null) {
				authCtx.theLogger.log(Level.INFO,
						"... ... ... Trust Keys MATCH!");
			}
			return true;
		} else {
			if (authCtx.theLogger != null) {
				authCtx.theLogger.log(Level.INFO,
						"... ... ... Trust Keys DO NOT MATCH!!!");
			}
			return false;
		}

	}

	/**
	 * Appends getCommonTrustKey() to the given key and returns the decimal string of the combined
	 * string's hashCode, which may be negative. For key "42" and common key "777" it returns
	 * String.valueOf("42777".hashCode()). A box that receives a key part sends back computeTrust
	 * of it, and the originating box recomputes the same value in isRequestTrusted. Both boxes
	 * must therefore derive the same sign-on url and primary service name.
	 */
	private final String computeTrust(String trustKey)
			throws LSFSecurityAuthenException {
		return String.valueOf((trustKey + getCommonTrustKey()).hashCode());
	}

	/**
	 * Hash of the authenticating service's trimmed sign-on url concatenated with the primary
	 * service name, built with a null context. primarySvc must already be set by startProcess.
	 */
	private final String getCommonTrustKey() throws LSFSecurityAuthenException {
		return String.valueOf((getPrimarySSOUrl((AuthenticationContext) null) + //
				primarySvc.getServiceName()).hashCode());
	}

	// ********************************************************************************
	// * doPrimary - Dispatches the action when this is the primary service box. *
	// * Unknown actions redirect to the original url when there is an active session, *
	// * otherwise the login page is written. *
	// ********************************************************************************
	private final void doPrimary(HTTPAuthContext authCtx) throws IOException {

		if (authCtx.theLogger != null) {
			authCtx.theLogger.entering(getClass().getName(), "doPrimary");
		}
		try {

			// LOGIN and XFER_SESSION both go through primaryLogin. The transfer url built by
			// primaryGetXferToken uses XFER_SESSION and therefore lands here.
			if (authCtx.ssoParams.action.equals(SSO_VALUE_LOGIN)) {
				primaryLogin(authCtx);
			} else if (authCtx.ssoParams.action
					.equals(SSO_VALUE_XFER_SESSION)) {
				primaryLogin(authCtx);
			} else if (authCtx.ssoParams.action.equals(SSO_VALUE_GET_XFER_SESSION)) {
				primaryGetXferToken(authCtx);
			} else if (authCtx.ssoParams.action.equals(SSO_VALUE_PING)) {
				primaryPing(authCtx);
			} else if (authCtx.ssoParams.action.equals(SSO_VALUE_SETTIMEOUT)) {
				primarySetTimeout(authCtx);
			} else if (authCtx.ssoParams.action.equals(SSO_VALUE_BLACKBOX)) {
				blackboxLogin(authCtx);
			} else if (authCtx.ssoParams.action.equals(SSO_VALUE_OSSERVICE)) {
				osserviceLogin(authCtx);
			} else if (authCtx.ssoParams.action.equals(SSO_VALUE_LOGOUT)) {
				primaryLogout(authCtx);
			} else {
				// Any other action, including LOGINASSERT and TIMEOUTASSERT sent by 2.0 boxes,
				// redirects to the original url when a live session exists and writes the login
				// page otherwise.
				LawsonSession session = authCtx.getSession();
				if ((session != null) && (!(session.isTimedOut()))) {
					authCtx.redirect(authCtx.ssoParams.getOrigUrl());
				} else {
					writeLoginPage(authCtx);
				}
			}

		} catch (LSFSecurityAuthenException e) {
			// Only security exceptions are handled here. IOException and runtime exceptions
			// propagate to startProcess, which writes the generic error page.
			authCtx._res.setHeader(SSO_HEADER_STATUS,
					SSO_STATUS_EXCEPTION_ERROR);
			authCtx.writeMsgPage(AuthenConstants.getExceptionDetails(e));
		} finally {
			if (authCtx.theLogger != null) {
				authCtx.theLogger.exiting(getClass().getName(), "doPrimary");
			}
		}
	}

	// ********************************************************************************
	// * doNonPrimary - Dispatches the action when this is NOT the primary service box. *
	// * Unknown actions go to the primary sign-on url (protocol 1.0), or start a login, *
	// * a timeout query or a redirect depending on the session state (protocol 2.0). *
	// ********************************************************************************
	private final void doNonPrimary(HTTPAuthContext authCtx)
			throws IOException {
		if (authCtx.theLogger != null) {
			authCtx.theLogger.entering(getClass().getName(), "doNonPrimary");
		}
		try {
			// MIGRATESESSION reaches this point only after isRequestTrusted has matched the trust
			// key.
			if (authCtx.ssoParams.action.equals(SSO_VALUE_MIGRATESESSION)) {
				nonPrimaryMigrateSession(authCtx);
			} else if (authCtx.ssoParams.action.equals(SSO_VALUE_PING)) {
				nonPrimaryPing(authCtx);
			} else if (authCtx.ssoParams.action.equals(SSO_VALUE_SETTIMEOUT)) {
				nonPrimarySetTimeout(authCtx);
			} else if (authCtx.ssoParams.action.equals(SSO_VALUE_LOGOUTLOCAL)
					|| authCtx.ssoParams.action.equals(SSO_VALUE_LOGOUT)) {
				nonPrimaryLogoutLocal(authCtx);
			} else if (authCtx.ssoParams.action.equals(SSO_VALUE_LOGIN)) {
				nonPrimaryLogin(authCtx);
			} else if (authCtx.ssoParams.action.equals(SSO_VALUE_TIMEOUTQUERY)) {
				nonPrimaryTimeoutQuery(authCtx);
			} else {
				// Under 1.0, an unknown action is a bare redirect to the primary sign-on url with
				// no parameters.
				if (protocol_version == PROTOCOL_VERSION_10) {
					authCtx.redirect(getPrimarySSOUrl(authCtx));
				} else {

					// Under 2.0 the session state decides the outcome. No session starts a login,
					// a timed-out session starts the timeout ask, and a live session goes to the
					// original url, or to the primary service url when no original url is known.
					LawsonSession session = authCtx.getSession();
					if (session == null) {
						nonPrimaryLogin(authCtx);
					} else {
						if (session.isTimedOut()) {
							nonPrimaryTimedOutLogin(authCtx);
						} else {
							if (authCtx.ssoParams.getOrigUrl() != null) {
								authCtx.redirect(authCtx.ssoParams
										.getOrigUrl());
							} else {
								authCtx.redirect(authCtx.ssoParams.primarySvcUrl);
							}
						}
					}
				}
			}

		} catch (UnsupportedEncodingException e) {
			// URLEncoder with "UTF-8" declares this exception; it is reported like a security
			// failure.
			authCtx._res.setHeader(SSO_HEADER_STATUS,
					SSO_STATUS_EXCEPTION_ERROR);
			authCtx.writeMsgPage(AuthenConstants.getExceptionDetails(e));
		} catch (LSFSecurityAuthenException e) {
			authCtx._res.setHeader(SSO_HEADER_STATUS,
					SSO_STATUS_EXCEPTION_ERROR);
			authCtx.writeMsgPage(AuthenConstants.getExceptionDetails(e));
		} finally {
			if (authCtx.theLogger != null) {
				authCtx.theLogger
						.exiting(getClass().getName(), "doNonPrimary");
			}
		}
	}

	// ********************************************************************************
	// * primaryLogin - Called from doPrimary whenever a login action is taken. This method *
	// is *
	// * also called when special actions like XFER_SESSION are called. *
	// ********************************************************************************
	private void primaryLogin(HTTPAuthContext authCtx) throws IOException,
			LSFSecurityAuthenException {
		if (authCtx.theLogger != null) {
			authCtx.theLogger.entering(getClass().getName(), "primaryLogin");
		}
		// Credentials are checked with the primary service's login scheme, even when a different
		// authenticating service is configured.
		LoginScheme loginScheme = primarySvc.getLoginScheme();

		LawsonSession session = authCtx.getSession();

		// No session is a fresh login. When authenticate fails, the login page is written and
		// nothing else happens.
		if (session == null) {
			// fresh login, let the login scheme authenticate
			if (!loginScheme.authenticate(xref, authCtx)) {
				// not authenticated
				if (authCtx.theLogger != null) {
					authCtx.theLogger
							.log(Level.INFO,
									"SSOCookie is null and not authenticated, redirect to login page.");
				}
				writeLoginPage(authCtx);
				return;
			}
			// The session is read again after a successful authenticate, and the user name and
			// language from the parameters are stored on it.
			session = authCtx.getSession();

			session
					.setAttribute("SSO_USERNAME",
							authCtx.ssoParams.ssoUser);
			session.setAttribute("LANGUAGE",
					authCtx.ssoParams.language);

		} else {
			// A timed-out session can only be renewed by reAuthenticate using whatever credentials
			// were posted.
			if ((session.isTimedOut())) {
				String sessId = session.getId();
				if (authCtx.theLogger != null) {
					authCtx.theLogger.log(Level.INFO, "Session '" + sessId
							+ "' Timed Out... "
							+ "Trying to reAuthenticate if "
							+ "username/password was posted back up");
				}

				if (!loginScheme.reAuthenticate(xref, authCtx)) {

					// LoginFailed is reported when the post came from the login page; otherwise
					// the client is told a login is needed.
					authCtx._res.setContentType("text/html");

					// failed login because of missing/invalid username
					// or timed out session that needs to re-login.
					authCtx._res.setHeader(SSO_HEADER_STATUS,
							(authCtx.ssoParams.fromLoginPage == true) ? SSO_STATUS_LOGIN_FAILED
									: SSO_STATUS_LOGIN);

					writeLoginPage(authCtx);
					return;
				}
				// A different session id after reAuthenticate means another user signed on. The
				// previous user's original and auth urls are cleared so they are not reused.
				session = authCtx.getSession();
				// A different session id means a different user signed on
				if (!sessId.equals(session.getId())) {
					if (authCtx.theLogger != null) {
						authCtx.theLogger
								.log(
										Level.INFO,
										"New User... changing origUrl to serviceUrl "
												+ "and setting authUrl to null");
					}
					authCtx.ssoParams.ssoOrigUrl = null;
					authCtx.ssoParams.ssoAuthUrl = null;
				}
			} else if (authCtx.ssoParams.fromLoginPage) {
				// LOGIN posted from the login page while a session is active:
				// log the user out first.
				String logoutUrl = loginScheme.getLoginPageUrl(authCtx);
				logoutUrl = logoutUrl.substring(0, logoutUrl.indexOf("SSOServlet"));
				logoutUrl += "logout.htm?" + URLEncoder.encode(authCtx.getURL(), "UTF-8");
				authCtx._res.setHeader(SSO_HEADER_STATUS, SSO_STATUS_REDIRECTING);
				authCtx.redirect(logoutUrl);

				if (authCtx.theLogger != null) {
					authCtx.theLogger
							.log(Level.INFO,
									"LOGIN action was called when there was an active session!!!!"
											+ " \n Logging user out by calling --> " + logoutUrl);
				}

				return;
			}

		}

		// If the auth url is a remote service, migrate the session to it
		if ((authCtx.ssoParams.ssoAuthUrl != null)
				&& (isSameUrl(authCtx.ssoParams.ssoAuthUrl, authCtx) == false)) {
			// The auth url is only accepted when its host matches the host of some service's
			// sign-on url.
			if (!isServiceHost(authCtx.ssoParams.ssoAuthUrl, authCtx)) {
				authCtx.writeMsgPage("Invalid Request!",
						"Unknown Authentication Url - Cannot Migrate Session!");
				return;
			}
			// SERVICE_LIST holds the names of services the session was migrated to; an empty list
			// stands in when the attribute is absent.
			ArrayList services = null;
			Object tmpObj = session
					.getAttribute("SERVICE_LIST");

			if (tmpObj == null) {
				services = new ArrayList();
			} else {
				services = (ArrayList) tmpObj;
			}

			// If the service is already on the list and the post came from the login page, no new
			// migration is made. The remote box is told with SETTIMEOUT false, carrying the echoed
			// trust value, that the session is alive.
			if (((authCtx.ssoParams.serviceName != null) && (services
					.contains(authCtx.ssoParams.serviceName))) && //
					(authCtx.ssoParams.fromLoginPage)) {

				String urlStr = authCtx.ssoParams.ssoAuthUrl + "?"
						+ SSO_PARAM_ACTION + "=" + SSO_VALUE_SETTIMEOUT + "&"
						+ SSO_PARAM_SETTIMEOUT + "=false" + "&"
						+ SSO_PARAM_CLIENTTYPE + "=" + authCtx.ssoParams.clientType
						+ "&" + SSO_PARAM_ORIGURL + "=" + URLEncoder.encode(authCtx.ssoParams.getOrigUrl(), "UTF-8")
						+ "&" + SSO_PARAM_TRUSTKEYMGMT + "="
						+ URLEncoder.encode(computeTrust(authCtx.ssoParams.trustKeyMgmt), "UTF-8");
				if (authCtx.theLogger != null) {
					authCtx.theLogger
							.log(Level.INFO,
									"Primary - (session was already migrated to this authUrl) "
											+ "- redirecting... " + urlStr);
				}

				authCtx._res.setHeader(SSO_HEADER_STATUS, SSO_STATUS_REDIRECTING);

				authCtx.redirect(urlStr);
			} else {
				if (authCtx.theLogger != null) {
					authCtx.theLogger.log(Level.INFO,
							"checking for presence of trust on a migration");
				}
				// A migration needs the key part the remote box sent; without it that box could
				// not confirm the MIGRATESESSION request.
				if (authCtx.ssoParams.trustKeyMgmt == null) {

					if (authCtx.theLogger != null) {
						authCtx.theLogger.log(Level.INFO,
								"trustKey not present!!!  nothing to compute, cannot migrate session!");
					}
					authCtx.writeMsgPage("Invalid Request!",
							"Missing Trust - Cannot Migrate Session!");
					return;
				}

				// Only a named service is recorded; with no name the list is stored unchanged.
				if (authCtx.ssoParams.serviceName != null) {
					if (authCtx.theLogger != null) {
						authCtx.theLogger
								.log(Level.INFO, "Adding "
										+ authCtx.ssoParams.serviceName
										+ " to the list of services logged in to.");
					}
					services.add(authCtx.ssoParams.serviceName);
				}

				// Stores the list back, which matters when a new list was created above.
				session.setAttribute("SERVICE_LIST",
						services);

				String origDomain = grabDomain(authCtx.ssoParams
						.getOrigUrl());
				String authDomain = grabDomain(authCtx.ssoParams.ssoAuthUrl);

				if (!origDomain.equals(authDomain)) {
					authCtx.ssoParams.ssoOrigUrl = replaceDomain(authCtx.ssoParams
							.getOrigUrl(), authDomain);
				}

				// The migration url carries the session id, inactive interval, RMID, user,
				// language, client type, encoded original url and computeTrust of the received
				// key. The remote box's nonPrimaryMigrateSession builds its session from these
				// after its trust check passes.
				String urlStr = authCtx.ssoParams.ssoAuthUrl + "?"
						+ SSO_PARAM_ACTION + "=" + SSO_VALUE_MIGRATESESSION
						+ "&" + "LA_SESSION_ID" + "="
						+ session.getId() + "&"

						+ "TIME_OUT" + "="
						+ session.getMaxInactiveInterval() + "&"

						+ "RMID" + "="
						+ session.getAttribute("RMID") + "&"

						+ "SSO_USERNAME" + "=" + authCtx.ssoParams.ssoUser + "&"

						+ "LANGUAGE" + "=" + authCtx.ssoParams.language + "&" + SSO_PARAM_CLIENTTYPE + "="
						+ authCtx.ssoParams.clientType + "&"
						+ SSO_PARAM_ORIGURL + "=" + URLEncoder.encode(authCtx.ssoParams.getOrigUrl(), "UTF-8")
						+ "&" + SSO_PARAM_TRUSTKEYMGMT + "=" + URLEncoder.encode(computeTrust(authCtx.ssoParams.trustKeyMgmt), "UTF-8");

				if (authCtx.theLogger != null) {
					authCtx.theLogger.log(Level.INFO,
							"Primary - (session has never been migrated!) - redirecting... " + authCtx.ssoParams.ssoAuthUrl);
				}
				// MigratingSession tells a non-browser client that the redirect is a session
				// hand-off, not a finished login.
				authCtx._res.setHeader(SSO_HEADER_STATUS, SSO_STATUS_MIGRATING_SESSION);

				authCtx.redirect(urlStr);
			}
			if (authCtx.theLogger != null) {
				authCtx.theLogger
						.exiting(getClass().getName(), "primaryLogin");
			}
			// Returns before the success headers below; a migrating login never sends
			// LoginSuccessful from this box.
			return;
		} else {
			if (authCtx.theLogger != null) {
				authCtx.theLogger
						.log(Level.INFO,
								"AuthUrl was null or the same as this service url.");
			}

			String origDomain = grabDomain(authCtx.ssoParams.getOrigUrl());
			String authDomain = authCtx._req.getServerName();

			if ((!(origDomain.equals(authDomain))) //
					&& (origDomain.indexOf(".") == -1) //
					&& (isSameHostName(origDomain, authDomain))) {

				if (authCtx.theLogger != null) {
					authCtx.theLogger
							.log(
									Level.INFO,
									"Changing the origUrl's domain...\n"
											+ authCtx.ssoParams.getOrigUrl()
											+ "\n     -->\n"
											+ replaceDomain(authCtx.ssoParams
													.getOrigUrl(), authDomain));
				}

				authCtx.ssoParams.ssoOrigUrl = replaceDomain(authCtx.ssoParams
						.getOrigUrl(), authDomain);
			}
		}

		// Success headers give non-browser clients the status and the destination without
		// following the redirect.
		authCtx._res.setHeader(SSO_HEADER_STATUS, SSO_STATUS_LOGIN_SUCCESS);
		authCtx._res.setHeader(SSO_HEADER_REDIRECTURL, authCtx.ssoParams.getOrigUrl());

		// Remaining time is the inactive interval, converted from minutes to milliseconds, minus
		// the time since last access. For example, 30 minutes is 1,800,000 ms; with 300,000 ms
		// elapsed it gives 1,500,000. A missing or timed-out session reports 0. With updateSession
		// set, last access is refreshed first, so the full interval is reported.
		long activeTimeRemaining = 0;
		if (session != null) {

			boolean isTimedOut = false;
			if (session != null) {
				isTimedOut = session.isTimedOut();
				if (!isTimedOut) {
					if (authCtx.ssoParams.updateSession) {
						session.updateLastAccessedTime();
					}
					activeTimeRemaining = HTTPAuthContext
							.minToMillisec(session.getMaxInactiveInterval())
							- (System.currentTimeMillis() - session
									.getLastAccessedTime());
				}
			}

		}
		// Sent as a header so clients can schedule their next ping.
		authCtx._res.setHeader(SSO_TIMEOUT_REMAINING, String.valueOf(activeTimeRemaining));

		authCtx.redirect(authCtx.ssoParams.getOrigUrl());

	}

	// ********************************************************************************
	// * nonPrimaryLogin - This method is called whenever a LOGIN action is taken on a non *
	// * primary service. Under protocol 1.0 the user is redirected to the primary sign-on *
	// * url; otherwise a trust object is created and the user is redirected to the *
	// * primary sign-on url with the login assert action. *
	// ********************************************************************************
	private void nonPrimaryLogin(HTTPAuthContext authCtx) throws IOException,
			LSFSecurityAuthenException {

		if (authCtx.theLogger != null) {
			authCtx.theLogger.entering(getClass().getName(),
					"nonPrimaryLogin");
		}

		// Under 1.0 the user is sent to the primary sign-on url with no parameters.
		if (protocol_version == PROTOCOL_VERSION_10) {
			authCtx.redirect(getPrimarySSOUrl(authCtx));
		} else {

			// The trust object's first key part goes out in _TKM. The primary box carries it
			// through its login page and echoes computeTrust of it on MIGRATESESSION, and
			// isRequestTrusted on this box checks that echo.
			SSOTrust ssoTrustObj = authCtx.createTrustObj();

			if (authCtx.theLogger != null) {
				authCtx.theLogger.log(Level.FINER,
						"authCtx.createTrustObj() returned " + ssoTrustObj);
			}

			String customAuthUrl = ((authCtx._req.getScheme()
					.equalsIgnoreCase("https")) ? "https://" : "http://") + //
					authCtx._req.getServerName() + ":"
					+ authCtx._req.getServerPort()
					+ authCtx._req.getRequestURI();

			// The action is login_assert_action, which is LOGINASSERT under 2.0.
			String redirectUrl = getPrimarySSOUrl(authCtx) + "?"
					+ SSO_PARAM_ACTION + "=" //
					+ login_assert_action + "&" //
					+ SSO_PARAM_AUTHURL + "="
					+ URLEncoder.encode(customAuthUrl, "UTF-8") + "&" //
					+ SSO_PARAM_ORIGURL + "="
					+ URLEncoder.encode(authCtx.ssoParams.getOrigUrl(), "UTF-8") + "&" //
					+ SSO_PARAM_TRUSTKEYMGMT + "=" + ssoTrustObj.getKeyPart1();

			// The primary service's name stands in when the request named no service.
			if (authCtx.ssoParams.serviceName != null) {
				redirectUrl = redirectUrl + //
						"&" + SSO_PARAM_SERVICENAME + "="
						+ authCtx.ssoParams.serviceName;
			} else {
				redirectUrl = redirectUrl + //
						"&" + SSO_PARAM_SERVICENAME + "="
						+ xref.getPrimaryService().getServiceName();
			}

			if (authCtx.theLogger != null) {
				authCtx.theLogger.log(Level.FINER,
						"no ACTION, forwarding to " + redirectUrl);
			}

			authCtx.redirect(redirectUrl);

		}
	}

	// ********************************************************************************
	// * primaryGetXferToken - If you are on the primary service and you get a request for a *
	// * token to transfer the session, assuming that there is a session... we print out *
	// * the URL using the plain/text output type for their request. *
	// ********************************************************************************
	private void primaryGetXferToken(HTTPAuthContext authCtx)
			throws LSFSecurityAuthenException, IOException {
		if (authCtx.theLogger != null) {
			authCtx.theLogger.entering(getClass().getName(),
					"primaryGetXferToken");
		}
		// USERNAMEFIELD from the login scheme's content map names the session attribute that holds
		// the user name.
		LoginScheme loginScheme = primarySvc.getLoginScheme();
		String userFld = (String) loginScheme._xmlContentMap
				.get("USERNAMEFIELD");
		// The session comes from the transfer validator, not from the context's own session
		// lookup.
		HttpSession httpSession = LawsonXferValidator
				.getHttpSession(authCtx._req, authCtx._res);

		if (httpSession != null) {
			String sessionID = (String) httpSession
					.getAttribute("LA_SESSION_ID");
			String username = (String) httpSession.getAttribute(userFld);
			String xferString = LawsonXferValidator.getXferStringEvent(
					sessionID, username);
			String authenticatingUrl = (String) loginScheme._xmlContentMap
					.get("HTTPURL");
			// The url points at the scheme's HTTPURL with XFER_SESSION, which doPrimary routes to
			// primaryLogin.
			String xferUrl = authenticatingUrl + "?" + SSO_PARAM_ACTION + "="
					+ SSO_VALUE_XFER_SESSION + "&" + SSO_PARAM_XFER + "="
					+ xferString + "&" + userFld + "=" + username;
			authCtx._res.setHeader(SSO_HEADER_STATUS,
					SSO_STATUS_GET_XFER_TKN);
			PrintWriter out = authCtx._res.getWriter();
			authCtx._res.setContentType("text/plain");
			// The transfer url is the entire body; the GetXferSession status header marks it for
			// the client. With no session there is no body, only the Login status.
			out.print(xferUrl);

		} else {
			// no session to transfer
			authCtx._res.setHeader(SSO_HEADER_STATUS, SSO_STATUS_LOGIN);
		}

		if (authCtx.theLogger != null) {
			authCtx.theLogger.exiting(getClass().getName(),
					"primaryGetXferToken");
		}

	}

	// ********************************************************************************
	// * nonPrimaryMigrateSession - If there is no session yet, the session is migrated *
	// * from the primary service and the user is redirected to the original url. If a *
	// * session already exists, an error page is written. *
	// ********************************************************************************
	private void nonPrimaryMigrateSession(HTTPAuthContext authCtx)
			throws IOException {
		LawsonSession session = null;

		if (authCtx.theLogger != null) {
			authCtx.theLogger.entering(getClass().getName(),
					"nonPrimarySessionMigration");
		}

		// Migration only happens when this box has no session yet; an existing session gets the
		// "migrated twice" page.
		session = authCtx.getSession();
		if (session == null) {
			try {
				// A failed migration reports LoginFailed and a short message page; the exception
				// details are not shown.
				session = authCtx.migrateSession();
			} catch (LSFSecurityAuthenException e) {
				if (authCtx.theLogger != null) {
					authCtx.theLogger.log(Level.INFO,
							"Session migration failed.");
				}

				authCtx._res.setHeader(SSO_HEADER_STATUS,
						SSO_STATUS_LOGIN_FAILED);
				authCtx.writeMsgPage("Session Migration Failed!");
				return;
			}

			if (authCtx.theLogger != null) {
				authCtx.theLogger.log(Level.INFO,
						"Session was migrated for the first time.");
			}

			String origUrl = null;
			try {
				// getOrigUrl can throw; that is treated as a migration failure even though the
				// session was already created.
				origUrl = authCtx.ssoParams.getOrigUrl();
			} catch (LSFSecurityAuthenException e) {
				if (authCtx.theLogger != null) {
					authCtx.theLogger
							.log(Level.INFO, "Session migration failed.");

					authCtx.theLogger.log(Level.INFO,
							AuthenConstants.getExceptionDetails(e));
				}
				authCtx._res.setHeader(SSO_HEADER_STATUS,
						SSO_STATUS_LOGIN_FAILED);
				authCtx.writeMsgPage("Session Migration Failed!");
				return;
			}

			// With no original url the response is left empty.
			if (origUrl != null) {
				authCtx.redirect(origUrl);
			}

		} else {

			if (authCtx.theLogger != null) {
				authCtx.theLogger
						.log(Level.INFO,
								"This session was migrated twice!  Most likely this is occuring because"
										+ " your browser isn't accepting the cookie.  Please check your browser settings.");
			}
			authCtx
					.writeMsgPage(
							"This session was migrated twice!",
							"Most likely this is occuring because "
									+ "your browser isn't accepting the cookie.  Please check your browser settings.");
		}
	}

	// ********************************************************************************
	// * primaryPing - Handles PING on the primary service. A plain ping reports the *
	// * session status; a global ping walks the services of a timed out session. *
	// ********************************************************************************
	private void primaryPing(HTTPAuthContext authCtx) throws IOException,
			LSFSecurityAuthenException {
		if (authCtx.theLogger != null) {
			authCtx.theLogger.entering(getClass().getName(), "primaryPing");
		}

		boolean isTimedOut;

		LawsonSession session = authCtx.getSession();

		// A plain ping reports status. Even without updateSession it still writes or redirects,
		// and it never starts the timeout walk.
		if (authCtx.ssoParams.globalPing == false) {
			long activeTimeRemaining = 0;

			// Reset the timeout only when SSO_PARAM_UPDATESESSION is set to true
			isTimedOut = true;
			if (session != null) {
				isTimedOut = session.isTimedOut();
				if (!isTimedOut) {
					if (authCtx.ssoParams.updateSession) {
						session.updateLastAccessedTime();
					}
					activeTimeRemaining = HTTPAuthContext
							.minToMillisec(session.getMaxInactiveInterval())
							- (System.currentTimeMillis() - session
									.getLastAccessedTime());
				}
			}

			if (authCtx.ssoParams.ssoOrigUrl != null) {
				authCtx.ssoParams.ssoOrigUrl += ((authCtx.ssoParams.ssoOrigUrl
						.indexOf("?") == -1) ? "?" : "&") + //
						SSO_PARAM_ACTION + "=" + SSO_VALUE_FORWARD_DONE
						+ "&" + SSO_PARAM_FORWARDSTATUS + "=" + (!(isTimedOut));

				authCtx.redirect(authCtx.ssoParams.ssoOrigUrl);
				return;
			}

			// Values are escaped for XML; the body is an SSO element with status, user, language
			// and remaining milliseconds.
			PrintWriter out = authCtx._res.getWriter();
			authCtx._res.setContentType("text/xml");

			out.println("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n");
			out.println("<SSO>\n");

			out.println("	<SESSIONSTATUS>"
					+ XMLUtil.getXmlSafeString(String.valueOf(!(isTimedOut)))
					+ "</SESSIONSTATUS>\n");
			out.println("	<USERNAME>"
					+ XMLUtil.getXmlSafeString(authCtx.ssoParams.ssoUser) + "</USERNAME>\n");
			out.println("	<LANGUAGE>"
					+ XMLUtil.getXmlSafeString(authCtx.ssoParams.language) + "</LANGUAGE>\n");
			out.println("	<TIME_REMAINING>"
					+ XMLUtil.getXmlSafeString(String
							.valueOf(activeTimeRemaining))
					+ "</TIME_REMAINING>\n");
			out.println("</SSO>\n");

			if (authCtx.theLogger != null) {
				authCtx.theLogger.exiting(getClass().getName(), "primaryPing");
			}
			return;

		}

		// A global ping without a session cannot ask anyone, so the user goes to the login page.
		if (session == null) {

			if (authCtx.theLogger != null) {
				authCtx.theLogger
						.log(Level.INFO,
								"This is Primary Service box.  Global Ping cannot "
										+ "continue b/c session is not avaliable, redirect to login page");
			}

			writeLoginPage(authCtx);

			if (authCtx.theLogger != null) {
				authCtx.theLogger.exiting(getClass().getName(), "primaryPing");
			}
			return;
		}

		// A live session is always refreshed here, unlike the plain ping, which needs
		// updateSession.
		if (session.isTimedOut() == false) {
			session.updateLastAccessedTime();

			if (authCtx.theLogger != null) {
				authCtx.theLogger
						.log(Level.INFO,
								"This is Primary Service box and session is NOT timed out");
			}

			String redirUrl = authCtx.ssoParams.getOrigUrl();

			// A null or local auth url fails isSameUrl or isServiceHost, so the plain original url
			// is kept. Only a remote service host gets SETTIMEOUT false with the echoed trust
			// value.
			if ((isSameUrl(authCtx.ssoParams.ssoAuthUrl, authCtx) == false)
					&& isServiceHost(authCtx.ssoParams.ssoAuthUrl, authCtx)) {
				redirUrl = authCtx.ssoParams.ssoAuthUrl + "?" //
						+ SSO_PARAM_ORIGURL + "=" //
						+ URLEncoder.encode(authCtx.ssoParams.getOrigUrl(), "UTF-8") + "&" //
						+ SSO_PARAM_ACTION + "=" + SSO_VALUE_SETTIMEOUT
						+ "&" + SSO_PARAM_SETTIMEOUT + "=false" + "&"
						+ SSO_PARAM_TRUSTKEYMGMT + "=" + URLEncoder.encode(computeTrust(authCtx.ssoParams.trustKeyMgmt), "UTF-8");
			}

			if (authCtx.theLogger != null) {
				authCtx.theLogger.log(Level.INFO, "Redirect to \n" + redirUrl);
			}

			authCtx.redirect(redirUrl);

			if (authCtx.theLogger != null) {
				authCtx.theLogger.exiting(getClass().getName(), "primaryPing");
			}
			return;
		}

		// The session is timed out: ask the remaining services one at a time
		if (authCtx.theLogger != null) {
			authCtx.theLogger
					.log(Level.INFO,
							"This is Primary Service box and it is timed out");
		}

		// The session timed out here. TIME_OUT_ASK holds the sign-on urls still to ask. Each asked
		// box answers with PING globalPing if it also timed out, which brings the walk back here
		// for the next url, or with SETTIMEOUT false if not, which primarySetTimeout uses to
		// revive the session.
		Object tmpObj = session
				.getAttribute("TIME_OUT_ASK");

		// No list yet means this is the first timeout; primaryTimeout builds the list and asks the
		// first service.
		if (tmpObj == null) {
			primaryTimeout(authCtx);
		} else {
			String serviceUrl = null;
			ArrayList serviceList = (ArrayList) tmpObj;

			if (authCtx.theLogger != null) {
				StringBuffer sb = new StringBuffer("\n")//
						.append("... SERVICE LIST (from the user's session) ...\n");

				if (serviceList.isEmpty()) {
					sb.append("       The service list is empty.\n");
				}

				for (int i = 0; i < serviceList.size(); i++) {
					sb.append("       serviceList[").append(i).append("] = '")
							.append(serviceList.get(i)).append("'\n");
				}
				authCtx.theLogger.log(Level.FINE, sb.toString());
			}

			// An empty list means every service was asked and all timed out. The attribute is
			// removed so a later global ping starts a fresh walk, and the login page is written.
			if (serviceList.isEmpty()) {
				session
						.removeAttribute("TIME_OUT_ASK");
				if (authCtx.theLogger != null) {
					authCtx.theLogger
							.log(
									Level.INFO,
									"... serviceList was empty, so I removed it from the user session.");
					authCtx.theLogger
							.log(Level.INFO,
									"Timeout asking is done... forward to login page");
				}
				authCtx._res.setContentType("text/html");
				authCtx._res.setHeader(SSO_HEADER_STATUS, SSO_STATUS_LOGIN);
				writeLoginPage(authCtx);

				if (authCtx.theLogger != null) {
					authCtx.theLogger.exiting(getClass().getName(),
							"primaryPing");
				}

				return;
			}

			// Takes the first url and stores the rest back, so each round trip asks exactly one
			// service.
			serviceUrl = (String) serviceList.get(0);
			serviceList.remove(0);

			if (authCtx.theLogger != null) {
				authCtx.theLogger.log(Level.INFO, "... now going to ask '"
						+ serviceUrl + "' about timeout");
			}

			session.setAttribute("TIME_OUT_ASK",
					serviceList);

			if (authCtx.theLogger != null) {
				StringBuffer sb = new StringBuffer("\n")//
						.append("... NEW SERVICE LIST (for the user's session) ...\n");

				if (serviceList.isEmpty()) {
					sb.append("       The service list is empty.\n");
				}
				for (int i = 0; i < serviceList.size(); i++) {
					sb.append("       serviceList[").append(i).append("] = '")
							.append(serviceList.get(i)).append("'\n");
				}

				authCtx.theLogger.log(Level.FINE, sb.toString());
			}

			if (serviceUrl != null) {

				// A new trust object per asked service; its key part travels in _TKM so the
				// SETTIMEOUT reply can be checked on this box.
				SSOTrust ssoTrustObj = authCtx.createTrustObj();

				if (authCtx.theLogger != null) {
					authCtx.theLogger.log(Level.FINER,
							"authCtx.createTrustObj() returned " + ssoTrustObj);
				}

				// The original url is URL-encoded and must survive every hop back to this box.
				String tmpUrl = serviceUrl + "?" //
						+ SSO_PARAM_ACTION + "=" + SSO_VALUE_PING + "&"//
						+ SSO_PARAM_GLOBALPING + "=true&" //
						+ SSO_PARAM_ORIGURL + "="//
						+ URLEncoder.encode(authCtx.ssoParams.getOrigUrl(), "UTF-8") + "&" //
						+ SSO_PARAM_TRUSTKEYMGMT + "=" + ssoTrustObj.getKeyPart1();

				// Forwards the auth url so the asked box can pass it on.
				if (authCtx.ssoParams.ssoAuthUrl != null) {
					tmpUrl = tmpUrl + "&" + SSO_PARAM_AUTHURL + "="
							+ URLEncoder.encode(authCtx.ssoParams.ssoAuthUrl, "UTF-8");
				}
				authCtx._res.setHeader(SSO_HEADER_STATUS, SSO_STATUS_PING);
				if (authCtx.theLogger != null) {
					authCtx.theLogger.log(Level.INFO, "... redirecting to '"
							+ tmpUrl + "' to ping.");
				}

				authCtx.redirect(tmpUrl);

				if (authCtx.theLogger != null) {
					authCtx.theLogger.exiting(getClass().getName(),
							"primaryPing");
				}
				return;
			}
		}
	}

	// ********************************************************************************
	// * nonPrimaryPing - A plain ping returns the session status as XML. A global ping *
	// * (timeout ask) redirects back to the primary service, either telling it that the *
	// * session timed out here or that it is still active. *
	// ********************************************************************************
	private void nonPrimaryPing(HTTPAuthContext authCtx) throws IOException, LSFSecurityAuthenException {
		if (authCtx.theLogger != null) {
			authCtx.theLogger.entering(getClass().getName(), "nonPrimaryPing");
		}
		// The protocol version decides the reply format; both branches first compute status and
		// remaining time from the session.
		LawsonSession session = authCtx.getSession();
		boolean isTimedOut = true;
		long activeTimeRemaining = 0;

		// Under 1.0 the reply to the primary uses PING or SETTIMEOUT, without the auth url or the
		// service name.
		if (protocol_version == PROTOCOL_VERSION_10) {
			if (authCtx.theLogger != null) {
				authCtx.theLogger.entering(getClass().getName(),
						"nonPrimaryPing");
			}

			if (session != null) {
				isTimedOut = session.isTimedOut();
				if (!isTimedOut) {
					if (authCtx.ssoParams.updateSession) {
						session.updateLastAccessedTime();
					}
					activeTimeRemaining = HTTPAuthContext.minToMillisec(
							//
							session.getMaxInactiveInterval()) -
							(System.currentTimeMillis() - session.getLastAccessedTime());
				}
			}

			// A plain ping writes the same XML document as the primary box.
			if (!authCtx.ssoParams.globalPing) {
				PrintWriter out = authCtx._res.getWriter();

				authCtx._res.setContentType("text/xml");

				out.println("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n");
				out.println("<SSO>\n");

				out.println("	<SESSIONSTATUS>"
						+ XMLUtil
								.getXmlSafeString(String.valueOf(!(isTimedOut)))
						+ "</SESSIONSTATUS>\n");
				out.println("	<USERNAME>"
						+ XMLUtil.getXmlSafeString(authCtx.ssoParams.ssoUser) + "</USERNAME>\n");
				out.println("	<LANGUAGE>"
						+ XMLUtil.getXmlSafeString(authCtx.ssoParams.language) + "</LANGUAGE>\n");
				out.println("	<TIME_REMAINING>"
						+ XMLUtil.getXmlSafeString(String
								.valueOf(activeTimeRemaining))
						+ "</TIME_REMAINING>\n");
				out.println("</SSO>\n");

			} else {
				// start timeout ask
				String pSvcUrl = getPrimarySSOUrl(authCtx);
				// Timed out here too: this box sends PING globalPing back without a trust key, and
				// the primary asks the next service on its list.
				if (isTimedOut) {
					if (authCtx.theLogger != null) {
						authCtx.theLogger
								.log(
										Level.INFO,
										"Not Primary Service, TIMEOUT ASKING - sending back"
												+ " to primary service timed out here.");
					}

					pSvcUrl = pSvcUrl + "?" + SSO_PARAM_ACTION + "=" + SSO_VALUE_PING
							+ "&" + SSO_PARAM_GLOBALPING + "=true" + "&"
							+ SSO_PARAM_ORIGURL + "=" + URLEncoder.encode(authCtx.ssoParams.getOrigUrl(), "UTF-8");
					authCtx._res.setHeader(SSO_HEADER_STATUS, SSO_STATUS_PING);
					authCtx.redirect(pSvcUrl);

				} else {
					if (authCtx.theLogger != null) {
						authCtx.theLogger
								.log(
										Level.INFO,
										"Not Primary Service, TIMEOUT ASKING - not timed out here... tell primary service.");
					}

					// Not timed out implies a session exists, because isTimedOut starts as true.
					// That session is refreshed, and the primary gets SETTIMEOUT false with the
					// echoed trust value, which its isRequestTrusted checks.
					session.updateLastAccessedTime();

					pSvcUrl = pSvcUrl + "?" + SSO_PARAM_ACTION + "=" + SSO_VALUE_SETTIMEOUT
							+ "&" + SSO_PARAM_SETTIMEOUT + "=false" + "&"
							+ SSO_PARAM_ORIGURL + "=" + URLEncoder.encode(authCtx.ssoParams.getOrigUrl(), "UTF-8") + "&"
							+ SSO_PARAM_TRUSTKEYMGMT + "=" + URLEncoder.encode(computeTrust(authCtx.ssoParams.trustKeyMgmt), "UTF-8");

					authCtx._res.setHeader(SSO_HEADER_STATUS, SSO_STATUS_REDIRECTING);
					authCtx.redirect(pSvcUrl);
				}
			}
		} else {

			// Under 2.0 the reply includes this box's auth url, a new trust key part and the
			// service name.
			if (session != null) {
				isTimedOut = session.isTimedOut();
				if (!isTimedOut) {
					if (authCtx.ssoParams.updateSession) {
						session.updateLastAccessedTime();
					}
					activeTimeRemaining = HTTPAuthContext.minToMillisec(
							//
							session.getMaxInactiveInterval()) -
							(System.currentTimeMillis() - session.getLastAccessedTime());
				}
			}

			if (!authCtx.ssoParams.globalPing) {

				PrintWriter out = authCtx._res.getWriter();

				authCtx._res.setContentType("text/xml");

				out.println("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n");
				out.println("<SSO>\n");

				out.println("   <SESSIONSTATUS>" + XMLUtil.getXmlSafeString(String.valueOf(!(isTimedOut))) + "</SESSIONSTATUS>\n");
				out.println("   <USERNAME>" + XMLUtil.getXmlSafeString(authCtx.ssoParams.ssoUser) + "</USERNAME>\n");
				out.println("   <LANGUAGE>" + XMLUtil.getXmlSafeString(authCtx.ssoParams.language) + "</LANGUAGE>\n");
				out.println("   <TIME_REMAINING>"
						+ XMLUtil.getXmlSafeString(String.valueOf(activeTimeRemaining))
						+ "</TIME_REMAINING>\n");
				out.println("</SSO>\n");
			} else
			// start timeout ask
			{
				// Only the timed-out branch sends this key part; the other branch echoes the
				// received key instead.
				SSOTrust ssoTrustObj = authCtx.createTrustObj();

				if (authCtx.theLogger != null) {
					authCtx.theLogger.log(Level.FINER, "authCtx.createTrustObj() returned " + ssoTrustObj);
				}

				// Built the same way as in nonPrimaryLogin: scheme, host, port and path, with no
				// query string.
				String customAuthUrl = ((authCtx._req.getScheme().equalsIgnoreCase("https")) ? "https://" : "http://") + //
						authCtx._req.getServerName() + ":" + //
						authCtx._req.getServerPort() + //
						authCtx._req.getRequestURI();

				String redirectUrl = getPrimarySSOUrl(authCtx);

				// TIMEOUTASSERT is not one of doPrimary's actions, so the primary treats it as an
				// unknown action: it redirects on a live session and writes the login page
				// otherwise.
				if (isTimedOut) {
					if (authCtx.theLogger != null) {
						authCtx.theLogger
								.log(
										Level.INFO,
										"Not Primary Service, TIMEOUT ASKING - sending back to primary service"
												+ " ... timed out here.");
					}

					redirectUrl = redirectUrl + //
							"?" + SSO_PARAM_ACTION + "=" + SSO_VALUE_TIMEOUTASSERT + "&" + SSO_PARAM_GLOBALPING + "=true&" + SSO_PARAM_AUTHURL + "=" +
							URLEncoder.encode(customAuthUrl, "UTF-8") + "&" + SSO_PARAM_ORIGURL + "=" +
							URLEncoder.encode(authCtx.ssoParams.getOrigUrl(), "UTF-8") + "&" + SSO_PARAM_TRUSTKEYMGMT + "=" + ssoTrustObj.getKeyPart1();

					authCtx._res.setHeader(SSO_HEADER_STATUS, SSO_STATUS_REDIRECTING);

				} else {
					if (authCtx.theLogger != null) {
						authCtx.theLogger.log(Level.INFO, "Not Primary Service, TIMEOUT ASKING - not timed out here... tell primary service.");
					}

					session.updateLastAccessedTime();

					redirectUrl = redirectUrl + "?" + SSO_PARAM_ACTION + "=" + SSO_VALUE_SETTIMEOUT + "&" + SSO_PARAM_SETTIMEOUT + "=false" + "&" +
							SSO_PARAM_AUTHURL + "=" + URLEncoder.encode(customAuthUrl, "UTF-8") + "&" + SSO_PARAM_ORIGURL + "=" +
							URLEncoder.encode(authCtx.ssoParams.getOrigUrl(), "UTF-8") + "&" + SSO_PARAM_TRUSTKEYMGMT + "=" +
							URLEncoder.encode(computeTrust(authCtx.ssoParams.trustKeyMgmt), "UTF-8");

					authCtx._res.setHeader(SSO_HEADER_STATUS, SSO_STATUS_REDIRECTING);
				}
				// The primary service's name stands in when the request named no service.
				if (authCtx.ssoParams.serviceName != null) {
					redirectUrl = redirectUrl + //
							"&" + SSO_PARAM_SERVICENAME + "=" + authCtx.ssoParams.serviceName;
				} else {
					redirectUrl = redirectUrl + //
							"&" + SSO_PARAM_SERVICENAME + "=" + xref.getPrimaryService().getServiceName();
				}
				if (authCtx.theLogger != null) {
					authCtx.theLogger.log(Level.FINER, "no ACTION, forwarding to " + redirectUrl);
				}
				authCtx.redirect(redirectUrl);

			}
		}
		if (authCtx.theLogger != null) {
			authCtx.theLogger.exiting(getClass().getName(), "nonPrimaryPing");
		}
	}

	// ********************************************************************************
	// * nonPrimaryTimedOutLogin - Must initiate timeout query instead of normal login *
	// ********************************************************************************
	private void nonPrimaryTimedOutLogin(HTTPAuthContext authCtx)
			throws IOException, LSFSecurityAuthenException {
		if (authCtx.theLogger != null) {
			authCtx.theLogger.entering(getClass().getName(),
					"nonPrimaryTimedLogin");
		}

		// Reached from doNonPrimary under 2.0 when the session exists but has timed out. The
		// redirects match the 2.0 global ping branch of nonPrimaryPing.
		LawsonSession session = authCtx.getSession();
		boolean isTimedOut = true;

		// A null session falls back to a normal login.
		if (session != null) {
			SSOTrust ssoTrustObj = authCtx.createTrustObj();

			if (authCtx.theLogger != null) {
				authCtx.theLogger.log(Level.FINER,
						"authCtx.createTrustObj() returned " + ssoTrustObj);
			}

			String customAuthUrl = ((authCtx._req.getScheme()
					.equalsIgnoreCase("https")) ? "https://" : "http://") + //
					authCtx._req.getServerName() + ":"
					+ authCtx._req.getServerPort()
					+ authCtx._req.getRequestURI();

			String redirectUrl = getPrimarySSOUrl(authCtx);

			isTimedOut = session.isTimedOut();
			if (isTimedOut) {
				if (authCtx.theLogger != null) {
					authCtx.theLogger
							.log(
									Level.INFO,
									"Not Primary Service, TIMEOUT ASKING - sending back to primary"
											+ " service ... timed out here.");
				}

				redirectUrl = redirectUrl
						+ "?" + //
						SSO_PARAM_ACTION + "=" + SSO_VALUE_TIMEOUTASSERT + "&" + //
						SSO_PARAM_GLOBALPING + "=true&" + //
						SSO_PARAM_AUTHURL + "="
						+ URLEncoder.encode(customAuthUrl, "UTF-8") + "&" + //
						SSO_PARAM_ORIGURL + "="
						+ URLEncoder.encode(authCtx.ssoParams.getOrigUrl(), "UTF-8") + "&" + //
						SSO_PARAM_TRUSTKEYMGMT + "=" + ssoTrustObj.getKeyPart1();

				authCtx._res.setHeader(SSO_HEADER_STATUS, SSO_STATUS_REDIRECTING);
			} else {
				if (authCtx.theLogger != null) {
					authCtx.theLogger
							.log(Level.INFO, "Not Primary Service, TIMEOUT ASKING - not timed out here... tell primary service.");
				}

				session.updateLastAccessedTime();
				redirectUrl = redirectUrl + "?" + SSO_PARAM_ACTION + "=" + SSO_VALUE_SETTIMEOUT + "&" + SSO_PARAM_SETTIMEOUT + "=false" + //
						"&" + //
						SSO_PARAM_AUTHURL + "="
						+ URLEncoder.encode(customAuthUrl, "UTF-8") + "&" + //
						SSO_PARAM_ORIGURL + "="
						+ URLEncoder.encode(authCtx.ssoParams.getOrigUrl(), "UTF-8") + "&" + //
						SSO_PARAM_TRUSTKEYMGMT + "="
						+ URLEncoder.encode(computeTrust(authCtx.ssoParams.trustKeyMgmt), "UTF-8");

				authCtx._res.setHeader(SSO_HEADER_STATUS, SSO_STATUS_REDIRECTING);
			}

			if (authCtx.ssoParams.serviceName != null) {
				redirectUrl = redirectUrl + //
						"&" + SSO_PARAM_SERVICENAME + "=" + authCtx.ssoParams.serviceName;
			} else {
				redirectUrl = redirectUrl + //
						"&" + SSO_PARAM_SERVICENAME + "=" + xref.getPrimaryService().getServiceName();
			}
			if (authCtx.theLogger != null) {
				authCtx.theLogger.log(Level.FINER, "no ACTION, forwarding to " + redirectUrl);
			}
			authCtx.redirect(redirectUrl);
		} else {
			nonPrimaryLogin(authCtx);
		}
		if (authCtx.theLogger != null) {
			authCtx.theLogger.exiting(getClass().getName(), "nonPrimaryTimedOutLogin");
		}
	}

	// ********************************************************************************
	// * primarySetTimeout - Called when a service tells the primary service whether its *
	// * session timed out. If not, the primary session is refreshed and the user goes *
	// * back to the original url; otherwise the session is timed out and the login page *
	// * is written. *
	// ********************************************************************************
	private void primarySetTimeout(HTTPAuthContext authCtx) throws IOException,
			LSFSecurityAuthenException {
		if (authCtx.theLogger != null) {
			authCtx.theLogger.entering(getClass().getName(),
					"setPrimaryTimeout");
		}

		if (authCtx.theLogger != null) {
			authCtx.theLogger.log(Level.INFO, "set timeout to "
					+ authCtx.ssoParams.setTimeout);
		}

		LawsonSession session = authCtx.getSession();

		// Only an explicit false with a live session revives it. Clearing TIME_OUT_ASK ends any
		// timeout walk in progress, and the user returns to the original url.
		if (!authCtx.ssoParams.setTimeout && session != null) {
			// SESSION NOT TIME OUT
			session
					.removeAttribute("TIME_OUT_ASK");
			session.updateLastAccessedTime();
			if (authCtx.theLogger != null) {
				authCtx.theLogger.log(Level.INFO, "redirect to origURL "
						+ authCtx.ssoParams.getOrigUrl());
			}
			authCtx.redirect(authCtx.ssoParams.getOrigUrl());
		} else {
			if ((authCtx.theLogger != null) && (session == null)) {
				authCtx.theLogger.log(Level.INFO,
						"session is null.  Redirect to login page");
			} else if (authCtx.theLogger != null) {
				authCtx.theLogger
						.log(Level.INFO,
								"timeout on primary is set to true. Redirect to login page");
			}
			// SETTIMEOUT true, or no session, times the session out if there is one and shows the
			// login page.
			if (session != null) {
				session.timeSessionOut();
			}
			writeLoginPage(authCtx);
		}
		if (authCtx.theLogger != null) {
			authCtx.theLogger.exiting(getClass().getName(),
					"setPrimaryTimeout");
		}
	}

	// ********************************************************************************
	// * nonPrimarySetTimeout - This function is called whenever the setTimeout parameter is *
	// * sent to this module. If it is true, then it sets the session to be timed out. If it *
	// * is false, then it updates the session times and continues the action. *
	// ********************************************************************************

	private void nonPrimarySetTimeout(HTTPAuthContext authCtx)
			throws IOException, LSFSecurityAuthenException {
		if (authCtx.theLogger != null) {
			authCtx.theLogger.entering(getClass().getName(),
					"setNonPrimaryTimeout");
		}

		if (authCtx.theLogger != null) {
			authCtx.theLogger.log(Level.INFO, "set timeout to "
					+ authCtx.ssoParams.setTimeout);
		}

		LawsonSession session = authCtx.getSession();

		// Without a session nothing changes, but the user is still redirected to the original url.
		if (session != null) {
			if (authCtx.ssoParams.setTimeout) {
				if (authCtx.theLogger != null) {
					authCtx.theLogger
							.log(Level.INFO,
									"timeout on non-primary is set to true.");
				}
				session.timeSessionOut();
			} else {
				if (authCtx.theLogger != null) {
					authCtx.theLogger
							.log(Level.INFO,
									"timeout on non-primary is set to false.");
				}
				session.updateLastAccessedTime();
			}
		} else {
			if (authCtx.theLogger != null) {
				authCtx.theLogger.log(Level.INFO, "session is null");
			}
		}
		if (authCtx.theLogger != null) {
			authCtx.theLogger.log(Level.INFO, "redirect to origURL "
					+ authCtx.ssoParams.getOrigUrl());
		}
		// The redirect happens whether the session was timed out, refreshed or missing.
		authCtx.redirect(authCtx.ssoParams.getOrigUrl());

		if (authCtx.theLogger != null) {
			authCtx.theLogger.exiting(getClass().getName(),
					"setNonPrimaryTimeout");
		}
	}

	// ********************************************************************************
	// * osserviceLogin - Writes the authentication details of the OS services of the *
	// * user as XML, for one named service or for all of them. *
	// ********************************************************************************
	private void osserviceLogin(HTTPAuthContext authCtx) throws IOException,
			LSFSecurityAuthenException {
		if (authCtx.theLogger != null) {
			authCtx.theLogger.entering(getClass().getName(),
					"osserviceLogin");
		}

		LawsonSession session = authCtx.getSession();

		// Not logged in: the current url becomes the original url so the user returns to this
		// request after logging in.
		if ((session == null) || (session.isTimedOut())) {
			// User is not logged in
			authCtx.ssoParams.ssoOrigUrl = authCtx.getURL();
			writeLoginPage(authCtx);

		} else {

			if (authCtx.theLogger != null) {
				authCtx.theLogger.log(Level.INFO, "session not null. RMID is "
						+ session
								.getAttribute("RMID"));
			}

			// Service details are collected under one OS_SERVICES root and written only when no
			// error occurred.
			Document doc = DomFactory.newDocument();

			Element svcRoot = doc.createElement("OS_SERVICES");
			doc.appendChild(svcRoot);

			boolean exception = false;

			// A named service must exist and use an OS login scheme; otherwise an exception is
			// raised and written as a message page.
			if (authCtx.ssoParams.serviceName != null) {
				// Here we get info for only 1 service instead of all of them
				try {
					String rmId = authCtx.getRMID();
					String serviceName = authCtx.ssoParams.serviceName;

					LawsonService service = xref
							.getServiceForName(serviceName);

					if (service == null) {
						throw new LSFSecurityAuthenException("NO_SERVICE",
								new String[] { serviceName });
					}

					LoginScheme loginScheme = service.getLoginScheme();
					if (!(loginScheme instanceof OSLoginScheme)) {
						throw new LSFSecurityAuthenException(
								"NOT_OS_SERVICE",
								new String[] { serviceName });
					}

					LawsonIdentity iden = xref.getIdentityForResource(
							serviceName, rmId);

					OSLoginScheme osloginScheme = (OSLoginScheme) loginScheme;
					svcRoot
							.appendChild(osloginScheme
									.getOSServiceAuthDetails(doc, iden,
											serviceName));
				} catch (Exception e) {
					authCtx.writeMsgPage(e.getMessage(),
							AuthenConstants.getExceptionDetails(e));
					exception = true;
				}
			} else {
				// Every service name with an identity for the user's RMID is visited. Non-OS
				// schemes and NO_LAW_TERMINAL failures are skipped; the first other failure writes
				// a message page and stops the loop.
				String rmId = authCtx.getRMID();
				Set servicesSet = xref.getIdentitiesForResource(rmId);

				Iterator it = servicesSet.iterator();

				while (it.hasNext() && //
						(exception == false)) {

					String serviceName = (String) it.next();
					try {

						LawsonService service = xref
								.getServiceForName(serviceName);

						if (service == null) {
							throw new LSFSecurityAuthenException(
									"NO_SERVICE",
									new String[] { serviceName });
						}

						LoginScheme loginScheme = service.getLoginScheme();

						if (!(loginScheme instanceof OSLoginScheme)) {
							continue;
						}
						LawsonIdentity iden = xref.getIdentityForResource(
								serviceName, rmId);

						OSLoginScheme osloginScheme = (OSLoginScheme) loginScheme;

						svcRoot
								.appendChild(osloginScheme
										.getOSServiceAuthDetails(doc, iden,
												serviceName));
					} catch (LSFSecurityAuthenException e) {
						// This identifier is the one failure that skips a service instead of
						// ending the request.
						if (e.getMessageIdentifier().equals("NO_LAW_TERMINAL")) {
							continue;
						}
						authCtx.writeMsgPage(e.getMessage(),
								AuthenConstants.getExceptionDetails(e));
						exception = true;
					} catch (Exception e) {
						authCtx.writeMsgPage(e.getMessage(),
								AuthenConstants.getExceptionDetails(e));
						exception = true;
					}
				}

			}

			// The XML is written only on success; the writer is flushed and closed in both cases.
			PrintWriter out = authCtx._res.getWriter();

			if (exception == false) {
				authCtx._res.setContentType("text/xml");
				out.println(XMLUtil.toXMLString(doc, null));
			}
			out.flush();
			out.close();

			if (authCtx.theLogger != null) {
				authCtx.theLogger.exiting(getClass().getName(),
						"osserviceLogin");
			}
		}
	}

	// ********************************************************************************
	// * blackboxLogin - Writes the authentication details of the named black box service *
	// * when the user has an active session, otherwise writes the login page. *
	// ********************************************************************************
	private void blackboxLogin(HTTPAuthContext authCtx) throws IOException,
			LSFSecurityAuthenException {
		if (authCtx.theLogger != null) {
			authCtx.theLogger.entering(getClass().getName(), "blackboxLogin");
		}

		// A black box login needs the service name; without it the exception becomes an
		// ExceptionError page in doPrimary.
		if (authCtx.ssoParams.bBoxName != null) {
			LawsonSession session = authCtx.getSession();
			if ((session == null) || (session.isTimedOut())) {
				// User is not logged in
				authCtx.ssoParams.ssoOrigUrl = authCtx.getURL();
				writeLoginPage(authCtx);

			} else {
				if (authCtx.theLogger != null) {
					authCtx.theLogger.log(Level.INFO,
							"session not null. RMID is "
									+ session
											.getAttribute("RMID"));
				}

				getServiceAuthDetails(authCtx);

				if (authCtx.theLogger != null) {
					authCtx.theLogger.exiting(getClass().getName(),
							"blackboxLogin");
				}
			}
		} else {
			// Raised before any output is written.
			throw new LSFSecurityAuthenException(
					"Must provide service name for black box login");
		}
	}

	// ********************************************************************************
	// * forwardDone - Writes a page that reports the forward status to the parent *
	// * frame's forwardDone() function. *
	// ********************************************************************************
	private void forwardDone(HTTPAuthContext authCtx) throws IOException {
		if (authCtx.theLogger != null) {
			authCtx.theLogger.entering(getClass().getName(), "forwardDone");
		}

		PrintWriter out = authCtx._res.getWriter();

		authCtx._res.setContentType("text/html");

		// Boolean.valueOf on this text gives true only for "true" in any case, so the script
		// receives a literal true or false.
		String forwardStatus = String.valueOf(authCtx.ssoParams.forwardStatus);

		out.println("<html>");
		out.println("	<head>");
		out.println("	<title>Forward Done</title>");

		// The call sits in try/catch so a page with no parent forwardDone function does not raise
		// a script error.
		out.println("	<script>");
		out.println("		try");
		out.println("		{");
		out.println("			parent.forwardDone("
				+ Boolean.valueOf(forwardStatus) + ");");
		out.println("		}");
		out.println("		catch (e)");
		out.println("		{}");
		out.println("	</script>");

		out.println("	</head>");
		out.println("	<body>");
		out.println("		<h2>Forward Done</h2>");
		// The status is escaped before it goes into the heading.
		out.println("		<h3>" + getSafeHtmlString(forwardStatus) + "</h3>");
		out.println("	</body>");
		out.println("</html>");

		if (authCtx.theLogger != null) {
			authCtx.theLogger.exiting(getClass().getName(), "forwardDone");
		}

	}

	/**
	 * Ends the local session and removes the SSO.TRACING and trust cookies when the request
	 * carries them. Without a session it only redirects to the original url. With a session it
	 * writes nothing and leaves the reply to its callers, nonPrimaryLogoutLocal and primaryLogout.
	 */
	private void logoutLocal(HTTPAuthContext authCtx) throws IOException,
			LSFSecurityAuthenException {
		if (authCtx.theLogger != null) {
			authCtx.theLogger.entering(getClass().getName(), "logoutLocal");
		}

		LawsonSession session = authCtx.getSession();
		if (session == null) {
			authCtx.redirect(authCtx.ssoParams.getOrigUrl());
			return;
		}

		authCtx.removeSession();

		Object tmpObj = authCtx.getRequestProperty("HTTP_COOKIE",
				"SSO.TRACING");

		if (tmpObj != null) {
			authCtx.removeCookie((Cookie) tmpObj);
		}

		tmpObj = authCtx.getRequestProperty("HTTP_COOKIE",
				SSOTrust._cookieName);

		if (tmpObj != null) {
			authCtx.removeCookie((Cookie) tmpObj);
		}

		if (authCtx.theLogger != null) {
			authCtx.theLogger.exiting(getClass().getName(), "logoutLocal");
		}
	}

	// ********************************************************************************
	// * nonPrimaryLogoutLocal - Logs out locally, then answers HTTP/COM clients with XML *
	// * and redirects all other clients. *
	// ********************************************************************************
	private void nonPrimaryLogoutLocal(HTTPAuthContext authCtx) throws IOException, LSFSecurityAuthenException {
		if (authCtx.theLogger != null) {
			authCtx.theLogger.entering(getClass().getName(), "nonPrimaryLogoutLocal");
		}
		logoutLocal(authCtx);
		// Under 2.0, HTTP and COM clients get an XML confirmation, and other clients are
		// redirected to the relying URI with the result.
		if (protocol_version == PROTOCOL_VERSION_20) {
			if ((authCtx.ssoParams.clientType.equals(CLIENT_TYPE_HTTPCLIENT)) || (authCtx.ssoParams.clientType.equals(CLIENT_TYPE_COMCLIENT))) {
				PrintWriter out = authCtx._res.getWriter();
				authCtx._res.setContentType("text/xml");
				out.println("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n");
				out.println("<SSO>\n");
				out.println("	<MSG>" + XMLUtil.getXmlSafeString("Logout Successful!") + "</MSG>\n");
				out.println("</SSO>\n");
			} else {
				// A missing relying URI raises NO_RELYING_URI_FOR_LOGOUT, which doNonPrimary
				// writes as an error page.
				String redirectURL = authCtx.ssoParams.getRelyingURI();
				if (redirectURL == null) {
					throw new LSFSecurityAuthenException("NO_RELYING_URI_FOR_LOGOUT");
				}
				redirectURL += (((redirectURL.indexOf('?') == -1) ? "?" : "&"));
				redirectURL += SSO_PARAM_ACTION + "=" + SSO_VALUE_LOGOUTLOCALRESULT;
				redirectURL += "&" + SSO_PARAM_RESULT + "=" + SSO_VALUE_RESULT_SUCCESS;
				authCtx.redirect(redirectURL);
			}
		} else {
			// Under 1.0, non-HTTP and non-COM clients go back to the original url instead of a
			// relying URI.
			if ((authCtx.ssoParams.clientType.equals(CLIENT_TYPE_HTTPCLIENT)) || (authCtx.ssoParams.clientType.equals(CLIENT_TYPE_COMCLIENT))) {
				PrintWriter out = authCtx._res.getWriter();
				authCtx._res.setContentType("text/xml");
				out.println("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n");
				out.println("<SSO>\n");
				out.println("	<MSG>" + XMLUtil.getXmlSafeString("Logout Successful!") + "</MSG>\n");
				out.println("</SSO>\n");
			} else {
				authCtx.redirect(authCtx.ssoParams.getOrigUrl());
			}
		}

		if (authCtx.theLogger != null) {
			authCtx.theLogger.exiting(getClass().getName(), "nonPrimaryLogoutLocal");
		}
	}

	// ********************************************************************************
	// * nonPrimaryTimeoutQuery - Reports whether the session timed out: XML for HTTP/COM *
	// * clients, a redirect to the relying URI for all other clients. *
	// ********************************************************************************
	private void nonPrimaryTimeoutQuery(HTTPAuthContext authCtx)
			throws IOException, LSFSecurityAuthenException {
		if (authCtx.theLogger != null) {
			authCtx.theLogger.entering(getClass().getName(), "nonPrimaryTimeoutQuery");
		}
		// Both branches call isTimedOut on the session, so this query expects an existing session.
		LawsonSession session = authCtx.getSession();
		// HTTP and COM clients get XML only when the session timed out; otherwise the reply has no
		// body.
		if ((authCtx.ssoParams.clientType.equals(CLIENT_TYPE_HTTPCLIENT)) || (authCtx.ssoParams.clientType.equals(CLIENT_TYPE_COMCLIENT))) {
			if (session.isTimedOut()) {
				PrintWriter out = authCtx._res.getWriter();
				authCtx._res.setContentType("text/xml");
				out.println("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n");
				out.println("<SSO>\n");
				out.println("	<MSG>" + XMLUtil.getXmlSafeString("Session has timed out!") + "</MSG>\n");
				out.println("</SSO>\n");
			}
		} else {
			// Browser clients are redirected to the relying URI with TIMEOUTQUERYRESULT and YES or
			// NO. The same missing-URI identifier as logout is used.
			if (session.isTimedOut()) {
				String redirectURL = authCtx.ssoParams.getRelyingURI();
				if (redirectURL == null) {
					throw new LSFSecurityAuthenException("NO_RELYING_URI_FOR_LOGOUT");
				}
				redirectURL += (((redirectURL.indexOf('?') == -1) ? "?" : "&"));
				redirectURL += SSO_PARAM_ACTION + "=" + SSO_VALUE_TIMEOUTQUERYRESULT;
				redirectURL += "&" + SSO_PARAM_RESULT + "=" + SSO_VALUE_RESULT_YES;
				authCtx.redirect(redirectURL);
			} else {
				String redirectURL = authCtx.ssoParams.getRelyingURI();
				if (redirectURL == null) {
					throw new LSFSecurityAuthenException("NO_RELYING_URI_FOR_LOGOUT");
				}
				redirectURL += (((redirectURL.indexOf('?') == -1) ? "?" : "&"));
				redirectURL += SSO_PARAM_ACTION + "=" + SSO_VALUE_TIMEOUTQUERYRESULT;
				redirectURL += "&" + SSO_PARAM_RESULT + "=" + SSO_VALUE_RESULT_NO;
				authCtx.redirect(redirectURL);
			}
		}

		if (authCtx.theLogger != null) {
			authCtx.theLogger
					.exiting(getClass().getName(), "nonPrimaryTimeoutQuery");
		}
	}

	// ********************************************************************************
	// * getServiceAuthDetails - Writes the authentication details of the black box *
	// * service: the form login scheme's detail page (XML or HTML), a login redirector *
	// * page for other schemes, or a "Service Not Found" page. *
	// ********************************************************************************
	private final void getServiceAuthDetails(HTTPAuthContext authCtx)
			throws IOException {
		if (authCtx.theLogger != null) {
			authCtx.theLogger.entering(getClass().getName(),
					"getServiceAuthDetails");
		}

		// text/html is the default; the form scheme branch replaces it based on _out.
		authCtx._res.setContentType("text/html");
		PrintWriter out = authCtx._res.getWriter();

		try {
			String rmId = authCtx.getRMID();

			LawsonService service = xref
					.getServiceForName(authCtx.ssoParams.bBoxName);

			if (service != null) {

				LawsonIdentity iden = xref.getIdentityForResource(
						authCtx.ssoParams.bBoxName, rmId);
				LoginScheme loginScheme = service.getLoginScheme();

				if (loginScheme instanceof FormLoginScheme) {
					// _out chooses the format: a missing value means XML, and only "HTML" in any
					// case gives text/html.
					Object tmpObj = authCtx.getRequestProperty("HTTP_PARAM",
							SSO_PARAM_OUT);

					String output = ((tmpObj == null) ? "XML"
							: (String) tmpObj);

					String conType = (output.equalsIgnoreCase("HTML") ? "text/html"
							: "text/xml");

					authCtx._res.setContentType(conType);

					// The form scheme produces the whole detail page for this identity.
					String pageSrc = ((FormLoginScheme) loginScheme)// 
							.getAuthenDetailPage(xref, iden, output);

					out.println(pageSrc);
					return;
				} else {
					// LINKURL gives the login procedure the original url to return to.
					HashMap attrMap = new HashMap();
					attrMap.put("LINKURL", authCtx.ssoParams.getOrigUrl());

					String credXML = loginScheme
							.getInfoForLoginProcedureAsXML(xref, iden,
									attrMap, authCtx);

					// A backslash is put before each quote character so the XML fits inside the
					// double-quoted string argument of readXML.
					credXML = AuthenConstants.insertBefore(credXML, '\'',
							'\\');
					credXML = AuthenConstants.insertBefore(credXML, '"',
							'\\');

					out.println("<html>");
					out.println("	<head>");
					out.println("		<title>Login Redirector</title>");
					out.println("		<script src='"
							+ authCtx._req.getContextPath()
							+ "/sso.js'></script>");
					out.println("		<script src='"
							+ authCtx._req.getContextPath()
							+ "/login.js'></script>");
					out.println("	</head>");
					// readXML is expected from the sso.js or login.js scripts loaded above; it
					// runs when the body loads.
					out.println("	<body onload='readXML(\"" + credXML + "\")'></body>");
					out.println("</html>");
					return;
				}

			} else {
				// An unknown service name is escaped and reported as an HTML page; no status
				// header is set.
				out.println("<html>");
				out.println("	<head>");
				out.println("		<title>Service Not Found</title>");
				out.println("	</head>");
				out.println("	<body>");
				out.println("		<h2>Service '"
						+ getSafeHtmlString(authCtx.ssoParams.bBoxName)
						+ "' is not a valid service</h2>");
				out.println("	</body>");
				out.println("</html>");

			}
		} catch (Exception e) {
			// Any exception, including one from a login scheme, is written as a details page.
			authCtx.writeMsgPage(AuthenConstants.getExceptionDetails(e));

		}

		if (authCtx.theLogger != null) {

			authCtx.theLogger.exiting(getClass().getName(),
					"getServiceAuthDetails");
		}

	}

	// ********************************************************************************
	// * getLoginPage - Retrieves the local login page. This is the login page that serves as *
	// * the *
	// * input for the merging of values function. *
	// ********************************************************************************
	private final StringBuffer getLoginPage(HTTPAuthContext authCtx)
			throws IOException {
		if (authCtx.theLogger != null) {
			authCtx.theLogger.entering(getClass().getName(), "getLoginPage");
		}

		// The page is read from the web application root through the servlet context, not from the
		// file system.
		ServletContext servletContext = getServletContext();
		URL tmpUrl = servletContext.getResource("/login.html");
		InputStream loginPageIO = null;

		// A missing resource throws IOException, which writeLoginPage turns into a message page
		// for the administrator.
		if (tmpUrl != null) {
			loginPageIO = tmpUrl.openStream();
		} else {
			throw new IOException("COULD NOT FIND THE LOGIN PAGE! ('"
					+ authCtx._req.getContextPath() + "/login.html" + "')");
		}

		BufferedReader reader = new BufferedReader(
				new InputStreamReader(loginPageIO));
		StringBuffer tmpBuf = new StringBuffer(2000);

		String line = null;
		// Lines are joined with "\n". The reader uses the platform's default charset.
		while ((line = reader.readLine()) != null) {
			tmpBuf.append(line + "\n");
		}

		if (authCtx.theLogger != null) {
			authCtx.theLogger.exiting(getClass().getName(), "getLoginPage");
		}

		return tmpBuf;
	}

	// ********************************************************************************
	// * getLoginPageWithValues - Takes the generic login page, the parameters loaded from *
	// * the login scheme and the parameters passed in. From this it creates a login page *
	// * customized for the given service in which the user was trying to login. *
	// ********************************************************************************
	private final StringBuffer getLoginPageWithValues(HTTPAuthContext authCtx)
			throws IOException, LSFSecurityAuthenException {
		if (authCtx.theLogger != null) {
			authCtx.theLogger.entering(getClass().getName(),
					"getLoginPageWithValues");
		}

		String _holder;
		String tmpTxt;
		int idx;

		// The content type and status are set before any output, because the page is returned and
		// written later.
		authCtx._res.setContentType("text/html");

		authCtx._res.setHeader(SSO_HEADER_STATUS,
				((authCtx.ssoParams.fromLoginPage == true) ? SSO_STATUS_LOGIN_FAILED
						: SSO_STATUS_LOGIN));

		LoginScheme loginScheme = primarySvc.getLoginScheme();

		// The user and password field names come from the primary service's login scheme, so the
		// form posts the names that scheme reads.
		String userFld = (String) loginScheme._xmlContentMap
				.get("USERNAMEFIELD");

		String passFld = (String) loginScheme._xmlContentMap//
				.get("PASSWDFIELD");

		LawsonSession session = authCtx.getSession();

		// True only for an existing session that has timed out; this decides the user field and
		// logout button variants below.
		boolean isTimedOut = ((session != null)//
				&& (session.isTimedOut()));

		String errorMsg = "Login Page Error";

		StringBuffer tmpbuf = getLoginPage(authCtx);

		try {
			// The form posts to the authenticating service's sign-on url.
			String postURL = getPrimarySSOUrl(authCtx);

			// Each "|$|_name" placeholder must appear in the page. Only its first occurrence is
			// replaced, and a missing placeholder throws IOException naming it.
			_holder = "|$|_action";
			idx = tmpbuf.toString().indexOf(_holder);

			if (idx != -1) {
				tmpbuf.replace(idx, idx + _holder.length(), postURL);
				if (authCtx.theLogger != null) {
					authCtx.theLogger.log(Level.INFO, "_action=" + postURL);
				}
			} else {
				throw new IOException(errorMsg
						+ " - could not replace the action");
			}

		} catch (LSFSecurityAuthenException e) {
			// A failure to get the sign-on url returns an error page as the content instead of
			// throwing, so writeLoginPage still writes it.
			tmpbuf = new StringBuffer(
					"<html><body><head><title>Lawson Security</title></head>");
			tmpbuf
					.append("<body><PRE>Encountered an error during security evaluation. Please contact your system administrator.");
			tmpbuf.append(Util.getExceptionDetails(e));
			tmpbuf.append("</PRE></body></html>");
			return tmpbuf;
		}

		_holder = "|$|_ssoLoginPNG";
		idx = tmpbuf.toString().indexOf(_holder);
		if (idx != -1) {
			// Agents containing "MSIE" get the AlphaImageLoader filter; all others get a CSS
			// background image.
			if (authCtx.ssoParams.userAgent.indexOf("MSIE") != -1) {
				tmpTxt = "filter:progid:DXImageTransform.Microsoft.AlphaImageLoader(src='/sso/login.png',sizingMethod='scale')";
			} else {
				tmpTxt = "background-image:url('/sso/login.png')";
			}

			tmpbuf.replace(idx, idx + _holder.length(), tmpTxt);
			if (authCtx.theLogger != null) {
				authCtx.theLogger.log(Level.INFO, "_ssoLoginPNG=" + tmpTxt);
			}
		} else {
			throw new IOException(errorMsg
					+ " - could not replace the image background");
		}

		_holder = "|$|_ssoOrigUrl";
		idx = tmpbuf.toString().indexOf(_holder);
		if (idx != -1) {
			// The original url goes into a hidden field, escaped, so the next post returns to it.
			tmpTxt = "<input type=\"hidden\" name=\"" + SSO_PARAM_ORIGURL
					+ "\" value=\"" + getSafeHtmlString(authCtx.ssoParams.getOrigUrl()) + "\">";

			tmpbuf.replace(idx, idx + _holder.length(), tmpTxt);
			if (authCtx.theLogger != null) {
				authCtx.theLogger.log(Level.INFO, SSO_PARAM_ORIGURL + "="
						+ authCtx.ssoParams.getOrigUrl());
			}
		} else {
			throw new IOException(errorMsg
					+ " - could not replace the original url");
		}

		_holder = "|$|_ssoAuthUrl";
		idx = tmpbuf.toString().indexOf(_holder);
		if (idx != -1) {
			// An absent auth url removes the placeholder instead of writing an empty field.
			if (authCtx.ssoParams.ssoAuthUrl != null) {
				tmpTxt = "<input type=\"hidden\" name=\""
						+ SSO_PARAM_AUTHURL
						+ "\" value=\""
						+ getSafeHtmlString(authCtx.ssoParams.ssoAuthUrl)
						+ "\">";
			} else {
				tmpTxt = "";
			}

			tmpbuf.replace(idx, idx + _holder.length(), tmpTxt);
			if (authCtx.theLogger != null) {
				authCtx.theLogger.log(Level.INFO,
						SSO_PARAM_AUTHURL + "=" + authCtx.ssoParams.ssoAuthUrl);
			}
		} else {
			throw new IOException(errorMsg
					+ " - could not replace the authentication url");
		}

		// Pass in the Service Name
		_holder = "|$|_serviceName";
		idx = tmpbuf.toString().indexOf(_holder);
		if (idx != -1) {
			if (authCtx.ssoParams.serviceName != null) {
				tmpTxt = "<input type=\"hidden\" name=\""
						+ SSO_PARAM_SERVICENAME
						+ "\" value=\""
						+ getSafeHtmlString(authCtx.ssoParams.serviceName)
						+ "\">";
			} else {
				tmpTxt = "";
			}

			tmpbuf.replace(idx, idx + _holder.length(), tmpTxt);
			if (authCtx.theLogger != null) {
				authCtx.theLogger.log(Level.INFO, SSO_PARAM_SERVICENAME + "="
						+ authCtx.ssoParams.serviceName);
			}
		} else {
			throw new IOException(errorMsg + " - could not replace the service name");
		}

		// Set the trust key
		_holder = "|$|_TKM";
		idx = tmpbuf.toString().indexOf(_holder);
		if (idx != -1) {
			// The trust key part is carried through the login post so primaryLogin can echo it on
			// migration; the log masks it.
			if (authCtx.ssoParams.trustKeyMgmt != null) {
				tmpTxt = "<input type=\"hidden\" name=\""
						+ SSO_PARAM_TRUSTKEYMGMT + "\" value=\""
						+ getSafeHtmlString(authCtx.ssoParams.trustKeyMgmt)
						+ "\">";
			} else {
				tmpTxt = "";
			}
			tmpbuf.replace(idx, idx + _holder.length(), tmpTxt);
			if (authCtx.theLogger != null) {
				authCtx.theLogger.log(Level.INFO, SSO_PARAM_TRUSTKEYMGMT
						+ "=xxxxxx");
			}
		} else {
			throw new IOException(errorMsg + " - could not replace the TKM (Trust Key Management)");
		}

		String styleText = "";
		// A post from the login page means the last attempt failed, so the input fields are
		// highlighted.
		if (authCtx.ssoParams.fromLoginPage) {
			styleText = "style=\"background-color:#FFFF66;\"";
		}

		String userFldTxt = "";

		// A timed-out session keeps its user: the stored name is shown as text and posted as a
		// hidden field, and a logout button is offered.
		if (isTimedOut) {
			String userName = (String) session
					.getAttribute(userFld);

			// timed out session: the user name is shown and posted as a hidden field
			userFldTxt = userName + "<input type=\"hidden\" name=\""
					+ userFld + "\" value=\""
					+ userName + "\" " + styleText + " size=\"17\" "
					+ "maxlength=\"50\">";

			String logoutBtnTxt = "&nbsp; <input type=\"button\" id=\"_ssoLogout\""
					+ " name=\"_ssoLogout\" class=\"btns\""
					+ " value=\"Logout\" onClick=\"logout()\">";

			_holder = "|$|_ssoLogoutBtn";
			idx = tmpbuf.toString().indexOf(_holder);
			if (idx != -1) {
				tmpbuf.replace(idx, idx + _holder.length(), logoutBtnTxt);
				if (authCtx.theLogger != null) {
					authCtx.theLogger.log(Level.INFO, "_ssoLogoutBtn="
							+ logoutBtnTxt);
				}
			} else {
				throw new IOException(errorMsg
						+ " - could not replace the logout button");
			}
		} else {
			// Otherwise an editable field is prefilled with the escaped user name, or empty, and
			// the logout placeholder is removed.
			userFldTxt = "<input type=\"text\" name=\"" + userFld
					+ "\" value=\"" + getSafeHtmlString(((authCtx.ssoParams.ssoUser != null) ? //
							authCtx.ssoParams.ssoUser : ""))
					+ "\" onkeyup=\"keyPress()\" " + styleText + // 
					" size=\"17\" maxlength=\"50\">";

			// No logout button without a timed out session
			_holder = "|$|_ssoLogoutBtn";
			idx = tmpbuf.toString().indexOf(_holder);
			if (idx != -1) {
				tmpbuf.replace(idx, idx + _holder.length(), "");
				if (authCtx.theLogger != null) {
					authCtx.theLogger.log(Level.INFO, "_ssoLogoutBtn=''");
				}
			} else {
				throw new IOException(errorMsg + " - could not replace the logout button");
			}
		}

		_holder = "|$|_ssoUserFld";
		idx = tmpbuf.toString().indexOf(_holder);
		if (idx != -1) {
			tmpbuf.replace(idx, idx + _holder.length(), userFldTxt);
			if (authCtx.theLogger != null) {
				authCtx.theLogger.log(Level.INFO, userFld + "=" + userFldTxt);
			}
		} else {
			throw new IOException(errorMsg + " - could not replace the user name field");
		}

		// The password field is always rendered empty.
		String passFldTxt = "<input type=\"password\" name=\""
				+ passFld
				+ "\"" + " value=\"\" onkeyup=\"keyPress()\" " + styleText
				+ " size=\"17\" maxlength=\"50\">";

		_holder = "|$|_ssoPassFld";
		idx = tmpbuf.toString().indexOf(_holder);
		if (idx != -1) {
			tmpbuf.replace(idx, idx + _holder.length(), passFldTxt);
			if (authCtx.theLogger != null) {
				authCtx.theLogger.log(Level.INFO,
						passFld + "="
								+ passFldTxt);
			}
		} else {
			throw new IOException(errorMsg + " - could not replace the password field");
		}

		String messageTxt = "";

		// The error message appears only after a failed post from the login page.
		if (authCtx.ssoParams.fromLoginPage) {
			messageTxt = "The login/password you have entered is incorrect. Please try again. ";
		}

		_holder = "|$|_message";
		idx = tmpbuf.toString().indexOf(_holder);
		if (idx != -1) {
			tmpbuf.replace(idx, idx + _holder.length(), messageTxt);
			if (authCtx.theLogger != null) {
				authCtx.theLogger.log(Level.INFO, "message=" + messageTxt);
			}
		} else {
			throw new IOException(errorMsg + " - could not replace the message field");
		}

		if (authCtx.theLogger != null) {
			authCtx.theLogger.exiting(getClass().getName(), "getLoginPageWithValues");
		}

		return tmpbuf;
	}

	// ********************************************************************************
	// * writeLoginPage - Writes out the login page via the output stream. *
	// ********************************************************************************

	private final void writeLoginPage(HTTPAuthContext authCtx)
			throws IOException, LSFSecurityAuthenException {
		String loginPage = "";
		try {
			// Building the page can throw IOException for a missing resource or placeholder. That
			// case writes an administrator message page and returns before anything else is
			// written.
			loginPage = getLoginPageWithValues(authCtx).toString();
		} catch (IOException e) {
			authCtx
					.writeMsgPage(
							e.getMessage(),
							"<u>System Administrator:</u> There "
									+ "was a problem with your login page.  Either it was not found or it "
									+ "is an incorrect version.  Please double check your login page and "
									+ "try again.");

			return;
		}
		// Written as bytes in the platform's default charset through the output stream, not the
		// writer.
		authCtx._res.getOutputStream().write(loginPage.getBytes());

	}

	// ********************************************************************************
	// * primaryTimeout - Called when the session for the primary service has timed out *
	// * and we would like to check the current service list to see if all other services *
	// * will allow a timeout to occur *
	// ********************************************************************************
	private final void primaryTimeout(HTTPAuthContext authCtx)
			throws IOException {
		if (authCtx.theLogger != null) {
			authCtx.theLogger.entering(getClass().getName(), "primaryTimeout");
		}

		try {
			LawsonSession session = authCtx.getSession();

			// The XML is built only to test for a TIMEOUTURL element; no TIMEOUTURL means no other
			// service to ask, so the login page is written.
			String timeoutXML = getTimeoutXML(authCtx);

			if (timeoutXML.indexOf("<TIMEOUTURL>") == -1) {
				if (authCtx.theLogger != null) {
					authCtx.theLogger
							.log(Level.INFO,
									"ProcessTimeoutOnPrimary returing login page.");
				}

				writeLoginPage(authCtx);

				return;
			}

			// Ping the first service; the rest are kept on the session
			String firstServiceUrl = null;
			// The list is rebuilt from the session. A TIMEOUTURL exists only when this list is
			// non-empty, so firstServiceUrl is set past this point.
			ArrayList serviceList = getTimeoutList(authCtx);

			if (!serviceList.isEmpty()) {
				firstServiceUrl = (String) serviceList.get(0);
				serviceList.remove(0);
				if (authCtx.theLogger != null) {
					authCtx.theLogger.log(Level.INFO,
							"The first url to ask about timeout is '"
									+ firstServiceUrl + "'");
				}
			} else if (authCtx.theLogger != null) {
				authCtx.theLogger
						.log(Level.INFO,
								"The list of services to ask about timeouts is empty.");
			}

			// Stores the remaining urls, even when empty. With one service the list is [A]: A is
			// asked, [] is stored, and when A replies that it timed out, primaryPing finds the
			// empty list and shows the login page.
			session.setAttribute("TIME_OUT_ASK",
					serviceList);

			if (authCtx.theLogger != null) {
				if (!serviceList.isEmpty()) {
					authCtx.theLogger
							.log(Level.INFO,
									"Storing the list of services left to ask on the user's session.");
				} else {
					authCtx.theLogger
							.log(Level.INFO,
									"There was only 1 service to ask about timeouts, so I am storing"
											+ " an empty service list as a marker.");
				}
			}
			// A new key part for the asked service; its SETTIMEOUT reply must echo computeTrust of
			// it.
			SSOTrust ssoTrustObj = authCtx.createTrustObj();

			if (authCtx.theLogger != null) {
				authCtx.theLogger.log(Level.FINER,
						"authCtx.createTrustObj() returned " + ssoTrustObj);
			}

			// The first service gets a global PING carrying the encoded original url and the key
			// part.
			String tmpUrl = firstServiceUrl + "?" + SSO_PARAM_ACTION + "="
					+ SSO_VALUE_PING + "&" + SSO_PARAM_GLOBALPING + "=true"
					+ "&" + SSO_PARAM_ORIGURL + "="
					+ URLEncoder.encode(authCtx.ssoParams.getOrigUrl(), "UTF-8") + "&" + SSO_PARAM_TRUSTKEYMGMT
					+ "=" + ssoTrustObj.getKeyPart1();

			if (authCtx.ssoParams.ssoAuthUrl != null) {
				tmpUrl = tmpUrl + "&" + SSO_PARAM_AUTHURL + "="
						+ URLEncoder.encode(authCtx.ssoParams.ssoAuthUrl, "UTF-8");
			}
			authCtx._res.setHeader(SSO_HEADER_STATUS, "PING");
			if (authCtx.theLogger != null) {
				authCtx.theLogger
						.log(Level.INFO,
								"I'm going to redirect to ask the first service about timeout now...\n"
										+ tmpUrl);
			}
			authCtx.redirect(tmpUrl);
		} catch (Exception e) {
			authCtx.writeMsgPage(AuthenConstants.getExceptionDetails(e));
		}
		if (authCtx.theLogger != null) {
			authCtx.theLogger.exiting(getClass().getName(), "primaryTimeout");
		}
	}

	// ********************************************************************************
	// * getTimeoutXML - Builds the list of services to ask about the timeout. The XML *
	// * looks like this: *
	// * *
	// * <TIMEOUTDATA> *
	// * <TIMEOUTURL>http://svc1.example/sso?_action=PING</TIMEOUTURL> *
	// * <TIMEOUTURL>http://svc2.example/sso?_action=PING</TIMEOUTURL> *
	// * <ORIGURL>http://orig.example/start.jsp</ORIGURL> *
	// * <AUTHURL>(only when an auth url was passed)</AUTHURL> *
	// * </TIMEOUTDATA> *
	// ********************************************************************************
	private String getTimeoutXML(HTTPAuthContext authCtx)
			throws IOException, LSFSecurityAuthenException {
		if (authCtx.theLogger != null) {
			authCtx.theLogger.entering(getClass().getName(), "getTimeoutXML");
		}

		StringBuffer tmpBuf = new StringBuffer();

		tmpBuf
				.append("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>")
				.append("<TIMEOUTDATA>");

		authCtx.getSession();

		// Same list primaryTimeout uses: sign-on urls of the session's services other than the
		// primary and the auth url.
		ArrayList serviceList = getTimeoutList(authCtx);

		if (!serviceList.isEmpty()) {

			for (int i = 0; i < serviceList.size(); i++) {
				String serviceUrl = (String) serviceList.get(i);
				// Each entry is the service url with "?_action=PING" appended.
				XMLUtil.appendTag(tmpBuf, "TIMEOUTURL", serviceUrl + "?"
						+ SSO_PARAM_ACTION + "=" + SSO_VALUE_PING);
			}
		}

		XMLUtil.appendTag(tmpBuf, "ORIGURL", authCtx.ssoParams.getOrigUrl());

		// The auth url tag is left out when the url is null or empty.
		if ((authCtx.ssoParams.ssoAuthUrl != null)//
				&& (!("".equals(authCtx.ssoParams.ssoAuthUrl)))) {
			XMLUtil.appendTag(tmpBuf, "AUTHURL", authCtx.ssoParams.ssoAuthUrl);
		}
		tmpBuf.append("</TIMEOUTDATA>");

		if (authCtx.theLogger != null) {
			authCtx.theLogger.log(Level.INFO,
					"SSOServlet getTimeoutXML() returning...\n"
							+ tmpBuf.toString());
			authCtx.theLogger.exiting(getClass().getName(), "getTimeoutXML");
		}
		return tmpBuf.toString();
	}

	// ********************************************************************************
	// * getTimeoutList - Converts the session's service list into the list of sign-on *
	// * urls to ask about the timeout, leaving out the primary service and the auth url. *
	// ********************************************************************************
	private ArrayList getTimeoutList(HTTPAuthContext authCtx)
			throws IOException, LSFSecurityAuthenException {
		if (authCtx.theLogger != null) {
			authCtx.theLogger.entering(getClass().getName(), "getTimeoutList");
		}

		// Reads SERVICE_LIST, the names added by primaryLogin during migrations; without it the
		// result is empty.
		LawsonSession session = authCtx.getSession();

		ArrayList timeoutList = new ArrayList();

		Object tmpObj = session
				.getAttribute("SERVICE_LIST");

		if (tmpObj != null) {

			ArrayList services = (ArrayList) tmpObj;

			if (!services.isEmpty()) {
				for (int i = 0; i < services.size(); i++) {

					String service = (String) services.get(i);
					// Each name is resolved to its login scheme's sign-on url through the
					// cross-reference.
					String serviceUrl = xref.getServiceForName(service)//
							.getLoginScheme()//
							.getSignOnUrl(authCtx);

					// The primary service's name and the service whose sign-on url equals the auth
					// url are skipped, both case-insensitively. For example, [HR, FIN, PRIMARY]
					// with FIN's url as auth url gives only HR's url.
					if (!(service.equalsIgnoreCase(primarySvc////
							.getServiceName()))//
							&& //
							(((authCtx.ssoParams.ssoAuthUrl == null)//
							|| //
						  (!(serviceUrl.equalsIgnoreCase(authCtx.ssoParams.ssoAuthUrl)))))) {

						if (authCtx.theLogger != null) {
							authCtx.theLogger.log(Level.INFO, "adding '"
									+ serviceUrl + "' to timeoutList");
						}

						timeoutList.add(serviceUrl);
					}
				}
			}
		}

		if (authCtx.theLogger != null) {
			// let's do a dump of the list
			StringBuffer sb = new StringBuffer("\n")//
					.append("... TIMEOUTLIST ...\n");

			if (timeoutList.isEmpty()) {
				sb.append("       The timeout list is empty.\n");
			}

			for (int i = 0; i < timeoutList.size(); i++) {
				sb.append("       timeoutList[").append(i).append("] = '")//
						.append(timeoutList.get(i)).append("'\n");
			}
			authCtx.theLogger.log(Level.FINE, sb.toString());

			authCtx.theLogger.exiting(getClass().getName(), "getTimeoutList");
		}

		return timeoutList;
	}

	// ********************************************************************************
	// * primaryLogout - Writes an XML list of the logout urls of the other services and *
	// * the primary sign-on url, and logs out locally. *
	// ********************************************************************************
	private void primaryLogout(HTTPAuthContext authCtx)
			throws LSFSecurityAuthenException, IOException {
		if (authCtx.theLogger != null) {
			authCtx.theLogger.entering(getClass().getName(), "primaryLogout");
		}
		ArrayList services = null;

		authCtx._res.setContentType("text/xml");

		LawsonSession session = authCtx.getSession();
		// Without a session there is no service list, and the reply holds only the redirect url.
		if (session != null) {
			services = (ArrayList) session
					.getAttribute("SERVICE_LIST");
		}

		Document objLstDoc = DomFactory.newDocument();

		Element root = objLstDoc.createElement("SSOSERVICES");
		objLstDoc.appendChild(root);
		if (authCtx.theLogger != null) {
			authCtx.theLogger.log(Level.INFO, "   appended to root <SSOSERVICES>");
		}

		// Each migrated service except the primary gets a LOGOUTURL: its login page url plus
		// "?_action=LOGOUT", which that box handles as a local logout.
		if ((services != null) && (services.size() > 0)) {
			for (int i = 0; i < services.size(); i++) {

				String service = (String) services.get(i);

				if (!(service.equalsIgnoreCase(primarySvc.getServiceName()))) {
					Element logoutUrls = objLstDoc
							.createElement("LOGOUTURL");
					root.appendChild(logoutUrls);
					String serviceUrl = xref.getServiceForName(
							service).getLoginScheme().getLoginPageUrl(authCtx);

					logoutUrls.appendChild(objLstDoc
							.createCDATASection(serviceUrl + "?"
									+ SSO_PARAM_ACTION + "="
									+ SSO_VALUE_LOGOUT));

					if (authCtx.theLogger != null) {
						authCtx.theLogger.log(Level.INFO,
								"   appended to root service '" + service
										+ "' --> <LOGOUTURL>" + serviceUrl
										+ "?" + SSO_PARAM_ACTION + "="
										+ SSO_VALUE_LOGOUT + "</LOGOUTURL>");
					}
				}
			}
		}
		// Tell them where to go next
		Element redirectUrls = objLstDoc.createElement("REDIRECTURL");
		// REDIRECTURL tells the client where to go after visiting the logout urls: the
		// authenticating service's sign-on url.
		redirectUrls.appendChild(objLstDoc
				.createCDATASection(getPrimarySSOUrl(authCtx)));
		root.appendChild(redirectUrls);

		if (authCtx.theLogger != null) {
			authCtx.theLogger.log(Level.INFO,
					"   appended to root <REDIRECTURL>"
							+ getPrimarySSOUrl(authCtx) + "</REDIRECTURL>");
		}

		// Guarded so logoutLocal's no-session redirect is never reached. It runs before the XML is
		// written, so any changes it makes to response headers come before the body.
		if (session != null) {
			logoutLocal(authCtx);
		}

		// The document goes to the output stream.
		XMLUtil.toXMLFile(objLstDoc, authCtx._res.getOutputStream(), null);

		if (authCtx.theLogger != null) {
			authCtx.theLogger.exiting(getClass().getName(), "primaryLogout");
		}
	}

	// ********************************************************************************
	// * getPrimarySSOUrl - Returns the trimmed sign-on url of the authenticating service. *
	// ********************************************************************************
	private String getPrimarySSOUrl(AuthenticationContext authCtx)
			throws LSFSecurityAuthenException {
		// Uses authenticatingSvc, which may be a configured service other than the primary, and
		// trims the sign-on url.
		return authenticatingSvc.getLoginScheme().getSignOnUrl(authCtx).trim();
	}

	// ********************************************************************************
	// * isSameUrl - protocol, host, and port identical *
	// ********************************************************************************
	private static boolean isSameUrl(String url, HTTPAuthContext authCtx)
			throws MalformedURLException {
		if (authCtx.theLogger != null) {
			authCtx.theLogger.entering("SSOServlet", "isSameUrl");
		}

		// A null or empty url never counts as this server.
		if ((url == null) || ("".equals(url))) {
			return false;
		}

		boolean bSame = false;

		if (authCtx.isSameProtocol(url)
				&& authCtx.isSameHost(url)
				&& authCtx.isSamePort(url)) {
			bSame = true;
		}

		if (authCtx.theLogger != null) {
			authCtx.theLogger.entering("SSOServlet", "isSameUrl");
		}

		return bSame;
	}

	// ********************************************************************************
	// * isServiceHost - The url is on the host of a service's sign-on url *
	// ********************************************************************************
	private boolean isServiceHost(String url, HTTPAuthContext authCtx)
			throws LSFSecurityAuthenException {
		// No url means no match, so the callers above reject it or fall back to the original url.
		if (url == null) {
			return false;
		}
		List services = xref.getAllServices();
		for (int i = 0; i < services.size(); i++) {
			String signOnUrl = null;
			try {
				// A service whose login scheme throws is skipped instead of failing the check.
				signOnUrl = ((LawsonService) services.get(i)).getLoginScheme().getSignOnUrl(authCtx);
			} catch (LSFSecurityAuthenException e) {
				// a service without a login scheme has no sign-on url
			}
			// The hosts are compared case-insensitively; the scheme and port do not matter.
			if ((signOnUrl != null) && grabDomain(signOnUrl).equalsIgnoreCase(grabDomain(url))) {
				return true;
			}
		}
		return false;
	}

	// ********************************************************************************
	// * grabDomain - Returns the host part of the url *
	// ********************************************************************************
	private static String grabDomain(String url) {
		Logger theLogger = SSOMgr.getLogger("FSSO");
		if (theLogger != null) {
			theLogger.entering("SSOServlet", "grabDomain");
		}

		// remove protocol from url
		url = url.substring(url.indexOf("://") + 3);

		if (url.indexOf(":") != -1) { // ends with ":"
			url = url.substring(0, url.indexOf(":"));
		} else if (url.indexOf("/") != -1) { // ends with "/"
			url = url.substring(0, url.indexOf("/"));
		}

		if (theLogger != null) {
			theLogger.exiting("SSOServlet", "grabDomain");
		}
		return url;
	}

	// ********************************************************************************
	// * isSameHostName - Compares the first labels of the two host names *
	// ********************************************************************************
	private static boolean isSameHostName(String source, String target) {
		// Either name null means no match.
		if ((source == null) || (target == null)) {
			return false;
		}

		Logger theLogger = SSOMgr.getLogger("FSSO");
		if (theLogger != null) {
			theLogger.entering("SSOServlet", "isSameHostName");
		}

		String sourceHostName = null;
		String targetHostName = null;

		// Only the first label of each name is compared. For example, "hr" and "HR.corp.example"
		// both reduce to "hr" and match.
		if (source.indexOf(".") != -1) {
			sourceHostName = source.substring(0, source.indexOf("."));
		} else {
			sourceHostName = source;
		}

		if (target.indexOf(".") != -1) {
			targetHostName = target.substring(0, target.indexOf("."));
		} else {
			targetHostName = target;
		}

		// Case-insensitive comparison of the two first labels.
		return sourceHostName.equalsIgnoreCase(targetHostName);

	}

	// ********************************************************************************
	// * replaceDomain - Replaces the host part of the url with the given domain *
	// ********************************************************************************
	private static String replaceDomain(String url, String domain) {
		Logger theLogger = SSOMgr.getLogger("FSSO");
		if (theLogger != null) {
			theLogger.entering("SSOServlet", "replaceDomain");
		}

		// Keeps the scheme with its "://" as the prefix.
		String url_pre = url.substring(0, url.indexOf("://") + 3);

		// remove protocol from url

		url = url.substring(url.indexOf("://") + 3);

		// Keeps everything from the port, or from the path if there is no port. For example,
		// "app.local:8080/x" keeps ":8080/x".
		if (url.indexOf(":") != -1) { // ends with ":"
			url = url.substring(url.indexOf(":"));
		} else if (url.indexOf("/") != -1) { // ends with "/"
			url = url.substring(url.indexOf("/"));
		}

		if (theLogger != null) {
			theLogger.exiting("SSOServlet", "replaceDomain");
		}
		return url_pre + domain + url;
	}

	/**
	 * getSafeHtmlString - escapes markup characters of a user string so it
	 * can be placed into the HTML page
	 * 
	 * @param s
	 *            - the user string
	 * @return the escaped string, or an empty string for null
	 */
	static String getSafeHtmlString(String s) {
		if (s == null)
			return "";
		// Sized for twice the input, since each replaced character grows to several characters.
		StringBuffer safe = new StringBuffer(s.length() * 2);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// Eight characters are replaced by HTML entities and all others are copied unchanged.
			// For example, "<b>" becomes "&lt;b&gt;".
			switch (c) {
			case '<':
				safe.append("&lt;");
				break;
			case '>':
				safe.append("&gt;");
				break;
			case '&':
				safe.append("&#38");
				break;
			case '"':
				safe.append("&#34");
				break;
			case '\'':
				safe.append("&#39");
				break;
			case '#':
				safe.append("&#35");
				break;
			case '(':
				safe.append("&#40;");
				break;
			case ')':
				safe.append("&#41;");
				break;
			default:
				safe.append(c);
				break;
			}
		}
		return safe.toString();
	}

	/**
	 * Set once in init and shared by every request this instance serves.
	 */
	private LawsonSecurityXRef xref = null;
	/**
	 * Reassigned from xref at the start of each request in startProcess.
	 */
	private LawsonService primarySvc = null;
	/**
	 * Static, read from ISPRIMARY in init; it decides between doPrimary and doNonPrimary.
	 */
	private static boolean isPrimary = false;

	/**
	 * The service whose sign-on url getPrimarySSOUrl returns; set on each request in startProcess.
	 */
	private LawsonService authenticatingSvc = null;
	/**
	 * Static name from AUTHENTICATING_SERVICE; null means the primary service authenticates.
	 */
	private static String authenticatingService = null;

	/**
	 * Request parameter names read by the context and written into the redirect urls built here.
	 */
	static final String SSO_PARAM_CLIENTTYPE = "_ssoClientType";
	static final String SSO_PARAM_ACTION = "_action";
	static final String SSO_PARAM_SETTIMEOUT = "_ssoSetTimeout";
	static final String SSO_PARAM_AUTHURL = "_ssoAuthUrl";
	static final String SSO_PARAM_ORIGURL = "_ssoOrigUrl";
	static final String SSO_PARAM_LANGUAGE = "_language";
	static final String SSO_PARAM_TIMEOUT = "_ssoTimeOut";
	static final String SSO_PARAM_FORWARDSTATUS = "_forwardStatus";
	static final String SSO_PARAM_FROMLOGINPAGE = "_fromLoginPage";
	static final String SSO_PARAM_BBOXNAME = "_ssoBBoxName";
	static final String SSO_PARAM_UPDATESESSION = "_updateSession";
	static final String SSO_PARAM_GLOBALPING = "_globalPing";
	static final String SSO_PARAM_SERVICENAME = "_serviceName";
	static final String SSO_PARAM_TRUSTKEYMGMT = "_TKM";

	static final String SSO_PARAM_OUT = "_out";
	static final String SSO_PARAM_RELYING_URI = "_relyingURI";
	static final String SSO_PARAM_RESULT = "_result";
	static final String SSO_PARAM_XFER = "_xfer";
	static final String SSO_PARAM_SESSION = "_session";

	/**
	 * Response header names that tell non-browser clients the outcome without parsing the page.
	 */
	static final String SSO_HEADER_STATUS = "SSO_STATUS";
	static final String SSO_TIMEOUT_REMAINING = "SSO_TIMEOUT_REMAINING";
	static final String SSO_HEADER_REDIRECTURL = "SSO_REDIRECTURL";

	/**
	 * Values sent in the SSO_STATUS header.
	 */
	static final String SSO_STATUS_REDIRECTING = "Redirecting";
	static final String SSO_STATUS_LOGIN = "Login";
	static final String SSO_STATUS_LOGIN_FAILED = "LoginFailed";
	static final String SSO_STATUS_LOGIN_SUCCESS = "LoginSuccessful";
	static final String SSO_STATUS_PING = "Ping";
	static final String SSO_STATUS_GET_XFER_TKN = "GetXferSession";
	static final String SSO_STATUS_MIGRATING_SESSION = "MigratingSession";
	static final String SSO_STATUS_EXCEPTION_ERROR = "ExceptionError";
	static final String SSO_STATUS_PARSE_OUTPUT = "ParseOutput";

	/**
	 * Values of the _action parameter that the dispatchers compare against.
	 */
	static final String SSO_VALUE_XFER_SESSION = "XFER_SESSION";
	static final String SSO_VALUE_GET_XFER_SESSION = "GET_XFER_SESSION";
	static final String SSO_VALUE_LOGIN = "LOGIN";
	static final String SSO_VALUE_LOGIN_ASSERT = "LOGINASSERT";
	static final String SSO_VALUE_MIGRATESESSION = "MIGRATESESSION";
	static final String SSO_VALUE_PING = "PING";
	static final String SSO_VALUE_SETTIMEOUT = "SETTIMEOUT";
	static final String SSO_VALUE_FORWARD_DONE = "FORWARD_DONE";
	static final String SSO_VALUE_BLACKBOX = "BLACKBOX";
	static final String SSO_VALUE_LOGOUT = "LOGOUT";
	static final String SSO_VALUE_LOGOUTLOCAL = "LOGOUTLOCAL";
	static final String SSO_VALUE_LOGOUTLOCALRESULT = "LOGOUTLOCALRESULT";
	static final String SSO_VALUE_OSSERVICE = "OSSERVICE";
	static final String SSO_VALUE_RESULT_SUCCESS = "SUCCESS";
	static final String SSO_VALUE_TIMEOUTASSERT = "TIMEOUTASSERT";
	static final String SSO_VALUE_TIMEOUTQUERY = "TIMEOUTQUERY";
	static final String SSO_VALUE_TIMEOUTQUERYRESULT = "TIMEOUTQUERYRESULT";
	static final String SSO_VALUE_RESULT_YES = "YES";
	static final String SSO_VALUE_RESULT_NO = "NO";
	static final String SSO_VALUE_TIMEDOUT = "TIMEDOUT";

	// --- M I S C C L I E N TT Y P E S ---
	static final String CLIENT_TYPE_HTTPCLIENT = "HTTPCLIENT";
	/**
	 * Client types; only HTTPCLIENT and COMCLIENT are tested above, and they get XML instead of
	 * redirects.
	 */
	static final String CLIENT_TYPE_MSXML = "MSXML";
	static final String CLIENT_TYPE_COMCLIENT = "COMCLIENT";

	/**
	 * The only two protocol values; init stores one of these constants by reference.
	 */
	static final String PROTOCOL_VERSION_10 = "1.0";
	static final String PROTOCOL_VERSION_20 = "2.0";
	/**
	 * Static and set in init; defaults to 1.0 and LOGIN when init has not changed them.
	 */
	private static String protocol_version = PROTOCOL_VERSION_10;
	private static String login_assert_action = SSO_VALUE_LOGIN;
}
