/*
 * Converts rows of the ten-column WFSERVICE table to and from ServiceDefDetail objects, with each
 * array slot matching the same position in the static fields array. The key object carries four
 * values. Service, product and data area form index set 1, and index set 2 puts definedBy in front
 * of those three. keyToKeyNum maps the two sets to 0 and 1, and keyToKeyData and
 * keyToKeyDataByKeyNum build the same arrays from either the set or its number.
 */
package com.lorrovia.bpm.db.model.impl.common;

import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.IKey;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.ServiceDefDetail;

/**
 * ServiceDefTableDef.
 */
public class ServiceDefTableDef extends TableDef
{
   public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/common/Attic/ServiceDefTableDef.java,v 1.5.6.1 2006/12/19 18:51:04 devuser Exp $";

   private static String ldasName = "WFSERVICE";

   /**
    * This array is static and refilled by each constructor call, so getFields and detailToRowData
    * depend on at least one instance having been built.
    */
   private static FieldDef[] fields;
   private static int primaryKeyNum = 0;

   public ServiceDefTableDef()
   {
      fields = new FieldDef[10];

      // (1) Workflow Service
      // (2) Product Code
      // (3) Workflow Application Data-Area
      // (4) Workflow Description
      // (5) Process - All
      // (6) Criteria-Name - Criterion-1
      // (7) Criteria-Name - Criterion-2
      // (8) Criteria-Name - Criterion-3
      // (9) Write History
      // (10) Defined By

      fields[0] = new FieldDef("Service");
      fields[1] = new FieldDef("Product");
      fields[2] = new FieldDef("Data-Area");
      fields[3] = new FieldDef("Wf-Description");
      fields[4] = new FieldDef("All-ProcStatus");
      // Three entries share the column name Criteria-Name and differ only in the second argument,
      // 0, 1 and 2. detailToRowData and rowDataToDetail pair these with criteriaName1,
      // criteriaName2 and criteriaName3 in that order.
      fields[5] = new FieldDef("Criteria-Name", 0);
      fields[6] = new FieldDef("Criteria-Name", 1);
      fields[7] = new FieldDef("Criteria-Name", 2);
      fields[8] = new FieldDef("Write-History");
      fields[9] = new FieldDef("Defined-By");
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
      ServiceDefDetail data = (ServiceDefDetail) detail;
      Object[] result;

      // Null gets past the cast and is rejected here, before the key is checked and read.
      if (null==data)
         throw new LawsonDBException(recordIsNull());

      nullKeyCheck(data.getKey());

      result = new Object[fields.length];

      result[0] = data.getKey().service;
      result[1] = data.getKey().product;
      result[2] = data.getKey().dataArea;
      result[3] = data.description;
      result[4] = data.allProcessStatus;
      result[5] = data.criteriaName1;
      result[6] = data.criteriaName2;
      result[7] = data.criteriaName3;
      result[8] = data.writeHistory;
      // The last column comes from the key rather than the detail, because definedBy belongs to
      // index set 2 even though it is stored after the data columns.
      result[9] = data.getKey().definedBy;

      return result;
   }

   public IDetail rowDataToDetail(Object[] rowData) throws Exception
   {
      ServiceDefDetail d = new ServiceDefDetail();
      // The Key constructor takes only the first three values and is relied on to attach itself to
      // d. definedBy is filled in afterwards through d.getKey().
      new ServiceDefDetail.Key((String)rowData[0], (String)rowData[1], (String)rowData[2], d);

      d.description          = (String)rowData[3];
      // allProcessStatus must be an Integer or null and every other column a String or null, or
      // the casts throw ClassCastException.
      d.allProcessStatus     = (Integer)rowData[4];
      d.criteriaName1        = (String)rowData[5];
      d.criteriaName2        = (String)rowData[6];
      d.criteriaName3        = (String)rowData[7];
      d.writeHistory         = (String)rowData[8];
      d.getKey().definedBy = (String)rowData[9];

      return d;
   }

   public int keyToKeyNum(IKey key) throws Exception
   {
      ServiceDefDetail.Key k = (ServiceDefDetail.Key) key;
      int result;

      if (k.getIndexSet().equals(ServiceDefDetail.Key.INDEX_SET_1))
         result = 0;
      else if (k.getIndexSet().equals(ServiceDefDetail.Key.INDEX_SET_2))
         result = 1;
      else
         throw new LawsonDBException(indexNotSupported(k.getIndexSet()));

      return result;
   }

   public Object[] keyToKeyData(IKey key) throws Exception
   {
      ServiceDefDetail.Key keyData = (ServiceDefDetail.Key) key;
      Object[] result;

      if (keyData.getIndexSet().equals(ServiceDefDetail.Key.INDEX_SET_1))
      {
         result = new Object[3];

         result[0] = keyData.service;
         result[1] = keyData.product;
         result[2] = keyData.dataArea;
      }
      else if (keyData.getIndexSet().equals(ServiceDefDetail.Key.INDEX_SET_2))
      {
         // Index set 2 yields four values led by definedBy. For a key with service S, product P,
         // data area D and definedBy B, the array is [B, S, P, D], while index set 1 gives [S, P,
         // D].
         result = new Object[4];

         result[0] = keyData.definedBy;
         result[1] = keyData.service;
         result[2] = keyData.product;
         result[3] = keyData.dataArea;
      }
      else
         throw new LawsonDBException(indexNotSupported(keyData.getIndexSet()));

      return result;
   }

   public Object[] keyToKeyDataByKeyNum(IKey key, int keyNum)
         throws Exception
   {
         ServiceDefDetail.Key keyData = (ServiceDefDetail.Key) key;
         Object[] result;

         if (keyNum == 0)
         {
            result = new Object[3];

            result[0] = keyData.service;
            result[1] = keyData.product;
            result[2] = keyData.dataArea;
         }
         else if (keyNum == 1)
         {
            result = new Object[4];

            result[0] = keyData.definedBy;
            result[1] = keyData.service;
            result[2] = keyData.product;
            result[3] = keyData.dataArea;
         }
         else
            throw new LawsonDBException(indexNotSupported(keyData.getIndexSet()));

         return result;
   }

}
