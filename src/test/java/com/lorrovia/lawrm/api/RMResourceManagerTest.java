package com.lorrovia.lawrm.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lorrovia.lawrm.exception.RMDirectoryException;
import com.lorrovia.lawrm.rmMetaMgr.IRMContext;
import com.lorrovia.lawrm.rmMetaMgr.RMContext;
import com.lorrovia.lawrm.util.Configuration;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldif.LDIFReader;

import java.net.InetAddress;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The resource manager API over the shipped directory seed (ldap/lawrm.ldif) in UnboundID's
 * in-memory server on a free loopback port.
 */
public class RMResourceManagerTest
{
    private static InMemoryDirectoryServer ds;

    @BeforeClass
    public static void startDirectory() throws Exception
    {
        InMemoryDirectoryServerConfig cfg = new InMemoryDirectoryServerConfig("dc=lorrovia,dc=local");
        cfg.addAdditionalBindCredentials("cn=Directory Manager", "secret");
        cfg.setSchema(null);
        cfg.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
        ds = new InMemoryDirectoryServer(cfg);
        ds.importFromLDIF(true, new LDIFReader(RMResourceManagerTest.class.getResourceAsStream("/ldap/lawrm.ldif")));
        ds.startListening();
        Configuration.overideEnvProp("DEFAULT", "java.naming.provider.url", "ldap://127.0.0.1:" + ds.getListenPort());
    }

    @AfterClass
    public static void stopDirectory()
    {
        ds.shutDown(true);
    }

    @Test
    public void createsQueriesAndChangesPeople() throws Exception
    {
        IRMContext ctx = RMContext.getInitialContext();
        IRMResourceManager rm = ctx.getRMResourceManager();
        String[][] people = { { "jdoe", "John", "Doe" }, { "asmith", "Ann", "Smith" } };
        for (int i = 0; i < people.length; i++) {
            IRMResource r = rm.createRMResource("People");
            r.setAttributeString("ID", people[i][0]);
            r.setAttributeString("FirstName", people[i][1]);
            r.setAttributeString("LastName", people[i][2]);
            assertEquals(people[i][0], rm.addResource(r).getId());
        }
        IRMResource jdoe = rm.lookupRMResource("jdoe", "People");
        assertEquals("John", jdoe.getAttributeString("FirstName"));
        jdoe.setAttributeString("LastName", "Dough");
        assertEquals("Dough", RMContext.getInitialContext().getRMResourceManager()
            .lookupRMResource("jdoe", "People").getAttributeString("LastName"));
        assertEquals(2, rm.listAllRMResources("People").size());
        assertEquals("a lookup after the listing still reads the person's attributes",
            "Ann", rm.lookupRMResource("asmith", "People").getAttributeString("FirstName"));
    }

    @Test
    public void unknownResourceOrTypeIsReported() throws Exception
    {
        IRMResourceManager rm = RMContext.getInitialContext().getRMResourceManager();
        try {
            rm.lookupRMResource("nobody", "People");
            fail("lookup of a missing resource must fail");
        } catch (RMDirectoryException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("MSG_RESOURCE_NOT_FOUND"));
        }
        try {
            rm.createRMResource("NoSuchType");
            fail("a type without definition must fail");
        } catch (RMDirectoryException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("MSG_COULD_NOT_GET_OBJECT_DEF"));
        }
    }
}
