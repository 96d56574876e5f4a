/*
 * Builds an inbasket result that lists a user's pending work units grouped by task, each work
 * object carrying its details, actions, dates, pending counts and links. The constructor reads the
 * NAME, VALUE and PRODUCT request parameters and checks the user. If that check fails, it stores
 * an error result that getResult returns unchanged. Otherwise getResult gathers work not tied to
 * any task under the name NOT_PART_OF_TASK, then work for each task from getTaskIds, turning queue
 * records into WORKOBJECTs through populateWorkObjResult and populateWorkObjectInfo. The inbasket
 * and workObjects fields are created once per instance and are not rebuilt inside getResult.
 */
package com.lorrovia.bpm.inbasket.gen;

import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.coreutils.Utils;
import com.lorrovia.bpm.db.model.DatabaseModelFactory;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.helper.ActivityDetail;
import com.lorrovia.bpm.db.model.helper.MetricsDetail;
import com.lorrovia.bpm.db.model.helper.QueueDetail;
import com.lorrovia.bpm.db.model.helper.QueueTaskDetail;
import com.lorrovia.bpm.db.model.helper.TaskDetail;
import com.lorrovia.bpm.db.model.helper.UserTaskDetail;
import com.lorrovia.bpm.db.model.helper.WorkUnitBDetail;
import com.lorrovia.bpm.db.model.helper.WorkUnitVariablesDetail;
import com.lorrovia.bpm.inbasket.binding.WORKDETAILS;
import com.lorrovia.bpm.inbasket.binding.worksDetail.FOLDERSPENDING;
import com.lorrovia.bpm.inbasket.binding.worksDetail.HASDISPLAYEXEC;
import com.lorrovia.bpm.inbasket.binding.worksDetail.HISTORYPENDING;
import com.lorrovia.bpm.inbasket.binding.worksDetail.INBASKET;
import com.lorrovia.bpm.inbasket.binding.worksDetail.LISTACTION;
import com.lorrovia.bpm.inbasket.binding.worksDetail.LISTACTIONS;
import com.lorrovia.bpm.inbasket.binding.worksDetail.MESSAGESPENDING;
import com.lorrovia.bpm.inbasket.binding.worksDetail.TASK;
import com.lorrovia.bpm.inbasket.binding.worksDetail.WORKOBJECT;
import com.lorrovia.bpm.inbasket.binding.worksDetail.WORKOBJECTS;
import com.lorrovia.bpm.inbasket.result.ReqResult;
import com.lorrovia.bpm.inbasket.result.WorkObjsDetailResult;
import com.lorrovia.bpm.inbasket.util.BadParameterException;
import com.lorrovia.bpm.inbasket.util.InbasketException;
import com.lorrovia.bpm.inbasket.util.Request;
import com.lorrovia.bpm.inbasket.util.RequestException;
import com.lorrovia.bpm.inbasket.util.Util;
import com.lorrovia.bpm.processflow.workFlow.flowGraph.UserActionManager;

import java.io.StringReader;
import java.io.StringWriter;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class WorkObjsDetailGen extends DataGen {
public String version=":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/inbasket/gen/Attic/WorkObjsDetailGen.java,v 1.1.10.1.2.5 2007/10/31 17:11:13 devuser Exp $";

  /**
   * Set to false only when validateRequest throws; getResult then skips all database work and
   * returns the stored error result.
   */
  private boolean bValidateSuccess = true;

  /**
   * Filled in the constructor only on validation failure; on the success path getResult replaces
   * it with a fresh result.
   */
  private WorkObjsDetailResult workObjsDetailResult = null;

  /**
   * Filtering applies only when both filterName and filterValue are non-null; filterValue is
   * URL-decoded before use.
   */
  private String filterName;
  private String filterValue;
  private INBASKET inbasket = new INBASKET();
  private WORKOBJECTS workObjects = new WORKOBJECTS();

  /**
   * Passed to the UserActionManager work lookups in getResult alongside the user.
   */
  private String product = ""; 
  public WorkObjsDetailGen(String rdUser, Request request) 
    throws InbasketException {

    // Delegates with debug off, so error results carry only the exception message, not the fuller
    // details from Utils.getExceptionDetails.
    this(rdUser, request, false);
  }

  public WorkObjsDetailGen(String rdUser,
			   Request request,
			   boolean debug)
    throws InbasketException {

    super(rdUser, request, debug);
    // parseRequest runs before validation, and its BadParameterException is not caught here, so it
    // leaves the constructor.
    parseRequest();
    // Validate the request
    try {
      validateRequest();
    } catch (BadParameterException e) {
      // The validation error is packed into the same INBASKET/WORKOBJECTS shape as a normal
      // result, with Msgtype "Error", so callers read both outcomes the same way.
      bValidateSuccess = false;
      workObjects.setReturnmsg(e.getMessage());
      workObjects.setMsgtype("Error");
      inbasket.setWORKOBJECTS(workObjects);
      if (workObjsDetailResult == null) {
        workObjsDetailResult = new WorkObjsDetailResult(getUser());
      }
      workObjsDetailResult.setInbasket(inbasket);
    }
  }

  protected void parseRequest()
    throws BadParameterException {

    filterName = request.getParameter("NAME");
    filterValue = request.getParameter("VALUE");
    if (filterValue != null){
    	// The decode without a charset uses the platform default encoding; for example "A%20B" and
    	// "A+B" both become "A B".
    	filterValue = URLDecoder.decode(filterValue);
    }
    product = request.getParameter("PRODUCT");
  }
  
  protected void validateRequest()
    throws BadParameterException {

    // Only the user is checked; NAME, VALUE and PRODUCT may all be absent.
    String rdUser = getUser();
    if ((rdUser == null) || (rdUser.length() == 0)) {
      throw new
	BadParameterException("RDUSER parameter is NULL"); 
    }
  }
  
  /**
   * Splits on commas and drops empty tokens, so "APPROVE,,REJECT" yields two entries and an empty
   * string yields an empty array.
   */
  String[] getArrayFromCommaSeperatedList(String list) {
     StringTokenizer st =
	new StringTokenizer(list, ",");
     List l = new ArrayList();
     while (st.hasMoreElements()) {
         l.add((String)st.nextElement());
     }
     String[] retList =
       (String[])l.toArray(new String[0]);
     return retList;
   }

	
   /**
    * An assignment counts as current unless both dates are eight-character strings that parse to
    * non-zero integers; only then does Utils.isCurrentTimeBetweenTheseDates decide. For example, a
    * stop value of eight zeros parses to 0 and returns true, and a non-numeric value fails to
    * parse and also returns true.
    */
   private static boolean isTaskCurrent(String startDate, 
										String stopDate) {
		if ((startDate == null) || (startDate.length() != 8)) {
		return true;
		}
		if ((stopDate == null) || (stopDate.length() != 8)) {
			return true;
		}
		
		try {
			int start = Integer.parseInt(startDate);
			int stop = Integer.parseInt(stopDate);
			if ((start == 0) || (stop == 0)) {
				return true;
			}
		}
		catch (Exception e) {
			return true;
		}
		return Utils.isCurrentTimeBetweenTheseDates(startDate, stopDate);
	}  
	
   /**
    * Reads every user-task record for the user and looks up its task by the trimmed task name. It
    * keeps the task record's own name when the administrative flag is "N" (any case) and the
    * assignment is current. A user-task that points at a missing task aborts the whole lookup with
    * a RequestException instead of skipping that entry.
    */
   public static List getTaskIds(String userId) throws Exception {
		List taskIdList = new ArrayList();

		DatabaseModel inbasketModel = DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
		java.util.List listUserTaskTableRecords = inbasketModel.getAllUserTaskRecord(new UserTaskDetail.Key(userId,null,null));
		
		for (int y=0;y<listUserTaskTableRecords.size();y++) {
			UserTaskDetail userTaskRecord = (UserTaskDetail)listUserTaskTableRecords.get(y);
			TaskDetail t = inbasketModel.getTaskRecord(new TaskDetail.Key(userTaskRecord.getKey().task.trim(), null));
			if (t != null) {
				if (t.getKey().administrative.equalsIgnoreCase("N") &&
						isTaskCurrent(userTaskRecord.startDate,
										userTaskRecord.stopDate)) {
					taskIdList.add(t.getKey().task);
				}
			}
			else{
				throw new RequestException("Record not found for task "+userTaskRecord.getKey().task);
			}
		}

	   return taskIdList;
   }

  public ReqResult getResult() {

    if (!bValidateSuccess) {
      return workObjsDetailResult;
    }
    workObjsDetailResult = 
      new WorkObjsDetailResult(getUser());

    int maxWorkUnits = Integer.MAX_VALUE;
    
    QueueDetail[] tasklessQueues = null;
    QueueDetail[] workQueues = null;
    try {
      try {
        TASK task;
        String tasklessName = "NOT_PART_OF_TASK";
        // The taskless work is fetched and added first, so it is always the first TASK entry in
        // the result.
        tasklessQueues = UserActionManager.getAllWorkForUser(getUser(),this.product);

        task = populateWorkObjResult(tasklessQueues,tasklessName,rdUser);
        workObjects.addTASK(task);


        // An exception anywhere in this block, such as a missing task record, stops the loop. TASK
        // entries already added stay in workObjects, while the message type becomes "Error".
        List taskIds = getTaskIds(rdUser);
        for(int i=0;i<taskIds.size();i++){
         String taskName = (String)taskIds.get(i);
         workQueues = UserActionManager.getAllWorkForTaskUser(taskName,getUser(),this.product);
          task = populateWorkObjResult(workQueues,taskName,rdUser);
          workObjects.addTASK(task);
        }
        workObjects.setReturnmsg("OK");
        workObjects.setMsgtype("Success");
      } catch (Exception e) {
            e.printStackTrace();

        // Debug mode replaces the plain message with the fuller exception details from Utils.
        if (isDebug()) {
          workObjects.setReturnmsg
            (Utils.getExceptionDetails(e));
        } else {
          workObjects.setReturnmsg(e.getMessage());
        }
        workObjects.setMsgtype("Error");
      }
    } finally {
    }
    inbasket.setWORKOBJECTS(workObjects);
    workObjsDetailResult.setInbasket(inbasket);
    return workObjsDetailResult;
    
  }

 /**
  * Builds one TASK from a set of queue records. A queue entry whose work-unit or activity record
  * is missing is skipped without error. Nbrworkunits is the count after NAME/VALUE filtering, not
  * the number of queue records.
  */
 private TASK populateWorkObjResult(QueueDetail[] arqDetails,String pszTaskName,String rdUser) throws Exception {

	QueueDetail qDetail = null;
	ActivityDetail activityDetail = null;
	WORKOBJECT workObj = null;
	TASK task = new TASK();
	task.setTask(pszTaskName);
	task.setDESCRIPTION(WorkObjGen.getTaskDescription(pszTaskName,rdUser));
	for (int x=0;x<arqDetails.length;x++) {
		qDetail = arqDetails[x];
		WorkUnitBDetail wk = getWorkUnitDetail(qDetail);
		activityDetail = getActivityDetail(qDetail);
		if (wk==null || activityDetail==null) continue;
		// The work details are fetched before the filter is applied, so they are loaded even for
		// objects the filter later drops.
		WORKDETAILS wDetails = WorkDetailGen.getDetail(wk.getKey().workUnit, rdUser);
				

		workObj = populateWorkObjectInfo(qDetail,wk,activityDetail,pszTaskName,rdUser);
	  	try {
			// Re-read the work details into the worksDetail binding
			StringWriter sw = new StringWriter();
			wDetails.marshal(sw);
			StringBuffer s = new StringBuffer(sw.toString());
			// Deletes the marshalled text up to the first newline and puts a plain XML declaration
			// in its place. The text can then be unmarshalled into the worksDetail binding's own
			// WORKDETAILS class, which is a different type from the one WorkDetailGen returns.
			s.delete(0, s.indexOf("\n"));
			String xml = "<?xml version=\"1.0\"?>\n"
			+ s.toString();
			
			com.lorrovia.bpm.inbasket.binding.worksDetail.WORKDETAILS d = com.lorrovia.bpm.inbasket.binding.worksDetail.WORKDETAILS.unmarshal(new StringReader(xml));
			// Any marshal, unmarshal or validation failure is rethrown unchecked. It ends the
			// whole getResult run in the error branch rather than dropping only this object.
			d.validate();
			workObj.setWORKDETAILS(d);
	 	} catch (Exception e) {
			throw new RuntimeException(e);
		}

		 
	 		if ((filterValue != null)
				&& (filterName != null)) {
				// Only the first variable record with this name is compared, and the match ignores
				// case.
				WorkUnitVariablesDetail variable = getVariable(wk.getKey().workUnit,filterName);
			if ((variable != null) 
				   && variable.variableValue.equalsIgnoreCase(filterValue)) {
				  task.addWORKOBJECT(workObj);
			}
		} else {
			  task.addWORKOBJECT(workObj);
		}
	}
	task.setNbrworkunits(task.getWORKOBJECTCount());
	return task;
 }

  private static WORKOBJECT populateWorkObjectInfo(QueueDetail queueDetail,
						   WorkUnitBDetail workUnitDetail,ActivityDetail activityDetail,String pszTaskName,String rdUser) throws Exception {
    WORKOBJECT workObj = new WORKOBJECT();
    workObj.setWorkunit(queueDetail.getKey().workUnit);

    // An empty or null queue description falls back to the work unit's title.
    String workDescription = queueDetail.workDescription;
    if ((workDescription == null)
	|| (workDescription.length() <= 0)) {
      workDescription = workUnitDetail.title;
    }
    WorkObjGen.getTaskDescription(pszTaskName,rdUser);
    workObj.setOriginator
      (TaskGen.getUserName(workUnitDetail.user));
    workObj.setWORKTITLE(workDescription);
    workObj.setWorkcatval
      (queueDetail.getKey().categoryValue);
    workObj.setLISTMESSAGE(queueDetail.listMessage);
    workObj.setPRODUCTLINE(workUnitDetail.dataArea);
    workObj.setApprodline(workUnitDetail.dataArea);

    // The object is marked reassigned only when the queue timeout equals the reassign-done marker.
    if (queueDetail.timeOut == UserActionManager.TIME_OUT_SET_REASSIGN_DONE) {
      workObj.setReAssigned(true);
    } else {
      workObj.setReAssigned(false);
    }
    LISTACTIONS listactions = new LISTACTIONS();
    String[] actionList = 
      WorkObjGen.getArrayFromCommaSeperatedList
          (queueDetail.actionList);
      
    String[] execList =
      WorkObjGen.getArrayFromCommaSeperatedList
	(queueDetail.execList);
    // When a post action exists at sequence 1000, the exec list is rebuilt from post actions, one
    // per action at sequence 1000+i, and the queue's own execList is discarded. For example,
    // actions "APPROVE,REJECT" look up sequences 1000 and 1001.
    if (UserActionManager.isPostActionExists
      (queueDetail.getKey().workUnit,
       queueDetail.getKey().processId,
       queueDetail.getKey().activityId,
       1000)
      ) {
      List pexecs = new ArrayList();
      for(int i=0;i<actionList.length;i++) {
        String pexec = UserActionManager.getPostAction
        (queueDetail.getKey().workUnit,
      	 queueDetail.getKey().processId,
      	 queueDetail.getKey().activityId,
      	 1000+i,
      	 actionList[i]);
         pexecs.add(pexec);
      }
      execList =
          (String[])pexecs.toArray(new String[0]);
    }
    
    
    for(int i=0;i<actionList.length;i++) {
      LISTACTION listaction = 
        new LISTACTION();
      listaction.setAction(actionList[i]);
      // When there are fewer execs than actions, the remaining actions get empty content; execs
      // beyond the action count are ignored.
      listaction.setContent(i < execList.length ? execList[i] : "");
      listactions.addLISTACTION(listaction);
      
    }
    workObj.setLISTACTIONS(listactions);
    workObj.setDisplayexec(queueDetail.displayExec);
    workObj.setPreexec(queueDetail.preExec);
    
     String startDate ="";
     String dueDate = "";
	try {
          // Taskless work takes its dates from a metrics record keyed by the user. Task work takes
          // them from the queue-task record keyed by the task name and the activity's work unit,
          // process and activity.
          if (pszTaskName=="NOT_PART_OF_TASK") {
             MetricsDetail.Key metricsKey = new MetricsDetail.Key(rdUser,
	     	UserActionManager.QUEUE_METRICS_ACTION_AWAITING, 
	     	"NOT_PART_OF_TASK",
		activityDetail.getKey().workUnit,
		activityDetail.getKey().workUnit,
		activityDetail.getKey().activityId,
		null);

             MetricsDetail m = DataGen.getDatabaseModel().getMetricsRecord(metricsKey);
	     if (m!=null) {
	     	startDate = m.getKey().startDate;
	     	dueDate = m.getKey().dueDate;
	     }
          } else {
             QueueTaskDetail.Key tKey = 
	     	new QueueTaskDetail.Key(pszTaskName,
		UserActionManager.QUEUE_TASK_ACTION_AWAITING,
		activityDetail.getKey().workUnit,
		activityDetail.getKey().processId,
		activityDetail.getKey().activityId,
		null);
            QueueTaskDetail q = DataGen.getDatabaseModel().getQueueTaskRecord(tKey);
	    if (q!=null) {
	     	startDate = q.getKey().startDate;
	     	dueDate = q.getKey().dueDate;
	    }
          }
	 // An empty or all-zero start date falls back to the activity record's start date.
	 if (startDate.trim().length()==0 ||
	     startDate.equalsIgnoreCase("00000000")) {
	 	startDate = activityDetail.getKey().startDate;
	 }
	 
        // A start date that fails to parse as yyyyMMdd is only printed, and STARTDATE stays unset
        // rather than failing the object.
        try {
        	DateFormat df = new SimpleDateFormat("yyyyMMdd");
        	java.util.Date start = df.parse(startDate);
        	workObj.setSTARTDATE(new org.exolab.castor.types.Date(start));
        } catch (Exception e) {
        	e.printStackTrace();
        }

	 if (dueDate.trim().length()==0 ||
	     dueDate.equalsIgnoreCase("00000000")) {
	 	// When no usable due date is stored, UserActionManager derives one from the queue record.
	 	// If that result is also empty, no DUEDATE is set.
	 	dueDate = UserActionManager.getDueDateForWork(queueDetail);
	 }
        try {
        	if (dueDate.trim().length()!=0) {
        		DateFormat df = new SimpleDateFormat("yyyyMMdd");
        		java.util.Date due = df.parse(dueDate);
        		workObj.setDUEDATE(new org.exolab.castor.types.Date(due));
        	}
        } catch (Exception e) {
        	e.printStackTrace();
        }
	

        
    
    
     } catch (Exception e) {
		// Failures in the date lookups are printed only; the object is still finished and returned
		// with whatever dates were already set.
		e.printStackTrace();
     }
    
    
    
    // The pending flags for folders, messages and history are true exactly when their counts are
    // above zero.
    FOLDERSPENDING folderPending = new FOLDERSPENDING();
    int nfCount = WorkObjGen.getFoldersCount
          (activityDetail.getKey().workUnit);
    folderPending.setCount(nfCount);
    if (nfCount > 0) {
	folderPending.setHasPending(true);
    } else {
	folderPending.setHasPending(false);
    }
    folderPending.setCount(nfCount);
    
    workObj.setFOLDERSPENDING(folderPending);
    MESSAGESPENDING messagesPending = new MESSAGESPENDING();  
    int nmCount = WorkObjGen.getMessagesCount
          (activityDetail.getKey().workUnit);
    messagesPending.setCount(nmCount);
    if (nmCount > 0) {
	messagesPending.setHasPending(true);
    } else {
	messagesPending.setHasPending(false);
    }
    messagesPending.setCount(nmCount);
    workObj.setMESSAGESPENDING(messagesPending);
    
    HASDISPLAYEXEC hasDisplayexec = new HASDISPLAYEXEC();
    // HASDISPLAYEXEC is set for any non-empty displayExec, while setURLS builds a display URL only
    // when it has more than one character. A single-character value therefore sets the flag
    // without a URL.
    if (queueDetail.displayExec != null &&
           queueDetail.displayExec.length() > 0) {
	hasDisplayexec.setHasDisplayExec(true);
    } else {
	hasDisplayexec.setHasDisplayExec(false);
    }

    workObj.setHASDISPLAYEXEC(hasDisplayexec);
    HISTORYPENDING historyPending = new HISTORYPENDING(); 
    int nHcount = WorkDetailGen.getHistory
          (activityDetail.getKey().workUnit).size();

    historyPending.setCount(nHcount);
    if (nHcount > 0) {
      historyPending.setHasPending(true);
    } else {
      historyPending.setHasPending(false);
    }
    workObj.setHISTORYPENDING(historyPending);
			       
    // Links are built last because setURLS reads the work unit, product line, title and exec
    // fields already set on the object.
    setURLS(pszTaskName,rdUser,queueDetail.getKey().processId,
     	workUnitDetail.getKey().processName,
		activityDetail.getKey().activityId,
		activityDetail.name,
		workObj);
    return workObj;
  }

   /**
    * Assembles each query string from raw values and passes the whole string through Util.escape
    * before appending it to the base path. GOURL points to the dispatch function with task,
    * process and activity. DETAILURL points to workdetail. pid must be non-null because its
    * longValue is read. When preexec has more than one character, the object's preexec field is
    * overwritten with the full exec URL.
    */
   public static void setURLS(String pszTaskName,String user,Long pid,
     	String processName,
		String actid,
		String actname,
		WORKOBJECT work) {

	StringBuffer sb = new StringBuffer("/bpm/inbasket?");
	String str = "FUNCTION=dispatch&WORKUNIT="+work.getWorkunit()+
 			"&TASK="+pszTaskName+
			"&APPRODLINE="+work.getApprodline()+
			"&RDUSER="+user+
			"&PROCID="+pid.longValue()+
		    "&ACTID="+actid;
	sb.append(Util.escape(str));
	work.setGOURL(sb.toString());
	

        StringBuffer detailURL = new StringBuffer("/bpm/inbasket?");
        str = "FUNCTION=workdetail&WORKUNIT="+work.getWorkunit()+
        	"&RDUSER="+user+"&APPRODLINE="+work.getApprodline();
        		
        detailURL.append(Util.escape(str));
       	work.setDETAILURL(detailURL.toString());

        if (work.getDisplayexec()!=null && work.getDisplayexec().length() > 1) {
            StringBuffer url = new StringBuffer("/bpm/htmlinbasket/inbasket/execs/");
            String split = "?";
            // The exec URL's query is the work unit, title and product line joined by "|".
            str = work.getDisplayexec()+split+
       			   work.getWorkunit()+"|"+
		       work.getWORKTITLE()+"|"+
		       work.getApprodline();
            url.append(Util.escape(str));
            work.setDISPLAYEXECURL(url.toString());
	}
	if (work.getPreexec()!=null && work.getPreexec().length() > 1) {
           StringBuffer url = new StringBuffer("/bpm/htmlinbasket/inbasket/execs/");
           String split = "?";
           str = work.getPreexec()+split+
                   work.getWorkunit()+"|"+
	           work.getWORKTITLE()+"|"+
		   work.getApprodline();
           url.append(Util.escape(str));
            work.setPreexec(url.toString());
	}
   }
   
   
   
  /**
   * Looks up the queue record for the metrics record's work unit, process and activity; the
   * overload below also fixes the queue number.
   */
  QueueDetail getQueueDetail(MetricsDetail mRecord)
	  throws Exception {
	  
	  QueueDetail.Key qKey = 
	    new QueueDetail.Key(
	      mRecord.getKey().workUnit,
	      mRecord.getKey().processId,
	      mRecord.getKey().activityId,
	      null);

	  return DataGen.getDatabaseModel().
		  getQueueRecord(qKey);
  }
  
  QueueDetail getQueueDetail(MetricsDetail mRecord,
				 int queueNumber)
	  throws Exception {
	  
	  QueueDetail.Key qKey = 
	    new QueueDetail.Key(new Integer(queueNumber),
				mRecord.getKey().workUnit,
				mRecord.getKey().processId,
				mRecord.getKey().activityId,
				null);

	  return DataGen.getDatabaseModel().
		  getQueueRecord(qKey);
  }
  
  WorkUnitBDetail getWorkUnitDetail(QueueDetail qDetail) 
  	throws Exception{
    	// Keyed by work unit alone; may return null, which populateWorkObjResult treats as a
    	// reason to skip the queue entry.
    	WorkUnitBDetail.Key key = new WorkUnitBDetail.Key(qDetail.getKey().workUnit,null);
    	return DataGen.getDatabaseModel().
    		getWorkUnitBRecord(key);
  }
  
  ActivityDetail getActivityDetail(QueueDetail qDetail)
    	throws Exception {
	// The activity record is keyed by the queue record's work unit, process and activity ids.
	QueueDetail.Key key = qDetail.getKey();
    	ActivityDetail.Key actKey = 
	new ActivityDetail.Key(key.workUnit,
		key.processId,
		key.activityId,
		null);
    	return DataGen.getDatabaseModel().
    			getActivityRecord(actKey);
  }

  /**
   * Returns the first stored variable of this name for the work unit, or null when there is none.
   */
  private WorkUnitVariablesDetail getVariable(long workUnit,String name) 
	throws Exception {
	  WorkUnitVariablesDetail detail = null;
	  try {
           WorkUnitVariablesDetail.Key key = new WorkUnitVariablesDetail.Key(new Long(workUnit),
		name,null,null);
	  java.util.List vectUnitVars = DataGen.getDatabaseModel()
           .getAllWorkUnitVariablesRecord(key);
	  if (vectUnitVars.size() > 0) {
		detail = (WorkUnitVariablesDetail) vectUnitVars.get(0);
	  }
	return detail;
	} catch (Exception e) {
		throw e;
	}
  }


}
