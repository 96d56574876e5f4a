/*
 * Backs a header-and-detail screen where id and task identify the header, and workCategory with
 * workCategoryValue identify each detail row. The static block derives, from a few base maps, the
 * reset map and the read-only field set for each view mode. getResetMap picks among them by the
 * mode held in viewInfo. validateForm runs command-driven key checks over all four fields.
 * isDataModified builds a fresh UserCategoryDetail through
 * UserCategoryAction.populateDetailFromBean to compare with the saved one.
 */
package com.lorrovia.bpm.admin.screens.actionforms;

import com.lorrovia.bpm.admin.screens.actions.UserCategoryAction;
import com.lorrovia.bpm.admin.screens.common.KeyCheck;
import com.lorrovia.bpm.admin.screens.common.RequiredCheck;
import com.lorrovia.bpm.admin.screens.common.ViewDetailForm;
import com.lorrovia.bpm.db.model.helper.UserCategoryDetail;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.validator.Resources;

/**
 * Form bean for the UserCategoryForm
 */

public class UserCategoryForm
    extends BaseForm
    implements ViewDetailForm
{
  public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actionforms/Attic/UserCategoryForm.java,v 1.1.12.1 2006/12/19 18:49:36 jdoe Exp $";
  
  // header fields
  private String id;
  private String task;
  
  // detail key fields
  private String workCategory;
  private String workCategoryValue;
  
  /**
   * Nothing is put into this map, so every map copied from it gains no entries from it.
   */
  private static Map nonPrimaryKeyFieldsResetMap = new HashMap();
  private static Map detailKeyFieldsResetMap = new HashMap();
  private static Map headerKeyFieldsResetMap = new HashMap();
  private static Map resetMap = new HashMap();
  
  private static Map detailAddResetMap = new HashMap();
  private static Map detailChangeResetMap = new HashMap();
  private static HashSet detailAddReadOnlyFields;
  private static HashSet detailChangeReadOnlyFields;
  static
  {
    // create reset map
    // detail primary key fields
    detailKeyFieldsResetMap.put("workCategory", null);
    detailKeyFieldsResetMap.put("workCategoryValue", null);
    
    // header fields
    headerKeyFieldsResetMap.put("id", null);
    headerKeyFieldsResetMap.put("task", null);
    
    // putAll copies entries at call time, so these lines must follow the puts above. Since the
    // non-key map is empty, detailChangeResetMap stays empty and changing a detail resets no
    // fields. detailAddResetMap ends with workCategory and workCategoryValue, and resetMap with
    // all four fields.
    detailChangeResetMap.putAll(nonPrimaryKeyFieldsResetMap);
    detailAddResetMap.putAll(detailChangeResetMap);
    detailAddResetMap.putAll(detailKeyFieldsResetMap);
    
    resetMap.putAll(detailAddResetMap);
    resetMap.putAll(headerKeyFieldsResetMap);
    
    detailAddReadOnlyFields = new HashSet();
    detailChangeReadOnlyFields = new HashSet();
    
    // header fields are read only in detail add mode, detail key fields too in detail change mode
    detailAddReadOnlyFields.addAll(headerKeyFieldsResetMap.keySet());
    
    // Worked out, add mode marks id and task as read-only, while change mode marks id, task,
    // workCategory and workCategoryValue, adding the detail key.
    detailChangeReadOnlyFields.addAll(detailAddReadOnlyFields);
    detailChangeReadOnlyFields.addAll(detailKeyFieldsResetMap.keySet());
  } 
  
  /**
   * Returns the id
   */
  public String getId()
  {
    return id;
  }

  /**
   * Returns the task
   */
  public String getTask()
  {
    return task;
  }

  /**
   * Returns the workCategory
   */
  public String getWorkCategory()
  {
    return workCategory;
  }
  
  	/**
   	 * Returns the workCategoryValue
   	 */
  	public String getWorkCategoryValue()
  	{
  	return workCategoryValue;
  	}

  	/**
   	* Sets id
   	*/
  	public void setId(String s)
  	{
    this.id = s;
  	}
  
  	/**
   	* Sets task
   	*/
  	public void setTask(String s)
  	{
    this.task = s;
  	}
  
  	/**
   	* Sets workCategory
   	*/
  	public void setWorkCategory(String s)
  	{
    this.workCategory = s;
  	}
  
  	/**
   	* Sets workCategoryValue
   	*/
  	
  	public void setWorkCategoryValue(String s)
  	{
    this.workCategoryValue = s;
  	}

  	/**
  	 * Mode 3 is checked first; any mode other than 3 or 2 falls back to the full map, which resets
  	 * header and detail fields alike.
  	 */
  	public Map getResetMap()
  	{
    // mode 3: detail change, mode 2: detail add
    if (viewInfo.modeEquals(3))
      return detailChangeResetMap;
    else if (viewInfo.modeEquals(2))
      return detailAddResetMap;
    else
      return resetMap;
  	}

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
  	
  	/**
  	 * Defaults to false for each new form; this class only stores the flag and never reads it
  	 * itself.
  	 */
  	private boolean bDataExistsInDB = false;
  
  	// whether the data exists in the database
  	public boolean getDataExistsInDB()
  	{
  		return bDataExistsInDB;
  	}
  	public void setDataExistsInDB(boolean parent)
  	{
  		bDataExistsInDB = parent;
  	}
  
  	protected void setFormDefaults()
  	{
  	}

  	public String getFormName()
  	{
    return "userCategoryForm";
  	}

  	protected void validateForm(ActionErrors errors, HttpServletRequest request)   
  	{

    // KeyCheck validations for key fields
    KeyCheck kc = new KeyCheck();
    kc.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getId(), "id", Resources.getMessage(request, "userCategoryForm.id.label")));
    
    kc.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getTask(), "task", Resources.getMessage(request, "userCategoryForm.task.label")));
    
    // Header and detail keys are checked together, so a full check needs all four fields filled.
    kc.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getWorkCategory(), "workCategory", Resources.getMessage(request, "userCategoryForm.workCategory.label")));
    
    kc.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getWorkCategoryValue(), "workCategoryValue", Resources.getMessage(request, "userCategoryForm.workCategoryValue.label")));
    
    // Paging with next or previous allows a partial key; commands outside both lists skip key
    // checks.
    if (isAddCommand() || isChangeCommand() || isDeleteCommand() || isInquireCommand() || isWizardNextCommand() || isWizardFinishCommand())
    {
      // key fields are required
      kc.checkFull(errors);
    }
    else if (isNextCommand() || isPreviousCommand())
    {
      // partial key check when paging
      kc.checkPartial(errors);
    }
   }


   public void determineIndex()
   {
     setIndex(UserCategoryDetail.Key.INDEX_SET_1);
   }
   
   /**
    * Compares the data in the form with the saved detail.
    * @return true if data is modified, false otherwise
    */
   public boolean isDataModified()
   {
     // Five nulls for the Key constructor give an empty detail to copy the form's values into.
     UserCategoryDetail.Key keyObject = new UserCategoryDetail.Key((String) null, (String) null, (String) null, (String) null, null);
     UserCategoryDetail currentlyModified = keyObject.getDetail();
     UserCategoryAction.populateDetailFromBean(currentlyModified, this);
     
     // A missing saved detail makes equals return false, so the form then counts as modified.
     if (currentlyModified.equals(getSavedDetail()))
       return false;
     else
       return true;
   }

}
