package com.lorrovia.bpm.impexp.xmlbinding;

/**
 * Castor binding of the XML element Rows; marshal and unmarshal through Castor.
 */
public class Rows implements java.io.Serializable {

    private java.util.Vector _RowList = new java.util.Vector();

    public void addRow(Row vRow) {
        _RowList.addElement(vRow);
    }

    public Row[] getRow() {
        Row[] mArray = new Row[_RowList.size()];
        _RowList.copyInto(mArray);
        return mArray;
    }

    public java.util.Enumeration enumerateRow() {
        return _RowList.elements();
    }

}
