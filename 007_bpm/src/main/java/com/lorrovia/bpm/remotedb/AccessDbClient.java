package com.lorrovia.bpm.remotedb;

import java.rmi.Naming;
import java.rmi.RMISecurityManager;
import java.rmi.RemoteException;

/** This class is used for testing the AccessDb interface. **/
public class AccessDbClient 
{
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/remotedb/Attic/AccessDbClient.java,v 1.4.6.1 2006/12/19 18:53:52 bdoe Exp $";
   
    public static void main(String[] args)
    {
        try {
            System.setSecurityManager(new RMISecurityManager());
    
            if (args.length != 1)
            {
                System.out.println ("Error: Invalid number of parameters.");
                printUsage();
            }

            //get a reference to DbSecurity object on server
            DbSecurity dbSec = (DbSecurity)Naming.lookup(args[0]);

            //get a new AccessDb RemoteReference
            AccessDb adb = dbSec.getNewAccessDb();

            // SIMPLE TEST CASE 1 (no constructor args)
            Object result = adb.executeOnServer("com.lorrovia.bpm.remotedb.MyObject",null,null,"getName", new Object[]{}, false);
            System.out.println ("Value From server = " + result);

            //SIMPLE TEST CASE 2 (executeOnServer with constructor args)
            // send in a string to the constructor on server side
            Object[] cArgs = new Object[]{ new String("pb")};
            result = adb.executeOnServer("com.lorrovia.bpm.remotedb.MyObject",null,cArgs,"getName", new Object[]{}, false);
        
            System.out.println ("Value From server = " + result);

            //SIMPLE TEST CASE 3 (Returns an object back to client from server) 
            result = adb.executeOnServer("com.lorrovia.bpm.remotedb.MyObject",null,cArgs,"getThis", new Object[]{}, false);
            System.out.println ("Value on client = " + ((MyObject)result).getName());

            //SIMPLE TEST CASE 4 (Sends an object to server from client)
            Object[] methodArgs = new Object[] { new MyObject("Hello World")};
            result = adb.executeOnServer("com.lorrovia.bpm.remotedb.MyObject",null,cArgs,"setValue", methodArgs, false);
            System.out.println("Value sent to server and printed on client = " + ((MyObject)result).getName());

            //SIMPLE TEST CASE 5 (Static METHODS)
            result = adb.executeOnServer("com.lorrovia.bpm.remotedb.MyObject", null, null, "aStaticMethod", new Object[]{ new String("robin")}, true);
            System.out.println ("Value From server = " + result);
        
            //SIMPLE TEST CASE 6 (Remote Reference Returned to client can itself be used)
            // call testRemoteReference on the adb reference above, passing dbSec as a remote referene
            AccessDb tempadb = (AccessDb)adb.testRemoteReference(dbSec); 
            // use tempadb to do regular stuff
            result = tempadb.executeOnServer("com.lorrovia.bpm.remotedb.MyObject",null,cArgs,"getName", new Object[]{}, false);
            System.out.println ("Value From server throug remote reference = " + result);

            // test case 7 (Server Side Exceptions)
            cArgs = new Object[]{ new String("pb")};
            result = adb.executeOnServer("com.lorrovia.bpm.remotedb.MyObject",null,cArgs,"aExceptionThrowingMethod", 
                        new Object[]{new String("Hello")}, false);
            System.out.println("Value on client = " + result);

        } catch (RemoteException e) {
            e.detail.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void printUsage()
    {
        System.out.println ("Usage: java com.lorrovia.bpm.remotedb.AccessDbClient rmi://<registry host>:<registry port>/dbSecurity"); 
        System.exit(1);
    }
}
