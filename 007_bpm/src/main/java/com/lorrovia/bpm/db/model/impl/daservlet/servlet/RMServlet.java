/*
 * Passes the text of a POST body to the remote database server's RMQueryAccess process method and
 * writes the reply back as text under an XML content type. Errors come back in the same form as
 * results, as plain text in the body, so a caller cannot tell them apart by format.
 */
package com.lorrovia.bpm.db.model.impl.daservlet.servlet;

import com.lorrovia.bpm.coreutils.Utils;
import com.lorrovia.bpm.remotedb.AccessDb;
import com.lorrovia.bpm.webcomponents.RmiBaseServlet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * RMServlet is the class for communicating between the designer and the rmi db
 *
 */
 public class RMServlet extends RmiBaseServlet {
	public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/daservlet/servlet/Attic/RMServlet.java,v 1.1.8.1 2006/12/19 18:51:14 devuser Exp $";  
    /**
     * Reads one byte at a time until end of stream and decodes with the platform default charset;
     * an empty body gives an empty string.
     */
    private static String readAll(InputStream inputStream) throws IOException{		
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
    	int input = -1;
    	while ((input = inputStream.read()) != -1) {
			baos.write(input);
		}    	
    	baos.close();    	
    	return baos.toString();
    }
    
    protected void doPost(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException {
      String encodedMsgtoClient = null;    	
      try {      	                              	                                
		encodedMsgtoClient = readAll(request.getInputStream());    	    	    	    	    
		System.out.println("Object received from designer : " + encodedMsgtoClient);
      } catch (Exception e) {
        e.printStackTrace();
        throw new ServletException("Error: " + e.getMessage());
      }

	  AccessDb rmiRtDb = lookupRmiServerObject();
	  Object response_object = null;
	  String result = null;
      try{
    	 // Set before the remote call, so the XML content type also covers an error message sent
    	 // instead of a result.
    	 response.setHeader("CONTENT-TYPE", "text/xml");
    	 response_object = rmiRtDb.executeOnServer("com.lorrovia.bpm.rmaccess.RMQueryAccess",null, null, "process",new Object[] { encodedMsgtoClient},false);
    	 // If the server returns null, this throws and the Throwable branch below sends that
    	 // exception's message.
    	 result = response_object.toString();
      } catch (RemoteException re) {
      		re.printStackTrace();
      		Throwable th= null;
      		if(re.detail!=null){
      			re.detail.printStackTrace();
      			if(re.detail instanceof RemoteException){
      				re = (RemoteException)re.detail;
      		}
      	}
      	if(re.detail!=null){
      		th = re.detail;				
      	}
      	// The text comes from the exception left after at most one nested RemoteException has been
      	// unwrapped.
      	result = Utils.getExceptionMessage(re);
      } catch (Throwable th) {
			th.printStackTrace();
		  	result = th.getMessage();
      }
      
      try{
      	response.getWriter().print(result);            
      } catch (IOException e) {
      	e.printStackTrace();
        System.out.println("Error: Unable to write to client stream.");
      }
    }
  }
