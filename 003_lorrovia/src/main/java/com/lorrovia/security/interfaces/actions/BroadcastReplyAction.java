/*
 * Wraps a reply to a broadcast and normalizes the given result text to SUCCESS, YES or NO by a
 * case-insensitive match, or to ERROR for null or any other text.
 */
package com.lorrovia.security.interfaces.actions;

import com.lorrovia.security.interfaces.WebRequestContext;

/**
 * 
 * BroadcastReplyAction
 **/
public class BroadcastReplyAction extends AbstractBaseAction
{

	public BroadcastReplyAction(WebRequestContext webRequestCtx,
       String result)
	{
		// unknown results leave the result as "ERROR"
		setWebRequestContext( webRequestCtx);
		// For example, "yes" is stored as "YES", while "maybe" or null leaves the default ERROR.
		if (null!=result && result.equalsIgnoreCase("SUCCESS"))
			_result = "SUCCESS";
		else if(null!=result && result.equalsIgnoreCase("YES"))
			_result="YES";
		else if(null!=result && result.equalsIgnoreCase("NO"))
			_result="NO";
	}
	public String getResult(){
		return _result;
	}
    protected String _result="ERROR";
	
}
