/*
 * Declares the stored-record operations for ProcessDefDetail, keyed by its nested Key. Add and
 * change carry whole details, and delete, fetch and stepping take a key.
 */
package com.lorrovia.bpm.db.model.abstracts;

import com.lorrovia.bpm.db.model.helper.ProcessDefDetail;
import java.util.List;

/**
 * Lists are java.util.List, and all methods throw the checked
 * LawsonDBException.
 */
public interface ProcessDef {

   /**
    * Returns a detail that need not be the one passed in, so callers use the returned object.
    */
   public ProcessDefDetail addProcessDefRecord(ProcessDefDetail ProcessDefDetail)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public void deleteProcessDefRecord(ProcessDefDetail.Key akey)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public ProcessDefDetail changeProcessDefRecord(ProcessDefDetail ProcessDefDetail)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   /**
    * A raw List is returned, so its element type is not fixed here and callers cast each element.
    */
   public List getAllProcessDefRecord(ProcessDefDetail.Key akey)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public ProcessDefDetail getProcessDefRecord(ProcessDefDetail.Key akey)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public ProcessDefDetail getNextProcessDefRecord(ProcessDefDetail.Key akey)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public ProcessDefDetail getPreviousProcessDefRecord(ProcessDefDetail.Key akey)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   /**
    * Takes two keys, maxRecords and an inclusive flag, where getNext takes a single key and
    * returns a single detail.
    */
   public List getNextNProcessDefRecords(ProcessDefDetail.Key beginKey, ProcessDefDetail.Key endKey, int maxRecords, boolean inclusive)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public List getPreviousNProcessDefRecords(ProcessDefDetail.Key beginKey, ProcessDefDetail.Key endKey, int maxRecords, boolean inclusive)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
}
