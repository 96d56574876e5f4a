/*
 * Holds one work-unit variable record for an admin screen, keyed by work unit, variable name and
 * sequence number. A static block builds, once for all instances, the field-reset maps and
 * read-only field sets. getResetMap picks among those maps by the current view mode. The numeric
 * getters and setters convert between the string fields and Long or Integer keys. validateForm
 * checks the three key fields against the current command, and isDataModified compares a detail
 * built from this bean with the saved detail.
 */
package com.lorrovia.bpm.admin.screens.actionforms;

import com.lorrovia.bpm.admin.screens.actions.WorkUnitVariablesAction;
import com.lorrovia.bpm.admin.screens.common.KeyCheck;
import com.lorrovia.bpm.admin.screens.common.RequiredCheck;
import com.lorrovia.bpm.admin.screens.common.ViewDetailForm;
import com.lorrovia.bpm.db.model.helper.WorkUnitVariablesDetail;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.validator.Resources;

/**
 * Variables associated with the WorkUnit
 */
public class WorkUnitVariablesForm extends BaseForm implements ViewDetailForm {
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actionforms/Attic/WorkUnitVariablesForm.java,v 1.1.12.1 2006/12/19 18:49:37 devuser Exp $";

    private String workUnit;
    private String variableName;
    private String sequenceNumber;
    private String variableValue;
    private String variableType;

    /**
     * Shared by every instance. Each map goes from a field name to the value the field is reset
     * to, where null clears the field.
     */
    private static Map nonPrimaryKeyFieldsResetMap = new HashMap();
    private static Map detailKeyFieldsResetMap = new HashMap();
    private static Map headerKeyFieldsResetMap = new HashMap();

    private static Map resetMap = new HashMap();

    private static Map detailAddResetMap = new HashMap();

    private static Map detailChangeResetMap = new HashMap();

    /**
     * Filled only in the static block below and never changed afterwards.
     */
    private static HashSet detailAddReadOnlyFields;
    private static HashSet detailChangeReadOnlyFields;

    // true when the record exists in the database
    private boolean bDataExistsInDB = false;

    static {
        // The maps are built from smaller parts. The change map holds only the non-key fields. The
        // add map also holds variableName and sequenceNumber, and resetMap holds all five fields.
        // Adding a record locks only workUnit, while changing one also locks variableName and
        // sequenceNumber.
        headerKeyFieldsResetMap.put("workUnit",null);

        detailKeyFieldsResetMap.put("variableName",null);
        detailKeyFieldsResetMap.put("sequenceNumber",null);

        nonPrimaryKeyFieldsResetMap.put("variableValue",null);
        // "3" matches the default set in setFormDefaults, so a reset and a fresh form agree on
        // variableType.
        nonPrimaryKeyFieldsResetMap.put("variableType","3");

        detailChangeResetMap.putAll(nonPrimaryKeyFieldsResetMap);

        detailAddResetMap.putAll(detailChangeResetMap);
        detailAddResetMap.putAll(detailKeyFieldsResetMap);

        resetMap.putAll(detailAddResetMap);
        resetMap.putAll(headerKeyFieldsResetMap);

        detailAddReadOnlyFields = new HashSet();
        detailChangeReadOnlyFields = new HashSet();

        detailAddReadOnlyFields.addAll(headerKeyFieldsResetMap.keySet());

        detailChangeReadOnlyFields.addAll(detailAddReadOnlyFields);
        detailChangeReadOnlyFields.addAll(detailKeyFieldsResetMap.keySet());
    }

    public String getWorkUnit() {
        return this.workUnit;
    }

    public String getVariableName() {
        return this.variableName;
    }

    public String getSequenceNumber() {
        return this.sequenceNumber;
    }

    public String getVariableValue() {
        return this.variableValue;
    }

    public String getVariableType() {
        return this.variableType;
    }

    /**
     * A null or blank field gives null, and an unparsable one gives Long.MIN_VALUE, so callers can
     * tell the two apart. For example, " 42 " gives 42 after trimming, while "4x" gives
     * Long.MIN_VALUE.
     */
    public Long getWorkUnitValue() {
        if ((workUnit == null) || (workUnit.trim().length() == 0)) {
            return null;
        }

        try {
            return new Long(workUnit.trim());
        } catch (NumberFormatException e) {
            return new Long(Long.MIN_VALUE);
        }
    }

    /**
     * Works like getWorkUnitValue: blank gives null, and text that is not an integer gives
     * Integer.MIN_VALUE.
     */
    public Integer getSequenceNumberValue() {
        if ((sequenceNumber == null) || (sequenceNumber.trim().length() == 0)) {
            return null;
        }

        try {
            return new Integer(sequenceNumber.trim());
        } catch (NumberFormatException e) {
            return new Integer(Integer.MIN_VALUE);
        }
    }
    public void setWorkUnit(String workUnit) {
        this.workUnit = workUnit;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }

    public void setSequenceNumber(String sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public void setVariableValue(String variableValue) {
        this.variableValue = variableValue;
    }

    public void setVariableType(String variableType) {
        this.variableType = variableType;
    }

    /**
     * A null value is stored as "" rather than null. getWorkUnitValue still maps that back to
     * null, since it treats blank like null.
     */
    public void setWorkUnitValue(Long value) {
        if (value == null) {
            setWorkUnit("");
        }
        else {
            setWorkUnit(value.toString());
        }
    }

    public void setSequenceNumberValue(Integer value) {
        if (value == null) {
            setSequenceNumber("");
        }
        else {
            setSequenceNumber(value.toString());
        }
    }

    public Map getResetMap() {
        // When viewInfo is in mode 3, only the non-key fields are reset. Mode 2 also resets the
        // detail keys, and any other mode resets every field, including workUnit.
        if (viewInfo.modeEquals(3)) {
            return detailChangeResetMap;
        } else if (viewInfo.modeEquals(2)) {
            return detailAddResetMap;
        }

        return resetMap;
    }

    public Map getNonPrimaryKeyFieldsResetMap()
    {
        return nonPrimaryKeyFieldsResetMap;
    }


    protected Set getDetailAddReadOnlyFields() {
        return detailAddReadOnlyFields;
    }

    protected Set getDetailChangeReadOnlyFields() {
        return detailChangeReadOnlyFields;
    }

    /**
     * Returns true if the record exists in the DB
     */
    public boolean getDataExistsInDB() {
        return bDataExistsInDB;
    }

    /**
     * set to true when the record exists in the DB
     */
    public void setDataExistsInDB(boolean bDataExistsInDB) {
        this.bDataExistsInDB = bDataExistsInDB;
    }

    /**
     * This method is used to set defaults for fields in the form.
     */
    protected void setFormDefaults() {
        variableType = "3";
    }

    /**
      * This method returns the name of the form.
      *
      * @return String is the name of the form
      */
    public String getFormName() {
        return "workUnitVariablesForm";
    }

    /**
    * This method is used to check validation rules for required
    * fields and partial key entry.
    * @param errors ActionErrors
    * @param request HttpServletRequest
    */
    protected void validateForm(ActionErrors errors, HttpServletRequest request) {
            // Registers the three key fields in key order. Each entry carries its current value,
            // its property name and a label looked up from the request's message resources for
            // error text.
            KeyCheck keyCheck = new KeyCheck();

            RequiredCheck.RequiredFieldInfo requiredFieldInfo;

            requiredFieldInfo = new RequiredCheck.RequiredFieldInfo(getWorkUnit(), "workUnit", Resources.getMessage(request, "workUnitVariablesForm.workUnit.label"));
            keyCheck.addKeyInfo(requiredFieldInfo);
            requiredFieldInfo = new RequiredCheck.RequiredFieldInfo(getVariableName(), "variableName", Resources.getMessage(request, "workUnitVariablesForm.variableName.label"));
            keyCheck.addKeyInfo(requiredFieldInfo);
            requiredFieldInfo = new RequiredCheck.RequiredFieldInfo(getSequenceNumber(), "sequenceNumber", Resources.getMessage(request, "workUnitVariablesForm.sequenceNumber.label"));
            keyCheck.addKeyInfo(requiredFieldInfo);

        // Add, change, delete, inquire and the wizard steps need every key field. Next and
        // previous accept a partial key. Any other command adds no key errors.
        if (isAddCommand() || isChangeCommand() || isDeleteCommand() ||
            isInquireCommand() || isWizardNextCommand() || isWizardFinishCommand()) {
           keyCheck.checkFull(errors);
        } else if (isNextCommand() || isPreviousCommand()) {
           keyCheck.checkPartial(errors);
        }
    }

    /**
    * Sets the index to the single index set
    */
    public void determineIndex() {
        setIndex(WorkUnitVariablesDetail.Key.INDEX_SET_1);
    }

    /**
     * @return true if different than original values
     */
    public boolean isDataModified() {
        // Builds a detail from an all-null key, then fills it from this bean, so only the bean's
        // current values decide what is compared. The result depends on getSavedDetail having been
        // set, and on the detail's equals comparing field values.
        WorkUnitVariablesDetail currentDetail = (new WorkUnitVariablesDetail.Key((Long)null, (String)null, (Integer)null, null)).getDetail();
        WorkUnitVariablesAction.populateDetailFromBean(currentDetail, this);

        return !currentDetail.equals(getSavedDetail());
    }
}
