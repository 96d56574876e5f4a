/*
 * Declares the stored-record operations for ProcessTransactionDetail, addressed through its nested
 * Key. Writes carry a whole detail in and out, while reads, deletes and stepping need only a key.
 */
package com.lorrovia.bpm.db.model.abstracts;

import com.lorrovia.bpm.db.model.helper.ProcessTransactionDetail;
import java.util.List;

/**
 * Lists are java.util.List, and all methods throw the checked
 * LawsonDBException.
 */
public interface ProcessTransaction {

   /**
    * Returns a detail which this contract does not promise to be the object passed in, so code
    * that needs the stored form uses the return value.
    */
   public ProcessTransactionDetail addProcessTransactionRecord(ProcessTransactionDetail ProcessTransactionDetail)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public void deleteProcessTransactionRecord(ProcessTransactionDetail.Key akey)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public ProcessTransactionDetail changeProcessTransactionRecord(ProcessTransactionDetail ProcessTransactionDetail)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   /**
    * The List is raw, with no element type in the signature, so each element has to be cast by the
    * caller.
    */
   public List getAllProcessTransactionRecord(ProcessTransactionDetail.Key akey)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public ProcessTransactionDetail getProcessTransactionRecord(ProcessTransactionDetail.Key akey)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public ProcessTransactionDetail getNextProcessTransactionRecord(ProcessTransactionDetail.Key akey)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public ProcessTransactionDetail getPreviousProcessTransactionRecord(ProcessTransactionDetail.Key akey)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   /**
    * Takes a begin key, an end key, a maximum record count and an inclusive flag. getPreviousN
    * takes the same set of arguments.
    */
   public List getNextNProcessTransactionRecords(ProcessTransactionDetail.Key beginKey, ProcessTransactionDetail.Key endKey, int maxRecords, boolean inclusive)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public List getPreviousNProcessTransactionRecords(ProcessTransactionDetail.Key beginKey, ProcessTransactionDetail.Key endKey, int maxRecords, boolean inclusive)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
}
