/*
 * Turns RM data XML into LDIF through the SAX handler, replays that LDIF against an in-memory
 * directory seeded from the shipped LDIF, and checks the entries that result. toLdif parses the
 * XML with a fresh handler that reads rm_meta.xml and writes its LDIF into a string; apply sends
 * each change record to the server and asserts that it succeeds. Each directory test points
 * Configuration's DEFAULT provider URL at the server's port and puts the old value back in
 * finally, so contexts built from Configuration.getEnv reach the test server only inside the try
 * block. A load comes before its delete, and loadTwice applies its two documents in order to the
 * same server.
 */
package com.lorrovia.lawrm.rmMetaMgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lorrovia.lawrm.util.Configuration;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.ResultCode;
import com.unboundid.ldif.LDIFChangeRecord;
import com.unboundid.ldif.LDIFReader;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.InetAddress;

import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.xml.parsers.SAXParserFactory;

import org.junit.Before;
import org.junit.Test;
import org.xml.sax.SAXException;

/**
 * RM data XML (rm_data.xml) to LDIF with the metadata file rm_meta.xml, the LDIF applied to the
 * shipped directory seed (ldap/lawrm.ldif) in UnboundID's in-memory server on a free loopback port.
 */
public class XMLDataSAXEventHandlerTest
{
    private static final String RES = "ou=RESOURCES,o=lwsnRMMetaRoot,dc=lorrovia,dc=local";

    /**
     * The handler's metadata manager is set on the class, so clearing it before each test keeps a
     * manager left by an earlier test from being used.
     */
    @Before
    public void forgetMetaData()
    {
        XMLDataSAXEventHandler.setRMMetaDataManager(null);
    }

    /**
     * Returns the LDIF the handler writes for data, in the modify form when delete is false and
     * the delete form when it is true; dc is null in the tests that run no server.
     */
    private static String toLdif(String data, DirContext dc, boolean delete) throws Exception
    {
        StringWriter w = new StringWriter();
        SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(data.getBytes("UTF-8")),
            new XMLDataSAXEventHandler(dc, new InputStreamReader(XMLDataSAXEventHandlerTest.class.getResourceAsStream("rm_meta.xml"), "UTF-8"),
                delete, Configuration.getEnv(null), w));
        return w.toString();
    }

    /**
     * readChangeRecord(true) takes a record without a changetype as an add; the record text is the
     * assertion message, so a failure names the record that the server refused.
     */
    private static void apply(InMemoryDirectoryServer ds, String ldif) throws Exception
    {
        LDIFReader r = new LDIFReader(new java.io.BufferedReader(new StringReader(ldif)));
        for (LDIFChangeRecord c; (c = r.readChangeRecord(true)) != null; )
            assertEquals(c.toString(), ResultCode.SUCCESS, c.processChange(ds).getResultCode());
    }

    @Test
    public void loadsDataIntoTheDirectoryAndDeletesIt() throws Exception
    {
        InMemoryDirectoryServerConfig cfg = new InMemoryDirectoryServerConfig("dc=lorrovia,dc=local");
        cfg.addAdditionalBindCredentials("cn=Directory Manager", "secret");
        // With no schema, the server accepts the RM classes and attributes without any definitions
        // for them.
        cfg.setSchema(null);
        // Port 0 lets the system pick a free port, which getListenPort gives once listening has
        // started.
        cfg.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
        InMemoryDirectoryServer ds = new InMemoryDirectoryServer(cfg);
        ds.importFromLDIF(true, new LDIFReader(getClass().getResourceAsStream("/ldap/lawrm.ldif")));
        ds.startListening();
        // The previous URL is kept in url and restored in finally, so later tests see the
        // configuration as it was.
        Object url = Configuration.overideEnvProp("DEFAULT", "java.naming.provider.url", "ldap://127.0.0.1:" + ds.getListenPort());
        try {
            String data = new String(getClass().getResourceAsStream("rm_data.xml").readAllBytes(), "UTF-8");
            // Built after the override, this context connects to the in-memory server; the handler
            // gets it for the load but not for the delete.
            DirContext dc = new InitialDirContext(Configuration.getEnv(null));

            apply(ds, toLdif(data, dc, false));
            Entry jdoe = ds.getEntry("lwsnRMId=jdoe," + RES);
            assertEquals("Doe", jdoe.getAttributeValue("lwsnRMLastName"));
            assertEquals(2, jdoe.getAttributeValues("lwsnRMRole").length);
            Entry kjones = ds.getEntry("lwsnRMId=kjones," + RES);
            assertEquals("the customer attribute is mapped with the attribute prefix",
                "E-17", kjones.getAttributeValue("lwsnrmcustEmployeeNo"));
            assertTrue("the customer type gets its class from the object prefix",
                kjones.hasObjectClass("lwsnrmcustContractor"));
            assertEquals("Clerks", ds.getEntry("lwsnRMId=CLERK,ou=ROLES,o=lwsnRMMetaRoot,dc=lorrovia,dc=local").getAttributeValue("lwsnRMDescription"));
            assertEquals("Top node", ds.getEntry("lwsnRMId=TOP,lwsnRMId=ORG,ou=STRUCTURES,o=lwsnRMMetaRoot,dc=lorrovia,dc=local")
                .getAttributeValue("lwsnRMDisplayName"));

            // the delete LDIF removes every object again, the structure node before its structure
            apply(ds, toLdif(data, null, true));
            // countEntriesBelow counts the base entry too, so 1 means only the RESOURCES container
            // is left; the same holds for STRUCTURES on the next line.
            assertEquals(1, ds.countEntriesBelow(RES));
            assertEquals(1, ds.countEntriesBelow("ou=STRUCTURES,o=lwsnRMMetaRoot,dc=lorrovia,dc=local"));
            dc.close();
        } finally {
            Configuration.overideEnvProp("DEFAULT", "java.naming.provider.url", url);
            ds.shutDown(true);
        }
    }

    /** Loads data, then more, each as the modify LDIF against the directory as it then is. */
    private static InMemoryDirectoryServer loadTwice(String data, String more) throws Exception
    {
        InMemoryDirectoryServerConfig cfg = new InMemoryDirectoryServerConfig("dc=lorrovia,dc=local");
        cfg.addAdditionalBindCredentials("cn=Directory Manager", "secret");
        cfg.setSchema(null);
        cfg.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
        InMemoryDirectoryServer ds = new InMemoryDirectoryServer(cfg);
        ds.importFromLDIF(true, new LDIFReader(XMLDataSAXEventHandlerTest.class.getResourceAsStream("/ldap/lawrm.ldif")));
        ds.startListening();
        Object url = Configuration.overideEnvProp("DEFAULT", "java.naming.provider.url", "ldap://127.0.0.1:" + ds.getListenPort());
        try {
            DirContext dc = new InitialDirContext(Configuration.getEnv(null));
            apply(ds, toLdif(data, dc, false));
            apply(ds, toLdif(more, dc, false));
            dc.close();
        } finally {
            Configuration.overideEnvProp("DEFAULT", "java.naming.provider.url", url);
            // The server stops listening but keeps its entries, so the caller can still read them
            // through getEntry.
            ds.shutDown(false);
        }
        return ds;
    }

    @Test
    public void childOfAChangedEntryIsNotAddedAgain() throws Exception
    {
        // the structure ORG gets its display name in the second load; its node TOP is there already
        String data = new String(getClass().getResourceAsStream("rm_data.xml").readAllBytes(), "UTF-8");
        // The first load lacks ORG's display name and the second adds it; because apply asserts
        // success for every record, an add of TOP in the second LDIF would fail, as that entry
        // already exists.
        InMemoryDirectoryServer ds = loadTwice(data.replace("<DISPLAYNAME><![CDATA[Org chart]]></DISPLAYNAME>", ""), data);
        assertEquals("Org chart", ds.getEntry("lwsnRMId=ORG,ou=STRUCTURES,o=lwsnRMMetaRoot,dc=lorrovia,dc=local")
            .getAttributeValue("lwsnRMDisplayName"));
    }

    @Test
    public void newChildOfAnUnchangedEntryIsAdded() throws Exception
    {
        // the second load leaves the structure ORG as it is and adds a node SUB to it
        String data = new String(getClass().getResourceAsStream("rm_data.xml").readAllBytes(), "UTF-8");
        // The new node goes right after the closing structure-node tag, so SUB is a child of ORG
        // in the second document only.
        InMemoryDirectoryServer ds = loadTwice(data, data.replace("</LWSNRMSTRUCTURENODE>", "</LWSNRMSTRUCTURENODE>"
            + "<LWSNRMSTRUCTURENODE id=\"SUB\" objectclass=\"[top, lwsnRMStructureNode]\"><ID><![CDATA[SUB]]></ID>"
            + "<DISPLAYNAME><![CDATA[Sub node]]></DISPLAYNAME></LWSNRMSTRUCTURENODE>"));
        Entry sub = ds.getEntry("lwsnRMId=SUB,lwsnRMId=ORG,ou=STRUCTURES,o=lwsnRMMetaRoot,dc=lorrovia,dc=local");
        assertTrue("the new node of the unchanged structure is written", sub != null);
        assertEquals("Sub node", sub.getAttributeValue("lwsnRMDisplayName"));
    }

    @Test
    public void sectionTagsCloseInAnyCase() throws Exception
    {
        // the sections open ignoring case, so they must close so too: else the roles and the
        // structure that follow are written as resources
        String data = new String(getClass().getResourceAsStream("rm_data.xml").readAllBytes(), "UTF-8");
        String mixed = data.replace("RESOURCES", "resources").replace("ROLES", "Roles").replace("STRUCTURES", "Structures");
        // Both documents go through the delete form with no directory, so the two LDIF texts can
        // be compared as they are.
        assertEquals(toLdif(data, null, true), toLdif(mixed, null, true));
    }

    @Test
    public void badDocumentsAreReported() throws Exception
    {
        try {
            // USERS is not a section the handler knows, so the parse ends with a SAXException
            // naming it.
            toLdif("<RMDATA><USERS/></RMDATA>", null, false);
            fail("an unknown section must stop the parse");
        } catch (SAXException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("Unexpected node encountered (USERS)"));
        }
        // An unknown type on a section does not stop the parse: the output is only an LDIF comment
        // naming the type and the object, with no record for jdoe.
        String ldif = toLdif("<RMDATA><RESOURCES manager=\"true\" type=\"lwsnRMThing\">"
            + "<PEOPLE id=\"jdoe\" objectclass=\"[top, lwsnRMResource, lwsnRMPeople]\"><ID>jdoe</ID></PEOPLE></RESOURCES></RMDATA>", null, false);
        assertEquals("# Unexpected type encountered \"lwsnRMThing\" for object: \"jdoe\"\n", ldif);
    }
}
