package com.lorrovia.security.interfaces.actions;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.InterfaceMessages;
import com.lorrovia.security.interfaces.WebRequestContext;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The LoginRequiredAction represents (by state) an action necessary to tell the user that they must being the 
 * login process.
 *
 */
public class LoginRequiredAction extends AbstractBaseAction
{
    /**
     * Constructs a LoginRequiredAction.
     * @param originatingURL URL to send back to once the user is authenticated.
     * @param svcName fully qualified name of the service that will render the login
     * @param trustKey the newly assigned trust key.
     * @param webRequestCtx current web request context.
     */
    public LoginRequiredAction(String originatingURL, String svcName,
                               String trustKey,
                               WebRequestContext webRequestCtx)
    {
        _origURL = originatingURL;
        _svcName = svcName;
        _trustKey = trustKey;
        setWebRequestContext(webRequestCtx);
    }

    /**
     * Constructs a LoginRequiredAction.
     * @param svcName fully qualified name of the service that will render the login
     * @param trustKey the newly assigned trust key.
     * @param webRequestCtx current web request context.
     */
    public LoginRequiredAction(String svcName,
                               String trustKey,
                               WebRequestContext webRequestCtx)
    {
        // With no originating URL, getRedirectURLForAction sends the login instance key instead.
        // Set that key before building the URL.
        _origURL = null;
        _svcName = svcName;
        _trustKey = trustKey;
        setWebRequestContext(webRequestCtx);
    }

    /**
     * Gets the originating URL associated with the action.
     * @return originating URL
     */
    public String getOriginatingURL()
    {
        return _origURL;
    }
    
    /**
     * Gets the relying service's name.
     * @return fully qualified service name.
     */
    public String getRelyingService()
    {
        return _svcName;
    }    

    /**
     * Gets the trust key associated with the action.
     * @return trust key
     */
     public String getTrustKey()
     {
       return _trustKey;
     }

    //
    // Set the direct mode login instance for this action.
    //
    public void setLoginInstanceKey(String key) { _loginInstanceKey = key; }

    //
    // Mark the action as following a registration.
    //
    public void setPostRegistration() { _postRegistration = true; }


    /**
     * Gets the redirect URL for this action.
     * @param urlFragment URL fragment that the embedding application defines as a starting point.
     * @return redirect URL
     * @throws com.lorrovia.security.interfaces.GeneralLawsonSecurityException if the redirect URL could not
     * be properly encoded.
     */
    public String getRedirectURLForAction(String urlFragment)
        throws GeneralLawsonSecurityException
    {
         // String value used in building the redirect.
         String  value;

         //  Construct the redirect URL for the action.
         //
         String redirectURL
              = WebRequestContext.appendQueryStringToURL(urlFragment,
                                                "_action=LOGINREQD");

         // Parameter order is fixed: origin or instance key, then the post-registration flag, then
         // the relying URI, and finally the trust key and service name.
         try
         {
             // Add the originating URL if there is one.
             if (getOriginatingURL() != null)
             {
                //  Add the originating URL (the return URL)
                //
                value = URLEncoder.encode(getOriginatingURL(), "UTF-8");
                value = "&" + "_ssoOrigUrl"
                            + "=" + value;
                redirectURL += value;
             }
             //
             // Otherwise, assign the direct mode login instance.
             else
             {
                // This branch is taken whenever no originating URL exists. An unset key is still
                // appended and produces "_logininst=null".
                value = "&" + "_logininst" + "=" + _loginInstanceKey;
                redirectURL += value;
             }

             //  Add the post registration notification if necessary
             //
             if (_postRegistration)
             {
                // The flag is only ever written as "true". When the action does not follow a
                // registration, the parameter is left out entirely.
                value = "&" + "_postRegistration" + "=true";
                redirectURL += value;
             }
             //
             //  Add the relying URI if it is set.
             //
             if (_relyingURI != null)
             {
                 //  Add the relying URI
                 value = URLEncoder.encode(getRelyingURI(), "UTF-8");
                 // The relying URI is URL encoded because it may contain its own query characters.
                 value = "&" + "_relyingURI" + "=" + value;
                 redirectURL += value;
             }
             //
             //
             //  Finally add the TKM key and the service name.
             //
             value = "&" + "_TKM" + "=" + getTrustKey()
                    + "&" +  "_serviceName" + "="
                    + URLEncoder.encode(getRelyingService(), "UTF-8");

             // The service name is encoded unconditionally, so it must be non-null, or
             // URLEncoder.encode throws NullPointerException. The trust key is appended raw.
             redirectURL += value;
         }
         catch (UnsupportedEncodingException e)
         {
           throw new GeneralLawsonSecurityException(new Message(InterfaceMessages.class, "security.interfaces.unexpected_exception", "encodingURL"), e);
         }

        return redirectURL;
    }

    private String  _origURL = null;
    private String  _loginInstanceKey = null;
    private boolean _postRegistration = false;
    private String _svcName = null;
    private String _trustKey = null;
    private String _relyingURI = null;

    //
    // Set the relying URI.
    //
    public void setRelyingURI(String uri) { _relyingURI = uri; }

    public String getRelyingURI() { return _relyingURI; }

    public boolean isPostRegistration() { return _postRegistration; }

}
