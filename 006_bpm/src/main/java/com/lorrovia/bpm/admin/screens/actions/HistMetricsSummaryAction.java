package com.lorrovia.bpm.admin.screens.actions;

import com.lorrovia.bpm.admin.screens.actionforms.HistMetricsSummaryForm;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.HistMetricsSummary;
import com.lorrovia.bpm.db.model.helper.HistMetricsSummaryDetail;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import java.util.Iterator;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMessages;

/**
 * Action class that handles the actions posted by the associated form.
 */
public final class HistMetricsSummaryAction extends BaseAction {
	/**
	 * The version of this class as reflected in the source code control system
	 */
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actions/Attic/HistMetricsSummaryAction.java,v 1.1.10.1.2.4 2009/12/22 03:15:39 devuser Exp $";


	/**
	 * Creates a new database Key, using the form's Index to determine
	 *  which alternate key to use.
	 * @param form The current form instance, needed to build the key
	 */
	protected HistMetricsSummaryDetail.Key createNewKey(HistMetricsSummaryForm form) {
		HistMetricsSummaryDetail d = new HistMetricsSummaryDetail();
		HistMetricsSummaryDetail.Key key = null;

		// Set 1 uses the constructor without an index argument. Sets 2 to 5 pass their index, and
		// their field order follows that key: sets 3 and 5 put date and time before the work unit,
		// while sets 2 and 4 put them after it.
		if (HistMetricsSummaryDetail.Key.INDEX_SET_1 == form.getIndex()) {
			key = new HistMetricsSummaryDetail.Key(
			form.getWorkUnitValue(),
			form.getProcessIdValue(),
			form.getActivityId(),
			d
			);
		} else if (HistMetricsSummaryDetail.Key.INDEX_SET_2 == form.getIndex()) {
			key = new HistMetricsSummaryDetail.Key(form.getWorkUnitValue(), form.getEndDateValue(), form.getEndTimeValue(), form.getProcessIdValue(), form.getActivityId(), HistMetricsSummaryDetail.Key.INDEX_SET_2, d);
		} else if (HistMetricsSummaryDetail.Key.INDEX_SET_3 == form.getIndex()) {
			key = new HistMetricsSummaryDetail.Key(form.getEndDateValue(), form.getEndTimeValue(), form.getWorkUnitValue(), form.getProcessIdValue(), form.getActivityId(), HistMetricsSummaryDetail.Key.INDEX_SET_3, d);
		} else if (HistMetricsSummaryDetail.Key.INDEX_SET_4 == form.getIndex()) {
			key = new HistMetricsSummaryDetail.Key(form.getWorkUnitValue(), form.getStartDateValue(), form.getStartTimeValue(), form.getProcessIdValue(), form.getActivityId(), HistMetricsSummaryDetail.Key.INDEX_SET_4, d);
		} else if (HistMetricsSummaryDetail.Key.INDEX_SET_5 == form.getIndex()) {
			key = new HistMetricsSummaryDetail.Key(form.getStartDateValue(), form.getStartTimeValue(), form.getWorkUnitValue(), form.getProcessIdValue(), form.getActivityId(), HistMetricsSummaryDetail.Key.INDEX_SET_5, d);
		}
		// Stays null when the form's index matches none of the five sets. Every caller calls
		// getDetail() on the result at once, so the index must be one of them.
		return key;
	}

	/**
	 * Called as part of add and change functionality, to copy the form's
	 *  values into the detail.
	 */
	public static void populateDetailFromBean(HistMetricsSummaryDetail detail, HistMetricsSummaryForm form) {

		// Writes through getKey(), so the detail must already carry a key. All seven key fields
		// are copied, including those the chosen index does not use.
		detail.getKey().workUnit = form.getWorkUnitValue();
		detail.getKey().processId = form.getProcessIdValue();
		detail.getKey().activityId = form.getActivityId();
		detail.getKey().startDate = form.getStartDateValue();
		detail.getKey().startTime = form.getStartTimeValue();
		detail.getKey().endDate = form.getEndDateValue();
		detail.getKey().endTime = form.getEndTimeValue();
		detail.activityName = form.getActivityName();
		detail.nodeCaption = form.getNodeCaption();
		detail.activityType = form.getActivityType();
		detail.proceedingLogicType = form.getProceedingLogicTypeValue();
		detail.actionTaken = form.getActionTaken();
		detail.Id = form.getId();
		detail.task = form.getTask();
	}


	/**
	 * Called as part of add, change, and inquire functionality, to reflect in the form
	 *  any changes made on the bus logic object (such as computed values in the data record in the database,
	 *  or any fields that may have value support on insert, such as default values).
	 */
	protected void populateBeanFromDetail(HistMetricsSummaryForm form, HistMetricsSummaryDetail detail) {

		// The saved detail is set before the null return, so a lookup that finds nothing clears
		// any earlier saved detail while leaving the form's other fields untouched.
		form.setSavedDetail(detail == null ? null : (IDetail)detail.clone());
		if (detail == null) return;

		HistMetricsSummaryDetail.Key key = detail.getKey();

		// A detail without a key still copies its non-key fields; only the key fields become null.
		form.setWorkUnitValue(key == null ? null : key.workUnit);
		form.setProcessIdValue(key == null ? null : key.processId);
		form.setActivityId(key == null ? null : key.activityId);
		form.setStartDateValue(key == null ? null : key.startDate);
		form.setStartTimeValue(key == null ? null : key.startTime);
		form.setEndDateValue(key == null ? null : key.endDate);
		form.setEndTimeValue(key == null ? null : key.endTime);
		form.setActivityName(detail.activityName);
		form.setNodeCaption(detail.nodeCaption);
		form.setActivityType(detail.activityType);
		form.setProceedingLogicTypeValue(detail.proceedingLogicType);
		form.setActionTaken(detail.actionTaken);
		form.setId(detail.Id);
		form.setTask(detail.task);
	}

	/**
	 * Executes the add functionality, using the model bean's add method.
	 */
	public ActionForward add(DatabaseModel model, ActionForm form, ActionErrors errors, ActionMessages status, ActionForward[] fwds) throws LawsonDBException {
		// fwds[1] is returned when the check fails and fwds[0] on success, so fwds needs at least
		// two entries here.
		ActionForward actionForward = fwds[1];
		if (okToAdd(model, (HistMetricsSummaryForm)form, status)) {
			HistMetricsSummary bean = (HistMetricsSummary)model;
			HistMetricsSummaryForm theForm = (HistMetricsSummaryForm)form;
			HistMetricsSummaryDetail.Key listKey = null;
			// Add and change both rebuild the detail from a new key plus the form's values rather
			// than from the saved detail.
			HistMetricsSummaryDetail detail = createNewKey(theForm).getDetail(); //Creates a new empty detail from a new Key
			populateDetailFromBean(detail, theForm); // Get changes made since the inquire
			HistMetricsSummaryDetail resultingDetail = bean.addHistMetricsSummaryRecord(detail);
			// The form is refreshed from what the add returned, not from the detail that was sent.
			populateBeanFromDetail(theForm, resultingDetail); // retrieve anything updated by the add (New key, parent refs, other updated values, etc).
			addStatusMessage(status, "messages.database.add.done");
			setLastActionPerformed("add");
			actionForward = fwds[0];
		}
		return actionForward;
	}

	/**
	 * Executes the change functionality, using the model bean's change method.
	 */
	public ActionForward change(DatabaseModel model, ActionForm form, ActionErrors errors, ActionMessages status, ActionForward[] fwds, HttpServletRequest request, boolean skipInquireCheck) throws LawsonDBException {
		ActionForward actionForward = fwds[1];
		// A change goes ahead only when skipInquireCheck is set, the last action was inquire,
		// previous, next, change or add, or the servlet path starts with "/xml/". Because of
		// short-circuit evaluation, request is read only when every earlier test fails.
		if (skipInquireCheck || getLastActionPerformed().equals("inquire") || getLastActionPerformed().equals("previous") || getLastActionPerformed().equals("next") || getLastActionPerformed().equals("change") || getLastActionPerformed().equals("add") || request.getServletPath().startsWith("/xml/")) {  // Without a preceding inquire, a call from struts only displays a message.
			if (okToChange(model, (HistMetricsSummaryForm)form, status)) {
				HistMetricsSummary bean = (HistMetricsSummary)model;
				HistMetricsSummaryForm theForm = (HistMetricsSummaryForm)form;
				HistMetricsSummaryDetail.Key listKey = null;
				HistMetricsSummaryDetail detail = createNewKey(theForm).getDetail(); //Creates a new empty detail from a new Key
				populateDetailFromBean(detail, theForm); // Get changes made since the inquire
				HistMetricsSummaryDetail resultingDetail = bean.changeHistMetricsSummaryRecord(detail);
				populateBeanFromDetail(theForm, resultingDetail); // retrieve anything updated by the change (parent refs, other updated values, etc).
				addStatusMessage(status, "messages.database.change.done");
				// Recording "change" lets further changes follow without another inquire.
				setLastActionPerformed("change");
				actionForward = fwds[0];
			}
		} else {
			addStatusMessage(status, "errors.database.inquireBeforeChange");
		}
		return actionForward;
	}

	/**
	 * Executes the delete functionality, using the model bean's delete method.
	 */
	public ActionForward delete(DatabaseModel model, ActionForm form, ActionErrors errors, ActionMessages status, ActionForward[] fwds, HttpServletRequest request, boolean skipInquireCheck) throws LawsonDBException {
		ActionForward actionForward = fwds[1];
		// Uses the same gate as change. Once a delete succeeds, the last action becomes "delete",
		// so a second delete or change needs a fresh inquire unless the check is skipped or the
		// path is under "/xml/".
		if (skipInquireCheck || getLastActionPerformed().equals("inquire") || getLastActionPerformed().equals("previous") || getLastActionPerformed().equals("next") || getLastActionPerformed().equals("change") || getLastActionPerformed().equals("add") || request.getServletPath().startsWith("/xml/")) {  // Without a preceding inquire, a call from struts only displays a message.
			if (okToDelete(model, (HistMetricsSummaryForm)form, status)) {
				HistMetricsSummary bean = (HistMetricsSummary)model;
				HistMetricsSummaryForm theForm = (HistMetricsSummaryForm)form;
				HistMetricsSummaryDetail.Key listKey = null;
				HistMetricsSummaryDetail.Key key = createNewKey(theForm);
				HistMetricsSummaryDetail detail = key.getDetail(); //Creates a new empty detail from a new Key
				bean.deleteHistMetricsSummaryRecord(key);
				// The form is refilled from the detail made from the key, not from the deleted
				// record.
				populateBeanFromDetail(theForm, detail);
				addStatusMessage(status, "messages.database.delete.done");
				setLastActionPerformed("delete");
				actionForward = fwds[0];
			}
		} else {
			addStatusMessage(status, "errors.database.inquireBeforeDelete");
		}
		return actionForward;
	}

	/**
	 * Executes the inquire functionality, using the model bean's inquire method.
	 */
	public ActionForward inquire(DatabaseModel model, ActionForm form, ActionErrors errors, ActionMessages status, ActionForward[] fwds) throws LawsonDBException {
		HistMetricsSummary bean = (HistMetricsSummary)model;
		ActionForward actionForward = fwds[0];
		HistMetricsSummaryForm theForm = (HistMetricsSummaryForm)form;
		HistMetricsSummaryDetail.Key listKey = null;
		HistMetricsSummaryDetail.Key key = createNewKey(theForm);
		HistMetricsSummaryDetail detail = key.getDetail(); //Creates a new empty detail from a new Key
		// The detail from getDetail() is replaced by the lookup result, which is null when no
		// record matches.
		detail = bean.getHistMetricsSummaryRecord(key);
		populateBeanFromDetail(theForm, detail); // show the retrieved record
		// A failed lookup leaves the last action unchanged, so an earlier inquire still permits
		// change or delete.
		if (detail == null) {
			addStatusMessage(status, "errors.database.recordNotFound");
		} else {
			addStatusMessage(status, "messages.database.inquire.done");
			setLastActionPerformed("inquire");
		}
		return actionForward;
	}

	/**
	 * Executes the next functionality, using the model bean's next method.
	 */
	public ActionForward next(DatabaseModel model, ActionForm form, ActionErrors errors, ActionMessages status, ActionForward[] fwds) throws LawsonDBException {
		HistMetricsSummary bean = (HistMetricsSummary)model;
		ActionForward actionForward = fwds[0];
		HistMetricsSummaryForm theForm = (HistMetricsSummaryForm)form;
		HistMetricsSummaryDetail.Key listKey = null;
		HistMetricsSummaryDetail.Key key = createNewKey(theForm);
		HistMetricsSummaryDetail detail = key.getDetail(); //Creates a new empty detail from a new Key
		// At the end of the records the result is null; the form keeps its key values, and the
		// last action is not updated.
		detail = bean.getNextHistMetricsSummaryRecord(key);
		populateBeanFromDetail(theForm, detail); // show the retrieved record
		if (detail == null) {
			addStatusMessage(status, "messages.no.more.records");
		} else {
			addStatusMessage(status, "messages.database.next.done");
			setLastActionPerformed("next");
		}
		return actionForward;
	}

	/**
	 * Executes the previous functionality, using the model bean's previous method.
	 */
	public ActionForward previous(DatabaseModel model, ActionForm form, ActionErrors errors, ActionMessages status, ActionForward[] fwds) throws LawsonDBException {
		HistMetricsSummary bean = (HistMetricsSummary)model;
		ActionForward actionForward = fwds[0];
		HistMetricsSummaryForm theForm = (HistMetricsSummaryForm)form;
		HistMetricsSummaryDetail.Key listKey = null;
		HistMetricsSummaryDetail.Key key = createNewKey(theForm);
		HistMetricsSummaryDetail detail = key.getDetail(); //Creates a new empty detail from a new Key
		detail = bean.getPreviousHistMetricsSummaryRecord(key);
		populateBeanFromDetail(theForm, detail); // show the retrieved record
		if (detail == null) {
			addStatusMessage(status, "messages.no.more.records");
		} else {
			addStatusMessage(status, "messages.database.previous.done");
			setLastActionPerformed("previous");
		}
		return actionForward;
	}

	/**
	 * Executes the getall functionality, using the model bean's getall method.
	 */
	public ActionForward getAll(DatabaseModel model, ActionForm form, List returnList, ActionErrors errors, ActionMessages status, ActionForward[] fwds) throws LawsonDBException {
		HistMetricsSummary bean = (HistMetricsSummary)model;
		ActionForward actionForward = fwds[0];
		HistMetricsSummaryForm theForm = (HistMetricsSummaryForm)form;
		HistMetricsSummaryDetail.Key listKey = null;
		HistMetricsSummaryDetail.Key key = createNewKey(theForm);
		HistMetricsSummaryDetail detail = key.getDetail(); //Creates a new empty detail from a new Key
		// Each record fills a fresh form, so the request's own form is not overwritten. Results
		// are appended to returnList, which is not cleared first.
		Iterator details = bean.getAllHistMetricsSummaryRecord(key).iterator();
		while (details.hasNext()) {
			detail = (HistMetricsSummaryDetail)details.next();
			theForm = new HistMetricsSummaryForm();
			populateBeanFromDetail(theForm, detail);
			returnList.add(theForm);
		}
		return actionForward;
	}

	/**
	 * Returns true if the cross-reference checks for an add pass.
	 */
	private boolean okToAdd(DatabaseModel model, HistMetricsSummaryForm form, ActionMessages status) throws LawsonDBException {
		boolean isOkToAdd = true;
		// isAdd is true here and false for change, so the check can tell the two apart.
		if (!checkMiscXRefs(model, form, status, true)) {
			isOkToAdd = false;
		}
		return isOkToAdd;
	}

	/**
	 * Always allows the delete.
	 */
	private boolean okToDelete(DatabaseModel model, HistMetricsSummaryForm form, ActionMessages status) throws LawsonDBException {
		// Deletes are never refused at this step.
		return true;
	}

	/**
	 * Returns true if the cross-reference checks for a change pass.
	 */
	private boolean okToChange(DatabaseModel model, HistMetricsSummaryForm form, ActionMessages status) throws LawsonDBException {
		boolean isOkToChange = true;
		isOkToChange = checkMiscXRefs(model, form, status, false);
		return isOkToChange;
	}

	/**
	 * Hook for cross-reference checks on add or change.
	 * @returns true if processing is to continue for add or change
	 */
	protected boolean checkMiscXRefs(DatabaseModel model, HistMetricsSummaryForm form, ActionMessages status, boolean isAdd) throws LawsonDBException {
		// Always true as written, so the cross-reference check never blocks an add or change.
		boolean isOkToContinue = true;
		return isOkToContinue;
	}
}
