/*
 * Checks two parts of the CRT message layer: a signed CrtioNumber written into a byte field, and a
 * CrtioDataBuffer whose fields are set, turned into a byte array and read back by a second buffer.
 * The buffer round trip sits in the nested class Buffer, which is handed to RdtechEnv.runInJvm.
 */
package com.lorrovia.rdtech.crtio;

import static org.junit.Assert.*;

import org.junit.Test;

import com.lorrovia.rdtech.util.RdtechEnv;

/**
 * The CRT message buffer that carries a form transaction to and from the program (MDBSUtil loads
 * the lajavarts library).
 */
public class CrtioDataBufferTest {

    @Test
    public void runsInItsOwnJvm() throws Exception {
        RdtechEnv.runInJvm(Buffer.class);
    }

    @Test
    public void signedNumberKeepsTheLastByteForItsSign() {
        // length 7, two decimals, signed: four whole digits, two fraction digits and the sign
        CrtioNumber n = new CrtioNumber(7, 2, true, false, false);
        byte[] field = new byte[7];
        n.set(-1234);
        n.write(field, 0);
        // Tracing -1234: the whole digits 1234 fill the first four bytes, the two fraction bytes
        // get 00, and the minus sign takes the seventh byte.
        assertEquals("123400-", new String(field));
        try {
            n.set(12345);
            // Reached only if set accepts 12345, which has five whole digits where the layout
            // allows four.
            fail("a fifth whole digit would overwrite the fraction");
        } catch (IllegalArgumentException expected) {
        }
    }

    public static class Buffer {

        @Test
        public void fieldsSurviveTheByteBuffer() {
            CrtioDataBuffer out = new CrtioDataBuffer();
            assertEquals(0, out.getErrorNbr());
            out.setScreen("CU01.1");
            out.setRequest('G');
            out.setMsgNbr(107);
            out.setMessage("Add complete");
            out.setErrorNbr(-1);

            // The clone gives the second buffer its own array, so the reads below depend only on
            // the bytes out produced.
            CrtioDataBuffer in = new CrtioDataBuffer(out.getCrtioDataByteArray().clone());
            assertEquals("CU01.1", in.getScreen().trim());
            assertEquals('G', in.getRequest());
            assertEquals(107, in.getMsgNbr());
            assertEquals("Add complete", in.getMessage().trim());
            assertEquals(-1, in.getErrorNbr());
            in.setErrorCat("CUS");
            // Once setErrorCat runs, getErrorNbr no longer returns the -1 read back above.
            assertEquals(27, in.getErrorNbr());
            try {
                in.setRequest('A');
                fail("requests are '0'-'9' or 'G'");
            } catch (IllegalArgumentException expected) {
            }
            // A rejected request leaves the earlier 'G' in place.
            assertEquals('G', in.getRequest());
        }
    }
}
