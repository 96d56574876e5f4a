/*
 * Holds the outcome of an options request: a field name, field value and system name for one user.
 * toXMLString wraps them in an INBASKET document whose OPTIONS element also carries the inherited
 * return message and type, which default to "OK" and "normal". The field value goes inside a CDATA
 * section. The action is set and read back only through its accessors and is not written to the
 * XML.
 */
package com.lorrovia.bpm.inbasket.result;

import com.lorrovia.bpm.inbasket.util.Util;

public class OptionsResult extends ReqResult {
  public String version=":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/inbasket/result/Attic/OptionsResult.java,v 1.1.8.1 2006/12/19 18:52:25 builder Exp $";
  private String action = null;
  private String fieldName = null;
  private String fieldValue = null;
  private String systemName = null;
  private String user = null;
	
  public OptionsResult(){}
	
  public OptionsResult(String sUser) {
    this.user = sUser;
  }
	
  public void setAction(String action){
    this.action = action;
  }
	
  public String getAction(){
    return action;
  }
	
  public void setFieldName(String fieldName){
    this.fieldName = fieldName;
  }
	
  public String getFieldName(){
    return fieldName;
  }
	
  public void setFieldValue(String fieldValue){
    this.fieldValue = fieldValue;
  }
	
  public String getFieldValue(){
    return fieldValue;
  }

  public void setSystemName(String systemName){
    this.systemName = systemName;
  }

  public String getSystemName(){
    return systemName;
  }
	
  public String getUser() {
    return user;
  }


  /**
   * Format result as XML.
   *
   */
  public String toXMLString() {
    StringBuffer b = new StringBuffer();
        
    b.append("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
    b.append("<INBASKET>");
        
    b.append("<OPTIONS");
    b.append(attribute("rduser", Util.encodeXML(String.valueOf(getUser()))));
    b.append(attribute("returnmsg", Util.encodeXML(String.valueOf(getReturnMsg()))));
    b.append(attribute("msgtype", Util.encodeXML(String.valueOf(getMsgType()))));
    // This writes a literal "\n", while the other result classes end tags through
    // ReqResult.newline, which uses the platform line separator.
    b.append(">\n");
	
    b.append("<OPTION");
    b.append(attribute("fieldName", Util.encodeXML(String.valueOf(getFieldName()))));
    b.append(attribute("systemName", Util.encodeXML(String.valueOf(getSystemName()))));
    b.append(">\n");
        
    b.append("<![CDATA[");
    b.append(cdataContent(getFieldValue()));
    b.append("]]>\n");
	
    b.append("</OPTION>\n");
        
    b.append("</OPTIONS>");
    b.append("</INBASKET>");
    return b.toString();
  }

  /**
   * Keeps text from closing the CDATA section early by splitting every "]]>". For example "a]]>b"
   * becomes "a]]]]><![CDATA[>b": the first section ends after "a]]" and a new one holds ">b", so a
   * parser reads back "a]]>b". A null value becomes the text "null".
   */
  private static String cdataContent(String s) {
    return String.valueOf(s).replace("]]>", "]]]]><![CDATA[>");
  }
}
