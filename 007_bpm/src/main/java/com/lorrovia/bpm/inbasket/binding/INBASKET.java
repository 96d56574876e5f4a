/*
 * Top of the inbasket tree: one INBASKETChoice and one LPA, either of which may be null. marshal
 * writes the object through CastorBindings. This class has no unmarshal or validate method.
 */
package com.lorrovia.bpm.inbasket.binding;

/**
 * Castor binding of the XML element INBASKET; marshal and unmarshal through Castor.
 */
public class INBASKET implements java.io.Serializable {

    private INBASKETChoice _INBASKETChoice;
    private LPA _LPA;

    public INBASKETChoice getINBASKETChoice() {
        return this._INBASKETChoice;
    }

    public void setINBASKETChoice(INBASKETChoice vINBASKETChoice) {
        this._INBASKETChoice = vINBASKETChoice;
    }

    public LPA getLPA() {
        return this._LPA;
    }

    public void setLPA(LPA vLPA) {
        this._LPA = vLPA;
    }

    public void marshal(java.io.Writer out)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        com.lorrovia.bpm.coreutils.CastorBindings.marshal(this, out);
    }

}
