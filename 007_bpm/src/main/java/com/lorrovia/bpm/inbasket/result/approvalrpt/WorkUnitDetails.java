/*
 * Holds the details of one work unit: a status, a work unit number, an Originator, an object
 * string and a key string.
 */
package com.lorrovia.bpm.inbasket.result.approvalrpt;

/**
 * Castor binding of the XML element WorkUnitDetails; marshal and unmarshal through Castor.
 */
public class WorkUnitDetails implements java.io.Serializable {

    private short _Status;
    /**
     * A short and a long cannot be null, so these flags record whether a value was set; each
     * setter turns its flag on.
     */
    private boolean _has_Status;
    private long _WorkUnitNbr;
    private boolean _has_WorkUnitNbr;
    private Originator _Originator;
    private String _Object;
    private String _KeyString;

    public short getStatus() {
        return this._Status;
    }

    /**
     * There is no method to turn the flag off, so once set, hasStatus stays true. An unset status
     * reads as 0 with hasStatus false.
     */
    public void setStatus(short vStatus) {
        this._Status = vStatus;
        this._has_Status = true;
    }

    public boolean hasStatus() {
        return this._has_Status;
    }

    public long getWorkUnitNbr() {
        return this._WorkUnitNbr;
    }

    /**
     * For example, setWorkUnitNbr(0) makes hasWorkUnitNbr true, even though getWorkUnitNbr returns
     * the same 0 as the unset case.
     */
    public void setWorkUnitNbr(long vWorkUnitNbr) {
        this._WorkUnitNbr = vWorkUnitNbr;
        this._has_WorkUnitNbr = true;
    }

    public boolean hasWorkUnitNbr() {
        return this._has_WorkUnitNbr;
    }

    public Originator getOriginator() {
        return this._Originator;
    }

    public void setOriginator(Originator vOriginator) {
        this._Originator = vOriginator;
    }

    public String getObject() {
        return this._Object;
    }

    public void setObject(String vObject) {
        this._Object = vObject;
    }

    public String getKeyString() {
        return this._KeyString;
    }

    public void setKeyString(String vKeyString) {
        this._KeyString = vKeyString;
    }

}
