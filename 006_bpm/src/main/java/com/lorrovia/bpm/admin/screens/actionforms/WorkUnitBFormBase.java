/*
 * Carries every field of the work unit B screen as text and converts between that text and typed
 * database values. The plain getters and setters hold what the screen sends. The *Value getters
 * parse that text into Long, Integer, Boolean or database date and time strings, and the *Value
 * setters turn stored values back into display text, so an action can copy data in either
 * direction. Two static reset maps give the blank value of each field, with workUnit as the only
 * key. validateForm checks the key according to the command, and isDataModified compares the bean
 * with the saved detail.
 */
package com.lorrovia.bpm.admin.screens.actionforms;

import com.lorrovia.bpm.admin.screens.actions.WorkUnitBActionBase;
import com.lorrovia.bpm.admin.screens.common.DateUtil;
import com.lorrovia.bpm.admin.screens.common.KeyCheck;
import com.lorrovia.bpm.admin.screens.common.RequiredCheck;
import com.lorrovia.bpm.db.model.helper.WorkUnitBDetail;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.validator.Resources;

/**
 * Form containing fields captured from the Work Unit B screen.
 *
 *
 */

public class WorkUnitBFormBase extends BaseForm
{
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actionforms/Attic/WorkUnitBFormBase.java,v 1.1.6.1.2.2 2009/03/05 08:04:40 devuser2 Exp $";


    // The following must match the form bean field names shown in the struts

    // file. Changing the naming convention requires making

    // accompanying changes to the struts file.
    private String workUnit;
    /**
     * Each field holds the raw screen text; typed values exist only through the *Value methods
     * below.
     */
    private String objectName;
    private String keyString;
    private String service;
    private String eventType;
    private String processName;
    private String task;
    private String product;
    private String dataArea;
    private String agent;
    private String user;
    private String returnID;
    private String title;
    private String category;
    private String categoryValue;
    private String priority;
    private String comment;
    private String startDate;
    private String startTime;
    private String closeDate;
    private String closeTime;
    private String status;
    private String lastMsgNbr;
    private String lastFolderNbr;
    private String lastErrorNbr;
    private String lastVariableNbr;
    private String logging;
    private String elapsedTime;
    private String criterion1;
    private String criterion2;
    private String criterion3;
    /**
     * Maps each non-key field name to its blank value; every entry is null except logging, which
     * resets to Y.
     */
    private static Map nonPrimaryKeyFieldsResetMap = new HashMap();
    /**
     * Maps every field name, key included, to its blank value; it is filled in the static block
     * below and shared by all instances.
     */
    private static Map resetMap = new HashMap();

    static {
	resetMap.put("workUnit",null);

	nonPrimaryKeyFieldsResetMap.put("product",null);
	nonPrimaryKeyFieldsResetMap.put("dataArea",null);
	nonPrimaryKeyFieldsResetMap.put("objectName",null);
	nonPrimaryKeyFieldsResetMap.put("keyString",null);
	nonPrimaryKeyFieldsResetMap.put("service",null);
	nonPrimaryKeyFieldsResetMap.put("eventType",null);
	nonPrimaryKeyFieldsResetMap.put("agent",null);
	nonPrimaryKeyFieldsResetMap.put("processName",null);
	nonPrimaryKeyFieldsResetMap.put("user",null);
	nonPrimaryKeyFieldsResetMap.put("returnID",null);
	nonPrimaryKeyFieldsResetMap.put("title",null);
	nonPrimaryKeyFieldsResetMap.put("category",null);
	nonPrimaryKeyFieldsResetMap.put("categoryValue",null);
	nonPrimaryKeyFieldsResetMap.put("priority",null);
	nonPrimaryKeyFieldsResetMap.put("comment",null);
	nonPrimaryKeyFieldsResetMap.put("startDate",null);
	nonPrimaryKeyFieldsResetMap.put("startTime",null);
	nonPrimaryKeyFieldsResetMap.put("closeDate",null);
	nonPrimaryKeyFieldsResetMap.put("closeTime",null);
	nonPrimaryKeyFieldsResetMap.put("status",null);
	nonPrimaryKeyFieldsResetMap.put("lastMsgNbr",null);
	nonPrimaryKeyFieldsResetMap.put("lastFolderNbr",null);
	nonPrimaryKeyFieldsResetMap.put("lastErrorNbr",null);
	nonPrimaryKeyFieldsResetMap.put("lastVariableNbr",null);
	// Logging is the only field whose blank value is not null, matching the default set in
	// setFormDefaults.
	nonPrimaryKeyFieldsResetMap.put("logging","Y");
	nonPrimaryKeyFieldsResetMap.put("elapsedTime",null);
	nonPrimaryKeyFieldsResetMap.put("criterion1",null);
	nonPrimaryKeyFieldsResetMap.put("criterion2",null);
	nonPrimaryKeyFieldsResetMap.put("criterion3",null);
	nonPrimaryKeyFieldsResetMap.put("task",null);

	// Must run after all non-key entries are added, because putAll copies only what the map holds
	// at this moment; an entry added later would be missing from resetMap.
	resetMap.putAll(nonPrimaryKeyFieldsResetMap);
    }


    public String getWorkUnit()
    {
	return(workUnit);
    }

    public String getProduct()
    {
	return(product);
    }

    public String getDataArea()
    {
	return(dataArea);
    }

    public String getObjectName()
    {
	return(objectName);
    }

    public String getKeyString()
    {
	return(keyString);
    }

    public String getService()
    {
	return(service);
    }

    public String getEventType()
    {
	return(eventType);
    }

    public String getAgent()
    {
	return(agent);
    }

    public String getProcessName()
    {
	return(processName);
    }

    public String getUser()
    {
	return(user);
    }

    public String getReturnID()
    {
	return(returnID);
    }

    public String getTitle()
    {
	return(title);
    }

    public String getCategory()
    {
	return(category);
    }

    public String getCategoryValue()
    {
	return(categoryValue);
    }

    public String getPriority()
    {
	return(priority);
    }

    public String getComment()
    {
	return(comment);
    }

    public String getStartDate()
    {
	return(startDate);
    }

    public String getStartTime()
    {
	return(startTime);
    }

    public String getCloseDate()
    {
	return(closeDate);
    }

    public String getCloseTime()
    {
	return(closeTime);
    }

    public String getStatus()
    {
	return(status);
    }

    public String getLastMsgNbr()
    {
	return(lastMsgNbr);
    }

    public String getLastFolderNbr()
    {
	return(lastFolderNbr);
    }

    public String getLastErrorNbr()
    {
	return(lastErrorNbr);
    }

    public String getLastVariableNbr()
    {
	return(lastVariableNbr);
    }

    public String getLogging()
    {
	return(logging);
    }

    public String getElapsedTime()
    {
	return(elapsedTime);
    }

    public String getCriterion1()
    {
	return(criterion1);
    }

    public String getCriterion2()
    {
	return(criterion2);
    }

    public String getCriterion3()
    {
	return(criterion3);
    }

    public String getTask()
    {
	return(task);
    }


    /**
     * Parses the trimmed text: " 42 " gives 42, and null or blank gives null. Text that is not a
     * whole number or lies outside the long range, such as "12a", gives Long.MIN_VALUE as a marker
     * instead of throwing.
     */
    public Long getWorkUnitValue() {
	if(workUnit != null && workUnit.trim().length()!=0) {
	    try {
		return new Long(workUnit.trim());
	    } catch (NumberFormatException nfe) {
		return new Long(Long.MIN_VALUE);
	    }
	} else {
	    return null;
	}
    }


    /**
     * Uses the same rules as getWorkUnitValue but for int; "3000000000" exceeds the int range, so
     * the parse throws and Integer.MIN_VALUE is returned.
     */
    public Integer getPriorityValue() {
	if(priority != null && priority.trim().length()!=0) {
	    try {
		return new Integer(priority.trim());
	    } catch (NumberFormatException nfe) {
		return new Integer(Integer.MIN_VALUE);
	    }
	} else {
	    return null;
	}
    }


    /**
     * Blank or null gives eight zeros instead of null, so the database side always gets a string;
     * non-blank text is passed untrimmed to DateUtil.UIToDbDate.
     */
    public String getStartDateValue() {
	if(startDate != null && startDate.trim().length()!=0) {
	    return DateUtil.UIToDbDate(startDate);
	} else {
	    return "00000000";
	}
    }


    /**
     * Works like the date getter, but an empty time becomes six zeros.
     */
    public String getStartTimeValue() {
	if(startTime != null && startTime.trim().length()!=0) {
	    return DateUtil.UIToDbTime(startTime);
	} else {
	    return "000000";
	}
    }


    /**
     * Uses the same rules as getStartDateValue, applied to closeDate.
     */
    public String getCloseDateValue() {
	if(closeDate != null && closeDate.trim().length()!=0) {
	    return DateUtil.UIToDbDate(closeDate);
	} else {
	    return "00000000";
	}
    }


    /**
     * Uses the same rules as getStartTimeValue, applied to closeTime.
     */
    public String getCloseTimeValue() {
	if(closeTime != null && closeTime.trim().length()!=0) {
	    return DateUtil.UIToDbTime(closeTime);
	} else {
	    return "000000";
	}
    }


    /**
     * Uses the same parse rules as getPriorityValue; the int counters that follow repeat them
     * field by field.
     */
    public Integer getStatusValue() {
	if(status != null && status.trim().length()!=0) {
	    try {
		return new Integer(status.trim());
	    } catch (NumberFormatException nfe) {
		return new Integer(Integer.MIN_VALUE);
	    }
	} else {
	    return null;
	}
    }


    public Integer getLastMsgNbrValue() {
	if(lastMsgNbr != null && lastMsgNbr.trim().length()!=0) {
	    try {
		return new Integer(lastMsgNbr.trim());
	    } catch (NumberFormatException nfe) {
		return new Integer(Integer.MIN_VALUE);
	    }
	} else {
	    return null;
	}
    }


    public Integer getLastFolderNbrValue() {
	if(lastFolderNbr != null && lastFolderNbr.trim().length()!=0) {
	    try {
		return new Integer(lastFolderNbr.trim());
	    } catch (NumberFormatException nfe) {
		return new Integer(Integer.MIN_VALUE);
	    }
	} else {
	    return null;
	}
    }


    public Integer getLastErrorNbrValue() {
	if(lastErrorNbr != null && lastErrorNbr.trim().length()!=0) {
	    try {
		return new Integer(lastErrorNbr.trim());
	    } catch (NumberFormatException nfe) {
		return new Integer(Integer.MIN_VALUE);
	    }
	} else {
	    return null;
	}
    }


    public Integer getLastVariableNbrValue() {
	if(lastVariableNbr != null && lastVariableNbr.trim().length()!=0) {
	    try {
		return new Integer(lastVariableNbr.trim());
	    } catch (NumberFormatException nfe) {
		return new Integer(Integer.MIN_VALUE);
	    }
	} else {
	    return null;
	}
    }


    /**
     * Only Y, in either case, gives TRUE; any other non-blank text, such as N or X, gives FALSE,
     * and null or blank gives null.
     */
    public Boolean getLoggingValue() {
	if(logging != null && logging.trim().length()!=0) {
	    return new Boolean(logging.trim().equalsIgnoreCase("Y"));
	} else {
	    return null;
	}
    }


    /**
     * Uses the same int parse rules as getPriorityValue, so an elapsed time with a fraction such
     * as "1.5" gives Integer.MIN_VALUE.
     */
    public Integer getElapsedTimeValue() {
	if(elapsedTime != null && elapsedTime.trim().length()!=0) {
	    try {
		return new Integer(elapsedTime.trim());
	    } catch (NumberFormatException nfe) {
		return new Integer(Integer.MIN_VALUE);
	    }
	} else {
	    return null;
	}
    }


    /**
     * The plain setters store the text as given, with no trimming or checks; parsing happens only
     * in the *Value getters.
     */
    public void setWorkUnit(String newVal)
    {
	workUnit = newVal;
    }

    public void setProduct(String newVal)
    {
	product = newVal;
    }

    public void setDataArea(String newVal)
    {
	dataArea = newVal;
    }

    public void setObjectName(String newVal)
    {
	objectName = newVal;
    }

    public void setKeyString(String newVal)
    {
	keyString = newVal;
    }

    public void setService(String newVal)
    {
	service = newVal;
    }

    public void setEventType(String newVal)
    {
	eventType = newVal;
    }

    public void setAgent(String newVal)
    {
	agent = newVal;
    }

    public void setProcessName(String newVal)
    {
	processName = newVal;
    }

    public void setUser(String newVal)
    {
	user = newVal;
    }

    public void setReturnID(String newVal)
    {
	returnID = newVal;
    }

    public void setTitle(String newVal)
    {
	title = newVal;
    }

    public void setCategory(String newVal)
    {
	category = newVal;
    }

    public void setCategoryValue(String newVal)
    {
	categoryValue = newVal;
    }

    public void setPriority(String newVal)
    {
	priority = newVal;
    }

    public void setComment(String newVal)
    {
	comment = newVal;
    }

    public void setStartDate(String newVal)
    {
	startDate = newVal;
    }

    public void setStartTime(String newVal)
    {
	startTime = newVal;
    }

    public void setCloseDate(String newVal)
    {
	closeDate = newVal;
    }

    public void setCloseTime(String newVal)
    {
	closeTime = newVal;
    }

    public void setStatus(String newVal)
    {
	status = newVal;
    }

    public void setLastMsgNbr(String newVal)
    {
	lastMsgNbr = newVal;
    }

    public void setLastFolderNbr(String newVal)
    {
	lastFolderNbr = newVal;
    }

    public void setLastErrorNbr(String newVal)
    {
	lastErrorNbr = newVal;
    }

    public void setLastVariableNbr(String newVal)
    {
	lastVariableNbr = newVal;
    }

    public void setLogging(String newVal)
    {
	logging = newVal;
    }

    public void setElapsedTime(String newVal)
    {
	elapsedTime = newVal;
    }

    public void setCriterion1(String newVal)
    {
	criterion1 = newVal;
    }

    public void setCriterion2(String newVal)
    {
	criterion2 = newVal;
    }

    public void setCriterion3(String newVal)
    {
	criterion3 = newVal;
    }

    public void setTask(String newVal)
    {
	this.task = newVal;
    }


    /**
     * Null becomes an empty string, not null, so the screen shows a blank field; otherwise the
     * number's decimal text is stored, so 42 becomes "42".
     */
    public void setWorkUnitValue(Long newVal) {
	if(newVal == null) {
	    setWorkUnit("");
	} else {
	    setWorkUnit(newVal.toString());
	}
    }


    /**
     * Works like setWorkUnitValue, for an Integer.
     */
    public void setPriorityValue(Integer newVal) {
	if(newVal == null) {
	    setPriority("");
	} else {
	    setPriority(newVal.toString());
	}
    }


    /**
     * Treats null and the all-zero date that the getter writes for blanks alike and shows an empty
     * field, so a blank date survives a round trip: "" becomes "00000000" and then "" again.
     */
    public void setStartDateValue(String newVal) {
	if(newVal != null && !"00000000".equals(newVal)) {
	    setStartDate(DateUtil.DbToUIDate(newVal));
	} else {
	    setStartDate("");
	}
    }


    /**
     * Mirrors setStartDateValue with the six-zero time used by getStartTimeValue.
     */
    public void setStartTimeValue(String newVal) {
	if(newVal != null && !"000000".equals(newVal)) {
	    setStartTime(DateUtil.DbToUITime(newVal));
	} else {
	    setStartTime("");
	}
    }


    /**
     * Uses the same rules as setStartDateValue, applied to closeDate.
     */
    public void setCloseDateValue(String newVal) {
	if(newVal != null && !"00000000".equals(newVal)) {
	    setCloseDate(DateUtil.DbToUIDate(newVal));
	} else {
	    setCloseDate("");
	}
    }


    /**
     * Uses the same rules as setStartTimeValue, applied to closeTime.
     */
    public void setCloseTimeValue(String newVal) {
	if(newVal != null && !"000000".equals(newVal)) {
	    setCloseTime(DateUtil.DbToUITime(newVal));
	} else {
	    setCloseTime("");
	}
    }


    /**
     * Null gives an empty string; the counter setters below follow the same rule.
     */
    public void setStatusValue(Integer newVal) {
	if(newVal == null) {
	    setStatus("");
	} else {
	    setStatus(newVal.toString());
	}
    }


    public void setLastMsgNbrValue(Integer newVal) {
	if(newVal == null) {
	    setLastMsgNbr("");
	} else {
	    setLastMsgNbr(newVal.toString());
	}
    }


    public void setLastFolderNbrValue(Integer newVal) {
	if(newVal == null) {
	    setLastFolderNbr("");
	} else {
	    setLastFolderNbr(newVal.toString());
	}
    }


    public void setLastErrorNbrValue(Integer newVal) {
	if(newVal == null) {
	    setLastErrorNbr("");
	} else {
	    setLastErrorNbr(newVal.toString());
	}
    }


    public void setLastVariableNbrValue(Integer newVal) {
	if(newVal == null) {
	    setLastVariableNbr("");
	} else {
	    setLastVariableNbr(newVal.toString());
	}
    }


    /**
     * Writes Y for TRUE and N for FALSE, so getLoggingValue reads the value back unchanged; null
     * gives an empty string, which reads back as null.
     */
    public void setLoggingValue(Boolean newVal) {
	if(newVal == null) {
	    setLogging("");
	} else {
	    setLogging(newVal.booleanValue() ? "Y" : "N");
	}
    }


    public void setElapsedTimeValue(Integer newVal) {
	if(newVal == null) {
	    setElapsedTime("");
	} else {
	    setElapsedTime(newVal.toString());
	}
    }


    /**
     * Returns the shared static map itself, so changing it changes the reset values for every
     * instance.
     */
    public Map getResetMap(){
	return resetMap;
    }

    public Map getNonPrimaryKeyFieldsResetMap(){
	return nonPrimaryKeyFieldsResetMap;
    }

    /**
     * Sets logging to Y, the same value the reset maps give it; no other field is touched here.
     */
    protected void setFormDefaults()
    {
	logging = "Y";
    }

    public String getFormName() {
	return("workUnitBForm");
    }

    /**
     * Registers workUnit as the required key. It runs the full check for add, change, delete,
     * inquire and the wizard steps, a partial check for next and previous, and no check for other
     * commands; WorkUnitBForm falls through to this method for commands it does not handle itself.
     */
    protected void validateForm(ActionErrors errors, HttpServletRequest request)
    {
	KeyCheck keyCheck = new KeyCheck();
	keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getWorkUnit(),"workUnit",Resources.getMessage(request,"workUnitBForm.workUnit.label")));

	if ( isAddCommand() || isChangeCommand() || isDeleteCommand() || isInquireCommand()
	     || isWizardNextCommand() || isWizardFinishCommand() )
	    {
		keyCheck.checkFull(errors);
	    }
	else if ( isNextCommand() || isPreviousCommand() )
	    {
		keyCheck.checkPartial(errors);
	    }
    }

    public void determineIndex()
    {
	setIndex(WorkUnitBDetail.Key.INDEX_SET_1);
    }

    public boolean isDataModified()
    {
	// Compare the current bean contents against the detail saved on load.
	WorkUnitBDetail detail = new WorkUnitBDetail.Key((Long) null,null).getDetail();
	// Fills a blank detail, built from a key whose parts are null, from this bean through
	// WorkUnitBActionBase; any field that differs from the saved detail makes the method return
	// true.
	WorkUnitBActionBase.populateDetailFromBean(detail,this);

	return(! detail.equals(getSavedDetail()));
    }
}
