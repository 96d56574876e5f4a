/*
 * Describes to the Castor XML framework how a WORKOBJECT maps to XML: four attributes and
 * seventeen child elements, each with its own field handler and validator. The constructor builds
 * one field descriptor per XML node in a fixed order, attaching to each a handler that reads and
 * writes the matching WORKOBJECT property and a FieldValidator that sets occurrence and lexical
 * rules. When marshalling, Castor calls each handler's getValue; when unmarshalling, it calls
 * newInstance for complex children and then setValue. The handlers hold no state of their own and
 * read or write only the WORKOBJECT passed in.
 */
package com.lorrovia.bpm.inbasket.binding;

/**
 * Class WORKOBJECTDescriptor.
 */
public class WORKOBJECTDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Field identity
     */
    private org.exolab.castor.xml.XMLFieldDescriptor identity;

    /**
     * Field nsPrefix
     */
    private java.lang.String nsPrefix;

    /**
     * Field nsURI
     */
    private java.lang.String nsURI;

    /**
     * Field xmlName
     */
    private java.lang.String xmlName;


      //----------------/
     //- Constructors -/
    //----------------/

    public WORKOBJECTDescriptor() {
        // The superclass constructor must run first, because it sets up the field descriptor
        // collections that the addFieldDescriptor calls below add to.
        super();
        // The root element name used when a WORKOBJECT is written or matched on input; getXMLName
        // returns this value.
        xmlName = "WORKOBJECT";

        //-- set grouping compositor
        setCompositorAsSequence();
        // These three locals are reused for every field below. Each block must finish configuring
        // the current desc, including setValidator, before desc is reassigned. Moving a
        // setValidator line past the next assignment would attach a validator to the wrong field.
        org.exolab.castor.xml.util.XMLFieldDescriptorImpl  desc           = null;
        org.exolab.castor.xml.XMLFieldHandler              handler        = null;
        org.exolab.castor.xml.FieldValidator               fieldValidator = null;
        //-- initialize attribute descriptors

        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.Long.TYPE, "_workunit", "workunit", org.exolab.castor.xml.NodeType.Attribute);
        // The handler is the only link between this descriptor and the WORKOBJECT property. Castor
        // never touches WORKOBJECT fields directly and goes through getValue and setValue on this
        // object.
        desc.setHandler(new WorkunitHandler(this));
        // The workunit attribute is mandatory. Because the Java type is the primitive long, an
        // unset value is reported as null by WorkunitHandler.getValue, so a WORKOBJECT whose
        // workunit was never set fails the required check instead of being written as 0.
        desc.setRequired(true);
        addFieldDescriptor(desc);

        //-- validation code for: _workunit
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        // A minimum of one occurrence makes the validator reject a WORKOBJECT without a workunit.
        // It matches setRequired(true) above, so presence is enforced both during marshalling and
        // during explicit validation.
        fieldValidator.setMinOccurs(1);
        org.exolab.castor.xml.validators.LongValidator typeValidator;
        // The LongValidator checks that the value is a valid long. For example, the attribute text
        // "42" is converted to Long 42 and passes, while non-numeric text fails conversion before
        // any setter is called.
        typeValidator = new org.exolab.castor.xml.validators.LongValidator();
        fieldValidator.setValidator(typeValidator);
        // This is the last step for workunit. The next line reuses desc for a new field, so any
        // further workunit setting must be placed above this point.
        desc.setValidator(fieldValidator);
        // workcatval is an optional string attribute. It has no setRequired call and no minOccurs,
        // so it may be absent. In that case getValue returns null and Castor writes no attribute.
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_workcatval", "workcatval", org.exolab.castor.xml.NodeType.Attribute);
        // Marks the string value as immutable, so Castor replaces it through setValue and never
        // tries to change an existing instance in place. All plain string fields in this
        // descriptor set this flag.
        desc.setImmutable(true);
        desc.setHandler(new WorkcatvalHandler(this));
        addFieldDescriptor(desc);

        //-- validation code for: _workcatval
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        org.exolab.castor.xml.validators.StringValidator typeValidator2;
        typeValidator2 = new org.exolab.castor.xml.validators.StringValidator();
        // The "preserve" whitespace rule keeps leading, trailing and inner whitespace exactly as
        // given, so "  A  B " is stored and validated unchanged rather than being trimmed or
        // collapsed.
        typeValidator2.setWhiteSpace("preserve");
        fieldValidator.setValidator(typeValidator2);
        // The validator holds only the string type check. There is no occurrence minimum, which
        // keeps the attribute optional.
        desc.setValidator(fieldValidator);
        // displayexec follows the same pattern as workcatval: an optional, immutable string
        // attribute that preserves whitespace.
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_displayexec", "displayexec", org.exolab.castor.xml.NodeType.Attribute);
        desc.setImmutable(true);
        desc.setHandler(new DisplayexecHandler(this));
        addFieldDescriptor(desc);

        //-- validation code for: _displayexec
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        org.exolab.castor.xml.validators.StringValidator typeValidator3;
        typeValidator3 = new org.exolab.castor.xml.validators.StringValidator();
        typeValidator3.setWhiteSpace("preserve");
        fieldValidator.setValidator(typeValidator3);
        desc.setValidator(fieldValidator);
        // preexec is the last attribute descriptor. Attribute order does not affect the XML,
        // because attributes are unordered, but element descriptors below must stay in schema
        // order.
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_preexec", "preexec", org.exolab.castor.xml.NodeType.Attribute);
        desc.setImmutable(true);
        desc.setHandler(new PreexecHandler(this));
        addFieldDescriptor(desc);

        //-- validation code for: _preexec
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        org.exolab.castor.xml.validators.StringValidator typeValidator4;
        typeValidator4 = new org.exolab.castor.xml.validators.StringValidator();
        typeValidator4.setWhiteSpace("preserve");
        fieldValidator.setValidator(typeValidator4);
        desc.setValidator(fieldValidator);
        //-- initialize element descriptors

        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_WORKTITLE", "WORKTITLE", org.exolab.castor.xml.NodeType.Element);
        // The element descriptors from here on are added in the order the sequence compositor
        // expects. WORKTITLE is first, so an input document must list the child elements in this
        // same order: WORKTITLE, GOURL, DETAILURL, and so on through WORKDETAILS.
        desc.setImmutable(true);
        desc.setHandler(new WorktitleHandler(this));
        desc.setRequired(true);
        // Single-valued means the handler gets and sets one String rather than a collection. A
        // second WORKTITLE element in the input does not fit this field.
        desc.setMultivalued(false);
        addFieldDescriptor(desc);

        //-- validation code for: _WORKTITLE
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        // WORKTITLE, GOURL, DETAILURL, LISTMESSAGE, WORKCATEGORY and PRODUCTLINE each require
        // exactly one occurrence. Each is paired with setRequired(true) and a StringValidator that
        // preserves whitespace.
        fieldValidator.setMinOccurs(1);
        org.exolab.castor.xml.validators.StringValidator typeValidator5;
        typeValidator5 = new org.exolab.castor.xml.validators.StringValidator();
        typeValidator5.setWhiteSpace("preserve");
        fieldValidator.setValidator(typeValidator5);
        desc.setValidator(fieldValidator);
        // GOURL is a required string element, placed second in the sequence after WORKTITLE.
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_GOURL", "GOURL", org.exolab.castor.xml.NodeType.Element);
        desc.setImmutable(true);
        desc.setHandler(new GourlHandler(this));
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);

        //-- validation code for: _GOURL
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        fieldValidator.setMinOccurs(1);
        org.exolab.castor.xml.validators.StringValidator typeValidator6;
        typeValidator6 = new org.exolab.castor.xml.validators.StringValidator();
        typeValidator6.setWhiteSpace("preserve");
        fieldValidator.setValidator(typeValidator6);
        desc.setValidator(fieldValidator);
        // DETAILURL is required and follows GOURL. Its configuration matches GOURL's, field by
        // field.
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_DETAILURL", "DETAILURL", org.exolab.castor.xml.NodeType.Element);
        desc.setImmutable(true);
        desc.setHandler(new DetailurlHandler(this));
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);

        //-- validation code for: _DETAILURL
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        fieldValidator.setMinOccurs(1);
        org.exolab.castor.xml.validators.StringValidator typeValidator7;
        typeValidator7 = new org.exolab.castor.xml.validators.StringValidator();
        typeValidator7.setWhiteSpace("preserve");
        fieldValidator.setValidator(typeValidator7);
        desc.setValidator(fieldValidator);
        // DISPLAYEXECURL is the first optional element. It has no setRequired call and no
        // minOccurs, so it may be left out of the sequence, but when present it must sit between
        // DETAILURL and LISTACTIONS.
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_DISPLAYEXECURL", "DISPLAYEXECURL", org.exolab.castor.xml.NodeType.Element);
        desc.setImmutable(true);
        desc.setHandler(new DisplayexecurlHandler(this));
        desc.setMultivalued(false);
        addFieldDescriptor(desc);

        //-- validation code for: _DISPLAYEXECURL
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        org.exolab.castor.xml.validators.StringValidator typeValidator8;
        typeValidator8 = new org.exolab.castor.xml.validators.StringValidator();
        typeValidator8.setWhiteSpace("preserve");
        fieldValidator.setValidator(typeValidator8);
        // Only the string type check is attached here. Leaving out minOccurs is what lets
        // DISPLAYEXECURL be absent without a validation error.
        desc.setValidator(fieldValidator);
        // LISTACTIONS maps to a nested object rather than text. It is not marked immutable, and
        // its handler's newInstance supplies a new LISTACTIONS for Castor to fill from the child
        // element.
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(com.lorrovia.bpm.inbasket.binding.LISTACTIONS.class, "_LISTACTIONS", "LISTACTIONS", org.exolab.castor.xml.NodeType.Element);
        desc.setHandler(new ListactionsHandler(this));
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);

        //-- validation code for: _LISTACTIONS
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        // For object-typed elements the FieldValidator sets only the occurrence rule. No type
        // validator is attached, so this validator checks that LISTACTIONS is present and nothing
        // about its content.
        fieldValidator.setMinOccurs(1);
        desc.setValidator(fieldValidator);
        // LISTMESSAGE returns to the plain required-string pattern, immediately after LISTACTIONS
        // in the sequence.
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_LISTMESSAGE", "LISTMESSAGE", org.exolab.castor.xml.NodeType.Element);
        desc.setImmutable(true);
        desc.setHandler(new ListmessageHandler(this));
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);

        //-- validation code for: _LISTMESSAGE
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        fieldValidator.setMinOccurs(1);
        org.exolab.castor.xml.validators.StringValidator typeValidator9;
        typeValidator9 = new org.exolab.castor.xml.validators.StringValidator();
        typeValidator9.setWhiteSpace("preserve");
        fieldValidator.setValidator(typeValidator9);
        desc.setValidator(fieldValidator);
        // WORKCATEGORY is a required, whitespace-preserving string element placed after
        // LISTMESSAGE.
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_WORKCATEGORY", "WORKCATEGORY", org.exolab.castor.xml.NodeType.Element);
        desc.setImmutable(true);
        desc.setHandler(new WorkcategoryHandler(this));
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);

        //-- validation code for: _WORKCATEGORY
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        fieldValidator.setMinOccurs(1);
        org.exolab.castor.xml.validators.StringValidator typeValidator10;
        typeValidator10 = new org.exolab.castor.xml.validators.StringValidator();
        typeValidator10.setWhiteSpace("preserve");
        fieldValidator.setValidator(typeValidator10);
        desc.setValidator(fieldValidator);
        // PRODUCTLINE is a required string element and the last plain text element before the two
        // date fields.
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_PRODUCTLINE", "PRODUCTLINE", org.exolab.castor.xml.NodeType.Element);
        desc.setImmutable(true);
        desc.setHandler(new ProductlineHandler(this));
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);

        //-- validation code for: _PRODUCTLINE
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        fieldValidator.setMinOccurs(1);
        org.exolab.castor.xml.validators.StringValidator typeValidator11;
        typeValidator11 = new org.exolab.castor.xml.validators.StringValidator();
        typeValidator11.setWhiteSpace("preserve");
        fieldValidator.setValidator(typeValidator11);
        desc.setValidator(fieldValidator);
        // STARTDATE holds a Castor Date object rather than a String. Its handler creates an empty
        // Date in newInstance for Castor to populate from the element text.
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(org.exolab.castor.types.Date.class, "_STARTDATE", "STARTDATE", org.exolab.castor.xml.NodeType.Element);
        desc.setHandler(new StartdateHandler(this));
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);

        //-- validation code for: _STARTDATE
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        fieldValidator.setMinOccurs(1);
        org.exolab.castor.xml.validators.DateTimeValidator typeValidator12;
        // The DateTimeValidator checks the lexical date value of STARTDATE. It is paired with
        // minOccurs 1, so the start date must be present and well formed.
        typeValidator12 = new org.exolab.castor.xml.validators.DateTimeValidator();
        fieldValidator.setValidator(typeValidator12);
        desc.setValidator(fieldValidator);
        // DUEDATE is an optional date. It has the same type and validator as STARTDATE, but no
        // setRequired call and no minOccurs, so a WORKOBJECT without a due date still validates.
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(org.exolab.castor.types.Date.class, "_DUEDATE", "DUEDATE", org.exolab.castor.xml.NodeType.Element);
        desc.setHandler(new DuedateHandler(this));
        desc.setMultivalued(false);
        addFieldDescriptor(desc);

        //-- validation code for: _DUEDATE
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        org.exolab.castor.xml.validators.DateTimeValidator typeValidator13;
        typeValidator13 = new org.exolab.castor.xml.validators.DateTimeValidator();
        fieldValidator.setValidator(typeValidator13);
        desc.setValidator(fieldValidator);
        // The Java field name is _reAssigned, but the XML element name is the mixed-case
        // "ReAssigned". Matching is by this exact XML name, so "REASSIGNED" in the input would not
        // map here. The type is the primitive boolean.
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.Boolean.TYPE, "_reAssigned", "ReAssigned", org.exolab.castor.xml.NodeType.Element);
        desc.setHandler(new ReassignedHandler(this));
        // Required together with a primitive type means an unset value must come back as null from
        // ReassignedHandler.getValue, so that a missing value is detected instead of being
        // silently written as false.
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);

        //-- validation code for: _reAssigned
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        fieldValidator.setMinOccurs(1);
        // No type validator is attached to ReAssigned. The boolean text is converted by Castor,
        // and this validator checks only that the element occurs once.
        desc.setValidator(fieldValidator);
        // MESSAGESPENDING, FOLDERSPENDING, HASDISPLAYEXEC and HISTORYPENDING are all required
        // nested objects configured the same way: a handler whose newInstance builds the child
        // type, and a validator with only minOccurs 1.
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(com.lorrovia.bpm.inbasket.binding.MESSAGESPENDING.class, "_MESSAGESPENDING", "MESSAGESPENDING", org.exolab.castor.xml.NodeType.Element);
        desc.setHandler(new MessagespendingHandler(this));
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);

        //-- validation code for: _MESSAGESPENDING
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        fieldValidator.setMinOccurs(1);
        desc.setValidator(fieldValidator);
        // FOLDERSPENDING follows MESSAGESPENDING in the sequence and must occur exactly once.
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(com.lorrovia.bpm.inbasket.binding.FOLDERSPENDING.class, "_FOLDERSPENDING", "FOLDERSPENDING", org.exolab.castor.xml.NodeType.Element);
        desc.setHandler(new FolderspendingHandler(this));
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);

        //-- validation code for: _FOLDERSPENDING
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        fieldValidator.setMinOccurs(1);
        desc.setValidator(fieldValidator);
        // HASDISPLAYEXEC maps to its own class, not to a boolean. Its handler creates a
        // HASDISPLAYEXEC instance when the element is read.
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(com.lorrovia.bpm.inbasket.binding.HASDISPLAYEXEC.class, "_HASDISPLAYEXEC", "HASDISPLAYEXEC", org.exolab.castor.xml.NodeType.Element);
        desc.setHandler(new HasdisplayexecHandler(this));
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);

        //-- validation code for: _HASDISPLAYEXEC
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        fieldValidator.setMinOccurs(1);
        desc.setValidator(fieldValidator);
        // HISTORYPENDING is the last required element of the sequence. The two elements after it
        // are both optional.
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(com.lorrovia.bpm.inbasket.binding.HISTORYPENDING.class, "_HISTORYPENDING", "HISTORYPENDING", org.exolab.castor.xml.NodeType.Element);
        desc.setHandler(new HistorypendingHandler(this));
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);

        //-- validation code for: _HISTORYPENDING
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        fieldValidator.setMinOccurs(1);
        desc.setValidator(fieldValidator);
        // As with ReAssigned, the XML name "Originator" uses mixed case. The element is an
        // optional, whitespace-preserving string.
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_originator", "Originator", org.exolab.castor.xml.NodeType.Element);
        desc.setImmutable(true);
        desc.setHandler(new OriginatorHandler(this));
        desc.setMultivalued(false);
        addFieldDescriptor(desc);

        //-- validation code for: _originator
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        org.exolab.castor.xml.validators.StringValidator typeValidator14;
        typeValidator14 = new org.exolab.castor.xml.validators.StringValidator();
        typeValidator14.setWhiteSpace("preserve");
        fieldValidator.setValidator(typeValidator14);
        desc.setValidator(fieldValidator);
        // WORKDETAILS is an optional nested object and the final element of the sequence. It is
        // not marked required and has no minOccurs.
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(com.lorrovia.bpm.inbasket.binding.WORKDETAILS.class, "_WORKDETAILS", "WORKDETAILS", org.exolab.castor.xml.NodeType.Element);
        desc.setHandler(new WorkdetailsHandler(this));
        desc.setMultivalued(false);
        addFieldDescriptor(desc);

        //-- validation code for: _WORKDETAILS
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        // This validator has neither a type validator nor an occurrence minimum, so it accepts
        // WORKDETAILS whether present or absent.
        desc.setValidator(fieldValidator);
    }


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method getAccessMode.
     * 
     * @return the access mode specified for this class.
     */
    public org.exolab.castor.mapping.AccessMode getAccessMode(
    ) {
        // Returning null means this descriptor declares no access mode of its own for the
        // described class.
        return null;
    }

    /**
     * Method getExtends.
     * 
     * @return the extended descriptor
     */
    public org.exolab.castor.mapping.ClassDescriptor getExtends(
    ) {
        // Returning null means WORKOBJECT is described as having no parent descriptor, so every
        // mapped field must come from the field descriptors added in the constructor.
        return null;
    }

    /**
     * Method getIdentity.
     * 
     * @return the identity field, null if this class has no
     * identity.
     */
    public org.exolab.castor.mapping.FieldDescriptor getIdentity(
    ) {
        // Returns the identity field descriptor held by this object. No statement in this class
        // assigns it, so the value returned is whatever the field holds.
        return identity;
    }

    /**
     * Method getJavaClass.
     * 
     * @return the Java class represented by this descriptor.
     */
    public java.lang.Class getJavaClass(
    ) {
        // Ties this descriptor to WORKOBJECT. The handlers below cast every object they receive to
        // this same class, so the two must agree.
        return com.lorrovia.bpm.inbasket.binding.WORKOBJECT.class;
    }

    /**
     * Method getNameSpacePrefix.
     * 
     * @return the namespace prefix to use when marshaling as XML.
     */
    public java.lang.String getNameSpacePrefix(
    ) {
        // Returns the stored namespace prefix used when WORKOBJECT elements are written.
        return nsPrefix;
    }

    /**
     * Method getNameSpaceURI.
     * 
     * @return the namespace URI used when marshaling and
     * unmarshaling as XML.
     */
    public java.lang.String getNameSpaceURI(
    ) {
        // Returns the namespace URI used for both writing and matching WORKOBJECT elements. A null
        // value means the element is not placed in a namespace.
        return nsURI;
    }

    /**
     * Method getValidator.
     * 
     * @return a specific validator for the class described by this
     * ClassDescriptor.
     */
    public org.exolab.castor.xml.TypeValidator getValidator(
    ) {
        // The descriptor acts as its own type validator, so validating a WORKOBJECT runs through
        // the field descriptors and their FieldValidators set up in the constructor.
        return this;
    }

    /**
     * Method getXMLName.
     * 
     * @return the XML Name for the Class being described.
     */
    public java.lang.String getXMLName(
    ) {
        // Returns the element name assigned in the constructor, which is the name expected for the
        // root of a WORKOBJECT fragment.
        return xmlName;
    }

    //-----------------/
   //- Inner Classes -/
  //-----------------/

    /**
     * Class WorkunitHandler.
     */
    class WorkunitHandler extends org.exolab.castor.xml.XMLFieldHandler {


        /**
         * Field _instance
         */
        private WORKOBJECTDescriptor _instance;


          //----------------/
         //- Constructors -/
        //----------------/

        public WorkunitHandler(WORKOBJECTDescriptor target) {
            super();
            // Keeps a reference to the owning descriptor. getValue, newInstance and setValue do
            // not read it, and work only on the object passed to them.
            _instance = target;
        }


          //-----------/
         //- Methods -/
        //-----------/

        /**
         * Method getValue.
         * 
         * @param object
         */
        public Object getValue(
                Object object) 
        throws java.lang.IllegalStateException {
            // The cast fails with a ClassCastException if Castor passes an object other than a
            // WORKOBJECT. In getValue this exception is not caught and is not wrapped.
            WORKOBJECT target = (WORKOBJECT) object;
            // A primitive long cannot be null, so hasWorkunit tells an unset field apart from a
            // stored 0. Returning null for an unset field lets Castor leave the attribute out or
            // report it as missing.
            if (!target.hasWorkunit())
                return null;
            // Boxes the long for Castor, which works with objects. For example, a workunit of 7 is
            // returned as Long 7 and written as workunit="7".
            return new java.lang.Long(target.getWorkunit());
        }

        /**
         * Method newInstance.
         * 
         * @param object
         */
        public Object newInstance(
                Object object) {
            // Returning null means there is no object for Castor to create here. Castor builds the
            // Long from the attribute text itself and passes it to setValue.
            return null;
        }

        /**
         * Method setValue.
         * 
         * @param value
         * @param object
         */
        public void setValue(
                Object object, 
                Object value) 
        throws java.lang.IllegalStateException, java.lang.IllegalArgumentException {
            // Every exception thrown inside this block is rethrown as an IllegalStateException
            // that carries only the original exception's toString text.
            try {
                WORKOBJECT target = (WORKOBJECT) object;
                // ignore null values for non optional primitives
                if (value == null) { return; }
                // The value must be a Long, and a different boxed type throws a ClassCastException
                // that ends up wrapped below. For example, Long 42 results in setWorkunit(42).
                target.setWorkunit(((java.lang.Long)value).longValue());
            }
            catch(java.lang.Exception ex) {
                // Only the message text of the original exception is kept. Its stack trace is not
                // attached as the cause of the new exception.
                throw new java.lang.IllegalStateException(ex.toString());
            }
        }

    } //-- WorkunitHandler

    /**
     * Class WorkcatvalHandler.
     */
    class WorkcatvalHandler extends org.exolab.castor.xml.XMLFieldHandler {


        /**
         * Field _instance
         */
        private WORKOBJECTDescriptor _instance;


          //----------------/
         //- Constructors -/
        //----------------/

        public WorkcatvalHandler(WORKOBJECTDescriptor target) {
            super();
            _instance = target;
        }


          //-----------/
         //- Methods -/
        //-----------/

        /**
         * Method getValue.
         * 
         * @param object
         */
        public Object getValue(
                Object object) 
        throws java.lang.IllegalStateException {
            WORKOBJECT target = (WORKOBJECT) object;
            // Returns the stored String as is. A null value means the workcatval attribute is left
            // out of the output.
            return target.getWorkcatval();
        }

        /**
         * Method newInstance.
         * 
         * @param object
         */
        public Object newInstance(
                Object object) {
            // Strings need no container object, so null tells Castor to pass the parsed attribute
            // text straight to setValue.
            return null;
        }

        /**
         * Method setValue.
         * 
         * @param value
         * @param object
         */
        public void setValue(
                Object object, 
                Object value) 
        throws java.lang.IllegalStateException, java.lang.IllegalArgumentException {
            try {
                WORKOBJECT target = (WORKOBJECT) object;
                // A null value is passed straight through to setWorkcatval. Unlike the primitive
                // handlers, this handler does not skip nulls.
                target.setWorkcatval((java.lang.String)value);
            }
            catch(java.lang.Exception ex) {
                // Any exception, including a ClassCastException from a non-String value, is
                // reported as an IllegalStateException.
                throw new java.lang.IllegalStateException(ex.toString());
            }
        }

    } //-- WorkcatvalHandler

    /**
     * Class DisplayexecHandler.
     */
    class DisplayexecHandler extends org.exolab.castor.xml.XMLFieldHandler {


        /**
         * Field _instance
         */
        private WORKOBJECTDescriptor _instance;


          //----------------/
         //- Constructors -/
        //----------------/

        public DisplayexecHandler(WORKOBJECTDescriptor target) {
            super();
            _instance = target;
        }


          //-----------/
         //- Methods -/
        //-----------/

        /**
         * Method getValue.
         * 
         * @param object
         */
        public Object getValue(
                Object object) 
        throws java.lang.IllegalStateException {
            WORKOBJECT target = (WORKOBJECT) object;
            // Returns displayexec unchanged. Because the attribute is optional, null is a normal
            // result.
            return target.getDisplayexec();
        }

        /**
         * Method newInstance.
         * 
         * @param object
         */
        public Object newInstance(
                Object object) {
            return null;
        }

        /**
         * Method setValue.
         * 
         * @param value
         * @param object
         */
        public void setValue(
                Object object, 
                Object value) 
        throws java.lang.IllegalStateException, java.lang.IllegalArgumentException {
            try {
                WORKOBJECT target = (WORKOBJECT) object;
                // Stores the attribute text as given. Whitespace was kept by the "preserve" rule,
                // so the stored value matches the input characters exactly.
                target.setDisplayexec((java.lang.String)value);
            }
            catch(java.lang.Exception ex) {
                throw new java.lang.IllegalStateException(ex.toString());
            }
        }

    } //-- DisplayexecHandler

    /**
     * Class PreexecHandler.
     */
    class PreexecHandler extends org.exolab.castor.xml.XMLFieldHandler {


        /**
         * Field _instance
         */
        private WORKOBJECTDescriptor _instance;


          //----------------/
         //- Constructors -/
        //----------------/

        public PreexecHandler(WORKOBJECTDescriptor target) {
            super();
            _instance = target;
        }


          //-----------/
         //- Methods -/
        //-----------/

        /**
         * Method getValue.
         * 
         * @param object
         */
        public Object getValue(
                Object object) 
        throws java.lang.IllegalStateException {
            WORKOBJECT target = (WORKOBJECT) object;
            // Returns preexec. The handler follows the same read path as the other string
            // attribute handlers.
            return target.getPreexec();
        }

        /**
         * Method newInstance.
         * 
         * @param object
         */
        public Object newInstance(
                Object object) {
            return null;
        }

        /**
         * Method setValue.
         * 
         * @param value
         * @param object
         */
        public void setValue(
                Object object, 
                Object value) 
        throws java.lang.IllegalStateException, java.lang.IllegalArgumentException {
            try {
                WORKOBJECT target = (WORKOBJECT) object;
                // The cast to String is the only conversion done here. Any failure is wrapped by
                // the catch block below.
                target.setPreexec((java.lang.String)value);
            }
            catch(java.lang.Exception ex) {
                throw new java.lang.IllegalStateException(ex.toString());
            }
        }

    } //-- PreexecHandler

    /**
     * Class WorktitleHandler.
     */
    class WorktitleHandler extends org.exolab.castor.xml.XMLFieldHandler {


        /**
         * Field _instance
         */
        private WORKOBJECTDescriptor _instance;


          //----------------/
         //- Constructors -/
        //----------------/

        public WorktitleHandler(WORKOBJECTDescriptor target) {
            super();
            _instance = target;
        }


          //-----------/
         //- Methods -/
        //-----------/

        /**
         * Method getValue.
         * 
         * @param object
         */
        public Object getValue(
                Object object) 
        throws java.lang.IllegalStateException {
            WORKOBJECT target = (WORKOBJECT) object;
            // WORKTITLE is required. A null result here makes Castor report the missing element
            // when it writes or validates the object.
            return target.getWORKTITLE();
        }

        /**
         * Method newInstance.
         * 
         * @param object
         */
        public Object newInstance(
                Object object) {
            return null;
        }

        /**
         * Method setValue.
         * 
         * @param value
         * @param object
         */
        public void setValue(
                Object object, 
                Object value) 
        throws java.lang.IllegalStateException, java.lang.IllegalArgumentException {
            try {
                WORKOBJECT target = (WORKOBJECT) object;
                // Stores the parsed WORKTITLE text on the target WORKOBJECT.
                target.setWORKTITLE((java.lang.String)value);
            }
            catch(java.lang.Exception ex) {
                throw new java.lang.IllegalStateException(ex.toString());
            }
        }

    } //-- WorktitleHandler

    /**
     * Class GourlHandler.
     */
    class GourlHandler extends org.exolab.castor.xml.XMLFieldHandler {


        /**
         * Field _instance
         */
        private WORKOBJECTDescriptor _instance;


          //----------------/
         //- Constructors -/
        //----------------/

        public GourlHandler(WORKOBJECTDescriptor target) {
            super();
            _instance = target;
        }


          //-----------/
         //- Methods -/
        //-----------/

        /**
         * Method getValue.
         * 
         * @param object
         */
        public Object getValue(
                Object object) 
        throws java.lang.IllegalStateException {
            WORKOBJECT target = (WORKOBJECT) object;
            // Returns GOURL for marshalling. A null result violates the required flag on this
            // field.
            return target.getGOURL();
        }

        /**
         * Method newInstance.
         * 
         * @param object
         */
        public Object newInstance(
                Object object) {
            return null;
        }

        /**
         * Method setValue.
         * 
         * @param value
         * @param object
         */
        public void setValue(
                Object object, 
                Object value) 
        throws java.lang.IllegalStateException, java.lang.IllegalArgumentException {
            try {
                WORKOBJECT target = (WORKOBJECT) object;
                // GOURL text is stored with its whitespace preserved.
                target.setGOURL((java.lang.String)value);
            }
            catch(java.lang.Exception ex) {
                throw new java.lang.IllegalStateException(ex.toString());
            }
        }

    } //-- GourlHandler

    /**
     * Class DetailurlHandler.
     */
    class DetailurlHandler extends org.exolab.castor.xml.XMLFieldHandler {


        /**
         * Field _instance
         */
        private WORKOBJECTDescriptor _instance;


          //----------------/
         //- Constructors -/
        //----------------/

        public DetailurlHandler(WORKOBJECTDescriptor target) {
            super();
            _instance = target;
        }


          //-----------/
         //- Methods -/
        //-----------/

        /**
         * Method getValue.
         * 
         * @param object
         */
        public Object getValue(
                Object object) 
        throws java.lang.IllegalStateException {
            WORKOBJECT target = (WORKOBJECT) object;
            // Returns DETAILURL, another required element read through the same getter pattern.
            return target.getDETAILURL();
        }

        /**
         * Method newInstance.
         * 
         * @param object
         */
        public Object newInstance(
                Object object) {
            return null;
        }

        /**
         * Method setValue.
         * 
         * @param value
         * @param object
         */
        public void setValue(
                Object object, 
                Object value) 
        throws java.lang.IllegalStateException, java.lang.IllegalArgumentException {
            try {
                WORKOBJECT target = (WORKOBJECT) object;
                // Stores DETAILURL. Any failure in the cast or setter is wrapped into an
                // IllegalStateException.
                target.setDETAILURL((java.lang.String)value);
            }
            catch(java.lang.Exception ex) {
                throw new java.lang.IllegalStateException(ex.toString());
            }
        }

    } //-- DetailurlHandler

    /**
     * Class DisplayexecurlHandler.
     */
    class DisplayexecurlHandler extends org.exolab.castor.xml.XMLFieldHandler {


        /**
         * Field _instance
         */
        private WORKOBJECTDescriptor _instance;


          //----------------/
         //- Constructors -/
        //----------------/

        public DisplayexecurlHandler(WORKOBJECTDescriptor target) {
            super();
            _instance = target;
        }


          //-----------/
         //- Methods -/
        //-----------/

        /**
         * Method getValue.
         * 
         * @param object
         */
        public Object getValue(
                Object object) 
        throws java.lang.IllegalStateException {
            WORKOBJECT target = (WORKOBJECT) object;
            // DISPLAYEXECURL is optional, so a null result simply leaves the element out of the
            // output.
            return target.getDISPLAYEXECURL();
        }

        /**
         * Method newInstance.
         * 
         * @param object
         */
        public Object newInstance(
                Object object) {
            return null;
        }

        /**
         * Method setValue.
         * 
         * @param value
         * @param object
         */
        public void setValue(
                Object object, 
                Object value) 
        throws java.lang.IllegalStateException, java.lang.IllegalArgumentException {
            try {
                WORKOBJECT target = (WORKOBJECT) object;
                // Accepts null as well as text, because the field is optional and nulls are not
                // filtered here.
                target.setDISPLAYEXECURL((java.lang.String)value);
            }
            catch(java.lang.Exception ex) {
                throw new java.lang.IllegalStateException(ex.toString());
            }
        }

    } //-- DisplayexecurlHandler

    /**
     * Class ListactionsHandler.
     */
    class ListactionsHandler extends org.exolab.castor.xml.XMLFieldHandler {


        /**
         * Field _instance
         */
        private WORKOBJECTDescriptor _instance;


          //----------------/
         //- Constructors -/
        //----------------/

        public ListactionsHandler(WORKOBJECTDescriptor target) {
            super();
            _instance = target;
        }


          //-----------/
         //- Methods -/
        //-----------/

        /**
         * Method getValue.
         * 
         * @param object
         */
        public Object getValue(
                Object object) 
        throws java.lang.IllegalStateException {
            WORKOBJECT target = (WORKOBJECT) object;
            // Returns the nested LISTACTIONS object. Castor then writes it using the mapping for
            // that class.
            return target.getLISTACTIONS();
        }

        /**
         * Method newInstance.
         * 
         * @param object
         */
        public Object newInstance(
                Object object) {
            // Unlike the string handlers, this returns a new, empty LISTACTIONS. Castor fills it
            // from the child element and then passes it to setValue. The parent object argument is
            // not used.
            return new LISTACTIONS();
        }

        /**
         * Method setValue.
         * 
         * @param value
         * @param object
         */
        public void setValue(
                Object object, 
                Object value) 
        throws java.lang.IllegalStateException, java.lang.IllegalArgumentException {
            try {
                WORKOBJECT target = (WORKOBJECT) object;
                // The value is expected to be the LISTACTIONS produced by newInstance after Castor
                // has filled it.
                target.setLISTACTIONS((LISTACTIONS)value);
            }
            catch(java.lang.Exception ex) {
                throw new java.lang.IllegalStateException(ex.toString());
            }
        }

    } //-- ListactionsHandler

    /**
     * Class ListmessageHandler.
     */
    class ListmessageHandler extends org.exolab.castor.xml.XMLFieldHandler {


        /**
         * Field _instance
         */
        private WORKOBJECTDescriptor _instance;


          //----------------/
         //- Constructors -/
        //----------------/

        public ListmessageHandler(WORKOBJECTDescriptor target) {
            super();
            _instance = target;
        }


          //-----------/
         //- Methods -/
        //-----------/

        /**
         * Method getValue.
         * 
         * @param object
         */
        public Object getValue(
                Object object) 
        throws java.lang.IllegalStateException {
            WORKOBJECT target = (WORKOBJECT) object;
            // Returns LISTMESSAGE, a required whitespace-preserving string element.
            return target.getLISTMESSAGE();
        }

        /**
         * Method newInstance.
         * 
         * @param object
         */
        public Object newInstance(
                Object object) {
            return null;
        }

        /**
         * Method setValue.
         * 
         * @param value
         * @param object
         */
        public void setValue(
                Object object, 
                Object value) 
        throws java.lang.IllegalStateException, java.lang.IllegalArgumentException {
            try {
                WORKOBJECT target = (WORKOBJECT) object;
                // Stores the LISTMESSAGE text on the target.
                target.setLISTMESSAGE((java.lang.String)value);
            }
            catch(java.lang.Exception ex) {
                throw new java.lang.IllegalStateException(ex.toString());
            }
        }

    } //-- ListmessageHandler

    /**
     * Class WorkcategoryHandler.
     */
    class WorkcategoryHandler extends org.exolab.castor.xml.XMLFieldHandler {


        /**
         * Field _instance
         */
        private WORKOBJECTDescriptor _instance;


          //----------------/
         //- Constructors -/
        //----------------/

        public WorkcategoryHandler(WORKOBJECTDescriptor target) {
            super();
            _instance = target;
        }


          //-----------/
         //- Methods -/
        //-----------/

        /**
         * Method getValue.
         * 
         * @param object
         */
        public Object getValue(
                Object object) 
        throws java.lang.IllegalStateException {
            WORKOBJECT target = (WORKOBJECT) object;
            // Returns WORKCATEGORY for marshalling. This field is required.
            return target.getWORKCATEGORY();
        }

        /**
         * Method newInstance.
         * 
         * @param object
         */
        public Object newInstance(
                Object object) {
            return null;
        }

        /**
         * Method setValue.
         * 
         * @param value
         * @param object
         */
        public void setValue(
                Object object, 
                Object value) 
        throws java.lang.IllegalStateException, java.lang.IllegalArgumentException {
            try {
                WORKOBJECT target = (WORKOBJECT) object;
                // Stores WORKCATEGORY exactly as parsed.
                target.setWORKCATEGORY((java.lang.String)value);
            }
            catch(java.lang.Exception ex) {
                throw new java.lang.IllegalStateException(ex.toString());
            }
        }

    } //-- WorkcategoryHandler

    /**
     * Class ProductlineHandler.
     */
    class ProductlineHandler extends org.exolab.castor.xml.XMLFieldHandler {


        /**
         * Field _instance
         */
        private WORKOBJECTDescriptor _instance;


          //----------------/
         //- Constructors -/
        //----------------/

        public ProductlineHandler(WORKOBJECTDescriptor target) {
            super();
            _instance = target;
        }


          //-----------/
         //- Methods -/
        //-----------/

        /**
         * Method getValue.
         * 
         * @param object
         */
        public Object getValue(
                Object object) 
        throws java.lang.IllegalStateException {
            WORKOBJECT target = (WORKOBJECT) object;
            // Returns PRODUCTLINE, the last plain string element before the date fields.
            return target.getPRODUCTLINE();
        }

        /**
         * Method newInstance.
         * 
         * @param object
         */
        public Object newInstance(
                Object object) {
            return null;
        }

        /**
         * Method setValue.
         * 
         * @param value
         * @param object
         */
        public void setValue(
                Object object, 
                Object value) 
        throws java.lang.IllegalStateException, java.lang.IllegalArgumentException {
            try {
                WORKOBJECT target = (WORKOBJECT) object;
                // Stores PRODUCTLINE. Any failure is wrapped as an IllegalStateException.
                target.setPRODUCTLINE((java.lang.String)value);
            }
            catch(java.lang.Exception ex) {
                throw new java.lang.IllegalStateException(ex.toString());
            }
        }

    } //-- ProductlineHandler

    /**
     * Class StartdateHandler.
     */
    class StartdateHandler extends org.exolab.castor.xml.XMLFieldHandler {


        /**
         * Field _instance
         */
        private WORKOBJECTDescriptor _instance;


          //----------------/
         //- Constructors -/
        //----------------/

        public StartdateHandler(WORKOBJECTDescriptor target) {
            super();
            _instance = target;
        }


          //-----------/
         //- Methods -/
        //-----------/

        /**
         * Method getValue.
         * 
         * @param object
         */
        public Object getValue(
                Object object) 
        throws java.lang.IllegalStateException {
            WORKOBJECT target = (WORKOBJECT) object;
            // Returns the stored Castor Date, which Castor turns into date text when writing.
            return target.getSTARTDATE();
        }

        /**
         * Method newInstance.
         * 
         * @param object
         */
        public Object newInstance(
                Object object) {
            // Creates a new Castor Date for Castor to fill from the STARTDATE element text, then
            // hand to setValue.
            return new org.exolab.castor.types.Date();
        }

        /**
         * Method setValue.
         * 
         * @param value
         * @param object
         */
        public void setValue(
                Object object, 
                Object value) 
        throws java.lang.IllegalStateException, java.lang.IllegalArgumentException {
            try {
                WORKOBJECT target = (WORKOBJECT) object;
                // The value must be an org.exolab.castor.types.Date. A java.util.Date or a String
                // would fail the cast and be wrapped as an IllegalStateException.
                target.setSTARTDATE((org.exolab.castor.types.Date)value);
            }
            catch(java.lang.Exception ex) {
                throw new java.lang.IllegalStateException(ex.toString());
            }
        }

    } //-- StartdateHandler

    /**
     * Class DuedateHandler.
     */
    class DuedateHandler extends org.exolab.castor.xml.XMLFieldHandler {


        /**
         * Field _instance
         */
        private WORKOBJECTDescriptor _instance;


          //----------------/
         //- Constructors -/
        //----------------/

        public DuedateHandler(WORKOBJECTDescriptor target) {
            super();
            _instance = target;
        }


          //-----------/
         //- Methods -/
        //-----------/

        /**
         * Method getValue.
         * 
         * @param object
         */
        public Object getValue(
                Object object) 
        throws java.lang.IllegalStateException {
            WORKOBJECT target = (WORKOBJECT) object;
            // DUEDATE is optional, so a null result leaves the element out of the output.
            return target.getDUEDATE();
        }

        /**
         * Method newInstance.
         * 
         * @param object
         */
        public Object newInstance(
                Object object) {
            // Creates a new Date for an incoming DUEDATE element, just as StartdateHandler does.
            return new org.exolab.castor.types.Date();
        }

        /**
         * Method setValue.
         * 
         * @param value
         * @param object
         */
        public void setValue(
                Object object, 
                Object value) 
        throws java.lang.IllegalStateException, java.lang.IllegalArgumentException {
            try {
                WORKOBJECT target = (WORKOBJECT) object;
                // Stores the parsed due date. This works the same way as the STARTDATE setter.
                target.setDUEDATE((org.exolab.castor.types.Date)value);
            }
            catch(java.lang.Exception ex) {
                throw new java.lang.IllegalStateException(ex.toString());
            }
        }

    } //-- DuedateHandler

    /**
     * Class ReassignedHandler.
     */
    class ReassignedHandler extends org.exolab.castor.xml.XMLFieldHandler {


        /**
         * Field _instance
         */
        private WORKOBJECTDescriptor _instance;


          //----------------/
         //- Constructors -/
        //----------------/

        public ReassignedHandler(WORKOBJECTDescriptor target) {
            super();
            _instance = target;
        }


          //-----------/
         //- Methods -/
        //-----------/

        /**
         * Method getValue.
         * 
         * @param object
         */
        public Object getValue(
                Object object) 
        throws java.lang.IllegalStateException {
            WORKOBJECT target = (WORKOBJECT) object;
            // hasReAssigned tells an unset flag apart from a stored false. Without this check an
            // unset field would be written as false and the required check could not catch it.
            if (!target.hasReAssigned())
                return null;
            // Boxes the flag. For example, a stored true is returned as Boolean.TRUE and written
            // as "true" in the ReAssigned element.
            return new java.lang.Boolean(target.getReAssigned());
        }

        /**
         * Method newInstance.
         * 
         * @param object
         */
        public Object newInstance(
                Object object) {
            // No object is created for a boolean. Castor converts the element text and passes the
            // resulting Boolean to setValue.
            return null;
        }

        /**
         * Method setValue.
         * 
         * @param value
         * @param object
         */
        public void setValue(
                Object object, 
                Object value) 
        throws java.lang.IllegalStateException, java.lang.IllegalArgumentException {
            try {
                WORKOBJECT target = (WORKOBJECT) object;
                // ignore null values for non optional primitives
                if (value == null) { return; }
                // A null value has already returned above, so the primitive field keeps its
                // previous state. Otherwise Boolean.TRUE results in setReAssigned(true).
                target.setReAssigned(((Boolean) value).booleanValue());
            }
            catch(java.lang.Exception ex) {
                throw new java.lang.IllegalStateException(ex.toString());
            }
        }

    } //-- ReassignedHandler

    /**
     * Class MessagespendingHandler.
     */
    class MessagespendingHandler extends org.exolab.castor.xml.XMLFieldHandler {


        /**
         * Field _instance
         */
        private WORKOBJECTDescriptor _instance;


          //----------------/
         //- Constructors -/
        //----------------/

        public MessagespendingHandler(WORKOBJECTDescriptor target) {
            super();
            _instance = target;
        }


          //-----------/
         //- Methods -/
        //-----------/

        /**
         * Method getValue.
         * 
         * @param object
         */
        public Object getValue(
                Object object) 
        throws java.lang.IllegalStateException {
            WORKOBJECT target = (WORKOBJECT) object;
            // Returns the nested MESSAGESPENDING object so Castor can write it as a child element.
            return target.getMESSAGESPENDING();
        }

        /**
         * Method newInstance.
         * 
         * @param object
         */
        public Object newInstance(
                Object object) {
            // Creates an empty MESSAGESPENDING for Castor to fill while reading the element.
            return new MESSAGESPENDING();
        }

        /**
         * Method setValue.
         * 
         * @param value
         * @param object
         */
        public void setValue(
                Object object, 
                Object value) 
        throws java.lang.IllegalStateException, java.lang.IllegalArgumentException {
            try {
                WORKOBJECT target = (WORKOBJECT) object;
                // Stores the filled MESSAGESPENDING on the target WORKOBJECT.
                target.setMESSAGESPENDING((MESSAGESPENDING)value);
            }
            catch(java.lang.Exception ex) {
                throw new java.lang.IllegalStateException(ex.toString());
            }
        }

    } //-- MessagespendingHandler

    /**
     * Class FolderspendingHandler.
     */
    class FolderspendingHandler extends org.exolab.castor.xml.XMLFieldHandler {


        /**
         * Field _instance
         */
        private WORKOBJECTDescriptor _instance;


          //----------------/
         //- Constructors -/
        //----------------/

        public FolderspendingHandler(WORKOBJECTDescriptor target) {
            super();
            _instance = target;
        }


          //-----------/
         //- Methods -/
        //-----------/

        /**
         * Method getValue.
         * 
         * @param object
         */
        public Object getValue(
                Object object) 
        throws java.lang.IllegalStateException {
            WORKOBJECT target = (WORKOBJECT) object;
            // Returns the nested FOLDERSPENDING object for marshalling.
            return target.getFOLDERSPENDING();
        }

        /**
         * Method newInstance.
         * 
         * @param object
         */
        public Object newInstance(
                Object object) {
            // Creates an empty FOLDERSPENDING that Castor fills from the input before calling
            // setValue.
            return new FOLDERSPENDING();
        }

        /**
         * Method setValue.
         * 
         * @param value
         * @param object
         */
        public void setValue(
                Object object, 
                Object value) 
        throws java.lang.IllegalStateException, java.lang.IllegalArgumentException {
            try {
                WORKOBJECT target = (WORKOBJECT) object;
                // Stores the filled FOLDERSPENDING object on the target.
                target.setFOLDERSPENDING((FOLDERSPENDING)value);
            }
            catch(java.lang.Exception ex) {
                throw new java.lang.IllegalStateException(ex.toString());
            }
        }

    } //-- FolderspendingHandler

    /**
     * Class HasdisplayexecHandler.
     */
    class HasdisplayexecHandler extends org.exolab.castor.xml.XMLFieldHandler {


        /**
         * Field _instance
         */
        private WORKOBJECTDescriptor _instance;


          //----------------/
         //- Constructors -/
        //----------------/

        public HasdisplayexecHandler(WORKOBJECTDescriptor target) {
            super();
            _instance = target;
        }


          //-----------/
         //- Methods -/
        //-----------/

        /**
         * Method getValue.
         * 
         * @param object
         */
        public Object getValue(
                Object object) 
        throws java.lang.IllegalStateException {
            WORKOBJECT target = (WORKOBJECT) object;
            // Returns the HASDISPLAYEXEC object. The field is required, so a null value is
            // reported as a missing element.
            return target.getHASDISPLAYEXEC();
        }

        /**
         * Method newInstance.
         * 
         * @param object
         */
        public Object newInstance(
                Object object) {
            // Creates an empty HASDISPLAYEXEC to receive the child element's content.
            return new HASDISPLAYEXEC();
        }

        /**
         * Method setValue.
         * 
         * @param value
         * @param object
         */
        public void setValue(
                Object object, 
                Object value) 
        throws java.lang.IllegalStateException, java.lang.IllegalArgumentException {
            try {
                WORKOBJECT target = (WORKOBJECT) object;
                // Stores the HASDISPLAYEXEC object built by newInstance after Castor has filled
                // it.
                target.setHASDISPLAYEXEC((HASDISPLAYEXEC)value);
            }
            catch(java.lang.Exception ex) {
                throw new java.lang.IllegalStateException(ex.toString());
            }
        }

    } //-- HasdisplayexecHandler

    /**
     * Class HistorypendingHandler.
     */
    class HistorypendingHandler extends org.exolab.castor.xml.XMLFieldHandler {


        /**
         * Field _instance
         */
        private WORKOBJECTDescriptor _instance;


          //----------------/
         //- Constructors -/
        //----------------/

        public HistorypendingHandler(WORKOBJECTDescriptor target) {
            super();
            _instance = target;
        }


          //-----------/
         //- Methods -/
        //-----------/

        /**
         * Method getValue.
         * 
         * @param object
         */
        public Object getValue(
                Object object) 
        throws java.lang.IllegalStateException {
            WORKOBJECT target = (WORKOBJECT) object;
            // Returns the HISTORYPENDING object for marshalling.
            return target.getHISTORYPENDING();
        }

        /**
         * Method newInstance.
         * 
         * @param object
         */
        public Object newInstance(
                Object object) {
            // Creates an empty HISTORYPENDING for Castor to fill during reading.
            return new HISTORYPENDING();
        }

        /**
         * Method setValue.
         * 
         * @param value
         * @param object
         */
        public void setValue(
                Object object, 
                Object value) 
        throws java.lang.IllegalStateException, java.lang.IllegalArgumentException {
            try {
                WORKOBJECT target = (WORKOBJECT) object;
                // Stores the filled HISTORYPENDING object on the target.
                target.setHISTORYPENDING((HISTORYPENDING)value);
            }
            catch(java.lang.Exception ex) {
                throw new java.lang.IllegalStateException(ex.toString());
            }
        }

    } //-- HistorypendingHandler

    /**
     * Class OriginatorHandler.
     */
    class OriginatorHandler extends org.exolab.castor.xml.XMLFieldHandler {


        /**
         * Field _instance
         */
        private WORKOBJECTDescriptor _instance;


          //----------------/
         //- Constructors -/
        //----------------/

        public OriginatorHandler(WORKOBJECTDescriptor target) {
            super();
            _instance = target;
        }


          //-----------/
         //- Methods -/
        //-----------/

        /**
         * Method getValue.
         * 
         * @param object
         */
        public Object getValue(
                Object object) 
        throws java.lang.IllegalStateException {
            WORKOBJECT target = (WORKOBJECT) object;
            // Returns the optional Originator string. A null result leaves the element out of the
            // output.
            return target.getOriginator();
        }

        /**
         * Method newInstance.
         * 
         * @param object
         */
        public Object newInstance(
                Object object) {
            return null;
        }

        /**
         * Method setValue.
         * 
         * @param value
         * @param object
         */
        public void setValue(
                Object object, 
                Object value) 
        throws java.lang.IllegalStateException, java.lang.IllegalArgumentException {
            try {
                WORKOBJECT target = (WORKOBJECT) object;
                // Stores the Originator text, or null. Whitespace has already been preserved by
                // the field's validator rule.
                target.setOriginator((java.lang.String)value);
            }
            catch(java.lang.Exception ex) {
                throw new java.lang.IllegalStateException(ex.toString());
            }
        }

    } //-- OriginatorHandler

    /**
     * Class WorkdetailsHandler.
     */
    class WorkdetailsHandler extends org.exolab.castor.xml.XMLFieldHandler {


        /**
         * Field _instance
         */
        private WORKOBJECTDescriptor _instance;


          //----------------/
         //- Constructors -/
        //----------------/

        public WorkdetailsHandler(WORKOBJECTDescriptor target) {
            super();
            _instance = target;
        }


          //-----------/
         //- Methods -/
        //-----------/

        /**
         * Method getValue.
         * 
         * @param object
         */
        public Object getValue(
                Object object) 
        throws java.lang.IllegalStateException {
            WORKOBJECT target = (WORKOBJECT) object;
            // Returns the optional WORKDETAILS object. A null result means no WORKDETAILS element
            // is written.
            return target.getWORKDETAILS();
        }

        /**
         * Method newInstance.
         * 
         * @param object
         */
        public Object newInstance(
                Object object) {
            // Creates an empty WORKDETAILS when the optional element appears in the input. This is
            // the last nested type the descriptor creates.
            return new WORKDETAILS();
        }

        /**
         * Method setValue.
         * 
         * @param value
         * @param object
         */
        public void setValue(
                Object object, 
                Object value) 
        throws java.lang.IllegalStateException, java.lang.IllegalArgumentException {
            try {
                WORKOBJECT target = (WORKOBJECT) object;
                // Stores the filled WORKDETAILS on the target WORKOBJECT. Any failure in the cast
                // or setter is wrapped as an IllegalStateException.
                target.setWORKDETAILS((WORKDETAILS)value);
            }
            catch(java.lang.Exception ex) {
                throw new java.lang.IllegalStateException(ex.toString());
            }
        }

    } //-- WorkdetailsHandler

}
