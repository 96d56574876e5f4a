package com.lorrovia.bpm.admin.screens.actionforms.views;

import com.lorrovia.bpm.admin.screens.actionforms.BaseForm;
import com.lorrovia.bpm.admin.screens.actionforms.HistFolderForm;
import com.lorrovia.bpm.admin.screens.actionforms.HistWorkUnitForm;
import com.lorrovia.bpm.admin.screens.actions.HistFolderAction;
import com.lorrovia.bpm.db.model.helper.HistFolderDetail;

import java.util.List;
import java.util.Vector;

/**
 *
 * Historical Folder Data set for presentation layer
 */
public class HistFolderViewForm extends ViewBaseForm {
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actionforms/views/Attic/HistFolderViewForm.java,v 1.1.10.1 2006/12/19 18:49:40 devuser Exp $";

    /**
     * The header is a HistWorkUnitForm, while the detail rows are HistFolderForm objects.
     */
    private HistWorkUnitForm histWorkUnitForm = new HistWorkUnitForm();
    private Vector histFolderFormList = new Vector();

    public HistFolderViewForm() {
        // The header index is set on construction, so it is ready before the first request.
        histWorkUnitForm.determineIndex();
    }

    /**
     * This method is used to set defaults for fields in the form.
     */
    protected void setFormDefaults() {
    }

    public String getFormName() {
        return "histFolderViewForm";
    }

    /**
     * @return BaseForm
     */
    public BaseForm getHeader() {
        return histWorkUnitForm;
    }

    /**
     * Creates new detail.  Used if all detail records have been deleted or no detail existed at all.
     */
    public BaseForm getNewDetail() {
        return new HistFolderForm();
    }

    /**
     * Method specific to view.  Returns detail list.
     */
    protected List getDetailList() {
        return histFolderFormList;
    }

    protected int getDefaultListNumDisplay() {
        return 9;
    }

    /**
     * get number of details list.
     * @return int
     */
    public int getDetailCount() {
        return histFolderFormList.size();
    }

    /**
     * Method specific to view to remove all detail list entries from the view.
     */
    public void deleteDetailList() {
        histFolderFormList.clear();
    }

    /**
     * @return BaseForm
     * @param index int offset in details list
     */
    public BaseForm getDetail(int index) {
        // An out-of-range index returns null instead of throwing.
        if ((index < 0) || (index >= histFolderFormList.size())) {
            return null;
        }

        return (BaseForm) histFolderFormList.get(index);
    }

    /**
     * set header form data
     */
    public void setHeader(BaseForm header) {
        // The header must be a HistWorkUnitForm, or this cast throws ClassCastException.
        this.histWorkUnitForm = (HistWorkUnitForm) header;
    }

    /**
     * set detail form data at specified index
     * @param index int location in detail list
     * @param detail BaseForm data to set
     */
    public void setDetail(int index, BaseForm detail) {
        // An out-of-range index is ignored without any error; only addDetail makes the list
        // longer.
        if ((index < 0) || (index >= histFolderFormList.size())) {
            return;
        }

        histFolderFormList.set(index, detail);
    }

    /**
     * add detail to list
     */
    public void addDetail(BaseForm detail) {
        histFolderFormList.add(detail);
    }

    /**
     * insures detail data has WorkUnit set to values in header
     */

    public void syncDetailForeignKeysToHeader() {
        // Every detail must be a HistFolderForm, or the cast in the loop throws.
        HistWorkUnitForm histWorkUnitForm = (HistWorkUnitForm) getHeader();

        for (int i=0;i<getDetailCount();i++) {
            HistFolderForm histFolderForm = (HistFolderForm) getDetail(i);
            syncDetailForeignKeysToHeader(histWorkUnitForm, histFolderForm);
        }
    }

    /**
     * insures detail data has WorkUnit set to values in header
     */

    public void syncDetailForeignKeysToHeader(HistWorkUnitForm histWorkUnitForm, HistFolderForm histFolderForm) {
        // Only the work unit is copied. Each detail keeps its own sequence number.
        histFolderForm.setWorkunit(histWorkUnitForm.getWorkunit());
    }

    /**
     * create an empty detail record with the required filler fields set to null values and the saved detail set filled in
     */
    public BaseForm createDetailFiller() {
        HistFolderForm histFolderForm = new HistFolderForm();
        // Every filler field starts empty except the delete flag, which starts as "N".
        histFolderForm.setSeqNbr("");
        histFolderForm.setDocumentId("");
        histFolderForm.setForm("");
        histFolderForm.setKeyString("");
        histFolderForm.setStartDate("");
        histFolderForm.setStartTime("");
        histFolderForm.setDescription("");
        histFolderForm.setFileName("");
        histFolderForm.setDeleteFl("N");
        histFolderForm.setAttachBy("");

        // Keys are synced before the saved detail is built, so the saved detail carries the header
        // work unit.
        syncDetailForeignKeysToHeader((HistWorkUnitForm) getHeader(), histFolderForm);

        HistFolderDetail detail = (new HistFolderDetail.Key((Long)null, (Integer)null, null)).getDetail();
        HistFolderAction.populateDetailFromBean(detail, histFolderForm);

        // The saved detail is made from the filler's own values, so the two start out equal.
        histFolderForm.setSavedDetail(detail);

        return histFolderForm;

    }

}
