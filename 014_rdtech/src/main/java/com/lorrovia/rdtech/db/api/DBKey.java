package com.lorrovia.rdtech.db.api;

import com.lorrovia.rdtech.util.Translate;

/**
 * This class represents a database key.
 * DB keys can be either index values or DB table record locators.
 */
public class DBKey {

   public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/db/api/Attic/DBKey.java,v 1.12.8.1 2006/12/19 20:02:08 devuser1 Exp $";

   byte[] value;

   /**
    * Constructor.
    */
   DBKey(String keyValue) {
      // Uses the platform default charset; on OS400 the bytes are converted to EBCDIC in place.
      value = keyValue.getBytes();
      if (Translate.OS400)  // convert from Java Unicode
         Translate.toEbcdic(value);
   }

   /**
    * Constructor.
    */
   DBKey(byte[] keyValue) {
      // Keeps the given array itself, so later changes to it change the key.
      value = keyValue;
   }

   public String toString() {
      if (Translate.OS400) {
         // Converts a copy so the stored key stays in EBCDIC.
         byte[] b = new byte[value.length];
         System.arraycopy(value, 0, b, 0, value.length);
         Translate.toAscii(b);
         return new String(b);
      } else
         return new String(value);
   }

   byte[] getDBKey() {
      return value;
   }
}
