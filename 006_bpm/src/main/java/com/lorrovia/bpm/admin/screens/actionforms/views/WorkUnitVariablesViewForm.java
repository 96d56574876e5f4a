package com.lorrovia.bpm.admin.screens.actionforms.views;

import com.lorrovia.bpm.admin.screens.actionforms.BaseForm;
import com.lorrovia.bpm.admin.screens.actionforms.WorkUnitVariablesForm;
import com.lorrovia.bpm.admin.screens.actions.WorkUnitVariablesAction;
import com.lorrovia.bpm.db.model.helper.WorkUnitVariablesDetail;

import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

/** 
 * This form is reponsible for handling work unit variables. Users can add, update,
 * or delete work unit variables using this form.
 */
public class WorkUnitVariablesViewForm extends ViewBaseForm {
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actionforms/views/Attic/WorkUnitVariablesViewForm.java,v 1.1.8.1 2006/12/19 18:49:41 devuser Exp $";
  
    // header form
    private WorkUnitVariablesForm workUnitVariablesForm = new WorkUnitVariablesForm();

    // detail form list
    private Vector workUnitVariablesFormList = new Vector();

    public BaseForm getHeader() {
      return this.workUnitVariablesForm;
    }

    public BaseForm getNewDetail() {
        return new WorkUnitVariablesForm();
    }

    protected List getDetailList() {
        return this.workUnitVariablesFormList;
    }

    /**
     * Called from the ViewBaseForm constructor before this class's fields exist, so it returns a
     * constant.
     */
    protected int getDefaultListNumDisplay() {
      return 9;
    }

    /**
     * Returns null when the index is out of range. getDetailCmdOptions does not handle null.
     */
    public BaseForm getDetail(int index) {
        if (index >= 0 && index < workUnitVariablesFormList.size()) {
            return (BaseForm) workUnitVariablesFormList.get(index);
        }
        else {
            return null;
        }            
    }
    
    public void setHeader(BaseForm form) {
        this.workUnitVariablesForm = (WorkUnitVariablesForm)form;
    }   
    
    public void setDetail(int index, BaseForm form) {
        // An out-of-range index is ignored silently, so this cannot append. Use addDetail for
        // that.
        if (index >= 0 && index < workUnitVariablesFormList.size()) {
            workUnitVariablesFormList.set(index, form);
        }
    }   
        
    
    public void addDetail(BaseForm detailObj) {
        this.workUnitVariablesFormList.add(detailObj);
    }

    /** Constructor */
    public WorkUnitVariablesViewForm() {
        // The header field initializer has already run by this point, after the superclass
        // constructor.
        this.workUnitVariablesForm.determineIndex();
    }

    
  /**
   * All default states should be set here
   */
  protected void setFormDefaults() {}  
    
  public String getFormName() {
      return "workUnitVariablesViewForm";
  }
  
  /** 
   * returns the size of the <code>workUnitVariablesFormList</code> list.
   */
  public int getDetailCount() {
    return this.workUnitVariablesFormList.size();
  }
  
  public void deleteDetailList() {
      this.workUnitVariablesFormList.clear();
  }
  
  /** 
   * Sync between 1 header object and 0-to-many detail objects
   */
  public void syncDetailForeignKeysToHeader() {

    WorkUnitVariablesForm header = (WorkUnitVariablesForm)this.getHeader();
    for (int i=0; i < this.getDetailCount(); i++) {
      syncDetailForeignKeysToHeader(header, (WorkUnitVariablesForm)this.getDetail(i)); 
    }
  }
  
  /**
   * Only the work unit links a detail row to the header.
   */
  public void syncDetailForeignKeysToHeader(WorkUnitVariablesForm header, WorkUnitVariablesForm detail) {
      detail.setWorkUnit( header.getWorkUnit() );
  }

  /**
   * This method creates a bean which has nothing but foreign keys set.
   * The detail list is filled up with such filler beans so that the
   * detail grid has a size matching the number of rows displayed on the screen.
   */
  public BaseForm createDetailFiller() {
    WorkUnitVariablesForm form = new WorkUnitVariablesForm();
    
	form.setVariableName("");
	form.setSequenceNumber("");
	form.setVariableValue("");
    form.setVariableType("3");
    
    // The sync must come before the saved detail is populated, so that it includes the header's
    // work unit.
    this.syncDetailForeignKeysToHeader( (WorkUnitVariablesForm)this.getHeader(), form); 
    // do this last: the saved detail reflects the filled-in form
    WorkUnitVariablesDetail detail = new WorkUnitVariablesDetail.Key((Long) null, (String) null, (Integer) null, null).getDetail();
    WorkUnitVariablesAction.populateDetailFromBean(detail, form);
    form.setSavedDetail(detail);
    
    return form;
  }
    
  /**
   * Sets the header's key fields for header commands before the common validation.
   */
  public final ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
  
    WorkUnitVariablesForm header = (WorkUnitVariablesForm) this.getHeader();
   
    
    // These values are set before super.validate, which validates the header with them. Detail and
    // page commands leave these fields unchanged.
    if (isInquireCommand() ){
         header.setVariableName("n");
         header.setSequenceNumberValue(new Integer(0));
    }
    else if ( isNextCommand() || isPreviousCommand() ) {
        // Next and previous clear the variable name and sequence number, leaving the work unit as
        // the header's key.
        header.setVariableName(null);
        header.setSequenceNumber(null);
    }
    return super.validate(mapping, request);
  
  }
  
}
