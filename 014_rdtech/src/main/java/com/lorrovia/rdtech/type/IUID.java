package com.lorrovia.rdtech.type;

/**
* An identifier that can be written out as a byte array.
*/
public interface IUID
{
   /**
    * Returns the identifier as bytes. The interface fixes no length or layout.
    */
   byte[] toByteArray();
}
