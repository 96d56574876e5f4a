package com.lorrovia.lawrm.rmMetaMgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;

import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;

import org.junit.Test;

/**
 * A reorganisation record read from its directory entry.
 */
public class RMReorgDataTest
{
    /** An entry whose mods attribute an update with no mods removed: it holds only the DN. */
    @Test
    public void entryWithoutModsGivesARecordWithNoMods() throws Exception
    {
        BasicAttributes attrs = new BasicAttributes(true);
        attrs.put(RMBootStrapMetaData.RMREORG_ATTR_REORGDN.getMapping(), "cn=jdoe");
        DirContext dc = (DirContext) Proxy.newProxyInstance(RMReorgDataTest.class.getClassLoader(),
            new Class[] { DirContext.class }, (o, m, a) -> m.getName().equals("getAttributes") ? attrs : null);
        RMReorgData data = RMReorgData.getAsReorgData(dc);
        assertEquals("cn=jdoe", data.getDN());
        assertTrue(data.getMods().isEmpty());
    }
}
