package com.microsoft.sqlserver.bcp;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the SQL Server bulk copy program bcp (stubs/bin/BCP), in the form the 014 tool
 * DBMigrate runs it: bcp "QUERY" QUERYOUT "FILE" [-a N] -c -tFIELDTERM -rROWTERM -U USER -P PW
 * -S "HOST[:PORT]". It runs the query on the SQL Server stand-in (H2 in MSSQLServer mode on the
 * H2 TCP server at HOST[:PORT]; the database is the one the query's DB.SCHEMA.TABLE names) and
 * writes each row in character mode: the values, each followed by the field terminator but the
 * last, then the row terminator. The arguments may come split at blanks, as Runtime.exec splits them.
 */
public class Bcp
{
    public static void main(String[] args) throws Exception
    {
        String line = String.join(" ", args);
        Matcher m = Pattern.compile("(?s)\"(.*)\"\\s+QUERYOUT\\s+\"?([^\"\\s]+)\"?(.*)").matcher(line);
        if (!m.matches()) {
            System.err.println("usage: bcp \"query\" QUERYOUT file -c -tTERM -rTERM -U user -P password -S server");
            System.exit(1);
        }
        String query = m.group(1).trim(), file = m.group(2), opts = m.group(3);
        String fieldTerm = option(opts, "-t", "\t"), rowTerm = option(opts, "-r", "\n");
        Matcher db = Pattern.compile("(?i)FROM\\s+(\\w+)\\.\\w+\\.\\w+").matcher(query);
        if (!db.find()) {
            System.err.println("bcp: the query names no DB.SCHEMA.TABLE: " + query);
            System.exit(1);
        }
        try (Connection c = DriverManager.getConnection("jdbc:h2:tcp://" + option(opts, "-S", "localhost") + "/" + db.group(1)
                + ";MODE=MSSQLServer", option(opts, "-U", ""), option(opts, "-P", ""));
             Statement st = c.createStatement(); ResultSet rs = st.executeQuery(query);
             Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.ISO_8859_1)) {
            int n = rs.getMetaData().getColumnCount();
            while (rs.next()) {
                for (int i = 1; i <= n; i++) {
                    String v = rs.getString(i);
                    out.write((v == null ? "" : v) + (i < n ? fieldTerm : ""));
                }
                out.write(rowTerm);
            }
        } catch (Exception e) {
            System.err.println("bcp: " + e.getMessage());
            System.exit(1);
        }
    }

    /** The value of option name in opts: -tX, -t X, quoted '...' or "..." ("\n" is a newline). */
    static String option(String opts, String name, String dflt)
    {
        Matcher m = Pattern.compile("(?:^|\\s)" + name + "\\s*('[^']*'|\"[^\"]*\"|\\S+)").matcher(opts);
        if (!m.find()) return dflt;
        String v = m.group(1);
        if (v.length() > 1 && (v.charAt(0) == '\'' || v.charAt(0) == '"')) v = v.substring(1, v.length() - 1);
        return v.replace("\\n", "\n").replace("\\t", "\t");
    }
}
