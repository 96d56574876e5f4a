/*
 * Handles one admin screen's record operations for WorkUnitB records. It copies form fields into a
 * detail object, builds a lookup key whose shape depends on the form's index, calls the database
 * model, and copies the result back onto the form. Add, change, delete, inquire, next, previous
 * and getAll all follow that key, model call and refill path, then record a status message and, on
 * success, the last action performed. Change and delete check that last action before they run.
 * The single model object is cast to WorkUnitB and to each related table interface, so it must
 * implement all of them. Validation checks that referenced event types and tasks exist, and that
 * no child rows remain before a delete.
 */
package com.lorrovia.bpm.admin.screens.actions;

import com.lorrovia.bpm.admin.screens.actionforms.BaseForm;
import com.lorrovia.bpm.admin.screens.actionforms.WorkUnitBFormBase;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.ErrorMessage;
import com.lorrovia.bpm.db.model.abstracts.EventType;
import com.lorrovia.bpm.db.model.abstracts.Folder;
import com.lorrovia.bpm.db.model.abstracts.HistFolder;
import com.lorrovia.bpm.db.model.abstracts.HistMessageHeader;
import com.lorrovia.bpm.db.model.abstracts.HistWorkUnit;
import com.lorrovia.bpm.db.model.abstracts.HistWorkUnitVariables;
import com.lorrovia.bpm.db.model.abstracts.MessageHeader;
import com.lorrovia.bpm.db.model.abstracts.ProcessTransaction;
import com.lorrovia.bpm.db.model.abstracts.Task;
import com.lorrovia.bpm.db.model.abstracts.WorkUnitB;
import com.lorrovia.bpm.db.model.abstracts.WorkUnitVariables;
import com.lorrovia.bpm.db.model.helper.ErrorMessageDetail;
import com.lorrovia.bpm.db.model.helper.EventTypeDetail;
import com.lorrovia.bpm.db.model.helper.FolderDetail;
import com.lorrovia.bpm.db.model.helper.HistFolderDetail;
import com.lorrovia.bpm.db.model.helper.HistMessageHeaderDetail;
import com.lorrovia.bpm.db.model.helper.HistWorkUnitDetail;
import com.lorrovia.bpm.db.model.helper.HistWorkUnitVariablesDetail;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.LawsonDBRecordNotFoundException;
import com.lorrovia.bpm.db.model.helper.MessageHeaderDetail;
import com.lorrovia.bpm.db.model.helper.ProcessTransactionDetail;
import com.lorrovia.bpm.db.model.helper.TaskDetail;
import com.lorrovia.bpm.db.model.helper.WorkUnitBDetail;
import com.lorrovia.bpm.db.model.helper.WorkUnitVariablesDetail;
import java.util.Iterator;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMessages;

public class WorkUnitBActionBase extends BaseAction
{
    /*
    ** The version number.
    */
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actions/Attic/WorkUnitBActionBase.java,v 1.1.6.1.2.6 2009/12/22 03:15:40 jsmith Exp $";

    /**
     * Builds the key for the lookup strategy chosen by the form's index. The fresh empty detail is
     * handed to the key, and callers later read the detail to fill through key.getDetail().
     * Returns null when the index matches none of the seven sets tested here.
     */
    protected WorkUnitBDetail.Key createNewKey(WorkUnitBFormBase workUnitBForm)
    {
        WorkUnitBDetail detail = new WorkUnitBDetail();	
        WorkUnitBDetail.Key k = null;
    	// Index set 1 keys on the work-unit value alone and uses the constructor that takes no
    	// index constant.
    	if (WorkUnitBDetail.Key.INDEX_SET_1 == workUnitBForm.getIndex())
        {
    		k = new WorkUnitBDetail.Key(workUnitBForm.getWorkUnitValue(), detail);
        }
        else if (WorkUnitBDetail.Key.INDEX_SET_2 == workUnitBForm.getIndex())
        {
            // Set 2 keys on object name, key string and work unit.
            k = new WorkUnitBDetail.Key(workUnitBForm.getObjectName(), workUnitBForm.getKeyString(), workUnitBForm.getWorkUnitValue(), WorkUnitBDetail.Key.INDEX_SET_2, detail);
        }
        else if (WorkUnitBDetail.Key.INDEX_SET_3 == workUnitBForm.getIndex())
        {
            // Sets 3 and 10 take the same event-type and work-unit arguments; only the index
            // constant passed tells the two orderings apart.
            k = new WorkUnitBDetail.Key(workUnitBForm.getEventType(), workUnitBForm.getWorkUnitValue(), WorkUnitBDetail.Key.INDEX_SET_3, detail);
        }
        else if (WorkUnitBDetail.Key.INDEX_SET_8 == workUnitBForm.getIndex())
        {
            // Set 8 keys on service plus work unit.
            k = new WorkUnitBDetail.Key(workUnitBForm.getService(), workUnitBForm.getWorkUnitValue(), WorkUnitBDetail.Key.INDEX_SET_8, detail);
        }
        else if (WorkUnitBDetail.Key.INDEX_SET_9 == workUnitBForm.getIndex())
        {
            // Set 9 adds the task between event type and work unit.
            k = new WorkUnitBDetail.Key(workUnitBForm.getEventType(), workUnitBForm.getTask(), workUnitBForm.getWorkUnitValue(), WorkUnitBDetail.Key.INDEX_SET_9, detail);
        }
        else if (WorkUnitBDetail.Key.INDEX_SET_10 == workUnitBForm.getIndex())
        {
            k = new WorkUnitBDetail.Key(workUnitBForm.getEventType(), workUnitBForm.getWorkUnitValue(), WorkUnitBDetail.Key.INDEX_SET_10, detail);
        }
        else if (WorkUnitBDetail.Key.INDEX_SET_11 == workUnitBForm.getIndex())
        {
            // Set 11 keys on service, process name and work unit.
            k = new WorkUnitBDetail.Key(workUnitBForm.getService(), workUnitBForm.getProcessName(), workUnitBForm.getWorkUnitValue(), WorkUnitBDetail.Key.INDEX_SET_11, detail);
        }
    	return k;
    }

    /**
     * Copies every form field onto the detail, overwriting whatever it held. The work unit, object
     * name, key string, service, event type, process name and task go onto the detail's key
     * object, and all the other fields go onto the detail itself. The detail's getKey() must
     * therefore be non-null. Getters ending in Value supply the form's converted values, not its
     * raw text.
     */
    public static void populateDetailFromBean(WorkUnitBDetail workUnitBDetail, WorkUnitBFormBase workUnitBForm)
    {
        workUnitBDetail.getKey().workUnit = workUnitBForm.getWorkUnitValue();
        workUnitBDetail.product = workUnitBForm.getProduct();
        workUnitBDetail.dataArea = workUnitBForm.getDataArea();
        workUnitBDetail.getKey().objectName = workUnitBForm.getObjectName();
        workUnitBDetail.getKey().keyString = workUnitBForm.getKeyString();
        workUnitBDetail.getKey().Service = workUnitBForm.getService();
        workUnitBDetail.getKey().eventType = workUnitBForm.getEventType();
        workUnitBDetail.agent = workUnitBForm.getAgent();
        workUnitBDetail.getKey().processName = workUnitBForm.getProcessName();
        workUnitBDetail.user = workUnitBForm.getUser();
        workUnitBDetail.returnID = workUnitBForm.getReturnID();
        workUnitBDetail.title = workUnitBForm.getTitle();
        workUnitBDetail.category = workUnitBForm.getCategory();
        workUnitBDetail.categoryValue = workUnitBForm.getCategoryValue();
        workUnitBDetail.priority = workUnitBForm.getPriorityValue();
        workUnitBDetail.comment = workUnitBForm.getComment();
        workUnitBDetail.startDate = workUnitBForm.getStartDateValue();
        workUnitBDetail.startTime = workUnitBForm.getStartTimeValue();
        workUnitBDetail.closeDate = workUnitBForm.getCloseDateValue();
        workUnitBDetail.closeTime = workUnitBForm.getCloseTimeValue();
        workUnitBDetail.status = workUnitBForm.getStatusValue();
        workUnitBDetail.lastMsgNbr = workUnitBForm.getLastMsgNbrValue();
        workUnitBDetail.lastFolderNbr = workUnitBForm.getLastFolderNbrValue();
        workUnitBDetail.lastErrorNbr = workUnitBForm.getLastErrorNbrValue();
        workUnitBDetail.lastVariableNbr = workUnitBForm.getLastVariableNbrValue();
        workUnitBDetail.logging = workUnitBForm.getLoggingValue();
        workUnitBDetail.elapsedTime = workUnitBForm.getElapsedTimeValue();
        workUnitBDetail.criterion1 = workUnitBForm.getCriterion1();
        workUnitBDetail.criterion2 = workUnitBForm.getCriterion2();
        workUnitBDetail.criterion3 = workUnitBForm.getCriterion3();
        workUnitBDetail.getKey().task = workUnitBForm.getTask();
    }
    // Zero start date or time values on the form are taken from the saved detail
    public static void populateDetailFromBean(WorkUnitBDetail workUnitBDetail,
                                              WorkUnitBDetail savedWUBDetail, WorkUnitBFormBase workUnitBForm)
    {
        // Same field-by-field copy as the two-argument overload, except for the two start fields
        // below.
        workUnitBDetail.getKey().workUnit = workUnitBForm.getWorkUnitValue();
        workUnitBDetail.product = workUnitBForm.getProduct();
        workUnitBDetail.dataArea = workUnitBForm.getDataArea();
        workUnitBDetail.getKey().objectName = workUnitBForm.getObjectName();
        workUnitBDetail.getKey().keyString = workUnitBForm.getKeyString();
        workUnitBDetail.getKey().Service = workUnitBForm.getService();
        workUnitBDetail.getKey().eventType = workUnitBForm.getEventType();
        workUnitBDetail.agent = workUnitBForm.getAgent();
        workUnitBDetail.getKey().processName = workUnitBForm.getProcessName();
        workUnitBDetail.user = workUnitBForm.getUser();
        workUnitBDetail.returnID = workUnitBForm.getReturnID();
        workUnitBDetail.title = workUnitBForm.getTitle();
        workUnitBDetail.category = workUnitBForm.getCategory();
        workUnitBDetail.categoryValue = workUnitBForm.getCategoryValue();
        workUnitBDetail.priority = workUnitBForm.getPriorityValue();
        workUnitBDetail.comment = workUnitBForm.getComment();
        // The form's start date must be non-null, because equals is called on it. When the form
        // holds "00000000", the saved record's start date is kept. Any other value replaces it.
        workUnitBDetail.startDate =
            (workUnitBForm.getStartDateValue().equals("00000000") ? 
             savedWUBDetail.startDate : workUnitBForm.getStartDateValue());
        // This check is independent of the date check. A zeroed time with a real date takes the
        // saved time but the form's date. The saved detail is read only when a zero sentinel is
        // seen.
        workUnitBDetail.startTime =
            (workUnitBForm.getStartTimeValue().equals("000000") ?
             savedWUBDetail.startTime : workUnitBForm.getStartTimeValue());
        workUnitBDetail.closeDate = workUnitBForm.getCloseDateValue();
        workUnitBDetail.closeTime = workUnitBForm.getCloseTimeValue();
        workUnitBDetail.status = workUnitBForm.getStatusValue();
        workUnitBDetail.lastMsgNbr = workUnitBForm.getLastMsgNbrValue();
        workUnitBDetail.lastFolderNbr = workUnitBForm.getLastFolderNbrValue();
        workUnitBDetail.lastErrorNbr = workUnitBForm.getLastErrorNbrValue();
        workUnitBDetail.lastVariableNbr = workUnitBForm.getLastVariableNbrValue();
        workUnitBDetail.logging = workUnitBForm.getLoggingValue();
        workUnitBDetail.elapsedTime = workUnitBForm.getElapsedTimeValue();
        workUnitBDetail.criterion1 = workUnitBForm.getCriterion1();
        workUnitBDetail.criterion2 = workUnitBForm.getCriterion2();
        workUnitBDetail.criterion3 = workUnitBForm.getCriterion3();
        workUnitBDetail.getKey().task = workUnitBForm.getTask();
    }

    /**
     * Refills the form from a detail. It also stores a clone as the form's saved detail, which
     * later steps can compare against or reuse.
     */
    protected void populateBeanFromDetail(WorkUnitBFormBase workUnitBForm, WorkUnitBDetail workUnitBDetail)
    {
        // The saved detail is set before the null check, so a null detail clears the previously
        // saved copy.
        workUnitBForm.setSavedDetail((workUnitBDetail == null) ? null : (IDetail)workUnitBDetail.clone());

		if (workUnitBDetail == null)
		{
			// On a null detail, the visible form fields are left unchanged and only the saved
			// detail is cleared.
			return;
		}
        // Key-derived fields become null when the detail has no key, while the non-key fields are
        // still copied.
        WorkUnitBDetail.Key key = workUnitBDetail.getKey();
        workUnitBForm.setWorkUnitValue(key == null ? null : key.workUnit);
        workUnitBForm.setProduct(workUnitBDetail.product);
        workUnitBForm.setDataArea(workUnitBDetail.dataArea);
        workUnitBForm.setObjectName(key == null ? null : key.objectName);
        workUnitBForm.setKeyString(key == null ? null : key.keyString);
        workUnitBForm.setService(key == null ? null : key.Service);
        workUnitBForm.setEventType(key == null ? null : key.eventType);
        workUnitBForm.setAgent(workUnitBDetail.agent);
        workUnitBForm.setProcessName(key == null ? null : key.processName);
        workUnitBForm.setUser(workUnitBDetail.user);
        workUnitBForm.setReturnID(workUnitBDetail.returnID);
        workUnitBForm.setTitle(workUnitBDetail.title);
        workUnitBForm.setCategory(workUnitBDetail.category);
        workUnitBForm.setCategoryValue(workUnitBDetail.categoryValue);
        workUnitBForm.setPriorityValue(workUnitBDetail.priority);
        workUnitBForm.setComment(workUnitBDetail.comment);
        workUnitBForm.setStartDateValue(workUnitBDetail.startDate);
        workUnitBForm.setStartTimeValue(workUnitBDetail.startTime);
        workUnitBForm.setCloseDateValue(workUnitBDetail.closeDate);
        workUnitBForm.setCloseTimeValue(workUnitBDetail.closeTime);
        workUnitBForm.setStatusValue(workUnitBDetail.status);
        workUnitBForm.setLastMsgNbrValue(workUnitBDetail.lastMsgNbr);
        workUnitBForm.setLastFolderNbrValue(workUnitBDetail.lastFolderNbr);
        workUnitBForm.setLastErrorNbrValue(workUnitBDetail.lastErrorNbr);
        workUnitBForm.setLastVariableNbrValue(workUnitBDetail.lastVariableNbr);
        workUnitBForm.setLoggingValue(workUnitBDetail.logging);
        workUnitBForm.setElapsedTimeValue(workUnitBDetail.elapsedTime);
        workUnitBForm.setCriterion1(workUnitBDetail.criterion1);
        workUnitBForm.setCriterion2(workUnitBDetail.criterion2);
        workUnitBForm.setCriterion3(workUnitBDetail.criterion3);
        workUnitBForm.setTask(key == null ? null : key.task);
    }

    /**
     * Adds a new record when the cross-reference check passes. forwards[0] is the success path and
     * forwards[1] the failure path.
     */
    public ActionForward add(DatabaseModel model, ActionForm form, ActionErrors errors, ActionMessages messages, ActionForward[] forwards)
        throws LawsonDBException
    {
        // Defaults to the failure forward, so a failed check returns forwards[1] with its messages
        // attached.
        ActionForward actionForward = forwards[1];


        // okToAdd only verifies event type and task references; it does not check whether the
        // record already exists.
        if (this.okToAdd(model, (WorkUnitBFormBase)form, messages))
        {
            WorkUnitBFormBase workUnitBForm = (WorkUnitBFormBase)form;

            WorkUnitBDetail detail = null;
            WorkUnitBDetail.Key key = createNewKey(workUnitBForm);
            // The detail filled here is the one created inside createNewKey, so the key fields it
            // set are overwritten by the form values on the next line.
            detail = key.getDetail();
            WorkUnitBActionBase.populateDetailFromBean(detail, workUnitBForm);
            // The detail returned by the model, not the one sent, is what gets copied back to the
            // form.
            detail = ((WorkUnitB)model).addWorkUnitBRecord(detail);

            populateBeanFromDetail(workUnitBForm, detail);

            this.addStatusMessage(messages, "messages.database.add.done");
            // Recording "add" lets a following change or delete pass the last-action gate without
            // a fresh inquire.
            this.setLastActionPerformed("add");

            actionForward = forwards[0];
        }

        return actionForward;
    }

    /**
     * Updates an existing record. When noInquireCheck is true, or the request path starts with
     * "/xml/", the last-action gate is skipped.
     */
    public ActionForward change(DatabaseModel model, ActionForm form, ActionErrors errors, ActionMessages messages, ActionForward[] forwards, HttpServletRequest request, boolean noInquireCheck)
        throws LawsonDBException
    {
        // Starts on the failure forward, so both a blocked gate and a failed validation return
        // forwards[1].
        ActionForward actionForward = forwards[1];

        // Passes when the last action was inquire, previous, next, change or add. A last action of
        // delete, or one never set, blocks the change on a non-XML path unless noInquireCheck is
        // true.
        if (! noInquireCheck && ! (this.getLastActionPerformed().equals("inquire") || this.getLastActionPerformed().equals("previous") || this.getLastActionPerformed().equals("next") || this.getLastActionPerformed().equals("change") || this.getLastActionPerformed().equals("add") || request.getServletPath().startsWith("/xml/")))
        {
            this.addStatusMessage(messages, "errors.database.inquireBeforeChange");
        }
        else
        {
            // okToChange checks the same references as add but reports them under "errors.change"
            // message keys.
            if (this.okToChange(model, (WorkUnitBFormBase)form, messages))
            {
                WorkUnitBFormBase workUnitBForm = (WorkUnitBFormBase)form;
                WorkUnitBDetail detail = null;
                WorkUnitBDetail.Key key = createNewKey(workUnitBForm);
                detail = key.getDetail();
                // When either start value is the zero sentinel, the stored record is fetched with
                // the same key and used as the source for the start fields.
                if (workUnitBForm.getStartDateValue().equals("00000000") ||
                    workUnitBForm.getStartTimeValue().equals("000000"))
                {
                    key.getDetail();
                    // The three-argument overload keeps the stored start date or time wherever the
                    // form holds zeros.
                    populateDetailFromBean(detail, 
                                           ((WorkUnitB)model).getWorkUnitBRecord(key), workUnitBForm);
                }
                else
                {
                    // With both start values non-zero, a plain copy is enough and no extra read is
                    // made.
                    populateDetailFromBean(detail, workUnitBForm);
                }
                // The form is refilled from the model's returned detail, so the screen shows what
                // the change call returned.
                detail = ((WorkUnitB)model).changeWorkUnitBRecord(detail);

                populateBeanFromDetail(workUnitBForm, detail);

                this.addStatusMessage(messages, "messages.database.change.done");
                this.setLastActionPerformed("change");

                actionForward = forwards[0];
            }
        }

        return actionForward;
    }

    /**
     * Deletes a record after the same last-action gate as change, with the delete-specific error
     * message.
     */
    public ActionForward delete(DatabaseModel model, ActionForm form, ActionErrors errors, ActionMessages messages, ActionForward[] forwards, HttpServletRequest request, boolean noInquireCheck)
        throws LawsonDBException
    {
        ActionForward actionForward = forwards[1];

        // This gate matches change's condition exactly, so a change followed by a delete needs no
        // fresh inquire.
        if (! noInquireCheck && ! (this.getLastActionPerformed().equals("inquire") || this.getLastActionPerformed().equals("previous") || this.getLastActionPerformed().equals("next") || this.getLastActionPerformed().equals("change") || this.getLastActionPerformed().equals("add") || request.getServletPath().startsWith("/xml/")))
        {
            this.addStatusMessage(messages, "errors.database.inquireBeforeDelete");
        }
        else
        {
            // okToDelete blocks the delete while any child row in the related tables still refers
            // to this work unit.
            if (this.okToDelete(model, (WorkUnitBFormBase)form, messages))
            {
                WorkUnitBFormBase workUnitBForm = (WorkUnitBFormBase)form;

                WorkUnitBDetail.Key key = null;

                WorkUnitBDetail detail = null;
                key = createNewKey(workUnitBForm);
                // This detail is the one built with the key and is not read from the database.
                detail = key.getDetail();
                ((WorkUnitB)model).deleteWorkUnitBRecord(key);

                // The form is refilled from the key's detail rather than from a fetched record.
                // Its saved detail becomes a clone of that detail.
                populateBeanFromDetail(workUnitBForm, detail);

                this.addStatusMessage(messages, "messages.database.delete.done");
                // Recording "delete" makes a later change or delete fail the gate until another
                // inquire, navigation, change or add runs.
                this.setLastActionPerformed("delete");

                actionForward = forwards[0];
            }
        }
        return actionForward;
    }

    /**
     * Reads a single record by the form's key and always returns forwards[0], whether or not it
     * was found.
     */
    public ActionForward inquire(DatabaseModel model, ActionForm form, ActionErrors errors, ActionMessages messages, ActionForward[] forwards)
        throws LawsonDBException
    {
        WorkUnitBFormBase workUnitBForm = (WorkUnitBFormBase)form;

        WorkUnitBDetail detail = null;
        WorkUnitBDetail.Key key = createNewKey(workUnitBForm);
        key.getDetail();
        // A null result is handled below as not found.
        detail = ((WorkUnitB)model).getWorkUnitBRecord(key);

        // Runs before the null check, so a miss clears the form's saved detail but leaves the
        // displayed fields as typed.
        populateBeanFromDetail(workUnitBForm, detail);

        if (detail == null)
        {
            // A miss does not update the last action, so the previous last action stays in force
            // for the gate.
            this.addStatusMessage(messages, "errors.database.recordNotFound");
        }
        else
        {
            this.addStatusMessage(messages, "messages.database.inquire.done");
            this.setLastActionPerformed("inquire");
        }
        return forwards[0];
    }

    /**
     * Moves to the record after the form's key, using whichever index set the form chose.
     */
    public ActionForward next(DatabaseModel model, ActionForm form, ActionErrors errors, ActionMessages messages, ActionForward[] forwards)
        throws LawsonDBException
    {
        WorkUnitBFormBase workUnitBForm = (WorkUnitBFormBase)form;
        WorkUnitBDetail detail = null;
        WorkUnitBDetail.Key key = createNewKey(workUnitBForm);
        key.getDetail();
        detail = ((WorkUnitB)model).getNextWorkUnitBRecord(key);

        // At the end of the data, the detail is null and the form keeps its fields while its saved
        // detail is cleared.
        populateBeanFromDetail(workUnitBForm, detail);

        if (detail == null)
        {
            // The last action stays unchanged when there are no more records.
            this.addStatusMessage(messages, "messages.no.more.records");
        }
        else
        {
            this.addStatusMessage(messages, "messages.database.next.done");
            this.setLastActionPerformed("next");
        }
        return forwards[0];
    }

    /**
     * Mirrors next, but reads the record before the form's key.
     */
    public ActionForward previous(DatabaseModel model, ActionForm form, ActionErrors errors, ActionMessages messages, ActionForward[] forwards)
        throws LawsonDBException
    {
        WorkUnitBFormBase workUnitBForm = (WorkUnitBFormBase)form;
        WorkUnitBDetail detail = null;
        WorkUnitBDetail.Key key = createNewKey(workUnitBForm);
        key.getDetail();
        detail = ((WorkUnitB)model).getPreviousWorkUnitBRecord(key);

        populateBeanFromDetail(workUnitBForm, detail);

        if (detail == null)
        {
            this.addStatusMessage(messages, "messages.no.more.records");
        }
        else
        {
            this.addStatusMessage(messages, "messages.database.previous.done");
            this.setLastActionPerformed("previous");
        }
        return forwards[0];
    }

    /**
     * Appends one new form bean per matching record to the caller's list, which must accept add.
     * Nothing is cleared first, so existing entries stay ahead of the new ones.
     */
    public ActionForward getAll(DatabaseModel model, ActionForm form, List list, ActionErrors errors, ActionMessages messages, ActionForward[] forwards)
        throws LawsonDBException
    {
        WorkUnitBFormBase workUnitBForm = (WorkUnitBFormBase)form;
        WorkUnitBDetail detail = null;
        WorkUnitBDetail.Key key = createNewKey(workUnitBForm);
        key.getDetail();

        // The key built from the search form selects which records are returned.
        Iterator it = ((WorkUnitB)model).getAllWorkUnitBRecord(key).iterator();
        while(it.hasNext())
        {
            detail = (WorkUnitBDetail)it.next();
            // Each record gets its own bean, and each bean also receives a saved-detail clone.
            WorkUnitBFormBase aWorkUnitBBean = new WorkUnitBFormBase();
            populateBeanFromDetail(aWorkUnitBBean, detail);
            list.add(aWorkUnitBBean);
        }
        return forwards[0];
    }

    /**
     * Add validation passes isAddProcess as true, so any failure message uses an "errors.add" key.
     */
    private boolean okToAdd(DatabaseModel model, WorkUnitBFormBase workUnitBForm, ActionMessages messages)
        throws LawsonDBException
    {
        boolean ok = true;
        if (!checkMiscXRefs(model, workUnitBForm, messages, true))
            ok = false;
        return ok;
    }

    /**
     * Runs eight child-table probes in turn, each keyed on the form's work unit with every other
     * key part null. All eight run even after one fails, so each blocking child table adds its own
     * message.
     */
    private boolean okToDelete(DatabaseModel model, WorkUnitBFormBase workUnitBDetail, ActionMessages messages)
        throws LawsonDBException
    {
        boolean ok = true;

        // A next-record lookup from a key with only the work unit set can return a row that
        // belongs to another work unit. The equality test on the following line confirms the row
        // is really a child of this one.
        ErrorMessageDetail errorMessageDetail = ((ErrorMessage)model).getNextErrorMessageRecord(new ErrorMessageDetail.Key(workUnitBDetail.getWorkUnitValue(), (Integer)null, null));
        // The form's work-unit value must be non-null here, since equals is called on the row's
        // work unit with it as the argument.
        if (errorMessageDetail != null && errorMessageDetail.getKey().workUnit.equals(workUnitBDetail.getWorkUnitValue()))
        {
            this.addStatusMessage(messages, "errors.delete.hasChild.errorMessage");
            ok = false;
        }

        // Folder children are checked the same way: probe from the work unit, then compare the
        // returned row's work unit.
        FolderDetail folderDetail = ((Folder)model).getNextFolderRecord(new FolderDetail.Key(workUnitBDetail.getWorkUnitValue(), (Integer)null, null));
        if (folderDetail != null && folderDetail.getKey().workUnit.equals(workUnitBDetail.getWorkUnitValue()))
        {
            this.addStatusMessage(messages, "errors.delete.hasChild.folder");
            ok = false;
        }

        // Checks the history folder table.
        HistFolderDetail histFolderDetail = ((HistFolder)model).getNextHistFolderRecord(new HistFolderDetail.Key(workUnitBDetail.getWorkUnitValue(), (Integer)null, null));
        if (histFolderDetail != null && histFolderDetail.getKey().workunit.equals(workUnitBDetail.getWorkUnitValue()))
        {
            this.addStatusMessage(messages, "errors.delete.hasChild.histFolder");
            ok = false;
        }

        // Checks history message headers; the key has two more null parts after the work unit.
        HistMessageHeaderDetail histMessageHeaderDetail = ((HistMessageHeader)model).getNextHistMessageHeaderRecord(new HistMessageHeaderDetail.Key(workUnitBDetail.getWorkUnitValue(), (String)null, (Integer)null, null));
        if (histMessageHeaderDetail != null && histMessageHeaderDetail.getKey().workunit.equals(workUnitBDetail.getWorkUnitValue()))
        {
            this.addStatusMessage(messages, "errors.delete.hasChild.histMessageHeader");
            ok = false;
        }

        // The history work-unit key takes only the work unit and one null part.
        HistWorkUnitDetail histWorkUnitDetail = ((HistWorkUnit)model).getNextHistWorkUnitRecord(new HistWorkUnitDetail.Key(workUnitBDetail.getWorkUnitValue(), null));
        if (histWorkUnitDetail != null && histWorkUnitDetail.getKey().workunit.equals(workUnitBDetail.getWorkUnitValue()))
        {
            this.addStatusMessage(messages, "errors.delete.hasChild.histWorkUnit");
            ok = false;
        }

        // Checks history work-unit variables.
        HistWorkUnitVariablesDetail histWorkUnitVariablesDetail = ((HistWorkUnitVariables)model).getNextHistWorkUnitVariablesRecord(new HistWorkUnitVariablesDetail.Key(workUnitBDetail.getWorkUnitValue(), (String)null, (Integer)null, null));
        if (histWorkUnitVariablesDetail != null && histWorkUnitVariablesDetail.getKey().workunit.equals(workUnitBDetail.getWorkUnitValue()))
        {
            this.addStatusMessage(messages, "errors.delete.hasChild.histWorkUnitVariables");
            ok = false;
        }

        // Checks live message headers.
        MessageHeaderDetail messageHeaderDetail = ((MessageHeader)model).getNextMessageHeaderRecord(new MessageHeaderDetail.Key(workUnitBDetail.getWorkUnitValue(), (String)null, (Integer)null, null));
        if (messageHeaderDetail != null && messageHeaderDetail.getKey().workUnit.equals(workUnitBDetail.getWorkUnitValue()))
        {
            this.addStatusMessage(messages, "errors.delete.hasChild.messageHeader");
            ok = false;
        }

        // The process-transaction key's second part is a Long, so the null is cast to pick that
        // constructor.
        ProcessTransactionDetail processTransactionDetail = ((ProcessTransaction)model).getNextProcessTransactionRecord(new ProcessTransactionDetail.Key(workUnitBDetail.getWorkUnitValue(), (Long)null, null));
        if (processTransactionDetail != null && processTransactionDetail.getKey().workUnit.equals(workUnitBDetail.getWorkUnitValue()))
        {
            this.addStatusMessage(messages, "errors.delete.hasChild.processTransaction");
            ok = false;
        }

        // Checks live work-unit variables, the last of the eight child tables.
        WorkUnitVariablesDetail workUnitVariablesDetail = ((WorkUnitVariables)model).getNextWorkUnitVariablesRecord(new WorkUnitVariablesDetail.Key(workUnitBDetail.getWorkUnitValue(), (String)null, (Integer)null, null));
        if (workUnitVariablesDetail != null && workUnitVariablesDetail.getKey().workUnit.equals(workUnitBDetail.getWorkUnitValue()))
        {
            this.addStatusMessage(messages, "errors.delete.hasChild.workUnitVariables");
            ok = false;
        }

        // Returns true only when none of the eight probes found a matching child.
        return ok;
    }

    /**
     * Change validation reuses the reference check with isAddProcess false, so messages use
     * "errors.change" keys.
     */
    private boolean okToChange(DatabaseModel model, WorkUnitBFormBase workUnitBForm, ActionMessages messages)
        throws LawsonDBException
    {
        return checkMiscXRefs(model, workUnitBForm, messages, false);    
    }

    /**
     * Checks that a filled-in event type and task each name an existing record. A field that
     * isEmpty reports as empty is skipped, so it always passes. Both checks run, so a form with
     * two bad references gets two messages.
     */
    protected boolean checkMiscXRefs(DatabaseModel model, WorkUnitBFormBase workUnitBDetail, ActionMessages messages, boolean isAddProcess)
        throws LawsonDBException
    {
        //
		// Validate the foreign key for all needed fields that are filled in.
		//
        boolean ok = true;
		if (!isEmpty(workUnitBDetail.getEventType()))
		{
			EventTypeDetail chkEventTypeDetail = null;

            EventTypeDetail.Key chkEventTypeKey = new EventTypeDetail.Key(workUnitBDetail.getEventType(), null);
			try
			{
				// A not-found exception and a null return are both treated as a missing event
				// type.
				chkEventTypeDetail = ((EventType)model).getEventTypeRecord(chkEventTypeKey);
			}
			catch(LawsonDBRecordNotFoundException e)
			{
				chkEventTypeDetail = null;
			}
			if (chkEventTypeDetail == null)
			{
				// The message key is built from the operation, for example
				// "errors.add.no.eventType" during add and "errors.change.no.eventType" during
				// change.
				this.addStatusMessage(messages, "errors." + (isAddProcess ? "add" : "change") + ".no.eventType");
				ok = false;
			}
		}
		if (!isEmpty(workUnitBDetail.getTask()))
		{
			TaskDetail chkTaskDetail = null;

            // The task is looked up by its name alone; the key's second part is null.
            TaskDetail.Key chkTaskKey = new TaskDetail.Key(workUnitBDetail.getTask(), null);
			try
			{
				chkTaskDetail = ((Task)model).getTaskRecord(chkTaskKey);
			}
			catch(LawsonDBRecordNotFoundException e)
			{
				chkTaskDetail = null;
			}
			if (chkTaskDetail == null)
			{
				// Uses the same add/change key scheme, producing "errors.add.no.task" or
				// "errors.change.no.task".
				this.addStatusMessage(messages, "errors." + (isAddProcess ? "add" : "change") + ".no.task");
				ok = false;
			}
		}
 
        // True when every filled-in reference was found.
        return ok;           
    }
}
