package com.lorrovia.bpm.admin.screens.actions;

import com.lorrovia.bpm.admin.screens.actionforms.BaseForm;
import com.lorrovia.bpm.admin.screens.actionforms.QueueDtlForm;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.Queue;
import com.lorrovia.bpm.db.model.abstracts.QueueDtl;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.LawsonDBRecordNotFoundException;
import com.lorrovia.bpm.db.model.helper.QueueDetail;
import com.lorrovia.bpm.db.model.helper.QueueDtlDetail;
import java.util.Iterator;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMessages;

/**
 * Struts action behind the queue detail screen. Add, change and delete start from forwards[1] and
 * switch to forwards[0] only once the database call has run. Inquire, next, previous and getAll
 * always return forwards[0]. The last action recorded here decides whether a later change or
 * delete is allowed.
 */
public final class QueueDtlAction extends BaseAction
{
	public static String version=":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actions/Attic/QueueDtlAction.java,v 1.1.12.1.2.4 2009/12/22 03:15:40 devuser Exp $";

	/**
	 * Return a new QueueDtlDetail Key based upon the Key information existing on the
	 * screen.  Specific to the key value attributes.
	 *
	 * @param bean The form containing the Key information (also primary key fields).
	 * @return The Key object created for the form. (null if the index set is not supported).
	 */
	protected QueueDtlDetail.Key createNewKey(QueueDtlForm bean)
	{
		// The empty detail is handed to the key, and callers reach it later through getDetail() to
		// fill in the non-key value.
		QueueDtlDetail detail = new QueueDtlDetail();
		QueueDtlDetail.Key key = null;
		
		// Only INDEX_SET_1 builds a key; any other index leaves the result null.
		if (QueueDtlDetail.Key.INDEX_SET_1 == ((BaseForm)bean).getIndex())
		{
			// Key order is work unit, process id, activity id, variable type, variable name.
			key = new QueueDtlDetail.Key(bean.getWorkunitValue(), bean.getProcessIdValue(), bean.getActivityId(), bean.getVarType(), bean.getVariableName(), detail);
		}
		return key;
	}

	/**
	 * Take the data out of the input bean and place it into the detail class.
	 *
	 * @param detail The detail bean to receive the values from the screen..
	 * @param bean The form bean containing the data.
	 */
	public static void populateDetailFromBean(QueueDtlDetail detail, QueueDtlForm bean)
	{
		// Writes go through getKey(), so the detail must already carry a key, as the one from
		// createNewKey does.
		detail.getKey().workunit=bean.getWorkunitValue();
		detail.getKey().processId=bean.getProcessIdValue();
		detail.getKey().activityId=bean.getActivityId();
		detail.getKey().varType=bean.getVarType();
		detail.getKey().variableName=bean.getVariableName();
		// The variable value is the only non-key field copied.
		detail.variableValue=bean.getVariableValue();
	}

	/**
	 * Populate the Screen form data with the contents of the passed bean.
	 *
	 * @param bean The form to receive the data from the bean.
	 * @param detail The detail bean that was retrieved from the database.
	 */
	protected void populateBeanFromDetail(QueueDtlForm bean, QueueDtlDetail detail)
	{
		((BaseForm)bean).setSavedDetail(detail == null ? null : (IDetail)(detail.clone()));
		// The saved detail was set just above even for null. A missing record therefore clears the
		// saved copy but returns here with the form fields left as typed, so the user can retry
		// the same key.
		if (detail == null)
		{
			return;
		}
		QueueDtlDetail.Key key = detail.getKey();
		// A detail without a key blanks all five key fields but still shows the variable value.
		bean.setWorkunitValue(key == null ? null : key.workunit);
		bean.setProcessIdValue(key == null ? null : key.processId);
		bean.setActivityId(key == null ? null : key.activityId);
		bean.setVarType(key == null ? null : key.varType);
		bean.setVariableName(key == null ? null : key.variableName);
		bean.setVariableValue(detail.variableValue);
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
		// Stays forwards[1] when okToAdd refuses; its status messages explain why.
		ActionForward toForward = forwards[1];

		if (okToAdd(bean, (QueueDtlForm)formBean, messages))
		{
        	QueueDtlForm rec = (QueueDtlForm)formBean;
	        QueueDtlDetail rtnBean = null;		// new retrieved bean pointer
	        // create new Key object
	        QueueDtlDetail.Key newKey = createNewKey(rec);
	        QueueDtlDetail newBean = newKey.getDetail();

	        populateDetailFromBean(newBean, rec);

	        // add record and get new instance back
	        rtnBean = ((QueueDtl)bean).addQueueDtlRecord(newBean);

	        // The form shows the record returned by the add rather than what was typed, and its
	        // saved detail is reset to that record.
	        populateBeanFromDetail(rec, rtnBean);
	        BpmBaseAction.addStatusMessage(messages, "messages.database.add.done");
			// Recording "add" lets a change or delete follow straight away without an inquire.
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
        // next, change or add, so the screen holds a record this action has read or written.
        // Delete is not in the list. Requests whose servlet path starts with "/xml/" bypass the
        // check.
        if (!skipInquireCheck
        	&& !getLastActionPerformed().equals("inquire")
        	&& !getLastActionPerformed().equals("previous")
        	&& !getLastActionPerformed().equals("next")
        	&& !getLastActionPerformed().equals("change")
        	&& !getLastActionPerformed().equals("add")
        	&& !request.getServletPath().startsWith("/xml/"))
        {
		    // A refused change leaves the form untouched and returns forwards[1].
		    BpmBaseAction.addStatusMessage( messages, "errors.database.inquireBeforeChange");
        }
        else if (okToChange(bean, (QueueDtlForm)formBean, messages))
		{
        	QueueDtlForm rec = (QueueDtlForm)formBean;

	        QueueDtlDetail rtnBean = null;		// new retrieved bean pointer

	        // create new Key and detail object
	        QueueDtlDetail.Key newKey = createNewKey(rec);
	      	QueueDtlDetail newBean = newKey.getDetail();

	        populateDetailFromBean(newBean, rec);

	        // make the change and get bean back
	        rtnBean = ((QueueDtl)bean).changeQueueDtlRecord(newBean);

	        // As in add, the screen is refreshed from the record returned by the change.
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

        // Same gate as change, so after a delete another read is needed before a second delete or
        // a change.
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
		else if (okToDelete(bean, (QueueDtlForm)formBean, messages))
		{
        	QueueDtlForm rec = (QueueDtlForm)formBean;
	        QueueDtlDetail.Key newKey = createNewKey(rec);

	        QueueDtlDetail detailKey = newKey.getDetail();

	        // delete the record
	        ((QueueDtl)bean).deleteQueueDtlRecord(newKey);
	        // The form is refilled from the detail attached to the key built from the form, not
	        // from a database read.
	        populateBeanFromDetail(rec, detailKey);
	        BpmBaseAction.addStatusMessage( messages, "messages.database.delete.done");
			// Recording "delete" makes the next change or delete on this screen fail the gate
			// until a record is read again.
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
       	QueueDtlForm rec = (QueueDtlForm)formBean;
	    QueueDtlDetail rtnBean = null;

       	// create new Key object
	    QueueDtlDetail.Key newKey = createNewKey(rec);
	 
	    newKey.getDetail();
	    // inquire for the record and get it returned
	    rtnBean = ((QueueDtl)bean).getQueueDtlRecord(newKey);

	    // Runs before the null check, so a miss clears the saved detail while the typed key stays
	    // on screen.
	    populateBeanFromDetail(rec, rtnBean);

	    // A miss leaves the last action unchanged, so an earlier successful read still permits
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
       	QueueDtlForm rec = (QueueDtlForm)formBean;

        QueueDtlDetail rtnBean = null;		// new retrieved bean pointer

        // create new Key object
        QueueDtlDetail.Key currentKey = createNewKey(rec);
		currentKey.getDetail();

        // next for the record and get it returned
        rtnBean = ((QueueDtl)bean).getNextQueueDtlRecord(currentKey);

        // The search starts from the key now on the form. Past the last record the form keeps its
        // current fields and the last action is unchanged.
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
   		QueueDtlForm rec = (QueueDtlForm)formBean;

   		QueueDtlDetail rtnBean = null;		// new retrieved bean pointer

        // create new Key object
        QueueDtlDetail.Key currentKey = createNewKey(rec);
        currentKey.getDetail();

        // previous for the record and get it returned
        rtnBean = ((QueueDtl)bean).getPreviousQueueDtlRecord(currentKey);

        // Mirror of next in the other direction. Before the first record the form keeps its values
        // and the last action is unchanged.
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
       	QueueDtlForm rec = (QueueDtlForm)formBean;

       	QueueDtlDetail.Key newKey = createNewKey(rec);
		newKey.getDetail();

		// The records come back as a com.sun.java.util.collections collection, hence that Iterator
		// rather than the java.util one.
		for (Iterator i=((QueueDtl)bean).getAllQueueDtlRecord(newKey).iterator();i.hasNext();)
		{
			QueueDtlDetail n = (QueueDtlDetail)i.next();
			// Each record gets its own new form, appended to the caller's list. The list is not
			// cleared first, and the incoming form is only read for its key.
			QueueDtlForm source = new QueueDtlForm();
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
    private boolean okToAdd(DatabaseModel bean, QueueDtlForm formBean, ActionMessages messages)
    	throws LawsonDBException
	{
		boolean okToAdd = true;

		// verify that the parent queue record exists.
		if (!isEmpty(formBean.getWorkunitValue())
			|| !isEmpty(formBean.getProcessIdValue())
			|| !isEmpty(formBean.getActivityId()))
		{
			// The lookup runs when any of the three parent key parts is filled; with all three
			// empty, no parent is checked. Variable type and name play no part in the parent key.
			QueueDetail.Key queueKey = new QueueDetail.Key(formBean.getWorkunitValue(),
														     formBean.getProcessIdValue(),
														     formBean.getActivityId(),
														     null);
			QueueDetail queue = null;
			try
			{
				// The same model object is cast to Queue here and to QueueDtl in add, so it must
				// implement both.
				queue = ((Queue)bean).getQueueRecord(queueKey);
			}
			catch (LawsonDBRecordNotFoundException e)
			{
				// do nothing...deal with it below.
			}

			// A missing parent may show as a null result or as LawsonDBRecordNotFoundException,
			// and both end here. Other LawsonDBException failures propagate to the caller.
			if (queue == null)
			{
				addStatusMessage(messages, "errors.add.no.queue");
				okToAdd = false;
			}
		}

		// Runs even after a missing parent, so all messages are gathered in one pass.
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
	private boolean okToDelete(DatabaseModel bean, QueueDtlForm formBean, ActionMessages messages)
		throws LawsonDBException
	{
		// Deletes are never refused at this step; the only gate is the last-action check in
		// delete.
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
	private boolean okToChange(DatabaseModel bean, QueueDtlForm formBean, ActionMessages messages)
		throws LawsonDBException
	{
		// Change has no parent check; only the cross-reference hook decides, with isAdd false.
		return checkMiscXRefs(bean, formBean, messages, false);
	}
	
	
	/**
	 * Check for further cross-references when adding or changing; currently always passes.
	 */
	protected boolean checkMiscXRefs(DatabaseModel bean, QueueDtlForm formBean, ActionMessages messages, boolean isAdd)
	throws LawsonDBException
    {
 		 // Setting foundError here refuses both add and change; isAdd tells the two apart.
 		 boolean foundError = false;
		 return !foundError;
    }
}
