package com.lorrovia.bpm.admin.screens.actions;

import com.lorrovia.bpm.admin.screens.actionforms.UserProfileForm;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.UserPref;
import com.lorrovia.bpm.db.model.abstracts.UserProfile;
import com.lorrovia.bpm.db.model.abstracts.UserTask;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.UserPrefDetail;
import com.lorrovia.bpm.db.model.helper.UserProfileDetail;
import com.lorrovia.bpm.db.model.helper.UserTaskDetail;
import java.util.Iterator;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMessages;

/**
 * This class has actions associated with the user profile records.
 */
@SuppressWarnings("unchecked")
public final class UserProfileAction extends BaseAction {

    /**
     * Retain current version
     */
    public static String version =
        ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actions/Attic/UserProfileAction.java,v 1.1.12.1.2.5 2009/12/22 03:15:40 builduser Exp $";

    /**
     * Populate and return a key object based on the form's index value and set values
     *
     * @param userProfileForm the form
     * @return the key, or null if the form's index is not supported
     */
    protected UserProfileDetail.Key createNewKey(UserProfileForm userProfileForm) {
        UserProfileDetail detail = new UserProfileDetail();
        UserProfileDetail.Key key = null;
        // INDEX_SET_1 keys on id alone.
        if (UserProfileDetail.Key.INDEX_SET_1 == userProfileForm.getIndex()) {
            key = new UserProfileDetail.Key(
                    userProfileForm.getId(),
                    detail);
        }
        else if (UserProfileDetail.Key.INDEX_SET_2 == userProfileForm.getIndex()) {
            // INDEX_SET_2 puts the filter category before the id. Any other index leaves the key
            // null, and callers use it without a null check.
            key = new UserProfileDetail.Key(
                    userProfileForm.getFilterCategoryValue(),
                    userProfileForm.getId(),
                    detail);
        }
        return key;
    }

    /**
     * Update the record's fields from the fields visible in the screen,
     * waiting update to the database.
     *
     * @param userProfileDetail the detail object
     * @param userProfileForm the form
     */
    public static void populateDetailFromBean(UserProfileDetail userProfileDetail, UserProfileForm userProfileForm) {
        // Only id and filter category are copied from the form. This writes into the key's fields,
        // so the detail must already have a key.
        userProfileDetail.getKey().id = userProfileForm.getId();
        userProfileDetail.getKey().filterCategory = userProfileForm.getFilterCategoryValue();

    }

    /**
     * Update the form from the detail object
     *
     * @param userProfileForm the form
     * @param userProfileDetail the detail object
     */
    protected void populateBeanFromDetail(UserProfileForm userProfileForm, UserProfileDetail userProfileDetail) {
        // The saved copy is a clone. A null detail clears it.
        userProfileForm.setSavedDetail(userProfileDetail == null ? null : (IDetail) userProfileDetail.clone());

        // if found set data in form
        if (userProfileDetail != null) {
            UserProfileDetail.Key key = userProfileDetail.getKey();

            // A detail without a key blanks both form fields.
            userProfileForm.setId(key == null ? null : key.id);
            userProfileForm.setFilterCategoryValue(key == null ? null : key.filterCategory);

        }
    }

    /**
     * For this screen, add an entry to the database table.
     *
     * @param model the database model to be used
     * @param form the form
     * @param errors The errors object to record errors into
     * @param messages The messages object to record information messages into
     * @param forwards Forward objects: the first is used on success,
     *        the second on failure.
     * @throws LawsonDBException an exception failure.
     *
     * @return the forward to follow.
     */
    public ActionForward add(DatabaseModel model,
            ActionForm form,
            ActionErrors errors,
            ActionMessages messages,
            ActionForward[] forwards)
    throws
    LawsonDBException {

        // The failure forward is the default and is swapped for forwards[0] only after the insert.
        // forwards needs at least two entries.
        ActionForward forward = forwards[1];

        // add only after performing miscellaneous checks
        if (okToAdd(model, (UserProfileForm)form, messages)) {
            UserProfileForm userProfileForm = (UserProfileForm) form;
            UserProfileDetail ad = null;
            UserProfileDetail.Key key = createNewKey(userProfileForm);
            UserProfileDetail userProfileDetail = key.getDetail();
            populateDetailFromBean(userProfileDetail, userProfileForm);

            // The form is refilled from the record the model returns.
            userProfileDetail = ((UserProfile) model).addUserProfileRecord(userProfileDetail);
            // update form with newly added record to allow further actions
            populateBeanFromDetail(userProfileForm, userProfileDetail);
            addStatusMessage(messages, "messages.database.add.done");
            // Recording "add" lets a following change or delete pass the inquiry guard.
            setLastActionPerformed("add");
            forward = forwards[0];
        }

        return forward;
    }

    /**
     * For this screen, update an entry in the database table.
     *
     * @param model the database model to be used
     * @param form the form
     * @param errors The errors object to record errors into
     * @param messages The messages object to record information messages into
     * @param forwards Forward objects: the first is used on success,
     *        the second on failure.
     * @param request The request object for the user
     * @param skipInquireCheck true to allow the change without a prior inquiry
     * @throws LawsonDBException an exception failure.
     *
     * @return the forward to follow.
     */
    public ActionForward change(DatabaseModel model,
            ActionForm form,
            ActionErrors errors,
            ActionMessages messages,
            ActionForward[] forwards,
            HttpServletRequest request,
            boolean skipInquireCheck)
    throws
    LawsonDBException {

        ActionForward forward = forwards[1];

        // A change is refused unless the last action was inquire, previous, next, change or add,
        // the caller passes skipInquireCheck, or the request path starts with "/xml/". After a
        // delete, a new inquiry is needed first.
        if (!skipInquireCheck
                && !this.getLastActionPerformed().equals("inquire")
                && !this.getLastActionPerformed().equals("previous")
                && !this.getLastActionPerformed().equals("next")
                && !this.getLastActionPerformed().equals("change")
                && !this.getLastActionPerformed().equals("add")
                && !request.getServletPath().startsWith("/xml/")) {
            // The refusal goes into messages, not errors, and the failure forward is returned.
            addStatusMessage(messages, "errors.database.inquireBeforeChange");
        }
        else {
            // update only after performing miscellaneous checks
            if (okToChange(model, (UserProfileForm)form, messages)) {
                UserProfileForm userProfileForm = (UserProfileForm) form;
                UserProfileDetail ad = null;
                UserProfileDetail.Key key = createNewKey(userProfileForm);
                UserProfileDetail userProfileDetail = key.getDetail();
                populateDetailFromBean(userProfileDetail, userProfileForm);

                userProfileDetail = ((UserProfile) model).changeUserProfileRecord(userProfileDetail);
                // update form with the changed record to allow further actions
                populateBeanFromDetail(userProfileForm, userProfileDetail);
                addStatusMessage(messages, "messages.database.change.done");
                setLastActionPerformed("change");
                forward = forwards[0];
            }
        }

        return forward;
    }

    /**
     * For this screen, delete an entry in the database table.
     *
     * @param model the database model to be used
     * @param form the form
     * @param errors The errors object to record errors into
     * @param messages The messages object to record information messages into
     * @param forwards Forward objects: the first is used on success,
     *        the second on failure.
     * @param request The request object for the user
     * @param skipInquireCheck true to allow the delete without a prior inquiry
     * @throws LawsonDBException an exception failure.
     *
     * @return the forward to follow.
     */
    public ActionForward delete(DatabaseModel model,
            ActionForm form,
            ActionErrors errors,
            ActionMessages messages,
            ActionForward[] forwards,
            HttpServletRequest request,
            boolean skipInquireCheck)
    throws
    LawsonDBException {

        ActionForward forward = forwards[1];

        // This is the same guard as change. A delete after a delete needs a new inquiry.
        if (!skipInquireCheck
                && !this.getLastActionPerformed().equals("inquire")
                && !this.getLastActionPerformed().equals("previous")
                && !this.getLastActionPerformed().equals("next")
                && !this.getLastActionPerformed().equals("change")
                && !this.getLastActionPerformed().equals("add")
                && !request.getServletPath().startsWith("/xml/")) {
            addStatusMessage(messages, "errors.database.inquireBeforeDelete");
        }
        else {
            // delete only after performing miscellaneous checks
            if (okToDelete(model, (UserProfileForm)form, messages)) {
                UserProfileForm userProfileForm = (UserProfileForm) form;
                UserProfileDetail ad = null;
                UserProfileDetail.Key key = createNewKey(userProfileForm);
                // Only the key goes to the model.
                UserProfileDetail userProfileDetail = key.getDetail();
                ((UserProfile) model).deleteUserProfileRecord(key);
                // update form with the deleted detail
                populateBeanFromDetail(userProfileForm, userProfileDetail);

                addStatusMessage(messages, "messages.database.delete.done");
                setLastActionPerformed("delete");
                forward = forwards[0];
            }
        }

        return forward;
    }

    /**
     * For this screen, inquire an entry in the database table.
     *
     * @param model the database model to be used
     * @param form the form
     * @param errors The errors object to record errors into
     * @param messages The messages object to record information messages into
     * @param forwards Forward objects: the first is used on success,
     *        the second on failure.
     * @throws LawsonDBException an exception failure.
     *
     * @return the forward to follow.
     */
    public ActionForward inquire(DatabaseModel model,
            ActionForm form,
            ActionErrors errors,
            ActionMessages messages,
            ActionForward[] forwards)
    throws
    LawsonDBException {
        UserProfileForm userProfileForm = (UserProfileForm) form;
        UserProfileDetail userProfileDetail = null;
        UserProfileDetail.Key key = createNewKey(userProfileForm);

        userProfileDetail = key.getDetail();
        // Null from the model means no profile matched this key.
        userProfileDetail = ((UserProfile) model).getUserProfileRecord(key);
        populateBeanFromDetail(userProfileForm, userProfileDetail);

        // A miss leaves the last action unchanged, so an earlier inquiry still permits a change or
        // delete.
        if (userProfileDetail == null) {
            addStatusMessage(messages, "errors.database.recordNotFound");
        }
        else {
            addStatusMessage(messages, "messages.database.inquire.done");
            setLastActionPerformed("inquire");
        }

        // Found and not-found both return the first forward. Only the message differs.
        return forwards[0];
    }

    /**
     * For this screen, get the next entry in the database table.
     *
     * @param model the database model to be used
     * @param form the form
     * @param errors The errors object to record errors into
     * @param messages The messages object to record information messages into
     * @param forwards Forward objects: the first is used on success,
     *        the second on failure.
     * @throws LawsonDBException an exception failure.
     *
     * @return the forward to follow.
     */
    public ActionForward next(DatabaseModel model,
            ActionForm form,
            ActionErrors errors,
            ActionMessages messages,
            ActionForward[] forwards)
    throws
    LawsonDBException {
        UserProfileForm userProfileForm = (UserProfileForm) form;
        UserProfileDetail userProfileDetail = null;
        UserProfileDetail.Key key = createNewKey(userProfileForm);

        userProfileDetail = key.getDetail();
        // The form is refilled from the returned record, so the next call builds its key from it.
        userProfileDetail = ((UserProfile) model).getNextUserProfileRecord(key);
        populateBeanFromDetail(userProfileForm, userProfileDetail);

        // With no further record, the form keeps its key values and the last action stays as it
        // was.
        if (userProfileDetail == null) {
            addStatusMessage(messages, "messages.no.more.records");
        }
        else {
            addStatusMessage(messages, "messages.database.next.done");
            setLastActionPerformed("next");
        }
        return forwards[0];
    }

    /**
     * For this screen, get the previous entry in the database table.
     *
     * @param model the database model to be used
     * @param form the form
     * @param errors The errors object to record errors into
     * @param messages The messages object to record information messages into
     * @param forwards Forward objects: the first is used on success,
     *        the second on failure.
     * @throws LawsonDBException an exception failure.
     *
     * @return the forward to follow.
     */
    public ActionForward previous(DatabaseModel model,
            ActionForm form,
            ActionErrors errors,
            ActionMessages messages,
            ActionForward[] forwards)
    throws
    LawsonDBException {

        UserProfileForm userProfileForm = (UserProfileForm) form;
        UserProfileDetail userProfileDetail = null;
        UserProfileDetail.Key key = createNewKey(userProfileForm);

        userProfileDetail = key.getDetail();
        // This works like next, starting from the key now in the form.
        userProfileDetail = ((UserProfile) model).getPreviousUserProfileRecord(key);
        populateBeanFromDetail(userProfileForm, userProfileDetail);

        if (userProfileDetail == null) {
            addStatusMessage(messages, "messages.no.more.records");
        }
        else {
            addStatusMessage(messages, "messages.database.previous.done");
            setLastActionPerformed("previous");
        }
        return forwards[0];
    }

    /**
     * For this screen, get all the entries in the database table.
     *
     * @param model the database model to be used
     * @param form the form
     * @param list the List object to put them in
     * @param errors The errors object to record errors into
     * @param messages The messages object to record information messages into
     * @param forwards Forward objects: the first is used on success,
     *        the second on failure.
     * @throws LawsonDBException an exception failure.
     *
     * @return the forward to follow.
     */
    public ActionForward getAll(DatabaseModel model,
            ActionForm form,
            List list,
            ActionErrors errors,
            ActionMessages messages,
            ActionForward[] forwards)
    throws
    LawsonDBException {

        UserProfileForm userProfileForm = (UserProfileForm) form;
        UserProfileDetail userProfileDetail = null;
        UserProfileDetail.Key key = createNewKey(userProfileForm);

        userProfileDetail = key.getDetail();

        // The passed form only supplies the key. Each record is added to list as a new form, so
        // list must be non-null and accept additions. An empty result adds nothing.
        Iterator i = ((UserProfile) model).getAllUserProfileRecord(key).iterator();
        while (i.hasNext()) {
            userProfileDetail = (UserProfileDetail) i.next();
            userProfileForm = new UserProfileForm();
            populateBeanFromDetail(userProfileForm, userProfileDetail);
            list.add(userProfileForm);
        }

        return forwards[0];
    }

    // miscellaneous methods ...

    /**
     * This method checks if it's okay to add the given record.  This method
     * checks for the validity of referenced records and other
     * "upper level" restrictions.
     *
     * @param model the database model to be used
     * @param userProfileForm the form
     * @param messages The messages object to record information messages into
     * @throws LawsonDBException an exception failure.
     *
     * @return false if any error is found; true otherwise.
     */
    private boolean okToAdd(DatabaseModel model,
            UserProfileForm userProfileForm,
            ActionMessages messages)
    throws
    LawsonDBException {

        boolean okToAdd = true;

        // There is no check against existing profiles here. Only the miscellaneous check can
        // reject an add.
        if (!checkMiscXRefs(model, userProfileForm, messages, true)) {
            okToAdd = false;
        }

        return okToAdd;
    }

    /**
     * This method checks if it's okay to delete the given record.  This method
     * checks for the validity of referenced records and other
     * "upper level" restrictions.  This method checks miscellaneous rules.
     *
     * @param model the database model to be used
     * @param userProfileForm the form
     * @param messages The messages object to record information messages into
     * @throws LawsonDBException an exception failure.
     *
     * @return false if any error is found; true otherwise.
     */
    private boolean okToDelete(DatabaseModel model,
            UserProfileForm userProfileForm,
            ActionMessages messages)
    throws
    LawsonDBException {

        boolean okToDelete = true;

        // validity checks
        // check if the user still has user preference or user task entries
        UserPrefDetail userPrefDetail = null;
        // The key has only the id set, and the model returns the first preference record after it.
        UserPrefDetail.Key userPrefKey = new UserPrefDetail.Key(userProfileForm.getId(), (String) null, (String) null, null);
        if ((userPrefDetail = ((UserPref) model).getNextUserPrefRecord(userPrefKey)) != null) {
            // The next record can belong to another id, so it blocks only when its id matches. For
            // example, profile "A" with no preferences may return the first record of "B", which
            // must not block the delete.
            if (userPrefDetail.getKey().id.equals(userProfileForm.getId())) {
                addStatusMessage(messages, "errors.delete.hasChild.userPref");
                okToDelete = false;
            }
        }
        // The task check runs even if the preference check failed, so both messages can be
        // reported together.
        UserTaskDetail userTaskDetail = null;
        UserTaskDetail.Key userTaskKey = new UserTaskDetail.Key(userProfileForm.getId(), (String) null,  null);
        if ((userTaskDetail = ((UserTask) model).getNextUserTaskRecord(userTaskKey)) != null) {
            // This uses the same id comparison as above, because the next task record may belong
            // to a different user.
            if (userTaskDetail.getKey().id.equals(userProfileForm.getId())) {
                addStatusMessage(messages, "errors.delete.hasChild.userTask");
                okToDelete = false;
            }
        }

        return okToDelete;
    }

    /**
     * This method checks if it's okay to change the given record.  This method
     * checks for the validity of referenced records and other
     * "upper level" restrictions.  This method checks miscellaneous rules.
     *
     * @param model the database model to be used
     * @param userProfileForm the form
     * @param messages The messages object to record information messages into
     * @throws LawsonDBException an exception failure.
     *
     * @return false if any error is found; true otherwise.
     */
    private boolean okToChange(DatabaseModel model,
            UserProfileForm userProfileForm,
            ActionMessages messages)
    throws
    LawsonDBException {

        boolean okToChange = true;

        // checkMiscXRefs always returns true, so a change is never rejected here.
        if (!checkMiscXRefs(model, userProfileForm, messages, false)) {
            okToChange = false;
        }

        return okToChange;
    }

    // misc methods

    /**
     * This method checks for the validity of miscellaneous fields
     * (other than the record's listed fields) for the action to be
     * performed.  No such checks apply here.
     *
     * @param model the database model to be used
     * @param userProfileForm the form
     * @param messages The messages object to record information messages into
     * @param isAdd true when the operation is Add; false otherwise.
     * @throws LawsonDBException an exception failure.
     *
     * @return false if any error is found; true otherwise.
     */
    protected boolean checkMiscXRefs(DatabaseModel model,
            UserProfileForm userProfileForm,
            ActionMessages messages,
            boolean isAdd)
    throws
    LawsonDBException {

        // This always returns true, so it never blocks an add or a change.
        return true;
    }

}
