package com.lorrovia.bpm.admin.screens.actionforms;

import com.lorrovia.bpm.admin.screens.actions.MessageHeaderAction;
import com.lorrovia.bpm.admin.screens.common.DateUtil;
import com.lorrovia.bpm.admin.screens.common.KeyCheck;
import com.lorrovia.bpm.admin.screens.common.RequiredCheck;
import com.lorrovia.bpm.db.model.helper.MessageHeaderDetail;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.validator.Resources;

/**
 * Struts form for the message header screen. Every field holds the raw string the user typed, so
 * invalid input can be shown again; the *Value accessors convert to and from the typed and
 * database forms.
 */
public class MessageHeaderForm extends BaseForm {

    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actionforms/Attic/MessageHeaderForm.java,v 1.1.12.1.2.3 2009/03/05 08:04:40 devuser Exp $";

    // fields in the form

    private String workUnit;
    private String messageId;
    private String messageNumber;
    private String attachDate;
    private String attachTime;
    private String attachBy;

    private String deleteFile;
    private String createdBy;
    private String subject;

    /**
     * Reset values for the non-key fields, keyed by property name. deleteFile resets to "N" rather
     * than null, which matches setFormDefaults.
     */
    private static Map nonPrimaryKeyFieldsResetMap = new HashMap();
    /**
     * Full reset set: the three primary key fields plus every entry of
     * nonPrimaryKeyFieldsResetMap, filled once in the static block below.
     */
    private static Map resetMap = new HashMap();

    static {
        resetMap.put("workUnit", null);// this is a primary key field and must be reset
        resetMap.put("messageId", null);// this is a primary key field and must be reset
        resetMap.put("messageNumber", null);// this is a primary key field and must be reset

        nonPrimaryKeyFieldsResetMap.put("attachDate", null);
        nonPrimaryKeyFieldsResetMap.put("attachTime", null);
        nonPrimaryKeyFieldsResetMap.put("attachBy", null);
        nonPrimaryKeyFieldsResetMap.put("deleteFile", "N");
        nonPrimaryKeyFieldsResetMap.put("createdBy", null);
        nonPrimaryKeyFieldsResetMap.put("subject", null);

        // Merged after the key entries. The key names and non-key names do not overlap, so nothing
        // is overridden; a non-key entry added later under a key name would replace that key's
        // null.
        resetMap.putAll(nonPrimaryKeyFieldsResetMap);
    }

    // ****************************************************
    // getters for the string values
    // ****************************************************

    public String getWorkUnit() {
        return workUnit;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getMessageNumber() {
        return messageNumber;
    }

    public String getAttachDate() {
        return attachDate;
    }

    public String getAttachTime() {
        return attachTime;
    }

    public String getAttachBy() {
        return attachBy;
    }

    public String getDeleteFile() {
        return deleteFile;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public String getSubject() {
        return subject;
    }

    // ****************************************************
    // getters for the non-string values
    // ****************************************************

    public Long getWorkUnitValue() {
        // Blank or whitespace-only input gives null, meaning "not entered". Surrounding spaces are
        // ignored, so " 42 " gives 42.
        if (workUnit != null && workUnit.trim().length() != 0) {
            try {
                return new Long(workUnit.trim());
            }
            catch (NumberFormatException e) {
                // Text that is not a valid long, such as "12a" or a value beyond the long range,
                // becomes Long.MIN_VALUE. The caller still gets a non-null value that stays
                // distinct from "not entered".
                return new Long(Long.MIN_VALUE);
            }
        }
        return null;
    }

    public Integer getMessageNumberValue() {
        if (messageNumber != null && messageNumber.trim().length() != 0) {
            try {
                return new Integer(messageNumber.trim());
            }
            catch (NumberFormatException e) {
                // Same sentinel rule for the int range: "3000000000" exceeds Integer.MAX_VALUE and
                // gives Integer.MIN_VALUE.
                return new Integer(Integer.MIN_VALUE);
            }
        }
        return null;
    }

    /**
     * Returns the date in the database format, per the UI format returned by getAttachDate
     * 
     * @return attachDate formatted as a database date
     */
    public String getAttachDateValue() {
        // A blank date is stored as eight zeros. setAttachDateValue turns exactly "00000000" back
        // into an empty field, so a blank survives the round trip.
        return (attachDate != null && attachDate.trim().length() != 0) ? DateUtil
                .UIToDbDate(attachDate) : "00000000";
    }

    /**
     * Returns the time in the database format, per the UI format returned by getAttachTime
     * 
     * @return attachTime formatted as a database time
     */
    public String getAttachTimeValue() {
        // A blank time is stored as six zeros, the counterpart of the check in setAttachTimeValue.
        return (attachTime != null && attachTime.trim().length() != 0) ? DateUtil
                .UIToDbTime(attachTime) : "000000";
    }

    // ****************************************************
    // setters for the string values
    // ****************************************************

    public void setWorkUnit(String workUnit) {
        this.workUnit = workUnit;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setMessageNumber(String messageNumber) {
        this.messageNumber = messageNumber;
    }

    public void setAttachDate(String attachDate) {
        this.attachDate = attachDate;
    }

    public void setAttachTime(String attachTime) {
        this.attachTime = attachTime;
    }

    public void setAttachBy(String attachBy) {
        this.attachBy = attachBy;
    }

    public void setDeleteFile(String deleteFile) {
        this.deleteFile = deleteFile;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    // ****************************************************
    // setters for the non-string values
    // ****************************************************

    public void setWorkUnitValue(Long workUnitValue) {
        // Null is shown as an empty string rather than null, so the field renders empty.
        if (workUnitValue == null) {
            setWorkUnit("");
        }
        else {
            setWorkUnit(workUnitValue.toString());
        }
    }

    public void setMessageNumberValue(Integer messageNumberValue) {
        if (messageNumberValue == null) {
            setMessageNumber("");
        }
        else {
            setMessageNumber(messageNumberValue.toString());
        }
    }

    /**
     * Sets the date per the database format, converting it to the UI format before calling setAttachDate
     * 
     * @param dbDate date in database format
     */
    public void setAttachDateValue(String dbDate) {
        // Only null or the exact eight-zero placeholder clears the field. Any other string,
        // including a blank one, goes to DateUtil.
        if (dbDate == null || "00000000".equals(dbDate)) {
            setAttachDate("");
        }
        else {
            setAttachDate(DateUtil.DbToUIDate(dbDate));
        }
    }

    /**
     * Sets the time per the database format, converting it to the UI format before calling setAttachTime
     * 
     * @param dbTime time in database format
     */
    public void setAttachTimeValue(String dbTime) {
        if (dbTime == null || "000000".equals(dbTime)) {
            setAttachTime("");
        }
        else {
            setAttachTime(DateUtil.DbToUITime(dbTime));
        }
    }

    // ****************************************************
    // other methods
    // ****************************************************

    public Map getResetMap() {
        return resetMap;
    }

    public Map getNonPrimaryKeyFieldsResetMap() {
        return nonPrimaryKeyFieldsResetMap;
    }

    protected void setFormDefaults() {
        // Must agree with the "N" in nonPrimaryKeyFieldsResetMap so that a new form and a reset
        // form start the same way.
        deleteFile = "N";
    }

    public String getFormName() {
        return "messageHeaderForm";
    }

    protected void validateForm(ActionErrors errors, HttpServletRequest request) {
        // check required fields
        KeyCheck keyCheck = new KeyCheck();
        keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getWorkUnit(), "workUnit", Resources.getMessage(
                request, "messageHeaderForm.workUnit.label")));
        keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getMessageId(), "messageId", Resources
                .getMessage(request, "messageHeaderForm.messageId.label")));
        keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getMessageNumber(), "messageNumber", Resources
                .getMessage(request, "messageHeaderForm.messageNumber.label")));

        // Commands that act on one record need the full key, and next and previous use
        // checkPartial. Any other command skips key validation entirely.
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
        setIndex(MessageHeaderDetail.Key.INDEX_SET_1);
    }

    /**
     * <p>
     * Check if any data is modified. This is done by comparing it with the saved detail.
     * </p>
     * 
     * @return true is data is modified from the original figure.
     */
    public boolean isDataModified() {
        // The all-null key only serves to obtain an empty detail of the right type, which the
        // form's current values then fill.
        MessageHeaderDetail.Key messageHeaderKey = new MessageHeaderDetail.Key((Long) null,
                (String) null, (Integer) null, null);
        MessageHeaderDetail thisDetail = messageHeaderKey.getDetail();

        // populate the message header detail from the form.
        MessageHeaderAction.populateDetailFromBean(thisDetail, this);
        // Any difference from the detail saved when the record was loaded counts as a
        // modification.
        return !(thisDetail.equals(getSavedDetail()));
    }

}
