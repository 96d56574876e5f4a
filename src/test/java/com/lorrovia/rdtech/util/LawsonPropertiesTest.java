/*
 * Exercises the properties class in two input formats. With the second load argument true it reads
 * configuration-file lines of key, blanks and value, also accepting key=value, and skips # comment
 * lines. With false it reads the standard properties format and falls back to a defaults object.
 * The typed getters split a value into ints, a boolean or comma-separated strings.
 */
package com.lorrovia.rdtech.util;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class LawsonPropertiesTest {

    /**
     * Encodes with ISO-8859-1 so each character of the test text becomes exactly one byte for the
     * loader.
     */
    private static LawsonProperties cfg(String text) throws Exception {
        LawsonProperties p = new LawsonProperties();
        p.load(new ByteArrayInputStream(text.getBytes("ISO-8859-1")), true);
        return p;
    }

    @Test
    public void readsConfigurationFileLines() throws Exception {
        // Two blanks between 1000 and 2000 still yield two ints, and the backslashes of the
        // MACHENV value are kept literally rather than read as escapes.
        LawsonProperties p = cfg("# comment\nLAUAUSERRNG 1000  2000\nMACHENV C:\\law\\env\nMIN=5\n\nPRTMGR_DESC TRUE\n");
        assertArrayEquals(new int[] {1000, 2000}, p.getInts("LAUAUSERRNG"));
        assertEquals("C:\\law\\env", p.getProperty("MACHENV"));
        assertEquals(5, p.getInt("MIN"));
        assertTrue(p.getBoolean("PRTMGR_DESC"));
        assertNull(p.getProperty("# comment"));
    }

    @Test
    public void missingOrBadIntegersFollowTheirGetter() throws Exception {
        // For non-numeric values, getInt with a default returns the default for lots, and getInts
        // with a fill value puts -1 where x stands while keeping 1 and 3.
        LawsonProperties p = cfg("SOFTMAX lots\nRANGE 1 x 3\n");
        assertEquals(500, p.getInt("SOFTMAX", 500));
        assertEquals(7, p.getInt("ABSENT", 7));
        assertArrayEquals(new int[] {1, -1, 3}, p.getInts("RANGE", -1));
        assertEquals(0, p.getProperties("ABSENT").length);
        // Without a default, an absent key throws NumberFormatException rather than yielding a
        // number.
        try {
            p.getInt("ABSENT");
            fail("an absent key has no int");
        } catch (NumberFormatException expected) {
        }
    }

    @Test
    public void defaultsAndPropertiesFormat() throws Exception {
        LawsonProperties defaults = new LawsonProperties();
        defaults.setProperty("codebaseurl", "file:/a/, file:/b/");
        LawsonProperties p = new LawsonProperties(defaults);
        // The no-argument getBytes uses the platform charset; the text is plain ASCII, so the
        // bytes are the same.
        p.load(new ByteArrayInputStream("jarfileurl=file:/c.jar\n".getBytes()), false);
        // The value comes only from the defaults, and the comma-plus-space separator is split with
        // the blanks trimmed.
        assertArrayEquals(new String[] {"file:/a/", "file:/b/"}, p.getProperties("codebaseurl"));
        assertEquals("file:/c.jar", p.getProperty("jarfileurl"));
    }
}
