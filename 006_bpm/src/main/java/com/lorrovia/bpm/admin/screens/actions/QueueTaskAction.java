/*
 * Struts action for maintaining queue task records, dispatching add, change, delete, inquire,
 * next, previous and list requests to the QueueTask database model. Each request first turns the
 * submitted form into a QueueTaskDetail.Key through createNewKey, whose field order follows the
 * form's selected index set. For writes, the form's values are copied into that key's detail
 * before the model call. The returned record is copied back into the form, and a clone is kept as
 * the form's saved detail. The last successful action is recorded so change and delete can require
 * a prior lookup, with forwards[0] used on success and forwards[1] when a request is refused.
 */
package com.lorrovia.bpm.admin.screens.actions;

import com.lorrovia.bpm.admin.screens.actionforms.BaseForm;
import com.lorrovia.bpm.admin.screens.actionforms.QueueTaskForm;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.Queue;
import com.lorrovia.bpm.db.model.abstracts.QueueTask;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.LawsonDBRecordNotFoundException;
import com.lorrovia.bpm.db.model.helper.QueueDetail;
import com.lorrovia.bpm.db.model.helper.QueueTaskDetail;
import java.util.Iterator;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMessages;

/**
 * Action class used to support the QueueTask maintenance screen.
 */

public final class QueueTaskAction extends BaseAction {
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actions/Attic/QueueTaskAction.java,v 1.1.10.1.2.4 2009/12/22 03:15:40 devuser Exp $";

    /**
     * Chooses the Key constructor matching the form's index set, because each set orders the same
     * form fields differently, for example set 1 starts with the work unit and set 2 with the
     * task; if the index matches none of the five sets the method returns null.
     */
    protected QueueTaskDetail.Key createNewKey(QueueTaskForm myForm) {
        QueueTaskDetail.Key theKey = null;
        // A fresh, empty detail is handed to whichever constructor runs; callers reach it
        // afterwards through the key's getDetail.
        QueueTaskDetail tempDetail = new QueueTaskDetail();
            if (QueueTaskDetail.Key.INDEX_SET_1 == ((BaseForm) myForm).getIndex())
                theKey = new QueueTaskDetail.Key(myForm.getWorkUnitValue(), myForm
                        .getProcessIdValue(), myForm.getActivityId(), myForm
                        .getStatusValue(), myForm.getTask(), tempDetail);
            else if (QueueTaskDetail.Key.INDEX_SET_2 == ((BaseForm) myForm).getIndex())
                theKey = new QueueTaskDetail.Key(myForm.getTask(), myForm
                        .getStatusValue(), myForm.getWorkUnitValue(), myForm
                        .getProcessIdValue(), myForm.getActivityId(), tempDetail);
            else if (QueueTaskDetail.Key.INDEX_SET_3 == ((BaseForm) myForm).getIndex())
                theKey = new QueueTaskDetail.Key(myForm.getTask(), myForm
                        .getStatusValue(), myForm.getStartDateValue(), myForm
                        .getWorkUnitValue(), myForm.getProcessIdValue(), myForm
                        .getActivityId(), QueueTaskDetail.Key.INDEX_SET_3, tempDetail);
            else if (QueueTaskDetail.Key.INDEX_SET_4 == ((BaseForm) myForm).getIndex())
                theKey = new QueueTaskDetail.Key(myForm.getTask(), myForm
                        .getStatusValue(), myForm.getDueDateValue(), myForm
                        .getWorkUnitValue(), myForm.getProcessIdValue(), myForm
                        .getActivityId(), QueueTaskDetail.Key.INDEX_SET_4, tempDetail);		
            else if (QueueTaskDetail.Key.INDEX_SET_5 == ((BaseForm) myForm).getIndex())
                 theKey = new QueueTaskDetail.Key(myForm.getWorkUnitValue(), myForm.getTask(), 
                 myForm.getStatusValue(), myForm.getProcessIdValue(), myForm.getActivityId(), tempDetail);
		return (theKey);
    }

    /**
     * Copies all seven key fields, including start and due dates, whichever index set built the
     * key, so the detail sent to the model always carries every value the form holds.
     */
    public static void populateDetailFromBean(QueueTaskDetail myDetail,
            QueueTaskForm myForm) {
        myDetail.getKey().workUnit = myForm.getWorkUnitValue();
        myDetail.getKey().processId = myForm.getProcessIdValue();
        myDetail.getKey().activityId = myForm.getActivityId();
        myDetail.getKey().status = myForm.getStatusValue();
        myDetail.getKey().task = myForm.getTask();
        myDetail.getKey().startDate = myForm.getStartDateValue();
        myDetail.getKey().dueDate = myForm.getDueDateValue();
    }

    /**
     * The saved detail is set before the null check, so a missing record clears any previously
     * saved detail while leaving the form's entered values untouched.
     */
    protected void populateBeanFromDetail(QueueTaskForm myForm,
            QueueTaskDetail myDetail) {
        ((BaseForm) myForm).setSavedDetail(myDetail == null ? null : (IDetail) myDetail.clone());
        if (myDetail == null)
            return;
        // A detail without a key blanks every form field rather than keeping the submitted ones.
        QueueTaskDetail.Key theKey = myDetail.getKey();
        myForm.setWorkUnitValue((theKey == null ? null : theKey.workUnit));
        myForm.setProcessIdValue((theKey == null ? null : theKey.processId));
        myForm.setActivityId((theKey == null ? null : theKey.activityId));
        myForm.setStatusValue((theKey == null ? null : theKey.status));
        myForm.setTask((theKey == null ? null : theKey.task));
        myForm.setStartDateValue((theKey == null ? null : theKey.startDate));
        myForm.setDueDateValue((theKey == null ? null : theKey.dueDate));
    }

    /**
     * Defaults to forwards[1] so a failed validation returns without touching the database;
     * validation messages are already queued by okToAdd.
     */
    public ActionForward add(DatabaseModel dbModel, ActionForm form,
            ActionErrors errors, ActionMessages messages, ActionForward[] forwards)
            throws LawsonDBException {
        ActionForward forward = forwards[1];
        if (okToAdd(dbModel, (QueueTaskForm) form, messages)) {
            QueueTaskForm myForm = (QueueTaskForm) form;
            QueueTaskDetail detail = null;
            detail = createNewKey(myForm).getDetail();
            populateDetailFromBean(detail, myForm);
            // The form is refreshed from the record the model returns rather than from what the
            // user submitted.
            populateBeanFromDetail(myForm, ((QueueTask) dbModel)
                    .addQueueTaskRecord(detail));
            BpmBaseAction.addStatusMessage(messages, "messages.database.add.done");
            setLastActionPerformed("add");
            forward = forwards[0];
        }
        return forward;
    }

    public ActionForward change(DatabaseModel dbModel, ActionForm form,
            ActionErrors errors, ActionMessages messages, ActionForward[] forwards,
            HttpServletRequest request, boolean isXml) throws LawsonDBException {
        ActionForward forward = forwards[1];
        // For a screen request, meaning not XML and not under the /xml/ servlet path, a change is
        // allowed only after inquire, previous, next, change or add; after delete, or with no
        // recorded action, it is refused with a message and forwards[1].
        if ((isXml != true)
                && !getLastActionPerformed().equals("inquire")
                && !getLastActionPerformed().equals("previous")
                && !getLastActionPerformed().equals("next")
                && !getLastActionPerformed().equals("change")
                && !getLastActionPerformed().equals("add")
                && !request.getServletPath().startsWith("/xml/")) {
            BpmBaseAction.addStatusMessage(messages, "errors.database.inquireBeforeChange");
        } else if (okToChange(dbModel, (QueueTaskForm) form, messages)) {
            QueueTaskForm myForm = (QueueTaskForm) form;
            QueueTaskDetail detail = null;
            // The key is rebuilt from the form as submitted, so the record changed is the one the
            // current form fields identify, not necessarily the one last inquired.
            detail = createNewKey(myForm).getDetail();
            populateDetailFromBean(detail, myForm);
            populateBeanFromDetail(myForm, ((QueueTask) dbModel)
                    .changeQueueTaskRecord(detail));
            BpmBaseAction.addStatusMessage(messages, "messages.database.change.done");
            setLastActionPerformed("change");
            forward = forwards[0];
        }
        return forward;
    }

    /**
     * Uses the same lookup-first guard as change, so after a delete another inquire, previous or
     * next is needed before a further screen delete or change.
     */
    public ActionForward delete(DatabaseModel dbModel, ActionForm form,
            ActionErrors errors, ActionMessages messages, ActionForward[] forwards,
            HttpServletRequest request, boolean isXml) throws LawsonDBException {
        ActionForward forward = forwards[1];
        if ((isXml != true)
                && !getLastActionPerformed().equals("inquire")
                && !getLastActionPerformed().equals("previous")
                && !getLastActionPerformed().equals("next")
                && !getLastActionPerformed().equals("change")
                && !getLastActionPerformed().equals("add")
                && !request.getServletPath().startsWith("/xml/")) {
            BpmBaseAction.addStatusMessage(messages, "errors.database.inquireBeforeDelete");
        } else if (okToDelete(dbModel, (QueueTaskForm) form, messages)) {
            QueueTaskForm myForm = (QueueTaskForm) form;
            QueueTaskDetail detail = null;
            // The key is kept separately because the model deletes by key, while the form is
            // afterwards filled from the key's own detail, not from the database.
            QueueTaskDetail.Key theKey = createNewKey(myForm);
            detail = theKey.getDetail();
            ((QueueTask) dbModel).deleteQueueTaskRecord(theKey);
            populateBeanFromDetail(myForm, detail);
            BpmBaseAction.addStatusMessage(messages, "messages.database.delete.done");
            setLastActionPerformed("delete");
            forward = forwards[0];
        }
        return forward;
    }

    /**
     * Always returns forwards[0]; only the status message tells whether a record was found.
     */
    public ActionForward inquire(DatabaseModel dbModel, ActionForm form,
            ActionErrors errors, ActionMessages messages, ActionForward[] forwards)
            throws LawsonDBException {
        QueueTaskForm myForm = (QueueTaskForm) form;
        QueueTaskDetail detail = null;
        QueueTaskDetail tempDetail = null;
        QueueTaskDetail.Key theKey = createNewKey(myForm);
            	
        tempDetail = theKey.getDetail();
        detail = ((QueueTask) dbModel)
                .getQueueTaskRecord(theKey);
        populateBeanFromDetail(myForm, detail);

        ActionForward forward = forwards[0];
        // The last action is updated only on success, so a failed inquire leaves whatever earlier
        // action allowed or blocked change and delete.
        if (detail == null) {
            BpmBaseAction.addStatusMessage(messages, "errors.database.recordNotFound");
        } else {
            BpmBaseAction.addStatusMessage(messages, "messages.database.inquire.done");
        	setLastActionPerformed("inquire");
        }
        return forward;
    }

    /**
     * Fetches the record after the one identified by the form's key in the order of the chosen
     * index set, replacing the form's contents when one exists.
     */
    public ActionForward next(DatabaseModel dbModel, ActionForm form,
            ActionErrors errors, ActionMessages messages, ActionForward[] forwards)
            throws LawsonDBException {
        QueueTaskForm myForm = (QueueTaskForm) form;
        QueueTaskDetail detail = null;
        QueueTaskDetail tempDetail = null;
        QueueTaskDetail.Key theKey = createNewKey(myForm);
        tempDetail = theKey.getDetail();
        detail = ((QueueTask) dbModel).getNextQueueTaskRecord(theKey);
        populateBeanFromDetail(myForm, detail);
        ActionForward forward = forwards[0];
        // At the end of the data the form keeps its entered values, but its saved detail is
        // cleared by populateBeanFromDetail.
        if (detail == null) {
            BpmBaseAction.addStatusMessage(messages, "messages.no.more.records");
        } else {    	
            BpmBaseAction.addStatusMessage(messages, "messages.database.next.done");
        	setLastActionPerformed("next");
            }
        return forward;
    }

    /**
     * Mirror of next, stepping backwards from the form's key.
     */
    public ActionForward previous(DatabaseModel dbModel, ActionForm form,
            ActionErrors errors, ActionMessages messages, ActionForward[] forwards)
            throws LawsonDBException {
        QueueTaskForm myForm = (QueueTaskForm) form;
        QueueTaskDetail detail = null;
        QueueTaskDetail tempDetail = null;
        QueueTaskDetail.Key theKey = createNewKey(myForm);
        tempDetail = theKey.getDetail();
        detail = ((QueueTask) dbModel).getPreviousQueueTaskRecord(theKey);
        populateBeanFromDetail(myForm, detail);
        ActionForward forward = forwards[0];
        if (detail == null) {
            BpmBaseAction.addStatusMessage(messages, "messages.no.more.records");
        } else {  	
            BpmBaseAction.addStatusMessage(messages, "messages.database.previous.done");
        	setLastActionPerformed("previous");
            }  
        return forward;
    }

    /**
     * Each returned record is copied into a brand-new form appended to the caller's list; the
     * submitted form is only used to build the key and is not refreshed, and no last action is
     * recorded.
     */
    public ActionForward getAll(DatabaseModel dbModel, ActionForm form,
        List list, ActionErrors errors, ActionMessages messages,
        ActionForward[] forwards) throws LawsonDBException {
        QueueTaskForm myForm = (QueueTaskForm) form;
        QueueTaskDetail detail = null;
        QueueTaskDetail tempDetail = null;
        QueueTaskDetail.Key theKey = createNewKey(myForm);        
        tempDetail = theKey.getDetail();
        Iterator it = ((QueueTask) dbModel).getAllQueueTaskRecord(theKey).iterator();
        while (it.hasNext()) {
            detail = (QueueTaskDetail) it.next();
            myForm = new QueueTaskForm();
            populateBeanFromDetail(myForm, detail);
            list.add(myForm);
        }
        return forwards[0];
    }

    /**
     * All problems are reported into messages and the method keeps going, so several errors can be
     * shown at once.
     */
    private boolean okToAdd(DatabaseModel dbModel, QueueTaskForm form,
            ActionMessages messages) throws LawsonDBException {
        boolean returnValue = true;
        // verify new task must have a queue
        if (!isEmpty(form.getWorkUnitValue())
                || !isEmpty(form.getProcessIdValue())
                || !isEmpty(form.getActivityId())) {
            QueueDetail.Key theKey = new QueueDetail.Key(form.getWorkUnitValue(),
                    form.getProcessIdValue(), form.getActivityId(), null);
            QueueDetail queue = null;
            try {
                queue = ((Queue) dbModel).getQueueRecord(theKey);
            } catch (LawsonDBRecordNotFoundException e) {
                queue = null;
            }
            if (queue == null) {
                BpmBaseAction.addStatusMessage(messages, "errors.add.no.queue");
                returnValue = false;
            }
        }
        if (!checkMiscXRefs(dbModel, form, messages, true)) {
            returnValue = false;
        }
        return returnValue;
    }

    /**
     * Always allows the delete; only the guard in delete can stop it.
     */
    private boolean okToDelete(DatabaseModel dbModel, QueueTaskForm form,
            ActionMessages messages) throws LawsonDBException {
        boolean returnValue = true;
        return returnValue;
    }

    /**
     * Change has no queue-existence check, only the cross-reference check with the adding flag
     * false.
     */
    private boolean okToChange(DatabaseModel dbModel, QueueTaskForm form,
            ActionMessages messages) throws LawsonDBException {
        boolean returnValue = true;
        if (!checkMiscXRefs(dbModel, form, messages, false)) {
            returnValue = false;
        }
        return returnValue;
    }
    
    /**
     * The flag is true when called from okToAdd and false from okToChange; protected so a subclass
     * can add real checks, and any false result stops add or change from reaching the model.
     */
    protected boolean checkMiscXRefs(DatabaseModel dbModel, QueueTaskForm form,
            ActionMessages messages, boolean addingIndicator)
            throws LawsonDBException {
        // no cross-reference checks are made for queue tasks
        boolean returnValue = true;
        return returnValue;
    }
}
