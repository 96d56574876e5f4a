package com.lorrovia.security.authen;

import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.HTTPEndpointGroup;
import com.lorrovia.security.interfaces.InterfaceMessages;
import com.lorrovia.security.interfaces.LawsonRequest;
import com.lorrovia.security.interfaces.LawsonService;
import com.lorrovia.security.interfaces.LawsonWebAuthenticator;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.actions.AuthenticationAction;
import com.lorrovia.security.interfaces.actions.ContinueAction;
import com.lorrovia.security.interfaces.actions.ExpiredSessionAction;
import com.lorrovia.security.interfaces.actions.LoggedOutPageAction;
import com.lorrovia.security.interfaces.actions.LoggingOutPageAction;
import com.lorrovia.security.interfaces.actions.LoginAssertionAction;
import com.lorrovia.security.interfaces.actions.LoginRequiredAction;
import com.lorrovia.security.interfaces.actions.StopAction;
import com.lorrovia.security.interfaces.actions.TimeOutAssertionAction;
import com.lorrovia.security.interfaces.actions.TimeOutPageAction;
import com.lorrovia.security.interfaces.actions.TimeOutQueryPageAction;
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.security.spi.ManagerFactory;
import com.lorrovia.security.spi.SecurityAssertionContext;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Decides, per web request, which authentication action to return. The choices are to continue,
 * render a login, logging-out, logged-out or time-out page, or redirect to the asserting SSO
 * service.
 */
public class AssertingAuthenticationInteractorImpl extends
                 AbstractBaseAuthenticationInteractor implements AssertingAuthenticationInteractor, IAssertingAuthenticationInteractor
{
	
	private static final String SECURITYQUESTIONS = "com.lorrovia.apps.security.authen.SecurityQuestions";
	
    /**
     * Order matters. The local session state is resolved first, then a form post may be wrapped,
     * then the session action and the `_action` parameter pick the result. This can return null if
     * getIdentityCompleteAction does.
     */
    public AuthenticationAction assertForAuthentication(SecurityWebRequestContext webRequestCtx)
    throws GeneralLawsonSecurityException
    {
        SecurityContext ctx = webRequestCtx.getSecurityContext();
        WebSessionManager webSessMgr = webRequestCtx.getSvcMgrForRequestingService().getWebSessionManager(ctx);
        AuthenticationAction action = null;

        if (webRequestCtx.getSecurityAssertionContext() != null)
        {
           SecurityAssertionContext assertionCtx = webRequestCtx.getSecurityAssertionContext();
           // An assertion context that fails validation becomes a StopAction, so its session id is
           // never used and the request goes to the page or login-assertion branch below.
           if (CommonAuthenticationFactory.isSecAssertCtxValidated(assertionCtx))
           {
               String sessionId = CommonAuthenticationFactory.getSecAssertCtxSessionID(assertionCtx);
               action = webSessMgr.checkForLocalSession(webRequestCtx, sessionId);
           }
           else
           {
              action = new StopAction(webRequestCtx);
           }
        }
        else
        {
           action = webSessMgr.checkForLocalSession(webRequestCtx);
        }

        // Save form-encoded posts from certain client types before anything reads the
        // request's headers or input stream.
        HttpServletRequest _savedReq = null;
        String contentType = webRequestCtx.getReq().getContentType();
        if (contentType != null) {
  	  
	    	        if (("POST".equalsIgnoreCase(webRequestCtx.getReq().getMethod())))
	    	        {
	    	            // Matched as a substring of the lowercased type, so a trailing ";
	    	            // charset=..." parameter still matches.
	    	            if ((contentType.toLowerCase().indexOf("application/x-www-form-urlencoded") >= 0 ))
	    	            {
	    	                String clientType = SecurityWebRequestContext.getRequestClientType(webRequestCtx.getReq());
	    	                
	    	                // HTTP clients, COM clients and MSIE requesting the IOS service get their post saved
	    	                if (clientType != null && (clientType.equals("HTTPCLIENT") || clientType.equals("COMCLIENT") || 
	    	                		(clientType.equals("MSIE") && "IOS".equalsIgnoreCase(webRequestCtx.getRequestingService(true)) )) ) {
		    	                try
		    	                {
		    	                    // The wrapper replaces the context's request, so later
		    	                    // parameter and body reads go through it. An IOException while
		    	                    // wrapping aborts the request as a security exception.
		    	                    _savedReq = new com.lorrovia.security.interfaces.LawsonRequest(webRequestCtx.getReq());
		    	                    webRequestCtx.setReq(_savedReq);
		    	                }
		    	                catch (IOException e)
		    	                {
		    	                    throw(new SecurityAuthenException("security.authen.GOT_EXCEPTION",e));
		    	                }
	    	                }
	                }
	    	       
	            }
	        }
        
        AuthenticationAction returnAction = null;

        // StopAction means there is no usable session. Only an explicit `_action` value selects a
        // page; anything else asserts for login.
        if ( action instanceof StopAction)
        {
          if (isRequestToRenderLoginPage(webRequestCtx))
          {
             // we have been asked to render the login page
              returnAction = getLoginPageAction(webRequestCtx, null, null, "");
          }
          else if (isRequestToRenderLoggingOutPage(webRequestCtx))
          {
              // we have been asked to render a 'Logging Out' page
              returnAction = getLoggingOutPageAction(webRequestCtx);
          }
          else if (isRequestToRenderLoggedOutPage(webRequestCtx))
          {
              // we have been asked to render a 'Logged Out' page
              returnAction = getLoggedOutPageAction(webRequestCtx);
          }
          else
          {
            // can't tell if this is a valid request, so assert for login
            returnAction = getLoginAssertionAction(webRequestCtx);
          }
        }
        else if (isRequestToRenderTimeOutQueryPage(webRequestCtx))
        {
            // This is checked before the ContinueAction and ExpiredSessionAction branches, so a
            // time-out query is answered for either, with the session the action carries.
            returnAction = getTimeOutQueryPageAction(webRequestCtx,
                action.getSessionObject());
        }
        else if (action instanceof ContinueAction)
        {
            returnAction = action;
            HttpSession session = action.getSessionObject();

            // lastAccess Time needs to be stored in session
            webSessMgr.updateLastAccessTime(session, webRequestCtx);

            // The local session is destroyed before the logging-out page action is built.
            if (isRequestToRenderLoggingOutPage(webRequestCtx))
            {
                webSessMgr.destroyLocalSession(webRequestCtx, session);
                // we have been asked to render a 'Logging Out' page
                returnAction = getLoggingOutPageAction(webRequestCtx);
            }
            else if (isAnonymousUser(session))   // anonymous user: assert for login unless the service allows anonymous users
            {
               if (isRequestToRenderLoginPage(webRequestCtx))
               {
                    // we have been asked to render the login page
                  returnAction = getLoginPageAction(webRequestCtx, null, null, "");
               }
               else
               {
                   // Get the service we are currently requesting
                   ILawsonService requestingService = (ILawsonService) (webRequestCtx.getRequestingService());

                   // When the service allows anonymous users, returnAction stays the
                   // ContinueAction and the request goes on anonymously.
                   if (!requestingService.supportsAnonymousUsers())
                   {
                      returnAction = getLoginAssertionAction(webRequestCtx);
                   }
               }
            }
            // otherwise process
            else if (isIdentityComplete(webRequestCtx))
            {
                // The identity requirement has been satisfied, so process the request.
                webRequestCtx.processCachedRequest();
            }
            else
            {
               // Process the cached request, then get the identity complete action.
               webRequestCtx.processCachedRequest();
               // This returns null in this class. A subclass that overrides isIdentityComplete
               // must also override this, or the method returns null.
               returnAction = getIdentityCompleteAction(webRequestCtx);
            }
        }
        else if (action instanceof ExpiredSessionAction)
        {
            returnAction = getTimeOutAssertionAction(webRequestCtx, action.getSessionObject());
        }
        else {
            // Any other action type is rejected, with the action's name as the message argument.
            throw(new SecurityAuthenException("security.authen.ACTION_NOT_HANDLED", new Object[] {action.getName()}));
        }

        return returnAction;
    }

    /**
     * Reads the posted body of the request as a string.
     *
     * @param _savedReq
     * @return the posted body, or an empty string if there is none
     */
    public static String getPostedString(HttpServletRequest _savedReq)
    {
        String postStr = "";

        // A content length of zero or -1 (unknown) gives "" without reading the stream.
        if (_savedReq.getContentLength() > 0)
        {
            DataInputStream readr = null;
            try
            {
                 readr = new DataInputStream(_savedReq.getInputStream());
                 // Reads exactly the declared length in chunks of at most 8192 bytes. For example,
                 // 20000 bytes are read as at least 8192, 8192 and 3616, with more passes if read
                 // returns fewer bytes.
                 int remaining = _savedReq.getContentLength();
                 byte[] buf = new byte[Math.min(remaining, 8192)];
                 ByteArrayOutputStream byts = new ByteArrayOutputStream(buf.length);
                 while (remaining > 0)
                 {
                     int n = readr.read(buf, 0, Math.min(buf.length, remaining));
                     // A stream that ends before the declared length raises EOFException. The
                     // catch below then leaves postStr as "", never a partial body.
                     if (n < 0)
                     {
                         throw new EOFException();
                     }
                     byts.write(buf, 0, n);
                     remaining -= n;
                 }
                 // get it all for now
                 postStr = new String(byts.toByteArray());
             }

             catch (Throwable t)
             {
                  t.printStackTrace();
             }
         }

         return postStr;
     }


    /**
     * This method is not part of the public API.
     *
     * @return true if the identity requirements have been met and the request should be processed. If false is
     *         returned, the authentication action to process must be obtained from getIdentityCompleteAction.
     */
    protected boolean isIdentityComplete(SecurityWebRequestContext secWebRequestCtx)
        throws GeneralLawsonSecurityException
    {
      return true;
   }

   /**
    * This method is not part of the public API.
    *
    * @return AuthenticationAction   current authenticationAction.
    */
    protected AuthenticationAction getIdentityCompleteAction(SecurityWebRequestContext secWebRequestCtx)
        throws GeneralLawsonSecurityException
    {
       return null;
    }

    /**
     * See if request to render login page.
     * Requires: _action request parameter must be 'RENDERLOGIN'
     * @param webRequestCtx
     * @return
     * @throws com.lorrovia.security.interfaces.GeneralLawsonSecurityException
     */
    public boolean isRequestToRenderLoginPage( SecurityWebRequestContext webRequestCtx )
    throws com.lorrovia.security.interfaces.GeneralLawsonSecurityException
    {
        // `_action` is trimmed and compared case-sensitively. A null or any other value gives
        // false, and the other isRequestTo... checks follow the same rule with their own value.
        String action = webRequestCtx.getStringParameter( "_action" );

        if ((action != null) && (action.trim().equals( "RENDERLOGIN" )) )
        {
            return true;
        }

        return false;
    }

    public boolean isRequestToRenderLoggedInPage(SecurityWebRequestContext webRequestCtx)
    throws GeneralLawsonSecurityException
    {
        // Not supported by this class; it always throws.
        throw new GeneralLawsonSecurityException(
            InterfaceMessages.class,
            "security.interfaces.not_implemented",
            "isRequestToRenderLoggedInPage()");
    }

    public boolean isRequestToRenderLoggingOutPage( SecurityWebRequestContext webRequestCtx )
    throws com.lorrovia.security.interfaces.GeneralLawsonSecurityException
    {
        String action = webRequestCtx.getStringParameter( "_action" );

        if ((action != null) && (action.trim().equals( "LOGGINGOUT" )) )
        {
            return true;
        }

        return false;
    }

    public boolean isRequestToRenderLoggedOutPage( SecurityWebRequestContext webRequestCtx )
    throws GeneralLawsonSecurityException
    {
        String action = webRequestCtx.getStringParameter( "_action" );

        if ((action != null) && (action.trim().equals( "LOGGEDOUT" )) )
        {
            return true;
        }

        return false;
    }

    public boolean isRequestToRenderTimeOutPage(SecurityWebRequestContext webRequestCtx)
    throws GeneralLawsonSecurityException
    {
        String action = webRequestCtx.getStringParameter( "_action" );

        if ((action != null) && (action.trim().equals( "RENDERTIMEDOUTLOGIN" )) )
        {
            return true;
        }

        return false;
    }


    public boolean isRequestToRenderTimeOutQueryPage(SecurityWebRequestContext webRequestCtx)
    throws GeneralLawsonSecurityException
    {
        String action = webRequestCtx.getStringParameter( "_action" );

        if ((action != null) && (action.trim().equals( "TIMEOUTQUERY" )) )
        {
            return true;
        }

        return false;
    }


    public AuthenticationAction getLoggedInPageAction(SecurityWebRequestContext webRequestCtx)
    throws GeneralLawsonSecurityException
    {
       throw new GeneralLawsonSecurityException(
            InterfaceMessages.class,
            "security.interfaces.not_implemented",
            "getLoggedInPageAction()");
    }

    public AuthenticationAction getLoggingOutPageAction(SecurityWebRequestContext webRequestCtx)
    throws GeneralLawsonSecurityException
    {
       String userName = webRequestCtx.getStringParameter( "LoginId" );
       String trustKey = webRequestCtx.getStringParameter( "TrustKey" );
       String svcList  = webRequestCtx.getStringParameter( "_serviceList" );

       // Only a missing `_serviceList` is rejected; the message uses the request's locale.
       if (svcList == null )
       {
           throw new GeneralLawsonSecurityException(
               InterfaceMessages.class,
               "security.interfaces.empty_loggingout_svc_list",
               webRequestCtx.getReq().getLocale());
       }

       // Get the asserting service URL
       SecurityContext ctx = webRequestCtx.getSecurityContext();
       ManagerFactory mf = CommonAuthenticationFactory.getManagerFactory(ctx);
       ILawsonClntServiceManager lsm        = mf.getClntServiceManager(ctx);
       com.lorrovia.security.interfaces.HTTPEndpointGroup hepGrp =
       webRequestCtx.getHTTPEndpointGroup((ILawsonHTTPEndpointManager)mf.getHEPManager(ctx));
       String assertingServiceURL = webRequestCtx.getDomainManagerForRequestingService()
          .getSSOServiceURL(ctx,webRequestCtx.getMessageProducer(), lsm, hepGrp);

       String renderingService = null;

       // Get the session
       HttpSession session = getSession(webRequestCtx);
       if ( session != null )
       {
           // A LOGIN_SERVICE stored in the session wins over the requesting service as the
           // rendering service.
           renderingService = (String)session.getAttribute( "LOGIN_SERVICE" );
       }

       if ( renderingService == null )
       {
           // use the requesting service
           renderingService = webRequestCtx.getRequestingService(true);
       }

       // The session is still required for its id, so a null session throws even after the
       // rendering service fell back.
       if ( session == null )
       {
            throw new GeneralLawsonSecurityException(CommonMessages.class,"security.authen.sessionnotfound");              
       }
       String sessionId = session.getId();
        
       // The logged-out action supplies the redirect URL, built against the asserting service URL,
       // that the logging-out page sends the browser to.
       LoggedOutPageAction loggedOutPageAction =
           new LoggedOutPageAction(userName, trustKey, renderingService, sessionId, webRequestCtx);

       return new LoggingOutPageAction(renderingService, userName, trustKey,
                loggedOutPageAction.getRedirectURLForRenderingActionPage(assertingServiceURL),
                                                      webRequestCtx);
    }

    public AuthenticationAction getLoggedOutPageAction(SecurityWebRequestContext webRequestCtx)
    throws GeneralLawsonSecurityException
    {
        String userName = webRequestCtx.getStringParameter( "LoginId" );
        String trustKey = webRequestCtx.getStringParameter( "TrustKey" );
        return new LoggedOutPageAction(userName, trustKey, null, null, webRequestCtx);
    }
    public AuthenticationAction getLoginAssertionAction(SecurityWebRequestContext webRequestCtx)
    throws GeneralLawsonSecurityException
    {
        return getLoginAssertionAction(webRequestCtx, null);
    }

    public AuthenticationAction getLoginAssertionAction(SecurityWebRequestContext webRequestCtx, String useOrigURL)
    throws GeneralLawsonSecurityException
    {
      // Get the service that is in question.
       LawsonService currentService = (LawsonService)webRequestCtx.getRequestingService();

       String originatingUrl = null;
       // A null or blank useOrigURL means the request's processed originating URL is used.
       if (useOrigURL == null || useOrigURL.trim().equals(""))
       {
          originatingUrl = webRequestCtx.getProcessedOriginatingURL();
       }
       else
       {
           originatingUrl = useOrigURL;
       }

       // Get the asserting service URL
       SecurityContext ctx = webRequestCtx.getSecurityContext();
       ManagerFactory mf = CommonAuthenticationFactory.getManagerFactory(ctx);
       ILawsonClntServiceManager lsm        = mf.getClntServiceManager(ctx);
       com.lorrovia.security.interfaces.HTTPEndpointGroup hepGrp =
       webRequestCtx.getHTTPEndpointGroup((ILawsonHTTPEndpointManager)mf.getHEPManager(ctx));
       String assertingSSOServiceURL = webRequestCtx.getDomainManagerForRequestingService().getSSOServiceURL(ctx,
                                                           webRequestCtx.getMessageProducer(), lsm, hepGrp);


       String relyingSSOServiceURL = ((IWebLawsonService)currentService).getSSOServiceURL(ctx, webRequestCtx.getMessageProducer(),
                                                                          lsm, hepGrp);

       // Grab the user name and strike count parameters if they were passed in.
       String userName   = webRequestCtx.getStringParameter( "LoginId" );
       String strikeOut  = webRequestCtx.getStringParameter( "LoginStrikeCount" );

       // A missing or blank strike count is sent as "0".
       if ((strikeOut == null) || (strikeOut.trim().equals("")))
       {
            strikeOut = "0";
       }

       //
       // Make the originating URL use the host of the relying service URL.
       //
       String relyingHost = SecurityWebRequestContext.getHost(relyingSSOServiceURL);
       String originatingHost = SecurityWebRequestContext.getHost(originatingUrl);
       if (!originatingHost.equalsIgnoreCase(relyingHost))
       {
            originatingUrl = originatingUrl.replaceFirst(originatingHost, relyingHost);
       }

       // The relying URL is passed as null when it equals the asserting URL, ignoring case.
       if (relyingSSOServiceURL.equalsIgnoreCase(assertingSSOServiceURL))
       {
           relyingSSOServiceURL = null;
       }

       LoginAssertionAction loginAction = new LoginAssertionAction(originatingUrl,
                              relyingSSOServiceURL, webRequestCtx.getRequestingService(true),
                              "TODO-UI", assertingSSOServiceURL, userName, strikeOut,
                              webRequestCtx);

       return loginAction;
 }

 public AuthenticationAction getTimeOutPageAction(SecurityWebRequestContext webRequestCtx)
    throws GeneralLawsonSecurityException
 {
       return new TimeOutPageAction();
 }

 public AuthenticationAction getTimeOutAssertionAction(SecurityWebRequestContext webRequestCtx, HttpSession session)
    throws GeneralLawsonSecurityException
 {
       // Get the service that is in question.
       LawsonService currentService = (LawsonService)webRequestCtx.getRequestingService();

       String userName = "";
       // For a proxy session, the user name comes from the original session rather than the proxy.
       LawsonSession lawsonSession = (LawsonSession)session;
       
       if (lawsonSession != null && lawsonSession.isProxySession()) 
       {
           LawsonSession originalSession =
               lawsonSession.getOriginalSessionFromProxySession();           
           userName = (String)originalSession.getAttribute( "SSO_USERNAME" );
       }
       else 
       {
           userName = (String)session.getAttribute( "SSO_USERNAME" );
       }

       String originatingUrl = webRequestCtx.getProcessedOriginatingURL();

       // Get the asserting service URL
       SecurityContext ctx = webRequestCtx.getSecurityContext();
       ManagerFactory mf = CommonAuthenticationFactory.getManagerFactory(ctx);
       ILawsonClntServiceManager lsm        = mf.getClntServiceManager(ctx);
       com.lorrovia.security.interfaces.HTTPEndpointGroup hepGrp =
       webRequestCtx.getHTTPEndpointGroup((ILawsonHTTPEndpointManager)mf.getHEPManager(ctx));
       String assertingSSOServiceURL = webRequestCtx.getDomainManagerForRequestingService().getSSOServiceURL(ctx,
                                                           webRequestCtx.getMessageProducer(), lsm, hepGrp);


       String relyingSSOServiceURL = ((IWebLawsonService)currentService).getSSOServiceURL(ctx, webRequestCtx.getMessageProducer(),
                                                                          lsm, hepGrp);

       // Same rule as for login assertion: a relying URL equal to the asserting URL, ignoring
       // case, is passed as null.
       if (relyingSSOServiceURL.equalsIgnoreCase(assertingSSOServiceURL))
       {
           relyingSSOServiceURL = null;
       }


      // Set up the trust key in SSOTrustManagerForLawson
      SSOTrustManagerForLawson trustManager = new SSOTrustManagerForLawson();
      String trustString = trustManager.getKeyPart1() + "";

      TimeOutAssertionAction loginAction = new TimeOutAssertionAction(originatingUrl,
                             relyingSSOServiceURL, webRequestCtx.getRequestingService(true),
                             trustString, assertingSSOServiceURL, userName, webRequestCtx);

      return loginAction;
 }

 public AuthenticationAction getTimeOutQueryPageAction(SecurityWebRequestContext webRequestCtx, HttpSession session)
    throws GeneralLawsonSecurityException
 {
      String userName   = webRequestCtx.getStringParameter( "LoginId" );
      String svcList    = webRequestCtx.getStringParameter( "_serviceList" );
      // `_serviceList` is split on ':' into the services to query.
      String[] svcArr   = AuthenConstants.toStrArray(svcList, ':', true);
      String broadcastId = webRequestCtx.getStringParameter( "_id" );

      return new TimeOutQueryPageAction(userName, null, svcArr, broadcastId, null, webRequestCtx);
   }

  public AuthenticationAction getRedirectActionForLogin(SecurityWebRequestContext webRequestCtx, 
                                                        String useLoggedInURL, String registrationURL,
                                                        boolean postRegistration)
     throws GeneralLawsonSecurityException
  {
      // An anonymous context gets a LoginRequiredAction without caching the request. Otherwise
      // login is asserted, with useLoggedInURL as the originating URL when it is not blank.
      if (webRequestCtx.getSecurityContext().isAnonymousUser())
      {
          return getLoginRequiredAction(webRequestCtx, useLoggedInURL, registrationURL, postRegistration, false);
      }

      return getLoginAssertionAction(webRequestCtx, useLoggedInURL);
  }

 /**
  * This method is not part of the public API.
  *
  * Retrieve the next authentication action for retrieving more identity information from
  * the user.
  *
  * @param webRequestCtx    Web request context of the original request.
  * @param origURL          Url to return to after login. If null and there is no registration URL,
  *                         the processed originating URL of the request is used.
  * @param registrationURL  The url that branches to the registration site, if supported.
  * @param postRegistration Whether the registration URL is stored as a post-registration URL.
  * @param fSaveRequest     Whether the incoming request should be cached. Ignored for post registration.
  *
  * @return AuthenticationAction   Resulting action.
  */

  public AuthenticationAction getLoginRequiredAction(SecurityWebRequestContext webRequestCtx,
                                                     String origURL, String registrationURL,
                                                     boolean postRegistration, boolean fSaveRequest)
  throws GeneralLawsonSecurityException
  {

      // Set up the trust key
      SSOTrustManagerForLawson trustManager = new SSOTrustManagerForLawson();
      String trustString = trustManager.getKeyPart1() + "";

      //
      // Cache the request so it can be reprocessed, unless this is a post registration.
      //
      if (fSaveRequest && !postRegistration)
      {
            try
            {
                origURL = webRequestCtx.cacheRequest(true);
            }
            catch (IOException e)
            {
                  throw(new SecurityAuthenException("security.authen.GOT_EXCEPTION",e));
            }
      }

      // if there is a registration URL that we are sending off to
      // then remember it, together with the originating url.
      if (registrationURL != null)
      {
          String key = null;
          HashMap map = null;

          // The login-instance map is created once and reused; later calls only add or overwrite
          // entries.
          if (!isLoginInstanceMapSetup(webRequestCtx))
          {
              map = setLoginInstanceMap(webRequestCtx, origURL, registrationURL);
          }

          //map holds onto an id of itself
          map = getLoginInstanceMap(webRequestCtx);
          // The map stores its own key under `_logininst`, which is handed to the action below.
          key = (String)map.get("_logininst");

          // A null origURL leaves any ORIGINATINGURL stored by an earlier call in place.
          if (origURL != null)
          {
              map.put("ORIGINATINGURL", origURL);
          }

          // Each flag value writes a different key, so a value stored under the other key by an
          // earlier call remains.
          if (postRegistration)
          {
              map.put("POST_REGISTERURL", registrationURL);
          }
          else
          {
              map.put("REGISTERURL", registrationURL);
          }

          LoginRequiredAction action = new LoginRequiredAction(webRequestCtx.getRequestingService(true),
                                 trustString, webRequestCtx);

          // Carry forward the key so the external caller can relate it back to the table
          action.setLoginInstanceKey(key);

          if (postRegistration)
          {
              action.setPostRegistration();
          }

          return action;
      }
      else
      {
         // Without a registration URL, the action always needs an originating URL, so a null one
         // falls back to the request's.
         if (origURL == null)
         {
          // Make sure that we know what the original URL is
          origURL = webRequestCtx.getProcessedOriginatingURL();
         }

         LoginRequiredAction action = new LoginRequiredAction(origURL,
                                         webRequestCtx.getRequestingService(true),
                                         trustString, webRequestCtx);
         return action;
      }
   }

   /**
    * This class has no registration-complete step; it always returns null.
    */
   public AuthenticationAction getRegistrationCompleteAction(SecurityWebRequestContext webRequestCtx,
                                                             Object registrationView, String sendToURL,
                                                             boolean fSaveRequest)
      throws GeneralLawsonSecurityException
   {
      return null;
   }

   /**
    * Returns the primordial context from the web authenticator of the requesting service,
    * or of the domain service if no service was requested.
    */
    public SecurityContext getPrimordialContext(SecurityWebRequestContext secWebRequestCtx)
    throws GeneralLawsonSecurityException
    {
        SecurityContext ctx = secWebRequestCtx.getSecurityContext();
        // With no requesting service, the domain service's authenticator supplies the primordial
        // context.
        String forService = secWebRequestCtx.getRequestingService(false);

        if (forService == null)
        {
            forService = secWebRequestCtx.getDomainManagerForRequestingService().getDomainService(ctx).getServiceName();
        }

        LawsonWebAuthenticator lma = CommonAuthenticationFactory.getWebAuthenticator(forService);
        return lma.getPrimordialContext(secWebRequestCtx);
    }

}
