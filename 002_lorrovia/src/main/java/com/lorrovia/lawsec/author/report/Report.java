/*
 * Holds the metadata shared by every report type (creator, name, output formats, parameters, run
 * status) and lazily borrows a security runtime for the report's creator. It also gives subclasses
 * helpers to build report pages as XML DOM trees and write each page as a numbered XML file under
 * a per-report directory. The package-level DOM fields hold the page currently being built.
 * resetDocumentStructure writes that page out and swaps in a fresh page skeleton. The main method
 * runs one report type end to end: it sets parameters, calls generateReport to get the page files,
 * then names, stores and merges one output file per page for each format and deletes the working
 * directories. The lower-case id "creator_name" names both per-report directories.
 */
package com.lorrovia.lawsec.author.report;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.api.LawsonSecurityRuntime;
import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.author.report.util.ReportMerger;
import com.lorrovia.lawsec.util.DomFactory;
import com.lorrovia.lawsec.util.LSLogger;
import com.lorrovia.lawsec.util.ResourceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.logging.Logger;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The abstract class for all the report types.
 */

public abstract class Report {

	public static final String DESCRIPTION = "Abstract report class";
	public static final String DISPLAY_NAME = "Abstract Report";
    public static final String TYPE = "Abstract Report";
	
    public static final long ITERATION_LEVEL = 19999L;
    
    
    public static final int MAX_FILE_SIZE_DOWNLOAD = 19999999;
    public static final String LARGE_REPORT_DOWNLOAD_ERROR_MSG = " format of this report is to large for you to download. Kindly request assistance from your system administrator on downloading " +
            " this file from the security server";
    private String createdOn = null;
    private String createdBy = null;
    private String[] formatList = null;
    private String absPathXMLFile = null;
    //Absolute Path for Format File
    private String absPathFormatFile = null;
    private int recordPerPage=0; 

    private String name = null;

    // parameter name -> String[] of values
    private HashMap paramList = null;
    /**
     * Holds one of the ReportMgr STATUS_* codes; getStatusStr turns it into display text, and 0 is
     * its initial value.
     */
    private int status = 0;
    private boolean generate = false;
    /**
     * Set at most once per successful getRuntime call, with _runtimeLock guarding the first
     * initialization.
     */
    private LawsonSecurityRuntime _runtime = null;
    private Object _runtimeLock = new Object();
    /**
     * Package-visible so subclasses in this package can build pages through them;
     * resetDocumentStructure replaces document, report, pageHeader, section, dataTable, colHeader
     * and cdataSec with a new page.
     */
    Element sectionHeader=null;
	Element pageHeader=null;
	Element section=null;
	Element sectionText=null;
	CDATASection cdataSec=null;
	Element colHeader=null;
	Element dataTable=null;
	Element record=null;
	Element colVal=null; 
	Element data=null;
	Element colHeaderTemplate = null;
	Element dataTableTemplate = null;
	Element dataTemplate = null;
	CDATASection cdataSecTemplate=null;
	
	Document document = null;
	Element report = null;

	
	ArrayList listOfFileCreated=null;
	
	/**
	 * main treats the returned list as absolute paths of the XML page files, in page order,
	 * because the list position becomes the page number in the output file names.
	 */
	public abstract ArrayList generateReport();
	
	public abstract void createNewDocument(int recPerPage) throws IOException ;
    
	public boolean isGenerate() {
		return this.generate;
	}

	/*
	 * @return creator and report name joined by "_", lower case
	 */
	public String getId() {
		// For example, createdBy "RepUser" and name "1" give "repuser_1"; an unset field shows up
		// as "null" through string concatenation.
		return (createdBy + "_" + name).toLowerCase();
	}

	
	public String getName() {
		return name;
	}
	public String getCreatedBy() {
		return this.createdBy;
	}
	public String getCreatedOn() {
		return this.createdOn;
	}
	
	public int getStatus() {
		return this.status;
	}
	
	/**
	 * Checks run in order and the first match wins; STATUS_UNRUN and any unknown code both give an
	 * empty string.
	 */
	public String getStatusStr() {
		if (this.status==ReportMgr.STATUS_COMPLETE) return "Completed";
		if (this.status==ReportMgr.STATUS_UNRUN) return "";
		if (this.status==ReportMgr.STATUS_UNFINISHED) return "Failed";
		if (this.status==ReportMgr.STATUS_WORKING) return "Processing";
		if (this.status==ReportMgr.STATUS_QUEUED) return "Queued";
		return "";
	}

	public String[] getFormatList() {
		return this.formatList;
	}

	public HashMap getParamList() {
		return this.paramList;
	}


	public void setStatus(int newStatus) {
		this.status = newStatus;
	}

	/**
	 * formatList must be set before this is called because the loop reads its length; paramList
	 * may be null, but every value stored in it must be a non-null String array.
	 */
	public String toString() {
		String str = "";
		str += "---------------REPORT ID " + this.getId()
				+ "------------------\n";
		str += "[name:" + this.getName() + " - createdBy:"
				+ this.getCreatedBy() + " - createdOn:" + this.getCreatedOn()
				+ " - status:" + this.getStatus() + "]\n";
		str += "[FORMAT: ";
		for (int i = 0; i < this.formatList.length; i++) {
			str += formatList[i] + ";";
		}
		str += "]";
		if (this.paramList != null) {
			Iterator it = this.paramList.keySet().iterator();
			while (it.hasNext()) {
				String key = (String) it.next();
				str += "[" + key + ":";
				String valueList[] = (String[]) this.paramList
						.get(key);

				for (int i = 0; i < valueList.length; i++) {
					str += valueList[i] + ";";
				}
				str += "]";
			}

		}
		return str;
	}
	
	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public void setCreatedOn(String createdOn) {
		this.createdOn = createdOn;
	}

	public void setFormatList(String[] formatList) {
		this.formatList = formatList;
	}

	public void setGenerate(boolean generate) {
		this.generate = generate;
	}

	

	public void setName(String name) {
		this.name = name;
	}
	
	public int getRecordPerPage(){
		return recordPerPage;		
	}
	
	public void setRecordPerPage(int recordPerPage){
		this.recordPerPage=recordPerPage;
	}
	
	/**
	 * XML page files go in a "resources" subfolder named by the id, for example
	 * <location>/resources/repuser_1; the path is rebuilt from the current id on each call.
	 */
	public String getAbsPathXMLFile(){
		return ReportMgr.REPORT_CONTENT_LOCATION + File.separator+ "resources" +File.separator+getId();
		}
	
	/**
	 * Formatted output files go directly under the content location in a folder named by the id,
	 * for example <location>/repuser_1.
	 */
	public String getAbsPathFormatFile(){
		return ReportMgr.REPORT_CONTENT_LOCATION + File.separator + getId();
		}
	
	public void setParamList(HashMap paramList) {
		
		this.paramList = paramList;
	}

	private void setAbsPathXMLFile(String absPathXMLFile){
	this.absPathXMLFile=absPathXMLFile;
	}
	
	private void setAbsPathFormatFile(String absPathFormatFile){
	this.absPathFormatFile=absPathFormatFile;
	}
	

	/**
	 * Lazily borrows the runtime for the report creator.
	 * Do not call this method prematurely, it initializes LawsonSecurity.
	 * @return the runtime, or null if it could not be obtained
	 */
	public LawsonSecurityRuntime getRuntime() {
		final Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.report");
		try {
			// The outer check skips the lock once a runtime exists; the inner check stops two
			// threads that both saw null from each initializing LawsonSecurity and borrowing a
			// runtime.
			if (_runtime == null) {
				synchronized (_runtimeLock) {
					if (_runtime == null) {
						LawsonSecurity.initialize();
						// Borrows under the creator's name with profile "ADM", so setCreatedBy
						// must be called first.
						_runtime = LawsonSecurity
								.borrowRuntimeForProfile(
										getCreatedBy(), "ADM");  
					}
				}
			}
		} catch (Exception e) {

			if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
				LSLogger.log(myLogger, LSLogger.SEVERE, Report.class
						.getName(), "getRuntime", null,
						null, e);
			return null;
		}
		return _runtime;
	}
	/**
	 * Hands the runtime back through LawsonSecurity.returnRuntime; nothing happens if getRuntime
	 * never succeeded.
	 */
	public void releaseRuntime() {
		if (_runtime != null) {
			LawsonSecurity.returnRuntime(_runtime);
		}
	}
      
	
	/**
	 * Builds a detached <type><DATA><![CDATA[value]]></DATA></type> fragment that the caller must
	 * append. CDATA keeps characters like < and & in the value without escaping. The local
	 * variables shadow the fields of the same names, so the fields are left as they were.
	 */
	protected Element createRecordCell(Document document,String cellValue, String type){
		
		Element data=null;
		Element colVal=null;
		CDATASection cdataSec=null;
		
		colVal = document.createElement(type);
		//Create <DATA> node
		data = document.createElement("DATA");
		//Create CDATA section
		cdataSec = document.createCDATASection(cellValue);
		//Append the CDATA section node to the data node
		data.appendChild(cdataSec);
		//Append the data node to ColVal node
		colVal.appendChild(data);
		
		return colVal;
					
	}
	/**
	 * Prepends the attribute type to the field name for the listed types,
	 * so that fields of the same name under different types stay distinct.
	 * 
	 * @param attrName
	 * @param attrType
	 * @return the prefixed name, or attrName for other types
	 */
	protected String getSafeName(String attrName, String attrType) {
		// For example, ("NAME", "ROL") gives "ROL$_$NAME", while an attribute type outside the
		// list returns "NAME" unchanged; a null attrType throws NullPointerException.
		String retVal = attrName;
		if (attrType.equals("PFL")
				|| attrType.equals("PDL")
				|| attrType.equals("TYP")
				|| attrType.equals("ELM")
				|| attrType.equals("ELG")
				|| attrType.equals("SRV")
				|| attrType.equals("QUE")
				|| attrType.equals("PRT")
				|| attrType.equals("ROL")
				|| attrType.equals("SCL")) {

			retVal = attrType + "$_$" + attrName;
		}
		return retVal;
	}
	/**
	 * strip the prepended names of the fields 
	 * @param attrName
	 * @param attrType
	 * @return the name without the type prefix
	 */
	protected String getStrippedName(String attrName, String attrType) {
		String retVal = attrName;
		// This type list must match getSafeName's list, or prefixed names would not be stripped,
		// or unprefixed names would be cut.
		if (attrType.equals("PFL")
				|| attrType.equals("PDL")
				|| attrType.equals("TYP")
				|| attrType.equals("ELM")
				|| attrType.equals("ELG")
				|| attrType.equals("SRV")
				|| attrType.equals("ROL")
				|| attrType.equals("QUE")
				|| attrType.equals("PRT")
				|| attrType.equals("SCL")) {

			String prefix = attrType + "$_$";
			// Cuts prefix.length() characters without checking that they are the prefix.
			// "ROL$_$NAME" gives "NAME", but a name shorter than the prefix throws
			// StringIndexOutOfBoundsException.
			retVal = attrName.substring(prefix.length());
		}
		return retVal;
	}
	
	/**
	 * Fully qualified names of the Report subclasses, filled once when this class is loaded; the
	 * list is public and can be changed by any caller.
	 */
	public static  ArrayList extendingReports = new ArrayList();
	
	static{
		
		 extendingReports.add(ReportUserSecurity.class.getName());
		 extendingReports.add(ReportObjectSecurity.class.getName());
		 extendingReports.add(ReportRoleSecurityClass.class.getName());
		 extendingReports.add(ReportRMUser.class.getName());
		 extendingReports.add(ReportRoleUser.class.getName());
		 extendingReports.add(ReportAudit.class.getName());
		 extendingReports.add(ReportSecClass.class.getName());
		 extendingReports.add(ReportService.class.getName());
		 extendingReports.add(ReportProfile.class.getName());
		 extendingReports.add(ReportSOD.class.getName());
		 extendingReports.add(ReportRMUserAttrib.class.getName());
		 extendingReports.add(ReportProfileRules.class.getName());
	}

	/**
	 * Writes the page to <getAbsPathXMLFile()>/<reportTitle>_<fileCount>.xml, so callers must pass
	 * a new fileCount for each page, or the earlier file is overwritten.
	 */
	public String  writeXMLFile(String stringValue, long fileCount, String folderName, String reportTitle) throws IOException  {
		FileOutputStream fout=null;
		File file=null;
		String xmlFileName = reportTitle + "_" + fileCount + ".xml";
	    String fileLocation = ReportMgr.REPORT_CONTENT_LOCATION
		    	           + File.separator + "resources" + File.separator + this.getId();
		String absPath=null;
		try{

			   // The directories are created first because FileOutputStream does not create
			   // missing parent folders.
			   createReportTmpDir();
			   file = new File(getAbsPathXMLFile()+File.separator+xmlFileName);
			   fout = new FileOutputStream (file);
			   // String.getBytes() encodes with the platform default charset.
			   fout.write (stringValue.getBytes());
			   absPath=file.getAbsolutePath(); 
		}
		catch (IOException e) {
			   absPath=null;
			   throw new IOException();
		}
	  catch (Exception e) {
		e.printStackTrace();
		
	}
	  finally{
		if (fout != null)
			fout.close();
	}
		return absPath;
	}
	
		
	/**
	 * File.mkdir creates only the last folder, so the content location and its "resources" folder
	 * must already exist; a failed mkdir shows up later when the file is opened.
	 */
	private void createReportTmpDir(){
		
		
		 File file = new File(getAbsPathFormatFile());
		 if (!file.exists()) 
      		file.mkdir(); 
		
		 file = new File(getAbsPathXMLFile());
		 if (!file.exists()) 
	      		file.mkdir();
	}

	
	/**
	 * 
	 * @param document
	 * @param recPerPage
	 * @param recSize
	 * @param pageCount
	 * @return
	 * 
	 * Builds the page settings element (current and total page).
	 */
	public Element formulateReportPageSettings(Document document, int recPerPage, long recSize, long pageCount ){
		
		// Page info is added only when there are records and at least one full page. Fewer records
		// than recPerPage yield an empty REPORTPAGECFG element.
		Element element = document.createElement("REPORTPAGECFG");
		long numberOfPages;
		
		if(recSize > 0 && recPerPage <= recSize){
		  //Calculate the number of pages if more than once page occours
		  numberOfPages = recSize / recPerPage;
		  if(recSize % recPerPage > 0)
			  numberOfPages+=1; 
		  
		  element.appendChild(createRecordCell(document, new Long(pageCount).toString(),"CURPAGE"));
		  element.appendChild(createRecordCell(document, new Long(numberOfPages).toString(),"TOTALPAGE"));
		}
		  
		
		return element;
		
	}
	
	
	/**
	 * Parameters are passed by value, so reassigning them here would not reach the caller. The new
	 * page is handed back by storing it in the fields at the end, and subclasses must read the
	 * fields after this call.
	 */
	public  ArrayList resetDocumentStructure(Document document, Element report, Element pageHeader, Element section,
			  Element dataTable, Element colHeader,CDATASection cdataSec, String reportTitle, ArrayList listOfNewDocuments, PersistenceContext pContext, long fileCount) throws IOException{
		
		String res = ReportFormat.document2xml(document);
		//Store the xml file in a temp directory
		
		listOfNewDocuments.add(writeXMLFile(res,fileCount,getId(), reportTitle));
		document = DomFactory.newDocument();
		report = document.createElement("REPORT");
		document.appendChild(report);

		// Each new page starts with the fixed header text "Access Audit Report", a SECTION holding
		// a DATATABLE and four empty COLHEADER cells.
		pageHeader = document.createElement("PAGEHEADER2");
		cdataSec = document.createCDATASection("Access Audit Report");
		pageHeader.appendChild(cdataSec);
		report.appendChild(pageHeader);

		section = document.createElement("SECTION");
		report.appendChild(section);

		dataTable = document.createElement("DATATABLE");
		section.appendChild(dataTable);

		colHeader = this.createRecordCell(document, "",
				"COLHEADER");
		dataTable.appendChild(colHeader);

		colHeader = this.createRecordCell(document, "",
				"COLHEADER");
		dataTable.appendChild(colHeader);

		colHeader = this.createRecordCell(document, "",
				"COLHEADER");
		dataTable.appendChild(colHeader);

		colHeader = this.createRecordCell(document, "",
				"COLHEADER");
		dataTable.appendChild(colHeader);
		
		this.document = document;
		this.report = report;
		this.pageHeader = pageHeader;
		this.section = section;
		this.dataTable = dataTable;
		// Only the last of the four header cells remains in the colHeader field.
		this.colHeader = colHeader;
		this.cdataSec = cdataSec;
		
		return listOfNewDocuments;
		
	}

	
	
	/**
	 * Expects at least three arguments: args[0] is the report content location, args[1] is the
	 * data source and args[2] is a user name; with fewer, reading args throws
	 * ArrayIndexOutOfBoundsException. The report type is fixed in code.
	 */
	public static void main(String[] args) {
		ReportMgr.REPORT_CONTENT_LOCATION = args[0];
		String dataSrc=args[1];
		String user=args[2];
		String type="ProfileRulesReport";
		ResourceManager.setLocale(Locale.US);

		boolean error = false;
		String errorMsg = "";

		Report rep = ReportMgr.newReport(type);
		rep.setName("1");
		rep.setCreatedBy("reportuser");
		HashMap params = new HashMap();

		// Each branch fills params for one type; a type with no branch prints a message and
		// returns before generating anything.
		if (type.equals("SODReport")) {
			int condCtr=0;
			
			// Conditions are stored under consecutive keys COND0 to COND3, with each condition as
			// one pipe-separated string.
			params.put("COND"+condCtr, new String[]{"APPS900|CAT|TX|ALL_ACCESS"});
			condCtr++;
			params.put("COND"+condCtr, new String[]{"OR|APPS900|CAT|AM|ALL_ACCESS"});
			condCtr++;
			
			
			params.put("COND"+condCtr, new String[]{"OR|APPS900|TBL|EMPLOYEE|ALL_ACCESS"});
			condCtr++;
			params.put("COND"+condCtr, new String[]{"OR|APPS900|TBL|EMPLOYEE,STATE|ALL_ACCESS"});
			condCtr++;
			
			
		} else if (type.equals("UserSecReport")) {

			params.put("PROFILE", new String[] { "ENV", "ADM" });
			params.put("USER", new String[] { "reportuser" });
		} else if (type.equals("ObjSecReport")) {

			params.put("OBJECT", new String[] { "CATEGORY", "TABLE", "ELEMENT" , "BATCH", "APPS900","STATE", "EMPLOYEE", "ZIP" });

		} else if (type.equals("ProfileReport")) {

			String profile[] = { "APS" };
			params.put("PROFILE", profile);
		} 
		else if (type.equals("SecurityClassReport")) {

			String profile[] = { "TST", "RM" };
			params.put("PROFILE", profile);
		} 
		else if (type.equals("ServiceReport")) {

			String serviceList[] = { "SSOP", "81x" };
			params.put("SERVICE", serviceList);
		}  else if (type.equals("AuditReport")) {

			for (int i=0; i<1; i++) {
			params.put("TYPE", new String[] { "CONFIG" });

			params.put("USER", new String[] { "reportuser" });
		}
		} 
		else if (type.equals("RMUserReport")) {

			
			params.put("USER", new String[] { "reportuser" , "lsadm"});
		} 
		else if (type.equals("RMUserAttribReport")) {

			
			params.put("USER", new String[] { "reportuser", "lsadm", "reportuser2", "student", "lsuser" });
			params.put("ATTRIBUTE", new String[] { "CheckLS", "Group", "PortalRole", "Role" });
		} 
		else if (type.equals("ProfileRulesReport")) {
			// no parameters needed
		} 
		
		else {
			System.out.println("Report type is not implemented: " +type );
			return;
		}

		rep.setParamList(params);
		rep.setFormatList(new String[] { "HTML"});
		try {

			ArrayList listOfFiles = null;
			String xml = "";

			listOfFiles=rep.generateReport();

			if (xml == null) {
				error = true;
				errorMsg = " Error while generating Report ";
				System.out.println(errorMsg);
				return;
			}
			
			  // Maps the format names set above to their format classes; null ends the run.
			  Class[] formatClass = ReportMgr.getFormatClassForType(rep
				.getFormatList());

			if (formatClass == null) {
				error = true;
				errorMsg = " Error while creating format Class array";
				System.out.println(errorMsg);
				return;
			}

			ReportFormat repFormat = null;
			byte[] formatStr = null;
			boolean stored = false;
			String fileName = null;
			String formatDisplayName = null;
			String formatExtension = null;

			// for each available format store and merge the generated files
			for (int i = 0; i < formatClass.length; i++) {
				
				try{
				// Each format class is created reflectively and must declare public static
				// DISPLAY_NAME and EXTENSION fields; a missing field throws an exception that the
				// handler below catches, ending main.
				repFormat = (ReportFormat)formatClass[i].newInstance();
				formatDisplayName = repFormat.getClass().getField("DISPLAY_NAME").get(null) + "";
				formatExtension = ((String)repFormat.getClass().getField("EXTENSION").get(null)) + "";
				Iterator iter=listOfFiles.iterator(); 
				int fileListSize = listOfFiles.size(); 
				System.out.println("FileSize: "+fileListSize);
				String[] pdfFileNames = new String[fileListSize];
				boolean pass=false; 
				int count=0; 
			
				
				while(iter.hasNext()){
					String absPath=(String)iter.next(); 
					
					// Per-page names use the page index, for example repuser_1_0.html and
					// repuser_1_1.html; pdfFileNames holds their full paths in page order for the
					// merge.
					fileName = rep.getId() + "_" + count + "." + formatExtension;
					pdfFileNames[count]=rep.getAbsPathFormatFile()+File.separator+fileName;
					System.out.println("absolute path: "+absPath);
					System.out
							.println("START: process=transform to "
									+ formatExtension
									+ ", class=ReportWorkThread, timeSpan= "
									+ System.currentTimeMillis());
					System.out
							.println("END: process=transform to "
									+ formatExtension
									+ ", class=ReportWorkThread, timeSpan= "
									+ System.currentTimeMillis());

					// If any page cannot be stored, main stops without merging and without
					// deleting the working directories.
					stored = ReportMgr
							.storeReportContent(formatStr, fileName);

					
					if (!stored) {
						System.out.println("Error while storing " +fileName);
						return;
					}
					count++ ;
				}//end while loop
				
				
				// With no pages, the merge and the cleanup are skipped.
				if(fileListSize>0){ 
					
				
				System.out
						.println("START: process=merge all "
								+ formatExtension
								+ ", class=ReportWorkThread, timeSpan="
								+ System.currentTimeMillis());


			ReportMerger repMerger=repFormat.getReportMerger();
			// The merged file is named by the id alone, for example repuser_1.html, and is written
			// to the format directory.
			fileName = rep.getId() + "." + formatExtension;
	
				
				ReportMgr.mergeReports(pdfFileNames, repMerger, fileName, rep.getAbsPathFormatFile());
					 
				
				System.out.println("END: process=merge all "
								+ formatExtension
								+ ", class=ReportWorkThread, timeSpan="
								+ System.currentTimeMillis());
				
				//Start Deletion of  xml and Temp Format files files from Temp folder 
				System.out.println("START: process=delete tempfiles "
						+ formatExtension
						+ ", class=ReportWorkThread, timeSpan="
						+ System.currentTimeMillis());
				// After the merge, both per-report working directories are passed to
				// ReportMgr.deleteDir. This runs inside the format loop, so it happens once for
				// each format.
				ReportMgr.deleteDir(new File( rep.getAbsPathXMLFile() ), true);
				ReportMgr.deleteDir(new File( rep.getAbsPathFormatFile() ), true);
				System.out.println("END: process=delete tempfiles "
					+ formatExtension
					+ ", class=ReportWorkThread, timeSpan="
					+ System.currentTimeMillis());
					
					
				}
				
				} catch (Exception e) {
					System.out.println(e.getMessage());
					return;
				}

			} 

		} catch (Exception e) { 
			System.out.println(e);
			return;
		}
	}
}
