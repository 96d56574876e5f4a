package com.lorrovia.bpm.inbasket.binding;

/**
 * Castor binding of the XML element WORKHISTORY; marshal and unmarshal through Castor.
 */
public class WORKHISTORY implements java.io.Serializable {

    private java.util.Vector _WORKITEMList = new java.util.Vector();

    public void addWORKITEM(WORKITEM vWORKITEM) {
        _WORKITEMList.addElement(vWORKITEM);
    }

    public WORKITEM[] getWORKITEM() {
        WORKITEM[] mArray = new WORKITEM[_WORKITEMList.size()];
        _WORKITEMList.copyInto(mArray);
        return mArray;
    }

}
