/*
 * Declares the stored-record operations for QueueDetail, addressed by its nested Key. Add and
 * change move whole details, and the remaining calls take a key.
 */
package com.lorrovia.bpm.db.model.abstracts;

import com.lorrovia.bpm.db.model.helper.QueueDetail;
import java.util.List;

/**
 * Lists are java.util.List, and all methods throw the checked
 * LawsonDBException.
 */
public interface Queue {

   /**
    * The detail handed back need not be the argument object, so callers keep the returned one.
    */
   public QueueDetail addQueueRecord(QueueDetail QueueDetail)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public void deleteQueueRecord(QueueDetail.Key akey)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public QueueDetail changeQueueRecord(QueueDetail QueueDetail)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   /**
    * The raw List leaves the element type open, so callers cast each element.
    */
   public List getAllQueueRecord(QueueDetail.Key akey)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public QueueDetail getQueueRecord(QueueDetail.Key akey)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public QueueDetail getNextQueueRecord(QueueDetail.Key akey)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public QueueDetail getPreviousQueueRecord(QueueDetail.Key akey)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   /**
    * Takes a begin key, an end key, maxRecords and an inclusive flag, where getNext takes just one
    * key.
    */
   public List getNextNQueueRecords(QueueDetail.Key beginKey, QueueDetail.Key endKey, int maxRecords, boolean inclusive)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public List getPreviousNQueueRecords(QueueDetail.Key beginKey, QueueDetail.Key endKey, int maxRecords, boolean inclusive)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
}
