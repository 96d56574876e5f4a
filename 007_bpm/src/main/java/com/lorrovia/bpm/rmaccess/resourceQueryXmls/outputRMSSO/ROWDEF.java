/*
 * Holds the column definitions of an answer as ELEMENT entries in document order, read either as a
 * copied array or one at a time by index.
 */
package com.lorrovia.bpm.rmaccess.resourceQueryXmls.outputRMSSO;

/**
 * Castor binding of the XML element ROWDEF; marshal and unmarshal through Castor.
 */
public class ROWDEF implements java.io.Serializable {

    private java.util.Vector _ELEMENTList = new java.util.Vector();

    public void addELEMENT(ELEMENT vELEMENT) {
        _ELEMENTList.addElement(vELEMENT);
    }

    public ELEMENT[] getELEMENT() {
        ELEMENT[] mArray = new ELEMENT[_ELEMENTList.size()];
        _ELEMENTList.copyInto(mArray);
        return mArray;
    }

    /**
     * Valid indexes run from 0 to getELEMENTCount() minus one; any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    public ELEMENT getELEMENT(int index) {
        return (ELEMENT) _ELEMENTList.elementAt(index);
    }

    public int getELEMENTCount() {
        return _ELEMENTList.size();
    }

}
