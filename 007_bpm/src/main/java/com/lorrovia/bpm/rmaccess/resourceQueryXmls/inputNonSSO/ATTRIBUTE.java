/*
 * Holds one text value for an XML element bound through Castor: unmarshal builds an instance from
 * a Reader, marshal writes it to a Writer or SAX DocumentHandler, and validate or isValid check it
 * with Castor's Validator. No state is shared between instances.
 */
package com.lorrovia.bpm.rmaccess.resourceQueryXmls.inputNonSSO;

import java.io.Serializable;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;

public class ATTRIBUTE
implements Serializable {


   /**
    * Starts as an empty string, so getContent returns "" rather than null until setContent is
    * called; setContent may still store null.
    */
   private java.lang.String _content = "";

 
      public java.lang.String getContent(
      ) {
         return _content;
      }
 
   /**
    * Only ValidationException is turned into false; any other exception from validate still
    * propagates.
    */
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
    
   public static com.lorrovia.bpm.rmaccess.resourceQueryXmls.inputNonSSO.ATTRIBUTE unmarshal(
         final java.io.Reader reader)
   throws MarshalException, ValidationException {
      return (com.lorrovia.bpm.rmaccess.resourceQueryXmls.inputNonSSO.ATTRIBUTE) Unmarshaller.unmarshal(com.lorrovia.bpm.rmaccess.resourceQueryXmls.inputNonSSO.ATTRIBUTE.class, reader);
   }
   public void validate(
) throws ValidationException {
      org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
      validator.validate(this);
   }
}
