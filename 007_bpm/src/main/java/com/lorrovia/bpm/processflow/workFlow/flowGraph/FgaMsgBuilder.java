/*
 * Appends text to a named process variable when the activity runs and persists its three settings
 * (variable name, text, separator code) to and from XML activity properties. startActivity reads
 * the variable's current value from the process, expands the configured text with
 * PFlowUtils.substituteVars, joins the two with a comma or line break, and writes the result back
 * to the process and to the activity's own variables. Listeners get Started, then Completed or
 * Failed, depending on whether an exception escapes the build.
 */
package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.coreutils.Utils;
import com.lorrovia.bpm.processflow.utility.PFlowUtils;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.Activity;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.Prop;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.types.PropPropType;

import java.util.Hashtable;

/** Activity message builder class: appends text to a process variable.
 */
public class FgaMsgBuilder extends FgActivity{
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/workFlow/flowGraph/Attic/FgaMsgBuilder.java,v 1.6.6.1.2.3 2008/04/08 05:24:52 devuser1 Exp $";

	/** Private data members*/
    static final long serialVersionUID = -7771504639841465364L;
    private String _varName = "var1";
    private String _varString = "";
    /**
     * Separator code: 1 (COMMA) selects a comma, and every other value, including the default 0,
     * selects the platform line separator.
     */
    private int _varSep = 0;
    private int indx;    
    
    private final static int LINEBREAK = 0;
    private final static int COMMA = 1;

    /** Keywords for varName, varString, varSeparator*/
    final static String VAR_NAME = "varName";
    final static String VAR_STRING = "varString";
    final static String VAR_SEPARATOR = "varSeparator";

    public static String VAR_START = "<!";
    public static String VAR_END = ">";
    
    /**
     * Matches a placeholder such as "<!name>", capturing "name" as group 1; the captured text
     * cannot contain '>'.
     */
    public static String VAR_RES = VAR_START + "([^>]*)" + VAR_END;

    
    /** Constructor - Set the type of activity to MSGBD i.e the message build activity*/
	public FgaMsgBuilder() {
		_type = "MSGBD";
		indx = 0;
	}
	
	/** Constructor that loads the properties from a jaxb Activity object */
	public FgaMsgBuilder(Activity jaxbAct) {
		this ();
		loadPropertiesFromXml(jaxbAct);
	}
	
	/** Initialize members from jaxb Activity object*/
	protected void loadPropertiesFromXml(Activity jaxbAct) {
		super.loadPropertiesFromXml(jaxbAct);
        Prop[] prop = jaxbAct.getProp();
        for (int i=0; i<prop.length; i++) {
            if (VAR_NAME.equals(prop[i].getName())) {
                setVarName(PFlowUtils.getCData(prop[i].getAnyData()).trim());
            } else if (VAR_STRING.equals(prop[i].getName())) {
                // The text is not trimmed, so leading or trailing spaces stay part of what gets
                // appended.
                setVarString(PFlowUtils.getCData(prop[i].getAnyData()));
            } else if (VAR_SEPARATOR.equals(prop[i].getName())) {
                // A value that is not a plain integer throws NumberFormatException out of this
                // method.
                setVarSep(Integer.parseInt(PFlowUtils.getCData(prop[i].getAnyData()).trim()));
            }
        }
	}
	
   /**
    * Writes the same three prop names that loadPropertiesFromXml reads, so an activity survives an
    * XML round trip; the separator is stored as its integer text.
    */
   public Activity getJAXBActivityObject() {
       Activity jaxbAct = super.getJAXBActivityObject();
       Prop prop = new Prop();
       prop.setName(VAR_NAME);
       prop.setAnyData(PFlowUtils.addCData(getVarName()));
       // Looks up the class once and caches it in the static field for later calls.
       prop.setClassName((stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass).getName());
       prop.setPropType(PropPropType.SIMPLE);
       jaxbAct.addProp(prop);
       
       prop = new Prop();
       prop.setName(VAR_STRING);
       prop.setAnyData(PFlowUtils.addCData(getVarString()));
       prop.setClassName((stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass).getName());
       prop.setPropType(PropPropType.SIMPLE);
       jaxbAct.addProp(prop);

       prop = new Prop();
       prop.setName(VAR_SEPARATOR);
       prop.setAnyData(PFlowUtils.addCData(Integer.toString(getVarSep())));
       prop.setClassName((integerClass == null ? (integerClass = classForName("java.lang.Integer")) : integerClass).getName());
       prop.setPropType(PropPropType.SIMPLE);
       jaxbAct.addProp(prop);
       	   
       return jaxbAct;
   }

	public String getVarString() {
		return _varString;
	}

	public void setVarString(String string) {
		_varString = string;
	}

	public String getVarName() {
		return _varName;
	}

	public void setVarName(String string) {
		_varName = string;
	}

	public int getVarSep() {
		return _varSep;
	}

	public void setVarSep(int i) {
		_varSep = i;
	}

	/**
	 * Only the text and variable name go into the table; the separator code is not stored here.
	 */
	public void setPropertyValues() {	
        super.setPropertyValues();
		_propertyValues.put("VarString", getVarString());
		_propertyValues.put("VarName", getVarName());
	}

	public Hashtable getPropertyValues() {
		setPropertyValues();
		return    _propertyValues;	
	}

	public void setPropertyValues(Hashtable fgaLogBuildPropTable) {
		_propertyValues = fgaLogBuildPropTable;
		restorePropertyValues();
	}
	
	/**
	 * Because the separator is absent from the table, it keeps its current value when the table is
	 * restored.
	 */
	public void restorePropertyValues(){
        super.restorePropertyValues();
		_varString = (String) _propertyValues.get("VarString");
		_varName = (String) _propertyValues.get("VarName");
	}

	public Object restartActivity(){
		_type = "MSGBD";
		return startActivity();  // no differences between start and restart.
	}
	
	public Object startActivity() {
		_type = "MSGBD";
		setRunTimeId();


		informAllListenerForLog ("Log", "Executing FgaVarString Activity  " + getName() + ".....",this);
		informAllListener("Started", this);
				
		try {
			String seperator = "";
			String lineSep = System.getProperty("line.separator");
			switch (_varSep){
				case COMMA : seperator = ",";break;
				default :  // Linebreak
					seperator = System.getProperty("line.separator"); break;
			}

			String varValue = "";
			// If the lookup throws, varValue stays empty and the new text becomes the whole value.
			try {
				varValue =(String) _process.getProp(getVarName());
			} catch (Exception e) { }
			
			
			String text = PFlowUtils.substituteVars(getVarString(), _process);
		
			String sources = "";
			// Example: existing "a", expanded text "b" and code 1 give "a,b"; an empty existing
			// value gives just "b", with no leading separator.
			if (varValue.length() == 0) {
				sources = text;				
			} else {
				sources = varValue + seperator + text;
			}
		
			// The same joined value is written both as a process parameter and as a process
			// variable entry, so either view reflects the append.
			_process.setParameter(getVarName(), sources);
			// always update process variable table
			_process.addProcessVariable(getVarName(), 3, sources);
			
			addActivityVariable(getVarName(), 3, sources);
			// Old method of storing all process variables as activity variables, activated with PF-property
			if (ReadOnlyConfigProperties.OLD_DB_VAR_LOGGING_METHOD) {
				addProcessVariablesAsActivityVariables();
			}		

			informAllListenerForLog("VarLog","\nLogging Variables .....",this);
			informAllListener("Completed", this);

		} catch (Exception e) {
			informAllListener("Failed", this);
			informAllListenerForLog("ErrorLog","Error while executing FgaMsgBuilder activity \n" + Utils.getExceptionDetails(e), this);
		}
		
		return this;
	}

    /**
     * Loads a class by name, rethrowing a missing class as NoClassDefFoundError.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    static Class stringClass;
    static Class integerClass;
    
}
