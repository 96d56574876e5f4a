package com.lorrovia.rdtech.crtio;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
   The TranFld represents a CRTIO field object contained in a Tran object.
   It describes a field on a block.

*/

public class TranFld implements Serializable {
   public final static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/crtio/Attic/TranFld.java,v 1.1.8.1 2006/12/19 20:02:07 keno Exp $";
   /**
    * Kept fixed so stored objects still deserialize. Changing it or a field's type makes old .ser
    * files fail to load; read() then deletes and rebuilds them.
    */
   public static final long serialVersionUID = 6822321534138763725L;

   /** The field type is invalid. */
   public static final int TYPE_INVALID      = -1;
   /** The field type is alpha numeric. */
   public static final int TYPE_ALPHA        = 0;
   /** The field type is lower case alpha numeric.*/
   public static final int TYPE_ALPHALOWER   = 1;
   /** The field type is a non-print tab. */
   public static final int TYPE_TAB          = 2;
   /**  The field type is a global date. */
   public static final int TYPE_DATE         = 4;
   /**  The field type is a global month year date. */
   public static final int TYPE_MY           = 5;
   /**  The field type is a global month day date. */
   public static final int TYPE_MD           = 6;
   /**  The field type is a base group.  */
   public static final int TYPE_GROUP        = 7;
   /**  The field type is a protected base group.  */
   public static final int TYPE_GRPPROT      = 8;
   /**  The field type is numeric. */
   public static final int TYPE_NUMERIC      = 9;
   /**  The field type is numeric signed. */
   public static final int TYPE_SIGNED       = 10;
   /**  The field type is time stamp. */
   public static final int TYPE_TIME         = 11;
   /**  The field type is variable length alpha numeric. */
   public static final int TYPE_VARDEC       = 12;
   /**  The field type is variable length lower case alpha numeric. */
   public static final int TYPE_SVARDEC      = 13;
   /**  The field type is scrollable window. */
   public static final int TYPE_WINDOW       = 14;
   /** The field type is a translation tab. */
   public static final int TYPE_TRANS        = 15;
   /**
    * Type codes are plain ints. A field whose type is never assigned holds 0, which is TYPE_ALPHA,
    * not TYPE_INVALID.
    */
   public static final int TYPE_PHONE        = 16;

   /** The name of the field. */
   public String name;
   /** The mapper id of the field. */
   public String id;
   /** The field number of the base group of which field is a component. */
   public int nbr;
   /** The field type. */
   public int type;
   /** The size of field, in characters for field. */
   public int size;
   /** Implied decimal size. */
   public int decSize;
   /** Offset from start of block, in characters for field */
   public int offset;
   /** align right. */
   public boolean alignRight;
   /** Key Field. */
   public boolean key;
   /** This field must be entered. */
   public boolean req;
   /** Must enter a non-blank value in the field if it hasn't already been set */
   public boolean nextReq;
   /** Is this a field with an alternate reference number. */
   public boolean altRef;
   /** is it a detail Field. */
   public boolean detail;
   /** For detail fields - show the field on the screen. */
   public boolean display;
   /** Relative line number of a detail area for field. */
   public int detailLineNumber;
   /** Number of the detail area. */
   public int detailArea;
   /** For detail fields - last field on detail line. */
   public boolean lstFldOnDetLn;
   /** True if the field has a mapper number. */
   public boolean hasFN;
   /** field control.  */
   public boolean fc;
   /** The key number.*/
   public String keyNbr;
   /** The sort key id.*/
   public String sKeyNbr;
   /** The default constant value. */
   public String defaultValue;
   /** The validation list of the field. */
   public List valList;
   /** Used for tab and key validation list. */
   public Map valueMap;
   /**
    * All fields are public and start at Java defaults. valList and valueMap stay null until
    * assigned, and their contents must be serializable for the field to serialize.
    */
   public boolean company;
   public boolean processLevel;
   /** Protection.  The field can be protected but still filled. */
   public boolean prot;
   /** input.  Depending on call type, the field may be for input 
    only, output only, or both input and output. */
   public boolean input;
   /** Blank zeroes.  If true, return a blank if the field value === zero. */
   public boolean blnkZero;
   /** Leading zeroes.  If true, return leading zeroes to fill out the
     field size. */
   public boolean leadZero;
   /** This field has commas in numeric display. */
   public boolean commas;
   /** Numeric cash format. */
   public boolean dollar;
   /** indicates that a field display a % sign */
   public boolean percent;
   /** Sign indicator.  1=the field carries a sign, 0=it doesn't. */
   public int sign;
   /** The displayed size.  If commas, dollar, sign, or decSize != 0 then
    the displayed size may be greater than the size of the field. */
   public int fmtSize;

   /** Tab number. */
   public int tabNbr;
   /** Tab region number. */
   public int tabRegNbr;

}
