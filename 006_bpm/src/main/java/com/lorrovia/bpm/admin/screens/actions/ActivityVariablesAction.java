package com.lorrovia.bpm.admin.screens.actions;

import com.lorrovia.bpm.admin.screens.actionforms.ActivityVariablesForm;
import com.lorrovia.bpm.admin.screens.actionforms.BaseForm;
import com.lorrovia.bpm.db.model.abstracts.Activity;
import com.lorrovia.bpm.db.model.abstracts.ActivityVariables;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.helper.ActivityDetail;
import com.lorrovia.bpm.db.model.helper.ActivityVariablesDetail;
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
* This class is the Action class for the BPMJ Activity Variables screen.
*/
public final class ActivityVariablesAction extends BaseAction {

  public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actions/Attic/ActivityVariablesAction.java,v 1.1.12.1.2.4 2009/12/22 03:15:39 devuser1 Exp $";

  /** This routine creates a key for an Activity Variables Detail object.
   *
   * @param activityVariablesForm The Activity Variables form bean.
   */
  protected ActivityVariablesDetail.Key createNewKey(ActivityVariablesForm activityVariablesForm) {
    ActivityVariablesDetail.Key key;
    // The empty detail is handed to the key. Callers take it back with key.getDetail() and fill it
    // from the form.
    ActivityVariablesDetail detail = new ActivityVariablesDetail();
    key = null;

    // A key is built only for INDEX_SET_1, and any other index returns null. Every caller here
    // calls getDetail() on the result.
    if (ActivityVariablesDetail.Key.INDEX_SET_1 == ((BaseForm) activityVariablesForm).getIndex())
      key = new ActivityVariablesDetail.Key(activityVariablesForm.getWorkUnitValue(),activityVariablesForm.getProcessIdValue(),activityVariablesForm.getActivityId(),activityVariablesForm.getVarName(),detail);

    return key;
  }

  /** This routine populates a ActivityVariablesDetail object with
   * data from the Activity Variables form bean.
   *
   *@param DetailData The Activity Variables detail to be updated.
   *@param activityVariablesform The Activity Variables form bean.
   */
  public static void populateDetailFromBean(ActivityVariablesDetail DetailData, ActivityVariablesForm activityVariablesform) {
    // Values are written through getKey(), so the detail must already carry a key. Details from
    // createNewKey do.
    DetailData.getKey().workUnit = activityVariablesform.getWorkUnitValue();
    DetailData.getKey().processId = activityVariablesform.getProcessIdValue();
    DetailData.getKey().activityId = activityVariablesform.getActivityId();
    DetailData.getKey().varName = activityVariablesform.getVarName();
    DetailData.varValue = activityVariablesform.getVarValue();
    DetailData.type = activityVariablesform.getType();
  }

  /** This routine populates a Activity Variables form bean
   * with the data from a Activity Variables Detail object.
   *
   * @param activityVariablesform The Activity Variables form bean to be updated.
   * @param DetailData The Activity Variables detail is the source of the update data.
   */
  protected void populateBeanFromDetail(ActivityVariablesForm activityVariablesform, ActivityVariablesDetail DetailData) {
    // This runs before the null check, so a null detail also clears the saved detail. The form
    // fields then keep their previous values.
    activityVariablesform.setSavedDetail(DetailData == null ? null : (IDetail)DetailData.clone());

    //catch for null detail
    if (DetailData == null)
     return;

    // A null key is tolerated, and the four key fields on the form are then set to null.
    ActivityVariablesDetail.Key key = DetailData.getKey();
    activityVariablesform.setWorkUnitValue(key == null ? null : key.workUnit);
    activityVariablesform.setProcessIdValue(key == null ? null : key.processId);
    activityVariablesform.setActivityId(key == null ? null : key.activityId);
    activityVariablesform.setVarName(key == null ? null : key.varName);
    activityVariablesform.setVarValue(DetailData.varValue);
    activityVariablesform.setType(DetailData.type);
  }

  /** This routine adds the data associated with a Activity Variables bean.
   *
   * @param mBean The ActivityVariables database interface.
   * @param aForm The Activity Variables action form bean.
   * @param errors The error messages produced by the JSP page.
   * @param messages The status messages to be displayed.
   * @param forwards The action forward identifiers.
   *
   * @return The action forward identifier.
   *
   * @throws LawsonDBException.
   *
   */
  public ActionForward add(DatabaseModel mBean,
                           ActionForm aForm,
                           ActionErrors errors,
                           ActionMessages messages,
                           ActionForward[] forwards)
                            throws LawsonDBException
  {
    // forwards[1] is the failure forward and forwards[0] the success forward. The failure forward
    // stays in place unless validation passes and the add completes.
    ActionForward forward = forwards[1];
    if (okToAdd(mBean, (ActivityVariablesForm) aForm, messages)) {
      ActivityVariablesForm atavF = (ActivityVariablesForm) aForm;
      ActivityVariablesDetail.Key key;
      ActivityVariablesDetail detail;
      key = createNewKey((ActivityVariablesForm) aForm);
      detail = key.getDetail();
      populateDetailFromBean(detail, atavF);
      // The record returned by the add replaces the local detail, so the form shows the values as
      // stored.
      detail = ((ActivityVariables) mBean).addActivityVariablesRecord(detail);
      populateBeanFromDetail(atavF, detail);
      BpmBaseAction.addStatusMessage(messages, "messages.database.add.done");
      setLastActionPerformed("add");
      forward = forwards[0];
    }
    return forward;
  }

  /** This routine changes the data associated with a Activity Variables bean.
   *
   * @param mBean The ActivityVariables database interface.
   * @param aForm The Activity Variables action form bean.
   * @param errors The error messages produced by the JSP page.
   * @param messages The status messages to be displayed.
   * @param forwards The action forward identifiers.
   * @param request The Struts request object.
   * @param fromView "true" if the transaction originated from the view application.
   *
   * @return The action forward identifier.
   *
   * @throws LawsonDBException.
   *
   */
  public ActionForward change(DatabaseModel mBean,
                              ActionForm aForm,
                              ActionErrors errors,
                              ActionMessages messages,
                              ActionForward[] forwards,
                              HttpServletRequest request,
                              boolean fromView)
                              throws LawsonDBException
  {
    ActionForward forward = forwards[1];
    // Change is allowed only when it comes from a view, when the servlet path starts with "/xml/",
    // or when the last action was inquire, previous, next, change or add. After a delete, or after
    // an inquire that found nothing, the previous state decides.
    if (!fromView && !getLastActionPerformed().equals("inquire") && !getLastActionPerformed().equals("previous") && !getLastActionPerformed().equals("next") && !getLastActionPerformed().equals("change") && !getLastActionPerformed().equals("add") && !request.getServletPath().startsWith("/xml/"))
      addStatusMessage(messages, "errors.database.inquireBeforeChange");
    else {
      if (okToChange(mBean, (ActivityVariablesForm) aForm, messages)) {
        ActivityVariablesForm atavF = (ActivityVariablesForm) aForm;
        ActivityVariablesDetail.Key key;
        ActivityVariablesDetail detail;
        key = createNewKey((ActivityVariablesForm) aForm);
        detail = key.getDetail();
        populateDetailFromBean(detail, atavF);
        detail = ((ActivityVariables) mBean).changeActivityVariablesRecord(detail);
        populateBeanFromDetail(atavF, detail);
        BpmBaseAction.addStatusMessage(messages, "messages.database.change.done");
        setLastActionPerformed("change");
        forward = forwards[0];
      }
    }
    return forward;
  }

  /** This routine deletes the data associated with a Activity Variables bean.
   *
   * @param mBean The ActivityVariables database interface.
   * @param aForm The Activity Variables action form bean.
   * @param errors The error messages produced by the JSP page.
   * @param messages The status messages to be displayed.
   * @param forwards The action forward identifiers.
   * @param request The Struts request object.
   * @param fromView "true" if the transaction originated from the view application.
   *
   * @return The action forward identifier.
   *
   * @throws LawsonDBException.
   *
   */
  public ActionForward delete(DatabaseModel mBean,
                              ActionForm aForm,
                              ActionErrors errors,
                              ActionMessages messages,
                              ActionForward[] forwards,
                              HttpServletRequest request,
                              boolean fromView)
                              throws LawsonDBException
  {
    ActionForward forward = forwards[1];
    // This uses the same gate as change. Because delete then records "delete" as the last action,
    // a second delete is refused until the record is inquired or paged to again.
    if (!fromView && !getLastActionPerformed().equals("inquire") && !getLastActionPerformed().equals("previous") && !getLastActionPerformed().equals("next") && !getLastActionPerformed().equals("change") && !getLastActionPerformed().equals("add") && !request.getServletPath().startsWith("/xml/"))
      addStatusMessage(messages, "errors.database.inquireBeforeDelete");
    else {
      if (okToDelete(mBean, (ActivityVariablesForm) aForm, messages)) {
        ActivityVariablesForm atavF = (ActivityVariablesForm) aForm;
        ActivityVariablesDetail.Key key;
        ActivityVariablesDetail detail;
        key = createNewKey((ActivityVariablesForm) aForm);
        detail = key.getDetail();
        ((ActivityVariables) mBean).deleteActivityVariablesRecord(key);
        // The form is refilled from the detail built locally from the key, not from a database
        // read. The saved detail therefore holds only the key fields.
        populateBeanFromDetail(atavF, detail);
        BpmBaseAction.addStatusMessage(messages, "messages.database.delete.done");
        setLastActionPerformed("delete");
        forward = forwards[0];
      }
    }
    return forward;
  }

  /** This routine inquires for the data associated with a
   * Activity Variables bean.
   *
   * @param mBean The ActivityVariables database interface.
   * @param aForm The Activity Variables action form bean.
   * @param errors The error messages produced by the JSP page.
   * @param messages The status messages to be displayed.
   * @param forwards The action forward identifiers.
   *
   * @return The action forward identifier.
   *
   * @throws LawsonDBException.
   *
   */
  public ActionForward inquire(DatabaseModel mBean,
                               ActionForm aForm,
                               ActionErrors errors,
                               ActionMessages messages,
                               ActionForward[] forwards)
                               throws LawsonDBException
  {
    ActivityVariablesForm atavF = (ActivityVariablesForm) aForm;
    ActivityVariablesDetail.Key key;
    ActivityVariablesDetail detail;
    key = createNewKey((ActivityVariablesForm) aForm);
    detail = key.getDetail();
    // The detail built with the key is replaced by the lookup result. Null means no record, and
    // the form then keeps what the user typed.
    detail = ((ActivityVariables) mBean).getActivityVariablesRecord(key);
    populateBeanFromDetail(atavF, detail);
    if (detail == null)
      BpmBaseAction.addStatusMessage(messages, "errors.database.recordNotFound");
    else {
      BpmBaseAction.addStatusMessage(messages, "messages.database.inquire.done");
      setLastActionPerformed("inquire");
    }
    // The success forward is returned even when no record is found, so the page shows the
    // not-found message instead of switching to the failure forward.
    return forwards[0];
  }

  /** This routine moves to the next Activity Variables bean.
   *
   * @param mBean The ActivityVariables database interface.
   * @param aForm The Activity Variables action form bean.
   * @param errors The error messages produced by the JSP page.
   * @param messages The status messages to be displayed.
   * @param forwards The action forward identifiers.
   *
   * @return The action forward identifier.
   *
   * @throws LawsonDBException.
   *
   */
  public ActionForward next(DatabaseModel mBean,
                            ActionForm aForm,
                            ActionErrors errors,
                            ActionMessages messages,
                            ActionForward[] forwards)
                            throws LawsonDBException
  {
    ActivityVariablesForm atavF = (ActivityVariablesForm) aForm;
    ActivityVariablesDetail.Key key;
    ActivityVariablesDetail detail;
    key = createNewKey((ActivityVariablesForm) aForm);
    detail = key.getDetail();
    // Null means there is no further record. The last action is left unchanged, so a later change
    // or delete is judged on the earlier action.
    detail = ((ActivityVariables) mBean).getNextActivityVariablesRecord(key);
    populateBeanFromDetail(atavF, detail);
    if (detail == null)
      BpmBaseAction.addStatusMessage(messages, "messages.no.more.records");
    else {
      BpmBaseAction.addStatusMessage(messages, "messages.database.next.done");
      setLastActionPerformed("next");
    }
    return forwards[0];
  }

  /** This routine moves to the previous Activity Variables bean.
   *
   * @param mBean The ActivityVariables database interface.
   * @param aForm The Activity Variables action form bean.
   * @param errors The error messages produced by the JSP page.
   * @param messages The status messages to be displayed.
   * @param forwards The action forward identifiers.
   *
   * @return The action forward identifier.
   *
   * @throws LawsonDBException.
   *
   */
  public ActionForward previous(DatabaseModel mBean,
                                ActionForm aForm,
                                ActionErrors errors,
                                ActionMessages messages,
                                ActionForward[] forwards)
                                throws LawsonDBException
  {
    ActivityVariablesForm atavF = (ActivityVariablesForm) aForm;
    ActivityVariablesDetail.Key key;
    ActivityVariablesDetail detail;
    key = createNewKey((ActivityVariablesForm) aForm);
    detail = key.getDetail();
    detail = ((ActivityVariables) mBean).getPreviousActivityVariablesRecord(key);
    populateBeanFromDetail(atavF, detail);
    if (detail == null)
      BpmBaseAction.addStatusMessage(messages, "messages.no.more.records");
    else {
      BpmBaseAction.addStatusMessage(messages, "messages.database.previous.done");
      setLastActionPerformed("previous");
    }
    return forwards[0];
  }

  /**
   * This routine finds all Activity Variables for the given key.
   *
   * @param mBean The Activity Variables database interface.
   * @param aForm The Activity Variables action form bean.
   * @param results The list to populate the results of the query.
   * @param errors The error messages produced by the JSP page.
   * @param messages The status messages to be displayed.
   * @param forwards The action forward identifiers.
   *
   * @return The action forward identifier.
   *
   * @throws LawsonDBException.
   *
   */
  public ActionForward getAll(DatabaseModel mBean,
                              ActionForm aForm,
                              List results,
                              ActionErrors errors,
                              ActionMessages messages,
                              ActionForward[] forwards)
                              throws LawsonDBException
  {
    ActivityVariablesForm atavF = (ActivityVariablesForm) aForm;
    ActivityVariablesDetail.Key key;
    ActivityVariablesDetail detail;
    key = createNewKey((ActivityVariablesForm) aForm);
    detail = key.getDetail();

    // Each record gets its own new form, and its saved detail is set from that record. The list
    // must yield com.sun.java.util.collections iterators.
    for (Iterator i = ((ActivityVariables) mBean).getAllActivityVariablesRecord(key).iterator(); i.hasNext(); ) {
      detail = (ActivityVariablesDetail)i.next();
      ActivityVariablesForm avF = new ActivityVariablesForm();
      populateBeanFromDetail(avF, detail);
      results.add(avF);
    }
    return forwards[0];
  }

  /** This routine edits the data associated with a Activity Variables bean.
   *
   * @param dataForm The Activity Variables action form bean.
   * @param messages The status messages to be displayed.
   *
   * @return True if the data passes edits.
   *
   * @throws LawsonDBException.
   *
   */
  private boolean okToAdd(DatabaseModel mBean, ActivityVariablesForm dataForm, ActionMessages messages)
                          throws LawsonDBException
  {
    boolean isOK = true;
    ActivityDetail ad = null;

    // The parent activity is looked up only when at least one of work unit, process id or activity
    // id is non-empty. If all three are empty, this check is skipped.
    if (!isEmpty(dataForm.getWorkUnitValue()) || !isEmpty(dataForm.getProcessIdValue()) || !isEmpty(dataForm.getActivityId())) {
      ActivityDetail.Key key = new ActivityDetail.Key(dataForm.getWorkUnitValue(), dataForm.getProcessIdValue(),
                                                      dataForm.getActivityId(),  null);
      try {
        // The same model object must also implement Activity, because it is cast here as well as
        // to ActivityVariables.
        ad = ((Activity)mBean).getActivityRecord(key);
      } catch (LawsonDBRecordNotFoundException e) {
        // A not-found exception is treated the same as a null result.
        ad = null;
      }
      if (ad == null) {
        addStatusMessage(messages, "errors.add.no.activity");
        isOK = false;
      }
    }

    // This runs even when the activity check has failed, so all messages are collected before
    // returning.
    if(!checkMiscXRefs(mBean, dataForm, messages, true))
      isOK = false;

    return isOK;
  }

  /** This routine edits the data associated with a Activity Variables bean.
   *
   * @param dataForm The Activity Variables action form bean.
   * @param messages The status messages to be displayed.
   *
   * @return True if the data passes edits.
   *
   * @throws LawsonDBException.
   *
   */
  private boolean okToDelete(DatabaseModel mBean, ActivityVariablesForm dataForm, ActionMessages messages)
                          throws LawsonDBException
  {
    // This always passes. Delete is limited only by the last-action gate in delete().
    return true;
  }

  /** This routine edits the data associated with a Activity Variables bean.
   *
   * @param dataForm The Activity Variables action form bean.
   * @param messages The status messages to be displayed.
   *
   * @return True if the data passes edits.
   *
   * @throws LawsonDBException.
   *
   */
  private boolean okToChange(DatabaseModel mBean, ActivityVariablesForm dataForm, ActionMessages messages)
                          throws LawsonDBException
  {
    // add is false here, which tells the check it comes from a change.
    if(!checkMiscXRefs(mBean, dataForm, messages, false))
      return false;
    return true;
  }

  /** This routine checks miscellaneous cross references associated with a
   * Activity Variables bean.
   *
   * @param dataForm The Activity Variables action form bean.
   * @param messages The status messages to be displayed.
   * @param add "true" if invoked for an add action.
   *
   * @return True if the data passes edits.
   *
   * @throws LawsonDBException.
   *
   */
  protected boolean checkMiscXRefs(DatabaseModel mBean, ActivityVariablesForm dataForm, ActionMessages messages, boolean add)
                          throws LawsonDBException
  {
    // This always passes, for both add and change.
    return true;
  }
}
