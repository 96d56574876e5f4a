package com.lorrovia.bpm.db.model.impl.thindb;

import com.lorrovia.bpm.db.model.helper.SetupDetail;

/**
 * Class permitting setup values to be added to the database.
 * The values can be added from the command-line.
 */
public class PfDbInitVals {

	/**
	 * Main entry point.
	 * Arguments help set the values that will be added to the database.
	 * 
	 * @param args The first argument is the IP address, the second is the
	 * 	last work unit number, the third is the last job ID, and the fourth
	 * 	is the status.
	 */
	public static void main(String[] args) {
		// Exactly four arguments are required; any other count prints usage and returns before the
		// database is touched.
		if (!(args.length == 4)) {
			System.err.println("Usage: pfdbinitvars ipaddr startworkunitnum lastjobid status");
			System.err.println(" ex: pfdbinitvars 10.210.1.1 1 1 1");
			return;
		}
		
		ThinDBImplBase setupDB = new SetupImpl();
	
		SetupDetail.Key key;
		
		/* IP address
		 */
		key = new SetupDetail.Key("GLOBAL", "WF_SERVER", null);
		// Deleting first lets the add below replace an existing row; a failed delete is ignored so
		// the add still runs.
		try { setupDB.deleteRecord(key); } catch (Exception ex) {}
		
		try {
			SetupDetail detail = key.getDetail();
			// Arguments are stored as given, with no format or number check.
			detail.fieldValue = args[0];
			setupDB.addRecord(detail);
		} catch (Exception ex) {
			// A failed add is only printed, so the later settings are still written.
			ex.printStackTrace();
		}

		/* Last work unit
		 */
		key = new SetupDetail.Key("WFCONFIG", "LST_WKUNIT_NBR", null);
		try { setupDB.deleteRecord(key); } catch (Exception ex2) {}
		
		try {
			SetupDetail detail = key.getDetail();
			detail.fieldValue = args[1];
			setupDB.addRecord(detail);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		/* Last job ID
		 */
		key = new SetupDetail.Key("WFCONFIG", "LST_JOB_ID", null);
		try { setupDB.deleteRecord(key); } catch (Exception ex2) {}
		
		try {
			SetupDetail detail = key.getDetail();
			detail.fieldValue = args[2];
			setupDB.addRecord(detail);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		/* Initial state
		 */
		key = new SetupDetail.Key("WFCONFIG", "STATUS", null);
		try { setupDB.deleteRecord(key); } catch (Exception ex2) {}
		
		try {
			SetupDetail detail = key.getDetail();
			detail.fieldValue = args[3];
			setupDB.addRecord(detail);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
