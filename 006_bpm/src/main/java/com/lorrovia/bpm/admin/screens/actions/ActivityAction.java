/*
 * Handles add, change, delete, inquire, next, previous and list requests for Activity records
 * through the ActionHandler methods. Each request follows the same path: createNewKey builds a key
 * from the form's index set, populateDetailFromBean copies form fields into the key's detail, the
 * Activity model runs the database call, and populateBeanFromDetail copies the returned record
 * back into the form. The last successful action is remembered, and change and delete check it
 * before running. The one model object is cast to Activity, ActivityVariables and
 * ProcessTransaction, so it must implement each of them.
 */
package com.lorrovia.bpm.admin.screens.actions;

import com.lorrovia.bpm.admin.screens.actionforms.ActivityForm;
import com.lorrovia.bpm.admin.screens.actionforms.BaseForm;
import com.lorrovia.bpm.db.model.abstracts.Activity;
import com.lorrovia.bpm.db.model.abstracts.ActivityVariables;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.ProcessTransaction;
import com.lorrovia.bpm.db.model.helper.ActivityDetail;
import com.lorrovia.bpm.db.model.helper.ActivityVariablesDetail;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.IKey;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.LawsonDBRecordNotFoundException;
import com.lorrovia.bpm.db.model.helper.ProcessTransactionDetail;
import java.util.Iterator;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMessages;

/**
 * 
 * Action class for Activity table
 * 
 */
public final class ActivityAction extends BaseAction {
	static public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actions/Attic/ActivityAction.java,v 1.1.12.1.2.4 2009/12/22 03:15:39 tlee Exp $";

	/**
	 * Picks the key constructor from the form's index: set 1 uses work unit, process id and
	 * activity id; set 2 adds start date and time; set 3 adds the sequence number. If the index
	 * matches none of the three sets, the result is null.
	 */
	protected ActivityDetail.Key createNewKey(ActivityForm form) {
		// The key is built around this fresh detail, and callers read it back through
		// key.getDetail() before filling it.
		ActivityDetail tmpDetail = new ActivityDetail();
		ActivityDetail.Key key = null;

		if (ActivityDetail.Key.INDEX_SET_1 == ((BaseForm) form).getIndex()) {
			key = new ActivityDetail.Key(
					form.getWorkUnitValue(),
					form.getProcessIdValue(),
					form.getActivityId(),
					tmpDetail);
		} else if (ActivityDetail.Key.INDEX_SET_2 == ((BaseForm) form).getIndex()) {
			key = new ActivityDetail.Key(form.getWorkUnitValue(),
					form.getProcessIdValue(), form.getStartDateValue(),
					form.getStartTimeValue(),form.getActivityId(),
					tmpDetail);
		} else if (ActivityDetail.Key.INDEX_SET_3 == ((BaseForm) form).getIndex()) {
			key = new ActivityDetail.Key(
					form.getWorkUnitValue(),
					form.getProcessIdValue(),
					form.getSequenceNumberValue(),				
					form.getActivityId(),
					tmpDetail);
		}
		return key;
	}

	public static void populateDetailFromBean(ActivityDetail detail,
			ActivityForm beanForm) {

		// Every key part is written here, including start date, start time and sequence number,
		// whichever index set the key was built for.
		detail.getKey().workUnit = beanForm.getWorkUnitValue();
		detail.getKey().processId = beanForm.getProcessIdValue();
		detail.getKey().activityId = beanForm.getActivityId();


		detail.name = beanForm.getName();
		detail.type = beanForm.getType();

		detail.status = beanForm.getStatus();
	
		detail.getKey().startDate = beanForm.getStartDateValue();
		detail.getKey().startTime = beanForm.getStartTimeValue();
		detail.endDate = beanForm.getEndDateValue();
		detail.endTime = beanForm.getEndTimeValue();
		detail.getKey().sequenceNumber = beanForm.getSequenceNumberValue();
	}

	/**
	 * Keeps a clone of the detail as the form's saved detail, or null when no record came back.
	 */
	protected void populateBeanFromDetail(ActivityForm form,
			ActivityDetail detail) {
		((BaseForm) form).setSavedDetail(detail == null ? null
				: (IDetail) detail.clone());

		// With no record, only the saved detail is cleared; the form's fields keep whatever the
		// user had entered.
		if (detail == null) {
			return;
		}
		ActivityDetail.Key key = detail.getKey();

		// Each key part falls back to null when the detail has no key, while the non-key fields
		// are copied as they are.
		form.setWorkUnitValue(key == null ? null : key.workUnit);
		form.setProcessIdValue(key == null ? null : key.processId);


		form.setActivityId(key == null ? null : key.activityId);

		form.setName(detail.name);
		form.setType(detail.type);
		form.setStatus(detail.status);
		form.setStartDateValue(key == null ? null : key.startDate);
		form.setStartTimeValue(key == null ? null : key.startTime);
		form.setEndDateValue(detail.endDate);
		form.setEndTimeValue(detail.endTime);
		form.setSequenceNumberValue(key == null ? null : key.sequenceNumber);
	}

	/**
	 * Starts on the failure forward and moves to success only after okToAdd passes and the model
	 * returns the added record, which then refreshes the form.
	 */
	public ActionForward add(DatabaseModel model, ActionForm basform,
			ActionErrors errors, ActionMessages messages,
			ActionForward[] forwards) throws LawsonDBException {
		// forwards[0] is success, forwards[1] is failure
		ActionForward forward = forwards[1];

		if (okToAdd(model, (ActivityForm) basform, messages)) {

			ActivityForm form = (ActivityForm) basform;
			ActivityDetail detail = null;

			// Used to set the call back
			ActivityDetail.Key key = createNewKey(form);
			detail = key.getDetail();
			populateDetailFromBean(detail, form);
			detail = ((Activity) model).addActivityRecord(detail);
			populateBeanFromDetail(form, detail);
			addStatusMessage(messages, "messages.database.add.done");
			setLastActionPerformed("add");
			forward = forwards[0];

		}
		return forward;
	}

	/**
	 * Method change.
	 * 
	 * @param model
	 * @param basform
	 * @param errors
	 * @param messages
	 * @param forwards
	 * @param skipConfirmationQuestion
	 * @param request
	 * @return ActionForward
	 * @throws LawsonDBException
	 */
	public ActionForward change(DatabaseModel model, ActionForm basform,
			ActionErrors errors, ActionMessages messages,
			ActionForward[] forwards, HttpServletRequest request, boolean skipConfirmationQuestion)
			throws LawsonDBException {
		ActionForward forward = forwards[1];

		// Unless the caller skips the check, a change needs a prior inquire, previous, next,
		// change or add. Requests whose servlet path starts with /xml/ also pass. For example,
		// after a delete on an HTML page this adds the inquire-first message and returns the
		// failure forward.
		if (!skipConfirmationQuestion
				&& !(getLastActionPerformed())
						.equals("inquire")
				&& !(getLastActionPerformed())
						.equals("previous")
				&& !(getLastActionPerformed()).equals("next")
				&& !(getLastActionPerformed()).equals("change")
				&& !(getLastActionPerformed()).equals("add")
				&& !request.getServletPath().startsWith("/xml/")) {
			addStatusMessage(messages, "errors.database.inquireBeforeChange");
		} else if (okToChange(model, (ActivityForm) basform, messages)) {

			ActivityForm form = (ActivityForm) basform;
			ActivityDetail detail = null;

			// Used to set the call back
			ActivityDetail.Key key = createNewKey(form);
			detail = key.getDetail();
			populateDetailFromBean(detail, form);
			// The form is refreshed from the detail the model returns, not from the one sent.
			detail = ((Activity) model).changeActivityRecord(detail);
			populateBeanFromDetail(form, detail);
			addStatusMessage(messages, "messages.database.change.done");
			setLastActionPerformed("change");
			forward = forwards[0];

		}
		return forward;
	}

	/**
	 * Method delete.
	 * 
	 * @param model
	 * @param basform
	 * @param errors
	 * @param messages
	 * @param forwards
	 * @param skipConfirmationQuestion
	 * @param request
	 * @return ActionForward
	 * @throws LawsonDBException
	 */
	public ActionForward delete(DatabaseModel model, ActionForm basform,
			ActionErrors errors, ActionMessages messages,
			ActionForward[] forwards, HttpServletRequest request, boolean skipConfirmationQuestion)
			throws LawsonDBException {
		ActionForward forward = forwards[1];

		// Uses the same prior-action rule as change, with its own message.
		if (!skipConfirmationQuestion
				&& !(getLastActionPerformed())
						.equals("inquire")
				&& !(getLastActionPerformed())
						.equals("previous")
				&& !(getLastActionPerformed()).equals("next")
				&& !(getLastActionPerformed()).equals("change")
				&& !(getLastActionPerformed()).equals("add")
				&& !request.getServletPath().startsWith("/xml/")) {
			addStatusMessage(messages, "errors.database.inquireBeforeDelete");
		} else if (okToDelete(model, (ActivityForm) basform, messages)) {

			ActivityForm form = (ActivityForm) basform;
			ActivityDetail detail = null;

			// Used to set the call back
			ActivityDetail.Key key = createNewKey(form);
			detail = key.getDetail();
			((Activity) model).deleteActivityRecord(key);
			populateBeanFromDetail(form, detail);
			addStatusMessage(messages, "messages.database.delete.done");
			setLastActionPerformed("delete");
			forward = forwards[0];
		}
		return forward;
	}

	public ActionForward inquire(DatabaseModel model, ActionForm basform,
			ActionErrors errors, ActionMessages messages,
			ActionForward[] forwards) throws LawsonDBException {
		// Always returns the first forward, even when no record is found; the message tells the
		// two cases apart.
		ActionForward forward = forwards[0];

		ActivityForm form = (ActivityForm) basform;
		ActivityDetail detail = null;

		// Used to set the call back
		ActivityDetail.Key key = createNewKey(form);
		detail = key.getDetail();
		// A null result leaves the last action unchanged, so a failed inquire does not allow a
		// following change or delete.
		detail = ((Activity) model).getActivityRecord(key);
		populateBeanFromDetail(form, detail);
		if (detail == null) {
			addStatusMessage(messages, "errors.database.recordNotFound");
		} else {

			addStatusMessage(messages, "messages.database.inquire.done");
			setLastActionPerformed("inquire");
		}

		return forward;
	}

	public ActionForward next(DatabaseModel model, ActionForm basform,
			ActionErrors errors, ActionMessages messages,
			ActionForward[] forwards) throws LawsonDBException {
		ActionForward forward = forwards[0];

		ActivityForm form = (ActivityForm) basform;
		ActivityDetail detail = null;

		// Used to set the call back
		ActivityDetail.Key key = createNewKey(form);
		detail = key.getDetail();
		// Reads the record after the form's key in the chosen index order; null means the end was
		// reached.
		detail = ((Activity) model).getNextActivityRecord(key);
		populateBeanFromDetail(form, detail);
		if (detail == null) {
			addStatusMessage(messages, "messages.no.more.records");
		} else {

			addStatusMessage(messages, "messages.database.next.done");
			setLastActionPerformed("next");
		}

		return forward;
	}

	public ActionForward previous(DatabaseModel model, ActionForm basform,
			ActionErrors errors, ActionMessages messages,
			ActionForward[] forwards) throws LawsonDBException {
		ActionForward forward = forwards[0];

		ActivityForm form = (ActivityForm) basform;
		ActivityDetail detail = null;

		// Used to set the call back
		ActivityDetail.Key key = createNewKey(form);
		detail = key.getDetail();
		// Mirrors next, stepping backwards through the index order.
		detail = ((Activity) model).getPreviousActivityRecord(key);
		populateBeanFromDetail(form, detail);
		if (detail == null) {
			addStatusMessage(messages, "messages.no.more.records");
		} else {

			addStatusMessage(messages, "messages.database.previous.done");
			setLastActionPerformed("previous");
		}

		return forward;
	}

	/**
	 * Adds one new ActivityForm per record to the caller's list without clearing it first. The
	 * record collection must iterate with java.util.Iterator.
	 */
	public ActionForward getAll(DatabaseModel model, ActionForm basform,
			List list, ActionErrors errors, ActionMessages messages,
			ActionForward[] forwards) throws LawsonDBException {
		ActionForward forward = forwards[0];

		ActivityForm form = (ActivityForm) basform;
		ActivityDetail.Key key = null;

		// The passed form only supplies the selection key; its own fields are not changed.
		IKey sel_key = createNewKey(form);

		// Used to set the call back
		key = (ActivityDetail.Key) sel_key;

		key.getDetail();

		IDetail tempdetail;
		// Each record gets a new form, so every list entry has its own saved detail clone.
		for (Iterator ite = ((Activity) model).getAllActivityRecord(key).iterator(); ite.hasNext();) {
			tempdetail = (ActivityDetail) ite.next();
			ActivityForm tempform = new ActivityForm();
			populateBeanFromDetail(tempform, (ActivityDetail) tempdetail);
			list.add(tempform);

		}

		return forward;
	}

	private boolean okToAdd(DatabaseModel model, ActivityForm form,
			ActionMessages messages) throws LawsonDBException {
		boolean okToAdd = true;

		// The parent process transaction is checked only when the work unit or the process id is
		// non-empty. With both empty, this check is skipped.
		if (!isEmpty(form.getWorkUnitValue())
				|| !isEmpty(form.getProcessIdValue())) {
			ProcessTransactionDetail processTransactionDetail;
			// The key's third part is null, so only the work unit and process id identify the
			// parent.
			ProcessTransactionDetail.Key processTransactionDetailKey = new ProcessTransactionDetail.Key(
					form.getWorkUnitValue(), form.getProcessIdValue(), null);
			try {
				processTransactionDetail = ((ProcessTransaction) model).getProcessTransactionRecord(processTransactionDetailKey);
			} catch (LawsonDBRecordNotFoundException ldbrnfe) {
				processTransactionDetail = null;
			}
			if (processTransactionDetail == null) {
				addStatusMessage(messages, "errors.add.no.processTransaction");
				okToAdd = false;
			}
		}

		// Runs even after a failed parent check, so several messages can build up for one request.
		if (!checkMiscXRefs(model, form, messages, true)) {
			okToAdd = false;
		}
		return okToAdd;
	}

	private boolean okToDelete(DatabaseModel model, ActivityForm form,
			ActionMessages messages) throws LawsonDBException {

		ActivityVariablesDetail av;
		boolean okToDelete = true;

		// With the trailing key parts null, the next-record lookup starts at this activity's first
		// variable, if any.
		ActivityVariablesDetail.Key avKey = new ActivityVariablesDetail.Key(
				form.getWorkUnitValue(),
				form.getProcessIdValue(),
				form.getActivityId(), (String) null, null);

		av = ((ActivityVariables) model).getNextActivityVariablesRecord(avKey);
		// The next record may belong to another activity, so all three key parts must match before
		// it counts as a child. For example, if activity A1 has no variables, the lookup may
		// return a variable of A2; that does not block the delete.
		if (av != null && av.getKey().workUnit.equals(form.getWorkUnitValue())
				&& av.getKey().processId.equals(form.getProcessIdValue())
				&& av.getKey().activityId.equals(form.getActivityId())) {
			addStatusMessage(messages,
					"errors.delete.hasChild.activityVariables");
			okToDelete = false;
		}

		return okToDelete;
	}

	private boolean okToChange(DatabaseModel model, ActivityForm form,
			ActionMessages messages) throws LawsonDBException {
		boolean okToChange = true;

		if (!checkMiscXRefs(model, form, messages, false)) {
			okToChange = false;
		}

		return okToChange;
	}

	/**
	 * Returns true here, so okToChange always passes and okToAdd depends only on the parent
	 * transaction check.
	 */
	protected boolean checkMiscXRefs(DatabaseModel model, ActivityForm form,
			ActionMessages messages, boolean isAdd) throws LawsonDBException {

		return true;
	}

}
