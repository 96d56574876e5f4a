/*
 * Describes one user on an approval: the action taken, RmId, first and last name, email, task, and
 * start and end date and time. Every value is a string stored exactly as given, with no checks.
 * UsersActionPending and UsersActionTaken hold these entries in lists.
 */
package com.lorrovia.bpm.inbasket.result.approvalrpt;

/**
 * Castor binding of the XML element USER; marshal and unmarshal through Castor.
 */
public class USER implements java.io.Serializable {

    private String _ActionTaken;
    private String _RmId;
    private String _FirstName;
    private String _LastName;
    /**
     * The email is stored without any format check, and an empty string is kept as it is.
     */
    private String _Email;
    private String _Task;
    /**
     * The start and end pairs stay four separate strings. Nothing here combines them or checks
     * their order, so any comparison must happen where they are read.
     */
    private String _StartDate;
    private String _StartTime;
    private String _EndDate;
    private String _EndTime;

    public String getActionTaken() {
        return this._ActionTaken;
    }

    public void setActionTaken(String vActionTaken) {
        this._ActionTaken = vActionTaken;
    }

    public String getRmId() {
        return this._RmId;
    }

    public void setRmId(String vRmId) {
        this._RmId = vRmId;
    }

    public String getFirstName() {
        return this._FirstName;
    }

    public void setFirstName(String vFirstName) {
        this._FirstName = vFirstName;
    }

    public String getLastName() {
        return this._LastName;
    }

    public void setLastName(String vLastName) {
        this._LastName = vLastName;
    }

    public String getEmail() {
        return this._Email;
    }

    public void setEmail(String vEmail) {
        this._Email = vEmail;
    }

    public String getTask() {
        return this._Task;
    }

    public void setTask(String vTask) {
        this._Task = vTask;
    }

    public String getStartDate() {
        return this._StartDate;
    }

    public void setStartDate(String vStartDate) {
        this._StartDate = vStartDate;
    }

    public String getStartTime() {
        return this._StartTime;
    }

    public void setStartTime(String vStartTime) {
        this._StartTime = vStartTime;
    }

    public String getEndDate() {
        return this._EndDate;
    }

    public void setEndDate(String vEndDate) {
        this._EndDate = vEndDate;
    }

    public String getEndTime() {
        return this._EndTime;
    }

    public void setEndTime(String vEndTime) {
        this._EndTime = vEndTime;
    }

}
