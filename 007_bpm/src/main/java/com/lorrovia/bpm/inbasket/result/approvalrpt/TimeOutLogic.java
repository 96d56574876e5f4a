package com.lorrovia.bpm.inbasket.result.approvalrpt;

/**
 * Castor binding of the XML element TimeOutLogic; marshal and unmarshal through Castor.
 */
public class TimeOutLogic implements java.io.Serializable {

    private Integer _Duration;
    private String _Action;

    public Integer getDuration() {
        return this._Duration;
    }

    public void setDuration(Integer vDuration) {
        this._Duration = vDuration;
    }

    public String getAction() {
        return this._Action;
    }

    public void setAction(String vAction) {
        this._Action = vAction;
    }

}
