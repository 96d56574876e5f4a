/*
 * Holds one task: its id, description and detail URL as strings, a pending flag and a count.
 */
package com.lorrovia.bpm.inbasket.binding;

/**
 * Castor binding of the XML element TASK; marshal and unmarshal through Castor.
 */
public class TASK implements java.io.Serializable {

    private String _Id;
    private String _DESCRIPTION;
    private String _TASKDETAILURL;
    /**
     * As primitives, these default to false and 0 when never set. Unlike Column's occurrence,
     * there is no flag to tell an unset value from a real false or 0.
     */
    private boolean _Pending;
    private int _Nbrwobs;

    public String getId() {
        return this._Id;
    }

    public void setId(String vId) {
        this._Id = vId;
    }

    public String getDESCRIPTION() {
        return this._DESCRIPTION;
    }

    public void setDESCRIPTION(String vDESCRIPTION) {
        this._DESCRIPTION = vDESCRIPTION;
    }

    public String getTASKDETAILURL() {
        return this._TASKDETAILURL;
    }

    public void setTASKDETAILURL(String vTASKDETAILURL) {
        this._TASKDETAILURL = vTASKDETAILURL;
    }

    public boolean getPending() {
        return this._Pending;
    }

    public void setPending(boolean vPending) {
        this._Pending = vPending;
    }

    public int getNbrwobs() {
        return this._Nbrwobs;
    }

    public void setNbrwobs(int vNbrwobs) {
        this._Nbrwobs = vNbrwobs;
    }

}
