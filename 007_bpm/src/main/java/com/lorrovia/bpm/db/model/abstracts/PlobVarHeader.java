/*
 * Declares the stored-record operations for PlobVarHeaderDetail, addressed by its nested Key.
 * Inserts and updates pass a whole detail and receive one back, and lookups, deletes and stepping
 * pass a key.
 */
package com.lorrovia.bpm.db.model.abstracts;

import com.lorrovia.bpm.db.model.helper.PlobVarHeaderDetail;
import java.util.List;

/**
 * Lists are java.util.List, and all methods throw the checked
 * LawsonDBException.
 */
public interface PlobVarHeader {

   /**
    * The returned detail is not promised to be the argument object, so callers rely on the return
    * value.
    */
   public PlobVarHeaderDetail addPlobVarHeaderRecord(PlobVarHeaderDetail PlobVarHeaderDetail)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public void deletePlobVarHeaderRecord(PlobVarHeaderDetail.Key akey)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public PlobVarHeaderDetail changePlobVarHeaderRecord(PlobVarHeaderDetail PlobVarHeaderDetail)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   /**
    * The List is raw, so nothing in this signature tells the element type, and callers cast each
    * element.
    */
   public List getAllPlobVarHeaderRecord(PlobVarHeaderDetail.Key akey)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public PlobVarHeaderDetail getPlobVarHeaderRecord(PlobVarHeaderDetail.Key akey)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public PlobVarHeaderDetail getNextPlobVarHeaderRecord(PlobVarHeaderDetail.Key akey)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public PlobVarHeaderDetail getPreviousPlobVarHeaderRecord(PlobVarHeaderDetail.Key akey)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   /**
    * Takes a begin key, an end key, a maximum record count and an inclusive flag. getPreviousN
    * mirrors it with the same four arguments.
    */
   public List getNextNPlobVarHeaderRecords(PlobVarHeaderDetail.Key beginKey, PlobVarHeaderDetail.Key endKey, int maxRecords, boolean inclusive)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public List getPreviousNPlobVarHeaderRecords(PlobVarHeaderDetail.Key beginKey, PlobVarHeaderDetail.Key endKey, int maxRecords, boolean inclusive)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
}
