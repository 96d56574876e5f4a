/*
 * Root of an approval report: an optional ERROR and an ordered list of WorkUnit entries. marshal
 * writes the whole tree as XML through CastorBindings.
 */
package com.lorrovia.bpm.inbasket.result.approvalrpt;

/**
 * Castor binding of the XML element ApprovalReport; marshal and unmarshal through Castor.
 */
public class ApprovalReport implements java.io.Serializable {

    private ERROR _ERROR;
    private java.util.Vector _WorkUnitList = new java.util.Vector();

    public ERROR getERROR() {
        return this._ERROR;
    }

    public void setERROR(ERROR vERROR) {
        this._ERROR = vERROR;
    }

    public void addWorkUnit(WorkUnit vWorkUnit) {
        _WorkUnitList.addElement(vWorkUnit);
    }

    /**
     * Returns a new array on each call, in list order; an empty report gives a zero-length array.
     */
    public WorkUnit[] getWorkUnit() {
        WorkUnit[] mArray = new WorkUnit[_WorkUnitList.size()];
        _WorkUnitList.copyInto(mArray);
        return mArray;
    }

    /**
     * Replaces the whole list by emptying it and then appending in array order. A null array
     * throws NullPointerException at the length check, after the list has already been emptied.
     */
    public void setWorkUnit(WorkUnit[] vWorkUnitArray) {
        _WorkUnitList.removeAllElements();
        for (int i = 0; i < vWorkUnitArray.length; i++) {
            _WorkUnitList.addElement(vWorkUnitArray[i]);
        }
    }

    public void marshal(java.io.Writer out)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        com.lorrovia.bpm.coreutils.CastorBindings.marshal(this, out);
    }

}
