/*
 * Builds the GEN PRODLINE and PROJECT tables in an in-memory H2 database so that data area TESTDA
 * maps to product line PRODAPP. Help pages are then read from a temporary root laid out as
 * language/product line/page. Dictionary.getProductLineName turns a data area into the
 * product-line part of the path, and LawHelp.getHelp reads that page and returns HTML or the raw
 * XML. An unknown data area or page raises an exception.
 */
package com.lorrovia.ios.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lorrovia.ios.dig.db.Dme;
import com.lorrovia.ios.dig.dict.Dictionary;
import com.lorrovia.ios.dig.dict.DictionaryNotFoundException;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Hashtable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A help page as the Help servlet finds it: the data area of _FILE is replaced by its product
 * line (GEN PROJECT) and the page of that product line is read for the language.
 */
public class LawHelpTest {

    /**
     * Held open for the whole class because the URL has no DB_CLOSE_DELAY: H2 drops the in-memory
     * database lawhelp when its last connection closes.
     */
    private static Connection keep;

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @BeforeClass
    public static void gen() throws Exception {
        // Points the database layer at the same in-memory URL before any lookup runs.
        System.setProperty(Dme.URL_PROPERTY, "jdbc:h2:mem:lawhelp");
        keep = DriverManager.getConnection("jdbc:h2:mem:lawhelp");
        Statement s = keep.createStatement();
        s.execute("CREATE SCHEMA GEN");
        s.execute("CREATE TABLE GEN.PRODLINE(PRODUCTLINE VARCHAR(14) PRIMARY KEY)");
        s.execute("CREATE INDEX PDLSET1 ON GEN.PRODLINE(PRODUCTLINE)");
        s.execute("CREATE TABLE GEN.PROJECT(PRODUCTLINE VARCHAR(14), PROJECT VARCHAR(14), PRIMARY KEY(PRODUCTLINE, PROJECT))");
        s.execute("CREATE INDEX PRJSET2 ON GEN.PROJECT(PROJECT)");
        s.execute("INSERT INTO GEN.PRODLINE VALUES('PRODAPP')");
        s.execute("INSERT INTO GEN.PROJECT VALUES('PRODAPP', 'TESTDA')");
    }

    @AfterClass
    public static void close() throws Exception {
        // Closing this last connection drops the database. The property is cleared so that later
        // test classes do not inherit the URL.
        keep.close();
        System.clearProperty(Dme.URL_PROPERTY);
    }

    @Test
    public void theDataAreasProductLinesPageAsHtml() throws Exception {
        File page = new File(dir.getRoot(), "en-us/PRODAPP/gl10.xml");
        page.getParentFile().mkdirs();
        Files.write(page.toPath(), "<HELP title=\"GL10 Company\"><FIELD name=\"Company\">The company &amp; its ledger.</FIELD></HELP>".getBytes());
        Hashtable<String, String> parms = new Hashtable<String, String>();
        parms.put("rootdir", dir.getRoot().getPath());
        // The data area is given in lower case and still resolves to PRODAPP, so file becomes
        // PRODAPP/gl10.xml.
        String file = Dictionary.getProductLineName("testda") + "/gl10.xml";
        // The language is passed as en-US, while the folder on disk is en-us.
        String html = LawHelp.getHelp("en-US", file, parms, "HTML");
        assertTrue(html, html.contains("<h1>GL10 Company</h1>"));
        // The &amp; entity from the XML stays escaped in the HTML paragraph.
        assertTrue(html, html.contains("<h2>Company</h2>\n<p>The company &amp; its ledger.</p>"));
        assertTrue(LawHelp.getHelp("en-us", file, parms, "XML").startsWith("<HELP title=\"GL10 Company\">"));
        // A name that is already a product line resolves to itself.
        assertEquals("PRODAPP", Dictionary.getProductLineName("PRODAPP"));
    }

    @Test
    public void anUnknownDataAreaOrPageIsNotFound() throws Exception {
        try {
            Dictionary.getProductLineName("NODA");
            fail();
        } catch (DictionaryNotFoundException e) {
            assertEquals("NODA is not found.", e.getMessage());
        }
        Hashtable<String, String> parms = new Hashtable<String, String>();
        parms.put("rootdir", dir.getRoot().getPath());
        try {
            LawHelp.getHelp("en-us", "PRODAPP/none.xml", parms, "XML");
            fail();
        } catch (FileNotFoundException e) {
            // The message ends with the path that was tried, with the language folder first.
            assertTrue(e.getMessage().endsWith("en-us/PRODAPP/none.xml"));
        }
    }
}
