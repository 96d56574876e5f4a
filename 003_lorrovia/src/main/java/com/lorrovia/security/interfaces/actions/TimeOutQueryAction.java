package com.lorrovia.security.interfaces.actions;

/**
 * TimeOutQueryAction class<br>
 * <br>
 * This class is returned to an application for a timeout query.
 */
public class TimeOutQueryAction extends AbstractBaseAction
{
}
