/*
 * Represents one native application-server connection tied to a pooled database data area. Loading
 * the class reads pool limits from latm.cfg under the install directory and builds the shared
 * DBDataAreaFactory, falling back to a single-argument pool of 500 when that fails. It then loads
 * the native library and calls TMJrtsInit once. Each instance checks a data area out of the pool
 * for the context's authenticated user and data area, takes its connect handle and opens the
 * native connection with it. closeConnection resets the handle, closes the native side and checks
 * the data area back in; finalize calls it as well.
 */
package com.lorrovia.rdtech.appserver.las;

import com.lorrovia.rdtech.appserver.ApplicationComponent;
import com.lorrovia.rdtech.appserver.ApplicationServer;
import com.lorrovia.rdtech.appserver.ApplicationServerException;
import com.lorrovia.rdtech.db.api.DBDataArea;
import com.lorrovia.rdtech.db.api.DBDataAreaFactory;
import com.lorrovia.rdtech.db.api.DBUser;
import com.lorrovia.rdtech.framework.LawsonContext;
import com.lorrovia.rdtech.util.Lawson;
import com.lorrovia.rdtech.util.LawsonProperties;

import java.io.FileInputStream;

import javax.transaction.UserTransaction;

/**
 *
 * The LASConnection class extends
 * ApplicationServer.
 *
 */
 
public final class LASConnection extends ApplicationServer {
    public static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/appserver/las/Attic/LASConnection.java,v 1.16.8.1 2006/12/19 20:01:58 devuser1 Exp $";
    //--------------Constants--------------------//
    private static final int INVALID_HANDLE = -1;
    public static final String PROGRAM_NAME = "LASConnection";

    //---------Class-variables-------------------//
    private static DBDataAreaFactory dataAreaFactory = null;
    static {
        // Any exception here, including a missing file, is printed and leaves the factory null so
        // the fallback below applies; a missing or unreadable single key just takes its default
        // through getLP.
        try {
            // Connection pool settings from latm.cfg; missing values fall back to defaults
            LawsonProperties lp = new LawsonProperties();
            String temp = Lawson.lawdir + "/system/" + "latm.cfg";
            FileInputStream ifs = new FileInputStream(temp);
            lp.load(ifs, true);
            ifs.close();
            int min = getLP(lp, "MIN", 0);
            int softmax = getLP(lp, "SOFTMAX", 500); 
            int hardmax = getLP(lp, "HARDMAX", 500);
            long holdSoftmax = getLP(lp, "HOLDTIMEOVERMIN", 3000);
            long holdHardmax = getLP(lp, "HOLDTIMEOVERMAX", 3000);
            long maxwaittime = getLP(lp, "MAXWAITTIME", 5000);
            int reuselimit = getLP(lp, "REUSELIMIT", 1000);
            dataAreaFactory = new DBDataAreaFactory(min, softmax, hardmax, holdSoftmax, holdHardmax, maxwaittime, reuselimit);
        }catch (Exception e) {
            System.out.println(e.getMessage());
            System.out.println("Using default values for LATM DB connection.");
        }
        // Null only when the try block failed; building the fallback here ensures setPoolName and
        // later checkOut calls never see a null factory.
        if(dataAreaFactory == null) {
            dataAreaFactory = new DBDataAreaFactory(500);
        }
        dataAreaFactory.setPoolName(PROGRAM_NAME);
        // Both calls run during class initialization, so an error from either leaves LASConnection
        // unusable; the library has to be loaded before any native method in this class is called.
        System.loadLibrary("lajavarts");
        TMJrtsInit();
    }

    /**
     * Any exception from getInt is swallowed and the default returned, so an absent or malformed
     * SOFTMAX yields 500.
     */
    private static int getLP(LawsonProperties lp, String propertyName, int defaultValue){
        int value = defaultValue;
            try {
                        value = lp.getInt(propertyName);
                    } catch (Exception ex) {
                    }
            return value;
    }

    private void postLogMsg(String err)
    {
    }

    private void postErrMsg(String err)
    {
    }

    /*-------------instance-variables--------------*/
    private int connectionHandle = INVALID_HANDLE;
    protected Object lock = new Object();
    /**
     * The pooled data area held for this connection's lifetime and returned to the pool by
     * closeConnection.
     */
    private DBDataArea da = null;

    /**
     * The user and data area come from the context properties. A pool failure is rethrown with its
     * message and cause, so OpenLASConnection is only reached once a handle has been obtained.
     */
    protected LASConnection(LawsonContext ctx) throws ApplicationServerException {
        DBUser dbUser = DBUser.makeUser(ctx.getProperty("user.name.authenticated"));
        String dataArea = ctx.getProperty("com.lorrovia.dataarea");
        try {
            da = dataAreaFactory.checkOut(dataArea, PROGRAM_NAME, dbUser);
            connectionHandle = da.getConnectHandle();
        } catch (Exception e) {
            throw new ApplicationServerException(e.getMessage(), e);
        }
        OpenLASConnection(connectionHandle);
    }


    /*------------methods--------------------------*/
    public ApplicationComponent getApplicationComponent(LawsonContext ctx, String name) throws ApplicationServerException
    {
        return new LASComponent(this,ctx,name);
    }


    /**
     * Only LASComponent instances are accepted; any other component, including null, throws
     * IllegalArgumentException.
     */
    public void releaseApplicationComponent(ApplicationComponent app){
        if (app instanceof LASComponent) {
            ((LASComponent)app).invalidate();
        } else {
            throw new IllegalArgumentException("app must be an instanceof LASComponent");
        }
    }


    protected boolean isValid()
    {
        if(connectionHandle == INVALID_HANDLE) return false;
        else return true;
    }


    /**
     * Returns the handle widened to long without a validity check, so after closeConnection it is
     * INVALID_HANDLE, -1.
     */
    protected long getDBConnectionHandle(){
        return connectionHandle;
    }


    /**
     * The guarded accessor LASComponent uses for native calls; it throws IllegalStateException
     * once the connection has been closed.
     */
    protected int getConnectionHandle(){
        if(connectionHandle==INVALID_HANDLE) throw new IllegalStateException("Invalid connection handle");
        return connectionHandle;
    }

    //Transactions
    public UserTransaction newTransaction(String name)
    {
        return null;
    }

    //Close connection
    public void closeConnection()
    {
        if (connectionHandle != INVALID_HANDLE)
        {
            // Copying and clearing the handle before the native close makes any later call, such
            // as the one from finalize after an explicit close, skip the whole block instead of
            // closing the same handle twice.
            int handle = connectionHandle;
            // Reset the handle before making the native call.
            connectionHandle = INVALID_HANDLE; 
            CloseLASConnection(handle);
            // The data area is returned to the shared pool only after the native connection is
            // closed.
            if (da != null)
                dataAreaFactory.checkIn(da);

        } 
    }

    public void destroy()
    {
    }

    protected void finalize()
    {
        closeConnection();
    }

    /*-------------Native-Methods-------------*/
    private static native void TMJrtsInit();
    private native int OpenLASConnection(int handle)
                throws ApplicationServerException;
    private native void CloseLASConnection(int handle);
    private native int BeginLASTransaction(int handle, String transactionName);
    private native void CommitLASTransaction(int handle);
    private native void AbortLASTransaction(int handle);

}
