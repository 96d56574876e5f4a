/*
 * Gives typed access to the activity-variables table through the same nine-operation shape used by
 * the other table interfaces. Each method takes either this table's detail object or its nested
 * Key. Add and change return a detail object, delete returns nothing, and the list reads return
 * raw Lists, so callers must cast each element. Every failure surfaces as LawsonDBException.
 */
package com.lorrovia.bpm.db.model.abstracts;

import com.lorrovia.bpm.db.model.helper.ActivityVariablesDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import java.util.List;

public interface ActivityVariables{
  static public final String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/abstracts/Attic/ActivityVariables.java,v 1.8.6.1 2006/12/19 18:50:46 devuser Exp $";

  public ActivityVariablesDetail addActivityVariablesRecord(ActivityVariablesDetail aActivityVariablesDetail) throws LawsonDBException;
  public void deleteActivityVariablesRecord(ActivityVariablesDetail.Key aKey) throws LawsonDBException;
  public ActivityVariablesDetail changeActivityVariablesRecord(ActivityVariablesDetail aActivityVariablesDetail) throws LawsonDBException;
  public List getAllActivityVariablesRecord(ActivityVariablesDetail.Key aActivityVariablesKey) throws LawsonDBException;
  public ActivityVariablesDetail getActivityVariablesRecord(ActivityVariablesDetail.Key aActivityVariablesKey) throws LawsonDBException;
  public ActivityVariablesDetail getNextActivityVariablesRecord(ActivityVariablesDetail.Key aActivityVariablesKey) throws LawsonDBException;
  public ActivityVariablesDetail getPreviousActivityVariablesRecord(ActivityVariablesDetail.Key aActivityVariablesKey) throws LawsonDBException;
  /**
   * Takes the same four parameters, in the same order, as DatabaseTable.getNextNRecords; only the
   * key types are narrowed to this table's Key.
   */
  public List getNextNActivityVariablesRecords(ActivityVariablesDetail.Key startKey, ActivityVariablesDetail.Key endKey,int number, boolean inclusive) throws LawsonDBException;
  public List getPreviousNActivityVariablesRecords(ActivityVariablesDetail.Key startKey, ActivityVariablesDetail.Key endKey,int aNumber,boolean inclusive) throws LawsonDBException;
}
