/*
 * Declares keyed record operations on RM attributes through RMAttributeDetail and its Key. They
 * cover adding, changing and deleting a record, reading one by exact key or as the neighbour after
 * or before a key, and reading lists either by key pattern or as a counted run from a current key.
 */
package com.lorrovia.bpm.db.model.abstracts;

import com.lorrovia.bpm.db.model.helper.RMAttributeDetail;
import java.util.List;

/**
 * Lists are java.util.List, and all methods throw the checked
 * LawsonDBException.
 */
public interface RMAttribute {

   /**
    * Only delete returns nothing; add and change both return an RMAttributeDetail.
    */
   public RMAttributeDetail addRMAttributeRecord(RMAttributeDetail recordDetail)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public void deleteRMAttributeRecord(RMAttributeDetail.Key recordKey)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public RMAttributeDetail changeRMAttributeRecord(RMAttributeDetail recordDetail)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public List getAllRMAttributeRecord(RMAttributeDetail.Key pattern)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public RMAttributeDetail getRMAttributeRecord(RMAttributeDetail.Key recordKey)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public RMAttributeDetail getNextRMAttributeRecord(RMAttributeDetail.Key currentKey)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public RMAttributeDetail getPreviousRMAttributeRecord(RMAttributeDetail.Key currentKey)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   /**
    * The interface puts no range on count, so what a zero or negative count yields is left to each
    * implementation, as is the handling of a null pattern or key.
    */
   public List getNextNRMAttributeRecords(RMAttributeDetail.Key pattern, RMAttributeDetail.Key currentKey, int count, boolean includeCurrent)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public List getPreviousNRMAttributeRecords(RMAttributeDetail.Key pattern, RMAttributeDetail.Key currentKey, int count, boolean includeCurrent)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
}
