/*
 * Converts rows of the WFSERVCRIT table to and from ServiceCriteriaDetail objects, using
 * positional arrays whose order follows the static fields array. Six of the eight columns, service
 * through criterion3, are key values, while status and task are plain data. The single index set
 * maps to key number 0 and to a six-value array in the same order as the first six row slots, so a
 * key array and a row prefix line up.
 */
package com.lorrovia.bpm.db.model.impl.common;

import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.IKey;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.ServiceCriteriaDetail;

/**
 * ServiceCriteriaTableDef.
 */
public class ServiceCriteriaTableDef extends TableDef
{
   public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/common/Attic/ServiceCriteriaTableDef.java,v 1.2.6.1 2006/12/19 18:51:04 devuser Exp $";

   private static String ldasName = "WFSERVCRIT";

   /**
    * This array is static and refilled by each constructor call, and getFields and detailToRowData
    * read it, so an instance must exist first.
    */
   private static FieldDef[] fields;
   private static int primaryKeyNum = 0;

   public ServiceCriteriaTableDef()
   {
      fields = new FieldDef[8];

      // (1) Workflow Service
      // (2) Product Code
      // (3) Workflow Application Data-Area
      // (4) Workflow - Criterion-1 Value
      // (5) Workflow - Criterion-2 Value
      // (6) Workflow - Criterion-3 Value
      // (7) Workflow - Status
      // (8) Workflow - Task

      fields[0] = new FieldDef("Service");
      fields[1] = new FieldDef("Product");
      fields[2] = new FieldDef("Data-Area");
      fields[3] = new FieldDef("Criterion-1");
      fields[4] = new FieldDef("Criterion-2");
      fields[5] = new FieldDef("Criterion-3");
      fields[6] = new FieldDef("Wf-Status");
      fields[7] = new FieldDef("Task");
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
      ServiceCriteriaDetail data = (ServiceCriteriaDetail) detail;
      Object[] result;

      // Null gets past the cast and is rejected here, and the key check then runs before any key
      // field is copied.
      if (null==data)
         throw new LawsonDBException(recordIsNull());

      nullKeyCheck(data.getKey());

      result = new Object[fields.length];

      // Slots 0 to 5 are read from the key and slots 6 and 7 from the detail itself, matching the
      // column order set in the constructor.
      result[0] = data.getKey().service;
      result[1] = data.getKey().product;
      result[2] = data.getKey().dataArea;
      result[3] = data.getKey().criterion1;
      result[4] = data.getKey().criterion2;
      result[5] = data.getKey().criterion3;
      result[6] = data.status;
      result[7] = data.task;

      return result;
   }

   public IDetail rowDataToDetail(Object[] rowData) throws Exception
   {
      ServiceCriteriaDetail d = new ServiceCriteriaDetail();
      // All six key values go into the Key constructor together. The new object is not kept here,
      // so the code relies on this constructor to attach the key to d.
      new ServiceCriteriaDetail.Key((String)rowData[0],
                                    (String)rowData[1],
                                    (String)rowData[2],
                                    (String)rowData[3],
                                    (String)rowData[4],
                                    (String)rowData[5],
                                    d );

      // Status must be an Integer or null and task a String or null, otherwise the casts throw
      // ClassCastException.
      d.status               = (Integer)rowData[6];
      d.task                 = (String)rowData[7];

      return d;
   }

   public int keyToKeyNum(IKey key) throws Exception
   {
      ServiceCriteriaDetail.Key k = (ServiceCriteriaDetail.Key) key;
      int result;

      if (k.getIndexSet().equals(ServiceCriteriaDetail.Key.INDEX_SET_1))
         result = 0;
      else
         throw new LawsonDBException(indexNotSupported(k.getIndexSet()));

      return result;
   }

   public Object[] keyToKeyData(IKey key) throws Exception
   {
      ServiceCriteriaDetail.Key keyData = (ServiceCriteriaDetail.Key) key;
      Object[] result;

      if (keyData.getIndexSet().equals(ServiceCriteriaDetail.Key.INDEX_SET_1))
      {
         result = new Object[6];

         result[0] = keyData.service;
         result[1] = keyData.product;
         result[2] = keyData.dataArea;
         result[3] = keyData.criterion1;
         result[4] = keyData.criterion2;
         result[5] = keyData.criterion3;
      }
      else
         throw new LawsonDBException(indexNotSupported(keyData.getIndexSet()));

      return result;
   }

   public Object[] keyToKeyDataByKeyNum(IKey key, int keyNum) throws Exception
   {
      ServiceCriteriaDetail.Key keyData = (ServiceCriteriaDetail.Key) key;
      Object[] result;

      // Only 0 is accepted, matching keyToKeyNum; 1 or any other number raises LawsonDBException.
      if (keyNum == 0)
      {
         result = new Object[6];

         result[0] = keyData.service;
         result[1] = keyData.product;
         result[2] = keyData.dataArea;
         result[3] = keyData.criterion1;
         result[4] = keyData.criterion2;
         result[5] = keyData.criterion3;
      }
      else
         throw new LawsonDBException(indexNotSupported(keyData.getIndexSet()));

      return result;
   }
}
