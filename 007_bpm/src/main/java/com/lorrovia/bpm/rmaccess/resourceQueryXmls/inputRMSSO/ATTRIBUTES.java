package com.lorrovia.bpm.rmaccess.resourceQueryXmls.inputRMSSO;

/**
 * Castor binding of the XML element ATTRIBUTES; marshal and unmarshal through Castor.
 */
public class ATTRIBUTES implements java.io.Serializable {

    private java.util.Vector _ATTRIBUTEList = new java.util.Vector();

    public void addATTRIBUTE(String vATTRIBUTE) {
        _ATTRIBUTEList.addElement(vATTRIBUTE);
    }

    public String[] getATTRIBUTE() {
        String[] mArray = new String[_ATTRIBUTEList.size()];
        _ATTRIBUTEList.copyInto(mArray);
        return mArray;
    }

}
