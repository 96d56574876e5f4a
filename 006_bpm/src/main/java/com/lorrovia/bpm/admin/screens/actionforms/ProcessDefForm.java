package com.lorrovia.bpm.admin.screens.actionforms;

import com.lorrovia.bpm.admin.screens.actions.ProcessDefAction;
import com.lorrovia.bpm.admin.screens.common.KeyCheck;
import com.lorrovia.bpm.admin.screens.common.RequiredCheck;
import com.lorrovia.bpm.db.model.helper.ProcessDefDetail;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.validator.Resources;

public class ProcessDefForm extends BaseForm
{
	public static String
		version =
			":@(#)" + "$Header: "
				+ "/cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actionforms/Attic/"
				+ "ProcessDefForm.java,v 1.1.12.1 2006/12/19 18:49:35 devuser Exp $";
	
	/**
	 * Static, so every instance shares these maps. The getters below return the same objects, so a
	 * change made through them affects every form of this class.
	 */
	private static Map nonPrimaryKeyFieldsResetMap = new HashMap();
    private static Map resetMap = new HashMap();
    
	static
	{
		resetMap.put("name", null);
		
		// Non-key fields also go in their own map. getNonPrimaryKeyFieldsResetMap returns them
		// without the name key.
		nonPrimaryKeyFieldsResetMap.put("description", null);
		nonPrimaryKeyFieldsResetMap.put("path", null);
		nonPrimaryKeyFieldsResetMap.put("group", null);
		nonPrimaryKeyFieldsResetMap.put("type", null);
		nonPrimaryKeyFieldsResetMap.put("task", null);
		// "N" here and "A" for status match the values set in setFormDefaults. Keep the two in
		// step.
		nonPrimaryKeyFieldsResetMap.put("notifyByEmail", "N");
		nonPrimaryKeyFieldsResetMap.put("versionNumber", null);
		nonPrimaryKeyFieldsResetMap.put("status", "A");

		// This must run after the non-key entries are added. If it ran earlier, resetMap would
		// hold only name.
		resetMap.putAll(nonPrimaryKeyFieldsResetMap);
	}
	
    private String name;
	private String group;
	private String task;
	private String description;
	private String path;
	private String type;
	private String notifyByEmail;
	private String versionNumber;
    private String status;
    	    
    /**
     * Returns the name as a String.
     * 
     * @return String
     */
    public String getName() {
        return name;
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
     * Returns the path as a String.
     * 
     * @return String
     */
    public String getPath() {
        return path;
    }

    /**
     * Returns the group as a String.
     * 
     * @return String
     */
    public String getGroup() {
        return group;
    }

    /**
     * Returns the type as a String.
     * 
     * @return String
     */
    public String getType() {
        return type;
    }

    /**
     * Returns the task as a String.
     * 
     * @return String
     */
    public String getTask() {
        return task;
    }

    /**
     * Returns the notifyByEmail as a String.
     * 
     * @return String
     */
    public String getNotifyByEmail() {
        return notifyByEmail;
    }

    /**
     * Returns the versionNumber as a String.
     * 
     * @return String
     */
    public String getVersionNumber() {
        return versionNumber;
    }


    /**
     * Returns the status as a String.
     * 
     * @return String
     */
    public String getStatus() {
        return status;
    }

    /**
     * Returns the notifyByEmail as a Boolean.
     * If the String value is null or empty, returns
     * null;
     * 
     * @return Boolean
     */
    public Boolean getNotifyByEmailValue() {
        Boolean ret = null;
        
        if (notifyByEmail != null
            && notifyByEmail.trim().length() != 0)
        {
            // After trimming, only "Y" in any case gives TRUE. " y " is TRUE, while "N" or "x" is
            // FALSE. Null or blank text gives null.
            ret = new Boolean(
                notifyByEmail.trim().equalsIgnoreCase("Y"));
        }
        
        return ret;
    }

    /**
     * Returns the versionNumber as an Integer.
     * If the String value is null or empty, returns
     * null;
     * 
     * @return Integer
     */
    public Integer getVersionNumberValue() {
        Integer ret = null;
        
        if (versionNumber != null
                && versionNumber.trim().length() != 0)
        {
            try
            {
                ret = new Integer(versionNumber.trim());
            }
            catch (NumberFormatException nfe)
            {
                // Unparseable or out-of-range text, such as "1.5" or "3000000000", yields
                // Integer.MIN_VALUE rather than null.
                ret = new Integer(Integer.MIN_VALUE);
            }
        }
        
        return ret;
    }
    

    /**
     * Sets the name.
     * 
     * @param name The name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Sets the description.
     * 
     * @param description The description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Sets the path.
     * 
     * @param path The path to set
     */
    public void setPath(String path) {
        this.path = path;
    }
    
    /**
     * Sets the group.
     * 
     * @param group The group to set
     */
    public void setGroup(String group) {
        this.group = group;
    }
    
    /**
     * Sets the type.
     * 
     * @param type The type to set
     */
    public void setType(String type) {
        this.type = type;
    }
    
    /**
     * Sets the task.
     * 
     * @param task The task to set
     */
    public void setTask(String task) {
        this.task = task;
    }
    
    /**
     * Sets the notifyByEmail.
     * 
     * @param newValue The notifyByEmail to set
     */
    public void setNotifyByEmail(String newValue) {
        this.notifyByEmail = newValue;
    }
    
    /**
     * Sets the versionNumber.
     * 
     * @param newValue The versionNumber to set
     */
    public void setVersionNumber(String newValue) {
        this.versionNumber = newValue;
    }
    
    
    /**
     * Sets the status.
     * 
     * @param status The status to set
     */
    public void setStatus(String status) {
        this.status = status;
    }

    
    /**
     * Sets the notifyByEmail.  The notifyByEmail value
     * is converted to a String before setting.
     * If null, then notifyByEmail is set to a blank String.
     * 
     * @param notifyByEmail The notifyByEmail to set
     */
    public void setNotifyByEmailValue(Boolean notifyByEmail) {
        // Writes "Y" or "N", which getNotifyByEmailValue reads back unchanged. Null writes "",
        // which reads back as null.
        if (notifyByEmail == null)
            setNotifyByEmail("");
        else
            setNotifyByEmail(notifyByEmail.booleanValue()
                ? "Y" : "N");
    }
    
        
    /**
     * Sets the versionNumber.  The value is
     * converted to a String before setting.
     * If null, then versionNumber is set to a blank String.
     * 
     * @param versionNumber The versionNumber to set
     */
    public void setVersionNumberValue(Integer versionNumber) {
        // Round trip: 7 writes "7" and reads back as 7. Integer.MIN_VALUE writes "-2147483648",
        // which reads back the same as unparseable text.
        if (versionNumber == null)
            setVersionNumber("");
        else
            setVersionNumber(versionNumber.toString());
    }
    
    
    public Map getResetMap()
    {
        return resetMap;
    }
    
    public Map getNonPrimaryKeyFieldsResetMap()
    {
        return nonPrimaryKeyFieldsResetMap;
    }

	public String getFormName()
	{
		return "processDefForm";
	}
	
	protected void setFormDefaults()
	{
		// These are the same values the reset map holds for notifyByEmail and status.
		this.notifyByEmail = "N";
		this.status = "A";
	}
	
	protected void validateForm(ActionErrors errors, HttpServletRequest request)
	{
		KeyCheck check = new KeyCheck();
			
		check.addKeyInfo(new RequiredCheck.RequiredFieldInfo(
                this.getName(), "name", Resources.getMessage(request, "processDefForm.name.label")));

		// Commands that act on one record need the full name key. Next and previous get only a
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
	 * See the ProcessDefDetail.Key definition for more information.
	 * 
	 */
	public void determineIndex()
	{
		this.setIndex(ProcessDefDetail.Key.INDEX_SET_1);
	}
	

	public boolean isDataModified()
	{
	    boolean ret = false;
	    
	    // The empty key gives a blank detail, which is then filled from this form. The result is
	    // true as soon as any field differs from the saved detail.
	    ProcessDefDetail detail = new ProcessDefDetail.Key(
                (String) null, null).getDetail();
	                
	    ProcessDefAction.populateDetailFromBean(detail, this);
	    
	    ret = !detail.equals(this.getSavedDetail());
	    
	    return ret;
	}
}
