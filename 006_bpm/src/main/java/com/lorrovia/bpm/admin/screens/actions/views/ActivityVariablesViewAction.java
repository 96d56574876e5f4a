/*
 * Drives a header-and-detail view: one Activity record is the header, and the ActivityVariables
 * rows that belong to it form the detail list. Inquire, next and previous find the header through
 * createNewKey(ActivityForm) and bsnssRules cast to Activity, then copy it into the header form.
 * On success they call fillDetailRecs, which reloads the detail rows keyed by the header's work
 * unit, process and activity. getHeaderRec reloads only the header, and getNewDetailAction
 * supplies the action that edits single variable rows.
 */
package com.lorrovia.bpm.admin.screens.actions.views;

import com.lorrovia.bpm.admin.screens.actionforms.ActivityForm;
import com.lorrovia.bpm.admin.screens.actionforms.ActivityVariablesForm;
import com.lorrovia.bpm.admin.screens.actionforms.views.ActivityVariablesViewForm;
import com.lorrovia.bpm.admin.screens.actionforms.views.ViewBaseForm;
import com.lorrovia.bpm.admin.screens.actions.ActivityVariablesAction;
import com.lorrovia.bpm.admin.screens.actions.BaseAction;
import com.lorrovia.bpm.admin.screens.actions.BpmBaseAction;
import com.lorrovia.bpm.db.model.abstracts.Activity;
import com.lorrovia.bpm.db.model.abstracts.ActivityVariables;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.helper.ActivityDetail;
import com.lorrovia.bpm.db.model.helper.ActivityVariablesDetail;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import java.util.Iterator;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMessages;

/**
 * Implements each operation available from the BPM maintenance program
 * on the ActivityVariables database object.  Each operation is implemented in a corresponding method
 * within this class.
 */
public final class ActivityVariablesViewAction extends ViewBaseAction
{
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actions/views/Attic/ActivityVariablesViewAction.java,v 1.1.10.1 2006/12/19 18:49:49 devuser2 Exp $";

	/**
	 * Builds a variables key from work unit, process id, activity id and variable name. Any index
	 * other than INDEX_SET_1 yields null.
	 */
	protected ActivityVariablesDetail.Key
		createNewKey(
				ActivityVariablesForm form)
	{
		ActivityVariablesDetail result = new ActivityVariablesDetail();
		ActivityVariablesDetail.Key key = null;
		if (ActivityVariablesDetail.Key.INDEX_SET_1 == form.getIndex())
		{	
			key =
				new ActivityVariablesDetail.Key(
						form.getWorkUnitValue(),
						form.getProcessIdValue(),
						form.getActivityId(),
						form.getVarName(),
						result);
		}
	return key;
	}

	/**
	 * Writes the four key fields through getKey(), then the value and type, into the detail.
	 */
	private void populateDetailFromBean(
			ActivityVariablesDetail result,
			ActivityVariablesForm  form)
	{
		result.getKey().workUnit   = form.getWorkUnitValue ();
		result.getKey().processId  = form.getProcessIdValue();
		result.getKey().activityId = form.getActivityId    ();
		result.getKey().varName    = form.getVarName       ();
		result.varValue   = form.getVarValue      ();
		result.type       = form.getType          ();
	}

	/**
	 * Saves a clone of the detail on the form and marks the row as present in the database. A null
	 * detail clears the saved copy and changes nothing else.
	 */
	protected void populateBeanFromDetail(
			ActivityVariablesForm  form,
			ActivityVariablesDetail result)
	{
		form.setSavedDetail(result == null ? null : (IDetail)result.clone());
		if (result == null) return;
		ActivityVariablesDetail.Key key = result.getKey();
		form.setWorkUnitValue ( key == null ? null : key.workUnit   );
		form.setProcessIdValue( key == null ? null : key.processId  );
		form.setActivityId    ( key == null ? null : key.activityId );
		form.setVarName       ( key == null ? null : key.varName    );
		form.setVarValue      ( result.varValue );
		form.setType          ( result.type     );
		form.setDataExistsInDB(true);
	}

	/**
	 * Picks one of three Activity key shapes by the form's index. Set 1 uses work unit, process
	 * and activity. Set 2 inserts start date and time before the activity, and set 3 inserts the
	 * sequence number. Any other index returns null.
	 */
	protected ActivityDetail.Key
		createNewKey(
				ActivityForm form)
	{
		ActivityDetail result = new ActivityDetail();
		ActivityDetail.Key key = null;
		if (ActivityDetail.Key.INDEX_SET_1 == form.getIndex())
		{	
			key =
				new ActivityDetail.Key(
						form.getWorkUnitValue(),
						form.getProcessIdValue(),
						form.getActivityId(),
						result);
		}

		else if (ActivityDetail.Key.INDEX_SET_2 == form.getIndex())
		{	
			key =
				new ActivityDetail.Key(
						form.getWorkUnitValue(),
						form.getProcessIdValue(),
						form.getStartDateValue(),
						form.getStartTimeValue(),
						form.getActivityId(),
						result);
		}

		else if (ActivityDetail.Key.INDEX_SET_3 == form.getIndex())
		{	
			key =
				new ActivityDetail.Key(
						form.getWorkUnitValue(),
						form.getProcessIdValue(),
						form.getSequenceNumberValue(),
						form.getActivityId(),
						result);
		}
	return key;
	}

	/**
	 * Copies every header field, key and non-key, from the form into the detail.
	 */
	private void populateDetailFromBean(
			ActivityDetail result,
			ActivityForm  form)
	{
		result.getKey().workUnit   = form.getWorkUnitValue ();
		result.getKey().processId  = form.getProcessIdValue();
		result.getKey().activityId = form.getActivityId    ();
		result.name = form.getName();
		result.type = form.getType();
		result.status = form.getStatus();
		result.getKey().startDate = form.getStartDateValue();
		result.getKey().startTime = form.getStartTimeValue();
		result.endDate    = form.getEndDateValue        ();
		result.endTime    = form.getEndTimeValue        ();
		result.getKey().sequenceNumber = form.getSequenceNumberValue();
	}

	/**
	 * Unlike the variables version, this keeps no saved copy and does not mark the header as
	 * existing; the callers do that with setHeaderDataExistsInDB. A null detail returns at once,
	 * so the form keeps the values the user typed.
	 */
	protected void populateBeanFromDetail(
			ActivityForm  form,
			ActivityDetail result)
	{
		if (result == null) return;
		ActivityDetail.Key key = result.getKey();
		form.setWorkUnitValue ( key == null ? null : key.workUnit   );
		form.setProcessIdValue( key == null ? null : key.processId  );
		form.setActivityId    ( key == null ? null : key.activityId );
		form.setName(result.name);
		form.setType(result.type);
		form.setStatus(result.status);
		form.setStartDateValue( key == null ? null : key.startDate );
		form.setStartTimeValue( key == null ? null : key.startTime );
		form.setEndDateValue       ( result.endDate );
		form.setEndTimeValue       ( result.endTime );
		form.setSequenceNumberValue( key == null ? null : key.sequenceNumber );
	}

	public ActionForward inquire(
			DatabaseModel bsnssRules,
			ViewBaseForm   form,
			ActionErrors  errors,
			ActionMessages statusMsgs,
			ActionForward[] forwards)
		throws LawsonDBException
	{
		ActivityVariablesViewForm viewForm = (ActivityVariablesViewForm)form;
		ActivityForm activityForm = (ActivityForm)viewForm.getHeader();
		ActivityDetail resultBsnssRules = null;
		ActivityDetail.Key keyBsnssRules = this.createNewKey(activityForm);
		resultBsnssRules = ((Activity)bsnssRules).getActivityRecord(keyBsnssRules);
		// Runs before the null test, so the typed key stays in place when nothing is found.
		populateBeanFromDetail(activityForm, resultBsnssRules);
		if (resultBsnssRules == null)
		{
			BpmBaseAction.addStatusMessage(
					statusMsgs,
					"errors.database.recordNotFound");
			// A missed inquiry clears the detail rows, so they do not show data from an earlier
			// header.
			viewForm.deleteDetailList();
		}
		else
		{
			BpmBaseAction.addStatusMessage(
					statusMsgs,
					"messages.database.inquire.done");
			// The detail rows are reloaded from the header now in the form, which holds the values
			// just read.
			fillDetailRecs(bsnssRules, viewForm);
			viewForm.setHeaderDataExistsInDB(true);
		}
		return forwards[0];
	}

	public ActionForward next(
			DatabaseModel bsnssRules,
			ViewBaseForm   form,
			ActionErrors  errors,
			ActionMessages statusMsgs,
			ActionForward[] forwards)
		throws LawsonDBException
	{
		ActivityVariablesViewForm viewForm = (ActivityVariablesViewForm)form;
		ActivityForm activityForm = (ActivityForm)viewForm.getHeader();
		ActivityDetail resultBsnssRules = null;
		ActivityDetail.Key keyBsnssRules = this.createNewKey(activityForm);
		resultBsnssRules = ((Activity)bsnssRules).getNextActivityRecord(keyBsnssRules);
		populateBeanFromDetail(activityForm, resultBsnssRules);
		// At the end of the rows, the header form and the detail list are left as they were.
		// Unlike inquire, no rows are cleared.
		if (resultBsnssRules == null)
			BpmBaseAction.addStatusMessage(
					statusMsgs,
					"messages.no.more.records");
		else
		{
			BpmBaseAction.addStatusMessage(
					statusMsgs,
					"messages.database.next.done");
			fillDetailRecs(bsnssRules, viewForm);
			viewForm.setHeaderDataExistsInDB(true);
		}
		return forwards[0];
	}

	public ActionForward previous(
			DatabaseModel bsnssRules,
			ViewBaseForm   form,
			ActionErrors  errors,
			ActionMessages statusMsgs,
			ActionForward[] forwards)
		throws LawsonDBException
	{
		ActivityVariablesViewForm viewForm = (ActivityVariablesViewForm)form;
		ActivityForm activityForm = (ActivityForm)viewForm.getHeader();
		ActivityDetail resultBsnssRules = null;
		ActivityDetail.Key keyBsnssRules = this.createNewKey(activityForm);
		// Same flow as next, stepping backwards.
		resultBsnssRules = ((Activity)bsnssRules).getPreviousActivityRecord(keyBsnssRules);
		populateBeanFromDetail(activityForm, resultBsnssRules);
		if (resultBsnssRules == null)
			BpmBaseAction.addStatusMessage(
					statusMsgs,
					"messages.no.more.records");
		else
		{
			BpmBaseAction.addStatusMessage(
					statusMsgs,
					"messages.database.previous.done");
			fillDetailRecs(bsnssRules, viewForm);
			viewForm.setHeaderDataExistsInDB(true);
		}
		return forwards[0];
	}

	public void fillDetailRecs(
			DatabaseModel         bsnssRules,
			ViewBaseForm  principalViewForm)
		throws LawsonDBException
	{
		ActivityVariablesViewForm viewForm = (ActivityVariablesViewForm)principalViewForm;
		ActivityForm activityForm = (ActivityForm) viewForm.getHeader();
		// Clears the rows of the previous header before new ones are added.
		viewForm.resetViewForm();
		ActivityVariablesForm activityVariablesForm =  new ActivityVariablesForm();
		ActivityVariablesDetail.Key keyActivityVariables = null;
		ActivityVariablesDetail     resultActivityVariables = null;
		// Set up the foreign keys for the parent rows in the view:
		// From :
		// Activity:ActivityVariables
		// workUnit workUnit
		// processId processId
		// activityId activityId
		//
		activityVariablesForm.determineIndex();
		// determineIndex is called before these three parent fields are copied from the header.
		// The variable name is never set here, so the key carries only the parent fields.
		activityVariablesForm.setWorkUnit(activityForm.getWorkUnit());
		activityVariablesForm.setProcessId(activityForm.getProcessId());
		activityVariablesForm.setActivityId(activityForm.getActivityId());
		keyActivityVariables = this.createNewKey(activityVariablesForm);
		// Each record the model returns for this key becomes its own form in the detail list.
		Iterator itrDetail = ((ActivityVariables)bsnssRules).getAllActivityVariablesRecord(keyActivityVariables).iterator();
		while (itrDetail.hasNext())
		{
			resultActivityVariables = (ActivityVariablesDetail)itrDetail.next();
			ActivityVariablesForm bean = new ActivityVariablesForm();
			this.populateBeanFromDetail(bean, resultActivityVariables);
			viewForm.addDetail(bean);
		}
		// Filler rows are added after all real rows, so they follow the data in the list.
		viewForm.addFillerRows();
	}

	/**
	 * Re-reads the header, refreshes the header form, and returns the detail or null. The detail
	 * rows are not touched.
	 */
	public IDetail
		getHeaderRec(
				DatabaseModel         bsnssRules,
				ViewBaseForm     viewForm)
		throws LawsonDBException
	{
		ActivityForm form = (ActivityForm)((ActivityVariablesViewForm)viewForm).getHeader();
		ActivityDetail resultBsnssRules = null;
		ActivityDetail.Key keyBsnssRules = this.createNewKey(form);
		resultBsnssRules = ((Activity)bsnssRules).getActivityRecord(keyBsnssRules);
		this.populateBeanFromDetail(form, resultBsnssRules);
		return resultBsnssRules;
	}

	public BaseAction getNewDetailAction()
	{
		// A new instance is created on each call.
		return new ActivityVariablesAction();
	}
}
