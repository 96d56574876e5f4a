package com.lorrovia.bpm.admin.screens.actionforms;

import com.lorrovia.bpm.admin.screens.actions.JobDefAction;
import com.lorrovia.bpm.admin.screens.common.DateUtil;
import com.lorrovia.bpm.admin.screens.common.KeyCheck;
import com.lorrovia.bpm.admin.screens.common.RequiredCheck;
import com.lorrovia.bpm.db.model.helper.JobDefDetail;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.validator.Resources;

/**
 * 
 * ActionForm bean for JobDef screen.
 * 
 */
public class JobDefForm extends BaseForm
{
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actionforms/" +
        "Attic/JobDefForm.java,v 1.1.12.1.2.2 2009/03/05 08:04:39 jdoe Exp $";
    
    // primary key
    private String jobId;

    // non-key fields
    private String product;
    private String dataArea;
    private String description;
    private String processName;
    private String recurringType;
    private String recurringOpt;
    private String status;
    private String startDate;
    private String startTime;
    private String graceInterval;
    private String lastRunDate;
    private String lastRunTime;

    // ResetMap for non-primary key fields
    private static Map nonPrimaryKeyFieldsResetMap = new HashMap();

    // ResetMap for the complete action Form
    private static Map resetMap = new HashMap();

    static {
        // primary key field
        resetMap.put("jobId", null);

        // non-primary key fields and default values
        nonPrimaryKeyFieldsResetMap.put("product", null);
        nonPrimaryKeyFieldsResetMap.put("dataArea", null);
        nonPrimaryKeyFieldsResetMap.put("description", null);
        nonPrimaryKeyFieldsResetMap.put("processName", null);
        nonPrimaryKeyFieldsResetMap.put("recurringType", null);
        nonPrimaryKeyFieldsResetMap.put("recurringOpt", null);
        // Non-null values are the defaults a reset puts back. The "1" must stay in step with
        // setFormDefaults.
        nonPrimaryKeyFieldsResetMap.put("status", "1");
        nonPrimaryKeyFieldsResetMap.put("startDate", null);
        nonPrimaryKeyFieldsResetMap.put("startTime", null);
        nonPrimaryKeyFieldsResetMap.put("graceInterval", null);
        nonPrimaryKeyFieldsResetMap.put("lastRunDate", null);
        nonPrimaryKeyFieldsResetMap.put("lastRunTime", null);

        // Must run after every non-key entry is added, because putAll copies only what is present
        // at that moment. The full map is the key jobId plus all twelve non-key fields.
        resetMap.putAll(nonPrimaryKeyFieldsResetMap);
    }

    public String getJobId()
    {
        return jobId;
    }
    public String getProduct()
    {
        return product;
    }
    public String getDataArea()
    {
        return dataArea;
    }
    public String getDescription()
    {
        return description;
    }
    public String getProcessName()
    {
        return processName;
    }
    public String getRecurringType()
    {
        return recurringType;
    }
    public String getRecurringOpt()
    {
        return recurringOpt;
    }
    public String getStatus()
    {
        return status;
    }
    public String getStartDate()
    {
        return startDate;
    }
    public String getStartTime()
    {
        return startTime;
    }
    public String getGraceInterval()
    {
        return graceInterval;
    }
    public String getLastRunDate()
    {
        return lastRunDate;
    }
    public String getLastRunTime()
    {
        return lastRunTime;
    }
    
    /**
     * 
     * Gets the string value of tge primary key jobId as a Long.
     * 
     * @return The Long object for the jobId, 
	 *   New Long(Long.MIN_VALUE) if jobId does not convert to a Long,
	 *   null if jobId is null or blank.
     * 
     */
    public Long getJobIdValue()
    {
        Long jobIdLong = null;
        
        // Null or all-blank input gives null, meaning absent. Surrounding spaces are ignored, so "
        // 42 " gives 42.
        if ((jobId != null) && (jobId.trim().length() != 0))
        {
        	try {
        		// Text that does not parse, such as "4x", gives Long.MIN_VALUE instead of null.
        		// Callers can then tell bad input from no input.
        		jobIdLong = new Long(jobId.trim());
        	} catch (NumberFormatException nfe) {
        		// on an error, create Long whose value is not zero.
				jobIdLong = new Long(Long.MIN_VALUE);
			}
        }
        
        return jobIdLong;
    }

    /**
     * 
     * Gets the string value of non-primary field recurringType as an Integer.
     * 
     * @return The Integer object for the recurringType, 
	 *   New Integer(Integer.MIN_VALUE) if recurringType does not convert to an Integer,
	 *   null if recurringType is null or blank.
     * 
     */
    public Integer getRecurringTypeValue()
    {
        Integer recurringTypeInteger = null;
        
        // Same rule as the jobId getter. Out-of-range text such as "9999999999" also fails Integer
        // parsing and gives Integer.MIN_VALUE.
        if ((recurringType != null) && (recurringType.trim().length() != 0))
        {
        	try {
        		recurringTypeInteger = new Integer(recurringType.trim());
        	} catch (NumberFormatException nfe) {
        		// on an error, create Integer whose value is not zero.
				recurringTypeInteger = new Integer(Integer.MIN_VALUE);
			}
        }
        
        return recurringTypeInteger;
    }

    /**
     * 
     * Gets the string value of non-primary field status as an Integer.
     * 
     * @return The Integer object for the status, 
	 *   New Integer(Integer.MIN_VALUE) if status does not convert to an Integer,
	 *   null if status is null or blank.
     * 
     */
    public Integer getStatusValue()
    {
        Integer statusInteger = null;
        
        if ((status != null) && (status.trim().length() != 0))
        {
        	try {
        		statusInteger = new Integer(status.trim());
        	} catch (NumberFormatException nfe) {
        		// on an error, create Integer whose value is not zero.
				statusInteger = new Integer(Integer.MIN_VALUE);
			}
        }
        
        return statusInteger;
    }

    /**
     * 
     * Gets the Database date that corresponds to the UI date startDate.
     * 
     * @return The String date, "00000000" if the UI date is null or blank.
     * 
     */
    public String getStartDateValue()
    {
    	// Blank or null means no date and is stored as "00000000". setStartDateValue turns
    	// "00000000" back into "", so a blank date stays blank across a save and a reload.
    	if ((startDate != null) && (startDate.trim().length() != 0))
    	{
    		return DateUtil.UIToDbDate(startDate);
    	}
    	else
    	{
    		return "00000000";
    	}
    }

    /**
     * 
     * Gets the Database time that corresponds to the UI time startTime.
     * 
     * @return The String time, "000000" if the UI time is null or blank.
     * 
     */
    public String getStartTimeValue()
    {
    	// Blank or null means no time and is stored as "000000". setStartTimeValue maps it back to
    	// "".
    	if ((startTime != null) && (startTime.trim().length() != 0))
    	{
    		return DateUtil.UIToDbTime(startTime);
    	}
    	else
    	{
    		return "000000";
    	}
    }

    /**
     * 
     * Gets the string value of non-primary field graceInterval as an Integer.
     * 
     * @return The Integer object for the graceInterval, 
	 *   New Integer(Integer.MIN_VALUE) if graceInterval does not convert to an Integer,
	 *   null if graceInterval is null or blank.
     * 
     */
    public Integer getGraceIntervalValue()
    {
        Integer graceIntervalInteger = null;
        
        if ((graceInterval != null) && (graceInterval.trim().length() != 0))
        {
        	try {
        		graceIntervalInteger = new Integer(graceInterval.trim());
        	} catch (NumberFormatException nfe) {
        		// on an error, create Integer whose value is not zero.
				graceIntervalInteger = new Integer(Integer.MIN_VALUE);
			}
        }
        
        return graceIntervalInteger;
    }

    /**
     * 
     * Gets the Database date that corresponds to the UI date lastRunDate.
     * 
     * @return The String date, "00000000" if the UI date is null or blank.
     * 
     */
    public String getLastRunDateValue()
    {
    	if ((lastRunDate != null) && (lastRunDate.trim().length() != 0))
    	{
    		return DateUtil.UIToDbDate(lastRunDate);
    	}
    	else
    	{
    		return "00000000";
    	}
    }

    /**
     * 
     * Gets the Database time that corresponds to the UI time lastRunTime.
     * 
     * @return The String time, "000000" if the UI time is null or blank.
     * 
     */
    public String getLastRunTimeValue()
    {
    	if ((lastRunTime != null) && (lastRunTime.trim().length() != 0))
    	{
    		return DateUtil.UIToDbTime(lastRunTime);
    	}
    	else
    	{
    		return "000000";
    	}
    }

    public void setJobId(String jobId) 
    {
        this.jobId = jobId;
    }

    public void setProduct(String product) 
    {
        this.product = product;
    }

    public void setDataArea(String dataArea) 
    {
        this.dataArea = dataArea;
    }

    public void setDescription(String description) 
    {
        this.description = description;
    }

    public void setProcessName(String processName) 
    {
        this.processName = processName;
    }

    public void setRecurringType(String recurringType) 
    {
        this.recurringType = recurringType;
    }

    public void setRecurringOpt(String recurringOpt) 
    {
        this.recurringOpt = recurringOpt;
    }

    public void setStatus(String status) 
    {
        this.status = status;
    }

    public void setStartDate(String startDate) 
    {
        this.startDate = startDate;
    }

    public void setStartTime(String startTime) 
    {
        this.startTime = startTime;
    }

    public void setGraceInterval(String graceInterval) 
    {
        this.graceInterval = graceInterval;
    }

    public void setLastRunDate(String lastRunDate) 
    {
        this.lastRunDate = lastRunDate;
    }

    public void setLastRunTime(String lastRunTime) 
    {
        this.lastRunTime = lastRunTime;
    }
    
    /**
     *
     * Sets the value for the primary key field jobId
     *
     */
    public void setJobIdValue(Long jobIdValue) {
		// Null becomes "" rather than null, so the screen shows an empty field. getJobIdValue
		// reads "" back as null.
		if (jobIdValue == null) {
			setJobId("");	 
		} else {
			setJobId(jobIdValue.toString());	 
		}
    }

    /**
     *
     * Sets the value for the non-primary key field recurringType
     *
     */
    public void setRecurringTypeValue(Integer recurringTypeValue) {
		if (recurringTypeValue == null) {
			setRecurringType("");	 
		} else {
			setRecurringType(recurringTypeValue.toString());	 
		}
    }

    /**
     *
     * Sets the value for the non-primary key field status
     *
     */
    public void setStatusValue(Integer statusValue) {
		if (statusValue == null) {
			setStatus("");	 
		} else {
			setStatus(statusValue.toString());	 
		}
    }

    /**
     *
     * Sets the value for the non-primary key field startDate
     *
     */
    public void setStartDateValue(String dbDate) {
        // Only the exact all-zero string counts as no date. Any other value goes through
        // DbToUIDate.
        if (dbDate == null || "00000000".equals(dbDate))
        {
        	setStartDate("");
        }
        else
        {
        	setStartDate(DateUtil.DbToUIDate(dbDate));
        }
    }

    /**
     *
     * Sets the value for the non-primary key field startTime
     *
     */
    public void setStartTimeValue(String dbTime) {
        if (dbTime == null || "000000".equals(dbTime))
        {
        	setStartTime("");
        }
        else
        {
        	setStartTime(DateUtil.DbToUITime(dbTime));
        }
    }

    /**
     *
     * Sets the value for the non-primary key field graceInterval
     *
     */
    public void setGraceIntervalValue(Integer graceIntervalValue) {
		if (graceIntervalValue == null) {
			setGraceInterval("");	 
		} else {
			setGraceInterval(graceIntervalValue.toString());	 
		}
    }

    /**
     *
     * Sets the value for the non-primary key field lastRunDate
     *
     */
    public void setLastRunDateValue(String dbDate) {
        if (dbDate == null || "00000000".equals(dbDate))
        {
        	setLastRunDate("");
        }
        else
        {
        	setLastRunDate(DateUtil.DbToUIDate(dbDate));
        }
    }

    /**
     *
     * Sets the value for the non-primary key field lastRunTime
     *
     */
    public void setLastRunTimeValue(String dbTime) {
        if (dbTime == null || "000000".equals(dbTime))
        {
        	setLastRunTime("");
        }
        else
        {
        	setLastRunTime(DateUtil.DbToUITime(dbTime));
        }
    }

    public Map getResetMap() {
        return resetMap;
    }

    public Map getNonPrimaryKeyFieldsResetMap() {
        return nonPrimaryKeyFieldsResetMap;
    }

    /**
     * Must agree with the "1" default for status in the reset map.
     */
    protected void setFormDefaults() {
		// initialize form defaults
		status = "1";
    }
    
    public String getFormName() {
        return "jobDefForm";
    }

    /**
     * Commands other than those listed below get no key check at all.
     */
    protected void validateForm(ActionErrors errors, HttpServletRequest request) 
    {
    	// ADD, CHANGE, DELETE, INQUIRE and Wizard Next/Finish commands get a full key check;
    	// Next and Previous commands get a partial key check.

    	KeyCheck keyCheck = new KeyCheck();

		// add the primary key fields
		keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getJobId(), "jobId", 
        	Resources.getMessage(request,"jobDefForm.jobId.label")));
    	
    	// Check for blank input that is required and set up the actionErrors.
    	if (isAddCommand() || isChangeCommand()
	        || isDeleteCommand() || isInquireCommand()
    		|| (isWizardNextCommand()) || (isWizardFinishCommand())) {

    		// Every registered key field must be non-blank.
    		keyCheck.checkFull(errors);

    	}
        else if ((isNextCommand()) || (isPreviousCommand()))
        {
        	keyCheck.checkPartial(errors);
        }
    }    

	/**
	 * 
	 * Determines the index set for this form
	 *  
	 */
	public void determineIndex() 
	{
		setIndex(JobDefDetail.Key.INDEX_SET_1);
	}

	/**
     * 
     * Has data been modified on this form?
     * 
     * @return boolean
     *         True if data in the form differs from the saved detail,
     *         otherwise return false.
     * 
     */
    public boolean isDataModified() 
    {
    	// The cast picks the Key constructor overload taking a Long. The key only supplies an
    	// empty detail to fill from this form.
    	JobDefDetail.Key detailKey = new JobDefDetail.Key((Long)null, null);
    	JobDefDetail detail = detailKey.getDetail();
        JobDefAction.populateDetailFromBean(detail, this);
        // Only fields copied by populateDetailFromBean take part in the comparison. Any other
        // change on the form is not seen as a modification.
        return (!detail.equals(getSavedDetail()));
    }
}
