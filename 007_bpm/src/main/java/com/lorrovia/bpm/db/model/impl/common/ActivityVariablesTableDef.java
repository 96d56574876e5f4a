/*
 * Maps activity variable records to and from the six-column WFACTVAR row layout and builds the
 * values for its one supported index. The constructor fills the static field list, and its
 * positions must match the rowData indexes used in both conversion methods. A key maps to index 0
 * only when it carries INDEX_SET_1; any other marker or index number throws.
 */
package com.lorrovia.bpm.db.model.impl.common;

import com.lorrovia.bpm.db.model.helper.ActivityVariablesDetail;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.IKey;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;

public class ActivityVariablesTableDef extends TableDef
{
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/common/Attic/ActivityVariablesTableDef.java,v 1.5.6.1 2006/12/19 18:51:02 devuser Exp $";

    private static String ldasName = "WFACTVAR";

    /**
     * Static, but set by the constructor; null until an instance has been built.
     */
    private static FieldDef[] fields;

    private static int primaryKeyNum = 0;

    public ActivityVariablesTableDef()
    {
        // Work unit, process id, activity id and variable name come from the key; value and type
        // come from the detail.
        fields = new FieldDef[] 
        {   
            new FieldDef("Workunit"),
            new FieldDef("Process-Id"),
            new FieldDef("Activity-Id"),
            new FieldDef("Variable-Name"),
            new FieldDef("Variable-Value"),
            new FieldDef("Type")
        };
    }

    public String getLdasName()
    {
        return ActivityVariablesTableDef.ldasName;
    }

    public FieldDef[] getFields()
    {
        return ActivityVariablesTableDef.fields;
    }

    public Object[] detailToRowData(IDetail record) throws Exception
    {
        ActivityVariablesDetail theDetail = (ActivityVariablesDetail) record;
    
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

        // The variable name is a key field, so it is written from the key, not from the detail.
        rowData[3] = theDetail.getKey().varName;
        rowData[4] = theDetail.varValue ;
        rowData[5] = theDetail.type;

        return rowData;
    }

    public IDetail rowDataToDetail(Object[] rowData) throws Exception
    {
        // The casts expect Long, Long, String and String in columns 0-3 and Strings in 4-5;
        // another type throws ClassCastException.
        ActivityVariablesDetail theDetail = new ActivityVariablesDetail();

        // the key constructor attaches itself to theDetail
        new ActivityVariablesDetail.Key(
            (Long)rowData[0], (Long)rowData[1], (String)rowData[2], (String)rowData[3], theDetail);

        theDetail.varValue = (String) rowData[4];
        theDetail.type = (String) rowData[5];

        return theDetail;

    }

    public int keyToKeyNum(IKey key) throws Exception
    {
        ActivityVariablesDetail.Key theKey = (ActivityVariablesDetail.Key) key;
        // The -1 is never returned; the only path that reaches the return sets 0.
        int keyNum = -1;
    
        if (theKey.getIndexSet().equals(ActivityVariablesDetail.Key.INDEX_SET_1))
        {
            keyNum = 0;
        }
        else
        {
            throw new LawsonDBException(indexNotSupported(theKey.getIndexSet()));   
        }

        return keyNum;
    }

    public Object[] keyToKeyData(IKey key) throws Exception
    {
        ActivityVariablesDetail.Key theKey = (ActivityVariablesDetail.Key) key;
        Object[] keyFields = null;

        if (theKey.getIndexSet().equals(ActivityVariablesDetail.Key.INDEX_SET_1))
        {
            // The index values are the four key columns in row order: work unit, process id,
            // activity id, variable name.
            keyFields = new Object[] {theKey.workUnit, theKey.processId, theKey.activityId, theKey.varName};

        }
        else
        {
            throw new LawsonDBException(indexNotSupported(theKey.getIndexSet()));   
        }   

        return keyFields;
    }

    public Object[] keyToKeyDataByKeyNum(IKey key, int keyNum) throws Exception
    {
        ActivityVariablesDetail.Key theKey = (ActivityVariablesDetail.Key) key;
        Object[] indexValue = null;
    
        // Only keyNum 0 is accepted; any other number throws, passing the key's index set to the
        // error message helper.
        if (keyNum == 0)
        {
            indexValue = new Object[] {theKey.workUnit, theKey.processId, theKey.activityId, theKey.varName};
        }
        else
        {
            throw new LawsonDBException(indexNotSupported(theKey.getIndexSet()));   
        }

        return indexValue;
    }
}
