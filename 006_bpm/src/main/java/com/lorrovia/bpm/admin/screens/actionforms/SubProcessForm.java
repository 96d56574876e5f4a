package com.lorrovia.bpm.admin.screens.actionforms;

import com.lorrovia.bpm.admin.screens.actions.SubProcessAction;
import com.lorrovia.bpm.admin.screens.common.KeyCheck;
import com.lorrovia.bpm.admin.screens.common.RequiredCheck;
import com.lorrovia.bpm.db.model.helper.SubProcessDetail;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.validator.Resources;

/**
 * This class is a constructor of all elements required
 * to service requests for the SubProcess Master detail MVC.
 */
public class SubProcessForm extends BaseForm
{
   public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actionforms/Attic/SubProcessForm.java,v 1.1.12.1 2006/12/19 18:49:36 builder Exp $";
   
   // Base form object
   private String processName;
   private String subProcess;

   // Private static reset fields
   private static Map nonPrimaryKeyFieldsResetMap = new HashMap();
   /**
    * Nothing is ever put into nonPrimaryKeyFieldsResetMap. It stays empty, so
    * getNonPrimaryKeyFieldsResetMap returns an empty map, and the putAll below adds nothing.
    */
   private static Map resetMap = new HashMap();

   // Static initializers
   static 
   {
      //Primary key fields map (other than header primary key) 
      resetMap.put("processName", null);
      // resetMap holds only the two key fields, and both reset to null.
      resetMap.put("subProcess", null);

      // Map used to reset pk, non-primary key fields
      resetMap.putAll(nonPrimaryKeyFieldsResetMap);
   }   

   // Accessors

   public String getProcessName()
   {
     return(this.processName);
   }   

   public String getSubProcess()
   {
     return(this.subProcess);
   }   
   
   // Modifiers

   public void setProcessName(String processName)
   {
     this.processName = processName;
   }   

   public void setSubProcess(String subProcess)
   {
     this.subProcess = subProcess;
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
      // The same map serves every mode, so each reset clears both processName and subProcess. The
      // map is static and shared, so callers must not change it.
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
      // No form-specific default values
   }
   
   /**
    * Returns the name of the form as defined in struts-config.xml. 
    * The concrete class must implement this method.
    * @see BaseForm#getFormName
    */
   public String getFormName()
   {
      return "subProcessForm";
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
                               getProcessName(),
                               "processName",
                               Resources.getMessage(request, "subProcessForm.processName.label")));
      keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(
                               getSubProcess(),
                               "subProcess",
                               Resources.getMessage(request, "subProcessForm.subProcess.label")));
      
      // Check primary and foreign keys depending on currrent action
      if (isAddCommand()        ||
          isChangeCommand()     ||
          isDeleteCommand()     ||
          isInquireCommand()    ||
          isWizardNextCommand() ||
          isWizardFinishCommand()  )
      {
         // Add, Change, Delete, Inquire and the wizard commands get the full key check. Next and
         // Previous get only the partial one. Other commands skip it.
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
      setIndex(SubProcessDetail.Key.INDEX_SET_1);
   }

   /**
    * Indicates if the data on this form has been modified relative to 
    * the saved detail bean.
    * @return flag indicating if this form is modified 
    */     
   public boolean isDataModified()
   {
      // Create dummy bean to create a blank bean
      SubProcessDetail emptyDetailBean =
         (new SubProcessDetail.Key((String) null, (String) null, null)).getDetail();

      // Get the current set of values on form into the dummy bean
      SubProcessAction.populateDetailFromBean(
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
