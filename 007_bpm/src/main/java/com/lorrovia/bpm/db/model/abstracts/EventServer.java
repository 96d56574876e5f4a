/*
 * Declares the event-server table operations, typed to EventServerDetail and its Key. They cover
 * inserting, updating and key-based deleting, reading one record or all that match a key, and
 * moving through records by key order either one step or a bounded batch at a time. All of them
 * throw LawsonDBException.
 */
package com.lorrovia.bpm.db.model.abstracts;

import com.lorrovia.bpm.db.model.helper.EventServerDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import java.util.List;

public interface EventServer{
  static public final String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/abstracts/Attic/EventServer.java,v 1.8.6.1 2006/12/19 18:50:46 devuser Exp $";

  public EventServerDetail addEventServerRecord(EventServerDetail aEventServerDetail) throws LawsonDBException;
  public void deleteEventServerRecord(EventServerDetail.Key aKey) throws LawsonDBException;
  public EventServerDetail changeEventServerRecord(EventServerDetail aEventServerDetail) throws LawsonDBException;
  public List getAllEventServerRecord(EventServerDetail.Key aEventServerKey) throws LawsonDBException;
  public EventServerDetail getEventServerRecord(EventServerDetail.Key aEventServerKey) throws LawsonDBException;
  /**
   * Single-step counterpart of getNextNEventServerRecords; unlike the batch form, neither
   * single-step method takes an end key, a count or an inclusive flag.
   */
  public EventServerDetail getNextEventServerRecord(EventServerDetail.Key aEventServerKey) throws LawsonDBException;
  public EventServerDetail getPreviousEventServerRecord(EventServerDetail.Key aEventServerKey) throws LawsonDBException;
  public List getNextNEventServerRecords(EventServerDetail.Key startKey, EventServerDetail.Key endKey,int number, boolean inclusive) throws LawsonDBException;
  public List getPreviousNEventServerRecords(EventServerDetail.Key startKey, EventServerDetail.Key endKey,int aNumber,boolean inclusive) throws LawsonDBException;
}
