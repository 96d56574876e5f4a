package com.lorrovia.bpm.rmaccess.resourceQueryXmls.outputRMSSO;

/**
 * Castor binding of the XML element ROWATTR; marshal and unmarshal through Castor.
 */
public class ROWATTR implements java.io.Serializable {

    private java.util.Vector _VALUEList = new java.util.Vector();

    public void addVALUE(String vVALUE) {
        _VALUEList.addElement(vVALUE);
    }

    public String[] getVALUE() {
        String[] mArray = new String[_VALUEList.size()];
        _VALUEList.copyInto(mArray);
        return mArray;
    }

}
