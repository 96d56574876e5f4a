package com.lorrovia.bpm.eai.util;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * This class implements a basic symmetric crypt.
 */

public class BCICrypt {

	static public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eai/util/Attic/BCICrypt.java,v 1.3.6.1 2006/12/19 18:51:58 devuser Exp $";

        public static void main(String[] arg) {
		String key = "KEY_PLACEHOLDER";
		String keyFile = null;
		String validlogin = "test";
		String encrypted;
		String decrypted;

		//read in the plain text validlogin:
	    if (arg.length > 0) {
		    validlogin = arg[0];
	    } 

		encrypted = cryptit(validlogin, key);
		decrypted = decryptit(encrypted, key);

		System.out.println("test password = \"" + validlogin + "\"");
		System.out.println("encrypted: \"" + encrypted + "\"");
		System.out.println("decrypted: \"" + decrypted + "\"");
        }

        
        /**
         * Encrypt a string
         * @param data The data to be encrypted
         * @param key The key to use to encrypt the data.
         * @return the encrypted data, in uuencoded form.
         */
        
        static public String cryptit(String data, String key) {
        	byte[] key3 = getKeys(key);
        	byte[] table = getTable(key3[0], key3[1], key3[2]);

        	byte[] input = data.getBytes();
        	// Negative bytes are mapped to their 0-255 value before the lookup.
        	for (int i=0; i<input.length; i++)
        		input[i] = table[input[i] & 0xff];
        	
        	return uuencode63(input);
        }
        
        /**
         * Decrypt
         * @param data The data to decrypt
         * @param key The key to use to decrypt the data.
         * @return the decrypted data
         */
        
        static public String decryptit(String data, String key) {
        	byte[] key3 = getKeys(key);
        	byte[] table = getTable(key3[0], key3[1], key3[2]);
        	transtable(table);
        	
        	byte[] input = uudecode63(data);
        	
        	// Data must be converted from 2 complement to range 0-255 before
        	// it is used as an index into the table.
        	for (int i=0; i<input.length; i++)
        		if (input[i] < 0)
        			input[i] = table[255 - (~input[i])];
        		else
        			input[i] = table[input[i]];

        		return new String(input);
        }
        
        /**
         * Convert an encryption table to a decryption table, and vice-versa
         * @param table
         */
        
        private static void transtable(byte[] table) {
        	byte[] reverse = new byte[256];
        	
        	for (int i=0; i<256; i++) {
        		// Negative numbers must be converted to what they represent in the
        		// range 0-255. 127 and below are represented normally, and the
        		// negative numbers we need are 128 to 255.
        		if (table[i] < 0)
        			reverse[255 - ~table[i]] = (byte)i;
        		else 
        			reverse[table[i]] = (byte)i;
        	}
        	
        	for (int i=0; i<256; i++)
        		table[i] = reverse[i];
        }
        
        /**
         * Given a 3-byte initial key, produces a 256-byte encryption 
         * implementation table. 
         * @param key1 The first key
         * @param key2 The second key
         * @param key3 The third key
         * @return An encryption table as a 256 byte array.
         */
          
        protected static byte[] getTable(byte key1, byte key2, byte key3) {
        	byte temp;
        	byte[] sequence = new byte[256];
        	
    		BCICryptSortItem[] sortTable = new BCICryptSortItem[256];

    		// Generating the first table
        
        	for (short i=0; i<256; i++) {
        		temp = (byte)(key1 + key2);
        		sequence[i] = (byte)(temp ^ key3);
        		key1 = key2;
        		key2 = sequence[i];
        	}
        	        	
    		// Generating the final table
        	
    		for (short i=0; i<256; i++)
    			sortTable[i] = new BCICryptSortItem(sequence[i], (byte)i);
    		
    		Arrays.sort(sortTable); 
    		
    		for (short i=0; i<256; i++)
    			sequence[i] = sortTable[i].dst;

    		return sequence;
        }

        
        /**
         * Given a possibly very long string, return three keys.
         * @param key
         * @return the three key bytes
         */
    
        public static byte[] getKeys(String key) {
        	byte[] keys = new byte[3];
        	byte curchar;

        	keys[2] = 0;
        	keys[1] = 0;
        	keys[0] = 0;

        	byte[] byteval = key.getBytes();

        	for (int i=0; i<byteval.length; i++) {
        		curchar = byteval[i];

        		keys[0] ^= curchar;
        		keys[1] ^= (byte)(curchar + keys[0]);
        		keys[2] ^= (byte)(keys[0] + keys[1]);
        	}

        	keys[0] ^= 1;
        	keys[1] ^= 7;
        	keys[2] ^= 0xb;

        	return (keys);
        } 

        /**
         * Does modified uuencode on the data. The first character holds the
         * data length.
         * @param data
         * @return the encoded string
         */
        
        private static String uuencode63(byte[] data) {
        	int pos = 0;
        	byte[] val; 

        	StringBuffer buffer = new StringBuffer();

        	byte[] send = new byte[1];
        	send[0] = makePrint((byte)data.length);

        	buffer.append(new String(send));

        	while ((val = uuencode3(data, pos)) != null) {
        		String line = new String(val);
        		buffer.append(line);

        		pos = pos + 3;
        	}
        	return (buffer.toString());
        }

        // Convert up to three bytes of binary data to up to 4 printable ascii characters.
        
        private static byte[] uuencode3(byte[] data, int offset) {
        	byte[] buf;

        	if (data.length - offset >= 3) { 
        		buf = new byte[4];

        		buf[0] = makePrint((byte)((data[0+offset] >> 2) & 0x3f));
        		buf[1] = makePrint ((byte)((((data[0+offset] << 4) & 0x30) | ((data[1+offset] >> 4) & 0xf))));
        		buf[2] = makePrint((byte)((((data[1+offset] << 2) & 0x3c) | ((data[2+offset] >> 6) & 0x3))));
        		buf[3] = makePrint((byte)((data[2+offset] & 0x3f)));

        		return buf;
        	}
        	else if (data.length - offset == 2) {
        		buf = new byte[3];
        		buf[0] = makePrint((byte)((data[0+offset] >> 2) & 0x3f));
        		buf[1] = makePrint ((byte)((((data[0+offset] << 4) & 0x30) | ((data[1+offset] >> 4) & 0xf))));
        		buf[2] = makePrint((byte)((((data[1+offset] << 2) & 0x3c))));

        		return buf;
        	} 
        	else if (data.length - offset == 1) {
        		buf = new byte[2];

        		buf[0] = makePrint((byte)((data[0+offset] >> 2) & 0x3f));
        		buf[1] = makePrint ((byte)(((data[0+offset] << 4) & 0x30)));

        		return buf;
        	}
        	return null;
        }

        /**
         * Decodes the output of uuencode63 back into binary data.
         */
        
        private static byte[] uudecode63(String data) {
        	ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        	byte[] b = data.getBytes();
        	int pos = 1;
        	int total = makeNormal(b[0]);

        	while (total > 0) {
        		byte[] val = uudecode3(b, pos, total);
        		buffer.write(val, 0, val.length);
        		pos += 4;
        		total = total - 3;
        	}
        	return (buffer.toByteArray());
        }

        /**
         * Take up to 4 bytes of ascii data and turn it back into 1 to 3 bytes of binary data 
         * @param data
         * @param offset
         * @param remaining
         * @return the decoded bytes
         */
        
        private static byte[] uudecode3(byte[] data, int offset, int remaining) {
        	byte[] buf;
        	
        	if (remaining >=3) {
        		buf = new byte[3];

        		byte b0 = makeNormal(data[0+offset]);
        		byte b1 = makeNormal(data[1+offset]);
        		byte b2 = makeNormal(data[2+offset]);
        		byte b3 = makeNormal(data[3+offset]);

        		buf[2] = (byte)( (b2 << 6) | b3);
        		buf[1] = (byte)( (b1 << 4) | (b2 >> 2));
        		buf[0] = (byte)( (b0 << 2) | (b1 >> 4));
        			
        		return buf;
        	}
        	else if (remaining == 2) {
           		buf = new byte[2];

         		byte b0 = makeNormal(data[0+offset]);
        		byte b1 = makeNormal(data[1+offset]);
        		byte b2 = makeNormal(data[2+offset]);
        		
        		buf[1] = (byte)( (b1 << 4) | (b2 >> 2));
        		buf[0] = (byte)( (b0 << 2) | (b1 >> 4));
        		
        		return buf;
        	}
        	else if (remaining == 1) {
         		buf = new byte[1];
         		
         		byte b0 = makeNormal(data[0+offset]);
        		byte b1 = makeNormal(data[1+offset]);

         		buf[0] = (byte)( (b0 << 2) | (b1 >> 4));
        		
         		return buf;
        	}
        	return null;
        }

        private static byte makePrint(byte c) {
        	return ((byte)(((c) & 0x3f) + ("!".getBytes()[0])));
        }
        
        private static byte makeNormal(byte c) {
        	return ((byte)((((c) - ("!".getBytes()[0])) & 0x3f)));
        }
}
