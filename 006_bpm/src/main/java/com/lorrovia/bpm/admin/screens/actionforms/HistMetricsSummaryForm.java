/*
 * Holds the text of one historical metrics summary record for a Struts admin screen form, keyed
 * only by work unit, process id and activity id; the other fields, including id and task, are
 * non-key. Date and time fields move between screen format and database strings through DateUtil.
 * An all-zero database string stands for an empty value in both directions, so a blank screen
 * field survives a round trip. The long and integer fields parse as in the message form.
 * validateForm checks the three key fields according to the command, and isDataModified compares a
 * detail built from the form with the saved detail.
 */
package com.lorrovia.bpm.admin.screens.actionforms;

import com.lorrovia.bpm.admin.screens.actions.HistMetricsSummaryAction;
import com.lorrovia.bpm.admin.screens.common.DateUtil;
import com.lorrovia.bpm.admin.screens.common.KeyCheck;
import com.lorrovia.bpm.admin.screens.common.RequiredCheck;
import com.lorrovia.bpm.db.model.helper.HistMetricsSummaryDetail;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.validator.Resources;

public class HistMetricsSummaryForm extends BaseForm {

	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actionforms/Attic/HistMetricsSummaryForm.java,v 1.1.10.1.2.2 2009/03/05 08:04:39 devuser2 Exp $";

	private String workUnit;
	private String processId;
	private String activityId;
	private String startDate;
	private String startTime;
	private String endDate;
	private String endTime;
	private String activityName;
	private String nodeCaption;
	private String activityType;
	private String proceedingLogicType;
	private String actionTaken;
	private String id;
	private String task;

	/**
	 * Holds the eleven non-key fields, each reset to null; unlike the message form, id and task
	 * sit here rather than among the keys.
	 */
	private static Map nonPrimaryKeyFieldsResetMap = new HashMap();
	/**
	 * After the static block this holds fourteen entries: the three key fields plus every non-key
	 * entry copied in at the end.
	 */
	private static Map resetMap = new HashMap();
	static {
		resetMap.put("workUnit", null);
		resetMap.put("processId", null);
		resetMap.put("activityId", null);
		nonPrimaryKeyFieldsResetMap.put("startDate", null);
		nonPrimaryKeyFieldsResetMap.put("startTime", null);
		nonPrimaryKeyFieldsResetMap.put("endDate", null);
		nonPrimaryKeyFieldsResetMap.put("endTime", null);
		nonPrimaryKeyFieldsResetMap.put("activityName", null);
		nonPrimaryKeyFieldsResetMap.put("nodeCaption", null);
		nonPrimaryKeyFieldsResetMap.put("activityType", null);
		nonPrimaryKeyFieldsResetMap.put("proceedingLogicType", null);
		nonPrimaryKeyFieldsResetMap.put("actionTaken", null);
		nonPrimaryKeyFieldsResetMap.put("id", null);
		nonPrimaryKeyFieldsResetMap.put("task", null);
		// Must stay last in the block so that resetMap also picks up the non-key entries.
		resetMap.putAll(nonPrimaryKeyFieldsResetMap);
	}

	public String getWorkUnit() {
		return workUnit;
	}

	public String getProcessId() {
		return processId;
	}

	public String getActivityId() {
		return activityId;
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

	public String getActivityName() {
		return activityName;
	}

	public String getNodeCaption() {
		return nodeCaption;
	}

	public String getActivityType() {
		return activityType;
	}

	public String getProceedingLogicType() {
		return proceedingLogicType;
	}

	public String getActionTaken() {
		return actionTaken;
	}

	public String getId() {
		return id;
	}

	public String getTask() {
		return task;
	}

	/**
	 * Null or blank text gives null, a parseable trimmed value gives that number, and anything
	 * else gives Long.MIN_VALUE.
	 */
	public Long getWorkUnitValue() {
		Long n = null;
		if (workUnit != null && workUnit.trim().length() != 0) {
			try {
				n = new Long(workUnit.trim());
			}
			catch (NumberFormatException ex) {
				n = new Long(Long.MIN_VALUE);
			}
		}
		return n;
	}

	public Long getProcessIdValue() {
		Long n = null;
		if (processId != null && processId.trim().length() != 0) {
			try {
				n = new Long(processId.trim());
			}
			catch (NumberFormatException ex) {
				n = new Long(Long.MIN_VALUE);
			}
		}
		return n;
	}

	/**
	 * A null or blank field gives "00000000" instead of null, so the database value is never null.
	 * Otherwise the screen text is converted by DateUtil.UIToDbDate.
	 */
	public String getStartDateValue() {
		String d = null;
		if (startDate != null && startDate.trim().length() != 0) {
            // convert the UI date to DB.
            d = DateUtil.UIToDbDate(startDate);
		}
		else {
			d = "00000000";
		}
		return d;
	}

	/**
	 * Same pattern as the start date, but a blank time gives the six-digit "000000".
	 */
	public String getStartTimeValue() {
		String t = null;
		if (startTime != null && startTime.trim().length() != 0) {
            // convert the UI time to DB.
            t = DateUtil.UIToDbTime(startTime);
		}
		else {
			t = "000000";
		}
		return t;
	}

	public String getEndDateValue() {
		String d = null;
		if (endDate != null && endDate.trim().length() != 0) {
            // convert the UI date to DB.
            d = DateUtil.UIToDbDate(endDate);
		}
		else {
			d = "00000000";
		}
		return d;
	}

	public String getEndTimeValue() {
		String t = null;
		if (endTime != null && endTime.trim().length() != 0) {
            // convert the UI time to DB.
            t = DateUtil.UIToDbTime(endTime);
		}
		else {
			t = "000000";
		}
		return t;
	}

	/**
	 * For example, " 3" gives 3, "" gives null, and "abc" gives Integer.MIN_VALUE.
	 */
	public Integer getProceedingLogicTypeValue() {
		Integer n = null;
		if (proceedingLogicType != null && proceedingLogicType.trim().length() != 0) {
			try {
				n = new Integer(proceedingLogicType.trim());
			}
			catch (NumberFormatException ex) {
				n = new Integer(Integer.MIN_VALUE);
			}
		}
		return n;
	}

	public void setWorkUnit(String workUnit) {
		this.workUnit = workUnit;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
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

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public void setNodeCaption(String nodeCaption) {
		this.nodeCaption = nodeCaption;
	}

	public void setActivityType(String activityType) {
		this.activityType = activityType;
	}

	public void setProceedingLogicType(String proceedingLogicType) {
		this.proceedingLogicType = proceedingLogicType;
	}

	public void setActionTaken(String actionTaken) {
		this.actionTaken = actionTaken;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTask(String task) {
		this.task = task;
	}

	public void setWorkUnitValue(Long workUnit) {
		if (workUnit == null) {
			setWorkUnit("");
		}
		else {
			setWorkUnit(workUnit.toString());
		}
	}

	public void setProcessIdValue(Long processId) {
		if (processId == null) {
			setProcessId("");
		}
		else {
			setProcessId(processId.toString());
		}
	}

	/**
	 * The inverse of getStartDateValue: null or "00000000" becomes "", so an empty date read back
	 * from the database shows as a blank field rather than a converted zero date.
	 */
	public void setStartDateValue(String startDate) {
		if (startDate == null || "00000000".equals(startDate)) {
			setStartDate("");
		}
		else {
            // convert the DB date to UI
            setStartDate(DateUtil.DbToUIDate(startDate));
		}
	}

	/**
	 * "000000" and null both become "", which matches the empty value produced by
	 * getStartTimeValue.
	 */
	public void setStartTimeValue(String startTime) {
		if (startTime == null || "000000".equals(startTime)) {
			setStartTime("");
		}
		else {
            // convert the DB time to UI
            setStartTime(DateUtil.DbToUITime(startTime));
		}
	}

	public void setEndDateValue(String endDate) {
		if (endDate == null || "00000000".equals(endDate)) {
			setEndDate("");
		}
		else {
            // convert the DB date to UI
            setEndDate(DateUtil.DbToUIDate(endDate));
		}
	}

	public void setEndTimeValue(String endTime) {
		if (endTime == null || "000000".equals(endTime)) {
			setEndTime("");
		}
		else {
            // convert the DB time to UI
            setEndTime(DateUtil.DbToUITime(endTime));
		}
	}

	/**
	 * A null value is stored as "", so getProceedingLogicTypeValue() then returns null.
	 */
	public void setProceedingLogicTypeValue(Integer proceedingLogicType) {
		if (proceedingLogicType == null) {
			setProceedingLogicType("");
		}
		else {
			setProceedingLogicType(proceedingLogicType.toString());
		}
	}

	public Map getResetMap() {
		return resetMap;
	}

	public Map getNonPrimaryKeyFieldsResetMap() {
		return nonPrimaryKeyFieldsResetMap;
	}

	/**
	 * This form sets no defaults and leaves every field as it is.
	 */
	protected void setFormDefaults() {
	}

	public String getFormName() {
		return "histMetricsSummaryForm";
	}

	/**
	 * Only the three key fields are checked. Full checking covers add, change, delete, inquire and
	 * the wizard steps, partial checking covers next and previous, and other commands run no key
	 * check.
	 */
	protected void validateForm(ActionErrors errors, HttpServletRequest request) {
		KeyCheck keyCheck = new KeyCheck();
		keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getWorkUnit(), "workUnit", Resources.getMessage(request, "histMetricsSummaryForm.workUnit.label")));
		keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getProcessId(), "processId", Resources.getMessage(request, "histMetricsSummaryForm.processId.label")));
		keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getActivityId(), "activityId", Resources.getMessage(request, "histMetricsSummaryForm.activityId.label")));

		if (isAddCommand() || isChangeCommand() || isDeleteCommand() || isInquireCommand() || isWizardNextCommand() || isWizardFinishCommand()) {
			keyCheck.checkFull(errors);
		}
		else if (isNextCommand() || isPreviousCommand()) {
			keyCheck.checkPartial(errors);
		}
	}

	public void determineIndex() {
		setIndex(HistMetricsSummaryDetail.Key.INDEX_SET_1);
	}

	public boolean isDataModified() {
		boolean flag = false;

		// The key is built from three null key parts and one more null argument, giving an empty
		// detail that the following call fills from this form.
		HistMetricsSummaryDetail detail = ((new HistMetricsSummaryDetail.Key((Long) null, (Long) null, (String) null, null)).getDetail());
		HistMetricsSummaryAction.populateDetailFromBean(detail, this);
		// Returns true when the populated detail does not equal the detail from getSavedDetail().
		if (detail.equals(getSavedDetail()) == false) {
			flag = true;
		}

		return flag;
	}

}
