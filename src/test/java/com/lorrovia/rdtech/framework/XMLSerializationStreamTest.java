/*
 * Checks that IDataStream writes values as XML and reads them back by name. DataStreamFactory
 * gives an output stream; after close, its bytes feed a new input stream, which is parsed before
 * any read. The cases are a MethodCall followed by an int, a lone BigDecimal, and input that lacks
 * the Envelope element.
 */
package com.lorrovia.rdtech.framework;

import static org.junit.Assert.*;

import java.math.BigDecimal;

import org.junit.Test;

import com.lorrovia.rdtech.type.UniqueIDRef;

public class XMLSerializationStreamTest {

    /**
     * The parameter type is taken from the runtime class of the value, so value must not be null.
     */
    private static MethodCallParameter param(String name, Object value) {
        MethodCallParameter p = new MethodCallParameter();
        p.parameterName = name;
        p.parameterType = value.getClass().getName();
        p.parameterValue = value;
        return p;
    }

    @Test
    public void methodCallRoundTrip() {
        MethodCall call = new MethodCall();
        call.productLine = "DEMO";
        call.btoName = "CU01";
        call.btoClass = "com.lorrovia.apps.CU.CU01";
        call.method = "find";
        call.params = new MethodCallParameter[] {param("id", "C100"), param("amt", new BigDecimal("12.5")),
            param("uid", new UniqueIDRef("0123abcd-0000-0000-0000-00000000ffff"))};
        IDataStream out = DataStreamFactory.newOutputDataStream();
        out.writeObject(call, "MethodCall");
        out.writeInt(42, "count");
        out.close();
        String xml = new String(out.toByteArray());
        assertTrue(xml, xml.startsWith("<?xml version=\"1.0\"?><Envelope><Body><MethodCall"));

        IDataStream in = DataStreamFactory.newInputDataStream(xml.getBytes(), null);
        in.parse();
        MethodCall back = (MethodCall) in.readObject("MethodCall");
        assertEquals("find", back.method);
        assertEquals(3, back.params.length);
        assertEquals("C100", back.params[0].parameterValue);
        // compareTo is used instead of equals, so this check ignores the scale of the BigDecimal.
        assertEquals(0, new BigDecimal("12.5").compareTo((BigDecimal) back.params[1].parameterValue));
        assertEquals("0123abcd-0000-0000-0000-00000000ffff", back.params[2].parameterValue.toString());
        // The declared type of the third parameter must come back as the UniqueIDRef class itself,
        // not only as the value's text.
        assertEquals(UniqueIDRef.class, back.getParameterTypes()[2]);
        assertEquals(42, in.readInt("count"));
    }

    @Test
    public void decimalAmountKeepsItsDigits() {
        IDataStream out = DataStreamFactory.newOutputDataStream();
        out.writeObject(new BigDecimal("0.1"), "java.math.BigDecimal", "amt");
        out.close();
        IDataStream in = DataStreamFactory.newInputDataStream(out.toByteArray(), null);
        in.parse();
        // BigDecimal.equals also compares scale, so the value must come back with scale 1 exactly,
        // not as 0.10.
        assertEquals(new BigDecimal("0.1"), in.readObject("amt"));
    }

    @Test(expected = BTOException.class)
    public void streamWithoutEnvelopeIsRejected() {
        // Body appears without an Envelope around it; parse is expected to throw BTOException.
        IDataStream in = DataStreamFactory.newInputDataStream("<?xml version=\"1.0\"?><Body><x type=\"int\">1</x></Body>".getBytes(), null);
        in.parse();
    }
}
