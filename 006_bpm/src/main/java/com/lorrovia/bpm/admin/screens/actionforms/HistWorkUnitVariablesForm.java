package com.lorrovia.bpm.admin.screens.actionforms;

import com.lorrovia.bpm.admin.screens.actions.HistWorkUnitVariablesAction;
import com.lorrovia.bpm.admin.screens.common.KeyCheck;
import com.lorrovia.bpm.admin.screens.common.RequiredCheck;
import com.lorrovia.bpm.db.model.helper.HistWorkUnitVariablesDetail;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.validator.Resources;

/**
 * Struts form bean for the variables of a history work unit. The key has three parts: workunit,
 * variableName and sequenceNumber. variableValue and variableType are the only non-key fields.
 */
public class HistWorkUnitVariablesForm extends BaseForm
{
    //used to track the version of the file
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actionforms/Attic/HistWorkUnitVariablesForm.java,v 1.1.12.1 2006/12/19 18:49:34 devuser2 Exp $";

    private String          workunit;
    private String          variableName;
    private String          sequenceNumber;
    private String          variableValue;
    private String          variableType;
    /**
     * Static and shared by every instance. It pairs each non-key field with its reset value.
     */
    private static Map      nonPrimaryKeyFieldsResetMap = new HashMap();
    /**
     * Static and shared: the three key fields plus the non-key entries copied in by the putAll
     * below.
     */
    private static Map      resetMap = new HashMap();
    
    static
    {
        resetMap.put("workunit", null);
        resetMap.put("variableName", null);
        resetMap.put("sequenceNumber", null);
        
        nonPrimaryKeyFieldsResetMap.put("variableValue", null);
        // Must stay equal to the default in setFormDefaults.
        nonPrimaryKeyFieldsResetMap.put("variableType", "3");
        
        // Must come after the non-key entries are added, since putAll copies only what is present
        // at this moment.
        resetMap.putAll(nonPrimaryKeyFieldsResetMap);
    }

    /**
     * Gets the value of the workunit field.
     * 
     * @return the value of the field.
     */
    public String getWorkunit()
    {
        return workunit;
    }

    /**
     * Gets the value of the variableName field.
     * 
     * @return the value of the field.
     */
    public String getVariableName()
    {
        return variableName;
    }

    /**
     * Gets the value of the sequenceNumber field.
     * 
     * @return the value of the field.
     */
    public String getSequenceNumber()
    {
        return sequenceNumber;
    }

    /**
     * Gets the value of the variableValue field.
     * 
     * @return the value of the field.
     */
    public String getVariableValue()
    {
        return variableValue;
    }

    /**
     * Gets the value of the variableType field.
     * 
     * @return the value of the field.
     */
    public String getVariableType()
    {
        return variableType;
    }

    /**
     * Gets the value of the workunit field as a Long.
     * 
     * @return the value of the field as a Long.
     */
    public Long getWorkunitValue()
    {
        // Blank gives null, and " 42 " gives 42. Malformed or out-of-range text gives
        // Long.MIN_VALUE, which keeps it apart from an empty field.
        if (workunit == null || workunit.trim().length() == 0)
        {
            return null;
        }
        else
        {
            try
            {
                return new Long(workunit.trim());
            }
            catch (NumberFormatException e)
            {
                return new Long(Long.MIN_VALUE);
            }
        }
    }

    /**
     * Gets the value of the sequenceNumber field as a Integer.
     * 
     * @return the value of the field as a Integer.
     */
    public Integer getSequenceNumberValue()
    {
        // Same rules with Integer: "5" gives 5, while "x" or "3000000000" gives Integer.MIN_VALUE.
        if (sequenceNumber == null || sequenceNumber.trim().length() == 0)
        {
            return null;
        }
        else
        {
            try
            {
                return new Integer(sequenceNumber.trim());
            }
            catch (NumberFormatException e)
            {
                return new Integer(Integer.MIN_VALUE);
            }
        }
    }

    /**
     * Sets the value of the workunit field.
     * 
     * @param workunit The value of the field.
     */
    public void setWorkunit(String workunit)
    {
        this.workunit = workunit;
    }

    /**
     * Sets the value of the variableName field.
     * 
     * @param variableName The value of the field.
     */
    public void setVariableName(String variableName)
    {
        this.variableName = variableName;
    }

    /**
     * Sets the value of the sequenceNumber field.
     * 
     * @param sequenceNumber The value of the field.
     */
    public void setSequenceNumber(String sequenceNumber)
    {
        this.sequenceNumber = sequenceNumber;
    }

    /**
     * Sets the value of the variableValue field.
     * 
     * @param variableValue The value of the field.
     */
    public void setVariableValue(String variableValue)
    {
        this.variableValue = variableValue;
    }

    /**
     * Sets the value of the variableType field.
     * 
     * @param variableType The value of the field.
     */
    public void setVariableType(String variableType)
    {
        this.variableType = variableType;
    }

    /**
     * Sets the value of the workunit field as a Long.
     * 
     * @param workunit The value of the field as a Long.
     */
    public void setWorkunitValue(Long workunit)
    {
        if (workunit == null)
        {
            // Null stores "", which getWorkunitValue reads back as null.
            setWorkunit("");
        }
        else
        {
            setWorkunit(workunit.toString());
        }
    }

    /**
     * Sets the value of the sequenceNumber field as a Integer.
     * 
     * @param sequenceNumber The value of the field as a Interger.
     */
    public void setSequenceNumberValue(Integer sequenceNumber)
    {
        if (sequenceNumber == null)
        {
            setSequenceNumber("");
        }
        else
        {
            setSequenceNumber(sequenceNumber.toString());
        }
    }

    /**
     * Returns the shared static map itself, so treat it as read-only.
     */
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
        // Must match the variableType entry in the reset maps.
        variableType = "3";
    }

    public String getFormName() 
    {
        return "histWorkUnitVariablesForm";
    }
    
    protected void validateForm(ActionErrors errors, HttpServletRequest request)
    {
        KeyCheck keyCheck = new KeyCheck();
        // All three key parts are registered here. checkFull or checkPartial then runs over them
        // depending on the command, with the same split as the work unit form.
        keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getWorkunit(), "workunit", 
                        Resources.getMessage(request, "histWorkUnitVariablesForm.workunit.label")));

        keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getVariableName(), "variableName", 
                        Resources.getMessage(request, "histWorkUnitVariablesForm.variableName.label")));

        keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getSequenceNumber(), "sequenceNumber", 
                        Resources.getMessage(request, "histWorkUnitVariablesForm.sequenceNumber.label")));
        
        if(isAddCommand() || isChangeCommand() || isDeleteCommand() || isInquireCommand() || 
           isWizardNextCommand() || isWizardFinishCommand())
        {
            keyCheck.checkFull(errors);
        }
        else if(isNextCommand() || isPreviousCommand())
        {
            keyCheck.checkPartial(errors);
        }
    }

    public void determineIndex()
    {
        setIndex(HistWorkUnitVariablesDetail.Key.INDEX_SET_1);
    }
    
    public boolean isDataModified()
    {
        // Key parts start null, so the compared values come only from this form through
        // populateDetailFromBean.
        HistWorkUnitVariablesDetail detail = new HistWorkUnitVariablesDetail.Key((Long) null, (String) null,
                (Integer) null, null).getDetail();
        HistWorkUnitVariablesAction.populateDetailFromBean(detail, this);
        return !detail.equals(getSavedDetail());
    }
}
