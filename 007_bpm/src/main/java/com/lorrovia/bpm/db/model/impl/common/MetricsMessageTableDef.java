/*
 * Maps rows of the WFMETMSG table to MetricsMessageDetail objects and back, and builds lookup
 * values from a key. Six of the eight columns belong to the key: work unit, process id, activity
 * id, Id, task and message sequence. Only the message and its encoding are plain detail fields.
 * The constructor sets the column order that both conversion methods follow. A single index set is
 * recognised and mapped to key number 0, and its lookup values are the six key fields in row
 * order.
 */
package com.lorrovia.bpm.db.model.impl.common;

import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.IKey;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.MetricsMessageDetail;

/**
 * MetricsMessageTableDef - TableDef subclass for table/detail class
 *                 WFMETMSG/MetricsMessageDetail.
 */
public class MetricsMessageTableDef extends TableDef {

   /**
    * RCS version information.
    */
   public static String version =
   ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/common/Attic/MetricsMessageTableDef.java,v 1.1.2.2 2007/05/15 20:23:47 devuser1 Exp $";

   //-- Class Data --------------------

   /**
    * Table definition.
    */
   private static String ldasName = "WFMETMSG";
   /**
    * Static and shared by all instances. It is null until a constructor has run, and each
    * construction replaces it with an equal array.
    */
   private static FieldDef[] fields;
   private static int primaryKeyNum = 0;


   //-- Constructors --------------------

   /**
    * Create a new table definition.
    */
   public MetricsMessageTableDef()
   {
      // Initialize the field information.
      this.fields = new FieldDef[]
      {
         new FieldDef("Workunit"           ), // 0
         new FieldDef("Process-Id"         ), // 1
         new FieldDef("Activity-Id"        ), // 2
         new FieldDef("Wf-Rm-Id"           ), // 3
         new FieldDef("Task"               ), // 4
         new FieldDef("Message-Seq"        ), // 5
         new FieldDef("Message"            ), // 6
         new FieldDef("Message-Encode"     ), // 7
       };


   } // public MetricsMessageTableDef.

   //-- Methods --------------------

   /**
    * Standard get methods.
    */
   public String  getLdasName                   (){ return ldasName; }
   /**
    * Returns the shared array itself, so edits through it affect every instance.
    */
   public FieldDef[] getFields                     (){ return fields  ; }

   /**
    * Convert between detail and row data.
    */
   public Object[] detailToRowData(IDetail detailObj)
      throws Exception
   {
      // Null passes the cast and is caught by the check below. Any other detail class throws
      // ClassCastException here.
      MetricsMessageDetail detail = (MetricsMessageDetail)detailObj;

      // Build the row data from the detail.
      if (detail==null){ throw new LawsonDBException(recordIsNull()); }
      nullKeyCheck(detail.getKey());
      // Reads the shared column list, so a constructor must have run first. The array gets eight
      // slots.
      Object[] rowData = new Object[fields.length];

      // Slots 0 to 5 are all key fields and must follow the constructor's column order. For
      // example, the key's Id goes to slot 3, the Wf-Rm-Id column.
      rowData[0] = detail.getKey().workUnit    ;
      rowData[1] = detail.getKey().processId   ;
      rowData[2] = detail.getKey().activityId  ;
      rowData[3] = detail.getKey().Id          ;
      rowData[4] = detail.getKey().task        ;
      rowData[5] = detail.getKey().messageSeq  ;

      rowData[6] = detail.message            ;
      rowData[7] = detail.messageEncode          ;

      return rowData;

   } // public Object[] detailToRowData().

   public IDetail rowDataToDetail(Object[] rowData)
      throws Exception
   {
      // Build the detail from the row data; the key attaches itself to the detail.
      MetricsMessageDetail detail = new MetricsMessageDetail();
      // Arguments are taken in row order. Slots 0 and 1 must be Long, slots 2 to 4 String and slot
      // 5 Integer, otherwise the cast throws ClassCastException.
      MetricsMessageDetail.Key key =
         new MetricsMessageDetail.Key((Long)   rowData[0 ], // wu id
                                   (Long)   rowData[1 ], // process id
                                   (String) rowData[2 ], // Activity id
                                   (String) rowData[3 ], // Id
                                   (String) rowData[4 ], // Task
                                   (Integer)rowData[5 ], // Message seq
                                   detail
                                   );
      // Only slots 6 and 7 are set directly on the detail; everything else is held in the key.
      detail.message                 = (String) rowData[6];
      detail.messageEncode               = (String) rowData[7];
      return detail;

   } // public IDetail rowDataToDetail().

   public int keyToKeyNum(IKey keyObj)
      throws Exception
   {
      MetricsMessageDetail.Key key = (MetricsMessageDetail.Key)keyObj;
      // Any index set other than INDEX_SET_1 throws, with the inherited unsupported-index message.
      if      (key.getIndexSet().equals(MetricsMessageDetail.Key.INDEX_SET_1)){ return 0;
      } else{ throw new LawsonDBException(indexNotSupported(key.getIndexSet())); }
   }


   /**
    * Convert between key and key data.
    */
   public Object[] keyToKeyData(IKey keyObj)
      throws Exception
   {
      MetricsMessageDetail.Key key = (MetricsMessageDetail.Key)keyObj;

      if (key.getIndexSet().equals(MetricsMessageDetail.Key.INDEX_SET_1)){
          // Returns the six values in the same order as row slots 0 to 5, so a key read from a row
          // yields its columns in row order.
          return new Object[]{ key.workUnit,
                               key.processId,
                               key.activityId,
                               key.Id,
                               key.task,
                               key.messageSeq
                             };
         }
      else   { throw new LawsonDBException(indexNotSupported(key.getIndexSet())); }

   } // public Object[] keyToKeyData().

   public Object[] keyToKeyDataByKeyNum(IKey keyObj, int keyNum)
     throws Exception
  {
     MetricsMessageDetail.Key key = (MetricsMessageDetail.Key)keyObj;

      // keyNum 0 matches what keyToKeyData returns for INDEX_SET_1. Other numbers throw, with a
      // message built from the key's index set.
      if      (keyNum == 0){ return new Object[]{ key.workUnit,
                                                  key.processId,
                                                  key.activityId,
                                                  key.Id,
                                                  key.task,
                                                  key.messageSeq
                                                  }; }
      else   { throw new LawsonDBException(indexNotSupported(key.getIndexSet())); }

  } // public Object[] keyToKeyDataByKeyNum().

} // public class MetricsMessageTableDef.
