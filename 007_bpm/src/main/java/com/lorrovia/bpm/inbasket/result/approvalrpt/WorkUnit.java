/*
 * Pairs the details of one work unit with its Approvals. ApprovalReport keeps a list of these, one
 * per work unit.
 */
package com.lorrovia.bpm.inbasket.result.approvalrpt;

/**
 * Castor binding of the XML element WorkUnit; marshal and unmarshal through Castor.
 */
public class WorkUnit implements java.io.Serializable {

    /**
     * Both parts are null until set.
     */
    private WorkUnitDetails _WorkUnitDetails;
    private Approvals _Approvals;

    public WorkUnitDetails getWorkUnitDetails() {
        return this._WorkUnitDetails;
    }

    public void setWorkUnitDetails(WorkUnitDetails vWorkUnitDetails) {
        this._WorkUnitDetails = vWorkUnitDetails;
    }

    public Approvals getApprovals() {
        return this._Approvals;
    }

    public void setApprovals(Approvals vApprovals) {
        this._Approvals = vApprovals;
    }

}
