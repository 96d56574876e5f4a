/*
 * Declares keyed record operations on users through UserDetail and its Key. They cover add, change
 * and delete, exact and neighbouring reads, a list by key, and counted runs after or before a key.
 */
package com.lorrovia.bpm.db.model.abstracts;

import com.lorrovia.bpm.db.model.helper.UserDetail;
import java.util.List;

/**
 * Lists are java.util.List, and all methods throw the checked
 * LawsonDBException.
 */
public interface User {

   /**
    * Add and change return a UserDetail; delete is void and needs only the Key.
    */
   public UserDetail addUserRecord(UserDetail detail)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public void deleteUserRecord(UserDetail.Key key)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public UserDetail changeUserRecord(UserDetail detail)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public List getAllUserRecord(UserDetail.Key key)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public UserDetail getUserRecord(UserDetail.Key key)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public UserDetail getNextUserRecord(UserDetail.Key key)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public UserDetail getPreviousUserRecord(UserDetail.Key key)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   /**
    * No range is set on n here, and both key arguments share one type, so their order is not
    * checked by the compiler.
    */
   public List getNextNUserRecords(UserDetail.Key key, UserDetail.Key forwardKey, int n, boolean forwardOnly)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public List getPreviousNUserRecords(UserDetail.Key key, UserDetail.Key forwardKey, int n, boolean forwardOnly)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
}
