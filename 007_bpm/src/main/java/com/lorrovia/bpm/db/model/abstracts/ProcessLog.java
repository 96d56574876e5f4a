/*
 * Declares the stored-record operations for ProcessLogDetail, with its nested Key naming single
 * records. Add and change pass whole details, and delete, lookups and stepping pass a key.
 */
package com.lorrovia.bpm.db.model.abstracts;

import com.lorrovia.bpm.db.model.helper.ProcessLogDetail;
import java.util.List;

/**
 * Lists are java.util.List, and all methods throw the checked
 * LawsonDBException.
 */
public interface ProcessLog {

   /**
    * The returned detail is not promised to be the argument object, so callers keep the result.
    */
   public ProcessLogDetail addProcessLogRecord(ProcessLogDetail ProcessLogDetail)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public void deleteProcessLogRecord(ProcessLogDetail.Key akey)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public ProcessLogDetail changeProcessLogRecord(ProcessLogDetail ProcessLogDetail)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   /**
    * Returns a raw List whose element type this signature does not fix, so callers cast each
    * element.
    */
   public List getAllProcessLogRecord(ProcessLogDetail.Key akey)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public ProcessLogDetail getProcessLogRecord(ProcessLogDetail.Key akey)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public ProcessLogDetail getNextProcessLogRecord(ProcessLogDetail.Key akey)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public ProcessLogDetail getPreviousProcessLogRecord(ProcessLogDetail.Key akey)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   /**
    * Takes two keys, a maximum count and an inclusive flag, where the single-step getNext takes
    * one key.
    */
   public List getNextNProcessLogRecords(ProcessLogDetail.Key beginKey, ProcessLogDetail.Key endKey, int maxRecords, boolean inclusive)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public List getPreviousNProcessLogRecords(ProcessLogDetail.Key beginKey, ProcessLogDetail.Key endKey, int maxRecords, boolean inclusive)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
}
