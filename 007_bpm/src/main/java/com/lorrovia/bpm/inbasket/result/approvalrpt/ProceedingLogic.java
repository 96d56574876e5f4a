/*
 * Holds how an approval step proceeds: a short type, an action, a percentage, a description and a
 * fail action, all stored as given.
 */
package com.lorrovia.bpm.inbasket.result.approvalrpt;

/**
 * Castor binding of the XML element ProceedingLogic; marshal and unmarshal through Castor.
 */
public class ProceedingLogic implements java.io.Serializable {

    /**
     * Has no presence flag, unlike the Level in ERROR, so a type that was never set reads as 0.
     */
    private short _Type;
    private String _Action;
    /**
     * The percentage stays a string; nothing here parses it or checks its range.
     */
    private String _Percentage;
    private String _Description;
    private String _FailAction;

    public short getType() {
        return this._Type;
    }

    public void setType(short vType) {
        this._Type = vType;
    }

    public String getAction() {
        return this._Action;
    }

    public void setAction(String vAction) {
        this._Action = vAction;
    }

    public String getPercentage() {
        return this._Percentage;
    }

    public void setPercentage(String vPercentage) {
        this._Percentage = vPercentage;
    }

    public String getDescription() {
        return this._Description;
    }

    public void setDescription(String vDescription) {
        this._Description = vDescription;
    }

    public String getFailAction() {
        return this._FailAction;
    }

    public void setFailAction(String vFailAction) {
        this._FailAction = vFailAction;
    }

}
