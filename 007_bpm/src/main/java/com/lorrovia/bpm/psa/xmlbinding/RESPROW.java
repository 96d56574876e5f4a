package com.lorrovia.bpm.psa.xmlbinding;

/**
 * Castor binding of the XML element RESPROW; marshal and unmarshal through Castor.
 */
public class RESPROW implements java.io.Serializable {

    private java.util.Vector _RESPCOLList = new java.util.Vector();

    public void addRESPCOL(RESPCOL vRESPCOL) {
        _RESPCOLList.addElement(vRESPCOL);
    }

    public RESPCOL[] getRESPCOL() {
        RESPCOL[] mArray = new RESPCOL[_RESPCOLList.size()];
        _RESPCOLList.copyInto(mArray);
        return mArray;
    }

    public java.util.Enumeration enumerateRESPCOL() {
        return _RESPCOLList.elements();
    }

}
