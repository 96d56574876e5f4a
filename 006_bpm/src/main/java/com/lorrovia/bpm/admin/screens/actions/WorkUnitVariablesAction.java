/*
 * Handles maintenance of work unit variable rows: add, change, delete, single-row inquiry,
 * stepping to the next or previous row, and listing every row that matches a key. Each operation
 * builds a key with createNewKey, fills the key's detail from the form, calls the matching method
 * on bsnssRules cast to WorkUnitVariables, and copies the returned detail back with
 * populateBeanFromDetail. Add, change and delete must first pass a validation method. Change and
 * delete also check the last action recorded through setLastActionPerformed, which successful
 * operations update.
 */
package com.lorrovia.bpm.admin.screens.actions;

import com.lorrovia.bpm.admin.screens.actionforms.WorkUnitVariablesForm;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.WorkUnitB;
import com.lorrovia.bpm.db.model.abstracts.WorkUnitVariables;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.LawsonDBRecordNotFoundException;
import com.lorrovia.bpm.db.model.helper.WorkUnitBDetail;
import com.lorrovia.bpm.db.model.helper.WorkUnitVariablesDetail;
import java.util.Iterator;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMessages;

/**
 * Implements each operation available from the BPM maintenance program
 * on the WorkUnitVariables database object.  Each operation is implemented in a corresponding method
 * within this class.
 */
public final class WorkUnitVariablesAction extends BaseAction
{
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actions/Attic/WorkUnitVariablesAction.java,v 1.1.12.1.2.4 2009/12/22 03:15:40 devuser Exp $";

	/**
	 * Builds the key from the form's work unit, variable name and sequence number, and attaches a
	 * new empty detail to it. Only the INDEX_SET_1 index is handled; for any other index the
	 * method returns null.
	 */
	protected WorkUnitVariablesDetail.Key
		createNewKey(
				WorkUnitVariablesForm form)
	{
		WorkUnitVariablesDetail result = new WorkUnitVariablesDetail();
		WorkUnitVariablesDetail.Key key = null;
		if (WorkUnitVariablesDetail.Key.INDEX_SET_1 == form.getIndex())
		{	
			key =
				new WorkUnitVariablesDetail.Key(
						form.getWorkUnitValue(),
						form.getVariableName(),
						form.getSequenceNumberValue(),
						result);
		}
	return key;
	}

	/**
	 * Copies the three key fields, then the value and type, from the form into the detail. The
	 * detail must already have a key, because the key fields are written through getKey().
	 */
	public static void populateDetailFromBean(
			WorkUnitVariablesDetail result,
			WorkUnitVariablesForm  form)
	{
		result.getKey().workUnit     = form.getWorkUnitValue();
		result.getKey().variableName = form.getVariableName();
		result.getKey().sequenceNumber = form.getSequenceNumberValue();
		result.variableValue = form.getVariableValue();
		result.variableType  = form.getVariableType();
	}

	/**
	 * Stores a clone of the detail on the form as its saved copy before copying any fields. A null
	 * detail clears the saved copy and returns early, leaving every other form field as it was. A
	 * null key clears only the three key fields.
	 */
	protected void populateBeanFromDetail(
			WorkUnitVariablesForm  form,
			WorkUnitVariablesDetail result)
	{
		form.setSavedDetail(result == null ? null : (IDetail)result.clone());
		if (result == null) return;
		WorkUnitVariablesDetail.Key key = result.getKey();
		form.setWorkUnitValue(key == null ? null : key.workUnit    );
		form.setVariableName (key == null ? null : key.variableName);
		form.setSequenceNumberValue ( key == null ? null : key.sequenceNumber );
		form.setVariableValue(result.variableValue);
		form.setVariableType (result.variableType );
	}

	public ActionForward add(
			DatabaseModel bsnssRules,
			ActionForm    principalForm,
			ActionErrors  errors,
			ActionMessages statusMsgs,
			ActionForward[] forwards)
		throws LawsonDBException
	{
		// forwards[1] is returned whenever a check stops the operation, and forwards[0] after
		// success, so the array needs at least two entries.
		ActionForward correctForward = forwards[1];
		if (!okToAdd(
				bsnssRules,
				(WorkUnitVariablesForm)principalForm,
				statusMsgs))
			return correctForward;

		// set up form and call appropriate method to add a row
		//
		WorkUnitVariablesForm form = (WorkUnitVariablesForm)principalForm;
		WorkUnitVariablesDetail.Key key = null;
		// The form's fields go into the key's detail and the record is added. The form is then
		// refreshed from the detail the model returns, not from the input.
		key = this.createNewKey(form);
		WorkUnitVariablesDetail result = key.getDetail();
		this.populateDetailFromBean(result, form);
		result = ((WorkUnitVariables)bsnssRules).addWorkUnitVariablesRecord(result);
		this.populateBeanFromDetail(form, result);
		this.addStatusMessage(statusMsgs, "messages.database.add.done");
		// Recording add lets a following change or delete pass the inquire-first check.
		setLastActionPerformed("add");
		correctForward = forwards[0];
		return correctForward;
	}

	public ActionForward change(
			DatabaseModel bsnssRules,
			ActionForm    principalForm,
			ActionErrors  errors,
			ActionMessages statusMsgs,
			ActionForward[] forwards,
			HttpServletRequest request,
			boolean doNotConfirm)
		throws LawsonDBException
	{
		ActionForward correctForward = forwards[1];
		// A change is allowed without a fresh lookup only when doNotConfirm is set, the servlet
		// path starts with /xml/, or the last action was inquire, previous, next, change or add.
		// For example, after a delete the last action is delete, so a browser change request is
		// refused with inquireBeforeChange until the user inquires again.
		if (!doNotConfirm && !getLastActionPerformed().equals("inquire") 
				   && !getLastActionPerformed().equals("previous")
				   && !getLastActionPerformed().equals("next")
				   && !getLastActionPerformed().equals("change")
				   && !getLastActionPerformed().equals("add")
				   && !request.getServletPath().startsWith("/xml/"))
		{
			this.addStatusMessage(
					statusMsgs,
					"errors.database.inquireBeforeChange");
			return correctForward;
		}
		else if (!okToChange(
				bsnssRules,
				(WorkUnitVariablesForm)principalForm,
				statusMsgs))
			return correctForward;

		// set up form and call appropriate method to change a row
		//
		WorkUnitVariablesForm form = (WorkUnitVariablesForm)principalForm;
		WorkUnitVariablesDetail.Key key = null;
		key = this.createNewKey(form);
		WorkUnitVariablesDetail result = key.getDetail();
		this.populateDetailFromBean(result, form);
		// The form is refreshed from the record the model returns after the change.
		result = ((WorkUnitVariables)bsnssRules).changeWorkUnitVariablesRecord(result);
		this.populateBeanFromDetail(form, result);
		this.addStatusMessage(statusMsgs, "messages.database.change.done");
		setLastActionPerformed("change");
		correctForward = forwards[0];
		return correctForward;
	}

	public ActionForward delete(
			DatabaseModel bsnssRules,
			ActionForm    principalForm,
			ActionErrors  errors,
			ActionMessages statusMsgs,
			ActionForward[] forwards,
			HttpServletRequest request,
			boolean doNotConfirm)
		throws LawsonDBException
	{
		ActionForward correctForward = forwards[1];
		// Applies the same sequencing rule as change, reported with inquireBeforeDelete.
		if (!doNotConfirm && !getLastActionPerformed().equals("inquire") 
				   && !getLastActionPerformed().equals("previous")
				   && !getLastActionPerformed().equals("next")
				   && !getLastActionPerformed().equals("change")
				   && !getLastActionPerformed().equals("add")
				   && !request.getServletPath().startsWith("/xml/"))
		{
			this.addStatusMessage(
					statusMsgs,
					"errors.database.inquireBeforeDelete");
			return correctForward;
		}
		else if (!okToDelete(
				bsnssRules,
				(WorkUnitVariablesForm)principalForm,
				statusMsgs))
			return correctForward;

		// set up form and call appropriate method to delete a row
		//
		WorkUnitVariablesForm form = (WorkUnitVariablesForm)principalForm;
		WorkUnitVariablesDetail result = null;
		// Only the key is passed to the model. The form is then refreshed from the key's detail,
		// not from a row read back from the database.
		WorkUnitVariablesDetail.Key key = this.createNewKey(form);
		result = key.getDetail();
		((WorkUnitVariables)bsnssRules).deleteWorkUnitVariablesRecord(key);
		this.populateBeanFromDetail(form, result);
		this.addStatusMessage(statusMsgs, "messages.database.delete.done");
		// Delete is not in the list the sequencing checks accept. A second change or delete after
		// this one therefore needs a new inquiry, unless doNotConfirm is set or the path is /xml/.
		setLastActionPerformed("delete");
		correctForward = forwards[0];
		return correctForward;
	}

	public ActionForward inquire(
			DatabaseModel bsnssRules,
			ActionForm    principalForm,
			ActionErrors  errors,
			ActionMessages statusMsgs,
			ActionForward[] forwards)
		throws LawsonDBException
	{
		WorkUnitVariablesForm form = (WorkUnitVariablesForm)principalForm;
		WorkUnitVariablesDetail result = null;
		WorkUnitVariablesDetail.Key key = this.createNewKey(form);
		result = key.getDetail();
		// The detail taken from the key on the line above is replaced by the model's result; null
		// means no row matched.
		result = ((WorkUnitVariables)bsnssRules).getWorkUnitVariablesRecord(key);
		// Runs before the null test, so a miss clears the saved detail but keeps the key fields
		// the user typed.
		this.populateBeanFromDetail(form, result);
		if (result == null)
			this.addStatusMessage(
					statusMsgs,
					"errors.database.recordNotFound");
		else
		{
			this.addStatusMessage(
					statusMsgs,
					"messages.database.inquire.done");
			// Only a found row is recorded as inquire, so a failed lookup does not allow a later
			// change or delete.
			setLastActionPerformed("inquire");
		}
		return forwards[0];
	}

	public ActionForward next(
			DatabaseModel bsnssRules,
			ActionForm    principalForm,
			ActionErrors  errors,
			ActionMessages statusMsgs,
			ActionForward[] forwards)
		throws LawsonDBException
	{
		WorkUnitVariablesForm form = (WorkUnitVariablesForm)principalForm;
		WorkUnitVariablesDetail result = null;
		WorkUnitVariablesDetail.Key key = this.createNewKey(form);
		result = key.getDetail();
		// Asks the model for the row after the one the form's key identifies; null marks the end
		// of the rows.
		result = ((WorkUnitVariables)bsnssRules).getNextWorkUnitVariablesRecord(key);
		this.populateBeanFromDetail(form, result);
		if (result == null)
			this.addStatusMessage(
					statusMsgs,
					"messages.no.more.records");
		else
		{
			this.addStatusMessage(
					statusMsgs,
					"messages.database.next.done");
			// As with inquire, the last action is updated only when a row was found.
			setLastActionPerformed("next");
		}
		return forwards[0];
	}

	public ActionForward previous(
			DatabaseModel bsnssRules,
			ActionForm    principalForm,
			ActionErrors  errors,
			ActionMessages statusMsgs,
			ActionForward[] forwards)
		throws LawsonDBException
	{
		WorkUnitVariablesForm form = (WorkUnitVariablesForm)principalForm;
		WorkUnitVariablesDetail result = null;
		WorkUnitVariablesDetail.Key key = this.createNewKey(form);
		result = key.getDetail();
		// Same flow as next, stepping backwards through the rows.
		result = ((WorkUnitVariables)bsnssRules).getPreviousWorkUnitVariablesRecord(key);
		this.populateBeanFromDetail(form, result);
		if (result == null)
			this.addStatusMessage(
					statusMsgs,
					"messages.no.more.records");
		else
		{
			this.addStatusMessage(
					statusMsgs,
					"messages.database.previous.done");
			setLastActionPerformed("previous");
		}
		return forwards[0];
	}

	public ActionForward getAll(
			DatabaseModel bsnssRules,
			ActionForm    principalForm,
			List          beans,
			ActionErrors  errors,
			ActionMessages statusMsgs,
			ActionForward[] forwards)
		throws LawsonDBException
	{
		WorkUnitVariablesForm form = (WorkUnitVariablesForm)principalForm;
		WorkUnitVariablesDetail.Key key = this.createNewKey(form);
		key.getDetail();
		// Each returned detail becomes a new form appended to the caller's list. The list must be
		// non-null and modifiable, and entries already in it are kept. No status message is added
		// and no last action is recorded.
		Iterator itrDetail = ((WorkUnitVariables)bsnssRules).getAllWorkUnitVariablesRecord(key).iterator();
		while (itrDetail.hasNext())
		{
			WorkUnitVariablesDetail resultItem = (WorkUnitVariablesDetail)itrDetail.next();
			WorkUnitVariablesForm bean = new WorkUnitVariablesForm();
			this.populateBeanFromDetail(bean, resultItem);
			beans.add(bean);
		}
		return forwards[0];
	}

	private boolean okToAdd(
			DatabaseModel bsnssRules,
			WorkUnitVariablesForm  form,
			ActionMessages statusMsgs)
		throws LawsonDBException
	{
		boolean result = true;

		// The parent WorkUnitB lookup runs only when a work unit value is present; an empty one
		// skips it.
		if (!this.isEmpty( form.getWorkUnitValue() ) )
		{
			WorkUnitBDetail detWorkUnitB = null;
			WorkUnitBDetail.Key keyWorkUnitB = new WorkUnitBDetail.Key( form.getWorkUnitValue(), (WorkUnitBDetail)null);
			try
			{
				// bsnssRules is also cast to WorkUnitB, so the model object must implement both
				// interfaces.
				detWorkUnitB = ((WorkUnitB)bsnssRules).getWorkUnitBRecord(keyWorkUnitB);
			}
			catch (LawsonDBRecordNotFoundException e)
			{
				// A missing parent may be reported either by this exception or by a null return;
				// both lead to the same error message.
				detWorkUnitB = null;
			}
			if (detWorkUnitB == null)
			{
				this.addStatusMessage(
					statusMsgs,
					"errors.add.no.workUnitB");
				result = false;
			}
		}
		// Runs even when the parent check has already failed, so every message is collected; doAdd
		// true marks the add path.
		if (!checkMiscXRefs(bsnssRules,
						form,
						statusMsgs,
						true))
		result = false;
		return result;
	}

	private boolean okToDelete(
			DatabaseModel bsnssRules,
			WorkUnitVariablesForm principalForm,
			ActionMessages statusMsgs)
		throws LawsonDBException
	{
		// Delete has no checks here and always returns true.
		boolean result = true;
		return result;
	}

	private boolean okToChange(
			DatabaseModel bsnssRules,
			WorkUnitVariablesForm  form,
			ActionMessages statusMsgs)
		throws LawsonDBException
	{
		boolean result = true;
		if (!checkMiscXRefs(bsnssRules,
						form,
						statusMsgs,
						false))
		result = false;
		return result;
	}

	/**
	 * Shared check for add (doAdd true) and change (doAdd false). As written it accepts every form
	 * and adds no messages.
	 */
	protected boolean checkMiscXRefs(
			DatabaseModel bsnssRules,
			WorkUnitVariablesForm form,
			ActionMessages statusMsgs,
			boolean doAdd)
		throws LawsonDBException
	{
		boolean result = true;
		return result;
	}
}
