package com.lorrovia.bpm.admin.screens.actions;

import com.lorrovia.bpm.admin.screens.actionforms.ProcessGroupForm;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.ProcessGroup;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.ProcessGroupDetail;
import java.util.Iterator;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMessages;

/**
 * This action supports the <code>ProcessGroupForm</code> bean.
 *
 */


public final class ProcessGroupAction
    extends BaseAction
{
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actions/Attic/ProcessGroupAction.java,v 1.1.12.1.2.4 2009/12/22 03:15:40 builduser Exp $";

    // Application specific methods follow

    

    /**
     *  Create the primary key for the ProcessGroup based upon given search criteria
     *  @param  theForm the action form bean
     *  @return the key
     */
     protected ProcessGroupDetail.Key createNewKey(
        ProcessGroupForm theForm)
    {
        // Only index set 1, keyed on procGrp alone, is recognised. Any other index yields a null
        // key, so callers rely on the form carrying set 1. The fresh detail is handed to the key
        // and reached later through getDetail.
        ProcessGroupDetail detail = new ProcessGroupDetail();
        ProcessGroupDetail.Key theKey = null;
        if (ProcessGroupDetail.Key.INDEX_SET_1 == theForm.getIndex()) {
            theKey = new ProcessGroupDetail.Key(theForm.getProcGrp(), detail);
        }
        return theKey;
    }
    
    
    /**
     * Populate the detail for the ProcessGroup from the action form bean values
     *
     *  @param  detail the detail being populated
     *  @param  theForm the action form bean
     */
    static public void populateDetailFromBean(
        ProcessGroupDetail detail
       ,ProcessGroupForm theForm
        )
    {
        // procGrp is the key field and is written into the key, so the detail must already carry
        // one. The form overwrites both fields.
        detail.getKey().procGrp = theForm.getProcGrp();
        detail.description = theForm.getDescription();
    }
    
    /**
     * Populate the the ProcessGroup action form bean from the detail. This populates
     * the <code>savedDetail</code> attribute with a clone of the populating
     * detail. It is important that every attribute set the corresponding value within
     * this <code>savedDetail</code> copy, because it is this copy that will be
     * written back to the database during an update
     *
     *  @param  theForm the action form bean
     *  @param  detail  the detail (database record) to populate the form
     */
    protected void populateBeanFromDetail(
        ProcessGroupForm theForm,
        ProcessGroupDetail detail
        )
    {
        // create a clone of this detail
        theForm.setSavedDetail((IDetail) ((detail == null) ? null : detail.clone()));
        
        // The saved copy is replaced before this check, so a failed lookup clears it. procGrp and
        // description keep whatever the form held before.
        if ( detail == null ) return;

        // A detail without a key still sets the description, and procGrp becomes null.
        ProcessGroupDetail.Key key = detail.getKey();
        theForm.setProcGrp(key == null ? null : key.procGrp);
        theForm.setDescription(detail.description);
    }

    /**
     * add the ProcessGroupForm record to the database
     *
     *  @param  theModel the database model for the record
     *  @param  form the populated action form
     *  @param  errors collection of errors
     *  @param  messages collection of messages
     *  @param  forwards the forwards appropriate for this action
     *  @return the appropriate ActionForward for this action
     *  @throws LawsonDBException
     */
    public ActionForward add(
        DatabaseModel        theModel,
        ActionForm           form, 
        ActionErrors         errors,
        ActionMessages       messages,
        ActionForward[]      forwards
        ) throws LawsonDBException
    {
        // forwards[1] is returned when the add is refused and forwards[0] when it succeeds, so at
        // least two forwards are required.
        ActionForward returnCode = forwards[1];

        // okToAdd reduces to checkMiscXRefs, which has no rules for a process group, so every add
        // reaches the model.
        if (okToAdd(theModel, (ProcessGroupForm) form, messages)) {
            ProcessGroupForm theForm = (ProcessGroupForm) form;
            ProcessGroupDetail detail = null;
    
            ProcessGroupDetail.Key key = createNewKey(theForm);
            detail = key.getDetail();
            populateDetailFromBean(detail, theForm);
            
            // The model's returned detail replaces the local one, so the form and saved copy match
            // what the model returned.
            detail = ((ProcessGroup) theModel).addProcessGroupRecord(detail);
            populateBeanFromDetail(theForm, detail);
            addStatusMessage(messages, "messages.database.add.done");
            // "add" counts as a prior lookup for the change and delete checks.
            setLastActionPerformed("add");
            returnCode = forwards[0];
        }

        return returnCode;
    }

    /**
     * change the ProcesGroup record in the database
     *
     *  @param  theModel the appropriate database model
     *  @param  form the populated action form
     *  @param  errors collection of errors
     *  @param  messages collection of messages
     *  @param  forwards the forwards appropriate for this action
     *  @param  request the http servlet request to determine input format
     *  @param  bypassInquire  flag to indicate an inquire before change is not required
     *  @return the appropriate ActionForward for this action
     *  @throws LawsonDBException
     */
    public ActionForward change(
        DatabaseModel        theModel,
        ActionForm           form, 
        ActionErrors         errors,
        ActionMessages       messages,
        ActionForward[]      forwards,
        HttpServletRequest   request,
        boolean              bypassInquire
        ) throws LawsonDBException
    {
        // bypassInquire is tested first, so when it is set, neither the last action nor the
        // servlet path is consulted.
        ActionForward returnCode = forwards[1];

        // Only allow the change if the last action was
        //   inquire, previous, next, change or add.
        // Bypass this requirement if the input is from xml or the bypassInquire boolean is set to true. 
        if (bypassInquire 
            || getLastActionPerformed().equals("inquire") 
            || getLastActionPerformed().equals("previous") 
            || getLastActionPerformed().equals("next")
            || getLastActionPerformed().equals("change")
            || getLastActionPerformed().equals("add")
            || request.getServletPath().startsWith("/xml/") ){

            // okToChange always passes here, so once the last-action check is met, a change always
            // reaches the model.
            if (okToChange(theModel, (ProcessGroupForm) form, messages)) {
                ProcessGroupForm theForm = (ProcessGroupForm) form;
                ProcessGroupDetail detail = null;
        
                ProcessGroupDetail.Key key = createNewKey(theForm);
                detail = key.getDetail();
                populateDetailFromBean(detail, theForm);
                
                // The returned detail, not the one built from the form, becomes the new saved
                // copy.
                detail = ((ProcessGroup) theModel).changeProcessGroupRecord(detail);
                populateBeanFromDetail(theForm, detail);
                addStatusMessage(messages, "messages.database.change.done");
                setLastActionPerformed("change");
                returnCode = forwards[0];
            }
        } else {
            // A refused change writes nothing and returns forwards[1].
            addStatusMessage(messages, "errors.database.inquireBeforeChange");
        }

        return returnCode;
    }

    /**
     * delete the ProcessGroupForm record in the database
     *
     *  @param  theModel the appropriate database model
     *  @param  form the populated action form
     *  @param  errors collection of errors
     *  @param  messages collection of messages
     *  @param  forwards the forwards appropriate for this action
     *  @param  request the http servlet request to determine input type
     *  @param  bypassInquire flag which indicates that an inquire before the delete is not 
     *                        required.
     *  @return the appropriate ActionForward for this action
     *  @throws LawsonDBException
     */
    public ActionForward delete(
        DatabaseModel        theModel,
        ActionForm           form, 
        ActionErrors         errors,
        ActionMessages       messages,
        ActionForward[]      forwards,
        HttpServletRequest   request,
        boolean              bypassInquire
        ) throws LawsonDBException
    {
        // "delete" is not an accepted last action. A change or delete straight after a delete is
        // refused unless bypassInquire is set or the path starts with /xml/.
        ActionForward returnCode = forwards[1];

        // Only allow the delete if the last action was
        //   inquire, previous, next, change or add.
        // Bypass this requirement if the input is from xml 
        //   or if the bypassInquire is set to true.
        if ( bypassInquire 
            || getLastActionPerformed().equals("inquire") 
            || getLastActionPerformed().equals("previous") 
            || getLastActionPerformed().equals("next")
            || getLastActionPerformed().equals("change")
            || getLastActionPerformed().equals("add")
            || request.getServletPath().startsWith("/xml/") ){

            // okToDelete has no rules, so the last-action check alone guards deletion.
            if (okToDelete(theModel, (ProcessGroupForm) form, messages)) {
                ProcessGroupForm theForm = (ProcessGroupForm) form;
                ProcessGroupDetail detail = null;
        
                ProcessGroupDetail.Key key = createNewKey(theForm);
                detail = key.getDetail();
                ((ProcessGroup) theModel).deleteProcessGroupRecord(key);
                // The form is filled from the key's own detail, which was never read from the
                // database or the form. The saved copy holds only what building the key put there.
                populateBeanFromDetail(theForm, detail);
                addStatusMessage(messages, "messages.database.delete.done");
                setLastActionPerformed("delete");
                returnCode = forwards[0];
            }
        }
        else {
            addStatusMessage(messages, "errors.database.inquireBeforeDelete");
        }

        return returnCode;
    }

    /**
     * Find the ProcessGroupForm record in the database
     *
     *  @param  theModel the database model for the record
     *  @param  form the populated action form
     *  @param  errors collection of errors
     *  @param  messages collection of messages
     *  @param  forwards the forwards appropriate for this action
     *  @return the appropriate ActionForward for this action
     *  @throws LawsonDBException
     */
    public ActionForward inquire(
        DatabaseModel       theModel,
        ActionForm          form, 
        ActionErrors        errors,
        ActionMessages      messages,
        ActionForward[]     forwards
        ) throws LawsonDBException
    {
        ProcessGroupForm theForm = (ProcessGroupForm) form;
        ProcessGroupDetail detail = null;

        ProcessGroupDetail.Key key = createNewKey(theForm);
        detail = key.getDetail();
        // The detail from the key is overwritten by the lookup result. A null result leads to the
        // record-not-found message below.
        detail = ((ProcessGroup) theModel).getProcessGroupRecord(key);
        populateBeanFromDetail(theForm, detail);
        
        if (detail == null) {
            addStatusMessage(messages, "errors.database.recordNotFound");
        }
        else {
            addStatusMessage(messages, "messages.database.inquire.done");
            // Only a successful inquire records "inquire". A miss keeps the previous last action
            // governing change and delete.
            setLastActionPerformed("inquire");
        }
            
        // The same forward is returned whether or not the record was found.
        return forwards[0];
    }

    /**
     * Find next ProcessGroupForm record in the database
     *
     *  @param  theModel the database model for the record
     *  @param  form the populated action form
     *  @param  errors collection of errors
     *  @param  messages collection of messages
     *  @param  forwards the forwards appropriate for this action
     *  @return the appropriate ActionForward for this action
     *  @throws LawsonDBException
     */
    public ActionForward next(
        DatabaseModel       theModel,
        ActionForm          form, 
        ActionErrors        errors,
        ActionMessages      messages,
        ActionForward[]     forwards
        ) throws LawsonDBException
    {
        ProcessGroupForm theForm = (ProcessGroupForm) form;
        ProcessGroupDetail detail = null;

        ProcessGroupDetail.Key key = createNewKey(theForm);
        detail = key.getDetail();
        // A null result means no group follows the current key. The form keeps its visible values
        // but loses its saved copy.
        detail = ((ProcessGroup) theModel).getNextProcessGroupRecord(key);
        populateBeanFromDetail(theForm, detail);
        
        if (detail == null) {
            addStatusMessage(messages, "messages.no.more.records");
        }
        else {
            addStatusMessage(messages, "messages.database.next.done");
            setLastActionPerformed("next");
        }

        return forwards[0];
    }

    /**
     * Find previous ProcessGroupForm record in the database
     *
     *  @param  theModel the database model for the record
     *  @param  form the populated action form
     *  @param  errors collection of errors
     *  @param  messages collection of messages
     *  @param  forwards the forwards appropriate for this action
     *  @return the appropriate ActionForward for this action
     *  @throws LawsonDBException
     */
    public ActionForward previous(
        DatabaseModel       theModel,
        ActionForm          form, 
        ActionErrors        errors,
        ActionMessages      messages,
        ActionForward[]     forwards
        ) throws LawsonDBException
    {
        ProcessGroupForm theForm = (ProcessGroupForm) form;
        ProcessGroupDetail detail = null;

        ProcessGroupDetail.Key key = createNewKey(theForm);
        detail = key.getDetail();
        // A null result means no group precedes the current key, with the same effect on the form
        // as in next.
        detail = ((ProcessGroup) theModel).getPreviousProcessGroupRecord(key);
        populateBeanFromDetail(theForm, detail);
        
        if (detail == null) {
            addStatusMessage(messages, "messages.no.more.records");
        }
        else {
            addStatusMessage(messages, "messages.database.previous.done");
            setLastActionPerformed("previous");
        }

        return forwards[0];
    }

    /**
     * get all records in the database that match the appropriate index value
     *
     *  @param  theModel the database model for the record
     *  @param  form the populated action form
     *  @param  records List container for all the returned values
     *  @param  errors collection of errors
     *  @param  messages collection of messages
     *  @param  forwards the forwards appropriate for this action
     *  @throws LawsonDBException
     *  @return the appropriate ActionForward for this action
     */
    public ActionForward getAll(
        DatabaseModel       theModel,
        ActionForm          form, 
        List        records,
        ActionErrors        errors,
        ActionMessages      messages,
        ActionForward[]     forwards
        ) throws LawsonDBException
    {
        ProcessGroupForm theForm = (ProcessGroupForm) form;
        ProcessGroupDetail detail = null;

        ProcessGroupDetail.Key key = createNewKey(theForm);
        detail = key.getDetail();

        // Convert the details to action form beans
        for (Iterator iterator = ((ProcessGroup) theModel).getAllProcessGroupRecord(key).iterator(); iterator.hasNext();) {
            // Beans are appended to the caller's list without clearing it, and each bean gets its
            // own clone as saved detail.
            ProcessGroupDetail processGroupDetail = (ProcessGroupDetail) iterator.next();
            ProcessGroupForm bean = new ProcessGroupForm();
            populateBeanFromDetail(bean, processGroupDetail);
            records.add(bean);
        }

        return forwards[0];
    }

    /**
     * Perform validation on this record prior to the add action returning true if
     * the action is valid, flase otherwise and adding appropriate messages to the 
     * action messages container
     *
     *  @param  theModel the database model for the record
     *  @param  form the populated action form
     *  @param  messages collection of messages
     *  @throws LawsonDBException
     *  @return true if this detail is valid for the add operation
     */
    private boolean okToAdd(DatabaseModel theModel, ProcessGroupForm theForm, ActionMessages messages)
        throws LawsonDBException
    {
        boolean okToAdd = true;
        
        if (! checkMiscXRefs(theModel, theForm, messages, true) ) {
            okToAdd = false;
        }
        return okToAdd; 
    }
    
    /**
     * Perform validation on this record prior to the delete action returning true if
     * the action is valid, flase otherwise and adding appropriate messages to the 
     * action messages container
     *
     *  @param  theModel the database model for the record
     *  @param  form the populated action form
     *  @param  messages collection of messages
     *  @throws LawsonDBException
     *  @return true if this detail is valid for the delete operation
     */
    private boolean okToDelete(DatabaseModel theModel, ProcessGroupForm theForm, ActionMessages messages)
     throws LawsonDBException
    {
        // No delete-time rule exists, so this always returns true.
        boolean okToDelete = true;

        return okToDelete; 
    }
    
    /**
     * Perform validation on this record prior to the change action returning true if
     * the action is valid, flase otherwise and adding appropriate messages to the 
     * action messages container
     *
     *  @param  theModel the database model for the record
     *  @param  form the populated action form
     *  @param  messages collection of messages
     *  @throws LawsonDBException
     *  @return true if this detail is valid for the change operation
     */
    private boolean okToChange(DatabaseModel theModel, ProcessGroupForm theForm, ActionMessages messages)
     throws LawsonDBException
    {
        boolean okToChange = checkMiscXRefs(theModel, theForm, messages, false);

        return okToChange; 
    }
    
    /**
     * Perform validation on cross references other than the ones stored in this detail
     *
     *  @param  theModel the database model for the record
     *  @param  form the populated action form
     *  @param  messages collection of messages
     *  @param  adding is this the addition? (boolean). True means yes
     *  @throws LawsonDBException
     *  @return true if this detail is valid for the operation, false otherwise.
     */
    protected boolean checkMiscXRefs(DatabaseModel theModel, ProcessGroupForm theForm, ActionMessages messages
        ,boolean adding ) 
        throws LawsonDBException
    {
        // A process group has no cross references to check, so this always returns true and the
        // adding flag has no effect.
        boolean okToUse = true;

        return okToUse; 
    }
    
}
