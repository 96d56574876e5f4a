/*
 * Declares the stored-record operations for QueueMessageHeaderDetail, addressed by its nested Key.
 * Inserts and updates pass a whole detail and get one back, and the other calls pass a key.
 */
package com.lorrovia.bpm.db.model.abstracts;

import com.lorrovia.bpm.db.model.helper.QueueMessageHeaderDetail;
import java.util.List;

/**
 * Lists are java.util.List, and all methods throw the checked
 * LawsonDBException.
 */
public interface QueueMessageHeader {

   /**
    * The returned detail is not tied by this contract to recordDetail, so callers keep the
    * returned object.
    */
   public QueueMessageHeaderDetail addQueueMessageHeaderRecord(QueueMessageHeaderDetail recordDetail)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public void deleteQueueMessageHeaderRecord(QueueMessageHeaderDetail.Key recordKey)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public QueueMessageHeaderDetail changeQueueMessageHeaderRecord(QueueMessageHeaderDetail recordDetail)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   /**
    * Takes a key named pattern, the same name the N-record calls give their first key. The List it
    * returns is raw, so callers cast each element.
    */
   public List getAllQueueMessageHeaderRecord(QueueMessageHeaderDetail.Key pattern)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public QueueMessageHeaderDetail getQueueMessageHeaderRecord(QueueMessageHeaderDetail.Key recordKey)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public QueueMessageHeaderDetail getNextQueueMessageHeaderRecord(QueueMessageHeaderDetail.Key currentKey)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public QueueMessageHeaderDetail getPreviousQueueMessageHeaderRecord(QueueMessageHeaderDetail.Key currentKey)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   /**
    * Takes a pattern key, a current key, a count and includeCurrent. The backward form
    * getPreviousN repeats the same four arguments.
    */
   public List getNextNQueueMessageHeaderRecords(QueueMessageHeaderDetail.Key pattern, QueueMessageHeaderDetail.Key currentKey, int count, boolean includeCurrent)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public List getPreviousNQueueMessageHeaderRecords(QueueMessageHeaderDetail.Key pattern, QueueMessageHeaderDetail.Key currentKey, int count, boolean includeCurrent)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
}
