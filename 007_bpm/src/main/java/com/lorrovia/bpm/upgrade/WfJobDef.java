/*
 * Copies each record of the wfjobdef file in a given 80x data area into the scheduler job
 * definition table. convert walks the WJDSET1 index and builds a job definition detail from each
 * record's fields, using defaults where numeric fields do not parse. It passes that detail to
 * addRecordToJobDef, which inserts a new row or, on a duplicate, changes the existing one. Only
 * inserts are counted. Errors are printed as stack traces and the scan moves on, and the file and
 * data area are closed at the end.
 */
package com.lorrovia.bpm.upgrade;

import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.db.model.DatabaseModelFactory;
import com.lorrovia.bpm.db.model.abstracts.JobDef;
import com.lorrovia.bpm.db.model.helper.JobDefDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBDuplicateElementException;
import com.lorrovia.lawsec.authen.LawsonUtil;
import com.lorrovia.rdtech.db.api.DBDataArea;
import com.lorrovia.rdtech.db.api.DBField;
import com.lorrovia.rdtech.db.api.DBFile;
import com.lorrovia.rdtech.db.api.DBRecord;
import com.lorrovia.rdtech.db.api.DBUser;

/**
 * Upgrade job that copies 80x wfjobdef records into the scheduler job definition table.
 */
public class WfJobDef {

  ////////////////////////////////////////////////////////////////////////////
  // PUBLIC MEMBERS
  //////////////////////////////////////////////////////////////////////////// 
  public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/upgrade/Attic/WfJobDef.java,v 1.1.10.1 2006/12/19 18:54:34 devuser2 Exp $";

  ////////////////////////////////////////////////////////////////////////////
  // PRIVATE METHODS
  //////////////////////////////////////////////////////////////////////////// 

/**
* Add a Job Definition record to the target database; an existing record is changed instead.
* Returns true only when a new record was added.
*/
   private static boolean addRecordToJobDef(JobDefDetail theCurrentJobDef)
   {
      // Stays false unless the insert succeeds, so a duplicate that is changed, or any failure,
      // returns false.
      boolean flag = false;
      try{
         // The database model is looked up again on every call, once per source record.
         JobDef jdbcDatasource = DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
         try
         {
            jdbcDatasource.addJobDefRecord(theCurrentJobDef);
            flag = true;
         }
         catch (LawsonDBDuplicateElementException e)
         {
            try {
               // A duplicate job id is treated as an update. A failure here is only printed.
               jdbcDatasource.changeJobDefRecord(theCurrentJobDef);
            }
            catch (Exception e1) {
               e1.printStackTrace();
            }
         }
      }
      catch(Exception e){
         e.printStackTrace();
      }
      return flag;
   }

   /**
    * Convert a 80x Job Definition records to Logan workFlow Job Definition table.
    * Use System.out as the log.
    */
    private static void convert(String logan80xDataAreaDefault) 
       {
       DBDataArea dbDataArea_local = null;
       DBFile dbFileWfJobDef = null;
       
       try
          {
          // Opened as the current user's RM id; both handles stay open until the finally block
          // because the field reads and range scan use them.
          dbDataArea_local = DBDataArea.open(logan80xDataAreaDefault, "upgrade", DBUser.makeUser(LawsonUtil.getRmIdForCurrentUser()));
          dbFileWfJobDef = dbDataArea_local.openFile("wfjobdef", 0);
          int dbIndexNumberHistJobDef = dbFileWfJobDef.getIndexNbr("WJDSET1");
          DBField objJobId = dbFileWfJobDef.getField("job-id");
          DBField objDescription = dbFileWfJobDef.getField("description");
          DBField objProcessName = dbFileWfJobDef.getField("process-name");
          DBField objRecurringType = dbFileWfJobDef.getField("recurring-type");
          DBField objRecurringOpt = dbFileWfJobDef.getField("recurring-opt");
          DBField objStartDate = dbFileWfJobDef.getField("start-date");
          DBField objStartTime = dbFileWfJobDef.getField("start-time");
          DBField objComment = dbFileWfJobDef.getField("comment");
          DBField objGraceInterval = dbFileWfJobDef.getField("grace-interval");
          DBField objLastRunDate = dbFileWfJobDef.getField("Last-Run-Date");
          DBField objLastRunTime = dbFileWfJobDef.getField("Last-Run-Time");
          
          // A null start begins at the first WJDSET1 record, and a null record ends the loop, so
          // an empty file copies nothing.
          DBRecord dbRecord = dbFileWfJobDef.firstRange(dbIndexNumberHistJobDef, null);
          int count = 0;
          while (dbRecord != null)
             {
             Long JobId;
             JobDefDetail.Key dbKey;               
             JobDefDetail jobDefDetail;             
             try
                {
                 // Trimmed and parsed, so " 1007" becomes 1007. Non-numeric text throws, and the
                 // record is skipped after a stack trace.
                 JobId = new java.lang.Long(objJobId.getString(dbRecord, 0).trim());
                 dbKey = new JobDefDetail.Key(JobId, null);
                  jobDefDetail = dbKey.getDetail();
                  jobDefDetail.description = objDescription.getString(dbRecord, 0).trim();
                  try {
                     // A blank or non-numeric grace interval falls back to 0; for example ""
                     // throws NumberFormatException and gives 0.
                     jobDefDetail.graceInterval = new Integer(objGraceInterval.getString(dbRecord, 0).trim());
                  }catch (Exception e) {
                     jobDefDetail.graceInterval = new java.lang.Integer(0);
                  }
                  jobDefDetail.lastRunDate = (objLastRunDate.getString(dbRecord, 0)).trim();
                  jobDefDetail.lastRunTime = objLastRunTime.getString(dbRecord, 0).trim();
                  jobDefDetail.processName = objProcessName.getString(dbRecord, 0).trim();
                  jobDefDetail.startDate = objStartDate.getString(dbRecord, 0).trim();
                  jobDefDetail.startTime = objStartTime.getString(dbRecord, 0).trim();
                  try {
                     // Status is parsed from the comment field. When that field is not a whole
                     // number, such as free text, status becomes 1.
                     jobDefDetail.status = new java.lang.Integer(objComment.getString(dbRecord, 0).trim());
                  }catch (Exception e) {
                     jobDefDetail.status = new java.lang.Integer(1);
                  }
                  jobDefDetail.recurringOpt= objRecurringOpt.getString(dbRecord, 0).trim();
                  try {
                     // Recurring type becomes 1 when its field does not parse, while the recurring
                     // option is copied as text.
                     jobDefDetail.recurringType = new java.lang.Integer(objRecurringType.getString(dbRecord, 0).trim());
                  }catch (Exception e) {
                     jobDefDetail.recurringType = new java.lang.Integer(1);
                  }
                  // Counted only when a new row was inserted, so rows changed as duplicates are
                  // not in the printed total.
                  if (addRecordToJobDef(jobDefDetail)) {
                     count++;
                  }
                }
                catch (Exception e)
                {
                   e.printStackTrace();
                }
                // Sits outside the per-record try, so an error while advancing ends the loop
                // through the outer catch and the completion line is not printed.
                dbRecord = dbFileWfJobDef.nextRange(dbIndexNumberHistJobDef);
             }
          System.out.println("Scheduler Job Definition(WFJobDef) copy complete: "+ count+ " records copied.");
          }
       catch (Exception e) 
          {
          e.printStackTrace();
          }
       finally
          {
          // A handle is null when its open failed; the file is closed before its data area.
          if (dbFileWfJobDef != null) {
             dbFileWfJobDef.close();
          }
          if (dbDataArea_local != null) {
             dbDataArea_local.close();
          }
          }
       }
    
 ////////////////////////////////////////////////////////////////////////////
 // PUBLIC METHODS
 //////////////////////////////////////////////////////////////////////////// 
     public static void main( String[] argv ) 
      {
      // Only a single argument, the data area name, starts the conversion; any other count prints
      // usage.
      if (argv.length != 1)
         {
            System.out.println("Usage: java WfJobDef <80x logan dataArea>");
         }
      else if (argv.length == 1)
         {
         WfJobDef.convert(argv[0]);
         }
      }
}
