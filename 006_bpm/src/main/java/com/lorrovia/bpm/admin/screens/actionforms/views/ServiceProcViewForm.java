/*
 * Pairs one criteria header form with a list of process detail forms and keeps each detail's key
 * fields equal to the header's. Lines are added at the end and are read or replaced by index.
 * syncDetailForeignKeysToHeader pushes the header's six key values onto every line.
 * createDetailFiller builds a new line from defaults, those key values and a bean.
 */
package com.lorrovia.bpm.admin.screens.actionforms.views;

import com.lorrovia.bpm.admin.screens.actionforms.BaseForm;
import com.lorrovia.bpm.admin.screens.actionforms.ServiceCriteriaForm;
import com.lorrovia.bpm.admin.screens.actionforms.ServiceProcForm;
import com.lorrovia.bpm.admin.screens.actions.ServiceProcAction;
import com.lorrovia.bpm.db.model.helper.ServiceProcDetail;

import java.util.List;
import java.util.Vector;

public class ServiceProcViewForm extends ViewBaseForm  {
	static public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actionforms/views/Attic/ServiceProcViewForm.java,v 1.1.10.1 2006/12/19 18:49:40 devuser Exp $";

	private ServiceCriteriaForm serviceCriteriaForm = new ServiceCriteriaForm();
	private Vector              serviceProcFormList = new Vector();

	public BaseForm getHeader()               {return serviceCriteriaForm;}  ;
	public BaseForm getNewDetail()            {return new ServiceProcForm();};
	protected List  getDetailList()           {return serviceProcFormList; };
	protected int   getDefaultListNumDisplay(){return 5;};
	/**
	 * Gives null rather than throwing for an index outside 0..size-1, so with three lines, index 3
	 * yields null.
	 */
	public  BaseForm   getDetail(int index) {
		if (index >= 0 && index < serviceProcFormList.size()) {
			 return (BaseForm)serviceProcFormList.get(index);
		};
		return null;	
	};

	/**
	 * Throws ClassCastException unless given a ServiceCriteriaForm, and the new header skips the
	 * determineIndex call that the constructor makes.
	 */
	public void setHeader(BaseForm serviceCriteriaForm) {
		this.serviceCriteriaForm = (ServiceCriteriaForm)serviceCriteriaForm;
	}

	/**
	 * Only replaces an existing line and ignores an out-of-range index, so new lines have to go
	 * through addDetail.
	 */
	public void setDetail(int index, BaseForm serviceProcForm) {
    	if (index >= 0 && index < serviceProcFormList.size()) {
    		serviceProcFormList.set(index, serviceProcForm);
    	}
	}  	

	public void addDetail(BaseForm serviceProcForm) {
		serviceProcFormList.add(serviceProcForm);
	}
	
	public ServiceProcViewForm() {
		super();
		
		this.serviceCriteriaForm.determineIndex();
	}
		
	protected void setFormDefaults() {
	}
	
	public String getFormName() {
		return "serviceProcViewForm";
	}	

	public int    getDetailCount() {return this.serviceProcFormList.size();};
	public void   deleteDetailList() {this.serviceProcFormList.clear();};
	
	/**
	 * 
	 * Propagating key fields in header to the detail lines
	 */
	public void syncDetailForeignKeysToHeader() {
		ServiceCriteriaForm header = (ServiceCriteriaForm)getHeader();
		
		// A line that is not a ServiceProcForm makes the cast throw partway through the loop, and
		// the earlier lines stay updated.
		for (int i = 0; i < this.getDetailCount(); i++) {
			syncDetailForeignKeysToHeader(header, (ServiceProcForm)getDetail(i)); 
		}
	}

	/**
	 * 
	 * Propagating key fields in header to detail object
	 * 
	 * @param header: the header object to get values to propagate
	 * @param obj: the detail line to propagate values to
	 */
	public void syncDetailForeignKeysToHeader(ServiceCriteriaForm header, ServiceProcForm obj){
		// Overwrites the line's key fields with the header's current values, so later header edits
		// reach the lines only if this runs again.
		obj.setService    (header.getService());
		obj.setProduct    (header.getProduct());
		obj.setDataArea   (header.getDataArea());
		obj.setCriterion1 (header.getCriterion1());
		obj.setCriterion2 (header.getCriterion2());
		obj.setCriterion3 (header.getCriterion3());
	}

	/**
	 * create an object filled with default  values
	 */
	public BaseForm createDetailFiller () {
		ServiceProcForm form = new ServiceProcForm();
		
		//fill default values
		form.setProcessName("");
		form.setEventType("");
		form.setMetricsLogging("Y");
		
		//fill key fields
		syncDetailForeignKeysToHeader((ServiceCriteriaForm)getHeader(), form);
		
		// The key has eight null parts. Its bean is copied into the form after the defaults and
		// keys above, so any field it writes wins, and the bean is then kept as the saved detail.
		ServiceProcDetail bean = (new ServiceProcDetail.Key(null, null, null, null, 
			null, null, null, null)).getDetail();
		
		ServiceProcAction.populateDetailFromBean(bean, form);
		form.setSavedDetail(bean);
		
		return form;
	}

}
