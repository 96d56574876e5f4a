package com.lorrovia.bpm.admin.screens.actions;

import com.lorrovia.bpm.admin.screens.actionforms.BaseForm;
import com.lorrovia.bpm.admin.screens.actionforms.ServiceVariablesForm;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.ServiceDef;
import com.lorrovia.bpm.db.model.abstracts.ServiceVariables;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.LawsonDBRecordNotFoundException;
import com.lorrovia.bpm.db.model.helper.ServiceDefDetail;
import com.lorrovia.bpm.db.model.helper.ServiceVariablesDetail;
import java.util.Iterator;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMessages;

/**
 * Struts action that manages service variable records.
 */
public final class ServiceVariablesAction extends BaseAction {

   /**
    * Source code control revision identifier.
    */
   public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actions/Attic/ServiceVariablesAction.java,v 1.1.12.1.2.4 2009/12/22 03:15:40 devuser Exp $";

   /**
    * Uses the fields from the form to create a key for the index set selected in
    * the form. Null is returned if the form's index matches none of the known
    * index sets. The Detail instance within the key is not cloned.
    * @param   form  Form from which to construct the key.
    * @return  Key object constructed from the form.
    */
   protected ServiceVariablesDetail.Key createNewKey(final ServiceVariablesForm form) {
      // A new detail is built on every call. It rides inside the key, and callers either fill it
      // from the form or use only the key for lookups.
      ServiceVariablesDetail detail = new ServiceVariablesDetail();
      ServiceVariablesDetail.Key key = null;
      
      // The form's index decides which fields make up the key. INDEX_SET_1 uses service, product,
      // data area and variable name. INDEX_SET_2 adds the key field between data area and variable
      // name. Callers use the result straight away, so the form's index must be one of these two.
      if (ServiceVariablesDetail.Key.INDEX_SET_1 == ((BaseForm) form).getIndex()) {
         key = new ServiceVariablesDetail.Key(form.getService(), form.getProduct(), form.getDataArea(), form.getVarName(), detail);
      } else if (ServiceVariablesDetail.Key.INDEX_SET_2 == ((BaseForm) form).getIndex()) {
         key = new ServiceVariablesDetail.Key(form.getService(), form.getProduct(), form.getDataArea(), form.getKeyField(), form.getVarName(), detail);
      }
      
      // Null only when the form's index matches neither index set.
      return key;
   }
    
   /**
    * Update the specified ServiceVariablesDetail object with data from the ServiceVariablesForm
    * specified.
    * @param aDetailToPopulate     the ServiceVariablesDetail object to populate with data.
    * @param aFormToGetValuesFrom  the ServiceVariablesForm used to supply data values to the
    *                              ServiceVariablesDetail specified.
    */
   public static void populateDetailFromBean(final ServiceVariablesDetail aDetailToPopulate, final ServiceVariablesForm aFormToGetValuesFrom) {

      // There is no need to make a defensive copy of Strings since they are
      // immutable objects (Strings can't be altered once created)
      
      aDetailToPopulate.getKey().service = aFormToGetValuesFrom.getService();
      // Key fields are written through getKey(), so the detail passed in must already hold a key.
      aDetailToPopulate.getKey().product = aFormToGetValuesFrom.getProduct();
      aDetailToPopulate.getKey().dataArea = aFormToGetValuesFrom.getDataArea();
      aDetailToPopulate.getKey().varName = aFormToGetValuesFrom.getVarName();
      // Type and size belong to the detail itself, not to its key.
      aDetailToPopulate.type = aFormToGetValuesFrom.getType();
      aDetailToPopulate.size = aFormToGetValuesFrom.getSizeValue();
      // The key field is copied whatever index set built the key, so an INDEX_SET_1 key also ends
      // up holding the form's key field.
      aDetailToPopulate.getKey().keyField = aFormToGetValuesFrom.getKeyField();
   }

   /**
    * Loads the data found in the ServiceVariablesDetail record into the
    * ServiceVariablesForm and saves a clone of the detail in the form.
    * @param Form   the ServiceVariablesForm that needs to have its fields initialized
    * @param Detail the ServiceVariablesDetail instance that has the field values that
    *                   are to be set in the form
    */
   protected void populateBeanFromDetail(final ServiceVariablesForm Form,
                                         final ServiceVariablesDetail Detail) {
      // Save a copy of the detail in the form - Detail is cloned so later changes
      // to the original do not alter the saved copy
     ((BaseForm)Form).setSavedDetail(Detail == null
                                     ? null
                                     : (IDetail)  Detail.clone());

      // If the Detail object is null it will be impossible to access its fields.
      if (Detail == null) return;
      
      // Extract the data values from the key object and the detail object and copy them
      ServiceVariablesDetail.Key key = Detail.getKey();
      
      // There is no need to make a defensive copy of Strings since they are
      // immutable objects (Strings can't be altered once created)
      Form.setService(key == null ? null : key.service);
      // As with the service above, each key field becomes null when the detail has no key. Type
      // and size below are still copied from the detail.
      Form.setProduct(key == null ? null : key.product);
      Form.setDataArea(key == null ? null : key.dataArea);
      Form.setVarName(key == null ? null : key.varName);
      Form.setType(Detail.type);
      Form.setSizeValue(Detail.size);
      Form.setKeyField(key == null ? null : key.keyField);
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
      if (okToAdd(dbModel, (ServiceVariablesForm)form, messages)) {
        ServiceVariablesForm localForm = (ServiceVariablesForm) form;
        ServiceVariablesDetail detail = null;

         // If we can add put a record and then set saved/current detail data
         detail = createNewKey(localForm).getDetail();
         // The whole detail is filled from the form before the model sees it, so every field on
         // the screen is sent with the add.
         populateDetailFromBean(detail, localForm);

         // The returned detail replaces the one sent, so the form and its saved copy show what the
         // model reports back.
         detail = ((ServiceVariables)dbModel).addServiceVariablesRecord(detail);

         // If the model returns null, the saved detail is cleared and the form fields keep the
         // values just entered.
         populateBeanFromDetail(localForm, detail);

         BpmBaseAction.addStatusMessage(messages, "messages.database.add.done");
         // Recording "add" lets a following change or delete pass the inquire-before check without
         // another inquire.
         setLastActionPerformed("add"); // Indicate the last operation performed
         // Reached only when okToAdd passed and no LawsonDBException was thrown. An exception
         // skips the done message and the forward change and propagates to the caller.
         forwardToUse = forwards[0]; // Indicate that the operation was successful
      } // End if okToAdd method OK'd the add attempt

      // Still forwards[1] when okToAdd refused the add.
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
         if (okToChange(dbModel, (ServiceVariablesForm)form, messages)) {
           ServiceVariablesForm localForm = (ServiceVariablesForm) form;
           ServiceVariablesDetail detail = null;

            // The detail is rebuilt from the whole form rather than from the saved detail, so
            // every field shown is sent to the model, not only the edited ones.
            detail = createNewKey(localForm).getDetail();
            populateDetailFromBean(detail, localForm);

            detail = ((ServiceVariables)dbModel).changeServiceVariablesRecord(detail);

            // The form and its saved copy take the detail returned by the model. A null return
            // clears the saved copy and leaves the form fields as entered.
            populateBeanFromDetail(localForm, detail);

            BpmBaseAction.addStatusMessage(messages, "messages.database.change.done");
            // Recording "change" keeps further changes and deletes allowed without another
            // inquire.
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
         if (okToDelete(dbModel, (ServiceVariablesForm ) form, messages)) {
           ServiceVariablesForm localForm = (ServiceVariablesForm) form;
           ServiceVariablesDetail.Key key = null;
           ServiceVariablesDetail detail = null;

            // Only the key is sent to the model. populateDetailFromBean is not called, so the
            // form's data fields play no part in a delete.
            key = createNewKey(localForm); // Delete does not require that data fields be filled in
            detail = key.getDetail();

            ((ServiceVariables)dbModel).deleteServiceVariablesRecord(key);

            // The saved detail becomes a clone of the key's detail, not a record read back from
            // the database.
            populateBeanFromDetail(localForm, detail);

            BpmBaseAction.addStatusMessage(messages, "messages.database.delete.done");
            // "delete" is not an accepted last action for change or delete. Both are refused until
            // the next inquire, next, previous or add, unless skipInquireCheck is set or the path
            // starts with /xml/.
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
     ServiceVariablesForm localForm = (ServiceVariablesForm) form;
     ServiceVariablesDetail.Key key = null;
     ServiceVariablesDetail detail = null;
      
      // No checks performed - inquire is allowed to be performed in any sequence situation

      // Retrieve the record from the database and set the bean values
      key = createNewKey(localForm); // Inquire does not require that data fields be filled in
      key.getDetail();

      // Lookup uses only the key fields of the form's current index set.
      detail = ((ServiceVariables)dbModel).getServiceVariablesRecord(key);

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

      // Found and not found both go to forwards[0]. The outcome is reported only through the
      // status message.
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
     ServiceVariablesForm localForm = (ServiceVariablesForm) form;
     ServiceVariablesDetail.Key key = null;
     ServiceVariablesDetail detail = null;
      
      // No checks performed - next is allowed to be performed in any sequence situation

      // Retrieve the record from the database and set the bean values
      key = createNewKey(localForm); // Next does not require that data fields be filled in
      key.getDetail();

      // The step starts from the key built from the form's current values, not from the saved
      // detail.
      detail = ((ServiceVariables)dbModel).getNextServiceVariablesRecord(key);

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
     ServiceVariablesForm localForm = (ServiceVariablesForm) form;
     ServiceVariablesDetail.Key key = null;
     ServiceVariablesDetail detail = null;
      
      // No checks performed - previous is allowed to be performed in any sequence situation

      // Retrieve the record from the database and set the bean values
      key = createNewKey(localForm); // Previous does not require that data fields be filled in
      key.getDetail();

      // As with next, the step starts from the key built from the form's current values.
      detail = ((ServiceVariables)dbModel).getPreviousServiceVariablesRecord(key);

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

      // Both outcomes use forwards[0]. The status message tells them apart.
      return forwards[0]; // Indicate that the operation was successful
   }

   /**
    * Processes the action request made by the user. Adds a form to the list for
    * every record returned for the key built from the form passed.
    * There is no setting of the forms fields - a list of the forms is returned instead
    * (the ServiceVariablesDetail returned from the getAll is converted into a form and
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
     ServiceVariablesForm localForm = (ServiceVariablesForm) form;
     ServiceVariablesDetail.Key key = null;
      
      // No checks performed - getAll is allowed to be performed in any sequence situation

      // Retrieve the records from the database
      key = createNewKey(localForm);
      key.getDetail();

      // Convert the returned details to forms and add them to the list specified
      // by the caller
      Iterator iter = ((ServiceVariables)dbModel).getAllServiceVariablesRecord(key).iterator();
      // Each returned detail gets its own new form, and each form stores its own clone as its
      // saved detail. Forms are appended, so entries already in the caller's list stay.
      ServiceVariablesDetail varsDetail = null;
      ServiceVariablesForm varsForm = null;
      while (iter.hasNext()) {
        varsDetail = (ServiceVariablesDetail) iter.next();
        varsForm = new ServiceVariablesForm();
        populateBeanFromDetail(varsForm, varsDetail);
        list.add(varsForm);
      } // End while there are more returned rows

      // The submitted form, the last action and the messages are not touched. An empty result adds
      // nothing to the list.
      return forwards[0]; // Indicate that the operation was successful
   }

   /**
    * Performs necessary table lookups to determine if it's OK to add a record to the database.
    * @param   dbModel            our DBBean - the source of our actions
    * @param   form               form object to be populated before calling action (what to add)
    * @param   messages           container for ActionMessage instance which will be used
    *                             to display information in the tiles status panel.
    * @exception LawsonDBException is thrown from the action
    * @return  True if OK to perform the add operation, false otherwise.
    */
   private boolean okToAdd(final DatabaseModel dbModel,
                           final ServiceVariablesForm form,
                           final ActionMessages messages) throws LawsonDBException {
      boolean performAdd = true; // Default to OK to add unless any checks below fail
      
      // A service def is looked up only when at least one of service, product or data area is
      // non-empty. With all three empty the add goes ahead without this check.
      if (!isEmpty(form.getService())
              || !isEmpty(form.getProduct())
              || !isEmpty(form.getDataArea())) {
        // The fourth key part is passed as null, so only service, product and data area come from
        // the form.
        ServiceDefDetail.Key serviceDefKey = new ServiceDefDetail.Key(form.getService(),
                                                                      form.getProduct(),
                                                                      form.getDataArea(),
                                                                      null);
        ServiceDefDetail serviceDefResult = null;
        try {
          // Only the not-found exception is caught. Any other LawsonDBException leaves okToAdd and
          // the add action.
          serviceDefResult = ((ServiceDef)dbModel).getServiceDefRecord(serviceDefKey);
        } catch (LawsonDBRecordNotFoundException e) {
          // OK if record cannot be found on inquiry - will handle the null returned
          // in the statement that follows
        }
        // A null return and a caught not-found exception both end here with the same message.
        if (serviceDefResult == null) {
          BpmBaseAction.addStatusMessage(messages, "errors.add.no.serviceDef");
          performAdd = false;
        } // End if serviceDef was not found but was entered.
      } // End if serviceDef was entered
      
      // Custom validation of the misc columns and xref tables
      if (!checkMiscXRefs(dbModel, form, messages, true))  performAdd = false;
      
      // checkMiscXRefs runs even after a failed service def check. Either one returning false
      // blocks the add.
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
                              final ServiceVariablesForm form,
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
  private boolean okToChange(final DatabaseModel dbModel,
                             final ServiceVariablesForm form,
                             final ActionMessages messages) throws LawsonDBException {
     // Unlike okToAdd, no service def lookup is made for a change.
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
                                   final ServiceVariablesForm form,
                                   final ActionMessages messages,
                                   final boolean isAdd) throws LawsonDBException {
    // Always true, so isAdd changes nothing and okToAdd and okToChange never fail on this check.
    return true;
  }
}
