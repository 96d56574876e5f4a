package com.lorrovia.lawsec.author.report.util;

import com.lorrovia.lawsec.author.report.ReportFormatHTML;
import com.lorrovia.lawsec.author.report.ReportMgr;
import com.lorrovia.lawsec.util.LSLogger;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Logger;

//-----------------------------------------------------------------------------
/***
 * @desc This class is resposible for merging HTML reports. It
 * can merge one or more reports, remove header/footer from the content before
 * merging reports and remove table header /footer tag in the merged document.
 * Merging markers can be added in the content to remove header/footer/table 
 * tags. Refer to the marker constants in the class for marker names.
 *
 */
public class HTMLReportMerger implements ReportMerger
{

	//Variables for holding List of files, current count and MyLogger object
	private String[] listOfFiles;
	private int current = 0;
	private Logger myLogger = null;
	
	//Table record closer tags for removing table record structure tags
	private final String TABLE_RECORD_CLOSER = "</TABLE></TD></TR></TABLE>";
	
	//Drop Markers
	private final String MARKER_REMOVE_START = "<div visible=\"false\">REMOVE --START--</div>";
	private final String MARKER_REMOVE_END = "<div visible=\"false\">REMOVE --END--</div>";
	private final String MARKER_REMOVE_FOOTER = "<div visible=\"false\">STORE FOOTER</div>";
	private final String MARKER_REC_TABLE = "<div>ADD RECORD TABLE CLOSER</div>";
	
	//		-----------------------------------------------------------------------------
	/**
    * @desc This method is resposible for merging HTML reports. It
	* can merge one or more reports, remove header/footer from the content before
	* merging reports and remove table header /footer tag in the merged document.
	* Merging markers can be added in the content to remove header/footer/table 
	* tags. Refer to the marker constants in the class for marker names.
	* 	
    * @param String[] pdfFileNames - List of report files (with absolute path) for merging into one report
    * @param OutputStream outputStream - OutputStream object for the merged report
    * @return always false
    */

	public boolean mergeReport(String[] pdfFileNames, OutputStream outputStream)
	{

		myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.report.util");

		listOfFiles = pdfFileNames;
		
		//Loop Variables
		int count = 0;
		
		//Buffer for holding the lower report contents, will be written
		//when the merge is complete
		StringBuffer lowerValHTML = new StringBuffer("");
		
		//Buffer for holding temporary value
		StringBuffer strBuffTemp = new StringBuffer("");
		//Buffer for holding the raw bytes of the current line
		ByteArrayOutputStream lineBytes = new ByteArrayOutputStream();
		
		//File handling objects
		FileInputStream file = null;
		// Declared outside the try so the finally block can close a file left open when reading
		// stops early. Earlier files are closed inside the loop.
		BufferedInputStream input = null; 
		
		// An empty file array reads nothing, but its length is not 1, so the output still receives
		// TABLE_RECORD_CLOSER.
		try
		{
			//Flags for marking the start and end of writing the Footer
			boolean startStoringFooter = false;
			//Flag for deleting the contents
			boolean deleteNextLines = false;

			//Loop for reading the files one by one
			while(count < pdfFileNames.length)
			{
				//Read the file
				String fileName = pdfFileNames[count];

				//Open the file
				file = new FileInputStream(fileName);
				input = new BufferedInputStream(file);

				// Bytes are collected per line and decoded together. A line is processed as a whole
				// once byte 10 (line feed) or the end of the file arrives. ISO-8859-1 maps each byte
				// to one char and back, so the report's own encoding passes through unchanged.
				int ch = input.read(); 

				//Start reading the file
				while(ch >= 0 || lineBytes.size() > 0)
				{
					//Append the content to the buffer string, check for opening
					//and closing header/footer tags
					if(ch >= 0)
						lineBytes.write(ch);

					//Process the buffer at each line feed or at the end of the file
					if(ch == 10 || ch < 0)
					{
						strBuffTemp = new StringBuffer(new String(lineBytes.toByteArray(), "ISO-8859-1"));
						lineBytes.reset();

						//Remove the merge markers if present
						//in case of single report multiple
						//markers may exist in the content
						if(pdfFileNames.length == 1){
							// With a single report the markers are only stripped from the line.
							// The start-marker test below then no longer matches, so marked blocks
							// stay in the output.
							strBuffTemp = removeMergeMarkers(strBuffTemp);
						}

						//If start store footer flag is active
						//copy buffer data to the lower content
						if(startStoringFooter)
						{ 
							// Footer lines of every file carrying a footer marker are collected in
							// file order and written once, after the last file. Storing ends at a
							// line containing the uppercase </HTML>.
							lowerValHTML.append(strBuffTemp.toString());

							//Stop storing footer data after the close HTML tag
							if(strBuffTemp.indexOf("</HTML>") != -1)
								startStoringFooter = false;

						}
						else if(strBuffTemp.indexOf(MARKER_REMOVE_START) == -1 && !deleteNextLines)
						{

							//Start storing the footer data, this block is written at the bottom
							//of the merge report
							if(pdfFileNames.length != 1 && strBuffTemp.indexOf(MARKER_REMOVE_FOOTER) != -1 )
							{
								// The marker line itself is neither written nor stored.
								startStoringFooter = true;
							}
							else
							{

								//Replace the marker line with the table record closer
								if(pdfFileNames.length != 1 && strBuffTemp.indexOf(MARKER_REC_TABLE) != -1)
								{
									// The whole line, including its line feed and any other text
									// on it, is replaced by the closer.
									strBuffTemp = new StringBuffer(TABLE_RECORD_CLOSER);
								}

								//Write the buffer data to the output stream
								outputStream.write(strBuffTemp.toString().getBytes("ISO-8859-1"));

							}
						}
						else
						{
							// Lines are dropped from the start-marker line through the end-marker
							// line, both included. A line holding both markers drops only that
							// line.
							deleteNextLines = true;
							if(strBuffTemp.indexOf(MARKER_REMOVE_END) != -1)
								deleteNextLines = false;
						}

						//Reset the buffer string for next set
						strBuffTemp = new StringBuffer("");

					} 
					ch = input.read();
				}

				//Close the input stream objects after reading the file
				input.close();
				file.close();

				count++;
			}
			
			
			//Write the lower value html to the output stream
			//added additional table record closer so it can accomodate additional content
			if(pdfFileNames.length != 1)
				outputStream.write((TABLE_RECORD_CLOSER + lowerValHTML.toString()).getBytes("ISO-8859-1"));

		} catch (FileNotFoundException e) {

			// I/O failures are only logged. The streams are still closed and false is returned
			// either way.
			if (LSLogger.isLoggable
					(myLogger, 
							LSLogger.SEVERE, 
							null)) 
			{

				LSLogger.log(myLogger, 
						LSLogger.SEVERE, 
						"com.lorrovia.lawsec.author.report.util.HTMLReportMerger", 
						"nextElement", 
						null,null,e);
			} 

		} catch (IOException e) {

			if (LSLogger.isLoggable
					(myLogger, 
							LSLogger.SEVERE, 
							null)) 
			{

				LSLogger.log(myLogger, 
						LSLogger.SEVERE, 
						"com.lorrovia.lawsec.author.report.util.HTMLReportMerger", 
						"nextElement", 
						null,null,e);
			} 
		}
		finally
		{
			//Close the input stream object in case of any exception
			//input stream may be open because of no read till completion   
			try
			{
				if(input != null)
					input.close();
				if(file != null)
					file.close();
				// The caller's output stream is always closed here, even after a failure.
				outputStream.close();
			}
			catch (IOException e) {
				if (LSLogger.isLoggable
						(myLogger, 
								LSLogger.SEVERE, 
								null)) 
				{

					LSLogger.log(myLogger, 
							LSLogger.SEVERE, 
							"com.lorrovia.lawsec.author.report.util.HTMLReportMerger", 
							"nextElement", 
							null,null,e);
				} 
			} 

		}

		// The result never signals success, so callers cannot tell a merge from a failure by it.
		return false;

	}
	
	//		-----------------------------------------------------------------------------
	/**
    * @desc This method is resposible for removing the merge markers from the string buffer
	* parameter.
	* 	
    * @param StringBuffer strBuffTemp - The string buffer from which markers have be removed
    * @return Updated Stringbuffer 
    */
	private StringBuffer removeMergeMarkers(StringBuffer strBuffTemp){
		
		// The checks run in order and only the first match applies. A line with both a footer
		// marker and a start marker loses only the start marker.
		String buffString = strBuffTemp.toString();
		
		//If both the tags exists
		if(buffString.indexOf(MARKER_REMOVE_START) != -1 && buffString.indexOf(MARKER_REMOVE_END) != -1){
			
			// Assumes the start marker begins the line. Example: MARKER_REMOVE_START + "abc" +
			// MARKER_REMOVE_END + line feed becomes "abc", with the line feed dropped.
			strBuffTemp = new StringBuffer(
											buffString.substring(
													MARKER_REMOVE_START.length()
												   , buffString.indexOf(MARKER_REMOVE_END)
		 									)
			);
			
		}// Only the start tag exists
		else if(buffString.indexOf(MARKER_REMOVE_START) != -1){
			// Cuts the first MARKER_REMOVE_START.length() characters, so the marker must begin the
			// line.
			strBuffTemp = new StringBuffer(
											buffString.substring(
													MARKER_REMOVE_START.length())
			);
		}// Only the end tag exists
		else if(buffString.indexOf(MARKER_REMOVE_END) != -1){
			// Keeps only the text before the end marker, so the line feed after it is lost.
			strBuffTemp = new StringBuffer(
											buffString.substring(
													0
												   , buffString.indexOf(MARKER_REMOVE_END))
			);
		}// Removing footer start tag only
		else if(buffString.indexOf(MARKER_REMOVE_FOOTER) != -1){
			strBuffTemp = new StringBuffer(
					buffString.substring(MARKER_REMOVE_FOOTER.length())
			);
		}// Removing record table closer marker only
		else if(buffString.indexOf(MARKER_REC_TABLE) != -1){

			strBuffTemp = new StringBuffer(
					buffString.substring(0,
							buffString.indexOf(MARKER_REC_TABLE))
			);
		}
		return strBuffTemp;
		
	}
	
	//		-----------------------------------------------------------------------------
	//test html Multiple report merge
	public static void main(String[] argv)
	{

		// This is a static field of ReportMgr, so it changes the content location for the whole
		// process.
		ReportMgr.REPORT_CONTENT_LOCATION = "C:/nt900/apps/system/lsreports";
		
		//Variable for holding list of XML data objects and size
		ArrayList listOfFiles = new ArrayList();
		int size = listOfFiles.size();
		
		//Loop count 
		int count =0;
		
		ReportFormatHTML repFormat = new ReportFormatHTML();
		
		String fileName = null;
		
		//Report merger object
		ReportMerger repMerger = null;
		Iterator iter;
		
		//Get the report merger object for the format
		repMerger = repFormat.getReportMerger();

		//Build the list of XML report files
		for(count = 0; count < 1; count++)
		{
			//Set the XML data location
			listOfFiles.add("C:\\PTAssignments\\SP6 Deliverables\\Large Reports\\Multi xml within xml\\RM User Report_"+ count+".xml");
			
		
      }

		//Create the data list of same size as the XML resource list
		String[] pdfFileNames = new String[listOfFiles.size()];
		int i =0;
		pdfFileNames = new String[count];

		 iter = listOfFiles.iterator();
		 
		 
		 boolean pass = false;
		
		String formatDisplayName = null;

		String formatExtension = null;

		byte[] formatStr = null;
		
		boolean stored = false;
		
		boolean done = false;
		
		String absPath;
		String html = ".html";
		
		i=0;
		
		while(iter.hasNext()){
			absPath  = (String)iter.next();
			
			
			fileName = "html"+"TESTING_" + i + "." + "html";			
			
			pdfFileNames[i] = ReportMgr.REPORT_CONTENT_LOCATION 
			+ File.separator + fileName;
			//Convert the XML report to HTML
			repFormat.xmlToFormat(absPath, pdfFileNames[i]);
			i++;
			}
		
		if(i > 0 ){
			
			//Call the merge object and pass the report files
			fileName = "HTMLTESTING" +html;
			try {

				ReportMgr.mergeReports(pdfFileNames, repMerger, 
						fileName, ReportMgr.REPORT_CONTENT_LOCATION);
			} catch (FileNotFoundException e) {

				e.printStackTrace();
			} catch (Exception e) {

				e.printStackTrace();
			}
			
			
		}
	}//END note Test main(String[] args)
	
	
}//END note class
