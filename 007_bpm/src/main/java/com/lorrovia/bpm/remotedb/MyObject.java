/*
 * Is a named, serializable probe object. isLive always returns true, which lets DbSecurityImpl's
 * liveness check succeed whenever a remote call reaches it. The other methods echo or print
 * values, delegate getAccessDb to the given DbSecurity, or always throw.
 */
package com.lorrovia.bpm.remotedb;

import java.rmi.RemoteException;

public class MyObject implements IMyObject
{
    String name = null;

    public MyObject( String n ) throws RemoteException
    {
        name = n;
    }

    public MyObject( ) throws RemoteException
    {
    }

    public String getName() throws RemoteException
    {
        // The name is printed on the process's standard output, which is redirected to the RMI
        // output file when the server redirects its output.
        System.out.println("Name on server = " + name);
        return this.name;
    }

    public boolean isLive() throws RemoteException
    {
        return true;
    }

    public Object getThis()
    {
        return this;
    }

    public MyObject setValue(MyObject myObject) throws RemoteException
    {
        System.out.println("This is on server " + myObject.getName());
        return myObject;
    }

    public AccessDb getAccessDb(DbSecurity db) throws RemoteException
    {
        return db.getNewAccessDb();
    }

    public static String aStaticMethod(String s)
    {
        return s + " Hi ";
    }

    public void aExceptionThrowingMethod(String s) throws Exception
    {
        throw new Exception ("Jordan Throwing exception");
    }
}
