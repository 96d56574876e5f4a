package com.lorrovia.bpm.inbasket.gen;

import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.coreutils.ReadWriteConfigProperties;
import com.lorrovia.bpm.coreutils.Utils;
import com.lorrovia.bpm.db.model.DatabaseModelFactory;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.helper.QueueDetail;
import com.lorrovia.bpm.db.model.helper.TaskDetail;
import com.lorrovia.bpm.db.model.helper.UserPrefDetail;
import com.lorrovia.bpm.db.model.helper.UserTaskDetail;
import com.lorrovia.bpm.inbasket.binding.INBASKET;
import com.lorrovia.bpm.inbasket.binding.INBASKETChoice;
import com.lorrovia.bpm.inbasket.binding.TASK;
import com.lorrovia.bpm.inbasket.binding.USERTASKS;
import com.lorrovia.bpm.inbasket.result.WorkObjResult;
import com.lorrovia.bpm.inbasket.result.ReqResult;
import com.lorrovia.bpm.inbasket.result.TaskResult;
import com.lorrovia.bpm.inbasket.util.BadParameterException;
import com.lorrovia.bpm.inbasket.util.InbasketException;
import com.lorrovia.bpm.inbasket.util.Request;
import com.lorrovia.bpm.inbasket.util.RequestException;
import com.lorrovia.bpm.netutils.LPSGridSession;
import com.lorrovia.bpm.processflow.workFlow.flowGraph.UserActionManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the inbasket task list for a user. Each task entry carries a detail link and a pending
 * flag. The user's own queue can be added as a pseudo task, and LPA application links are added
 * when LPS is in use.
 */
public class TaskGen extends DataGen {
    public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/inbasket/gen/Attic/TaskGen.java,v 1.7.6.1.2.6.2.1 2010/05/13 19:42:32 dev1 Exp $";


    /**
     * Kept as "" rather than null, so a missing PRODUCT shows up as an empty "PRODUCT=" value in
     * the built links.
     */
    String product = "";

    /**
     An Inbasket request result for a given request
     @param request Request		The uri request for an Inbasket service result
     @throws InbasketException	if an error occurred
     */
    public TaskGen(String userId, Request request) throws InbasketException {
        this(userId, request, false);
    }


    /**
     An Inbasket request result for a given request
     @param request Request		The uri request for an Inbasket service result
     @throws InbasketException	if an error occurred
     */
    public TaskGen(String userId, Request request,
                   boolean noLockPfiUserTask) throws InbasketException {
        super(userId, request, noLockPfiUserTask);
        // This runs after super(), because the field initializers of this class (product "" and
        // task null) only run once super() returns and would overwrite anything parsed before
        // then.
        parseRequest();
    }

    private String task = null;

    /*
    *  Perform parsing of the request paramaters
    *  Does not do validation of paramaters
    */
    protected void parseRequest() throws BadParameterException {
        // A missing or empty TASK makes getResult list all of the user's tasks.
        task = request.getParameter("TASK");

        //Check to see if the product was passed in.
        product = request.getParameter("PRODUCT");
        //If the product was null, use an empty product
        if (product == null)
            product = "";
    }

    /*
    *  Do the required validation on request parameters
    */
    protected void validateRequest() throws BadParameterException {

    }

    /**
     Get the list of tasks for the given user, including the user's own queue.
     Restricted to the given "product".
     @param userId  The user id 
     @param product  The product
     @return  The list of Tasks in XML form.
     */
    public String getTasksXML(String userId, String product) throws RequestException, IOException {
        // This request has no PRODUCT, so the new generator starts with "" and only a non-null
        // argument replaces it.
        Request request = new Request("FUNCTION=gettasks&RDUSER=" + userId);
        TaskGen tg = new TaskGen(userId, request);
        if (product != null) {
            tg.setProduct(product);
        }
        // true appends the user's own queue entry after the task entries.
        ReqResult result = tg.getResult(true);
        String xml = result.toXMLString();
        return(xml);
    }

    /**
     Get the given task for the given user.  Restricted
     to the given "product". 
     @param userId  The user id 
     @param task  The task
     @param product  The product
     @return  The list of Tasks in XML form.
     */
    public String getTaskXML(String userId, String task, String product) throws RequestException, IOException {
        Request request = new Request("FUNCTION=gettasks&RDUSER=" + userId + "&TASK=" + task);
        TaskGen tg = new TaskGen(userId, request);
        if (product != null) {
            tg.setProduct(product);
        }
        // A TASK of NOT_PART_OF_TASK returns the own-queue entry instead of a task record.
        ReqResult result = tg.getResult(false);
        String xml = result.toXMLString();
        return(xml);
    }

    /**
     Get the inbasket task result for the given userId.
     @return The ReqResult
     @throws RequestException	if an error occurred
     */
    public ReqResult getResult() throws RequestException, IOException {
        return getResult(false);
    }

    /**
     Get the inbasket task result for the given userId.
     @return The ReqResult
     @throws RequestException	if an error occurred
     */
    public ReqResult getResult(boolean includeNotPartOfTask) throws RequestException, IOException {
        //--- Get the results
        INBASKET rsINBASKET = null;
        INBASKETChoice rsINBASKETChoice = null;
        USERTASKS rsUSERTASKS = null;


        rsINBASKET = new INBASKET();
        rsUSERTASKS = new USERTASKS();
        rsUSERTASKS.setUserid(rdUser);
        TaskResult result = new TaskResult();


        // Any exception becomes an Error message in the response. Tasks added before the failure
        // stay in the list, and the INBASKET wrapper and LPA block are still built.
        try {

            //- Set WU Dispatch Alert
            rsUSERTASKS.setWu_dispatch_alert(getWUDispatchAlert(rdUser));

            //- Does this user have any pending worktodisplay
            rsUSERTASKS.setPendingForUser(isWorkPendingForUser(rdUser, product));
            ArrayList al;
            if (task == null || task.length() == 0) {
                al = (ArrayList)getTasks(rdUser, product);
            } else {
                al = (ArrayList)getTask(rdUser, task, product);
            }
            int i = 0;
            //--- Do Loop over OUTPUT ARRAY of classes
            for (i = 0; i < al.size(); i++) {
                    //--- Put the Object to the ARRAY of classes in DataObject
                    rsUSERTASKS.addTASK((com.lorrovia.bpm.inbasket.binding.TASK)al.get(i));
            }
            
            // This is appended after the task entries, so the own-queue entry always comes last.
            if (includeNotPartOfTask) {
                al = (ArrayList)getTask(rdUser, "NOT_PART_OF_TASK", product);
                for (i = 0; i < al.size(); i++) {
                    //--- Put the Object to the ARRAY of classes in DataObject
                    rsUSERTASKS.addTASK((com.lorrovia.bpm.inbasket.binding.TASK)al.get(i));
                }
            }
                
            rsUSERTASKS.setReturnmsg("OK");
            rsUSERTASKS.setMsgtype("Success");
        } catch (Exception excp) {
            rsUSERTASKS.setReturnmsg(excp.getMessage());
            rsUSERTASKS.setMsgtype("Error");

        }
        rsINBASKETChoice = new INBASKETChoice();
        rsINBASKETChoice.setUSERTASKS(rsUSERTASKS);
        rsINBASKET.setINBASKETChoice(rsINBASKETChoice);

        ReadWriteConfigProperties config = ReadWriteConfigProperties.getMyInstance();
        if (config.isUsingLPS()) {
            com.lorrovia.bpm.inbasket.binding.LPA lpaInfo = new com.lorrovia.bpm.inbasket.binding.LPA();
            // A failure is only printed, and the LPA element is still attached with whatever
            // applications were added before it, possibly none.
            try {
                // Ask the LPA what the URL is, what base applications are deployed to it.
                LPSGridSession session = new LPSGridSession(config.getLPSHost(),
                                            config.getLPSPort(), 
                                            config.getLPSUser(),
                                            config.getLPSPassword(), "");
                String lmUrl = session.getLandmarkUrl();
                ArrayList lpaApps = session.getApplications();
                // The application name is used both as a path segment and as the data area, e.g.
                // Landmark URL L and application A give "L/A/Lpa/lm?...&dataarea=A".
                for (int j = 0; j < lpaApps.size(); j++) {
                    String app = (String) lpaApps.get(j);
                    com.lorrovia.bpm.inbasket.binding.APPLICATION lpaBind = new com.lorrovia.bpm.inbasket.binding.APPLICATION();
                    lpaBind.setId(app);
                    lpaBind.setDESCRIPTION(app);
                    // Create the URL for the user task list for the given application
                    String url = lmUrl + "/" + app +
                    "/Lpa/lm?bto=PfiUserTask&name=InbasketTaskList&service=list&_susec=false&webappname=Lpa&dataarea="
                    + app;
                    lpaBind.setDETAILURL(url);
                    lpaInfo.addAPPLICATION(lpaBind);
                }
            } catch (Exception excp) {
                excp.printStackTrace();
            }
            rsINBASKET.setLPA(lpaInfo);
        }
        result.setTasks(rsINBASKET);
        return result;
    } // end getResult method

    /***
     Query the database for the number of max workunits a user cares to have shown
     Param: User Id
     returns: NBRWORKUNITS
     ***/
    public static int getMaxRecords(String u_id) {
        // The default of 10 applies when there is no preference record, when the stored value is
        // not an integer, or when the lookup fails. Zero or negative stored values are returned
        // unchanged.
        int nbrOfRecords = 10;

        try {
            UserPrefDetail.Key key = new com.lorrovia.bpm.db.model.helper.UserPrefDetail.Key(
                    u_id, "inbasket", "NBRWORKUNITS", null);
            UserPrefDetail up_user_info = DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME).getUserPrefRecord(key);
            if (up_user_info != null) {
                nbrOfRecords = Integer.parseInt(up_user_info.fieldValue);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return nbrOfRecords;
    }

    /***
     Query the database for the WUDISPALERT preference of a user
     Param: User Id
     returns: WUDISPALERT
     ***/
    private static boolean getWUDispatchAlert(String u_id) {
        // With no record, or if the lookup fails, this stays true. With a record, only "true" in
        // any case gives true, and any other stored text gives false.
        boolean WUDispAlert = true;

        try {
            UserPrefDetail.Key key = new com.lorrovia.bpm.db.model.helper.UserPrefDetail.Key(
                    u_id, "inbasket", "WUDISPALERT", null);
            UserPrefDetail up_user_info = DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME).getUserPrefRecord(key);
            if (up_user_info != null) {
                WUDispAlert = Boolean.valueOf(up_user_info.fieldValue).booleanValue();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return WUDispAlert;
    }
    
    /**
     * Dates are eight-digit strings. A missing, wrong-length, non-numeric or zero date on either
     * side counts as current, so only a fully given range can hide a task.
     */
    private static boolean isTaskCurrent(String startDate, String stopDate) {
        if (startDate == null || startDate.length() != 8) {
            return true;
        }
        
        if (stopDate == null || stopDate.length() != 8) {
            return true;
        }
        
        try {
            int os = Integer.parseInt(startDate);
            int oe = Integer.parseInt(stopDate);
            
            if (os == 0 || oe == 0) {
                return true;
            }
            
        } catch (Exception excp) {
            return true;
        }
        // now between the dates
        return (Utils.isCurrentTimeBetweenTheseDates(startDate, stopDate));
    }

    /***
     Returns true if there are WorkObject Records in the table for this particular
     queue in particular
     Params: tasks_queue , u_id , product
     ***/
    protected static boolean isWorkPendingForTask(String tasks_queue, String u_id, String product) {
        // Only whether the count is above zero matters. Any failure, including a missing element
        // in the getter chain, reports no pending work.
        boolean isWorkPending = false;
        try {
            // Call the getWorkObjectsForTask function and look for the number of
            // records returned
            WorkObjResult wt = WorkObjGen.getWorkObjectsForTask(tasks_queue, u_id,
                                                             new Integer(1), true, product);
            INBASKET inbasket = wt.getWorkObjects();
            int nbrWUn = inbasket.getINBASKETChoice().getWORKOBJECTS().getWORKOBJECTCount();
            if (nbrWUn > 0) {
                isWorkPending = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isWorkPending;

    }

    /***
     Returns true if there are WorkObject Records in the table for this particular
     user
     Params: u_id , product
     ***/
    protected static boolean isWorkPendingForUser(String u_id, String product) {
        // Only whether the count is above zero matters. Any failure reports no pending work.
        boolean isWorkPending = false;
        try {
            // Call the getWorkObjectsForUser function and look for the number of
            // records returned
            WorkObjResult wt = WorkObjGen.getWorkObjectsForUser(u_id, new Integer(1), product);
            INBASKET inbasket = wt.getWorkObjects();
            int nbrWUn = inbasket.getINBASKETChoice().getWORKOBJECTS().getWORKOBJECTCount();
            if (nbrWUn > 0) {
                isWorkPending = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isWorkPending;
    }

    /***
     Query the user record for the name for a user id : DATABASE ACCESS
     Params: u_id
     returns: Full Username if available someother wise UID
     ***/
    public static String getUserName(String u_id) throws Exception {
        // Falls back to u_id when the lookup throws. A null record fails on the field read and is
        // caught the same way.
        String username = u_id;

        try {
            com.lorrovia.bpm.db.model.helper.UserDetail up_user_info = DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME).
                    getUserRecord(new com.lorrovia.bpm.db.model.helper.UserDetail.Key(u_id, null));
            username = up_user_info.fullName;
            // When the full name is empty, the first and last names are joined with one space.
            if (username == null || username.length() == 0) {
                username = up_user_info.getKey().firstName + " " + up_user_info.getKey().lastName;
            }
        } catch (Exception e) {
            //record not found

            System.out.println("User not found in Lawson. " + e.getMessage());
        }
        return username;
    }

    /***
     Query all the current, non-administrative tasks for a user - DATABASE ACCESS
     Params: u_id , product
     returns: List object for a set of task records
     ***/
    public static List getTasks(String u_id, String product) throws Exception {
        ArrayList tasks = new ArrayList();

        int maxRecords = getMaxRecords(u_id);
        
        DatabaseModel dbModel = DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
        
        UserTaskDetail.Key uk = new UserTaskDetail.Key(u_id, null, null);
        java.util.List userTasks = dbModel.getAllUserTaskRecord(uk);

		String taskURL = "/bpm/inbasket";
        for(int i = 0; i< userTasks.size(); i++) {
            UserTaskDetail userTaskDetail = (UserTaskDetail)userTasks.get(i);
            // The task name is trimmed for the lookup, but the untrimmed name appears in the error
            // message.
            TaskDetail.Key key = new TaskDetail.Key(userTaskDetail.getKey().task.trim(), null);
            
            TaskDetail task = dbModel.getTaskRecord(key);
            // One missing task record aborts the whole list, so the caller gets an error rather
            // than a partial list.
            if( task == null) {
                throw(new RequestException("Record not found for task "+ userTaskDetail.getKey().task));
            }

            // Only tasks whose administrative flag is "N", in any case, are listed, and only if
            // their date range is current.
            if( task.getKey().administrative.equalsIgnoreCase("N")) {
                int nbrwobs = 0;
                TASK taskDetail;

                if (isTaskCurrent(userTaskDetail.startDate, userTaskDetail.stopDate)) {
                    //task information
                    taskDetail = new TASK();
                    taskDetail.setId(task.getKey().task);
                    taskDetail.setDESCRIPTION(task.description);
                    // With user U, task T, maxRecords 10 and an empty product, the link is
                    // /bpm/inbasket?RDUSER=U&TASK=T&FUNCTION=getwobs&STARTWUN=0&NBRWUNS=10&PAGE=NEXT&PRODUCT=
                    taskDetail.setTASKDETAILURL(
                         taskURL
                         + "?RDUSER=" + u_id
                         + "&TASK=" + task.getKey().task
                         + "&FUNCTION=getwobs&STARTWUN=0&NBRWUNS=" + maxRecords
                         + "&PAGE=NEXT&PRODUCT=" + product);
   
                    //-- check if there is work for this task
                    if (isWorkPendingForTask(task.getKey().task, u_id, product)) {
                        taskDetail.setPending(true);
                        // nbrwobs is a 1 or 0 flag matching pending, not a count of work objects.
                        nbrwobs = 1;
                        taskDetail.setNbrwobs(nbrwobs);
    
                    } else {
                        taskDetail.setPending(false);
                        nbrwobs = 0;
                        taskDetail.setNbrwobs(nbrwobs);
                    }
                    tasks.add(taskDetail);
                }
            }
        }
        return tasks;
    }

    /**
     * Returns at most one entry. taskId must not be null. Unlike getTasks, there is no date-range
     * check here, and an administrative task yields an empty list.
     */
    public List getTask(String u_id, String taskId, String product) throws Exception {
        ArrayList tasks = new ArrayList();

        int maxRecords = getMaxRecords(u_id);
        DatabaseModel dbModel = DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);

		String taskURL = "/bpm/inbasket";
        // The own-queue pseudo task is matched ignoring case.
        if (taskId.equalsIgnoreCase("NOT_PART_OF_TASK")) {
            TASK taskDetail = new TASK();
            taskDetail.setId("NOT_PART_OF_TASK");
            taskDetail.setDESCRIPTION(getUserName(u_id));
            taskDetail.setTASKDETAILURL(
                      taskURL
                    + "?RDUSER=" + u_id
                    + "&FUNCTION=getuserwobs&STARTWUN=0&NBRWUNS="
                    + maxRecords + "&PAGE=NEXT");
            //-- check if there is work for this task
            QueueDetail[] wk = UserActionManager.getAllWorkForUser(u_id, 0, 1, false, product);
            if (wk != null && wk.length > 0) {
                taskDetail.setNbrwobs(1);
                taskDetail.setPending(true);
            } else {
                taskDetail.setNbrwobs(0);
                taskDetail.setPending(false);
            }
            tasks.add(taskDetail);
        } else {
            // The id is trimmed for the lookup, but the untrimmed id appears in the error message.
            TaskDetail.Key key = new TaskDetail.Key(taskId.trim(), null);
            TaskDetail task = dbModel.getTaskRecord(key);

            if( task == null) {
                throw(new RequestException("Record not found for task "+ taskId));
            }
            if( task.getKey().administrative.equalsIgnoreCase("N")) {
                int nbrwobs = 0;
                TASK taskDetail;

                //task information
                taskDetail = new TASK();
                taskDetail.setId(task.getKey().task);
                taskDetail.setDESCRIPTION(task.description);
                taskDetail.setTASKDETAILURL(
                         taskURL +
                         "?RDUSER=" + u_id
                         + "&TASK=" + task.getKey().task
                         + "&FUNCTION=getwobs&STARTWUN=0&NBRWUNS=" + maxRecords
                         + "&PAGE=NEXT&PRODUCT=" + product);

                //-- check if there is work for this task
                if (isWorkPendingForTask(task.getKey().task, u_id, product)) {
                    taskDetail.setPending(true);
                    nbrwobs = 1;
                    taskDetail.setNbrwobs(nbrwobs);

                } else {
                    taskDetail.setPending(false);
                    nbrwobs = 0;
                    taskDetail.setNbrwobs(nbrwobs);
                }
                tasks.add(taskDetail);
            }
        }
        return tasks;
    }

	public String getTask() {
		return task;
	}

	public void setTask(String task) {
		this.task = task;
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}


}
