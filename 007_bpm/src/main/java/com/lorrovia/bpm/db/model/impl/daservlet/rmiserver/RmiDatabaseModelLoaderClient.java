/*
 * Command-line check of the remote database path. It installs an RMI security manager and looks up
 * a DbSecurity object at the URL given as the single argument. From it, it gets an AccessDb and
 * asks the server twice to run RmiDatabaseModelLoader.callMethod: once to read event server
 * records and once to add a work unit record. Each result is printed, and each call has its own
 * try, so a failure in the first still lets the second run.
 */
package com.lorrovia.bpm.db.model.impl.daservlet.rmiserver;

import com.lorrovia.bpm.db.model.helper.EventServerDetail;
import com.lorrovia.bpm.db.model.helper.WorkUnitBDetail;
import com.lorrovia.bpm.db.model.impl.daservlet.MethodObject;
import com.lorrovia.bpm.remotedb.AccessDb;
import com.lorrovia.bpm.remotedb.DbSecurity;

import java.rmi.Naming;
import java.rmi.RMISecurityManager;
import java.rmi.RemoteException;

/**
 * This class is a test client for the rmi server.
 *
 * <br>
 */

public class RmiDatabaseModelLoaderClient {

    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/daservlet/rmiserver/Attic/RmiDatabaseModelLoaderClient.java,v 1.5.6.1 2006/12/19 18:51:13 devuser_b Exp $";

public static void main(String[] args)  {
        try {
            System.setSecurityManager(new RMISecurityManager());

            // With the wrong argument count, printUsage ends the JVM, so args[0] is reached only
            // with exactly one argument.
            if ( args.length != 1 )
            {
               System.out.println("Error: Invalid number of parameters.");
               printUsage();
            }

            DbSecurity dbSecurity = (DbSecurity)Naming.lookup(args[0]);
            AccessDb newAccess = dbSecurity.getNewAccessDb();

            //run the query
            Object objValue = null;

            try {
              EventServerDetail.Key bk = new EventServerDetail.Key("EVT_EVTMGR",null, null, null,
                                                                                   EventServerDetail.Key.INDEX_SET_3, null);

              // The server resolves this name against the model using the argument's runtime
              // class, so the model must declare getAllEventServerRecord with an
              // EventServerDetail.Key parameter.
              MethodObject methodObject = new MethodObject("getAllEventServerRecord", new Object[]{bk});
              // The class name and "callMethod" select the server-side loader and the method run
              // on it; the MethodObject travels as its single argument.
              objValue = newAccess.executeOnServer("com.lorrovia.bpm.db.model.impl.daservlet.rmiserver.RmiDatabaseModelLoader", null, null, "callMethod", new Object[]{methodObject}, false);
              System.out.println("Value of getAllEventServerRecord = "+objValue);
            } catch (RemoteException re) {
              // Prints the nested cause held in the RemoteException's detail field instead of the
              // wrapper.
              re.detail.printStackTrace();
            } catch (Exception e) {
            e.printStackTrace();
            }

            try {

              WorkUnitBDetail workUnitBRec = new WorkUnitBDetail();
              WorkUnitBDetail.Key key = new WorkUnitBDetail.Key(new Long(1), workUnitBRec);
              workUnitBRec.title = "test";
              workUnitBRec.getKey().Service="PFScheduler";
              workUnitBRec.getKey().processName="aprocess";
              workUnitBRec.dataArea="logan";
              workUnitBRec.status= new Integer(1);
              key.eventType = "EVT_PFLOW";

              // The key, not the record, is the argument sent, so the server looks for
              // addWorkUnitBRecord taking a WorkUnitBDetail.Key.
              MethodObject methodObject = new MethodObject("addWorkUnitBRecord", new Object[]{key});
              objValue = newAccess.executeOnServer("com.lorrovia.bpm.db.model.impl.daservlet.rmiserver.RmiDatabaseModelLoader", null, null, "callMethod", new Object[]{methodObject}, false);
              System.out.println("Value of addWorkUnitBRecord = "+objValue);
            } catch (RemoteException re) {
              re.detail.printStackTrace();
            } catch (Exception e) {
            e.printStackTrace();
            }



        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Exits with status 1 after printing, so it never returns to main.
     */
    static void printUsage() {
        System.out.println("Usage: java com.lorrovia.bpm.db.model.impl.daservlet.rmiserver.RmiDatabaseModelLoaderClient rmi://<registry host>:<registry port>/dbSecurity");
        System.exit(1);
    }
}
