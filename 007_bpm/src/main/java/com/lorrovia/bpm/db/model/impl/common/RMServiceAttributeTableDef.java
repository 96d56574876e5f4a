/*
 * Maps rows of the WFRMSERVICEATTRIBUTE table to and from RMServiceAttributeDetail objects through
 * positional Object arrays. The constructor fills the static fields array, and detailToRowData and
 * rowDataToDetail both follow its order, so slot i of a row matches fields[i]. Keys become lookup
 * values in two steps: keyToKeyNum maps the key's index set to a number, and keyToKeyData or
 * keyToKeyDataByKeyNum builds the key values for that set. The first set gives one value and the
 * second gives two.
 */
package com.lorrovia.bpm.db.model.impl.common;

import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.IKey;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.RMServiceAttributeDetail;

/**
 * RMServiceAttributeTableDef.
 */
public class RMServiceAttributeTableDef extends TableDef
{
   public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/common/Attic/RMServiceAttributeTableDef.java,v 1.1.6.1 2006/12/19 18:51:03 devuser Exp $";

   private static String ldasName = "WFRMSERVICEATTRIBUTE";

   /**
    * This array is static and each construction replaces it for every instance, so a constructor
    * must run before getFields is called or detailToRowData reads fields.length.
    */
   private static FieldDef[] fields;
   private static int primaryKeyNum = 0;

   public RMServiceAttributeTableDef()
   {
      fields = new FieldDef[7];

      // (1) Service Name
      // (2) Service Attribute Name
      // (3) Attribute Description
      // (4) Type
      // (5) Data Type
      // (6) Value Type
      // (7) Value List


      fields[0] = new FieldDef("ServiceNamee"); // Primary key part
      fields[1] = new FieldDef("Name"); // Primary key part
      // The entries from here on are plain data columns. Reordering any entry needs the same
      // change in detailToRowData and rowDataToDetail, which index by position.
      fields[2] = new FieldDef("Description");
      fields[3] = new FieldDef("Type");
      fields[4] = new FieldDef("DataType");
      fields[5] = new FieldDef("ValueType");
      fields[6] = new FieldDef("ValueList");
   }

   public String getLdasName()
   {
      return ldasName;
   }

   public FieldDef[] getFields()
   {
      return fields;
   }

   public Object[] detailToRowData(IDetail detail) throws Exception
   {
      RMServiceAttributeDetail data = (RMServiceAttributeDetail) detail;
      Object[] result;

      // The cast above lets null through, so this check is what rejects a null record with
      // LawsonDBException. A detail of another class has already failed the cast with
      // ClassCastException.
      if (null==data)
         throw new LawsonDBException(recordIsNull());

      nullKeyCheck(data.getKey());

      result = new Object[fields.length];

      result[0] = data.getKey().serviceName;
      result[1] = data.getKey().name;
      result[2] = data.description;
      result[3] = data.type;
      result[4] = data.dataType;
      result[5] = data.valueType;
      result[6] = data.valueList;

      return result;
   }

   public IDetail rowDataToDetail(Object[] rowData) throws Exception
   {
      RMServiceAttributeDetail d = new RMServiceAttributeDetail();
      // The new Key is not kept in a variable, and the following lines reach it only through
      // d.getKey(), so the code relies on this constructor linking the key to d.
      new RMServiceAttributeDetail.Key((String) rowData[0], d); // database.serviceName

      d.getKey().name          = (String)rowData[1];
      d.description    = (String)rowData[2];
      // These casts throw ClassCastException if the row holds a value that is not an Integer; a
      // null passes the cast itself.
      d.type           = (Integer)rowData[3];
      d.dataType       = (Integer)rowData[4];
      d.valueType      = (Integer)rowData[5];
      d.valueList      = (Integer)rowData[6];

      return d;
   }

   public int keyToKeyNum(IKey key) throws Exception
   {
      RMServiceAttributeDetail.Key k = (RMServiceAttributeDetail.Key) key;
      int result;

      // For example, a key whose index set is INDEX_SET_2 yields 1, the same number
      // keyToKeyDataByKeyNum accepts for the two-value lookup.
      if (k.getIndexSet().equals(RMServiceAttributeDetail.Key.INDEX_SET_1))
         result = 0;
      else if (k.getIndexSet().equals(RMServiceAttributeDetail.Key.INDEX_SET_2))
         result = 1;
      else
         throw new LawsonDBException(indexNotSupported(k.getIndexSet()));

      return result;
   }

   public Object[] keyToKeyData(IKey key) throws Exception
   {
      RMServiceAttributeDetail.Key keyData = (RMServiceAttributeDetail.Key) key;
      Object[] result;

      if (keyData.getIndexSet().equals(RMServiceAttributeDetail.Key.INDEX_SET_1))
      {
         // Index set 1 supplies a single value, the service name, as a partial key. Index set 2
         // adds the attribute name to give the full two-part key.
         result = new Object[1];

         result[0] = keyData.serviceName;
      }
      else if (keyData.getIndexSet().equals(RMServiceAttributeDetail.Key.INDEX_SET_2))
      {
         result = new Object[2];

         result[0] = keyData.serviceName;
         result[1] = keyData.name;
      }
      else
         throw new LawsonDBException(indexNotSupported(keyData.getIndexSet()));

      return result;
   }

   public Object[] keyToKeyDataByKeyNum(IKey key, int keyNum)
         throws Exception
   {
         RMServiceAttributeDetail.Key keyData = (RMServiceAttributeDetail.Key) key;
         Object[] result;

         // The numbers follow keyToKeyNum: 0 gives [serviceName] and 1 gives [serviceName, name].
         // Any other number, such as 2, raises LawsonDBException.
         if (keyNum == 0)
         {
            result = new Object[1];

            result[0] = keyData.serviceName;
         }
         else if (keyNum == 1)
         {
            result = new Object[2];

            result[0] = keyData.serviceName;
            result[1] = keyData.name;
         }
         else
            throw new LawsonDBException(indexNotSupported(keyData.getIndexSet()));

         return result;
   }

}
