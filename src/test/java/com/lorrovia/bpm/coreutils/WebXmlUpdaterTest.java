/*
 * Packs the 006 web app sources into a bpm.war in a temporary folder and runs WebXmlUpdater's
 * update command on it in a child JVM. It then reopens the war to check that the new RMI host and
 * port appear in web.xml and in DbModelPlugin.xml, and that an untouched entry is still there.
 */
package com.lorrovia.bpm.coreutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * WebXmlUpdater update, started in the folder of a bpm.war packed from the 006 web app: the RMI
 * host and port of the servlets in web.xml and the database model plug-in's daServletUrl in
 * WEB-INF/DbModelPlugin.xml.
 */
public class WebXmlUpdaterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void updatesTheRmiServerOfTheWebApp() throws Exception {
        File war = new File(tmp.getRoot(), "bpm.war");
        Path app = new File("006_bpm/src/main/webapp").toPath();
        // Files.walk yields the root and every folder as well as the files. Only regular files
        // become entries, each named by its path relative to the webapp folder, so web.xml lands
        // at WEB-INF/web.xml.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(war)); Stream<Path> files = Files.walk(app)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                if (Files.isDirectory(p))
                    continue;
                zip.putNextEntry(new ZipEntry(app.relativize(p).toString()));
                zip.write(Files.readAllBytes(p));
            }
        }
        // The child runs in the temporary folder so the bare name bpm.war resolves to the archive
        // just built. Stderr is merged into stdout so one stream carries all the output.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
            WebXmlUpdater.class.getName(), "update", "bpm.war", "rmihost", "27099").directory(tmp.getRoot()).redirectErrorStream(true).start();
        // All output is read before waitFor, so a child that fills its pipe cannot block. The text
        // then serves as the message of each assertion.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = p.getInputStream()) {
            in.transferTo(out);
        }
        assertEquals(out.toString(), 0, p.waitFor());
        assertTrue(out.toString(), out.toString().contains("The Archive bpm.war update successful."));
        try (ZipFile zip = new ZipFile(war)) {
            // ISO-8859-1 maps every byte to one char, so the ASCII text searched for is found
            // whatever encoding the XML declares.
            String web = new String(zip.getInputStream(zip.getEntry("WEB-INF/web.xml")).readAllBytes(), "ISO-8859-1");
            String plugin = new String(zip.getInputStream(zip.getEntry("WEB-INF/DbModelPlugin.xml")).readAllBytes(), "ISO-8859-1");
            assertTrue(web, web.contains("<param-value>rmihost</param-value>") && web.contains("<param-value>27099</param-value>"));
            assertTrue(plugin, plugin.contains("value=\"rmi://rmihost:27099/dbSecurity\""));
            // The struts config is one entry the update has no reason to change, so finding it
            // shows the archive was rewritten without losing it.
            assertTrue(zip.getEntry("WEB-INF/struts-config.xml") != null);
        }
    }
}
