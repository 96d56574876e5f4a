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
 * Inbasket.java
 * 
 * Inbasket interaction class.
 * </PRE>
 */
public class Inbasket implements Serializable {

    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eai/approvalrpt/Attic/Inbasket.java,v 1.1.2.7 2007/06/25 18:27:24 jdoe Exp $";

    /**
     * Connection settings are read when each server call is made, so set them before calling any
     * Inbasket Interaction method. The setters do not check anything; a null server or port value
     * goes into the RMI URL as the text "null" or the number.
     */
    private String RMIServer;

    private long RMIPort;

    private String user;

    private String password;

    /**
     * Default constructor.
     * 
     */
    public Inbasket() {
    }

    /**
     * Connection Setup - Sets up which server the connection is for.
     * 
     * @param sServer
     *            name of the server
     */
    public void setRMIServer(String sServer) {
        RMIServer = sServer;
    }

    /**
     * Connection Setup - Sets up which port the connection is for.
     * 
     * @param lPort
     *            port number
     */
    public void setPort(long lPort) {
        RMIPort = lPort;
    }

    /**
     * Connection Setup - Sets up the login user name
     * 
     * @param userName
     *            name of the user
     */
    public void setUser(String userName) {
        user = userName;
    }

    /**
     * Connection Setup - Sets up the password
     * 
     * @param pwd
     *            password
     */
    public void setPassword(String pwd) {
        // Only the result of BCICrypt.cryptit is kept, so getPassword returns that result, not
        // necessarily the value passed in here.
        password = BCICrypt.cryptit(pwd, "crypt-key-placeholder");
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
     * Inbasket Interaction - Gets Task in XML
     * 
     * @param query
     *            query passed to the server
     * @return string - Task in XML string
     * @throws Exception
     */
    public String getTasks(String query) throws Exception {

        String task = "";
        Object[] methodParameters = new Object[] { user, query };
        Object[] constructorParameters = null;
        Object proxyObj = null;
        String className = "com.lorrovia.bpm.inbasket.gen.TaskGen";
        String methodName = "getTasksXML";
        boolean trace = false;

        try {
            AccessDb access = lookupRmiServerObject(RMIServer, RMIPort);
            // The query reaches the server only through the method arguments; the Request given to
            // the constructor is built from an empty string.
            StringBuffer queryString = new StringBuffer();
            Request request = new Request(queryString.toString());
            constructorParameters = new Object[] { user, request };
            task = (String) access.executeOnServer(className, proxyObj,
                    constructorParameters, methodName, methodParameters, trace);
        } catch (Exception ex) {
            throw ex;
        }
        return task;
    }

    /**
     * Inbasket Interaction - Gets Task Detail in XML
     * 
     * @param query
     *            query passed to the server
     * @return string - Task Detail in XML string
     * @throws Exception
     */
    public String getTask(String query, String taskID) throws Exception {
        String task = "";
        // taskID follows the query as a third method argument. As in getTasks, the Request is
        // built from an empty string.
        Object[] methodParameters = new Object[] { user, query, taskID };
        Object[] constructorParameters = null;
        Object proxyObj = null;
        String className = "com.lorrovia.bpm.inbasket.gen.TaskSummaryGen";
        String methodName = "getTaskXML";
        boolean trace = false;

        try {
            AccessDb access = lookupRmiServerObject(RMIServer, RMIPort);
            StringBuffer queryString = new StringBuffer();
            Request request = new Request(queryString.toString());
            constructorParameters = new Object[] { user, request };
            task = (String) access.executeOnServer(className, proxyObj,
                    constructorParameters, methodName, methodParameters, trace);
        } catch (Exception ex) {
            throw ex;
        }
        return task;
    }

    /**
     * Inbasket Interaction - Gets Work Items in XML
     * 
     * @param task --
     *            FUNCTION=getwobs&TASK=
     * @return string - Work Items in XML string
     * @throws Exception
     */
    public String getWorkItems(String task, String product) throws Exception {
        Object[] methodParameters = null;
        Object[] constructorParameters = null;
        Object proxyObj = null;
        boolean trace = false;
        // NBRWUNS stays as written. Example: task "T7" and product "P" give
        // /bpm/inbasket?FUNCTION=getwobs&TASK=T7&STARTWUN=0&NBRWUNS=-1&PRODUCT=P. A null task is
        // sent as TASK=null.
        String WUquery = "/bpm/inbasket?FUNCTION=getwobs&TASK=" + task
                + "&STARTWUN=0&NBRWUNS=-1";

        // PRODUCT is appended only for a non-null product; an empty string still adds "&PRODUCT="
        // with no value.
        if (product != null) {
            WUquery = WUquery + "&PRODUCT=" + product;
        }

        String className = "com.lorrovia.bpm.inbasket.gen.WorkObjGen";

        String method = "getWorkObjects";
        try {
            AccessDb access = lookupRmiServerObject(RMIServer, RMIPort);
            // The same string goes into both the Request and the method arguments, so the two
            // always carry the same query.
            Request request = new Request(WUquery.toString());
            constructorParameters = new Object[] { user, request };
            methodParameters = new Object[] { user, WUquery };
            String WUinXML = (String) access.executeOnServer(className,
                    proxyObj, constructorParameters, method, methodParameters,
                    trace);

            return WUinXML;
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Inbasket Interaction - Gets Work Item (one) in XML
     * 
     * @param startWUN --
     *            FUNCTION=getwobs&TASK=...&STARTWUN=...&NBRWUNS=
     * @return string - Work Item (one) in XML string
     * @throws Exception
     */
    public String getWorkItem(long startWUN, String task) throws Exception {
        Object[] methodParameters = null;
        Object[] constructorParameters = null;
        Object proxyObj = null;
        boolean trace = false;
        // Asks for exactly one work item. Example: startWUN 5 and task "T7" give
        // /bpm/inbasket?FUNCTION=getwobs&TASK=T7&STARTWUN=5&NBRWUNS=1.
        String WUquery = "/bpm/inbasket?FUNCTION=getwobs&TASK=" + task
                + "&STARTWUN=" + Long.toString(startWUN) + "&NBRWUNS=1";
        String className = "com.lorrovia.bpm.inbasket.gen.WorkObjGen";

        String method = "getWorkObjects";
        try {
            AccessDb access = lookupRmiServerObject(RMIServer, RMIPort);
            Request request = new Request(WUquery.toString());
            constructorParameters = new Object[] { user, request };
            methodParameters = new Object[] { user, WUquery };
            String WUinXML = (String) access.executeOnServer(className,
                    proxyObj, constructorParameters, method, methodParameters,
                    trace);
            return WUinXML;
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Inbasket Interaction - Gets Work Detail in XML
     * 
     * @param workID --
     *            /bpm/inbasket?FUNCTION=workdetail&WORKUNIT=
     * @return string - Work Detail in XML string
     * @throws Exception
     */
    public String getWorkDetail(long workID, String task) throws Exception {
        Object[] methodParameters = null;
        Object[] constructorParameters = null;
        Object proxyObj = null;
        String className = "com.lorrovia.bpm.inbasket.gen.WorkDetailGen";

        String method = "getWorkunitDetail";
        try {
            // Example: workID 228 gives /bpm/inbasket?FUNCTION=workdetail&WORKUNIT=228. As in the
            // other calls, this one string is used for both the Request and the method arguments.
            String wobQuery = "/bpm/inbasket?FUNCTION=workdetail&WORKUNIT="
                    + Long.toString(workID);
            Request request = new Request(wobQuery.toString());
            constructorParameters = new Object[] { user, request };
            methodParameters = new Object[] { user, wobQuery };
            AccessDb access = lookupRmiServerObject(RMIServer, RMIPort);
            String WDinXML = (String) access.executeOnServer(className,
                    proxyObj, constructorParameters, method, methodParameters,
                    false);
            return WDinXML;
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Inbasket Interaction - Add Message to a Work Item
     * 
     * @param workID --
     *            /bpm/inbasket?FUNCTION=workdetail&WORKUNIT=
     * @return string - result from the server
     * @throws Exception
     */
    public String addMessage(long workID, String msgId, String msgContent)
            throws Exception {
        // RDUSER is the user set through setUser. This query differs from the one in addFolder
        // only in UPTYPE=MSG and the MSGID/MSGCONTENT pair; both go to addMessageOrFolder. Values
        // are inserted as given, so any encoding is up to the caller.
        String query = "bpm/inbasket?FUNCTION=workdetail&RDUSER=" + user
                + "&WORKUNIT=" + workID + "&UPTYPE=MSG&UPDTACTION=A&MSGID="
                + msgId + "&MSGCONTENT=" + msgContent;
        try {
            Request request = new Request(query);
            AccessDb access = lookupRmiServerObject(RMIServer, RMIPort);
            String messageAdded = (String) access.executeOnServer(
                    "com.lorrovia.bpm.inbasket.gen.WorkDetailGen", null,
                    new Object[] { user, request }, "addMessageOrFolder",
                    new Object[] { user, query }, false);
            return messageAdded;
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Inbasket Interaction - Add Folder to a Work Item
     * 
     * @param workID --
     *            /bpm/inbasket?FUNCTION=workdetail&WORKUNIT=
     * @return string - result from the server
     * @throws Exception
     */
    public String addFolder(long workID, String fldName, String fldURL)
            throws Exception {
        // Same shape as addMessage, with UPTYPE=FLD and the FLDNAME/FLDURL pair in place of the
        // message fields.
        String query = "bpm/inbasket?FUNCTION=workdetail&RDUSER=" + user
                + "&WORKUNIT=" + workID + "&UPTYPE=FLD&UPDTACTION=A&FLDNAME="
                + fldName + "&FLDURL=" + fldURL;
        try {
            Request request = new Request(query);
            AccessDb access = lookupRmiServerObject(RMIServer, RMIPort);
            String folderAdded = (String) access.executeOnServer(
                    "com.lorrovia.bpm.inbasket.gen.WorkDetailGen", null,
                    new Object[] { user, request }, "addMessageOrFolder",
                    new Object[] { user, query }, false);
            return folderAdded;
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Inbasket Interaction - Take Action on a Work Item
     * 
     * @param action --
     *            ACTION value
     * @return string - result of the action
     * @throws Exception
     */
    public String takeAction(String action, String queryString)
            throws Exception {
        try {
            AccessDb access = lookupRmiServerObject(RMIServer, RMIPort);
            Object[] methodParameters = null;
            Object proxyObj = null;
            String className = "com.lorrovia.bpm.inbasket.gen.DoActionGen";
            String method = "takeAction";
            // ACTION is always appended after whatever the caller passed. Example: "X=1" and
            // "APPROVE" give X=1&ACTION=APPROVE. A null queryString becomes "null&ACTION=APPROVE".
            queryString = queryString + "&ACTION=" + action;
            Request request = new Request(queryString.toString());
            methodParameters = new Object[] { user, queryString };

            String actionResult = (String) access.executeOnServer(className,
                    proxyObj, new Object[] { user, request }, method,
                    methodParameters, false);
            return actionResult;
        } catch (Exception e) {
            throw e;
        }

    }

    /**
     * Inbasket Interaction - Take Action on a Work Item
     * 
     * @param action --
     *            ACTION value
     * @return string - result of the action
     * @throws Exception
     */
    public String takeAction(String action, String reason, String queryString)
            throws Exception {
        // Delegates with msg null, so no MESSAGE parameter is sent.
        return takeAction(action, reason, null, queryString);
    }

    /**
     * Inbasket Interaction - Take Action on a Work Item
     * 
     * @param action --
     *            ACTION value
     * @return string - result of the action
     * @throws Exception
     */
    public String takeAction(String action, String reason, String msg,
            String queryString) throws Exception {
        try {
            AccessDb access = lookupRmiServerObject(RMIServer, RMIPort);
            Object[] methodParameters = null;
            Object proxyObj = null;
            String className = "com.lorrovia.bpm.inbasket.gen.DoActionGen";
            String method = "takeAction";
            // ACTION and REASON are always appended, in that order, and MESSAGE follows only for a
            // non-null msg. A null reason is sent as the text "null". Example: ("A", "R", "Q=1")
            // gives Q=1&ACTION=A&REASON=R.
            queryString = queryString + "&ACTION=" + action + "&REASON="
                    + reason;

            if (msg != null) {
                queryString = queryString + "&MESSAGE=" + msg;
            }

            Request request = new Request(queryString.toString());
            methodParameters = new Object[] { user, queryString };

            String actionResult = (String) access.executeOnServer(className,
                    proxyObj, new Object[] { user, request }, method,
                    methodParameters, false);
            return actionResult;
        } catch (Exception e) {
            throw e;
        }

    }

    /*
     * Looks up the remote dbSecurity object and obtains a new AccessDb from it.
     */
    private AccessDb lookupRmiServerObject(String RMIServer, long RMIPort)
            throws Exception {
        String rmiURL = "rmi://" + RMIServer + ":" + RMIPort + "/dbSecurity";
        DbSecurity server = null;
        AccessDb accessDB = null;
        try {

            server = (DbSecurity) Naming.lookup(rmiURL);
            accessDB = server.getNewAccessDb();
        } catch (Exception e) {
            // A failure in the lookup, in the cast or in getNewAccessDb lands here. The new
            // exception carries the URL and the cause's text, but not the cause itself.
            throw new Exception("Error: Unable to lookup RMI object " + rmiURL
                    + "\n" + e.getMessage() + "\n\n" + e.toString());

        }
        return accessDB;
    }

}
