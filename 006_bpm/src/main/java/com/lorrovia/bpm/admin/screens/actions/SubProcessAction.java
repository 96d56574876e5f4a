package com.lorrovia.bpm.admin.screens.actions;

import com.lorrovia.bpm.admin.screens.actionforms.SubProcessForm;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.SubProcess;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.SubProcessDetail;
import java.util.Iterator;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMessages;

/*
 * Struts action for maintaining SubProcess records.
 */

	public final class SubProcessAction extends BaseAction
	{

		/** BPM compatable version info */
		public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actions/Attic/SubProcessAction.java,v 1.1.12.1.2.4 2009/12/22 03:15:40 devuser Exp $";


	    /**
	     * Constructs the new Key object for this bean based on the index
	     * number.
	     *
	     * @return  the newly constructed key object
	     */

	    protected SubProcessDetail.Key createNewKey( SubProcessForm subProcessForm )
	        {
	        // Builds a lookup key from the index set chosen on the form. A new, empty detail is
	        // handed to each key, so every request fills its own detail through key.getDetail()
	        // and never shares one with another call.
	        SubProcessDetail detail = new SubProcessDetail();
	        SubProcessDetail.Key key = null;

	        // Only INDEX_SET_1 and INDEX_SET_2 are handled. Any other index leaves key null, and
	        // every caller here calls key.getDetail() at once, so the form's index must hold one
	        // of these two values or a NullPointerException follows.
	        if ( SubProcessDetail.Key.INDEX_SET_1 ==
	                subProcessForm.getIndex() )
	            {
	            key = new SubProcessDetail.Key (
	                subProcessForm.getProcessName(),
	                subProcessForm.getSubProcess(),
	                detail );
	            }
	        else
	        if ( SubProcessDetail.Key.INDEX_SET_2 ==
	                subProcessForm.getIndex() )
	            {
	            // The second index set takes the sub-process before the process name and also
	            // passes its own index constant. Keep this argument order and the constant in step
	            // with the first branch when changing either.
	            key = new SubProcessDetail.Key (
	                subProcessForm.getSubProcess(),
	                subProcessForm.getProcessName(),
	                SubProcessDetail.Key.INDEX_SET_2,
	                detail );
	            }

	        return key;
	        }

	    /**
	     * Constructs a database bean object based on the data in the
	     * presentation form object.
	     *
	     * @param  detail          the database bean object to populate
	     * @param  subProcessForm  the presentation form object
	     */

	    public static void populateDetailFromBean (
	                SubProcessDetail detail,
	                SubProcessForm subProcessForm)
	        {
	        // Both key fields are overwritten from the form whichever index set built the key, so
	        // the key sent to the model always carries the form's current values.
	        detail.getKey().processName = subProcessForm.getProcessName();
	        detail.getKey().subProcess = subProcessForm.getSubProcess();

	        }

	    /**
	     * Populates the presentation form bean based on the database
	     * row object.
	     *
	     * @param  subProcessForm  the presentatin form bean to populate
	     * @param detail the database row object
	     */

	    protected void populateBeanFromDetail (
	                SubProcessForm subProcessForm,
	                    SubProcessDetail detail )
	        {
	        // Save a copy of the original detail record.

	        subProcessForm.setSavedDetail ( (detail == null) ? null : (IDetail) detail.clone() );

	        // The saved copy above is replaced even when detail is null, so a miss (a failed
	        // inquire, or the end of next or previous) drops the copy left by an earlier lookup.
	        // The rest of the form keeps what the user typed.
	        if ( detail == null )
	            {
	            return;
	            }

	        // A detail without a key blanks both key fields on the form rather than failing.
	        SubProcessDetail.Key key = detail.getKey();

	        subProcessForm.setProcessName((key == null) ? null : key.processName);
	        subProcessForm.setSubProcess((key == null) ? null : key.subProcess);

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

	        if ( okToAdd ( model, (SubProcessForm) form, messages ) == true )
	            {
	            SubProcessForm subProcessForm = (SubProcessForm) form;
	            SubProcessDetail detail = null;
	            // The form's key fields go into the key's detail, then the row returned by the
	            // model replaces it, so the form and its saved copy show what was stored rather
	            // than what was typed.
	            SubProcessDetail.Key key = createNewKey ( subProcessForm );
	            detail = key.getDetail();

	            // Translate the bean to the detail table object fields

	            populateDetailFromBean ( detail, subProcessForm );

	            // Insert the new row into the database table

	            detail = ((SubProcess)model).addSubProcessRecord ( detail );

	            // Refresh the bean with the returned row object

	            populateBeanFromDetail ( subProcessForm, detail );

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
	        if ( okToChange ( model, (SubProcessForm) form, messages ) == true )
	            {
	            SubProcessForm subProcessForm = (SubProcessForm) form;
	            SubProcessDetail detail = null;
	            SubProcessDetail.Key key = createNewKey ( subProcessForm );
	            detail = key.getDetail();

	            // Only the two key fields are copied; the model's returned row then refreshes both
	            // the form and its saved copy.
	            populateDetailFromBean ( detail, subProcessForm );

	            detail = ((SubProcess)model).changeSubProcessRecord ( detail );

	            populateBeanFromDetail ( subProcessForm, detail );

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
	        if ( okToDelete ( model, (SubProcessForm) form, messages ) == true )
	            {
	            SubProcessForm subProcessForm = (SubProcessForm) form;
	            SubProcessDetail detail = null;
	            SubProcessDetail.Key key = createNewKey ( subProcessForm );
	            // The model deletes by key alone; the detail behind the key is never filled from
	            // the form here.
	            detail = key.getDetail();

	            ((SubProcess)model).deleteSubProcessRecord ( key );

	            // The form is refreshed from that unfilled detail, not from the deleted row, so
	            // its saved copy and key fields take whatever that detail holds.
	            populateBeanFromDetail ( subProcessForm, detail );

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

	        SubProcessForm subProcessForm = (SubProcessForm) form;
	        SubProcessDetail detail = null;
	        SubProcessDetail.Key key = createNewKey ( subProcessForm );
	        detail = key.getDetail();

	        // The model's result replaces the key's detail; a null result is treated as not found.
	        detail = ((SubProcess)model).getSubProcessRecord ( key );

	        // Runs before the null test so a miss still clears the saved copy while the typed key
	        // values stay on the form.
	        populateBeanFromDetail ( subProcessForm, detail );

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

	        SubProcessForm subProcessForm = (SubProcessForm) form;
	        SubProcessDetail detail = null;
	        SubProcessDetail.Key key = createNewKey ( subProcessForm );
	        detail = key.getDetail();

	        // Asks the model for the next record relative to the key built from the form. A null
	        // result is reported as "no more records", and the success entry is used either way.
	        detail = ((SubProcess)model).getNextSubProcessRecord ( key );

	        populateBeanFromDetail ( subProcessForm, detail );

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

	        SubProcessForm subProcessForm = (SubProcessForm) form;
	        SubProcessDetail detail = null;
	        SubProcessDetail.Key key = createNewKey ( subProcessForm );
	        detail = key.getDetail();

	        // Mirror of next: a null result means nothing lies before the key, and the form keeps
	        // its values.
	        detail = ((SubProcess)model).getPreviousSubProcessRecord ( key );

	        populateBeanFromDetail ( subProcessForm, detail );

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
	        SubProcessForm subProcessForm = (SubProcessForm) form;
	        SubProcessDetail detail = null;
	        SubProcessDetail.Key key = createNewKey ( subProcessForm );
	        detail = key.getDetail();

	        Iterator iterator = ((SubProcess)model).getAllSubProcessRecord ( key ).iterator();

	        while ( iterator.hasNext() )
	            {
	            // Elements are cast to SubProcessDetail, so the model's collection must hold only
	            // that type.
	            detail = (SubProcessDetail) iterator.next();
	            subProcessForm = new SubProcessForm ();
	            populateBeanFromDetail ( subProcessForm, detail );
	            listOfForms.add ( subProcessForm );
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

	    private boolean okToAdd( DatabaseModel model, SubProcessForm form, ActionMessages messages )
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

	    private boolean okToDelete( DatabaseModel model, SubProcessForm form, ActionMessages messages )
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

	    private boolean okToChange( DatabaseModel model, SubProcessForm form, ActionMessages messages )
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
	                 SubProcessForm form,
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
