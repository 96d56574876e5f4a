/*
 * Handles the event server maintenance screen by moving data between an EventServerForm and an
 * EventServer model. Each operation builds a composite key from the form with createNewKey, fills
 * or reads an EventServerDetail through the model, copies the resulting record back into the form
 * and queues a status message. The name of the last successful operation is kept through
 * setLastActionPerformed, and change and delete read it to insist that a record was first read or
 * written. They skip that rule when saveSet is true or the servlet path starts with "/xml/". In
 * add, change and delete, forwards[1] is the failure target and forwards[0] the success target.
 * The reads return forwards[0] unless the model throws. Add and change first confirm that any
 * event type named on the form exists.
 */
package com.lorrovia.bpm.admin.screens.actions;

import com.lorrovia.bpm.admin.screens.actionforms.BaseForm;
import com.lorrovia.bpm.admin.screens.actionforms.EventServerForm;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.EventServer;
import com.lorrovia.bpm.db.model.abstracts.EventType;
import com.lorrovia.bpm.db.model.helper.EventServerDetail;
import com.lorrovia.bpm.db.model.helper.EventTypeDetail;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.LawsonDBRecordNotFoundException;
import java.util.Iterator;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMessages;

/**
 * Implementation of <strong>Action </strong> that gets called when the flow
 * goes to Event Server screens.
 */
public final class EventServerAction extends BaseAction {

    /**
     * The version string
     */
    public static String version =
        ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actions/Attic/EventServerAction.java,v 1.1.12.1.2.5 2009/12/22 03:15:39 devuser Exp $";

    /**
     * Create a new composite key from user supplied data
     * 
     * @param form
     */
    protected EventServerDetail.Key createNewKey(EventServerForm form) {
        // An empty detail is handed to whichever key constructor the form's index selects, so the
        // key and its detail start together.
        EventServerDetail obj = new EventServerDetail();
        // Stays null when the form's index matches none of the three sets. Every caller here
        // dereferences the result at once, so the form must carry one of these indexes.
        EventServerDetail.Key key = null;

        // The index decides which form fields make up the key and in what order. The model uses
        // the key to find, step through or list records.
        if ( EventServerDetail.Key.INDEX_SET_1 == ( (BaseForm) form)
            .getIndex()) {

            // Index set 1 keys on IP address and port alone.
            key = new EventServerDetail.Key( form.getIpAddress(),
                form.getPortValue(), obj);

        } else
            if ( EventServerDetail.Key.INDEX_SET_2 == ( (BaseForm) form)
                .getIndex()) {

                // Index set 2 orders the parts as server, type, address, port and passes its own
                // set constant to the key.
                key = new EventServerDetail.Key( form.getEventServer(),
                    form.getEventType(), form.getIpAddress(),
                    form.getPortValue(),
                    EventServerDetail.Key.INDEX_SET_2, obj);

            } else
                if ( EventServerDetail.Key.INDEX_SET_3 == ( (BaseForm) form)
                    .getIndex()) {

                    // Index set 3 differs from set 2 only in putting event type before event
                    // server, with the set 3 constant.
                    key = new EventServerDetail.Key( form.getEventType(),
                        form.getEventServer(), form.getIpAddress(),
                        form.getPortValue(),
                        EventServerDetail.Key.INDEX_SET_3, obj);
                }

        return key;
    }

    /**
     * Populate detail record from form bean
     * 
     * @param detail
     * @param form
     */
    public static void populateDetailFromBean(EventServerDetail detail,
        EventServerForm form) {

        // All four key parts are overwritten from the form whatever index built the key, so the
        // model receives every key field the user entered.
        detail.getKey().ipAddress = form.getIpAddress();
        detail.getKey().port = form.getPortValue();
        detail.getKey().eventType = form.getEventType();
        detail.getKey().eventServer = form.getEventServer();
        // The typed "Value" getters supply the converted status, interval, date and time values,
        // not the raw text fields.
        detail.status = form.getStatusValue();
        detail.traceFile = form.getTraceFile();
        detail.errorLogFile = form.getErrorLogFile();
        detail.pollInterval = form.getPollIntervalValue();
        detail.startDate = form.getStartDateValue();
        detail.startTime = form.getStartTimeValue();
        detail.endDate = form.getEndDateValue();
        detail.endTime = form.getEndTimeValue();
    }

    /**
     * Populate form bean from detail record
     * 
     * @param form
     * @param detail
     */
    protected void populateBeanFromDetail(EventServerForm form,
        EventServerDetail detail) {

        ( (BaseForm) form).setSavedDetail( detail == null
            ? null
            : (IDetail) detail.clone());

        // Runs after the saved copy is set, so a null detail clears the saved detail but leaves
        // every field shown on the form unchanged.
        if (detail == null) { return; }

        // A detail without a key still fills the non-key fields; the four key fields on the form
        // are then set to null.
        EventServerDetail.Key key = detail.getKey();

        form.setIpAddress( key == null
            ? null
            : key.ipAddress);

        form.setPortValue( key == null
            ? null
            : key.port);

        form.setEventType( key == null
            ? null
            : key.eventType);

        form.setEventServer( key == null
            ? null
            : key.eventServer);

        // The non-key fields are copied directly from the detail, mirroring populateDetailFromBean
        // in reverse.
        form.setStatusValue( detail.status);
        form.setTraceFile( detail.traceFile);
        form.setErrorLogFile( detail.errorLogFile);
        form.setPollIntervalValue( detail.pollInterval);
        form.setStartDateValue( detail.startDate);
        form.setStartTimeValue( detail.startTime);
        form.setEndDateValue( detail.endDate);
        form.setEndTimeValue( detail.endTime);
    }

    /**
     * Add event server
     * 
     * @param model
     * @param form
     * @param errors
     * @param messages
     * @param forwards
     */
    public ActionForward add(DatabaseModel model, ActionForm form,
        ActionErrors errors, ActionMessages messages, ActionForward forwards[])
            throws LawsonDBException {

        // Starts on the failure forward and moves to forwards[0] only after the model has accepted
        // the record.
        ActionForward forward = forwards[1];

        // OK to add?
        if (okToAdd( model, (EventServerForm) form, messages)) {

            EventServerForm eventServerForm = (EventServerForm) form;

            EventServerDetail.Key key = null;

            // The detail is reached through the key so that the key parts and the record fields go
            // to the model together.
            EventServerDetail detail = createNewKey( eventServerForm)
                .getDetail();

            populateDetailFromBean( detail, eventServerForm);

            // The model must also implement EventServer, or this cast throws ClassCastException.
            EventServerDetail saved = ( (EventServer) model)
                .addEventServerRecord( detail);

            // The form is refilled from the record the model returns, so any values the model set
            // or normalised appear on screen.
            populateBeanFromDetail( eventServerForm, saved);

            BpmBaseAction.addStatusMessage( messages,
                "messages.database.add.done");

            // Recording "add" lets a following change or delete pass the last-action rule without
            // a separate inquiry.
            setLastActionPerformed( "add");
            forward = forwards[0];
        }

        return forward;
    }

    /**
     * Change event server
     * 
     * @param model
     * @param form
     * @param errors
     * @param messages
     * @param forwards
     */
    public ActionForward change(DatabaseModel model, ActionForm form,
        ActionErrors errors, ActionMessages messages,
        ActionForward forwards[], HttpServletRequest request, boolean saveSet)
            throws LawsonDBException {

        // If the last-action rule or okToChange blocks the change, forwards[1] is returned with
        // only the status message queued.
        ActionForward forward = forwards[1];

        // Some operation *must* be done prior to this action
        if ( !saveSet
            && !getLastActionPerformed().equals( "inquire")
            && !getLastActionPerformed().equals( "previous")
            && !getLastActionPerformed().equals( "next")
            && !getLastActionPerformed().equals( "change")
            && !getLastActionPerformed().equals( "add")
            && !request.getServletPath().startsWith( "/xml/")) {

            // Reached, for example, straight after a delete, because "delete" is not among the
            // accepted previous actions.
            BpmBaseAction.addStatusMessage( messages,
                "errors.database.inquireBeforeChange");

        } else if (okToChange( model, (EventServerForm) form, messages)) {

            EventServerForm eventServerForm = (EventServerForm) form;

            EventServerDetail.Key key = null;

            // As in add, the key built from the form's index carries the detail that is filled and
            // sent to the model.
            EventServerDetail detail = createNewKey( eventServerForm)
                .getDetail();

            populateDetailFromBean( detail, eventServerForm);

            // The returned record, not the submitted one, is copied back into the form.
            EventServerDetail saved = ( (EventServer) model)
                .changeEventServerRecord( detail);

            populateBeanFromDetail( eventServerForm, saved);

            BpmBaseAction.addStatusMessage( messages,
                "messages.database.change.done");

            // Setting "change" allows further changes or a delete in a row without another read.
            setLastActionPerformed( "change");
            forward = forwards[0];
        }

        return forward;
    }

    /**
     * Delete event server
     * 
     * @param model
     * @param form
     * @param errors
     * @param messages
     * @param forwards
     */
    public ActionForward delete(DatabaseModel model, ActionForm form,
        ActionErrors errors, ActionMessages messages,
        ActionForward forwards[], HttpServletRequest request, boolean saveSet)
            throws LawsonDBException {

        // If the last-action rule blocks the delete, forwards[1] is returned with the status
        // message; okToDelete itself never blocks it.
        ActionForward forward = forwards[1];

        // Some operation *must* be done prior to this action
        if ( !saveSet
            && !getLastActionPerformed().equals( "inquire")
            && !getLastActionPerformed().equals( "previous")
            && !getLastActionPerformed().equals( "next")
            && !getLastActionPerformed().equals( "change")
            && !getLastActionPerformed().equals( "add")
            && !request.getServletPath().startsWith( "/xml/")) {

            BpmBaseAction.addStatusMessage( messages,
                "errors.database.inquireBeforeDelete");

        } else if (okToDelete( model, (EventServerForm) form, messages)) {

            EventServerForm eventServerForm = (EventServerForm) form;

            EventServerDetail.Key key = null;

            // The key is kept in a variable because the model deletes by key rather than by
            // detail.
            key = createNewKey( eventServerForm);

            // The detail is taken from the key before the delete, so the form can still be
            // refilled afterwards.
            EventServerDetail detail = key.getDetail();

            ( (EventServer) model).deleteEventServerRecord( key);

            // The form is refilled from the key's detail, not from a stored record, and the saved
            // detail becomes a clone of it.
            populateBeanFromDetail( eventServerForm, detail);

            BpmBaseAction.addStatusMessage( messages,
                "messages.database.delete.done");

            // "delete" is not accepted by the change or delete rule, so another change or delete
            // first needs a read, a saveSet or an XML path.
            setLastActionPerformed( "delete");
            forward = forwards[0];
        }

        return forward;
    }

    /**
     * Inquire event server
     * 
     * @param model
     * @param form
     * @param errors
     * @param messages
     * @param forwards
     */
    public ActionForward inquire(DatabaseModel model, ActionForm form,
        ActionErrors errors, ActionMessages messages,
        ActionForward forwards[]) throws LawsonDBException {

        // Inquiry returns forwards[0] whether or not the record is found; the outcome shows only
        // in the status message.
        ActionForward forward = forwards[0];

        EventServerForm eventServerForm = (EventServerForm) form;

        EventServerDetail.Key key = null;

        key = createNewKey( eventServerForm);

        key.getDetail();

        // The key built from the form's current index is the lookup key.
        EventServerDetail saved = ( (EventServer) model)
            .getEventServerRecord( key);

        // Called before the null check, so on a miss the saved detail is cleared while the typed
        // key fields stay on the form.
        populateBeanFromDetail( eventServerForm, saved);

        if (saved == null) {

            BpmBaseAction.addStatusMessage( messages,
                "errors.database.recordNotFound");

        } else {

            BpmBaseAction.addStatusMessage( messages,
                "messages.database.inquire.done");

            // The last action is recorded only when a record was found, so a failed inquiry does
            // not enable a change or delete.
            setLastActionPerformed( "inquire");
        }

        return forward;
    }

    /**
     * Next event server
     * 
     * @param model
     * @param form
     * @param errors
     * @param messages
     * @param forwards
     */
    public ActionForward next(DatabaseModel model, ActionForm form,
        ActionErrors errors, ActionMessages messages,
        ActionForward forwards[]) throws LawsonDBException {

        ActionForward forward = forwards[0];

        EventServerForm eventServerForm = (EventServerForm) form;

        EventServerDetail.Key key = null;

        key = createNewKey( eventServerForm);

        key.getDetail();

        // The form's current key acts as the position from which the model finds the following
        // record.
        EventServerDetail saved = ( (EventServer) model)
            .getNextEventServerRecord( key);

        populateBeanFromDetail( eventServerForm, saved);

        // A null result means no record follows the key; the form keeps its fields and the last
        // action is not updated.
        if (saved == null) {
            BpmBaseAction.addStatusMessage( messages,
                "messages.no.more.records");
        } else {
            BpmBaseAction.addStatusMessage( messages,
                "messages.database.next.done");

            setLastActionPerformed( "next");
        }

        return forward;
    }

    /**
     * Previous event server
     * 
     * @param model
     * @param form
     * @param errors
     * @param messages
     * @param forwards
     */
    public ActionForward previous(DatabaseModel model, ActionForm form,
        ActionErrors errors, ActionMessages messages,
        ActionForward forwards[]) throws LawsonDBException {

        ActionForward forward = forwards[0];

        EventServerForm eventServerForm = (EventServerForm) form;

        EventServerDetail.Key key = null;

        key = createNewKey( eventServerForm);

        key.getDetail();

        // The form's current key acts as the position from which the model finds the preceding
        // record.
        EventServerDetail saved = ( (EventServer) model)
            .getPreviousEventServerRecord( key);

        populateBeanFromDetail( eventServerForm, saved);

        // A null result means no earlier record exists, and the last action is left unchanged.
        if (saved == null) {
            BpmBaseAction.addStatusMessage( messages,
                "messages.no.more.records");
        } else {
            BpmBaseAction.addStatusMessage( messages,
                "messages.database.previous.done");

            setLastActionPerformed( "previous");
        }

        return forward;
    }

    /**
     * Get all event servers
     * 
     * @param model
     * @param form
     * @param formList
     * @param errors
     * @param messages
     * @param forwards
     */
    @SuppressWarnings("unchecked")
    public ActionForward getAll(DatabaseModel model, ActionForm form,
        List formList, ActionErrors errors, ActionMessages messages,
        ActionForward forwards[]) throws LawsonDBException {

        ActionForward forward = forwards[0];

        EventServerForm eventServerForm = (EventServerForm) form;

        EventServerDetail.Key key = null;

        key = createNewKey( eventServerForm);

        key.getDetail();

        // The model is asked for every record matching the key built from the form's index.
        Iterator iterator = ( (EventServer) model)
            .getAllEventServerRecord( key).iterator();

        while (iterator.hasNext()) {

            EventServerDetail detail = (EventServerDetail) iterator.next();

            // A new form is made for each returned detail; reusing the parameter leaves the
            // caller's form untouched after the key is built. formList must accept additions.
            form = new EventServerForm();
            populateBeanFromDetail( (EventServerForm) form, detail);
            formList.add( form);
        }

        return forward;
    }

    /**
     * Common method for determining if the add can occur.
     * 
     * @param model
     * @param form
     * @param messages
     * @return true if the add can occur
     */
    private boolean okToAdd(DatabaseModel model, EventServerForm form,
        ActionMessages messages) throws LawsonDBException {

        // Adding depends only on the cross-reference check, with isAdd set so any error message
        // uses the "add" wording.
        boolean result = true;

        if ( !checkMiscXRefs( model, form, messages, true)) {
            result = false;
        }

        return result;
    }

    /**
     * Common method for determining if the delete can occur.
     * 
     * @param model
     * @param form
     * @param messages
     * @return true if the delete can occur
     */
    private boolean okToDelete(DatabaseModel model, EventServerForm form,
        ActionMessages messages) throws LawsonDBException {

        // Always true, so deletion is gated only by the last-action rule in delete.
        return true;
    }

    /**
     * Common method for determining if the change can occur.
     * 
     * @param model
     * @param form
     * @param messages
     * @return true if the change can occur
     */
    private boolean okToChange(DatabaseModel model, EventServerForm form,
        ActionMessages messages) throws LawsonDBException {
        // Same check as for add, but with isAdd false so the message uses the "change" wording.
        return checkMiscXRefs( model, form, messages, false);
    }

    /**
     * Common method for determining if the event server's associated xrefs exist.
     * 
     * @param model
     * @param form
     * @param messages
     * @return true if the associated xrefs exist
     */
    protected boolean checkMiscXRefs(DatabaseModel model,
        EventServerForm form, ActionMessages messages, boolean isAdd)
            throws LawsonDBException {

        // An empty event type passes, so the event type is optional for add and change.
        boolean result = true;

        // Check that the eventType key exists.
        if ( !isEmpty( form.getEventType())) {

            // The event type key is built from the form value alone, with null as its second
            // argument.
            EventTypeDetail.Key key = new EventTypeDetail.Key(
                form.getEventType(), null);
            EventTypeDetail detail;

            try {
                // A not-found exception is treated the same as a null return. Any other
                // LawsonDBException goes up to the caller.
                detail = ( (EventType) model).getEventTypeRecord( key);
            }
            catch (LawsonDBRecordNotFoundException e) {
                detail = null;
            }

            if (detail == null) {
                // The message key is assembled from isAdd. For example, true gives
                // "errors.add.no.eventType" and false gives "errors.change.no.eventType".
                BpmBaseAction.addStatusMessage( messages, "errors."
                    + (isAdd
                        ? "add"
                        : "change")
                    + ".no.eventType");
                // A false result stops add or change before any record is built or sent to the
                // model.
                result = false;
            }

        }
        return result;
    }

}
