/*
 * Pairs a stored variable count with a list of VARIABLE elements kept in the order they are added.
 */
package com.lorrovia.bpm.inbasket.binding;

/**
 * Castor binding of the XML element WUVARIABLES; marshal and unmarshal through Castor.
 */
public class WUVARIABLES implements java.io.Serializable {

    /**
     * Only setNbrvars changes this count; addVARIABLE leaves it alone, so it matches the list
     * length only if the caller sets both.
     */
    private int _Nbrvars;
    private java.util.Vector _VARIABLEList = new java.util.Vector();

    public int getNbrvars() {
        return this._Nbrvars;
    }

    public void setNbrvars(int vNbrvars) {
        this._Nbrvars = vNbrvars;
    }

    public void addVARIABLE(VARIABLE vVARIABLE) {
        _VARIABLEList.addElement(vVARIABLE);
    }

    /**
     * Builds a new array on each call, in add order; an empty list gives a zero-length array, not
     * null.
     */
    public VARIABLE[] getVARIABLE() {
        VARIABLE[] mArray = new VARIABLE[_VARIABLEList.size()];
        _VARIABLEList.copyInto(mArray);
        return mArray;
    }

}
