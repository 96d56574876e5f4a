package com.lorrovia.bpm.rmaccess.resourceQueryXmls.outputSSOPService;

/**
 * Castor binding of the XML element ROWS; marshal and unmarshal through Castor.
 */
public class ROWS implements java.io.Serializable {

    private java.util.Vector _ROWList = new java.util.Vector();

    public void addROW(ROW vROW) {
        _ROWList.addElement(vROW);
    }

    public ROW[] getROW() {
        ROW[] mArray = new ROW[_ROWList.size()];
        _ROWList.copyInto(mArray);
        return mArray;
    }

    public ROW getROW(int index) {
        return (ROW) _ROWList.elementAt(index);
    }

}
