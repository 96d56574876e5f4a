package com.lorrovia.bpm.admin.screens.actions;

import com.lorrovia.bpm.admin.screens.actionforms.BaseForm;
import com.lorrovia.bpm.admin.screens.actionforms.HistMessageHeaderForm;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.HistMessageDtl;
import com.lorrovia.bpm.db.model.abstracts.HistMessageHeader;
import com.lorrovia.bpm.db.model.abstracts.WorkUnitB;
import com.lorrovia.bpm.db.model.helper.HistMessageDtlDetail;
import com.lorrovia.bpm.db.model.helper.HistMessageHeaderDetail;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.LawsonDBRecordNotFoundException;
import com.lorrovia.bpm.db.model.helper.WorkUnitBDetail;
import java.util.Iterator;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMessages;

/**
 * Implementation of <strong>HistMessageHeaderAction</strong> for a bean of class:
 * com.lorrovia.bpm.admin.screens.actionforms.HistMessageHeaderForm
 */
public final class HistMessageHeaderAction extends BaseAction {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actions/Attic/HistMessageHeaderAction.java,v 1.1.12.1.2.5 2009/12/22 03:15:39 devuser Exp $";


	/** Method to construct a key and optionally a detail given a theForm. */
	protected HistMessageHeaderDetail.Key createNewKey(HistMessageHeaderForm theForm) {
		HistMessageHeaderDetail theDetail = new HistMessageHeaderDetail();
		HistMessageHeaderDetail.Key theKey = null;

		// Only INDEX_SET_1 builds a key; for any other index the result is null, and every caller
		// dereferences the result at once.
		if (HistMessageHeaderDetail.Key.INDEX_SET_1 == ((BaseForm) theForm).getIndex()) {
			// The new detail is passed into the key, so callers reach it through getDetail()
			// rather than through a second object.
			theKey = new HistMessageHeaderDetail.Key(theForm.getWorkunitValue(), theForm.getMessageId(), theForm.getMessageNumberValue(),
				theDetail);
		} 

		return (theKey);
	} 

	/** Method to populate a detail bean from the formBean. */
	public static void populateDetailFromBean(HistMessageHeaderDetail theDetail,
		HistMessageHeaderForm theHistMessageHeaderForm) {
		// The three natural-key parts go into the detail's key, not into the detail, because the
		// model reads the record's identity from the key.
		theDetail.getKey().workunit = theHistMessageHeaderForm.getWorkunitValue(); // Natural Key
		theDetail.getKey().messageId = theHistMessageHeaderForm.getMessageId(); // Natural Key
		theDetail.getKey().messageNumber = theHistMessageHeaderForm.getMessageNumberValue(); // Natural Key

		// Non-key columns are copied as the form holds them, so a blank form field overwrites the
		// stored value on change.
		theDetail.attachDate = theHistMessageHeaderForm.getAttachDateValue();
		theDetail.attachTime = theHistMessageHeaderForm.getAttachTimeValue();
		theDetail.attachBy = theHistMessageHeaderForm.getAttachBy();
		theDetail.deleteFl = theHistMessageHeaderForm.getDeleteFl();
		theDetail.createdBy = theHistMessageHeaderForm.getCreatedBy();
		theDetail.subject = theHistMessageHeaderForm.getSubject();
	} 

	/** Method to populate the formBean from a detail bean. */
	protected void populateBeanFromDetail(HistMessageHeaderForm formBean, HistMessageHeaderDetail theHistMessageHeaderDetail) {
		// The saved detail is set before the null check. A null detail therefore clears the saved
		// copy but leaves the form's visible fields as they were. A clone is stored rather than
		// the detail itself.
		formBean.setSavedDetail((theHistMessageHeaderDetail == null) ? null
			: (IDetail) theHistMessageHeaderDetail.clone());

		if (theHistMessageHeaderDetail == null) {
			return;
		} 

		HistMessageHeaderDetail.Key aKey = theHistMessageHeaderDetail.getKey();
		// The key may be null even when the detail is not; each key field then becomes null on the
		// form.
		formBean.setWorkunitValue((aKey == null) ? null : aKey.workunit);
		formBean.setMessageId((aKey == null) ? null : aKey.messageId);
		formBean.setMessageNumberValue((aKey == null) ? null : aKey.messageNumber);

		formBean.setAttachDateValue(theHistMessageHeaderDetail.attachDate);
		formBean.setAttachTimeValue(theHistMessageHeaderDetail.attachTime);
		formBean.setAttachBy(theHistMessageHeaderDetail.attachBy);
		formBean.setDeleteFl(theHistMessageHeaderDetail.deleteFl);
		formBean.setCreatedBy(theHistMessageHeaderDetail.createdBy);
		formBean.setSubject(theHistMessageHeaderDetail.subject);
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
		// Failure is the default. forwards[1] is returned whenever the checks reject the add, and
		// their messages explain why.
		ActionForward forward = forwards[1];

		if (okToAdd(model, (HistMessageHeaderForm) formBean, theMessages)) {
			HistMessageHeaderForm theForm = (HistMessageHeaderForm) formBean;
			HistMessageHeader theModel = null;

			HistMessageHeaderDetail theDetail = createNewKey(theForm).getDetail();
			populateDetailFromBean(theDetail, theForm);

			// The model's returned detail replaces the one that was built, so the form shows what
			// was actually stored.
			theDetail = ((HistMessageHeader) model).addHistMessageHeaderRecord(theDetail);
			populateBeanFromDetail(theForm, theDetail);
			addStatusMessage(theMessages, "messages.database.add.done");
			// Recorded only after a successful add, so that change or delete may follow without a
			// fresh inquire.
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

		// Change is allowed only if the request is a persisted replay, the servlet path starts
		// with "/xml/", or the last action was inquire, previous, next, change or add. "delete" is
		// not in that list, so after a delete the user must inquire again before changing.
		if (!isFromPersistedRequest && !getLastActionPerformed().equals("inquire")
			&& !getLastActionPerformed().equals("previous")
			&& !getLastActionPerformed().equals("next")
			&& !getLastActionPerformed().equals("change")
			&& !getLastActionPerformed().equals("add") && !theRequest.getServletPath().startsWith("/xml/")) {
			addStatusMessage(theMessages, "errors.database.inquireBeforeChange");
		} else if (okToChange(model, (HistMessageHeaderForm) formBean, theMessages)) {
			HistMessageHeaderForm theForm = (HistMessageHeaderForm) formBean;
			HistMessageHeader theModel = null;

			HistMessageHeaderDetail theDetail = createNewKey(theForm).getDetail();
			populateDetailFromBean(theDetail, theForm);

			theDetail = ((HistMessageHeader) model).changeHistMessageHeaderRecord(theDetail);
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

		if (!isFromPersistedRequest && !getLastActionPerformed().equals("inquire")
			&& !getLastActionPerformed().equals("previous")
			&& !getLastActionPerformed().equals("next")
			&& !getLastActionPerformed().equals("change")
			&& !getLastActionPerformed().equals("add") && !theRequest.getServletPath().startsWith("/xml/")) {
			addStatusMessage(theMessages, "errors.database.inquireBeforeDelete");
		} else if (okToDelete(model, (HistMessageHeaderForm) formBean, theMessages)) {
			HistMessageHeaderForm theForm = (HistMessageHeaderForm) formBean;
			HistMessageHeader theModel = null;

			// Deletion goes by key alone; no other column of the form is sent to the model.
			HistMessageHeaderDetail.Key theKey = createNewKey(theForm);
			HistMessageHeaderDetail theDetail = theKey.getDetail();
			((HistMessageHeader) model).deleteHistMessageHeaderRecord(theKey);
			// The form is refilled from the detail the key was built with, not from the deleted
			// row.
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
		HistMessageHeaderForm theForm = (HistMessageHeaderForm) formBean;
		HistMessageHeader theModel = null;

		HistMessageHeaderDetail.Key theKey = createNewKey(theForm);
		HistMessageHeaderDetail theDetail = theKey.getDetail();
		// The form's key fields decide which record is read. A miss is expected to come back as
		// null, which the branch below handles.
		theDetail = ((HistMessageHeader) model).getHistMessageHeaderRecord(theKey);
		populateBeanFromDetail(theForm, theDetail);

		if (theDetail == null) {
			addStatusMessage(theMessages, "errors.database.recordNotFound");
		} else {
			addStatusMessage(theMessages, "messages.database.inquire.done");
			// Only a successful read updates the last action, so a failed inquire does not unlock
			// change or delete.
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
		HistMessageHeaderForm theForm = (HistMessageHeaderForm) formBean;
		HistMessageHeader theModel = null;

		HistMessageHeaderDetail.Key theKey = createNewKey(theForm);
		HistMessageHeaderDetail theDetail = theKey.getDetail();
		// The form's current key is the starting point; the model returns the record after it, or
		// null at the end.
		theDetail = ((HistMessageHeader) model).getNextHistMessageHeaderRecord(theKey);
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
		HistMessageHeaderForm theForm = (HistMessageHeaderForm) formBean;
		HistMessageHeader theModel = null;

		HistMessageHeaderDetail.Key theKey = createNewKey(theForm);
		HistMessageHeaderDetail theDetail = theKey.getDetail();
		// Mirrors next: null means there is no record before the current key.
		theDetail = ((HistMessageHeader) model).getPreviousHistMessageHeaderRecord(theKey);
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
		HistMessageHeaderForm theForm = (HistMessageHeaderForm) formBean;
		HistMessageHeader theModel = null;

		HistMessageHeaderDetail.Key theKey = createNewKey(theForm);
		HistMessageHeaderDetail theDetail = theKey.getDetail();

		// Each record gets its own new form, so the form passed in is left unchanged. Records are
		// appended and theDetailList is never cleared.
		for (Iterator iter = ((HistMessageHeader) model).getAllHistMessageHeaderRecord(theKey).iterator(); iter.hasNext();) {
			theDetail = (HistMessageHeaderDetail) iter.next();
			theForm = new HistMessageHeaderForm();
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
	private boolean okToAdd(DatabaseModel model, HistMessageHeaderForm theForm,
		ActionMessages theMessages) throws LawsonDBException {
		boolean retval = true;

		// The work unit reference is checked only when one was entered; an empty work unit is let
		// through.
		if (!isEmpty(theForm.getWorkunitValue())) {

			WorkUnitBDetail.Key theKey = new WorkUnitBDetail.Key(theForm.getWorkunitValue(), null);

			WorkUnitBDetail theDetail;

			// The same model object must also implement WorkUnitB for this cast. A not-found
			// exception and a null return are both treated as a missing work unit.
			try {
				theDetail = ((WorkUnitB) model).getWorkUnitBRecord(theKey);
			} catch (LawsonDBRecordNotFoundException e) {
				theDetail = null;
			} 

			if (theDetail == null) {
				addStatusMessage(theMessages, "errors.add.no.workUnitB");
				retval = false;
			} 
		} 

		// Runs even after the work unit check fails, so both messages can be reported together.
		if (!checkMiscXRefs(model, theForm, theMessages, true)) {
			retval = false;
		} 

		return (retval);
	} 

	/**
	 * Any additional optional checks can be coded here.
	 *
	 * @return true if valid.
	 */
	private boolean okToDelete(DatabaseModel model, HistMessageHeaderForm theForm,
		ActionMessages theMessages) throws LawsonDBException {
		boolean retval = true;

		// Check that there aren't any child detail records
		HistMessageDtlDetail detail = ((HistMessageDtl) model).getNextHistMessageDtlRecord(
			new HistMessageDtlDetail.Key(theForm.getWorkunitValue(), 
				theForm.getMessageId(), 
				theForm.getMessageNumberValue(), 
				(Integer) null, 
				null));

		// The lookup asks for the first detail line at or after this header with the line parts
		// left null. The result can belong to a later header, so all three header key parts must
		// match before it counts as a child. The model must also implement HistMessageDtl.
		if (detail != null && detail.getKey().workunit.equals(theForm.getWorkunitValue()) && detail.getKey().messageId.equals(theForm.getMessageId()) && detail.getKey().messageNumber.equals(theForm.getMessageNumberValue())) {
			addStatusMessage(theMessages, "errors.delete.hasChild.histMessageDtl");
			retval = false;
		} 

		return retval;
	} 

	/**
	 * Any additional checks can be coded here.
	 *
	 * @return true if valid.
	 */
	private boolean okToChange(DatabaseModel model, HistMessageHeaderForm theForm,
		ActionMessages theMessages) throws LawsonDBException {
		// Change only runs the cross-reference checks; no parent or child lookups are made.
		return checkMiscXRefs(model, theForm, theMessages, false);
	} 

	/**
	 * Check the miscellaneous crossrefs that are non-foreign keys.
	 *
	 * @return true if valid.
	 */
	protected boolean checkMiscXRefs(DatabaseModel model, HistMessageHeaderForm theForm,
		ActionMessages theMessages, boolean newRecord)
		throws LawsonDBException {
		// As written this always returns true. newRecord is true when called from add and false
		// when called from change.
		boolean retval = true;

		return retval;
	} 

}
