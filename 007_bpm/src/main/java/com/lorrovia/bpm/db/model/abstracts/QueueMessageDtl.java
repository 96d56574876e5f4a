/*
 * Declares the stored-record operations for QueueMessageDtlDetail, addressed by its nested Key.
 * Add and change carry whole details, and deletes, lookups and stepping from a current key pass
 * only a key.
 */
package com.lorrovia.bpm.db.model.abstracts;

import com.lorrovia.bpm.db.model.helper.QueueMessageDtlDetail;
import java.util.List;

/**
 * Lists are java.util.List, and all methods throw the checked
 * LawsonDBException.
 */
public interface QueueMessageDtl {

   /**
    * The detail handed back is not promised to be recordDetail itself, so code that needs the
    * stored form reads the result.
    */
   public QueueMessageDtlDetail addQueueMessageDtlRecord(QueueMessageDtlDetail recordDetail)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public void deleteQueueMessageDtlRecord(QueueMessageDtlDetail.Key recordKey)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public QueueMessageDtlDetail changeQueueMessageDtlRecord(QueueMessageDtlDetail recordDetail)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   /**
    * Its key is named pattern, as in the N-record calls, and the raw List it returns fixes no
    * element type, so callers cast each element.
    */
   public List getAllQueueMessageDtlRecord(QueueMessageDtlDetail.Key pattern)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public QueueMessageDtlDetail getQueueMessageDtlRecord(QueueMessageDtlDetail.Key recordKey)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public QueueMessageDtlDetail getNextQueueMessageDtlRecord(QueueMessageDtlDetail.Key currentKey)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public QueueMessageDtlDetail getPreviousQueueMessageDtlRecord(QueueMessageDtlDetail.Key currentKey)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   /**
    * Takes a pattern key, a current key, a count and an includeCurrent flag. The single-step
    * getNext takes only the current key.
    */
   public List getNextNQueueMessageDtlRecords(QueueMessageDtlDetail.Key pattern, QueueMessageDtlDetail.Key currentKey, int count, boolean includeCurrent)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public List getPreviousNQueueMessageDtlRecords(QueueMessageDtlDetail.Key pattern, QueueMessageDtlDetail.Key currentKey, int count, boolean includeCurrent)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
}
