package com.lorrovia.bpm.admin.screens.actions.views;

import com.lorrovia.bpm.admin.screens.actionforms.ServiceDefForm;
import com.lorrovia.bpm.admin.screens.actionforms.ServiceVariablesForm;
import com.lorrovia.bpm.admin.screens.actionforms.views.ServiceVariablesViewForm;
import com.lorrovia.bpm.admin.screens.actionforms.views.ViewBaseForm;
import com.lorrovia.bpm.admin.screens.actions.BaseAction;
import com.lorrovia.bpm.admin.screens.actions.BpmBaseAction;
import com.lorrovia.bpm.admin.screens.actions.ServiceVariablesAction;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.ServiceDef;
import com.lorrovia.bpm.db.model.abstracts.ServiceVariables;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.ServiceDefDetail;
import com.lorrovia.bpm.db.model.helper.ServiceVariablesDetail;
import java.util.Iterator;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMessages;

/**
 * This class implements a controller for ServiceVariables View screen.
 */
public final class ServiceVariablesViewAction extends ViewBaseAction {

	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actions/views/Attic/ServiceVariablesViewAction.java,v 1.1.12.1 2006/12/19 18:49:50 builder Exp $";

	/**
	 * This will create a ServiceVariablesDetail key object based on the form data.
	 * @param form The bean that contains key fields.
	 * @return The Key object that was built, or null if the form index is not supported.
	 */
	protected ServiceVariablesDetail.Key createNewKey(ServiceVariablesForm form)
	{
		// Detail object required by the key constructor.
		ServiceVariablesDetail detail = new ServiceVariablesDetail();
		// Stays null unless the form index is INDEX_SET_1 or INDEX_SET_2, and callers pass a null
		// key to the model as it is.
		ServiceVariablesDetail.Key key = null;

		// Create new key object based on form index that determines which keys
		// are used.
		if (ServiceVariablesDetail.Key.INDEX_SET_1 == form.getIndex())
		{
			key = new ServiceVariablesDetail.Key(form.getService() ,
			              form.getProduct() ,
			              form.getDataArea() ,
			              form.getVarName() ,
				          detail);
		}
		else if (ServiceVariablesDetail.Key.INDEX_SET_2 == form.getIndex())
		{
			// INDEX_SET_2 adds the key field between data area and variable name; INDEX_SET_1
			// leaves it out.
			key = new ServiceVariablesDetail.Key(form.getService() ,
			              form.getProduct() ,
			              form.getDataArea() ,
			              form.getKeyField() ,
			              form.getVarName() ,
				          detail);
		}
		return key;
	}

	/**
	 * This will fill a ServiceVariablesDetail detail object based on the form data.
	 * @param detail The database bean to manipulate.
	 * @param form The bean that contains field information to use to
	 * manipulate the database bean 'detail'.
	 */
	private void populateDetailFromBean(ServiceVariablesDetail detail,
										ServiceVariablesForm form)
	{
		// getKey() must return a key, or this throws NullPointerException. The key field is set
		// last but still goes into the key.
		detail.getKey().service      = form.getService();
		detail.getKey().product      = form.getProduct();
		detail.getKey().dataArea     = form.getDataArea();
		detail.getKey().varName      = form.getVarName();
		detail.type                  = form.getType();
		detail.size                  = form.getSizeValue();
		detail.getKey().keyField     = form.getKeyField();
	}

	/**
	 * This will set the form data based on the database table data.
	 * @param form The bean that will receive the field information.
	 * @param detail The database bean that is used to manipulate 'form'.
	 */
	protected void populateBeanFromDetail(ServiceVariablesForm form,
								 	      ServiceVariablesDetail detail)
	{
		// Save a copy of the current detail on the form
		form.setSavedDetail(detail==null ?
						    null :
						    (IDetail)detail.clone());

		// If we don't have a record, exit.
		if (detail == null) { return; }

		// Move detail object to the form
		ServiceVariablesDetail.Key key = detail.getKey();
		// A detail with no key still copies type and size, while all the key fields become null.
		form.setService  (key==null ?null : key.service);
		form.setProduct  (key==null ?null : key.product);
		form.setDataArea (key==null ?null : key.dataArea);
		form.setVarName    (key==null ?null : key.varName);
		form.setType       (detail.type);
		form.setSizeValue       (detail.size);
		form.setKeyField       (key==null ?null : key.keyField);
		// Reached only for a non-null detail. A null detail clears the saved copy above and leaves
		// this flag unchanged.
		form.setDataExistsInDB(true);
		
		return;
	}

	/**
	 * This will create a ServiceDefDetail key object based on the form data.
	 * @param form The bean that contains key fields.
	 * @return The Key object that was built, or null if the form index is not supported.
	 */
	protected ServiceDefDetail.Key createNewKey(ServiceDefForm form)
	{
		// Detail object required by the key constructor.
		ServiceDefDetail detail = new ServiceDefDetail();
		// Null for any index other than INDEX_SET_1 or INDEX_SET_2.
		ServiceDefDetail.Key key = null;

		// Create new key object based on form index that determines which keys
		// are used.
		if (ServiceDefDetail.Key.INDEX_SET_1 == form.getIndex())
		{
			key = new ServiceDefDetail.Key(form.getService() ,
			                               form.getProduct() ,
			                               form.getDataArea() ,
			                               detail);
		}
		else if (ServiceDefDetail.Key.INDEX_SET_2 == form.getIndex())
		{
			// In INDEX_SET_2 the defined-by value comes first, ahead of service, product and data
			// area.
			key = new ServiceDefDetail.Key(form.getDefinedBy() ,
			                               form.getService() ,
			                               form.getProduct() ,
			                               form.getDataArea() ,
			                               detail);
		}
		return key;
	}

	/**
	 * This will fill a ServiceDefDetail detail object based on the form data.
	 * @param detail The database bean to manipulate.
	 * @param form The bean that contains field information to use to
	 * manipulate the database bean 'detail'.
	 */
	private void populateDetailFromBean(ServiceDefDetail detail,
			ServiceDefForm form)
	{
		// getKey() must return a key. Defined-by goes into the key; the other non-key fields go
		// into the detail.
		detail.getKey().service       = form.getService();
		detail.getKey().product       = form.getProduct();
		detail.getKey().dataArea      = form.getDataArea();
		detail.description            = form.getDescription();
		detail.allProcessStatus       = form.getAllProcessStatusValue();
		detail.criteriaName1          = form.getCriteriaName1();
		detail.criteriaName2          = form.getCriteriaName2();
		detail.criteriaName3          = form.getCriteriaName3();
		detail.writeHistory           = form.getWriteHistory();
		detail.getKey().definedBy     = form.getDefinedBy();
	}

	/**
	 * This will set the form data based on the database table data.
	 * @param form The bean that will receive the field information.
	 * @param detail The database bean that is used to manipulate 'form'.
	 */
	protected void populateBeanFromDetail(ServiceDefForm form,
			ServiceDefDetail detail)
	{

		// If we don't have a record, exit.
		if (detail == null) { return; }

		// Move detail object to the form
		ServiceDefDetail.Key key = detail.getKey();
		// The header form keeps no saved copy and no data-exists flag, so on a null detail it
		// keeps the user's input.
		form.setService       (key==null ?null : key.service);
		form.setProduct       (key==null ?null : key.product);
		form.setDataArea      (key==null ?null : key.dataArea);
		form.setDescription   (detail.description);
		form.setAllProcessStatusValue  (detail.allProcessStatus);
		form.setCriteriaName1 (detail.criteriaName1);
		form.setCriteriaName2 (detail.criteriaName2);
		form.setCriteriaName3 (detail.criteriaName3);
		form.setWriteHistory  (detail.writeHistory);
		form.setDefinedBy     (key==null ?null : key.definedBy);
	}

	/**
	 * This method implements the inquire function for the ServiceVariables view.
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
		ServiceVariablesViewForm customForm = (ServiceVariablesViewForm)form;
		ServiceDefForm createForm = (ServiceDefForm)customForm.getHeader();
		ActionForward forward = null;
		ServiceDefDetail detail = null;

		// A null key from an unsupported header index is passed on without a check.
		ServiceDefDetail.Key key = createNewKey(createForm);

		// Inquire db for record
		detail = ((ServiceDef)model).getServiceDefRecord(key);
		// Runs before the branch so that fillDetailRecs reads the stored service, product and data
		// area of the found record.
		populateBeanFromDetail(createForm, detail);
		
		// Rec not found, display message
		if(detail==null)
		{
			BpmBaseAction.addStatusMessage(messages, "errors.database.recordNotFound");
			// Only inquire clears the list on a miss; next and previous keep the rows already
			// shown.
			customForm.deleteDetailList();
		}

		// Rec found, display message
		else
		{			
			BpmBaseAction.addStatusMessage(messages, "messages.database.inquire.done");
			fillDetailRecs(model, customForm);
			customForm.setHeaderDataExistsInDB(true);
		}
		// Both outcomes go to the same page, so forwards needs at least one entry.
		forward = forwards[0];

		return forward;
	}

	/**
	 * This method implements the next function for the ServiceVariables view.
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
		ServiceVariablesViewForm customForm = (ServiceVariablesViewForm)form;
		ServiceDefForm createForm = (ServiceDefForm)customForm.getHeader();
		ActionForward forward = null;
		ServiceDefDetail detail = null;

		ServiceDefDetail.Key key = createNewKey(createForm);

		// Inquire db for record
		detail = ((ServiceDef)model).getNextServiceDefRecord(key);
		// Past the last record, the header and the list stay on the current record and only a
		// message is added.
		populateBeanFromDetail(createForm, detail);
		
		// Rec not found, display message
		if(detail==null)
		{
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
	 * This method implements the previous function for the ServiceVariables view.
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
		ServiceVariablesViewForm customForm = (ServiceVariablesViewForm)form;
		ServiceDefForm createForm = (ServiceDefForm)customForm.getHeader();
		ActionForward forward = null;
		ServiceDefDetail detail = null;

		ServiceDefDetail.Key key = createNewKey(createForm);

		// Inquire db for record
		detail = ((ServiceDef)model).getPreviousServiceDefRecord(key);
		// Before the first record the same holds: header and list are left as they were.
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
		ServiceVariablesViewForm customForm = (ServiceVariablesViewForm)form;
		ServiceDefForm createForm = (ServiceDefForm)customForm.getHeader();
		ServiceVariablesDetail detail = null;
		ServiceVariablesForm forForm;

		// Empty out detail form objects
		customForm.resetViewForm();

		// Build the lookup key from the header fields
		ServiceVariablesForm serviceVariablesForm = new ServiceVariablesForm();
		ServiceVariablesDetail serviceVariablesDetail = null;
		// The index is fixed before service, product and data area are copied in. createNewKey
		// gives a key only for INDEX_SET_1 or INDEX_SET_2.
		serviceVariablesForm.determineIndex();
		serviceVariablesForm.setService(createForm.getService());
		serviceVariablesForm.setProduct(createForm.getProduct());
		// Variable name and key field stay at the new form's defaults, so the lookup is driven by
		// service, product and data area alone.
		serviceVariablesForm.setDataArea(createForm.getDataArea());
		
		// Inquire db for records
		Iterator list = ((ServiceVariables)model).getAllServiceVariablesRecord
			(createNewKey(serviceVariablesForm)).iterator();

		// An empty result adds no rows; filler rows are still added afterwards.
		while(list.hasNext())
		{
			serviceVariablesDetail = (ServiceVariablesDetail)list.next();

			// Add records to view form
			forForm = new ServiceVariablesForm();
			// Each row form also gets a cloned saved detail and is marked as existing in the
			// database.
			populateBeanFromDetail(forForm, serviceVariablesDetail);
			customForm.addDetail(forForm);
		}
		// This view sets no criterion labels, unlike the ServiceProc view.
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
		// This fetches and copies the header only, with no status message and no detail rows. A
		// miss leaves the header as the user entered it.
		ServiceDefForm createForm = (ServiceDefForm)((ServiceVariablesViewForm)form).getHeader();
		ServiceDefDetail detail = ((ServiceDef)model).getServiceDefRecord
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
		// A fresh detail action is created on every call.
		return new ServiceVariablesAction();
	}
}
