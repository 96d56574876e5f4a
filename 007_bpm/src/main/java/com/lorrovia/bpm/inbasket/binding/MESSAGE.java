/*
 * Holds one message: its id, the date, time and author of the attachment, and its content, all as
 * strings.
 */
package com.lorrovia.bpm.inbasket.binding;

/**
 * Castor binding of the XML element MESSAGE; marshal and unmarshal through Castor.
 */
public class MESSAGE implements java.io.Serializable {

    private String _Id;
    /**
     * The date and time are separate raw strings with no parsing or format check.
     */
    private String _Attachdate;
    private String _Attachtime;
    private String _Attachby;
    /**
     * The content is stored as given; any escaping depends on how the object is marshalled.
     */
    private String _MESSAGECONTENT;

    public String getId() {
        return this._Id;
    }

    public void setId(String vId) {
        this._Id = vId;
    }

    public String getAttachdate() {
        return this._Attachdate;
    }

    public void setAttachdate(String vAttachdate) {
        this._Attachdate = vAttachdate;
    }

    public String getAttachtime() {
        return this._Attachtime;
    }

    public void setAttachtime(String vAttachtime) {
        this._Attachtime = vAttachtime;
    }

    public String getAttachby() {
        return this._Attachby;
    }

    public void setAttachby(String vAttachby) {
        this._Attachby = vAttachby;
    }

    public String getMESSAGECONTENT() {
        return this._MESSAGECONTENT;
    }

    public void setMESSAGECONTENT(String vMESSAGECONTENT) {
        this._MESSAGECONTENT = vMESSAGECONTENT;
    }

}
