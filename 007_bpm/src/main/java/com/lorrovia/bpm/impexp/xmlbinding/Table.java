/*
 * A named table that holds its Rows in the order they were added. getRows returns a new array each
 * time, so changing the array leaves the table alone, while the Rows objects themselves are
 * shared.
 */
package com.lorrovia.bpm.impexp.xmlbinding;

/**
 * Castor binding of the XML element Table; marshal and unmarshal through Castor.
 */
public class Table implements java.io.Serializable {

    private String _Name;
    private java.util.Vector _RowsList = new java.util.Vector();

    public String getName() {
        return this._Name;
    }

    public void setName(String vName) {
        this._Name = vName;
    }

    public void addRows(Rows vRows) {
        _RowsList.addElement(vRows);
    }

    public Rows[] getRows() {
        Rows[] mArray = new Rows[_RowsList.size()];
        _RowsList.copyInto(mArray);
        return mArray;
    }

    public java.util.Enumeration enumerateRows() {
        return _RowsList.elements();
    }

}
