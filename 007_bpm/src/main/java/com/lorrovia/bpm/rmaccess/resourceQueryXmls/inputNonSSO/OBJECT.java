/*
 * Carries a single string as the text of an XML element, with Castor doing the mapping: the static
 * unmarshal reads an instance from a Reader, the marshal overloads emit it to a Writer or SAX
 * DocumentHandler, and validate runs Castor's Validator on it.
 */
package com.lorrovia.bpm.rmaccess.resourceQueryXmls.inputNonSSO;

import java.io.Serializable;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;

public class OBJECT
implements Serializable {


   /**
    * Defaults to the empty string, so an instance that was never set still returns a non-null
    * value.
    */
   private java.lang.String _content = "";

 
      public java.lang.String getContent(
      ) {
         return _content;
      }
 
   public boolean isValid(
) {
      try {
         validate();
      } catch (ValidationException vex) {
         return false;
      }
      return true;
   }
   public void marshal(
         final java.io.Writer out)
   throws MarshalException, ValidationException {
      Marshaller.marshal(this, out);
   }
   public void marshal(
         final org.xml.sax.DocumentHandler handler)
   throws MarshalException, ValidationException {
      Marshaller.marshal(this, handler);
   }
      public void setContent(
      final java.lang.String content
      ) {
         _content = content;
      }
    
   public static com.lorrovia.bpm.rmaccess.resourceQueryXmls.inputNonSSO.OBJECT unmarshal(
         final java.io.Reader reader)
   throws MarshalException, ValidationException {
      // Unmarshaller.unmarshal returns Object, so the result is cast back to this class.
      return (com.lorrovia.bpm.rmaccess.resourceQueryXmls.inputNonSSO.OBJECT) Unmarshaller.unmarshal(com.lorrovia.bpm.rmaccess.resourceQueryXmls.inputNonSSO.OBJECT.class, reader);
   }
   public void validate(
) throws ValidationException {
      org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
      validator.validate(this);
   }
}
