/*
 * Drives a Struts screen over metrics message records, each keyed by work unit, process id,
 * activity id, Id, task and message sequence. Each operation builds a key from the form with
 * createNewKey, calls the MetricsMessage model to add, change, delete, fetch, step or list
 * records, and copies the returned detail back into the form, including the message text and its
 * encoding. The last action performed, held by the base class, links the calls: change and delete
 * only run after inquire, next, previous, change or add, unless forced or requested under /xml/.
 * Add, change and delete return ActionFwds[1] when refused, and every other path returns
 * ActionFwds[0].
 */
package com.lorrovia.bpm.admin.screens.actions;

import com.lorrovia.bpm.admin.screens.actionforms.MetricsMessageForm;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.MetricsMessage;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.MetricsMessageDetail;
import java.util.Iterator;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMessages;

/**
 * The Actions logic for MetricsMessage.
 */
public final class MetricsMessageAction extends BaseAction {

	public static String version = 
        ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actions/Attic/MetricsMessageAction.java,v 1.1.2.4 2009/12/22 03:15:40 cvsuser Exp $";

     /**
      * Has only one key layout. Each caller calls getDetail() on the result at once, so a form
      * whose index is not INDEX_SET_1 ends in a NullPointerException before any database call. The
      * new empty detail is handed to the key, and callers read a detail back with getDetail().
      */
     protected MetricsMessageDetail.Key createNewKey(MetricsMessageForm theForm) {
        MetricsMessageDetail dummy = new MetricsMessageDetail();
        MetricsMessageDetail.Key returnValue = null;

        // the key layout is chosen by the form's index set; unknown index sets give null

        if (MetricsMessageDetail.Key.INDEX_SET_1 == theForm.getIndex()) {
            returnValue = new MetricsMessageDetail.Key(theForm.getWorkUnitValue(),  
									theForm.getProcessIdValue(),  
									theForm.getActivityId(),  
									theForm.getId(),  
									theForm.getTask(),  
									theForm.getMessageSeqValue(),  
									dummy);
        }

        return returnValue;
    }

    /**
     * Writes all six key fields from the form into the detail's key, and the message and its
     * encoding into the detail itself, so add and change send the full form state; getKey() must
     * not return null.
     */
    public static void populateDetailFromBean(MetricsMessageDetail bpmdo, MetricsMessageForm theForm) {
        bpmdo.getKey().workUnit = theForm.getWorkUnitValue();  
        bpmdo.getKey().processId = theForm.getProcessIdValue();  
        bpmdo.getKey().activityId = theForm.getActivityId();  
        bpmdo.getKey().Id = theForm.getId();  
        bpmdo.getKey().task = theForm.getTask();  
        bpmdo.getKey().messageSeq = theForm.getMessageSeqValue();  
        bpmdo.message = theForm.getMessage();  
        bpmdo.messageEncode = theForm.getMessageEncode();  
    }

    /**
     * Stores a clone as the saved detail first, so a null detail clears it while the form's typed
     * values stay. When the key is null, the six key fields are set to null but the message and
     * encoding are still copied.
     */
    protected void populateBeanFromDetail(MetricsMessageForm theForm, MetricsMessageDetail bpmdo) {
        // warning:  bpmdo may be null
        theForm.setSavedDetail((bpmdo == null) ? null : (IDetail) bpmdo.clone());

        if (bpmdo == null) return;
        MetricsMessageDetail.Key key = bpmdo.getKey();

        theForm.setWorkUnitValue(key==null ? null : key.workUnit);  
        theForm.setProcessIdValue(key==null ? null : key.processId);  
        theForm.setActivityId(key==null ? null : key.activityId);  
        theForm.setId(key==null ? null : key.Id);  
        theForm.setTask(key==null ? null : key.task);  
        theForm.setMessageSeqValue(key==null ? null : key.messageSeq);  
        theForm.setMessage(bpmdo.message);  
        theForm.setMessageEncode(bpmdo.messageEncode);  
    }

    /**
     * okToAdd makes no real check here, so the filled detail always reaches
     * addMetricsMessageRecord. The form is then reset from the detail the model returns, and a
     * null return clears the saved detail while success is still reported. Setting the last action
     * to "add" opens the change and delete gate.
     */
    public ActionForward add(DatabaseModel model, ActionForm form, ActionErrors errors, ActionMessages messages, ActionForward[] ActionFwds)
            throws com.lorrovia.bpm.db.model.helper.LawsonDBException {
        ActionForward returnValue = ActionFwds[1];
        // perform add
        if (okToAdd(model,(MetricsMessageForm)form,messages)) {
            MetricsMessageForm theForm = (MetricsMessageForm) form;
            MetricsMessage metricsMessage = null;

            MetricsMessageDetail.Key newKey = createNewKey(theForm);
            MetricsMessageDetail bpmdo = newKey.getDetail();

            // populate the Detail from the Form
            populateDetailFromBean(bpmdo, theForm);

            // add the record
            bpmdo = ((MetricsMessage) model).addMetricsMessageRecord(bpmdo);

            // reset form with newly added Detail
            populateBeanFromDetail(theForm, bpmdo);

            // notify user of success
            BpmBaseAction.addStatusMessage(messages, "messages.database.add.done");

            // remember last action
            setLastActionPerformed("add");
            returnValue = ActionFwds[0];
        }
        return returnValue;
    }

    /**
     * forciblyAllow is checked first, so a forced call needs neither a last action nor a request;
     * otherwise getLastActionPerformed() must not be null. Example: getAll leaves the last action
     * alone, so a change right after a listing succeeds only if the action before the listing was
     * one of the five names.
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
            if (okToChange(model,(MetricsMessageForm)form,messages)) {
                MetricsMessageForm theForm = (MetricsMessageForm) form;
                MetricsMessage metricsMessage     = null;

                MetricsMessageDetail.Key newKey = createNewKey(theForm);
                // The detail sent to changeMetricsMessageRecord carries every form field,
                // including the message, and the form is reset from the detail the model returns.
                MetricsMessageDetail bpmdo = newKey.getDetail();

                // populate the Detail from the Form
                populateDetailFromBean(bpmdo, theForm);

                // change the record
                bpmdo = ((MetricsMessage) model).changeMetricsMessageRecord(bpmdo);

                // reset form with changed Detail
                populateBeanFromDetail(theForm, bpmdo);

                // notify user of success
                BpmBaseAction.addStatusMessage(messages, "messages.database.change.done");

                // remember last action
                setLastActionPerformed("change");
                // The last action stays "change", so further changes need no fresh inquire.
                returnValue = ActionFwds[0];
            }
        } else {
            // add INQUIRE before CHANGE message

            BpmBaseAction.addStatusMessage(messages, "errors.database.inquireBeforeChange");
        }
        return returnValue;
    }

    /**
     * Uses the same gate as change, reporting errors.database.inquireBeforeDelete and returning
     * ActionFwds[1] when refused; okToDelete makes no checks.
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
            if (okToDelete(model,(MetricsMessageForm)form,messages)) {
                MetricsMessageForm theForm = (MetricsMessageForm) form;
                MetricsMessage likeBPMDO     = null;

                MetricsMessageDetail.Key newKey = createNewKey(theForm);
                // Only the key is passed to deleteMetricsMessageRecord. This detail is never
                // filled from the form, so the form and its saved detail are reset from what the
                // detail held when the key was built.
                MetricsMessageDetail bpmdo = newKey.getDetail();

                // delete the record
                ((MetricsMessage) model).deleteMetricsMessageRecord(newKey);

                // reset form with deleted detail
                populateBeanFromDetail(theForm, bpmdo);

                // notify user of success
                BpmBaseAction.addStatusMessage(messages, "messages.database.delete.done");

                // remember last action
                setLastActionPerformed("delete");
                // "delete" is not one of the gate's names, so a change or another delete right
                // after this needs a fresh inquire, next or previous, a forced call, or an XML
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
     * A found record sets the last action to "inquire". A miss reports
     * errors.database.recordNotFound, clears the saved detail, and keeps both the typed form
     * values and the old last action.
     */
    public ActionForward inquire(DatabaseModel model, ActionForm form, ActionErrors errors, ActionMessages messages, ActionForward[] ActionFwds)
           throws com.lorrovia.bpm.db.model.helper.LawsonDBException {
        MetricsMessageForm theForm = (MetricsMessageForm) form;
        MetricsMessage metricsMessage = null;
        MetricsMessageDetail bpmdo = null;

        MetricsMessageDetail.Key newKey = createNewKey(theForm);
        bpmdo = newKey.getDetail();

        // get db record
        bpmdo = ((MetricsMessage) model).getMetricsMessageRecord(newKey);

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
     * A null from getNextMetricsMessageRecord is reported as messages.no.more.records and leaves
     * the last action unchanged, so the change and delete gate stays as it was.
     */
    public ActionForward next(DatabaseModel model, ActionForm form, ActionErrors errors, ActionMessages messages, ActionForward[] ActionFwds)
    throws com.lorrovia.bpm.db.model.helper.LawsonDBException {
        MetricsMessageForm theForm = (MetricsMessageForm) form;
        MetricsMessage metricsMessage = null;
        MetricsMessageDetail bpmdo = null;

        MetricsMessageDetail.Key newKey = createNewKey(theForm);
        bpmdo = newKey.getDetail();

        // get next db record
        bpmdo = ((MetricsMessage) model).getNextMetricsMessageRecord(newKey);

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
     * Mirrors next using getPreviousMetricsMessageRecord.
     */
    public ActionForward previous(DatabaseModel model, ActionForm form, ActionErrors errors, ActionMessages messages, ActionForward[] ActionFwds)
    throws com.lorrovia.bpm.db.model.helper.LawsonDBException {
        MetricsMessageForm theForm = (MetricsMessageForm) form;
        MetricsMessage metricsMessage = null;
        MetricsMessageDetail bpmdo = null;

        MetricsMessageDetail.Key newKey = createNewKey(theForm);
        bpmdo = newKey.getDetail();

        // get previous db record
        bpmdo = ((MetricsMessage) model).getPreviousMetricsMessageRecord(newKey);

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

    public ActionForward getAll(DatabaseModel model, ActionForm form, List items, ActionErrors errors, ActionMessages messages, ActionForward[] ActionFwds)
    throws com.lorrovia.bpm.db.model.helper.LawsonDBException {
    MetricsMessageForm theForm = (MetricsMessageForm) form;
    MetricsMessage metricsMessage = null;
    MetricsMessageDetail bpmdo = null;

        // perform search
        MetricsMessageDetail.Key newKey = createNewKey(theForm);
        bpmdo = newKey.getDetail();

        MetricsMessageDetail nextMetricsMessage = null;
        MetricsMessageForm metricsMessageForm = null;
        // Each record gets a new form appended to items, which must accept additions; entries
        // already in the list are kept. A null element still adds a form left with default values,
        // and the listing does not change the last action.
        for (Iterator iter = ((MetricsMessage) model).getAllMetricsMessageRecord(newKey).iterator(); iter.hasNext();) {
            nextMetricsMessage = (MetricsMessageDetail) iter.next();
            metricsMessageForm = new MetricsMessageForm();
        populateBeanFromDetail(metricsMessageForm, nextMetricsMessage);
        items.add(metricsMessageForm);
        }

        return ActionFwds[0];
    }

    private boolean okToAdd(DatabaseModel model, MetricsMessageForm thisForm, ActionMessages messages) throws LawsonDBException {
        boolean result = true;
        if (checkMiscXRefs(model,thisForm, messages, true) == false) result = false;

        return result;
    }

    private boolean okToDelete(DatabaseModel model, MetricsMessageForm thisForm, ActionMessages messages) throws LawsonDBException {
        boolean result = true;

        return result;
    }

    /**
     * Refused only when checkMiscXRefs, called with ADD set to false, returns false.
     */
    private boolean okToChange(DatabaseModel model, MetricsMessageForm thisForm, ActionMessages messages) throws LawsonDBException {
        boolean result = true;
        if (checkMiscXRefs(model,thisForm, messages, false) == false) result = false;

        return result;
    }

    /**
     * Returns true whether ADD is true (from okToAdd) or false (from okToChange), so neither
     * operation is refused here.
     */
    protected boolean checkMiscXRefs(DatabaseModel model, MetricsMessageForm thisForm, ActionMessages messages, boolean ADD) throws LawsonDBException {
        boolean result = true;

        // no cross reference checks are made for MetricsMessage
        return result;
    }
}
