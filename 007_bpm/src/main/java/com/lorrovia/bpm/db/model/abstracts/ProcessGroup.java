/*
 * Declares the stored-record operations for ProcessGroupDetail, addressed by its nested Key class.
 * Whole details go in through add and change and come back from them, and the other calls work
 * from a key.
 */
package com.lorrovia.bpm.db.model.abstracts;

import com.lorrovia.bpm.db.model.helper.ProcessGroupDetail;
import java.util.List;

/**
 * Lists are java.util.List, and all methods throw the checked
 * LawsonDBException.
 */
public interface ProcessGroup {

   /**
    * Nothing in this contract ties the returned detail to the argument object, so callers read the
    * return value.
    */
   public ProcessGroupDetail addProcessGroupRecord(ProcessGroupDetail ProcessGroupDetail)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public void deleteProcessGroupRecord(ProcessGroupDetail.Key akey)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public ProcessGroupDetail changeProcessGroupRecord(ProcessGroupDetail ProcessGroupDetail)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   /**
    * The List has no type argument, so callers cast each element themselves.
    */
   public List getAllProcessGroupRecord(ProcessGroupDetail.Key akey)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public ProcessGroupDetail getProcessGroupRecord(ProcessGroupDetail.Key akey)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public ProcessGroupDetail getNextProcessGroupRecord(ProcessGroupDetail.Key akey)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public ProcessGroupDetail getPreviousProcessGroupRecord(ProcessGroupDetail.Key akey)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   /**
    * Takes a begin key, an end key, a maximum count and an inclusive flag. getPreviousN takes the
    * same four.
    */
   public List getNextNProcessGroupRecords(ProcessGroupDetail.Key beginKey, ProcessGroupDetail.Key endKey, int maxRecords, boolean inclusive)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public List getPreviousNProcessGroupRecords(ProcessGroupDetail.Key beginKey, ProcessGroupDetail.Key endKey, int maxRecords, boolean inclusive)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
}
