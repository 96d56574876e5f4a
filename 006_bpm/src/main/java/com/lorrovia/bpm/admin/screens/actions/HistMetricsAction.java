package com.lorrovia.bpm.admin.screens.actions;

import com.lorrovia.bpm.admin.screens.actionforms.BaseForm;
import com.lorrovia.bpm.admin.screens.actionforms.HistMetricsForm;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.HistMetrics;
import com.lorrovia.bpm.db.model.helper.HistMetricsDetail;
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
 * Implementation of <strong>HistMetricsAction</strong> for a bean of class:
 * com.lorrovia.bpm.admin.screens.actionforms.HistMetricsForm
 */
public final class HistMetricsAction extends BaseAction {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actions/Attic/HistMetricsAction.java,v 1.1.10.1.2.6 2009/12/22 03:15:39 devuser Exp $";

	/** Method to construct a key and optionally a detail given a theForm. */
	protected HistMetricsDetail.Key createNewKey(HistMetricsForm theForm) {
		HistMetricsDetail theDetail = new HistMetricsDetail();
		HistMetricsDetail.Key theKey = null;

		// INDEX_SET_1 orders by work unit, process, activity, status, id and task. For any other
		// index that does not match, the result is null and callers fail on getDetail().
		if (HistMetricsDetail.Key.INDEX_SET_1 == ((BaseForm) theForm).getIndex()) {
			theKey = new HistMetricsDetail.Key(theForm.getWorkUnitValue(), theForm.getProcessIdValue(), theForm.getActivityId(),
				theForm.getStatusValue(), theForm.getId(), theForm.getTask(), theDetail);
		} else if (HistMetricsDetail.Key.INDEX_SET_2 == ((BaseForm) theForm).getIndex()) {
			// INDEX_SET_2 puts end date and time right after the work unit, so browsing follows
			// completion order within a work unit.
			theKey = new HistMetricsDetail.Key(theForm.getWorkUnitValue(), theForm.getEndDateValue(), theForm.getEndTimeValue(),
				theForm.getProcessIdValue(), theForm.getActivityId(), theForm.getStatusValue(), theForm.getId(), theForm.getTask(),
				theDetail);
		} 

		return (theKey);
	} 

	/** Method to populate a detail bean from the formBean. */
	public static void populateDetailFromBean(HistMetricsDetail theDetail,
		HistMetricsForm theHistMetricsForm) {
		// All eight key fields are copied whichever index built the key. End date and time are
		// therefore carried even under INDEX_SET_1.
		theDetail.getKey().workUnit = theHistMetricsForm.getWorkUnitValue(); // Natural Key
		theDetail.getKey().processId = theHistMetricsForm.getProcessIdValue(); // Natural Key
		theDetail.getKey().endDate = theHistMetricsForm.getEndDateValue(); // Natural Key
		theDetail.getKey().endTime = theHistMetricsForm.getEndTimeValue(); // Natural Key
		theDetail.getKey().status = theHistMetricsForm.getStatusValue(); // Natural Key
		theDetail.getKey().Id = theHistMetricsForm.getId(); // Natural Key
		theDetail.getKey().task = theHistMetricsForm.getTask(); // Natural Key
		theDetail.getKey().activityId = theHistMetricsForm.getActivityId(); // Natural Key

		// Only operation and comment are non-key data; a blank form value overwrites the stored
		// one on change.
		theDetail.operation = theHistMetricsForm.getOperation();
		theDetail.comment = theHistMetricsForm.getComment();
	} 

	/** Method to populate the formBean from a detail bean. */
	protected void populateBeanFromDetail(HistMetricsForm formBean, HistMetricsDetail theHistMetricsDetail) {
		// Set before the null check: a null detail clears the saved copy while the visible fields
		// keep their previous values.
		formBean.setSavedDetail((theHistMetricsDetail == null) ? null
			: (IDetail) theHistMetricsDetail.clone());

		if (theHistMetricsDetail == null) {
			return;
		} 

		HistMetricsDetail.Key aKey = theHistMetricsDetail.getKey();
		formBean.setWorkUnitValue((aKey == null) ? null : aKey.workUnit);
		formBean.setProcessIdValue((aKey == null) ? null : aKey.processId);
		formBean.setEndDateValue((aKey == null) ? null : aKey.endDate);
		formBean.setEndTimeValue((aKey == null) ? null : aKey.endTime);
		formBean.setStatusValue((aKey == null) ? null : aKey.status);
		formBean.setId((aKey == null) ? null : aKey.Id);
		formBean.setTask((aKey == null) ? null : aKey.task);
		formBean.setActivityId((aKey == null) ? null : aKey.activityId);

		formBean.setOperation(theHistMetricsDetail.operation);
		formBean.setComment(theHistMetricsDetail.comment);
	} 

	/**
	 * Process the specific add action.
	 *
	 * @param model The DatabaseModel used to add the record.
	 * @param formBean The populated ActionForm.
	 * @param theErrors Any validation errors that have occurred.
	 * @param theMessages ActionMessages for the screen.
	 * @param forwards ActionForward objects used to forward to the next page.
	 * @return forwards[0] on success, otherwise forwards[1].
	 * @exception LawsonDBException
	 */
	public ActionForward add(DatabaseModel model, ActionForm formBean, ActionErrors theErrors,
		ActionMessages theMessages, ActionForward[] forwards)
		throws LawsonDBException {
		// forwards[1] stays the result unless the add passes its checks and is stored.
		ActionForward forward = forwards[1];

		if (okToAdd(model, (HistMetricsForm) formBean, theMessages)) {
			HistMetricsForm theForm = (HistMetricsForm) formBean;
			HistMetrics theModel = null;

			HistMetricsDetail theDetail = createNewKey(theForm).getDetail();
			populateDetailFromBean(theDetail, theForm);

			// The stored detail returned by the model replaces the one built from the form, and
			// the form is refreshed from it.
			theDetail = ((HistMetrics) model).addHistMetricsRecord(theDetail);
			populateBeanFromDetail(theForm, theDetail);
			addStatusMessage(theMessages, "messages.database.add.done");
			setLastActionPerformed("add"); 
			forward = forwards[0];
		} 

		return (forward);
	} 

	/**
	 * Process the specific change action.
	 *
	 * @param model The DatabaseModel used to change the record.
	 * @param formBean The populated ActionForm.
	 * @param theErrors Any validation errors that have occurred.
	 * @param theMessages ActionMessages for the screen.
	 * @param forwards ActionForward objects used to forward to the next page.
	 * @return forwards[0] on success, otherwise forwards[1].
	 * @exception LawsonDBException
	 */
	public ActionForward change(DatabaseModel model, ActionForm formBean, ActionErrors theErrors,
		ActionMessages theMessages, ActionForward[] forwards,
		HttpServletRequest theRequest, boolean isFromPersistedRequest)
		throws LawsonDBException {
		ActionForward forward = forwards[1];

		// Same gate as delete: a persisted replay, an "/xml/" path, or a prior inquire, previous,
		// next, change or add. Anything else, including a prior delete, only adds a status
		// message.
		if (!isFromPersistedRequest && !getLastActionPerformed().equals("inquire")
			&& !getLastActionPerformed().equals("previous")
			&& !getLastActionPerformed().equals("next")
			&& !getLastActionPerformed().equals("change")
			&& !getLastActionPerformed().equals("add") && !theRequest.getServletPath().startsWith("/xml/")) {
			addStatusMessage(theMessages, "errors.database.inquireBeforeChange");
		} else if (okToChange(model, (HistMetricsForm) formBean, theMessages)) {
			HistMetricsForm theForm = (HistMetricsForm) formBean;
			HistMetrics theModel = null;

			HistMetricsDetail theDetail = createNewKey(theForm).getDetail();
			populateDetailFromBean(theDetail, theForm);

			theDetail = ((HistMetrics) model).changeHistMetricsRecord(theDetail);
			populateBeanFromDetail(theForm, theDetail);
			addStatusMessage(theMessages, "messages.database.change.done");
			setLastActionPerformed("change"); 
			forward = forwards[0];
		} 

		return (forward);
	} 

	/**
	 * Process the specific delete action.
	 *
	 * @param model The DatabaseModel used to delete the record.
	 * @param formBean The populated ActionForm.
	 * @param theErrors Any validation errors that have occurred.
	 * @param theMessages ActionMessages for the screen.
	 * @param forwards ActionForward objects used to forward to the next page.
	 * @return forwards[0] on success, otherwise forwards[1].
	 * @exception LawsonDBException
	 */
	public ActionForward delete(DatabaseModel model, ActionForm formBean, ActionErrors theErrors,
		ActionMessages theMessages, ActionForward[] forwards,
		HttpServletRequest theRequest, boolean isFromPersistedRequest)
		throws LawsonDBException {
		ActionForward forward = forwards[1];

		// With okToDelete always true, this prior-action gate is the only thing that can stop a
		// delete.
		if (!isFromPersistedRequest && !getLastActionPerformed().equals("inquire")
			&& !getLastActionPerformed().equals("previous")
			&& !getLastActionPerformed().equals("next")
			&& !getLastActionPerformed().equals("change")
			&& !getLastActionPerformed().equals("add") && !theRequest.getServletPath().startsWith("/xml/")) {
			addStatusMessage(theMessages, "errors.database.inquireBeforeDelete");
		} else if (okToDelete(model, (HistMetricsForm) formBean, theMessages)) {
			HistMetricsForm theForm = (HistMetricsForm) formBean;
			HistMetrics theModel = null;

			HistMetricsDetail.Key theKey = createNewKey(theForm);
			HistMetricsDetail theDetail = theKey.getDetail();
			((HistMetrics) model).deleteHistMetricsRecord(theKey);
			// Refilled from the detail created for the key, not from the row just removed.
			populateBeanFromDetail(theForm, theDetail);
			addStatusMessage(theMessages, "messages.database.delete.done");
			setLastActionPerformed("delete"); 
			forward = forwards[0];
		} 

		return (forward);
	} 

	/**
	 * Process the specific inquire action.
	 *
	 * @param model The DatabaseModel used to get the record.
	 * @param formBean The populated ActionForm.
	 * @param theErrors Any validation errors that have occurred.
	 * @param theMessages ActionMessages for the screen.
	 * @param forwards ActionForward objects used to forward to the next page.
	 * @return forwards[0].
	 * @exception LawsonDBException
	 */
	public ActionForward inquire(DatabaseModel model, ActionForm formBean, ActionErrors theErrors,
		ActionMessages theMessages, ActionForward[] forwards)
		throws LawsonDBException {
		HistMetricsForm theForm = (HistMetricsForm) formBean;
		HistMetrics theModel = null;

		HistMetricsDetail.Key theKey = createNewKey(theForm);
		HistMetricsDetail theDetail = theKey.getDetail();
		// A miss leaves the last action as it was, so change and delete stay locked until a read
		// succeeds.
		theDetail = ((HistMetrics) model).getHistMetricsRecord(theKey);
		populateBeanFromDetail(theForm, theDetail);

		if (theDetail == null) {
			addStatusMessage(theMessages, "errors.database.recordNotFound");
		} else {
			addStatusMessage(theMessages, "messages.database.inquire.done");
			setLastActionPerformed("inquire"); 
		} 

		return (forwards[0]);
	} 

	/**
	 * Process the specific next action.
	 *
	 * @param model The DatabaseModel used to get the record.
	 * @param formBean The populated ActionForm.
	 * @param theErrors Any validation errors that have occurred.
	 * @param theMessages ActionMessages for the screen.
	 * @param forwards ActionForward objects used to forward to the next page.
	 * @return forwards[0].
	 * @exception LawsonDBException
	 */
	public ActionForward next(DatabaseModel model, ActionForm formBean, ActionErrors theErrors,
		ActionMessages theMessages, ActionForward[] forwards)
		throws LawsonDBException {
		HistMetricsForm theForm = (HistMetricsForm) formBean;
		HistMetrics theModel = null;

		HistMetricsDetail.Key theKey = createNewKey(theForm);
		HistMetricsDetail theDetail = theKey.getDetail();
		// Which neighbour comes next depends on the index set chosen in createNewKey.
		theDetail = ((HistMetrics) model).getNextHistMetricsRecord(theKey);
		populateBeanFromDetail(theForm, theDetail);

		if (theDetail == null) {
			addStatusMessage(theMessages, "messages.no.more.records");
		} else {
			addStatusMessage(theMessages, "messages.database.next.done");
			setLastActionPerformed("next"); 
		} 

		return (forwards[0]);
	} 

	/**
	 * Process the specific previous action.
	 *
	 * @param model The DatabaseModel used to get the record.
	 * @param formBean The populated ActionForm.
	 * @param theErrors Any validation errors that have occurred.
	 * @param theMessages ActionMessages for the screen.
	 * @param forwards ActionForward objects used to forward to the next page.
	 * @return forwards[0].
	 * @exception LawsonDBException
	 */
	public ActionForward previous(DatabaseModel model, ActionForm formBean, ActionErrors theErrors,
		ActionMessages theMessages, ActionForward[] forwards)
		throws LawsonDBException {
		HistMetricsForm theForm = (HistMetricsForm) formBean;
		HistMetrics theModel = null;

		HistMetricsDetail.Key theKey = createNewKey(theForm);
		HistMetricsDetail theDetail = theKey.getDetail();
		theDetail = ((HistMetrics) model).getPreviousHistMetricsRecord(theKey);
		populateBeanFromDetail(theForm, theDetail);

		if (theDetail == null) {
			addStatusMessage(theMessages, "messages.no.more.records");
		} else {
			addStatusMessage(theMessages, "messages.database.previous.done");
			setLastActionPerformed("previous"); 
		} 

		return (forwards[0]);
	} 

	/**
	 * Process the specific get all action.
	 *
	 * @param model The DatabaseModel used to get all records.
	 * @param formBean The populated ActionForm.
	 * @param theDetailList Receives one form per record found.
	 * @param theErrors Any validation errors that have occurred.
	 * @param theMessages ActionMessages for the screen.
	 * @param forwards ActionForward objects used to forward to the next page.
	 * @return forwards[0].
	 * @exception LawsonDBException
	 */
	public ActionForward getAll(DatabaseModel model, ActionForm formBean, List theDetailList,
		ActionErrors theErrors, ActionMessages theMessages, ActionForward[] forwards)
		throws LawsonDBException {
		HistMetricsForm theForm = (HistMetricsForm) formBean;
		HistMetrics theModel = null;

		HistMetricsDetail.Key theKey = createNewKey(theForm);
		HistMetricsDetail theDetail = theKey.getDetail();

		// A new form is made per record, so the incoming form is not changed; results are appended
		// to theDetailList as they come.
		for (Iterator iter = ((HistMetrics) model).getAllHistMetricsRecord(theKey).iterator(); iter.hasNext();) {
			theDetail = (HistMetricsDetail) iter.next();
			theForm = new HistMetricsForm();
			populateBeanFromDetail(theForm, theDetail);
			theDetailList.add(theForm);
		} 

		return (forwards[0]);
	} 

	/**
	 * Any additional checks can be coded here.
	 *
	 * @return true if valid.
	 */
	private boolean okToAdd(DatabaseModel model, HistMetricsForm theForm,
		ActionMessages theMessages) throws LawsonDBException {
		boolean retval = true;

		// Unlike the message header, there is no work unit existence check here; only the
		// cross-reference hook can reject an add.
		if (!checkMiscXRefs(model, theForm, theMessages, true)) {
			retval = false;
		} 

		return retval;
	} 

	/**
	 * Any additional optional checks can be coded here.
	 *
	 * @return true if valid.
	 */
	private boolean okToDelete(DatabaseModel model, HistMetricsForm theForm,
		ActionMessages theMessages) throws LawsonDBException {
		// No child lookup is made, so this always allows the delete.
		boolean retval = true;

		return retval;
	} 

	/**
	 * Any additional checks can be coded here.
	 *
	 * @return true if valid.
	 */
	private boolean okToChange(DatabaseModel model, HistMetricsForm theForm,
		ActionMessages theMessages) throws LawsonDBException {
		return checkMiscXRefs(model, theForm, theMessages, false);
	} 

	/**
	 * Check the miscellaneous crossrefs that are non-foreign keys.
	 *
	 * @return true if valid.
	 */
	protected boolean checkMiscXRefs(DatabaseModel model, HistMetricsForm theForm,
		ActionMessages theMessages, boolean newRecord)
		throws LawsonDBException {
		// Always true as written; newRecord tells add (true) from change (false).
		boolean retval = true;

		return retval;
	} 

}
