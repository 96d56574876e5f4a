package com.lorrovia.lawsec.author.report.util;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Merging the HTML of a report: a single report file, written by the report style sheet in
 * ISO-8859-1, reaches the merged output byte for byte.
 */
public class HTMLReportMergerTest
{
    @Test
    public void singleReportPassesThroughWithAccentsAndLastLine() throws Exception
    {
        byte[] html = "<HTML><BODY>\n<P>Caf\u00e9 M\u00fcller</P>\n</BODY></HTML>".getBytes("ISO-8859-1");
        File f = File.createTempFile("report", ".html");
        try {
            Files.write(f.toPath(), html);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            new HTMLReportMerger().mergeReport(new String[] { f.getPath() }, out);
            assertArrayEquals(html, out.toByteArray());
        } finally {
            f.delete();
        }
    }
}
