package com.lorrovia.bpm.inbasket.binding.worksDetail;

/**
 * Castor binding of the XML element INBASKET; marshal and unmarshal through Castor.
 */
public class INBASKET implements java.io.Serializable {

    private WORKOBJECTS _WORKOBJECTS;

    public WORKOBJECTS getWORKOBJECTS() {
        return this._WORKOBJECTS;
    }

    public void setWORKOBJECTS(WORKOBJECTS vWORKOBJECTS) {
        this._WORKOBJECTS = vWORKOBJECTS;
    }

    public void marshal(java.io.Writer out)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        com.lorrovia.bpm.coreutils.CastorBindings.marshal(this, out);
    }

}
