/*
 * Castor binding for an Approval element whose content is defined by ComplexType1. This class adds
 * only the Castor entry points: writing to a Writer or a SAX handler, reading back from a Reader,
 * and validating.
 */
package com.lorrovia.bpm.inbasket.result.approvalrpt;

/**
 * Class Approval.
 */
public class Approval extends com.lorrovia.bpm.inbasket.result.approvalrpt.ComplexType1 
implements java.io.Serializable {


      //----------------/
     //- Constructors -/
    //----------------/

    public Approval() {
        super();
    }


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method isValid
     * 
     */
    public boolean isValid()
    {
        try {
            // validate throws ValidationException when a field breaks its descriptor's rules.
            validate();
        }
        catch (org.exolab.castor.xml.ValidationException vex) {
            // Only ValidationException becomes false; any runtime exception thrown during
            // validation still propagates to the caller.
            return false;
        }
        return true;
    } //-- boolean isValid() 

    /**
     * Method marshal
     * 
     * @param out
     */
    public void marshal(java.io.Writer out)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // Marshalling validates first, so an invalid Approval raises ValidationException instead
        // of producing output.
        org.exolab.castor.xml.Marshaller.marshal(this, out);
    } //-- void marshal(java.io.Writer) 

    /**
     * Method marshal
     * 
     * @param handler
     */
    public void marshal(org.xml.sax.DocumentHandler handler)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    } //-- void marshal(org.xml.sax.DocumentHandler) 

    /**
     * Method unmarshal
     * 
     * @param reader
     */
    public static com.lorrovia.bpm.inbasket.result.approvalrpt.Approval unmarshal(java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // The cast holds because the Unmarshaller is given Approval.class as its target type.
        return (com.lorrovia.bpm.inbasket.result.approvalrpt.Approval) org.exolab.castor.xml.Unmarshaller.unmarshal(com.lorrovia.bpm.inbasket.result.approvalrpt.Approval.class, reader);
    } //-- com.lorrovia.bpm.inbasket.result.approvalrpt.Approval unmarshal(java.io.Reader) 

    /**
     * Method validate
     * 
     */
    public void validate()
        throws org.exolab.castor.xml.ValidationException
    {
        // A new Validator is created on each call, so no validator state is carried between calls.
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    } //-- void validate() 

}
