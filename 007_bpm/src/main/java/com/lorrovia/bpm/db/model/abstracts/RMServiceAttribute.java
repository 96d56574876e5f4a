/*
 * Declares keyed record operations on RM service attributes through RMServiceAttributeDetail and
 * its Key. They cover adding, changing and deleting a record, reading one by exact key or as the
 * neighbour after or before a key, and listing records by a key pattern or as a counted run from a
 * current key.
 */
package com.lorrovia.bpm.db.model.abstracts;

import com.lorrovia.bpm.db.model.helper.RMServiceAttributeDetail;
import java.util.List;

/**
 * Lists are java.util.List, and all methods throw the checked
 * LawsonDBException.
 */
public interface RMServiceAttribute {

   /**
    * Add and change take and return the full detail; delete and all reads are driven by the Key
    * alone.
    */
   public RMServiceAttributeDetail addRMServiceAttributeRecord(RMServiceAttributeDetail recordDetail)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public void deleteRMServiceAttributeRecord(RMServiceAttributeDetail.Key recordKey)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public RMServiceAttributeDetail changeRMServiceAttributeRecord(RMServiceAttributeDetail recordDetail)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public List getAllRMServiceAttributeRecord(RMServiceAttributeDetail.Key pattern)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public RMServiceAttributeDetail getRMServiceAttributeRecord(RMServiceAttributeDetail.Key recordKey)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public RMServiceAttributeDetail getNextRMServiceAttributeRecord(RMServiceAttributeDetail.Key currentKey)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public RMServiceAttributeDetail getPreviousRMServiceAttributeRecord(RMServiceAttributeDetail.Key currentKey)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   /**
    * The pattern and the current key are both RMServiceAttributeDetail.Key, so argument order is
    * not checked by type; count is a plain int with no range set here.
    */
   public List getNextNRMServiceAttributeRecords(RMServiceAttributeDetail.Key pattern, RMServiceAttributeDetail.Key currentKey, int count, boolean includeCurrent)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public List getPreviousNRMServiceAttributeRecords(RMServiceAttributeDetail.Key pattern, RMServiceAttributeDetail.Key currentKey, int count, boolean includeCurrent)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
}
