/*
 * Root of a work detail document. It holds a return message and its type, the Wun number, an
 * Approdline string and a drill URL, plus the nested FOLDERS, MESSAGES, WORKHISTORY and
 * WUVARIABLES parts. XML goes in through the static unmarshal, which builds a new tree from a
 * Reader. XML goes out through marshal, which writes this tree to a Writer. Both go through the
 * shared CastorBindings helper, and validate runs Castor's Validator on the tree. Nested parts
 * that are never set stay null.
 */
package com.lorrovia.bpm.inbasket.binding.worksDetail;

import com.lorrovia.bpm.inbasket.binding.FOLDERS;
import com.lorrovia.bpm.inbasket.binding.MESSAGES;
import com.lorrovia.bpm.inbasket.binding.WORKHISTORY;

/**
 * Castor binding of the XML element WORKDETAILS; marshal and unmarshal through Castor.
 */
public class WORKDETAILS implements java.io.Serializable {

    private String _Returnmsg;
    private String _Msgtype;
    /**
     * A primitive long, so an unset Wun reads as 0, never null.
     */
    private long _Wun;
    private String _Approdline;
    private String _WORKDRILLURL;
    /**
     * The four nested parts are held by reference; a getter returns the same object that was set,
     * so changes made through it show up here.
     */
    private FOLDERS _FOLDERS;
    private MESSAGES _MESSAGES;
    private WORKHISTORY _WORKHISTORY;
    private WUVARIABLES _WUVARIABLES;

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

    public long getWun() {
        return this._Wun;
    }

    public void setWun(long vWun) {
        this._Wun = vWun;
    }

    public String getApprodline() {
        return this._Approdline;
    }

    public void setApprodline(String vApprodline) {
        this._Approdline = vApprodline;
    }

    public String getWORKDRILLURL() {
        return this._WORKDRILLURL;
    }

    public void setWORKDRILLURL(String vWORKDRILLURL) {
        this._WORKDRILLURL = vWORKDRILLURL;
    }

    public FOLDERS getFOLDERS() {
        return this._FOLDERS;
    }

    public void setFOLDERS(FOLDERS vFOLDERS) {
        this._FOLDERS = vFOLDERS;
    }

    public MESSAGES getMESSAGES() {
        return this._MESSAGES;
    }

    public void setMESSAGES(MESSAGES vMESSAGES) {
        this._MESSAGES = vMESSAGES;
    }

    public WORKHISTORY getWORKHISTORY() {
        return this._WORKHISTORY;
    }

    public void setWORKHISTORY(WORKHISTORY vWORKHISTORY) {
        this._WORKHISTORY = vWORKHISTORY;
    }

    public WUVARIABLES getWUVARIABLES() {
        return this._WUVARIABLES;
    }

    public void setWUVARIABLES(WUVARIABLES vWUVARIABLES) {
        this._WUVARIABLES = vWUVARIABLES;
    }

    public void marshal(java.io.Writer out)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // Any MarshalException or ValidationException from the helper goes straight to the caller;
        // nothing is caught here.
        com.lorrovia.bpm.coreutils.CastorBindings.marshal(this, out);
    }

    public static WORKDETAILS unmarshal(java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // The helper is given WORKDETAILS.class as the target, and its result is cast back to that
        // type.
        return (WORKDETAILS) com.lorrovia.bpm.coreutils.CastorBindings.unmarshal(WORKDETAILS.class, reader);
    }

    public void validate() throws org.exolab.castor.xml.ValidationException {
        // Throws ValidationException if Castor finds a failing constraint anywhere in this object;
        // the object itself is not changed.
        new org.exolab.castor.xml.Validator().validate(this);
    }

}
