/*
 * Carries out add, change, delete, inquire, next, previous and list-all on BciFormFlds records,
 * moving values between a BciFormFldsForm bean and a BciFormFldsDetail. Each operation builds a
 * key from the bean's data area, form, BCI level and field number with createNewKey, then calls
 * the model. Add and change first copy the bean into the key's detail with populateDetailFromBean;
 * every operation then copies the result back with populateBeanFromDetail. Change and delete are
 * guarded by the last action performed. Each method posts a status message key and returns the
 * success or fail entry of the passed forwards array.
 */
package com.lorrovia.bpm.admin.screens.actions;

import com.lorrovia.bpm.admin.screens.actionforms.BaseForm;
import com.lorrovia.bpm.admin.screens.actionforms.BciFormFldsForm;
import com.lorrovia.bpm.db.model.abstracts.BciFormFlds;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.helper.BciFormFldsDetail;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import java.util.Iterator;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMessages;

public final class BciFormFldsAction extends BaseAction {
    
    static public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actions/Attic/BciFormFldsAction.java,v 1.1.12.1.2.4 2009/12/22 03:15:39 devuser Exp $";

    
    /**
     * Returns a key only when the bean's index equals INDEX_SET_1, and null for any other index.
     * The key is built around a fresh detail object, which callers reach through getDetail() and
     * fill in.
     */
    protected BciFormFldsDetail.Key createNewKey(BciFormFldsForm bean) {
        BciFormFldsDetail detail = new BciFormFldsDetail();
        BciFormFldsDetail.Key key = null;
        
            if (BciFormFldsDetail.Key.INDEX_SET_1 == ((BaseForm)bean).getIndex()) {
                key = new BciFormFldsDetail.Key(
                    		 bean.getDataArea()
                    		,bean.getForm()
                    		,bean.getBciLevel()
                    		,bean.getFldNbrValue()
                    		,detail);
                }

        return key;
    }
    
    /**
     * Writes through detail.getKey(), so the detail must already carry a key, as the one from
     * createNewKey does. It copies the four key parts and the three data fields, using the bean's
     * numeric value getters for field number and field size.
     */
    public static void populateDetailFromBean(BciFormFldsDetail detail, BciFormFldsForm bean) {
        detail.getKey().dataArea = bean.getDataArea();
        detail.getKey().form = bean.getForm();
        detail.getKey().bciLevel = bean.getBciLevel();
        detail.getKey().fldNbr = bean.getFldNbrValue();
        detail.bciFieldName = bean.getBciFieldName();
        detail.dataType = bean.getDataType();
        detail.fieldSize = bean.getFieldSizeValue();
    }

    /**
     * The saved detail is set before the null check, so a null result clears it. A clone, not the
     * same object, is stored. When the key is null the four key fields are set to null, but the
     * three data fields are still copied.
     */
    protected void populateBeanFromDetail(BciFormFldsForm bean, BciFormFldsDetail detail) { 
        ((BaseForm)bean).setSavedDetail(detail==null?null:(IDetail)detail.clone());

        if (detail == null) {
            return;
        }

        BciFormFldsDetail.Key key = detail.getKey();
        bean.setDataArea((null==key)?null:key.dataArea);
        bean.setForm((null==key)?null:key.form);
        bean.setBciLevel((null==key)?null:key.bciLevel);
        bean.setFldNbrValue((null==key)?null:key.fldNbr);
        bean.setBciFieldName(detail.bciFieldName);
        bean.setDataType(detail.dataType);
        bean.setFieldSizeValue(detail.fieldSize);



    }

    public ActionForward add(DatabaseModel model, 
                             ActionForm form, 
                             ActionErrors errors, 
                             ActionMessages messages, 
                             ActionForward[] forwards) 
        throws LawsonDBException {

        // Defaults to the fail forward; only a passing okToAdd switches it to success.
        ActionForward forward = forwards[FAIL_ACTION_FORWARD];

        if (okToAdd(model, (BciFormFldsForm)form, messages)) {
            BciFormFldsForm bean = (BciFormFldsForm) form;
            BciFormFldsDetail detail = null;
            detail = createNewKey(bean).getDetail();

            populateDetailFromBean(detail, bean);
            // The detail returned by the model replaces the one built here, so the bean shows the
            // stored record.
            detail = ((BciFormFlds)model).addBciFormFldsRecord(detail);
            populateBeanFromDetail(bean, detail);
            addStatusMessage(messages, "messages.database.add.done");
            // Recording "add" lets a following change or delete pass their guard.
            setLastActionPerformed("add");
            forward = forwards[SUCCESS_ACTION_FORWARD]; 
        }
       
        return forward;
    }

    public ActionForward change(DatabaseModel model, 
                                ActionForm form, 
                                ActionErrors errors, 
                                ActionMessages messages, 
                                ActionForward[] forwards,
                                HttpServletRequest request,
                                boolean changingOnlyDescriptions) 
        throws LawsonDBException {

        ActionForward forward = forwards[FAIL_ACTION_FORWARD];

        // The guard passes if only descriptions are changing, the last action was inquire,
        // previous, next, change or add, or the servlet path starts with /xml/. For example, after
        // a "delete" or "reset", a non-xml full change posts inquireBeforeChange and returns the
        // fail forward.
        if (!changingOnlyDescriptions
                    && !getLastActionPerformed().equals("inquire")
                    && !getLastActionPerformed().equals("previous")
                    && !getLastActionPerformed().equals("next")
                    && !getLastActionPerformed().equals("change")
                    && !getLastActionPerformed().equals("add")
                    && !request.getServletPath().startsWith("/xml/")){
            addStatusMessage(messages, "errors.database.inquireBeforeChange");
        } else if (okToChange(model, (BciFormFldsForm) form, messages)) {
            BciFormFldsForm bean = (BciFormFldsForm) form;
            BciFormFldsDetail detail = null;
            // The key parts are rebuilt from the bean, so whatever key the bean now holds picks
            // the record to change.
            detail = createNewKey(bean).getDetail();

            populateDetailFromBean(detail, bean);
            detail = ((BciFormFlds)model).changeBciFormFldsRecord(detail);
            populateBeanFromDetail(bean, detail);
            addStatusMessage(messages, "messages.database.change.done");
            setLastActionPerformed("change");
            forward = forwards[SUCCESS_ACTION_FORWARD];
        }

        return forward;
    }

    public ActionForward delete(DatabaseModel model, 
                                ActionForm form, 
                                ActionErrors errors, 
                                ActionMessages messages, 
                                ActionForward[] forwards,
                                HttpServletRequest request,
                                boolean changingOnlyDescriptions) 
        throws LawsonDBException {

        ActionForward forward = forwards[FAIL_ACTION_FORWARD];
        
        // Same guard as in change, reporting inquireBeforeDelete instead.
        if (!changingOnlyDescriptions
                && !getLastActionPerformed().equals("inquire")
                && !getLastActionPerformed().equals("previous")
                && !getLastActionPerformed().equals("next")
                && !getLastActionPerformed().equals("change")
                && !getLastActionPerformed().equals("add")
                && !request.getServletPath().startsWith("/xml/")){
            addStatusMessage(messages, "errors.database.inquireBeforeDelete");
        } else if (okToDelete(model, (BciFormFldsForm) form, messages)) {
            BciFormFldsForm bean = (BciFormFldsForm) form;
            BciFormFldsDetail.Key key = null;
            BciFormFldsDetail detail = null;
            key = createNewKey(bean);
            // Unlike add and change, the bean's values are not copied into this detail before the
            // delete.
            detail = key.getDetail();

            ((BciFormFlds)model).deleteBciFormFldsRecord(key);
            // The bean is refilled from the detail built in createNewKey, since no record is taken
            // back from the delete call.
            populateBeanFromDetail(bean, detail);

            addStatusMessage(messages, "messages.database.delete.done");
            // After "delete", a further change or delete without a new inquire, next, previous,
            // add or change is refused by the guard.
            setLastActionPerformed("delete");
            forward = forwards[SUCCESS_ACTION_FORWARD];
        }

        return forward;
    }

    /**
     * Always returns the success forward, whether or not a record was found.
     */
    public ActionForward inquire(DatabaseModel model, 
                                 ActionForm form, 
                                 ActionErrors errors, 
                                 ActionMessages messages, 
                                 ActionForward[] forwards)
        throws LawsonDBException {    

        BciFormFldsForm bean = (BciFormFldsForm) form;
        BciFormFldsDetail.Key key = null;
        BciFormFldsDetail detail = null;

        key = createNewKey(bean);
        detail = key.getDetail();
            
        detail = ((BciFormFlds)model).getBciFormFldsRecord(key);
        // On a null result populateBeanFromDetail only clears the saved detail, so the fields the
        // user typed stay on the form.
        populateBeanFromDetail(bean, detail);
        if (detail == null) {
            addStatusMessage(messages, "errors.database.recordNotFound");
        } else {
            addStatusMessage(messages, "messages.database.inquire.done");
            // Only a found record sets "inquire", so a failed lookup does not unlock change or
            // delete.
            setLastActionPerformed("inquire");
        }

        return forwards[SUCCESS_ACTION_FORWARD];

    }

    /**
     * Fetches the record after the bean's current key. On null the bean keeps its values, "no more
     * records" is posted and the last action is left as it was.
     */
    public ActionForward next(DatabaseModel model, 
                              ActionForm form, 
                              ActionErrors errors, 
                              ActionMessages messages, 
                              ActionForward[] forwards)
        throws LawsonDBException {    

        BciFormFldsForm bean = (BciFormFldsForm) form;
        BciFormFldsDetail.Key key = null;
        BciFormFldsDetail detail = null;

        key = createNewKey(bean);
        detail = key.getDetail();

        detail = ((BciFormFlds)model).getNextBciFormFldsRecord(key);
        populateBeanFromDetail(bean, detail);

        if (detail == null) {
            addStatusMessage(messages, "messages.no.more.records");
        } else {
            addStatusMessage(messages, "messages.database.next.done");
            setLastActionPerformed("next");
        }

        return forwards[SUCCESS_ACTION_FORWARD];

    }

    /**
     * Mirror of next, fetching the record before the bean's current key.
     */
    public ActionForward previous(DatabaseModel model, 
                                  ActionForm form, 
                                  ActionErrors errors, 
                                  ActionMessages messages, 
                                  ActionForward[] forwards)
        throws LawsonDBException {    

        BciFormFldsForm bean = (BciFormFldsForm) form;
        BciFormFldsDetail.Key key = null;
        BciFormFldsDetail detail = null;

        key = createNewKey(bean);
        detail = key.getDetail();

        detail = ((BciFormFlds)model).getPreviousBciFormFldsRecord(key);
        populateBeanFromDetail(bean, detail);

        if (detail == null) {
            addStatusMessage(messages, "messages.no.more.records");
        } else {
            addStatusMessage(messages, "messages.database.previous.done");
            setLastActionPerformed("previous");
        }

        return forwards[SUCCESS_ACTION_FORWARD];

    }

    /**
     * The passed form only supplies the key; each returned record is appended to the caller's list
     * as its own bean. If the model returns no records the list is left unchanged.
     */
    public ActionForward getAll(DatabaseModel model, 
                                ActionForm form, 
                                List list,
                                ActionErrors errors, 
                                ActionMessages messages, 
                                ActionForward[] forwards)
        throws LawsonDBException {    

        BciFormFldsForm bean = (BciFormFldsForm) form;

        BciFormFldsDetail.Key key = null;
        BciFormFldsDetail detail = null;
        key = createNewKey(bean);
        detail = key.getDetail();

        Iterator iter = ((BciFormFlds)model).getAllBciFormFldsRecord(key).iterator();
        while (iter.hasNext()) {
            detail = (BciFormFldsDetail) iter.next();
            // A new bean per record keeps list entries from sharing one form object.
            bean = new BciFormFldsForm();
            populateBeanFromDetail(bean, detail);
            list.add(bean);
        }
        return forwards[SUCCESS_ACTION_FORWARD];
    }

    /**
     * The result is checkMiscXRefs with isAdd true; a false from it makes add return the fail
     * forward.
     */
    private boolean okToAdd(DatabaseModel model,
                            BciFormFldsForm form,
                            ActionMessages messages) 
        throws LawsonDBException {
        boolean something_is_not_valid = false;

        if (!checkMiscXRefs(model, form, messages, true))
            something_is_not_valid = true;
        
        return !something_is_not_valid;
    }

    private boolean okToDelete(DatabaseModel model,
                               BciFormFldsForm form,
                               ActionMessages messages)
        throws LawsonDBException {
        // Always true, so delete is limited only by the last-action guard.
        return true;
    }    

    private boolean okToChange(DatabaseModel model,
                               BciFormFldsForm form,
                               ActionMessages messages) 
        throws LawsonDBException {
        // Calls the same check as add, with isAdd false.
        return checkMiscXRefs(model, form, messages, false);
    }

    /**
     * Returns true and adds nothing to messages, so okToAdd and okToChange both pass as the code
     * stands.
     */
    protected boolean checkMiscXRefs(DatabaseModel model,
                                     BciFormFldsForm form,
                                     ActionMessages messages,
                                     boolean isAdd) 
        throws LawsonDBException {
        return true;
    }    
}
