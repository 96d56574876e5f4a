/*
 * Summarizes a table's layout: a system code, a field count, and a DataFieldInfo for each field,
 * looked up by int position.
 */
package com.lorrovia.lawsec.db;

import com.lorrovia.lawsec.util.LocalizedException;

public interface DataTableInfo {
  public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/db/Attic/DataTableInfo.java,v 1.4.6.1 2006/12/19 20:01:16 devuser Exp $";
  public String getSysCode();
  public int getFldCount();
  public DataFieldInfo getInfoForFld(int i) throws LocalizedException;
  public String toString();
}
