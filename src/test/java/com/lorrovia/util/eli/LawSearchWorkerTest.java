/*
 * Points Dme at an in-memory H2 database through a system property and fills GEN.TITLE with four
 * rows. It then calls LawSearchWorker.getXmlString with parameter maps. Answers stay cached across
 * new worker instances, so the refresh test shares that state with the other tests.
 */
package com.lorrovia.util.eli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lorrovia.ios.agent.AgentException;
import com.lorrovia.ios.dig.db.Dme;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The LawSearch servlet's job: the forms of a product line whose id or title holds the query,
 * from the titles of the GEN data area, kept until a refresh is asked for.
 */
public class LawSearchWorkerTest {

    /**
     * DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes, so
     * the rows inserted here survive until the workers query them.
     */
    private static final String URL = "jdbc:h2:mem:lawsearch;DB_CLOSE_DELAY=-1";

    @BeforeClass
    public static void titles() throws Exception {
        // This must be set before any worker runs.
        System.setProperty(Dme.URL_PROPERTY, URL);
        try (Connection c = DriverManager.getConnection(URL); Statement s = c.createStatement()) {
            s.execute("CREATE SCHEMA GEN");
            s.execute("CREATE TABLE GEN.TITLE(PRODUCTLINE CHAR(14), NAME CHAR(10), LANGUAGE CHAR(10), TITLENBR INT, TITLE CHAR(60))");
            s.execute("CREATE UNIQUE INDEX TTLSET1 ON GEN.TITLE(PRODUCTLINE, NAME, LANGUAGE, TITLENBR)");
            // The TEST row repeats AP10.1 from PROD, so the count for TEST shows that the search
            // is limited to one product line.
            s.execute("INSERT INTO GEN.TITLE VALUES ('PROD', 'AP10.1', '', 1, 'Vendor'), ('PROD', 'AP20.1', '', 1, 'Vendor Invoice Entry'),"
                + " ('PROD', 'GL90.1', '', 1, 'Journal Entry'), ('TEST', 'AP10.1', '', 1, 'Vendor')");
        }
    }

    /**
     * options are name and value pairs; an odd count throws ArrayIndexOutOfBoundsException.
     */
    private static String search(String pdl, String query, String... options) throws AgentException {
        Map<String, Object> p = new HashMap<String, Object>();
        p.put("_PDL", pdl);
        p.put("_QUERY", query);
        for (int i = 0; i < options.length; i += 2)
            p.put(options[i], options[i + 1]);
        return new LawSearchWorker().getXmlString(p);
    }

    @Test
    public void findsTheFormsOfTheProductLineByTitleOrId() throws Exception {
        // The match ignores case, since "vendor" finds "Vendor", and GL90.1 is left out.
        String xml = search("PROD", "vendor");
        assertTrue(xml, xml.contains("<FORM id=\"AP10.1\" language=\"\">Vendor</FORM><FORM id=\"AP20.1\" language=\"\">Vendor Invoice Entry</FORM><COUNT>2</COUNT>"));
        // GL9 matches part of an id.
        assertTrue(search("PROD", "GL9").contains("GL90.1"));
        // _STRICT matches whole words: "entry" finds the two titles ending in Entry, but "entr"
        // finds none.
        assertTrue(search("PROD", "entry", "_STRICT", "true").contains("<COUNT>2</COUNT>"));
        assertTrue(search("PROD", "entr", "_STRICT", "true").contains("<COUNT>0</COUNT>"));
        // _TYPE=ID searches ids only, and no id holds "vendor".
        assertTrue(search("PROD", "vendor", "_TYPE", "ID").contains("<COUNT>0</COUNT>"));
        assertTrue(search("TEST", "vendor").contains("<COUNT>1</COUNT>"));
    }

    @Test
    public void answersAreKeptUntilARefresh() throws Exception {
        assertTrue(search("PROD", "journal").contains("<COUNT>1</COUNT>"));
        try (Connection c = DriverManager.getConnection(URL); Statement s = c.createStatement()) {
            s.execute("INSERT INTO GEN.TITLE VALUES ('PROD', 'GL40.1', '', 1, 'Journal Control')");
        }
        // The new GL40.1 row is not seen, even by a new worker, until a refresh.
        assertTrue(search("PROD", "journal").contains("<COUNT>1</COUNT>"));
        assertTrue(search("PROD", "journal", "_REFRESH", "true").contains("<COUNT>2</COUNT>"));
    }

    @Test
    public void aSearchWithoutQueryIsRefused() throws Exception {
        try {
            // A query of only blanks counts as missing.
            search("PROD", " ");
            fail();
        } catch (AgentException e) {
            assertEquals("MISSING_PARAMETER", e.getKey());
        }
        // No match yields an empty list, not an error.
        assertFalse(search("PROD", "payroll").contains("<FORM"));
    }
}
