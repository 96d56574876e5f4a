/*
 * Holds a RESPMETHOD element: the method name, its RESPRESULT entries and its RESPDATA blocks, in
 * two separate lists that each keep the order their add method received.
 */
package com.lorrovia.bpm.psa.xmlbinding;

/**
 * Castor binding of the XML element RESPMETHOD; marshal and unmarshal through Castor.
 */
public class RESPMETHOD implements java.io.Serializable {

    private String _Name;
    private java.util.Vector _RESPRESULTList = new java.util.Vector();
    private java.util.Vector _RESPDATAList = new java.util.Vector();

    public String getName() {
        return this._Name;
    }

    public void setName(String vName) {
        this._Name = vName;
    }

    public void addRESPRESULT(RESPRESULT vRESPRESULT) {
        _RESPRESULTList.addElement(vRESPRESULT);
    }

    /**
     * The array getters copy the list on each call, while the enumerate methods walk the live
     * list. An empty list gives a zero-length array, not null.
     */
    public RESPRESULT[] getRESPRESULT() {
        RESPRESULT[] mArray = new RESPRESULT[_RESPRESULTList.size()];
        _RESPRESULTList.copyInto(mArray);
        return mArray;
    }

    public java.util.Enumeration enumerateRESPRESULT() {
        return _RESPRESULTList.elements();
    }

    public void addRESPDATA(RESPDATA vRESPDATA) {
        _RESPDATAList.addElement(vRESPDATA);
    }

    public RESPDATA[] getRESPDATA() {
        RESPDATA[] mArray = new RESPDATA[_RESPDATAList.size()];
        _RESPDATAList.copyInto(mArray);
        return mArray;
    }

    public java.util.Enumeration enumerateRESPDATA() {
        return _RESPDATAList.elements();
    }

}
