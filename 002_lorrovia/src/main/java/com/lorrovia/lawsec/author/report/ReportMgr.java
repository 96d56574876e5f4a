package com.lorrovia.lawsec.author.report;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.author.report.flatfile.FlatFileReport;
import com.lorrovia.lawsec.author.report.flatfile.ReportQuery;
import com.lorrovia.lawsec.author.report.util.ReportMerger;
import com.lorrovia.lawsec.interfaces.LSFDBCon;
import com.lorrovia.lawsec.util.LSLogger;
import com.lorrovia.lawsec.util.LawsonLSFSpecificFactory;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.Util;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Static helpers for report definitions, content files, status and the shared queue. Every storage
 * method checks Util.isERPSystemTypeInstalled() and then uses either the LSREPORT and LSREPQUERY
 * tables or the flat files.
 */
public class ReportMgr {

        // Location of the report content files
        public static String REPORT_CONTENT_LOCATION = null;
        // Constant for report status
        public static final int STATUS_UNRUN = 0;
        /**
         * Status is stored as its decimal text and read back with Integer.parseInt, so these
         * values must stay plain ints.
         */
        public static final int STATUS_WORKING = 1;
        public static final int STATUS_COMPLETE = 2;
        public static final int STATUS_UNFINISHED = 3;
        public static final int STATUS_OUT_OF_MEM = 4;
        public static final int STATUS_IO_EXCEP = 5;
        public static final int STATUS_QUEUED = 6;

        public static final String STATUS_UNRUN_STR = "";
        public static final String STATUS_WORKING_STR = "Processing";
        public static final String STATUS_COMPLETE_STR = "Completed";
        public static final String STATUS_UNFINISHED_STR = "Failed";
        public static final String STATUS_QUEUED_STR = "Queued";

        // Flag for the clean up function
        public static boolean CLEANED = false;

        // Constants
        public static final String REPORT_PRODUCTLINE = "LOGAN";
        /**
         * The row layout is id, type, name, creator, created-on, joined formats, layout, status,
         * keyed by id.
         */
        public static final String REPORT_TABLE = "LSREPORT";
        /**
         * Each row holds a report id, a parameter name and its joined values.
         */
        public static final String REPORT_TABLE_QUERY = "LSREPQUERY";
        /**
         * This is the separator for multi-valued format and parameter columns. It is used as a
         * regex by strToArray.
         */
        public static final String MULTI_VALUE_SEPARATOR = ";";

        // Report process limit
        public static final int PROCESS_LIMIT = 2;
        public static final int QUEUE_LIMIT = 3;

        /**
         * This function is used to remove a specific report definition
         * on the database
         *
         * @param   id      -- id of report to be deleted
         * @return  boolean -- true if report deleted, false otherwise.
         */
        public static boolean deleteReportDefinition(String id) {
                // Query rows are deleted only after the main record is gone. True needs both
                // deletes to succeed.
                boolean deletedOK = false;
                try {
                if(Util.isERPSystemTypeInstalled()){
		LSFDBCon con = null;
                try {
                 con = LawsonLSFSpecificFactory.getLSFDBCon();
                 if(con.borrowConnection(REPORT_PRODUCTLINE, "lawson")) {

                  deletedOK = con.deleteRecord(REPORT_TABLE, new String[] {id});
		  if(deletedOK) {
		    deletedOK = con.deleteRecord(REPORT_TABLE_QUERY, new String[] {id});
		 }
                }
                }
		catch (GeneralLawsonSecurityException ex) {
                   // The finally block still releases the connection on this early return.
                   return deletedOK;
                } finally {
                 if(con != null) {
                  con.releaseConnection();
                 }
                }
            return deletedOK;
	    }
             // Non-ERP installation: use the flat files
            else {
             try{
                 deletedOK = FlatFileReport.deleteRecord(id);
                 if(deletedOK){
                  deletedOK = FlatFileReport.deleteReportQueries(id);
                 }
                }
             catch (Exception ex) {
                }
             return deletedOK;
	    }
	    }catch(LocalizedException ex){
                // A failure to determine the installation type gives false.
                ex.printStackTrace();
            }
	    return deletedOK;
        }


        /**
         * This function is used to remove a specific report content
         * on the file system's lawson log directory
         *
         * @param   id      -- id of report to be deleted
         * @return  boolean -- true if report deleted, false otherwise.
         */
        public static boolean deleteReportContent(String id) {

                Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.report");
		Report report = ReportMgr.getReportDefinition(id);
		boolean done = true;
		// A missing report or one with no format list has no content files and counts as deleted.
		if(report == null || report.getFormatList()==null)
			return done;


		Class[] formatClass = getFormatClassForType(report.getFormatList());
		File fileToDelete = null;
		String fileName = null;
		String formatExtension = null;

		for(int i = 0 ; (i < formatClass.length && done) ; i++) {
			try {
				// EXTENSION is read reflectively as a public static field. Appending "" turns a
				// null value into the text "null".
				formatExtension = (String)formatClass[i].getField("EXTENSION").get(null) + "";
			} catch(Exception e) {
				if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
					LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.report.ReportMgr", "deleteReportContent",  null, null,  e);
				}
				return false;
			}
			// For example, id "r1" with EXTENSION "pdf" gives "r1.pdf" under
			// REPORT_CONTENT_LOCATION.
			fileName = report.getId() + "." + formatExtension;
			// REPORT_CONTENT_LOCATION must have been set by setReportDirectory first. Otherwise
			// the path starts with "null".
			fileToDelete = new File(REPORT_CONTENT_LOCATION + File.separator + fileName);

			// Delete the content file
			if(fileToDelete.exists()) {
				// A content file that is already missing is not a failure. The loop stops only
				// when an existing file cannot be deleted.
				done = fileToDelete.delete();
			}

			// Delete the abs format location
			fileToDelete = new File(report.getAbsPathFormatFile());
			// The results of both directory removals are ignored, so only content-file deletes
			// decide the return value. The same paths are removed again on every format iteration.
			ReportMgr.deleteDir(fileToDelete, true);

			// Delete the absolute location of the xml & the logs
			fileToDelete = new File(report.getAbsPathXMLFile());
			ReportMgr.deleteDir(fileToDelete, true);
		}

		return done;
        }


        /**
         * Encapsulated function that deletes the report definition and
         * the report content from the file system.
         *
         * @param   id      -- id of report to be deleted
         * @return  boolean -- true if report deleted, false otherwise.
         */
        public static boolean deleteReport(String id) {
                boolean deleteOK = false;

                // Content must be removed while the definition still exists, because
                // deleteReportContent reads the definition to find the formats and working paths.
                // Swapping these two calls would leave the files behind.
                deleteOK = deleteReportContent(id);

                // This overwrites the content result, so the return value reflects only the
                // definition delete.
                deleteOK = deleteReportDefinition(id);

                return deleteOK;
        }


        /**
         * Delete the contents of the directory. This is a recursive function
         * that will go to the deepest level and erase all content. If requested
         * the specified location itself will be erased as well.
         *
         * @param  dir              -- the directory location to be erased
         * @param  isCompleteRemove -- whether the location itself is removed
         * @return boolean   -- whether or not the deletion was a success
         */
        public static boolean deleteDir(File dir, boolean isCompleteRemove) {

		// A plain file with isCompleteRemove false returns false, and so does an empty directory.
		boolean success = false;

		// Check if argument is a directory
		if(dir.isDirectory()) {
                        // Recusively go down the hierarchy
                        //            since in order deletion is desired
			String[] children = dir.list();
			// Children go first because File.delete fails on a directory that is not empty.
			for(int i = 0 ; i < children.length ; i++) {
                                // Children are always removed completely; isCompleteRemove applies
                                // only to the top level.
                                success = ReportMgr.deleteDir(new File(dir, children[i]), true);
                                // If this iteration fails, the operation needs to be canceled
                                if(!success) {
                                        // The first failure stops the walk, and later children are
                                        // left untouched.
                                        return false;
                                }
                        }
                }

		// Only delete the original folder reference if a complete removal is requested
                if(isCompleteRemove) {
			success = dir.delete();
                }

		return success;
        }


        /**
         * This function will return the content of the report specified.
         * If the content cannot be located or does not exist, null is returned.
         *
         * @param      String id     -- id of report for the content requested
	 * @param      String format -- format to contain the report content
         * @return  File           -- content file of report specified by id
         */
        public static File getReportContent(String id, String format) {

		File fileToGet = null;
                Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.report");

                Report report = ReportMgr.getReportDefinition(id);
                if(report == null) {
                        return null;
                }

                Class[] formatClass = getFormatClassForType(new String[] {format});

		String fileName = null;
		boolean done = true;
		String formatExtension = null;

		// This try also covers an empty or null class array. If no registered format matches the
		// requested one, formatClass[0] throws and the method returns null.
		try {
			formatExtension = (String)formatClass[0].getField("EXTENSION").get(null) + "";
		} catch(Exception e) {
			if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
				LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.report.ReportMgr", "deleteReportContent",  null, null,  e);
			}
			return fileToGet;
		}
		fileName = report.getId() + "." + formatExtension;
		fileToGet = new File(REPORT_CONTENT_LOCATION + File.separator + fileName);

		if(fileToGet.exists()) {
			return fileToGet;
		} else {
			return null;
		}
	}


        /**
         * This function determines whether or not a specified operation is allowed
         * based on the running state of a report.
         *
         * @param      String    operation -- integer corresponding to operation
         * @param      Object    param     -- miscellaneous parameters associated with
         *                                    the encapsulated operation
         * @return  boolean      isBlocked -- true if the function is to be blocked
         */
        public static boolean isLocked(String operation, Object param) {

		// The shape of param depends on the operation. REPORT_VIEW takes a String[] with the id at
		// [0], REPORT_DEL takes a String id, and REPORT_MOD takes an Object[] with the id at [1].
		// A report id that is not found never blocks.
		Report tmpReport = null;

                // If user wants to view the report but it is not completed
                //   then do not let the report be viewed
                if(operation.equals(ReportTransaction.REPORT_VIEW)) {
                        String[] tmpParam = (String[])param;

                        tmpReport = ReportMgr.getReportDefinition(tmpParam[0]);

                        // Is the status flag in the completed state?
                        if ( tmpReport != null && tmpReport.getStatus() != ReportMgr.STATUS_COMPLETE ) {
                                return true;
                        }

			// A completed report with no format has nothing to show, so viewing stays blocked.
			if( tmpReport != null && (tmpReport.getFormatList() == null ||
                            tmpReport.getFormatList().length <= 0) ) {
				return true;
			}
                }

                // If user wants to delete the report but it is in the working state
                //   then do not let the report be deleted
                if(operation.equals(ReportTransaction.REPORT_DEL)) {
                        String tmpParam = (String)param;

                        tmpReport = ReportMgr.getReportDefinition(tmpParam);

                        // Is the status flag in the working state?
                        if ( tmpReport != null && tmpReport.getStatus() == ReportMgr.STATUS_WORKING ) {
                                return true;
                        }
                }

                // If user wants to modify the report but it is in the working state
                //   then do not let the report be modified
                if(operation.equals(ReportTransaction.REPORT_MOD)) {
                        Object[] tmpParam = (Object[])param;

                        tmpReport = ReportMgr.getReportDefinition((String)tmpParam[1]);

                        // Is the status flag in the working state?
                        if ( tmpReport != null && tmpReport.getStatus() == ReportMgr.STATUS_WORKING ) {
                                return true;
                        }
                }

		// Do not block any of the other operations
		return false;

        }


	/**
         * Based on the identification of the formats, return the
	 *   correct report type for invoking the methods within the subclass.
	 *
	 * @param      String[] formatType  -- list of report formats
	 *
	 * @return   Class[]               -- should be of subclass
         */
	public static Class[] getFormatClassForType(String[] formatType) {

                // Determine which class is to be returned
                Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.report");
                Class  formatClass = null;
                String type = null;
		ArrayList classList = new ArrayList();
		// formatType must not be null, because Arrays.asList would fail before the loop.
		ArrayList formatTypeList = new ArrayList(Arrays.asList(formatType));

                // The result follows the order of ReportFormat.extendingFormats, not the order
                // requested. Unknown requested types are dropped, and duplicate requests do not
                // duplicate entries, so the array can be shorter than the input or empty.
                int nbrOfFormats = ReportFormat.extendingFormats.size();
                for(int i = 0 ; i < nbrOfFormats ; i++) {
                        formatClass = null;
                        type = null;
                        try {
                                formatClass = Class.forName((String)ReportFormat.extendingFormats.get(i));
                                // Every registered format class must declare a public static
                                // String TYPE.
                                type = (String)formatClass.getField("TYPE").get(null);
                        } catch(Exception e) {
                                if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                                        LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.report.ReportMgr", "getFormatClassForType",  null, null,  e);
                                }
                                // One class that fails to load or lacks TYPE makes the whole
                                // lookup return null, not a partial list.
                                return null;
                        }

                        // If a match exists
                        if(formatTypeList.contains(type)) {
				classList.add(formatClass);
                        }
                }

		Class[] res = new Class[classList.size()];
		for(int i = 0 ; i < res.length ; i++) {
			res[i] = (Class)classList.get(i);
		}

                return res;
	}


 	/**
         * Get a specified report definition from the database. If it
         * does not exist, then NULL is returned.
         *
         * @param   id      -- id of the report to be retrieved
         * @return  Report  -- report definition
         */
        public static Report getReportDefinition(String id) {

		LSFDBCon con = null;
                Report rep = null;
                try {
                if (Util.isERPSystemTypeInstalled()){

		try {
                	con = LawsonLSFSpecificFactory.getLSFDBCon();
                	if(con.borrowConnection(REPORT_PRODUCTLINE, "lawson")) {
		 		// Records are keyed by report id alone. Only the first match is used.
		 		String[][] rec = con.getMatchingRecords(REPORT_TABLE, new String[] {id});
                        	if(rec != null && rec.length > 0) {
                                	// Get the parameters for the query
                                	String[][] params = con.getMatchingRecords(REPORT_TABLE_QUERY, new String[] {id});
                                	HashMap paramMap = null;

                                	// Iterate through the records and set the appropriate values
                                	if(params != null && params.length > 0) {
                                        	paramMap = new HashMap();
                                        	for(int i = 0 ; i < params.length ; i++) {
                                                	// Column 1 is the parameter name and column 2 the
                                                	// joined values. A repeated name keeps the last
                                                	// value, and with no query rows paramMap stays null
                                                	// rather than empty.
                                                	paramMap.put(params[i][1], strToArray(params[i][2], MULTI_VALUE_SEPARATOR));
                                        	}
                                	}


                                	// Column 1 is the type, 2 the name, 3 the creator, 4 the
                                	// created-on value, 5 the joined formats and 7 the status.
                                	// Column 6 (layout) is not read.
                                	rep = ReportMgr.newReport(rec[0][1]);
                                	rep.setName(rec[0][2]);
                                	rep.setCreatedBy(rec[0][3]);
                                	rep.setCreatedOn(rec[0][4]);
                                	rep.setFormatList(strToArray(rec[0][5], MULTI_VALUE_SEPARATOR));
                                	rep.setParamList(paramMap);
                                	// rep is already assigned, so a non-numeric status still
                                	// returns the report with its other fields set and without
                                	// setStatus applied.
                                	rep.setStatus(Integer.parseInt(rec[0][7]));
                        	}
                    	}
		}
		catch(NumberFormatException ex) {
		}
		catch (GeneralLawsonSecurityException ex) {
		}
                 finally {
			if(con != null) {
				con.releaseConnection();
			}
		 }
	        }
                else {
        try{
         com.lorrovia.lawsec.author.report.flatfile.Report flatReport = FlatFileReport.selectReport(id);
         if(flatReport != null){
        // Get the query parameters of the report
        ArrayList reportQueryList =FlatFileReport.readReportQueries(id);

        HashMap paramMap = null;
	ReportQuery rqItem = null;
        //Iterate through the records and set the appropriate values
        if(reportQueryList.size() > 0) {
           paramMap = new HashMap();
           for(Iterator it = reportQueryList.iterator(); it.hasNext();){
             rqItem = (ReportQuery)it.next();
  	     paramMap.put(rqItem.getName(), strToArray(rqItem.getValue(), MULTI_VALUE_SEPARATOR));
           }
           }
        rep = ReportMgr.newReport(flatReport.getType());
        rep.setName(flatReport.getName());
        rep.setCreatedBy(flatReport.getCreatedBy());
        // The flat file keeps created-on as an object; only its toString form reaches the Report.
        rep.setCreatedOn(flatReport.getCreatedOn().toString());
        rep.setFormatList(strToArray(flatReport.getFormat(), MULTI_VALUE_SEPARATOR));
        rep.setParamList(paramMap);
        rep.setStatus(Integer.parseInt(flatReport.getStatus()));
         }
        }
        catch(NumberFormatException ex){
        }
                }
                }
                catch(LocalizedException ex){
                ex.printStackTrace();
                }
                return rep;
        }


	/**
       * Special function that is run at the start of the system
	 *    if report processes are not completed. This function changes
	 *    the statuses of the reports to unfinished to indicate that
	 *    an event such as a system crash disrupted the normal progression.
	 *
         * @return   boolean -- assessment of function success
         */
	public static boolean cleanUnfinishedReports() {

		// Every report found in WORKING is assumed interrupted. This must run before any report
		// processing starts, or a live report would be marked failed.
		Report[] repList = ReportMgr.getReportDefinitionListing();
		boolean ok = true;

		// If there are absolutely no reports, just leave now
		if(repList == null) {
			// A null listing (lookup failed or no connection) returns false, while an empty
			// listing returns true.
			return false;
		}

		// Iterate through the list and adjust the status
		for(int i = 0 ; i < repList.length ; i++) {
			if(repList[i].getStatus() == ReportMgr.STATUS_WORKING) {
				// &= keeps going after a failed update, so every WORKING report is attempted. The
				// result is false if any update failed.
				ok &= ReportMgr.updateReportStatus(repList[i].getId(), ReportMgr.STATUS_UNFINISHED);
			}
		}

		return ok;

	}

	/**
	 * This function will count the reports that are
         *    currently being processed.
	 *
         * @return   int -- number of reports in the working state
         */
	public static synchronized int getReportProcessCount() {

		int count = 0;
		Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.report");
		try{
                if(Util.isERPSystemTypeInstalled()){
                LSFDBCon con = null;
                try {
                 con = LawsonLSFSpecificFactory.getLSFDBCon();
                 if(con.borrowConnection("LOGAN", "lawson")) {
          		// A null key returns every record in the table.
          		String[][] rec = con.getMatchingRecords("LSREPORT", null);
                        int nbrOfReports = rec.length;

                        for(int i = 0 ; i < nbrOfReports ; i++) {
                                // Filter for the correct report type
                                if(Integer.parseInt(rec[i][7])==ReportMgr.STATUS_WORKING) {
                                        count++;
                                }
                        }
                   }
                } catch (Exception e) {
                      if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                             LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.report.ReportMgr", "getReportDefinitionListing",  null, null,  e);
                      }
                      // Any failure reports zero running processes.
                      return 0;
                } finally {
                 if(con != null) {
                  con.releaseConnection();
                 }
                }
		}else {
		  try {
		         HashMap reports = FlatFileReport.readRecords();
                         Iterator it = reports.entrySet().iterator();
			 int nbrOfReports = reports.size();
                         while(it.hasNext()) {
                         com.lorrovia.lawsec.author.report.flatfile.Report report = (com.lorrovia.lawsec.author.report.flatfile.Report)((Map.Entry)it.next()).getValue();
                         // Filter for the correct report type
                         if(Integer.parseInt(report.getStatus())==ReportMgr.STATUS_WORKING) {
                          	count++;
                          }
                         }
                         return count;
 		  }catch (Exception ex) {
                    if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                    LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.report.ReportMgr", "getReportDefinitionListing",  null, null,  ex);
                    }
                  }
		 return 0;
		}
                } catch(LocalizedException ex) {
                ex.printStackTrace();
                }
		return count;
	}


        /**
         * Get the records of all the report definitions stored
         * on the backend.
         *
         * @return   Report[] -- list of reports
         */
        public static Report[] getReportDefinitionListing() {

		Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.report");
                Report[] repList = null;
		boolean getOK = false;
               try{

		if(Util.isERPSystemTypeInstalled()){
                LSFDBCon con = null;
                try {
                 con = LawsonLSFSpecificFactory.getLSFDBCon();
                 if(con.borrowConnection("LOGAN", "lawson")) {

                   String[][] rec = con.getMatchingRecords("LSREPORT", null);
                   int nbrOfReports = rec.length;
                   // The array is sized to the full record count. If an exception occurs mid-loop,
                   // the remaining slots stay null.
                   repList = new Report[nbrOfReports];

                   for(int i = 0 ; i < nbrOfReports ; i++) {
                     // Get the parameters for the query
                     String[][] params = con.getMatchingRecords("LSREPQUERY", new String[] {rec[i][0]});
                     HashMap paramMap = null;

                     // Iterate through the records and set the appropriate values
                      if(params != null && params.length > 0) {
                         paramMap = new HashMap();
                         for(int j = 0 ; j < params.length ; j++) {
                           paramMap.put(params[j][1], strToArray(params[j][2], MULTI_VALUE_SEPARATOR));
                          }
                      }
                      Report rep = ReportMgr.newReport(rec[i][1]);
                      rep.setName(rec[i][2]);
                      rep.setCreatedBy(rec[i][3]);
                      rep.setCreatedOn(rec[i][4]);
                      rep.setFormatList(strToArray(rec[i][5], MULTI_VALUE_SEPARATOR));
                      rep.setParamList(paramMap);
                      rep.setStatus(Integer.parseInt(rec[i][7]));
                      repList[i] = rep;
                   }
                }
                } catch (Exception e) {
                      if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                       LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.report.ReportMgr", "getReportDefinitionListing",  null, null,  e);
                    }
                } finally {
                   if(con != null) {
                     con.releaseConnection();
                   }
                }
	        }
                else {
		 try {
		         HashMap reportList = FlatFileReport.readRecords();
			 repList = new Report[reportList.size()];
			 int i = 0;
			 for(Iterator it = reportList.entrySet().iterator(); it.hasNext();){
			 com.lorrovia.lawsec.author.report.flatfile.Report flatReport=(com.lorrovia.lawsec.author.report.flatfile.Report)((Map.Entry)it.next()).getValue();
 			 // A null flat record is skipped without advancing i, so trailing slots stay null.
 			 // Callers must allow null elements.
 			 if(flatReport != null){
			 ArrayList reportQueryList =FlatFileReport.readReportQueries(flatReport.getId());
        		 HashMap paramMap = null;
        		 ReportQuery rqItem = null;
        	         //Iterate through the records and set the appropriate values
        		 if(reportQueryList.size() > 0) {
           			paramMap = new HashMap();
           			for(Iterator it2 = reportQueryList.iterator(); it2.hasNext();){
          				rqItem = (ReportQuery)it2.next();
	  				paramMap.put(rqItem.getName(), strToArray(rqItem.getValue(), MULTI_VALUE_SEPARATOR));
           			}
           		 }

			 Report rep = ReportMgr.newReport(flatReport.getType());
		 	 rep.setName(flatReport.getName());
		 	 rep.setCreatedBy(flatReport.getCreatedBy());
			 rep.setCreatedOn(flatReport.getCreatedOn().toString());
			 rep.setFormatList(strToArray(flatReport.getFormat(), MULTI_VALUE_SEPARATOR));
			 rep.setParamList(paramMap);
			 rep.setStatus(Integer.parseInt(flatReport.getStatus()));
			 repList[i]=rep;
			 i++;
			}
			}
 		 }catch (Exception ex) {
                    if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                       LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.report.ReportMgr", "getReportDefinitionListing",  null, null,  ex);
                    }
                  }

	       }
	       } catch(LocalizedException ex) {
               ex.printStackTrace();
              }
                return repList;
        }


        /**
         * Write such a file from the byte[] which represents the content
         * of the report. No instances are handled regarding the write operation.
         * If any exception occurs, the action will fail.
         *
         * @param   content  -- content of report in byte format
         * @param   fileName -- name of the file to be generated
         * @return  boolean  -- whether or not the file can be created
         */
        public static boolean storeReportContent(byte[] content, String fileName) {

                Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.report");

                try {
                        // fileName is a full path here and is not joined with
                        // REPORT_CONTENT_LOCATION. An existing file is overwritten.
                        FileOutputStream out = new FileOutputStream(fileName);
                        out.write(content);
                        out.close();
                } catch(IOException e) {
                        if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                                LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.report.ReportMgr", "storeReportContent",  null, null,  e);
                        }
                        return false;
                }
                return true;
        }


        /**
         * Insert a new report definition on the backend
         *
         * @param   report  -- the report to be stored
         * @return  boolean -- true if report stored, false otherwise.
         */
        public static boolean storeReportDefinition(Report report) {
                boolean addOK = false;
		String str = "";
                Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.report");
		try {
                 if(Util.isERPSystemTypeInstalled()){
                  LSFDBCon con = null;
                  try {
                   con = LawsonLSFSpecificFactory.getLSFDBCon();
                   if(con.borrowConnection(REPORT_PRODUCTLINE, "lawson")) {
                  // Store the report metadata in table REPORT)
                  // DATA   0) REPORT ID
                  //        1) REPORT TYPE
                  //        2) REPORT NAME
                  //        3) USER CREATED
                  //        4) CREATED ON
                  //        5) FORMAT LIST
                  //        6) LAYOUT 	NOT USED
                  //        7) STATUS
                  String[] data = new String[] {  report.getId(),
                        (String)report.getClass().getField("TYPE").get(null),
                    	report.getName(),
                    	report.getCreatedBy(),
                    	report.getCreatedOn(),
                    	arrayToStr(report.getFormatList(), MULTI_VALUE_SEPARATOR),
                   	str,
                    	report.getStatus() + "" };

                    // TYPE is read from the runtime class, and getField also finds inherited
                    // fields. A subclass without its own TYPE is therefore stored under its
                    // parent's type, and newReport would recreate the parent class.
                    addOK = con.insertNewRecord(REPORT_TABLE, data);

		   // Query rows are written only after the main record is inserted. A failure part-way
		   // leaves the main record and any earlier rows in place.
		   if(addOK) {
			// Store the different parameters and their values in table REPORT_QUERY)
			// DATA   0) REPORT ID
			//        1) Parameter name
			//        2) Parameter value (Multi-valued is separated by ';')
	 		HashMap paramList = report.getParamList();
			if(paramList != null){
	 		 Iterator it = paramList.keySet().iterator();
	 		 String key = null;
	 		 String[] valueList = null;
	 			// Insertion stops at the first failed parameter row.
	 			while(it.hasNext() && addOK) {
	 				key = (String)it.next();
	 				valueList = (String[])paramList.get(key);
	 				addOK = con.insertNewRecord(REPORT_TABLE_QUERY, new String[] {report.getId(), key, arrayToStr(valueList, MULTI_VALUE_SEPARATOR)} );
	 			  }
				}
	            		}
	  		}
                    } catch (Exception e) {
                   	 if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                   	  LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.report.ReportMgr", "storeReportDefinition",  null, null,  e);
                    	}
                        // Any exception, including a report class without a TYPE field, gives
                        // false.
                        return false;
        	    } finally {
                     if(con != null) {
                      con.releaseConnection();
                     }
                    }
		    return addOK;
	            }
 	 		else {
		          try {
			    com.lorrovia.lawsec.author.report.flatfile.Report flatReport = new com.lorrovia.lawsec.author.report.flatfile.Report();
			    flatReport.setId(report.getId());
			    flatReport.setName(report.getName());
			    flatReport.setType((String)report.getClass().getField("TYPE").get(null));
			    flatReport.setCreatedBy(report.getCreatedBy());
			    flatReport.setCreatedOn(report.getCreatedOn());
			    flatReport.setFormat(arrayToStr(report.getFormatList(), MULTI_VALUE_SEPARATOR));
                    	    flatReport.setLayout(str);
                    	    flatReport.setStatus(report.getStatus() + "" );
			    addOK = com.lorrovia.lawsec.author.report.flatfile.FlatFileReport.insertReport(flatReport);
			    if(addOK){
			     HashMap paramList = report.getParamList();
			     if(paramList != null) {
				ReportQuery rq = null;
			 	ArrayList rqList = new ArrayList();
			 	Iterator it = paramList.keySet().iterator();
			 	String key = null;
			 	String[] valueList = null;
			 	  // addOK does not change inside this loop, so every key is collected and all rows
			 	  // are written in one call.
			 	  while(it.hasNext() && addOK) {
				  key = (String)it.next();
			 	  valueList = (String[])paramList.get(key);
			 	  rq = new ReportQuery();
			 	  rq.setId(report.getId());
			 	  rq.setName(key);
			 	  rq.setValue(arrayToStr(valueList, MULTI_VALUE_SEPARATOR));
			 	  rqList.add(rq);
				  }
			 	  addOK= com.lorrovia.lawsec.author.report.flatfile.FlatFileReport.insertReportQueries(rqList, report.getId());
		 		}
			    }
			    return addOK;
			  } catch(Exception e) {
                       			if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                       			LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.report.ReportMgr", "storeReportDefinition",  null, null,  e);
                    			}
			   	}
			   // This is reached only after an exception in the flat-file branch.
			   return false;
                  }
		 }catch(LocalizedException ex) {
                 ex.printStackTrace();
 		}
                 return addOK;
            	}


        /**
         * Update the status flag on the report passed as a parameter with the
         * state that is also passed as a parameter
         *
         * @param   id        -- the identification of the report to lock
         * @param   newStatus -- the acceptable state
         * @return  boolean   -- true if status updated, false otherwise.
         */
        public static boolean updateReportStatus(String id, int newStatus) {
                boolean updateOK = false;
                try {
		if(Util.isERPSystemTypeInstalled()){
                 LSFDBCon con = null;
                try {
                 con = LawsonLSFSpecificFactory.getLSFDBCon();
                 if(con.borrowConnection(REPORT_PRODUCTLINE, "lawson")) {

                  // The array positions follow the LSREPORT column layout (0 to 7). Only position
                  // 7, the status, carries a value. The key is passed separately.
                  updateOK = con.updateRecord(REPORT_TABLE, new String[] {id}, new String[] {null, null, null, null, null, null, null, newStatus + ""});
                   }
                 }
                catch (GeneralLawsonSecurityException ex) {
                     return updateOK;
                }
                finally {
                    if (con != null){
                        con.releaseConnection();
                      }
                   }
                }
                else {
		 try {
		  updateOK = FlatFileReport.updateReportStatus(id, newStatus);
		 } catch (Exception ex) {
                 	return updateOK;
                 }
		}
                }catch(LocalizedException ex){
                    ex.printStackTrace();
                }

                return updateOK;
        }


	/**
         * Based on the identification of the report, return the
	 *   correct report type for invoking the methods within the subclass.
	 *
	 * @param      String reportType  -- type of report delegate
	 *
	 * @return   Report             -- should be of subclass
         */
	public static Report newReport(String reportType) {

                // Determine which class is to be returned
                Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.report");
                Class  reportClass = null;
                String type = null;

                // Matching is case-insensitive, and the first registered class with a matching
                // TYPE wins. An unknown type returns null. A null reportType throws inside the try
                // and also returns null.
                int nbrOfReports = Report.extendingReports.size();
                try {
                   for(int i = 0 ; i < nbrOfReports ; i++) {
                        reportClass = null;
                        type = null;
                        reportClass = Class.forName((String)Report.extendingReports.get(i));
                        type = (String)reportClass.getField("TYPE").get(null);

                        // Get the correct type
                        if(reportType.equalsIgnoreCase(type)) {
				// Each report class needs a public no-argument constructor.
				return (Report)reportClass.newInstance();
                        }
                     }
		}
		catch(Exception e) {
                       if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                       LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.report.ReportMgr", "newReport",  null, null,  e);
                       }
                        return null;
		 }

                return null;
	}


	/**
         * Check the database to determine whether or not a report definition
	 *    exists.
	 *
         * @param   id      -- id of the report to be checked
         * @return  boolean -- true if report exists, false otherwise.
         */
        public static boolean reportExists(String id) {
                // The method starts as true and keeps true when the connection cannot be borrowed
                // or a lookup throws. So true can also mean the check could not be made.
                boolean existOK = true;
                try {
                if(Util.isERPSystemTypeInstalled()){
                LSFDBCon con = null;
                try {
                 con = LawsonLSFSpecificFactory.getLSFDBCon();
                 if(con.borrowConnection(REPORT_PRODUCTLINE, "lawson")) {
                  existOK = con.recordExists(REPORT_TABLE, new String[] {id});
                 } } catch (GeneralLawsonSecurityException ex) {
                       return existOK;
                   } finally {
                  if(con != null) {
                   con.releaseConnection();
                  }
                }
                }
               else {
		 try{
                  com.lorrovia.lawsec.author.report.flatfile.Report flatReport = FlatFileReport.selectReport(id);
                  if(flatReport != null){
		   existOK = true;
		  }else {
                   existOK = false;
		  }
		 }
		 catch (Exception ex){
		      return existOK;
		  }
		 }
   	       }catch(LocalizedException ex) {
	         ex.printStackTrace();
	       }

        return existOK;
	}


	/**
         * Convert the insert String into its corresponding array
	 * format based on the separator.
         *
         * @param  str      -- string to be manipulated
         * @param  token    -- string value separator
         * @return String[] -- corresponding array
         */
        public static String[] strToArray(String str, String token) {
                 // The separator goes to String.split as a regular expression. ";" has no regex
                 // meaning, but a separator such as "|" or "." would split differently. A null
                 // input gives null, not an empty array.
                 return str != null ? str.split(token) : null;
	}


        /**
         * Convert the insert array into its corresponding String
	 * format based on the separator. Every value is followed
	 * by the separator.
         *
         * @param  array       -- the array to be converted
         * @param  token    -- string value separator
         * @return String   -- corresponding string
         */
        public static String arrayToStr(String[] array, String token) {
 		// Every value is followed by the separator, so {"a","b"} becomes "a;b;". strToArray reads
 		// that back as {"a","b"} because split drops trailing empty strings. Trailing empty values
 		// do not survive the round trip: {"a",""} becomes "a;;", which reads back as {"a"}. A
 		// value that itself contains ";" reads back as several values.
 		String str = "";
                if(array != null) {
 	                for(int i = 0 ; i < array.length ; i++) {
                	        str += array[i] + token;
                 	}
		}
		return str;
	}


	/**
         * Manual test entry point.
         */
	public static void main(String[] args) {
                String type = null;
		// This sets the directory directly instead of calling setReportDirectory.
		REPORT_CONTENT_LOCATION = "C:/ENV810/apps/system/lsreports/";
		String[] typeList = new String[] {
		       			ReportTransaction.REPORT_LIST
					};
		System.out.println(ReportMgr.getReportContent("lawson_usersectest2", "HTML"));
	}

	/**
	 * This must run before any content path is built, because REPORT_CONTENT_LOCATION starts as
	 * null.
	 */
	public static final void setReportDirectory() {
		REPORT_CONTENT_LOCATION = LawsonSecurity.getLogDirectory() + File.separator + "lsreports";
	}


	/**
         * Read the whole content of a file into a byte array.
         *
         * @return   byte[]     -- the content of the file
         */
        private static byte[] getBytesFromFile(File file) throws IOException {
                InputStream is = new FileInputStream(file);

                // Get the size of the file
                long length = file.length();

                // You cannot create an array using a long type.
                // It needs to be an int type.
                // Before converting to an int type, check
                // to ensure that file is not larger than Integer.MAX_VALUE.
                if (length > Integer.MAX_VALUE) {
                        throw new IOException("File is too large "+file.getName());
                }

                // Create the byte array to hold the data
                byte[] bytes = new byte[(int)length];

                // Read in the bytes
                int offset = 0;
                int numRead = 0;
                // read may return fewer bytes than asked, so the loop continues until the array is
                // full or end of stream (-1).
                while (offset < bytes.length
                       && (numRead=is.read(bytes, offset, bytes.length-offset)) >= 0) {
                        offset += numRead;
                }

                // Ensure all the bytes have been read in
                if (offset < bytes.length) {
                        // Reaching this means end of stream arrived before file.length() bytes
                        // were read.
                        throw new IOException("Could not completely read file "+file.getName());
                }

                // Close the input stream and return bytes
                is.close();
                return bytes;
        }


	/** Pseudo Hex String =>> "0" + "1" + "2" + "3" ... + "A" + "B" + "C"...+ "F"  */
	private static final String[] pseudo = { "0", "1", "2","3","4","5","6","7","8", "9", "A", "B","C","D","E","F"};

	/**
     	 * Transforms a byte[] into a hex string.
     	 * @param in
     	 * @return a hex string like "504B01020000000000A681AD"
     	 */
    	public static String byteArrayToHexString( byte[] in ){

        	byte ch = 0x00;
        	int i = 0;

        	// Null or empty input gives null, not an empty string.
        	if (in == null || in.length <= 0)
            	return null;

        	// Two hex characters are produced per byte.
        	StringBuffer out = new StringBuffer(in.length * 2);

        	while (i < in.length) {

            	  // First char with the first left 4 bits moved to the right,
             	  // filled with 0s.
            	  //
             	  // (0x11110000 & 11001100) >>> 4
             	  // 00000000 00000000 00000000 11001100 &
             	  // 00000000 00000000 00000000 11110000
             	  // -------------------------------------
             	  // 00000000 00000000 00000000 11000000 >>> 4
             	  // 00000000 00000000 00000000 00001100
            	  ch = (byte) (in[i] & 0xF0);     // Strip off high nibble
            	  // The byte is promoted to a signed int before >>> runs, so a high nibble of 8 to
            	  // F is sign-extended. For 0xC0 the int is 0xFFFFFFC0, shifting gives 0x0FFFFFFC,
            	  // and the cast back to byte gives 0xFC (-4). The mask on the next line turns
            	  // that into 0x0C, a valid index into pseudo.
            	  ch = (byte) (ch >>> 4);         // shift the bits down
            	  ch = (byte) (ch & 0x0F);        // must do this is high order bit is on!
            	  out.append(pseudo[(int) ch]);   // convert the nibble to a String Character
            	  // Second nibble
            	  ch = (byte) (in[i] & 0x0F);     // Strip off low nibble
            	  out.append(pseudo[(int) ch]);   // convert the nibble to a String Character
            	  i++;
        	}

        	return new String(out);
    	}

        /**
         * Merge the given report files into one content file and remove
         * the intermediate files afterwards.
         * @return true when the merge is done
         */
        public static boolean mergeReports(String[] pdfFileNames, ReportMerger repMerger, String fileName, String absPathForFormat)throws FileNotFoundException, Exception {

   		Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.report");
                FileOutputStream out     = null;

        	try {

            		// Unlike storeReportContent, fileName is relative to the content directory.
            		String fileLocation = REPORT_CONTENT_LOCATION + File.separator + fileName;
            		out = new FileOutputStream(fileLocation);
            		// The intermediate files are cleared only after the merge returns normally.
            		// Their directory is kept because deleteDir is called with false, and its
            		// result is ignored.
            		repMerger.mergeReport(pdfFileNames, out);
            		// Delete the absolute location of the intermittent PDF files after merging
            		ReportMgr.deleteDir(new File(absPathForFormat), false);
        	} catch(FileNotFoundException fileNotFoundException) {
            		throw fileNotFoundException;
        	} catch(Exception exception) {
			throw exception;
		} finally {
            		if(out != null) {
                		try {
					out.close();
                		} catch(IOException ioException) {
					// An IOException from close replaces any exception already leaving the try
					// block.
					throw ioException;
				}
			}
		}

        	// Failures are reported only by exceptions; false is never returned.
        	return true;
	}

	/**
	 * The singleton report queue and its lock.
	 */
  	private static ReportQueue _queue = null;
	private static Object _reportQueueLock = new Object();

	/**
	 * Returns the currently running report queue.
	 *
	 * @return Report Queue returns the active instance of the report
         * queue to process the data
	 */
  	public static ReportQueue getReportQueue() {
		Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.report");
		try {
    			/* Hide this entirely, we need a singleton */
       				 if (_queue == null) {
  					// The second null check inside the lock stops two threads that both saw null
  					// from creating two queues.
  					synchronized(_reportQueueLock) {
						if (_queue == null)
       							_queue = new ReportQueue();
					}
    				}

		} catch(Exception e) {
			if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
    				LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.report.ReportMgr", "getReportQueue",  null, null,  e);
    			}
		}
    		// If construction failed, null is returned and the next call tries again.
    		return _queue;
	}

	/**
	 * The singleton report process publisher and its lock.
	 */
  	private static ReportProcessPublisher _reportPublisher = null;
	private static Object _reportPublisherLock = new Object();

	/**
	 * Returns the currently running report process publisher.
	 *
	 * @return ReportProcessPublisher the active instance of the report
         * process publisher to process the data
	 */
  	public static ReportProcessPublisher getReportPublisher() {
		Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.report");
		try {

    		/* Hide this entirely, we need a singleton */
    			if (_reportPublisher == null) {

				synchronized(_reportPublisherLock) {
					if(_reportPublisher == null) {
        					// The observer is registered once, when the publisher is first
        					// created.
        					_reportPublisher = new ReportProcessPublisher();
        					_reportPublisher.registerObserver(new ReportObserver());
					}
				}
    			}
		} catch(Exception e) {
                        if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                                LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.report.ReportMgr", "getReportQueue",  null, null,  e);
                        }
		}
    		return _reportPublisher;
	}
}
