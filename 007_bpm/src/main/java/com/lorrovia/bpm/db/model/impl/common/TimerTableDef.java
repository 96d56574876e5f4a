/*
 * Maps the WFTIMER table to TimerDetail objects, in which all five columns are key fields and the
 * detail holds nothing else. detailToRowData copies workunit, process id, activity id, end date
 * and end time from the key into a five-slot array, and rowDataToDetail rebuilds the key from such
 * an array. Two index sets are supported: the three id fields alone, or end date and time followed
 * by the same three ids. keyToKeyNum numbers them 0 and 1.
 */
package com.lorrovia.bpm.db.model.impl.common;

import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.IKey;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.TimerDetail;

public class TimerTableDef extends TableDef {

   public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/common/Attic/TimerTableDef.java,v 1.3.6.1 2006/12/19 18:51:04 devuser1 Exp $";

   private static String ldasName = "WFTIMER";

   /**
    * Static yet assigned by the constructor, so it is null until an instance is built and is then
    * shared by all instances.
    */
   private static FieldDef[] fields;

   private static int primaryKeyNum = 0;

   public TimerTableDef() {
      fields = new FieldDef[] {
         new FieldDef("Workunit"),
         new FieldDef("Process-Id"),
         new FieldDef("Activity-Id"),
         new FieldDef("End-Date"),
         new FieldDef("End-Time")
      };
   }

   public String getLdasName() {
      return ldasName;
   }

   public FieldDef[] getFields() {
      return fields;
   }

   public Object[] detailToRowData(IDetail detail) throws Exception {
      TimerDetail timerDetail = (TimerDetail)detail;
      // The cast lets null through, so a null detail is reported here rather than as a
      // ClassCastException.
      if (timerDetail == null) {
         throw new LawsonDBException(recordIsNull());
      }
      nullKeyCheck(timerDetail.getKey());
      Object[] data = new Object[fields.length];
      data[0] =  timerDetail.getKey().workunit;
      data[1] =  timerDetail.getKey().processId;
      data[2] =  timerDetail.getKey().activityId;
      data[3] =  timerDetail.getKey().endDate;
      data[4] =  timerDetail.getKey().endTime;
      return data;
   }

   public IDetail rowDataToDetail(Object[] data) throws Exception {
      TimerDetail detail = new TimerDetail();
      // the key attaches itself to the detail
      new TimerDetail.Key((Long)data[0],(Long)data[1],(String)data[2],detail);
      // End date and time are set on the key after construction because the constructor takes only
      // the three ids. Both slots must be String or null.
      detail.getKey().endDate = (String)data[3];
      detail.getKey().endTime = (String)data[4];

      return detail;
   }

   public int keyToKeyNum(IKey key) throws Exception {
      TimerDetail.Key timerKey = (TimerDetail.Key)key;
      if (timerKey.getIndexSet().equals(TimerDetail.Key.INDEX_SET_1))
         return 0;
      if (timerKey.getIndexSet().equals(TimerDetail.Key.INDEX_SET_2))
         return 1;
      throw new LawsonDBException(indexNotSupported(timerKey.getIndexSet()));
   }

   public Object[] keyToKeyData(IKey key) throws Exception {
      TimerDetail.Key timerKey = (TimerDetail.Key)key;
      if (timerKey.getIndexSet().equals(TimerDetail.Key.INDEX_SET_1)) {
         return new Object[] {
            timerKey.workunit,
            timerKey.processId,
            timerKey.activityId
         };
      } else if (timerKey.getIndexSet().equals(TimerDetail.Key.INDEX_SET_2)) {
         // Index set 2 places end date and end time ahead of the three ids, so its five values are
         // in a different order from the row array's.
         return new Object[] {
            timerKey.endDate,
            timerKey.endTime,
            timerKey.workunit,
            timerKey.processId,
            timerKey.activityId
         };
      } else {
         throw new LawsonDBException(indexNotSupported(timerKey.getIndexSet()));
      }
   }

	public Object[] keyToKeyDataByKeyNum(IKey key, int keyNum) throws Exception {
	  TimerDetail.Key timerKey = (TimerDetail.Key)key;
		if (keyNum == 0) {
			return new Object[] {
			 timerKey.workunit,
			 timerKey.processId,
			 timerKey.activityId
			};
		} else if (keyNum == 1) {
			return new Object[] {
			 timerKey.endDate,
			 timerKey.endTime,
			 timerKey.workunit,
			 timerKey.processId,
			 timerKey.activityId
			};
		} else {
			// Any keyNum other than 0 or 1 ends here, and the message shows the key's index set
			// rather than the number passed in.
			throw new LawsonDBException(indexNotSupported(timerKey.getIndexSet()));
		}
	}

}
