/*
 * Holds one metrics message record for a Struts screen as strings, identified by six key fields
 * plus the message text and its encode flag. The typed getters and setters turn the numeric keys
 * into Long or Integer values and back. The static reset maps give the value each field is
 * restored to. validateForm checks the key fields according to the current command. isDataModified
 * fills a fresh detail through MetricsMessageAction and compares it with the saved detail.
 */
package com.lorrovia.bpm.admin.screens.actionforms;

import com.lorrovia.bpm.admin.screens.actions.MetricsMessageAction;
import com.lorrovia.bpm.admin.screens.common.KeyCheck;
import com.lorrovia.bpm.admin.screens.common.RequiredCheck;
import com.lorrovia.bpm.db.model.helper.MetricsMessageDetail;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.validator.Resources;

public class MetricsMessageForm extends BaseForm {

    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actionforms/Attic/MetricsMessageForm.java,v 1.1.2.2 2007/05/15 20:25:25 builduser Exp $";

    // fields in the form

    private String workUnit;
    private String processId;
    private String activityId;
    private String id;
    private String task;
    private String messageSeq;

    private String message;
    private String messageEncode;

    /**
     * Maps each non-key field name to its reset value: message resets to null and messageEncode to
     * "Y".
     */
    private static Map nonPrimaryKeyFieldsResetMap = new HashMap();
    /**
     * Maps every field name to its reset value; after the static block it holds all eight fields,
     * keys and non-keys alike.
     */
    private static Map resetMap = new HashMap();

    static {
        // All six key fields reset to null, so a reset clears the record's identity along with its
        // data.
        resetMap.put("workUnit", null);// this is a primary key field and must be reset
        resetMap.put("processId", null);// this is a primary key field and must be reset
        resetMap.put("activityId", null);// this is a primary key field and must be reset
        resetMap.put("id", null);// this is a primary key field and must be reset
        resetMap.put("task", null);// this is a primary key field and must be reset
        resetMap.put("messageSeq", null);// this is a primary key field and must be reset

        nonPrimaryKeyFieldsResetMap.put("message", null);
        // "Y" matches the default set in setFormDefaults, so a reset and a new form start with the
        // same encode flag.
        nonPrimaryKeyFieldsResetMap.put("messageEncode", "Y");

        // The key and non-key names never overlap, so merging adds the two non-key entries without
        // replacing any key entry.
        resetMap.putAll(nonPrimaryKeyFieldsResetMap);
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

    public String getActivityId() {
        return activityId;
    }

    public String getId() {
        return id;
    }

    public String getTask() {
        return task;
    }

    public String getMessageSeq() {
        return messageSeq;
    }

    public String getMessage() {
        return message;
    }

    public String getMessageEncode() {
        return messageEncode;
    }

    // ****************************************************
    // getters for the non-string values
    // ****************************************************

    public Long getWorkUnitValue() {
        // Blank or null input gives null, while text that does not parse gives Long.MIN_VALUE, so
        // a missing key and an invalid key stay distinct. The value is trimmed first, so " 42 "
        // yields 42.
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
     * Out-of-range input such as "3000000000" also throws NumberFormatException here and so
     * becomes Integer.MIN_VALUE, the same result as non-numeric text.
     */
    public Integer getMessageSeqValue() {
        if (messageSeq != null && messageSeq.trim().length() != 0) {
            try {
                return new Integer(messageSeq.trim());
            }
            catch (NumberFormatException e) {
                return new Integer(Integer.MIN_VALUE);
            }
        }
        return null;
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

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTask(String task) {
        this.task = task;
    }

    public void setMessageSeq(String messageSeq) {
        this.messageSeq = messageSeq;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessageEncode(String messageEncode) {
        this.messageEncode = messageEncode;
    }

    // ****************************************************
    // setters for the non-string values
    // ****************************************************

    public void setWorkUnitValue(Long workUnitValue) {
        // A null value stores "" rather than null, so the field is shown as empty text.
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
     * Like the other typed setters, null becomes "" and any other value is stored through its
     * toString form.
     */
    public void setMessageSeqValue(Integer messageSeqValue) {
        if (messageSeqValue == null) {
            setMessageSeq("");
        }
        else {
            setMessageSeq(messageSeqValue.toString());
        }
    }

    // ****************************************************
    // other methods
    // ****************************************************

    public Map getResetMap() {
        // Returns the shared static map itself, so any change to it affects every instance of this
        // form.
        return resetMap;
    }

    public Map getNonPrimaryKeyFieldsResetMap() {
        return nonPrimaryKeyFieldsResetMap;
    }

    protected void setFormDefaults() {
        // Only messageEncode gets a default; every other field keeps whatever it holds.
        messageEncode = "Y";
    }

    public String getFormName() {
        return "metricsMessageForm";
    }

    protected void validateForm(ActionErrors errors, HttpServletRequest request) {
        // check required fields
        KeyCheck keyCheck = new KeyCheck();
        // The six key fields are registered in key order. Each label is looked up in the message
        // resources as metricsMessageForm.<field>.label.
        keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getWorkUnit(), "workUnit", Resources.getMessage(
                request, "metricsMessageForm.workUnit.label")));
        keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getProcessId(), "processId", Resources.getMessage(
                request, "metricsMessageForm.processId.label")));
        keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getActivityId(), "activityId", Resources.getMessage(
                request, "metricsMessageForm.activityId.label")));
        keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getId(), "id", Resources.getMessage(
                request, "metricsMessageForm.id.label")));
        keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getTask(), "task", Resources.getMessage(
                request, "metricsMessageForm.task.label")));
        keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getMessageSeq(), "messageSeq", Resources.getMessage(
                request, "metricsMessageForm.messageSeq.label")));

        // Add, change, delete, inquire and both wizard commands get the full key check. Next and
        // previous get only the partial check. Any other command adds no key errors at all.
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
        setIndex(MetricsMessageDetail.Key.INDEX_SET_1);
    }

    /**
     * <p>
     * Check if any data is modified. This is done by comparing it with the saved detail.
     * </p>
     * 
     * @return true is data is modified from the original figure.
     */
    public boolean isDataModified() {
        // A key with all values null is built only to obtain an empty detail for the form's values
        // to be copied into.
        MetricsMessageDetail.Key messageHeaderKey = new MetricsMessageDetail.Key((Long) null, (Long) null,
                (String) null, (String) null, (String) null, (Integer) null, null);
        MetricsMessageDetail thisDetail = messageHeaderKey.getDetail();

        // populate the metrics message detail from the form.
        MetricsMessageAction.populateDetailFromBean(thisDetail, this);
        // Returns true when the detail filled from the form is not equal to the saved detail. The
        // comparison relies on the detail's equals and on getSavedDetail returning the previously
        // stored record.
        return !(thisDetail.equals(getSavedDetail()));
    }

}
