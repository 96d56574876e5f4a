package com.lorrovia.bpm.admin.screens.actionforms;

import com.lorrovia.bpm.admin.screens.actions.ServiceProcAction;
import com.lorrovia.bpm.admin.screens.common.KeyCheck;
import com.lorrovia.bpm.admin.screens.common.RequiredCheck;
import com.lorrovia.bpm.admin.screens.common.ViewDetailForm;
import com.lorrovia.bpm.db.model.helper.ServiceProcDetail;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.validator.Resources;

/**
 * Form for the service process screen. The header keys are service, product, dataArea and
 * criterion1 to criterion3. The detail key is processName, and the other five fields are non-key.
 * Which fields reset and which are read-only depends on the view mode.
 */
public class ServiceProcForm extends BaseForm implements ViewDetailForm
{
   public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actionforms/Attic/ServiceProcForm.java,v 1.1.12.1 2006/12/19 18:49:36 builder Exp $";
   
   // Base form object
   private String service;
   private String product;
   private String dataArea;
   private String criterion1;
   private String criterion2;
   private String criterion3;
   private String processName;
   private String eventType;
   private String metricsLogging;
   private String criterion1Label;
   private String criterion2Label;
   private String criterion3Label;
   
   // Private static reset fields
   private static Map nonPrimaryKeyFieldsResetMap = new HashMap();
   /**
    * These maps and the read-only sets are static: they are built once and shared by every
    * instance. The getters return them directly, so a caller that changes one changes it for all
    * forms.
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
      headerKeyFieldsResetMap.put("criterion1", null);
      headerKeyFieldsResetMap.put("criterion2", null);
      headerKeyFieldsResetMap.put("criterion3", null);

      // Reset map for detail key fields 
      detailKeyFieldsResetMap.put("processName", null);
            
      //Non-primary key fields 
      nonPrimaryKeyFieldsResetMap.put("eventType", null);
      // The reset value "Y" matches setFormDefaults, so a reset form and a new form agree on
      // metricsLogging. Change both together.
      nonPrimaryKeyFieldsResetMap.put("metricsLogging", "Y");
      nonPrimaryKeyFieldsResetMap.put("criterion1Label", null);
      nonPrimaryKeyFieldsResetMap.put("criterion2Label", null);
      nonPrimaryKeyFieldsResetMap.put("criterion3Label", null);

      // Detail change reset map contains non-primary key fields
      detailChangeResetMap.putAll(nonPrimaryKeyFieldsResetMap);

      // Detail add reset map contains pk and non-primary key fields
      detailAddResetMap.putAll(detailChangeResetMap);
      // putAll copies entries when it is called. That is why each map is built from the narrower
      // one above it, narrow to wide. A key added to an earlier map after these copies would not
      // reach the later ones. The maps share no keys, so the copies never overwrite a value.
      detailAddResetMap.putAll(detailKeyFieldsResetMap);

      // Default reset map contains pk, non-primary key and header fields 
      resetMap.putAll(detailAddResetMap);
      resetMap.putAll(headerKeyFieldsResetMap);

      // Initialize Read-Only fields for detail add mode
      detailAddReadOnlyFields = new HashSet();
      detailChangeReadOnlyFields = new HashSet();
      
      // In detail add mode only the header keys are locked, so a new processName can be entered
      // under the header shown.
      detailAddReadOnlyFields.addAll(headerKeyFieldsResetMap.keySet());
      
      // Initialize Read-Only fields for detail change mode
      detailChangeReadOnlyFields.addAll(detailAddReadOnlyFields);
      // This copies the completed add set, so change mode locks the six header keys and
      // processName.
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
   
   public String getCriterion1()
   {
     return(this.criterion1);
   }    

   public String getCriterion2()
   {
     return(this.criterion2);
   }   

   public String getCriterion3()
   {
     return(this.criterion3);
   }   

   public String getProcessName()
   {
     return(this.processName);
   }    

   public String getEventType()
   {
     return(this.eventType);
   }
   
   public String getMetricsLogging()
   {
     return(this.metricsLogging);
   }
   
   public String getCriterion1Label()
   {
     // A null label reads back as "", so the view never gets null. The field itself can still hold
     // null.
     return this.criterion1Label == null ? "" : this.criterion1Label;
   }
   
   public String getCriterion2Label()
   {
     return this.criterion2Label == null ? "" : this.criterion2Label;
   }
   
   public String getCriterion3Label()
   {
     return this.criterion3Label == null ? "" : this.criterion3Label;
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

   public void setCriterion1(String criterion1)
   {
     this.criterion1 = criterion1;
   }    
   
   public void setCriterion2(String criterion2)
   {
     this.criterion2 = criterion2;
   }   

   public void setCriterion3(String criterion3)
   {
     this.criterion3 = criterion3;
   }   

   public void setProcessName(String processName)
   {
     this.processName = processName;
   }    

   public void setEventType(String eventType)
   {
     this.eventType = eventType;
   }   
   
   public void setMetricsLogging(String metricsLogging)
   {
     this.metricsLogging = metricsLogging;
   }

   public void setCriterion1Label(String criterion1Label)
   {
     this.criterion1Label = criterion1Label;
   }
   
   public void setCriterion2Label(String criterion2Label)
   {
     this.criterion2Label = criterion2Label;
   }
   
   public void setCriterion3Label(String criterion3Label)
   {
     this.criterion3Label = criterion3Label;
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
         // Change mode resets only the five non-key fields and keeps all keys. Add mode also
         // clears processName. Any other mode clears all twelve fields, including the header keys.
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
      this.metricsLogging = "Y";
   }
   
   /**
    * Returns the name of the form as defined in struts-config.xml. 
    * The concrete class must implement this method.
    * @see BaseForm#getFormName
    */
   public String getFormName()
   {
      return "serviceProcForm";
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
      // Labels are looked up through the request, so error messages use that request's message
      // resources.
      keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(
                               getService(),
                               "service",
                               Resources.getMessage(request, "serviceProcForm.service.label")));
      keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(
                               getProcessName(),
                               "processName",
                               Resources.getMessage(request, "serviceProcForm.processName.label")));
      
      // Check primary and foreign keys depending on currrent action
      if (isAddCommand()        ||
          isChangeCommand()     ||
          isDeleteCommand()     ||
          isInquireCommand()    ||
          isWizardNextCommand() ||
          isWizardFinishCommand()  )
      {
         // Add, Change, Delete, Inquire and the wizard commands get the full key check. Next and
         // Previous get only the partial one. Any other command skips the key check.
         keyCheck.checkFull(errors);
      }
      else if (isNextCommand() ||
               isPreviousCommand() )
      {
         keyCheck.checkPartial(errors);
      }
      
      RequiredCheck requiredCheck = new RequiredCheck();
      requiredCheck.addRequiredFieldInfo(new RequiredCheck.RequiredFieldInfo(
                               getEventType(),
                               "eventType",
                               Resources.getMessage(request, "serviceProcForm.eventType.label")));
      
      // eventType is required only for Add and Change. Delete, Inquire and navigation accept it
      // empty.
      if (isAddCommand() || isChangeCommand())
      {
         requiredCheck.checkRequired(errors);
      }
      
   }
   
   /**
    * Determine the index to use based on the user command.
    * The concrete class must implement this method.
    */
   public void determineIndex()
   {
      // Index set 1 is used for every command.
      setIndex(ServiceProcDetail.Key.INDEX_SET_1);
   }

   /**
    * Indicates if the data on this form has been modified relative to 
    * the saved detail bean.
    * @return flag indicating if this form is modified 
    */ 
   public boolean isDataModified()
   {
      // Create dummy bean to create a blank bean
      ServiceProcDetail emptyDetailBean =
         (new ServiceProcDetail.Key(
            (String) null, (String) null, (String) null, (String) null,
            (String) null, (String) null, (String) null, null)).getDetail();

      // Get the current set of values on form into the dummy bean
      ServiceProcAction.populateDetailFromBean(
         emptyDetailBean,
         this);

      // Compare the saved bean with the bean created from the view values   
      if (emptyDetailBean.equals(this.getSavedDetail()))
      {
         // The blank bean holds only values copied from the form. With no saved detail,
         // equals(null) is false, so the form counts as modified.
         return false;
      }

      // The form has been modified relative to the detail bean
      return true; 
   }
}
