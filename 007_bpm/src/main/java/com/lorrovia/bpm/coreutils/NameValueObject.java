/*
 * Extends the string name/value pair with a WUConstants type code, a property kind that defaults
 * to SIMPLE, and an optional object value for non-string data. Static helpers translate type codes
 * to display names and back. toString prints name=value, or just the value when the name is empty.
 */
package com.lorrovia.bpm.coreutils;

import java.io.Serializable;

public class NameValueObject extends NameValuePair implements Serializable
{
  public static String version = ":@(#)" + "$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/coreutils/Attic/NameValueObject.java,v 1.4.6.1.2.1 2007/02/19 18:19:24 asmith Exp $";

  static final long serialVersionUID = 8651606161161498542L;

  /**
   * This holds a WUConstants TYPE_ code; the two-string constructor sets TYPE_STRING and the
   * object constructor sets TYPE_OBJECT.
   */
  int type;
  String propType = "SIMPLE";
  Object valObj = null;
  
  public NameValueObject(String name, String value, String propType, int t)
  {
    this(name, value, t);
    this.propType = propType;
  }
  
  public String getPropType()
  {
    return propType;
  }
  
  public NameValueObject(String name, String value, int t)
  {
    super(name,value);
    type = t;
  }
  public NameValueObject(String name, String value)
  {
    super(name,value);
    type = WUConstants.TYPE_STRING; // String
  }
 
  public NameValueObject(String name, Object valObj)
  {
    // The string value is empty here; the real value is read through getFieldValueObject.
    super(name,"");
    this.valObj = valObj;
    type = WUConstants.TYPE_OBJECT; // Object
  }
  
  public Object getFieldValueObject() {
	  return this.valObj;
  }
  
  public void setFieldValueObject(Object valObj){
	  this.valObj = valObj;
  }

  public int getVariableType()
  {
    return type;
  }

  public void setVariableType(int t)
  {
    type = t;
  }
  
  public String getVariableTypeStr()
  {
    return getVariableTypeStr(type);
  }
  
  /**
   * Codes without a case give Unknown. Each listed code's name is exactly one that
   * getVariableTypeInt accepts, so the two round-trip, since the switch forces the codes to be
   * distinct.
   */
  public static String getVariableTypeStr(int t)
  {
    String result = "";
    String typeStr;
    
    switch (t)
    {
      case WUConstants.TYPE_BOOLEAN :  typeStr = "Boolean"; break;
      case WUConstants.TYPE_INT :  typeStr = "Integer"; break;
      case WUConstants.TYPE_DBL :  typeStr = "Double" ; break;
      case WUConstants.TYPE_STRING :  typeStr = "String" ; break;
      case WUConstants.TYPE_DATE :  typeStr = "Date"   ; break;
      case WUConstants.TYPE_LONG :  typeStr = "Long"   ; break;
      case WUConstants.TYPE_OBJECT :  typeStr = "Object" ; break;
      case WUConstants.TYPE_ARRAY :  typeStr = "Array"  ; break;
      default:  typeStr = "Unknown" ; break;
    }
    return typeStr;
  }
  
  public static int getVariableTypeInt(String typeStr)
  {
    // This is the default when nothing matches, so null, Unknown or a differently cased name such
    // as boolean all map to TYPE_STRING.
    int result = WUConstants.TYPE_STRING;
    if ("Boolean".equals(typeStr))
      result = WUConstants.TYPE_BOOLEAN;
    else if ("Integer".equals(typeStr))
      result = WUConstants.TYPE_INT;
    else if ("Double".equals(typeStr))
      result = WUConstants.TYPE_DBL;  
    else if ("String".equals(typeStr))
      result = WUConstants.TYPE_STRING;
    else if ("Date".equals(typeStr))
      result = WUConstants.TYPE_DATE;
    else if ("Long".equals(typeStr))
      result = WUConstants.TYPE_LONG;
    else if ("Object".equals(typeStr))
      result = WUConstants.TYPE_OBJECT;
    else if ("Array".equals(typeStr))
      result = WUConstants.TYPE_ARRAY;

    return result;
  }
  
  public String toString()
  {
    String result = "";
    // With a null or empty name the value is returned alone, e.g. name "" and value x gives x
    // rather than =x.
    if ((this.fieldName != null) && (this.fieldName.length() != 0))
      result = getFieldName() + "=" + getFieldValue();
    else
      result = this.fieldValue;
    return result;
  }

} // end of class NameValueObject
