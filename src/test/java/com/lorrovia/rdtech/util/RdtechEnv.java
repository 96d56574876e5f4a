package com.lorrovia.rdtech.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import com.lorrovia.security.server.TestSecurityServer;

/**
 * The product directories of the 014 tests: a temporary copy of this tree's samples
 * (014_rdtech/law as LAWDIR and GENDIR, 014_rdtech/ladb as LADBDIR), so that the data area
 * databases the tests create stay out of the work tree. Lawson fixes the directories once a JVM,
 * so tests that need them run their nested class in a JVM of their own (runInJvm).
 */
public final class RdtechEnv {
    public static String LAWDIR;
    public static String LADBDIR;

    private RdtechEnv() {
    }

    /** Sets the directories to a fresh copy of the samples unless the JVM was started with them. */
    public static synchronized void init() throws IOException {
        if (LADBDIR != null)
            return;
        if (System.getProperty("com.lorrovia.ladbdir") == null) {
            Path root = samples();
            System.setProperty("com.lorrovia.lawdir", root.resolve("law").toString());
            System.setProperty("com.lorrovia.gendir", root.resolve("law").toString());
            System.setProperty("com.lorrovia.ladbdir", root.resolve("ladb").toString());
        }
        LAWDIR = System.getProperty("com.lorrovia.lawdir");
        LADBDIR = System.getProperty("com.lorrovia.ladbdir");
    }

    /**
     * Runs the JUnit tests of the class in a new JVM with its own copy of the samples and the
     * stand-ins of the native libraries (target/native, else built by stubs/build-native.sh).
     */
    public static void runInJvm(Class<?> tests) throws Exception {
        Path root = samples();
        File lib = new File("target/native");
        if (!new File(lib, "liblajavarts.so").exists()) {
            lib = root.resolve("native").toFile();
            assertEquals(0, new ProcessBuilder("sh", "stubs/build-native.sh", lib.getPath()).inheritIO().start().waitFor());
        }
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
            "-cp", System.getProperty("java.class.path"), "-Djava.library.path=" + lib.getAbsolutePath(),
            "-Dcom.lorrovia.lawdir=" + root.resolve("law"), "-Dcom.lorrovia.gendir=" + root.resolve("law"),
            "-Dcom.lorrovia.ladbdir=" + root.resolve("ladb"), "org.junit.runner.JUnitCore", tests.getName())
            .redirectErrorStream(true).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = p.getInputStream()) {
            in.transferTo(out);
        }
        assertEquals(out.toString(), 0, p.waitFor());
    }

    /**
     * Runs a 014 program that signs on to the security server, as its users start it: the server's
     * client settings first on the class path, its LAWDIR, LACFGDIR, LASYSDIR and LALOGDIR, the
     * native stand-ins, and the data areas of ladb. Returns the output lines and "exit N" last.
     */
    public static List<String> runSignedOn(TestSecurityServer server, File ladb, String mainClass, String... args) throws Exception {
        File lib = new File("target/native");
        if (!new File(lib, "libsso.so").exists()) {
            lib = new File(server.lawDir.getParentFile(), "native");
            if (!new File(lib, "libsso.so").exists())
                assertEquals(0, new ProcessBuilder("sh", "stubs/build-native.sh", lib.getPath()).inheritIO().start().waitFor());
        }
        List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
            "-Djava.security.properties=" + new File("003_lorrovia/conf/java.security").getAbsolutePath(),
            "-Djava.library.path=" + lib.getAbsolutePath(), "-Dcom.lorrovia.gendir=" + server.lawDir,
            "-Dcom.lorrovia.ladbdir=" + ladb, "-cp", server.conf + File.pathSeparator
                + new File("003_lorrovia/conf/client").getAbsolutePath() + File.pathSeparator + System.getProperty("java.class.path"),
            mainClass));
        cmd.addAll(Arrays.asList(args));
        ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true);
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

    private static Path samples() throws IOException {
        Path root = Files.createTempDirectory("rdtech");
        copy(new File("014_rdtech/law").toPath(), root.resolve("law"));
        copy(new File("014_rdtech/ladb/dict").toPath(), root.resolve("ladb/dict"));
        return root;
    }

    private static void copy(Path from, Path to) throws IOException {
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path p : (Iterable<Path>) paths::iterator) {
                Path t = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p))
                    Files.createDirectories(t);
                else
                    Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
