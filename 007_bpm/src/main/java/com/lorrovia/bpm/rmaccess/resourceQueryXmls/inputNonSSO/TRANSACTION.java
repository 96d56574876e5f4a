/*
 * Gathers the parts of one query request as an XML root element mapped by Castor: the user,
 * method, MAXRECORDS and PAGE strings, plus references to the OBJECT, ATTRIBUTES, WHERE and
 * ORDERBY element objects. Callers fill it through the setters and then marshal it to a Writer or
 * SAX handler, or get a filled one from unmarshal.
 */
package com.lorrovia.bpm.rmaccess.resourceQueryXmls.inputNonSSO;

import java.io.Serializable;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;

public class TRANSACTION
implements Serializable {


        private java.lang.String _user;

 
      public java.lang.String getUser(
      ) {
         return _user;
      }
 
        private java.lang.String _method;

 
      public java.lang.String getMethod(
      ) {
         return _method;
      }
 
        /**
         * The child element fields have no initializer and stay null until set; the getters return
         * the stored reference itself.
         */
        private OBJECT _OBJECT;

 
      public OBJECT getOBJECT(
      ) {
         return _OBJECT;
      }
 
        private ATTRIBUTES _ATTRIBUTES;

 
      public ATTRIBUTES getATTRIBUTES(
      ) {
         return _ATTRIBUTES;
      }
 
        private WHERE _WHERE;

 
      public WHERE getWHERE(
      ) {
         return _WHERE;
      }
 
        private ORDERBY _ORDERBY;

 
      public ORDERBY getORDERBY(
      ) {
         return _ORDERBY;
      }
 
        /**
         * Kept as a string; nothing here checks that it holds a number.
         */
        private java.lang.String _MAXRECORDS;

 
      public java.lang.String getMAXRECORDS(
      ) {
         return _MAXRECORDS;
      }
 
        private java.lang.String _PAGE;

 
      public java.lang.String getPAGE(
      ) {
         return _PAGE;
      }
 
   /**
    * Only ValidationException becomes false; other exceptions from validate propagate to the
    * caller.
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
        /**
         * Each setter stores the given reference as is, so changes made later to the passed object
         * show up in this transaction and in what marshal writes.
         */
        public void setATTRIBUTES(
      final ATTRIBUTES ATTRIBUTES
      ) {
         _ATTRIBUTES = ATTRIBUTES;
      }
        public void setMAXRECORDS(
      final java.lang.String MAXRECORDS
      ) {
         _MAXRECORDS = MAXRECORDS;
      }
        public void setMethod(
      final java.lang.String method
      ) {
         _method = method;
      }
        public void setOBJECT(
      final OBJECT OBJECT
      ) {
         _OBJECT = OBJECT;
      }
        public void setORDERBY(
      final ORDERBY ORDERBY
      ) {
         _ORDERBY = ORDERBY;
      }
        public void setPAGE(
      final java.lang.String PAGE
      ) {
         _PAGE = PAGE;
      }
        public void setUser(
      final java.lang.String user
      ) {
         _user = user;
      }
        public void setWHERE(
      final WHERE WHERE
      ) {
         _WHERE = WHERE;
      }
    
   public static com.lorrovia.bpm.rmaccess.resourceQueryXmls.inputNonSSO.TRANSACTION unmarshal(
         final java.io.Reader reader)
   throws MarshalException, ValidationException {
      // Castor's Unmarshaller returns Object, hence the cast to this class.
      return (com.lorrovia.bpm.rmaccess.resourceQueryXmls.inputNonSSO.TRANSACTION) Unmarshaller.unmarshal(com.lorrovia.bpm.rmaccess.resourceQueryXmls.inputNonSSO.TRANSACTION.class, reader);
   }
   public void validate(
) throws ValidationException {
      org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
      validator.validate(this);
   }
}
