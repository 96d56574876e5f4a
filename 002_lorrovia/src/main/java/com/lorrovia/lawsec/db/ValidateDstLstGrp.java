/*
 * Decides whether every user reached from a distribution list group is a member, directly or
 * through nested groups, of one user group. isValid opens a connection for the caller, stores
 * three table handles in fields and walks the DSTGRPDTL rows. Rows of type "76" name a group whose
 * users come from DSTGRPUSER; other rows name a nested list that checkWithinDistList walks the
 * same way. The connection and context are released in a finally block.
 */
package com.lorrovia.lawsec.db;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.author.mgr.PersistenceMgr;

public class ValidateDstLstGrp {
  public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/db/Attic/ValidateDstLstGrp.java,v 1.3.6.1 2006/12/19 20:01:16 devuser Exp $";
  
  String _strDistListGroup = "";
  String _strUserGroup = "";
  
  DataConnection _dbCon = null;
  /**
   * Filled in by isValid before any check runs, so the private checks depend on isValid having set
   * them first.
   */
  DataTable _tblDstGrpDtl;
  DataTable _tblDstGrpUser;
  DataTable _tblUserGrpDtl;

  
  public ValidateDstLstGrp (String strDistListGroup, String strUserGroup) {
    _strDistListGroup = strDistListGroup;
    _strUserGroup     = strUserGroup;
  }
  
  public boolean isValid (String currentUser) throws Exception {
    // Stays false when the list group has no detail rows, so an empty group is reported invalid.
    boolean blnValid = false;
    PersistenceContext context = PersistenceMgr.getContextFromDataSource("GEN", LawsonSecurity.getConfig());
    _dbCon = null;
    try {
    _dbCon = (DataConnection) context.getDefConnection(currentUser);
    _tblDstGrpDtl  = _dbCon.getTableObject("DSTGRPDTL");
    _tblUserGrpDtl = _dbCon.getTableObject("USERGRPDTL");
    _tblDstGrpUser = _dbCon.getTableObject("DSTGRPUSER");
    
    RecordSet rstDstGrpDtl = _tblDstGrpDtl.getRecordsForKey("DGTSET1", new String[] {_strDistListGroup}, "lawson");
    while (rstDstGrpDtl.hasMoreRecords()) {
      String[] rec = rstDstGrpDtl.getNextRecord();
      if (rec[2].equalsIgnoreCase("76")) {
        blnValid = checkGroup(rec[1]);
      } else {
        blnValid = checkWithinDistList(rec[1]);
      }
      
      // Each row overwrites blnValid, so breaking on the first false is what makes this an
      // all-members check. Without the break, a later true row would hide a failure.
      if (!blnValid) {
        break;
      }
    }
   
    } finally {
      if (_dbCon != null) {
        _dbCon.release();
      }
      context.release();
    }
    return blnValid;
  }
  
  private boolean checkWithinDistList (String strDistList) throws Exception {
    boolean blnValid = false;
    RecordSet rstDstGrpDtl = _tblDstGrpDtl.getRecordsForKey("DGTSET1", new String[] {strDistList}, "lawson");
    while (rstDstGrpDtl.hasMoreRecords()) {
      String[] rec = rstDstGrpDtl.getNextRecord();
      if (rec[2].equalsIgnoreCase("76")) {
        blnValid = checkGroup(rec[1]);
      } else {
        blnValid = checkWithinDistList(rec[1]);
      }
      
      if (!blnValid) {
        break;
      }
    }
    return blnValid;
  }
  
  private boolean checkGroup (String strGroup) throws Exception {
    boolean blnValid = false;
    RecordSet rstGrp = _tblDstGrpUser.getRecordsForKey("DGUSET1", new String[] {strGroup}, "lawson");
    while (rstGrp.hasMoreRecords()) {
      String[] rec = rstGrp.getNextRecord();
      // Every user of the group is checked against the single user group given to the constructor,
      // not against strGroup.
      blnValid = checkWithinUserGroup (_strUserGroup, rec[1]);
      if (!blnValid) {
        break;
      }
    }
    
    return blnValid;
  }
  
  private boolean checkWithinUserGroup (String strUserGroup, String strUser) throws Exception {
    boolean blnFound = false;
    // The two-value key looks for a direct row pairing the user group with this user.
    RecordSet rstUserGrpDtl = _tblUserGrpDtl.getRecordsForKey("UGDSET1", new String[] {strUserGroup, strUser}, "lawson");
    if (rstUserGrpDtl.isEmpty()) {
      // Not a direct member: search nested user groups (type "71")
      RecordSet rstUserGrps = _tblUserGrpDtl.getRecordsForKey("UGDSET1", new String[] {strUserGroup}, "lawson");
      while (rstUserGrps.hasMoreRecords()) {
        String[] rec = rstUserGrps.getNextRecord();
        if (rec[2].equalsIgnoreCase("71")) {
          // Returns true on the first nested group that holds the user, an any-match, unlike the
          // all-match loops above.
          blnFound = checkWithinUserGroup (rec[1], strUser);
          if (blnFound) {
            break;
          }
        }
      }
    } else {
      blnFound = true;
    }
    return blnFound;
  }
}
