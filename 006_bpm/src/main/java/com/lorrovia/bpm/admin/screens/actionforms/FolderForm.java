package com.lorrovia.bpm.admin.screens.actionforms;

import com.lorrovia.bpm.admin.screens.actions.FolderAction;
import com.lorrovia.bpm.admin.screens.common.DateUtil;
import com.lorrovia.bpm.admin.screens.common.KeyCheck;
import com.lorrovia.bpm.admin.screens.common.RequiredCheck;
import com.lorrovia.bpm.admin.screens.common.ViewDetailForm;
import com.lorrovia.bpm.db.model.helper.FolderDetail;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.validator.Resources;

/**
 * This class encapsulates an ActionForm for an FolderDetail.
 * 
 * In addition to the model data portion, it also holds UI oriented "view" data.
 * There is the notion of form state, i.e. data is being added, changed, deleted,
 * or viewed.
 * 
 */

public class FolderForm extends BaseForm implements ViewDetailForm {

    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actionforms/Attic/FolderForm.java,v 1.1.12.1.2.2 2009/03/05 08:04:39 devuser1 Exp $";

    // Unique properties for this ActionForm.

    private String workUnit;

    private String sequenceNumber;

    private String documentId;

    private String form;

    private String keyString;

    private String startDate;

    private String startTime;

    private String description;

    private String fileName;

    private String deleteFile;

    private String attachBy;

    /**
     * Maps non-key field names to reset values. deleteFile resets to "N", which must stay in step
     * with setFormDefaults.
     */
    private static Map nonPrimaryKeyFieldsResetMap = new HashMap();

    /**
     * Holds only sequenceNumber, the detail part of the key.
     */
    private static Map detailKeyFieldsResetMap = new HashMap();

    /**
     * Holds only workUnit, the header part of the key.
     */
    private static Map headerKeyFieldsResetMap = new HashMap();

    private static Map resetMap = new HashMap();

    /**
     * Non-key fields plus sequenceNumber (10 entries), so a detail add leaves workUnit in place.
     */
    private static Map detailAddResetMap = new HashMap();

    /**
     * Non-key fields only (9 entries), so a detail change leaves both key fields in place.
     */
    private static Map detailChangeResetMap = new HashMap();

    /**
     * Holds field names copied from the key maps' key sets when the class loads.
     */
    private static HashSet detailAddReadOnlyFields;

    private static HashSet detailChangeReadOnlyFields;

    // Set up the maps that will be used to clear form fields,
    // before populating the form from a detail bean.
    static {
        // Header key fields.
        headerKeyFieldsResetMap.put("workUnit", null);

        // Detail key fields.
        detailKeyFieldsResetMap.put("sequenceNumber", null);

        // Non-primary key fields.
        nonPrimaryKeyFieldsResetMap.put("documentId", null);
        nonPrimaryKeyFieldsResetMap.put("form", null);
        nonPrimaryKeyFieldsResetMap.put("keyString", null);
        nonPrimaryKeyFieldsResetMap.put("startDate", null);
        nonPrimaryKeyFieldsResetMap.put("startTime", null);
        nonPrimaryKeyFieldsResetMap.put("description", null);
        nonPrimaryKeyFieldsResetMap.put("fileName", null);
        // "N" must match the value assigned in setFormDefaults.
        nonPrimaryKeyFieldsResetMap.put("deleteFile", "N");
        nonPrimaryKeyFieldsResetMap.put("attachBy", null);

        // The Change set contains just the non-primary key fields.
        detailChangeResetMap.putAll(nonPrimaryKeyFieldsResetMap);

        // The Add set contains the Change set plus the detail key fields.
        detailAddResetMap.putAll(detailChangeResetMap);
        // putAll copies entries at call time, so the build order matters: non-key, then change,
        // then add, then main. Built this way the maps hold 9, 10 and 11 fields.
        detailAddResetMap.putAll(detailKeyFieldsResetMap);

        // The main set contains the Add set plus the header primary key fields.
        resetMap.putAll(detailAddResetMap);
        resetMap.putAll(headerKeyFieldsResetMap);

        // Add-mode read only fields are the header key fields.
        detailAddReadOnlyFields = new HashSet();
        detailChangeReadOnlyFields = new HashSet();
        // Add-mode read-only fields are {workUnit}. This set must be filled before line 905's copy
        // reads it; change mode then holds {workUnit, sequenceNumber}.
        detailAddReadOnlyFields.addAll(headerKeyFieldsResetMap.keySet());

        // Change-mode read only fields are the header key fields plus
        // the detail key fields.
        detailChangeReadOnlyFields.addAll(detailAddReadOnlyFields);
        detailChangeReadOnlyFields.addAll(detailKeyFieldsResetMap.keySet());
    }

    /**
     * Per instance, unlike the static maps. It stays false until setDataExistsInDB(true) is
     * called.
     */
    private boolean dataExistsInDB = false;

    /**
     * Accessor for workUnit.
     * 
     * @return String
     */
    public String getWorkUnit() {
        return workUnit;
    }

    /**
     * Accessor for sequenceNumber.
     * 
     * @return String
     */
    public String getSequenceNumber() {
        return sequenceNumber;
    }

    /**
     * Accessor for documentId.
     * 
     * @return String
     */
    public String getDocumentId() {
        return documentId;
    }

    /**
     * Accessor for form.
     * 
     * @return String
     */
    public String getForm() {
        return form;
    }

    /**
     * Accessor for keyString.
     * 
     * @return String
     */
    public String getKeyString() {
        return keyString;
    }

    /**
     * Accessor for startDate.
     * 
     * @return String
     */
    public String getStartDate() {
        return startDate;
    }

    /**
     * Accessor for startTime.
     * 
     * @return String
     */
    public String getStartTime() {
        return startTime;
    }

    /**
     * Accessor for description.
     * 
     * @return String
     */
    public String getDescription() {
        return description;
    }

    /**
     * Accessor for fileName.
     * 
     * @return String
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * Accessor for deleteFile.
     * 
     * @return String
     */
    public String getDeleteFile() {
        return deleteFile;
    }

    /**
     * Accessor for attachBy.
     * 
     * @return String
     */
    public String getAttachBy() {
        return attachBy;
    }

    /**
     * Utility method that returns the numeric value of the property. Used to
     * set the model object from the ActionForm.
     * 
     * @return Long null if the property is null or a number if a valid long was
     *         found in the property. Long.MIN_VALUE is returned if the property
     *         is not null, but cannot be converted to a Long
     */
    public Long getWorkUnitValue() {
        // Blank gives null. "12" gives 12, and "x" gives Long.MIN_VALUE, so callers must test for
        // that value to spot bad input.
        if (workUnit == null || workUnit.trim().length() == 0) {
            return null;
        }
        try {
            return new Long(workUnit.trim());
        } catch (NumberFormatException nfe) {
            return new Long(Long.MIN_VALUE);
        }
    }

    /**
     * Utility method that returns the numeric value of the property. Used to
     * set the model object from the ActionForm.
     * 
     * @return Integer null if the property is null or a number if a valid int
     *         was found in the property. Integer.MIN_VALUE is returned if the
     *         property is not null, but cannot be converted to a Integer
     */
    public Integer getSequenceNumberValue() {
        // Blank gives null. Non-numeric or out-of-int-range text such as "3000000000" gives
        // Integer.MIN_VALUE.
        if (sequenceNumber == null || sequenceNumber.trim().length() == 0) {
            return null;
        }
        try {
            return new Integer(sequenceNumber.trim());
        } catch (NumberFormatException nfe) {
            return new Integer(Integer.MIN_VALUE);
        }
    }

    /**
     * Utility method that converts the date property to the DB format.
     * Converts the date from the UI format specified by the user.
     * 
     * @return getStartDate The date in the db format.
     */
    public String getStartDateValue() {
        // Blank maps to "00000000", and setStartDateValue turns that back into "". Non-blank text
        // is passed to DateUtil untrimmed.
        if (startDate == null || startDate.trim().length() == 0) {
            return "00000000";
        } else {
            return DateUtil.UIToDbDate(startDate);
        }
    }

    /**
     * Utility method that converts the time property to the DB format.
     * Converts the time from the UI format specified by the user Converts the
     * UI time to hhmmss format
     * 
     * @return getStartTime The time in the db format.
     */
    public String getStartTimeValue() {
        // Blank maps to "000000", which setStartTimeValue turns back into "".
        if (startTime == null || startTime.trim().length() == 0) {
            return "000000";
        } else {
            return DateUtil.UIToDbTime(startTime);
        }
    }

    /**
     * Mutator for workUnit.
     * 
     * @param workUnit
     *            The value for workUnit
     */
    public void setWorkUnit(String workUnit) {
        this.workUnit = workUnit;
    }

    /**
     * Mutator for sequenceNumber.
     * 
     * @param sequenceNumber
     *            The value for sequenceNumber
     */
    public void setSequenceNumber(String sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    /**
     * Mutator for documentId.
     * 
     * @param documentId
     *            The value for documentId
     */
    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    /**
     * Mutator for form.
     * 
     * @param form
     *            The value for form
     */
    public void setForm(String form) {
        this.form = form;
    }

    /**
     * Mutator for keyString.
     * 
     * @param keyString
     *            The value for keyString
     */
    public void setKeyString(String keyString) {
        this.keyString = keyString;
    }

    /**
     * Mutator for startDate.
     * 
     * @param startDate
     *            The value for startDate
     */
    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    /**
     * Mutator for startTime.
     * 
     * @param startTime
     *            The value for startTime
     */
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * Mutator for description.
     * 
     * @param description
     *            The value for description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Mutator for fileName.
     * 
     * @param fileName
     *            The value for fileName
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Mutator for deleteFile.
     * 
     * @param deleteFile
     *            The value for deleteFile
     */
    public void setDeleteFile(String deleteFile) {
        this.deleteFile = deleteFile;
    }

    /**
     * Mutator for attachBy.
     * 
     * @param attachBy
     *            The value for attachBy
     */
    public void setAttachBy(String attachBy) {
        this.attachBy = attachBy;
    }

    /**
     * Utility method to set the underlying field based on the number value. If
     * the number value is null, clear the text field. If the number value is
     * valid, then the field is set to the string representation of that value.
     * 
     * @param workUnitValue
     *            The value for workUnit
     */

    public void setWorkUnitValue(Long workUnitValue) {
        if (workUnitValue == null) {
            // Null becomes "", which getWorkUnitValue reads back as null.
            this.setWorkUnit("");
        } else {
            this.setWorkUnit(workUnitValue.toString());
        }
    }

    /**
     * Utility method to set the underlying field based on the number value. If
     * the number value is null, clear the text field. If the number value is
     * valid, then the field is set to the string representation of that value.
     * 
     * @param sequenceNumberValue
     *            The value for sequenceNumber
     */

    public void setSequenceNumberValue(Integer sequenceNumberValue) {
        if (sequenceNumberValue == null) {
            this.setSequenceNumber("");
        } else {
            this.setSequenceNumber(sequenceNumberValue.toString());
        }
    }

    /**
     * Sets the UI startDate field appropriate for the value, time or blank.
     * 
     * @param dbDate
     *            the new start date to set in UI format or blank
     */
    public void setStartDateValue(String dbDate) {
        // Only null and the exact "00000000" count as no date. Any other string, including "",
        // goes to DateUtil.DbToUIDate.
        if (dbDate == null || "00000000".equals(dbDate)) {
            this.setStartDate("");
        } else {
            String date = DateUtil.DbToUIDate(dbDate);
            this.setStartDate(date);
        }
    }

    /**
     * Sets the UI startTime field appropriate for the value, time or blank.
     * 
     * @param dbTime
     *            the new start time to set in UI format or blank
     */
    public void setStartTimeValue(String dbTime) {
        // Only null and the exact "000000" count as no time. Anything else goes to
        // DateUtil.DbToUITime.
        if (dbTime == null || "000000".equals(dbTime)) {
            this.setStartTime("");
        } else {
            String time = DateUtil.DbToUITime(dbTime);
            this.setStartTime(time);
        }
    }

    /**
     * Get the fields that must be reset when the form is reset and populated.
     * The set depends on the current view mode.
     * 
     * @return java.util.Map containing names of fields that must be reset.
     */
    public Map getResetMap() {
        // Mode 3: detail change
        if (this.viewInfo.modeEquals(3)) {
            // Change mode keeps both key fields when resetting, and add mode keeps workUnit. Any
            // other mode falls through to resetMap and clears all 11 fields, header key included.
            return detailChangeResetMap;
        }
        // Mode 2: detail add
        if (this.viewInfo.modeEquals(2)) {
            return detailAddResetMap;
        }
        return resetMap;
    }

    /**
     * Get the non-primary key fields that must be reset and populated.
     * 
     * @return java.util.Map containing the non-primary key field names that
     *         must be reset.
     */
    public Map getNonPrimaryKeyFieldsResetMap() {
        // Returns the shared static map itself. Changes through it affect every instance.
        return nonPrimaryKeyFieldsResetMap;
    }

    /**
     * Get the fields that must be read only when the form is in detail Add
     * mode.
     * 
     * @return Set The fields that must be read only.
     */
    protected Set getDetailAddReadOnlyFields() {
        return detailAddReadOnlyFields;
    }

    /**
     * Get the fields that must be read only when the form is in detail Change
     * mode.
     * 
     * @return Set The fields that must be read only.
     */
    protected Set getDetailChangeReadOnlyFields() {
        return detailChangeReadOnlyFields;
    }

    /**
     * Indicates whether the record for the Detail on the form exists in the
     * database.
     */
    public boolean getDataExistsInDB() {
        return dataExistsInDB;
    }

    /**
     * Set whether the record for the Detail on the form exists in the database.
     */
    public void setDataExistsInDB(boolean dataExistsInDB) {
        this.dataExistsInDB = dataExistsInDB;
    }

    /**
     * Set defaults for the form fields.
     */
    protected void setFormDefaults() {
        // Must match the "N" reset value for deleteFile in nonPrimaryKeyFieldsResetMap.
        deleteFile = "N";
    }

    /**
     * Get the name of this ActionForm.
     * 
     * @return String
     */
    public String getFormName() {
        return "folderForm";
    }

    /**
     * Perform validation on the entire form.
     */
    protected void validateForm(ActionErrors errors, HttpServletRequest request) {
        KeyCheck keyCheck = new KeyCheck();

        // workUnit and sequenceNumber together form the key checked below.
        keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getWorkUnit(), "workUnit", Resources
                .getMessage(request, "folderForm.workUnit.label")));
        keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getSequenceNumber(), "sequenceNumber", Resources
                .getMessage(request, "folderForm.sequenceNumber.label")));

        // Single-record commands need the full key; next and previous use checkPartial; other
        // commands add no key errors.
        if (isAddCommand() || isChangeCommand() || isDeleteCommand() || isInquireCommand()
                || isWizardNextCommand() || isWizardFinishCommand()) {
            keyCheck.checkFull(errors);
        } else if (isNextCommand() || isPreviousCommand()) {
            keyCheck.checkPartial(errors);
        }
    }

    /**
     * Sets the index this form uses to look up its detail.
     */
    public void determineIndex() {
        setIndex(FolderDetail.Key.INDEX_SET_1);
    }

    /**
     * Compare the form against the field values from the database.
     * 
     * @return boolean True if they are not equal, false if they are equal.
     */
    public boolean isDataModified() {
        // The two bean objects we'll be comparing.
        FolderDetail form;
        // The local variable form hides the field of the same name, so the bean's own form value
        // is reached only through this.
        Object dbData;

        // Get the data from the form, by populating a Detail
        // from the data in this bean, but do not use the Key
        // that was created during the most recent selectDetail().
        // This "syncs" the Key and prevents the Detail from
        // having an Action key.
        form = new FolderDetail.Key((Long) null, (Integer) null, null).getDetail();
        // The casts in the Key constructor above pick it by type: Long for workUnit, Integer for
        // sequenceNumber. These match getWorkUnitValue and getSequenceNumberValue.
        FolderAction.populateDetailFromBean(form, this);
        dbData = getSavedDetail();

        // True means the populated copy differs from getSavedDetail, that is, there are unsaved
        // edits.
        return !form.equals(dbData);
    }

}
