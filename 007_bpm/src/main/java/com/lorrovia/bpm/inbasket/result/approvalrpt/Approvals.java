package com.lorrovia.bpm.inbasket.result.approvalrpt;

/**
 * Castor binding of the XML element Approvals; marshal and unmarshal through Castor.
 */
public class Approvals implements java.io.Serializable {

    private Completed _Completed;
    private Pending _Pending;

    public Completed getCompleted() {
        return this._Completed;
    }

    public void setCompleted(Completed vCompleted) {
        this._Completed = vCompleted;
    }

    public Pending getPending() {
        return this._Pending;
    }

    public void setPending(Pending vPending) {
        this._Pending = vPending;
    }

}
