/*
 * Routes one admin screen command to the data operation a subclass supplies, or handles view
 * navigation itself. handleCommand checks the command name against a fixed chain and calls one of
 * seven abstract operations: add, change, delete, inquire, next, previous and getAll. Each
 * receives the model, the form and the message collections, plus an array of forwards in which
 * index 0 is the normal result and index 1 the failure result. The view commands instead build a
 * forward from the form's view return path, reset the view mode to 0 and pop the view info.
 */
package com.lorrovia.bpm.admin.screens.actions;

import com.lorrovia.bpm.admin.screens.actionforms.BpmBaseForm;
import com.lorrovia.bpm.admin.screens.common.BpmCmd;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.LawsonDBRecordNotFoundException;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.config.ActionConfig;

/**
 * Base action class for all BpmJ Admin Screen Action SubClass.
 *
 * <p>This <code>BaseAction</code>handles all common data operations and
 * acitivty required for BpmJ Admin Screen Action SubClass.</p>
 */

public abstract class BaseAction extends BpmBaseAction implements ActionHandler {

  public static String version =
    ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actions/Attic/BaseAction.java,v 1.21.6.1.2.1 2006/12/26 13:23:31 devuser2 Exp $";

  /** This routine dispatches the given command to the matching
   * action handler method.
   */
  protected ActionForward handleCommand(
    BpmCmd bpmCmd,
    HttpServletRequest request,
    ActionMapping mapping,
    DatabaseModel mBean,
    BpmBaseForm dataForm,
    ActionErrors errors,
    ActionMessages messages,
    ActionForward[] forwards)
    throws Exception {

    // Starting from forwards[0] means cancel, release and an empty command all return the normal
    // forward with nothing done; the array must hold at least two entries, since failure paths
    // read index 1.
    ActionForward forward = forwards[0];

    if (bpmCmd.methodEquals("add")) {
      forward = this.add(mBean, dataForm, errors, messages, forwards);

    } else if (bpmCmd.methodEquals("change")) {
      // Only change converts a record-not-found exception into a status message and the failure
      // forward; the other operations let it propagate to the caller.
      try {
        forward = this.change(
            mBean,
            dataForm,
            errors,
            messages,
            forwards,
            request,
            false);
      } catch (LawsonDBRecordNotFoundException e) {
        addStatusMessage(messages, "errors.database.inquireBeforeChange");
        forward = forwards[1];
      }
    } else if (bpmCmd.methodEquals("delete")) {
      // Passing fromView as false keeps the subclass's inquire-first check active, as in
      // ActivityVariablesAction, where delete is refused unless the last action was inquire,
      // previous, next, change or add, or the servlet path starts with /xml/.
      forward = this.delete(mBean, dataForm, errors, messages, forwards, request, false);

    } else if (bpmCmd.methodEquals("next")) {
      forward = this.next(mBean, dataForm, errors, messages, forwards);

    } else if (bpmCmd.methodEquals("inquire")) {
      forward = this.inquire(mBean, dataForm, errors, messages, forwards);

    } else if (bpmCmd.methodEquals("previous")) {
      forward = this.previous(mBean, dataForm, errors, messages, forwards);

    } else if (bpmCmd.methodEquals("getAll")) {
      // A new list is made for each request, so results never carry over between calls.
      List resultList = new ArrayList();

      forward = this.getAll(mBean, dataForm, resultList, errors, messages, forwards);

      // The attribute name is the mapping name plus "List"; for example, a mapping named
      // activityVariablesForm exposes the results as activityVariablesFormList.
      request.setAttribute(mapping.getName() + "List", resultList);

    } else if (bpmCmd.methodEquals("viewCloseView")) {
      // The forward is built from the return path before pop is called, and the view mode
      // parameter is always 0.
      forward = new ActionForward(dataForm.getViewInfo().getReturnPath() + "&bpmViewMode=" + 0);
      dataForm.setBpmViewMode(String.valueOf(0));
      dataForm.getViewInfo().pop();

    } else if (bpmCmd.methodEquals("viewCloseDelete")) {
      // Differs from viewCloseView and viewCancel only in appending "refresh" to the return path
      // before the view mode parameter.
      forward = new ActionForward(dataForm.getViewInfo().getReturnPath() + "refresh" + "&bpmViewMode=" + 0);
      dataForm.setBpmViewMode(String.valueOf(0));
      dataForm.getViewInfo().pop();

    } else if (bpmCmd.methodEquals("viewCancel")) {
      forward = new ActionForward(dataForm.getViewInfo().getReturnPath() + "&bpmViewMode=" + 0);
      dataForm.setBpmViewMode(String.valueOf(0));
      dataForm.getViewInfo().pop();

    } else if (bpmCmd.methodEquals("viewAddSave")) {
      // The forward that add returns is ignored, so the screen returns to the calling view whether
      // or not the add passed its checks; the outcome reaches the user only through messages.
      this.add(mBean, dataForm, errors, messages, forwards);
      forward = new ActionForward(dataForm.getViewInfo().getReturnPath() + "refresh" + "&bpmViewMode=" + 0);
      dataForm.setBpmViewMode(String.valueOf(0));
      dataForm.getViewInfo().pop();

    } else if (bpmCmd.methodEquals("viewChangeSave")) {
      // Passing true as fromView skips the subclass's last-action check, because the change comes
      // from a view and not from a prior inquire on this screen.
      this.change(mBean, dataForm, errors, messages, forwards, request, true);
      forward = new ActionForward(dataForm.getViewInfo().getReturnPath() + "refresh" + "&bpmViewMode=" + 0);
      dataForm.setBpmViewMode(String.valueOf(0));
      dataForm.getViewInfo().pop();

    } else if (bpmCmd.methodEquals("cancel") || bpmCmd.methodEquals("release")) {
      //do nothing

    } else if (bpmCmd.getMethod().length() > 0) {
      // Reached for any unmatched command with a non-empty name; the name is passed into the error
      // and the failure forward is chosen.
      addError(errors, "errors.notImplemented", bpmCmd.getMethod());
      forward = forwards[1];
      System.out.println(">>> WARNING (BaseAction): command not being handled: " + bpmCmd.getMethod());
    }

    return forward;
  }

  /**
   * <p>Abstract methods for add, change, delete etc,
   * which are implemented in derived classes</p>
   *
   * @param mBean
   * @param dataForm
   * @param errors, messages, forwards
   * @return ActionForward
   * @throws LawsonDBException
   *
   */
  public abstract ActionForward add(DatabaseModel mBean,
                                    ActionForm dataForm,
                                    ActionErrors errors,
                                    ActionMessages messages,
                                    ActionForward[] forwards)
                                    throws LawsonDBException;

  /**
   * Receives the same request and fromView flag as change, so an implementation can enforce the
   * same inquire-before-delete rule.
   */
  public abstract ActionForward delete(DatabaseModel mBean,
                                       ActionForm dataForm,
                                       ActionErrors errors,
                                       ActionMessages messages,
                                       ActionForward[] forwards,
                                       HttpServletRequest request,
                                       boolean fromView)
                                       throws LawsonDBException;

  public abstract ActionForward change(DatabaseModel mBean,
                                       ActionForm dataForm,
                                       ActionErrors errors,
                                       ActionMessages messages,
                                       ActionForward[] forwards,
                                       HttpServletRequest request,
                                       boolean fromView)
                                       throws LawsonDBException;

  public abstract ActionForward inquire(DatabaseModel mBean,
                                        ActionForm dataForm,
                                        ActionErrors errors,
                                        ActionMessages messages,
                                        ActionForward[] forwards)
                                        throws LawsonDBException;

  public abstract ActionForward next(DatabaseModel mBean,
                                     ActionForm dataForm,
                                     ActionErrors errors,
                                     ActionMessages messages,
                                     ActionForward[] forwards)
                                     throws LawsonDBException;

  public abstract ActionForward previous(DatabaseModel mBean,
                                         ActionForm dataForm,
                                         ActionErrors errors,
                                         ActionMessages messages,
                                         ActionForward[] forwards)
                                         throws LawsonDBException;

  /**
   * Implementations add one entry per found record to resultList, which handleCommand then stores
   * on the request.
   */
  public abstract ActionForward getAll(DatabaseModel mBean,
                                       ActionForm dataForm,
                                       List resultList,
                                       ActionErrors errors,
                                       ActionMessages messages,
                                       ActionForward[] forwards)
                                       throws LawsonDBException;
}
