/*
 * Builds the audit report as one or more XML files. generateReport reads the TYPE parameter and
 * runs either the configuration or the access variant. Each variant queries audit rows through the
 * audit manager under an ADM persistence context and turns each row into a RECORD of cells. The
 * DOM nodes live in fields inherited from Report (document, report, section, dataTable), so rows
 * are appended to whichever document is current. createNewDocument writes that document, adds the
 * result to listOfFileCreated and starts a fresh one, which lets the loops split output every
 * 20,000 rows. Each variant returns that list, or null if anything fails.
 */
package com.lorrovia.lawsec.author.report;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.authen.LSFSecurityAuthenException;
import com.lorrovia.lawsec.author.mgr.MgrFactory;
import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.author.mgr.PersistenceMgr;
import com.lorrovia.lawsec.util.DomFactory;
import com.lorrovia.lawsec.util.LSLogger;
import com.lorrovia.lawsec.util.Util;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
* This class generates an Audit type of Report
*/
public class ReportAudit extends Report {
	
	public static final String DESCRIPTION= "This report will output the Auditing records related to configuration and to runtime evaluation";
	public static final String DISPLAY_NAME = "Audit Report";		
	public static final String TYPE = "AuditReport";	
		

	public ReportAudit() {	
	}

	/**
	 * Chooses the variant from the first value of the TYPE parameter, compared case-insensitively:
	 * CONFIG gives the configuration report and ACCESS gives the access report. A missing, empty
	 * or other value leaves res null, so a null result covers both an unknown type and a failed
	 * run.
	 */
	public ArrayList generateReport() {
		ArrayList res = null;
		//Get the desired type
		String[] _type = (String[]) getParamList().get("TYPE");
		if (_type != null && _type[0] != null && _type[0].length() > 0) {
			if (_type[0].equalsIgnoreCase("CONFIG")) {
				res = generateConfigAuditReport();
			}
			if (_type[0].equalsIgnoreCase("ACCESS")) {
				res = generateAccessAuditReport();
			}			
		}
		return res;
	}
	
	/**
	 * Configuration variant with six columns, where Before and After hold the changed values. Each
	 * row is read by index in header order: 1 user, 3 timestamp, 7 object name, 2 message, 4
	 * before, 5 after. The query must therefore return at least eight columns per row.
	 */
	private ArrayList generateConfigAuditReport() {
	    Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.report");
		String res = null;
		// Reset at the start of each run, so a second call does not return files written by an
		// earlier one.
		listOfFileCreated = new ArrayList();
		PersistenceContext _context = null;
		try {
			Attr type=null;
			document = DomFactory.newDocument();
			report = document.createElement("REPORT");
			// Each parameter arrives as a String[]. Only the first date value is used, while USER
			// and OBJECT pass their whole arrays to the query as filters. A missing date stays
			// null and is passed on as null.
			String[] _beginDate = (String[]) getParamList().get("BEGIN_DATE");
			String[] _endDate = (String[]) getParamList().get("END_DATE");			
			String[] _userIdList = (String[]) getParamList().get("USER");
			String[] _objectNameList = (String[]) getParamList().get("OBJECT");

			String beginDate = null;
			if (_beginDate != null && _beginDate.length > 0) {
				beginDate = _beginDate[0];
			}	
			String endDate = null;
			if (_endDate != null && _endDate.length > 0) {
				endDate = _endDate[0];
			}			
				
			// The context is released at each file flush, or in the catch block if the run fails.
			_context = PersistenceMgr.getContextFromProfileId("ADM", LawsonSecurity.getConfig());
			// The access variant runs the same query, and the only difference is this last
			// argument.
			String[][] records = MgrFactory.getAuditMgr(LawsonSecurity.getConfig()).getAuditDataByCriteria(_context, beginDate, endDate, _userIdList, _objectNameList, "0");		

			// The page header goes in before any rows. The SECTION that holds the rows is attached
			// to REPORT only at flush time, after its rows are in.
			pageHeader = document.createElement("PAGEHEADER");
			cdataSec = document.createCDATASection("Configuration Audit Report");
			pageHeader.appendChild(cdataSec);
			report.appendChild(pageHeader);

			section = document.createElement("SECTION");
			dataTable = document.createElement("DATATABLE");
			section.appendChild(dataTable);
			
			// These header cells fix the column order that each RECORD below must follow.
			colHeader = createRecordCell(document, "User", "COLHEADER");
			dataTable.appendChild(colHeader);			
			colHeader = createRecordCell(document, "Date/Time", "COLHEADER");
			dataTable.appendChild(colHeader);			
			colHeader = createRecordCell(document, "Object Name", "COLHEADER");
			dataTable.appendChild(colHeader);			
			colHeader = createRecordCell(document, "Message", "COLHEADER");
			dataTable.appendChild(colHeader);
			colHeader = createRecordCell(document, "Before", "COLHEADER");
			dataTable.appendChild(colHeader);							
			colHeader = createRecordCell(document, "After", "COLHEADER");
			dataTable.appendChild(colHeader);			

			String[] currentRecord = null;
			long count = 0;
			int fileCount = 0;
			for (int i = 0; i < records.length; i++) {
				currentRecord = records[i];
				
				record = document.createElement("RECORD");
			
				colVal = createRecordCell(document, currentRecord[1], "COLVAL");
				record.appendChild(colVal);
								
				// toReadableDate needs at least 12 characters. A shorter timestamp throws, and the
				// whole report then returns null.
				colVal = createRecordCell(document, toReadableDate(currentRecord[3]), "COLVAL");
				record.appendChild(colVal);
						
				colVal = createRecordCell(document, currentRecord[7], "COLVAL");
				record.appendChild(colVal);
				
				colVal = createRecordCell(document, currentRecord[2], "COLVAL");
				record.appendChild(colVal);
				
				//BEFORE
				colVal = document.createElement("COLVAL");
				// If the Before value looks like markup, it is parsed and embedded as real XML
				// nodes under a DATA element marked type="xml". Otherwise, or if parsing fails, it
				// is kept as literal text in a CDATA section.
				data = document.createElement("DATA");
				if (isXML(currentRecord[4])) {
					try {
						
						// The context class loader is switched to this class's loader only while
						// the parser factory is looked up. The finally block restores the thread's
						// own loader whether or not the lookup succeeds.
						ClassLoader savedClassLoader = java.lang.Thread.currentThread()
								.getContextClassLoader();
						if (savedClassLoader != null) {
							java.lang.Thread.currentThread().setContextClassLoader(ReportAudit.class
									.getClassLoader());
						}
	
						DocumentBuilderFactory factory;
						try {
							factory = DocumentBuilderFactory.newInstance();
						} catch (Exception spe) {
							throw (new LSFSecurityAuthenException("XML_PARSE",new String[]{ Util.getExceptionDetails(spe)}));
						} finally {
							if (savedClassLoader != null) {
								Thread.currentThread().setContextClassLoader(savedClassLoader);
							}
						}
						
						// Wrapping the value in an XML element gives it a single root, so a value
						// with several top-level elements, such as "<a/><b/>", still parses. The
						// wrapper element is the node that gets imported.
						StringReader sr = new StringReader("<XML>" + currentRecord[4] + "</XML>");
						InputSource is = new InputSource(sr);
						Document d = factory.newDocumentBuilder().parse(is);
						sr.close();
						
						type = document.createAttribute("type");
						type.setValue("xml");
						data.setAttributeNode(type);
				        // importNode copies the parsed tree into the report document, because a
				        // node owned by one Document cannot be appended to another.
				        Node dup = document.importNode(d.getDocumentElement(), true);
				        data.appendChild(dup);				    							
						
					} catch (Exception e) {
							// Any parse error falls back to the raw text in CDATA, so one
							// malformed value does not stop the report.
							cdataSec = document.createCDATASection(currentRecord[4]);					
							data.appendChild(cdataSec);						
					}										
				} else {
					cdataSec = document.createCDATASection(currentRecord[4]);					
					data.appendChild(cdataSec);
				}
				
				colVal.appendChild(data);
				record.appendChild(colVal);								

				//AFTER
				colVal = document.createElement("COLVAL");
				// The After value, from column 5, goes through the same steps as Before.
				data = document.createElement("DATA");
				if (isXML(currentRecord[5])) {
					try {
						
						ClassLoader savedClassLoader = java.lang.Thread.currentThread()
								.getContextClassLoader();
						if (savedClassLoader != null) {
							java.lang.Thread.currentThread().setContextClassLoader(ReportAudit.class
									.getClassLoader());
						}
	
						DocumentBuilderFactory factory;
						try {
							factory = DocumentBuilderFactory.newInstance();
						} catch (Exception spe) {
							throw (new LSFSecurityAuthenException("XML_PARSE",new String[]{ Util.getExceptionDetails(spe)}));
						} finally {
							if (savedClassLoader != null) {
								Thread.currentThread().setContextClassLoader(savedClassLoader);
							}
						}
						
						StringReader sr = new StringReader("<XML>" + currentRecord[5] + "</XML>");
						InputSource is = new InputSource(sr);
						Document d = factory.newDocumentBuilder().parse(is);
						sr.close();
						
						type = document.createAttribute("type");
						type.setValue("xml");
						data.setAttributeNode(type);
				        Node dup = document.importNode(d.getDocumentElement(), true);
				        data.appendChild(dup);				    							
						
					} catch (Exception e) {
							cdataSec = document.createCDATASection(currentRecord[5]);					
							data.appendChild(cdataSec);
					}										
				} else {
					cdataSec = document.createCDATASection(currentRecord[5]);					
					data.appendChild(cdataSec);
				}
				
				colVal.appendChild(data);
				record.appendChild(colVal);								
				
				dataTable.appendChild(record);
	
				//Each file contains only 20,000 records.
				if ((count++ == 19999) || (i == records.length-1)) {
					// count is compared before it is incremented, so a flush happens on the
					// 20,000th row of a file (count 19999) or on the last row overall. For
					// example, 20,001 rows give a first file of 20,000 rows and a second file of
					// 1. When both conditions hold on the same row, only one file is written.
					report.appendChild(section);					
					_context.release();
					document.appendChild(report);
					// This writes the chunk and replaces document, report, section and dataTable,
					// so later rows go into the next file.
					this.createNewDocument(fileCount++);
					count=0;
				}
			}			
			
			// With no rows the loop never flushes, so a single row of "none" cells is added and
			// one file is still written.
			if (records.length==0) {
					record = document.createElement("RECORD");
					
					colVal = createRecordCell(document, "none", "COLVAL");
					record.appendChild(colVal);
									
					colVal = createRecordCell(document, "none", "COLVAL");
					record.appendChild(colVal);
							
					colVal = createRecordCell(document, "none", "COLVAL");
					record.appendChild(colVal);
					
					colVal = createRecordCell(document, "none", "COLVAL");
					record.appendChild(colVal);
					
					colVal = createRecordCell(document, "none", "COLVAL");
					record.appendChild(colVal);
					
					colVal = createRecordCell(document, "none", "COLVAL");
					record.appendChild(colVal);
		
					
					dataTable.appendChild(record);			
					report.appendChild(section);
					_context.release();
					document.appendChild(report);
					this.createNewDocument(fileCount++);							
			}


		} catch (Exception e) {
			// Any failure, including one bad row, is logged and returns null instead of the files
			// written so far. An exception from release is swallowed so that it does not replace
			// the error already logged.
			if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
				LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.report.ReportAudit", "generateConfigAuditReport", null, null, e);
			}
			if (_context != null) {
				try {
					_context.release();
				} catch (Exception re) {
					// keep the original error
				}
			}
			return null;
		}
		return listOfFileCreated;		
	}
	
	/**
	 * Access variant: it follows the same flow as the configuration report, but with four columns
	 * (no Before/After) and "1" as the final query argument.
	 */
	private ArrayList generateAccessAuditReport() {
		String res = null;
	    Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.report");
		listOfFileCreated = new ArrayList();
		PersistenceContext _context = null;
		try {
			document = DomFactory.newDocument();
			report = document.createElement("REPORT");
			String[] _beginDate = (String[]) getParamList().get("BEGIN_DATE");
			String[] _endDate = (String[]) getParamList().get("END_DATE");			
			String[] _userIdList = (String[]) getParamList().get("USER");
			String[] _objectNameList = (String[]) getParamList().get("OBJECT");

			String beginDate = null;
			if (_beginDate != null && _beginDate.length > 0) {
				beginDate = _beginDate[0];
			}	
			String endDate = null;
			if (_endDate != null && _endDate.length > 0) {
				endDate = _endDate[0];
			}			
				
			HashMap hMap = new HashMap();
			_context = PersistenceMgr.getContextFromProfileId("ADM", LawsonSecurity.getConfig());
			String[][] records = MgrFactory.getAuditMgr(LawsonSecurity.getConfig()).getAuditDataByCriteria(_context, beginDate, endDate, _userIdList, _objectNameList, "1");			
		
			pageHeader = document.createElement("PAGEHEADER");
			cdataSec = document.createCDATASection("Access Audit Report");
			pageHeader.appendChild(cdataSec);
			report.appendChild(pageHeader);

			section = document.createElement("SECTION");
			dataTable = document.createElement("DATATABLE");
			section.appendChild(dataTable);
			
			colHeader = createRecordCell(document, "User", "COLHEADER");
			dataTable.appendChild(colHeader);			
			colHeader = createRecordCell(document, "Date/Time", "COLHEADER");
			dataTable.appendChild(colHeader);			
			colHeader = createRecordCell(document, "Object Name", "COLHEADER");
			dataTable.appendChild(colHeader);			
			colHeader = createRecordCell(document, "Message", "COLHEADER");
			dataTable.appendChild(colHeader);			

			String[] currentRecord = null;
			long count = 0;
			int fileCount = 0;
			int rsNo = this.getRecordPerPage();
			boolean hasLessRecPerPage = true;
			for (int i = 0; i < records.length; i++) {
				currentRecord = records[i];
				
				record = document.createElement("RECORD");
			
				colVal = createRecordCell(document, currentRecord[1], "COLVAL");
				record.appendChild(colVal);
								
				colVal = createRecordCell(document, toReadableDate(currentRecord[3]), "COLVAL");
				record.appendChild(colVal);
						
				colVal = createRecordCell(document, currentRecord[7], "COLVAL");
				record.appendChild(colVal);
				
				colVal = createRecordCell(document, currentRecord[2], "COLVAL");
				record.appendChild(colVal);
				
				dataTable.appendChild(record);

				//Each file contains only 20,000 records.
				if ((count++ == 19999) || (i == records.length-1)) {
					// This is the same 20,000-row split as in the configuration report.
					report.appendChild(section);					
					_context.release();
					document.appendChild(report);
					this.createNewDocument(fileCount++);
					count=0;
				}
			}			
			
			// An empty result still yields one file, holding a single row of four "none" cells.
			if (records.length==0) {
					record = document.createElement("RECORD");
					
					colVal = createRecordCell(document, "none", "COLVAL");
					record.appendChild(colVal);
									
					colVal = createRecordCell(document, "none", "COLVAL");
					record.appendChild(colVal);
							
					colVal = createRecordCell(document, "none", "COLVAL");
					record.appendChild(colVal);
					
					colVal = createRecordCell(document, "none", "COLVAL");
					record.appendChild(colVal);
					
					dataTable.appendChild(record);			
					report.appendChild(section);
					_context.release();
					document.appendChild(report);
					this.createNewDocument(fileCount++);							
			}


		} catch (Exception e) {
			if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
				LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.report.ReportAudit", "generateAccessAuditReport", null, null, e);
			}
			if (_context != null) {
				try {
					_context.release();
				} catch (Exception re) {
					// keep the original error
				}
			}
			return null;
		}
		return listOfFileCreated;		
	}

	
	/**
	 * A value counts as markup only when it starts with "<" and ends with ">"; the parse in the
	 * caller is the real check. A null value throws NullPointerException, which the caller's outer
	 * catch turns into a null report.
	 */
	private boolean isXML(String xml) {
		if (xml.startsWith("<") && xml.endsWith(">")) {
			return true;
		}		
		return false;
	}

	/**
	 * Reorders a timestamp whose first twelve characters are yyyyMMddHHmm into MM/dd/yyyy HH:mm.
	 * Characters 0-3 give the year, 4-5 the month, 6-7 the day, 8-9 the hour and 10-11 the minute.
	 * Anything after position 12, such as seconds, is dropped.
	 */
	private String toReadableDate(String date) {
		return date.substring(4,6) + "/" + date.substring(6,8) + "/" + date.substring(0,4) + " " + date.substring(8,10) + ":" + date.substring(10,12);
	}
	
	/**
	 * Serializes the current document with ReportFormat.document2xml and writes it through
	 * writeXMLFile, numbered by fileCount and this report's id. The value writeXMLFile returns is
	 * added to listOfFileCreated. The shared nodes are then rebuilt so the next chunk starts in a
	 * new document. REPORT and SECTION are joined later, by the caller's flush.
	 */
	public void createNewDocument(int fileCount) throws IOException {
		  String res = ReportFormat.document2xml(document);
		  listOfFileCreated.add(writeXMLFile(res, fileCount, this.getId(), "Audit Report"));		  
		  
		  //re-created nodes
		  document = DomFactory.newDocument();		
		  report = document.createElement("REPORT");
		  
		  // Files after the first use PAGEHEADER2 and four blank header cells instead of the named
		  // column headers.
		  pageHeader = document.createElement("PAGEHEADER2");
		  cdataSec = document.createCDATASection("Access Audit Report");
		  pageHeader.appendChild(cdataSec);
		  report.appendChild(pageHeader);

		  section = document.createElement("SECTION");
		  dataTable = document.createElement("DATATABLE");
		  section.appendChild(dataTable);
			
		  colHeader = createRecordCell(document, "", "COLHEADER");
		  dataTable.appendChild(colHeader);		
		  colHeader = createRecordCell(document, "", "COLHEADER");
		  dataTable.appendChild(colHeader);		
		  colHeader = createRecordCell(document, "", "COLHEADER");
		  dataTable.appendChild(colHeader);
		  colHeader = createRecordCell(document, "", "COLHEADER");
		  dataTable.appendChild(colHeader);		  	  	  
	  }
	
}
