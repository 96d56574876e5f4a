/*
 * Struts action that handles add, change, delete, inquire, next, previous and list requests for
 * message detail history records, each keyed by workunit, message id, message number and message
 * sequence. Each handler builds a key from the form with createNewKey, calls the matching method
 * on the model, then copies the returned record back into the form with populateBeanFromDetail,
 * which also stores a clone as the form's saved detail. Add, change and delete first run an okTo
 * check, and change and delete also require that the last recorded action be a read, change or
 * add. Add and change pick the forward at index 0 on success and index 1 otherwise, while the read
 * handlers always take index 0 and report the outcome through status messages.
 */
package com.lorrovia.bpm.admin.screens.actions;

import com.lorrovia.bpm.admin.screens.actionforms.BaseForm;
import com.lorrovia.bpm.admin.screens.actionforms.HistMessageDtlForm;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.HistMessageDtl;
import com.lorrovia.bpm.db.model.abstracts.HistMessageHeader;
import com.lorrovia.bpm.db.model.helper.HistMessageDtlDetail;
import com.lorrovia.bpm.db.model.helper.HistMessageHeaderDetail;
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
 * A control class that processes events to support CRUD operation for HistMessageDetail records.
 */
public final class HistMessageDtlAction extends BaseAction
{
  public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actions/Attic/HistMessageDtlAction.java,v 1.1.12.1.2.5 2009/12/22 03:15:39 devuser Exp $";

  /**
   * Builds the four-part key only when the form's index is INDEX_SET_1 and returns null for any
   * other index. The new detail passed in is tied to the key, so callers reach the record to fill
   * through key.getDetail().
   */
  protected HistMessageDtlDetail.Key createNewKey(HistMessageDtlForm form)
  {
    HistMessageDtlDetail         detail = new HistMessageDtlDetail();
    HistMessageDtlDetail.Key key    = null;

    if (HistMessageDtlDetail.Key.INDEX_SET_1 == ((BaseForm)form).getIndex())
    {
      key = new HistMessageDtlDetail.Key(form.getWorkunitValue(),
                                         form.getMessageId(),
                                         form.getMessageNumberValue(),
                                         form.getMessageSequenceValue(),
                                         detail);
    }

    return key;
  }

  /**
   * Copies every key field and both text fields from the form into the detail, so the key values
   * replace whatever createNewKey set.
   */
  public static void populateDetailFromBean(HistMessageDtlDetail detail, HistMessageDtlForm form)
  {
    detail.getKey().workunit         = form.getWorkunitValue();
    detail.getKey().messageId =  form.getMessageId();
    detail.getKey().messageNumber =  form.getMessageNumberValue();
    detail.getKey().messageSequence =  form.getMessageSequenceValue();

    detail.message = form.getMessage();

    detail.messageAppend = form.getMessageAppend();

  }

  /**
   * The saved detail is set before the null check, so a null record clears the saved copy but
   * leaves the form's visible fields as they were.
   */
  protected void populateBeanFromDetail(HistMessageDtlForm form, HistMessageDtlDetail detail)
  {
    ((BaseForm)form).setSavedDetail((detail == null) ? null : (IDetail)detail.clone());

    if (detail == null)
      return;

    HistMessageDtlDetail.Key key = detail.getKey();

    // Each key field falls back to null when the record has no key.
    form.setWorkunitValue((key == null) ? null : key.workunit);
    form.setMessageId((key == null) ? null : key.messageId);
    form.setMessageNumberValue((key == null) ? null : key.messageNumber);
    form.setMessageSequenceValue((key == null) ? null : key.messageSequence);

    form.setMessage(detail.message);
    form.setMessageAppend(detail.messageAppend);
  }

  /**
   * Succeeds only if okToAdd passes, then fills the form from the record the model returns, so any
   * values the model sets on insert become visible.
   */
  public ActionForward add(DatabaseModel model, ActionForm aForm, ActionErrors errors,
                           ActionMessages messages, ActionForward[] aForward)
    throws LawsonDBException
  {
    // index 1 is the failure forward, index 0 the success forward
    ActionForward forward = aForward[1];

    if (okToAdd(model, (HistMessageDtlForm)aForm, messages))
    {
      HistMessageDtlForm form   = (HistMessageDtlForm)aForm;
      HistMessageDtlDetail detail = createNewKey(form).getDetail();

      populateDetailFromBean(detail, form);

      // The model must be a HistMessageDtl here, and okToAdd also casts it to HistMessageHeader,
      // so one model object has to serve both roles.
      HistMessageDtlDetail temp = ((HistMessageDtl)model).addHistMessageDtlRecord(detail);
      populateBeanFromDetail(form, temp);

      addStatusMessage(messages, "messages.database.add.done");
      setLastActionPerformed("add");

      forward = aForward[0];
    }
    return forward;
  }

  /**
   * Runs only after a prior inquire, previous, next, change or add. The override flag or a servlet
   * path under /xml/ skips that rule.
   */
  public ActionForward change(DatabaseModel model, ActionForm aForm, ActionErrors errors,
                              ActionMessages messages, ActionForward[] aForward, HttpServletRequest request,
                              boolean wsPluginOverrideLastActionCheck)
    throws LawsonDBException
  {
    ActionForward forward = aForward[1];

    // If none of the bypass conditions holds and the last action is not in the list, only a status
    // message is added and the failure forward at index 1 is returned.
    if (!wsPluginOverrideLastActionCheck && !getLastActionPerformed().equals("inquire") &&
        !getLastActionPerformed().equals("previous") &&
        !getLastActionPerformed().equals("next") &&
        !getLastActionPerformed().equals("change") &&
        !getLastActionPerformed().equals("add") &&
        !request.getServletPath().startsWith("/xml/"))
    {
      addStatusMessage(messages, "errors.database.inquireBeforeChange");
    }
    else if (okToChange(model, (HistMessageDtlForm)aForm, messages))
    {
      HistMessageDtlForm form   = (HistMessageDtlForm)aForm;
      HistMessageDtlDetail detail = createNewKey(form).getDetail();

      populateDetailFromBean(detail, form);

      // The form is refilled from the model's returned record rather than from the detail that was
      // sent.
      HistMessageDtlDetail temp = ((HistMessageDtl)model).changeHistMessageDtlRecord(detail);
      populateBeanFromDetail(form, temp);

      addStatusMessage(messages, "messages.database.change.done");
      setLastActionPerformed("change");

      forward = aForward[0];
    }

    return forward;
  }

  /**
   * Uses the same last-action rule as change, and records "delete" as the last action on success.
   */
  public ActionForward delete(DatabaseModel model, ActionForm aForm, ActionErrors errors,
                              ActionMessages messages, ActionForward[] aForward, HttpServletRequest request,
                              boolean wsPluginOverrideLastActionCheck)
    throws LawsonDBException
  {
    ActionForward forward = aForward[1];

    if (!wsPluginOverrideLastActionCheck && !getLastActionPerformed().equals("inquire") &&
        !getLastActionPerformed().equals("previous") &&
        !getLastActionPerformed().equals("next") &&
        !getLastActionPerformed().equals("change") &&
        !getLastActionPerformed().equals("add") &&
        !request.getServletPath().startsWith("/xml/"))
    {
      addStatusMessage(messages, "errors.database.inquireBeforeDelete");
    }
    else if (okToDelete(model, (HistMessageDtlForm)aForm, messages))
    {
      HistMessageDtlForm form   = (HistMessageDtlForm)aForm;
      HistMessageDtlDetail.Key key    = createNewKey(form);
      HistMessageDtlDetail detail = key.getDetail();

      ((HistMessageDtl)model).deleteHistMessageDtlRecord(key);

      // The form is refilled from the key's own detail, not from a record read back from the
      // model.
      populateBeanFromDetail(form, detail);

      addStatusMessage(messages, "messages.database.delete.done");
      setLastActionPerformed("delete");

      forward = aForward[0];
    }
    return forward;
  }

  /**
   * A missing record is reported through a status message and still returns index 0, and the last
   * action is only set when a record was found.
   */
  public ActionForward inquire(DatabaseModel model, ActionForm aForm, ActionErrors errors,
                               ActionMessages messages, ActionForward[] aForward)
    throws LawsonDBException
  {
    HistMessageDtlForm form   = (HistMessageDtlForm)aForm;
    HistMessageDtlDetail.Key key    = createNewKey(form);
    key.getDetail();

    HistMessageDtlDetail temp = ((HistMessageDtl)model).getHistMessageDtlRecord(key);
    populateBeanFromDetail(form, temp);

    if (temp == null)
      addStatusMessage(messages, "errors.database.recordNotFound");
    else
    {
      addStatusMessage(messages, "messages.database.inquire.done");
      setLastActionPerformed("inquire");
    }
    return aForward[0];
  }

  /**
   * Gets the record after the form's key. A null result means there are no more records and leaves
   * the last action unchanged, which means a change or delete right after it depends on the action
   * recorded before.
   */
  public ActionForward next(DatabaseModel model, ActionForm aForm, ActionErrors errors,
                            ActionMessages messages, ActionForward[] aForward)
    throws LawsonDBException
  {
    HistMessageDtlForm form   = (HistMessageDtlForm)aForm;
    HistMessageDtlDetail.Key key    = createNewKey(form);
    key.getDetail();

    HistMessageDtlDetail temp = ((HistMessageDtl)model).getNextHistMessageDtlRecord(key);
    populateBeanFromDetail(form, temp);

    if (temp == null)
      addStatusMessage(messages, "messages.no.more.records");
    else
    {
      addStatusMessage(messages, "messages.database.next.done");
      setLastActionPerformed("next");
    }
    return aForward[0];
  }

  /**
   * Mirror of next that moves backward, with the same null handling.
   */
  public ActionForward previous(DatabaseModel model, ActionForm aForm, ActionErrors errors,
                                ActionMessages messages, ActionForward[] aForward)
    throws LawsonDBException
  {
    HistMessageDtlForm form   = (HistMessageDtlForm)aForm;
    HistMessageDtlDetail.Key key    = createNewKey(form);
    key.getDetail();

    HistMessageDtlDetail temp = ((HistMessageDtl)model).getPreviousHistMessageDtlRecord(key);
    populateBeanFromDetail(form, temp);

    if (temp == null)
      addStatusMessage(messages, "messages.no.more.records");
    else
    {
      addStatusMessage(messages, "messages.database.previous.done");
      setLastActionPerformed("previous");
    }

    return aForward[0];
  }

  /**
   * Adds one new form per returned record to the caller's formList, which must be non-null and
   * accept additions. Each form gets its own saved clone, and nothing is added when the model
   * returns an empty collection.
   */
  public ActionForward getAll(DatabaseModel model, ActionForm aForm, List formList,
                              ActionErrors errors, ActionMessages messages, ActionForward[] aForward)
    throws LawsonDBException
  {
    HistMessageDtlForm form   = (HistMessageDtlForm)aForm;
    HistMessageDtlDetail.Key key    = createNewKey(form);
    key.getDetail();

    Iterator iter = ((HistMessageDtl)model).getAllHistMessageDtlRecord(key).iterator();
    while (iter.hasNext())
    {
      HistMessageDtlDetail item = (HistMessageDtlDetail)iter.next();

      HistMessageDtlForm formItem = new HistMessageDtlForm();

      populateBeanFromDetail(formItem, item);

      formList.add(formItem);
    }
    return aForward[0];
  }

  /**
   * Checks the parent header whenever any of workunit, message id or message number is non-empty.
   * For example, a form with only a workunit filled still looks up a header keyed by that workunit
   * with empty id and number, while a form with all three empty skips the lookup.
   */
  private boolean okToAdd(DatabaseModel model, HistMessageDtlForm form, ActionMessages messages)
    throws LawsonDBException
  {
    boolean rc = true;

    if (!isEmpty(form.getWorkunitValue()) ||
        !isEmpty(form.getMessageId()) ||
        !isEmpty(form.getMessageNumberValue()))
    {
      // The header key uses the first three detail key parts, and the null fourth argument stands
      // where createNewKey passes a detail.
      HistMessageHeaderDetail.Key key = new HistMessageHeaderDetail.Key(form.getWorkunitValue(),
                                                                        form.getMessageId(),
                                                                        form.getMessageNumberValue(),
                                                                        null);

      HistMessageHeaderDetail temp = null;
      try {
        temp = ((HistMessageHeader)model).getHistMessageHeaderRecord(key);
      } catch (LawsonDBRecordNotFoundException recordNotFound) {
        temp = null;
      }
      if (temp == null)
      {
        addStatusMessage(messages, "errors.add.no.histMessageHeader");
        rc = false;
      }
    }

    // The cross-reference check runs even after a failed header check, so both problems can be
    // reported in one request.
    if (!checkMiscXRefs(model, form, messages, true))
      rc = false;

    return rc;
  }

  private boolean okToDelete(DatabaseModel model, HistMessageDtlForm form, ActionMessages messages)
    throws LawsonDBException
  {
    return true;
  }

  private boolean okToChange(DatabaseModel model, HistMessageDtlForm form, ActionMessages messages)
    throws LawsonDBException
  {
    // Change relies only on the cross-reference check, passing addFlag false so that it can tell a
    // change from an add.
    return checkMiscXRefs(model, form, messages, false);
  }

  /**
   * Returns true with no messages as written here, so for now okToChange always passes and okToAdd
   * rests on the header check.
   */
  protected boolean checkMiscXRefs(DatabaseModel model, HistMessageDtlForm form, ActionMessages messages, boolean addFlag)
    throws LawsonDBException
  {
    boolean rc = true;

    return rc;
  }
}
