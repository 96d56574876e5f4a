package com.lorrovia.bpm.inbasket.result.approvalrpt;

import java.io.Writer;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;

/**
 * Class Originator.
 */
public class Originator implements java.io.Serializable {


    //--------------------------/
    //- Class/Member Variables -/
    //--------------------------/

    /**
     * Field _rmId.
     */
    private String _rmId;

    /**
     * Field _firstName.
     */
    private String _firstName;

    /**
     * Field _lastName.
     */
    private String _lastName;

    /**
     * Field _email.
     */
    private String _email;


    //----------------/
    //- Constructors -/
    //----------------/

    public Originator() {
        // Every field starts null, so a new Originator fails validate() until all four values are
        // set.
        super();
    }

    //-----------/
    //- Methods -/
    //-----------/

    /**
     * Method getEmail.
     *
     * @return the value of field 'Email'.
     */
    public String getEmail() {
        return this._email;
    }

    /**
     * Method getFirstName.
     *
     * @return the value of field 'FirstName'.
     */
    public String getFirstName() {
        return this._firstName;
    }

    /**
     * Method getLastName.
     *
     * @return the value of field 'LastName'.
     */
    public String getLastName() {
        return this._lastName;
    }

    /**
     * Method getRmId.
     *
     * @return the value of field 'RmId'.
     */
    public String getRmId() {
        return this._rmId;
    }

    /**
     * Method isValid.
     *
     * @return true if this object is valid according to the schema
     */
    public boolean isValid() {
        // validate() stops at the first broken rule. isValid turns that into false and loses which
        // field failed.
        try {
            validate();
        } catch (ValidationException vex) {
            return false;
        }
        return true;
    }

    /**
     * Method marshal.
     *
     * @param out a out.
     * @throws MarshalException if object is
     *                          null or if any SAXException is thrown during marshaling
     * @throws ValidationException if this
     *                          object is an invalid instance according to the schema
     */
    public void marshal(final Writer out)
            throws MarshalException, ValidationException {
        // The static Marshaller validates first, so an Originator missing RmId, FirstName,
        // LastName or Email throws ValidationException.
        Marshaller.marshal(this, out);
    }

    /**
     * Method marshal.
     *
     * @param handler a handler.
     * @throws MarshalException if object is
     *                          null or if any SAXException is thrown during marshaling
     * @throws ValidationException if this
     *                          object is an invalid instance according to the schema
     */
    public void marshal(final org.xml.sax.DocumentHandler handler)
            throws MarshalException, ValidationException {
        // The same validation runs before any SAX events are sent to the handler.
        Marshaller.marshal(this, handler);
    }

    /**
     * Method setEmail.
     *
     * @param email a email.
     */
    public void setEmail(final String email) {
        // Null is accepted, but it leaves the object invalid because Email is required.
        this._email = email;
    }

    /**
     * Method setFirstName.
     *
     * @param firstName a firstName.
     */
    public void setFirstName(final String firstName) {
        this._firstName = firstName;
    }

    /**
     * Method setLastName.
     *
     * @param lastName a lastName.
     */
    public void setLastName(final String lastName) {
        this._lastName = lastName;
    }

    /**
     * Method setRmId.
     *
     * @param rmId a rmId.
     */
    public void setRmId(final String rmId) {
        this._rmId = rmId;
    }

    /**
     * Method unmarshal.
     *
     * @param reader a reader.
     * @return a object.
     * @throws MarshalException if object is
     *                          null or if any SAXException is thrown during marshaling
     * @throws ValidationException if this
     *                          object is an invalid instance according to the schema
     */
    public static com.lorrovia.bpm.inbasket.result.approvalrpt.Originator unmarshal(final java.io.Reader reader)
            throws MarshalException, ValidationException {
        // The cast holds because the target class is passed explicitly. A document missing any of
        // the four required elements is rejected.
        return (com.lorrovia.bpm.inbasket.result.approvalrpt.Originator)
                Unmarshaller.unmarshal(com.lorrovia.bpm.inbasket.result.approvalrpt.Originator.class, reader);
    }

    /**
     * Method validate.
     *
     * @throws ValidationException if this object is an invalid instance
     *                             according to the schema
     */
    public void validate()
            throws ValidationException {
        // A new Validator is built on each call; no validation state is kept between calls.
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }

}
