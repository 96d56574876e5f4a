/*
 * Defines typed operations for the folder history table: add, change, delete by key, single and
 * all-matching reads, and next or previous navigation singly or in bounded ranges, each throwing
 * LawsonDBException. Its methods mirror the ones in Folder, but are typed to HistFolderDetail and
 * its Key, so neither interface's records can be passed to the other's methods.
 */
package com.lorrovia.bpm.db.model.abstracts;

import com.lorrovia.bpm.db.model.helper.HistFolderDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import java.util.List;

public interface HistFolder{
  static public final String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/abstracts/Attic/HistFolder.java,v 1.4.6.1 2006/12/19 18:50:46 devuser Exp $";

  /**
   * Returns a detail object for the added record; HREmployee's add method, by contrast, is void.
   */
  public HistFolderDetail addHistFolderRecord(HistFolderDetail aHistFolderDetail) throws LawsonDBException;
  public void deleteHistFolderRecord(HistFolderDetail.Key aKey) throws LawsonDBException;
  public HistFolderDetail changeHistFolderRecord(HistFolderDetail aHistFolderDetail) throws LawsonDBException;
  public List getAllHistFolderRecord(HistFolderDetail.Key aHistFolderKey) throws LawsonDBException;
  public HistFolderDetail getHistFolderRecord(HistFolderDetail.Key aHistFolderKey) throws LawsonDBException;
  public HistFolderDetail getNextHistFolderRecord(HistFolderDetail.Key aHistFolderKey) throws LawsonDBException;
  public HistFolderDetail getPreviousHistFolderRecord(HistFolderDetail.Key aHistFolderKey) throws LawsonDBException;
  public List getNextNHistFolderRecords(HistFolderDetail.Key startKey, HistFolderDetail.Key endKey,int number, boolean inclusive) throws LawsonDBException;
  public List getPreviousNHistFolderRecords(HistFolderDetail.Key startKey, HistFolderDetail.Key endKey,int aNumber,boolean inclusive) throws LawsonDBException;
}
