/*
 * Maps rows of the WFMSGHDR table to MessageHeaderDetail objects and back, and turns a detail's
 * key into the ordered values used for lookups. The constructor fills a nine-entry column list,
 * and both conversion methods use the same positions. Row slots 0 to 2 hold the key's work unit,
 * message id and message number, and slots 3 to 8 hold the plain detail fields. Only one index set
 * is handled: keyToKeyNum maps INDEX_SET_1 to key number 0, and keyToKeyData and
 * keyToKeyDataByKeyNum both return the same three key values for it.
 */
package com.lorrovia.bpm.db.model.impl.common;

import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.IKey;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.MessageHeaderDetail;

/**
 * MessageHeaderTableDef - TableDef subclass for table/detail class
 *                 WFMSGHDR/MessageHeaderDetail.
 */
public class MessageHeaderTableDef extends TableDef {

   /**
    * RCS version information.
    */
   public static String version =
   ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/common/Attic/MessageHeaderTableDef.java,v 1.5.6.1.2.1 2007/02/05 23:24:30 devuser1 Exp $";

   //-- Class Data --------------------

   /**
    * Table definition.
    */
   private static String ldasName = "WFMSGHDR";
   /**
    * Static, so one array is shared by every instance. It stays null until a constructor has run,
    * and each new instance replaces it with an equal list.
    */
   private static FieldDef[] fields;
   private static int primaryKeyNum = 0;


   //-- Constructors --------------------

   /**
    * Create a new table definition.
    */
   public MessageHeaderTableDef()
   {
      // Initialize the field information.
      this.fields = new FieldDef[]
      {
         new FieldDef("Workunit"              ), // 0
         new FieldDef("Wf-Message-Id"         ), // 1
         new FieldDef("Message-Nbr"           ), // 2
         new FieldDef("Attach-Date"           ), // 3
         new FieldDef("Attach-Time"           ), // 4
         new FieldDef("Attach-By"             ), // 5
         new FieldDef("Delete-Fl"             ), // 6
         new FieldDef("Created-By"            ), // 7
         new FieldDef("Subject"               ), // 8
       };


   } // public MessageHeaderTableDef.

   //-- Methods --------------------

   /**
    * Standard get methods.
    */
   public String  getLdasName                   (){ return ldasName; }
   /**
    * Returns the shared array itself, so a caller that changes an entry changes it for every
    * instance.
    */
   public FieldDef[] getFields                     (){ return fields  ; }

   /**
    * Convert between detail and row data.
    */
   public Object[] detailToRowData(IDetail detailObj)
      throws Exception
   {
      // Casting null succeeds, so a null argument reaches the check below. A detail of any other
      // class fails here with ClassCastException.
      MessageHeaderDetail detail = (MessageHeaderDetail)detailObj;

      // Build the row data from the detail.
      if (detail==null){ throw new LawsonDBException(recordIsNull()); }
      // The inherited key check runs before any key field is read below.
      nullKeyCheck(detail.getKey());
      // Sized from the column list, so the array has nine slots. A constructor must have run
      // first, or reading fields.length throws NullPointerException.
      Object[] rowData = new Object[fields.length];

      // Slots 0 to 2 come from the key and slots 3 to 8 from the detail. Each slot number has to
      // match the column comment in the constructor, or values land in the wrong column.
      rowData[0] = detail.getKey().workUnit   ;
      rowData[1] = detail.getKey().messageId  ;
      rowData[2] = detail.getKey().messageNumber  ;

      rowData[3] = detail.attachDate          ;
      rowData[4] = detail.attachTime          ;
      rowData[5] = detail.attachBy            ;
      rowData[6] = detail.deleteFile           ;
      rowData[7] = detail.createdBy           ;
      rowData[8] = detail.subject             ;

      return rowData;

   } // public Object[] detailToRowData().

   public IDetail rowDataToDetail(Object[] rowData)
      throws Exception
   {
      // Build the detail from the row data; the key attaches itself to the detail.
      MessageHeaderDetail detail = new MessageHeaderDetail();
      // The casts fix the types a row must carry: slot 0 a Long, slot 1 a String and slot 2 an
      // Integer. Any other type throws ClassCastException, while a null slot passes any cast.
      MessageHeaderDetail.Key key =
         new MessageHeaderDetail.Key((Long)   rowData[0 ], // Work unit
                                   (String) rowData[1 ], // Message id
                                   (Integer)rowData[2 ], // Message number
                                   detail
                                   );
      detail.attachDate          = (String) rowData[3];
      detail.attachTime          = (String) rowData[4];
      detail.attachBy            = (String) rowData[5];

      // Slots 3 to 8 are all read as String, in the order detailToRowData wrote them.
      detail.deleteFile          = (String) rowData[6];
      detail.createdBy           =  (String)rowData[7];
      detail.subject             =  (String)rowData[8];
      return detail;

   } // public IDetail rowDataToDetail().

   public int keyToKeyNum(IKey keyObj)
      throws Exception
   {
      MessageHeaderDetail.Key key = (MessageHeaderDetail.Key)keyObj;
      // Any other index set throws, with the inherited unsupported-index message.
      if      (key.getIndexSet().equals(MessageHeaderDetail.Key.INDEX_SET_1)){ return 0;
      } else{ throw new LawsonDBException(indexNotSupported(key.getIndexSet())); }
   }


   /**
    * Convert between key and key data.
    */
   public Object[] keyToKeyData(IKey keyObj)
      throws Exception
   {
      MessageHeaderDetail.Key key = (MessageHeaderDetail.Key)keyObj;

      if (key.getIndexSet().equals(MessageHeaderDetail.Key.INDEX_SET_1)){
          // The values come in the order work unit, message id, message number, matching row slots
          // 0 to 2.
          return new Object[]{ key.workUnit,
                               key.messageId,
                              key.messageNumber
                             };
         }
      else   { throw new LawsonDBException(indexNotSupported(key.getIndexSet())); }

   } // public Object[] keyToKeyData().

   public Object[] keyToKeyDataByKeyNum(IKey keyObj, int keyNum)
     throws Exception
  {
     MessageHeaderDetail.Key key = (MessageHeaderDetail.Key)keyObj;

      // keyNum 0 gives the same three values that keyToKeyData gives for INDEX_SET_1. Any other
      // number throws, and the message is built from the key's index set, not from the number
      // passed.
      if      (keyNum == 0){ return new Object[]{ key.workUnit,
                                                  key.messageId,
                                                 key.messageNumber
                                                  }; }
      else   { throw new LawsonDBException(indexNotSupported(key.getIndexSet())); }

  } // public Object[] keyToKeyDataByKeyNum().

} // public class MessageHeaderTableDef.
