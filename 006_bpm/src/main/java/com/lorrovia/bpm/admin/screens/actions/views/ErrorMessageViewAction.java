package com.lorrovia.bpm.admin.screens.actions.views;

import com.lorrovia.bpm.admin.screens.actionforms.ErrorMessageForm;
import com.lorrovia.bpm.admin.screens.actionforms.views.ErrorMessageViewForm;
import com.lorrovia.bpm.admin.screens.actionforms.views.ViewBaseForm;
import com.lorrovia.bpm.admin.screens.actions.BaseAction;
import com.lorrovia.bpm.admin.screens.actions.BpmBaseAction;
import com.lorrovia.bpm.admin.screens.actions.ErrorMessageAction;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.ErrorMessage;
import com.lorrovia.bpm.db.model.helper.ErrorMessageDetail;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import java.util.Iterator;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMessages;

/**
 * This view defines actions for view our error message
 * This class overides the superclass Inquire, Next, and Prev methods.
 * We are responsible for populating the detail rec in these methods.
 */
public final class ErrorMessageViewAction extends ViewBaseAction {
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actions/views/Attic/ErrorMessageViewAction.java,v 1.1.10.1 2006/12/19 18:49:49 devuser Exp $";

    /**
     * Create a new key based on the data on the specified screen.
     * Only the work unit is filled in; the message number is left empty.
     */
    private ErrorMessageDetail.Key createNewPartialKey(ErrorMessageForm errorMessageForm) {
        // Builds the key that inquire, next and previous start from. The message number is left
        // null, so a forward lookup from it begins at the start of the work unit whatever number
        // is on the screen. Returns null when the form's index is not INDEX_SET_1, and callers
        // pass that result straight on.
        ErrorMessageDetail errorMessageDetail = new ErrorMessageDetail();
        ErrorMessageDetail.Key errorMessageKey = null;

        if (ErrorMessageDetail.Key.INDEX_SET_1 == errorMessageForm.getIndex())
            errorMessageKey = new ErrorMessageDetail.Key(
                errorMessageForm.getWorkUnitValue(),
                (Integer) null,
                errorMessageDetail);

        return errorMessageKey;
    }

    /**
     * same as above, but creates an entire key
     */
    protected ErrorMessageDetail.Key createNewKey(ErrorMessageForm errorMessageForm) {
        ErrorMessageDetail errorMessageDetail = new ErrorMessageDetail();
        ErrorMessageDetail.Key errorMessageKey = null;

        // Full key for an exact lookup. Unlike the partial key, it carries the message number from
        // the form. Returns null for any index other than INDEX_SET_1.
        if (ErrorMessageDetail.Key.INDEX_SET_1 == errorMessageForm.getIndex())
            errorMessageKey = new ErrorMessageDetail.Key(
            errorMessageForm.getWorkUnitValue(),
            errorMessageForm.getMessageNumberValue(),
            errorMessageDetail);

        return errorMessageKey;
    }

    /**
     * Copy the data from the bean to the Detail object
     * This assumes ALL detail object variables are members of the bean.
     * The detail object keeps things by there Java objects, but the
     * bean is always a String representation of the Detail.
     */
    private void populateDetailFromBean(ErrorMessageDetail errorMessageDetail,
                                        ErrorMessageForm errorMessageForm) {

            // Writes into the detail's existing key object, so the detail must already hold a key.
            // If getKey() returned null, this line would throw a NullPointerException.
            errorMessageDetail.getKey().workUnit = errorMessageForm.getWorkUnitValue();
            errorMessageDetail.getKey().messageNumber = errorMessageForm.getMessageNumberValue();
            errorMessageDetail.message = errorMessageForm.getMessage();
            errorMessageDetail.status = errorMessageForm.getStatusValue();
    }
    /**
     * Method accepts a bean to be populated and a spacked Detail object
     * to get the values from.  This assumes ALL detail object variables
     * are members of the bean.  The detail object keeps things by there
     * Java objects, but the bean is always a String representation of
     * the Detail.
     */
    protected void populateBeanFromDetail(ErrorMessageForm errorMessageForm,
                                          ErrorMessageDetail errorMessageDetail) {

        // The saved detail is set before the null check. A failed lookup therefore clears it,
        // while the visible fields keep the values from the previous record.
        errorMessageForm.setSavedDetail(errorMessageDetail == null ? null : (IDetail)errorMessageDetail.clone());
        if (errorMessageDetail == null)
            return;

        ErrorMessageDetail.Key key = errorMessageDetail.getKey();
        errorMessageForm.setWorkUnitValue(key == null ? null : key.workUnit);
        errorMessageForm.setMessageNumberValue(key == null ? null : key.messageNumber);
        errorMessageForm.setMessage (errorMessageDetail.message);
        errorMessageForm.setStatusValue(errorMessageDetail.status);
        // Only reached with a non-null detail. This method never sets the flag back to false.
        errorMessageForm.setDataExistsInDB(true);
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
        ErrorMessageViewForm viewForm = (ErrorMessageViewForm) viewBaseForm;
        ErrorMessageForm form = (ErrorMessageForm) viewForm.getHeader();

        ErrorMessageDetail errorMessageDetail = null;

        // get the data from the database, and populate the bean, or report not found.
        errorMessageDetail = getErrorMessageRecord(bpmAdminModel, createNewPartialKey(form));
        // Populates before testing for null, so that a miss still clears the saved detail.
        populateBeanFromDetail(form, errorMessageDetail);
        if ( errorMessageDetail == null ) {
            BpmBaseAction.addStatusMessage(successMessages, "errors.database.recordNotFound");
            // Only inquire empties the detail list on a miss. Next and previous leave the current
            // list in place.
            viewForm.deleteDetailList();
        } else {
            BpmBaseAction.addStatusMessage(successMessages, "messages.database.inquire.done");
            fillDetailRecs(bpmAdminModel, viewForm);
            viewForm.setHeaderDataExistsInDB(true);
        }
        // The same forward is returned whether or not a record was found. The outcome reaches the
        // screen only through the status message.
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
        ErrorMessageViewForm viewForm = (ErrorMessageViewForm) viewBaseForm;
        ErrorMessageForm form = (ErrorMessageForm) viewForm.getHeader();

        ErrorMessageDetail errorMessageDetail = null;

        // get the data from the database, and populate the bean, or report not found.
        errorMessageDetail = getNextErrorMessageRecord(bpmAdminModel, createNewPartialKey(form));
        populateBeanFromDetail(form, errorMessageDetail);
        if ( errorMessageDetail == null ) {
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
        ErrorMessageViewForm viewForm = (ErrorMessageViewForm) viewBaseForm;
        ErrorMessageForm form = (ErrorMessageForm) viewForm.getHeader();

        ErrorMessageDetail errorMessageDetail = null;

        // get the data from the database, and populate the bean, or report not found.
        errorMessageDetail = getPreviousErrorMessageRecord(bpmAdminModel, createNewPartialKey(form));
        populateBeanFromDetail(form, errorMessageDetail);
        if ( errorMessageDetail == null ) {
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
     * ERROR_MESSAGE does have Details, so do it.
     */
    public void fillDetailRecs(DatabaseModel bpmAdminModel,
                               ViewBaseForm viewBaseForm)
        throws LawsonDBException {
        ErrorMessageViewForm viewForm = (ErrorMessageViewForm) viewBaseForm;
        ErrorMessageForm headerForm = (ErrorMessageForm) viewForm.getHeader();

        // based on the work unit of the header, create a new key
        // and fetch all its records from the database.
        viewForm.resetViewForm();

        ErrorMessageForm formToSearchWith = new ErrorMessageForm();
        ErrorMessageDetail errorMessageDetail = null;

        // Must run before createNewKey, which returns null unless the form's index is INDEX_SET_1.
        formToSearchWith.determineIndex();  // mostly to set the index
        // Only the work unit is copied from the header. The message number stays as the fresh form
        // has it, so the search covers the whole work unit.
        formToSearchWith.setWorkUnit(headerForm.getWorkUnit());

        java.util.Collection detailSet = ((ErrorMessage) bpmAdminModel).getAllErrorMessageRecord(createNewKey(formToSearchWith));
        Iterator it = detailSet.iterator();
        while ( it.hasNext() ) {
            ErrorMessageDetail detail = (ErrorMessageDetail) it.next();
            ErrorMessageForm detailForm = new ErrorMessageForm();
            // Each record gets its own form, which is marked as existing in the database.
            populateBeanFromDetail(detailForm, detail);
            viewForm.addDetail(detailForm);
        }
        // Filler rows are appended only after all the real records.
        viewForm.addFillerRows();
    }

    /**
     * Gets the header record and populates the ERROR_MESSAGE header
     * bean with it.
     */
    public IDetail getHeaderRec(DatabaseModel bpmAdminModel, ViewBaseForm viewBaseForm)
        throws LawsonDBException {

        ErrorMessageForm form = (ErrorMessageForm) ((ErrorMessageViewForm) viewBaseForm).getHeader();

        // An exact lookup with the full key, unlike inquire. A null result clears the header's
        // saved detail and is returned unchanged.
        ErrorMessageDetail errorMessageDetail = ((ErrorMessage) bpmAdminModel).getErrorMessageRecord( createNewKey(form) );
        populateBeanFromDetail(form, errorMessageDetail);
        return errorMessageDetail;
    }

    /**
     * Returns the action that handles the detail records of this view.
     */
    public BaseAction getNewDetailAction() {
        return new ErrorMessageAction();
    }

    /* private database calls */

    private ErrorMessageDetail getErrorMessageRecord(DatabaseModel bpmAdminModel, ErrorMessageDetail.Key errorMessageKey)
    throws LawsonDBException {
        // this call will set the errorMessageRec, or set it to null if none found
        ErrorMessageDetail errorMessageDetail = ((ErrorMessage) bpmAdminModel).getNextErrorMessageRecord(errorMessageKey);

        // A forward lookup from (workUnit, null) returns the first record at or after that key. If
        // that record belongs to another work unit, this one has no records. Assumes the returned
        // key's work unit is not null.
        if ( errorMessageDetail != null )
            if (!errorMessageDetail.getKey().workUnit.equals(errorMessageKey.workUnit))
                errorMessageDetail = null;

        return errorMessageDetail;
    }

    private ErrorMessageDetail getNextErrorMessageRecord(DatabaseModel bpmAdminModel, ErrorMessageDetail.Key errorMessageKey)
    throws LawsonDBException {

        // Ends on the first record whose work unit differs, or on null when the table runs out.
        // Null is reported as "no more records".
        boolean finished = false;
        ErrorMessageDetail errorMessageDetail = null;
        while ( !finished ) {
            // this call will set the errorMessageRec, or set it to null if none found
            errorMessageDetail = ((ErrorMessage) bpmAdminModel).getNextErrorMessageRecord(errorMessageKey);
            if ( errorMessageDetail == null ) {
                finished = true;
            } else {
                if (!errorMessageDetail.getKey().workUnit.equals(errorMessageKey.workUnit))  {
                    // we reached the first record of the next work unit
                    finished = true;
                } else {
                    // Advances the start key to the record just read. This takes one database call
                    // per record in the work unit, plus one more.
                    errorMessageKey = errorMessageDetail.getKey();
                }
            }
        }
        return errorMessageDetail;
    }

    private ErrorMessageDetail getPreviousErrorMessageRecord(DatabaseModel bpmAdminModel, ErrorMessageDetail.Key errorMessageKey)
    throws LawsonDBException {
        // Mirror of the forward walk. It ends on the first record found before the current work
        // unit, or on null at the beginning of the table.
        boolean finished = false;
        ErrorMessageDetail errorMessageDetail = null;
        while ( !finished ) {
            // this call will set the errorMessageRec, or set it to null if none found
            errorMessageDetail = ((ErrorMessage) bpmAdminModel).getPreviousErrorMessageRecord(errorMessageKey);
            if ( errorMessageDetail == null ) {
                finished = true;
            } else {
                if (!errorMessageDetail.getKey().workUnit.equals(errorMessageKey.workUnit)) {
                    // we reached a record of the previous work unit
                    finished = true;
                } else {
                    // Steps back from the record just read. With 3 records in the current work
                    // unit, this takes 4 calls to leave it.
                    errorMessageKey = errorMessageDetail.getKey();
                }
            }
        }
        return errorMessageDetail;
    }

}
