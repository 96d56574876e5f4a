package com.lorrovia.bpm.admin.screens.actions;

import com.lorrovia.bpm.admin.screens.actionforms.BaseForm;
import com.lorrovia.bpm.admin.screens.actionforms.PlobVarDetailForm;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.PlobVarDetail;
import com.lorrovia.bpm.db.model.abstracts.PlobVarHeader;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.LawsonDBRecordNotFoundException;
import com.lorrovia.bpm.db.model.helper.PlobVarDetailDetail;
import com.lorrovia.bpm.db.model.helper.PlobVarHeaderDetail;
import java.util.Iterator;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMessages;

public final class PlobVarDetailAction extends BaseAction
{
	public static String version = 
		":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actions/Attic/PlobVarDetailAction.java,v 1.1.8.1.2.4 2009/12/22 03:15:40 devuser Exp $";

	/**
	 * Gets a key created from values contained in the form
	 * 
	 * @param form
	 *            Data to convert to a key
	 */
	protected PlobVarDetailDetail.Key createNewKey(
		PlobVarDetailForm form)
	{
		// The new empty detail is passed to the key constructor, and callers get the detail to
		// fill through key.getDetail().
		PlobVarDetailDetail detail = new PlobVarDetailDetail();
		PlobVarDetailDetail.Key key = null;
		// Only INDEX_SET_1 builds a key. Any other index returns null, and every caller calls a
		// method on the result, so forms reaching these actions must carry INDEX_SET_1.
		if (PlobVarDetailDetail.Key.INDEX_SET_1 == form
			.getIndex())
		{
			key = new PlobVarDetailDetail.Key(
				form.getWorkunitValue(),
				form.getPlobCategory(),
				form.getVarName(),
				form.getSequenceNumberValue(),
				detail);
		}
		return key;
	}

	/**
	 * Copies data from form object into detail object Properties that do not map
	 * directly are copied manually
	 * 
	 * @param detail
	 *            Object to set properties into
	 * @param form
	 *            Object to get properties from
	 */
	public static void populateDetailFromBean(
		PlobVarDetailDetail detail, PlobVarDetailForm form)
	{
		//
		// key, index-set-1
		//
		detail.getKey().workunit = form.getWorkunitValue();
		// detail.getKey() must be non-null, as it is for a detail from createNewKey. This copies
		// the four key fields, data and trailing space from the form; nothing is read from the
		// database.
		detail.getKey().plobCategory = form.getPlobCategory();
		detail.getKey().varName = form.getVarName();
		detail.getKey().sequenceNumber = form
		.getSequenceNumberValue();
		//
		// data-element
		//
		detail.data = form.getData();
		//
		// data-element
		//
		detail.trailingSpace = form.getTrailingSpaceValue();
	}

	/**
	 * Copies data from a detail object into a form object Properties that do not
	 * map directly are copied manually
	 * 
	 * @param form
	 *            Object to set properties onto
	 * @param detail
	 *            Object from which properties are set into
	 */
	protected void populateBeanFromDetail(
		PlobVarDetailForm form, PlobVarDetailDetail detail)
	{
		((BaseForm) form)
			.setSavedDetail(detail == null ? null : (IDetail) detail
				.clone());

		// The saved detail is replaced before this check, so a null detail clears it. The form's
		// own fields then keep whatever the user entered, for example the key typed for an inquire
		// that found nothing.
		if (detail == null)
			return;

		// A null key sets all four key properties on the form to null, but data and trailing space
		// are still copied from the detail.
		PlobVarDetailDetail.Key key = detail.getKey();
		//
		// plob.workunit
		//
		form
			.setWorkunitValue(key == null ? null : key.workunit);
		//
		// plob.category
		//
		form
			.setPlobCategory(key == null ? null : key.plobCategory);
		//
		// plob.variable-name
		//
		form.setVarName(key == null ? null : key.varName);
		//
		// plob.sequence-number
		//
		form.setSequenceNumberValue(key == null ? null
			: key.sequenceNumber);
		//
		// plob.data, data-element
		//
		form.setData(detail.data);
		//
		// plob.data, data-element
		//
		form.setTrailingSpaceValue(detail.trailingSpace);
	}

	/**
	 * Add action processing. Performs validation processing for the add
	 * operation. If the validation processing detects an error, return the input
	 * mapping to indicate this to the client system. Otherwise, insert a PlobVarDetail
	 * detail object into the database and return a success mapping to the client
	 * system.
	 * 
	 * @param model
	 *            Database model
	 * @param form
	 *            Bean for action
	 * @param errors
	 *            Container for validation exceptions
	 * @param messages
	 *            Container for status messages
	 * @param forwards
	 *            Array of 'success' and 'input' mappings
	 * @return 'success' ActionForward if add is valid and completed
	 *         successfully before this method returns
	 * @exception LawsonDBException
	 *                if the database operation fails
	 */
	public ActionForward add(DatabaseModel model, ActionForm form,
		ActionErrors errors, ActionMessages messages,
		ActionForward[] forwards) throws LawsonDBException
	{
		// forwards[0] is the success mapping and forwards[1] the input mapping. Starting with
		// input means a failed okToAdd sends the user back to the input page with the messages
		// validation added.
		ActionForward nextMapping = forwards[1];

		if (okToAdd(model, (PlobVarDetailForm) form, messages))
		{
			PlobVarDetailForm queryForm = (PlobVarDetailForm) form;
			PlobVarDetailDetail.Key key = null;
			PlobVarDetailDetail detail = createNewKey(queryForm)
				.getDetail();

			populateDetailFromBean(detail, queryForm);
			// The form is refilled from the record the model returns, not from what was sent, so
			// any values the model sets during the insert show on the screen.
			detail = ((PlobVarDetail) model)
				.addPlobVarDetailRecord(detail);

			populateBeanFromDetail(queryForm, detail);

			BpmBaseAction.addStatusMessage(messages,
				"messages.database.add.done");
			// Recording add lets a following change or delete pass the guard without another
			// inquire.
			setLastActionPerformed("add");
			nextMapping = forwards[0];
		}
		return nextMapping;
	}

	/**
	 * Change action processing. Validates that a record had previously been
	 * inquired upon. Performs further validation processing for the change
	 * operation. If any validation processing detects an error, the input mapping
	 * is returned to indicate this to the client system. Otherwise, the
	 * PlobVarDetail detail object is changed in the database and a success
	 * mapping is returned to the client system.
	 * 
	 * @param model
	 *            Database model
	 * @param form
	 *            Bean for action
	 * @param errors
	 *            Container for validation exceptions
	 * @param messages
	 *            Container for status messages
	 * @param forwards
	 *            Array of 'success' and 'input' mappings
	 * @param request
	 *            Holds information about send and received data during this web
	 *            session
	 * @param propertiesChanged
	 *            Indicator for validating if a key, or element in a key,
	 *            participated in the modification of the user screen
	 * @return 'success' ActionForward if change is valid and completed
	 *         successfully before this method returns
	 * @exception LawsonDBException
	 *                if the database operation fails
	 */
	public ActionForward change(DatabaseModel model, ActionForm form,
		ActionErrors errors, ActionMessages messages, ActionForward[] forwards,
		HttpServletRequest request, boolean propertiesChanged) throws LawsonDBException
	{
		ActionForward nextMapping = forwards[1];
		// Change is allowed when a key property changed, when the last action was inquire,
		// previous, next, change or add, or when the servlet path starts with /xml/. After a
		// delete it is refused. An inquire that finds nothing leaves the earlier action in place,
		// so that earlier action decides. getLastActionPerformed() must not return null unless
		// propertiesChanged is true, because equals is called on it.
		if (propertiesChanged
			|| getLastActionPerformed().equals("inquire")
			|| getLastActionPerformed().equals("previous")
			|| getLastActionPerformed().equals("next")
			|| getLastActionPerformed().equals("change") 
			|| getLastActionPerformed().equals("add")
			|| request.getServletPath().startsWith("/xml/"))
		{
			if (okToChange(model, (PlobVarDetailForm) form,	messages))
			{
				PlobVarDetailForm queryForm = (PlobVarDetailForm) form;
				PlobVarDetailDetail.Key key = null;

				PlobVarDetailDetail detail = createNewKey(queryForm)
					.getDetail();

				populateDetailFromBean(detail, queryForm);
				detail = ((PlobVarDetail) model)
					.changePlobVarDetailRecord(detail);

				populateBeanFromDetail(queryForm, detail);

				BpmBaseAction.addStatusMessage(messages,
					"messages.database.change.done");
				setLastActionPerformed("change");
				nextMapping = forwards[0];
			}
		}
		else
		{
			BpmBaseAction.addStatusMessage(messages,
				"errors.database.inquireBeforeChange");
		}

		return nextMapping;
	}

	/**
	 * Delete action processing. Validates that a record had previously been
	 * inquired upon. Performs further validation processing for the delete
	 * operation. If any validation processing detects an error, the input mapping
	 * is returned to indicate this to the client system. Otherwise, the
	 * PlobVarDetail detail object is deleted from the database and a success
	 * mapping is returned to the client system.
	 * 
	 * @param model
	 *            Database model
	 * @param form
	 *            Bean for action
	 * @param errors
	 *            Container for validation exceptions
	 * @param messages
	 *            Container for status messages
	 * @param forwards
	 *            Array of 'success' and 'input' mappings
	 * @param request
	 *            Holds information about send and received data during this web
	 *            session
	 * @param propertiesChanged
	 *            Indicator for validating if a key, or element in a key,
	 *            participated in the modification of the user screen
	 * @return 'success' ActionForward if delete is valid and completed
	 *         successfully before this method returns
	 * @exception LawsonDBException
	 *                if the database operation fails
	 */
	public ActionForward delete(DatabaseModel model, ActionForm form,
		ActionErrors errors, ActionMessages messages, ActionForward[] forwards,
		HttpServletRequest request, boolean propertiesChanged) throws LawsonDBException
	{
		ActionForward nextMapping = forwards[1];
		// The same conditions as the change guard; keep the two lists in step.
		if (propertiesChanged
			|| getLastActionPerformed().equals("inquire")
			|| getLastActionPerformed().equals("previous")
			|| getLastActionPerformed().equals("next")
			|| getLastActionPerformed().equals("change")
			|| getLastActionPerformed().equals("add")
			|| request.getServletPath().startsWith("/xml/"))
		{
			if (okToDelete(model, (PlobVarDetailForm) form, messages))
			{
				PlobVarDetailForm queryForm = (PlobVarDetailForm) form;
				// The key is used for the delete and, through getDetail, as the source for
				// refilling the form. populateBeanFromDetail therefore stores a clone of the key's
				// detail as the saved detail, not a record read back from the database.
				PlobVarDetailDetail.Key key = createNewKey(queryForm);

				PlobVarDetailDetail detail = key.getDetail();

				((PlobVarDetail) model)
					.deletePlobVarDetailRecord(key);

				populateBeanFromDetail(queryForm, detail);

				BpmBaseAction.addStatusMessage(messages,
					"messages.database.delete.done");
				setLastActionPerformed("delete");
				nextMapping = forwards[0];
			}
		}
		else
		{
			BpmBaseAction.addStatusMessage(messages,
				"errors.database.inquireBeforeDelete");
		}

		return nextMapping;
	}

	/**
	 * Inquire action processing. Fetches the matching PlobVarDetail detail object
	 * from the database, reports whether it was found and returns the success
	 * mapping to the client system.
	 * 
	 * @param model
	 *            Database model
	 * @param form
	 *            Bean for action
	 * @param errors
	 *            Container for validation exceptions
	 * @param messages
	 *            Container for status messages
	 * @param forwards
	 *            Array of 'success' and 'input' mappings
	 * @return 'success' ActionForward
	 * @exception LawsonDBException
	 *                if retrieval fails
	 */
	public ActionForward inquire(DatabaseModel model, ActionForm form,
		ActionErrors errors, ActionMessages messages, ActionForward[] forwards) throws LawsonDBException
	{
		PlobVarDetailForm queryForm = (PlobVarDetailForm) form;
		PlobVarDetailDetail.Key key = createNewKey(queryForm);
		PlobVarDetailDetail detail = key.getDetail();

		// A null result means no match. The form keeps its key values, the last action is left
		// unchanged, and the success mapping is still returned.
		detail = ((PlobVarDetail) model)
			.getPlobVarDetailRecord(key);

		populateBeanFromDetail(queryForm, detail);

		if (detail == null)
		{
			BpmBaseAction.addStatusMessage(messages,
				"errors.database.recordNotFound");
		}
		else
		{
			BpmBaseAction.addStatusMessage(messages,
				"messages.database.inquire.done");
			setLastActionPerformed("inquire");
		}
		return forwards[0];
	}

	/**
	 * Next action processing. Fetches the detail object occurring after the key
	 * given in the form from the database and returns the success mapping to the
	 * client system.
	 * 
	 * @param model
	 *            Database model
	 * @param form
	 *            Bean for action
	 * @param errors
	 *            Container for validation exceptions
	 * @param messages
	 *            Container for status messages
	 * @param forwards
	 *            Array of 'success' and 'input' mappings
	 * @return 'success' ActionForward
	 * @exception LawsonDBException
	 *                if retrieval fails
	 */
	public ActionForward next(DatabaseModel model, ActionForm form,
		ActionErrors errors, ActionMessages messages, ActionForward[] forwards) throws LawsonDBException
	{
		PlobVarDetailForm queryForm = (PlobVarDetailForm) form;
		PlobVarDetailDetail.Key key = createNewKey(queryForm);
		PlobVarDetailDetail detail = key.getDetail();

		// When there is no following record, detail is null and the form keeps its current key, so
		// the screen stays on the last record shown.
		detail = ((PlobVarDetail) model).getNextPlobVarDetailRecord(key);

		populateBeanFromDetail(queryForm, detail);

		if (detail == null)
		{
			BpmBaseAction.addStatusMessage(messages,
				"messages.no.more.records");
		}
		else
		{
			BpmBaseAction.addStatusMessage(messages,
				"messages.database.next.done");
			setLastActionPerformed("next");
		}
		return forwards[0];
	}

	/**
	 * Previous action processing. Fetches the detail object occurring before the
	 * key given in the form from the database and returns the success mapping to
	 * the client system.
	 * 
	 * @param model
	 *            Database model
	 * @param form
	 *            Bean for action
	 * @param errors
	 *            Container for validation exceptions
	 * @param messages
	 *            Container for status messages
	 * @param forwards
	 *            Array of 'success' and 'input' mappings
	 * @return 'success' ActionForward
	 * @exception LawsonDBException
	 *                if retrieval fails
	 */
	public ActionForward previous(DatabaseModel model, ActionForm form,
		ActionErrors errors, ActionMessages messages, ActionForward[] forwards) throws LawsonDBException
	{
		PlobVarDetailForm queryForm = (PlobVarDetailForm) form;
		PlobVarDetailDetail.Key key = createNewKey(queryForm);
		PlobVarDetailDetail detail = key.getDetail();

		// When there is no earlier record, detail is null and the form keeps its current key, as
		// in next.
		detail = ((PlobVarDetail) model).getPreviousPlobVarDetailRecord(key);

		populateBeanFromDetail(queryForm, detail);

		if (detail == null)
		{
			BpmBaseAction.addStatusMessage(messages,
				"messages.no.more.records");
		}
		else
		{
			BpmBaseAction.addStatusMessage(messages,
				"messages.database.previous.done");
			setLastActionPerformed("previous");
		}
		return forwards[0];
	}

	/**
	 * List all processing for the action. Fetches all PlobVarDetail detail objects
	 * from the database for the key given in the form.
	 * 
	 * @param model
	 *            Database model
	 * @param form
	 *            Bean for action
	 * @param formList
	 *            Container for holding all detail beans fetched from the datastore
	 * @param errors
	 *            Container for validation exceptions
	 * @param messages
	 *            Container for status messages
	 * @param forwards
	 *            Array of 'success' and 'input' mappings
	 * @return 'success' ActionForward
	 * @exception LawsonDBException
	 *                if retrieval fails
	 */
	public ActionForward getAll(DatabaseModel model, ActionForm form,
		List formList, ActionErrors errors, ActionMessages messages,
		ActionForward[] forwards) throws LawsonDBException
	{
		PlobVarDetailForm queryForm = (PlobVarDetailForm) form;
		PlobVarDetailDetail.Key key = createNewKey(queryForm);
		PlobVarDetailDetail detail = key.getDetail();

		// Each record gets its own new form, which also stores a clone of the record as its saved
		// detail. Results are appended to formList, which is not cleared first, and an empty
		// result leaves it unchanged. The model's collection must supply the
		// com.sun.java.util.collections Iterator used here.
		for (Iterator details = ((PlobVarDetail) model)
			.getAllPlobVarDetailRecord(key).iterator(); details.hasNext();)
		{
			detail = (PlobVarDetailDetail) details.next();
			PlobVarDetailForm beanInstance = new PlobVarDetailForm();
			populateBeanFromDetail(beanInstance, detail);
			formList.add(beanInstance);
		}
		return forwards[0];
	}

	/**
	 * Validation for add
	 * 
	 * @param model
	 *            Database Model
	 * @param queryForm
	 *            Bean containing properties for the record to add
	 * @param messages
	 *            Container for status messages
	 * @returns true if 'ok' to add, otherwise false
	 */
	private boolean okToAdd(DatabaseModel model,
		PlobVarDetailForm queryForm, ActionMessages messages) throws LawsonDBException
	{
		// The parent check runs when any one of workunit, category or variable name is non-empty.
		// When all three are empty it is skipped, and only checkMiscXRefs can refuse the add. The
		// same model is cast to PlobVarHeader here and to PlobVarDetail in add, so it must
		// implement both.
		boolean ok = true;

		//
		// Verify parent PlobVarHeader is present
		//
		if (   !isEmpty(queryForm
			.getWorkunitValue())
			|| !isEmpty(queryForm.getPlobCategory())
			|| !isEmpty(queryForm.getVarName()))
		{
			PlobVarHeaderDetail parent = null;

			// The header key is built from the same three fields that lead the detail key, with
			// null as the fourth argument.
			PlobVarHeaderDetail.Key key = new PlobVarHeaderDetail.Key(
				queryForm.getWorkunitValue(),
			queryForm.getPlobCategory(),
			queryForm.getVarName(),
			null);

			// A not-found exception is treated like a null result: parent stays null and the add
			// is refused with errors.add.no.plobVarHeader. Any other LawsonDBException propagates
			// to the caller.
			try
			{
				parent = ((PlobVarHeader) model)
					.getPlobVarHeaderRecord(key);
			}
			catch (LawsonDBRecordNotFoundException lex)
			{
				// mask exception
			}

			if (parent == null)
			{
				ok = false;
				BpmBaseAction.addStatusMessage(messages,
					"errors.add.no.plobVarHeader");
			}
		}

		//
		// Verify parents of miscellaneous x-reference elements are present
		//
		if (!checkMiscXRefs(model, queryForm, messages, true))
		{
			ok = false;
		}

		return ok;
	}

	/**
	 * Validation for delete
	 * 
	 * @param model
	 *            Database Model
	 * @param queryForm
	 *            Bean containing properties for the record to delete
	 * @param messages
	 *            Container for status messages
	 * @returns true if 'ok' to delete, otherwise false
	 */
	private boolean okToDelete(DatabaseModel model,
		PlobVarDetailForm queryForm, ActionMessages messages) throws LawsonDBException
	{
		boolean ok = true;

		return ok;
	}

	/**
	 * Validation for change
	 * 
	 * @param model
	 *            Database Model
	 * @param queryForm
	 *            Bean containing properties for the record to change
	 * @param messages
	 *            Container for status messages
	 * @returns true if 'ok' to change, otherwise false
	 */
	private boolean okToChange(DatabaseModel model,
		PlobVarDetailForm queryForm, ActionMessages messages) throws LawsonDBException
	{
		boolean ok = true;

		//
		// Verify miscellaneous x-reference elements exist
		//
		if (!checkMiscXRefs(model, queryForm, messages, false))
		{
			ok = false;
		}

		return ok;
	}

	/**
	 * Validation for miscellaneous x-reference elements, the elements that are not
	 * represented as part of a 1:n relationship between a 'parent' and 'child'
	 * table
	 * 
	 * @param model
	 *            Database Model
	 * @param queryForm
	 *            Bean containing properties for the record to change
	 * @param messages
	 *            Container for status messages
	 * @param isAdd
	 *            when true, operation is add
	 * @returns true if 'ok' to add or change, otherwise false
	 */
	protected boolean checkMiscXRefs(DatabaseModel model,
		PlobVarDetailForm queryForm, ActionMessages messages,
		boolean isAdd) throws LawsonDBException
	{
		boolean ok = true;

		return ok;
	}
}
