/*
 * Exercises the table plugin against PROD.VENDOR, a five-row table with a two-column primary key,
 * in an in-memory H2 database. definition builds the table definition that both
 * ClientDocumentGetter and ClientHitProcessor read. The getter is initialized before iterating,
 * walks every row, looks single rows up by document id and is destroyed at the end. The last test
 * checks that the serialized token in user data is accepted only when it is a security context.
 */
package com.lorrovia.ios.search.deploy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lorrovia.search.client.RemoteClientException;
import com.lorrovia.search.client.UserDataImpl;
import com.lorrovia.search.client.managed.IndexableDocument;
import com.lorrovia.search.client.managed.IndexableElement;

import com.lorrovia.security.spi.SecurityAssertionContext;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The table plugin reading a data area's table for indexing, in batches, on an in-memory H2
 * database.
 */
public class ClientDocumentGetterTest {

    @BeforeClass
    public static void createTable() throws Exception {
        // DB_CLOSE_DELAY=-1 keeps the database after this setup connection closes, so the getter's
        // later connections still find PROD.VENDOR.
        String url = "jdbc:h2:mem:deploytest;DB_CLOSE_DELAY=-1";
        System.setProperty("com.lorrovia.ios.dig.db.url", url);
        try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
            s.execute("CREATE SCHEMA PROD");
            s.execute("CREATE TABLE PROD.VENDOR(VENDOR_GROUP CHAR(4), VENDOR CHAR(9), VENDOR_NAME VARCHAR(30), PRIMARY KEY(VENDOR_GROUP, VENDOR))");
            // Row 2=V2 has a NULL name, which the getter reports as empty content.
            s.execute("INSERT INTO PROD.VENDOR VALUES ('1','V1','Acme'),('1','V2','Globex'),('1','V3','Initech'),('2','V1','Umbrella'),('2','V2',NULL)");
        }
    }

    /**
     * VENDOR_NAME is the only element of the single context group, so each document yields exactly
     * one element. The data area is PROD in the working case and NOSUCH in the failing one.
     */
    private static AbstractIndexableDefinition definition(String dataArea) {
        TableDefinition def = new TableDefinition("vendor", "VENDOR", "vendors");
        ContextGroup group = new ContextGroup("main");
        group.addElement("VENDOR_NAME");
        def.addGroup(group);
        def.setDataArea(dataArea);
        return def;
    }

    @Test
    public void indexesEveryRowInBatches() throws Exception {
        // With a batch size of 2, the five rows come as batches of 2, 2 and 1, so iteration
        // crosses two batch boundaries.
        ClientDocumentGetter getter = ClientDocumentGetter.createInstance(definition("PROD"), new UserDataImpl("jdoe"), 2);
        getter.initialize();
        List<String> seen = new ArrayList<String>();
        while (getter.hasNext()) {
            IndexableDocument doc = getter.next();
            IndexableElement name = doc.iterator().next();
            seen.add(doc.getDocumentId() + ":" + name.getContent());
        }
        // Document ids join the key columns with '=' in key order, VENDOR_GROUP then VENDOR, and
        // rows come back in that order.
        assertEquals("[1=V1:Acme, 1=V2:Globex, 1=V3:Initech, 2=V1:Umbrella, 2=V2:]", seen.toString());
        assertFalse(getter.hasNext());
        assertEquals("Globex", getter.getDocument("1=V2").iterator().next().getContent());
        // An id with no matching row gives null rather than an exception.
        assertNull(getter.getDocument("9=V9"));
        getter.destroy();
    }

    @Test
    public void reportsATableItCannotRead() {
        // This instance has no batch size. initialize fails because the NOSUCH data area gives no
        // readable VENDOR table.
        ClientDocumentGetter getter = ClientDocumentGetter.createInstance(definition("NOSUCH"), new UserDataImpl("jdoe"));
        try {
            getter.initialize();
            fail();
        } catch (RemoteClientException e) {
            assertEquals("Error reading VENDOR for vendor", e.getMessage());
        }
    }

    /**
     * A serializable class whose custom readObject records whether it was ever deserialized.
     */
    static class Other implements Serializable {
        static boolean read;
        private void readObject(java.io.ObjectInputStream in) { read = true; }
    }

    /**
     * Serializes token into the user's TOKEN_ATTR attribute and runs processHits on an empty hit
     * list. The outcome is turned into a string: processed, the exception message, or token read.
     */
    private static String processHits(Object token) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(token);
        UserDataImpl user = new UserDataImpl("jdoe");
        user.setAttribute(ClientHitProcessor.TOKEN_ATTR, bytes.toByteArray());
        try {
            new ClientHitProcessor(definition("PROD")).processHits(Collections.emptyList(), user);
            return "processed";
        } catch (RemoteClientException e) {
            return e.getMessage();
        } catch (NullPointerException e) {
            return "token read"; // no search service: the token was read
        }
    }

    @Test
    public void hitProcessorReadsOnlyASecurityContextFromUserData() throws Exception {
        assertEquals("token read", processHits(new SecurityAssertionContext()));
        assertEquals("Unable to create user context from user data for 'jdoe' to process hits.", processHits(new Other()));
        // Other.read stays false, so the rejected class was refused without its readObject
        // running.
        assertFalse(Other.read);
    }
}
