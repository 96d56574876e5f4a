package com.lorrovia.bpm.admin.screens.actions;

import com.lorrovia.bpm.admin.screens.actionforms.BaseForm;
import com.lorrovia.bpm.admin.screens.actionforms.HistWorkUnitForm;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.EventType;
import com.lorrovia.bpm.db.model.abstracts.HistWorkUnit;
import com.lorrovia.bpm.db.model.abstracts.WorkUnitB;
import com.lorrovia.bpm.db.model.helper.EventTypeDetail;
import com.lorrovia.bpm.db.model.helper.HistWorkUnitDetail;
import com.lorrovia.bpm.db.model.helper.IDetail;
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
 *     class HistWorkUnitAction
 *     Main application logic.
 *     Add, delete, change of a Database record for class HistWorkUnit;
 *     Populate the input/output fields in the associated GUI form.
 */
public final class HistWorkUnitAction extends BaseAction
{
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actions/Attic/HistWorkUnitAction.java,v 1.1.12.1.2.5 2009/12/22 03:15:39 devuser Exp $";

    /**
     * Given HistWorkUnitForm, create an HistWorkUnitDetail.Key.  The
     * caller must set the detail fields in the detail accessed via
     * <code>HistWorkUnitDetail.Key key.getDetail()</code>.
     * @param form - from input, it will have the index set.
     */
    protected HistWorkUnitDetail.Key createNewKey(HistWorkUnitForm form)
    {
        // Create a new detail instance each time, so no key values
        // from an earlier use carry over.
        HistWorkUnitDetail detail = new HistWorkUnitDetail();

        HistWorkUnitDetail.Key key = null;

        // The index must be INDEX_SET_1, INDEX_SET_2 or INDEX_SET_3. For any other value this
        // method returns null, and every caller's getDetail() call then throws a
        // NullPointerException.
        if (HistWorkUnitDetail.Key.INDEX_SET_1 == ((BaseForm) form).getIndex())
        {
            // Index set 1 uses the two-argument constructor. Sets 2 and 3 pass their index
            // explicitly.
            key = new HistWorkUnitDetail.Key(
                form.getWorkunitValue(),
                detail
            );
        }
        else if (HistWorkUnitDetail.Key.INDEX_SET_2 == ((BaseForm) form).getIndex())
        {
            key = new HistWorkUnitDetail.Key(
                form.getObjectName(),
                form.getKeyString(),
                form.getWorkunitValue(),
                HistWorkUnitDetail.Key.INDEX_SET_2,
                detail
            );
        }
        else if (HistWorkUnitDetail.Key.INDEX_SET_3 == ((BaseForm) form).getIndex())
        {
            key = new HistWorkUnitDetail.Key(
                form.getService(),
                form.getProcessName(),
                form.getWorkunitValue(),
                HistWorkUnitDetail.Key.INDEX_SET_3,
                detail
            );
        }

        return key;
    }

    /**
     * Populates all fields of the Detail object from the form bean.
     * @param detail the detail data object.
     * @param form the form bean.
     */
    public static void populateDetailFromBean(HistWorkUnitDetail detail, HistWorkUnitForm form)
    {
        // Every key field is copied whatever the form's index, so the key carries values for all
        // three index sets.
        detail.getKey().workunit = form.getWorkunitValue();
        detail.product = form.getProduct();
        detail.dataArea = form.getDataArea();
        detail.getKey().objectName = form.getObjectName();
        detail.getKey().keyString = form.getKeyString();
        detail.getKey().service = form.getService();
        detail.eventType = form.getEventType();
        detail.agent = form.getAgent();
        detail.getKey().processName = form.getProcessName();
        detail.workUserId = form.getWorkUserId();
        detail.workReturnId = form.getWorkReturnId();
        detail.workTitle = form.getWorkTitle();
        detail.workCategory = form.getWorkCategory();
        detail.workCatValue = form.getWorkCatValue();
        detail.workPriority = form.getWorkPriorityValue();
        detail.workComment = form.getWorkComment();
        detail.startDate = form.getStartDateValue();
        detail.startTime = form.getStartTimeValue();
        detail.closeDate = form.getCloseDateValue();
        detail.closeTime = form.getCloseTimeValue();
        detail.status = form.getStatusValue();
        detail.lstMsgNbr = form.getLstMsgNbrValue();
        detail.lstFolderNbr = form.getLstFolderNbrValue();
        detail.lstErrorNbr = form.getLstErrorNbrValue();
        detail.lstVarNbr = form.getLstVarNbrValue();
        detail.metricsLoging = form.getMetricsLoging();
        detail.elapsedTime = form.getElapsedTimeValue();
        detail.criterion1 = form.getCriterion1();
        detail.criterion2 = form.getCriterion2();
        detail.criterion3 = form.getCriterion3();
        detail.task = form.getTask();

    }

    /**
     * Populates all fields from the Detail object.
     * @param detail the detail data object.
     * @param form the form bean.
     */
    protected void populateBeanFromDetail(HistWorkUnitForm form, HistWorkUnitDetail detail)
    {
        ((BaseForm) form).setSavedDetail(detail == null ? null : (IDetail) detail.clone());
        if (detail == null)	{ return;	}

        HistWorkUnitDetail.Key key = detail.getKey();

        // The key is checked for null separately, so a detail without a key still fills the
        // non-key fields.
        form.setWorkunitValue(key == null ? null : key.workunit);
        form.setProduct(detail.product);
        form.setDataArea(detail.dataArea);
        form.setObjectName(key == null ? null : key.objectName);
        form.setKeyString(key == null ? null : key.keyString);
        form.setService(key == null ? null : key.service);
        form.setEventType(detail.eventType);
        form.setAgent(detail.agent);
        form.setProcessName(key == null ? null : key.processName);
        form.setWorkUserId(detail.workUserId);
        form.setWorkReturnId(detail.workReturnId);
        form.setWorkTitle(detail.workTitle);
        form.setWorkCategory(detail.workCategory);
        form.setWorkCatValue(detail.workCatValue);
        form.setWorkPriorityValue(detail.workPriority);
        form.setWorkComment(detail.workComment);
        form.setStartDateValue(detail.startDate);
        form.setStartTimeValue(detail.startTime);
        form.setCloseDateValue(detail.closeDate);
        form.setCloseTimeValue(detail.closeTime);
        form.setStatusValue(detail.status);
        form.setLstMsgNbrValue(detail.lstMsgNbr);
        form.setLstFolderNbrValue(detail.lstFolderNbr);
        form.setLstErrorNbrValue(detail.lstErrorNbr);
        form.setLstVarNbrValue(detail.lstVarNbr);
        form.setMetricsLoging(detail.metricsLoging);
        form.setElapsedTimeValue(detail.elapsedTime);
        form.setCriterion1(detail.criterion1);
        form.setCriterion2(detail.criterion2);
        form.setCriterion3(detail.criterion3);
        form.setTask(detail.task);

    }


    /**
     * Handle the add to database.
     * @param model the database (from struts Action.getServlet().getServletContext().getAttribute(BpmConstants.DATABASE)).
     * @param form the action form (from <param>-def name="form" value="string"</param>), or null if no form was specified.
     * @param messages the ActionMessages where any messages should be returned.
     * @param forwards the ActionForwards where [0]=success case, [1]=failure case.
     */
    public ActionForward add(DatabaseModel model, ActionForm form,
        ActionErrors errors, ActionMessages messages,
        ActionForward[] forwards) throws LawsonDBException
    {
        ActionForward forward = forwards[1];    // default to failure

        // The form must be a HistWorkUnitForm, and model must implement HistWorkUnit, WorkUnitB
        // and EventType. The casts here and in the checks throw ClassCastException otherwise.
        if (okToAdd(model, (HistWorkUnitForm) form, messages))
        {
            HistWorkUnitForm myForm = (HistWorkUnitForm) form;
            HistWorkUnitDetail detail = createNewKey(myForm).getDetail();

            populateDetailFromBean(detail,myForm);

            // The form is refilled from the record the model returns, not from the submitted
            // values, so it shows what was actually stored.
            populateBeanFromDetail(myForm, (
                (HistWorkUnit) model).addHistWorkUnitRecord(detail));

            addStatusMessage(messages, "messages.database.add.done");
            setLastActionPerformed("add");
            forward = forwards[0];
        }

        return forward;
    }


    /**
     * Handle the change record.
     * @param model the database (from struts Action.getServlet().getServletContext().getAttribute(BpmConstants.DATABASE)).
     * @param form the action form (from <param>-def name="form" value="string"</param>), or null if no form was specified.
     * @param messages the ActionMessages where any messages should be returned.
     * @param forwards the ActionForwards where [0]=success case, [1]=failure case.
     */
    public ActionForward change(DatabaseModel model, ActionForm form,
        ActionErrors errors, ActionMessages messages,
        ActionForward[] forwards, HttpServletRequest request, 
        boolean xmlRequest) throws LawsonDBException
    {
        ActionForward forward = forwards[1];    // default to failure

        // A change needs a record loaded first. The last action must be inquire, previous, next,
        // change or add, unless the request is XML or the servlet path starts with "/xml/".
        // Because xmlRequest is tested first, XML requests never read the last action. After a
        // delete, a browser user must inquire again before another change or delete.
        if (!xmlRequest && 
            !getLastActionPerformed().equals("inquire") && 
            !getLastActionPerformed().equals("previous") && 
            !getLastActionPerformed().equals("next") &&
            !getLastActionPerformed().equals("change") && 
            !getLastActionPerformed().equals("add") &&
            !request.getServletPath().startsWith("/xml/"))
        {
            BpmBaseAction.addStatusMessage(messages, "errors.database.inquireBeforeChange");
        }
        else if (okToChange(model, (HistWorkUnitForm) form, messages))
        {
            HistWorkUnitForm myForm = (HistWorkUnitForm) form;
            HistWorkUnitDetail detail = createNewKey(myForm).getDetail();

            populateDetailFromBean(detail, myForm);

            // As with add, the form reflects the record returned by the model after the change.
            populateBeanFromDetail(myForm, (
                (HistWorkUnit) model).changeHistWorkUnitRecord(detail));

            addStatusMessage(messages, "messages.database.change.done");
            setLastActionPerformed("change");
            forward = forwards[0];
        }

        return forward;
    }


    /**
     * Handle the delete.
     * @param model the database (from struts Action.getServlet().getServletContext().getAttribute(BpmConstants.DATABASE)).
     * @param form the action form (from <param>-def name="form" value="string"</param>), or null if no form was specified.
     * @param messages the ActionMessages where any messages should be returned.
     * @param forwards the ActionForwards where [0]=success case, [1]=failure case.
     */
    public ActionForward delete(DatabaseModel model, ActionForm form,
        ActionErrors errors, ActionMessages messages,
        ActionForward[] forwards, HttpServletRequest request, 
        boolean xmlRequest) throws LawsonDBException
    {
        ActionForward forward = forwards[1];    // default to failure

        // This uses the same load-first rule as change, so a second delete from the browser needs
        // a new inquire. When the rule fails, the forward stays forwards[1].
        if (!xmlRequest && 
            !getLastActionPerformed().equals("inquire") && 
            !getLastActionPerformed().equals("previous") && 
            !getLastActionPerformed().equals("next") &&
            !getLastActionPerformed().equals("change") && 
            !getLastActionPerformed().equals("add") &&
            !request.getServletPath().startsWith("/xml/"))
        {
            BpmBaseAction.addStatusMessage(messages, "errors.database.inquireBeforeDelete");
        }
        else if (okToDelete(model, (HistWorkUnitForm) form, messages))
        {
            HistWorkUnitForm myForm = (HistWorkUnitForm) form;
            // Extract the key for delete from the form.
            HistWorkUnitDetail.Key key = createNewKey(myForm);
            // Get the detail, so we can populate the bean even after deletion.
            HistWorkUnitDetail detail = key.getDetail();
            // Delete the detail
            ((HistWorkUnit) model).deleteHistWorkUnitRecord(key);
            // Populate the bean:
            populateBeanFromDetail(myForm, detail);   // bean has the deleted record (all fields will probably be clear).
            addStatusMessage(messages, "messages.database.delete.done");
            setLastActionPerformed("delete");
            forward = forwards[0];
        }

        return forward;
    }


    /**
     * Handle the inquire.
     * @param model the database (from struts Action.getServlet().getServletContext().getAttribute(BpmConstants.DATABASE)).
     * @param form the action form (from <param>-def name="form" value="string"</param>), or null if no form was specified.
     * @param messages the ActionMessages where any messages should be returned.
     * @param forwards the ActionForwards where [0]=success case, [1]=failure case.
     */
    public ActionForward inquire(DatabaseModel model, ActionForm form,
        ActionErrors errors, ActionMessages messages,
        ActionForward[] forwards) throws LawsonDBException
    {
        HistWorkUnitForm myForm = (HistWorkUnitForm) form;
        HistWorkUnitDetail.Key key = createNewKey(myForm);
        HistWorkUnitDetail detail = key.getDetail();

        // The lookup replaces the empty detail from createNewKey. A null result leaves the form
        // fields unchanged and clears its saved detail.
        detail = ((HistWorkUnit) model).getHistWorkUnitRecord(key);
        populateBeanFromDetail(myForm, detail);

        if (detail == null)
        {
            addStatusMessage(messages, "errors.database.recordNotFound");
        }
        else
        {
            addStatusMessage(messages, "messages.database.inquire.done");
            setLastActionPerformed("inquire");
        }

        // Success and not-found both return forwards[0]; only the status message differs. The last
        // action is updated only when a record is found, so a failed inquire keeps the earlier
        // value for the change and delete checks.
        return forwards[0];
    }


    /**
     * Handle the next.
     * @param model the database (from struts Action.getServlet().getServletContext().getAttribute(BpmConstants.DATABASE)).
     * @param form the action form (from <param>-def name="form" value="string"</param>), or null if no form was specified.
     * @param messages the ActionMessages where any messages should be returned.
     * @param forwards the ActionForwards where [0]=success case, [1]=failure case.
     */
    public ActionForward next(DatabaseModel model, ActionForm form,
        ActionErrors errors, ActionMessages messages,
        ActionForward[] forwards) throws LawsonDBException
    {
        HistWorkUnitForm myForm = (HistWorkUnitForm) form;
        HistWorkUnitDetail.Key key = createNewKey(myForm);
        HistWorkUnitDetail detail = key.getDetail();

        // A null result means there is no record after the key, reported as "no more records". The
        // last action is left as it was.
        detail = ((HistWorkUnit) model).getNextHistWorkUnitRecord(key);
        populateBeanFromDetail(myForm, detail);

        if (detail == null)
        {
            addStatusMessage(messages, "messages.no.more.records");
        }
        else
        {
            addStatusMessage(messages, "messages.database.next.done");
            setLastActionPerformed("next");
        }

        return forwards[0];
    }


    /**
     * Handle the previous.
     * @param model the database (from struts Action.getServlet().getServletContext().getAttribute(BpmConstants.DATABASE)).
     * @param form the action form (from <param>-def name="form" value="string"</param>), or null if no form was specified.
     * @param messages the ActionMessages where any messages should be returned.
     * @param forwards the ActionForwards where [0]=success case, [1]=failure case.
     */
    public ActionForward previous(DatabaseModel model, ActionForm form,
        ActionErrors errors, ActionMessages messages,
        ActionForward[] forwards) throws LawsonDBException
    {
        HistWorkUnitForm myForm = (HistWorkUnitForm) form;
        HistWorkUnitDetail.Key key = createNewKey(myForm);
        HistWorkUnitDetail detail = key.getDetail();

        // This works like next but reads the record before the key.
        detail = ((HistWorkUnit) model).getPreviousHistWorkUnitRecord(key);
        populateBeanFromDetail(myForm, detail);

        if (detail == null)
        {
            addStatusMessage(messages, "messages.no.more.records");
        }
        else
        {
            addStatusMessage(messages, "messages.database.previous.done");
            setLastActionPerformed("previous");
        }

        return forwards[0];
    }


    /**
     * Handle the getAll
     * @param model the database (from struts Action.getServlet().getServletContext().getAttribute(BpmConstants.DATABASE)).
     * @param form the action form (from <param>-def name="form" value="string"</param>), or null if no form was specified.
     * @param list the List object where any objects should be returned.
     * @param messages the ActionMessages where any messages should be returned.
     * @param forwards the ActionForwards where [0]=success case, [1]=failure case.
     */
    public ActionForward getAll(DatabaseModel model, ActionForm form,
        List list, ActionErrors errors, ActionMessages messages,
        ActionForward[] forwards) throws LawsonDBException
    {
        HistWorkUnitForm myForm = (HistWorkUnitForm) form;
        HistWorkUnitDetail.Key key = createNewKey(myForm);
        // The returned detail is not used. Only the key is passed to the model.
        key.getDetail();

        // Each record gets its own new form, so the list entries share no state. The caller's form
        // is not changed. The collection must return a java.util.Iterator, not
        // a java.util one.
        for (Iterator iter = ((HistWorkUnit) model).getAllHistWorkUnitRecord(key).iterator(); iter.hasNext();)
        {
            HistWorkUnitDetail tempDetail = (HistWorkUnitDetail) iter.next();
            // myForm is reused for each new bean, so after the loop it no longer refers to the
            // caller's form.
            myForm = new HistWorkUnitForm();
            populateBeanFromDetail(myForm, tempDetail);
            list.add(myForm);
        }
        return forwards[0];
    }


    /**
     * Everything OK to add?
     * @param model the model
     * @param form the form
     * @param messages ActionMessages where any error messages should be stored.
     * @return boolean
     */
    private boolean okToAdd(DatabaseModel model, HistWorkUnitForm form, ActionMessages messages) throws LawsonDBException
    {
        boolean allOK = true;

        // 1 parent relation(s).

        // Check existence of parent database record(s).
        if (!isEmpty(form.getWorkunitValue()))
        {
            WorkUnitBDetail.Key key = new WorkUnitBDetail.Key(form.getWorkunitValue(), null);
            WorkUnitBDetail detail = null;

            try
            {
                detail = ((WorkUnitB) model).getWorkUnitBRecord(key);
            }
            catch (LawsonDBRecordNotFoundException ldbex)
            {
                // A missing parent record is reported below.
                detail = null;
            }

            if (detail == null)
            {
                addStatusMessage(messages, "errors.add.no.workUnitB");
                allOK = false;
            }
        }

        // Check existence of misc. xref database record(s).
        if (!checkMiscXRefs(model, form, messages, true))
        {
            allOK = false;
        }

        return allOK;
    }


    /**
     * Everything OK to delete?
     * @param model the model
     * @param form the form
     * @param messages ActionMessages where any error messages should be stored.
     * @return boolean
     */
    private boolean okToDelete(DatabaseModel model, HistWorkUnitForm form, ActionMessages messages) throws LawsonDBException
    {
        // Deletes are never blocked here, because no dependent records are checked.
        return true;
    }


    /**
     * Everything OK to change?
     * @param model the model
     * @param form the form
     * @param messages ActionMessages where any error messages should be stored.
     * @return boolean
     */
    private boolean okToChange(DatabaseModel model, HistWorkUnitForm form, ActionMessages messages) throws LawsonDBException
    {
        // A change checks only the cross-reference records, not the parent WorkUnitB that okToAdd
        // checks.
        return checkMiscXRefs(model, form, messages, false);
    }


    /**
     * Is everything OK with all misc xRefs on the form?
     * @param model the model
     * @param form the form
     * @param messages ActionMessages where any error messages should be stored.
     * @param adding true when adding, false when changing.
     * @return boolean
     */
    protected boolean checkMiscXRefs(DatabaseModel model, HistWorkUnitForm form, ActionMessages messages, boolean adding) throws LawsonDBException
    {
        boolean allOK = true;

        // Check existence of misc. xref database record(s).
        if (!isEmpty(form.getEventType()))
        {
            EventTypeDetail.Key key = new EventTypeDetail.Key(form.getEventType(), null);
            EventTypeDetail detail = null;

            try
            {
                detail = ((EventType) model).getEventTypeRecord(key);
            }
            catch (LawsonDBRecordNotFoundException ldbex)
            {
                // A missing event type is reported below.
                detail = null;
            }

            if (detail == null)
            {
                // The message key depends on the operation. Adding gives
                // "errors.add.no.eventType", and changing gives "errors.change.no.eventType".
                addStatusMessage(messages, "errors." + (adding ? "add" : "change") + ".no.eventType");
                allOK = false;
            }
        }
        return allOK;
    }
}
