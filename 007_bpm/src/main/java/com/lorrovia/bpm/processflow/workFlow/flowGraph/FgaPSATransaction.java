/*
 * Runs a configured request against a PSA service as one node of a process flow, and then loops
 * over the rows that come back. On the first pass, startActivity parses the stored SAINEXEC XML
 * and adds credentials. It fills in process variables, posts the request through CGIInvoker, and
 * reads the reply as SARESPONSE or, failing that, SAERROR. Results are published as process
 * variables. Each later pass of the loop calls parseSARESPONSE, which exposes one row and runs the
 * dependent nodes. The passes share state through process properties named "<node>.IterRow",
 * "<node>.dataFetch", "<node>.NbrRecs", "<node>.nameList" and "<node>.result", and control passes
 * to the paired ITEREND node once no row is left. A main method can send one request outside any
 * process and print the reply.
 */
package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import com.lorrovia.bpm.coreutils.CGIInvoker;
import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.coreutils.ReadWriteConfigProperties;
import com.lorrovia.bpm.coreutils.Utils;
import com.lorrovia.bpm.processflow.utility.PFlowUtils;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.Activity;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.Prop;
import com.lorrovia.bpm.psa.xmlbinding.AUTH;
import com.lorrovia.bpm.psa.xmlbinding.EXECARG;
import com.lorrovia.bpm.psa.xmlbinding.EXECCOL;
import com.lorrovia.bpm.psa.xmlbinding.EXECDATA;
import com.lorrovia.bpm.psa.xmlbinding.EXECROW;
import com.lorrovia.bpm.psa.xmlbinding.RESPCOL;
import com.lorrovia.bpm.psa.xmlbinding.RESPDATA;
import com.lorrovia.bpm.psa.xmlbinding.RESPMETHOD;
import com.lorrovia.bpm.psa.xmlbinding.RESPRESULT;
import com.lorrovia.bpm.psa.xmlbinding.RESPROW;
import com.lorrovia.bpm.psa.xmlbinding.SAERROR;
import com.lorrovia.bpm.psa.xmlbinding.SAINEXEC;
import com.lorrovia.bpm.psa.xmlbinding.SARESPONSE;
import com.lorrovia.bpm.psa.xmlbinding.types.RESPCOLDatatype;
import com.lorrovia.bpm.psa.xmlbinding.types.RESPRESULTDatatype;
import java.util.ArrayList;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Hashtable;

/**
* This class is Activity Node that executes SPO Transactions. This class holds PSA Method
* activity information.
* 
* It interacts with Interface Objects through PSA XML and retrieves data or Errors.
*/

public class FgaPSATransaction extends FgActivity implements com.lorrovia.bpm.processflow.workFlow.flowGraph.IFgaIterStart {

	public static  String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/workFlow/flowGraph/Attic/FgaPSATransaction.java,v 1.1.12.1.2.4 2008/05/28 18:34:19 devuser Exp $";    

	/* Activity specific properties */
	private FgaIterEnd _iterEndActivity;	 
	/**
	 * Raw design XML that is only stored, persisted and written back. No code in this class parses
	 * or executes it.
	 */
	private String designTimeXml = "";
	/**
	 * The SAINEXEC request template. It may hold variable references, which
	 * substituteVarsWithValues replaces on each fetch. If it is null or empty,
	 * validateConfiguration fails before any request is sent.
	 */
	private String runTimeXml = "";
	/**
	 * When true, a failed fetch ends the whole process through endProcess. The value is also
	 * passed as the first argument of setConnectorOutput in every failure branch.
	 */
	private boolean stopOnFailure = false;
	
	
	/* Activity specific property static strings */
	static final String SADESIGN_XML			= "saDesignXml";
	static final String SAINEXEC_XML			= "saInExecXml";
	static final String INTERFACE_OBJ_NAME  	= "interfaceObjName";
	/**
	 * In XML the flag is called "stopOnError", but in the property hashtable it is stored under
	 * "stopOnFailure".
	 */
	static final String STOP_ON_ERROR  = "stopOnError";
	/**
	 * Stored and persisted, but never read when the request is built.
	 */
	private String interfaceObjName="";

	public FgaPSATransaction()
	{
		// The type code that marks this node as an SPO transaction.
		this._type ="PTRAN";
	}
	
	public FgaPSATransaction(Activity activityObject)
	{
		// this() runs first, so _type is set before the XML properties are loaded.
		this();
		loadPropertiesFromXml(activityObject);
	}


	/**
	 * This method stores the ITEREND type of activity node. SPO Transaction is a looping
	 * activity that loops thru the returned list. This class has a pointer to its corresponding
	 * ITEREND node.  
	 * @param ite The FgaIterEnd type of object.
	 */
	public void setIterEndActivity(FgaIterEnd ite) 
	{
		// parseSARESPONSE pushes whatever this holds onto the ready stack when the rows run out or
		// a row fails, so it must be set before the loop can end.
		_iterEndActivity = ite;
	}
		
    /**
     * This method returns the ITEREND type of activity node.
     * @see IFgaIterStart#getIterEndActivity()
     */
	public FgaIterEnd getIterEndActivity()
	{
		return _iterEndActivity;
	}

	
	/**
	 * This method stores the runTimeXml XML. It is executed against PSA to retrieve the 
	 * runTimeXml data. It may have variables.
	 * @param saInExecXml The run time SAINEXEC XML.
	 */
	public void setRunTimeXml(String saInExecXml)
	{
		this.runTimeXml = saInExecXml;
	}
	

	 /**
	  * This method returns the runTimeXml.
	  * @return runTimeXml 
	  */
	public String getRunTimeXml()
	{
		return runTimeXml;
	}
	
	/**
	 * This method stores the designTimeXml XML. It is maintained here in raw format.
	 * @param designTimeXml The design XML.
	 */
	public void setDesignTimeXml(String designTimeXml)
	{
		this.designTimeXml = designTimeXml;
	}
	
	 /**
	  * This method returns the designTimeXml.
	  * @return designTimeXml 
	  */
	public String getDesignTimeXml()
	{
		return designTimeXml;
	}

	/**
	 * This method stores the interfaceObjName property. for PSA.
	 * @param interfaceObjName The interfaceObjName value.
	 */
	public void setInterfaceObjName(String interfaceObjName)
	{
		this.interfaceObjName = interfaceObjName;
	}
	
	 /**
	  * This method returns the interfaceObjName.
	  * @return interfaceObjName
	  */
	public String getInterfaceObjName()
	{
		return interfaceObjName;
	}

	/**
	 * This method stores the stopOnFailure property. When set, the process ends on failure.
	 * @param stopOnFailure The stopOnFailure value.
	 */
	public void setStopOnFailure(boolean stopOnFailure)
	{
		this.stopOnFailure = stopOnFailure;
	}
	
	 /**
	  * This method returns the stopOnFailure.
	  * @return stopOnFailure
	  */
	public boolean isStopOnFailure()
	{
		return stopOnFailure;
	}

	/**
	 * Method which obtains the properties specific for this activity that needs
	 * to be persisted. 
	 * @return A Hastable which has all the properties defined in the superclass plus the
	 * properties which are specific to this class.
	 */
	public Hashtable getPropertyValues()
	{
		// The table is rebuilt from the current field values before it is returned, so the caller
		// never sees stale entries.
		setPropertyValues();
		return _propertyValues;
	}
	
	/**
	* Method sets the table of property values and restores the properties of this
	* activity from it.
	* 
	* @param propertyValues The Hashtable with properties that is specific to this class
	*/
	public void setPropertyValues(Hashtable propertyValues) {
		// The table must contain all four keys this class reads, with "stopOnFailure" as a
		// Boolean. Otherwise restorePropertyValues throws, with a NullPointerException for a
		// missing flag and a ClassCastException for a wrong type.
		_propertyValues = propertyValues;
		this.restorePropertyValues();
	}

	/**
	 * This method stores the necessary properties in a hashtable prior to persisting 
	 * the object.
	 */
	public void setPropertyValues()  {
		// The base-class entries are stored first, and then the four fields of this class are
		// added to the same table.
		super.setPropertyValues();
		_propertyValues.put("runTimeXml", runTimeXml);
		_propertyValues.put("designTimeXml", designTimeXml);
		_propertyValues.put(INTERFACE_OBJ_NAME, interfaceObjName);
		// The flag is stored as a Boolean object because a Hashtable holds only objects.
		// restorePropertyValues casts it back to Boolean.
		_propertyValues.put("stopOnFailure", new Boolean(stopOnFailure));
	}
	
	/**
	 * This method restored the necessary properties from a hashtable after loading it
	 * from the persistent file.
	 */
	public void restorePropertyValues() {
		super.restorePropertyValues();
		runTimeXml = (String)_propertyValues.get("runTimeXml");
		designTimeXml = (String)_propertyValues.get("designTimeXml");
		interfaceObjName = (String)_propertyValues.get(INTERFACE_OBJ_NAME);
		// Unboxing a missing "stopOnFailure" entry throws NullPointerException.
		stopOnFailure = ((Boolean)_propertyValues.get("stopOnFailure")).booleanValue();
	}
	
	/**
	 * Changes the given request in place by attaching an AUTH block with the current session key
	 * and the servlet user and password, then returns the same object.
	 */
	private SAINEXEC setAuth(SAINEXEC saInExecObject, String psaSessionKey) {
		AUTH auth = new AUTH();
		auth.setINKEY(psaSessionKey);
		auth.setUSERID(ReadWriteConfigProperties.getMyInstance().getDaServletUser()); 
		auth.setUPSW(ReadWriteConfigProperties.getMyInstance().getDaServletPassword());
		saInExecObject.setAUTH(auth);
		return saInExecObject;
	}
	

	/**
	 * Sets AUTH again with the same values setAuth uses, marshals the request to text and passes
	 * that text through unEscapeXmlEntityReference. Any failure is printed and leaves the result
	 * as an empty string. startActivity would then post an empty query.
	 */
	public String saInExecToXml(SAINEXEC saInExecObject, String psaSessionKey)
	{
		StringWriter sw = new StringWriter();
		String psaXml = "";
		AUTH auth = new AUTH();
		auth.setINKEY(psaSessionKey);
		auth.setUSERID(ReadWriteConfigProperties.getMyInstance().getDaServletUser());	
		auth.setUPSW(ReadWriteConfigProperties.getMyInstance().getDaServletPassword());
		saInExecObject.setAUTH(auth);
		
		try
		{
			saInExecObject.marshal(sw);
			psaXml = PFlowUtils.instance().unEscapeXmlEntityReference(sw.toString());
			sw.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return psaXml;
	}
	
	/**
	 * If unmarshalling fails, this returns null. If unmarshalling succeeds but validate throws, it
	 * returns the parsed, unvalidated object. A null result makes the next setAuth call throw, and
	 * that exception reaches startActivity's outer catch.
	 */
	private SAINEXEC xmlToSaInExec(String saInExecXml) 
	{
		SAINEXEC saInExecObject = null;
		try
		{
			saInExecObject = SAINEXEC.unmarshal(new StringReader(saInExecXml));
			saInExecObject.validate();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return saInExecObject;
	}
	
	/**
	 * Walks every EXECARG, then every EXECCOL of every EXECROW in each EXECDATA block. Each
	 * content is replaced with its variable-substituted form, wrapped again with addCData. When
	 * substitution throws for an element, the empty catch leaves that element unchanged. Last, the
	 * EXECUSER value is handled the same way.
	 */
	private void substituteVarsWithValues(SAINEXEC saInExecObject) {
		Enumeration en_ea = saInExecObject.getEXECINTERFACE().getEXECMETHOD().enumerateEXECARG();
		String modifiedStr = "";
		while(en_ea.hasMoreElements()) {
			EXECARG ea = (EXECARG)en_ea.nextElement();
			try {
				modifiedStr = PFlowUtils.substituteVars(ea.getContent(), this._process);
				// Content is wrapped again with addCData so the substituted text is marshalled the
				// same way the configured text was.
				ea.setContent(PFlowUtils.addCData(modifiedStr,false));
			} catch (Exception e) {
			}
		}
		
		Enumeration en_ed = saInExecObject.getEXECINTERFACE().getEXECMETHOD().enumerateEXECDATA();
		while(en_ed.hasMoreElements()) {
			Enumeration en_er = ((EXECDATA)en_ed.nextElement()).enumerateEXECROW();
			while(en_er.hasMoreElements()) {
				Enumeration en_ec =((EXECROW)en_er.nextElement()).enumerateEXECCOL();
				while(en_ec.hasMoreElements()) {
					EXECCOL ec = (EXECCOL)en_ec.nextElement();
					try {
						modifiedStr = PFlowUtils.substituteVars(ec.getContent(),this._process);
						ec.setContent(PFlowUtils.addCData(modifiedStr,false));
					} catch (Exception e) {			
					}
				}
			}
		}
		
		//substitute user name if provided.
		String userName = saInExecObject.getEXECINTERFACE().getEXECMETHOD().getEXECUSER();
		
		//decode the user name before substitution, then encode it again.
		userName = PFlowUtils.URLDecoder.decode(userName);
		
		
		// The user name is URL-decoded before substitution, so a variable reference stored in
		// encoded form can be matched. It is encoded again afterwards, so the request carries an
		// encoded value.
		try {
			modifiedStr = PFlowUtils.substituteVars(userName,this._process);
			saInExecObject.getEXECINTERFACE().getEXECMETHOD().setEXECUSER(URLEncoder.encode(modifiedStr));
		}
		catch (Exception e)
		{
		}
	}	
	
	/**
	 * Uses the same traversal as substituteVarsWithValues but only wraps each EXECARG and EXECCOL
	 * content with addCData, with no variable substitution. Unlike the substitution path, an
	 * exception here is not caught.
	 */
	public void addCDATAToValues(SAINEXEC saInExecObject) {

		Enumeration en_ea = saInExecObject.getEXECINTERFACE().getEXECMETHOD().enumerateEXECARG();
		while(en_ea.hasMoreElements())
		{
			EXECARG ea = (EXECARG)en_ea.nextElement();
			ea.setContent(PFlowUtils.addCData(ea.getContent(),false));
		}

		
		Enumeration en_ed = saInExecObject.getEXECINTERFACE().getEXECMETHOD().enumerateEXECDATA();
		while(en_ed.hasMoreElements())
		{
			Enumeration en_er = ((EXECDATA)en_ed.nextElement()).enumerateEXECROW();
			while(en_er.hasMoreElements()){
				Enumeration en_ec =((EXECROW)en_er.nextElement()).enumerateEXECCOL();
				while(en_ec.hasMoreElements()){
					EXECCOL ec = (EXECCOL)en_ec.nextElement();
					ec.setContent(PFlowUtils.addCData(ec.getContent(),false));
				}
			}
		}
	}
	
	/**
	 * This method restarts the activity.
	 */
	public Object restartActivity() 
	{
		// Reruns startActivity, which checks the IterRow and dataFetch properties. A restart after
		// a successful fetch therefore moves to the next row instead of fetching again.
		return (startActivity());
	}

	
	/**
	 * Collects every problem before failing rather than stopping at the first one, putting each on
	 * its own line. For example, an empty PSA URL together with an empty password gives one
	 * exception with two lines. startActivity's outer catch turns that message into the node's
	 * _RETURN_MSG.
	 */
	private void validateConfiguration(String psaUrl) throws Exception
	{
		String newLine =  System.getProperty("line.separator");
		boolean isVlaid = true;
		StringBuffer message = new StringBuffer();
		
		if  (psaUrl == null || psaUrl.length() == 0)
		{
			isVlaid = false;
			message.append(newLine);
			message.append("FrontOffice URL is empty. SPO Activities will not function.");
		}
		
		if  (ReadWriteConfigProperties.getMyInstance().getDaServletUrl() == null || 
				ReadWriteConfigProperties.getMyInstance().getDaServletUrl().length() == 0 )
		{
			isVlaid = false;
			message.append(newLine);
			message.append("ProcessFlow Web URL is empty. Configure & restart ProcessFlow Servers.");
		}		
		
		if  (ReadWriteConfigProperties.getMyInstance().getDaServletUser() == null || 
				ReadWriteConfigProperties.getMyInstance().getDaServletUser().length() == 0 )
		{
			isVlaid = false;
			message.append(newLine);
			message.append("ProcessFlow Web User is empty. Configure & restart ProcessFlow Servers.");
		}

		if  (ReadWriteConfigProperties.getMyInstance().getDaServletPassword() == null || 
				ReadWriteConfigProperties.getMyInstance().getDaServletPassword().length() == 0 )
		{
			isVlaid = false;
			message.append(newLine);
			message.append("ProcessFlow Web password is empty. Configure & restart ProcessFlow Servers.");
		}

		// Checked here so that an unconfigured node fails before any network call.
		if (this.runTimeXml == null || this.runTimeXml.length() == 0 )
		{
			isVlaid = false;
			message.append(newLine);
			message.append("SAINEXEC Xml is empty. SPO Activity node is not configured.");
		}
		
		if (!isVlaid)
		{
			throw new Exception (message.toString());
		}
	}
	
	
	/**
	 * Either returns true or throws, and never returns false. It throws when the reply is null,
	 * empty, contains no '<' or contains the lowercase text "<html>". The exception message
	 * includes the URL, the query with the password masked, and the raw reply.
	 */
	private boolean validateResponse(String psaUrl, String psaQuery, String response) throws Exception
	{
		boolean isvalid = false;
		StringBuffer message = new StringBuffer();
		message.append(" Unexpected response while calling PSA URL:\n");
		message.append(psaUrl);
		message.append( "\nPSA Query String:\n");
		// The query carries the servlet password inside AUTH, so it is masked before it can reach
		// a log.
		message.append(hidePassword(psaQuery));
		message.append( "\nPSA Response:\n");
		message.append(response);
		
		
		if (response == null || response.length() == 0 || response.indexOf("<") < 0 || response.indexOf("<html>") >= 0) 
		{
			throw new Exception (message.toString());
		}
		
		isvalid = true;
		
		return isvalid;
	}

	/* Hides the ProcessFlow Web password in text that goes to the logs. */
	private String hidePassword(String text)
	{
		// Replaces every occurrence of the configured servlet password with four asterisks. For
		// example, with password "pw1", "<UPSW>pw1</UPSW>" becomes "<UPSW>****</UPSW>". A null
		// text comes back as null, and a null or empty password leaves the text unchanged.
		String password = ReadWriteConfigProperties.getMyInstance().getDaServletPassword();
		if (text == null || password == null || password.length() == 0)
		{
			return text;
		}
		StringBuffer masked = new StringBuffer();
		int start = 0;
		int found;
		while ((found = text.indexOf(password, start)) >= 0)
		{
			masked.append(text.substring(start, found));
			masked.append("****");
			// Scanning resumes just after each match, so matches are masked from left to right and
			// never overlap.
			start = found + password.length();
		}
		masked.append(text.substring(start));
		return masked.toString();
	}
	
	
	/**
	 * This is the template method which starts the process node. This
	 * can be overidden by child activity nodes.  
	 * @return An object representing outcome of this activity.
	 */
	public Object startActivity() 
	{				

		// IterRow counts the rows already handed to dependent nodes. If the property is missing or
		// not an Integer, the empty catch leaves the count at 0, which marks the first pass.
		String iterRowName = getName() + "."  + "IterRow";
		int dependentsCalled = 0;
		try
		{
			dependentsCalled = ((Integer)_process.getProp(iterRowName)).intValue();		
		}
		catch (Exception e){}
		
		// Only the first pass assigns a run-time id, sends the Started event and writes the start
		// log line. Later loop passes skip all three.
		if (dependentsCalled == 0)
		{
			/* First pass of the loop */
			setRunTimeId();
			informAllListener("Started",this);
			
			StringBuffer strbuff = new StringBuffer();
			strbuff.append("Executing SPO Transaction Activity  ");
			strbuff.append(getName());
			strbuff.append(".....");
			informAllListenerForLog("Log",strbuff.toString(),this);
			
		}

		//the transaction is called only while no data has been fetched yet.
		boolean isSuccess = true;
		// The dataFetch property is 0 or absent until a reply has been parsed as SARESPONSE. After
		// that it is 1, and later passes reuse the stored rows instead of calling the service
		// again. After a failure it stays 0, so a rerun fetches again.
		boolean invokeTransaction = true;
		String dataFetchFlag = getName() + "."  + "dataFetch";
		int flag = 0;

		try {
			flag = ((Integer)_process.getProp(dataFetchFlag)).intValue();
			if (flag == 0) 
			{
				invokeTransaction = true;
			}
			else
			{
				invokeTransaction = false;
			}
		} catch (Exception e) {
			invokeTransaction = true;
			// If the flag is absent or not an Integer, it is created as 0 and the transaction
			// runs.
			_process.putProp(dataFetchFlag, new Integer(0));
		}

		try
		{			
	        if (invokeTransaction) {
				
				// The URL and session key are read from configuration on every fetch. A new
				// session key from the previous reply is therefore used here.
				String psaUrl = ReadWriteConfigProperties.getMyInstance().getPSAUrl();
				String psaSessionKey = ReadWriteConfigProperties.getMyInstance().getPSASessionKey();
				
				validateConfiguration(psaUrl);
				
				// The steps run in a fixed order: parse, add credentials, substitute variables,
				// then marshal. Substitution touches only EXECARG, EXECCOL and EXECUSER, so the
				// credentials are never rewritten.
				SAINEXEC saInExecObject = xmlToSaInExec(this.runTimeXml);	
				setAuth(saInExecObject, psaSessionKey);
				
				//substitute the value of properties and variables defined in process context.
				substituteVarsWithValues(saInExecObject);	
				
				String psaQuery = saInExecToXml (saInExecObject, psaSessionKey);

				// Posts the marshalled query to the PSA URL through the ProcessFlow Web servlet,
				// authenticating with the configured user and password, and returns the reply
				// text.
				String psaResponse = new CGIInvoker(ReadWriteConfigProperties.getMyInstance().getDaServletUrl(),
						ReadWriteConfigProperties.getMyInstance().getDaServletUser(), 
						ReadWriteConfigProperties.getMyInstance().getDaServletPassword(),false).InvokePostAndRead(psaUrl,psaQuery);
				
				// An invalid reply throws here and is handled by the outer catch with return code
				// -1.
				boolean validResponse = validateResponse(psaUrl, psaQuery, psaResponse);

				//show response only for design time debugging.
				if (validResponse)
				{
					// The full reply is logged only at design time with debug mode on, and the
					// query is logged with the password masked.
					if (_process.isDesignTime())
					{
						if (this._process.isDebugMode()) {
							StringBuffer message = new StringBuffer();
							message.append(" Response while calling Front Office URL:\n");
							message.append(psaUrl);
							message.append( "\nFront Office Query String:\n");
							message.append(hidePassword(psaQuery));
							message.append( "\nFront Office Response:\n");
							message.append(psaResponse);
							informAllListenerForLog("Log",message.toString(),this);
						}
					}
				}
				

				//could be SARESPONSE or SAERROR. 
				StringReader sr = new StringReader(psaResponse);
				try {	
					// Any exception in this block lands in the catch below, whether it comes from
					// parsing, validation, publishing the rows or a listener. Such an exception is
					// then treated as a bad reply.
					SARESPONSE saResponse = SARESPONSE.unmarshal(sr);
					saResponse.validate();
					// Keeps the session key from the reply so that the next request sends it.
					ReadWriteConfigProperties.getMyInstance().setPSASessionKey(saResponse.getINKEY());
					// The flag is set before the rows are published. If publishing then throws,
					// the flag stays at 1 even though the node reports a failure.
					_process.putProp(dataFetchFlag, new Integer(1));
					// Publishes the result variables and returns the row objects in reply order,
					// and complete then receives them.
					ArrayList validRows = populateSARESPONSE(saResponse);
					complete(validRows);
					
		             if (ReadOnlyConfigProperties.OLD_DB_VAR_LOGGING_METHOD)
		             {
		                   addProcessVariablesAsActivityVariables();
		                   informAllListenerForLog("VarLog","\nLogging Variables .....",this);
		             }
					informAllListener("Completed",this);
				} catch (Exception e) {
					try {
						// The reply text decides how the failure is read. Text that mentions
						// SARESPONSE is taken as a reply that failed to parse or process. Any
						// other text is parsed as SAERROR.
						if(psaResponse.indexOf("SARESPONSE") >= 0  )
						{
							e.printStackTrace();
							// Every failure branch sets the same three variables, named from the
							// node name. For a node called "Orders" they are Orders_RETURN_MSG,
							// Orders_RETURN_CODE (here -1) and Orders_RECORD_COUNT (0).
							setGlobalProcessJSEnvVariable(getName() + "_RETURN_MSG", e.getMessage());											
							setGlobalProcessJSEnvVariable(getName() + "_RETURN_CODE", new Integer(-1));
							setGlobalProcessJSEnvVariable(getName() + "_RECORD_COUNT", new Integer(0));
							
							// All failure branches make this same call. The third argument carries
							// the SAERROR number when there is one and 0 otherwise.
							setConnectorOutput(stopOnFailure, 15, 0, e.getMessage(),null);
							
							StringBuffer message = new StringBuffer();
							message.append("Invalid Response XML: ");
							message.append(e.getMessage());
							message.append("\nPlease verify by making the PSA URL call from a web browser\n");
							message.append(Utils.getExceptionDetails(e));
							informAllListenerForLog("ErrorLog",message.toString(),this);
						}
						else
						{
		
							/* Its an SA Error. valid xml, but of a different type. */
							SAERROR saError = SAERROR.unmarshal(new StringReader(psaResponse));
							saError.validate();
							
							setGlobalProcessJSEnvVariable(getName() + "_RETURN_MSG", saError.getContent());											
							// The service's own error number becomes the return code in place of
							// -1.
							setGlobalProcessJSEnvVariable(getName() + "_RETURN_CODE", new Integer(saError.getNumber()));
							setGlobalProcessJSEnvVariable(getName() + "_RECORD_COUNT", new Integer(0));
							
							setConnectorOutput(stopOnFailure, 15, saError.getNumber(), saError.getContent(),null);
							
							StringBuffer message = new StringBuffer();
							message.append("SAError: ");
							message.append(saError.getNumber());
							message.append(" : ");
							message.append(saError.getContent());
							informAllListenerForLog("ErrorLog",message.toString(),this);
						}
						
						isSuccess = false;
	
					}
					catch (Exception saEx) {
						// Reached when the reply does not mention SARESPONSE and does not parse or
						// validate as SAERROR either.
						saEx.printStackTrace();
						
						setGlobalProcessJSEnvVariable(getName() + "_RETURN_MSG", saEx.getMessage());											
						setGlobalProcessJSEnvVariable(getName() + "_RETURN_CODE", new Integer(-1));
						setGlobalProcessJSEnvVariable(getName() + "_RECORD_COUNT", new Integer(0));
						
						setConnectorOutput(stopOnFailure, 15, 0, saEx.getMessage(), null);
						
						StringBuffer message = new StringBuffer();
						message.append("SAError: ");
						message.append(saEx.getMessage());
						message.append("\nPlease verify by making the PSA URL call from a web browser\n");
						message.append(Utils.getExceptionDetails(saEx));
						informAllListenerForLog("ErrorLog",message.toString(),this);
						
						isSuccess = false;
					}
					
				}

	        }
			
		}
		catch (Exception e)  {
			// Catches failures in configuration checks, request building, posting and reply
			// validation. These are all reported with return code -1.
			e.printStackTrace();
			setGlobalProcessJSEnvVariable(getName() + "_RETURN_MSG", e.getMessage());											
			setGlobalProcessJSEnvVariable(getName() + "_RETURN_CODE", new Integer(-1));
			setGlobalProcessJSEnvVariable(getName() + "_RECORD_COUNT", new Integer(0));
			
			setConnectorOutput(stopOnFailure, 15, 0, e.getMessage(), null);
			
			StringBuffer message = new StringBuffer();
			message.append("SAError: ");
			message.append(e.getMessage());
			informAllListenerForLog("ErrorLog",message.toString(),this);
			isSuccess = false;
		}

		if (!isSuccess)
		{
			// Sends the Failure event first. The process may then be ended, but parseSARESPONSE
			// below still runs.
			informAllListener("Failure",this);
			if (stopOnFailure)
			{
				this.endProcess();
			}
			//no records on failure, so the loop below ends at once.
			String nbrRecsVar = getName() + "."  + "NbrRecs";
			// With zero records, parseSARESPONSE goes straight to the ITEREND node.
			_process.putProp(nbrRecsVar, new Integer(0));
		}else
		{
			// Also reached on later loop passes, where no fetch happened and isSuccess kept its
			// initial true value.
			setConnectorOutput(false, 0, 0, "SPO Activity Node completed successfully.", null);
		}


		// Runs on every pass, whether it succeeded or failed. It either exposes the next row and
		// runs the dependents, or hands control to the ITEREND node.
		parseSARESPONSE();

		return this;
	}

	
	/**
	 * Publishes each RESPRESULT as "<node>_<result name>". Each column is published as
	 * "<node>_<data name>_<n>_<column name>", where n counts rows from 1 across all RESPDATA
	 * blocks and does not restart per block. For example, with node Q, two PRIMARY rows and then
	 * one OTHER row, the last row's KEY becomes Q_OTHER_3_KEY. Rows and data names are collected
	 * in two parallel lists.
	 */
	private ArrayList populateSARESPONSE(SARESPONSE saResponse) {
		ArrayList results = new ArrayList();
		ArrayList names = new ArrayList();
		int recCount = 0;
		
		/* Results are published as <activity>_<result name>, row columns as
		 * <activity>_<data name>_<row>_<column name>.
		 */

		
		Enumeration enResult = saResponse.getRESPMETHOD().enumerateRESPRESULT();
		while (enResult.hasMoreElements())
		{ 
			RESPRESULT resp = (RESPRESULT)enResult.nextElement();	
			setGlobalProcessJSEnvVariable(getName() + "_"+  resp.getName(), resp.getContent());
		}


		Enumeration resp_data_enum= saResponse.getRESPMETHOD().enumerateRESPDATA();
		while(resp_data_enum.hasMoreElements())
		{		
			RESPDATA resp_data=(RESPDATA)resp_data_enum.nextElement();
			Enumeration resp_row_enum= resp_data.enumerateRESPROW();

			while(resp_row_enum.hasMoreElements())
			{				
				RESPROW resp_row=(RESPROW)resp_row_enum.nextElement();
				Enumeration resp_col_enum= resp_row.enumerateRESPCOL();
				// The count is raised before the columns are named, so the first row is numbered
				// 1.
				recCount++;
				results.add(resp_row);
				names.add(resp_data.getName());
				while(resp_col_enum.hasMoreElements())
				{
					RESPCOL resp_col=(RESPCOL)resp_col_enum.nextElement();
					StringBuffer sb = new StringBuffer();
					sb.append(getName());
					sb.append("_");
					sb.append(resp_data.getName());
					sb.append("_");
					sb.append(recCount);
					sb.append("_");
					sb.append(resp_col.getName());

					try {
						// Type 0 is stored as Integer, 1 as Double, 4 as a date parsed with
						// "yyyyMMdd", 5 as a date-time parsed with "yyyyMMdd HHmmss", and any
						// other type as text. If conversion fails, the catch stores the raw text
						// instead. For example, "12a" with type 0 is stored as the string "12a".
						switch(resp_col.getDatatype().getType())
						{
							case 0:
								setGlobalProcessJSEnvVariable(sb.toString(),new Integer(resp_col.getContent()));
								break;
							case 1:
								setGlobalProcessJSEnvVariable(sb.toString(),new Double(resp_col.getContent()));
								break;
							case 4:
								setGlobalProcessJSEnvVariable(sb.toString(),new SimpleDateFormat("yyyyMMdd").parse(resp_col.getContent()));
								break;
							case 5:
								setGlobalProcessJSEnvVariable(sb.toString(),new SimpleDateFormat("yyyyMMdd HHmmss").parse(resp_col.getContent()));
								break;
							default:
								setGlobalProcessJSEnvVariable(sb.toString(),new String(resp_col.getContent()));
						}
						
					}catch (Exception ex) {
						setGlobalProcessJSEnvVariable(sb.toString(),new String(resp_col.getContent()));
					}
					
				}
			}
		}
		
		String nameListVar = getName() + "."  + "nameList";
        // Entry i names the RESPDATA block of row i. parseSARESPONSE relies on this list matching
        // the row list index for index.
        _process.putProp(nameListVar, names);
		String nbrRecsVar = getName() + "."  + "NbrRecs";
		// NbrRecs is the row total that controls the loop. A value of 0 sends the next pass
		// straight to ITEREND.
		_process.putProp(nbrRecsVar, new Integer(recCount));

		setGlobalProcessJSEnvVariable(getName() + "_RECORD_COUNT", new Integer(recCount));
		
		return results;
	}

	
	/**
	 * Performs one step of the row loop. It reads the current row index from IterRow and the total
	 * from NbrRecs, publishes that row's columns, increments IterRow and runs the dependent nodes.
	 * The loop ends when IterRow reaches the row count. nameList.get then throws, and the catch
	 * below resets the index and pushes the ITEREND node.
	 */
	private void parseSARESPONSE() 
	{
		String iterRowName = getName() + "."  + "IterRow";
		int rowCount = 0;
		try
		{
			rowCount = ((Integer)_process.getProp(iterRowName)).intValue();
		}
		catch (Exception e)
		{
			// A missing index is created as 0, so the first loop pass exposes the first row.
			_process.putProp(iterRowName, new Integer(0));
		} 	

		int NbrRecs = 0;
		String nbrRecsVar = getName() + "."  + "NbrRecs";
		try
		{
			NbrRecs = ((Integer)_process.getProp(nbrRecsVar)).intValue();
		}
		catch (Exception e)
		{
		}
	
		// With no rows, the index is reset for the next run and control goes to the ITEREND node
		// without running the dependents.
		if (NbrRecs == 0)
		{
			_process.putProp(iterRowName, new Integer(0));
	        _process.pushInReadyToStartStack(getIterEndActivity());

	        /* No records: continue with the ITEREND node */
			return;
		}
			
			
		StringBuffer strbuff = new StringBuffer();
		strbuff.append("Executing SPO Transaction Activity (loop ");
		// Shown as a 1-based number in the log. For example, index 0 of 3 rows is logged as "loop
		// 1 of 3".
		strbuff.append(rowCount + 1);
		strbuff.append(" of ");
		strbuff.append( new Integer(NbrRecs));
		strbuff.append(" ).....");
		informAllListenerForLog("Log",strbuff.toString(),this);
		
		//publish the column values of the current row as <activity>_<data name>_<column name>

		try {
			ArrayList processRecsList;
			String processRecsVar = getName() + "."  + "result";
			// The row objects come from the process property "<node>.result". They are indexed in
			// step with nameList.
			processRecsList = (ArrayList)_process.getProp(processRecsVar);
	        
			ArrayList nameList;
			String nameListVar = getName() + "."  + "nameList";
			nameList = (ArrayList)_process.getProp(nameListVar);
			String name = (String)nameList.get(rowCount);
			Enumeration resp_col_enum= ((RESPROW)processRecsList.get(rowCount)).enumerateRESPCOL();

			while(resp_col_enum.hasMoreElements())
			{
				RESPCOL resp_col=(RESPCOL)resp_col_enum.nextElement();
				StringBuffer sb = new StringBuffer();
				sb.append(getName());
				sb.append("_");
				sb.append(name);
				sb.append("_");
				// These names carry no row number, so each pass overwrites the same variables and
				// dependents always see the current row. The name is passed through
				// Utils.replaceCharWith for '-' and '.', with '_' as the replacement.
				sb.append(resp_col.getName());

				try {
					switch(resp_col.getDatatype().getType())
					{
						case 0:
							setGlobalProcessJSEnvVariable(
									Utils.replaceCharWith(Utils.replaceCharWith(sb.toString(),"-","_"),".","_"),
									new Integer(resp_col.getContent()));
							break;
						case 1:
							setGlobalProcessJSEnvVariable(
									Utils.replaceCharWith(Utils.replaceCharWith(sb.toString(),"-","_"),".","_"),
									new Double(resp_col.getContent()));
							break;
						case 4:
							setGlobalProcessJSEnvVariable(
									Utils.replaceCharWith(Utils.replaceCharWith(sb.toString(),"-","_"),".","_"),
									new SimpleDateFormat("yyyyMMdd").parse(resp_col.getContent()));
							break;
						case 5:
							setGlobalProcessJSEnvVariable(
									Utils.replaceCharWith(Utils.replaceCharWith(sb.toString(),"-","_"),".","_"),
									new SimpleDateFormat("yyyyMMdd HHmmss").parse(resp_col.getContent()));
							break;
						default:
							setGlobalProcessJSEnvVariable(
									Utils.replaceCharWith(Utils.replaceCharWith(sb.toString(),"-","_"),".","_"),
									new String(resp_col.getContent()));
					}
				}catch (Exception ex) {
					setGlobalProcessJSEnvVariable(
							Utils.replaceCharWith(Utils.replaceCharWith(sb.toString(),"-","_"),".","_"),
							new String(resp_col.getContent()));
				}

			}
			// The next index is stored before the dependents run, so a re-entry into startActivity
			// from the loop picks up the following row.
			rowCount++;
			_process.putProp(iterRowName, new Integer(rowCount));
			if (ReadOnlyConfigProperties.OLD_DB_VAR_LOGGING_METHOD && _process.isDesignTime() && _process.isDebugMode()) {
				informAllListenerForLog("VarLog","\nLogging Variables .....",this);
			}
			
			_process.processDependents(this);

		} catch (Exception e) {
			// Any failure ends the loop, including an index past the last row, a missing list or a
			// cast error. The index is reset to 0 and control passes to the ITEREND node.
			e.printStackTrace();
			_process.putProp(iterRowName, new Integer(0));
	        _process.pushInReadyToStartStack(getIterEndActivity());
		}

	}
	

	/**
	 * This method is used to load the properties specific to this
	 * class from the xml configuration Activity object.
	 */
	protected void loadPropertiesFromXml(Activity activityObject)
	{
		// The base-class properties load first. Props with unknown names are skipped, and a
		// repeated name overwrites the value read earlier.
		super.loadPropertiesFromXml(activityObject);
		Prop[] props = activityObject.getProp();
	
		for(int i=0; i < props.length; i++)
		{
			if(SADESIGN_XML.equals( props[i].getName()))
			{
				setDesignTimeXml(PFlowUtils.getCData(props[i].getAnyData().trim()));
			}
			else
			if(SAINEXEC_XML.equals( props[i].getName()))
			{
				setRunTimeXml(PFlowUtils.getCData(props[i].getAnyData().trim()));
			}
			else
			if(INTERFACE_OBJ_NAME.equals( props[i].getName()))
			{
				setInterfaceObjName(PFlowUtils.getCData(props[i].getAnyData().trim()));
			}
			else
			if(STOP_ON_ERROR.equals( props[i].getName()))
			{
				// Boolean.valueOf yields true only for "true" in any letter case. Any other text,
				// or null, gives false. Unlike the other props, this value is not trimmed first.
				setStopOnFailure(Boolean.valueOf(PFlowUtils.getCData(props[i].getAnyData())).booleanValue());
			}
		}    		
	}


	
	/**
	 * This method is used to get the values of the object
	 * as a JAXB Activity object.
	 */
	public Activity getJAXBActivityObject()
	{
		// Appends four SIMPLE props after the base-class ones, using the same names and CDATA
		// wrapping that loadPropertiesFromXml reads back. Each prop records the class of its
		// value, String or Boolean.
		Activity activityObject = super.getJAXBActivityObject();
		Class dataType=null;
		Prop prop = new Prop();
		prop.setName(SADESIGN_XML); 
		prop.setAnyData(PFlowUtils.addCData(getDesignTimeXml()));
		// The Class object is looked up on first use and cached in a static field, so later calls
		// skip the Class.forName lookup.
		dataType = (stringClass == null)? stringClass=classForName("java.lang.String"):stringClass;
		prop.setClassName(dataType.getName());
		prop.setPropType(com.lorrovia.bpm.processflow.workFlow.xmlbinding.types.PropPropType.SIMPLE);
		activityObject.addProp(prop);
		
		prop = new Prop();
		prop.setName(SAINEXEC_XML); 
		prop.setAnyData(PFlowUtils.addCData(getRunTimeXml()));
		dataType = (stringClass == null)? stringClass=classForName("java.lang.String"):stringClass;
		prop.setClassName(dataType.getName());
		prop.setPropType(com.lorrovia.bpm.processflow.workFlow.xmlbinding.types.PropPropType.SIMPLE);
		activityObject.addProp(prop);
		
		prop = new Prop();
		prop.setName(INTERFACE_OBJ_NAME); 
		prop.setAnyData(PFlowUtils.addCData(getInterfaceObjName()));
		dataType = (stringClass == null)? stringClass=classForName("java.lang.String"):stringClass;
		prop.setClassName(dataType.getName());
		prop.setPropType(com.lorrovia.bpm.processflow.workFlow.xmlbinding.types.PropPropType.SIMPLE);
		activityObject.addProp(prop);
		
		prop = new Prop();
		prop.setName(STOP_ON_ERROR); 
		// Written as "true" or "false", the form that Boolean.valueOf in loadPropertiesFromXml
		// reads back.
		prop.setAnyData(PFlowUtils.addCData(new Boolean(stopOnFailure).toString()));
		dataType = (booleanClass == null)? booleanClass=classForName("java.lang.Boolean"):booleanClass;
		prop.setClassName(dataType.getName());
		prop.setPropType(com.lorrovia.bpm.processflow.workFlow.xmlbinding.types.PropPropType.SIMPLE);
		activityObject.addProp(prop);
		
		return activityObject;
	}
	
	
	/**
	 * Builds a sample SARESPONSE in memory with the given session key. It holds one integer result
	 * named "Result" with value 100 and a PRIMARY block of three rows, each with KEY, DESC and
	 * STATUS columns. The reply is marshalled, unescaped and written to a file. Any exception is
	 * printed and swallowed.
	 */
	private void saResponse(String psaSessionKey){
		try
		{
			StringWriter sw = new StringWriter();
			SARESPONSE out = new SARESPONSE();	
			out.setINKEY(psaSessionKey);
			
			RESPMETHOD rmethod = new RESPMETHOD();
			rmethod.setName("GET");
			
			RESPRESULT resultRow = new RESPRESULT();
			resultRow.setName("Result");
			resultRow.setDatatype(RESPRESULTDatatype.INTEGER);
			resultRow.setContent(PFlowUtils.addCData("100",false));
			rmethod.addRESPRESULT(resultRow);
			
			RESPDATA rdata = new RESPDATA();
			
			rdata.setName("PRIMARY");
			RESPROW rrow = new RESPROW();
			RESPCOL rcol = new RESPCOL();
			rcol.setName("KEY");
			rcol.setContent(PFlowUtils.addCData("11909"));
			rcol.setDatatype(RESPCOLDatatype.INTEGER);
			rrow.addRESPCOL(rcol);
			
			rcol = new RESPCOL();
			rcol.setName("DESC");
			rcol.setDatatype(RESPCOLDatatype.TEXT);
			rcol.setContent(PFlowUtils.addCData("IBM"));
			rrow.addRESPCOL(rcol);
			
			rcol = new RESPCOL();
			rcol.setName("STATUS");
			rcol.setDatatype(RESPCOLDatatype.INTEGER);
			rcol.setContent(PFlowUtils.addCData("10"));
			rrow.addRESPCOL(rcol);
			rdata.addRESPROW(rrow);
	
			rrow = new RESPROW();
			rcol = new RESPCOL();
			rcol.setName("KEY");
			rcol.setContent(PFlowUtils.addCData("13423"));
			rcol.setDatatype(RESPCOLDatatype.INTEGER);
			rrow.addRESPCOL(rcol);
			
			rcol = new RESPCOL();
			rcol.setName("DESC");
			rcol.setDatatype(RESPCOLDatatype.TEXT);
			rcol.setContent(PFlowUtils.addCData("General Motors",false));
			rrow.addRESPCOL(rcol);
			
			rcol = new RESPCOL();
			rcol.setName("STATUS");
			rcol.setDatatype(RESPCOLDatatype.INTEGER);
			rcol.setContent(PFlowUtils.addCData("30"));
			rrow.addRESPCOL(rcol);
			rdata.addRESPROW(rrow);
	
			rrow = new RESPROW();
			rcol = new RESPCOL();
			rcol.setName("KEY");
			rcol.setContent(PFlowUtils.addCData("13427"));
			rcol.setDatatype(RESPCOLDatatype.INTEGER);
			rrow.addRESPCOL(rcol);
			
			rcol = new RESPCOL();
			rcol.setName("DESC");
			rcol.setDatatype(RESPCOLDatatype.TEXT);
			rcol.setContent(PFlowUtils.addCData("Alcoa"));
			rrow.addRESPCOL(rcol);
			
			rcol = new RESPCOL();
			rcol.setName("STATUS");
			rcol.setDatatype(RESPCOLDatatype.INTEGER);
			rcol.setContent(PFlowUtils.addCData("20"));
			rrow.addRESPCOL(rcol);
			rdata.addRESPROW(rrow);
	
			rmethod.addRESPDATA(rdata);
			
			out.setRESPMETHOD(rmethod);			
			
			out.marshal(sw);
			
			String sa_xml = PFlowUtils.instance().unEscapeXmlEntityReference(sw.toString());
			// The relative path resolves against the working directory, and any existing
			// "response.xml" there is overwritten.
			PrintWriter pw  = new PrintWriter(new FileWriter("response.xml"));
			pw.println(sa_xml);
			pw.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Concatenates all lines of the file and closes the reader in finally. Read errors propagate
	 * to the caller, while an error on close is only printed.
	 */
	private String readFile(String file) throws Exception {
		BufferedReader br = null;
		StringBuffer strBuf = new StringBuffer();
		try {
			br = new BufferedReader(new FileReader(file));
			String temp = null;
			while ((temp = br.readLine()) != null) {
				// readLine drops line terminators, so "<A>" followed by "<B/>" on the next line
				// becomes "<A><B/>". A line break inside text content is lost the same way.
				strBuf.append(temp);
			}
		} finally {
			try {
				if (br != null) {
					br.close();
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
		return strBuf.toString();
	}	
	
	public String toString()
	{
		// The same text is returned regardless of the node's name or settings.
		return "Node Type: SPO Transaction\n";
	}
	
    /**
     * Used by main as a standalone path with no process behind it. It skips configuration checks,
     * variable substitution and reply validation, and prints the results or the SAERROR to
     * standard output instead of publishing variables. A null runTimeXml throws, and the outer
     * catch prints the exception.
     */
    private void executePSATransaction()
    {
		try
		{	
			if ((this.runTimeXml).length() != 0)
			{
				SAINEXEC saInExecObject = xmlToSaInExec(this.runTimeXml);	
				setAuth(saInExecObject, ReadWriteConfigProperties.getMyInstance().getPSASessionKey());
				
				String psaQuery = saInExecToXml (saInExecObject, ReadWriteConfigProperties.getMyInstance().getPSASessionKey());

				String psaResponse = new CGIInvoker(ReadWriteConfigProperties.getMyInstance().getDaServletUrl(),
						ReadWriteConfigProperties.getMyInstance().getDaServletUser(), 
						ReadWriteConfigProperties.getMyInstance().getDaServletPassword(),false).InvokePostAndRead(ReadWriteConfigProperties.getMyInstance().getPSAUrl(),psaQuery);
						
				//could be SARESPONSE or SAERROR. 
				StringReader sr = new StringReader(psaResponse);
				try {		
					SARESPONSE saResponse = SARESPONSE.unmarshal(sr);
					saResponse.validate();
					// A reply that parses as SARESPONSE is printed. Any failure falls to the
					// SAERROR attempt below.
					printResults(saResponse);
				} catch (Exception e) {					
					try {
						
						/* Its an SA Error. valid xml, but of a different type. */
						SAERROR saError = SAERROR.unmarshal(new StringReader(psaResponse));	
						saError.validate();
						
						System.out.println("SA Error: " + saError.getNumber() + " : " + saError.getContent());
					}
					catch (Exception ex) {
						ex.printStackTrace();
					}
					
				}
			}
			else
			{
				System.out.println("SAINEXEC Xml is empty.");
			}

			
		}
		catch (Exception e)  {
			e.printStackTrace();
		}	 	
    }
    
	/**
	 * Prints each result as "name:content", then each column as "<data name>_<n>_<column
	 * name>:content", with n counting rows from 1 across all blocks. The total is printed last.
	 * For example, two PRIMARY rows give PRIMARY_1_KEY and PRIMARY_2_KEY, followed by "No of recs
	 * returned :2".
	 */
	private static void printResults(SARESPONSE saResponse) {

		int recCount = 0;
		Enumeration enResult = saResponse.getRESPMETHOD().enumerateRESPRESULT();
		while (enResult.hasMoreElements()) { 
			RESPRESULT resp = (RESPRESULT)enResult.nextElement();
			System.out.println(resp.getName()  + ":" + resp.getContent());
		}


		Enumeration resp_data_enum= saResponse.getRESPMETHOD().enumerateRESPDATA();
		while(resp_data_enum.hasMoreElements()) {		
			RESPDATA resp_data=(RESPDATA)resp_data_enum.nextElement();
			Enumeration resp_row_enum= resp_data.enumerateRESPROW();

			while(resp_row_enum.hasMoreElements()) {
				RESPROW resp_row=(RESPROW)resp_row_enum.nextElement();
				Enumeration resp_col_enum= resp_row.enumerateRESPCOL();
				recCount++;
				while(resp_col_enum.hasMoreElements()) {
					RESPCOL resp_col=(RESPCOL)resp_col_enum.nextElement();
					StringBuffer sb = new StringBuffer();
					sb.append(resp_data.getName());
					sb.append("_");
					sb.append(recCount);
					sb.append("_");
					sb.append(resp_col.getName());
					
					System.out.println(sb.toString() + ":" + resp_col.getContent());
				}
			}
		}
		
		System.out.println("No of recs returned :" + recCount );
	}
  
	public static void main(String[] args) {
		// The first argument is the PSA URL and the second is the path of a request XML file. Any
		// further arguments are ignored.
		if (args.length < 2) {
			System.out.println("Usage: com.lorrovia.bpm.processflow.workFlow.flowGraph.FgaPSATransaction");
			System.out.println("<SPO URL> ");
			System.out.println("<Transaction XML File> ");
			return;
		}
		
		try {
			FgaPSATransaction fgaSPO = new FgaPSATransaction();
			
			fgaSPO.setName("TestfgaSPO");
			
 			// main sets only the PSA URL. The servlet URL, user, password and session key are
 			// still read from ReadWriteConfigProperties during the call.
 			ReadWriteConfigProperties.getMyInstance().setPSAUrl(args[0]);
			fgaSPO.setRunTimeXml(fgaSPO.readFile(args[1]));
			
			System.out.println("\nExecuting Node\n" + fgaSPO);
			fgaSPO.executePSATransaction();
	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
   	/**
   	 * Turns the checked ClassNotFoundException into NoClassDefFoundError, so callers can use this
   	 * inside expressions without a try block.
   	 */
   	static Class classForName(String name)
    {
    	try
    	{
    		return Class.forName(name);
    	}
    	catch (ClassNotFoundException e)
    	{
    		throw new NoClassDefFoundError(e.getMessage());
    	}
    }

	/**
	 * Cached Class objects for the String and Boolean prop types, filled on first use in
	 * getJAXBActivityObject.
	 */
	static Class stringClass = null;
	static Class booleanClass = null;
}
