/*
 * Tells Castor how a WORKOBJECT maps to and from the WORKOBJECT XML element. The constructor
 * registers five attributes and sixteen elements. Each is registered as a field descriptor
 * carrying its Java type, XML name, node type, a field handler from this package that reads and
 * writes the WORKOBJECT, and a FieldValidator with occurrence and type checks. The element
 * descriptors are added as an ordered sequence, so their order in the constructor is the order
 * they are described in. Class objects for field types are resolved through lookupClass and kept
 * in static fields, so later instances reuse them. The accessors then report the bound class and
 * the XML name, and return null for the namespace, identity, access mode and superclass
 * descriptor.
 */
package com.lorrovia.bpm.inbasket.binding.worksDetail;

/**
 * Extends XMLClassDescriptorImpl, which holds the field descriptors the constructor adds; the
 * methods below supply the class-level answers Castor asks for.
 */
public class WORKOBJECTDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {

    //--------------------------/
    //- Class/Member Variables -/
    //--------------------------/

    private java.lang.String nsPrefix;
    /**
     * Like nsPrefix, nsURI is never assigned in this class, so it stays null and WORKOBJECT is
     * described without a namespace.
     */
    private java.lang.String nsURI;
    /**
     * Holds the element name that getXMLName returns; it is the only one of these four instance
     * fields the constructor sets.
     */
    private java.lang.String xmlName;
    /**
     * Never assigned here, so getIdentity returns null and WORKOBJECT has no identity field.
     */
    private org.exolab.castor.xml.XMLFieldDescriptor identity;


    //----------------/
    //- Constructors -/
    //----------------/

    public WORKOBJECTDescriptor() {
        // The constructor builds every field descriptor eagerly, so each new WORKOBJECTDescriptor
        // also creates twenty-one new handler instances, one per field, each given this
        // descriptor.
        super();
        xmlName = "WORKOBJECT";
        // desc and fieldValidator are reused for every field; setValidator on desc runs after
        // addFieldDescriptor and still works because desc refers to the same object that was
        // added, so it must happen before the next field reassigns desc.
        org.exolab.castor.xml.util.XMLFieldDescriptorImpl desc  = null;
        org.exolab.castor.xml.FieldValidator        fieldValidator = null;
        //-- set grouping compositor
        setCompositorAsSequence();

        //-- initialize attribute descriptors

        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(
            java.lang.Long.TYPE, "_workunit", "workunit", org.exolab.castor.xml.NodeType.Attribute);
        // workunit is the only field typed with a primitive class passed straight in (Long.TYPE,
        // with no cache), and the only required attribute; its handler maps an unset value to null
        // and ignores a null on set.
        desc.setHandler(
             new com.lorrovia.bpm.inbasket.binding.worksDetail.WorkunitFieldHandler (this) );
        desc.setRequired(true);
        addFieldDescriptor(desc);

        //-- validation code for: _workunit
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        // minOccurs 1 matches setRequired(true), so validation treats a WORKOBJECT without a
        // workunit attribute as invalid.
        fieldValidator.setMinOccurs(1);
        { //-- local scope
            org.exolab.castor.xml.validators.LongValidator typeValidator;
            // The LongValidator gets no minimum or maximum here, so only the long type is checked.
            typeValidator = new org.exolab.castor.xml.validators.LongValidator();
            fieldValidator.setValidator(typeValidator);
        }
        desc.setValidator(fieldValidator);

        // The ternary resolves java.lang.String once into the static workcatvalClass and reuses it
        // on later constructions; each field has its own cache slot, except that STARTDATE and
        // DUEDATE share dateClass.
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(
                (workcatvalClass == null)
            ? (workcatvalClass = lookupClass("java.lang.String"))
            : workcatvalClass,
            "_workcatval", "workcatval",
            org.exolab.castor.xml.NodeType.Attribute);

        // The String fields are marked immutable; the Date, boolean and generated-class fields
        // below do not get this call. The four String attributes from workcatval to approdline get
        // neither setRequired nor minOccurs, so they may be absent.
        desc.setImmutable(true);
        desc.setHandler(
             new com.lorrovia.bpm.inbasket.binding.worksDetail.WorkcatvalFieldHandler (this) );
        addFieldDescriptor(desc);

        //-- validation code for: _workcatval
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            org.exolab.castor.xml.validators.StringValidator typeValidator;
            typeValidator = new org.exolab.castor.xml.validators.StringValidator();
            // The whitespace mode preserve keeps attribute text exactly as read, with no
            // collapsing or trimming, before the string checks run.
            typeValidator.setWhiteSpace("preserve");
            fieldValidator.setValidator(typeValidator);
        }
        desc.setValidator(fieldValidator);

        // displayexec repeats the workcatval pattern: an optional, immutable String attribute with
        // preserved whitespace, backed by DisplayexecFieldHandler.
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(
                (displayexecClass == null)
            ? (displayexecClass = lookupClass("java.lang.String"))
            : displayexecClass,
            "_displayexec", "displayexec",
            org.exolab.castor.xml.NodeType.Attribute);

        desc.setImmutable(true);
        desc.setHandler(
             new com.lorrovia.bpm.inbasket.binding.worksDetail.DisplayexecFieldHandler (this) );
        addFieldDescriptor(desc);

        //-- validation code for: _displayexec
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            org.exolab.castor.xml.validators.StringValidator typeValidator;
            typeValidator = new org.exolab.castor.xml.validators.StringValidator();
            typeValidator.setWhiteSpace("preserve");
            fieldValidator.setValidator(typeValidator);
        }
        desc.setValidator(fieldValidator);

        // preexec follows the same optional String attribute pattern and is handled by
        // PreexecFieldHandler.
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(
                (preexecClass == null)
            ? (preexecClass = lookupClass("java.lang.String"))
            : preexecClass,
            "_preexec", "preexec",
            org.exolab.castor.xml.NodeType.Attribute);

        desc.setImmutable(true);
        desc.setHandler(
             new com.lorrovia.bpm.inbasket.binding.worksDetail.PreexecFieldHandler (this) );
        addFieldDescriptor(desc);

        //-- validation code for: _preexec
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            org.exolab.castor.xml.validators.StringValidator typeValidator;
            typeValidator = new org.exolab.castor.xml.validators.StringValidator();
            typeValidator.setWhiteSpace("preserve");
            fieldValidator.setValidator(typeValidator);
        }
        desc.setValidator(fieldValidator);

        // approdline is the last of the five attributes, again optional and String-typed, with its
        // own cache slot approdlineClass.
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(
                (approdlineClass == null)
            ? (approdlineClass = lookupClass("java.lang.String"))
            : approdlineClass,
            "_approdline", "approdline",
            org.exolab.castor.xml.NodeType.Attribute);

        desc.setImmutable(true);
        desc.setHandler(
             new com.lorrovia.bpm.inbasket.binding.worksDetail.ApprodlineFieldHandler (this) );
        addFieldDescriptor(desc);

        //-- validation code for: _approdline
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            org.exolab.castor.xml.validators.StringValidator typeValidator;
            typeValidator = new org.exolab.castor.xml.validators.StringValidator();
            typeValidator.setWhiteSpace("preserve");
            fieldValidator.setValidator(typeValidator);
        }
        desc.setValidator(fieldValidator);

        // Elements start here. Because the compositor is a sequence, the order of these element
        // blocks, from WORKTITLE to WORKDETAILS, is the order the class describes.
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(
                (worktitleClass == null)
            ? (worktitleClass = lookupClass("java.lang.String"))
            : worktitleClass,
            "_WORKTITLE", "WORKTITLE",
            org.exolab.castor.xml.NodeType.Element);

        desc.setImmutable(true);
        desc.setHandler(
             new com.lorrovia.bpm.inbasket.binding.worksDetail.WorktitleFieldHandler (this) );
        // Required String elements pair setRequired(true) with minOccurs 1 in their validator;
        // setMultivalued(false) binds at most one WORKTITLE to the single field.
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);

        //-- validation code for: _WORKTITLE
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        fieldValidator.setMinOccurs(1);
        { //-- local scope
            org.exolab.castor.xml.validators.StringValidator typeValidator;
            typeValidator = new org.exolab.castor.xml.validators.StringValidator();
            typeValidator.setWhiteSpace("preserve");
            fieldValidator.setValidator(typeValidator);
        }
        desc.setValidator(fieldValidator);

        // GOURL is configured exactly like WORKTITLE: a required, single-valued, immutable String
        // element with preserved whitespace.
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(
                (gourlClass == null)
            ? (gourlClass = lookupClass("java.lang.String"))
            : gourlClass,
            "_GOURL", "GOURL",
            org.exolab.castor.xml.NodeType.Element);

        desc.setImmutable(true);
        desc.setHandler(
             new com.lorrovia.bpm.inbasket.binding.worksDetail.GourlFieldHandler (this) );
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);

        //-- validation code for: _GOURL
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        fieldValidator.setMinOccurs(1);
        { //-- local scope
            org.exolab.castor.xml.validators.StringValidator typeValidator;
            typeValidator = new org.exolab.castor.xml.validators.StringValidator();
            typeValidator.setWhiteSpace("preserve");
            fieldValidator.setValidator(typeValidator);
        }
        desc.setValidator(fieldValidator);

        // DETAILURL is likewise a required, single-valued String element and is checked for at
        // least one occurrence.
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(
                (detailurlClass == null)
            ? (detailurlClass = lookupClass("java.lang.String"))
            : detailurlClass,
            "_DETAILURL", "DETAILURL",
            org.exolab.castor.xml.NodeType.Element);

        desc.setImmutable(true);
        desc.setHandler(
             new com.lorrovia.bpm.inbasket.binding.worksDetail.DetailurlFieldHandler (this) );
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);

        //-- validation code for: _DETAILURL
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        fieldValidator.setMinOccurs(1);
        { //-- local scope
            org.exolab.castor.xml.validators.StringValidator typeValidator;
            typeValidator = new org.exolab.castor.xml.validators.StringValidator();
            typeValidator.setWhiteSpace("preserve");
            fieldValidator.setValidator(typeValidator);
        }
        desc.setValidator(fieldValidator);

        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(
                (displayexecurlClass == null)
            ? (displayexecurlClass = lookupClass("java.lang.String"))
            : displayexecurlClass,
            "_DISPLAYEXECURL", "DISPLAYEXECURL",
            org.exolab.castor.xml.NodeType.Element);

        desc.setImmutable(true);
        desc.setHandler(
             new com.lorrovia.bpm.inbasket.binding.worksDetail.DisplayexecurlFieldHandler (this) );
        // DISPLAYEXECURL is the first optional element: it skips setRequired, and its validator
        // sets no minOccurs, so its absence passes validation.
        desc.setMultivalued(false);
        addFieldDescriptor(desc);

        //-- validation code for: _DISPLAYEXECURL
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            org.exolab.castor.xml.validators.StringValidator typeValidator;
            typeValidator = new org.exolab.castor.xml.validators.StringValidator();
            typeValidator.setWhiteSpace("preserve");
            fieldValidator.setValidator(typeValidator);
        }
        desc.setValidator(fieldValidator);

        // LISTACTIONS is bound to a generated class rather than String, is not marked immutable,
        // and relies on ListactionsFieldHandler.newInstance to provide a fresh object while
        // unmarshalling.
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(
                (listactionsClass == null)
            ? (listactionsClass = lookupClass("com.lorrovia.bpm.inbasket.binding.worksDetail.LISTACTIONS"))
            : listactionsClass,
            "_LISTACTIONS", "LISTACTIONS",
            org.exolab.castor.xml.NodeType.Element);

        desc.setHandler(
             new com.lorrovia.bpm.inbasket.binding.worksDetail.ListactionsFieldHandler (this) );
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);

        //-- validation code for: _LISTACTIONS
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        fieldValidator.setMinOccurs(1);
        // No type validator is attached to this object-typed element; only the occurrence check of
        // minOccurs 1 applies.
        desc.setValidator(fieldValidator);

        // LISTMESSAGE returns to the String pattern: required, immutable, single-valued, with
        // whitespace preserved.
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(
                (listmessageClass == null)
            ? (listmessageClass = lookupClass("java.lang.String"))
            : listmessageClass,
            "_LISTMESSAGE", "LISTMESSAGE",
            org.exolab.castor.xml.NodeType.Element);

        desc.setImmutable(true);
        desc.setHandler(
             new com.lorrovia.bpm.inbasket.binding.worksDetail.ListmessageFieldHandler (this) );
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);

        //-- validation code for: _LISTMESSAGE
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        fieldValidator.setMinOccurs(1);
        { //-- local scope
            org.exolab.castor.xml.validators.StringValidator typeValidator;
            typeValidator = new org.exolab.castor.xml.validators.StringValidator();
            typeValidator.setWhiteSpace("preserve");
            fieldValidator.setValidator(typeValidator);
        }
        desc.setValidator(fieldValidator);

        // PRODUCTLINE is another required String element, handled by ProductlineFieldHandler with
        // its own cache slot.
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(
                (productlineClass == null)
            ? (productlineClass = lookupClass("java.lang.String"))
            : productlineClass,
            "_PRODUCTLINE", "PRODUCTLINE",
            org.exolab.castor.xml.NodeType.Element);

        desc.setImmutable(true);
        desc.setHandler(
             new com.lorrovia.bpm.inbasket.binding.worksDetail.ProductlineFieldHandler (this) );
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);

        //-- validation code for: _PRODUCTLINE
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        fieldValidator.setMinOccurs(1);
        { //-- local scope
            org.exolab.castor.xml.validators.StringValidator typeValidator;
            typeValidator = new org.exolab.castor.xml.validators.StringValidator();
            typeValidator.setWhiteSpace("preserve");
            fieldValidator.setValidator(typeValidator);
        }
        desc.setValidator(fieldValidator);

        // STARTDATE and DUEDATE share the dateClass slot. On the first construction dateClass is
        // null, so this block performs the lookup and DUEDATE then finds it already set.
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(
                (dateClass == null)
            ? (dateClass = lookupClass("org.exolab.castor.types.Date"))
            : dateClass,
            "_STARTDATE", "STARTDATE",
            org.exolab.castor.xml.NodeType.Element);

        desc.setHandler(
             new com.lorrovia.bpm.inbasket.binding.worksDetail.StartdateFieldHandler (this) );
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);

        //-- validation code for: _STARTDATE
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        fieldValidator.setMinOccurs(1);
        { //-- local scope
            org.exolab.castor.xml.validators.DateTimeValidator typeValidator;
            // The DateTimeValidator is attached without bounds, so any Date value passes the range
            // side of validation.
            typeValidator = new org.exolab.castor.xml.validators.DateTimeValidator();
            fieldValidator.setValidator(typeValidator);
        }
        desc.setValidator(fieldValidator);

        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(
                (dateClass == null)
            ? (dateClass = lookupClass("org.exolab.castor.types.Date"))
            : dateClass,
            "_DUEDATE", "DUEDATE",
            org.exolab.castor.xml.NodeType.Element);

        desc.setHandler(
             new com.lorrovia.bpm.inbasket.binding.worksDetail.DuedateFieldHandler (this) );
        // DUEDATE is optional, unlike STARTDATE: it has no setRequired call, and its validator
        // sets no minOccurs.
        desc.setMultivalued(false);
        addFieldDescriptor(desc);

        //-- validation code for: _DUEDATE
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            org.exolab.castor.xml.validators.DateTimeValidator typeValidator;
            typeValidator = new org.exolab.castor.xml.validators.DateTimeValidator();
            fieldValidator.setValidator(typeValidator);
        }
        desc.setValidator(fieldValidator);

        // The Java field name _originator and the XML name Originator differ in case; only the XML
        // name has to match in documents. The element is optional.
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(
                (originatorClass == null)
            ? (originatorClass = lookupClass("java.lang.String"))
            : originatorClass,
            "_originator", "Originator",
            org.exolab.castor.xml.NodeType.Element);

        desc.setImmutable(true);
        desc.setHandler(
             new com.lorrovia.bpm.inbasket.binding.worksDetail.OriginatorFieldHandler (this) );
        desc.setMultivalued(false);
        addFieldDescriptor(desc);

        //-- validation code for: _originator
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            org.exolab.castor.xml.validators.StringValidator typeValidator;
            typeValidator = new org.exolab.castor.xml.validators.StringValidator();
            typeValidator.setWhiteSpace("preserve");
            fieldValidator.setValidator(typeValidator);
        }
        desc.setValidator(fieldValidator);

        // reassignedClass takes Boolean.TYPE directly instead of going through lookupClass,
        // because Class.forName cannot load a primitive type; ReassignedFieldHandler converts
        // between boolean and Boolean.
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(
                (reassignedClass == null)
            ? (reassignedClass = java.lang.Boolean.TYPE)
            : reassignedClass,
            "_reAssigned", "ReAssigned",
            org.exolab.castor.xml.NodeType.Element);

        desc.setHandler(
             new com.lorrovia.bpm.inbasket.binding.worksDetail.ReassignedFieldHandler (this) );
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);

        //-- validation code for: _reAssigned
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        // ReAssigned is required through minOccurs 1 but gets no type validator, like the
        // generated-class elements.
        fieldValidator.setMinOccurs(1);
        desc.setValidator(fieldValidator);

        // MESSAGESPENDING, FOLDERSPENDING, HASDISPLAYEXEC, HISTORYPENDING and WORKDETAILS all
        // follow the LISTACTIONS pattern: a generated class, required, single-valued, and a
        // handler whose newInstance builds the child object.
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(
                (messagespendingClass == null)
            ? (messagespendingClass = lookupClass("com.lorrovia.bpm.inbasket.binding.worksDetail.MESSAGESPENDING"))
            : messagespendingClass,
            "_MESSAGESPENDING", "MESSAGESPENDING",
            org.exolab.castor.xml.NodeType.Element);

        desc.setHandler(
             new com.lorrovia.bpm.inbasket.binding.worksDetail.MessagespendingFieldHandler (this) );
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);

        //-- validation code for: _MESSAGESPENDING
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        fieldValidator.setMinOccurs(1);
        desc.setValidator(fieldValidator);

        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(
                (folderspendingClass == null)
            ? (folderspendingClass = lookupClass("com.lorrovia.bpm.inbasket.binding.worksDetail.FOLDERSPENDING"))
            : folderspendingClass,
            "_FOLDERSPENDING", "FOLDERSPENDING",
            org.exolab.castor.xml.NodeType.Element);

        desc.setHandler(
             new com.lorrovia.bpm.inbasket.binding.worksDetail.FolderspendingFieldHandler (this) );
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);

        //-- validation code for: _FOLDERSPENDING
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        fieldValidator.setMinOccurs(1);
        desc.setValidator(fieldValidator);

        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(
                (hasdisplayexecClass == null)
            ? (hasdisplayexecClass = lookupClass("com.lorrovia.bpm.inbasket.binding.worksDetail.HASDISPLAYEXEC"))
            : hasdisplayexecClass,
            "_HASDISPLAYEXEC", "HASDISPLAYEXEC",
            org.exolab.castor.xml.NodeType.Element);

        desc.setHandler(
             new com.lorrovia.bpm.inbasket.binding.worksDetail.HasdisplayexecFieldHandler (this) );
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);

        //-- validation code for: _HASDISPLAYEXEC
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        fieldValidator.setMinOccurs(1);
        desc.setValidator(fieldValidator);

        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(
                (historypendingClass == null)
            ? (historypendingClass = lookupClass("com.lorrovia.bpm.inbasket.binding.worksDetail.HISTORYPENDING"))
            : historypendingClass,
            "_HISTORYPENDING", "HISTORYPENDING",
            org.exolab.castor.xml.NodeType.Element);

        desc.setHandler(
             new com.lorrovia.bpm.inbasket.binding.worksDetail.HistorypendingFieldHandler (this) );
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);

        //-- validation code for: _HISTORYPENDING
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        fieldValidator.setMinOccurs(1);
        desc.setValidator(fieldValidator);

        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(
                (workdetailsClass == null)
            ? (workdetailsClass = lookupClass("com.lorrovia.bpm.inbasket.binding.worksDetail.WORKDETAILS"))
            : workdetailsClass,
            "_WORKDETAILS", "WORKDETAILS",
            org.exolab.castor.xml.NodeType.Element);

        desc.setHandler(
             new com.lorrovia.bpm.inbasket.binding.worksDetail.WorkdetailsFieldHandler (this) );
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);

        //-- validation code for: _WORKDETAILS
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        fieldValidator.setMinOccurs(1);
        // WORKDETAILS closes the sequence; a new element block added after it would be described
        // as the last element.
        desc.setValidator(fieldValidator);

    }//-- com.lorrovia.bpm.inbasket.binding.worksDetail.WORKOBJECTDescriptor()


    //-----------/
    //- Methods -/
    //-----------/

    public org.exolab.castor.mapping.AccessMode getAccessMode(
    ) {
        // Returns null, so this descriptor declares no access mode for WORKOBJECT.
        return null;
    }

    public org.exolab.castor.mapping.ClassDescriptor getExtends(
    ) {
        // Returns null: WORKOBJECT is described as not extending any other described class, so
        // inherited fields come from nowhere else.
        return null;
    }

    public org.exolab.castor.mapping.FieldDescriptor getIdentity(
    ) {
        // Returns the identity field, which this class never assigns, so the result is null.
        return identity;
    }

    public java.lang.Class getJavaClass(
    ) {
        // Ties the descriptor to WORKOBJECT; every field handler registered in the constructor
        // casts its target to this same class.
        return com.lorrovia.bpm.inbasket.binding.worksDetail.WORKOBJECT.class;
    }

    public java.lang.String getNameSpacePrefix(
    ) {
        // Returns nsPrefix, which is null because nothing in this class sets it.
        return nsPrefix;
    }

    public java.lang.String getNameSpaceURI(
    ) {
        // Returns nsURI, null for the same reason, so WORKOBJECT is matched without a namespace.
        return nsURI;
    }

    public org.exolab.castor.xml.TypeValidator getValidator(
    ) {
        // The descriptor serves as its own TypeValidator, so validating a WORKOBJECT goes through
        // the field validators attached in the constructor.
        return this;
    }

    public java.lang.String getXMLName(
    ) {
        // Returns "WORKOBJECT", the only value the constructor assigns to xmlName.
        return xmlName;
    }

    //-- loads a class by name, turning a missing class into a NoClassDefFoundError
    static java.lang.Class lookupClass(java.lang.String className) {
        // Called from the constructor's ternaries only while a cache field is null; for example,
        // lookupClass("java.lang.String") yields String.class, which is then stored and reused.
        try {
            return java.lang.Class.forName(className);
        } catch (java.lang.ClassNotFoundException ex) {
            // Converting the checked exception into an Error means the constructor needs no throws
            // clause, while a missing class still stops construction.
            throw new java.lang.NoClassDefFoundError(ex.getMessage());
        }
    }

    /**
     * These static Class caches start null, meaning not yet resolved, are filled lazily by the
     * constructor, and are shared by all WORKOBJECTDescriptor instances.
     */
    private static java.lang.Class originatorClass = null;

    private static java.lang.Class workcatvalClass = null;

    private static java.lang.Class displayexecClass = null;

    private static java.lang.Class preexecClass = null;

    private static java.lang.Class approdlineClass = null;

    private static java.lang.Class worktitleClass = null;

    private static java.lang.Class gourlClass = null;

    private static java.lang.Class detailurlClass = null;

    private static java.lang.Class displayexecurlClass = null;

    private static java.lang.Class listactionsClass = null;

    private static java.lang.Class listmessageClass = null;

    private static java.lang.Class productlineClass = null;

    /**
     * dateClass is the only cache shared by two fields, STARTDATE and DUEDATE, both typed
     * org.exolab.castor.types.Date.
     */
    private static java.lang.Class dateClass = null;

    /**
     * reassignedClass holds Boolean.TYPE, a primitive class, assigned directly rather than through
     * lookupClass.
     */
    private static java.lang.Class reassignedClass = null;

    private static java.lang.Class messagespendingClass = null;

    private static java.lang.Class folderspendingClass = null;

    private static java.lang.Class hasdisplayexecClass = null;

    private static java.lang.Class historypendingClass = null;

    /**
     * workdetailsClass caches the WORKDETAILS class for the last element in the sequence.
     */
    private static java.lang.Class workdetailsClass = null;

}
