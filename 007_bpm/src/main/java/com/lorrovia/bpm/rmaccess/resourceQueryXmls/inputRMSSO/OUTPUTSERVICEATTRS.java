/*
 * Collects OUTPUTSERVICEATTR children in the order they were added. The getter returns a new array
 * on each call, of length zero when none were added, so callers can loop without a null check.
 */
package com.lorrovia.bpm.rmaccess.resourceQueryXmls.inputRMSSO;

/**
 * Castor binding of the XML element OUTPUTSERVICEATTRS; marshal and unmarshal through Castor.
 */
public class OUTPUTSERVICEATTRS implements java.io.Serializable {

    private java.util.Vector _OUTPUTSERVICEATTRList = new java.util.Vector();

    public void addOUTPUTSERVICEATTR(OUTPUTSERVICEATTR vOUTPUTSERVICEATTR) {
        _OUTPUTSERVICEATTRList.addElement(vOUTPUTSERVICEATTR);
    }

    public OUTPUTSERVICEATTR[] getOUTPUTSERVICEATTR() {
        OUTPUTSERVICEATTR[] mArray = new OUTPUTSERVICEATTR[_OUTPUTSERVICEATTRList.size()];
        _OUTPUTSERVICEATTRList.copyInto(mArray);
        return mArray;
    }

}
