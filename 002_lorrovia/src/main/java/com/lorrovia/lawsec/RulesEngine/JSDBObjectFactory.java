/*
 * Supplies the global functions that rule scripts running under Rhino can call. exportJSDBFactory
 * first prepares the prototypes of the JSDBConn, JSRecordSet and JSTableObject wrappers, then
 * binds each listed name in a top-level scope to the public static method of that name in this
 * class. A script call then reaches one of two kinds of method: those taking (Context, Scriptable,
 * Object[], Function) read the raw script arguments themselves, while the rest have typed
 * parameters that Rhino converts. The database helpers get a PersistenceContext for a product line
 * and wrap the connection or record set with the calling scope as parent. The others are string,
 * number, date and comparison helpers, many of which log through LSLogger.
 */
package com.lorrovia.lawsec.RulesEngine;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.author.mgr.PersistenceMgr;
import com.lorrovia.lawsec.db.DataConnection;
import com.lorrovia.lawsec.db.DataTable;
import com.lorrovia.lawsec.db.RecordSet;
import com.lorrovia.lawsec.util.LSLogger;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.Util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.logging.Logger;
import java.util.regex.PatternSyntaxException;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * Has no instance state, since every member is static, so calls from different scripts share
 * nothing except the scope object passed in.
 */
public class JSDBObjectFactory
{

	/**
	 * Public identification string; no method in this class reads it.
	 */
	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/RulesEngine/Attic/JSDBObjectFactory.java,v 1.14.6.1.2.1 2009/01/09 09:50:48 devuser Exp $";


	/**
	 * Must run once on a scope before any script uses these names, because the returned wrappers
	 * need their prototypes ready.
	 */
	public static void exportJSDBFactory(ScriptableObject topLvlScope) throws LocalizedException
	{
		
		//init the prototypes
		JSDBConn.initPrototype();
		JSRecordSet.initPrototype();
		JSTableObject.initPrototype();

		//now register the factory functions in the scope
		try
		{
			// Rhino maps each name to the public static method of the same name in this class, and
			// the attribute flags 0 leave the properties writable, enumerable and deletable.
			// Adding a script function means adding both the method and its name here.
			topLvlScope.defineFunctionProperties(new String[] {"alphaEquals", "getDBConn", "getRecordsForKey", "isAlphaInRange", "isHRLabelSecured", "isNumInRange", "numEquals", "print", "printObject", "concat", "subString", "put", "lztrim", "instr", "getObjectAsXml", "getSystemDate","getSystemTime","dateDiff","dateFormat", "strToNum", "match", "WildCharMatch", "trim"}, JSDBObjectFactory.class, 0);
			
		}
		catch (Exception e)
		{
			// Any failure while registering, such as a listed name with no matching method,
			// reaches the caller as a LawsonJavaScriptException carrying the exception details.
			throw new LawsonJavaScriptException("util", "EXCEPTION_ON_INIT", new String[] {
			                                "JSDBObjectFactory.exportDBFactory",
			                                Util.getExceptionDetails(e)
			                            });
		}
	}


	
	/**
	 * Script arguments are the product line and then the user. Both are upper-cased and trimmed,
	 * so " prod1 " and "PROD1" select the same data source.
	 */
	public static Scriptable getDBConn(Context cx, Scriptable thisObj, Object[] args, Function funObj) throws LocalizedException
	{
		String prodline = null;
		String user = null;
		JSDBConn curConn;

		if (args == null || args.length == 0)
		{
		// With no arguments the script gets null rather than an error.
		return null;
		}

		prodline = ((String)args[0]).toUpperCase().trim();
		if ( prodline == null )
		{
			throw new LawsonJavaScriptException("util", "BADARG", new String[] {
			                                "(prodline=NULL)"
			                            });
		}

		user = ((String)args[1]).toUpperCase().trim();		
		if (user == null)
		{
			throw new LawsonJavaScriptException("util", "BADARG", new String[] {
			                                "(user=NULL)"
			                            });
		
		}
		
		// The PersistenceContext is resolved from the data source named by the product line, using
		// the global security config, and its default connection for that user is wrapped for
		// script use.
		PersistenceContext context = PersistenceMgr.getContextFromDataSource(prodline,LawsonSecurity.getConfig());

		DataConnection dbCon = (DataConnection) context.getDefConnection(user);

		curConn = new JSDBConn(dbCon);
		// Setting the calling scope as parent lets the wrapper resolve global names through that
		// scope.
		curConn.setParentScope(thisObj);

		return curConn;		
	}


	
	/**
	 * Joins every argument with no separator and writes one line to standard output. Each argument
	 * is cast to String, so non-string values cannot be passed.
	 */
	public static void print(Context cx, Scriptable thisObj, Object[] args, Function funObj)
	{
		if (args == null || args.length == 0)
		{
			return;
		}

		StringBuffer tmpBuf = new StringBuffer();

		for (int i = 0; i < args.length; i++)
		{
			tmpBuf.append((String)args[i]);
		}

		System.out.println(tmpBuf.toString());
	}
	
	
	
	/**
	 * Dumps each argument into one buffer, which is printed once at the end.
	 */
	public static void printObject(Context cx, Scriptable thisObj, Object[] args, Function funObj)
	{
		if (args == null || args.length == 0)
		{
			return;
		}

		StringBuffer tmpBuf = new StringBuffer();

		for (int i = 0; i < args.length; i++)
		{
			if (args[i] == null)
			{
				// Null arguments are numbered from 1, so a null second argument prints "Object 2
				// is NULL".
				tmpBuf.append("Object " + (i+1) + " is NULL\n");
				continue;
			}

			printObject(tmpBuf, cx, thisObj, args[i], funObj, "");
		}

		System.out.println(tmpBuf.toString());
	}
	
	

	/**
	 * Recursive worker: strings print on their own line, while for a ScriptableObject each own
	 * property id is written followed either by "=value" or, for a nested object, its properties
	 * with one more tab of indent. Any other value type adds nothing.
	 */
	private static void printObject(StringBuffer tmpBuf, Context cx, Scriptable thisObj, Object arg, Function funObj, String prefix)
	{
		if (arg instanceof String)
		{
			tmpBuf.append(prefix + (String)arg + "\n");
			return;
		}

		if (arg instanceof ScriptableObject)
		{
			int i;
			ScriptableObject argObj = (ScriptableObject)arg;
			Object[] tmpArr = argObj.getIds();

			if (tmpArr == null)
			{
				return;
			}

			Object val = null;

			for (i = 0; i < tmpArr.length; i++)
			{
				tmpBuf.append(prefix + (String)tmpArr[i]);

				val = argObj.get((String)tmpArr[i], argObj);

				if (val instanceof ScriptableObject)
				{
					printObject(tmpBuf, cx, thisObj, val, funObj, prefix + "\t");
				}
				else
				{
					tmpBuf.append("=" + val.toString());
				}
			}
		}
	}
	
	
	
	/**
	 * Converts text to a double for scripts, returning NaN instead of throwing. For example "12.5"
	 * gives 12.5, " 7 " gives 7.0 because surrounding whitespace is accepted, and "abc" gives NaN.
	 */
	public static double strToNum(String str) throws LocalizedException
	{
		Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.RulesEngine");

		if((str == null) || str.equals(""))
		{
			if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)){
				LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.RulesEngine"   , "strToNum()", null, null, "input parameter = " + (str == null ? "null" : "empty"));
			}
			return Double.NaN;
		}
		
		try
		{
		 return Double.parseDouble(str);
		}
		catch (NumberFormatException e)
		{
			if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)){
				 LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.RulesEngine"   , "strToNum", new String[] { str }, null, e);
			 
			}
			return Double.NaN;
		} 
		
	}
	
	/**
	 * Formats the current moment in the default time zone with the caller's SimpleDateFormat
	 * pattern. A malformed pattern throws IllegalArgumentException from the SimpleDateFormat
	 * constructor.
	 */
	public static String getSystemDate(String strFormat)
	{
		Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");
		
		Calendar cal = Calendar.getInstance(TimeZone.getDefault());
			
		SimpleDateFormat sdf = new SimpleDateFormat(strFormat);

		sdf.setTimeZone(TimeZone.getDefault());
		String strDate = sdf.format(cal.getTime());			
								
			if (LSLogger.isLoggable(myLogger,LSLogger.FINEST,null))
			{
				 LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.author.runtime.JSDBObjectFactory", "getSystemDate", new String[] {strFormat}, null, "function return "
				 + strDate);					
			}			
				
		return strDate;
	}

	public static String getSystemTime()
	{
		Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.RulesEngine");
	
		Calendar cal = Calendar.getInstance(TimeZone.getDefault());
	
		// The "H" pattern gives the hour 0 to 23 without a leading zero, so a time just after nine
		// in the morning prints as "9:05:07".
		SimpleDateFormat sdf = new SimpleDateFormat("H:mm:ss");					
		sdf.setTimeZone(TimeZone.getDefault());
		String strTime = sdf.format(cal.getTime());
			
			if (LSLogger.isLoggable(myLogger,LSLogger.FINEST,null))
			{
				 LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.RulesEngine.JSDBObjectFactory", "getSystemTime", null, null, "function return "
				 + strTime);					
			}			
				
		return strTime;
	}
	
	/**
	 * Reparses a date string from one SimpleDateFormat pattern into another, with both sides in
	 * the default time zone. For example, an eight-digit value read with "yyyyMMdd" can be
	 * rewritten with "MM/dd/yyyy".
	 */
	public static String dateFormat(String strDate, String strCurFormat, String strNewFormat) throws LocalizedException
	{
			
		Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.RulesEngine");
		
		Calendar.getInstance(TimeZone.getDefault());

		DateFormat dateFormat = new SimpleDateFormat(strCurFormat);					
		dateFormat.setTimeZone(TimeZone.getDefault());
		
		Date datResult = null;

		try
		{
			// A parse failure is logged and rethrown as a LawsonJavaScriptException, so the script
			// sees an error rather than an empty result.
			datResult = dateFormat.parse(strDate);
		}
		catch(ParseException e)
		{
			if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
			{
				LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.RulesEngine.JSDBObjectFactory", "dateFormat()", null, null,"Exception when executing this function " + Util.getExceptionDetails(e));
			}
			
			throw new LawsonJavaScriptException("util", "EXCEPTION_ON_INIT", new String[] {"JSRMFactory.dateFormat"});	
			
		}

		SimpleDateFormat sdf = new SimpleDateFormat(strNewFormat);					
		sdf.setTimeZone(TimeZone.getDefault());
		
		String strOutDate =  sdf.format(datResult);
								
			if (LSLogger.isLoggable(myLogger,LSLogger.FINEST,null))
			{
				 LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.RulesEngine.JSDBObjectFactory", "dateFormat", new String[] {strDate, strCurFormat, strNewFormat}, null, "function return "
				 + strOutDate);					
			}			
				
		return strOutDate;
	}
	
	/**
	 * Both arguments must be eight-digit yyyyMMdd strings. The result is strDate1 minus strDate2
	 * in whole days, as a decimal string.
	 */
	public static String dateDiff(String strDate1, String strDate2) throws LocalizedException
	{
		Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.RulesEngine");
		
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");					
		dateFormat.setTimeZone(TimeZone.getDefault());
		
		Date datResult1 = null;
		Date datResult2 = null;

		try
		{
			datResult1 = dateFormat.parse(strDate1);
			datResult2 = dateFormat.parse(strDate2);
		}
		catch(ParseException e)
		{
			if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
			{
				LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.RulesEngine.JSDBObjectFactory", "dateDiff()", null, null,"Exception when executing this function " + Util.getExceptionDetails(e));
			}
			
			// If either argument fails to parse, no difference is computed and the script receives
			// an exception.
			throw new LawsonJavaScriptException("util", "EXCEPTION_ON_INIT", new String[] {"JSRMFactory.dateDiff"});			
		}

		// Both dates parse to local midnight in the default time zone. A span that includes a
		// switch to summer time is an hour short of whole days, so it is rounded to whole days.
		long lngDiff = datResult1.getTime() - datResult2.getTime();
		
		// 1000*60*60*24 = 86,400,000 ms per day, which fits in an int. Rounding to the nearest
		// day gives whole days, negative when strDate1 is the earlier date.
		String strResult = String.valueOf(Math.round((double)lngDiff/(1000 * 60 * 60 * 24)));

			
			if (LSLogger.isLoggable(myLogger,LSLogger.FINEST,null))
			{
				 LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.RulesEngine.JSDBObjectFactory", "dateDiff", new String[] {strDate1,strDate2}, null, "function return "
				 + strResult);					
			}			
				
		return strResult;
	}
	
	/**
	 * Appends arg2 to arg1; arg1 must not be null because concat is called on it.
	 */
	public static String concat(String arg1, String arg2)
	{
		Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.RulesEngine");
		
		String strConcat = null;
	    
		strConcat = arg1.concat(arg2);						
	    
		if (LSLogger.isLoggable(myLogger,LSLogger.FINEST,null))
		{
			LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.RulesEngine", "concat", null, null, "function return " + strConcat);					
		}
    
		return strConcat;
	}

	/**
	 * Script usage is subString(text, start, length), where start is 1-based and length 0 means
	 * "to the end". Numbers may arrive as Double or Integer depending on how the script passed
	 * them, so both are unboxed.
	 */
	public static String subString(Context cx, Scriptable thisObj, Object[] args, Function funObj) throws LocalizedException
	{
		Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");

		String strSub = "";
		int intStart = 0;
		int intLength = 0;
		int intStartZero = 0;

		String strInput = (String)args[0];

		if ( args[1] instanceof Double)
	      	{
			intStart = ((Double)args[1]).intValue();	
		}
		else
		{
			intStart = ((Integer)args[1]).intValue();	
		}
	    
		if ( args[2] instanceof Double)
	      	{
			intLength = ((Double)args[2]).intValue();	
		}
		else
		{
			intLength = ((Integer)args[2]).intValue();	
		}

    		// When invoked for an LSA variable, its logical length may exceed
    		// its physical length, so pad the input with spaces.
		if (thisObj.get("isLSAInvoked", thisObj) instanceof Boolean)
		{
    		StringBuffer buf = new StringBuffer(255);
			int i = 0;
			// Appends 256 spaces, so a request reaching up to 256 characters past the real text
			// returns spaces instead of throwing.
			for (i = 0;i < 256; i++)
			{				
				buf.append(" ");
			}	
												
			strInput = strInput + buf.toString();
		}

		// The start argument is 1 based; Java substring is 0 based,
		// so decrement by 1.
		if (intStart != 0)
		{
			// A start of 0 leaves intStartZero at 0, so it behaves the same as a start of 1.
			intStartZero = intStart - 1;
		}
    	
		// The length is limited to what remains after the start
		// position: len = size() - start.
		if (intLength == 0)
		{
			// Length 0 returns everything from the start position. A start beyond the input length
			// makes substring throw StringIndexOutOfBoundsException.
			strSub = strInput.substring(intStartZero);
		}
		else
		{
			int intInputLength = strInput.length();
			// calculate the length
			if (intLength >= (intInputLength - intStartZero))
			{
				strSub = strInput.substring(intStartZero);
			}
			else
			{
				// For example, "ABCDEF" with start 2 and length 3 gives intStartZero 1. Since 3 is
				// less than 6 - 1 = 5, the result is substring(1, 4), which is "BCD". A length of
				// 10 would instead take the first branch and return "BCDEF".
				strSub = strInput.substring(intStartZero, (intStartZero + intLength));
			}
		}   	

		
		if (LSLogger.isLoggable(myLogger,LSLogger.FINEST,null))
		{
		 LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.author.runtime.JSDBObjectFactory", "substring", null, null, "function will return" + strSub);					
		}

		return strSub;
    
    }
    
    /**
     * True when Lookfor occurs anywhere in SearchString. An empty Lookfor gives indexOf 0, so it
     * always returns true.
     */
    public static boolean instr(String SearchString, String Lookfor)
    {
		Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");
	
		boolean blnInStr = false;

		int intInStr = SearchString.indexOf(Lookfor);
    		
		if( intInStr >= 0) blnInStr = true;
	
		if (LSLogger.isLoggable(myLogger,LSLogger.FINEST,null))
		{
		 LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.author.runtime.JSDBObjectFactory", "instr", null, null, "function will return" + blnInStr);					
		}

		return blnInStr;
    }
    
    
	/**
	 * Returns null for null input, otherwise the text with leading and trailing whitespace
	 * removed.
	 */
	public static String trim(String arg)
	{
		Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");
    		
	    	if (arg == null)
	    		return null;
	    	
	    	String res = arg.trim();
	    	
	    	
		if (LSLogger.isLoggable(myLogger,LSLogger.FINEST,null))
		{
			LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.author.runtime.JSDBObjectFactory", "trim", null, null, "function will return" + res);					
		}

	    	return res;
	}
    

	/**
	 * Trims the text, then strips leading zeros. "  00120 " becomes "120", while "000" becomes the
	 * empty string because the loop ends with i equal to the length.
	 */
	public static String lztrim(String arg)
    {
	
		Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");
    		
    	int i;
    	
    	if (arg == null)
    		return null;
	    			
    	arg = arg.trim();
    		
    	for(i=0; i<arg.length(); i++)
    	{ 	
    		if(arg.charAt(i) != '0')
    			break;

    	}
    		
    	String res = "";
    	// When no zero was found, the trimmed text itself is returned.
    	if (i == 0)
    	{
    		res = arg;
    	}
    	else
    	{
    		res = arg.substring(i);
    	}
		
		if (LSLogger.isLoggable(myLogger,LSLogger.FINEST,null))
		{
			LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.author.runtime.JSDBObjectFactory", "lztrim", null, null, "function with argument " 
					+ arg + " will return" + res);					
		}
		
    	return res;
		

    }
    
	/**
	 * Description:
	 * This JavaScript function puts a new property into an
	 * existing object. It works for objects in the current scope too.
	 *
	 * @param Object cx
	 * @param Object scriptable object
	 * @param Object args
	 * @param Object function object
	 * @return returns nothing
	 *
	 */
	public static void put(Context cx, Scriptable thisObj, Object[] args, Function funObj)
	{
		//we need at least 3 args
		if (args == null || args.length < 3)
		{
			// Too few arguments, a null argument, or a target that is not a ScriptableObject all
			// return silently and change nothing.
			return;
		}

		//make sure we don't put null into anything
		if (args[0] == null || args[1] == null || args[2] == null)
		{
			return;
		}

		//this function ONLY works for ScriptableObjects
		if (!(args[0] instanceof ScriptableObject))
		{
			return;
		}

		ScriptableObject tmpObj = (ScriptableObject)args[0];

		// The target is passed as its own start object, so the property is written onto that
		// object rather than onto a prototype. The name argument must be a String.
		tmpObj.put((String)args[1], tmpObj, args[2]);
	}

	  /**
	   * <p>Returns all the records for a given set of keys (any # of fields.)</p>
	   */
	  public static Scriptable getRecordsForKey(Context cx, Scriptable thisObj, Object[] args, Function funObj) throws LocalizedException
	  {
	    RecordSet curResult;

	    // Script usage is getRecordsForKey(user, productLine, table, index, key...). args[3] is
	    // always read, so at least four arguments are needed.
	    if(args == null || args.length < 3)
	    {
		throw new LawsonJavaScriptException("util", "BADARG", new String[] {
			                                "(args=NULL)||(args<3)"
			                            });
	    }

	    String currentUser = Context.toString(args[0]);
	    String pdl   = Context.toString(args[1]);
	    String tbl   = Context.toString(args[2]);
	    String index = Context.toString(args[3]);
	    PersistenceContext pctx = null;

	    try
	    {
	      pctx = PersistenceMgr.getContextFromDataSource(pdl,LawsonSecurity.getConfig());
	      DataConnection dbCon = (DataConnection) pctx.getDefConnection(currentUser);
	      DataTable file = dbCon.getTableObject(tbl);

	      // Exactly four arguments fetch every record for the index. Further arguments become the
	      // key values in order, so (u, p, t, i, "10", "A") searches with keys ["10", "A"].
	      if(args.length == 4)
	      {
	        curResult = file.getRecords(index, currentUser);
	      }
	      else
	      {
	        String[] keys = new String[args.length-4];

	        for(int i=4; i<args.length; i++)
	        {
	          keys[i-4] = Context.toString(args[i]);
	        }

	        curResult = file.getRecordsForKey(index, keys, currentUser);
	      }
	    }
	    finally
	    {
	      // The context is released in finally, even when the lookup throws, and this happens
	      // before the record set is wrapped.
	      if(pctx != null)
	      {
	        pctx.release();
	      }
	    }

	    // Wraps the record set for scripts, with the calling scope as parent.
	    JSRecordSet tmpJSResult = new JSRecordSet(curResult);
	    tmpJSResult.setParentScope(thisObj);

	    return tmpJSResult;
	  }


	  /**
	   * Builds a flat XML-like string from args (envelopeTag, object, orderList or null,
	   * useJSNames). For example, tag "EMP", order ["ID", "NAME"] and the object {ID:"5",
	   * NAME:"X"} give "<EMP>\n\t<ID>5</ID>\n\t<NAME>X</NAME>\n</EMP>\n".
	   */
	  public static String getObjectAsXml(Context cx, Scriptable thisObj, Object[] args, Function funObj) throws LocalizedException
	  {
	    Object[] orderList;
	    StringBuffer tmpBuf;
	    Object val;
	    ScriptableObject obj;
	    String envelopeTag;
	    boolean fUseJSNames;
	    String propertyName;

	    if(args == null || args.length < 3)
	    {
		throw new LawsonJavaScriptException("util", "BADARG", new String[] {
			                                "(args=NULL)||(args<3)"
			                            });
	    }

	    if(args[0] == null)
	    {
	      throw new LawsonJavaScriptException("util", "BADARG", new String[]{"no envelope tag"});    	
	      
	    }

	    if(args[1] == null)
	    {
	      throw new LawsonJavaScriptException("util", "BADARG", new String[]{"no object"});    	
	      
	    }

	    if(args == null || args.length < 4)
	    {
		throw new LawsonJavaScriptException("util", "BADARG", new String[] {
			                                "(args=NULL)||(args<4)"
			                            });
	    }

	    envelopeTag = Context.toString(args[0]);

	    // Context.toObject lets a primitive be passed, but the result must be a ScriptableObject
	    // for the cast to succeed.
	    obj = (ScriptableObject)Context.toObject(args[1], thisObj);


	    orderList = null;

	    // A script array supplies both which properties appear and their order. Each element must
	    // be a String because of the cast in the loop below.
	    if(args[2] != null)
	    {
	      orderList = cx.getElements(Context.toObject(args[2], thisObj));
	    }

	    fUseJSNames = Context.toBoolean(args[3]);

	    tmpBuf = new StringBuffer(1000);

	    val = null;
	    propertyName = null;

	    tmpBuf.append("<")
	                    .append(envelopeTag.trim())
	                    .append(">\n");

	    if(orderList == null)
	    {
	      // Without an order list, every id of the object is used, including non-enumerable ones,
	      // in the order getAllIds gives.
	      orderList = obj.getAllIds();
	    }

	    for(int i=0; i < orderList.length; i++)
	    {
	      // The element tag always uses the listed name, even when the lookup below uses a
	      // translated JavaScript name.
	      propertyName = (String)orderList[i];

	      tmpBuf.append("\t<")
	                      .append((String)orderList[i])
	                      .append(">");

	      if(fUseJSNames)
	      {
	        propertyName = LawsonScriptableObject.getJSName(propertyName);
	      }

	      val = obj.get(propertyName, obj);

	      // A property that is absent yields an empty element such as "<ID></ID>" rather than
	      // being skipped.
	      if(!val.equals(Scriptable.NOT_FOUND))
	      {
	        tmpBuf.append(val);
	      }

	      tmpBuf.append("</")
	                      .append((String)orderList[i])
	                      .append(">\n");
	    }

	    tmpBuf.append("</")
	                    .append(envelopeTag.trim())
	                    .append(">\n");

	    return tmpBuf.toString();
	  }

	
	/**
	 * Description:
	 * This Java function tests an input to see if it is within a range.
	 *
	 * @param String value
	 * @param double low
	 * @param double high
	 * @return boolean true = it is within range
	 *
	 */
	public static boolean isNumInRange(String value, double low, double high)
	{
		Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");
		double nValue = 0;
		try
		{
			// Null or empty input counts as 0, so "" lies within the range 0 to 10.
			if((value == null) || value.equals(""))
			{
				nValue = 0;
			}
			else
			{
				nValue = Double.parseDouble(value);
			}
		}
		catch (NumberFormatException e)
		{
			if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
			{
				LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.runtime.JSDBObjectFactory", "isNumInRange", null, null,"value=" + value + ", low=" 
						+ low + ", high=" + high + ": return TRUE" + Util.getExceptionDetails(e));
			}
			// Text that is not a number is treated as in range and returns true, so "abc" passes
			// any range. Only this case is logged at SEVERE.
			return true;
		}

		// Both bounds are inclusive: "5" with low 1 and high 10 gives true, and so does "10".
		boolean answer = ((nValue >= low) && ( nValue <= high));	
		
		if (LSLogger.isLoggable(myLogger,LSLogger.FINEST,null))
		{
			LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.author.runtime.JSDBObjectFactory", "isNumInRange", null, null, "value=" + value + ", low=" 
					+ low + ", high=" + high + ": return " + answer);
		}
		
      	return answer;
	}


	/**
	 * Description:
	 * This Java function tests an input to see if it is within a range.
	 *
	 * @param String value
	 * @param String low
	 * @param String high
	 * @return boolean
	 *
	 */
	public static boolean isAlphaInRange(String value, String low, String high)
	{
		Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");
			
		// If any argument is null the result is false.
		if(value == null || low == null || high == null)
		{
			if (LSLogger.isLoggable(myLogger,LSLogger.FINEST,null))
			{
				LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.author.runtime.JSDBObjectFactory", "isAlphaInRange", null, null, "value=" + value + ", low=" 
						+ low + ", high=" + high + " : return false");
			}
		return false;
		}

		// The comparison is lexicographic and case-insensitive, not numeric: "10" lies between "1"
		// and "2". Both comparisons use the trimmed value.
		boolean answer = ((value.trim().compareToIgnoreCase(low) >= 0) && (value.trim().compareToIgnoreCase(high) <= 0));
		
		if (LSLogger.isLoggable(myLogger,LSLogger.FINEST,null))
		{
			LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.author.runtime.JSDBObjectFactory", "isAlphaInRange", null, null, "value=" + value + ", low=" 
					+ low + ", high=" + high + " : return " + answer);
		}
		return answer;
	}


	/**
	 * Parses value as a whole decimal integer and compares it with target. "042" equals 42, but "
	 * 42" and "42.0" fail to parse and return false.
	 */
	public static boolean numEquals(String value, int target)
	{
		Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");

		boolean answer;
      
		if((value == null) || value.equals(""))
		{
			if (LSLogger.isLoggable(myLogger,LSLogger.FINEST,null))
			{
				LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.author.runtime.JSDBObjectFactory", "numEquals", null, null, "value=" + (value == null ? "null" : "empty") +
						", target=" + target + " : return false");
			}
			return false;
		}

		try 
		{
		  answer = (Integer.valueOf(value).intValue() == target);
	
		  if (LSLogger.isLoggable(myLogger,LSLogger.FINEST,null))
		  {
			  LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.author.runtime.JSDBObjectFactory", "numEquals", null, null, "value=" + value + ", target=" 
					+ target + " : return " + answer);
		  }
	    	
		  return answer;
		} catch (NumberFormatException e) {
			if (LSLogger.isLoggable(myLogger,LSLogger.SEVERE,null))
		  {
			  LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.runtime.JSDBObjectFactory", "numEquals", null, null, "value=" + value + ", target=" 
					+ target + " : return FALSE" + Util.getExceptionDetails(e));
		  }
		  
		}
		return false;
	}

	/**
	 * Description:
	 * Compares two strings, trimmed and ignoring case.
	 *
	 * @param String first
	 * @param String second
	 * @return boolean answer
	 *
	 */
	public static boolean alphaEquals(String first, String second)
	{
		Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");

		// Both arguments must be non-null. " abc" and "ABC " compare equal.
		boolean answer = (first.trim().compareToIgnoreCase(second.trim()) == 0);

      	if (LSLogger.isLoggable(myLogger,LSLogger.FINEST,null))
      	{
 		  LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.author.runtime.JSDBObjectFactory", "alphaEquals", null, null, "first=" + first + ", second=" 
					+ second + " : return " + answer);
      	}
      	
		return answer;
	}


	/**
	 * Matches using Java regex rules against the whole string, not a part of it: "AB" fails "A"
	 * but passes "A.*". Null arguments and malformed patterns return false.
	 */
	public static boolean match(String input, String regx)
	{
		Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.rulesengine");
		
		if (input == null){
			if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)){
				String message = "string=null"
					+ " : return false";
				LSLogger.log(myLogger, LSLogger.FINEST,
						"com.lorrovia.lawsec.rulesengine.JSDBObjectFactory", "match", null,
						null, message);
			}
			return false;
		}
		if (regx == null)
		{
			if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)){
				String message = "string=" + input + ", regular exp=null"
					+ " : return false";
				LSLogger.log(myLogger, LSLogger.FINEST,
						"com.lorrovia.lawsec.rulesengine.JSDBObjectFactory", "match", null,
						null, message);
			}
			return false;
		}
		
		try {
			boolean answer = false;
			answer = input.matches(regx);
			if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)){
				String message = "string=" + input + ", regular exp=" + regx
						+ " : return " + answer;
				LSLogger.log(myLogger, LSLogger.FINEST,
						"com.lorrovia.lawsec.rulesengine.JSDBObjectFactory", "match", null,
						null, message);
			}
			return answer;
		} catch (PatternSyntaxException e) {
			if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)){
				String message = "value=" + input + ", target=" + regx
				+ " : return FALSE" + Util.getExceptionDetails(e);
				LSLogger.log(myLogger, LSLogger.SEVERE,
						"com.lorrovia.lawsec.rulesengine.JSDBObjectFactory", "numEquals", null,
						null, message);
			}
		}
		return false;
	}

	
	
	/**
	 * Description:
	 * Same as match, but the expression uses wildcards: '*' matches any
	 * run of word characters and '?' a single one, e.g. "TS_????".
	 */
	
	public static boolean WildCharMatch(String input, String wildExp)
	{
		Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.rulesengine");
		
		try {
			boolean answer =false; 
			String front="";
			String end="";
			
			
			// Each '*' becomes "[a-zA-Z_0-9]*", so "A*B" turns into "A[a-zA-Z_0-9]*B". All other
			// characters keep their regex meaning, so '.' still matches any character.
			int offset=wildExp.indexOf("*");
			
			while (offset !=-1)
			{
				front=wildExp.substring(0,offset);
				end=wildExp.substring(offset+1,wildExp.length());
				wildExp=front+"["+"a-zA-Z_0-9"+"]*"+end;
				
				// The search restarts 13 characters later, just past the inserted class, so the
				// '*' that was just inserted is not replaced again.
				offset=offset+"[a-zA-Z_0-9]*".length();
				
				offset=wildExp.indexOf("*",offset);
			}
			
			// Each '?' becomes one "[a-zA-Z_0-9]". "TS_????" turns into "TS_" followed by four
			// such classes and so matches names like "TS_AB12".
			offset=wildExp.indexOf("?");
			
			while (offset !=-1)
			{
				front=wildExp.substring(0,offset);
				end=wildExp.substring(offset+1,wildExp.length());
				wildExp=front+"["+"a-zA-Z_0-9"+"]"+end;
				
				// The search can restart from the beginning because the replacement contains no
				// '?'.
				offset=wildExp.indexOf("?");
			}
			
			// The converted pattern must match the whole input. A null input or wildExp throws
			// NullPointerException, because only PatternSyntaxException is caught.
			answer = input.matches(wildExp);
			if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)){
				String message = "string=" + input + ", wildchar exp=" + wildExp
						+ " : return " + answer;
				LSLogger.log(myLogger, LSLogger.FINEST,
						"com.lorrovia.lawsec.rulesengine.JSDBObjectFactory", "WildCharMatch", null,
						null, message);
			}
			return answer;
		} catch (PatternSyntaxException e) {
			if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)){
				String message = "value=" + input + ", wildchar exp=" + wildExp
				+ " : return FALSE" + Util.getExceptionDetails(e);
				LSLogger.log(myLogger, LSLogger.SEVERE,
						"com.lorrovia.lawsec.rulesengine.JSDBObjectFactory", "WildCharMatch", null,
						null, message);
			}
		}
		return false;
	}
	/**
	* Description:
	* Tells whether an HR label is secured for the given location and level.
	*
	* @return boolean answer
	*
	*/
	public static boolean isHRLabelSecured(String location, String level, String enforcedLocation, int enforcedLevel)
	{
	  int nLevel = 0;
	  
	  try
	  {
		  // A level that is not an integer is treated as secured.
		  nLevel = Integer.valueOf(level).intValue();
	  }
	  
	  catch (NumberFormatException e)
	  {
	    return true;
	  }
	  
	  // Level 9 together with a location made only of '9' characters is treated as not secured. An
	  // empty location also counts, because the all-'9' check passes on no characters.
	  if ((nLevel == 9) && (location != null) && isHRSecLocationWild(location))
		  return false;
	  
	  if (location == null)
	    return true;
	    
	  // Not secured only when the level is at or below enforcedLevel and the location matches or
	  // enforcedLocation is all '*'. For example, level "3", enforcedLevel 5 and locations
	  // "WEST"/"WEST" give false, while level "7" gives true. enforcedLocation must be non-null
	  // when that comparison is reached.
	  return !((nLevel <= enforcedLevel) && (alphaReadablyEquals(location, enforcedLocation, 15) || isHRRecLocationWild(enforcedLocation)));
	}
	
	/**
	 * True when every character is '9', which includes the empty string.
	 */
	private static boolean isHRSecLocationWild(String secLocation)
	{
	  for (int i = 0; i < secLocation.length(); i++)
	    if (secLocation.charAt(i) != '9')
	      return false;
	  
	  return true;
	}
	
	/**
	 * True when every character is '*', which includes the empty string.
	 */
	private static boolean isHRRecLocationWild(String recLocation)
	{
	  for (int i = 0; i < recLocation.length(); i++)
	    if (recLocation.charAt(i) != '*')
	      return false;
	  
	  return true;
	}
	
	/**
	 * Compares only the first length characters, treating positions past a string's end as spaces.
	 * So "AB" equals "AB   ", and characters after the fifteenth are ignored when called with 15.
	 */
	private static boolean alphaReadablyEquals(String first, String second, int length)
	{
	  for (int i = 0; i < length; i++)
	  {
	    char c1 = first.length() > i ? first.charAt(i) : ' ';
	    char c2 = second.length() > i ? second.charAt(i) : ' ';
	    
	    if (c1 != c2)
	      return false;
	  }
	  
	  return true;
	}
	

	
}
