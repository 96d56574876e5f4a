/*
 * Runs a query string against a remote service as one flowgraph activity and publishes the results
 * as process variables. startActivity substitutes process variables into the query and picks one
 * path from configuration: the CGI AGS service, or the transaction service called directly or
 * through a host. The return code and message go into activity-named global variables; a non-zero
 * code marks failure and ends the process when stopOnError is set. Any exception ends the process.
 * The query string and stop flag also round-trip through XML Props and the inherited
 * _propertyValues table used by getPropertyValues and setPropertyValues.
 */
package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import com.lorrovia.bpm.coreutils.NameValuePair;
import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.coreutils.Utils;
import com.lorrovia.bpm.database.ags.Ags;
import com.lorrovia.bpm.database.ags.AgsReturn;
import com.lorrovia.bpm.database.transaction.Transaction;
import com.lorrovia.bpm.database.transaction.TransactionReturn;
import com.lorrovia.bpm.processflow.utility.PFlowUtils;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.Activity;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.Prop;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.types.PropPropType;

import java.util.Hashtable;
import java.util.Vector;

/** 
 * AGS  Class used by FlowGraph
 */
public class FgaAgs extends FgActivity
{
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/workFlow/flowGraph/Attic/FgaAgs.java,v 1.5.6.1.2.15 2009/04/30 04:02:28 builduser Exp $";    
	static final long serialVersionUID = -8797232348521498600L;
    
	// xmlPropNames  used to convert xml to object
	static final String AGS_QUERY_STRING = "queryString";
	/**
	 * XML Prop names shared by the load and save code.
	 */
	static final String STOP_ON_ERROR = "stopOnError";

	// Members
	private String _queryString = "";
	/**
	 * Defaults of an empty query and continue-on-error apply until XML or a setter changes them.
	 */
	private boolean _bStopOnError = false;

	/**
	 * Lazily filled class caches shared by all instances, read only for their names when writing
	 * Props.
	 */
	static Class stringClass;
	static Class booleanClass;

	public void setQueryString(String query)
	{
		_queryString = query;
	}

	public String getQueryString()
	{
		return _queryString;
	}
    
	public void setStopOnError(boolean stopOnError)
	{
		_bStopOnError = stopOnError;
	}

	public boolean getStopOnError()
	{
		return _bStopOnError;
	}
    
	public FgaAgs()
	{
		// Sets the inherited type code; startActivity and restartActivity assign it again.
		_type = "AGS";
	}
	/**
	 * Constructor
	 * @param activity xml data type
	 */
	public FgaAgs(Activity activity)
	{
		this();
		loadPropertiesFromXml(activity);
	}

	/**
	 * Override: load member variables 
	 * @see FgActivity#loadPropertiesFromXml
	 */
	protected void loadPropertiesFromXml(Activity activity) 
	{
		super.loadPropertiesFromXml(activity);
		
		Prop[] prop = activity.getProp();

		for (int i=0;i<prop.length;i++)
		{
			if (AGS_QUERY_STRING.equals(prop[i].getName()))
				setQueryString(PFlowUtils.getCData(prop[i].getAnyData().trim()));
			else if ( STOP_ON_ERROR.equals(prop[i].getName()) )
				setStopOnError(Boolean.valueOf(PFlowUtils.getCData(prop[i].getAnyData())).booleanValue());
		}
	}
  
	/**
	 * Override: getJAXBActivityObject to 
	 * convert member variables to xml format 
	 * @see FgActivity#getJAXBActivityObject()
	 */
	public Activity getJAXBActivityObject()
	{
		Activity activity = super.getJAXBActivityObject();
		Prop p = null;

		p = new Prop();
		p.setName(AGS_QUERY_STRING);
		p.setAnyData(PFlowUtils.addCData(getQueryString()));
		p.setClassName((stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass).getName());
		p.setPropType(PropPropType.SIMPLE);
		activity.addProp(p);

		p = new Prop();
		p.setName(STOP_ON_ERROR);
		p.setAnyData(PFlowUtils.addCData((new Boolean(getStopOnError())).toString()));
		p.setClassName((booleanClass == null ? (booleanClass = classForName("java.lang.Boolean")) : booleanClass).getName());
		p.setPropType(PropPropType.SIMPLE);
		activity.addProp(p);
	
		return activity;
	}
    
	/**
	 * Override: getPropertyValues
	 * @see FgActivity#getPropertyValues()
	 */
	public Hashtable getPropertyValues()
	{
		// Rebuilds _propertyValues from the current fields first, so the returned table is never
		// stale.
		setPropertyValues();
		return _propertyValues;
	}

	/**
	 * Override: setPropertyValues
	 * @see FgActivity#setPropertyValues(Hashtable)
	 */
	public void setPropertyValues(Hashtable props)
	{
		// Replaces the table and then reloads the fields from it, so the table passed in must hold
		// the keys that restorePropertyValues reads.
		_propertyValues = props;
		restorePropertyValues();
	}
    
	/**
	 * Add member variables to the property list
	 *
	 * @see FgActivity#setPropertyValues
	 */
	public void setPropertyValues()
	{
		super.setPropertyValues();
		// These keys must match the ones read in restorePropertyValues.
		_propertyValues.put("_queryString", _queryString);
		_propertyValues.put("_bStopOnError", new Boolean(_bStopOnError));
	}

	/**
	 * Load member variables from the property list
	 *
	 * @see FgActivity#restorePropertyValues
	 */
	public void restorePropertyValues()
	{
		super.restorePropertyValues();
		_queryString = (String) _propertyValues.get("_queryString");
		// Precondition: the table holds a Boolean under "_bStopOnError"; if the key is missing,
		// the booleanValue() call throws NullPointerException.
		_bStopOnError = ((Boolean) _propertyValues.get("_bStopOnError")).booleanValue();
	}

	/**
	 * Runs the AGS or transaction call and stores the returned fields
	 * as process variables.
	 * 
	 * @return this activity
	 */
	public Object startActivity()
	{
		_type = "AGS";
		// Error type passed to setConnectorOutput when the service returns a non-zero code; the
		// exception path passes 6 instead.
		int errorType = 5;
		// Assigns the run-time id before listeners get the "Started" event.
		setRunTimeId();
		informAllListener("Started",this);
		
		int	returnCode = 0;
		String returnMessage = "";
		String errorDetails = null;
 
		// Stays 0 unless a non-zero return code is seen, and keeps "Completed" from being sent
		// after "Failed".
		int failureFlag = 0;  //  set to 1 if the activity fails.
    
		// write start message to log

		if (ReadOnlyConfigProperties.USE_CGI_AGS) {
		    informAllListenerForLog("Log","Executing Ags Activity  " + getName() + ".....",this);
		}
		else {
		    informAllListenerForLog("Log","Executing Transaction Activity  " + getName() + ".....",this);
		}

		try
		{
			Ags ags   = null;
			Transaction transaction   = null;
			AgsReturn agsReturn       = null;
			TransactionReturn transactionReturn       = null;
			String pdl = null;
			String host;
			String user;
			String password;
			String escapeString = "";
			String queryStringWithoutTimeStamp  = null;
			String shortenedString = null;
			String cgiExt = null;
			int delimeterCount = 0; 
			int currentSize = 0;

			// Connection settings come from process properties, so every activity in the process
			// uses the same host and credentials.
			host = (String) _process.getProp("host");
			user = (String) _process.getProp("user");
			password = (String) _process.getProp("password");

			if (pdl != null)
				pdl = pdl.trim();
       
			queryStringWithoutTimeStamp = "";

			cgiExt = (String)_process.getProp("cgiExt");

			escapeString = "";
			delimeterCount = 0; 
			currentSize = 0; 
			shortenedString = null;
			errorDetails = null;
       
			String s = PFlowUtils.substituteVars(_queryString, _process);
 
			// Prepends the product line only when one is set and the query has no _PDL= yet; for
			// example, pdl "PROD" and "FC=I" give "_PDL=PROD&FC=I".
			if ((pdl != null) && (pdl.length() > 0))
			{
				if (s.indexOf("_PDL=") <0)
					s = "_PDL=" + pdl + "&" + s;
			}

			// The escaped form is logged and sent to the host and CGI calls, while the
			// direct-access call receives the unescaped string s.
			String callString = Utils.escapeParameterValues(s);

			if (!_process.isDesignTime() && ReadOnlyConfigProperties.DIRECT_IOS_ACCESS) {
			    informAllListenerForLog("Log","Using direct IOS access as user: " + user, this);
			} else {
				informAllListenerForLog("Log","Calling host: " + host + " user: " + user, this);
			}

			informAllListenerForLog("Log","Transaction Call String: "+callString,this);
       
			if (ReadOnlyConfigProperties.USE_CGI_AGS) {
			    // CGI AGS interface

			    informAllListenerForLog("Log", "useCgiAgs is enabled; calling CGI AGS", this);

			    // Get the AGS service
			    ags = new Ags();
			    agsReturn = ags.doQuery (host,
						     user,
						     password,
						     callString,
						     cgiExt);

			    // A null reply becomes code -1 with a connection message, so it takes the failure
			    // branch below like a service error.
			    if (agsReturn != null) {
				setAgsReturnVariables (agsReturn);

				returnMessage = agsReturn.getReturnMessage();
				returnCode    = agsReturn.getReturnCode();
			    } else {
				returnCode=-1;
				returnMessage = "Connection error: ags.doQuery returned null";
			    }
			} else {
			    // Transaction interface

			    // Get the transaction service
			    transaction = new Transaction();
			    transactionReturn = null;

			    // Direct access is used only at run time; design-time runs always go through the
			    // host call with the design-time flag.
			    if (!_process.isDesignTime() && ReadOnlyConfigProperties.DIRECT_IOS_ACCESS) {
				transactionReturn = transaction.doQuery(user, s);
			    } else if (_process.isDesignTime()) {
				transactionReturn = transaction.doQuery(_process.isDesignTime(), host, user, password, callString);
			    } else {
				transactionReturn = transaction.doQuery(host, user, password, callString);
			    }

			    if (transactionReturn != null) {
				setAgsReturnVariables (transactionReturn);

				returnMessage = transactionReturn.getReturnMessage();
				returnCode    = transactionReturn.getReturnCode();
				errorDetails  = transactionReturn.getErrorDetails();
			    } else {
				returnCode=-1;
				returnMessage = "Connection error: transaction.doQuery returned null";
			    }
			}
			    
			if (returnMessage == null)
			{
				// default message when none was returned
				returnMessage = "no message";
			} 

			// For an activity named "Ags1" this sets "Ags1_RETURN_MSG" and "Ags1_RETURN_CODE",
			// after the returned field variables are set.
			setGlobalProcessJSEnvVariable(getName()+"_"+"RETURN_MSG", returnMessage);
			setGlobalProcessJSEnvVariable(getName()+"_"+"RETURN_CODE", new Integer(returnCode));

			// Any non-zero code is a failure, including the -1 from a null reply.
			if ( returnCode != 0 )
			{
				setConnectorOutput(_bStopOnError,errorType,returnCode,returnMessage, null);
				failureFlag = 1;
				informAllListener("Failed",this);

				informAllListenerForLog("ErrorLog","AGS error: " + returnMessage, this);

				if (errorDetails != null)
				{
					informAllListenerForLog("ErrorLog","AGS error details: " + errorDetails, this);
				}

				// Without stopOnError the failure is logged and reported, but the process goes on.
				if ( _bStopOnError )
					endProcess();
			} else {
				setConnectorOutput(false, 0, returnCode, returnMessage, null);
			} 

			int result = 0;
			
			// Copying process variables to the activity happens on success and on failure alike,
			// whenever the configuration flag is on.
			if (ReadOnlyConfigProperties.OLD_DB_VAR_LOGGING_METHOD) {
			  addProcessVariablesAsActivityVariables();

			  informAllListenerForLog("VarLog","\nLogging Variables .....",this);
			}
			
			if(failureFlag == 0)  // only when the activity did not fail
				informAllListener("Completed",this);
       
		} catch (Exception e)
		{
			// Unlike a non-zero return code, an exception always ends the process whatever
			// stopOnError says, and the connector output is flagged to stop.
			informAllListener("Failed",this);
			setConnectorOutput(true,6,0, e.getMessage(), null);    
	    
			if (ReadOnlyConfigProperties.USE_CGI_AGS) {
			    StringBuffer theMessage=new StringBuffer();
			    theMessage.append("Error while executing Ags Activity .....");
			    theMessage.append(Utils.getExceptionDetails(e));	
			    informAllListenerForLog("ErrorLog", theMessage.toString(), this);
			} else {
			    StringBuffer theMessage=new StringBuffer();
			    theMessage.append("Error while executing Transaction Activity .....");
			    theMessage.append(Utils.getExceptionDetails(e));	
			    informAllListenerForLog("ErrorLog", theMessage.toString(), this);
			}

			endProcess();
		}

		return this;
	}

	/**
	 * Restart the activity
	 * @return this activity
	 */

	public Object restartActivity()
	{
		_type = "AGS";

		// A restart simply runs the whole activity again, with a new run-time id and a fresh
		// service call.
		return(startActivity());
	}

	/**
	 * Each returned form field becomes a global variable named activity name, underscore, field
	 * name with "-" replaced by "_"; for example, activity "Ags1" and field "PT-ERR" give
	 * "Ags1_PT_ERR".
	 */
	public void setAgsReturnVariables(AgsReturn agsReturn)
	{
		NameValuePair nameValuePair = null;
		Vector list = agsReturn.getAllFormFieldNameValuePair();
    
		for ( int i=0; i<list.size(); i++ )
		{
			nameValuePair = (NameValuePair)list.elementAt(i);
			String fieldName = Utils.replaceCharWith(nameValuePair.getFieldName(),"-","_");
			setGlobalProcessJSEnvVariable(getName()+"_"+fieldName, nameValuePair.getFieldValue());
		}
	} 

	/**
	 * Same naming as the AgsReturn overload; the compiler picks between the two by the static type
	 * of the argument.
	 */
	public void setAgsReturnVariables(TransactionReturn transactionReturn)
	{
		NameValuePair nameValuePair = null;
		Vector list = transactionReturn.getAllFormFieldNameValuePair();
    
		for ( int i=0; i<list.size(); i++ )
		{
			nameValuePair = (NameValuePair)list.elementAt(i);
			String fieldName = Utils.replaceCharWith(nameValuePair.getFieldName(),"-","_");
			setGlobalProcessJSEnvVariable(getName()+"_"+fieldName, nameValuePair.getFieldValue());
		}
	} 

    
	/**
	 * Wraps the checked lookup failure in a NoClassDefFoundError so the inline class caching in
	 * getJAXBActivityObject needs no try block.
	 */
	static private Class classForName(String className)
	{
		try 
		{
			return(Class.forName(className));
		} 
		catch (ClassNotFoundException x) 
		{
			throw (new NoClassDefFoundError(x.getMessage()));
		}
	}
}
