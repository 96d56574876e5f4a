/*
 * Carries the method and user of a resource query request, and writes them as XML by handing this
 * object and the Writer to the shared CastorBindings helper.
 */
package com.lorrovia.bpm.rmaccess.resourceQueryXmls.input;

/**
 * Castor binding of the XML element TRANSACTION; marshal and unmarshal through Castor.
 */
public class TRANSACTION implements java.io.Serializable {

    private String _Method;
    private String _User;

    public String getMethod() {
        return this._Method;
    }

    public void setMethod(String vMethod) {
        this._Method = vMethod;
    }

    public String getUser() {
        return this._User;
    }

    public void setUser(String vUser) {
        this._User = vUser;
    }

    /**
     * Writes the fields as they are at call time, so set the method and user first.
     */
    public void marshal(java.io.Writer out)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        com.lorrovia.bpm.coreutils.CastorBindings.marshal(this, out);
    }

}
