package com.lorrovia.bpm.admin.screens.actionforms;

import com.lorrovia.bpm.admin.screens.actions.PlobVarHeaderAction;
import com.lorrovia.bpm.admin.screens.common.KeyCheck;
import com.lorrovia.bpm.admin.screens.common.RequiredCheck;
import com.lorrovia.bpm.db.model.helper.PlobVarHeaderDetail;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.validator.Resources;

public class PlobVarHeaderForm extends BaseForm
{
	public static String
		version =
			":@(#)" + "$Header: "
				+ "/cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actionforms/Attic/"
				+ "PlobVarHeaderForm.java,v 1.1.8.1 2006/12/19 18:49:35 devuser Exp $";
	
	/**
	 * Static, so every instance shares these maps. The getters below return the same objects, so a
	 * change made through them affects every form of this class.
	 */
	private static Map nonPrimaryKeyFieldsResetMap = new HashMap();
    private static Map resetMap = new HashMap();
    
	static
	{
		resetMap.put("workunit", null);
		// The reset value for plobCategory is the same "LU" set in setFormDefaults. Keep the two
		// in step.
		resetMap.put("plobCategory", "LU");
		resetMap.put("varName", null);
		
		resetMap.putAll(nonPrimaryKeyFieldsResetMap);
	}
	    
	private String workunit;
	private String plobCategory;
	private String varName;
	

    /**
     * Returns the workunit as a String.
     * 
     * @return String
     */
    public String getWorkunit() {
        return workunit;
    }

    /**
     * Returns the plobCategory as a String.
     * 
     * @return String
     */
    public String getPlobCategory() {
        return plobCategory;
    }

    /**
     * Returns the varName as a String.
     * 
     * @return String
     */
    public String getVarName() {
        return varName;
    }

    
    /**
     * Returns the workunit as a Long.
     * If workunit 'get' string is blank, then
     * null is returned.
     * 
     * @return Long
     */
    public Long getWorkunitValue() {
        Long ret = null;
        
        if (workunit != null && workunit.trim().length() != 0)
        {
            try
            {
                // The text is trimmed first, so " 42 " parses as 42. Null or blank text skips the
                // parse and returns null.
                ret = new Long(workunit.trim());
            }
            catch (NumberFormatException nfe)
            {
                // Non-numeric or out-of-range text, such as "abc" or "99999999999999999999",
                // yields Long.MIN_VALUE rather than null. Bad input therefore stays distinct from
                // blank input.
                ret = new Long(Long.MIN_VALUE);
            }
        }
        
        return ret;
    }
    
    /**
     * Sets the workunit.
     * 
     * @param workunit The workunit to set
     */
    public void setWorkunit(String workunit) {
        this.workunit = workunit;
    }

    /**
     * Sets the plobCategory.
     * 
     * @param plobCategory The plobCategory to set
     */
    public void setPlobCategory(String plobCategory) {
        this.plobCategory = plobCategory;
    }

    /**
     * Sets the varName.
     * 
     * @param varName The varName to set
     */
    public void setVarName(String varName) {
        this.varName = varName;
    }

    
    /**
     * Sets the workunit.  The workunit value
     * is converted to a String before setting.
     * If null, then workunit is set to a blank String.
     * 
     * @param workunit The workunit to set
     */
    public void setWorkunitValue(Long workunit) {
        // Null is stored as an empty string, which getWorkunitValue reads back as null.
        if (workunit == null)
            setWorkunit("");
        else
            setWorkunit(workunit.toString());
    }
    
    
    public Map getResetMap()
    {
        return resetMap;
    }
    
    public Map getNonPrimaryKeyFieldsResetMap()
    {
        return nonPrimaryKeyFieldsResetMap;
    }


	protected void setFormDefaults()
	{
	    plobCategory = "LU";
	}
	
	
	public String getFormName()
	{
		return "plobVarHeaderForm";
	}
	
	
	protected void validateForm(ActionErrors errors, HttpServletRequest request)
	{
		KeyCheck check = new KeyCheck();
			
		check.addKeyInfo(new RequiredCheck.RequiredFieldInfo(
            this.getWorkunit(), "workunit", Resources.getMessage(request, "plobVarHeaderForm.workunit.label")));
		check.addKeyInfo(new RequiredCheck.RequiredFieldInfo(
            this.getPlobCategory(), "plobCategory", Resources.getMessage(request, "plobVarHeaderForm.plobCategory.label")));
		check.addKeyInfo(new RequiredCheck.RequiredFieldInfo(
            this.getVarName(), "varName", Resources.getMessage(request, "plobVarHeaderForm.varName.label")));

		// Commands that act on one record get the full key check. Next and previous get only a
		// partial check. Any other command adds no key errors here.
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
	 * See the PlobVarHeaderDetail.Key definition for more information.
	 * 
	 */
	public void determineIndex()
	{
		this.setIndex(PlobVarHeaderDetail.Key.INDEX_SET_1);
	}
	

	public boolean isDataModified()
	{
	    boolean ret = false;
	    
	    // The casts on null pick the Key constructor overload. The empty key gives a blank detail,
	    // which is then filled from this form. The result is true as soon as any field differs
	    // from the saved detail.
	    PlobVarHeaderDetail detail = new PlobVarHeaderDetail.Key(
             (Long) null, (String) null, (String) null, null).getDetail();
	                
	    PlobVarHeaderAction.populateDetailFromBean(detail, this);
	    
	    ret = !detail.equals(this.getSavedDetail());
	    
	    return ret;
	}	    
}
