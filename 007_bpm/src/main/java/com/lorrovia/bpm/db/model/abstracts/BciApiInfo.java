/*
 * Defines the typed data-access contract for the BCI API info table. It covers adding, changing
 * and key-based deleting, exact and all-matching lookups, next and previous stepping, and bounded
 * range reads. Every call signals failure with LawsonDBException, and a single DatabaseModel
 * implementation supplies these methods together with those of every other table.
 */
package com.lorrovia.bpm.db.model.abstracts;

import com.lorrovia.bpm.db.model.helper.BciApiInfoDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import java.util.List;

public interface BciApiInfo{
  static public final String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/abstracts/Attic/BciApiInfo.java,v 1.2.6.1 2006/12/19 18:50:46 devuser Exp $";

  public BciApiInfoDetail addBciApiInfoRecord(BciApiInfoDetail aBciApiInfoDetail) throws LawsonDBException;
  public void deleteBciApiInfoRecord(BciApiInfoDetail.Key aKey) throws LawsonDBException;
  public BciApiInfoDetail changeBciApiInfoRecord(BciApiInfoDetail aBciApiInfoDetail) throws LawsonDBException;
  /**
   * Returns a raw List, so the compiler checks no element type and the caller must cast each
   * entry.
   */
  public List getAllBciApiInfoRecord(BciApiInfoDetail.Key aBciApiInfoKey) throws LawsonDBException;
  public BciApiInfoDetail getBciApiInfoRecord(BciApiInfoDetail.Key aBciApiInfoKey) throws LawsonDBException;
  public BciApiInfoDetail getNextBciApiInfoRecord(BciApiInfoDetail.Key aBciApiInfoKey) throws LawsonDBException;
  public BciApiInfoDetail getPreviousBciApiInfoRecord(BciApiInfoDetail.Key aBciApiInfoKey) throws LawsonDBException;
  public List getNextNBciApiInfoRecords(BciApiInfoDetail.Key startKey, BciApiInfoDetail.Key endKey,int number, boolean inclusive) throws LawsonDBException;
  public List getPreviousNBciApiInfoRecords(BciApiInfoDetail.Key startKey, BciApiInfoDetail.Key endKey,int aNumber,boolean inclusive) throws LawsonDBException;
}
