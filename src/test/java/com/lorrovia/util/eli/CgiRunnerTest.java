/*
 * Writes two shell programs into cgi-lawson under the law directory before any test runs. It then
 * runs them through CgiRunner's simGet and simPost, checking the CGI environment, standard input,
 * the parsed headers and the body, and how a missing or failing program is reported.
 */
package com.lorrovia.util.eli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Cgilawson servlet's job: a CGI program of the CGI folder ($LAWDIR/cgi-lawson) runs with the
 * request in its environment and on its standard input, and its header lines and body come back.
 */
public class CgiRunnerTest {

    @BeforeClass
    public static void lawdir() throws Exception {
        // Lawson keeps the first directories of the JVM
        if (System.getProperty("com.lorrovia.lawdir") == null) {
            String dir = Files.createTempDirectory("cgilaw").toString();
            System.setProperty("com.lorrovia.lawdir", dir);
            System.setProperty("com.lorrovia.gendir", dir);
            System.setProperty("com.lorrovia.ladbdir", dir);
        }
        File law = new File(System.getProperty("com.lorrovia.lawdir"));
        File cgi = new File(law, "cgi-lawson");
        new File(law, "system").mkdirs();
        cgi.mkdirs();
        // echo prints two CRLF header lines and a blank line, then the method, the query and
        // Accept. It then copies CONTENT_LENGTH bytes of standard input, or 0 bytes when that
        // variable is unset.
        write(new File(cgi, "echo"), "#!/bin/sh\nprintf 'Content-Type: text/plain\\r\\nX-User: %s\\r\\n\\r\\n' \"$REMOTE_USER\"\n"
            + "echo \"$REQUEST_METHOD $QUERY_STRING $HTTP_ACCEPT\"\nhead -c \"${CONTENT_LENGTH:-0}\"\n");
        // broken writes a normal response, then exits with status 2.
        write(new File(cgi, "broken"), "#!/bin/sh\necho 'Content-Type: text/plain'\necho\necho failed\nexit 2\n");
    }

    private static void write(File f, String text) throws Exception {
        Files.write(f.toPath(), text.getBytes("ISO-8859-1"));
        // Files.write creates the file without execute permission, and the runner could not start
        // the program without it.
        f.setExecutable(true);
    }

    @Test
    public void getAndPostReachTheProgramAndItsHeadersComeBack() throws Exception {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "text/plain");
        CgiResponseData get = CgiRunner.getInstance().simGet("jdoe", "echo", "_PDL=PROD&FILE=EMPLOYEE", headers);
        assertTrue(get.isSuccessful());
        // Index 0 is Content-Type and index 1 is X-User; each header is a name and value pair in a
        // String array.
        assertEquals("X-User", ((String[]) get.getHeaders().get(1))[0]);
        assertEquals("jdoe", ((String[]) get.getHeaders().get(1))[1]);
        // The Accept header reaches the program as HTTP_ACCEPT.
        assertEquals("GET _PDL=PROD&FILE=EMPLOYEE text/plain\n", get.getResponseData());

        CgiResponseData post = CgiRunner.getInstance().simPost("jdoe", "echo", "FC=I&EMPLOYEE=100", headers);
        // For a POST, QUERY_STRING is empty, which leaves two blanks, and the form arrives on
        // standard input.
        assertEquals("POST  text/plain\nFC=I&EMPLOYEE=100", post.getResponseData());
    }

    @Test
    public void aMissingOrFailingProgramIsReported() throws Exception {
        try {
            CgiRunner.getInstance().simGet("jdoe", "nosuch.exe", null, new HashMap<String, String>());
            fail();
        } catch (CgiException e) {
            assertEquals("CGI_NOT_FOUND", e.getKey());
        }
        CgiResponseData broken = CgiRunner.getInstance().simGet("jdoe", "broken", null, new HashMap<String, String>());
        // A nonzero exit makes the response unsuccessful, but its body is still returned.
        assertFalse(broken.isSuccessful());
        assertEquals("failed\n", broken.getResponseData());
    }
}
