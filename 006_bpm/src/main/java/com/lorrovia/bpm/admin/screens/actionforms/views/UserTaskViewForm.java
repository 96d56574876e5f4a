/*
 * Pairs one user profile header with a list of task detail forms and keeps each task line's id
 * equal to the profile's. Lines are appended with addDetail and are read or replaced by index
 * within the current size. createDetailFiller assembles a new line in a fixed order: an empty task
 * and empty dates with both flags set to N, then the header id, then values from a bean stored as
 * its saved detail.
 */
package com.lorrovia.bpm.admin.screens.actionforms.views;

import com.lorrovia.bpm.admin.screens.actionforms.BaseForm;
import com.lorrovia.bpm.admin.screens.actionforms.UserProfileForm;
import com.lorrovia.bpm.admin.screens.actionforms.UserTaskForm;
import com.lorrovia.bpm.admin.screens.actions.UserTaskAction;
import com.lorrovia.bpm.db.model.helper.UserTaskDetail;

import java.util.List;
import java.util.Vector;

public class UserTaskViewForm extends ViewBaseForm  {
	static public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actionforms/views/Attic/UserTaskViewForm.java,v 1.1.10.1 2006/12/19 18:49:41 devuser Exp $";

	private UserProfileForm      userProfileForm =  new UserProfileForm();
	private Vector               userTaskFormList = new Vector();

	public  BaseForm getHeader()               {return userProfileForm;}  ;
	public  BaseForm getNewDetail()            {return new UserTaskForm();};
	protected List   getDetailList()           {return userTaskFormList; };
	protected int    getDefaultListNumDisplay(){return 9;};
	/**
	 * Returns null rather than throwing when the index is outside the list.
	 */
	public  BaseForm    getDetail(int index) {
		if (index >= 0 && index < userTaskFormList.size()) {
			 return (BaseForm)userTaskFormList.get(index);
		};
		return null;	
	};

	/**
	 * The argument must be a UserProfileForm or the cast throws, and determineIndex is not run on
	 * it.
	 */
	public void setHeader(BaseForm userProfileForm) {
		this.userProfileForm = (UserProfileForm)userProfileForm;
	}

	/**
	 * Has no effect unless the index already names a line, so use addDetail to grow the list.
	 */
	public void setDetail(int index, BaseForm userTaskForm) {
    	if (index >= 0 && index < userTaskFormList.size()) {
    		userTaskFormList.set(index, userTaskForm);
    	}
	}  	

	public void addDetail(BaseForm userTaskForm) {
		userTaskFormList.add(userTaskForm);
	}
	
	public UserTaskViewForm() {
		super();
		
		this.userProfileForm.determineIndex();
	}
		
	protected void setFormDefaults() {
	}
	
	public String getFormName() {
		return "userTaskViewForm";
	}	

	public int    getDetailCount() {return this.userTaskFormList.size();};
	public void   deleteDetailList() {this.userTaskFormList.clear();};
	
	/**
	 * 
	 * Propagating key fields in header to the detail lines
	 */
	public void syncDetailForeignKeysToHeader() {
		UserProfileForm header = (UserProfileForm)getHeader();
		
		// If a later line is not a UserTaskForm and the cast throws, the lines already updated
		// stay updated.
		for (int i = 0; i < this.getDetailCount(); i++) {
			syncDetailForeignKeysToHeader(header, (UserTaskForm)getDetail(i)); 
		}
	}

	/**
	 * 
	 * Propagating key fields in header to detail object
	 * 
	 * @param header: the header object to get values to propagate
	 * @param obj: the detail line to propagate values to
	 */
	public void syncDetailForeignKeysToHeader(UserProfileForm header, UserTaskForm obj){
		// Only the id is copied, and all other fields of the task line are left untouched.
		obj.setId(header.getId());
	}

	/**
	 * create an object filled with default  values
	 */
	public BaseForm createDetailFiller () {
		UserTaskForm form = new UserTaskForm();
		
		//fill default values
		form.setTask("");
		form.setStartDate("");
		form.setStopDate("");
		form.setFilterCategory("N");
		form.setDisplayAll("N");
		
		//fill key fields
		syncDetailForeignKeysToHeader((UserProfileForm)getHeader(), form);
		
		// The key has three null parts. populateDetailFromBean runs after the defaults and the id
		// are set, so any field it writes replaces them.
		UserTaskDetail bean = (new UserTaskDetail.Key(null, null, 
			null)).getDetail();
		
		UserTaskAction.populateDetailFromBean(bean, form);
		form.setSavedDetail(bean);
		
		return form;
	}

}
