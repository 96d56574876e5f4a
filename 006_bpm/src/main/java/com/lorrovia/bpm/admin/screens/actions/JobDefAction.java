/*
 * Gives a Struts admin screen add, change, delete, inquire, next, previous and list-all operations
 * on job definition records through the JobDef model. It follows the same flow as the other screen
 * actions: cast the form, build a key for the form's index set, call the model, then copy the
 * result back into the form and record the last action. Change and delete on non-XML requests are
 * allowed only after a successful inquire, next, previous, change or add. Delete also checks the
 * JobSchedule table and refuses while any schedule still refers to the job.
 */
package com.lorrovia.bpm.admin.screens.actions;

import com.lorrovia.bpm.admin.screens.actionforms.BaseForm;
import com.lorrovia.bpm.admin.screens.actionforms.JobDefForm;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.JobDef;
import com.lorrovia.bpm.db.model.abstracts.JobSchedule;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.JobDefDetail;
import com.lorrovia.bpm.db.model.helper.JobScheduleDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import java.util.Iterator;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMessages;

/**
 * ************************************************************************ 
 * Implementation of <strong>BaseAction</strong> that validates user input <br>
 * from the JobDef manage screen. <br>
 * 
 */

public final class JobDefAction extends BaseAction {

	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actions/Attic/JobDefAction.java,v 1.1.12.1.2.5 2009/12/22 03:15:40 devuser Exp $";

	/** Create a new key from the index set in place and the form provided. */
	protected JobDefDetail.Key createNewKey(JobDefForm form){
		// The new, empty detail is handed to whichever key constructor matches the index and is
		// later filled from the form.
		JobDefDetail detail = new JobDefDetail();
		JobDefDetail.Key key = null;
		// Index set 1 keys by job id alone, and index set 2 by product, data area and job id; any
		// other index returns null, which the handlers would then dereference.
		if( JobDefDetail.Key.INDEX_SET_1 == ((BaseForm)form).getIndex()) {
			key = new JobDefDetail.Key(form.getJobIdValue(), detail);
		} else
			if( JobDefDetail.Key.INDEX_SET_2 == ((BaseForm)form).getIndex()) {
				key = new JobDefDetail.Key(form.getProduct(), form.getDataArea(), form.getJobIdValue(), detail);
			}
		return key;
	}

	/** Populate the specified JobDefDetail from the specified base form. */
	public static void populateDetailFromBean(JobDefDetail detail, JobDefForm form){
		// Copies all three key fields no matter which index set built the key, so a detail made
		// under set 1 still gets product and dataArea from the form.
		detail.getKey().jobId = form.getJobIdValue();
		detail.getKey().product = form.getProduct();
		detail.getKey().dataArea = form.getDataArea();
		detail.description = form.getDescription();
		detail.processName = form.getProcessName();
		detail.recurringType = form.getRecurringTypeValue();
		detail.recurringOpt = form.getRecurringOpt();
		detail.status = form.getStatusValue();
		detail.startDate = form.getStartDateValue();
		detail.startTime = form.getStartTimeValue();
		detail.graceInterval = form.getGraceIntervalValue();
		detail.lastRunDate = form.getLastRunDateValue();
		detail.lastRunTime = form.getLastRunTimeValue();
	}

	/** Populate the specified base form from the specified JobDefDetail. */
	protected void populateBeanFromDetail(JobDefForm form, JobDefDetail detail){	
		((BaseForm)form).setSavedDetail(detail == null ? null : (IDetail)detail.clone());
		// The saved-detail snapshot is set or cleared before this null return, so a missed lookup
		// leaves stale fields on screen but no saved detail.
		if( detail == null ) return;
		JobDefDetail.Key key = detail.getKey();
		// A null key blanks only jobId, product and dataArea; the schedule and last-run fields are
		// still copied.
		form.setJobIdValue( (key == null) ? null : key.jobId );
		form.setProduct( (key == null) ? null : key.product );
		form.setDataArea( (key == null) ? null : key.dataArea );
		form.setDescription(detail.description);
		form.setProcessName(detail.processName);
		form.setRecurringTypeValue(detail.recurringType);
		form.setRecurringOpt(detail.recurringOpt);
		form.setStatusValue(detail.status);
		form.setStartDateValue(detail.startDate);
		form.setStartTimeValue(detail.startTime);
		form.setGraceIntervalValue(detail.graceInterval);
		form.setLastRunDateValue(detail.lastRunDate);
		form.setLastRunTimeValue(detail.lastRunTime);
	}

	/**
	 * ************************************************************************* 
	 * Process an Add request. <br>
	 * 
	 */
	public ActionForward add(DatabaseModel model, ActionForm form, ActionErrors errors, ActionMessages messages, ActionForward[] forwards) throws LawsonDBException {
		// Defaults to forwards[1], which is returned when okToAdd, and so checkMiscXRefs, reports
		// a problem.
		ActionForward forward = forwards[1];
		if( okToAdd(model, (JobDefForm)form ,messages)){
			JobDefForm jobDefForm = (JobDefForm)form;
			JobDefDetail detail,masterDetail = null;
			detail = createNewKey(jobDefForm).getDetail();

			populateDetailFromBean(detail, jobDefForm);

			// The form is refreshed from the model's returned detail, so any values the model sets
			// on insert reach the screen.
			detail = ((JobDef)model).addJobDefRecord(detail);

			populateBeanFromDetail(jobDefForm, detail);
			addStatusMessage(messages,"messages.database.add.done");
			// "add" counts as a prior load, so the new job can be changed or deleted at once.
			setLastActionPerformed("add");
			forward = forwards[0];
		}
		return forward;
	}

	/**
	 * ************************************************************************* 
	 * Process a Change request. <br>
	 * 
	 */
	public ActionForward change(DatabaseModel model, ActionForm form, ActionErrors errors, ActionMessages messages, ActionForward[] forwards, HttpServletRequest request, boolean isXML) throws LawsonDBException {
		ActionForward forward = forwards[1];
		// Non-XML change requests are refused unless the last action was inquire, previous, next,
		// change or add; after a delete the user must inquire again.
		if (!isXML && !getLastActionPerformed().equals("inquire") && !getLastActionPerformed().equals("previous") && !getLastActionPerformed().equals("next") && !getLastActionPerformed().equals("change") && !getLastActionPerformed().equals("add") && !request.getServletPath().startsWith("/xml/") ){
			addStatusMessage(messages,"errors.database.inquireBeforeChange");
		} else if( okToChange(model,(JobDefForm)form,messages)){
			JobDefForm jobDefForm = (JobDefForm)form;
			JobDefDetail detail,masterDetail = null;
			detail = createNewKey(jobDefForm).getDetail();

			populateDetailFromBean(detail, jobDefForm);

			// All editable fields, including lastRunDate and lastRunTime, come from the form, so
			// the values on screen overwrite what is stored.
			detail = ((JobDef)model).changeJobDefRecord(detail);

			populateBeanFromDetail(jobDefForm, detail);
			addStatusMessage(messages,"messages.database.change.done");
			setLastActionPerformed("change");
			forward = forwards[0];
		}
		return forward;
	}

	/**
	 * ************************************************************************* 
	 * Process a Delete request. <br>
	 * 
	 */
	public ActionForward delete(DatabaseModel model, ActionForm form, ActionErrors errors, ActionMessages messages, ActionForward[] forwards, HttpServletRequest request, boolean isXML) throws LawsonDBException {
		ActionForward forward = forwards[1];
		// Same gate as change; on refusal the status message goes back with forwards[1] and
		// okToDelete is not consulted.
		if (!isXML && !getLastActionPerformed().equals("inquire") && !getLastActionPerformed().equals("previous") && !getLastActionPerformed().equals("next") && !getLastActionPerformed().equals("change") && !getLastActionPerformed().equals("add") && !request.getServletPath().startsWith("/xml/") ){
			addStatusMessage(messages,"errors.database.inquireBeforeDelete");
		} else if( okToDelete(model,(JobDefForm)form,messages)){	
			JobDefForm jobDefForm = (JobDefForm)form;
			JobDefDetail detail,masterDetail = null;
			// Only the key is needed for the delete; the form is then refilled from the key's
			// empty detail instead of a stored record.
			JobDefDetail.Key key = createNewKey(jobDefForm);
			detail = key.getDetail();

			((JobDef)model).deleteJobDefRecord(key);

			populateBeanFromDetail(jobDefForm, detail);
			addStatusMessage(messages,"messages.database.delete.done");
			setLastActionPerformed("delete");
			forward = forwards[0];
		}
		return forward;
	}

	/**
	 * ************************************************************************* 
	 * Process an Inquire request. <br>
	 * 
	 */
	public ActionForward inquire(DatabaseModel model, ActionForm form, ActionErrors errors, ActionMessages messages, ActionForward[] forwards) throws LawsonDBException {
		JobDefForm jobDefForm = (JobDefForm)form;
		JobDefDetail detail,masterDetail = null;
		JobDefDetail.Key key = createNewKey(jobDefForm);
		detail = key.getDetail();

		// A null result means no job matches the key; messages and lastActionPerformed depend on
		// that.
		JobDefDetail detailRetrieved = ((JobDef)model).getJobDefRecord(key);

		// Runs before the null check, so a miss clears the saved detail while leaving the shown
		// fields as they were.
		populateBeanFromDetail(jobDefForm, detailRetrieved);
		if( detailRetrieved == null ){
			addStatusMessage(messages,"errors.database.recordNotFound");
		} else {
			addStatusMessage(messages,"messages.database.inquire.done");
			// Only a successful inquire sets lastActionPerformed, which is what lets a later
			// change or delete through the gate.
			setLastActionPerformed("inquire");
		} 
		return forwards[0];
	}

	/**
	 * ************************************************************************* 
	 * Process a Go Next request. <br>
	 * 
	 */
	public ActionForward next(DatabaseModel model, ActionForm form, ActionErrors errors, ActionMessages messages, ActionForward[] forwards) throws LawsonDBException {	
		JobDefForm jobDefForm = (JobDefForm)form;
		JobDefDetail detail,masterDetail = null;
		JobDefDetail.Key key = createNewKey(jobDefForm);
		detail = key.getDetail();

		// Returns the job after the key for the form's index set, or null at the end, where
		// lastActionPerformed is left as it was.
		JobDefDetail detailRetrieved = ((JobDef)model).getNextJobDefRecord(key);

		populateBeanFromDetail(jobDefForm, detailRetrieved);
		if( detailRetrieved == null) {
			addStatusMessage(messages,"messages.no.more.records");
		} else {
			addStatusMessage(messages,"messages.database.next.done");
			setLastActionPerformed("next");
		} 
		return forwards[0];
	}

	/**
	 * ************************************************************************* 
	 * Process a Go Previous request. <br>
	 * 
	 */	
	public ActionForward previous(DatabaseModel model, ActionForm form, ActionErrors errors, ActionMessages messages, ActionForward[] forwards) throws LawsonDBException {
		JobDefForm jobDefForm = (JobDefForm)form;
		JobDefDetail detail,masterDetail = null;
		JobDefDetail.Key key = createNewKey(jobDefForm);
		detail = key.getDetail();	

		// Returns the job before the key, or null at the start; a null result leaves the form's
		// fields in place.
		JobDefDetail detailRetrieved = ((JobDef)model).getPreviousJobDefRecord(key);

		populateBeanFromDetail(jobDefForm, detailRetrieved);
		if( detailRetrieved == null ) {
			addStatusMessage(messages,"messages.no.more.records");
		} else {
			addStatusMessage(messages,"messages.database.previous.done");
			setLastActionPerformed("previous");
		} 
		return forwards[0];
	}

	/**
	 * ************************************************************************* 
	 * Process a getAll request. <br>
	 * 
	 */	
	public ActionForward getAll(DatabaseModel model, ActionForm form, List listOfBeans, ActionErrors errors, ActionMessages messages, ActionForward[] forwards) throws LawsonDBException {
		JobDefForm jobDefForm = (JobDefForm)form;
		JobDefDetail detail,masterDetail = null;	
		JobDefDetail.Key key = createNewKey(jobDefForm);
		detail = key.getDetail();

		// Each returned detail becomes its own JobDefForm with a cloned saved detail, appended
		// after anything already in listOfBeans.
		Iterator iter = ((JobDef)model).getAllJobDefRecord(key).iterator();
		while( iter.hasNext() ){
			detail = (JobDefDetail)iter.next();
			JobDefForm newBean = new JobDefForm();
			populateBeanFromDetail(newBean, detail);
			listOfBeans.add(newBean);
		}
		return forwards[0];
	}

	/**
	 * **************************************************************** 
	 * Perform any checks and validation necessary prior to allowing the 
	 * add of the JobDef 
	 * 
	 */
	private boolean okToAdd(DatabaseModel model,JobDefForm form, ActionMessages messages) throws LawsonDBException{
		boolean isOk = true;
		//You can add additional checks within the checkXrefs if you'd like to check prior to throwing exception and auto transaction rollback. 
		if( !checkMiscXRefs(model, form, messages, true )){
			isOk = false;
		} 	
		return isOk;
	}

	/**
	 * **************************************************************** 
	 * Perform any checks and validation necessary prior to allowing the 
	 * delete of the JobDef 
	 * 
	 */
	private boolean okToDelete(DatabaseModel model,JobDefForm form, ActionMessages messages) throws LawsonDBException{
		boolean isOk = true;
		// Ensure this record has no dependent children records in the child table JobSchedule.
		JobScheduleDetail jobScheduleDetail = null;
		// Probes for children by asking for the first JobSchedule after a key that sets only the
		// job id, with the other key parts null.
		jobScheduleDetail = ((JobSchedule)model).getNextJobScheduleRecord(new JobScheduleDetail.Key( form.getJobIdValue(), (String)null, (String)null, null));
		if( jobScheduleDetail != null ){
			// The next schedule may belong to a different job, so its jobId is compared with the
			// form's; for example, with job id 7 and a schedule for job 7 on file the delete is
			// refused, while a first schedule for job 8 lets it proceed.
			if( jobScheduleDetail.getKey().jobId.equals(form.getJobIdValue())){
				addStatusMessage(messages,"errors.delete.hasChild.jobSchedule");
				isOk = false;
			} 
		} 
		// When no schedule comes back at all, the job has no children and the delete goes ahead.
		return isOk;
	}

	/**
	 * **************************************************************** 
	 * Perform any checks and validation necessary prior to allowing the 
	 * change of the JobDef 
	 * 
	 */
	private boolean okToChange(DatabaseModel model,JobDefForm form, ActionMessages messages) throws LawsonDBException{
		boolean isOk = true;
		//You can add additional checks within the checkXrefs if you'd like to check prior to throwing exception and auto transaction rollback. 
		if( !checkMiscXRefs(model, form, messages, false )){
			isOk = false;
		} 
		return isOk;
	}
	/**
	 * **************************************************************** 
	 * Perform any checks and validation necessary prior to allowing the 
	 * add or change of the JobDef 
	 * 
	 */
	protected boolean checkMiscXRefs(DatabaseModel model, JobDefForm form, ActionMessages messages, boolean isAdd) throws LawsonDBException{
		boolean isOk = true;

		// Queues no messages and returns true, so as shown it never stops an add or a change.
		return isOk;
	} 
}
