/*
 * A serializable holder for one out-basket work item. toXMLString emits an indented WORKUNIT
 * element with eight attributes, then the comment inside CDATA, then the nested WorkDetailResult
 * XML when one is attached. Only the id, work unit, activity name, process name, operation, end
 * date, end time, task and comment are written, plus the detail object. The process id, status,
 * activity id, start, due and end Date values, title and task description are only held for
 * callers.
 */
package com.lorrovia.bpm.inbasket.result;

import com.lorrovia.bpm.inbasket.util.Util;

import java.io.Serializable;
import java.util.Date;

public class OutBasketInfo implements Serializable {
  public String version = ":@(#)$Header:";
  private long workUnit;
  private long processId;
  private String processName;
  private String endDate;
  private String endTime;
  /**
   * Boxed, so it stays null until set.
   */
  private Integer status;
  private String Id;
  private String task;
  private String activityId;
  private String activityName;
  private String operation;
  private String comment;
  private Date startDate;
  private Date dueDate;
  private WorkDetailResult workDetailResult;
  /**
   * A Date kept alongside the separate endDate and endTime strings; only those strings reach the
   * XML.
   */
  private Date endDateTime;
  private String workTitle;
  private String taskDescription;

  public void setTaskDescription(String sTaskDescription) {
    taskDescription = sTaskDescription;
  }

  public String getTaskDescription() {
    return taskDescription;
  }

  public void setWorkUnit(long workUnit) {
    this.workUnit = workUnit;
  }

  public long getWorkUnit() {
    return workUnit;
  }

  public void setProcessId(long processId) {
    this.processId = processId;
  }

  public long getProcessId() {
    return processId;
  }

  public void setProcessName(String processName) {
    this.processName = processName;
  }

  public String getProcessName() {
    return processName;
  }

  public void setEndDate(String endDate) {
    this.endDate = endDate;
  }

  public String getEndDate() {
    return endDate;
  }

  public void setEndTime(String endTime) {
    this.endTime = endTime;
  }

  public String getEndTime() {
    return endTime;
  }

  public void setStatus(Integer status) {
    this.status = status;
  }

  public Integer getStatus() {
    return status;
  }

  public void setId(String sId) {
    this.Id = sId;
  }

  public String getId() {
    return Id;
  }

  public void setTask(String task) {
    this.task = task;
  }

  public String getTask() {
    return task;
  }

  public void setActivityId(String activityId) {
    this.activityId = activityId;
  }

  public String getActivityId() {
    return activityId;
  }

  public void setActivityName(String activityName) {
    this.activityName = activityName;
  }

  public String getActivityName() {
    return activityName;
  }

  public void setActionTaken(String operation) {
    this.operation = operation;
  }

  public String getActionTaken() {
    return operation;
  }

  public void setComment(String comment) {
    this.comment = comment;
  }

  public String getComment() {
    return comment;
  }

  public void setWorkunitDetail(WorkDetailResult obDetailRes) {
    this.workDetailResult = obDetailRes;
  }

  public WorkDetailResult getWorkunitDetail() {
    return workDetailResult;
  }

  public void setStartDate(Date date) {
    startDate = date;
  }

  public void setDueDate(Date date) {
    dueDate = date;
  }

  public Date getStartDate() {
    return startDate;
  }

  public Date getDueDate() {
    return dueDate;
  }
  public void setEndDateTime(Date dateTime) {
    this.endDateTime = dateTime;
  }

  public Date getEndDateTime() {
    return endDateTime;
  }
  public String getWorkTitle(){
    return workTitle;
  }
  public void setWorkTitle(String workTitle){
    this.workTitle = workTitle;
  }

  public String toXMLString() {
    StringBuffer b = new StringBuffer();
    b.append("   <WORKUNIT");
    //...attributes
    b.append(ReqResult.attribute("id", Util.encodeXML(String.valueOf(getId()))));
    // A long renders as digits only, so it is not passed through encodeXML.
    b.append(ReqResult.attribute("workunit", Long.toString(getWorkUnit())));
    b.append(ReqResult.attribute("activityName", Util.encodeXML(String.valueOf(getActivityName()))));
    b.append(ReqResult.attribute("processName", Util.encodeXML(String.valueOf(getProcessName()))));
    b.append(ReqResult.attribute("operation", Util.encodeXML(String.valueOf(getActionTaken()))));
    b.append(ReqResult.attribute("endDate", Util.encodeXML(String.valueOf(getEndDate()))));
    b.append(ReqResult.attribute("endTime", Util.encodeXML(String.valueOf(getEndTime()))));
    b.append(ReqResult.attribute("task", Util.encodeXML(String.valueOf(getTask()))));
    b.append(ReqResult.newline(GTH));

    // add comment
    b.append(COMMENT_TAG);
    // The comment is escaped the same way as in the result classes: "x]]>y" becomes
    // "x]]]]><![CDATA[>y", which reads back as "x]]>y".
    b.append(CDATA_BEGIN + cdataContent(getComment()) + CDATA_END);
    b.append(ReqResult.newline(COMMENT_END_TAG));

    // append workunit detail if we have one
    if (getWorkunitDetail() != null) {
      b.append(getWorkunitDetail().toXMLString());
    }

    b.append(ReqResult.newline(WORKUNIT_END_TAG));

    return b.toString();
  }

  /**
   * Builds the same "]]]]><![CDATA[>" replacement as the other classes, but from this class's own
   * constants.
   */
  private static String cdataContent(String s) {
    return String.valueOf(s).replace(CDATA_END, "]]" + CDATA_END + CDATA_BEGIN + ">");
  }




  static final String WORKINIT_TAG = "   <WORKUNIT";
  static final String WORKUNIT_END_TAG = "   </WORKUNIT>";
  static final String ID = "id";
  static final String WORKUNIT = "workunit";
  static final String ACTIVITY_NAME = "activityName";
  static final String PROCESS_NAME = "processName";
  static final String OPERATION = "operation";
  static final String END_DATE = "endDate";
  static final String END_TIME = "endTime";
  static final String TASK = "task";
  static final String GTH = ">";
  /**
   * The six leading spaces indent COMMENT beneath the three-space WORKUNIT tag, and the end tag
   * goes through newline so the closing tag starts on a new line.
   */
  static final String COMMENT_TAG = "      <COMMENT>";
  static final String COMMENT_END_TAG = "</COMMENT>";
  static final String CDATA_BEGIN = "<![CDATA[";
  static final String CDATA_END = "]]>";
}
