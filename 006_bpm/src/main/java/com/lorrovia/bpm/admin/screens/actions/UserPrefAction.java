package com.lorrovia.bpm.admin.screens.actions;

import com.lorrovia.bpm.admin.screens.actionforms.UserPrefForm;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.UserPref;
import com.lorrovia.bpm.db.model.abstracts.UserProfile;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.LawsonDBRecordNotFoundException;
import com.lorrovia.bpm.db.model.helper.UserPrefDetail;
import com.lorrovia.bpm.db.model.helper.UserProfileDetail;
import java.util.Iterator;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMessages;

/**
 * This class has actions associated with the user preference records.
 */
@SuppressWarnings("unchecked")
public final class UserPrefAction extends BaseAction {

    /**
     * Retain current version
     */
    public static String version =
        ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actions/Attic/UserPrefAction.java,v 1.1.10.1.2.4 2009/12/22 03:15:40 builduser Exp $";

    /**
     * Populate and return a key object based on the form's index value and set values
     *
     * @param userPrefForm the form
     * @return the key, or null if the form's index is not supported
     */
    protected UserPrefDetail.Key createNewKey(UserPrefForm userPrefForm) {
        UserPrefDetail detail = new UserPrefDetail();
        UserPrefDetail.Key key = null;
        // Only INDEX_SET_1 produces a key; any other index leaves it null. Every caller calls
        // getDetail on the result without a null check, so the form's index must be INDEX_SET_1
        // when an action runs.
        if (UserPrefDetail.Key.INDEX_SET_1 == userPrefForm.getIndex()) {
            key = new UserPrefDetail.Key(
                    userPrefForm.getId(),
                    userPrefForm.getSystemName(),
                    userPrefForm.getFieldName(),
                    detail);
        }

        return key;
    }

    /**
     * Update the record's fields from the fields visible in the screen,
     * waiting update to the database.
     *
     * @param userPrefDetail the detail object
     * @param userPrefForm the form
     */
    public static void populateDetailFromBean(UserPrefDetail userPrefDetail, UserPrefForm userPrefForm) {
        // This writes straight into the key's public fields, so the detail must already carry a
        // key. The form's values replace whatever key the detail held.
        userPrefDetail.getKey().id = userPrefForm.getId();
        userPrefDetail.getKey().systemName = userPrefForm.getSystemName();
        userPrefDetail.getKey().fieldName = userPrefForm.getFieldName();
        userPrefDetail.fieldValue = userPrefForm.getFieldValue();
        userPrefDetail.description = userPrefForm.getDescription();
    }

    /**
     * Update the form from the detail object
     *
     * @param userPrefForm the form
     * @param userPrefDetail the detail object
     */
    protected void populateBeanFromDetail(UserPrefForm userPrefForm, UserPrefDetail userPrefDetail) {
        // The saved copy is a clone, so later edits to the detail do not reach it. A null detail
        // clears the saved copy.
        userPrefForm.setSavedDetail(userPrefDetail == null ? null : (IDetail) userPrefDetail.clone());

        // if found set data in form
        if (userPrefDetail != null) {
            UserPrefDetail.Key key = userPrefDetail.getKey();

            // A detail without a key blanks the three key fields but still fills value and
            // description.
            userPrefForm.setId(key == null ? null : key.id);
            userPrefForm.setSystemName(key == null ? null : key.systemName);
            userPrefForm.setFieldName(key == null ? null : key.fieldName);

            userPrefForm.setFieldValue(userPrefDetail.fieldValue);
            userPrefForm.setDescription(userPrefDetail.description);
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

        // The failure forward is the default. It is replaced by forwards[0] only after the record
        // is written, so forwards must hold at least two entries.
        ActionForward forward = forwards[1];

        // add only after performing miscellaneous checks
        if (okToAdd(model, (UserPrefForm)form, messages)) {
            UserPrefForm userPrefForm = (UserPrefForm) form;
            UserPrefDetail ad = null;
            UserPrefDetail.Key key = createNewKey(userPrefForm);
            UserPrefDetail userPrefDetail = key.getDetail();
            populateDetailFromBean(userPrefDetail, userPrefForm);

            // The screen is refilled from the record the model returns, not from the one built
            // from the form.
            userPrefDetail = ((UserPref) model).addUserPrefRecord(userPrefDetail);
            // update form with newly added record to allow further actions
            populateBeanFromDetail(userPrefForm, userPrefDetail);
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

        // A change is refused unless the last action on this screen was inquire, previous, next,
        // change or add, the caller passes skipInquireCheck, or the request path starts with
        // "/xml/". "delete" is not in that list, so a change right after a delete needs a new
        // inquiry.
        if (!skipInquireCheck
         && !this.getLastActionPerformed().equals("inquire")
         && !this.getLastActionPerformed().equals("previous")
         && !this.getLastActionPerformed().equals("next")
         && !this.getLastActionPerformed().equals("change")
         && !this.getLastActionPerformed().equals("add")
         && !request.getServletPath().startsWith("/xml/")) {
            // The refusal goes into messages, not errors, and the method returns the failure
            // forward.
            addStatusMessage(messages, "errors.database.inquireBeforeChange");
        }
        else {
            // update only after performing miscellaneous checks
            if (okToChange(model, (UserPrefForm)form, messages)) {
                UserPrefForm userPrefForm = (UserPrefForm) form;
                UserPrefDetail.Key key = createNewKey(userPrefForm);
                UserPrefDetail userPrefDetail = key.getDetail();
                populateDetailFromBean(userPrefDetail, userPrefForm);

                userPrefDetail = ((UserPref) model).changeUserPrefRecord(userPrefDetail);
                // update form with the changed record to allow further actions
                populateBeanFromDetail(userPrefForm, userPrefDetail);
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

        // This is the same guard as change. After a delete, a second delete also needs a new
        // inquiry.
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
            if (okToDelete(model, (UserPrefForm)form, messages)) {
                UserPrefForm userPrefForm = (UserPrefForm) form;
                UserPrefDetail ad = null;
                UserPrefDetail.Key key = createNewKey(userPrefForm);
                // Only the key goes to the model. Value and description typed in the form play no
                // part in the delete.
                UserPrefDetail userPrefDetail = key.getDetail();
                ((UserPref) model).deleteUserPrefRecord(key);
                // update form with the deleted detail
                populateBeanFromDetail(userPrefForm, userPrefDetail);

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
        UserPrefForm userPrefForm = (UserPrefForm) form;
        UserPrefDetail userPrefDetail = null;
        UserPrefDetail.Key key = createNewKey(userPrefForm);

        userPrefDetail = key.getDetail();
        // The model's result replaces the detail taken from the key. Null means no record matched.
        userPrefDetail = ((UserPref) model).getUserPrefRecord(key);
        populateBeanFromDetail(userPrefForm, userPrefDetail);

        // A miss leaves the last action unchanged, so it neither grants nor withdraws permission
        // for a later change or delete.
        if (userPrefDetail == null) {
            addStatusMessage(messages, "errors.database.recordNotFound");
        }
        else {
            addStatusMessage(messages, "messages.database.inquire.done");
            setLastActionPerformed("inquire");
        }

        // Found and not-found both return the first forward. The outcome shows only in the status
        // message.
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
        UserPrefForm userPrefForm = (UserPrefForm) form;
        UserPrefDetail userPrefDetail = null;
        UserPrefDetail.Key key = createNewKey(userPrefForm);

        userPrefDetail = key.getDetail();
        // The form is refilled from the returned record, so the next call builds its key from the
        // record now shown.
        userPrefDetail = ((UserPref) model).getNextUserPrefRecord(key);
        populateBeanFromDetail(userPrefForm, userPrefDetail);

        // With no further record, the form keeps its current key values and the last action stays
        // as it was.
        if (userPrefDetail == null) {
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

        UserPrefForm userPrefForm = (UserPrefForm) form;
        UserPrefDetail userPrefDetail = null;
        UserPrefDetail.Key key = createNewKey(userPrefForm);

        userPrefDetail = key.getDetail();
        // This works like next, starting from the key now in the form.
        userPrefDetail = ((UserPref) model).getPreviousUserPrefRecord(key);
        populateBeanFromDetail(userPrefForm, userPrefDetail);

        if (userPrefDetail == null) {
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

        UserPrefForm userPrefForm = (UserPrefForm) form;
        UserPrefDetail userPrefDetail = null;
        UserPrefDetail.Key key = createNewKey(userPrefForm);

        userPrefDetail = key.getDetail();

        // The incoming form supplies only the key. Each record gets its own new form appended to
        // list, so list must be non-null and accept additions. An empty result leaves list
        // untouched and still returns forwards[0].
        Iterator i = ((UserPref) model).getAllUserPrefRecord(key).iterator();
        while (i.hasNext()) {
            userPrefDetail = (UserPrefDetail) i.next();
            userPrefForm = new UserPrefForm();
            populateBeanFromDetail(userPrefForm, userPrefDetail);
            list.add(userPrefForm);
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
     * @param userPrefForm the form
     * @param messages The messages object to record information messages into
     * @throws LawsonDBException an exception failure.
     *
     * @return false if any error is found; true otherwise.
     */
    private boolean okToAdd(DatabaseModel model,
                            UserPrefForm userPrefForm,
                            ActionMessages messages)
    throws
        LawsonDBException {

        boolean okToAdd = true;

        // The owning profile is checked only when an id was entered; a blank id skips this check.
        if (!isEmpty(userPrefForm.getId())) {
            UserProfileDetail.Key key = new UserProfileDetail.Key(userPrefForm.getId(), null);
            UserProfileDetail userProfileDetail = null;
            try {
                userProfileDetail = ((UserProfile) model).getUserProfileRecord(key);
            }
            catch (LawsonDBRecordNotFoundException e) {
                userProfileDetail = null;
            }
            if (userProfileDetail == null) {
                addStatusMessage(messages, "errors.add.no.userProfile");
                okToAdd = false;
            }
        }
        // This runs even after a failed profile check, so every problem is reported in one pass.
        if (!checkMiscXRefs(model, userPrefForm, messages, true)) {
            okToAdd = false;
        }

        return okToAdd;
    }

    /**
     * This method checks if it's okay to delete the given record.  No
     * restrictions apply to user preference records.
     *
     * @param model the database model to be used
     * @param userPrefForm the form
     * @param messages The messages object to record information messages into
     * @throws LawsonDBException an exception failure.
     *
     * @return false if any error is found; true otherwise.
     */
    private boolean okToDelete(DatabaseModel model,
                               UserPrefForm userPrefForm,
                               ActionMessages messages)
    throws
        LawsonDBException {

        // There are no delete restrictions, so this is always true.
        boolean okToDelete = true;

        return okToDelete;
    }

    /**
     * This method checks if it's okay to change the given record.  This method
     * checks for the validity of referenced records and other
     * "upper level" restrictions.  This method checks miscellaneous rules.
     *
     * @param model the database model to be used
     * @param userPrefForm the form
     * @param messages The messages object to record information messages into
     * @throws LawsonDBException an exception failure.
     *
     * @return false if any error is found; true otherwise.
     */
    private boolean okToChange(DatabaseModel model,
                               UserPrefForm userPrefForm,
                               ActionMessages messages)
    throws
        LawsonDBException {

        boolean okToChange = true;

        // perform checks
        if (!checkMiscXRefs(model, userPrefForm, messages, false)) {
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
     * @param userPrefForm the form
     * @param messages The messages object to record information messages into
     * @param isAdd true when the operation is Add; false otherwise.
     * @throws LawsonDBException an exception failure.
     *
     * @return false if any error is found; true otherwise.
     */
    protected boolean checkMiscXRefs(DatabaseModel model,
                                     UserPrefForm userPrefForm,
                                     ActionMessages messages,
                                     boolean isAdd)
    throws
        LawsonDBException {

        // This always returns true, so it never blocks an add or a change.
        return true;
    }

}
