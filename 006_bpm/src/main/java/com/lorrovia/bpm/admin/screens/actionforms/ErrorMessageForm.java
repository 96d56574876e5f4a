/*
 * Struts form for an error message record keyed by workUnit and messageNumber, with message and
 * status as data fields. Numeric fields are held as strings and converted to Long or Integer on
 * demand, with blank input mapping to null. The static block builds reset maps and read-only field
 * sets so that a detail add keeps workUnit fixed and a detail change keeps both keys fixed, and
 * getResetMap picks the map from the current view mode. Validation requires both keys, and
 * isDataModified compares the form against the saved detail.
 */
package com.lorrovia.bpm.admin.screens.actionforms;

import com.lorrovia.bpm.admin.screens.actions.ErrorMessageAction;
import com.lorrovia.bpm.admin.screens.common.KeyCheck;
import com.lorrovia.bpm.admin.screens.common.RequiredCheck;
import com.lorrovia.bpm.admin.screens.common.ViewDetailForm;
import com.lorrovia.bpm.db.model.helper.ErrorMessageDetail;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.validator.Resources;

public class ErrorMessageForm
extends BaseForm
implements ViewDetailForm
{
   public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actionforms/Attic/ErrorMessageForm.java,v 1.1.12.1 2006/12/19 18:49:33 cvsuser3 Exp $";

   private String workUnit;
   private String messageNumber;
   private String message;
   private String status;

   private static Map nonPrimaryKeyFieldsResetMap = new HashMap();
   private static Map detailKeyFieldsResetMap     = new HashMap();
   private static Map headerKeyFieldsResetMap     = new HashMap();
   private static Map resetMap                    = new HashMap();

   private static Map detailAddResetMap           = new HashMap();
   private static Map detailChangeResetMap        = new HashMap();

   private static HashSet detailAddReadOnlyFields;
   private static HashSet detailChangeReadOnlyFields;

   /**
    * The maps build on one another: the change map holds {message, status}, the add map adds
    * messageNumber, and resetMap adds workUnit, so it holds all four fields.
    */
   static
   {
      headerKeyFieldsResetMap.put("workUnit",null);
      detailKeyFieldsResetMap.put("messageNumber",null);
      nonPrimaryKeyFieldsResetMap.put("message",null);
      nonPrimaryKeyFieldsResetMap.put("status",null);

      detailChangeResetMap.putAll(nonPrimaryKeyFieldsResetMap);

      detailAddResetMap.putAll(detailChangeResetMap);
      detailAddResetMap.putAll(detailKeyFieldsResetMap);
      
      resetMap.putAll(detailAddResetMap);
      resetMap.putAll(headerKeyFieldsResetMap);

      // The read-only sets mirror the maps: add makes only workUnit read-only, while change makes
      // both workUnit and messageNumber read-only.
      detailAddReadOnlyFields = new HashSet();
      detailChangeReadOnlyFields = new HashSet();

      detailAddReadOnlyFields.addAll(headerKeyFieldsResetMap.keySet());
      detailChangeReadOnlyFields.addAll(detailAddReadOnlyFields);
      detailChangeReadOnlyFields.addAll(detailKeyFieldsResetMap.keySet());
   }

   /**
    * Per-instance flag, false until set through setDataExistsInDB.
    */
   private boolean bDataExistsInDB = false;

   public ErrorMessageForm()
   {
      super();
   }

   // Accessor methods for fields
   public String getWorkUnit() { return workUnit; };
   public String getMessageNumber() { return messageNumber; };
   public String getMessage() { return message; };
   public String getStatus() { return status; };

   /**
    * Trims before parsing, so " 42 " gives 42 and blank gives null. Text that is not a number,
    * such as "4x", gives Long.MIN_VALUE instead of throwing.
    */
   public Long getWorkUnitValue() {

      if(workUnit == null || workUnit.trim().length() == 0)
      {
         return null;
      }
      else
      {
         try
         {
            return new Long(workUnit.trim());
         }
         catch (NumberFormatException e)
         {
            return new Long(Long.MIN_VALUE);
         }
      }
   }

   /**
    * Uses the same conversion as getWorkUnitValue but produces an Integer, with Integer.MIN_VALUE
    * for text that cannot be parsed.
    */
   public Integer getMessageNumberValue() {

      if(messageNumber == null || messageNumber.trim().length() == 0)
      {
         return null;
      }
      else
      {
         try
         {
            return new Integer(messageNumber.trim());
         }
         catch (NumberFormatException e)
         {
            return new Integer(Integer.MIN_VALUE);
         }
      }
   }

   /**
    * status uses the same Integer conversion: "7" gives 7 and "" gives null.
    */
   public Integer getStatusValue() {

      if(status == null || status.trim().length() == 0)
      {
         return null;
      }
      else
      {
         try
         {
            return new Integer(status.trim());
         }
         catch (NumberFormatException e)
         {
            return new Integer(Integer.MIN_VALUE);
         }
      }
   }

   public void setWorkUnit(String param) { workUnit = param; };
   public void setMessageNumber(String param) { messageNumber = param; };
   public void setMessage(String param) { message = param; };
   public void setStatus(String param) { status = param; };

   /**
    * null becomes "" so the field shows blank, and the matching getter reads blank back as null.
    */
   public void setWorkUnitValue(Long workUnit_u)
   {
      if (workUnit_u == null)
         setWorkUnit("");
      else
         setWorkUnit(workUnit_u.toString());
   }
   public void setMessageNumberValue(Integer messageNumber_u)
   {
      if (messageNumber_u == null)
         setMessageNumber("");
      else
         setMessageNumber(messageNumber_u.toString());
   }
   public void setStatusValue(Integer status_u)
   {
      if (status_u == null)
         setStatus("");
      else
         setStatus(status_u.toString());
   }

   /**
    * In mode 2 workUnit is not cleared, in mode 3 neither key is cleared, and any other mode
    * clears all four fields.
    */
   public Map getResetMap()
   {
      // mode 3: secondary change, mode 2: secondary add
      if (viewInfo.modeEquals(3))
      {
         return detailChangeResetMap;
      }
      else if (viewInfo.modeEquals(2))
      {
         return detailAddResetMap;
      }
      else
      {
         return resetMap;
      }
   }
   public Map getNonPrimaryKeyFieldsResetMap()
   {
      return nonPrimaryKeyFieldsResetMap;
   }

   /**
    * The returned sets are static and shared by every instance.
    */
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

   protected void setFormDefaults()
   {

   }
   public String getFormName()
   {
      return "errorMessageForm";
   }
   /**
    * Both workUnit and messageNumber make up the key, with labels read from message resources;
    * commands outside the listed ones add no key errors.
    */
   protected void validateForm(ActionErrors errors,HttpServletRequest request)
   {
      KeyCheck _keyCheck = new KeyCheck();
      _keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getWorkUnit(), "workUnit", Resources.getMessage(request,"errorMessageForm.workUnit.label")));
      _keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getMessageNumber(), "messageNumber", Resources.getMessage(request,"errorMessageForm.messageNumber.label")));
      if (isAddCommand() || isChangeCommand() || isDeleteCommand() || isInquireCommand() || isWizardNextCommand() || isWizardFinishCommand())
      {
         _keyCheck.checkFull(errors);
      }
      else if (isNextCommand() || isPreviousCommand())
      {
         _keyCheck.checkPartial(errors);
      }
   }
   public void determineIndex()
   {
      setIndex(ErrorMessageDetail.Key.INDEX_SET_1);
   }

   public boolean isDataModified()
   {
      // The key is built from null values only to obtain an empty detail, which ErrorMessageAction
      // fills from this form before it is compared with the saved detail.
      ErrorMessageDetail detail = new ErrorMessageDetail.Key((Long) null, (Integer) null, null).getDetail();
      ErrorMessageAction.populateDetailFromBean(detail, this);
      return !detail.equals(getSavedDetail());
   }

}
