package com.lorrovia.bpm.admin.screens.actionforms;

import com.lorrovia.bpm.admin.screens.actions.UserPrefAction;
import com.lorrovia.bpm.admin.screens.common.KeyCheck;
import com.lorrovia.bpm.admin.screens.common.RequiredCheck;
import com.lorrovia.bpm.db.model.helper.UserPrefDetail;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.validator.Resources;

/**
*
* Form bean for user preference records.
*/
public class UserPrefForm extends BaseForm
{


    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actionforms/Attic/UserPrefForm.java,v 1.1.10.1 2006/12/19 18:49:36 jdoe Exp $";


    private String id;
    private String systemName;
    private String fieldName;
    private String fieldValue;
    private String description;

    /**
     * Holds whatever the reset values are for the
     * non-primary key fields only.
     */
    private static Map nonPrimaryKeyFieldsResetMap = new HashMap();

    /**
     * Holds whatever the reset values are for the fields.
     */
    private static Map resetMap = new HashMap();

    /**
     * id, systemName and fieldName are the three key fields and go straight into resetMap.
     * fieldValue and description are the only non-key fields. Every field resets to null.
     */
    static
    {
        resetMap.put("id", null);
        resetMap.put("systemName", null);
        resetMap.put("fieldName", null);
        nonPrimaryKeyFieldsResetMap.put("fieldValue", null);
        nonPrimaryKeyFieldsResetMap.put("description", null);

        // This must run after the non-key puts, because putAll copies only the entries present at
        // this point.
        resetMap.putAll(nonPrimaryKeyFieldsResetMap);
    }

    /**
     * Getter method
     *
     * @return String
     */
    public String getId()
    {
        return id;
    }

    /**
     * Getter method
     *
     * @return String
     */
    public String getSystemName()
    {
        return systemName;
    }

    /**
     * Getter method
     *
     * @return String
     */
    public String getFieldName()
    {
        return fieldName;
    }

    /**
     * Getter method
     *
     * @return String
     */
    public String getFieldValue()
    {
        return fieldValue;
    }

    /**
     * Getter method
     *
     * @return String
     */
    public String getDescription()
    {
        return description;
    }

    /**
     * Setter method
     *
     * @param id
     */
    public void setId(String id)
    {
        this.id = id;
    }

    /**
     * Setter method
     *
     * @param systemName
     */
    public void setSystemName(String systemName)
    {
        this.systemName = systemName;
    }

    /**
     * Setter method
     *
     * @param fieldName
     */
    public void setFieldName(String fieldName)
    {
        this.fieldName = fieldName;
    }

    /**
     * Setter method
     *
     * @param fieldValue
     */
    public void setFieldValue(String fieldValue)
    {
        this.fieldValue = fieldValue;
    }

    /**
     * Setter method
     *
     * @param description
     */
    public void setDescription(String description)
    {
        this.description = description;
    }

    /**
     * Used for maintaining the reset values for the fields.
     *
     * @return Map
     */
    public Map getResetMap()
    {
       // Returns the shared static map itself, so a change made through it reaches every instance
       // of this form.
       return resetMap;
    }

    /**
     * Used for maintaining the reset values for the non-primary key
     * fields only.  This is for use in forms that have both
     * header and detail.
     *
     * @return Map
     */
    public Map getNonPrimaryKeyFieldsResetMap()
    {
       return nonPrimaryKeyFieldsResetMap;
    }

    /**
     * Used for setting default values for the fields in the form.
     */
    protected void setFormDefaults()
    {

    }

    public String getFormName()
    {
        // Same prefix as the label message keys used in validateForm.
        return "userPrefForm";
    }

    /**
    * This method is called to perform form-specific validation
    * @param errors
    * @param request
    */
    protected void validateForm(ActionErrors errors,
            HttpServletRequest request)
    {

        // Check the key fields fully or partially depending on the command
        KeyCheck keyCheck = new KeyCheck();
        // All three key fields take part in the key check. This form has no required-field check,
        // so fieldValue and description may be blank on any command.
        keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getId(),
              "id", Resources.getMessage(request, "userPrefForm.id.label")));
        keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getSystemName(),
              "systemName", Resources.getMessage(request, "userPrefForm.systemName.label")));
        keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getFieldName(),
              "fieldName", Resources.getMessage(request, "userPrefForm.fieldName.label")));
        // These commands need the whole key, while Next and Previous need only part of it. Any
        // other command gets no key check.
        if (isAddCommand() || isChangeCommand()
                || isDeleteCommand() || isInquireCommand()
                || isWizardNextCommand() || isWizardFinishCommand())
        {
            keyCheck.checkFull(errors);
        } else if (isNextCommand() || isPreviousCommand()) {
            keyCheck.checkPartial(errors);
        }


   }

    /**
     * Figure out which key index we should be using
     */
    public void determineIndex()
    {
        // This form has a single key index, chosen whatever the field values are.
        setIndex(UserPrefDetail.Key.INDEX_SET_1);
    }

    /**
    * Determines if data on the form differs from the saved detail
    * @return boolean
    */
    public boolean isDataModified()
    {        
       // Create a dummy UserPrefDetail and compare it to the
       // cached saved detail
       UserPrefDetail userPrefDetail = (new UserPrefDetail.Key((String) null, (String) 
          null, (String) null, null)).getDetail();
        
       // The detail is built from a null key and then filled from this form. Any difference from
       // the saved detail under its equals counts as modified.
       UserPrefAction.populateDetailFromBean(userPrefDetail, this);
       return (!(userPrefDetail.equals(getSavedDetail())));
    }  // end method
    
}
