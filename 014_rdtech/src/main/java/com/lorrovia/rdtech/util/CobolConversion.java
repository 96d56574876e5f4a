package com.lorrovia.rdtech.util;

import com.lorrovia.rdtech.type.Anniversary;
import com.lorrovia.rdtech.type.DateYMD;
import com.lorrovia.rdtech.type.Period;
import com.lorrovia.rdtech.type.TimeHMS;
import com.lorrovia.rdtech.type.TypeBadDataException;

/**
 * <P>The CobolConversion class is an object class that provides static
 * methods to convert Java base datatypes to Cobol DISPLAY fields.
 * <P>These routines convert the following into a Cobol string:<BR>
 * <UL>
 * <LI>Date -> MMDD, YYMMDD, YYYYMMDD</LI>
 * <LI>Anniversary -> MMDD</LI>
 * <LI>Period -> YYYYMM</LI>
 * <LI>TimeHMS -> HHMMSS</LI>
 * <LI>Java Integer or Long -> DISPLAY field</LI>
 * </UL>
 *
 * It is the responsibility of the user to make sufficient size for any object
 * converted to a Cobol imaged String.
 *
 *
 */
public class CobolConversion
{
  /**
   * RCS identification string written into the class file.
   *
   * @serial
   */
  public static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/util/Attic/CobolConversion.java,v 1.9.8.1 2006/12/19 20:02:47 cvsuser Exp $";
  
  // Used in methods to fill in leading zeros
  protected static final String padZero = "00000000000000000000";

  /**
   * Creates a Cobol string from the input DateYMD object.
   *
   * @param date DateYMD object to convert
   * @param cobolSize byte size of desired string. 4 produces MMDD, 6 produces YYMMDD,
   *        8 produces YYYYMMDD
   * @return <b>String</b> Cobol DISPLAY field
   * @exception TypeBadDataException thrown if cobolSize is not 4, 6 or 8.
   */
   static public String toCobolString(DateYMD date, int cobolSize)
           throws TypeBadDataException {

     StringBuffer s = new StringBuffer();
     int yValue = date.getYear();
     // getMonth is taken as zero-based; one is added to get MM.
     int mValue = date.getMonth() + 1;
     int dValue = date.getDay();

     // The full YYYYMMDD string is always built first; smaller sizes cut characters from the
     // front.
     if (cobolSize==4 | cobolSize==6 | cobolSize==8) {
       // Zero-fills the year to four digits: 0 gives "0000", 812 gives "0812", 45 gives "0045", 7
       // gives "0007".
       if (yValue < 1000) {
         if (yValue == 0) {
           s.append(padZero.substring(0,3));
         } else if (yValue > 99) {
           s.append('0');
         } else if (yValue > 9) {
           s.append(padZero.substring(0,2));
         } else {
           s.append(padZero.substring(0,3));
         }
       }
       s.append(Integer.toString(yValue));
       
       if (mValue < 10) {
         s.append('0');
       }
       s.append(Integer.toString(mValue));
       
       if (dValue < 10) {
         s.append('0');
       }
       s.append(Integer.toString(dValue));
       
     } else {
     	throw new TypeBadDataException("Invalid COBOL string field size.");
     }
     // For year 45, month index 0, day 7: size 8 gives "00450107", 6 drops two characters for
     // "450107", 4 drops the year for "0107".
     if (cobolSize==4) s.delete(0,4);
     else if (cobolSize==6) s.delete(0,2);
     return new String(s);
   }

  /**
   * Creates a Cobol string from the input Anniversary object.
   *
   * @param anniv Anniversary object to convert
   * @return <b>String</b> Cobol DISPLAY field
   */
  static public String toCobolString(Anniversary anniv) {
    StringBuffer s = new StringBuffer();
    // Month is taken as zero-based, as for DateYMD. Example: month index 2, day 9 gives "0309".
    int mValue = anniv.getMonth() + 1;
    int dValue = anniv.getDay();

    
    if (mValue < 10) {
      s.append('0');
    }
    s.append(Integer.toString(mValue));
       
    if (dValue < 10) {
      s.append('0');
    }
    s.append(Integer.toString(dValue));
       
    return new String(s);
  }

  /**
   * Creates a Cobol string from the input Period object. YYYYMM
   *
   * @param period Period object to convert
   * @return <b>String</b> Cobol DISPLAY field
   */
  static public String toCobolString(Period period)
           throws TypeBadDataException {
    StringBuffer s = new StringBuffer();
    int yValue = period.getYear();
    int mValue = period.getMonth() + 1;

    // Same year padding as for DateYMD, giving YYYYMM. Example: year 812, month index 10 gives
    // "081211".
    if (yValue < 1000) {
      if (yValue == 0) {
	s.append(padZero.substring(0,3));
      } else if (yValue > 99) {
	s.append('0');
      } else if (yValue > 9) {
	s.append(padZero.substring(0,2));
      } else {
	s.append(padZero.substring(0,3));
      }
    }
    s.append(Integer.toString(yValue));

    if (mValue < 10) {
      s.append('0');
    }
    s.append(Integer.toString(mValue));
    return new String(s);
  }

  /**
   * Creates a Cobol string from the input TimeHMS object.
   *
   * @param time TimeHMS object to convert
   * @return <b>String</b> Cobol DISPLAY field
   */
  static public String toCobolString(TimeHMS time) {
    StringBuffer s = new StringBuffer();
    int h = time.getHour();
    int m = time.getMinute();
    int z = time.getSecond();

    // Each part is zero-filled to two digits; 9, 5, 30 gives "090530".
    if (h < 10) {
      s.append('0');
    }
    s.append(Integer.toString(h));
    if (m < 10) {
      s.append('0');
    }
    s.append(Integer.toString(m));
    if (z < 10) {
      s.append('0');
    }
    s.append(Integer.toString(z));
    return new String(s);
  }
  
   /**
   * Creates a Cobol DISPLAY field from input Integer and width. If the
   * Integer field is too large to fit in the width allowed, a
   * TypeBadDataException is thrown.
   *
   * @param obj a positive Java Integer object
   * @param cobolWidth how many bytes to return
   * @return <b>String</b> Cobol DISPLAY field
   * @exception TypeBadDataException thrown if Java Integer to large
   *                for requested field width
   */
  static public String toCobolString(Integer obj, int cobolWidth) 
              throws TypeBadDataException {
    StringBuffer s = new StringBuffer(obj.toString());
    // A value wider than the field is rejected, not truncated.
    if (s.length() > cobolWidth) {
      throw(new TypeBadDataException("Invalid integer value"));
    }
    if (s.length() < cobolWidth) {
      // padZero holds 20 zeros, which bounds the padding at 20 characters. Example: 42 with width
      // 5 gives "00042".
      s.insert(0, padZero.substring(0, cobolWidth - s.length()));
    }
    return new String(s);
  }

   /**
   * Creates a Cobol DISPLAY field from input Long and width. If the
   * Long value is too large to fit in the width allowed, a
   * TypeBadDataException is thrown.
   *
   * @param linteger a positive Java Long object
   * @param cobolWidth how many bytes to return
   * @return <b>String</b> Cobol DISPLAY field
   * @exception TypeBadDataException thrown if Java Long to large
   *                for requested field width
   */
  static public String toCobolString(Long linteger, int cobolWidth) 
              throws TypeBadDataException {
    StringBuffer s = new StringBuffer(linteger.toString());
    // Same width rule and padding as for Integer; 123 with width 6 gives "000123".
    if (s.length() > cobolWidth) {
      throw(new TypeBadDataException("Integer value "+
                                    s+" too large for field"));
    }
    if (s.length() < cobolWidth) {
      s.insert(0, padZero.substring(0, cobolWidth - s.length()));
    }
    return new String(s);
  }
}
