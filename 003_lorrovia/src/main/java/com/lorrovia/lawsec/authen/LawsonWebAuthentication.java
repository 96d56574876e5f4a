package com.lorrovia.lawsec.authen;

import com.lorrovia.security.authen.LawsonAuthentication;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.LawsonWebAuthenticator;
import com.lorrovia.security.interfaces.actions.AuthenticationAction;
import com.lorrovia.security.interfaces.actions.CompleteIdentityAction;
import com.lorrovia.security.interfaces.actions.ContinueAction;
import com.lorrovia.security.interfaces.actions.LoginPageAction;
import com.lorrovia.security.interfaces.actions.RedirectAction;
import com.lorrovia.security.spi.CommonAuthenticationFactory;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Helper API for web applications that handles the authentication interaction with the
 * web authenticator.
 * 
 * General Usage:
 * 
 *  Once a servlet is activated, any necessary SSO/token interaction can be done via the 
 *  assertForAuth() method. This method works out the appropriate action (redirect, login page
 *  or continue) and returns the request to use when authentication is complete.
 *  
 *  After that, the session object can be retrieved via the getSession() method. If the session
 *  is null, no further work can be done.
 *  
 *  Once the session has been found, the identity of the current user can be checked 
 *  via the getRMID() method, and the user language via getUserLanguage().
 */
public class LawsonWebAuthentication
{
	/**
	 * This method should be used before getting a session, in the most application cases.<br/><br/>
	 * This method asks the web authenticator whether the current user has a valid session or not.
	 * If the user does not have a valid session, then it handles generating the appropriate
	 * redirect or other output and returns null. If the user has a valid session, the request
	 * to continue with is returned.  </br></br>
	 *
	 * This method should be called very early in the servlet processing,
	 * before request objects or session objects have been consumed.<br/><br/>
	 * 
	 * @param httpServletRequest An interpretation of the incoming servlet request.
	 * @param httpServletResponse An interpretation of the outgoing servlet response.
	 * @param serviceName the service name.
	 * @return a request with a session or null
	 * @throws SecurityAuthenException if something bad happened with security stuff or with
	 *         the request or response objects.
	 */
	public static HttpServletRequest assertForAuth(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, String serviceName) throws SecurityAuthenException {

		//Declare return value
		HttpServletRequest req = null;
		
		try {
			LawsonWebAuthenticator lwa = CommonAuthenticationFactory.getWebAuthenticator(null, serviceName);		
			AuthenticationAction action = lwa.assertForAuth(httpServletRequest, httpServletResponse);
			if(action instanceof RedirectAction) {
				((RedirectAction)action).setRedirect(httpServletRequest, httpServletResponse);
			} else if(action instanceof ContinueAction) {
				HttpServletRequest useRequest = action.getRequestObject();
				//Set return val
				req = useRequest;
			} else if(action instanceof LoginPageAction) {			
				// "/login.html" is the page into which the values of the LoginPageAction are
				// filled.
				String loginPage = lwa.getLoginPageWithValues("/login.html", (LoginPageAction)action);
				// getBytes() without an argument encodes with the platform default charset.
				httpServletResponse.getOutputStream().write(loginPage.getBytes());			
			} else if(action instanceof CompleteIdentityAction) {
				httpServletResponse.getOutputStream().print("Successful connection to SSO domain, but your identity is invalid!");
			} else {
				// Any action type not handled above is reported as an exception, not as a null
				// return.
				throw new SecurityAuthenException("Cannot handle action type "+action.getType());
			}
		} catch(IOException ioe) {
			// Only the message of the original exception is carried over.
			throw new SecurityAuthenException(ioe.getMessage());
		} catch(GeneralLawsonSecurityException gse) {
			throw new SecurityAuthenException(gse.getMessage());
		}
		return req;
	}
	
	/**
	 * Gets the session through the web authenticator of the primary service.
	 * 
	 * @param req An interpretation of the incoming servlet request.
	 * @return The session object, or null if the authenticator fails.
	 * @throws SecurityAuthenException if something bad happened with security stuff.
	 */
	public static HttpSession getSession(HttpServletRequest req) throws SecurityAuthenException {
		return getSession(req, null);
	}
	
	/**
	 * res may be null, as the one-argument overload passes. A security failure gives null here
	 * rather than an exception.
	 */
	public static HttpSession getSession(HttpServletRequest req, HttpServletResponse res) throws SecurityAuthenException {
		
		try {
			LawsonWebAuthenticator lwa = CommonAuthenticationFactory.getWebAuthenticator(
				LawsonAuthentication.getPrimaryServiceName());
			return lwa.getSession(req, res);
		} catch(GeneralLawsonSecurityException gse) {
			return null;
		}
	}
	
	/**
	 * Method to get the RMID from the given session.
	 * Use of the String "ACTOR" as the session key to find the RMID.
	 * Returns null if no RMID is found.
	 * Throws exception if session is null.
	 * 
	 * @param session  The current session.
	 * @return String containing current RMID, or null if no RMID is found.
	 * @throws SecurityAuthenException  If the session is null.
	 */
	public static String getRMID(HttpSession session) throws SecurityAuthenException {
		
		if (session != null){
			Object actorIDObject = session.getAttribute("ACTOR");
			if (actorIDObject != null){
				// The attribute is expected to be a String. Any other type fails the cast with
				// ClassCastException.
				return (String)actorIDObject;
			}
			else{
				return null;
			}
		}
		else{
			// A null session is an error, while a session without ACTOR simply yields null.
			throw new SecurityAuthenException("security.authen.cannot_get_actor_id_from_session");
		}
	}

	/**
	 * Method to get the language of the user associated with the session.
	 * 
	 * @param session  The current session.
	 * @return The user language stored in the session, or "en-us" if none is stored.
	 * @throws SecurityAuthenException  If there is no session.
	 */
	public static String getUserLanguage(HttpSession session) throws SecurityAuthenException {

		if (session == null) throw new SecurityAuthenException("security.authen.NO_SESSION_OBJ");
		
		Object tmpObj = session.getAttribute("LANGUAGE");
		// "en-us" is the default when the session holds no language.
		if (tmpObj == null) return "en-us";
		return (String)tmpObj;
	}
}
