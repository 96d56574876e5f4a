/*
 * Server end of the HTTP remote call. It reads one RemoteCallMethodObject from the POST body
 * through an object filter and runs it with AccessDb.executeOnServer, always with a null target.
 * It then writes the outcome back as one serialised object. Only an unreadable request body
 * becomes a ServletException; failures during execution are sent back to the client as the
 * response object.
 */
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

public class RemoteCallServlet extends RmiBaseServlet
{
    public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/remotecaller/servlet/Attic/RemoteCallServlet.java,v 1.4.6.1 2006/12/19 18:53:52 bdoe Exp $";

    protected void doPost(HttpServletRequest req, HttpServletResponse res)
        throws ServletException, IOException
    {
        RemoteCallMethodObject mObj = null;
        try {
            ObjectInputStream in = new ObjectInputStream(req.getInputStream());
            // The filter must be set before readObject so that it checks every class in the
            // incoming stream.
            in.setObjectInputFilter(CALL_FILTER);
            mObj = (RemoteCallMethodObject)in.readObject();
        } catch (Exception ex)  {
            ex.printStackTrace();
            throw new ServletException ("Error: Unable to read RemoteCallMethodObject from client stream.");
        }
     
        AccessDb db = lookupRmiServerObject();     
        Object result = null;
        try {
            // With a null target the server always loads className and either calls a static
            // method or builds a new instance.
            result = db.executeOnServer(mObj.className,null,mObj.constructorArgs,mObj.methodName,mObj.methodArgs,mObj.isStatic);
        } catch (RemoteException re) {
            // detail is the cause AccessDbImpl attached, such as the invoked method's own
            // exception. A RemoteException built without a cause, as for a rejected class name,
            // sends back null.
            result = re.detail;
        } catch (Throwable e) {
            result = e;
        }
    
        try {
            // For example, a List of three items is sent as Object[3].
            if (result instanceof List)
                result = ((List)result).toArray();
            new ObjectOutputStream(res.getOutputStream()).writeObject(result);
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println ("Error: Unable to write to client stream.");
        }    
    }
}
