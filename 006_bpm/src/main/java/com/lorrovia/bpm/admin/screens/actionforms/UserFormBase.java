package com.lorrovia.bpm.admin.screens.actionforms;

import com.lorrovia.bpm.admin.screens.actions.UserAction;
import com.lorrovia.bpm.admin.screens.common.KeyCheck;
import com.lorrovia.bpm.admin.screens.common.RequiredCheck;
import com.lorrovia.bpm.db.model.helper.UserDetail;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.validator.Resources;

/**
*
* Form bean for user records.
*/
public class UserFormBase extends BaseForm
{
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actionforms/Attic/UserFormBase.java,v 1.1.8.1 2006/12/19 18:49:36 jdoe Exp $";

    private String id;
    private String firstName;
    private String lastName;
    private String login;
    private String system;
    private String systemPassword;
    private String fullName;
    private String email;
    private String locale;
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
     * Fills both reset maps once, when the class loads. Keys are property names and values are
     * what each field resets to. Only filterCategory resets to a non-null value, "Y", which
     * matches setFormDefaults.
     */
    static
    {
        // id is the only key field, so it goes into resetMap alone and never into the non-key map.
        resetMap.put("id", null);
        nonPrimaryKeyFieldsResetMap.put("system", null);
        nonPrimaryKeyFieldsResetMap.put("systemPassword", null);
        nonPrimaryKeyFieldsResetMap.put("firstName", null);
        nonPrimaryKeyFieldsResetMap.put("lastName", null);
        nonPrimaryKeyFieldsResetMap.put("fullName", null);
        nonPrimaryKeyFieldsResetMap.put("email", null);
        nonPrimaryKeyFieldsResetMap.put("locale", null);
        nonPrimaryKeyFieldsResetMap.put("filterCategory", "Y");
        nonPrimaryKeyFieldsResetMap.put("login", null);

        // This must stay after every non-key put. putAll copies only the entries present now, so a
        // non-key field added later would be missing from the full reset map.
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
    public String getSystem()
    {
        return system;
    }

    /**
     * Getter method
     *
     * @return String
     */
    public String getSystemPassword()
    {
        return systemPassword;
    }

    /**
     * Getter method
     *
     * @return String
     */
    public String getFirstName()
    {
        return firstName;
    }

    /**
     * Getter method
     *
     * @return String
     */
    public String getLastName()
    {
        return lastName;
    }

    /**
     * Getter method
     *
     * @return String
     */
    public String getFullName()
    {
        return fullName;
    }

    /**
     * Getter method
     *
     * @return String
     */
    public String getEmail()
    {
        return email;
    }

    /**
     * Getter method
     *
     * @return String
     */
    public String getLocale()
    {
        return locale;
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
     * Getter method
     *
     * @return String
     */
    public String getLogin()
    {
        return login;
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

        // Only "Y", in any case and after trimming, gives true. For example " y " gives true,
        // while "N", "X" or "yes" give false. A Boolean of null from setFilterCategoryValue is
        // stored as "" and comes back here as null.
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
     * @param system
     */
    public void setSystem(String system)
    {
        this.system = system;
    }

    /**
     * Setter method
     *
     * @param systemPassword
     */
    public void setSystemPassword(String systemPassword)
    {
        this.systemPassword = systemPassword;
    }

    /**
     * Setter method
     *
     * @param firstName
     */
    public void setFirstName(String firstName)
    {
        this.firstName = firstName;
    }

    /**
     * Setter method
     *
     * @param lastName
     */
    public void setLastName(String lastName)
    {
        this.lastName = lastName;
    }

    /**
     * Setter method
     *
     * @param fullName
     */
    public void setFullName(String fullName)
    {
        this.fullName = fullName;
    }

    /**
     * Setter method
     *
     * @param email
     */
    public void setEmail(String email)
    {
        this.email = email;
    }

    /**
     * Setter method
     *
     * @param locale
     */
    public void setLocale(String locale)
    {
        this.locale = locale;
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
     * Setter method
     *
     * @param login
     */
    public void setLogin(String login)
    {
        this.login = login;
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
      // Same value as the filterCategory entry in the reset maps, so a new form and a reset form
      // agree.
      filterCategory = "Y";
    }

    public String getFormName()
    {
        // Same prefix as the label message keys used in validateForm.
        return "userForm";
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
        // id is the only key field checked for this form.
        keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getId(),
              "id", Resources.getMessage(request, "userForm.id.label")));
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

        // Required fields are collected on every call but checked only for Add and Change below.
        // Other commands pass with them blank.
        RequiredCheck requiredCheck = new RequiredCheck();
        requiredCheck.addRequiredFieldInfo(
            new RequiredCheck.RequiredFieldInfo(getSystemPassword(),
                      "systemPassword",
                      Resources.getMessage(request, "userForm.systemPassword.label")));

        requiredCheck.addRequiredFieldInfo(
            new RequiredCheck.RequiredFieldInfo(getFirstName(),
                      "firstName",
                      Resources.getMessage(request, "userForm.firstName.label")));

        requiredCheck.addRequiredFieldInfo(
            new RequiredCheck.RequiredFieldInfo(getLastName(),
                      "lastName",
                      Resources.getMessage(request, "userForm.lastName.label")));

        if (isAddCommand() || isChangeCommand())
        {
            requiredCheck.checkRequired(errors);
        } // end if

   }

    /**
     * Figure out which key index we should be using
     */
    public void determineIndex()
    {
        // This form has a single key index, chosen whatever the field values are.
        setIndex(UserDetail.Key.INDEX_SET_1);
    }

    /**
    * Determines if data on the form differs from the saved detail
    * @return boolean
    */
    public boolean isDataModified()
    {        
       // Create a dummy UserDetail and compare it to the
       // cached saved detail
       UserDetail userDetail = (new UserDetail.Key((String) null, 
          null)).getDetail();
        
       // The detail is built from a null key and then filled from this form. Any difference from
       // the saved detail under its equals counts as modified.
       UserAction.populateDetailFromBean(userDetail, this);
       return (!(userDetail.equals(getSavedDetail())));
    }  // end method
    
}
