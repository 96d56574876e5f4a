/*
 * Collects MetricsInfo entries for one user, work unit and process, and renders them as an
 * INBASKET document declared as ISO-8859-1. That document holds a single WORKUNITMETRICS element
 * whose attributes carry the three ids and whose body is each entry's own XML, in insertion order.
 */
package com.lorrovia.bpm.inbasket.result;

import com.lorrovia.bpm.inbasket.util.Util;

import java.util.Vector;

public class MetricsResult extends ReqResult {
  private Vector obInfoVector;
  /**
   * With the no-arg constructor this stays null, and String.valueOf then turns the userid
   * attribute into the text "null".
   */
  private String userid = null;
  private long workunitid;
  private long processid;

  public long getWorkUnit() {
    return workunitid;
  }

  public long getProcessId() {
    return processid;
  }

  public String getUserId() {
    return userid;
  }

  public MetricsResult() {
    obInfoVector = new Vector(10);
  }

  public MetricsResult(String userid, long workunitId, long processId) {
    obInfoVector = new Vector(10);
    this.userid = userid;
    this.workunitid = workunitId;
    this.processid = processId;
  }

  public void addMetricsInfo(MetricsInfo obInfo) {
    obInfoVector.addElement(obInfo);
  }

  /**
   * Returns the backing Vector itself, so elements added through it also show up in size, get and
   * toXMLString.
   */
  public Vector getMetricsInfos() {
    return obInfoVector;
  }
  
  public int size() {
    return obInfoVector.size();
  }

  /**
   * An out-of-range index fails in Vector.elementAt, and a non-MetricsInfo element added through
   * getMetricsInfos fails here with ClassCastException.
   */
  public MetricsInfo get(int i) {
    return (MetricsInfo) obInfoVector.elementAt(i);
  }

  public String toXMLString() {
    StringBuffer b = new StringBuffer();

    b.append("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
    b.append("<INBASKET>");

    b.append("<WORKUNITMETRICS");
    b.append(attribute("userid", Util.encodeXML(String.valueOf(userid))));
    b.append(attribute("workunitId", (workunitid + "")));
    b.append(attribute("processId", (processid + "")));
    b.append(newline(">"));
    
    Vector v = getMetricsInfos();
    for (int i = 0; i < v.size(); i++) {
      MetricsInfo obInfo = (MetricsInfo) v.get(i);
      b.append(obInfo.toXMLString());
    }

    b.append(newline("</WORKUNITMETRICS>"));

    b.append("</INBASKET>");
    return b.toString();
  }


  static final String GTH = ">";

  static final String NEXTURL_TAG = "      <NEXTURL>";
  static final String NEXTURL_END_TAG = "</NEXTURL>";

  static final String PREVURL_TAG = "      <PREVURL>";
  static final String PREVURL_END_TAG = "</PREVURL>";


  static final String CDATA_BEGIN = "<![CDATA[";
  static final String CDATA_END = "]]>";

}
