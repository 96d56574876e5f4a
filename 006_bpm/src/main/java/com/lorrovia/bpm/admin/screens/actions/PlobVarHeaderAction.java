package com.lorrovia.bpm.admin.screens.actions;

import com.lorrovia.bpm.admin.screens.actionforms.BaseForm;
import com.lorrovia.bpm.admin.screens.actionforms.PlobVarHeaderForm;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.PlobVarDetail;
import com.lorrovia.bpm.db.model.abstracts.PlobVarHeader;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.PlobVarDetailDetail;
import com.lorrovia.bpm.db.model.helper.PlobVarHeaderDetail;
import java.util.Iterator;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMessages;

public final class PlobVarHeaderAction extends BaseAction
{
	public static String version = 
		":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actions/Attic/PlobVarHeaderAction.java,v 1.1.8.1.2.4 2009/12/22 03:15:40 devuser Exp $";

	/**
	 * Gets a key created from values contained in the form
	 * 
	 * @param form
	 *            Data to convert to a key
	 */
	protected PlobVarHeaderDetail.Key createNewKey(
		PlobVarHeaderForm form)
	{
		PlobVarHeaderDetail detail = new PlobVarHeaderDetail();
		PlobVarHeaderDetail.Key key = null;
		// INDEX_SET_1 and INDEX_SET_2 build keys through different constructors. Any other index
		// returns null, and every caller calls a method on the key, so the form's index must be
		// one of these two.
		if (PlobVarHeaderDetail.Key.INDEX_SET_1 == form
			.getIndex())
		{
			key = new PlobVarHeaderDetail.Key(
				form.getWorkunitValue(),
				form.getPlobCategory(),
				form.getVarName(),
				detail);
		}
		else if (PlobVarHeaderDetail.Key.INDEX_SET_2 == form
			.getIndex())
		{
			// For INDEX_SET_2 the variable name is passed before the category, and the index set
			// is given explicitly. populateDetailFromBean later assigns the three fields by name,
			// so add and change store the same values whichever index set built the key.
			key = new PlobVarHeaderDetail.Key(form
				.getWorkunitValue(), form.getVarName(), form
				.getPlobCategory(),
				PlobVarHeaderDetail.Key.INDEX_SET_2, detail);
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
		PlobVarHeaderDetail detail, PlobVarHeaderForm form)
	{
		//
		// key, index-set-1
		//
		detail.getKey().workunit = form.getWorkunitValue();
		// detail.getKey() must be non-null, as it is for a detail from createNewKey. Only the
		// three key fields are copied; this mapping has no other header fields.
		detail.getKey().plobCategory = form.getPlobCategory();
		detail.getKey().varName = form.getVarName();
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
		PlobVarHeaderForm form, PlobVarHeaderDetail detail)
	{
		((BaseForm) form)
			.setSavedDetail(detail == null ? null : (IDetail) detail
				.clone());

		// The saved detail is replaced before this check, so a null detail clears it while the
		// form's fields keep what the user entered.
		if (detail == null)
			return;

		// A null key sets workunit, category and variable name on the form to null.
		PlobVarHeaderDetail.Key key = detail.getKey();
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
	}

	/**
	 * Add action processing. Performs validation processing for the add
	 * operation. If the validation processing detects an error, return the input
	 * mapping to indicate this to the client system. Otherwise, insert a PlobVarHeader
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
		// forwards[0] is the success mapping and forwards[1] the input mapping. A failed okToAdd
		// therefore returns the input mapping with the validation messages.
		ActionForward nextMapping = forwards[1];

		if (okToAdd(model, (PlobVarHeaderForm) form, messages))
		{
			PlobVarHeaderForm queryForm = (PlobVarHeaderForm) form;
			PlobVarHeaderDetail.Key key = null;
			PlobVarHeaderDetail detail = createNewKey(queryForm)
				.getDetail();

			populateDetailFromBean(detail, queryForm);
			// The form is refilled from the record the model returns, not from what was sent.
			detail = ((PlobVarHeader) model)
				.addPlobVarHeaderRecord(detail);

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
	 * PlobVarHeader detail object is changed in the database and a success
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
		// delete it is refused. getLastActionPerformed() must not return null unless
		// propertiesChanged is true.
		if (propertiesChanged
			|| getLastActionPerformed().equals("inquire")
			|| getLastActionPerformed().equals("previous")
			|| getLastActionPerformed().equals("next")
			|| getLastActionPerformed().equals("change") 
			|| getLastActionPerformed().equals("add")
			|| request.getServletPath().startsWith("/xml/"))
		{
			if (okToChange(model, (PlobVarHeaderForm) form,	messages))
			{
				PlobVarHeaderForm queryForm = (PlobVarHeaderForm) form;
				PlobVarHeaderDetail.Key key = null;

				PlobVarHeaderDetail detail = createNewKey(queryForm)
					.getDetail();

				populateDetailFromBean(detail, queryForm);
				detail = ((PlobVarHeader) model)
					.changePlobVarHeaderRecord(detail);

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
	 * PlobVarHeader detail object is deleted from the database and a success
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
			// okToDelete refuses the delete while a PlobVarDetail child exists, so the model must
			// implement PlobVarDetail as well as PlobVarHeader.
			if (okToDelete(model, (PlobVarHeaderForm) form, messages))
			{
				PlobVarHeaderForm queryForm = (PlobVarHeaderForm) form;
				PlobVarHeaderDetail.Key key = createNewKey(queryForm);

				// The form is refilled from the detail attached to the key, not from a record read
				// back, and that detail becomes the new saved detail.
				PlobVarHeaderDetail detail = key.getDetail();

				((PlobVarHeader) model)
					.deletePlobVarHeaderRecord(key);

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
	 * Inquire action processing. Fetches the matching PlobVarHeader detail object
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
		PlobVarHeaderForm queryForm = (PlobVarHeaderForm) form;
		PlobVarHeaderDetail.Key key = createNewKey(queryForm);
		PlobVarHeaderDetail detail = key.getDetail();

		// A null result means no match. The form keeps its key values, the last action is
		// unchanged, and the success mapping is still returned.
		detail = ((PlobVarHeader) model)
			.getPlobVarHeaderRecord(key);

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
		PlobVarHeaderForm queryForm = (PlobVarHeaderForm) form;
		PlobVarHeaderDetail.Key key = createNewKey(queryForm);
		PlobVarHeaderDetail detail = key.getDetail();

		// When there is no following record, detail is null and the form keeps its current key, so
		// the screen stays on the last record shown.
		detail = ((PlobVarHeader) model).getNextPlobVarHeaderRecord(key);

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
		PlobVarHeaderForm queryForm = (PlobVarHeaderForm) form;
		PlobVarHeaderDetail.Key key = createNewKey(queryForm);
		PlobVarHeaderDetail detail = key.getDetail();

		// When there is no earlier record, detail is null and the form keeps its current key, as
		// in next.
		detail = ((PlobVarHeader) model).getPreviousPlobVarHeaderRecord(key);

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
	 * List all processing for the action. Fetches all PlobVarHeader detail objects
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
		PlobVarHeaderForm queryForm = (PlobVarHeaderForm) form;
		PlobVarHeaderDetail.Key key = createNewKey(queryForm);
		PlobVarHeaderDetail detail = key.getDetail();

		// Each record gets its own new form holding a clone of the record. Results are appended to
		// formList without clearing it, and an empty result leaves it unchanged.
		for (Iterator details = ((PlobVarHeader) model)
			.getAllPlobVarHeaderRecord(key).iterator(); details.hasNext();)
		{
			detail = (PlobVarHeaderDetail) details.next();
			PlobVarHeaderForm beanInstance = new PlobVarHeaderForm();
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
		PlobVarHeaderForm queryForm, ActionMessages messages) throws LawsonDBException
	{
		boolean ok = true;

		//
		// Verify miscellaneous x-reference elements exist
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
		PlobVarHeaderForm queryForm, ActionMessages messages) throws LawsonDBException
	{
		boolean ok = true;

		//
		// Verify there are no child records
		//

		PlobVarDetailDetail child;
		PlobVarDetailDetail.Key key;
		// The detail key takes the header's three fields with a null sequence number and a null
		// detail. The (Integer) cast selects the constructor overload whose fourth parameter is an
		// Integer.
		key = new PlobVarDetailDetail.Key(queryForm
			.getWorkunitValue(), queryForm.getPlobCategory(), queryForm
			.getVarName(), (Integer) null, null);
		// Only the first detail record after this key is read. It counts as a child only if
		// workunit, category and variable name all equal the form's, so a record of another
		// header, for example one with a different variable name, does not block the delete. The
		// returned key fields are dereferenced, so they must be non-null.
		child = ((PlobVarDetail) model)
			.getNextPlobVarDetailRecord(key);
		if (child != null
			&& child.getKey().workunit.equals(queryForm
				.getWorkunitValue())
			&& child.getKey().plobCategory.equals(queryForm
				.getPlobCategory())
			&& child.getKey().varName.equals(queryForm
				.getVarName()))
		{
			ok = false;
			BpmBaseAction.addStatusMessage(messages,
				"errors.delete.hasChild.plobVarDetail");
		}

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
		PlobVarHeaderForm queryForm, ActionMessages messages) throws LawsonDBException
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
		PlobVarHeaderForm queryForm, ActionMessages messages,
		boolean isAdd) throws LawsonDBException
	{
		boolean ok = true;

		return ok;
	}
}
