/*
 * Builds a queue task row for each queue record already held in the target database. convert reads
 * the queue records through the database model and picks an awaiting or taken action from each
 * record's display status. It then inserts a queue task keyed by that record's work unit, process
 * id, activity id, action and routing rule. When the insert reports a duplicate, it changes the
 * existing row instead. main takes no arguments.
 */
package com.lorrovia.bpm.upgrade;

import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.db.model.DatabaseModelFactory;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.helper.LawsonDBDuplicateElementException;
import com.lorrovia.bpm.db.model.helper.QueueDetail;
import com.lorrovia.bpm.db.model.helper.QueueTaskDetail;
import com.lorrovia.bpm.processflow.workFlow.flowGraph.UserActionManager;
import java.util.List;

/**
 * Upgrade job that builds WFQUETASK records from the existing queue records.
 */
 public class WfQueTask {

   ////////////////////////////////////////////////////////////////////////////
   // PUBLIC MEMBERS
   //////////////////////////////////////////////////////////////////////////// 
   public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/upgrade/Attic/WfQueTask.java,v 1.1.10.1 2006/12/19 18:54:34 devuser2 Exp $";

   ////////////////////////////////////////////////////////////////////////////
   // PRIVATE METHODS
   //////////////////////////////////////////////////////////////////////////// 

/**
* Create a WFQUETASK record for every queue record
*/
   private static void convert() 
      {
         try {
            DatabaseModel jdbcDatasource = DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
            int nbrOfRecordsCopied = 0;
            Integer queueTaskAction;
            // The key passed has every part null. Records come back as a raw List, and each
            // element is cast to QueueDetail.
            List listOfRecords = jdbcDatasource.getAllQueueRecord(new QueueDetail.Key((Integer) null, null, null, null, null));
            for (int i = 0; i < listOfRecords.size(); i++) {
               QueueDetail detail = (QueueDetail) listOfRecords.get(i);
               try
               {
                  // Only a display status equal to QUEUE_ACTION_AWAITING yields an awaiting task,
                  // and every other status yields taken. A null display status throws here, and
                  // the per-record catch prints the work unit and continues.
                  if (detail.getKey().displayStatus.intValue() == UserActionManager.QUEUE_ACTION_AWAITING.intValue())
                  {
                     queueTaskAction = UserActionManager.QUEUE_ACTION_AWAITING;
                  }
                  else
                  {
                     queueTaskAction = UserActionManager.QUEUE_ACTION_TAKEN;
                  }
                  QueueTaskDetail.Key dbRecordKey =new QueueTaskDetail.Key(detail.getKey().workUnit, detail.getKey().processId,detail.getKey().activityId,
                                                                              queueTaskAction,detail.routingRule, null);
                  QueueTaskDetail queTask = dbRecordKey.getDetail();
                  try
                  {
                     jdbcDatasource.addQueueTaskRecord(queTask);
                     // Counted only on insert, so duplicates changed below are left out of the
                     // printed total.
                     nbrOfRecordsCopied++;
                  }
                  catch(LawsonDBDuplicateElementException e1) {
                     // change the record
                     try {
                        // A failed change is printed as a stack trace, and the loop goes on to the
                        // next record.
                        jdbcDatasource.changeQueueTaskRecord(queTask);
                     }
                     catch (Exception ex)
                     {
                        ex.printStackTrace();
                     }
                  }
               }
               catch (Exception e) {
                  System.out.println(" Unable to add " + "WFQUETASK" + " record " + detail.getKey().workUnit + " ... continue to next record");
               }
           }
            System.out.println("Work Object Tasks(WFQueTask) copy complete: " + nbrOfRecordsCopied+ " records copied.");
         }
         catch (Exception e) {
            // Reached when the model lookup or the record fetch fails; nothing is copied and the
            // error is not rethrown.
            e.printStackTrace();
         }
      }

    ////////////////////////////////////////////////////////////////////////////
    // PUBLIC METHODS
    //////////////////////////////////////////////////////////////////////////// 
        public static void main( String[] argv ) 
         {
            // Arguments are ignored.
            WfQueTask.convert();
         }
}
