/*
 * Converts queue task details to and from seven-column rows and builds key values for five
 * indexes. Every column comes from the key. detailToRowData reads only detail.getKey(), while
 * rowDataToDetail passes the first five columns to the Key constructor and sets the two dates on
 * the key afterwards. The constructor must run before either conversion, since it fills the static
 * field list that sizes the row. Index set lookups and number lookups match one to one,
 * INDEX_SET_1 with 0 through INDEX_SET_5 with 4.
 */
package com.lorrovia.bpm.db.model.impl.common;

import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.IKey;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.QueueTaskDetail;

public class QueueTaskTableDef extends TableDef {

    public static String version = "" +
        ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/common/Attic/QueueTaskTableDef.java,v 1.1.10.1 2006/12/19 18:51:03 devuser2 Exp $"
        + "";

    private static String ldasName = "WFQUETASK";
    /**
     * Static column list, null until a constructor runs and replaced on each construction; its
     * order fixes the row slots.
     */
    private static FieldDef fields[] = null;
    private static int primaryKeyNum = 0;

    public QueueTaskTableDef() {
	    	fields = new FieldDef [] {
	                new FieldDef ("Workunit"),
	                new FieldDef ("Process-Id"),
	                new FieldDef ("Activity-Id"),
	                new FieldDef ("Status"),
	                new FieldDef ("Task"),
	                new FieldDef ("Start-Date"),
	                new FieldDef ("Due-Date")
	        };
    }

    public String getLdasName() {
        return ldasName;
    }

    public FieldDef[] getFields() {
        return fields;
    }

    /**
     * Rejects a null detail and passes its key to nullKeyCheck, then copies the seven key fields
     * into a row of fields.length slots in column order.
     */
    public Object[] detailToRowData(IDetail d) throws Exception {
        QueueTaskDetail detail = (QueueTaskDetail)d;

        // Check arguments
        if (detail == null) {
            throw new LawsonDBException(recordIsNull());
        } else {
            nullKeyCheck(detail.getKey());
        }

        Object[] rowData = new Object[fields.length];

        rowData[0] = detail.getKey().workUnit;
        rowData[1] = detail.getKey().processId;
        rowData[2] = detail.getKey().activityId;
        rowData[3] = detail.getKey().status;
        rowData[4] = detail.getKey().task;
        rowData[5] = detail.getKey().startDate;
        rowData[6] = detail.getKey().dueDate;


        return rowData;
    }

    /**
     * Expects a Long work unit and process id, a String activity id, an Integer status, a String
     * task, then String start and due dates. Any other type throws ClassCastException, and fewer
     * than seven slots throws an index error.
     */
    public IDetail rowDataToDetail(Object[] rowData) throws Exception {

        QueueTaskDetail detail = new QueueTaskDetail();

        // Key Fields; the key attaches itself to the detail
            new QueueTaskDetail.Key(((Long)rowData[0]),
                                ((Long)rowData[1]),
                                ((String)rowData[2]),
                                ((Integer)rowData[3]),
                                ((String)rowData[4]),
                                detail);

        // The dates are not Key constructor arguments, so they are set on the attached key here.
        // Index sets 3 and 4 read them back.
        detail.getKey().startDate = (String) rowData[5];
        detail.getKey().dueDate = (String) rowData[6];

        return detail;
    }

    /**
     * Maps INDEX_SET_1 through INDEX_SET_5 to 0 through 4 using equals; any other index set
     * throws.
     */
    public int keyToKeyNum(IKey k) throws Exception {
        QueueTaskDetail.Key key = (QueueTaskDetail.Key)k;

        if (key.getIndexSet().equals(QueueTaskDetail.Key.INDEX_SET_1))
            return 0;
        if (key.getIndexSet().equals(QueueTaskDetail.Key.INDEX_SET_2))
            return 1;
        if (key.getIndexSet().equals(QueueTaskDetail.Key.INDEX_SET_3))
            return 2;
        if (key.getIndexSet().equals(QueueTaskDetail.Key.INDEX_SET_4))
            return 3;
        if (key.getIndexSet().equals(QueueTaskDetail.Key.INDEX_SET_5))
            return 4;


        // If this is reached, something needs to be done!
        throw new LawsonDBException(indexNotSupported(key.getIndexSet()));
    }

    /**
     * Index sets 2 to 4 lead with task and status. Set 3 then adds start date and set 4 adds due
     * date, and work unit, process and activity trail in each. For example, INDEX_SET_4 gives
     * {task, status, dueDate, workUnit, processId, activityId}. INDEX_SET_5 instead starts with
     * work unit and puts process and activity last.
     */
    public Object[] keyToKeyData(IKey k) throws Exception {
        QueueTaskDetail.Key key = (QueueTaskDetail.Key)k;

        if (key.getIndexSet().equals(QueueTaskDetail.Key.INDEX_SET_1))
            return new Object[] {
                key.workUnit,
                key.processId,
                key.activityId,
                key.status,
                key.task};
        if (key.getIndexSet().equals(QueueTaskDetail.Key.INDEX_SET_2))
            return new Object[] {
                key.task,
                key.status,
                key.workUnit,
                key.processId,
                key.activityId};
        if (key.getIndexSet().equals(QueueTaskDetail.Key.INDEX_SET_3))
            return new Object[] {
                key.task,
                key.status,
                key.startDate,
                key.workUnit,
                key.processId,
                key.activityId
                };
        if (key.getIndexSet().equals(QueueTaskDetail.Key.INDEX_SET_4))
            return new Object[] {
                key.task,
                key.status,
                key.dueDate,
                key.workUnit,
                key.processId,
                key.activityId
                };
        if (key.getIndexSet().equals(QueueTaskDetail.Key.INDEX_SET_5))
            return new Object[] {
                key.workUnit,
                key.task,
                key.status,
                key.processId,
                key.activityId
                };

        // If this is reached, something needs to be done!
        throw new LawsonDBException(indexNotSupported(key.getIndexSet()));
    }

    /**
     * Mirrors keyToKeyData by position, so keyNum 4 gives {workUnit, task, status, processId,
     * activityId}. Numbers outside 0 to 4 throw, with a message built from the key's index set.
     */
    public Object[] keyToKeyDataByKeyNum(IKey k, int keyNum) throws Exception {
        QueueTaskDetail.Key key = (QueueTaskDetail.Key)k;

        if (keyNum == 0)
            return new Object[] {
                key.workUnit,
                key.processId,
                key.activityId,
                key.status,
                key.task};
        if (keyNum == 1)
            return new Object[] {
                key.task,
                key.status,
                key.workUnit,
                key.processId,
                key.activityId};
        if (keyNum == 2)
            return new Object[] {
                key.task,
                key.status,
                key.startDate,
                key.workUnit,
                key.processId,
                key.activityId
                };
        if (keyNum == 3)
            return new Object[] {
                key.task,
                key.status,
                key.dueDate,
                key.workUnit,
                key.processId,
                key.activityId
                };
        if (keyNum == 4)
            return new Object[] {
                key.workUnit,
                key.task,
                key.status,
                key.processId,
                key.activityId
                };

        // If this is reached, something needs to be done!
        throw new LawsonDBException(indexNotSupported(key.getIndexSet()));
    }

}
