package com.lorrovia.bpm.admin.screens.actions;

import com.lorrovia.bpm.admin.screens.actionforms.BaseForm;
import com.lorrovia.bpm.admin.screens.actionforms.FormForm;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.Form;
import com.lorrovia.bpm.db.model.abstracts.FormFields;
import com.lorrovia.bpm.db.model.helper.FormDetail;
import com.lorrovia.bpm.db.model.helper.FormFieldsDetail;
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
 * Implement MVC controller layer to handle screen actions for the virtual
 * database table FORM.
 * 
 * The FormAction class handles all screen interactions, and all CRUD operations
 * (Create, Read, Update, and Delete) for the table.
 */
public final class FormAction extends BaseAction {

	// Version String
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actions/Attic/FormAction.java,v 1.1.12.1.2.4 2009/12/22 03:15:39 devuser Exp $";

    /**
     * Builds the key for the index set selected on the form; null if the
     * index set is not known.
     * 
     * @param formForm
     * @return FormDetail.Key
     */
    protected FormDetail.Key createNewKey(FormForm formForm) {
    	final FormDetail formDetail = new FormDetail();
    	FormDetail.Key key = null;
    	// Only index set 1 is known, keyed on form, product and data area. Any other index leaves
    	// the key null.
    	if (FormDetail.Key.INDEX_SET_1 == (((BaseForm) formForm).getIndex()) ) {
    		// The fresh detail is handed to the key; callers take it back with key.getDetail() to
    		// fill it and send it to the database.
    		key = new FormDetail.Key(
	    			formForm.getForm(),
	    			formForm.getProduct(),
	    			formForm.getDataArea(),
	    			formDetail);
    	}
	return key;
    }

    /**
     * @param formDetail
     * @param formForm
     */
    static public void populateDetailFromBean(FormDetail formDetail, FormForm formForm) {
		// Requires the detail's key to be non-null. Every key and non-key field is overwritten
		// from the form, nulls included.
		formDetail.getKey().form = formForm.getForm();	
		formDetail.getKey().product = formForm.getProduct();	
		formDetail.getKey().dataArea = formForm.getDataArea();	
	    formDetail.description = formForm.getDescription();	
	    formDetail.keyFields = formForm.getKeyFieldsValue();					
    }

    /**
     * Saves a copy of the detail on the form and copies its fields to the form.
     * 
     * @param formForm
     * @param formDetail
     */
	protected void populateBeanFromDetail(final FormForm formForm, final FormDetail formDetail) {
    	((BaseForm) formForm).setSavedDetail( formDetail == null ? null : (IDetail) formDetail.clone() );
    	// The saved detail is cleared before this return. A miss therefore never leaves an earlier
    	// record's copy behind, while the screen keeps what the user typed.
    	if (formDetail == null) {
    		return;
    	}
    	final FormDetail.Key formKey = formDetail.getKey();
 		// A detail without a key blanks the three key fields instead of failing.
 		formForm.setForm( formKey == null ? null : formKey.form );	
		formForm.setProduct( formKey == null ? null : formKey.product );	
		formForm.setDataArea( formKey == null ? null : formKey.dataArea );	
	    formForm.setDescription(formDetail.description);	
	    formForm.setKeyFieldsValue(formDetail.keyFields);					
    }

    /**
     * @param databaseModel
     * @param actionForm
     * @param actionErrors
     * @param actionMessages
     * @param actionForwards
     * @return ActionForward
     * @throws LawsonDBException
     */
    public ActionForward add(DatabaseModel databaseModel,
		ActionForm actionForm, ActionErrors actionErrors,
		ActionMessages actionMessages, ActionForward[] actionForwards)
    throws LawsonDBException {
        ActionForward returnForward = actionForwards[1];
        if (okToAdd(databaseModel, (FormForm) actionForm, actionMessages)) {

            // Create new key and detail and populate from the bean
            final FormForm formForm = (FormForm) actionForm;
            final FormDetail.Key key = createNewKey(formForm);
            final FormDetail formDetail = key.getDetail();
            populateDetailFromBean(formDetail, formForm);

            // Create a new record on the database, and obtain the updated
            // detail
            populateBeanFromDetail(
                		formForm, 
                ((Form) databaseModel).addFormRecord(formDetail));

            // Prepare for successful add
            addStatusMessage(actionMessages, "messages.database.add.done");
            setLastActionPerformed("add");
            returnForward = actionForwards[0];
        }
        return returnForward;
    }

    /**
     * @param databaseModel
     * @param actionForm
     * @param actionErrors
     * @param actionMessages
     * @param actionForwards
     * @param httpServletRequest
     * @param bypassLastActionCheck
     * @return ActionForward
     * @throws LawsonDBException
     */
    public ActionForward change(DatabaseModel databaseModel,
            ActionForm actionForm, ActionErrors actionErrors,
            ActionMessages actionMessages, ActionForward[] actionForwards,
            HttpServletRequest httpServletRequest,
            boolean bypassLastActionCheck) throws LawsonDBException {
        // Index 1 is the forward for a refused change; index 0 is used only after a successful
        // update.
        ActionForward returnForward = actionForwards[1];

        // If not already done, check if the user did an inquire, except if
        // its a XML call
        if (bypassLastActionCheck == false
                && !getLastActionPerformed().equals("inquire")
                && !getLastActionPerformed().equals("previous")
                && !getLastActionPerformed().equals("next")
                && !getLastActionPerformed().equals("change")
                && !getLastActionPerformed().equals("add") 
            	&& !httpServletRequest.getServletPath().startsWith("/xml/")) {
            // Reached only when no bypass was asked for, the servlet path does not start with
            // "/xml/", and the last action was none of inquire, previous, next, change or add.
            // "delete" is not in that list, so a change right after a delete needs a fresh inquire
            // first.
            addStatusMessage(actionMessages,
                    "errors.database.inquireBeforeChange");
            // Returns before validation or any database call, so nothing is written.
            return returnForward;
        }

        if (okToChange(databaseModel, (FormForm) actionForm, actionMessages)) {

            // Create new key and detail and populate from the bean
            final FormForm formForm = (FormForm) actionForm;
            final FormDetail.Key key = createNewKey(formForm);
            final FormDetail formDetail = key.getDetail();
            populateDetailFromBean(formDetail, formForm);

            // Update the record on the database, and obtain the updated
            // detail
            populateBeanFromDetail(
            	formForm,
                ((Form) databaseModel).changeFormRecord(formDetail));

            // Prepare for successful change
            addStatusMessage(actionMessages, "messages.database.change.done");
            setLastActionPerformed("change");
            returnForward = actionForwards[0];
        }
        return returnForward;
    }

    /**
     * @param databaseModel
     * @param actionForm
     * @param actionErrors
     * @param actionMessages
     * @param actionForwards
     * @param httpServletRequest
     * @param bypassLastActionCheck
     * @return ActionForward
     * @throws LawsonDBException
     */
    public ActionForward delete(DatabaseModel databaseModel,
            ActionForm actionForm, ActionErrors actionErrors,
            ActionMessages actionMessages, ActionForward[] actionForwards,
            HttpServletRequest httpServletRequest,
            boolean bypassLastActionCheck) throws LawsonDBException {
        ActionForward returnForward = actionForwards[1];

        // If not already done, check if the user did an inquire, except if
        // its a XML call
        if (bypassLastActionCheck == false
                && !getLastActionPerformed().equals("inquire")
                && !getLastActionPerformed().equals("previous")
                && !getLastActionPerformed().equals("next")
                && !getLastActionPerformed().equals("change")
                && !getLastActionPerformed().equals("add") 
            	&& !httpServletRequest.getServletPath().startsWith("/xml/")) {
            // Same gate as change. Because "delete" is not accepted as a prior action, two deletes
            // in a row need an inquire between them.
            addStatusMessage(actionMessages,
                    "errors.database.inquireBeforeDelete");
            // Nothing has been deleted at this point; the caller gets the failure forward.
            return returnForward;
        }

        if (okToDelete(databaseModel, (FormForm) actionForm, actionMessages)) {

            // Create new key and detail
            final FormForm formForm = (FormForm) actionForm;
            final FormDetail.Key key = createNewKey(formForm);
            final FormDetail formDetail = key.getDetail();

            // Delete the record and populate its form
            ((Form) databaseModel).deleteFormRecord(key);
            // This detail was taken from the key and never filled from the form. The form is
            // refilled from it after the delete, and its clone becomes the saved detail.
            populateBeanFromDetail(formForm, formDetail);

            // Prepare for successful delete
            addStatusMessage(actionMessages, "messages.database.delete.done");
            setLastActionPerformed("delete");
            returnForward = actionForwards[0];
        }
        return returnForward;
    }

    /**
     * @param databaseModel
     * @param actionForm
     * @param actionErrors
     * @param actionMessages
     * @param actionForwards
     * @return ActionForward
     * @throws LawsonDBException
     */
    public ActionForward inquire(DatabaseModel databaseModel,
            ActionForm actionForm, ActionErrors actionErrors,
            ActionMessages actionMessages, ActionForward[] actionForwards)
            throws LawsonDBException {
        // Create new key and detail from the bean
        final FormForm formForm = (FormForm) actionForm;
        final FormDetail.Key key = createNewKey(formForm);
        key.getDetail();

        // Get the record and populate its form
        final FormDetail resultDetail = ((Form) databaseModel)
                .getFormRecord(key);
        // Runs even when nothing was found. With null, the saved detail is cleared and the typed
        // fields stay as they were.
        populateBeanFromDetail(formForm, resultDetail);

        if (resultDetail == null) { // not found
            addStatusMessage(actionMessages, "errors.database.recordNotFound");
        } else { // found
            addStatusMessage(actionMessages, "messages.database.inquire.done");
            // Only a found record sets the last action, so a failed inquire does not open the way
            // to change or delete.
            setLastActionPerformed("inquire");
        }
        // The same forward is returned whether or not a record was found; only the message
        // differs.
        return actionForwards[0];
    }

    /**
     * @param databaseModel
     * @param actionForm
     * @param actionErrors
     * @param actionMessages
     * @param actionForwards
     * @return ActionForward
     * @throws LawsonDBException
     */
    public ActionForward next(DatabaseModel databaseModel,
            ActionForm actionForm, ActionErrors actionErrors,
            ActionMessages actionMessages, ActionForward[] actionForwards)
            throws LawsonDBException {
        // Create new key and detail from the bean
        final FormForm formForm = (FormForm) actionForm;
        final FormDetail.Key key = createNewKey(formForm);
        key.getDetail();

        // Get the next record and populate its form
        final FormDetail nextFormDetail = ((Form) databaseModel)
                .getNextFormRecord(key);
        populateBeanFromDetail(formForm, nextFormDetail);

        if (nextFormDetail == null) { // not found
            addStatusMessage(actionMessages, "messages.no.more.records");
        } else { // found
            addStatusMessage(actionMessages, "messages.database.next.done");
            // Reaching the end leaves the last action unchanged and keeps the form's fields, as
            // with a failed inquire.
            setLastActionPerformed("next");
        }
        return actionForwards[0];
    }

    /**
     * @param databaseModel
     * @param actionForm
     * @param actionErrors
     * @param actionMessages
     * @param actionForwards
     * @return ActionForward
     * @throws LawsonDBException
     */
    public ActionForward previous(DatabaseModel databaseModel,
            ActionForm actionForm, ActionErrors actionErrors,
            ActionMessages actionMessages, ActionForward[] actionForwards)
            throws LawsonDBException {

        // Create new key and detail from the bean
        final FormForm formForm = (FormForm) actionForm;
        final FormDetail.Key key = createNewKey(formForm);
        key.getDetail();

        // Get the previous record and populate its form
        final FormDetail previousFormDetail = ((Form) databaseModel)
                .getPreviousFormRecord(key);
        populateBeanFromDetail(formForm, previousFormDetail);

        if (previousFormDetail == null) { // not found
            addStatusMessage(actionMessages, "messages.no.more.records");

        } else { // found
            addStatusMessage(actionMessages, "messages.database.previous.done");
            // Reaching the start leaves the last action unchanged and keeps the form's fields.
            setLastActionPerformed("previous");
        }
        return actionForwards[0];
    }

    /**
     * @param databaseModel
     * @param actionForm
     * @param recordList
     * @param actionErrors
     * @param actionMessages
     * @param actionForwards
     * @return ActionForward
     * @throws LawsonDBException
     */
    public ActionForward getAll(DatabaseModel databaseModel,
            ActionForm actionForm, List recordList, ActionErrors actionErrors,
            ActionMessages actionMessages, ActionForward[] actionForwards)
            throws LawsonDBException {
        // Create new key and detail from the bean
        final FormForm formForm = (FormForm) actionForm;
        final FormDetail.Key key = createNewKey(formForm);
        key.getDetail();

        // Fill the list with a form per record
        for (final Iterator iterator = ((Form) databaseModel)
                .getAllFormRecord(key).iterator(); iterator.hasNext();) {
            final FormDetail currentFormDetail = (FormDetail) iterator
                    .next();
            final FormForm currentFormForm = new FormForm();
            populateBeanFromDetail(currentFormForm, currentFormDetail);
            // Appends to the caller's list without clearing it. Each entry is a new form whose
            // saved detail is a clone of its record.
            recordList.add(currentFormForm);
        }
        return actionForwards[0];
    }

    /**
     * @param databaseModel
     * @param formForm
     * @param actionMessages
     * @return boolean
     * @throws LawsonDBException
     */
    private boolean okToAdd(DatabaseModel databaseModel,
            FormForm formForm, ActionMessages actionMessages)
            throws LawsonDBException {

        boolean returnValue = true;

        // Check all xrefs
        if (!checkMiscXRefs(databaseModel, formForm, actionMessages, true)) {
            returnValue = false;
        }
        return returnValue;
    }

    /**
     * Check for related records before delete of parent record
     * 
     * @param databaseModel
     * @param formForm
     * @param actionMessages
     * @return boolean
     * @throws LawsonDBException
     */
    private boolean okToDelete(DatabaseModel databaseModel,
            FormForm formForm, ActionMessages actionMessages)
            throws LawsonDBException {
        boolean returnValue = true;
        // Check for related formFields (child)
        FormFieldsDetail formFieldsDetail = ((FormFields) databaseModel)
                .getNextFormFieldsRecord(new FormFieldsDetail.Key(
                        formForm.getForm(), formForm.getProduct(),
                        formForm.getDataArea(), (Integer) null, null));
        		// The record returned for this partial key is compared on form, product and data
        		// area, so a record that belongs to a different form does not block the delete. A
        		// null result lets the delete go ahead.
        		if (formFieldsDetail != null // formFields Parent Key fields = User Key fields
                && (formFieldsDetail.getKey().form.equals(formForm.getForm())
                && formFieldsDetail.getKey().product.equals(formForm.getProduct())
				&& formFieldsDetail.getKey().dataArea.equals(formForm.getDataArea())) ) {
            addStatusMessage(actionMessages,
                    "errors.delete.hasChild.formFields");
            // One matching child is enough to refuse the delete; the caller then gets forward 1
            // and nothing is removed.
            returnValue = false;
        }
        return returnValue;
    }

    /**
     * Check for validation of current record
     * 
     * @param databaseModel
     * @param formForm
     * @param actionMessages
     * @return boolean
     * @throws LawsonDBException
     */
    private boolean okToChange(DatabaseModel databaseModel,
            FormForm formForm, ActionMessages actionMessages)
            throws LawsonDBException {
        // Change runs the same checks as add; they are told apart only by the false flag.
        boolean returnValue = checkMiscXRefs(databaseModel, formForm,
                actionMessages, false);
        return returnValue;
    }

    /**
     * The miscellaneous checks are every other validation necessary for add or
     * change
     * 
     * @param databaseModel
     * @param formForm
     * @param actionMessages
     * @param isAdd
     *            : true if the caller is add; false if the caller is change
     * @return boolean
     * @throws LawsonDBException
     */
    protected boolean checkMiscXRefs(final DatabaseModel databaseModel,
            final FormForm formForm, final ActionMessages actionMessages,
            final boolean isAdd) throws LawsonDBException {
        boolean returnValue = true;
        return returnValue;
    }
}
