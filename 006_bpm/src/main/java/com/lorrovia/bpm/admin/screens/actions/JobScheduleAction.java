/*
 * Handles add, change, delete, inquire, next, previous and list requests for job schedule records,
 * and returns the Struts forward to show next. Every handler follows one path: createNewKey builds
 * a key from the form according to its index, populateDetailFromBean copies form values into the
 * key's detail, the JobSchedule model performs the database call, and populateBeanFromDetail
 * writes the result back into the form. The last action performed, kept on the BpmBaseAction side,
 * is shared state: inquire, next, previous, add and change set it, and change and delete read it
 * to require an earlier lookup. By convention forwards[0] is the result page and forwards[1] is
 * returned when add, change or delete is refused.
 */
package com.lorrovia.bpm.admin.screens.actions;

import com.lorrovia.bpm.admin.screens.actionforms.BaseForm;
import com.lorrovia.bpm.admin.screens.actionforms.JobScheduleForm;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.JobDef;
import com.lorrovia.bpm.db.model.abstracts.JobSchedule;
import com.lorrovia.bpm.db.model.abstracts.WorkUnitB;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.JobDefDetail;
import com.lorrovia.bpm.db.model.helper.JobScheduleDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.LawsonDBRecordNotFoundException;
import com.lorrovia.bpm.db.model.helper.WorkUnitBDetail;
import java.util.Iterator;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMessages;

/**
 * Handlers cast this to BpmBaseAction to read and write the last action and to test for empty
 * values, so an instance must also be a BpmBaseAction or those casts throw ClassCastException.
 */
public final class JobScheduleAction extends BaseAction
{
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actions/Attic/JobScheduleAction.java,v 1.1.12.1.2.4 2009/12/22 03:15:40 devuser Exp $";

    /**
     * The form's index picks the key layout: INDEX_SET_1 uses job id, next run date and next run
     * time; INDEX_SET_2 adds the job type after the job id; INDEX_SET_3 puts the work unit first.
     * For example, a form whose index equals INDEX_SET_3 gives a key of work unit, job id, date
     * and time. The new detail is handed to the key so callers can reach it through
     * key.getDetail().
     */
    protected JobScheduleDetail.Key createNewKey(JobScheduleForm beanForm)
    {

        JobScheduleDetail detail = new JobScheduleDetail();
        JobScheduleDetail.Key key = null;

        if (JobScheduleDetail.Key.INDEX_SET_1 == ((BaseForm) beanForm).getIndex())
        {
            key = new JobScheduleDetail.Key(beanForm.getJobIdValue(), 
            beanForm.getNextRunDateValue(), 
            beanForm.getNextRunTimeValue(), 
            detail);
            
        }
        else if (JobScheduleDetail.Key.INDEX_SET_2 == ((BaseForm) beanForm).getIndex())
        {
            key = new JobScheduleDetail.Key(beanForm.getJobIdValue(), 
            beanForm.getJobType(), 
            beanForm.getNextRunDateValue(), 
            beanForm.getNextRunTimeValue(), 
            detail);
            
        }
        else if (JobScheduleDetail.Key.INDEX_SET_3 == ((BaseForm) beanForm).getIndex())
        {
            key = new JobScheduleDetail.Key(beanForm.getWorkunitValue(), 
            beanForm.getJobIdValue(), 
            beanForm.getNextRunDateValue(), 
            beanForm.getNextRunTimeValue(), 
            detail);
            
        }
        
        // Callers call getDetail on this result straight away, so the form's index must be one of
        // the three sets; any other index leaves the key null.
        return key;
    }

    /**
     * Writes all five key fields from the form through detail.getKey(), whichever index set built
     * the key, so the detail sent to the model carries every value the user entered. Only key
     * fields are written.
     */
    public static void populateDetailFromBean(JobScheduleDetail detail, JobScheduleForm beanForm)
    {
         
         detail.getKey().jobId = beanForm.getJobIdValue();
         
         
         detail.getKey().nextRunDate = beanForm.getNextRunDateValue();
         
         
         detail.getKey().nextRunTime = beanForm.getNextRunTimeValue();
         
         
         detail.getKey().jobType = beanForm.getJobType();
         detail.getKey().workunit = beanForm.getWorkunitValue();
    }

    /**
     * The saved detail is set first, to a clone or to null, so a lookup that finds nothing also
     * clears the previously saved copy. Each key field then falls back to null when the detail has
     * no key.
     */
    protected void populateBeanFromDetail(JobScheduleForm beanForm, JobScheduleDetail detail)
    {
        ((BaseForm) beanForm).setSavedDetail(detail == null ? null : (IDetail) detail.clone());
        // When there is no detail, the visible form fields keep whatever the user typed.
        if (detail == null) return;

        JobScheduleDetail.Key key = detail.getKey();
        
        beanForm.setJobIdValue(key == null ? null : key.jobId);
        
        beanForm.setNextRunDateValue(key == null ? null : key.nextRunDate);
        
        beanForm.setNextRunTimeValue(key == null ? null : key.nextRunTime);
        
        beanForm.setJobType(key == null ? null : key.jobType);
        beanForm.setWorkunitValue(key == null ? null : key.workunit);
    }

    /**
     * okToAdd runs before any write. On refusal only its messages are added and forwards[1] is
     * returned. On success the form is refreshed from the detail the model returns, not from the
     * one sent, and "add" is recorded, which later lets change or delete go ahead.
     */
    public ActionForward add(DatabaseModel model, ActionForm form, ActionErrors errors, ActionMessages messages, ActionForward[] forwards) throws LawsonDBException
    {
        ActionForward forward = forwards[1];
        if(okToAdd(model, (JobScheduleForm)form, messages))
        {
            JobScheduleForm bean = (JobScheduleForm) form;
            JobScheduleDetail detail = null;
            // First, create a new JobScheduleDetail.Key object from the bean.
            JobScheduleDetail.Key key = createNewKey(bean);

            // Get its detail object, so we can use it to start.
            detail = key.getDetail();

            // Now, populate the detail from the form.
            populateDetailFromBean(detail, bean);

            // Use this detail to perform the add.
            detail = ((JobSchedule)model).addJobScheduleRecord(detail);

            // Lastly, repopulate the form, so the screen can be refreshed
            // with the latest information.
            populateBeanFromDetail(bean, detail);
            BpmBaseAction.addStatusMessage(messages, "messages.database.add.done");
            ((BpmBaseAction)this).setLastActionPerformed("add");
            forward = forwards[0];
        }

        return forward;
    }

    /**
     * Works like add, but is first gated on how the user reached the screen, and uses okToChange,
     * which checks only the work unit.
     */
    public ActionForward change(DatabaseModel model, ActionForm form, ActionErrors errors, ActionMessages messages, ActionForward[] forwards, HttpServletRequest request, boolean isXMLInput) throws LawsonDBException
    {
        ActionForward forward = forwards[1];
        // The change is refused only when every condition holds: input is not XML, the last action
        // is none of inquire, previous, next, change or add, and the servlet path does not start
        // with "/xml/". For example, after a delete from a screen request the last action is
        // "delete", so this branch adds inquireBeforeChange and forwards[1] is returned. XML input
        // skips the remaining checks through short-circuit evaluation.
        if ( !isXMLInput && 
           !((BpmBaseAction)this).getLastActionPerformed().equals("inquire") &&
           !((BpmBaseAction)this).getLastActionPerformed().equals("previous") &&
           !((BpmBaseAction)this).getLastActionPerformed().equals("next") &&
           !((BpmBaseAction)this).getLastActionPerformed().equals("change") &&
           !((BpmBaseAction)this).getLastActionPerformed().equals("add") &&
           !(request.getServletPath().startsWith("/xml/")))
        {
            BpmBaseAction.addStatusMessage(messages, "errors.database.inquireBeforeChange");
        }
        else if(okToChange(model, (JobScheduleForm)form, messages))
        {
            JobScheduleForm bean = (JobScheduleForm) form;
            JobScheduleDetail detail = null;
            // First, create a new JobScheduleDetail.Key object from the bean.
            JobScheduleDetail.Key key = createNewKey(bean);

            // Get its detail object, so we can use it to start.
            detail = key.getDetail();

            // Now, populate the detail from the form.
            populateDetailFromBean(detail, bean);

            // Use this detail to perform the change.
            detail = ((JobSchedule)model).changeJobScheduleRecord(detail);

            // Lastly, repopulate the form, so the screen can be refreshed
            // with the latest information.
            populateBeanFromDetail(bean, detail);
            BpmBaseAction.addStatusMessage(messages, "messages.database.change.done");
            ((BpmBaseAction)this).setLastActionPerformed("change");
            forward = forwards[0];
        }
        
        return forward;
    }

    /**
     * Uses the same lookup-first gate as change, then deletes by key alone; no record values from
     * the form are sent to the model.
     */
    public ActionForward delete(DatabaseModel model, ActionForm form, ActionErrors errors, ActionMessages messages, ActionForward[] forwards, HttpServletRequest request, boolean isXMLInput) throws LawsonDBException
    {
        ActionForward forward = forwards[1];
        if ( !isXMLInput && 
           !((BpmBaseAction)this).getLastActionPerformed().equals("inquire") &&
           !((BpmBaseAction)this).getLastActionPerformed().equals("previous") &&
           !((BpmBaseAction)this).getLastActionPerformed().equals("next") &&
           !((BpmBaseAction)this).getLastActionPerformed().equals("change") &&
           !((BpmBaseAction)this).getLastActionPerformed().equals("add") &&
           !(request.getServletPath().startsWith("/xml/")))
        {
            BpmBaseAction.addStatusMessage(messages, "errors.database.inquireBeforeDelete");
        }
        else if (okToDelete(model, (JobScheduleForm)form, messages))
        {
            JobScheduleForm bean = (JobScheduleForm) form;
            // Nothing is read from the database for the refresh below: the form is refilled from
            // key.getDetail(), the detail created along with the key.
            JobScheduleDetail detail = null;

            // First, create a new JobScheduleDetail.Key object from the bean.
            JobScheduleDetail.Key key = createNewKey(bean);

            // Get its detail object, so we can use it to start.
            detail = key.getDetail();

            // Use the key to perform the delete.
            ((JobSchedule)model).deleteJobScheduleRecord(key);

            // Lastly, repopulate the form, so the screen can be refreshed
            // with the latest information (Before they were deleted)
            populateBeanFromDetail(bean, detail);
            // Recording "delete" means a following change or delete from a screen request is
            // refused until a new inquire, next, previous, add or change.
            BpmBaseAction.addStatusMessage(messages, "messages.database.delete.done");
            ((BpmBaseAction)this).setLastActionPerformed("delete");
            forward = forwards[0];
        }
        

        return forward;
    }

    /**
     * Looks up the record for the form's key and returns forwards[0] whether or not it is found.
     * Only a hit records "inquire", so a miss leaves the earlier last action in place.
     */
    public ActionForward inquire(DatabaseModel model, ActionForm form, ActionErrors errors, ActionMessages messages, ActionForward[] forwards) throws LawsonDBException
    {
        ActionForward callerForward = null;
        JobScheduleForm bean = (JobScheduleForm) form;
        JobScheduleDetail detail = null;

        // First, create a new JobScheduleDetail.Key object from the bean.
        JobScheduleDetail.Key key = createNewKey(bean);

        detail = key.getDetail();

        // Use the key to perform the inquiry.
        detail = ((JobSchedule)model).getJobScheduleRecord(key);

        // Lastly, repopulate the form, so the screen can be refreshed
        // with the latest information.
        populateBeanFromDetail(bean, detail);

        // By this point populateBeanFromDetail has already cleared the saved detail on a miss.
        if (detail == null)
        {
            callerForward = forwards[0];
            BpmBaseAction.addStatusMessage(messages, "errors.database.recordNotFound");
        }
        else
        {
            callerForward = forwards[0];
            BpmBaseAction.addStatusMessage(messages, "messages.database.inquire.done");
            ((BpmBaseAction)this).setLastActionPerformed("inquire");
        }

        return callerForward;
    }


    /**
     * Moves to the record after the form's key, in the model's order. A null result is reported as
     * no more records and leaves the typed fields as they were, so pressing next again repeats the
     * same search.
     */
    public ActionForward next(DatabaseModel model, ActionForm form, ActionErrors errors, ActionMessages messages, ActionForward[] forwards) throws LawsonDBException
    {
        ActionForward callerForward = null;
        JobScheduleForm bean = (JobScheduleForm) form;
        JobScheduleDetail detail = null;

        // First, create a new JobScheduleDetail.Key object from the bean.
        JobScheduleDetail.Key key = createNewKey(bean);

        detail = key.getDetail();

        detail = ((JobSchedule)model).getNextJobScheduleRecord(key);
        // Lastly, repopulate the form, so the screen can be refreshed
        // with the latest information.
        populateBeanFromDetail(bean, detail);

        if (detail == null)
        {
            callerForward = forwards[0];
            BpmBaseAction.addStatusMessage(messages, "messages.no.more.records");
        }
        else
        {
            callerForward = forwards[0];
            BpmBaseAction.addStatusMessage(messages, "messages.database.next.done");
            ((BpmBaseAction)this).setLastActionPerformed("next");
        }

        return callerForward;
    }


    /**
     * The mirror of next: it moves to the record before the form's key and reports no more records
     * at the start.
     */
    public ActionForward previous(DatabaseModel model, ActionForm form, ActionErrors errors, ActionMessages messages, ActionForward[] forwards) throws LawsonDBException
    {
        ActionForward callerForward = null;
        JobScheduleForm bean = (JobScheduleForm) form;
        JobScheduleDetail detail = null;

        // First, create a new JobScheduleDetail.Key object from the bean.
        JobScheduleDetail.Key key = createNewKey(bean);

        detail = key.getDetail();

        detail = ((JobSchedule)model).getPreviousJobScheduleRecord(key);
        // Lastly, repopulate the form, so the screen can be refreshed
        // with the latest information.
        populateBeanFromDetail(bean, detail);

        if (detail == null)
        {
            callerForward = forwards[0];
            BpmBaseAction.addStatusMessage(messages, "messages.no.more.records");
        }
        else
        {
            callerForward = forwards[0];
            BpmBaseAction.addStatusMessage(messages, "messages.database.previous.done");
            ((BpmBaseAction)this).setLastActionPerformed("previous");
        }
        
        return callerForward;
    }
    
    
    /**
     * Adds one new form per detail that the model returns for the key, in iteration order, to the
     * caller's beanList. The input form is not changed, no status message is added and the last
     * action is untouched.
     */
    public ActionForward getAll(DatabaseModel model, ActionForm form, List beanList, ActionErrors errors, ActionMessages messages, ActionForward[] forwards) throws LawsonDBException
    {
        JobScheduleForm bean = (JobScheduleForm) form;
        JobScheduleForm tmpform = null;

        // First, create a new JobScheduleDetail.Key object from the bean.
        JobScheduleDetail.Key key = createNewKey(bean);

        key.getDetail();
        
        // Lastly convert all the detail objects to form objects
        Iterator iter = ((JobSchedule)model).getAllJobScheduleRecord(key).iterator();
        while (iter.hasNext())
        {
            JobScheduleDetail detail = (JobScheduleDetail)iter.next();
            tmpform = new JobScheduleForm();
            populateBeanFromDetail(tmpform, detail);
            beanList.add(tmpform);
        }
        
        return forwards[0];
    }

    /**
     * Refuses the add when a non-empty job id has no job definition, or when the work unit check
     * fails. Both checks always run, so more than one message can come back from one request.
     */
    private boolean okToAdd(DatabaseModel model, JobScheduleForm bean, ActionMessages messages) throws LawsonDBException
    {
        boolean isValid = true;
        
        if (!((BpmBaseAction)this).isEmpty(bean.getJobIdValue()))
        {
            // The job definition is looked up by job id only, with null for the other key
            // argument.
            JobDefDetail.Key jobDefKey = new JobDefDetail.Key(bean.getJobIdValue(), null);
    
            JobDefDetail jobDefDetail;
            try
            {
                jobDefDetail = ((JobDef)model).getJobDefRecord(jobDefKey);
            }
            catch (LawsonDBRecordNotFoundException dbrnfe)
            {
                // A not-found exception is handled like a null result, so both lead to
                // errors.add.no.jobDef.
                jobDefDetail = null;
            }
    
            if (jobDefDetail == null)
            {
                BpmBaseAction.addStatusMessage(messages, "errors.add.no.jobDef");
                isValid = false;
            }
        }
        
        // Runs even when the job definition check has already failed, so a missing work unit is
        // reported in the same response.
        boolean allXRefsValid = checkMiscXRefs(model, bean, messages, true);

        if (!allXRefsValid)
        {
            isValid = false;
        }
        
        return isValid;
    }
    

    private boolean okToDelete(DatabaseModel model, JobScheduleForm bean, ActionMessages messages) throws LawsonDBException
    {
        boolean isValid = true;
        return isValid;
    }
    
    
    /**
     * Change skips the job definition check and passes isAdd false, so a missing work unit is
     * reported under the change message key.
     */
    private boolean okToChange(DatabaseModel model, JobScheduleForm bean, ActionMessages messages) throws LawsonDBException
    {
        boolean isValid = checkMiscXRefs(model, bean, messages, false);
        return isValid;
    }
    
    
    /**
     * An empty work unit passes. Otherwise the work unit record must exist. The message key is
     * built from isAdd: true gives errors.add.no.workUnitB, false gives
     * errors.change.no.workUnitB.
     */
    protected boolean checkMiscXRefs(DatabaseModel model, JobScheduleForm bean, ActionMessages messages, boolean isAdd) throws LawsonDBException
    {
        boolean isValid = true;
        if (!((BpmBaseAction)this).isEmpty(bean.getWorkunitValue()))
        {
            WorkUnitBDetail.Key workUnitBKey = new WorkUnitBDetail.Key(bean.getWorkunitValue(), null);
    
            WorkUnitBDetail workUnitBDetail;
            try
            {
                // The same model object is cast here to WorkUnitB, and elsewhere to JobDef and
                // JobSchedule, so it must implement each of them.
                workUnitBDetail = ((WorkUnitB)model).getWorkUnitBRecord(workUnitBKey);
            }
            catch (LawsonDBRecordNotFoundException dbrnfe)
            {
                // A not-found exception counts the same as a null result.
                workUnitBDetail = null;
            }
    
            if (workUnitBDetail == null)
            {
                BpmBaseAction.addStatusMessage(messages, "errors." + ((isAdd) ? "add" : "change") + ".no.workUnitB");
                isValid = false;
            }
        }
        return isValid;
    }
}
