package com.lorrovia.util.eli;

import com.lorrovia.rdtech.util.Lawson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Vector;

/**
 * Runs the product's CGI programs for the IOS servlets the way a web server does (CGI/1.1): the
 * program is the file of that name in the CGI folder (the CGIDIR setting of ios.cfg, by default
 * $LAWDIR/cgi-lawson); the request comes in its environment (REQUEST_METHOD, QUERY_STRING,
 * REMOTE_USER = the signed-on user, HTTP_* from the request headers) and, for a POST, on its
 * standard input; it answers header lines, an empty line and the body on its standard output.
 */
public class CgiRunner {

    private static final CgiRunner instance = new CgiRunner();

    public static CgiRunner getInstance() {
        return instance;
    }

    public CgiResponseData simGet(String rmid, String cgiName, String query, Map<String, String> headers)
        throws CgiException {
        return run("GET", rmid, cgiName, query, null, headers);
    }

    public CgiResponseData simPost(String rmid, String cgiName, String postData, Map<String, String> headers)
        throws CgiException {
        return run("POST", rmid, cgiName, null, postData, headers);
    }

    private CgiResponseData run(String method, String rmid, String cgiName, String query, String postData,
                                Map<String, String> headers) throws CgiException {
        String dir = EliEnv.getInstance().getProperty("CGIDIR", Lawson.lawdir + File.separator + "cgi-lawson");
        File program = new File(dir, cgiName);
        if (!program.isFile() || !program.canExecute())
            throw new CgiException("CGI_NOT_FOUND", new String[] {cgiName});

        ProcessBuilder pb = new ProcessBuilder(program.getAbsolutePath()).directory(program.getParentFile());
        pb.redirectError(ProcessBuilder.Redirect.INHERIT);
        Map<String, String> env = pb.environment();
        env.put("GATEWAY_INTERFACE", "CGI/1.1");
        env.put("REQUEST_METHOD", method);
        env.put("SCRIPT_NAME", cgiName);
        env.put("REMOTE_USER", rmid == null ? "" : rmid);
        env.put("QUERY_STRING", query == null ? "" : query);
        for (Map.Entry<String, String> h : headers.entrySet()) {
            String name = h.getKey().toUpperCase().replace('-', '_');
            if (name.equals("CONTENT_TYPE") || name.equals("CONTENT_LENGTH")
                || name.equals("HTTPS") || name.equals("QUERY_STRING"))
                env.put(name, h.getValue());
            else
                env.put("HTTP_" + name, h.getValue());
        }
        byte[] input = postData == null ? new byte[0] : postData.getBytes();
        if (postData != null)
            env.put("CONTENT_LENGTH", String.valueOf(input.length));

        try {
            Process p = pb.start();
            OutputStream stdin = p.getOutputStream();
            stdin.write(input);
            stdin.close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream stdout = p.getInputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = stdout.read(buf)) > 0;)
                out.write(buf, 0, n);
            int status = p.waitFor();
            return parse(out.toString("ISO-8859-1"), status == 0);
        } catch (IOException e) {
            throw new CgiException("CGI_FAILED", new String[] {cgiName});
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new CgiException("CGI_FAILED", new String[] {cgiName});
        }
    }

    /** Splits the program's output into its header lines and its body. */
    private static CgiResponseData parse(String output, boolean successful) {
        Vector headers = new Vector();
        int pos = 0;
        while (pos < output.length()) {
            int eol = output.indexOf('\n', pos);
            String line = (eol < 0 ? output.substring(pos) : output.substring(pos, eol));
            if (line.endsWith("\r"))
                line = line.substring(0, line.length() - 1);
            int colon = line.indexOf(':');
            if (line.length() == 0 || colon <= 0) {
                if (line.length() == 0)
                    pos = eol < 0 ? output.length() : eol + 1;
                break;
            }
            headers.add(new String[] {line.substring(0, colon).trim(), line.substring(colon + 1).trim()});
            pos = eol < 0 ? output.length() : eol + 1;
        }
        return new CgiResponseData(headers, output.substring(pos), successful);
    }
}
