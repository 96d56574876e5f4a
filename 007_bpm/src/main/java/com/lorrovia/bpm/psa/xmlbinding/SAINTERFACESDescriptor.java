/*
 * Describes to Castor how SAINTERFACES maps to an SAINTERFACES element: an INKEY text child
 * followed by one or more INTERFACEDEF children. Each child is bound through a handler that calls
 * the class's accessors. Unlike SAINTERFACEDescriptor, both fields here are required, so Castor's
 * validation rejects an object or document that lacks either one. The remaining methods give
 * Castor the XML name, the bound class and unset namespace values.
 */
package com.lorrovia.bpm.psa.xmlbinding;

import org.exolab.castor.xml.XMLFieldHandler;
import org.exolab.castor.xml.util.XMLClassDescriptorImpl;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;

public class SAINTERFACESDescriptor extends XMLClassDescriptorImpl {

  private java.lang.String nsPrefix;
  private java.lang.String nsURI;
  private java.lang.String xmlName = "SAINTERFACES";
  private org.exolab.castor.xml.XMLFieldDescriptor identity;

  static java.lang.Class stringClass;
  static java.lang.Class interfacedefClass;
  static java.lang.Class saInterfacesClass;

  public SAINTERFACESDescriptor() {
    super();
    org.exolab.castor.xml.util.XMLFieldDescriptorImpl pkInkeyField;
    org.exolab.castor.xml.FieldValidator pkInkeyFieldValidator;
    org.exolab.castor.xml.util.XMLFieldDescriptorImpl pkInterfacedefField;
    org.exolab.castor.xml.FieldValidator pkInterfacedefFieldValidator;

    // With the sequence compositor, INKEY is expected before the INTERFACEDEF elements.
    this.setCompositorAsSequence();
    pkInkeyField =
        new XMLFieldDescriptorImpl( 
            (stringClass == null) ? (stringClass = loadClass("java.lang.String")) : stringClass, "_INKEY", "INKEY", org.exolab.castor.xml.NodeType.Element);
    // The String value is replaced through setValue rather than modified in place.
    pkInkeyField.setImmutable(true);
    pkInkeyField.setHandler(new XMLFieldHandler() {
      public Object getValue( Object object ) throws IllegalStateException {
        SAINTERFACES target = (SAINTERFACES) object;
        return target.getINKEY();
      }

      public void setValue( Object object, Object value) throws IllegalStateException, IllegalArgumentException {
        try {
          SAINTERFACES target = (SAINTERFACES) object;
          target.setINKEY( (String) value );
        }
        catch ( java.lang.Exception ex ) {
          // Wraps a failed cast or setter error in an IllegalStateException, keeping only the
          // original exception's text.
          throw new IllegalStateException(ex.toString());
        }
      }

      public Object newInstance( Object parent ) {
        // Null lets Castor build the String from the element text itself.
        return null;
      }
    } );
    // Together with minOccurs 1 below, this makes an SAINTERFACES with a null INKEY fail validate.
    pkInkeyField.setRequired(true);
    pkInkeyField.setMultivalued(false);
    addFieldDescriptor(pkInkeyField);

    pkInkeyFieldValidator = new org.exolab.castor.xml.FieldValidator();
    pkInkeyFieldValidator.setMinOccurs(1);
    { //-- local scope
      org.exolab.castor.xml.validators.StringValidator typeValidator;
      typeValidator = new org.exolab.castor.xml.validators.StringValidator();
      // Whitespace in INKEY is kept exactly as written.
      typeValidator.setWhiteSpace("preserve");
      pkInkeyFieldValidator.setValidator(typeValidator);
    }
    pkInkeyField.setValidator(pkInkeyFieldValidator);
    pkInterfacedefField =
        new XMLFieldDescriptorImpl( 
            (interfacedefClass == null) ? (interfacedefClass = loadClass("com.lorrovia.bpm.psa.xmlbinding.INTERFACEDEF")) : interfacedefClass, "_INTERFACEDEFList", "INTERFACEDEF", org.exolab.castor.xml.NodeType.Element);
    pkInterfacedefField.setHandler(new XMLFieldHandler() {
      public Object getValue( Object object ) throws IllegalStateException {
        SAINTERFACES target = (SAINTERFACES) object;
        // Gives Castor a fresh array copy of the list when marshalling, which becomes one
        // INTERFACEDEF element per entry.
        return target.getINTERFACEDEF();
      }

      public void setValue( Object object, Object value) throws IllegalStateException, IllegalArgumentException {
        try {
          SAINTERFACES target = (SAINTERFACES) object;
          // Each unmarshalled INTERFACEDEF element is appended, keeping document order.
          target.addINTERFACEDEF( (INTERFACEDEF) value );
        }
        catch ( java.lang.Exception ex ) {
          throw new IllegalStateException(ex.toString());
        }
      }

      public Object newInstance( Object parent ) {
        // Castor fills this empty INTERFACEDEF from the child element, then hands it to setValue.
        return new INTERFACEDEF();
      }
    } );
    pkInterfacedefField.setRequired(true);
    pkInterfacedefField.setMultivalued(true);
    addFieldDescriptor(pkInterfacedefField);

    pkInterfacedefFieldValidator = new org.exolab.castor.xml.FieldValidator();
    // Requires at least one entry: an object with INKEY set but an empty list fails validation,
    // while one or more entries pass.
    pkInterfacedefFieldValidator.setMinOccurs(1);
    pkInterfacedefField.setValidator(pkInterfacedefFieldValidator);
  } //-- SAINTERFACESDescriptor()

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
    // Loaded once and cached in a static field.
    return (saInterfacesClass == null) ? (saInterfacesClass = loadClass("com.lorrovia.bpm.psa.xmlbinding.SAINTERFACES")) : saInterfacesClass;
  } //-- java.lang.Class getJavaClass() 

  public java.lang.String getNameSpacePrefix() {
    return nsPrefix;
  } //-- java.lang.String getNameSpacePrefix() 

  public java.lang.String getNameSpaceURI() {
    return nsURI;
  } //-- java.lang.String getNameSpaceURI() 

  public org.exolab.castor.xml.TypeValidator getValidator() {
    // The descriptor acts as its own type validator, applying the field validators registered
    // above.
    return this;
  } //-- org.exolab.castor.xml.TypeValidator getValidator() 

  public java.lang.String getXMLName() {
    return xmlName;
  } //-- java.lang.String getXMLName() 

  /**
   * A missing class becomes an unchecked NoClassDefFoundError.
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
