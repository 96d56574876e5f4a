package com.lorrovia.bpm.admin.screens.actionforms;

import com.lorrovia.bpm.admin.screens.actions.EventServerAction;
import com.lorrovia.bpm.admin.screens.common.DateUtil;
import com.lorrovia.bpm.admin.screens.common.KeyCheck;
import com.lorrovia.bpm.admin.screens.common.RequiredCheck;
import com.lorrovia.bpm.db.model.helper.EventServerDetail;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.validator.Resources;

/**
 * This class encapsulates an ActionForm for an EventServerDetail.
 * 
 * In addition to the model data portion, it also holds UI oriented "view" data.
 * There is the notion of form state, i.e. data is being added, changed, deleted,
 * or viewed.
 * 
 */

public class EventServerForm extends BaseForm {

    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actionforms/Attic/EventServerForm.java,v 1.1.12.1.2.2 2009/03/05 08:04:39 devuser1 Exp $";

    // Unique properties for this ActionForm.

    private String ipAddress;

    private String port;

    private String eventType;

    private String eventServer;

    private String status;

    private String traceFile;

    private String errorLogFile;

    private String pollInterval;

    private String startDate;

    private String startTime;

    private String endDate;

    private String endTime;

    /**
     * Maps each non-key field name to the value it gets on reset. Status carries "1" rather than
     * null, so keep it in step with setFormDefaults. Static and shared by every instance.
     */
    private static Map nonPrimaryKeyFieldsResetMap = new HashMap();

    /**
     * Every resettable field: the key fields ipAddress and port, plus all entries of
     * nonPrimaryKeyFieldsResetMap.
     */
    private static Map resetMap = new HashMap();

    // Set up the maps that will be used to clear form fields,
    // before populating the form from a detail bean.
    static {
        // Primary key fields. Needed since there is no header/detail view.
        resetMap.put("ipAddress", null);
        resetMap.put("port", null);

        // Non-primary key fields.
        nonPrimaryKeyFieldsResetMap.put("eventType", null);
        nonPrimaryKeyFieldsResetMap.put("eventServer", null);
        // Reset value is "1", not null. It must agree with the default assigned in
        // setFormDefaults.
        nonPrimaryKeyFieldsResetMap.put("status", "1");
        nonPrimaryKeyFieldsResetMap.put("traceFile", null);
        nonPrimaryKeyFieldsResetMap.put("errorLogFile", null);
        nonPrimaryKeyFieldsResetMap.put("pollInterval", null);
        nonPrimaryKeyFieldsResetMap.put("startDate", null);
        nonPrimaryKeyFieldsResetMap.put("startTime", null);
        nonPrimaryKeyFieldsResetMap.put("endDate", null);
        // The putAll below copies only the entries present at that moment. A field added to this
        // map after the copy would never reach resetMap.
        nonPrimaryKeyFieldsResetMap.put("endTime", null);

        // Add the non-primary key field values to the main set.
        resetMap.putAll(nonPrimaryKeyFieldsResetMap);
    }

    /**
     * Accessor for ipAddress.
     * 
     * @return String
     */
    public String getIpAddress() {
        return ipAddress;
    }

    /**
     * Accessor for port.
     * 
     * @return String
     */
    public String getPort() {
        return port;
    }

    /**
     * Accessor for eventType.
     * 
     * @return String
     */
    public String getEventType() {
        return eventType;
    }

    /**
     * Accessor for eventServer.
     * 
     * @return String
     */
    public String getEventServer() {
        return eventServer;
    }

    /**
     * Accessor for status.
     * 
     * @return String
     */
    public String getStatus() {
        return status;
    }

    /**
     * Accessor for traceFile.
     * 
     * @return String
     */
    public String getTraceFile() {
        return traceFile;
    }

    /**
     * Accessor for errorLogFile.
     * 
     * @return String
     */
    public String getErrorLogFile() {
        return errorLogFile;
    }

    /**
     * Accessor for pollInterval.
     * 
     * @return String
     */
    public String getPollInterval() {
        return pollInterval;
    }

    /**
     * Accessor for startDate.
     * 
     * @return String
     */
    public String getStartDate() {
        return startDate;
    }

    /**
     * Accessor for startTime.
     * 
     * @return String
     */
    public String getStartTime() {
        return startTime;
    }

    /**
     * Accessor for endDate.
     * 
     * @return String
     */
    public String getEndDate() {
        return endDate;
    }

    /**
     * Accessor for endTime.
     * 
     * @return String
     */
    public String getEndTime() {
        return endTime;
    }

    /**
     * Utility method that returns the numeric value of the property. Used to
     * set the model object from the ActionForm.
     * 
     * @return Long null if the property is null or a number if a valid long was
     *         found in the property. Long.MIN_VALUE is returned if the property
     *         is not null, but cannot be converted to a Long
     */
    public Long getPortValue() {
        // Blank or whitespace-only text yields null, so an empty field means no value. Otherwise
        // the text is trimmed and parsed: " 8080 " gives 8080, while "80a" gives Long.MIN_VALUE.
        // Callers must test for that value to tell bad input from missing input.
        if (port == null || port.trim().length() == 0) {
            return null;
        }
        try {
            return new Long(port.trim());
        } catch (NumberFormatException nfe) {
            return new Long(Long.MIN_VALUE);
        }
    }

    /**
     * Utility method that returns the numeric value of the property. Used to
     * set the model object from the ActionForm.
     * 
     * @return Integer null if the property is null or a number if a valid int
     *         was found in the property. Integer.MIN_VALUE is returned if the
     *         property is not null, but cannot be converted to a Integer
     */
    public Integer getStatusValue() {
        // Same null and MIN_VALUE rule as getPortValue. Text outside int range, such as
        // "3000000000", also throws NumberFormatException and yields Integer.MIN_VALUE.
        if (status == null || status.trim().length() == 0) {
            return null;
        }
        try {
            return new Integer(status.trim());
        } catch (NumberFormatException nfe) {
            return new Integer(Integer.MIN_VALUE);
        }
    }

    /**
     * Utility method that returns the numeric value of the property. Used to
     * set the model object from the ActionForm.
     * 
     * @return Integer null if the property is null or a number if a valid int
     *         was found in the property. Integer.MIN_VALUE is returned if the
     *         property is not null, but cannot be converted to a Integer
     */
    public Integer getPollIntervalValue() {
        // Same rule as getStatusValue. " 30 " gives 30 and "30s" gives Integer.MIN_VALUE.
        if (pollInterval == null || pollInterval.trim().length() == 0) {
            return null;
        }
        try {
            return new Integer(pollInterval.trim());
        } catch (NumberFormatException nfe) {
            return new Integer(Integer.MIN_VALUE);
        }
    }

    /**
     * Utility method that converts the date property to the DB format.
     * Converts the date from the UI format specified by the user.
     * 
     * @return getStartDate The date in the db format.
     */
    public String getStartDateValue() {
        // Blank maps to the fixed "00000000" placeholder, and setStartDateValue turns that
        // placeholder back into "". An empty date therefore survives a round trip. Non-blank text
        // is passed to DateUtil untrimmed.
        if (startDate == null || startDate.trim().length() == 0) {
            return "00000000";
        } else {
            return DateUtil.UIToDbDate(startDate);
        }
    }

    /**
     * Utility method that converts the time property to the DB format.
     * Converts the time from the UI format specified by the user Converts the
     * UI time to hhmmss format
     * 
     * @return getStartTime The time in the db format.
     */
    public String getStartTimeValue() {
        // Blank maps to "000000", which setStartTimeValue turns back into "". Non-blank text goes
        // to DateUtil untrimmed.
        if (startTime == null || startTime.trim().length() == 0) {
            return "000000";
        } else {
            return DateUtil.UIToDbTime(startTime);
        }
    }

    /**
     * Utility method that converts the date property to the DB format.
     * Converts the date from the UI format specified by the user.
     * 
     * @return getEndDate The date in the db format.
     */
    public String getEndDateValue() {
        // Same placeholder rule as getStartDateValue.
        if (endDate == null || endDate.trim().length() == 0) {
            return "00000000";
        } else {
            return DateUtil.UIToDbDate(endDate);
        }
    }

    /**
     * Utility method that converts the time property to the DB format.
     * Converts the time from the UI format specified by the user Converts the
     * UI time to hhmmss format
     * 
     * @return getEndTime The time in the db format.
     */
    public String getEndTimeValue() {
        // Same placeholder rule as getStartTimeValue.
        if (endTime == null || endTime.trim().length() == 0) {
            return "000000";
        } else {
            return DateUtil.UIToDbTime(endTime);
        }
    }

    /**
     * Mutator for ipAddress.
     * 
     * @param ipAddress
     *            The value for ipAddress
     */
    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    /**
     * Mutator for port.
     * 
     * @param port
     *            The value for port
     */
    public void setPort(String port) {
        this.port = port;
    }

    /**
     * Mutator for eventType.
     * 
     * @param eventType
     *            The value for eventType
     */
    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    /**
     * Mutator for eventServer.
     * 
     * @param eventServer
     *            The value for eventServer
     */
    public void setEventServer(String eventServer) {
        this.eventServer = eventServer;
    }

    /**
     * Mutator for status.
     * 
     * @param status
     *            The value for status
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Mutator for traceFile.
     * 
     * @param traceFile
     *            The value for traceFile
     */
    public void setTraceFile(String traceFile) {
        this.traceFile = traceFile;
    }

    /**
     * Mutator for errorLogFile.
     * 
     * @param errorLogFile
     *            The value for errorLogFile
     */
    public void setErrorLogFile(String errorLogFile) {
        this.errorLogFile = errorLogFile;
    }

    /**
     * Mutator for pollInterval.
     * 
     * @param pollInterval
     *            The value for pollInterval
     */
    public void setPollInterval(String pollInterval) {
        this.pollInterval = pollInterval;
    }

    /**
     * Mutator for startDate.
     * 
     * @param startDate
     *            The value for startDate
     */
    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    /**
     * Mutator for startTime.
     * 
     * @param startTime
     *            The value for startTime
     */
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * Mutator for endDate.
     * 
     * @param endDate
     *            The value for endDate
     */
    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    /**
     * Mutator for endTime.
     * 
     * @param endTime
     *            The value for endTime
     */
    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * Utility method to set the underlying field based on the number value. If
     * the number value is null, clear the text field. If the number value is
     * valid, then the field is set to the string representation of that value.
     * 
     * @param portValue
     *            The value for port
     */

    public void setPortValue(Long portValue) {
        // Null becomes "" rather than null, so the field renders blank and getPortValue reads it
        // back as null.
        if (portValue == null) {
            this.setPort("");
        } else {
            this.setPort(portValue.toString());
        }
    }

    /**
     * Utility method to set the underlying field based on the number value. If
     * the number value is null, clear the text field. If the number value is
     * valid, then the field is set to the string representation of that value.
     * 
     * @param statusValue
     *            The value for status
     */

    public void setStatusValue(Integer statusValue) {
        // Null becomes "", which getStatusValue reads back as null.
        if (statusValue == null) {
            this.setStatus("");
        } else {
            this.setStatus(statusValue.toString());
        }
    }

    /**
     * Utility method to set the underlying field based on the number value. If
     * the number value is null, clear the text field. If the number value is
     * valid, then the field is set to the string representation of that value.
     * 
     * @param pollIntervalValue
     *            The value for pollInterval
     */

    public void setPollIntervalValue(Integer pollIntervalValue) {
        if (pollIntervalValue == null) {
            this.setPollInterval("");
        } else {
            this.setPollInterval(pollIntervalValue.toString());
        }
    }

    /**
     * Sets the UI startDate field appropriate for the value, time or blank.
     * 
     * @param dbDate
     *            the new start date to set in UI format or blank
     */
    public void setStartDateValue(String dbDate) {
        // Only null and the exact "00000000" placeholder count as no date. Any other string,
        // including "" or spaces, is handed to DateUtil.DbToUIDate.
        if (dbDate == null || "00000000".equals(dbDate)) {
            this.setStartDate("");
        } else {
            String date = DateUtil.DbToUIDate(dbDate);
            this.setStartDate(date);
        }
    }

    /**
     * Sets the UI startTime field appropriate for the value, time or blank.
     * 
     * @param dbTime
     *            the new start time to set in UI format or blank
     */
    public void setStartTimeValue(String dbTime) {
        // Only null and the exact "000000" placeholder count as no time. Anything else goes to
        // DateUtil.DbToUITime.
        if (dbTime == null || "000000".equals(dbTime)) {
            this.setStartTime("");
        } else {
            String time = DateUtil.DbToUITime(dbTime);
            this.setStartTime(time);
        }
    }

    /**
     * Sets the UI endDate field appropriate for the value, time or blank.
     * 
     * @param dbDate
     *            the new end date to set in UI format or blank
     */
    public void setEndDateValue(String dbDate) {
        if (dbDate == null || "00000000".equals(dbDate)) {
            this.setEndDate("");
        } else {
            String date = DateUtil.DbToUIDate(dbDate);
            this.setEndDate(date);
        }
    }

    /**
     * Sets the UI endTime field appropriate for the value, time or blank.
     * 
     * @param dbTime
     *            the new end time to set in UI format or blank
     */
    public void setEndTimeValue(String dbTime) {
        if (dbTime == null || "000000".equals(dbTime)) {
            this.setEndTime("");
        } else {
            String time = DateUtil.DbToUITime(dbTime);
            this.setEndTime(time);
        }
    }

    /**
     * Get the fields that must be reset when the form is reset and populated.
     * 
     * @return java.util.Map containing names of fields that must be reset.
     */
    public Map getResetMap() {
        // Returns the shared static map itself, so a change made through it affects every
        // instance.
        return resetMap;
    }

    /**
     * Get the non-primary key fields that must be reset and populated.
     * 
     * @return java.util.Map containing the non-primary key field names that
     *         must be reset.
     */
    public Map getNonPrimaryKeyFieldsResetMap() {
        return nonPrimaryKeyFieldsResetMap;
    }

    /**
     * Set defaults for the form fields.
     */
    protected void setFormDefaults() {
        // Must match the "1" reset value for status in nonPrimaryKeyFieldsResetMap.
        status = "1";
    }

    /**
     * Get the name of this ActionForm.
     * 
     * @return String
     */
    public String getFormName() {
        return "eventServerForm";
    }

    /**
     * Perform validation on the entire form.
     */
    protected void validateForm(ActionErrors errors, HttpServletRequest request) {
        KeyCheck keyCheck = new KeyCheck();

        // ipAddress and port together form the key, and both are registered before either check
        // runs.
        keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getIpAddress(), "ipAddress",
                Resources.getMessage(request, "eventServerForm.ipAddress.label")));
        keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getPort(), "port", Resources
                .getMessage(request, "eventServerForm.port.label")));

        // Commands that address a single record require the full key. Next and previous use
        // checkPartial instead, and any other command adds no key errors here.
        if (isAddCommand() || isChangeCommand() || isDeleteCommand() || isInquireCommand()
                || isWizardNextCommand() || isWizardFinishCommand()) {
            keyCheck.checkFull(errors);
        } else if (isNextCommand() || isPreviousCommand()) {
            keyCheck.checkPartial(errors);
        }
    }

    /**
     * Sets the index this form uses to look up its detail.
     */
    public void determineIndex() {
        setIndex(EventServerDetail.Key.INDEX_SET_1);
    }

    /**
     * Compare the form against the field values from the database.
     * 
     * @return boolean True if they are not equal, false if they are equal.
     */
    public boolean isDataModified() {
        // The two bean objects we'll be comparing.
        EventServerDetail form;
        Object dbData;

        // Get the data from the form, by populating a Detail
        // from the data in this bean, but do not use the Key
        // that was created during the most recent selectDetail().
        // This "syncs" the Key and prevents the Detail from
        // having an Action key.
        form = new EventServerDetail.Key((String) null, (Long) null, null).getDetail();
        // The casts in the Key constructor above pick it by parameter type: String for ipAddress,
        // Long for port.
        EventServerAction.populateDetailFromBean(form, this);
        dbData = getSavedDetail();

        // equals reports sameness, so true means the form holds changes not in getSavedDetail.
        return !form.equals(dbData);
    }

}
