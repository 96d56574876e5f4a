package com.lorrovia.bpm.admin.screens.actionforms;

import com.lorrovia.bpm.admin.screens.actions.JobScheduleAction;
import com.lorrovia.bpm.admin.screens.common.DateUtil;
import com.lorrovia.bpm.admin.screens.common.KeyCheck;
import com.lorrovia.bpm.admin.screens.common.RequiredCheck;
import com.lorrovia.bpm.db.model.helper.JobScheduleDetail;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.validator.Resources;

/**
 * 
 * ActionForm bean for JobSchedule screen.
 * 
 */
public class JobScheduleForm extends BaseForm
{
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actionforms/" +
        "Attic/JobScheduleForm.java,v 1.1.12.1.2.2 2009/03/05 08:04:39 jdoe Exp $";
    
    // primary key fields
    private String jobId;
    /**
     * Both next-run fields are part of the key. They go into resetMap directly and are never in
     * the non-key map.
     */
    private String nextRunDate;
    private String nextRunTime;

    // non-key fields
    private String jobType;
    private String workunit;

    // ResetMap for non-primary key fields
    private static Map nonPrimaryKeyFieldsResetMap = new HashMap();

    // ResetMap for the complete action Form
    private static Map resetMap = new HashMap();

    static {
        // primary key fields
        resetMap.put("jobId", null);
        // Key fields have no defaults here. A full reset clears them to null.
        resetMap.put("nextRunDate", null);
        resetMap.put("nextRunTime", null);

        // non-primary key fields and default values
        nonPrimaryKeyFieldsResetMap.put("jobType", null);
        nonPrimaryKeyFieldsResetMap.put("workunit", null);

        // Must follow the non-key puts, because putAll copies only entries already present.
        resetMap.putAll(nonPrimaryKeyFieldsResetMap);
    }

    public String getJobId()
    {
        return jobId;
    }
    public String getNextRunDate()
    {
        return nextRunDate;
    }
    public String getNextRunTime()
    {
        return nextRunTime;
    }
    public String getJobType()
    {
        return jobType;
    }
    public String getWorkunit()
    {
        return workunit;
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
        
        if ((jobId != null) && (jobId.trim().length() != 0))
        {
        	try {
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
     * Gets the Database date that corresponds to the UI date nextRunDate.
     * 
     * @return The String date, "00000000" if the UI date is null or blank.
     * 
     */
    public String getNextRunDateValue()
    {
    	// A blank key date becomes "00000000". For commands given the full key check, validateForm
    	// has already reported it as missing.
    	if ((nextRunDate != null) && (nextRunDate.trim().length() != 0))
    	{
    		return DateUtil.UIToDbDate(nextRunDate);
    	}
    	else
    	{
    		return "00000000";
    	}
    }

    /**
     * 
     * Gets the Database time that corresponds to the UI time nextRunTime.
     * 
     * @return The String time, "000000" if the UI time is null or blank.
     * 
     */
    public String getNextRunTimeValue()
    {
    	// Blank or null maps to "000000", the same value setNextRunTimeValue treats as no time.
    	if ((nextRunTime != null) && (nextRunTime.trim().length() != 0))
    	{
    		return DateUtil.UIToDbTime(nextRunTime);
    	}
    	else
    	{
    		return "000000";
    	}
    }

    /**
     * 
     * Gets the string value of non-primary field workunit as a Long.
     * 
     * @return The Long object for the workunit, 
	 *   New Long(Long.MIN_VALUE) if workunit does not convert to a Long,
	 *   null if workunit is null or blank.
     * 
     */
    public Long getWorkunitValue()
    {
        // Read as a Long, not an Integer. Unparseable text gives Long.MIN_VALUE, and blank gives
        // null.
        Long workunitLong = null;
        
        if ((workunit != null) && (workunit.trim().length() != 0))
        {
        	try {
        		workunitLong = new Long(workunit.trim());
        	} catch (NumberFormatException nfe) {
        		// on an error, create Long whose value is not zero.
				workunitLong = new Long(Long.MIN_VALUE);
			}
        }
        
        return workunitLong;
    }

    public void setJobId(String jobId) 
    {
        this.jobId = jobId;
    }

    public void setNextRunDate(String nextRunDate) 
    {
        this.nextRunDate = nextRunDate;
    }

    public void setNextRunTime(String nextRunTime) 
    {
        this.nextRunTime = nextRunTime;
    }

    public void setJobType(String jobType) 
    {
        this.jobType = jobType;
    }

    public void setWorkunit(String workunit) 
    {
        this.workunit = workunit;
    }
    
    /**
     *
     * Sets the value for the primary key field jobId
     *
     */
    public void setJobIdValue(Long jobIdValue) {
		if (jobIdValue == null) {
			setJobId("");	 
		} else {
			setJobId(jobIdValue.toString());	 
		}
    }

    /**
     *
     * Sets the value for the primary key field nextRunDate
     *
     */
    public void setNextRunDateValue(String dbDate) {
        // The all-zero date is shown as an empty field, which mirrors getNextRunDateValue.
        if (dbDate == null || "00000000".equals(dbDate))
        {
        	setNextRunDate("");
        }
        else
        {
        	setNextRunDate(DateUtil.DbToUIDate(dbDate));
        }
    }

    /**
     *
     * Sets the value for the primary key field nextRunTime
     *
     */
    public void setNextRunTimeValue(String dbTime) {
        if (dbTime == null || "000000".equals(dbTime))
        {
        	setNextRunTime("");
        }
        else
        {
        	setNextRunTime(DateUtil.DbToUITime(dbTime));
        }
    }

    /**
     *
     * Sets the value for the non-primary key field workunit
     *
     */
    public void setWorkunitValue(Long workunitValue) {
		if (workunitValue == null) {
			setWorkunit("");	 
		} else {
			setWorkunit(workunitValue.toString());	 
		}
    }

    public Map getResetMap() {
        return resetMap;
    }

    public Map getNonPrimaryKeyFieldsResetMap() {
        return nonPrimaryKeyFieldsResetMap;
    }

    /**
     * Nothing to set, because no field here has a non-null default in the reset maps.
     */
    protected void setFormDefaults() {
    }
    
    public String getFormName() {
        return "jobScheduleForm";
    }

    protected void validateForm(ActionErrors errors, HttpServletRequest request) 
    {
    	// ADD, CHANGE, DELETE, INQUIRE and Wizard Next/Finish commands get a full key check;
    	// Next and Previous commands get a partial key check.

    	KeyCheck keyCheck = new KeyCheck();

		// add the primary key fields
		keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getJobId(), "jobId", 
        	Resources.getMessage(request,"jobScheduleForm.jobId.label")));
		// All three key fields are registered for both the full and the partial check.
		keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getNextRunDate(), "nextRunDate", 
        	Resources.getMessage(request,"jobScheduleForm.nextRunDate.label")));
		keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getNextRunTime(), "nextRunTime", 
        	Resources.getMessage(request,"jobScheduleForm.nextRunTime.label")));
    	
    	// Check for blank input that is required and set up the actionErrors.
    	if (isAddCommand() || isChangeCommand()
	        || isDeleteCommand() || isInquireCommand()
    		|| (isWizardNextCommand()) || (isWizardFinishCommand())) {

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
		setIndex(JobScheduleDetail.Key.INDEX_SET_1);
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
    	// The casts select the four-argument Key constructor. It matches jobId as a Long and the
    	// two next-run key fields as Strings.
    	JobScheduleDetail.Key detailKey = 
    		new JobScheduleDetail.Key((Long)null, (String)null, (String)null, null);
    	JobScheduleDetail detail = detailKey.getDetail();
        JobScheduleAction.populateDetailFromBean(detail, this);
        // Differences only count for fields that populateDetailFromBean copies into the detail.
        return (!detail.equals(getSavedDetail()));
    }
}
