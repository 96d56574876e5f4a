package com.lorrovia.bpm.coreutils;

import java.io.Serializable;

public class NameValueObject extends NameValuePair implements Serializable
{
  public static String version = ":@(#)" + "$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/coreutils/Attic/NameValueObject.java,v 1.4.6.1.2.1 2007/02/19 18:19:24 asmith Exp $";

  static final long serialVersionUID = 8651606161161498542L;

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
    type = 3; // String
  }
 
  public NameValueObject(String name, Object valObj)
  {
    super(name,"");
    this.valObj = valObj;
    type = 6; // Object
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
  
  public static String getVariableTypeStr(int t)
  {
    String result = "";
    String typeStr;
    
    switch (t)
    {
      case 0 :  typeStr = "Boolean"; break;
      case 1 :  typeStr = "Integer"; break;
      case 2 :  typeStr = "Double" ; break;
      case 3 :  typeStr = "String" ; break;
      case 4 :  typeStr = "Date"   ; break;
      case 5 :  typeStr = "Long"   ; break;
      case 6 :  typeStr = "Object" ; break;
      case 7 :  typeStr = "Array"  ; break;
      default:  typeStr = "Unknown" ; break;
    }
    return typeStr;
  }
  
  public static int getVariableTypeInt(String typeStr)
  {
    int result = 3;
    if ("Boolean".equals(typeStr))
      result = 0;
    else if ("Integer".equals(typeStr))
      result = 1;
    else if ("Double".equals(typeStr))
      result = 2;  
    else if ("String".equals(typeStr))
      result = 3;
    else if ("Date".equals(typeStr))
      result = 4;
    else if ("Long".equals(typeStr))
      result = 5;
    else if ("Object".equals(typeStr))
      result = 6;
    else if ("Array".equals(typeStr))
      result = 7;

    return result;
  }
  
  public String toString()
  {
    String result = "";
    if ((this.fieldName != null) && (this.fieldName.length() != 0))
      result = getFieldName() + "=" + getFieldValue();
    else
      result = this.fieldValue;
    return result;
  }

} // end of class NameValueObject
