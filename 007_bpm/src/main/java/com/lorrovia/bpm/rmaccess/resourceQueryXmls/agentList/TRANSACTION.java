package com.lorrovia.bpm.rmaccess.resourceQueryXmls.agentList;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

/**
 * Root object holding a "response" attribute plus ROWDEF, ROWS and ROWSRETURNED children.
 * TRANSACTIONDescriptor marks all four as required.
 */
public
class TRANSACTION
implements java.io.Serializable {
    
    
    //--------------------------/
    //- Class/Member Variables -/
    //--------------------------/
    
    private ROWDEF _ROWDEF;
    
    /**
     * Mapped to the required "response" attribute, and kept as text with its whitespace preserved.
     */
    private String _response;
    
    /**
     * Single ROWS child. It is replaced whole on set, not merged.
     */
    private ROWS _ROWS;
    
    /**
     * Single ROWSRETURNED child. It is required even though its own VALUE may be null.
     */
    private ROWSRETURNED _ROWSRETURNED;
    
    //----------------/
    //- Constructors -/
    //----------------/
    
    public TRANSACTION() {
        // All fields start null, so a new instance fails validate until all four are set.
        super();
    }
    
    
    //-----------/
    //- Methods -/
    //-----------/
    
    /**
     * Returns the value of field 'ROWDEF'.
     * 
     * @return the value of field 'ROWDEF'.
     */
    public ROWDEF getROWDEF(
    ) {
        // Returns the held reference, so changes made through it show up in this transaction.
        return this._ROWDEF;
    }
    
    
    /**
     * Returns the value of field 'ROWS'.
     * 
     * @return the value of field 'ROWS'.
     */
    public ROWS getROWS(
    ) {
        return this._ROWS;
    }
    
    
    /**
     * Returns the value of field 'ROWSRETURNED'.
     * 
     * @return the value of field 'ROWSRETURNED'.
     */
    public ROWSRETURNED getROWSRETURNED(
    ) {
        return this._ROWSRETURNED;
    }
    
    
    /**
     * Returns the value of field 'response'.
     * 
     * @return the value of field 'response'.
     */
    public String getResponse(
    ) {
        return this._response;
    }
    
    
    /**
     * Method isValid.
     * 
     * @return true if this object is valid according to the schema
     */
    public boolean isValid(
    ) {
        try {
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
     * Sets the value of field 'ROWDEF'.
     * 
     * @param vROWDEF the value of field 'ROWDEF'.
     */
    public void setROWDEF(
            final ROWDEF vROWDEF) {
        // Null is accepted here. Only validation rejects a missing ROWDEF.
        this._ROWDEF = vROWDEF;
    }
    
    
    /**
     * Sets the value of field 'ROWS'.
     * 
     * @param vROWS the value of field 'ROWS'.
     */
    public void setROWS(
            final ROWS vROWS) {
        // Null is accepted here. The required check happens in validate.
        this._ROWS = vROWS;
    }
    
    
    /**
     * Sets the value of field 'ROWSRETURNED'.
     * 
     * @param vROWSRETURNED the value of field 'ROWSRETURNED'.
     */
    public void setROWSRETURNED(
            final ROWSRETURNED vROWSRETURNED) {
        this._ROWSRETURNED = vROWSRETURNED;
    }
    
    
    /**
     * Sets the value of field 'response'.
     * 
     * @param vResponse the value of field 'response'.
     */
    public void setResponse(
            final String vResponse) {
        // Null clears the attribute, which then fails the required check when validating.
        this._response = vResponse;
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
     * com.lorrovia.bpm.rmaccess.resourceQueryXmls.agentList.TRANSACTION
     */
    public static com.lorrovia.bpm.rmaccess.resourceQueryXmls.agentList.TRANSACTION unmarshal(
            final java.io.Reader reader)
            throws org.exolab.castor.xml.MarshalException,
            org.exolab.castor.xml.ValidationException {
        // Parses the whole document and builds the ROWDEF, ROWS and ROWSRETURNED children through
        // their field handlers.
        return (com.lorrovia.bpm.rmaccess.resourceQueryXmls.agentList.TRANSACTION) Unmarshaller.unmarshal(
                com.lorrovia.bpm.rmaccess.resourceQueryXmls.agentList.TRANSACTION.class, reader);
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
        // Fails when response or any of the three children is null, since each is declared
        // required.
        validator.validate(this);
    }
    
    
}
