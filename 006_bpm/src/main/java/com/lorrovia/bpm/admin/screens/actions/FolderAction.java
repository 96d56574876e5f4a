package com.lorrovia.bpm.admin.screens.actions;

import com.lorrovia.bpm.admin.screens.actionforms.BaseForm;
import com.lorrovia.bpm.admin.screens.actionforms.FolderForm;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.Folder;
import com.lorrovia.bpm.db.model.abstracts.WorkUnitB;
import com.lorrovia.bpm.db.model.helper.FolderDetail;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.LawsonDBRecordNotFoundException;
import com.lorrovia.bpm.db.model.helper.WorkUnitBDetail;
import java.util.Iterator;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMessages;

/**
 * Implement MVC controller layer to handle screen actions for the virtual
 * database table FOLDER.
 * 
 * The FolderAction class handles all screen interactions, and all CRUD operations
 * (Create, Read, Update, and Delete) for the table.
 */
public final class FolderAction extends BaseAction {

	// Version String
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actions/Attic/FolderAction.java,v 1.1.12.1.2.5 2009/12/22 03:15:39 devuser Exp $";

    /**
     * Builds the key for the index set selected on the form; null if the
     * index set is not known.
     * 
     * @param folderForm
     * @return FolderDetail.Key
     */
    protected FolderDetail.Key createNewKey(FolderForm folderForm) {
    	final FolderDetail folderDetail = new FolderDetail();
    	FolderDetail.Key key = null;
    	// Index set 1 keys on work unit and sequence number. Index set 2 adds the document id
    	// between them. Any other index leaves the key null.
    	if (FolderDetail.Key.INDEX_SET_1 == (((BaseForm) folderForm).getIndex()) ) {
    		// The fresh detail is handed to the key; callers take it back with key.getDetail() to
    		// fill it and send it to the database.
    		key = new FolderDetail.Key(
	    			folderForm.getWorkUnitValue(),
	    			folderForm.getSequenceNumberValue(),
	    			folderDetail);
    	}
		else if (FolderDetail.Key.INDEX_SET_2 == (((BaseForm) folderForm).getIndex()) ) {
    		key = new FolderDetail.Key(
	    			folderForm.getWorkUnitValue(),
	    			folderForm.getDocumentId(),
	    			folderForm.getSequenceNumberValue(),
	    			folderDetail);
    	}
	return key;
    }

    /**
     * @param folderDetail
     * @param folderForm
     */
    static public void populateDetailFromBean(FolderDetail folderDetail, FolderForm folderForm) {
		// Requires the detail's key to be non-null. Every key and non-key field is overwritten
		// from the form, nulls included.
		folderDetail.getKey().workUnit = folderForm.getWorkUnitValue();	
		folderDetail.getKey().sequenceNumber = folderForm.getSequenceNumberValue();	
	    // Key fields are set here even though createNewKey already used them. For index set 1 the
	    // document id is not a constructor argument, so this line carries the form's value.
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
     * Saves a copy of the detail on the form and copies its fields to the form.
     * 
     * @param folderForm
     * @param folderDetail
     */
	protected void populateBeanFromDetail(final FolderForm folderForm, final FolderDetail folderDetail) {
    	((BaseForm) folderForm).setSavedDetail( folderDetail == null ? null : (IDetail) folderDetail.clone() );
    	// The saved detail is cleared before this return. A miss therefore never leaves an earlier
    	// record's copy behind, while the screen keeps what the user typed.
    	if (folderDetail == null) {
    		return;
    	}
    	final FolderDetail.Key folderKey = folderDetail.getKey();
 		// A detail without a key blanks the three key fields instead of failing.
 		folderForm.setWorkUnitValue( folderKey == null ? null : folderKey.workUnit );	
		folderForm.setSequenceNumberValue( folderKey == null ? null : folderKey.sequenceNumber );	
	    folderForm.setDocumentId( folderKey == null ? null : folderKey.documentId );		
	    folderForm.setForm(folderDetail.form);	
	    folderForm.setKeyString(folderDetail.keyString);	
	    folderForm.setStartDateValue(folderDetail.startDate);
        folderForm.setStartTimeValue(folderDetail.startTime);
        folderForm.setDescription(folderDetail.description);	
        folderForm.setFileName(folderDetail.fileName);	
        folderForm.setDeleteFile(folderDetail.deleteFile);	
        folderForm.setAttachBy(folderDetail.attachBy);		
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
        if (okToAdd(databaseModel, (FolderForm) actionForm, actionMessages)) {

            // Create new key and detail and populate from the bean
            final FolderForm folderForm = (FolderForm) actionForm;
            final FolderDetail.Key key = createNewKey(folderForm);
            final FolderDetail folderDetail = key.getDetail();
            populateDetailFromBean(folderDetail, folderForm);

            // Create a new record on the database, and obtain the updated
            // detail
            populateBeanFromDetail(
                		folderForm, 
                ((Folder) databaseModel).addFolderRecord(folderDetail));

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

        if (okToChange(databaseModel, (FolderForm) actionForm, actionMessages)) {

            // Create new key and detail and populate from the bean
            final FolderForm folderForm = (FolderForm) actionForm;
            final FolderDetail.Key key = createNewKey(folderForm);
            final FolderDetail folderDetail = key.getDetail();
            populateDetailFromBean(folderDetail, folderForm);

            // Update the record on the database, and obtain the updated
            // detail
            populateBeanFromDetail(
            	folderForm,
                ((Folder) databaseModel).changeFolderRecord(folderDetail));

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

        if (okToDelete(databaseModel, (FolderForm) actionForm, actionMessages)) {

            // Create new key and detail
            final FolderForm folderForm = (FolderForm) actionForm;
            final FolderDetail.Key key = createNewKey(folderForm);
            final FolderDetail folderDetail = key.getDetail();

            // Delete the record and populate its form
            ((Folder) databaseModel).deleteFolderRecord(key);
            // This detail was taken from the key and never filled from the form. The form is
            // refilled from it after the delete, and its clone becomes the saved detail.
            populateBeanFromDetail(folderForm, folderDetail);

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
        final FolderForm folderForm = (FolderForm) actionForm;
        final FolderDetail.Key key = createNewKey(folderForm);
        key.getDetail();

        // Get the record and populate its form
        final FolderDetail resultDetail = ((Folder) databaseModel)
                .getFolderRecord(key);
        // Runs even when nothing was found. With null, the saved detail is cleared and the typed
        // fields stay as they were.
        populateBeanFromDetail(folderForm, resultDetail);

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
        final FolderForm folderForm = (FolderForm) actionForm;
        final FolderDetail.Key key = createNewKey(folderForm);
        key.getDetail();

        // Get the next record and populate its form
        final FolderDetail nextFolderDetail = ((Folder) databaseModel)
                .getNextFolderRecord(key);
        populateBeanFromDetail(folderForm, nextFolderDetail);

        if (nextFolderDetail == null) { // not found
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
        final FolderForm folderForm = (FolderForm) actionForm;
        final FolderDetail.Key key = createNewKey(folderForm);
        key.getDetail();

        // Get the previous record and populate its form
        final FolderDetail previousFolderDetail = ((Folder) databaseModel)
                .getPreviousFolderRecord(key);
        populateBeanFromDetail(folderForm, previousFolderDetail);

        if (previousFolderDetail == null) { // not found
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
        final FolderForm folderForm = (FolderForm) actionForm;
        final FolderDetail.Key key = createNewKey(folderForm);
        key.getDetail();

        // Fill the list with a form per record
        for (final Iterator iterator = ((Folder) databaseModel)
                .getAllFolderRecord(key).iterator(); iterator.hasNext();) {
            final FolderDetail currentFolderDetail = (FolderDetail) iterator
                    .next();
            final FolderForm currentFolderForm = new FolderForm();
            populateBeanFromDetail(currentFolderForm, currentFolderDetail);
            // Appends to the caller's list without clearing it. Each entry is a new form whose
            // saved detail is a clone of its record.
            recordList.add(currentFolderForm);
        }
        return actionForwards[0];
    }

    /**
     * @param databaseModel
     * @param folderForm
     * @param actionMessages
     * @return boolean
     * @throws LawsonDBException
     */
    private boolean okToAdd(DatabaseModel databaseModel,
            FolderForm folderForm, ActionMessages actionMessages)
            throws LawsonDBException {

        boolean returnValue = true;

        // Validate the workUnitB field exists
        if (!isEmpty(folderForm.getWorkUnitValue())) {
            WorkUnitBDetail workUnitBDetail = null;
            final WorkUnitBDetail.Key workUnitBKey = new WorkUnitBDetail.Key(
                    folderForm.getWorkUnitValue(), null);
            try {
                workUnitBDetail = ((WorkUnitB) databaseModel)
                        .getWorkUnitBRecord(workUnitBKey);
            } catch (LawsonDBRecordNotFoundException ldbrnfe) {
                workUnitBDetail = null;
            }
            if (workUnitBDetail == null) { // The work unit must exist
                addStatusMessage(actionMessages, "errors.add.no.workUnitB");
                returnValue = false;
            }
        }
        // Check all xrefs
        if (!checkMiscXRefs(databaseModel, folderForm, actionMessages, true)) {
            returnValue = false;
        }
        return returnValue;
    }

    /**
     * Check for related records before delete of parent record
     * 
     * @param databaseModel
     * @param folderForm
     * @param actionMessages
     * @return boolean
     * @throws LawsonDBException
     */
    private boolean okToDelete(DatabaseModel databaseModel,
            FolderForm folderForm, ActionMessages actionMessages)
            throws LawsonDBException {
        boolean returnValue = true;
        return returnValue;
    }

    /**
     * Check for validation of current record
     * 
     * @param databaseModel
     * @param folderForm
     * @param actionMessages
     * @return boolean
     * @throws LawsonDBException
     */
    private boolean okToChange(DatabaseModel databaseModel,
            FolderForm folderForm, ActionMessages actionMessages)
            throws LawsonDBException {
        boolean returnValue = checkMiscXRefs(databaseModel, folderForm,
                actionMessages, false);
        return returnValue;
    }

    /**
     * The miscellaneous checks are every other validation necessary for add or
     * change
     * 
     * @param databaseModel
     * @param folderForm
     * @param actionMessages
     * @param isAdd
     *            : true if the caller is add; false if the caller is change
     * @return boolean
     * @throws LawsonDBException
     */
    protected boolean checkMiscXRefs(final DatabaseModel databaseModel,
            final FolderForm folderForm, final ActionMessages actionMessages,
            final boolean isAdd) throws LawsonDBException {
        boolean returnValue = true;
        return returnValue;
    }
}
