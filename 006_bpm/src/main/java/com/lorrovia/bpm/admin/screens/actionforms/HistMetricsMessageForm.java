/*
 * Holds the text of one historical metrics message record for a Struts admin screen form, keyed by
 * work unit, process id, activity id, id, task and message sequence. Typed getters parse the
 * numeric key fields into Long or Integer values, and typed setters turn those values back into
 * strings. Two static maps give each field's reset value. validateForm checks the six key fields
 * in a way that depends on the command being run. isDataModified copies the form into a fresh
 * detail through HistMetricsMessageAction and compares it with the saved detail.
 */
package com.lorrovia.bpm.admin.screens.actionforms;

import com.lorrovia.bpm.admin.screens.actions.HistMetricsMessageAction;
import com.lorrovia.bpm.admin.screens.common.KeyCheck;
import com.lorrovia.bpm.admin.screens.common.RequiredCheck;
import com.lorrovia.bpm.db.model.helper.HistMetricsMessageDetail;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.validator.Resources;

public class HistMetricsMessageForm extends BaseForm {

	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actionforms/Attic/HistMetricsMessageForm.java,v 1.1.2.2 2007/05/15 20:25:25 devuser1 Exp $";

	private String workUnit;
	private String processId;
	private String activityId;
	private String id;
	private String task;
	private String messageSeq;
	private String message;
	private String messageEncode;

	/**
	 * Only the two non-key fields are listed here: message resets to null, and messageEncode
	 * resets to "Y", the same value setFormDefaults assigns.
	 */
	private static Map nonPrimaryKeyFieldsResetMap = new HashMap();
	/**
	 * Ends up with all eight fields: the six key fields reset to null plus the non-key entries.
	 * Both maps are static, so every form instance shares them, and the getters hand back these
	 * same objects.
	 */
	private static Map resetMap = new HashMap();
	static {
		resetMap.put("workUnit", null);
		resetMap.put("processId", null);
		resetMap.put("activityId", null);
		resetMap.put("id", null);
		resetMap.put("task", null);
		resetMap.put("messageSeq", null);
		nonPrimaryKeyFieldsResetMap.put("message", null);
		nonPrimaryKeyFieldsResetMap.put("messageEncode", "Y");
		// This must run after the non-key entries are added; run earlier, resetMap would lack
		// message and messageEncode.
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

	/**
	 * Null or blank text gives null, and otherwise the trimmed text is parsed. For example, " 42 "
	 * gives 42, while "4x" gives Long.MIN_VALUE, so bad input stays apart from empty input.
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
	 * Works like getWorkUnitValue but with Integer: "7" gives 7, "" gives null, and "x" gives
	 * Integer.MIN_VALUE.
	 */
	public Integer getMessageSeqValue() {
		Integer n = null;
		if (messageSeq != null && messageSeq.trim().length() != 0) {
			try {
				n = new Integer(messageSeq.trim());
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

	/**
	 * A null value is stored as "" rather than null, so a later getWorkUnitValue() on that blank
	 * text returns null again.
	 */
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

	public void setMessageSeqValue(Integer messageSeq) {
		if (messageSeq == null) {
			setMessageSeq("");
		}
		else {
			setMessageSeq(messageSeq.toString());
		}
	}

	public Map getResetMap() {
		return resetMap;
	}

	public Map getNonPrimaryKeyFieldsResetMap() {
		return nonPrimaryKeyFieldsResetMap;
	}

	protected void setFormDefaults() {
		messageEncode = "Y";
	}

	public String getFormName() {
		return "histMetricsMessageForm";
	}

	/**
	 * Registers the six key fields, each with its label read from the request's message resources.
	 * Add, change, delete, inquire and both wizard steps run the full key check, while next and
	 * previous run the partial one. Any other command skips key validation.
	 */
	protected void validateForm(ActionErrors errors, HttpServletRequest request) {
		KeyCheck keyCheck = new KeyCheck();
		keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getWorkUnit(), "workUnit", Resources.getMessage(request, "histMetricsMessageForm.workUnit.label")));
		keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getProcessId(), "processId", Resources.getMessage(request, "histMetricsMessageForm.processId.label")));
		keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getActivityId(), "activityId", Resources.getMessage(request, "histMetricsMessageForm.activityId.label")));
		keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getId(), "id", Resources.getMessage(request, "histMetricsMessageForm.id.label")));
		keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getTask(), "task", Resources.getMessage(request, "histMetricsMessageForm.task.label")));
		keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getMessageSeq(), "messageSeq", Resources.getMessage(request, "histMetricsMessageForm.messageSeq.label")));

		if (isAddCommand() || isChangeCommand() || isDeleteCommand() || isInquireCommand() || isWizardNextCommand() || isWizardFinishCommand()) {
			keyCheck.checkFull(errors);
		}
		else if (isNextCommand() || isPreviousCommand()) {
			keyCheck.checkPartial(errors);
		}
	}

	public void determineIndex() {
		setIndex(HistMetricsMessageDetail.Key.INDEX_SET_1);
	}

	public boolean isDataModified() {
		boolean flag = false;

		// Every key part is null, so the detail starts empty and the next call fills it.
		HistMetricsMessageDetail detail = ((new HistMetricsMessageDetail.Key((Long) null, (Long) null, (String) null, (String) null, (String) null, (Integer) null, null)).getDetail());
		HistMetricsMessageAction.populateDetailFromBean(detail, this);
		// The result is true only when the form's current values differ from the detail held by
		// getSavedDetail().
		if (detail.equals(getSavedDetail()) == false) {
			flag = true;
		}

		return flag;
	}

}
