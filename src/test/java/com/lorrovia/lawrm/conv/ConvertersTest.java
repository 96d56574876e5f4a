package com.lorrovia.lawrm.conv;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lorrovia.rdtech.db.api.DBDataArea;
import com.lorrovia.rdtech.db.api.DBFile;
import com.lorrovia.rdtech.db.api.DBRecord;
import com.lorrovia.rdtech.db.api.DBUser;
import com.lorrovia.security.server.TestSecurityServer;

/**
 * The converters into the resource manager, started from their mains as their users start them
 * (signed on to the security server, the directory holding the RM), on LOGAN and GEN records
 * written here through the record API (stand-in for the native library lajavarts), in a working
 * folder of their own (they write their XML files there).
 */
public class ConvertersTest
{
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    static TestSecurityServer server;
    static File ladb, work;

    @BeforeClass
    public static void dataAreas() throws Exception
    {
        server = TestSecurityServer.start(tmp.newFolder("security"));
        ladb = tmp.newFolder("ladb");
        work = tmp.newFolder("work");
        Files.write(new File(work, "RMConversionMap.xml").toPath(), Arrays.asList("<RMCONVERSIONMAP><ATTRIBUTE_MAP><ATTRIBUTE_SET name=\"PRIMARY\">",
            "<ATTRIBUTE><LOGAN>NAME-FIRST</LOGAN><LDAP>FirstName</LDAP></ATTRIBUTE><ATTRIBUTE><LOGAN>NAME-LAST</LOGAN><LDAP>LastName</LDAP></ATTRIBUTE>",
            "</ATTRIBUTE_SET></ATTRIBUTE_MAP></RMCONVERSIONMAP>"));
        // the converters change the RM metadata in a writable copy (the name space's MetaDataFile)
        Files.write(new File(server.conf, "RMApiInit.properties").toPath(), Arrays.asList(
            "DEFAULT.com.lorrovia.lawrm.rmMetaMgr.MetaDataFile=" + new File(work, "rmmeta.xml")), java.nio.file.StandardOpenOption.APPEND);
        System.setProperty("com.lorrovia.lawdir", server.lawDir.getPath());
        System.setProperty("com.lorrovia.gendir", server.lawDir.getPath());
        System.setProperty("com.lorrovia.ladbdir", ladb.getPath());
        lajavarts.MakeDataArea.main(new String[] {ladb.getPath(), "007_bpm/conf/logan.def", "stubs/dataarea/lsreport.def"});
        lajavarts.MakeDataArea.main(new String[] {ladb.getPath(), "stubs/dataarea/gen.def"});
        DBDataArea logan = DBDataArea.open("LOGAN", "TEST", DBUser.makeUser("root"));
        put(logan, "SIRDIDHDR", "ID", "JSMITH", "RECORD-TYPE", "1", "OBJ-ID", "1", "DESCRIPTION", "John Smith",
            "NAME-FIRST", "John", "NAME-LAST", "Smith", "WEB-USER", "jsmith", "EMAIL", "jsmith@example.com");
        put(logan, "SIRDIDHDR", "ID", "MJONES", "RECORD-TYPE", "1", "ID-TYPE", "EMP", "OBJ-ID", "2", "DESCRIPTION", "Mary Jones",
            "NAME-FIRST", "Mary", "NAME-LAST", "Jones");
        put(logan, "SIRDIDHDR", "ID", "ADMIN1", "RECORD-TYPE", "1", "OBJ-ID", "4", "NAME-FIRST", "Security", "NAME-LAST", "Administrator");
        put(logan, "WFUSRPROFL", "Wf-Rm-Id", "ADMIN1", "Filter-Catgory", "A");
        put(logan, "WFUSRPROFL", "Wf-Rm-Id", "JSMITH", "Filter-Catgory", "A");
        put(logan, "SIRDIDHDR", "ID", "PRINTER1", "RECORD-TYPE", "2", "ID-TYPE", "DEV", "OBJ-ID", "3", "DESCRIPTION", "a printer");
        put(logan, "SIRDTYPE", "ID-TYPE", "EMP", "RECORD-TYPE", "1", "DESCRIPTION", "Employee");
        put(logan, "WEBUSER", "WEB-USER", "jsmith", "EMPLOYEE", "1001", "COMPANY", "10", "LOGIN", "jsmith", "PRODLINE", "PROD");
        put(logan, "SIRDGRP", "RECORD-TYPE", "1", "GROUP", "ACCOUNTING", "DESCRIPTION", "Accounting");
        put(logan, "SIRDGRP", "RECORD-TYPE", "1", "GROUP", "SALES", "DESCRIPTION", "Sales people");
        put(logan, "SIRDIDGRP", "GROUP", "ACCOUNTING", "ID", "JSMITH");
        put(logan, "SIRDIDROLE", "ID", "JSMITH", "ROLE", "CLERK");
        put(logan, "LOMXTYPDEF", "MATRIX-TYPE", "HR", "DESCRIPTION", "Human resources");
        put(logan, "MXCATDEF", "MATRIX-CAT", "DEPARTMENT", "CATEGORY-TYPE", "L", "DESCRIPTION", "Department", "COLM-HEADING", "Dept",
            "HAS-VALIDATION", "N", "DATA-TYPE", "L", "FIELD-SIZE", "10");
        put(logan, "MXIDOBJCAT", "MATRIX-TYPE", "HR", "MATRIX-CAT", "DEPARTMENT", "ID-TYPE", "EMP", "CATEGORY-TYPE", "L", "REQUIRED-OPT", "N");
        put(logan, "LOMXVALUE", "OBJ-ID", "1", "MATRIX-TYPE", "HR", "MATRIX-CAT", "DEPARTMENT", "MX-VALUE", "SALES");
        put(logan, "LOMXVALUE", "OBJ-ID", "2", "MATRIX-TYPE", "HR", "MATRIX-CAT", "DEPARTMENT", "MX-VALUE", "FINANCE");
        logan.close();
        DBDataArea gen = DBDataArea.open("GEN", "TEST", DBUser.makeUser("root"));
        put(gen, "USER", "USERNAME", "root", "USERGRP", "ADMIN");
        put(gen, "USER", "USERNAME", "nosuchusr", "USERGRP", "CLERKS");
        put(gen, "USERINFO", "USERNAME", "root", "USERGRP", "ADMIN", "JOBQGRP", "BATCH", "DSTGRPGRP", "PRINT");
        gen.close();
    }

    @AfterClass
    public static void stop() throws Exception
    {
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

    @Test
    public void convertData() throws Exception
    {
        System.out.println(String.join("\n", run("com.lorrovia.lawrm.conv.ConvertMetaData", "logan")));
        System.out.println(String.join("\n", run("com.lorrovia.lawrm.conv.ConvertData", "-v", "PROD", "logan")));
        for (String f : work.list()) if (!f.equals("rmmeta.xml")) System.out.println("== " + f + "\n" + new String(Files.readAllBytes(new File(work, f).toPath())));
        System.out.println(String.join("\n", run("com.lorrovia.lawrm.conv.ConvertPFData", "logan")));
    }

    @Test
    public void convertGenUser() throws Exception
    {
        System.out.println(String.join("\n", run("com.lorrovia.lawrm.conv.ConvertGenUser")));
    }

    @Test
    public void convertMetaData() throws Exception
    {
        System.out.println(String.join("\n", run("com.lorrovia.lawrm.conv.ConvertMetaData", "-v", "logan")));
    }

    @Test
    public void dbToLdif() throws Exception
    {
        System.out.println(String.join("\n", run("com.lorrovia.lawrm.conv.DbToLdifTester", "1")));
    }

    @Test
    public void loaders() throws Exception
    {
        Files.write(new File(work, "resource.xml").toPath(), Arrays.asList("<RESOURCES>",
            "<RECORD><ID>E100</ID><NAME>Ann Lee</NAME><FIRSTNAME>Ann</FIRSTNAME><LASTNAME>Lee</LASTNAME></RECORD>",
            "<RECORD><ID>E200</ID><NAME>Bo Chan</NAME><FIRSTNAME>Bo</FIRSTNAME><LASTNAME>Chan</LASTNAME></RECORD>", "</RESOURCES>"));
        System.out.println(String.join("\n", run("com.lorrovia.lawrm.rmData.LoadTestData", "L", "3", "SSOP")));
        System.out.println(String.join("\n", run("com.lorrovia.lawrm.rmData.LoadTestData", "S", "TESTSTR", "Test structure")));
        System.out.println(String.join("\n", run("com.lorrovia.lawrm.rmData.LoadTestData", "X")));
        System.out.println(String.join("\n", run("com.lorrovia.lawrm.rmData.LoadQAData", "L")));
        System.out.println(String.join("\n", run("com.lorrovia.lawrm.rmData.LoadQAData", "R")));
        System.out.println(String.join("\n", run("com.lorrovia.lawrm.rmData.LoadPerfTestData", "3", "SSOP", "unix")));
        for (String f : work.list()) if (!f.equals("rmmeta.xml")) System.out.println("== " + f + "\n" + new String(Files.readAllBytes(new File(work, f).toPath())));
    }

    /** A main of the converters, signed on, in the working folder; the output lines and "exit N" last. */
    static List<String> run(String mainClass, String... args) throws Exception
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
        List<String> out = new ArrayList<>();
        try (java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(p.getInputStream()))) {
            for (String line; (line = in.readLine()) != null;)
                out.add(line);
        }
        out.add("exit " + p.waitFor());
        return out;
    }
}
