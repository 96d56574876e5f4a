package com.lorrovia.bpm.upgrade;

import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.db.model.DatabaseModelFactory;
import com.lorrovia.bpm.db.model.abstracts.Setup;
import com.lorrovia.bpm.db.model.helper.LawsonDBDuplicateElementException;
import com.lorrovia.bpm.db.model.helper.SetupDetail;
import com.lorrovia.lawsec.authen.LawsonUtil;
import com.lorrovia.rdtech.db.api.DBDataArea;
import com.lorrovia.rdtech.db.api.DBField;
import com.lorrovia.rdtech.db.api.DBFile;
import com.lorrovia.rdtech.db.api.DBKey;
import com.lorrovia.rdtech.db.api.DBRecord;
import com.lorrovia.rdtech.db.api.DBUser;

/*
 * The WfGlobVar is an utility program for converting Interface Definition (WFGlobVar)
 * The datacard should provide an argument, "80x logan dataArea name"
 * If a record already exists, it is changed to the incoming value.
 *
 */

public class WfGlobVar {

	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/upgrade/Attic/WfGlobVar.java,v 1.1.10.1.2.1 2009/03/11 07:08:50 devuser2 Exp $";

	/**
	 * Stores one group/key/value row in Setup. Returns true only when a new row is added. An
	 * existing row is overwritten with the incoming value but still returns false, so callers
	 * count only new rows. Any other error, including a failed overwrite, is printed and returns
	 * false.
	 */
	private static boolean addRecordToGlobVar(String groupName, String keyName, String value, String description) {
		boolean bResult = false;
		try {
			/* Get the instance of Database Model */
			Setup model = DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
			
			SetupDetail.Key key = new SetupDetail.Key(groupName, keyName, null);
			SetupDetail detail = key.getDetail();
			detail.fieldValue = value;
			detail.description = description;
			
			try {
				model.addSetupRecord(detail);
				bResult = true;
			} catch (LawsonDBDuplicateElementException de) {
				/* 
				 *   The record already exists on Setup.  
				 *   The incoming record should be used. 
				 */
				try {
					model.changeSetupRecord(detail);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bResult;
	}

	/**
	 * Copies only the WFCONFIG/LST_WKUNIT_NBR entry. convert() skips that entry, so it is copied
	 * only when this method runs.
	 */
	private static void modifyLastWorkunitNbr(String SQL_dataArea) {
		
	
		/* Open Logan File via Data Server */
		DBDataArea dataArea = null;
		DBFile file = null;
		DBKey[] cursor = null;
		
		try {
			// The data area name comes from the command line, and the user is built from the rm id
			// of whoever runs the program.
			dataArea = DBDataArea.open(SQL_dataArea, "upgrade", DBUser.makeUser(LawsonUtil.getRmIdForCurrentUser()));
			file = dataArea.openFile("SISETUP", 0);

			int supset1 = file.getIndexNbr("SUPSET1");

			DBField dbSystemName = file.getField("SYSTEM-NAME");
			DBField dbFieldName = file.getField("FIELD-NAME");
			file.getField("CATEGORY");
			DBField dbFieldValue = file.getField("FIELD-VALUE");
			DBField dbDescription = file.getField("DESCRIPTION");

			/* 
			 * Open and position the SUPSET1 alternate index at the beginning of the 
			 * BPM WFCONFIG records.  Search for the LST_WKUNIT_NBR entry.
			 */
			cursor = new DBKey[2];
			cursor[0] = dbSystemName.makeKey("WFCONFIG");
			cursor[1] = dbFieldName.makeKey("LST_WKUNIT_NBR");

			DBRecord dbRecord = file.firstRange(supset1, cursor);

			// If no record comes back, nothing is written and no message is printed.
			if (dbRecord != null) {
				addRecordToGlobVar(
						dbSystemName.getString(dbRecord, 0).trim(),
						dbFieldName.getString(dbRecord, 0).trim(),
						dbFieldValue.getString(dbRecord, 0).trim(),
						dbDescription.getString(dbRecord, 0).trim());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The file is closed before its data area, the reverse of the opening order. Each one
			// is closed only if its open succeeded.
			if (file != null) {
				file.close();
			}
			if (dataArea != null) {
				dataArea.close();
			}
		}
	}

	/**
	 * Copies from SISETUP into Setup a fixed set of GLOBAL entries, PFLOW/AUTOPURGE, and every
	 * WFCONFIG entry except LST_WKUNIT_NBR. The reported count includes only newly added rows;
	 * rows that already existed and were overwritten are not counted.
	 */
	private static void convert(String SQL_dataArea) {
	
		int recordsProcessed = 0;
		
		/* Open Logan File via Data Server */
		DBDataArea dataArea = null;
		DBFile file = null;
		DBKey[] cursor = null;
		
		try {
			dataArea = DBDataArea.open(SQL_dataArea, "upgrade", DBUser.makeUser(LawsonUtil.getRmIdForCurrentUser()));
			file = dataArea.openFile("SISETUP", 0);

			int supset1 = file.getIndexNbr("SUPSET1");

			DBField dbSystemName = file.getField("SYSTEM-NAME");
			DBField dbFieldName = file.getField("FIELD-NAME");
			file.getField("CATEGORY");
			DBField dbFieldValue = file.getField("FIELD-VALUE");
			DBField dbDescription = file.getField("DESCRIPTION");

			/* --------------------------------------------------------------------------
			 * Locate each of the GLOBAL, PFLOW and WFCONFIG values;
			 * one record is copied for each key found.
			 * --------------------------------------------------------------------------
			 */
			
			/* 
			 * Open and position the SUPSET1 alternate index at the beginning of the 
			 * GLOBAL/Mail_From otherwise known as WFGlobVar record.
			 */
			cursor = new DBKey[2];
			cursor[0] = dbSystemName.makeKey("GLOBAL");
			cursor[1] = dbFieldName.makeKey("Mail_From");

			// Each lookup is independent: a missing entry is skipped and the next one is still
			// tried.
			DBRecord globalMailFrom = file.firstRange(supset1, cursor);

			if (globalMailFrom != null) {
				// Every value is trimmed of surrounding blanks before it is stored.
				if (addRecordToGlobVar(
						dbSystemName.getString(globalMailFrom, 0).trim(),
						dbFieldName.getString(globalMailFrom, 0).trim(),
						dbFieldValue.getString(globalMailFrom, 0).trim(),
						dbDescription.getString(globalMailFrom, 0).trim())) {
					recordsProcessed++;
				}
			}
			
			/* 
			 * Open and position the SUPSET1 alternate index at the beginning of the 
			 * GLOBAL/PRODUCTLINE otherwise known as WFGlobVar record.
			 */
			cursor = new DBKey[2];
			cursor[0] = dbSystemName.makeKey("GLOBAL");
			cursor[1] = dbFieldName.makeKey("PRODUCTLINE");

			DBRecord globalPL = file.firstRange(supset1, cursor);

			if (globalPL != null) {
				if (addRecordToGlobVar(
						dbSystemName.getString(globalPL, 0).trim(),
						dbFieldName.getString(globalPL, 0).trim(),
						dbFieldValue.getString(globalPL, 0).trim(),
						dbDescription.getString(globalPL, 0).trim())) {
					recordsProcessed++;
				}
			}
			
			/* 
			 * Open and position the SUPSET1 alternate index at the beginning of the 
			 * GLOBAL/WF-SERVER otherwise known as WFGlobVar record.
			 */
			cursor = new DBKey[2];
			cursor[0] = dbSystemName.makeKey("GLOBAL");
			cursor[1] = dbFieldName.makeKey("WF-SERVER");

			DBRecord globalWFServer = file.firstRange(supset1, cursor);

			if (globalWFServer != null) {
				if (addRecordToGlobVar(
						dbSystemName.getString(globalWFServer, 0).trim(),
						dbFieldName.getString(globalWFServer, 0).trim(),
						dbFieldValue.getString(globalWFServer, 0).trim(),
						dbDescription.getString(globalWFServer, 0).trim())) {
					recordsProcessed++;
				}
			}
			
			/* 
			 * Open and position the SUPSET1 alternate index at the beginning of the 
			 * GLOBAL/XML-UI otherwise known as WFGlobVar record.
			 */
			cursor = new DBKey[2];
			cursor[0] = dbSystemName.makeKey("GLOBAL");
			cursor[1] = dbFieldName.makeKey("XML-UI");

			DBRecord globalXMLUI = file.firstRange(supset1, cursor);

			if (globalXMLUI != null) {
				if (addRecordToGlobVar(
						dbSystemName.getString(globalXMLUI, 0).trim(),
						dbFieldName.getString(globalXMLUI, 0).trim(),
						dbFieldValue.getString(globalXMLUI, 0).trim(),
						dbDescription.getString(globalXMLUI, 0).trim())) {
					recordsProcessed++;
				}
			}
			
			/* 
			 * Open and position the SUPSET1 alternate index at the beginning of the 
			 * GLOBAL/webserver_name otherwise known as WFGlobVar record.
			 */
			cursor = new DBKey[2];
			cursor[0] = dbSystemName.makeKey("GLOBAL");
			cursor[1] = dbFieldName.makeKey("webserver_name");

			DBRecord globalWebServerName = file.firstRange(supset1, cursor);

			if (globalWebServerName != null) {
				if (addRecordToGlobVar(
						dbSystemName.getString(globalWebServerName, 0).trim(),
						dbFieldName.getString(globalWebServerName, 0).trim(),
						dbFieldValue.getString(globalWebServerName, 0).trim(),
						dbDescription.getString(globalWebServerName, 0).trim())) {
					recordsProcessed++;
				}
			}
			
			/* 
			 * Open and position the SUPSET1 alternate index at the beginning of the 
			 * PFLOW/AUTOPURGE otherwise known as WFGlobVar record.
			 */
			cursor = new DBKey[2];
			cursor[0] = dbSystemName.makeKey("PFLOW");
			cursor[1] = dbFieldName.makeKey("AUTOPURGE");
			/*
			 *  The WFGlobVar does not support a value of "AUTOPURGE" with group name of PFLOW.
			 *  It should be added as "AUTOPURGE" with a group name of WFCONFIG.
			 */
			DBRecord pflowAutoPurge = file.firstRange(supset1, cursor);

			if (pflowAutoPurge != null) {
				// The system name column of this record is not read; only the group changes, and
				// field name, value and description come from the PFLOW record.
				if (addRecordToGlobVar("WFCONFIG",
						dbFieldName.getString(pflowAutoPurge, 0).trim(),
						dbFieldValue.getString(pflowAutoPurge, 0).trim(),
						dbDescription.getString(pflowAutoPurge, 0).trim())) {
					recordsProcessed++;
				}
			}
			
			/* 
			 * Open and position the SUPSET1 alternate index at the beginning of the 
			 * WFCONFIG records.  Filter out LST_WKUNIT_NBR
			 */
			cursor = new DBKey[1];
			// Only the system name part of the key is set, so the range walks every WFCONFIG field
			// name in SUPSET1 order.
			cursor[0] = dbSystemName.makeKey("WFCONFIG");

			DBRecord dbRecord = file.firstRange(supset1, cursor);
			while (dbRecord != null) {
				String fieldName = dbFieldName.getString(dbRecord, 0).trim();
				// This check ignores case. That entry is copied only by modifyLastWorkunitNbr.
				if (!fieldName.equalsIgnoreCase("LST_WKUNIT_NBR")) {
					if (addRecordToGlobVar(
							dbSystemName.getString(dbRecord, 0).trim(),
							dbFieldName.getString(dbRecord, 0).trim(),
							dbFieldValue.getString(dbRecord, 0).trim(),
							dbDescription.getString(dbRecord, 0).trim())) {
						recordsProcessed++;
					}
				}
				dbRecord = file.nextRange(supset1);
			}
				
			// Printed only when no exception reaches the outer catch.
			System.out.println("Interface Definition(WFGlobVar) copy complete: " + recordsProcessed + " records copied.");
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (file != null) {
				file.close();
			}
			if (dataArea != null) {
				dataArea.close();
			}
		}
	}

	/**
	 * One argument runs the full copy. Two arguments with "lstWkunit" (any case) as the second
	 * copy only LST_WKUNIT_NBR. Anything else prints usage.
	 */
	public static void main(String args[]) {

		boolean bShowUsage = true;
		
		if (args.length == 1) {
			convert(args[0]);
			bShowUsage = false;
		}
		else if (args.length == 2) {
			if (args[1].equalsIgnoreCase("lstWkunit")) {
				System.out.println("Updating LST_WKUNIT_NBR...");
				modifyLastWorkunitNbr(args[0]);
				bShowUsage = false;
			}
		}
		
		if (bShowUsage) {
			System.out.println("Usage: java WfGlobVar <80x logan dataArea>");
		}
	}
}
