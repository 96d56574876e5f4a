/*
 * Tells the Castor XML framework how to map an SAINTERFACE object to and from an SAINTERFACE
 * element. The constructor registers three element field descriptors in sequence order, each with
 * a handler that reads or writes the object through its accessors, and each with a validator. Two
 * text children, INKEY and DESCRIPTION, map to string properties. Repeated INTMETHOD children map
 * to a list that grows one entry at a time through addINTMETHOD. The remaining methods report the
 * fixed XML name, the bound class and unset (null) namespace values to Castor during marshalling,
 * unmarshalling and validation.
 */
package com.lorrovia.bpm.psa.xmlbinding;

import org.exolab.castor.xml.XMLFieldHandler;
import org.exolab.castor.xml.util.XMLClassDescriptorImpl;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;

public class SAINTERFACEDescriptor extends XMLClassDescriptorImpl {

  private java.lang.String nsPrefix;
  private java.lang.String nsURI;
  private java.lang.String xmlName = "SAINTERFACE";
  /**
   * Never assigned here, so getIdentity reports no identity field.
   */
  private org.exolab.castor.xml.XMLFieldDescriptor identity;

  /**
   * Class objects are filled lazily by loadClass on first use and shared by every instance of this
   * descriptor.
   */
  static java.lang.Class stringClass;
  static java.lang.Class intmethodClass;
  static java.lang.Class saInterfaceClass;

  public SAINTERFACEDescriptor() {
    super();
    org.exolab.castor.xml.util.XMLFieldDescriptorImpl pkInkeyField;
    org.exolab.castor.xml.FieldValidator pkInkeyFieldValidator;
    org.exolab.castor.xml.util.XMLFieldDescriptorImpl pkDescriptionField;
    org.exolab.castor.xml.FieldValidator pkDescriptionFieldValidator;
    org.exolab.castor.xml.util.XMLFieldDescriptorImpl pkIntmethodField;
    org.exolab.castor.xml.FieldValidator pkIntmethodFieldValidator;

    // Children are expected in the order their descriptors are added below: INKEY, then
    // DESCRIPTION, then INTMETHOD.
    this.setCompositorAsSequence();
    // The second argument is the Java field name and the third is the XML element name that Castor
    // matches.
    pkInkeyField =
        new XMLFieldDescriptorImpl( 
            (stringClass == null) ? (stringClass = loadClass("java.lang.String")) : stringClass, "_INKEY", "INKEY", org.exolab.castor.xml.NodeType.Element);
    // Marks the String value as one Castor replaces through setValue rather than updating in
    // place.
    pkInkeyField.setImmutable(true);
    pkInkeyField.setHandler(new XMLFieldHandler() {
      public Object getValue( Object object ) throws IllegalStateException {
        SAINTERFACE target = (SAINTERFACE) object;
        return target.getINKEY();
      }

      public void setValue( Object object, Object value) throws IllegalStateException, IllegalArgumentException {
        try {
          SAINTERFACE target = (SAINTERFACE) object;
          target.setINKEY( (String) value );
        }
        catch ( java.lang.Exception ex ) {
          // Any failure, such as a value that is not a String, surfaces as an
          // IllegalStateException that carries only the original exception's text.
          throw new IllegalStateException(ex.toString());
        }
      }

      public Object newInstance( Object parent ) {
        // Returning null leaves Castor to build the String from the element's text itself.
        return null;
      }
    } );
    pkInkeyField.setMultivalued(false);
    addFieldDescriptor(pkInkeyField);

    pkInkeyFieldValidator = new org.exolab.castor.xml.FieldValidator();
    { //-- local scope
      org.exolab.castor.xml.validators.StringValidator typeValidator;
      typeValidator = new org.exolab.castor.xml.validators.StringValidator();
      // Keeps whitespace in the INKEY text as written rather than collapsing it.
      typeValidator.setWhiteSpace("preserve");
      pkInkeyFieldValidator.setValidator(typeValidator);
    }
    pkInkeyField.setValidator(pkInkeyFieldValidator);
    // Follows the same pattern as INKEY. Neither text field is marked required, so either element
    // may be absent.
    pkDescriptionField =
        new XMLFieldDescriptorImpl( 
            (stringClass == null) ? (stringClass = loadClass("java.lang.String")) : stringClass, "_DESCRIPTION", "DESCRIPTION", org.exolab.castor.xml.NodeType.Element);
    pkDescriptionField.setImmutable(true);
    pkDescriptionField.setHandler(new XMLFieldHandler() {
      public Object getValue( Object object ) throws IllegalStateException {
        SAINTERFACE target = (SAINTERFACE) object;
        return target.getDESCRIPTION();
      }

      public void setValue( Object object, Object value) throws IllegalStateException, IllegalArgumentException {
        try {
          SAINTERFACE target = (SAINTERFACE) object;
          target.setDESCRIPTION( (String) value );
        }
        catch ( java.lang.Exception ex ) {
          throw new IllegalStateException(ex.toString());
        }
      }

      public Object newInstance( Object parent ) {
        return null;
      }
    } );
    pkDescriptionField.setMultivalued(false);
    addFieldDescriptor(pkDescriptionField);

    pkDescriptionFieldValidator = new org.exolab.castor.xml.FieldValidator();
    { //-- local scope
      org.exolab.castor.xml.validators.StringValidator typeValidator;
      typeValidator = new org.exolab.castor.xml.validators.StringValidator();
      typeValidator.setWhiteSpace("preserve");
      pkDescriptionFieldValidator.setValidator(typeValidator);
    }
    pkDescriptionField.setValidator(pkDescriptionFieldValidator);
    pkIntmethodField =
        new XMLFieldDescriptorImpl( 
            (intmethodClass == null) ? (intmethodClass = loadClass("com.lorrovia.bpm.psa.xmlbinding.INTMETHOD")) : intmethodClass, "_INTMETHODList", "INTMETHOD", org.exolab.castor.xml.NodeType.Element);
    pkIntmethodField.setHandler(new XMLFieldHandler() {
      public Object getValue( Object object ) throws IllegalStateException {
        SAINTERFACE target = (SAINTERFACE) object;
        // Returns the whole list as a fresh array, which Castor walks to write one INTMETHOD
        // element per entry.
        return target.getINTMETHOD();
      }

      public void setValue( Object object, Object value) throws IllegalStateException, IllegalArgumentException {
        try {
          SAINTERFACE target = (SAINTERFACE) object;
          // Called once per INTMETHOD element during unmarshalling, so entries are appended in
          // document order.
          target.addINTMETHOD( (INTMETHOD) value );
        }
        catch ( java.lang.Exception ex ) {
          throw new IllegalStateException(ex.toString());
        }
      }

      public Object newInstance( Object parent ) {
        // Supplies an empty INTMETHOD for Castor to fill from the child element before it is
        // passed to setValue.
        return new INTMETHOD();
      }
    } );
    pkIntmethodField.setMultivalued(true);
    addFieldDescriptor(pkIntmethodField);

    pkIntmethodFieldValidator = new org.exolab.castor.xml.FieldValidator();
    // Zero occurrences are allowed, so an SAINTERFACE with no INTMETHOD children still validates.
    pkIntmethodFieldValidator.setMinOccurs(0);
    pkIntmethodField.setValidator(pkIntmethodFieldValidator);
  } //-- SAINTERFACEDescriptor()

  public org.exolab.castor.mapping.AccessMode getAccessMode() {
    return null;
  } //-- org.exolab.castor.mapping.AccessMode getAccessMode() 

  public org.exolab.castor.mapping.ClassDescriptor getExtends() {
    return null;
  } //-- org.exolab.castor.mapping.ClassDescriptor getExtends() 

  public org.exolab.castor.mapping.FieldDescriptor getIdentity() {
    return identity;
  } //-- org.exolab.castor.mapping.FieldDescriptor getIdentity() 

  public java.lang.Class getJavaClass() {
    return (saInterfaceClass == null) ? (saInterfaceClass = loadClass("com.lorrovia.bpm.psa.xmlbinding.SAINTERFACE")) : saInterfaceClass;
  } //-- java.lang.Class getJavaClass() 

  public java.lang.String getNameSpacePrefix() {
    return nsPrefix;
  } //-- java.lang.String getNameSpacePrefix() 

  public java.lang.String getNameSpaceURI() {
    return nsURI;
  } //-- java.lang.String getNameSpaceURI() 

  public org.exolab.castor.xml.TypeValidator getValidator() {
    // The descriptor itself serves as the type validator, checking each field against the
    // validators set in the constructor.
    return this;
  } //-- org.exolab.castor.xml.TypeValidator getValidator() 

  public java.lang.String getXMLName() {
    return xmlName;
  } //-- java.lang.String getXMLName() 

  /**
   * Turns a missing class into NoClassDefFoundError, an unchecked error, so callers need no
   * checked exception handling.
   */
  static java.lang.Class loadClass( String className) {
    try {
      return java.lang.Class.forName(className);
    }
    catch ( java.lang.ClassNotFoundException ex ) {
      throw new java.lang.NoClassDefFoundError(ex.getMessage());
    }
  }
}
