/*
 * Collects generated XML for PDF output without converting it. xmlToFormat appends its first
 * argument to the merge list at the next position and always returns true. The PDFReportMerger
 * from getReportMerger then works on that list, and XSL_FILENAME names the PDF stylesheet under
 * resources.
 */
package com.lorrovia.lawsec.author.report;

import com.lorrovia.lawsec.author.report.util.PDFReportMerger;
import com.lorrovia.lawsec.author.report.util.ReportMerger;

import java.io.File;
import java.util.ArrayList;

/*
* This class collects the generated XML files to be merged into PDF.
*/

public class ReportFormatPDF extends ReportFormat {

	public static final String DISPLAY_NAME = "PDF";
	public static final String TYPE = "PDF";
	public static final String EXTENSION = "pdf";		
	public static final String XSL_FILENAME = "resources"+File.separator+"PDFReportStyle.xsl";
		
	public ReportMerger reportMerger = new PDFReportMerger();	
	
	public ReportFormatPDF() {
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
