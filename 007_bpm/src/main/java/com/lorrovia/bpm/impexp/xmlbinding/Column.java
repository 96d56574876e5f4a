/*
 * Holds one column's name, value and occurrence count. setOccurance also sets a flag, so
 * hasOccurance can tell an explicit 0 apart from a count that was never set.
 */
package com.lorrovia.bpm.impexp.xmlbinding;

/**
 * Castor binding of the XML element Column; marshal and unmarshal through Castor.
 */
public class Column implements java.io.Serializable {

    private String _Name;
    private int _Occurance;
    /**
     * This is false until setOccurance is first called, and nothing here clears it again.
     */
    private boolean _has_Occurance;
    private String _Value;

    public String getName() {
        return this._Name;
    }

    public void setName(String vName) {
        this._Name = vName;
    }

    public int getOccurance() {
        return this._Occurance;
    }

    public void setOccurance(int vOccurance) {
        this._Occurance = vOccurance;
        this._has_Occurance = true;
    }

    public boolean hasOccurance() {
        return this._has_Occurance;
    }

    public String getValue() {
        return this._Value;
    }

    public void setValue(String vValue) {
        this._Value = vValue;
    }

}
