package com.lorrovia.bpm.admin.screens.actions;

import com.lorrovia.bpm.admin.screens.actionforms.ProcessDefForm;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.ProcessDef;
import com.lorrovia.bpm.db.model.abstracts.ProcessGroup;
import com.lorrovia.bpm.db.model.abstracts.Task;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.LawsonDBRecordNotFoundException;
import com.lorrovia.bpm.db.model.helper.ProcessDefDetail;
import com.lorrovia.bpm.db.model.helper.ProcessGroupDetail;
import com.lorrovia.bpm.db.model.helper.TaskDetail;
import java.util.Iterator;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMessages;

/**
 * This action supports the <code>ProcessDefForm</code> bean.
 *
 */


public final class ProcessDefAction
    extends BaseAction
{
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actions/Attic/ProcessDefAction.java,v 1.1.12.1.2.4 2009/12/22 03:15:40 builduser Exp $";

    // Application specific methods follow

    

    /**
     *  Create the primary key for the ProcessDef based upon given search criteria
     *  @param  theForm the action form bean
     *  @return the key
     */
     protected ProcessDefDetail.Key createNewKey(
        ProcessDefForm theForm)
    {
        // The form's index selects the key layout. Set 1 keys on name alone, set 2 on task then
        // name, and set 3 on group then name. Any other index leaves the key null, so every caller
        // needs the form to carry one of these three sets. The fresh detail is handed to the key,
        // and callers reach it through getDetail.
        ProcessDefDetail detail = new ProcessDefDetail();
        ProcessDefDetail.Key theKey = null;
        if (ProcessDefDetail.Key.INDEX_SET_1 == theForm.getIndex()) {
            theKey = new ProcessDefDetail.Key(theForm.getName(), detail);
        }
        else if (ProcessDefDetail.Key.INDEX_SET_2 == theForm.getIndex()) {
            theKey = new ProcessDefDetail.Key(theForm.getTask(), theForm.getName(), ProcessDefDetail.Key.INDEX_SET_2, detail);
        }
        else if (ProcessDefDetail.Key.INDEX_SET_3 == theForm.getIndex()) {
            theKey = new ProcessDefDetail.Key(theForm.getGroup(), theForm.getName(), ProcessDefDetail.Key.INDEX_SET_3, detail);
        }
        return theKey;
    }
    
    
    /**
     * Populate the detail for the ProcessDef from the action form bean values
     *
     *  @param  detail the detail being populated
     *  @param  theForm the action form bean
     */
    static public void populateDetailFromBean(
        ProcessDefDetail detail
       ,ProcessDefForm theForm
        )
    {
        // Name, group and task are key fields, so they are written into the key rather than the
        // detail, and the detail must already carry a key. Every field is overwritten from the
        // form, including any key values the constructor set.
        detail.getKey().name = theForm.getName();
        detail.description = theForm.getDescription();
        detail.path = theForm.getPath();
        detail.getKey().group = theForm.getGroup();
        detail.type = theForm.getType();
        detail.getKey().task = theForm.getTask();
        detail.notifyByEmail = theForm.getNotifyByEmailValue();
        detail.versionNumber = theForm.getVersionNumberValue();
        detail.status = theForm.getStatus();
    }
    
    /**
     * Populate the the ProcessDef action form bean from the detail. This populates
     * the <code>savedDetail</code> attribute with a clone of the populating
     * detail. It is important that every attribute set the corresponding value within
     * this <code>savedDetail</code> copy, because it is this copy that will be
     * written back to the database during an update
     *
     *  @param  theForm the action form bean
     *  @param  detail  the detail (database record) to populate the form
     */
    protected void populateBeanFromDetail(
        ProcessDefForm theForm,
        ProcessDefDetail detail
        )
    {
        // create a clone of this detail
        theForm.setSavedDetail((IDetail) ((detail == null) ? null : detail.clone()));
        
        // The saved copy is replaced before this check, so a miss clears the copy left by any
        // earlier lookup. The visible form fields keep their previous values when detail is null.
        if ( detail == null ) return;

        // A detail without a key still fills the non-key fields, and name, group and task then
        // become null on the form.
        ProcessDefDetail.Key key = detail.getKey();
        theForm.setName(key == null ? null : key.name);
        theForm.setDescription(detail.description);
        theForm.setPath(detail.path);
        theForm.setGroup(key == null ? null : key.group);
        theForm.setType(detail.type);
        theForm.setTask(key == null ? null : key.task);
        theForm.setNotifyByEmailValue(detail.notifyByEmail);
        theForm.setVersionNumberValue(detail.versionNumber);
        theForm.setStatus(detail.status);
    }

    /**
     * add the ProcessDefForm record to the database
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
        // forwards[1] is returned when validation refuses the add and forwards[0] when the record
        // is written, so callers must pass at least two forwards.
        ActionForward returnCode = forwards[1];

        if (okToAdd(theModel, (ProcessDefForm) form, messages)) {
            ProcessDefForm theForm = (ProcessDefForm) form;
            ProcessDefDetail detail = null;
    
            ProcessDefDetail.Key key = createNewKey(theForm);
            detail = key.getDetail();
            populateDetailFromBean(detail, theForm);
            
            // The model's returned detail replaces the local one, so the form and its saved copy
            // show what the model returned rather than what was typed.
            detail = ((ProcessDef) theModel).addProcessDefRecord(detail);
            populateBeanFromDetail(theForm, detail);
            addStatusMessage(messages, "messages.database.add.done");
            // Recording "add" lets a following change or delete pass the inquire-first check
            // without a fresh lookup.
            setLastActionPerformed("add");
            returnCode = forwards[0];
        }

        return returnCode;
    }

    /**
     * change the ProcesDef record in the database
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
        // forwards[1] is kept when either the last-action check or validation refuses the change.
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

            // Change validation runs the same group and task checks as add, with message keys
            // under the "change" prefix.
            if (okToChange(theModel, (ProcessDefForm) form, messages)) {
                ProcessDefForm theForm = (ProcessDefForm) form;
                ProcessDefDetail detail = null;
        
                ProcessDefDetail.Key key = createNewKey(theForm);
                detail = key.getDetail();
                populateDetailFromBean(detail, theForm);
                
                detail = ((ProcessDef) theModel).changeProcessDefRecord(detail);
                populateBeanFromDetail(theForm, detail);
                addStatusMessage(messages, "messages.database.change.done");
                setLastActionPerformed("change");
                returnCode = forwards[0];
            }
        } else {
            // A refused change writes nothing and still returns forwards[1].
            addStatusMessage(messages, "errors.database.inquireBeforeChange");
        }

        return returnCode;
    }

    /**
     * delete the ProcessDefForm record in the database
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
        // "delete" is not among the accepted last actions. After a delete, a further change or
        // delete needs a new inquire, next, previous, add or change, unless bypassInquire is set
        // or the request came through an /xml/ path.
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

            // okToDelete always returns true, so the last-action check is the only guard on
            // delete.
            if (okToDelete(theModel, (ProcessDefForm) form, messages)) {
                ProcessDefForm theForm = (ProcessDefForm) form;
                ProcessDefDetail detail = null;
        
                ProcessDefDetail.Key key = createNewKey(theForm);
                detail = key.getDetail();
                ((ProcessDef) theModel).deleteProcessDefRecord(key);
                // The form is refreshed from key.getDetail(), which was never filled from the form
                // or read from the database. The saved copy therefore holds only what building the
                // key put there.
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
     * Find the ProcessDefForm record in the database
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
        ProcessDefForm theForm = (ProcessDefForm) form;
        ProcessDefDetail detail = null;

        ProcessDefDetail.Key key = createNewKey(theForm);
        detail = key.getDetail();
        // The detail taken from the key is discarded, and the lookup result, possibly null, is
        // what fills the form.
        detail = ((ProcessDef) theModel).getProcessDefRecord(key);
        populateBeanFromDetail(theForm, detail);
        
        // A miss leaves the last action unchanged, so the change and delete checks still follow
        // whatever action succeeded before.
        if (detail == null) {
            addStatusMessage(messages, "errors.database.recordNotFound");
        }
        else {
            addStatusMessage(messages, "messages.database.inquire.done");
            setLastActionPerformed("inquire");
        }
            
        // Inquire returns forwards[0] whether or not the record was found.
        return forwards[0];
    }

    /**
     * Find next ProcessDefForm record in the database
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
        ProcessDefForm theForm = (ProcessDefForm) form;
        ProcessDefDetail detail = null;

        ProcessDefDetail.Key key = createNewKey(theForm);
        detail = key.getDetail();
        // A null result means no record follows the current key on this index. The form keeps its
        // visible values but loses its saved copy.
        detail = ((ProcessDef) theModel).getNextProcessDefRecord(key);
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
     * Find previous ProcessDefForm record in the database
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
        ProcessDefForm theForm = (ProcessDefForm) form;
        ProcessDefDetail detail = null;

        ProcessDefDetail.Key key = createNewKey(theForm);
        detail = key.getDetail();
        // A null result means no record precedes the current key; the form is handled as in next.
        detail = ((ProcessDef) theModel).getPreviousProcessDefRecord(key);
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
        ProcessDefForm theForm = (ProcessDefForm) form;
        ProcessDefDetail detail = null;

        ProcessDefDetail.Key key = createNewKey(theForm);
        detail = key.getDetail();

        // Convert the details to action form beans
        for (Iterator iterator = ((ProcessDef) theModel).getAllProcessDefRecord(key).iterator(); iterator.hasNext();) {
            // Beans are appended to the caller's list, which is not cleared first, and each bean
            // gets its own clone as saved detail.
            ProcessDefDetail processDefDetail = (ProcessDefDetail) iterator.next();
            ProcessDefForm bean = new ProcessDefForm();
            populateBeanFromDetail(bean, processDefDetail);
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
    private boolean okToAdd(DatabaseModel theModel, ProcessDefForm theForm, ActionMessages messages)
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
    private boolean okToDelete(DatabaseModel theModel, ProcessDefForm theForm, ActionMessages messages)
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
    private boolean okToChange(DatabaseModel theModel, ProcessDefForm theForm, ActionMessages messages)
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
    protected boolean checkMiscXRefs(DatabaseModel theModel, ProcessDefForm theForm, ActionMessages messages
        ,boolean adding ) 
        throws LawsonDBException
    {
        boolean okToUse = true;
        // The prefix selects message keys such as errors.add.no.processGroup or
        // errors.change.no.task.
        String verbPrefix = adding? "add" : "change";
        
        // Check the FK cross reference
        if (!isEmpty(theForm.getGroup())) {
            // The same model object is cast to ProcessGroup here and to Task below, so it must
            // implement ProcessDef, ProcessGroup and Task together. When isEmpty reports the group
            // empty, this check is skipped.
            ProcessGroupDetail.Key key = new ProcessGroupDetail.Key(theForm.getGroup(), null);

            ProcessGroupDetail detail = null;
            // A record-not-found exception is treated like a null result. Any other
            // LawsonDBException propagates to the caller.
            try { 
                detail = ((ProcessGroup)theModel).getProcessGroupRecord(key); 
            } catch (LawsonDBRecordNotFoundException e) {
                detail = null;
            }
            if (detail == null) {
                addStatusMessage(messages, "errors."+ verbPrefix +".no.processGroup");
                okToUse = false;
            }
        }
        // Check the FK cross reference
        if (!isEmpty(theForm.getTask())) {
            // The task check runs even when the group check has failed, so one request can collect
            // both messages.
            TaskDetail.Key key = new TaskDetail.Key(theForm.getTask(), null);

            TaskDetail detail = null;
            try { 
                detail = ((Task)theModel).getTaskRecord(key); 
            } catch (LawsonDBRecordNotFoundException e) {
                detail = null;
            }
            if (detail == null) {
                addStatusMessage(messages, "errors."+ verbPrefix +".no.task");
                okToUse = false;
            }
        }
        return okToUse; 
    }
    
}
