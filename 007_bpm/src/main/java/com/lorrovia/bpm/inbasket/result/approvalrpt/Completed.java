package com.lorrovia.bpm.inbasket.result.approvalrpt;

/**
 * Castor binding of the XML element Completed; marshal and unmarshal through Castor.
 */
public class Completed implements java.io.Serializable {

    private java.util.Vector _ApprovalList = new java.util.Vector();

    public void addApproval(Approval vApproval) {
        _ApprovalList.addElement(vApproval);
    }

    public Approval[] getApproval() {
        Approval[] mArray = new Approval[_ApprovalList.size()];
        _ApprovalList.copyInto(mArray);
        return mArray;
    }

    public int getApprovalCount() {
        return _ApprovalList.size();
    }

}
