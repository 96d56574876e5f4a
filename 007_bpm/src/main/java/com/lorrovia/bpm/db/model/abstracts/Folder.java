/*
 * Gives typed folder-table access through insert, update, key-based delete, single and
 * all-matching reads, and key-ordered stepping one record or a bounded range at a time. Every
 * method throws LawsonDBException, and DatabaseModel extends this interface together with the
 * other tables.
 */
package com.lorrovia.bpm.db.model.abstracts;

import com.lorrovia.bpm.db.model.helper.FolderDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import java.util.List;

public interface Folder{
  static public final String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/abstracts/Attic/Folder.java,v 1.9.6.1 2006/12/19 18:50:46 devuser Exp $";

  public FolderDetail addFolderRecord(FolderDetail aFolderDetail) throws LawsonDBException;
  public void deleteFolderRecord(FolderDetail.Key aKey) throws LawsonDBException;
  public FolderDetail changeFolderRecord(FolderDetail aFolderDetail) throws LawsonDBException;
  public List getAllFolderRecord(FolderDetail.Key aFolderKey) throws LawsonDBException;
  public FolderDetail getFolderRecord(FolderDetail.Key aFolderKey) throws LawsonDBException;
  public FolderDetail getNextFolderRecord(FolderDetail.Key aFolderKey) throws LawsonDBException;
  public FolderDetail getPreviousFolderRecord(FolderDetail.Key aFolderKey) throws LawsonDBException;
  public List getNextNFolderRecords(FolderDetail.Key startKey, FolderDetail.Key endKey,int number, boolean inclusive) throws LawsonDBException;
  /**
   * The parameter order matches getNextNFolderRecords; only the direction of travel differs.
   */
  public List getPreviousNFolderRecords(FolderDetail.Key startKey, FolderDetail.Key endKey,int aNumber,boolean inclusive) throws LawsonDBException;
}
