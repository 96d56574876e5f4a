/*
 * Maps the WFGLOBVAR table to SetupDetail objects and back. detailToRowData flattens a detail and
 * its key into a five-slot array in the column order of the fields array, and rowDataToDetail
 * rebuilds a detail from such an array. Three index sets are supported. keyToKeyNum turns a key's
 * index set into 0, 1 or 2, and keyToKeyDataByKeyNum given that number yields the same values, in
 * the same order, as keyToKeyData.
 */
package com.lorrovia.bpm.db.model.impl.common;

import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.IKey;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.SetupDetail;

public class SetupTableDef extends TableDef {

   public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/common/Attic/SetupTableDef.java,v 1.4.6.1 2006/12/19 18:51:04 devuser1 Exp $";

   private static String ldasName = "WFGLOBVAR";

   /**
    * Static, yet assigned by the constructor, so every instance shares the array built by the
    * latest construction. Until one instance exists it is null, and detailToRowData would fail on
    * fields.length.
    */
   private static FieldDef[] fields;

   private static int primaryKeyNum = 0;

   public SetupTableDef() {
      // Order here is the column order: slot i of every row array written by detailToRowData and
      // read by rowDataToDetail belongs to the field at index i.
      fields = new FieldDef[] {
         new FieldDef("System-Name"),
         new FieldDef("Field-Name"),
         new FieldDef("Wf-Category"),
         new FieldDef("Field-Value"),
         new FieldDef("Wf-Description")
      };
   }

   public String getLdasName() {
      return ldasName;
   }

   public FieldDef[] getFields() {
      return fields;
   }

   public Object[] detailToRowData(IDetail detail) throws Exception {
      // Casting null yields null, so a null detail reaches the check below. A detail of another
      // class fails here with ClassCastException instead.
      SetupDetail setupDetail = (SetupDetail)detail;
      if (setupDetail == null) {
         throw new LawsonDBException(recordIsNull());
      }
      nullKeyCheck(setupDetail.getKey());
      Object[] data = new Object[fields.length];
      data[0] =  setupDetail.getKey().systemName;
      data[1] =  setupDetail.getKey().fieldName;
      // Category is third in the row array, although index sets 2 and 3 place it before the field
      // name in their key data.
      data[2] =  setupDetail.getKey().category;
      data[3] =  setupDetail.fieldValue;
      data[4] =  setupDetail.description;
      return data;
   }

   public IDetail rowDataToDetail(Object[] data) throws Exception {
      SetupDetail detail = new SetupDetail();
      // the key attaches itself to the detail
      new SetupDetail.Key((String)data[0],(String)data[1],detail);
      // The key constructor takes only system and field name, so category is set on the attached
      // key afterwards. Each slot must hold a String or null, or the cast throws.
      detail.getKey().category = (String)data[2];
      detail.fieldValue =  (String)data[3];
      detail.description =  (String)data[4];
      return detail;
   }

   public int keyToKeyNum(IKey key) throws Exception {
      SetupDetail.Key setupKey = (SetupDetail.Key)key;
      if (setupKey.getIndexSet().equals(SetupDetail.Key.INDEX_SET_1))
         return 0;
      if (setupKey.getIndexSet().equals(SetupDetail.Key.INDEX_SET_2))
         return 1;
      if (setupKey.getIndexSet().equals(SetupDetail.Key.INDEX_SET_3))
         return 2;
      throw new LawsonDBException(indexNotSupported(setupKey.getIndexSet()));
   }

   /**
    * For a key with system "HR", category "C" and field "F", index set 2 gives {"HR", "C", "F"}
    * and index set 3 gives {"C", "HR", "F"}.
    */
   public Object[] keyToKeyData(IKey key) throws Exception {
      SetupDetail.Key setupKey = (SetupDetail.Key)key;
      if (setupKey.getIndexSet().equals(SetupDetail.Key.INDEX_SET_1)) {
         return new Object[] {
            setupKey.systemName,
            setupKey.fieldName
         };
      } else if (setupKey.getIndexSet().equals(SetupDetail.Key.INDEX_SET_2)) {
         return new Object[] {
            setupKey.systemName,
            setupKey.category,
            setupKey.fieldName
         };
      } else if (setupKey.getIndexSet().equals(SetupDetail.Key.INDEX_SET_3)) {
         return new Object[] {
            setupKey.category,
            setupKey.systemName,
            setupKey.fieldName
         };
      } else {
         throw new LawsonDBException(indexNotSupported(setupKey.getIndexSet()));
      }
   }
	/**
	 * The branches stay aligned with keyToKeyNum: number 1 here gives the same order as
	 * INDEX_SET_2 there. An unknown number reports the key's index set in its message, not keyNum.
	 */
	public Object[] keyToKeyDataByKeyNum(IKey key, int keyNum) throws Exception{
		SetupDetail.Key setupKey = (SetupDetail.Key)key;
		if (keyNum == 0) {
			return new Object[] {
				setupKey.systemName,
				setupKey.fieldName
			};
		} else if (keyNum == 1) {
			return new Object[] {
				setupKey.systemName,
				setupKey.category,
				setupKey.fieldName
			};
		} else if (keyNum == 2) {
			return new Object[] {
				setupKey.category,
				setupKey.systemName,
				setupKey.fieldName
			};
		} else {
			throw new LawsonDBException(indexNotSupported(setupKey.getIndexSet()));
		}
	}
}
