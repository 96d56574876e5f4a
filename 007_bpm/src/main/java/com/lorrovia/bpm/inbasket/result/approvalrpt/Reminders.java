/*
 * Holds two reminders, each a string paired with an Integer time, with plain accessors and no
 * checks.
 */
package com.lorrovia.bpm.inbasket.result.approvalrpt;

/**
 * Castor binding of the XML element Reminders; marshal and unmarshal through Castor.
 */
public class Reminders implements java.io.Serializable {

    private String _Reminder1;
    /**
     * The times are boxed Integer, so a missing time is null. Unboxing a null time into an int
     * throws NullPointerException.
     */
    private Integer _Reminder1Time;
    private String _Reminder2;
    private Integer _Reminder2Time;

    public String getReminder1() {
        return this._Reminder1;
    }

    public void setReminder1(String vReminder1) {
        this._Reminder1 = vReminder1;
    }

    public Integer getReminder1Time() {
        return this._Reminder1Time;
    }

    public void setReminder1Time(Integer vReminder1Time) {
        this._Reminder1Time = vReminder1Time;
    }

    public String getReminder2() {
        return this._Reminder2;
    }

    public void setReminder2(String vReminder2) {
        this._Reminder2 = vReminder2;
    }

    public Integer getReminder2Time() {
        return this._Reminder2Time;
    }

    public void setReminder2Time(Integer vReminder2Time) {
        this._Reminder2Time = vReminder2Time;
    }

}
