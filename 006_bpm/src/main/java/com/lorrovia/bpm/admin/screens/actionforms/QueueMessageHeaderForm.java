package com.lorrovia.bpm.admin.screens.actionforms;

import com.lorrovia.bpm.admin.screens.actions.QueueMessageHeaderAction;
import com.lorrovia.bpm.admin.screens.common.KeyCheck;
import com.lorrovia.bpm.admin.screens.common.RequiredCheck;
import com.lorrovia.bpm.db.model.helper.QueueMessageHeaderDetail;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.validator.Resources;

/**
 * Form for a message header. Its key is workUnit, processId, activityId and messageNumber. subject
 * and lastMessageNumber are the non-key fields.
 */
public class QueueMessageHeaderForm extends BaseForm {
    /**
    * Contains the version for this class
    */
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actionforms/Attic/QueueMessageHeaderForm.java,v 1.1.12.1 2006/12/19 18:49:35 jdoe Exp $";
    
    private String workUnit;
    private String processId;
    private String activityId;
    private String messageNumber;
    private String subject;
    private String lastMessageNumber;
    
    private static Map nonPrimaryKeyFieldsResetMap = new HashMap();
    private static Map resetMap = new HashMap();
    
    static {  
        // Only the keys are used here; every value is null. resetMap ends up listing all six
        // fields. The non-key map lists only subject and lastMessageNumber.
        resetMap.put("workUnit", null);
        resetMap.put("processId", null);
        resetMap.put("activityId", null);
        resetMap.put("messageNumber", null);
        nonPrimaryKeyFieldsResetMap.put("subject", null);
        nonPrimaryKeyFieldsResetMap.put("lastMessageNumber", null);
        
        // if not in action return all fields
        resetMap.putAll(nonPrimaryKeyFieldsResetMap);
    }
    
    
    
//------------------ Getters Setters-----------------------------    
    /**
    * Getter method for attribute workUnit. 
    * @return String
    */
    public String getWorkUnit() {
        return workUnit;
    }

    /**
    * Getter method for attribute processId. 
    * @return String
    */
    public String getProcessId() {
        return processId;
    }

    /**
    * Getter method for attribute activityId. 
    * @return String
    */
    public String getActivityId() {
        return activityId;
    }

    /**
    * Getter method for attribute messageNumber. 
    * @return String
    */
    public String getMessageNumber() {
        return messageNumber;
    }

    /**
    * Getter method for attribute subject. 
    * @return String
    */
    public String getSubject() {
        return subject;
    }

    /**
    * Getter method for attribute lastMessageNumber. 
    * @return String
    */
    public String getLastMessageNumber() {
        return lastMessageNumber;
    }

    /**
    * Tries to convert workUnit to a Long. 
    * Returns null if workUnit string is zero length or null. 
    * Returns Long with value of Long.MIN_VALUE NumberFormatException is thrown. 
    * @return Long
    */
    public Long getWorkUnitValue() {
        // Blank or all-whitespace input gives null. Otherwise the trimmed text is parsed, and text
        // that is not a number, or is out of the long range, gives Long.MIN_VALUE.
        if (workUnit == null || workUnit.trim().length() == 0) {
            return null;
        } else {
            try {
                return new Long(workUnit.trim());
            } catch (NumberFormatException e) {
                return new Long(Long.MIN_VALUE);
            }
        }
    }
    
    /**
    * Tries to convert processId to a Long. 
    * Returns null if processId string is zero length or null. 
    * Returns Long with value of Long.MIN_VALUE NumberFormatException is thrown. 
    * @return Long
    */
    public Long getProcessIdValue() {
        if (processId == null || processId.trim().length() == 0) {
            return null;
        } else {
            try {
                return new Long(processId.trim());
            } catch (NumberFormatException e) {
                return new Long(Long.MIN_VALUE);
            }
        }
    }
    
    /**
    * Tries to convert messageNumber to a Integer. 
    * Returns null if messageNumber string is zero length or null. 
    * Returns Integer with value of Integer.MIN_VALUE NumberFormatException is thrown. 
    * @return Integer
    */
    public Integer getMessageNumberValue() {
        if (messageNumber == null || messageNumber.trim().length() == 0) {
            return null;
        } else {
            try {
                return new Integer(messageNumber.trim());
            } catch (NumberFormatException e) {
                return new Integer(Integer.MIN_VALUE);
            }
        }
    }
    
    /**
    * Tries to convert lastMessageNumber to a Integer. 
    * Returns null if lastMessageNumber string is zero length or null. 
    * Returns Integer with value of Integer.MIN_VALUE NumberFormatException is thrown. 
    * @return Integer
    */
    public Integer getLastMessageNumberValue() {
        // Same rule as the other numeric fields. For example, "abc" or "3000000000" gives
        // Integer.MIN_VALUE.
        if (lastMessageNumber == null || lastMessageNumber.trim().length() == 0) {
            return null;
        } else {
            try {
                return new Integer(lastMessageNumber.trim());
            } catch (NumberFormatException e) {
                return new Integer(Integer.MIN_VALUE);
            }
        }
    }
    
    /**
    * Setter method for attribute workUnit. 
    * @param workUnit
    */
    public void setWorkUnit(String workUnit) {
        this.workUnit = workUnit;
    }

    /**
    * Setter method for attribute processId. 
    * @param processId
    */
    public void setProcessId(String processId) {
        this.processId = processId;
    }

    /**
    * Setter method for attribute activityId. 
    * @param activityId
    */
    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    /**
    * Setter method for attribute messageNumber. 
    * @param messageNumber
    */
    public void setMessageNumber(String messageNumber) {
        this.messageNumber = messageNumber;
    }

    /**
    * Setter method for attribute subject. 
    * @param subject
    */
    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
    * Setter method for attribute lastMessageNumber. 
    * @param lastMessageNumber
    */
    public void setLastMessageNumber(String lastMessageNumber) {
        this.lastMessageNumber = lastMessageNumber;
    }

    /**
    * Setter method for attribute workUnitValue. 
    * @param value
    */
    public void setWorkUnitValue(Long value) {
        // Null is stored as "", which getWorkUnitValue() reads back as null.
        if (value == null) {
            setWorkUnit("");
        } else {
            setWorkUnit(value.toString());
        }
    }
    
    /**
    * Setter method for attribute processIdValue. 
    * @param value
    */
    public void setProcessIdValue(Long value) {
        if (value == null) {
            setProcessId("");
        } else {
            setProcessId(value.toString());
        }
    }
    
    /**
    * Setter method for attribute messageNumberValue. 
    * @param value
    */
    public void setMessageNumberValue(Integer value) {
        if (value == null) {
            setMessageNumber("");
        } else {
            setMessageNumber(value.toString());
        }
    }
    
    /**
    * Setter method for attribute lastMessageNumberValue. 
    * @param value
    */
    public void setLastMessageNumberValue(Integer value) {
        if (value == null) {
            setLastMessageNumber("");
        } else {
            setLastMessageNumber(value.toString());
        }
    }
    
//------------- method to factor subclass specifics -----------
    public Map getResetMap() {
        // Unlike the detail form, the same map is returned in every mode, so a reset covers key
        // fields too.
        return resetMap;
    }

    public Map getNonPrimaryKeyFieldsResetMap() {
        return nonPrimaryKeyFieldsResetMap;
    }

    protected void setFormDefaults() {
    }
    
    public String getFormName() {
        return "queueMessageHeaderForm";
    }
    
    
    /**
     * Only the four key fields are registered. subject and lastMessageNumber are never required
     * here.
     */
    protected void validateForm(ActionErrors errors, HttpServletRequest request) {
        KeyCheck keyCheck = new KeyCheck();
        keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getWorkUnit(),
            "workUnit", Resources.getMessage(request, 
            "queueMessageHeaderForm.workUnit.label")));
        keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getProcessId(),
            "processId", Resources.getMessage(request, 
            "queueMessageHeaderForm.processId.label")));
        keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getActivityId(),
            "activityId", Resources.getMessage(request, 
            "queueMessageHeaderForm.activityId.label")));
        keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getMessageNumber(),
            "messageNumber", Resources.getMessage(request, 
            "queueMessageHeaderForm.messageNumber.label")));
        if (isAddCommand()
            || isChangeCommand()
            || isDeleteCommand()
            || isInquireCommand()
            || isWizardNextCommand()
            || isWizardFinishCommand()) {
            // check for existence of required fields
            keyCheck.checkFull(errors);
        } else if (isNextCommand() || isPreviousCommand()) {
            keyCheck.checkPartial(errors);
        }
    }
    
    public void determineIndex() {
        setIndex(QueueMessageHeaderDetail.Key.INDEX_SET_1);
    }
    
    /**
     * Builds a detail on an all-null key, fills it from this form and compares it with the saved
     * detail. Any difference counts as modified.
     */
    public boolean isDataModified() {
        QueueMessageHeaderDetail.Key tempKey = new 
            QueueMessageHeaderDetail.Key(null, null, null, null,  null);
        QueueMessageHeaderDetail tempDetail = tempKey.getDetail();
        QueueMessageHeaderAction.populateDetailFromBean(tempDetail, this);
        return !tempDetail.equals(getSavedDetail());
    }
    
}
