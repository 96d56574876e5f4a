package com.lorrovia.bpm.admin.screens.actionforms.views;

import com.lorrovia.bpm.admin.screens.actionforms.BaseForm;
import com.lorrovia.bpm.admin.screens.actionforms.FormFieldsForm;
import com.lorrovia.bpm.admin.screens.actionforms.FormForm;
import com.lorrovia.bpm.admin.screens.actions.FormFieldsAction;
import com.lorrovia.bpm.db.model.helper.FormFieldsDetail;

import java.util.List;
import java.util.Vector;

/**
 *
 * Form Fields Data set for presentation layer
 */
public class FormFieldsViewForm extends ViewBaseForm {
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actionforms/views/Attic/FormFieldsViewForm.java,v 1.1.10.1 2006/12/19 18:49:40 devuser Exp $";

    /**
     * The header is a FormForm, while the detail rows are FormFieldsForm objects.
     */
    private FormForm formForm = new FormForm();
    private Vector formFieldsFormList = new Vector();

    public FormFieldsViewForm() {
        // The header index is set on construction, so it is ready before the first request.
        formForm.determineIndex();
    }

    /**
     * This method is used to set defaults for fields in the form.
     */
    protected void setFormDefaults() {
    }

    public String getFormName() {
        return "formFieldsViewForm";
    }

    /**
     * @return BaseForm
     */
    public BaseForm getHeader() {
        return formForm;
    }

    /**
     * Creates new detail.  Used if all detail records have been deleted or no detail existed at all.
     */
    public BaseForm getNewDetail() {
        return new FormFieldsForm();
    }

    /**
     * Method specific to view.  Returns detail list.
     */
    protected List getDetailList() {
        return formFieldsFormList;
    }

    protected int getDefaultListNumDisplay() {
        return 7;
    }

    /**
     * get number of details list.
     * @return int
     */
    public int getDetailCount() {
        return formFieldsFormList.size();
    }

    /**
     * Method specific to view to remove all detail list entries from the view.
     */
    public void deleteDetailList() {
        formFieldsFormList.clear();
    }

    /**
     * @return BaseForm
     * @param index int offset in details list
     */
    public BaseForm getDetail(int index) {
        // An out-of-range index returns null instead of throwing.
        if ((index < 0) || (index >= formFieldsFormList.size())) {
            return null;
        }

        return (BaseForm) formFieldsFormList.get(index);
    }

    /**
     * set header form data
     */
    public void setHeader(BaseForm header) {
        // The header must be a FormForm, or this cast throws ClassCastException.
        this.formForm = (FormForm) header;
    }

    /**
     * set detail form data at specified index
     * @param index int location in detail list
     * @param detail BaseForm data to set
     */
    public void setDetail(int index, BaseForm detail) {
        // An out-of-range index is ignored without any error; only addDetail makes the list
        // longer.
        if ((index < 0) || (index >= this.formFieldsFormList.size())) {
            return;
        }

        this.formFieldsFormList.set(index, detail);
    }

    /**
     * add detail to list
     */
    public void addDetail(BaseForm detail) {
        formFieldsFormList.add(detail);
    }

    /**
     * insures detail data has Form, Product and DataArea set to values in header
     */

    public void syncDetailForeignKeysToHeader() {

        // Every detail must be a FormFieldsForm, or the cast in the loop throws.
        FormForm formForm = (FormForm) getHeader();
        FormFieldsForm formFieldsForm;

        for (int i=0;i<getDetailCount();i++) {
            formFieldsForm = (FormFieldsForm) getDetail(i);
            syncDetailForeignKeysToHeader(formForm, formFieldsForm);
        }
    }

    /**
     * insures detail data has Form, Product and DataArea set to values in header
     */

    public void syncDetailForeignKeysToHeader(FormForm formForm, FormFieldsForm formFieldsForm) {

        // Form, product and data area are overwritten with the header values. The field number
        // stays with each detail.
        formFieldsForm.setForm(formForm.getForm());
        formFieldsForm.setProduct(formForm.getProduct());
        formFieldsForm.setDataArea(formForm.getDataArea());
    }

    /**
     * create an empty detail record with the required filler fields set to null values and the saved detail set filled in
     */
    public BaseForm createDetailFiller() {
        FormFieldsForm formFieldsForm = new FormFieldsForm();
        formFieldsForm.setFieldNumber("");
        // The key field flag defaults to "N" and the field type to "A"; the other filler fields
        // start empty.
        formFieldsForm.setKeyField("N");
        formFieldsForm.setFormFieldName("");
        formFieldsForm.setFormFieldType("A");
        formFieldsForm.setFormFieldSize("");

        // Keys are synced before the saved detail is built, so the saved detail carries the header
        // keys.
        syncDetailForeignKeysToHeader((FormForm) getHeader(), formFieldsForm);

        FormFieldsDetail detail = (new FormFieldsDetail.Key((String)null, (String)null, (String)null, (Integer)null, null)).getDetail();
        FormFieldsAction.populateDetailFromBean(detail, formFieldsForm);

        // The saved detail is made from the filler's own values, so the two start out equal.
        formFieldsForm.setSavedDetail(detail);

        return formFieldsForm;

    }

}
