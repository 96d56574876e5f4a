package com.lorrovia.bpm.admin.screens.actions;

import com.lorrovia.bpm.admin.screens.actionforms.TaskForm;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.Task;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.TaskDetail;
import java.util.Iterator;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMessages;

/*
 * Struts action for maintaining Task records.
 */

	public final class TaskAction extends BaseAction
	{
		/** BPM compatable version info */
		public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actions/Attic/TaskAction.java,v 1.7.6.1.2.4 2009/12/22 03:15:40 devuser Exp $";


	    /**
	     * Constructs the new Key object for this bean based on the index
	     * number.
	     *
	     * @return  the newly constructed key object
	     */

	    protected TaskDetail.Key createNewKey( TaskForm taskForm )
	        {
	        // Builds a lookup key from the index set chosen on the form. A new, empty detail is
	        // handed to each key, so every request fills its own detail through key.getDetail()
	        // and never shares one with another call.
	        TaskDetail detail = new TaskDetail();
	        TaskDetail.Key key = null;

	        // Only INDEX_SET_1 and INDEX_SET_2 are handled. Any other index leaves key null, and
	        // every caller here calls key.getDetail() at once, so the form's index must hold one
	        // of these two values or a NullPointerException follows.
	        if ( TaskDetail.Key.INDEX_SET_1 ==
	                taskForm.getIndex() )
	            {
	            // The first index set keys on the task alone.
	            key = new TaskDetail.Key (
	                taskForm.getTask(),
	                detail );
	            }
	        else
	        if ( TaskDetail.Key.INDEX_SET_2 ==
	                taskForm.getIndex() )
	            {
	            // The second index set takes the administrative value before the task; keep this
	            // argument order when changing either branch.
	            key = new TaskDetail.Key (
	                taskForm.getAdministrative(),
	                taskForm.getTask(),
	                detail );
	            }

	        return key;
	        }

	    /**
	     * Constructs a database bean object based on the data in the
	     * presentation form object.
	     *
	     * @param  detail    the database bean object to populate
	     * @param  taskForm  the presentation form object
	     */

	    public static void populateDetailFromBean (
	                TaskDetail detail,
	                TaskForm taskForm)
	        {
	        // Both key fields are overwritten from the form whichever index set built the key, so
	        // the first index set's key also gets the form's administrative value.
	        detail.getKey().task = taskForm.getTask();
	        detail.getKey().administrative = taskForm.getAdministrative();
	        // The non-key fields are copied as they stand, including nulls, so a change writes
	        // exactly what the form holds.
	        detail.description = taskForm.getDescription();
	        detail.routingEngine = taskForm.getRoutingEngine();
	        detail.queue = taskForm.getQueue();

	        }

	    /**
	     * Populates the presentation form bean based on the database
	     * row object.
	     *
	     * @param  taskForm  the presentatin form bean to populate
	     * @param detail the database row object
	     */

	    protected void populateBeanFromDetail (
	                TaskForm taskForm,
	                    TaskDetail detail )
	        {
	        // Save a copy of the original detail record.

	        taskForm.setSavedDetail ( (detail == null) ? null : (IDetail) detail.clone() );

	        // The saved copy above is replaced even when detail is null, so a miss (a failed
	        // inquire, or the end of next or previous) drops the copy left by an earlier lookup.
	        // The rest of the form keeps what the user typed.
	        if ( detail == null )
	            {
	            return;
	            }

	        TaskDetail.Key key = detail.getKey();

	        // A detail without a key blanks the two key fields, while description, routing engine
	        // and queue are still taken from the detail.
	        taskForm.setTask((key == null) ? null : key.task);
	        taskForm.setAdministrative((key == null) ? null : key.administrative);
	        taskForm.setDescription(detail.description);
	        taskForm.setRoutingEngine(detail.routingEngine);
	        taskForm.setQueue(detail.queue);

	        }

	    /**
	     * Process the "Add" action.
	     *
	     * @param  model              BPM database model
	     * @param  form               ActionForm object for the current request
	     * @param  errors             any error messages will be reported in this plural ActionErrors object
	     * @param  messages           information messages reported in this ActionMessages (plural) object
	     * @param  forwards           array of ActionForward objects; [0] is the success entry, [1] is the failure entry
	     *
	     * @return an ActionForward object indicating the path to take
	     *
	     * @exception  LawsonDBException
	     */

	    public ActionForward add (
	                DatabaseModel model,
	                ActionForm form,
	                ActionErrors errors,
	                ActionMessages messages,
	                ActionForward forwards[] )
	        throws LawsonDBException
	        {
	        // Starts from the failure entry; only a passed check followed by a completed insert
	        // switches to forwards[0]. If the model throws, the exception leaves this method and
	        // the last action stays as it was.
	        ActionForward nextPage = forwards [ 1 ];

	        if ( okToAdd ( model, (TaskForm) form, messages ) == true )
	            {
	            TaskForm taskForm = (TaskForm) form;
	            TaskDetail detail = null;
	            // The form's fields go into the key's detail, then the row returned by the model
	            // replaces it, so the form and its saved copy show what was stored rather than
	            // what was typed.
	            TaskDetail.Key key = createNewKey ( taskForm );
	            detail = key.getDetail();

	            // Translate the bean to the detail table object fields

	            populateDetailFromBean ( detail, taskForm );

	            // Insert the new row into the database table

	            detail = ((Task)model).addTaskRecord ( detail );

	            // Refresh the bean with the returned row object

	            populateBeanFromDetail ( taskForm, detail );

	            // If there were no errors, we're done!

	            BpmBaseAction.addStatusMessage ( messages, "messages.database.add.done" );
	            // Recording "add" lets a change or delete of the new record pass the inquire-first
	            // check without a fresh inquire.
	            setLastActionPerformed ( "add" );

	            nextPage = forwards [ 0 ];
	            }

	        return nextPage;
	        }

	    /**
	     * Process the "Change" action.
	     *
	     * @param  model              BPM database model
	     * @param  form               ActionForm object for the current request
	     * @param  errors             any error messages will be reported in this plural ActionErrors object
	     * @param  messages           information messages reported in this ActionMessages (plural) object
	     * @param  forwards           array of ActionForward objects; [0] is the success entry, [1] is the failure entry
	     *
	     * @return an ActionForward object indicating the path to take
	     *
	     * @exception  LawsonDBException
	     */

	    public ActionForward change (
	                DatabaseModel model,
	                ActionForm form,
	                ActionErrors errors,
	                ActionMessages messages,
	                ActionForward forwards[],
	                HttpServletRequest request,
	                boolean xmlFlag )
	        throws LawsonDBException
	        {
	        ActionForward nextPage = forwards [ 1 ];

	        // For screen requests, a change is accepted only right after a record was loaded or
	        // written by inquire, previous, next, change or add. "delete" is not in the list, so
	        // after a delete another record must be loaded first. Requests flagged as XML, or
	        // whose servlet path starts with "/xml/", skip this check. A refusal goes into
	        // messages, not errors, and returns forwards[1].
	        if ( xmlFlag == false        &&
	                !getLastActionPerformed().equals("inquire") &&
	                !getLastActionPerformed().equals("previous") &&
	                !getLastActionPerformed().equals("next") &&
	                !getLastActionPerformed().equals("change") &&
	                !getLastActionPerformed().equals("add") &&
	                request.getServletPath().startsWith("/xml/") == false )
	            {
	            BpmBaseAction.addStatusMessage ( messages, "errors.database.inquireBeforeChange" );
	            }
	        else
	        if ( okToChange ( model, (TaskForm) form, messages ) == true )
	            {
	            TaskForm taskForm = (TaskForm) form;
	            TaskDetail detail = null;
	            TaskDetail.Key key = createNewKey ( taskForm );
	            detail = key.getDetail();

	            // All five fields are copied, so a change replaces description, routing engine and
	            // queue along with the key.
	            populateDetailFromBean ( detail, taskForm );

	            detail = ((Task)model).changeTaskRecord ( detail );

	            populateBeanFromDetail ( taskForm, detail );

	            // If there were no errors, we're done!

	            BpmBaseAction.addStatusMessage ( messages, "messages.database.change.done" );
	            // Recording "change" keeps further changes or a delete allowed without another
	            // inquire.
	            setLastActionPerformed ( "change" );

	            nextPage = forwards [ 0 ];
	            }

	        return nextPage;
	        }

	    /**
	     * Process the "Delete" action.
	     *
	     * @param  model              BPM database model
	     * @param  form               ActionForm object for the current request
	     * @param  errors             any error messages will be reported in this plural ActionErrors object
	     * @param  messages           information messages reported in this ActionMessages (plural) object
	     * @param  forwards           array of ActionForward objects; [0] is the success entry, [1] is the failure entry
	     *
	     * @return an ActionForward object indicating the path to take
	     *
	     * @exception  LawsonDBException
	     */

	    public ActionForward delete (
	                DatabaseModel model,
	                ActionForm form,
	                ActionErrors errors,
	                ActionMessages messages,
	                ActionForward forwards[],
	                HttpServletRequest request,
	                boolean xmlFlag )
	        throws LawsonDBException
	        {
	        ActionForward nextPage = forwards [ 1 ];

	        // Same inquire-first rule as change, with its own message key; XML requests skip it.
	        if ( xmlFlag == false        &&
	                !getLastActionPerformed().equals("inquire") &&
	                !getLastActionPerformed().equals("previous") &&
	                !getLastActionPerformed().equals("next") &&
	                !getLastActionPerformed().equals("change") &&
	                !getLastActionPerformed().equals("add") &&
	                request.getServletPath().startsWith("/xml/") == false )
	            {
	            BpmBaseAction.addStatusMessage ( messages, "errors.database.inquireBeforeDelete" );
	            }
	        else
	        if ( okToDelete ( model, (TaskForm) form, messages ) == true )
	            {
	            TaskForm taskForm = (TaskForm) form;
	            TaskDetail detail = null;
	            TaskDetail.Key key = createNewKey ( taskForm );
	            // The model deletes by key alone; the detail behind the key is never filled from
	            // the form here.
	            detail = key.getDetail();

	            ((Task)model).deleteTaskRecord ( key );

	            // The form is refreshed from that unfilled detail, not from the deleted row, so
	            // its key fields, description, routing engine, queue and saved copy take whatever
	            // that detail holds.
	            populateBeanFromDetail ( taskForm, detail );

	            // If there were no errors, we're done!

	            BpmBaseAction.addStatusMessage ( messages, "messages.database.delete.done" );
	            // "delete" is not among the actions the change and delete checks accept, so the
	            // next change or delete from the screen needs an inquire, next or previous first.
	            setLastActionPerformed ( "delete" );

	            nextPage = forwards [ 0 ];
	            }

	        return nextPage;
	        }

	    /**
	     * Process the "Inquire" action.
	     *
	     * @param  model              BPM database model
	     * @param  form               ActionForm object for the current request
	     * @param  errors             any error messages will be reported in this plural ActionErrors object
	     * @param  messages           information messages reported in this ActionMessages (plural) object
	     * @param  forwards           array of ActionForward objects; [0] is the success entry, [1] is the failure entry
	     *
	     * @return an ActionForward object indicating the path to take
	     *
	     * @exception  LawsonDBException
	     */

	    public ActionForward inquire (
	                DatabaseModel model,
	                ActionForm form,
	                ActionErrors errors,
	                ActionMessages messages,
	                ActionForward forwards[] )
	        throws LawsonDBException
	        {
	        // Always forwards to the success entry, found or not; a miss is reported only through
	        // messages.
	        ActionForward nextPage = null;

	        TaskForm taskForm = (TaskForm) form;
	        TaskDetail detail = null;
	        TaskDetail.Key key = createNewKey ( taskForm );
	        detail = key.getDetail();

	        // The model's result replaces the key's detail; a null result is treated as not found.
	        detail = ((Task)model).getTaskRecord ( key );

	        // Runs before the null test so a miss still clears the saved copy while the typed
	        // values stay on the form.
	        populateBeanFromDetail ( taskForm, detail );

	        if ( detail == null )
	            {
	            BpmBaseAction.addStatusMessage ( messages, "errors.database.recordNotFound" );
	            }
	        else
	            {
	            BpmBaseAction.addStatusMessage ( messages, "messages.database.inquire.done" );
	            // Only a hit records "inquire"; a miss leaves the last action as it was, neither
	            // enabling nor blocking a later change or delete.
	            setLastActionPerformed ( "inquire" );
	            }

	        nextPage = forwards [ 0 ];

	        return nextPage;
	        }

	    /**
	     * Process the "Next" action.
	     *
	     * @param  model              BPM database model
	     * @param  form               ActionForm object for the current request
	     * @param  errors             any error messages will be reported in this plural ActionErrors object
	     * @param  messages           information messages reported in this ActionMessages (plural) object
	     * @param  forwards           array of ActionForward objects; [0] is the success entry, [1] is the failure entry
	     *
	     * @return an ActionForward object indicating the path to take
	     *
	     * @exception  LawsonDBException
	     */

	    public ActionForward next (
	                DatabaseModel model,
	                ActionForm form,
	                ActionErrors errors,
	                ActionMessages messages,
	                ActionForward forwards[] )
	        throws LawsonDBException
	        {
	        ActionForward nextPage = null;

	        TaskForm taskForm = (TaskForm) form;
	        TaskDetail detail = null;
	        TaskDetail.Key key = createNewKey ( taskForm );
	        detail = key.getDetail();

	        // Asks the model for the next record relative to the key built from the form. A null
	        // result is reported as "no more records", and the success entry is used either way.
	        detail = ((Task)model).getNextTaskRecord ( key );

	        populateBeanFromDetail ( taskForm, detail );

	        if ( detail == null )
	            {
	            BpmBaseAction.addStatusMessage ( messages, "messages.no.more.records" );
	            }
	        else
	            {
	            BpmBaseAction.addStatusMessage ( messages, "messages.database.next.done" );
	            // Recording "next" only on a hit means a following change or delete works on the
	            // record now shown.
	            setLastActionPerformed ( "next" );
	            }

	        nextPage = forwards [ 0 ];

	        return nextPage;
	        }

	    /**
	     * Process the "Previous" action.
	     *
	     * @param  model              BPM database model
	     * @param  form               ActionForm object for the current request
	     * @param  errors             any error messages will be reported in this plural ActionErrors object
	     * @param  messages           information messages reported in this ActionMessages (plural) object
	     * @param  forwards           array of ActionForward objects; [0] is the success entry, [1] is the failure entry
	     *
	     * @return an ActionForward object indicating the path to take
	     *
	     * @exception  LawsonDBException
	     */

	    public ActionForward previous (
	                DatabaseModel model,
	                ActionForm form,
	                ActionErrors errors,
	                ActionMessages messages,
	                ActionForward forwards[] )
	        throws LawsonDBException
	        {
	        ActionForward nextPage = null;

	        TaskForm taskForm = (TaskForm) form;
	        TaskDetail detail = null;
	        TaskDetail.Key key = createNewKey ( taskForm );
	        detail = key.getDetail();

	        // Mirror of next: a null result means nothing lies before the key, and the form keeps
	        // its values.
	        detail = ((Task)model).getPreviousTaskRecord ( key );

	        populateBeanFromDetail ( taskForm, detail );

	        if ( detail == null )
	            {
	            BpmBaseAction.addStatusMessage ( messages, "messages.no.more.records" );
	            }
	        else
	            {
	            BpmBaseAction.addStatusMessage ( messages, "messages.database.previous.done" );
	            // Recorded only on a hit, as for next.
	            setLastActionPerformed ( "previous" );
	            }

	        nextPage = forwards [ 0 ];

	        return nextPage;
	        }

	    /**
	     * Process the "GetAll" action.
	     *
	     * @param  model              BPM database model
	     * @param  form               ActionForm object for the current request
	     * @param  listOfForms        list of ActionForms to be populated and displayed for user
	     * @param  errors             any error messages will be reported in this plural ActionErrors object
	     * @param  messages           information messages reported in this ActionMessages (plural) object
	     * @param  forwards           array of ActionForward objects; [0] is the success entry, [1] is the failure entry
	     *
	     * @return an ActionForward object indicating the path to take
	     *
	     * @exception  LawsonDBException
	     */

	    public ActionForward getAll (
	                DatabaseModel model,
	                ActionForm form,
	                List listOfForms,
	                ActionErrors errors,
	                ActionMessages messages,
	                ActionForward forwards[] )
	        throws LawsonDBException
	        {
	        ActionForward nextPage = null;

	        // The incoming form only supplies the key. Each returned row gets a new form appended
	        // to listOfForms, which is not cleared first. An empty result leaves the list
	        // untouched and still returns forwards[0]. The last action is left as it was.
	        TaskForm taskForm = (TaskForm) form;
	        TaskDetail detail = null;
	        TaskDetail.Key key = createNewKey ( taskForm );
	        detail = key.getDetail();

	        Iterator iterator = ((Task)model).getAllTaskRecord ( key ).iterator();

	        while ( iterator.hasNext() )
	            {
	            // Elements are cast to TaskDetail, so the model's collection must hold only that
	            // type.
	            detail = (TaskDetail) iterator.next();
	            taskForm = new TaskForm ();
	            populateBeanFromDetail ( taskForm, detail );
	            listOfForms.add ( taskForm );
	            }

	        nextPage = forwards [ 0 ];

	        return nextPage;
	        }

	    /************************************************************/

	    /**
	     * Does all the necessary validation before adding a new record.
	     * <br><br>
	     * Returns true if it is OK to add the new record.
	     *
	     * @param  model      BPM database model to use for database transactions
	     * @param  form       the form containing the new record to be added
	     * @param  messages   used to hold "information" messages for the presentation layer
	     *
	     * @return    true - it is OK to add the new record
	     *            false - not OK to add the new record
	     */

	    private boolean okToAdd( DatabaseModel model, TaskForm form, ActionMessages messages )
	        throws LawsonDBException
	        {
	        boolean result = true;

	        // isAdd true tells the shared cross-reference check this is an add; since that check
	        // returns true unconditionally, adds are never refused here.
	        if ( checkMiscXRefs(model,form,messages,true) == false )
	            {
	            result = false;
	            }

	        return result;
	        }


	    /**
	     * Does all the necessary validation before deleting a record.
	     * <br><br>
	     * Returns true if it is OK to delete the record.
	     *
	     * @param model      BPM database model to use for database transactions
	     * @param form       the form containing the record to be deleted
	     * @param messages   used to hold "information" messages for the presentation layer
	     *
	     * @return    true - it is OK to delete the record
	     *            false - not OK to delete the record
	     */

	    private boolean okToDelete( DatabaseModel model, TaskForm form, ActionMessages messages )
	        throws LawsonDBException
	        {
	        // Nothing is checked, so every delete that passes the inquire-first test goes ahead.
	        boolean result = true;

	        return result;
	        }


	    /**
	     * Does all the necessary validation before changing an exisiting record.
	     * <br><br>
	     * Returns true if it is OK to change the record.
	     *
	     * @param  model      BPM database model to use for database transactions
	     * @param  form       the form containing the existing data to be changed
	     * @param  messages   used to hold "information" messages for the presentation layer
	     *
	     * @return    true - it is OK to write the record
	     *            false - not OK to write the rec
	     */

	    private boolean okToChange( DatabaseModel model, TaskForm form, ActionMessages messages )
	        throws LawsonDBException
	        {
	        boolean result = true;

	        // isAdd false marks a change; the shared check always returns true.
	        result = checkMiscXRefs ( model, form, messages, false );

	        return result;
	        }

	    /**
	     * Perform a cross reference check miscellaneous entities.
	     *
	     * @param  bpmDb              BPM database model
	     * @param  form               ActionForm object for the current request
	     * @param  messages           information messages reported in this ActionMessages (plural) object
	     * @param  isAdd              indicates if this is an add or change
	     *
	     * @exception  LawsonDBException
	     */

	     protected boolean checkMiscXRefs (
	                 DatabaseModel bpmDb,
	                 TaskForm form,
	                 ActionMessages messages,
	                 boolean isAdd )
	         throws LawsonDBException
	         {
	         // No checks are made and true is always returned. The class is final, so no subclass
	         // can add checks here.
	         boolean result = true;

	         return result;
	         }

	    }
