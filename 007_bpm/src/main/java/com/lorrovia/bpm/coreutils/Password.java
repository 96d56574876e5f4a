/*
 * Reversibly scrambles a password string with a byte substitution table derived from a key string,
 * then wraps the result in printable text. getKeys folds the key into three seed bytes and
 * getTable grows them into a permutation of all 256 byte values. enCrypt maps each byte through
 * that table, and uuencode63 writes a length character followed by 6-bit printable groups. deCrypt
 * rebuilds the same table, inverts it with transtable, decodes the text and maps each byte back.
 * Each instance allows one call of each.
 */
package com.lorrovia.bpm.coreutils;

import java.util.Arrays;

import java.io.ByteArrayOutputStream;

public final class Password
{
    public static String version = ":@(#)" + "$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/coreutils/Attic/Password.java,v 1.1.12.1 2006/12/19 18:50:31 jdoe Exp $";

    private static final String WhatStr = "$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/coreutils/Attic/Password.java,v 1.1.12.1 2006/12/19 18:50:31 jdoe Exp $";

    private String password;
    private String tableGenKey;

    /**
     * These are separate one-shot guards: a second enCrypt, or a second deCrypt, on the same
     * instance throws RuntimeException.
     */
    private boolean enCryptCalled = false;
    private boolean deCryptCalled = false;


    public Password(String password)
    {
        this(password, "<TABLE_GEN_KEY>");
    }

    public Password(String password, String tableGenKey)
    {
        this.password = password;
        this.tableGenKey = tableGenKey;
    }

    public void setKey(String tableGenKey)
    {
        this.tableGenKey = tableGenKey;
    }


    public String enCrypt()
    {
        if (!enCryptCalled) {
            enCryptCalled = true;
        } else {
            throw new RuntimeException("Error: Cannot encrypt same password twice.");
        }
        byte[] keys = getKeys(tableGenKey);

        byte[] table = getTable(keys[0], keys[1], keys[2]);

        byte[] src = password.getBytes();

        for (int i = 0; i < src.length; i++) {
            // A negative byte b indexes 255 - (~b) = 256 + b, e.g. -1 gives 255 and -128 gives
            // 128, so each byte value has its own slot.
            if (src[i] < 0)
                src[i] = table[255 - (~src[i])];
            else
                src[i] = table[src[i]];
        }

        // A 5-byte input gives one length character, four for the first 3 bytes and three for the
        // last 2, for 8 characters.
        return uuencode63(src);
    }


    public String deCrypt()
    {
        if (!deCryptCalled) {
            deCryptCalled = true;
        } else {
            throw new RuntimeException("Error: Cannot decrypt same password twice.");
        }
        byte[] dst = null;

        try {
            byte[] keys = getKeys(tableGenKey);

            byte[] table = getTable(keys[0], keys[1], keys[2]);

            // Afterwards, a byte that enCrypt turned from b into c maps from c back to b.
            transtable(table);

            dst = uudecode63(password);

            for (int i = 0; i < dst.length; i++) {
                if (dst[i] < 0)
                    dst[i] = table[255 - (~dst[i])];
                else
                    dst[i] = table[dst[i]];
            }
        } catch (Exception ex) {
            // Any exception, such as an index past the end of empty or truncated text, gives the
            // empty string instead.
            return "";
        }
        return new String(dst);
    }


    private static byte[] uudecode63(String srcStr)
    {
        int pos = 0, crtlen, writelen;
        ByteArrayOutputStream dst = new ByteArrayOutputStream();
        byte[] src = srcStr.getBytes();
        byte[] bytes = null;

        // The count travels as one 6-bit character, so it holds 0 to 63.
        crtlen = makeNormal(src[pos++]);

        while (crtlen > 0) {
            bytes = uudecode3(src, pos, crtlen);
            dst.write(bytes, 0, bytes.length);
            pos += 4;
            crtlen -= 3;
        }

        bytes = null;
        return dst.toByteArray();
    }


    private static byte[] getKeys(String tableGenStr)
    {
        byte[] k = new byte[3];
        short i;
        byte[] tableGenKey;
        k[2] = k[1] = k[0] = 0x00;
        tableGenKey = tableGenStr.getBytes();
        // Each key byte feeds k[0] directly, k[1] through the updated k[0] and k[2] through both,
        // so all three seeds depend on every byte and its order.
        for (i = 0; i < tableGenKey.length; i++) {
            k[0] ^= tableGenKey[i];
            k[1] ^= (byte)(k[0] + tableGenKey[i]); /* mix more */
            k[2] ^= (byte)(k[1] + k[0]); /* include all before */
        }
        k[0] ^= 0x01;
        k[1] ^= 0x07;
        k[2] ^= 0x0b;
        return(k);
    }


    private static void transtable(byte[] table)
    {
        short i;
        byte[] temptable = new byte[256];
        // Because table is a permutation, each temptable slot is written once and ends up holding
        // the inverse mapping.
        for (i = 0; i < 256; i++) {
            if (table[i] < 0)
                temptable[255 - (~table[i])] = (byte) i;
            else
                temptable[table[i]] = (byte) i;
        }

        for (i = 0; i < 256; i++) {
            table[i] = temptable[i];
        }
    }


    private static byte[] getTable(byte k0, byte k1, byte k2)
    {
        short i;
        byte table[] = new byte[256];
        CryptSortItem[] items = new CryptSortItem[256];
        for (i = 0; i < 256; i++)
        {
            // Each entry is the sum of the previous two XOR k2, with the pair sliding along,
            // giving 256 generated values that may repeat.
            table[i]= (byte)((byte)(k0+k1)^k2);
            k0 = k1;
            k1 = table[i];
        }
        for (i = 0; i < 256; i++)
            items[i] = new CryptSortItem(table[i], (byte)i);

        // Sorting orders the indices 0 to 255 by their generated value, ties by index, so table
        // becomes a permutation fixed by the key.
        Arrays.sort(items);

        for (i = 0; i < 256; i++)
            table[i] = items[i].dst;

        return (table);
    }


    private static String uuencode63(byte[] src)
    {
        byte[] bytes;
        int pos = 0;
        StringBuffer buf = new StringBuffer();

        bytes = new byte[1];
        bytes[0] = makePrint((byte)src.length);
        buf.append(new String(bytes));

        // uuencode3 returns null once no bytes remain, which ends the loop.
        while ((bytes = uuencode3(src, pos)) != null) {
            buf.append(new String(bytes));
            pos += 3;
        }

        return buf.toString();
    }


    private static byte[] uuencode3(byte[] src, int pos)
    {
        byte[] bytes = null;
        if( (src.length - pos) >= 3){
            bytes = new byte[4];
            // This splits 24 bits into four 6-bit values; the masks clear the sign bits that >>
            // copies in from negative bytes.
            bytes[0] = makePrint((byte)((( src[0 + pos] >> 2) & 63)));
            bytes[1] = makePrint((byte)(((( src[0 + pos] << 4) & 0x30) | (( src[1 + pos] >> 4) & 0xf))));
            bytes[2] = makePrint((byte)(((( src[1 + pos] << 2) & 0x3c) | (( src[2 + pos] >> 6) & 3))));
            bytes[3] = makePrint((byte)(( src[2 + pos] & 0x3f)));
        } else {
            if( (src.length - pos) == 2){
                bytes = new byte[3];
                bytes[0] = makePrint((byte)((( src[0 + pos] >> 2) & 63)));
                bytes[1] = makePrint((byte)(((( src[0 + pos] << 4) & 0x30) | (( src[1 + pos] >> 4) & 0xf))));
                bytes[2] = makePrint((byte)(((( src[1 + pos] << 2) & 0x3c))));
            } else {
                if( (src.length - pos) == 1){
                    bytes = new byte[2];
                    bytes[0] = makePrint((byte)((( src[0 + pos] >> 2) & 63)));
                    bytes[1] = makePrint((byte)(((( src[0 + pos] << 4) & 0x30))));
                }
            }
        }

        return bytes;
    }


    private static byte[] uudecode3(byte[] src, int pos, int len)
    {
        byte[] bytes = null;
        byte b1, b2, b3, b4;

        if( len >= 3 ){
            bytes = new byte[3];
            b1 = makeNormal(src[0 + pos]);
            b2 = makeNormal(src[1 + pos]);
            b3 = makeNormal(src[2 + pos]);
            b4 = makeNormal(src[3 + pos]);

            // Each byte is rebuilt from two 6-bit values; bits shifted above 8 fall off in the
            // byte cast.
            bytes[2] = (byte)((b3 << 6) | b4);
            bytes[1] = (byte)((b2 << 4) | (b3 >> 2));
            bytes[0] = (byte)((b1 << 2) | (b2 >> 4));
        } else {
            if( len == 2){
                bytes = new byte[2];
                b1 = makeNormal(src[0 + pos]);
                b2 = makeNormal(src[1 + pos]);
                b3 = makeNormal(src[2 + pos]);

                bytes[1] = (byte)((b2 << 4) | (b3 >> 2));
                bytes[0] = (byte)((b1 << 2) | (b2 >> 4));
            } else {
                if( len == 1){
                    bytes = new byte[1];
                    b1 = makeNormal(src[0 + pos]);
                    b2 = makeNormal(src[1 + pos]);

                    bytes[0] = (byte)((b1 << 2) | (b2 >> 4));
                }
            }
        }

        return bytes;
    }


    private static byte makePrint(byte val)
    {
        // Shifts 0 to 63 up to the 64 characters starting at !, so output stays printable;
        // makeNormal removes the same offset.
        return (byte)(((val & 0x3f) + ("!".getBytes())[0]));
    }


    private static byte makeNormal(byte val)
    {
        return (byte)(((val - ("!".getBytes())[0]  ) & 0x3f));
    }


    /**
     * Runs a command-line round trip with the default key: it encrypts the argument, decrypts the
     * result and reports whether they match.
     */
    public static void main(String[] s)
    {
        if (s.length != 1) {
            System.out.println("USAGE: java Password <password to encrypt>");
            System.exit(1);
        }

        String encryptedPasswd = new Password(s[0]).enCrypt();

        System.out.println("encrypt password = " + encryptedPasswd);

        String decryptedPasswd = new Password(encryptedPasswd).deCrypt();

        System.out.println("decrypt password = " + decryptedPasswd);

        if (s[0].equals(decryptedPasswd)) {
            System.out.println("Password verified");
        } else {
            System.out.println("Password not verified");
        }
    }


    private static class CryptSortItem implements java.lang.Comparable
    {

        private static final String WhatStr = "$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/coreutils/Attic/Password.java,v 1.1.12.1 2006/12/19 18:50:31 jdoe Exp $";

        int sortKey;
        byte dst;

        CryptSortItem(byte src, byte dst)
        {
            // The generated byte, unsigned, fills the high 8 bits and the index the low 8, so keys
            // order by value then index and never tie.
            this.sortKey = ((src & 0xff) << 8) + (dst & 0xff);
            this.dst = dst;
        }

        public int compareTo(Object object)
        {
            // Keys stay within 0 to 65535, so this subtraction cannot overflow.
            return sortKey - ((CryptSortItem) object).sortKey;
        }
    }
}
