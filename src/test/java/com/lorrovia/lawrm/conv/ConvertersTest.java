package com.lorrovia.lawrm.conv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lorrovia.lawrm.rmMetaMgr.IRMContext;
import com.lorrovia.lawrm.rmMetaMgr.RMBootStrapMetaData;
import com.lorrovia.lawrm.rmMetaMgr.RMDomPersister;
import com.lorrovia.lawrm.rmMetaMgr.RMMetaData;
import com.lorrovia.rdtech.db.api.DBDataArea;
import com.lorrovia.rdtech.db.api.DBFile;
import com.lorrovia.rdtech.db.api.DBRecord;
import com.lorrovia.rdtech.db.api.DBUser;
import com.lorrovia.security.server.TestSecurityServer;

/**
 * The converters into the resource manager and the RM test-data loaders, started from their mains
 * as their users start them (signed on to the security server, whose directory holds the RM), in
 * a working folder of their own, on LOGAN and GEN records written here through the record API.
 * This JVM keeps both data areas open while the converters read them (a data area is shared).
 */
public class ConvertersTest
{
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    static TestSecurityServer server;
    static File ladb, work;
    static DBDataArea logan, gen;

    @BeforeClass
    public static void dataAreas() throws Exception
    {
        server = TestSecurityServer.start(tmp.newFolder("security"));
        ladb = tmp.newFolder("ladb");
        work = tmp.newFolder("work");
        // the converters change the RM metadata in a writable copy (the name space's MetaDataFile)
        Files.write(new File(server.conf, "RMApiInit.properties").toPath(), Arrays.asList(
            "DEFAULT.com.lorrovia.lawrm.rmMetaMgr.MetaDataFile=" + new File(work, "rmmeta.xml")), java.nio.file.StandardOpenOption.APPEND);
        Files.write(new File(work, "RMConversionMap.xml").toPath(), Arrays.asList("<RMCONVERSIONMAP><ATTRIBUTE_MAP><ATTRIBUTE_SET name=\"PRIMARY\">",
            "<ATTRIBUTE><LOGAN>NAME-FIRST</LOGAN><LDAP>FirstName</LDAP></ATTRIBUTE><ATTRIBUTE><LOGAN>NAME-LAST</LOGAN><LDAP>LastName</LDAP></ATTRIBUTE>",
            "</ATTRIBUTE_SET></ATTRIBUTE_MAP></RMCONVERSIONMAP>"));
        System.setProperty("com.lorrovia.lawdir", server.lawDir.getPath());
        System.setProperty("com.lorrovia.gendir", server.lawDir.getPath());
        System.setProperty("com.lorrovia.ladbdir", ladb.getPath());
        lajavarts.MakeDataArea.main(new String[] {ladb.getPath(), "007_bpm/conf/logan.def", "stubs/dataarea/lsreport.def"});
        lajavarts.MakeDataArea.main(new String[] {ladb.getPath(), "stubs/dataarea/gen.def"});
        logan = DBDataArea.open("LOGAN", "TEST", DBUser.makeUser("root"));
        // ADMIN1 has the name of the directory's root, JSMITH is new, MJONES has a type the RM lacks
        put(logan, "SIRDIDHDR", "ID", "ADMIN1", "RECORD-TYPE", "1", "OBJ-ID", "4", "NAME-FIRST", "Security", "NAME-LAST", "Administrator");
        put(logan, "SIRDIDHDR", "ID", "JSMITH", "RECORD-TYPE", "1", "OBJ-ID", "1", "DESCRIPTION", "John Smith",
            "NAME-FIRST", "John", "NAME-LAST", "Smith", "WEB-USER", "jsmith");
        put(logan, "SIRDIDHDR", "ID", "MJONES", "RECORD-TYPE", "1", "ID-TYPE", "EMP", "OBJ-ID", "2", "NAME-FIRST", "Mary", "NAME-LAST", "Jones");
        put(logan, "SIRDIDHDR", "ID", "PRINTER1", "RECORD-TYPE", "2", "ID-TYPE", "DEV", "OBJ-ID", "3", "DESCRIPTION", "a printer");
        put(logan, "SIRDTYPE", "ID-TYPE", "EMP", "RECORD-TYPE", "1", "DESCRIPTION", "Employee");
        put(logan, "WEBUSER", "WEB-USER", "jsmith", "EMPLOYEE", "1001", "COMPANY", "10", "LOGIN", "jsmith");
        put(logan, "SIRDGRP", "RECORD-TYPE", "1", "GROUP", "ACCOUNTING", "DESCRIPTION", "Accounting");
        put(logan, "SIRDGRP", "RECORD-TYPE", "1", "GROUP", "SALES", "DESCRIPTION", "Sales people");
        put(logan, "SIRDIDGRP", "GROUP", "ACCOUNTING", "ID", "JSMITH");
        put(logan, "SIRDIDROLE", "ID", "JSMITH", "ROLE", "CLERK");
        put(logan, "LOMXTYPDEF", "MATRIX-TYPE", "HR", "DESCRIPTION", "Human resources");
        put(logan, "MXCATDEF", "MATRIX-CAT", "DEPARTMENT", "CATEGORY-TYPE", "L", "DESCRIPTION", "Department", "DATA-TYPE", "L", "FIELD-SIZE", "10");
        put(logan, "MXIDOBJCAT", "MATRIX-TYPE", "HR", "MATRIX-CAT", "DEPARTMENT", "ID-TYPE", "EMP", "CATEGORY-TYPE", "L", "REQUIRED-OPT", "N");
        put(logan, "LOMXVALUE", "OBJ-ID", "1", "MATRIX-TYPE", "HR", "MATRIX-CAT", "DEPARTMENT", "MX-VALUE", "SALES");
        put(logan, "WFUSRPROFL", "Wf-Rm-Id", "ADMIN1", "Filter-Catgory", "A");
        gen = DBDataArea.open("GEN", "TEST", DBUser.makeUser("root"));
        put(gen, "USER", "USERNAME", "root", "USERGRP", "ADMIN");
        put(gen, "USER", "USERNAME", "nosuchusr", "USERGRP", "CLERKS");
        put(gen, "USER", "USERNAME", "daemon", "USERGRP", "CLERKS");
        put(gen, "USERINFO", "USERNAME", "root", "USERGRP", "ADMIN", "JOBQGRP", "BATCH", "DSTGRPGRP", "PRINT");
    }

    @AfterClass
    public static void stop() throws Exception
    {
        if (logan != null) logan.close();
        if (gen != null) gen.close();
        if (server != null) server.stop();
    }

    private static void put(DBDataArea da, String file, String... values) throws Exception
    {
        DBFile f = da.openFile(file, DBDataArea.FMD_READ_WRITE);
        DBRecord rec = f.newRecord();
        for (int i = 0; i < values.length; i += 2)
            f.getField(values[i]).putString(rec, 0, values[i + 1]);
        f.insert(rec);
    }

    /** ConvertMetaData (once on a product line with no data area), ConvertData (with GroupAgent), then ConvertPFData on the ID map it wrote. */
    @Test
    public void metaDataResourcesGroupsAndProcessFlowIds() throws Exception
    {
        // a product line with no data area: nothing is written before the failure
        String out = run("com.lorrovia.lawrm.conv.ConvertMetaData", "nosuchpl");
        assertTrue(out, out.contains("Cannot open nosuchpl database") && !out.contains("Creating attribute") && out.endsWith("exit 1"));
        out = run("com.lorrovia.lawrm.conv.ConvertMetaData", "logan");
        assertTrue(out, out.contains("Adding attribute ...\tWEB-USER") && out.contains("Creating object def for type ...\tEMP")
            && out.contains("Attribute definitions created...................  1") && out.endsWith("exit 0"));

        out = run("com.lorrovia.lawrm.conv.ConvertData", "PROD", "logan");
        assertTrue(out, out.contains("Resource found for ID ADMIN1 using query by FirstName: Security, and LastName: Administrator")
            && out.contains("Creating WF conversion data for ADMIN1") && out.contains("Creating resource entry for JSMITH")
            && out.contains("*** Could not find type EMP for resource MJONES") && out.contains("Resource records read......................  3")
            && out.contains("New groups created.........................  2"));
        String data = text("logan_rm_data.xml");
        assertTrue(data, data.contains("id=\"JSMITH\"") && data.contains("<FIRSTNAME><![CDATA[John]]>") && data.contains("id=\"SALES\""));
        assertTrue(text("logan_sso_data.xml"), text("logan_sso_data.xml").contains("<employee><![CDATA[1001]]></employee>"));
        // the web user's new identities (the primary service's and the OS login's) each get a password of their own
        String sso = text("logan_sso_data.xml");
        assertTrue(sso, sso.contains("<login><![CDATA[jsmith]]></login>") && !sso.contains("<password><![CDATA[password]]>")
            && sso.indexOf("<password>") != sso.lastIndexOf("<password>"));
        assertTrue(text("logan_rm_id_conv.xml"), text("logan_rm_id_conv.xml").contains("<ID><![CDATA[ADMIN1]]></ID>"));

        out = run("com.lorrovia.lawrm.conv.ConvertPFData", "logan");
        assertTrue(out, out.contains("WFUSRPROFL: ADMIN1 -> root") && out.contains("ID conversions: 1, ProcessFlow records changed: 1"));
    }

    /** Two thin tables of different data areas each read their own dictionary. */
    @Test
    public void thinTablesOfTwoDataAreas() throws Exception
    {
        com.lorrovia.lawsec.db.DBThinTable groups = new com.lorrovia.lawsec.db.DBThinTable("LOGAN", logan, "SIRDGRP");
        new com.lorrovia.lawsec.db.DBThinTable("GEN", gen, "USER").close();
        assertEquals("RDGSET1", groups.getPrimaryIndexName());
        groups.close();
    }

    /** An object definition of a mapped type takes its attributes into the mapped type's definition. */
    @Test
    public void objectDefOfMappedType() throws Exception
    {
        File file = new File(work, "rm_meta_copy.xml");
        Files.copy(com.lorrovia.lawrm.rmMetaMgr.RMMetaData.class.getResourceAsStream("rm_meta.xml"), file.toPath());
        final RMMetaData meta = new RMMetaData(new RMDomPersister(RMBootStrapMetaData.RMMETADATA, javax.xml.parsers.DocumentBuilderFactory
            .newInstance().newDocumentBuilder().parse(file).getDocumentElement(), file.getPath(), RMBootStrapMetaData.LWSNRMMETA));
        IRMContext ctx = (IRMContext) Proxy.newProxyInstance(IRMContext.class.getClassLoader(), new Class[] {IRMContext.class},
            (proxy, m, a) -> m.getName().endsWith("RMMetaDataManager") ? meta : null);
        TypeMap.typeMap.put("TEMPS", "Contractor");
        Map<String, Map<String, String>> attributes = new HashMap<>();
        attributes.put("EmployeeNo", new HashMap<>(Collections.singletonMap("REQUIRED-OPT", "Y")));
        attributes.put("LastName ", new HashMap<>(Collections.singletonMap("REQUIRED-OPT", "Y")));
        TypeDefAgent.createObjectDef(ctx, "TEMPS", new HashMap<>(), attributes);
        assertTrue(meta.getwritableObjectDef("Contractor").getRMAttribute("EmployeeNo").isRequired());
        assertTrue(meta.getwritableObjectDef("Contractor").getRMAttribute("LastName").isRequired());
    }

    /** A GEN user with an OS account is matched to its resource; one without an account is skipped. */
    @Test
    public void genUsers() throws Exception
    {
        String out = run("com.lorrovia.lawrm.conv.ConvertGenUser");
        assertTrue(out, out.contains("UserName = NOSUCHUSR, FullName = \nFullName = spaces, skipping user")
            && out.contains("Existing resource found for ROOT under ID root") && out.contains("Done!"));
        // daemon's new OS identity gets a password of its own
        String sso = text("gen_sso_data.xml");
        assertTrue(sso, sso.contains("<login><![CDATA[DAEMON]]></login>") && sso.contains("<password>") && !sso.contains("<password><![CDATA[password]]>"));
    }

    /** DbToLdif's tester: the people of LOGAN with their web user attributes, groups and roles. */
    @Test
    public void dbToLdif() throws Exception
    {
        String out = run("com.lorrovia.lawrm.conv.DbToLdifTester", "1");
        assertTrue(out, out.contains("Resource = JSMITH") && out.contains("Value = \"jsmith\"") && out.contains("*** End Test1."));
    }

    /** The RM test-data loaders as their mains offer them, and a command LoadTestData lacks. */
    @Test
    public void loaders() throws Exception
    {
        Files.write(new File(work, "resource.xml").toPath(), Arrays.asList("<RESOURCES>",
            "<RECORD><ID>E100</ID><NAME>Ann Lee</NAME><FIRSTNAME>Ann</FIRSTNAME><LASTNAME>Lee</LASTNAME></RECORD>",
            "<RECORD><ID>E200</ID><NAME>Bo Chan</NAME><FIRSTNAME>Bo</FIRSTNAME><LASTNAME>Chan</LASTNAME></RECORD>", "</RESOURCES>"));
        run("com.lorrovia.lawrm.rmData.LoadTestData", "L", "3", "SSOP");
        assertTrue(text("users.xml"), text("users.xml").contains("Name=\"Bo Chan\""));
        assertTrue(run("com.lorrovia.lawrm.rmData.LoadTestData", "S", "TESTSTR", "Test structure").endsWith("Done\nexit 0"));
        assertTrue(run("com.lorrovia.lawrm.rmData.LoadTestData", "X").endsWith("exit 1"));
        String out = run("com.lorrovia.lawrm.rmData.LoadQAData", "L") + run("com.lorrovia.lawrm.rmData.LoadQAData", "R");
        assertTrue(out, out.contains("Removing Structures\n..\nDone") && !out.contains("error removing strucure"));
        out = run("com.lorrovia.lawrm.rmData.LoadPerfTestData", "3", "SSOP", "unix");
        assertTrue(out, out.contains("Created Resource - 3 of 3 ID -perfuser3"));
    }

    /** LoadTestData on 4000 records, within its limit of 10000: the records past the fourth OS user's 999 are written too. */
    @Test
    public void loaderOfFourThousandRecords() throws Exception
    {
        List<String> xml = new ArrayList<>(Arrays.asList("<RESOURCES>"));
        for (int i = 1; i <= 4000; i++)
            xml.add("<RECORD><ID>E" + i + "</ID><NAME>N" + i + "</NAME><FIRSTNAME>F</FIRSTNAME><LASTNAME>L</LASTNAME></RECORD>");
        xml.add("</RESOURCES>");
        Files.write(new File(work, "resource.xml").toPath(), xml);
        String out = run("com.lorrovia.lawrm.rmData.LoadTestData", "L", "0", "SSOP");
        assertTrue(out.substring(Math.max(0, out.length() - 2000)), out.endsWith("Done\nexit 0"));
        assertTrue(text("users.xml").contains("OSID=\"HRUser1\" OSPASSWORD=\"CHANGE_ME\" RMID=\"E4000"));
    }

    private static String text(String name) throws Exception
    {
        return new String(Files.readAllBytes(new File(work, name).toPath()), "ISO-8859-1");
    }

    /** A main signed on to the security server, in the working folder: its output and "exit N". */
    static String run(String mainClass, String... args) throws Exception
    {
        List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
            "-Djava.security.properties=" + new File("003_lorrovia/conf/java.security").getAbsolutePath(),
            "-Djava.library.path=" + new File("target/native").getAbsolutePath(), "-Dcom.lorrovia.lawdir=" + server.lawDir,
            "-Dcom.lorrovia.gendir=" + server.lawDir, "-Dcom.lorrovia.ladbdir=" + ladb, "-cp", server.conf + File.pathSeparator
                + new File("003_lorrovia/conf/client").getAbsolutePath() + File.pathSeparator + System.getProperty("java.class.path"),
            mainClass));
        cmd.addAll(Arrays.asList(args));
        ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true).directory(work);
        server.env(pb.environment());
        Process p = pb.start();
        String out = new String(p.getInputStream().readAllBytes(), "ISO-8859-1");
        return out + "exit " + p.waitFor();
    }
}
