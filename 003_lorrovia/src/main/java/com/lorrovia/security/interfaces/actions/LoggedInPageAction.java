package com.lorrovia.security.interfaces.actions;

/**
 * The LoggedInPageAction represents (by state) an action to indicate that
 *  a successful login has occurred.
 */
public class LoggedInPageAction extends AbstractBaseAction
{
}
