/*
 * Holds an add URL and a list of MESSAGE entries in the order they were added.
 */
package com.lorrovia.bpm.inbasket.binding;

/**
 * Castor binding of the XML element MESSAGES; marshal and unmarshal through Castor.
 */
public class MESSAGES implements java.io.Serializable {

    private String _MESSAGEADDURL;
    private java.util.Vector _MESSAGEList = new java.util.Vector();

    public String getMESSAGEADDURL() {
        return this._MESSAGEADDURL;
    }

    public void setMESSAGEADDURL(String vMESSAGEADDURL) {
        this._MESSAGEADDURL = vMESSAGEADDURL;
    }

    public void addMESSAGE(MESSAGE vMESSAGE) {
        _MESSAGEList.addElement(vMESSAGE);
    }

    /**
     * Returns a new array, empty if no MESSAGE has been added, that shares the MESSAGE objects.
     */
    public MESSAGE[] getMESSAGE() {
        MESSAGE[] mArray = new MESSAGE[_MESSAGEList.size()];
        _MESSAGEList.copyInto(mArray);
        return mArray;
    }

}
