package com.lorrovia.bpm.admin.screens.actionforms;

import com.lorrovia.bpm.admin.screens.actions.UserTaskAction;
import com.lorrovia.bpm.admin.screens.common.DateUtil;
import com.lorrovia.bpm.admin.screens.common.KeyCheck;
import com.lorrovia.bpm.admin.screens.common.RequiredCheck;
import com.lorrovia.bpm.admin.screens.common.ViewDetailForm;
import com.lorrovia.bpm.db.model.helper.UserTaskDetail;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.validator.Resources;

/**
*
* Header/detail form bean for user task records.
*/
public class UserTaskForm extends BaseForm implements ViewDetailForm
{

    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actionforms/Attic/UserTaskForm.java,v 1.1.12.1.2.2 2009/03/05 08:04:40 bjones Exp $";

    private String id;
    private String task;
    private String startDate;
    private String stopDate;
    private String filterCategory;
    private String displayAll;

    /**
     * Holds whatever the reset values are for the
     * non-primary key fields only.  
     */ 
    private static Map nonPrimaryKeyFieldsResetMap = new HashMap();
    
    /**
     * Holds whatever the reset values for the detail key fields
     * are.
     */ 
    private static Map detailKeyFieldsResetMap = new HashMap();
    
    /**
     * Holds whatever the reset values for the header key fields are.
     */ 
    private static Map headerKeyFieldsResetMap = new HashMap();

       
    /**
     * Holds whatever the reset values are for the fields.
     */ 
    private static Map resetMap = new HashMap();
    
    /**
     * Holds whatever the reset values are for the fields when in 
     * detail-add mode.  
     */ 
    private static Map detailAddResetMap = new HashMap();

    /**
     * Holds whatever the reset values are for the fields when in 
     * detail-change mode.  
     */ 
    private static Map detailChangeResetMap = new HashMap();
    
    /**
     * Holds detail field names that should be read-only and therefore
     * should be disabled and not considered for validation when in 
     * detail-add mode.
     */ 
    private static HashSet detailAddReadOnlyFields;
    
    /**
     * Holds detail field names that should be read-only and therefore
     * should be disabled and not considered for validation when in 
     * detail-change mode.
     */ 
    private static HashSet detailChangeReadOnlyFields;

    /**
     * Builds nested reset maps: detail-change holds the non-key fields, detail-add adds the detail
     * key, and the full map adds the header key. The read-only sets come from the same key maps,
     * so a field moved between key maps changes both its reset and its read-only behaviour.
     */
    static
    {
        // Header primary key fields go into their own map
        headerKeyFieldsResetMap.put("id", null);
 
        // Detail primary key fields go into their own map
        detailKeyFieldsResetMap.put("task", null);
    
        // All other reset values go into the nonPrimaryKeyFieldsResetMap
        nonPrimaryKeyFieldsResetMap.put("startDate", null);
        nonPrimaryKeyFieldsResetMap.put("stopDate", null);
        // filterCategory and displayAll reset to "N", which matches setFormDefaults. startDate and
        // stopDate reset to null.
        nonPrimaryKeyFieldsResetMap.put("filterCategory", "N");
        nonPrimaryKeyFieldsResetMap.put("displayAll", "N");

    
        // Detail-change resets only the non-key fields, detail-add also
        // resets the detail keys, and the full reset map adds the header keys.
        detailChangeResetMap.putAll(nonPrimaryKeyFieldsResetMap);
        // This copies from detailChangeResetMap, so that map must be complete first. Detail-add
        // then holds startDate, stopDate, filterCategory, displayAll and task.
        detailAddResetMap.putAll(detailChangeResetMap);
        detailAddResetMap.putAll(detailKeyFieldsResetMap);
        resetMap.putAll(detailAddResetMap);
        
        // The full map ends with all six fields, id included.
        resetMap.putAll(headerKeyFieldsResetMap);
        
        // Both sets are created and filled only here, so they are non-null once the class has
        // loaded.
        detailAddReadOnlyFields = new HashSet();
        detailChangeReadOnlyFields = new HashSet();
        
        // In detail add mode, we only want to disable the header key fields
        detailAddReadOnlyFields.addAll(headerKeyFieldsResetMap.keySet());
        
        // In detail change mode, we want to disable the header key fields
        // and the detail key fields
        detailChangeReadOnlyFields.addAll(detailAddReadOnlyFields);
        // Change mode gets {id, task} and add mode only {id}. A detail key can therefore be
        // entered when adding a detail but not when changing one.
        detailChangeReadOnlyFields.addAll(detailKeyFieldsResetMap.keySet());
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
    public String getTask()
    {
        return task;
    }

    /**
     * Getter method
     *
     * @return String
     */
    public String getStartDate()
    {
        return startDate;
    }

    /**
     * Getter method
     *
     * @return String
     */
    public String getStopDate()
    {
        return stopDate;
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
    public String getDisplayAll()
    {
        return displayAll;
    }

    /**
     * startDate getter that converts to the DB date format
     *
     * @return String
     */
    public String getStartDateValue()
    {

        // A blank or whitespace-only date becomes "00000000", the empty DB date, without calling
        // DateUtil. setStartDateValue turns that value back into "", so the pair round-trips.
        return ((startDate == null || startDate.trim().length() == 0) ? "00000000" :
           DateUtil.UIToDbDate(startDate));
    }

    /**
     * stopDate getter that converts to the DB date format
     *
     * @return String
     */
    public String getStopDateValue()
    {

        // Same rule as the start date: blank text gives "00000000", which setStopDateValue turns
        // back into "".
        return ((stopDate == null || stopDate.trim().length() == 0) ? "00000000" :
           DateUtil.UIToDbDate(stopDate));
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
        // false.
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
     * @param task
     */
    public void setTask(String task)
    {
        this.task = task;
    }

    /**
     * Setter method
     *
     * @param startDate
     */
    public void setStartDate(String startDate)
    {
        this.startDate = startDate;
    }

    /**
     * Setter method
     *
     * @param stopDate
     */
    public void setStopDate(String stopDate)
    {
        this.stopDate = stopDate;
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
     * @param displayAll
     */
    public void setDisplayAll(String displayAll)
    {
        this.displayAll = displayAll;
    }

    /**
     * startDate setter that takes a Date String in DB format
     *
     * @param s
     */
    public void setStartDateValue(String s)
    {
        
        // Empty out the String field if null or the empty DB date
        if (s == null || "00000000".equals(s) )
            setStartDate("");
        else
            setStartDate(DateUtil.DbToUIDate(s));        
    }

    /**
     * stopDate setter that takes a Date String in DB format
     *
     * @param s
     */
    public void setStopDateValue(String s)
    {
        
        // Empty out the String field if null or the empty DB date
        if (s == null || "00000000".equals(s) )
            setStopDate("");
        else
            setStopDate(DateUtil.DbToUIDate(s));        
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
     * For header/detail forms this is overridden to account
     * for the view mode (detail-change, detail-add, otherwise header).
     *  
     * @return Map
     */    
    public Map getResetMap()
    {   
      
       // mode 3: detail change, mode 2: detail add
       if (viewInfo.modeEquals(3) )
           return detailChangeResetMap;
       // Reached only when the mode is not 3. Mode 2 gives the detail-add map, and any other mode
       // gives the full header map.
       if (viewInfo.modeEquals(2) )
           return detailAddResetMap;           
       else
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
       // Returns the shared static map itself, so a change made through it reaches every instance
       // of this form.
       return nonPrimaryKeyFieldsResetMap;   
    }

    /**
     * Returns a set of fields that should be read-only and therefore
     * disabled and not considered for validation when in detail-add
     * mode.
     */
    protected Set getDetailAddReadOnlyFields() {
        // Shared static set, so a change made through it reaches every instance.
        return detailAddReadOnlyFields;
    }
    
    /**
     * Returns a set of fields that should be read-only and therefore
     * disabled and not considered for validation when in detail-change
     * mode.
     */
    protected Set getDetailChangeReadOnlyFields() {
        return detailChangeReadOnlyFields;
    }    

    /**
     * Used to check if data exists in the database.
     */
    private boolean bDataExistsInDB = false;

    /**
     * Returns if we've stamped this form with data that exists in
     * the database.
     */
    public boolean getDataExistsInDB()
    {
        // Per-instance flag that stays false until setDataExistsInDB is called.
        return bDataExistsInDB;
    }
    
    /**
     * Stamps this form to indicate that data was found from the database.
     * @param bDataExistsInDB if data exists in the DB
     */
    public void setDataExistsInDB(boolean bDataExistsInDB)
    {
        this.bDataExistsInDB = bDataExistsInDB;
    }

    /**
     * Used for setting default values for the fields in the form.
     */
    protected void setFormDefaults()
    {
      // Same values as the reset maps give these two fields.
      filterCategory = "N";
      displayAll = "N";
    }   

    public String getFormName()
    {
        return "userTaskForm";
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
        // id and task are both checked as key fields here, although the reset maps treat id as the
        // header key and task as the detail key.
        keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getId(),   
              "id", Resources.getMessage(request, "userTaskForm.id.label")));
        keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getTask(),   
              "task", Resources.getMessage(request, "userTaskForm.task.label")));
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
        setIndex(UserTaskDetail.Key.INDEX_SET_1);
    }

    /**
    * Determines if data on the form differs from the saved detail
    * @return boolean
    */
    public boolean isDataModified()
    {        
       // Create a dummy UserTaskDetail and compare it to the
       // cached saved detail
       UserTaskDetail userTaskDetail = (new UserTaskDetail.Key((String) null, 
          (String) null, null)).getDetail();
        
       // The detail is built from a null key and then filled from this form. Any difference from
       // the saved detail under its equals counts as modified.
       UserTaskAction.populateDetailFromBean(userTaskDetail, this);
       return (!(userTaskDetail.equals(getSavedDetail())));
    }  // end method
    
}
