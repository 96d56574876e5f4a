/*
 * Declares keyed record operations on sub-processes through SubProcessDetail and its Key. They
 * cover adding, changing and deleting a record, an exact read, a step to the neighbour after or
 * before a key, a list by key, and counted runs in either direction.
 */
package com.lorrovia.bpm.db.model.abstracts;

import com.lorrovia.bpm.db.model.helper.SubProcessDetail;
import java.util.List;

/**
 * Lists are java.util.List, and all methods throw the checked
 * LawsonDBException.
 */
public interface SubProcess {

   /**
    * Add and change take and return the whole SubProcessDetail; every other operation needs only a
    * Key.
    */
   public SubProcessDetail addSubProcessRecord(SubProcessDetail detail)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public void deleteSubProcessRecord(SubProcessDetail.Key key)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public SubProcessDetail changeSubProcessRecord(SubProcessDetail detail)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public List getAllSubProcessRecord(SubProcessDetail.Key key)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public SubProcessDetail getSubProcessRecord(SubProcessDetail.Key key)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public SubProcessDetail getNextSubProcessRecord(SubProcessDetail.Key key)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public SubProcessDetail getPreviousSubProcessRecord(SubProcessDetail.Key key)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   /**
    * Paged reads take two keys of one type plus n and forwardOnly, so the compiler does not catch
    * a swap of the two keys.
    */
   public List getNextNSubProcessRecords(SubProcessDetail.Key key, SubProcessDetail.Key forwardKey, int n, boolean forwardOnly)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public List getPreviousNSubProcessRecords(SubProcessDetail.Key key, SubProcessDetail.Key forwardKey, int n, boolean forwardOnly)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
}
