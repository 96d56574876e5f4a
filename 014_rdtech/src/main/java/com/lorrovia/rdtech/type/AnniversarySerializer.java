package com.lorrovia.rdtech.type;

import com.lorrovia.rdtech.framework.BTOException;
import com.lorrovia.rdtech.framework.IDataStream;
import com.lorrovia.rdtech.framework.ISerializationHelper;

/**
 * The AnniversarySerializer serializes and deserializes a Anniversary
 * object.  Identical to {@link DateYMDSerializer}
 * save for the absent year.
 *
 */

public class AnniversarySerializer implements ISerializationHelper
{
  public static String WhatStr =
    "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/type/Attic/AnniversarySerializer.java,v 1.4.18.1 2006/12/19 20:02:46 devuser Exp $";

  private Anniversary param = null;

  private IDataStream dataStream = null;

  /**
   * Returns null until deserialize has run.
   */
  public Object getObject()
  { return param; }

  /**
   * Deserializes the data from the stream.
   *
   */
  public void deserialize() throws BTOException {
    // An existing param is reused. Otherwise a system-date instance is created and then
    // overwritten.
    if( param == null ) {
      param = new Anniversary();
    }
    // Reads must follow the order serialize writes them: flag, then month, then day.
    byte extremeFlag = dataStream.readByte("extremeFlag");
    if( extremeFlag == DateRoot.LOWVALUE ) {
      param.setLowAnniversary();
    } else if( extremeFlag == DateRoot.HIGHVALUE ) {
      param.setHighAnniversary();
    } else {
      int month = dataStream.readInt("month");
      int day = dataStream.readInt("day");
      param.set(month, day);
    }
  }

  /**
   * Serializes the data and writes it to the stream.
   *
   */
  public void serialize(Object object, String name) throws BTOException {
    Anniversary yy = (Anniversary) object;
    dataStream.writeObjectStart(yy, name);
    // A null object writes only the start and end markers.
    if( yy != null ) {
      if( yy.isLowAnniversary() ) {
        dataStream.writeByte(DateRoot.LOWVALUE, "extremeFlag");
      } else if( yy.isHighAnniversary() ) {
        dataStream.writeByte(DateRoot.HIGHVALUE, "extremeFlag");
      } else {
        dataStream.writeByte(DateRoot.MIDVALUE, "extremeFlag");
        dataStream.writeInt(yy.getMonth(), "month");
        dataStream.writeInt(yy.getDay(), "day");
      }
    }
    dataStream.writeObjectEnd(yy, name);
  }

  /**
   * Converts this ObjectStream to String XML.
   *
   */
  public String toXML(Object theObject, String theName)
                                                throws BTOException {
    // Write the object under its class name
    dataStream.writeObject(theObject, "com.lorrovia.rdtech.type.Anniversary",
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
