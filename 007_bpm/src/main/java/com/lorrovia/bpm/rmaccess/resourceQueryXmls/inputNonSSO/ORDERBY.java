/*
 * Describes a sort order as an XML element bound through Castor: an ordered list of attribute
 * strings plus a single sort string. The list is managed through index-based add, insert, replace
 * and remove calls and read back as a copy, as a live Enumeration or by index. The whole object is
 * converted to and from XML by marshal and unmarshal.
 */
package com.lorrovia.bpm.rmaccess.resourceQueryXmls.inputNonSSO;

import java.io.Serializable;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;

public class ORDERBY
implements Serializable {


        /**
         * Insertion order is the order in which attributes are read back and written; duplicates
         * are kept.
         */
        private java.util.Vector _ATTRIBUTEList = new java.util.Vector();


   
          public void addATTRIBUTE(
          final java.lang.String vATTRIBUTE
) throws java.lang.IndexOutOfBoundsException {
             _ATTRIBUTEList.addElement(vATTRIBUTE);
          }

          public void addATTRIBUTE(
          final int index,
          final java.lang.String vATTRIBUTE
) throws java.lang.IndexOutOfBoundsException {
             _ATTRIBUTEList.insertElementAt(vATTRIBUTE, index);
          }

   
          public java.util.Enumeration enumerateATTRIBUTE(
) {
             // Returns Vector's Enumeration over the list itself, so it reflects later changes,
             // unlike the array from getATTRIBUTE().
             return _ATTRIBUTEList.elements();
          }

   
          public java.lang.String getATTRIBUTE(
          final int index
) throws java.lang.IndexOutOfBoundsException {
              // An index equal to the size also gets past this check, and elementAt then throws
              // ArrayIndexOutOfBoundsException.
              if ((index < 0)
                || (index > _ATTRIBUTEList.size()))
                  throw new IndexOutOfBoundsException();
                
              return (java.lang.String) _ATTRIBUTEList.elementAt(index);
          }

   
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

        /**
         * Has no initializer, so getSort returns null until setSort is called, unlike the
         * empty-string defaults in the single-value classes.
         */
        private java.lang.String _sort;

 
      public java.lang.String getSort(
      ) {
         return _sort;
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
              // Read before removing so the removed value can be returned; a bad index throws here
              // before the list changes.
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
               // Replaces in place without changing the size; with an index equal to the size the
               // check passes and setElementAt throws ArrayIndexOutOfBoundsException.
               _ATTRIBUTEList.setElementAt(vATTRIBUTE, index);
          }

          public void setATTRIBUTE(
          final java.lang.String[] vATTRIBUTEArray
) {
               //-- copy array
               _ATTRIBUTEList.removeAllElements();
              // The list is cleared before the array is read, so a null array leaves it empty and
              // then throws NullPointerException; an empty array just empties it.
              for (int i = 0; i < vATTRIBUTEArray.length; i++) {
                   _ATTRIBUTEList.addElement(vATTRIBUTEArray[i]);
              }
          }

      public void setSort(
      final java.lang.String sort
      ) {
         _sort = sort;
      }
    
   public static com.lorrovia.bpm.rmaccess.resourceQueryXmls.inputNonSSO.ORDERBY unmarshal(
         final java.io.Reader reader)
   throws MarshalException, ValidationException {
      return (com.lorrovia.bpm.rmaccess.resourceQueryXmls.inputNonSSO.ORDERBY) Unmarshaller.unmarshal(com.lorrovia.bpm.rmaccess.resourceQueryXmls.inputNonSSO.ORDERBY.class, reader);
   }
   public void validate(
) throws ValidationException {
      org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
      validator.validate(this);
   }
}
