/*
 * Starts the services through LSFClientFactory against an in-memory H2 database and calls them as
 * a client would, comparing the text or objects they return. startServices builds schema PROD with
 * EMPLOYEE, its index EMPSET2, and PAYROLL. It points the data service at the database through a
 * system property and writes a config file naming the OpenEJB local context factory. All tests
 * share the static factory and the database. Requests are maps built by params, and most failures
 * come back as error XML in the returned string rather than as exceptions. Tests that write rows
 * use a key or table of their own, so the seeded rows stay as the other tests expect.
 */
package com.lorrovia.ios.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lorrovia.ios.dig.DataService;
import com.lorrovia.ios.drill.DrillService;
import com.lorrovia.ios.search.SearchService;
import com.lorrovia.ios.search.deploy.ContextGroup;
import com.lorrovia.ios.search.deploy.DefinitionField;
import com.lorrovia.ios.search.deploy.NavigationLinkDefinition;
import com.lorrovia.ios.search.deploy.S3IndexingRequest;
import com.lorrovia.ios.search.deploy.S3IndexingResponse;
import com.lorrovia.ios.search.deploy.TableDefinition;
import com.lorrovia.ios.security.IosSecurityToken;
import com.lorrovia.search.client.SearchHit;
import com.lorrovia.search.client.UserDataImpl;
import com.lorrovia.search.client.managed.RepositoryHit;
import com.lorrovia.search.client.managed.RepositoryHitImpl;
import com.lorrovia.tesla.TransactionService;

import java.io.Externalizable;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The four IOS services in the embedded EJB container, reached through LSFClientFactory as its
 * callers do, on a data area PROD of an in-memory H2 database.
 */
public class IosServicesTest {

    /** A token as the services see it: validated or not, for one user. */
    public static class Token implements IosSecurityToken {
        /**
         * Both fields are written and read in the same order, validity first and then the user id,
         * so the two sides must not be reordered separately.
         */
        private boolean m_valid;
        private String m_user;

        /**
         * Externalizable needs a public no-argument constructor to build the instance that
         * readExternal fills.
         */
        public Token() {}

        Token(boolean valid, String user) {
            m_valid = valid;
            m_user = user;
        }

        /**
         * The assertion-context methods do nothing; only the two getters below return anything.
         */
        public void createSecurityAssertionContextForWebUser(Object a, Object b, String c, String d) {}
        public void createSecurityAssertionContextForOSUser(String a, String b, String c) {}
        public void createSecurityAssertionContext(Externalizable a, String b, String c) {}
        public void createSecurityAssertionContext(Externalizable a) {}
        public void validateSecAssertCtx() {}
        public boolean isSecAssertCtxValidated() { return m_valid; }
        public String getSecAssertCtxUserID() { return m_user; }
        public void readExternal(ObjectInput in) throws IOException { m_valid = in.readBoolean(); m_user = in.readUTF(); }
        public void writeExternal(ObjectOutput out) throws IOException { out.writeBoolean(m_valid); out.writeUTF(m_user); }
    }

    /**
     * One validated token is shared by every call that expects the services to accept the caller.
     */
    private static final Token USER = new Token(true, "jdoe");
    private static LSFClientFactory s_factory;

    @BeforeClass
    public static void startServices() throws Exception {
        // DB_CLOSE_DELAY=-1 keeps the named in-memory database alive after this connection closes,
        // so the services and later tests see the same tables.
        String url = "jdbc:h2:mem:iosservices;DB_CLOSE_DELAY=-1";
        // The property is set before the factory is created.
        System.setProperty("com.lorrovia.ios.dig.db.url", url);
        try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
            s.execute("CREATE SCHEMA PROD");
            s.execute("CREATE TABLE PROD.EMPLOYEE(COMPANY INT, EMPLOYEE INT, LAST_NAME VARCHAR(30), STATUS CHAR(1), PRIMARY KEY(COMPANY, EMPLOYEE))");
            s.execute("CREATE INDEX EMPSET2 ON PROD.EMPLOYEE(COMPANY, LAST_NAME)");
            s.execute("INSERT INTO PROD.EMPLOYEE VALUES (1,100,'Smith','A'),(1,101,'Jones','A'),(1,102,'Brown','T'),(2,200,'Green','A')");
            s.execute("CREATE TABLE PROD.PAYROLL(COMPANY INT, EMPLOYEE INT, CHECK_NBR INT, PRIMARY KEY(COMPANY, CHECK_NBR))");
            s.execute("INSERT INTO PROD.PAYROLL VALUES (1,100,5001),(1,100,5002),(1,101,5003)");
        }
        File cfg = File.createTempFile("services", ".cfg");
        cfg.deleteOnExit();
        try (FileWriter w = new FileWriter(cfg)) {
            w.write("CONTEXT_FACTORY=org.apache.openejb.core.LocalInitialContextFactory\nSERVER_NAME=localhost\n"
                    + "SERVER_IIOP_PORT=2809\nSERVER_NAMESPACE=ios\n");
        }
        s_factory = LSFClientFactory.getInstance(cfg.getPath());
    }

    private static Map<String, String> params(String... nv) {
        Map<String, String> m = new HashMap<String, String>();
        // Arguments are read as name and value pairs: an odd count throws
        // ArrayIndexOutOfBoundsException on the last name, and a repeated name keeps its last
        // value.
        for (int i = 0; i < nv.length; i += 2) m.put(nv[i], nv[i + 1]);
        return m;
    }

    @Test
    public void dataQueryReturnsCsvAndXmlRecords() throws Exception {
        DataService ds = s_factory.createDataService();
        // With INDEX EMPSET2 and KEY 1, the rows of company 1 come out in LAST_NAME order. FIELD
        // picks the columns, split on ';', and DELIM sets '~' between values. Lower-case prod and
        // employee are accepted.
        assertEquals("LAST_NAME~STATUS\nBrown~T\nJones~A\nSmith~A\n",
                ds.invoke(USER, params("PROD", "prod", "FILE", "employee", "INDEX", "EMPSET2", "KEY", "1",
                        "FIELD", "LAST_NAME;STATUS", "OUT", "CSV", "DELIM", "~")));
        // SELECT is URL-encoded, so %3D reads as '=' and the condition is STATUS=A. Three rows
        // match, and SORTDESC EMPLOYEE puts employee 200 first.
        String xml = ds.invoke(USER, params("PROD", "PROD", "FILE", "EMPLOYEE", "SELECT", "STATUS%3DA", "SORTDESC", "EMPLOYEE"));
        assertTrue(xml, xml.contains("<RECORDS count=\"3\">\n<RECORD><COL name=\"COMPANY\">2</COL><COL name=\"EMPLOYEE\">200</COL>"));
    }

    @Test
    public void dataQueryReportsBadRequestsAsErrorXml() throws Exception {
        DataService ds = s_factory.createDataService();
        assertTrue(ds.invoke(USER, params("PROD", "PROD", "FILE", "NOSUCH")).contains("<MSG>File NOSUCH not found in data area PROD</MSG>"));
        assertTrue(ds.invoke(USER, params("PROD", "PROD", "FILE", "EMPLOYEE", "KEY", "1")).contains("<MSG>KEY needs an INDEX</MSG>"));
        assertTrue(ds.invoke(USER, params("PROD", "PROD", "FILE", "EMPLOYEE", "INDEX", "EMPSET9")).contains("Index EMPSET9 not found"));
        // A condition using '~' is refused, where the encoded '=' above was accepted.
        assertTrue(ds.invoke(USER, params("PROD", "PROD", "FILE", "EMPLOYEE", "SELECT", "STATUS~A")).contains("Not a valid SELECT condition"));
        // A token whose validated flag is false is reported in error XML, not thrown.
        assertTrue(ds.invoke(new Token(false, "jdoe"), params("PROD", "PROD")).contains("<ERROR><MSG>Exception occurred while checking security token</MSG>"));
        // An empty map gets the same message as a null one.
        assertTrue(ds.invoke(USER, new HashMap<String, String>()).contains("Parameter Map is null/empty"));
    }

    @Test
    public void csvOptionsShapeTheOutput() throws Exception {
        DataService ds = s_factory.createDataService();
        // NOHEADER drops the header line, and CSVKEYS puts the row key 1=100 first. OTMDELIM ':'
        // joins each name to its value, and LINEDELIM ';' ends each line. LINECOUNT 1 stops after
        // one row, and NEXT adds a NEXT line carrying that row's key. Lower-case out and delim are
        // accepted.
        assertEquals("1=100|EMPLOYEE:100|LAST_NAME:Smith;NEXT|1=100;",
                ds.invoke(USER, params("PROD", "PROD", "FILE", "EMPLOYEE", "FIELD", "EMPLOYEE;LAST_NAME", "out", "csv", "delim", "|",
                        "OTMDELIM", ":", "NOHEADER", "TRUE", "CSVKEYS", "TRUE", "LINEDELIM", ";", "LINECOUNT", "1", "NEXT", "TRUE")));
    }

    @Test
    public void transactionAddsChangesInquiresAndDeletes() throws Exception {
        TransactionService ts = s_factory.createTransactionService();
        // FC A adds company 3, employee 300, a key that no seeded row uses.
        Map<String, String> add = params("_PDL", "PROD", "_TKN", "EMPLOYEE", "FC", "A", "COMPANY", "3", "EMPLOYEE", "300", "LAST_NAME", "White", "STATUS", "A");
        assertTrue(ts.invoke(USER, add).contains("<MsgNbr>000</MsgNbr><Message>Add Complete</Message>"));
        // The same add a second time fails with message number 001.
        assertTrue(ts.invoke(USER, add).contains("<MsgNbr>001</MsgNbr><Message>Record already exists</Message>"));
        // A request can also be a string of XML, with the fields nested in an element named after
        // the form.
        String change = "<?xml version=\"1.0\"?><XML><_TKN>EMPLOYEE</_TKN><EMPLOYEE><_PDL>PROD</_PDL><_TKN>EMPLOYEE</_TKN><FC>C</FC>"
                + "<COMPANY>3</COMPANY><EMPLOYEE>300</EMPLOYEE><LAST_NAME>Whyte</LAST_NAME></EMPLOYEE></XML>";
        assertTrue(ts.invoke(USER, change).contains("<Message>Change Complete</Message>"));
        // _EVT CHG in place of FC also changes the record, here only STATUS.
        assertTrue(ts.invoke(USER, params("_PDL", "PROD", "_TKN", "EMPLOYEE", "_EVT", "CHG", "COMPANY", "3", "EMPLOYEE", "300", "STATUS", "T"))
                .contains("<Message>Change Complete</Message>"));
        // The inquiry shows both earlier changes: LAST_NAME from the XML call and STATUS from the
        // _EVT call.
        assertTrue(ts.invoke(USER, params("_PDL", "PROD", "_TKN", "EMPLOYEE", "FC", "I", "COMPANY", "3", "EMPLOYEE", "300"))
                .contains("<LAST_NAME>Whyte</LAST_NAME><STATUS>T</STATUS><FldNbr></FldNbr><MsgNbr>000</MsgNbr>"));
        assertTrue(ts.invoke(USER, params("_PDL", "PROD", "_TKN", "EMPLOYEE", "FC", "D", "COMPANY", "3", "EMPLOYEE", "300")).contains("Delete Complete"));
        // Deleting again finds nothing; after this, the table holds only the seeded rows again.
        assertTrue(ts.invoke(USER, params("_PDL", "PROD", "_TKN", "EMPLOYEE", "FC", "D", "COMPANY", "3", "EMPLOYEE", "300")).contains("Record does not exist"));
    }

    @Test
    public void transactionReportsBadRequestsAsErrorXml() throws Exception {
        TransactionService ts = s_factory.createTransactionService();
        assertTrue(ts.invoke(USER, params("_PDL", "PROD", "_TKN", "EMPLOYEE", "FC", "X")).contains("Not a valid function code FC: X"));
        assertTrue(ts.invoke(USER, params("_PDL", "PROD", "_TKN", "EMPLOYEE", "FC", "C", "COMPANY", "1")).contains("Missing key field EMPLOYEE"));
        assertTrue(ts.invoke(USER, params("_PDL", "PROD", "_TKN", "EMPLOYEE", "FC", "A", "SALARY", "1")).contains("Field SALARY not on form EMPLOYEE"));
        assertTrue(ts.invoke(USER, params("_PDL", "PROD", "_TKN", "HR99", "FC", "I")).contains("Form HR99 not found in PROD"));
        // An XML request without _PDL or _TKN gets the empty-parameter message.
        assertTrue(ts.invoke(USER, "<XML><FC>A</FC></XML>").contains("Parameter Map is null/empty"));
    }

    @Test
    public void transactionChangesAndDeletesNothingOnAFormWithoutKeys() throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:h2:mem:iosservices;DB_CLOSE_DELAY=-1"); Statement s = c.createStatement()) {
            // MEMO has no primary key.
            s.execute("CREATE TABLE PROD.MEMO(COMPANY INT, NOTE VARCHAR(30))");
            s.execute("INSERT INTO PROD.MEMO VALUES (1,'first'),(1,'second')");
        }
        TransactionService ts = s_factory.createTransactionService();
        // A change and a delete on MEMO are both refused with the same message.
        assertTrue(ts.invoke(USER, params("_PDL", "PROD", "_TKN", "MEMO", "FC", "C", "COMPANY", "1", "NOTE", "third")).contains("No key fields for form MEMO"));
        assertTrue(ts.invoke(USER, params("_PDL", "PROD", "_TKN", "MEMO", "FC", "D", "COMPANY", "1", "NOTE", "first")).contains("No key fields for form MEMO"));
        try (Connection c = DriverManager.getConnection("jdbc:h2:mem:iosservices;DB_CLOSE_DELAY=-1"); Statement s = c.createStatement();
                java.sql.ResultSet rs = s.executeQuery("SELECT COUNT(*) FROM PROD.MEMO WHERE NOTE IN ('first','second')")) {
            rs.next();
            // Both seeded rows are still present, so neither refused call touched the table.
            assertEquals(2, rs.getInt(1));
        }
    }

    @Test
    public void drillListsTheFilesHoldingTheKeyValue() throws Exception {
        DrillService dr = s_factory.createDrillService();
        // _KNB names the key field EMPLOYEE, and its value 100 comes from the parameter of that
        // name.
        String xml = dr.invoke(USER, params("_PDL", "PROD", "_KNB", "EMPLOYEE", "EMPLOYEE", "100"));
        // Every table with a matching EMPLOYEE value is listed with its count and each row's key.
        // PAYROLL rows are keyed by company and check number, so 5001 and 5002 appear, not 100.
        assertTrue(xml, xml.contains("<DRILL PROD=\"PROD\" KEY=\"EMPLOYEE\" VALUE=\"100\">\n"
                + "<FILE name=\"EMPLOYEE\" count=\"1\"><KEYS>1=100</KEYS></FILE>\n"
                + "<FILE name=\"PAYROLL\" count=\"2\"><KEYS>1=5001</KEYS><KEYS>1=5002</KEYS></FILE>\n</DRILL>"));
        // Without _KNB there is no drill trigger.
        assertTrue(dr.invoke(USER, params("_PDL", "PROD", "EMPLOYEE", "100")).contains("No valid drill trigger"));
        assertTrue(dr.invoke(USER, params("_PDL", "PROD", "_KNB", "EMPLOYEE")).contains("Missing value of the key field EMPLOYEE"));
    }

    @Test
    public void searchIndexesAndProcessesHits() throws Exception {
        SearchService ss = s_factory.createSearchService();
        assertEquals("If you see this message, the SearchService is working!", ss.invokeTest(USER));
        TableDefinition def = new TableDefinition("employee", "EMPLOYEE", "employees");
        ContextGroup group = new ContextGroup("main");
        group.addElement("LAST_NAME");
        group.addDescriptionField(new DefinitionField("LAST_NAME", "Name"));
        group.addDetailField(new DefinitionField("STATUS", "Status"));
        group.addElement("STATUS");
        group.addNavigationLink(new NavigationLinkDefinition("FORM", "Employee", "EMPLOYEE"));
        def.addGroup(group);
        def.setDataArea("PROD");

        // Indexing is paged by start and count: 0,3 takes three of the four EMPLOYEE rows and
        // reports more, and 3,3 takes the one left and reports none.
        S3IndexingResponse first = ss.invokeIndexing(USER, new S3IndexingRequest(def, new UserDataImpl("jdoe"), 0, 3));
        S3IndexingResponse last = ss.invokeIndexing(USER, new S3IndexingRequest(def, new UserDataImpl("jdoe"), 3, 3));
        assertEquals("1=100", first.getDocuments().get(0).getDocumentId());
        assertTrue(first.hasMore());
        assertEquals(1, last.getDocuments().size());
        assertFalse(last.hasMore());

        List<RepositoryHit> hits = new ArrayList<RepositoryHit>();
        hits.add(new RepositoryHitImpl("employees", "1=101", 0.9f));
        // This hit matches no row, so only the hit for 1=101 produces a result.
        hits.add(new RepositoryHitImpl("employees", "9=999", 0.5f));
        List<SearchHit> results = ss.invokeHitProcessing(USER, def, hits);
        assertEquals(1, results.size());
        // The description comes from the description field, the details pair the label Status with
        // the value, and the link carries the EMPLOYEE value.
        assertEquals("Jones", results.get(0).getDescription());
        assertEquals("Status: A", results.get(0).getDetails());
        assertEquals("101", results.get(0).getLinks()[0].getProperties().get("EMPLOYEE"));
        try {
            // Hit processing with an unvalidated token throws RemoteException rather than
            // returning error XML.
            ss.invokeHitProcessing(new Token(false, "jdoe"), def, hits);
            fail();
        } catch (RemoteException e) {
            assertTrue(e.getMessage().contains("Security Token is Invalid"));
        }
    }
}
