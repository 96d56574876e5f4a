package com.lorrovia.bpm.admin.screens.actionforms;

import com.lorrovia.bpm.admin.screens.actions.MetricsSummaryAction;
import com.lorrovia.bpm.admin.screens.common.DateUtil;
import com.lorrovia.bpm.admin.screens.common.KeyCheck;
import com.lorrovia.bpm.admin.screens.common.RequiredCheck;
import com.lorrovia.bpm.db.model.helper.MetricsSummaryDetail;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.validator.Resources;

public class MetricsSummaryForm extends BaseForm
{
  public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actionforms/Attic/MetricsSummaryForm.java,v 1.1.10.1.2.2 2009/03/05 08:04:40 devuser Exp $";
  private String workUnit;
  private String processId;
  private String activityId;

  private String startDate;
  private String startTime;
  private String endDate;
  private String endTime;
  private String activityName;
  private String nodeCaption;
  private String activityType;
  private String proceedingLogicType;
  private String actionTaken;
  private String id;
  private String task;

  private static Map nonPrimaryKeyFieldsResetMap = new HashMap();
  private static Map resetMap = new HashMap();

  /**
   * Both maps are static, so every instance of this form shares them. The key maps start with the
   * three key fields, the other map is filled next, and the final putAll merges it in, so that
   * call must stay last.
   */
  static
  {
    // KEY: field names, VALUE: default values

    resetMap.put("workUnit", null);
    resetMap.put("processId", null);
    resetMap.put("activityId", null);

    nonPrimaryKeyFieldsResetMap.put("startDate", null);
    nonPrimaryKeyFieldsResetMap.put("startTime", null);
    nonPrimaryKeyFieldsResetMap.put("endDate", null);
    nonPrimaryKeyFieldsResetMap.put("endTime", null);
    nonPrimaryKeyFieldsResetMap.put("activityName", null);
    nonPrimaryKeyFieldsResetMap.put("nodeCaption", null);
    nonPrimaryKeyFieldsResetMap.put("activityType", null);
    nonPrimaryKeyFieldsResetMap.put("proceedingLogicType", null);
    nonPrimaryKeyFieldsResetMap.put("actionTaken", null);
    nonPrimaryKeyFieldsResetMap.put("id", null);
    nonPrimaryKeyFieldsResetMap.put("task", null);

    // After this, resetMap holds all fourteen fields. nonPrimaryKeyFieldsResetMap holds only the
    // eleven non-key fields, so a reset through it keeps workUnit, processId and activityId.
    resetMap.putAll(nonPrimaryKeyFieldsResetMap); // all fields
  }

  /**
   * Returns the workUnit.
   *
   * @return String
   */
  public String getWorkUnit()
  {
    return workUnit;
  }

  /**
   * Returns the processId.
   *
   * @return String
   */
  public String getProcessId()
  {
    return processId;
  }

  /**
   * Returns the activityId.
   *
   * @return String
   */
  public String getActivityId()
  {
    return activityId;
  }

  /**
   * Returns the startDate.
   *
   * @return String
   */
  public String getStartDate()
  {
    return startDate;
  }

  /**
   * Returns the startTime.
   *
   * @return String
   */
  public String getStartTime()
  {
    return startTime;
  }

  /**
   * Returns the endDate.
   *
   * @return String
   */
  public String getEndDate()
  {
    return endDate;
  }

  /**
   * Returns the endTime.
   *
   * @return String
   */
  public String getEndTime()
  {
    return endTime;
  }

    /**
     * Returns the activityName.
     *
     * @return String
     */
    public String getActivityName()
    {
      return activityName;
    }

    /**
     * Returns the proceedingLogicType.
     *
     * @return String
     */
    public String getProceedingLogicType()
    {
      return proceedingLogicType;
    }

    /**
     * Returns the nodeCaption.
     *
     * @return String
     */
    public String getNodeCaption()
    {
      return nodeCaption;
    }

    /**
     * Returns the Activity Type.
     *
     * @return String
     */

    public String getActivityType()
    {
      return activityType;
    }

  /**
   * Returns the actionTaken.
   *
   * @return String
   */
  public String getActionTaken()
  {
    return actionTaken;
  }

  /**
   * Returns the id.
   *
   * @return String
   */
  public String getId()
  {
    return id;
  }

  /**
   * Returns the task.
   *
   * @return String
   */
  public String getTask()
  {
    return task;
  }

  /**
   * Returns the workUnit as a Long.
   *
   * @return Long
   */
  public Long getWorkUnitValue()
  {
    // A null or all-blank value gives null, meaning nothing was entered.
    if (workUnit == null || workUnit.trim().length() == 0)
    {
      return null;
    }

    // A value that is not a number gives Long.MIN_VALUE instead of an exception, so a bad entry
    // stays apart from an empty one. For example, " 42 " gives 42 and "abc" gives Long.MIN_VALUE.
    try
    {
      return new Long(workUnit.trim());
    }
    catch (NumberFormatException nfe)
    {
      return new Long(Long.MIN_VALUE);
    }
  }

  /**
   * Returns the processId as a Long.
   *
   * @return Long
   */
  public Long getProcessIdValue()
  {
    // Follows the same rules as getWorkUnitValue: blank gives null, and a value that is not a
    // number gives Long.MIN_VALUE.
    if (processId == null || processId.trim().length() == 0)
    {
      return null;
    }

    try
    {
      return new Long(processId.trim());
    }
    catch (NumberFormatException nfe)
    {
      return new Long(Long.MIN_VALUE);
    }
  }

  /**
   * Returns the startDate as a String in YYYYMMDD format.
   *
   * @return String
   */
  public String getStartDateValue()
  {
    // A blank date becomes "00000000", and setStartDateValue turns that back into "". Non-blank
    // input goes to DateUtil without trimming.
    if (startDate == null || startDate.trim().length() == 0)
    {
      return "00000000";
    }
    return DateUtil.UIToDbDate(startDate);
  }

  /**
   * Returns the startTime as a String in HHMMSS format.
   *
   * @return String
   */
  public String getStartTimeValue()
  {
    // A blank time becomes "000000", the value that setStartTimeValue maps back to "".
    if (startTime == null || startTime.trim().length() == 0)
    {
      return "000000";
    }
    return DateUtil.UIToDbTime(startTime);
  }

  /**
   * Returns the endDate as a String in YYYYMMDD format.
   *
   * @return String
   */
  public String getEndDateValue()
  {
    // Same convention as getStartDateValue: blank is stored as "00000000".
    if (endDate == null || endDate.trim().length() == 0)
    {
      return "00000000";
    }
    return DateUtil.UIToDbDate(endDate);
  }

  /**
   * Returns the endTime as a String in HHMMSS format.
   *
   * @return String
   */
  public String getEndTimeValue()
  {
    // Same convention as getStartTimeValue: blank is stored as "000000".
    if (endTime == null || endTime.trim().length() == 0)
    {
      return "000000";
    }
    return DateUtil.UIToDbTime(endTime);
  }

  /**
   * Returns the Proceeding Logic Type as an Integer.
   *
   * @return Integer
   */

  public Integer getProceedingLogicTypeValue()
  {
    if (proceedingLogicType == null || proceedingLogicType.trim().length() == 0)
    {
      return null;
    }

    // A value that is not a number gives Integer.MIN_VALUE, and blank gives null, as with the Long
    // getters.
    try
    {
      return new Integer(proceedingLogicType.trim());
    }
    catch (NumberFormatException nfe)
    {
      return new Integer(Integer.MIN_VALUE);
    }
  }

  /**
   * Sets the workUnit.
   *
   * @param workUnit String
   */
  public void setWorkUnit(final String workUnit)
  {
    this.workUnit = workUnit;
  }

  /**
   * Sets the processId.
   *
   * @param processId String
   */
  public void setProcessId(final String processId)
  {
    this.processId = processId;
  }

  /**
   * Sets the activityId.
   *
   * @param activityId String
   */
  public void setActivityId(final String activityId)
  {
    this.activityId = activityId;
  }

  /**
   * Sets the startDate.
   *
   * @param startDate String
   */
  public void setStartDate(final String startDate)
  {
    this.startDate = startDate;
  }

  /**
   * Sets the startTime.
   *
   * @param startTime String
   */
  public void setStartTime(final String startTime)
  {
    this.startTime = startTime;
  }

  /**
   * Sets the endDate.
   *
   * @param endDate String
   */
  public void setEndDate(final String endDate)
  {
    this.endDate = endDate;
  }

  /**
   * Sets the endTime.
   *
   * @param endTime String
   */
  public void setEndTime(final String endTime)
  {
    this.endTime = endTime;
  }

    /**
     * Sets the activityName.
     *
     * @param activityName String
     */
    public void setActivityName(final String activityName)
    {
      this.activityName = activityName;
    }

    /**
     * Sets the actionTaken.
     *
     * @param actionTaken String
     */
    public void setActionTaken(final String actionTaken)
    {
      this.actionTaken = actionTaken;
    }

    /**
    * Sets the nodeCaption.
    *
    * @param nodeCaption String
    */
   public void setNodeCaption(final String nodeCaption)
   {
     this.nodeCaption = nodeCaption;
   }

    /**
     * Sets the ActivityType.
     *
     * @param activityType String
     */
    public void setActivityType(final String activityType)
    {
      this.activityType = activityType;
    }

    /**
     * Sets the proceedingLogicType.
     *
     * @param proceedingLogicType String
     */
    public void setProceedingLogicType(final String proceedingLogicType)
    {
      this.proceedingLogicType = proceedingLogicType;
    }

  /**
   * Sets the id.
   *
   * @param id String
   */
  public void setId(final String id)
  {
    this.id = id;
  }

  /**
   * Sets the task.
   *
   * @param task String
   */
  public void setTask(final String task)
  {
    this.task = task;
  }

  /**
   * Sets the workUnit.
   *
   * @param workUnit Long
   */
  public void setWorkUnitValue(final Long workUnit)
  {
    // A null is stored as "" rather than null, and getWorkUnitValue reads "" back as null.
    if (workUnit == null)
      setWorkUnit("");
    else
      setWorkUnit(workUnit.toString());
  }

  /**
   * Sets the processId.
   *
   * @param processId Long
   */
  public void setProcessIdValue(final Long processId)
  {
    if (processId == null)
      setProcessId("");
    else
      setProcessId(processId.toString());
  }

  /**
   * Sets the startDate.
   *
   * @param startDate String in YYYYMMDD format
   */
  public void setStartDateValue(final String startDate)
  {
    // Only an exact "00000000" or null counts as empty. Any other string, including one with
    // spaces, goes to DateUtil.
    if (startDate == null || "00000000".equals(startDate))
      setStartDate("");
    else
      setStartDate(DateUtil.DbToUIDate(startDate));
  }

  /**
   * Sets the startTime.
   *
   * @param startTime String in HHMMSS format
   */
  public void setStartTimeValue(final String startTime)
  {
    // Only an exact "000000" or null counts as empty.
    if (startTime == null || "000000".equals(startTime))
      setStartTime("");
    else
      setStartTime(DateUtil.DbToUITime(startTime));
  }

  /**
   * Sets the endDate.
   *
   * @param endDate String in YYYYMMDD format
   */
  public void setEndDateValue(final String endDate)
  {
    if (endDate == null || "00000000".equals(endDate))
      setEndDate("");
    else
      setEndDate(DateUtil.DbToUIDate(endDate));
  }

  /**
   * Sets the endTime.
   *
   * @param endTime String in HHMMSS format
   */
  public void setEndTimeValue(final String endTime)
  {
    if (endTime == null || "000000".equals(endTime))
      setEndTime("");
    else
      setEndTime(DateUtil.DbToUITime(endTime));
  }

    /**
     * Sets the proceedingLogicType.
     *
     * @param proceedingLogicType Integer
     */
    public void setProceedingLogicTypeValue(final Integer proceedingLogicType)
    {
      if (proceedingLogicType == null)
        setProceedingLogicType("");
      else
        setProceedingLogicType(proceedingLogicType.toString());

    }


    /**
   * Returns the reset map.
   *
   * @return Map
   */
  public Map getResetMap()
  {
    // This is the shared static map, not a copy, so any change made through it affects every form.
    return resetMap;
  }

  /**
   * Returns the following:
   * field names mapped to default values for fields that are not primary key fields.
   *
   * @return Map
   */
  public Map getNonPrimaryKeyFieldsResetMap()
  {
    // Also the shared static map, and a subset of getResetMap's entries.
    return nonPrimaryKeyFieldsResetMap;
  }

  /**
   * This form has no defaults to set.
   */
  protected void setFormDefaults()
  {
  }

  /**
   * Return the name of this type of form.
   * This name helps find the appropriate class based on this form type.
   *
   * @return name
   */
  public java.lang.String getFormName()
  {
    return "metricsSummaryForm";
  }

  /**
   * Validates the current state of the form.
   * This method also collects the key object information, which is provided
   * for subsequent retrieved.
   */
  protected void validateForm(ActionErrors errors, HttpServletRequest request)
  {
    // The key fields are recorded on every call. Which check runs depends on the command, and any
    // other command runs no key check.
    KeyCheck keyCheck = new KeyCheck();
    keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getWorkUnit(), "workUnit",
        Resources.getMessage(request, "metricsSummaryForm.workUnit.label")));
    keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getProcessId(), "processId",
        Resources.getMessage(request, "metricsSummaryForm.processId.label")));
    keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getActivityId(), "activityId",
        Resources.getMessage(request, "metricsSummaryForm.activityId.label")));

    // These commands need all three key fields present.
    if (isAddCommand() ||
        isChangeCommand() ||
        isDeleteCommand() ||
        isInquireCommand() ||
        isWizardNextCommand() ||
        isWizardFinishCommand())
    {
      keyCheck.checkFull(errors);
    }
    else if (isNextCommand() || isPreviousCommand())
    {
      keyCheck.checkPartial(errors);
    }
  }

  /**
   * Apply the appropriate index to this form.
   */
  public void determineIndex()
  {
      setIndex(MetricsSummaryDetail.Key.INDEX_SET_1);
  }

  /**
   * Determine if the data in the form is different than that in the database.
   *
   * @return true if there is at least one difference
   */
  public boolean isDataModified()
  {
    // A detail is built from an all-null key and then filled from this form's current fields, so
    // the comparison reflects only what the form holds now.
    MetricsSummaryDetail currentDetail = new MetricsSummaryDetail.Key((Long) null, (Long) null, (String) null, null).getDetail();
    MetricsSummaryAction.populateDetailFromBean(currentDetail, this);
    // Differs whenever the populated detail is not equal to the saved one. That includes the case
    // where no detail was saved, if equals returns false for null.
    return !currentDetail.equals(getSavedDetail());
  }

}
