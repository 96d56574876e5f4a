package com.lorrovia.bpm.admin.screens.actions.views;

import com.lorrovia.bpm.admin.screens.actionforms.HistFolderForm;
import com.lorrovia.bpm.admin.screens.actionforms.HistWorkUnitForm;
import com.lorrovia.bpm.admin.screens.actionforms.views.HistFolderViewForm;
import com.lorrovia.bpm.admin.screens.actionforms.views.ViewBaseForm;
import com.lorrovia.bpm.admin.screens.actions.BaseAction;
import com.lorrovia.bpm.admin.screens.actions.BpmBaseAction;
import com.lorrovia.bpm.admin.screens.actions.HistFolderAction;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.HistFolder;
import com.lorrovia.bpm.db.model.abstracts.HistWorkUnit;
import com.lorrovia.bpm.db.model.helper.HistFolderDetail;
import com.lorrovia.bpm.db.model.helper.HistWorkUnitDetail;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import java.util.Iterator;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMessages;

/**
 * This is a class to process the Inquire/Next/Previous functions for the History Folder view.
 *
 */
public final class HistFolderViewAction extends ViewBaseAction {

    // Keeps up with the version of the source code.
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actions/views/Attic/HistFolderViewAction.java,v 1.1.10.1 2006/12/19 18:49:49 builder Exp $";


    /**
     * Constructs and returns a key DBBean using the values in a given form.
     * After this object is returned, it can be used to retrieve a HistFolder DetailBean.
     *
     * @param  form     The ActionForm containing UI data.
     * @return          The DBBean Key.
     */
    protected HistFolderDetail.Key createNewKey(HistFolderForm form) {
        // declare return object
        HistFolderDetail.Key key = null;
        // declare a new DBBean
        HistFolderDetail tempDBBean = new HistFolderDetail();

        // determine index for the key
        if (HistFolderDetail.Key.INDEX_SET_1 == form.getIndex()) {
            // Index set 1 identifies a folder entry by work unit and sequence number.
            key = new HistFolderDetail.Key (form.getWorkunitValue(),
                                            form.getSeqNbrValue(),
                                            tempDBBean);
        } else if (HistFolderDetail.Key.INDEX_SET_2 == form.getIndex()) {
            // Index set 2 adds the document id between the work unit and the sequence number.
            key = new HistFolderDetail.Key (form.getWorkunitValue(),
                                            form.getDocumentId(),
                                            form.getSeqNbrValue(),
                                            tempDBBean);
        }

        // The key is null for any index other than sets 1 and 2.
        return key;
    }


    /**
     * Fills a detail DBBean using the values in a given form.
     *
     * @param  detail   The HistFolder DBBean to be filled.
     * @param  form     The ActionForm containing UI data.
     */
    private void populateDetailFromBean(HistFolderDetail detail, HistFolderForm form) {

        // The detail must already carry a key object, because work unit, sequence number and
        // document id are written into it in place.
        detail.getKey().workunit = form.getWorkunitValue();
        detail.getKey().seqNbr = form.getSeqNbrValue();
        detail.getKey().documentId = form.getDocumentId();
        detail.form = form.getForm();
        detail.keyString = form.getKeyString();
        detail.startDate = form.getStartDateValue();
        detail.startTime = form.getStartTimeValue();
        detail.description = form.getDescription();
        detail.fileName = form.getFileName();
        detail.deleteFl = form.getDeleteFl();
        detail.attachBy = form.getAttachBy();
    }


    /**
     * Populates the bean using the detail object.
     *
     * @param form      the HistFolderForm to receive the data fields
     * @param detail    the HistFolder DBBean, detail record that has
     *                  the hist folder data
     */
    protected void populateBeanFromDetail(HistFolderForm form, HistFolderDetail detail) {

        // The saved detail is set before the null check. A null detail therefore clears it and
        // leaves every other field as it was. A clone is stored, not the detail passed in.
        form.setSavedDetail(detail == null ? null : (IDetail) detail.clone());

        if (detail == null) {
            return;
        }

        // A null key sets only work unit, sequence number and document id to null. The remaining
        // fields still come from the detail.
        HistFolderDetail.Key key = detail.getKey();

        // get the fields from the detail object
        form.setWorkunitValue(key == null ? null : key.workunit);
        form.setSeqNbrValue(key == null ? null : key.seqNbr);
        form.setDocumentId(key == null ? null : key.documentId);
        form.setForm(detail.form);
        form.setKeyString(detail.keyString);
        form.setStartDateValue(detail.startDate);
        form.setStartTimeValue(detail.startTime);
        form.setDescription(detail.description);
        form.setFileName(detail.fileName);
        form.setDeleteFl(detail.deleteFl);
        form.setAttachBy(detail.attachBy);

        // indicate in the form that the data actually exists in the database
        form.setDataExistsInDB(true);
    }


    /**
     * Constructs and returns a key DBBean using the values in a given form.
     * After this object is returned, it can be used to retrieve a HistWorkUnit DetailBean.
     *
     * @param  form     The ActionForm containing UI data.
     * @return          The DBBean Key.
     */
    protected HistWorkUnitDetail.Key createNewKey(HistWorkUnitForm form) {
        // declare return object
        HistWorkUnitDetail.Key key = null;
        // declare a new DBBean
        HistWorkUnitDetail tempDBBean = new HistWorkUnitDetail();

        // determine index for the key
        if (HistWorkUnitDetail.Key.INDEX_SET_1 == form.getIndex()) {
            // Index set 1 needs only the work unit.
            key = new HistWorkUnitDetail.Key (form.getWorkunitValue(),
                                              tempDBBean);
        } else if (HistWorkUnitDetail.Key.INDEX_SET_2 == form.getIndex()) {
            // Unlike set 1, sets 2 and 3 pass their index constant to the constructor next to
            // three values. That constant must match the branch it is in.
            key = new HistWorkUnitDetail.Key (form.getObjectName(),
                                              form.getKeyString(),
                                              form.getWorkunitValue(),
                                              HistWorkUnitDetail.Key.INDEX_SET_2,
                                              tempDBBean);
        } else if (HistWorkUnitDetail.Key.INDEX_SET_3 == form.getIndex()) {
            key = new HistWorkUnitDetail.Key (form.getService(),
                                              form.getProcessName(),
                                              form.getWorkunitValue(),
                                              HistWorkUnitDetail.Key.INDEX_SET_3,
                                              tempDBBean);
        }

        // The key is null for any index other than sets 1, 2 and 3.
        return key;
    }


    /**
     * Fills a detail DBBean using the values in a given form.
     *
     * @param  detail   The HistWorkUnit DBBean to be filled.
     * @param  form     The ActionForm containing UI data.
     */
    private void populateDetailFromBean(HistWorkUnitDetail detail, HistWorkUnitForm form) {

        // The key object must already exist. Here product and data area are fields of the detail,
        // not of the key.
        detail.getKey().workunit = form.getWorkunitValue();
        detail.product = form.getProduct();
        detail.dataArea = form.getDataArea();
        detail.getKey().objectName = form.getObjectName();
        detail.getKey().keyString = form.getKeyString();
        detail.getKey().service = form.getService();
        detail.eventType = form.getEventType();
        detail.agent = form.getAgent();
        detail.getKey().processName = form.getProcessName();
        detail.workUserId = form.getWorkUserId();
        detail.workReturnId = form.getWorkReturnId();
        detail.workTitle = form.getWorkTitle();
        detail.workCategory = form.getWorkCategory();
        detail.workCatValue = form.getWorkCatValue();
        detail.workPriority = form.getWorkPriorityValue();
        detail.workComment = form.getWorkComment();
        detail.startDate = form.getStartDateValue();
        detail.startTime = form.getStartTimeValue();
        detail.closeDate = form.getCloseDateValue();
        detail.closeTime = form.getCloseTimeValue();
        detail.status = form.getStatusValue();
        detail.lstMsgNbr = form.getLstMsgNbrValue();
        detail.lstFolderNbr = form.getLstFolderNbrValue();
        detail.lstErrorNbr = form.getLstErrorNbrValue();
        detail.lstVarNbr = form.getLstVarNbrValue();
        detail.metricsLoging = form.getMetricsLoging();
        detail.elapsedTime = form.getElapsedTimeValue();
        detail.criterion1 = form.getCriterion1();
        detail.criterion2 = form.getCriterion2();
        detail.criterion3 = form.getCriterion3();
        detail.task = form.getTask();

    }


    /**
     * Populates the bean using the detail object.
     *
     * @param form      the HistWorkUnitForm to receive the data fields
     * @param detail    the HistWorkUnit DBBean, detail record that has
     *                  the hist work unit data
     */
    protected void populateBeanFromDetail(HistWorkUnitForm form, HistWorkUnitDetail detail) {

        // Unlike the HistFolder overload, this sets no saved detail and no dataExistsInDB flag. A
        // null detail leaves the header form untouched, so it still holds the key that was
        // searched for.
        if (detail == null) {
            return;
        }

        HistWorkUnitDetail.Key key = detail.getKey();

        // get the fields from the detail object
        form.setWorkunitValue(key == null ? null : key.workunit);
        // Product and data area come from the detail, not the key, so they are copied even when
        // the key is null.
        form.setProduct(detail.product);
        form.setDataArea(detail.dataArea);
        form.setObjectName( key == null ? null : key. objectName);
        form.setKeyString( key == null ? null : key.keyString);
        form.setService( key == null ? null : key.service);
        form.setEventType(detail.eventType);
        form.setAgent(detail.agent);
        form.setProcessName( key == null ? null : key.processName);
        form.setWorkUserId(detail.workUserId);
        form.setWorkReturnId(detail.workReturnId);
        form.setWorkTitle(detail.workTitle);
        form.setWorkCategory(detail.workCategory);
        form.setWorkCatValue(detail.workCatValue);
        form.setWorkPriorityValue(detail.workPriority);
        form.setWorkComment(detail.workComment);
        form.setStartDateValue(detail.startDate);
        form.setStartTimeValue(detail.startTime);
        form.setCloseDateValue(detail.closeDate);
        form.setCloseTimeValue(detail.closeTime);
        form.setStatusValue(detail.status);
        form.setLstMsgNbrValue(detail.lstMsgNbr);
        form.setLstFolderNbrValue(detail.lstFolderNbr);
        form.setLstErrorNbrValue(detail.lstErrorNbr);
        form.setLstVarNbrValue(detail.lstVarNbr);
        form.setMetricsLoging(detail.metricsLoging);
        form.setElapsedTimeValue(detail.elapsedTime);
        form.setCriterion1(detail.criterion1);
        form.setCriterion2(detail.criterion2);
        form.setCriterion3(detail.criterion3);
        form.setTask(detail.task);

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
        HistFolderViewForm viewForm = (HistFolderViewForm)form;
        // The view's header must be a HistWorkUnitForm, or this cast fails.
        HistWorkUnitForm headerForm = (HistWorkUnitForm) viewForm.getHeader();

        // declare a new DBBean
        HistWorkUnitDetail tempDBBean = null;

        // Get the header record (a single HistWorkUnitDetail)
        tempDBBean = ((HistWorkUnit)model).getHistWorkUnitRecord(createNewKey(headerForm));

        // copy the header record into the header form
        populateBeanFromDetail(headerForm, tempDBBean);

        // The header was populated before this check, and on null it keeps its previous values.
        // Not-found is reported through messages, not errors, and only the detail list is cleared.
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
    public ActionForward next(DatabaseModel model, ViewBaseForm form, ActionErrors errors,
                              ActionMessages messages, ActionForward[] forwards) throws LawsonDBException {
        // cast from ViewBaseForm to the specific view form
        HistFolderViewForm viewForm = (HistFolderViewForm)form;
        HistWorkUnitForm headerForm = (HistWorkUnitForm) viewForm.getHeader();

        // declare a new DBBean
        HistWorkUnitDetail tempDBBean = null;

        // Get the next header record (a single HistWorkUnitDetail)
        tempDBBean = ((HistWorkUnit)model).getNextHistWorkUnitRecord(createNewKey(headerForm));

        // copy the header record into the header form
        populateBeanFromDetail(headerForm, tempDBBean);

        // At the end of the list the header keeps its current values, and the folder rows are
        // neither cleared nor reread. The screen stays on the last work unit found.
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

        // The default forward is returned whether or not a record was found.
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
    public ActionForward previous(DatabaseModel model, ViewBaseForm form, ActionErrors errors,
                                  ActionMessages messages, ActionForward[] forwards) throws LawsonDBException {
        // cast from ViewBaseForm to the specific view form
        HistFolderViewForm viewForm = (HistFolderViewForm)form;
        HistWorkUnitForm headerForm = (HistWorkUnitForm) viewForm.getHeader();

        // declare a new DBBean
        HistWorkUnitDetail tempDBBean = null;

        // Get the previous header record (a single HistWorkUnitDetail)
        tempDBBean = ((HistWorkUnit)model).getPreviousHistWorkUnitRecord(createNewKey(headerForm));

        // copy the header record into the header form
        populateBeanFromDetail(headerForm, tempDBBean);

        // As in next, reaching the start leaves the header and the folder rows unchanged.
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

        // The default forward is returned whether or not a record was found.
        return forwards[0];
    }


    /**
     * Fills the detail records for the view form.  The header form's work unit
     * is used as a starting key to read all matching detail records.
     *
     * @param model                 Database Model
     * @param form                  The ViewForm
     *
     * @exception   LawsonDBException   on error
     */
    public void fillDetailRecs(DatabaseModel model, ViewBaseForm form) throws LawsonDBException {
        // cast the Form to a specific form
        HistFolderViewForm viewForm = (HistFolderViewForm) form;
        // The view's header must be a HistWorkUnitForm. Only its work unit feeds the folder key.
        HistWorkUnitForm headerForm = (HistWorkUnitForm) viewForm.getHeader();

        // Clear the detail
        viewForm.resetViewForm();

        // This form only builds the starting key. The loop replaces it on its first pass.
        HistFolderForm tempForm = new HistFolderForm();
        HistFolderDetail tempDetail = null;

        // Create a new key
        tempForm.determineIndex();
        // Sequence number and document id keep the new form's values. The work unit is copied with
        // setWorkunit, and createNewKey reads it back through getWorkunitValue.
        tempForm.setWorkunit(headerForm.getWorkunit());

        // An empty result still leads to addFillerRows, which leaves the view with filler rows
        // only.
        for (Iterator i = ((HistFolder)model).getAllHistFolderRecord(createNewKey(tempForm)).iterator(); i.hasNext();) {
            tempDetail = (HistFolderDetail)i.next();
            // A new form for every row makes each added folder entry a separate object.
            tempForm = new HistFolderForm();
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
        HistFolderViewForm viewForm = (HistFolderViewForm) form;

        // Get the header form
        HistWorkUnitForm headerForm = (HistWorkUnitForm) viewForm.getHeader();

        // Create a new key to read on
        HistWorkUnitDetail tempDBBean = ((HistWorkUnit)model).getHistWorkUnitRecord(createNewKey(headerForm));

        // copy the header record into the header form
        populateBeanFromDetail(headerForm, tempDBBean);

        // Returns null when no work unit matches. In that case the header form is left unchanged.
        return tempDBBean;
    }


    /**
     * Create a new detail action for the object.  The detail action is used
     * for add, delete, and changes to the detail fields only.
     *
     * @return  Returns the new detail action for this object.
     */
    public BaseAction getNewDetailAction() {
        // Returns a new action on every call. The detail action works on folder entries, not on
        // the work unit header.
        return new HistFolderAction();
    }

}
