package com.lorrovia.bpm.db.model.impl.common;

import com.lorrovia.bpm.db.model.helper.EventTypeDetail;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.IKey;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;

/**
 * Maps EventTypeDetail records to and from rows of the WFEVENTYPE file, keyed by eventType alone.
 */
public class EventTypeTableDef extends TableDef {
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/common/Attic/EventTypeTableDef.java,v 1.3.6.1 2006/12/19 18:51:02 builder Exp $";

    private static String ldasName = "WFEVENTYPE";
    private static FieldDef[] fields;

    private static int primaryKeyNum = 0;


    /**
     * EventTypeTableDef no-arg constructor.
     */
    public EventTypeTableDef() {
        super();
        // Array position is the row-data index used by both conversion methods.
        fields = new FieldDef[] {
            new FieldDef("Event-Type"),         // 0
            new FieldDef("Wf-Description")      // 1
        };
    }


    /**
     * Get the corresponding LDAS file name for this table def.
     */
    public String getLdasName() {
        return ldasName;
    }


    /**
     * Get the field definitions for this table def.
     */
    public FieldDef[] getFields() {
        return fields;
    }


    /**
     * Convert detail object to array of row data.
     */
    public Object[] detailToRowData(IDetail iDetail) throws Exception {
        // A wrong detail type throws ClassCastException. A null passes the cast and is rejected
        // below.
        EventTypeDetail eventTypeDetail = (EventTypeDetail) iDetail;
        if (eventTypeDetail == null) {
            throw new LawsonDBException(recordIsNull());
        }
        nullKeyCheck(eventTypeDetail.getKey());

        Object[] rowData = new Object[fields.length];
        rowData[0] = eventTypeDetail.getKey().eventType;
        // description is written to the Wf-Description column.
        rowData[1] = eventTypeDetail.description;
        return rowData;
    }


    /**
     * Convert array of row data to detail object.
     */
    public IDetail rowDataToDetail(Object[] rowData) throws Exception {
        EventTypeDetail eventTypeDetail = new EventTypeDetail();
        // The key is reached through the detail afterwards. rowData needs at least two entries.
        new EventTypeDetail.Key(
            (String) rowData[0], // eventType
            eventTypeDetail
        );
        eventTypeDetail.description = (String) rowData[1]; // description
        return eventTypeDetail;
    }


    /**
     * Convert a detail Key to a keyNum.
     */
    public int keyToKeyNum(IKey iKey) throws Exception {
        EventTypeDetail.Key eventTypeKey = (EventTypeDetail.Key) iKey;
        // Single index set; it maps to key number 0.
        if (eventTypeKey.getIndexSet().equals(EventTypeDetail.Key.INDEX_SET_1)) { // primary index
            return 0;
        } else {
            throw new LawsonDBException(indexNotSupported(eventTypeKey.getIndexSet()));
        }
    }


    /**
     * Convert a detail Key to a LDAS key.
     */
    public Object[] keyToKeyData(IKey iKey) throws Exception {
        EventTypeDetail.Key eventTypeKey = (EventTypeDetail.Key) iKey;
        if (eventTypeKey.getIndexSet().equals(EventTypeDetail.Key.INDEX_SET_1)) { // primary index
            return new Object[] {
                eventTypeKey.eventType // eventType
            };
        } else {
            throw new LawsonDBException(indexNotSupported(eventTypeKey.getIndexSet()));
        }
    }


    /**
     * Convert a detail Key to a LDAS key, using the keyNum.
     */
    public Object[] keyToKeyDataByKeyNum(IKey iKey, int keyNum) throws Exception {
        EventTypeDetail.Key eventTypeKey = (EventTypeDetail.Key) iKey;
        // Only key number 0 is accepted, mirroring keyToKeyNum.
        if (keyNum == 0) { // primary index
            return new Object[] {
                eventTypeKey.eventType // eventType
            };
        } else {
            throw new LawsonDBException(indexNotSupported(eventTypeKey.getIndexSet()));
        }
    }

}
