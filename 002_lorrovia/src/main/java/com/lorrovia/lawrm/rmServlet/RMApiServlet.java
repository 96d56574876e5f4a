package com.lorrovia.lawrm.rmServlet;

import com.lorrovia.lawrm.api.IRMXMLAPI;
import com.lorrovia.lawrm.rmMetaMgr.RMContext;
import com.lorrovia.lawrm.util.RMServletUtil;
import com.lorrovia.lawsec.authen.LSFLawsonWebAuthentication;
import com.lorrovia.lawsec.authen.LawsonAuthentication;
import com.lorrovia.lawsec.authen.LawsonSecurityXRef;
import com.lorrovia.lawsec.authen.LawsonService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Send the xml that is held in the HTTP request body to the rm api object and 
 * send back the processed xml to the caller
 */
public class RMApiServlet extends HttpServlet {
   
   public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/rmServlet/Attic/RMApiServlet.java,v 1.3.6.1.2.1 2009/03/16 07:42:10 jdoe Exp $";
 
	/**
	 * Read all from input stream and return the result as a string
	 * 
	 * @param in
	 * @return - Input stream converted to strings
	 * @throws IOException
	 */
	private static String readAll(InputStream in)
		throws IOException {

		// Reads one byte at a time until end of stream, so an empty body gives an empty string.
		// toString() decodes the bytes as UTF-8, the default encoding for XML.
		ByteArrayOutputStream ba = new ByteArrayOutputStream();
		int value = -1;

		// read until nothing left
		while ((value = in.read()) != -1) {
			ba.write(value);
		}

		// Closing a ByteArrayOutputStream has no effect, so the buffer can still be read by
		// toString() afterwards.
		ba.close();
		return ba.toString("UTF-8");
	}	
	
	/** 
	 * Default constructor.
	 */
	public RMApiServlet() {
		super();
	}

	/**
	 * Call process to handle the request
	 */
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws javax.servlet.ServletException, java.io.IOException {
		
		this.process(request, response);
		
		return;
	}
	
	/**
	 * Call process to handle the request
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws javax.servlet.ServletException, java.io.IOException {
		// GET is routed through process as well, so it is authenticated first and then answered
		// with an XML error instead of being handled here.
		this.process(request, response);
	}
	
	/**
	 * Main method to process the incoming request
	 */
	public final void process(HttpServletRequest request, HttpServletResponse response) throws javax.servlet.ServletException, java.io.IOException {

 	 String xmlInputStr = null;
	 String resultStr = null;
			
		try {
			// The primary service name is what assertForAuth authenticates against.
			LawsonSecurityXRef xref = LawsonAuthentication.getXRefInstance();
			
			// Get the service name of the calling service.
			LawsonService service = xref.getPrimaryService();
			String serviceName = service.getServiceName();

         // Authenticate the request; a null result means the request was not
         // authenticated and no further processing is done.
         // On success the request is replaced by the returned one
         HttpServletRequest req = LSFLawsonWebAuthentication.assertForAuth(request, response, serviceName);
         if (req == null)
           return;
         request = req;
	
         // Only support post
         if (!request.getMethod().equalsIgnoreCase("POST")) {
            // A GET gets back the same XML error shape as a failure, with result code "1".
            String errorMsg = new String("Get method is not supported.");
            resultStr = RMServletUtil.formulateXMLApiRespMsg(null, errorMsg, errorMsg, "1"); 
            // Send the error back to the client
            response.getOutputStream().println(resultStr);
            return;
         }
         
			// Read the input stream (content of the request) into a string
			xmlInputStr = readAll(request.getInputStream());
			
			// Pull the ID out of the session 
			String id = LSFLawsonWebAuthentication.getRMID(LSFLawsonWebAuthentication.getSession(request));

         // The id and the XML must be set before process() runs, and the result is read only after
         // it returns.
         IRMXMLAPI rmApi = RMContext.getRMXML();
         // Set the id
	      rmApi.setID(id);
	      // set the incoming XML 
	      rmApi.setXML(xmlInputStr);
	      // Do the necessary processing
	      rmApi.process();
	      // Get the resulting XML
	      resultStr = rmApi.getXML();
         
	      // Send the result back to the client
	      response.getOutputStream().print(resultStr);
		}	
		catch (Throwable e)	{
			// Catching Throwable turns any failure, including errors, into an XML response with
			// code "1" instead of a servlet error page.
			String dMess = new String("Error: " + e.getLocalizedMessage());
			String sTrace = e.getStackTrace().toString();
			resultStr = RMServletUtil.formulateXMLApiRespMsg(null, dMess, sTrace, "1"); 
			
			// Send the error back to the client
			response.getOutputStream().print(resultStr);		
			return;

      } /* catch */
	} /* method */
		
}
