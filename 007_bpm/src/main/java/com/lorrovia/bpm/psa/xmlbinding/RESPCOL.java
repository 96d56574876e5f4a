/*
 * Holds one RESPCOL column of a response row: its name, its data type from RESPCOLDatatype and its
 * text content.
 */
package com.lorrovia.bpm.psa.xmlbinding;

/**
 * Castor binding of the XML element RESPCOL; marshal and unmarshal through Castor.
 */
public class RESPCOL implements java.io.Serializable {

    private String _Name;
    /**
     * Stays null until set. The content string is stored as given, and nothing here converts it to
     * the type named in this field.
     */
    private com.lorrovia.bpm.psa.xmlbinding.types.RESPCOLDatatype _Datatype;
    private String _Content;

    public String getName() {
        return this._Name;
    }

    public void setName(String vName) {
        this._Name = vName;
    }

    public com.lorrovia.bpm.psa.xmlbinding.types.RESPCOLDatatype getDatatype() {
        return this._Datatype;
    }

    public void setDatatype(com.lorrovia.bpm.psa.xmlbinding.types.RESPCOLDatatype vDatatype) {
        this._Datatype = vDatatype;
    }

    public String getContent() {
        return this._Content;
    }

    public void setContent(String vContent) {
        this._Content = vContent;
    }

}
