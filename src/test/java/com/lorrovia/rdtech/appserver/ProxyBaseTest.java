/*
 * Builds a law tree whose component program CU01 is a shell script that returns its input through
 * cat, and creates data area TESTDA with lajavarts.MakeDataArea. It then runs this class's main in
 * a child JVM pointed at that tree and at the native lajavarts library. The child calls CU01 and
 * the absent CU99 through a ProxyBase subclass and prints one line for each outcome. The parent
 * collects those lines from the merged output and asserts on them.
 */
package com.lorrovia.rdtech.appserver;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lorrovia.rdtech.appserver.las.LASHelper;

/**
 * A business component called the way generated proxies call it (ProxyBase, ApplicationServer,
 * LASConnection, LASComponent), on the stand-in for the application server of the native library
 * lajavarts, which runs the component program LAWDIR/testda/las/NAME.
 */
public class ProxyBaseTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Minimal subclass that hands the component name to ProxyBase.
     */
    static class Proxy extends ProxyBase
    {
        Proxy(String component) throws Exception
        {
            super(component);
        }
    }

    /** Runs in the second JVM: calls an existing and a missing component. */
    public static void main(String[] args) throws Exception
    {
        // The data area and authenticated user go on the initial context before any proxy is
        // built.
        Properties p = new Properties();
        p.setProperty("com.lorrovia.dataarea", "TESTDA");
        p.setProperty("user.name.authenticated", "tester");
        LASHelper.setInitialContext(p);
        // cat returns the request bytes unchanged, so the reply prints as find 100.
        System.out.println("reply=" + new String(new Proxy("CU01").invoke("find 100".getBytes())));
        try {
            new Proxy("CU99").invoke("find 100".getBytes());
        } catch (Exception e) {
            System.out.println("refused=" + e.getMessage());
        }
        // Exits with status 0, which the parent asserts.
        System.exit(0);
    }

    @Test
    public void callsTheComponentProgramThroughTheApplicationServer() throws Exception
    {
        File law = tmp.newFolder("law");
        File comp = new File(law, "testda/las/CU01");
        comp.getParentFile().mkdirs();
        // The script is made executable so it can be run as the component program.
        Files.write(comp.toPath(), Arrays.asList("#!/bin/sh", "cat"));
        comp.setExecutable(true);
        File ladb = tmp.newFolder("ladb");
        // Defines TESTDA with one file, CUSTOMER, holding a field ID and an index CUSSET1 on it.
        Files.write(new File(tmp.getRoot(), "da.def").toPath(), Arrays.asList("dataarea TESTDA", "file CUSTOMER", "field ID 1 9",
            "index CUSSET1 ID"));
        lajavarts.MakeDataArea.main(new String[] {ladb.getPath(), new File(tmp.getRoot(), "da.def").getPath()});
        File lib = new File("target/native");
        // If target/native holds no liblajavarts.so, stubs/build-native.sh builds one into a
        // temporary folder and must exit 0.
        if (!new File(lib, "liblajavarts.so").exists()) {
            lib = tmp.newFolder("native");
            assertEquals(0, new ProcessBuilder("sh", "stubs/build-native.sh", lib.getPath()).inheritIO().start().waitFor());
        }
        // lawdir and gendir both point at the law folder and ladbdir at the new data area; stderr
        // is merged into stdout so one reader drains everything.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
            "-Djava.library.path=" + lib.getAbsolutePath(), "-Dcom.lorrovia.lawdir=" + law, "-Dcom.lorrovia.gendir=" + law,
            "-Dcom.lorrovia.ladbdir=" + ladb, getClass().getName()).redirectErrorStream(true).start();
        List<String> out = new ArrayList<>();
        // All output is read before waitFor, so a full pipe cannot stall the child.
        try (java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(p.getInputStream()))) {
            for (String line; (line = in.readLine()) != null;) out.add(line);
        }
        assertEquals(0, p.waitFor());
        assertEquals(out.toString(), true, out.contains("reply=find 100"));
        // The refusal is the last line, because main prints it just before exiting.
        assertEquals("refused=Communication with application server failed.", out.get(out.size() - 1));
    }
}
