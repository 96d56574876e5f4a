package com.lorrovia.bpm.rmaccess.resourceQueryXmls.inputRMSSO;

/**
 * Castor binding of the XML element SERVICEATTRS; marshal and unmarshal through Castor.
 */
public class SERVICEATTRS implements java.io.Serializable {

    private java.util.Vector _SERVICEATTRList = new java.util.Vector();

    public void addSERVICEATTR(SERVICEATTR vSERVICEATTR) {
        _SERVICEATTRList.addElement(vSERVICEATTR);
    }

    public SERVICEATTR[] getSERVICEATTR() {
        SERVICEATTR[] mArray = new SERVICEATTR[_SERVICEATTRList.size()];
        _SERVICEATTRList.copyInto(mArray);
        return mArray;
    }

}
