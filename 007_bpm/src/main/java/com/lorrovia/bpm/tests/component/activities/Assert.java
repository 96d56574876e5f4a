/*
 * Assertion activity for test flows: a flow sets object1, object2 and assertFailedMessage through
 * the bean setters, then calls one check method. Each check returns normally when it holds, and
 * otherwise throws BPMAdapterSetOutputException with codes 11 and 0. That exception's message
 * starts with assertFailedMessage and ends with a bracketed detail. The pair checks call
 * object1Object2NotNull first, so a null operand is reported as a null mismatch before any cast or
 * toString runs.
 */
package com.lorrovia.bpm.tests.component.activities;

import com.lorrovia.bpm.adapter.sdk.BPMAdapter;
import com.lorrovia.bpm.adapter.sdk.BPMAdapterRuntime;
import com.lorrovia.bpm.adapter.sdk.BPMAdapterSetOutputException;

public class Assert implements BPMAdapter {

    /**
     * Prefix for every failure message; with the empty default, the message begins directly with
     * the bracketed detail.
     */
    String assertFailedMessage = "";

    public String getAssertFailedMessage() {
        return assertFailedMessage;
    }

    public void setAssertFailedMessage(String in) {
        assertFailedMessage = in;
    }

    /**
     * Until set, object1 and object2 hold different placeholder strings, so an equality check on a
     * bean with neither field set fails and the placeholder text appears in the message.
     */
    Object object1 = "object1 default value. You may not have set the correct field in the Assert custom bean.";

    public Object getObject1() {
        return object1;
    }

    public void setObject1(Object in) {
        object1 = in;
    }

    Object object2 = "object2 default value. You may not have set the correct field in the Assert custom bean.";

    public Object getObject2() {
        return object2;
    }

    public void setObject2(Object in) {
        object2 = in;
    }

    public void object1EqualsObject2(BPMAdapterRuntime runtime)
            throws Exception {

        // The order matters: first the null check, then the same-class and Comparable checks.
        // Only then do the cast and compareTo run.
        object1Object2NotNull(runtime);
        object1Object2SameClass(runtime);
        object1Object2Comparable(runtime);
        // Comparison uses compareTo rather than equals, so values that compare as 0 pass even when
        // equals would not; BigDecimal 1.0 and 1.00 pass, while Integer 3 against Long 3 has
        // already failed the same-class check.
        if (((Comparable) object1).compareTo(object2) != 0) {
            throw new BPMAdapterSetOutputException(11, 0, assertFailedMessage + " [" + object1 + " != " + object2 + "]",
                    null);
        }
    }

    public void object1Object2NotNull(BPMAdapterRuntime runtime)
            throws Exception {

        if (object1 == null || object2 == null) {
            // The detail shows each operand or the word null; for object1 "a" and object2 null it
            // reads [a" != "null"] after the prefix.
            throw new BPMAdapterSetOutputException(11, 0, assertFailedMessage + " ["
                    + (object1 != null ? object1.toString() : "null") + "\" != \""
                    + (object2 != null ? object2.toString() : "null") + "\"]",
                    null);
        }
    }

    public void object1Object2Comparable(BPMAdapterRuntime runtime)
            throws Exception {

        object1Object2NotNull(runtime);
        // Reached only with both operands non-null, so the getClass calls in the message cannot
        // meet a null.
        if (!(object1 instanceof Comparable) || !(object2 instanceof Comparable)) {
            throw new BPMAdapterSetOutputException(11, 0, assertFailedMessage + " [object1.getClass()==" + object1.getClass()
                    + " object2.getClass()==" + object2.getClass() + "]", null);
        }
    }

    public void object1Object2SameClass(BPMAdapterRuntime runtime)
            throws Exception {

        object1Object2NotNull(runtime);
        // Requires the exact same runtime class, so an Integer and a Long, or a class and its
        // subclass, fail here even when their values would match.
        if (!object1.getClass().equals(object2.getClass())) {
            throw new BPMAdapterSetOutputException(11, 0, assertFailedMessage + " [object1.getClass()==" + object1.getClass()
                    + " object2.getClass()==" + object2.getClass() + "]", null);
        }
    }

    public void object1NotNull(BPMAdapterRuntime runtime)
            throws Exception {

        if (object1 == null) {
            throw new BPMAdapterSetOutputException(11, 0, assertFailedMessage + " [object1 is null]", null);
        }
    }

    public void object1Null(BPMAdapterRuntime runtime)
            throws Exception {

        if (object1 != null) {
            throw new BPMAdapterSetOutputException(11, 0, assertFailedMessage + " [object1 is not null]", null);
        }
    }

    public void object1ToStringEqualsObject2ToString(BPMAdapterRuntime runtime)
            throws Exception {

        String string1, string2;

        object1Object2NotNull(runtime);
        // A byte array's own toString gives an identity string rather than its contents, so arrays
        // are decoded with the platform default charset; bytes 104 and 105 then compare equal to
        // the String "hi" when that charset is ASCII-compatible.
        if (object1 instanceof byte[]) {
            string1 = new String((byte[]) object1);
        } else {
            string1 = object1.toString();
        }

        if (object2 instanceof byte[]) {
            string2 = new String((byte[]) object2);
        } else {
            string2 = object2.toString();
        }

        if (!string1.equals(string2)) {
            throw new BPMAdapterSetOutputException(11, 0, assertFailedMessage + " [String \"" + string1 + "\" != \"" + string2 + "\"]",
                    null);
        }

    }

    public void test(BPMAdapterRuntime runtime)
            throws Exception {

        // Always throws, reporting both values and their classes; a null object1 or object2 makes
        // getClass throw NullPointerException before this message is built.
        final String message
                = "Assert.test() object1=" + object1 + " object2=" + object2 + " object1.getClass()= " + object1.getClass()
                + " object2.getClass()=" + object2.getClass();
        throw new BPMAdapterSetOutputException(11, 0, message, null);
    }

    /**
     * Compares the array elements for equality.
     * @param bytes1
     * @param bytes2
     * @return true if the two arrays are both null, or are the same length and have
     * matching elements in the same order. One null and one non-null array are
     * considered unequal.
     */
    private static boolean byteArrayEquals(byte[] bytes1, byte[] bytes2) {
        if ((bytes1 == null) && (bytes2 == null)) {
            return true;
        }

        if (bytes1 == null) {
            return false;
        }
        if (bytes2 == null) {
            return false;
        }

        if (bytes1.length != bytes2.length) {
            return false;
        }

        for (int i = 0; i < bytes1.length; i++) {
            if (bytes1[i] != bytes2[i]) {
                return false;
            }
        }

        return true;
    }
}
// End Assert.java
