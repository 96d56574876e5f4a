/*
 * Runs a process-flow step that writes its trimmed input into a script variable. In build mode the
 * input text itself becomes the right-hand side of a script assignment. In parse mode the input is
 * first evaluated as script, and the result is turned into an E4X XML object. startActivity enters
 * a Rhino context, can gate the work on a condition, evaluates the assignment in the process
 * scope, picks a connector and exits the context. Configuration moves between the fields, the
 * shared _propertyValues table (setPropertyValues, restorePropertyValues) and JAXB Prop lists
 * (loadPropertiesFromXml, getJAXBActivityObject), always with the superclass handled first.
 */
package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import com.lorrovia.bpm.coreutils.Utils;
import com.lorrovia.bpm.processflow.utility.Condition;
import com.lorrovia.bpm.processflow.utility.PFlowUtils;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.Activity;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.Prop;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.types.PropPropType;
import com.lorrovia.bpm.webservices.DebugListener;

import java.io.StringWriter;
import java.util.Hashtable;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;

import org.mozilla.javascript.Context;

/**
 * Inherits the input text, the schema-source settings and makeE4XEvaluationSafe from
 * FgaXMLSchemaBase; every constructor path sets the activity type code to XMLB.
 */
public class FgaXMLBuilder extends FgaXMLSchemaBase implements DebugListener {

  public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/workFlow/flowGraph/Attic/FgaXMLBuilder.java,v 1.1.6.1.2.2 2007/08/15 21:42:07 jdoe Exp $";
  /**
   * Compared case-insensitively with ACTION_PARSE in startActivity, so any other value, null
   * included, runs in build mode.
   */
  String   action = "build"; // build or parse?
  /**
   * This and the three names below only travel through the property table and the JAXB props;
   * startActivity does not read them.
   */
  String   globalElementNamespaceURI = null;
  String   globalElementLocalName = null;
  String   childElementNamespaceURI = null;
  String   childElementLocalName = null;

  /**
   * When true, the output is appended with += to the script variable named by targetVariable
   * instead of being assigned to <name>_output.
   */
  boolean  appendOutput = false;
  String   targetVariable = null;

  /**
   * The condition is evaluated only when this flag is true and condition is not blank.
   */
  boolean    evaluateOnCondition = false;
  String     condition = "";

  /**
   * Passed to handleError; when true, a failure also ends the whole process.
   */
  private boolean stopOnError = true;

  /**
   * These keys name entries both in _propertyValues and in the JAXB Prop list, so changing one
   * changes both stored forms.
   */
  static final String ACTION = "action";
  static final String APPEND_OUTPUT = "appendOutput";
  static final String TARGET_VARIABLE ="targetVariable";

  static final String EVALUATE_ON_CONDITION = "evaluateOnCondition";
  static final String CONDITION = "condition";

  static final String STOP_ON_ERROR = "stopOnError";

  static final String ACTIVITY_TYPE_CODE = "XMLB";

  public static final String ACTION_BUILD = "build";
  public static final String ACTION_PARSE = "parse";
  static final String GLOBAL_ELEMENT_NAMESPACE_URI = "globalElementNamespaceURI";
  static final String GLOBAL_ELEMENT_LOCAL_NAME = "globalElementLocalName";
  static final String CHILD_ELEMENT_NAMESPACE_URI = "childElementNamespaceURI";
  static final String CHILD_ELEMENT_LOCAL_NAME = "childElementLocalName";

  // cached Class objects, resolved lazily
  static Class byteArrayClass;
  /**
   * Filled on first use through classForName: byteArrayClass in startActivity, booleanClass in
   * getJAXBActivityObject.
   */
  static Class booleanClass;

  public FgaXMLBuilder() {
    _type = ACTIVITY_TYPE_CODE;
  }

  /**
   * Construct a FgaXMLBuilder from a jaxb Activity object
   */
  public FgaXMLBuilder(Activity jaxbActivityObject) {
    // this() runs first so _type is set before the superclass loading reads the props.
    this();
    loadPropertiesFromXml(jaxbActivityObject);
  }

  /**
   * FgaXMLBuilder specific forced restart of activity
   */
  public Object restartActivity() {
    // Resets the type code and reruns the whole activity, condition check included.
    _type = ACTIVITY_TYPE_CODE;
    return startActivity();
  }

  /**
   * Start the activity
   */
  public Object startActivity() {

    _type = ACTIVITY_TYPE_CODE;
    // Each run gets a fresh runtime id before the Started listeners are told.
    setRunTimeId();

    // inform that the activity started
    informAllListener("Started", this);
    log( "Executing XML Builder Activity  " + getName() + "....." );

    String expression = null;
    try
    {
      try
      {
        // evaluate the condition, if one exists.
        boolean conditionIsTrue = true;
        // Without a non-blank condition, conditionIsTrue stays true and the activity always runs.
        if( this.evaluateOnCondition && this.condition != null && this.condition.trim().length() > 0 )
        {
           Condition cond = new Condition( this.condition );
           conditionIsTrue = FgaBranch.evaluateCondition(_process, cond);
        }
    	
        Object outputObject;
        // In build mode this trimmed text is the output as it stands.
        String workingInput = this.input.trim();
        outputObject = workingInput;
        // The finally block below exits this context, so the thread's Rhino context is released on
        // both success and failure.
        Context jsContext = Context.enter();

        if( conditionIsTrue )
        {
          // watch out for weird data that's passed in.
          if( action != null &&  action.equalsIgnoreCase(ACTION_PARSE) )
          {
              // evaluate the xml input
           String xml = workingInput;
           // Parse mode runs the input as script in the process scope, so it can be a variable
           // name or any expression. A null or Undefined result is rejected before it is wrapped
           // as XML.
           outputObject = jsContext.evaluateString(_process.getScope(), xml, "XMLBuilder", 1, null);
           if( outputObject == null )
             throw new Exception( "Input was null" );
           // Matched by class name, so Rhino's undefined value is caught without referencing its
           // class directly.
           if( outputObject.getClass().getName().equals( "org.mozilla.javascript.Undefined" ) )
              throw new Exception( "Input was undefined" );
           // Check if we already got an XML object
           if( outputObject instanceof org.mozilla.javascript.Scriptable &&
               ((org.mozilla.javascript.Scriptable)outputObject).getClassName().equals("XML") )
           {
             // we already have an xml object!
             log( "JavaScript variable was already an XML object." );
             // the output is a copy of it, as it was when its text was evaluated again
             outputObject = jsContext.newObject(_process.getScope(), "XML", new Object[]{ outputObject });
           }
           // Convert to string if byte array
           if( outputObject.getClass() == (byteArrayClass==null?(byteArrayClass = classForName("[B")):byteArrayClass) )
             outputObject = new String((byte[])outputObject);
           // if string, assume it's xml and replace { with &#x7B;
           if( outputObject instanceof String )
             outputObject = jsContext.newObject(_process.getScope(), "XML", new Object[]{ makeE4XEvaluationSafe((String)outputObject) });
          }
          // Repeats the action test above so that assignment building and evaluation can branch on
          // it.
          boolean parsing = action != null && action.equalsIgnoreCase(ACTION_PARSE);

          // either append to the target variable or assign the output variable
          if( appendOutput )
              expression = targetVariable + "+=" + (parsing ? "v" : outputObject);
          else
              expression = this.getName() + "_output=" + (parsing ? "v" : outputObject);
          // Printed only in debug mode, cut to 2500 characters. With appendOutput set,
          // targetVariable "total" and build input "<b/>", this is "total+=<b/>". In parse mode it
          // would be "total+=v".
          trace( "Evaluating " + expression );
          // In build mode the output is concatenated into script source, so its text must itself be
          // a valid script expression; in parse mode it is passed to the script as a value. For
          // example, in build mode name "XMLBuilder1" and input "<a/>" give "XMLBuilder1_output=<a/>".
          if( parsing )
            jsContext.compileFunction(_process.getScope(), "function(v){" + expression + "}", "FgaXmlBuilder", 2, null).call(jsContext, _process.getScope(), _process.getScope(), new Object[]{ outputObject });
          else
            jsContext.evaluateString(_process.getScope(), expression, "FgaXmlBuilder", 2, null);
          // Success takes connector 0 with no reason text. The false in first place is the same
          // slot that handleError fills with stopOnError, so the process keeps going.
          setConnectorOutput(false, 0, 0, "", null);
        } else {
          // Without append, the output variable is still assigned null, so later steps that read
          // <name>_output find it defined.
          if( !appendOutput )
          {
            // The condition was false; output is null.  double-ensure it exists.
             expression = this.getName() + "_output=null" ;
             // A false condition takes connector 1 in both branches. Only the description differs.
             trace( "Condition was false; evaluating " + expression );
             jsContext.evaluateString(_process.getScope(), expression, "FgaXmlBuilder", 2, null);
             setConnectorOutput(false, 0, 1, "condition was false", null);
          } else {
            // do nothing for appends.
            trace("Condition was false; skipping append.");
            setConnectorOutput(false, 0, 1, "condition was false; skipped append", null);
          }
        }
      } finally {
        // Always exit the context.
        Context.exit();
      }
      // Reached only after the context has exited and nothing was thrown.
      informAllListener("Completed", this);
    }
    catch (Throwable e) // catch any errors
    {
       // Throwable is caught, so script syntax errors, rejected input and runtime failures all
       // take this path.
       error( "Error while executing XML Builder activity \n" + Utils.getExceptionDetails(e) );
       // expression is set only once the assignment was built, so earlier failures log no
       // expression.
       if( expression != null )
         error( "Expression being evaluated was: " + expression );
       informAllListener("Failed", this);
       // For errors, log the error, set connector output, and decide whether to stop
       handleError(stopOnError, 24, 0, e.toString());
    }
    // Returns the activity itself whether it succeeded, skipped or failed.
    return this;
  }

  /**
   * The caller passes reason code 24 and connector 0. When stopFlag is true the connector is set
   * to stop and endProcess runs.
   */
  private void handleError(boolean stopFlag, int reasonCode, int connector, String description)
  {
     setConnectorOutput(stopFlag, reasonCode, connector, description, null);
     if(stopFlag)
        endProcess();
  }

  public String[] getVariablesAdded() {
    // There is no path that returns a non-empty array.
    try { return new String[0]; }
    catch(Exception ex){ ex.printStackTrace(); return new String[0]; }
  }

  public String toString() { return("XML Builder Node");}

  /**
   * Refreshes the table from the fields first, so the returned table matches the current field
   * values.
   */
  public Hashtable getPropertyValues() {
    // make sure 'super' values are set
    setPropertyValues();
    return _propertyValues;
  }

  /**
   * Keeps the caller's table by reference and copies it into the fields. Later setPropertyValues()
   * calls write into that same table.
   */
  public void setPropertyValues( Hashtable properties ) {
    _propertyValues = properties;
    restorePropertyValues();
  }

  // populate properties from instance
  public void setPropertyValues() {

    // The superclass writes its keys (input, schema source) into the same table first.
    super.setPropertyValues();
    setPropertyValue( ACTION, action );
    setPropertyValue( GLOBAL_ELEMENT_NAMESPACE_URI, globalElementNamespaceURI );
    setPropertyValue( GLOBAL_ELEMENT_LOCAL_NAME, globalElementLocalName );
    setPropertyValue( CHILD_ELEMENT_NAMESPACE_URI, childElementNamespaceURI );
    setPropertyValue( CHILD_ELEMENT_LOCAL_NAME, childElementLocalName );
    // Booleans are boxed because the table holds objects. restorePropertyValues casts them back to
    // Boolean.
    setPropertyValue( APPEND_OUTPUT, (new Boolean(appendOutput)) );
    setPropertyValue( TARGET_VARIABLE, targetVariable);
    setPropertyValue( EVALUATE_ON_CONDITION, (new Boolean(evaluateOnCondition)) );
    setPropertyValue( CONDITION, condition );
    setPropertyValue( STOP_ON_ERROR, (new Boolean(stopOnError)) );
  }

  // store a single property, removing it when the value is null
  private void setPropertyValue( String name, Object value ) {
    // A null value removes the key, since Hashtable.put throws NullPointerException on null
    // values.
    if (name != null) {
      if (value != null)
        _propertyValues.put(name, value);
      else
        _propertyValues.remove(name);
    }
  }

  // populate instance from properties array
  public void restorePropertyValues() {

    super.restorePropertyValues();
    // Missing string keys leave their fields null.
    action = (String) _propertyValues.get(ACTION);
    globalElementNamespaceURI = (String) _propertyValues.get( GLOBAL_ELEMENT_NAMESPACE_URI );
    globalElementLocalName = (String) _propertyValues.get( GLOBAL_ELEMENT_LOCAL_NAME );
    childElementNamespaceURI = (String) _propertyValues.get( CHILD_ELEMENT_NAMESPACE_URI );
    childElementLocalName = (String) _propertyValues.get( CHILD_ELEMENT_LOCAL_NAME );
    // The three Boolean keys are unboxed directly, so the table must hold all three, as
    // setPropertyValues always stores them. A missing key throws NullPointerException.
    appendOutput = ((Boolean)_propertyValues.get( APPEND_OUTPUT)).booleanValue();
    targetVariable = (String)_propertyValues.get( TARGET_VARIABLE);
    evaluateOnCondition = ((Boolean)_propertyValues.get( EVALUATE_ON_CONDITION)).booleanValue();
    condition = (String) _propertyValues.get( CONDITION );
    stopOnError =  ((Boolean)_propertyValues.get( STOP_ON_ERROR)).booleanValue();

  }

  /**
   * Load the properties of this activity from the jaxb activity object
   * @param jaxbActivityObject Activity
   */

  protected void loadPropertiesFromXml(com.lorrovia.bpm.processflow.workFlow.xmlbinding.Activity jaxbActivityObject) {

    // Base props such as input are loaded by the superclass. This loop reads only this activity's
    // names.
    super.loadPropertiesFromXml(jaxbActivityObject);

    Prop[] props = jaxbActivityObject.getProp();
    int len = props.length;
    // Each Prop is matched by name. Unknown names are skipped, and a repeated name overwrites the
    // earlier value.
    for (int i = 0; i < len; i++) {
      if(ACTION.equals(props[i].getName()) ) {
        // String props are trimmed before the CDATA wrapper is removed.
        setAction( PFlowUtils.getCData(props[i].getAnyData().trim()));
      }
      else if(GLOBAL_ELEMENT_NAMESPACE_URI.equals(props[i].getName())) {
        setGlobalElementNamespaceURI( PFlowUtils.getCData(props[i].getAnyData().trim()));
      }
      else if(GLOBAL_ELEMENT_LOCAL_NAME.equals(props[i].getName())) {
        setGlobalElementLocalName( PFlowUtils.getCData(props[i].getAnyData().trim()));
      }
      else if(CHILD_ELEMENT_NAMESPACE_URI.equals(props[i].getName())) {
        setChildElementNamespaceURI( PFlowUtils.getCData(props[i].getAnyData().trim()));
      }
      else if(CHILD_ELEMENT_LOCAL_NAME.equals(props[i].getName())) {
        setChildElementLocalName( PFlowUtils.getCData(props[i].getAnyData().trim()));
      }
      else if(APPEND_OUTPUT.equals(props[i].getName()) ) {
        // Boolean.valueOf gives true only for the text "true" in any case. Any other text gives
        // false, "yes" included.
        setAppendOutput( (Boolean.valueOf(PFlowUtils.getCData(props[i].getAnyData()))).booleanValue());
      }
      else if(TARGET_VARIABLE.equals(props[i].getName())) {
        setTargetVariable( PFlowUtils.getCData(props[i].getAnyData().trim()));
      }
      else if( EVALUATE_ON_CONDITION.equals(props[i].getName()) ) {
        setEvaluateOnCondition( (Boolean.valueOf(PFlowUtils.getCData(props[i].getAnyData()))).booleanValue());
      }
      else if( CONDITION.equals(props[i].getName()) ) {
        setCondition( PFlowUtils.getCData(props[i].getAnyData().trim()));
      }
      else if( STOP_ON_ERROR.equals(props[i].getName()) ) {
        setStopOnError( (Boolean.valueOf(PFlowUtils.getCData(props[i].getAnyData()))).booleanValue());
      }
    }
  }

  /**
   * Return a jaxb version of this activity
   */

  public Activity getJAXBActivityObject() {

    // The superclass adds its props first, so this activity's props follow them in the list.
    Activity JAXBActivityObject = super.getJAXBActivityObject();
    Prop prop = null;
    // Action, targetVariable and condition are written only when non-null. The two namespace and
    // two local-name props are always written.
    if( getAction() != null ) {
      prop = new Prop();
      prop.setName(ACTION);
      prop.setAnyData(PFlowUtils.addCData(getAction()));
      // The class name is recorded with each prop. The Class object is looked up once and cached
      // in a static field.
      prop.setClassName((stringClass==null?(stringClass = classForName("java.lang.String")):stringClass).getName());
      prop.setPropType(PropPropType.SIMPLE);
      JAXBActivityObject.addProp(prop);
    }

    prop = new Prop();
    prop.setName(GLOBAL_ELEMENT_NAMESPACE_URI);
    prop.setAnyData(PFlowUtils.addCData(getGlobalElementNamespaceURI()));
    prop.setClassName((stringClass==null?(stringClass = classForName("java.lang.String")):stringClass).getName());
    prop.setPropType(PropPropType.SIMPLE);
    JAXBActivityObject.addProp(prop);

    prop = new Prop();
    prop.setName(GLOBAL_ELEMENT_LOCAL_NAME);
    prop.setAnyData(PFlowUtils.addCData(getGlobalElementLocalName()));
    prop.setClassName((stringClass==null?(stringClass = classForName("java.lang.String")):stringClass).getName());
    prop.setPropType(PropPropType.SIMPLE);
    JAXBActivityObject.addProp(prop);

    prop = new Prop();
    prop.setName(CHILD_ELEMENT_NAMESPACE_URI);
    prop.setAnyData(PFlowUtils.addCData(getChildElementNamespaceURI()));
    prop.setClassName((stringClass==null?(stringClass = classForName("java.lang.String")):stringClass).getName());
    prop.setPropType(PropPropType.SIMPLE);
    JAXBActivityObject.addProp(prop);

    prop = new Prop();
    prop.setName(CHILD_ELEMENT_LOCAL_NAME);
    prop.setAnyData(PFlowUtils.addCData(getChildElementLocalName()));
    prop.setClassName((stringClass==null?(stringClass = classForName("java.lang.String")):stringClass).getName());
    prop.setPropType(PropPropType.SIMPLE);
    JAXBActivityObject.addProp(prop);

    prop = new Prop();
    prop.setName(APPEND_OUTPUT);
    // Booleans are written as "true" or "false", which is what Boolean.valueOf in
    // loadPropertiesFromXml reads back.
    prop.setAnyData(PFlowUtils.addCData((new Boolean(isAppendOutput())).toString()));
    prop.setClassName((booleanClass==null?(booleanClass = classForName("java.lang.Boolean")):booleanClass).getName());
    prop.setPropType(PropPropType.SIMPLE);
    JAXBActivityObject.addProp(prop);

    if( getTargetVariable() != null ) {
      prop = new Prop();
      prop.setName(TARGET_VARIABLE);
      prop.setAnyData(PFlowUtils.addCData(getTargetVariable()));
      prop.setClassName((stringClass==null?(stringClass = classForName("java.lang.String")):stringClass).getName());
      prop.setPropType(PropPropType.SIMPLE);
      JAXBActivityObject.addProp(prop);
    }

    prop = new Prop();
    prop.setName(EVALUATE_ON_CONDITION);
    prop.setAnyData(PFlowUtils.addCData((new Boolean(isEvaluateOnCondition())).toString()));
    prop.setClassName((booleanClass==null?(booleanClass = classForName("java.lang.Boolean")):booleanClass).getName());
    prop.setPropType(PropPropType.SIMPLE);
    JAXBActivityObject.addProp(prop);

    if( getCondition() != null ) {
      prop = new Prop();
      prop.setName(CONDITION);
      prop.setAnyData(PFlowUtils.addCData(getCondition()));
      prop.setClassName((stringClass==null?(stringClass = classForName("java.lang.String")):stringClass).getName());
      prop.setPropType(PropPropType.SIMPLE);
      JAXBActivityObject.addProp(prop);
    }

    prop = new Prop();
    prop.setName(STOP_ON_ERROR);
    prop.setAnyData(PFlowUtils.addCData((new Boolean(isStopOnError())).toString()));
    prop.setClassName((booleanClass==null?(booleanClass = classForName("java.lang.Boolean")):booleanClass).getName());
    prop.setPropType(PropPropType.SIMPLE);
    JAXBActivityObject.addProp(prop);

    // return it
    return JAXBActivityObject;
  }

  // Bean accessor methods
  public String  getAction(){return action;}
  public void  setAction(String param){action = param;}
  public String  getGlobalElementLocalName(){return globalElementLocalName;}
  public void  setGlobalElementLocalName(String param){globalElementLocalName = param;}
  public String  getGlobalElementNamespaceURI(){return globalElementNamespaceURI;}
  public void  setGlobalElementNamespaceURI(String param){globalElementNamespaceURI = param;}
  public String  getChildElementLocalName(){return childElementLocalName;}
  public void  setChildElementLocalName(String param){childElementLocalName = param;}
  public String  getChildElementNamespaceURI(){return childElementNamespaceURI;}
  public void  setChildElementNamespaceURI(String param){childElementNamespaceURI = param;}

  public boolean  isAppendOutput(){return appendOutput;}
  public void  setAppendOutput(boolean param){appendOutput = param;}

  public String getTargetVariable() {return targetVariable;}
  public void setTargetVariable(String param) {targetVariable = param;}

  public boolean  isEvaluateOnCondition(){return evaluateOnCondition;}
  public void  setEvaluateOnCondition(boolean param){evaluateOnCondition = param;}

  public String  getCondition(){return condition;}
  public void  setCondition(String param){condition = param;}

  /**
   * Read when an error is handled. Serialized as a Boolean prop and a Boolean table entry.
   */
  public void setStopOnError(boolean value) {
    stopOnError = value;
  }

  public boolean isStopOnError() {
    return stopOnError;
  }

  /**
   * Logs a message
   * @param msg The message, in human-readable format
   */
  public void log(String msg)
  {
    // inform all log listeners
    informAllListenerForLog("Log", msg, this);
  }

  public void trace(String msg)
  {
     // Messages are dropped unless the process is in debug mode.
     if( this._process.isDebugMode() )
     {
        String jsMsg = msg;
        // A message over maxDebugMessageLength (2500) is cut. For example, 3000 characters become
        // the first 2500 plus "...".
        if( msg.length() > maxDebugMessageLength )
          jsMsg = msg.substring(0,maxDebugMessageLength) + "...";
        informAllListenerForLog("Log", jsMsg, this);
     }
  }

  /**
   * Logs a warning
   * @param msg The warning message, in human-readable format
   */
  public void warning(String msg)
  {
    // inform all log listeners
    informAllListenerForLog("Log", "WARNING: "+msg, this);
  }

  /**
   * Logs an error
   * @param msg The error message, in human-readable format
   */
  public void error(String msg)
  {
    // inform all error listeners
    informAllListenerForLog("ErrorLog", msg, this);
  }

 /**
  * Writes a document with one empty element in a namespace to a string and prints it, using the
  * StAX writer on its own, apart from any process.
  */
 public static void main( String[] args )
 {
    try
    {
    StringWriter buf = new StringWriter();
    XMLOutputFactory outFactory = XMLOutputFactory.newInstance();
    // In repairing mode the writer adds the namespace declaration for the prefix bound by
    // setPrefix.
    outFactory.setProperty( "javax.xml.stream.isRepairingNamespaces", Boolean.TRUE );
    XMLStreamWriter sw = outFactory.createXMLStreamWriter(buf);

    sw.writeStartDocument();

    // The prefix must be bound before writeStartElement so the element is written with it.
    sw.setPrefix( "blah", "http://blahblahblah" );
    sw.writeStartElement( "http://blahblahblah", "eck" );


    sw.writeEndElement();

    // The writer is flushed and closed before the buffer is read, so the printed text is complete.
    sw.flush();
    sw.close();
    buf.close();
    System.out.println( "out=" + buf.toString() );
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        
    return;
 }
    
}
