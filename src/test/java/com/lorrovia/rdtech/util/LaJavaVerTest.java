package com.lorrovia.rdtech.util;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

import org.junit.Test;

public class LaJavaVerTest
{
    @Test
    public void printsTheFirstVersionStringOfEachEntry() throws Exception
    {
        File jar = File.createTempFile("lajavaver", ".jar");
        jar.deleteOnExit();
        Manifest mf = new Manifest();
        mf.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        Attributes pkg = new Attributes();
        pkg.putValue("Implementation-Version", "@(#)@9.0.1.2");
        mf.getEntries().put("com/lorrovia/", pkg);
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), mf)) {
            out.putNextEntry(new ZipEntry("a.class"));
            out.write("xx@(#)@9.0.1 build 7\u0001@(#)@second".getBytes("ISO-8859-1"));
            out.putNextEntry(new ZipEntry("b.txt"));
            out.write("nothing here".getBytes("ISO-8859-1"));
        }
        PrintStream saved = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            LaJavaVer.main(new String[] { "-d", jar.getPath() });
        } finally {
            System.setOut(saved);
        }
        String printed = buf.toString();
        assertTrue(printed, printed.contains("com/lorrovia/: 9.0.1.2"));
        assertTrue(printed, printed.contains("a.class: 9.0.1 build 7"));
        assertTrue(printed, !printed.contains("second"));
        assertTrue(printed, printed.contains("b.txt: no version string"));
    }
}
