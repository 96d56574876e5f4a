/*
 * Backs an admin screen for one process group record, which is keyed by procGrp and carries a
 * description. Static reset maps give the field names and blank values for all fields and for the
 * non-key fields alone. validateForm requires procGrp, with the strictness set by the current
 * command. isDataModified rebuilds a detail from the form and compares it with the saved detail.
 */
package com.lorrovia.bpm.admin.screens.actionforms;

import com.lorrovia.bpm.admin.screens.actions.ProcessGroupAction;
import com.lorrovia.bpm.admin.screens.common.KeyCheck;
import com.lorrovia.bpm.admin.screens.common.RequiredCheck;
import com.lorrovia.bpm.db.model.helper.ProcessGroupDetail;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.validator.Resources;

public class ProcessGroupForm extends BaseForm
{
	public static String
		version =
			":@(#)" + "$Header: "
				+ "/cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actionforms/Attic/"
				+ "ProcessGroupForm.java,v 1.1.12.1 2006/12/19 18:49:35 devuser Exp $";
	
	/**
	 * Static and shared by every instance; holds only description, mapped to null.
	 */
	private static Map nonPrimaryKeyFieldsResetMap = new HashMap();
    private static Map resetMap = new HashMap();
    
	static
	{
		resetMap.put("procGrp", null);
		
		nonPrimaryKeyFieldsResetMap.put("description", null);

		// This must run after the non-key puts, so that resetMap ends up holding procGrp and
		// description.
		resetMap.putAll(nonPrimaryKeyFieldsResetMap);
	}
	
    private String procGrp;
	private String description;
	    
    /**
     * Returns the procGrp as a String.
     * 
     * @return String
     */
    public String getProcGrp() {
        return procGrp;
    }

    /**
     * Returns the description as a String.
     * 
     * @return String
     */
    public String getDescription() {
        return description;
    }

	
    /**
     * Sets the procGrp.
     * 
     * @param procGrp The procGrp to set
     */
    public void setProcGrp(String procGrp) {
        this.procGrp = procGrp;
    }

    /**
     * Sets the description.
     * 
     * @param description The description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }

    
    public Map getResetMap()
    {
        return resetMap;
    }
    
    public Map getNonPrimaryKeyFieldsResetMap()
    {
        return nonPrimaryKeyFieldsResetMap;
    }

    
	/**
	 * Left empty because neither field has a default, which matches the null values in both reset
	 * maps.
	 */
	protected void setFormDefaults()
	{
		
	}
	
	public String getFormName()
	{
		return "processGroupForm";
	}
	
	
	protected void validateForm(ActionErrors errors, HttpServletRequest request)
	{
		KeyCheck check = new KeyCheck();
			
		check.addKeyInfo(new RequiredCheck.RequiredFieldInfo(
            this.getProcGrp(), "procGrp", Resources.getMessage(request, "processGroupForm.procGrp.label")));

		// The command sets the check: add, change, delete, inquire and the wizard steps run the
		// full key check, next and previous run the partial check, and any other command adds no
		// errors.
		if (this.isAddCommand() ||
				this.isChangeCommand() ||
				this.isDeleteCommand() ||
				this.isInquireCommand() ||
	            this.isWizardNextCommand() ||
	            this.isWizardFinishCommand())
		{
			check.checkFull(errors);
		}
		else if (this.isNextCommand() ||
				this.isPreviousCommand())
		{
			check.checkPartial(errors);
		}	
	}

	/**
	 * Sets the index used to read the detail.
	 * 
	 * See the ProcessGroupDetail.Key definition for more information.
	 * 
	 */
	public void determineIndex()
	{
		this.setIndex(ProcessGroupDetail.Key.INDEX_SET_1);
	}
	

	public boolean isDataModified()
	{
	    boolean ret = false;
	    
	    // A Key built from null values yields a blank detail, which populateDetailFromBean fills
	    // from this form before the comparison.
	    ProcessGroupDetail detail = new ProcessGroupDetail.Key(
             (String) null, null).getDetail();
	                
	    ProcessGroupAction.populateDetailFromBean(detail, this);
	    
	    // Returns true when the values differ, and also when no detail has been saved, since
	    // equals(null) is false.
	    ret = !detail.equals(this.getSavedDetail());
	    
	    return ret;
	}	    
}
