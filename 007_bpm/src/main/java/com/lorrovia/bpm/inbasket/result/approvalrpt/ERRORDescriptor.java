package com.lorrovia.bpm.inbasket.result.approvalrpt;

import org.exolab.castor.xml.NodeType;
import org.exolab.castor.xml.XMLFieldDescriptor;
import org.exolab.castor.xml.XMLFieldHandler;
import org.exolab.castor.xml.util.XMLClassDescriptorImpl;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;

/**
 * Class ERRORDescriptor.
 */
public class ERRORDescriptor extends XMLClassDescriptorImpl {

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
        // No access mode is declared for ERROR, so the framework's default applies.
        return null;
    }

    /**
     * Method getExtends.
     *
     * @return the extended descriptor
     */
    public org.exolab.castor.mapping.ClassDescriptor getExtends() {
        // ERROR is described on its own and inherits no fields from a parent descriptor.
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
        // Binds this descriptor to ERROR. The casts in every field handler below depend on the
        // marshaller passing only ERROR instances here.
        return com.lorrovia.bpm.inbasket.result.approvalrpt.ERROR.class;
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
        // The descriptor is its own type validator, so validating an ERROR runs the field
        // validators that the constructor attaches to each descriptor.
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
            // Class names are resolved at run time so the String class can be loaded and cached
            // lazily in _stringClass.
            return java.lang.Class.forName(className);
        } catch (java.lang.ClassNotFoundException e) {
            // A missing class becomes an Error rather than a checked exception. Only the message
            // of the original exception is carried over.
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Construct an instance of this ClassDescriptor.
     */
    public ERRORDescriptor() {
        super();
        // With no namespace URI, ERROR and its child elements are written and matched unqualified.
        // nsPrefix is never assigned, so it stays null as well.
        this.nsURI = null;

        // This must match the element name in the document exactly, case included.
        this.xmlName = "ERROR";
        this.identity = null;
        //-- setCompositorAsSequence 
        ((XMLClassDescriptorImpl) this).setCompositorAsSequence();
        // Sequence compositor: child elements are expected in the order their descriptors are
        // added below, so Msg comes before Details.
        org.exolab.castor.xml.util.XMLFieldDescriptorImpl desc = null;
        org.exolab.castor.xml.XMLFieldHandler handler = null;
        org.exolab.castor.xml.FieldValidator fieldValidator = null;

        //-- initialize attribute descriptors

        //-- _level
        desc = new XMLFieldDescriptorImpl(java.lang.Short.TYPE, "_level", "level", org.exolab.castor.xml.NodeType.Attribute);
        // The level attribute is backed by a primitive short plus a has-flag, so "absent" and 0
        // are different states.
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
                final ERROR target = (ERROR) object;
                // An unset level is reported as null, so the attribute is left out instead of
                // being written as level="0".
                if (!target.hasLevel()) {
                    return null;
                }
                return new java.lang.Short(target.getLevel());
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
                    final ERROR target = (ERROR) object;
                    // Null clears the has-flag rather than storing 0.
                    if (value == null) {
                        target.deleteLevel();
                        return;
                    }
                    // Unboxes the value. Anything that is not a Short fails the cast and is
                    // rethrown below as IllegalStateException.
                    target.setLevel((short) value);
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
                // No child object is created; the value is built from the attribute text.
                return null;
            }
        });
        this.addFieldDescriptor(desc);

        // Validation code for: _level
        fieldValidator = new org.exolab.castor.xml.FieldValidator();

        // An empty validator sets no minimum occurrence, so level is optional.
        desc.setValidator(fieldValidator);

        //-- initialize element descriptors

        //-- _msg
        desc = new XMLFieldDescriptorImpl(
                _stringClass == null ?
                        (_stringClass = loadClass("java.lang.String")) :
                        _stringClass, "_msg", "Msg",
                NodeType.Element);
        // Immutable: the whole String is replaced through setMsg and never modified in place.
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
                return ((ERROR) object).getMsg();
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
                    ((ERROR) object).setMsg((java.lang.String) value);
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
        // Required and single-valued: an ERROR with a null Msg fails validation.
        desc.setRequired(true);
        desc.setMultivalued(false);
        this.addFieldDescriptor(desc);

        // Validation code for: _msg
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        // One occurrence at least, matching setRequired above. Since the field is not multivalued,
        // exactly one Msg element is allowed.
        fieldValidator.setMinOccurs(1);
        {
            org.exolab.castor.xml.validators.StringValidator typeValidator;
            typeValidator = new org.exolab.castor.xml.validators.StringValidator();
            fieldValidator.setValidator(typeValidator);
            // "preserve" keeps the message text exactly as written, with no trimming or collapsing
            // of spaces and line breaks.
            typeValidator.setWhiteSpace("preserve");
        }
        desc.setValidator(fieldValidator);

        //-- _details
        desc = new XMLFieldDescriptorImpl(
                _stringClass == null ?
                        (_stringClass = loadClass("java.lang.String")) :
                        _stringClass, "_details", "Details",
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
                return ((ERROR) object).getDetails();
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
                    ((ERROR) object).setDetails((java.lang.String) value);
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
        // Details follows the same rules as Msg: exactly one element, non-null, and whitespace
        // kept as-is.
        desc.setRequired(true);
        desc.setMultivalued(false);
        this.addFieldDescriptor(desc);

        // Validation code for: _details
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        fieldValidator.setMinOccurs(1);
        {
            org.exolab.castor.xml.validators.StringValidator typeValidator;
            typeValidator = new org.exolab.castor.xml.validators.StringValidator();
            fieldValidator.setValidator(typeValidator);
            typeValidator.setWhiteSpace("preserve");
        }
        desc.setValidator(fieldValidator);
    }


}
