/*
 * Holds one workflow job definition as WfJobDef loads it: id, description, process name,
 * recurrence type and option, status, grace interval, start and last run times, product and data
 * area. The constructor sets every value once and the getters only read them. updateStatus writes
 * the held status back to the job's definition row through a DatabaseModel resolved once for the
 * class.
 */
package com.lorrovia.bpm.wfscheduler.database;

import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.db.model.DatabaseModelFactory;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.helper.JobDefDetail;

import java.util.Date;

public class WfJobDefElement {
  public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/wfscheduler/database/Attic/WfJobDefElement.java,v 1.4.6.1 2006/12/19 18:54:40 devuser Exp $";
  private String _jobId;
  private String _jobDesc;
  private String _processName;
  private byte _recType;
  private String _recOpt;
  private byte _status;
  private int _graceInterval;
  private java.util.Date _startDT = null;
  private java.util.Date _lastRunDT = null;
  private String product;
  private String dataArea;
  /**
   * Resolved when the class initialises; null if the factory threw.
   */
  private static DatabaseModel model = getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
  /**
   * The Date arguments are stored by reference, so later changes to those objects show through
   * getStartDateTime and getLastRunTime.
   */
  public WfJobDefElement(
    String product,
    String dataArea,
    String jobId,
    String jobDesc,
    String processName,
    byte recType,
    String recOpt,
    byte status,
    int graceInterval,
    java.util.Date startDate,
    java.util.Date lastRunDate) {

    _jobId = jobId;
    _jobDesc = jobDesc;
    _processName = processName;
    _recType = recType;
    _recOpt = recOpt;
    _status = status;
    _graceInterval = graceInterval;
    _startDT = startDate;
    _lastRunDT = lastRunDate;
    this.product = product;
    this.dataArea = dataArea;
  }

  public String getJobId() {
    return _jobId;
  }

  public String getJobDescription() {
    return _jobDesc;
  }

  public String getProcessName() {
    return _processName;
  }

  public String getRecurringOption() {
    return _recOpt;
  }

  public byte getStatus() {
    return _status;
  }

  public byte getRecurringType() {
    return _recType;
  }

  public int getGraceInterval() {
    return _graceInterval;
  }

  public java.util.Date getStartDateTime() {
    return _startDT;
  }

  public java.util.Date getLastRunTime() {
    return _lastRunDT;
  }

  public String getProduct() {
    return product;
  }

  public String getDataArea() {
    return dataArea;
  }

  /**
   * Sends changeJobDefRecord a JobDefDetail with only the job id key and status set; no setter
   * changes _status, so the value written is the one held since construction.
   */
  public boolean updateStatus() throws Exception {
    Byte byteStatus = new Byte(getStatus());
    Integer intStatus = new Integer(byteStatus.intValue());
    // The id must parse as a long; this runs before the try, so a NumberFormatException leaves
    // without the error message being printed.
    Long l  = new Long(getJobId());
    try {
    	JobDefDetail jobDef = new JobDefDetail();
    	// the key constructor attaches itself to jobDef
    	new JobDefDetail.Key(l,jobDef);
    	jobDef.status=intStatus;
    	model.changeJobDefRecord(jobDef);

      return true;
    } catch (Exception e) {
      System.err.println("Error while updating Job status.");
      e.printStackTrace();
      // Rethrown after logging so the caller sees the failure.
      throw e;
    }
  }
  
  /**
   * Same lookup as WfJobDef.getDatabaseModel: returns null and prints the message when the factory
   * throws.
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
}
