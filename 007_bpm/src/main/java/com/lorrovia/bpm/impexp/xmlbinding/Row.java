package com.lorrovia.bpm.impexp.xmlbinding;

/**
 * Castor binding of the XML element Row; marshal and unmarshal through Castor.
 */
public class Row implements java.io.Serializable {

    private java.util.Vector _ColumnList = new java.util.Vector();

    public void addColumn(Column vColumn) {
        _ColumnList.addElement(vColumn);
    }

    public Column[] getColumn() {
        Column[] mArray = new Column[_ColumnList.size()];
        _ColumnList.copyInto(mArray);
        return mArray;
    }

    public java.util.Enumeration enumerateColumn() {
        return _ColumnList.elements();
    }

}
