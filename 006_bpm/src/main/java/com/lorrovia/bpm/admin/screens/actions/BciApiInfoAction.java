package com.lorrovia.bpm.admin.screens.actions;

import com.lorrovia.bpm.admin.screens.actionforms.BciApiInfoForm;
import com.lorrovia.bpm.db.model.abstracts.BciApiInfo;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.helper.BciApiInfoDetail;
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
 * Struts screen action for BciApiInfo records. Each operation builds a key from the form, makes
 * one BciApiInfo call on the model, and copies the result back into the same form. Forward index 0
 * is success and index 1 is failure, so the array needs at least two entries.
 */
public final class BciApiInfoAction extends BaseAction {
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
        version += "$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actions/Attic/BciApiInfoAction.java,v 1.1.12.1.2.4 2009/12/22 03:15:39 builder Exp $";
    }

    /**
     * createNewKey
     *
     * @param actionForm BciApiInfoForm
     * @return Key
     */
    protected BciApiInfoDetail.Key createNewKey(BciApiInfoForm actionForm) {

        // Create the detail
        BciApiInfoDetail BciApiInfo = new BciApiInfoDetail();

        // Returns null for an index other than INDEX_SET_1 or INDEX_SET_2. Every caller calls
        // getDetail() on the result at once, so that case ends in a NullPointerException.
        BciApiInfoDetail.Key key;
        key = null;

        IndexSetBase index;
        index = actionForm.getIndex();

        if (BciApiInfoDetail.Key.INDEX_SET_1 == index) {
            // The first key set is lawapi alone. The empty detail goes into the key, and callers
            // reach it later through key.getDetail().
            key = new BciApiInfoDetail.Key(actionForm.getLawapi(), BciApiInfo);

        } else if (BciApiInfoDetail.Key.INDEX_SET_2 == index) {
            // The second key set is dataArea, form and lawapi, in that order.
            key = new BciApiInfoDetail.Key(actionForm.getDataArea(), actionForm.getForm(), actionForm.getLawapi(), BciApiInfo);
        }

        return key;
    }

    /**
     * populateDetailFromBean
     *
     * @param detail BciApiInfoDetail
     * @param bean   BciApiInfoForm
     */
    public static void populateDetailFromBean(BciApiInfoDetail detail, BciApiInfoForm bean) {
        // Key fields are written through detail.getKey(), so the detail must already hold a key.
        // All three key fields are copied for either index set, so a first-set key still receives
        // the form's dataArea and form.
        detail.getKey().lawapi = bean.getLawapi();
        detail.getKey().dataArea = bean.getDataArea();
        detail.getKey().form = bean.getForm();
        detail.formFc = bean.getFormFc();
        detail.agsEvt = bean.getAgsEvt();
        // numDetails and addBlankFlds go through the form's ...Value accessors.
        // populateBeanFromDetail uses the matching ...Value setters, so the two methods must
        // change together.
        detail.numDetails = bean.getNumDetailsValue();
        detail.ptFieldName = bean.getPtFieldName();
        detail.keyFldNames = bean.getKeyFldNames();
        detail.addBlankFlds = bean.getAddBlankFldsValue();
        detail.skipFldChar = bean.getSkipFldChar();
    }

    /**
     * populateBeanFromDetail
     *
     * @param bean   BciApiInfoForm
     * @param detail BciApiInfoDetail
     */
    protected void populateBeanFromDetail(BciApiInfoForm bean, BciApiInfoDetail detail) {
        // The saved detail is set before the null check. A null detail therefore clears it, while
        // the visible fields keep their previous values.
        bean.setSavedDetail(detail == null ? (IDetail) null : (IDetail) detail.clone());

        if (detail == null) {
            return;
        }

        // A detail without a key still fills the non-key fields, and lawapi, dataArea and form
        // become null.
        BciApiInfoDetail.Key key = detail.getKey();
        bean.setLawapi(key == null ? null : key.lawapi);
        bean.setDataArea(key == null ? null : key.dataArea);
        bean.setForm(key == null ? null : key.form);
        bean.setFormFc(detail.formFc);
        bean.setAgsEvt(detail.agsEvt);
        bean.setNumDetailsValue(detail.numDetails);
        bean.setPtFieldName(detail.ptFieldName);
        bean.setKeyFldNames(detail.keyFldNames);
        bean.setAddBlankFldsValue(detail.addBlankFlds);
        bean.setSkipFldChar(detail.skipFldChar);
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
        if (okToAdd(model, (BciApiInfoForm) form, messages)) {
            BciApiInfoDetail.Key key = null;
            BciApiInfoForm bean = (BciApiInfoForm) form;
            key = this.createNewKey(bean);
            BciApiInfoDetail newDetail = key.getDetail();
            // Populate the BusObj Detail
            this.populateDetailFromBean(newDetail, bean);
            // The model must implement BciApiInfo, or this cast throws a ClassCastException.
            BciApiInfo objMgr = (BciApiInfo) model;

            try {
                // The returned record replaces the form-built one, and the form is refilled from
                // it. A LawsonDBException is rethrown unchanged, with no status message set and
                // the last action left as it was.
                newDetail = objMgr.addBciApiInfoRecord(newDetail);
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

        // A change goes ahead only for a checkbox request, a request under the /xml/ path, or
        // after inquire, previous, next, change or add. A delete does not count.
        // getLastActionPerformed() is read only when isChkbox is false, and it must not be null
        // then.
        if (!isChkbox && !getLastActionPerformed().equals("inquire") && !getLastActionPerformed().equals("previous") && !getLastActionPerformed().equals("next") && !getLastActionPerformed().equals("change") && !getLastActionPerformed().equals("add") && !httpServletRequest.getServletPath().startsWith("/xml/"))
            // display a error message, do not continue with the change
            addStatusMessage(messages, "errors.database.inquireBeforeChange");
        else if (okToChange(model, (BciApiInfoForm) form, messages)) {
            BciApiInfoDetail.Key key = null;
            BciApiInfoForm bean = (BciApiInfoForm) form;
            key = this.createNewKey(bean);
            BciApiInfoDetail newDetail = key.getDetail();
            // Populate the BusObj Detail
            this.populateDetailFromBean(newDetail, bean);
            BciApiInfo objMgr = (BciApiInfo) model;

            try {
                // As in add, the stored result replaces the form-built detail, and a
                // LawsonDBException passes up with no status message.
                newDetail = objMgr.changeBciApiInfoRecord(newDetail);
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
        else if (okToDelete(model, (BciApiInfoForm) form, messages)) {
            BciApiInfoForm bean = (BciApiInfoForm) form;
            BciApiInfoDetail.Key key = createNewKey(bean);
            // This detail is never filled from the form. Afterwards the form shows the key values
            // plus the detail's initial field values, and the saved detail is set from it.
            BciApiInfoDetail deleteDetail = key.getDetail();
            BciApiInfo objMgr = (BciApiInfo) model;

            try {
                // Only the key is passed, so non-key form fields do not affect the delete.
                objMgr.deleteBciApiInfoRecord(key);
            } catch (LawsonDBException dbie) {
                throw dbie;
            }

            populateBeanFromDetail(bean, deleteDetail);
            // set the status message and flag as successful
            addStatusMessage(messages, "messages.database.delete.done");
            // The gate does not accept "delete", so another change or delete first needs a fresh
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
        BciApiInfoForm bean = (BciApiInfoForm) form;
        BciApiInfoDetail detail = null;
        BciApiInfoDetail.Key key = createNewKey(bean);
        BciApiInfoDetail inquireDetail = key.getDetail();
        BciApiInfo objMgr = (BciApiInfo) model;

        try {
            detail = objMgr.getBciApiInfoRecord(key);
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
        // The success forward is returned even when nothing was found. Only the message differs,
        // and the last action stays as it was.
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
        BciApiInfoForm bean = (BciApiInfoForm) form;
        BciApiInfoDetail detail = null;
        BciApiInfoDetail.Key key = createNewKey(bean);
        BciApiInfoDetail inquireDetail = key.getDetail();
        BciApiInfo objMgr = (BciApiInfo) model;

        try {
            // The lookup starts from the key built from the form's current values, so editing
            // lawapi, dataArea or form moves the starting point.
            detail = objMgr.getNextBciApiInfoRecord(key);
        } catch (LawsonDBException dbie) {
            throw dbie;
        }

        populateBeanFromDetail(bean, detail);

        // At the end of the records, the form keeps its values and the last action is unchanged.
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
        BciApiInfoForm bean = (BciApiInfoForm) form;
        BciApiInfoDetail detail = null;
        BciApiInfoDetail.Key key = createNewKey(bean);
        BciApiInfoDetail inquireDetail = key.getDetail();
        BciApiInfo objMgr = (BciApiInfo) model;

        try {
            // Mirrors next: the search runs backward from the key in the form, and at the end only
            // the saved detail is cleared.
            detail = objMgr.getPreviousBciApiInfoRecord(key);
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

        BciApiInfoForm bean = (BciApiInfoForm) form;
        BciApiInfoDetail.Key key = createNewKey(bean);
        BciApiInfoDetail getAllDetail = key.getDetail();
        BciApiInfo objMgr = (BciApiInfo) model;

        try {
            allRecords = objMgr.getAllBciApiInfoRecord(key);
        } catch (LawsonDBException dbie) {
            throw dbie;
        }
        // Records come back as a java.util.List, so its own Iterator is used
        // rather than the java.util one.
        Iterator it = allRecords.iterator();

        // Each record becomes a new form appended to the caller's list. The list is not cleared
        // first, and the request form is untouched.
        while (it.hasNext()) {
            BciApiInfoDetail detail = (BciApiInfoDetail) it.next();
            BciApiInfoForm tmp = new BciApiInfoForm();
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
     * @param form     BciApiInfoForm
     * @param messages ActionMessages
     * @return boolean
     * @throws com.lorrovia.bpm.db.model.helper.LawsonDBException
     */
    private boolean okToAdd(DatabaseModel dbPtr, BciApiInfoForm form, ActionMessages messages) throws LawsonDBException {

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
     * @param form     BciApiInfoForm
     * @param messages ActionMessages
     * @return boolean
     * @throws com.lorrovia.bpm.db.model.helper.LawsonDBException
     */
    private boolean okToDelete(DatabaseModel dbPtr, BciApiInfoForm form, ActionMessages messages) throws LawsonDBException {
        // currently nothing to do
        return true;
    }

    /**
     * okToChange
     *
     * @param dbPtr    DatabaseModel
     * @param form     BciApiInfoForm
     * @param messages ActionMessages
     * @return boolean
     * @throws com.lorrovia.bpm.db.model.helper.LawsonDBException
     */
    private boolean okToChange(DatabaseModel dbPtr, BciApiInfoForm form, ActionMessages messages) throws LawsonDBException {

        // saveForm false marks a change. This passes every request while checkMiscXRefs returns
        // true.
        return checkMiscXRefs(dbPtr, form, messages, false);
    }

    /**
     * checkMiscXRefs This method performs any miscellaneous xrefs that are
     * not performed in any other method.
     *
     * @param model    DatabaseModel
     * @param form     BciApiInfoForm
     * @param messages ActionMessages
     * @param saveForm true for an add, false for a change
     * @return boolean value to indicate whether the cross reference check passed
     * @throws com.lorrovia.bpm.db.model.helper.LawsonDBException
     */
    protected boolean checkMiscXRefs(DatabaseModel model, BciApiInfoForm form, ActionMessages messages, boolean saveForm) throws LawsonDBException {
        // Returning false blocks both add and change. saveForm tells the two apart.
        boolean xrefStatus = true;
        return xrefStatus;
    }

}
