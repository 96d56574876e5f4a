/*
 * Maps activity records to and from the flat row layout of the WFACTIVITY table. The constructor
 * fills a static list of eleven field definitions. detailToRowData and rowDataToDetail use the
 * same positions in that list, so both directions must change together if a column is added or
 * moved. keyToKeyNum and keyToKeyData turn a key's index-set marker into an index number and the
 * ordered values for that index. keyToKeyDataByKeyNum gives the same values for an index number
 * the caller picks.
 */
package com.lorrovia.bpm.db.model.impl.common;

import com.lorrovia.bpm.db.model.helper.ActivityDetail;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.IKey;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;

public class ActivityTableDef extends TableDef
{
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/common/Attic/ActivityTableDef.java,v 1.5.6.1 2006/12/19 18:51:01 devuser Exp $";

    private static String ldasName = "WFACTIVITY";

    /**
     * Static, but assigned by each constructor call; it stays null until an ActivityTableDef has
     * been built, and detailToRowData sizes its array from it.
     */
    private static FieldDef[] fields;

    private static int primaryKeyNum = 0;

    public ActivityTableDef()
    {
        // Every rowData index below relies on this order: 0-2 are key columns, 3-5 are name, type
        // and status, 6-7 start date and time, 8-9 end date and time, and 10 the sequence number.
        fields = new FieldDef[] 
        {   
            new FieldDef("Workunit"),
            new FieldDef("Process-Id"),
            new FieldDef("Activity-Id"),

            new FieldDef("Activity-Name"),   
            new FieldDef("Activity-Type"),
            new FieldDef("Act-Status"), 

            new FieldDef("Start-Date"), 
            new FieldDef("Start-Time"), 
            new FieldDef("End-Date"), 
            new FieldDef("End-Time"),
            new FieldDef("Wf-Seq-Nbr")
        };
    }

    public String getLdasName()
    {
        return ActivityTableDef.ldasName;
    }

    public FieldDef[] getFields()
    {
        return ActivityTableDef.fields;
    }

    public Object[] detailToRowData(IDetail record) throws Exception
    {
        ActivityDetail theDetail = (ActivityDetail) record;
    
        if (theDetail == null)
        {
            // Checked here because the very next step calls getKey() on the record.
            throw new LawsonDBException(recordIsNull());
        }

        nullKeyCheck(theDetail.getKey());

        Object[] rowData = new Object[fields.length];

        rowData[0] = theDetail.getKey().workUnit;
        rowData[1] = theDetail.getKey().processId;
        rowData[2] = theDetail.getKey().activityId;

        rowData[3] = theDetail.name;
        rowData[4] = theDetail.type;
        rowData[5] = theDetail.status ;

        // Start date and time live on the key, while end date and time live on the detail itself.
        rowData[6] = theDetail.getKey().startDate;
        rowData[7] = theDetail.getKey().startTime;

        rowData[8] = theDetail.endDate;
        rowData[9] = theDetail.endTime;

        rowData[10] = theDetail.getKey().sequenceNumber;

        return rowData;
    }

    public IDetail rowDataToDetail(Object[] rowData) throws Exception
    {
        // The casts expect Long, Long and String in columns 0-2, Strings in 3-9 and an Integer in
        // 10; a value of another type throws ClassCastException.
        ActivityDetail theDetail = new ActivityDetail();

        // the key constructor attaches itself to theDetail
        new ActivityDetail.Key(
            (Long)rowData[0], (Long)rowData[1], (String)rowData[2], theDetail);

        theDetail.name = (String) rowData[3];
        theDetail.type = (String) rowData[4];
        theDetail.status = (String) rowData[5];

        // Start date, start time and sequence number are set on the key after construction, since
        // the constructor takes only work unit, process id and activity id.
        theDetail.getKey().startDate = (String) rowData[6];
        theDetail.getKey().startTime = (String) rowData[7];

        theDetail.endDate = (String) rowData[8];
        theDetail.endTime = (String) rowData[9];

        theDetail.getKey().sequenceNumber = (Integer) rowData[10];

        return theDetail;
    }

    public int keyToKeyNum(IKey key) throws Exception
    {
        ActivityDetail.Key theKey = (ActivityDetail.Key) key;
        // The -1 is never returned: every path either assigns 0, 1 or 2, or throws.
        int keyNum = -1;
    
        // INDEX_SET_1 maps to 0, INDEX_SET_2 to 1 and INDEX_SET_3 to 2; any other marker throws.
        if (theKey.getIndexSet().equals(ActivityDetail.Key.INDEX_SET_1))
        {
            keyNum = 0;
        }
        else if (theKey.getIndexSet().equals(ActivityDetail.Key.INDEX_SET_2))
        {
            keyNum = 1;
        }
        else if (theKey.getIndexSet().equals(ActivityDetail.Key.INDEX_SET_3))
        {
            keyNum = 2;
        }
        else
        {
            throw new LawsonDBException(indexNotSupported(theKey.getIndexSet()));   
        }

        return keyNum;
    }

    public Object[] keyToKeyData(IKey key) throws Exception
    {
        ActivityDetail.Key theKey = (ActivityDetail.Key) key;
        Object[] keyFields = null;

        if (theKey.getIndexSet().equals(ActivityDetail.Key.INDEX_SET_1))
        {
            keyFields = new Object[] {theKey.workUnit, theKey.processId, theKey.activityId};
        }
        else if (theKey.getIndexSet().equals(ActivityDetail.Key.INDEX_SET_2))
        {
            // Index 1 places start date and time before the activity id, for example (workUnit,
            // processId, startDate, startTime, activityId); the values must keep this order.
            keyFields = new Object[] {theKey.workUnit, theKey.processId, theKey.startDate, theKey.startTime, theKey.activityId};
        }
        else if (theKey.getIndexSet().equals(ActivityDetail.Key.INDEX_SET_3))
        {
            // Index 2 places the sequence number between the process id and the activity id.
            keyFields = new Object[] {theKey.workUnit, theKey.processId, theKey.sequenceNumber, theKey.activityId};
        }
        else
        {
            throw new LawsonDBException(indexNotSupported(theKey.getIndexSet()));   
        }   

        return keyFields;
    }

    public Object[] keyToKeyDataByKeyNum(IKey key, int keyNum) throws Exception
    {
        ActivityDetail.Key theKey = (ActivityDetail.Key) key;
        Object[] indexValue = null;
    
        // Uses the same layouts as keyToKeyData but chosen by number, so a key can be read through
        // any index whatever marker it carries. A keyNum outside 0-2 throws.
        if (keyNum == 0)
        {
            indexValue = new Object[] {theKey.workUnit, theKey.processId, theKey.activityId};
        }
        else if (keyNum == 1)
        {
            indexValue = new Object[] {theKey.workUnit, theKey.processId, theKey.startDate, theKey.startTime, theKey.activityId};
        }
        else if (keyNum == 2)
        {
            indexValue = new Object[] {theKey.workUnit, theKey.processId, theKey.sequenceNumber, theKey.activityId};
        }
        else
        {
            throw new LawsonDBException(indexNotSupported(theKey.getIndexSet()));   
        }

        return indexValue;
    }
}
