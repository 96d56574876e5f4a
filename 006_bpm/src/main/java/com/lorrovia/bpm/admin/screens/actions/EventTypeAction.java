package com.lorrovia.bpm.admin.screens.actions;

import com.lorrovia.bpm.admin.screens.actionforms.BaseForm;
import com.lorrovia.bpm.admin.screens.actionforms.EventTypeForm;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.EventType;
import com.lorrovia.bpm.db.model.helper.EventTypeDetail;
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
 * Implementation of <strong>Action </strong> that gets called when the flow
 * goes to Event Type screens.
 */
public final class EventTypeAction extends BaseAction {

    /**
     * The version string
     */
    public static String version =
        ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actions/Attic/EventTypeAction.java,v 1.1.12.1.2.4 2009/12/22 03:15:39 devuser Exp $";

    /**
     * Create a new composite key from user supplied data
     * 
     * @param form
     */
    protected EventTypeDetail.Key createNewKey(EventTypeForm form) {

        // The new detail is handed to the key, and callers reach it later through key.getDetail().
        EventTypeDetail obj = new EventTypeDetail();
        EventTypeDetail.Key key = null;

        // Only INDEX_SET_1 is handled. It keys on the event type alone.
        if ( EventTypeDetail.Key.INDEX_SET_1 == ( (BaseForm) form)
            .getIndex()) {

            key = new EventTypeDetail.Key( form.getEventType(), obj);
        }

        return key;
    }

    /**
     * Populate detail record from form bean
     * 
     * @param detail
     * @param form
     */
    public static void populateDetailFromBean(EventTypeDetail detail,
        EventTypeForm form) {

        // The key field is written from the form along with the description, so the stored key
        // matches what the user entered.
        detail.getKey().eventType = form.getEventType();
        detail.description = form.getDescription();
    }

    /**
     * Populate form bean from detail record
     * 
     * @param form
     * @param detail
     */
    protected void populateBeanFromDetail(EventTypeForm form,
        EventTypeDetail detail) {

        ( (BaseForm) form).setSavedDetail( detail == null
            ? null
            : (IDetail) detail.clone());

        // The saved detail is already set or cleared above. A null detail leaves the form's event
        // type and description as they were.
        if (detail == null) { return; }

        EventTypeDetail.Key key = detail.getKey();

        form.setEventType( key == null
            ? null
            : key.eventType);

        form.setDescription( detail.description);
    }

    /**
     * Add event type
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

        // forwards[1] is the failure route and forwards[0] the success route, so add, change and
        // delete need at least two entries.
        ActionForward forward = forwards[1];

        // OK to add?
        if (okToAdd( model, (EventTypeForm) form, messages)) {

            EventTypeForm eventTypeForm = (EventTypeForm) form;

            EventTypeDetail.Key key = null;

            EventTypeDetail detail = createNewKey( eventTypeForm).getDetail();

            populateDetailFromBean( detail, eventTypeForm);

            EventTypeDetail saved = ( (EventType) model)
                .addEventTypeRecord( detail);

            // The form is refilled from the record the model returns after the add.
            populateBeanFromDetail( eventTypeForm, saved);

            BpmBaseAction.addStatusMessage( messages,
                "messages.database.add.done");

            setLastActionPerformed( "add");
            forward = forwards[0];
        }

        return forward;
    }

    /**
     * Change event type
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
                "errors.database.inquireBeforeChange");

        } else if (okToChange( model, (EventTypeForm) form, messages)) {

            EventTypeForm eventTypeForm = (EventTypeForm) form;

            EventTypeDetail.Key key = null;

            EventTypeDetail detail = createNewKey( eventTypeForm).getDetail();

            populateDetailFromBean( detail, eventTypeForm);

            EventTypeDetail saved = ( (EventType) model)
                .changeEventTypeRecord( detail);

            populateBeanFromDetail( eventTypeForm, saved);

            BpmBaseAction.addStatusMessage( messages,
                "messages.database.change.done");

            setLastActionPerformed( "change");
            forward = forwards[0];
        }

        return forward;
    }

    /**
     * Delete event type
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

        } else if (okToDelete( model, (EventTypeForm) form, messages)) {

            EventTypeForm eventTypeForm = (EventTypeForm) form;

            EventTypeDetail.Key key = null;

            key = createNewKey( eventTypeForm);

            // The detail is taken from the key before the delete and used to refresh the form,
            // because nothing is read back afterwards.
            EventTypeDetail detail = key.getDetail();

            ( (EventType) model).deleteEventTypeRecord( key);

            populateBeanFromDetail( eventTypeForm, detail);

            BpmBaseAction.addStatusMessage( messages,
                "messages.database.delete.done");

            // delete is not an accepted prior action, so another change or delete must first
            // inquire, next or previous, unless saveSet is set or the path is under /xml/.
            setLastActionPerformed( "delete");
            forward = forwards[0];
        }

        return forward;
    }

    /**
     * Inquire event type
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

        ActionForward forward = forwards[0];

        EventTypeForm eventTypeForm = (EventTypeForm) form;

        EventTypeDetail.Key key = null;

        key = createNewKey( eventTypeForm);

        key.getDetail();

        // Unlike the lookup in EventServerAction.checkMiscXRefs, no
        // LawsonDBRecordNotFoundException is caught here. Only a null return reaches the
        // recordNotFound message.
        EventTypeDetail saved = ( (EventType) model).getEventTypeRecord( key);

        populateBeanFromDetail( eventTypeForm, saved);

        // On a miss the last action is left unchanged and the saved detail has already been
        // cleared.
        if (saved == null) {

            BpmBaseAction.addStatusMessage( messages,
                "errors.database.recordNotFound");

        } else {

            BpmBaseAction.addStatusMessage( messages,
                "messages.database.inquire.done");

            setLastActionPerformed( "inquire");
        }

        return forward;
    }

    /**
     * Next event type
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

        EventTypeForm eventTypeForm = (EventTypeForm) form;

        EventTypeDetail.Key key = null;

        key = createNewKey( eventTypeForm);

        key.getDetail();

        EventTypeDetail saved = ( (EventType) model)
            .getNextEventTypeRecord( key);

        populateBeanFromDetail( eventTypeForm, saved);

        // At either end of the records the form keeps its old values and the last action is not
        // updated.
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
     * Previous event type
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

        EventTypeForm eventTypeForm = (EventTypeForm) form;

        EventTypeDetail.Key key = null;

        key = createNewKey( eventTypeForm);

        key.getDetail();

        EventTypeDetail saved = ( (EventType) model)
            .getPreviousEventTypeRecord( key);

        populateBeanFromDetail( eventTypeForm, saved);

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
     * Get all event types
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

        EventTypeForm eventTypeForm = (EventTypeForm) form;

        EventTypeDetail.Key key = null;

        key = createNewKey( eventTypeForm);

        key.getDetail();

        Iterator iterator = ( (EventType) model).getAllEventTypeRecord( key)
            .iterator();

        while (iterator.hasNext()) {

            EventTypeDetail detail = (EventTypeDetail) iterator.next();

            // Each record gets a new form, which replaces the parameter. formList is appended to,
            // never cleared.
            form = new EventTypeForm();
            populateBeanFromDetail( (EventTypeForm) form, detail);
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
    private boolean okToAdd(DatabaseModel model, EventTypeForm form,
        ActionMessages messages) throws LawsonDBException {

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
    private boolean okToDelete(DatabaseModel model, EventTypeForm form,
        ActionMessages messages) throws LawsonDBException {

        // A delete has no condition here; the gate in delete is the only check.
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
    private boolean okToChange(DatabaseModel model, EventTypeForm form,
        ActionMessages messages) throws LawsonDBException {
        // With checkMiscXRefs always true, a change is never blocked here.
        return checkMiscXRefs( model, form, messages, false);
    }

    /**
     * Common method for determining if the event type's associated xrefs exist.
     * 
     * @param model
     * @param form
     * @param messages
     * @return true if the associated xrefs exist
     */
    protected boolean checkMiscXRefs(DatabaseModel model,
        EventTypeForm form, ActionMessages messages, boolean isAdd)
            throws LawsonDBException {

        // No cross-references are checked for an event type, so add and change always pass this
        // step.
        boolean result = true;

        return result;
    }

}
