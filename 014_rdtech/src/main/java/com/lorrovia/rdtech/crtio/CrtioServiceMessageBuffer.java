/*
 * Gives typed access to the fields of one byte record held in a CrtioDataBuffer, which is the only
 * state the class keeps. Public accessors pass header values such as error, screen, message and
 * request codes straight to that buffer. Protected helpers read and write body fields at positions
 * measured from getTranOffset(). Numbers go through a new CrtioNumber on each call, text, dates
 * and times through MDBSUtil, and two-byte field numbers through TypeConverter. Because clone
 * copies the buffer, a clone and its original can be changed separately.
 */
package com.lorrovia.rdtech.crtio;

import com.lorrovia.rdtech.opf.mdbs.MDBSUtil;
import com.lorrovia.rdtech.type.Anniversary;
import com.lorrovia.rdtech.type.DateYMD;
import com.lorrovia.rdtech.type.Period;
import com.lorrovia.rdtech.type.SizedString;
import com.lorrovia.rdtech.type.TimeHMS;
import com.lorrovia.rdtech.util.TypeConverter;

import java.io.Serializable;
import java.util.Hashtable;

public
class CrtioServiceMessageBuffer
  implements Cloneable, Serializable
{
	public static String WhatStr =
		"@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/crtio/CrtioServiceMessageBuffer.java,v 1.34.20.1.2.2 2009/08/10 06:22:07 devuser Exp $";
	/**
	 * The one record that every accessor reads and writes; it is protected so subclasses share it,
	 * and clone swaps in a copy of it.
	 */
	protected CrtioDataBuffer crtioDataBuffer;
/**
 * No arg constructor.
 */
public CrtioServiceMessageBuffer()
{
	// A new message starts with request code '1' and exit code 'C' already set, so these two
	// header fields do not keep whatever a fresh buffer holds.
	crtioDataBuffer = new CrtioDataBuffer();
	crtioDataBuffer.setRequest('1');
	crtioDataBuffer.setCblExitCode('C');
}
/**
 * byte array based constructor.
 */
public CrtioServiceMessageBuffer(byte[] data)
{
	// Unlike the no-arg constructor, this one sets no request or exit code, so both come from the
	// given bytes as they stand.
	crtioDataBuffer = new CrtioDataBuffer(data);
}
public byte[] getCrtioDataByteArray() { return crtioDataBuffer.getCrtioDataByteArray(); }
public void setCrtioDataBytes(byte[] b) { crtioDataBuffer.setCrtioDataByteArray(b); }
public void setUserXfer(char flag) { crtioDataBuffer.setUserXfer(flag); }
@Override
public Object clone()
    throws CloneNotSupportedException
{
    // super.clone copies only the reference, so without the next line the copy and the original
    // would write into the same CrtioDataBuffer.
    CrtioServiceMessageBuffer tmp = (CrtioServiceMessageBuffer) super.clone();
    tmp.crtioDataBuffer = (CrtioDataBuffer) crtioDataBuffer.clone();
    return tmp;
}

/**
 * Entry 6 of the shared static offset table marks where the transaction area starts; every
 * protected field helper adds its own offset to this value.
 */
public int getTranOffset() { return CrtioDataBuffer.offset[6]; }
/**
 * Reads the two bytes at tranOffset + fldNbr as a big-endian short, so fldNbr is a byte offset and
 * not an index: with tranOffset 100 and fldNbr 4, bytes 104 and 105 are read.
 */
protected int getTypeFN(int fldNbr)
{ return TypeConverter.bigEndianBinary2ToShort(getCrtioDataByteArray(), getTranOffset() + fldNbr); }

protected void setTypeAlpha(int offset, int size, boolean blankField,
               boolean keepCasing, SizedString ss)
{
	// Flag bits passed to SizedString: 1 when blankField is set and 2 when keepCasing is set, so
	// both give 3; the other three alpha methods build the same mask.
	long flags = 0L;
	if(blankField)
		flags = flags | 1L;
	if(keepCasing)
		flags = flags | 2L;

	// Only the string value of ss is kept; a new SizedString is built with this field's size and
	// flags, so the size and flags carried by ss play no part.
	MDBSUtil.setFieldInRecArea(new SizedString(ss.stringValue(),
						size, flags),
					  getCrtioDataByteArray(),
					  getTranOffset() + offset,
					  size);

}

protected void setTypeAlpha(int offset, int size,
               boolean blankField,
               boolean keepCasing,
               String s)
{
	long flags = 0L;
	if(blankField)
		flags = flags | 1L;
	if(keepCasing)
		flags = flags | 2L;

	// Same write as the SizedString overload, starting from a plain String.
	MDBSUtil.setFieldInRecArea(new SizedString(s,
						size, flags),
					  getCrtioDataByteArray(),
					  getTranOffset() + offset,
					  size);
}

protected SizedString getTypeAlpha(int offset, int size,
		boolean blankField,
		boolean keepCasing)
{
	long flags = 0L;

	if(blankField)
		flags = flags | 1L;
	if(keepCasing)
		flags = flags | 2L;

	// The String constructor decodes size bytes with the platform default charset and throws
	// IndexOutOfBoundsException when offset plus size runs past the end of the array.
	String s = new String(crtioDataBuffer.getCrtioDataByteArray(), getTranOffset() + offset, size);
	return new SizedString(s, size, flags);
}

protected String getStringTypeAlpha(int offset, int size,
		boolean blankField,
		boolean keepCasing)
{
	long flags = 0L;

	if(blankField)
		flags = flags | 1L;
	if(keepCasing)
		flags = flags | 2L;
    String s = new String(crtioDataBuffer.getCrtioDataByteArray(), getTranOffset() + offset, size);
	// Returns a plain String fitted to size by SizedString.sizeThisString with the same flags,
	// rather than a SizedString object.
	return SizedString.sizeThisString(s, size, flags);
}

// exception statements are suspect - is an exception going to be thrown in these methods
protected void setTypeNumericInt(int offset, int size, int value)
  throws IllegalArgumentException
{
	// The plain and Signed families differ only in the third CrtioNumber argument; the fourth and
	// fifth are set only by the VarDec methods, the fifth from their trailing parameter.
	CrtioNumber cvt = new CrtioNumber(size, 0, false, false, false);
	// A new converter is built on each call, so no number state stays in this object between
	// calls; the value is set first, then written at the absolute position.
	cvt.set(value);
	cvt.write(crtioDataBuffer.getCrtioDataByteArray(), getTranOffset() + offset);
}

protected int getTypeNumericInt(int offset, int size)
  throws IllegalArgumentException
{
	CrtioNumber cvt = new CrtioNumber(size, 0, false, false, false);
	cvt.read(crtioDataBuffer.getCrtioDataByteArray(), getTranOffset() + offset);
	return cvt.intValue();
}

protected void setTypeNumericLong(int offset, int size, long value)
  throws IllegalArgumentException
{
	CrtioNumber cvt = new CrtioNumber(size, 0, false, false, false);
	cvt.set(value);
	cvt.write(crtioDataBuffer.getCrtioDataByteArray(), getTranOffset() + offset);
}

protected long getTypeNumericLong(int offset, int size)
  throws IllegalArgumentException
{
	CrtioNumber cvt = new CrtioNumber(size, 0, false, false, false);
	cvt.read(crtioDataBuffer.getCrtioDataByteArray(), getTranOffset() + offset);
	return cvt.longValue();
}

/**
 * The converter is built from size and dec both ways, so a field reads back as written only when
 * the getter is given the same size and dec as the setter.
 */
protected void setTypeNumericDec(int offset, int size, int dec, java.math.BigDecimal value)
  throws IllegalArgumentException
{
	CrtioNumber cvt = new CrtioNumber(size, dec, false, false, false);
	cvt.set(value);
	cvt.write(crtioDataBuffer.getCrtioDataByteArray(), getTranOffset() + offset);
}

protected java.math.BigDecimal getTypeNumericDec(int offset, int size, int dec)
  throws IllegalArgumentException
{
	CrtioNumber cvt = new CrtioNumber(size, dec, false, false, false);
	cvt.read(crtioDataBuffer.getCrtioDataByteArray(), getTranOffset() + offset);
	return cvt.toBigDecimal();
}


protected void setTypeSignedInt(int offset, int size, int value)
  throws IllegalArgumentException
{
	// Same as setTypeNumericInt except that the third argument is true, the only difference
	// between each Signed method and its plain twin.
	CrtioNumber cvt = new CrtioNumber(size, 0, true, false, false);
	cvt.set(value);
	cvt.write(crtioDataBuffer.getCrtioDataByteArray(), getTranOffset() + offset);
}

protected int getTypeSignedInt(int offset, int size)
  throws IllegalArgumentException
{
	CrtioNumber cvt = new CrtioNumber(size, 0, true, false, false);
	cvt.read(crtioDataBuffer.getCrtioDataByteArray(), getTranOffset() + offset);
	return cvt.intValue();
}

protected void setTypeSignedLong(int offset, int size, long value)
  throws IllegalArgumentException
{
	CrtioNumber cvt = new CrtioNumber(size, 0, true, false, false);
	cvt.set(value);
	cvt.write(crtioDataBuffer.getCrtioDataByteArray(), getTranOffset() + offset);
}

protected long getTypeSignedLong(int offset, int size)
  throws IllegalArgumentException
{
	CrtioNumber cvt = new CrtioNumber(size, 0, true, false, false);
	cvt.read(crtioDataBuffer.getCrtioDataByteArray(), getTranOffset() + offset);
	return cvt.longValue();
}

protected void setTypeSignedDec(int offset, int size, int dec, java.math.BigDecimal value)
  throws IllegalArgumentException
{
	CrtioNumber cvt = new CrtioNumber(size, dec, true, false, false);
	cvt.set(value);
	cvt.write(crtioDataBuffer.getCrtioDataByteArray(), getTranOffset() + offset);
}

protected java.math.BigDecimal getTypeSignedDec(int offset, int size, int dec)
  throws IllegalArgumentException
{
	CrtioNumber cvt = new CrtioNumber(size, dec, true, false, false);
	cvt.read(crtioDataBuffer.getCrtioDataByteArray(), getTranOffset() + offset);
	return cvt.toBigDecimal();
}

protected void setTypeCcyymmdd(int offset, int size, DateYMD value)
  throws IllegalArgumentException
{
	// The length is checked before anything is written, so a wrong size such as 6 throws and
	// leaves the record untouched.
	if(size != 8)
		throw new IllegalArgumentException("Ccyymmdd: bad length");
	MDBSUtil.setFieldInRecArea(value, crtioDataBuffer.getCrtioDataByteArray(),
					  getTranOffset() + offset,
					  size);
}

protected DateYMD getTypeCcyymmdd(int offset, int size)
  throws IllegalArgumentException
{
	if(size != 8)
		throw new IllegalArgumentException("Ccyymmdd: bad length");
	// The getter checks size but passes no length on; it hands null as the third argument and
	// relies on the fixed width.
	return MDBSUtil.getYYYYMMDDFromRecArea(crtioDataBuffer.getCrtioDataByteArray(),
							  getTranOffset() + offset,
							  null);
}


protected void setTypeCcyymm(int offset, int size, Period value)
  throws IllegalArgumentException
{
	// Year-month fields must be exactly 6 bytes; any other size throws before the record is
	// touched.
	if(size != 6)
		throw new IllegalArgumentException("Ccyymm: bad length");
	MDBSUtil.setFieldInRecArea(value, crtioDataBuffer.getCrtioDataByteArray(),
					  getTranOffset() + offset,
					  size);
}

protected Period getTypeCcyymm(int offset, int size)
  throws IllegalArgumentException
{
	if(size != 6)
		throw new IllegalArgumentException("Ccyymm: bad length");
	return MDBSUtil.getYYYYMMFromRecArea(crtioDataBuffer.getCrtioDataByteArray(),
							  getTranOffset() + offset,
							  null);
}




protected void setTypeMmdd(int offset, int size, Anniversary value)
  throws IllegalArgumentException
{
	// Month-day fields must be exactly 4 bytes; any other size throws before the record is
	// touched.
	if(size != 4)
		throw new IllegalArgumentException("Mmdd: bad length");
	MDBSUtil.setFieldInRecArea(value, crtioDataBuffer.getCrtioDataByteArray(),
					  getTranOffset() + offset,
					  size);
}

protected Anniversary getTypeMmdd(int offset, int size)
  throws IllegalArgumentException
{
	if(size != 4)
		throw new IllegalArgumentException("Mmdd: bad length");
	return MDBSUtil.getMMDDFromRecArea(crtioDataBuffer.getCrtioDataByteArray(),
							  getTranOffset() + offset,
							  null);
}

protected void setTypeVarDec(int offset, int size, int dec, boolean trailing,
         java.math.BigDecimal value)
  throws IllegalArgumentException
{
	// The only calls that set the fourth CrtioNumber argument, with the fifth taken from trailing;
	// the getter must use the same size, dec and trailing.
	CrtioNumber cvt = new CrtioNumber(size, dec, false, true, trailing);
	cvt.set(value);
	cvt.write(crtioDataBuffer.getCrtioDataByteArray(), getTranOffset() + offset);
}

protected java.math.BigDecimal getTypeVarDec(int offset, int size, int dec, boolean trailing)
  throws IllegalArgumentException
{
	CrtioNumber cvt = new CrtioNumber(size, dec, false, true, trailing);
	cvt.read(crtioDataBuffer.getCrtioDataByteArray(), getTranOffset() + offset);
	return cvt.toBigDecimal();
}

protected void setTypeSignedVarDec(int offset, int size, int dec, boolean trailing,
         java.math.BigDecimal value)
  throws IllegalArgumentException
{
	CrtioNumber cvt = new CrtioNumber(size, dec, true, true, trailing);
	cvt.set(value);
	cvt.write(crtioDataBuffer.getCrtioDataByteArray(), getTranOffset() + offset);
}

protected java.math.BigDecimal getTypeSignedVarDec(int offset, int size, int dec, boolean trailing)
  throws IllegalArgumentException
{
	CrtioNumber cvt = new CrtioNumber(size, dec, true, true, trailing);
	cvt.read(crtioDataBuffer.getCrtioDataByteArray(), getTranOffset() + offset);
	return cvt.toBigDecimal();
}

protected void setTypeTime(final int offset, final int size, final TimeHMS value)
  throws IllegalArgumentException
{
	// Two widths are accepted, 4 or 6, and the size is passed on so MDBSUtil knows which one to
	// use; a size of 5, for example, throws.
	if(size == 6 || size == 4)
		MDBSUtil.setFieldInRecArea(value, crtioDataBuffer.getCrtioDataByteArray(),
						  getTranOffset() + offset,
						  size);
	else
		throw new IllegalArgumentException("Time:  incorrect length");
}

protected TimeHMS getTypeTime(final int offset, final int size)
  throws IllegalArgumentException
{
	// The read side passes the size through as well, so a field must be read back with the width
	// it was written with.
	if(size == 6 || size == 4)
		return MDBSUtil.getTIMEFromRecArea(crtioDataBuffer.getCrtioDataByteArray(),
							  getTranOffset() + offset,
							  null,
							  size);
	else
		throw new IllegalArgumentException("Time:  incorrect length");
}


/**
 * Counterpart of getTypeFN: the value is stored as a two-byte big-endian short at tranOffset +
 * fldNbrOffset, and the cast keeps only the low 16 bits, so 70000 is stored as 4464.
 */
protected void setTranFldNbr(int value, int fldNbrOffset)
{
	int offset = getTranOffset();
	TypeConverter.shortToBigEndianBinary2((short) value, crtioDataBuffer.getCrtioDataByteArray(), offset + fldNbrOffset);
}

/**
 * Returns the errorNbr.
 * @return int
 */
public int getErrorNbr() { return crtioDataBuffer.getErrorNbr(); }

/**
 * Set the errorNbr.
 */
public void setErrorNbr(int msgNbr)
{ crtioDataBuffer.setErrorNbr(msgNbr); }

/**
 * Returns the errorCat.
 * @return SizedString
 */
public SizedString getErrorCat() { return crtioDataBuffer.getErrorCat(); }

/**
 * Set the errorCat.
 */
public void setErrorCat(SizedString errorCat)
{ crtioDataBuffer.setErrorCat(errorCat); }

/**
 * Returns the errorVar.
 * @return SizedString
 */
public SizedString getErrorVar() { return crtioDataBuffer.getErrorVar();}

/**
 * Set the errorVar.
 */
public void setErrorVar(SizedString errorVar)
{ crtioDataBuffer.setErrorVar(errorVar); }

/**
 * Returns the errorMsg.
 * @return SizedString
 */
public SizedString getErrorMsg() { return crtioDataBuffer.getErrorMsg(); }

/**
 * Set the errorMsg.
 */
public void setErrorMsg(SizedString errorMsg)
{ crtioDataBuffer.setErrorMsg(errorMsg); }

/**
 * Returns the DBName.
 * @return SizedString
 */
public SizedString getDBName() { return crtioDataBuffer.getDBName(); }

/**
 * Set the DBName.
 */
public void setDBName(SizedString dbName)
{
	// Stored in the header of the shared buffer, so a clone made before this call keeps the old
	// name.
	crtioDataBuffer.setDBName(dbName);
}

/**
 * Returns the CblFldNbr.
 * @return int
 */
public int getCblFldNbr() { return crtioDataBuffer.getCblFldNbr(); }

/**
 * Set the CblFldNbr.
 */
public void setCblFldNbr(int cblFldNbr)
{ crtioDataBuffer.setCblFldNbr(cblFldNbr); }

/**
 * Returns the Request.
 * @return char
 */
public char getCrtRequest() { return crtioDataBuffer.getRequest(); }

/**
 * Set the Request.
 */
public void setCrtRequest(char request)
{ crtioDataBuffer.setRequest(request); }

/**
 * Returns the CblExitCode.
 * @return char
 */
public char getCblExitCode() { return crtioDataBuffer.getCblExitCode(); }

/**
 * Set the CblExitCode.
 */
public void setCblExitCode(char cblExitCode)
{ crtioDataBuffer.setCblExitCode(cblExitCode); }

/**
 * Returns the PassFC.
 * @return char
 */
public char getPassFC() { return crtioDataBuffer.getPassFC(); }

/**
 * Set the PassFC.
 */
public void setPassFC(char passFC)
{ crtioDataBuffer.setPassFC(passFC); }

/**
 * Returns the DspFC.
 * @return char
 */
public char getDspFC() { return crtioDataBuffer.getDspFC();}

/**
 * Set the DspFC.
 */
public void setDspFC(char dspFC)
{ crtioDataBuffer.setDspFC(dspFC); }

/**
 * Returns the screen.
 * @return SizedString
 */
public SizedString getScreen() { return crtioDataBuffer.getScreen();}

/**
 * Set the screen.
 */
public void setScreen(String screen)
{ setScreen(new SizedString(screen, CrtioDataBuffer.size[4])); }

/**
 * Set the screen.
 */
public void setScreen(SizedString ss)
{ crtioDataBuffer.setScreen(ss); }

/**
 * Returns the message.
 * @return SizedString
 */
public SizedString getMessage() { return crtioDataBuffer.getMessage(); }

/**
 * Set the message.
 */
public void setMessage(SizedString message)
{ crtioDataBuffer.setMessage(message); }

/**
 * Returns the msgNbr.
 * @return int
 */
public int getMsgNbr() { return crtioDataBuffer.getMsgNbr(); }

/**
 * Set the msgNbr.
 */
public void setMsgNbr(int msgNbr)
{ crtioDataBuffer.setMsgNbr(msgNbr); }

/**
 * The date stamp is kept in the shared buffer and read by checkDateStamp.
 */
protected int getDateStamp()
{ return crtioDataBuffer.getDateStamp(); }

protected void setDateStamp(int dateStamp)
{ crtioDataBuffer.setDateStamp(dateStamp); }

/**
 * Zero on either side counts as a match: stamp 0 gives true, stamp 5 against a stored 0 gives
 * true, and 5 against 7 gives false.
 */
protected boolean checkDateStamp(int stamp)
{
	int dateStamp = getDateStamp();

	if(stamp == 0 || dateStamp == 0)
		return true;
	else
		return stamp == dateStamp;
}

//------------------------- Security Methods
public Hashtable secCompany()
{ return new Hashtable(); }

/**
 * Like secCompany, returns a new empty table on each call, so anything a caller puts in it is not
 * kept by this object.
 */
public Hashtable secProcessLevel()
{ return new Hashtable();}

/**
 * Delegates to the data buffer, so the text depends only on the record contents.
 */
@Override
public String toString() { return crtioDataBuffer.toString(); }

}
