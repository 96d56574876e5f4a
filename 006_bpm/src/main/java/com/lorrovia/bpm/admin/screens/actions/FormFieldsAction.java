package com.lorrovia.bpm.admin.screens.actions;

import com.lorrovia.bpm.admin.screens.actionforms.FormFieldsForm;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.Form;
import com.lorrovia.bpm.db.model.abstracts.FormFields;
import com.lorrovia.bpm.db.model.helper.FormDetail;
import com.lorrovia.bpm.db.model.helper.FormFieldsDetail;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.LawsonDBRecordNotFoundException;
import java.util.Iterator;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMessages;

/**
 * Struts action for FormFields records. Each operation builds a key from the form, calls the
 * FormFields model and copies the result back onto the form. The name of the last successful
 * operation is stored through setLastActionPerformed, and change and delete check it before they
 * run.
 */
public final class FormFieldsAction extends BaseAction {

	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actions/Attic/FormFieldsAction.java,v 1.1.12.1.2.4 2009/12/22 03:15:39 devuser Exp $";

	/**
	 * Create the default key for the FormFields model based on the supplied
	 * form. The key returned is based on the current index in use by the
	 * form ie: if the form last used an index value of
	 * FormFieldsDetail.Key.INDEX_SET_1 a key with that index will be
	 * returned.
	 * 
	 * @param form
	 *            - The form that will give the basis for retrieving the key
	 *            fields.
	 * @return A FormFieldsDetail.Key object that corresponds to the current
	 *         index of the form and current "position" in the data set, or
	 *         null if the index of the form is not a known one.
	 */
	protected FormFieldsDetail.Key createNewKey(FormFieldsForm form) {
		// Every key gets a new detail, and callers read it back through key.getDetail(). Each
		// request therefore works on its own detail object and never shares one between calls.
		FormFieldsDetail tmpDetail = new FormFieldsDetail();
		FormFieldsDetail.Key tmpKey = null;

		// Index set 1 keys on form, product, data area and field number. Index set 2 uses the
		// field name in place of the field number. Any other index leaves tmpKey null. Every
		// caller in this class calls getDetail() on the result at once, so the form must carry one
		// of these two index values before any operation.
		if (FormFieldsDetail.Key.INDEX_SET_1 == form.getIndex()) {
			tmpKey = new FormFieldsDetail.Key(form.getForm(), form
					.getProduct(), form.getDataArea(), form
					.getFieldNumberValue(), tmpDetail);
		}

		else if (FormFieldsDetail.Key.INDEX_SET_2 == form.getIndex()) {
			tmpKey = new FormFieldsDetail.Key(form.getForm(), form
					.getProduct(), form.getDataArea(), form
					.getFormFieldName(), tmpDetail);
		}
		return tmpKey;

	} // end of createNewKey

	/**
	 * Copy information from the provided FormFields Form to the given
	 * FormFields Detail object. If any type conversion needs to occur between
	 * the Detail attributes and the Form attributes, this function will be
	 * responsible for insuring that update is done correctly.
	 * 
	 * @param detail
	 *            The Detail object that we will place the information in.
	 * @param form
	 *            The FormFields Form that the information will come from.
	 */
	public static void populateDetailFromBean(FormFieldsDetail detail,
			FormFieldsForm form) {

		// All key and non-key fields are copied, whichever index set built the key. The detail
		// therefore carries both the field number and the field name to the model.
		detail.getKey().form = form.getForm();

		detail.getKey().product = form.getProduct();

		detail.getKey().dataArea = form.getDataArea();

		detail.getKey().fieldNumber = form.getFieldNumberValue();

		detail.keyField = form.getKeyField();

		detail.getKey().formFieldName = form.getFormFieldName();

		detail.formFieldType = form.getFormFieldType();

		detail.formFieldSize = form.getFormFieldSizeValue();

	} // end of populateDetailFromBean

	/**
	 * Copy the information from the provided FormFields Detail object to the
	 * FormFields Form object. If any type conversion needs to occur between
	 * the Detail attributes and the Form attributes, this function will be
	 * responsible for insuring that update is done correctly.
	 * 
	 * @param form
	 *            The FormFields Form that we will place the information in.
	 * @param detail
	 *            The Detail object that the information will come from.
	 */
	protected void populateBeanFromDetail(FormFieldsForm form,
			FormFieldsDetail detail) {

		// The saved detail is set before the null test. A null detail therefore clears any
		// snapshot left by an earlier request. A clone is stored, so later changes to the detail
		// do not reach the snapshot held on the form.
		form.setSavedDetail(detail == null ? null : (IDetail) (detail
				.clone()));

		// With a null detail the visible form fields keep what the user entered. Only the saved
		// detail is reset.
		if (detail == null) {
			return;
		}

		// Each key value is guarded on its own because the detail may have no key. In that case
		// the form's key fields become null, while keyField, type and size are still copied from
		// the detail.
		FormFieldsDetail.Key key = (detail
				.getKey());

		form.setForm(key == null ? null : key.form);

		form.setProduct(key == null ? null : key.product);

		form.setDataArea(key == null ? null : key.dataArea);

		form
				.setFieldNumberValue(key == null ? null
						: key.fieldNumber);

		form.setKeyField(detail.keyField);

		form.setFormFieldName(key == null ? null : key.formFieldName);

		form.setFormFieldType(detail.formFieldType);

		form.setFormFieldSizeValue(detail.formFieldSize);

	} // end of populateBeanFromDetail

	/**
	 * Add a new FormFields record to the FormFields table using the information
	 * in the supplied form to provide the fields necessary to populate the
	 * newly created Detail object with values. In order to be "OK" to perform
	 * the add the form values must pass condition checks in the
	 * "okToAdd" form to get to the actual Model add() method.
	 * 
	 * @see #okToAdd(DatabaseModel, FormFieldsForm, ActionMessages)
	 * @param dbm
	 *            The database model that is being used to process this
	 *            transaction.
	 * @param form
	 *            The form, which contains the information that will be used
	 *            to populate the new FormFields's fields.
	 * @param errors
	 *            A reference to the errors that might occur while processing
	 *            the Add that are NOT caught in the okToAdd().
	 * @param messages
	 *            An ActionMessages object to pass information or error
	 *            messages to the display, for possible retrieval by the
	 *            addStatus() in the BpmBaseAction class for display by the
	 *            JSP.
	 * @param forwards
	 *            An array of the ActionForwards returned from the Struts
	 *            configuration file(s) that are used to determine the next
	 *            JSP page to display. THE ASSUMPTION IS THAT THE FORWARD IS
	 *            ALWAYS SET UP IN THE SAME ORDER IN THE STRUTS-CONFIG. The
	 *            order for FORWARDS in this version of the add() is as
	 *            follows:
	 *            <ul>
	 *            <li>0 - in the Struts-config forward name = "addOK" returns
	 *            the success message and whatever user input is currently on
	 *            the screen if we successfully add the record to the
	 *            database.
	 *            <li>1 - in the Struts-config forward name = "display" This
	 *            forward is returned using the default designation when an
	 *            error occurs, returning whatever data is currently passed in
	 *            from the form.
	 *            </ul>
	 * 
	 * @return The Forwards object that is being used by the Struts framework
	 *         to define what JSP page will be rendered after processing this
	 *         request and what status message will be displayed.
	 * @exception LawsonDBException
	 *                The add could not be completed because of an error.
	 * 
	 */

	public ActionForward add(DatabaseModel dbm, ActionForm form,
			ActionErrors errors, ActionMessages messages,
			ActionForward[] forwards) throws LawsonDBException {

		// Starts on the "display" forward, and only a completed add switches to forwards[0]. The
		// array must hold at least two entries.
		ActionForward af = forwards[1];

		// check to see if it is OK to add the record
		if (okToAdd(dbm, (FormFieldsForm) form, messages)) {
			// Setup a reference to the new form that has been
			// passed to us for clarity
			FormFieldsForm bean = (FormFieldsForm) form;

			// Create a new detail
			FormFieldsDetail detail = null;

			// The key follows the form's current index, and its detail is then filled from the
			// whole form before it goes to the model.
			FormFieldsDetail.Key key = createNewKey(bean);
			detail = key.getDetail();

			// setup the Detail object with the values from the passed in form.
			FormFieldsAction.populateDetailFromBean(detail, bean);

			// The detail returned by the model replaces the local one, so the form shows what was
			// stored rather than what was typed.
			detail = ((FormFields) dbm).addFormFieldsRecord(detail);

			// show the stored record on the form
			populateBeanFromDetail(bean, detail);

			// The status message and the last action are recorded only after the model call
			// returns. A LawsonDBException from the add leaves both unchanged and passes to the
			// caller.
			FormFieldsAction.addStatusMessage(messages,
					"messages.database.add.done");

			// Store name of last action for reference.

			this.setLastActionPerformed("add");

			af = forwards[0];

		}

		return af;

	} // add

	/**
	 * Change a FormFields record in the FormFields table using the information
	 * in the supplied form to provide the fields necessary to populate the
	 * Detail object with changed or updated values. In order to be "OK" to
	 * perform the change the form values must pass condition checks in the
	 * "okToChange" form to get to the actual Model change() method.
	 * 
	 * @param dbm
	 *            The database model that is being used to process this
	 *            transaction.
	 * @param form
	 *            The form, which contains the information that will be used
	 *            to populate the new FormFields's fields.
	 * @param errors
	 *            A reference to the errors that might occur while processing
	 *            the Change that are NOT caught in the okToChange().
	 * @param messages
	 *            An ActionMessages object to pass information or error
	 *            messages to the display, for possible retrieval by the
	 *            addStatus() in the BpmBaseAction class for display by the
	 *            JSP.
	 * @param forwards
	 *            An array of the ActionForwards returned from the Struts
	 *            configuration file(s) that are used to determine the next
	 *            JSP page to display. THE ASSUMPTION IS THAT THE FORWARD IS
	 *            ALWAYS SET UP IN THE SAME ORDER IN THE STRUTS-CONFIG. The
	 *            order for FORWARDS in this version of the change() is as
	 *            follows:
	 *            <ul>
	 *            <li>0 - in the Struts-config forward name = "changeOK"
	 *            returns the success message and whatever user input is
	 *            currently on the screen if we successfully change the
	 *            record in the database.
	 *            <li>1 - in the Struts-config forward name = "display" This
	 *            forward is returned using the default designation when an
	 *            error occurs, returning whatever data is currently passed in
	 *            from the form.
	 *            </ul>
	 * @param request
	 *            The current request; requests under "/xml/" skip the
	 *            inquire check.
	 * @param bypassInquireCheck
	 *            true to skip the inquire check.
	 * 
	 * @return The Forwards object that is being used by the Struts framework
	 *         to define what JSP page will be rendered after processing this
	 *         request and what status message will be displayed.
	 * @exception LawsonDBException
	 *                The change could not be completed because of an error.
	 */

	public ActionForward change(DatabaseModel dbm, ActionForm form,
			ActionErrors errors, ActionMessages messages,
			ActionForward[] forwards, HttpServletRequest request,
            boolean bypassInquireCheck)
			throws LawsonDBException {

		// True when the check is bypassed, or when the last recorded action is inquire, previous,
		// next, change or add. "delete" is not in the list, so after a delete the user must read
		// or add a record before a change is accepted on the normal path.
		boolean lastActionCheck = bypassInquireCheck
				|| this.getLastActionPerformed().equals("inquire")
				|| this.getLastActionPerformed().equals("previous")
				|| this.getLastActionPerformed().equals("next")
				|| this.getLastActionPerformed().equals("change")
				|| this.getLastActionPerformed().equals("add");

		// Same default as add: "display" unless the change completes.
		ActionForward af = forwards[1];

		// The user has to do an inquire (or a previous, next, change or add)
		// on the record before a Change can be performed, unless the check
		// is bypassed or the request comes through the /xml/ path.
		if (!bypassInquireCheck && !lastActionCheck &&
                !request.getServletPath().startsWith("/xml/")) {
			// A change is refused only when no bypass was given, the last action does not qualify
			// and the servlet path does not start with "/xml/". A refusal posts this message and
			// returns "display" without calling okToChange.
			FormFieldsAction.addStatusMessage(messages,
					"errors.database.inquireBeforeChange");

		}

		else if (okToChange(dbm, (FormFieldsForm) form, messages)) {

			// Setup a reference to the new form that has been
			// passed to us for clarity
			FormFieldsForm bean = (FormFieldsForm) form;

			// Create a new detail
			FormFieldsDetail detail = null;

			// Both index sets are accepted here, so a change can address the row by field number
			// or by field name, whichever the form last used.
			FormFieldsDetail.Key key = createNewKey(bean);
			detail = key.getDetail();

			// setup the Detail object with the values from the passed in form.
			FormFieldsAction.populateDetailFromBean(detail, bean);

			// The stored record replaces what was typed. A failure here skips the status message,
			// the last action and the forward switch.
			detail = ((FormFields) dbm).changeFormFieldsRecord(detail);

			// show the stored record on the form
			populateBeanFromDetail(bean, detail);

			FormFieldsAction.addStatusMessage(messages,
					"messages.database.change.done");

			// Store name of last action for reference.

			this.setLastActionPerformed("change");

			af = forwards[0];

		}

		return af;

	} // change

	/**
	 * Delete a FormFields record from the FormFields table using the information
	 * in the supplied form to provide the fields necessary to populate the
	 * Key object with values/ In order to be "OK" to perform the delete the
	 * form values must pass condition checks in the "okToDelete" form to get to
	 * the actual Model delete() method.
	 * 
	 * @param dbm
	 *            The database model that is being used to process this
	 *            transaction.
	 * @param form
	 *            The form, which contains the information that will be used
	 *            to populate the key for the FormFields's fields.
	 * @param errors
	 *            A reference to the errors that might occur while processing
	 *            the del that are NOT caught in the okToDelete().
	 * @param messages
	 *            An ActionMessages object to pass information or error
	 *            messages to the display, for possible retrieval by the
	 *            addStatus() in the BpmBaseAction class for display by the
	 *            JSP.
	 * @param forwards
	 *            An array of the ActionForwards returned from the Struts
	 *            configuration file(s) that are used to determine the next
	 *            JSP page to display. THE ASSUMPTION IS THAT THE FORWARD IS
	 *            ALWAYS SET UP IN THE SAME ORDER IN THE STRUTS-CONFIG. The
	 *            order for FORWARDS in this version of the del() is as
	 *            follows:
	 *            <ul>
	 *            <li>0 - in the Struts-config forward name = "deleteOK"
	 *            returns the success message and whatever user input is
	 *            currently on the screen if we successfully delete the record
	 *            in the database.
	 *            <li>1 - in the Struts-config forward name = "display" This
	 *            forward is returned using the default designation when an
	 *            error occurs, returning whatever data is currently passed in
	 *            from the form.
	 *            </ul>
	 * @param request
	 *            The current request; requests under "/xml/" skip the
	 *            inquire check.
	 * @param bypassInquireCheck
	 *            true to skip the inquire check.
	 * 
	 * @return The Forwards object that is being used by the Struts framework
	 *         to define what JSP page will be rendered after processing this
	 *         request and what status message will be displayed.
	 * @exception LawsonDBException
	 *                The del could not be completed because of an error.
	 */

	public ActionForward delete(DatabaseModel dbm, ActionForm form,
			ActionErrors errors, ActionMessages messages,
			ActionForward[] forwards, HttpServletRequest request,
            boolean bypassInquireCheck)
			throws LawsonDBException {

        // Same gate as change. Two deletes in a row are refused, because "delete" is not an
        // accepted last action.
        boolean lastActionCheck = bypassInquireCheck
                || this.getLastActionPerformed().equals("inquire")
                || this.getLastActionPerformed().equals("previous")
                || this.getLastActionPerformed().equals("next")
                || this.getLastActionPerformed().equals("change")
                || this.getLastActionPerformed().equals("add");

		ActionForward af = forwards[1];

		// The user has to do an inquire (or a previous, next, change or add)
		// on the record before a Delete can be performed, unless the check
		// is bypassed or the request comes through the /xml/ path.
		if (!bypassInquireCheck && !lastActionCheck &&
                !request.getServletPath().startsWith("/xml/")) {
			// Refused delete: no model call is made and the "display" forward is returned.
			FormFieldsAction.addStatusMessage(messages,
					"errors.database.inquireBeforeDelete");

		}

		else if (okToDelete(dbm, (FormFieldsForm) form, messages)) {
			// Setup a reference to the new form that has been
			// passed to us for clarity
			FormFieldsForm bean = (FormFieldsForm) form;

			// Create a new detail
			FormFieldsDetail detail = null;

			// The key alone identifies the row to remove. The detail copied back to the form
			// afterwards is the one the key was built around, not a record read from the database.
			FormFieldsDetail.Key key = createNewKey(bean);
			detail = key.getDetail();

			((FormFields) dbm).deleteFormFieldsRecord(key);

			// show the key's detail on the form
			populateBeanFromDetail(bean, detail);

			FormFieldsAction.addStatusMessage(messages,
					"messages.database.delete.done");

			// Store name of last action for reference.

			this.setLastActionPerformed("delete");

			af = forwards[0];

		}

		return af;
	} // delete

	/**
	 * Perform an inquire against the table and find the record based on the
	 * values contained in the supplied form. The FormFields record matching
	 * those key values will be returned.
	 * 
	 * @param dbm
	 *            The database model that is being used to process this
	 *            transaction.
	 * @param form
	 *            The form, which contains the information that will be used
	 *            to create a key for FormFields's so that we can look
	 *            up a record and return those values.
	 * @param errors
	 *            A reference to the errors that might occur while processing
	 *            the inquire request.
	 * @param messages
	 *            An ActionMessages object to pass information or error
	 *            messages to the display, for possible retrieval by the
	 *            addStatus() in the BpmBaseAction class for display by the
	 *            JSP.
	 * @param forwards
	 *            An array of the ActionForwards returned from the Struts
	 *            configuration file(s) that are used to determine the next
	 *            JSP page to display. The forward at index 0 is always
	 *            returned, whether or not a record was found.
	 * 
	 * @return The Forwards object that is being used by the Struts framework
	 *         to define what JSP page will be rendered after processing this
	 *         request and what status message will be displayed.
	 * @exception LawsonDBException
	 *                The inquire could not be completed because of an error.
	 */

	public ActionForward inquire(DatabaseModel dbm, ActionForm form,
			ActionErrors errors, ActionMessages messages,
			ActionForward[] forwards) throws LawsonDBException {

		// Setup a reference to the new form that has been
		// passed to us for clarity
		FormFieldsForm bean = (FormFieldsForm) form;

		// Create a detail
		FormFieldsDetail detail = null;

		// The lookup uses whichever index the form carries, so the same screen can find a row by
		// field number or by field name.
		FormFieldsDetail.Key key = createNewKey(bean);
		detail = key.getDetail();

		detail = ((FormFields) dbm).getFormFieldsRecord(key);

		// The form is filled before the null test. On a miss the entered values stay on screen and
		// the saved detail is cleared.
		populateBeanFromDetail(bean, detail);

		// The last action is recorded only when a row is found. A failed inquire leaves the
		// earlier value in place, so it neither enables nor disables change and delete.
		if (detail == null) {

			FormFieldsAction.addStatusMessage(messages,
					"errors.database.recordNotFound");

		} else {

			FormFieldsAction.addStatusMessage(messages,
					"messages.database.inquire.done");

			this.setLastActionPerformed("inquire");
		}
		// Found and not found both return forwards[0]. The outcome is shown only by the status
		// message.
		return forwards[0];

	} // inquire

	/**
	 * Performs a getNext against the table and find the next record based on
	 * the values contained in the supplied form. The FormFields record
	 * following the key of the record that is in the form is going to be
	 * returned.
	 * 
	 * @param dbm
	 *            The database model that is being used to process this
	 *            transaction.
	 * @param form
	 *            The form, which contains the information that will be used
	 *            to create a key for FormFields's so that we can look up a
	 *            record and return that record.
	 * @param errors
	 *            A reference to the errors that might occur while processing
	 *            the next request.
	 * @param messages
	 *            An ActionMessages object to pass information or error
	 *            messages to the display, for possible retrieval by the
	 *            addStatus() in the BpmBaseAction class for display by the
	 *            JSP.
	 * @param forwards
	 *            An array of the ActionForwards returned from the Struts
	 *            configuration file(s) that are used to determine the next
	 *            JSP page to display. The forward at index 0 is always
	 *            returned, whether or not a record was found.
	 * 
	 * @return The Forwards object that is being used by the Struts framework
	 *         to define what JSP page will be rendered after processing this
	 *         request and what status message will be displayed.
	 * @exception LawsonDBException
	 *                The next could not be completed because of an error.
	 */

	public ActionForward next(DatabaseModel dbm, ActionForm form,
			ActionErrors errors, ActionMessages messages,
			ActionForward[] forwards) throws LawsonDBException {

		// Setup a reference to the new form that has been
		// passed to us for clarity
		FormFieldsForm bean = (FormFieldsForm) form;

		// Create a detail
		FormFieldsDetail detail = null;

		FormFieldsDetail.Key key = createNewKey(bean);
		detail = key.getDetail();

		// The key built from the form's current values is the starting position. A null result
		// marks the end of the data set and is reported as "no more records", not as an error.
		detail = ((FormFields) dbm).getNextFormFieldsRecord(key);

		populateBeanFromDetail(bean, detail);

		if (detail == null) {

			FormFieldsAction.addStatusMessage(messages,
					"messages.no.more.records");

		} else {
			FormFieldsAction.addStatusMessage(messages,
					"messages.database.next.done");

			this.setLastActionPerformed("next");
		}
		return forwards[0];

	} // next

	/**
	 * Performs a getPrevious against the table and find the previous record
	 * based on the values contained in the supplied form. The FormFields
	 * record prior to the key of the record that is in the form is going to
	 * be returned.
	 * 
	 * @param dbm
	 *            The database model that is being used to process this
	 *            transaction.
	 * @param form
	 *            The form, which contains the information that will be used
	 *            to create a key for FormFields's so that we can look up a
	 *            record and return that record.
	 * @param errors
	 *            A reference to the errors that might occur while processing
	 *            the previous request.
	 * @param messages
	 *            An ActionMessages object to pass information or error
	 *            messages to the display, for possible retrieval by the
	 *            addStatus() in the BpmBaseAction class for display by the
	 *            JSP.
	 * @param forwards
	 *            An array of the ActionForwards returned from the Struts
	 *            configuration file(s) that are used to determine the next
	 *            JSP page to display. The forward at index 0 is always
	 *            returned, whether or not a record was found.
	 * 
	 * @return The Forwards object that is being used by the Struts framework
	 *         to define what JSP page will be rendered after processing this
	 *         request and what status message will be displayed.
	 * @exception LawsonDBException
	 *                The previous could not be completed because of an error.
	 */

	public ActionForward previous(DatabaseModel dbm, ActionForm form,
			ActionErrors errors, ActionMessages messages,
			ActionForward[] forwards) throws LawsonDBException {

		// Setup a reference to the new form that has been
		// passed to us for clarity
		FormFieldsForm bean = (FormFieldsForm) form;

		// Create a detail
		FormFieldsDetail detail = null;

		FormFieldsDetail.Key key = createNewKey(bean);
		detail = key.getDetail();

		// Mirror of next(): a null result at the start of the data set also gives "no more
		// records" and keeps the previous last action.
		detail = ((FormFields) dbm).getPreviousFormFieldsRecord(key);

		populateBeanFromDetail(bean, detail);

		if (detail == null) {

			FormFieldsAction.addStatusMessage(messages,
					"messages.no.more.records");

		} else {

			FormFieldsAction.addStatusMessage(messages,
					"messages.database.previous.done");

			this.setLastActionPerformed("previous");
		}
		return forwards[0];

	} // previous

	/**
	 * Return all the FormFields Records rows from the FormFields table using the
	 * information in the supplied form to provide the fields necessary to
	 * populate the Key object with values and place those FormFields Form
	 * beans in a list.
	 * 
	 * @param dbm
	 *            The database model that is being used to process this
	 *            transaction.
	 * @param form
	 *            The form, which contains the information that will be used
	 *            to populate the key for the FormFields's fields.
	 * @param list
	 *            The list that will be used to store the FormFieldsForm beans
	 *            that we retrieve.
	 * @param errors
	 *            A reference to the errors that might occur while processing
	 *            the request.
	 * @param messages
	 *            An ActionMessages object to pass information or error
	 *            messages to the display.
	 * @param forwards
	 *            An array of the ActionForwards returned from the Struts
	 *            configuration file(s); the forward at index 0 is returned.
	 * 
	 * @return The Forwards object that is being used by the Struts framework
	 *         to define what JSP page will be rendered after processing this
	 *         request and what status message will be displayed.
	 * @exception LawsonDBException
	 *                The records could not be read because of an error.
	 */

	public ActionForward getAll(DatabaseModel dbm, ActionForm form,
			List list, ActionErrors errors, ActionMessages messages,
			ActionForward[] forwards) throws LawsonDBException {

		// Setup a reference to the new form that has been
		// passed to us for clarity
		FormFieldsForm bean = (FormFieldsForm) form;

		// Create a detail
		FormFieldsDetail detail = null;

		FormFieldsDetail.Key key = createNewKey(bean);
		detail = key.getDetail();

		// The model returns a com.sun.java.util.collections list, which is why that package's
		// Iterator is imported instead of java.util's.
		java.util.List details = ((FormFields) dbm)
				.getAllFormFieldsRecord(key);

		Iterator it = details.iterator();

		while (it.hasNext()) {

			FormFieldsDetail currDetail = (FormFieldsDetail) it
					.next();
			// Each row gets a new form bean with its own cloned saved detail. Rows are appended to
			// the caller's list without clearing it. An empty result adds nothing and still
			// returns forwards[0].
			FormFieldsForm newForm = new FormFieldsForm();
			populateBeanFromDetail(newForm, currDetail);
			list.add(newForm);
		}

		return forwards[0];

	} // getAll

	/**
	 * Check whether a FormFields record may be added. When any of the form,
	 * product or data area fields is given, the matching Form record has to
	 * exist; otherwise an appropriate add status is placed on the
	 * ActionMessages object being used to hold the messages.
	 * 
	 * @param dbm
	 *            The database model that is being used to process this
	 *            transaction.
	 * @param bean
	 *            The reference to the new form that has been passed to us
	 *            for clarity.
	 * @param messages
	 *            A reference to the ActionMessages object that is passed to
	 *            the action in order to create add status for the display
	 *            layer.
	 * @return The boolean return code as to whether we have created an error
	 *         and, if we have, that it is not OK to add.
	 * @exception LawsonDBException
	 *                There was a problem accessing the database.
	 * 
	 */
	private boolean okToAdd(DatabaseModel dbm, FormFieldsForm bean,
			ActionMessages messages) throws LawsonDBException {

		// allow starts true and is only ever cleared. Every check therefore runs, and each failure
		// posts its own message.
		boolean allow = true;

		// the referenced form has to exist when any of its key fields is given
		if (!this.isEmpty(bean.getForm()) || !this.isEmpty(bean.getProduct()) || !this.isEmpty(bean.getDataArea())) {
			// Only form, product and data area identify the parent Form record. The last argument
			// is null, so no detail object goes with this key.
			FormDetail.Key key = new FormDetail.Key(bean.getForm(), 
					bean.getProduct(),	bean.getDataArea(), null);
			FormDetail tableRef = null;
			try {
				// A missing parent can come back as a null return or as
				// LawsonDBRecordNotFoundException, and both are treated alike. Any other
				// LawsonDBException passes to the caller.
				tableRef = ((Form) dbm).getFormRecord(key);
			} catch (LawsonDBRecordNotFoundException e) {				
				tableRef = null;
			}

			if (tableRef == null) {
				this.addStatusMessage(messages, "errors.add.no.form");
				allow = false;
			}

		}

		// This runs even when the parent check failed, so all problems show up in one pass. The
		// value true marks the call as part of an add.
		if (!checkMiscXRefs(dbm, bean, messages, true)) {

			allow = false;
		}

		return allow;
	} // okToAdd

	/**
	 * Check whether a FormFields record may be deleted. If a check fails, an
	 * appropriate delete status is placed on the ActionMessages object being
	 * used to hold the messages.
	 * <p>
	 * Custom checks, which are needed, should be put in in the place indicated
	 * in the code below. If there are errors, while performing any of the
	 * custom checks they should be returned via writing a error status message,
	 * returning false and Forwarding back to the end user with the appropriate
	 * information.
	 * 
	 * @param dbm
	 *            The database model that is being used to process this
	 *            transaction.
	 * @param bean
	 *            The reference to the new form that has been passed to us
	 *            for clarity.
	 * @param messages
	 *            A reference to the ActionMessages object that is passed to
	 *            the action in order to create add status for the display
	 *            layer.
	 * @return The boolean return code as to whether we have created an error
	 *         and, if we have, that it is not OK to delete.
	 * @exception LawsonDBException
	 *                There was a problem accessing the database.
	 */
	private boolean okToDelete(DatabaseModel dbm, FormFieldsForm bean,
			ActionMessages messages) throws LawsonDBException {

		// No checks are made, so a delete is limited only by the inquire gate in delete().
		boolean allow = true;

		// ---------- ADD CUTOM FOREIGN KEY CHECKS HERE ---------------------

		// ---------- DONE ADDING CUTOM FOREIGN KEY CHECKS HERE -------------

		return allow;
	} // okToDelete

	/**
	 * Check whether a FormFields record may be changed. If a check fails, an
	 * appropriate status is placed on the ActionMessages object being used
	 * to hold the messages.
	 * <p>
	 * Custom checks, which are needed, should be put in checkMiscXRefs(). If
	 * there are errors, while performing any of the custom checks they should
	 * be returned via writing a error status message, returning false and
	 * Forwarding back to the end user with the appropriate information.
	 * 
	 * @param dbm
	 *            The database model that is being used to process this
	 *            transaction.
	 * @param bean
	 *            The reference to the new form that has been passed to us
	 *            for clarity.
	 * @param messages
	 *            A reference to the ActionMessages object that is passed to
	 *            the action in order to create status for the display
	 *            layer.
	 * @return The boolean return code as to whether we have created an error
	 *         and, if we have, that it is not OK to change.
	 * @exception LawsonDBException
	 *                There was a problem accessing the database.
	 */
	private boolean okToChange(DatabaseModel dbm, FormFieldsForm bean,
			ActionMessages messages) throws LawsonDBException {

		boolean allow = true;

		// The value false marks the call as part of a change. This is the only check a change gets
		// beyond the inquire gate.
		if (!checkMiscXRefs(dbm, bean, messages, false)) {

			allow = false;
		}

		return allow;
	} // okToChange

	/**
	 * Perform a series of checks to insure that all values that are not
	 * required fields and/or must be available in other tables before the the
	 * operation will actually occur are non-null or non-zero. If any of these
	 * checks fail an appropriate messages is placed on the status line
	 * indicating what has occurred as well as returning a false to indicate
	 * the check has failed. No checks are performed at present.
	 * 
	 * @param dbm
	 *            The database model that is being used to process this
	 *            transaction.
	 * @param bean
	 *            The form, which contains the information that will be used
	 *            to create a key for FormFields's so that we can look
	 *            up a record and return that record.
	 * @param messages
	 *            An ActionMessages object to pass information or error
	 *            messages to the display, for possible retrieval by the
	 *            addStatus() in the BpmBaseAction class for display by the
	 *            JSP.
	 * @param adding
	 *            true when called for an add, false for a change.
	 * 
	 * @return The boolean which indicates whether we can continue with the
	 *         operation (true) or not (false).
	 * 
	 * @exception LawsonDBException
	 *                The check could not be completed for some reason.
	 */

	protected boolean checkMiscXRefs(DatabaseModel dbm, FormFieldsForm bean,
			ActionMessages messages, boolean adding)
			throws LawsonDBException {

		// No checks are made, so this always returns true. Add and change depend only on the other
		// checks.
		boolean allow = true;

		// ----------- BEGIN SUBMODEL CHECKS HERE ---------------- //
		// ------------ END SUBMODEL CHECKS HERE -----------------//

		return allow;

	} // checkMiscXRefs

} // FormFieldsAction
