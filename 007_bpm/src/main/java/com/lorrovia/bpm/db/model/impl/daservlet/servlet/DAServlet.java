/*
 * Receives a serialized MethodObject in the POST body, has the remote database server run it
 * through RmiDatabaseModelLoader's callMethod, and writes the outcome back as one serialized
 * object. After a successful read, the reply is the call's value (a List becomes an Object[]), or
 * a Throwable or null when the remote call fails. The client must check the type of what it reads.
 */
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
 * DAServlet is the class for communicating between the client and the rmi db
 *
 */
public class DAServlet extends RmiBaseServlet {
	public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/daservlet/servlet/Attic/DAServlet.java,v 1.10.6.1 2006/12/19 18:51:14 devuser Exp $";
    protected void doPost(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException {
		MethodObject m = null;
        try {
            ObjectInputStream inputFromClient =
                new ObjectInputStream(request.getInputStream());
            // The filter is set before readObject so it applies to every class in the incoming
            // stream. A rejected or unreadable stream ends in a ServletException whose cause is
            // only printed, not attached.
            inputFromClient.setObjectInputFilter(CALL_FILTER);
            m = (MethodObject)inputFromClient.readObject();
        } catch (Exception e) {
			e.printStackTrace();
            throw new ServletException(
                "Error: Unable to read MethodObject from client stream.");
        }

		AccessDb rmiRtDb = lookupRmiServerObject();
		Object result = null;
		try{
			result= rmiRtDb.executeOnServer("com.lorrovia.bpm.db.model.impl.daservlet.rmiserver.RmiDatabaseModelLoader",null, null, "callMethod",new Object[]{m},false);
		} catch (RemoteException re) {
			re.printStackTrace();
			Throwable th= null;
			// Unwraps at most one nested RemoteException, then reports its detail. For example,
			// RemoteException(detail=RemoteException(detail=SQLException)) sends the SQLException,
			// and a RemoteException with no detail sends null.
			if(re.detail!=null){
				re.detail.printStackTrace();
				if(re.detail instanceof RemoteException){
					re = (RemoteException)re.detail;
				}
			}
			if(re.detail!=null){
				th = re.detail;				
			}
			result = th;
		
		} catch (Throwable th) {
			th.printStackTrace();
			result = th;
		}
		try {
			// Lists are sent as Object[], so the client never deserializes the server's List
			// class.
			if(result instanceof List){
				result = ((List)result).toArray();
			}
            ObjectOutputStream outToClient =
                new ObjectOutputStream(response.getOutputStream());
            outToClient.writeObject(result);
        } catch (IOException e) {
			e.printStackTrace();
            System.out.println("Error: Unable to write to client stream.");
        }
    }

}
