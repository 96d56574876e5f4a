/*
 * Holds a user id, a return message, a message type and an ordered list of TASK entries. Unlike
 * USERTASKS, it has no boolean flags.
 */
package com.lorrovia.bpm.inbasket.binding;

/**
 * Castor binding of the XML element USERTASKSUM; marshal and unmarshal through Castor.
 */
public class USERTASKSUM implements java.io.Serializable {

    private String _Userid;
    private String _Returnmsg;
    private String _Msgtype;
    private java.util.Vector _TASKList = new java.util.Vector();

    public String getUserid() {
        return this._Userid;
    }

    public void setUserid(String vUserid) {
        this._Userid = vUserid;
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
     * Returns a new array on each call, empty when no task has been added, that shares the TASK
     * objects.
     */
    public TASK[] getTASK() {
        TASK[] mArray = new TASK[_TASKList.size()];
        _TASKList.copyInto(mArray);
        return mArray;
    }

}
