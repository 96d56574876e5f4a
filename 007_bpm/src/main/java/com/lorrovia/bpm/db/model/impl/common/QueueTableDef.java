/*
 * Maps a queue detail object to and from a flat array of 37 column values, and turns its key into
 * the ordered values of one of four indexes. An instance must be constructed first, since the
 * constructor fills the shared field list that sizes and orders every row. detailToRowData and
 * rowDataToDetail then use that list by position, so slot n in both means the nth FieldDef.
 * keyToKeyNum and keyToKeyData pick an index by the key's index set, while keyToKeyDataByKeyNum
 * picks it by number. The two paths give the same arrays for matching choices, INDEX_SET_1 with 0
 * through INDEX_SET_4 with 3.
 */
package com.lorrovia.bpm.db.model.impl.common;

import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.IKey;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.QueueDetail;

public class QueueTableDef extends TableDef {

    public static String version = "" +
        ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/common/Attic/QueueTableDef.java,v 1.6.6.1.2.1 2007/06/08 17:05:12 devuser1 Exp $"
        + "";

    /**
     * Table name returned by getLdasName; it is shared by all instances.
     */
    private static String ldasName = "WFWUQUEUE";
    /**
     * Column list in row order. Because it is static but filled per instance, it stays null until
     * the first constructor call and is replaced by each later one.
     */
    private static FieldDef fields[] = null;
    private static int primaryKeyNum = 0;

    /**
     * Builds the 37 column names. The position of each entry is the row slot used by both
     * conversion methods, so inserting or moving a name shifts every slot after it unless both
     * methods change with it.
     */
    public QueueTableDef() {
	    	fields = new FieldDef [] {
	                new FieldDef ("Workunit"),
	                new FieldDef ("Process-Id"),
	                new FieldDef ("Activity-Id"),
	                new FieldDef ("Work-Desc"),
	                new FieldDef ("List-Message"),
	                new FieldDef ("Total-User"),
	                new FieldDef ("Total-User-Act"),
	                new FieldDef ("Action-List"),
	                new FieldDef ("Action-Taken"),
	                new FieldDef ("Exec-List"),
	                new FieldDef ("Pre-Exec"),
	                new FieldDef ("Display-Exec"),
	                new FieldDef ("Return-Code"),
	                new FieldDef ("Retry"),
	                new FieldDef ("Disp-Status"),
	                new FieldDef ("Wait-Hours1"),
	                new FieldDef ("Reminded1"),
	                new FieldDef ("Wait-Hours2"),
	                new FieldDef ("Reminded2"),
	                new FieldDef ("Reassign"),
	                new FieldDef ("Reassign-Task"),
	                new FieldDef ("Reassign-Hours"),
	                new FieldDef ("Category-Value"),
	                new FieldDef ("Routing-Rule"),
	                new FieldDef ("Notify-All-1"),
	                new FieldDef ("Addnotifytype1"),
	                new FieldDef ("Addnotify-1"),
	                new FieldDef ("Notify-All-2"),
	                new FieldDef ("Addnotifytype2"),
	                new FieldDef ("Addnotify-2"),
	                new FieldDef ("Pro-Logic-Type"),
	                new FieldDef ("Pro-Logic-Val1"),
	                new FieldDef ("Pro-Logic-Val2"),
	                new FieldDef ("Time-Out"),
	                new FieldDef ("Time-Out-Hour"),
	                new FieldDef ("Timeout-Action"),
	                new FieldDef ("Fail-Action")};
    }

    public String getLdasName() {
        return ldasName;
    }

    public FieldDef[] getFields() {
        return fields;
    }

    /**
     * Builds a row with one slot per field, reading work unit, process, activity, display status
     * and category value from the key and every other value from the detail itself. A null detail
     * is rejected before its key is touched, and the key goes through nullKeyCheck before any of
     * its fields are read. A detail of another class fails the cast with a ClassCastException.
     */
    public Object[] detailToRowData(IDetail d) throws Exception {
        QueueDetail detail = (QueueDetail)d;

        // Check arguments
        if (detail == null) {
            throw new LawsonDBException(recordIsNull());
        } else {
            nullKeyCheck(detail.getKey());
        }

        // Sized from the field list, so this is 37 entries. It needs a constructed instance,
        // because while fields is still null this line throws.
        Object[] rowData = new Object[fields.length];

        rowData[0] = detail.getKey().workUnit;                      // Work-Unit
        rowData[1] = detail.getKey().processId;                     // Process Id
        rowData[2] = detail.getKey().activityId;                    // Activity Id
        rowData[3] = detail.workDescription;                        // Work Description
        rowData[4] = detail.listMessage;                            // List Message
        rowData[5] = detail.totalNumberOfUsers;                     // Total Users
        rowData[6] = detail.totalUsersThatTookAction;               // Users that took action
        rowData[7] = detail.actionList;                             // Action List
        rowData[8] = detail.actionTaken;                            // Action Taken
        rowData[9] = detail.execList;                               // Exec List
        rowData[10] = detail.preExec;                               // Pre Exec
        rowData[11] = detail.displayExec;                           // Display Exec
        rowData[12] = detail.returnCode;                            // Return Code
        rowData[13] = detail.reTry;                                 // ReTry
        // Display status is kept on the key, not the detail, because the index sets 3 and 4 key
        // values are built from it.
        rowData[14] = detail.getKey().displayStatus;                        // Display Status
        rowData[15] = detail.waitHour1;                             // Wait Hours 1
        rowData[16] = detail.reminder1;                             // Reminder 1
        rowData[17] = detail.waitHour2;                             // Wait Hours 2
        rowData[18] = detail.reminder2;                             // Reminder 2
        rowData[19] = detail.reassign;                              // Reassign
        rowData[20] = detail.reassignTask;                          // Reassign Task
        rowData[21] = detail.reassignHour;                          // Reassign Hour
        // Category value also lives on the key, since index sets 2 and 4 begin with it.
        rowData[22] = detail.getKey().categoryValue;                        // Category Value
        rowData[23] = detail.routingRule;                           // Routing Rule
        // Slots 24 to 36 carry the notify, proceeding logic, timeout and fail settings, in the
        // same order as the last thirteen field names.
        rowData[24] = detail.notifyAllActionAwaitingUsers1;
        rowData[25] = detail.additionalNotifyType1;
        rowData[26] = detail.additionallyNotify1;
        rowData[27] = detail.notifyAllActionAwaitingUsers2;
        rowData[28] = detail.additionalNotifyType2;
        rowData[29] = detail.additionallyNotify2;
        rowData[30] = detail.proceedingLogicType;
        rowData[31] = detail.proceedingLogicValue1;
        rowData[32] = detail.proceedingLogicValue2;
        rowData[33] = detail.timeOut;
        rowData[34] = detail.timeOutHour;
        rowData[35] = detail.timeOutAction;
        rowData[36] = detail.failAction;

        return rowData;
    }

    /**
     * Rebuilds a detail from a row laid out the way detailToRowData writes it. Each slot is cast
     * to a fixed type: Long for work unit, process id and both user totals; Integer for retry,
     * display status, waits, reassign hour, notify types, logic type and timeout hour; String
     * elsewhere. A value of another type throws ClassCastException, and a row shorter than 37
     * entries throws on the first missing slot.
     */
    public IDetail rowDataToDetail(Object[] rowData) throws Exception {

        QueueDetail detail = new QueueDetail();

        // Key Fields; the key attaches itself to the detail
            new QueueDetail.Key(((Long)rowData[0]),
                                ((Long)rowData[1]),
                                ((String)rowData[2]),
                                detail);

        detail.workDescription = (String) rowData[3];
        detail.listMessage = (String) rowData[4];
        detail.totalNumberOfUsers = (Long) rowData[5];
        detail.totalUsersThatTookAction = (Long) rowData[6];
        detail.actionList = (String) rowData[7];
        detail.actionTaken = (String) rowData[8];
        detail.execList = (String) rowData[9];
        detail.preExec = (String) rowData[10];
        detail.displayExec = (String) rowData[11];
        detail.returnCode = (String) rowData[12];
        detail.reTry = (Integer) rowData[13];
        // Display status and category value are not Key constructor arguments, so they are set on
        // the attached key afterwards. keyToKeyData reads both back for index sets 2 to 4.
        detail.getKey().displayStatus = (Integer) rowData[14];
        detail.waitHour1 = (Integer) rowData[15];
        detail.reminder1 = (String) rowData[16];
        detail.waitHour2 = (Integer) rowData[17];
        detail.reminder2 = (String) rowData[18];
        detail.reassign = (String) rowData[19];
        detail.reassignTask = (String) rowData[20];
        detail.reassignHour = (Integer) rowData[21];
        detail.getKey().categoryValue = (String) rowData[22];
        detail.routingRule = (String) rowData[23];
        detail.notifyAllActionAwaitingUsers1 = (String) rowData[24];
        detail.additionalNotifyType1 = (Integer) rowData[25];
        detail.additionallyNotify1 = (String) rowData[26];
        detail.notifyAllActionAwaitingUsers2 = (String) rowData[27];
        detail.additionalNotifyType2 = (Integer) rowData[28];
        detail.additionallyNotify2 = (String) rowData[29];
        detail.proceedingLogicType = (Integer) rowData[30];
        detail.proceedingLogicValue1 = (String) rowData[31];
        detail.proceedingLogicValue2 = (String) rowData[32];
        detail.timeOut = (String) rowData[33];
        detail.timeOutHour = (Integer) rowData[34];
        detail.timeOutAction = (String) rowData[35];
        detail.failAction = (String) rowData[36];

        return detail;
    }

    /**
     * Returns the zero-based position of the key's index set, 0 for INDEX_SET_1 up to 3 for
     * INDEX_SET_4. The checks use equals, so any index set outside these four throws.
     */
    public int keyToKeyNum(IKey k) throws Exception {
        QueueDetail.Key key = (QueueDetail.Key)k;

        if (key.getIndexSet().equals(QueueDetail.Key.INDEX_SET_1))
            return 0;
        if (key.getIndexSet().equals(QueueDetail.Key.INDEX_SET_2))
            return 1;
        if (key.getIndexSet().equals(QueueDetail.Key.INDEX_SET_3))
            return 2;
        if (key.getIndexSet().equals(QueueDetail.Key.INDEX_SET_4))
            return 3;

        // If this is reached, something needs to be done!
        throw new LawsonDBException(indexNotSupported(key.getIndexSet()));
    }

    /**
     * Returns the key values in the column order of the chosen index, with work unit, process id
     * and activity id always last. For example, INDEX_SET_3 gives {displayStatus, workUnit,
     * processId, activityId}, and INDEX_SET_4 puts category value ahead of display status.
     */
    public Object[] keyToKeyData(IKey k) throws Exception {
        QueueDetail.Key key = (QueueDetail.Key)k;

        if (key.getIndexSet().equals(QueueDetail.Key.INDEX_SET_1))
            return new Object[] {
                key.workUnit,
                key.processId,
                key.activityId};
        if (key.getIndexSet().equals(QueueDetail.Key.INDEX_SET_2))
            return new Object[] {
                key.categoryValue,
                key.workUnit,
                key.processId,
                key.activityId};
        if (key.getIndexSet().equals(QueueDetail.Key.INDEX_SET_3))
            return new Object[] {
                key.displayStatus,
                key.workUnit,
                key.processId,
                key.activityId
                };
        if (key.getIndexSet().equals(QueueDetail.Key.INDEX_SET_4))
            return new Object[] {
                key.categoryValue,
                key.displayStatus,
                key.workUnit,
                key.processId,
                key.activityId
                };

        // If this is reached, something needs to be done!
        throw new LawsonDBException(indexNotSupported(key.getIndexSet()));
    }

    /**
     * Returns the same arrays as keyToKeyData but chosen by number, so keyNum 2 yields the
     * INDEX_SET_3 layout. Any number outside 0 to 3 throws, and the message is built from the
     * key's own index set rather than from the number passed in.
     */
    public Object[] keyToKeyDataByKeyNum(IKey k, int keyNum) throws Exception {
        QueueDetail.Key key = (QueueDetail.Key)k;

        if (keyNum == 0)
            return new Object[] {
                key.workUnit,
                key.processId,
                key.activityId};
        if (keyNum == 1)
            return new Object[] {
                key.categoryValue,
                key.workUnit,
                key.processId,
                key.activityId};
        if (keyNum == 2)
            return new Object[] {
                key.displayStatus,
                key.workUnit,
                key.processId,
                key.activityId
                };
        if (keyNum == 3)
            return new Object[] {
                key.categoryValue,
                key.displayStatus,
                key.workUnit,
                key.processId,
                key.activityId
                };

        // If this is reached, something needs to be done!
        throw new LawsonDBException(indexNotSupported(key.getIndexSet()));
    }

}
