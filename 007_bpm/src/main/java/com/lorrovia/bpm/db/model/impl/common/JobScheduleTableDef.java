package com.lorrovia.bpm.db.model.impl.common;

import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.IKey;
import com.lorrovia.bpm.db.model.helper.JobScheduleDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;

/**
Wrapper class for data record attributes of table JobScheduleDetail
**/
public class JobScheduleTableDef extends TableDef {

    public static String   version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/common/Attic/JobScheduleTableDef.java,v 1.3.6.1 2006/12/19 18:51:03 usera Exp $";

    private static String ldasName = "WFJOBSCHED";
    /**
     * Static but assigned in the constructor, so each new instance replaces the array that all
     * instances return.
     */
    private static FieldDef[] fields;
    private static int primaryKeyNum = 0;

    /** Class constructor **/
    public JobScheduleTableDef()
    {
        // All five columns belong to the key. This order fixes row positions 0 through 4.
        FieldDef[] f = {
                new FieldDef("Job-Id"      ),
                new FieldDef("Next-Run-Date"),
                new FieldDef("Next-Run-Time"),
                new FieldDef("Job-Type"    ),
                new FieldDef("Workunit"    )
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
		JobScheduleDetail recordDetail = (JobScheduleDetail) detail;

		// Check not null.
		if (recordDetail == null)
			throw new LawsonDBException(recordIsNull());

		// Check key is not null
		nullKeyCheck(recordDetail.getKey());

		Object[] row = new Object[ fields.length ];

        // Every column is read from the key object; the detail contributes no other field.
        row[0] = recordDetail.getKey().jobId;
        row[1] = recordDetail.getKey().nextRunDate;
        row[2] = recordDetail.getKey().nextRunTime;
        row[3] = recordDetail.getKey().jobType;
        row[4] = recordDetail.getKey().workunit;

        return row;
	}

    /** Convert a data record to a DataBean detail **/
    public IDetail rowDataToDetail(Object[] data) throws Exception
    {
        // data must hold at least 5 elements. Job id, next run date and next run time go through
        // the key constructor; job type and workunit are set afterwards.
        JobScheduleDetail detail = new JobScheduleDetail();

        // The key attaches itself to its owner detail
        new JobScheduleDetail.Key(
                        (Long)   data[0],    // job-id
                    	(String) data[1],    // Next-Run-Date
                    	(String) data[2],   // Next-Run-Time
                        detail);             // owner

        detail.getKey().jobType    = (String)  data[3];
        // Workunit is read as Long, job type as String.
        detail.getKey().workunit   = (Long)  data[4];

        return detail;
    }

   /** Given a primary or alternate key detail, return an integer corresponding
        * to that key from the database wrapper definition.
        */
	public int keyToKeyNum(IKey detail) throws Exception {
		JobScheduleDetail.Key recordDetail = (JobScheduleDetail.Key) detail;

		// The numbers returned here must stay in step with the keyNum branches of
		// keyToKeyDataByKeyNum.
		if( recordDetail.getIndexSet().equals(JobScheduleDetail.Key.INDEX_SET_1)) return 0;
		if( recordDetail.getIndexSet().equals(JobScheduleDetail.Key.INDEX_SET_2)) return 1;
		if( recordDetail.getIndexSet().equals(JobScheduleDetail.Key.INDEX_SET_3)) return 2;
		throw new LawsonDBException(indexNotSupported(recordDetail.getIndexSet()));
	}

    /** Given a key detail, return an array of data elements corresponding
        * to that key.  Key is primary or alternate.
        */
	public Object[] keyToKeyData(IKey detail) throws Exception {
		JobScheduleDetail.Key recordDetail = (JobScheduleDetail.Key) detail;

		// Check indexSet to see if it is supported or not.
		if( recordDetail.getIndexSet().equals(JobScheduleDetail.Key.INDEX_SET_1)) {
			// Primary key order: job id, next run date, next run time.
			Object[] keyData = new Object[3]; // length 3
	        keyData[0] = recordDetail.jobId;
	        keyData[1] = recordDetail.nextRunDate;
	        keyData[2] = recordDetail.nextRunTime;
	        return keyData;
		} else if(recordDetail.getIndexSet().equals(JobScheduleDetail.Key.INDEX_SET_2)) {
			// Job type sits between the job id and the run date and time.
			Object[] keyData = new Object[4]; // length 4
			keyData[0] = recordDetail.jobId;
			keyData[1] = recordDetail.jobType;
			keyData[2] = recordDetail.nextRunDate;
			keyData[3] = recordDetail.nextRunTime;
			return keyData;
		} else if(recordDetail.getIndexSet().equals(JobScheduleDetail.Key.INDEX_SET_3)) {
			// Workunit leads this key, followed by the primary key columns.
			Object[] keyData = new Object[4]; // length 4
			keyData[0] = recordDetail.workunit;
			keyData[1] = recordDetail.jobId;
			keyData[2] = recordDetail.nextRunDate;
			keyData[3] = recordDetail.nextRunTime;
			return keyData;
		} else {
			throw new LawsonDBException(indexNotSupported(recordDetail.getIndexSet()));
		}
	}

	/** Given a key detail, return an array of data elements corresponding
	 * to a key given a key number.
	 */
	public Object[] keyToKeyDataByKeyNum(IKey detail, int keyNum) throws Exception {
		JobScheduleDetail.Key recordDetail = (JobScheduleDetail.Key) detail;

		// Check keyNum to see if it is supported or not.
		if(keyNum == 0) {
			Object[] keyData = new Object[3]; // length 3
	        keyData[0] = recordDetail.jobId;
	        keyData[1] = recordDetail.nextRunDate;
	        keyData[2] = recordDetail.nextRunTime;
	        return keyData;
		} else if(keyNum == 1) {
			Object[] keyData = new Object[4]; // length 4
			keyData[0] = recordDetail.jobId;
			keyData[1] = recordDetail.jobType;
			keyData[2] = recordDetail.nextRunDate;
			keyData[3] = recordDetail.nextRunTime;
			return keyData;
		} else if(keyNum == 2) {
			Object[] keyData = new Object[4]; // length 4
			keyData[0] = recordDetail.workunit;
			keyData[1] = recordDetail.jobId;
			keyData[2] = recordDetail.nextRunDate;
			keyData[3] = recordDetail.nextRunTime;
			return keyData;
		} else {
			throw new LawsonDBException(indexNotSupported(recordDetail.getIndexSet()));
		}
	}
}
