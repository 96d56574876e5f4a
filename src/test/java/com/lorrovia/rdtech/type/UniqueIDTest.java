/*
 * Checks that UniqueID parses its dashed text form, detects the nil value, orders values, and
 * rejects text with a dash out of place.
 */
package com.lorrovia.rdtech.type;

import static org.junit.Assert.*;

import org.junit.Test;

public class UniqueIDTest {

    @Test
    public void parsedIdKeepsItsTextAndOrder() {
        String text = "0123abcd-0000-0000-0000-00000000ffff";
        UniqueID id = new UniqueID(text);
        assertEquals(text, id.toString());
        assertTrue(new UniqueID("00000000-0000-0000-0000-000000000000").isNil());
        // A UniqueIDRef of the same text, turned into bytes and read back from offset 0, must
        // compare equal.
        assertEquals(0, id.compareTo(UniqueID.getInstance(new UniqueIDRef(text).toByteArray(), 0)));
        // 0123abce is one above 0123abcd in the first group, so id sorts first even though its
        // later groups are larger.
        assertTrue(id.compareTo(new UniqueID("0123abce-0000-0000-0000-000000000000")) < 0);
    }

    @Test(expected = IllegalArgumentException.class)
    public void dashesMustBeInPlace() {
        new UniqueID("0123abcd00000-0000-0000-00000000ffff");
    }
}
