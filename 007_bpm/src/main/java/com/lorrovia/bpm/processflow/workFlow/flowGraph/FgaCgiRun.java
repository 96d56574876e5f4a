/*
 * Defines a workflow activity that sends a request string to a web program on a host and records
 * the reply as process variables. Its settings come from XML activity props: loadPropertiesFromXml
 * reads them and decrypts the password, and getJAXBActivityObject writes them back and encrypts
 * it. setPropertyValues and restorePropertyValues copy the same settings to and from the shared
 * _propertyValues table. startActivity takes the host and credentials either from the external
 * settings or from the process's host/user/password props, then calls WebCall or a raw
 * URLConnection, depending on the process prop "<name>_callType". It stores the reply in
 * "<name>_result" and stores whether the success string was found in "<name>_success", ending the
 * process on failure when stop-on-error is set.
 */
package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import com.lorrovia.bpm.coreutils.Password;
import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.coreutils.ReadWriteConfigProperties;
import com.lorrovia.bpm.database.webcall.WebCall;
import com.lorrovia.bpm.processflow.utility.PFlowUtils;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.Activity;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.Prop;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.types.PropPropType;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This Activity is represents an activity which will get performed
 * as CGI Run 
 *
 */

public class FgaCgiRun extends FgActivity {
	@SuppressWarnings("unused")
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/workFlow/flowGraph/Attic/FgaCgiRun.java,v 1.6.6.1.2.11.6.1 2010/07/26 07:14:43 devuser Exp $";
	
	static final long serialVersionUID = 7404418332112270953L;
	private String  connectionReference = ""; 
	private String _webCallString = "";
	/**
	 * Default program path, kept when the XML has no programName prop.
	 */
	private String _webPgmName = "cgi-lawson/jobrun.exe";
	private String _contentType = "";
	private String _successString = "";
	/**
	 * No XML prop sets this, so it stays true unless setCheckForSuccessString or
	 * restorePropertyValues changes it.
	 */
	private boolean _checkForSuccessString = true;
	/**
	 * Holds the inverse of the stopOnError prop; the default true means a missing success string
	 * or a failed call does not end the process.
	 */
	private boolean _proceedOnSuccessCheckFailure = true;
	private boolean bHostSecured = false;
	private boolean _externalCall = false;
	private String _externalHostName = "";
	private String _externalUserName = "";
	private String _externalUserPasswd = "";
	
    /**
     * Debug logging of the posted content is cut to this many characters; for example, a
     * 3000-character message logs its first 2500 characters followed by "...".
     */
    final static int maxDebugMessageLength = 2500;

	// cached Class objects used for the property class names
	static Class stringClass;
	static Class booleanClass;
	
	public String getConnectionReference() {
		return connectionReference;
	}
	
	public void setConnectionReference(String connectionReference) {
		this.connectionReference = connectionReference;
	}
	
	/**
	 * XML prop names: loadPropertiesFromXml matches them and getJAXBActivityObject writes them, so
	 * both sides stay in step.
	 */
	final static String CALL_STRING = "callString";
	
	/**
	 * this parameter defines the webCallString for the Program to be invoked
	 * @param callString
	 */
	public void setWebCallString(String callString)
	{
		_webCallString = callString;
	}
	
	
	/**
	 * this is the callString parameter of the Program to be Invoked
	 * @return _callString
	 */
	public String getWebCallString()
	{
		return _webCallString;
	}
	
	final static String PROGRAM_NAME = "programName";
	
	/**
	 * this call to specify the program Name of the Web program to be invoked
	 * @param webPgmName
	 */
	public void setWebPgmName(String webPgmName)
	{
		_webPgmName = webPgmName;
	}
	/**
	 * this method is to get the program name of the Web to be invoked
	 * @return
	 */
	public String getWebPgmName()
	{
		return _webPgmName;
	}
	
	final static String CONTENT_TYPE = "contentType";
	
	/**
	 * This method is to set the Content Type
	 * @param contentType
	 */
	public void setContentType(String contentType)
	{
		_contentType = contentType;
	}
	
	
	/**
	 * this method is to get the Content Type
	 */
	public String getContentType()
	{
		return _contentType;
	}
	
	final static String SUCCESS_STRING = "successStr";
	
	/**
	 * This method is to set the success string
	 * @param successString
	 */
	public void setSuccessString(String successString)
	{
		_successString = successString;
	}
	
	
	/**
	 * this method is to get the success string
	 */
	public String getSuccessString()
	{
		return _successString;
	}

	final static String EXTERNAL_CALL = "externalCall";
	

	public void setExternalCall(boolean externalCall){
		_externalCall = externalCall;
	}
	
	public boolean isExternalCall()
	{
		return _externalCall;
	}
	
	/**
	 * this method is to set the CheckForSuccessString 
	 * @param checkForSuccessString
	 */
	public void setCheckForSuccessString(boolean checkForSuccessString)
	{
		_checkForSuccessString = checkForSuccessString;
	}
	
	public boolean isCheckForSuccessString()
	{
		return _checkForSuccessString;
	}
	
	/**
	 * this method is to set whether to proceed on success check failure
	 * @param proceedOnSuccessCheckFailure
	 */
	public void setProceedOnSuccessCheckFailure(boolean proceedOnSuccessCheckFailure)
	{
		_proceedOnSuccessCheckFailure = proceedOnSuccessCheckFailure;
	}
	
	public boolean isProceedOnSuccessCheckFailure()
	{
		return _proceedOnSuccessCheckFailure;
	}
	
	/**
	 * Stored in XML as the negation of _proceedOnSuccessCheckFailure.
	 */
	final static String STOP_ON_ERROR = "stopOnError";
	final  static String EXTERNAL_CALL_HOST = "externalCallHost";
	final  static String EXTERNAL_CALL_USER = "externalCallUser";
	final  static String EXTERNAL_CALL_PASSWORD = "externalCallPassword";
	final  static String EXTERNAL_HOST_SECURED = "externalHostSecured";

	public void setHostSecured(boolean hostSecured){
		this.bHostSecured = hostSecured;
	}

	public boolean isHostSecured(){
		return this.bHostSecured;
	}

	public void setExternalHostName(String hostName)
	{
		_externalHostName = hostName;
	}

	public String getExternalHostName()
	{
		return _externalHostName;
	}

	public void setExternalUserName(String userName)
	{
		_externalUserName = userName;
	}

	public String getExternalUserName()
	{
		return _externalUserName;
	}

	public void setExternalUserPasswd(String userPasswd)
	{
		_externalUserPasswd = userPasswd;
	}

	public String getExternalUserPasswd()
	{
		return _externalUserPasswd;
	}
	
	public FgaCgiRun() {
			super(); 
			// Activity type code; startActivity and restartActivity set it again before running.
			this._type = "WEBRN";
	}
	
    /**
	 * Constructor used while doing JAXB unmarshall of XML file
	 * 
	 * @param activity
	 */
	public FgaCgiRun(Activity activity) {
		this();
		// The no-arg constructor runs first, so field defaults stay in place for any prop that the
		// XML leaves out.
		loadPropertiesFromXml(activity);
	}


	
	/**
	 * This method should call super class's method and further load property
	 * values specific to this activity.
	 */
	protected void loadPropertiesFromXml(Activity activity) {

		// Base-class props are loaded first; the loop below only handles this activity's own
		// names.
		super.loadPropertiesFromXml(activity);

//		 Get all props and load
		Prop[] propArray = activity.getProp();
		// Unknown prop names are ignored, and if a name repeats, the last occurrence wins.
		for (int i = 0; i < propArray.length; i++) {

			// String props are trimmed before getCData.
			if (CALL_STRING.equals(propArray[i].getName())) {
				setWebCallString(
						PFlowUtils.getCData(propArray[i].getAnyData().trim()));
			} else if (PROGRAM_NAME.equals(propArray[i].getName())) {
				setWebPgmName(PFlowUtils.getCData(propArray[i].getAnyData().trim()));
			} else if (CONTENT_TYPE.equals(propArray[i].getName())) {
				setContentType(PFlowUtils.getCData(propArray[i].getAnyData().trim()));
			} else if (SUCCESS_STRING.equals(propArray[i].getName())) {
				setSuccessString(PFlowUtils.getCData(propArray[i].getAnyData().trim()));
			} else if (STOP_ON_ERROR.equals(propArray[i].getName())) {
				// Boolean props are not trimmed, and Boolean.valueOf gives true only for "true" in
				// any case, so any other text gives false; for example, stopOnError "TRUE" sets
				// proceed to false.
				setProceedOnSuccessCheckFailure(!(Boolean.valueOf(PFlowUtils
						.getCData(propArray[i].getAnyData())).booleanValue()));
			} else if (EXTERNAL_CALL.equals(propArray[i].getName())) {
				setExternalCall(Boolean.valueOf(PFlowUtils.
						getCData(propArray[i].getAnyData())).booleanValue());
			} else if (EXTERNAL_HOST_SECURED.equals(propArray[i].getName())) {
				setHostSecured(Boolean.valueOf(PFlowUtils.
						getCData(propArray[i].getAnyData())).booleanValue());
			} else if (EXTERNAL_CALL_HOST.equals(propArray[i].getName())) {
				setExternalHostName(
						PFlowUtils.getCData(propArray[i].getAnyData().trim()));
			} else if (EXTERNAL_CALL_USER.equals(propArray[i].getName())) {
				setExternalUserName(
						PFlowUtils.getCData(propArray[i].getAnyData().trim()));
			} else if (EXTERNAL_CALL_PASSWORD.equals(propArray[i].getName())) {
				// An empty or null password is skipped, so the field keeps its previous value,
				// which is "" on a fresh object.
				String pass = PFlowUtils.getCData(propArray[i].getAnyData().trim());
				if (pass != null && pass.length() != 0) { 
					// Stored passwords are encrypted text; Password turns them back into plain
					// form before they are kept in the field.
					pass = new Password(pass).deCrypt();
					setExternalUserPasswd(pass);
				}
			}
		}// for ends

	}

	/**
	 * This method should only return all the properties.
	 * 
	 * @return
	 */
	public Activity getJAXBActivityObject() {

		// Get all props from super-class (FgActivity)
		Activity activity = super.getJAXBActivityObject();

		PropPropType proPropType = null;
		Prop prop = null;

		// Each prop gets its name, its value wrapped by addCData, the Java class name of the value
		// and the SIMPLE type; the same pattern repeats for every setting below.
		prop = new Prop();
		prop.setName(CALL_STRING);
		prop.setAnyData(PFlowUtils.addCData(getWebCallString()));
		// Looks up the String class once and caches it in the static field; later calls reuse the
		// cached class.
		prop.setClassName(FgaCgiRun.stringClass == null ? (FgaCgiRun.stringClass = FgaCgiRun
		        .classForName("java.lang.String")).getName() : FgaCgiRun.stringClass.getName());
		proPropType = PropPropType.SIMPLE;
		prop.setPropType(proPropType);
		activity.addProp(prop);

		prop = new Prop();
		prop.setName(PROGRAM_NAME);
		prop.setAnyData(PFlowUtils.addCData(getWebPgmName()));
		prop.setClassName(
				FgaCgiRun.stringClass == null ? (FgaCgiRun.stringClass = FgaCgiRun.classForName(
				"java.lang.String")).getName() : FgaCgiRun.stringClass
				.getName());
		proPropType = PropPropType.SIMPLE;
		prop.setPropType(proPropType);
		activity.addProp(prop);

		prop = new Prop();
		prop.setName(CONTENT_TYPE);
		prop
				.setAnyData(PFlowUtils.addCData(getContentType()));
		prop.setClassName(
				FgaCgiRun.stringClass == null ? (FgaCgiRun.stringClass = FgaCgiRun.classForName(
				"java.lang.String")).getName() : FgaCgiRun.stringClass
				.getName());
		proPropType = PropPropType.SIMPLE;
		prop.setPropType(proPropType);
		activity.addProp(prop);

		prop = new Prop();
		prop.setName(SUCCESS_STRING);
		prop.setAnyData(PFlowUtils.addCData(getSuccessString()));
		prop.setClassName(
				FgaCgiRun.stringClass == null ? (FgaCgiRun.stringClass = FgaCgiRun.classForName(
				"java.lang.String")).getName() : FgaCgiRun.stringClass
				.getName());
		proPropType = PropPropType.SIMPLE;
		prop.setPropType(proPropType);
		activity.addProp(prop);

		prop = new Prop();
		// Written inverted, so a proceed flag of true is saved as stopOnError "false", which
		// loadPropertiesFromXml negates back.
		prop.setName(STOP_ON_ERROR);
		prop
				.setAnyData(PFlowUtils.addCData(new Boolean(
						!isProceedOnSuccessCheckFailure()).toString()));
		prop.setClassName(
				FgaCgiRun.booleanClass == null ? (FgaCgiRun.booleanClass = FgaCgiRun
				.classForName("java.lang.Boolean")).getName() : FgaCgiRun.booleanClass
				.getName());
		proPropType = PropPropType.SIMPLE;
		prop.setPropType(proPropType);
		activity.addProp(prop);

		prop = new Prop();
		prop.setName(EXTERNAL_CALL);
		prop
				.setAnyData(PFlowUtils.addCData(new Boolean(isExternalCall()).toString()));
		prop.setClassName(
			FgaCgiRun.booleanClass == null ? (FgaCgiRun.booleanClass = FgaCgiRun
				.classForName("java.lang.Boolean")).
					getName() : FgaCgiRun.booleanClass.getName());
		proPropType = PropPropType.SIMPLE;
		prop.setPropType(proPropType);
		activity.addProp(prop);

		prop = new Prop();
		prop.setName(EXTERNAL_HOST_SECURED);
		prop
				.setAnyData(PFlowUtils.addCData(new Boolean(isHostSecured()).toString()));
		prop.setClassName(
				FgaCgiRun.booleanClass == null ? (FgaCgiRun.booleanClass = FgaCgiRun
				.classForName("java.lang.Boolean")).getName() : FgaCgiRun.booleanClass
				.getName());
		proPropType = PropPropType.SIMPLE;
		prop.setPropType(proPropType);
		activity.addProp(prop);

		prop = new Prop();
		prop.setName(EXTERNAL_CALL_HOST);
		prop.setAnyData(PFlowUtils.addCData(getExternalHostName()));
		prop.setClassName(
				FgaCgiRun.stringClass == null ? (FgaCgiRun.stringClass = FgaCgiRun.classForName(
				"java.lang.String")).getName() : FgaCgiRun.stringClass
				.getName());
		proPropType = PropPropType.SIMPLE;
		prop.setPropType(proPropType);
		activity.addProp(prop);

		prop = new Prop();
		prop.setName(EXTERNAL_CALL_USER);
		prop.setAnyData(PFlowUtils.addCData(getExternalUserName()));
		prop.setClassName(
				FgaCgiRun.stringClass == null ? (FgaCgiRun.stringClass = FgaCgiRun.classForName(
				"java.lang.String")).getName() : FgaCgiRun.stringClass
				.getName());
		proPropType = PropPropType.SIMPLE;
		prop.setPropType(proPropType);
		activity.addProp(prop);

		prop = new Prop();
		prop.setName(EXTERNAL_CALL_PASSWORD);
		// A non-empty password is encrypted before saving, and loadPropertiesFromXml decrypts it
		// on load; an empty one is written unchanged.
		String externalCallPasswd = getExternalUserPasswd();
         if (externalCallPasswd != null && externalCallPasswd.length() != 0) {
                 externalCallPasswd = new Password(externalCallPasswd).enCrypt();
         }     
		prop.setAnyData(PFlowUtils.addCData(externalCallPasswd));
		prop.setClassName(
				FgaCgiRun.stringClass == null ? (FgaCgiRun.stringClass = FgaCgiRun.classForName(
				"java.lang.String")).getName() : FgaCgiRun.stringClass
				.getName());
		proPropType = PropPropType.SIMPLE;
		prop.setPropType(proPropType);
		activity.addProp(prop);

		return activity;
	}

	/**
	 * Refreshes the table from the fields first, then returns the shared _propertyValues object
	 * itself, not a copy.
	 */
	public Hashtable getPropertyValues() {
		setPropertyValues();
		return _propertyValues;
	}

	/**
	 * The given table replaces the current one and its values are copied into the fields; every
	 * Boolean key read by restorePropertyValues must be present, or unboxing null throws
	 * NullPointerException.
	 */
	public void setPropertyValues(Hashtable propertyValues) {
		_propertyValues = propertyValues;
		restorePropertyValues();
	}

	public void setPropertyValues() {
		super.setPropertyValues();

		// The table keys are field-style names, which differ from the XML prop names (for example
		// "webPgmName" versus "programName").
		_propertyValues.put("webCallString", _webCallString);
		_propertyValues.put("webPgmName", _webPgmName);
		_propertyValues.put("contentType", _contentType);
		_propertyValues.put("successString", _successString);
		_propertyValues.put("checkForSuccessString", new Boolean(
				_checkForSuccessString));
		_propertyValues.put("proceedOnSuccessCheckFailure", new Boolean(
				_proceedOnSuccessCheckFailure));
		_propertyValues.put("externalCall", new Boolean(
				_externalCall));
		_propertyValues.put("externalHostName", _externalHostName);
		_propertyValues.put("externalUserName", _externalUserName);
		// The password goes into the table in the plain form held by the field, not encrypted.
		_propertyValues.put("externalUserPasswd", _externalUserPasswd);
		_propertyValues.put("externalUserName", _externalUserName);
		_propertyValues.put("bHostSecured", new Boolean(bHostSecured));
	}

	public void restorePropertyValues() {
		super.restorePropertyValues();

		_webCallString = (String) _propertyValues.get("webCallString");
		_webPgmName = (String) _propertyValues.get("webPgmName");
		_contentType = (String) _propertyValues.get("contentType");
		_successString = (String) _propertyValues.get("successString");
		// Each Boolean entry is cast and unboxed, so a missing or non-Boolean value throws here.
		_checkForSuccessString = ((Boolean) _propertyValues
				.get("checkForSuccessString")).booleanValue();
		_proceedOnSuccessCheckFailure = ((Boolean) _propertyValues
				.get("proceedOnSuccessCheckFailure")).booleanValue();
		_externalCall = ((Boolean) _propertyValues
				.get("externalCall")).booleanValue();
		_externalHostName 	= (String) _propertyValues.get("externalHostName");
		_externalUserName 	= (String) _propertyValues.get("externalUserName");
		_externalUserPasswd = (String) _propertyValues.get("externalUserPasswd");
		bHostSecured = ((Boolean) _propertyValues.get("bHostSecured")).booleanValue();
	}

	public Object restartActivity() {
		this._type = "WEBRN";
		return startActivity();
	}

	public Object startActivity() {
		this._type = "WEBRN";

        setRunTimeId();
    	informAllListener("Started", this);
		informAllListenerForLog("Log", "Executing WebRun Activity  " + this.getName() + ".....",this);
		try {	
			String resultString = "";
			int returnCode_Warn = 0;
			
			String lPersonHost = "";
			String lPersonId = "";
			String lPersonPassword = "";
			boolean lPersonHostSecured = false;
			
			// External calls use the activity's own host, user and password after variable
			// substitution, with the user name trimmed; otherwise the process-level
			// host/user/password props and the configured secure-server flag are used.
			if (isExternalCall()){
				// Get Credentials for Lawson Person
				lPersonHost 		= PFlowUtils.substituteVars(getExternalHostName(), _process);
				lPersonId   		= PFlowUtils.substituteVars(getExternalUserName().trim(), _process);
				lPersonPassword 	= PFlowUtils.substituteVars(getExternalUserPasswd(), _process);
				lPersonHostSecured	= isHostSecured();
			}
			else{
				lPersonHost = (String) _process.getProp("host");
				lPersonId =   (String) _process.getProp("user");
				lPersonPassword = (String) _process.getProp("password");
				lPersonHostSecured =  ReadWriteConfigProperties.getMyInstance().isIOSWebServerSecured();
			}
			
			// Program name, body and content type may contain process variables, which are
			// substituted at run time.
			String pgmName = PFlowUtils.substituteVars(_webPgmName, _process);
			String callString = PFlowUtils.substituteVars(getWebCallString(), _process);
			String contentType = PFlowUtils.substituteVars(getContentType(), _process).trim();
			
			// This might result into an exception if none of properties are set.
			String callType = null, headers = null;
			// Lookup failures are swallowed, so a missing or failing prop leaves callType or
			// headers as null.
			try {
				callType = (String) _process.getProp(this.getName() + "_callType");
			} catch (Throwable t) {}
			
			try {
				headers = (String) _process.getProp(this.getName() + "_headers");
			} catch (Throwable t) {}
			
			String postMessage = null;
			
			// A null callType falls back to WebCall, and the comparison ignores case, so "lhc"
			// also matches.
			if (callType == null || callType.equalsIgnoreCase("LHC")) {
				informAllListenerForLog("Log", "(LHC) Posting to URL " + lPersonHost + "/" + pgmName,this);			
				if (_process.isDebugMode()) {
					postMessage = "Post content: " + callString;
					if (postMessage.length() > maxDebugMessageLength) {
						postMessage = postMessage.substring(0, maxDebugMessageLength) + "...";
					}
					informAllListenerForLog("Log", postMessage,this);
				}		
				WebCall lawsonWebCall = new WebCall( lPersonHost, lPersonId, lPersonPassword, lPersonHostSecured);
				resultString = lawsonWebCall.doWebCall(pgmName, callString, contentType);
			} else if (callType.equalsIgnoreCase("Java")) {
				informAllListenerForLog("Log", "(Java) Posting directly to URL " + lPersonHost + "/" + pgmName,this);					
				if (_process.isDebugMode()) {
					postMessage = "Post content: " + callString;
					if (postMessage.length() > maxDebugMessageLength) {
						postMessage = postMessage.substring(0, maxDebugMessageLength) + "...";
					}
					informAllListenerForLog("Log", postMessage,this);
				}
				URLConnection urconn = new URL(lPersonHost + "/" + pgmName).openConnection();
				// Enables the request body; for an HTTP URL this makes the request a POST.
				urconn.setDoOutput(true);
				// Headers must be set here, before getOutputStream connects, because request
				// properties cannot be changed once the connection is open.
				if (headers != null && headers.trim().length() > 0) {
					String[][] headersArray = parseHeaderString(headers);
					for (int i = 0; i < headersArray.length; i++) {
						urconn.setRequestProperty(headersArray[i][0], headersArray[i][1]);
					}
				}			
				// The body is written, and the reply read, in the platform default charset.
				OutputStreamWriter osw = new OutputStreamWriter(urconn.getOutputStream());
				osw.write(callString);
				osw.flush();
				// getInputStream completes the request; for HTTP, an error status makes it throw
				// an IOException, which the catch block below handles.
				BufferedReader reader = new BufferedReader(new InputStreamReader(urconn.getInputStream()));
				StringWriter writer = new StringWriter();
				int readint;
				// Copies the reply one character at a time until read() returns -1 at end of
				// stream.
				while ((readint = reader.read()) >= 0) {
					writer.write(readint);
				}
				resultString = writer.toString();
				
				osw.close();
				reader.close();
			} else {
				// Any other call type goes to the catch block and is treated as a failed call.
				throw new Exception("Unknown call type "+ callType);
			}
			
			//set the result and success variables of the WEBRUN
			String varString = this.getName() + "_result";
			String varValue = resultString;
			setGlobalProcessJSEnvVariable(varString,varValue);
			varString = this.getName() + "_success";
			boolean successCheck = false;
			// The success flag starts as false and is replaced with the outcome of the check
			// below.
			_process.putProp(varString,new Boolean(successCheck));
			
			if (isCheckForSuccessString()) {
				String successStr = PFlowUtils.substituteVars(getSuccessString(), _process);
				// A plain substring search; an empty success string is found at index 0, so it
				// always counts as success.
				int indexOfSuccessStr = resultString.indexOf(successStr);
				if (indexOfSuccessStr >= 0) {
						//SUCCESS
						informAllListenerForLog("Log", "Executed WebRun Activity " + this.getName() 
								+ " Found success string \"" + successStr + "\"", this);
						successCheck = true; 
				} else {					
						//FAILURE
						informAllListenerForLog("Log", "Executed WebRun Activity " + this.getName() 
								+ " success string \"" + successStr + "\" NOT Found", this);
				}			
			}			
			else {
				// With checking switched off, any reply that arrives without an exception counts
				// as success.
				successCheck = true;
			}
			_process.putProp(varString,new Boolean(successCheck));
	    	//else successCheck is false			
				if(ReadOnlyConfigProperties.OLD_DB_VAR_LOGGING_METHOD){
					this.addProcessVariablesAsActivityVariables();
					informAllListenerForLog("VarLog", "\nLogging Variables .....", this);
				}			
			// The process ends only when stop-on-error is set and the success string was missing;
			// the connector output and the "Completed" event still follow.
			if( !isProceedOnSuccessCheckFailure() && !successCheck) {
				informAllListenerForLog("Log","Success String Not Found.",this);
				endProcess();
			}	
			setConnectorOutput(false,returnCode_Warn,0,null,null);
			informAllListener("Completed", this);
			
		} catch (Exception e) {
			informAllListener("Failed", this);
			// The first argument mirrors stop-on-error, and the return code is 1, with the
			// exception message passed along.
			setConnectorOutput(!isProceedOnSuccessCheckFailure(),1,0,e.getMessage(),null);
			informAllListenerForLog("ErrorLog", "Error while executing WebRun activity \n" + e.getMessage(), this);
			//also set the connector variable
			String varString = this.getName() + "_result";
			// On failure, the result variable holds the exception message instead of a reply, and
			// the success flag is false.
			String varValue = e.getMessage();
			setGlobalProcessJSEnvVariable(varString,varValue);
			varString = this.getName() + "_success";
			_process.putProp(varString,new Boolean(false));
			if(ReadOnlyConfigProperties.OLD_DB_VAR_LOGGING_METHOD){
				this.addProcessVariablesAsActivityVariables();
				informAllListenerForLog("VarLog", "\nLogging Variables .....", this);
			}
			
			if(!isProceedOnSuccessCheckFailure()){
				endProcess();
			}					
		}	
		return this;
	}
	
	/**
	 * Splits the headers text into lines, skips blank ones, and splits each line at its first
	 * colon into a trimmed name and value; for example, "Accept: text/xml" gives
	 * {"Accept","text/xml"}, and "X: a:b" gives value "a:b". A line with no colon, or one that
	 * starts with a colon, throws an exception.
	 */
	final private static String[][] parseHeaderString(String str) throws Exception {
		Vector<String> v = new Vector<String>();
		BufferedReader r = new BufferedReader(new StringReader(str));
		String line = null;
		while ((line = r.readLine()) != null) {
			if (line.trim().length() > 0) {
				v.add(line);
			}
		}
		String[][] sa = new String[v.size()][2];
		for (int i = 0; i < v.size(); i++) {
			String line2 = v.get(i);
			int cpos = line2.indexOf(':');
			if (cpos < 1) {
				throw new Exception("Header was not in format \"name:value\": " + line2);
			}
			sa[i][0] = line2.substring(0, cpos).trim();
			sa[i][1] = line2.substring(cpos + 1).trim();
		}
		return sa;
	}

	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so the
	 * class lookups can be used inside the inline ternary expressions.
	 */
	static Class classForName(String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException classnotfoundexception) {
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
	}




}
