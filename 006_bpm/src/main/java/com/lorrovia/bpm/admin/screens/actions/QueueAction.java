/*
 * Handles the add, change, delete, lookup, step and list requests of the queue admin screen in
 * Struts. Each request builds a QueueDetail key from the form's chosen index set and calls the
 * matching Queue method on the shared DatabaseModel. The returned record is copied back into the
 * form, a status message key is posted, and the action name is stored. Change and delete only run
 * after a prior lookup, step, change or add, after a form edit, or on an /xml/ path. Delete is
 * refused while child rows remain in three related tables.
 */
package com.lorrovia.bpm.admin.screens.actions;

import com.lorrovia.bpm.admin.screens.actionforms.BaseForm;
import com.lorrovia.bpm.admin.screens.actionforms.QueueForm;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.Queue;
import com.lorrovia.bpm.db.model.abstracts.QueueDtl;
import com.lorrovia.bpm.db.model.abstracts.QueueMessageHeader;
import com.lorrovia.bpm.db.model.abstracts.QueueTask;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.QueueDetail;
import com.lorrovia.bpm.db.model.helper.QueueDtlDetail;
import com.lorrovia.bpm.db.model.helper.QueueMessageHeaderDetail;
import com.lorrovia.bpm.db.model.helper.QueueTaskDetail;
import java.util.Iterator;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMessages;

public final class QueueAction extends BaseAction {
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actions/Attic/QueueAction.java,v 1.1.12.1.2.5 2009/12/22 03:15:40 devuser Exp $"; 

    
    /**
     * Picks the key constructor from the form's index, so each index set decides which fields lead
     * the key. Set 1 uses work unit, process id and activity id. Set 2 puts the category in front
     * of those, set 3 puts the display status in front, and set 4 puts both. Any other index
     * leaves the key null. Every caller here calls getDetail on the result without a null check,
     * so the form's index must be one of the four sets.
     */
    protected QueueDetail.Key createNewKey(final QueueForm form) {
        final QueueDetail queueDetail = new QueueDetail();
        QueueDetail.Key key = null;
        if (QueueDetail.Key.INDEX_SET_1 == ((BaseForm)form).getIndex()) {
            key = new QueueDetail.Key(form.getWorkUnitValue(), form.getProcessIdValue(), form.getActivityId(), queueDetail);
        } else if (QueueDetail.Key.INDEX_SET_2 == ((BaseForm)form).getIndex()) {
            key = new QueueDetail.Key(form.getCategoryValue(), form.getWorkUnitValue(), form.getProcessIdValue(), form.getActivityId(), queueDetail);
        } else if (QueueDetail.Key.INDEX_SET_3 == ((BaseForm)form).getIndex()) {
            key = new QueueDetail.Key(form.getDisplayStatusValue(), form.getWorkUnitValue(), form.getProcessIdValue(), form.getActivityId(), queueDetail);
        } else if (QueueDetail.Key.INDEX_SET_4 == ((BaseForm)form).getIndex()) {
            key = new QueueDetail.Key(form.getCategoryValue(), form.getDisplayStatusValue(), form.getWorkUnitValue(), form.getProcessIdValue(), form.getActivityId(), queueDetail);
        }
        return key;
    }
    

    /**
     * Copies every editable form field into the detail, one field at a time, with no validation or
     * conversion. The key fields are also written through getKey(). Those writes overwrite what
     * createNewKey set, so category and display status are filled in even under index set 1. The
     * detail must already have a non-null key.
     */
    public static void populateDetailFromBean (QueueDetail queueDetail, QueueForm form) {
        queueDetail.getKey().workUnit = form.getWorkUnitValue();
        queueDetail.getKey().processId = form.getProcessIdValue();
        queueDetail.getKey().activityId = form.getActivityId();
        queueDetail.workDescription = form.getWorkDescription();
        queueDetail.listMessage = form.getListMessage();
        queueDetail.totalNumberOfUsers = form.getTotalNumberOfUsersValue();
        queueDetail.totalUsersThatTookAction = form.getTotalUsersThatTookActionValue();
        queueDetail.actionList = form.getActionList();
        queueDetail.actionTaken = form.getActionTaken();
        queueDetail.execList = form.getExecList();
        queueDetail.preExec = form.getPreExec();
        queueDetail.displayExec = form.getDisplayExec();
        queueDetail.returnCode = form.getReturnCode();
        queueDetail.reTry = form.getReTryValue();
        queueDetail.getKey().displayStatus = form.getDisplayStatusValue();
        queueDetail.waitHour1 = form.getWaitHour1Value();
        queueDetail.reminder1 = form.getReminder1();
        queueDetail.waitHour2 = form.getWaitHour2Value();
        queueDetail.reminder2 = form.getReminder2();
        queueDetail.reassign = form.getReassign();
        queueDetail.reassignTask = form.getReassignTask();
        queueDetail.reassignHour = form.getReassignHourValue();
        queueDetail.getKey().categoryValue = form.getCategoryValue();
        queueDetail.routingRule = form.getRoutingRule();
        queueDetail.notifyAllActionAwaitingUsers1 = form.getNotifyAllActionAwaitingUsers1();
        queueDetail.additionalNotifyType1 = form.getAdditionalNotifyType1Value();
        queueDetail.additionallyNotify1 = form.getAdditionallyNotify1();
        queueDetail.notifyAllActionAwaitingUsers2 = form.getNotifyAllActionAwaitingUsers2();
        queueDetail.additionalNotifyType2 = form.getAdditionalNotifyType2Value();
        queueDetail.additionallyNotify2 = form.getAdditionallyNotify2();
        queueDetail.proceedingLogicType = form.getProceedingLogicTypeValue();
        queueDetail.proceedingLogicValue1 = form.getProceedingLogicValue1();
        queueDetail.proceedingLogicValue2 = form.getProceedingLogicValue2();
        queueDetail.timeOut = form.getTimeOut();
        queueDetail.timeOutHour = form.getTimeOutHourValue();
        queueDetail.timeOutAction = form.getTimeOutAction();
        queueDetail.failAction = form.getFailAction();
    }
    
    
    /**
     * Copies a record into the form for display and also keeps a clone as the form's saved detail.
     * The clone is set before the null test, so a null record clears the saved snapshot. On null
     * every displayed field keeps its old value. Key-based fields become null when the record has
     * no key.
     */
    protected void populateBeanFromDetail (final QueueForm form, final QueueDetail queueDetail) {
        ((BaseForm)form).setSavedDetail(queueDetail == null ? null : (IDetail) queueDetail.clone());
        if (queueDetail == null) return;
        final QueueDetail.Key queueDetailKey = queueDetail.getKey();
        form.setWorkUnitValue(queueDetailKey == null ? null : queueDetailKey.workUnit);
        form.setProcessIdValue(queueDetailKey == null ? null : queueDetailKey.processId);
        form.setActivityId(queueDetailKey == null ? null : queueDetailKey.activityId);
        form.setWorkDescription(queueDetail.workDescription);
        form.setListMessage(queueDetail.listMessage);
        form.setTotalNumberOfUsersValue(queueDetail.totalNumberOfUsers);
        form.setTotalUsersThatTookActionValue(queueDetail.totalUsersThatTookAction);
        form.setActionList(queueDetail.actionList);
        form.setActionTaken(queueDetail.actionTaken);
        form.setExecList(queueDetail.execList);
        form.setPreExec(queueDetail.preExec);
        form.setDisplayExec(queueDetail.displayExec);
        form.setReturnCode(queueDetail.returnCode);
        form.setReTryValue(queueDetail.reTry);
        form.setDisplayStatusValue(queueDetailKey == null ? null : queueDetailKey.displayStatus);
        form.setWaitHour1Value(queueDetail.waitHour1);
        form.setReminder1(queueDetail.reminder1);
        form.setWaitHour2Value(queueDetail.waitHour2);
        form.setReminder2(queueDetail.reminder2);
        form.setReassign(queueDetail.reassign);
        form.setReassignTask(queueDetail.reassignTask);
        form.setReassignHourValue(queueDetail.reassignHour);
        form.setCategoryValue(queueDetailKey == null ? null : queueDetailKey.categoryValue);
        form.setRoutingRule(queueDetail.routingRule);
        form.setNotifyAllActionAwaitingUsers1(queueDetail.notifyAllActionAwaitingUsers1);
        form.setAdditionalNotifyType1Value(queueDetail.additionalNotifyType1);
        form.setAdditionallyNotify1(queueDetail.additionallyNotify1);
        form.setNotifyAllActionAwaitingUsers2(queueDetail.notifyAllActionAwaitingUsers2);
        form.setAdditionalNotifyType2Value(queueDetail.additionalNotifyType2);
        form.setAdditionallyNotify2(queueDetail.additionallyNotify2);
        form.setProceedingLogicTypeValue(queueDetail.proceedingLogicType);
        form.setProceedingLogicValue1(queueDetail.proceedingLogicValue1);
        form.setProceedingLogicValue2(queueDetail.proceedingLogicValue2);
        form.setTimeOut(queueDetail.timeOut);
        form.setTimeOutHourValue(queueDetail.timeOutHour);
        form.setTimeOutAction(queueDetail.timeOutAction);
        form.setFailAction(queueDetail.failAction);
    }
    

    /**
     * Inserts a new queue record built from the form. The forward starts as forwardPaths[1] and is
     * switched to forwardPaths[0] only on success, so the caller must pass at least two paths.
     */
    public ActionForward add (final DatabaseModel queue, final ActionForm actionForm, final ActionErrors autoPopulateProblems, final ActionMessages statusMessages, final ActionForward[] forwardPaths)
        throws LawsonDBException {
        ActionForward forward = forwardPaths[1];
        // okToAdd depends only on checkMiscXRefs, which returns true in this final class, so this
        // branch is always taken.
        if (okToAdd(queue, (QueueForm) actionForm, statusMessages)) {
            final QueueForm form = (QueueForm)actionForm;
            QueueDetail newRec = null;
            final QueueDetail.Key newKey = createNewKey(form);
            newRec = newKey.getDetail();
            populateDetailFromBean(newRec, form);
            // The model must implement Queue. The record the model returns, not newRec, is shown
            // afterwards, so any values the store fills in appear on the screen.
            final QueueDetail returnRec = ((Queue)queue).addQueueRecord(newRec);
            populateBeanFromDetail(form, returnRec);
            addStatusMessage(statusMessages, "messages.database.add.done");
            setLastActionPerformed("add");
            forward = forwardPaths[0];
        }
        return forward;
    }
    
    
    /**
     * Updates an existing record from the form, using the same key, populate and write-back steps
     * as add. It first checks that the user has loaded a record.
     */
    public ActionForward change (final DatabaseModel queue, final ActionForm actionForm, final ActionErrors autoPopulateProblems, final ActionMessages statusMessages, final ActionForward[] forwardPaths, final HttpServletRequest req, final boolean modifiedFlag)
        throws LawsonDBException {
        ActionForward forward = forwardPaths[1];
        // The request is refused only when all three tests hold: the form is unmodified, the last
        // action is not one of the five listed, and the path is not an XML call. For example,
        // right after a delete the last action is "delete", so an unmodified HTML change gets the
        // inquire-first error and returns forwardPaths[1].
        if (! modifiedFlag && 
            !(getLastActionPerformed().equals("inquire") ||
              getLastActionPerformed().equals("previous") ||
              getLastActionPerformed().equals("next") ||
              getLastActionPerformed().equals("change") ||
              getLastActionPerformed().equals("add")) &&
            !req.getServletPath().startsWith("/xml/")) {
            addStatusMessage(statusMessages, "errors.database.inquireBeforeChange");
        } else {
            if (okToChange(queue, (QueueForm) actionForm, statusMessages)) {
                final QueueForm form = (QueueForm)actionForm;
                QueueDetail newRec = null;
                final QueueDetail.Key newKey = createNewKey(form);
                newRec = newKey.getDetail();
                populateDetailFromBean(newRec, form);
                // changeQueueRecord writes the record found by the key built from the form's
                // index. The form's key fields therefore decide which row is replaced.
                final QueueDetail returnRec = ((Queue)queue).changeQueueRecord(newRec);
                populateBeanFromDetail(form, returnRec);
                addStatusMessage(statusMessages, "messages.database.change.done");
                // Recording "change" lets a later change or delete pass the gate above without
                // another lookup.
                setLastActionPerformed("change");
                forward = forwardPaths[0];
            }
        }
        return forward;
    }
    
    
    /**
     * Removes the record for the form's key, behind the same lookup gate as change and the
     * child-record checks in okToDelete.
     */
    public ActionForward delete (final DatabaseModel queue, final ActionForm actionForm, final ActionErrors autoPopulateProblems, final ActionMessages statusMessages, final ActionForward[] forwardPaths, final HttpServletRequest req, final boolean modifiedFlag)
        throws LawsonDBException {
        ActionForward forward = forwardPaths[1];
        if (! modifiedFlag &&
            !(getLastActionPerformed().equals("inquire") ||
              getLastActionPerformed().equals("previous") ||
              getLastActionPerformed().equals("next") ||
              getLastActionPerformed().equals("change") ||
              getLastActionPerformed().equals("add")) &&
            !req.getServletPath().startsWith("/xml/")) {
            addStatusMessage(statusMessages, "errors.database.inquireBeforeDelete");
        } else {
            // The model passed in must also implement QueueTask, QueueDtl and QueueMessageHeader,
            // because okToDelete casts it to each of them.
            if (okToDelete(queue, (QueueForm) actionForm, statusMessages)) {
                final QueueForm form = (QueueForm)actionForm;
                QueueDetail newRec = null;
                QueueDetail.Key newKey = null;
                newKey = createNewKey(form);
                newRec = newKey.getDetail();
                ((Queue)queue).deleteQueueRecord(newKey);
                // newRec is the detail taken from the key, not a record read back from the store,
                // so the form and its saved detail are refreshed from that object.
                populateBeanFromDetail(form, newRec);
                addStatusMessage(statusMessages, "messages.database.delete.done");
                // "delete" is not one of the gate's accepted actions, so after a delete a change
                // or another delete needs a new lookup or a modified form.
                setLastActionPerformed("delete");
                forward = forwardPaths[0];
            }
        }
        return forward;
    }
    
    
    /**
     * Loads the record matching the form's key. It always returns forwardPaths[0], whether or not
     * a record was found.
     */
    public ActionForward inquire (final DatabaseModel queue, final ActionForm actionForm, final ActionErrors autoPopulateProblems, final ActionMessages statusMessages, final ActionForward[] forwardPaths)
        throws LawsonDBException {
        final QueueForm form = (QueueForm)actionForm;
        QueueDetail newRec = null;
        QueueDetail.Key newKey = null;
        newKey = createNewKey(form);
        newRec = newKey.getDetail();
        newRec = ((Queue)queue).getQueueRecord(newKey);
        // This runs before the null test, so on a miss the saved detail is cleared while the
        // screen fields keep what the user typed.
        populateBeanFromDetail(form, newRec);
        if (newRec == null) {
            addStatusMessage(statusMessages, "errors.database.recordNotFound");
        } else {
            addStatusMessage(statusMessages, "messages.database.inquire.done");
            // The last action is updated only on a hit, so a failed lookup does not open the
            // change and delete gate.
            setLastActionPerformed("inquire");
        }
        return forwardPaths[0];
    }
    
    
    /**
     * Steps to the record after the key built from the form's current values. Repeated calls
     * therefore walk forward from whatever record is on screen.
     */
    public ActionForward next (final DatabaseModel queue, final ActionForm actionForm, final ActionErrors autoPopulateProblems, final ActionMessages statusMessages, final ActionForward[] forwardPaths) 
        throws LawsonDBException {
        final QueueForm form = (QueueForm)actionForm;
        QueueDetail newRec = null;
        QueueDetail.Key newKey = null;
        newKey = createNewKey(form);
        newRec = newKey.getDetail();
        newRec =  ((Queue)queue).getNextQueueRecord(newKey);
        populateBeanFromDetail(form, newRec);
        // A null result means the end was reached. The form keeps its fields and the last action
        // stays as it was.
        if (newRec == null) {
            addStatusMessage(statusMessages, "messages.no.more.records");
        } else {
            addStatusMessage(statusMessages, "messages.database.next.done");
            setLastActionPerformed("next");
        }
        return forwardPaths[0];
    }
    
    
    /**
     * Mirrors next, stepping backwards from the key built from the form. A null result posts the
     * same no-more-records message.
     */
    public ActionForward previous (final DatabaseModel queue, final ActionForm actionForm, final ActionErrors autoPopulateProblems, final ActionMessages statusMessages, final ActionForward[] forwardPaths)
        throws LawsonDBException {
        final QueueForm form = (QueueForm)actionForm;
        QueueDetail newRec = null;
        QueueDetail.Key newKey = null;
        newKey = createNewKey(form);
        newRec = newKey.getDetail();
        newRec = ((Queue)queue).getPreviousQueueRecord(newKey);
        populateBeanFromDetail(form, newRec);
        if (newRec == null) {
            addStatusMessage(statusMessages, "messages.no.more.records");
        } else {
            addStatusMessage(statusMessages, "messages.database.previous.done");
            setLastActionPerformed("previous");
        }
        return forwardPaths[0];
    }
    
    
    /**
     * Fills the caller's list with one new QueueForm per record that getAllQueueRecord returns for
     * the key. It posts no status message and leaves the last action unchanged.
     */
    public ActionForward getAll (final DatabaseModel queue, final ActionForm actionForm, final List actionForms, final ActionErrors autoPopulateProblems, final ActionMessages statusMessages, final ActionForward[] forwardPaths)
        throws LawsonDBException {
        final QueueForm form = (QueueForm)actionForm;
        QueueDetail newRec = null;
        QueueDetail.Key newKey = null;
        newKey = createNewKey(form);
        newRec = newKey.getDetail();
        // The returned list is iterated directly, so the model must return a list, possibly empty,
        // rather than null. An empty list adds nothing to actionForms.
        java.util.List records =  ((Queue)queue).getAllQueueRecord(newKey);
        for (final Iterator iter = records.iterator();iter.hasNext();) {
            newRec = (QueueDetail) iter.next();
            final QueueForm mForm = new QueueForm();
            // Each record gets a fresh form, so every list entry carries its own saved-detail
            // clone.
            populateBeanFromDetail(mForm, newRec);
            actionForms.add(mForm);
        }
        return forwardPaths[0];
    }
    
    
    /**
     * Add validation passes checkNotKeys as true. It reduces to the result of checkMiscXRefs.
     */
    private boolean okToAdd (final DatabaseModel queue, final QueueForm form, final ActionMessages statusMessages)
        throws LawsonDBException {
        boolean ok = true;
        if (! checkMiscXRefs(queue, form, statusMessages, true)) {
            ok = false;
        }
        return ok;
    }
    
    
    /**
     * Blocks the delete when any child row shares this record's work unit, process id and activity
     * id. It probes three child tables in turn and runs all three checks, so several hasChild
     * errors can be posted at once.
     */
    private boolean okToDelete (final DatabaseModel queue, final QueueForm form, final ActionMessages statusMessages)
        throws LawsonDBException {
        boolean ok = true;
        QueueTaskDetail tTQueueTaskDetail = null;
        // The trailing key parts are null, so the search starts at the first possible child under
        // this parent.
        QueueTaskDetail.Key tTQueueTaskDetailKey = new QueueTaskDetail.Key(form.getWorkUnitValue(), form.getProcessIdValue(), form.getActivityId(), (Integer)null, (String)null, null);
        tTQueueTaskDetail = ((QueueTask)queue).getNextQueueTaskRecord(tTQueueTaskDetailKey);
        // A returned row counts as a child only if its three leading key fields equal the form's.
        // A row that belongs to a different parent is ignored. The child's values are the
        // receivers of equals, so a null form value simply fails to match.
        if ((tTQueueTaskDetail != null) && (tTQueueTaskDetail.getKey().workUnit.equals(form.getWorkUnitValue())) && (tTQueueTaskDetail.getKey().processId.equals(form.getProcessIdValue())) && (tTQueueTaskDetail.getKey().activityId.equals(form.getActivityId()))) {
            addStatusMessage(statusMessages, "errors.delete.hasChild.queueTask");
            ok = false;
        }
        QueueDtlDetail tTQueueDtlDetail = null;
        // This is the same probe against the queue detail table, whose key field is named
        // workunit.
        QueueDtlDetail.Key tTQueueDtlDetailKey = new QueueDtlDetail.Key(form.getWorkUnitValue(), form.getProcessIdValue(), form.getActivityId(), (String)null, (String)null, null);
        tTQueueDtlDetail = ((QueueDtl)queue).getNextQueueDtlRecord(tTQueueDtlDetailKey);
        if ((tTQueueDtlDetail != null) && (tTQueueDtlDetail.getKey().workunit.equals(form.getWorkUnitValue())) && (tTQueueDtlDetail.getKey().processId.equals(form.getProcessIdValue())) && (tTQueueDtlDetail.getKey().activityId.equals(form.getActivityId()))) {
            addStatusMessage(statusMessages, "errors.delete.hasChild.queueDtl");
            ok = false;
        }
        QueueMessageHeaderDetail tTQueueMessageHeaderDetail = null;
        // This is the same probe against the message header table, with its one trailing key part
        // left null.
        QueueMessageHeaderDetail.Key tTQueueMessageHeaderDetailKey = new QueueMessageHeaderDetail.Key(form.getWorkUnitValue(), form.getProcessIdValue(), form.getActivityId(), (Integer)null, null);
        tTQueueMessageHeaderDetail = ((QueueMessageHeader)queue).getNextQueueMessageHeaderRecord(tTQueueMessageHeaderDetailKey);
        if ((tTQueueMessageHeaderDetail != null) && (tTQueueMessageHeaderDetail.getKey().workUnit.equals(form.getWorkUnitValue())) && (tTQueueMessageHeaderDetail.getKey().processId.equals(form.getProcessIdValue())) && (tTQueueMessageHeaderDetail.getKey().activityId.equals(form.getActivityId()))) {
            addStatusMessage(statusMessages, "errors.delete.hasChild.queueMessageHeader");
            ok = false;
        }
        return ok;
    }
    
    
    /**
     * Change validation passes checkNotKeys as false. That flag tells the hook whether non-key
     * cross-references should be checked too.
     */
    private boolean okToChange (final DatabaseModel queue, final QueueForm form, final ActionMessages statusMessages) 
        throws LawsonDBException {
        return checkMiscXRefs(queue, form, statusMessages, false);
    }
    
    
    /**
     * Returns true without checking anything. QueueAction is final, so this cannot be overridden,
     * and okToAdd and okToChange never fail here.
     */
    protected boolean checkMiscXRefs (final DatabaseModel queue, final QueueForm form, final ActionMessages statusMessages, final boolean checkNotKeys)
        throws LawsonDBException {
        return true;
    }
}
