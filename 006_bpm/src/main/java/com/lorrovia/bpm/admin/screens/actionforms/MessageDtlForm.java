package com.lorrovia.bpm.admin.screens.actionforms;

import com.lorrovia.bpm.admin.screens.actions.MessageDtlAction;
import com.lorrovia.bpm.admin.screens.common.KeyCheck;
import com.lorrovia.bpm.admin.screens.common.RequiredCheck;
import com.lorrovia.bpm.admin.screens.common.ViewDetailForm;
import com.lorrovia.bpm.db.model.helper.MessageDtlDetail;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.validator.Resources;

/**
 * 
 * ActionForm bean for MessageDtl screen.
 * 
 */
public class MessageDtlForm extends BaseForm implements ViewDetailForm
{
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actionforms/" +
        "Attic/MessageDtlForm.java,v 1.1.12.1.2.1 2007/02/05 23:29:56 asmith Exp $";
    
    // primary key fields
    private String workUnit;
    private String messageId;
    private String messageNumber;
    private String messageSequence;

    // non-key fields
    private String message;
    private String messageAppend;

    // ResetMap for non-primary key fields
    private static Map nonPrimaryKeyFieldsResetMap = new HashMap();

    // ResetMap for the primary fields on the detail 
    private static Map detailKeyFieldsResetMap = new HashMap();
    
    // ResetMap for the primary fields on the header 
    private static Map headerKeyFieldsResetMap = new HashMap();

    // ResetMap for the complete action Form
    private static Map resetMap = new HashMap();

    // ResetMap for the detail on an ADD
    private static Map detailAddResetMap = new HashMap();

    // ResetMap for the detail on an CHANGE
    private static Map detailChangeResetMap = new HashMap();

    // ReadOnyFields on the detail on an ADD
    private static HashSet detailAddReadOnlyFields;

    // ReadOnyFields on the detail on an CHANGE
    private static HashSet detailChangeReadOnlyFields;

    static {

    	// header key fields
        
    	headerKeyFieldsResetMap.put("workUnit", null);
        // Header keys identify the parent record. They are only cleared by a full reset and are
        // read-only in both detail modes.
        headerKeyFieldsResetMap.put("messageId", null);
        
    	// key fields for the detail
        
        detailKeyFieldsResetMap.put("messageNumber", null);
        // Detail keys identify a single line. An add clears them, and a change keeps them and
        // makes them read-only.
        detailKeyFieldsResetMap.put("messageSequence", null);
        
        // non-primary key fields and default values
        nonPrimaryKeyFieldsResetMap.put("message", null);
        // Must agree with the "N" set in setFormDefaults.
        nonPrimaryKeyFieldsResetMap.put("messageAppend", "N");

        // Put together the resetmap for the entire form

        detailChangeResetMap.putAll(nonPrimaryKeyFieldsResetMap);
        // Each map builds on the one before. Change resets message and messageAppend to "N". Add
        // also clears messageNumber and messageSequence. The full map also clears workUnit and
        // messageId.
        detailAddResetMap.putAll(detailChangeResetMap);
        detailAddResetMap.putAll(detailKeyFieldsResetMap);
        resetMap.putAll(detailAddResetMap);
        resetMap.putAll(headerKeyFieldsResetMap);
        
        // Now define the Read only fields for the detail on an ADD
        
        detailAddReadOnlyFields = new HashSet();
        // Both sets must be created before the addAll calls that follow.
        detailChangeReadOnlyFields = new HashSet();
        detailAddReadOnlyFields.addAll(headerKeyFieldsResetMap.keySet());
        // The change set is copied from the add set, so it also holds the header keys. The detail
        // keys added next go into the change set only, which leaves the add set unchanged.
        detailChangeReadOnlyFields.addAll(detailAddReadOnlyFields);

        // Now define the Read only fields for the detail on an CHANGE
        
        detailChangeReadOnlyFields.addAll(detailKeyFieldsResetMap.keySet());
        
    }

    public String getWorkUnit()
    {
        return workUnit;
    }
    public String getMessageId()
    {
        return messageId;
    }
    public String getMessageNumber()
    {
        return messageNumber;
    }
    public String getMessageSequence()
    {
        return messageSequence;
    }
    public String getMessage()
    {
        return message;
    }
    public String getMessageAppend()
    {
        return messageAppend;
    }
    
    /**
     * 
     * Gets the string value of tge primary key workUnit as a Long.
     * 
     * @return The Long object for the workUnit, 
	 *   New Long(Long.MIN_VALUE) if workUnit does not convert to a Long,
	 *   null if workUnit is null or blank.
     * 
     */
    public Long getWorkUnitValue()
    {
        Long workUnitLong = null;
        
        if ((workUnit != null) && (workUnit.trim().length() != 0))
        {
        	try {
        		workUnitLong = new Long(workUnit.trim());
        	} catch (NumberFormatException nfe) {
        		// on an error, create Long whose value is not zero.
				workUnitLong = new Long(Long.MIN_VALUE);
			}
        }
        
        return workUnitLong;
    }

    /**
     * 
     * Gets the string value of tge primary key messageNumber as a Integer.
     * 
     * @return The Integer object for the messageNumber, 
	 *   New Integer(Integer.MIN_VALUE) if messageNumber does not convert to an Integer,
	 *   null if messageNumber is null or blank.
     * 
     */
    public Integer getMessageNumberValue()
    {
        Integer messageNumberInteger = null;
        
        if ((messageNumber != null) && (messageNumber.trim().length() != 0))
        {
        	try {
        		messageNumberInteger = new Integer(messageNumber.trim());
        	} catch (NumberFormatException nfe) {
        		// on an error, create Integer whose value is not zero.
				messageNumberInteger = new Integer(Integer.MIN_VALUE);
			}
        }
        
        return messageNumberInteger;
    }

    /**
     * 
     * Gets the string value of tge primary key messageSequence as a Integer.
     * 
     * @return The Integer object for the messageSequence, 
	 *   New Integer(Integer.MIN_VALUE) if messageSequence does not convert to an Integer,
	 *   null if messageSequence is null or blank.
     * 
     */
    public Integer getMessageSequenceValue()
    {
        Integer messageSequenceInteger = null;
        
        if ((messageSequence != null) && (messageSequence.trim().length() != 0))
        {
        	try {
        		messageSequenceInteger = new Integer(messageSequence.trim());
        	} catch (NumberFormatException nfe) {
        		// on an error, create Integer whose value is not zero.
				messageSequenceInteger = new Integer(Integer.MIN_VALUE);
			}
        }
        
        return messageSequenceInteger;
    }

    public void setWorkUnit(String workUnit) 
    {
        this.workUnit = workUnit;
    }

    public void setMessageId(String messageId) 
    {
        this.messageId = messageId;
    }

    public void setMessageNumber(String messageNumber) 
    {
        this.messageNumber = messageNumber;
    }

    public void setMessageSequence(String messageSequence) 
    {
        this.messageSequence = messageSequence;
    }

    public void setMessage(String message) 
    {
        this.message = message;
    }

    public void setMessageAppend(String messageAppend) 
    {
        this.messageAppend = messageAppend;
    }
    
    /**
     *
     * Sets the value for the primary key field workUnit
     *
     */
    public void setWorkUnitValue(Long workUnitValue) {
		if (workUnitValue == null) {
			setWorkUnit("");	 
		} else {
			setWorkUnit(workUnitValue.toString());	 
		}
    }

    /**
     *
     * Sets the value for the primary key field messageNumber
     *
     */
    public void setMessageNumberValue(Integer messageNumberValue) {
		if (messageNumberValue == null) {
			setMessageNumber("");	 
		} else {
			setMessageNumber(messageNumberValue.toString());	 
		}
    }

    /**
     *
     * Sets the value for the primary key field messageSequence
     *
     */
    public void setMessageSequenceValue(Integer messageSequenceValue) {
		if (messageSequenceValue == null) {
			setMessageSequence("");	 
		} else {
			setMessageSequence(messageSequenceValue.toString());	 
		}
    }

    /**
     * Any mode other than 2 or 3 falls through to the full map, which also clears the header keys.
     */
    public Map getResetMap() {
    	// view mode 3 is a detail change, mode 2 a detail add
    	if (viewInfo.modeEquals(3)) {
    		return detailChangeResetMap;
    	} else if (viewInfo.modeEquals(2)) {
    		return detailAddResetMap;
    	} else {
	        return resetMap;
    	}
    }

    public Map getNonPrimaryKeyFieldsResetMap() {
        return nonPrimaryKeyFieldsResetMap;
    }

	protected Set getDetailAddReadOnlyFields() {
		return detailAddReadOnlyFields;
	}

	protected Set getDetailChangeReadOnlyFields() {
		return detailChangeReadOnlyFields;
	}

    /**
	 * Did this view read information from the database?
	 */
	private boolean bDataExistsInDB = false;

	/**
	 * 
	 * Gets if data existed in the DB.
	 * 
	 * @return TRUE if data existed in the DB, otherwise FALSE
	 * 
	 */
	public boolean getDataExistsInDB() {
		// Starts false for each new form. It changes only through setDataExistsInDB.
		return bDataExistsInDB;
	}

	/**
	 * 
	 * Sets if data existed in the DB.
	 * 
	 * @param bDataExistsInDB
	 *            TRUE if data existed in the DB, otherwise FALSE
	 * 
	 */
	public void setDataExistsInDB(boolean bDataExistsInDB) 
	{
		this.bDataExistsInDB = bDataExistsInDB;
	}
    
	/**
	 * Sets any default values for the fields on the form.
	 * 
	 */
	protected void setFormDefaults() 
	{
		// initialize form defaults
		messageAppend = "N";
	}

    public String getFormName() {
        return "messageDtlForm";
    }

    protected void validateForm(ActionErrors errors, HttpServletRequest request) 
    {
    	// ADD, CHANGE, DELETE, INQUIRE and Wizard Next/Finish commands get a full key check;
    	// Next and Previous commands get a partial key check.

    	KeyCheck keyCheck = new KeyCheck();

		// add the primary key fields
		keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getWorkUnit(), "workUnit", 
        	Resources.getMessage(request,"messageDtlForm.workUnit.label")));
		// messageId is a String key and has no numeric converter. The blank check is its only
		// validation here.
		keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getMessageId(), "messageId", 
        	Resources.getMessage(request,"messageDtlForm.messageId.label")));
		keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getMessageNumber(), "messageNumber", 
        	Resources.getMessage(request,"messageDtlForm.messageNumber.label")));
		// All four key fields are registered, header keys first and then detail keys.
		keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getMessageSequence(), "messageSequence", 
        	Resources.getMessage(request,"messageDtlForm.messageSequence.label")));
    	
    	// Check for blank input that is required and set up the actionErrors.
    	if (isAddCommand() || isChangeCommand()
	        || isDeleteCommand() || isInquireCommand()
    		|| (isWizardNextCommand()) || (isWizardFinishCommand())) {

    		keyCheck.checkFull(errors);

    	}
        else if ((isNextCommand()) || (isPreviousCommand()))
        {
        	keyCheck.checkPartial(errors);
        }
    }    

	/**
	 * 
	 * Determines the index set for this form
	 *  
	 */
	public void determineIndex() 
	{
		// The same single index set is used whatever the command.
		setIndex(MessageDtlDetail.Key.INDEX_SET_1);
	}

	/**
     * 
     * Has data been modified on this form?
     * 
     * @return boolean
     *         True if data in the form differs from the saved detail,
     *         otherwise return false.
     * 
     */
    public boolean isDataModified() 
    {
    	// The casts select the five-argument Key constructor. The types line up with workUnit as a
    	// Long, messageId as a String, and messageNumber and messageSequence as Integers.
    	MessageDtlDetail.Key detailKey = 
    		new MessageDtlDetail.Key((Long)null, (String)null, (Integer)null, (Integer)null, null);
    	MessageDtlDetail detail = detailKey.getDetail();
        MessageDtlAction.populateDetailFromBean(detail, this);
        // Only fields that populateDetailFromBean copies count as changes. bDataExistsInDB takes
        // no part in the comparison.
        return (!detail.equals(getSavedDetail()));
    }
}
