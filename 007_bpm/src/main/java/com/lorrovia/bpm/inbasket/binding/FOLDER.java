/*
 * Holds nine string properties of a single folder entry: file name, who attached it, date, time,
 * type, form name, URL, key and error. Each setter stores its value unchanged.
 */
package com.lorrovia.bpm.inbasket.binding;

/**
 * Castor binding of the XML element FOLDER; marshal and unmarshal through Castor.
 */
public class FOLDER implements java.io.Serializable {

    private String _Filename;
    private String _Attachby;
    /**
     * The date is kept as raw text, so its format is whatever the source supplied; nothing here
     * parses or checks it.
     */
    private String _Date;
    /**
     * The time is also raw text and is kept separate from the date, so any pairing of the two
     * happens outside this class.
     */
    private String _Time;
    private String _Type;
    private String _Formname;
    private String _FOLDERURL;
    private String _FOLDERKEY;
    /**
     * Stored like the other fields, as a plain string; this class does not interpret it.
     */
    private String _FOLDERERROR;

    public String getFilename() {
        return this._Filename;
    }

    public void setFilename(String vFilename) {
        this._Filename = vFilename;
    }

    public String getAttachby() {
        return this._Attachby;
    }

    public void setAttachby(String vAttachby) {
        this._Attachby = vAttachby;
    }

    public String getDate() {
        return this._Date;
    }

    public void setDate(String vDate) {
        this._Date = vDate;
    }

    public String getTime() {
        return this._Time;
    }

    public void setTime(String vTime) {
        this._Time = vTime;
    }

    public String getType() {
        return this._Type;
    }

    public void setType(String vType) {
        this._Type = vType;
    }

    public String getFormname() {
        return this._Formname;
    }

    public void setFormname(String vFormname) {
        this._Formname = vFormname;
    }

    public String getFOLDERURL() {
        return this._FOLDERURL;
    }

    public void setFOLDERURL(String vFOLDERURL) {
        this._FOLDERURL = vFOLDERURL;
    }

    public String getFOLDERKEY() {
        return this._FOLDERKEY;
    }

    public void setFOLDERKEY(String vFOLDERKEY) {
        this._FOLDERKEY = vFOLDERKEY;
    }

    public String getFOLDERERROR() {
        return this._FOLDERERROR;
    }

    public void setFOLDERERROR(String vFOLDERERROR) {
        this._FOLDERERROR = vFOLDERERROR;
    }

}
