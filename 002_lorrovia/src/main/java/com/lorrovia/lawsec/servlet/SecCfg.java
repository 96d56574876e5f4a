package com.lorrovia.lawsec.servlet;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.authen.LSFLawsonWebAuthentication;
import com.lorrovia.lawsec.authen.LSFSecurityAuthenException;
import com.lorrovia.lawsec.authen.LawsonAuthentication;
import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.author.mgr.PersistenceMgr;
import com.lorrovia.lawsec.db.DataConnection;
import com.lorrovia.lawsec.db.DataTable;
import com.lorrovia.lawsec.db.RecordSet;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.ResourceManager;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SecCfg extends HttpServlet
{
	public static final String WhatStr = 
        "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/servlet/Attic/SecCfg.java,v 1.6.6.1.2.1 2008/03/10 13:44:51 devuser1 Exp $";

	public void init() throws ServletException
	{
		// the security API of this web JVM: its settings and the GEN data area's connection
		try
		{
			LawsonSecurity.initialize();
		}
		catch (Exception e)
		{
			throw new ServletException(e);
		}
	}

	/**
	 * Servlet Entry Point.
	 * Processes the GET method
	 *
	 * @param request The HTTPServletRequest
	 * @param response The HTTPServletResponse
	 * @throws ServletException A servlet exception has occured
	 * @throws IOException A i/o exception has occured
	 */
	public void doGet (HttpServletRequest request, 
                       HttpServletResponse response)
		throws ServletException, IOException
	{
		String userName = null;
		try
		{
			// sign the request on for the primary service, as RMApiServlet does
			HttpServletRequest req = LSFLawsonWebAuthentication.assertForAuth(request, response,
					LawsonAuthentication.getXRefInstance().getPrimaryService().getServiceName());
			if (req == null)
				return;
			request = req;
			userName = (String) LSFLawsonWebAuthentication.getSession(request, response).getAttribute("SSO_USERNAME");
		}
		catch (LSFSecurityAuthenException e)
		{
			throw new ServletException(e);
		}
		response.setContentType("text/html");
		PrintWriter out = response.getWriter();
		String currUser = null;
		currUser = request.getParameter("USER");
		try
		{
			if ((currUser != null) && !currUser.equals(userName))
			{
				out.println("USER is not the signed-on user");
			}
			else if (currUser != null )
			{
				ProcessSecCfg(out,currUser);
			}
			else
			{
				out.println("please supply a user=");
			}
		}
		catch (Exception e) 
		{
			System.out.println (e.getMessage()) ;
			createErrorDoc (new PrintWriter(System.out,true), false, e) ;
		}
	}

	private void ProcessSecCfg(PrintWriter out, String currUser )
                               throws LocalizedException
	{
		ResourceManager.setLocale(Locale.US) ;
		RecordSet recSet = null;
		String prodline = "GEN";
    	PersistenceContext context = 
            PersistenceMgr.getContextFromDataSource(prodline, LawsonSecurity.getConfig()) ;
		DataConnection dbCon = (DataConnection) context.getDefConnection(currUser) ;  

		try 
		{
			DataTable cfgFile = dbCon.getTableObject ("GUSCFG") ;
			recSet = cfgFile.getRecordsForKey("GCFSET1", new String [] {"SECURITY", "default"}, currUser) ;

			out.println("[default]");

			String [][] records = null ;
			int arrSize = 0 ;

			if (!recSet.isEmpty())
			{
				while (recSet.hasMoreArrayRecords()) 
                {
					records = recSet.getNextArrayOfRecords() ;
					for (int i = 0 ; i < records.length ; i++ )
						out.println(records[i][2]+"="+records[i][3]);
				}
			}
		} 
        catch (Exception e) 
		{ 
			System.out.println (e.getMessage()) ;
			createErrorDoc (new PrintWriter(System.out,true), false, e) ;
		}
		finally 
		{
			dbCon.release() ;
			context.release() ;
		}


	}

	/**
	 * Servlet Entry Point.
	 * Processes the POST method
	 *		
	 * @param request The HTTPServletRequest
	 * @param response The HTTPServletResponse
	 * @throws ServletException A servlet exception has occured
	 * @throws IOException A i/o exception has occured
	 */
	
	public void doPost (HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException
	{
			doGet(request, response);
	}
	
	/*
	* Generate a document representing the exception
	* parameters - out - Output Stream
	*              bDebug - selects the HTML form instead of the XML form
	*              e - Exception 
	*/
    private void createErrorDoc(PrintWriter out, 
                                boolean bDebug, 
                                Exception e)
	{
		if( bDebug )
		{
			out.println("<h2>Error Encountered</h2>");
			out.print("Exception: ");
		}
		else
		{
			out.println( "<ERROR>");
			out.println( "   <EXCEPTION>");
			out.println( e.getMessage());  
		}		
		out.println( e.toString());
	}

	public void destroy()
	{
				
	}
}
