package com.lorrovia.bpm.admin.screens.actionforms;

import com.lorrovia.bpm.admin.screens.actions.QueueDtlAction;
import com.lorrovia.bpm.admin.screens.common.KeyCheck;
import com.lorrovia.bpm.admin.screens.common.RequiredCheck;
import com.lorrovia.bpm.db.model.helper.QueueDtlDetail;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.validator.Resources;

/**
 * Form for displaying and maintaining data.
 */
@SuppressWarnings( {"serial"})
public class QueueDtlForm extends BaseForm {
  public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actionforms/Attic/QueueDtlForm.java,v 1.1.12.1 2006/12/19 18:49:35 asmith Exp $";

  /* Common form fields */
  private String workunit;
  private String processId;
  private String activityId;
  private String varType;
  private String variableName;
  private String variableValue;

  /* Fields which are not part of the primary key */
  private static Map nonPrimaryKeyFieldsResetMap = new HashMap();

  /* Map containing all the fields to be reset */
  private static Map resetMap;

  /**
   * Populates the reset maps.
   */
  static {
    // This runs after the field initializer, so nonPrimaryKeyFieldsResetMap exists already. The
    // property is spelled "workunit" in lower case here and in validateForm, and these keys must
    // match the property names exactly.
    resetMap = new HashMap();

    /* Add in the members of the primary key */
    resetMap.put("workunit", null);
    resetMap.put("processId", null);
    resetMap.put("activityId", null);
    resetMap.put("varType", null);
    resetMap.put("variableName", null);

    /* Add in the non-primary key fields */
    nonPrimaryKeyFieldsResetMap.put("variableValue", null);
    // This must come after the non-key put. resetMap ends with six names: five key fields plus
    // variableValue.
    resetMap.putAll(nonPrimaryKeyFieldsResetMap);

  }

  /**
   * Getter for property workunit.
   *
   * @return Value of property workunit.
   */
  public String getWorkunit() {
    return this.workunit;
  }

  /**
   * Getter for property processId.
   *
   * @return Value of property processId.
   */
  public String getProcessId() {
    return this.processId;
  }

  /**
   * Getter for property activityId.
   *
   * @return Value of property activityId.
   */
  public String getActivityId() {
    return this.activityId;
  }

  /**
   * Getter for property varType.
   *
   * @return Value of property varType.
   */
  public String getVarType() {
    return this.varType;
  }

  /**
   * Getter for property variableName.
   *
   * @return Value of property variableName.
   */
  public String getVariableName() {
    return this.variableName;
  }

  /**
   * Getter for property variableValue.
   *
   * @return Value of property variableValue.
   */
  public String getVariableValue() {
    return this.variableValue;
  }

  // getters for converted values
  /**
   * Getter for converted value of workunit.
   *
   * @return Value of property workunit.
   */
  public Long getWorkunitValue() {
    // Blank or whitespace gives null. Unparseable or out-of-range text such as "x1" gives
    // Long.MIN_VALUE, so absent and invalid stay distinct.
    if (this.workunit == null || this.workunit.trim().length() == 0) {
      return null;
    } else {
      try {
        return new Long(this.workunit.trim());
      } catch (NumberFormatException e) {
        // return an obviously bad value
        return new Long(Long.MIN_VALUE);
      }
    }
  }

  /**
   * Getter for converted value of processId.
   *
   * @return Value of property processId.
   */
  public Long getProcessIdValue() {
    if (this.processId == null || this.processId.trim().length() == 0) {
      return null;
    } else {
      try {
        return new Long(this.processId.trim());
      } catch (NumberFormatException e) {
        // return an obviously bad value
        return new Long(Long.MIN_VALUE);
      }
    }
  }

  // setters
  /**
   * Setter for property workunit.
   *
   * @param workunit New value of property workunit.
   */
  public void setWorkunit(String workunit) {
    this.workunit = workunit;
  }

  /**
   * Setter for property processId.
   *
   * @param processId New value of property processId.
   */
  public void setProcessId(String processId) {
    this.processId = processId;
  }

  /**
   * Setter for property activityId.
   *
   * @param activityId New value of property activityId.
   */
  public void setActivityId(String activityId) {
    this.activityId = activityId;
  }

  /**
   * Setter for property varType.
   *
   * @param varType New value of property varType.
   */
  public void setVarType(String varType) {
    this.varType = varType;
  }

  /**
   * Setter for property variableName.
   *
   * @param variableName New value of property variableName.
   */
  public void setVariableName(String variableName) {
    this.variableName = variableName;
  }

  /**
   * Setter for property variableValue.
   *
   * @param variableValue New value of property variableValue.
   */
  public void setVariableValue(String variableValue) {
    this.variableValue = variableValue;
  }

  // setters for converted values
  /**
   * Setter for converted value of Workunit.
   *
   * @param workunit New value of converted property workunit.
   */
  public void setWorkunitValue(Long workunit) {
    // Null becomes "". getWorkunitValue maps "" back to null, so the round trip keeps null.
    if (workunit == null) {
      this.setWorkunit("");
    } else {
      this.setWorkunit(workunit.toString());
    }
  }

  /**
   * Setter for converted value of Process Id.
   *
   * @param processId New value of converted property processId.
   */
  public void setProcessIdValue(Long processId) {
    if (processId == null) {
      this.setProcessId("");
    } else {
      this.setProcessId(processId.toString());
    }
  }

  // This is the one static map shared by all instances, so changes through it affect every form.
  public Map getResetMap() {
    return resetMap;
  }

  public Map getNonPrimaryKeyFieldsResetMap() {
    return nonPrimaryKeyFieldsResetMap;
  }

  protected void setFormDefaults() {
  }

  // The message keys in validateForm use this prefix.
  public String getFormName() {
    return "queueDtlForm";
  }

  // The key has five parts. Only workunit and processId have numeric converters; activityId,
  // varType and variableName are checked as plain strings. Add, change, delete, inquire and the
  // wizard steps require the full key. Next and previous use the partial check, and other commands
  // skip key checks.
  protected void validateForm(ActionErrors errors, HttpServletRequest request) {
    KeyCheck keyCheck = new KeyCheck();
    keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(this.getWorkunit(),
        "workunit",
        Resources.getMessage(request, "queueDtlForm.workunit.label")));

    keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(this.getProcessId(),
        "processId",
        Resources.getMessage(request, "queueDtlForm.processId.label")));

    keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(this.getActivityId(),
        "activityId",
        Resources.getMessage(request, "queueDtlForm.activityId.label")));

    keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(this.getVarType(),
        "varType",
        Resources.getMessage(request, "queueDtlForm.varType.label")));

    keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(this.getVariableName(),
        "variableName",
        Resources.getMessage(request, "queueDtlForm.variableName.label")));

    if (this.isAddCommand() || this.isChangeCommand() || this.isDeleteCommand()
        || this.isInquireCommand() || this.isWizardNextCommand() ||
        this.isWizardFinishCommand()) {
      keyCheck.checkFull(errors);
    } else if (this.isNextCommand() || this.isPreviousCommand()) {
      keyCheck.checkPartial(errors);
    }

  }

  public void determineIndex() {
    // Always INDEX_SET_1, regardless of which key fields are filled.
    this.setIndex(QueueDtlDetail.Key.INDEX_SET_1);
  }

  // The detail built from a key of nulls is filled from this form and compared with the saved
  // detail. Any inequality reports the data as modified.
  public boolean isDataModified() {
    QueueDtlDetail current =
        (new QueueDtlDetail.Key((Long) null, (Long) null, (String) null, (String) null,
            (String) null, null)).getDetail();

    QueueDtlAction.populateDetailFromBean(current, this);

    return !(current.equals(this.getSavedDetail()));
  }

}
