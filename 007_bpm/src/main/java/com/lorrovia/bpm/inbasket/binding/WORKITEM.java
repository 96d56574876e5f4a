/*
 * Holds one entry of a work history: its work unit and process ids, activity id, user, task, date,
 * time and action taken. Each value is read and written through a plain getter and setter pair
 * that does no checking. WORKHISTORY collects these entries in the order they are added.
 */
package com.lorrovia.bpm.inbasket.binding;

/**
 * Castor binding of the XML element WORKITEM; marshal and unmarshal through Castor.
 */
public class WORKITEM implements java.io.Serializable {

    /**
     * These two ids are boxed Long rather than long, so an entry without them reads back as null
     * instead of zero.
     */
    private Long _WorkUnit;
    private Long _ProcessId;
    private String _ActivityId;
    private String _User;
    private String _Task;
    /**
     * Date and time stay exactly as the strings given; nothing here parses them or checks their
     * format.
     */
    private String _Date;
    private String _Time;
    private String _ActionTaken;

    public Long getWorkUnit() {
        return this._WorkUnit;
    }

    public void setWorkUnit(Long vWorkUnit) {
        this._WorkUnit = vWorkUnit;
    }

    public Long getProcessId() {
        return this._ProcessId;
    }

    public void setProcessId(Long vProcessId) {
        this._ProcessId = vProcessId;
    }

    public String getActivityId() {
        return this._ActivityId;
    }

    public void setActivityId(String vActivityId) {
        this._ActivityId = vActivityId;
    }

    public String getUser() {
        return this._User;
    }

    public void setUser(String vUser) {
        this._User = vUser;
    }

    public String getTask() {
        return this._Task;
    }

    public void setTask(String vTask) {
        this._Task = vTask;
    }

    public String getDate() {
        return this._Date;
    }

    public void setDate(String vDate) {
        this._Date = vDate;
    }

    public String getTime() {
        return this._Time;
    }

    public void setTime(String vTime) {
        this._Time = vTime;
    }

    public String getActionTaken() {
        return this._ActionTaken;
    }

    public void setActionTaken(String vActionTaken) {
        this._ActionTaken = vActionTaken;
    }

}
