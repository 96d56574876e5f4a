package com.lorrovia.bpm.admin.screens.actions;

import com.lorrovia.bpm.admin.screens.actionforms.BaseForm;
import com.lorrovia.bpm.admin.screens.actionforms.ProcessLogForm;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.ProcessLog;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.ProcessLogDetail;
import java.util.Iterator;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMessages;

/**
 * Action class to handle processing related to the database model
 * for ProcessLog.
 */
public final class ProcessLogAction extends BaseAction {

    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actions/Attic/ProcessLogAction.java,v 1.1.12.1.2.4 2009/12/22 03:15:40 builduser Exp $"; //$NON-NLS-1$

    /**
     * Creates a new key based on the data from the BaseForm.
     *
     * @param form The current ProcessLog form
     * @return The ProcessLog key for the record with the index set set.
     * @see com.lorrovia.bpm.db.model.helper.IDetail
     */
    protected ProcessLogDetail.Key createNewKey(ProcessLogForm form) {
        // The new detail is handed to the key, so callers reach it through key.getDetail(), and
        // whatever is set on it belongs to the record this key identifies.
        ProcessLogDetail detail = new ProcessLogDetail();
        ProcessLogDetail.Key key = null;
        // Index sets are compared with ==. If the form's index matches neither set, null is
        // returned. Every caller here calls key.getDetail() at once, so the form must carry one of
        // the two sets.
        if (ProcessLogDetail.Key.INDEX_SET_1 == form.getIndex()) {
            // Index set 1 identifies a record by work unit, process id and sequence number.
            key = new ProcessLogDetail.Key(
                    form.getWorkUnitValue(),
                    form.getProcessIdValue(),
                    form.getSequenceNumberValue(),
                    detail);
        } else if (ProcessLogDetail.Key.INDEX_SET_2 == form.getIndex()) {
            // Index set 2 adds activity id and message type between process id and sequence
            // number. The constructor is picked by argument count and types, so this order is
            // significant.
            key = new ProcessLogDetail.Key(
                    form.getWorkUnitValue(),
                    form.getProcessIdValue(),
                    form.getActivityId(),
                    form.getMessageType(),
                    form.getSequenceNumberValue(),
                    detail);
        }
        return key;
    }

    /**
     * Populates a detail from a specified ProcessLogForm.
     *
     * @param detail The detail
     * @param bean   The form
     */
    public static void populateDetailFromBean(
            ProcessLogDetail detail,
            ProcessLogForm bean) {
        // Writes go through getKey(), so the detail must already carry a key, as details from
        // createNewKey do. All five key fields are copied whatever the index set, so a set-1 key
        // also receives activity id and message type.
        detail.getKey().workUnit = bean.getWorkUnitValue();
        detail.getKey().processId = bean.getProcessIdValue();
        detail.getKey().sequenceNumber = bean.getSequenceNumberValue();
        detail.getKey().activityId = bean.getActivityId();
        detail.getKey().messageType = bean.getMessageType();
        detail.message = bean.getMessage();
    }

    /**
     * Populates the form bean form the specifed detail.
     *
     * @param bean   The form bean
     * @param detail The detail
     */
    protected void populateBeanFromDetail(
            ProcessLogForm bean,
            ProcessLogDetail detail) {
        // The saved detail is set before the null check, so a lookup that finds nothing clears the
        // snapshot left by an earlier record. A clone is stored, not the detail object the caller
        // goes on using.
        bean.setSavedDetail(detail == null ? null : (IDetail) detail.clone());
        // On null, every other form field keeps the value it already had, so the screen still
        // shows what was entered.
        if (detail == null) {
            return;
        }
        ProcessLogDetail.Key key = detail.getKey();

        // initialize and move over primary key and other database fields
        bean.setWorkUnitValue(key == null ? null : key.workUnit);
        bean.setProcessIdValue(key == null ? null : key.processId);
        bean.setSequenceNumberValue(key == null ? null : key.sequenceNumber);
        bean.setActivityId(key == null ? null : key.activityId);
        bean.setMessageType(key == null ? null : key.messageType);
        bean.setMessage(detail.message);
    }

    /**
     * Adds the ProcessLog record.
     *
     * @param model    The ProcessLog model
     * @param form     The current BaseForm
     * @param errors   The ActionErrors to use
     * @param messages The current ActionMessages to use
     * @param forwards The ActionForward that maps to success,failure
     * @return The appropriate action forward
     * @throws LawsonDBException
     */
    public ActionForward add(
            DatabaseModel model,
            ActionForm form,
            ActionErrors errors,
            ActionMessages messages,
            ActionForward[] forwards)
            throws LawsonDBException {
        // forwards[0] is the success forward and forwards[1] the failure forward, so the array
        // must hold both. Failure is the default, so a rejected validation returns it without
        // touching the database.
        ActionForward forward = forwards[1];

        // When okToAdd is false, nothing is written and the form is left as submitted.
        if (okToAdd(model, (ProcessLogForm) form, messages)) {
            ProcessLogForm bean = (ProcessLogForm) form;
            ProcessLogDetail detail = null;
            {
                ProcessLogDetail.Key key = createNewKey(bean);
                detail = key.getDetail();
            }

            // populate the detail from the bean
            populateDetailFromBean(detail, bean);

            // add the database record
            detail = ((ProcessLog) model).addProcessLogRecord(detail);

            // move any database values back into the bean fields
            populateBeanFromDetail(bean, detail);

            // say that we added this record
            addStatusMessage(messages, "messages.database.add.done");
            // Recording "add" lets a following change or delete pass the inquire-first check
            // without another lookup.
            setLastActionPerformed("add");
            // Success is set only after the model call returns. A database exception leaves the
            // method before this line, so the caller gets the exception, not the failure forward.
            forward = forwards[0];
        }
        return forward;
    }

    /**
     * Changes the ProcessLog record.
     *
     * @param model                 The ProcessLog model
     * @param form                  The current BaseForm
     * @param errors                The ActionErrors to use
     * @param messages              The current ActionMessages to use
     * @param forwards              The ActionForward that maps to success,failure
     * @param request               The HttpServletRequest that was passed in.
     * @param skipLastActionCheck   - whether or not skip the check on last action performed.
     * @return The appropriate action forward
     * @throws LawsonDBException
     */
    public ActionForward change(
            DatabaseModel model,
            ActionForm form,
            ActionErrors errors,
            ActionMessages messages,
            ActionForward[] forwards,
            HttpServletRequest request,
            boolean skipLastActionCheck)
            throws LawsonDBException {
        ActionForward forward = forwards[1];

        // A change is allowed only right after an inquire, previous, next, change or add, when the
        // caller passes skipLastActionCheck, or for requests under the /xml/ servlet path.
        // "delete" is not in the list, so changing a record just deleted is refused. The skip flag
        // is tested first, so with it set getLastActionPerformed is never called.
        if (!skipLastActionCheck &&
                !getLastActionPerformed().equals("inquire") && //$NON-NLS-1$
                !getLastActionPerformed().equals("previous") && //$NON-NLS-1$
                !getLastActionPerformed().equals("next") && //$NON-NLS-1$
                !getLastActionPerformed().equals("change") && //$NON-NLS-1$
                !getLastActionPerformed().equals("add") && //$NON-NLS-1$
                !request.getServletPath().startsWith("/xml/")) { //$NON-NLS-1$
            // A refused change only adds a status message and returns the failure forward;
            // okToChange is not run.
            addStatusMessage(messages, "errors.database.inquireBeforeChange");
        } else if (okToChange(model, (ProcessLogForm) form, messages)) {
            ProcessLogForm bean = (ProcessLogForm) form;
            ProcessLogDetail detail = null;
            {
                ProcessLogDetail.Key key = createNewKey(bean);
                detail = key.getDetail();
            }

            // populate the detail from the bean
            populateDetailFromBean(detail, bean);

            // update the database record
            detail = ((ProcessLog) model).changeProcessLogRecord(detail);

            // move any database values back into the bean fields
            populateBeanFromDetail(bean, detail);

            // say that we changed this record
            addStatusMessage(messages, "messages.database.change.done");
            setLastActionPerformed("change");
            forward = forwards[0];
        }
        return forward;
    }

    /**
     * Deletes the ProcessLog record.
     *
     * @param model                 The ProcessLog model
     * @param form                  The current BaseForm
     * @param errors                The ActionErrors to use
     * @param messages              The current ActionMessages to use
     * @param forwards              The ActionForward that maps to success,failure
     * @param request               The HttpServletRequest that was passed in.
     * @param skipLastActionCheck   - whether or not skip the check on last action performed.
     * @return The appropriate action forward
     * @throws LawsonDBException
     */
    public ActionForward delete(
            DatabaseModel model,
            ActionForm form,
            ActionErrors errors,
            ActionMessages messages,
            ActionForward[] forwards,
            HttpServletRequest request,
            boolean skipLastActionCheck)
            throws LawsonDBException {

        ActionForward forward = forwards[1];

        // Delete follows the same rule as change. It must come after an inquire, previous, next,
        // change or add unless the skip flag is set or the path starts with /xml/.
        if (!skipLastActionCheck &&
                !getLastActionPerformed().equals("inquire") && //$NON-NLS-1$
                !getLastActionPerformed().equals("previous") && //$NON-NLS-1$
                !getLastActionPerformed().equals("next") && //$NON-NLS-1$
                !getLastActionPerformed().equals("change") && //$NON-NLS-1$
                !getLastActionPerformed().equals("add") && //$NON-NLS-1$
                !request.getServletPath().startsWith("/xml/")) { //$NON-NLS-1$
            addStatusMessage(messages, "errors.database.inquireBeforeDelete");
        } else if (okToDelete(model, (ProcessLogForm) form, messages)) {
            ProcessLogForm bean = (ProcessLogForm) form;
            ProcessLogDetail.Key key = null;
            ProcessLogDetail detail = null;
            {
                // The key is built from the form alone, and the record is deleted by key without
                // being read first. The detail passed to populateBeanFromDetail below is the one
                // newly built with the key, not the deleted row. The form keeps its key values,
                // and its message takes whatever that new detail holds.
                key = createNewKey(bean);

                // get the detail for the selected row
                detail = key.getDetail();
            }
            // do the actual delete
            ((ProcessLog) model).deleteProcessLogRecord(key);

            // populate the fields from the key's detail
            populateBeanFromDetail(bean, detail);

            // say that we deleted this record
            addStatusMessage(messages, "messages.database.delete.done");
            // The change and delete checks do not accept "delete", so another inquire, previous or
            // next is needed before the next change or delete.
            setLastActionPerformed("delete");
            forward = forwards[0];
        }
        return forward;
    }

    /**
     * Inquires the ProcessLog record.
     *
     * @param model    The ProcessLog model
     * @param form     The current BaseForm
     * @param errors   The ActionErrors to use
     * @param messages The current ActionMessages to use
     * @param forwards The ActionForward that maps to success,failure
     * @return The appropriate action forward
     * @throws LawsonDBException
     */
    public ActionForward inquire(
            DatabaseModel model,
            ActionForm form,
            ActionErrors errors,
            ActionMessages messages,
            ActionForward[] forwards)
            throws LawsonDBException {
        ProcessLogForm bean = (ProcessLogForm) form;
        ProcessLogDetail.Key key = null;
        ProcessLogDetail detail = null;
        {
            key = createNewKey(bean);

            // get the detail for the selected row
            detail = key.getDetail();
        }
        // get the database contents
        detail = ((ProcessLog) model).getProcessLogRecord(key);
        // A null result still goes through populateBeanFromDetail, which clears the saved detail
        // but leaves the entered key values on the form.
        populateBeanFromDetail(bean, detail);
        if (detail == null) {
            addStatusMessage(messages, "errors.database.recordNotFound");
        } else {
            // say that we inquired this record
            addStatusMessage(messages, "messages.database.inquire.done");
            // The last action is updated only when a record is found, so a failed inquire keeps
            // whatever the previous action was.
            setLastActionPerformed("inquire");
        }
        // Inquire, next and previous always return forwards[0]. A missing record is reported only
        // through the status message.
        return forwards[0];
    }

    /**
     * Gets the next ProcessLog record.
     *
     * @param model    The ProcessLog model
     * @param form     The current BaseForm
     * @param errors   The ActionErrors to use
     * @param messages The current ActionMessages to use
     * @param forwards The ActionForward that maps to success,failure
     * @return The appropriate action forward
     * @throws LawsonDBException
     */
    public ActionForward next(
            DatabaseModel model,
            ActionForm form,
            ActionErrors errors,
            ActionMessages messages,
            ActionForward[] forwards)
            throws LawsonDBException {
        ProcessLogForm bean = (ProcessLogForm) form;
        ProcessLogDetail.Key key = null;
        ProcessLogDetail detail = null;
        {
            key = createNewKey(bean);

            // get the detail for the selected row
            detail = key.getDetail();
        }
        // get the database contents
        detail = ((ProcessLog) model).getNextProcessLogRecord(key);
        // The record found replaces the form's values, so calling next again continues from it. At
        // the end null comes back and the form keeps its current values.
        populateBeanFromDetail(bean, detail);
        if (detail == null) {
            addStatusMessage(messages, "messages.no.more.records");
        } else {
            // say that we inquired this record
            addStatusMessage(messages, "messages.database.next.done");
            setLastActionPerformed("next");
        }
        return forwards[0];
    }

    /**
     * Gets the previous ProcessLog record.
     *
     * @param model    The ProcessLog model
     * @param form     The current BaseForm
     * @param errors   The ActionErrors to use
     * @param messages The current ActionMessages to use
     * @param forwards The ActionForward that maps to success,failure
     * @return The appropriate action forward
     * @throws LawsonDBException
     */
    public ActionForward previous(
            DatabaseModel model,
            ActionForm form,
            ActionErrors errors,
            ActionMessages messages,
            ActionForward[] forwards)
            throws LawsonDBException {
        ProcessLogForm bean = (ProcessLogForm) form;
        ProcessLogDetail.Key key = null;
        ProcessLogDetail detail = null;
        {
            key = createNewKey(bean);

            // get the detail for the selected row
            detail = key.getDetail();
        }
        // get the database contents
        detail = ((ProcessLog) model).getPreviousProcessLogRecord(key);
        // As with next, the record found becomes the form's position for the following previous.
        populateBeanFromDetail(bean, detail);
        if (detail == null) {
            addStatusMessage(messages, "messages.no.more.records");
        } else {
            // say that we inquired this record
            addStatusMessage(messages, "messages.database.previous.done");
            setLastActionPerformed("previous");
        }
        return forwards[0];
    }

    /**
     * Gets all of the ProcessLog records.
     *
     * @param model    The ProcessLog model
     * @param form     The current BaseForm
     * @param list     The list of forms to use
     * @param errors   The ActionErrors to use
     * @param messages The current ActionMessages to use
     * @param forwards The ActionForward that maps to success,failure
     * @return The appropriate action forward
     * @throws LawsonDBException
     */
    public ActionForward getAll(
            DatabaseModel model,
            ActionForm form,
            List list,
            ActionErrors errors,
            ActionMessages messages,
            ActionForward[] forwards)
            throws LawsonDBException {
        ProcessLogForm bean = (ProcessLogForm) form;
        ProcessLogDetail.Key key = null;
        ProcessLogDetail detail = null;
        {
            // The detail fetched from this key is overwritten in the loop; only the key's index
            // set and values matter here.
            key = createNewKey(bean);

            // get the detail for the selected row
            detail = key.getDetail();
        }
        // get the database contents and add an entry to the list for each detail
        for (Iterator iterator = ((ProcessLog) model).getAllProcessLogRecord(key).iterator(); iterator.hasNext();) {
            // Every element must be a ProcessLogDetail or the cast throws. Each record gets its
            // own new form and is appended to the caller's list. Existing list entries are kept,
            // and the submitted form is not changed. The iterator is the
            // com.sun.java.util.collections type, not java.util.Iterator.
            detail = (ProcessLogDetail) iterator.next();
            ProcessLogForm lForm = new ProcessLogForm();
            populateBeanFromDetail(lForm, detail);
            list.add(lForm);
        }
        return forwards[0];
    }

    //
    // B e g i n  U s e r   C o d e  S e c t i o n
    //

    /**
     * Validates that all of the database cross references for the adding of a record were appropriate.
     *
     * @param model    The ProcessLog model
     * @param form     The current BaseForm
     * @param messages The current ActionMessage to use
     * @return True if all of the cross-references were valid
     * @throws LawsonDBException
     */
    private boolean okToAdd(
            DatabaseModel model,
            ProcessLogForm form,
            ActionMessages messages)
            throws LawsonDBException {
        boolean retval = true;
        // Add runs only the miscellaneous checks, in add mode; this record has no other
        // cross-reference checks.
        if (!checkMiscXRefs(model, form, messages, true)) {
            retval = false;
        }
        return retval;
    }

    /**
     * Validates that all of the database cross references for the deleting of a record were appropriate.
     *
     * @param model    The ProcessLog model
     * @param form     The current BaseForm
     * @param messages The current ActionMessage to use
     * @return True if all of the cross-references were valid
     * @throws LawsonDBException
     */
    private boolean okToDelete(
            DatabaseModel model,
            ProcessLogForm form,
            ActionMessages messages)
            throws LawsonDBException {
        // Nothing is checked before a delete, so this always returns true.
        boolean retval = true;
        return retval;
    }

    /**
     * Validates that all of the database cross references for the changing of a record were appropriate.
     *
     * @param model    The ProcessLog model
     * @param form     The current BaseForm
     * @param messages The current ActionMessage to use
     * @return True if all of the cross-references were valid
     * @throws LawsonDBException
     */
    private boolean okToChange(
            DatabaseModel model,
            ProcessLogForm form,
            ActionMessages messages)
            throws LawsonDBException {
        boolean retval = true;

        if (!checkMiscXRefs(model, form, messages, false)) {
            retval = false;
        }
        return retval;
    }

    /**
     * Validates that all of the miscellaneous cross references were appropriate.
     *
     * @param model    The ProcessLog model
     * @param form     The current BaseForm
     * @param messages The current ActionMessage to use
     * @param isAddMode Whether this check is in a 'ADD' mode or not
     * @return True if all of the cross-references were valid
     * @throws LawsonDBException
     */
    protected boolean checkMiscXRefs(
            DatabaseModel model,
            ProcessLogForm form,
            ActionMessages messages,
            boolean isAddMode)
            throws LawsonDBException {

        // No miscellaneous checks are made, so this always returns true and add and change
        // validation always passes.
        boolean retval = true;

        return retval;
    }
}
