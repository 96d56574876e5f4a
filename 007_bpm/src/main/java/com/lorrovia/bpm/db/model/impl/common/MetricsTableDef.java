/*
 * Maps rows of the WFMETRICS table to MetricsDetail objects and back, and builds lookup values for
 * nine index sets. Of the twelve columns, only the comment is a plain detail field; the other
 * eleven live in the key. The constructor fixes the column order, but the key constructor takes
 * its values in a different order. rowDataToDetail therefore picks slots out of sequence and fills
 * the rest of the key through getKey(). keyToKeyNum maps INDEX_SET_1 to 9 onto numbers 0 to 8.
 * keyToKeyData and keyToKeyDataByKeyNum must build identical arrays for each matching set and
 * number.
 */
package com.lorrovia.bpm.db.model.impl.common;

import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.IKey;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.MetricsDetail;

/**
 * MetricsTableDef - TableDef subclass for table/detail class
 *                 WFMETRICS/MetricsDetail.
 */
public class MetricsTableDef extends TableDef {

   /**
    * RCS version information.
    */
   public static String version =
   ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/common/Attic/MetricsTableDef.java,v 1.4.6.1 2006/12/19 18:51:03 devuser2 Exp $";

   //-- Class Data --------------------

   /**
    * Table definition.
    */
   private static String ldasName = "WFMETRICS";
   /**
    * Static and shared by all instances. It is null until a constructor runs, and each
    * construction replaces it with an equal twelve-entry list.
    */
   private static FieldDef[] fields;
   private static int primaryKeyNum = 0;


   //-- Constructors --------------------

   /**
    * Create a new table definition.
    */
   public MetricsTableDef()
   {
      // Initialize the field information.
      this.fields = new FieldDef[]
      {
         new FieldDef("Workunit"           ), // 0
         new FieldDef("Process-Id"         ), // 1
         new FieldDef("End-Date"           ), // 2
         new FieldDef("End-Time"           ), // 3
         new FieldDef("Status"             ), // 4
         new FieldDef("Wf-Rm-Id"           ), // 5
         new FieldDef("Task"               ), // 6
         new FieldDef("Activity-Id"        ), // 7
         new FieldDef("Operation"          ), // 8
         new FieldDef("Comment"            ), // 9
         new FieldDef("Start-Date"         ), // 10
         new FieldDef("Due-Date"           ), // 11
       };


   } // public MetricsTableDef.

   //-- Methods --------------------

   /**
    * Standard get methods.
    */
   public String  getLdasName                   (){ return ldasName; }
   /**
    * Returns the shared array itself, so edits through it are seen by every instance.
    */
   public FieldDef[] getFields                     (){ return fields  ; }

   /**
    * Convert between detail and row data.
    */
   public Object[] detailToRowData(IDetail detailObj)
      throws Exception
   {
      // Null passes the cast and is caught by the check below. A detail of another class throws
      // ClassCastException here.
      MetricsDetail detail = (MetricsDetail)detailObj;

      // Build the row data from the detail.
      if (detail==null){ throw new LawsonDBException(recordIsNull()); }
      nullKeyCheck(detail.getKey());
      // Needs the column list built by a constructor; the array gets twelve slots.
      Object[] rowData = new Object[fields.length];

      // Every slot except 9 is read from the key. Each slot number must match the constructor's
      // column comments, which put activity id at 7, after status, Id and task.
      rowData[0] = detail.getKey().workUnit     ;
      rowData[1] = detail.getKey().processId    ;

      rowData[2] = detail.getKey().endDate      ;
      rowData[3] = detail.getKey().endTime      ;
      rowData[4] = detail.getKey().status       ;
      rowData[5] = detail.getKey().Id          ;
      rowData[6] = detail.getKey().task        ;
      rowData[7] = detail.getKey().activityId  ;
      rowData[8] = detail.getKey().operation   ;
      // Slot 9 is the only value taken from the detail itself.
      rowData[9] = detail.comment             ;
      // Start and due date sit last in the row, in slots 10 and 11, after the comment.
      rowData[10] = detail.getKey().startDate    ;
      rowData[11] = detail.getKey().dueDate      ;

      return rowData;

   } // public Object[] detailToRowData().

   public IDetail rowDataToDetail(Object[] rowData)
      throws Exception
   {
      // Build the detail from the row data; the key attaches itself to the detail.
      MetricsDetail detail = new MetricsDetail();
      // Argument order is work unit, process id, activity id, status, Id, task, which differs from
      // row order. For example, a row with "A1" in slot 7 and Integer 2 in slot 4 yields a key
      // with activity id "A1" and status 2. Slot 4 must hold an Integer, slots 0 and 1 Long, and
      // slots 5 to 7 String.
      MetricsDetail.Key key =
         new MetricsDetail.Key((Long)   rowData[0 ], // wu id
                                   (Long)   rowData[1 ], // process id
                                   (String) rowData[7 ], // Activity id
                                   (Integer)rowData[4 ], // Status
                                   (String) rowData[5 ], // Id
                                   (String) rowData[6 ], // Task
                                   detail
                                   );
      // These assignments go through getKey(), so they depend on the constructor above having
      // attached the key to the detail.
      detail.getKey().endDate    = (String) rowData[2];
      detail.getKey().endTime    = (String) rowData[3];
      detail.getKey().operation    = (String) rowData[8];
      // The comment is the one value set directly on the detail.
      detail.comment             = (String) rowData[9];
      detail.getKey().startDate          = (String) rowData[10];
      detail.getKey().dueDate            = (String) rowData[11];
      return detail;

   } // public IDetail rowDataToDetail().

   public int keyToKeyNum(IKey keyObj)
      throws Exception
   {
      MetricsDetail.Key key = (MetricsDetail.Key)keyObj;
      // Each set maps to its position minus one. For example, INDEX_SET_6 gives 5, and
      // keyToKeyDataByKeyNum(key, 5) returns the INDEX_SET_6 values.
      if      (key.getIndexSet().equals(MetricsDetail.Key.INDEX_SET_1)){ return 0;
      } else if (key.getIndexSet().equals(MetricsDetail.Key.INDEX_SET_2)){ return 1;
      } else if (key.getIndexSet().equals(MetricsDetail.Key.INDEX_SET_3)){ return 2;
      } else if (key.getIndexSet().equals(MetricsDetail.Key.INDEX_SET_4)){ return 3;
      } else if (key.getIndexSet().equals(MetricsDetail.Key.INDEX_SET_5)){ return 4;
      } else if (key.getIndexSet().equals(MetricsDetail.Key.INDEX_SET_6)){ return 5;
      } else if (key.getIndexSet().equals(MetricsDetail.Key.INDEX_SET_7)){ return 6;
      } else if (key.getIndexSet().equals(MetricsDetail.Key.INDEX_SET_8)){ return 7;
      } else if (key.getIndexSet().equals(MetricsDetail.Key.INDEX_SET_9)){ return 8;
      } else{ throw new LawsonDBException(indexNotSupported(key.getIndexSet())); }
   }


   /**
    * Convert between key and key data.
    */
   public Object[] keyToKeyData(IKey keyObj)
      throws Exception
   {
      MetricsDetail.Key key = (MetricsDetail.Key)keyObj;

      // INDEX_SET_1 gives the six values the key constructor takes, in the same order.
      if (key.getIndexSet().equals(MetricsDetail.Key.INDEX_SET_1)){
          return new Object[]{ key.workUnit ,
                               key.processId,
                               key.activityId,
                               key.status,
                               key.Id,
                               key.task
                             };
         }
      else if (key.getIndexSet().equals(MetricsDetail.Key.INDEX_SET_2)){
          // INDEX_SET_2 inserts end date and time after the work unit and is the longest set, with
          // eight values.
          return new Object[]{ key.workUnit ,
                               key.endDate,
                               key.endTime,
                               key.processId,
                               key.activityId,
                               key.status,
                               key.Id,
                               key.task
                             };
         }
      else if (key.getIndexSet().equals(MetricsDetail.Key.INDEX_SET_3)){
          // INDEX_SET_3 leads with Id, status and task, then the three ids.
          return new Object[]{ key.Id,
                               key.status,
                               key.task,
                               key.workUnit,
                               key.processId,
                               key.activityId
                             };
         }
      else if (key.getIndexSet().equals(MetricsDetail.Key.INDEX_SET_4)){
          // INDEX_SET_4 differs from INDEX_SET_3 only in swapping status and task.
          return new Object[]{ key.Id,
                                 key.task,
                               key.status,
                               key.workUnit,
                               key.processId,
                               key.activityId
                              };
             }
      else if (key.getIndexSet().equals(MetricsDetail.Key.INDEX_SET_5)){
          // INDEX_SET_5 is INDEX_SET_1 with operation inserted after status; it is the only set
          // that uses operation.
          return new Object[]{ key.workUnit ,
                               key.processId,
                               key.activityId,
                               key.status,
                               key.operation,
                               key.Id,
                               key.task
                               };
      }
      else if (key.getIndexSet().equals(MetricsDetail.Key.INDEX_SET_6)){
          // INDEX_SET_6 adds start date between status and task.
          return new Object[]{ key.Id,
                               key.status,
                               key.startDate,
                               key.task,
                               key.workUnit,
                               key.processId,
                               key.activityId
                             };
         }
      else if (key.getIndexSet().equals(MetricsDetail.Key.INDEX_SET_7)){
          // INDEX_SET_7 has the same shape as INDEX_SET_6 but uses due date.
          return new Object[]{ key.Id,
                               key.status,
                               key.dueDate,
                               key.task,
                               key.workUnit,
                               key.processId,
                               key.activityId
                               };
            }
      else if (key.getIndexSet().equals(MetricsDetail.Key.INDEX_SET_8)){
          // INDEX_SET_8 leads with work unit, then status, Id and task, and ends with process and
          // activity id.
          return new Object[]{ key.workUnit ,
                               key.status,
                               key.Id,
                               key.task,
                               key.processId,
                               key.activityId
                             };
         }
      else if (key.getIndexSet().equals(MetricsDetail.Key.INDEX_SET_9)){
          // INDEX_SET_9 has the same shape as INDEX_SET_6 but uses end date alone, without end
          // time.
          return new Object[]{ key.Id,
                               key.status,
                               key.endDate,
                               key.task,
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
     MetricsDetail.Key key = (MetricsDetail.Key)keyObj;

      // Each number returns the values of the index set that keyToKeyNum maps to it, in the same
      // order. For example, 3 gives the INDEX_SET_4 order, Id, task, status. Numbers outside 0 to
      // 8 throw, with a message built from the key's index set.
      if      (keyNum == 0){ return new Object[]{ key.workUnit ,
                                                  key.processId,
                                                  key.activityId,
                                                  key.status,
                                                  key.Id,
                                                  key.task
                                                 }; }
      else if (keyNum == 1){ return new Object[]{ key.workUnit ,
                                                  key.endDate,
                                                  key.endTime,
                                                  key.processId,
                                                  key.activityId,
                                                  key.status,
                                                  key.Id,
                                                  key.task
                                                 }; }
      else if (keyNum == 2){ return new Object[]{ key.Id,
                                                  key.status,
                                                  key.task,
                                                  key.workUnit,
                                                  key.processId,
                                                  key.activityId
                                                 }; }
      else if (keyNum == 3){ return new Object[]{ key.Id,
                                                    key.task,
                                                  key.status,
                                                  key.workUnit,
                                                  key.processId,
                                                  key.activityId
                                                }; }
      else if (keyNum == 4){ return new Object[]{ key.workUnit ,
                                                  key.processId,
                                                  key.activityId,
                                                  key.status,
                                                  key.operation,
                                                  key.Id,
                                                  key.task
                                                 }; }
      else if (keyNum == 5){ return new Object[]{ key.Id,
                                                  key.status,
                                                  key.startDate,
                                                  key.task,
                                                  key.workUnit,
                                                  key.processId,
                                                  key.activityId
                                                 }; }
      else if (keyNum == 6){ return new Object[]{ key.Id,
                                                  key.status,
                                                  key.dueDate,
                                                  key.task,
                                                  key.workUnit,
                                                  key.processId,
                                                  key.activityId
                                                }; }
      else if (keyNum == 7){ return new Object[]{ key.workUnit ,
                                                  key.status,
                                                  key.Id,
                                                  key.task,
                                                  key.processId,
                                                  key.activityId
                                                 }; }
      else if (keyNum == 8){ return new Object[]{ key.Id,
                                                  key.status,
                                                  key.endDate,
                                                  key.task,
                                                  key.workUnit,
                                                  key.processId,
                                                  key.activityId
                                                 }; }
      else   { throw new LawsonDBException(indexNotSupported(key.getIndexSet())); }

  } // public Object[] keyToKeyDataByKeyNum().

} // public class MetricsTableDef.
