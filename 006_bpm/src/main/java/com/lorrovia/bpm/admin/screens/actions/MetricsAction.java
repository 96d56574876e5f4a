/*
 * Drives a Struts screen over metrics records: each operation turns the form into a key with
 * createNewKey, asks the Metrics model to add, change, delete, fetch, step to the next or previous
 * record, or list matches, and copies the result back into the form with populateBeanFromDetail.
 * The last action performed, kept by the base class, is the state shared between calls: inquire,
 * next, previous, add and change set it on success, and delete sets it to "delete". Change and
 * delete only run when it holds one of the first five names, unless forced or reached through a
 * servlet path under /xml/. Add, change and delete return ActionFwds[0] on success and
 * ActionFwds[1] when refused, while inquire, next, previous and getAll always return
 * ActionFwds[0].
 */
package com.lorrovia.bpm.admin.screens.actions;

import com.lorrovia.bpm.admin.screens.actionforms.MetricsForm;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.Metrics;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.MetricsDetail;
import java.util.Iterator;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMessages;

/**
 * The Actions logic for Metrics.
 */
public final class MetricsAction extends BaseAction {

	public static String version = 
        ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actions/Attic/MetricsAction.java,v 1.1.12.1.2.6 2009/12/22 03:15:40 cvsuser Exp $";

     /**
      * Builds the lookup key from the form, with the form's index set choosing which fields go in
      * and in what order. Every branch hands the key the same fresh, empty detail as its last
      * argument, and callers read a detail back from the key with getDetail() before filling or
      * showing it.
      */
     protected MetricsDetail.Key createNewKey(MetricsForm theForm) {
        MetricsDetail dummy = new MetricsDetail();
        MetricsDetail.Key returnValue = null;

        // the key layout is chosen by the form's index set; unknown index sets give null

        if (MetricsDetail.Key.INDEX_SET_1 == theForm.getIndex()) {
            returnValue = new MetricsDetail.Key(theForm.getWorkUnitValue(),  
									theForm.getProcessIdValue(),  
									theForm.getActivityId(),  
									theForm.getStatusValue(),  
									theForm.getId(),  
									theForm.getTask(),  
									dummy);
        } else
        if (MetricsDetail.Key.INDEX_SET_2 == theForm.getIndex()) {
            // Set 2 is the only layout that uses the end date together with the end time, placed
            // right after the work unit.
            returnValue = new MetricsDetail.Key(theForm.getWorkUnitValue(),  
									theForm.getEndDateValue(),  
									theForm.getEndTimeValue(),  
									theForm.getProcessIdValue(),  
									theForm.getActivityId(),  
									theForm.getStatusValue(),  
									theForm.getId(),  
									theForm.getTask(),  
									dummy);
        } else
        if (MetricsDetail.Key.INDEX_SET_3 == theForm.getIndex()) {
            returnValue = new MetricsDetail.Key(theForm.getId(),  
									theForm.getStatusValue(),  
									theForm.getTask(),  
									theForm.getWorkUnitValue(),  
									theForm.getProcessIdValue(),  
									theForm.getActivityId(),  
									dummy);
        } else
        if (MetricsDetail.Key.INDEX_SET_4 == theForm.getIndex()) {
            returnValue = new MetricsDetail.Key(theForm.getId(),  
									theForm.getTask(),  
									theForm.getStatusValue(),  
									theForm.getWorkUnitValue(),  
									theForm.getProcessIdValue(),  
									theForm.getActivityId(),  
									dummy);
        } else
        if (MetricsDetail.Key.INDEX_SET_5 == theForm.getIndex()) {
            // Set 5 is the only layout that carries the operation value, placed between status and
            // Id.
            returnValue = new MetricsDetail.Key(theForm.getWorkUnitValue(),  
									theForm.getProcessIdValue(),  
									theForm.getActivityId(),  
									theForm.getStatusValue(),  
									theForm.getOperation(),  
									theForm.getId(),  
									theForm.getTask(),  
									dummy);
        } else
        if (MetricsDetail.Key.INDEX_SET_6 == theForm.getIndex()) {
            // Sets 6, 7 and 9 take the same run of values: Id, status, one date, task, work unit,
            // process id and activity id. They differ only in which date is given (start, due or
            // end), so these three branches also pass their own index constant to the key.
            returnValue = new MetricsDetail.Key(theForm.getId(),  
									theForm.getStatusValue(),  
									theForm.getStartDateValue(),  
									theForm.getTask(),  
									theForm.getWorkUnitValue(),  
									theForm.getProcessIdValue(),  
									theForm.getActivityId(),  
									MetricsDetail.Key.INDEX_SET_6,  
									dummy);
        } else
        if (MetricsDetail.Key.INDEX_SET_7 == theForm.getIndex()) {
            returnValue = new MetricsDetail.Key(theForm.getId(),  
									theForm.getStatusValue(),  
									theForm.getDueDateValue(),  
									theForm.getTask(),  
									theForm.getWorkUnitValue(),  
									theForm.getProcessIdValue(),  
									theForm.getActivityId(),  
									MetricsDetail.Key.INDEX_SET_7,  
									dummy);
        } else
        if (MetricsDetail.Key.INDEX_SET_8 == theForm.getIndex()) {
            returnValue = new MetricsDetail.Key(theForm.getWorkUnitValue(),  
									theForm.getStatusValue(),  
									theForm.getId(),  
									theForm.getTask(),  
									theForm.getProcessIdValue(),  
									theForm.getActivityId(),  
									dummy);
        } else
        if (MetricsDetail.Key.INDEX_SET_9 == theForm.getIndex()) {
            returnValue = new MetricsDetail.Key(theForm.getId(),  
									theForm.getStatusValue(),  
									theForm.getEndDateValue(),  
									theForm.getTask(),  
									theForm.getWorkUnitValue(),  
									theForm.getProcessIdValue(),  
									theForm.getActivityId(),  
									MetricsDetail.Key.INDEX_SET_9,  
									dummy);
        }

        // Null when the index matches none of the nine sets. Every caller in this class calls
        // getDetail() on the result at once, so such a form ends in a NullPointerException before
        // the model is reached.
        return returnValue;
    }

    /**
     * Copies every form field into the detail's key, and the comment into the detail itself,
     * whatever the index set. Fields that the chosen key layout left out are still written, so add
     * and change send the form's full state. getKey() must not return null. Because the method is
     * public and static, it needs no action instance.
     */
    public static void populateDetailFromBean(MetricsDetail bpmdo, MetricsForm theForm) {
        bpmdo.getKey().workUnit = theForm.getWorkUnitValue();  
        bpmdo.getKey().processId = theForm.getProcessIdValue();  
        bpmdo.getKey().endDate = theForm.getEndDateValue();  
        bpmdo.getKey().endTime = theForm.getEndTimeValue();  
        bpmdo.getKey().status = theForm.getStatusValue();  
        bpmdo.getKey().Id = theForm.getId();  
        bpmdo.getKey().task = theForm.getTask();  
        bpmdo.getKey().activityId = theForm.getActivityId();  
        bpmdo.getKey().operation = theForm.getOperation();  
        bpmdo.comment = theForm.getComment();  
        bpmdo.getKey().startDate = theForm.getStartDateValue();  
        bpmdo.getKey().dueDate = theForm.getDueDateValue();  
    }

    /**
     * Stores a clone of the detail as the form's saved detail before anything else, so a null
     * detail still clears the saved copy while the rest of the form keeps what the user typed.
     * When the detail exists but its key is null, every key field is set to null and only the
     * comment is copied.
     */
    protected void populateBeanFromDetail(MetricsForm theForm, MetricsDetail bpmdo) {
        // warning:  bpmdo may be null
        theForm.setSavedDetail((bpmdo == null) ? null : (IDetail) bpmdo.clone());

        if (bpmdo == null) return;
        MetricsDetail.Key key = bpmdo.getKey();

        theForm.setWorkUnitValue(key==null ? null : key.workUnit);  
        theForm.setProcessIdValue(key==null ? null : key.processId);  
        theForm.setEndDateValue(key==null ? null : key.endDate);  
        theForm.setEndTimeValue(key==null ? null : key.endTime);  
        theForm.setStatusValue(key==null ? null : key.status);  
        theForm.setId(key==null ? null : key.Id);  
        theForm.setTask(key==null ? null : key.task);  
        theForm.setActivityId(key==null ? null : key.activityId);  
        theForm.setOperation(key==null ? null : key.operation);  
        theForm.setComment(bpmdo.comment);  
        theForm.setStartDateValue(key==null ? null : key.startDate);  
        theForm.setDueDateValue(key==null ? null : key.dueDate);  
    }

    public ActionForward add(DatabaseModel model, ActionForm form, ActionErrors errors, ActionMessages messages, ActionForward[] ActionFwds)
            throws com.lorrovia.bpm.db.model.helper.LawsonDBException {
        // Starts with the refusal forward, which is replaced only after the model call and form
        // reset finish; an exception from the model leaves this method without choosing a forward.
        ActionForward returnValue = ActionFwds[1];
        // perform add
        if (okToAdd(model,(MetricsForm)form,messages)) {
            MetricsForm theForm = (MetricsForm) form;
            Metrics metrics = null;

            MetricsDetail.Key newKey = createNewKey(theForm);
            // The key's detail is filled from the form and sent to addMetricsRecord, and the form
            // is then reset from the detail the model returns, not the one sent. If the model
            // returns null, the form keeps its typed values and loses its saved detail, and
            // success is still reported.
            MetricsDetail bpmdo = newKey.getDetail();

            // populate the Detail from the Form
            populateDetailFromBean(bpmdo, theForm);

            // add the record
            bpmdo = ((Metrics) model).addMetricsRecord(bpmdo);

            // reset form with newly added Detail
            populateBeanFromDetail(theForm, bpmdo);

            // notify user of success
            BpmBaseAction.addStatusMessage(messages, "messages.database.add.done");

            // remember last action
            setLastActionPerformed("add");
            // Reached only after the last action became "add", which lets a following change or
            // delete pass the gate without a fresh inquire.
            returnValue = ActionFwds[0];
        }
        return returnValue;
    }

    /**
     * forciblyAllow is tested first, so a forced call reads neither the last action nor the
     * request; otherwise getLastActionPerformed() must not be null. Example: right after a delete
     * the last action is "delete", none of the five names match, and unless the servlet path
     * starts with "/xml/" the user gets errors.database.inquireBeforeChange and ActionFwds[1].
     */
    public ActionForward change(DatabaseModel model, ActionForm form, ActionErrors errors, ActionMessages messages, ActionForward[] ActionFwds, HttpServletRequest request, boolean forciblyAllow)
            throws LawsonDBException {
        ActionForward returnValue = ActionFwds[1];
        // the Change operation is allowed if it is forced, follows an
        // INQUIRE / PREVIOUS / NEXT / CHANGE / ADD operation, or is an XML request
        if (
               forciblyAllow
            || getLastActionPerformed().equals("inquire")
            || getLastActionPerformed().equals("previous") 
            || getLastActionPerformed().equals("next")
            || getLastActionPerformed().equals("change")
            || getLastActionPerformed().equals("add")

            // XML
            || request.getServletPath().startsWith("/xml/")
        ) {
            // perform change
            if (okToChange(model,(MetricsForm)form,messages)) {
                MetricsForm theForm = (MetricsForm) form;
                Metrics metrics     = null;

                MetricsDetail.Key newKey = createNewKey(theForm);
                // Same flow as add, but through changeMetricsRecord: the whole form goes into the
                // detail sent, and the form is reset from the detail the model returns.
                MetricsDetail bpmdo = newKey.getDetail();

                // populate the Detail from the Form
                populateDetailFromBean(bpmdo, theForm);

                // change the record
                bpmdo = ((Metrics) model).changeMetricsRecord(bpmdo);

                // reset form with changed Detail
                populateBeanFromDetail(theForm, bpmdo);

                // notify user of success
                BpmBaseAction.addStatusMessage(messages, "messages.database.change.done");

                // remember last action
                setLastActionPerformed("change");
                // The last action stays "change" on success, so repeated changes need no new
                // inquire in between.
                returnValue = ActionFwds[0];
            }
        } else {
            // add INQUIRE before CHANGE message

            BpmBaseAction.addStatusMessage(messages, "errors.database.inquireBeforeChange");
        }
        return returnValue;
    }

    /**
     * Uses the same gate as change and reports errors.database.inquireBeforeDelete when refused;
     * okToDelete makes no checks, so once the gate passes the record is deleted.
     */
    public ActionForward delete(DatabaseModel model, ActionForm form, ActionErrors errors, ActionMessages messages, ActionForward[] ActionFwds, HttpServletRequest request, boolean forciblyAllow)
            throws LawsonDBException {
        ActionForward returnValue = ActionFwds[1];
        // the Delete operation is allowed if it is forced, follows an
        // INQUIRE / PREVIOUS / NEXT / CHANGE / ADD operation, or is an XML request
        if (
               forciblyAllow
            || getLastActionPerformed().equals("inquire")
            || getLastActionPerformed().equals("previous") 
            || getLastActionPerformed().equals("next")
            || getLastActionPerformed().equals("change")
            || getLastActionPerformed().equals("add")

            // XML
            || request.getServletPath().startsWith("/xml/")

        ) {
            // perform delete
            if (okToDelete(model,(MetricsForm)form,messages)) {
                MetricsForm theForm = (MetricsForm) form;
                Metrics likeBPMDO     = null;

                MetricsDetail.Key newKey = createNewKey(theForm);
                // Only the key goes to deleteMetricsRecord. This detail is never filled from the
                // form, so the form and its saved detail are reset from whatever the detail held
                // when the key was built.
                MetricsDetail bpmdo = newKey.getDetail();

                // delete the record
                ((Metrics) model).deleteMetricsRecord(newKey);

                // reset form with deleted detail
                populateBeanFromDetail(theForm, bpmdo);

                // notify user of success
                BpmBaseAction.addStatusMessage(messages, "messages.database.delete.done");

                // remember last action
                setLastActionPerformed("delete");
                // "delete" is not among the gate's names, so a change or a second delete right
                // after this needs an inquire, next or previous first, a forced call, or an XML
                // path.
                returnValue = ActionFwds[0];
            }
        } else {
            // add INQUIRE before DELETE message

            BpmBaseAction.addStatusMessage(messages, "errors.database.inquireBeforeDelete");
        }
        return returnValue;
    }

    /**
     * Fetches the record that matches the key. On a miss the form keeps its typed values but loses
     * its saved detail, errors.database.recordNotFound is reported, and the last action is left as
     * it was.
     */
    public ActionForward inquire(DatabaseModel model, ActionForm form, ActionErrors errors, ActionMessages messages, ActionForward[] ActionFwds)
           throws com.lorrovia.bpm.db.model.helper.LawsonDBException {
        MetricsForm theForm = (MetricsForm) form;
        Metrics metrics = null;
        MetricsDetail bpmdo = null;

        MetricsDetail.Key newKey = createNewKey(theForm);
        bpmdo = newKey.getDetail();

        // get db record
        bpmdo = ((Metrics) model).getMetricsRecord(newKey);

        // reset form with newly retrieved Detail
        populateBeanFromDetail(theForm, bpmdo);

        // notify user
        if (bpmdo == null) {
            BpmBaseAction.addStatusMessage(messages, "errors.database.recordNotFound");
        } else {

        BpmBaseAction.addStatusMessage(messages, "messages.database.inquire.done");

        // reset last action to inquire
        setLastActionPerformed("inquire");
        }
        return ActionFwds[0];
    }

    /**
     * Steps from the key to the following record through getNextMetricsRecord. A null result is
     * reported as messages.no.more.records and leaves the last action unchanged, so a change or
     * delete that was allowed before is still allowed.
     */
    public ActionForward next(DatabaseModel model, ActionForm form, ActionErrors errors, ActionMessages messages, ActionForward[] ActionFwds)
    throws com.lorrovia.bpm.db.model.helper.LawsonDBException {
        MetricsForm theForm = (MetricsForm) form;
        Metrics metrics = null;
        MetricsDetail bpmdo = null;

        MetricsDetail.Key newKey = createNewKey(theForm);
        bpmdo = newKey.getDetail();

        // get next db record
        bpmdo = ((Metrics) model).getNextMetricsRecord(newKey);

        // reset form with newly retrieved Detail
        populateBeanFromDetail(theForm, bpmdo);

        // notify user
        if (bpmdo == null) {
            BpmBaseAction.addStatusMessage(messages, "messages.no.more.records");
        } else {
            BpmBaseAction.addStatusMessage(messages, "messages.database.next.done");

            // reset last action to next
            setLastActionPerformed("next");
        }

        return ActionFwds[0];
    }

    /**
     * Mirrors next using getPreviousMetricsRecord, with the same handling when no record comes
     * back.
     */
    public ActionForward previous(DatabaseModel model, ActionForm form, ActionErrors errors, ActionMessages messages, ActionForward[] ActionFwds)
    throws com.lorrovia.bpm.db.model.helper.LawsonDBException {
        MetricsForm theForm = (MetricsForm) form;
        Metrics metrics = null;
        MetricsDetail bpmdo = null;

        MetricsDetail.Key newKey = createNewKey(theForm);
        bpmdo = newKey.getDetail();

        // get previous db record
        bpmdo = ((Metrics) model).getPreviousMetricsRecord(newKey);

        // reset form with newly retrieved Detail
        populateBeanFromDetail(theForm, bpmdo);

        // notify user
        if (bpmdo == null) {
            BpmBaseAction.addStatusMessage(messages, "messages.no.more.records");
        } else {
            BpmBaseAction.addStatusMessage(messages, "messages.database.previous.done");

            // reset last action to previous
            setLastActionPerformed("previous");
        }

        return ActionFwds[0];
    }

    /**
     * Appends one new form per record to items, which must be mutable. Entries already in the list
     * are kept. An empty result adds nothing and gives no status message. The result is walked
     * with java.util.Iterator, so its iterator() must return that type.
     */
    public ActionForward getAll(DatabaseModel model, ActionForm form, List items, ActionErrors errors, ActionMessages messages, ActionForward[] ActionFwds)
    throws com.lorrovia.bpm.db.model.helper.LawsonDBException {
    MetricsForm theForm = (MetricsForm) form;
    Metrics metrics = null;
    MetricsDetail bpmdo = null;

        // perform search
        MetricsDetail.Key newKey = createNewKey(theForm);
        bpmdo = newKey.getDetail();

        MetricsDetail nextMetrics = null;
        MetricsForm metricsForm = null;
        // Each record gets its own new form, so list entries share no field values, and
        // populateBeanFromDetail also gives each form a clone of its record as the saved detail. A
        // null element still adds a form with default values. A listing never changes the last
        // action.
        for (Iterator iter = ((Metrics) model).getAllMetricsRecord(newKey).iterator(); iter.hasNext();) {
            nextMetrics = (MetricsDetail) iter.next();
            metricsForm = new MetricsForm();
        populateBeanFromDetail(metricsForm, nextMetrics);
        items.add(metricsForm);
        }

        return ActionFwds[0];
    }

    /**
     * Refused only when checkMiscXRefs, called with ADD set to true, returns false.
     */
    private boolean okToAdd(DatabaseModel model, MetricsForm thisForm, ActionMessages messages) throws LawsonDBException {
        boolean result = true;
        if (checkMiscXRefs(model,thisForm, messages, true) == false) result = false;

        return result;
    }

    /**
     * Makes no checks, so a delete that passes the last-action gate always goes ahead.
     */
    private boolean okToDelete(DatabaseModel model, MetricsForm thisForm, ActionMessages messages) throws LawsonDBException {
        boolean result = true;

        return result;
    }

    /**
     * Same as okToAdd, but calls checkMiscXRefs with ADD set to false.
     */
    private boolean okToChange(DatabaseModel model, MetricsForm thisForm, ActionMessages messages) throws LawsonDBException {
        boolean result = true;
        if (checkMiscXRefs(model,thisForm, messages, false) == false) result = false;

        return result;
    }

    /**
     * Returns true for both add and change, so neither okToAdd nor okToChange refuses anything in
     * this class; ActionFwds[1] from change comes only from the last-action gate.
     */
    protected boolean checkMiscXRefs(DatabaseModel model, MetricsForm thisForm, ActionMessages messages, boolean ADD) throws LawsonDBException {
        boolean result = true;

        // no cross reference checks are made for Metrics
        return result;
    }
}
