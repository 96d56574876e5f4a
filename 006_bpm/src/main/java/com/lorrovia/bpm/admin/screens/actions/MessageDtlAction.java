/*
 * Handles add, change, delete, inquire, next, previous and list requests for message detail
 * records, each keyed by work unit, message id, message number and message sequence. Every handler
 * builds a key from the form with createNewKey, fills the key's detail from the form where it
 * writes, calls the MessageDtl model, and copies the outcome back into the form with
 * populateBeanFromDetail. Unlike the key-only records, each detail here also carries message text
 * and a message append value, and these travel both ways. Change and delete read the last action
 * recorded by earlier inquire, next, previous, add or change calls, and refuse screen requests
 * that did not start with one of them. An add also needs a matching message header record.
 */
package com.lorrovia.bpm.admin.screens.actions;

import com.lorrovia.bpm.admin.screens.actionforms.BaseForm;
import com.lorrovia.bpm.admin.screens.actionforms.MessageDtlForm;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.MessageDtl;
import com.lorrovia.bpm.db.model.abstracts.MessageHeader;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.LawsonDBRecordNotFoundException;
import com.lorrovia.bpm.db.model.helper.MessageDtlDetail;
import com.lorrovia.bpm.db.model.helper.MessageHeaderDetail;
import java.util.Iterator;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMessages;

/**
 * Instances must also be BpmBaseAction, because the handlers cast this to it for the last-action
 * state and empty checks.
 */
public final class MessageDtlAction extends BaseAction
{
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actions/Attic/MessageDtlAction.java,v 1.1.12.1.2.5 2009/12/22 03:15:40 devuser Exp $";

    /**
     * Only one key layout exists: when the form's index equals INDEX_SET_1 the key holds work
     * unit, message id, message number and message sequence, in that order. The fresh detail goes
     * to the key so callers can fetch it with key.getDetail().
     */
    protected MessageDtlDetail.Key createNewKey(MessageDtlForm beanForm)
    {

        MessageDtlDetail detail = new MessageDtlDetail();
        MessageDtlDetail.Key key = null;

        if (MessageDtlDetail.Key.INDEX_SET_1 == ((BaseForm) beanForm).getIndex())
        {
            key = new MessageDtlDetail.Key(beanForm.getWorkUnitValue(), 
            beanForm.getMessageId(), 
            beanForm.getMessageNumberValue(), 
            beanForm.getMessageSequenceValue(), 
            detail);
            
        }
        
        // Any other index leaves this null, and every caller calls getDetail on it at once, so
        // forms must carry INDEX_SET_1.
        return key;
    }

    /**
     * Writes the four key fields through detail.getKey() and then the message and message append
     * fields straight onto the detail, so add and change send the full record.
     */
    public static void populateDetailFromBean(MessageDtlDetail detail, MessageDtlForm beanForm)
    {
         
         detail.getKey().workUnit = beanForm.getWorkUnitValue();
         detail.getKey().messageId = beanForm.getMessageId();
         
         
         detail.getKey().messageNumber = beanForm.getMessageNumberValue();
         
         
         detail.getKey().messageSequence = beanForm.getMessageSequenceValue();
         detail.message = beanForm.getMessage();
         detail.messageAppend = beanForm.getMessageAppend();
    }

    /**
     * Sets the saved detail first, to a clone or to null, so an unsuccessful lookup clears it. Key
     * fields fall back to null when the key is missing.
     */
    protected void populateBeanFromDetail(MessageDtlForm beanForm, MessageDtlDetail detail)
    {
        ((BaseForm) beanForm).setSavedDetail(detail == null ? null : (IDetail) detail.clone());
        if (detail == null) return;

        MessageDtlDetail.Key key = detail.getKey();
        
        beanForm.setWorkUnitValue(key == null ? null : key.workUnit);
        beanForm.setMessageId(key == null ? null : key.messageId);
        
        beanForm.setMessageNumberValue(key == null ? null : key.messageNumber);
        
        beanForm.setMessageSequenceValue(key == null ? null : key.messageSequence);
        // Message text is taken from the detail itself, so it is copied even when the key is null.
        beanForm.setMessage(detail.message);
        beanForm.setMessageAppend(detail.messageAppend);
    }

    /**
     * okToAdd decides the outcome. On refusal forwards[1] is returned with its messages. On
     * success the form shows the detail the model returns, and "add" is recorded so a later change
     * or delete is allowed.
     */
    public ActionForward add(DatabaseModel model, ActionForm form, ActionErrors errors, ActionMessages messages, ActionForward[] forwards) throws LawsonDBException
    {
        ActionForward forward = forwards[1];
        if(okToAdd(model, (MessageDtlForm)form, messages))
        {
            MessageDtlForm bean = (MessageDtlForm) form;
            MessageDtlDetail detail = null;
            // First, create a new MessageDtlDetail.Key object from the bean.
            MessageDtlDetail.Key key = createNewKey(bean);

            // Get its detail object, so we can use it to start.
            detail = key.getDetail();

            // Now, populate the detail from the form.
            populateDetailFromBean(detail, bean);

            // Use this detail to perform the add.
            detail = ((MessageDtl)model).addMessageDtlRecord(detail);

            // Lastly, repopulate the form, so the screen can be refreshed
            // with the latest information.
            populateBeanFromDetail(bean, detail);
            BpmBaseAction.addStatusMessage(messages, "messages.database.add.done");
            ((BpmBaseAction)this).setLastActionPerformed("add");
            forward = forwards[0];
        }

        return forward;
    }

    /**
     * okToChange runs only after the lookup-first gate has passed.
     */
    public ActionForward change(DatabaseModel model, ActionForm form, ActionErrors errors, ActionMessages messages, ActionForward[] forwards, HttpServletRequest request, boolean isXMLInput) throws LawsonDBException
    {
        ActionForward forward = forwards[1];
        // This refusal branch is taken only when the input is not XML, the path is not under
        // "/xml/", and the last action is none of inquire, previous, next, change or add. For
        // example, a screen request right after a delete, with last action "delete", gets
        // inquireBeforeChange and forwards[1].
        if ( !isXMLInput && 
           !((BpmBaseAction)this).getLastActionPerformed().equals("inquire") &&
           !((BpmBaseAction)this).getLastActionPerformed().equals("previous") &&
           !((BpmBaseAction)this).getLastActionPerformed().equals("next") &&
           !((BpmBaseAction)this).getLastActionPerformed().equals("change") &&
           !((BpmBaseAction)this).getLastActionPerformed().equals("add") &&
           !(request.getServletPath().startsWith("/xml/")))
        {
            BpmBaseAction.addStatusMessage(messages, "errors.database.inquireBeforeChange");
        }
        else if(okToChange(model, (MessageDtlForm)form, messages))
        {
            MessageDtlForm bean = (MessageDtlForm) form;
            MessageDtlDetail detail = null;
            // First, create a new MessageDtlDetail.Key object from the bean.
            MessageDtlDetail.Key key = createNewKey(bean);

            // Get its detail object, so we can use it to start.
            detail = key.getDetail();

            // Now, populate the detail from the form.
            populateDetailFromBean(detail, bean);

            // Use this detail to perform the change.
            detail = ((MessageDtl)model).changeMessageDtlRecord(detail);

            // Lastly, repopulate the form, so the screen can be refreshed
            // with the latest information.
            populateBeanFromDetail(bean, detail);
            BpmBaseAction.addStatusMessage(messages, "messages.database.change.done");
            ((BpmBaseAction)this).setLastActionPerformed("change");
            forward = forwards[0];
        }
        
        return forward;
    }

    /**
     * Uses the same gate as change, then deletes by key alone; the message fields on the form are
     * not sent.
     */
    public ActionForward delete(DatabaseModel model, ActionForm form, ActionErrors errors, ActionMessages messages, ActionForward[] forwards, HttpServletRequest request, boolean isXMLInput) throws LawsonDBException
    {
        ActionForward forward = forwards[1];
        if ( !isXMLInput && 
           !((BpmBaseAction)this).getLastActionPerformed().equals("inquire") &&
           !((BpmBaseAction)this).getLastActionPerformed().equals("previous") &&
           !((BpmBaseAction)this).getLastActionPerformed().equals("next") &&
           !((BpmBaseAction)this).getLastActionPerformed().equals("change") &&
           !((BpmBaseAction)this).getLastActionPerformed().equals("add") &&
           !(request.getServletPath().startsWith("/xml/")))
        {
            BpmBaseAction.addStatusMessage(messages, "errors.database.inquireBeforeDelete");
        }
        else if (okToDelete(model, (MessageDtlForm)form, messages))
        {
            // The refresh below reads no record: it fills the form from the detail created with
            // the key in createNewKey.
            MessageDtlForm bean = (MessageDtlForm) form;
            MessageDtlDetail detail = null;

            // First, create a new MessageDtlDetail.Key object from the bean.
            MessageDtlDetail.Key key = createNewKey(bean);

            // Get its detail object, so we can use it to start.
            detail = key.getDetail();

            // Use the key to perform the delete.
            ((MessageDtl)model).deleteMessageDtlRecord(key);

            // Lastly, repopulate the form, so the screen can be refreshed
            // with the latest information (Before they were deleted)
            populateBeanFromDetail(bean, detail);
            // After "delete" is recorded, a further change or delete from a screen request needs a
            // new lookup first.
            BpmBaseAction.addStatusMessage(messages, "messages.database.delete.done");
            ((BpmBaseAction)this).setLastActionPerformed("delete");
            forward = forwards[0];
        }
        

        return forward;
    }

    /**
     * Returns forwards[0] whether or not a record is found. Only a hit records "inquire", so a
     * miss keeps the earlier last action.
     */
    public ActionForward inquire(DatabaseModel model, ActionForm form, ActionErrors errors, ActionMessages messages, ActionForward[] forwards) throws LawsonDBException
    {
        ActionForward callerForward = null;
        MessageDtlForm bean = (MessageDtlForm) form;
        MessageDtlDetail detail = null;

        // First, create a new MessageDtlDetail.Key object from the bean.
        MessageDtlDetail.Key key = createNewKey(bean);

        detail = key.getDetail();

        // Use the key to perform the inquiry.
        detail = ((MessageDtl)model).getMessageDtlRecord(key);

        // Lastly, repopulate the form, so the screen can be refreshed
        // with the latest information.
        populateBeanFromDetail(bean, detail);

        // Null means no match; the saved detail was already cleared when the form was refreshed.
        if (detail == null)
        {
            callerForward = forwards[0];
            BpmBaseAction.addStatusMessage(messages, "errors.database.recordNotFound");
        }
        else
        {
            callerForward = forwards[0];
            BpmBaseAction.addStatusMessage(messages, "messages.database.inquire.done");
            ((BpmBaseAction)this).setLastActionPerformed("inquire");
        }

        return callerForward;
    }


    /**
     * Moves to the record after the form's key, in the model's order. Null is reported as no more
     * records and leaves the typed fields in place.
     */
    public ActionForward next(DatabaseModel model, ActionForm form, ActionErrors errors, ActionMessages messages, ActionForward[] forwards) throws LawsonDBException
    {
        ActionForward callerForward = null;
        MessageDtlForm bean = (MessageDtlForm) form;
        MessageDtlDetail detail = null;

        // First, create a new MessageDtlDetail.Key object from the bean.
        MessageDtlDetail.Key key = createNewKey(bean);

        detail = key.getDetail();

        detail = ((MessageDtl)model).getNextMessageDtlRecord(key);
        // Lastly, repopulate the form, so the screen can be refreshed
        // with the latest information.
        populateBeanFromDetail(bean, detail);

        if (detail == null)
        {
            callerForward = forwards[0];
            BpmBaseAction.addStatusMessage(messages, "messages.no.more.records");
        }
        else
        {
            callerForward = forwards[0];
            BpmBaseAction.addStatusMessage(messages, "messages.database.next.done");
            ((BpmBaseAction)this).setLastActionPerformed("next");
        }

        return callerForward;
    }


    /**
     * The mirror of next: it moves to the record before the key and reports no more records at the
     * start.
     */
    public ActionForward previous(DatabaseModel model, ActionForm form, ActionErrors errors, ActionMessages messages, ActionForward[] forwards) throws LawsonDBException
    {
        ActionForward callerForward = null;
        MessageDtlForm bean = (MessageDtlForm) form;
        MessageDtlDetail detail = null;

        // First, create a new MessageDtlDetail.Key object from the bean.
        MessageDtlDetail.Key key = createNewKey(bean);

        detail = key.getDetail();

        detail = ((MessageDtl)model).getPreviousMessageDtlRecord(key);
        // Lastly, repopulate the form, so the screen can be refreshed
        // with the latest information.
        populateBeanFromDetail(bean, detail);

        if (detail == null)
        {
            callerForward = forwards[0];
            BpmBaseAction.addStatusMessage(messages, "messages.no.more.records");
        }
        else
        {
            callerForward = forwards[0];
            BpmBaseAction.addStatusMessage(messages, "messages.database.previous.done");
            ((BpmBaseAction)this).setLastActionPerformed("previous");
        }
        
        return callerForward;
    }
    
    
    /**
     * Adds one new form per returned detail to the caller's beanList, message text included, in
     * iteration order. The submitted form is left unchanged and no status message is added.
     */
    public ActionForward getAll(DatabaseModel model, ActionForm form, List beanList, ActionErrors errors, ActionMessages messages, ActionForward[] forwards) throws LawsonDBException
    {
        MessageDtlForm bean = (MessageDtlForm) form;
        MessageDtlForm tmpform = null;

        // First, create a new MessageDtlDetail.Key object from the bean.
        MessageDtlDetail.Key key = createNewKey(bean);

        key.getDetail();
        
        // Lastly convert all the detail objects to form objects
        Iterator iter = ((MessageDtl)model).getAllMessageDtlRecord(key).iterator();
        while (iter.hasNext())
        {
            MessageDtlDetail detail = (MessageDtlDetail)iter.next();
            tmpform = new MessageDtlForm();
            populateBeanFromDetail(tmpform, detail);
            beanList.add(tmpform);
        }
        
        return forwards[0];
    }

    /**
     * Refuses the add when a message header check fails or when checkMiscXRefs returns false. Both
     * are evaluated, so all their messages are gathered together.
     */
    private boolean okToAdd(DatabaseModel model, MessageDtlForm bean, ActionMessages messages) throws LawsonDBException
    {
        boolean isValid = true;
        // The header lookup runs if any one of work unit, message id or message number is
        // non-empty. For example, an empty work unit with a message id filled in still triggers a
        // lookup, using the empty work unit in the header key.
        if (!((BpmBaseAction)this).isEmpty(bean.getWorkUnitValue()) || !((BpmBaseAction)this).isEmpty(bean.getMessageId()) || !((BpmBaseAction)this).isEmpty(bean.getMessageNumberValue()))
        {
            // The header key uses the first three detail key parts and null for its last argument;
            // message sequence is not part of it.
            MessageHeaderDetail.Key messageHeaderKey = new MessageHeaderDetail.Key(bean.getWorkUnitValue(), 
            bean.getMessageId(), 
            bean.getMessageNumberValue(), null);
    
            MessageHeaderDetail messageHeaderDetail;
            try
            {
                messageHeaderDetail = ((MessageHeader)model).getMessageHeaderRecord(messageHeaderKey);
            }
            catch (LawsonDBRecordNotFoundException dbrnfe)
            {
                // A not-found exception is handled like a null result, giving
                // errors.add.no.messageHeader either way.
                messageHeaderDetail = null;
            }
    
            if (messageHeaderDetail == null)
            {
                BpmBaseAction.addStatusMessage(messages, "errors.add.no.messageHeader");
                isValid = false;
            }
        }

        // Called even after a header failure, so any extra messages are added in the same
        // response.
        boolean allXRefsValid = checkMiscXRefs(model, bean, messages, true);

        if (!allXRefsValid)
        {
            isValid = false;
        }
        
        return isValid;
    }
    

    private boolean okToDelete(DatabaseModel model, MessageDtlForm bean, ActionMessages messages) throws LawsonDBException
    {
        boolean isValid = true;
        return isValid;
    }
    
    
    /**
     * Change skips the header check and relies only on checkMiscXRefs, with isAdd false.
     */
    private boolean okToChange(DatabaseModel model, MessageDtlForm bean, ActionMessages messages) throws LawsonDBException
    {
        boolean isValid = checkMiscXRefs(model, bean, messages, false);
        return isValid;
    }
    
    
    /**
     * Adds no message and returns true whatever the form holds, so okToChange always passes and
     * okToAdd depends only on the header check.
     */
    protected boolean checkMiscXRefs(DatabaseModel model, MessageDtlForm bean, ActionMessages messages, boolean isAdd) throws LawsonDBException
    {
        boolean isValid = true;
        return isValid;
    }
}
