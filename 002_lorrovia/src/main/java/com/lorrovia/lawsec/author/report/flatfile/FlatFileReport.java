/*
 * Report and report-query records live in two flat text files found on the system classpath, each
 * read and written through its own Flatworm XML definition. Every change loads the whole file into
 * memory (reports in a map keyed by id, queries in a list), edits that collection, then rewrites
 * the full file through persistReports or persistReportQueries. The read methods print and swallow
 * their errors and return whatever was collected, so a write that follows a failed read saves only
 * that partial collection.
 */
package com.lorrovia.lawsec.author.report.flatfile;

import com.blackbear.flatworm.ConfigurationReader;
import com.blackbear.flatworm.FileCreator;
import com.blackbear.flatworm.FileFormat;
import com.blackbear.flatworm.MatchedRecord;
import com.blackbear.flatworm.errors.FlatwormConfigurationValueException;
import com.blackbear.flatworm.errors.FlatwormConversionException;
import com.blackbear.flatworm.errors.FlatwormCreatorException;
import com.blackbear.flatworm.errors.FlatwormInputLineLengthException;
import com.blackbear.flatworm.errors.FlatwormInvalidRecordException;
import com.blackbear.flatworm.errors.FlatwormUnsetFieldValueException;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Reads and writes reports and report queries as flat files.
 *
 */

public class FlatFileReport {

	public FlatFileReport() {
	}

	public static void main(String[] args) throws Exception {
	}

	/**
	 * A null id returns every reportquery record, and any other id returns only matching rows, so
	 * several rows may share one id. Records with any other record name are skipped.
	 */
	public static ArrayList readReportQueries(String id) {
		ArrayList recordList = new ArrayList();

		ConfigurationReader parser = new ConfigurationReader();
		try {
			FileFormat ff = parser.loadConfigurationFile("user_report_query_definition.xml");

			// The path comes from the classpath resource URL's getFile, so the resource must sit
			// as a plain file on disk. When the resource is absent, getSystemResource returns null
			// and the resulting NullPointerException ends in the generic Exception catch.
			String fileName = ClassLoader.getSystemResource("user_report_query_data.txt").getFile();
			InputStream in = new FileInputStream(fileName);
			BufferedReader bufIn = new BufferedReader(new InputStreamReader(in));
			MatchedRecord results;
			while((results = ff.getNextRecord(bufIn)) != null){
				if (results.getRecordName().equals("reportquery")) {
					ReportQuery aReportQuery = (ReportQuery) results.getBean("reportquery");
					if ((id != null) && (id.equals(aReportQuery.getId()))) {
						recordList.add(aReportQuery);
					} else {
						if (id == null) {
							recordList.add(aReportQuery);
						}
					}
				}
			}

			in.close();
			bufIn.close();
		} catch (FlatwormUnsetFieldValueException flatwormUnsetFieldValueError) {
			flatwormUnsetFieldValueError.printStackTrace();
		} catch (FlatwormConfigurationValueException flatwormConfigurationValueError) {
			flatwormConfigurationValueError.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (FlatwormInvalidRecordException e) {
			e.printStackTrace();
		} catch (FlatwormInputLineLengthException e) {
			e.printStackTrace();
		} catch (FlatwormConversionException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return recordList;
	}

	/**
	 * Rows are keyed by getId, so a later row with the same id replaces an earlier one. Because
	 * the map is a HashMap, rewritten files follow HashMap iteration order, not the original row
	 * order.
	 */
	public static HashMap readRecords() {
		HashMap recordList = new HashMap();

		ConfigurationReader parser = new ConfigurationReader();
		try {
			FileFormat ff = parser.loadConfigurationFile("user_report_definition.xml");

			String fileName = ClassLoader.getSystemResource("user_report_data.txt").getFile();
			InputStream in = new FileInputStream(fileName);
			BufferedReader bufIn = new BufferedReader(new InputStreamReader(in));
			MatchedRecord results;
			while((results = ff.getNextRecord(bufIn)) != null){
				if (results.getRecordName().equals("report")) {
					Report aReport = (Report) results.getBean("report");
					recordList.put(aReport.getId(), aReport);
				}
			}
			in.close();
			bufIn.close();
		} catch (FlatwormUnsetFieldValueException flatwormUnsetFieldValueError) {
			flatwormUnsetFieldValueError.printStackTrace();
		} catch (FlatwormConfigurationValueException flatwormConfigurationValueError) {
			flatwormConfigurationValueError.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (FlatwormInvalidRecordException e) {
			e.printStackTrace();
		} catch (FlatwormInputLineLengthException e) {
			e.printStackTrace();
		} catch (FlatwormConversionException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return recordList;
	}

	/**
	 * An id already present in the file is rejected with an exception before anything is written.
	 * Otherwise the whole report file is rewritten with the new entry added, and the method
	 * returns true.
	 */
	public static boolean insertReport(Report aReport) throws Exception {
		HashMap reportList = readRecords();

		if (reportList.containsKey(aReport.getId())) {
			throw(new Exception("Record Already Exists."));
		}

		reportList.put(aReport.getId(), aReport);
		persistReports(reportList);

		return true;
	}

	/**
	 * The given queries are appended after all existing ones without any duplicate check, and the
	 * combined list is written back in that order.
	 */
	public static boolean insertReportQueries
							(ArrayList aReportQueryList, String reportId) throws Exception {

		ArrayList arList = readReportQueries(null);
		ReportQuery rq = null;
		for (Iterator it = aReportQueryList.iterator(); it.hasNext(); ) {
			rq = (ReportQuery)it.next();
			arList.add(rq);
		}
		persistReportQueries(arList);

		return true;
	}

	/**
	 * A fixed sample report is built here and inserted under the same duplicate-id rule as
	 * insertReport.
	 */
	private static void insertRecord() throws Exception {
		HashMap reportList = readRecords();

		Report aReport = new Report();
		aReport.setCreatedBy("jdoe");
		aReport.setCreatedOn("20080519095614");
		aReport.setFormat("HTML;");
		aReport.setId("jdoe");
		aReport.setLayout("bwilson");
		aReport.setName("jdoe");
		aReport.setStatus("1");
		aReport.setType("report");

		if (reportList.containsKey(aReport.getId())) {
			throw(new Exception("Record Already Exists."));
		}

		reportList.put(aReport.getId(), aReport);
		persistReports(reportList);
	}

	/**
	 * Putting a report under an existing id replaces that entry outright, so the file ends up
	 * holding only the new values for "jdoe".
	 */
	private static void updateRecord() throws Exception {
		HashMap reportList = readRecords();

		Report aReport = new Report();
		aReport.setCreatedBy("asmith");
		aReport.setCreatedOn("20080519095614");
		aReport.setFormat("HTML;");
		aReport.setId("jdoe");
		aReport.setLayout("asmith");
		aReport.setName("asmith");
		aReport.setStatus("1");
		aReport.setType("report");

		Report aOldReport = (Report) reportList.get(aReport.getId());
		reportList.put(aReport.getId(), aReport);
		persistReports(reportList);
	}

	/**
	 * The report is fetched by id and newStatus is stored as its decimal string, for example 2
	 * becomes "2". An unknown id yields null, and setStatus then throws a NullPointerException.
	 */
	public static boolean updateReportStatus(String reportId, int newStatus) throws Exception {
		HashMap reportList = readRecords();
		Report aReport = (Report) reportList.get(reportId);

		aReport.setStatus(Integer.toString(newStatus));

		reportList.put(reportId, aReport);
		persistReports(reportList);

		return true;
	}

	/**
	 * Removing an absent id leaves the map unchanged, but the file is still rewritten and true is
	 * returned.
	 */
	public static boolean deleteRecord(String id) throws Exception {
		HashMap reportList = readRecords();

		reportList.remove(id);
		persistReports(reportList);

		return true;
	}

	/**
	 * Every query with the id is removed, and after each removal i and iEnd step back so the
	 * element shifted into slot i is checked. For example, deleting b from [a,b,b,c] removes at
	 * i=1, rechecks the new b at i=1, then checks c against iEnd 2. A null id throws at equals.
	 */
	public static boolean deleteReportQueries(String id) throws Exception {
		ArrayList arList = readReportQueries(null);
		ReportQuery rq = null;

		for (int i=0, iEnd = arList.size(); i<iEnd; i++) {
			rq = (ReportQuery)arList.get(i);
			if (id.equals(rq.getId())) {
				arList.remove(i);
				i--;
				iEnd--;
			}
		}
		persistReportQueries(arList);

		return true;
	}

	public static Report selectReport(String id) {
		HashMap reportList = readRecords();

		return (Report) reportList.get(id);
	}

	/**
	 * FileCreator opens the data file for output and writes one "report" record per map entry,
	 * separated by newlines. Creator and IO errors are printed but not rethrown, so callers still
	 * return true.
	 */
	private static void persistReports(HashMap reportList) throws Exception {
		try {
			String fileName = ClassLoader.getSystemResource("user_report_data.txt").getFile();
			FileCreator creator = new FileCreator("user_report_definition.xml", fileName);
			creator.setRecordSeperator("\n");
			creator.open();

			Iterator it = reportList.entrySet().iterator();
			while (it.hasNext()) {
				  Map.Entry e = (Map.Entry)it.next();
				  creator.setBean("report", (Report) e.getValue());
				  creator.write("report");
			}

			creator.close();
		} catch (FlatwormCreatorException ex) {
			System.out.println(ex.getMessage());
			ex.printStackTrace();
		} catch (IOException ex){
			System.out.println(ex.getMessage());
			ex.printStackTrace();
		}
	}

	/**
	 * This follows the same write path for queries, in list order, so existing rows keep their
	 * read order and appended rows come last.
	 */
	private static void persistReportQueries(ArrayList reportQueryList) throws Exception {
		try {
			String fileName = ClassLoader.getSystemResource("user_report_query_data.txt").getFile();
			FileCreator creator = new FileCreator("user_report_query_definition.xml", fileName);
			creator.setRecordSeperator("\n");
			creator.open();

			for (Iterator it = reportQueryList.iterator(); it.hasNext(); ) {
				creator.setBean("reportquery", (ReportQuery)it.next());
				creator.write("reportquery");
			}

			creator.close();
		} catch (FlatwormCreatorException ex) {
			System.out.println(ex.getMessage());
			ex.printStackTrace();
		} catch (IOException ex){
			System.out.println(ex.getMessage());
			ex.printStackTrace();
		}
	}
}
