package com.lorrovia.bpm.admin.screens.actionforms;

import com.lorrovia.bpm.admin.screens.actions.QueueMessageDtlAction;
import com.lorrovia.bpm.admin.screens.common.KeyCheck;
import com.lorrovia.bpm.admin.screens.common.RequiredCheck;
import com.lorrovia.bpm.admin.screens.common.ViewDetailForm;
import com.lorrovia.bpm.db.model.helper.QueueMessageDtlDetail;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.validator.Resources;

/**
 * Form for one message detail row. Its key is the four header fields (workUnit, processId,
 * activityId, messageNumber) plus messageSequence, and message is the only non-key field.
 */
public class QueueMessageDtlForm extends BaseForm implements ViewDetailForm {
    /**
    * Contains the version for this class
    */
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actionforms/Attic/QueueMessageDtlForm.java,v 1.1.12.1 2006/12/19 18:49:35 jdoe Exp $";
    
    private String workUnit;
    private String processId;
    private String activityId;
    private String messageNumber;
    private String messageSequence;
    private String message;
    
    private static Map nonPrimaryKeyFieldsResetMap = new HashMap();
    private static Map detailKeyFieldsResetMap = new HashMap();
    private static Map headerKeyFieldsResetMap = new HashMap();
    private static Map resetMap = new HashMap();
    private static Map detailAddResetMap = new HashMap();
    private static Map detailChangeResetMap = new HashMap();
    
    static {  
        // Only the keys of these maps matter: every value put here is null. Which field names each
        // map holds decides which fields a reset touches.
        headerKeyFieldsResetMap.put("workUnit", null);
        headerKeyFieldsResetMap.put("processId", null);
        headerKeyFieldsResetMap.put("activityId", null);
        headerKeyFieldsResetMap.put("messageNumber", null);
        detailKeyFieldsResetMap.put("messageSequence", null);
        nonPrimaryKeyFieldsResetMap.put("message", null);
        
        // The maps build on each other. The change map holds only message. The add map adds
        // messageSequence. resetMap then adds the four header keys, so it lists all six fields.
        detailChangeResetMap.putAll(nonPrimaryKeyFieldsResetMap);
        detailAddResetMap.putAll(detailChangeResetMap);
        detailAddResetMap.putAll(detailKeyFieldsResetMap);
        // if not in action return all fields
        resetMap.putAll(detailAddResetMap);
        resetMap.putAll(headerKeyFieldsResetMap);
    }
    
    /**
     * This static block reads the maps filled by the block above. Java runs static initializers in
     * textual order, so this block must stay below that one.
     */
    private static HashSet detailAddReadOnlyFields;
    private static HashSet detailChangeReadOnlyFields;
    static {
        detailAddReadOnlyFields = new HashSet();
        detailChangeReadOnlyFields = new HashSet();
        // In add mode the four header keys are read-only. In change mode messageSequence is
        // read-only as well, which makes five.
        detailAddReadOnlyFields.addAll(headerKeyFieldsResetMap.keySet());
        detailChangeReadOnlyFields.addAll(detailAddReadOnlyFields);
        detailChangeReadOnlyFields.addAll(detailKeyFieldsResetMap.keySet());
    }    
    /**
     * Stays false until a caller sets it.
     */
    private boolean bDataExistsInDB = false;
    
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
    * Getter method for attribute messageSequence. 
    * @return String
    */
    public String getMessageSequence() {
        return messageSequence;
    }

    /**
    * Getter method for attribute message. 
    * @return String
    */
    public String getMessage() {
        return message;
    }

    /**
    * Tries to convert workUnit to a Long. 
    * Returns null if workUnit string is zero length or null. 
    * Returns Long with value of Long.MIN_VALUE NumberFormatException is thrown. 
    * @return Long
    */
    public Long getWorkUnitValue() {
        // Input is trimmed first, so " 42 " gives 42. Text that is not a number, such as "12a",
        // and a value beyond the long range both give Long.MIN_VALUE.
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
                // A value beyond the int range, such as "3000000000", also gives
                // Integer.MIN_VALUE.
                return new Integer(messageNumber.trim());
            } catch (NumberFormatException e) {
                return new Integer(Integer.MIN_VALUE);
            }
        }
    }
    
    /**
    * Tries to convert messageSequence to a Integer. 
    * Returns null if messageSequence string is zero length or null. 
    * Returns Integer with value of Integer.MIN_VALUE NumberFormatException is thrown. 
    * @return Integer
    */
    public Integer getMessageSequenceValue() {
        if (messageSequence == null || messageSequence.trim().length() == 0) {
            return null;
        } else {
            try {
                return new Integer(messageSequence.trim());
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
    * Setter method for attribute messageSequence. 
    * @param messageSequence
    */
    public void setMessageSequence(String messageSequence) {
        this.messageSequence = messageSequence;
    }

    /**
    * Setter method for attribute message. 
    * @param message
    */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
    * Setter method for attribute workUnitValue. 
    * @param value
    */
    public void setWorkUnitValue(Long value) {
        // Null becomes "" rather than null. The getter turns "" back into null, so a null survives
        // the round trip.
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
    * Setter method for attribute messageSequenceValue. 
    * @param value
    */
    public void setMessageSequenceValue(Integer value) {
        if (value == null) {
            setMessageSequence("");
        } else {
            setMessageSequence(value.toString());
        }
    }
    
//------------- method to factor subclass specifics -----------
    public Map getResetMap() {
        // mode 3 is change, mode 2 is add
        if (viewInfo.modeEquals(3)) {
            // Change mode lists only message, so a reset leaves all five key fields untouched.
            return detailChangeResetMap;
        } else if (viewInfo.modeEquals(2)) {
            // Add mode lists message and messageSequence, so the four header keys are kept.
            return detailAddResetMap;
        } else {
            // Any other mode resets all six fields.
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
    
    public boolean getDataExistsInDB() {
        return bDataExistsInDB;
    }
    
    public void setDataExistsInDB(boolean bDataExistsInDB) {
        this.bDataExistsInDB = bDataExistsInDB;
    }

    
    protected void setFormDefaults() {
    }
    
    public String getFormName() {
        return "queueMessageDtlForm";
    }
    
    /**
     * All five key fields are registered as required. Add, change, delete, inquire and the wizard
     * steps need the full key. Next and previous use the partial check. Any other command is not
     * checked at all.
     */
    protected void validateForm(ActionErrors errors, HttpServletRequest request) {
        KeyCheck keyCheck = new KeyCheck();
        keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getWorkUnit(),
            "workUnit", Resources.getMessage(request, 
            "queueMessageDtlForm.workUnit.label")));
        keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getProcessId(),
            "processId", Resources.getMessage(request, 
            "queueMessageDtlForm.processId.label")));
        keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getActivityId(),
            "activityId", Resources.getMessage(request, 
            "queueMessageDtlForm.activityId.label")));
        keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getMessageNumber(),
            "messageNumber", Resources.getMessage(request, 
            "queueMessageDtlForm.messageNumber.label")));
        keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getMessageSequence(),
            "messageSequence", Resources.getMessage(request, 
            "queueMessageDtlForm.messageSequence.label")));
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
        setIndex(QueueMessageDtlDetail.Key.INDEX_SET_1);
    }
    
    /**
     * Copies the current form values into a fresh detail built on an all-null key, then compares
     * it with the saved detail. Returns true whenever the two differ.
     */
    public boolean isDataModified() {
        QueueMessageDtlDetail.Key tempKey = new 
            QueueMessageDtlDetail.Key(null, null, null, null, null,  null);
        QueueMessageDtlDetail tempDetail = tempKey.getDetail();
        QueueMessageDtlAction.populateDetailFromBean(tempDetail, this);
        return !tempDetail.equals(getSavedDetail());
    }
}
