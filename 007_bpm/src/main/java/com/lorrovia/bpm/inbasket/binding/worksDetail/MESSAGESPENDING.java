package com.lorrovia.bpm.inbasket.binding.worksDetail;

/**
 * Castor binding of the XML element MESSAGESPENDING; marshal and unmarshal through Castor.
 */
public class MESSAGESPENDING implements java.io.Serializable {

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
