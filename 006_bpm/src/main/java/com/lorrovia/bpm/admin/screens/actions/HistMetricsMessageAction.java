package com.lorrovia.bpm.admin.screens.actions;

import com.lorrovia.bpm.admin.screens.actionforms.BaseForm;
import com.lorrovia.bpm.admin.screens.actionforms.HistMetricsMessageForm;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.HistMetricsMessage;
import com.lorrovia.bpm.db.model.helper.HistMetricsMessageDetail;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import java.util.Iterator;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMessages;

/**
 * This Action class does all of the work for the HistMetricsMessage maintenance function.
 */
public final class HistMetricsMessageAction extends BaseAction {
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actions/Attic/HistMetricsMessageAction.java,v 1.1.2.4 2009/12/22 03:15:39 devuser Exp $";

    /**
     * Creates a key from the form field values.
     * 
     * @param form ActionForm that has the field values to use.
     * @return HistMetricsMessageDetail.Key object with the field values, or null if the form's index
     *         is not the first index set.
     */
    protected HistMetricsMessageDetail.Key createNewKey(HistMetricsMessageForm form) {
        // The form must be on INDEX_SET_1 before any action in this class runs, because every
        // caller uses the returned key straight away. For any other index this returns null. The
        // fresh detail passed in is the one callers later reach through the key's getDetail().
        HistMetricsMessageDetail detail = new HistMetricsMessageDetail();
        HistMetricsMessageDetail.Key key = null;
        if (form.getIndex() == HistMetricsMessageDetail.Key.INDEX_SET_1) {
            key =
                new HistMetricsMessageDetail.Key(form
                            .getWorkUnitValue(),
                       form
                            .getProcessIdValue(),
                       form
                            .getActivityId(),
                       form
                            .getId(),
                       form
                            .getTask(),
                       form
                            .getMessageSeqValue(),
                       detail);
        }
        return key;
    }

    /**
     * Moves the information from a form bean into a detail object to return.
     * 
     * @param detail A HistMetricsMessageDetail object.
     * @param form A HistMetricsMessageForm object that has the data.
     */
    public static void populateDetailFromBean(HistMetricsMessageDetail detail, HistMetricsMessageForm form) {
        // Every key field is written through getKey(), so the detail must already carry a key. In
        // add and change this writes the same form values that createNewKey just used, so the key
        // and the form agree.
        detail.getKey().workUnit =
            form
                .getWorkUnitValue();
        detail.getKey().processId =
            form
                .getProcessIdValue();
        detail.getKey().activityId =
            form
                .getActivityId();
        detail.getKey().Id =
            form
                .getId();
        detail.getKey().task =
            form
                .getTask();
        detail.getKey().messageSeq =
            form
                .getMessageSeqValue();
        detail.message =
            form
                .getMessage();

        detail.messageEncode =
            form
                .getMessageEncode();

    }

    /**
     * Moves the information from a detail object into a form to display the information.
     * 
     * @param form The form that will have the data.
     * @param detail The detail object that has the data to be moved.
     */
    protected void populateBeanFromDetail(HistMetricsMessageForm form, HistMetricsMessageDetail detail) {
        // The saved detail is set before the null check, so a missing record clears the saved
        // copy. It is stored as a clone, not as the caller's own reference.
        form
            .setSavedDetail(detail == null ? null : (IDetail) detail.clone());

        // With no record, the key and message fields on the form keep whatever they held before. A
        // failed inquire, next or previous therefore leaves the user's typed key on screen, and
        // pressing next again starts from that same key.
        if (detail == null) {
            return;
        }

        // A detail without a key still fills message and messageEncode, while all six key fields
        // on the form become null.
        HistMetricsMessageDetail.Key key = detail.getKey();
        form
            .setWorkUnitValue(key == null ? null : key.workUnit);

        form
            .setProcessIdValue(key == null ? null : key.processId);

        form
            .setActivityId(key == null ? null : key.activityId);

        form
            .setId(key == null ? null : key.Id);

        form
            .setTask(key == null ? null : key.task);

        form
            .setMessageSeqValue(key == null ? null : key.messageSeq);

        form
            .setMessage(detail.message);
        form
            .setMessageEncode(detail.messageEncode);

    }

    /**
     * Adds a record to the database.
     * 
     * @param model The DatabaseModel object to do the update.
     * @param form The form the adding values.
     * @param errors The ActionErrors object for messages.
     * @param messages An ActionMessages object for adding messages.
     * @param forwards The ActionForwards to choose from; index 0 on success, index 1 on failure.
     */
    public ActionForward add(DatabaseModel model, ActionForm form, ActionErrors errors, ActionMessages messages, ActionForward[] forwards) throws LawsonDBException {
        // The forward starts at the failure index 1 and moves to 0 only after the model call
        // returns. An exception from the model leaves the status message and the last action
        // unchanged.
        ActionForward af = forwards[1];
        if (okToAdd(model, (HistMetricsMessageForm) form, messages)) {
            HistMetricsMessageForm theForm = (HistMetricsMessageForm) form;
            HistMetricsMessageDetail detail = createNewKey(theForm).getDetail();
            populateDetailFromBean(detail, theForm);
            detail = ((HistMetricsMessage) model).addHistMetricsMessageRecord(detail);
            // The form is refilled from the detail the model returns, not from the one sent in, so
            // it shows what was actually stored.
            populateBeanFromDetail(theForm, detail);

            // Set up the message to the user and the forward.
            addStatusMessage(messages, "messages.database.add.done");
            setLastActionPerformed("add");
            af = forwards[0];
        }
        return af;
    }

    /**
     * Changes a record in the database.
     * 
     * @param model The DatabaseModel object to do the update.
     * @param form The form the changing values.
     * @param errors The ActionErrors object for messages.
     * @param messages An ActionMessages object for adding messages.
     * @param forwards The ActionForwards to choose from; index 0 on success, index 1 on failure.
     * @param bypassCheck Flag to skip the check that a record was read before changing it.
     */
    public ActionForward change(DatabaseModel model, ActionForm form, ActionErrors errors, ActionMessages messages, ActionForward[] forwards, HttpServletRequest request, boolean bypassCheck) throws LawsonDBException {
        ActionForward af = forwards[1];
        // Change is allowed only right after a record was read or written in this action, after
        // add, or when bypassCheck or an /xml/ servlet path skips the check. bypassCheck is tested
        // first and short-circuits the rest.
        if (bypassCheck ||
            getLastActionPerformed().equals("inquire") ||
            getLastActionPerformed().equals("previous") ||
            getLastActionPerformed().equals("next") ||
            getLastActionPerformed().equals("change") ||
            getLastActionPerformed().equals("add") ||
            request.getServletPath().startsWith("/xml/")) {
            if (okToChange(model, (HistMetricsMessageForm) form, messages)) {
                HistMetricsMessageForm theForm = (HistMetricsMessageForm) form;
                HistMetricsMessageDetail detail = createNewKey(theForm).getDetail();
                populateDetailFromBean(detail, theForm);
                detail = ((HistMetricsMessage) model).changeHistMetricsMessageRecord(detail);
                populateBeanFromDetail(theForm, detail);

                // Set up the message to the user and the forward.
                addStatusMessage(messages, "messages.database.change.done");
                // This keeps a record current, so further changes can follow without another
                // inquire.
                setLastActionPerformed("change");
                af = forwards[0];
            }
        }
        else {
            addStatusMessage(messages, "errors.database.inquireBeforeChange");
        }
        return af;
    }

    /**
     * Deletes a record in the database.
     * 
     * @param model The DatabaseModel object to do the update.
     * @param form The form the deleting values.
     * @param errors The ActionErrors object for messages.
     * @param messages An ActionMessages object for adding messages.
     * @param forwards The ActionForwards to choose from; index 0 on success, index 1 on failure.
     * @param bypassCheck Flag to skip the check that a record was read before deleting it.
     */
    public ActionForward delete(DatabaseModel model, ActionForm form, ActionErrors errors, ActionMessages messages, ActionForward[] forwards, HttpServletRequest request, boolean bypassCheck) throws LawsonDBException {
        ActionForward af = forwards[1];
        // This uses the same guard as change. A delete sets the last action to "delete", so
        // another change or delete needs a fresh read first.
        if (bypassCheck ||
            getLastActionPerformed().equals("inquire") ||
            getLastActionPerformed().equals("previous") ||
            getLastActionPerformed().equals("next") ||
            getLastActionPerformed().equals("change") ||
            getLastActionPerformed().equals("add") ||
            request.getServletPath().startsWith("/xml/")) {
            if (okToDelete(model, (HistMetricsMessageForm) form, messages)) {
                HistMetricsMessageForm theForm = (HistMetricsMessageForm) form;
                HistMetricsMessageDetail detail;
                HistMetricsMessageDetail.Key key = createNewKey(theForm);
                detail = key.getDetail();
                ((HistMetricsMessage) model).deleteHistMetricsMessageRecord(key);
                // The record is gone, so the form is refilled from the detail attached to the key,
                // not from the database.
                populateBeanFromDetail(theForm, detail);

                addStatusMessage(messages, "messages.database.delete.done");
                // "delete" is not in either guard list, which blocks repeated change or delete
                // until the next read.
                setLastActionPerformed("delete");
                af = forwards[0];
            }
        }
        else {
            addStatusMessage(messages, "errors.database.inquireBeforeDelete");
        }
        return af;
    }

    /**
     * Reads a record in the database.
     * 
     * @param model The DatabaseModel object to read from.
     * @param form The form with the key values.
     * @param errors The ActionErrors object for messages.
     * @param messages An ActionMessages object for adding messages.
     * @param forwards The ActionForwards to choose from; index 0 is returned.
     */
    public ActionForward inquire(DatabaseModel model, ActionForm form, ActionErrors errors, ActionMessages messages, ActionForward[] forwards) throws LawsonDBException {
        HistMetricsMessageForm theForm = (HistMetricsMessageForm) form;
        HistMetricsMessageDetail detail;
        HistMetricsMessageDetail.Key key = createNewKey(theForm);
        detail = key.getDetail();
        // A missing record is reported only through a message. Every outcome returns forwards[0].
        detail = ((HistMetricsMessage) model).getHistMetricsMessageRecord(key);
        populateBeanFromDetail(theForm, detail);

        if (detail == null) {
            addStatusMessage(messages, "errors.database.recordNotFound");
        }
        else {
            addStatusMessage(messages, "messages.database.inquire.done");
            // The last action is recorded only when a record was found. A failed read leaves the
            // earlier last action in place, whatever it allowed.
            setLastActionPerformed("inquire");
        }
        return forwards[0];
    }

    /**
     * Reads the next record in the database.
     * 
     * @param model The DatabaseModel object to read from.
     * @param form The form with the key values.
     * @param errors The ActionErrors object for messages.
     * @param messages An ActionMessages object for adding messages.
     * @param forwards The ActionForwards to choose from; index 0 is returned.
     */
    public ActionForward next(DatabaseModel model, ActionForm form, ActionErrors errors, ActionMessages messages, ActionForward[] forwards) throws LawsonDBException {
        HistMetricsMessageForm theForm = (HistMetricsMessageForm) form;
        HistMetricsMessageDetail detail;
        HistMetricsMessageDetail.Key key = createNewKey(theForm);
        detail = key.getDetail();
        // This moves forward from the key built from the form's current values. Reaching the end
        // yields null and the "no more records" message.
        detail = ((HistMetricsMessage) model).getNextHistMetricsMessageRecord(key);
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
     * Reads the previous record in the database.
     * 
     * @param model The DatabaseModel object to read from.
     * @param form The form with the key values.
     * @param errors The ActionErrors object for messages.
     * @param messages An ActionMessages object for adding messages.
     * @param forwards The ActionForwards to choose from; index 0 is returned.
     */
    public ActionForward previous(DatabaseModel model, ActionForm form, ActionErrors errors, ActionMessages messages, ActionForward[] forwards) throws LawsonDBException {
        HistMetricsMessageForm theForm = (HistMetricsMessageForm) form;
        HistMetricsMessageDetail detail;
        HistMetricsMessageDetail.Key key = createNewKey(theForm);
        detail = key.getDetail();
        // This mirrors next, stepping backward from the form's current key.
        detail = ((HistMetricsMessage) model).getPreviousHistMetricsMessageRecord(key);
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
     * Gets all the records matching the key from the form.
     * 
     * @param model The DatabaseModel object to read from.
     * @param form The form with the key values.
     * @param list List that receives a form bean for each record found.
     * @param errors The ActionErrors object for messages.
     * @param messages An ActionMessages object for adding messages.
     * @param forwards The ActionForwards to choose from; index 0 is returned.
     */
    public ActionForward getAll(DatabaseModel model, ActionForm form, List list, ActionErrors errors, ActionMessages messages, ActionForward[] forwards) throws LawsonDBException {
        HistMetricsMessageForm theForm = (HistMetricsMessageForm) form;
        HistMetricsMessageDetail detail;
        HistMetricsMessageDetail.Key key = createNewKey(theForm);
        detail = key.getDetail();
        // The results are appended to the caller's list, which is never cleared here. An empty
        // result leaves the list as it was. Each record gets its own new form, so the entries
        // share no state.
        Iterator iter = ((HistMetricsMessage) model).getAllHistMetricsMessageRecord(key).iterator();
        while (iter.hasNext()) {
            detail = (HistMetricsMessageDetail) iter.next();
            HistMetricsMessageForm f = new HistMetricsMessageForm();
            populateBeanFromDetail(f, detail);
            list.add(f);
        }
        return forwards[0];
    }

    /**
     * Checks if it is ok to add this record.
     * 
     * @param model The DatabaseModel object to do the update.
     * @param form The form with the values.
     * @param messages An ActionMessages object for adding messages.
     */
    private boolean okToAdd(DatabaseModel model, HistMetricsMessageForm form, ActionMessages messages) throws LawsonDBException {
        boolean check = true;
        // Add is allowed exactly when checkMiscXRefs accepts the form with adding set to true.
        if (!checkMiscXRefs(model, form, messages, true)) {
            check = false;
        }
        return check;
    }

    /**
     * Checks if it is ok to delete this record; always allowed.
     * 
     * @param model The DatabaseModel object to do the update.
     * @param form The form with the values.
     * @param messages An ActionMessages object for adding messages.
     */
    private boolean okToDelete(DatabaseModel model, HistMetricsMessageForm form, ActionMessages messages) throws LawsonDBException {
        // Delete is limited only by the read-before-delete guard in delete.
        return true;
    }

    /**
     * Checks if it is ok to change this record.
     * 
     * @param model The DatabaseModel object to do the update.
     * @param form The form with the values.
     * @param messages An ActionMessages object for adding messages.
     */
    private boolean okToChange(DatabaseModel model, HistMetricsMessageForm form, ActionMessages messages) throws LawsonDBException {
        // Change shares the cross-reference check with add, with adding set to false to tell the
        // two apart.
        return checkMiscXRefs(model, form, messages, false);
    }

    /**
     * Checks any miscellaneous cross references; there are none for this record.
     * 
     * @param model The DatabaseModel object to do the update.
     * @param form The form with the values.
     * @param messages An ActionMessages object for adding messages.
     * @param adding Flag to indicate if this is an add or not.
     */
    protected boolean checkMiscXRefs(DatabaseModel model, HistMetricsMessageForm form, ActionMessages messages, boolean adding) throws LawsonDBException {
        // Every form passes this check. Any rule added here applies to both add and change.
        boolean check = true;
        return check;
    }

}
