package com.lorrovia.bpm.admin.screens.actionforms;

import com.lorrovia.bpm.admin.screens.actions.ProcessLogAction;
import com.lorrovia.bpm.admin.screens.common.KeyCheck;
import com.lorrovia.bpm.admin.screens.common.RequiredCheck;
import com.lorrovia.bpm.db.model.helper.ProcessLogDetail;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.validator.Resources;

public class ProcessLogForm extends BaseForm
{
	public static String
		version =
			":@(#)" + "$Header: "
				+ "/cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actionforms/Attic/"
				+ "ProcessLogForm.java,v 1.1.12.1 2006/12/19 18:49:35 devuser Exp $";
	
	/**
	 * Static, so every instance shares these maps. The getters return the same objects, so a
	 * change made through them affects every form of this class.
	 */
	private static Map nonPrimaryKeyFieldsResetMap = new HashMap();
    private static Map resetMap = new HashMap();
    
	static
	{
		// These are the three key fields, and validateForm requires the same three.
		resetMap.put("workUnit", null);
		resetMap.put("processId", null);
		resetMap.put("sequenceNumber", null);
		
		nonPrimaryKeyFieldsResetMap.put("activityId", null);
		// "E" matches the messageType default in setFormDefaults. Keep the two in step.
		nonPrimaryKeyFieldsResetMap.put("messageType", "E");
		nonPrimaryKeyFieldsResetMap.put("message", null);

		// This must follow the non-key entries. If it ran earlier, resetMap would hold only the
		// three key fields.
		resetMap.putAll(nonPrimaryKeyFieldsResetMap);
	}
	
	private String workUnit;
	private String processId;
	private String sequenceNumber;
	private String activityId;
	private String messageType;
	private String message;
	
    /**
     * Returns the workUnit as a String.
     * 
     * @return String
     */
    public String getWorkUnit() {
        return workUnit;
    }

    /**
     * Returns the processId as a String.
     * 
     * @return String
     */
    public String getProcessId() {
        return processId;
    }

    /**
     * Returns the sequenceNumber as a String.
     * 
     * @return String
     */
    public String getSequenceNumber() {
        return sequenceNumber;
    }

    
    /**
     * Returns the activityId as a String.
     * 
     * @return String
     */
    public String getActivityId() {
        return activityId;
    }

    /**
     * Returns the messageType as a String.
     * 
     * @return String
     */
    public String getMessageType() {
        return messageType;
    }

    /**
     * Returns the message as a String.
     * 
     * @return String
     */
    public String getMessage() {
        return message;
    }
    
    
    /**
     * Returns the workUnit as a Long.
     * If workUnit 'get' string is blank, then
     * null is returned.
     * 
     * @return Long
     */
    public Long getWorkUnitValue() {
        Long ret = null;
        
        if (workUnit != null && workUnit.trim().length() != 0)
        {
            try
            {
                // The text is trimmed first, so " 12 " parses as 12. Null or blank text returns
                // null.
                ret = new Long(workUnit.trim());
            }
            catch (NumberFormatException nfe)
            {
                // Text such as "abc" or "99999999999999999999" yields Long.MIN_VALUE, so bad input
                // is told apart from blank input.
                ret = new Long(Long.MIN_VALUE);
            }
        }
        
        return ret;
    }
    
    
    /**
     * Returns the processId as a Long.
     * If processId 'get' string is blank, then
     * null is returned.
     * 
     * @return Long
     */
    public Long getProcessIdValue() {
        Long ret = null;
        
        if (processId != null && processId.trim().length() != 0)
        {
            try
            {
                ret = new Long(processId.trim());
            }
            catch (NumberFormatException nfe)
            {
                // The same rule as the workUnit parse: non-numeric or out-of-range text gives
                // Long.MIN_VALUE, and blank text gives null.
                ret = new Long(Long.MIN_VALUE);
            }
        }
        
        return ret;
    }
    
    
    /**
     * Returns the sequenceNumber as an Integer.
     * If sequenceNumber 'get' string is blank, then
     * null is returned.
     * 
     * @return Integer
     */
    public Integer getSequenceNumberValue() {
        Integer ret = null;
        
        if (sequenceNumber != null && sequenceNumber.trim().length() != 0)
        {
            try
            {
                ret = new Integer(sequenceNumber.trim());
            }
            catch (NumberFormatException nfe)
            {
                // This parses as int, so "2147483648" falls here and yields Integer.MIN_VALUE even
                // though it fits in a Long.
                ret = new Integer(Integer.MIN_VALUE);
            }
        }
        
        return ret;
    }
    

	
    /**
     * Sets the workUnit.
     * 
     * @param workUnit The workUnit to set
     */
    public void setWorkUnit(String workUnit) {
        this.workUnit = workUnit;
    }

    /**
     * Sets the processId.
     * 
     * @param processId The processId to set
     */
    public void setProcessId(String processId) {
        this.processId = processId;
    }

    /**
     * Sets the sequenceNumber.
     * 
     * @param sequenceNumber The sequenceNumber to set
     */
    public void setSequenceNumber(String sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    
    
    /**
     * Sets the activityId.
     * 
     * @param activityId The activityId to set
     */
    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    /**
     * Sets the messageType.
     * 
     * @param messageType The messageType to set
     */
    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    /**
     * Sets the message.
     * 
     * @param message The message to set
     */
    public void setMessage(String message) {
        this.message = message;
    }

    
    /**
     * Sets the workUnit.  The workUnit value
     * is converted to a String before setting.
     * If null, then workUnit is set to a blank String.
     * 
     * @param workUnit The workUnit to set
     */
    public void setWorkUnitValue(Long workUnit) {
        // Null is stored as "", which getWorkUnitValue reads back as null. 42 round-trips as "42".
        if (workUnit == null)
            setWorkUnit("");
        else
            setWorkUnit(workUnit.toString());
    }
    
    /**
     * Sets the processId.  The processId value
     * is converted to a String before setting.
     * If null, then processId is set to a blank String.
     * 
     * @param processId The processId to set
     */
    public void setProcessIdValue(Long processId) {
        if (processId == null)
            setProcessId("");
        else
            setProcessId(processId.toString());
    }
    

    /**
     * Sets the sequenceNumber.  The sequenceNumber value
     * is converted to a String before setting.
     * If null, then sequenceNumber is set to a blank String.
     * 
     * @param sequenceNumber The sequenceNumber to set
     */
    public void setSequenceNumberValue(Integer sequenceNumber) {
        if (sequenceNumber == null)
            setSequenceNumber("");
        else
            setSequenceNumber(sequenceNumber.toString());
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
		// The same value the reset map holds for messageType.
		this.messageType = "E";		
	}
	
	public String getFormName()
	{
		return "processLogForm";
	}
	
	
	protected void validateForm(ActionErrors errors, HttpServletRequest request)
	{
		KeyCheck check = new KeyCheck();
			
		check.addKeyInfo(new RequiredCheck.RequiredFieldInfo(
            this.getWorkUnit(), "workUnit", Resources.getMessage(request, "processLogForm.workUnit.label")));
		check.addKeyInfo(new RequiredCheck.RequiredFieldInfo(
            this.getProcessId(), "processId", Resources.getMessage(request, "processLogForm.processId.label")));
		check.addKeyInfo(new RequiredCheck.RequiredFieldInfo(
           this.getSequenceNumber(), "sequenceNumber", Resources.getMessage(request, "processLogForm.sequenceNumber.label")));

		// Commands that act on one record need all three key fields. Next and previous get only a
		// partial check. Other commands add no errors here.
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
	 * See the ProcessLogDetail.Key definition for more information.
	 * 
	 */
	public void determineIndex()
	{
		this.setIndex(ProcessLogDetail.Key.INDEX_SET_1);
	}
	

	public boolean isDataModified()
	{
	    boolean ret = false;
	    
	    // The casts select the Key constructor taking Long, Long and Integer. The blank detail is
	    // filled from this form, and any difference from the saved detail reports true.
	    ProcessLogDetail detail = new ProcessLogDetail.Key(
             (Long) null, (Long) null, (Integer) null, null).getDetail();
	                
	    ProcessLogAction.populateDetailFromBean(detail, this);
	    
	    ret = !detail.equals(this.getSavedDetail());
	    
	    return ret;
	}	    
}
