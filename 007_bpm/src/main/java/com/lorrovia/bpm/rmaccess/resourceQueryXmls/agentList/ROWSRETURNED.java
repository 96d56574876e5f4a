package com.lorrovia.bpm.rmaccess.resourceQueryXmls.agentList;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

/**
 * Holds a single string VALUE. A new instance has VALUE null until it is set or read from XML.
 */
public
class ROWSRETURNED
implements java.io.Serializable {
    
    
    //--------------------------/
    //- Class/Member Variables -/
    //--------------------------/
    
    private String _VALUE;
    
    //----------------/
    //- Constructors -/
    //----------------/
    
    public ROWSRETURNED() {
        super();
    }
    
    
    //-----------/
    //- Methods -/
    //-----------/
    
    /**
     * Returns the value of field 'VALUE'.
     * 
     * @return the value of field 'VALUE'.
     */
    public String getVALUE(
    ) {
        // Returns null if VALUE was never set or unmarshalled.
        return this._VALUE;
    }
    
    
    /**
     * Method isValid.
     * 
     * @return true if this object is valid according to the schema
     */
    public boolean isValid(
    ) {
        try {
            // Only ValidationException turns into false. Other exceptions propagate to the caller.
            validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    }
    
    
    /**
     * 
     * 
     * @param out
     * @throws org.exolab.castor.xml.MarshalException when
     * objects contained in the object being marshaled are not valid
     * or an IOException occurs.
     * @throws org.exolab.castor.xml.ValidationException if the
     * object is an invalid document
     */
    public void marshal(
            final java.io.Writer out)
            throws org.exolab.castor.xml.MarshalException,
            org.exolab.castor.xml.ValidationException {
        // Castor looks up the field layout for this class when writing.
        Marshaller.marshal(this, out);
    }
    
    
    /**
     * 
     * 
     * @param handler
     * @throws org.exolab.castor.xml.ValidationException if the
     * object is an invalid document
     * @throws org.exolab.castor.xml.MarshalException when
     * objects contained in the object being marshaled are not valid
     */
    public void marshal(
            final org.xml.sax.DocumentHandler handler)
            throws org.exolab.castor.xml.MarshalException,
            org.exolab.castor.xml.ValidationException {
        Marshaller.marshal(this, handler);
    }
    
    
    /**
     * Sets the value of field 'VALUE'.
     * 
     * @param vVALUE the value of field 'VALUE'.
     */
    public void setVALUE(
            final String vVALUE) {
        // Null is accepted and clears the value.
        this._VALUE = vVALUE;
    }
    
    
    /**
     * 
     * 
     * @param reader
     * @throws org.exolab.castor.xml.MarshalException if object
     * is null or if any SAXException is thrown during marshaling
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     * @return the unmarshaled
     * com.lorrovia.bpm.rmaccess.resourceQueryXmls.agentList.ROWSRETURNED
     */
    public static com.lorrovia.bpm.rmaccess.resourceQueryXmls.agentList.ROWSRETURNED unmarshal(
            final java.io.Reader reader)
            throws org.exolab.castor.xml.MarshalException,
            org.exolab.castor.xml.ValidationException {
        // Each call parses the reader and returns a new instance. The cast matches the class
        // passed in.
        return (com.lorrovia.bpm.rmaccess.resourceQueryXmls.agentList.ROWSRETURNED) Unmarshaller.unmarshal(
                com.lorrovia.bpm.rmaccess.resourceQueryXmls.agentList.ROWSRETURNED.class, reader);
    }
    
    
    /**
     * 
     * 
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     */
    public void validate(
    )
            throws org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        // Checks this object against the rules Castor holds for the class.
        validator.validate(this);
    }
    
    
}
