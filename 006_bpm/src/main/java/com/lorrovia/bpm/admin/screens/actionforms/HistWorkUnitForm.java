package com.lorrovia.bpm.admin.screens.actionforms;

import com.lorrovia.bpm.admin.screens.actions.HistWorkUnitAction;
import com.lorrovia.bpm.admin.screens.common.DateUtil;
import com.lorrovia.bpm.admin.screens.common.KeyCheck;
import com.lorrovia.bpm.admin.screens.common.RequiredCheck;
import com.lorrovia.bpm.db.model.helper.HistWorkUnitDetail;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.validator.Resources;

/**
 * Struts form bean behind the history work unit screen. Every field is held as the raw posted
 * String. The ...Value accessors convert between that text and typed values, and only workunit is
 * a key field.
 */
public class HistWorkUnitForm extends BaseForm
{
    //used to track the version of the file
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actionforms/Attic/HistWorkUnitForm.java,v 1.1.12.1.2.2 2009/03/05 08:04:39 devuser1 Exp $";

    private String          workunit;
    private String          objectName;
    private String          keyString;
    private String          service;
    private String          processName;
    private String          product;
    private String          dataArea;
    private String          eventType;
    private String          agent;
    private String          workUserId;
    private String          workReturnId;
    private String          workTitle;
    private String          workCategory;
    private String          workCatValue;
    private String          workPriority;
    private String          workComment;
    private String          startDate;
    private String          startTime;
    private String          closeDate;
    private String          closeTime;
    private String          status;
    private String          lstMsgNbr;
    private String          lstFolderNbr;
    private String          lstErrorNbr;
    private String          lstVarNbr;
    private String          metricsLoging;
    private String          elapsedTime;
    private String          criterion1;
    private String          criterion2;
    private String          criterion3;
    private String          task;
    /**
     * Static, so every instance of the form shares it. Each entry pairs a non-key field name with
     * its reset value; all are null except status.
     */
    private static Map      nonPrimaryKeyFieldsResetMap = new HashMap();
    /**
     * Also static and shared: every field name, key and non-key, with its reset value. getResetMap
     * hands out this same map, so a change made through it reaches every form.
     */
    private static Map      resetMap = new HashMap();
    
    static
    {
        // workunit is the only key field, so it is the only entry kept out of the non-key map.
        resetMap.put("workunit", null);
        
        nonPrimaryKeyFieldsResetMap.put("product", null);
        nonPrimaryKeyFieldsResetMap.put("dataArea", null);
        nonPrimaryKeyFieldsResetMap.put("objectName", null);
        nonPrimaryKeyFieldsResetMap.put("keyString", null);
        nonPrimaryKeyFieldsResetMap.put("service", null);
        nonPrimaryKeyFieldsResetMap.put("eventType", null);
        nonPrimaryKeyFieldsResetMap.put("agent", null);
        nonPrimaryKeyFieldsResetMap.put("processName", null);
        nonPrimaryKeyFieldsResetMap.put("workUserId", null);
        nonPrimaryKeyFieldsResetMap.put("workReturnId", null);
        nonPrimaryKeyFieldsResetMap.put("workTitle", null);
        nonPrimaryKeyFieldsResetMap.put("workCategory", null);
        nonPrimaryKeyFieldsResetMap.put("workCatValue", null);
        nonPrimaryKeyFieldsResetMap.put("workPriority", null);
        nonPrimaryKeyFieldsResetMap.put("workComment", null);
        nonPrimaryKeyFieldsResetMap.put("startDate", null);
        nonPrimaryKeyFieldsResetMap.put("startTime", null);
        nonPrimaryKeyFieldsResetMap.put("closeDate", null);
        nonPrimaryKeyFieldsResetMap.put("closeTime", null);
        // Must stay equal to the default in setFormDefaults, or a reset form and a fresh form
        // would start with different status values.
        nonPrimaryKeyFieldsResetMap.put("status", "1");
        nonPrimaryKeyFieldsResetMap.put("lstMsgNbr", null);
        nonPrimaryKeyFieldsResetMap.put("lstFolderNbr", null);
        nonPrimaryKeyFieldsResetMap.put("lstErrorNbr", null);
        nonPrimaryKeyFieldsResetMap.put("lstVarNbr", null);
        nonPrimaryKeyFieldsResetMap.put("metricsLoging", null);
        nonPrimaryKeyFieldsResetMap.put("elapsedTime", null);
        nonPrimaryKeyFieldsResetMap.put("criterion1", null);
        nonPrimaryKeyFieldsResetMap.put("criterion2", null);
        nonPrimaryKeyFieldsResetMap.put("criterion3", null);
        nonPrimaryKeyFieldsResetMap.put("task", null);
        
        // putAll copies only the entries present at this moment, so it must come after the non-key
        // map is filled. A field added to the non-key map after this line would be missing from
        // the full reset map.
        resetMap.putAll(nonPrimaryKeyFieldsResetMap);
    }

    /**
     * Gets the value of the workunit field.
     * 
     * @return the value of the field.
     */
    public String getWorkunit()
    {
        return workunit;
    }

    /**
     * Gets the value of the product field.
     * 
     * @return the value of the field.
     */
    public String getProduct()
    {
        return product;
    }

    /**
     * Gets the value of the dataArea field.
     * 
     * @return the value of the field.
     */
    public String getDataArea()
    {
        return dataArea;
    }

    /**
     * Gets the value of the objectName field.
     * 
     * @return the value of the field.
     */
    public String getObjectName()
    {
        return objectName;
    }

    /**
     * Gets the value of the keyString field.
     * 
     * @return the value of the field.
     */
    public String getKeyString()
    {
        return keyString;
    }

    /**
     * Gets the value of the service field.
     * 
     * @return the value of the field.
     */
    public String getService()
    {
        return service;
    }

    /**
     * Gets the value of the eventType field.
     * 
     * @return the value of the field.
     */
    public String getEventType()
    {
        return eventType;
    }

    /**
     * Gets the value of the agent field.
     * 
     * @return the value of the field.
     */
    public String getAgent()
    {
        return agent;
    }

    /**
     * Gets the value of the processName field.
     * 
     * @return the value of the field.
     */
    public String getProcessName()
    {
        return processName;
    }

    /**
     * Gets the value of the workUserId field.
     * 
     * @return the value of the field.
     */
    public String getWorkUserId()
    {
        return workUserId;
    }

    /**
     * Gets the value of the workReturnId field.
     * 
     * @return the value of the field.
     */
    public String getWorkReturnId()
    {
        return workReturnId;
    }

    /**
     * Gets the value of the workTitle field.
     * 
     * @return the value of the field.
     */
    public String getWorkTitle()
    {
        return workTitle;
    }

    /**
     * Gets the value of the workCategory field.
     * 
     * @return the value of the field.
     */
    public String getWorkCategory()
    {
        return workCategory;
    }

    /**
     * Gets the value of the workCatValue field.
     * 
     * @return the value of the field.
     */
    public String getWorkCatValue()
    {
        return workCatValue;
    }

    /**
     * Gets the value of the workPriority field.
     * 
     * @return the value of the field.
     */
    public String getWorkPriority()
    {
        return workPriority;
    }

    /**
     * Gets the value of the workComment field.
     * 
     * @return the value of the field.
     */
    public String getWorkComment()
    {
        return workComment;
    }

    /**
     * Gets the value of the startDate field.
     * 
     * @return the value of the field.
     */
    public String getStartDate()
    {
        return startDate;
    }

    /**
     * Gets the value of the startTime field.
     * 
     * @return the value of the field.
     */
    public String getStartTime()
    {
        return startTime;
    }

    /**
     * Gets the value of the closeDate field.
     * 
     * @return the value of the field.
     */
    public String getCloseDate()
    {
        return closeDate;
    }

    /**
     * Gets the value of the closeTime field.
     * 
     * @return the value of the field.
     */
    public String getCloseTime()
    {
        return closeTime;
    }

    /**
     * Gets the value of the status field.
     * 
     * @return the value of the field.
     */
    public String getStatus()
    {
        return status;
    }

    /**
     * Gets the value of the lstMsgNbr field.
     * 
     * @return the value of the field.
     */
    public String getLstMsgNbr()
    {
        return lstMsgNbr;
    }

    /**
     * Gets the value of the lstFolderNbr field.
     * 
     * @return the value of the field.
     */
    public String getLstFolderNbr()
    {
        return lstFolderNbr;
    }

    /**
     * Gets the value of the lstErrorNbr field.
     * 
     * @return the value of the field.
     */
    public String getLstErrorNbr()
    {
        return lstErrorNbr;
    }

    /**
     * Gets the value of the lstVarNbr field.
     * 
     * @return the value of the field.
     */
    public String getLstVarNbr()
    {
        return lstVarNbr;
    }

    /**
     * Gets the value of the metricsLoging field.
     * 
     * @return the value of the field.
     */
    public String getMetricsLoging()
    {
        return metricsLoging;
    }

    /**
     * Gets the value of the elapsedTime field.
     * 
     * @return the value of the field.
     */
    public String getElapsedTime()
    {
        return elapsedTime;
    }

    /**
     * Gets the value of the criterion1 field.
     * 
     * @return the value of the field.
     */
    public String getCriterion1()
    {
        return criterion1;
    }

    /**
     * Gets the value of the criterion2 field.
     * 
     * @return the value of the field.
     */
    public String getCriterion2()
    {
        return criterion2;
    }

    /**
     * Gets the value of the criterion3 field.
     * 
     * @return the value of the field.
     */
    public String getCriterion3()
    {
        return criterion3;
    }

    /**
     * Gets the value of the task field.
     * 
     * @return the value of the field.
     */
    public String getTask()
    {
        return task;
    }

    /**
     * Gets the value of the workunit field as a Long.
     * 
     * @return the value of the field as a Long.
     */
    public Long getWorkunitValue()
    {
        // There are three outcomes. Null or blank text gives null. Text that parses after trimming
        // gives its number, so " 42 " gives 42. Anything else gives Long.MIN_VALUE, which keeps
        // malformed input apart from an empty field. A non-null result is therefore not proof of
        // valid input.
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
                // Overflow also lands here: "9223372036854775808" is one past Long.MAX_VALUE and
                // fails to parse.
                return new Long(Long.MIN_VALUE);
            }
        }
    }

    /**
     * Gets the value of the workPriority field as a Integer.
     * 
     * @return the value of the field as a Integer.
     */
    public Integer getWorkPriorityValue()
    {
        // Same rules as getWorkunitValue, but with Integer. Blank gives null and "7" gives 7.
        // "high", or "3000000000" (past Integer.MAX_VALUE), gives Integer.MIN_VALUE.
        if (workPriority == null || workPriority.trim().length() == 0)
        {
            return null;
        }
        else
        {
            try
            {
                return new Integer(workPriority.trim());
            }
            catch (NumberFormatException e)
            {
                return new Integer(Integer.MIN_VALUE);
            }
        }
    }

    /**
     * Gets the value of the startDate field as a String.
     * 
     * @return the value of the field as a String.
     */
    public String getStartDateValue()
    {
        // Never returns null. A blank date becomes eight zeros, which setStartDateValue turns back
        // into an empty field. Non-blank text is passed to DateUtil untrimmed.
        if (startDate == null || startDate.trim().length() == 0)
        {
            return "00000000";
        }
        else
        {
            return DateUtil.UIToDbDate(startDate);
        }
    }

    /**
     * Gets the value of the startTime field as a String.
     * 
     * @return the value of the field as a String.
     */
    public String getStartTimeValue()
    {
        // Never returns null. A blank time becomes six zeros, which setStartTimeValue turns back
        // into an empty field.
        if (startTime == null || startTime.trim().length() == 0)
        {
            return "000000";
        }
        else
        {
            return DateUtil.UIToDbTime(startTime);
        }
    }

    /**
     * Gets the value of the closeDate field as a String.
     * 
     * @return the value of the field as a String.
     */
    public String getCloseDateValue()
    {
        // Same blank rule as getStartDateValue: eight zeros stand for no date.
        if (closeDate == null || closeDate.trim().length() == 0)
        {
            return "00000000";
        }
        else
        {
            return DateUtil.UIToDbDate(closeDate);
        }
    }

    /**
     * Gets the value of the closeTime field as a String.
     * 
     * @return the value of the field as a String.
     */
    public String getCloseTimeValue()
    {
        // Same blank rule as getStartTimeValue: six zeros stand for no time.
        if (closeTime == null || closeTime.trim().length() == 0)
        {
            return "000000";
        }
        else
        {
            return DateUtil.UIToDbTime(closeTime);
        }
    }

    /**
     * Gets the value of the status field as a Integer.
     * 
     * @return the value of the field as a Integer.
     */
    public Integer getStatusValue()
    {
        // Same parse rules as getWorkPriorityValue. Because reset and setFormDefaults put "1"
        // here, a fresh form gives 1 rather than null.
        if (status == null || status.trim().length() == 0)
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

    /**
     * Gets the value of the lstMsgNbr field as a Integer.
     * 
     * @return the value of the field as a Integer.
     */
    public Integer getLstMsgNbrValue()
    {
        // The lstMsgNbr, lstFolderNbr, lstErrorNbr, lstVarNbr and elapsedTime accessors share one
        // rule set. Blank gives null, and a trimmed number gives its value. Non-numeric or
        // out-of-range text gives Integer.MIN_VALUE.
        if (lstMsgNbr == null || lstMsgNbr.trim().length() == 0)
        {
            return null;
        }
        else
        {
            try
            {
                return new Integer(lstMsgNbr.trim());
            }
            catch (NumberFormatException e)
            {
                return new Integer(Integer.MIN_VALUE);
            }
        }
    }

    /**
     * Gets the value of the lstFolderNbr field as a Integer.
     * 
     * @return the value of the field as a Integer.
     */
    public Integer getLstFolderNbrValue()
    {
        if (lstFolderNbr == null || lstFolderNbr.trim().length() == 0)
        {
            return null;
        }
        else
        {
            try
            {
                return new Integer(lstFolderNbr.trim());
            }
            catch (NumberFormatException e)
            {
                return new Integer(Integer.MIN_VALUE);
            }
        }
    }

    /**
     * Gets the value of the lstErrorNbr field as a Integer.
     * 
     * @return the value of the field as a Integer.
     */
    public Integer getLstErrorNbrValue()
    {
        if (lstErrorNbr == null || lstErrorNbr.trim().length() == 0)
        {
            return null;
        }
        else
        {
            try
            {
                return new Integer(lstErrorNbr.trim());
            }
            catch (NumberFormatException e)
            {
                return new Integer(Integer.MIN_VALUE);
            }
        }
    }

    /**
     * Gets the value of the lstVarNbr field as a Integer.
     * 
     * @return the value of the field as a Integer.
     */
    public Integer getLstVarNbrValue()
    {
        if (lstVarNbr == null || lstVarNbr.trim().length() == 0)
        {
            return null;
        }
        else
        {
            try
            {
                return new Integer(lstVarNbr.trim());
            }
            catch (NumberFormatException e)
            {
                return new Integer(Integer.MIN_VALUE);
            }
        }
    }

    /**
     * Gets the value of the elapsedTime field as a Integer.
     * 
     * @return the value of the field as a Integer.
     */
    public Integer getElapsedTimeValue()
    {
        if (elapsedTime == null || elapsedTime.trim().length() == 0)
        {
            return null;
        }
        else
        {
            try
            {
                return new Integer(elapsedTime.trim());
            }
            catch (NumberFormatException e)
            {
                return new Integer(Integer.MIN_VALUE);
            }
        }
    }

    /**
     * Sets the value of the workunit field.
     * 
     * @param workunit The value of the field.
     */
    public void setWorkunit(String workunit)
    {
        this.workunit = workunit;
    }

    /**
     * Sets the value of the product field.
     * 
     * @param product The value of the field.
     */
    public void setProduct(String product)
    {
        this.product = product;
    }

    /**
     * Sets the value of the dataArea field.
     * 
     * @param dataArea The value of the field.
     */
    public void setDataArea(String dataArea)
    {
        this.dataArea = dataArea;
    }

    /**
     * Sets the value of the objectName field.
     * 
     * @param objectName The value of the field.
     */
    public void setObjectName(String objectName)
    {
        this.objectName = objectName;
    }

    /**
     * Sets the value of the keyString field.
     * 
     * @param keyString The value of the field.
     */
    public void setKeyString(String keyString)
    {
        this.keyString = keyString;
    }

    /**
     * Sets the value of the service field.
     * 
     * @param service The value of the field.
     */
    public void setService(String service)
    {
        this.service = service;
    }

    /**
     * Sets the value of the eventType field.
     * 
     * @param eventType The value of the field.
     */
    public void setEventType(String eventType)
    {
        this.eventType = eventType;
    }

    /**
     * Sets the value of the agent field.
     * 
     * @param agent The value of the field.
     */
    public void setAgent(String agent)
    {
        this.agent = agent;
    }

    /**
     * Sets the value of the processName field.
     * 
     * @param processName The value of the field.
     */
    public void setProcessName(String processName)
    {
        this.processName = processName;
    }

    /**
     * Sets the value of the workUserId field.
     * 
     * @param workUserId The value of the field.
     */
    public void setWorkUserId(String workUserId)
    {
        this.workUserId = workUserId;
    }

    /**
     * Sets the value of the workReturnId field.
     * 
     * @param workReturnId The value of the field.
     */
    public void setWorkReturnId(String workReturnId)
    {
        this.workReturnId = workReturnId;
    }

    /**
     * Sets the value of the workTitle field.
     * 
     * @param workTitle The value of the field.
     */
    public void setWorkTitle(String workTitle)
    {
        this.workTitle = workTitle;
    }

    /**
     * Sets the value of the workCategory field.
     * 
     * @param workCategory The value of the field.
     */
    public void setWorkCategory(String workCategory)
    {
        this.workCategory = workCategory;
    }

    /**
     * Sets the value of the workCatValue field.
     * 
     * @param workCatValue The value of the field.
     */
    public void setWorkCatValue(String workCatValue)
    {
        this.workCatValue = workCatValue;
    }

    /**
     * Sets the value of the workPriority field.
     * 
     * @param workPriority The value of the field.
     */
    public void setWorkPriority(String workPriority)
    {
        this.workPriority = workPriority;
    }

    /**
     * Sets the value of the workComment field.
     * 
     * @param workComment The value of the field.
     */
    public void setWorkComment(String workComment)
    {
        this.workComment = workComment;
    }

    /**
     * Sets the value of the startDate field.
     * 
     * @param startDate The value of the field.
     */
    public void setStartDate(String startDate)
    {
        this.startDate = startDate;
    }

    /**
     * Sets the value of the startTime field.
     * 
     * @param startTime The value of the field.
     */
    public void setStartTime(String startTime)
    {
        this.startTime = startTime;
    }

    /**
     * Sets the value of the closeDate field.
     * 
     * @param closeDate The value of the field.
     */
    public void setCloseDate(String closeDate)
    {
        this.closeDate = closeDate;
    }

    /**
     * Sets the value of the closeTime field.
     * 
     * @param closeTime The value of the field.
     */
    public void setCloseTime(String closeTime)
    {
        this.closeTime = closeTime;
    }

    /**
     * Sets the value of the status field.
     * 
     * @param status The value of the field.
     */
    public void setStatus(String status)
    {
        this.status = status;
    }

    /**
     * Sets the value of the lstMsgNbr field.
     * 
     * @param lstMsgNbr The value of the field.
     */
    public void setLstMsgNbr(String lstMsgNbr)
    {
        this.lstMsgNbr = lstMsgNbr;
    }

    /**
     * Sets the value of the lstFolderNbr field.
     * 
     * @param lstFolderNbr The value of the field.
     */
    public void setLstFolderNbr(String lstFolderNbr)
    {
        this.lstFolderNbr = lstFolderNbr;
    }

    /**
     * Sets the value of the lstErrorNbr field.
     * 
     * @param lstErrorNbr The value of the field.
     */
    public void setLstErrorNbr(String lstErrorNbr)
    {
        this.lstErrorNbr = lstErrorNbr;
    }

    /**
     * Sets the value of the lstVarNbr field.
     * 
     * @param lstVarNbr The value of the field.
     */
    public void setLstVarNbr(String lstVarNbr)
    {
        this.lstVarNbr = lstVarNbr;
    }

    /**
     * Sets the value of the metricsLoging field.
     * 
     * @param metricsLoging The value of the field.
     */
    public void setMetricsLoging(String metricsLoging)
    {
        this.metricsLoging = metricsLoging;
    }

    /**
     * Sets the value of the elapsedTime field.
     * 
     * @param elapsedTime The value of the field.
     */
    public void setElapsedTime(String elapsedTime)
    {
        this.elapsedTime = elapsedTime;
    }

    /**
     * Sets the value of the criterion1 field.
     * 
     * @param criterion1 The value of the field.
     */
    public void setCriterion1(String criterion1)
    {
        this.criterion1 = criterion1;
    }

    /**
     * Sets the value of the criterion2 field.
     * 
     * @param criterion2 The value of the field.
     */
    public void setCriterion2(String criterion2)
    {
        this.criterion2 = criterion2;
    }

    /**
     * Sets the value of the criterion3 field.
     * 
     * @param criterion3 The value of the field.
     */
    public void setCriterion3(String criterion3)
    {
        this.criterion3 = criterion3;
    }

    /**
     * Sets the value of the task field.
     * 
     * @param task The value of the field.
     */
    public void setTask(String task)
    {
        this.task = task;
    }

    /**
     * Sets the value of the workunit field as a Long.
     * 
     * @param workunit The value of the field as a Long.
     */
    public void setWorkunitValue(Long workunit)
    {
        if (workunit == null)
        {
            // Null becomes "" rather than null. getWorkunitValue maps "" back to null, so a null
            // value survives the round trip.
            setWorkunit("");
        }
        else
        {
            setWorkunit(workunit.toString());
        }
    }

    /**
     * Sets the value of the workPriority field as a Integer.
     * 
     * @param workPriority The value of the field as a Interger.
     */
    public void setWorkPriorityValue(Integer workPriority)
    {
        // Null stores "", which getWorkPriorityValue reads back as null.
        if (workPriority == null)
        {
            setWorkPriority("");
        }
        else
        {
            setWorkPriority(workPriority.toString());
        }
    }

    /**
     * Sets the value of the startDate field as a String.
     * 
     * @param startDate The value of the startDate as a String.
     */
    public void setStartDateValue(String startDate)
    {
        // Only the exact eight-zero string counts as no date. The test does not trim, so every
        // other value, even one padded with spaces, goes through DateUtil.
        if (startDate == null || "00000000".equals(startDate))
        {
            setStartDate("");
        }
        else
        {
            setStartDate(DateUtil.DbToUIDate(startDate));
        }
    }

    /**
     * Sets the value of the startTime field as a String.
     * 
     * @param startTime The value of the startTime as a String.
     */
    public void setStartTimeValue(String startTime)
    {
        // Only the exact six-zero string counts as no time; every other value goes through
        // DateUtil.
        if (startTime == null || "000000".equals(startTime))
        {
            setStartTime("");
        }
        else
        {
            setStartTime(DateUtil.DbToUITime(startTime));
        }
    }

    /**
     * Sets the value of the closeDate field as a String.
     * 
     * @param closeDate The value of the closeDate as a String.
     */
    public void setCloseDateValue(String closeDate)
    {
        // Mirror of getCloseDateValue: null or eight zeros shows as an empty field.
        if (closeDate == null || "00000000".equals(closeDate))
        {
            setCloseDate("");
        }
        else
        {
            setCloseDate(DateUtil.DbToUIDate(closeDate));
        }
    }

    /**
     * Sets the value of the closeTime field as a String.
     * 
     * @param closeTime The value of the closeTime as a String.
     */
    public void setCloseTimeValue(String closeTime)
    {
        // Mirror of getCloseTimeValue: null or six zeros shows as an empty field.
        if (closeTime == null || "000000".equals(closeTime))
        {
            setCloseTime("");
        }
        else
        {
            setCloseTime(DateUtil.DbToUITime(closeTime));
        }
    }

    /**
     * Sets the value of the status field as a Integer.
     * 
     * @param status The value of the field as a Interger.
     */
    public void setStatusValue(Integer status)
    {
        // Null stores "", so getStatusValue afterward returns null, not 1.
        if (status == null)
        {
            setStatus("");
        }
        else
        {
            setStatus(status.toString());
        }
    }

    /**
     * Sets the value of the lstMsgNbr field as a Integer.
     * 
     * @param lstMsgNbr The value of the field as a Interger.
     */
    public void setLstMsgNbrValue(Integer lstMsgNbr)
    {
        if (lstMsgNbr == null)
        {
            setLstMsgNbr("");
        }
        else
        {
            setLstMsgNbr(lstMsgNbr.toString());
        }
    }

    /**
     * Sets the value of the lstFolderNbr field as a Integer.
     * 
     * @param lstFolderNbr The value of the field as a Interger.
     */
    public void setLstFolderNbrValue(Integer lstFolderNbr)
    {
        if (lstFolderNbr == null)
        {
            setLstFolderNbr("");
        }
        else
        {
            setLstFolderNbr(lstFolderNbr.toString());
        }
    }

    /**
     * Sets the value of the lstErrorNbr field as a Integer.
     * 
     * @param lstErrorNbr The value of the field as a Interger.
     */
    public void setLstErrorNbrValue(Integer lstErrorNbr)
    {
        if (lstErrorNbr == null)
        {
            setLstErrorNbr("");
        }
        else
        {
            setLstErrorNbr(lstErrorNbr.toString());
        }
    }

    /**
     * Sets the value of the lstVarNbr field as a Integer.
     * 
     * @param lstVarNbr The value of the field as a Interger.
     */
    public void setLstVarNbrValue(Integer lstVarNbr)
    {
        if (lstVarNbr == null)
        {
            setLstVarNbr("");
        }
        else
        {
            setLstVarNbr(lstVarNbr.toString());
        }
    }

    /**
     * Sets the value of the elapsedTime field as a Integer.
     * 
     * @param elapsedTime The value of the field as a Interger.
     */
    public void setElapsedTimeValue(Integer elapsedTime)
    {
        if (elapsedTime == null)
        {
            setElapsedTime("");
        }
        else
        {
            setElapsedTime(elapsedTime.toString());
        }
    }

    /**
     * Returns the shared static map itself, not a copy, so treat it as read-only.
     */
    public Map getResetMap()
    {
        return resetMap;
    }

    /**
     * Returns the shared static map filled in the static block, so treat it as read-only.
     */
    public Map getNonPrimaryKeyFieldsResetMap()
    {
        return nonPrimaryKeyFieldsResetMap;
    }

    /**
     * Must match the status entry in the reset maps.
     */
    protected void setFormDefaults()
    {
        status = "1";
    }

    public String getFormName() 
    {
        // Also the prefix of the message keys used for field labels in validateForm, so change
        // both together.
        return "histWorkUnitForm";
    }
    
    protected void validateForm(ActionErrors errors, HttpServletRequest request)
    {
        // Only workunit is registered as key info, so it is the only field either check looks at.
        KeyCheck keyCheck = new KeyCheck();
        keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getWorkunit(), "workunit", 
                        Resources.getMessage(request, "histWorkUnitForm.workunit.label")));
        
        // Add, change, delete, inquire and the wizard steps get the full key check. Next and
        // previous get the partial check. Any other command adds no key errors here.
        if(isAddCommand() || isChangeCommand() || isDeleteCommand() || isInquireCommand() || 
           isWizardNextCommand() || isWizardFinishCommand())
        {
            keyCheck.checkFull(errors);
        }
        else if(isNextCommand() || isPreviousCommand())
        {
            keyCheck.checkPartial(errors);
        }
    }

    public void determineIndex()
    {
        // The same index set is used whatever key fields are filled.
        setIndex(HistWorkUnitDetail.Key.INDEX_SET_1);
    }
    
    public boolean isDataModified()
    {
        // Starts from a detail whose key parts are null, so everything compared comes from this
        // form through populateDetailFromBean.
        HistWorkUnitDetail detail = new HistWorkUnitDetail.Key((Long) null, null).getDetail();
        HistWorkUnitAction.populateDetailFromBean(detail, this);
        // True when the form's values differ from the saved detail, as judged by
        // HistWorkUnitDetail.equals.
        return !detail.equals(getSavedDetail());
    }
}
