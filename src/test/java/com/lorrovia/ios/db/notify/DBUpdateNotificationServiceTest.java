package com.lorrovia.ios.db.notify;

import static org.junit.Assert.assertEquals;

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
            for (String d : new String[] {"lawdir", "gendir", "ladbdir"})
                System.setProperty("com.lorrovia." + d, dir);
        }
        File law = new File(System.getProperty("com.lorrovia.lawdir"));
        new File(law, "system").mkdirs();
        Files.write(new File(law, "system/ios.cfg").toPath(), ("com.lorrovia.ios.search.dataAreas DEMO TEST\n"
            + "com.lorrovia.ios.search.enableOnlineUpdates.DEMO true\ncom.lorrovia.ios.search.updateInterval 1\n").getBytes());
        String url = "jdbc:h2:mem:search;DB_CLOSE_DELAY=-1";
        System.setProperty("com.lorrovia.ios.dig.db.url", url);
        try (Connection con = DriverManager.getConnection(url); Statement s = con.createStatement()) {
            s.execute("CREATE SCHEMA DEMO");
            s.execute("CREATE TABLE DEMO.CUSTOMER(CUSTOMER VARCHAR(9) PRIMARY KEY, NAME VARCHAR(30))");
            s.execute("INSERT INTO DEMO.CUSTOMER VALUES ('100','Acme'),('200','Globex')");
            SearchInitializer init = new SearchInitializer();
            init.contextInitialized(null);
            Thread.sleep(1500);
            s.execute("UPDATE DEMO.CUSTOMER SET NAME='Acme Corp' WHERE CUSTOMER='100'");
            s.execute("DELETE FROM DEMO.CUSTOMER WHERE CUSTOMER='200'");
            File log = new File(law, "demo/search/updates.log");
            for (int i = 0; i < 50 && !(log.exists() && new String(Files.readAllBytes(log.toPath())).contains("DELETE")); i++)
                Thread.sleep(100);
            init.contextDestroyed(null);
            String updates = new String(Files.readAllBytes(log.toPath())).replaceAll("(?m)^.* (UPDATE|DELETE)", "$1");
            assertEquals("UPDATE CUSTOMER 100\nDELETE CUSTOMER 200\n", updates);
        }
    }
}
