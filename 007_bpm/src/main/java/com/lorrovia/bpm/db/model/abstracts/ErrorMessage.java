/*
 * Provides the typed contract for the error-message table: add, change, key-based delete, single
 * and all-matching reads, one-step next and previous reads, and bounded range reads. Failures come
 * back as LawsonDBException. One DatabaseModel implementation carries these methods alongside
 * those of every other table interface.
 */
package com.lorrovia.bpm.db.model.abstracts;

import com.lorrovia.bpm.db.model.helper.ErrorMessageDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import java.util.List;

public interface ErrorMessage{
  static public final String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/abstracts/Attic/ErrorMessage.java,v 1.8.6.1 2006/12/19 18:50:46 devuser Exp $";

  public ErrorMessageDetail addErrorMessageRecord(ErrorMessageDetail aErrorMessageDetail) throws LawsonDBException;
  public void deleteErrorMessageRecord(ErrorMessageDetail.Key aKey) throws LawsonDBException;
  /**
   * Like add, change returns a detail object, whereas HREmployee's change method returns nothing.
   */
  public ErrorMessageDetail changeErrorMessageRecord(ErrorMessageDetail aErrorMessageDetail) throws LawsonDBException;
  public List getAllErrorMessageRecord(ErrorMessageDetail.Key aErrorMessageKey) throws LawsonDBException;
  public ErrorMessageDetail getErrorMessageRecord(ErrorMessageDetail.Key aErrorMessageKey) throws LawsonDBException;
  public ErrorMessageDetail getNextErrorMessageRecord(ErrorMessageDetail.Key aErrorMessageKey) throws LawsonDBException;
  public ErrorMessageDetail getPreviousErrorMessageRecord(ErrorMessageDetail.Key aErrorMessageKey) throws LawsonDBException;
  public List getNextNErrorMessageRecords(ErrorMessageDetail.Key startKey, ErrorMessageDetail.Key endKey,int number, boolean inclusive) throws LawsonDBException;
  public List getPreviousNErrorMessageRecords(ErrorMessageDetail.Key startKey, ErrorMessageDetail.Key endKey,int aNumber,boolean inclusive) throws LawsonDBException;
}
