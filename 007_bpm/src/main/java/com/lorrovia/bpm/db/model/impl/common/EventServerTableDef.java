/*
 * Maps rows of the LDAS file WFEVTSERV to EventServerDetail objects and back, and turns an
 * EventServerDetail.Key into the index number and ordered key values used for lookups. Row slots
 * follow the order of the fields array: four key columns (address, port, event type, server), then
 * status, trace and error log files, poll interval, and start and stop date and time. Three
 * indexes exist, all ending in ipAddress and port. Number 0 uses only those two, number 1 leads
 * with eventServer then eventType, and number 2 leads with eventType then eventServer.
 */
package com.lorrovia.bpm.db.model.impl.common;

import com.lorrovia.bpm.db.model.helper.EventServerDetail;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.IKey;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;

public class EventServerTableDef extends TableDef {
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/common/Attic/EventServerTableDef.java,v 1.5.6.1 2006/12/19 18:51:02 builder Exp $";

    private static String ldasName = "WFEVTSERV";
    /**
     * Static and reassigned by every constructor call, so all instances share the latest 12-entry
     * array.
     */
    private static FieldDef[] fields;

    private static int primaryKeyNum = 0;


    /**
     * EventServerTableDef no-arg constructor.
     */
    public EventServerTableDef() {
        super();
        // Slot numbers here are hard-coded in both conversion methods, so any reordering means
        // editing those methods too.
        fields = new FieldDef[] {
            new FieldDef("Ip-Address"),         // 0
            new FieldDef("Port-Number"),        // 1
            new FieldDef("Event-Type"),         // 2
            new FieldDef("Event-Server"),       // 3
            new FieldDef("Wf-Status"),          // 4
            new FieldDef("Trace-File"),         // 5
            new FieldDef("Error-Log-File"),     // 6
            new FieldDef("Poll-Interval"),      // 7
            new FieldDef("Start-Date"),         // 8
            new FieldDef("Start-Time"),         // 9
            new FieldDef("Stop-Date"),          // 10
            new FieldDef("Stop-Time")           // 11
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
        // A null detail passes the cast and is rejected by the check below, while a detail of
        // another class fails the cast instead.
        EventServerDetail eventServerDetail = (EventServerDetail) iDetail;
        if (eventServerDetail == null) {
            throw new LawsonDBException(recordIsNull());
        }
        nullKeyCheck(eventServerDetail.getKey());

        Object[] rowData = new Object[fields.length];
        rowData[0] = eventServerDetail.getKey().ipAddress;
        // Port comes from the key; rowDataToDetail reads it back with a Long cast, so slot 1 must
        // carry a Long.
        rowData[1] = eventServerDetail.getKey().port;
        rowData[2] = eventServerDetail.getKey().eventType;
        rowData[3] = eventServerDetail.getKey().eventServer;
        rowData[4] = eventServerDetail.status;
        rowData[5] = eventServerDetail.traceFile;
        rowData[6] = eventServerDetail.errorLogFile;
        rowData[7] = eventServerDetail.pollInterval;
        rowData[8] = eventServerDetail.startDate;
        rowData[9] = eventServerDetail.startTime;
        // The Stop-Date and Stop-Time columns are filled from the detail's endDate and endTime
        // members.
        rowData[10] = eventServerDetail.endDate;
        rowData[11] = eventServerDetail.endTime;
        return rowData;
    }


    /**
     * Convert array of row data to detail object.
     */
    public IDetail rowDataToDetail(Object[] rowData) throws Exception {
        EventServerDetail eventServerDetail = new EventServerDetail();
        // Only ipAddress and port go into the Key constructor. eventType and eventServer are set
        // afterwards through getKey(), which relies on the constructor attaching the key to the
        // detail passed last.
        new EventServerDetail.Key(
            (String) rowData[0], // ipAddress
            (Long) rowData[1], // port
            eventServerDetail
        );
        eventServerDetail.getKey().eventType = (String) rowData[2]; // eventType
        eventServerDetail.getKey().eventServer = (String) rowData[3]; // eventServer
        // Slots 4 and 7 must hold Integer values, or these casts throw ClassCastException.
        eventServerDetail.status = (Integer) rowData[4]; // status
        eventServerDetail.traceFile = (String) rowData[5]; // traceFile
        eventServerDetail.errorLogFile = (String) rowData[6]; // errorLogFile
        eventServerDetail.pollInterval = (Integer) rowData[7]; // pollInterval
        eventServerDetail.startDate = (String) rowData[8]; // startDate
        eventServerDetail.startTime = (String) rowData[9]; // startTime
        eventServerDetail.endDate = (String) rowData[10]; // endDate
        eventServerDetail.endTime = (String) rowData[11]; // endTime
        return eventServerDetail;
    }


    /**
     * Convert a detail Key to a keyNum.
     */
    public int keyToKeyNum(IKey iKey) throws Exception {
        EventServerDetail.Key eventServerKey = (EventServerDetail.Key) iKey;
        // Maps the three index sets to 0, 1 and 2 in order; an unknown set raises
        // LawsonDBException naming it.
        if (eventServerKey.getIndexSet().equals(EventServerDetail.Key.INDEX_SET_1)) { // primary index
            return 0;
        } else if (eventServerKey.getIndexSet().equals(EventServerDetail.Key.INDEX_SET_2)) {
            return 1;
        } else if (eventServerKey.getIndexSet().equals(EventServerDetail.Key.INDEX_SET_3)) {
            return 2;
        } else {
            throw new LawsonDBException(indexNotSupported(eventServerKey.getIndexSet()));
        }
    }


    /**
     * Convert a detail Key to a LDAS key.
     */
    public Object[] keyToKeyData(IKey iKey) throws Exception {
        EventServerDetail.Key eventServerKey = (EventServerDetail.Key) iKey;
        if (eventServerKey.getIndexSet().equals(EventServerDetail.Key.INDEX_SET_1)) { // primary index
            return new Object[] {
                eventServerKey.ipAddress, // ipAddress
                eventServerKey.port  // port
            };
        } else if (eventServerKey.getIndexSet().equals(EventServerDetail.Key.INDEX_SET_2)) {
            // For example, a key with eventServer S, eventType T, address A and port P yields [S,
            // T, A, P] here and [T, S, A, P] for the third index.
            return new Object[] {
                eventServerKey.eventServer, // eventServer
                eventServerKey.eventType, // eventType
                eventServerKey.ipAddress, // ipAddress
                eventServerKey.port  // port
            };
        } else if (eventServerKey.getIndexSet().equals(EventServerDetail.Key.INDEX_SET_3)) {
            return new Object[] {
                eventServerKey.eventType, // eventType
                eventServerKey.eventServer, // eventServer
                eventServerKey.ipAddress, // ipAddress
                eventServerKey.port  // port
            };
        } else {
            throw new LawsonDBException(indexNotSupported(eventServerKey.getIndexSet()));
        }
    }


    /**
     * Convert a detail Key to a LDAS key, using the keyNum.
     */
    public Object[] keyToKeyDataByKeyNum(IKey iKey, int keyNum) throws Exception {
        EventServerDetail.Key eventServerKey = (EventServerDetail.Key) iKey;
        // Builds the same arrays as keyToKeyData, selected by number; a keyNum other than 0, 1 or
        // 2 raises LawsonDBException whose message names the key's index set, not keyNum.
        if (keyNum == 0) { // primary index
            return new Object[] {
                eventServerKey.ipAddress, // ipAddress
                eventServerKey.port  // port
            };
        } else if (keyNum == 1) {
            return new Object[] {
                eventServerKey.eventServer, // eventServer
                eventServerKey.eventType, // eventType
                eventServerKey.ipAddress, // ipAddress
                eventServerKey.port  // port
            };
        } else if (keyNum == 2) {
            return new Object[] {
                eventServerKey.eventType, // eventType
                eventServerKey.eventServer, // eventServer
                eventServerKey.ipAddress, // ipAddress
                eventServerKey.port  // port
            };
        } else {
            throw new LawsonDBException(indexNotSupported(eventServerKey.getIndexSet()));
        }
    }

}
