package com.lorrovia.bpm.admin.screens.actionforms;

import com.lorrovia.bpm.admin.screens.actions.MetricsAction;
import com.lorrovia.bpm.admin.screens.common.DateUtil;
import com.lorrovia.bpm.admin.screens.common.KeyCheck;
import com.lorrovia.bpm.admin.screens.common.RequiredCheck;
import com.lorrovia.bpm.admin.screens.common.ViewDetailForm;
import com.lorrovia.bpm.db.model.helper.MetricsDetail;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.validator.Resources;

/**
 * Form for the metrics screen. Its header part is keyed by workUnit, processId and activityId, and
 * its detail part by status, id and task. The reset maps and read-only sets below vary by view
 * mode, so keys fixed by the mode survive a reset.
 */
public class MetricsForm extends BaseForm implements ViewDetailForm {

    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actionforms/Attic/MetricsForm.java,v 1.1.12.1.2.2 2009/03/05 08:04:40 devuser Exp $";

    // fields in the form

    private String workUnit;
    private String processId;
    private String endDate;
    private String endTime;
    private String status;
    private String id;
    private String task;
    private String activityId;
    private String operation;
    private String startDate;
    private String dueDate;
    private String comment;
    private static Map nonPrimaryKeyFieldsResetMap = new HashMap();

    /**
     * Detail key fields. They are reset in add mode and by the full reset, but kept in change
     * mode.
     */
    private static Map detailKeyFieldsResetMap = new HashMap();
    /**
     * Header key fields. Only the full reset clears them; add and change both work under an
     * existing header.
     */
    private static Map headerKeyFieldsResetMap = new HashMap();
    private static Map resetMap = new HashMap();
    /**
     * Add-mode reset: the non-key fields plus the detail keys, leaving the header keys in place.
     */
    private static Map detailAddResetMap = new HashMap();
    /**
     * Change-mode reset: the non-key fields only, so the whole key of the record being changed is
     * kept.
     */
    private static Map detailChangeResetMap = new HashMap();

    /**
     * Fields that cannot be edited when adding a detail: the header keys.
     */
    private static HashSet detailAddReadOnlyFields;
    /**
     * Fields that cannot be edited when changing a detail: the header keys and the detail keys.
     */
    private static HashSet detailChangeReadOnlyFields;
    /**
     * False until setDataExistsInDB is called; nothing else in this form sets it.
     */
    private boolean bDataExistsInDB = false;

    static {

        // Header key fields

        headerKeyFieldsResetMap.put("workUnit", null);// this is a primary key field and must be
        // reset
        headerKeyFieldsResetMap.put("processId", null);// this is a primary key field and must be
        // reset
        headerKeyFieldsResetMap.put("activityId", null);// this is a primary key field and must be
        // reset

        // Key fields

        detailKeyFieldsResetMap.put("status", null);// this is a primary key field and must be reset
        detailKeyFieldsResetMap.put("id", null);// this is a primary key field and must be reset
        detailKeyFieldsResetMap.put("task", null);// this is a primary key field and must be reset

        // non Key fields

        nonPrimaryKeyFieldsResetMap.put("endDate", null);
        nonPrimaryKeyFieldsResetMap.put("endTime", null);
        nonPrimaryKeyFieldsResetMap.put("operation", null);
        nonPrimaryKeyFieldsResetMap.put("comment", null);
        nonPrimaryKeyFieldsResetMap.put("startDate", null);
        nonPrimaryKeyFieldsResetMap.put("dueDate", null);

        // Change, Add, Reset Maps

        detailChangeResetMap.putAll(nonPrimaryKeyFieldsResetMap);
        // Built from detailChangeResetMap, so add mode always resets at least what change mode
        // resets.
        detailAddResetMap.putAll(detailChangeResetMap);
        detailAddResetMap.putAll(detailKeyFieldsResetMap);
        // Every entry in these maps resets to null, so the merge order changes no value.
        resetMap.putAll(detailAddResetMap);
        resetMap.putAll(headerKeyFieldsResetMap);

        // Each read-only set is the complement of its mode's reset map: a field is read-only in a
        // mode exactly when that mode's reset leaves it alone. Keep both in step when adding
        // fields.
        detailAddReadOnlyFields = new HashSet();
        detailChangeReadOnlyFields = new HashSet();
        detailAddReadOnlyFields.addAll(headerKeyFieldsResetMap.keySet());
        detailChangeReadOnlyFields.addAll(detailAddReadOnlyFields);
        detailChangeReadOnlyFields.addAll(detailKeyFieldsResetMap.keySet());
    }

    // ****************************************************
    // getters for the string values
    // ****************************************************

    public String getWorkUnit() {
        return workUnit;
    }

    public String getProcessId() {
        return processId;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getStatus() {
        return status;
    }

    public String getId() {
        return id;
    }

    public String getTask() {
        return task;
    }

    public String getActivityId() {
        return activityId;
    }

    public String getOperation() {
        return operation;
    }

    public String getComment() {
        return comment;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getDueDate() {
        return dueDate;
    }

    // ****************************************************
    // getters for the non-string values
    // ****************************************************

    public Long getWorkUnitValue() {
        // Blank gives null. Non-numeric or out-of-range text gives Long.MIN_VALUE, so it stays
        // distinct from blank; " 42 " gives 42.
        if (workUnit != null && workUnit.trim().length() != 0) {
            try {
                return new Long(workUnit.trim());
            }
            catch (NumberFormatException e) {
                return new Long(Long.MIN_VALUE);
            }
        }
        return null;
    }

    public Long getProcessIdValue() {
        if (processId != null && processId.trim().length() != 0) {
            try {
                return new Long(processId.trim());
            }
            catch (NumberFormatException e) {
                return new Long(Long.MIN_VALUE);
            }
        }
        return null;
    }

    /**
     * Returns the date in the database format, per the UI format returned by getEndDate
     * 
     * @return endDate formatted as a database date
     */
    public String getEndDateValue() {
        // A blank end date is stored as "00000000", and setEndDateValue maps that exact value back
        // to an empty field.
        return (endDate != null && endDate.trim().length() != 0) ? DateUtil.UIToDbDate(endDate)
                : "00000000";
    }

    /**
     * Returns the time in the database format, per the UI format returned by getEndTime
     * 
     * @return endTime formatted as a database time
     */
    public String getEndTimeValue() {
        // A blank end time is stored as "000000", mirrored by setEndTimeValue.
        return (endTime != null && endTime.trim().length() != 0) ? DateUtil.UIToDbTime(endTime)
                : "000000";
    }

    /**
     * Status is a key field but is converted as an int: "abc" gives Integer.MIN_VALUE and blank
     * gives null.
     */
    public Integer getStatusValue() {
        if (status != null && status.trim().length() != 0) {
            try {
                return new Integer(status.trim());
            }
            catch (NumberFormatException e) {
                return new Integer(Integer.MIN_VALUE);
            }
        }
        return null;
    }

    /**
     * Returns the date in the database format, per the UI format returned by getStartDate
     * 
     * @return startDate formatted as a database date
     */
    public String getStartDateValue() {
        // Start and due dates use the same eight-zero placeholder for a blank.
        return (startDate != null && startDate.trim().length() != 0) ? DateUtil
                .UIToDbDate(startDate) : "00000000";
    }

    /**
     * Returns the date in the database format, per the UI format returned by getDueDate
     * 
     * @return dueDate formatted as a database date
     */
    public String getDueDateValue() {
        return (dueDate != null && dueDate.trim().length() != 0) ? DateUtil.UIToDbDate(dueDate)
                : "00000000";
    }

    // ****************************************************
    // setters for the string values
    // ****************************************************

    public void setWorkUnit(String workUnit) {
        this.workUnit = workUnit;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTask(String task) {
        this.task = task;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    // ****************************************************
    // setters for the non-string values
    // ****************************************************

    public void setWorkUnitValue(Long workUnitValue) {
        // Null is shown as an empty string, not null.
        if (workUnitValue == null) {
            setWorkUnit("");
        }
        else {
            setWorkUnit(workUnitValue.toString());
        }
    }

    public void setProcessIdValue(Long processIdValue) {
        if (processIdValue == null) {
            setProcessId("");
        }
        else {
            setProcessId(processIdValue.toString());
        }
    }

    /**
     * Sets the date per the database format, converting it to the UI format before calling setEndDate
     * 
     * @param dbDate date in database format
     */
    public void setEndDateValue(String dbDate) {
        if (dbDate == null || "00000000".equals(dbDate)) {
            setEndDate("");
        }
        else {
            setEndDate(DateUtil.DbToUIDate(dbDate));
        }
    }

    /**
     * Sets the time per the database format, converting it to the UI format before calling setEndTime
     * 
     * @param dbTime time in database format
     */
    public void setEndTimeValue(String dbTime) {
        // Only null or the exact six-zero placeholder clears the time; other values go to
        // DateUtil.
        if (dbTime == null || "000000".equals(dbTime)) {
            setEndTime("");
        }
        else {
            setEndTime(DateUtil.DbToUITime(dbTime));
        }
    }

    public void setStatusValue(Integer statusValue) {
        if (statusValue == null) {
            setStatus("");
        }
        else {
            setStatus(statusValue.toString());
        }
    }

    /**
     * Sets the date per the database format, converting it to the UI format before calling
     * setStartDate
     * 
     * @param dbDate date in database format
     */
    public void setStartDateValue(String dbDate) {
        if (dbDate == null || "00000000".equals(dbDate)) {
            setStartDate("");
        }
        else {
            setStartDate(DateUtil.DbToUIDate(dbDate));
        }
    }

    /**
     * Sets the date per the database format, converting it to the UI format before calling setDueDate
     * 
     * @param dbDate date in database format
     */
    public void setDueDateValue(String dbDate) {
        if (dbDate == null || "00000000".equals(dbDate)) {
            setDueDate("");
        }
        else {
            setDueDate(DateUtil.DbToUIDate(dbDate));
        }
    }

    // ****************************************************
    // other methods
    // ****************************************************

    public Map getResetMap() {
        // mode 3: change, mode 2: add
        if (viewInfo.modeEquals(3))
            return detailChangeResetMap;
        else if (viewInfo.modeEquals(2))
            return detailAddResetMap;
        else
            return resetMap;
    }

    public Map getNonPrimaryKeyFieldsResetMap() {
        return nonPrimaryKeyFieldsResetMap;
    }

    protected Set getDetailAddReadOnlyFields() {
        return detailAddReadOnlyFields;
    }

    protected Set getDetailChangeReadOnlyFields() {
        return detailChangeReadOnlyFields;
    }

    public boolean getDataExistsInDB() {
        return bDataExistsInDB;
    }

    public void setDataExistsInDB(boolean existsInDB) {
        bDataExistsInDB = existsInDB;
    }

    /**
     * Left empty because every reset entry of this form is null, so there are no defaults to
     * restore.
     */
    protected void setFormDefaults() {
    }

    public String getFormName() {
        return "metricsForm";
    }

    protected void validateForm(ActionErrors errors, HttpServletRequest request) {
        // check required fields
        KeyCheck keyCheck = new KeyCheck();
        // All six key parts are registered, header keys first and then detail keys.
        keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getWorkUnit(), "workUnit", Resources.getMessage(
                request, "metricsForm.workUnit.label")));
        keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getProcessId(), "processId", Resources
                .getMessage(request, "metricsForm.processId.label")));
        keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getActivityId(), "activityId", Resources
                .getMessage(request, "metricsForm.activityId.label")));
        keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getStatus(), "status", Resources.getMessage(
                request, "metricsForm.status.label")));
        keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getId(), "id", Resources.getMessage(request,
                "metricsForm.id.label")));
        keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getTask(), "task", Resources.getMessage(request,
                "metricsForm.task.label")));

        // Single-record commands need the full key, and next and previous use checkPartial. Other
        // commands skip key validation.
        if (isAddCommand() || isChangeCommand() || isDeleteCommand() || isInquireCommand()
                || isWizardNextCommand() || isWizardFinishCommand()) {
            keyCheck.checkFull(errors);
        }
        else if (isNextCommand() || isPreviousCommand()) {
            keyCheck.checkPartial(errors);
        }

    }

    /**
     * determine the index to be used in the screen
     */
    public void determineIndex() {
        setIndex(MetricsDetail.Key.INDEX_SET_1);
    }

    /**
     * <p>
     * Check if any data is modified. This is done by comparing it with the saved detail.
     * </p>
     * 
     * @return true is data is modified from the original figure.
     */
    public boolean isDataModified() {
        // The all-null seven-argument key is used only to create an empty MetricsDetail, which the
        // form's values then fill.
        MetricsDetail.Key metricsKey = new MetricsDetail.Key((Long) null, (Long) null,
                (String) null, (Integer) null, (String) null, (String) null, null);
        MetricsDetail thisDetail = metricsKey.getDetail();

        // populate the metrics detail from the form.
        MetricsAction.populateDetailFromBean(thisDetail, this);
        // Compared with the detail saved on load; any difference reports the data as modified.
        return !(thisDetail.equals(getSavedDetail()));
    }

}
