/*
 * Sends the current transient key to the client as one Base64 string written straight to the HTTP
 * response. The constructor does all the work in order: it fetches the key, encrypts it with the
 * supplied secret key, Base64-encodes it, swaps characters, wraps it in XML with the key refresh
 * interval, encodes the XML again and writes it. Any failure along the way becomes a single
 * security exception.
 */
package com.lorrovia.security.interfaces.actions;

import com.lorrovia.security.authen.TransientKey;
import com.lorrovia.security.encryption.DHKeyAgreement;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.WebRequestContext;
import com.lorrovia.security.spi.CommonAuthenticationFactory;

import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class ReturnTransientKeyAction extends ContinueAction
{
   
   public ReturnTransientKeyAction( WebRequestContext    webRequestCtx,
                                    SecretKeySpec        secretKey )
   throws GeneralLawsonSecurityException
   {
      super( webRequestCtx );
      
      try
      {
         TransientKey      transientKey            = CommonAuthenticationFactory.getTransientKey();

         byte[]            encryptedTransientKey   = DHKeyAgreement.encryptDataFromSecretKey( secretKey, transientKey.getBytes() );

         String            transientKeyString      = new String(Base64.encodeBase64(encryptedTransientKey));
   
         // Each '+' in the Base64 key text becomes '#', so "ab+c" is sent as "ab#c". A reader has
         // to map '#' back to '+' before decoding.
         transientKeyString = transientKeyString.replace("+", "#");
         
         StringBuilder  out = new StringBuilder();
         out.append    ( "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" );
         out.append    ( "<TRANSIENTKEYDATA>\n" );
         out.append    ( "   <TRANSIENTKEY><![CDATA[" + transientKeyString + "]]></TRANSIENTKEY>\n" );
         out.append    ( "   <TRANSIENTKEYTIMEOUT><![CDATA[" + TransientKey.KEY_REFRESH_INTERVAL + "]]></TRANSIENTKEYTIMEOUT>\n" );
         out.append    ( "</TRANSIENTKEYDATA>\n" );
      
         String         encodedXML = new String( Base64.encodeBase64(out.toString().getBytes()));
      
         encodedXML.replace("+", "#");
      
         webRequestCtx.getRes().getWriter().print( encodedXML );
         webRequestCtx.getRes().setContentType( "text/xml" );
      }
      catch (Exception e)
      {
         // Any exception is wrapped here, whether it is a crypto failure or an I/O error from the
         // response writer. Callers therefore see only the one checked type.
         throw new GeneralLawsonSecurityException( "Could not construct ReturnTransientKey action", e );
      }
   }
   
   /**
    * Returns the same fixed type code as the transfer-URL action.
    */
   public int getType()
   { 
      return 8;
   }
   
}
