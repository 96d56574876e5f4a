package com.lorrovia.bpm.admin.screens.actions.views;

import com.lorrovia.bpm.admin.screens.actionforms.ServiceCriteriaForm;
import com.lorrovia.bpm.admin.screens.actionforms.ServiceProcForm;
import com.lorrovia.bpm.admin.screens.actionforms.views.ServiceProcViewForm;
import com.lorrovia.bpm.admin.screens.actionforms.views.ViewBaseForm;
import com.lorrovia.bpm.admin.screens.actions.BaseAction;
import com.lorrovia.bpm.admin.screens.actions.BpmBaseAction;
import com.lorrovia.bpm.admin.screens.actions.ServiceProcAction;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.ServiceCriteria;
import com.lorrovia.bpm.db.model.abstracts.ServiceDef;
import com.lorrovia.bpm.db.model.abstracts.ServiceProc;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.ServiceCriteriaDetail;
import com.lorrovia.bpm.db.model.helper.ServiceDefDetail;
import com.lorrovia.bpm.db.model.helper.ServiceProcDetail;
import java.util.Iterator;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMessages;

/**
 * This class implements a controller for ServiceProc View screen.
 */
public final class ServiceProcViewAction extends ViewBaseAction {

	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actions/views/Attic/ServiceProcViewAction.java,v 1.1.10.1 2006/12/19 18:49:50 builder Exp $";

	/**
	 * This will create a ServiceProcDetail key object based on the form data.
	 * @param form The bean that contains key fields.
	 * @return The Key object that was built, or null if the form index is not supported.
	 */
	protected ServiceProcDetail.Key createNewKey(ServiceProcForm form)
	{
		// Detail object required by the key constructor.
		ServiceProcDetail detail = new ServiceProcDetail();
		// Stays null for any index other than INDEX_SET_1, and callers pass that null straight on
		// to the model lookup without checking it.
		ServiceProcDetail.Key key = null;

		// Create new key object based on form index that determines which keys
		// are used.
		if (ServiceProcDetail.Key.INDEX_SET_1 == form.getIndex())
		{
			// Argument order follows the key constructor: service, product, data area, the three
			// criteria, then process name, with the detail last.
			key = new ServiceProcDetail.Key(form.getService() ,
			              form.getProduct() ,
			              form.getDataArea() ,
				          form.getCriterion1() ,
				          form.getCriterion2() ,
				          form.getCriterion3() ,
				          form.getProcessName() ,
				          detail);
		}
		return key;
	}

	/**
	 * This will fill a ServiceProcDetail detail object based on the form data.
	 * @param detail The database bean to manipulate.
	 * @param form The bean that contains field information to use to
	 * manipulate the database bean 'detail'.
	 */
	private void populateDetailFromBean(ServiceProcDetail detail,
										ServiceProcForm form)
	{
		// Fields are written into the object returned by getKey(), so the detail must already hold
		// a key; a null key throws NullPointerException here.
		detail.getKey().service      = form.getService();
		detail.getKey().product      = form.getProduct();
		detail.getKey().dataArea     = form.getDataArea();
		detail.getKey().criterion1   = form.getCriterion1();
		detail.getKey().criterion2   = form.getCriterion2();
		detail.getKey().criterion3   = form.getCriterion3();
		detail.getKey().processName  = form.getProcessName();
		detail.eventType             = form.getEventType();
		detail.metricsLogging        = form.getMetricsLogging();
	}

	/**
	 * This will set the form data based on the database table data.
	 * @param form The bean that will receive the field information.
	 * @param detail The database bean that is used to manipulate 'form'.
	 */
	protected void populateBeanFromDetail(ServiceProcForm form,
								 	      ServiceProcDetail detail)
	{
		// Save a copy of the current detail on the form
		form.setSavedDetail(detail==null ?
						    null :
						    (IDetail)detail.clone());

		// If we don't have a record, exit.
		if (detail == null) { return; }

		// Move detail object to the form
		ServiceProcDetail.Key key = detail.getKey();
		// A detail without a key still fills the form: every key field becomes null, while event
		// type and metrics logging are still copied.
		form.setService      (key==null ?null : key.service);
		form.setProduct      (key==null ?null : key.product);
		form.setDataArea     (key==null ?null : key.dataArea);
		form.setCriterion1   (key==null ?null : key.criterion1);
		form.setCriterion2   (key==null ?null : key.criterion2);
		form.setCriterion3   (key==null ?null : key.criterion3);
		form.setProcessName  (key==null ?null : key.processName);
		form.setEventType	 (detail.eventType);
		form.setMetricsLogging(detail.metricsLogging);
		// Only a found record gets this far. A null detail leaves this flag as it was, even though
		// the saved copy above is already cleared to null.
		form.setDataExistsInDB(true);
		
		return;
	}

	/**
	 * This will create a ServiceCriteriaDetail key object based on the form data.
	 * @param form The bean that contains key fields.
	 * @return The Key object that was built, or null if the form index is not supported.
	 */
	protected ServiceCriteriaDetail.Key createNewKey(ServiceCriteriaForm form)
	{
		// Detail object required by the key constructor.
		ServiceCriteriaDetail detail = new ServiceCriteriaDetail();
		// Only INDEX_SET_1 yields a key; any other header index gives null.
		ServiceCriteriaDetail.Key key = null;

		// Create new key object based on form index that determines which keys
		// are used.
		if (ServiceCriteriaDetail.Key.INDEX_SET_1 == form.getIndex())
		{
			// This key has no process name; it matches the header fields that fillDetailRecs uses
			// to list the ServiceProc rows.
			key = new ServiceCriteriaDetail.Key(form.getService() ,
			                                    form.getProduct() ,
			                                    form.getDataArea() ,
			                                    form.getCriterion1() ,
			                                    form.getCriterion2() ,
			                                    form.getCriterion3() ,
			                                    detail);
		}
		return key;
	}

	/**
	 * This will fill a ServiceCriteriaDetail detail object based on the form data.
	 * @param detail The database bean to manipulate.
	 * @param form The bean that contains field information to use to
	 * manipulate the database bean 'detail'.
	 */
	private void populateDetailFromBean(ServiceCriteriaDetail detail,
			ServiceCriteriaForm form)
	{
		// The same rule applies here: getKey() must return a key. Status value and task are copied
		// as they are.
		detail.getKey().service       = form.getService();
		detail.getKey().product       = form.getProduct();
		detail.getKey().dataArea      = form.getDataArea();
		detail.getKey().criterion1    = form.getCriterion1();
		detail.getKey().criterion2    = form.getCriterion2();
		detail.getKey().criterion3    = form.getCriterion3();
		detail.status                 = form.getStatusValue();
		detail.task                   = form.getTask();
	}

	/**
	 * This will set the form data based on the database table data.
	 * @param form The bean that will receive the field information.
	 * @param detail The database bean that is used to manipulate 'form'.
	 */
	protected void populateBeanFromDetail(ServiceCriteriaForm form,
			ServiceCriteriaDetail detail)
	{
		// If we don't have a record, exit.
		if (detail == null) { return; }

		// Move detail object to the form
		ServiceCriteriaDetail.Key key = detail.getKey();
		// Unlike the ServiceProcForm overload, this keeps no saved copy and leaves the data-exists
		// flag alone, so on a null detail the header keeps whatever the user typed.
		form.setService      (key==null ?null : key.service);
		form.setProduct      (key==null ?null : key.product);
		form.setDataArea     (key==null ?null : key.dataArea);
		form.setCriterion1     (key==null ?null : key.criterion1);
		form.setCriterion2     (key==null ?null : key.criterion2);
		form.setCriterion3     (key==null ?null : key.criterion3);
		form.setStatusValue         (detail.status);
		form.setTask        (detail.task);
	}

	/**
	 * This method implements the inquire function for the ServiceProc view.
	 * It sets the form fields with collected database information.
	 * @param model A DatabaseModel based object.
	 * @param form The object that is used to collect website input and display
	 * resultant output.
	 * @param errors The container that accumulates error messages.
	 * @param messages The container that accumulates status messages.
	 * @param forwards The forward page array.
	 * @return The first entry of 'forwards'.
	 * @exception LawsonDBException if a database exception occurs.
	 */
	public ActionForward inquire(DatabaseModel model,
								 ViewBaseForm form,
								 ActionErrors errors,
								 ActionMessages messages,
								 ActionForward[] forwards)
				throws LawsonDBException
	{
		ServiceProcViewForm customForm = (ServiceProcViewForm)form;
		ServiceCriteriaForm createForm = (ServiceCriteriaForm)customForm.getHeader();
		ActionForward forward = null;
		ServiceCriteriaDetail detail = null;

		// Built from the header's current fields. A null key from an unsupported index is passed
		// to the model unchanged.
		ServiceCriteriaDetail.Key key = createNewKey(createForm);

		// Inquire db for record
		detail = ((ServiceCriteria)model).getServiceCriteriaRecord(key);
		// Runs before the branch so that a found record overwrites the header before
		// fillDetailRecs reads it; a miss leaves the header untouched.
		populateBeanFromDetail(createForm, detail);
		
		// Rec not found, display message
		if(detail==null)
		{
			BpmBaseAction.addStatusMessage(messages, "errors.database.recordNotFound");
			// Only inquire clears the list on a miss; next and previous leave the rows already
			// listed on screen.
			customForm.deleteDetailList();
		}

		// Rec found, display message
		else
		{
			BpmBaseAction.addStatusMessage(messages, "messages.database.inquire.done");
			// Must follow populateBeanFromDetail, because the row lookup and the labels both use
			// the header fields just copied from the found record.
			fillDetailRecs(model, customForm);
			customForm.setHeaderDataExistsInDB(true);
		}
		// Both outcomes return to the same page. forwards must hold at least one entry, or this
		// throws ArrayIndexOutOfBoundsException.
		forward = forwards[0];

		return forward;
	}

	/**
	 * This method implements the next function for the ServiceProc view.
	 * It sets the form fields with collected database information.
	 * @param model A DatabaseModel based object.
	 * @param form The object that is used to collect website input and display
	 * resultant output.
	 * @param errors The container that accumulates error messages.
	 * @param messages The container that accumulates status messages.
	 * @param forwards The forward page array.
	 * @return The first entry of 'forwards'.
	 * @exception LawsonDBException if a database exception occurs.
	 */
	public ActionForward next(DatabaseModel model,
							  ViewBaseForm form,
							  ActionErrors errors,
							  ActionMessages messages,
							  ActionForward[] forwards)
				throws LawsonDBException
	{
		ServiceProcViewForm customForm = (ServiceProcViewForm)form;
		ServiceCriteriaForm createForm = (ServiceCriteriaForm)customForm.getHeader();
		ActionForward forward = null;
		ServiceCriteriaDetail detail = null;

		ServiceCriteriaDetail.Key key = createNewKey(createForm);

		// Inquire db for record
		detail = ((ServiceCriteria)model).getNextServiceCriteriaRecord(key);
		// Past the last record the detail is null, so the header and the detail list keep showing
		// the current record.
		populateBeanFromDetail(createForm, detail);
		
		// Rec not found, display message
		if(detail==null)
		{
			// The detail list is not cleared here, unlike the inquire miss.
			BpmBaseAction.addStatusMessage(messages, "messages.no.more.records");
		}

		// Rec found, display message
		else
		{
			BpmBaseAction.addStatusMessage(messages, "messages.database.next.done");
			fillDetailRecs(model, customForm);
			customForm.setHeaderDataExistsInDB(true);
		}
		forward = forwards[0];

		return forward;
	}

	/**
	 * This method implements the previous function for the ServiceProc view.
	 * It sets the form fields with collected database information.
	 * @param model A DatabaseModel based object.
	 * @param form The object that is used to collect website input and display
	 * resultant output.
	 * @param errors The container that accumulates error messages.
	 * @param messages The container that accumulates status messages.
	 * @param forwards The forward page array.
	 * @return The first entry of 'forwards'.
	 * @exception LawsonDBException if a database exception occurs.
	 */
	public ActionForward previous(DatabaseModel model,
								  ViewBaseForm form,
								  ActionErrors errors,
								  ActionMessages messages,
								  ActionForward[] forwards)
				throws LawsonDBException
	{
		ServiceProcViewForm customForm = (ServiceProcViewForm)form;
		ServiceCriteriaForm createForm = (ServiceCriteriaForm)customForm.getHeader();
		ActionForward forward = null;
		ServiceCriteriaDetail detail = null;

		ServiceCriteriaDetail.Key key = createNewKey(createForm);

		// Inquire db for record
		detail = ((ServiceCriteria)model).getPreviousServiceCriteriaRecord(key);
		// As with next: a null result before the first record leaves the header and the list as
		// they were.
		populateBeanFromDetail(createForm, detail);
		
		// Rec not found, display message
		if(detail==null)
		{
			BpmBaseAction.addStatusMessage(messages, "messages.no.more.records");
		}

		// Rec found, display message
		else
		{
			BpmBaseAction.addStatusMessage(messages, "messages.database.previous.done");
			fillDetailRecs(model, customForm);
			customForm.setHeaderDataExistsInDB(true);
		}
		forward = forwards[0];

		return forward;
	}

	/**
	 * This method fills the form fields with collected database information.
	 * @param model A DatabaseModel based object.
	 * @param form The object that is used to collect website input and display
	 * resultant output.
	 * @exception LawsonDBException if a database exception occurs.
	 */
	public void fillDetailRecs(DatabaseModel model, ViewBaseForm form)
			throws LawsonDBException
	{
		ServiceProcViewForm customForm = (ServiceProcViewForm)form;
		ServiceCriteriaForm createForm = (ServiceCriteriaForm)customForm.getHeader();
		ServiceProcDetail detail = null;
		ServiceProcForm forForm;

		// Empty out detail form objects
		customForm.resetViewForm();

		// Build the lookup key from the header fields
		ServiceProcForm serviceProcForm = new ServiceProcForm();
		ServiceProcDetail serviceProcDetail = null;
		// The index is set before any key field is copied in. createNewKey below builds a key only
		// when this index equals INDEX_SET_1.
		serviceProcForm.determineIndex();
		serviceProcForm.setService(createForm.getService());
		serviceProcForm.setProduct(createForm.getProduct());
		serviceProcForm.setDataArea(createForm.getDataArea());
		serviceProcForm.setCriterion1(createForm.getCriterion1());
		serviceProcForm.setCriterion2(createForm.getCriterion2());
		// Process name is not copied, so the lookup key carries only service, product, data area
		// and the three criteria, with the process name left at the new form's default.
		serviceProcForm.setCriterion3(createForm.getCriterion3());

		// Inquire db for records
		Iterator list = ((ServiceProc)model).getAllServiceProcRecord
			(createNewKey(serviceProcForm)).iterator();

		// If no rows match, the list stays empty; filler rows are still added below.
		while(list.hasNext())
		{
			serviceProcDetail = (ServiceProcDetail)list.next();

			// Add records to view form
			forForm = new ServiceProcForm();
			// Each row gets its own form, which also stores a cloned saved detail and is marked as
			// existing in the database.
			populateBeanFromDetail(forForm, serviceProcDetail);
			customForm.addDetail(forForm);
		}
		
		// Set dynamic labels
		setDynamicLabel(model, createForm);
		
		// Called last, once rows and labels are in place, and also when the list is empty.
		customForm.addFillerRows();
		return;
	}

	/**
	 * This method will fetch the header record and put its data into
	 * the header form.
	 * @param model The model object that will perform database work.
	 * @param form The form object where header key fields are located.
	 * @return A detail record or null if record not found.
	 * @exception LawsonDBException if a database exception occurs.
	 */
	public IDetail getHeaderRec(DatabaseModel model, ViewBaseForm form)
			throws LawsonDBException
	{
		// Unlike inquire, this adds no status message and does not refill the detail list; the
		// header changes only when the record is found.
		ServiceCriteriaForm createForm = (ServiceCriteriaForm)((ServiceProcViewForm)form).getHeader();
		ServiceCriteriaDetail detail = ((ServiceCriteria)model).getServiceCriteriaRecord
			(createNewKey(createForm));
		populateBeanFromDetail(createForm, detail);
		return detail;
	}

	/**
	 * This method returns an instance of the detail action object associated
	 * with 'this' view action object.
	 * @return An instance of the detail action associated with this view.
	 */
	public BaseAction getNewDetailAction()
	{
		// A new detail action is created on every call; no instance is shared.
		return new ServiceProcAction();
	}

	/**
	 * This method sets the criterion labels of the header form from the
	 * matching ServiceDef record.
	 * @param model The model object that will perform database work.
	 * @param form The header form whose labels are set.
	 * @exception LawsonDBException if a database exception occurs.
	 */
	private void setDynamicLabel(DatabaseModel model,
								 ServiceCriteriaForm form)
		throws LawsonDBException
	{
		// A missing ServiceDef is not an error: it only prints a warning to standard output, all
		// three labels become null, and nothing reaches the caller.
		ServiceDefDetail serviceDefDetail = null;
		// Only service, product and data area pick the ServiceDef; the detail argument is null
		// here, where createNewKey passes a new ServiceDefDetail.
		ServiceDefDetail.Key serviceDefKey = new ServiceDefDetail.Key
			(form.getService(), form.getProduct(), form.getDataArea(), null);

		// Attempt to read the record
		serviceDefDetail =
			((ServiceDef)model).getServiceDefRecord(serviceDefKey);

		// Report a missing ServiceDef record
		if (serviceDefDetail==null)
			System.out.println("setDynamicLabel(): " +
							   "WARNING - No ServiceDef record found " +
							   "for svc=" + serviceDefKey.service +
							   "  prod=" + serviceDefKey.product +
							   "  da=" + serviceDefKey.dataArea);

		// Attempt to set screen fields from bean: null if no record found
		form.setCriterion1Label (serviceDefDetail==null ?
								 null : serviceDefDetail.criteriaName1);
		form.setCriterion2Label (serviceDefDetail==null ?
								 null : serviceDefDetail.criteriaName2);
		form.setCriterion3Label (serviceDefDetail==null ?
								 null : serviceDefDetail.criteriaName3);
		return;
	}
}
