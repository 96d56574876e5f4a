/*
 * Runs the EventMgr "config" command in a child JVM over a copy of 007_bpm/conf/system in a
 * temporary law folder, types the answers on its standard input, then checks both the printed text
 * and the bpm.properties it wrote. A second test runs "setPassword" with a key but no value and
 * checks that a setting from the copied file is still there. Both tests point the lawdir, gendir
 * and ladbdir properties at the temporary law folder that holds the copy.
 */
package com.lorrovia.bpm.eventmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * EventMgr config, the settings questionnaire, with the answers typed at its prompts: a number
 * question asks again after "abc", the answers go into $LAWDIR/system/bpm.properties (passwords
 * encrypted), and a ProcessFlow Web URL where no web app answers is reported as failed.
 */
public class EventMgrConfigTest {

    /**
     * Each test gets a fresh folder, which is deleted afterwards, so each test copies the
     * configuration anew.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void theAnswersBecomeTheServersSettings() throws Exception {
        // Creates law/system; system.getParent() is the law folder, which is passed below as all
        // three directory properties.
        File system = tmp.newFolder("law", "system");
        for (File f : new File("007_bpm/conf/system").listFiles())
            Files.copy(f.toPath(), new File(system, f.getName()).toPath());
        // The answers are in prompt order, one per line, and the final "\n" ends the last one.
        // "abc" given to a numeric question makes it ask again and "5" is taken, so the polling
        // prompt is printed twice and 5 is stored. Port 1 in the web URL has nothing listening,
        // which gives the "Authentication Failed" message. Each empty string answers a prompt with
        // an empty line.
        String answers = String.join("\n", "17002", "17001", "17099", "127.0.0.1", "lawson", "4", "50", "30", "abc", "5", "2", "4",
            "10", "127.0.0.1:1", "N", "lawson", "ios-pw", "LOGAN", "org.h2.Driver", "jdbc:h2:mem:x", "sa", "", "none", "none", "60", "",
            "http://127.0.0.1:1/bpm/daservlet", "root", "web-pw", "N", "N", "N", "N", "N", "10") + "\n";
        // Standard error is merged into standard output, so the assertion messages show everything
        // the child printed.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
            "-Dcom.lorrovia.lawdir=" + system.getParent(), "-Dcom.lorrovia.gendir=" + system.getParent(),
            "-Dcom.lorrovia.ladbdir=" + system.getParent(), EventMgr.class.getName(), "config").redirectErrorStream(true).start();
        // Closing stdin after the write tells the child that input has ended, so a prompt reading
        // past the last answer gets end of input instead of waiting forever.
        try (OutputStream in = p.getOutputStream()) {
            in.write(answers.getBytes("ISO-8859-1"));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The output is drained to end of stream before waitFor, so the child cannot stall on a
        // full output pipe.
        try (InputStream o = p.getInputStream()) {
            o.transferTo(out);
        }
        p.waitFor();
        String text = out.toString("ISO-8859-1");
        // The limit -1 keeps trailing empty pieces, so the piece count minus one is the exact
        // number of occurrences; two occurrences give three pieces even if the prompt ends the
        // text.
        assertEquals(text, 2, text.split("Please enter Scheduler Polling Frequency in Minutes", -1).length - 1);
        assertTrue(text, text.contains("ProcessFlow Web Authentication Failed"));

        Properties props = new Properties();
        try (InputStream in = new FileInputStream(new File(system, "bpm.properties"))) {
            props.load(in);
        }
        assertEquals("17002", props.getProperty("emPort"));
        assertEquals("17001", props.getProperty("epsPort"));
        assertEquals("5", props.getProperty("schPollingFrequency"));
        assertEquals("http://127.0.0.1:1/bpm/daservlet", props.getProperty("daServletUrl"));
        assertEquals("root", props.getProperty("daServletUser"));
        // A stored password that is non-empty and differs from the typed "web-pw" shows that the
        // value was encrypted before it was written.
        assertTrue(!"web-pw".equals(props.getProperty("daServletPassword")) && props.getProperty("daServletPassword").length() > 0);
    }

    @Test
    public void setPasswordWithoutItsValueKeepsTheSettings() throws Exception {
        File system = tmp.newFolder("law", "system");
        for (File f : new File("007_bpm/conf/system").listFiles())
            Files.copy(f.toPath(), new File(system, f.getName()).toPath());
        // The key is given without a value and the output is thrown away; the only check is that
        // dbModelName from the copied file is still in bpm.properties afterwards.
        new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
            "-Dcom.lorrovia.lawdir=" + system.getParent(), "-Dcom.lorrovia.gendir=" + system.getParent(),
            "-Dcom.lorrovia.ladbdir=" + system.getParent(), EventMgr.class.getName(), "setPassword", "BPM_JDBC_PASSWORD")
            .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
        Properties props = new Properties();
        try (InputStream in = new FileInputStream(new File(system, "bpm.properties"))) {
            props.load(in);
        }
        assertEquals("server_model.properties", props.getProperty("dbModelName"));
    }
}
