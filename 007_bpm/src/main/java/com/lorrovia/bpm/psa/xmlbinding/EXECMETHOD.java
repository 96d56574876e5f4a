/*
 * Holds an EXECMETHOD element: the EXECUSER string and two lists of EXECARG and EXECDATA entries,
 * each kept in the order its add method received them.
 */
package com.lorrovia.bpm.psa.xmlbinding;

/**
 * Castor binding of the XML element EXECMETHOD; marshal and unmarshal through Castor.
 */
public class EXECMETHOD implements java.io.Serializable {

    private String _EXECUSER;
    private java.util.Vector _EXECARGList = new java.util.Vector();
    private java.util.Vector _EXECDATAList = new java.util.Vector();

    public String getEXECUSER() {
        return this._EXECUSER;
    }

    public void setEXECUSER(String vEXECUSER) {
        this._EXECUSER = vEXECUSER;
    }

    public void addEXECARG(EXECARG vEXECARG) {
        _EXECARGList.addElement(vEXECARG);
    }

    /**
     * Copies the list into a new array, so the caller gets a snapshot that later adds do not
     * change.
     */
    public EXECARG[] getEXECARG() {
        EXECARG[] mArray = new EXECARG[_EXECARGList.size()];
        _EXECARGList.copyInto(mArray);
        return mArray;
    }

    /**
     * Unlike getEXECARG, this walks the live list without copying, so entries added during the
     * walk can still show up.
     */
    public java.util.Enumeration enumerateEXECARG() {
        return _EXECARGList.elements();
    }

    public void addEXECDATA(EXECDATA vEXECDATA) {
        _EXECDATAList.addElement(vEXECDATA);
    }

    public EXECDATA[] getEXECDATA() {
        EXECDATA[] mArray = new EXECDATA[_EXECDATAList.size()];
        _EXECDATAList.copyInto(mArray);
        return mArray;
    }

    public java.util.Enumeration enumerateEXECDATA() {
        return _EXECDATAList.elements();
    }

}
