package com.lorrovia.security.interfaces.actions;

/**
 * TimeOutPageAction class<br>
 * <br>
 * This class directs the application to display the relogin page.
 */
public class TimeOutPageAction extends AbstractBaseAction
{
}
