/*
 * Carries an error report: an optional level, a message and details.
 */
package com.lorrovia.bpm.inbasket.result.approvalrpt;

/**
 * Castor binding of the XML element ERROR; marshal and unmarshal through Castor.
 */
public class ERROR implements java.io.Serializable {

    private short _Level;
    /**
     * Because a short cannot be null, this flag records whether Level was set. setLevel turns it
     * on and deleteLevel turns it off.
     */
    private boolean _has_Level;
    private String _Msg;
    private String _Details;

    public short getLevel() {
        return this._Level;
    }

    public void setLevel(short vLevel) {
        this._Level = vLevel;
        this._has_Level = true;
    }

    public boolean hasLevel() {
        return this._has_Level;
    }

    /**
     * Clears only the flag. After setLevel(3) then deleteLevel, hasLevel is false but getLevel
     * still returns 3.
     */
    public void deleteLevel() {
        this._has_Level = false;
    }

    public String getMsg() {
        return this._Msg;
    }

    public void setMsg(String vMsg) {
        this._Msg = vMsg;
    }

    public String getDetails() {
        return this._Details;
    }

    public void setDetails(String vDetails) {
        this._Details = vDetails;
    }

}
