package com.lorrovia.bpm.admin.screens.actions.views;

import com.lorrovia.bpm.admin.screens.actionforms.FolderForm;
import com.lorrovia.bpm.admin.screens.actionforms.views.FolderViewForm;
import com.lorrovia.bpm.admin.screens.actionforms.views.ViewBaseForm;
import com.lorrovia.bpm.admin.screens.actions.BaseAction;
import com.lorrovia.bpm.admin.screens.actions.BpmBaseAction;
import com.lorrovia.bpm.admin.screens.actions.FolderAction;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.Folder;
import com.lorrovia.bpm.db.model.helper.FolderDetail;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import java.util.Iterator;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMessages;

/**
 * This view defines actions for view our folder
 * This class overides the superclass Inquire, Next, and Prev methods.
 * We are responsible for populating the detail rec in these methods.
 */
public final class FolderViewAction extends ViewBaseAction {
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actions/views/Attic/FolderViewAction.java,v 1.1.10.1 2006/12/19 18:49:49 devuser Exp $";

    /**
     * Create a new key based on the data on the specified screen.
     * Only the work unit is filled in; the sequence number is left empty.
     */
    private FolderDetail.Key createNewPartialKey(FolderForm folderForm) {
        // Builds the key that inquire, next and previous start from. The sequence number is left
        // null, so a forward lookup starts at the beginning of the work unit. Only INDEX_SET_1 is
        // handled here, so an INDEX_SET_2 form gets a null key.
        FolderDetail folderDetail = new FolderDetail();
        FolderDetail.Key folderKey = null;

        if (FolderDetail.Key.INDEX_SET_1 == folderForm.getIndex())
            folderKey = new FolderDetail.Key(
                folderForm.getWorkUnitValue(),
                (Integer) null,
                folderDetail);

        return folderKey;
    }

    /**
     * same as above, but creates an entire key
     */
    protected FolderDetail.Key createNewKey(FolderForm folderForm) {
        // Full key for an exact lookup. INDEX_SET_2 places the document id between the work unit
        // and the sequence number. Any other index yields null.
        FolderDetail folderDetail = new FolderDetail();
        FolderDetail.Key folderKey = null;

        if (FolderDetail.Key.INDEX_SET_1 == folderForm.getIndex())
            folderKey = new FolderDetail.Key(
            folderForm.getWorkUnitValue(),
            folderForm.getSequenceNumberValue(),
            folderDetail);
        else if (FolderDetail.Key.INDEX_SET_2 == folderForm.getIndex())
            folderKey = new FolderDetail.Key(
            folderForm.getWorkUnitValue(),
            folderForm.getDocumentId(),
            folderForm.getSequenceNumberValue(),
            folderDetail);

        return folderKey;
    }

    /**
     * Copy the data from the bean to the Detail object
     * This assumes ALL detail object variables are members of the bean.
     * The detail object keeps things by there Java objects, but the
     * bean is always a String representation of the Detail.
     */
    private void populateDetailFromBean(FolderDetail folderDetail,
                                        FolderForm folderForm) {

            // Writes into the detail's existing key object, so the detail must already hold a key,
            // or getKey() yields a NullPointerException. Key fields come first, then the plain
            // fields.
            folderDetail.getKey().workUnit = folderForm.getWorkUnitValue();
            folderDetail.getKey().sequenceNumber = folderForm.getSequenceNumberValue();
            folderDetail.getKey().documentId = folderForm.getDocumentId();
            folderDetail.form = folderForm.getForm();
            folderDetail.keyString = folderForm.getKeyString();
            folderDetail.startDate = folderForm.getStartDateValue();
            folderDetail.startTime = folderForm.getStartTimeValue();
            folderDetail.description = folderForm.getDescription();
            folderDetail.fileName = folderForm.getFileName();
            folderDetail.deleteFile = folderForm.getDeleteFile();
            folderDetail.attachBy = folderForm.getAttachBy();
    }
    /**
     * Method accepts a bean to be populated and a spacked Detail object
     * to get the values from.  This assumes ALL detail object variables
     * are members of the bean.  The detail object keeps things by there
     * Java objects, but the bean is always a String representation of
     * the Detail.
     */
    protected void populateBeanFromDetail(FolderForm folderForm,
                                          FolderDetail folderDetail) {

        // The saved detail is set before the null check. A failed lookup clears it, while the
        // visible fields keep the earlier record's values.
        folderForm.setSavedDetail(folderDetail == null ? null : (IDetail)folderDetail.clone());
        if (folderDetail == null)
            return;

        FolderDetail.Key key = folderDetail.getKey();
        folderForm.setWorkUnitValue(key == null ? null : key.workUnit);
        folderForm.setSequenceNumberValue(key == null ? null : key.sequenceNumber);
        // The document id is read from the key, so a null key leaves it null just like the other
        // key fields.
        folderForm.setDocumentId(key == null ? null : key.documentId);
        folderForm.setForm(folderDetail.form);
        folderForm.setKeyString(folderDetail.keyString);
        folderForm.setStartDateValue(folderDetail.startDate);
        folderForm.setStartTimeValue(folderDetail.startTime);
        folderForm.setDescription(folderDetail.description);
        folderForm.setFileName(folderDetail.fileName);
        folderForm.setDeleteFile(folderDetail.deleteFile);
        folderForm.setAttachBy(folderDetail.attachBy);
        // Only reached with a non-null detail. This method never resets the flag to false.
        folderForm.setDataExistsInDB(true);
    }

    /**
     * Inquire Handler
     * When the user clicks the Inquire action button, this is where
     * the inquiry is done.
     */
    public ActionForward inquire(DatabaseModel bpmAdminModel,
                                 ViewBaseForm viewBaseForm,
                                 ActionErrors errors,
                                 ActionMessages successMessages,
                                 ActionForward[] forwards)
        throws LawsonDBException
    {
        FolderViewForm viewForm = (FolderViewForm) viewBaseForm;
        FolderForm form = (FolderForm) viewForm.getHeader();

        FolderDetail folderDetail = null;

        // get the data from the database, and populate the bean, or report not found.
        folderDetail = getFolderRecord(bpmAdminModel, createNewPartialKey(form));
        populateBeanFromDetail(form, folderDetail);
        if ( folderDetail == null ) {
            BpmBaseAction.addStatusMessage(successMessages, "errors.database.recordNotFound");
            // Only inquire empties the detail list on a miss. Next and previous keep the rows
            // already shown.
            viewForm.deleteDetailList();
        } else {
            BpmBaseAction.addStatusMessage(successMessages, "messages.database.inquire.done");
            fillDetailRecs(bpmAdminModel, viewForm);
            viewForm.setHeaderDataExistsInDB(true);
        }
        // The same forward is returned for hit and miss. Only the status message tells them apart.
        return forwards[0];
    }

    /**
     * Next Handler
     * When the user clicks the Next action button, this is where
     * the inquiry is done.
     */
    public ActionForward next(DatabaseModel bpmAdminModel,
                              ViewBaseForm viewBaseForm,
                              ActionErrors errors,
                              ActionMessages successMessages,
                              ActionForward[] forwards)
    throws LawsonDBException {
        FolderViewForm viewForm = (FolderViewForm) viewBaseForm;
        FolderForm form = (FolderForm) viewForm.getHeader();

        FolderDetail folderDetail = null;

        // get the data from the database, and populate the bean, or report not found.
        folderDetail = getNextFolderRecord(bpmAdminModel, createNewPartialKey(form));
        populateBeanFromDetail(form, folderDetail);
        if ( folderDetail == null ) {
            BpmBaseAction.addStatusMessage(successMessages, "messages.no.more.records");
        } else {
            BpmBaseAction.addStatusMessage(successMessages, "messages.database.next.done");
            fillDetailRecs(bpmAdminModel, viewForm);
            viewForm.setHeaderDataExistsInDB(true);
        }
        return forwards[0];
    }

    /**
     * Previous Handler
     * When the user clicks the Previous action button, this is where
     * the inquiry is done.
     */
    public ActionForward previous(DatabaseModel bpmAdminModel,
                                  ViewBaseForm viewBaseForm,
                                  ActionErrors errors,
                                  ActionMessages successMessages,
                                  ActionForward[] forwards)
        throws LawsonDBException
    {
        FolderViewForm viewForm = (FolderViewForm) viewBaseForm;
        FolderForm form = (FolderForm) viewForm.getHeader();

        FolderDetail folderDetail = null;

        // get the data from the database, and populate the bean, or report not found.
        folderDetail = getPreviousFolderRecord(bpmAdminModel, createNewPartialKey(form));
        populateBeanFromDetail(form, folderDetail);
        if ( folderDetail == null ) {
            BpmBaseAction.addStatusMessage(successMessages, "messages.no.more.records");
        } else {
            BpmBaseAction.addStatusMessage(successMessages, "messages.database.previous.done");
            fillDetailRecs(bpmAdminModel, viewForm);
            viewForm.setHeaderDataExistsInDB(true);
        }
        return forwards[0];
    }


    /**
     * "Expend" the Inquiry - now populate the Detail Recs
     * This is done right after the header is populated. Since
     * this method was called after an successfull inquiry, the
     * header rec will already be populated on the screen.
     * FOLDER does have Details, so do it.
     */
    public void fillDetailRecs(DatabaseModel bpmAdminModel,
                               ViewBaseForm viewBaseForm)
        throws LawsonDBException {
        FolderViewForm viewForm = (FolderViewForm) viewBaseForm;
        FolderForm headerForm = (FolderForm) viewForm.getHeader();

        // based on the work unit of the header, create a new key
        // and fetch all its records from the database.
        viewForm.resetViewForm();

        FolderForm formToSearchWith = new FolderForm();
        FolderDetail folderDetail = null;

        // Must run before createNewKey, which returns null unless the index is INDEX_SET_1 or
        // INDEX_SET_2.
        formToSearchWith.determineIndex();  // mostly to set the index
        // Only the work unit is copied. Sequence number and document id come from the fresh form,
        // so the search covers the whole work unit.
        formToSearchWith.setWorkUnit(headerForm.getWorkUnit());

        java.util.Collection detailSet = ((Folder) bpmAdminModel).getAllFolderRecord(createNewKey(formToSearchWith));
        Iterator it = detailSet.iterator();
        while ( it.hasNext() ) {
            FolderDetail detail = (FolderDetail) it.next();
            FolderForm detailForm = new FolderForm();
            // Each record gets its own form, which is marked as existing in the database.
            populateBeanFromDetail(detailForm, detail);
            viewForm.addDetail(detailForm);
        }
        // Filler rows are appended only after all the real records.
        viewForm.addFillerRows();
    }

    /**
     * Gets the header record and populates the FOLDER header bean
     * with it.
     */
    public IDetail getHeaderRec(DatabaseModel bpmAdminModel, ViewBaseForm viewBaseForm)
        throws LawsonDBException {

        FolderForm form = (FolderForm) ((FolderViewForm) viewBaseForm).getHeader();

        // An exact lookup with the full key, unlike inquire. A null result clears the saved detail
        // and is returned as is.
        FolderDetail folderDetail = ((Folder) bpmAdminModel).getFolderRecord( createNewKey(form) );
        populateBeanFromDetail(form, folderDetail);
        return folderDetail;
    }

    /**
     * Returns the action that handles the detail records of this view.
     */
    public BaseAction getNewDetailAction() {
        return new FolderAction();
    }

    /* private database calls */

    private FolderDetail getFolderRecord(DatabaseModel bpmAdminModel, FolderDetail.Key folderKey)
    throws LawsonDBException {
        // this call will set the folderRec, or set it to null if none found
        FolderDetail folderDetail = ((Folder) bpmAdminModel).getNextFolderRecord(folderKey);

        // A forward lookup from (workUnit, null) gives the first record at or after that key. A
        // different work unit in the result means this one has no records. Assumes the returned
        // key's work unit is not null.
        if ( folderDetail != null )
            if (!folderDetail.getKey().workUnit.equals(folderKey.workUnit))
                folderDetail = null;

        return folderDetail;
    }

    private FolderDetail getNextFolderRecord(DatabaseModel bpmAdminModel, FolderDetail.Key folderKey)
    throws LawsonDBException {

        // Ends on the first record of another work unit, or on null once the table runs out.
        boolean finished = false;
        FolderDetail folderDetail = null;
        while ( !finished ) {
            // this call will set the folderRec, or set it to null if none found
            folderDetail = ((Folder) bpmAdminModel).getNextFolderRecord(folderKey);
            if ( folderDetail == null ) {
                finished = true;
            } else {
                if (!folderDetail.getKey().workUnit.equals(folderKey.workUnit))  {
                    // we reached the first record of the next work unit
                    finished = true;
                } else {
                    // Advances the start key to the record just read. This takes one database call
                    // per record in the work unit, plus one.
                    folderKey = folderDetail.getKey();
                }
            }
        }
        return folderDetail;
    }

    private FolderDetail getPreviousFolderRecord(DatabaseModel bpmAdminModel, FolderDetail.Key folderKey)
    throws LawsonDBException {
        // Mirror of the forward walk. It ends on the first record before the current work unit, or
        // on null at the beginning of the table.
        boolean finished = false;
        FolderDetail folderDetail = null;
        while ( !finished ) {
            // this call will set the folderRec, or set it to null if none found
            folderDetail = ((Folder) bpmAdminModel).getPreviousFolderRecord(folderKey);
            if ( folderDetail == null ) {
                finished = true;
            } else {
                if (!folderDetail.getKey().workUnit.equals(folderKey.workUnit)) {
                    // we reached a record of the previous work unit
                    finished = true;
                } else {
                    // Steps back from the record just read. Two records in the work unit mean
                    // three calls to leave it.
                    folderKey = folderDetail.getKey();
                }
            }
        }
        return folderDetail;
    }

}
