package com.lorrovia.bpm.admin.screens.actionforms;

import com.lorrovia.bpm.admin.screens.actions.TimerAction;
import com.lorrovia.bpm.admin.screens.common.DateUtil;
import com.lorrovia.bpm.admin.screens.common.KeyCheck;
import com.lorrovia.bpm.admin.screens.common.RequiredCheck;
import com.lorrovia.bpm.db.model.helper.TimerDetail;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.validator.Resources;

/**
 * Form bean for the TimerForm
 */

public class TimerForm
    extends BaseForm
{
  public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actionforms/Attic/TimerForm.java,v 1.1.12.1.2.2 2009/03/05 08:04:40 asmith Exp $";
  
  // key fields
  private String workunit;
  private String processId;
  private String activityId;
  
  // non-key fields
  private String endDate;
  private String endTime;
  
  /**
   * Every field resets to null. Key fields appear only in the full reset map, not in the non-key
   * one.
   */
  private static Map nonPrimaryKeyFieldsResetMap = new HashMap();
  private static Map resetMap = new HashMap();
  static
  {
    // create reset map
    // primary key fields
    resetMap.put("workunit", null);
    resetMap.put("processId", null);
    resetMap.put("activityId", null);
    
    // non-primary key fields
    nonPrimaryKeyFieldsResetMap.put("endDate", null);
    nonPrimaryKeyFieldsResetMap.put("endTime", null);
    
    
    resetMap.putAll(nonPrimaryKeyFieldsResetMap);
  } 
  
  /**
   * Returns the workunit
   */
  public String getWorkunit()
  {
    return workunit;
  }

  /**
   * Returns the processId
   */
  public String getProcessId()
  {
    return processId;
  }

  /**
   * Returns the activityId
   */
  public String getActivityId()
  {
    return activityId;
  }

  /**
   * Returns the endDate
   */
  public String getEndDate()
  {
    return endDate;
  }

  /**
   * Returns the endTime
   */
  public String getEndTime()
  {
    return endTime;
  }
  
  /**
   * Returns the workunit as a number, Long.MIN_VALUE if it is not numeric
   */
  public Long getWorkunitValue()
  {
  	// Blank or whitespace-only input gives null. Non-numeric input gives Long.MIN_VALUE, so
  	// callers can tell "absent" from "invalid". For example, " 42 " gives 42 and "abc" gives
  	// Long.MIN_VALUE.
  	if (workunit == null || workunit.trim().length() == 0)
		{
			return null;
		}
		else
		{
			try
			{
				return new Long(workunit.trim());
			}
			catch (NumberFormatException e)
			{
				return new Long(Long.MIN_VALUE);
			}
		}
  }
  
  /**
   * Returns the processId as a number, Long.MIN_VALUE if it is not numeric
   */
  public Long getProcessIdValue()
  {
  	// Same rules as the workunit value. activityId has no numeric form and stays a string.
  	if (processId == null || processId.trim().length() == 0)
		{
			return null;
		}
		else
		{
			try
			{
				return new Long(processId.trim());
			}
			catch (NumberFormatException e)
			{
				return new Long(Long.MIN_VALUE);
			}
		}
  }
  
  /**
   * Returns the end date in db format
   */
  public String getEndDateValue()
  {
  	// A blank end date is stored as "00000000". setEndDateValue turns that same value back into
  	// blank, so an empty date survives the round trip. Non-blank input is passed to DateUtil
  	// untrimmed.
  	if (endDate == null || endDate.trim().length() == 0)
  	{
  		return "00000000";
  	}
  	else
  	{
  		return DateUtil.UIToDbDate(endDate);
  	}
  }
  
  /**
   * Returns the end time in db format
   */
  public String getEndTimeValue()
  {
  	// A blank end time is stored as "000000" and is read back as blank by setEndTimeValue.
  	if (endTime == null || endTime.trim().length() == 0)
  	{
  		return "000000";
  	}
  	else
  	{
  		return DateUtil.UIToDbTime(endTime);
  	}
  }

  /**
   * Sets workunit
   */
  public void setWorkunit(String s)
  {
    this.workunit = s;
  }
  
  /**
   * Sets processId
   */
  public void setProcessId(String s)
  {
    this.processId = s;
  }
  
  /**
   * Sets activityId
   */
  public void setActivityId(String s)
  {
    this.activityId = s;
  }
  
  /**
   * Sets endDate
   */
  public void setEndDate(String s)
  {
    this.endDate = s;
  }
  
  /**
   * Sets endTime
   */
  public void setEndTime(String s)
  {
    this.endTime = s;
  }
  
  /**
   * Sets workunit
   */
  public void setWorkunitValue(Long l)
  {
    // Null becomes "" rather than null, and getWorkunitValue turns "" back into null.
    if (l == null)
			setWorkunit("");
		else
			setWorkunit(l.toString());
  }
  
  /**
   * Sets processId
   */
  public void setProcessIdValue(Long l)
  {
    if (l == null)
			setProcessId("");
		else
			setProcessId(l.toString());
  }
  
  /**
   * Sets endDate
   */
  public void setEndDateValue(String s)
  {
    // Null or the all-zero date both show as an empty field.
    if (s == null || "00000000".equals(s))
    {
    	setEndDate("");
    }
    else
    {
    	setEndDate(DateUtil.DbToUIDate(s));
    }
  }
  
  /**
   * Sets endTime
   */
  public void setEndTimeValue(String s)
  {
    if (s == null || "000000".equals(s))
    {
    	setEndTime("");
    }
    else
    {
    	setEndTime(DateUtil.DbToUITime(s));
    }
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
    return "timerForm";
  }

  protected void validateForm(ActionErrors errors, HttpServletRequest request)   
  {

    // KeyCheck validations for key fields
    KeyCheck kc = new KeyCheck();
    kc.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getWorkunit(), "workunit", Resources.getMessage(request, "timerForm.workunit.label")));
    
    kc.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getProcessId(), "processId", Resources.getMessage(request, "timerForm.processId.label")));
    
    kc.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getActivityId(), "activityId", Resources.getMessage(request, "timerForm.activityId.label")));
    
    // Only the key is checked here. End date and time may be left blank.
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
     setIndex(TimerDetail.Key.INDEX_SET_1);
   }
   
   /**
    * Compares the data in the form with the saved detail.
    * @return true if data is modified, false otherwise
    */
   public boolean isDataModified()
   {
     // The casts pick the Key constructor overload. All four parts are null because the key serves
     // only to obtain an empty detail.
     TimerDetail.Key keyObject = new TimerDetail.Key((Long) null, (Long) null, (String) null, null);
     TimerDetail currentlyModified = keyObject.getDetail();
     TimerAction.populateDetailFromBean(currentlyModified, this);
     
     if (currentlyModified.equals(getSavedDetail()))
       return false;
     else
       return true;
   }

}
