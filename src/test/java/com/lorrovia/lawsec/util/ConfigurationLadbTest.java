/*
 * Builds DataConnection, DataTable and RecordSet from dynamic proxies, so ConfigurationLadb runs
 * with no database behind it. The test then checks that an exception from the first property read
 * reaches the caller and that the next check reads again. The reads field is shared with the table
 * handler, so only the first call other than getRecord throws.
 */
package com.lorrovia.lawsec.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.lorrovia.lawsec.author.runtime.LawsonSecurityException;
import com.lorrovia.lawsec.db.DataConnection;
import com.lorrovia.lawsec.db.DataTable;
import com.lorrovia.lawsec.db.RecordSet;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Iterator;

import org.junit.Test;

/**
 * The GUSCFG configuration over a connection whose table answers from memory: a read of the
 * properties that fails once is tried again at the next check, and its settings are then found.
 */
public class ConfigurationLadbTest
{
    private int reads;

    private Object proxy(Class type, java.lang.reflect.InvocationHandler h)
    {
        // The handler decides every method's answer by name alone, so any interface can be faked
        // with one lambda.
        return Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { type }, h);
    }

    private RecordSet rows(String[]... recs)
    {
        // RecordSet answers isEmpty from the number of records and hasMoreRecords from the
        // iterator; every other method returns the next record, so each such call uses up one row.
        Iterator it = Arrays.asList(recs).iterator();
        return (RecordSet) proxy(RecordSet.class, (p, m, a) -> m.getName().equals("isEmpty") ? (Object) (recs.length == 0)
            : m.getName().equals("hasMoreRecords") ? (Object) it.hasNext() : it.next());
    }

    @Test
    public void failedReadIsTriedAgain() throws Exception
    {
        // getRecord always returns a MODIFIEDON of 5; every other table call counts as a read, the
        // first one throwing and later ones returning three rows.
        DataTable guscfg = (DataTable) proxy(DataTable.class, (p, m, a) -> {
            if (m.getName().equals("getRecord"))
                return new String[] { "SECURITY", "default", "MODIFIEDON", "5" };
            if (reads++ == 0)
                throw new LawsonSecurityException("util", "NO_TRACE", null);
            return rows(new String[] { "SECURITY", "default", "SECURITY_CHECKING", "ON" },
                new String[] { "SECURITY", "default", "CHECKING_OFF_RULE", "NO_ACCESS" },
                new String[] { "SECURITY", "default", "TRACE", "OFF" });
        });
        // Every connection method returns the same table.
        DataConnection con = (DataConnection) proxy(DataConnection.class, (p, m, a) -> guscfg);
        ConfigurationLadb cfg = new ConfigurationLadb(con, "default");
        try {
            cfg.checkForUpdate();
            fail("the failed read is not reported");
        } catch (LawsonSecurityException e) {
            // the database error of the first read
        }
        // Zeroing _lastUpdate makes the next checkForUpdate behave as if its wait had passed, so
        // it reads again and the second read succeeds.
        cfg._lastUpdate = 0; // a minute later
        cfg.checkForUpdate();
        assertEquals("ON", cfg.getProperty("default", "SECURITY_CHECKING"));
    }
}
