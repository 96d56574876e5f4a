package com.lorrovia.bpm.admin.screens.actions;

import com.lorrovia.bpm.admin.screens.actionforms.UserFormBase;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.User;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.UserDetail;
import java.util.Iterator;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMessages;

/**
 * Implements user actions.
 * 
 */
public final class UserAction extends BaseAction
{
    /** VERSION */
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actions/Attic/UserAction.java,v 1.1.10.1.2.4 2009/12/22 03:15:40 cvsuser Exp $";

    /**
     * Creates a new Key object from the user entered data when needed.
     * 
     * @param form
     *            the form bean
     * 
     * @return the new key for the form's index, or null if the index is unknown
     */
    @SuppressWarnings("unchecked")
    protected UserDetail.Key createNewKey(UserFormBase form)
    {
        // Each call starts from a new UserDetail, so no field carries over from an earlier
        // request. Callers then work on the detail obtained from key.getDetail().
        UserDetail detail = new UserDetail();
        // This stays null when the form's index matches none of the six index sets. Every caller
        // in this class dereferences the key at once, so the form's index must be one of
        // INDEX_SET_1 to INDEX_SET_6.
        UserDetail.Key key = null;

        if (UserDetail.Key.INDEX_SET_1 == (form).getIndex())
        {
            // Index set 1 is the only one built without an explicit index constant. It is keyed by
            // id alone.
            key = new UserDetail.Key((form).getId(), detail);
        }
        else if (UserDetail.Key.INDEX_SET_2 == (form).getIndex())
        {
            key =
                    new UserDetail.Key(
                            (form).getFirstName(),
                            UserDetail.Key.INDEX_SET_2, detail);
        }
        else if (UserDetail.Key.INDEX_SET_3 == (form).getIndex())
        {
            key =
                    new UserDetail.Key(
                            (form).getLastName(),
                            UserDetail.Key.INDEX_SET_3, detail);
        }
        else if (UserDetail.Key.INDEX_SET_4 == (form).getIndex())
        {
            // Sets 4 and 5 receive the same first and last name. Only the index constant passed
            // tells the two apart, so it must not be dropped or swapped.
            key =
                    new UserDetail.Key(
                            (form).getFirstName(),
                            (form).getLastName(),
                            UserDetail.Key.INDEX_SET_4, detail);
        }
        else if (UserDetail.Key.INDEX_SET_5 == (form).getIndex())
        {
            key =
                    new UserDetail.Key(
                            (form).getFirstName(),
                            (form).getLastName(),
                            UserDetail.Key.INDEX_SET_5, detail);
        }
        else if (UserDetail.Key.INDEX_SET_6 == (form).getIndex())
        {
            key =
                    new UserDetail.Key(
                            (form).getLogin(),
                            UserDetail.Key.INDEX_SET_6, detail);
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
    public static void populateDetailFromBean(
            UserDetail detail, UserFormBase form)
    {
        // Every key field is copied, not just those of the chosen index set. The detail therefore
        // carries all identifying values from the form, whichever constructor built the key.
        // detail.getKey() must not be null here.
        detail.getKey().id = (form).getId();
        detail.system = form.getSystem();
        detail.systemPassword = form.getSystemPassword();
        detail.getKey().firstName = (form).getFirstName();
        detail.getKey().lastName = (form).getLastName();
        detail.fullName = form.getFullName();
        detail.email = form.getEmail();
        detail.locale = form.getLocale();
        detail.filterCategory = form.getFilterCategoryValue();
        detail.getKey().login = (form).getLogin();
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
    protected void populateBeanFromDetail(
            UserFormBase form, UserDetail detail)
    {
        // The saved detail is replaced before the null check, so a null detail clears it. A clone
        // is stored, not the detail itself, so the saved copy is a separate object from the one
        // passed in.
        form.setSavedDetail((detail == null ? null : (IDetail) detail.clone()));

        // With a null detail the visible form fields keep their previous values; only the saved
        // detail is cleared.
        if (detail == null)
        {
            return;
        }

        // Key fields fall back to null when the detail has no key, while the non-key fields are
        // copied as they are.
        UserDetail.Key key = detail.getKey();

        (form).setId(key == null ? null : key.id);
        form.setSystem(detail.system);
        form.setSystemPassword(detail.systemPassword);
        (form).setFirstName(
                key == null ? null : key.firstName);
        (form).setLastName(
                key == null ? null : key.lastName);
        form.setFullName(detail.fullName);
        form.setEmail(detail.email);
        form.setLocale(detail.locale);
        form.setFilterCategoryValue(detail.filterCategory);
        (form).setLogin(
                key == null ? null : key.login);
    }

    /**
     * Add a database record to the user database table and if successful
     * set the last action to add.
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
    public ActionForward add(
            DatabaseModel model, ActionForm form,
            ActionErrors errors, ActionMessages messages,
            ActionForward[] forward)
            throws LawsonDBException
    {
        //Assume the add fails
        ActionForward nextForward = forward[1];

        // forward must hold at least two entries. Index 1 is read up front as the failure target,
        // and index 0 replaces it on success. okToAdd fails only when checkMiscXRefs does, and
        // checkMiscXRefs in this final class returns true unconditionally, so this branch is
        // always taken.
        if (okToAdd(model, (UserFormBase) form, messages))
        {
            UserFormBase f = (UserFormBase) form;
            UserDetail updDetail = null;
            // An index outside the six known sets yields a null key, and the next line then throws
            // a NullPointerException.
            UserDetail.Key key = createNewKey(f);
            UserDetail detail = key.getDetail();
            // The key constructor received only the fields of one index set (for set 1, only the
            // id). This copy supplies every other value from the form before the database call.
            populateDetailFromBean(detail, f);

            // The returned record replaces the local detail, so the form is refreshed from the
            // database layer's result rather than from the entered values.
            detail =
                    ((User) model).addUserRecord(detail);
            populateBeanFromDetail(f, detail);
            addStatusMessage(messages, "messages.database.add.done");
            // Recording "add" lets a following change or delete pass the lookup-first check
            // without a separate inquiry.
            setLastActionPerformed("add");
            nextForward = forward[0];
        }

        return nextForward;
    }

    /**
     * Change a database record for an existing user record.  If the update
     * is successful set the last action to be change.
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
    public ActionForward change(
            DatabaseModel model, ActionForm form,
            ActionErrors errors, ActionMessages messages,
            ActionForward[] forward, HttpServletRequest request, boolean flag)
            throws LawsonDBException
    {
        //Assume the change fails
        ActionForward nextForward = forward[1];

        // The operation goes ahead when flag is true, when the last action is inquire, previous,
        // next, change or add, or when the servlet path starts with "/xml/". After "delete", or
        // before any lookup, the message is added and forward[1] is returned. With flag true the
        // && chain stops at once. With flag false, getLastActionPerformed() must not be null,
        // because equals is called on it before the path is tested, even for "/xml/" requests.
        if (!(flag || getLastActionPerformed().equals("inquire"))
                && !(getLastActionPerformed().equals("previous"))
                && !(getLastActionPerformed().equals("next"))
                && !(getLastActionPerformed().equals("change"))
                && !(getLastActionPerformed().equals("add"))
                && !(request.getServletPath().startsWith("/xml/")))
        {
            addStatusMessage(messages, "errors.database.inquireBeforeChange");
        }
        else
        {
            // okToChange fails only through checkMiscXRefs, which returns true here. Once the
            // lookup-first check passes, the change always reaches the database layer.
            if (okToChange(model, (UserFormBase) form, messages))
            {
                UserFormBase f = (UserFormBase) form;
                UserDetail updDetail = null;
                UserDetail.Key key = createNewKey(f);
                UserDetail detail = key.getDetail();
                populateDetailFromBean(detail, f);

                // As in add, the returned record replaces the detail and is what the form shows.
                detail = ((User) model).changeUserRecord(detail);

                populateBeanFromDetail(f, detail);
                addStatusMessage(messages, "messages.database.change.done");
                // "change" is one of the accepted last actions, so repeated changes need no new
                // inquiry in between.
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
     *            Database connection for deletion
     * @param form
     *            Form object that contains the data to  delete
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
    public ActionForward delete(
            DatabaseModel model, ActionForm form,
            ActionErrors errors, ActionMessages messages,
            ActionForward[] forward, HttpServletRequest request, boolean flag)
            throws LawsonDBException
    {
        //Assume the delete fails
        ActionForward nextForward = forward[1];

        // This is the same lookup-first gate as in change, with the same null rule for
        // getLastActionPerformed() when flag is false. Only the message key differs.
        if (!(flag || getLastActionPerformed().equals("inquire"))
                && !(getLastActionPerformed().equals("previous"))
                && !(getLastActionPerformed().equals("next"))
                && !(getLastActionPerformed().equals("change"))
                && !(getLastActionPerformed().equals("add"))
                && !(request.getServletPath().startsWith("/xml/")))
        {
            addStatusMessage(messages, "errors.database.inquireBeforeDelete");
        }
        else
        {
            // okToDelete always returns true, so the gate above is the only thing that can stop a
            // delete.
            if (okToDelete(model, (UserFormBase) form, messages))
            {
                UserFormBase f = (UserFormBase) form;
                UserDetail updDetail = null;
                UserDetail.Key key = createNewKey(f);
                // Unlike add and change, this detail is never filled from the bean. Only the key
                // is handed to the database layer.
                UserDetail detail = key.getDetail();

                ((User) model).deleteUserRecord(key);
                // The form and its saved detail are refilled from the key's detail, not from a
                // database result.
                populateBeanFromDetail(f, detail);

                addStatusMessage(messages, "messages.database.delete.done");
                // "delete" is not among the last actions the gate accepts. A further change or
                // delete therefore needs an inquire, next, previous or add first, unless flag is
                // set or the path starts with "/xml/".
                setLastActionPerformed("delete");
                nextForward = forward[0];
            }
        }

        return nextForward;
    }

    /**
     * The method inquires a single record from the database based on the
     * information entered.  When the inquiry is successful the last action
     * performed is set to be an inquiry.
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
            DatabaseModel model,
            ActionForm form, ActionErrors errors,
            ActionMessages messages, ActionForward[] forward)
            throws LawsonDBException
    {
        UserFormBase f = (UserFormBase) form;
        UserDetail detail = null;
        UserDetail.Key key = createNewKey(f);
        detail = key.getDetail();
        // A null result means no match. It still passes through populateBeanFromDetail, which
        // clears the saved detail but leaves the entered values on the form.
        detail = ((User) model).getUserRecord(key);
        populateBeanFromDetail(f, detail);

        if (detail == null)
        {
            addStatusMessage(messages, "errors.database.recordNotFound");
        }
        else
        {
            addStatusMessage(messages, "messages.database.inquire.done");
            // This is set only on a hit. A failed inquiry keeps whatever last action was recorded
            // before it.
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
            DatabaseModel model, ActionForm form,
            ActionErrors errors, ActionMessages messages,
            ActionForward[] forward)
            throws LawsonDBException
    {
        UserFormBase f = (UserFormBase) form;
        UserDetail detail = null;
        UserDetail.Key key = createNewKey(f);
        detail = key.getDetail();
        // The key built from the current form values is the starting point. A null result means no
        // record follows in that direction: the form keeps its values but loses its saved detail.
        detail = ((User) model).getNextUserRecord(key);
        populateBeanFromDetail(f, detail);

        if (detail == null)
        {
            addStatusMessage(messages, "messages.no.more.records");
        }
        else
        {
            addStatusMessage(messages, "messages.database.next.done");
            // As in inquire, reaching the end leaves the last action unchanged.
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
     *            Database connection for database lookup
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
            DatabaseModel model, ActionForm form,
            ActionErrors errors, ActionMessages messages,
            ActionForward[] forward)
            throws LawsonDBException
    {
        UserFormBase f = (UserFormBase) form;
        UserDetail detail = null;
        UserDetail.Key key = createNewKey(f);
        detail = key.getDetail();
        // This mirrors next, moving the other way from the key built from the form.
        detail = ((User) model).getPreviousUserRecord(key);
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
     *            Database connection for database access
     * @param form
     *            Form object that contains the record to inquire by
     * @param list
     *            List object to populate with database result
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
        UserFormBase f = (UserFormBase) form;
        UserDetail d;
        UserDetail.Key key = createNewKey(f);
        UserDetail detail = key.getDetail();
        // The iterator type is the com.sun.java.util.collections one, so getAllUserRecord must
        // return a collection whose iterator() yields that type.
        Iterator iter = ((User) model).getAllUserRecord(key).iterator();
        UserDetail updDetail = null;

        while (iter.hasNext())
        {
            // Each record gets its own new form. The form passed in only supplies the key and is
            // not modified by this loop.
            d = (UserDetail) iter.next();
            f = new UserFormBase();
            populateBeanFromDetail(f, d);
            // Results are appended. The list is not cleared first, and an empty result leaves it
            // as it was.
            list.add(f);
        }

        // The last action is not updated, so listing neither grants nor removes permission to
        // change or delete.
        return forward[0];
    }

    /**
     * Determines if it is ok to add the database record to the database table.
     *
     * @param model
     *            Database connection for add
     * @param bean
     *            ActionForm object that contains the data to add
     * @param messages
     *            ActionMessages for User Messages
     *
     * @return true if the record may be added
     *
     * @exception LawsonDBException
     *                Exception thrown by Database Layer
     */
    private boolean okToAdd(
            DatabaseModel model,
            UserFormBase bean, ActionMessages messages)
            throws LawsonDBException
    {
        boolean proceed = true;

        // isAdd is true here and false in okToChange; it is the only difference between the two
        // calls.
        if (!checkMiscXRefs(model, bean, messages, true))
        {
            proceed = false;
        }

        //Add additional verification if necessary
        return proceed;
    }

    /**
     * Determines if it is ok to delete the database record to the database
     * table.
     *
     * @param model
     *            Database connection for delete
     * @param bean
     *            ActionForm object that contains the data to delete
     * @param messages
     *            ActionMessages for User Messages
     *
     * @return true if the record may be deleted
     *
     * @exception LawsonDBException
     *                Exception thrown by Database Layer
     */
    private boolean okToDelete(
            DatabaseModel model,
            UserFormBase bean, ActionMessages messages)
            throws LawsonDBException
    {
        // There are no record-level checks for delete; only the lookup-first gate in delete guards
        // it.
        boolean proceed = true;

        //Add additional verification if necessary
        return proceed;
    }

    /**
     * Determines if it is ok to change the database record to the current
     * database table.
     *
     * @param model
     *            Database connection for update
     * @param bean
     *            ActionForm object that contains the data to change
     * @param messages
     *            ActionMessages for User Messages
     *
     * @return true if the record may be changed
     *
     * @exception LawsonDBException
     *                Exception thrown by Database Layer
     */
    private boolean okToChange(
            DatabaseModel model,
            UserFormBase bean, ActionMessages messages)
            throws LawsonDBException
    {
        boolean proceed = true;

        if (!checkMiscXRefs(model, bean, messages, false))
        {
            proceed = false;
        }

        //Add additional verification if necessary
        return proceed;
    }

    /**
     * THis method checks the xref.
     *
     * @param model
     *            Database connection for update
     * @param formBean
     *            ActionForm object that contains the data to change
     * @param messages
     *            ActionMessages for User Messages
     * @param isAdd
     *            true when called for an add, false for a change
     *
     * @return true if the cross references are valid
     *
     * @exception LawsonDBException
     *                Exception thrown by Database Layer
     */
    @SuppressWarnings("unchecked")
    protected boolean checkMiscXRefs(
            DatabaseModel model,
            UserFormBase formBean, ActionMessages messages,
            boolean isAdd)
            throws LawsonDBException
    {
        // we do no check anything here
        boolean proceed = true;

        // This returns true for both add and change, whatever the form holds.
        return proceed;
    }
}
