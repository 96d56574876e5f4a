/*
 * Runs AddResourceUtil from its command-line options against an in-memory directory holding two
 * users, one with an RM id and one without, then replays the LDIF it wrote into the same server.
 * The DN list goes in as a file and the LDIF comes out to another file in a temporary folder.
 * parseCommandLineOptions, process and finalize run in that order before the output is read. After
 * shutdown the file is read once more to check its text.
 */
package com.lorrovia.lawrm.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;
import com.unboundid.ldap.sdk.schema.Schema;
import com.unboundid.ldif.LDIFChangeRecord;
import com.unboundid.ldif.LDIFReader;

import java.io.File;
import java.io.FileWriter;
import java.net.InetAddress;
import java.nio.file.Files;

import org.junit.Test;

/**
 * AddResourceUtil over the shipped RM seed (ldap/lawrm.ldif) in UnboundID's in-memory server started
 * with the standard schema and ldap/schema.ldif, the People type mapped to the users' class
 * inetOrgPerson: a user named by its RM id gets the modify LDIF, which the directory takes, a user named
 * otherwise is skipped.
 */
public class AddResourceUtilTest
{
    @Test
    public void writesLdifForAMappedUserAndSkipsOthers() throws Exception
    {
        InMemoryDirectoryServerConfig cfg = new InMemoryDirectoryServerConfig("dc=lorrovia,dc=local");
        cfg.addAdditionalBindCredentials("cn=Directory Manager", "secret");
        // The merged schema lets the server check the lwsnRM classes and attributes as well as
        // inetOrgPerson, both in the seed and in the replayed LDIF.
        cfg.setSchema(Schema.mergeSchemas(Schema.getDefaultStandardSchema(),
            Schema.getSchema(AddResourceUtilTest.class.getResourceAsStream("/ldap/schema.ldif"))));
        cfg.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
        InMemoryDirectoryServer ds = new InMemoryDirectoryServer(cfg);
        ds.importFromLDIF(true, new LDIFReader(AddResourceUtilTest.class.getResourceAsStream("/ldap/lawrm.ldif")));
        ds.add("dn: ou=people,dc=lorrovia,dc=local", "objectClass: top", "objectClass: organizationalUnit", "ou: people");
        // frank carries lwsnRMPeople and an lwsnRMId that names it, alice has neither, so only
        // frank is expected in the output.
        ds.add("dn: lwsnRMId=frank,ou=people,dc=lorrovia,dc=local", "objectClass: top", "objectClass: inetOrgPerson",
            "objectClass: lwsnRMPeople", "lwsnRMId: frank", "cn: Frank Ford", "sn: Ford");
        ds.add("dn: uid=alice,ou=people,dc=lorrovia,dc=local", "objectClass: top", "objectClass: inetOrgPerson",
            "uid: alice", "cn: Alice Able", "sn: Able");
        ds.modify("lwsnrmbootName=People,lwsnrmbootName=RMObjects,lwsnrmbootName=lwsnRMMeta,o=lwsnRMMetaRoot,dc=lorrovia,dc=local",
            new Modification(ModificationType.REPLACE, "lwsnrmbootStructuralClass", "inetOrgPerson"));
        ds.startListening();
        File dir = Files.createTempDirectory("addres").toFile();
        File in = new File(dir, "dns.txt");
        File out = new File(dir, "out.ldif");
        try (FileWriter w = new FileWriter(in)) {
            // One DN per line; the tool gets this file as its last argument.
            w.write("lwsnRMId=frank,ou=people,dc=lorrovia,dc=local\nuid=alice,ou=people,dc=lorrovia,dc=local\n");
        }
        try {
            AddResourceUtil ar = new AddResourceUtil();
            // The options are bind DN, password, host, port and output file, with the DN list
            // last; the test expects 0 back.
            assertEquals(0, ar.parseCommandLineOptions(new String[] { "-D", "cn=Directory Manager", "-w", "secret",
                "-h", "127.0.0.1", "-p", String.valueOf(ds.getListenPort()), "-f", out.getPath(), in.getPath() }));
            assertTrue(ar.process());
            ar.finalize();
            // the LDIF loads into the same directory, schema checked
            LDIFReader r = new LDIFReader(out);
            // The records carry their own changetype, so no add default is given; results are not
            // checked here, and the check is frank's new class below.
            for (LDIFChangeRecord c = r.readChangeRecord(); c != null; c = r.readChangeRecord())
                c.processChange(ds);
            assertTrue(ds.getEntry("lwsnRMId=frank,ou=people,dc=lorrovia,dc=local").hasObjectClass("lwsnRMResource"));
        } finally {
            ds.shutDown(true);
        }
        // Read after shutdown, since the file no longer needs the server.
        String ldif = new String(Files.readAllBytes(out.toPath()), "UTF-8");
        assertTrue(ldif, ldif.startsWith("dn: lwsnRMId=frank,ou=people,dc=lorrovia,dc=local\nchangetype: modify\n"));
        assertTrue(ldif, ldif.contains("objectclass: lwsnRMResource\n"));
        assertFalse(ldif, ldif.contains("alice"));
    }
}
