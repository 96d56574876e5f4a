package com.lorrovia.bpm.admin.screens.actionforms;

import com.lorrovia.bpm.admin.screens.actions.QueueTaskAction;
import com.lorrovia.bpm.admin.screens.common.DateUtil;
import com.lorrovia.bpm.admin.screens.common.KeyCheck;
import com.lorrovia.bpm.admin.screens.common.RequiredCheck;
import com.lorrovia.bpm.db.model.helper.QueueTaskDetail;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.validator.Resources;

/**
 * Form for a queued task. Its key is workUnit, processId, activityId, status and task. startDate
 * and dueDate are the non-key fields.
 */
public class QueueTaskForm extends BaseForm {
    /**
    * Contains the version for this class
    */
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actionforms/Attic/QueueTaskForm.java,v 1.1.10.1.2.2 2009/03/05 08:04:40 asmith Exp $";
    
    private String workUnit;
    private String processId;
    private String activityId;
    private String status;
    private String task;
    private String startDate;
    private String dueDate;
    
    private static Map nonPrimaryKeyFieldsResetMap = new HashMap();
    private static Map resetMap = new HashMap();
    
    static {  
        // Values are all null; only the field names matter. resetMap lists all seven fields. The
        // non-key map lists only the two dates.
        resetMap.put("workUnit", null);
        resetMap.put("processId", null);
        resetMap.put("activityId", null);
        resetMap.put("status", null);
        resetMap.put("task", null);
        nonPrimaryKeyFieldsResetMap.put("startDate", null);
        nonPrimaryKeyFieldsResetMap.put("dueDate", null);
        
        // if not in action return all fields
        resetMap.putAll(nonPrimaryKeyFieldsResetMap);
    }
    
    
    
//------------------ Getters Setters-----------------------------    
    /**
    * Getter method for attribute workUnit. 
    * @return String
    */
    public String getWorkUnit() {
        return workUnit;
    }

    /**
    * Getter method for attribute processId. 
    * @return String
    */
    public String getProcessId() {
        return processId;
    }

    /**
    * Getter method for attribute activityId. 
    * @return String
    */
    public String getActivityId() {
        return activityId;
    }

    /**
    * Getter method for attribute status. 
    * @return String
    */
    public String getStatus() {
        return status;
    }

    /**
    * Getter method for attribute task. 
    * @return String
    */
    public String getTask() {
        return task;
    }

    /**
    * Getter method for attribute startDate. 
    * @return String
    */
    public String getStartDate() {
        return startDate;
    }

    /**
    * Getter method for attribute dueDate. 
    * @return String
    */
    public String getDueDate() {
        return dueDate;
    }

    /**
    * Tries to convert workUnit to a Long. 
    * Returns null if workUnit string is zero length or null. 
    * Returns Long with value of Long.MIN_VALUE NumberFormatException is thrown. 
    * @return Long
    */
    public Long getWorkUnitValue() {
        if (workUnit == null || workUnit.trim().length() == 0) {
            return null;
        } else {
            try {
                return new Long(workUnit.trim());
            } catch (NumberFormatException e) {
                return new Long(Long.MIN_VALUE);
            }
        }
    }
    
    /**
    * Tries to convert processId to a Long. 
    * Returns null if processId string is zero length or null. 
    * Returns Long with value of Long.MIN_VALUE NumberFormatException is thrown. 
    * @return Long
    */
    public Long getProcessIdValue() {
        if (processId == null || processId.trim().length() == 0) {
            return null;
        } else {
            try {
                return new Long(processId.trim());
            } catch (NumberFormatException e) {
                return new Long(Long.MIN_VALUE);
            }
        }
    }
    
    /**
    * Tries to convert status to a Integer. 
    * Returns null if status string is zero length or null. 
    * Returns Integer with value of Integer.MIN_VALUE NumberFormatException is thrown. 
    * @return Integer
    */
    public Integer getStatusValue() {
        // status is a key field kept as text but read as an Integer. Unparseable or out-of-range
        // text gives Integer.MIN_VALUE.
        if (status == null || status.trim().length() == 0) {
            return null;
        } else {
            try {
                return new Integer(status.trim());
            } catch (NumberFormatException e) {
                return new Integer(Integer.MIN_VALUE);
            }
        }
    }
    
    /**
    * Tries to convert startDate to DB format
    * Returns zero filled date string if startDate is zero length or null.
    * @return String
    */
    public String getStartDateValue() {
        // A blank date becomes "00000000", not null. The blank check trims, but the untrimmed text
        // is what goes to UIToDbDate.
        if (startDate == null || startDate.trim().length() == 0) {
            return "00000000";
        } else {
            return com.lorrovia.bpm.admin.screens.common.DateUtil.UIToDbDate(startDate);
        }
    }

    /**
    * Tries to convert dueDate to DB format
    * Returns zero filled date string if dueDate is zero length or null.
    * @return String
    */
    public String getDueDateValue() {
        // Same rule as startDate: blank gives "00000000", anything else is converted from UI
        // format.
        if (dueDate == null || dueDate.trim().length() == 0) {
            return "00000000";
        } else {
            return com.lorrovia.bpm.admin.screens.common.DateUtil.UIToDbDate(dueDate);
        }
    }

    /**
    * Setter method for attribute workUnit. 
    * @param workUnit
    */
    public void setWorkUnit(String workUnit) {
        this.workUnit = workUnit;
    }

    /**
    * Setter method for attribute processId. 
    * @param processId
    */
    public void setProcessId(String processId) {
        this.processId = processId;
    }

    /**
    * Setter method for attribute activityId. 
    * @param activityId
    */
    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    /**
    * Setter method for attribute status. 
    * @param status
    */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
    * Setter method for attribute task. 
    * @param task
    */
    public void setTask(String task) {
        this.task = task;
    }

    /**
    * Setter method for attribute startDate. 
    * @param startDate date in UI format
    */
    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    /**
    * Setter method for attribute dueDate. 
    * @param dueDate date in UI format
    */
    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    /**
    * Setter method for attribute workUnitValue. 
    * @param value
    */
    public void setWorkUnitValue(Long value) {
        if (value == null) {
            setWorkUnit("");
        } else {
            setWorkUnit(value.toString());
        }
    }
    
    /**
    * Setter method for attribute processIdValue. 
    * @param value
    */
    public void setProcessIdValue(Long value) {
        if (value == null) {
            setProcessId("");
        } else {
            setProcessId(value.toString());
        }
    }
    
    /**
    * Setter method for attribute statusValue. 
    * @param value
    */
    public void setStatusValue(Integer value) {
        if (value == null) {
            setStatus("");
        } else {
            setStatus(value.toString());
        }
    }
    
    /**
    * Sets attribute startDate from a DB format date. 
    * @param date date in DB format
    */
    public void setStartDateValue(String date) {
        // Null or exactly "00000000" becomes "", so a blank date round-trips: "" gives "00000000",
        // which comes back as "". Any other string, such as "0", goes through DbToUIDate.
        if (date == null || "00000000".equals(date))
            setStartDate("");
        else
            setStartDate(com.lorrovia.bpm.admin.screens.common.DateUtil.DbToUIDate(date));
    }
                    
    /**
    * Sets attribute dueDate from a DB format date. 
    * @param date date in DB format
    */
    public void setDueDateValue(String date) {
        if (date == null || "00000000".equals(date))
            setDueDate("");
        else
            setDueDate(com.lorrovia.bpm.admin.screens.common.DateUtil.DbToUIDate(date));
    }
    
        
//------------- method to factor subclass specifics -----------

    public Map getResetMap() {
        return resetMap;
    }
    
    public Map getNonPrimaryKeyFieldsResetMap() {
        return nonPrimaryKeyFieldsResetMap;
    }
    
    protected void setFormDefaults() {
    }
    
    public String getFormName() {
        return "queueTaskForm";
    }
    
    
    /**
     * Only the five key fields are registered. The two dates are never required.
     */
    protected void validateForm(ActionErrors errors, HttpServletRequest request) {
        KeyCheck keyCheck = new KeyCheck();
        keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getWorkUnit(),
            "workUnit", Resources.getMessage(request, 
            "queueTaskForm.workUnit.label")));
        keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getProcessId(),
            "processId", Resources.getMessage(request, 
            "queueTaskForm.processId.label")));
        keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getActivityId(),
            "activityId", Resources.getMessage(request, 
            "queueTaskForm.activityId.label")));
        keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getStatus(),
            "status", Resources.getMessage(request, 
            "queueTaskForm.status.label")));
        keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getTask(),
            "task", Resources.getMessage(request, 
            "queueTaskForm.task.label")));
        if (isAddCommand()
            || isChangeCommand()
            || isDeleteCommand()
            || isInquireCommand()
            || isWizardNextCommand()
            || isWizardFinishCommand()) {
            // check for existence of required fields
            keyCheck.checkFull(errors);
        } else if (isNextCommand() || isPreviousCommand()) {
            keyCheck.checkPartial(errors);
        }
    }

    public void determineIndex() {
        setIndex(QueueTaskDetail.Key.INDEX_SET_1);
    }
    
    /**
     * Fills a detail on an all-null key from the form and compares it with the saved detail.
     * Returns true when they differ.
     */
    public boolean isDataModified() {
        QueueTaskDetail.Key tempKey = new 
            QueueTaskDetail.Key((Long) null, (Long) null, null, null, null,  null);
        QueueTaskDetail tempDetail = tempKey.getDetail();
        QueueTaskAction.populateDetailFromBean(tempDetail, this);
        return !tempDetail.equals(getSavedDetail());
    }
}
