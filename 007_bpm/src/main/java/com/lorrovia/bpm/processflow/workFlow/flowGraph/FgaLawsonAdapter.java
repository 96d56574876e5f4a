/*
 * Runs one flow-graph activity that turns a parsed input string into one or more transaction query
 * strings, sends each to a remote transaction service, and gathers the returned fields into an
 * output string. Design-time settings are read from and written to JAXB Prop elements and a
 * property hashtable, and their underscored fields are expanded against process variables at run
 * time. startActivity drives lawsonAdapterSuperLogic, which resets state and then alternates
 * lawsonAdapterLogic (read the last response, build the next request into allFields) with
 * transactionLogic (send allFields, fill transOutTable and the message fields). Those two methods
 * talk only through instance fields such as first, done, detailIndex, keyFields and the transOut
 * fields, so they must keep strict alternation. A request goes through a CGI query, through a
 * servlet over a logged-in WebClient, or through a direct call, chosen by configuration flags.
 */
package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import com.lorrovia.bpm.coreutils.NameValuePair;
import com.lorrovia.bpm.coreutils.Password;
import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.coreutils.ReadWriteConfigProperties;
import com.lorrovia.bpm.coreutils.Utils;
import com.lorrovia.bpm.database.ags.Ags;
import com.lorrovia.bpm.database.ags.AgsReturn;
import com.lorrovia.bpm.database.transaction.Transaction;
import com.lorrovia.bpm.database.transaction.TransactionReturn;
import com.lorrovia.bpm.database.xml.TransactionXmlParsing;
import com.lorrovia.bpm.eai.lawsonaccess.BCIDBToLDDConverter;
import com.lorrovia.bpm.eai.lawsonaccess.LAParser;
import com.lorrovia.bpm.eai.lawsonaccess.LAParserNVP;
import com.lorrovia.bpm.eai.lawsonaccess.LAParserOutput;
import com.lorrovia.bpm.eai.lawsonaccess.LDD;
import com.lorrovia.bpm.errors.ActivityErrorCodeException;
import com.lorrovia.bpm.errors.AgsErrorException;
import com.lorrovia.bpm.netutils.ConcreteNonPureJavaWebClientCreator;
import com.lorrovia.bpm.netutils.ConcretePureJavaWebClientCreator;
import com.lorrovia.bpm.netutils.WebClient;
import com.lorrovia.bpm.netutils.WebClientCreator;
import com.lorrovia.bpm.processflow.utility.PFlowUtils;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.Activity;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.Prop;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.types.PropPropType;

import java.io.FileWriter;
import java.io.InputStream;
import java.io.StringBufferInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The activity type code "LSNAD" is set by the no-argument constructor and again by every start or
 * restart.
 */
public class FgaLawsonAdapter extends FgActivity
{
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/workFlow/flowGraph/Attic/FgaLawsonAdapter.java,v 1.4.6.1.2.14 2009/04/30 04:02:46 builder Exp $";

	private boolean externalIteration = false;
	/**
	 * Starts true so the first pass of lawsonAdapterLogic parses the input; putInitialVariables
	 * sets it false, and initialize sets it back to true for each run.
	 */
	private boolean localDataFetch = true;
	/**
	 * Set only by testLawsonAdapterSuperLogic; when true, a missing response is replaced by an
	 * empty one with message number 0.
	 */
	private boolean testMode = false;
		
	/**
	 * The underscored fields hold design-time text that may contain process-variable references;
	 * expandParameterVariables copies the expanded values into the same-named fields without the
	 * underscore, and run-time code reads those copies.
	 */
	private String _inputData = "";
	private String _lawApi = "";
	private boolean _addBlankFlds = false;
	private boolean _skipFldChr = false;
	private String _skipFldChrText = "";
	private boolean _writeToDebugFile = false;
	private boolean _debugFileAppend = false;
	private String _debugFile = "";
	private boolean _overrideDataArea = false;
	private String _overrideDataAreaText = "";
	private boolean _overrideForm = false;
	private String _overrideFormText = "";
	private boolean _returnDataOnAddChange = false;
	private boolean _overrideIOSLogin = false;
	private String _iosHost = "";
	private String _iosUser = "";
	/**
	 * Held in decrypted form in memory and in the property hashtable; it is encrypted only when
	 * written out by getJAXBActivityObject.
	 */
	private String _iosPassword = "";
	private boolean _iosSecure = false;
	/**
	 * The three stop flags default to true; each decides whether a given kind of failure ends the
	 * whole process or lets the activity complete with error output.
	 */
	private boolean _stopOnAgsError = true;
	private boolean _stopOnAgsConnectionError = true;
	private boolean _stopOnActivityError = true;

	// XML property names
	static final String INPUT_DATA = "inputData";
	static final String LAWSON_API = "lawsonApi";
	static final String ADD_BLANK_FLD = "addBlankFld";
	static final String SKIP_FLD_CHR = "skipFldChr";
	static final String SKIP_FLD_CHR_TEXT = "skipFldChrText";
	static final String WRITE_TO_DEBUG_FILE = "writeToDebugFile";
	static final String DEBUG_FILE_APPEND = "debugFileAppend";
	static final String DEBUG_FILE = "debugFile";
	static final String OVERRIDE_DATA_AREA = "overrideDataArea";
	static final String OVERRIDE_DATA_AREA_TEXT = "overrideDataAreaText";
	static final String OVERRIDE_FORM = "overrideForm";
	static final String OVERRIDE_FORM_TEXT = "overrideFormText";
	static final String COMPAT_MODE_80X = "compatibilityMode80X";
	static final String RETURN_DATA_ON_ADD_CHANGE = "returnDataOnAddChange";
	static final String OVERRIDE_IOS_LOGIN = "overrideIOSLogin";
	static final String IOS_HOST = "iosHost";
	static final String IOS_USER = "iosUser";
	static final String IOS_PASSWORD = "iosPassword";
	static final String IOS_SECURE = "iosSecure";
	static final String STOP_ON_AGS_ERROR = "stopOnAgsError";
	static final String STOP_ON_AGS_CONNECTION_ERROR = "stopOnAgsConnectionError";
	static final String STOP_ON_ACTIVITY_ERROR = "stopOnActivityError";
		
	public String getInputData() { return _inputData; }
	public void setInputData(String value) { _inputData = value; }

	public String getLawApi() { return _lawApi; }
	public void setLawApi(String value) { _lawApi = value; }
	
	public boolean getAddBlankFlds() { return _addBlankFlds; }
	public void setAddBlankFlds(boolean flag) { _addBlankFlds = flag; }
	
	public boolean getSkipFldChr() { return _skipFldChr; }
	public void setSkipFldChr(boolean flag) { _skipFldChr = flag; }
	
	public String getSkipFldChrText() { return _skipFldChrText; }
	public void setSkipFldChrText(String value) { _skipFldChrText = value; }
	
	public boolean getWriteToDebugFile() { return _writeToDebugFile; }
	public void setWriteToDebugFile(boolean flag) { _writeToDebugFile = flag; }
	
	public boolean getDebugFileAppend() { return _debugFileAppend; }
	public void setDebugFileAppend(boolean flag) { _debugFileAppend = flag; }
	
	public String getDebugFile() { return _debugFile; }
	public void setDebugFile(String value) { _debugFile = value; }
	
	public boolean getOverrideDataArea() { return _overrideDataArea; }
	public void setOverrideDataArea(boolean flag) { _overrideDataArea = flag; }
	
	public String getOverrideDataAreaText() { return _overrideDataAreaText; }
	public void setOverrideDataAreaText(String value) { _overrideDataAreaText = value; }
	
	public boolean getOverrideForm() { return _overrideForm; }
	public void setOverrideForm(boolean flag) { _overrideForm = flag; }
	
	public String getOverrideFormText() { return _overrideFormText; }
	public void setOverrideFormText(String value) { _overrideFormText = value; }
	
	public boolean getReturnDataOnAddChange() { return _returnDataOnAddChange; }
	public void setReturnDataOnAddChange(boolean flag) { _returnDataOnAddChange = flag; }
	
	public boolean getOverrideIOSLogin() { return _overrideIOSLogin; }
	public void setOverrideIOSLogin(boolean flag) { _overrideIOSLogin = flag; }
	
	public String getIOSHost() { return _iosHost; }
	public void setIOSHost(String value) { _iosHost = value; }
	
	public String getIOSUser() { return _iosUser; }
	public void setIOSUser(String value) { _iosUser = value; }
	
	public String getIOSPassword() { return _iosPassword; }
	public void setIOSPassword(String value) { _iosPassword = value; }
	
	public boolean getIOSSecure() { return _iosSecure; }
	public void setIOSSecure(boolean flag) { _iosSecure = flag; }
	
	public boolean getStopOnAgsError() { return _stopOnAgsError; }
	public void setStopOnAgsError(boolean flag) { _stopOnAgsError = flag; }
	
	public boolean getStopOnAgsConnectionError() { return _stopOnAgsConnectionError; }
	public void setStopOnAgsConnectionError(boolean flag) { _stopOnAgsConnectionError = flag; }
	
	public boolean getStopOnActivityError() { return _stopOnActivityError; }
	public void setStopOnActivityError(boolean flag) { _stopOnActivityError = flag; }

	public String getOutputData() { return outputString; }
	
	/** expanded _inputData */
	String inputData;
	
	/** expanded _lawApi */
	String lawApi;
	
	/** expanded _skipFldChrText */
	String skipFldChrText;
	
	/** expanded _debugFile */
	String debugFile;
	
	/** expanded _overrideDataAreaText */
	String overrideDataAreaText;
	
	/** expanded _overrideFormText */
	String overrideFormText;
	
	/** expanded _iosHost */
	String iosHost;
	
	/** expanded _iosUser */
	String iosUser;
	
	/** expanded _iosPassword */
	String iosPassword;

	// Indicates to logic that local variables above are initialized
	boolean initialized;
	
	// parsed input data, set in setupParserOutput
	LAParserOutput parserOutput;
	
	// local control variable - in/out
	boolean done;	
	
	// local control variable - in/out
	boolean first;
	
	// local control variable - in/out
	boolean specialACCode;
	
	// local control variable - in/out
	boolean specialACInqFailed;
	
	// local control variable - in/out
	boolean specialACFirstStep;
	
	// local control variable - in/out
	int detailIndex;
	
	// local control variable - in/out
	boolean inPageDown;
	
	// local control variable - in/out
	String outputString;
	
	// local control variable
	String commonFields;
	
	// local control variable
	String eventFCFields;
	
	// local control variable
	String headerFields;
	
	// local control variable
	String keyFields;
	
	// local control variable
	String detailFields;
	
	// transaction input string built by putOutputVariables
	String allFields;
	
	// local variable set in setupParserOutput
	LDD ldd;
	
	/**
	 * Picks both the URL-encoding call in safeString and the WebClient creator in
	 * checkStartWebClient.
	 */
	private static boolean pureJava;
	static {
	  // The constant is the receiver of equalsIgnoreCase, so a missing java.vendor.url property
	  // yields false here and pureJava becomes true.
	  pureJava = !("http://www.microsoft.com/"
	    .equalsIgnoreCase(System.getProperty("java.vendor.url")));
	}	

	/**
	 * Created lazily by checkStartWebClient on the first servlet request, then reused by later
	 * requests in the same run so they share one login; shutdownWebClient logs it out when the run
	 * ends.
	 */
	private WebClient webClient = null;
	/**
	 * Taken from each servlet response and sent back as _TRANSID on later requests in the same
	 * run; the CGI route never sets it.
	 */
	private String transID = null;
	
	// set by transactionLogic method
	Hashtable transOutTable;
	/**
	 * Zero means success; putControlVariables sets it to -1 before each request so that a stale
	 * value is not mistaken for a result.
	 */
	int transOutMsgNbr;
	String transOutMsg;
	String transOutErrorDetails;
	
	// local variables for constructing input string
	StringBuffer commonFieldsBuf;
	/**
	 * Rebuilt on every results pass of lawsonAdapterLogic and joined into allFields by
	 * putOutputVariables.
	 */
	StringBuffer eventFCFieldsBuf;
	StringBuffer headerFieldsBuf;
	StringBuffer detailFieldsBuf;
	
	// local variables for special processing
	String positionIndxStr;

	// debug file writer	
	FileWriter debugFileWriter = null;

	public FgaLawsonAdapter()
	{	
		// Subclass code path sets only the type; all other fields keep their declared defaults
		// until properties are loaded.
		_type = "LSNAD";	
	}
	
   /**
     * A constructor.
     * @param activity a JAXB Activity object.
     */
	public FgaLawsonAdapter(Activity activity)
	{
            // The type must be set before loading so that the common loader in the superclass runs
            // on a fully typed activity.
            this();
            loadPropertiesFromXml(activity);
	}
        
    /**
     * Load properties into the JGraph from the XML document.
     * @param activity a JAXB Activity object.
     */
    protected void loadPropertiesFromXml(Activity activity) {
     
       // Load common activity properties
       super.loadPropertiesFromXml(activity);
       
       // Now load activity specific properties

       Prop prop;
       Object value;

       // Props are matched by name, so their order does not matter; unknown names are ignored, and
       // a repeated name overwrites the earlier value.
       Prop[] props = activity.getProp();

       for (int i = 0; i < props.length; i++) {

          prop = props[i];

          if (INPUT_DATA.equals(prop.getName()))
                setInputData(PFlowUtils.getCData(prop.getAnyData()));
          else if (LAWSON_API.equals(prop.getName()))
                setLawApi(PFlowUtils.getCData(prop.getAnyData()));
	      else if (ADD_BLANK_FLD.equals(prop.getName())) {
		      // Boolean.valueOf yields true only for "true" in any letter case; any other text,
		      // including null, yields false.
		      value = Boolean.valueOf(PFlowUtils.getCData(prop.getAnyData()));
              setAddBlankFlds(((Boolean) value).booleanValue());
		  }
		  else if (SKIP_FLD_CHR.equals(prop.getName())) {
		      value = Boolean.valueOf(PFlowUtils.getCData(prop.getAnyData()));
              setSkipFldChr(((Boolean) value).booleanValue());
		  }
		  else if (SKIP_FLD_CHR_TEXT.equals(prop.getName()))
                setSkipFldChrText(PFlowUtils.getCData(prop.getAnyData()));
		  else if (WRITE_TO_DEBUG_FILE.equals(prop.getName())) {
		      value = Boolean.valueOf(PFlowUtils.getCData(prop.getAnyData()));
              setWriteToDebugFile(((Boolean) value).booleanValue());
		  }
		  else if (DEBUG_FILE_APPEND.equals(prop.getName())) {
		      value = Boolean.valueOf(PFlowUtils.getCData(prop.getAnyData()));
              setDebugFileAppend(((Boolean) value).booleanValue());
		  }
		  else if (DEBUG_FILE.equals(prop.getName()))
                setDebugFile(PFlowUtils.getCData(prop.getAnyData()));
		  else if (OVERRIDE_DATA_AREA.equals(prop.getName())) {
		      value = Boolean.valueOf(PFlowUtils.getCData(prop.getAnyData()));
              setOverrideDataArea(((Boolean) value).booleanValue());
		  }
		  else if (OVERRIDE_DATA_AREA_TEXT.equals(prop.getName()))
                setOverrideDataAreaText(PFlowUtils.getCData(prop.getAnyData()));
		  else if (OVERRIDE_FORM.equals(prop.getName())) {
		      value = Boolean.valueOf(PFlowUtils.getCData(prop.getAnyData()));
              setOverrideForm(((Boolean) value).booleanValue());
		  }
		  else if (OVERRIDE_FORM_TEXT.equals(prop.getName()))
                setOverrideFormText(PFlowUtils.getCData(prop.getAnyData()));
		  else if (RETURN_DATA_ON_ADD_CHANGE.equals(prop.getName())) {
		      value = Boolean.valueOf(PFlowUtils.getCData(prop.getAnyData()));
              setReturnDataOnAddChange(((Boolean) value).booleanValue());
		  }
		  else if (OVERRIDE_IOS_LOGIN.equals(prop.getName())) {
		      value = Boolean.valueOf(PFlowUtils.getCData(prop.getAnyData()));
              setOverrideIOSLogin(((Boolean) value).booleanValue());
		  }
		  else if (IOS_HOST.equals(prop.getName()))
                setIOSHost(PFlowUtils.getCData(prop.getAnyData()));
		  else if (IOS_USER.equals(prop.getName()))
                setIOSUser(PFlowUtils.getCData(prop.getAnyData()));
  	      else if (IOS_PASSWORD.equals(prop.getName())) {
                // If decryption throws, the error is printed and the empty string is stored, so
                // loading goes on without the password.
                String password = "";
                try {
                    password = new Password(PFlowUtils.getCData(prop.getAnyData())).deCrypt();
                }
                catch(Throwable t) {
                     System.out.println("Error decrypting password in LawsonAdapter: " + t);
                     t.printStackTrace();
                }
                setIOSPassword(password);
            }
		  else if (IOS_SECURE.equals(prop.getName())) {
 		      value = Boolean.valueOf(PFlowUtils.getCData(prop.getAnyData()));
              setIOSSecure(((Boolean) value).booleanValue());
		  }
		  else if (STOP_ON_AGS_ERROR.equals(prop.getName())) {
		      value = Boolean.valueOf(PFlowUtils.getCData(prop.getAnyData()));
              setStopOnAgsError(((Boolean) value).booleanValue());
		  }
		  else if (STOP_ON_AGS_CONNECTION_ERROR.equals(prop.getName())) {
		      value = Boolean.valueOf(PFlowUtils.getCData(prop.getAnyData()));
              setStopOnAgsConnectionError(((Boolean) value).booleanValue());
		  }
		  else if (STOP_ON_ACTIVITY_ERROR.equals(prop.getName())) {
		      value = Boolean.valueOf(PFlowUtils.getCData(prop.getAnyData()));
              setStopOnActivityError(((Boolean) value).booleanValue());
		  }
        }   // end: for each XML prop
    }   // end: loadPropertiesFromXml   
    
    /**
     * @see FgActivity#getJAXBActivityObject
     */
    public Activity getJAXBActivityObject() {
        
        // Default the whole Activity object properties
        Activity activity = super.getJAXBActivityObject();

        // Now add the activity specific properties
        
		Prop prop;
        // Every property is written as CDATA text with its Java class name and SIMPLE type;
        // loadPropertiesFromXml reads them back by name only.
        prop = new Prop();
        prop.setName(INPUT_DATA);
        prop.setAnyData(PFlowUtils.addCData(getInputData()));
		prop.setClassName(classForName("java.lang.String").getName());
        prop.setPropType(PropPropType.SIMPLE);
        activity.addProp(prop);
            
        prop = new Prop();
        prop.setName(LAWSON_API);
        prop.setAnyData(PFlowUtils.addCData(getLawApi()));
		prop.setClassName(classForName("java.lang.String").getName());
        prop.setPropType(PropPropType.SIMPLE);
        activity.addProp(prop);
            
        prop = new Prop();
        prop.setName(ADD_BLANK_FLD);
        // Booleans are written as "true" or "false", which Boolean.valueOf reads back to the same
        // value.
        prop.setAnyData(PFlowUtils.addCData((new Boolean(getAddBlankFlds())).toString()));
		prop.setClassName(classForName("java.lang.Boolean").getName());
        prop.setPropType(PropPropType.SIMPLE);
        activity.addProp(prop);
    
        prop = new Prop();
        prop.setName(SKIP_FLD_CHR);
        prop.setAnyData(PFlowUtils.addCData((new Boolean(getSkipFldChr())).toString()));
		prop.setClassName(classForName("java.lang.Boolean").getName());
        prop.setPropType(PropPropType.SIMPLE);
        activity.addProp(prop);
    
        prop = new Prop();
        prop.setName(SKIP_FLD_CHR_TEXT);
        prop.setAnyData(PFlowUtils.addCData(getSkipFldChrText()));
		prop.setClassName(classForName("java.lang.String").getName());
        prop.setPropType(PropPropType.SIMPLE);
        activity.addProp(prop);
    
        prop = new Prop();
        prop.setName(WRITE_TO_DEBUG_FILE);
        prop.setAnyData(PFlowUtils.addCData((new Boolean(getWriteToDebugFile())).toString()));
		prop.setClassName(classForName("java.lang.Boolean").getName());
        prop.setPropType(PropPropType.SIMPLE);
        activity.addProp(prop);
    
        prop = new Prop();
        prop.setName(DEBUG_FILE_APPEND);
        prop.setAnyData(PFlowUtils.addCData((new Boolean(getDebugFileAppend())).toString()));
		prop.setClassName(classForName("java.lang.Boolean").getName());
        prop.setPropType(PropPropType.SIMPLE);
        activity.addProp(prop);
    
        prop = new Prop();
        prop.setName(DEBUG_FILE);
        prop.setAnyData(PFlowUtils.addCData(getDebugFile()));
		prop.setClassName(classForName("java.lang.String").getName());
        prop.setPropType(PropPropType.SIMPLE);
        activity.addProp(prop);
    
        prop = new Prop();
        prop.setName(OVERRIDE_DATA_AREA);
        prop.setAnyData(PFlowUtils.addCData((new Boolean(getOverrideDataArea())).toString()));
		prop.setClassName(classForName("java.lang.Boolean").getName());
        prop.setPropType(PropPropType.SIMPLE);
        activity.addProp(prop);
    
        prop = new Prop();
        prop.setName(OVERRIDE_DATA_AREA_TEXT);
        prop.setAnyData(PFlowUtils.addCData(getOverrideDataAreaText()));
		prop.setClassName(classForName("java.lang.String").getName());
        prop.setPropType(PropPropType.SIMPLE);
        activity.addProp(prop);
    
        prop = new Prop();
        prop.setName(OVERRIDE_FORM);
        prop.setAnyData(PFlowUtils.addCData((new Boolean(getOverrideForm())).toString()));
		prop.setClassName(classForName("java.lang.Boolean").getName());
        prop.setPropType(PropPropType.SIMPLE);
        activity.addProp(prop);
    
        prop = new Prop();
        prop.setName(OVERRIDE_FORM_TEXT);
        prop.setAnyData(PFlowUtils.addCData(getOverrideFormText()));
		prop.setClassName(classForName("java.lang.String").getName());
        prop.setPropType(PropPropType.SIMPLE);
        activity.addProp(prop);
    
        prop = new Prop();
        prop.setName(RETURN_DATA_ON_ADD_CHANGE);
        prop.setAnyData(PFlowUtils.addCData((new Boolean(getReturnDataOnAddChange())).toString()));
		prop.setClassName(classForName("java.lang.Boolean").getName());
        prop.setPropType(PropPropType.SIMPLE);
        activity.addProp(prop);
    
        prop = new Prop();
        prop.setName(OVERRIDE_IOS_LOGIN);
        prop.setAnyData(PFlowUtils.addCData((new Boolean(getOverrideIOSLogin())).toString()));
		prop.setClassName(classForName("java.lang.Boolean").getName());
        prop.setPropType(PropPropType.SIMPLE);
        activity.addProp(prop);
    
        prop = new Prop();
        prop.setName(IOS_HOST);
        prop.setAnyData(PFlowUtils.addCData(getIOSHost()));
		prop.setClassName(classForName("java.lang.String").getName());
        prop.setPropType(PropPropType.SIMPLE);
        activity.addProp(prop);
    
        prop = new Prop();
        prop.setName(IOS_USER);
        prop.setAnyData(PFlowUtils.addCData(getIOSUser()));
		prop.setClassName(classForName("java.lang.String").getName());
        prop.setPropType(PropPropType.SIMPLE);
        activity.addProp(prop);
    
        prop = new Prop();
        prop.setName(IOS_PASSWORD);
        // If encryption throws, the prop is still added but with an empty value, so a reload then
        // yields an empty password.
        String encryptedPassword = "";
        try {
            encryptedPassword = new Password(getIOSPassword()).enCrypt();
        }
        catch (Throwable t) {
            System.out.println("Error encrypting password in LawsonAdapter: " + t);
            t.printStackTrace();
        }
        prop.setAnyData(PFlowUtils.addCData(encryptedPassword));
		prop.setClassName(classForName("java.lang.String").getName());
        prop.setPropType(PropPropType.SIMPLE);
        activity.addProp(prop);
    
        prop = new Prop();
        prop.setName(IOS_SECURE);
        prop.setAnyData(PFlowUtils.addCData((new Boolean(getIOSSecure())).toString()));
		prop.setClassName(classForName("java.lang.Boolean").getName());
        prop.setPropType(PropPropType.SIMPLE);
        activity.addProp(prop);
    
        prop = new Prop();
        prop.setName(STOP_ON_AGS_ERROR);
        prop.setAnyData(PFlowUtils.addCData((new Boolean(getStopOnAgsError())).toString()));
		prop.setClassName(classForName("java.lang.Boolean").getName());
        prop.setPropType(PropPropType.SIMPLE);
        activity.addProp(prop);
    
        prop = new Prop();
        prop.setName(STOP_ON_AGS_CONNECTION_ERROR);
        prop.setAnyData(PFlowUtils.addCData((new Boolean(getStopOnAgsConnectionError())).toString()));
		prop.setClassName(classForName("java.lang.Boolean").getName());
        prop.setPropType(PropPropType.SIMPLE);
        activity.addProp(prop);
    
        prop = new Prop();
        prop.setName(STOP_ON_ACTIVITY_ERROR);
        prop.setAnyData(PFlowUtils.addCData((new Boolean(getStopOnActivityError())).toString()));
		prop.setClassName(classForName("java.lang.Boolean").getName());
        prop.setPropType(PropPropType.SIMPLE);
        activity.addProp(prop);
            
        return activity;
    }
        
	/**
	 * Get property values hash table representing the values of each property defined for
	 * this activity.
	 * @return	Hashtable
	 */
	public Hashtable getPropertyValues() {
	    // Refreshes the table from the current fields first, so callers always get current values
	    // rather than a stale copy.
	    setPropertyValues();

	    return _propertyValues;	    
	}

	/**
	 * Set the property values for the activity based on the passed in hashtable.
	 * @param hashtable	Hashtable
	 */	
	public void setPropertyValues(Hashtable hashtable) {
	    // The new table replaces the old reference, and restorePropertyValues then reads it; every
	    // key written by setPropertyValues() must be present.
	    _propertyValues = hashtable;
	    restorePropertyValues();
	}

	/**
	 * Copy the current property values into the  hashtable defined for this activity.
	 */		
	public void setPropertyValues() {

		// The superclass fills the shared keys first; the keys below are field names with their
		// leading underscore.
		super.setPropertyValues();
		
        _propertyValues.put("_inputData", _inputData);
		_propertyValues.put("_lawApi", _lawApi);
		// The key is "_addBlankFld" while the field is _addBlankFlds; restorePropertyValues uses
		// the same key, so the two stay in step.
		_propertyValues.put("_addBlankFld", new Boolean(_addBlankFlds));
		_propertyValues.put("_skipFldChr", new Boolean(_skipFldChr));
		_propertyValues.put("_skipFldChrText", _skipFldChrText);
		_propertyValues.put("_writeToDebugFile", new Boolean(_writeToDebugFile));
		_propertyValues.put("_debugFileAppend", new Boolean(_debugFileAppend));
		_propertyValues.put("_debugFile", _debugFile);
		_propertyValues.put("_overrideDataArea", new Boolean(_overrideDataArea));
		_propertyValues.put("_overrideDataAreaText", _overrideDataAreaText);
		_propertyValues.put("_overrideForm", new Boolean(_overrideForm));
		_propertyValues.put("_overrideFormText", _overrideFormText);
		_propertyValues.put("_returnDataOnAddChange", new Boolean(_returnDataOnAddChange));
		_propertyValues.put("_overrideIOSLogin", new Boolean(_overrideIOSLogin));
		_propertyValues.put("_iosHost", _iosHost);
		_propertyValues.put("_iosUser", _iosUser);
		_propertyValues.put("_iosPassword", _iosPassword);
		_propertyValues.put("_iosSecure", new Boolean(_iosSecure));
		_propertyValues.put("_stopOnAgsError", new Boolean(_stopOnAgsError));
        _propertyValues.put("_stopOnAgsConnectionError", new Boolean(_stopOnAgsConnectionError));
        _propertyValues.put("_stopOnActivityError", new Boolean(_stopOnActivityError));
	}
	
	/**
	 * Restore property values from the values in the  hashtable defined for this activity.
	 */		
	public void restorePropertyValues() {

		super.restorePropertyValues();
		
		_inputData = (String) _propertyValues.get("_inputData");
		_lawApi = (String) _propertyValues.get("_lawApi");
		// A missing boolean key gives null, and unboxing it throws NullPointerException; a value
		// of the wrong type throws ClassCastException.
		_addBlankFlds = ((Boolean) _propertyValues.get("_addBlankFld")).booleanValue();
		_skipFldChr = ((Boolean) _propertyValues.get("_skipFldChr")).booleanValue();
		_skipFldChrText = (String) _propertyValues.get("_skipFldChrText");
		_writeToDebugFile = ((Boolean) _propertyValues.get("_writeToDebugFile")).booleanValue();
		_debugFileAppend = ((Boolean) _propertyValues.get("_debugFileAppend")).booleanValue();
		_debugFile = (String) _propertyValues.get("_debugFile");
		_overrideDataArea = ((Boolean) _propertyValues.get("_overrideDataArea")).booleanValue();
		_overrideDataAreaText = (String) _propertyValues.get("_overrideDataAreaText");
		_overrideForm = ((Boolean) _propertyValues.get("_overrideForm")).booleanValue();
		_overrideFormText = (String) _propertyValues.get("_overrideFormText");
		_returnDataOnAddChange = ((Boolean) _propertyValues.get("_returnDataOnAddChange")).booleanValue();
		_overrideIOSLogin = ((Boolean) _propertyValues.get("_overrideIOSLogin")).booleanValue();
		_iosHost = (String) _propertyValues.get("_iosHost");
		_iosUser = (String) _propertyValues.get("_iosUser");
		_iosPassword = (String) _propertyValues.get("_iosPassword");
		_iosSecure = ((Boolean) _propertyValues.get("_iosSecure")).booleanValue();
		_stopOnAgsError = ((Boolean) _propertyValues.get("_stopOnAgsError")).booleanValue();
        _stopOnAgsConnectionError = ((Boolean) _propertyValues.get("_stopOnAgsConnectionError")).booleanValue();
        _stopOnActivityError = ((Boolean) _propertyValues.get("_stopOnActivityError")).booleanValue();
	}
	
	public void initializeProcessVars()
	{
		// The property name is built from the activity name, so an activity named Upd1 seeds
		// Upd1.dataFetch = 0.
		String dataFetch = getName() + ".dataFetch";
		_process.putProp(dataFetch, new Integer(0));
	}
	
	public Object restartActivity()
	{
		// A restart simply runs again from scratch, since startActivity resets every piece of run
		// state.
		_type = "LSNAD";
		
		return startActivity();
	}
	
	public Object startActivity()
	{
		_type = "LSNAD";		

		// The result is reported through connector output and listeners, not through the return
		// value, which is always this.
		lawsonAdapterSuperLogic();
		return this;
	}
	
	void lawsonAdapterSuperLogic() {
		long startTime = System.currentTimeMillis();
		boolean stopProcess = true;
		try {
			// Order matters: initTrans and initialize clear the last run's state,
			// expandParameterVariables must come before debugFileOpen because it produces the
			// expanded debugFile path, and the file must be open before the first write.
			setRunTimeId();     
			informAllListener("Started", this);     
			informAllListenerForLog("Log", "Executing LawsonAdapter Activity  " + getName() + ".....", this);    
			initTrans();
			initialize();
			expandParameterVariables();
			debugFileOpen();
			debugFileWriteln("Starting Lawson Adapter activity " + getName() + " at "+ new Date().toString() + ".");
			debugln("Input data:  " + inputData);
			
			boolean callLawson = true;
			// Each pass of lawsonAdapterLogic reads the response stored by the previous
			// transactionLogic call and returns true only when it has put a new request in
			// allFields.
			while (callLawson) {
				callLawson = lawsonAdapterLogic();
				if (callLawson) {
					// call AGS
					long agsStartTime = System.currentTimeMillis();
					transactionLogic(); // call AGS and collect its output
					long agsEndTime = System.currentTimeMillis();
					long agsTotalTime = (agsEndTime - agsStartTime);
					debugFileWriteln("AGS time: " + agsTotalTime + " milliseconds.");
				}
			}
			
			debugln("Output data: " + outputString);
			// The connector message comes from the last response; outputString holds all the data
			// gathered across requests.
			setConnectorOutput(false, 0, 0, transOutMsg, outputString);
			finishActivity();
		}

		catch (AgsErrorException ex) {
            // Raised by lawsonAdapterLogic when a response carries a nonzero message number;
            // _stopOnAgsError decides whether to end the process.
            stopProcess = _stopOnAgsError;
			String msg = ex.getActivityLogMessage(getName());
			errlogln(msg);
			if (ex.getErrorDetails() != null)
			    errlogln("Error details: "+ex.getErrorDetails());
			setConnectorOutput(stopProcess,ex,null);
            if (stopProcess) {
				endProcess();
			} else {
				finishActivity();
			}
		}
		catch (ActivityErrorCodeException ex) {
            // Code 6 is what transactionLogic uses for communication failures and null responses,
            // so those follow _stopOnAgsConnectionError; every other code follows
            // _stopOnActivityError.
            if (ex.getErrorCode() == 6)
		        stopProcess = _stopOnAgsConnectionError;
            else
                stopProcess = _stopOnActivityError;
			String msg = ex.getActivityLogMessage(getName());
			errlogln(msg);
			setConnectorOutput(stopProcess,ex,null);
			if (stopProcess) {
				endProcess();
			} else {
				finishActivity();
			}
		}
		catch (Exception ex) {
            // Any other failure, such as a parse or paging error, is reported with code 1; an
            // empty exception message falls back to toString so the connector always gets some
            // text.
            ex.printStackTrace();

			String msg = "Error while executing LawsonAdapter activity \n" + Utils.getExceptionDetails(ex);
			errlogln(msg);
            String retMsg = ex.getMessage();
            if (retMsg == null || retMsg.length() == 0)
                retMsg = ex.toString();
			if (_stopOnActivityError) {
                setConnectorOutput(true, 1, 0, retMsg, null);
				endProcess();
			} else {
                setConnectorOutput(false, 1, 0, retMsg, null);
				finishActivity();
			}
		} finally
		{
			// Runs on every path, after endProcess as well, so the web session is logged out and
			// the debug file is closed even when the process is stopped.
			shutdownWebClient();
			long endTime = System.currentTimeMillis();
			long totalTime = (endTime - startTime);
			debugFileWriteln("Ending Lawson Adapter activity " + getName() + " at "+ new Date().toString() + ".");
			debugFileWriteln("Total time: " + totalTime + " milliseconds.");
			debugFileWriteln("");
			debugFileWriteln("----------");
			debugFileWriteln("");
			debugFileClose();
		}
	}
	
	/**
	 * Variable logging happens only under the old logging mode; listeners always get "Completed".
	 */
	void finishActivity() {
		if (ReadOnlyConfigProperties.OLD_DB_VAR_LOGGING_METHOD) {
			addProcessVariablesAsActivityVariables();
			informAllListenerForLog("VarLog", "\nLogging Variables .....", this);
		}
		informAllListener("Completed", this);
	}

	/**
	 * Returns true when a new request string has been placed in allFields; the first call parses
	 * the input, and each later call first handles the response that the previous transactionLogic
	 * call stored.
	 */
	private boolean lawsonAdapterLogic()throws Exception{
		boolean callLawson = false;
		
		if (getFetchDataVariable()) {
			// set up parse output data
			setupParserOutput();
			// Event "B" runs in two steps: first an inquiry, then an Add or a Change, chosen by
			// whether that inquiry failed.
			if (isSpecialAddChgCode(parserOutput.agsEvt)) {
				specialACCode = true;
				specialACFirstStep = true;
			}
			putInitialVariables();
			debugln("Initialized; parserOutput = " + parserOutput.toString());
		}
		else {
			// retrieve data, process output
			debugln("Processing results");
			getVariables();
			commonFieldsBuf = new StringBuffer();
			eventFCFieldsBuf = new StringBuffer();
			headerFieldsBuf = new StringBuffer();
			detailFieldsBuf = new StringBuffer();
			
			// In test mode AGS is never called, so an empty successful response stands in for it.
			if (transOutTable == null && testMode) {
				transOutTable = new Hashtable();
				transOutMsgNbr = 0;
				transOutMsg = "";
			}
			if (transOutTable == null)
				throw new Exception("No data was returned from AGS activity.");
			// Response data is added to the output only for inquiries, or for Add and Change when
			// _returnDataOnAddChange is set, so an add-only run leaves outputString empty.
			if (isInquireFC(parserOutput.formFC) || _returnDataOnAddChange){
				String tmpStr = LAParser.constructOutputString(transOutTable,ldd,first, false , !ReadOnlyConfigProperties.USE_CGI_AGS);
				outputString = outputString + tmpStr;		
			}
			// Key fields are captured once, from the first non-inquiry response, and sent in every
			// later request so that follow-up Change calls hit the same record.
			if (keyFields.length() == 0 && !isInquireFC(parserOutput.formFC)) {
				keyFields = retrieveKeyFields();
			}
			if (first)
				first = false;
				
			// After the special inquiry's response, first is set back to true so the next request
			// counts as the real first Add or Change, and the inquiry's message number picks which
			// one; specialACCode is still true here, so the error check below is skipped.
			if (specialACCode && specialACFirstStep) {
				first = true;
				specialACFirstStep = false;
				done = false;
				if (transOutMsgNbr != 0)
					specialACInqFailed = true;
				else
					specialACInqFailed = false;
			}
			// Any nonzero message ends the run with AgsErrorException; for example, number 5 with
			// message "X" and FldNbr 2 gives "(5) X FldNbr=2".
			if (transOutMsgNbr != 0 && !specialACCode) {
				String msgToThrow = "(" + transOutMsgNbr + ") " + transOutMsg;
				String fldNbr = (String) transOutTable.get("FldNbr");
				if (fldNbr != null)
					msgToThrow = msgToThrow + " FldNbr=" + fldNbr;
				throw new AgsErrorException(msgToThrow,transOutMsgNbr,transOutErrorDetails);
			}
			if (isInquireFC(parserOutput.formFC)){
				// A "PageDown" in the message means more rows exist; the PT field value from this
				// response becomes the position for the next "+" request.
				if (transOutMsg.indexOf("PageDown") != -1) {
					inPageDown = (inPageDown) ? true : true;
					String ptFldName = parserOutput.PTFldName;
					if (ptFldName != null && ptFldName.length() > 0) {
						String ptValue = (String) transOutTable.get(ptFldName);
						if (ptValue != null) {
							String prevPosIndxStr = positionIndxStr;
							positionIndxStr = "";
							// For a PT field EMP with value 1042 the position string is
							// "EMP=1042&"; getting the same string twice in a row throws, which
							// stops an endless paging loop.
							positionIndxStr = positionIndxStr + ptFldName + "=" + ptValue + "&";
							if (prevPosIndxStr != null && prevPosIndxStr.equals(positionIndxStr))
								throw new Exception("Same PT-field value occurred more than once: " + positionIndxStr);
						}
						else
							throw new Exception("PT field " + ptFldName + " had no value.");
					}
					else
						throw new Exception("LAD Definition had no PT field name.");
				}
				else {
					// An inquiry response without PageDown is the last page, so no further request
					// is built.
					done = true;
					inPageDown = false;
				}			
			}
		
		}
		
		// prepare transaction input fields for call to AGS
		
		if (!done) {			

			// This fixed prefix opens every request; the key pieces that follow each end with "&".
			commonFieldsBuf.append("_OUT=TEXT&_RTN=DATA&_TDS=Ignore&_LFN=ALL&_VFMT=TRUE&");
			appendField(commonFieldsBuf, "_PDL" , parserOutput.dataArea);
			appendField(commonFieldsBuf, "_TKN" , parserOutput.token);
			// The _CACHE and _TRANSID fields go only to the servlet and direct routes, and
			// _TRANSID only once a response has supplied one.
			if (!ReadOnlyConfigProperties.USE_CGI_AGS) {
				appendField(commonFieldsBuf, "_CACHE" , "TRUE");
				if (transID != null)
				    appendField(commonFieldsBuf, "_TRANSID" , transID);
			}
			
			if (specialACCode) {
				// The first special step always sends a Change-event inquiry, whatever event the
				// input named.
				if (specialACFirstStep) {
					appendField(eventFCFieldsBuf, "_EVT", "CHG");
					appendField(eventFCFieldsBuf, "FC", "Inquire");
				}
				else {
					if (first) {
						// An inquiry that failed means the record is missing, so the record is
						// added; otherwise it is changed. Clearing specialACCode sends later
						// requests through the normal branch.
						appendField(eventFCFieldsBuf, "_EVT", specialACInqFailed ? "ADD" : "CHG");
						appendField(eventFCFieldsBuf, "FC", specialACInqFailed ? "Add" : "Change");
					}
					else {
						appendField(eventFCFieldsBuf, "_EVT", "CHG");
						appendField(eventFCFieldsBuf, "FC", "Change");
					}
					specialACCode = false;
				}
			}
			else {
				// Only the first request uses the parsed event and FC; later ones send CHG with FC
				// "+" to page an inquiry, or "Change" to add further detail lines to the same
				// record.
				appendField(eventFCFieldsBuf, "_EVT", (first) ? parserOutput.agsEvt : "CHG");
				String fc;
				if (first)
					fc = parserOutput.formFC;
				else if (isInquireFC(parserOutput.formFC))
					fc = "+";
				else
					fc = "Change";
				appendField(eventFCFieldsBuf, "FC" , fc);
				
				// The position string is added only while paging, after the first request.
				if (!first && isInquireFC(parserOutput.formFC) && inPageDown) {
					eventFCFieldsBuf.append(positionIndxStr);
				}
			}
		
			// Header fields are sent again with every request, not only the first.
			LAParserNVP [] headerNVPs = parserOutput.header;
			for (int i=0; i<headerNVPs.length; i++)
				processParserNVP(headerNVPs[i], headerFieldsBuf);
		
			// keyFields were retrieved while processing the previous results
		
			boolean isAddLine = false;
			boolean lineFCnameOnly = true;
			int j=0;
			// Detail lines are never sent for inquiries, nor during the inquiry step of the
			// special two-step flow.
			if ((!specialACCode || !specialACFirstStep) && !isInquireFC(parserOutput.formFC)) {
				while (j < parserOutput.numDetailsInForm && detailIndex < parserOutput.details.size()) {
					LAParserNVP [] detailNVPs = null;
					detailNVPs = (LAParserNVP[]) parserOutput.details.elementAt(detailIndex);
						for (int i=0; i<detailNVPs.length; i++) {
							LAParserNVP nvp = detailNVPs[i];
							// isAddLine is set when a LINE-FC field is reached and applies to that
							// field and those after it, carrying into later lines; lineFCnameOnly
							// stays true only if every detail field seen was LINE-FC.
							if (nvp.name.equals("LINE-FC"))
								isAddLine = isAddLine(parserOutput.formFC, nvp.value, first);
							else
								lineFCnameOnly = false;
							processParserDetailNVP(nvp, detailFieldsBuf, isAddLine, j); 
						}
					j++;
					detailIndex++;
				}
			}
		
			// With a detail form, a request is sent on the first pass, whenever real detail fields
			// were added, or for an inquiry; a non-inquiry run is done once all lines are used or
			// only LINE-FC fields were left.
			if (parserOutput.numDetailsInForm != 0) {
				if (first || !lineFCnameOnly || isInquireFC(parserOutput.formFC))
					callLawson = true;
				
				if (!isInquireFC(parserOutput.formFC) && (lineFCnameOnly || detailIndex >= parserOutput.details.size()))
					done = true;			
			}
			else {
				// Without a detail form, one request is sent, and done is set at once, so the next
				// pass only collects its response.
				callLawson = true;
				done = true;
			}		
		}
	
		if (!callLawson)
			done = true;
		
		debugln("Iteration end; callLawson=" + callLawson + " done=" + done + " first=" + first);
		// The transOut fields are reset before each call so the next pass sees no response left
		// from an earlier request.
		if (callLawson) {
			putControlVariables();
			putOutputVariables();
		}
		
		return callLawson;
	}
	
	// initialize/reset local variables
	private void initialize() {
		// Resets all per-run state so a second run of the same object starts clean;
		// specialACInqFailed starts true, but it is set from the inquiry's result before the
		// Add-or-Change step reads it.
		initialized = false;
		parserOutput = null;
		done = false;
		first = true;
		specialACCode = false;
		specialACInqFailed = true;
		specialACFirstStep = true;
		detailIndex = 0;
		outputString = "";
		inPageDown = false;
		commonFields = "";
		eventFCFields = "";
		headerFields = "";
		keyFields = "";
		detailFields = "";
		allFields = "";
		LAParserOutput dbLawsonParserOutput = null;
		commonFieldsBuf = new StringBuffer();
		eventFCFieldsBuf = new StringBuffer();
		headerFieldsBuf = new StringBuffer();
		detailFieldsBuf = new StringBuffer();
		positionIndxStr = "";
		localDataFetch = true;
		
	}
	
	// set local variables with expanded parameter variables
	private void expandParameterVariables() throws Exception {
		// The password is expanded too, so it may come from a process variable.
		inputData = PFlowUtils.substituteVars(_inputData,_process);
		lawApi = PFlowUtils.substituteVars(_lawApi,_process);
		skipFldChrText = PFlowUtils.substituteVars(_skipFldChrText,_process);
		debugFile = PFlowUtils.substituteVars(_debugFile,_process);
		overrideDataAreaText = PFlowUtils.substituteVars(_overrideDataAreaText,_process);
		overrideFormText = PFlowUtils.substituteVars(_overrideFormText,_process);
		iosHost = PFlowUtils.substituteVars(_iosHost,_process);
		iosUser = PFlowUtils.substituteVars(_iosUser,_process);
		iosPassword = PFlowUtils.substituteVars(_iosPassword,_process);
		// Trimming turns a whitespace-only override into an empty string, and setupParserOutput
		// still applies an empty override.
		overrideDataAreaText = overrideDataAreaText.trim();
		overrideFormText = overrideFormText.trim();
	}
	
	/**
	 * This getter and putInitialVariables below make a one-shot switch: the input is parsed on the
	 * first pass only.
	 */
	private boolean getFetchDataVariable() {
		return localDataFetch;
	}
	
	private void putInitialVariables() {
		localDataFetch = false;
	}
	
	private void getVariables() {
	}
	
	/**
	 * The placeholder message and -1 stand in until transactionLogic stores a real response.
	 */
	private void putControlVariables() {
		// init control variables
		transOutTable = null;
		transOutMsgNbr = -1;
		transOutErrorDetails = null;
		transOutMsg = "message not set";
	}
	
	/**
	 * The request is joined in a fixed order: common, event and FC, header, key, detail, then
	 * _EOT=TRUE. Because each piece ends in "&", the result reads like
	 * "_OUT=TEXT&...&_PDL=X&_TKN=Y&_EVT=ADD&FC=Add&...&_EOT=TRUE".
	 */
	private void putOutputVariables() {
		// init output variables
		commonFields = commonFieldsBuf.toString();
		eventFCFields = eventFCFieldsBuf.toString();
		headerFields = headerFieldsBuf.toString();
		detailFields = detailFieldsBuf.toString();
				
		StringBuffer allFieldsBuf = new StringBuffer();
		allFieldsBuf.append(commonFields);
		allFieldsBuf.append(eventFCFields);
		allFieldsBuf.append(headerFields);
		allFieldsBuf.append(keyFields);
		allFieldsBuf.append(detailFields);
		allFieldsBuf.append("_EOT=TRUE");
		allFields = allFieldsBuf.toString();
	}
	
	private void setupParserOutput() throws Exception {
		debugln("Retrieving LawApi " + lawApi);
		
		// The LDD is looked up by API name and then drives parsing of the expanded input data.
		ldd = BCIDBToLDDConverter.getLDDFromBciDb(lawApi);
		parserOutput = LAParser.parseInputString(inputData,ldd);
		// Only the first character of the text is used; empty text here throws
		// StringIndexOutOfBoundsException.
		if (_skipFldChr && skipFldChrText != null)
			parserOutput.skipFldChar = new Character(skipFldChrText.charAt(0));
		if (_addBlankFlds)
			parserOutput.addBlankFlds = true;
		// Without an override, the data area comes from the process property appProdline; if that
		// is absent it stays null and appendField sends "_PDL=NULL".
		if (_overrideDataArea && overrideDataAreaText != null)
			parserOutput.dataArea = overrideDataAreaText;
        else
        // default to the process variable appProdline
        {
            String prodline = null;
            if (prodline == null)
               prodline = (String) _process.getProp("appProdline");
            parserOutput.dataArea = prodline;
        }
        // The override replaces the parsed token, which is sent as _TKN.
        if (_overrideForm && overrideFormText != null)
			parserOutput.token = overrideFormText;
	}
	
	// returns keyfield data retrieved from the last transaction
	private String retrieveKeyFields() {
	
		// Collects name=value pairs for key header fields from the last response, leaving out any
		// whose name already appears in headerFields; that test is a substring match on the whole
		// header string.
		StringBuffer keyBuf = new StringBuffer();
		String keyFlds = null;
		LAParserNVP [] headerNVPs = parserOutput.header;
		if (headerNVPs != null && transOutTable != null) {
			for (int i=0; i<headerNVPs.length; i++) {
				LAParserNVP nvp = headerNVPs[i];
				if (nvp.isKey && headerFields.indexOf(nvp.name) < 0) {
					String val = (String) transOutTable.get(nvp.name);
					if (val != null) {
						keyBuf.append(nvp.name);
						keyBuf.append("=");
						keyBuf.append(val);
						keyBuf.append("&");
					}
				}
			}
		}

		keyFlds = keyBuf.toString();
		if (keyFlds == null)
			keyFlds = "";
			
		return keyFlds;
	}
	
	// append name=value for all fields, using URLEncoder to encode values
	private void appendField(StringBuffer buf, String name, String value) {
			
		// For example, appendField(buf, "FC", "Add") appends "FC=Add&"; a null value is sent as
		// the literal text NULL.
		buf.append(name);
		buf.append("=");
		if (value != null)
			buf.append(safeString(value));
		else
			buf.append("NULL");
		buf.append("&");
	}

	/**
	 * On the pure Java path the value is form-encoded as UTF-8, so "A B&C" becomes "A+B%26C"; if
	 * the encoding is refused, the raw string is returned.
	 */
	private String safeString(String str) {
		if (pureJava) {
		  try {
			str = URLEncoder.encode(str, "UTF-8");
		  } catch (UnsupportedEncodingException uee) {
			System.err.println("Error encoding string in Lawson Adapter: " + uee.toString());
		  }
		} else {
		  // The one-argument encode uses the platform default encoding.
		  str = URLEncoder.encode(str);
		}
		return str;
	}
	

	// process header fields
	private void processParserNVP(LAParserNVP nvp, StringBuffer buf) {
		
		// A header field is either dropped, sent as spaces of the same length, or sent as it
		// stands, following isSkipIt and then isBlankIt.
		if (nvp != null && !isSkipIt(nvp, false)) {
			if (isBlankIt(nvp))
				appendField(buf,nvp.name,blankIt(nvp.value));
			else
				appendField(buf,nvp.name,nvp.value);
		}
		return;		
	}

	// process detail fields
	private void processParserDetailNVP(LAParserNVP nvp, StringBuffer buf, boolean isAddLine, int detailIdx) {
		
		if (nvp != null) {
			String paramName = null;
			// The CGI route numbers rows from 1, so field QTY at j=0 becomes QTY1; the other
			// routes use QTYr0.
			if (ReadOnlyConfigProperties.USE_CGI_AGS)
				paramName = nvp.name + (detailIdx+1);
			else
				paramName = nvp.name + "r" + detailIdx;
			if (!isSkipIt(nvp, isAddLine)) {
				if (isBlankIt(nvp))
					appendField(buf,paramName,blankIt(nvp.value));
				else
					appendField(buf,paramName,nvp.value);
			}
		}
		return;		
	}
	
	/**
	 * The first request never counts as an add line; after it, every line of an Add form counts,
	 * and on other forms a line counts only when its LINE-FC is "A".
	 */
	private boolean isAddLine(String fc, String lineFC, boolean first) {
		boolean isAdd = false;
	
		if (isAddFC(fc))
			isAdd = (!first);
		else if (!first && lineFC.equals("A"))
			isAdd = true;
		else
			isAdd = false;
			
		return isAdd;
	}
	
	/**
	 * The PT field is never sent. Without blank filling, add lines send every field, while numeric
	 * zeros such as "0.00" and all-space text, including the empty string, are dropped. With blank
	 * filling, the marker strings and values made only of the skip character are dropped.
	 */
	private boolean isSkipIt(LAParserNVP nvp, boolean isAddLine) {
		boolean skipIt = false;
		if (nvp.name.equals(parserOutput.PTFldName))
			skipIt = true;
		else if (!parserOutput.addBlankFlds) {
			if (isAddLine)
				skipIt = false;
			else if (nvp.isNumeric) {
				if (isNumericZero(nvp.value))
					skipIt = true;
			}
			else {
				if (isSpaces(nvp.value))
					skipIt = true;
			}
		}
		else {	// fill blank flds
			if (nvp.isNumeric) {
				if (nvp.value.indexOf('`') != -1)
					skipIt = true;
			}
			else {
				if (isSpecialBlankString(nvp.value))
					skipIt = true;
			}
			
			if (!skipIt && isNewSpecialSkipString(nvp.value))
				skipIt = true;			
		}

		return skipIt;
	}
	
	/**
	 * Only used without blank filling: marker values that isSkipIt did not drop are replaced by
	 * spaces, so "|`~" is sent as three spaces.
	 */
	private boolean isBlankIt(LAParserNVP nvp) {
		boolean blankIt = false;
		if (!parserOutput.addBlankFlds) {
			if (nvp.isNumeric) {
				if (nvp.value.indexOf('`') != -1)
					blankIt = true;
			}
			else {
				if (isSpecialBlankString(nvp.value))
					blankIt = true;
			}
				if (!blankIt && isNewSpecialSkipString(nvp.value))
					blankIt = true;
		}
		
		return blankIt;
	}
	
	/**
	 * Treats a value made only of '0', '.' and ' ' as zero, so "0.00" and "" count as zero while
	 * "-0" does not.
	 */
	private boolean isNumericZero(String numericValue) {
		boolean isZero = false;
	
		for (int i=0; i<numericValue.length(); i++) {
			char chr = numericValue.charAt(i);
	
			if (chr != '0' && chr != '.' && chr != ' ')
				return (isZero);
		}
		
		isZero = true;
		
		return (isZero);
	}
	
	private boolean isSpaces(String str) {
		boolean isAllSpaces = false;
	
		for (int i=0; i<str.length(); i++) {
			if (str.charAt(i) != ' ')
				return (isAllSpaces);
		}
		
		isAllSpaces = true;
		
		return (isAllSpaces);
	}
	
	/**
	 * Matches any value starting with "NULL" (so "NULLS" too) and the exact strings "|`~", "|`"
	 * and "`".
	 */
	private boolean isSpecialBlankString(String value) {
		
		int valueLength = value.length();
		
		if (valueLength >= 4) {
			if (value.indexOf("NULL") == 0)
				return true;
		}
		else if (valueLength == 3) {
			if (value.compareTo("|`~") == 0)
				return true;
		}
		else if (valueLength == 2) {
			if (value.compareTo("|`") == 0)
				return true;
		}
		else if (valueLength == 1) {
			if (value.compareTo("`") == 0)
				return true;
		}

		return false;
	}
	
	/**
	 * A null or space skip character turns this check off; otherwise the value matches when every
	 * character is the skip character, so with '*' the value "***" matches.
	 */
	private boolean isNewSpecialSkipString(String value) {
		if (parserOutput.skipFldChar == null || parserOutput.skipFldChar.charValue() == ' ')
			return false;
	    else {
	    	char spChar = parserOutput.skipFldChar.charValue();
	    	for (int i=0;i<value.length(); i++)
	    		if (value.charAt(i) != spChar)
	    			return false;
	    }
	    
		return true;
	}
	
	/**
	 * Keeps the length, so "abc" becomes three spaces.
	 */
	private String blankIt(String value) {
		int valueLength = value.length();
		char [] blanks = new char[valueLength];
		for (int i=0; i<valueLength; i++)
			blanks[i] = ' ';
		return (new String(blanks));
	}
	
	/**
	 * The match is exact and case-sensitive, so "inquire" is not an inquiry.
	 */
	private boolean isInquireFC(String fc) {
		return (fc.compareTo("Inquire") == 0);				
	}
	
	private boolean isChangeFC(String fc) {
		return (fc.compareTo("Change") == 0);				
	}
	
	private boolean isAddFC(String fc) {
		return (fc.compareTo("Add") == 0);				
	}
	
	/**
	 * Event "B" selects the two-step inquiry then Add-or-Change flow.
	 */
	private boolean isSpecialAddChgCode(String agsEvtStr) {
		return (agsEvtStr.compareTo("B") == 0);
	}
	

	/**
	 * logln and errlogln always write to the debug file and a listener; debugln writes to the
	 * listener only in process debug mode.
	 */
	void logln(String msg) {
		debugFileWriteln(msg);
		informAllListenerForLog("Log", msg, this);
	}
	
	void errlogln(String msg) {
		debugFileWriteln(msg);
		informAllListenerForLog("ErrorLog", msg, this);
	}
	
	void debugln(String msg) {
		debugFileWriteln(msg);
		if (_process.isDebugMode())
			informAllListenerForLog("Log", msg, this);
	}
	
	/**
	 * If opening fails, the writer stays null, so later debug writes do nothing.
	 */
	void debugFileOpen() {
		if (_writeToDebugFile) {
			try {
				debugFileWriter = new FileWriter(debugFile, _debugFileAppend);
			}
			catch (Exception ex) {
				informAllListenerForLog("ErrorLog","Could not write to debug file " + debugFile + ": " + ex.getMessage(),this);
			}
		}
	}
	
	void debugFileWriteln(String msg) {
		if (debugFileWriter != null) {
			try {
				debugFileWriter.write(msg);
				debugFileWriter.write(System.getProperty("line.separator"));
				// Flushing after every line keeps the file complete up to the last message if the
				// process stops abruptly.
				debugFileWriter.flush();
			}
			catch (Exception ex) {
				// On a write failure, the message is sent to the error log instead so it is not
				// lost.
				informAllListenerForLog("ErrorLog","Could not write to debug file " + debugFile + ": " + ex.getMessage(),this);
				informAllListenerForLog("ErrorLog", msg, this);
			}
		}
	}
	
	void debugFileClose() {
		if (debugFileWriter != null) {
			try {
				// Close errors are ignored because this runs from the finally block, where an
				// exception would hide the real outcome.
				debugFileWriter.close();
			}
			catch (Exception ex) {
			}
		}
	}
	
	/**
     * Runs the adapter logic without calling AGS and returns the generated transaction strings.
     */
	public String testLawsonAdapterSuperLogic(String lawInput) throws Exception {
		// Uses the raw underscored values with no variable expansion and opens no debug file;
		// skipFldChrText and the login fields are not set here. Each request string is written on
		// its own line, so a form without details yields one line.
		initialize();
		testMode = true;
		inputData = _inputData;
		lawApi = _lawApi;
		debugFile = _debugFile;
		overrideDataAreaText = _overrideDataAreaText;
		overrideFormText = _overrideFormText;
		
		StringBuffer outBuf = new StringBuffer("");
		
		boolean callLawson = true;
		while (callLawson) {
			callLawson = lawsonAdapterLogic();
			if (callLawson) {
				// instead of call to AGS, use allFields StringArray as input to next LAParser level
				outBuf.append(allFields);
				outBuf.append("\n");
			}
		}
		return outBuf.toString();
	}

	void transactionLogic() throws Exception {

		try {
			// Host, user, password and SSL come from the activity's own settings when
			// _overrideIOSLogin is set, and otherwise from process properties and configuration.
			String transactionString = allFields;
	
			// Load the following variables with runtime properties, 
			// but the property value may be overridden with activity properties or strings
			String cgiExt = (String)_process.getProp("cgiExt");
			String host, user, password;
			boolean secure;
			
			if (_overrideIOSLogin) {
				host = this.iosHost;
				user = this.iosUser;
				password = this.iosPassword;
				secure = _iosSecure;
			} else {
				host = (String)_process.getProp("host");
				user = (String)_process.getProp("user");
				password = (String)_process.getProp("password");
				secure = ReadWriteConfigProperties.getMyInstance().isIOSWebServerSecured();
			}
			
			// Cleared first so that a failed call leaves no response behind for lawsonAdapterLogic
			// to read.
			transOutTable = null;
			// escape parameters first so the Ags Can parse them.
			String transString = Utils.escapeParameterValues(Utils.escape(transactionString));
			// The CGI route does not set transID or error details.
			if (ReadOnlyConfigProperties.USE_CGI_AGS) {
				logln("Calling IOS AGS on host \"" + host + "\" user \"" + user + "\" ssl=" + secure);
				logln("Transaction string: " + transString);
				AgsReturn agsReturn = new Ags().doQuery(host, user, password, transString, cgiExt, secure);
				logln("IOS AGS call completed.");
				// A null response or null message is thrown as code 6, so it counts as a
				// connection error.
				if (agsReturn == null)
					throw new ActivityErrorCodeException(6,"Received null response from AGS CGI call.",0);
				transOutMsgNbr = agsReturn.getReturnCode();
				transOutMsg = agsReturn.getReturnMessage();
				logln("AGS message number=" + transOutMsgNbr + " message=\"" + transOutMsg + "\"");
				if (transOutMsg == null)
					throw new ActivityErrorCodeException(6,"Received null return message from AGS CGI call.",0);
				transOutTable = new Hashtable();
				Vector nameValuePairVector = agsReturn.getAllFormFieldNameValuePair();
				StringBuffer debugMsg = new StringBuffer();
				debugMsg.append("AGS output:\n");
				for ( int i = 0; i < nameValuePairVector.size(); i++ ) {
					NameValuePair nvp = (NameValuePair)nameValuePairVector.elementAt(i);
					transOutTable.put(nvp.getFieldName(), nvp.getFieldValue());
					debugMsg.append(" field " + nvp.getFieldName() + "=" + nvp.getFieldValue() + "\n");
				}
				debugln(debugMsg.toString());
			} else {
				Transaction ts = new Transaction();
				TransactionReturn servletOutput = null;
				// The servlet over HTTP is used at design time or when direct access is off;
				// otherwise Transaction.doQuery is called with the user name only.
				if (_process.isDesignTime() || !ReadOnlyConfigProperties.DIRECT_IOS_ACCESS) {
					logln("Calling IOS Transaction servlet on host \"" + host + "\" user \"" + user + "\"" + "ssl=" + secure);
					logln("Transaction string: " + transString);
					servletOutput = transactionDoQuery(host, user, password, transString, secure);
				} else {
					logln("Using direct IOS access as user \"" + user + "\" ssl=" + secure);
					logln("Transaction string: " + transString);
					servletOutput = ts.doQuery(user, transString);
				}
				logln("IOS Transaction call completed.");
				if (servletOutput == null)
					throw new ActivityErrorCodeException(6,"Received null response from ags servlet call.",0);
				transOutMsgNbr = servletOutput.getReturnCode();
				transOutMsg = servletOutput.getReturnMessage();
				// The transaction id is stored before the null-message check, so it is kept even
				// when that check throws.
				transID = servletOutput.getTransId();
				logln("Transaction message number=" + transOutMsgNbr + " message=\"" + transOutMsg + "\" _TRANSID=" + transID); 
				if (transOutMsg == null)
					throw new ActivityErrorCodeException(6,"Received null return message from AGS servlet call.",0);
				transOutErrorDetails = servletOutput.getErrorDetails();
				transOutTable = new Hashtable();
				Vector nameValuePairVector = servletOutput.getAllFormFieldNameValuePair();
				StringBuffer debugMsg = new StringBuffer();
				debugMsg.append("Transaction output:\n");
				for ( int i = 0; i < nameValuePairVector.size(); i++ ) {
					NameValuePair nvp = (NameValuePair)nameValuePairVector.elementAt(i);
					transOutTable.put(nvp.getFieldName(), nvp.getFieldValue());
					debugMsg.append(" field " + nvp.getFieldName() + "=" + nvp.getFieldValue() + "\n");
				}
				debugln(debugMsg.toString());
			}
		} catch(ActivityErrorCodeException ex) {
			// Exceptions that already carry a code are rethrown as they are; any other exception,
			// including a runtime one, is wrapped as code 6 and so follows
			// _stopOnAgsConnectionError.
			throw ex;
		}
		catch (Exception ex) {
			errlogln("Exception thrown while attempting to communicate with IOS: " +Utils.getExceptionDetails(ex));
			throw new ActivityErrorCodeException(6,ex.getMessage(),0);
		} 
	
	}


/**
 * Sends the request as an HTTP GET to the routing servlet and parses its XML reply into a
 * TransactionReturn.
 */
public TransactionReturn transactionDoQuery( String host, String user, String password,
	     String queryString, boolean ssl ) throws Exception
	{
		TransactionReturn tr = new TransactionReturn();

		// call the transaction routing servlet
		String scriptPath = "/servlet/Router/Transaction/Erp";
		// This swaps _LFN=ALL, which lawsonAdapterLogic always adds, for _LFN=TRUE on this route,
		// and any _OUT=CSV for _OUT=TEXT.
		queryString = Utils.replaceCharWith(queryString, "_OUT=CSV", "_OUT=TEXT");
		queryString = Utils.replaceCharWith(queryString, "_LFN=ALL", "_LFN=TRUE");
		queryString = scriptPath + "?" + Utils.escape(queryString);
		String postData = "";
		String response = null;
		InputStream inStream = null;
		String loginUrl = getLoginUrl(host, ssl);
		String urlStr = (queryString.startsWith("/")) ? loginUrl + queryString : loginUrl + "/" + queryString;
		
		// Logs in only on the first request of a run; later requests reuse the session.
		checkStartWebClient(loginUrl, user, password);

       if (ReadOnlyConfigProperties.DEBUG) {
			System.out.println("URL STRING ="+urlStr);
			System.out.println("QUERY STRING ="+postData);
		}		
		// do POST or GET, depending on whether there is post data, and get response
		if (postData.length() > 0) {
			// POST
			response = webClient.sendPostRequest(urlStr, postData);
			inStream = new StringBufferInputStream(response);
		}
		else {
			// GET
			inStream = webClient.sendGetRequest(urlStr, "");
		}
       //  deserialize the response from the XML format
		try {
			// At design time the parser is told so through an extra argument; at run time the
			// one-argument form is used.
			if (_process.isDesignTime())
				tr = new TransactionXmlParsing().getTransactionReturn(inStream, _process.isDesignTime());
			else 
				tr = new TransactionXmlParsing().getTransactionReturn(inStream);
		} catch ( Exception e ) {
			throw new Exception("Error while parsing data returned "+e);
		} finally {
            inStream.close();
		}
		return tr;
	}
	
	/**
	 * Drops the references at the start of a run; the previous run's finally block has already
	 * tried to log out.
	 */
	private void initTrans() {
		transID = null;
		webClient = null;
	}
	
	private String getLoginUrl(String serverUrl, boolean ssl)
	{
		String loginUrl = null;
	
		// A host that already has a scheme, checked in any letter case, is used as it stands and
		// the ssl flag is ignored.
		if (serverUrl.toUpperCase().startsWith("HTTP://") || serverUrl.toUpperCase().startsWith("HTTPS://")) {
			loginUrl = serverUrl;
		}
		else if (ssl) {
			loginUrl = "https://" + serverUrl;
		}
		else {
			loginUrl = "http://" + serverUrl;
		}
	
		return loginUrl;
	}
	
	private void checkStartWebClient(String loginUrl, String user, String password) throws Exception
	{
		WebClientCreator webClientCreator = null;
	
		// The password must not be null, since toCharArray is called on it.
		if (webClient == null) {
			if (pureJava) {
				webClientCreator = new ConcretePureJavaWebClientCreator();
			}
			else {
				webClientCreator = new ConcreteNonPureJavaWebClientCreator();
			}
			webClient = webClientCreator.factoryMethod();
			webClient.login(loginUrl, user, password.toCharArray());
		}
		return;
	}
	
	// log out and discard the web client
	private void shutdownWebClient() {
		if (webClient != null) {
			try {
				// If logout throws, the client and transaction id are kept until initTrans clears
				// them at the next start.
				webClient.logout();
				webClient = null;
				transID = null;	
			} catch (Exception ex) {
				System.out.println("LawsonAdapter unable to logout web client");
			}
		}
	}

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch(ClassNotFoundException e) {
			// Turns the checked exception into an error; it is called only with java.lang class
			// names.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}


}
