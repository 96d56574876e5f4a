/*
 * Collects generated XML for CSV output without converting it. xmlToFormat only appends its first
 * argument to the merge list and always returns true, leaving the merge to the CSVReportMerger
 * that getReportMerger returns.
 */
package com.lorrovia.lawsec.author.report;

import com.lorrovia.lawsec.author.report.util.CSVReportMerger;
import com.lorrovia.lawsec.author.report.util.ReportMerger;

import java.util.ArrayList;

public class ReportFormatCSV extends ReportFormat {

	public static final String DISPLAY_NAME = "CSV";
	public static final String TYPE = "CSV";
	public static final String EXTENSION = "csv";	
	public static final String DELIMITER = ",";
	
	public ReportMerger reportMerger = new CSVReportMerger();
	
	public ReportFormatCSV() {
		super();
		this.filesToProcessMerger = new ArrayList();
		this.fileToProcessCount = 0;		
	}
	
	public boolean xmlToFormat(String XMLString, String fileDestAbsPath) {
		this.addXMLAbsPath(fileToProcessCount++, XMLString);
		return true;
	}

	public ReportMerger getReportMerger() {
		return reportMerger;
	}	

}
