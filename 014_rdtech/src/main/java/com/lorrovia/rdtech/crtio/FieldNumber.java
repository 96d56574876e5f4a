package com.lorrovia.rdtech.crtio;

/**
   This is a CRT FieldNumber object represented as a short.  

*/

public class FieldNumber {
   public static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/crtio/Attic/FieldNumber.java,v 1.8.6.1 2006/12/19 20:02:07 keno Exp $";

   /**
    * A signed 16-bit value, stored as two bytes with the high byte first.
    */
   private short value;

  
    /**
       Construct a <code>FieldNumber</code> from a byte array.

       @param  value  the byte array
     */
   public FieldNumber(byte[] value) {
       // Reads bytes 0 and 1; a shorter array throws ArrayIndexOutOfBoundsException.
       valueFromArray(value, 0);
   }

   /**
     Construct a <code>FieldNumber</code> from a byte array at the specified offset.
     
     @param  value  the byte array
     @param  offset the offset of the field in the byte array.
   */
   public FieldNumber(byte[] value, int offset) {
       valueFromArray(value, offset);
   }

   /**
     Construct a <code>FieldNumber</code> from a <code>short</code> value.

     @param  value  the short value to convert to a field number.
   */
   public FieldNumber(short value) {
       this.value = value;
   }

   /**
      Convert the byte array representations of a CRT field number to a short value.
      A field number may occupy two bytes that have been converted from unsigned to 
      signed values for compatibility with the range of the Java <code>byte</code> type.

      @param value   the byte array to convert
    */
   public void fromByteArray(byte[] value) {
       valueFromArray(value, 0);
   }     

   public void fromByteArray(byte[] value, int offset) {
       valueFromArray(value, offset);
   }     

   /**
     Returns the <code>String</code> representation of this field number.

     @return the string representation of this field number.
   */
   public String toString() {
      return Short.toString(value);
   }

   /**
      Returns the byte array representation of this field number.

      @return the byte array representation of this field number.
    */
   public byte[] toByteArray() {
      byte[] returnValue = {(byte)0,(byte)0};

      // Example: 1024 gives {0x04, 0x00}, 50 gives {0x00, 0x32}, -1 gives {0xFF, 0xFF}. The byte
      // cast keeps only the low eight bits, so the sign of the shifted int does not matter.
      returnValue[0] = (byte)(value >>> 8);
      returnValue[1] = (byte)(value & 0x00FF);
      return returnValue;
   }

   //
   // Initializes the value from the two bytes at the given offset, high byte first.
   //
   private void valueFromArray(byte[] value, int offset) {
      short firstByte =(short)(value[offset]);
      short secondByte =(short)(value[offset + 1]);

      // The mask drops the sign extension of the second byte: {0x01, 0x80} gives 384, where the
      // unmasked value would be -128. The first byte keeps its sign, so {0xFF, 0xFF} gives -1.
      this.value = (short)((firstByte << 8) | (secondByte & 0xFF));
   }

   //
   // A non-exaustive test routine.
   //
   public static void main(String args[]) {
      // Create a test array of three field numbers in bytes at offsets 0,2,4.
      byte testData[] = {(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x01,(byte)0x00,(byte)0x05};

      System.out.println("Testing FieldNumber basic conversions.");

      // Expected output is 0 at offset 0 and 5 at offset 4, then 50 and 1024 after each rewrite.
      FieldNumber fldNum1 = new FieldNumber(testData);
      System.out.println("  Field number in testData at 0: " + fldNum1.toString());
      fldNum1 = new FieldNumber(testData, 4);
      System.out.println("  Field number in testData at 4: " + fldNum1.toString());

      // Put a new field number in place of the above
      System.out.println("  Setting field number in testData at 0 to 50");
      byte[] newData = (new FieldNumber((short)50)).toByteArray();
      testData[0] = newData[0];
      testData[1] = newData[1];
      // ReCreate the field number from testData at @ 0
      FieldNumber fldNum2 = new FieldNumber(testData);
      System.out.println("  Field number in testData at 0: " + fldNum2.toString());  

       // Put a new field number in place of the above
      System.out.println("  Setting field number in testData at 0 to 1024");
      newData = (new FieldNumber((short)1024)).toByteArray();
      testData[0] = newData[0];
      testData[1] = newData[1];
      // ReCreate the field number from testData at @ 0
      FieldNumber fldNum3 = new FieldNumber(testData);
      System.out.println("  Field number in testData at 0: " + fldNum3.toString());        
   }
}
