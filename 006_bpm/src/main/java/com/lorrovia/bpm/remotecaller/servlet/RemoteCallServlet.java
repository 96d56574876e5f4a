package com.lorrovia.bpm.remotecaller.servlet;

import com.lorrovia.bpm.remotecaller.RemoteCallMethodObject;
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
 * RemoteCallServlet is a servlet that is located on a web container that receives an Object that contains a RemoteCallMethodObject and has the method it describes executed through the AccessDb on the RMI server
 */
public class RemoteCallServlet extends RmiBaseServlet { 

   public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/remotecaller/servlet/Attic/RemoteCallServlet.java,v 1.4.6.1 2006/12/19 18:53:52 auser Exp $";

   protected void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
      int counter = 1;
      Object returnObject = null;
      RemoteCallMethodObject mo = null;

      // Get the object containing the entire method request
      try {
         ObjectInputStream in = new ObjectInputStream( req.getInputStream() );
         in.setObjectInputFilter(CALL_FILTER);
         mo = (RemoteCallMethodObject) in.readObject();
      }
      catch (Exception e) {
         e.printStackTrace();
         throw new ServletException("Error: Unable to read RemoteCallMethodObject from client stream.");
      }

      // Call the method on the RMI server
      AccessDb remoteObj = lookupRmiServerObject();
      Object retValue = null;
      try {
         retValue = remoteObj.executeOnServer(mo.className, null, mo.constructorArgs, mo.methodName, mo.methodArgs, mo.isStatic);
      }
      catch (RemoteException re) {
         retValue = re.detail;
      }
      catch (Throwable t) { 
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
