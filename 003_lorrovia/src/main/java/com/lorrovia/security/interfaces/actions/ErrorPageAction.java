/*
 * Error action with no data; getType is inherited and returns 0.
 */
package com.lorrovia.security.interfaces.actions;

/**
 * The error action.
 ***/
public class ErrorPageAction extends AbstractBaseAction
{	

  public ErrorPageAction()
  {

  }

}
