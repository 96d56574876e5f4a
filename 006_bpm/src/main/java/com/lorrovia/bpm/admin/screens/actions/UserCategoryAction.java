package com.lorrovia.bpm.admin.screens.actions;

import com.lorrovia.bpm.admin.screens.actionforms.UserCategoryForm;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.UserCategory;
import com.lorrovia.bpm.db.model.abstracts.UserTask;
import com.lorrovia.bpm.db.model.abstracts.WorkCategory;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.LawsonDBRecordNotFoundException;
import com.lorrovia.bpm.db.model.helper.UserCategoryDetail;
import com.lorrovia.bpm.db.model.helper.UserTaskDetail;
import com.lorrovia.bpm.db.model.helper.WorkCategoryDetail;
import java.util.Iterator;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMessages;

/**
 * Implements UserCategory actions.
 *
 */
public final class UserCategoryAction extends BaseAction
{
    ////////////////////////////////////////////////////////////////////////
    // STATIC FIELDS
    ////////////////////////////////////////////////////////////////////////

    /** VERSION */
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actions/Attic/UserCategoryAction.java,v 1.1.12.1.2.5 2009/12/22 03:15:40 cvsuser Exp $";

    ////////////////////////////////////////////////////////////////////////
    // PROTECTED METHODS
    ////////////////////////////////////////////////////////////////////////

    /**
     * Creates a new Key object from the user entered data when needed.
     *
     * @param form
     *            the form bean
     *
     * @return the new key for the form's index, or null if the index is unknown
     */
    @SuppressWarnings("unchecked")
    protected UserCategoryDetail.Key createNewKey(
            UserCategoryForm form)
    {
        // Each call starts from a new UserCategoryDetail, so no field carries over from an earlier
        // request.
        UserCategoryDetail detail = new UserCategoryDetail();
        // This stays null for any index other than INDEX_SET_1 to INDEX_SET_5. Every caller
        // dereferences the key at once, so the form's index must be one of those five.
        UserCategoryDetail.Key key = null;

        if (UserCategoryDetail.Key.INDEX_SET_1 == (form).getIndex())
        {
            // All five index sets pass the same four form values in a different order. Set 1 is
            // id, task, workCategory, workCategoryValue. Set 2 swaps the last two. Sets 3 to 5
            // lead with task and move id later. Each order must match the Key constructor for its
            // index set. Set 1 alone omits the index constant.
            key =
                new UserCategoryDetail.Key(form.getId(), form
                    .getTask(), form.getWorkCategory(),
                    form.getWorkCategoryValue(), detail);
        }
        else if (UserCategoryDetail.Key.INDEX_SET_2 == (form).getIndex())
        {
            key =
                new UserCategoryDetail.Key(form.getId(), form
                    .getTask(), form.getWorkCategoryValue(),
                    form.getWorkCategory(), UserCategoryDetail.Key.INDEX_SET_2,
                    detail);
        }
        else if (UserCategoryDetail.Key.INDEX_SET_3 == (form).getIndex())
        {
            key =
                new UserCategoryDetail.Key(form.getTask(),
                    form.getWorkCategory(),
                    form.getWorkCategoryValue(), form
                    .getId(), UserCategoryDetail.Key.INDEX_SET_3, detail);
        }
        else if (UserCategoryDetail.Key.INDEX_SET_4 == (form).getIndex())
        {
            key =
                new UserCategoryDetail.Key(form.getTask(),
                    form.getWorkCategoryValue(),
                    form.getWorkCategory(), form
                    .getId(), UserCategoryDetail.Key.INDEX_SET_4, detail);
        }
        else if (UserCategoryDetail.Key.INDEX_SET_5 == (form).getIndex())
        {
            key =
                new UserCategoryDetail.Key(form.getTask(),
                    form.getWorkCategoryValue(),
                    form.getId(), form.getWorkCategory(),
                    UserCategoryDetail.Key.INDEX_SET_5, detail);
        }

        return key;
    }

    /**
     * Populates the detail object with data from the bean object.
     *
     * @param detail
     *            the detail object
     * @param form
     *            the form
     */
    @SuppressWarnings("unchecked")
    public static void populateDetailFromBean(UserCategoryDetail detail,
           UserCategoryForm form)
    {
        // All four key fields are overwritten from the form. Whatever argument order the
        // constructor used, the detail's key ends with exactly the form's values. detail.getKey()
        // must not be null.
        detail.getKey().id = (form).getId();
        detail.getKey().task = form.getTask();
        detail.getKey().workCategory = form.getWorkCategory();
        detail.getKey().workCategoryValue = form
            .getWorkCategoryValue();
    }

    /**
     * Populates the bean object with data from the detail object.
     *
     * @param form
     *            the form
     * @param detail
     *            the detail object
     */
    @SuppressWarnings("unchecked")
    protected void populateBeanFromDetail(UserCategoryForm form,
        UserCategoryDetail detail)
    {
        // The saved detail is replaced before the null check, so a null detail clears it. A clone
        // is stored rather than the detail itself.
        form.setSavedDetail((detail == null ? null : (IDetail) detail
            .clone()));

        // With a null detail the visible form fields keep their previous values.
        if (detail == null)
        {
            return;
        }

        // A detail without a key sets all four form fields to null.
        UserCategoryDetail.Key key = detail.getKey();

        (form).setId(key == null ? null : key.id);
        form.setTask(key == null ? null : key.task);
        form.setWorkCategory(key == null ? null : key.workCategory);
        form.setWorkCategoryValue(key == null ? null : key.workCategoryValue);
    }

    ////////////////////////////////////////////////////////////////////////
    // PUBLIC METHODS
    ////////////////////////////////////////////////////////////////////////

    /**
     * Add a database record to the userCategory database table and if
     * successful set the last action to add.
     *
     * @param model
     *            Database connection for add
     * @param form
     *            Form object that contains the data to add
     * @param errors
     *            ActionErrors reserved for errors
     * @param messages
     *            ActionMessages for User Messages
     * @param forward
     *            Forward array for flow based on success or failure
     *
     * @return The next flow to display to  user
     *
     * @exception LawsonDBException
     *                Exception thrown by Database Layer
     */
    @SuppressWarnings("unchecked")
    public ActionForward add(DatabaseModel model, ActionForm form,
        ActionErrors errors, ActionMessages messages, ActionForward[] forward)
        throws LawsonDBException
    {
        //Assume the add fails
        ActionForward nextForward = forward[1];

        // forward must hold at least two entries: index 1 is the failure target, index 0 the
        // success target. Unlike UserAction, okToAdd here can fail on the user-task check or on
        // the work-category check.
        if (okToAdd(model, (UserCategoryForm) form,
                messages))
        {
            UserCategoryForm f = (UserCategoryForm) form;
            UserCategoryDetail updDetail = null;
            UserCategoryDetail.Key key = createNewKey(f);
            UserCategoryDetail detail = key
                .getDetail();
            // This copy makes the key fields equal the form values regardless of the argument
            // order used in createNewKey.
            populateDetailFromBean(detail, f);

            // The returned record replaces the local detail and is what the form shows.
            detail = ((UserCategory) model).addUserCategoryRecord(detail);
            populateBeanFromDetail(f, detail);
            addStatusMessage(messages, "messages.database.add.done");
            // Recording "add" lets a following change or delete pass the lookup-first check.
            setLastActionPerformed("add");
            nextForward = forward[0];
        }

        return nextForward;
    }

    /**
     * Change a database record for an existing userCategory record.  If
     * the update is successful set the last action to be change.
     *
     * @param model
     *            Database connection for change
     * @param form
     *            Form object that contains the data to change
     * @param errors
     *            ActionErrors reserved for errors
     * @param messages
     *            ActionMessages for User Messages
     * @param forward
     *            Forward array for flow based on success or failure
     * @param request
     *            HttpServletRequest
     * @param flag
     *            Skips the check that a record was looked up first
     *
     * @return The next flow to display to  user
     *
     * @exception LawsonDBException
     *                Exception thrown by Database Layer
     */
    @SuppressWarnings("unchecked")
    public ActionForward change(DatabaseModel model, ActionForm form,
        ActionErrors errors, ActionMessages messages, ActionForward[] forward,
        HttpServletRequest request, boolean flag)
        throws LawsonDBException
    {
        //Assume the change fails
        ActionForward nextForward = forward[1];

        // The change goes ahead when flag is true, when the last action is inquire, previous,
        // next, change or add, or when the servlet path starts with "/xml/". With flag false,
        // getLastActionPerformed() must not be null, even for "/xml/" requests, because equals is
        // called on it first.
        if (!(flag ||
        		getLastActionPerformed().equals("inquire")) &&
             !(getLastActionPerformed().equals("previous")) &&
             !(getLastActionPerformed().equals("next")) &&
             !(getLastActionPerformed().equals("change")) &&
             !(getLastActionPerformed().equals("add")) &&
             ! (request.getServletPath().startsWith("/xml/")))
        {
            addStatusMessage(messages, "errors.database.inquireBeforeChange");
        }
        else
        {
            // okToChange checks only the work category. The user-task check that okToAdd makes is
            // not repeated for a change.
            if (okToChange(model, (UserCategoryForm) form,
                    messages))
            {
                UserCategoryForm f = (UserCategoryForm) form;
                UserCategoryDetail updDetail = null;
                UserCategoryDetail.Key key = createNewKey(f);
                UserCategoryDetail detail = key
                        .getDetail();
                populateDetailFromBean(detail, f);

                // The returned record replaces the detail and refreshes the form.
                detail = ((UserCategory) model).changeUserCategoryRecord(detail);

                populateBeanFromDetail(f, detail);
                addStatusMessage(messages, "messages.database.change.done");
                setLastActionPerformed("change");
                nextForward = forward[0];
            }
        }

        return nextForward;
    }

    /**
     * Removes a database record based on the key information entered.  If a
     * database record is deleted successfully then last action is reset to
     * delete.
     *
     * @param model
     *            Database connection for delete
     * @param form
     *            Form object that contains the data to delete
     * @param errors
     *            ActionErrors reserved for errors
     * @param messages
     *            ActionMessages for User Messages
     * @param forward
     *            Forward array for flow based on success or failure
     * @param request
     *            HttpServletRequest
     * @param flag
     *            Skips the check that a record was looked up first
     *
     * @return The next flow to display to  user
     *
     * @exception LawsonDBException
     *                Exception thrown by Database Layer
     */
    @SuppressWarnings("unchecked")
    public ActionForward delete (DatabaseModel model, ActionForm form,
        ActionErrors errors, ActionMessages messages, ActionForward[] forward,
        HttpServletRequest request, boolean flag)
        throws LawsonDBException
    {
        //Assume the delete fails
        ActionForward nextForward = forward[1];

        // This is the same lookup-first gate as in change. Only the message key differs.
        if (!(flag ||
        		getLastActionPerformed().equals("inquire")) &&
             !(getLastActionPerformed().equals("previous")) &&
             !(getLastActionPerformed().equals("next")) &&
             !(getLastActionPerformed().equals("change")) &&
             !(getLastActionPerformed().equals("add")) &&
             ! (request.getServletPath().startsWith("/xml/")))
        {
            addStatusMessage(messages, "errors.database.inquireBeforeDelete");
        }
        else
        {
            // okToDelete always returns true, so the gate above is the only thing that can stop a
            // delete.
            if (okToDelete(model, (UserCategoryForm) form,
                    messages))
            {
                UserCategoryForm f = (UserCategoryForm) form;
                UserCategoryDetail updDetail = null;
                UserCategoryDetail.Key key = createNewKey(f);
                UserCategoryDetail detail = key
                        .getDetail();

                ((UserCategory) model).deleteUserCategoryRecord(key);
                // The form and its saved detail are refilled from the key's detail, which was not
                // filled from the bean and is not a database result.
                populateBeanFromDetail(f, detail);
                addStatusMessage(messages, "messages.database.delete.done");
                // "delete" is not an accepted last action, so another change or delete needs a new
                // lookup, flag, or an "/xml/" path.
                setLastActionPerformed("delete");
                nextForward = forward[0];
            }
        }

        return nextForward;
    }

    /**
     * The method inquires a single record from the database based on the
     * information entered.  When the inquiry is successful the last
     * action performed is set to be an inquiry.
     *
     * @param model
     *            Database connection for inquire
     * @param form
     *            Form object that contains the record to inquire by
     * @param errors
     *            ActionErrors reserved for errors
     * @param messages
     *            ActionMessages for User Messages
     * @param forward
     *            Forward array for flow based on success or failure
     *
     * @return The next flow to display to  user
     *
     * @exception LawsonDBException
     *                Exception thrown by Database Layer
     */
    @SuppressWarnings("unchecked")
    public ActionForward inquire(
            DatabaseModel model, ActionForm form, ActionErrors errors,
            ActionMessages messages, ActionForward[] forward)
            throws LawsonDBException
    {
        UserCategoryForm f = (UserCategoryForm) form;
        UserCategoryDetail detail = null;
        UserCategoryDetail.Key key = createNewKey(f);
        detail = key.getDetail();
        // A null result means no match. The entered values stay on the form, and the saved detail
        // is cleared.
        detail = ((UserCategory) model).getUserCategoryRecord(key);
        populateBeanFromDetail(f, detail);

        if (detail == null)
        {
            addStatusMessage(messages, "errors.database.recordNotFound");
        }
        else
        {
            addStatusMessage(messages, "messages.database.inquire.done");
            // This is set only on a hit. A miss keeps the previously recorded last action.
            setLastActionPerformed("inquire");
        }

        //The same screen is shown whether or not a record was found
        return forward[0];
    }

    /**
     * The method calls the database layer to fill the form and detail
     * object.  If there are no more records then a message to the user is
     * created.  When the lookup is successful the last action
     * performed is set to be an next.
     *
     * @param model
     *            Database connection for next
     * @param form
     *            Form object that contains the record to inquire by
     * @param errors
     *            ActionErrors reserved for errors
     * @param messages
     *            ActionMessages for User Messages
     * @param forward
     *            Forward array for flow based on success or failure
     *
     * @return The next flow to display to  user
     *
     * @exception LawsonDBException
     *                Exception thrown by Database Layer
     */
    @SuppressWarnings("unchecked")
    public ActionForward next(
            DatabaseModel model, ActionForm form, ActionErrors errors,
            ActionMessages messages, ActionForward[] forward)
            throws LawsonDBException
    {
        UserCategoryForm f = (UserCategoryForm) form;
        UserCategoryDetail detail = null;
        UserCategoryDetail.Key key = createNewKey(f);
        detail = key.getDetail();
        // A null result means no record follows the key built from the form. The form keeps its
        // values, but its saved detail is cleared.
        detail = ((UserCategory) model).getNextUserCategoryRecord(key);
        populateBeanFromDetail(f, detail);

        if (detail == null)
        {
            addStatusMessage(messages, "messages.no.more.records");
        }
        else
        {
            addStatusMessage(messages, "messages.database.next.done");
            setLastActionPerformed("next");
        }

        //The same screen is shown whether or not a record was found
        return forward[0];
    }

    /**
     * The method calls the database layer to fill the form and detail
     * object.  If there are no more records then a message to the user is
     * created.  When the lookup is successful the last action
     * performed is set to be an previous.
     *
     * @param model
     *            Database connection for previous
     * @param form
     *            Form object that contains the record to inquire by
     * @param errors
     *            ActionErrors reserved for errors
     * @param messages
     *            ActionMessages for User Messages
     * @param forward
     *            Forward array for flow based on success or failure
     *
     * @return The next flow to display to  user
     *
     * @exception LawsonDBException
     *                Exception thrown by Database Layer
     */
    @SuppressWarnings("unchecked")
    public ActionForward previous(
            DatabaseModel model, ActionForm form, ActionErrors errors,
            ActionMessages messages, ActionForward[] forward)
            throws LawsonDBException
    {
        UserCategoryForm f = (UserCategoryForm) form;
        UserCategoryDetail detail = null;
        UserCategoryDetail.Key key = createNewKey(f);
        detail = key.getDetail();
        // This mirrors next in the opposite direction.
        detail = ((UserCategory) model).getPreviousUserCategoryRecord(key);
        populateBeanFromDetail(f, detail);

        if (detail == null)
        {
            addStatusMessage(messages, "messages.no.more.records");
        }
        else
        {
            addStatusMessage(messages, "messages.database.previous.done");
            setLastActionPerformed("previous");
        }

        //The same screen is shown whether or not a record was found
        return forward[0];
    }

    /**
     * The method reads all records matching the information entered and
     * adds one form per record to the given list.  Last action performed
     * is not set in this method.
     *
     * @param model
     *            Database connection for getAll
     * @param form
     *            Form object that contains the record to inquire by
     * @param list
     *            List to populate with the database result
     * @param errors
     *            ActionErrors reserved for errors
     * @param messages
     *            ActionMessages for User Messages
     * @param forward
     *            Forward array for flow based on success or failure
     *
     * @return The next flow to display to  user
     *
     * @exception LawsonDBException
     *                Exception thrown by Database Layer
     */
    @SuppressWarnings("unchecked")
    public ActionForward getAll(
            DatabaseModel model, ActionForm form, List list,
            ActionErrors errors, ActionMessages messages, 
            ActionForward[] forward)
        throws LawsonDBException
    {
        UserCategoryForm f = (UserCategoryForm) form;
        UserCategoryDetail d;
        UserCategoryDetail.Key key = createNewKey(f);
        UserCategoryDetail detail = key
                    .getDetail();
        // The iterator is the com.sun.java.util.collections type, so the returned collection's
        // iterator() must yield that type.
        Iterator iter = ((UserCategory) model).getAllUserCategoryRecord(key).iterator();
        UserCategoryDetail updDetail = null;

        while (iter.hasNext())
        {
            d = (UserCategoryDetail) iter.next();
            // Each record gets a new form, and results are appended to the list without clearing
            // it. The incoming form only supplies the key. The last action is not changed.
            f = new UserCategoryForm();
            populateBeanFromDetail(f, d);
            list.add(f);
        }

        return forward[0];
    }

    ////////////////////////////////////////////////////////////////////////
    // PRIVATE METHODS
    ////////////////////////////////////////////////////////////////////////

    /**
     * Determines if it is ok to add the database record to the database table.
     *
     * @param model
     *            Database connection for add
     * @param bean
     *           ActionForm object that contains the data to add
     * @param messages
     *            ActionMessages for User Messages
     *
     * @return true if the record may be added
     *
     * @exception LawsonDBException
     *                Exception thrown by Database Layer
     */
    private boolean okToAdd(
            DatabaseModel model, UserCategoryForm bean,
            ActionMessages messages)
            throws LawsonDBException
    {
        UserTaskDetail userTask;
        UserTaskDetail.Key userTaskKey;
        boolean proceed = true;

        // The user-task lookup runs when either id or task is non-empty. For example, an id with
        // an empty task is still looked up. With both empty the lookup is skipped, and the add
        // depends only on the work-category check.
        if (!isEmpty(bean.getId()) || !isEmpty(bean.getTask()))
        {
            userTaskKey =
                new UserTaskDetail.Key(
                    bean.getId(), bean.getTask(),
                    null);

            // A record-not-found exception and a null return both count as a missing user task.
            // Any other LawsonDBException propagates to the caller.
            try
            {
                userTask = (((UserTask) model).getUserTaskRecord(userTaskKey));
            }
            catch (LawsonDBRecordNotFoundException ex)
            {
                userTask = null;
            }

            if (userTask == null)
            {
                addStatusMessage(messages, "errors.add.no.userTask");
                // Validation continues after this failure, so a work-category message can be
                // reported in the same pass.
                proceed = false;
            }
        }

        // true selects the "errors.add" message prefix in checkMiscXRefs.
        if (!checkMiscXRefs(model, bean, messages, true))
        {
            proceed = false;
        }

        //Add additional verification if necessary
        return proceed;
    }

    /**
     * Determines if it is ok to delete the database record to the database table.
     *
     * @param model
     *            Database connection for delete
     * @param bean
     *           ActionForm object that contains the data to delete
     * @param messages
     *            ActionMessages for User Messages
     *
     * @return true if the record may be deleted
     *
     * @exception LawsonDBException
     *                Exception thrown by Database Layer
     */
    private boolean okToDelete(
            DatabaseModel model, UserCategoryForm bean,
            ActionMessages messages)
            throws LawsonDBException
    {
        // There are no record-level checks for delete.
        boolean proceed = true;

        //Add additional verification if necessary
        return proceed;
    }

    /**
     * Determines if it is ok to change the database record to the current database table.
     *
     * @param model
     *            Database connection for update
     * @param bean
     *           ActionForm object that contains the data to change
     * @param messages
     *            ActionMessages for User Messages
     *
     * @return true if the record may be changed
     *
     * @exception LawsonDBException
     *                Exception thrown by Database Layer
     */
    private boolean okToChange(
            DatabaseModel model, UserCategoryForm bean,
            ActionMessages messages)
            throws LawsonDBException
    {
        // false selects the "errors.change" message prefix in checkMiscXRefs.
        boolean proceed = true;

        //Add additional verification if necessary
        if (!checkMiscXRefs(model, bean, messages, false))
        {
            proceed = false;
        }

        return proceed;
    }

    /**
     * THis method checks the xref to the work category table.
     *
     * @param model
     *            Database connection for update
     * @param formBean
     *           ActionForm object that contains the data to change
     * @param messages
     *            ActionMessages for User Messages
     * @param checkExistance
     *            true when called for an add, false for a change; selects
     *            the error message key
     *
     * @return true if the cross references are valid
     *
     * @exception LawsonDBException
     *                Exception thrown by Database Layer
     */
    @SuppressWarnings("unchecked")
    protected boolean checkMiscXRefs(
        DatabaseModel model, UserCategoryForm formBean,
        ActionMessages messages, boolean checkExistance)
        throws LawsonDBException
    {
        // An empty work category counts as valid; nothing is looked up.
        boolean proceed = true;

        //Check the workcategory field
        if (!isEmpty(formBean.getWorkCategory()))
        {
            WorkCategoryDetail workCategory;
            WorkCategoryDetail.Key workCategoryKey;

            workCategoryKey =
                new WorkCategoryDetail.Key(
                    formBean.getWorkCategory(), null);

            // A record-not-found exception and a null return both count as a missing work
            // category. Other LawsonDBExceptions propagate.
            try
            {
                workCategory =
                    ((WorkCategory) model)
                    .getWorkCategoryRecord(workCategoryKey);
            }
            catch (LawsonDBRecordNotFoundException ex)
            {
                workCategory = null;
            }
            if (workCategory == null)
            {
                // checkExistance true gives "errors.add.no.workCategory", and false gives
                // "errors.change.no.workCategory". The flag only picks the message key; the lookup
                // is the same either way.
                addStatusMessage(messages, "errors."
                    + (checkExistance ? "add" : "change") + ".no.workCategory");
                proceed = false;
            }
        }

        return proceed;
    }
}
