/*
 * Struts screen action that maintains service definition records. Each operation casts the form to
 * ServiceDefForm and builds a key from it with createNewKey. It then calls the matching ServiceDef
 * method on the model and copies the returned record back into the form with
 * populateBeanFromDetail. Add and change first fill the key's detail from the form with
 * populateDetailFromBean. The inherited last-action value is shared state: change and delete only
 * proceed right after an inquire, next, previous, add or change, unless a flag or an /xml/ servlet
 * path waives the check.
 */
package com.lorrovia.bpm.admin.screens.actions;

import com.lorrovia.bpm.admin.screens.actionforms.BaseForm;
import com.lorrovia.bpm.admin.screens.actionforms.ServiceDefForm;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.ServiceCriteria;
import com.lorrovia.bpm.db.model.abstracts.ServiceDef;
import com.lorrovia.bpm.db.model.abstracts.ServiceVariables;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.ServiceCriteriaDetail;
import com.lorrovia.bpm.db.model.helper.ServiceDefDetail;
import com.lorrovia.bpm.db.model.helper.ServiceVariablesDetail;
import java.util.Iterator;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMessages;

public final class ServiceDefAction extends BaseAction {
	
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actions/Attic/ServiceDefAction.java,v 1.8.6.1.2.4 2009/12/22 03:15:40 devuser Exp $";
	
	/*---------------------------------------------------------------
	 * @param form
	 * @return null if a proper key cannot be assembled
	 */
	protected ServiceDefDetail.Key
	createNewKey(ServiceDefForm form)
	{
		ServiceDefDetail.Key key;
		ServiceDefDetail blang;

		blang = new ServiceDefDetail();
		key = null;

		// The form's index selects the key layout: index set 1 keys on service, product and data
		// area, and index set 2 puts definedBy in front. Any other index leaves the key null.
		if (ServiceDefDetail.Key.INDEX_SET_1 == ((BaseForm)form).getIndex()){
		    key = new ServiceDefDetail.Key(
			form.getService(),
			form.getProduct(),
			form.getDataArea(),
			blang);
			}
		else if (ServiceDefDetail.Key.INDEX_SET_2 == ((BaseForm)form).getIndex()){
		    // The fresh detail is handed to the key constructor, so key and detail are built
		    // together for the later getDetail calls.
		    key = new ServiceDefDetail.Key(
			form.getDefinedBy(), 
			form.getService(),
			form.getProduct(),
			form.getDataArea(),
			blang);
		}

		// Callers call getDetail on this result straight away without checking it for null.
		return(key);
	}

	/**
	 * Copies every editable form field into the detail and its key. The key fields are written as
	 * well, so a definedBy value reaches the key even when the key was built with index set 1.
	 */
	public static void populateDetailFromBean(
			ServiceDefDetail blang,
			ServiceDefForm   form)
	{
	
		blang.getKey().service = form.getService();
		blang.getKey().product = form.getProduct();
		blang.getKey().dataArea = form.getDataArea();
		blang.description = form.getDescription();
		blang.allProcessStatus = form.getAllProcessStatusValue();
		blang.criteriaName1 = form.getCriteriaName1();
		blang.criteriaName2 = form.getCriteriaName2();
		blang.criteriaName3 = form.getCriteriaName3();
		blang.writeHistory = form.getWriteHistory();
		blang.getKey().definedBy = form.getDefinedBy();
	}

	/**
	 * Keeps a clone of the record as the form's saved detail, taken before the null check. A
	 * missing record therefore clears the saved detail but leaves the form fields as they were.
	 */
	protected void
	populateBeanFromDetail(
			ServiceDefForm   form,
			ServiceDefDetail blang)
	{

		((BaseForm)form).setSavedDetail((null == blang) ? null
						    : (IDetail) blang.clone());
		if (null == blang){
			return;
		}
		ServiceDefDetail.Key key = blang.getKey();

		// A detail without a key blanks the four key fields on the form rather than failing.
		form.setService((null == key) ? null : key.service);
		form.setProduct((null == key) ? null : key.product);
		form.setDataArea((null == key) ? null : key.dataArea);
		form.setDescription(blang.description);
		form.setAllProcessStatusValue(blang.allProcessStatus);
		form.setCriteriaName1(blang.criteriaName1);
		form.setCriteriaName2(blang.criteriaName2);
		form.setCriteriaName3(blang.criteriaName3);
		form.setWriteHistory(blang.writeHistory);
		form.setDefinedBy((null == key) ? null : key.definedBy);
	}

	/**
	 * Adds a record when okToAdd allows it. forwards[1] is the result when the add is refused and
	 * forwards[0] when it succeeds.
	 */
	public ActionForward
	add( 
			DatabaseModel model,
			ActionForm    form,
			ActionErrors  errors,
			ActionMessages messages, 
			ActionForward[] forwards)
	throws LawsonDBException
	{
		ServiceDefDetail.Key key;
	
		ServiceDefDetail detail = null;
		ActionForward forward = forwards[1];

		// Validation messages are placed in messages by okToAdd, so a refusal here needs no
		// message of its own.
		if (okToAdd(model, (ServiceDefForm) form, messages)){
			ServiceDefForm bean;
			bean = (ServiceDefForm) form;
		
			key = createNewKey((ServiceDefForm) form);
			detail = key.getDetail();

			populateDetailFromBean(detail, 
								   bean);
			// The form is refilled from the record the model returns, not from the detail sent, so
			// values set by the model show on screen.
			populateBeanFromDetail(bean,
								   ((ServiceDef) model).addServiceDefRecord(detail));

			BpmBaseAction.addStatusMessage(messages, "messages.database.add.done");
			// Recording add lets an immediate change or delete pass the inquire-first check.
			this.setLastActionPerformed("add");
			forward = forwards[0];
		} 
		return forward;
	}

	/**
	 * Updates the record identified by the form's key. It returns forwards[0] on success and
	 * forwards[1] otherwise, including when the inquire-first check refuses.
	 */
	public ActionForward
	change( 
			DatabaseModel  model,
			ActionForm     form,
			ActionErrors   errors, 
			ActionMessages messages, 
			ActionForward[] forwards,
			HttpServletRequest request,
			boolean bIgnoreInquireCheck)
	throws LawsonDBException
	{
		ServiceDefDetail.Key key;
	
		ServiceDefDetail detail = null;
		ActionForward forward = forwards[1];

        // Blocks a change unless the last action loaded or wrote a record. For example, after a
        // delete the last action is delete, so the change is refused with inquireBeforeChange
        // until the user inquires again.
        if (!bIgnoreInquireCheck
            && !getLastActionPerformed().equals("inquire")
            && !getLastActionPerformed().equals("previous")
            && !getLastActionPerformed().equals("next")
            && !getLastActionPerformed().equals("change")
            && !getLastActionPerformed().equals("add")
            && !request.getServletPath().startsWith("/xml/"))
        {
            BpmBaseAction.addStatusMessage(messages,"errors.database.inquireBeforeChange");
        } else {
			if (okToChange(model, (ServiceDefForm) form, messages)){
				ServiceDefForm bean;
				bean = (ServiceDefForm) form;
					key = createNewKey((ServiceDefForm) form);
					detail = key.getDetail();
						
					populateDetailFromBean(detail, 
									   	   bean);
					// As with add, the form shows the record returned by changeServiceDefRecord.
					populateBeanFromDetail(bean,
									   	   ((ServiceDef) model).changeServiceDefRecord(detail));

				BpmBaseAction.addStatusMessage(messages, "messages.database.change.done");
				this.setLastActionPerformed("change");
				forward = forwards[0];
			}
		}
		return forward;
	}

	/**
	 * Deletes the record identified by the form's key under the same inquire-first rule as change,
	 * plus the child-record check in okToDelete.
	 */
	public ActionForward
	delete( 
			DatabaseModel model,
			ActionForm    form,
			ActionErrors  errors, 
			ActionMessages messages, 
			ActionForward[] forwards,
			HttpServletRequest request,
			boolean bIgnoreInquireCheck)
	throws LawsonDBException
	{
		ServiceDefDetail.Key key;

		ServiceDefDetail detail = null;
		ActionForward forward = forwards[1];

                // Same gate as change. A successful delete records delete, so a second delete or
                // change right after it is refused.
                if (!bIgnoreInquireCheck
                    && !getLastActionPerformed().equals("inquire")
                    && !getLastActionPerformed().equals("previous")
                    && !getLastActionPerformed().equals("next")
                    && !getLastActionPerformed().equals("change")
                    && !getLastActionPerformed().equals("add")
                    && !request.getServletPath().startsWith("/xml/"))
                {
                    BpmBaseAction.addStatusMessage(messages,"errors.database.inquireBeforeDelete");
                } else {
			if (okToDelete(model, (ServiceDefForm) form, messages)){
				ServiceDefForm bean;
				bean = (ServiceDefForm) form;

				key = createNewKey((ServiceDefForm) form);
				detail = key.getDetail();

				((ServiceDef) model).deleteServiceDefRecord(key);

				populateBeanFromDetail(bean, detail);
				BpmBaseAction.addStatusMessage(messages, "messages.database.delete.done");
				this.setLastActionPerformed("delete");
				forward = forwards[0];
			}
		}
		return forward;
	}

	/**
	 * Reads the record matching the form's key and always returns forwards[0], whether or not the
	 * record was found.
	 */
	public ActionForward
	inquire( 
			DatabaseModel model,
			ActionForm    form, 
			ActionErrors  errors, 
			ActionMessages messages, 
			ActionForward[] forwards) 
	throws LawsonDBException
	{
		ServiceDefDetail.Key key;
		ServiceDefForm bean;
	
		ServiceDefDetail detail = null;
		
			bean = (ServiceDefForm) form;
		
			key = createNewKey((ServiceDefForm) form);
			detail = key.getDetail();
			
			// The model's result replaces the detail from the key, and null means no record
			// matches.
			detail = ((ServiceDef) model).getServiceDefRecord(key);

			populateBeanFromDetail(bean, detail);
			
		// Only a found record is recorded as inquire, so a failed lookup does not open the way for
		// change or delete.
		if (null == detail){
			BpmBaseAction.addStatusMessage(messages, "errors.database.recordNotFound");
		} else {
			BpmBaseAction.addStatusMessage(messages, "messages.database.inquire.done");
			this.setLastActionPerformed("inquire");
		}
		return(forwards[0]);
	}
	
	/**
	 * Loads the record after the form's current key into the form. A null result means the end of
	 * the records was reached, and the form fields then stay unchanged.
	 */
	public ActionForward
	next( 
			DatabaseModel model,
			ActionForm    form, 
			ActionErrors  errors,
			ActionMessages messages, 
			ActionForward[] forwards) 
	throws LawsonDBException
	{
		ServiceDefDetail.Key key;
		ServiceDefForm bean;
		
		ServiceDefDetail detail = null;
		
			bean = (ServiceDefForm) form;
			
			key = createNewKey((ServiceDefForm) form);
			detail = key.getDetail();
				
			detail = ((ServiceDef) model).getNextServiceDefRecord(key);
			
			populateBeanFromDetail(bean, detail);
			
		if (null == detail){
			BpmBaseAction.addStatusMessage(messages, "messages.no.more.records");
		} else {
			BpmBaseAction.addStatusMessage(messages, "messages.database.next.done");
			this.setLastActionPerformed("next");
		}
		return(forwards[0]);
	}
	
	/**
	 * Mirror of next, reading the record before the form's current key.
	 */
	public ActionForward
	previous( 
			DatabaseModel model,
			ActionForm    form, 
			ActionErrors  errors, 
			ActionMessages messages, 
			ActionForward[] forwards) 
	throws LawsonDBException
	{
		ServiceDefDetail.Key key;
		ServiceDefForm bean;
		
		ServiceDefDetail detail = null;
		
			bean = (ServiceDefForm) form;
		
			key = createNewKey((ServiceDefForm) form);
			detail = key.getDetail();
				
			detail = ((ServiceDef) model).getPreviousServiceDefRecord(key);
			
			populateBeanFromDetail(bean, detail);
		if (null == detail){
			BpmBaseAction.addStatusMessage(messages, "messages.no.more.records");
		} else {
			BpmBaseAction.addStatusMessage(messages, "messages.database.previous.done");
			this.setLastActionPerformed("previous");
		}
		return(forwards[0]);
	}
	
	/*-------------------------------------------------------------- 
	 * @param model  Database model the records are read from
	 * @param form   Search critieria
	 * @param array  List into which new beans are appended
	 */
	public ActionForward
	getAll(	DatabaseModel model,
			ActionForm    form,
			List         array, 
			ActionErrors  errors,
			ActionMessages messages, 
			ActionForward[] forwards)
	throws LawsonDBException
	{
		ServiceDefDetail.Key key;
		ServiceDefForm       bean;
		Iterator        iter;
	
		// The key is built from the submitted form, which therefore acts as the search criteria.
		bean = (ServiceDefForm) form;
			key = createNewKey((ServiceDefForm) form);
			key.getDetail();
				
		iter = ((ServiceDef) model).getAllServiceDefRecord(key).iterator();
		
		while (iter.hasNext()) {
			ServiceDefDetail blang = (ServiceDefDetail) iter.next();
			// Each record gets its own new form with its own saved-detail clone, appended to array
			// in the order the model's list returns them.
			bean = new ServiceDefForm();
			populateBeanFromDetail(bean, blang);
			array.add(bean);
		}

		return forwards[0];
	}

	/**
	 * Adds no checks of its own and defers to checkMiscXRefs with isAdd set to true.
	 */
	private boolean
	okToAdd(
			DatabaseModel model,
			ServiceDefForm   form,
			ActionMessages messages)
	throws LawsonDBException
	{
		boolean stat = true;

		if (!checkMiscXRefs(model, form, messages, true)) {
			stat = false;
		}
		return(stat);
	}

	/**
	 * Refuses deletion while service criteria or service variables
	 * still exist for this service.
	 */
	private boolean
	okToDelete(	DatabaseModel model,
				ServiceDefForm   form,
				ActionMessages messages)
	throws LawsonDBException
	{
		// Both child checks always run, so both messages can appear together when criteria and
		// variables both remain.
		boolean stat = true;
		ServiceCriteriaDetail scet = null;
		ServiceCriteriaDetail.Key scetKey = null;
		
		// Only service, product and data area are set, and the remaining key parts are null, to
		// start from that service's position in the criteria records.
		scetKey = new ServiceCriteriaDetail.Key(
				form.getService(),
				form.getProduct(),
				form.getDataArea(),
		(String) null,
		(String) null,
		(String) null,
		null);
	
		scet = ((ServiceCriteria) model).getNextServiceCriteriaRecord(scetKey);
		
		// The next record belongs to this service only if all three parts match. For example,
		// deleting service S1 is refused when the next criteria row is also S1 with the same
		// product and data area, but allowed when the next row is for S2.
		if(null != scet &&
		   scet.getKey().service.equals(form.getService()) &&
		   scet.getKey().product.equals(form.getProduct()) &&
		   scet.getKey().dataArea.equals(form.getDataArea()))
		   { 
		   		stat = false;
				BpmBaseAction.addStatusMessage(messages, "errors.delete.hasChild.serviceCriteria");
		   }
					 
		ServiceVariablesDetail svet = null;
		ServiceVariablesDetail.Key svetKey = null;
		
		// Same probe for service variables, using a key with the trailing part left null.
		svetKey = new ServiceVariablesDetail.Key(
		form.getService(),
		form.getProduct(),
		form.getDataArea(),
		(String) null,
		null);
						  
		svet = ((ServiceVariables) model).getNextServiceVariablesRecord(svetKey);
		if (null != svet &&
			svet.getKey().service.equals(form.getService()) &&
			svet.getKey().product.equals(form.getProduct()) &&
		    svet.getKey().dataArea.equals(form.getDataArea())) {
			stat = false;
			BpmBaseAction.addStatusMessage(messages, "errors.delete.hasChild.serviceVariables");
		}
	
		return(stat);
	}

	private boolean
	okToChange(	DatabaseModel model,
				ServiceDefForm   form,
				ActionMessages messages)
	throws LawsonDBException
	{
		boolean stat = true;

		// Passes isAdd as false so an override can tell a change from an add.
		if (!checkMiscXRefs(model, form, messages, false)) {
			stat = false;
		}

		return(stat);
	}

	/*---------------------------------------------------------------
	 * Override in extended classes to verify additional cross references.
	 * @return false one or more cross reference integrity checks fail,
	 *         in which case appropriate warning messages will be placed
	 *         in the 'messages' object.
	 */
	protected boolean
	checkMiscXRefs(	DatabaseModel model,
					ServiceDefForm   form,
					ActionMessages messages,
					boolean isAdd)
	throws LawsonDBException
	{
		// The base check always passes, so add and change here are limited only by what the model
		// itself rejects.
		boolean stat = true;
		
		return(stat);
	}
}
