package com.lorrovia.bpm.admin.screens.actionforms;

import com.lorrovia.bpm.admin.screens.actions.QueueAction;
import com.lorrovia.bpm.admin.screens.common.KeyCheck;
import com.lorrovia.bpm.admin.screens.common.RequiredCheck;
import com.lorrovia.bpm.db.model.helper.QueueDetail;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.validator.Resources;

/**
 * The Queue form.
 */
public class QueueForm extends BaseForm {

	public static String version = ":@(#)$Header: "
			+ "/cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/"
			+ "admin/screens/actionforms/Attic/QueueForm.java,v 1.1.12.1 "
			+ "2006/12/19 18:49:35 devuser Exp $";

	/**
	 * Every field holds raw screen text as a String. The numeric fields are converted to and from
	 * Long or Integer by the *Value methods below. workUnit, processId and activityId make up the
	 * record key and are the only fields missing from nonPrimaryKeyFieldsResetMap.
	 */
	private String workUnit;
	private String processId;
	private String activityId;
	private String displayStatus;
	private String categoryValue;
	private String workDescription;
	private String listMessage;
	private String totalNumberOfUsers;
	private String totalUsersThatTookAction;
	private String actionList;
	private String actionTaken;
	private String execList;
	private String preExec;
	private String displayExec;
	private String returnCode;
	private String reTry;
	private String waitHour1;
	private String reminder1;
	private String waitHour2;
	private String reminder2;
	private String reassign;
	private String reassignTask;
	private String reassignHour;
	private String routingRule;
	private String notifyAllActionAwaitingUsers1;
	private String additionalNotifyType1;
	private String additionallyNotify1;
	private String notifyAllActionAwaitingUsers2;
	private String additionalNotifyType2;
	private String additionallyNotify2;
	private String proceedingLogicType;
	private String proceedingLogicValue1;
	private String proceedingLogicValue2;
	private String timeOut;
	private String timeOutHour;
	private String timeOutAction;
	private String failAction;

	/**
	 * Both maps are static and shared by every QueueForm instance. The getters return the maps
	 * themselves, so a change made through either getter is seen by every form. A null value means
	 * the field resets to null, and a non-null value is the default it resets to.
	 */
	private static Map nonPrimaryKeyFieldsResetMap = new HashMap();
	private static Map resetMap = new HashMap();
	static {
		resetMap.put("workUnit", null);
		resetMap.put("processId", null);
		resetMap.put("activityId", null);

		nonPrimaryKeyFieldsResetMap.put("workDescription", null);
		nonPrimaryKeyFieldsResetMap.put("listMessage", null);
		nonPrimaryKeyFieldsResetMap.put("totalNumberOfUsers", null);
		nonPrimaryKeyFieldsResetMap.put("totalUsersThatTookAction", null);
		nonPrimaryKeyFieldsResetMap.put("actionList", null);
		nonPrimaryKeyFieldsResetMap.put("actionTaken", null);
		nonPrimaryKeyFieldsResetMap.put("execList", null);
		nonPrimaryKeyFieldsResetMap.put("preExec", null);
		nonPrimaryKeyFieldsResetMap.put("displayExec", null);
		nonPrimaryKeyFieldsResetMap.put("returnCode", null);
		nonPrimaryKeyFieldsResetMap.put("reTry", null);
		// This is one of four non-null defaults. Keep it in step with setFormDefaults, as must
		// reminder1, reminder2 and reassign below.
		nonPrimaryKeyFieldsResetMap.put("displayStatus", "1");
		nonPrimaryKeyFieldsResetMap.put("waitHour1", null);
		nonPrimaryKeyFieldsResetMap.put("reminder1", "N");
		nonPrimaryKeyFieldsResetMap.put("waitHour2", null);
		nonPrimaryKeyFieldsResetMap.put("reminder2", "N");
		nonPrimaryKeyFieldsResetMap.put("reassign", "N");
		nonPrimaryKeyFieldsResetMap.put("reassignTask", null);
		nonPrimaryKeyFieldsResetMap.put("reassignHour", null);
		nonPrimaryKeyFieldsResetMap.put("categoryValue", null);
		nonPrimaryKeyFieldsResetMap.put("routingRule", null);
		nonPrimaryKeyFieldsResetMap.put("notifyAllActionAwaitingUsers1", null);
		nonPrimaryKeyFieldsResetMap.put("additionalNotifyType1", null);
		nonPrimaryKeyFieldsResetMap.put("additionallyNotify1", null);
		nonPrimaryKeyFieldsResetMap.put("notifyAllActionAwaitingUsers2", null);
		nonPrimaryKeyFieldsResetMap.put("additionalNotifyType2", null);
		nonPrimaryKeyFieldsResetMap.put("additionallyNotify2", null);
		nonPrimaryKeyFieldsResetMap.put("proceedingLogicType", null);
		nonPrimaryKeyFieldsResetMap.put("proceedingLogicValue1", null);
		nonPrimaryKeyFieldsResetMap.put("proceedingLogicValue2", null);
		nonPrimaryKeyFieldsResetMap.put("timeOut", null);
		nonPrimaryKeyFieldsResetMap.put("timeOutHour", null);
		nonPrimaryKeyFieldsResetMap.put("timeOutAction", null);
		nonPrimaryKeyFieldsResetMap.put("failAction", null);

		// This copy runs once, after every non-key default has been put, so resetMap ends up with
		// the three key fields plus every non-key field and the same defaults. An entry added to
		// nonPrimaryKeyFieldsResetMap after this line would not reach resetMap, so new fields
		// belong in the block above.
		resetMap.putAll(nonPrimaryKeyFieldsResetMap);
	}

	/**
	 * Default constructor.
	 */
	public QueueForm() {
		super();
	}

	/**
	 * Gets workUnit.
	 * 
	 * @return the workUnit
	 */
	public String getWorkUnit() {
		return workUnit;
	}

	/**
	 * Gets the processId.
	 * 
	 * @return the processId
	 */
	public String getProcessId() {
		return processId;
	}

	/**
	 * Gets the activityId.
	 * 
	 * @return the activityId
	 */
	public String getActivityId() {
		return activityId;
	}

	/**
	 * Gets the workDescription.
	 * 
	 * @return the workDescription
	 */
	public String getWorkDescription() {
		return workDescription;
	}

	/**
	 * Gets the listMessage.
	 * 
	 * @return the listMessage
	 */
	public String getListMessage() {
		return listMessage;
	}

	/**
	 * Gets the totalNumberOfUsers.
	 * 
	 * @return the totalNumberOfUsers
	 */
	public String getTotalNumberOfUsers() {
		return totalNumberOfUsers;
	}

	/**
	 * Gets the totalUsersThatTookAction.
	 * 
	 * @return the totalUsersThatTookAction
	 */
	public String getTotalUsersThatTookAction() {
		return totalUsersThatTookAction;
	}

	/**
	 * Gets the actionList.
	 * 
	 * @return the actionList
	 */
	public String getActionList() {
		return actionList;
	}

	/**
	 * Gets the actionTaken.
	 * 
	 * @return the actionTaken
	 */
	public String getActionTaken() {
		return actionTaken;
	}

	/**
	 * Gets the execList.
	 * 
	 * @return the execList
	 */
	public String getExecList() {
		return execList;
	}

	/**
	 * Gets the preExec.
	 * 
	 * @return the preExec
	 */
	public String getPreExec() {
		return preExec;
	}

	/**
	 * Gets the displayExec.
	 * 
	 * @return the displayExec
	 */
	public String getDisplayExec() {
		return displayExec;
	}

	/**
	 * Gets the returnCode.
	 * 
	 * @return the returnCode
	 */
	public String getReturnCode() {
		return returnCode;
	}

	/**
	 * Gets the reTry.
	 * 
	 * @return the reTry
	 */
	public String getReTry() {
		return reTry;
	}

	/**
	 * Gets the displayStatus.
	 * 
	 * @return the displayStatus
	 */
	public String getDisplayStatus() {
		return displayStatus;
	}

	/**
	 * Gets the waitHour1.
	 * 
	 * @return the waitHour1
	 */
	public String getWaitHour1() {
		return waitHour1;
	}

	/**
	 * Gets the reminder1.
	 * 
	 * @return the reminder1
	 */
	public String getReminder1() {
		return reminder1;
	}

	/**
	 * Gets the waitHour2.
	 * 
	 * @return the waitHour2
	 */
	public String getWaitHour2() {
		return waitHour2;
	}

	/**
	 * Gets the reminder2.
	 * 
	 * @return the reminder2
	 */
	public String getReminder2() {
		return reminder2;
	}

	/**
	 * Gets the reassign.
	 * 
	 * @return the reassign
	 */
	public String getReassign() {
		return reassign;
	}

	/**
	 * Gets the reassignTask.
	 * 
	 * @return the reassignTask
	 */
	public String getReassignTask() {
		return reassignTask;
	}

	/**
	 * Gets the reassignHour.
	 * 
	 * @return the reassignHour
	 */
	public String getReassignHour() {
		return reassignHour;
	}

	/**
	 * Gets the categoryValue.
	 * 
	 * @return the categoryValue
	 */
	public String getCategoryValue() {
		return categoryValue;
	}

	/**
	 * Gets the routingRule.
	 * 
	 * @return the routingRule
	 */
	public String getRoutingRule() {
		return routingRule;
	}

	/**
	 * Gets the notifyAllActionAwaitingUsers1.
	 * 
	 * @return the notifyAllActionAwaitingUsers1
	 */
	public String getNotifyAllActionAwaitingUsers1() {
		return notifyAllActionAwaitingUsers1;
	}

	/**
	 * Gets the additionalNotifyType1.
	 * 
	 * @return the additionalNotifyType1
	 */
	public String getAdditionalNotifyType1() {
		return additionalNotifyType1;
	}

	/**
	 * Gets the additionallyNotify1.
	 * 
	 * @return the additionallyNotify1
	 */
	public String getAdditionallyNotify1() {
		return additionallyNotify1;
	}

	/**
	 * Gets the notifyAllActionAwaitingUsers2.
	 * 
	 * @return the notifyAllActionAwaitingUsers2
	 */
	public String getNotifyAllActionAwaitingUsers2() {
		return notifyAllActionAwaitingUsers2;
	}

	/**
	 * Gets the additionalNotifyType2.
	 * 
	 * @return the additionalNotifyType2
	 */
	public String getAdditionalNotifyType2() {
		return additionalNotifyType2;
	}

	/**
	 * Gets the additionallyNotify2.
	 * 
	 * @return the additionallyNotify2
	 */
	public String getAdditionallyNotify2() {
		return additionallyNotify2;
	}

	/**
	 * Gets the proceedingLogicType.
	 * 
	 * @return the proceedingLogicType
	 */
	public String getProceedingLogicType() {
		return proceedingLogicType;
	}

	/**
	 * Gets the proceedingLogicValue1.
	 * 
	 * @return the proceedingLogicValue1
	 */
	public String getProceedingLogicValue1() {
		return proceedingLogicValue1;
	}

	/**
	 * @return the proceedingLogicValue2
	 */
	public String getProceedingLogicValue2() {
		return proceedingLogicValue2;
	}

	/**
	 * Gets the timeOut.
	 * 
	 * @return the timeOut
	 */
	public String getTimeOut() {
		return timeOut;
	}

	/**
	 * Gets the timeOutHour.
	 * 
	 * @return the timeOutHour
	 */
	public String getTimeOutHour() {
		return timeOutHour;
	}

	/**
	 * Gets the timeOutAction.
	 * 
	 * @return the timeOutAction
	 */
	public String getTimeOutAction() {
		return timeOutAction;
	}

	/**
	 * Gets the failAction.
	 * 
	 * @return the failAction
	 */
	public String getFailAction() {
		return failAction;
	}

	/**
	 * Use this if workUnit is guaranteed to be a long. Aids in the populating
	 * of the data model.
	 * 
	 * @return the workUnit as a Long.
	 */
	public Long getWorkUnitValue() {
		// Null, empty and all-blank text all give null. Surrounding whitespace is trimmed before
		// parsing, so blanks around a number never cause a failure.
		if ((workUnit == null) || (workUnit.trim().length() == 0)) {
			return null;
		} else {
			try {
				// workUnit should already be a long. But, just in case.
				return new Long(workUnit.trim());
			} catch (NumberFormatException nfe) {
				// Bad text is not reported as absent. It comes back as Long.MIN_VALUE, so callers
				// can tell blank input (null) from unparseable input. For example, " 42 " gives
				// 42, while "4.2" or "abc" give Long.MIN_VALUE.
				return new Long(Long.MIN_VALUE);
			}
		}
	}

	/**
	 * Use this if processId is guaranteed to be a long. Aids in the populating
	 * of the data model.
	 * 
	 * @return the processId as a Long.
	 */
	public Long getProcessIdValue() {
		if ((processId == null) || (processId.trim().length() == 0)) {
			return null;
		} else {
			try {
				// processId should already be a long. But, just in case.
				return new Long(processId.trim());
			} catch (NumberFormatException nfe) {
				// Unparseable text gives Long.MIN_VALUE, and blank text gives null, as in
				// getWorkUnitValue.
				return new Long(Long.MIN_VALUE);
			}
		}
	}

	/**
	 * Use this if totalNumberOfUsers is guaranteed to be a long. Aids in the
	 * populating of the data model.
	 * 
	 * @return the totalNumberOfUsers as a Long.
	 */
	public Long getTotalNumberOfUsersValue() {
		if ((totalNumberOfUsers == null)
				|| (totalNumberOfUsers.trim().length() == 0)) {
			return null;
		} else {
			try {
				// totalNumberOfUsers should already be a long. But, just in
				// case.
				return new Long(totalNumberOfUsers.trim());
			} catch (NumberFormatException nfe) {
				// Unparseable text gives Long.MIN_VALUE. The marker is negative, so it can never
				// be mistaken for a real count.
				return new Long(Long.MIN_VALUE);
			}
		}
	}

	/**
	 * Use this if totalUsersThatTookAction is guaranteed to be a long. Aids in
	 * the populating of the data model.
	 * 
	 * @return the totalUsersThatTookAction as a Long.
	 */
	public Long getTotalUsersThatTookActionValue() {
		if ((totalUsersThatTookAction == null)
				|| (totalUsersThatTookAction.trim().length() == 0)) {
			return null;
		} else {
			try {
				// totalUsersThatTookAction should already be a long. But, just
				// in case.
				return new Long(totalUsersThatTookAction.trim());
			} catch (NumberFormatException nfe) {
				// Unparseable text gives Long.MIN_VALUE. The marker is negative, so it can never
				// be mistaken for a real count.
				return new Long(Long.MIN_VALUE);
			}
		}
	}

	/**
	 * Use this if reTry is guaranteed to be an integer. Aids in the populating
	 * of the data model.
	 * 
	 * @return the reTry as a Integer.
	 */
	public Integer getReTryValue() {
		if ((reTry == null) || (reTry.trim().length() == 0)) {
			return null;
		} else {
			try {
				// reTry should already be a integer. But, just in case.
				return new Integer(reTry.trim());
			} catch (NumberFormatException nfe) {
				// This follows the same rule as the Long getters, with Integer.MIN_VALUE as the
				// marker for unparseable text. A number outside the int range, such as
				// "3000000000", also throws NumberFormatException, so it yields Integer.MIN_VALUE
				// rather than a wrapped value.
				return new Integer(Integer.MIN_VALUE);
			}
		}
	}

	/**
	 * Use this if displayStatus is guaranteed to be an integer. Aids in the
	 * populating of the data model.
	 * 
	 * @return the displayStatus as a Integer.
	 */
	public Integer getDisplayStatusValue() {
		if ((displayStatus == null) || (displayStatus.trim().length() == 0)) {
			return null;
		} else {
			try {
				// displayStatus should already be a integer. But, just in case.
				return new Integer(displayStatus.trim());
			} catch (NumberFormatException nfe) {
				// Unparseable text gives Integer.MIN_VALUE. A blank displayStatus gives null, not
				// the form default "1".
				return new Integer(Integer.MIN_VALUE);
			}
		}
	}

	/**
	 * Use this if waitHour1 is guaranteed to be an integer. Aids in the
	 * populating of the data model.
	 * 
	 * @return the waitHour1 as a Integer.
	 */
	public Integer getWaitHour1Value() {
		if ((waitHour1 == null) || (waitHour1.trim().length() == 0)) {
			return null;
		} else {
			try {
				// waitHour1 should already be a integer. But, just in case.
				return new Integer(waitHour1.trim());
			} catch (NumberFormatException nfe) {
				// Unparseable or out-of-range text gives Integer.MIN_VALUE.
				return new Integer(Integer.MIN_VALUE);
			}
		}
	}

	/**
	 * Use this if waitHour2 is guaranteed to be an integer. Aids in the
	 * populating of the data model.
	 * 
	 * @return the waitHour2 as a Integer.
	 */
	public Integer getWaitHour2Value() {
		if ((waitHour2 == null) || (waitHour2.trim().length() == 0)) {
			return null;
		} else {
			try {
				// waitHour2 should already be a integer. But, just in case.
				return new Integer(waitHour2.trim());
			} catch (NumberFormatException nfe) {
				// Unparseable or out-of-range text gives Integer.MIN_VALUE.
				return new Integer(Integer.MIN_VALUE);
			}
		}
	}

	/**
	 * Use this if reassignHour is guaranteed to be an integer. Aids in the
	 * populating of the data model.
	 * 
	 * @return the reassignHour as a Integer.
	 */
	public Integer getReassignHourValue() {
		if ((reassignHour == null) || (reassignHour.trim().length() == 0)) {
			return null;
		} else {
			try {
				// reassignHour should already be a integer. But, just in case.
				return new Integer(reassignHour.trim());
			} catch (NumberFormatException nfe) {
				// Unparseable or out-of-range text gives Integer.MIN_VALUE.
				return new Integer(Integer.MIN_VALUE);
			}
		}
	}

	/**
	 * Use this if additionalNotifyType1 is guaranteed to be an integer. Aids
	 * in the populating of the data model.
	 * 
	 * @return the additionalNotifyType1 as a Integer.
	 */
	public Integer getAdditionalNotifyType1Value() {
		if ((additionalNotifyType1 == null)
				|| (additionalNotifyType1.trim().length() == 0)) {
			return null;
		} else {
			try {
				// additionalNotifyType1 should already be a integer. But, just
				// in case.
				return new Integer(additionalNotifyType1.trim());
			} catch (NumberFormatException nfe) {
				// Unparseable or out-of-range text gives Integer.MIN_VALUE.
				return new Integer(Integer.MIN_VALUE);
			}
		}
	}

	/**
	 * Use this if additionalNotifyType2 is guaranteed to be an integer. Aids
	 * in the populating of the data model.
	 * 
	 * @return the additionalNotifyType2 as a Integer.
	 */
	public Integer getAdditionalNotifyType2Value() {
		if ((additionalNotifyType2 == null)
				|| (additionalNotifyType2.trim().length() == 0)) {
			return null;
		} else {
			try {
				// additionalNotifyType2 should already be a integer. But, just
				// in case.
				return new Integer(additionalNotifyType2.trim());
			} catch (NumberFormatException nfe) {
				// Unparseable or out-of-range text gives Integer.MIN_VALUE.
				return new Integer(Integer.MIN_VALUE);
			}
		}
	}

	/**
	 * Use this if proceedingLogicType is guaranteed to be an integer. Aids in
	 * the populating of the data model.
	 * 
	 * @return the proceedingLogicType as a Integer.
	 */
	public Integer getProceedingLogicTypeValue() {
		if ((proceedingLogicType == null)
				|| (proceedingLogicType.trim().length() == 0)) {
			return null;
		} else {
			try {
				// proceedingLogicType should already be a integer. But, just
				// in case.
				return new Integer(proceedingLogicType.trim());
			} catch (NumberFormatException nfe) {
				// Unparseable or out-of-range text gives Integer.MIN_VALUE.
				return new Integer(Integer.MIN_VALUE);
			}
		}
	}

	/**
	 * Use this if timeOutHour is guaranteed to be an integer. Aids in the
	 * populating of the data model.
	 * 
	 * @return the timeOutHour as a Integer.
	 */
	public Integer getTimeOutHourValue() {
		if ((timeOutHour == null) || (timeOutHour.trim().length() == 0)) {
			return null;
		} else {
			try {
				// timeOutHour should already be a integer. But, just in case.
				return new Integer(timeOutHour.trim());
			} catch (NumberFormatException nfe) {
				// Unparseable or out-of-range text gives Integer.MIN_VALUE.
				return new Integer(Integer.MIN_VALUE);
			}
		}
	}

	/**
	 * Sets the workUnit.
	 * 
	 * @param workUnit
	 *            the workUnit to set
	 */
	public void setWorkUnit(String workUnit) {
		this.workUnit = workUnit;
	}

	/**
	 * Sets the processId.
	 * 
	 * @param processId
	 *            the processId to set
	 */
	public void setProcessId(String processId) {
		this.processId = processId;
	}

	/**
	 * Sets the activityId.
	 * 
	 * @param activityId
	 *            the activityId to set
	 */
	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	/**
	 * Sets the workDescription.
	 * 
	 * @param workDescription
	 *            the workDescription to set
	 */
	public void setWorkDescription(String workDescription) {
		this.workDescription = workDescription;
	}

	/**
	 * Sets the listMessage.
	 * 
	 * @param listMessage
	 *            the listMessage to set
	 */
	public void setListMessage(String listMessage) {
		this.listMessage = listMessage;
	}

	/**
	 * Sets the totalNumberOfUsers.
	 * 
	 * @param totalNumberOfUsers
	 *            the totalNumberOfUsers to set
	 */
	public void setTotalNumberOfUsers(String totalNumberOfUsers) {
		this.totalNumberOfUsers = totalNumberOfUsers;
	}

	/**
	 * Sets the totalUsersThatTookAction.
	 * 
	 * @param totalUsersThatTookAction
	 *            the totalUsersThatTookAction to set
	 */
	public void setTotalUsersThatTookAction(String totalUsersThatTookAction) {
		this.totalUsersThatTookAction = totalUsersThatTookAction;
	}

	/**
	 * Sets the actionList.
	 * 
	 * @param actionList
	 *            the actionList to set
	 */
	public void setActionList(String actionList) {
		this.actionList = actionList;
	}

	/**
	 * Sets the actionTaken.
	 * 
	 * @param actionTaken
	 *            the actionTaken to set
	 */
	public void setActionTaken(String actionTaken) {
		this.actionTaken = actionTaken;
	}

	/**
	 * Sets the execList.
	 * 
	 * @param execList
	 *            the execList to set
	 */
	public void setExecList(String execList) {
		this.execList = execList;
	}

	/**
	 * Sets the preExec.
	 * 
	 * @param preExec
	 *            the preExec to set
	 */
	public void setPreExec(String preExec) {
		this.preExec = preExec;
	}

	/**
	 * Sets the displayExec.
	 * 
	 * @param displayExec
	 *            the displayExec to set
	 */
	public void setDisplayExec(String displayExec) {
		this.displayExec = displayExec;
	}

	/**
	 * Sets the returnCode.
	 * 
	 * @param returnCode
	 *            the returnCode to set
	 */
	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}

	/**
	 * Sets the reTry.
	 * 
	 * @param reTry
	 *            the reTry to set
	 */
	public void setReTry(String reTry) {
		this.reTry = reTry;
	}

	/**
	 * Sets the displayStatus.
	 * 
	 * @param displayStatus
	 *            the displayStatus to set
	 */
	public void setDisplayStatus(String displayStatus) {
		this.displayStatus = displayStatus;
	}

	/**
	 * Sets the waitHour1.
	 * 
	 * @param waitHour1
	 *            the waitHour1 to set
	 */
	public void setWaitHour1(String waitHour1) {
		this.waitHour1 = waitHour1;
	}

	/**
	 * Sets the reminder1.
	 * 
	 * @param reminder1
	 *            the reminder1 to set
	 */
	public void setReminder1(String reminder1) {
		this.reminder1 = reminder1;
	}

	/**
	 * Sets the waitHour2.
	 * 
	 * @param waitHour2
	 *            the waitHour2 to set
	 */
	public void setWaitHour2(String waitHour2) {
		this.waitHour2 = waitHour2;
	}

	/**
	 * Sets the reminder2.
	 * 
	 * @param reminder2
	 *            the reminder2 to set
	 */
	public void setReminder2(String reminder2) {
		this.reminder2 = reminder2;
	}

	/**
	 * Sets the reassign.
	 * 
	 * @param reassign
	 *            the reassign to set
	 */
	public void setReassign(String reassign) {
		this.reassign = reassign;
	}

	/**
	 * Sets the reassignTask.
	 * 
	 * @param reassignTask
	 *            the reassignTask to set
	 */
	public void setReassignTask(String reassignTask) {
		this.reassignTask = reassignTask;
	}

	/**
	 * Sets the reassignHour.
	 * 
	 * @param reassignHour
	 *            the reassignHour to set
	 */
	public void setReassignHour(String reassignHour) {
		this.reassignHour = reassignHour;
	}

	/**
	 * Sets the categoryValue.
	 * 
	 * @param categoryValue
	 *            the categoryValue to set
	 */
	public void setCategoryValue(String categoryValue) {
		this.categoryValue = categoryValue;
	}

	/**
	 * Sets the routingRule.
	 * 
	 * @param routingRule
	 *            the routingRule to set
	 */
	public void setRoutingRule(String routingRule) {
		this.routingRule = routingRule;
	}

	/**
	 * Sets the notifyAllActionAwaitingUsers1.
	 * 
	 * @param notifyAllActionAwaitingUsers1
	 *            the notifyAllActionAwaitingUsers1 to set
	 */
	public void setNotifyAllActionAwaitingUsers1(
			String notifyAllActionAwaitingUsers1) {
		this.notifyAllActionAwaitingUsers1 = notifyAllActionAwaitingUsers1;
	}

	/**
	 * Sets the additionalNotifyType1.
	 * 
	 * @param additionalNotifyType1
	 *            the additionalNotifyType1 to set
	 */
	public void setAdditionalNotifyType1(String additionalNotifyType1) {
		this.additionalNotifyType1 = additionalNotifyType1;
	}

	/**
	 * Sets the additionallyNotify1.
	 * 
	 * @param additionallyNotify1
	 *            the additionallyNotify1 to set
	 */
	public void setAdditionallyNotify1(String additionallyNotify1) {
		this.additionallyNotify1 = additionallyNotify1;
	}

	/**
	 * Sets the notifyAllActionAwaitingUsers2.
	 * 
	 * @param notifyAllActionAwaitingUsers2
	 *            the notifyAllActionAwaitingUsers2 to set
	 */
	public void setNotifyAllActionAwaitingUsers2(
			String notifyAllActionAwaitingUsers2) {
		this.notifyAllActionAwaitingUsers2 = notifyAllActionAwaitingUsers2;
	}

	/**
	 * Sets the additionalNotifyType2.
	 * 
	 * @param additionalNotifyType2
	 *            the additionalNotifyType2 to set
	 */
	public void setAdditionalNotifyType2(String additionalNotifyType2) {
		this.additionalNotifyType2 = additionalNotifyType2;
	}

	/**
	 * Sets the additionallyNotify2.
	 * 
	 * @param additionallyNotify2
	 *            the additionallyNotify2 to set
	 */
	public void setAdditionallyNotify2(String additionallyNotify2) {
		this.additionallyNotify2 = additionallyNotify2;
	}

	/**
	 * Sets the proceedingLogicType.
	 * 
	 * @param proceedingLogicType
	 *            the proceedingLogicType to set
	 */
	public void setProceedingLogicType(String proceedingLogicType) {
		this.proceedingLogicType = proceedingLogicType;
	}

	/**
	 * Sets the proceedingLogicValue1.
	 * 
	 * @param proceedingLogicValue1
	 *            the proceedingLogicValue1 to set
	 */
	public void setProceedingLogicValue1(String proceedingLogicValue1) {
		this.proceedingLogicValue1 = proceedingLogicValue1;
	}

	/**
	 * @param proceedingLogicValue2
	 *            the proceedingLogicValue2 to set
	 */
	public void setProceedingLogicValue2(String proceedingLogicValue2) {
		this.proceedingLogicValue2 = proceedingLogicValue2;
	}

	/**
	 * Sets the timeOut.
	 * 
	 * @param timeOut
	 *            the timeOut to set
	 */
	public void setTimeOut(String timeOut) {
		this.timeOut = timeOut;
	}

	/**
	 * Sets the timeOutHour.
	 * 
	 * @param timeOutHour
	 *            the timeOutHour to set
	 */
	public void setTimeOutHour(String timeOutHour) {
		this.timeOutHour = timeOutHour;
	}

	/**
	 * Sets the timeOutAction.
	 * 
	 * @param timeOutAction
	 *            the timeOutAction to set
	 */
	public void setTimeOutAction(String timeOutAction) {
		this.timeOutAction = timeOutAction;
	}

	/**
	 * Sets the failAction.
	 * 
	 * @param failAction
	 *            the failAction to set
	 */
	public void setFailAction(String failAction) {
		this.failAction = failAction;
	}

	/**
	 * Use to set workUnit using a long.
	 * 
	 * @param value
	 *            the value to set workUnit with.
	 */
	public void setWorkUnitValue(Long value) {
		if (value == null) {
			// A null value is stored as an empty string, never as null. getWorkUnitValue still
			// reads it back as null, because blank text maps to null. A value of 7 is stored as
			// "7".
			setWorkUnit("");
		} else {
			setWorkUnit(value.toString());
		}
	}

	/**
	 * Use to set processId using a long.
	 * 
	 * @param value
	 *            the value to set processId with.
	 */
	public void setProcessIdValue(Long value) {
		if (value == null) {
			// This stores "" rather than null, and getProcessIdValue reads it back as null.
			setProcessId("");
		} else {
			setProcessId(value.toString());
		}
	}

	/**
	 * Use to set totalNumberOfUsers using a long.
	 * 
	 * @param value
	 *            the value to set totalNumberOfUsers with.
	 */
	public void setTotalNumberOfUsersValue(Long value) {
		if (value == null) {
			// This stores "" rather than null, and getTotalNumberOfUsersValue reads it back as
			// null.
			setTotalNumberOfUsers("");
		} else {
			setTotalNumberOfUsers(value.toString());
		}
	}

	/**
	 * Use to set totalUsersThatTookAction using a long.
	 * 
	 * @param value
	 *            the value to set totalUsersThatTookAction with.
	 */
	public void setTotalUsersThatTookActionValue(Long value) {
		if (value == null) {
			// This stores "" rather than null, and getTotalUsersThatTookActionValue reads it back
			// as null.
			setTotalUsersThatTookAction("");
		} else {
			setTotalUsersThatTookAction(value.toString());
		}
	}

	/**
	 * Use to set reTry using a integer.
	 * 
	 * @param value
	 *            the int to set reTry with.
	 */
	public void setReTryValue(Integer value) {
		if (value == null) {
			// This stores "" rather than null, and getReTryValue reads it back as null.
			setReTry("");
		} else {
			setReTry(value.toString());
		}
	}

	/**
	 * Use to set displayStatus using a integer.
	 * 
	 * @param value
	 *            the int to set displayStatus with.
	 */
	public void setDisplayStatusValue(Integer value) {
		if (value == null) {
			// Passing null clears displayStatus to "", not to its default "1". The default comes
			// only from setFormDefaults or from the reset maps.
			setDisplayStatus("");
		} else {
			setDisplayStatus(value.toString());
		}
	}

	/**
	 * Use to set waitHour1 using a integer.
	 * 
	 * @param value
	 *            the int to set waitHour1 with.
	 */
	public void setWaitHour1Value(Integer value) {
		if (value == null) {
			// This stores "" rather than null, and getWaitHour1Value reads it back as null.
			setWaitHour1("");
		} else {
			setWaitHour1(value.toString());
		}
	}

	/**
	 * Use to set waitHour2 using a integer.
	 * 
	 * @param value
	 *            the int to set waitHour2 with.
	 */
	public void setWaitHour2Value(Integer value) {
		if (value == null) {
			// This stores "" rather than null, and getWaitHour2Value reads it back as null.
			setWaitHour2("");
		} else {
			setWaitHour2(value.toString());
		}
	}

	/**
	 * Use to set reassignHour using a integer.
	 * 
	 * @param value
	 *            the int to set reassignHour with.
	 */
	public void setReassignHourValue(Integer value) {
		if (value == null) {
			// This stores "" rather than null, and getReassignHourValue reads it back as null.
			setReassignHour("");
		} else {
			setReassignHour(value.toString());
		}
	}

	/**
	 * Use to set additionalNotifyType1 using a integer.
	 * 
	 * @param value
	 *            the int to set additionalNotifyType1 with.
	 */
	public void setAdditionalNotifyType1Value(Integer value) {
		if (value == null) {
			// This stores "" rather than null, and getAdditionalNotifyType1Value reads it back as
			// null.
			setAdditionalNotifyType1("");
		} else {
			setAdditionalNotifyType1(value.toString());
		}
	}

	/**
	 * Use to set additionalNotifyType2 using a integer.
	 * 
	 * @param value
	 *            the int to set additionalNotifyType2 with.
	 */
	public void setAdditionalNotifyType2Value(Integer value) {
		if (value == null) {
			// This stores "" rather than null, and getAdditionalNotifyType2Value reads it back as
			// null.
			setAdditionalNotifyType2("");
		} else {
			setAdditionalNotifyType2(value.toString());
		}
	}

	/**
	 * Use to set proceedingLogicType using a integer.
	 * 
	 * @param value
	 *            the int to set proceedingLogicType with.
	 */
	public void setProceedingLogicTypeValue(Integer value) {
		if (value == null) {
			// This stores "" rather than null, and getProceedingLogicTypeValue reads it back as
			// null.
			setProceedingLogicType("");
		} else {
			setProceedingLogicType(value.toString());
		}
	}

	/**
	 * Use to set timeOutHour using a integer.
	 * 
	 * @param value
	 *            the int to set timeOutHour with.
	 */
	public void setTimeOutHourValue(Integer value) {
		if (value == null) {
			// This stores "" rather than null, and getTimeOutHourValue reads it back as null.
			setTimeOutHour("");
		} else {
			setTimeOutHour(value.toString());
		}
	}

	/**
	 * @see BaseForm#getResetMap()
	 */
	public Map getResetMap() {
		// This returns the shared static map, key fields included. Callers that must keep the key
		// should use getNonPrimaryKeyFieldsResetMap instead.
		return resetMap;
	}

	/**
	 * Returns a map of the non prime Key fields that need to be reset.
	 * 
	 * @return the non prime Key fields that need to be reset.
	 */
	public Map getNonPrimaryKeyFieldsResetMap() {
		// Unlike getResetMap, this map leaves out workUnit, processId and activityId. It is the
		// same shared static instance on every call.
		return nonPrimaryKeyFieldsResetMap;
	}

	/**
	 * Override to set defaults.
	 * 
	 * @see com.lorrovia.bpm.admin.screens.actionforms.BaseForm#setFormDefaults()
	 */
	protected void setFormDefaults() {
		// These four values must match the non-null entries in the reset maps: "1" for
		// displayStatus and "N" for the three flags. If one side changes without the other, a
		// fresh form and a reset form start from different values. All other fields keep whatever
		// they already hold.
		displayStatus = "1";
		reminder1 = "N";
		reminder2 = "N";
		reassign = "N";
	}

	/**
	 * @see com.lorrovia.bpm.admin.screens.actionforms.BaseForm#getFormName()
	 */
	public String getFormName() {
		// This name is also the prefix of the message keys used in validateForm, such as
		// "queueForm.workUnit.label". Renaming one without the other breaks the error labels.
		return "queueForm";
	}

	/**
	 * @see com.lorrovia.bpm.admin.screens.actionforms.BaseForm#validateForm(
	 *      ActionErrors, HttpServletRequest)
	 */
	protected void validateForm(ActionErrors errors, HttpServletRequest request) {

		// The key fields are registered in a fixed order: workUnit, processId, then activityId.
		// Their labels come from the request's message resources, under keys that start with the
		// form name.
		KeyCheck kc = new KeyCheck();

		kc.addKeyInfo(new RequiredCheck.RequiredFieldInfo(this.getWorkUnit(), "workUnit",
				Resources.getMessage(request, "queueForm.workUnit.label")));

		kc.addKeyInfo(new RequiredCheck.RequiredFieldInfo(this.getProcessId(), "processId",
				Resources.getMessage(request, "queueForm.processId.label")));

		kc
				.addKeyInfo(new RequiredCheck.RequiredFieldInfo(this.getActivityId(),
						"activityId", Resources.getMessage(request,
								"queueForm.activityId.label")));

		// Add, change, delete, inquire and the two wizard steps run the full key check on all
		// three key fields.
		if (this.isAddCommand() || this.isChangeCommand()
				|| this.isDeleteCommand() || this.isInquireCommand()
				|| this.isWizardNextCommand() || this.isWizardFinishCommand()) {
			kc.checkFull(errors);
		} else if (this.isNextCommand() || this.isPreviousCommand()) {
			// Next and Previous only run the partial key check. Any command not listed in either
			// branch gets no key check from this method, although the key info is still built
			// above.
			kc.checkPartial(errors);
		}
	}

	/**
	 * @see com.lorrovia.bpm.admin.screens.actionforms.BaseForm#
	 *      determineIndex()
	 */
	public void determineIndex() {
		// This form always uses the first index set of the QueueDetail key, whatever values the
		// fields hold.
		super.setIndex(QueueDetail.Key.INDEX_SET_1);
	}

	/**
	 * This method compares the field values from the screen against the saved
	 * detail.
	 * 
	 * @return true if a change was made to the data.
	 */
	public boolean isDataModified() {
		// The casts to Long and String pick one constructor overload for the null arguments.
		// Without them, a bare null can make the call ambiguous at compile time.
		QueueDetail.Key keyFromScreen = new QueueDetail.Key((Long) null,
				(Long) null, (String) null, null);
		// The key's values are left null; only an empty detail is needed.
		QueueDetail detailFromScreen = keyFromScreen.getDetail();

		QueueAction.populateDetailFromBean(detailFromScreen, this);
		// Only the fields that populateDetailFromBean copies and that QueueDetail.equals compares
		// can register as a change. A screen field that neither of them touches never makes this
		// return true.
		return !detailFromScreen.equals(this.getSavedDetail());
	}
}
