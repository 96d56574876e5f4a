package com.lorrovia.bpm.inbasket.binding;

/**
 * Castor binding of the XML element FOLDERSPENDING; marshal and unmarshal through Castor.
 */
public class FOLDERSPENDING implements java.io.Serializable {

    private int _Count;
    private boolean _HasPending;

    public int getCount() {
        return this._Count;
    }

    public void setCount(int vCount) {
        this._Count = vCount;
    }

    public boolean getHasPending() {
        return this._HasPending;
    }

    public void setHasPending(boolean vHasPending) {
        this._HasPending = vHasPending;
    }

}
