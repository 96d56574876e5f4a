/*
 * Holds the details of a timeout assertion: the original URL, the relying and asserting SSO
 * service URLs, the requesting service, the trust key and the user name. It turns them into a
 * redirect to the asserting service. The fields are set once in the constructor and only read
 * afterwards. getTimeoutAssertionRedirectURL adds a TIMEOUTASSERT action and the URL-encoded
 * values to the asserting service URL.
 */
package com.lorrovia.security.interfaces.actions;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.InterfaceMessages;
import com.lorrovia.security.interfaces.WebRequestContext;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class TimeOutAssertionAction extends AbstractBaseAction
{
 protected String _originatingURL;
 protected String _relyingSSOServiceURL;
 protected String _requestingService;
 protected String _trustKey;
 protected String _assertingSSOServiceURL;
 protected String _userName;

 public TimeOutAssertionAction( String            originatingUrl,
                                String            relyingSSOServiceURL,
                                String            requestingService,
                                String            trustKey,
                                String            assertingSSOServiceURL,
                                String            userName,
                                WebRequestContext webRequestCtx)
 {
  // set members
   _originatingURL  = originatingUrl;
   _relyingSSOServiceURL = relyingSSOServiceURL;
   _requestingService    = requestingService;
   _trustKey             = trustKey;
   _assertingSSOServiceURL = assertingSSOServiceURL;
   _userName = userName;

   // The request context is stored after the fields, and the redirect builder never uses it.
   setWebRequestContext( webRequestCtx );
 }

 public String getOriginatingURL()
 {
   return _originatingURL;
 }

 public String getRelyingSSOServiceURL()
 {
   return _relyingSSOServiceURL;
 }

 public String getRequestingService()
 {
   return _requestingService;
 }

 public String getTrustKey()
 {
   return _trustKey;
 }

 public String getAssertingSSOServiceURL()
 {
   return _assertingSSOServiceURL;
 }

 public String getUserName()
 {
    return _userName;
 }

 public String getTimeoutAssertionRedirectURL()
    throws GeneralLawsonSecurityException
 {
   // The asserting service URL is the base of the redirect. A null value is passed straight to
   // appendQueryStringToURL.
   String redirectURL = getAssertingSSOServiceURL();

   //
   // Build redirect url.
   //
   redirectURL = WebRequestContext.appendQueryStringToURL( redirectURL, "_action=TIMEOUTASSERT" );

   // The original URL, trust key and service name are required. URLEncoder.encode throws
   // NullPointerException for a null value, and only the encoding exception is caught below.
   try
   {
   // The trust key, the originating URL and the service name are
   // URL-encoded.
   redirectURL += "&" + "_ssoOrigUrl" + "=" + URLEncoder.encode(getOriginatingURL(),"UTF-8") + "&" +
    "_TKM" + "=" + URLEncoder.encode( getTrustKey(), "UTF-8" ) + "&" + "_serviceName" + "=" +  URLEncoder.encode( getRequestingService() , "UTF-8" ) ;

   // LoginId is added only when a user name is set, and it is URL-encoded.
   if(this.getUserName() != null)
         redirectURL += "&" + "LoginId" + "=" + URLEncoder.encode(getUserName(),"UTF-8");

   // Like the user name, the relying service URL is optional and is left out when null. A value of
   // "/sso" is added as "_ssoAuthUrl=%2Fsso".
   if(this.getRelyingSSOServiceURL() != null)
      redirectURL += "&" + "_ssoAuthUrl" + "=" + URLEncoder.encode(getRelyingSSOServiceURL(),"UTF-8");


   }
   catch ( UnsupportedEncodingException e )
   {
      // Only UnsupportedEncodingException is converted here. Every Java platform must support
      // UTF-8.
      throw new GeneralLawsonSecurityException( new Message( InterfaceMessages.class, "security.interfaces.unexpected_exception", "encodingURL" ), e );
   }

   return( redirectURL );
 }
}
