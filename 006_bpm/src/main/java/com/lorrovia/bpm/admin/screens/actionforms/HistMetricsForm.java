package com.lorrovia.bpm.admin.screens.actionforms;

import com.lorrovia.bpm.admin.screens.actions.HistMetricsAction;
import com.lorrovia.bpm.admin.screens.common.DateUtil;
import com.lorrovia.bpm.admin.screens.common.KeyCheck;
import com.lorrovia.bpm.admin.screens.common.RequiredCheck;
import com.lorrovia.bpm.db.model.helper.HistMetricsDetail;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.validator.Resources;

/**
 * Form bean for a metrics row. validateForm requires six fields: workUnit, processId, activityId,
 * status, id and task. endDate, endTime, operation and comment are the non-key fields. One reset
 * map serves every mode.
 */
public class HistMetricsForm extends BaseForm
{ 
  public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actionforms/Attic/HistMetricsForm.java,v 1.1.10.1.2.2 2009/03/05 08:04:39 devuser2 Exp $";


   private String workUnit;
     
   private String processId;
     
   private String endDate;
     
   private String endTime;
     
   private String status;
     
   private String id;
     
   private String task;
     
   private String activityId;
     
   private String operation;
     
   private String comment;
   

  /**
   * Map of reset information for the different fields
   */

  private static Map nonPrimaryKeyFieldsResetMap = new HashMap();

  /**
   * The six required fields are put here directly, and the four non-key fields are copied in at
   * the end of the static block. The map ends with all ten fields, each resetting to null.
   */
  private static Map resetMap = new HashMap();



    /**
     * Set up the field information
     */
    static
    {

     //
     //field workUnit
    resetMap.put( "workUnit"
                             , null);
     //
     //field processId
    resetMap.put( "processId"
                             , null);
     //
     //field status
    resetMap.put( "status"
                             , null);
     //
     //field id
    resetMap.put( "id"
                             , null);
     //
     //field task
    resetMap.put( "task"
                             , null);
     //
     //field activityId
    resetMap.put( "activityId"
                             , null);
     //
     //field endDate
    nonPrimaryKeyFieldsResetMap.put( "endDate"
                             , null);
     //
     //field endTime
    nonPrimaryKeyFieldsResetMap.put( "endTime"
                             , null);
     //
     //field operation
    nonPrimaryKeyFieldsResetMap.put( "operation"
                             , null);
     //
     //field comment
    nonPrimaryKeyFieldsResetMap.put( "comment"
                             , null);
     //  Initialize resetMaps for each action variation
     resetMap.putAll( nonPrimaryKeyFieldsResetMap);
    }         

  /**
   * get method for property workUnit
   *
   * @return com.lorrovia.bpm.admin.screens.actionforms.workUnit
   */
  public String getWorkUnit() {
      return workUnit;
  }


  /**
   * get method for property processId
   *
   * @return com.lorrovia.bpm.admin.screens.actionforms.processId
   */
  public String getProcessId() {
      return processId;
  }


  /**
   * get method for property endDate
   *
   * @return com.lorrovia.bpm.admin.screens.actionforms.endDate
   */
  public String getEndDate() {
      return endDate;
  }


  /**
   * get method for property endTime
   *
   * @return com.lorrovia.bpm.admin.screens.actionforms.endTime
   */
  public String getEndTime() {
      return endTime;
  }


  /**
   * get method for property status
   *
   * @return com.lorrovia.bpm.admin.screens.actionforms.status
   */
  public String getStatus() {
      return status;
  }


  /**
   * get method for property id
   *
   * @return com.lorrovia.bpm.admin.screens.actionforms.id
   */
  public String getId() {
      return id;
  }


  /**
   * get method for property task
   *
   * @return com.lorrovia.bpm.admin.screens.actionforms.task
   */
  public String getTask() {
      return task;
  }


  /**
   * get method for property activityId
   *
   * @return com.lorrovia.bpm.admin.screens.actionforms.activityId
   */
  public String getActivityId() {
      return activityId;
  }


  /**
   * get method for property operation
   *
   * @return com.lorrovia.bpm.admin.screens.actionforms.operation
   */
  public String getOperation() {
      return operation;
  }


  /**
   * get method for property comment
   *
   * @return com.lorrovia.bpm.admin.screens.actionforms.comment
   */
  public String getComment() {
      return comment;
  }


  /**
   * get method for Long property workUnit
   *
   * @return com.lorrovia.bpm.admin.screens.actionforms.workUnit
   */
  public Long getWorkUnitValue() {
      // Blank or whitespace-only text gives null, and " 42 " gives 42. Text such as "12a", or a
      // value beyond the long range, gives Long.MIN_VALUE, so blank and bad input stay
      // distinguishable.
      if (workUnit != null && workUnit.trim().length() != 0)
      {
        try {
            return new Long(workUnit.trim());
        } catch (NumberFormatException ex) {
            // the number is invalid; return an intentionally
            // invalid number instead of the bad string
            return new Long(Long.MIN_VALUE);
         }
      }
      return null;
  }

  /**
   * get method for Long property processId
   *
   * @return com.lorrovia.bpm.admin.screens.actionforms.processId
   */
  public Long getProcessIdValue() {
      // Same rules as getWorkUnitValue. processId is parsed on its own, so one bad field does not
      // affect the other.
      if (processId != null && processId.trim().length() != 0)
      {
        try {
            return new Long(processId.trim());
        } catch (NumberFormatException ex) {
            // the number is invalid; return an intentionally
            // invalid number instead of the bad string
            return new Long(Long.MIN_VALUE);
         }
      }
      return null;
  }

  /**
   * get method for String property endDate
   *
   * @return com.lorrovia.bpm.admin.screens.actionforms.endDate
   */
  public String getEndDateValue() {
      // A blank or whitespace-only date becomes "00000000". Any other text is passed to
      // DateUtil.UIToDbDate as entered, without trimming.
      if ( ( endDate != null )
        && ( endDate.trim().length() != 0 )
          )
      {
          return DateUtil.UIToDbDate( endDate );
      }
      return "00000000";
  }

  /**
   * get method for String property endTime
   *
   * @return com.lorrovia.bpm.admin.screens.actionforms.endTime
   */
  public String getEndTimeValue() {
      // A blank or whitespace-only time becomes "000000". Any other text is passed to
      // DateUtil.UIToDbTime without trimming.
      if ( ( endTime != null )
        && ( endTime.trim().length() != 0 )
          )
      {
          return DateUtil.UIToDbTime( endTime );
      }
      return "000000";
  }

  /**
   * get method for Integer property status
   *
   * @return com.lorrovia.bpm.admin.screens.actionforms.status
   */
  public Integer getStatusValue() {
      // status is parsed as an int. A blank gives null; "abc", or an overflowing value such as
      // "3000000000", gives Integer.MIN_VALUE.
      if (status != null && status.trim().length() != 0)
      {
        try {
            return new Integer(status.trim());
        } catch (NumberFormatException ex) {
            // the number is invalid; return an intentionally
            // invalid number instead of the bad string
            return new Integer(Integer.MIN_VALUE);
         }
      }
      return null;
  }



  /**
   * set method for property workUnit
   *
   * @param workUnit
   */
  public void setWorkUnit(String workUnit) {
      this.workUnit = workUnit;
  }


  /**
   * set method for property processId
   *
   * @param processId
   */
  public void setProcessId(String processId) {
      this.processId = processId;
  }


  /**
   * set method for property endDate
   *
   * @param endDate
   */
  public void setEndDate(String endDate) {
      this.endDate = endDate;
  }


  /**
   * set method for property endTime
   *
   * @param endTime
   */
  public void setEndTime(String endTime) {
      this.endTime = endTime;
  }


  /**
   * set method for property status
   *
   * @param status
   */
  public void setStatus(String status) {
      this.status = status;
  }


  /**
   * set method for property id
   *
   * @param id
   */
  public void setId(String id) {
      this.id = id;
  }


  /**
   * set method for property task
   *
   * @param task
   */
  public void setTask(String task) {
      this.task = task;
  }


  /**
   * set method for property activityId
   *
   * @param activityId
   */
  public void setActivityId(String activityId) {
      this.activityId = activityId;
  }


  /**
   * set method for property operation
   *
   * @param operation
   */
  public void setOperation(String operation) {
      this.operation = operation;
  }


  /**
   * set method for property comment
   *
   * @param comment
   */
  public void setComment(String comment) {
      this.comment = comment;
  }


  /**
   * set method for Long property workUnit
   *
   * @param value
   */
  public void setWorkUnitValue(Long value) {
      // null is stored as "", which getWorkUnitValue reads back as null, so null survives a round
      // trip.
      if (value == null)
      {
        setWorkUnit("");
      }
      else
      {
        setWorkUnit(value.toString());
      }
  }

  /**
   * set method for Long property processId
   *
   * @param value
   */
  public void setProcessIdValue(Long value) {
      if (value == null)
      {
        setProcessId("");
      }
      else
      {
        setProcessId(value.toString());
      }
  }

  /**
   * set method for String property endDate
   *
   * @param value
   */
  public void setEndDateValue(String value ) {
      // Reverse of getEndDateValue. null and "00000000" both become "", so a blank date
      // round-trips as "" -> "00000000" -> "". Every other value goes through DateUtil.DbToUIDate.
      if ( ( value == null )
        || ( "00000000".equals( value ) )
          )
      {
          setEndDate( "" );
      }
      else
      {
          setEndDate( DateUtil.DbToUIDate( value ) );
      }
  }

  /**
   * set method for String property endTime
   *
   * @param value
   */
  public void setEndTimeValue(String value ) {
      // Reverse of getEndTimeValue. null and "000000" both become "", so a blank time round-trips.
      // Every other value goes through DateUtil.DbToUITime.
      if ( ( value == null )
        || ( "000000".equals( value ) )
          )
      {
          setEndTime( "" );
      }
      else
      {
          setEndTime( DateUtil.DbToUITime( value ) );
      }
  }

  /**
   * set method for Integer property status
   *
   * @param value
   */
  public void setStatusValue(Integer value) {
      // null is stored as "", which getStatusValue reads back as null.
      if (value == null)
      {
        setStatus("");
      }
      else
      {
        setStatus(value.toString());
      }
  }



    public Map getResetMap()
    {
        return resetMap;
    }
    
    /**
     * Returns the reset map for the non-key fields.
     */
    public Map getNonPrimaryKeyFieldsResetMap()
    {
      return nonPrimaryKeyFieldsResetMap;
    }
    

    /**
     * Nothing to set, because every field resets to null. A field given a non-null reset value
     * would need its default assigned here as well.
     */
    protected void setFormDefaults() {
    }


    public String getFormName() {
        return "histMetricsForm";
    }

    protected void validateForm(ActionErrors errors, HttpServletRequest request)
    {
        KeyCheck keyCheck = new KeyCheck();

        // All six key fields are registered as required, in this order. The command decides below
        // whether they are checked fully, partly or not at all.
        keyCheck.addKeyInfo( new RequiredCheck.RequiredFieldInfo( getWorkUnit()
                                                  , "workUnit"
                                                  , Resources.getMessage(request, "histMetricsForm.workUnit.label")
                                                  )
                           );

        keyCheck.addKeyInfo( new RequiredCheck.RequiredFieldInfo( getProcessId()
                                                  , "processId"
                                                  , Resources.getMessage(request, "histMetricsForm.processId.label")
                                                  )
                           );

        keyCheck.addKeyInfo( new RequiredCheck.RequiredFieldInfo( getActivityId()
                                                  , "activityId"
                                                  , Resources.getMessage(request, "histMetricsForm.activityId.label")
                                                  )
                           );

        keyCheck.addKeyInfo( new RequiredCheck.RequiredFieldInfo( getStatus()
                                                  , "status"
                                                  , Resources.getMessage(request, "histMetricsForm.status.label")
                                                  )
                           );

        keyCheck.addKeyInfo( new RequiredCheck.RequiredFieldInfo( getId()
                                                  , "id"
                                                  , Resources.getMessage(request, "histMetricsForm.id.label")
                                                  )
                           );

        keyCheck.addKeyInfo( new RequiredCheck.RequiredFieldInfo( getTask()
                                                  , "task"
                                                  , Resources.getMessage(request, "histMetricsForm.task.label")
                                                  )
                           );

        // full key check for these commands, partial key check for next/previous
        if ( isAddCommand()         || isChangeCommand()     ||
             isDeleteCommand()      || isInquireCommand()    ||
             isWizardNextCommand()  || isWizardFinishCommand() )
        {
            keyCheck.checkFull( errors );
        }
        else
        if ( isNextCommand() || isPreviousCommand() )
        {
            // Next and previous need only part of the key. A command named in neither branch gets
            // no key check.
            keyCheck.checkPartial( errors );
        }
    }
    

    public void determineIndex()
    {
        setIndex( HistMetricsDetail.Key.INDEX_SET_1 );
    }

    
    public boolean isDataModified()
    {
        // Every one of the seven constructor arguments is null. The key serves only to obtain a
        // detail object, which populateDetailFromBean then fills from this form.
        HistMetricsDetail.Key key = new HistMetricsDetail.Key( (Long) null, (Long) null, (String) null, (Integer) null, (String) null, (String) null, null );
    
        HistMetricsDetail detail = key.getDetail();
    
        HistMetricsAction.populateDetailFromBean( detail, this );
        
        // True when any populated field differs from the saved detail. The comparison uses equals,
        // not identity.
        return ( !detail.equals( getSavedDetail() ) );
    }
}
