/*
 * Struts action that adds, changes, deletes, looks up, steps through and lists message header
 * records on behalf of a form. Each operation turns the form into a key with createNewKey, copies
 * form fields into the key's detail where needed, calls the model cast to MessageHeader, then
 * copies the returned detail back into the form and queues a status message. Change and delete are
 * accepted only after a recorded inquire, previous, next, change or add, when the caller passes
 * fStartedChange, or for servlet paths under /xml/. Add, change and delete return forwards[0] on
 * success and forwards[1] otherwise.
 */
package com.lorrovia.bpm.admin.screens.actions;

import com.lorrovia.bpm.admin.screens.actionforms.BaseForm;
import com.lorrovia.bpm.admin.screens.actionforms.MessageHeaderForm;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.MessageDtl;
import com.lorrovia.bpm.db.model.abstracts.MessageHeader;
import com.lorrovia.bpm.db.model.abstracts.WorkUnitB;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.LawsonDBRecordNotFoundException;
import com.lorrovia.bpm.db.model.helper.MessageDtlDetail;
import com.lorrovia.bpm.db.model.helper.MessageHeaderDetail;
import com.lorrovia.bpm.db.model.helper.WorkUnitBDetail;
import com.lorrovia.bpm.db.model.helper.IndexSetBase;
import java.util.Iterator;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMessages;

public final class MessageHeaderAction extends BaseAction {

	/**
	 * Identification string kept as a public static field; nothing in this class reads it.
	 */
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actions/Attic/MessageHeaderAction.java,v 1.1.12.1.2.5 2009/12/22 03:15:40 devuser Exp $"; //$NON-NLS-1$

	/**
	 * Builds a key from the form's three key fields together with a new empty detail, which
	 * callers then read back through getDetail() and fill in; returns null when the form's index
	 * set is not INDEX_SET_1.
	 */
	protected MessageHeaderDetail.Key createNewKey(
			final MessageHeaderForm msgRecord) {
		MessageHeaderDetail detail = new MessageHeaderDetail();
		MessageHeaderDetail.Key key = null;
		IndexSetBase index = ((BaseForm) msgRecord).getIndex();
		// The == compares references, so the form must hold the very same index-set instance as
		// the constant.
		if (MessageHeaderDetail.Key.INDEX_SET_1 == index) {
			key = new MessageHeaderDetail.Key(msgRecord.getWorkUnitValue(),
					msgRecord.getMessageId(), msgRecord
							.getMessageNumberValue(), detail);
        }
		return key;
   }
   
   /**
    * Copies the three key parts and the six data fields from the form into the detail, overwriting
    * whatever the key already held; nothing is validated here.
    */
   public static void populateDetailFromBean( MessageHeaderDetail detail, MessageHeaderForm msgRecordForm ) {
      detail.getKey().workUnit=msgRecordForm.getWorkUnitValue();
      detail.getKey().messageId=msgRecordForm.getMessageId();
      detail.getKey().messageNumber=msgRecordForm.getMessageNumberValue();
      detail.attachDate=msgRecordForm.getAttachDateValue();
      detail.attachTime=msgRecordForm.getAttachTimeValue();
      detail.attachBy=msgRecordForm.getAttachBy();
      detail.deleteFile=msgRecordForm.getDeleteFile();
      detail.createdBy=msgRecordForm.getCreatedBy();
      detail.subject=msgRecordForm.getSubject();
  }
   /**
    * The clone is stored as the form's saved detail before the null test, so a null detail clears
    * the saved copy but leaves the displayed fields as they were.
    */
   protected void populateBeanFromDetail(MessageHeaderForm msgRecord, MessageHeaderDetail detail) {
       ((BaseForm) msgRecord).setSavedDetail((detail == null) ? null
				: (IDetail) detail.clone());
      // On null the form keeps its previous values; for example, a failed inquire still shows the
      // key the user typed.
      if (detail == null) return;
      MessageHeaderDetail.Key key = detail.getKey();
      // Each key part falls back to null when the detail carries no key.
      msgRecord.setWorkUnitValue(key == null ? null : key.workUnit);
      msgRecord.setMessageId(key == null ? null : key.messageId);
      msgRecord.setMessageNumberValue(key == null ? null
				: key.messageNumber);
      msgRecord.setAttachDateValue (detail.attachDate);
      msgRecord.setAttachTimeValue (detail.attachTime);
      msgRecord.setAttachBy (detail.attachBy);
      msgRecord.setDeleteFile (detail.deleteFile);
      msgRecord.setCreatedBy (detail.createdBy);
      msgRecord.setSubject (detail.subject);
  }
  public ActionForward add(DatabaseModel m, ActionForm form, ActionErrors errors, ActionMessages messages, ActionForward[] forwards) throws LawsonDBException {
      // Starts as the failure forward and becomes forwards[0] only when the checks pass and the
      // model call returns; a LawsonDBException from the model propagates to the caller.
      ActionForward result=forwards[1];
      if (okToAdd(m, (MessageHeaderForm) form, messages)) {
          MessageHeaderForm msgRecord = (MessageHeaderForm) form;
          MessageHeaderDetail.Key key = null;
          MessageHeaderDetail detail = createNewKey(msgRecord).getDetail();
          populateDetailFromBean(detail, msgRecord);
          // The detail returned by the model replaces the local one, so the form shows what was
          // actually stored.
          detail = ((MessageHeader) m).addMessageHeaderRecord(detail);
          populateBeanFromDetail(msgRecord, detail);
          BpmBaseAction.addStatusMessage(messages, "messages.database.add.done");   //$NON-NLS-1$
          // Recording "add" lets a following change or delete go through without a fresh inquire.
          this.setLastActionPerformed("add");           
            result=forwards[0];           
      }
      return(result);
  }
  public ActionForward change(DatabaseModel m, ActionForm form, ActionErrors errors, ActionMessages messages,
          ActionForward[] forwards, HttpServletRequest request, boolean fStartedChange) throws LawsonDBException {
      ActionForward result=forwards[1];
      // Example: if the last action was "delete", fStartedChange is false and the path is not
      // under /xml/, the else branch adds inquireBeforeChange and forwards[1] is returned.
      if (fStartedChange || this.getLastActionPerformed().equals("inquire") || 
              this.getLastActionPerformed().equals("previous") || this.getLastActionPerformed().equals("next") ||
          this.getLastActionPerformed().equals("change") || this.getLastActionPerformed().equals("add") ||  request.getServletPath().startsWith("/xml/")) {
      // When okToChange fails, the result stays forwards[1] and any message comes from the check
      // itself.
      if (okToChange(m, (MessageHeaderForm) form, messages)) {
          MessageHeaderForm msgRecord = (MessageHeaderForm) form;
          MessageHeaderDetail.Key key = null;
          MessageHeaderDetail detail = createNewKey(msgRecord).getDetail();
          populateDetailFromBean(detail, msgRecord);
          detail = ((MessageHeader) m).changeMessageHeaderRecord(detail);
          populateBeanFromDetail(msgRecord, detail);
          BpmBaseAction.addStatusMessage(messages, "messages.database.change.done");  //$NON-NLS-1$
          this.setLastActionPerformed("change");          
          result=forwards[0];
      }
      }
      else {
          BpmBaseAction.addStatusMessage(messages, "errors.database.inquireBeforeChange"); //$NON-NLS-1$
      }
      return result;
  }
  public ActionForward delete(DatabaseModel m, ActionForm form, ActionErrors errors, ActionMessages messages,
		ActionForward[] forwards, HttpServletRequest request, boolean fStartedChange) throws LawsonDBException {
      ActionForward result=forwards[1];
      if (fStartedChange || this.getLastActionPerformed().equals("inquire") || 
              this.getLastActionPerformed().equals("previous") || this.getLastActionPerformed().equals("next") ||
          this.getLastActionPerformed().equals("change") || this.getLastActionPerformed().equals("add") || request.getServletPath().startsWith("/xml/")) {
      if (okToDelete(m, (MessageHeaderForm) form, messages)) {
          MessageHeaderForm msgRecord = (MessageHeaderForm) form;
          MessageHeaderDetail.Key key = null;
          MessageHeaderDetail detail = null;
          // Only the key fields from the form are set on this detail; its six data fields keep
          // whatever the new detail was created with.
          key = createNewKey(msgRecord);
          detail = key.getDetail();
          ((MessageHeader) m).deleteMessageHeaderRecord(key);
          // Copies that mostly empty detail back, so after a delete the form keeps the key and its
          // data fields are reset.
          populateBeanFromDetail(msgRecord, detail);
          BpmBaseAction.addStatusMessage(messages, "messages.database.delete.done");  //$NON-NLS-1$
          // "delete" is not in the accepted list, so another change or delete needs a new inquire
          // unless fStartedChange is set or the path is under /xml/.
          this.setLastActionPerformed("delete");          
          result=forwards[0];
      }
      }
      else {
          BpmBaseAction.addStatusMessage(messages, "errors.database.inquireBeforeDelete"); //$NON-NLS-1$
      }
      return result;
  }
  public ActionForward inquire(DatabaseModel m, ActionForm form, ActionErrors errors, ActionMessages messages, 
		ActionForward[] forwards) throws LawsonDBException {
      MessageHeaderForm msgRecord = (MessageHeaderForm) form;
      MessageHeaderDetail.Key key = null;
      MessageHeaderDetail detail = null;
      key = createNewKey(msgRecord);
      detail = key.getDetail();
      // The model's result replaces the empty detail from the key; null means no record matched.
      detail = ((MessageHeader) m).getMessageHeaderRecord(key);
      populateBeanFromDetail(msgRecord, detail);
      // Only a found record updates the last action, so a miss keeps the earlier permission to
      // change or delete.
      if (detail==null) {
          BpmBaseAction.addStatusMessage(messages, "errors.database.recordNotFound"); //$NON-NLS-1$
      }
      else {
          BpmBaseAction.addStatusMessage(messages, "messages.database.inquire.done"); //$NON-NLS-1$
          this.setLastActionPerformed("inquire");          
      }
      return forwards[0];
  }
  public ActionForward next(DatabaseModel m, ActionForm form, ActionErrors errors, ActionMessages messages, ActionForward[] forwards) throws LawsonDBException {
      MessageHeaderForm msgRecord = (MessageHeaderForm) form;
      MessageHeaderDetail.Key key = null;
      MessageHeaderDetail detail = null;
      key = createNewKey(msgRecord);
      detail = key.getDetail();
      // Asks the model for the record after the form's key; null means the end has been reached.
      detail = ((MessageHeader) m).getNextMessageHeaderRecord(key);
      populateBeanFromDetail(msgRecord, detail);
      if (detail == null) {
          BpmBaseAction.addStatusMessage(messages, "messages.no.more.records");  //$NON-NLS-1$
      }
      else {
          BpmBaseAction.addStatusMessage(messages, "messages.database.next.done");  //$NON-NLS-1$
          this.setLastActionPerformed("next");          
      }
      return(forwards[0]);
  }
  public ActionForward previous(DatabaseModel m, ActionForm form, ActionErrors errors, ActionMessages messages, 
          ActionForward[] forwards) throws LawsonDBException {
      MessageHeaderForm msgRecord = (MessageHeaderForm) form;
      MessageHeaderDetail.Key key = null;
      MessageHeaderDetail detail = null;
      key = createNewKey(msgRecord);
      detail = key.getDetail();
      // Mirrors next but moves backwards from the form's key.
      detail = ((MessageHeader) m).getPreviousMessageHeaderRecord(key);
      populateBeanFromDetail(msgRecord, detail);
      if (detail == null) {
          BpmBaseAction.addStatusMessage(messages, "messages.no.more.records");  //$NON-NLS-1$
      }
      else {
          BpmBaseAction.addStatusMessage(messages, "messages.database.previous.done");  //$NON-NLS-1$
          this.setLastActionPerformed("previous");          
      }
      return(forwards[0]);
  }
  public ActionForward getAll(DatabaseModel m, ActionForm form, List detailsList, ActionErrors errors, ActionMessages messages,
		ActionForward[] forwards ) throws LawsonDBException {
      MessageHeaderForm msgRecord = (MessageHeaderForm) form;
      MessageHeaderDetail.Key key = null;
      MessageHeaderDetail detail = null;
      key = createNewKey(msgRecord);
      detail = key.getDetail();
      java.util.List list = null;
      // Each element of the returned list is cast to MessageHeaderDetail below; an empty list adds
      // nothing to detailsList.
      list = ((MessageHeader) m).getAllMessageHeaderRecord(key);
      Iterator it = list.iterator();
      while (it.hasNext()) {
          detail = (MessageHeaderDetail) it.next();
          // A fresh form per record, appended to the caller's list; for three records, three forms
          // are added and the incoming form is left untouched.
          msgRecord = new MessageHeaderForm();
          populateBeanFromDetail(msgRecord, detail);
          detailsList.add(msgRecord);
      }
      return forwards[0];
	}

   /**
    * An empty work unit skips the lookup and passes; a non-empty one must exist in the model cast
    * to WorkUnitB.
    */
   private boolean okToAdd(DatabaseModel m, MessageHeaderForm form,    ActionMessages messages) throws LawsonDBException {
      boolean ok=true;
      WorkUnitBDetail.Key key=null;
      WorkUnitBDetail detail=null;
      if (!this.isEmpty(form.getWorkUnitValue())) {
         key=new WorkUnitBDetail.Key(form.getWorkUnitValue(), null);
         try {
             detail=((WorkUnitB)m).getWorkUnitBRecord(key);
         }
         catch (LawsonDBRecordNotFoundException e) {
             detail=null;
         }
         if (detail==null) {
            BpmBaseAction.addStatusMessage(messages, "errors.add.no.workUnitB"); //$NON-NLS-1$
            ok=false;
         }
      }
      // Runs the extra cross-reference hook in adding mode; either failure makes the add fail.
      if (!checkMiscXRefs (m, form, messages, true))
  ok=false;
      return ok;
  }
  private boolean okToDelete(DatabaseModel m, MessageHeaderForm form, ActionMessages messages) throws LawsonDBException {
      boolean ok=true;
      MessageDtlDetail.Key childKey=null;
      MessageDtlDetail child=null;
      // Leaves the two trailing key parts null so the next-record lookup begins at the first
      // detail line under this header.
      childKey=new MessageDtlDetail.Key(form.getWorkUnitValue(), form.getMessageId(), form.getMessageNumberValue(), (java.lang.Integer) null, null);
      child=((MessageDtl)m).getNextMessageDtlRecord(childKey);
      // The next record may belong to another header, so all three key parts are compared.
      // Example: header (A, M1, 5) followed by detail (A, M1, 6, …) is not a child, so the delete
      // is allowed.
      if ((child!=null) && ((child.getKey().workUnit.equals(form.getWorkUnitValue())) && (child.getKey().messageId.equals(form.getMessageId())) && (child.getKey().messageNumber.equals(form.getMessageNumberValue())))) {
        BpmBaseAction.addStatusMessage(messages, "errors.delete.hasChild.messageDtl"); //$NON-NLS-1$
        ok=false;
      }
      return ok;
  }
  private boolean okToChange(DatabaseModel m, MessageHeaderForm form, ActionMessages messages) throws LawsonDBException {
      // Changes are checked only by the cross-reference hook, in non-adding mode.
      return checkMiscXRefs (m, form, messages, false);
  }
  /**
   * Returns true, so neither add nor change is ever blocked by this check.
   */
  protected boolean checkMiscXRefs (DatabaseModel m, MessageHeaderForm form, ActionMessages messages, boolean fAdding)  throws LawsonDBException  {
      return true;
  }
}
