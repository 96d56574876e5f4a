/*
 * Base for the report output formats. A subclass turns generated XML into its format with
 * xmlToFormat and supplies a ReportMerger, while the base keeps an ordered list of collected paths
 * for merging. extendingFormats, filled once when the class loads, holds the class names of the
 * HTML, PDF and CSV formats. document2xml is the serializer ReportAudit uses before writing each
 * file.
 */
package com.lorrovia.lawsec.author.report;

import com.lorrovia.lawsec.author.report.util.ReportMerger;
import com.lorrovia.lawsec.util.LSLogger;
import com.lorrovia.lawsec.util.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Logger;

import org.w3c.dom.Document;

public abstract class ReportFormat {

	public static final String DISPLAY_NAME = "XML";
	public static final String TYPE = "XML";
	public static final String EXTENSION = "xml";
		
	public static ArrayList extendingFormats = new ArrayList();	
	/**
	 * This list is null here; each shown subclass constructor creates it.
	 */
	protected ArrayList filesToProcessMerger;
				
	//counts how many files to process for merger
	protected int fileToProcessCount;
			
	static {
		extendingFormats.add(ReportFormatHTML.class.getName());
		extendingFormats.add(ReportFormatPDF.class.getName());
		extendingFormats.add(ReportFormatCSV.class.getName());
	}
	
	public abstract boolean xmlToFormat(String xml, String fileDestAbsPath);
	public abstract ReportMerger getReportMerger();
	
	public static String document2xml(Document document) {
	    Logger myLogger = LSLogger
	        .getLogger("com.lorrovia.lawsec.author.report");
		String text = null;
		try {
			text = Util.toXMLString(document, null);
		} catch (Exception e) {
			if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
				LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.report.ReportFormat", "document2xml", null, null, e);
			}
			return null;
		}
		
	    return text;		
	}	
	

	/**
	 * Inserts at the given position. The shown subclasses pass a counter that starts at 0 and
	 * rises by one per call, so each path is appended in call order.
	 */
	protected void addXMLAbsPath(int position, String absPath) {
		filesToProcessMerger.add(position, absPath);
	}
				
	protected String[] getFilesToProcess() {
		String[] returnVal = new String[filesToProcessMerger.size()];
		String type;
		Iterator xmlFileIterator = filesToProcessMerger.iterator();
		int count = 0;
		while (xmlFileIterator.hasNext()) {
			type = (String)xmlFileIterator.next(); 
			returnVal[count++] = type;
		}   		
		return returnVal;
	}	
	
}
