/*
 * Handles add, change, delete, inquire, next, previous and list requests for timer records. Each
 * handler builds a TimerDetail.Key from the TimerForm with createNewKey and, for writes, fills the
 * key's detail from the form. It then calls the matching Timer method on the database model and
 * copies the returned detail back into the form. setLastActionPerformed records the last
 * successful action, and change and delete read it to decide whether they may run. Add, change and
 * delete return forwards[0] on success and forwards[1] when a check fails; the read handlers
 * return forwards[0].
 */
package com.lorrovia.bpm.admin.screens.actions;

import com.lorrovia.bpm.admin.screens.actionforms.TimerForm;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.Timer;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.TimerDetail;
import java.util.Iterator;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMessages;

public final class TimerAction extends BaseAction
{

    // version string for cvs and what not
    public static String version =
        ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actions/Attic/TimerAction.java,v 1.1.12.1.2.4 2009/12/22 03:15:40 devuser Exp $";

    /**
     * This method creates the detail key from the bean.
     */
    protected TimerDetail.Key createNewKey( TimerForm bean )
    {
        // A fresh empty detail is handed to the key constructor, and callers later read it back
        // through key.getDetail().
        TimerDetail detail = new TimerDetail();
        TimerDetail.Key key = null;

        // The form's index picks the key shape: INDEX_SET_1 uses workunit, process id and activity
        // id, while INDEX_SET_2 puts end date and end time in front of those three.
        if ( TimerDetail.Key.INDEX_SET_1 == bean.getIndex() )
        {
            key =
                new TimerDetail.Key(
                    bean.getWorkunitValue(),
                    bean.getProcessIdValue(),
                    bean.getActivityId(),
                    detail );
        }
        else if ( TimerDetail.Key.INDEX_SET_2 == bean.getIndex() )
        {
            key =
                new TimerDetail.Key(
                    bean.getEndDateValue(),
                    bean.getEndTimeValue(),
                    bean.getWorkunitValue(),
                    bean.getProcessIdValue(),
                    bean.getActivityId(),
                    detail );
        }

        // For an index matching neither set, the method returns null.
        return key;
    }

    /**
     * This method populates the Detail object with data from the bean.
     * @param bean
     */

    public static void populateDetailFromBean( TimerDetail detail, TimerForm bean )
    {
        // captured shared Key details
        detail.getKey().workunit = bean.getWorkunitValue();
        detail.getKey().processId = bean.getProcessIdValue();
        detail.getKey().activityId = bean.getActivityId();
        // End date and end time are copied even when the key was built from INDEX_SET_1, whose
        // constructor does not take them, so the detail always carries all five form values.
        detail.getKey().endDate = bean.getEndDateValue();
        detail.getKey().endTime = bean.getEndTimeValue();

    }

    /**
     * This method populates the bean with data from the Detail object.
     * @param detail Detail
     */
    protected void populateBeanFromDetail( TimerForm bean, TimerDetail detail )
    {
        // The saved detail is set before the null check, so a missing record clears the form's
        // saved copy. A present record is stored as a clone, not as the passed object.
        bean.setSavedDetail( detail == null ? null : (IDetail)detail.clone() );

        // With no detail, every other form field keeps its current value. inquire, next and
        // previous rely on this when nothing is found.
        if ( detail == null )
            return;

        // capture shared Key details
        TimerDetail.Key key = detail.getKey();

        // A detail with a null key blanks all five key fields on the form.
        bean.setWorkunitValue( key == null ? null : key.workunit );
        bean.setProcessIdValue( key == null ? null : key.processId );
        bean.setActivityId( key == null ? null : key.activityId );
        bean.setEndDateValue( key == null ? null : key.endDate );
        bean.setEndTimeValue( key == null ? null : key.endTime );

    }

    /**
     * This method will call the DBClass modules to handle the action.
     */
    public ActionForward add(
        DatabaseModel dbModel,
        ActionForm form,
        ActionErrors errors,
        ActionMessages messages,
        ActionForward[] forwards )
        throws LawsonDBException
    {

        // The failure forward is the default, and it is replaced by forwards[0] only after okToAdd
        // passes and the record is written.
        ActionForward forward = forwards[1];

        TimerForm bean = (TimerForm)form;
        boolean okSoFar = okToAdd( dbModel, bean, messages );

        if ( okSoFar )
        {
            TimerDetail detail = null;
            TimerDetail.Key key = createNewKey( bean );

            detail = key.getDetail();

            populateDetailFromBean( detail, bean );

            // The detail returned by the model replaces the one built from the form, so the form
            // shows the values as stored.
            detail = ((Timer)dbModel).addTimerRecord( detail );

            populateBeanFromDetail( bean, detail );

            addStatusMessage( messages, "messages.database.add.done" );
            // Recording "add" lets a following change or delete pass the last-action check without
            // a fresh inquire.
            setLastActionPerformed( "add" );
            forward = forwards[0];
        }

        return forward;
    }

    /**
     * This method will call the DBClass modules to handle the action.
     */
    public ActionForward change(
        DatabaseModel dbModel,
        ActionForm form,
        ActionErrors errors,
        ActionMessages messages,
        ActionForward[] forwards,
        HttpServletRequest request,
        boolean checkUniqueness )
        throws LawsonDBException
    {
        ActionForward forward = forwards[1];

        // Change runs only if the caller asks for a uniqueness check, the last successful action
        // was a read or a write other than delete, or the request came through an "/xml/" servlet
        // path. For example, right after a delete the last action is "delete", so a browser change
        // reports inquireBeforeChange and returns forwards[1].
        if ( checkUniqueness
            || getLastActionPerformed().equals( "inquire" )
            || getLastActionPerformed().equals( "previous" )
            || getLastActionPerformed().equals( "next" )
            || getLastActionPerformed().equals( "change" )
            || getLastActionPerformed().equals( "add" )
            || request.getServletPath().startsWith( "/xml/" ) )
        {
            TimerForm bean = (TimerForm)form;

            boolean okSoFar = okToChange( dbModel, bean, messages );

            if ( okSoFar )
            {
                TimerDetail detail = null;
                TimerDetail.Key key = createNewKey( bean );

                detail = key.getDetail();
                populateDetailFromBean( detail, bean );

                // As in add, the model's returned detail replaces the one built from the form.
                detail = ((Timer)dbModel).changeTimerRecord( detail );
                populateBeanFromDetail( bean, detail );

                addStatusMessage( messages, "messages.database.change.done" );
                setLastActionPerformed( "change" );
                forward = forwards[0];
            }

        }
        else
        {
            addStatusMessage( messages, "errors.database.inquireBeforeChange" );
        }

        return forward;
    }

    /**
     * This method will call the DBClass modules to handle the action.
     */
    public ActionForward delete(
        DatabaseModel dbModel,
        ActionForm form,
        ActionErrors errors,
        ActionMessages messages,
        ActionForward[] forwards,
        HttpServletRequest request,
        boolean checkUniqueness )
        throws LawsonDBException
    {
        // Delete uses the same gate as change, and the default forward is again the failure
        // forward.
        ActionForward forward = forwards[1];

        if ( checkUniqueness
            || getLastActionPerformed().equals( "inquire" )
            || getLastActionPerformed().equals( "previous" )
            || getLastActionPerformed().equals( "next" )
            || getLastActionPerformed().equals( "change" )
            || getLastActionPerformed().equals( "add" )
            || request.getServletPath().startsWith( "/xml/" ) )
        {
            TimerForm bean = (TimerForm)form;

            boolean okSoFar = okToDelete( dbModel, bean, messages );

            if ( okSoFar )
            {
                TimerDetail detail = null;
                TimerDetail.Key key = createNewKey( bean );

                detail = key.getDetail();

                ((Timer)dbModel).deleteTimerRecord( key );
                // The form is refilled from the detail that was built from the form, not from the
                // database. Its saved detail therefore becomes a clone of the values just deleted.
                populateBeanFromDetail( bean, detail );

                addStatusMessage( messages, "messages.database.delete.done" );
                // Recording "delete" blocks a further browser change or delete until an inquire,
                // next, previous, add or change succeeds.
                setLastActionPerformed( "delete" );
                forward = forwards[0];
            }
        }
        else
        {
            addStatusMessage( messages, "errors.database.inquireBeforeDelete" );
        }

        return forward;
    }

    /**
     * This method will call the DBClass modules to handle the action.
     */
    public ActionForward inquire(
        DatabaseModel dbModel,
        ActionForm form,
        ActionErrors errors,
        ActionMessages messages,
        ActionForward[] forwards )
        throws LawsonDBException
    {
        TimerForm bean = (TimerForm)form;
        TimerDetail detail = null;
        TimerDetail.Key key = createNewKey( bean );

        detail = key.getDetail();

        // A null result means no record matched the key. The form then keeps its fields, and its
        // saved detail is cleared.
        detail = ((Timer)dbModel).getTimerRecord( key );
        populateBeanFromDetail( bean, detail );

        // The last action is updated only when a record is found, so a failed inquire does not
        // unlock change or delete.
        if ( detail == null )
        {
            addStatusMessage( messages, "errors.database.recordNotFound" );
        }
        else
        {
            addStatusMessage( messages, "messages.database.inquire.done" );
            setLastActionPerformed( "inquire" );
        }

        // forwards[0] is returned whether or not the record was found; the outcome is reported
        // only through the status message.
        ActionForward forward = forwards[0];

        return forward;
    }

    /**
     * This method will call the DBClass modules to handle the action.
     */
    public ActionForward next(
        DatabaseModel dbModel,
        ActionForm form,
        ActionErrors errors,
        ActionMessages messages,
        ActionForward[] forwards )
        throws LawsonDBException
    {
        TimerForm bean = (TimerForm)form;
        TimerDetail detail = null;
        TimerDetail.Key key = createNewKey( bean );

        detail = key.getDetail();

        // The current form values act as the starting key. When no later record exists, the form
        // keeps its values and the last action is left unchanged.
        detail = ((Timer)dbModel).getNextTimerRecord( key );
        populateBeanFromDetail( bean, detail );

        if ( detail == null )
        {
            addStatusMessage( messages, "messages.no.more.records" );
        }
        else
        {
            addStatusMessage( messages, "messages.database.next.done" );
            setLastActionPerformed( "next" );
        }

        ActionForward forward = forwards[0];

        return forward;
    }

    /**
     * This method will call the DBClass modules to handle the action.
     */
    public ActionForward previous(
        DatabaseModel dbModel,
        ActionForm form,
        ActionErrors errors,
        ActionMessages messages,
        ActionForward[] forwards )
        throws LawsonDBException
    {
        TimerForm bean = (TimerForm)form;
        TimerDetail detail = null;
        TimerDetail.Key key = createNewKey( bean );

        detail = key.getDetail();

        // This mirrors next, stepping to the record before the key built from the form.
        detail = ((Timer)dbModel).getPreviousTimerRecord( key );
        populateBeanFromDetail( bean, detail );

        if ( detail == null )
        {
            addStatusMessage( messages, "messages.no.more.records" );
        }
        else
        {
            addStatusMessage( messages, "messages.database.previous.done" );
            setLastActionPerformed( "previous" );
        }

        ActionForward forward = forwards[0];

        return forward;
    }

    /**
     * This method will call the DBClass modules to handle the action.
     */
    public ActionForward getAll(
        DatabaseModel dbModel,
        ActionForm form,
        List list,
        ActionErrors errors,
        ActionMessages messages,
        ActionForward[] forwards )
        throws LawsonDBException
    {
        TimerForm bean = (TimerForm)form;
        TimerDetail detail = null;
        TimerDetail.Key key = createNewKey( bean );

        detail = key.getDetail();

        // Each returned detail gets its own new TimerForm, which is appended to the caller's list.
        // An empty result adds nothing, and the caller's form is not changed.
        Iterator it = ((Timer)dbModel).getAllTimerRecord( key ).iterator();
        while ( it.hasNext() )
        {
            detail = (TimerDetail)it.next();

            TimerForm newBean = new TimerForm();
            populateBeanFromDetail( newBean, detail );
            list.add( newBean );
        }

        ActionForward forward = forwards[0];

        return forward;
    }

    /**
     * This method will validate if the action can be activated for this record.
     */
    private boolean okToAdd(
        DatabaseModel dbModel,
        TimerForm bean,
        ActionMessages messages )
        throws LawsonDBException
    {
        // The result becomes false only when checkMiscXRefs rejects the record; mode true marks an
        // add.
        boolean okSoFar = true;

        // Add any inter-field data validation here:
        okSoFar =
            checkMiscXRefs( dbModel, bean, messages, true /*add*/)
                ? okSoFar
                : false;

        return okSoFar;
    }

    /**
     * Delete performs no extra validation.
     */
    private boolean okToDelete(
        DatabaseModel dbModel,
        TimerForm bean,
        ActionMessages messages )
        throws LawsonDBException
    {
        return true;
    }

    /**
     * This method will validate if the action can be activated for this record.
     */
    private boolean okToChange(
        DatabaseModel dbModel,
        TimerForm bean,
        ActionMessages messages )
        throws LawsonDBException
    {
        // This is the same check as okToAdd, with mode false marking a change.
        boolean okSoFar = true;

        // Add any inter-field data validation here:
        okSoFar =
            checkMiscXRefs( dbModel, bean, messages, false /*change*/)
                ? okSoFar
                : false;

        return okSoFar;
    }

    /**
     * Check if the cross-references work. No cross-references are checked
     * for timers, so this always succeeds.
     */
    protected boolean checkMiscXRefs(
        DatabaseModel dbModel,
        TimerForm bean,
        ActionMessages messages,
        boolean mode )
        throws LawsonDBException
    {
        // Timers have no cross-references to check, so mode is not consulted.
        boolean okSoFar = true;

        return okSoFar;
    }

}
