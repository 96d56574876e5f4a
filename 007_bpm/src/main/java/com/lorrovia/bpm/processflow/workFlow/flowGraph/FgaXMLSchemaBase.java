package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import com.lorrovia.bpm.processflow.utility.PFlowUtils;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.Activity;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.Prop;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.types.PropPropType;
import java.util.Vector;

import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Shared input and schema-source properties for XML activities, kept in step across the property
 * table, the fields and the JAXB form.
 */
public abstract class FgaXMLSchemaBase extends FgActivity {

  String input = "";
  String schemaSourceType = SCHEMA_SOURCE_TYPE_URL;
  String schemaSourceData = "";
  String[] outputVariables = null;

  static final String INPUT = "input";
  static final String SCHEMA_SOURCE_TYPE = "schemaSourceType";
  static final String SCHEMA_SOURCE_DATA = "schemaSourceData";

  //  Supported values for the Schema Source Type parameter
  public static final String SCHEMA_SOURCE_TYPE_URL = "URL";
  public static final String SCHEMA_SOURCE_TYPE_FILE_ON_SERVER = "FileOnServer";

  static final int maxDebugMessageLength = 2500;

  /**
   * Return a hashtable representation of this activity
   */
  public Hashtable getPropertyValues() {
    // make sure 'super' values are set
    setPropertyValues();
    return _propertyValues;
  }

  public void setPropertyValues( Hashtable properties ) {
    _propertyValues = properties;
    restorePropertyValues();
  }

  // populate properties from instance
  public void setPropertyValues() {

    super.setPropertyValues();
    // Hashtable.put throws on null, so input, schemaSourceType and schemaSourceData must be
    // non-null when the table is refreshed.
    _propertyValues.put(INPUT, input);
    _propertyValues.put(SCHEMA_SOURCE_TYPE, schemaSourceType);
    _propertyValues.put(SCHEMA_SOURCE_DATA, schemaSourceData);

  }

  // populate instance from properties array
  public void restorePropertyValues() {
    super.restorePropertyValues();
    // Absent keys fall back to the field defaults, so the next setPropertyValues() call can store them.
    input = _propertyValues.get(INPUT) != null ? (String) _propertyValues.get(INPUT) : "";
    schemaSourceType = _propertyValues.get(SCHEMA_SOURCE_TYPE) != null
        ? (String) _propertyValues.get(SCHEMA_SOURCE_TYPE) : SCHEMA_SOURCE_TYPE_URL;
    schemaSourceData = _propertyValues.get(SCHEMA_SOURCE_DATA) != null
        ? (String) _propertyValues.get(SCHEMA_SOURCE_DATA) : "";
  }

    /**
   * Load the properties of this activity from the jaxb activity object
   * @param jaxbActivityObject Activity
   */

  protected void loadPropertiesFromXml(com.lorrovia.bpm.processflow.workFlow.xmlbinding.Activity jaxbActivityObject) {

    super.loadPropertiesFromXml(jaxbActivityObject);

    Prop[] props = jaxbActivityObject.getProp();
    int len = props.length;
    for (int i = 0; i < len; i++) {
      if (INPUT.equals(props[i].getName())) {
        setInput(PFlowUtils.getCData(props[i].getAnyData().trim()));
      }
      else if (SCHEMA_SOURCE_TYPE.equals(props[i].getName())) {
         setSchemaSourceType(PFlowUtils.getCData(props[i].getAnyData().trim()));
      }
      else if (SCHEMA_SOURCE_DATA.equals(props[i].getName())) {
         setSchemaSourceData(PFlowUtils.getCData(props[i].getAnyData().trim()));
      }
    }
  }

  /**
   * Return a jaxb version of this activity
   */

  public Activity getJAXBActivityObject() {

    Activity JAXBActivityObject = super.getJAXBActivityObject();
    Prop prop = null;
    // Input is written only when non-null, while both schema properties are always written.
    if( getInput() != null ) {
      prop = new Prop();
      prop.setName(INPUT);
      prop.setAnyData(PFlowUtils.addCData(getInput()));
      prop.setClassName((stringClass==null?(stringClass = classForName("java.lang.String")):stringClass).getName());
      prop.setPropType(PropPropType.SIMPLE);
      JAXBActivityObject.addProp(prop);
    }

    prop = new Prop();
    prop.setName(SCHEMA_SOURCE_TYPE);
    prop.setAnyData(PFlowUtils.addCData(getSchemaSourceType()));
    prop.setClassName((stringClass==null?(stringClass = classForName("java.lang.String")):stringClass).getName());
    prop.setPropType(PropPropType.SIMPLE);
    JAXBActivityObject.addProp(prop);

    prop = new Prop();
    prop.setName(SCHEMA_SOURCE_DATA);
    prop.setAnyData(PFlowUtils.addCData(getSchemaSourceData()));
    prop.setClassName((stringClass==null?(stringClass = classForName("java.lang.String")):stringClass).getName());
    prop.setPropType(PropPropType.SIMPLE);
    JAXBActivityObject.addProp(prop);

    // return it
    return JAXBActivityObject;
  }

  // Bean accessor methods
  public String  getSchemaSourceType(){return schemaSourceType;}
  public void  setSchemaSourceType(String param){schemaSourceType = param;}
  public String  getSchemaSourceData(){return schemaSourceData;}
  public void  setSchemaSourceData(String param){schemaSourceData = param;}
  public String  getInput(){return input;}
  public void  setInput(String param){input = param;}

  public String[] getOutputVariables() { return outputVariables; }
  public void setOutputVariables(String[] outputVariables) {
    this.outputVariables = outputVariables;
  }
  public void setOutputVariables(Vector outputVariables) {
    this.outputVariables = new String[outputVariables.size()];
    // The presized array is filled in place by toArray.
    this.outputVariables = (String[])outputVariables.toArray(this.outputVariables);
  }

  /**
   * Convert an array of strings to a string
   * @param arrayOfString Array of string
   * @return String String representation
   */
  private static String listToString(String[] arrayOfString) {
    StringBuffer stringBuffer = new StringBuffer();
    if (arrayOfString != null) {
      for (int i = 0; i < arrayOfString.length; i++) {
        // Every entry is followed by "\n", including the last. With stringToList, {"a", " b ", ""}
        // becomes "a\n b \n\n" and reads back as {"a", "b"}: whitespace and blank entries are
        // lost.
        stringBuffer.append(arrayOfString[i]).append("\n");
      }
    }
    return stringBuffer.toString();
  }

  /**
   * Convert a string to an array of strings
   * @param string String representation
   * @return Array of string
   */
  private static String[] stringToList(String string) {
    Vector vector = new Vector();
    // Splits on any run of CR and LF characters. Tokens are trimmed, and blank ones are dropped.
    StringTokenizer tokenizer = new StringTokenizer(string, "\r\n");
    while (tokenizer.hasMoreTokens()) {
      String token = tokenizer.nextToken().trim();
      if (token.length() > 0)
        vector.insertElementAt(token, vector.size());
    }
    return (String[])vector.toArray(new String[vector.size()]);
  }

  /**
   * Escapes braces outside CDATA sections and copies CDATA sections verbatim, delimiters included.
   * For example, "{<![CDATA[{]]>}" becomes "&#x7B;<![CDATA[{]]>&#x7D;". Braces in attributes and
   * comments are escaped too.
   */
  public static String makeE4XEvaluationSafe( String pInput )
  {
    String xmlIn = pInput;

    // An E4X literal cannot begin with the XML declaration, so it is dropped.
    if( xmlIn.startsWith("<?xml") && xmlIn.indexOf("?>") > 0 )
      xmlIn = xmlIn.substring(xmlIn.indexOf("?>") + 2).trim();

    // try to replace all braces /not/ inside cdata.
    if( xmlIn.indexOf('{') >= 0 || xmlIn.indexOf('}') >= 0 )
    {
      StringBuffer xmlOut = new StringBuffer();
      int last = 0;
      // This is a bit of a hack for now; a more thorough solution may be a real parser.
      while( last < xmlIn.length() )
      {
        int cdataIdx = xmlIn.indexOf("<![CDATA[", last);
        int end;
        if( cdataIdx < 0 )
          end = xmlIn.length();
        else
          end = cdataIdx;
        // escape braces outside cdata
        for( int i = last; i < end; i++ )
        {
          char c = xmlIn.charAt(i);
          if( c == '{' )
             xmlOut.append("&#x7B;");
          else
            if( c == '}' )
              xmlOut.append("&#x7D;");
          else
            xmlOut.append(c);
        }
        // If no more cdata, then we're done.
        if( cdataIdx < 0 )
          break;
        // copy until next ]]>
        end = cdataIdx;
        cdataIdx = xmlIn.indexOf("]]>", end);
        // An unterminated CDATA section is copied through to the end of the input, which ends the
        // loop.
        if( cdataIdx < 0 )
          last = xmlIn.length();
        else
          last = cdataIdx+3;
        xmlOut.append(xmlIn.substring(end, last));
      }
      xmlIn = xmlOut.toString();
    }
    return( xmlIn );
  }
  
  /**
   * A missing class surfaces as an unchecked NoClassDefFoundError, so the call sites need no try
   * block.
   */
  static Class classForName(String className) {
    try { return Class.forName(className); }
    catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
  }
  static Class stringClass;
}
