package com.lorrovia.rdtech.crtio;

import com.lorrovia.rdtech.opf.mdbs.MDBSUtil;
import com.lorrovia.rdtech.type.SizedString;
import com.lorrovia.rdtech.util.TypeConverter;

import java.io.Serializable;

/** 
 * CrtioDataBuffer.java
 * 
 * Fixed-layout byte buffer holding the CRTIO fields.
 *
 */

public class CrtioDataBuffer 
    implements Cloneable,
               Serializable 
{
    public static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/crtio/Attic/CrtioDataBuffer.java,v 1.35.6.1 2006/12/19 20:02:07 jdoe Exp $";
    
    // Constants for the different fields in the CRTIO Buffer
    public static final int CRT_ERRORCAT         = 0;
    public static final int CRT_ERRORNBR         = 1;
    public static final int CRT_ERRORVAR         = 2;
    public static final int CRT_ERRORMSG         = 3;
    public static final int CRT_SCREEN           = 4;
    public static final int CRT_REQUEST          = 5;
    public static final int CRT_TRAN             = 6;
    public static final int CRT_MSGNBR           = 7;
    public static final int CRT_MESSAGE          = 8;
    public static final int CRT_DATEORD          = 9;
    public static final int CRT_DBNAME          = 10;
    public static final int CRT_CBLEXITCODE     = 11;
    public static final int CRT_PASSFC          = 12;
    public static final int CRT_DSPFC           = 13;
    public static final int CRT_SECURITY        = 14;
    public static final int CRT_RECORDLEVEL     = 15;
    public static final int CRT_USERNAME        = 16;
    public static final int CRT_CBLFLDNBR       = 17;
    public static final int CRT_USERXFER        = 18;
    public static final int CRT_AUTHUSER        = 19;
    public static final int CRT_LAWSONUSER      = 20;
    public static final int CRT_DATESTAMP       = 21;
    /**
     * Count of field indices, and the length that offset and size must both have. getOffset and
     * getSize accept only 0 through CRT_nFIELDS - 1.
     */
    public static final int CRT_nFIELDS         = 22;
    
    // total size of the CRTIO buffer in bytes
    public static final int CRT_BYTEBUFFERSIZE  = 16240;
    
    // offsets from beginning of ALPHA for the different field numbers
    public static final int offset[] = {
        0,     // ErrorCat
        5,     // ErrorNbr
        8,     // ErrorVar
        108,   // ErrorMsg
        168,   // Screen
        174,   // Request
        175,   // Tran
        15975, // MsgNbr
        15978, // Message
        16038, // DateOrd
        16039, // DBName
        16053, // CblExitCode
        16054, // PassFC
        16055, // DspFC
        16056, // Security
        16057, // Record Level
        16060, // UserName
        16070, // CblFldNbr
        16072, // User Xfer
        16073, // AuthUser
        16153, // LawsonUser
        16196  // DateStamp
    }; 
    
    // size of the different fields in the CRTIO Buffer
    public static final int size[] = {
        5,     // ErrorCat
        3,     // ErrorNbr
        100,   // ErrorVar
        60,    // ErrorMsg
        6,     // Screen
        1,     // Request
        15800, // Tran
        3,     // MsgNbr
        60,    // Message
        1,     // DateOrd
        14,    // DBName
        1,     // CblExitCode
        1,     // PassFC
        1,     // DspFC
        1,     // Security
        3,     // Record Level
        10,    // UserName
        2,     // CblFldNbr
        1,     // User Xfer
        80,    // AuthUser
        40,    // LawsonUser
        4      // DateStamp
    }; 
    
    /**
     * Field i covers bytes offset[i] through offset[i] + size[i] - 1, packed in index order. For
     * example, Tran starts at 175 and its 15800 bytes end at 15974, so MsgNbr starts at 15975. No
     * accessor reads or writes bytes 16193 to 16195 (between the field at 16153 and DateStamp) or
     * bytes 16200 to 16239 (after DateStamp). An array installed from outside needs at least 16200
     * bytes for every accessor to stay in bounds.
     */
    protected byte crtioData[];

    // Constructors
    
    /** 
     * Default Constructor
     */
    
    public CrtioDataBuffer() {
        // A fresh buffer is always exactly CRT_BYTEBUFFERSIZE bytes and starts from the blank
        // layout built by initCrtioData.
        crtioData = new byte[CRT_BYTEBUFFERSIZE];
        initCrtioData();
    }
    
    /** 
     * Constructor - Takes byte array.
     * 
     * @param crtio a byte array that contains data
     */
    public CrtioDataBuffer(byte crtio[]) {
        // The array is kept by reference, not copied, and no initialization runs. Setters write
        // straight into the caller's array, and its existing contents are read as they are.
        setCrtioDataByteArray(crtio);
    }

    // Private operation
    
    private void initCrtioData() {
        // Blank-fill first so every character field reads back as spaces instead of zero bytes.
        for (int i = 0; i < CRT_BYTEBUFFERSIZE; i++) {
            crtioData[i] = (byte) ' ';
        } // for-loop
	
        // The numeric fields are then overwritten with 0 because spaces are not valid content for
        // them. getMsgNbr would throw NumberFormatException on three spaces, and CblFldNbr would
        // decode two space bytes as a binary number. ErrorNbr 0 with a blank ErrorCat reads back
        // as 0, not -1, because only 27 marks the empty state.
        setErrorNbr(0);
        setMsgNbr(0);
        setCblFldNbr(0);
    }
    
    /**
     * Creates and returns a copy of this object.
     *
     * @return  a clone of this instance.
     * @exception  CloneNotSupportedException  if the object's class does not
     *               support the <code>Cloneable</code> interface. Subclasses
     *               that override the <code>clone</code> method can also
     *               throw this exception to indicate that an instance cannot
     *               be cloned.
     * @see java.lang.Cloneable
     */
    
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies only the field reference, so without a new array both objects would
        // write into the same bytes. The copy loop runs over crtioData.length into a 16240-byte
        // array. An installed array longer than that makes clone throw
        // ArrayIndexOutOfBoundsException, and a shorter one leaves the clone's tail as zero bytes.
        CrtioDataBuffer a = (CrtioDataBuffer) super.clone();
        
        // create separate byte array for data area
        a.crtioData = new byte[CRT_BYTEBUFFERSIZE];
        
        // make copy of data
        for (int i = 0; i < crtioData.length; i++)
            a.crtioData[i] = crtioData[i];
        
        return a;
    }
    
    /** 
     * Method getCrtioDataByteArray
     * 
     * @return a byte[] value
     */
    public byte[] getCrtioDataByteArray() {
        // Returns the live array, not a copy, so changing its bytes changes this buffer.
        return crtioData;
    }
    
    /** 
     * Method setCrtioDataByteArray
     * 
     * @param crtio a byte[] value
     */
    public void setCrtioDataByteArray(byte[] crtio) {
        // Replaces the backing array by reference, with no null or length check.
        crtioData = crtio;
    }
    
    /** 
     * Method getOffset
     * 
     * @param field an int value
     * @return an int value
     * @exception IllegalArgumentException if the field number is out of range.
     */
    public static int getOffset(int field) throws IllegalArgumentException {
        // The range check gives an IllegalArgumentException instead of an
        // ArrayIndexOutOfBoundsException for a bad index. The accessors below index the tables
        // directly with the CRT_ constants.
        if (field < 0 || field >= CRT_nFIELDS)
            throw(new IllegalArgumentException("Invalid Field Number"));
        
        return offset[field];
    }
    
    /** 
     * Method getSize
     * 
     * @param field an int value
     * @return an int value
     */
    public static int getSize(int field) {
        if (field < 0 || field >= CRT_nFIELDS)
            throw(new IllegalArgumentException("Invalid Field Number"));
        
        return size[field];
    }
    
    /** 
     * Method setErrorCat
     * 
     * @param va An object of type String.
     */
    public void setErrorCat(String va) {
        setErrorCat(new SizedString(va));
    }

    /** 
     * Method setErrorCat
     * 
     * @param va An object of type SizedString.
     */
    public void setErrorCat(SizedString va) {
        // normalize the SizedString to ALPHA
        va = new SizedString(va.toString(), 1L);
        
        MDBSUtil.setFieldInRecArea(va, crtioData, offset[CRT_ERRORCAT], size[CRT_ERRORCAT]);
    }

    /** 
     * Method getErrorCat
     * 
     * @return a SizedString value
     */
    public SizedString getErrorCat() {
        return (MDBSUtil.getALPHAFromRecArea(crtioData, offset[CRT_ERRORCAT], size[CRT_ERRORCAT]));
    }

    /** 
     * Method setErrorNbr
     * 
     * @param va an int value. -1 signifies empty field.
     */
    public void setErrorNbr(int va) {
        // -1 is never stored as a number. The empty state is encoded as a blank ErrorCat plus
        // ErrorNbr 27, which getErrorNbr maps back to -1.
        if (va == -1) {
            // set error category and nbr to "empty"
            setErrorCat("");
            // This recursive call takes the else branch, so the recursion ends after one level.
            setErrorNbr(27);
        } else
            MDBSUtil.setFieldInRecArea(va, crtioData, offset[CRT_ERRORNBR], size[CRT_ERRORNBR]);
    }

    /** 
     * Method getErrorNbr
     * 
     * @return an int value. -1 signifies empty field.
     */
    public int getErrorNbr() {
        int value = MDBSUtil.getNUMERICLessThanEqual9FromRecArea(crtioData, offset[CRT_ERRORNBR], size[CRT_ERRORNBR]);
        // Because of this mapping, a real error number 27 with a blank category always reads back
        // as -1.
        if (getErrorCat().trim().length() == 0 && value == 27)
            return -1;
        else
            return value;
    }

    /** 
     * Method setErrorVar
     * 
     * @param va a String value
     */
    public void setErrorVar(String va) {
        setErrorVar(new SizedString(va));
    }

    /** 
     * Method setErrorVar
     * 
     * @param va a SizedString value
     */
    public void setErrorVar(SizedString va) {
        MDBSUtil.setFieldInRecArea(va, crtioData, offset[CRT_ERRORVAR], size[CRT_ERRORVAR]);
    }

    /** 
     * Method getErrorVar
     * 
     * @return a SizedString value
     */
    public SizedString getErrorVar() {
        return (MDBSUtil.getALPHALCFromRecArea(crtioData, offset[CRT_ERRORVAR], size[CRT_ERRORVAR]));
    }

    /** 
     * Method setErrorMsg
     * 
     * @param va a String value
     */
    public void setErrorMsg(String va) {
        setErrorMsg(new SizedString(va));
    }

    /** 
     * Method setErrorMsg
     * 
     * @param va a SizedString value
     */
    public void setErrorMsg(SizedString va) {
        MDBSUtil.setFieldInRecArea(va, crtioData, offset[CRT_ERRORMSG], size[CRT_ERRORMSG]);
    }

    /** 
     * Method getErrorMsg
     * 
     * @return a SizedString value
     */
    public SizedString getErrorMsg() {
        return (MDBSUtil.getALPHALCFromRecArea(crtioData, offset[CRT_ERRORMSG], size[CRT_ERRORMSG]));
    }

    /** 
     * Method setScreen
     * 
     * @param va a String value
     */
    public void setScreen(String va) {
        setScreen(new SizedString(va));
    }

    /** 
     * Method setScreen
     * 
     * @param va a SizedString value
     */
    public void setScreen(SizedString va) {
        // normalize the SizedString to ALPHA
        va = new SizedString(va.toString(), 1L);
        
        MDBSUtil.setFieldInRecArea(va, crtioData, offset[CRT_SCREEN], size[CRT_SCREEN]);
    }

    /** 
     * Method getScreen
     * 
     * @return a SizedString value
     */
    public SizedString getScreen() {
        return (MDBSUtil.getALPHAFromRecArea(crtioData, offset[CRT_SCREEN], size[CRT_SCREEN]));
    }

    /** 
     * Method setRequest
     * 
     * @param va a char value
     * @exception IllegalArgumentException if the value is not '0' through '9' or 'G'.
     */
    public void setRequest(char va) {
        // Accepts only '0' through '9' and 'G'. Every other character is rejected before the byte
        // is touched.
        if (va < '0' || (va > '9' && va != 'G'))
            throw(new IllegalArgumentException("Invalid parameter: " + va));
        else
            crtioData[offset[CRT_REQUEST]] = (byte) va;
    }

    /** 
     * Method getRequest
     * 
     * @return a char value
     */
    public char getRequest() {
        // Single-byte fields are read by casting the signed byte straight to char. A stored byte
        // of 0x80 or above therefore comes back as a char from U+FF80 upward.
        return ((char) crtioData[offset[CRT_REQUEST]]);
    }

    /** 
     * Method setMsgNbr
     * 
     * @param va an int value
     */
    public void setMsgNbr(int va) {
        MDBSUtil.setFieldInRecArea(va, crtioData, offset[CRT_MSGNBR], size[CRT_MSGNBR]);
    }

    /** 
     * Method getMsgNbr
     * 
     * @return an int value
     */
    public int getMsgNbr() {
        int value = 0;
        // The three raw bytes are parsed with no trimming. Spaces, or anything other than an
        // optional leading sign followed by digits, make this throw NumberFormatException.
        // initCrtioData writes 0, so a fresh buffer reads 0.
        value = Integer.parseInt(new String(crtioData, offset[CRT_MSGNBR], size[CRT_MSGNBR]));
        return value;
    }

    /** 
     * Method setMessage
     * 
     * @param va a String value
     */
    public void setMessage(String va) {
        setMessage(new SizedString(va));
    }

    /** 
     * Method setMessage
     * 
     * @param va a SizedString value
     */
    public void setMessage(SizedString va) {
        MDBSUtil.setFieldInRecArea(va, crtioData, offset[CRT_MESSAGE], size[CRT_MESSAGE]);
    }

    /** 
     * Method getMessage
     * 
     * @return a SizedString value
     */
    public SizedString getMessage() {
        return (MDBSUtil.getALPHALCFromRecArea(crtioData, offset[CRT_MESSAGE], size[CRT_MESSAGE]));
    }

    /** 
     * Method setDateOrd
     * 
     * @param va a char value
     */
    public void setDateOrd(char va) {
        // No validation: the char is narrowed to its low byte. For example, U+00E9 is stored as
        // 0xE9 and getDateOrd returns U+FFE9. setPassFC, setDspFC and setUserXfer behave the same
        // way.
        crtioData[offset[CRT_DATEORD]] = (byte) va;
    }

    /** 
     * Method getDateOrd
     * 
     * @return a char value
     */
    public char getDateOrd() {
        return ((char) crtioData[offset[CRT_DATEORD]]);
    }
    
    /** 
     * Method setDBName
     * 
     * @param va a String with the database name.
     */
    public void setDBName(String va) {
        setDBName(new SizedString(va));
    }

    /** 
     * Method setDBName
     * 
     * @param va a SizedString with the database name.
     */
    public void setDBName(SizedString va) {
        // normalize the SizedString to ALPHA
        va = new SizedString(va.toString(), 1L);
        
        MDBSUtil.setFieldInRecArea(va, crtioData, offset[CRT_DBNAME], size[CRT_DBNAME]);
    }

    /** 
     * Method getDBName
     * 
     * @return a SizedString value
     */
    public SizedString getDBName() {
        return (MDBSUtil.getALPHAFromRecArea(crtioData, offset[CRT_DBNAME], size[CRT_DBNAME]));
    }

    /** 
     * Method setCblExitCode
     * 
     * @param va a char value
     * @exception IllegalArgumentException if the value is not 'O', 'C', 'F' or 'V'.
     */
    public void setCblExitCode(char va) {
        // Only 'O', 'C', 'F' and 'V' are stored. The check comes before the write, so a rejected
        // value leaves the old byte in place.
        if (va != 'O' && va != 'C' && va != 'F' && va != 'V') {
            throw(new IllegalArgumentException("Invalid parameter: " + va));
        } else
            crtioData[offset[CRT_CBLEXITCODE]] = (byte) va;
    }

    /** 
     * Method getCblExitCode
     * 
     * @return a char value
     */
    public char getCblExitCode() {
        return ((char) crtioData[offset[CRT_CBLEXITCODE]]);
    }

    /** 
     * Method setPassFC
     * 
     * @param va a char value
     */
    public void setPassFC(char va) {
        crtioData[offset[CRT_PASSFC]] = (byte) va;
    }

    /** 
     * Method getPassFC
     * 
     * @return a char value
     */
    public char getPassFC() {
        return ((char) crtioData[offset[CRT_PASSFC]]);
    }

    /** 
     * Method setDspFC
     * 
     * @param va a char value
     */
    public void setDspFC(char va) {
        crtioData[offset[CRT_DSPFC]] = (byte) va;
    }

    /** 
     * Method getDspFC
     * 
     * @return a char value
     */
    public char getDspFC() {
        return ((char) crtioData[offset[CRT_DSPFC]]);
    }

    /** 
     * Method setSecurity
     * 
     * @param va a char value
     * @exception IllegalArgumentException if the value is not 'Y' or 'N'.
     */
    public void setSecurity(char va) {
        // Only 'Y' or 'N' can be set, yet a fresh buffer holds a space here until this is called.
        if (va != 'Y' && va != 'N')
            throw(new IllegalArgumentException("Invalid parameter, must be 'Y' or 'N'"));
        else
            crtioData[offset[CRT_SECURITY]] = (byte) va;
    }

    /** 
     * Method getSecurity
     * 
     * @return a char value
     */
    public char getSecurity() {
        return ((char) crtioData[offset[CRT_SECURITY]]);
    }

    /** 
     * Method setRecordLevel
     * 
     * @param va a SizedString value
     */
    public void setRecordLevel(SizedString va) {
        // Written as given. Unlike setScreen, setDBName and setErrorCat, the value is not rebuilt
        // with the 1L form first, and there is no String overload.
        MDBSUtil.setFieldInRecArea(va, crtioData, offset[CRT_RECORDLEVEL], size[CRT_RECORDLEVEL]);
    }

    /** 
     * Method getRecordLevel
     * 
     * @return a SizedString value
     */
    public SizedString getRecordLevel() {
        return (MDBSUtil.getALPHAFromRecArea(crtioData, offset[CRT_RECORDLEVEL], size[CRT_RECORDLEVEL]));
    }

    /** 
     * Method setUserName
     * 
     * @param va a String value
     */
    public void setUserName(String va) {
        setUserName(new SizedString(va));
    }

    /** 
     * Method setUserName
     * 
     * @param va a SizedString value
     */
    public void setUserName(SizedString va) {
        MDBSUtil.setFieldInRecArea(va, crtioData, offset[CRT_USERNAME], size[CRT_USERNAME]);
    }

    /** 
     * Method getUserName
     * 
     * @return a SizedString value
     */
    public SizedString getUserName() {
        return (MDBSUtil.getALPHALCFromRecArea(crtioData, offset[CRT_USERNAME], size[CRT_USERNAME]));
    }

    /** 
     * Method setCblFldNbr
     * 
     * @param va an int value
     */
    public void setCblFldNbr(int va) {
        // The int is narrowed to a two-byte short, so values outside -32768..32767 wrap. For
        // example, 40000 is stored and read back as -25536.
        TypeConverter.shortToBigEndianBinary2((short) va, crtioData, offset[CRT_CBLFLDNBR]);
    }

    /** 
     * Method getCblFldNbr
     * 
     * @return an int value
     */
    public int getCblFldNbr() {
        return (TypeConverter.bigEndianBinary2ToShort(crtioData, offset[CRT_CBLFLDNBR]));
    }

    /** 
     * Method setUserXfer
     * 
     * @param va a char value
     */
    public void setUserXfer(char va) {
        crtioData[offset[CRT_USERXFER]] = (byte) va;
    }

    /** 
     * Method getUserXfer
     * 
     * @return a char value
     */
    public char getUserXfer() {
        return ((char) crtioData[offset[CRT_USERXFER]]);
    }

    /** 
     * Method setAuthenticatedUser
     * 
     * @param va a String value
     */
    public void setAuthenticatedUser(String va) {
        setAuthenticatedUser(new SizedString(va));
    }

    /** 
     * Method setAuthenticatedUser
     * 
     * @param va a SizedString value
     */
    public void setAuthenticatedUser(SizedString va) {
        MDBSUtil.setFieldInRecArea(va, crtioData, offset[CRT_AUTHUSER], size[CRT_AUTHUSER]);
    }

    /** 
     * Method getAuthenticatedUser
     * 
     * @return a SizedString value
     */
    public SizedString getAuthenticatedUser() {
        return (MDBSUtil.getALPHALCFromRecArea(crtioData, offset[CRT_AUTHUSER], size[CRT_AUTHUSER]));
    }

    /** 
     * Method setLawsonUser
     * 
     * @param va a String value
     */
    public void setLawsonUser(String va) {
        setLawsonUser(new SizedString(va));
    }

    /** 
     * Method setLawsonUser
     * 
     * @param va a SizedString value
     */
    public void setLawsonUser(SizedString va) {
        MDBSUtil.setFieldInRecArea(va, crtioData, offset[CRT_LAWSONUSER], size[CRT_LAWSONUSER]);
    }

    /** 
     * Method getLawsonUser
     * 
     * @return a SizedString value
     */
    public SizedString getLawsonUser() {
        return (MDBSUtil.getALPHALCFromRecArea(crtioData, offset[CRT_LAWSONUSER], size[CRT_LAWSONUSER]));
    }

    /** 
     * Method setDateStamp
     * 
     * @param va an int value
     */
    public void setDateStamp(int va) {
        // Four-byte binary, so the full int range round-trips.
        TypeConverter.intToBigEndianBinary4(va, crtioData, offset[CRT_DATESTAMP]);
    }

    /** 
     * Method getDateStamp
     * 
     * @return an int value
     */
    public int getDateStamp() {
        return (TypeConverter.bigEndianBinary4ToInt(crtioData, offset[CRT_DATESTAMP]));
    }
    
    /** 
     * Method toString
     *
     * Implementation of the toString method.
     * 
     * @return a String value
     */
    public String toString() {
        // Omits AuthUser, the 40-byte user field at 16153 and DateStamp. Because it calls
        // getMsgNbr, toString throws NumberFormatException when MsgNbr holds non-numeric bytes.
        // ErrorNbr prints as -1 in the empty state.
        return (new String("Screen:      " + getScreen() + '\n' +
            "Request:     " + getRequest() + '\n' +
            "MsgNbr:      " + getMsgNbr() + '\n' +
            "Message:     " + getMessage() + '\n' +
            "DateOrd:     " + getDateOrd() + '\n' +
            "DBName:      " + getDBName() + '\n' +
            "CblExitCode: " + getCblExitCode() + '\n' +
            "PassFC:      " + getPassFC() + '\n' +
            "DspFC:       " + getDspFC() + '\n' +
            "Security:    " + getSecurity() + '\n' +
            "RecordLevel: " + getRecordLevel() + '\n' +
            "UserName:    " + getUserName() + '\n' +
            "CblFldNbr:   " + getCblFldNbr() + '\n' +
            "UserXfer:    " + getUserXfer() + '\n' +
            "ErrorCat:    " + getErrorCat() + '\n' +
            "ErrorNbr:    " + getErrorNbr() + '\n' +
            "ErrorVar:    " + getErrorVar() + '\n' +
            "ErrorMsg:    " + getErrorMsg() + '\n'));
        
    }

} // CrtioDataBuffer
