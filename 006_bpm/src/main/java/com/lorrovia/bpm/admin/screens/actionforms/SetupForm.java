package com.lorrovia.bpm.admin.screens.actionforms;

import com.lorrovia.bpm.admin.screens.actions.SetupAction;
import com.lorrovia.bpm.admin.screens.common.KeyCheck;
import com.lorrovia.bpm.admin.screens.common.RequiredCheck;
import com.lorrovia.bpm.db.model.helper.SetupDetail;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.validator.Resources;

/**
 * This class is a constructor of all elements required
 * to service requests for the Setup Master detail MVC.
 */
public class SetupForm extends BaseForm
{

   public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actionforms/Attic/SetupForm.java,v 1.1.12.1 2006/12/19 18:49:36 builder Exp $";
   
   // Base form object
   private String systemName;
   private String fieldName;
   private String category;
   private String fieldValue;
   private String description;

   // Private static reset fields
   private static Map nonPrimaryKeyFieldsResetMap = new HashMap();
   /**
    * Shared by every instance and returned directly. There is one reset map for all commands,
    * since getResetMap does not check the mode.
    */
   private static Map resetMap = new HashMap();
   
   // Static initializers
   static 
   {
      //Primary key fields map (other than header primary key) 
      resetMap.put("systemName", "GLOBAL");
      // systemName resets to "GLOBAL", the same as in setFormDefaults, so a reset never leaves it
      // null. fieldName resets to null.
      resetMap.put("fieldName", null);
      
      //Non-primary key fields map 
      nonPrimaryKeyFieldsResetMap.put("category", null);
      // None of these keys matches the two key fields above, so the putAll below adds entries and
      // overwrites none.
      nonPrimaryKeyFieldsResetMap.put("fieldValue", null);
      nonPrimaryKeyFieldsResetMap.put("description", null);

      // Map used to reset pk, non-primary key fields
      resetMap.putAll(nonPrimaryKeyFieldsResetMap);
   }   

   public String getSystemName()
   {
      return systemName;
   }

   public String getFieldName()
   {
      return fieldName;
   }

   public String getCategory()
   {
      return category;
   }

   public String getFieldValue()
   {
      return fieldValue;
   }

   public String getDescription()
   {
      return description;
   }

   public void setSystemName(String systemName)
   {
      this.systemName = systemName;
   }

   public void setFieldName(String fieldName)
   {
      this.fieldName = fieldName;
   }

   public void setCategory(String category)
   {
      this.category = category;
   }  

   public void setFieldValue(String fieldValue)
   {
      this.fieldValue = fieldValue;
   }

   public void setDescription(String description)
   {
      this.description = description;
   }
 
   /**
    * Provides access to static map that contains fields 
    * to be reset in the current command.
    * @return The reset map containing fields intialized on 
    *   the current command.
    * @see resetMap
    */
   public Map getResetMap()
   {
      return resetMap;
   }
   
   /**
    * Provides access to static map that contains non-primary key fields.
    * @return the map containing non-primary key fields 
    */
   public Map getNonPrimaryKeyFieldsResetMap()
   {
      return nonPrimaryKeyFieldsResetMap;
   }

   /**
    * Sets the default values for various fields of the view.  The concrete
    * class must implement this method.
    * @see BaseForm#setFormDefaults
    */
   protected void setFormDefaults()
   {
      // Matches the systemName value in resetMap, so change both together.
      this.systemName = "GLOBAL";
   }
   
   /**
    * Returns the name of the form as defined in struts-config.xml. 
    * The concrete class must implement this method.
    * @see BaseForm#getFormName
    */
   public String getFormName()
   {
      return "setupForm";
   }

   /**
    * Runs the validations for the view.  
    * The concrete class must implement this method.
    * @see BaseForm#validateForm
    */
   protected void validateForm
   (
      ActionErrors errors,
      HttpServletRequest request
   )
   {
      KeyCheck keyCheck = new KeyCheck();
      keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(
                               getSystemName(),
                               "systemName",
                               Resources.getMessage(request, "setupForm.systemName.label")));
      keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(
                               getFieldName(),
                               "fieldName",
                               Resources.getMessage(request, "setupForm.fieldName.label")));
      
      // Check primary and foreign keys depending on currrent action
      if (isAddCommand()        ||
          isChangeCommand()     ||
          isDeleteCommand()     ||
          isInquireCommand()    ||
          isWizardNextCommand() ||
          isWizardFinishCommand()  )
      {
         // Next and Previous get the partial key check. Any command not listed here skips the key
         // check. No non-key field is required.
         keyCheck.checkFull(errors);
      }
      else if (isNextCommand() ||
               isPreviousCommand() )
      {
         keyCheck.checkPartial(errors);
      }
      
   }
   
   /**
    * Determine the index to use based on the user command.
    * The concrete class must implement this method.
    */
   public void determineIndex()
   {
      // Index set 1 is used for every command.
      setIndex(SetupDetail.Key.INDEX_SET_1);
   }

   /**
    * Indicates if the data on this form has been modified relative to 
    * the saved detail bean.
    * @return flag indicating if this form is modified 
    */     
   public boolean isDataModified()
   {
      // Create dummy bean to create a blank bean
      SetupDetail emptyDetailBean =
         (new SetupDetail.Key((String) null, (String) null, null)).getDetail();

      // Get the current set of values on form into the dummy bean
      SetupAction.populateDetailFromBean(
         emptyDetailBean,
         this);

      // Compare the saved bean with the bean created from the view values   
      if (emptyDetailBean.equals(this.getSavedDetail()))
      {
         // With no saved detail, equals(null) is false, so the form counts as modified.
         return false;
      }

      // The form has been modified relative to the detail bean
      return true; 
   }
}
