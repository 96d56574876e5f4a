/*
 * An object is serialized into memory, and each byte is written as two uppercase hex digits, high
 * nibble first, so the text is twice the byte count. Decoding reverses this. It first rejects odd
 * lengths and non-hex characters, then rebuilds the bytes and deserializes them through
 * BaseEvent.SERIAL_FILTER, which decides which classes may come back. Malformed input, I/O errors
 * and unknown classes all surface as LawsonNetException, with messages naming the method that
 * failed.
 */
package com.lorrovia.security.server.events;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.server.LawsonNetException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Carries serialized objects in the text messages of the security server: an object is
 * serialized and written as a string of hex digits, and read back the same way.
 */
public class Converter
{
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    public static String convertObjectToHexString(Object object) throws GeneralLawsonSecurityException
    {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            // The stream is closed before the array is read so that its buffered data is flushed
            // into the bytes.
            out.close();
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes.toByteArray())
                sb.append(HEX[(b >> 4) & 0xF]).append(HEX[b & 0xF]);
            return sb.toString();
        } catch (IOException e) {
            throw new LawsonNetException("convertObjectToHexString(): Could not serialize object data: [IOException] : " + e.getMessage());
        }
    }

    public static Object convertHexStringToObject(String hexString) throws GeneralLawsonSecurityException
    {
        // Null or odd-length text cannot form whole bytes, so it is refused before any decoding.
        if (hexString == null || hexString.length() % 2 != 0)
            throw new LawsonNetException("convertHexStringToObject(): Not a hex string of object data");
        byte[] bytes = new byte[hexString.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Character.digit returns -1 for a character that is not hex; upper and lower case are
            // both accepted.
            int hi = Character.digit(hexString.charAt(2 * i), 16);
            int lo = Character.digit(hexString.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0)
                throw new LawsonNetException("convertHexStringToObject(): Not a hex string of object data");
            // For "7F", hi is 7 and lo is 15, so (7 << 4) | 15 gives 127.
            bytes[i] = (byte) ((hi << 4) | lo);
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
            // The filter is set before readObject. A class it rejects makes readObject throw
            // InvalidClassException, an IOException, which is reported below.
            in.setObjectInputFilter(BaseEvent.SERIAL_FILTER);
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new LawsonNetException("convertHexStringToObject(): Could not deserialize object data: [IOException] : " + e.getMessage());
        } catch (ClassNotFoundException e) {
            throw new LawsonNetException("convertHexStringToObject(): Could not deserialize object data: [ClassNotFoundException] : " + e.getMessage());
        }
    }
}
