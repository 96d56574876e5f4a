/*
 * Declares table-level access to stored records: deleting, adding and updating rows, reading one
 * row or a RecordSet of rows through a named index, and describing the table's fields. Most record
 * operations take a company argument alongside keys or field values, and reads may take an int of
 * option flags. Field metadata is exposed by position through DataFieldInfo and as a whole through
 * DataTableInfo.
 */
package com.lorrovia.lawsec.db;

import com.lorrovia.lawsec.util.LocalizedException;

public interface DataTable {
  public void deleteRecord(String[] recordKeys, String company) throws LocalizedException;
  public void deleteRecordsInRange(String indexName, String[] beginKeys, String endKey) throws LocalizedException;

  
  /**
   * Each write comes in an Object[] and a String[] form, so callers can pass either typed values
   * or text.
   */
  public void addRecord(Object[] fldValues, String company) throws LocalizedException;
  public void updateRecord(Object[] fldValues, String company) throws LocalizedException;
  public void updateRecords(String indexName, String[] recordKeys, Object[] newFldValues, String company) throws LocalizedException;  
 
  public void addRecord(String[] fldValues, String company) throws LocalizedException;
  public void updateRecord(String[] fldValues, String company) throws LocalizedException;
  public void updateRecords(String indexName, String[] recordKeys, String[] newFldValues, String company) throws LocalizedException;
  
  
  /**
   * dbFlags is an int of option bits; DBConstants and LawsonDBConstants declare such bit values.
   */
  public String[] getRecord(String indexName, String[] recordKeys, int dbFlags, String company) throws LocalizedException;
  public Object[] getRecordAsObjects(String indexName, String[] recordKeys,  int dbFlags, String company) throws LocalizedException;
  public RecordSet getRecords(String indexName, String company) throws LocalizedException;
  public RecordSet getRecords(String indexName, int dbFlags, String company) throws LocalizedException;
  /**
   * ValidateDstLstGrp passes key arrays of different lengths for the same index, one or two values
   * for UGDSET1. It walks the result with hasMoreRecords and getNextRecord.
   */
  public RecordSet getRecordsForKey(String indexName, String[] recordKeys, String company) throws LocalizedException;
  public RecordSet getRecordsForKey(String indexName, String[] recordKeys,  int dbFlags, String company) throws LocalizedException;
  public boolean hasOccuringFlds() throws LocalizedException;
  public String getTableName();
  public String getPrimaryIndexName() throws LocalizedException;
  public String[] getTableFlds() throws LocalizedException;
  public DataFieldInfo getFldInfoForIdx(int i) throws LocalizedException;
  public boolean isFldOccuring(int i) throws LocalizedException;
  public DataTableInfo getTableInfo(boolean incSpecialFlds)  throws LocalizedException;
  public void includeNonDBFlds(boolean blnInc);
  public int getTableFldNumber(String name) throws LocalizedException;

  public void close() throws LocalizedException;
  public Object getDBFile();
  public Object createDBRecord(Object[] fldData, String company)throws LocalizedException;
}
