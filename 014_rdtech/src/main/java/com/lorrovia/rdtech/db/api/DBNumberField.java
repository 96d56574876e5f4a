/*
 * Reads and writes a fixed-width numeric field whose occurrences sit skip bytes apart from offset,
 * storing each value as a left zero-padded digit string. Values are converted with toString and
 * rejected only when the characters that do not fit are not all zeros.
 */
package com.lorrovia.rdtech.db.api;

/**
 * Represents a numeric database field.
 * Numeric fields are zero-filled on the left. A numeric field with a length of three that is set to the value 5 is "005".
 */
class DBNumberField extends DBField {

    public static final String   WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/db/api/Attic/DBNumberField.java,v 1.13.8.1 2006/12/19 20:02:08 devuser1 Exp $";

        public DBNumberField (String name, String lplName, int offset, int size, int nOccurs, int skip) {
                super(name, lplName, offset, size, nOccurs, skip);
        }

        /**
         * The occurrence index must be below nOccurs, or null comes back; for example, offset 10,
         * skip 5 and index 2 read at 20.
         */
        public Object getValue (DBRecord rec, int index) {
                if (index >= nOccurs) return null;
                return rec.getNumber(offset + skip * index, size); // skip field
        }

        public void putValue (DBRecord rec, int index, Object value) {
                if (index >= nOccurs) return;
                putString(rec, index, value.toString());
        }

        /**
         * Too-long input is accepted only if the extra leading characters are zeros: with size 3,
         * 0042 passes and 1042 throws. Padding with 0 is left to DBRecord.putString.
         */
        public void putString (DBRecord rec, int index, String value) {
                if (index >= nOccurs) return;
                int len = size - value.length();
                if (len < 0) {
                        for (int i = 0; i < -len; i++) {
                                if (value.charAt(i) != '0')
                                         throw new DBIllegalOverflowException((new StringBuilder().append("The value \"").append(value).
								   append("\" for Numeric field ").append(lplName).
								   append(" size ").append(size).
								   append(" exceeds the ").
					   append("number of significant digits allowed.")).toString());
                        }
                }
                rec.putString(value, offset + skip * index, size, "0", true);
        }

        public DBKey makeKeyFromValue (Object value) {
                return makeKey(value.toString());
        }

        /**
         * Builds a key of exactly size characters. With size 5, 42 gains a twenty-zero prefix and
         * is cut to its last five characters, 00042. A too-long value is trimmed from the left
         * once the dropped part is all zeros.
         */
        public DBKey makeKey (String value) {
                int len = size - value.length();
                if (len == 0) return new DBKey(value);
                if (len < 0) {
                        for (int i = 0; i < -len; i++) {
                                if (value.charAt(i) != '0')
                                         throw new DBIllegalOverflowException((new StringBuilder().append("The value \"").append(value).
								   append("\" for Numeric field ").append(lplName).
								   append(" size ").append(size).
								   append(" exceeds the ").
					   append("number of significant digits allowed.")).toString());
                        }
                }
                else {
                        value = "00000000000000000000" + value;
                }
                return new DBKey(value.substring(value.length() - size));
        }
}
