/*
 * Holds a user's task list: a user id, two boolean flags, a return message and message type, and
 * TASK entries kept in insertion order.
 */
package com.lorrovia.bpm.inbasket.binding;

/**
 * Castor binding of the XML element USERTASKS; marshal and unmarshal through Castor.
 */
public class USERTASKS implements java.io.Serializable {

    private String _Userid;
    /**
     * Both flags are primitives and default to false until they are set.
     */
    private boolean _Wu_dispatch_alert;
    private boolean _PendingForUser;
    private String _Returnmsg;
    private String _Msgtype;
    /**
     * This list is created with the object and is never null. Entries can only be appended through
     * addTASK.
     */
    private java.util.Vector _TASKList = new java.util.Vector();

    public String getUserid() {
        return this._Userid;
    }

    public void setUserid(String vUserid) {
        this._Userid = vUserid;
    }

    public boolean getWu_dispatch_alert() {
        return this._Wu_dispatch_alert;
    }

    public void setWu_dispatch_alert(boolean vWu_dispatch_alert) {
        this._Wu_dispatch_alert = vWu_dispatch_alert;
    }

    public boolean getPendingForUser() {
        return this._PendingForUser;
    }

    public void setPendingForUser(boolean vPendingForUser) {
        this._PendingForUser = vPendingForUser;
    }

    public String getReturnmsg() {
        return this._Returnmsg;
    }

    public void setReturnmsg(String vReturnmsg) {
        this._Returnmsg = vReturnmsg;
    }

    public String getMsgtype() {
        return this._Msgtype;
    }

    public void setMsgtype(String vMsgtype) {
        this._Msgtype = vMsgtype;
    }

    public void addTASK(TASK vTASK) {
        _TASKList.addElement(vTASK);
    }

    /**
     * Copies the list into a new array on each call, so the array can be changed without affecting
     * this object, while the TASK objects stay shared.
     */
    public TASK[] getTASK() {
        TASK[] mArray = new TASK[_TASKList.size()];
        _TASKList.copyInto(mArray);
        return mArray;
    }

}
