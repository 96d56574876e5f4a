/*
 * Struts form for a document record. It holds the key documentId and four other fields as strings,
 * converts the date and time between screen and database formats, checks the key according to the
 * current command, and detects edits by comparing against the saved detail. Its reset maps name
 * the fields to clear: all five, or only the four non-key fields.
 */
package com.lorrovia.bpm.admin.screens.actionforms;

import com.lorrovia.bpm.admin.screens.actions.DocumentsAction;
import com.lorrovia.bpm.admin.screens.common.DateUtil;
import com.lorrovia.bpm.admin.screens.common.KeyCheck;
import com.lorrovia.bpm.admin.screens.common.RequiredCheck;
import com.lorrovia.bpm.db.model.helper.DocumentsDetail;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.validator.Resources;

public class DocumentsForm
extends BaseForm
{
   public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actionforms/Attic/DocumentsForm.java,v 1.1.12.1.2.2 2009/03/05 08:04:39 cvsuser2 Exp $";

   private String documentId;
   private String description;
   private String storedBy;
   private String lawDate;
   private String lawTime;

   /**
    * Static, so one map is shared by every instance of this form, and a change made through a
    * returned map affects all of them.
    */
   private static Map nonPrimaryKeyFieldsResetMap = new HashMap();
   private static Map resetMap = new HashMap();

   static
   {
      resetMap.put("documentId",null);
      nonPrimaryKeyFieldsResetMap.put("description",null);
      nonPrimaryKeyFieldsResetMap.put("storedBy",null);
      nonPrimaryKeyFieldsResetMap.put("lawDate",null);
      nonPrimaryKeyFieldsResetMap.put("lawTime",null);
      // resetMap is filled after the non-key map, so it holds documentId plus the four non-key
      // fields.
      resetMap.putAll(nonPrimaryKeyFieldsResetMap);
   }

   public DocumentsForm()
   {
      super();
   }

   // Accessor methods for fields
   public String getDocumentId() { return documentId; };
   public String getDescription() { return description; };
   public String getStoredBy() { return storedBy; };
   public String getLawDate() { return lawDate; };
   public String getLawTime() { return lawTime; };

   /**
    * Blank or whitespace-only input becomes "00000000", which setLawDateValue maps back to "", so
    * a blank date round-trips as blank.
    */
   public String getLawDateValue()
   {
      if (lawDate == null || lawDate.trim().length() == 0)
         return "00000000";
      else
         return DateUtil.UIToDbDate(lawDate);
   }

   /**
    * Follows the same rule as the date, using the six-character "000000" for an empty time.
    */
   public String getLawTimeValue()
   {
      if (lawTime == null || lawTime.trim().length() == 0)
         return "000000";
      else
         return DateUtil.UIToDbTime(lawTime);
   }

   public void setDocumentId(String param) { documentId = param; };
   public void setDescription(String param) { description = param; };
   public void setStoredBy(String param) { storedBy = param; };
   public void setLawDate(String param) { lawDate = param; };
   public void setLawTime(String param) { lawTime = param; };

   /**
    * A null or all-zero value shows as an empty field; anything else is converted through
    * DateUtil.
    */
   public void setLawDateValue(String param)
   {
      if (param == null || "00000000".equals(param))
         setLawDate("");
      else
         setLawDate(DateUtil.DbToUIDate(param));
   }

   public void setLawTimeValue(String param)
   {
      if (param == null || "000000".equals(param))
         setLawTime("");
      else
         setLawTime(DateUtil.DbToUITime(param));
   }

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

   }
   public String getFormName()
   {
      return "documentsForm";
   }
   /**
    * documentId is the only key field. Add, change, delete, inquire and the wizard next and finish
    * commands run the full key check, next and previous run the partial one, and any other command
    * adds no errors.
    */
   protected void validateForm(ActionErrors errors,HttpServletRequest request)
   {
      KeyCheck _keyCheck = new KeyCheck();
      _keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getDocumentId(), "documentId", Resources.getMessage(request,"documentsForm.documentId.label")));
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
      setIndex(DocumentsDetail.Key.INDEX_SET_1);
   }

   /**
    * Fills a fresh detail from this form with DocumentsAction.populateDetailFromBean and compares
    * it with getSavedDetail; any inequality means the data was modified.
    */
   public boolean isDataModified()
   {
      DocumentsDetail _detail = (new DocumentsDetail.Key((String)null,null).getDetail());
      DocumentsAction.populateDetailFromBean(_detail,this);
      return !_detail.equals(getSavedDetail());
   }
}
