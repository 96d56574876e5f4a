package com.lorrovia.bpm.db.model.impl.daservlet.servlet;

import com.lorrovia.bpm.db.model.impl.daservlet.MethodObject;
import com.lorrovia.bpm.remotedb.AccessDb;
import com.lorrovia.bpm.webcomponents.RmiBaseServlet;
import java.util.List;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.rmi.RemoteException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * DAServlet is a servlet that is located on a web container that 
 * receives an Object that contains a MethodObject and routes that 
 * MethodObject to callMethod in RmiDatabaseModelLoader on the RMI server.
 */
public class DAServlet extends RmiBaseServlet { 

   public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/daservlet/servlet/Attic/DAServlet.java,v 1.10.6.1 2006/12/19 18:51:14 auser Exp $";

/**
 * Perform an HTTP POST in order to carry a serialized MethodObject. The MethodObject
 * is then de-serialized, and its data is used to run the RmiDatabaseModelLoader
 * callMethod engine.
 *
 * @param
 *        req The   Interface:javax.servlet.http.HttpServletRequest  
 *                  for the request of the method.
 * @param
 *        res The    Interface:javax.servlet.http.HttpServletResponse  
 *                   for the response of the method.
 *
 * @exception javax.servlet.ServletException
 *            Thrown if the MethodObject cannot be read from the request.
 *
 * @exception java.io.IOException
 *            Thrown if the Input/Output cannot be performed.
 *
*/
   protected void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
      Object returnObject = null;
      MethodObject mo = null;

      // Get the object containing the entire method request (the MethodObject)
      try {
         ObjectInputStream in = new ObjectInputStream( req.getInputStream() );
         in.setObjectInputFilter(CALL_FILTER);
         mo = (MethodObject) in.readObject();
      }
      catch (Exception e) {
         e.printStackTrace();
         throw new ServletException("Error: Unable to read MethodObject from client stream.");
      }

      // Call the RmiDatabaseModelLoader method on the RMI server using the MethodObject data
      AccessDb remoteObj = lookupRmiServerObject();
      Object retValue = null;
      try {
         retValue = remoteObj.executeOnServer("com.lorrovia.bpm.db.model.impl.daservlet.rmiserver.RmiDatabaseModelLoader", null, null, "callMethod", new Object[] {mo}, false);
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
         retValue = t;
      }
      catch (Throwable t) { 
         t.printStackTrace();
         retValue = t;
      }

      try {
         if (retValue instanceof List) {
            retValue = ((List)retValue).toArray();
         }

         // Store the return object in a response
         (new ObjectOutputStream(res.getOutputStream())).writeObject(retValue);
      }
      catch (IOException e) {
         e.printStackTrace();
         System.out.println("Error: Unable to write to client stream.");
      }
   }
}
