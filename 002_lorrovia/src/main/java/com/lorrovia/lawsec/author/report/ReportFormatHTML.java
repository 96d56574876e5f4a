/*
 * Converts a generated XML report file into HTML, using the XSL stylesheet found under the report
 * content location. xmlToFormat reads the file named by its first argument into a string,
 * transforms it in memory and saves the bytes through ReportMgr.storeReportContent. Only a
 * successful store adds the destination path, so the merge list holds stored HTML files in call
 * order for the HTMLReportMerger that getReportMerger returns. Any failure is logged and reported
 * as false.
 */
package com.lorrovia.lawsec.author.report;

import com.lorrovia.lawsec.authen.LSFSecurityAuthenException;
import com.lorrovia.lawsec.author.report.util.HTMLReportMerger;
import com.lorrovia.lawsec.author.report.util.ReportMerger;
import com.lorrovia.lawsec.util.LSLogger;
import com.lorrovia.lawsec.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/*
* This class converts the generated XML into HTML.
* 
* 	Input: XML file
*  Output: HTML file
*               
*/

public class ReportFormatHTML extends ReportFormat {
	
	public static final String DISPLAY_NAME = "HTML";
	public static final String TYPE = "HTML";
	public static final String EXTENSION = "html";	
	public static final String XSL_FILENAME = "resources"+File.separator+"HTMLReportStyle.xsl";
	
	public ReportMerger reportMerger = new HTMLReportMerger();
	
	public ReportFormatHTML() {
		super();
		this.filesToProcessMerger = new ArrayList();
		this.fileToProcessCount = 0;
	}

	public boolean xmlToFormat(String xml, String fileDestAbsPath) {
		boolean isStored = false;
	    Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.report");
		try {
			// The context class loader is swapped to this class's loader only for the factory
			// lookup and is restored in finally. Stylesheet compilation and the transform then run
			// with the caller's loader.
			ClassLoader savedClassLoader = java.lang.Thread.currentThread()
					.getContextClassLoader();
			if (savedClassLoader != null) {
				java.lang.Thread.currentThread().setContextClassLoader(ReportFormatHTML.class
						.getClassLoader());
			}

			TransformerFactory factory;
			try {
				factory = TransformerFactory.newInstance();
			} catch (Exception spe) {
				throw (new LSFSecurityAuthenException("XML_PARSE",new String[]{ Util.getExceptionDetails(spe)}));
			} finally {
				if (savedClassLoader != null) {
					Thread.currentThread().setContextClassLoader(savedClassLoader);
				}
			}
		
						
			// The stylesheet is read and compiled again on every call.
			Templates template = factory.newTemplates(new StreamSource(new FileInputStream(ReportMgr.REPORT_CONTENT_LOCATION+File.separator+XSL_FILENAME)));
																				
			File xmlFile = new File(xml);
			Transformer xformer = template.newTransformer();		
			
			StringReader sr = new StringReader(convertFileToString(xmlFile));		
			ByteArrayOutputStream baos = new ByteArrayOutputStream();				
			Source source = new StreamSource(sr);			
			Result result = new StreamResult(baos);
			xformer.transform(source, result);
						
			// fileToProcessCount rises only after a successful store, which keeps positions
			// contiguous for addXMLAbsPath.
			isStored = ReportMgr.storeReportContent(baos.toByteArray(), fileDestAbsPath);
			if (isStored) {
				this.addXMLAbsPath(this.fileToProcessCount++, fileDestAbsPath);
			}				
		
			baos.close();			
			sr.close();
		} catch (Exception e) {
			if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
				LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.report.ReportFormatHTML", "xmlToFormat", null, null, e);
			}
			isStored=false;
			return false;
		}	
		
		return isStored;		
		
	}

	/**
	 * Reads the whole file in one read, into a buffer sized by available(), and decodes it with
	 * the platform default charset. The stream is closed in finally whether or not the read
	 * failed.
	 */
	private String convertFileToString(File xmlFile)
			throws FileNotFoundException, IOException {
		FileInputStream file = null;
		String value = "";
		try {
			file = new FileInputStream(xmlFile);
			byte b[] = new byte[file.available()];
			file.read(b);
			value = new String(b);
		} catch (FileNotFoundException e){
			throw new FileNotFoundException();
		} catch (IOException e){
			throw new IOException();
		} finally {
			if (file != null)
				file.close();
		}
		return value;
	}		

	public ReportMerger getReportMerger() {
		return reportMerger;
	}
	
	/**
	 * Manual entry point: it sets the content location to a local directory and converts one
	 * existing XML file into TEST.html.
	 */
	public static void main(String[] args) {
		ReportMgr.REPORT_CONTENT_LOCATION = "C:/nt900/apps/system/lsreports";
		ReportFormatHTML repFormatHTML = new ReportFormatHTML();
		String file = "C:\\nt900\\apps\\system\\lsreports\\resources\\auditReportFile_Audit Hang Report_0.xml";
		repFormatHTML.xmlToFormat(file,"TEST.html");
	}	
}
