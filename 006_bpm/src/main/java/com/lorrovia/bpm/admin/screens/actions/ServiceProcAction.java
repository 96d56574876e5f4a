package com.lorrovia.bpm.admin.screens.actions;

import com.lorrovia.bpm.admin.screens.actionforms.BaseForm;
import com.lorrovia.bpm.admin.screens.actionforms.ServiceProcForm;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.EventType;
import com.lorrovia.bpm.db.model.abstracts.ProcessDef;
import com.lorrovia.bpm.db.model.abstracts.ServiceCriteria;
import com.lorrovia.bpm.db.model.abstracts.ServiceDef;
import com.lorrovia.bpm.db.model.abstracts.ServiceProc;
import com.lorrovia.bpm.db.model.helper.EventTypeDetail;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.LawsonDBRecordNotFoundException;
import com.lorrovia.bpm.db.model.helper.ProcessDefDetail;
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

public final class ServiceProcAction extends BaseAction {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actions/Attic/ServiceProcAction.java,v 1.1.12.1.2.4 2009/12/22 03:15:40 devuser Exp $";

	protected ServiceProcDetail.Key createNewKey(ServiceProcForm f) {
		// create a new instance of the standard detail structure, and get the required input keys
		ServiceProcDetail detail = new ServiceProcDetail();
		ServiceProcDetail.Key key = null;
		// Only INDEX_SET_1 builds a key; any other index returns null. Every caller dereferences
		// the result, so the form index must be INDEX_SET_1.
		if (ServiceProcDetail.Key.INDEX_SET_1 == ((BaseForm)f).getIndex()) {
			key = new ServiceProcDetail.Key(f.getService(), f.getProduct(), f.getDataArea(), f.getCriterion1(), f.getCriterion2(), f.getCriterion3(), f.getProcessName(), detail);
		}
		return key;
	}

	/**
	 * Writes the form's key values into the detail's existing key, then copies the non-key fields.
	 */
	public static void populateDetailFromBean(ServiceProcDetail dtl, ServiceProcForm f) {
		dtl.getKey().service = f.getService();
		dtl.getKey().product = f.getProduct();
		dtl.getKey().dataArea = f.getDataArea();
		dtl.getKey().criterion1 = f.getCriterion1();
		dtl.getKey().criterion2 = f.getCriterion2();
		dtl.getKey().criterion3 = f.getCriterion3();
		dtl.getKey().processName = f.getProcessName();
		dtl.eventType = f.getEventType();
		dtl.metricsLogging = f.getMetricsLogging();
	}

	protected void populateBeanFromDetail(ServiceProcForm f, ServiceProcDetail dtl) {
		((BaseForm)f).setSavedDetail(dtl == null ? null : (IDetail) dtl.clone());
		if (dtl == null)
			return;
		ServiceProcDetail.Key key = dtl.getKey();
		f.setService(key == null ? null : key.service);
		f.setProduct(key == null ? null : key.product);
		f.setDataArea(key == null ? null : key.dataArea);
		f.setCriterion1(key == null ? null : key.criterion1);
		f.setCriterion2(key == null ? null : key.criterion2);
		f.setCriterion3(key == null ? null : key.criterion3);
		f.setProcessName(key == null ? null : key.processName);

		f.setEventType(dtl.eventType);
		f.setMetricsLogging(dtl.metricsLogging);
	}

	public ActionForward add(DatabaseModel db, ActionForm af, ActionErrors ae, ActionMessages am, ActionForward[] afw)
	throws LawsonDBException {
		// afw[0] is the success forward and afw[1] the failure one. The failure forward stays
		// unless the validation passes and the database call returns.
		ActionForward destination = afw[1];

		// okToAdd reports every failed cross-reference as a status message before anything is
		// written.
		if (okToAdd(db, (ServiceProcForm)af, am)) {

			ServiceProcForm f = (ServiceProcForm)af;
			ServiceProcDetail.Key key = null;
			ServiceProcDetail dtl = null;

			// build the data structure that will be used to perform the add
			key = createNewKey(f);
			dtl = key.getDetail();
			populateDetailFromBean(dtl, f);

			// call the db add record method
			dtl = ((ServiceProc) db).addServiceProcRecord(dtl);

			// populate the form with the added detail
			populateBeanFromDetail(f, dtl);

			// Set the label names dynamically for criterion1, criterion2 and criterion3 \
			setDynamicLabel(db,f);
			addStatusMessage(am, "messages.database.add.done");
			setLastActionPerformed("add");
			destination = afw[0];
        }
        return destination;
    }

    public ActionForward change(DatabaseModel db, ActionForm af, ActionErrors ae, ActionMessages am,
    		ActionForward[] afw, HttpServletRequest request, boolean skipInquireCheck)
    throws LawsonDBException {

    	ActionForward destination = afw[1];

    	// Change needs a prior inquire, previous, next, change or add. A delete or a failed lookup
    	// leaves no new qualifying action. The check is bypassed when skipInquireCheck is set or
    	// the servlet path starts with "/xml/".
    	if (!skipInquireCheck && !getLastActionPerformed().equals("inquire") &&
    			!getLastActionPerformed().equals("previous") &&
    			!getLastActionPerformed().equals("next") &&
    			!getLastActionPerformed().equals("change") &&
    			!getLastActionPerformed().equals("add") 
    			&&  !request.getServletPath().startsWith("/xml/")) {
    		addStatusMessage(am, "errors.database.inquireBeforeChange");
    	} else {
    		if (okToChange(db, (ServiceProcForm)af, am)) {

    			ServiceProcForm f = (ServiceProcForm)af;
    			ServiceProcDetail.Key key = null;
    			ServiceProcDetail dtl = null;

    			// build the data structure that will be used to perform the change
    			key = createNewKey(f);
    			dtl = key.getDetail();
    			populateDetailFromBean(dtl, f);

    			// call the db change record method
    			dtl = ((ServiceProc) db).changeServiceProcRecord(dtl);

    			// populate the form with the changed detail
    			populateBeanFromDetail(f, dtl);

    			// Set the label names dynamically for criterion1, criterion2 and criterion3 \
    			setDynamicLabel(db,f);
    			addStatusMessage(am, "messages.database.change.done");
    			setLastActionPerformed("change");
    			destination = afw[0];
    		}
    	}
    	return destination;
    }

    public ActionForward delete(DatabaseModel db, ActionForm af, ActionErrors ae, ActionMessages am,
    		ActionForward[] afw, HttpServletRequest request, boolean skipInquireCheck)
    throws LawsonDBException {

    	ActionForward destination = afw[1];

    	// Same guard as change. After a delete, a second delete or a change is refused until the
    	// record is looked up again.
    	if (!skipInquireCheck && !getLastActionPerformed().equals("inquire") &&
    			!getLastActionPerformed().equals("previous") &&
    			!getLastActionPerformed().equals("next") &&
    			!getLastActionPerformed().equals("change") &&
    			!getLastActionPerformed().equals("add") 
   				&&  !request.getServletPath().startsWith("/xml/")) {
    		addStatusMessage(am, "errors.database.inquireBeforeDelete");
    	} else {
    		if (okToDelete(db, (ServiceProcForm)af, am)) {

    			ServiceProcForm f = (ServiceProcForm)af;
    			ServiceProcDetail.Key key = null;
    			ServiceProcDetail dtl = null;

    			// build the data structure that will be used to perform the delete
    			key = createNewKey(f);
    			// The form is refilled from the key's own detail, not from a database read,
    			// because the record no longer exists.
    			dtl = key.getDetail();

    			// call the db delete record method
    			((ServiceProc) db).deleteServiceProcRecord(key);

    			// populate the form with the deleted record
    			populateBeanFromDetail(f, dtl);


    			addStatusMessage(am, "messages.database.delete.done");
    			setLastActionPerformed("delete");
    			destination = afw[0];
    		}
    	}

    	return destination;
    }

    public ActionForward inquire(DatabaseModel db, ActionForm af, ActionErrors ae, ActionMessages am,
            ActionForward[] afw)
            throws LawsonDBException {

            ServiceProcForm f = (ServiceProcForm)af;
            ServiceProcDetail dtl = null;
            ServiceProcDetail.Key key = null;

            // build the key structure used to perform the inquire
            key = createNewKey(f);
            // This detail is discarded; the database result below replaces it, and it is null when
            // no record matches.
            dtl = key.getDetail();

            // call the db get record method
            dtl = ((ServiceProc) db).getServiceProcRecord(key);

            // populate the form with the data from the database template
            populateBeanFromDetail(f, dtl);
            
            // Set the label names dynamically for criterion1, criterion2 and criterion3
            setDynamicLabel(db,f);

            // afw[0] is returned whether or not a record was found. Only a found record updates
            // the last action, so a miss keeps change and delete gated on the earlier lookup.
            if (dtl == null)
                addStatusMessage(am, "errors.database.recordNotFound");
            else {
                addStatusMessage(am, "messages.database.inquire.done");
                setLastActionPerformed("inquire");
            }
            return afw[0];

    }

    public ActionForward next(DatabaseModel db, ActionForm af, ActionErrors ae, ActionMessages am,
            ActionForward[] afw)
            throws LawsonDBException {

            ServiceProcForm f = (ServiceProcForm)af;
            ServiceProcDetail dtl = null;
            ServiceProcDetail.Key key = null;

            // build the key structure used to perform the next
            key = createNewKey(f);
            dtl = key.getDetail();

            // call the method to get the next record
            dtl = ((ServiceProc) db).getNextServiceProcRecord(key);

            // populate the form with the data from the database template
            populateBeanFromDetail(f, dtl);
            
            // Set the label names dynamically for criterion1, criterion2 and criterion3
            setDynamicLabel(db,f);

            // A null result means the key was past the last record; the form keeps its fields but
            // loses its saved detail.
            if (dtl == null)
                addStatusMessage(am, "messages.no.more.records");
            else {
                addStatusMessage(am, "messages.database.next.done");
                setLastActionPerformed("next");
            }
            return afw[0];

    }

    public ActionForward previous(DatabaseModel db, ActionForm af, ActionErrors ae, ActionMessages am,
            ActionForward[] afw)
            throws LawsonDBException {

            ServiceProcForm f = (ServiceProcForm)af;
            ServiceProcDetail dtl = null;
            ServiceProcDetail.Key key = null;

            // build the key structure used to perform the previous
            key = createNewKey(f);
            dtl = key.getDetail();

            // call the method to get the previous record
            dtl = ((ServiceProc) db).getPreviousServiceProcRecord(key);

            // populate the form with the data from the database template
            populateBeanFromDetail(f, dtl);
            
            // Set the label names dynamically for criterion1, criterion2 and criterion3
            setDynamicLabel(db, f);

            if (dtl == null)
                addStatusMessage(am, "messages.no.more.records");
            else {
                addStatusMessage(am, "messages.database.previous.done");
                setLastActionPerformed("previous");
            }
            return afw[0];

    }

    public ActionForward getAll(DatabaseModel db,
            ActionForm af,
            List data,
            ActionErrors ae,
            ActionMessages am,
            ActionForward[] afw)
            throws LawsonDBException {
        ServiceProcForm f = (ServiceProcForm)af;
        ServiceProcDetail dtl = null;
        ServiceProcDetail.Key key = null;

        // build the input structure to this action
        key = createNewKey(f);
        dtl = key.getDetail();

        // call the db get method
        List dtlList = ((ServiceProc) db).getAllServiceProcRecord(key);

        // for each detail object in the list, create new bean and populate
        Iterator iterator = dtlList.iterator();
        while (iterator.hasNext()) {
            dtl = (ServiceProcDetail)iterator.next();
            // Each row gets its own form so every entry keeps its own saved detail. Row forms get
            // no criterion labels.
            f = new ServiceProcForm();
            populateBeanFromDetail(f, dtl);
            data.add(f);
        }
        return(afw[0]);
    }


	private boolean okToAdd(DatabaseModel db, ServiceProcForm f, ActionMessages am) 
	throws LawsonDBException {
		boolean okToAdd = true;

		// new criteria cannot be added if there is no service criteria record matching
		if (!isEmpty(f.getService())  ||  !isEmpty(f.getProduct())  ||  !isEmpty(f.getDataArea())  ||
				!isEmpty(f.getCriterion1())  ||  !isEmpty(f.getCriterion2())  ||  !isEmpty(f.getCriterion3())) {
			ServiceCriteriaDetail.Key key = new ServiceCriteriaDetail.Key(f.getService(), f.getProduct(), f.getDataArea(), 
					f.getCriterion1(), f.getCriterion2(), f.getCriterion3(), null);
			ServiceCriteriaDetail serviceCriteriaDtl = null;

			// A not-found exception is treated the same as a null result: both mean no matching
			// criteria record.
			try {
				serviceCriteriaDtl = ((ServiceCriteria) db).getServiceCriteriaRecord(key);
			} catch (LawsonDBRecordNotFoundException e) {
				serviceCriteriaDtl = null;
			}
			if (serviceCriteriaDtl == null) {
				addStatusMessage(am, "errors.add.no.serviceCriteria");
				okToAdd = false;
			}
		}
		// Runs even when the criteria check failed, so the user sees every missing reference at
		// once.
		if (!checkMiscXRefs(db, f, am, true))
			okToAdd = false;
		return (okToAdd);
	}

	private boolean okToDelete(DatabaseModel db, ServiceProcForm f, ActionMessages am) 
	throws LawsonDBException {
		// no special processing at this time
		return (true);
	}

	private boolean okToChange(DatabaseModel db, ServiceProcForm f, ActionMessages am) 
	throws LawsonDBException {

		// perform additional tests
		return checkMiscXRefs(db, f, am, false);
	}


    protected boolean checkMiscXRefs(DatabaseModel db, ServiceProcForm f, ActionMessages am, boolean isAdd)
    throws LawsonDBException {
        boolean okToProceed = true;

        // process name cannot be added if there is no process def record matching
        if (!isEmpty(f.getProcessName())) {
            ProcessDefDetail.Key key = new ProcessDefDetail.Key(f.getProcessName(), null);
            ProcessDefDetail processDefDtl = null;

            try {
                processDefDtl = ((ProcessDef) db).getProcessDefRecord(key);
            } catch (LawsonDBRecordNotFoundException e) {
                processDefDtl = null;
            }
            if (processDefDtl == null) {
                // Builds keys such as "errors.add.no.processDef" or "errors.change.no.processDef",
                // so both variants must exist in the message resources.
                addStatusMessage(am, "errors." + (isAdd ? "add" : "change") + ".no.processDef");
                okToProceed = false;
            }
        }

        // event type cannot be added if there is no event type record matching
        if (!isEmpty(f.getEventType())) {
            EventTypeDetail.Key key = new EventTypeDetail.Key(f.getEventType(), null);
            EventTypeDetail eventTypeDtl = null;

            try {
                eventTypeDtl = ((EventType) db).getEventTypeRecord(key);
            } catch (LawsonDBRecordNotFoundException e) {
                eventTypeDtl = null;
            }
            if (eventTypeDtl == null) {
                // As above, this yields "errors.add.no.eventType" or "errors.change.no.eventType".
                addStatusMessage(am, "errors." + (isAdd ? "add" : "change") + ".no.eventType");
                okToProceed = false;
            }
        }
        return okToProceed;
    }

    private void setDynamicLabel(DatabaseModel db, ServiceProcForm f)
    throws LawsonDBException {

        ServiceDefDetail.Key sdk = new ServiceDefDetail.Key(f.getService(), 
                f.getProduct(), 
                f.getDataArea(), null);
        
        ServiceDefDetail sd = ((ServiceDef) db).getServiceDefRecord(sdk);
        // A missing service definition is not an error; the warning goes to standard output and
        // all three labels become null.
        if (sd == null)
            System.out.println("setDynamicLabel(): WARNING - No ServiceDef record found for svc=" +
                               sdk.service + "  prod=" + sdk.product + "  da=" + sdk.dataArea);
        f.setCriterion1Label(sd != null ? sd.criteriaName1 : null);
        f.setCriterion2Label(sd != null ? sd.criteriaName2 : null);
        f.setCriterion3Label(sd != null ? sd.criteriaName3 : null);
    }

}
