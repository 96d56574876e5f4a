/*
 * Handles the record actions of the metrics summary screen: add, change, delete, inquire, next,
 * previous and list. Each action builds a key from the form with createNewKey, passes the key or
 * its detail to the MetricsSummary database model, and copies the result back into the form with
 * populateBeanFromDetail. The action that last succeeded is recorded, so change and delete can
 * insist on an earlier lookup. Inquire, next, previous and getAll always return forwards[0]; add,
 * change and delete return forwards[0] on success and forwards[1] otherwise.
 */
package com.lorrovia.bpm.admin.screens.actions;

import com.lorrovia.bpm.admin.screens.actionforms.BaseForm;
import com.lorrovia.bpm.admin.screens.actionforms.MetricsSummaryForm;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.MetricsSummary;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.MetricsSummaryDetail;
import java.util.Iterator;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMessages;

public final class MetricsSummaryAction extends BaseAction {

	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actions/Attic/MetricsSummaryAction.java,v 1.1.10.1.2.4 2009/12/22 03:15:40 jdoe Exp $";

	
	/**
	 * Builds a key for the lookup style the form selects through its index. A fresh empty detail
	 * is handed to the key, and callers get it back with getDetail().
	 */
	protected MetricsSummaryDetail.Key createNewKey (MetricsSummaryForm form) {
		
		
		MetricsSummaryDetail detail = new MetricsSummaryDetail();
		MetricsSummaryDetail.Key key = null;
		
		
		
		// The index sets differ in which fields they use and in their order. Set 1 takes only work
		// unit, process id and activity id. Sets 2 and 4 put work unit before the end or start
		// date and time. Sets 3 and 5 put the date and time first.
		if (MetricsSummaryDetail.Key.INDEX_SET_1 == ((BaseForm) form).getIndex()){
			key = new MetricsSummaryDetail.Key (
					form.getWorkUnitValue(),
					form.getProcessIdValue(),
					form.getActivityId(),					
					detail
			);
		}
		else if (MetricsSummaryDetail.Key.INDEX_SET_2 == ((BaseForm) form).getIndex()){
			key = new MetricsSummaryDetail.Key (
					form.getWorkUnitValue(),
					form.getEndDateValue(),
					form.getEndTimeValue(),
					form.getProcessIdValue(),
					form.getActivityId(),
					MetricsSummaryDetail.Key.INDEX_SET_2,
					detail
			);
		}
		else if (MetricsSummaryDetail.Key.INDEX_SET_3 == ((BaseForm) form).getIndex()){
			key = new MetricsSummaryDetail.Key (
					form.getEndDateValue(),
					form.getEndTimeValue(),
					form.getWorkUnitValue(),
					form.getProcessIdValue(),
					form.getActivityId(),
					MetricsSummaryDetail.Key.INDEX_SET_3,
					detail
			);
		}
		else if (MetricsSummaryDetail.Key.INDEX_SET_4 == ((BaseForm) form).getIndex()){
			key = new MetricsSummaryDetail.Key (
					form.getWorkUnitValue(),
					form.getStartDateValue(),
					form.getStartTimeValue(),
					form.getProcessIdValue(),
					form.getActivityId(),
					MetricsSummaryDetail.Key.INDEX_SET_4,
					detail
			);
		}
		else if (MetricsSummaryDetail.Key.INDEX_SET_5 == ((BaseForm) form).getIndex()){
			key = new MetricsSummaryDetail.Key (
					form.getStartDateValue(),
					form.getStartTimeValue(),					
					form.getWorkUnitValue(),
					form.getProcessIdValue(),
					form.getActivityId(),
					MetricsSummaryDetail.Key.INDEX_SET_5,
					detail
			);
		}
		
		
		// Stays null when the form's index matches none of the five sets.
		return key;
	}
	
	/**
	 * Copies every key field and every data field from the form into the detail, whatever index
	 * set built the key. Requires detail.getKey() to be non-null.
	 */
	public static void populateDetailFromBean (MetricsSummaryDetail detail, MetricsSummaryForm form) {
		detail.getKey().workUnit= form.getWorkUnitValue();
		detail.getKey().processId= form.getProcessIdValue();
		detail.getKey().activityId= form.getActivityId();
		detail.getKey().startDate = form.getStartDateValue();
		detail.getKey().startTime = form.getStartTimeValue();
		detail.getKey().endDate = form.getEndDateValue();
		detail.getKey().endTime = form.getEndTimeValue();
		
		
		detail.activityName= form.getActivityName();
		detail.nodeCaption= form.getNodeCaption();
		detail.activityType= form.getActivityType();
		detail.proceedingLogicType= form.getProceedingLogicTypeValue();
		detail.actionTaken= form.getActionTaken();
	
		
		
		detail.Id= form.getId();
		
		detail.task= form.getTask();
		
		
		
	}
	
	/**
	 * Fills the form from a record and first stores a clone of it as the form's saved detail.
	 */
	protected void populateBeanFromDetail (MetricsSummaryForm form, MetricsSummaryDetail detail) {
		
		((BaseForm) form).setSavedDetail(detail == null ? null : (IDetail) detail.clone());
		
		// A null detail clears the saved detail but leaves the form's displayed values as they
		// were.
		if (detail == null) {
			return;
		}
		
		// If the key is null, every key field on the form is set to null, while the data fields
		// are still copied.
		MetricsSummaryDetail.Key key = detail.getKey();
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
	
	public ActionForward add (DatabaseModel dbModel, ActionForm aForm, ActionErrors errors, ActionMessages messages, ActionForward [] forwards)
			throws LawsonDBException {
		
		// Starts as the failure forward and becomes forwards[0] only once the insert has gone
		// through.
		ActionForward forward = forwards [1];
		
		if (okToAdd (dbModel, (MetricsSummaryForm) aForm, messages)){
			MetricsSummaryForm form = (MetricsSummaryForm) aForm;
			
			MetricsSummary db = null;
			
			
			MetricsSummaryDetail detail = this.createNewKey(form).getDetail();
			
			MetricsSummaryAction.populateDetailFromBean (detail, form);
			
			// The model returns the stored record, and the form is refilled from it so values set
			// by the database are shown.
			detail = ((MetricsSummary) dbModel).addMetricsSummaryRecord(detail);
			
			this.populateBeanFromDetail (form, detail);
	
			BpmBaseAction.addStatusMessage (messages, "messages.database.add.done");
			
			this.setLastActionPerformed("add");
			forward = forwards [0];
		}
		return forward;
		
	}
	
	public ActionForward change (
			DatabaseModel dbModel, ActionForm aForm, ActionErrors errors, ActionMessages messages, ActionForward [] forwards,
			HttpServletRequest aRequest, boolean skipPrevActionCheck)  throws LawsonDBException {
		
		ActionForward forward = forwards [1];
		
		// Besides inquire, previous and next, an earlier change or add also counts. For example,
		// if the last action was "delete" and the path is not under /xml/, only the error message
		// is added and forwards[1] is returned.
		String lastAction = this.getLastActionPerformed();
		// A change must follow a lookup of the record, unless the check is skipped or the request is an XML one
		if (!skipPrevActionCheck && 
				(!(lastAction.equals("inquire")     || lastAction.equals("previous")    || lastAction.equals("next"))) && 
 				(!(lastAction.equals("change")      || lastAction.equals("add")        || aRequest.getServletPath().startsWith("/xml/")))){
			addStatusMessage(messages, "errors.database.inquireBeforeChange");
		}
		else if (this.okToChange (dbModel, (MetricsSummaryForm) aForm, messages)){
			MetricsSummaryForm form = (MetricsSummaryForm) aForm;
			
			MetricsSummary db = null;
			
			MetricsSummaryDetail detail = this.createNewKey(form).getDetail();
			

			MetricsSummaryAction.populateDetailFromBean (detail, form);
			
			// The detail carries every form field, not only the fields the key's index set uses.
			detail = ((MetricsSummary) dbModel).changeMetricsSummaryRecord(detail);
			
			this.populateBeanFromDetail (form, detail);
	
			BpmBaseAction.addStatusMessage (messages, "messages.database.change.done");
	
			this.setLastActionPerformed("change");
			
			forward = forwards [0];
		}
		return forward;
		
	}
	
	public ActionForward delete (
			DatabaseModel dbModel, ActionForm aForm, ActionErrors errors, ActionMessages messages, ActionForward [] forwards,
			HttpServletRequest aRequest, boolean skipPrevActionCheck)
			throws LawsonDBException {
		
		ActionForward forward = forwards [1];
		
		// Uses the same rule as change. A failed inquire does not reset the last action, so the
		// check still sees whatever succeeded before it.
		String lastAction = this.getLastActionPerformed();
		// A delete must follow a lookup of the record, unless the check is skipped or the request is an XML one
		if (!skipPrevActionCheck && 
				(!(lastAction.equals("inquire")     || lastAction.equals("previous")    || lastAction.equals("next"))) && 
 				(!(lastAction.equals("change")      || lastAction.equals("add")        || aRequest.getServletPath().startsWith("/xml/")))){
			addStatusMessage(messages, "errors.database.inquireBeforeDelete");
		}
		else if (this.okToDelete (dbModel, (MetricsSummaryForm) aForm, messages)) {
			MetricsSummaryForm form = (MetricsSummaryForm) aForm;
			
			MetricsSummary db = null;
			
			
			
			// Only the key is sent to the model. The detail bound to the key is not read from the
			// database or filled from the form.
			MetricsSummaryDetail.Key key = this.createNewKey(form);
			MetricsSummaryDetail detail = key.getDetail();

			((MetricsSummary) dbModel).deleteMetricsSummaryRecord (key);
			
			// Refills the form from the detail made with the key rather than from a stored record.
			this.populateBeanFromDetail(form, detail);
			
			BpmBaseAction.addStatusMessage (messages, "messages.database.delete.done");
	
			this.setLastActionPerformed("delete");
			
			forward = forwards [0];
		}
		return forward;
		
	}
	
	
	public ActionForward inquire (
			DatabaseModel dbModel, ActionForm aForm, ActionErrors errors, ActionMessages messages, ActionForward [] forwards)
			throws LawsonDBException {
		
		ActionForward forward = forwards [0];
		

		MetricsSummaryForm form = (MetricsSummaryForm) aForm;
		
		
		
		MetricsSummaryDetail.Key key = this.createNewKey(form);
		MetricsSummaryDetail detail = key.getDetail();
		// The model returns null when no record matches, and that case is reported as not found
		// below.
		detail = ((MetricsSummary) dbModel).getMetricsSummaryRecord(key);
		
		this.populateBeanFromDetail(form, detail);
		
		if (detail == null) {
			BpmBaseAction.addStatusMessage (messages, "errors.database.recordNotFound");
		} else {
			BpmBaseAction.addStatusMessage (messages, "messages.database.inquire.done");
			// Set only on a hit, so a failed lookup does not permit a later change or delete.
			this.setLastActionPerformed("inquire");
		}
		
		return forward;
		
	}
	
	public ActionForward next (
			DatabaseModel dbModel, ActionForm aForm, ActionErrors errors, ActionMessages messages, ActionForward [] forwards)
			throws LawsonDBException {
		
		ActionForward forward = forwards [0];
		

		MetricsSummaryForm form = (MetricsSummaryForm) aForm;
		
		MetricsSummaryDetail detail;
		
		
		
		MetricsSummaryDetail.Key key = this.createNewKey(form);
		detail = key.getDetail();
		// Looks up the record after the key in the order of the chosen index set. A null result
		// means there are no more records, and the form keeps its values.
		detail = ((MetricsSummary) dbModel).getNextMetricsSummaryRecord (key);
		
		this.populateBeanFromDetail (form, detail);
		
		if (detail == null) {
			BpmBaseAction.addStatusMessage (messages, "messages.no.more.records");
		} else {
			BpmBaseAction.addStatusMessage (messages, "messages.database.next.done");
			this.setLastActionPerformed("next");
		}
		
		return forward;
		
	}
		
	
		public ActionForward previous (
				DatabaseModel dbModel, ActionForm aForm, ActionErrors errors, ActionMessages messages, ActionForward [] forwards)
				throws LawsonDBException {
			
			ActionForward forward = forwards [0];
			

			MetricsSummaryForm form = (MetricsSummaryForm) aForm;
			
			
			
			MetricsSummaryDetail.Key key = this.createNewKey(form);
			MetricsSummaryDetail detail = key.getDetail();
			// Works like next but moves backward. A null result leaves the form's values and the
			// last action unchanged.
			detail = ((MetricsSummary) dbModel).getPreviousMetricsSummaryRecord(key);
			
			this.populateBeanFromDetail (form, detail);
			
			if (detail == null) {
				BpmBaseAction.addStatusMessage (messages, "messages.no.more.records");
			} else {
				BpmBaseAction.addStatusMessage (messages, "messages.database.previous.done");
				this.setLastActionPerformed("previous");
		}
			
			return forward;
			
		}


	
	/**
	 * Appends one new form per matching record to the caller's list. The list is not cleared
	 * first, and an empty result leaves it unchanged.
	 */
	public ActionForward getAll (
			DatabaseModel dbModel, ActionForm aForm, List retval, ActionErrors errors, ActionMessages messages, ActionForward [] forwards)
			throws LawsonDBException {
		
		ActionForward forward = forwards [0];
		

		MetricsSummaryForm form = (MetricsSummaryForm) aForm;
		
		MetricsSummaryDetail.Key key = this.createNewKey(form);
		MetricsSummaryDetail detail = key.getDetail();
		
		
		// Each record gets its own form, so the list entries do not share state with the request's
		// form.
		for (Iterator detailListIterator = ((MetricsSummary) dbModel).getAllMetricsSummaryRecord(key).iterator(); detailListIterator.hasNext();) {
			detail = (MetricsSummaryDetail) detailListIterator.next();
			MetricsSummaryForm localForm = new MetricsSummaryForm();
			
			this.populateBeanFromDetail (localForm, detail);
			retval.add(localForm);
		}

		
		return forward;
		
	}
	
	/**
	 * Add is allowed only when checkMiscXRefs passes. It is called here with add set to true.
	 */
	private boolean okToAdd (DatabaseModel dbModel, MetricsSummaryForm form, ActionMessages messages)
			throws LawsonDBException {
		boolean status = true;
		
		//Check X-Refs
		if (!this.checkMiscXRefs (dbModel, form, messages, true)){
			status = false;
		}
		
		return status;
		
	}

	/**
	 * Returns true with no checks, so any delete that passes the last-action check goes ahead.
	 */
	private boolean okToDelete (DatabaseModel dbModel, MetricsSummaryForm form, ActionMessages messages)
			throws LawsonDBException {
		boolean status = true;
		
		return status;
		
	}
	/**
	 * Calls the same cross-reference check as okToAdd, but with add set to false, and passes its
	 * result through.
	 */
	private boolean okToChange (DatabaseModel dbModel, MetricsSummaryForm form, ActionMessages messages)
			throws LawsonDBException {
		boolean status = true;
		
		// Check X-ref misc ones here.
		boolean xrefRetVal = this.checkMiscXRefs (dbModel, form, messages, false);
		if (!xrefRetVal){
			status = xrefRetVal;
		}
		return status;
		
	}
	
	/**
	 * Returns true without adding messages. The add flag lets one check tell an add from a change.
	 */
	protected boolean checkMiscXRefs (DatabaseModel dbModel, MetricsSummaryForm form, ActionMessages messages, boolean add) throws LawsonDBException {
		boolean status = true;
		
		return status;
		
	}

}
