package com.lorrovia.rdtech.type;

import com.lorrovia.rdtech.framework.BTOException;
import com.lorrovia.rdtech.framework.IDataStream;
import com.lorrovia.rdtech.framework.ISerializationHelper;

import java.math.BigDecimal;

/**
 * The BigDecimalSerializer converts the {@link java.math.BigDecimal BigDecimal}
 * class to and from byte format.  Passes as a <code>double</code>.
 *
 */

public class BigDecimalSerializer implements ISerializationHelper
{
  public static String WhatStr =
    "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/type/Attic/BigDecimalSerializer.java,v 1.6.18.1 2006/12/19 20:02:46 devuser Exp $";

  private BigDecimal param = null;

  private IDataStream dataStream = null;

  private double value;

  /**
   * The BigDecimal is built once per value read. BigDecimal.valueOf(double) uses the
   * shortest decimal form of the double, so 0.1 stays 0.1.
   */
  public Object getObject()
  { if( param == null ) {
      param = BigDecimal.valueOf(value);
    }
    return param; }

  /**
   * Deserializes the data from the stream.
   *
   */
  public void deserialize() throws BTOException {
    // The value is only stored here. getObject turns it into a BigDecimal.
    value = dataStream.readDouble("value");
    param = null;
  }

  /**
   * Serializes the data and writes it to the stream.
   *
   */
  public void serialize(Object object, String name) throws BTOException {
    BigDecimal big = (BigDecimal) object;
    dataStream.writeObjectStart(big, name);
    if( big != null ) {
      // Only double precision is sent. Digits and scale beyond what a double holds are lost.
      dataStream.writeDouble(big.doubleValue(), "value");
    }
    dataStream.writeObjectEnd(big, name);
  }

  /**
   * Converts this ObjectStream to String XML.
   *
   */
  public String toXML(Object theObject, String theName)
                                                throws BTOException {
    // Write the object under its class name
    dataStream.writeObject(theObject, "java.math.BigDecimal",
                           theName);
    return dataStream.toString();
  }

  /**
   * Configures the helper to use the specified datastream.
   *
   * @param stream            the datastream to use.
   */
  public void useStream(IDataStream stream) {
    dataStream = stream;
  }
}
