/*
 * Describes one task: its name, a description, a stored work-unit count and a list of WORKOBJECT
 * elements. Elements are appended one at a time and read back as an array or as a count.
 */
package com.lorrovia.bpm.inbasket.binding.worksDetail;

/**
 * Castor binding of the XML element TASK; marshal and unmarshal through Castor.
 */
public class TASK implements java.io.Serializable {
    /**
     * Only setNbrworkunits changes this value; it is kept apart from getWORKOBJECTCount, which
     * counts the list itself.
     */
    private int _Nbrworkunits;

    private String _Task;
    private String _DESCRIPTION;
    private java.util.Vector _WORKOBJECTList = new java.util.Vector();

    public String getTask() {
        return this._Task;
    }

    public void setTask(String vTask) {
        this._Task = vTask;
    }

    public String getDESCRIPTION() {
        return this._DESCRIPTION;
    }

    public void setDESCRIPTION(String vDESCRIPTION) {
        this._DESCRIPTION = vDESCRIPTION;
    }

    public void addWORKOBJECT(WORKOBJECT vWORKOBJECT) {
        _WORKOBJECTList.addElement(vWORKOBJECT);
    }

    /**
     * Copies the element references into a new array on each call, so changing the returned array
     * does not change the list.
     */
    public WORKOBJECT[] getWORKOBJECT() {
        WORKOBJECT[] mArray = new WORKOBJECT[_WORKOBJECTList.size()];
        _WORKOBJECTList.copyInto(mArray);
        return mArray;
    }

    /**
     * Gives the list size directly, without building the array that getWORKOBJECT would.
     */
    public int getWORKOBJECTCount() {
        return _WORKOBJECTList.size();
    }

    public int getNbrworkunits() {
        return this._Nbrworkunits;
    }

    public void setNbrworkunits(int vNbrworkunits) {
        this._Nbrworkunits = vNbrworkunits;
    }

}
