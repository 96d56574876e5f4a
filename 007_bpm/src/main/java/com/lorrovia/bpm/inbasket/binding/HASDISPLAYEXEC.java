package com.lorrovia.bpm.inbasket.binding;

/**
 * Castor binding of the XML element HASDISPLAYEXEC; marshal and unmarshal through Castor.
 */
public class HASDISPLAYEXEC implements java.io.Serializable {

    private boolean _HasDisplayExec;

    public boolean getHasDisplayExec() {
        return this._HasDisplayExec;
    }

    public void setHasDisplayExec(boolean vHasDisplayExec) {
        this._HasDisplayExec = vHasDisplayExec;
    }

}
