/*
 * Extends the login-success action. After the parent setup, it writes a Base64-encoded XML
 * assertion to the response. The assertion holds the transient key encrypted through the supplied
 * key agreement, the agreement's public key, the server time, the HTTP session id and the actor.
 * Both key strings have '+' replaced by '#' before they are embedded. Any failure while building
 * or writing the assertion is rethrown as one security exception.
 */
package com.lorrovia.security.interfaces.actions;

import com.lorrovia.security.authen.TransientKey;
import com.lorrovia.security.encryption.DHKeyAgreement;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.WebRequestContext;
import com.lorrovia.security.interfaces.managers.LawsonAuthenDataManager;
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.security.spi.ManagerFactory;

import javax.servlet.http.HttpSession;

import org.apache.commons.codec.binary.Base64;

public class SecurityAssertionDataAction  extends LoginSuccessfulAction
{
   public SecurityAssertionDataAction( String            origUrl, 
                                       String            trustKey, 
                                       String            forService, 
                                       String            actor,
                                       WebRequestContext webRequestCtx, 
                                       HttpSession       session,
                                       DHKeyAgreement    keyAgreement )
   throws GeneralLawsonSecurityException
   {
      // The parent constructor runs first with the URL, trust key, service, actor and session, so
      // its setup is complete before any response body is written.
      super( origUrl, trustKey, forService, actor, webRequestCtx, session );

      try
      {
         TransientKey      transientKey            = CommonAuthenticationFactory.getTransientKey();

         // The key agreement object passed in encrypts the transient key, rather than a standalone
         // secret key as in the transient-key action.
         byte[]            encryptedTransientKey   = keyAgreement.encryptData( transientKey.getBytes() );

         String            transientKeyString      = new String(Base64.encodeBase64(encryptedTransientKey));
   
         transientKeyString = transientKeyString.replace("+", "#");
   
         // The public half of the agreement's key pair is taken in its standard encoded form and
         // then Base64-encoded below.
         byte[]            serverPublicKeyBytes    = keyAgreement.getKeyPair().getPublic().getEncoded();
   
         String            serverPublicKeyString   = new String(Base64.encodeBase64(serverPublicKeyBytes));
   
         serverPublicKeyString = serverPublicKeyString.replace("+", "#");
   
         ManagerFactory mf = CommonAuthenticationFactory.getManagerFactory();
         
         LawsonAuthenDataManager ladm = mf.getAuthenDataManager();
   
         String            serverTimeString = ladm.getServerTimeString(null);
   
         StringBuilder  out = new StringBuilder();
         out.append    ( "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" );
         out.append    ( "<SECURITYASSERTIONDATA>\n" );
         out.append    ( "   <TRANSIENTKEY><![CDATA[" + transientKeyString + "]]></TRANSIENTKEY>\n" );
         out.append    ( "   <TRANSIENTKEYTIMEOUT><![CDATA[" + TransientKey.KEY_REFRESH_INTERVAL + "]]></TRANSIENTKEYTIMEOUT>\n" );
         out.append    ( "   <SERVERPUBLICKEY><![CDATA[" + serverPublicKeyString + "]]></SERVERPUBLICKEY>\n" );
         out.append    ( "   <SERVERTIME><![CDATA[" + serverTimeString + "]]></SERVERTIME>\n" );
         // The session id and the actor are put into CDATA as given, with no encoding of their
         // own. Only the whole document is Base64-encoded afterwards.
         out.append    ( "   <SESSIONID><![CDATA[" + session.getId() + "]]></SESSIONID>\n" );
         out.append    ( "   <ACTORID><![CDATA[" + actor + "]]></ACTORID>\n" );
         out.append    ( "</SECURITYASSERTIONDATA>\n" );
      
         // Encoding the whole XML document to Base64 means the client receives a single opaque
         // token rather than raw markup.
         String         encodedXML = new String( Base64.encodeBase64(out.toString().getBytes()));
      
         encodedXML.replace("+", "#");
      
         webRequestCtx.getRes().getWriter().print( encodedXML );
         webRequestCtx.getRes().setContentType( "text/xml" );
      }
      catch (Exception e)
      {
         // Covers everything from the key lookup to the response write, so a partly written
         // response can precede this exception.
         throw new GeneralLawsonSecurityException( "Could not construct Get Security Assertion Data Action", e );
      }
   }

}
