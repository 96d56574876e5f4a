package com.lorrovia.rdtech.util;

import java.nio.charset.Charset;

/**
 * ASCII (ISO-8859-1) to EBCDIC (code page 037) conversions for data areas on OS/400, whose native
 * side keeps character data in EBCDIC. Byte arrays are converted in place.
 */
public final class Translate {

    /** true when running on OS/400 (IBM i). */
    public static final boolean OS400 = "OS/400".equalsIgnoreCase(System.getProperty("os.name"));

    private static final byte[] A2E = new byte[256];
    private static final byte[] E2A = new byte[256];
    static {
        byte[] all = new byte[256];
        for (int i = 0; i < 256; i++)
            all[i] = (byte) i;
        byte[] ebc = new String(all, Charset.forName("ISO-8859-1")).getBytes(Charset.forName("Cp037"));
        for (int i = 0; i < 256; i++) {
            A2E[i] = ebc[i];
            E2A[ebc[i] & 0xFF] = (byte) i;
        }
    }

    private Translate() {
    }

    public static byte toEbcdic(byte b) {
        return A2E[b & 0xFF];
    }

    public static byte toAscii(byte b) {
        return E2A[b & 0xFF];
    }

    public static void toEbcdic(byte[] b) {
        toEbcdic(b, 0, b.length);
    }

    public static void toEbcdic(byte[] b, int off, int len) {
        for (int i = off; i < off + len; i++)
            b[i] = A2E[b[i] & 0xFF];
    }

    public static void toAscii(byte[] b) {
        toAscii(b, 0, b.length);
    }

    public static void toAscii(byte[] b, int off, int len) {
        for (int i = off; i < off + len; i++)
            b[i] = E2A[b[i] & 0xFF];
    }

    /** Each char below 256 becomes its EBCDIC code, so compareTo on the result orders as EBCDIC. */
    public static String toEbcdic(String s) {
        return map(s, A2E);
    }

    /** Each char below 256, read as an EBCDIC code, becomes its ASCII char. */
    public static String toAscii(String s) {
        return map(s, E2A);
    }

    private static String map(String s, byte[] table) {
        char[] c = s.toCharArray();
        for (int i = 0; i < c.length; i++)
            if (c[i] < 256)
                c[i] = (char) (table[c[i]] & 0xFF);
        return new String(c);
    }
}
