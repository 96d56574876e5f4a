package com.lorrovia.bpm.db.model.impl.common;

import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.IKey;
import com.lorrovia.bpm.db.model.helper.JobDefDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;

/**
Wrapper class for data record attributes of table JobDefDetail
**/
public class JobDefTableDef extends TableDef {

    public static String    version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/common/Attic/JobDefTableDef.java,v 1.3.6.1 2006/12/19 18:51:03 usera Exp $";

    private static String ldasName = "WFJOBDEF";
    /**
     * Static but assigned in the constructor, so each new instance replaces the array that all
     * instances return.
     */
    private static FieldDef[] fields;
    private static int primaryKeyNum = 0;

    /** Class constructor **/
    public JobDefTableDef()
    {
        // This order fixes row positions 0 through 12 for both conversion methods.
        FieldDef[] f = {
                new FieldDef("Job-Id"         ),
                new FieldDef("Product"        ),
                new FieldDef("Data-Area"      ),
                new FieldDef("Wf-Description" ),
                new FieldDef("Process-Name"   ),
                new FieldDef("Recurring-Type" ),
                new FieldDef("Recurring-Opt"  ),
                new FieldDef("Wf-Status"      ),
                new FieldDef("Start-Date"     ),
                new FieldDef("Start-Time"     ),
                new FieldDef("Grace-Interval" ),
                new FieldDef("Last-Run-Date"  ),
                new FieldDef("Last-Run-Time"  )
        };

        fields = f;
    }

    /** Get the LDAS name of the table **/
    public String getLdasName()
    {
        return ldasName;
    }

    /** Get the list of fields for the table **/
    public FieldDef[] getFields()
    {
        return fields;
    }

    /** Convert a DataBean detail to a data record **/
	public Object[] detailToRowData(IDetail detail) throws Exception
	{
		// A null detail passes this cast and is rejected below; a detail of another class throws
		// ClassCastException here.
		JobDefDetail recordDetail = (JobDefDetail) detail;

		// Check not null.
		if (recordDetail == null)
			throw new LawsonDBException(recordIsNull());

		// Check key is not null
		nullKeyCheck(recordDetail.getKey());

		Object[] row = new Object[ fields.length ];

        // Columns 0 to 2 (job id, product, data area) are read from the key; the rest come from
        // the detail.
        row[0] = recordDetail.getKey().jobId;
        row[1] = recordDetail.getKey().product;
        row[2] = recordDetail.getKey().dataArea;
        row[3] = recordDetail.description;
        row[4] = recordDetail.processName;
        row[5] = recordDetail.recurringType;
        row[6] = recordDetail.recurringOpt;
        row[7] = recordDetail.status;
        row[8] = recordDetail.startDate;
        row[9] = recordDetail.startTime;
        row[10] = recordDetail.graceInterval;
        row[11] = recordDetail.lastRunDate;
        row[12] = recordDetail.lastRunTime;

        return row;
	}

    /** Convert a data record to a DataBean detail **/
    public IDetail rowDataToDetail(Object[] data) throws Exception
    {
        // data must hold at least 13 elements in field order. A wrong element type throws
        // ClassCastException.
        JobDefDetail detail = new JobDefDetail();

        // The key attaches itself to its owner detail
        new JobDefDetail.Key(
                        (Long)   data[0],    // job-id
                        detail); // owner

        // Product and data area are key fields but are not taken by the constructor, so they are
        // set here after the key has attached itself.
        detail.getKey().product     = (String)  data[1];
        detail.getKey().dataArea    = (String)  data[2];

        detail.description     = (String)  data[3];
        detail.processName     = (String)  data[4];
        // Recurring-Type, Wf-Status and Grace-Interval are read as Integer; every other non-key
        // column is String.
        detail.recurringType   = (Integer) data[5];
        detail.recurringOpt    = (String)  data[6];
        detail.status          = (Integer) data[7];
        detail.startDate      = (String)  data[8];
        detail.startTime      = (String)  data[9];
        detail.graceInterval   = (Integer)  data[10];
        detail.lastRunDate     = (String)  data[11];
        detail.lastRunTime     = (String)  data[12];

        return detail;
    }

	/** Given a primary or alternate key detail, return an integer corresponding
	 * to that key from the database wrapper definition.
	 */
	public int keyToKeyNum(IKey detail) throws Exception {
		JobDefDetail.Key recordDetail = (JobDefDetail.Key) detail;

		// The numbers returned here must stay in step with the keyNum branches of
		// keyToKeyDataByKeyNum.
		if( recordDetail.getIndexSet().equals(JobDefDetail.Key.INDEX_SET_1)) return 0;
		if( recordDetail.getIndexSet().equals(JobDefDetail.Key.INDEX_SET_2)) return 1;
		throw new LawsonDBException(indexNotSupported(recordDetail.getIndexSet()));
	}

	/** Given a key detail, return an array of data elements corresponding
	 * to that key.  Key is primary or alternate.
	 */
	public Object[] keyToKeyData(IKey detail) throws Exception {
		JobDefDetail.Key recordDetail = (JobDefDetail.Key) detail;

		// Check indexSet to see if it is supported or not.
		if( recordDetail.getIndexSet().equals(JobDefDetail.Key.INDEX_SET_1)) {
			// Primary key: job id alone.
			Object[] keyData = new Object[1]; // length 1
	        keyData[0] = recordDetail.jobId;
	        return keyData;
		} else if(recordDetail.getIndexSet().equals(JobDefDetail.Key.INDEX_SET_2)) {
			// Alternate key order: product, data area, then job id.
			Object[] keyData = new Object[3]; // length 3
			keyData[0] = recordDetail.product;
			keyData[1] = recordDetail.dataArea;
			keyData[2] = recordDetail.jobId;
			return keyData;
		} else {
			throw new LawsonDBException(indexNotSupported(recordDetail.getIndexSet()));
		}
	}

	/** Given a key detail, return an array of data elements corresponding
	 * to a key given a key number.
	 */
	public Object[] keyToKeyDataByKeyNum(IKey detail, int keyNum) throws Exception {
		JobDefDetail.Key recordDetail = (JobDefDetail.Key) detail;

		// Check keyNum to see if it is supported or not.
		if(keyNum == 0) {
			Object[] keyData = new Object[1]; // length 1
	        keyData[0] = recordDetail.jobId;
	        return keyData;
		} else if(keyNum == 1) {
			Object[] keyData = new Object[3]; // length 3
			keyData[0] = recordDetail.product;
			keyData[1] = recordDetail.dataArea;
			keyData[2] = recordDetail.jobId;
			return keyData;
		} else {
			throw new LawsonDBException(indexNotSupported(recordDetail.getIndexSet()));
		}
	}
}
