/*
 * Pairs one user task header form with a list of category detail forms, and each line carries the
 * header's id and task as its key. Lines are appended, read and replaced by position in the list.
 * Syncing copies those two values from the current header onto every line. createDetailFiller
 * builds a new line from empty defaults, the header keys and a bean that it also saves on the
 * line.
 */
package com.lorrovia.bpm.admin.screens.actionforms.views;

import com.lorrovia.bpm.admin.screens.actionforms.BaseForm;
import com.lorrovia.bpm.admin.screens.actionforms.UserCategoryForm;
import com.lorrovia.bpm.admin.screens.actionforms.UserTaskForm;
import com.lorrovia.bpm.admin.screens.actions.UserCategoryAction;
import com.lorrovia.bpm.db.model.helper.UserCategoryDetail;

import java.util.List;
import java.util.Vector;

public class UserCategoryViewForm extends ViewBaseForm  {
	static public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actionforms/views/Attic/UserCategoryViewForm.java,v 1.1.10.1 2006/12/19 18:49:41 devuser Exp $";

	private UserTaskForm         userTaskForm =  new UserTaskForm();
	private Vector               userCategoryFormList = new Vector();

	public BaseForm getHeader()               {return userTaskForm;}  ;
	public BaseForm getNewDetail()            {return new UserCategoryForm();};
	protected List  getDetailList()           {return userCategoryFormList; };
	protected int   getDefaultListNumDisplay(){return 9;};
	/**
	 * An index below 0, or at or past the size, gives null, so callers must handle that case.
	 */
	public  BaseForm   getDetail(int index) {
		if (index >= 0 && index < userCategoryFormList.size()) {
			 return (BaseForm)userCategoryFormList.get(index);
		};
		return null;	
	};

	/**
	 * Needs a UserTaskForm or the cast throws. Unlike the header made by the constructor, this one
	 * gets no determineIndex call.
	 */
	public void setHeader(BaseForm userTaskForm) {
		this.userTaskForm = (UserTaskForm)userTaskForm;
	}

	/**
	 * Ignored for an index that has no existing line.
	 */
	public void setDetail(int index, BaseForm userCategoryForm) {
    	if (index >= 0 && index < userCategoryFormList.size()) {
    		userCategoryFormList.set(index, userCategoryForm);
    	}
	}  	

	public void addDetail(BaseForm userCategoryForm) {
		userCategoryFormList.add(userCategoryForm);
	}
	
	public UserCategoryViewForm() {
		super();
		
		this.userTaskForm.determineIndex();
	}
		
	protected void setFormDefaults() {
	}
	
	public String getFormName() {
		return "userCategoryViewForm";
	}	

	public int    getDetailCount() {return this.userCategoryFormList.size();};
	public void   deleteDetailList() {this.userCategoryFormList.clear();};
	
	/**
	 * 
	 * Propagating key fields in header to the detail lines
	 */
	public void syncDetailForeignKeysToHeader() {
		UserTaskForm header = (UserTaskForm)getHeader();
		
		// Uses the header as it is at call time. A detail of another form type makes the cast
		// throw after the earlier lines were already updated.
		for (int i = 0; i < this.getDetailCount(); i++) {
			syncDetailForeignKeysToHeader(header, (UserCategoryForm)getDetail(i)); 
		}
	}

	/**
	 * 
	 * Propagating key fields in header to detail object
	 * 
	 * @param header: the header object to get values to propagate
	 * @param obj: the detail line to propagate values to
	 */
	public void syncDetailForeignKeysToHeader(UserTaskForm header, UserCategoryForm obj){
		obj.setId   (header.getId());
		obj.setTask (header.getTask());
	}

	/**
	 * create an object filled with default  values
	 */
	public BaseForm createDetailFiller () {
		UserCategoryForm form = new UserCategoryForm();
		
		//fill default values
		form.setWorkCategory("");
		form.setWorkCategoryValue("");

		//fill key fields
		syncDetailForeignKeysToHeader((UserTaskForm)getHeader(), form);
		
		// The key has five null parts. The bean is copied into the form after the defaults and
		// keys, so any field it writes overrides them, and the bean is then kept as the saved
		// detail.
		UserCategoryDetail bean = (new UserCategoryDetail.Key(null, null, null, null, 
			null)).getDetail();
		
		UserCategoryAction.populateDetailFromBean(bean, form);
		form.setSavedDetail(bean);
		
		return form;
	}

}
