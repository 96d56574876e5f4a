/*
 * Declares keyed record operations on RM services through RMServiceDetail and its Key. They cover
 * add, change, delete, exact lookup, stepping to the record after or before a key, listing by
 * pattern, and reading counted runs from a current key.
 */
package com.lorrovia.bpm.db.model.abstracts;

import com.lorrovia.bpm.db.model.helper.RMServiceDetail;
import java.util.List;

/**
 * Lists are java.util.List, and all methods throw the checked
 * LawsonDBException.
 */
public interface RMService {

   /**
    * Add and change return an RMServiceDetail; delete is void, so it reports failure only through
    * LawsonDBException.
    */
   public RMServiceDetail addRMServiceRecord(RMServiceDetail recordDetail)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public void deleteRMServiceRecord(RMServiceDetail.Key recordKey)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public RMServiceDetail changeRMServiceRecord(RMServiceDetail recordDetail)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public List getAllRMServiceRecord(RMServiceDetail.Key pattern)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public RMServiceDetail getRMServiceRecord(RMServiceDetail.Key recordKey)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public RMServiceDetail getNextRMServiceRecord(RMServiceDetail.Key currentKey)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public RMServiceDetail getPreviousRMServiceRecord(RMServiceDetail.Key currentKey)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   /**
    * Both paged reads take the pattern first and the current key second; both are of the same Key
    * type, so swapping them is not caught by the compiler.
    */
   public List getNextNRMServiceRecords(RMServiceDetail.Key pattern, RMServiceDetail.Key currentKey, int count, boolean includeCurrent)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public List getPreviousNRMServiceRecords(RMServiceDetail.Key pattern, RMServiceDetail.Key currentKey, int count, boolean includeCurrent)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
}
