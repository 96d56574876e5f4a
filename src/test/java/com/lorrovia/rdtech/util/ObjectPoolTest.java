/*
 * Drives a minimal pool subclass whose objects are strings of the form kind#n, counting each
 * creation. The test checks that a returned object is handed out again instead of a new one being
 * created, that a third concurrent checkout times out, and that the statistics count only the
 * checkouts that succeeded.
 */
package com.lorrovia.rdtech.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class ObjectPoolTest {

    static class Pool extends ObjectPool {
        int created;
        Pool() {
            super(0, 2, 2, 3000, 3000, 200, 1000, false);
        }
        protected Object create(String kind) {
            return kind + "#" + (++created);
        }
        protected boolean validate(Object thing) {
            return true;
        }
        protected void expire(Object thing) {
        }
        protected String getKind(Object thing) {
            // Recovers the kind by cutting at the '#', so create and getKind must agree on that
            // format.
            return ((String) thing).substring(0, ((String) thing).indexOf('#'));
        }
    }

    @Test
    public void reusesIdleObjectsWaitsAtHardMaxAndCounts() throws Exception {
        Pool pool = new Pool();
        Object a = pool.internalCheckOut("conn");
        Object b = pool.internalCheckOut("conn");
        assertEquals(2, pool.getActiveCount());
        try {
            // With both objects out, this checkout waits up to the given limit of 100 and then
            // throws a RuntimeException whose message mentions the wait time.
            pool.internalCheckOut("conn", 100);
            fail("hard maximum reached");
        } catch (RuntimeException expected) {
            assertTrue(expected.getMessage().contains("wait time"));
        }
        pool.checkIn(a);
        assertEquals(1, pool.getIdleCount());
        assertSame(a, pool.internalCheckOut("conn"));
        // Still two, because the third checkout reused a and create was not called again.
        assertEquals(2, pool.created);
        ObjectPoolStats stats = pool.getStats();
        // Three successful checkouts; the timed-out attempt is not counted.
        assertEquals(3, stats.getTotalCheckOuts());
        assertEquals(2, stats.getCheckedOut());
        pool.checkIn(b);
    }
}
