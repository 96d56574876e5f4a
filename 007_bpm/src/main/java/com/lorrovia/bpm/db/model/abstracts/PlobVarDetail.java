/*
 * Declares the stored-record operations for PlobVarDetailDetail, addressed through its nested Key.
 * Add and change move whole details, and delete, the lookups and stepping work from a key alone.
 */
package com.lorrovia.bpm.db.model.abstracts;

import com.lorrovia.bpm.db.model.helper.PlobVarDetailDetail;
import java.util.List;

/**
 * Lists are java.util.List, and all methods throw the checked
 * LawsonDBException.
 */
public interface PlobVarDetail {

   /**
    * The detail handed back need not be the object passed in, so code that depends on the stored
    * form reads the result.
    */
   public PlobVarDetailDetail addPlobVarDetailRecord(PlobVarDetailDetail PlobVarDetailDetail)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public void deletePlobVarDetailRecord(PlobVarDetailDetail.Key akey)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public PlobVarDetailDetail changePlobVarDetailRecord(PlobVarDetailDetail PlobVarDetailDetail)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   /**
    * The result is a raw List whose element type the signature leaves open, so callers cast each
    * element.
    */
   public List getAllPlobVarDetailRecord(PlobVarDetailDetail.Key akey)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public PlobVarDetailDetail getPlobVarDetailRecord(PlobVarDetailDetail.Key akey)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public PlobVarDetailDetail getNextPlobVarDetailRecord(PlobVarDetailDetail.Key akey)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public PlobVarDetailDetail getPreviousPlobVarDetailRecord(PlobVarDetailDetail.Key akey)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   /**
    * Limited by a begin key, an end key, maxRecords and an inclusive flag. The backward form
    * getPreviousN takes the same arguments.
    */
   public List getNextNPlobVarDetailRecords(PlobVarDetailDetail.Key beginKey, PlobVarDetailDetail.Key endKey, int maxRecords, boolean inclusive)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public List getPreviousNPlobVarDetailRecords(PlobVarDetailDetail.Key beginKey, PlobVarDetailDetail.Key endKey, int maxRecords, boolean inclusive)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
}
