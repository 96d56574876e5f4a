package com.lorrovia.bpm.inbasket.result.approvalrpt;

import org.exolab.castor.xml.NodeType;
import org.exolab.castor.xml.XMLFieldDescriptor;
import org.exolab.castor.xml.XMLFieldHandler;
import org.exolab.castor.xml.util.XMLClassDescriptorImpl;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;

/**
 * Class OriginatorDescriptor.
 */
public class OriginatorDescriptor extends XMLClassDescriptorImpl {

    /**
     * Field nsPrefix.
     */
    private String nsPrefix;

    /**
     * Field nsURI.
     */
    private String nsURI;

    /**
     * Field xmlName.
     */
    private String xmlName;

    /**
     * Field identity.
     */
    private XMLFieldDescriptor identity;

    /**
     * Field class _stringClass.
     */
    static java.lang.Class _stringClass;

    /**
     * Method getAccessMode.
     *
     * @return the access mode specified for this class.
     */
    public org.exolab.castor.mapping.AccessMode getAccessMode() {
        // No access mode is declared for Originator, so the framework's default applies.
        return null;
    }

    /**
     * Method getExtends.
     *
     * @return the extended descriptor
     */
    public org.exolab.castor.mapping.ClassDescriptor getExtends() {
        // Originator is described on its own and inherits no fields from a parent descriptor.
        return null;
    }

    /**
     * Method getIdentity.
     *
     * @return the identity field, null if this class has no identity
     */
    public org.exolab.castor.mapping.FieldDescriptor getIdentity() {
        return this.identity;
    }

    /**
     * Method getJavaClass.
     *
     * @return the encapsulated java.lang.Class
     */
    public java.lang.Class getJavaClass() {
        // Binds this descriptor to Originator. Every handler below casts its argument to
        // Originator on that basis.
        return com.lorrovia.bpm.inbasket.result.approvalrpt.Originator.class;
    }

    /**
     * Method getNameSpacePrefix.
     *
     * @return the namespace prefix to use when marshaling as XML.
     */
    public java.lang.String getNameSpacePrefix() {
        return this.nsPrefix;
    }

    /**
     * Method getNameSpaceURI.
     *
     * @return the namespace URI used when marshaling and
     * unmarshaling as XML.
     */
    public java.lang.String getNameSpaceURI() {
        return this.nsURI;
    }

    /**
     * Method getValidator.
     *
     * @return a specific validator for the class described by this
     * ClassDescriptor.
     */
    public org.exolab.castor.xml.TypeValidator getValidator() {
        // The descriptor is its own type validator, so validating an Originator runs the four
        // field validators attached in the constructor.
        return this;
    }

    /**
     * Method getXMLName.
     *
     * @return the XML Name for the Class being described.
     */
    public java.lang.String getXMLName() {
        return this.xmlName;
    }

    /**
     * Method loadClass.
     *
     * @param className Name of the class to load.
     * @return class
     */
    static java.lang.Class loadClass(final java.lang.String className) {
        try {
            // Class names are resolved at run time so the String class can be loaded once and
            // cached in _stringClass.
            return java.lang.Class.forName(className);
        } catch (java.lang.ClassNotFoundException e) {
            // A missing class becomes an Error rather than a checked exception. Only the message
            // of the original exception survives.
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Construct an instance of this ClassDescriptor.
     */
    public OriginatorDescriptor() {
        super();
        // With no namespace URI, Originator and its children are written and matched unqualified.
        // nsPrefix is never assigned and stays null.
        this.nsURI = null;

        // This must equal the element name in the document, case included.
        this.xmlName = "Originator";
        this.identity = null;
        //-- setCompositorAsSequence 
        ((XMLClassDescriptorImpl) this).setCompositorAsSequence();
        // Sequence compositor: children must appear as RmId, FirstName, LastName, Email, the order
        // in which the descriptors are added below. Reordering the additions changes the XML that
        // is written and accepted.
        org.exolab.castor.xml.util.XMLFieldDescriptorImpl desc = null;
        org.exolab.castor.xml.XMLFieldHandler handler = null;
        org.exolab.castor.xml.FieldValidator fieldValidator = null;

        //-- initialize element descriptors

        //-- _rmId
        desc = new XMLFieldDescriptorImpl(
                _stringClass == null ?
                        (_stringClass = loadClass("java.lang.String")) :
                        _stringClass, "_rmId", "RmId",
                NodeType.Element);
        // Immutable: each String is replaced through its setter and never modified in place.
        desc.setImmutable(true);
        desc.setHandler(new XMLFieldHandler() {

            /**
             * Method getValue.
             *
             * @param object a object.
             * @return the declared value for the Field this
             * XMLFieldHandler is handling.
             */
            public java.lang.Object getValue(final java.lang.Object object)
                    throws java.lang.IllegalStateException {
                // Returns null when RmId is unset; because the field is required, validation then
                // fails.
                return ((Originator) object).getRmId();
            }

            /**
             * Method setValue.
             *
             * @param object a object.
             * @param value  a value.
             * @throws java.lang.IllegalStateException
             * @throws java.lang.IllegalArgumentException
             */
            public void setValue(final java.lang.Object object,
                                 final java.lang.Object value)
                    throws java.lang.IllegalStateException,
                    java.lang.IllegalArgumentException {
                try {
                    ((Originator) object).setRmId((java.lang.String) value);
                } catch (final java.lang.Exception ex) {
                    throw new java.lang.IllegalStateException(ex.toString());
                }
            }

            /**
             * Method newInstance.
             *
             * @param parent a parent.
             * @return a new instance for the Field this
             * XMLFieldHandler is handling.
             */
            public java.lang.Object newInstance(final java.lang.Object parent) {
                // Null here means no child object is created; the field's text content is used
                // directly.
                return null;
            }
        });
        // Required and single-valued: exactly one RmId element, and null is not allowed.
        desc.setRequired(true);
        desc.setMultivalued(false);
        this.addFieldDescriptor(desc);

        // Validation code for: _rmId
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        // One occurrence at least, matching setRequired. Together with multivalued false, that
        // means exactly one.
        fieldValidator.setMinOccurs(1);
        {
            org.exolab.castor.xml.validators.StringValidator typeValidator;
            typeValidator = new org.exolab.castor.xml.validators.StringValidator();
            fieldValidator.setValidator(typeValidator);
            // "preserve" stores the text exactly as written, so surrounding spaces and line breaks
            // become part of the value.
            typeValidator.setWhiteSpace("preserve");
        }
        desc.setValidator(fieldValidator);

        //-- _firstName
        desc = new XMLFieldDescriptorImpl(
                _stringClass == null ?
                        (_stringClass = loadClass("java.lang.String")) :
                        _stringClass, "_firstName", "FirstName",
                NodeType.Element);
        desc.setImmutable(true);
        desc.setHandler(new XMLFieldHandler() {

            /**
             * Method getValue.
             *
             * @param object a object.
             * @return the declared value for the Field this
             * XMLFieldHandler is handling.
             */
            public java.lang.Object getValue(final java.lang.Object object)
                    throws java.lang.IllegalStateException {
                return ((Originator) object).getFirstName();
            }

            /**
             * Method setValue.
             *
             * @param object a object.
             * @param value  a value.
             * @throws java.lang.IllegalStateException
             * @throws java.lang.IllegalArgumentException
             */
            public void setValue(final java.lang.Object object,
                                 final java.lang.Object value)
                    throws java.lang.IllegalStateException,
                    java.lang.IllegalArgumentException {
                try {
                    ((Originator) object).setFirstName((java.lang.String) value);
                } catch (final java.lang.Exception ex) {
                    throw new java.lang.IllegalStateException(ex.toString());
                }
            }

            /**
             * Method newInstance.
             *
             * @param parent a parent.
             * @return a new instance for the Field this
             * XMLFieldHandler is handling.
             */
            public java.lang.Object newInstance(final java.lang.Object parent) {
                return null;
            }
        });
        // FirstName follows the same rules as RmId: exactly one element and non-null.
        desc.setRequired(true);
        desc.setMultivalued(false);
        this.addFieldDescriptor(desc);

        // Validation code for: _firstName
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        fieldValidator.setMinOccurs(1);
        {
            org.exolab.castor.xml.validators.StringValidator typeValidator;
            typeValidator = new org.exolab.castor.xml.validators.StringValidator();
            fieldValidator.setValidator(typeValidator);
            // Whitespace is kept as-is here too, so " Ann " and "Ann" are different values.
            typeValidator.setWhiteSpace("preserve");
        }
        desc.setValidator(fieldValidator);

        //-- _lastName
        desc = new XMLFieldDescriptorImpl(
                _stringClass == null ?
                        (_stringClass = loadClass("java.lang.String")) :
                        _stringClass, "_lastName", "LastName",
                NodeType.Element);
        desc.setImmutable(true);
        desc.setHandler(new XMLFieldHandler() {

            /**
             * Method getValue.
             *
             * @param object a object.
             * @return the declared value for the Field this
             * XMLFieldHandler is handling.
             */
            public java.lang.Object getValue(final java.lang.Object object)
                    throws java.lang.IllegalStateException {
                return ((Originator) object).getLastName();
            }

            /**
             * Method setValue.
             *
             * @param object a object.
             * @param value  a value.
             * @throws java.lang.IllegalStateException
             * @throws java.lang.IllegalArgumentException
             */
            public void setValue(final java.lang.Object object,
                                 final java.lang.Object value)
                    throws java.lang.IllegalStateException,
                    java.lang.IllegalArgumentException {
                try {
                    ((Originator) object).setLastName((java.lang.String) value);
                } catch (final java.lang.Exception ex) {
                    throw new java.lang.IllegalStateException(ex.toString());
                }
            }

            /**
             * Method newInstance.
             *
             * @param parent a parent.
             * @return a new instance for the Field this
             * XMLFieldHandler is handling.
             */
            public java.lang.Object newInstance(final java.lang.Object parent) {
                return null;
            }
        });
        // LastName follows the same rules: exactly one element, non-null, and whitespace
        // preserved.
        desc.setRequired(true);
        desc.setMultivalued(false);
        this.addFieldDescriptor(desc);

        // Validation code for: _lastName
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        fieldValidator.setMinOccurs(1);
        {
            org.exolab.castor.xml.validators.StringValidator typeValidator;
            typeValidator = new org.exolab.castor.xml.validators.StringValidator();
            fieldValidator.setValidator(typeValidator);
            typeValidator.setWhiteSpace("preserve");
        }
        desc.setValidator(fieldValidator);

        //-- _email
        desc = new XMLFieldDescriptorImpl(
                _stringClass == null ?
                        (_stringClass = loadClass("java.lang.String")) :
                        _stringClass, "_email", "Email",
                NodeType.Element);
        desc.setImmutable(true);
        desc.setHandler(new XMLFieldHandler() {

            /**
             * Method getValue.
             *
             * @param object a object.
             * @return the declared value for the Field this
             * XMLFieldHandler is handling.
             */
            public java.lang.Object getValue(final java.lang.Object object)
                    throws java.lang.IllegalStateException {
                return ((Originator) object).getEmail();
            }

            /**
             * Method setValue.
             *
             * @param object a object.
             * @param value  a value.
             * @throws java.lang.IllegalStateException
             * @throws java.lang.IllegalArgumentException
             */
            public void setValue(final java.lang.Object object,
                                 final java.lang.Object value)
                    throws java.lang.IllegalStateException,
                    java.lang.IllegalArgumentException {
                try {
                    ((Originator) object).setEmail((java.lang.String) value);
                } catch (final java.lang.Exception ex) {
                    throw new java.lang.IllegalStateException(ex.toString());
                }
            }

            /**
             * Method newInstance.
             *
             * @param parent a parent.
             * @return a new instance for the Field this
             * XMLFieldHandler is handling.
             */
            public java.lang.Object newInstance(final java.lang.Object parent) {
                return null;
            }
        });
        // Email is required like the other three fields. Only presence is checked, not the address
        // format.
        desc.setRequired(true);
        desc.setMultivalued(false);
        this.addFieldDescriptor(desc);

        // Validation code for: _email
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        fieldValidator.setMinOccurs(1);
        {
            org.exolab.castor.xml.validators.StringValidator typeValidator;
            typeValidator = new org.exolab.castor.xml.validators.StringValidator();
            fieldValidator.setValidator(typeValidator);
            // No pattern or length limit is set, so any string, including an empty one, passes.
            typeValidator.setWhiteSpace("preserve");
        }
        desc.setValidator(fieldValidator);
    }


}
