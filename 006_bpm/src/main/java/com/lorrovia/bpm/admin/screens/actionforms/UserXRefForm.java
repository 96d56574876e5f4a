package com.lorrovia.bpm.admin.screens.actionforms;

import com.lorrovia.bpm.admin.screens.actions.UserXRefAction;
import com.lorrovia.bpm.admin.screens.common.KeyCheck;
import com.lorrovia.bpm.admin.screens.common.RequiredCheck;
import com.lorrovia.bpm.db.model.helper.UserXRefDetail;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.validator.Resources;

/**
*
* Form bean for user cross-reference records.
*/
public class UserXRefForm extends BaseForm
{


    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actionforms/Attic/UserXRefForm.java,v 1.1.12.1 2006/12/19 18:49:36 jdoe Exp $";


    private String id;
    private String objectName;
    private String keyString;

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
     * All three fields are key fields and reset to null. nonPrimaryKeyFieldsResetMap gets no
     * entries.
     */
    static
    {
        resetMap.put("id", null);
        resetMap.put("objectName", null);
        resetMap.put("keyString", null);

        // This adds nothing while the non-key map is empty. A non-key field would have to be put
        // before this line to reach resetMap.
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
    public String getObjectName()
    {
        return objectName;
    }

    /**
     * Getter method
     *
     * @return String
     */
    public String getKeyString()
    {
        return keyString;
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
     * @param objectName
     */
    public void setObjectName(String objectName)
    {
        this.objectName = objectName;
    }

    /**
     * Setter method
     *
     * @param keyString
     */
    public void setKeyString(String keyString)
    {
        this.keyString = keyString;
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
       // Returns an empty map, since every field of this form is a key field.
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
        return "userXRefForm";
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
        // All three fields are key fields. With no required-field check, the key check is the only
        // validation this form adds.
        keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getId(),   
              "id", Resources.getMessage(request, "userXRefForm.id.label")));
        keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getObjectName(),   
              "objectName", Resources.getMessage(request, "userXRefForm.objectName.label")));
        keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getKeyString(),   
              "keyString", Resources.getMessage(request, "userXRefForm.keyString.label")));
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
        setIndex(UserXRefDetail.Key.INDEX_SET_1);
    }

    /**
    * Determines if data on the form differs from the saved detail
    * @return boolean
    */
    public boolean isDataModified()
    {        
       // Create a dummy UserXRefDetail and compare it to the
       // cached saved detail
       UserXRefDetail userXRefDetail = (new UserXRefDetail.Key((String) null, 
          (String) null, (String) null, null)).getDetail();
        
       // The detail is built from a null key and then filled from this form. Any difference from
       // the saved detail under its equals counts as modified.
       UserXRefAction.populateDetailFromBean(userXRefDetail, this);
       return (!(userXRefDetail.equals(getSavedDetail())));
    }  // end method
    
}
