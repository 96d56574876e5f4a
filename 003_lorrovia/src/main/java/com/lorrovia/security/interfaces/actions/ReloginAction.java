package com.lorrovia.security.interfaces.actions;

/**
*
* ReloginAction class<br>
* <br>
* This class will be returned to an application when it is necessary to have an Identity do its
* Relogin
*
*/

public class ReloginAction  extends AbstractBaseAction
{
}
