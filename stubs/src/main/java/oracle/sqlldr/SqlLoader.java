package oracle.sqlldr;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the Oracle loader SQL*Loader (stubs/bin/sqlldr), in the form the 014 tool DBMigrate
 * runs it: sqlldr control=FILE.ctl [data=FILE] userid=USER/PW@SERVICE ... with a control file of
 * "load data infile 'F' "str 'TERM'" append into table T fields terminated by "X" optionally
 * enclosed by 'Y' trailing nullcols (COL [CHAR(n) | DATE "MASK"], ...)". It appends the records to
 * T on the Oracle stand-in: H2 in Oracle mode, database SERVICE on the H2 TCP server that the
 * environment variable ORACLE_TNS_HOST names (HOST[:PORT], default localhost:1521). As SQL*Loader
 * does, it trims the blanks around a value and loads an empty one as null; a DATE value is read
 * with its mask (the first characters that the mask covers). It writes no log file.
 */
public class SqlLoader
{
    public static void main(String[] args) throws Exception
    {
        Map<String, String> a = new HashMap<>();
        for (String arg : args) if (arg.contains("=")) a.put(arg.substring(0, arg.indexOf('=')).toLowerCase(), arg.substring(arg.indexOf('=') + 1));
        Matcher user = Pattern.compile("([^/]*)/([^@]*)@(.*)").matcher(a.getOrDefault("userid", ""));
        if (a.get("control") == null || !user.matches()) {
            System.err.println("usage: sqlldr control=file.ctl userid=user/password@service [data=file]");
            System.exit(1);
        }
        String ctl = new String(Files.readAllBytes(Paths.get(a.get("control"))), StandardCharsets.ISO_8859_1);
        Matcher c = Pattern.compile("(?is).*infile\\s+'([^']*)'\\s+\"str\\s+'([^']*)'\".*into\\s+table\\s+(\\S+)\\s+fields\\s+terminated\\s+by\\s+\"([^\"]*)\""
            + ".*?\\((.*)\\)\\s*").matcher(ctl);
        if (!c.matches()) {
            System.err.println("sqlldr: control file not understood: " + a.get("control"));
            System.exit(1);
        }
        String data = a.getOrDefault("data", c.group(1)), recordTerm = c.group(2).replace("\\n", "\n"), fieldTerm = c.group(4);
        List<String> cols = new ArrayList<>();
        List<DateTimeFormatter> dates = new ArrayList<>();
        List<Integer> dateWidth = new ArrayList<>();
        for (String col : c.group(5).split(",(?![^(]*\\))")) {
            Matcher d = Pattern.compile("(?is)\\s*(\\S+)\\s+DATE\\s+\"([^\"]*)\"\\s*").matcher(col);
            cols.add(col.trim().split("\\s+")[0]);
            dates.add(d.matches() ? DateTimeFormatter.ofPattern(d.group(2).replace("YYYY", "yyyy").replace("DD", "dd")) : null);
            dateWidth.add(d.matches() ? d.group(2).length() : 0);
        }
        StringBuilder sql = new StringBuilder("INSERT INTO " + c.group(3) + " (" + String.join(", ", cols) + ") VALUES (");
        for (int i = 0; i < cols.size(); i++) sql.append(i > 0 ? ", ?" : "?");
        String text = new String(Files.readAllBytes(Paths.get(data)), StandardCharsets.ISO_8859_1);
        int loaded = 0;
        try (Connection db = DriverManager.getConnection("jdbc:h2:tcp://" + System.getenv().getOrDefault("ORACLE_TNS_HOST", "localhost:1521") + "/"
                + user.group(3) + ";MODE=Oracle", user.group(1), user.group(2));
             PreparedStatement ps = db.prepareStatement(sql.append(")").toString())) {
            for (String record : text.split(Pattern.quote(recordTerm))) {
                if (record.isEmpty()) continue;
                String[] v = record.split(Pattern.quote(fieldTerm), -1);
                for (int i = 0; i < cols.size(); i++) {
                    String s = i < v.length ? v[i].trim() : "";
                    if (s.isEmpty()) ps.setObject(i + 1, null);
                    else if (dates.get(i) != null) ps.setObject(i + 1, LocalDate.parse(s.substring(0, Math.min(s.length(), dateWidth.get(i))), dates.get(i)));
                    else ps.setString(i + 1, s);
                }
                ps.executeUpdate();
                loaded++;
            }
        } catch (Exception e) {
            System.err.println("sqlldr: " + e.getMessage());
            System.exit(1);
        }
        System.out.println(loaded + " Rows successfully loaded.");
    }
}
