/*
 * Declares the form table's typed operations: add, change, delete by key, lookup of one record or
 * all matching records, and next or previous navigation, either singly or in bounded batches.
 * Failure is signalled with LawsonDBException, and DatabaseModel includes all of these methods
 * through inheritance.
 */
package com.lorrovia.bpm.db.model.abstracts;

import com.lorrovia.bpm.db.model.helper.FormDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import java.util.List;

public interface Form{
  static public final String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/abstracts/Attic/Form.java,v 1.4.6.1 2006/12/19 18:50:46 devuser Exp $";

  public FormDetail addFormRecord(FormDetail aFormDetail) throws LawsonDBException;
  public void deleteFormRecord(FormDetail.Key aKey) throws LawsonDBException;
  public FormDetail changeFormRecord(FormDetail aFormDetail) throws LawsonDBException;
  /**
   * Returns a raw List, so each element must be cast by the caller.
   */
  public List getAllFormRecord(FormDetail.Key aFormKey) throws LawsonDBException;
  public FormDetail getFormRecord(FormDetail.Key aFormKey) throws LawsonDBException;
  public FormDetail getNextFormRecord(FormDetail.Key aFormKey) throws LawsonDBException;
  public FormDetail getPreviousFormRecord(FormDetail.Key aFormKey) throws LawsonDBException;
  public List getNextNFormRecords(FormDetail.Key startKey, FormDetail.Key endKey,int number, boolean inclusive) throws LawsonDBException;
  public List getPreviousNFormRecords(FormDetail.Key startKey, FormDetail.Key endKey,int aNumber,boolean inclusive) throws LawsonDBException;
}
