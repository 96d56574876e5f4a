package com.lorrovia.bpm.admin.screens.actions;

import com.lorrovia.bpm.admin.screens.actionforms.BciApiForm;
import com.lorrovia.bpm.db.model.abstracts.BciApi;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.helper.BciApiDetail;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.IndexSetBase;
import java.util.Iterator;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMessages;

/**
 * Struts screen action for BciApi records. Each operation builds a key from the form, makes one
 * BciApi call on the model, and copies the result back into the same form. In every forward array,
 * index 0 is the success target and index 1 the failure target, so callers must pass at least two
 * entries.
 */
public final class BciApiAction extends BaseAction {
    /**
     * Once the static block has run, this holds ":@(#)" followed by the header text. It is public
     * and not final, so any code can replace it.
     */
    public static String version = "";

    static {
        version += ":";
        version += "@";
        version += "(";
        version += "#";
        version += ")";
        version += "$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actions/Attic/BciApiAction.java,v 1.1.12.1.2.4 2009/12/22 03:15:39 builder Exp $";
    }

    /**
     * createNewKey
     *
     * @param actionForm BciApiForm
     * @return Key
     */
    protected BciApiDetail.Key createNewKey(BciApiForm actionForm) {

        // Create the detail
        BciApiDetail BciApi = new BciApiDetail();

        // Returns null when the form's index matches neither INDEX_SET_1 nor INDEX_SET_2. Every
        // caller calls getDetail() on the result at once, so such an index ends in a
        // NullPointerException.
        BciApiDetail.Key key;
        key = null;

        IndexSetBase index;
        index = actionForm.getIndex();

        if (BciApiDetail.Key.INDEX_SET_1 == index) {
            // The first key set is extapi plus step. The empty detail is handed to the key, and
            // callers reach it later through key.getDetail().
            key = new BciApiDetail.Key(actionForm.getExtapi(), actionForm.getStepValue(), BciApi);

        } else if (BciApiDetail.Key.INDEX_SET_2 == index) {
            // The second key set also carries apidesc, between extapi and step.
            key = new BciApiDetail.Key(actionForm.getExtapi(), actionForm.getApidesc(), actionForm.getStepValue(), BciApi);
        }

        return key;
    }

    /**
     * populateDetailFromBean
     *
     * @param detail BciApiDetail
     * @param bean   BciApiForm
     */
    public static void populateDetailFromBean(BciApiDetail detail, BciApiForm bean) {
        // Key fields are written through detail.getKey(), so the detail must already hold a key,
        // as those from key.getDetail() do. extapi and step are written again with the same form
        // values the key was built from.
        detail.getKey().extapi = bean.getExtapi();
        detail.getKey().step = bean.getStepValue();
        detail.datasource = bean.getDatasource();
        detail.libname = bean.getLibname();
        detail.adapterfunc = bean.getAdapterfunc();
        detail.bciDesc = bean.getBciDesc();
        detail.custom1 = bean.getCustom1();
        detail.custom2 = bean.getCustom2();
        detail.custom3 = bean.getCustom3();
        detail.custom4 = bean.getCustom4();
        detail.custom5 = bean.getCustom5();
        detail.custom6 = bean.getCustom6();
        detail.custom7 = bean.getCustom7();
        detail.custom8 = bean.getCustom8();
        detail.custom9 = bean.getCustom9();
        detail.custom10 = bean.getCustom10();
        // apidesc is copied for both index sets, so a key built from the first set still ends up
        // with the form's apidesc.
        detail.getKey().apidesc = bean.getApidesc();
    }

    /**
     * populateBeanFromDetail
     *
     * @param bean   BciApiForm
     * @param detail BciApiDetail
     */
    protected void populateBeanFromDetail(BciApiForm bean, BciApiDetail detail) {
        // The saved detail is set before the null check. A null detail therefore clears it, while
        // the form's visible fields keep their previous values.
        bean.setSavedDetail(detail == null ? (IDetail) null : (IDetail) detail.clone());

        if (detail == null) {
            return;
        }

        // A detail without a key still fills the non-key fields, and the key fields become null.
        BciApiDetail.Key key = detail.getKey();
        bean.setExtapi(key == null ? null : key.extapi);
        bean.setStepValue(key == null ? null : key.step);
        bean.setDatasource(detail.datasource);
        bean.setLibname(detail.libname);
        bean.setAdapterfunc(detail.adapterfunc);
        bean.setBciDesc(detail.bciDesc);
        bean.setCustom1(detail.custom1);
        bean.setCustom2(detail.custom2);
        bean.setCustom3(detail.custom3);
        bean.setCustom4(detail.custom4);
        bean.setCustom5(detail.custom5);
        bean.setCustom6(detail.custom6);
        bean.setCustom7(detail.custom7);
        bean.setCustom8(detail.custom8);
        bean.setCustom9(detail.custom9);
        bean.setCustom10(detail.custom10);
        bean.setApidesc(key == null ? null : key.apidesc);
    }

    /**
     * add
     *
     * @param model     DatabaseModel
     * @param form      ActionForm
     * @param errors    ActionErrors
     * @param messages  ActionMessages
     * @param actionFwd ActionForward[]
     * @return ActionForward
     * @throws com.lorrovia.bpm.db.model.helper.LawsonDBException
     */
    public ActionForward add(DatabaseModel model, ActionForm form, ActionErrors errors,
                             ActionMessages messages, ActionForward[] actionFwd) throws LawsonDBException {
        // default to failure
        ActionForward actionForward = actionFwd[1];

        // When the check fails, the failure forward is returned and nothing is written.
        if (okToAdd(model, (BciApiForm) form, messages)) {
            BciApiDetail.Key key = null;
            BciApiForm bean = (BciApiForm) form;
            key = this.createNewKey(bean);
            BciApiDetail newDetail = key.getDetail();
            // Populate the BusObj Detail
            this.populateDetailFromBean(newDetail, bean);
            // The model must implement BciApi, or this cast throws a ClassCastException.
            BciApi objMgr = (BciApi) model;

            try {
                // The returned record replaces the one built from the form, so the form is
                // refilled from what the store returned. A LawsonDBException is rethrown
                // unchanged, with no status message set and the last action left as it was.
                newDetail = objMgr.addBciApiRecord(newDetail);
            } catch (LawsonDBException dbie) {
                throw dbie;
            }

            populateBeanFromDetail(bean, newDetail);
            // set the status message and flag as successful
            BpmBaseAction.addStatusMessage(messages, "messages.database.add.done");
            // Recording "add" lets a following change or delete pass the inquire-first check.
            this.setLastActionPerformed("add");
            actionForward = actionFwd[0];
        }

        return actionForward;
    }

    /**
     * change
     *
     * @param model              DatabaseModel
     * @param form               ActionForm
     * @param errors             ActionErrors
     * @param messages           ActionMessages
     * @param actionFwd          ActionForward[]
     * @param httpServletRequest HttpServletRequest
     * @param isChkbox           boolean
     * @return ActionForward
     * @throws com.lorrovia.bpm.db.model.helper.LawsonDBException
     */
    public ActionForward change(DatabaseModel model, ActionForm form, ActionErrors errors,
                                ActionMessages messages, ActionForward[] actionFwd, HttpServletRequest httpServletRequest, boolean isChkbox) throws LawsonDBException {
        // default to failure
        ActionForward actionForward = actionFwd[1];

        // A change goes ahead only for a checkbox request, a request under the /xml/ path, or when
        // the last action was inquire, previous, next, change or add. "delete" is not in that
        // list, so after a delete the record must be looked up again. getLastActionPerformed() is
        // read only when isChkbox is false, and it must not be null then.
        if (!isChkbox && !getLastActionPerformed().equals("inquire") && !getLastActionPerformed().equals("previous") && !getLastActionPerformed().equals("next") && !getLastActionPerformed().equals("change") && !getLastActionPerformed().equals("add") && !httpServletRequest.getServletPath().startsWith("/xml/"))
            // display a error message, do not continue with the change
            addStatusMessage(messages, "errors.database.inquireBeforeChange");
        else if (okToChange(model, (BciApiForm) form, messages)) {
            BciApiDetail.Key key = null;
            BciApiForm bean = (BciApiForm) form;
            key = this.createNewKey(bean);
            BciApiDetail newDetail = key.getDetail();
            // Populate the BusObj Detail
            this.populateDetailFromBean(newDetail, bean);
            BciApi objMgr = (BciApi) model;

            try {
                // As in add, the returned record replaces the form-built one, and a
                // LawsonDBException passes up with no status message.
                newDetail = objMgr.changeBciApiRecord(newDetail);
            } catch (LawsonDBException dbie) {
                throw dbie;
            }

            populateBeanFromDetail(bean, newDetail);
            // set the status message and flag as successful
            addStatusMessage(messages, "messages.database.change.done");
            this.setLastActionPerformed("change");
            actionForward = actionFwd[0];
        }

        return actionForward;
    }

    /**
     * delete
     *
     * @param model              DatabaseModel
     * @param form               ActionForm
     * @param errors             ActionErrors
     * @param messages           ActionMessages
     * @param actionFwd          ActionForward[]
     * @param httpServletRequest HttpServletRequest
     * @param isChkbox           boolean
     * @return ActionForward
     * @throws com.lorrovia.bpm.db.model.helper.LawsonDBException
     */
    public ActionForward delete(DatabaseModel model, ActionForm form, ActionErrors errors,
                                ActionMessages messages, ActionForward[] actionFwd, HttpServletRequest httpServletRequest, boolean isChkbox) throws LawsonDBException {
        // default to failure
        ActionForward actionForward = actionFwd[1];

        // Same gate as change, with its own error message.
        if (!isChkbox && !getLastActionPerformed().equals("inquire") && !getLastActionPerformed().equals("previous") && !getLastActionPerformed().equals("next") && !getLastActionPerformed().equals("change") && !getLastActionPerformed().equals("add") && !httpServletRequest.getServletPath().startsWith("/xml/"))
            // display a error message, do not continue with the delete
            addStatusMessage(messages, "errors.database.inquireBeforeDelete");
        else if (okToDelete(model, (BciApiForm) form, messages)) {
            BciApiForm bean = (BciApiForm) form;
            BciApiDetail.Key key = createNewKey(bean);
            // This detail is never filled from the form. After the delete, the form shows the key
            // values plus the detail's initial field values, and the saved detail is set from it.
            BciApiDetail deleteDetail = key.getDetail();
            BciApi objMgr = (BciApi) model;

            try {
                // Only the key is passed, so the form's non-key fields play no part in the delete.
                objMgr.deleteBciApiRecord(key);
            } catch (LawsonDBException dbie) {
                throw dbie;
            }

            populateBeanFromDetail(bean, deleteDetail);
            // set the status message and flag as successful
            addStatusMessage(messages, "messages.database.delete.done");
            // The gate does not accept "delete", so a second change or delete first needs a new
            // inquire, previous or next.
            this.setLastActionPerformed("delete");
            actionForward = actionFwd[0];
        }

        return actionForward;
    }

    /**
     * inquire
     *
     * @param model     DatabaseModel
     * @param form      ActionForm
     * @param errors    ActionErrors
     * @param messages  ActionMessages
     * @param actionFwd ActionForward[]
     * @return ActionForward
     * @throws com.lorrovia.bpm.db.model.helper.LawsonDBException
     */
    public ActionForward inquire(DatabaseModel model, ActionForm form, ActionErrors errors,
                                 ActionMessages messages, ActionForward[] actionFwd) throws LawsonDBException {
        BciApiForm bean = (BciApiForm) form;
        BciApiDetail detail = null;
        BciApiDetail.Key key = createNewKey(bean);
        BciApiDetail inquireDetail = key.getDetail();
        BciApi objMgr = (BciApi) model;

        try {
            detail = objMgr.getBciApiRecord(key);
        } catch (LawsonDBException dbie) {
            throw dbie;
        }

        // A missing record clears the saved detail but leaves the typed-in fields in the form.
        populateBeanFromDetail(bean, detail);

        if (detail == null)
            // display an error message, record was not found
            addStatusMessage(messages, "errors.database.recordNotFound");
        else {
            // display a success status message
            addStatusMessage(messages, "messages.database.inquire.done");
            this.setLastActionPerformed("inquire");
        }
        // The success forward is returned even when no record was found. Only the status message
        // differs, and the last action stays as it was.
        return actionFwd[0];
    }

    /**
     * next
     *
     * @param model     DatabaseModel
     * @param form      ActionForm
     * @param errors    ActionErrors
     * @param messages  ActionMessages
     * @param actionFwd ActionForward[]
     * @return ActionForward
     * @throws com.lorrovia.bpm.db.model.helper.LawsonDBException
     */
    public ActionForward next(DatabaseModel model, ActionForm form, ActionErrors errors,
                              ActionMessages messages, ActionForward[] actionFwd) throws LawsonDBException {
        BciApiForm bean = (BciApiForm) form;
        BciApiDetail detail = null;
        BciApiDetail.Key key = createNewKey(bean);
        BciApiDetail inquireDetail = key.getDetail();
        BciApi objMgr = (BciApi) model;

        try {
            // The lookup starts from the key built from the form as it stands, so editing the key
            // fields moves the starting point.
            detail = objMgr.getNextBciApiRecord(key);
        } catch (LawsonDBException dbie) {
            throw dbie;
        }

        populateBeanFromDetail(bean, detail);

        // At the end of the records, the form keeps its current values and the last action is
        // unchanged. A change is still allowed if it was allowed before.
        if (detail == null)
            // display an error message, no more records
            addStatusMessage(messages, "messages.no.more.records");
        else {
            // display a success status message
            addStatusMessage(messages, "messages.database.next.done");
            this.setLastActionPerformed("next");
        }
        return actionFwd[0];
    }

    /**
     * previous
     *
     * @param model     DatabaseModel
     * @param form      ActionForm
     * @param errors    ActionErrors
     * @param messages  ActionMessages
     * @param actionFwd ActionForward[]
     * @return ActionForward
     * @throws com.lorrovia.bpm.db.model.helper.LawsonDBException
     */
    public ActionForward previous(DatabaseModel model, ActionForm form, ActionErrors errors,
                                  ActionMessages messages, ActionForward[] actionFwd) throws LawsonDBException {
        BciApiForm bean = (BciApiForm) form;
        BciApiDetail detail = null;
        BciApiDetail.Key key = createNewKey(bean);
        BciApiDetail inquireDetail = key.getDetail();
        BciApi objMgr = (BciApi) model;

        try {
            // Mirrors next: the search runs backward from the key in the form, and at the end
            // nothing but the saved detail changes.
            detail = objMgr.getPreviousBciApiRecord(key);
        } catch (LawsonDBException dbie) {
            throw dbie;
        }

        populateBeanFromDetail(bean, detail);

        if (detail == null)
            // display an error message, no more records
            addStatusMessage(messages, "messages.no.more.records");
        else {
            // display a success status message
            addStatusMessage(messages, "messages.database.previous.done");
            this.setLastActionPerformed("previous");
        }
        return actionFwd[0];
    }

    /**
     * getAll
     *
     * @param model       DatabaseModel
     * @param form        ActionForm
     * @param actionArray List
     * @param errors      ActionErrors
     * @param messages    ActionMessages
     * @param actionFwd   ActionForward[]
     * @return ActionForward
     * @throws com.lorrovia.bpm.db.model.helper.LawsonDBException
     */
    public ActionForward getAll(DatabaseModel model, ActionForm form, List actionArray,
                                ActionErrors errors, ActionMessages messages, ActionForward[] actionFwd) throws LawsonDBException {
        // default to success
        ActionForward actionForward = actionFwd[0];
        java.util.List allRecords;

        BciApiForm bean = (BciApiForm) form;
        BciApiDetail.Key key = createNewKey(bean);
        BciApiDetail getAllDetail = key.getDetail();
        BciApi objMgr = (BciApi) model;

        try {
            allRecords = objMgr.getAllBciApiRecord(key);
        } catch (LawsonDBException dbie) {
            throw dbie;
        }
        // Records come back as a java.util.List, so its own Iterator is used
        // rather than the java.util one.
        Iterator it = allRecords.iterator();

        // One new form per record is appended to the caller's list. The list is not cleared first,
        // and the request form is left as it was.
        while (it.hasNext()) {
            BciApiDetail detail = (BciApiDetail) it.next();
            BciApiForm tmp = new BciApiForm();
            populateBeanFromDetail(tmp, detail);
            actionArray.add(tmp);
        }

        // No status message or last action is recorded, and the success forward is always
        // returned.
        return actionForward;
    }

    /**
     * okToAdd
     *
     * @param dbPtr    DatabaseModel
     * @param form     BciApiForm
     * @param messages ActionMessages
     * @return boolean
     * @throws com.lorrovia.bpm.db.model.helper.LawsonDBException
     */
    private boolean okToAdd(DatabaseModel dbPtr, BciApiForm form, ActionMessages messages) throws LawsonDBException {

        boolean isOkToAdd = true;

        // checkMiscXRefs always returns true as it stands, so adds are never refused here.
        if (!checkMiscXRefs(dbPtr, form, messages, true))
            isOkToAdd = false;

        return isOkToAdd;
    }

    /**
     * okToDelete
     *
     * @param dbPtr    DatabaseModel
     * @param form     BciApiForm
     * @param messages ActionMessages
     * @return boolean
     * @throws com.lorrovia.bpm.db.model.helper.LawsonDBException
     */
    private boolean okToDelete(DatabaseModel dbPtr, BciApiForm form, ActionMessages messages) throws LawsonDBException {
        // currently nothing to do
        return true;
    }

    /**
     * okToChange
     *
     * @param dbPtr    DatabaseModel
     * @param form     BciApiForm
     * @param messages ActionMessages
     * @return boolean
     * @throws com.lorrovia.bpm.db.model.helper.LawsonDBException
     */
    private boolean okToChange(DatabaseModel dbPtr, BciApiForm form, ActionMessages messages) throws LawsonDBException {

        // saveForm false marks a change. Like the add check, this passes every request while
        // checkMiscXRefs returns true.
        return checkMiscXRefs(dbPtr, form, messages, false);
    }

    /**
     * checkMiscXRefs This method performs any miscellaneous xrefs that are
     * not performed in any other method.
     *
     * @param model    DatabaseModel
     * @param form     BciApiForm
     * @param messages ActionMessages
     * @param saveForm true for an add, false for a change
     * @return boolean value to indicate whether the cross reference check passed
     * @throws com.lorrovia.bpm.db.model.helper.LawsonDBException
     */
    protected boolean checkMiscXRefs(DatabaseModel model, BciApiForm form, ActionMessages messages, boolean saveForm) throws LawsonDBException {
        // Returning false blocks both add and change. saveForm tells the two apart.
        boolean xrefStatus = true;
        return xrefStatus;
    }

}
