/*
 * Declares the record operations for queue tasks, each addressed by a QueueTaskDetail.Key. They
 * cover add, change and delete, exact lookup, and a step to the record after or before a key.
 * There are two kinds of list: one by key pattern, and one of a counted run of records from a
 * current key.
 */
package com.lorrovia.bpm.db.model.abstracts;

import com.lorrovia.bpm.db.model.helper.QueueTaskDetail;
import java.util.List;

/**
 * Lists are java.util.List, and all methods throw the checked
 * LawsonDBException.
 */
public interface QueueTask {

   /**
    * Add and change take a whole QueueTaskDetail and hand a detail back, while delete and every
    * read take only keys.
    */
   public QueueTaskDetail addQueueTaskRecord(QueueTaskDetail recordDetail)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public void deleteQueueTaskRecord(QueueTaskDetail.Key recordKey)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public QueueTaskDetail changeQueueTaskRecord(QueueTaskDetail recordDetail)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public List getAllQueueTaskRecord(QueueTaskDetail.Key pattern)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public QueueTaskDetail getQueueTaskRecord(QueueTaskDetail.Key recordKey)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public QueueTaskDetail getNextQueueTaskRecord(QueueTaskDetail.Key currentKey)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public QueueTaskDetail getPreviousQueueTaskRecord(QueueTaskDetail.Key currentKey)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   /**
    * Paged reads take a pattern, a starting key and a count together, whereas getAll takes the
    * pattern alone and the single-step reads take the current key alone.
    */
   public List getNextNQueueTaskRecords(QueueTaskDetail.Key pattern, QueueTaskDetail.Key currentKey, int count, boolean includeCurrent)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public List getPreviousNQueueTaskRecords(QueueTaskDetail.Key pattern, QueueTaskDetail.Key currentKey, int count, boolean includeCurrent)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
}
