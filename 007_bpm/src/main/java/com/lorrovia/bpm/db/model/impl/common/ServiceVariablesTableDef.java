/*
 * Converts rows of the WFSRVVAR table to and from ServiceVariablesDetail objects, with array slots
 * following the static fields array built by the constructor. The key holds five values. Service,
 * product, data area and variable name form index set 1, and index set 2 inserts keyField before
 * the variable name. keyToKeyNum maps the two sets to 0 and 1, and keyToKeyData and
 * keyToKeyDataByKeyNum build the same arrays from either the set or its number.
 */
package com.lorrovia.bpm.db.model.impl.common;

import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.IKey;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.ServiceVariablesDetail;

/**
 * ServiceVariablesTableDef.
 */
public class ServiceVariablesTableDef extends TableDef
{
   public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/common/Attic/ServiceVariablesTableDef.java,v 1.4.6.1 2006/12/19 18:51:04 devuser Exp $";

   private static String ldasName = "WFSRVVAR";

   /**
    * This array is static and refilled by each constructor call, so getFields and detailToRowData
    * depend on an instance having been built.
    */
   private static FieldDef[] fields;
   private static int primaryKeyNum = 0;

   public ServiceVariablesTableDef()
   {
      fields = new FieldDef[7];

      // (1) Workflow Service
      // (2) Product Id
      // (3) Data-Area
      // (4) Workflow Variable Name
      // (5) Variable Type
      // (6) Variable Size
      // (7) Key Field

      fields[0] = new FieldDef("Service");
      fields[1] = new FieldDef("Product");
      fields[2] = new FieldDef("Data-Area");
      fields[3] = new FieldDef("Variable-Name");
      fields[4] = new FieldDef("Variable-Type");
      fields[5] = new FieldDef("Variable-Size");
      fields[6] = new FieldDef("Key-Field");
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
      ServiceVariablesDetail data = (ServiceVariablesDetail) detail;
      Object[] result;

      // Null gets past the cast and is rejected here, before the key is checked and read.
      if (null==data)
         throw new LawsonDBException(recordIsNull());

      nullKeyCheck(data.getKey());

      result = new Object[fields.length];

      result[0] = data.getKey().service;
      result[1] = data.getKey().product;
      result[2] = data.getKey().dataArea;
      result[3] = data.getKey().varName;
      result[4] = data.type;
      result[5] = data.size;
      // The last column is taken from the key, as keyField is part of index set 2, while type and
      // size in slots 4 and 5 come from the detail.
      result[6] = data.getKey().keyField;

      return result;
   }

   public IDetail rowDataToDetail(Object[] rowData) throws Exception
   {
      ServiceVariablesDetail d = new ServiceVariablesDetail();
      // The Key constructor takes only the first four values and is relied on to attach itself to
      // d. keyField is set afterwards through d.getKey().
      new ServiceVariablesDetail.Key((String)rowData[0], (String)rowData[1], (String)rowData[2],
                                     (String)rowData[3], d);

      d.type             = (String)rowData[4];
      // size must be an Integer or null and the other columns Strings or null, or the casts throw
      // ClassCastException.
      d.size             = (Integer)rowData[5];
      d.getKey().keyField          = (String)rowData[6];

      return d;
   }

   public int keyToKeyNum(IKey key) throws Exception
   {
      ServiceVariablesDetail.Key k = (ServiceVariablesDetail.Key) key;
      int result;

      if (k.getIndexSet().equals(ServiceVariablesDetail.Key.INDEX_SET_1))
         result = 0;
      else if (k.getIndexSet().equals(ServiceVariablesDetail.Key.INDEX_SET_2))
         result = 1;
      else
         throw new LawsonDBException(indexNotSupported(k.getIndexSet()));

      return result;
   }

   public Object[] keyToKeyData(IKey key) throws Exception
   {
      ServiceVariablesDetail.Key keyData = (ServiceVariablesDetail.Key) key;
      Object[] result;

      if (keyData.getIndexSet().equals(ServiceVariablesDetail.Key.INDEX_SET_1))
      {
         result = new Object[4];

         result[0] = keyData.service;
         result[1] = keyData.product;
         result[2] = keyData.dataArea;
         result[3] = keyData.varName;
      }
      else if (keyData.getIndexSet().equals(ServiceVariablesDetail.Key.INDEX_SET_2))
      {
         // For service S, product P, data area D, variable V and key field K, index set 1 gives
         // [S, P, D, V]. Index set 2 gives [S, P, D, K, V], with K placed before the variable
         // name.
         result = new Object[5];

         result[0] = keyData.service;
         result[1] = keyData.product;
         result[2] = keyData.dataArea;
         result[3] = keyData.keyField;
         result[4] = keyData.varName;
      }
      else
         throw new LawsonDBException(indexNotSupported(keyData.getIndexSet()));

      return result;
   }

   public Object[] keyToKeyDataByKeyNum(IKey key, int keyNum)
         throws Exception
   {
      ServiceVariablesDetail.Key keyData = (ServiceVariablesDetail.Key) key;
      Object[] result;

      if (keyNum == 0)
      {
         result = new Object[4];

         result[0] = keyData.service;
         result[1] = keyData.product;
         result[2] = keyData.dataArea;
         result[3] = keyData.varName;
      }
      else if (keyNum == 1)
      {
         result = new Object[5];

         result[0] = keyData.service;
         result[1] = keyData.product;
         result[2] = keyData.dataArea;
         result[3] = keyData.keyField;
         result[4] = keyData.varName;
      }
      else
         throw new LawsonDBException(indexNotSupported(keyData.getIndexSet()));

      return result;
   }
}
