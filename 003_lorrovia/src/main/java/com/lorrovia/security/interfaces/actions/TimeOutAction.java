package com.lorrovia.security.interfaces.actions;

/**
 * TimeOutAction class <br>
 * <br>
 * This class will be returned to an application when it has successfully
 * asserted a TO back to the authenticator
 */

public class TimeOutAction extends AbstractBaseAction
{

}
