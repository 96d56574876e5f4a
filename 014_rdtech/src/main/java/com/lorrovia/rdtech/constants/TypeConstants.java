package com.lorrovia.rdtech.constants;

/**
 * Hex digit lookup tables: hexChar2hexValue maps a character ('0'-'9', 'a'-'f', 'A'-'F') to its
 * value 0-15 (every other character below 128 maps to 0); hexValue2hexChar maps 0-15 back to the
 * lower-case digit.
 */
public interface TypeConstants {

    char[] hexValue2hexChar = "0123456789abcdef".toCharArray();

    byte[] hexChar2hexValue = hexValues();

    private static byte[] hexValues() {
        byte[] t = new byte[128];
        for (int i = 0; i < 16; i++) {
            t[hexValue2hexChar[i]] = (byte) i;
            t[Character.toUpperCase(hexValue2hexChar[i])] = (byte) i;
        }
        return t;
    }
}
