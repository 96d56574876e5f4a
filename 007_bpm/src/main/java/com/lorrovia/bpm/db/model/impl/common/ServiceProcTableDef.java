/*
 * Converts rows of the WFSERVPROC table to and from ServiceProcDetail objects, using arrays whose
 * slots follow the static fields array. Seven of the nine columns, service through process name,
 * belong to the key. The last two, event type and metrics logging, belong to the detail. One index
 * set is supported: keyToKeyNum gives 0 for it, and both key builders return the seven key values
 * in row order, so a key array equals the first seven slots of a row.
 */
package com.lorrovia.bpm.db.model.impl.common;

import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.IKey;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.ServiceProcDetail;

public class ServiceProcTableDef extends TableDef
{
   public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/common/Attic/ServiceProcTableDef.java,v 1.4.6.1 2006/12/19 18:51:04 devuser Exp $";
   
   private static String ldasName = "WFSERVPROC";

   /**
    * This array is static and refilled by each constructor call, and getFields and detailToRowData
    * read it, so an instance must exist first.
    */
   private static FieldDef[] fields;
   private static int primaryKeyNum = 0;

   public ServiceProcTableDef()
   {
      fields = new FieldDef[9];

      // (1) Workflow Service
      // (2) Product Id
      // (3) Data-Area
      // (4) Process Criterion-1
      // (5) Process Criterion-2
      // (6) Process Criterion-3
      // (7) Process Name
      // (8) Event Type
      // (9) Metrics Logging

      fields[0] = new FieldDef("Service");
      fields[1] = new FieldDef("Product");
      fields[2] = new FieldDef("Data-Area");
      fields[3] = new FieldDef("Criterion-1");
      fields[4] = new FieldDef("Criterion-2");
      fields[5] = new FieldDef("Criterion-3");
      fields[6] = new FieldDef("Process-Name");
      fields[7] = new FieldDef("Event-Type");
      fields[8] = new FieldDef("Metrics-Loging");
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
      ServiceProcDetail data = (ServiceProcDetail) detail;
      Object[] result;

      // Null gets past the cast and is rejected here, while a detail of another class fails the
      // cast with ClassCastException.
      if (null==data)
         throw new LawsonDBException(recordIsNull());

      nullKeyCheck(data.getKey());

      result = new Object[fields.length];

      result[0] = data.getKey().service;
      result[1] = data.getKey().product;
      result[2] = data.getKey().dataArea;
      result[3] = data.getKey().criterion1;
      result[4] = data.getKey().criterion2;
      result[5] = data.getKey().criterion3;
      // Process name is the seventh key value, so it comes from the key, while slots 7 and 8 come
      // from the detail.
      result[6] = data.getKey().processName;
      result[7] = data.eventType;
      result[8] = data.metricsLogging;

      return result;
   }

   public IDetail rowDataToDetail(Object[] rowData) throws Exception
   {
      ServiceProcDetail d = new ServiceProcDetail();
      // All seven key values go into the Key constructor. The new object is not kept here, so the
      // code relies on this constructor to link the key to d.
      new ServiceProcDetail.Key((String)rowData[0], (String)rowData[1], (String)rowData[2],
                                (String)rowData[3], (String)rowData[4], (String)rowData[5],
                                (String)rowData[6], d);

      // Both columns must hold a String or null, otherwise the casts throw ClassCastException.
      d.eventType = (String)rowData[7];
      d.metricsLogging = (String)rowData[8];

      return d;
   }

   public int keyToKeyNum(IKey key) throws Exception
   {
      ServiceProcDetail.Key k = (ServiceProcDetail.Key) key;
      int result;

      if (k.getIndexSet().equals(ServiceProcDetail.Key.INDEX_SET_1))
         result = 0;
      else
         throw new LawsonDBException(indexNotSupported(k.getIndexSet()));

      return result;
   }

   public Object[] keyToKeyData(IKey key) throws Exception
   {
      ServiceProcDetail.Key keyData = (ServiceProcDetail.Key) key;
      Object[] result;

      if (keyData.getIndexSet().equals(ServiceProcDetail.Key.INDEX_SET_1))
      {
         result = new Object[7];

         result[0] = keyData.service;
         result[1] = keyData.product;
         result[2] = keyData.dataArea;
         result[3] = keyData.criterion1;
         result[4] = keyData.criterion2;
         result[5] = keyData.criterion3;
         result[6] = keyData.processName;
      }
      else
         throw new LawsonDBException(indexNotSupported(keyData.getIndexSet()));

      return result;
   }

   public Object[] keyToKeyDataByKeyNum(IKey key, int keyNum) throws Exception
   {
      ServiceProcDetail.Key keyData = (ServiceProcDetail.Key) key;
      Object[] result;

      // Only key number 0 is accepted, matching keyToKeyNum; any other number raises
      // LawsonDBException.
      if (keyNum == 0)
      {
         result = new Object[7];

         result[0] = keyData.service;
         result[1] = keyData.product;
         result[2] = keyData.dataArea;
         result[3] = keyData.criterion1;
         result[4] = keyData.criterion2;
         result[5] = keyData.criterion3;
         result[6] = keyData.processName;
      }
      else
         throw new LawsonDBException(indexNotSupported(keyData.getIndexSet()));

      return result;
   }
}
