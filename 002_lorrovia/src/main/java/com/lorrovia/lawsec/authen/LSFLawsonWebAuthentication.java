package com.lorrovia.lawsec.authen;

import com.lorrovia.lawsec.util.DomFactory;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.LawsonWebAuthenticator;
import com.lorrovia.security.interfaces.actions.AuthenticationAction;
import com.lorrovia.security.interfaces.actions.CompleteIdentityAction;
import com.lorrovia.security.interfaces.actions.ContinueAction;
import com.lorrovia.security.interfaces.actions.LoginPageAction;
import com.lorrovia.security.interfaces.actions.RedirectAction;
import com.lorrovia.security.spi.CommonAuthenticationFactory;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Interface class between Framework and Security code for handing
 * out HttpSession objects.
 * 
 * <p>All methods are {@code static}.
 */

public class LSFLawsonWebAuthentication
{

   /**
    * Identification string; no code in the shown files reads it.
    */
   public static final String    WhatStr                           = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/authen/Attic/LSFLawsonWebAuthentication.java,v 1.1.2.1 2009/06/04 21:14:29 devuser Exp $";

   /**
    * Called by the Framework to determine if the "identification
    * cookie" has been set. If not it redirects the user or writes
    * the login page to the response.
    * 
    * <p>The optional {@code serviceName} param is passed on to the
    * web authenticator.
    * 
    * @param httpServletRequest
    *           The Framework servlet request
    * @param httpServletResponse
    *           The Framework servlet response
    * @param serviceName
    *           The service name, to which user's identity must match
    * 
    * @throws LSFSecurityAuthenException
    *            If the security code fails
    * @return The request to continue with, or null if a redirect or
    *         page has been written to the response
    */

   public static HttpServletRequest assertForAuth(
      HttpServletRequest httpServletRequest,
      HttpServletResponse httpServletResponse, String serviceName)
         throws LSFSecurityAuthenException
   {
      // Stays null unless the authenticator says to continue. A null return tells the caller that
      // the response already holds a redirect or a page.
      HttpServletRequest req = null;

      try
      {
         // The first argument is always null here. serviceName is optional and is passed on
         // unchanged, so it may be null.
         LawsonWebAuthenticator lwa = CommonAuthenticationFactory.
                              getWebAuthenticator(null, serviceName);
         AuthenticationAction action = lwa.assertForAuth(httpServletRequest,
                                        httpServletResponse);

         // Exactly one branch runs. Only the ContinueAction branch sets req, so every other
         // handled action ends with a null return.
         if (action instanceof RedirectAction)
         {
            ((RedirectAction)action)
               .setRedirect(httpServletRequest, httpServletResponse);
         }
         else if (action instanceof ContinueAction)
         {
            HttpServletRequest useRequest = action.getRequestObject();

            req = useRequest;
         }
         else if (action instanceof LoginPageAction)
         {
            // The action's values are merged into the "/login.html" template. getBytes() encodes
            // with the platform default charset, and no content type is set here.
            String loginPage=lwa.getLoginPageWithValues("/login.html",
                                 (LoginPageAction)action);

            httpServletResponse.getOutputStream().write(
                                 loginPage.getBytes());
         }
         else if (action instanceof CompleteIdentityAction)
         {
            // No login page is written in this case. The user sees only this plain text, and the
            // caller gets null.
            httpServletResponse.getOutputStream().
               print("Successful connection to SSO domain, but your identity is invalid!");
         }
         else
         {
            // Any other action type is an error rather than a silent null return.
            throw new LSFSecurityAuthenException(
               "Cannot handle action type " + action.getType());
         }

         return req;
      }
      catch (IOException ioE)
      {
         // Only the message is carried over; the original exception is not attached. The security
         // exception below is handled the same way.
         throw new LSFSecurityAuthenException(ioE.getMessage());
      }
      catch (GeneralLawsonSecurityException eLSF)
      {
         throw new LSFSecurityAuthenException(eLSF.getMessage());
      }
   }

   /**
    * Set event notifier for the specified session key.
    * 
    * @param key
    *            key of the session for which the notifier is to be set
    * @param listener
    *            an object that will receive session event notifications
    */

   public static void registerSessionEventNotifier(
      Object key,
      LawsonSessionListener listener)
   {
      LawsonSession.setSessionEventNotifier(key, listener);
   }

   /**
    * Called by the Framework to retrieve the servlet session.
    * 
    * @param req
    *           The Framework servlet request
    * @return The HttpSession, or null if the security code fails
    * 
    * @throws LSFSecurityAuthenException
    *            If the security code fails
    */

   public static HttpSession getSession(HttpServletRequest req)
      throws LSFSecurityAuthenException
   {
      // Passes a null response; see the two-argument form.
      return getSession(req, null);
   }
   
   /**
    * Called by the Framework to retrieve the servlet session.
    * <p>
    * The simple getSession(HttpServletRequest req)
    * method passes a null response.
    * 
    * @param req
    *           The Framework servlet request
    * @param res 
    *           The Framework response object. May be null.
    * @return The HttpSession, or null if the security code fails
    * @throws LSFSecurityAuthenException
    *            If the security code fails
    */
   public static HttpSession getSession(HttpServletRequest req, HttpServletResponse res)
      throws LSFSecurityAuthenException
   {
      try
      {
         // Always uses the authenticator of the primary service, whatever service the request
         // targets.
         LawsonWebAuthenticator lwa = CommonAuthenticationFactory.
                              getWebAuthenticator(
                                LawsonAuthentication.
                                   getPrimaryServiceName());

         return lwa.getSession(req,res);
      }
      // any security failure yields no session
      catch(GeneralLawsonSecurityException ex)
      {
         // Callers must check for null, because these failures never reach them as exceptions.
         return null;
      }
   }

   /**
    * Called by the Framework to retrieve the user preferred language
    * from the servlet session. The language is returned in Lawson
    * format. Examples are "en-us" , "nl-nl" , "fr-ca" ...
    * 
    * @param session
    *           The Servlet session
    * @return The language associated with the session
    * 
    * @throws LSFSecurityAuthenException
    *            If the security code fails
    */

   public static String getUserLanguage(HttpSession session)
      throws LSFSecurityAuthenException
   {
      // A null session is an argument error; it does not fall back to the default language.
      if (session == null)
      {
         throw new LSFSecurityAuthenException("util", "BADARG",
                  new String[] { "(session==null)" });
      }

      Object tmpObj = session.getAttribute("LANGUAGE");

      if (tmpObj == null)
      {
         // A session without a LANGUAGE attribute yields "en-us".
         return "en-us"; // Assume English
      }

      // A LANGUAGE attribute that is not a String fails here with ClassCastException.
      return (String) tmpObj;
   }

   /**
    * Called by the Framework to retrieve the RMID from the session.
    * 
    * @param session
    *           The Servlet session
    * 
    * @return The RMID associated with the session
    * 
    * @throws LSFSecurityAuthenException
    *            If the security code fails
    */

   public static String getRMID(HttpSession session)
      throws LSFSecurityAuthenException
   {
      if (session == null)
      {
         throw new LSFSecurityAuthenException("util", "BADARG",
                  new String[] { "(session==null)" });
      }

      // The RMID is stored under the "ACTOR" attribute. A missing value is reported as a null rmId
      // and is never returned as null.
      Object tmpObj = session.getAttribute("ACTOR");

      if (tmpObj == null)
      {
         throw new LSFSecurityAuthenException("util", "BADARG",
                  new String[] { "(rmId==null)" });
      }

      return (String) tmpObj;
   }
   
   /**
    * Return the identity mapped to the session's RMID for the given
    * service.
    * 
    * @param session The servlet session
    * @param serviceName service name that is known to have an identity mapping
    * @return LawsonIdentity
    * @throws LSFSecurityAuthenException
    */ 
   public static LawsonIdentity 
      getOsIdentityForService(HttpSession session, String serviceName)
          throws LSFSecurityAuthenException
   {
      if (session == null)
      {
         throw new LSFSecurityAuthenException("util", "BADARG",
                                             new String[] { "(session==null)"});
      }
      
      // Throws before the xref is consulted when ACTOR is unset.
      String rmId = getRMID(session);
      LawsonSecurityXRef xref = LawsonAuthentication.getXRefInstance();
      LawsonIdentity identity = 
                     xref.getIdentityForResource(serviceName,
                                                 rmId);
      // If there is no mapping for this RMID and service, NO_IDENTITY_FOR_RDID is raised with rmId
      // and serviceName as the message values.
      if (identity == null)
      {
         throw new LSFSecurityAuthenException("util",
                    LSFSecurityAuthenException.NO_IDENTITY_FOR_RDID,
                    new String[] {rmId, serviceName} );
      }
        
      return identity;
   }

   /**
    * Called by the Framework to retrieve the OSID from the session.
    * 
    * @param session
    *           The Servlet session
    * @return The OSID associated with the session
    * 
    * @throws LSFSecurityAuthenException
    *            If the security code fails
    */

   public static String getOSID(HttpSession session)
      throws LSFSecurityAuthenException
   {
      if (session == null)
      {
         throw new LSFSecurityAuthenException("util", "BADARG",
                  new String[] { "(session==null)" });
      }

      // Throws if ACTOR is unset. Otherwise the OSID is derived from the RMID alone.
      String rmId = getRMID(session);

      return LawsonUtil.getOSIdForRMId(rmId);
   }

   /**
    * Called by the Framework to retrieve an extended format OSID from the 
    * session. This is the OSID used in the server Environment.
    * 
    * @param session
    *           The Servlet session
    * 
    * @return The extended OSID associated with the session
    * 
    * @throws LSFSecurityAuthenException
    *            If the security code fails
    */
   
   public static String getEnvOSID(HttpSession session)
      throws LSFSecurityAuthenException
   {
      if (session == null)
      {
         throw new LSFSecurityAuthenException("util", "BADARG",
                  new String[] { "(session==null)" });
      }

      // Same lookup as getOSID, but mapped to the extended form.
      String rmId = getRMID(session);

      return LawsonUtil.getEnvOSIdForRMId(rmId);
   }

   /**
    * Compute the entry point for authentication.
    * 
    * @param authCtx
    *           The context to use
    * @param xref
    *           The xref to use
    * @param origURL
    *           The original URL
    * @param serviceName
    *           The service name we want the session for
    * 
    * @return The entry point URL
    */

   static String getAuthenticationURL(
      AuthenticationContext authCtx,
      LawsonSecurityXRef xref,
      String origURL,
      String serviceName)
      throws LSFSecurityAuthenException
   {
      String primarySvcName = xref.getPrimaryService()
         .getServiceName();
      String ssoURL = xref.getPrimaryService()
         .getLoginScheme()
         .getLoginPageUrl(authCtx)
         .trim();
      String authURL = null;
      
      // No auth URL is used when no service is named or it is the primary service; in that case
      // _ssoAuthUrl is left out of the parameters.
      if (serviceName == null || primarySvcName.equals(serviceName))
      {
         authURL = null;
      }
      else
      {
         //URL for the service
         authURL=xref.getServiceForName(serviceName)
            .getLoginScheme().getSignOnUrl(authCtx).trim();
         
         //see if authURL is equal to the primary service's one
         String primSignOnUrl=xref.getPrimaryService()
            .getLoginScheme().getSignOnUrl(authCtx).trim();
         
         // A service whose trimmed sign-on URL matches the primary's is treated like the primary
         // and gets no _ssoAuthUrl.
         if(primSignOnUrl.equals(authURL))
         {
            authURL=null;
         }
      }
      
      // Without an original URL, the bare login page URL is returned and serviceName is never
      // encoded.
      if (origURL == null)
      {
         return ssoURL;
      }

      // The single-argument URLEncoder.encode uses the platform default encoding.
      String param = "_action=LOGINASSERT&_ssoOrigUrl=" + 
                      URLEncoder.encode(origURL) +
                      (serviceName == null ? "" : "&" +
                      "_serviceName" + "=" +
                      URLEncoder.encode(serviceName)) ;
      
      if(authURL != null)
      {
         param += "&_ssoAuthUrl=" + URLEncoder.encode(authURL);
      }
      
      // Joins onto any existing query. "login.jsp" gets "?", "login.jsp?" gets nothing added, and
      // "login.jsp?a=1" gets "&" before the parameters.
      if (ssoURL.indexOf('?') == -1)
      {
         return ssoURL + '?' + param;
      }
      if (ssoURL.charAt(ssoURL.length() - 1) == '?')
      {
         return ssoURL + param;
      }
      return ssoURL + '&' + param;
   }

   /**
    * Compute the URL used for a global ping of the SSO login page.
    */
   static String getPingURL(
      AuthenticationContext authCtx,
      LawsonSecurityXRef xref,
      String origURL,
      String serviceName)
      throws LSFSecurityAuthenException
   {
      String primarySvcName = xref.getPrimaryService()
         .getServiceName();
      String ssoURL = xref.getPrimaryService()
         .getLoginScheme()
         .getLoginPageUrl(authCtx)
         .trim();
      String authURL = null;
      
      // Same auth URL rules as getAuthenticationURL.
      if (serviceName == null || primarySvcName.equals(serviceName))
      {
         authURL = null;
      }
      else
      {
         //URL for the service
         authURL=xref.getServiceForName(serviceName)
            .getLoginScheme().getSignOnUrl(authCtx).trim();
         
         //see if authURL is equal to the primary service's one
         String primSignOnUrl=xref.getPrimaryService()
            .getLoginScheme().getSignOnUrl(authCtx).trim();
         
         if(primSignOnUrl.equals(authURL))
         {
            authURL=null;
         }
      }
      
      if (origURL == null)
      {
         return ssoURL;
      }

      // Differs from the login URL only in its parameters: PING with _globalPing=true, and
      // _ssoAuthUrl placed before _serviceName.
      String param = "_action=PING&_globalPing=true&_ssoOrigUrl=" +
         URLEncoder.encode(origURL) + 
         (authURL == null ? "" : "&_ssoAuthUrl=" +
               URLEncoder.encode(authURL) ) +
                     (serviceName == null ? "" : "&" +
                     "_serviceName" + "=" +
                     URLEncoder.encode(serviceName));

      // Same query-joining rule as getAuthenticationURL.
      if (ssoURL.indexOf('?') == -1)
      {
         return ssoURL + '?' + param;
      }
      if (ssoURL.charAt(ssoURL.length() - 1) == '?')
      {
         return ssoURL + param;
      }
      return ssoURL + '&' + param;
   }


    /**
     * Returns an XML document with the interactive OS servers
     * this user has identities for.
     *
     * @param httpServletRequest the servlet request
     * @param httpServletResponse the servlet response
     * @return an xml doc with all the servers and connection
     *         parameters for this user (client)
     */
    public static String getOSServicesForUser( 
      HttpServletRequest httpServletRequest,
      HttpServletResponse httpServletResponse)
      throws LSFSecurityAuthenException
    {
        HTTPAuthContext authCtx = new HTTPAuthContext(httpServletRequest,
                                      httpServletResponse);

        // The logger may be null, so tracing only happens when one is configured.
        Logger theLogger = SSOMgr.getLogger("FSSO", authCtx);

        if (theLogger != null)
        {
            theLogger.entering(LSFLawsonWebAuthentication.class.getName(),
                               "getOSServicesForUser", new Object[]
                               {httpServletRequest,httpServletResponse});
        }
        //initialize authentication
        LawsonAuthentication.initialize();

        // initialize() must run before the xref instance is fetched.
        LawsonSecurityXRef xref= LawsonAuthentication.getXRefInstance();

        Document doc = DomFactory.newDocument();
        Element bbRoot = doc.createElement("SERVICES");
        doc.appendChild(bbRoot);

        // The RMID of the signed-on user, from the session of the primary service's sign-on.
        String rmId = getRMID(getSession(httpServletRequest, httpServletResponse));

        // Names of the services this RMID has identities for. The order of the service elements
        // follows this set's iteration order.
        Set servicesSet = xref.getIdentitiesForResource(rmId);
        Iterator it = servicesSet.iterator();
        while (it.hasNext()){
            String serviceName = (String)it.next();
            LawsonService svc = xref.getServiceForName(serviceName);
            LoginScheme loginScheme = svc.getLoginScheme();
            // Only interactive OS login schemes are listed; every other scheme is skipped.
            if(loginScheme instanceof OSLoginScheme
               && ((OSLoginScheme)loginScheme).isInteractive())
            {
                OSLoginScheme osLoginScheme = (OSLoginScheme)loginScheme;
                Element serviceNode = doc.createElement("service");
                serviceNode.setAttribute("service_name", svc.getServiceName());
                serviceNode.setAttribute("server_address",osLoginScheme.getServerAddr());
                serviceNode.setAttribute("server_port",""+ osLoginScheme.getServerPort());
                // NT schemes are tagged "nt", and every other OS scheme is tagged "unix".
                if (loginScheme instanceof NTLoginScheme){
                   serviceNode.setAttribute("type","nt");
                }
                else{
                    serviceNode.setAttribute("type","unix");
                }
                bbRoot.appendChild(serviceNode);
            }
        }
        // When no service matches, the result is an empty SERVICES root.
        return XMLUtil.toXMLString(doc, null);
    }


}
