package com.lorrovia.bpm.psa.xmlbinding;

/**
 * Castor binding of the XML element EXECROW; marshal and unmarshal through Castor.
 */
public class EXECROW implements java.io.Serializable {

    private java.util.Vector _EXECCOLList = new java.util.Vector();

    public void addEXECCOL(EXECCOL vEXECCOL) {
        _EXECCOLList.addElement(vEXECCOL);
    }

    public EXECCOL[] getEXECCOL() {
        EXECCOL[] mArray = new EXECCOL[_EXECCOLList.size()];
        _EXECCOLList.copyInto(mArray);
        return mArray;
    }

    public java.util.Enumeration enumerateEXECCOL() {
        return _EXECCOLList.elements();
    }

}
