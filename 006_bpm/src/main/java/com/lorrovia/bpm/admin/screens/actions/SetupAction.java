package com.lorrovia.bpm.admin.screens.actions;

import com.lorrovia.bpm.admin.screens.actionforms.BaseForm;
import com.lorrovia.bpm.admin.screens.actionforms.SetupForm;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.Setup;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.SetupDetail;
import java.util.Iterator;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMessages;

/**
 * Struts action that manages setup records.
 */
public final class SetupAction extends BaseAction {

   /**
    * Source code control revision identifier.
    */
   public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actions/Attic/SetupAction.java,v 1.1.12.1.2.4 2009/12/22 03:15:40 devuser Exp $";

   /**
    * Uses the fields from the form to create a key for the index set selected in
    * the form. Null is returned if the form's index matches none of the known
    * index sets. The Detail instance within the key is not cloned.
    * @param   form  Form from which to construct the key.
    * @return  Key object constructed from the form.
    */
   protected SetupDetail.Key createNewKey(final SetupForm form) {
      // A new detail is built on every call. It rides inside the key, and callers either fill it
      // from the form or use only the key for lookups.
      SetupDetail detail = new SetupDetail();
      SetupDetail.Key key = null;
      
      // INDEX_SET_1 keys on system name and field name. INDEX_SET_2 keys on system name, category
      // and field name. INDEX_SET_3 keys on the same three fields but with category first. Sets 2
      // and 3 also pass their own index constant to the Key constructor.
      if (SetupDetail.Key.INDEX_SET_1 == ((BaseForm) form).getIndex()) {
         key = new SetupDetail.Key(form.getSystemName(), form.getFieldName(), detail);
      } else if (SetupDetail.Key.INDEX_SET_2 == ((BaseForm) form).getIndex()) {
         key = new SetupDetail.Key(form.getSystemName(), form.getCategory(), form.getFieldName(), SetupDetail.Key.INDEX_SET_2, detail);
      } else if (SetupDetail.Key.INDEX_SET_3 == ((BaseForm) form).getIndex()) {
         key = new SetupDetail.Key(form.getCategory(), form.getSystemName(), form.getFieldName(), SetupDetail.Key.INDEX_SET_3, detail);
      }
      
      // Null when the form's index matches none of the three sets. Callers use the result straight
      // away, so the index must be one of them.
      return key;
   }
   
   /**
    * Update the specified SetupDetail object with data from the SetupForm
    * specified.
    * @param aDetailToPopulate     the SetupDetail object to populate with data.
    * @param aFormToGetValuesFrom  the SetupForm used to supply data values to the
    *                              SetupDetail specified.
    */
   public static void populateDetailFromBean(final SetupDetail aDetailToPopulate, final SetupForm aFormToGetValuesFrom) {

      // There is no need to make a defensive copy of Strings since they are
      // immutable objects (Strings can't be altered once created)

      aDetailToPopulate.getKey().systemName = aFormToGetValuesFrom.getSystemName();
      // Key fields are written through getKey(), so the detail passed in must already hold a key.
      aDetailToPopulate.getKey().fieldName = aFormToGetValuesFrom.getFieldName();
      // Category is copied into the key for every index set, including INDEX_SET_1, whose key
      // constructor does not take it.
      aDetailToPopulate.getKey().category = aFormToGetValuesFrom.getCategory();
      // Field value and description belong to the detail itself, not to its key.
      aDetailToPopulate.fieldValue = aFormToGetValuesFrom.getFieldValue();
      aDetailToPopulate.description = aFormToGetValuesFrom.getDescription();
   }

   /**
    * Loads the data found in the SetupDetail record into the SetupForm and
    * saves a clone of the detail in the form.
    * @param Form   the SetupForm that needs to have its fields initialized
    * @param Detail the SetupDetail instance that has the field values that
    *                   are to be set in the form
    */
   protected void populateBeanFromDetail(final SetupForm Form,
                                         final SetupDetail Detail) {
      // Save a copy of the detail in the form - Detail is cloned so later changes
      // to the original do not alter the saved copy
     ((BaseForm)Form).setSavedDetail(Detail == null
                                     ? null
                                     : (IDetail)  Detail.clone());

      // If the Detail object is null it will be impossible to access its fields.
      if (Detail == null) return;
      
      // Extract the data values from the key object and the detail object and copy them
      SetupDetail.Key key = Detail.getKey();
      
      // There is no need to make a defensive copy of Strings since they are
      // immutable objects (Strings can't be altered once created)
      Form.setSystemName(key == null ? null : key.systemName);
      // As with the system name above, key fields become null when the detail has no key. Field
      // value and description are still copied.
      Form.setFieldName(key == null ? null : key.fieldName);
      Form.setCategory(key == null ? null : key.category);
      Form.setFieldValue(Detail.fieldValue);
      Form.setDescription(Detail.description);
   }

   /**
    * Adds the record described by the form to the database and saves a done
    * message to display to the user.
    * @param   dbModel            our DBBean - the source of our actions
    * @param   form               form object holding the record to add
    * @param   errors             ActionErrors instance to use to save error messages into.
    * @param   messages           container for ActionMessage instance which will be used
    *                             to display information in the tiles status panel.
    * @param   forwards           Actions forwards (success, failure, etc.)
    * @exception LawsonDBException is thrown from the action
    * @return  the forward to redirect to.
    */
   public ActionForward add(final DatabaseModel dbModel, final ActionForm form,
                            final ActionErrors errors,
                            final ActionMessages messages,
                            final ActionForward[] forwards) throws LawsonDBException {
      // forwards[1] is the failure forward and forwards[0] the success forward, so the array must
      // hold at least two entries.
      ActionForward forwardToUse = forwards[1]; // Default forward to use

      // Perform UI only - business rules checks
      if (okToAdd(dbModel, (SetupForm)form, messages)) {
        SetupForm localForm = (SetupForm) form;
        SetupDetail detail = null;

         // If we can add put a record and then set saved/current detail data
         detail = createNewKey(localForm).getDetail();
         // The whole detail is filled from the form before the model sees it, so every field on
         // the screen is sent with the add.
         populateDetailFromBean(detail, localForm);

         // The returned detail replaces the one sent, so the form shows what the model reports
         // back.
         detail = ((Setup)dbModel).addSetupRecord(detail);

         // If the model returns null, the saved detail is cleared and the form fields keep the
         // values just entered.
         populateBeanFromDetail(localForm, detail);

         BpmBaseAction.addStatusMessage(messages, "messages.database.add.done");
         // Recording "add" lets a following change or delete pass the inquire-before check without
         // another inquire.
         setLastActionPerformed("add"); // Indicate the last operation performed
         // Reached only when no LawsonDBException was thrown. An exception propagates with the
         // forward never set.
         forwardToUse = forwards[0]; // Indicate that the operation was successful
      } // End if okToAdd method OK'd the add attempt

      return forwardToUse;
   }

   /**
    * Processes the action request made by the user - saves a done message with
    * the action errors structure to display to the user the result of the
    * operation requested.
    * @param   dbModel            our DBBean - the source of our actions
    * @param   form               form object to be populated before calling action
    * @param   errors             ActionErrors instance to use to save error messages into.
    * @param   messages           container for ActionMessage instance which will be used
    *                             to display information in the tiles status panel.
    * @param   forwards           Actions forwards (success, failure, etc.)
    * @param   request            the HttpServletRequest instance used to determine the target
    *                             servlet path
    * @param   skipInquireCheck   if true the check that an inquire was
    *                             performed first is skipped.
    * @exception LawsonDBException is thrown from the action
    * @return  the forward to redirect to.
    */
   public ActionForward change(final DatabaseModel dbModel, final ActionForm form,
                               final ActionErrors errors, final ActionMessages messages,
                               final ActionForward[] forwards,
                               final HttpServletRequest request,
                               final boolean skipInquireCheck) throws LawsonDBException {
      // Stays on forwards[1] when either the inquire check or okToChange rejects the request.
      ActionForward forwardToUse = forwards[1]; // Default forward to use

      // Reject the change unless a record was displayed first, the check is skipped
      // or the request came through the xml servlet path
      if (!skipInquireCheck
              && !getLastActionPerformed().equals("inquire")
              && !getLastActionPerformed().equals("previous")
              && !getLastActionPerformed().equals("next")
              && !getLastActionPerformed().equals("change")
              && !getLastActionPerformed().equals("add")
              && !request.getServletPath().startsWith("/xml/")) {
         // "delete" is not among the accepted last actions. After a delete the user must inquire,
         // step or add again before a change is taken.
         BpmBaseAction.addStatusMessage(messages, "errors.database.inquireBeforeChange");
      } else {
         // Perform UI only - business rules checks
         if (okToChange(dbModel, (SetupForm)form, messages)) {
           SetupForm localForm = (SetupForm) form;
           SetupDetail detail = null;

            // The detail is rebuilt from the whole form rather than from the saved detail, so
            // every field shown is sent to the model.
            detail = createNewKey(localForm).getDetail();
            populateDetailFromBean(detail, localForm);

            detail = ((Setup)dbModel).changeSetupRecord(detail);

            // The form and its saved copy take the detail returned by the model. A null return
            // clears the saved copy.
            populateBeanFromDetail(localForm, detail);

            BpmBaseAction.addStatusMessage(messages, "messages.database.change.done");
            setLastActionPerformed("change"); // Indicate the last operation performed
            forwardToUse = forwards[0]; // Indicate that the operation was successful
         } // End if okToChange smart rules method OK'd the change attempt
      } // else - request didn't require that inquire be done before change

      return forwardToUse;
   }

   /**
    * Processes the action request made by the user - saves a done message with
    * the action errors structure to display to the user the result of the
    * operation requested.
    * @param   dbModel            our DBBean - the source of our actions
    * @param   form               form object to be populated before calling action
    * @param   errors             ActionErrors instance to use to save error messages into.
    * @param   messages           container for ActionMessage instance which will be used
    *                             to display information in the tiles status panel.
    * @param   forwards           Actions forwards (success, failure, etc.)
    * @param   request            the HttpServletRequest instance used to determine the target
    *                             servlet path
    * @param   skipInquireCheck   if true the check that an inquire was
    *                             performed first is skipped.
    * @exception LawsonDBException is thrown from the action
    * @return  the forward to redirect to.
    */
   public ActionForward delete(final DatabaseModel dbModel, final ActionForm form,
                               final ActionErrors errors, final ActionMessages messages,
                               final ActionForward[] forwards,
                               final HttpServletRequest request,
                               final boolean skipInquireCheck) throws LawsonDBException {
      ActionForward forwardToUse = forwards[1]; // Default forward to use

      // Reject the delete unless a record was displayed first, the check is skipped
      // or the request came through the xml servlet path
      if (!skipInquireCheck
              && !getLastActionPerformed().equals("inquire")
              && !getLastActionPerformed().equals("previous")
              && !getLastActionPerformed().equals("next")
              && !getLastActionPerformed().equals("change")
              && !getLastActionPerformed().equals("add")
              && !request.getServletPath().startsWith("/xml/")) {
         // Only a status message is added here and the forward stays on forwards[1].
         BpmBaseAction.addStatusMessage(messages, "errors.database.inquireBeforeDelete");
      } else {
         // Perform UI only - business rules checks
         if (okToDelete(dbModel, (SetupForm ) form, messages)) {
           SetupForm localForm = (SetupForm) form;
           SetupDetail.Key key = null;
           SetupDetail detail = null;

            // Only the key is sent to the model. The form's field value and description play no
            // part in a delete.
            key = createNewKey(localForm); // Delete does not require that data fields be filled in
            detail = key.getDetail();

            ((Setup)dbModel).deleteSetupRecord(key);

            // The saved detail becomes a clone of the key's detail, not a record read back from
            // the database.
            populateBeanFromDetail(localForm, detail);

            BpmBaseAction.addStatusMessage(messages, "messages.database.delete.done");
            // Change and delete are now refused until the next inquire, next, previous or add,
            // unless the check is skipped or the path starts with /xml/.
            setLastActionPerformed("delete"); // Indicate the last operation performed
            forwardToUse = forwards[0]; // Indicate that the operation was successful
         } // End if okToDelete method OK'd the delete attempt
      } // else - request didn't require that inquire be done before delete

      return forwardToUse;
   }

   /**
    * Processes the action request made by the user - saves a done message with
    * the action errors structure to display to the user the result of the
    * operation requested.
    * @param   dbModel            our DBBean - the source of our actions
    * @param   form               form object to be populated before calling action
    * @param   errors             ActionErrors instance to use to save error messages into.
    * @param   messages           container for ActionMessage instance which will be used
    *                             to display information in the tiles status panel.
    * @param   forwards           Actions forwards (success, failure, etc.)
    * @exception LawsonDBException is thrown from the action
    * @return  the forward to redirect to.
    */
   public ActionForward inquire(final DatabaseModel dbModel, final ActionForm form,
                                final ActionErrors errors, final ActionMessages messages,
                                final ActionForward[] forwards) throws LawsonDBException {
     SetupForm localForm = (SetupForm) form;
     SetupDetail.Key key = null;
     SetupDetail detail = null;
      
      // No checks performed - inquire is allowed to be performed in any sequence situation

      // Retrieve the record from the database and set the bean values
      key = createNewKey(localForm); // Inquire does not require that data fields be filled in
      key.getDetail();

      // Lookup uses only the key fields of the form's current index set.
      detail = ((Setup)dbModel).getSetupRecord(key);

      // This runs before the null check, so a miss also clears the saved detail while the form
      // keeps the key the user typed.
      populateBeanFromDetail(localForm, detail);

      // Null indicates that the record was not found
      if (detail == null) {
          BpmBaseAction.addStatusMessage(messages, "errors.database.recordNotFound");
      } else {
          BpmBaseAction.addStatusMessage(messages,
                                         "messages.database.inquire.done");
          // On a miss the last action is left as it was. A failed inquire neither unlocks nor
          // revokes change and delete.
          setLastActionPerformed("inquire"); // Indicate the operation performed
      }

      // Found and not found both go to forwards[0]. Only the status message tells them apart.
      return forwards[0]; // Indicate that the operation was successful
   }

   /**
    * Processes the action request made by the user - saves a done message with
    * the action errors structure to display to the user the result of the
    * operation requested.
    * @param   dbModel            our DBBean - the source of our actions
    * @param   form               form object to be populated before calling action
    * @param   errors             ActionErrors instance to use to save error messages into.
    * @param   messages           container for ActionMessage instance which will be used
    *                             to display information in the tiles status panel.
    * @param   forwards           Actions forwards (success, failure, etc.)
    * @exception LawsonDBException is thrown from the action
    * @return  the forward to redirect to.
    */
   public ActionForward next(final DatabaseModel dbModel, final ActionForm form,
                             final ActionErrors errors, final ActionMessages messages,
                             final ActionForward[] forwards) throws LawsonDBException {
     SetupForm localForm = (SetupForm) form;
     SetupDetail.Key key = null;
     SetupDetail detail = null;
      
      // No checks performed - next is allowed to be performed in any sequence situation

      // Retrieve the record from the database and set the bean values
      key = createNewKey(localForm); // Next does not require that data fields be filled in
      key.getDetail();

      // The step starts from the key built from the form's current values, not from the saved
      // detail.
      detail = ((Setup)dbModel).getNextSetupRecord(key);

      // At the end of the records the saved detail is cleared and the form keeps its values.
      populateBeanFromDetail(localForm, detail);

      // Null indicates that there are no more records
      if (detail == null) {
          BpmBaseAction.addStatusMessage(messages, "messages.no.more.records");
      } else {
          BpmBaseAction.addStatusMessage(messages,
                                         "messages.database.next.done");
          // The last action is updated only when a record was actually reached.
          setLastActionPerformed("next"); // Indicate the operation performed
      }

      return forwards[0]; // Indicate that the operation was successful
   }

   /**
    * Processes the action request made by the user - saves a done message with
    * the action errors structure to display to the user the result of the
    * operation requested.
    * @param   dbModel            our DBBean - the source of our actions
    * @param   form               form object to be populated before calling action
    * @param   errors             ActionErrors instance to use to save error messages into.
    * @param   messages           container for ActionMessage instance which will be used
    *                             to display information in the tiles status panel.
    * @param   forwards           Actions forwards (success, failure, etc.)
    * @exception LawsonDBException is thrown from the action
    * @return  the forward to redirect to.
    */
   public ActionForward previous(final DatabaseModel dbModel, final ActionForm form,
                                 final ActionErrors errors, final ActionMessages messages,
                                 final ActionForward[] forwards) throws LawsonDBException {
     SetupForm localForm = (SetupForm) form;
     SetupDetail.Key key = null;
     SetupDetail detail = null;
      
      // No checks performed - previous is allowed to be performed in any sequence situation

      // Retrieve the record from the database and set the bean values
      key = createNewKey(localForm); // Previous does not require that data fields be filled in
      key.getDetail();

      // As with next, the step starts from the key built from the form's current values.
      detail = ((Setup)dbModel).getPreviousSetupRecord(key);

      // At the start of the records the saved detail is cleared and the form keeps its values.
      populateBeanFromDetail(localForm, detail);

      // Null indicates that there are no more records
      if (detail == null) {
          BpmBaseAction.addStatusMessage(messages, "messages.no.more.records");
      } else {
          BpmBaseAction.addStatusMessage(messages,
                                         "messages.database.previous.done");
          // The last action is updated only when a record was actually reached.
          setLastActionPerformed("previous"); // Indicate the operation performed
      }

      return forwards[0]; // Indicate that the operation was successful
   }

   /**
    * Processes the action request made by the user. Adds a form to the list for
    * every record returned for the key built from the form passed.
    * There is no setting of the forms fields - a list of the forms is returned instead
    * (the SetupDetail returned from the getAll is converted into a form and
    * then added to the list specified from the caller).
    * @param   dbModel            our DBBean - the source of our actions
    * @param   form               form object to be populated before calling action
    * @param   list               the list of forms to add populated forms to
    * @param   errors             ActionErrors instance to use to save error messages into.
    * @param   messages           container for ActionMessage instance which will be used
    *                             to display information in the tiles status panel.
    * @param   forwards           Actions forwards (success, failure, etc.)
    * @exception LawsonDBException is thrown from the action
    * @return  the forward to redirect to.
    */
   public ActionForward getAll(final DatabaseModel dbModel, final ActionForm form,
                               final List list,
                               final ActionErrors errors, final ActionMessages messages,
                               final ActionForward[] forwards) throws LawsonDBException {
     SetupForm localForm = (SetupForm) form;
     SetupDetail.Key key = null;
      
      // No checks performed - getAll is allowed to be performed in any sequence situation

      // Retrieve the records from the database
      key = createNewKey(localForm);
      key.getDetail();

      // Convert the returned details to forms and add them to the list specified
      // by the caller
      Iterator iter = ((Setup)dbModel).getAllSetupRecord(key).iterator();
      // Each returned detail gets its own new form with its own saved clone. Forms are appended,
      // so entries already in the caller's list stay.
      SetupDetail setupDetail = null;
      SetupForm setupForm = null;
      while (iter.hasNext()) {
        setupDetail = (SetupDetail) iter.next();
        setupForm = new SetupForm();
        populateBeanFromDetail(setupForm, setupDetail);
        list.add(setupForm);
      } // End while there are more returned rows
      
      // The submitted form, the last action and the messages are not touched. An empty result adds
      // nothing to the list.
      return forwards[0]; // Indicate that the operation was successful
   }

   /**
    * Determines if it's OK to add a record to the database.
    * @param   dbModel            our DBBean - the source of our actions
    * @param   form               form object to be populated before calling action (what to add)
    * @param   messages           container for ActionMessage instance which will be used
    *                             to display information in the tiles status panel.
    * @exception LawsonDBException is thrown from the action
    * @return  True if OK to perform the add operation, false otherwise.
    */
   private boolean okToAdd(final DatabaseModel dbModel, final SetupForm form, final ActionMessages messages) throws LawsonDBException {
      // Unlike the service variables screen, no lookup in another table is made before an add.
      boolean performAdd = true; // Default to OK to add unless any checks below fail
      
      // Custom validation of the misc columns and xref tables
      if (!checkMiscXRefs(dbModel, form, messages, true))  performAdd = false;

      return performAdd;
   }

   /**
    * Determines if it's OK to delete a record; currently always allows it.
    * @param   dbModel            our DBBean - the source of our actions
    * @param   form               form object to be populated before calling action (what to delete)
    * @param   messages           container for ActionMessage instance which will be used
    *                             to display information in the tiles status panel.
    * @exception LawsonDBException is thrown from the action
    * @return  True if OK to perform the delete operation, false otherwise.
    */
   private boolean okToDelete(final DatabaseModel dbModel,
                              final SetupForm form,
                              final ActionMessages messages) throws LawsonDBException {
      boolean performDelete = true; // Default to OK to delete

      // Always true, so a delete is gated only by the inquire-before check in delete.
      return performDelete;
   }

   /**
   * Determines if it's OK to change a record in the database.
   * @param   dbModel            our DBBean - the source of our actions
   * @param   form               form object to be populated before calling action (what to change)
   * @param   messages           container for ActionMessage instance which will be used
   *                             to display information in the tiles status panel.
   * @exception LawsonDBException is thrown from the action
   * @return  True if OK to perform the change operation, false otherwise.
   */
  private boolean okToChange(final DatabaseModel dbModel, final SetupForm form, final ActionMessages messages) throws LawsonDBException {
     // Same check as okToAdd but with isAdd false.
     boolean performChange = true; // Default to OK to change unless any checks below fail
     
     // Custom validation of the misc columns and xref tables
     if (!checkMiscXRefs(dbModel, form, messages, false)) {
       performChange = false;
     } // End if xref or misc check failed
     
     return performChange;
  }
  
  /**
   * Stub for validation of the misc columns and xref tables; always passes.
   * @param   dbModel            our DBBean - the source of our actions
   * @param   form               form object to be populated before calling action
   * @param   messages           container for ActionMessage instance which will be used
   *                             to display information in the tiles status panel.
   * @param   isAdd              True if this is an add operation, false if change operation.
   * @exception LawsonDBException is thrown from the action
   * @return  True if validation passed, false otherwise.
   */
  protected boolean checkMiscXRefs(final DatabaseModel dbModel,
                                   final SetupForm form,
                                   final ActionMessages messages,
                                   final boolean isAdd) throws LawsonDBException {
    // Always true, so isAdd changes nothing and okToAdd and okToChange never fail on this check.
    return true;
  }
}
