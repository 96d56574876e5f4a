package com.lorrovia.bpm.admin.screens.actions.views;

import com.lorrovia.bpm.admin.screens.actionforms.BaseForm;
import com.lorrovia.bpm.admin.screens.actionforms.MessageDtlForm;
import com.lorrovia.bpm.admin.screens.actionforms.MessageHeaderForm;
import com.lorrovia.bpm.admin.screens.actionforms.views.MessageViewForm;
import com.lorrovia.bpm.admin.screens.actionforms.views.ViewBaseForm;
import com.lorrovia.bpm.admin.screens.actions.BaseAction;
import com.lorrovia.bpm.admin.screens.actions.BpmBaseAction;
import com.lorrovia.bpm.admin.screens.actions.MessageDtlAction;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.MessageDtl;
import com.lorrovia.bpm.db.model.abstracts.MessageHeader;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.MessageDtlDetail;
import com.lorrovia.bpm.db.model.helper.MessageHeaderDetail;
import java.util.Iterator;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMessages;

/**
 * View Action Class for Msgs.
 */
public final class MessageViewAction extends ViewBaseAction {

    /** @see super.version */
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actions/views/Attic/MessageViewAction.java,v 1.1.10.1.2.1 2007/02/05 23:29:58 devuser Exp $";

    /**
     * The key wraps a new, empty detail. Only the four key values come from the form.
     */
    protected MessageDtlDetail.Key createNewKey(MessageDtlForm form) {
        // create a new Detail object to populate with current screen data
        MessageDtlDetail detail = new MessageDtlDetail();
        // create a new key with the index set of this context
        MessageDtlDetail.Key theKey = null;
        
        // Any index other than INDEX_SET_1 yields a null key, which the callers hand unchanged to
        // the model lookup.
        if (MessageDtlDetail.Key.INDEX_SET_1 == form.getIndex()) {
            // create a key based on the current form fields for index set 1
            theKey = new MessageDtlDetail.Key(form.getWorkUnitValue(), form.getMessageId(),
                    form.getMessageNumberValue(), form.getMessageSequenceValue(), detail);
        }
        return theKey;
    }

    private void populateDetailFromBean(MessageDtlDetail detail, MessageDtlForm form) {
        detail.getKey().workUnit = form.getWorkUnitValue();
        detail.getKey().messageId = form.getMessageId();
        detail.getKey().messageNumber = form.getMessageNumberValue();
        detail.getKey().messageSequence = form.getMessageSequenceValue();
        detail.message = form.getMessage();
        detail.messageAppend = form.getMessageAppend();
    }

    /**
     * The saved detail is replaced before the null check, so a missing record clears an earlier
     * snapshot rather than leaving a stale one.
     */
    protected void populateBeanFromDetail(MessageDtlForm form,
            MessageDtlDetail detail) {
        // retain a clone of the object that was used to populate the current screen
        form.setSavedDetail(detail == null ? null : (IDetail) detail.clone());
        if (detail == null) {
            return;
        }
        MessageDtlDetail.Key key = detail.getKey();
        form.setWorkUnitValue((key == null ? null : key.workUnit));
        form.setMessageId((key == null ? null : key.messageId));
        form.setMessageNumberValue((key == null ? null : key.messageNumber));
        form.setMessageSequenceValue((key == null ? null : key.messageSequence));
        form.setMessage(detail.message);
        form.setMessageAppend(detail.messageAppend);
        // Only the detail variant sets the stored flag itself. For the header, callers set it
        // through setHeaderDataExistsInDB.
        form.setDataExistsInDB(true);
    }

    protected MessageHeaderDetail.Key createNewKey(MessageHeaderForm form) {
        // create a new Detail object to populate with current screen data
        MessageHeaderDetail detail = new MessageHeaderDetail();
        // create a new key with the index set of this context
        MessageHeaderDetail.Key theKey = null;

        if (MessageHeaderDetail.Key.INDEX_SET_1 == form.getIndex()) {
            // create a key based on the current form fields for index set 1
            theKey = new MessageHeaderDetail.Key(form.getWorkUnitValue(), form.getMessageId(),
                    form.getMessageNumberValue(), detail);
        }
        return theKey;
    }


    private void populateDetailFromBean(MessageHeaderDetail detail, MessageHeaderForm form) {
        detail.getKey().workUnit = form.getWorkUnitValue();
        detail.getKey().messageId = form.getMessageId();
        detail.getKey().messageNumber = form.getMessageNumberValue();
        detail.attachDate = form.getAttachDateValue();
        detail.attachTime = form.getAttachTimeValue();
        detail.attachBy = form.getAttachBy();
        detail.deleteFile = form.getDeleteFile();
        detail.createdBy = form.getCreatedBy();
        detail.subject = form.getSubject();
    }

    protected void populateBeanFromDetail(MessageHeaderForm form,
            MessageHeaderDetail detail) {
        // A null detail returns before any field is set and no saved copy is kept. After a miss
        // the header still shows the key the search started from.
        if (detail == null) {
            return;
        }
        MessageHeaderDetail.Key key = detail.getKey();
        form.setWorkUnitValue((key == null ? null : key.workUnit));
        form.setMessageId((key == null ? null : key.messageId));
        form.setMessageNumberValue((key == null ? null : key.messageNumber));
        form.setAttachDateValue(detail.attachDate);
        form.setAttachTimeValue(detail.attachTime);
        form.setAttachBy(detail.attachBy);
        form.setDeleteFile(detail.deleteFile);
        form.setCreatedBy(detail.createdBy);
        form.setSubject(detail.subject);
    }

    /**
     * Inquire on current screen key, as MessageHeader data displayed on MessageViewHeaderForm header section.
     * If found, populates the DetailList (array) of MessageDtl elements
     * @see BaseAction#inquire(DatabaseModel, BaseForm, ActionErrors, ActionMessages, ActionForward[])
     */
    public ActionForward inquire(DatabaseModel model,
            ViewBaseForm theForm,
            ActionErrors errors, 
            ActionMessages messages,
            ActionForward[] forwards) throws LawsonDBException {
        MessageViewForm form = (MessageViewForm) theForm;
        MessageHeaderForm masterForm = (MessageHeaderForm) form.getHeader();      
        MessageHeaderDetail detail = null;

        detail = ((MessageHeader)model).getMessageHeaderRecord(createNewKey(masterForm));
        populateBeanFromDetail(masterForm, detail);

        // A miss clears the detail list so rows belonging to an earlier header do not remain under
        // a key without a record.
        if (detail == null) {
            BpmBaseAction.addStatusMessage(messages, "errors.database.recordNotFound");
            form.deleteDetailList();
        } else {
            BpmBaseAction.addStatusMessage(messages, "messages.database.inquire.done");
            fillDetailRecs(model, form);
            // Set on a hit only. A miss leaves the flag at whatever value it had.
            form.setHeaderDataExistsInDB(true);
        }

        // The first forward is returned in every case, so found and not found differ only in the
        // status message.
        return forwards[0];
    }
    
    /**
     * Next MessageHeader record based on current screen data, populate screen and detail list (next MessageDtl records)
     * @see BaseAction#next(DatabaseModel, BaseForm, ActionErrors, ActionMessages, ActionForward[])
     */    
    public ActionForward next(DatabaseModel model,
                                ViewBaseForm theForm,
                                ActionErrors errors,
                                ActionMessages messages,
                                ActionForward[] forwards) throws LawsonDBException {
        // obtain the current form
        MessageViewForm form = (MessageViewForm) theForm;
        MessageHeaderForm masterForm = (MessageHeaderForm) form.getHeader();
        // declare local variables for use later in method
        MessageHeaderDetail detail = null;

        detail = ((MessageHeader)model).getNextMessageHeaderRecord(createNewKey(masterForm));
        populateBeanFromDetail(masterForm, detail);

        // On a miss the detail list and header fields stay as they were. Only inquire deletes the
        // list.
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
     * Previous record based on current screen data, populate screen and detail list (prev MessageDtl records)
     * @see BaseAction#previous(DatabaseModel, BaseForm, ActionErrors, ActionMessages, ActionForward[])
     */
    public ActionForward previous(DatabaseModel model,
                                    ViewBaseForm theForm,
                                    ActionErrors errors, ActionMessages messages,
                                    ActionForward[] forwards) throws LawsonDBException {
        // obtain the current form
        MessageViewForm form = (MessageViewForm) theForm;
        MessageHeaderForm masterForm = (MessageHeaderForm) form.getHeader();
        // declare local variables for use later in method
        MessageHeaderDetail detail = null;

        detail = ((MessageHeader)model).getPreviousMessageHeaderRecord(createNewKey(masterForm));
        populateBeanFromDetail(masterForm, detail);

        // As in next, a miss leaves the detail list and header fields as they were.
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
       MessageViewForm form =(MessageViewForm) theForm;
       MessageHeaderForm masterForm =(MessageHeaderForm) form.getHeader();
       
       // Reset Details first
       form.resetViewForm();
       
        // create a new Detail Form object to populate with current master header screen data
        // so we can use this form to create the FK constraint Detail Key
        MessageDtlForm dtlForm = new MessageDtlForm();
        // create a new key with the index set of this context
        MessageDtlDetail.Key theKey = null;
        // need to get the index values prior to creating the key otherwise it will have params set to null
        // basically copying MESSAGEHEADER FK constraint values to MESSAGEDTL key
        dtlForm.determineIndex();
        // Only workUnit and messageId come from the header. messageNumber and messageSequence stay
        // as a new MessageDtlForm holds them, so the key carries just these two header values.
        dtlForm.setWorkUnit(masterForm.getWorkUnit());
        dtlForm.setMessageId(masterForm.getMessageId());
        theKey = createNewKey(dtlForm);
        // The model that callers cast to MessageHeader is cast here to MessageDtl, so one object
        // must be both types, or a ClassCastException is thrown.
        Iterator itr =
            ((MessageDtl) model).getAllMessageDtlRecord(theKey).iterator();
        while(itr.hasNext()) {
            MessageDtlDetail dtl = (MessageDtlDetail) itr.next();
            // add the data to the form
            MessageDtlForm dtlFormNew = new MessageDtlForm();
            // A separate form per row keeps each row's saved clone and DataExistsInDB flag apart
            // from the others.
            populateBeanFromDetail(dtlFormNew, dtl);
            form.addDetail(dtlFormNew);

        }
        
        // Fillers go in only after all fetched rows, so real rows always precede them.
        form.addFillerRows();
        
    }
    
    /**
     * @see ViewBaseAction#getHeaderRec(DatabaseModel, ViewBaseForm)
     */
    public IDetail getHeaderRec(DatabaseModel model, ViewBaseForm theForm)
            throws LawsonDBException {
            MessageViewForm viewForm = (MessageViewForm)theForm;
            MessageHeaderForm form = (MessageHeaderForm)viewForm.getHeader();
            // Refreshes the header fields from the screen key without filling details or setting
            // the header flag. A null result leaves the form unchanged and is returned as is.
            MessageHeaderDetail detail = 
                ((MessageHeader)model).getMessageHeaderRecord(createNewKey(form));
            populateBeanFromDetail(form, detail);
            return detail;
    }  
  
    /**
     * @see ViewBaseAction#getNewDetailAction()
     */
    public BaseAction getNewDetailAction() {
        // Each call builds a new detail action, so none is shared between calls.
        return new MessageDtlAction();
    }
}
