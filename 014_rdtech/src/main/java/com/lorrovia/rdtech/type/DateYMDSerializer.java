package com.lorrovia.rdtech.type;

import com.lorrovia.rdtech.framework.BTOException;
import com.lorrovia.rdtech.framework.IDataStream;
import com.lorrovia.rdtech.framework.ISerializationHelper;

/**
 * The DateYMDSerializer serializes and deserializes a DateYMD
 * object.
 */

public class DateYMDSerializer implements ISerializationHelper
{
  public static String WhatStr =
    "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/type/Attic/DateYMDSerializer.java,v 1.7.18.1 2006/12/19 20:02:46 devuser Exp $";

  private DateYMD param = null;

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
    // An existing param is reused. Otherwise a system-date instance is made and then overwritten.
    if( param == null ) {
      param = new DateYMD();
    }
    byte extremeFlag = dataStream.readByte("extremeFlag");
    if( extremeFlag == DateRoot.LOWVALUE ) {
      param.setLowDateYMD();
    } else if( extremeFlag == DateRoot.HIGHVALUE ) {
      param.setHighDateYMD();
    } else {
      // Fields come back in the written order: month, day, year. This differs from the argument
      // order of set.
      int month = dataStream.readInt("month");
      int day = dataStream.readInt("day");
      int year = dataStream.readInt("year");
      param.set(year, month, day);
    }
  }

  /**
   * Serializes the data and writes it to the stream.
   *
   */
  public void serialize(Object object, String name) throws BTOException {
    DateYMD yy = (DateYMD) object;
    dataStream.writeObjectStart(yy, name);
    // A null object writes only the start and end markers.
    if( yy != null ) {
      if( yy.isLowDateYMD() ) {
        dataStream.writeByte(DateRoot.LOWVALUE, "extremeFlag");
      } else if( yy.isHighDateYMD() ) {
        dataStream.writeByte(DateRoot.HIGHVALUE, "extremeFlag");
      } else {
        dataStream.writeByte(DateRoot.MIDVALUE, "extremeFlag");
        // This write order must match the read order in deserialize.
        dataStream.writeInt(yy.getMonth(), "month");
        dataStream.writeInt(yy.getDay(), "day");
        dataStream.writeInt(yy.getYear(), "year");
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
    dataStream.writeObject(theObject, "com.lorrovia.rdtech.type.DateYMD",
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
