/*
 * Builds one page of a user's out basket. Callers add OutBasketInfo entries and set the paging
 * fields, then toXMLString writes an OUTBASKET element with the user, page and inherited return
 * message and type. Its body holds each entry's WORKUNIT XML in order, followed by NEXTURL and
 * PREVURL, each wrapping its URL in CDATA. The next and prev flags are only exposed through their
 * getters; the XML carries the URLs alone.
 */
package com.lorrovia.bpm.inbasket.result;

import com.lorrovia.bpm.inbasket.util.Util;

import java.util.Vector;

/**
 * The OutBasketResult object contains a vector of objects.
 * Each object is an instance of OutBasketInfo.
 *
 */
public class OutBasketResult extends ReqResult {
  private Vector obInfoVector;
  private String User = null;
  private boolean next = false;
  private boolean prev = false;
  /**
   * Both URLs default to "", so an unset URL gives an empty CDATA section, while a URL set to null
   * gives the text "null".
   */
  private String nextUrl = "";
  private String prevUrl = "";
  /**
   * Stays null until setPage, and the page attribute then reads "null".
   */
  private String page = null;

  public boolean getNext() {
    return next;
  }

  public boolean getPrev() {
    return prev;
  }

  /*
   * get the current page number.
   */
  public String getPage() {
    return page;
  }

  /*
   * set the page number
   */
  public void setPage(String nextPage) {
    this.page = nextPage;
  }

  public void setNext(boolean next) {
    this.next = next;
  }

  /*
   * sets the previous flag.
   */
  public void setPrev(boolean prev) {
    this.prev = prev;
  }

  /*
   * set the next URL.
   **/
  public void setNextUrl(String next) {
    this.nextUrl = next;
  }

  /*
   * set the previous URL.
   **/
  public void setPrevUrl(String prev) {
    this.prevUrl = prev;
  }

  public String getNextUrl() {
    return nextUrl;
  }

  public String getPrevUrl() {
    return prevUrl;
  }


  public OutBasketResult() {
    obInfoVector = new Vector(10);
  }

  public OutBasketResult(String sUser) {
    obInfoVector = new Vector(10);
    User = sUser;
  }

  public void addOutBasketInfo(OutBasketInfo obInfo) {
    obInfoVector.addElement(obInfo);
  }

  /**
   * Returns the backing Vector itself; changes made through it affect size, get and the XML
   * output.
   */
  public Vector getOutBasketInfos() {
    return obInfoVector;
  }
  
  public int size() {
    return obInfoVector.size();
  }

  /**
   * Fails in Vector.elementAt for an out-of-range index, and with ClassCastException if something
   * other than an OutBasketInfo was added through getOutBasketInfos.
   */
  public OutBasketInfo get(int i) {
    return (OutBasketInfo) obInfoVector.elementAt(i);
  }

  public String toXMLString() {
    StringBuffer b = new StringBuffer();

    b.append("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
    b.append("<INBASKET>");

    b.append("<OUTBASKET");
    b.append(attribute("userid", Util.encodeXML(String.valueOf(User))));
    b.append(attribute("page", Util.encodeXML(String.valueOf(getPage()))));
    b.append(attribute("returnmsg", Util.encodeXML(String.valueOf(getReturnMsg()))));
    b.append(attribute("msgtype", Util.encodeXML(String.valueOf(getMsgType()))));
    b.append(newline(GTH));
    
    Vector v = getOutBasketInfos();
    for (int i = 0; i < v.size(); i++) {
      OutBasketInfo obInfo = (OutBasketInfo) v.get(i);
      b.append(obInfo.toXMLString());
    }

    // newline puts a line separator after the opening tag, so the element's text is that separator
    // followed by the CDATA section.
    b.append(newline(NEXTURL_TAG));
    b.append(CDATA_BEGIN + cdataContent(getNextUrl()) + CDATA_END);
    b.append(newline(NEXTURL_END_TAG));

    b.append(newline(PREVURL_TAG));
    b.append(CDATA_BEGIN + cdataContent(getPrevUrl()) + CDATA_END);
    b.append(newline(PREVURL_END_TAG));

    b.append(newline("</OUTBASKET>"));

    b.append("</INBASKET>");
    return b.toString();
  }

  /**
   * "p]]>q" becomes "p]]]]><![CDATA[>q", which splits the CDATA so a parser still reads "p]]>q".
   */
  private static String cdataContent(String s) {
    return String.valueOf(s).replace(CDATA_END, "]]" + CDATA_END + CDATA_BEGIN + ">");
  }


  static final String GTH = ">";

  static final String NEXTURL_TAG = "      <NEXTURL>";
  static final String NEXTURL_END_TAG = "</NEXTURL>";

  static final String PREVURL_TAG = "      <PREVURL>";
  static final String PREVURL_END_TAG = "</PREVURL>";


  static final String CDATA_BEGIN = "<![CDATA[";
  static final String CDATA_END = "]]>";
}
