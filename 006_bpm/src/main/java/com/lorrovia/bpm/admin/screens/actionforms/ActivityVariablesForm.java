/*
 * Backs a screen that edits one named variable of an activity: workUnit, processId and activityId
 * form the header key, and varName is the detail key. The static block builds reset maps for
 * detail add, for detail change and for the whole form. It also builds read-only field sets, which
 * BaseForm.setReadOnlyFields hands to the view info on each validate. getResetMap picks a map from
 * the current view mode, validateForm checks all four key fields according to the command, and
 * isDataModified compares a detail rebuilt from this form with the saved one.
 */
package com.lorrovia.bpm.admin.screens.actionforms;

import com.lorrovia.bpm.admin.screens.actions.ActivityVariablesAction;
import com.lorrovia.bpm.admin.screens.common.KeyCheck;
import com.lorrovia.bpm.admin.screens.common.RequiredCheck;
import com.lorrovia.bpm.admin.screens.common.ViewDetailForm;
import com.lorrovia.bpm.db.model.helper.ActivityVariablesDetail;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.validator.Resources;

public class ActivityVariablesForm extends BaseForm implements ViewDetailForm {
    public static String version =
    ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actionforms/Attic/ActivityVariablesForm.java,v 1.1.12.1 2006/12/19 18:49:33 keno Exp $";

    private String workUnit;
    private String processId;
    private String activityId;
    private String varName;
    private String varValue;
    private String type;


    /**
     * Each static map pairs a property name with a value. Only type has a non-null value, "3", the
     * same value setFormDefaults assigns.
     */
    private static Map nonPrimaryKeyFieldsResetMap = new HashMap();
    private static Map detailKeyFieldsResetMap     = new HashMap();
    private static Map headerKeyFieldsResetMap     = new HashMap();
    private static Map resetMap                    = new HashMap();

    private static Map detailAddResetMap = new HashMap();
    private static Map detailChangeResetMap = new HashMap();

    /**
     * Both sets are built once in the static block and shared by every instance, and the protected
     * getters that BaseForm reads return them as they are.
     */
    private static HashSet detailAddReadOnlyFields = null;
    private static HashSet detailChangeReadOnlyFields = null;

    /**
     * Per-instance flag that stays false until setDataExistsInDB sets it; nothing else in this
     * class reads or changes it.
     */
    private boolean bDataExistsInDB = false;

    static {

        headerKeyFieldsResetMap.put("workUnit", null);
        headerKeyFieldsResetMap.put("processId", null);
        headerKeyFieldsResetMap.put("activityId", null);

        detailKeyFieldsResetMap.put("varName", null);

        nonPrimaryKeyFieldsResetMap.put("varValue", null);
        nonPrimaryKeyFieldsResetMap.put("type", "3");


        // Traced: detailChangeResetMap is {varValue, type}, detailAddResetMap adds varName, and
        // resetMap adds the three header keys, six entries in all. putAll copies entries, so each
        // map must be complete before the next one copies it.
        detailChangeResetMap.putAll(nonPrimaryKeyFieldsResetMap);

        detailAddResetMap.putAll(detailChangeResetMap);
        detailAddResetMap.putAll(detailKeyFieldsResetMap);

        resetMap.putAll(detailAddResetMap);
        resetMap.putAll(headerKeyFieldsResetMap);

        // The read-only sets are copied from the key sets of the maps above, so they must be built
        // after those maps are filled. The result: add mode locks workUnit, processId and
        // activityId, and change mode locks those three and varName.
        detailAddReadOnlyFields = new HashSet();
        detailChangeReadOnlyFields = new HashSet();
        // All header key fields are readonly
        detailAddReadOnlyFields.addAll(headerKeyFieldsResetMap.keySet());

        // And the same are readonly for add and update
        detailChangeReadOnlyFields.addAll(detailAddReadOnlyFields);

        // And all detail key fields are also readonly for update
        detailChangeReadOnlyFields.addAll(detailKeyFieldsResetMap.keySet());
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

    public String getVarName() {
        return varName;
    }

    public String getVarValue() {
        return varValue;
    }



    public String getType() {
        return type;
    }


    // Smart getters

    public Long getWorkUnitValue() {
        if (workUnit == null || workUnit.trim().length() == 0)
            return null;
        try {
            return new Long(workUnit.trim());
        } catch (NumberFormatException e) {
            return new Long(Long.MIN_VALUE);
        }
    }

    public Long getProcessIdValue() {
        if (processId == null || processId.trim().length() == 0)
            return null;
        try {
            return new Long(processId.trim());
        } catch (NumberFormatException e) {
            return new Long(Long.MIN_VALUE);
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

    public void setVarName(String varName) {
        this.varName = varName;
    }

    public void setVarValue(String varValue) {
        this.varValue = varValue;
    }


    public void setType(String type) {
        this.type = type;
    }



    // Smart setters

    public void setWorkUnitValue(Long value) {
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


    // View mode 3 is detail change, mode 2 is detail add
    public Map getResetMap() {
        // viewInfo is inherited. In change mode only varValue and type are returned, so the key
        // fields are left out. In add mode varName is included too, and any other mode gets all
        // six fields.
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

    public void setDataExistsInDB(boolean b) {
        bDataExistsInDB = b;
    }


    /**
     * Only type gets a default; the other fields keep whatever they held.
     */
    protected void setFormDefaults() {
        // default type
        type = "3";
    }


    public String getFormName() {
        return "activityVariablesForm";
    }

    /**
     * Validation
     * Checks the key fields fully for add, change, delete, inquire and wizard
     * commands, and partially for next and previous.
     */
    protected void validateForm(ActionErrors errors, HttpServletRequest request) {
        // Uses the same command rules as ActivityForm.validateForm, with varName checked as a
        // fourth key field alongside the header keys.
        KeyCheck check = new KeyCheck();

        // Key fields
        check.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getWorkUnit(), "workUnit",
                         Resources.getMessage(request, "activityVariablesForm.workUnit.label")));
        check.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getProcessId(), "processId",
                         Resources.getMessage(request, "activityVariablesForm.processId.label")));
        check.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getActivityId(), "activityId",
                         Resources.getMessage(request, "activityVariablesForm.activityId.label")));
        check.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getVarName(), "varName",
                                               Resources.getMessage(request, "activityVariablesForm.varName.label")));

        if (isAddCommand() || isChangeCommand() || isDeleteCommand() ||
            isInquireCommand() || isWizardNextCommand() || isWizardFinishCommand())
            check.checkFull(errors);
        else if (isNextCommand() || isPreviousCommand())
            check.checkPartial(errors);
    }


    /**
     * BaseForm.validate calls this after the superclass validation on every submission.
     */
    public void determineIndex() {
        // Always same index
        setIndex(ActivityVariablesDetail.Key.INDEX_SET_1);
    }

    public boolean isDataModified() {
        // A key of five nulls serves only to obtain an empty detail. populateDetailFromBean fills
        // that detail from this form before it is compared with getSavedDetail.
        ActivityVariablesDetail.Key key = new ActivityVariablesDetail.Key((Long) null, (Long) null, (String) null,
                (String) null, null);

        ActivityVariablesDetail current = key.getDetail();
        ActivityVariablesAction.populateDetailFromBean(current, this);

        return !current.equals(getSavedDetail());
    }
}
