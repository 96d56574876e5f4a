/*
 * A stop action that carries either an exception or a message. It turns whichever one is present
 * into display text and reports its own fixed type code.
 */
package com.lorrovia.security.interfaces.actions;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.authen.AuthenConstants;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.interfaces.ISecurityRequestContext;

public class SecurityErrorAction  extends StopAction
{
   public
   SecurityErrorAction( ISecurityRequestContext reqCtx, Message msg )
   {
      super( reqCtx );
      _msg = msg;
   }

   public
   SecurityErrorAction( ISecurityRequestContext reqCtx, Exception e )
   {
      super( reqCtx );
      _e = e;
   }

   public Exception  getException()
   { return( _e ); }

  public int getType()
  { return( 7 ); }

  /**
   * An exception takes precedence over a message. If neither was given, a built-in "no error
   * message" text is formatted instead, so each branch goes through a formatter.
   */
  public String  getFormattedMessage()
  {
     if( _e != null )
        return( AuthenConstants.getExceptionDetails( _e ) );
     else if( _msg != null )
        return( _msg.getFormattedMessage());
     else
        return( new Message( CommonMessages.class, "security.authen.no_error_message").getFormattedMessage());
  }

   private Exception _e = null;
   Message _msg = null;
}
