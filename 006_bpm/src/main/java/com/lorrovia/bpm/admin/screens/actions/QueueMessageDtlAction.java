package com.lorrovia.bpm.admin.screens.actions;

import com.lorrovia.bpm.admin.screens.actionforms.BaseForm;
import com.lorrovia.bpm.admin.screens.actionforms.QueueMessageDtlForm;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.QueueMessageDtl;
import com.lorrovia.bpm.db.model.abstracts.QueueMessageHeader;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.LawsonDBRecordNotFoundException;
import com.lorrovia.bpm.db.model.helper.QueueMessageDtlDetail;
import com.lorrovia.bpm.db.model.helper.QueueMessageHeaderDetail;
import java.util.Iterator;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMessages;

/**
 * Struts action behind the queue message detail screen. Add, change and delete return forwards[1]
 * when refused and forwards[0] once the database call has run. The read actions always return
 * forwards[0]. The last action recorded here gates later change and delete requests.
 */
public final class QueueMessageDtlAction extends BaseAction
{
	public static String version=":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actions/Attic/QueueMessageDtlAction.java,v 1.1.12.1.2.4 2009/12/22 03:15:40 devuser Exp $";

	/**
	 * Return a new QueueMessageDtlDetail Key based upon the Key information existing on the
	 * screen.  Specific to the key value attributes.
	 *
	 * @param bean The form containing the Key information (also primary key fields).
	 * @return The Key object created for the form. (null if the index set is not supported).
	 */
	protected QueueMessageDtlDetail.Key createNewKey(QueueMessageDtlForm bean)
	{
		// This empty detail travels inside the key and is fetched back through getDetail() before
		// the message text is filled in.
		QueueMessageDtlDetail detail = new QueueMessageDtlDetail();
		QueueMessageDtlDetail.Key key = null;
		
		// Any index other than INDEX_SET_1 yields a null key.
		if (QueueMessageDtlDetail.Key.INDEX_SET_1 == ((BaseForm)bean).getIndex())
		{
			// Key order is work unit, process id, activity id, message number, message sequence.
			key = new QueueMessageDtlDetail.Key(bean.getWorkUnitValue(), bean.getProcessIdValue(), bean.getActivityId(), bean.getMessageNumberValue(), bean.getMessageSequenceValue(), detail);
		}
		return key;
	}

	/**
	 * Take the data out of the input bean and place it into the detail class.
	 *
	 * @param detail The detail bean to receive the values from the screen..
	 * @param bean The form bean containing the data.
	 */
	public static void populateDetailFromBean(QueueMessageDtlDetail detail, QueueMessageDtlForm bean)
	{
		// Assumes the detail already has a key, as the one from createNewKey does, because every
		// key field is written through getKey().
		detail.getKey().workUnit=bean.getWorkUnitValue();
		detail.getKey().processId=bean.getProcessIdValue();
		detail.getKey().activityId=bean.getActivityId();
		detail.getKey().messageNumber=bean.getMessageNumberValue();
		detail.getKey().messageSequence=bean.getMessageSequenceValue();
		// The message text is the only non-key field copied.
		detail.message=bean.getMessage();
	}

	/**
	 * Populate the Screen form data with the contents of the passed bean.
	 *
	 * @param bean The form to receive the data from the bean.
	 * @param detail The detail bean that was retrieved from the database.
	 */
	protected void populateBeanFromDetail(QueueMessageDtlForm bean, QueueMessageDtlDetail detail)
	{
		((BaseForm)bean).setSavedDetail(detail == null ? null : (IDetail)(detail.clone()));
		// The saved detail was already replaced above, even for null. A missing record thus clears
		// the saved copy but keeps whatever the user typed on the form.
		if (detail == null)
		{
			return;
		}
		QueueMessageDtlDetail.Key key = detail.getKey();
		// A detail with no key blanks all five key fields but still shows its message text.
		bean.setWorkUnitValue(key == null ? null : key.workUnit);
		bean.setProcessIdValue(key == null ? null : key.processId);
		bean.setActivityId(key == null ? null : key.activityId);
		bean.setMessageNumberValue(key == null ? null : key.messageNumber);
		bean.setMessageSequenceValue(key == null ? null : key.messageSequence);
		bean.setMessage(detail.message);
	}

	/**
	 * Perform the CRUD action for add.
	 *
	 * @param bean			The database model bean for performing CRUD.
	 * @param formBean		The Struts action form to send to the screen.
	 * @param messages 	    The Struts action messages to store any status messages.
	 * @param error 	    The Struts action error to store any error messages.
	 * @param forwards		The array of CRUD forwards to jump to after the CRUD action is complete.
	 * @return ActionForward 	The Struts forward action to jump to after this CRUD action.
	 * @throws LawsonDBException
	 */
	public ActionForward add(DatabaseModel bean, ActionForm formBean, ActionErrors error, ActionMessages messages, ActionForward[] forwards)
		throws LawsonDBException
	{
		// Stays forwards[1] when okToAdd refuses; the reason is in the status messages.
		ActionForward toForward = forwards[1];

		if (okToAdd(bean, (QueueMessageDtlForm)formBean, messages))
		{
        	QueueMessageDtlForm rec = (QueueMessageDtlForm)formBean;
	        QueueMessageDtlDetail rtnBean = null;		// new retrieved bean pointer
	        // create new Key object
	        QueueMessageDtlDetail.Key newKey = createNewKey(rec);
	        QueueMessageDtlDetail newBean = newKey.getDetail();

	        populateDetailFromBean(newBean, rec);

	        // add record and get new instance back
	        rtnBean = ((QueueMessageDtl)bean).addQueueMessageDtlRecord(newBean);

	        // The screen is refilled from the record the add returned, and its saved detail now
	        // holds that record.
	        populateBeanFromDetail(rec, rtnBean);
	        BpmBaseAction.addStatusMessage(messages, "messages.database.add.done");
			// With "add" recorded, change or delete may follow without first reading the record.
			setLastActionPerformed("add");
			toForward = forwards[0];
		}
		return toForward;
	}

	/**
	 * Perform the CRUD action for change.
	 *
	 * @param bean			The database model bean for performing CRUD.
	 * @param formBean		The Struts action form to send to the screen.
	 * @param messages 	    The Struts action messages to store any status messages.
	 * @param error 	    The Struts action error to store any error messages.
	 * @param forwards		The array of CRUD forwards to jump to after the CRUD action is complete.
	 * @param request		The HttpServletRequest object for checking the XML servlet path
	 * @param skipInquireCheck 	Skips the check that a record was inquired on first.
	 * @return ActionForward 	The Struts forward action to jump to after this CRUD action.
	 * @throws LawsonDBException
	 */
	public ActionForward change(DatabaseModel bean, ActionForm formBean, ActionErrors error, ActionMessages messages,
							ActionForward[] forwards, HttpServletRequest request, boolean skipInquireCheck)
		throws LawsonDBException
	{
		ActionForward toForward = forwards[1];

        // Unless skipInquireCheck is set, a change needs the last action to be inquire, previous,
        // next, change or add. Delete does not count. Requests whose servlet path starts with
        // "/xml/" bypass the check.
        if (!skipInquireCheck
        	&& !getLastActionPerformed().equals("inquire")
        	&& !getLastActionPerformed().equals("previous")
        	&& !getLastActionPerformed().equals("next")
        	&& !getLastActionPerformed().equals("change")
        	&& !getLastActionPerformed().equals("add")
        	&& !request.getServletPath().startsWith("/xml/"))
        {
		    // A refused change keeps the form as it was and returns forwards[1].
		    BpmBaseAction.addStatusMessage( messages, "errors.database.inquireBeforeChange");
        }
        else if (okToChange(bean, (QueueMessageDtlForm)formBean, messages))
		{
        	QueueMessageDtlForm rec = (QueueMessageDtlForm)formBean;

	        QueueMessageDtlDetail rtnBean = null;		// new retrieved bean pointer

	        // create new Key and detail object
	        QueueMessageDtlDetail.Key newKey = createNewKey(rec);
	      	QueueMessageDtlDetail newBean = newKey.getDetail();

	        populateDetailFromBean(newBean, rec);

	        // make the change and get bean back
	        rtnBean = ((QueueMessageDtl)bean).changeQueueMessageDtlRecord(newBean);

	        // The screen shows the record returned by the change rather than the typed values.
	        populateBeanFromDetail(rec, rtnBean);
	        BpmBaseAction.addStatusMessage( messages, "messages.database.change.done");
			setLastActionPerformed("change");
			toForward = forwards[0];
        }
		return toForward;
	}

	/**
	 * Perform the CRUD action for delete.
	 *
	 * @param bean			The database model bean for performing CRUD.
	 * @param formBean		The Struts action form to send to the screen.
	 * @param messages 	    The Struts action messages to store any status messages.
	 * @param error 	    The Struts action error to store any error messages.
	 * @param forwards		The array of CRUD forwards to jump to after the CRUD action is complete.
	 * @param request		The HttpServletRequest object for checking the XML servlet path
	 * @param skipInquireCheck 	Skips the check that a record was inquired on first.
	 * @return ActionForward 	The Struts forward action to jump to after this CRUD action.
	 * @throws LawsonDBException
	 */
	public ActionForward delete(DatabaseModel bean, ActionForm formBean, ActionErrors error, ActionMessages messages, ActionForward[] forwards, 
						HttpServletRequest request, boolean skipInquireCheck) throws LawsonDBException
	{
		ActionForward toForward = forwards[1];

        // Same gate as change. After a delete, another read is needed before a second delete or a
        // change.
        if (!skipInquireCheck
        	&& !getLastActionPerformed().equals("inquire")
        	&& !getLastActionPerformed().equals("previous")
        	&& !getLastActionPerformed().equals("next")
        	&& !getLastActionPerformed().equals("change")
        	&& !getLastActionPerformed().equals("add")
        	&& !request.getServletPath().startsWith("/xml/"))
        {
	        BpmBaseAction.addStatusMessage( messages, "errors.database.inquireBeforeDelete");
        }
		else if (okToDelete(bean, (QueueMessageDtlForm)formBean, messages))
		{
        	QueueMessageDtlForm rec = (QueueMessageDtlForm)formBean;
	        QueueMessageDtlDetail.Key newKey = createNewKey(rec);

	        QueueMessageDtlDetail detailKey = newKey.getDetail();

	        // delete the record
	        ((QueueMessageDtl)bean).deleteQueueMessageDtlRecord(newKey);
	        // The form is refilled from the detail carried by the key built from the form, not
	        // from a database read.
	        populateBeanFromDetail(rec, detailKey);
	        BpmBaseAction.addStatusMessage( messages, "messages.database.delete.done");
			// Recording "delete" makes the next change or delete fail the gate until a record is
			// read again.
			setLastActionPerformed("delete");
			toForward = forwards[0];
		}
		return toForward;
	}

	/**
	 * Perform the CRUD action for inquire.
	 *
	 * @param bean			The database model bean for performing CRUD.
	 * @param formBean		The Struts action form to send to the screen.
	 * @param messages 	    The Struts action messages to store any status messages.
	 * @param error 	    The Struts action error to store any error messages.
	 * @param forwards		The array of CRUD forwards to jump to after the CRUD action is complete.
	 * @return ActionForward 	The Struts forward action to jump to after this CRUD action.
	 * @throws LawsonDBException
	 */
	public ActionForward inquire(DatabaseModel bean, ActionForm formBean, ActionErrors error, ActionMessages messages, ActionForward[] forwards)
		throws LawsonDBException
	{
       	QueueMessageDtlForm rec = (QueueMessageDtlForm)formBean;
	    QueueMessageDtlDetail rtnBean = null;

       	// create new Key object
	    QueueMessageDtlDetail.Key newKey = createNewKey(rec);
	 
	    newKey.getDetail();
	    // inquire for the record and get it returned
	    rtnBean = ((QueueMessageDtl)bean).getQueueMessageDtlRecord(newKey);

	    // Runs before the null check, so a miss clears the saved detail while the typed key stays
	    // on screen.
	    populateBeanFromDetail(rec, rtnBean);

	    // A miss leaves the last action as it was, so an earlier successful read still permits
	    // change or delete.
	    if (rtnBean == null)
	    {
		    BpmBaseAction.addStatusMessage( messages, "errors.database.recordNotFound");
	    }
	    else
	    {
	        BpmBaseAction.addStatusMessage( messages, "messages.database.inquire.done");
			setLastActionPerformed("inquire");
		}
		// Returns forwards[0] whether or not a record was found.
		return forwards[0];
	}

	/**
	 * Perform the CRUD action for next.
	 *
	 * @param bean			The database model bean for performing CRUD.
	 * @param formBean		The Struts action form to send to the screen.
	 * @param messages 	    The Struts action messages to store any status messages.
	 * @param error 	    The Struts action error to store any error messages.
	 * @param forwards		The array of CRUD forwards to jump to after the CRUD action is complete.
	 * @return ActionForward 	The Struts forward action to jump to after this CRUD action.
	 * @throws LawsonDBException
	 */
	public ActionForward next(DatabaseModel bean, ActionForm formBean, ActionErrors error, ActionMessages messages, ActionForward[] forwards)
		throws LawsonDBException
	{
       	QueueMessageDtlForm rec = (QueueMessageDtlForm)formBean;

        QueueMessageDtlDetail rtnBean = null;		// new retrieved bean pointer

        // create new Key object
        QueueMessageDtlDetail.Key currentKey = createNewKey(rec);
		currentKey.getDetail();

        // next for the record and get it returned
        rtnBean = ((QueueMessageDtl)bean).getNextQueueMessageDtlRecord(currentKey);

        // Searching starts from the key on the form. Past the last record the form keeps its
        // fields and the last action is unchanged.
        populateBeanFromDetail(rec, rtnBean);

        if (rtnBean == null)
        {
		    BpmBaseAction.addStatusMessage( messages, "messages.no.more.records");
	    }
	    else
	    {
	        BpmBaseAction.addStatusMessage( messages, "messages.database.next.done");
			setLastActionPerformed("next");
		}
		return forwards[0];
	}
	/**
	 * Perform the CRUD action for previous.
	 *
	 * @param bean			The database model bean for performing CRUD.
	 * @param formBean		The Struts action form to send to the screen.
	 * @param messages 	    The Struts action messages to store any status messages.
	 * @param error 	    The Struts action error to store any error messages.
	 * @param forwards		The array of CRUD forwards to jump to after the CRUD action is complete.
	 * @return ActionForward 	The Struts forward action to jump to after this CRUD action.
	 * @throws LawsonDBException
	 */
	public ActionForward previous(DatabaseModel bean, ActionForm formBean, ActionErrors error, ActionMessages messages, ActionForward[] forwards)
		throws LawsonDBException
	{
   		QueueMessageDtlForm rec = (QueueMessageDtlForm)formBean;

   		QueueMessageDtlDetail rtnBean = null;		// new retrieved bean pointer

        // create new Key object
        QueueMessageDtlDetail.Key currentKey = createNewKey(rec);
        currentKey.getDetail();

        // previous for the record and get it returned
        rtnBean = ((QueueMessageDtl)bean).getPreviousQueueMessageDtlRecord(currentKey);

        // Same as next in reverse. Before the first record the form keeps its values and the last
        // action is unchanged.
        populateBeanFromDetail(rec, rtnBean);

        if (rtnBean == null)
        {
		    BpmBaseAction.addStatusMessage( messages, "messages.no.more.records");
	    }
	    else
	    {
		    BpmBaseAction.addStatusMessage( messages, "messages.database.previous.done");
			setLastActionPerformed("previous");
		}
		return forwards[0];
	}

	/**
	 * Perform the CRUD action for getAll.
	 *
	 * @param bean			The database model bean for performing CRUD.
	 * @param formBean		The Struts action form to send to the screen.
	 * @param list			The list to receive a form for each record found.
	 * @param error 	    The Struts action error to store any error messages.
	 * @param messages 	    The Struts action messages to store any status messages.
	 * @param forwards		The array of CRUD forwards to jump to after the CRUD action is complete.
	 * @return ActionForward 	The Struts forward action to jump to after this CRUD action.
	 * @throws LawsonDBException
	 */
	public ActionForward getAll(DatabaseModel bean, ActionForm formBean, List list, ActionErrors error,
			ActionMessages messages, ActionForward[] forwards) throws LawsonDBException
	{
       	QueueMessageDtlForm rec = (QueueMessageDtlForm)formBean;

       	QueueMessageDtlDetail.Key newKey = createNewKey(rec);
		newKey.getDetail();

		// The records come back as a com.sun.java.util.collections collection, which is why that
		// Iterator is used.
		for (Iterator i=((QueueMessageDtl)bean).getAllQueueMessageDtlRecord(newKey).iterator();i.hasNext();)
		{
			QueueMessageDtlDetail n = (QueueMessageDtlDetail)i.next();
			// Each record fills a fresh form appended to the caller's list. The list is not
			// cleared, and the incoming form only supplies the key.
			QueueMessageDtlForm source = new QueueMessageDtlForm();
			populateBeanFromDetail(source, n);
			list.add(source);
		}
		return forwards[0];
	}

    /**
     * Check to see if the add can be done.
     *
     * @param bean The database action bean to get/create the data.
     * @param formBean THe form bean containing the data to be added.
     * @param messages The place where error messages are stored.
     * @return true if it can be added, false if not.
     * @exception LawsonDBException if there is a problem accessing the database.
	 */
    private boolean okToAdd(DatabaseModel bean, QueueMessageDtlForm formBean, ActionMessages messages)
    	throws LawsonDBException
	{
		boolean okToAdd = true;

		// verify that the queue message header record exists.
		if (!isEmpty(formBean.getWorkUnitValue())
			|| !isEmpty(formBean.getProcessIdValue())
			|| !isEmpty(formBean.getActivityId())
			|| !isEmpty(formBean.getMessageNumberValue()))
		{
			// The header lookup runs when any of work unit, process id, activity id or message
			// number is filled. With all four empty, no header is checked. The message sequence is
			// not part of the header key.
			QueueMessageHeaderDetail.Key queueKey = new QueueMessageHeaderDetail.Key(formBean.getWorkUnitValue(),
														     formBean.getProcessIdValue(),
														     formBean.getActivityId(),
														     formBean.getMessageNumberValue(),
														     null);
			QueueMessageHeaderDetail queue = null;
			try
			{
				// The same model object is cast to QueueMessageHeader here and to QueueMessageDtl
				// in add, so it must implement both.
				queue = ((QueueMessageHeader)bean).getQueueMessageHeaderRecord(queueKey);
			}
			catch (LawsonDBRecordNotFoundException e)
			{
				// do nothing...deal with it below.
			}

			// A missing header may appear as a null result or as LawsonDBRecordNotFoundException;
			// both land here. Any other LawsonDBException goes up to the caller.
			if (queue == null)
			{
				addStatusMessage(messages, "errors.add.no.queueMessageHeader");
				okToAdd = false;
			}
		}

		// Runs even when the header is missing, so every message is reported in one pass.
		if (!checkMiscXRefs(bean, formBean, messages, true))
		{
			okToAdd = false;
		}
		return okToAdd;
	}

    /**
     * Check to see if the delete can be done.
     *
     * @param bean The database action bean to get/create the data.
     * @param formBean THe form bean containing the data to be deleted.
     * @param messages The place where error messages are stored.
     * @return true if it can be deleted, false if not.
     * @exception LawsonDBException if there is a problem accessing the database.
	 */
	private boolean okToDelete(DatabaseModel bean, QueueMessageDtlForm formBean, ActionMessages messages)
		throws LawsonDBException
	{
		// Deletes are never refused at this step; only the last-action gate in delete applies.
		return true;
	}


    /**
     * Check to see if the change can be done.
     *
     * @param bean The database action bean to get/create the data.
     * @param formBean THe form bean containing the data to be changed.
     * @param messages The place where error messages are stored.
     * @return true if it can be changed, false if not.
     * @exception LawsonDBException if there is a problem accessing the database.
	 */
	private boolean okToChange(DatabaseModel bean, QueueMessageDtlForm formBean, ActionMessages messages)
		throws LawsonDBException
	{
		// Change skips the header check; only the cross-reference hook decides, with isAdd false.
		return checkMiscXRefs(bean, formBean, messages, false);
	}
	
	
	/**
	 * Check for further cross-references when adding or changing; currently always passes.
	 */
	protected boolean checkMiscXRefs(DatabaseModel bean, QueueMessageDtlForm formBean, ActionMessages messages, boolean isAdd)
	throws LawsonDBException
    {
 		 // Setting foundError here refuses both add and change; isAdd tells which one is being
 		 // checked.
 		 boolean foundError = false;
		 return !foundError;
    }
}
