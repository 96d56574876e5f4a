package com.lorrovia.bpm.admin.screens.actionforms;

import com.lorrovia.bpm.admin.screens.actions.UserProfileAction;
import com.lorrovia.bpm.admin.screens.common.KeyCheck;
import com.lorrovia.bpm.admin.screens.common.RequiredCheck;
import com.lorrovia.bpm.db.model.helper.UserProfileDetail;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.validator.Resources;

/**
*
* Form bean for user profile records.
*/
public class UserProfileForm extends BaseForm
{


    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actionforms/Attic/UserProfileForm.java,v 1.1.12.1.2.1 2007/06/01 14:30:35 asmith Exp $";


    private String id;
    private String filterCategory;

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
     * id is the only key field. filterCategory resets to "Y", the same value setFormDefaults gives
     * it.
     */
    static
    {
        resetMap.put("id", null);
        nonPrimaryKeyFieldsResetMap.put("filterCategory", "Y");

        // This must run after the non-key put, because putAll copies only the entries present at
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
    public String getFilterCategory()
    {
        return filterCategory;
    }

    /**
     * filterCategory getter that returns a Boolean
     *
     * @return Boolean
     */
    public Boolean getFilterCategoryValue()
    {
  
        // Blank or whitespace-only text means no value, so this returns null rather than false.
        if (filterCategory == null || filterCategory.trim().length() == 0)
            return null;

        // Only "Y", in any case and after trimming, gives true. Any other non-blank text gives
        // false, and a stored "" comes back as null.
        return
            new Boolean (filterCategory.trim().equalsIgnoreCase("Y"));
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
     * @param filterCategory
     */
    public void setFilterCategory(String filterCategory)
    {
        this.filterCategory = filterCategory;
    }

    /**
     * filterCategory setter that takes a Boolean
     *
     * @param b
     */
    public void setFilterCategoryValue(Boolean b)
    {
        
        // Empty out the String field if null
        if (b == null)
            setFilterCategory("");
        else
            setFilterCategory(b.booleanValue() ? "Y" : "N");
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
      filterCategory = "Y";
    }   

    public String getFormName()
    {
        return "userProfileForm";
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
        // Only id is checked, and no required-field check follows, so filterCategory may be blank
        // on any command.
        keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getId(),   
              "id", Resources.getMessage(request, "userProfileForm.id.label")));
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
        setIndex(UserProfileDetail.Key.INDEX_SET_1);
    }

    /**
    * Determines if data on the form differs from the saved detail
    * @return boolean
    */
    public boolean isDataModified()
    {        
       // Create a dummy UserProfileDetail and compare it to the
       // cached saved detail
       UserProfileDetail userProfileDetail = (new UserProfileDetail.Key((String) null, 
          null)).getDetail();
        
       // The detail is built from a null key and then filled from this form. Any difference from
       // the saved detail under its equals counts as modified.
       UserProfileAction.populateDetailFromBean(userProfileDetail, this);
       return (!(userProfileDetail.equals(getSavedDetail())));
    }  // end method
    
}
