/*
 * Checks the user-name conversions of JniLauntdll by launching this class's main in a second JVM.
 * That JVM has java.library.path set to the native library and jnilauntdll.registry set to a user
 * map file written by the test. main prints two lines, one of registry lookups and one of account
 * lookups, and the test compares the child's merged output with them exactly. The library comes
 * from target/native when it exists there; otherwise the build-native.sh script builds it into a
 * temporary folder.
 */
package com.lorrovia.rdtech.jnilauntdll;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The user-name conversions of JniLauntdll on the stand-in for the native library jnilauntdll:
 * registry lookups on a user map file, account lookups on this machine's OS users.
 */
public class JniLauntdllTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Runs in the second JVM, which loads the library from java.library.path. */
    public static void main(String[] args)
    {
        // The bar separates the full name, which contains a space, from the last lookup. That
        // lookup names a user absent from the map and is expected to print null.
        System.out.println(JniLauntdll.laRegistryConvertUserNameToUID("jsmith") + " " + JniLauntdll.laRegistryGetMaxUID() + " "
            + JniLauntdll.laRegistryConvertDspNameToUserName("DOM\\mjones") + " " + JniLauntdll.laRegistryGetFullName("JSMITH") + "|"
            + JniLauntdll.laRegistryConvertUserNameToSID("nobody-here"));
        // root is looked up among this machine's OS accounts, so the expected line depends on the
        // host having a root user. The last lookup is expected to print null.
        System.out.println(JniLauntdll.laConvertDspNameToUserName("DOM\\root") + " " + JniLauntdll.laGetAccountSidString("root") + " "
            + JniLauntdll.laConvertDspNameToUserName("DOM\\no-such-user"));
    }

    @Test
    public void convertsThroughRegistryFileAndOsAccounts() throws Exception
    {
        File map = tmp.newFile("usermap");
        // The larger of the two leading numbers, 205, is what laRegistryGetMaxUID is expected to
        // print.
        Files.write(map.toPath(), Arrays.asList("100,jsmith,DOM\\jsmith,S-1-5-21-7-100 \"John Smith\"",
            "205,mjones,DOM\\mjones,S-1-5-21-7-205 \"Mary Jones\""));
        File lib = new File("target/native");
        if (!new File(lib, "libjnilauntdll.so").exists()) {
            lib = tmp.newFolder("native");
            assertEquals(0, new ProcessBuilder("sh", "stubs/build-native.sh", lib.getPath()).inheritIO().start().waitFor());
        }
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
            "-Djava.library.path=" + lib.getAbsolutePath(), "-Djnilauntdll.registry=" + map, getClass().getName())
            .redirectErrorStream(true).start();
        List<String> out = new ArrayList<>();
        try (java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(p.getInputStream()))) {
            for (String line; (line = in.readLine()) != null;) out.add(line);
        }
        // The exit status is checked only after the output has been read to the end, so a child
        // that fills its pipe cannot block waitFor.
        assertEquals(0, p.waitFor());
        assertEquals(Arrays.asList("100 205 mjones John Smith|null", "root S-1-22-1-0 null"), out);
    }
}
