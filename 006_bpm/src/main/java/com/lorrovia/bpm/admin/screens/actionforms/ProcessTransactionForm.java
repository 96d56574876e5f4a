package com.lorrovia.bpm.admin.screens.actionforms;

import com.lorrovia.bpm.admin.screens.actions.ProcessTransactionAction;
import com.lorrovia.bpm.admin.screens.common.DateUtil;
import com.lorrovia.bpm.admin.screens.common.KeyCheck;
import com.lorrovia.bpm.admin.screens.common.RequiredCheck;
import com.lorrovia.bpm.db.model.helper.ProcessTransactionDetail;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.validator.Resources;

/**
 *  Form for displaying and maintaining data.
 */
@SuppressWarnings( {"serial"})
public class ProcessTransactionForm extends BaseForm {
  public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actionforms/Attic/ProcessTransactionForm.java,v 1.1.12.1.2.2 2009/03/05 08:04:40 jdoe Exp $";

  /* Common form fields */
  private String workUnit;
  private String processId;
  private String processName;
  private String processStatus;
  private String parentProcessId;
  private String parentActivityId;
  private String lastSequenceNumber;
  private String date;
  private String time;

  /* Fields which are not part of the primary key */
  private static Map nonPrimaryKeyFieldsResetMap = new HashMap();

  /* Map containing all the fields to be reset */
  private static Map resetMap;

  /**
   *  Populates the reset maps.
   */
  static {
    // Static initializers run in source order. nonPrimaryKeyFieldsResetMap is filled by its own
    // declaration before this block runs, so it already exists when the puts below use it.
    resetMap = new HashMap();

    /* Add in the members of the primary key */
    resetMap.put("workUnit", null);
    resetMap.put("processId", null);

    /* Add in the non-primary key fields */
    nonPrimaryKeyFieldsResetMap.put("processName", null);
    nonPrimaryKeyFieldsResetMap.put("processStatus", null);
    nonPrimaryKeyFieldsResetMap.put("parentProcessId", null);
    nonPrimaryKeyFieldsResetMap.put("parentActivityId", null);
    nonPrimaryKeyFieldsResetMap.put("lastSequenceNumber", null);
    nonPrimaryKeyFieldsResetMap.put("date", null);
    nonPrimaryKeyFieldsResetMap.put("time", null);
    // This must follow the non-key puts. resetMap then holds all nine property names: the two key
    // fields plus every non-key field. The values are never read here, only the keys.
    resetMap.putAll(nonPrimaryKeyFieldsResetMap);

  }

  /**
   * Getter for property workUnit.
   * @return Value of property workUnit.
   */
  public String getWorkUnit() {
    return this.workUnit;
  }

  /**
   * Getter for property processId.
   * @return Value of property processId.
   */
  public String getProcessId() {
    return this.processId;
  }

  /**
   * Getter for property processName.
   * @return Value of property processName.
   */
  public String getProcessName() {
    return this.processName;
  }

  /**
   * Getter for property processStatus.
   * @return Value of property processStatus.
   */
  public String getProcessStatus() {
    return this.processStatus;
  }

  /**
   * Getter for property parentProcessId.
   * @return Value of property parentProcessId.
   */
  public String getParentProcessId() {
    return this.parentProcessId;
  }

  /**
   * Getter for property parentActivityId.
   * @return Value of property parentActivityId.
   */
  public String getParentActivityId() {
    return this.parentActivityId;
  }

  /**
   * Getter for property lastSequenceNumber.
   * @return Value of property lastSequenceNumber.
   */
  public String getLastSequenceNumber() {
    return this.lastSequenceNumber;
  }

  /**
   * Getter for property date.
   * @return Value of property date.
   */
  public String getDate() {
    return this.date;
  }

  /**
   * Getter for property time.
   * @return Value of property time.
   */
  public String getTime() {
    return this.time;
  }

  // getters for converted values
  /**
   * Getter for converted value of workUnit.
   * @return Value of property workUnit.
   */
  public Long getWorkUnitValue() {
    // A blank or all-whitespace value gives null ("no value"). Text that does not parse gives
    // Long.MIN_VALUE, so callers can tell absent from invalid. For example, " 42 " gives 42 and
    // "4x" gives Long.MIN_VALUE. Text past the long range, such as "9223372036854775808", also
    // gives Long.MIN_VALUE.
    if (this.workUnit == null || this.workUnit.trim().length() == 0) {
      return null;
    } else {
      try {
        return new Long(this.workUnit.trim());
      } catch (NumberFormatException e) {
        // return an obviously bad value
        return new Long(Long.MIN_VALUE);
      }
    }
  }

  /**
   * Getter for converted value of processId.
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

  /**
   * Getter for converted value of parentProcessId.
   * @return Value of property parentProcessId.
   */
  public Long getParentProcessIdValue() {
    if (this.parentProcessId == null || this.parentProcessId.trim().length() == 0) {
      return null;
    } else {
      try {
        return new Long(this.parentProcessId.trim());
      } catch (NumberFormatException e) {
        // return an obviously bad value
        return new Long(Long.MIN_VALUE);
      }
    }
  }

  /**
   * Getter for converted value of parentActivityId.
   * @return Value of property parentActivityId.
   */
  public Long getParentActivityIdValue() {
    if (this.parentActivityId == null || this.parentActivityId.trim().length() == 0) {
      return null;
    } else {
      try {
        return new Long(this.parentActivityId.trim());
      } catch (NumberFormatException e) {
        // return an obviously bad value
        return new Long(Long.MIN_VALUE);
      }
    }
  }

  /**
   * Getter for converted value of lastSequenceNumber.
   * @return Value of property lastSequenceNumber.
   */
  public Integer getLastSequenceNumberValue() {
    // Same rule as the Long getters, but with an int range: "2147483648" does not fit and gives
    // Integer.MIN_VALUE.
    if (this.lastSequenceNumber == null || this.lastSequenceNumber.trim().length() == 0) {
      return null;
    } else {
      try {
        return new Integer(this.lastSequenceNumber.trim());
      } catch (NumberFormatException e) {
        // return an obviously bad value
        return new Integer(Integer.MIN_VALUE);
      }
    }
  }

  /**
   * Getter for converted value of date.
   * @return Value of property date.
   */
  public String getDateValue() {
    // A blank date becomes eight zeros. setDateValue turns that same string back into "", so a
    // blank date survives a round trip. A non-blank value is passed to DateUtil as entered,
    // without trimming.
    if (this.date == null || this.date.trim().length() == 0) {
      return "00000000";
    } else {
      return DateUtil.UIToDbDate(this.date);
    }
  }

  /**
   * Getter for converted value of time.
   * @return Value of property time.
   */
  public String getTimeValue() {
    // A blank time becomes six zeros, which setTimeValue turns back into "".
    if (this.time == null || this.time.trim().length() == 0) {
      return "000000";
    } else {
      return DateUtil.UIToDbTime(this.time);
    }
  }

  // setters
  /**
   * Setter for property workUnit.
   * @param workUnit  New value of property workUnit.
   */
  public void setWorkUnit(String workUnit) {
    this.workUnit = workUnit;
  }

  /**
   * Setter for property processId.
   * @param processId  New value of property processId.
   */
  public void setProcessId(String processId) {
    this.processId = processId;
  }

  /**
   * Setter for property processName.
   * @param processName  New value of property processName.
   */
  public void setProcessName(String processName) {
    this.processName = processName;
  }

  /**
   * Setter for property processStatus.
   * @param processStatus  New value of property processStatus.
   */
  public void setProcessStatus(String processStatus) {
    this.processStatus = processStatus;
  }

  /**
   * Setter for property parentProcessId.
   * @param parentProcessId  New value of property parentProcessId.
   */
  public void setParentProcessId(String parentProcessId) {
    this.parentProcessId = parentProcessId;
  }

  /**
   * Setter for property parentActivityId.
   * @param parentActivityId  New value of property parentActivityId.
   */
  public void setParentActivityId(String parentActivityId) {
    this.parentActivityId = parentActivityId;
  }

  /**
   * Setter for property lastSequenceNumber.
   * @param lastSequenceNumber  New value of property lastSequenceNumber.
   */
  public void setLastSequenceNumber(String lastSequenceNumber) {
    this.lastSequenceNumber = lastSequenceNumber;
  }

  /**
   * Setter for property date.
   * @param date  New value of property date.
   */
  public void setDate(String date) {
    this.date = date;
  }

  /**
   * Setter for property time.
   * @param time  New value of property time.
   */
  public void setTime(String time) {
    this.time = time;
  }

  // setters for converted values
  /**
   * Setter for converted value of Workunit.
   * @param workUnit  New value of converted property workUnit.
   */
  public void setWorkUnitValue(Long workUnit) {
    // Null is stored as "" rather than null. getWorkUnitValue maps "" back to null, so null
    // survives a round trip.
    if (workUnit == null) {
      this.setWorkUnit("");
    } else {
      this.setWorkUnit(workUnit.toString());
    }
  }

  /**
   * Setter for converted value of Process Id.
   * @param processId  New value of converted property processId.
   */
  public void setProcessIdValue(Long processId) {
    if (processId == null) {
      this.setProcessId("");
    } else {
      this.setProcessId(processId.toString());
    }
  }

  /**
   * Setter for converted value of parentProcessId.
   * @param parentProcessId  New value of converted property parentProcessId.
   */
  public void setParentProcessIdValue(Long parentProcessId) {
    if (parentProcessId == null) {
      this.setParentProcessId("");
    } else {
      this.setParentProcessId(parentProcessId.toString());
    }
  }

  /**
   * Setter for converted value of parentActivityId.
   * @param parentActivityId  New value of converted property parentActivityId.
   */
  public void setParentActivityIdValue(Long parentActivityId) {
    if (parentActivityId == null) {
      this.setParentActivityId("");
    } else {
      this.setParentActivityId(parentActivityId.toString());
    }
  }

  /**
   * Setter for converted value of lastSequenceNumber.
   * @param lastSequenceNumber  New value of converted property lastSequenceNumber.
   */
  public void setLastSequenceNumberValue(Integer lastSequenceNumber) {
    if (lastSequenceNumber == null) {
      this.setLastSequenceNumber("");
    } else {
      this.setLastSequenceNumber(lastSequenceNumber.toString());
    }
  }

  /**
   * Setter for converted value of date.
   * @param date  New value of converted property date.
   */
  public void setDateValue(String date) {
    // The all-zero placeholder, like null, shows as an empty field. This mirrors getDateValue, so
    // a date that was never set is not displayed as a zero date.
    if (date == null || "00000000".equals(date)) {
      this.setDate("");
    } else  {
      this.setDate(DateUtil.DbToUIDate(date));
    }
  }

  /**
   * Setter for converted value of time.
   * @param time  New value of converted property time.
   */
  public void setTimeValue(String time) {
    // The all-zero placeholder, like null, shows as an empty field, mirroring getTimeValue.
    if (time == null || "000000".equals(time)) {
      this.setTime("");
    } else {
      this.setTime(DateUtil.DbToUITime(time));
    }
  }

  // This returns the single static map shared by every instance. Any change made through it is
  // seen by all forms of this class.
  public Map getResetMap() {
    return resetMap;
  }

  public Map getNonPrimaryKeyFieldsResetMap() {
    return nonPrimaryKeyFieldsResetMap;
  }

  // No field gets a default value.
  protected void setFormDefaults() {
  }

  // The message keys in validateForm use this same prefix.
  public String getFormName() {
    return "processTransactionForm";
  }

  // workUnit and processId form the key. Add, change, delete, inquire and both wizard steps get
  // the full key check. Next and previous get only the partial check. Any other command adds no
  // key errors here.
  protected void validateForm(ActionErrors errors, HttpServletRequest request) {
    KeyCheck keyCheck = new KeyCheck();
    keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(this.getWorkUnit(),
        "workUnit",
        Resources.getMessage(request, "processTransactionForm.workUnit.label")));

    keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(this.getProcessId(),
        "processId",
        Resources.getMessage(request, "processTransactionForm.processId.label")));


    if (this.isAddCommand() || this.isChangeCommand() || this.isDeleteCommand()
        || this.isInquireCommand() || this.isWizardNextCommand() ||
        this.isWizardFinishCommand()) {
      keyCheck.checkFull(errors);
    } else if (this.isNextCommand() || this.isPreviousCommand()) {
      keyCheck.checkPartial(errors);
    }

  }

  public void determineIndex() {
    // Always INDEX_SET_1, whichever fields are filled.
    this.setIndex(ProcessTransactionDetail.Key.INDEX_SET_1);
  }

  // Builds a detail with an all-null key, fills it from the current field values, and compares it
  // with the saved detail. Any difference that equals detects counts as modified.
  public boolean isDataModified() {
    ProcessTransactionDetail current =
      (new ProcessTransactionDetail.Key((Long) null, (Long) null, null)).getDetail();

    ProcessTransactionAction.populateDetailFromBean(current, this);

    return !(current.equals(this.getSavedDetail()));
  }

}
