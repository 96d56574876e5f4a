package MvxAPI;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the ERP vendor's MvxSockJ client (package MvxAPI), which is not on Maven Central.
 * It talks one line of text per request over a TCP socket to the business engine at host:port:
 * "CONNECT user program", "TRANS text", and for an MI call "ACCESS transaction" followed by one
 * "name=value" line per set field and an empty line; the engine answers a TRANS with one line
 * and an ACCESS with "OK" or "ERR text", then rows of "name=value" lines each closed by an
 * empty line, then "." (end of rows). Return codes: 0 success, 7 connection or transaction error.
 */
public class MvxSockJ {

    private Socket socket;
    private BufferedReader in;
    private Writer out;
    private int maxWait;
    private String lastError = "";
    private final Map fields = new HashMap();
    private List rows = new ArrayList();
    private Map current = new HashMap();
    private boolean more;

    /** Trace switch the callers set; this stand-in writes no trace. */
    public boolean DEBUG;

    /** Trim switch for returned field values, set by the callers. */
    public boolean TRIM;

    public int mvxSetup(String host, int port, String appName, int flags, String key) {
        return 0;
    }

    public void mvxSetMaxWait(int millis) {
        this.maxWait = millis;
    }

    public int mvxConnect(String host, int port, String user, String password, String program, String key) {
        try {
            socket = new Socket();
            socket.connect(new InetSocketAddress(host, port), maxWait > 0 ? maxWait : 0);
            if (maxWait > 0) socket.setSoTimeout(maxWait);
            in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
            String reply = request("CONNECT " + user + " " + program);
            if (reply.startsWith("OK")) return 0;
            lastError = reply.startsWith("ERR ") ? reply.substring(4) : reply;
        } catch (Exception e) {
            lastError = "Cannot connect to " + host + ":" + port + ": " + e.getMessage();
        }
        mvxClose();
        return 7;
    }

    private String request(String line) throws java.io.IOException {
        out.write(line + "\n");
        out.flush();
        String reply = in.readLine();
        if (reply == null) throw new java.io.EOFException("connection closed by the business engine");
        return reply;
    }

    public String mvxTrans(String text) {
        try {
            return request("TRANS " + text);
        } catch (Exception e) {
            lastError = e.getMessage();
            return "NOK " + e.getMessage();
        }
    }

    public String mvxRecv() {
        try {
            return in.readLine();
        } catch (Exception e) {
            lastError = e.getMessage();
            return null;
        }
    }

    public void mvxSetField(String name, String value) {
        fields.put(name, value);
    }

    public void mvxSetBlob(byte[] blob) {
        fields.put("BLOB", new String(blob));
    }

    /**
     * With a transaction name: sends the call and the set fields, reads every returned row and
     * makes the first one current. With null: loads the next returned row, if any.
     */
    public int mvxAccess(String transaction) {
        if (transaction == null) {
            more = !rows.isEmpty();
            current = more ? (Map) rows.remove(0) : new HashMap();
            return 0;
        }
        try {
            StringBuffer sb = new StringBuffer("ACCESS " + transaction + "\n");
            for (Iterator it = fields.entrySet().iterator(); it.hasNext();) {
                Map.Entry e = (Map.Entry) it.next();
                sb.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue()).append('\n');
            }
            fields.clear();
            String status = request(sb.toString());
            rows = new ArrayList();
            Map row = new HashMap();
            for (String line; (line = in.readLine()) != null && !line.equals(".");) {
                if (line.length() == 0) {
                    rows.add(row);
                    row = new HashMap();
                } else {
                    int eq = line.indexOf('=');
                    row.put(eq < 0 ? line : line.substring(0, eq), eq < 0 ? "" : line.substring(eq + 1));
                }
            }
            if (!status.startsWith("OK")) {
                lastError = status.startsWith("ERR ") ? status.substring(4) : status;
                rows.clear();
                return 7;
            }
            current = rows.isEmpty() ? new HashMap() : (Map) rows.remove(0);
            return 0;
        } catch (Exception e) {
            lastError = e.getMessage();
            return 7;
        }
    }

    /** True when the last mvxAccess(null) loaded a further row. */
    public boolean mvxMore() {
        return more;
    }

    public String mvxGetField(String name) {
        Object v = current.get(name);
        String value = v == null ? "" : (String) v;
        return TRIM ? value.trim() : value;
    }

    public String mvxGetLastError() {
        return lastError;
    }

    public int mvxClose() {
        try {
            if (socket != null) socket.close();
        } catch (java.io.IOException e) {
            lastError = e.getMessage();
        }
        socket = null;
        return 0;
    }
}
