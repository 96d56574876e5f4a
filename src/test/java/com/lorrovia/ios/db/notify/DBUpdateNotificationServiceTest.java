/*
 * Runs the search initializer against an in-memory H2 database, changes rows in two DEMO tables,
 * and checks that each change lands in the data area's update log as one UPDATE or DELETE line.
 * The config written here lists DEMO and TEST as data areas but turns online updates on only for
 * DEMO, with an update interval of 1. The initializer must be started before the rows change. The
 * log is read only after the polling loop sees four lines or gives up.
 */
package com.lorrovia.ios.db.notify;

import static org.junit.Assert.assertTrue;

import com.lorrovia.ios.servlet.SearchInitializer;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.Test;

/**
 * SearchInitializer's job: for each data area with online updates on, the records added, changed
 * and removed in its files reach the index as document updates and deletes.
 */
public class DBUpdateNotificationServiceTest {

    @Test
    public void changedRecordsBecomeDocumentUpdates() throws Exception {
        if (System.getProperty("com.lorrovia.lawdir") == null) { // Lawson keeps the first directories of the JVM
            String dir = Files.createTempDirectory("searchlaw").toString();
            // All three directory properties point to one temporary folder, so the config file and
            // the update log share a single root.
            for (String d : new String[] {"lawdir", "gendir", "ladbdir"})
                System.setProperty("com.lorrovia." + d, dir);
        }
        File law = new File(System.getProperty("com.lorrovia.lawdir"));
        new File(law, "system").mkdirs();
        Files.write(new File(law, "system/ios.cfg").toPath(), ("com.lorrovia.ios.search.dataAreas DEMO TEST\n"
            + "com.lorrovia.ios.search.enableOnlineUpdates.DEMO true\ncom.lorrovia.ios.search.updateInterval 1\n").getBytes());
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive after this connection closes, so
        // the initializer's own connections by the same URL see these tables.
        String url = "jdbc:h2:mem:search;DB_CLOSE_DELAY=-1";
        System.setProperty("com.lorrovia.ios.dig.db.url", url);
        try (Connection con = DriverManager.getConnection(url); Statement s = con.createStatement()) {
            s.execute("CREATE SCHEMA DEMO");
            s.execute("CREATE TABLE DEMO.CUSTOMER(CUSTOMER VARCHAR(9) PRIMARY KEY, NAME VARCHAR(30))");
            s.execute("INSERT INTO DEMO.CUSTOMER VALUES ('100','Acme'),('200','Globex')");
            // a file keyed by a unique index, no primary key (as bld*ddl makes them)
            s.execute("CREATE TABLE DEMO.ITEM(COMPANY DECIMAL(4), ITEM VARCHAR(9), DESCRIPTION VARCHAR(30))");
            s.execute("CREATE UNIQUE INDEX DEMO.ITMSET1 ON DEMO.ITEM(COMPANY, ITEM)");
            s.execute("INSERT INTO DEMO.ITEM VALUES (1,'A1','Bolt'),(1,'A2','Nut')");
            SearchInitializer init = new SearchInitializer();
            init.contextInitialized(null);
            // Gives the started initializer time to run before the rows below change.
            Thread.sleep(1500);
            s.execute("UPDATE DEMO.CUSTOMER SET NAME='Acme Corp' WHERE CUSTOMER='100'");
            s.execute("DELETE FROM DEMO.CUSTOMER WHERE CUSTOMER='200'");
            s.execute("UPDATE DEMO.ITEM SET DESCRIPTION='Hex bolt' WHERE ITEM='A1'");
            s.execute("DELETE FROM DEMO.ITEM WHERE ITEM='A2'");
            File log = new File(law, "demo/search/updates.log");
            // Polls at most 50 times at 100 ms each, about five seconds, until the log exists and
            // holds exactly four lines, one per change.
            for (int i = 0; i < 50 && !(log.exists() && Files.readAllLines(log.toPath()).size() == 4); i++)
                Thread.sleep(100);
            init.contextDestroyed(null);
            // The multiline regex drops whatever leading text comes before UPDATE or DELETE on
            // each line, so the check compares only the change word, table and key.
            String updates = new String(Files.readAllBytes(log.toPath())).replaceAll("(?m)^.* (UPDATE|DELETE)", "$1");
            // ITEM has no primary key, so its key comes from the unique index columns COMPANY and
            // ITEM, joined as 1=A1. The length check admits nothing beyond the four lines: 20 + 20
            // + 17 + 17 = 74 characters.
            assertTrue(updates, updates.contains("UPDATE CUSTOMER 100\nDELETE CUSTOMER 200\n")
                && updates.contains("UPDATE ITEM 1=A1\nDELETE ITEM 1=A2\n") && updates.length() == 74);
        }
    }
}
