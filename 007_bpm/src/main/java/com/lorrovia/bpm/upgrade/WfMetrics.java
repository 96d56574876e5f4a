/*
 * Copies each record of the WFMETRICS file in a given 80x data area into the workflow metrics
 * tables, writing one metrics detail row and one metrics summary row per record. convert opens the
 * data area and file and scans the WMESET1 index from the first record. It hands each built row to
 * the two add helpers, which forward it to the database model. A record that throws is logged and
 * skipped, a setup or scan failure is logged with a stack trace, and the file and data area are
 * closed either way.
 */
package com.lorrovia.bpm.upgrade;

import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.db.model.DatabaseModelFactory;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.helper.MetricsDetail;
import com.lorrovia.bpm.db.model.helper.MetricsSummaryDetail;
import com.lorrovia.lawsec.authen.LawsonUtil;
import com.lorrovia.rdtech.db.api.DBDataArea;
import com.lorrovia.rdtech.db.api.DBField;
import com.lorrovia.rdtech.db.api.DBFile;
import com.lorrovia.rdtech.db.api.DBRecord;
import com.lorrovia.rdtech.db.api.DBUser;

import java.util.Random;

/**
 * Upgrade job that copies 80x WFMETRICS records into the workflow metrics tables.
 */
public class WfMetrics {

  ////////////////////////////////////////////////////////////////////////////
  // PUBLIC MEMBERS
  //////////////////////////////////////////////////////////////////////////// 
  public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/upgrade/Attic/WfMetrics.java,v 1.1.10.1.2.1 2007/07/19 17:44:48 devuser1 Exp $";

  ////////////////////////////////////////////////////////////////////////////
  // PRIVATE METHODS
  //////////////////////////////////////////////////////////////////////////// 
  
/**
 * Add a Work Object Metrics Summary record to the target database
 */
private static void addRecordToMetricsSummary(MetricsSummaryDetail dbMetricsSum,DatabaseModel jdbcDatasource) throws Exception
{
   // Exceptions propagate to convert's per-record catch, which logs them and skips the rest of
   // that record.
   jdbcDatasource.addMetricsSummaryRecord(dbMetricsSum);
}

/**
 * Add a Work Object Metrics  record to the target database
 */
   private static void addMetricsRecord(MetricsDetail dbMetricsDetail,DatabaseModel jdbcDatasource) throws Exception
   {
      // Called before the summary row is built, so a summary failure leaves this metrics row
      // written but uncounted.
      jdbcDatasource.addMetricsRecord(dbMetricsDetail);
   }
   
   /**
    * Convert 80x Work Object Metrics  records to Logan workFlow metrics and metrics summary records.
    * Use System.out as the log.
    */
    private static void convert(String logan80xDataAreaDefault) 
       {
       DBDataArea dbDataArea = null;
       // Handle on the WFMETRICS file; in the finally block it is closed before the data area.
       DBFile dbFileWfHistAsk  = null;
       DBRecord dbRecord = null;
       DatabaseModel jdbcDatasource = null;
      
       try
          {
          jdbcDatasource = DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
          // Opened as the current user's RM id; the field handles and range scan below need it
          // open until the finally block.
          dbDataArea = DBDataArea.open(logan80xDataAreaDefault, "upgrade", DBUser.makeUser(LawsonUtil.getRmIdForCurrentUser()));
          
          dbFileWfHistAsk = dbDataArea.openFile("WFMETRICS", 0); 
          
          // The same index number drives firstRange and nextRange, so records are visited in
          // WMESET1 order.
          int dbHistAskIndexNbr = dbFileWfHistAsk.getIndexNbr("WMESET1");
          
          DBField objWMET_WORKUNIT = dbFileWfHistAsk.getField("workunit");
          DBField objWMET_END_DATE = dbFileWfHistAsk.getField("end-date");
          DBField objWMET_END_TIME = dbFileWfHistAsk.getField("end-time");
          DBField objWMET_ID = dbFileWfHistAsk.getField("id");               
          DBField objWMET_TASK = dbFileWfHistAsk.getField("task");
          DBField objWMET_ACTIVITY_ID = dbFileWfHistAsk.getField("activity-id");
          DBField objWMET_OPERATION = dbFileWfHistAsk.getField("operation");
          DBField objWMET_COMMENT = dbFileWfHistAsk.getField("comment");          

          // Seeded with the current time, so placeholder activity ids differ between runs.
          Random randomNbr = new Random(System.currentTimeMillis());
          // A null start begins at the first record, and a null record ends the loop, so an empty
          // file copies nothing.
          dbRecord = dbFileWfHistAsk.firstRange(dbHistAskIndexNbr, null);
          int nbrOfRecordsCoppied = 0;
          while (dbRecord != null)
             {
             try{
                  // " 42 " parses to 42, while a non-numeric work unit throws and skips only this
                  // record. The value fills both work-unit positions of each key.
                  Long WorkUnit = new java.lang.Long(objWMET_WORKUNIT.getString(dbRecord, 0).trim());
                  String activityId = objWMET_ACTIVITY_ID.getString(dbRecord, 0).trim();
                  // generate a placeholder activity id when none is recorded
                  if (activityId == null || activityId.equalsIgnoreCase("NULL"))
                     {
                     int newActivityId = randomNbr.nextInt();
                     activityId = "UA" + java.lang.Math.abs(newActivityId);
                     }
                  String actionType = "1";
                  // Action type is always 1. Id and task come straight from the record, and action
                  // data is null.
                  MetricsDetail.Key dbHistKey = new MetricsDetail.Key(WorkUnit, WorkUnit, activityId, new Integer(actionType),
                        objWMET_ID.getString(dbRecord, 0).trim(),
                        objWMET_TASK.getString(dbRecord, 0).trim(), null /*actionData*/);
                  MetricsDetail metricsDetail = dbHistKey.getDetail();
                  // End date, end time and operation are set on the key; only the comment is set
                  // on the detail object.
                  dbHistKey.endDate = objWMET_END_DATE.getString(dbRecord, 0).trim();
                  dbHistKey.endTime = objWMET_END_TIME.getString(dbRecord, 0).trim();
                  dbHistKey.operation = objWMET_OPERATION.getString(dbRecord, 0).trim();
                  metricsDetail.comment = objWMET_COMMENT.getString(dbRecord, 0).trim();
                  addMetricsRecord(metricsDetail,jdbcDatasource);

                  // summary record
                  MetricsSummaryDetail.Key dbHistSumKey = new MetricsSummaryDetail.Key(WorkUnit, WorkUnit, activityId, null);
                  MetricsSummaryDetail metricsSummaryDetail = dbHistSumKey.getDetail();
                  metricsSummaryDetail.actionTaken = objWMET_OPERATION.getString(dbRecord, 0).trim();
                  metricsSummaryDetail.activityName = activityId;
                  // Fixed at 1 for every summary. Action taken repeats the operation field, and
                  // activity name repeats the activity id.
                  metricsSummaryDetail.proceedingLogicType = new Integer(1);
                  metricsSummaryDetail.getKey().endDate = objWMET_END_DATE.getString(dbRecord, 0).trim();
                  metricsSummaryDetail.getKey().endTime = objWMET_END_TIME.getString(dbRecord, 0).trim();
                  metricsSummaryDetail.Id = (objWMET_ID.getString(dbRecord, 0)).trim();
                  metricsSummaryDetail.task = (objWMET_TASK.getString(dbRecord, 0)).trim();
                  addRecordToMetricsSummary(metricsSummaryDetail,jdbcDatasource);
    
                  // Reached only when both rows were written, so the total counts fully copied
                  // records.
                  nbrOfRecordsCoppied++;
                  }
             catch (Exception e)
                  { System.out.println("Error: Copying WFMETRICS data from: " + logan80xDataAreaDefault + " : " + e.getMessage());}
                  // Sits outside the per-record try, so an error while advancing goes to the outer
                  // catch and ends the scan without the completion line.
                  dbRecord = dbFileWfHistAsk.nextRange(dbHistAskIndexNbr);
              }

              System.out.println("Work Object Metrics(WFMETRICS) copy complete: " + nbrOfRecordsCoppied + " records copied.");
          }

       catch (Exception e) 
          {
          // The exception is printed, not rethrown, so main returns normally after a failure.
          System.out.println("Error: Copying WFMETRICS data from: " + logan80xDataAreaDefault + " : " + e.getMessage());
          e.printStackTrace();
          }
       finally
          {
          if (dbFileWfHistAsk != null) dbFileWfHistAsk.close();
          if (dbDataArea != null) dbDataArea.close(); 
          }
       }
    
 ////////////////////////////////////////////////////////////////////////////
 // PUBLIC METHODS
 //////////////////////////////////////////////////////////////////////////// 
     public static void main( String[] argv ) 
      {
      // Exactly one argument, the 80x data area name, is required. Otherwise usage is printed and
      // nothing is converted.
      if (argv.length != 1)
         {
            System.out.println("Usage: java WfMetrics <80x logan dataArea>");
         }
      else if (argv.length == 1)
         {
         WfMetrics.convert(argv[0]);
         }
      }
}
