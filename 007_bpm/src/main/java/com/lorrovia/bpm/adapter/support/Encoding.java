package com.lorrovia.bpm.adapter.support;

import com.lorrovia.bpm.adapter.sdk.BPMAdapterException;
import com.lorrovia.bpm.adapter.sdk.BPMAdapterRuntime;

import java.io.UnsupportedEncodingException;

/**
 * This class provides various functionality for converting between character and byte data 
 * using character encodings.
 * <p>
 * The fields may be set using the setter methods.
 * <p>
 * Legal methods are convertStringToCharEncodingBytes, convertCharEncodingBytesToString, 
 * convertASCIIBytesToString, convertEBCDICBytesToString, convertStringToASCIIBytes, or
 * convertStringToEBCDICBytes.
 * <p>
 * Legal setters: charEncoding, input.
 * <p>
 */
public class Encoding {
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/adapter/support/Attic/Encoding.java,v 1.1.10.1 2006/12/19 18:49:25 devuser Exp $";
    
    /** Input. */
    private Object input = null;
    
    /** Output. */
    private Object output = null;
    
    /** Character encoding; must be a valid Java character encoding name, e.g. "8859_1".  
     * To check whether an encoding name is supported, run 
     * java.nio.charset.Charset.isSupported() on the target box.
     * Default is null (to use the JVMs default encoding, as when using a zero-length 
     * String in the normal String encoding methods). 
     */
    private String charEncoding = null;
    
    public String getCharEncoding() {
        return charEncoding;
    }

    /**
     * Sets the character encoding.
     * @param encoding the encoding name; null or an empty string uses the default JVM encoding
     */
    public void setCharEncoding(String encoding) {
        charEncoding = encoding;
    }

    public Object getInput() {
        return input;
    }

    public void setInput(Object inObj) {
        input = inObj;
    }

    public Object getOutput() {
        return output;
    }

    /* Convenience methods for specific types of conversion. */
    
    /**
     * Convert the value of input (byte array in a character encoding) to a String.
     * After the input is set, do not change it as this will interfere with the results
     * of this method.
     */
    public void convertCharEncodingBytesToString(BPMAdapterRuntime runTime) throws BPMAdapterException {
        // Verify that input is set.
        if (input == null) {
            throw new BPMAdapterException("input was null.");
        }
        // "[B" is the JVM class name for byte[], so this is the byte-array test; it runs before
        // the String test.
        if (input.getClass().getName().equals("[B")) {
            // The trim means a whitespace-only name is treated like null, and the default JVM
            // encoding is used.
            if (charEncoding != null && charEncoding.trim().length() > 0) {
                // charEncoding may contain an empty string as long as we called String(byte[]) 
                // method instead of String(byte[],charEncoding).
                // For String(byte[],charEncoding), must pass a real encoding.        
                try {
                    output = new String((byte[])input, charEncoding);
                } catch (UnsupportedEncodingException e1) {
                    // Only the message text of the encoding failure is passed on; output keeps its
                    // previous value.
                    throw new BPMAdapterException(e1.toString());
                }
            } else {
                output = new String((byte[])input); // This uses the default JVM encoding.
            }
        } else if (input instanceof String) {
            // String input is passed through unchanged, and charEncoding is ignored.
            runTime.writeToLog("Warning: input was a String, not a byte array; no conversion required.");
            output = input;
        } else {
            // Any other type is turned into text with toString(); charEncoding is ignored here
            // too.
            runTime.writeToLog("Warning: input was a " + input.getClass().toString() + "; converting to String.");
            output = input.toString();
        }
    }

    /**
     * Call convertCharEncodingBytesToString with an ASCII encoding (which is "8859_1" in 
     * Java terms).
     * @throws BPMAdapterException 
     */
    public void convertASCIIBytesToString(BPMAdapterRuntime runTime) throws BPMAdapterException {
        // This overwrites the charEncoding field, so later calls on this object still use "8859_1"
        // until setCharEncoding is called.
        charEncoding = "8859_1";
        convertCharEncodingBytesToString(runTime);
    }

    /**
     * Call convertCharEncodingBytesToString with an EBCDIC encoding (which is "Cp1047" in 
     * Java terms).
     * @throws BPMAdapterException 
     */
    public void convertEBCDICBytesToString(BPMAdapterRuntime runTime) throws BPMAdapterException {
        // This leaves charEncoding set to "Cp1047" for every later conversion on this object.
        charEncoding = "Cp1047";
        convertCharEncodingBytesToString(runTime);
    }

    /**
     * Convert input (a String or byte array) to a byte array in a specified character encoding.
     * After the input is set, do not change it as this will interfere with the results
     * of this method.
     * Return value is returned in the output field.
     */
    public void convertStringToCharEncodingBytes(BPMAdapterRuntime runTime) throws BPMAdapterException {
        // Verify that input is set.
        if (input == null) {
            throw new BPMAdapterException("input was null.");
        }
        byte[] b = null;
        String sIn = null;
        if (input.getClass().getName().equals("[B")) {
            runTime.writeToLog("Warning: input was a byte array; converting to String using " +
            "default encoding before converting to bytes.");
            // Byte input is decoded with the default JVM encoding, not charEncoding, and then
            // re-encoded below. The output bytes are therefore a transcoding and may differ from
            // the input bytes.
            sIn = new String((byte[])input);
        } else if (input instanceof String) {
            sIn = (String)input;
        } else {
            // Use the JVM's default encoding settings for the conversion to String.
            runTime.writeToLog("Warning: input was a " + input.getClass().toString() + "; converting to String before converting to bytes.");
            sIn = input.toString();
        }
        // Convert the String to bytes and place that in output.
        if (charEncoding != null && charEncoding.trim().length() > 0) {
            // charEncoding may contain an empty string as long as we called getBytes 
            // method instead of getBytes(charEncoding).
            // For getBytes(charEncoding), must pass a real encoding.        
            try {
                // The result holds the String's characters as the named encoding lays them out, so
                // its length can differ from sIn.length().
                output = sIn.getBytes(charEncoding);
            } catch (UnsupportedEncodingException e1) {
                throw new BPMAdapterException(e1.toString());
            }
        } else {
            output = sIn.getBytes(); // This uses the default JVM encoding.
        }
    }

    /**
     * Call convertStringToCharEncodingBytes with an ASCII encoding (which is "8859_1" in 
     * Java terms), placing the result in this.output.
     * @throws BPMAdapterException 
     */
    public void convertStringToASCIIBytes(BPMAdapterRuntime runTime) throws BPMAdapterException {
        charEncoding = "8859_1";
        convertStringToCharEncodingBytes(runTime);
    }

    /**
     * Call convertStringToCharEncodingBytes with an EBCDIC encoding (which is "Cp1047" in 
     * Java terms), placing the result in this.output.
     * @throws BPMAdapterException 
     */
    public void convertStringToEBCDICBytes(BPMAdapterRuntime runTime) throws BPMAdapterException {
        // This leaves charEncoding set to "Cp1047" for every later conversion on this object.
        charEncoding = "Cp1047";
        convertStringToCharEncodingBytes(runTime);
    }

    /*  Debugging methods. */
    
    /**
     * Get the input bytes in String form into output. 
     * This is a debugging method to determine the encoding of a byte array.
     * After the input is set, do not change it as this will interfere with the results
     * of this method.
     */
    public void debugInputBytes(BPMAdapterRuntime runTime) throws BPMAdapterException {
        // Verify that input is set.
        if (input == null) {
            throw new BPMAdapterException("input was null.");
        }
        byte[] b = null;
        StringBuffer sb = new StringBuffer();
        // Without a real encoding, fall back to the default JVM encoding.
        boolean useDefaultEncoding = charEncoding == null || charEncoding.trim().length() <= 0;
        if (input instanceof String) {
            String msg = "Warning: input was a String, not a byte array; " +
                "converting to bytes using encoding before outputing results.";
            runTime.writeToLog(msg);
            sb.append(msg).append("\n");
            try {
                // String input is encoded with charEncoding, so the listing shows how this
                // encoding lays out the text.
                b = useDefaultEncoding ? ((String)input).getBytes() : ((String)input).getBytes(charEncoding);
            } catch (UnsupportedEncodingException e1) {
                throw new BPMAdapterException(e1.toString());
            }
        } else if (input.getClass().getName().equals("[B")) {
            b = (byte[])input;
        } else {
            String msg = "Warning: input was a " + input.getClass().toString() + "; " +
                "converting to String before converting to bytes using encoding.";
            runTime.writeToLog(msg);
            sb.append(msg).append("\n");
            try {
                b = useDefaultEncoding ? input.toString().getBytes() : input.toString().getBytes(charEncoding);
            } catch (UnsupportedEncodingException e1) {
                throw new BPMAdapterException(e1.toString());
            }
        }
        // Get the String values of the bytes together in a StringBuffer.
        String s = null;
        // b is non-null here, because every branch above either sets it or throws.
        for (int i = 0; i < b.length; i++) {
            try {
                if (charEncoding == null || charEncoding.trim().length() <= 0) {
                    // Each byte is decoded on its own, so a character that takes several bytes in
                    // the encoding does not show as itself.
                    s = new String( new byte[] { b[i] } );
                } else {
                    s = new String( new byte[] {b[i] }, charEncoding );
                }
            } catch (UnsupportedEncodingException e1) {
                // For byte input this is the only place an unknown encoding name shows up. It is
                // written into the listing per byte instead of being thrown.
                s = "UnsupportedEncodingException";
            }
            // A line reads, for example, "Index 0 byte 65 char 'A'" under 8859_1. The byte is
            // printed as a signed Java value from -128 to 127.
            sb.append("Index ").append(i).append(" byte ").append(b[i]).append(" char '").append(s).append("'\n");
        }
        // Only output is replaced; input is left as set, so the method can be run again with
        // another encoding.
        output = sb.toString();
    }
}
