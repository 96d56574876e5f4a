/*
 * Declares keyed record operations on RM objects through RMObjectDetail and its Key. They cover
 * add, change and delete, exact and neighbouring lookups, a pattern list, and counted runs after
 * or before a current key.
 */
package com.lorrovia.bpm.db.model.abstracts;

import com.lorrovia.bpm.db.model.helper.RMObjectDetail;
import java.util.List;

/**
 * Lists are java.util.List, and all methods throw the checked
 * LawsonDBException.
 */
public interface RMObject {

   /**
    * The writes take a full RMObjectDetail, but delete takes only the Key, so a caller deleting a
    * record needs no other field of it.
    */
   public RMObjectDetail addRMObjectRecord(RMObjectDetail recordDetail)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public void deleteRMObjectRecord(RMObjectDetail.Key recordKey)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public RMObjectDetail changeRMObjectRecord(RMObjectDetail recordDetail)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public List getAllRMObjectRecord(RMObjectDetail.Key pattern)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public RMObjectDetail getRMObjectRecord(RMObjectDetail.Key recordKey)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public RMObjectDetail getNextRMObjectRecord(RMObjectDetail.Key currentKey)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public RMObjectDetail getPreviousRMObjectRecord(RMObjectDetail.Key currentKey)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   /**
    * Next and previous paging share one shape: pattern, current key, count and an includeCurrent
    * flag, in that order.
    */
   public List getNextNRMObjectRecords(RMObjectDetail.Key pattern, RMObjectDetail.Key currentKey, int count, boolean includeCurrent)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public List getPreviousNRMObjectRecords(RMObjectDetail.Key pattern, RMObjectDetail.Key currentKey, int count, boolean includeCurrent)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
}
