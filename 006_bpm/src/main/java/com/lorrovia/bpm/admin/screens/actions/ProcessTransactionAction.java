package com.lorrovia.bpm.admin.screens.actions;

import com.lorrovia.bpm.admin.screens.actionforms.BaseForm;
import com.lorrovia.bpm.admin.screens.actionforms.ProcessTransactionForm;
import com.lorrovia.bpm.db.model.abstracts.Activity;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.ProcessTransaction;
import com.lorrovia.bpm.db.model.abstracts.WorkUnitB;
import com.lorrovia.bpm.db.model.helper.ActivityDetail;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.LawsonDBRecordNotFoundException;
import com.lorrovia.bpm.db.model.helper.ProcessTransactionDetail;
import com.lorrovia.bpm.db.model.helper.WorkUnitBDetail;
import java.util.Iterator;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMessages;

/**
 * Action class to handle processing related to the database model
 * for ProcessTransaction.
 */
public final class ProcessTransactionAction extends BaseAction {

    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actions/Attic/ProcessTransactionAction.java,v 1.1.12.1.2.4 2009/12/22 03:15:40 builduser Exp $"; //$NON-NLS-1$

    /**
     * Creates a new key based on the data from the BaseForm.
     *
     * @param form The current ProcessTransaction form
     * @return The ProcessTransaction key for the record with the index set set.
     * @see com.lorrovia.bpm.db.model.helper.IDetail
     */
    protected ProcessTransactionDetail.Key createNewKey(ProcessTransactionForm form) {
        // The new detail is attached to the key, and callers reach it only through
        // key.getDetail().
        ProcessTransactionDetail detail = new ProcessTransactionDetail();
        ProcessTransactionDetail.Key key = null;
        // Index set 1 keys a transaction by work unit and process id alone. If the form's index is
        // neither set, null is returned, and every caller here then fails on key.getDetail().
        if (ProcessTransactionDetail.Key.INDEX_SET_1 == form.getIndex()) {
            key = new ProcessTransactionDetail.Key(
                    form.getWorkUnitValue(),
                    form.getProcessIdValue(),
                    detail);
        } else if (ProcessTransactionDetail.Key.INDEX_SET_2 == form.getIndex()) {
            // Index set 2 uses the same two fields. The INDEX_SET_2 constant itself is passed as
            // the extra argument that selects this constructor.
            key = new ProcessTransactionDetail.Key(
                    form.getWorkUnitValue(),
                    form.getProcessIdValue(),
                    ProcessTransactionDetail.Key.INDEX_SET_2,
                    detail);
        }
        return key;
    }

    /**
     * Populates a detail from a specified ProcessTransactionForm.
     *
     * @param detail The detail
     * @param bean   The form
     */
    public static void populateDetailFromBean(
            ProcessTransactionDetail detail,
            ProcessTransactionForm bean) {
        // Only work unit and process id go into the key; the other values go into the detail's own
        // fields. Writes go through getKey(), so the detail must already carry a key.
        detail.getKey().workUnit = bean.getWorkUnitValue();
        detail.getKey().processId = bean.getProcessIdValue();
        detail.processName = bean.getProcessName();
        detail.processStatus = bean.getProcessStatus();
        detail.parentProcessId = bean.getParentProcessIdValue();
        detail.parentActivityId = bean.getParentActivityIdValue();
        detail.lastSequenceNumber = bean.getLastSequenceNumberValue();
        detail.date = bean.getDateValue();
        detail.time = bean.getTimeValue();
    }

    /**
     * Populates the form bean form the specifed detail.
     *
     * @param bean   The form bean
     * @param detail The detail
     */
    protected void populateBeanFromDetail(
            ProcessTransactionForm bean,
            ProcessTransactionDetail detail) {
        // The saved detail is set before the null check, so a lookup that finds nothing clears an
        // earlier snapshot. A clone is stored, not the caller's detail object.
        bean.setSavedDetail(detail == null ? null : (IDetail) detail.clone());
        // On null, the other form fields keep their current values.
        if (detail == null) {
            return;
        }
        ProcessTransactionDetail.Key key = detail.getKey();

        // initialize and move over primary key and other database fields
        bean.setWorkUnitValue(key == null ? null : key.workUnit);
        bean.setProcessIdValue(key == null ? null : key.processId);
        bean.setProcessName(detail.processName);
        bean.setProcessStatus(detail.processStatus);
        bean.setParentProcessIdValue(detail.parentProcessId);
        bean.setParentActivityIdValue(detail.parentActivityId);
        bean.setLastSequenceNumberValue(detail.lastSequenceNumber);
        bean.setDateValue(detail.date);
        bean.setTimeValue(detail.time);
    }

    /**
     * Adds the ProcessTransaction record.
     *
     * @param model    The ProcessTransaction model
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
        // forwards[0] is success and forwards[1] failure. Failure is the default, so a failed
        // cross-reference check returns it with nothing written.
        ActionForward forward = forwards[1];

        // When okToAdd is false, including when the work unit record is missing, nothing is
        // written and the form is left as submitted.
        if (okToAdd(model, (ProcessTransactionForm) form, messages)) {
            ProcessTransactionForm bean = (ProcessTransactionForm) form;
            ProcessTransactionDetail detail = null;
            {
                ProcessTransactionDetail.Key key = createNewKey(bean);
                detail = key.getDetail();
            }

            // populate the detail from the bean
            populateDetailFromBean(detail, bean);

            // add the database record
            detail = ((ProcessTransaction) model).addProcessTransactionRecord(detail);

            // move any database values back into the bean fields
            populateBeanFromDetail(bean, detail);

            // say that we added this record
            addStatusMessage(messages, "messages.database.add.done");
            // Recording "add" lets a following change or delete pass the inquire-first check.
            setLastActionPerformed("add");
            forward = forwards[0];
        }
        return forward;
    }

    /**
     * Changes the ProcessTransaction record.
     *
     * @param model                 The ProcessTransaction model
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

        // A change is allowed only right after an inquire, previous, next, change or add, when
        // skipLastActionCheck is set, or under the /xml/ servlet path. The skip flag is tested
        // first, so with it set getLastActionPerformed is never called.
        if (!skipLastActionCheck &&
                !getLastActionPerformed().equals("inquire") && //$NON-NLS-1$
                !getLastActionPerformed().equals("previous") && //$NON-NLS-1$
                !getLastActionPerformed().equals("next") && //$NON-NLS-1$
                !getLastActionPerformed().equals("change") && //$NON-NLS-1$
                !getLastActionPerformed().equals("add") && //$NON-NLS-1$
                !request.getServletPath().startsWith("/xml/")) { //$NON-NLS-1$
            // A refused change adds only this message and returns the failure forward; okToChange
            // is not run.
            addStatusMessage(messages, "errors.database.inquireBeforeChange");
        } else if (okToChange(model, (ProcessTransactionForm) form, messages)) {
            ProcessTransactionForm bean = (ProcessTransactionForm) form;
            ProcessTransactionDetail detail = null;
            {
                ProcessTransactionDetail.Key key = createNewKey(bean);
                detail = key.getDetail();
            }

            // populate the detail from the bean
            populateDetailFromBean(detail, bean);

            // update the database record
            detail = ((ProcessTransaction) model).changeProcessTransactionRecord(detail);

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
     * Deletes the ProcessTransaction record.
     *
     * @param model                 The ProcessTransaction model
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

        // Delete uses the same rule as change, including the skip flag and the /xml/ path.
        if (!skipLastActionCheck &&
                !getLastActionPerformed().equals("inquire") && //$NON-NLS-1$
                !getLastActionPerformed().equals("previous") && //$NON-NLS-1$
                !getLastActionPerformed().equals("next") && //$NON-NLS-1$
                !getLastActionPerformed().equals("change") && //$NON-NLS-1$
                !getLastActionPerformed().equals("add") && //$NON-NLS-1$
                !request.getServletPath().startsWith("/xml/")) { //$NON-NLS-1$
            addStatusMessage(messages, "errors.database.inquireBeforeDelete");
        } else if (okToDelete(model, (ProcessTransactionForm) form, messages)) {
            ProcessTransactionForm bean = (ProcessTransactionForm) form;
            ProcessTransactionDetail.Key key = null;
            ProcessTransactionDetail detail = null;
            {
                // The record is deleted by key without being read first. The detail passed to
                // populateBeanFromDetail is the one newly built with the key, so the form's
                // non-key fields take that detail's values.
                key = createNewKey(bean);

                // get the detail for the selected row
                detail = key.getDetail();
            }
            // do the actual delete
            ((ProcessTransaction) model).deleteProcessTransactionRecord(key);

            // populate the fields from the key's detail
            populateBeanFromDetail(bean, detail);

            // say that we deleted this record
            addStatusMessage(messages, "messages.database.delete.done");
            // "delete" is not accepted by the change and delete checks, so a further change or
            // delete needs another inquire first.
            setLastActionPerformed("delete");
            forward = forwards[0];
        }
        return forward;
    }

    /**
     * Inquires the ProcessTransaction record.
     *
     * @param model    The ProcessTransaction model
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
        ProcessTransactionForm bean = (ProcessTransactionForm) form;
        ProcessTransactionDetail.Key key = null;
        ProcessTransactionDetail detail = null;
        {
            key = createNewKey(bean);

            // get the detail for the selected row
            detail = key.getDetail();
        }
        // get the database contents
        detail = ((ProcessTransaction) model).getProcessTransactionRecord(key);
        // A null result still clears the saved detail but leaves the entered key values on the
        // form.
        populateBeanFromDetail(bean, detail);
        if (detail == null) {
            addStatusMessage(messages, "errors.database.recordNotFound");
        } else {
            // say that we inquired this record
            addStatusMessage(messages, "messages.database.inquire.done");
            // The last action changes only on a hit, so a failed inquire keeps the earlier one.
            setLastActionPerformed("inquire");
        }
        return forwards[0];
    }

    /**
     * Gets the next ProcessTransaction record.
     *
     * @param model    The ProcessTransaction model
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
        ProcessTransactionForm bean = (ProcessTransactionForm) form;
        ProcessTransactionDetail.Key key = null;
        ProcessTransactionDetail detail = null;
        {
            key = createNewKey(bean);

            // get the detail for the selected row
            detail = key.getDetail();
        }
        // get the database contents
        detail = ((ProcessTransaction) model).getNextProcessTransactionRecord(key);
        // The record found becomes the form's values, so calling next again continues from it; at
        // the end the form keeps its current values.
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
     * Gets the previous ProcessTransaction record.
     *
     * @param model    The ProcessTransaction model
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
        ProcessTransactionForm bean = (ProcessTransactionForm) form;
        ProcessTransactionDetail.Key key = null;
        ProcessTransactionDetail detail = null;
        {
            key = createNewKey(bean);

            // get the detail for the selected row
            detail = key.getDetail();
        }
        // get the database contents
        detail = ((ProcessTransaction) model).getPreviousProcessTransactionRecord(key);
        // As with next, the record found becomes the starting point for the following previous.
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
     * Gets all of the ProcessTransaction records.
     *
     * @param model    The ProcessTransaction model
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
        ProcessTransactionForm bean = (ProcessTransactionForm) form;
        ProcessTransactionDetail.Key key = null;
        ProcessTransactionDetail detail = null;
        {
            // The detail fetched from this key is overwritten in the loop; only the key matters.
            key = createNewKey(bean);

            // get the detail for the selected row
            detail = key.getDetail();
        }
        // get the database contents and add an entry to the list for each detail
        for (Iterator iterator = ((ProcessTransaction) model).getAllProcessTransactionRecord(key).iterator(); iterator.hasNext();) {
            // Every element must be a ProcessTransactionDetail or the cast throws. Each record is
            // copied into a new form appended to the caller's list, and earlier entries are kept.
            detail = (ProcessTransactionDetail) iterator.next();
            ProcessTransactionForm lForm = new ProcessTransactionForm();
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
     * @param model    The ProcessTransaction model
     * @param form     The current BaseForm
     * @param messages The current ActionMessage to use
     * @return True if all of the cross-references were valid
     * @throws LawsonDBException
     */
    private boolean okToAdd(
            DatabaseModel model,
            ProcessTransactionForm form,
            ActionMessages messages)
            throws LawsonDBException {
        // An empty work unit skips the WorkUnitB lookup below, so an add without a work unit is
        // not refused here.
        boolean retval = true;

        //WorkUnitB
        if (!isEmpty(form.getWorkUnitValue())) {
            // The model is cast to WorkUnitB, so the same object must also implement it or the
            // cast throws. The lookup key sets only the work unit; its second argument is null.
            WorkUnitBDetail.Key xref = new WorkUnitBDetail.Key(form.getWorkUnitValue(), null);
            WorkUnitBDetail xrefDetail = null;
            // A record-not-found exception counts the same as a null result. Any other database
            // exception propagates out of add.
            try {
                xrefDetail = ((WorkUnitB) model).getWorkUnitBRecord(xref);
            } catch (LawsonDBRecordNotFoundException e) {
                xrefDetail = null;
            }
            if (xrefDetail == null) {
                // retval is cleared but checking goes on, so the miscellaneous checks can add
                // their own messages to the same response.
                addStatusMessage(messages, "errors.add.no.workUnitB");
                retval = false;
            }
        }

        if (!checkMiscXRefs(
                model,
                form,
                messages,
                true)) {
            retval = false;
        }
        return retval;
    }

    /**
     * Validates that all of the database cross references for the deleting of a record were appropriate.
     *
     * @param model    The ProcessTransaction model
     * @param form     The current BaseForm
     * @param messages The current ActionMessage to use
     * @return True if all of the cross-references were valid
     * @throws LawsonDBException
     */
    private boolean okToDelete(
            DatabaseModel model,
            ProcessTransactionForm form,
            ActionMessages messages)
            throws LawsonDBException {
        boolean retval = true;

        // A transaction may not be deleted while it still has activities. The next Activity after
        // a key holding only work unit and process id is read, so the model must also implement
        // Activity.
        ActivityDetail dependent = null;

        //Activity
        dependent = ((Activity) model).getNextActivityRecord(new ActivityDetail.Key(form.getWorkUnitValue(), form.getProcessIdValue(), (String) null, null));
        if (dependent != null) {
            // The next record may belong to another work unit or process, so both are compared
            // before the delete is refused. Only that first record is examined.
            if (dependent.getKey().workUnit.equals(form.getWorkUnitValue()) &&
                    dependent.getKey().processId.equals(form.getProcessIdValue())) {
                addStatusMessage(messages, "errors.delete.hasChild.activity");
                retval = false;
            }
        }

        return retval;
    }

    /**
     * Validates that all of the database cross references for the changing of a record were appropriate.
     *
     * @param model    The ProcessTransaction model
     * @param form     The current BaseForm
     * @param messages The current ActionMessage to use
     * @return True if all of the cross-references were valid
     * @throws LawsonDBException
     */
    private boolean okToChange(
            DatabaseModel model,
            ProcessTransactionForm form,
            ActionMessages messages)
            throws LawsonDBException {
        // Unlike add, change does not look up the WorkUnitB record, so an edited work unit is not
        // checked for existence.
        boolean retval = true;

        if (!checkMiscXRefs(
                model,
                form,
                messages,
                false)) {
            retval = false;
        }
        return retval;
    }

    /**
     * Validates that all of the miscellaneous cross references were appropriate.
     *
     * @param model    The ProcessTransaction model
     * @param form     The current BaseForm
     * @param messages The current ActionMessage to use
     * @param isAddMode Whether this check is in a 'ADD' mode or not
     * @return True if all of the cross-references were valid
     * @throws LawsonDBException
     */
    protected boolean checkMiscXRefs(
            DatabaseModel model,
            ProcessTransactionForm form,
            ActionMessages messages,
            boolean isAddMode)
            throws LawsonDBException {

        // No miscellaneous checks are made, so this always returns true, and only the WorkUnitB
        // lookup can block an add.
        boolean retval = true;

        return retval;
    }
}
