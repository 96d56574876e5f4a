package com.lorrovia.bpm.inbasket.result.approvalrpt;

/**
 * Castor binding of the XML element Tasks; marshal and unmarshal through Castor.
 */
public class Tasks implements java.io.Serializable {

    private java.util.Vector _TASKList = new java.util.Vector();

    public void addTASK(TASK vTASK) {
        _TASKList.addElement(vTASK);
    }

    public TASK[] getTASK() {
        TASK[] mArray = new TASK[_TASKList.size()];
        _TASKList.copyInto(mArray);
        return mArray;
    }

}
