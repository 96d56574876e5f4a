/*
 * Converts between typed values and fixed-width character fields inside a byte record area, using
 * the platform default charset for every byte and string conversion. The getters read digit or
 * text fields at an offset, parse them and map the all-nines and all-zero or blank patterns to the
 * high and low extreme values of DateYMD, Period and Anniversary. The setters write the reverse,
 * zero-padding numbers and filling extremes with one repeated byte, so a value written and read
 * back keeps its extreme state. When the caller passes an existing date or time object it is
 * updated in place and returned; otherwise a new one is built.
 */
package com.lorrovia.rdtech.opf.mdbs;

import com.lorrovia.rdtech.type.Anniversary;
import com.lorrovia.rdtech.type.DateYMD;
import com.lorrovia.rdtech.type.Period;
import com.lorrovia.rdtech.type.SizedString;
import com.lorrovia.rdtech.type.TimeHMS;

import java.io.Serializable;

public class MDBSUtil implements Serializable
{
	public static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/opf/mdbs/Attic/MDBSUtil.java,v 1.37.8.1 2006/12/19 20:02:22 devuser Exp $";

	/**
	 * Loads the native library named lajavarts once, when the class is first initialized; an
	 * Exception thrown by the load is caught and ignored.
	 */
	static
	{
		try {
			System.loadLibrary("lajavarts");
		}
		catch (Exception e) {
		}
	}

	/**
	 * Left-pads the decimal text with '0' up to width, for example 42 with width 5 gives "00042";
	 * text already at least width long is returned unchanged.
	 */
	public static String toCobolString(long i, int width)
	{
			StringBuffer sb = new StringBuffer(Long.toString(i));

			int sbLen = sb.length();

			for (int j = width - sbLen; j > 0; j--)
			{
				sb.insert(0, '0');
			}

			return new String(sb);
	}

	/**
	 * Decodes exactly fieldLength bytes starting at offset; this variant differs from the next
	 * only by the extra 1L passed to the SizedString constructor.
	 */
	public static SizedString getALPHAFromRecArea(byte[] recArea,
		int offset, int fieldLength)
	{
		return new SizedString(
			new String(recArea, offset, fieldLength), fieldLength, 1L);
	}

	public static SizedString getALPHALCFromRecArea(byte[] recArea,
		int offset, int fieldLength)
	{
		return new SizedString(
			new String(recArea, offset, fieldLength), fieldLength);
	}

	/**
	 * Capped at 9 digits because any 9-digit decimal fits in an int, while 10 digits can overflow
	 * it. The bytes are parsed as they stand, so "000001234" gives 1234, but a blank or
	 * space-padded field makes parseInt throw NumberFormatException.
	 */
	public static int getNUMERICLessThanEqual9FromRecArea(byte[] recArea,
		int offset, int fieldLength)
	{
		int returnValue = 0;

		if (fieldLength > 9)
		{
			throw new Error("Field size of " + fieldLength + " exceeds limit" +
				" on size of 9 for this method.");
		}

		returnValue =
			Integer.parseInt(new String(recArea, offset, fieldLength));

		return(returnValue);
	}

	/**
	 * Reads 8 bytes laid out as YYYYMMDD; a part that is entirely blank counts as 0, but a part
	 * with some spaces around digits is still parsed untrimmed and throws.
	 */
	public static DateYMD getYYYYMMDDFromRecArea(byte[] recArea,
		int offset, DateYMD returnValue)
	{
		String yearString = new String(recArea, offset, 4);
		int year = Integer.parseInt(
			yearString.trim().length() > 0 ? yearString : "0"
			);

		String monthString = new String(recArea, offset + 4, 2);
		// Subtracting 1 makes the month zero-based, so the record month 01 becomes 0 and an
		// all-zero or blank month becomes -1.
		int month = Integer.parseInt(
			monthString.trim().length() > 0 ? monthString : "0"
			) - 1;

		String dayString = new String(recArea, offset + 6, 2);
		int day = Integer.parseInt(
			dayString.trim().length() > 0 ? dayString : "0"
			);

		// "99999999" parses to year 9999, month 98 and day 99 and maps to the high date; the
		// setter fills a high date with eight '9' bytes, so the value survives a round trip.
		if ((year == 9999) && (month == 98) && (day == 99))
		{
			if (returnValue != null)
			{
				returnValue.setHighDateYMD();
			}
			else
			{
				returnValue = new DateYMD((byte) 127);
			}
		}
   		else if ((year == 0) && (month == -1) && (day == 0))
		{
			if (returnValue != null)
			{
				returnValue.setLowDateYMD();
			}
			else
			{
				returnValue = new DateYMD((byte) 0);
			}
		}
   		else
		{
			if (returnValue != null)
			{
				returnValue.set(year, month, day);
			}
			else
			{
				returnValue = new DateYMD(year, month, day);
			}
		}

		return(returnValue);
	}

	/**
	 * Reads 6 bytes laid out as YYYYMM, with the same blank and month handling as the YYYYMMDD
	 * reader: "999999" gives the high period and "000000" or blanks give the low one.
	 */
	public static Period getYYYYMMFromRecArea(byte[] recArea,
		int offset, Period returnValue)
	{
		String yearString = new String(recArea, offset, 4);
		int year = Integer.parseInt(
			yearString.trim().length() > 0 ? yearString : "0"
			);

		String monthString = new String(recArea, offset + 4, 2);
		int month = Integer.parseInt(
			monthString.trim().length() > 0 ? monthString : "0"
			) - 1;

		if ((year == 9999) && (month == 98))
		{
			if (returnValue != null)
			{
				returnValue.setHighPeriod();
			}
			else
			{
				returnValue = new Period((byte) 127);
			}
		}
   		else if ((year == 0) && (month == -1))
		{
			if (returnValue != null)
			{
				returnValue.setLowPeriod();
			}
			else
			{
				returnValue = new Period((byte) 0);
			}
		}
   		else
		{
			if (returnValue != null)
			{
				returnValue.set(year, month);
			}
			else
			{
				returnValue = new Period(year, month);
			}
		}

		return(returnValue);
	}

	/**
	 * Reads 4 bytes laid out as MMDD: "9999" gives month 98 and day 99 and maps to high, while
	 * "0000" or blanks give month -1 and day 0 and map to low.
	 */
	public static Anniversary getMMDDFromRecArea(byte[] recArea,
		int offset, Anniversary returnValue)
	{
		String monthString = new String(recArea, offset, 2);
		int month = Integer.parseInt(
			monthString.trim().length() > 0 ? monthString : "0"
			) - 1;

		String dayString = new String(recArea, offset + 2, 2);
		int day = Integer.parseInt(
			dayString.trim().length() > 0 ? dayString : "0"
			);

		if ((month == 98) && (day == 99))
		{
			if (returnValue != null)
			{
				returnValue.setHighAnniversary();
			}
			else
			{
				returnValue = new Anniversary((byte) 127);
			}
		}
   		else if ((month == -1) && (day == 0))
		{
			if (returnValue != null)
			{
				returnValue.setLowAnniversary();
			}
			else
			{
				returnValue = new Anniversary((byte) 0);
			}
		}
   		else
		{
			if (returnValue != null)
			{
				returnValue.set(month, day);
			}
			else
			{
				returnValue = new Anniversary(month, day);
			}
		}

		return(returnValue);
	}

	/**
	 * Unlike the date readers, there is no blank check here, so any non-digit byte makes parseInt
	 * throw. Reading starts with seconds at 99, so a 4-character "9999" still matches the high
	 * pattern.
	 */
	public static TimeHMS getTIMEFromRecArea(byte[] recArea,
		int offset, TimeHMS returnValue, int fieldLength)
	{
		int hour = Integer.parseInt(new String(recArea, offset, 2));
		int minute = Integer.parseInt(new String(recArea, offset + 2, 2));
		int second = 99;
		if (fieldLength == 6)
		{
			second = Integer.parseInt(new String(recArea, offset + 4, 2));
		}

		// There is no low branch, so "0000" or "000000" is read as an ordinary time with hour,
		// minute and second all 0.
		if ((hour == 99) && (minute == 99) && (second == 99))
		{
			if (returnValue != null)
			{
				returnValue.setHighTimeHMS();
			}
			else
			{
				returnValue = new TimeHMS((byte) 127);
			}
		}
		else
		{
			if (returnValue != null)
			{
				if (fieldLength == 4)
				{
					// If a time is stored in 4 characters, just set seconds
					// to 0.
					second = 0;
				}
				returnValue.set(hour, minute, second);
			}
			else
			{
				if (fieldLength == 4)
				{
					// If a time is stored in 4 characters, just set seconds
					// to 0.
					second = 0;
				}
				returnValue = new TimeHMS(hour, minute, second);
			}
		}

		return(returnValue);
	}

	/**
	 * Copies as many bytes as the string has characters, then pads the field on the right with
	 * spaces or truncates it, so "AB" in a 5-byte field becomes "AB   ".
	 */
	public static void setFieldInRecArea(SizedString sourceString,
		byte[] recArea, int offset, int fieldLength)
	{
		if (sourceString.isExtremeValue() == false)
		{
			byte[] byteArray = sourceString.stringValue().getBytes();
			int fieldLen = sourceString.length(); // Field size for a String.

			if (fieldLen == fieldLength)
			{
				for (int i = 0; i < fieldLen; i++)
				{
					recArea[offset++] = byteArray[i];
				}
			}
			else if (fieldLen < fieldLength)
			{
				int i;

				for (i = 0; i < fieldLen; i++)
				{
					recArea[offset++] = byteArray[i];
				}
				for (; i < fieldLength; i++)
				{
					// Left justify string in CHAR or ALPHA field.
					recArea[offset++] = (byte)' ';
				}
			}
			else
			{
				// Characters beyond the field length are cut off.
				for (int i = 0; i < fieldLength; i++)
				{
					recArea[offset++] = byteArray[i];
				}
			}
		}
		else
		{
			byte fillByte;

			// A high extreme fills the whole field with byte 0x7E and a low extreme fills it with
			// spaces.
			if (sourceString.isHighSizedString())
			{
                fillByte = (byte)0x7E;
			}
			else
			{
				fillByte = (byte)' ';
			}

			for (int i = 0; i < fieldLength; i++)
			{
				recArea[offset++] = fillByte;
			}
		}
    
		return;
	}

	public static void setFieldInRecArea(int sourceInt,
		byte[] recArea, int offset, int fieldLength)
	{
		// Widens to long so that int and long values share one zero-padding path.
		setFieldInRecArea((long)sourceInt, recArea, offset, fieldLength);
	}

	/**
	 * Zeros fill the part of the field the digits do not use, so 42 in a 5-byte field is written
	 * as "00042".
	 */
	public static void setFieldInRecArea(long sourceLong,
		byte[] recArea, int offset, int fieldLength)
	{
		String numberString = Long.toString(sourceLong);
		byte[] byteArray = numberString.getBytes();

		int numberLen = numberString.length();
		int zeros = fieldLength - numberLen;

		// Set leading zeros.
		for (int i = 0; i < zeros; i++)
		{
			recArea[offset++] = (byte)'0';
		}
		for (int i = 0; i < numberLen; i++)
		{
			recArea[offset++] = byteArray[i];
		}

		return;
	}

	/**
	 * Always writes 8 bytes, YYYYMMDD, whatever fieldLength is; for example year 45, month index 0
	 * and day 7 are written as "00450107".
	 */
	public static void setFieldInRecArea(DateYMD sourceDate,
		byte[] recArea, int offset, int fieldLength)
	{
		if (sourceDate.isExtremeValue() == false)
		{
			// The month is zero-based in DateYMD but stored one-based
			// in the record.
			int year = sourceDate.getYear();
			int month = sourceDate.getMonth() + 1;
			int day = sourceDate.getDay();

			byte[] yearArray = Integer.toString(year).getBytes();
			// Each branch pads the year to four digits by adding leading '0' bytes before the
			// year's own digits.
			if (year > 999)
			{
				recArea[offset++] = yearArray[0];
				recArea[offset++] = yearArray[1];
				recArea[offset++] = yearArray[2];
				recArea[offset++] = yearArray[3];
			}
			else if (year > 99)
			{
				recArea[offset++] = (byte)'0';
				recArea[offset++] = yearArray[0];
				recArea[offset++] = yearArray[1];
				recArea[offset++] = yearArray[2];
			}
			else if (year > 9)
			{
				recArea[offset++] = (byte)'0';
				recArea[offset++] = (byte)'0';
				recArea[offset++] = yearArray[0];
				recArea[offset++] = yearArray[1];
			}
			else
			{
				recArea[offset++] = (byte)'0';
				recArea[offset++] = (byte)'0';
				recArea[offset++] = (byte)'0';
				recArea[offset++] = yearArray[0];
			}

			byte[] monthArray = Integer.toString(month).getBytes();
			if (month < 10)
			{
				recArea[offset++] = (byte)'0';
				recArea[offset++] = monthArray[0];
			}
			else
			{
				recArea[offset++] = monthArray[0];
				recArea[offset++] = monthArray[1];
			}

			byte[] dayArray = Integer.toString(day).getBytes();
			if (day > 9)
			{
				recArea[offset++] = dayArray[0];
				recArea[offset++] = dayArray[1];
			}
			else
			{
				recArea[offset++] = (byte)'0';
				recArea[offset++] = dayArray[0];
			}
		}
		else
		{
			byte fillByte;

			if (sourceDate.isHighDateYMD())
			{
				fillByte = (byte)'9';
			}
			else
			{
				fillByte = (byte)'0';
			}

			// All '9' bytes or all '0' bytes are exactly the patterns the YYYYMMDD reader maps
			// back to the high and low dates.
			for (int i = 0; i < 8; i++)
			{
				recArea[offset++] = fillByte;
			}
		}

		return;
	}

	/**
	 * Always writes 6 bytes, YYYYMM, whatever fieldLength is, using the same year and month
	 * padding as the date writer.
	 */
	public static void setFieldInRecArea(Period sourcePeriod,
		byte[] recArea, int offset, int fieldLength)
	{
		if (sourcePeriod.isExtremeValue() == false)
		{
			// The month is zero-based in Period but stored one-based
			// in the record.
			int year = sourcePeriod.getYear();
			int month = sourcePeriod.getMonth() + 1;

			byte[] yearArray = Integer.toString(year).getBytes();
			if (year > 999)
			{
				recArea[offset++] = yearArray[0];
				recArea[offset++] = yearArray[1];
				recArea[offset++] = yearArray[2];
				recArea[offset++] = yearArray[3];
			}
			else if (year > 99)
			{
				recArea[offset++] = (byte)'0';
				recArea[offset++] = yearArray[0];
				recArea[offset++] = yearArray[1];
				recArea[offset++] = yearArray[2];
			}
			else if (year > 9)
			{
				recArea[offset++] = (byte)'0';
				recArea[offset++] = (byte)'0';
				recArea[offset++] = yearArray[0];
				recArea[offset++] = yearArray[1];
			}
			else
			{
				recArea[offset++] = (byte)'0';
				recArea[offset++] = (byte)'0';
				recArea[offset++] = (byte)'0';
				recArea[offset++] = yearArray[0];
			}

			byte[] monthArray = Integer.toString(month).getBytes();
			if (month < 10)
			{
				recArea[offset++] = (byte)'0';
				recArea[offset++] = monthArray[0];
			}
			else
			{
				recArea[offset++] = monthArray[0];
				recArea[offset++] = monthArray[1];
			}
		}
		else
		{
			byte fillByte;

			if (sourcePeriod.isHighPeriod())
			{
				fillByte = (byte)'9';
			}
			else
			{
				fillByte = (byte)'0';
			}

			// Six '9' or '0' bytes are the patterns the YYYYMM reader maps back to the high and
			// low periods.
			for (int i = 0; i < 6; i++)
			{
				recArea[offset++] = fillByte;
			}
		}

		return;
	}

	/**
	 * Always writes 4 bytes, MMDD; month index 2 and day 9 are written as "0309".
	 */
	public static void setFieldInRecArea(Anniversary sourceDate,
		byte[] recArea, int offset, int fieldLength)
	{
		if (sourceDate.isExtremeValue() == false)
		{
			// The month is zero-based in Anniversary but stored one-based
			// in the record.
			int month = sourceDate.getMonth() + 1;
			int day = sourceDate.getDay();

			byte[] monthArray = Integer.toString(month).getBytes();
			if (month < 10)
			{
				recArea[offset++] = (byte)'0';
				recArea[offset++] = monthArray[0];
			}
			else
			{
				recArea[offset++] = monthArray[0];
				recArea[offset++] = monthArray[1];
			}

			byte[] dayArray = Integer.toString(day).getBytes();
			if (day > 9)
			{
				recArea[offset++] = dayArray[0];
				recArea[offset++] = dayArray[1];
			}
			else
			{
				recArea[offset++] = (byte)'0';
				recArea[offset++] = dayArray[0];
			}
		}
		else
		{
			byte fillByte;

			if (sourceDate.isHighAnniversary())
			{
				fillByte = (byte)'9';
			}
			else
			{
				fillByte = (byte)'0';
			}

			for (int i = 0; i < 4; i++)
			{
				recArea[offset++] = fillByte;
			}
		}

		return;
	}

	/**
	 * Writes HHMM, plus SS only when fieldLength is more than 4, so a 4-byte field drops the
	 * seconds, which the reader restores as 0.
	 */
	public static void setFieldInRecArea(TimeHMS sourceTimeHMS,
		byte[] recArea, int offset, int fieldLength)
	{
		if (sourceTimeHMS.isExtremeValue() == false)
		{
			// Each part is written as two digits; seconds only when the
			// field is longer than 4 characters.
			int hour = sourceTimeHMS.getHour();
			int min = sourceTimeHMS.getMinute();
			int sec = sourceTimeHMS.getSecond();

			byte[] hourArray = Integer.toString(hour).getBytes();
			if (hour < 10)
			{
				recArea[offset++] = (byte)'0';
				recArea[offset++] = hourArray[0];
			}
			else
			{
				recArea[offset++] = hourArray[0];
				recArea[offset++] = hourArray[1];
			}

			byte[] minArray = Integer.toString(min).getBytes();
			if (min > 9)
			{
				recArea[offset++] = minArray[0];
				recArea[offset++] = minArray[1];
			}
			else
			{
				recArea[offset++] = (byte)'0';
				recArea[offset++] = minArray[0];
			}
			if (fieldLength > 4)
			{
				byte[] secArray = Integer.toString(sec).getBytes();
				if (sec > 9)
				{
					recArea[offset++] = secArray[0];
					recArea[offset++] = secArray[1];
				}
				else
				{
					recArea[offset++] = (byte)'0';
					recArea[offset++] = secArray[0];
				}
			}
		}
		else
		{
			byte fillByte;

			if (sourceTimeHMS.isHighTimeHMS())
			{
				fillByte = (byte)'9';
			}
			else
			{
				fillByte = (byte)'0';
			}

			// The fill covers 4 or 6 bytes to match the width used for ordinary times. All nines
			// reads back as the high time, but all zeros reads back as midnight, since the reader
			// has no low case.
			int fillLength = (fieldLength > 4) ? 6 : 4;
			for (int i = 0; i < fillLength; i++)
			{
				recArea[offset++] = fillByte;
			}
		}

		return;
	}
}
