/*
 * Maps rows of the WFMETSUM table to MetricsSummaryDetail objects and back, and builds lookup
 * values for five index sets. The key holds work unit, process id and activity id plus start and
 * end date and time in slots 0 to 6. The detail holds the seven descriptive columns in slots 7 to
 * 13. rowDataToDetail gives the key constructor only the three ids, then fills the four date and
 * time fields through getKey(). keyToKeyNum maps INDEX_SET_1 to 5 onto numbers 0 to 4.
 * keyToKeyDataByKeyNum returns, for each number, the same array that keyToKeyData returns for the
 * matching set.
 */
package com.lorrovia.bpm.db.model.impl.common;

import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.IKey;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.MetricsSummaryDetail;

/**
 * MetricsSummaryTableDef - TableDef subclass for table/detail class
 *                 WFMETSUM/MetricsSummaryDetail.
 */
public class MetricsSummaryTableDef extends TableDef {

   /**
    * RCS version information.
    */
   public static String version =
   ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/common/Attic/MetricsSummaryTableDef.java,v 1.1.10.1 2006/12/19 18:51:03 devuser2 Exp $";

   //-- Class Data --------------------

   /**
    * Table definition.
    */
   private static String ldasName = "WFMETSUM";
   /**
    * Static and shared by all instances. It is null until a constructor runs, and each
    * construction replaces it with an equal fourteen-entry list.
    */
   private static FieldDef[] fields;
   private static int primaryKeyNum = 0;


   //-- Constructors --------------------

   /**
    * Create a new table definition.
    */
   public MetricsSummaryTableDef()
   {
      // Initialize the field information.
      this.fields = new FieldDef[]
      {
         new FieldDef("Workunit"           ), // 0
         new FieldDef("Process-Id"         ), // 1
         new FieldDef("Activity-Id"        ), // 2
         new FieldDef("Start-Date"         ), // 3
         new FieldDef("Start-Time"         ), // 4
         new FieldDef("End-Date"           ), // 5
         new FieldDef("End-Time"           ), // 6
         new FieldDef("Activity-Name"      ), // 7
         new FieldDef("Node-Caption"       ), // 8
         new FieldDef("Activity-Type"      ), // 9
         new FieldDef("Pro-Logic-Type"     ), // 10
         new FieldDef("Action-Taken"       ), // 11
         new FieldDef("Wf-Rm-Id"           ), // 12
         new FieldDef("Task"               ), // 13
       };


   } // public MetricsSummaryTableDef.

   //-- Methods --------------------

   /**
    * Standard get methods.
    */
   public String  getLdasName                   (){ return ldasName; }
   /**
    * Returns the shared array itself rather than a new one.
    */
   public FieldDef[] getFields                     (){ return fields  ; }

   /**
    * Convert between detail and row data.
    */
   public Object[] detailToRowData(IDetail detailObj)
      throws Exception
   {
      // A null argument passes the cast and reaches the null check. A detail of another class
      // throws ClassCastException.
      MetricsSummaryDetail detail = (MetricsSummaryDetail)detailObj;

      // Build the row data from the detail.
      if (detail==null){ throw new LawsonDBException(recordIsNull()); }
      nullKeyCheck(detail.getKey());
      // Needs the column list built by a constructor; the array gets fourteen slots.
      Object[] rowData = new Object[fields.length];

      // Slots 0 to 6 all come from the key, including the start and end date and time. The slot
      // order must match the constructor's column comments.
      rowData[0] = detail.getKey().workUnit    ;
      rowData[1] = detail.getKey().processId   ;
      rowData[2] = detail.getKey().activityId  ;
      rowData[3] = detail.getKey().startDate   ;
      rowData[4] = detail.getKey().startTime   ;
      rowData[5] = detail.getKey().endDate     ;
      rowData[6] = detail.getKey().endTime     ;

      // Slots 7 to 13 are plain detail fields. Here Id and task belong to the detail, not to the
      // key.
      rowData[7] = detail.activityName       ;
      rowData[8] = detail.nodeCaption        ;
      rowData[9] = detail.activityType       ;
      // proceedingLogicType is written as is; rowDataToDetail reads this slot back as an Integer.
      rowData[10] = detail.proceedingLogicType    ;
      rowData[11] = detail.actionTaken            ;
      rowData[12] = detail.Id                    ;
      rowData[13] = detail.task                  ;

      return rowData;

   } // public Object[] detailToRowData().

   public IDetail rowDataToDetail(Object[] rowData)
      throws Exception
   {
      // Build the detail from the row data; the key attaches itself to the detail.
      MetricsSummaryDetail detail = new MetricsSummaryDetail();
      // Only work unit (Long), process id (Long) and activity id (String) go to the constructor. A
      // wrong type in slots 0 to 2 throws ClassCastException.
      MetricsSummaryDetail.Key key =
         new MetricsSummaryDetail.Key((Long)   rowData[0 ], // wu id
                                   (Long)   rowData[1 ], // process id
                                   (String) rowData[2 ], // Activity id
                                   detail
                                   );
      // Sets the date and time through getKey(), so these lines rely on the constructor above
      // having attached the key to the detail. Without that, getKey() would not return this key.
      detail.getKey().startDate    = (String) rowData[3];
      detail.getKey().startTime    = (String) rowData[4];
      detail.getKey().endDate      = (String) rowData[5];
      detail.getKey().endTime      = (String) rowData[6];

      detail.activityName          = (String)rowData[7];
      detail.nodeCaption           = (String)rowData[8];
      detail.activityType          = (String)rowData[9];
      // Slot 10 must hold an Integer; every other detail slot here is read as a String.
      detail.proceedingLogicType   = (Integer)rowData[10];
      detail.actionTaken           = (String)rowData[11];
      detail.Id                   = (String)rowData[12];
      detail.task                 = (String)rowData[13];

      return detail;

   } // public IDetail rowDataToDetail().

   public int keyToKeyNum(IKey keyObj)
      throws Exception
   {
      MetricsSummaryDetail.Key key = (MetricsSummaryDetail.Key)keyObj;
      // Each set maps to its position minus one. For example, INDEX_SET_3 gives 2, which
      // keyToKeyDataByKeyNum turns back into the INDEX_SET_3 values.
      if      (key.getIndexSet().equals(MetricsSummaryDetail.Key.INDEX_SET_1)){ return 0;
      } else if (key.getIndexSet().equals(MetricsSummaryDetail.Key.INDEX_SET_2)){ return 1;
      } else if (key.getIndexSet().equals(MetricsSummaryDetail.Key.INDEX_SET_3)){ return 2;
      } else if (key.getIndexSet().equals(MetricsSummaryDetail.Key.INDEX_SET_4)){ return 3;
      } else if (key.getIndexSet().equals(MetricsSummaryDetail.Key.INDEX_SET_5)){ return 4;
      } else{ throw new LawsonDBException(indexNotSupported(key.getIndexSet())); }
   }


   /**
    * Convert between key and key data.
    */
   public Object[] keyToKeyData(IKey keyObj)
      throws Exception
   {
      MetricsSummaryDetail.Key key = (MetricsSummaryDetail.Key)keyObj;

      // INDEX_SET_1 uses only the three ids, in row order.
      if (key.getIndexSet().equals(MetricsSummaryDetail.Key.INDEX_SET_1)){
          return new Object[]{ key.workUnit,
                               key.processId,
                               key.activityId
                             };
         }
      else if (key.getIndexSet().equals(MetricsSummaryDetail.Key.INDEX_SET_2)){
          // INDEX_SET_2 puts end date and time right after the work unit, ahead of process and
          // activity id.
          return new Object[]{ key.workUnit ,
                               key.endDate,
                               key.endTime,
                               key.processId,
                               key.activityId
                             };
         }
      else if (key.getIndexSet().equals(MetricsSummaryDetail.Key.INDEX_SET_3)){
          // INDEX_SET_3 leads with end date and time, followed by the three ids.
          return new Object[]{
                               key.endDate,
                               key.endTime,
                               key.workUnit ,
                               key.processId,
                               key.activityId
                             };
         }
      else if (key.getIndexSet().equals(MetricsSummaryDetail.Key.INDEX_SET_4)){
          // INDEX_SET_4 matches INDEX_SET_2 but uses start date and time instead of end date and
          // time.
          return new Object[]{ key.workUnit,
                               key.startDate,
                               key.startTime,
                               key.processId,
                               key.activityId
                              };
          }
       else if (key.getIndexSet().equals(MetricsSummaryDetail.Key.INDEX_SET_5)){
          // INDEX_SET_5 leads with start date and time, then the three ids, mirroring INDEX_SET_3.
          // Sets 2 to 5 all end with process id and activity id.
          return new Object[]{ key.startDate,
                               key.startTime,
                               key.workUnit,
                               key.processId,
                               key.activityId
                              };
          }
      else   { throw new LawsonDBException(indexNotSupported(key.getIndexSet())); }

   } // public Object[] keyToKeyData().

   public Object[] keyToKeyDataByKeyNum(IKey keyObj, int keyNum)
     throws Exception
  {
     MetricsSummaryDetail.Key key = (MetricsSummaryDetail.Key)keyObj;

      // Each number returns the same values, in the same order, as the index set that keyToKeyNum
      // maps to it. Changing an order in one method without the other makes lookups by number and
      // by set disagree.
      if      (keyNum == 0){ return new Object[]{ key.workUnit,
                                                  key.processId,
                                                  key.activityId }; }
      else if (keyNum == 1){ return new Object[]{ key.workUnit ,
                                                  key.endDate,
                                                  key.endTime,
                                                  key.processId,
                                                  key.activityId }; }
      else if (keyNum == 2){ return new Object[]{ key.endDate,
                                                  key.endTime,
                                                  key.workUnit ,
                                                  key.processId,
                                                  key.activityId }; }
       else if (keyNum == 3){ return new Object[]{ key.workUnit,
                                                  key.startDate,
                                                  key.startTime,
                                                  key.processId,
                                                  key.activityId }; }
       else if (keyNum == 4){ return new Object[]{ key.startDate,
                                                  key.startTime,
                                                  key.workUnit,
                                                  key.processId,
                                                  key.activityId }; }


      else   { throw new LawsonDBException(indexNotSupported(key.getIndexSet())); }

  } // public Object[] keyToKeyDataByKeyNum().

} // public class MetricsSummaryTableDef.
