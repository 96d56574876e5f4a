/*
 * Groups the parts of one approval node: its details, proceeding logic, action logic, timeout
 * logic, reminders, and the primary and reassign users. Each part is a separate object held by
 * reference. A getter returns the same instance that was set, so changes made through it are
 * visible here. No setter checks its argument.
 */
package com.lorrovia.bpm.inbasket.result.approvalrpt;

/**
 * Castor binding of the XML element ComplexType1; marshal and unmarshal through Castor.
 */
public class ComplexType1 implements java.io.Serializable {
    /**
     * All seven parts start as null and stay null until set. A reader must check each one before
     * using it.
     */
    private ApprovalDetails _ApprovalDetails;
    private ProceedingLogic _ProceedingLogic;
    private ActionLogic _ActionLogic;
    private TimeOutLogic _TimeOutLogic;
    private Reminders _Reminders;
    /**
     * PrimaryUsers and ReassignUsers have the same shape, each holding a Tasks and a Users part,
     * so code that walks one can walk the other.
     */
    private PrimaryUsers _PrimaryUsers;
    private ReassignUsers _ReassignUsers;


    public ApprovalDetails getApprovalDetails() {
        return this._ApprovalDetails;
    }

    public void setApprovalDetails(ApprovalDetails vApprovalDetails) {
        this._ApprovalDetails = vApprovalDetails;
    }

    public ProceedingLogic getProceedingLogic() {
        return this._ProceedingLogic;
    }

    public void setProceedingLogic(ProceedingLogic vProceedingLogic) {
        this._ProceedingLogic = vProceedingLogic;
    }

    public ActionLogic getActionLogic() {
        return this._ActionLogic;
    }

    public void setActionLogic(ActionLogic vActionLogic) {
        this._ActionLogic = vActionLogic;
    }

    public TimeOutLogic getTimeOutLogic() {
        return this._TimeOutLogic;
    }

    public void setTimeOutLogic(TimeOutLogic vTimeOutLogic) {
        this._TimeOutLogic = vTimeOutLogic;
    }

    public Reminders getReminders() {
        return this._Reminders;
    }

    public void setReminders(Reminders vReminders) {
        this._Reminders = vReminders;
    }

    public PrimaryUsers getPrimaryUsers() {
        return this._PrimaryUsers;
    }

    public void setPrimaryUsers(PrimaryUsers vPrimaryUsers) {
        this._PrimaryUsers = vPrimaryUsers;
    }

    public ReassignUsers getReassignUsers() {
        return this._ReassignUsers;
    }

    public void setReassignUsers(ReassignUsers vReassignUsers) {
        this._ReassignUsers = vReassignUsers;
    }

}
