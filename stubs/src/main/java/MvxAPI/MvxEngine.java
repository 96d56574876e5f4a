package MvxAPI;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Plain stand-in for the ERP's business engine (a host program that is not rebuilt), answering the
 * line protocol of the MvxSockJ stand-in on a loopback port: java MvxAPI.MvxEngine PORT.
 * It holds no business data of its own: an MI call stores the fields it was sent as one record of
 * its program and answers with that record; a call whose transaction starts with "Lst" answers
 * with the records stored for the program whose fields match the sent ones, at most the number
 * of the last "SetLstMaxRec" TRANS. Other TRANS lines are answered "OK". Records are kept in
 * memory until the engine stops.
 */
public class MvxEngine {

    private final Map records = new LinkedHashMap();

    public static void main(String[] args) throws Exception {
        new MvxEngine().serve(new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress()));
    }

    public void serve(ServerSocket server) throws Exception {
        System.out.println("MvxEngine listening on " + server.getLocalSocketAddress());
        while (true) {
            final Socket s = server.accept();
            new Thread() {
                public void run() {
                    session(s);
                }
            }.start();
        }
    }

    private void session(Socket s) {
        String program = "";
        int max = Integer.MAX_VALUE;
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
            Writer out = new OutputStreamWriter(s.getOutputStream(), "UTF-8");
            for (String line; (line = in.readLine()) != null;) {
                if (line.startsWith("CONNECT ")) {
                    String[] w = line.split(" ");
                    program = w.length > 2 ? w[2] : "";
                    out.write("OK\n");
                } else if (line.startsWith("TRANS ")) {
                    String text = line.substring(6);
                    if (text.startsWith("SetLstMaxRec"))
                        max = Integer.parseInt(text.substring(12).trim());
                    out.write("OK\n");
                } else if (line.startsWith("ACCESS ")) {
                    String transaction = line.substring(7).trim();
                    Map fields = new LinkedHashMap();
                    for (String f; (f = in.readLine()) != null && f.length() > 0;) {
                        int eq = f.indexOf('=');
                        fields.put(eq < 0 ? f : f.substring(0, eq), eq < 0 ? "" : f.substring(eq + 1));
                    }
                    out.write("OK\n");
                    for (Iterator it = access(program, transaction, fields, max).iterator(); it.hasNext();) {
                        for (Iterator f = ((Map) it.next()).entrySet().iterator(); f.hasNext();) {
                            Map.Entry e = (Map.Entry) f.next();
                            out.write(e.getKey() + "=" + e.getValue() + "\n");
                        }
                        out.write("\n");
                    }
                    out.write(".\n");
                } else {
                    out.write("ERR unknown request " + line + "\n");
                }
                out.flush();
            }
        } catch (Exception e) {
            System.out.println("MvxEngine: " + e);
        } finally {
            try {
                s.close();
            } catch (Exception e) {
            }
        }
    }

    private synchronized List access(String program, String transaction, Map fields, int max) {
        List stored = (List) records.get(program);
        if (stored == null)
            records.put(program, stored = new ArrayList());
        List rows = new ArrayList();
        if (!transaction.startsWith("Lst")) {
            stored.add(fields);
            rows.add(fields);
            return rows;
        }
        for (Iterator it = stored.iterator(); it.hasNext() && rows.size() < max;) {
            Map row = (Map) it.next();
            if (row.entrySet().containsAll(fields.entrySet()))
                rows.add(row);
        }
        return rows;
    }
}
