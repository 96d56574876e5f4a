/*
 * Keeps an ordered list of strings for a repeated XML child element, mapped by Castor. Callers
 * add, insert, replace or remove entries through the index-based methods, then read them back as a
 * copied array, as a live Enumeration or one by one. The whole object is handed to marshal or
 * unmarshal for conversion to and from XML. Duplicates and nulls are accepted because the list
 * does no filtering.
 */
package com.lorrovia.bpm.rmaccess.resourceQueryXmls.inputNonSSO;

import java.io.Serializable;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;

public class ATTRIBUTES
implements Serializable {


      /**
       * Raw Vector whose elements are only Strings, as every getter casts them; Vector locks each
       * call on its own, not a sequence of calls.
       */
      private java.util.Vector _ATTRIBUTEList = new java.util.Vector();


   
      public void addATTRIBUTE(
      final java.lang.String vATTRIBUTE
) throws java.lang.IndexOutOfBoundsException {
         _ATTRIBUTEList.addElement(vATTRIBUTE);
      }

      /**
       * An index equal to the current size appends; a negative index or one past the size makes
       * Vector throw ArrayIndexOutOfBoundsException.
       */
      public void addATTRIBUTE(
      final int index,
      final java.lang.String vATTRIBUTE
) throws java.lang.IndexOutOfBoundsException {
         _ATTRIBUTEList.insertElementAt(vATTRIBUTE, index);
      }

   
      public java.util.Enumeration enumerateATTRIBUTE(
) {
         return _ATTRIBUTEList.elements();
      }

   
      public java.lang.String getATTRIBUTE(
      final int index
) throws java.lang.IndexOutOfBoundsException {
          // An index equal to the size passes this check and is then rejected by elementAt, so any
          // index outside 0 to size-1 ends in an IndexOutOfBoundsException or its array subclass.
          if ((index < 0)
            || (index > _ATTRIBUTEList.size()))
              throw new IndexOutOfBoundsException();
            
          return (java.lang.String) _ATTRIBUTEList.elementAt(index);
      }

   
      /**
       * Copies into a new array of the current size: three entries give a length-3 array and an
       * empty list gives length 0, and editing the array leaves the list unchanged.
       */
      public java.lang.String[] getATTRIBUTE(
) {
          int size = _ATTRIBUTEList.size();
          java.lang.String[] mArray = new java.lang.String[size];
          for (int index = 0; index < size; index++) {
              mArray[index] = (java.lang.String) _ATTRIBUTEList.elementAt(index);
          }
          return mArray;
      }

   
      public int getATTRIBUTECount(
) {
          return _ATTRIBUTEList.size();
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
   public java.lang.String removeATTRIBUTE(
      final int index
) { 
          // There is no bounds check of its own; Vector throws for a bad index, and the entries
          // after the removed one shift down by one.
          java.lang.Object obj = _ATTRIBUTEList.elementAt(index);
          _ATTRIBUTEList.removeElementAt(index);
          return (java.lang.String) obj;
      }
   public void removeAllATTRIBUTE(
) { 
         _ATTRIBUTEList.removeAllElements();
      }
    
      public void setATTRIBUTE(
      final int index,
      final java.lang.String vATTRIBUTE
) throws java.lang.IndexOutOfBoundsException {
          // check bounds for index
          if ((index < 0)
            || (index > _ATTRIBUTEList.size()))
              throw new IndexOutOfBoundsException();
           _ATTRIBUTEList.setElementAt(vATTRIBUTE, index);
      }

      public void setATTRIBUTE(
      final java.lang.String[] vATTRIBUTEArray
) {
           //-- copy array
           _ATTRIBUTEList.removeAllElements();
          for (int i = 0; i < vATTRIBUTEArray.length; i++) {
               _ATTRIBUTEList.addElement(vATTRIBUTEArray[i]);
          }
      }

   
   public static com.lorrovia.bpm.rmaccess.resourceQueryXmls.inputNonSSO.ATTRIBUTES unmarshal(
         final java.io.Reader reader)
   throws MarshalException, ValidationException {
      return (com.lorrovia.bpm.rmaccess.resourceQueryXmls.inputNonSSO.ATTRIBUTES) Unmarshaller.unmarshal(com.lorrovia.bpm.rmaccess.resourceQueryXmls.inputNonSSO.ATTRIBUTES.class, reader);
   }
   public void validate(
) throws ValidationException {
      org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
      validator.validate(this);
   }
}
