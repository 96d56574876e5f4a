/*
 * Builds a JavaScript object whose properties are copied from a hashtable and locked as read-only
 * and permanent, so scripts can read them but not reassign or delete them. The no-argument
 * constructor gives an empty object; the table constructor enters a Rhino context, defines one
 * property per key, then exits the context.
 */
package com.lorrovia.lawsec.server.threaded;

import com.lorrovia.lawsec.RulesEngine.LawsonJavaScriptException;
import com.lorrovia.lawsec.RulesEngine.LawsonScriptableObject;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.Util;

import java.util.Enumeration;
import java.util.Hashtable;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.ScriptableObject;

public class LawsonEnv extends LawsonScriptableObject
{

/**
 * CVS content id:
 * Modulename, revision, date and author populated automatically by CVS
 */
public static final String WhatStr =
"@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/server/threaded/Attic/LawsonEnv.java,v 1.9.6.1 2006/12/19 20:01:36 dev2 Exp $";


	public LawsonEnv()
	{
		super();
	}

	public LawsonEnv(Hashtable propList, ScriptableObject globalScope)
		throws LocalizedException
	{
		super();
		Context.enter();

		Enumeration myEnum = propList.keys();
		String key = null;
		Object val = null;

		while (myEnum.hasMoreElements())
		{
			key = (String)myEnum.nextElement();
			val = propList.get(key);
			try
			{
				if (val != null)
				{
                    put(key, this, val);
                    // The property must exist before its attributes can be set, so put comes
                    // first; READONLY blocks assignment from scripts and PERMANENT blocks
                    // deletion.
                    setAttributes(key, this, 
                                  ScriptableObject.READONLY | 
                                  ScriptableObject.PERMANENT
                                  );
				}
			}
			catch (EvaluatorException e)
			{
				// A failure on any key stops the copy and reports that key with the underlying
				// error details.
				throw new LawsonJavaScriptException(
					LawsonJavaScriptException.JSE_DEFINING_PROPERTY,
					new String[]
					{
						key,
						"Lawson.env",
						Util.getExceptionDetails(e)
					}
				);
			}
		}

		Context.exit();

	}


	/**
	 * Rhino reports this name as the object's class to scripts.
	 */
	public String getClassName()
	{
		return "LawsonEnv";
	}
    
    
    

}
