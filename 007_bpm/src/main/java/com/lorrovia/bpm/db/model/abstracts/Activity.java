/*
 * Declares typed record operations for the activity table. Records can be added, changed and
 * deleted, read singly or as every record matching a key, stepped one at a time to the next or
 * previous key, and read in bounded forward or backward ranges. Every operation reports failure as
 * LawsonDBException. DatabaseModel extends this interface along with all the other table
 * interfaces, so the table name inside each method name keeps their signatures from colliding.
 */
package com.lorrovia.bpm.db.model.abstracts;

import com.lorrovia.bpm.db.model.helper.ActivityDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import java.util.List;

public interface Activity{
  /**
   * Every implementer inherits this constant. DatabaseModel inherits a field called version from
   * many interfaces, so inside an implementing class a bare version is ambiguous and will not
   * compile; write Activity.version instead.
   */
  static public final String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/abstracts/Attic/Activity.java,v 1.8.6.1 2006/12/19 18:50:46 devuser Exp $";

  public ActivityDetail addActivityRecord(ActivityDetail aActivityDetail) throws LawsonDBException;
  public void deleteActivityRecord(ActivityDetail.Key aKey) throws LawsonDBException;
  public ActivityDetail changeActivityRecord(ActivityDetail aActivityDetail) throws LawsonDBException;
  public List getAllActivityRecord(ActivityDetail.Key aActivityKey) throws LawsonDBException;
  public ActivityDetail getActivityRecord(ActivityDetail.Key aActivityKey) throws LawsonDBException;
  public ActivityDetail getNextActivityRecord(ActivityDetail.Key aActivityKey) throws LawsonDBException;
  public ActivityDetail getPreviousActivityRecord(ActivityDetail.Key aActivityKey) throws LawsonDBException;
  public List getNextNActivityRecords(ActivityDetail.Key startKey, ActivityDetail.Key endKey,int number, boolean inclusive) throws LawsonDBException;
  public List getPreviousNActivityRecords(ActivityDetail.Key startKey, ActivityDetail.Key endKey,int aNumber,boolean inclusive) throws LawsonDBException;
}
