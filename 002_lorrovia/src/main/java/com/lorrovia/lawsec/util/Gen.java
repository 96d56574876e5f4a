/*
 * Removes rows tied to one key across related tables and, for user reports, deletes report files
 * that no remaining row points to. The static methods keep no state and pass the caller's
 * DataConnection and secureId to each table call, finding or deleting rows through named index
 * sets keyed by the given value. Steps run in sequence, so an exception thrown partway skips the
 * remaining steps.
 */
package com.lorrovia.lawsec.util;

import com.lorrovia.lawsec.db.DataConnection;
import com.lorrovia.lawsec.db.DataTable;
import com.lorrovia.lawsec.db.RecordSet;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Gen {
	
	
	/**
	 * Clears the key from the JOB, JOBSTEP, JOBSTEPRPT, JOBSTEPWRK and RECURJOB tables in that
	 * order, each through a range delete on the key.
	 */
	public static void deleteJob(DataConnection dbCon, String strKey, String secureId) throws Exception
	{
		DataTable tblJob = dbCon.getTableObject("JOB");
		tblJob.deleteRecordsInRange("JOBSET1", new String[]{strKey}, secureId);
		tblJob = dbCon.getTableObject("JOBSTEP");
		tblJob.deleteRecordsInRange("JSTSET2", new String[]{strKey}, secureId);
		tblJob = dbCon.getTableObject("JOBSTEPRPT");
		tblJob.deleteRecordsInRange("JSRSET1", new String[]{strKey}, secureId);
		tblJob = dbCon.getTableObject("JOBSTEPWRK");
		tblJob.deleteRecordsInRange("JSWSET1", new String[]{strKey}, secureId);
		tblJob = dbCon.getTableObject("RECURJOB");
		tblJob.deleteRecordsInRange("RCJSET1", new String[]{strKey}, secureId);
	}
	
	public static void deleteUsrRpt(DataConnection dbCon, String strUser, String strSID, boolean blnOnWin, String secureId) throws Exception 
	{
		String strAbsPrtPath;
		String strAbsDtlPath;
		DataTable tblUserRpt = dbCon.getTableObject("USERRPT");
		RecordSet rstUserRpt = tblUserRpt.getRecordsForKey("URPSET2", new String[]{strUser}, secureId);
		// Matching rows are copied into a list first, so the deletions below never run while the
		// record set is still being read.
		List aryRecords  = new ArrayList();
		while(rstUserRpt.hasMoreRecords()) {
			String[] recRpt = rstUserRpt.getNextRecord();
			aryRecords.add(recRpt);
		}
		for(int i = 0; i < aryRecords.size(); i++) {
			String[] recRpt = (String[])aryRecords.get(i);
			// The row is deleted by user plus fields 1, 2 and 12; field 2 serves as a directory
			// and field 1 as a file name in the paths below.
			tblUserRpt.deleteRecord(new String[]{strUser, recRpt[1], recRpt[2], recRpt[12]}, secureId);
			strAbsPrtPath = recRpt[2].trim() + "/" + recRpt[1].trim();
			// The detail file takes the name up to its first dot plus .dtl, so directory /r with
			// pay.prt gives /r/pay.prt and /r/pay.dtl, and pay gives /r/pay.dtl; a dot at position
			// 0 counts as no dot.
			int intPos = recRpt[1].indexOf(".");
			strAbsDtlPath = "";
			if (intPos > 0) 
				strAbsDtlPath = recRpt[2].trim() + "/" + recRpt[1].trim().substring(0,intPos) + ".dtl";
			else
				strAbsDtlPath = recRpt[2].trim() + "/" + recRpt[1].trim() + ".dtl";
			// Access entries for the SID are removed from both files only when running on Windows
			// and the SID is non-empty.
			if (blnOnWin && strSID.length() > 0) {
				if (!LawsonLSFSpecificFactory.getLSFJniLauntDllInstance().laDelUserAceFromReport(strSID, strAbsPrtPath, strAbsDtlPath));
			}
			//delete print file and detail file from disk if there is no user who has access right for this rpt
			RecordSet rstUserRpt2 = tblUserRpt.getRecordsForKey("URPSET3", new String[]{recRpt[1], recRpt[2]}, secureId);
			// Files are removed only when no USERRPT row for the same name and directory is left:
			// the print file, the detail file, and the print path with .ovr appended.
			if(rstUserRpt2.isEmpty())
			{
				File filAbsPrt = new File(strAbsPrtPath);
				if ((filAbsPrt.exists()) && (filAbsPrt.delete()));
				File filAbsDtl = new File(strAbsDtlPath);
				if ((filAbsDtl.exists()) && (filAbsDtl.delete())); 
				File filPrt400 = new File(strAbsPrtPath + ".ovr");
				if ((filPrt400.exists()) && (filPrt400.delete()));
			}
			
			
		}
		
	}
	
	public static void deleteRcj(DataConnection dbCon, String strKey, String secureId) throws Exception
	{
		DataTable rcjTable=dbCon.getTableObject("RECURJOB");
		// A LocalizedException from the delete is caught and not rethrown, while other exceptions,
		// including any from getTableObject, reach the caller.
		try {
			rcjTable.deleteRecordsInRange("RCJSET1",new String[]{strKey},secureId);
		} catch (LocalizedException e) {
			
		}
	}
	
	public static void deleteDgu(DataConnection dbCon, String strKey, String secureId) throws Exception
	{
		String strDstGrpName = null;
		String strDstLstGrpName = null;
		DataTable tblDstGrpUser = dbCon.getTableObject("dstgrpuser");
		DataTable tblDstGrp = dbCon.getTableObject("dstgrp");
		DataTable tblDstGrpDtl = dbCon.getTableObject("dstgrpdtl");
		DataTable tblDstGrpGrp = dbCon.getTableObject("dstgrpgrp");			
		
		// Each row found for the key has a group name at index 0; that membership is deleted and
		// the group is then checked for remaining members.
		RecordSet rstDstGrpUser = tblDstGrpUser.getRecordsForKey("DGUSET3", new String[] {strKey}, secureId);

		while (rstDstGrpUser.hasMoreRecords()) {                           
			String[] recDstGrpUser = rstDstGrpUser.getNextRecord();
			strDstGrpName = recDstGrpUser[0];
			tblDstGrpUser.deleteRecord(new String[]{strDstGrpName, strKey}, secureId);
			RecordSet rstDstGrpUser2 = tblDstGrpUser.getRecordsForKey("DGUSET1", new String[] {strDstGrpName}, secureId);
			//check whether the dstgrp should be deleted from dstgrp and dstgrpdtl tables
			if (rstDstGrpUser2.isEmpty())
			{
				// With no members left, the group's dstgrp rows are deleted and its dstgrpdtl rows
				// carrying the value 76 are read.
				tblDstGrp.deleteRecordsInRange("DGPSET1", new String[] {strDstGrpName}, secureId);
				RecordSet rstDstGrpDtl = tblDstGrpDtl.getRecordsForKey("DGTSET2", new String[] {strDstGrpName, "76"}, secureId);
				//check whether there are any distribution list groups and delete it
				if (rstDstGrpDtl != null)  //if there are previous distribution list groups assigned
				{
					if (!rstDstGrpDtl.isEmpty())                                                                               
					{
						while (rstDstGrpDtl.hasMoreRecords()) {                           
							String[] recDstGrpDtl = rstDstGrpDtl.getNextRecord();
							strDstLstGrpName = recDstGrpDtl[0];
							//delete from dstgrpdtl and dstgrpgrp tables
							tblDstGrpDtl.deleteRecord(new String[] {strDstLstGrpName, strDstGrpName, "76"}, secureId);
							DataTable tmpTblDstGrpDtl = tblDstGrpDtl;
							RecordSet tmpDstGrpDtl = tmpTblDstGrpDtl.getRecordsForKey("DGTSET1", new String[] {strDstLstGrpName}, secureId);
							// A list group is deleted from dstgrpgrp only once no dstgrpdtl row
							// under DGTSET1 still names it.
							if (tmpDstGrpDtl.isEmpty())
								tblDstGrpGrp.deleteRecord(new String[] {strDstLstGrpName}, secureId);
						}
					}
				}
			}
		}
	}
	
	
	
	
	/**
	 * USER and USERINFO rows are deleted only when a lookup on the key finds them; USERGRPDTL and
	 * USERMENU rows are then cleared by range.
	 */
	public static void deleteUser(DataConnection dbCon, String strKey, String secureId) throws Exception{
		DataTable userTable=dbCon.getTableObject("USER");
		
		RecordSet recSet =
			userTable.getRecordsForKey("USRSET1", new String[] {strKey}, secureId);
	if (!recSet.isEmpty())
		userTable.deleteRecord(new String[] {strKey}, secureId);

	DataTable userinfoTable = dbCon.getTableObject("USERINFO");

	RecordSet rstUserInfo =
		userinfoTable.getRecordsForKey("USISET1", new String[] {strKey}, secureId);
	if (!rstUserInfo.isEmpty())
		userinfoTable.deleteRecord(new String[] {strKey}, secureId);

	DataTable tblUserGrpDtl = dbCon.getTableObject("USERGRPDTL");
	tblUserGrpDtl.deleteRecordsInRange("UGDSET2", new String[] {strKey}, secureId);
	DataTable tblUserMenu = dbCon.getTableObject("USERMENU");
	tblUserMenu.deleteRecordsInRange("UMNSET2", new String[] {strKey}, secureId);
	}
	
	

}
