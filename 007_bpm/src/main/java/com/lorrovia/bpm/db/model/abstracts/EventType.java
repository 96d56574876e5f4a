/*
 * Specifies typed record operations for the event-type table: add, change, delete by key,
 * one-record and all-matching lookups, and next or previous navigation singly or in count-limited
 * ranges. Each reports failure as LawsonDBException. Merging this interface into DatabaseModel
 * means its implementation owes every method listed here.
 */
package com.lorrovia.bpm.db.model.abstracts;

import com.lorrovia.bpm.db.model.helper.EventTypeDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import java.util.List;

public interface EventType{
  /**
   * Several merged interfaces each declare a field named version, so an implementing class must
   * write EventType.version; a bare version will not compile.
   */
  static public final String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/abstracts/Attic/EventType.java,v 1.4.6.1 2006/12/19 18:50:46 devuser Exp $";

  public EventTypeDetail addEventTypeRecord(EventTypeDetail aEventTypeDetail) throws LawsonDBException;
  public void deleteEventTypeRecord(EventTypeDetail.Key aKey) throws LawsonDBException;
  public EventTypeDetail changeEventTypeRecord(EventTypeDetail aEventTypeDetail) throws LawsonDBException;
  public List getAllEventTypeRecord(EventTypeDetail.Key aEventTypeKey) throws LawsonDBException;
  public EventTypeDetail getEventTypeRecord(EventTypeDetail.Key aEventTypeKey) throws LawsonDBException;
  public EventTypeDetail getNextEventTypeRecord(EventTypeDetail.Key aEventTypeKey) throws LawsonDBException;
  public EventTypeDetail getPreviousEventTypeRecord(EventTypeDetail.Key aEventTypeKey) throws LawsonDBException;
  public List getNextNEventTypeRecords(EventTypeDetail.Key startKey, EventTypeDetail.Key endKey,int number, boolean inclusive) throws LawsonDBException;
  public List getPreviousNEventTypeRecords(EventTypeDetail.Key startKey, EventTypeDetail.Key endKey,int aNumber,boolean inclusive) throws LawsonDBException;
}
