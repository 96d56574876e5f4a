/*
 * Struts action behind a maintenance screen for service-criteria records, keyed by service,
 * product, data area and three criteria. Each database operation builds a key from the form bean,
 * calls the model for the row, copies the result back into the form, and sets the criterion labels
 * from the matching service definition. It then posts a status message and returns
 * mappingForwards[0], or mappingForwards[1] when a check refuses the change. The last action
 * performed, recorded through BaseAction, is state shared across requests: change and delete
 * accept it only after a successful inquire, next, previous, change or add, unless the request is
 * a JSP or XML one. An add needs an existing service definition, and a delete is refused while
 * service procedures still sit under the row.
 */
package com.lorrovia.bpm.admin.screens.actions;

import com.lorrovia.bpm.admin.screens.actionforms.BaseForm;
import com.lorrovia.bpm.admin.screens.actionforms.ServiceCriteriaForm;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.ServiceCriteria;
import com.lorrovia.bpm.db.model.abstracts.ServiceDef;
import com.lorrovia.bpm.db.model.abstracts.ServiceProc;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.LawsonDBRecordNotFoundException;
import com.lorrovia.bpm.db.model.helper.ServiceCriteriaDetail;
import com.lorrovia.bpm.db.model.helper.ServiceDefDetail;
import com.lorrovia.bpm.db.model.helper.ServiceProcDetail;
import java.util.Iterator;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMessages;

/**
 * ********************************************************************
 * This class implements the Action for the ServiceCriteria table.
 * ********************************************************************
 */
public final class ServiceCriteriaAction extends BaseAction {

    /**
     * Class version used for tracking purposes.
     */
    public static String version = ":@(#)" + "$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actions/Attic/ServiceCriteriaAction.java,v 1.1.12.1.2.4 2009/12/22 03:15:40 devuser Exp $";

    //*********************************
    //** action-type-specific methods
    //*********************************

    /**
     * Allocate a new ServiceCriteriaDetail.Key instance, and populate it using the
     * values in the passed-in form. Returns null for index sets other than INDEX_SET_1.
     */
    protected ServiceCriteriaDetail.Key createNewKey(ServiceCriteriaForm theForm) {
        // A fresh, empty detail is tied to the key so callers can reach a detail to fill or pass
        // along through the key's getDetail(); it is created even when no key is built.
        ServiceCriteriaDetail dummyDetail = new ServiceCriteriaDetail();
        ServiceCriteriaDetail.Key returnKey = null;
        // Only INDEX_SET_1 is handled: the key takes the six form fields service, product, data
        // area and the three criteria; for any other index returnKey stays null and null is
        // returned.
        if ((ServiceCriteriaDetail.Key.INDEX_SET_1 == theForm.getIndex())) {
            returnKey = new ServiceCriteriaDetail.Key(theForm.getService(),
                                                      theForm.getProduct(),
                                                      theForm.getDataArea(),
                                                      theForm.getCriterion1(),
                                                      theForm.getCriterion2(),
                                                      theForm.getCriterion3(),
                                                      dummyDetail);
        }
        return returnKey;
    }

    //**********
    // This method populates a ServiceCriteriaDetail record from the passed-in Form bean.
    //**********
    public static void populateDetailFromBean(ServiceCriteriaDetail theDetail, ServiceCriteriaForm theForm) {
        // Writes through getKey(), so the six key fields are set on the key object the detail
        // holds; status comes from the form's status value and task is copied as is. Nothing is
        // checked here, so empty or null form values go into the detail unchanged.
        theDetail.getKey().service = theForm.getService();
        theDetail.getKey().product = theForm.getProduct();
        theDetail.getKey().dataArea = theForm.getDataArea();
        theDetail.getKey().criterion1 = theForm.getCriterion1();
        theDetail.getKey().criterion2 = theForm.getCriterion2();
        theDetail.getKey().criterion3 = theForm.getCriterion3();
        theDetail.status = theForm.getStatusValue();
        theDetail.task = theForm.getTask();
    }

    protected void populateBeanFromDetail(ServiceCriteriaForm theForm, ServiceCriteriaDetail theDetail) {
        // The saved copy is taken before any field is copied and is a clone, so later edits to the
        // form or to theDetail leave it alone; a null detail clears the saved copy.
        theForm.setSavedDetail(theDetail == null ? (IDetail)null : (IDetail)theDetail.clone());
        // With a null detail the visible fields are left as the user typed them, which lets
        // inquire, next and previous keep the key on screen when no record comes back.
        if (theDetail == null) {
            return;
        }
        // Each key field is null-guarded on its own: a detail with no key sets all six key fields
        // on the form to null, while status and task are still copied.
        ServiceCriteriaDetail.Key detailKey = theDetail.getKey();
        theForm.setService(detailKey == null ? (String)null : detailKey.service);
        theForm.setProduct(detailKey == null ? (String)null : detailKey.product);
        theForm.setDataArea(detailKey == null ? (String)null : detailKey.dataArea);
        theForm.setCriterion1(detailKey == null ? (String)null : detailKey.criterion1);
        theForm.setCriterion2(detailKey == null ? (String)null : detailKey.criterion2);
        theForm.setCriterion3(detailKey == null ? (String)null : detailKey.criterion3);
        theForm.setStatusValue(theDetail.status);
        theForm.setTask(theDetail.task);
    }

    //********************************
    //** database-operation methods
    //********************************

    public ActionForward add(DatabaseModel theModel, ActionForm theForm,
                             ActionErrors errors, ActionMessages messages,
                             ActionForward[] mappingForwards) throws LawsonDBException {
        // mappingForwards[1] is the forward used when validation refuses the add; it becomes
        // mappingForwards[0] only after the record has been written.
        ActionForward returnForward = mappingForwards[1];
        if (okToAdd(theModel, (ServiceCriteriaForm)theForm, messages)) {
            ServiceCriteriaForm formBean = (ServiceCriteriaForm)theForm;
            ServiceCriteriaDetail.Key theKey = null;
            // The detail comes from the key built from the form, then every key and data field is
            // filled from the form before the model inserts it.
            ServiceCriteriaDetail theDetail = createNewKey(formBean).getDetail();
            populateDetailFromBean(theDetail, formBean);
            // The record the model returns, not the one sent, is copied back into the form, so the
            // form and its saved copy show what the model reports.
            theDetail = ((ServiceCriteria)theModel).addServiceCriteriaRecord(theDetail);
            populateBeanFromDetail(formBean, theDetail);

            //** set the dynamic labels
            setDynamicLabel(theModel, formBean);

            addStatusMessage(messages, "messages.database.add.done");
            // Recording "add" lets a following change or delete pass the inquire-first check.
            setLastActionPerformed("add");
            returnForward = mappingForwards[0];
        }
        return returnForward;
    }

    public ActionForward change(DatabaseModel theModel, ActionForm theForm,
                                ActionErrors errors, ActionMessages messages,
                                ActionForward[] mappingForwards, HttpServletRequest theReq,
                                boolean jspRequest) throws LawsonDBException {
        ActionForward returnForward = mappingForwards[1];
        // A change is refused only when all three hold: the request is not a JSP request, the last
        // successful action was none of inquire, previous, next, change or add, and the servlet
        // path does not start with "/xml/". For example, after a delete a browser change on a
        // non-XML path gets the inquire-before-change message and mappingForwards[1].
        if ((!jspRequest &&
             (!getLastActionPerformed().equals("inquire")) &&
             (!getLastActionPerformed().equals("previous")) &&
             (!getLastActionPerformed().equals("next")) &&
             (!getLastActionPerformed().equals("change")) &&
             (!getLastActionPerformed().equals("add"))) &&
            (!theReq.getServletPath().startsWith("/xml/"))) {
            addStatusMessage(messages, "errors.database.inquireBeforeChange");
        }
        else if (okToChange(theModel, (ServiceCriteriaForm)theForm, messages)) {
            // Reached only after okToChange, which runs the cross-reference hook with addCheck
            // false and, unlike add, does not look up the service definition.
            ServiceCriteriaForm formBean = (ServiceCriteriaForm)theForm;
            ServiceCriteriaDetail.Key theKey = null;
            ServiceCriteriaDetail theDetail = createNewKey(formBean).getDetail();
            populateDetailFromBean(theDetail, formBean);
            // The changed record returned by the model refreshes the form and its saved copy.
            theDetail = ((ServiceCriteria)theModel).changeServiceCriteriaRecord(theDetail);
            populateBeanFromDetail(formBean, theDetail);

            //** set the criterion labels
            setDynamicLabel(theModel, formBean);

            addStatusMessage(messages, "messages.database.change.done");
            setLastActionPerformed("change");
            returnForward = mappingForwards[0];
        }
        return returnForward;
    }

    public ActionForward delete(DatabaseModel theModel, ActionForm theForm,
                                ActionErrors errors, ActionMessages messages,
                                ActionForward[] mappingForwards, HttpServletRequest theReq,
                                boolean jspRequest) throws LawsonDBException {
        ActionForward returnForward = mappingForwards[1];
        // Same gate as change; "delete" is not in the list, so two browser deletes in a row need
        // an inquire, next or previous between them unless the request is a JSP or XML one.
        if ((!jspRequest &&
             (!getLastActionPerformed().equals("inquire")) &&
             (!getLastActionPerformed().equals("previous")) &&
             (!getLastActionPerformed().equals("next")) &&
             (!getLastActionPerformed().equals("change")) &&
             (!getLastActionPerformed().equals("add"))) &&
            (!theReq.getServletPath().startsWith("/xml/"))) {
            addStatusMessage(messages, "errors.database.inquireBeforeDelete");
        }
        else if (okToDelete(theModel, (ServiceCriteriaForm)theForm, messages)) {
            ServiceCriteriaForm formBean = (ServiceCriteriaForm)theForm;
            ServiceCriteriaDetail.Key theKey = null;
            // The key carries the six identifying fields from the form; status and task play no
            // part in which row is deleted.
            theKey = createNewKey(formBean);
            ServiceCriteriaDetail theDetail = theKey.getDetail();
            ((ServiceCriteria)theModel).deleteServiceCriteriaRecord(theKey);
            // The form is refreshed from the detail attached to the key, not from a fetched
            // record, and recording "delete" makes a further non-JSP, non-XML change or delete
            // wait for another successful inquire, next or previous.
            populateBeanFromDetail(formBean, theDetail);
            addStatusMessage(messages, "messages.database.delete.done");
            setLastActionPerformed("delete");
            returnForward = mappingForwards[0];
        }
        return returnForward;
    }

    public ActionForward inquire(DatabaseModel theModel, ActionForm theForm,
                                 ActionErrors errors, ActionMessages messages,
                                 ActionForward[] mappingForwards) throws LawsonDBException {
        ServiceCriteriaForm formBean = (ServiceCriteriaForm)theForm;
        ServiceCriteriaDetail.Key theKey = null;
        theKey = createNewKey(formBean);
        ServiceCriteriaDetail theDetail = theKey.getDetail();
        // The initial detail from the key is replaced by the model's lookup; a null result means
        // no record matched.
        theDetail = ((ServiceCriteria)theModel).getServiceCriteriaRecord(theKey);
        populateBeanFromDetail(formBean, theDetail);

        //** set the criterion labels
        setDynamicLabel(theModel, formBean);

        // Labels were set before this check, so even on a miss they come from the service
        // definition named by the service, product and data area still on the form. The not-found
        // path still returns mappingForwards[0] but leaves the last action as it was.
        if (theDetail == null) {
            addStatusMessage(messages, "errors.database.recordNotFound");
        }
        else {
            addStatusMessage(messages, "messages.database.inquire.done");
            setLastActionPerformed("inquire");
        }
        return mappingForwards[0];
    }

    public ActionForward next(DatabaseModel theModel, ActionForm theForm,
                              ActionErrors errors, ActionMessages messages,
                              ActionForward[] mappingForwards) throws LawsonDBException {
        ServiceCriteriaForm formBean = (ServiceCriteriaForm)theForm;
        ServiceCriteriaDetail.Key theKey = null;
        theKey = createNewKey(formBean);
        ServiceCriteriaDetail theDetail = theKey.getDetail();
        // The model looks up the record after the one keyed by the current form values; when it
        // returns null the form keeps its values and the no-more-records message is shown.
        theDetail = ((ServiceCriteria)theModel).getNextServiceCriteriaRecord(theKey);
        populateBeanFromDetail(formBean, theDetail);

        //** set the criterion labels
        setDynamicLabel(theModel, formBean);

        if (theDetail == null) {
            addStatusMessage(messages, "messages.no.more.records");
        }
        else {
            addStatusMessage(messages, "messages.database.next.done");
            setLastActionPerformed("next");
        }
        return mappingForwards[0];
    }

    public ActionForward previous(DatabaseModel theModel, ActionForm theForm,
                                  ActionErrors errors, ActionMessages messages,
                                  ActionForward[] mappingForwards) throws LawsonDBException {
        ServiceCriteriaForm formBean = (ServiceCriteriaForm)theForm;
        ServiceCriteriaDetail.Key theKey = null;
        theKey = createNewKey(formBean);
        ServiceCriteriaDetail theDetail = theKey.getDetail();
        // Mirror of next: the record before the form's key; on null the form keeps its values and
        // the last action stays as it was.
        theDetail = ((ServiceCriteria)theModel).getPreviousServiceCriteriaRecord(theKey);
        populateBeanFromDetail(formBean, theDetail);

        //** set the criterion labels
        setDynamicLabel(theModel, formBean);

        if (theDetail == null) {
            addStatusMessage(messages, "messages.no.more.records");
        }
        else {
            addStatusMessage(messages, "messages.database.previous.done");
            setLastActionPerformed("previous");
        }
        return mappingForwards[0];
    }

    public ActionForward getAll(DatabaseModel theModel, ActionForm theForm, List resultsList,
                                ActionErrors errors, ActionMessages messages,
                                ActionForward[] mappingForwards) throws LawsonDBException {
        ServiceCriteriaForm formBean = (ServiceCriteriaForm)theForm;
        ServiceCriteriaDetail.Key theKey = null;
        theKey = createNewKey(formBean);
        ServiceCriteriaDetail theDetail = theKey.getDetail();

        // Each returned record gets its own new form bean so rows share no state, and beans are
        // appended to the caller's resultsList without clearing it first. No labels are set and
        // the last action is not recorded.
        for (Iterator iter = ((ServiceCriteria)theModel).getAllServiceCriteriaRecord(theKey).iterator(); iter.hasNext(); ) {
            theDetail = (ServiceCriteriaDetail)iter.next();
            formBean = new ServiceCriteriaForm();
            populateBeanFromDetail(formBean, theDetail);
            resultsList.add(formBean);
        }
        return mappingForwards[0];
    }

    //**************************************
    //** access validation methods
    //**************************************

    // This method is called when a user attempts to ADD a new record.
    private boolean okToAdd(DatabaseModel theModel, ServiceCriteriaForm theForm,
                            ActionMessages messages) throws LawsonDBException {
        // Both checks below run even if the first fails, so one add can post several messages.
        boolean returnCode = true;

        //** validate the service, product, and dataarea values
        if (!isEmpty(theForm.getService()) ||
            !isEmpty(theForm.getProduct()) ||
            !isEmpty(theForm.getDataArea())) {
            // The service definition lookup runs only when at least one of service, product or
            // data area is non-empty; with all three empty it is skipped and the add can go ahead.
            ServiceDefDetail.Key theSDKey = new ServiceDefDetail.Key(theForm.getService(),
                                                                     theForm.getProduct(),
                                                                     theForm.getDataArea(), null);
            ServiceDefDetail theSDDetail = null;
            try {
                theSDDetail = ((ServiceDef)theModel).getServiceDefRecord(theSDKey);
            }
            catch (LawsonDBRecordNotFoundException e) {
                // A not-found exception and a null return are treated alike, both giving the
                // no-serviceDef message.
                theSDDetail = null;
            }
            if (theSDDetail == null) {
                addStatusMessage(messages, "errors.add.no.serviceDef");
                returnCode = false;
            }
        }

       //** validate the criterion values
       if(checkMiscXRefs(theModel, theForm, messages, true) == false) {
           returnCode = false;
       }

        // As checkMiscXRefs returns true, the result here rests only on the service definition
        // check.
        return returnCode;
    }

    // This method is called when a user attempts to DELETE a record.
    private boolean okToDelete(DatabaseModel theModel, ServiceCriteriaForm theForm,
                               ActionMessages messages) throws LawsonDBException {
        // The model must also be a ServiceProc, or the cast below throws ClassCastException; the
        // same holds for ServiceDef in okToAdd and setDynamicLabel.
        boolean returnCode = true;

        //**************************************************
        //** Delete is refused while ServiceCriteria still
        //** has ServiceProc child records
        //**************************************************

        ServiceProcDetail theSPDetail = ((ServiceProc)theModel).getNextServiceProcRecord(
                new ServiceProcDetail.Key(theForm.getService(), theForm.getProduct(), theForm.getDataArea(),
                                          theForm.getCriterion1(), theForm.getCriterion2(), theForm.getCriterion3(),
                                          (String)null, (ServiceProcDetail)null));
        // A next-record lookup can land on a procedure under another criteria row, so a child
        // counts only when all six key fields equal the form's; for example a procedure under
        // criterion1 "B" does not block deleting a row whose criterion1 is "A".
        if ((theSPDetail != null) &&
            ((theSPDetail.getKey().service).equals(theForm.getService())) &&
            ((theSPDetail.getKey().product).equals(theForm.getProduct())) &&
            ((theSPDetail.getKey().dataArea).equals(theForm.getDataArea())) &&
            ((theSPDetail.getKey().criterion1).equals(theForm.getCriterion1())) &&
            ((theSPDetail.getKey().criterion2).equals(theForm.getCriterion2())) &&
            ((theSPDetail.getKey().criterion3).equals(theForm.getCriterion3()))) {
            addStatusMessage(messages, "errors.delete.hasChild.serviceProc");
            returnCode = false;
        }

      return returnCode;
    }

    // This method is called when a user attempts to CHANGE a record.
    private boolean okToChange(DatabaseModel theModel, ServiceCriteriaForm theForm,
                               ActionMessages messages) throws LawsonDBException {
       return checkMiscXRefs(theModel, theForm, messages, false);
    }

    /**
     * Returns true without looking at anything; addCheck tells an add (true) from a change (false)
     * but is not read here.
     */
    protected boolean checkMiscXRefs(DatabaseModel theModel, ServiceCriteriaForm theForm,
                                   ActionMessages messages, boolean addCheck)
                                throws LawsonDBException {
       //** no additional cross-reference checks
       return true;
    }

    private void setDynamicLabel(DatabaseModel theModel, ServiceCriteriaForm theForm) throws LawsonDBException {
        //**********************************************************************
        //** set the labels for related ServiceProc criteria (from ServiceDef)
        //**********************************************************************
        ServiceDefDetail.Key theKey = new ServiceDefDetail.Key(
                                          theForm.getService(),
                                          theForm.getProduct(),
                                          theForm.getDataArea(), null);
        // The fourth key part is null, so only service, product and data area pick the definition
        // whose criteria names become the labels.
        ServiceDefDetail theDetail = ((ServiceDef)theModel).getServiceDefRecord(theKey);
        if (theDetail == null) {
            // The warning goes to standard output and does not stop the action; the labels are
            // cleared below.
            System.out.println("setDynamicLabel(): WARNING - No ServiceDef record found for svc="+
                               theKey.service+"  prod="+theKey.product+"  da="+theKey.dataArea);
        }
        // a missing ServiceDef sets each CriteriaLabel to null
        theForm.setCriterion1Label(theDetail == null          ? (String)null : theDetail.criteriaName1);
        theForm.setCriterion2Label(theDetail == null          ? (String)null : theDetail.criteriaName2);
        theForm.setCriterion3Label(theDetail == null          ? (String)null : theDetail.criteriaName3);
    }

}  // end ServiceCriteriaAction
