package com.lorrovia.bpm.inbasket.result.approvalrpt;

/**
 * Castor binding of the XML element UsersActionTaken; marshal and unmarshal through Castor.
 */
public class UsersActionTaken implements java.io.Serializable {

    private java.util.Vector _USERList = new java.util.Vector();

    public void addUSER(USER vUSER) {
        _USERList.addElement(vUSER);
    }

    public USER[] getUSER() {
        USER[] mArray = new USER[_USERList.size()];
        _USERList.copyInto(mArray);
        return mArray;
    }

    public int getUSERCount() {
        return _USERList.size();
    }

}
