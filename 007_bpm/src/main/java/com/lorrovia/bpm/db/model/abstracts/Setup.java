/*
 * Declares keyed record operations on setup records through SetupDetail and its Key. They cover
 * add, change, delete, exact and neighbouring reads, a list by key, and counted runs after or
 * before a key.
 */
package com.lorrovia.bpm.db.model.abstracts;

import com.lorrovia.bpm.db.model.helper.SetupDetail;
import java.util.List;

/**
 * Lists are java.util.List, and all methods throw the checked
 * LawsonDBException.
 */
public interface Setup {

   /**
    * Add and change return a SetupDetail; delete is void and takes only the Key.
    */
   public SetupDetail addSetupRecord(SetupDetail detail)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public void deleteSetupRecord(SetupDetail.Key key)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public SetupDetail changeSetupRecord(SetupDetail detail)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public List getAllSetupRecord(SetupDetail.Key key)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public SetupDetail getSetupRecord(SetupDetail.Key key)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public SetupDetail getNextSetupRecord(SetupDetail.Key key)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public SetupDetail getPreviousSetupRecord(SetupDetail.Key key)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   /**
    * The interface puts no range on n, so what a zero or negative count yields is left to each
    * implementation.
    */
   public List getNextNSetupRecords(SetupDetail.Key key, SetupDetail.Key forwardKey, int n, boolean forwardOnly)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public List getPreviousNSetupRecords(SetupDetail.Key key, SetupDetail.Key forwardKey, int n, boolean forwardOnly)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
}
