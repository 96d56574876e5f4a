/*
 * Two pool subclasses, one for each copy of BaseObjectPool, take the same constructor values and
 * trivial create, validate and expire. Each is driven the same way: check one object out, call
 * clearActive, then expect an active count of zero and a second checkout that returns an object.
 */
package com.lorrovia.security.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

/**
 * The object pool of the security server and its copy in the older server: clearing the active
 * objects frees their slots, so a pool at its limit checks out again.
 */
public class BaseObjectPoolTest {

    static class Pool extends BaseObjectPool {
        Pool() {
            super(0, 1, 60000L, 100L);
        }

        protected Object create(String key) {
            return new Object();
        }

        protected boolean validate(Object that) {
            return true;
        }

        protected void expire(Object that) {
        }

        /**
         * Exposes the protected internalCheckOut with the same empty key on every call.
         */
        Object out() throws Exception {
            return internalCheckOut("");
        }
    }

    static class LawsecPool extends com.lorrovia.lawsec.util.BaseObjectPool {
        LawsecPool() {
            super(0, 1, 60000L, 100L);
        }

        protected Object create(String key) {
            return new Object();
        }

        protected boolean validate(Object that) {
            return true;
        }

        protected void expire(Object that) {
        }

        Object out() throws Exception {
            return internalCheckOut("");
        }
    }

    /**
     * The timeout bounds the second checkout, which follows clearActive on a pool that already
     * handed out one object.
     */
    @Test(timeout = 10000)
    public void clearActiveFreesTheCheckedOutSlots() throws Exception {
        Pool pool = new Pool();
        pool.out();
        pool.clearActive();
        assertEquals(0, pool.getActiveCount());
        assertNotNull(pool.out());

        LawsecPool lawsec = new LawsecPool();
        lawsec.out();
        lawsec.clearActive();
        assertEquals(0, lawsec.getActiveCount());
        assertNotNull(lawsec.out());
    }
}
