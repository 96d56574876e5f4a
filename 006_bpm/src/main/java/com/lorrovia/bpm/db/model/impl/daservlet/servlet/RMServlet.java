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
 * RMServlet is a servlet that is located on a web container that 
 * receives a String that contains XML and calls RMQueryAccess on
 * the RMI server and has it process the XML
 */
public class RMServlet extends RmiBaseServlet { 

   public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/daservlet/servlet/Attic/RMServlet.java,v 1.1.8.1 2006/12/19 18:51:14 auser Exp $";

/**
 * Read The input stream and return the results
*/
private static String readAll(InputStream in) throws IOException{
	int i;
	ByteArrayOutputStream bos = new ByteArrayOutputStream();
	while ((i = in.read()) != -1) {
		bos.write(i);
	}
	bos.close();
	return bos.toString();
}
/**
 * Process the input stream and forward it to the
 * RMQueryAccess on the RMI server
 *
 * @param
 *        req The   Interface:javax.servlet.http.HttpServletRequest  
 *                  for the request of the method.
 * @param
 *        res The    Interface:javax.servlet.http.HttpServletResponse  
 *                   for the response of the method.
 *
 * @exception javax.servlet.ServletException
 *            Thrown if the request content cannot be read.
 *
 * @exception java.io.IOException
 *            Thrown if the Input/Output cannot be performed.
 *
*/
   protected void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
      Object returnObject = null;
      String mo = null;

      // Get the XML sent by the client
      try {
         mo = readAll(req.getInputStream());
         System.out.println("Object received from designer : " + mo);
      }
      catch (Exception e) {
         e.printStackTrace();
         throw new ServletException("Error: " + e.getMessage());
      }

      // Have RMQueryAccess on the RMI server process the XML
      AccessDb remoteObj = lookupRmiServerObject();
      String retValue = null;
      Object retError = null;
      try {
	 res.setHeader("CONTENT-TYPE", "text/xml");
         retValue = remoteObj.executeOnServer("com.lorrovia.bpm.rmaccess.RMQueryAccess", null, null, "process", new Object[] {mo}, false).toString();
      }
      catch (java.rmi.RemoteException re) {
         re.printStackTrace();
         Throwable t = null;
         if (re.detail != null) {
             re.detail.printStackTrace();
             if (re.detail instanceof RemoteException) {
		 re = (RemoteException)re.detail;
	     }
         }
         if( re.detail != null )
            t = re.detail;
	 retValue = Utils.getExceptionMessage(re);
      }
      catch (Throwable t) { 
         t.printStackTrace();
	 retValue = t.getMessage();
      }

      try {
         // Store the return value in a response
	 res.getWriter().print(retValue); 
      }
      catch (IOException e) {
         e.printStackTrace();
         System.out.println("Error: Unable to write to client stream.");
      }
   }
}
