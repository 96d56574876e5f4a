/*
 * Checks that the product-line class loader builds its URL list from a product line's properties
 * file under LAWDIR. The outer test only starts a fresh JVM through RdtechEnv.runInJvm, which runs
 * the nested Loader tests there with their own copy of the sample directories, because those
 * directories are fixed once per JVM.
 */
package com.lorrovia.rdtech.util;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;


/** The product line class loader takes its class path from LAWDIR/<pl>/<PL>.properties. */
public class LawsonClassLoaderTest {

    @Test
    public void runsInItsOwnJvm() throws Exception {
        // The child JVM's exit code is asserted to be zero, so a failure inside Loader surfaces
        // here with the child's whole output as the assertion message.
        RdtechEnv.runInJvm(Loader.class);
    }

    public static class Loader {

        @Test
        public void productLinePathsComeFromItsPropertiesFile() throws Exception {
            RdtechEnv.init();
            File pl = new File(RdtechEnv.LAWDIR, "demo");
            pl.mkdirs();
            try (FileWriter w = new FileWriter(new File(pl, "DEMO.properties"))) {
                // Two codebase URLs are separated by a comma and a space, and the second has no
                // trailing slash; the assertions below expect it back as file:/opt/b/classes/.
                w.write("codebaseurl=file:/opt/a/classes/, file:/opt/b/classes\njarfileurl=file:/opt/c/lib.jar\n");
            }
            // The constructor installs itself as the thread's context class loader (asserted
            // below), so the previous loader is saved here and restored in finally for the rest of
            // this JVM.
            ClassLoader context = Thread.currentThread().getContextClassLoader();
            try {
                LawsonClassLoader loader = new LawsonClassLoader("DEMO");
                // The upper-case name given to the constructor comes back in lower case, the name
                // of the directory created above.
                assertEquals("demo", loader.getProductLine());
                List<String> urls = new ArrayList<>();
                for (URL u : loader.getURLs())
                    urls.add(u.toString());
                assertTrue(urls.toString(), urls.contains("file:/opt/a/classes/"));
                assertTrue(urls.toString(), urls.contains("file:/opt/b/classes/"));
                assertTrue(urls.toString(), urls.contains("file:/opt/c/lib.jar"));
                assertSame(loader, Thread.currentThread().getContextClassLoader());
            } finally {
                Thread.currentThread().setContextClassLoader(context);
            }
        }
    }
}
