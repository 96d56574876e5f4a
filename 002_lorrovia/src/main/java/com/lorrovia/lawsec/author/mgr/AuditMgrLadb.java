/*
 * Reads, filters, archives and deletes rows of the LSAUDIT table through a single shared manager
 * obtained from instance(). Each public method opens its own persistence context on the LOGAN data
 * source and releases it in a finally block; the caller's context only supplies the system user
 * passed to the table calls. Reads scan the AUDSET1 index and filter in memory on the user in
 * field 1, the YYYYMMDD prefix of field 3, the object name in field 7 and the created-by value in
 * field 8. The two purge methods write each deleted row to a text file in the log directory,
 * inside one transaction committed after the scan.
 */
package com.lorrovia.lawsec.author.mgr;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.author.runtime.LawsonSecurityException;
import com.lorrovia.lawsec.cache.HashCache;
import com.lorrovia.lawsec.cache.LS_Cache;
import com.lorrovia.lawsec.db.DataConnection;
import com.lorrovia.lawsec.db.DataTable;
import com.lorrovia.lawsec.db.RecordSet;
import com.lorrovia.lawsec.interfaces.LSFConfiguration;
import com.lorrovia.lawsec.util.LSLogger;
import com.lorrovia.lawsec.util.LawsonLSFSpecificFactory;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.Util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.logging.Logger;

/**
 * Audit Operations
 */
public class AuditMgrLadb implements AuditMgr {
	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/author/mgr/Attic/AuditMgrLadb.java,v 1.3.6.1.2.3 2008/03/31 06:38:40 devuser2 Exp $";

	/**
	 * The configuration argument is not read here; the cache size of 5 is fixed.
	 */
	private AuditMgrLadb(LSFConfiguration mgtContext) {

		_auditCache = new HashCache(5);
	}

	/**
	 * Get access to the one instance of the Audit Manager.
	 * 
	 * @param adapter
	 *            The LSF configuration
	 * @return The AuditMgr
	 */
	public static AuditMgrLadb instance(LSFConfiguration adapter) {
		// Double-checked locking on the volatile _mgr, so only the first caller's adapter is ever
		// used and later arguments are ignored.
		if (_mgr == null) {
			synchronized (AuditMgrLadb.class) {
				if (_mgr == null) {
					_mgr = new AuditMgrLadb(adapter);
				}
			}
		}
		return _mgr;
	}

	public void emptyAuditDataByCriteria(PersistenceContext pctx,
			String lessThanDate, String userId, String createdBy)
			throws LocalizedException {


		// Deletes run on this separate LOGAN connection, not on pctx; pctx only provides
		// getSystemUser().
		PersistenceContext tmCtx = PersistenceMgr.getContextFromDataSource(
				"LOGAN", LawsonSecurity.getConfig());
		DataConnection dbCon = (DataConnection) tmCtx.getDefConnection("lawson");
		BufferedWriter out = null;

		Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.mgr");
		try {
			DataTable file = dbCon.getTableObject("LSAUDIT");
			RecordSet recSet = null;
			String records[][] = (String[][]) null;
			String currentRecord[] = null;
			String toWrite = "";
			String token = " : ";

			// sets up the backup audit file
			String bckupFileName = "audit";
			if(userId != null){
				bckupFileName = bckupFileName + "_" + userId;
			}
			if(lessThanDate != null){
				bckupFileName = bckupFileName + "_prior" + lessThanDate;
			}
			if(createdBy != null){
				if(createdBy.equals("0")){
					bckupFileName = bckupFileName + "_CONFIG";
				}
				if(createdBy.equals("1")){
					bckupFileName = bckupFileName + "_ACCESS";
				}
			}
			bckupFileName = bckupFileName + ".audit";

			File auditfile = new File(LawsonSecurity.getLogDirectory()
					+ File.separator + bckupFileName);
			// An existing archive is never overwritten; a timestamp is inserted before ".audit"
			// instead.
			if (auditfile.exists()) {
				bckupFileName = auditFileNameFormatter(bckupFileName);
				auditfile = new File(LawsonSecurity.getLogDirectory()
						+ File.separator + bckupFileName);
			}

			if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
				LSLogger.log(myLogger, LSLogger.FINEST,
						AuditMgrLadb.class.getName(),
						"emptyAuditDataByCriteria", null, null, "audit records will be archived on file: "
								+ LawsonSecurity.getLogDirectory()
								+ File.separator + bckupFileName);
			}

			FileWriter fileWrite = new FileWriter(auditfile);
			out = new BufferedWriter(fileWrite);

			// build out the header
			out.write("KEY" + token + "MSG" + token + "USERID" + token
					+ "CREATEDON" + token + "BEFORE" + token + "AFTER" + token
					+ "DATASOURCE" + token + "OBJECTNAME" + token
					+ "CREATEDBY" + token + "\n");

			// Deletions and backup writes interleave inside one transaction that is committed only
			// after the whole scan.
			dbCon.beginTransaction();
			recSet = file.getRecords("AUDSET1", pctx.getSystemUser());
			if (!recSet.isEmpty()) {
				while (recSet.hasMoreArrayRecords()) {
					records = recSet.getNextArrayOfRecords();
					for (int i = 0; i < records.length; i++) {
						currentRecord = records[i];

						if (userId == null
								|| userId.equalsIgnoreCase(currentRecord[1])) {
							// compare time and delete if based on criteria
							if (lessThanDate != null) {
								// lessThanDate must parse as an integer; it is parsed again for
								// each record that passes the user filter.
								Integer iLimit = new Integer(lessThanDate);
								// Only timestamps longer than nine characters can be compared;
								// shorter or empty ones are kept, never deleted, when a date limit
								// is given.
								if (!currentRecord[3].equals("")
										&& currentRecord[3].length() > 9) {
									Integer irec = new Integer(
											currentRecord[3].substring(0, 8));
									// The limit is exclusive: a record whose eight-digit prefix
									// equals lessThanDate is kept.
									if (irec.compareTo(iLimit) >= 0) {
										continue;
									}
								} else {
									continue;
								}
							}
							// delete the audit record based on criteria
							if (createdBy == null
									|| createdBy
											.equalsIgnoreCase(currentRecord[8])) {
								// The row is deleted before it is written to the backup, so a
								// later write failure leaves rows deleted in the still-open
								// transaction.
								file.deleteRecord(currentRecord, pctx
										.getSystemUser());

								// sets up the record to write to the backup
								// file
								toWrite = "";
								// Every field is followed by " : ", so each line ends with the
								// separator before the newline, matching the header layout.
								for (int j = 0; j < currentRecord.length; j++) {
									toWrite = toWrite + currentRecord[j]
											+ token;
								}
								toWrite = toWrite + "\n";
								out.write(toWrite);
							}

						}
					}
				}
			}
			dbCon.commitTransaction();

		} catch (IOException e) {
			if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
				LSLogger.log(myLogger, LSLogger.SEVERE,
						AuditMgrLadb.class.getName(),
						"emptyAuditDataByCriteria", null, null, e);
			}
			throw new LawsonSecurityException(
					"util",
					"IO_WRITE_EXCEPTION",
					new String[] { "Error while trying to backup audit records",
							"Exception Msg: " + Util.getExceptionDetails(e) });
		} finally {
			dbCon.release();
			tmCtx.release();
			// Close failures are swallowed so they cannot replace the method's own outcome; this
			// also covers a writer that was never opened.
			try {
				out.close();
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Case-insensitive membership test; an empty list yields false, and every element must be
	 * non-null.
	 */
	private boolean contains(String[] list, String key)
	{
		for (int i=0; i<list.length; i++) 
		{
			if (list[i].equalsIgnoreCase(key)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Get the audit data based on date range, list of user ids, object names
	 * and audit type
	 * @param pctx The persistence context to use
	 * @param beginDate  Begin date  in YYYYMMDD format
	 * @param endDate End date in YYYYMMDD format
	 * @param userIdList  List of User Ids
	 * @param objectNameList List of Audit Object Names
	 * @param type  Audit type (created by)
	 * @return  The Audit data records
	 * @throws LocalizedException  To handle the case of a database error
	 */       
	public String[][] getAuditDataByCriteria(
			PersistenceContext pctx, String beginDate, String endDate, String[] userIdList, String[] objectNameList, String type) throws LocalizedException
		{
	        PersistenceContext tmCtx = PersistenceMgr.getContextFromDataSource("LOGAN", LawsonSecurity .getConfig());
		    DataConnection dbCon = (DataConnection) tmCtx.getDefConnection("lawson");
		    BufferedWriter out = null;

		    Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.mgr");
		    ArrayList recordList = new ArrayList();
			String records[][] = (String[][]) null;
		    try 
			{
				// all records are read and filtered in memory
				
		        DataTable file = dbCon.getTableObject("LSAUDIT");
				RecordSet recSet = null;
		        String currentRecord[] = null;                                     
		        recSet = file.getRecords("AUDSET1", pctx.getSystemUser()); 
                int count = 0;                                            		
		        if (!recSet.isEmpty()) 
		        {
		            while (recSet.hasMoreArrayRecords()) 
		            {
		                records = recSet.getNextArrayOfRecords();                         
		                for (int i = 0; i < records.length; i++) 
		                {
		                    currentRecord = records[i];                                
		                    // A null list disables a filter, while an empty list matches nothing.
		                    if ( userIdList == null || contains(userIdList, currentRecord[1]))
		                    {
		                    	// The prefix is taken before the date filters are checked, so
		                    	// every record passing the user filter needs at least eight
		                    	// characters in field 3, or the whole call fails with
		                    	// IO_READ_EXCEPTION.
		                    	Integer iRec = new Integer(currentRecord[3].substring(0,8));
		                    	if (beginDate !=null)
		                    	{
		                    		Integer iLimit = new Integer(beginDate);
		                    		// Both bounds are inclusive: only prefixes below beginDate or
		                    		// above endDate are skipped.
		                    		if (iRec.compareTo(iLimit) < 0) continue;
		                    	}
		                    	if (endDate !=null)
		                    	{
		                    		Integer iLimit = new Integer(endDate);
		                    		if (iRec.compareTo(iLimit) > 0) continue;
		                    	}		
		                        if (objectNameList == null || contains(objectNameList, currentRecord[7]))
		                        {
		                        	if (type == null || type.equalsIgnoreCase(currentRecord[8]))
		                            {
			                            recordList.add(currentRecord);
		                            }
		                        }

		                    }
			   			}
					}                        
		        }     
		        
		    } 
		    catch (Exception e) 
		    {
		    	// Every failure, including number parsing and short timestamps, is reported as a
		    	// read exception; nothing partial is returned.
		    	throw new LawsonSecurityException("util",
                        "IO_READ_EXCEPTION",
                        new String[] {"Error while trying to get audit records",
                                      "Exception Msg: "+Util.getExceptionDetails(e)});
		    }
		    finally
		    {
		    	dbCon.release();
		    	tmCtx.release();
		    }
		    // Unlike getAuditDatabyDate, this returns an empty array rather than null when nothing
		    // matches.
		    records = new String[recordList.size()][];
		    recordList.toArray(records);         
		    return records;
		}

	/**
	 * Expects a name containing ".audit" and inserts "_" plus the current time before it; both
	 * callers pass names ending in ".audit".
	 */
	private String auditFileNameFormatter(String fileName) {
		String baseName;
		baseName = fileName.substring(0, fileName.indexOf(".audit"));

		fileName = baseName + "_" + _format.format(new Date()) + ".audit";
		return fileName;
	}

	/**
	 * Empty all data from audit table
	 * 
	 * @param pctx
	 *            The persistence context to use
	 * @throws LocalizedException
	 *             To handle the case of a database error
	 */
	public void emptyAuditData(PersistenceContext pctx)
			throws LocalizedException {

		Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.mgr");
		String token = " : ";
		String toWrite = "";
		// Fixed name for a full purge; a timestamped name is used if this file already exists.
		String bckupFileName = "audit_ALL.audit";
		File auditfile = new File(LawsonSecurity.getLogDirectory()
				+ File.separator + bckupFileName);

		if (auditfile.exists()) {
			bckupFileName = auditFileNameFormatter(bckupFileName);
			auditfile = new File(LawsonSecurity.getLogDirectory()
					+ File.separator + bckupFileName);
		}

		PersistenceContext tmCtx = PersistenceMgr.getContextFromDataSource(
				"LOGAN", LawsonSecurity.getConfig());
		DataConnection dbCon = (DataConnection) tmCtx.getDefConnection("lawson");

		BufferedWriter out = null;

		try {
			if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
				LSLogger.log(myLogger, LSLogger.FINEST,
						AuditMgrLadb.class.getName(), "emptyAuditData", null,
						null, "audit records will be archived on file: "
								+ LawsonSecurity.getLogDirectory()
								+ File.separator + bckupFileName);
			}

			// The backup file is created before the transaction begins, so a file open failure
			// deletes nothing.
			FileWriter fileWrite = new FileWriter(auditfile);
			out = new BufferedWriter(fileWrite);

			// build out the header
			out.write("KEY" + token + "MSG" + token + "USERID" + token
					+ "CREATEDON" + token + "BEFORE" + token + "AFTER" + token
					+ "DATASOURCE" + token + "OBJECTNAME" + token
					+ "CREATEDBY" + token + "\n");

			DataTable file = dbCon.getTableObject("LSAUDIT");
			RecordSet recSet = null;
			String records[][] = (String[][]) null;

			dbCon.beginTransaction();
			recSet = file.getRecords("AUDSET1", pctx.getSystemUser());
			if (!recSet.isEmpty()) {
				while (recSet.hasMoreArrayRecords()) {
					records = recSet.getNextArrayOfRecords();
					for (int i = 0; i < records.length; i++) {
						// Every row found by AUDSET1 is deleted with no filtering, each followed
						// by its backup line.
						file.deleteRecord(records[i], pctx.getSystemUser());
						// writes the deleted record to the backup file
						toWrite = "";
						for (int j = 0; j < records[i].length; j++) {
							toWrite = toWrite + records[i][j] + token;
						}
						toWrite = toWrite + "\n";
						out.write(toWrite);
					}
				}
			}
			// Reached only if all deletes and writes succeed; every exception type is wrapped as
			// IO_WRITE_EXCEPTION below.
			dbCon.commitTransaction();

		} catch (Exception e) {
			// Prints to standard output as well as to the SEVERE log.
			System.out.println(e);

			if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
				LSLogger.log(myLogger, LSLogger.SEVERE,
						AuditMgrLadb.class.getName(), "emptyAuditData", null,
						null, e);
			}
			throw new LawsonSecurityException(
					"util",
					"IO_WRITE_EXCEPTION",
					new String[] { "Error while trying to backup audit records",
							"Exception Msg: " + Util.getExceptionDetails(e) });
		} finally {
			dbCon.release();
			tmCtx.release();
			try {
				out.close();
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Get the audit data based on date range
	 * 
	 * @param pctx
	 *            The persistence context to use
	 * @param fromDate
	 *            From date in YYYYMMDD format
	 * @param toDate
	 *            To date in YYYYMMDD format
	 * @return The Audit data records
	 * @throws LocalizedException
	 *             To handle the case of a database error
	 */
	public String[][] getAuditDatabyDate(PersistenceContext pctx,
			String fromDate, String toDate) throws LocalizedException {

		RecordSet recSet = null;
		PersistenceContext tmCtx = PersistenceMgr.getContextFromDataSource(
				"LOGAN", LawsonSecurity.getConfig());
		DataConnection dbCon = (DataConnection) tmCtx.getDefConnection("lawson");
		String records[][] = (String[][]) null;

		// No catch block: database and parsing exceptions propagate after the context is released.
		try {
			DataTable file = dbCon.getTableObject("LSAUDIT");

			recSet = file.getRecords("AUDSET1", pctx.getSystemUser());

			// An empty record set returns null, not an empty array.
			if (!recSet.isEmpty()) {
				ArrayList recordList = new ArrayList();
				while (recSet.hasMoreArrayRecords()) {
					records = recSet.getNextArrayOfRecords();
					for (int i = 0; i < records.length; i++) {
						// Check if the audit date falls within the specified
						// date range
						if (records[i][3] != null
								&& !records[i][3].trim().equals(""))
						{
							if (records[i][3].length() == 0) {
								continue;
							} else {
								// fromDate and toDate must parse as integers once any dated row is
								// seen; both bounds are inclusive.
								Integer ifrom = new Integer(fromDate);
								Integer iTo = new Integer(toDate);
								// Needs at least eight characters in field 3, read as YYYYMMDD.
								Integer irec = new Integer(records[i][3]
										.substring(0, 8));

								if (irec.compareTo(ifrom) < 0
										|| irec.compareTo(iTo) > 0)
									continue;

							}
						}
						recordList.add(records[i]);
					}
				}
				records = new String[recordList.size()][];
				recordList.toArray(records);
			}
		} finally {
			dbCon.release();
			tmCtx.release();
		}
		return records;

	}

	/**
	 * Get audit data for specific user
	 * 
	 * @param pctx
	 *            Persistence Context to use
	 * 
	 * @return The Audit records
	 * @throws LocalizedException
	 *             To handle the case of a database error
	 */
	public String[][] getAuditDataforUser(PersistenceContext pctx, String userId)
			throws LocalizedException {
		// This will only return the KEY portion of the record.
		RecordSet recSet = null;
		PersistenceContext tmCtx = PersistenceMgr.getContextFromDataSource(
				"LOGAN", LawsonSecurity.getConfig());
		DataConnection dbCon = (DataConnection) tmCtx.getDefConnection("lawson");
		String records[][] = (String[][]) null;

		try {
			DataTable file = dbCon.getTableObject("LSAUDIT");
			// Uses the AUDSET2 index keyed by user id, so no in-memory user filter is needed here.
			recSet = file.getRecordsForKey("AUDSET2", new String[] { userId },
					pctx.getSystemUser());

			if (!recSet.isEmpty()) {
				// Sized from the reported record count, with one column holding only field 0, the
				// key.
				records = new String[(int) recSet.getRecordsSize()][1];
				int counter = 0;
				while (recSet.hasMoreArrayRecords()) {
					String arrayRecords[][] = recSet.getNextArrayOfRecords();
					for (int j = 0; j < arrayRecords.length; j++) {
						records[counter++][0] = arrayRecords[j][0];
					}
				}

				// Resize the array as the true record size is available here
				long actualArraySize = recSet.getActualRecordSize();
				// The reported size may differ from the rows actually read, so the array is
				// resized to the actual count.
				if (records.length != actualArraySize) {

					records = (String[][]) LawsonLSFSpecificFactory.getDBThinUtils()
							.resizeArray(records, (int) actualArraySize);
				}
			}
		} finally {
			dbCon.release();
			tmCtx.release();
		}
		return records;
	}

	// Member
	private static volatile AuditMgrLadb _mgr = null;
	/**
	 * Pattern for archive name suffixes: month, day, two-digit year, then 0–11 hour, minutes,
	 * seconds, milliseconds and the AM/PM marker.
	 */
	private SimpleDateFormat _format = new SimpleDateFormat("MMddyy_KKmmssSSSaa");
	private static LS_Cache _auditCache;
}
