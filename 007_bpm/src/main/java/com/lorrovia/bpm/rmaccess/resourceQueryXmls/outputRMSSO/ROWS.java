/*
 * Holds the result rows and a separate Count value. Count is set on its own and is not derived
 * from the list, so it can differ from the number of rows added.
 */
package com.lorrovia.bpm.rmaccess.resourceQueryXmls.outputRMSSO;

/**
 * Castor binding of the XML element ROWS; marshal and unmarshal through Castor.
 */
public class ROWS implements java.io.Serializable {

    private int _Count;
    private java.util.Vector _ROWList = new java.util.Vector();

    public int getCount() {
        return this._Count;
    }

    public void setCount(int vCount) {
        this._Count = vCount;
    }

    public void addROW(ROW vROW) {
        _ROWList.addElement(vROW);
    }

    public ROW[] getROW() {
        ROW[] mArray = new ROW[_ROWList.size()];
        _ROWList.copyInto(mArray);
        return mArray;
    }

    /**
     * The index refers to the added rows, not to Count; outside that range it throws
     * ArrayIndexOutOfBoundsException.
     */
    public ROW getROW(int index) {
        return (ROW) _ROWList.elementAt(index);
    }

}
