/*
 * Copies each record of the WFHISTASK file in a given 80x data area into the target database as
 * one history metrics detail row and one history metrics summary row. main takes the data area
 * name and calls convert. convert opens the data area and file, walks the WHTSET1 index from the
 * first record to the last, and writes both rows for each record before moving on. A failing
 * record is logged to System.out and skipped, while a setup or scan failure ends the run; the file
 * and data area are closed in both cases.
 */
package com.lorrovia.bpm.upgrade;

import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.db.model.DatabaseModelFactory;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.helper.HistMetricsDetail;
import com.lorrovia.bpm.db.model.helper.HistMetricsSummaryDetail;
import com.lorrovia.lawsec.authen.LawsonUtil;
import com.lorrovia.rdtech.db.api.DBDataArea;
import com.lorrovia.rdtech.db.api.DBField;
import com.lorrovia.rdtech.db.api.DBFile;
import com.lorrovia.rdtech.db.api.DBRecord;
import com.lorrovia.rdtech.db.api.DBUser;

import java.util.Random;

/**
 * Upgrade job that copies 80x WFHISTASK records into the workflow history metrics tables.
 */
public class WfHistMetrics {

  ////////////////////////////////////////////////////////////////////////////
  // PUBLIC MEMBERS
  //////////////////////////////////////////////////////////////////////////// 
  public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/upgrade/Attic/WfHistMetrics.java,v 1.1.2.2 2007/07/19 18:19:07 devuser1 Exp $";

  ////////////////////////////////////////////////////////////////////////////
  // PRIVATE METHODS
  //////////////////////////////////////////////////////////////////////////// 
  
  /**
   * Convert a 80x Work Object Metrics History (WFHISTASK) records to Logan workFlow Work Object Metrics History records.
   * Use System.out as the log.
   */
   private static void convert(String logan80xDataAreaDefault) 
      {
      DBDataArea dbDataArea = null;
      DBFile dbFileWfHistAsk  = null;
      DBRecord dbRecord = null;
      int numberOfRecordsConverted = 0;
      DatabaseModel jdbcDatasource = null;
      // Shared prefix for the per-record and whole-run error lines, so every log line names the
      // source data area.
      String dbErrorMsg = "Error: Copying WFHISTASK data from: " + logan80xDataAreaDefault;
      int    dbIndexNumberHistAsk = 0;
      
      try
         {
         jdbcDatasource = DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
         // Opened as the current user's RM id; the data area and file stay open until the finally
         // block because the field handles and range scan depend on them.
         dbDataArea = DBDataArea.open(logan80xDataAreaDefault, "upgrade", DBUser.makeUser(LawsonUtil.getRmIdForCurrentUser()));
         dbFileWfHistAsk = dbDataArea.openFile("WFHISTASK", 0); 
         
         // The same index number must go to firstRange and nextRange, so records are visited in
         // WHTSET1 order.
         dbIndexNumberHistAsk = dbFileWfHistAsk.getIndexNbr("WHTSET1");
         DBField objWHT_WORKUNIT = dbFileWfHistAsk.getField("workunit");
         DBField objWHT_END_DATE = dbFileWfHistAsk.getField("end-date");
         DBField objWHT_END_TIME = dbFileWfHistAsk.getField("end-time");
         DBField objWHT_ID  = dbFileWfHistAsk.getField("id");
         DBField objWHT_USER_NAME = dbFileWfHistAsk.getField("user-name");
         DBField objWHT_TASK   = dbFileWfHistAsk.getField("task");
         DBField objWHT_ACTIVITY_ID = dbFileWfHistAsk.getField("activity-id");
         DBField objWHT_OPERATION  = dbFileWfHistAsk.getField("operation");
         DBField objWHT_COMMENT   = dbFileWfHistAsk.getField("comment");
        
         // Seeded with the current time, so placeholder activity ids differ from run to run.
         Random randomNbr = new Random(System.currentTimeMillis());
         // A null start begins at the first record of the index, and a null record ends the loop,
         // so an empty file copies nothing.
         dbRecord = dbFileWfHistAsk.firstRange(dbIndexNumberHistAsk, null);
         while (dbRecord != null)
            {
            try
               {
               // Trimmed and parsed, so " 42 " becomes 42. Non-numeric text throws, and the inner
               // catch logs it and skips the record. The value fills both work-unit positions of
               // each key.
               Long WorkUnit = new java.lang.Long(objWHT_WORKUNIT.getString(dbRecord, 0).trim());
               String activityId = objWHT_ACTIVITY_ID.getString(dbRecord, 0).trim();
               
               // generate a placeholder activity id when none is recorded
               if (activityId == null || activityId.length() == 0 || activityId.equalsIgnoreCase("NULL"))
                   {
                   // An empty or "NULL" (any case) activity id becomes "UA" plus the absolute
                   // random value, so a nextInt of -17 gives "UA17". The detail row and the
                   // summary row get the same id.
                   int newActivityId = randomNbr.nextInt();
                   activityId = "UA" + java.lang.Math.abs(newActivityId);
                   }
                 
               String actionType = "1";
               String id = objWHT_ID.getString(dbRecord, 0).trim();
               // When id is blank or "NULL", the trimmed user-name is used instead, in both the
               // detail key and the summary row.
               if (id == null || id.length() == 0 || id.equalsIgnoreCase("NULL"))
               { id = objWHT_USER_NAME.getString(dbRecord, 0).trim();}
               
               // Action type is always 1 and action data is null. End date and time go on the key,
               // while operation and comment go on the detail.
               HistMetricsDetail.Key dbHistKey = new HistMetricsDetail.Key(WorkUnit, WorkUnit, activityId, new Integer(actionType), id, objWHT_TASK.getString(dbRecord, 0).trim(), null /*actionData*/);
               HistMetricsDetail histMetricsDetail = dbHistKey.getDetail();
               dbHistKey.endDate = objWHT_END_DATE.getString(dbRecord, 0).trim();
               dbHistKey.endTime = objWHT_END_TIME.getString(dbRecord, 0).trim();
                              
               histMetricsDetail.operation = objWHT_OPERATION.getString(dbRecord, 0).trim();
               histMetricsDetail.comment = objWHT_COMMENT.getString(dbRecord, 0).trim();
               // Written before the summary is built, so a summary failure leaves this row written
               // but uncounted.
               jdbcDatasource.addHistMetricsRecord(histMetricsDetail);

               // summary record
               HistMetricsSummaryDetail.Key dbHistSumKey = new HistMetricsSummaryDetail.Key(WorkUnit, WorkUnit, activityId, null);
               HistMetricsSummaryDetail histMetricsSummaryDetail = dbHistSumKey.getDetail();
               histMetricsSummaryDetail.actionTaken = objWHT_OPERATION.getString(dbRecord, 0).trim();
               histMetricsSummaryDetail.activityName = activityId;
               // Fixed at 1 for every summary. Action taken repeats the operation field, and
               // activity name repeats the activity id.
               histMetricsSummaryDetail.proceedingLogicType = new Integer(1);
               histMetricsSummaryDetail.getKey().endDate = objWHT_END_DATE.getString(dbRecord, 0).trim();
               histMetricsSummaryDetail.getKey().endTime = objWHT_END_TIME.getString(dbRecord, 0).trim();
               histMetricsSummaryDetail.Id = id;
               histMetricsSummaryDetail.task = (objWHT_TASK.getString(dbRecord, 0)).trim();
               jdbcDatasource.addHistMetricsSummaryRecord(histMetricsSummaryDetail);
               
               // Reached only when both writes succeed.
               numberOfRecordsConverted++;
               }
            catch (Exception e)
                  {System.out.println(dbErrorMsg + " : " + e.toString());}
            // Sits outside the per-record try, so an error while advancing goes to the outer catch
            // and ends the run without the completion line.
            dbRecord = dbFileWfHistAsk.nextRange(dbIndexNumberHistAsk);
            }

         System.out.println("Work Object Metrics History (WFHISTASK) copy complete: "+ numberOfRecordsConverted + " records copied.");
         }

      catch (Exception e) 
         {
         // The error is printed, not rethrown, so main returns normally.
         System.out.println(dbErrorMsg + " : " + e.getMessage());
         e.printStackTrace();
         }
      finally
         {
         // A handle is null if its open failed, so only what was opened gets closed; the file is
         // closed before its data area.
         if (dbFileWfHistAsk != null) dbFileWfHistAsk.close();
         if (dbDataArea != null) dbDataArea.close(); 
         }
      }

  ////////////////////////////////////////////////////////////////////////////
  // PUBLIC METHOD
  //////////////////////////////////////////////////////////////////////////// 
  public static void main( String[] argv ) 
      {
      // Exactly one argument, the 80x data area name, is accepted. Any other count prints usage
      // and converts nothing.
      if (argv.length != 1)
         {
            System.out.println("Usage: java WfHistMetrics <80x logan dataArea>");
         }
      else if (argv.length == 1)
         {
         WfHistMetrics.convert(argv[0]);
         }
      }
}
