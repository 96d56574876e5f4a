/*
 * Holds a named RESPDATA block of a response and its RESPROW rows, kept in the order addRESPROW
 * received them.
 */
package com.lorrovia.bpm.psa.xmlbinding;

/**
 * Castor binding of the XML element RESPDATA; marshal and unmarshal through Castor.
 */
public class RESPDATA implements java.io.Serializable {

    private String _Name;
    private java.util.Vector _RESPROWList = new java.util.Vector();

    public String getName() {
        return this._Name;
    }

    public void setName(String vName) {
        this._Name = vName;
    }

    public void addRESPROW(RESPROW vRESPROW) {
        _RESPROWList.addElement(vRESPROW);
    }

    /**
     * Each call returns a new array, so a caller may reorder it without touching the stored rows.
     */
    public RESPROW[] getRESPROW() {
        RESPROW[] mArray = new RESPROW[_RESPROWList.size()];
        _RESPROWList.copyInto(mArray);
        return mArray;
    }

    public java.util.Enumeration enumerateRESPROW() {
        return _RESPROWList.elements();
    }

}
