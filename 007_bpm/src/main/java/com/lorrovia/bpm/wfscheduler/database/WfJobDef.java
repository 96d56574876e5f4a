/*
 * Loads workflow job definitions from a static DatabaseModel into a vector of WfJobDefElement
 * objects, and writes schedule records for a job. The byte constructor keeps only rows whose
 * status matches; the String constructor keeps every row returned for one job id. Both loaders
 * turn each JobDefDetail row's fields into strings, fill blanks with defaults, parse numbers and
 * date-time stamps, and append an element to _jobRecs, which the lookup methods then read.
 * updateNextRunDate deletes the job's type "2" schedule rows, adds a type "1" row through
 * addLastRunDate, and, for a positive time, adds a new type "2" row.
 */
package com.lorrovia.bpm.wfscheduler.database;

import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.coreutils.Utils;
import com.lorrovia.bpm.db.model.DatabaseModelFactory;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.helper.JobDefDetail;
import com.lorrovia.bpm.db.model.helper.JobScheduleDetail;
import java.util.List;

import java.util.Date;
import java.util.Vector;

/**
 * Represents a set of batch workflow jobs loaded through the database model. The workflow jobs
 * are represented by the WfJobDefElement class which has all the information necessary to
 * represent a specific workflow job.
 */
public class WfJobDef {
  public String  version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/wfscheduler/database/Attic/WfJobDef.java,v 1.4.6.1 2006/12/19 18:54:40 devuser Exp $";
  /**
   * Stays null until a loader appends its first element, so with the no-argument constructor or no
   * matching rows getJobIds and getWfJobDefElements return null and getNbrJobs returns 0.
   */
  private Vector _jobRecs = null;
  /**
   * Resolved once when the class initialises; it is null if the factory threw.
   */
  private static DatabaseModel model = getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);

  /**
   * Loads nothing and leaves _jobRecs null.
   */
  public WfJobDef() {
  }

  /**
   * Constructor that loads the workflow jobs with the given status.
   * 
   * @param status -
   *          status of the workflow jobs to be queried.
   */
  public WfJobDef(byte status) {
    fetchWfJobDefElements(status);
  }

  /**
   * jobId must parse as a long, because fetchWfJobDefElement builds the Long before its try block
   * and a NumberFormatException would leave this constructor.
   */
  public WfJobDef(String jobId) {
    fetchWfJobDefElement(jobId);
  }

  /**
   * Method to replace the expected next run date of an entry and record its last run.
   * 
   * @param jobId -
   *          the workflow identifier
   * @param nextRunDate -
   *          the new next run date. If not greater than 0, no next run date is written.
   * @param workUnit -
   *          the work unit stored with the last run record
   */
  public boolean updateNextRunDate(String jobId, long nextRunDate,long workUnit) throws Exception {
    // Parsed before the try, so a non-numeric jobId throws NumberFormatException without the error
    // message below being printed.
    Long longJobId = new Long(jobId);

    try {
      // Old type "2" rows go first, so this call leaves at most the one next-run row added below;
      // a false return becomes an exception and no last-run row is written.
      if (!deletePreviousNextRunDate(jobId)) {
        throw new Exception("Error while deleting previous next run date of Job " + jobId + ".");
      }
      // The last-run row is added even when nextRunDate is zero or negative; if this throws, no
      // next-run row is added.
      addLastRunDate(jobId,workUnit);
      // nextRunDate is read as milliseconds by Date(long); a value of 0 or -1 skips the new row,
      // so the job is left with no type "2" row.
      if (nextRunDate > 0) {
        Date next = new Date(nextRunDate);
        JobScheduleDetail jobScheDetail = new JobScheduleDetail();
	// the key constructor attaches itself to jobScheDetail
	new JobScheduleDetail.Key(
                  longJobId,
                  "2",
        		  Utils.getTransactionDate(next),
                  Utils.getTransactionTime(next),
                  jobScheDetail);
        model.addJobScheduleRecord(jobScheDetail);	
      }

      return true;
    } catch (Exception e) {
      System.err.println("Error while updating Job Last Run Date & Time.");
      e.printStackTrace();
      // Rethrown after logging so the caller sees the failure; steps already done stay in place,
      // e.g. the deleted type "2" rows remain deleted if adding the last-run row fails.
      throw e;
    }
  }
  
    private boolean deletePreviousNextRunDate(String jobId) {
    	boolean rtn = true;
    	Long longJobId = new Long(jobId);
    	JobScheduleDetail jobScheDtl = null;
    	// Query key holding only the job id and type "2", with date, time and attached detail left
    	// null.
    	JobScheduleDetail.Key key = new JobScheduleDetail.Key(longJobId, "2", null, null,null);
    	try {
    		List jRecs = model.getAllJobScheduleRecord(key); 
    		if (jRecs.size() > 0){
    			for (int i = 0; i < jRecs.size(); i++) {
    				jobScheDtl = (JobScheduleDetail) jRecs.get(i);
    				// Each row is deleted by its own key; an exception stops the loop and yields
    				// false, and rows deleted before it stay deleted.
    				model.deleteJobScheduleRecord(jobScheDtl.getKey());
    			}
    		}
    	} catch (Exception e) {
    		rtn = false;
     	}
    	
    	return rtn;
      }
  
  private boolean deleteWfJobSchedRec(String jobId, String recTyp, String tDate) {
    boolean rtn = false;
    Long longJobId = new Long(jobId);

    try {
      JobScheduleDetail.Key key = new JobScheduleDetail.Key(longJobId, recTyp, tDate, null);
      model.deleteJobScheduleRecord(key);
      rtn = true;
    } catch (Exception e) {
      System.err.println("Error while deleting Job " + jobId + "Last Run Date & Time.");
      e.printStackTrace();
    }

    return rtn;
  }
  /**
   * Method to add the last run date of an entry.
   * 
   * @param jobId -
   *          the workflow identifier
   * @param workUnit -
   *          the work unit stored with the last run record
   */
  public boolean addLastRunDate(String jobId,long workUnit) throws Exception {
    Long longJobId = new Long(jobId);

    try {
        JobScheduleDetail jobScheDetail = new JobScheduleDetail();
        // the key constructor attaches itself to jobScheDetail
        new JobScheduleDetail.Key(
          longJobId,
          "1",
          Utils.getTransactionDate(),
          Utils.getTransactionTime(),
          jobScheDetail);
        
        // The five-argument key constructor takes no work unit, so it is set on the attached key
        // afterwards, before the record is added.
        jobScheDetail.getKey().workunit=new Long(workUnit);
        model.addJobScheduleRecord(jobScheDetail);	
        

      return true;
    } catch (Exception e) {
      System.err.println("Error while updating Job Last Run Date & Time.");
      e.printStackTrace();
      throw e;
    }
  }

  /**
   * Method to retrieve a specific WfJobDefElement entry based on its job identifier.
   * 
   * @param jobId -
   *          the workflow identifier
   */
  public WfJobDefElement getJobDefElement(String jobId) {
    WfJobDefElement elem = null;
    int id, id1;

    // Returns the first element whose id matches, or null when nothing is loaded or nothing
    // matches.
    if (_jobRecs != null) {

      for (int x = 0; x < _jobRecs.size(); x++) {
        elem = (WfJobDefElement) _jobRecs.elementAt(x);
        String id2 = elem.getJobId();

        try {
          // Both ids are compared as ints, so "007" matches "7"; a stored id that does not parse
          // just skips that element.
          id = Integer.parseInt(jobId);
          id1 = Integer.parseInt(id2);

          if (id == id1) {
        	return elem;
          } else {
            elem = null;
          }
        } catch (Exception e) {
          elem = null;
        }
      }
    }

    // Reached only when no element matched, so elem is null; a non-numeric jobId makes every
    // comparison fail.
    return elem;
  }

  /**
   * Method to retrieve all workflow job identifiers of the loaded set of workflow jobs
   */
  public String[] getJobIds() {
    if (_jobRecs == null) {
      return null;
    } else {
      // One id per element in load order, so rtn[x] pairs with getWfJobDefElements().elementAt(x).
      String[] rtn = new String[_jobRecs.size()];

      for (int x = 0; x < _jobRecs.size(); x++) {
        WfJobDefElement elem = (WfJobDefElement) _jobRecs.elementAt(x);

        rtn[x] = elem.getJobId();
      }

      return rtn;
    }
  }

  /**
   * Method to return the number of loaded job entries
   */
  public int getNbrJobs() {
    int rtn = 0;

    if (_jobRecs != null) {
      rtn = _jobRecs.size();
    }

    return rtn;
  }

  /**
   * Method to return a vector of WfJobDefElements
   */
  public Vector getWfJobDefElements() {
    // Returns the field itself, so changes made by the caller are seen by getJobIds, getNbrJobs
    // and getJobDefElement.
    return _jobRecs;
  }

  /**
   * Method to fetch all the workflow jobs given their current status
   * 
   * @param status -
   *          the workflow job status
   */
  private void fetchWfJobDefElements(byte status) {
	  List jRecs = null;
	  JobDefDetail jobDetail = null; 
	  // Key with a null job id, passed to getAllJobDefRecord; the status filter is applied in
	  // memory below.
	  JobDefDetail.Key key=new JobDefDetail.Key(null,null);
	  Byte byteStatus = new Byte(status);
	  // Widened to an Integer, the type updateStatus stores in status, because equals across
	  // different boxed types is false; status 1 becomes Integer 1.
	  Integer intStatus = new Integer(byteStatus.intValue());
	  try {
		  jRecs = model.getAllJobDefRecord(key);
		  if (jRecs.size() > 0) {
			  for (int i = 0; i < jRecs.size(); i++) {
				  jobDetail = (JobDefDetail) jRecs.get(i);
				  if (jobDetail.status.equals(intStatus)){
					  String jId = jobDetail.getKey().jobId.toString();
					  String jDesc = jobDetail.description;
					  String jobProgram = jobDetail.processName;
					  String recType = jobDetail.recurringType.toString();
					  String recOpt = jobDetail.recurringOpt;
					  String sticStatus = jobDetail.status.toString();
					  String startDate =jobDetail.startDate;
					  String startTime =jobDetail.startTime;
					  String graceInt = jobDetail.graceInterval.toString();
					  String lastRun_Date = jobDetail.lastRunDate;
					  String lastRun_Time = jobDetail.lastRunTime;
					  String product =  jobDetail.getKey().product;
					  String dataArea = jobDetail.getKey().dataArea;
           
					  Date DateTime = null;
					  Date lastRunDT = null;
           
					  // rType starts at -1 here but at 0 in fetchWfJobDefElement; it keeps -1 only
					  // if parsing stops before it is set.
					  byte rType = -1, jobStatus = 1;
					  int gi = 0;
           
					  // A failure here is logged and the element is still added with whatever was
					  // parsed so far: a bad grace interval leaves gi 0, jobStatus 1, rType -1 and
					  // both dates null.
					  try {
						  if ((recType == null) || (recType.length() < 1)) {
							  recType = "0";
						  }
						  if ((sticStatus == null) || (sticStatus.length() < 1)) {
							  sticStatus = "1";
						  }
						  if ((graceInt == null) || (graceInt.length() < 1)) {
							  // A blank grace interval defaults to 0 here but to 10 in
							  // fetchWfJobDefElement.
							  graceInt = "0";
						  }
						  if ((startTime == null) || (startTime.length() < 1)) {
							  startTime = "000000";
						  }						
						  gi = Integer.parseInt(graceInt);
						  jobStatus = Byte.parseByte(sticStatus);         	
						  rType = Byte.parseByte(recType);
						  if ((startDate != null) && (startTime != null)) {
							  DateTime = Utils.getDateTimeStamp(startDate, startTime).getTime();
						  }
                   
						  // An all-zero last run date and time is replaced by fixed values before
						  // parsing, so the element gets a last run time parsed from those values
						  // instead of from zeros.
						  if ((lastRun_Date.equalsIgnoreCase("00000000")) && (lastRun_Time.equalsIgnoreCase("000000"))) {
							  lastRun_Date = "21000101";
							  lastRun_Time = "121010";
						  }
       
						  if ((lastRun_Date != null) && (lastRun_Time != null)) {
							  // A last run date shorter than 8 characters, e.g. a 7-character
							  // value, throws and leaves lastRunDT null; the start date gets no
							  // such length check.
							  if (lastRun_Date.length() < 8) {
								  throw new IllegalArgumentException("Error: Last run date(" + lastRun_Date +") should be of length 8.");
							  }
							  lastRunDT = Utils.getDateTimeStamp(lastRun_Date, lastRun_Time).getTime();
						  }
					  } catch (Exception e) {
						  System.out.println("An error while occured calculating date.");
					  }
					  
					  // Every row whose status matched adds one element, so duplicate rows in the
					  // query result give duplicate elements.
					  WfJobDefElement jRec = new WfJobDefElement(product,dataArea, jId, jDesc, jobProgram, rType, recOpt, jobStatus, gi, DateTime,
							  lastRunDT);
					  if (_jobRecs == null) {
						  _jobRecs = new Vector();
					  }
					  _jobRecs.addElement(jRec);                                       
				  }
				  
			  }
		  }	  
	  } catch (Exception e) {
		  // A query failure keeps any elements already added; _jobRecs stays null if none were.
		  System.err.println(e.getMessage());
	  }
  }

  /**
   * Returns null instead of throwing when the factory fails, printing the message to standard
   * output.
   */
  public static  DatabaseModel getDatabaseModel(String modelName) {
    DatabaseModel model = null;

    try {
      model = DatabaseModelFactory.getDatabaseModel(modelName);
    } catch (Exception e) {
      System.out.println(e.getMessage());
    }

    return model;
  }

  /**
   * Method to fetch a workflow job given the jobId
   * 
   * @param jobId -
   *          the workflow identifier
   */
  private void fetchWfJobDefElement(String jobId) {
	  List jRecs = null;
	  Long l = new Long(jobId);
	  JobDefDetail jobDetail = null; 
	  // Key holding only the job id; every row returned is added with no status check, unlike
	  // fetchWfJobDefElements.
	  JobDefDetail.Key key=new JobDefDetail.Key(l,null);
	  try {
		  jRecs = model.getAllJobDefRecord(key);
		  if (jRecs.size() > 0) {
			  String jId, jDesc,jobProgram,recType,recOpt,sticStatus,startDate, startTime,product,dataArea;
			  String graceInt,lastRun_Date,lastRun_Time;
			  for (int i = 0; i < jRecs.size(); i++) {
				  jobDetail = (JobDefDetail) jRecs.get(i);
				  jId = jobDetail.getKey().jobId.toString();
				  jDesc = jobDetail.description;
				  jobProgram = jobDetail.processName;
				  recType = jobDetail.recurringType.toString();
				  recOpt = jobDetail.recurringOpt;
				  sticStatus = jobDetail.status.toString();
				  startDate =jobDetail.startDate;
				  startTime =jobDetail.startTime;
				  graceInt = jobDetail.graceInterval.toString();
				  lastRun_Date = jobDetail.lastRunDate;
				  lastRun_Time = jobDetail.lastRunTime;
				  product =  jobDetail.getKey().product;
				  dataArea = jobDetail.getKey().dataArea;

				  Date DateTime = null;
				  Date lastRunDT = null;
           
				  // Same fallbacks as fetchWfJobDefElements except rType starts at 0, and a blank
				  // grace interval becomes 10 below.
				  byte rType = 0, status = 1;
				  int gi = 0;
           
				  try {
					  if ((recType == null) || (recType.length() < 1)) {
						  recType = "0";
					  }
					  if ((sticStatus == null) || (sticStatus.length() < 1)) {
						  sticStatus = "1";
					  }
					  if ((graceInt == null) || (graceInt.length() < 1)) {
						  graceInt = "10";
					  }
					  if ((startTime == null) || (startTime.length() < 1)) {
						  startTime = "000000";
					  }
					  
					  gi = Integer.parseInt(graceInt);
					  status = Byte.parseByte(sticStatus);         	
					  rType = Byte.parseByte(recType);
					  if ((startDate != null) && (startTime != null)) {
					  DateTime = Utils.getDateTimeStamp(startDate, startTime).getTime();
					  }         

					  if ((lastRun_Date.equalsIgnoreCase("00000000")) && (lastRun_Time.equalsIgnoreCase("000000"))) {
						  lastRun_Date = "21000101";
						  lastRun_Time = "121010";
					  }
       
					  if ((lastRun_Date != null) && (lastRun_Time != null)) {
						  if (lastRun_Date.length() < 8) {
							  throw new IllegalArgumentException("Error: Last run date(" + lastRun_Date
									  + ") should be of length 8.");
						  }
						  lastRunDT = Utils.getDateTimeStamp(lastRun_Date, lastRun_Time).getTime();
					  }
				  } catch (Exception e) {
					  System.out.println("An error while occured calculating date.");
				  }
				  
				  WfJobDefElement jRec = new WfJobDefElement(product,dataArea, jId, jDesc, jobProgram, rType, recOpt, status, gi, DateTime,
						  lastRunDT);
				  if (_jobRecs == null) {
					  _jobRecs = new Vector();
				  }
				  _jobRecs.addElement(jRec);                                       
			  }
		  }
	  
	  
	  } catch (Exception e) {
		  // Elements added before a failure are kept.
		  System.err.println(e.getMessage());
	  }
  }
}
