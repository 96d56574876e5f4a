/*
 * Declares role record operations on RoleDetail: add, change and delete, plus one list read from a
 * start key, with no single-record or paged reads.
 */
package com.lorrovia.bpm.db.model.abstracts;

import com.lorrovia.bpm.db.model.helper.RoleDetail;
import java.util.List;

/**
 * Lists are java.util.List, and all methods throw the checked
 * LawsonDBException.
 */
public interface Role {

   /**
    * Add and change return void here, not a detail.
    */
   public void addRoleRecord(RoleDetail r)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public void deleteRoleRecord(RoleDetail.Key k)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public void changeRoleRecord(RoleDetail r)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public List getAllRoleRecord(RoleDetail.Key startKey)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
}
