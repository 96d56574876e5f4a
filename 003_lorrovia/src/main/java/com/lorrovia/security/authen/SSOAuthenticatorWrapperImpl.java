package com.lorrovia.security.authen;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.LawsonWebAuthenticator;
import com.lorrovia.security.interfaces.actions.AuthenticationAction;
import com.lorrovia.security.interfaces.actions.CompleteIdentityAction;
import com.lorrovia.security.interfaces.actions.ContinueAction;
import com.lorrovia.security.interfaces.actions.LoginPageAction;
import com.lorrovia.security.interfaces.actions.RedirectAction;
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.sso.LocalSessionInfoManager;
import com.lorrovia.sso.SSOAuthenticatorWrapper;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * <p>Title: SSOAuthenticatorWrapperImpl.java<p>
 * <p>Description: Implements SSOAuthenticatorWrapper.
 */
public class SSOAuthenticatorWrapperImpl implements SSOAuthenticatorWrapper 
{
	// *************************************************
	// * PRIVATE MEMBER VARIABLES
	// *************************************************
	private Logger             logger = Logger.getAnonymousLogger();
	/**
	 * Set only through setLocalSessionInfoManager and null until then. The request and response
	 * arguments of its getter and setter are not used.
	 */
	private LocalSessionInfoManager sessionInfoMgr;	
	/**
	 * Null until setServiceName is called. Every authenticator lookup in this class uses this
	 * value.
	 */
	private String serviceName = null;

	// *************************************************
	// * CONSTRUCTOR
	// *************************************************
	public SSOAuthenticatorWrapperImpl(){}

	// **********************************************************
	// * INTERFACE IMPLEMENTATION
	// **********************************************************

	/**
	 * function to return the unique Lawson Security  identifier for the user
	 * 
	 * @param _request
	 *            object representing the request from the client
	 * @param _response
	 *            object representing the response to the client
	 * @throws GeneralSecurityException
	 */
	public String getLawsonId(HttpServletRequest _request, HttpServletResponse _response) throws GeneralSecurityException 
	{
		// obtain the host session
		LawsonSession session = (LawsonSession) getHostSession(_request, _response);		
		// Null is returned when the authenticator supplies no session. A session that is not a
		// LawsonSession fails at the cast above with ClassCastException.
		String id = null;

		if (session != null) 
		{
			id = session.getId();
		}
		return id;
	}

	/**
	 * @return the sessionInfoMgr
	 */
	public LocalSessionInfoManager getLocalSessionManager(HttpServletRequest req, HttpServletResponse res) 
	{
		return sessionInfoMgr;
	}

	/**
	 * @param sessionInfoMgr
	 *            the sessionInfoMgr to set
	 */
	public void setLocalSessionInfoManager(HttpServletRequest req, HttpServletResponse res, LocalSessionInfoManager sessionInfoMgr) 
	{
		this.sessionInfoMgr = sessionInfoMgr;
	}

	/**
	 * Set the service name associated with this authenticator.  
	 * @param _serviceName
	 */
	public void setServiceName(String _serviceName)
	{
		serviceName = _serviceName;
	}
	
	/**
	 * The request is not read; every request gets the same configured name.
	 */
	public String getSSOServiceName(HttpServletRequest _req)
	{
		return serviceName;
	}

	public boolean isLoginRequest(HttpServletRequest req) 
	{
		boolean retVal = false;

		String uri = req.getRequestURI();
		req.getRequestURL();
		
		// Matches the text anywhere in the URI and is case-sensitive, so any path containing
		// "SSOServlet" counts as a login request.
		if( uri.contains("SSOServlet") )
			retVal = true;
		
		return retVal;
	}

	// *************************************************
	// * PUBLIC MEMBER FUNCTIONS
	// *************************************************

	/**
	 * Handle the exceptions that are thrown by public API of this class.
	 */
	public void processException(HttpServletRequest _req,
			HttpServletResponse _res, Exception _e) 
	{
		try 
		{
			// Rethrowing lets the catch clauses below dispatch on the runtime type. Nothing
			// escapes this method; every exception ends as a SEVERE log entry.
			throw _e;
		} 
		catch (GeneralSecurityException e) 
		{
			// For a wrapped security exception the cause's message is logged instead of the
			// wrapper's.
			Throwable t = e.getCause();
			if (t == null) 
			{
				logger.log(Level.SEVERE, e.getLocalizedMessage());
			} 
			else 
			{
				try 
				{
					throw t;
				} 
				catch (IllegalStateException _e2) 
				{
					logger.log(Level.SEVERE, _e2.getMessage());
				} 
				catch (Throwable _t) 
				{
					logger.log(Level.SEVERE, _t.getLocalizedMessage());
				}
			}
		} 
		catch (Exception e) 
		{
			logger.log(Level.SEVERE, e.getLocalizedMessage());
		}
	}

	/**
	 * Sets the logger object to be used for this class
	 */
	public void setLogger(Logger _logger) 
	{
		// A null argument keeps the current logger, so logger is never null.
		if (_logger != null)
			logger = _logger;
	}

	/**
	 * This function should assert that the request represents someone we care
	 * about. If the assertion fails, you should have already written an error
	 * message back to the client or called HttpServletResponse.redirect(). If
	 * the assertion passes, you should return either a new HttpServletRequest
	 * wrapper or the original HttpServletRequest object.
	 * 
	 * @param _req
	 *            object representing the request from the client
	 * @param _res
	 *            object representing the response to the client
	 * @throws GeneralSecurityException
	 */
	public javax.servlet.http.HttpServletRequest assertForAuthentication(
			javax.servlet.http.HttpServletRequest _req,
			javax.servlet.http.HttpServletResponse _res) throws GeneralSecurityException 
	{
		// Stays null unless the authenticator answers with a ContinueAction. For the other handled
		// actions the response has already been redirected or written to.
		HttpServletRequest retReq = null;
		LawsonWebAuthenticator lwa = null;
		AuthenticationAction action;

		// Get reference to instance of LawsonWebAuthenticator
		try 
		{
			logger.log(Level.INFO, "loading authenticator for " + serviceName);
			// The authenticator is looked up again on every call; this class keeps no reference to
			// it.
			lwa = getWebAuthenticator(serviceName);
			action = null;
		} 
		catch (GeneralLawsonSecurityException e) 
		{
			throw new GeneralSecurityException("UNABLE_TO_LOAD_WEB_AUTHENTICATOR", e);
		}

		try 
		{
			logger.log(Level.INFO, "calling deep assertForAuth()");
			action = lwa.assertForAuth(_req, _res);
		} 
		catch (GeneralLawsonSecurityException e) 
		{
			throw new GeneralSecurityException("ASSERT_FOR_AUTH_FAILED", e);
		}

		// Each action type is handled by exactly one branch. Any type not listed falls to the last
		// branch and surfaces as a ServletException wrapped in a GeneralSecurityException.
		if (action instanceof RedirectAction) 
		{
			try 
			{
				logger.log(Level.INFO, "redirecting...");
				performRedirectAction(_req, _res, action);
			} 
			catch (GeneralLawsonSecurityException e) 
			{
				throw new GeneralSecurityException("REDIRECT_ACTION_FAILED", e);
			}
		}
		else if (action instanceof ContinueAction) 
		{
			retReq = action.getRequestObject();
		}
		else if (action instanceof LoginPageAction) 
		{
			try 
			{
				logger.log(Level.INFO, "login page...");
				processLoginPageAction(_res, lwa, action);
			} 
			catch (GeneralLawsonSecurityException e) 
			{
				throw new GeneralSecurityException("UNABLE_TO_PROCESS_LOGIN_PAGE_ACTION", e);
			}
			catch (IOException e) 
			{
				throw new GeneralSecurityException("LOGIN_PAGE_ACTION_FAILED", e);
			}
		}
		else if (action instanceof CompleteIdentityAction) 
		{
			try 
			{
				// A CompleteIdentityAction is answered with an
				// invalid-identity message.
				logger.log(Level.INFO, "completing identity...");
				processCompleteIdentityAction(_res, action);
			}
			catch (IOException e) 
			{
				throw new GeneralSecurityException("An error occured.", e);
			}
		}
		else 
		{
			try 
			{
				logger.log(Level.INFO, "invalid action...");
				processInvalidAction(action);
			}
			catch (ServletException e) 
			{
				throw new GeneralSecurityException("An error occured.", e);
			}
		}

		return retReq;
	}

	protected LawsonWebAuthenticator getWebAuthenticator(String _serviceName) throws GeneralLawsonSecurityException 
	{
		LawsonWebAuthenticator lwa;
		// The first argument is always null, so only the service name selects the authenticator.
		// The method is protected, so a subclass can override the lookup.
		lwa = CommonAuthenticationFactory.getWebAuthenticator(null, _serviceName);
		return lwa;
	}

	protected void performRedirectAction(HttpServletRequest req,HttpServletResponse res, AuthenticationAction action) throws GeneralLawsonSecurityException 
	{
		((RedirectAction) action).setRedirect(req, res);
	}

	protected void processInvalidAction(AuthenticationAction action) throws ServletException 
	{
		// The locale comes from the action's request object, not from the request passed to
		// assertForAuthentication.
		Message actionMessage = new Message(AuthenMessages.class,"security.authen.cannot_handle_action_type", action.getType(), action.getRequestObject().getLocale());
		throw new ServletException(actionMessage.getFormattedMessage());
	}

	protected void processCompleteIdentityAction(HttpServletResponse res,AuthenticationAction action) throws IOException 
	{
		Message actionMessage = new Message(AuthenMessages.class,"security.authen.invalid_identity", action.getRequestObject().getLocale());
		res.getOutputStream().print(actionMessage.getFormattedMessage());
	}

	protected void processLoginPageAction(HttpServletResponse res, LawsonWebAuthenticator lwa,AuthenticationAction action)
	throws GeneralLawsonSecurityException, IOException 
	{
		// Write the login page, filled with the action's values, to the response.
		String loginPage = lwa.getLoginPageWithValues("/login.html", (LoginPageAction) action);
		// String.getBytes() with no argument encodes with the platform default charset.
		res.getOutputStream().write(loginPage.getBytes());
	}

	/**
	 * This method returns the HTTP session provided by the web authenticator
	 * for the configured service.
	 * 
	 * @param _httpServletRequest
	 *            object representing the request
	 * @param _httpServletResponse
	 *            object representing the response
	 * @return HttpSession
	 * @throws GeneralSecurityException
	 */
	public HttpSession getHostSession(
			HttpServletRequest _httpServletRequest,
			HttpServletResponse _httpServletResponse)
	throws GeneralSecurityException 
	{
		try 
		{
			// A failure to load the authenticator or read the session reaches the caller as a
			// GeneralSecurityException, with the original exception as its cause.
			HttpSession session = getWebAuthenticator(serviceName).getSession(
					_httpServletRequest, _httpServletResponse);
			return session;
		} catch (GeneralLawsonSecurityException _e) {
			throw new GeneralSecurityException("An error occured.", _e);
		}
	}

	/**
	 * This method returns the Lawson Web Identity Key for the current user,
	 * as provided by the web authenticator for the configured service.
	 * 
	 * @param _httpServletRequest
	 *            object representing the request
	 * @param _httpServletResponse
	 *            object representing the response
	 * @return String containing Lawson web identity key
	 * @throws GeneralSecurityException
	 */
	public String getWebIdentityKeyForCurrentUser(
			HttpServletRequest _httpServletRequest,
			HttpServletResponse _httpServletResponse)
	throws GeneralSecurityException 
	{
		String webIdentity = null;

		try 
		{
			webIdentity = getWebAuthenticator(serviceName)
			.getWebIdentityKeyForCurrentUser(_httpServletRequest,
					_httpServletResponse);
			return webIdentity;
		} 
		catch (GeneralLawsonSecurityException _e) 
		{
			throw new GeneralSecurityException("An error occured.", _e);
		}
	}
}
