/*
 * Checks that both xfer token calls of ClientXRefEvent end in a GeneralLawsonSecurityException,
 * rather than returning, when the reply stream is empty from the first read.
 */
package com.lorrovia.lawsec.server.clientevents;

import static org.junit.Assert.fail;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;

/**
 * The xfer token client when the server's reply cannot be read: the connection closes before the
 * reply comes.
 */
public class ClientXRefEventReplyTest
{
    /**
     * Builds a client whose input holds no bytes, so reading any reply meets end of stream at
     * once, and whose output goes to a buffer that is never read; each call builds a new client,
     * so the second check does not depend on the first.
     */
    private static ClientXRefEvent closedConnection() throws Exception
    {
        ClientXRefEvent x = new ClientXRefEvent("lawson");
        x.setIOStreams(new DataInputStream(new ByteArrayInputStream(new byte[0])), new DataOutputStream(new ByteArrayOutputStream()));
        return x;
    }

    @Test
    public void lostReplyIsASecurityError() throws Exception
    {
        // The empty catch is the passing path and reaching fail means the call returned; any other
        // exception type escapes and fails the test.
        try {
            closedConnection().getXferToken(new StringBuffer(), "lawson", "s1");
            fail("a token without a reply");
        } catch (GeneralLawsonSecurityException e) {
        }
        try {
            closedConnection().validateXferToken("lawson", "s1", "t1");
            fail("a validation without a reply");
        } catch (GeneralLawsonSecurityException e) {
        }
    }
}
