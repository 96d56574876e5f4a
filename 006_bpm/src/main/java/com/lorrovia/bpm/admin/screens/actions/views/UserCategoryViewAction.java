/*
 * Serves a view screen that shows one user-task header (id and task) with the user-category rows
 * under it. inquire, next and previous each build a lookup key from the header form with
 * createNewKey, fetch a task record from the model cast to UserTask, copy it into the header form,
 * and on success call fillDetailRecs. fillDetailRecs rebuilds the row list by querying the model,
 * cast to UserCategory, with the header's id and task. So the model passed in must implement both
 * UserTask and UserCategory, and the form must be a UserCategoryViewForm whose header is a
 * UserTaskForm; inquire, next and previous all return forwards[0].
 */
package com.lorrovia.bpm.admin.screens.actions.views;

import com.lorrovia.bpm.admin.screens.actionforms.BaseForm;
import com.lorrovia.bpm.admin.screens.actionforms.UserCategoryForm;
import com.lorrovia.bpm.admin.screens.actionforms.UserTaskForm;
import com.lorrovia.bpm.admin.screens.actionforms.views.UserCategoryViewForm;
import com.lorrovia.bpm.admin.screens.actionforms.views.ViewBaseForm;
import com.lorrovia.bpm.admin.screens.actions.BaseAction;
import com.lorrovia.bpm.admin.screens.actions.BpmBaseAction;
import com.lorrovia.bpm.admin.screens.actions.UserCategoryAction;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.UserCategory;
import com.lorrovia.bpm.db.model.abstracts.UserTask;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.UserCategoryDetail;
import com.lorrovia.bpm.db.model.helper.UserTaskDetail;
import java.util.Iterator;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMessages;

public final class UserCategoryViewAction
   extends ViewBaseAction
{
    public static String version=":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actions/views/Attic/UserCategoryViewAction.java,v 1.1.10.1.2.1 2007/06/01 14:30:36 devuser1 Exp $";


   

    /**
     * Builds a category key whose field order follows the form's index set; for example
     * INDEX_SET_3 yields task, workCategory, workCategoryValue, id. If the index matches none of
     * the five sets, the result is null.
     */
    protected UserCategoryDetail.Key createNewKey(UserCategoryForm form)
    {
       
        // The new, empty detail is handed to every key constructor below, so each key is created
        // against a fresh detail.
        UserCategoryDetail detail  = new UserCategoryDetail();
        UserCategoryDetail.Key key = null;
		
        // INDEX_SET_1 uses the constructor without an explicit index constant, while sets 2 to 5
        // pass their constant along with the reordered fields.
        if(UserCategoryDetail.Key.INDEX_SET_1 == ((BaseForm)form).getIndex())
        {
            key = new UserCategoryDetail.Key(
                    form.getId(),
                    form.getTask(),
                    form.getWorkCategory(),
                    form.getWorkCategoryValue(),
                    detail);
        }
        else if(UserCategoryDetail.Key.INDEX_SET_2 == ((BaseForm)form).getIndex())
        {
            key = new UserCategoryDetail.Key(
                    form.getId(),
                    form.getTask(),
                    form.getWorkCategoryValue(),
                    form.getWorkCategory(),
                    UserCategoryDetail.Key.INDEX_SET_2,
                    detail);
        }
        else if(UserCategoryDetail.Key.INDEX_SET_3 == ((BaseForm)form).getIndex())
        {
            key = new UserCategoryDetail.Key(
                    form.getTask(),
                    form.getWorkCategory(),
                    form.getWorkCategoryValue(),
                    form.getId(),
                    UserCategoryDetail.Key.INDEX_SET_3,
                    detail);
        }
        else if(UserCategoryDetail.Key.INDEX_SET_4 == ((BaseForm)form).getIndex())
        {
            key = new UserCategoryDetail.Key(
                    form.getTask(),
                    form.getWorkCategoryValue(),
                    form.getWorkCategory(),
                    form.getId(),
                    UserCategoryDetail.Key.INDEX_SET_4,
                    detail);
        }
        else if(UserCategoryDetail.Key.INDEX_SET_5 == ((BaseForm)form).getIndex())
        {
            key = new UserCategoryDetail.Key(
                    form.getTask(),
                    form.getWorkCategoryValue(),
                    form.getId(),
                    form.getWorkCategory(),
                    UserCategoryDetail.Key.INDEX_SET_5,
                    detail);
        }
        return key;
    }

    /**
     * Writes through getKey(), so the detail must already hold a key object or this throws a
     * NullPointerException.
     */
    private void populateDetailFromBean(UserCategoryDetail detail, UserCategoryForm form)
    {
        detail.getKey().id = form.getId();
        detail.getKey().task = form.getTask();
        detail.getKey().workCategory = form.getWorkCategory();
        detail.getKey().workCategoryValue = form.getWorkCategoryValue();
    }



    /**
     * The saved detail is set before the null check, so a null detail clears any previously saved
     * snapshot. The clone keeps the saved copy apart from the detail's own later changes.
     */
    protected void populateBeanFromDetail(UserCategoryForm form, UserCategoryDetail detail)
    {
        ((BaseForm)form).setSavedDetail(null==detail ? null : (IDetail)detail.clone());

        if (null == detail) 
        {
            return;
        }
        UserCategoryDetail.Key key = detail.getKey();  // for readability
        
        // A detail with a null key blanks all four key fields on the form instead of failing.
        form.setId(null==key ? (java.lang.String) null : key.id);
        form.setTask(null==key ? (java.lang.String) null : key.task);
        form.setWorkCategory(null==key ? (java.lang.String) null : key.workCategory);
        form.setWorkCategoryValue(null==key ? (java.lang.String) null : key.workCategoryValue);
        // Set only when a detail was supplied; on null the method returns before this and leaves
        // the flag untouched.
        form.setDataExistsInDB ( true );
    }


    

    /**
     * Builds the task key used for the header lookup; INDEX_SET_2 puts task before id. Any other
     * index gives null.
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
     * Copies key fields and the start, stop, filter-category and display-all values into an
     * existing detail; as above, the detail's key must not be null.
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
     * Unlike the category version, this sets neither the saved detail nor the data-exists flag; on
     * null the header form keeps whatever the user typed.
     */
    protected void populateBeanFromDetail(UserTaskForm form, UserTaskDetail detail)
    {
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
    }
    

   /**
    * Fill the view form with the header UserTask record matching the key
    *  in the UserTaskForm, and with its user category records.
    *
     */
    public ActionForward inquire(DatabaseModel model, ViewBaseForm form,
                   ActionErrors questions, ActionMessages errors,
                   ActionForward [] forwards) throws LawsonDBException
    {
        // parallel form cast to get data from the header form
        UserCategoryViewForm viewForm = (UserCategoryViewForm)form;
        UserTaskForm headerForm = (UserTaskForm)viewForm.getHeader();
        // Looks up exactly the task matching the header's key; the result is null when no record
        // matches.
        UserTaskDetail detail = ((UserTask) model).getUserTaskRecord(createNewKey(headerForm));
        populateBeanFromDetail(headerForm, detail);

        // On a miss, the row list is dropped so rows from an earlier task are not shown under a
        // header that no longer matches.
        if(null == detail) 
        {
            BpmBaseAction.addStatusMessage(errors,"errors.database.recordNotFound");
            viewForm.deleteDetailList();
                    return(forwards[0]);
        }
        else 
        {
            BpmBaseAction.addStatusMessage(errors,"messages.database.inquire.done");
            // Rows are loaded only after the header form has been refreshed, since fillDetailRecs
            // reads id and task back from it.
            fillDetailRecs(model, viewForm);
            ((ViewBaseForm)(viewForm)).setHeaderDataExistsInDB ( true );
        }

        return(forwards[0]);
    }


    /**
     * Fill the view form with the next UserTask record
     *  and its user category records.
     * */
    public ActionForward next(DatabaseModel model, ViewBaseForm form,
                   ActionErrors questions, ActionMessages errors,
                   ActionForward [] forwards) throws LawsonDBException
    {

        // parallel form cast to get data from the header form
        UserCategoryViewForm viewForm = (UserCategoryViewForm)form;
        UserTaskForm headerForm = (UserTaskForm)viewForm.getHeader();
        // Fetches the task that follows the current header key in the model's order; null means
        // the end was reached.
        UserTaskDetail detail = ((UserTask) model).getNextUserTaskRecord(createNewKey(headerForm));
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
            // At the end, neither the header nor the existing rows are changed, so the screen
            // keeps showing the last record.
            BpmBaseAction.addStatusMessage(errors,"messages.no.more.records");
        }
        return(forward);
    }

    /**
     * Fill the view form with the previous UserTask record
     *  and its user category records.
     * */
    public ActionForward previous(DatabaseModel model, ViewBaseForm form,
                   ActionErrors questions, ActionMessages errors,
                   ActionForward [] forwards) throws LawsonDBException
    {

        // parallel form cast to get data from the header form
        UserCategoryViewForm viewForm = (UserCategoryViewForm)form;
        UserTaskForm headerForm = (UserTaskForm)viewForm.getHeader();
        // Same flow as next, but moves to the preceding task record.
        UserTaskDetail detail = ((UserTask) model).getPreviousUserTaskRecord(createNewKey(headerForm));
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
        UserCategoryViewForm viewForm = (UserCategoryViewForm)form;
        UserTaskForm headerForm = (UserTaskForm) viewForm.getHeader();

        // Clearing first keeps rows from a previous header from piling up with the new ones.
        viewForm.resetViewForm();
        
        UserCategoryForm detailForm = new UserCategoryForm();
        UserCategoryDetail detail = null;
       
        // The index is chosen on the empty form before id and task are copied in, and createNewKey
        // then orders the search key by that index.
        detailForm.determineIndex();

        // Only id and task come from the header, so the search returns all categories under that
        // task.
        detailForm.setId(headerForm.getId());
        detailForm.setTask(headerForm.getTask());

        // search by the header's id and task
		for (Iterator it = ((UserCategory) model).getAllUserCategoryRecord(createNewKey(detailForm)).iterator(); it.hasNext(); )
        {
            detail = (UserCategoryDetail) it.next();
            // A fresh form per row is needed because each one is stored in the view form; reusing
            // one would make every row point at the same object.
            detailForm = new UserCategoryForm();
            // Each row also records a cloned saved detail and is marked as existing in the
            // database.
            populateBeanFromDetail(detailForm, detail);
            viewForm.addDetail(detailForm);
        }
        // Padding rows are added after the real ones, including when the search returned nothing.
        viewForm.addFillerRows();
    }  

    /**
    * get the record from the header and populate the header data in the header part of the form
    */  
    public IDetail getHeaderRec(DatabaseModel dbModel,ViewBaseForm form) throws LawsonDBException
    {
        UserCategoryViewForm viewForm = (UserCategoryViewForm) form;
        UserTaskForm headerForm = (UserTaskForm) viewForm.getHeader();

        // Same lookup as inquire but without status messages or row loading; returns null when the
        // task is not found.
        UserTaskDetail detail = ((UserTask) dbModel).getUserTaskRecord(createNewKey(headerForm));
        populateBeanFromDetail(headerForm, detail);
        return (IDetail) detail;
    }

    /*
	* Return a new Action on which the detail record is maintained.
	*/
	public BaseAction getNewDetailAction()
	{
		// Returns a new instance on each call.
		return new UserCategoryAction();
	}
}
