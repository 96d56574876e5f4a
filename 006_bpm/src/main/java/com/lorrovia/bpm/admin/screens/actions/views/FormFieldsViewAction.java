package com.lorrovia.bpm.admin.screens.actions.views;

import com.lorrovia.bpm.admin.screens.actionforms.FormFieldsForm;
import com.lorrovia.bpm.admin.screens.actionforms.FormForm;
import com.lorrovia.bpm.admin.screens.actionforms.views.FormFieldsViewForm;
import com.lorrovia.bpm.admin.screens.actionforms.views.ViewBaseForm;
import com.lorrovia.bpm.admin.screens.actions.BaseAction;
import com.lorrovia.bpm.admin.screens.actions.BpmBaseAction;
import com.lorrovia.bpm.admin.screens.actions.FormFieldsAction;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.Form;
import com.lorrovia.bpm.db.model.abstracts.FormFields;
import com.lorrovia.bpm.db.model.helper.FormDetail;
import com.lorrovia.bpm.db.model.helper.FormFieldsDetail;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import java.util.Iterator;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMessages;

/**
 * This is a class to process the Inquire/Next/Previous functions for the Form Fields view.
 *
 */
public final class FormFieldsViewAction extends ViewBaseAction {

    // Keeps up with the version of the source code.
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actions/views/Attic/FormFieldsViewAction.java,v 1.1.10.1 2006/12/19 18:49:49 builder Exp $";


    /**
     * Constructs and returns a key DBBean using the values in a given form.
     * After this object is returned, it can be used to retrieve a FormFields DetailBean.
     *
     * @param  form     The ActionForm containing UI data.
     * @return          The DBBean Key.
     */
    protected FormFieldsDetail.Key createNewKey(FormFieldsForm form) {
        // declare return object
        FormFieldsDetail.Key key = null;
        // declare a new DBBean
        FormFieldsDetail tempDBBean = new FormFieldsDetail();

        // determine index for the key
        if (FormFieldsDetail.Key.INDEX_SET_1 == form.getIndex()) {
            // Index set 1 identifies a field by its number within the form, product and data area.
            key = new FormFieldsDetail.Key (form.getForm(),
                                            form.getProduct(),
                                            form.getDataArea(),
                                            form.getFieldNumberValue(),
                                            tempDBBean);
        } else if (FormFieldsDetail.Key.INDEX_SET_2 == form.getIndex()) {
            // Index set 2 identifies the field by its name instead of its number. The form,
            // product and data area are the same as in set 1.
            key = new FormFieldsDetail.Key (form.getForm(),
                                            form.getProduct(),
                                            form.getDataArea(),
                                            form.getFormFieldName(),
                                            tempDBBean);
        }

        // The key is null when the form's index is neither set 1 nor set 2. Callers pass the
        // result straight to the model.
        return key;
    }


    /**
     * Fills a detail DBBean using the values in a given form.
     *
     * @param  detail   The FormFields DBBean to be filled.
     * @param  form     The ActionForm containing UI data.
     */
    private void populateDetailFromBean(FormFieldsDetail detail, FormFieldsForm form) {

        // The detail must already carry a key object, because the key fields are written in place.
        // A null key throws a NullPointerException on this line.
        detail.getKey().form = form.getForm();
        detail.getKey().product = form.getProduct();
        detail.getKey().dataArea = form.getDataArea();
        detail.getKey().fieldNumber = form.getFieldNumberValue();
        detail.keyField = form.getKeyField();
        detail.getKey().formFieldName = form.getFormFieldName();
        detail.formFieldType = form.getFormFieldType();
        detail.formFieldSize = form.getFormFieldSizeValue();
    }


    /**
     * Populates the bean using the detail object.
     *
     * @param form      the FormFieldsForm to receive the data fields
     * @param detail    the FormFields DBBean, detail record that has
     *                  form fields data
     */
    protected void populateBeanFromDetail(FormFieldsForm form, FormFieldsDetail detail) {

        // The saved detail is set before the null check. A null detail therefore clears it while
        // every other form field keeps its old value. A clone is stored here, not the detail
        // passed in.
        form.setSavedDetail(detail == null ? null : (IDetail) detail.clone());

        // On null, dataExistsInDB is also left as it was.
        if (detail == null) {
            return;
        }

        // A null key sets only the four key fields to null. Key field, type and size are still
        // copied from the detail.
        FormFieldsDetail.Key key = detail.getKey();

        // get the fields from the detail object
        form.setForm(key == null ? null : key.form);
        form.setProduct(key == null ? null : key.product);
        form.setDataArea(key == null ? null : key.dataArea);
        form.setFieldNumberValue(key == null ? null : key.fieldNumber);
        form.setKeyField(detail.keyField);
        form.setFormFieldName( key == null ? null : key.formFieldName);
        form.setFormFieldType(detail.formFieldType);
        form.setFormFieldSizeValue(detail.formFieldSize);

        // indicate in the form that the data actually exists in the database
        form.setDataExistsInDB(true);
    }


    /**
     * Constructs and returns a key DBBean using the values in a given form.
     * After this object is returned, it can be used to retrieve a Form DetailBean.
     *
     * @param  form     The ActionForm containing UI data.
     * @return          The DBBean Key.
     */
    protected FormDetail.Key createNewKey(FormForm form) {
        // declare return object
        FormDetail.Key key = null;
        // declare a new DBBean
        FormDetail tempDBBean = new FormDetail();

        // determine index for the key
        if (FormDetail.Key.INDEX_SET_1 == form.getIndex()) {
            // The header key has only index set 1. Any other index yields a null key.
            key = new FormDetail.Key (form.getForm(),
                                      form.getProduct(),
                                      form.getDataArea(),
                                      tempDBBean);
        }

        return key;
    }


    /**
     * Fills a detail DBBean using the values in a given form.
     *
     * @param  detail   The Form DBBean to be filled.
     * @param  form     The ActionForm containing UI data.
     */
    private void populateDetailFromBean(FormDetail detail, FormForm form) {

        // As with the FormFields overload, the detail's key object must already exist.
        detail.getKey().form = form.getForm();
        detail.getKey().product = form.getProduct();
        detail.getKey().dataArea = form.getDataArea();

        detail.description = form.getDescription();
        detail.keyFields = form.getKeyFieldsValue();
    }


    /**
     * Populates the bean using the detail object.
     *
     * @param form      the FormForm to receive the data fields
     * @param detail    the Form DBBean, detail record that has
     *                  form data
     */
    protected void populateBeanFromDetail(FormForm form, FormDetail detail) {

        // Unlike the FormFields overload, this sets no saved detail and no dataExistsInDB flag. A
        // null detail leaves the header form untouched, so after a failed read it still holds the
        // key that was searched for.
        if (detail == null) {
            return;
        }

        FormDetail.Key key = detail.getKey();

        // get the fields from the detail object
        form.setForm(key == null ? null : key.form);
        form.setProduct(key == null ? null : key.product);
        form.setDataArea(key == null ? null : key.dataArea);
        form.setDescription(detail.description);
        form.setKeyFieldsValue(detail.keyFields);
    }


    /**
     * Performs actions necessary when inquiring on a single record.  In this case,
     * the inquire non-detail data has to be read, not a single detail record.
     *
     * @param  model              The data model.
     * @param  form               The ActionForm containing UI data.
     * @param  errors             Collection of ActionErrors.  Errors go here.
     * @param  messages           Collection of ActionMessages.  Informative messages go here.
     * @param  forwards           ActionForward array; forwards[0] is always the default forward.
     *
     * @return ActionForward      The ActionForward object that should be returned by the action.
     *
     * @throws LawsonDBException  On error
     */
    public ActionForward inquire(DatabaseModel model, ViewBaseForm form, ActionErrors errors,
                                 ActionMessages messages, ActionForward[] forwards) throws LawsonDBException {
        // cast from ViewBaseForm to the specific view form
        FormFieldsViewForm viewForm = (FormFieldsViewForm)form;
        // The view's header must be a FormForm, or this cast fails.
        FormForm headerForm = (FormForm) viewForm.getHeader();

        // declare a new DBBean
        FormDetail tempDBBean = null;

        // Get the header record (a single FormDetail)
        tempDBBean = ((Form)model).getFormRecord(createNewKey(headerForm));

        // copy the header record into the header form
        populateBeanFromDetail(headerForm, tempDBBean);

        // The header was populated before this check, and on null it keeps its previous values.
        // Not-found is reported through messages, not errors.
        if (tempDBBean == null) {
            // data was NOT read successfully
            // Report the error
            BpmBaseAction.addStatusMessage(messages, "errors.database.recordNotFound");

            // Reset the detail form
            viewForm.deleteDetailList();
        } else {
            // data was read successfully

            // Report success
            BpmBaseAction.addStatusMessage(messages, "messages.database.inquire.done");

            // Fill the detail recs
            fillDetailRecs(model, viewForm);

            // Indicate that data exists for the header portion
            viewForm.setHeaderDataExistsInDB(true);
        }

        // forwards must hold at least one element. Every outcome returns the default forward.
        return forwards[0];
    }


    /**
     * Performs actions necessary when going to the next record.  In this case,
     * the inquire non-detail data has to be read, not a single detail record.
     *
     * @param  model              The data model.
     * @param  form               The ActionForm containing UI data.
     * @param  errors             Collection of ActionErrors.  Errors go here.
     * @param  messages           Collection of ActionMessages.  Informative messages go here.
     * @param  forwards           ActionForward array; forwards[0] is always the default forward.
     *
     * @return ActionForward      The ActionForward object that should be returned by the action.
     *
     * @throws LawsonDBException  On error
     */
    public ActionForward next(DatabaseModel model, ViewBaseForm form, ActionErrors errors, ActionMessages messages,
                              ActionForward[] forwards) throws LawsonDBException {
        // cast from ViewBaseForm to the specific view form
        FormFieldsViewForm viewForm = (FormFieldsViewForm)form;
        FormForm headerForm = (FormForm) viewForm.getHeader();

        // declare a new DBBean
        FormDetail tempDBBean = null;

        // Get the next header record (a single FormDetail)
        tempDBBean = ((Form)model).getNextFormRecord(createNewKey(headerForm));

        // copy the header record into the header form
        populateBeanFromDetail(headerForm, tempDBBean);

        // At the end of the list the header keeps its current values, and the detail rows are
        // neither cleared nor reread. The screen stays on the last record found.
        if (tempDBBean == null) {
            // no more records

            // Now indicate to the user that there are no more records.
            BpmBaseAction.addStatusMessage(messages, "messages.no.more.records");

            // Note: do not report an error.  Simply signal to the client
            // that there are no more records.
        } else {
            // data was read successfully

            // Report success
            BpmBaseAction.addStatusMessage(messages, "messages.database.next.done");

            // Fill the detail recs
            fillDetailRecs(model, viewForm);

            // Indicate that data exists for the header portion
            viewForm.setHeaderDataExistsInDB(true);
        }

        return forwards[0];
    }


    /**
     * Performs actions necessary when moving to the previous record.  In this case,
     * the inquire non-detail data has to be read, not a single detail record.
     *
     * @param  model              The data model.
     * @param  form               The ActionForm containing UI data.
     * @param  errors             Collection of ActionErrors.  Errors go here.
     * @param  messages           Collection of ActionMessages.  Informative messages go here.
     * @param  forwards           ActionForward array; forwards[0] is always the default forward.
     *
     * @return ActionForward      The ActionForward object that should be returned by the action.
     *
     * @throws LawsonDBException  On error
     */
    public ActionForward previous(DatabaseModel model, ViewBaseForm form, ActionErrors errors, ActionMessages messages,
                                  ActionForward[] forwards) throws LawsonDBException {
        // cast from ViewBaseForm to the specific view form
        FormFieldsViewForm viewForm = (FormFieldsViewForm)form;
        FormForm headerForm = (FormForm) viewForm.getHeader();

        // declare a new DBBean
        FormDetail tempDBBean = null;

        // Get the previous header record (a single FormDetail)
        tempDBBean = ((Form)model).getPreviousFormRecord(createNewKey(headerForm));

        // copy the header record into the header form
        populateBeanFromDetail(headerForm, tempDBBean);

        // As in next, reaching the start leaves the header and the detail rows unchanged.
        if (tempDBBean == null) {
            // no more records

            // Now indicate to the user that there are no more records.
            BpmBaseAction.addStatusMessage(messages, "messages.no.more.records");

            // Note: do not report an error.  Simply signal to the client
            // that there are no more records.
        } else {
            // data was read successfully

            // Report success
            BpmBaseAction.addStatusMessage(messages, "messages.database.previous.done");

            // Fill the detail recs
            fillDetailRecs(model, viewForm);

            // Indicate that data exists for the header portion
            viewForm.setHeaderDataExistsInDB(true);
        }

        return forwards[0];
    }


    /**
     * Fills the detail records for the view form.  The header form's key
     * values are used as a starting key to read all matching detail records.
     *
     * @param model                 Database Model
     * @param form                  The ViewForm
     *
     * @exception   LawsonDBException   on error
     */
    public void fillDetailRecs(DatabaseModel model, ViewBaseForm form) throws LawsonDBException {
        // cast the Form to a specific form
        FormFieldsViewForm viewForm = (FormFieldsViewForm) form;
        // The view's header must be a FormForm. Only its form, product and data area feed the
        // detail key.
        FormForm headerForm = (FormForm) viewForm.getHeader();

        // Clear the detail
        viewForm.resetViewForm();

        // This form only builds the starting key. The loop replaces it on its first pass.
        FormFieldsForm tempForm = new FormFieldsForm();
        FormFieldsDetail tempDetail = null;

        // Create a new key
        tempForm.determineIndex();
        // Field number and field name stay unset, so the key carries only form, product and data
        // area. determineIndex ran before these three values were set, so it saw an empty form.
        tempForm.setForm(headerForm.getForm());
        tempForm.setProduct(headerForm.getProduct());
        tempForm.setDataArea(headerForm.getDataArea());

        // An empty result still leads to addFillerRows, which leaves the view with filler rows
        // only.
        for (Iterator i = ((FormFields)model).getAllFormFieldsRecord(createNewKey(tempForm)).iterator(); i.hasNext();) {
            tempDetail = (FormFieldsDetail)i.next();
            // A new form for every row makes each added detail a separate object.
            tempForm = new FormFieldsForm();
            // Each row also receives a cloned saved detail, and its dataExistsInDB is set to true.
            populateBeanFromDetail(tempForm, tempDetail);
            viewForm.addDetail(tempForm);
        }

        // fill to the standard number of rows
        viewForm.addFillerRows();
    }


    /**
     * Return the detail bean for the header portion of the view bean.
     *
     * @param  model An instance of the object's DatabaseModel
     * @param  form An instance of the subclass of the object's ViewForm
     *
     * @exception   LawsonDBException   on error
     *
     * @return  Returns a detail bean
     */
    public IDetail getHeaderRec(DatabaseModel model, ViewBaseForm form) throws LawsonDBException {
        // cast the Form to a specific form
        FormFieldsViewForm viewForm = (FormFieldsViewForm) form;

        // Get the header form
        FormForm headerForm = (FormForm) viewForm.getHeader();

        // Create a new key to read on
        FormDetail tempDBBean = ((Form)model).getFormRecord(createNewKey(headerForm));

        // copy the header record into the header form
        populateBeanFromDetail(headerForm, tempDBBean);

        // Returns null when no header record matches. In that case the header form is left
        // unchanged.
        return tempDBBean;
    }


    /**
     * Create a new detail action for the object.  The detail action is used
     * for add, delete, and changes to the detail fields only.
     *
     * @return  Returns the new detail action for this object.
     */
    public BaseAction getNewDetailAction() {
        // Returns a new action on every call.
        return new FormFieldsAction();
    }

}
