/*
 * Lists the record operations for the BCI form-fields table, typed to BciFormFldsDetail and its
 * nested Key. The operations are insert, update, delete by key, lookup of one record or all
 * matching records, next and previous stepping, and count-limited range reads in either direction.
 * DatabaseModel extends this interface, so its implementation must provide every method here.
 */
package com.lorrovia.bpm.db.model.abstracts;

import com.lorrovia.bpm.db.model.helper.BciFormFldsDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import java.util.List;

public interface BciFormFlds{
  /**
   * Interface fields are implicitly static and final. Since many interfaces merged into
   * DatabaseModel declare version, reference this one as BciFormFlds.version from an implementing
   * class.
   */
  static public final String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/abstracts/Attic/BciFormFlds.java,v 1.2.6.1 2006/12/19 18:50:46 devuser Exp $";

  public BciFormFldsDetail addBciFormFldsRecord(BciFormFldsDetail aBciFormFldsDetail) throws LawsonDBException;
  public void deleteBciFormFldsRecord(BciFormFldsDetail.Key aKey) throws LawsonDBException;
  public BciFormFldsDetail changeBciFormFldsRecord(BciFormFldsDetail aBciFormFldsDetail) throws LawsonDBException;
  public List getAllBciFormFldsRecord(BciFormFldsDetail.Key aBciFormFldsKey) throws LawsonDBException;
  public BciFormFldsDetail getBciFormFldsRecord(BciFormFldsDetail.Key aBciFormFldsKey) throws LawsonDBException;
  public BciFormFldsDetail getNextBciFormFldsRecord(BciFormFldsDetail.Key aBciFormFldsKey) throws LawsonDBException;
  public BciFormFldsDetail getPreviousBciFormFldsRecord(BciFormFldsDetail.Key aBciFormFldsKey) throws LawsonDBException;
  public List getNextNBciFormFldsRecords(BciFormFldsDetail.Key startKey, BciFormFldsDetail.Key endKey,int number, boolean inclusive) throws LawsonDBException;
  public List getPreviousNBciFormFldsRecords(BciFormFldsDetail.Key startKey, BciFormFldsDetail.Key endKey,int aNumber,boolean inclusive) throws LawsonDBException;
}
