/*
 * Performs a transfer login through a new LawsonHttpConnection and returns that connection only
 * when the login reports success, turning any failure or other status into an LHCException.
 */
package com.lorrovia.lawsec.authen;

import com.lorrovia.lawsec.authen.httpconnection.LHCException;
import com.lorrovia.lawsec.authen.httpconnection.LawsonHttpConnection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LawsonXferUtil
{
   public static final String BAD_SIGNATURE = "security.authen.bad_signature";

   public static final String AUTH_DAT_MAC_ALGO = "HmacSHA1";

   public static LawsonHttpConnection getLoggedInLHCObjectFromSession(HttpServletRequest inSession, HttpServletResponse inResponse, String serviceName) throws LHCException   {
     LawsonHttpConnection _lhc = new LawsonHttpConnection();
     String _loginStatus = "";

     try       {
       _loginStatus = _lhc.doXferLogin(inSession, inResponse, serviceName);
       }
     catch (LHCException e) {
       // Rethrows with the text from getExceptionDetails as its message, without chaining the
       // caught exception as the cause.
       throw new LHCException(LawsonHttpConnection.getExceptionDetails(e));
       }

     // The match ignores case, and any other returned status becomes the message of the exception
     // thrown below.
     if (_loginStatus.equalsIgnoreCase("LoginSuccessful"))
       {
       return _lhc;
       }
     else
       {
       throw new LHCException(_loginStatus);
       }
   }

}
