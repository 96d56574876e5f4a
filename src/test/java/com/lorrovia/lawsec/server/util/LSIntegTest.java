/*
 * Runs the lsinteg checker in this JVM on small hand-built profile dumps and asserts on the report
 * text it prints. Each dump is written to a temporary file in ISO-8859-1, the encoding its XML
 * declaration names. System.out is swapped for an in-memory stream while LSInteg.main runs, then
 * restored, and the file is deleted in finally, so a failing run leaves neither behind. The
 * assertions match exact report phrases, including their spelling, so they break if the wording
 * changes.
 */
package com.lorrovia.lawsec.server.util;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

/**
 * lsinteg as its users run it (LSInteg.main -f FILE) on a profile dump in the form lsdump PROFILE
 * writes: a class whose securable object names a rule the dump lacks, and a rule no object uses.
 */
public class LSIntegTest
{
    /**
     * CLERKS has two objects: HR11.1 points at r1, which exists, and GL10.1 at missing, which no
     * RULE defines, giving one error; of the two rules only orphan is named by no ATTR, giving one
     * warning.
     */
    @Test
    public void reportsObjectWithoutRuleAndOrphanRule() throws Exception
    {
        String dump = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><LAWSEC><PROFILE><Secprofid>ENV</Secprofid>"
            + "<DEFProd>GEN</DEFProd><SystemType>ERP</SystemType><SECCLASS><Secprof>ENV</Secprof><SecClassName>CLERKS</SecClassName>"
            + "<ParentClassName/><ATTR><AttrName>HR11.1</AttrName><Attrref>r1</Attrref><Objname>HR11.1</Objname><AttrType>EXE</AttrType></ATTR>"
            + "<ATTR><AttrName>GL10.1</AttrName><Attrref>missing</Attrref><Objname>GL10.1</Objname><AttrType>EXE</AttrType></ATTR></SECCLASS>"
            + "<RULE><Key>ENV</Key><Attrref>r1</Attrref><ValueType>ALL_ACCESS</ValueType><Text>'ALL_ACCESS'</Text></RULE>"
            + "<RULE><Key>ENV</Key><Attrref>orphan</Attrref><ValueType>ALL_ACCESS</ValueType><Text>'ALL_ACCESS'</Text></RULE>"
            + "</PROFILE></LAWSEC>";
        File f = File.createTempFile("lsdump", ".xml");
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try {
            Files.write(f.toPath(), dump.getBytes("ISO-8859-1"));
            // The autoflush PrintStream pushes each println into buf, so nothing is left unflushed
            // when the report is read.
            System.setOut(new PrintStream(buf, true));
            LSInteg.main(new String[] { "-f", f.getPath() });
        } finally {
            System.setOut(out);
            f.delete();
        }
        // toString decodes with the platform charset; the expected phrases are plain ASCII, so
        // that is enough for contains.
        String r = buf.toString();
        // Passing r as the message prints the whole report when an assertion fails.
        assertTrue(r, r.contains("SECCLASS number = 1") && r.contains("RULE number = 2"));
        assertTrue(r, r.contains("Securable Object without rule: errors = 1") && r.contains("Security Class=CLERKS, Sec Object=GL10.1"));
        assertTrue(r, r.contains("Orphened rule: warnings = 1") && r.contains("rule=orphan"));
    }

    /** Runs lsinteg -f on the given dump and returns what it printed. */
    private static String lsinteg(String dump) throws Exception
    {
        File f = File.createTempFile("lsdump", ".xml");
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try {
            Files.write(f.toPath(), dump.getBytes("ISO-8859-1"));
            System.setOut(new PrintStream(buf, true));
            LSInteg.main(new String[] { "-f", f.getPath() });
        } finally {
            System.setOut(out);
            f.delete();
        }
        return buf.toString();
    }

    /**
     * c1 is COND_RULE with Text but no dependency elements, and r1 has no Text, so each gives one
     * error; GL10.1 is the object named because it uses r1. The last assertion checks that the run
     * still reaches role assignments and DONE.
     */
    @Test
    public void checksProfileWithoutOptionalElements() throws Exception
    {
        // no SystemType, no ParentClassName, a conditional rule without dependency elements and a
        // rule without Text
        String r = lsinteg("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><LAWSEC><PROFILE><Secprofid>ENV</Secprofid>"
            + "<SECCLASS><Secprof>ENV</Secprof><SecClassName>CLERKS</SecClassName>"
            + "<ATTR><AttrName>HR11.1</AttrName><Attrref>c1</Attrref><Objname>HR11.1</Objname><AttrType>EXE</AttrType></ATTR>"
            + "<ATTR><AttrName>GL10.1</AttrName><Attrref>r1</Attrref><Objname>GL10.1</Objname><AttrType>EXE</AttrType></ATTR></SECCLASS>"
            + "<RULE><Key>ENV</Key><Attrref>c1</Attrref><ValueType>COND_RULE</ValueType><Text>'ALL_ACCESS'</Text><Predictions>I,</Predictions></RULE>"
            + "<RULE><Key>ENV</Key><Attrref>r1</Attrref><ValueType>ALL_ACCESS</ValueType><Predictions>I,</Predictions></RULE>"
            + "</PROFILE></LAWSEC>");
        assertTrue(r, r.contains("Rule without Text: errors = 1") && r.contains("Security Class=CLERKS, Sec Object=GL10.1"));
        assertTrue(r, r.contains("Conditional rule without dependences: errors = 1"));
        assertTrue(r, r.contains("Verifying Role Assigments integrity") && r.contains("DONE."));
    }

    /**
     * A names B as its parent and B names A, so both classes lie on the cycle and two errors are
     * expected; asserting DONE checks that the run finishes instead of following the parents round
     * the loop.
     */
    @Test
    public void reportsInheritanceCycle() throws Exception
    {
        String r = lsinteg("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><LAWSEC><PROFILE><Secprofid>ENV</Secprofid>"
            + "<SystemType>ERP</SystemType>"
            + "<SECCLASS><Secprof>ENV</Secprof><SecClassName>A</SecClassName><ParentClassName>B</ParentClassName></SECCLASS>"
            + "<SECCLASS><Secprof>ENV</Secprof><SecClassName>B</SecClassName><ParentClassName>A</ParentClassName></SECCLASS>"
            + "</PROFILE></LAWSEC>");
        assertTrue(r, r.contains("Security class inheritance: errors = 2") && r.contains("forms an inheritance cycle"));
        assertTrue(r, r.contains("DONE."));
    }
}
