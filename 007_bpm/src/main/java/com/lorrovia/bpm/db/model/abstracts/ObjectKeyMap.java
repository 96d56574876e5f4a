/*
 * Declares the stored-record operations for ObjectKeyMapDetail, with its nested Key addressing
 * single records. Writes take the whole detail and return one, and reads and deletes need only a
 * key.
 */
package com.lorrovia.bpm.db.model.abstracts;

import com.lorrovia.bpm.db.model.helper.ObjectKeyMapDetail;
import java.util.List;

/**
 * Lists are java.util.List, and all methods throw the checked
 * LawsonDBException.
 */
public interface ObjectKeyMap {

   /**
    * Returns a detail that this contract does not tie to the argument object, so callers keep the
    * returned one.
    */
   public ObjectKeyMapDetail addObjectKeyMapRecord(ObjectKeyMapDetail ObjectKeyMapDetail)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public void deleteObjectKeyMapRecord(ObjectKeyMapDetail.Key akey)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public ObjectKeyMapDetail changeObjectKeyMapRecord(ObjectKeyMapDetail ObjectKeyMapDetail)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   /**
    * The raw List fixes no element type, so callers cast what they take out of it.
    */
   public List getAllObjectKeyMapRecord(ObjectKeyMapDetail.Key akey)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public ObjectKeyMapDetail getObjectKeyMapRecord(ObjectKeyMapDetail.Key akey)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public ObjectKeyMapDetail getNextObjectKeyMapRecord(ObjectKeyMapDetail.Key akey)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public ObjectKeyMapDetail getPreviousObjectKeyMapRecord(ObjectKeyMapDetail.Key akey)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   /**
    * Takes a begin key, an end key, a maximum count and an inclusive flag, which is more than the
    * one key that getNext needs.
    */
   public List getNextNObjectKeyMapRecords(ObjectKeyMapDetail.Key beginKey, ObjectKeyMapDetail.Key endKey, int maxRecords, boolean inclusive)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public List getPreviousNObjectKeyMapRecords(ObjectKeyMapDetail.Key beginKey, ObjectKeyMapDetail.Key endKey, int maxRecords, boolean inclusive)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
}
