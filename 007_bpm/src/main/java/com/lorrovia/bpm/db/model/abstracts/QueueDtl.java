/*
 * Declares the stored-record operations for QueueDtlDetail, addressed by its nested Key. Whole
 * details pass through add and change, and every other call takes a key.
 */
package com.lorrovia.bpm.db.model.abstracts;

import com.lorrovia.bpm.db.model.helper.QueueDtlDetail;
import java.util.List;

/**
 * Lists are java.util.List, and all methods throw the checked
 * LawsonDBException.
 */
public interface QueueDtl {

   /**
    * The returned detail is not promised to be recordDetail itself, so callers use the return
    * value.
    */
   public QueueDtlDetail addQueueDtlRecord(QueueDtlDetail recordDetail)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public void deleteQueueDtlRecord(QueueDtlDetail.Key recordKey)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public QueueDtlDetail changeQueueDtlRecord(QueueDtlDetail recordDetail)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   /**
    * Its key is named pattern, as is the first key of the N-record calls. The List is raw, so
    * callers cast each element.
    */
   public List getAllQueueDtlRecord(QueueDtlDetail.Key pattern)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public QueueDtlDetail getQueueDtlRecord(QueueDtlDetail.Key recordKey)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public QueueDtlDetail getNextQueueDtlRecord(QueueDtlDetail.Key currentKey)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public QueueDtlDetail getPreviousQueueDtlRecord(QueueDtlDetail.Key currentKey)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   /**
    * Takes a pattern key, a current key, a count and includeCurrent. getPreviousN takes the same
    * four arguments.
    */
   public List getNextNQueueDtlRecords(QueueDtlDetail.Key pattern, QueueDtlDetail.Key currentKey, int count, boolean includeCurrent)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public List getPreviousNQueueDtlRecords(QueueDtlDetail.Key pattern, QueueDtlDetail.Key currentKey, int count, boolean includeCurrent)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
}
