package com.lorrovia.lawsec.author.report.util;

import java.io.OutputStream;

/***
 * @desc Interface for merging reports, format-specific merger classes such as
 * HTMLReportMerger are built on this base.
 */

public interface ReportMerger 
{

	//		-----------------------------------------------------------------------------
	/**
    * @desc This method merges various reports into a single file. The format of the report
	* is not considered deliberately as the interface is used to merge all types of reports 
	* ie. PDF. HTML, XLS etc.
	* 	
    * @param String[] repFileNames - List of report files (with absolute path) for merging into one report
    * @param OutputStream outputStream - OutputStream object for the merged report
    * @return true -  If successfull else false
    */
	public boolean mergeReport(String[] repFileNames, OutputStream outputStream) throws Exception;
	
}//END note interface ReportMerger
