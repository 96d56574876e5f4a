/*
 * Maps the WFSUBPROC table, whose two columns are both key fields, to SubProcessDetail objects.
 * detailToRowData writes the key's processName and subProcess into a two-slot array.
 * rowDataToDetail builds a detail whose only content is the key made from those slots. Two index
 * sets are supported, one leading with the process name and one with the sub-process. keyToKeyNum
 * numbers them 0 and 1, the numbers keyToKeyDataByKeyNum accepts.
 */
package com.lorrovia.bpm.db.model.impl.common;

import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.IKey;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.SubProcessDetail;

public class SubProcessTableDef extends TableDef {

   public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/common/Attic/SubProcessTableDef.java,v 1.3.6.1 2006/12/19 18:51:04 devuser1 Exp $";

   private static String ldasName = "WFSUBPROC";

   /**
    * Shared by all instances and replaced on each construction, so it is null until one instance
    * is built.
    */
   private static FieldDef[] fields;

   private static int primaryKeyNum = 0;

   public SubProcessTableDef() {
      fields = new FieldDef[] {
         new FieldDef("Process-Name"),
         new FieldDef("Sub-Process")
      };
   }

   public String getLdasName() {
      return ldasName;
   }

   public FieldDef[] getFields() {
      return fields;
   }

   public Object[] detailToRowData(IDetail detail) throws Exception {
      SubProcessDetail subProcessDetail = (SubProcessDetail)detail;
      // Reached for a null detail, since the cast above passes null through. A null key is
      // rejected by nullKeyCheck next.
      if (subProcessDetail == null) {
         throw new LawsonDBException(recordIsNull());
      }
      nullKeyCheck(subProcessDetail.getKey());
      Object[] data = new Object[fields.length];
      data[0] =  subProcessDetail.getKey().processName;
      data[1] =  subProcessDetail.getKey().subProcess;
      return data;
   }

   public IDetail rowDataToDetail(Object[] data) throws Exception {
      SubProcessDetail detail = new SubProcessDetail();
      // the key attaches itself to the detail
      new SubProcessDetail.Key((String)data[0],(String)data[1],detail);
      return detail;
   }

   public int keyToKeyNum(IKey key) throws Exception {
      SubProcessDetail.Key subProcessKey = (SubProcessDetail.Key)key;
      if (subProcessKey.getIndexSet().equals(SubProcessDetail.Key.INDEX_SET_1))
         return 0;
      if (subProcessKey.getIndexSet().equals(SubProcessDetail.Key.INDEX_SET_2))
         return 1;
      throw new LawsonDBException(indexNotSupported(subProcessKey.getIndexSet()));
   }

   public Object[] keyToKeyData(IKey key) throws Exception {
      SubProcessDetail.Key subProcessKey = (SubProcessDetail.Key)key;
      if (subProcessKey.getIndexSet().equals(SubProcessDetail.Key.INDEX_SET_1)) {
         return new Object[] {
            subProcessKey.processName,
            subProcessKey.subProcess
         };
      } else if (subProcessKey.getIndexSet().equals(SubProcessDetail.Key.INDEX_SET_2)) {
         // The order is reversed: process "P" with sub-process "S" yields {"S", "P"} here, but
         // {"P", "S"} for index set 1.
         return new Object[] {
            subProcessKey.subProcess,
            subProcessKey.processName
         };
      } else {
         throw new LawsonDBException(indexNotSupported(subProcessKey.getIndexSet()));
      }
   }
	public Object[] keyToKeyDataByKeyNum(IKey key, int keyNum) throws Exception{
		SubProcessDetail.Key subProcessKey = (SubProcessDetail.Key)key;
		if (keyNum == 0) {
			return new Object[] {
				subProcessKey.processName,
				subProcessKey.subProcess
			};
		} else if (keyNum == 1) {
			return new Object[] {
				subProcessKey.subProcess,
				subProcessKey.processName
			};
		} else {
			// Any keyNum other than 0 or 1 ends here. The message shows the key's index set, not
			// the number passed in.
			throw new LawsonDBException(indexNotSupported(subProcessKey.getIndexSet()));
		}

	}
}
