/*
 * Checks the transfer tokens: each call issues a different token bound to a session, a user and an
 * endpoint, and validating a token consumes it whether the check passes or fails. A token passes
 * for its user regardless of case, together with either its endpoint or its session id. Also
 * checks that a DB identity key splits on dots into three parts and that a key without them is
 * refused.
 */
package com.lorrovia.security.authen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import org.junit.Test;

/**
 * The xfer tokens behind GETXFERTOKEN / VALIDATEXFERTOKEN, and the DB identity key.
 */
public class AuthenUtilTest {

    /**
     * The endpoint given at issue time; validation must present it or the token's session id.
     */
    private static final String EP = "http://127.0.0.1:8080";

    @Test
    public void xferTokenIsRedeemedOnceByItsUserAtItsEndpointOrSession() throws Exception {
        String t1 = AuthenUtil.getUniqueXferString(null, "sess-1", "alice", EP);
        String t2 = AuthenUtil.getUniqueXferString(null, "sess-2", "bob", EP);
        assertNotEquals(t1, t2);

        // An unknown token is simply false rather than an exception.
        assertFalse(AuthenUtil.validateAndDestroyXferString(null, "no-such-token", "alice", EP));
        assertTrue(AuthenUtil.validateAndDestroyXferString(null, t1, "ALICE", EP));
        assertFalse("a token is good once", AuthenUtil.validateAndDestroyXferString(null, t1, "alice", EP));

        assertTrue(AuthenUtil.validateAndDestroyXferString(null, t2, "bob", "sess-2"));
    }

    @Test
    public void xferTokenOfAnotherUserOrEndpointFailsAndIsSpent() throws Exception {
        String t = AuthenUtil.getUniqueXferString(null, "sess-3", "alice", EP);
        // The wrong user fails, and the token is spent by that attempt, so even its own user is
        // refused next.
        assertFalse(AuthenUtil.validateAndDestroyXferString(null, t, "bob", EP));
        assertFalse(AuthenUtil.validateAndDestroyXferString(null, t, "alice", EP));

        String u = AuthenUtil.getUniqueXferString(null, "sess-4", "alice", EP);
        // A fresh token for the right user still fails at a different endpoint.
        assertFalse(AuthenUtil.validateAndDestroyXferString(null, u, "alice", "http://elsewhere:80"));
    }

    @Test
    public void dbIdentityKeyHasThreeParts() throws Exception {
        String[] p = AuthenUtil.parseDBIdentityParams("prod.DBSVC.alice");
        assertArrayEquals(new String[] {"prod", "DBSVC", "alice"}, p);
        try {
            // A key with no dots has too few parts and throws GeneralLawsonSecurityException.
            AuthenUtil.parseDBIdentityParams("DBSVC");
            fail();
        } catch (GeneralLawsonSecurityException expected) {
        }
    }
}
