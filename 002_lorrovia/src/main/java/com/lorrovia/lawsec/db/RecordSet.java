/*
 * Declares a cursor over query results. getNextRecord yields one row as strings, with
 * getNextRecordAsObjects and getNextRecordAsHashMap as other forms. hasMoreArrayRecords and
 * getNextArrayOfRecords fetch several rows at once as a String[][]. ValidateDstLstGrp checks
 * hasMoreRecords before each getNextRecord, and uses isEmpty to test for no rows.
 */
package com.lorrovia.lawsec.db;

import com.lorrovia.lawsec.util.LocalizedException;

import java.util.HashMap;

public interface RecordSet {
  public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/db/Attic/RecordSet.java,v 1.4.6.1.2.1 2008/03/10 13:42:56 builduser Exp $";
  public boolean isEmpty();
  public boolean hasMoreRecords() throws LocalizedException;
  public boolean hasMoreArrayRecords() throws LocalizedException;
  public Object[] getNextRecordAsObjects() throws LocalizedException;
  public HashMap getNextRecordAsHashMap() throws LocalizedException;
  public String[] getNextRecord() throws LocalizedException;
  public String[][] getNextArrayOfRecords() throws LocalizedException;
  public long getRecordsSize() throws LocalizedException;
  public long getActualRecordSize();
}
