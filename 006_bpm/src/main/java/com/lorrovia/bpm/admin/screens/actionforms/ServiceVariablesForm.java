package com.lorrovia.bpm.admin.screens.actionforms;

import com.lorrovia.bpm.admin.screens.actions.ServiceVariablesAction;
import com.lorrovia.bpm.admin.screens.common.KeyCheck;
import com.lorrovia.bpm.admin.screens.common.RequiredCheck;
import com.lorrovia.bpm.admin.screens.common.ViewDetailForm;
import com.lorrovia.bpm.db.model.helper.ServiceVariablesDetail;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.validator.Resources;

/**
 * Form for the service variables screen. The header keys are service, product and dataArea, and
 * the detail key is varName. type, size and keyField are non-key. size is kept as text, and
 * getSizeValue and setSizeValue convert it.
 */
public class ServiceVariablesForm extends BaseForm implements ViewDetailForm
{
   public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actionforms/Attic/ServiceVariablesForm.java,v 1.1.12.1 2006/12/19 18:49:36 builder Exp $";
   
   // Base form object
   private String service;
   private String product;
   private String dataArea;
   private String varName;
   private String keyField;
   private String type;
   private String size;
  
   // Private static reset fields
   private static Map nonPrimaryKeyFieldsResetMap = new HashMap();
   /**
    * Static and shared by all instances. The getters return these objects directly, so changing
    * one affects every form.
    */
   private static Map detailKeyFieldsResetMap = new HashMap();
   private static Map headerKeyFieldsResetMap = new HashMap();
   private static Map resetMap = new HashMap();
   private static Map detailAddResetMap = new HashMap();
   private static Map detailChangeResetMap = new HashMap();
   
   // Read-Only fields
   private static HashSet detailAddReadOnlyFields;
   private static HashSet detailChangeReadOnlyFields;
 	private boolean bDataExistsInDB = false;
 	
   // Static initializers
   static 
   {
      // Reset map for header key fields 
      headerKeyFieldsResetMap.put("service", null);
      headerKeyFieldsResetMap.put("product", null);
      headerKeyFieldsResetMap.put("dataArea", null);

      // Reset map for detail key fields 
      detailKeyFieldsResetMap.put("varName", null);
            
      //Non-primary key fields map 
      nonPrimaryKeyFieldsResetMap.put("type", "A");
      // The reset values "A" and "N" match setFormDefaults, so change them together. size resets
      // to null, which getSizeValue reports as null.
      nonPrimaryKeyFieldsResetMap.put("size", null);
      nonPrimaryKeyFieldsResetMap.put("keyField", "N");

      // Detail change reset map contains non-primary key fields
      detailChangeResetMap.putAll(nonPrimaryKeyFieldsResetMap);

      // Detail add reset map contains pk and non-primary key fields
      detailAddResetMap.putAll(detailChangeResetMap);
      // putAll copies when it is called, so each wider map must be built after the narrower one it
      // copies.
      detailAddResetMap.putAll(detailKeyFieldsResetMap);

      // Default reset map contains pk, non-primary key and header fields 
      resetMap.putAll(detailAddResetMap);
      resetMap.putAll(headerKeyFieldsResetMap);

      // Initialize Read-Only fields for detail add mode
      detailAddReadOnlyFields = new HashSet();
      detailChangeReadOnlyFields = new HashSet();
      
      // Add mode locks the three header keys. Change mode also locks varName.
      detailAddReadOnlyFields.addAll(headerKeyFieldsResetMap.keySet());
      
      // Initialize Read-Only fields for detail change mode
      detailChangeReadOnlyFields.addAll(detailAddReadOnlyFields);
      detailChangeReadOnlyFields.addAll(detailKeyFieldsResetMap.keySet());
   }   

   // Accessors

   public String getService()
   {
     return(this.service);
   }
   
   public String getProduct()
   {
     return(this.product);
   }   

   public String getDataArea()
   {
     return(this.dataArea);
   }   
   
   public String getVarName()
   {
     return(this.varName);
   }    

   public String getType()
   {
      return(this.type);
   }
   
   public String getSize()
   {
      return(this.size);
   }    

   public String getKeyField()
   {
      return(this.keyField);
   }    

   /**
    * Gets size as an Integer.
    * 
    * new Integer(MIN_VALUE) is used to indicate an invalid value.
    * null is used if the string is empty.
    *   
    * @return size as an Integer; null if String size is empty;
    * minimum integer value if the String is not numeric
    */
   public Integer getSizeValue()
   {
      // Both null and blank text give null. For example, "" and "   " both return null.
      if ( (this.size == null) || (this.size.trim().length() == 0) )
      {
         return null;
      }
      
      try
      {
         // The text is trimmed before parsing, so " 12 " gives 12.
         return new Integer(this.size.trim());
      }
      catch (NumberFormatException nfe)
      {
         // Text that is not numeric or falls outside the int range, such as "abc" or "3000000000",
         // gives Integer.MIN_VALUE. Typing "-2147483648" also gives this value.
         return new Integer(Integer.MIN_VALUE);
      }
   }
   
   // Modifiers

   public void setService(String service)
   {
     this.service = service;
   }
   
   public void setProduct(String product)
   {
     this.product = product;
   }   

   public void setDataArea(String dataArea)
   {
     this.dataArea = dataArea;
   }

   public void setVarName(String varName)
   {
     this.varName = varName;
   }    
   
   public void setType(String type)
   {
      this.type = type;
   }   

   public void setSize(String size)
   {
      this.size = size;
   }   

   public void setKeyField(String keyField)
   {
      this.keyField = keyField;
   }   

   /**
    * Sets size as a String.
    *   
    * @param sizeValue the sizeValue to set
    */
   public void setSizeValue(Integer sizeValue)
   {
      if (sizeValue == null)
      {
         // null is stored as "", which getSizeValue turns back into null, so an empty size
         // survives the round trip.
         setSize("");
      }
      else
      {
         setSize(sizeValue.toString());
      }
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
      // Mode 3 is detail change, mode 2 is detail add
      if (viewInfo.modeEquals(3))
      {
         // Change mode resets only type, size and keyField. Add mode also clears varName. Other
         // modes clear all seven fields.
         return detailChangeResetMap;
      }
      else if (viewInfo.modeEquals(2))
      {
         return detailAddResetMap;
      }
      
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
   
   protected Set getDetailAddReadOnlyFields()
   {
      return detailAddReadOnlyFields; 
   }
   
   protected Set getDetailChangeReadOnlyFields()
   {
      return detailChangeReadOnlyFields;
   }

   public boolean getDataExistsInDB()
   {
   	return bDataExistsInDB;
   }
   	
   public void setDataExistsInDB(boolean bDataExistsInDB)
   {
   	this.bDataExistsInDB = bDataExistsInDB;
   }

   /**
    * Sets the default values for various fields of the view.  The concrete
    * class must implement this method.
    * @see BaseForm#setFormDefaults
    */
   protected void setFormDefaults()
   {
      this.type = "A";
      this.keyField = "N";
   }
   
   /**
    * Returns the name of the form as defined in struts-config.xml. 
    * The concrete class must implement this method.
    * @see BaseForm#getFormName
    */
   public String getFormName()
   {
      return "serviceVariablesForm";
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
                               getService(),
                               "service",
                               Resources.getMessage(request, "serviceVariablesForm.service.label")));
      keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(
                               getVarName(),
                               "varName",
                               Resources.getMessage(request, "serviceVariablesForm.varName.label")));
      
      // Check primary and foreign keys depending on currrent action
      if (isAddCommand()        ||
          isChangeCommand()     ||
          isDeleteCommand()     ||
          isInquireCommand()    ||
          isWizardNextCommand() ||
          isWizardFinishCommand()  )
      {
         // Only the keys are checked here. type, size and keyField are not validated in this
         // method.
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
      setIndex(ServiceVariablesDetail.Key.INDEX_SET_1);
   }

   /**
    * Indicates if the data on this form has been modified relative to 
    * the saved detail bean.
    * @return flag indicating if this form is modified 
    */     
   public boolean isDataModified()
   {
      // Create dummy bean to create a blank bean
      ServiceVariablesDetail emptyDetailBean =
         (new ServiceVariablesDetail.Key(
            (String) null, (String) null, (String) null, (String) null, null)).getDetail();

      // Get the current set of values on form into the dummy bean
      ServiceVariablesAction.populateDetailFromBean(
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
