/*
 * Holds one interface entry for XML: a key and a description as strings, plus INTMETHOD children
 * kept in the order they were added.
 */
package com.lorrovia.bpm.psa.xmlbinding;

/**
 * Castor binding of the XML element SAINTERFACE; marshal and unmarshal through Castor.
 */
public class SAINTERFACE implements java.io.Serializable {

    private String _INKEY;
    private String _DESCRIPTION;
    private java.util.Vector _INTMETHODList = new java.util.Vector();

    public String getINKEY() {
        return this._INKEY;
    }

    public void setINKEY(String vINKEY) {
        this._INKEY = vINKEY;
    }

    public String getDESCRIPTION() {
        return this._DESCRIPTION;
    }

    public void setDESCRIPTION(String vDESCRIPTION) {
        this._DESCRIPTION = vDESCRIPTION;
    }

    public void addINTMETHOD(INTMETHOD vINTMETHOD) {
        _INTMETHODList.addElement(vINTMETHOD);
    }

    /**
     * Copies the list into a new array on each call, so changing the array leaves the list as it
     * was; with no children the array has length zero.
     */
    public INTMETHOD[] getINTMETHOD() {
        INTMETHOD[] mArray = new INTMETHOD[_INTMETHODList.size()];
        _INTMETHODList.copyInto(mArray);
        return mArray;
    }

}
