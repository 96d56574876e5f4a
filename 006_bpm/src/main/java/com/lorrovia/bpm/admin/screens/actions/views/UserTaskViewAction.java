/*
 * Serves a view screen that shows one user-profile header with the user-task rows belonging to it.
 * inquire, next and previous build a profile key from the header form, fetch the profile from the
 * model cast to UserProfile, copy it into the header form, and on success call fillDetailRecs.
 * That method lists the tasks by querying the model, cast to UserTask, with the header's id. The
 * model must implement both UserProfile and UserTask, and the form must be a UserTaskViewForm with
 * a UserProfileForm header; status messages go into the errors collection.
 */
package com.lorrovia.bpm.admin.screens.actions.views;

import com.lorrovia.bpm.admin.screens.actionforms.BaseForm;
import com.lorrovia.bpm.admin.screens.actionforms.UserProfileForm;
import com.lorrovia.bpm.admin.screens.actionforms.UserTaskForm;
import com.lorrovia.bpm.admin.screens.actionforms.views.UserTaskViewForm;
import com.lorrovia.bpm.admin.screens.actionforms.views.ViewBaseForm;
import com.lorrovia.bpm.admin.screens.actions.BaseAction;
import com.lorrovia.bpm.admin.screens.actions.BpmBaseAction;
import com.lorrovia.bpm.admin.screens.actions.UserTaskAction;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.UserProfile;
import com.lorrovia.bpm.db.model.abstracts.UserTask;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.UserProfileDetail;
import com.lorrovia.bpm.db.model.helper.UserTaskDetail;
import java.util.Iterator;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMessages;

public final class UserTaskViewAction
   extends ViewBaseAction
{
    public static String version=":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actions/views/Attic/UserTaskViewAction.java,v 1.1.10.1.2.1 2007/06/01 14:30:36 devuser1 Exp $";


    /**
     * Builds the task key used for the row search; INDEX_SET_1 orders it id then task, INDEX_SET_2
     * task then id, and any other index yields null.
     */
    protected UserTaskDetail.Key createNewKey(UserTaskForm form)
    {
       
        UserTaskDetail detail  = new UserTaskDetail();
        UserTaskDetail.Key key = null;
		
        if(UserTaskDetail.Key.INDEX_SET_1 == ((BaseForm)form).getIndex())
        {
            key = new UserTaskDetail.Key(
                    form.getId(),
                    form.getTask(),
                    detail);
        }
        else if(UserTaskDetail.Key.INDEX_SET_2 == ((BaseForm)form).getIndex())
        {
            key = new UserTaskDetail.Key(
                    form.getTask(),
                    form.getId(),
                    UserTaskDetail.Key.INDEX_SET_2,
                    detail);
        }
        return key;
    }

    /**
     * Writes key fields through getKey(), so the target detail must already have a key.
     */
    private void populateDetailFromBean(UserTaskDetail detail, UserTaskForm form)
    {
        detail.getKey().id = form.getId();
        detail.getKey().task = form.getTask();
        detail.startDate = form.getStartDateValue();
        detail.stopDate = form.getStopDateValue();
        detail.filterCategory = form.getFilterCategoryValue();
        detail.displayAll = form.getDisplayAll();
    }



    /**
     * The saved detail is cleared when detail is null and otherwise set to a clone, so later edits
     * to the detail do not alter the snapshot.
     */
    protected void populateBeanFromDetail(UserTaskForm form, UserTaskDetail detail)
    {
        ((BaseForm)form).setSavedDetail(null==detail ? null : (IDetail)detail.clone());

        if (null == detail) 
        {
            return;
        }
        UserTaskDetail.Key key = detail.getKey();  // for readability
        
        form.setId(null==key ? (java.lang.String) null : key.id);
        form.setTask(null==key ? (java.lang.String) null : key.task);
        form.setStartDateValue(detail.startDate);
        form.setStopDateValue(detail.stopDate);
        form.setFilterCategoryValue(detail.filterCategory);
        form.setDisplayAll(detail.displayAll);
        // Reached only for a non-null detail, marking the row as loaded from the database.
        form.setDataExistsInDB ( true );
    }


    

    /**
     * Builds the profile key; INDEX_SET_2 leads with the filter-category value before id,
     * INDEX_SET_1 uses id alone, and other indexes return null.
     */
    protected UserProfileDetail.Key createNewKey(UserProfileForm form)
    {
       
        UserProfileDetail detail  = new UserProfileDetail();
        UserProfileDetail.Key key = null;
		
        if(UserProfileDetail.Key.INDEX_SET_1 == ((BaseForm)form).getIndex())
        {
            key = new UserProfileDetail.Key(
                    form.getId(),
                    detail);
        }
        else if(UserProfileDetail.Key.INDEX_SET_2 == ((BaseForm)form).getIndex())
        {
            key = new UserProfileDetail.Key(
                    form.getFilterCategoryValue(),
                    form.getId(),
                    detail);
        }
        return key;
    }

    private void populateDetailFromBean(UserProfileDetail detail, UserProfileForm form)
    {
        detail.getKey().id = form.getId();
        detail.getKey().filterCategory = form.getFilterCategoryValue();
    }



    /**
     * Sets no saved detail or data-exists flag; a null detail leaves the header form as entered.
     */
    protected void populateBeanFromDetail(UserProfileForm form, UserProfileDetail detail)
    {
        if (null == detail) 
        {
            return;
        }
        UserProfileDetail.Key key = detail.getKey();  // for readability
        
        form.setId(null==key ? (java.lang.String) null : key.id);
        // The filter category is a Boolean on the key, and it becomes null when the key is absent.
        form.setFilterCategoryValue(null==key ? (java.lang.Boolean) null : key.filterCategory);
    }
    

   /**
    * Fill the view form with the header UserProfile record matching the key
    *  in the UserProfileForm, and with its user task records.
    *
     */
    public ActionForward inquire(DatabaseModel model, ViewBaseForm form,
                   ActionErrors questions, ActionMessages errors,
                   ActionForward [] forwards) throws LawsonDBException
    {
        // parallel form cast to get data from the header form
        UserTaskViewForm viewForm = (UserTaskViewForm)form;
        UserProfileForm headerForm = (UserProfileForm)viewForm.getHeader();
        // Returns null when no profile matches the key built from the header form.
        UserProfileDetail detail = ((UserProfile) model).getUserProfileRecord(createNewKey(headerForm));
        populateBeanFromDetail(headerForm, detail);

        if(null == detail) 
        {
            BpmBaseAction.addStatusMessage(errors,"errors.database.recordNotFound");
            // On a miss, the task rows are removed so they do not stay under a header that found
            // nothing.
            viewForm.deleteDetailList();
                    return(forwards[0]);
        }
        else 
        {
            BpmBaseAction.addStatusMessage(errors,"messages.database.inquire.done");
            // Must follow the header refresh, because fillDetailRecs takes the id from the header
            // form.
            fillDetailRecs(model, viewForm);
            ((ViewBaseForm)(viewForm)).setHeaderDataExistsInDB ( true );
        }

        return(forwards[0]);
    }


    /**
     * Fill the view form with the next UserProfile record
     *  and its user task records.
     * */
    public ActionForward next(DatabaseModel model, ViewBaseForm form,
                   ActionErrors questions, ActionMessages errors,
                   ActionForward [] forwards) throws LawsonDBException
    {

        // parallel form cast to get data from the header form
        UserTaskViewForm viewForm = (UserTaskViewForm)form;
        UserProfileForm headerForm = (UserProfileForm)viewForm.getHeader();
        // Fetches the profile after the current key; null signals the end of the records.
        UserProfileDetail detail = ((UserProfile) model).getNextUserProfileRecord(createNewKey(headerForm));
        populateBeanFromDetail(headerForm, detail);
        ActionForward forward = forwards[0];
        if(null != detail) 
        {
            BpmBaseAction.addStatusMessage(errors,"messages.database.next.done");
            fillDetailRecs(model, viewForm);
            ((ViewBaseForm)(viewForm)).setHeaderDataExistsInDB ( true );
        }
        else
        {
            // The header and the rows are left as they were when there is no further profile.
            BpmBaseAction.addStatusMessage(errors,"messages.no.more.records");
        }
        return(forward);
    }

    /**
     * Fill the view form with the previous UserProfile record
     *  and its user task records.
     * */
    public ActionForward previous(DatabaseModel model, ViewBaseForm form,
                   ActionErrors questions, ActionMessages errors,
                   ActionForward [] forwards) throws LawsonDBException
    {

        // parallel form cast to get data from the header form
        UserTaskViewForm viewForm = (UserTaskViewForm)form;
        UserProfileForm headerForm = (UserProfileForm)viewForm.getHeader();
        // Mirrors next, stepping to the preceding profile.
        UserProfileDetail detail = ((UserProfile) model).getPreviousUserProfileRecord(createNewKey(headerForm));
        populateBeanFromDetail(headerForm, detail);
        ActionForward forward = forwards[0];
        if(null != detail) 
        {
            BpmBaseAction.addStatusMessage(errors,"messages.database.previous.done");
            fillDetailRecs(model, viewForm);
            ((ViewBaseForm)(viewForm)).setHeaderDataExistsInDB ( true );
        }
        else
        {
            BpmBaseAction.addStatusMessage(errors,"messages.no.more.records");
        }
        return(forward);
    }

    /**
    * fill the detailform from the database
    */
    public void fillDetailRecs(DatabaseModel model, ViewBaseForm form) throws LawsonDBException
    {
        UserTaskViewForm viewForm = (UserTaskViewForm)form;
        UserProfileForm headerForm = (UserProfileForm) viewForm.getHeader();

        // Clears old rows before the search so the list holds only tasks of the current profile.
        viewForm.resetViewForm();
        
        UserTaskForm detailForm = new UserTaskForm();
        UserTaskDetail detail = null;
       
        // The index is chosen while the form is still empty, and it decides the field order of the
        // search key built just below.
        detailForm.determineIndex();

        // Only the id is copied, leaving task unset, so the search covers every task of the
        // profile.
        detailForm.setId(headerForm.getId());

        // search by the header's id
		for (Iterator it = ((UserTask) model).getAllUserTaskRecord(createNewKey(detailForm)).iterator(); it.hasNext(); )
        {
            detail = (UserTaskDetail) it.next();
            // A new form for each row, since the view form keeps every form object it is given.
            detailForm = new UserTaskForm();
            populateBeanFromDetail(detailForm, detail);
            viewForm.addDetail(detailForm);
        }
        // Filler rows are appended even when the profile has no tasks.
        viewForm.addFillerRows();
    }  

    /**
    * get the record from the header and populate the header data in the header part of the form
    */  
    public IDetail getHeaderRec(DatabaseModel dbModel,ViewBaseForm form) throws LawsonDBException
    {
        UserTaskViewForm viewForm = (UserTaskViewForm) form;
        UserProfileForm headerForm = (UserProfileForm) viewForm.getHeader();

        // Looks up the profile without adding messages or loading rows; the result may be null.
        UserProfileDetail detail = ((UserProfile) dbModel).getUserProfileRecord(createNewKey(headerForm));
        populateBeanFromDetail(headerForm, detail);
        return (IDetail) detail;
    }

    /*
	* Return a new Action on which the detail record is maintained.
	*/
	public BaseAction getNewDetailAction()
	{
		// Each call creates a separate action instance.
		return new UserTaskAction();
	}
}
