/*
 * Answers a transfer-URL request. It tags the response with an SSO_STATUS header and writes the
 * URL to the body as plain text, and it does this inside the constructor.
 */
package com.lorrovia.security.interfaces.actions;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.WebRequestContext;

import java.io.IOException;
import java.io.PrintWriter;

public class ReturnXferUrlAction  extends ContinueAction
{

   public ReturnXferUrlAction( WebRequestContext  webRequestCtx, String xferUrl )
   throws GeneralLawsonSecurityException
   {
      super( webRequestCtx );
   
     
      try
      {
         // The header is set before the body is written, because headers cannot change once the
         // response has been committed.
         webRequestCtx.setHeader("SSO_STATUS","GetXferSession");

         PrintWriter out = webRequestCtx.getRes().getWriter();
         webRequestCtx.getRes().setContentType( "text/plain" );
         out.print( xferUrl );
      }
      catch( IOException e )
      {
         throw new GeneralLawsonSecurityException( "Could Not Construct Get Xfer Url Action", e );
      }
   
   
   }


   public int getType()
    { 
        return 8;
    }

}
