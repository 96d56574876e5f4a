/*
 * Carries what a SETTIMEOUT redirect needs. The session, its id, the original URL and a trust key
 * are captured at construction; a login-instance key, RM id and timeout are set later.
 * getRedirectURLAction builds the redirect from these values, and the version-10 variant appends
 * RMID and TIME_OUT. The setters must therefore be called before a URL is built for their values
 * to appear.
 */
package com.lorrovia.security.interfaces.actions;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.InterfaceMessages;
import com.lorrovia.security.interfaces.WebRequestContext;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.servlet.http.HttpSession;

/**
 *
 * SetTimeOutSessionAction class <br>
 * <br>
 * This class will be returned to an application when it has been successfully authenticated
 * by the authenticator
 */
public class SetTimeOutSessionAction  extends AbstractBaseAction
{

   public SetTimeOutSessionAction(String origUrl, 
                                  String trustKey,
                                  WebRequestContext   webRequestCtx,
                                  HttpSession session )
    throws GeneralLawsonSecurityException
   {
      super();

      _sessionObject = session;

      setWebRequestContext( webRequestCtx );

      _origURL = origUrl;
      _trustKey = trustKey;
      // The session must be non-null because its id is read and cached here. The id is not re-read
      // from the session later.
      _sessionId = session.getId();
   }


   public String getRedirectURLAction(String rendererURLFragment )
    throws GeneralLawsonSecurityException
   {
      // add the redirect stuff here UTF encoded
      //
      // Build redirect url.
      //

      String redirectURL = WebRequestContext.appendQueryStringToURL( rendererURLFragment, "_action=SETTIMEOUT" );

      // The session id is appended without URL encoding, and _ssoSetTimeout is always false.
      redirectURL += "&" +"LA_SESSION_ID" + "=" + getSessionId() + "&" +
                     "_ssoSetTimeout" + "=" + "false";

      try
      {
         // The original URL is encoded, so "/a?b=c" becomes "%2Fa%3Fb%3Dc". A null URL leaves out
         // the parameter entirely.
         if(_origURL != null)
            redirectURL += "&" +"_ssoOrigUrl" + "=" + URLEncoder.encode( _origURL, "UTF-8" );

         // The login-instance key is appended only when it is set, and it is not URL-encoded.
         if(getLoginInstanceKey() != null)
            redirectURL += "&" +"_logininst" + "=" + _loginInstanceKey;

         // The trust key is not checked for null. URLEncoder.encode throws NullPointerException on
         // null, and that exception is not caught here.
         redirectURL += "&" +"_TKM" + "=" + URLEncoder.encode( _trustKey, "UTF-8" );
      }
      catch ( UnsupportedEncodingException e )
      {
         throw new GeneralLawsonSecurityException( new Message( InterfaceMessages.class, "security.interfaces.unexpected_exception", "encodingURL" ), e );
      }

      return( redirectURL );
   }


   public String getRedirectURLActionForVersion10(String rendererURLFragment)
    throws GeneralLawsonSecurityException
   {
      //
      // Build redirect url.
      //
      String redirectURL = getRedirectURLAction(rendererURLFragment);

      // If setRMId or setSessionTimeOut was never called, this appends the defaults "RMID=null"
      // and "TIME_OUT=-1".
      redirectURL += "&" +"RMID" + "=" + _rmId +
                     "&" +"TIME_OUT" + "=" + _sessionTO;

      return( redirectURL );
   }

   public int getType()
   { return( 0 ); }

   /**
    * Get the value of the named action parameter.  Returns null if no parameter exists for that name.
    */
   public Object                 getActionParameter( String paramName )
   {
      // Returns null for every name, because this action keeps no parameters.
      return( null );
   }

   /**
    * Get the session id.
    */
   public String getSessionId()
   {
      return( _sessionId );
   }

   /**
    * Get the orginating URL.
    */
   public String getOriginatingUrl()
   {
      return( _origURL );
   }

   /**
    * Set the session timeout.
    */
   public void setSessionTimeOut( int to )
   {
      _sessionTO = to;
   }

   /**
    * Set the RM id.
    */
   public void setRMId( String rmId )
   {
      _rmId = rmId;
   }

   String      _sessionId = null;
   String      _origURL = null;
   String      _trustKey = null;
   boolean     _fRelyingSSOServiceIsLocal = false;

   private String      _loginInstanceKey = null;
   private boolean     _fPostRegistration = false;

   String _rmId        = null;
   int _sessionTO      = -1;


    public void setLoginInstanceKey(String key)
    {
        _loginInstanceKey = key;
    }

    public String getLoginInstanceKey()
    {
        return _loginInstanceKey;
    }


    /**
     * A one-way flag: nothing in this class clears it once it is set.
     */
    public void setPostRegistration()
    {
        _fPostRegistration = true;
    }

    public boolean isPostRegistration()
    {
        return _fPostRegistration;
    }
}
