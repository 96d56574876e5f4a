package com.lorrovia.security.interfaces.actions;

import com.lorrovia.security.interfaces.ISecurityRequestContext;
import com.lorrovia.security.interfaces.WebRequestContext;

/**
 * StopAction class <br>
 * <br>
 * This class actions the application to stop processing.  Stops are not logged in this case.
 */
public class StopAction  extends AbstractBaseAction
{
   /**
    * Create a Stop Action.
    */
   public
   StopAction( )
   { super( ); }


   /**
    * Create a Stop Action which can get a web request context.
    */
   public
   StopAction( ISecurityRequestContext  reqCtx )
   {
      super();

      // Only a WebRequestContext is kept. Any other request context leaves the web context unset.
      if( reqCtx instanceof WebRequestContext )
         setWebRequestContext( (WebRequestContext)reqCtx );
   }


  /**
   * Type 3. Subclasses such as SecurityErrorAction override it.
   */
  public int getType()
  { return( 3 ); }
}
