/*
 * Declares add, change, delete, single and all-matching reads, one-step navigation and ranged
 * reads for the BCI API table, typed to BciApiDetail and its Key. All of them throw
 * LawsonDBException. Because DatabaseModel merges this interface with the others, the
 * table-specific method names must stay unique across all of them.
 */
package com.lorrovia.bpm.db.model.abstracts;

import com.lorrovia.bpm.db.model.helper.BciApiDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import java.util.List;

public interface BciApi{
  static public final String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/abstracts/Attic/BciApi.java,v 1.2.6.1 2006/12/19 18:50:46 devuser Exp $";

  public BciApiDetail addBciApiRecord(BciApiDetail aBciApiDetail) throws LawsonDBException;
  /**
   * Deletion is addressed by the key alone, whereas add and change take a whole detail object.
   */
  public void deleteBciApiRecord(BciApiDetail.Key aKey) throws LawsonDBException;
  public BciApiDetail changeBciApiRecord(BciApiDetail aBciApiDetail) throws LawsonDBException;
  public List getAllBciApiRecord(BciApiDetail.Key aBciApiKey) throws LawsonDBException;
  public BciApiDetail getBciApiRecord(BciApiDetail.Key aBciApiKey) throws LawsonDBException;
  public BciApiDetail getNextBciApiRecord(BciApiDetail.Key aBciApiKey) throws LawsonDBException;
  public BciApiDetail getPreviousBciApiRecord(BciApiDetail.Key aBciApiKey) throws LawsonDBException;
  public List getNextNBciApiRecords(BciApiDetail.Key startKey, BciApiDetail.Key endKey,int number, boolean inclusive) throws LawsonDBException;
  public List getPreviousNBciApiRecords(BciApiDetail.Key startKey, BciApiDetail.Key endKey,int aNumber,boolean inclusive) throws LawsonDBException;
}
