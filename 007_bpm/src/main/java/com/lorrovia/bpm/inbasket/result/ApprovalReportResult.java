/*
 * Wraps an ApprovalReport that callers fill with an error entry or a work-unit array, and marshals
 * it into a string with its first line removed.
 */
package com.lorrovia.bpm.inbasket.result;

import com.lorrovia.bpm.inbasket.result.approvalrpt.ApprovalReport;
import com.lorrovia.bpm.inbasket.result.approvalrpt.ERROR;
import com.lorrovia.bpm.inbasket.result.approvalrpt.WorkUnit;

import java.io.StringWriter;

public class ApprovalReportResult extends ReqResult
{
	public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/inbasket/result/Attic/ApprovalReportResult.java,v 1.1.8.1 2006/12/19 18:52:24 jdoe Exp $";
	private ApprovalReport result = new ApprovalReport();
	
	//
	//	Create Empty result
	//
	public ApprovalReportResult()
	{
	}

	//
	//	Add new error information
	//
	public void setERROR(ERROR error)
	{
		result.setERROR(error);
	}

	//
	//	Fill in the result with workflow request details
	//
	public void setWorkUnit(WorkUnit[] wuList)
	{
		result.setWorkUnit(wuList);
	}

	public String toXMLString()
	{
		try
		{
            final StringWriter stream = new StringWriter();

			  result.marshal(stream);

           final StringBuffer xmlString = new StringBuffer(stream.toString());

           // Deletes everything before the first newline but keeps the newline itself, so the
           // result starts with it. If there is no newline, indexOf gives -1 and delete(0, -1)
           // throws; that exception, like a marshal failure, is rethrown as a RuntimeException.
           xmlString.delete(0, xmlString.indexOf("\n"));

           return xmlString.toString();

		}
		catch ( Exception ex)
		{
			throw new RuntimeException(ex);
		}
	}

}
