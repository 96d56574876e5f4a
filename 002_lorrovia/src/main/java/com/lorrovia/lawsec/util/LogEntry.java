/*
 * Holds one log entry as a heading string plus an ordered list of detail objects, which getDetails
 * returns as an array.
 */
package com.lorrovia.lawsec.util;

import java.util.Vector;

public class LogEntry
{
	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/util/Attic/LogEntry.java,v 1.3.6.1 2006/12/19 20:01:47 bjones Exp $";
	
  public LogEntry()
  {
    detail = new Vector();
  }

  public void setEntryHeading(String val)
  {
    heading = val;
  }

  public String getEntryHeading()
  {
    return heading;
  }

  public void addDetail(Object val)
  {
    // Null details are dropped, so nulls never reach the list.
    if (val != null)
      detail.addElement(val);
  }

  public Object[] getDetails()
  {
    return Util.toObjectArray(detail);
  }

  private String heading = null;
  private Vector detail = null;

}
