package com.lorrovia.bpm.admin.screens.actions.views;

import com.lorrovia.bpm.admin.screens.actionforms.BaseForm;
import com.lorrovia.bpm.admin.screens.actionforms.HistMessageDtlForm;
import com.lorrovia.bpm.admin.screens.actionforms.HistMessageHeaderForm;
import com.lorrovia.bpm.admin.screens.actionforms.views.HistMessageViewForm;
import com.lorrovia.bpm.admin.screens.actionforms.views.ViewBaseForm;
import com.lorrovia.bpm.admin.screens.actions.BaseAction;
import com.lorrovia.bpm.admin.screens.actions.BpmBaseAction;
import com.lorrovia.bpm.admin.screens.actions.HistMessageDtlAction;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.HistMessageDtl;
import com.lorrovia.bpm.db.model.abstracts.HistMessageHeader;
import com.lorrovia.bpm.db.model.helper.HistMessageDtlDetail;
import com.lorrovia.bpm.db.model.helper.HistMessageHeaderDetail;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import java.util.Iterator;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMessages;

/**
 * View Action Class for Histmsgs.
 */
public final class HistMessageViewAction extends ViewBaseAction {

    /** @see super.version */
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actions/views/Attic/HistMessageViewAction.java,v 1.1.10.1.2.1 2007/02/05 23:29:58 devuser Exp $";

    /**
     * The key wraps a new detail whose non-key fields stay unset. Only the four key values come
     * from the form.
     */
    protected HistMessageDtlDetail.Key createNewKey(HistMessageDtlForm form) {
        // create a new Detail object to populate with current screen data
        HistMessageDtlDetail detail = new HistMessageDtlDetail();
        // create a new key with the index set of this context
        HistMessageDtlDetail.Key theKey = null;
        
        // Any index other than INDEX_SET_1 leaves the key null, and callers pass that null
        // straight to the model lookup.
        if (HistMessageDtlDetail.Key.INDEX_SET_1 == form.getIndex()) {
            // create a key based on the current form fields for index set 1
            theKey = new HistMessageDtlDetail.Key(form.getWorkunitValue(), form.getMessageId(),
                    form.getMessageNumberValue(), form.getMessageSequenceValue(), detail);
        }
        return theKey;
    }

    private void populateDetailFromBean(HistMessageDtlDetail detail, HistMessageDtlForm form) {
        detail.getKey().workunit = form.getWorkunitValue();
        detail.getKey().messageId = form.getMessageId();
        detail.getKey().messageNumber = form.getMessageNumberValue();
        detail.getKey().messageSequence = form.getMessageSequenceValue();
        detail.message = form.getMessage();
        detail.messageAppend = form.getMessageAppend();
    }

    /**
     * The snapshot is replaced before the null check, so a missing record clears any earlier saved
     * detail instead of leaving a stale one on the form.
     */
    protected void populateBeanFromDetail(HistMessageDtlForm form,
            HistMessageDtlDetail detail) {
        // retain a clone of the object that was used to populate the current screen
        form.setSavedDetail(detail == null ? null : (IDetail) detail.clone());
        if (detail == null) {
            return;
        }
        HistMessageDtlDetail.Key key = detail.getKey();
        form.setWorkunitValue((key == null ? null : key.workunit));
        form.setMessageId((key == null ? null : key.messageId));
        form.setMessageNumberValue((key == null ? null : key.messageNumber));
        form.setMessageSequenceValue((key == null ? null : key.messageSequence));
        form.setMessage(detail.message);
        form.setMessageAppend(detail.messageAppend);
        // The detail variant marks the row as stored here. The header variant leaves this to
        // callers through setHeaderDataExistsInDB.
        form.setDataExistsInDB(true);
    }

    protected HistMessageHeaderDetail.Key createNewKey(HistMessageHeaderForm form) {
        // create a new Detail object to populate with current screen data
        HistMessageHeaderDetail detail = new HistMessageHeaderDetail();
        // create a new key with the index set of this context
        HistMessageHeaderDetail.Key theKey = null;

        if (HistMessageHeaderDetail.Key.INDEX_SET_1 == form.getIndex()) {
            // create a key based on the current form fields for index set 1
            theKey = new HistMessageHeaderDetail.Key(form.getWorkunitValue(), form.getMessageId(),
                    form.getMessageNumberValue(), detail);
        }
        return theKey;
    }


    private void populateDetailFromBean(HistMessageHeaderDetail detail, HistMessageHeaderForm form) {
        detail.getKey().workunit = form.getWorkunitValue();
        detail.getKey().messageId = form.getMessageId();
        detail.getKey().messageNumber = form.getMessageNumberValue();
        detail.attachDate = form.getAttachDateValue();
        detail.attachTime = form.getAttachTimeValue();
        detail.attachBy = form.getAttachBy();
        detail.deleteFl = form.getDeleteFl();
        detail.createdBy = form.getCreatedBy();
        detail.subject = form.getSubject();
    }

    protected void populateBeanFromDetail(HistMessageHeaderForm form,
            HistMessageHeaderDetail detail) {
        // Unlike the detail variant, a null detail leaves every header field untouched and keeps
        // no saved copy. After a miss the screen still shows the key that was searched from.
        if (detail == null) {
            return;
        }
        HistMessageHeaderDetail.Key key = detail.getKey();
        form.setWorkunitValue((key == null ? null : key.workunit));
        form.setMessageId((key == null ? null : key.messageId));
        form.setMessageNumberValue((key == null ? null : key.messageNumber));
        form.setAttachDateValue(detail.attachDate);
        form.setAttachTimeValue(detail.attachTime);
        form.setAttachBy(detail.attachBy);
        form.setDeleteFl(detail.deleteFl);
        form.setCreatedBy(detail.createdBy);
        form.setSubject(detail.subject);
    }

    /**
     * Inquire on current screen key, as HistMessageHeader data displayed on HistMessageViewHeaderForm header section.
     * If found, populates the DetailList (array) of HistMessageDtl elements
     * @see BaseAction#inquire(DatabaseModel, BaseForm, ActionErrors, ActionMessages, ActionForward[])
     */
    public ActionForward inquire(DatabaseModel model,
            ViewBaseForm theForm,
            ActionErrors errors, 
            ActionMessages messages,
            ActionForward[] forwards) throws LawsonDBException {
        HistMessageViewForm form = (HistMessageViewForm) theForm;
        HistMessageHeaderForm masterForm = (HistMessageHeaderForm) form.getHeader();      
        HistMessageHeaderDetail detail = null;

        detail = ((HistMessageHeader)model).getHistMessageHeaderRecord(createNewKey(masterForm));
        populateBeanFromDetail(masterForm, detail);

        // A miss clears the detail list so rows of an earlier header are not left under a key that
        // has no record.
        if (detail == null) {
            BpmBaseAction.addStatusMessage(messages, "errors.database.recordNotFound");
            form.deleteDetailList();
        } else {
            BpmBaseAction.addStatusMessage(messages, "messages.database.inquire.done");
            fillDetailRecs(model, form);
            // Set only on a hit. A miss does not change the flag here, so it keeps its earlier
            // value.
            form.setHeaderDataExistsInDB(true);
        }

        // The same forward is returned whether or not a record was found. The outcome shows only
        // in the status message.
        return forwards[0];
    }
    
    /**
     * Next HistMessageHeader record based on current screen data, populate screen and detail list (next HistMessageDtl records)
     * @see BaseAction#next(DatabaseModel, BaseForm, ActionErrors, ActionMessages, ActionForward[])
     */    
    public ActionForward next(DatabaseModel model,
                                ViewBaseForm theForm,
                                ActionErrors errors,
                                ActionMessages messages,
                                ActionForward[] forwards) throws LawsonDBException {
        // obtain the current form
        HistMessageViewForm form = (HistMessageViewForm) theForm;
        HistMessageHeaderForm masterForm = (HistMessageHeaderForm) form.getHeader();
        // declare local variables for use later in method
        HistMessageHeaderDetail detail = null;

        detail = ((HistMessageHeader)model).getNextHistMessageHeaderRecord(createNewKey(masterForm));
        populateBeanFromDetail(masterForm, detail);

        // A miss keeps the current detail list and header fields in place, unlike inquire, which
        // deletes the list.
        if (detail == null) {
            // no further record was found
            BpmBaseAction.addStatusMessage(messages, "messages.no.more.records");
        } else {
            // found the desired record
            BpmBaseAction.addStatusMessage(messages, "messages.database.next.done");
            // obtain detail record list
            fillDetailRecs(model, form);
            form.setHeaderDataExistsInDB(true);
        }
        return forwards[0];
    }

    /**
     * Previous record based on current screen data, populate screen and detail list (prev HistMessageDtl records)
     * @see BaseAction#previous(DatabaseModel, BaseForm, ActionErrors, ActionMessages, ActionForward[])
     */
    public ActionForward previous(DatabaseModel model,
                                    ViewBaseForm theForm,
                                    ActionErrors errors, ActionMessages messages,
                                    ActionForward[] forwards) throws LawsonDBException {
        // obtain the current form
        HistMessageViewForm form = (HistMessageViewForm) theForm;
        HistMessageHeaderForm masterForm = (HistMessageHeaderForm) form.getHeader();
        // declare local variables for use later in method
        HistMessageHeaderDetail detail = null;

        detail = ((HistMessageHeader)model).getPreviousHistMessageHeaderRecord(createNewKey(masterForm));
        populateBeanFromDetail(masterForm, detail);

        // As in next, a miss keeps the current detail list and header fields in place.
        if (detail == null) {
            // no earlier record was found
            BpmBaseAction.addStatusMessage(messages, "messages.no.more.records");
        } else {
            // found the desired record
            BpmBaseAction.addStatusMessage(messages, "messages.database.previous.done");
            // obtain detail record list
            fillDetailRecs(model, form);
            form.setHeaderDataExistsInDB(true);
        }
        return forwards[0];
    }
    
  
    /**
     * @param model The specific entity model
     * @param theForm Specific ViewBaseForm
     * @throws LawsonDBException
     * @see ViewBaseAction#fillDetailRecs(DatabaseModel, ViewBaseForm)
     */
    public void fillDetailRecs(DatabaseModel model, ViewBaseForm theForm) throws LawsonDBException {
       HistMessageViewForm form =(HistMessageViewForm) theForm;
       HistMessageHeaderForm masterForm =(HistMessageHeaderForm) form.getHeader();
       
       // Reset Details first
       form.resetViewForm();
       
        // create a new Detail Form object to populate with current master header screen data
        // so we can use this form to create the FK constraint Detail Key
        HistMessageDtlForm dtlForm = new HistMessageDtlForm();
        // create a new key with the index set of this context
        HistMessageDtlDetail.Key theKey = null;
        // need to get the index values prior to creating the key otherwise it will have params set to null
        // basically copying HISTMESSAGEHEADER FK constraint values to HISTMESSAGEDTL key
        dtlForm.determineIndex();
        // Only workunit and messageId are copied from the header. messageNumber and
        // messageSequence keep whatever a new HistMessageDtlForm holds, so the key carries just
        // these two header values.
        dtlForm.setWorkunit(masterForm.getWorkunit());
        dtlForm.setMessageId(masterForm.getMessageId());
        theKey = createNewKey(dtlForm);
        // The same model object the callers cast to HistMessageHeader is cast here to
        // HistMessageDtl, so it must be an instance of both, or this throws ClassCastException.
        Iterator itr =
            ((HistMessageDtl) model).getAllHistMessageDtlRecord(theKey).iterator();
        while(itr.hasNext()) {
            HistMessageDtlDetail dtl = (HistMessageDtlDetail) itr.next();
            // add the data to the form
            HistMessageDtlForm dtlFormNew = new HistMessageDtlForm();
            // Each row gets its own new form, so every row keeps its own saved clone and its own
            // DataExistsInDB flag.
            populateBeanFromDetail(dtlFormNew, dtl);
            form.addDetail(dtlFormNew);

        }
        
        // Filler rows are appended only after every fetched row, so real rows always come first.
        form.addFillerRows();
        
    }
    
    /**
     * @see ViewBaseAction#getHeaderRec(DatabaseModel, ViewBaseForm)
     */
    public IDetail getHeaderRec(DatabaseModel model, ViewBaseForm theForm)
            throws LawsonDBException {
            HistMessageViewForm viewForm = (HistMessageViewForm)theForm;
            HistMessageHeaderForm form = (HistMessageHeaderForm)viewForm.getHeader();
            // Reloads the header by the screen key and refreshes its fields, but neither fills the
            // detail list nor sets the header flag. A null result leaves the form unchanged and is
            // returned as is.
            HistMessageHeaderDetail detail = 
                ((HistMessageHeader)model).getHistMessageHeaderRecord(createNewKey(form));
            populateBeanFromDetail(form, detail);
            return detail;
    }  
  
    /**
     * @see ViewBaseAction#getNewDetailAction()
     */
    public BaseAction getNewDetailAction() {
        // A new detail action is created on every call, so none is shared between calls.
        return new HistMessageDtlAction();
    }
}
