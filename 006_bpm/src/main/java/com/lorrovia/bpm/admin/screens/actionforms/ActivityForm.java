/*
 * Holds the text an activity maintenance screen submits and converts it to and from the typed
 * values a detail record uses. The three key fields (workUnit, processId, activityId) and the
 * eight other fields are kept as strings. The "Value" getters parse or reformat them, and the
 * "Value" setters fill them back, so a blank field and a null or zero-filled stored value map onto
 * each other. validateForm checks the three keys according to the current command. isDataModified
 * rebuilds a detail from this form and compares it with the saved one.
 */
package com.lorrovia.bpm.admin.screens.actionforms;

import com.lorrovia.bpm.admin.screens.actions.ActivityAction;
import com.lorrovia.bpm.admin.screens.common.DateUtil;
import com.lorrovia.bpm.admin.screens.common.KeyCheck;
import com.lorrovia.bpm.admin.screens.common.RequiredCheck;
import com.lorrovia.bpm.db.model.helper.ActivityDetail;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.validator.Resources;

public class ActivityForm extends BaseForm {
    public static String version =
        ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actionforms/Attic/ActivityForm.java,v 1.1.12.1.2.2 2009/03/05 08:04:39 rmcorda Exp $";

    private String workUnit;
    private String processId;
    private String activityId;

    private String startDate;
    private String startTime;
    private String sequenceNumber;
    private String name;
    private String type;
    private String status;
    private String endDate;
    private String endTime;

    /**
     * Both maps are static, so every instance shares this one pair, and each maps a property name
     * to null. nonPrimaryKeyFieldsResetMap holds the eight non-key fields, and resetMap holds
     * those plus the three key fields, eleven entries in all.
     */
    private static Map nonPrimaryKeyFieldsResetMap = new HashMap();
    private static Map resetMap = new HashMap();
    static {
        resetMap.put("workUnit", null);
        resetMap.put("processId", null);
        resetMap.put("activityId", null);

        nonPrimaryKeyFieldsResetMap.put("name", null);
        nonPrimaryKeyFieldsResetMap.put("type", null);
        nonPrimaryKeyFieldsResetMap.put("status", null);
        nonPrimaryKeyFieldsResetMap.put("startDate", null);
        nonPrimaryKeyFieldsResetMap.put("startTime", null);
        nonPrimaryKeyFieldsResetMap.put("endDate", null);
        nonPrimaryKeyFieldsResetMap.put("endTime", null);
        nonPrimaryKeyFieldsResetMap.put("sequenceNumber", null);
        // putAll copies only the entries present at this point, so a field added to
        // nonPrimaryKeyFieldsResetMap after this line would not appear in resetMap.
        resetMap.putAll(nonPrimaryKeyFieldsResetMap);
    }

    // Simple getters

    public String getWorkUnit() {
        return workUnit;
    }

    public String getProcessId() {
        return processId;
    }

    public String getActivityId() {
        return activityId;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getSequenceNumber() {
        return sequenceNumber;
    }


    // Smart getters

    public Long getWorkUnitValue() {
        // Blank or all-whitespace text gives null, which keeps an empty field apart from a bad
        // one: " 42 " parses to 42 after trimming, while "abc" yields Long.MIN_VALUE instead of
        // throwing.
        if (workUnit == null || workUnit.trim().length() == 0)
            return null;
        try {
            return new Long(workUnit.trim());
        } catch (NumberFormatException e) {
            return new Long(Long.MIN_VALUE);
        }
    }

    /**
     * Same rules as getWorkUnitValue: null for blank text, Long.MIN_VALUE for text that does not
     * parse.
     */
    public Long getProcessIdValue() {
        if (processId == null || processId.trim().length() == 0)
            return null;
        try {
            return new Long(processId.trim());
        } catch (NumberFormatException e) {
            return new Long(Long.MIN_VALUE);
        }
    }

    public String getStartDateValue() {
        // A blank date becomes the eight-zero string rather than null, and setStartDateValue turns
        // that string back into "", so a blank field survives a round trip. Only the blank test
        // trims, and non-blank text goes to DateUtil as entered.
        if (startDate == null || startDate.trim().length() == 0)
            return "00000000";
        return DateUtil.UIToDbDate(startDate);
    }

    public String getStartTimeValue() {
        // A blank time becomes the six-zero string, which setStartTimeValue turns back into "".
        if (startTime == null || startTime.trim().length() == 0)
            return "000000";
        return DateUtil.UIToDbTime(startTime);
    }

    /**
     * Uses the same blank handling as the start date: blank gives "00000000", and getEndTimeValue
     * gives "000000" for a blank time.
     */
    public String getEndDateValue() {
        if (endDate == null || endDate.trim().length() == 0)
            return "00000000";
        return DateUtil.UIToDbDate(endDate);
    }

    public String getEndTimeValue() {
        if (endTime == null || endTime.trim().length() == 0)
            return "000000";
        return DateUtil.UIToDbTime(endTime);
    }

    public Integer getSequenceNumberValue() {
        // Parses to an Integer rather than a Long: blank gives null, and unparsable text such as
        // "1a" gives Integer.MIN_VALUE.
        if (sequenceNumber == null || sequenceNumber.trim().length() == 0)
            return null;

        try {
            return new Integer(sequenceNumber.trim());
        } catch (NumberFormatException e) {
            return new Integer(Integer.MIN_VALUE);
        }
    }

    // Setters

    public void setWorkUnit(String workUnit) {
        this.workUnit = workUnit;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setSequenceNumber(String sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }


    // Smart setters

    public void setWorkUnitValue(Long value) {
        // A null value clears the field to "" rather than null, and getWorkUnitValue turns "" back
        // into null, so null round-trips; 42 becomes "42".
        if (value == null)
            setWorkUnit("");
        else
            setWorkUnit(value.toString());
    }

    public void setProcessIdValue(Long value) {
        if (value == null)
            setProcessId("");
        else
            setProcessId(value.toString());
    }

    public void setStartDateValue(String dbValue) {
        // Both null and the eight-zero string display as blank, and any other value is formatted
        // by DateUtil.DbToUIDate.
        if (dbValue == null || "00000000".equals(dbValue))
            setStartDate("");
        else
        {
            setStartDate(DateUtil.DbToUIDate(dbValue));
        }
    }

    public void setStartTimeValue(String dbValue) {
        if (dbValue == null || "000000".equals(dbValue))
            setStartTime("");
        else
        {
            setStartTime(DateUtil.DbToUITime(dbValue));
        }
    }

    public void setEndDateValue(String dbValue) {
        if (dbValue == null || "00000000".equals(dbValue))
            setEndDate("");
        else
        {
            setEndDate(DateUtil.DbToUIDate(dbValue));
        }
    }

    public void setEndTimeValue(String dbValue) {
        if (dbValue == null || "000000".equals(dbValue))
            setEndTime("");
        else
        {
            setEndTime(DateUtil.DbToUITime(dbValue));
        }
    }

    public void setSequenceNumberValue(Integer value) {
        if (value == null)
            setSequenceNumber("");
        else
            setSequenceNumber(value.toString());
    }



    /**
     * Returns the shared static map itself, so any change to it affects every ActivityForm.
     */
    public Map getResetMap() {
        return resetMap;
    }

    public Map getNonPrimaryKeyFieldsResetMap() {
        return nonPrimaryKeyFieldsResetMap;
    }


    protected void setFormDefaults() {
        // No defaults
    }


    /**
     * The fixed name "activityForm" matches the prefix of the message keys that validateForm looks
     * up.
     */
    public String getFormName() {
        return "activityForm";
    }

    /**
     * Validation
     * Checks the key fields fully for add, change, delete, inquire and wizard
     * commands, and partially for next and previous.
     */
    protected void validateForm(ActionErrors errors, HttpServletRequest request) {
        // One KeyCheck collects the three key fields, each with its current text, its property
        // name and a label looked up from the request's message resources.
        KeyCheck check = new KeyCheck();

        // Key fields
        check.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getWorkUnit(), "workUnit",
                         Resources.getMessage(request, "activityForm.workUnit.label")));
        check.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getProcessId(), "processId",
                         Resources.getMessage(request, "activityForm.processId.label")));
        check.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getActivityId(), "activityId",
                         Resources.getMessage(request, "activityForm.activityId.label")));


        // Any other command, such as clear or getAll, adds no key errors. The add and change tests
        // also match viewAddSave and viewChangeSave (see BaseForm), so saves from the detail views
        // get the full check too.
        if (isAddCommand() || isChangeCommand() || isDeleteCommand() ||
            isInquireCommand() || isWizardNextCommand() || isWizardFinishCommand())
            check.checkFull(errors);
        else if (isNextCommand() || isPreviousCommand())
            check.checkPartial(errors);
    }


    public void determineIndex() {
        // Always same index
        setIndex(ActivityDetail.Key.INDEX_SET_1);
    }

    public boolean isDataModified() {
        // Every key part is null because the key serves only to obtain an empty detail, which
        // populateDetailFromBean then fills from this form.
        ActivityDetail.Key key = new ActivityDetail.Key((Long) null, (Long) null, (String) null, null);

        ActivityDetail current = key.getDetail();
        ActivityAction.populateDetailFromBean(current, this);

        // Compares the rebuilt detail, using its equals, with the detail stored through
        // setSavedDetail; any difference counts as a modification.
        return !current.equals(getSavedDetail());
    }

}
