package com.lorrovia.servlet;

import com.lorrovia.ios.agent.AgentException;
import com.lorrovia.ios.agent.ExceptionXmlFormat;
import com.lorrovia.ios.agent.UserProfile;
import com.lorrovia.ios.agent.container.AgentContainerFactory;
import com.lorrovia.ios.authen.AuthenManager;
import com.lorrovia.ios.authen.AuthenManagerFactory;
import com.lorrovia.ios.dig.db.Dme;
import com.lorrovia.ios.dig.db.DmeException;
import com.lorrovia.ios.dig.db.DmeRequest;
import com.lorrovia.ios.dig.db.RecordSet;
import com.lorrovia.ios.util.FileUtil;
import com.lorrovia.lawsec.authen.LSFSecurityAuthenException;
import com.lorrovia.lawsec.authen.LawsonUtil;
import com.lorrovia.rdtech.jnilauntdll.JniLauntdll;
import com.lorrovia.util.eli.EliBaseServlet;
import com.lorrovia.util.eli.report.ReportRequestHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class is an extension of HttpServlet that handles report requests,
 * such as CSV, PDF and ADO XML output of reports.
 *
 */
 
public class Report extends EliBaseServlet 
{
	final public static String WhatStr = "@(#)$Header: /cvs/cvs_archive/IOS/java/src/com/lorrovia/servlet/Attic/Report.java,v 1.1.4.1.2.6 2009/10/08 05:17:42 devuser Exp $";
	public static String LaVersion = "8-)@(#)@9.0.1.6.386 2010-09-01 04:00:00 (201005)";	
  
	/** Job name parameter */
	private static final String JOBNAME     = "JOBNAME"; 
	
	/** Report request handler instance */
	private ReportRequestHandler handler;
	  
  
	public void init()  throws ServletException
	{
		handler = new ReportRequestHandler();
	}
  
	/**
	 * Handle "GET" HTTP method from browser.
	 *
	 * @param request HttpServletRequest object supplied from container
	 * @param response HttpServletResponse object supplied from container
	 * @throws ServletException thrown if there is an error handling the request
	 * @throws IOException thrown if there is an error writing the response
	 */
	public void  doGet(HttpServletRequest request, HttpServletResponse response)
		throws IOException, ServletException 
	{
		String responseData = "";
		String action = null;

		try 
		{
			AuthenManager authenManager = AuthenManagerFactory.getAuthenManager();
			request = getAuthenticatedRequest(authenManager, request, response);
            if(request == null) return;
			String rmid = authenManager.getUserId(request, response);

			UserProfile user = AgentContainerFactory.getInstance().createUserProfile(rmid);
			
			Map<String, String> parameters = getParameterMap(request);
			String fileName = parameters.get("FILE");
	
			if (fileName != null && fileName.indexOf('\\') == -1 && fileName.indexOf('/') == -1)
			{ 
				// -----------------------------------------------------------
				// If the FILE parameter contains no path separators, use the
				// path of the most recently completed report of the same name.
				// -----------------------------------------------------------
				setupMostRecentReportRequest(rmid, parameters, fileName);
			}
			
			// --------------------------------------------------------------------------------
			// The PDF, CSV and ADOXML actions set their own headers and content type and
			// write directly to the response output stream.
			//
			// For all other types the returned bytes are written back as plain text.
			// --------------------------------------------------------------------------------
			
			action = getRequiredParameter(parameters, "ACTION").toUpperCase();
			String processedFileName = FileUtil.replaceEnvVarsInPath(getRequiredParameter(parameters, "FILE"));

			parameters.put("FILE", processedFileName);
			
			if (action.equals("CSV"))
			{
				responseData = null;

				String file = getRequiredParameter(parameters, "FILE");

				response.setContentType("text/csv");
				response.setHeader("Content-Disposition", "attachment;filename="+ getCsvFileName(file));

				OutputStream outstream = response.getOutputStream();
				
				try
				{
					handler.handleCsvRequest(parameters, rmid, user, outstream);
				} 
				catch (java.lang.Throwable t)
				{
					log.error(t);
				}
			}
			else if (action.equals("PDF"))
			{
				responseData = null;
				String file = getRequiredParameter(parameters, "FILE");
				String https = request.isSecure() ? "on" : "off";
				
				if(https.equals("off"))
				{
					response.setHeader("Pragma", "no-cache");
				}
				response.setContentType("application/pdf");
				response.setHeader("Content-Disposition", "inline;filename="+ getPdfFileName(file));
				response.setHeader("Expires", "Mon, 01 Jan 1990 00:00:01 GMT");
			
				OutputStream outstream = response.getOutputStream();
				
				try
				{
					handler.handlePdfRequest(parameters, rmid,user, outstream);
				}
				catch (java.lang.Throwable t)
				{
					log.error(t);
				}

			}else if(action.equals("ADOXML")) {
				responseData = null;
				response.setContentType("text/xml"); //$NON-NLS-1$

				setCacheControlHeaders(response);
				OutputStream outstream = response.getOutputStream();
				
				try{
					handler.handleAdoXmlRequest(parameters, rmid,user, outstream);
				}
				catch (java.lang.Throwable t){
					log.error(t);
				}				
			}
			else {
				byte[] ret = handler.handleRequest(parameters, rmid, user);

				response.setContentType("text/plain");
				setCacheControlHeaders(response);
				responseData = new String(ret);
			}

		} 
		catch (Throwable t) 
		{
			response.setContentType("text/xml"); //$NON-NLS-1$
			responseData = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n" + ExceptionXmlFormat.format(t);
			log.error("", t);
			setCacheControlHeaders(response);
		}
		finally 
		{						
			// ---------------------------------------------------------
			// if there is response data (plain result or error), write it back
			// ---------------------------------------------------------
			if (responseData != null)
			{
				writeResponse(request, response, responseData);
			}
		}
	}

	/**
	 * Handle "POST" HTTP method from browser - this ends up just calling doGet.
	 *
	 * @param req HttpServletRequest object supplied from container
	 * @param res HttpServletResponse object supplied from container
	 * @throws ServletException thrown if there is an error handling the request
	 * @throws IOException thrown if there is an error writing the response
	 */
	protected void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
	{
		doGet(req, res);
	}

	/**
	 * Get the csv file name as it is getting saved into the browser.
	 *
	 * @param file xncp file name
	 * @return String that will be for the file to be saved as
	 */
	private String getCsvFileName(String file)
	{
		String csvFileName = "";
		int idx1 = file.lastIndexOf('/');
		int idx2;

		if(idx1 != -1)
			csvFileName = file.substring(idx1+1);
		else
			csvFileName = file;

		idx2 = csvFileName.indexOf(".");

		if(idx2 != -1)
		{
			csvFileName = csvFileName.substring(0,idx2);
		}

		csvFileName = csvFileName + ".csv";
		return csvFileName;
	}

	/**
	 * Get the pdf file name as it is getting saved into the browser.
	 *
	 * @param file xncp file name
	 * @return String that will be for the file to be saved as
	 */
	private String getPdfFileName(String file)
	{
		String pdfFileName = "";
		int idx1 = file.lastIndexOf('/');
		int idx2;

		if(idx1 != -1)
			pdfFileName = file.substring(idx1+1);
		else
			pdfFileName = file;

		idx2 = pdfFileName.indexOf(".");

		if(idx2 != -1)
		{
			pdfFileName = pdfFileName.substring(0,idx2);
		}

		pdfFileName = pdfFileName + ".pdf";
		return pdfFileName;
	}

	/**
	 * Set up input parameters for a request to the most recently completed
	 * version of the named report.
	 *
	 * @param rmid The RMID of the report requester
	 * @param parameters Map containing the request parameters (updated)
	 * @param fileName The name (excluding path) of the XNCP report
	 */
	private void
		setupMostRecentReportRequest(String rmid, Map<String, String> parameters, String fileName)
			throws AgentException, LSFSecurityAuthenException
	{
		if (log.isDebugEnabled()) {
			log.debug("Report.setupMostRecentReportRequest(): retrieving most recent version of report");
		}
		
		String jobName = getRequiredParameter(parameters, JOBNAME);
		String reportOwner = parameters.get("REPORT_OWNER");		
		boolean isWindows = System.getProperty("os.name").toLowerCase().indexOf("window") != -1;
									
		if(reportOwner == null)
		{
			reportOwner = LawsonUtil.getOSIdForRMId(rmid.trim());
			parameters.put("REPORT_OWNER",reportOwner);
		}
		
	    if(isWindows) reportOwner = JniLauntdll.laConvertDspNameToUserName(reportOwner);
		
		String filePath = getPathOfLastCompleted(reportOwner, jobName);
		String keyFile = "";
		
		if (filePath != null)
		{
			keyFile = filePath;
		}

		keyFile += "/"+fileName;
		parameters.put("FILE",keyFile);
	}

	/**
	 * Get path to the report last created
	 *
	 * @param  owner
	 * @param  jobName
	 *
	 * @return Path to the report last created
	 */
	private String getPathOfLastCompleted(String owner, String jobName)
	{
		String[] keys            = { owner, jobName };
		String[] fieldNames      = { "prtfilepath", "createdate","createtime" };
		String[] sortFields      = { "createdate", "createtime" };

		try  {
			DmeRequest request       = new DmeRequest("Report", "GEN", "USERRPT");

			request.setIndexName("URPSET5");
			request.setKeyValues(keys);
			request.setFieldNames(fieldNames);
			request.setSortAsc(false);
			request.setSortFieldNames(sortFields);
		
			Dme dme = new Dme();
			RecordSet results = dme.executeRequest(request);

			if (results != null && results.size() > 0) 	{
				return (results.get(0).getFieldValue(0)).trim();
			}
			else {
				return null;
			}
		}
		catch (DmeException de){
			log.error("getPathOfLastCompleted: DmeRequest object was not created.", de);
		} 
		catch (AgentException ae){
			log.error("getPathOfLastCompleted: Dme request failed.", ae);
		}
		return null;
	}
}
