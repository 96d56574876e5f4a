/*
 * Holds one RESPRESULT of a response: a name, its text content and a data type from
 * RESPRESULTDatatype.
 */
package com.lorrovia.bpm.psa.xmlbinding;

/**
 * Castor binding of the XML element RESPRESULT; marshal and unmarshal through Castor.
 */
public class RESPRESULT implements java.io.Serializable {

    private String _Name;
    private String _Content;
    /**
     * Stays null until set. The content string is kept as given, and nothing in this class
     * converts it or checks it against this type.
     */
    private com.lorrovia.bpm.psa.xmlbinding.types.RESPRESULTDatatype _Datatype;

    public String getName() {
        return this._Name;
    }

    public void setName(String vName) {
        this._Name = vName;
    }

    public String getContent() {
        return this._Content;
    }

    public void setContent(String vContent) {
        this._Content = vContent;
    }

    public com.lorrovia.bpm.psa.xmlbinding.types.RESPRESULTDatatype getDatatype() {
        return this._Datatype;
    }

    public void setDatatype(com.lorrovia.bpm.psa.xmlbinding.types.RESPRESULTDatatype vDatatype) {
        this._Datatype = vDatatype;
    }

}
