/*
 * Maps the WFTASK table to TaskDetail objects. The task and administrative columns form the key,
 * and description, routing engine and queue are plain detail fields. detailToRowData and
 * rowDataToDetail convert between the detail and a five-slot array in that column order. Two index
 * sets are supported, one on task alone and one on administrative then task. keyToKeyNum numbers
 * them 0 and 1 for keyToKeyDataByKeyNum.
 */
package com.lorrovia.bpm.db.model.impl.common;

import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.IKey;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.TaskDetail;

public class TaskTableDef extends TableDef {

   public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/common/Attic/TaskTableDef.java,v 1.5.6.1 2006/12/19 18:51:04 devuser1 Exp $";

   private static String ldasName = "WFTASK";

   /**
    * Shared by every instance and rebuilt by each constructor call; it is null until one instance
    * exists.
    */
   private static FieldDef[] fields;

   private static int primaryKeyNum = 0;

   public TaskTableDef() {
      fields = new FieldDef[] {
         new FieldDef("Task"),
         new FieldDef("Administrative"),
         new FieldDef("Wf-Description"),
         new FieldDef("Routing-Engine"),
         new FieldDef("Queue")
      };
   }

   public String getLdasName() {
      return ldasName;
   }

   public FieldDef[] getFields() {
      return fields;
   }

   public Object[] detailToRowData(IDetail detail) throws Exception {
      TaskDetail taskDetail = (TaskDetail)detail;
      // A null detail gets here because the cast passes null through. A detail of another class
      // fails at the cast instead.
      if (taskDetail == null) {
         throw new LawsonDBException(recordIsNull());
      }
      nullKeyCheck(taskDetail.getKey());
      Object[] data = new Object[fields.length];
      data[0] =  taskDetail.getKey().task;
      // Administrative is read from the key, although it is not part of index set 1's key data.
      data[1] =  taskDetail.getKey().administrative;
      data[2] =  taskDetail.description;
      data[3] =  taskDetail.routingEngine;
      data[4] =  taskDetail.queue;
      return data;
   }

   public IDetail rowDataToDetail(Object[] data) throws Exception {
      TaskDetail detail = new TaskDetail();
      // the key attaches itself to the detail
      new TaskDetail.Key((String)data[0],detail);
      // The key constructor takes only the task, so administrative is assigned to the attached key
      // afterwards. Each slot must be a String or null.
      detail.getKey().administrative = (String)data[1];
      detail.description =  (String)data[2];
      detail.routingEngine =  (String)data[3];
      detail.queue =  (String)data[4];
      return detail;
   }

   public int keyToKeyNum(IKey key) throws Exception {
      TaskDetail.Key taskKey = (TaskDetail.Key)key;
      if (taskKey.getIndexSet().equals(TaskDetail.Key.INDEX_SET_1))
         return 0;
      if (taskKey.getIndexSet().equals(TaskDetail.Key.INDEX_SET_2))
         return 1;
      throw new LawsonDBException(indexNotSupported(taskKey.getIndexSet()));
   }

   public Object[] keyToKeyData(IKey key) throws Exception {
      TaskDetail.Key taskKey = (TaskDetail.Key)key;
      if (taskKey.getIndexSet().equals(TaskDetail.Key.INDEX_SET_1)) {
         return new Object[] {
            taskKey.task
         };
      } else if (taskKey.getIndexSet().equals(TaskDetail.Key.INDEX_SET_2)) {
         // Administrative comes first: task "T1" with administrative "Y" gives {"Y", "T1"}, while
         // index set 1 gives just {"T1"}.
         return new Object[] {
            taskKey.administrative,
            taskKey.task
         };
      } else {
         throw new LawsonDBException(indexNotSupported(taskKey.getIndexSet()));
      }
   }

	public Object[] keyToKeyDataByKeyNum(IKey key, int keyNum) throws Exception{
	  TaskDetail.Key taskKey = (TaskDetail.Key)key;
		if (keyNum == 0) {
			return new Object[] {
			 taskKey.task
			};
		} else if (keyNum == 1) {
			return new Object[] {
				taskKey.administrative,
				taskKey.task
			};
		} else {
			// Any keyNum other than 0 or 1 ends here, and the message carries the key's own index
			// set.
			throw new LawsonDBException(indexNotSupported(taskKey.getIndexSet()));
		}
	}
}
