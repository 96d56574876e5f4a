/*
 * Handles the Struts screen commands add, change, delete, inquire, next, previous and getAll for
 * queue message header records. Each command builds a key from the form through createNewKey and
 * casts the shared DatabaseModel to QueueMessageHeader to do the database call. Each command
 * except getAll then copies the result back into the same form through populateBeanFromDetail,
 * posts a status message and records the command in the last-action state. That state decides
 * whether a later change or delete may run without a fresh inquire. Add first checks that the
 * parent queue exists, and delete first checks that no queue message detail rows still belong to
 * the header.
 */
package com.lorrovia.bpm.admin.screens.actions;

import com.lorrovia.bpm.admin.screens.actionforms.BaseForm;
import com.lorrovia.bpm.admin.screens.actionforms.QueueMessageHeaderForm;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.Queue;
import com.lorrovia.bpm.db.model.abstracts.QueueMessageDtl;
import com.lorrovia.bpm.db.model.abstracts.QueueMessageHeader;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.LawsonDBRecordNotFoundException;
import com.lorrovia.bpm.db.model.helper.QueueDetail;
import com.lorrovia.bpm.db.model.helper.QueueMessageDtlDetail;
import com.lorrovia.bpm.db.model.helper.QueueMessageHeaderDetail;
import java.util.Iterator;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMessages;

public final class QueueMessageHeaderAction extends BaseAction
{
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actions/Attic/QueueMessageHeaderAction.java,v 1.1.12.1.2.4 2009/12/22 03:15:40 builduser Exp $";
	
	/**
	 *  createNewKey() - creates QueueMessageHeaderDetail.Key based on the index set of the QueueMessageHeaderForm passed in
	 *
	 */	
	protected QueueMessageHeaderDetail.Key createNewKey(QueueMessageHeaderForm theForm)
	{
		// The empty detail is passed to the key constructor so that callers can reach it later
		// through getKey's counterpart, Key.getDetail(), as add, change and delete do.
		QueueMessageHeaderDetail tmpDetail = new QueueMessageHeaderDetail();
	
		QueueMessageHeaderDetail.Key tmpKey = null;
		
		// Only index set 1 is handled, so callers depend on the form carrying INDEX_SET_1; with
		// any other index the result is null.
		if (QueueMessageHeaderDetail.Key.INDEX_SET_1 == ((BaseForm) theForm).getIndex())
		{
			tmpKey = new QueueMessageHeaderDetail.Key(theForm.getWorkUnitValue(),
					theForm.getProcessIdValue(),
					theForm.getActivityId(),
					theForm.getMessageNumberValue(),
					tmpDetail);
		}
		
		return tmpKey;
	}
	
	/**
	 * Writes the four key parts straight into the detail's existing key, then copies subject and
	 * lastMessageNumber, so getKey() must already be non-null, as it is for a detail taken from
	 * createNewKey.
	 */
	public static void populateDetailFromBean(QueueMessageHeaderDetail theDetail, QueueMessageHeaderForm theForm)
	{
		theDetail.getKey().workUnit = theForm.getWorkUnitValue();
		theDetail.getKey().processId = theForm.getProcessIdValue();
		theDetail.getKey().activityId = theForm.getActivityId();
		theDetail.getKey().messageNumber = theForm.getMessageNumberValue();
		theDetail.subject = theForm.getSubject();
		theDetail.lastMessageNumber = theForm.getLastMessageNumberValue();
	}
	
	/**
	 * populateBeanFromDetail() - saves a clone of the detail on the form
	 * and copies the detail's values into the form
	 *
	 */	
	protected void populateBeanFromDetail(QueueMessageHeaderForm theForm,
	                                      QueueMessageHeaderDetail theDetail)
	{
		((BaseForm) theForm).setSavedDetail(theDetail == null ? null : (IDetail) theDetail.clone());
		
		// The clone is stored before this check, so a null detail clears the form's saved detail
		// while leaving every visible field as it was.
		if (theDetail == null)
			return;
		
		QueueMessageHeaderDetail.Key tmpKey = theDetail.getKey();
		// Each key part is guarded separately, so a detail without a key still fills subject and
		// last message number.
		theForm.setWorkUnitValue(tmpKey == null ? null : tmpKey.workUnit);
		theForm.setProcessIdValue(tmpKey == null ? null : tmpKey.processId);
		theForm.setActivityId(tmpKey == null ? null : tmpKey.activityId);
		theForm.setMessageNumberValue(tmpKey == null ? null : tmpKey.messageNumber);
		theForm.setSubject(theDetail.subject);
		theForm.setLastMessageNumberValue(theDetail.lastMessageNumber);
	}
	
	/**
	 * Index 1 of the forwards array is the result when validation fails, and index 0 is the result
	 * on success.
	 */
	public ActionForward add(DatabaseModel theDatabaseModel,
							 ActionForm theForm,
							 ActionErrors theErrors,
							 ActionMessages theMessages,
							 ActionForward[] theActionForwards) throws LawsonDBException
	{
		ActionForward apfwReturn = theActionForwards[1];
		
		if (okToAdd(theDatabaseModel, (QueueMessageHeaderForm) theForm, theMessages) == true)
		{
			QueueMessageHeaderForm tmpForm = (QueueMessageHeaderForm) theForm;
			QueueMessageHeaderDetail.Key tmpKey = null;
			QueueMessageHeaderDetail tmpDetail = createNewKey(tmpForm).getDetail();
			populateDetailFromBean(tmpDetail, tmpForm);
			
			// The record returned by the model replaces the local detail, so the form shows
			// whatever the add produced rather than only what was typed.
			tmpDetail = ((QueueMessageHeader) theDatabaseModel).addQueueMessageHeaderRecord(tmpDetail);
			populateBeanFromDetail(tmpForm, tmpDetail);
			BpmBaseAction.addStatusMessage(theMessages, "messages.database.add.done");
			
			// Recording add lets an immediate change or delete pass the inquire-first gate.
			setLastActionPerformed("add");
			
			apfwReturn = theActionForwards[0];
		}
		
		return apfwReturn;
	}
	
	/**
	 * Index 1 of the forwards array is returned if the gate or the checks refuse the change, and
	 * index 0 is returned when the change goes through.
	 */
	public ActionForward change(DatabaseModel theDatabaseModel,
							 	ActionForm theForm,
							 	ActionErrors theErrors,
							 	ActionMessages theMessages,
							 	ActionForward[] theActionForwards, 
							 	HttpServletRequest request,
							 	boolean inquireNotRequired) throws LawsonDBException
	{
		ActionForward apfwReturn = theActionForwards[1];
		
		// The gate opens when the caller waives it, when the last command loaded or saved a
		// record, or for requests under the /xml/ servlet path. For example, after a delete with
		// the flag false and a non-xml path, this falls to the else branch.
		if((inquireNotRequired == true) ||
		        getLastActionPerformed().equals("inquire") ||
				getLastActionPerformed().equals("previous") ||
				getLastActionPerformed().equals("next") ||
				getLastActionPerformed().equals("change") ||
				getLastActionPerformed().equals("add")||
				request.getServletPath().startsWith("/xml/")) 
		{
			if (okToChange(theDatabaseModel, (QueueMessageHeaderForm) theForm, theMessages))
			{
				QueueMessageHeaderForm tmpForm = (QueueMessageHeaderForm) theForm;
				QueueMessageHeaderDetail.Key tmpKey = null;
				QueueMessageHeaderDetail tmpDetail = createNewKey(tmpForm).getDetail();

				populateDetailFromBean(tmpDetail, tmpForm);
			
				// As in add, the detail returned by the model is what gets shown and saved on the
				// form.
				tmpDetail = ((QueueMessageHeader) theDatabaseModel).changeQueueMessageHeaderRecord(tmpDetail);
				populateBeanFromDetail(tmpForm, tmpDetail);
				BpmBaseAction.addStatusMessage(theMessages, "messages.database.change.done");
			
				setLastActionPerformed("change");
			
				apfwReturn = theActionForwards[0];
			}
		}
		else
		{
			BpmBaseAction.addStatusMessage(theMessages, "errors.database.inquireBeforeChange");
		}

		return apfwReturn;
	}
	
	public ActionForward delete(DatabaseModel theDatabaseModel,
					 			ActionForm theForm,
							 	ActionErrors theErrors,
							 	ActionMessages theMessages,
							 	ActionForward[] theActionForwards, 
							 	HttpServletRequest request,
							 	boolean inquireNotRequired) throws LawsonDBException
	{
		// Shares change's gate and forward choice, but refusal posts the delete-specific message.
		ActionForward apfwReturn = theActionForwards[1];
		
		if((inquireNotRequired == true) ||
		        getLastActionPerformed().equals("inquire") ||
				getLastActionPerformed().equals("previous") ||
				getLastActionPerformed().equals("next") ||
				getLastActionPerformed().equals("change") ||
				getLastActionPerformed().equals("add")||
				request.getServletPath().startsWith("/xml/")) 
		{
			if (okToDelete(theDatabaseModel, (QueueMessageHeaderForm) theForm, theMessages))
			{
				QueueMessageHeaderForm tmpForm = (QueueMessageHeaderForm) theForm;
				// Unlike add and change, the key itself goes to the model. The form is then
				// refilled from the detail bound to that key, whose key parts came from the form.
				QueueMessageHeaderDetail.Key tmpKey = createNewKey(tmpForm);
				QueueMessageHeaderDetail tmpDetail = tmpKey.getDetail();

				((QueueMessageHeader) theDatabaseModel).deleteQueueMessageHeaderRecord(tmpKey);
				populateBeanFromDetail(tmpForm, tmpDetail);
				BpmBaseAction.addStatusMessage(theMessages, "messages.database.delete.done");
			
				// Once delete is recorded, a further change or delete needs a new inquire, next or
				// previous unless the flag or the xml path applies.
				setLastActionPerformed("delete");
			
				apfwReturn = theActionForwards[0];
			}
		}
		else
		{
			BpmBaseAction.addStatusMessage(theMessages, "errors.database.inquireBeforeDelete");
		}
		
		return apfwReturn;
	}
	
	/**
	 * Always returns index 0 of the forwards array. A null record is reported as not found and
	 * leaves the last action untouched, so permission from an earlier command carries over.
	 */
	public ActionForward inquire(DatabaseModel theDatabaseModel,
							 	ActionForm theForm,
							 	ActionErrors theErrors,
							 	ActionMessages theMessages,
							 	ActionForward[] theActionForwards) throws LawsonDBException
	{
		QueueMessageHeaderForm tmpForm = (QueueMessageHeaderForm) theForm;
		QueueMessageHeaderDetail.Key tmpKey = createNewKey(tmpForm);
		QueueMessageHeaderDetail tmpDetail = tmpKey.getDetail();
		
		tmpDetail = ((QueueMessageHeader) theDatabaseModel).getQueueMessageHeaderRecord(tmpKey);
		populateBeanFromDetail(tmpForm, tmpDetail);

		if(tmpDetail==null)
		{
			BpmBaseAction.addStatusMessage(theMessages, "errors.database.recordNotFound");
		}
		else
		{
			BpmBaseAction.addStatusMessage(theMessages, "messages.database.inquire.done");
			setLastActionPerformed("inquire");
		}

		return theActionForwards[0];
	}
	
	/**
	 * The form's current key is the starting point, and the model returns the record after it. At
	 * the end, the form keeps its old fields but its saved detail becomes null.
	 */
	public ActionForward next(DatabaseModel theDatabaseModel,
						      ActionForm theForm,
						 	  ActionErrors theErrors,
						 	  ActionMessages theMessages,
						 	  ActionForward[] theActionForwards) throws LawsonDBException
	{
		QueueMessageHeaderForm tmpForm = (QueueMessageHeaderForm) theForm;
		QueueMessageHeaderDetail.Key tmpKey = createNewKey(tmpForm);
		QueueMessageHeaderDetail tmpDetail = tmpKey.getDetail();
			
		tmpDetail = ((QueueMessageHeader) theDatabaseModel).getNextQueueMessageHeaderRecord(tmpKey);
		populateBeanFromDetail(tmpForm, tmpDetail);

		if(tmpDetail==null)
		{
			BpmBaseAction.addStatusMessage(theMessages, "messages.no.more.records");
		}
		else
		{
			BpmBaseAction.addStatusMessage(theMessages, "messages.database.next.done");
			setLastActionPerformed("next");
		}

		return theActionForwards[0];
	}
	
	/**
	 * Mirrors next, stepping backwards from the form's key, and reports the same no-more-records
	 * message at the start.
	 */
	public ActionForward previous(DatabaseModel theDatabaseModel,
						          ActionForm theForm,
						 	 	  ActionErrors theErrors,
						 	 	  ActionMessages theMessages,
						 	 	  ActionForward[] theActionForwards) throws LawsonDBException
	{
		QueueMessageHeaderForm tmpForm = (QueueMessageHeaderForm) theForm;
		QueueMessageHeaderDetail.Key tmpKey = createNewKey(tmpForm);
		QueueMessageHeaderDetail tmpDetail = tmpKey.getDetail();

		tmpDetail = ((QueueMessageHeader) theDatabaseModel).getPreviousQueueMessageHeaderRecord(tmpKey);
		populateBeanFromDetail(tmpForm, tmpDetail);

		if(tmpDetail==null)
		{
			BpmBaseAction.addStatusMessage(theMessages, "messages.no.more.records");
		}
		else
		{
			BpmBaseAction.addStatusMessage(theMessages, "messages.database.previous.done");
			setLastActionPerformed("previous");
		}

		return theActionForwards[0];
	}
	
	/**
	 * Appends one new form per returned record to the caller's list, which must be non-null and
	 * accept additions. The submitted form is only used to build the key.
	 */
	public ActionForward getAll(DatabaseModel theDatabaseModel,
						        ActionForm theForm,
						        List theList,
						 	 	ActionErrors theErrors,
						 	 	ActionMessages theMessages,
						 	 	ActionForward[] theActionForwards) throws LawsonDBException
	{
		QueueMessageHeaderForm tmpForm = (QueueMessageHeaderForm) theForm;
		QueueMessageHeaderDetail.Key tmpKey = createNewKey(tmpForm);
		QueueMessageHeaderDetail tmpDetail = tmpKey.getDetail();

		Iterator tmpIter = ((QueueMessageHeader) theDatabaseModel).getAllQueueMessageHeaderRecord(tmpKey).iterator(); 
		QueueMessageHeaderForm tmpNewForm;
		
		while (tmpIter.hasNext())
		{
			// The initial detail from the key is discarded; each iteration overwrites it with the
			// next returned record.
			tmpDetail = (QueueMessageHeaderDetail) tmpIter.next();
			tmpNewForm = new QueueMessageHeaderForm();
			populateBeanFromDetail(tmpNewForm, tmpDetail);
			theList.add(tmpNewForm);
		}

		return theActionForwards[0];
	}
	
	/**
	 * Runs both checks without stopping at the first failure, so one add can post several error
	 * messages.
	 */
	private boolean okToAdd(DatabaseModel theDatabaseModel, 
					        QueueMessageHeaderForm theForm,
					        ActionMessages theMessages) throws LawsonDBException
	{
		boolean blnOKToAdd = true;
		try
		{
			//***** Begin Inquire xrefs *****
			if ((!isEmpty(theForm.getWorkUnitValue())) ||
					(!isEmpty(theForm.getProcessIdValue())) ||
					(!isEmpty(theForm.getActivityId())))
			{
				// The queue lookup runs only if at least one of work unit, process id or activity
				// id is filled in. The queue key takes those three parts and null for its fourth
				// part, and a form with all three blank skips this check.
				QueueDetail.Key tmpKey = new QueueDetail.Key(theForm.getWorkUnitValue(),
										   theForm.getProcessIdValue(),
										   theForm.getActivityId(),
										   null);
				QueueDetail tmpDetail;
				try
				{
					tmpDetail = ((Queue) theDatabaseModel).getQueueRecord(tmpKey);
				}
				catch (LawsonDBRecordNotFoundException e)
				{
					// A not-found exception is treated the same as a null return, so both lead to
					// the missing-queue error.
					tmpDetail = null;
				}
				
				if (tmpDetail == null)
				{
					BpmBaseAction.addStatusMessage(theMessages, "errors.add.no.queue");
					blnOKToAdd = false;
				}
			}
			//***** End Inquire xrefs *****
			
			//***** validate miscellaneous xrefs *****
			if (checkMiscXRefs(theDatabaseModel, theForm, theMessages, true) == false)
				blnOKToAdd = false;
		}
		finally
		{
		}
		
		return blnOKToAdd;
	}
	
	/**
	 * okToDelete() - refuses the delete while queue message detail records
	 * still belong to this header
	 *
	 */
	private boolean okToDelete(DatabaseModel theDatabaseModel, 
					           QueueMessageHeaderForm theForm,
					           ActionMessages theMessages) throws LawsonDBException
	{
		boolean blnOKToDelete = true;
		try
		{
			// Reads the first detail row at or after a key made of this header's four parts, with
			// the remaining parts null. The row found may belong to a different header.
			QueueMessageDtlDetail tmpDetail = ((QueueMessageDtl) theDatabaseModel).getNextQueueMessageDtlRecord(new QueueMessageDtlDetail.Key(
																					theForm.getWorkUnitValue(),
																					theForm.getProcessIdValue(),
																					theForm.getActivityId(),
																					theForm.getMessageNumberValue(),
																					(Integer) null, null));
																					
			// The row counts as a child only if all four parts match the form. For example, header
			// W1/P1/A1/3 with a returned row keyed W1/P1/A1/4 does not match, so the delete is
			// allowed.
			if ((tmpDetail != null) &&
				(tmpDetail.getKey().workUnit.equals(theForm.getWorkUnitValue())) &&
				(tmpDetail.getKey().processId.equals(theForm.getProcessIdValue())) &&
				(tmpDetail.getKey().activityId.equals(theForm.getActivityId())) &&
				(tmpDetail.getKey().messageNumber.equals(theForm.getMessageNumberValue())))
			{
				BpmBaseAction.addStatusMessage(theMessages, "errors.delete.hasChild.queueMessageDtl");
				blnOKToDelete = false;
			}
		}
		finally
		{
		}
		
		return blnOKToDelete;
	}
	
	private boolean okToChange(DatabaseModel theDatabaseModel, 
					           QueueMessageHeaderForm theForm,
					           ActionMessages theMessages) throws LawsonDBException
	{
		// Change has no parent-queue check, only the shared hook, which is told this is not an
		// add.
		return checkMiscXRefs(theDatabaseModel, theForm, theMessages, false);     
	}
	
	/**
	 * checkMiscXRefs() - no miscellaneous xrefs are checked; always passes
	 *
	 */
	protected boolean checkMiscXRefs(DatabaseModel theDatabaseModel, 
					                 QueueMessageHeaderForm theForm,
					                 ActionMessages theMessages,
					                 boolean blnIsAdd) throws LawsonDBException
	{
		// blnIsAdd lets add (true) and change (false) reach the same hook, and it does not affect
		// the result here.
		boolean blnMiscXRefOk = true;
		
		return blnMiscXRefOk;
	}
}
