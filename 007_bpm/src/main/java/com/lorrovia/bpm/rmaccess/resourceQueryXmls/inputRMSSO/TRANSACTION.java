/*
 * Root of a resource query request: the user asking, the method, the object, the attributes to
 * return, an optional where text, output and input service attributes, a service name and an
 * ordering. Callers fill it through the setters, and marshal then writes the whole tree as XML
 * through the shared CastorBindings helper. Children are kept by reference, so changes made to
 * them after a set call still show in the output.
 */
package com.lorrovia.bpm.rmaccess.resourceQueryXmls.inputRMSSO;

/**
 * Castor binding of the XML element TRANSACTION; marshal and unmarshal through Castor.
 */
public class TRANSACTION implements java.io.Serializable {

    private String _User;
    private String _Method;
    private String _OBJECT;
    private ATTRIBUTES _ATTRIBUTES;
    /**
     * This is the WHERE of this same package, holding one content string, not the one in
     * inputNonSSO.
     */
    private WHERE _WHERE;
    private OUTPUTSERVICEATTRS _OUTPUTSERVICEATTRS;
    private String _SERVICE;
    private SERVICEATTRS _SERVICEATTRS;
    private ORDERBY _ORDERBY;

    public String getUser() {
        return this._User;
    }

    public void setUser(String vUser) {
        this._User = vUser;
    }

    public String getMethod() {
        return this._Method;
    }

    public void setMethod(String vMethod) {
        this._Method = vMethod;
    }

    public String getOBJECT() {
        return this._OBJECT;
    }

    public void setOBJECT(String vOBJECT) {
        this._OBJECT = vOBJECT;
    }

    public ATTRIBUTES getATTRIBUTES() {
        return this._ATTRIBUTES;
    }

    public void setATTRIBUTES(ATTRIBUTES vATTRIBUTES) {
        this._ATTRIBUTES = vATTRIBUTES;
    }

    public WHERE getWHERE() {
        return this._WHERE;
    }

    public void setWHERE(WHERE vWHERE) {
        this._WHERE = vWHERE;
    }

    public OUTPUTSERVICEATTRS getOUTPUTSERVICEATTRS() {
        return this._OUTPUTSERVICEATTRS;
    }

    public void setOUTPUTSERVICEATTRS(OUTPUTSERVICEATTRS vOUTPUTSERVICEATTRS) {
        this._OUTPUTSERVICEATTRS = vOUTPUTSERVICEATTRS;
    }

    public String getSERVICE() {
        return this._SERVICE;
    }

    public void setSERVICE(String vSERVICE) {
        this._SERVICE = vSERVICE;
    }

    public SERVICEATTRS getSERVICEATTRS() {
        return this._SERVICEATTRS;
    }

    public void setSERVICEATTRS(SERVICEATTRS vSERVICEATTRS) {
        this._SERVICEATTRS = vSERVICEATTRS;
    }

    public ORDERBY getORDERBY() {
        return this._ORDERBY;
    }

    public void setORDERBY(ORDERBY vORDERBY) {
        this._ORDERBY = vORDERBY;
    }

    /**
     * The output reflects the fields and children as they are at the moment of the call, so finish
     * all set and add calls first.
     */
    public void marshal(java.io.Writer out)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        com.lorrovia.bpm.coreutils.CastorBindings.marshal(this, out);
    }

}
