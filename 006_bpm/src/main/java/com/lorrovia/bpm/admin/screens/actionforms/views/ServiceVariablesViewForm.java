/*
 * Pairs one service definition header with a list of variable detail forms and keeps the service,
 * product and data area of each line equal to the header's. Lines are appended with addDetail and
 * are read or replaced by index. createDetailFiller makes a blank line in three steps: defaults
 * first, then the header's keys, then values from a bean that it also stores as the line's saved
 * detail.
 */
package com.lorrovia.bpm.admin.screens.actionforms.views;

import com.lorrovia.bpm.admin.screens.actionforms.BaseForm;
import com.lorrovia.bpm.admin.screens.actionforms.ServiceDefForm;
import com.lorrovia.bpm.admin.screens.actionforms.ServiceVariablesForm;
import com.lorrovia.bpm.admin.screens.actions.ServiceVariablesAction;
import com.lorrovia.bpm.db.model.helper.ServiceVariablesDetail;

import java.util.List;
import java.util.Vector;

public class ServiceVariablesViewForm extends ViewBaseForm  {
	static public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actionforms/views/Attic/ServiceVariablesViewForm.java,v 1.1.12.1 2006/12/19 18:49:40 devuser Exp $";

	private ServiceDefForm       serviceDefForm =  new ServiceDefForm();
	private Vector               serviceVariablesFormList = new Vector();

	public BaseForm getHeader()               {return serviceDefForm;}  ;
	public BaseForm getNewDetail()            {return new ServiceVariablesForm();};
	protected List  getDetailList()           {return serviceVariablesFormList; };
	protected int   getDefaultListNumDisplay(){return 8;};
	/**
	 * An out-of-range index returns null instead of throwing, so an empty list returns null for
	 * index 0.
	 */
	public  BaseForm   getDetail(int index) {
		if (index >= 0 && index < serviceVariablesFormList.size()) {
			 return (BaseForm)serviceVariablesFormList.get(index);
		};
		return null;	
	};

	/**
	 * The cast fails with ClassCastException for any form that is not a ServiceDefForm, and
	 * determineIndex is not called on the new header.
	 */
	public void setHeader(BaseForm serviceDefForm) {
		this.serviceDefForm = (ServiceDefForm)serviceDefForm;
	}

	/**
	 * Does nothing when the index is not an existing position, and never grows the list.
	 */
	public void setDetail(int index, BaseForm serviceVariablesForm) {
    	if (index >= 0 && index < serviceVariablesFormList.size()) {
    		serviceVariablesFormList.set(index, serviceVariablesForm);
    	}
	}  	

	public void addDetail(BaseForm serviceVariablesForm) {
		serviceVariablesFormList.add(serviceVariablesForm);
	}
	
	public ServiceVariablesViewForm() {
		super();
		
		// Runs once, on the header created by the field initializer.
		this.serviceDefForm.determineIndex();
	}
		
	protected void setFormDefaults() {
	}
	
	public String getFormName() {
		return "serviceVariablesViewForm";
	}	

	public int    getDetailCount() {return this.serviceVariablesFormList.size();};
	public void   deleteDetailList() {this.serviceVariablesFormList.clear();};
	
	/**
	 * 
	 * Propagating key fields in header to the detail lines
	 */
	public void syncDetailForeignKeysToHeader() {
		ServiceDefForm header = (ServiceDefForm)getHeader();
		
		for (int i = 0; i < this.getDetailCount(); i++) {
			// Every line must be a ServiceVariablesForm, or the cast throws and stops the loop
			// partway.
			syncDetailForeignKeysToHeader(header, (ServiceVariablesForm)getDetail(i)); 
		}
	}

	/**
	 * 
	 * Propagating key fields in header to detail object
	 * 
	 * @param header: the header object to get values to propagate
	 * @param obj: the detail line to propagate values to
	 */
	public void syncDetailForeignKeysToHeader(ServiceDefForm header, ServiceVariablesForm obj){
		// Only these three key fields are copied, and the header is read but not changed.
		obj.setService (header.getService());
		obj.setProduct (header.getProduct());
		obj.setDataArea(header.getDataArea());
	}

	/**
	 * create an object filled with default  values
	 */
	public BaseForm createDetailFiller () {
		ServiceVariablesForm form = new ServiceVariablesForm();
		
		//fill default values
		form.setVarName("");
		form.setType("A");
		form.setSize("");
		form.setKeyField("N");

		//fill key fields
		syncDetailForeignKeysToHeader((ServiceDefForm)getHeader(), form);
		
		// The key has five null parts. Because populateDetailFromBean runs after the defaults and
		// keys are set, any field it writes replaces them.
		ServiceVariablesDetail bean = (new ServiceVariablesDetail.Key(null, null, null, null, 
			null)).getDetail();
		
		ServiceVariablesAction.populateDetailFromBean(bean, form);
		form.setSavedDetail(bean);
		
		return form;
	}

}
