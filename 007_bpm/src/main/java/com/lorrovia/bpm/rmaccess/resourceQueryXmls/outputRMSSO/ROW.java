/*
 * Holds the ROWATTR entries of one result row in document order. The indexed getter and
 * getROWATTRCount allow a loop over the entries without copying.
 */
package com.lorrovia.bpm.rmaccess.resourceQueryXmls.outputRMSSO;

/**
 * Castor binding of the XML element ROW; marshal and unmarshal through Castor.
 */
public class ROW implements java.io.Serializable {

    private java.util.Vector _ROWATTRList = new java.util.Vector();

    public void addROWATTR(ROWATTR vROWATTR) {
        _ROWATTRList.addElement(vROWATTR);
    }

    public ROWATTR[] getROWATTR() {
        ROWATTR[] mArray = new ROWATTR[_ROWATTRList.size()];
        _ROWATTRList.copyInto(mArray);
        return mArray;
    }

    /**
     * Throws ArrayIndexOutOfBoundsException for an index below zero or at or above
     * getROWATTRCount().
     */
    public ROWATTR getROWATTR(int index) {
        return (ROWATTR) _ROWATTRList.elementAt(index);
    }

    public int getROWATTRCount() {
        return _ROWATTRList.size();
    }

}
