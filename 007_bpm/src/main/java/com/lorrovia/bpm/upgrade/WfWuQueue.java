/*
 * Updates the queue records in the target database in place. It reads them through the database
 * model and sets each of the two additional notify types from whether the matching additional
 * notify value is empty. Each record is then written back with changeQueueRecord. A record that
 * fails is reported by work unit and skipped, and main takes no arguments.
 */
package com.lorrovia.bpm.upgrade;

import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.db.model.DatabaseModelFactory;
import com.lorrovia.bpm.db.model.abstracts.Queue;
import com.lorrovia.bpm.db.model.helper.QueueDetail;
import java.util.List;

/**
 * Upgrade job that sets the additional notify types on the existing queue records.
 */
public class WfWuQueue {

  ////////////////////////////////////////////////////////////////////////////
  // PUBLIC MEMBERS
  //////////////////////////////////////////////////////////////////////////// 
  public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/upgrade/Attic/WfWuQueue.java,v 1.1.10.1 2006/12/19 18:54:34 devuser2 Exp $";

  ////////////////////////////////////////////////////////////////////////////
  // PRIVATE METHODS
  //////////////////////////////////////////////////////////////////////////// 

/**
* Update every WFWUQUEUE record: notify type 1 when an additional notify value is set, otherwise 3
*/
   private static void convert() 
      {
         try {
            Queue jdbcDatasource = DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
            // The key passed has every part null. The list is raw, and each element is cast to
            // QueueDetail.
            List listOfRecords = jdbcDatasource.getAllQueueRecord(new QueueDetail.Key((Integer) null, null, null, null, null));
            int nbrOfRecordsCopied = 0;
            for (int i = 0; i < listOfRecords.size(); i++) {
               QueueDetail detail = (QueueDetail) listOfRecords.get(i);
               try
               {
                  // A non-empty value gives type 1 and an empty one gives 3, so "abc" becomes 1
                  // and "" becomes 3. No trim is applied, so spaces count as non-empty. A null
                  // value throws, and the record is reported and skipped.
                  if (detail.additionallyNotify1.length() > 0) 
                  {
                     detail.additionalNotifyType1 = new Integer(1);
                  } else {
                     detail.additionalNotifyType1 = new Integer(3);
                  }
                  if (detail.additionallyNotify2.length() > 0) 
                  { 
                     detail.additionalNotifyType2 = new Integer(1);
                  } else {
                     detail.additionalNotifyType2 = new Integer(3);
                  }
                  // Every record reaching this point is written back, including those whose types
                  // were already set, and each counts toward the total.
                  jdbcDatasource.changeQueueRecord(detail);
                  nbrOfRecordsCopied++;
               }
               catch (Exception e) {
                  System.out.println(" Unable to update " + "WFWUQUEUE" + " record " + detail.getKey().workUnit + " ... continue to next record");
               }
            }
            System.out.println("Work Object(WFWUQUEUE) copy complete: " + nbrOfRecordsCopied+ " records copied.");
         }
          catch (Exception e) {
            // Reached when the model lookup or the record fetch fails; no records are updated and
            // the error is not rethrown.
            e.printStackTrace();
          }
      }

    ////////////////////////////////////////////////////////////////////////////
    // PUBLIC METHODS
    //////////////////////////////////////////////////////////////////////////// 
        public static void main( String[] argv ) 
         {
            WfWuQueue.convert();
         }
}
