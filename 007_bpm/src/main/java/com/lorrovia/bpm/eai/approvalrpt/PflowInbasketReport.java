package com.lorrovia.bpm.eai.approvalrpt;

import com.lorrovia.bpm.eai.util.BCICrypt;
import com.lorrovia.bpm.inbasket.util.Request;
import com.lorrovia.bpm.remotedb.AccessDb;
import com.lorrovia.bpm.remotedb.DbSecurity;

import java.io.Serializable;
import java.rmi.Naming;

/**
 * <PRE>
 * 
 * PflowInbasketReport
 * 
 * This class provides the functionality to kick off a "Approval Report"
 * for a chosen work unit from the WorkFlow engine.
 *  
 * </PRE>
 */
public class PflowInbasketReport implements Serializable {

    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eai/approvalrpt/Attic/PflowInbasketReport.java,v 1.1.8.1 2006/12/19 18:51:41 rsmith Exp $";

    /**
     * Report filter fields. getReport sends only those that are set: workUnit when it is non-zero,
     * and the strings when they are non-null.
     */
    private long workUnit;
    
    private String objectName;
    
    private String keyString;

    private String process;
    
    private String service;
    
    private String RMIServer;
    
    private long RMIPort;
    
    private String user;
    
    private String password;

    /**
     * Default constructor
     * 
     */
    public PflowInbasketReport() {
    }
    
    public void setWorkUnit(long workUnit) {
        this.workUnit = workUnit;
    }
    
    public void setProcess(String process) {
        this.process = process;
    }
    
    public void setService(String service) {
        this.service = service;
    }
    
    /**
     * Sets objectName and keyString together; getObjectKey returns objectName.
     */
    public void setKeyString(String objectName,String keyString) {
        this.keyString = keyString;
        this.objectName = objectName;
    }
    
    public long getWorkUnit( ) {
        return this.workUnit;
    }

    public String getProcess() {
        return this.process;
    }
    
    public String getService() {
        return this.service;
    }
    
    public String getKeyString() {
        return this.keyString;
    }

    public String getObjectKey() {
        return this.objectName;
    }
    
    
    /**
     * Connection Setup - Sets up which server the connection is for.
     * 
     * @param sServer
     *            - name of the server
     */

    public void setRMIServer(String sServer) {
        RMIServer = sServer;

    }

    /**
     * Connection Setup - Sets up which port the connection is for.
     * 
     * @param lPort
     *            - port number
     */

    public void setPort(long lPort) {
        RMIPort = lPort;

    }
    /**
     * Connection Setup - Sets up the login user name
     * 
     * @param sUser -
     *            user name for the connection
     */

    public void setUser(String sUser) {
        user = sUser;

    }

    /**
     * Connection Setup - Sets up the password
     * 
     * @param sPassword
     *            - password for the connection
     */

    public void setPassword(String sPassword) {
        // Only the result of BCICrypt.cryptit is kept, so getPassword returns that result, not
        // necessarily the value passed in.
        password = BCICrypt.cryptit(sPassword, "crypt-key-placeholder");

    }

    /**
     * Connection Setup - Returns RMI server name
     * 
     * @return returns name of the server
     */
    public String getRMIServer() {
        return RMIServer;

    }

    /**
     * Connection Setup - Returns RMI port number
     * 
     * @return returns RMI server port
     */
    public long getPort() {
        return RMIPort;

    }

    /**
     * Connection Setup - Returns UserName
     * 
     * @return returns UserName
     */
    public String getUser() {
        return user;

    }

    /**
     * Connection Setup - Returns Password
     * 
     * @return returns Password
     */
    public String getPassword() {
        return password;

    }

    
    /**
     * This method returns the report for a chosen work unit.
     * @return String the report.
     * @throws Exception
     */
    public String getReport() throws Exception {

        Object[] constructorParameters = null;
        Object proxyObj = null;
        String className = "com.lorrovia.bpm.inbasket.gen.ApprovalReportGen";
        String methodName = "getXMLResult";

        try {
            AccessDb access = lookupRmiServerObject(RMIServer, RMIPort);
            
            // Parameters are appended in a fixed order: WORKUNIT, OBJECT, KEYSTRING, SERVICE,
            // PROCESS. Example: workUnit 694 and service "S" give WORKUNIT=694&SERVICE=S. With
            // nothing set, the query is empty.
            StringBuffer queryString = new StringBuffer();
            
            // A work unit of 0 counts as unset and is left out of the query.
            if (workUnit != 0) {
                appendParameter(queryString,"WORKUNIT",""+workUnit);
            }
            
            if (objectName != null) {
                appendParameter(queryString,"OBJECT",objectName);
            }
            
            if (keyString != null) {
                appendParameter(queryString,"KEYSTRING",keyString);
            }
            
            if (service != null) {
                appendParameter(queryString,"SERVICE",service);
            }
            
            if (process != null) {
                appendParameter(queryString,"PROCESS",process);
            }
            
            
            
            Request request = new Request(queryString.toString());
            constructorParameters = new Object[] { user, request };
            // getXMLResult is called with no arguments, so the filter reaches the server only
            // through the Request.
            return (String) access.executeOnServer(
                    className, proxyObj, constructorParameters, methodName,
                    new Object[] {}, false);
        } catch (Exception ex) {
            throw ex;
        }
    }
    
    
    /**
     * Puts "&" only between pairs, never before the first one. Values are appended as given, with
     * no encoding.
     */
    private void appendParameter(StringBuffer str, String parmName, String parmValue) {
        if (str.length() == 0) {
            str.append(parmName+"="+parmValue);
        } else {
            str.append("&"+parmName+"="+parmValue);
        }
    }
    

    /*
     * Looks up the remote dbSecurity object and obtains a new AccessDb from it.
     */
    private AccessDb lookupRmiServerObject(String RMIServer, long RMIPort)
            throws Exception {
        // Same lookup as in Inbasket: a new registry lookup and a new AccessDb on every call, with
        // failures rewrapped with the URL.
        String rmiURL = "rmi://" + RMIServer + ":" + RMIPort + "/dbSecurity";
        DbSecurity server = null;
        AccessDb accessDB = null;
        try {

            server = (DbSecurity) Naming.lookup(rmiURL);
            accessDB = server.getNewAccessDb();
        } catch (Exception e) {
            throw new Exception("Error: Unable to lookup RMI object " + rmiURL
                    + "\n" + e.getMessage() + "\n\n" + e.toString());
        }
        return accessDB;
    }
    
    
}
