/*
 * Runs one form transaction on the database through JDBC and returns the reply as ISO-8859-1 XML
 * bytes. invoke first splits the request map into control values (_PDL, _TKN, FC, _EVT) and form
 * fields, then checks them. It reads the table's columns and key columns from the connection to
 * validate the fields before any SQL is built. The function code picks a branch that inserts,
 * updates, deletes or selects, and each branch sets a message and message number for the reply.
 * All key lookups share one WHERE clause built from the key columns in order, and each statement
 * binds key values in that same order; exists serves the add branch.
 */
package com.lorrovia.tesla.exec;

import com.lorrovia.ios.agent.AgentException;
import com.lorrovia.ios.agent.ExceptionXmlFormat;
import com.lorrovia.ios.agent.UserProfile;
import com.lorrovia.ios.dig.db.Dme;
import com.lorrovia.tesla.agent.TransactionException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The transaction engine: runs one form transaction on the data area's database. _PDL names the
 * data area, _TKN the form, whose file is the table of the same name ('.' read as '_'), FC the
 * function: A adds a record, C changes it, D deletes it, I inquires it; without FC, the event
 * _EVT ADD adds and CHG changes. The other parameters are the
 * form's fields; the table's primary key finds the record. The reply is the transaction XML: the
 * fields between FC and FldNbr, then MsgNbr and Message.
 */
public class Tesla {

    private static final Log s_log = LogFactory.getLog(Tesla.class);

    public byte[] invoke(Map params, UserProfile user) throws AgentException {
        // The map keeps request order, which fixes both the INSERT column order and the order of
        // the reply elements.
        Map<String, String> fields = new LinkedHashMap<String, String>();
        String pdl = null, tkn = null, fc = null, evt = null;
        for (Object o : params.entrySet()) {
            Map.Entry e = (Map.Entry) o;
            // Names are trimmed and uppercased, so "fc" matches FC. Two parameters differing only
            // in case share one key, and the value iterated later wins.
            String name = String.valueOf(e.getKey()).trim().toUpperCase(), value = e.getValue() == null ? "" : String.valueOf(e.getValue());
            if ("_PDL".equals(name)) pdl = value.trim();
            else if ("_TKN".equals(name)) tkn = value.trim();
            else if ("FC".equals(name)) fc = value.trim().toUpperCase();
            else if ("_EVT".equals(name)) evt = value.trim().toUpperCase();
            else if (!name.startsWith("_")) fields.put(name, value);
        }
        if (pdl == null || pdl.length() == 0) throw new TransactionException("Missing parameter _PDL");
        if (tkn == null || tkn.length() == 0) throw new TransactionException("Missing parameter _TKN");
        // FC takes precedence over _EVT. ADD maps to A and CHG to C, while any other event passes
        // through unchanged: "D" becomes D, and "DEL" is rejected on the next line.
        if (fc == null && evt != null) fc = "ADD".equals(evt) ? "A" : "CHG".equals(evt) ? "C" : evt;
        // The contains test alone would accept "" and substrings such as "AC", so the length check
        // is what limits FC to one letter.
        if (fc == null || !"ACDI".contains(fc) || fc.length() != 1) throw new TransactionException("Not a valid function code FC: " + fc);
        // A form name of "PR.EMP" becomes the table PR_EMP.
        String table = tkn.toUpperCase().replace('.', '_');
        String da = pdl.toUpperCase();
        if (s_log.isDebugEnabled()) s_log.debug((user == null ? "" : user.getUserId()) + ": " + fc + " " + da + "." + table + " " + fields);

        try (Connection con = Dme.getConnection()) {
            List<String> columns = new ArrayList<String>();
            // The data area is passed as the schema pattern. In JDBC metadata patterns '_' matches
            // any one character, so the '_' standing for '.' also matches there.
            try (ResultSet rs = con.getMetaData().getColumns(null, da, table, null)) {
                while (rs.next()) columns.add(rs.getString("COLUMN_NAME").toUpperCase());
            }
            // An empty column list means no such table was found in that schema.
            if (columns.isEmpty()) throw new TransactionException("Form " + tkn + " not found in " + da);
            // Field names are compared with the uppercased column names, so any field the table
            // lacks fails the whole request before SQL runs.
            for (String f : fields.keySet())
                if (!columns.contains(f)) throw new TransactionException("Field " + f + " not on form " + tkn);
            List<String> keys = Dme.getIndexFields(con, da, table, null);
            // An add may omit key fields. Every other function needs a value for each key column.
            if (!"A".equals(fc))
                for (String k : keys)
                    if (!fields.containsKey(k)) throw new TransactionException("Missing key field " + k + " for form " + tkn);
            if (("C".equals(fc) || "D".equals(fc)) && keys.isEmpty()) throw new TransactionException("No key fields for form " + tkn);
            String from = Dme.quote(da) + "." + Dme.quote(table);
            StringBuilder where = new StringBuilder();
            // With keys [CO, EMP] this gives " WHERE CO = ? AND EMP = ?", each name quoted by
            // Dme.quote.
            for (String k : keys) where.append(where.length() == 0 ? " WHERE " : " AND ").append(Dme.quote(k)).append(" = ?");

            String msg;
            int msgNbr = 0;
            // An inquiry overwrites these values with the columns it reads. The other functions
            // echo the input fields back.
            Map<String, String> out = new LinkedHashMap<String, String>(fields);
            if ("A".equals(fc)) {
                StringBuilder cols = new StringBuilder(), marks = new StringBuilder();
                for (String f : fields.keySet()) {
                    cols.append(cols.length() > 0 ? ", " : "").append(Dme.quote(f));
                    marks.append(marks.length() > 0 ? ", ?" : "?");
                }
                // A key match means the record exists: nothing is inserted and message 1 is
                // returned.
                if (exists(con, from, where, keys, fields)) {
                    msgNbr = 1;
                    msg = "Record already exists";
                } else {
                    try (PreparedStatement ps = con.prepareStatement("INSERT INTO " + from + " (" + cols + ") VALUES (" + marks + ")")) {
                        int i = 1;
                        // Values bind in the same order as the column names, since both come from
                        // the same ordered map.
                        for (String v : fields.values()) ps.setString(i++, v);
                        ps.executeUpdate();
                    }
                    msg = "Add Complete";
                }
            } else if ("C".equals(fc)) {
                StringBuilder set = new StringBuilder();
                List<String> values = new ArrayList<String>();
                // Key columns are left out of SET; they only locate the row.
                for (Map.Entry<String, String> f : fields.entrySet())
                    if (!keys.contains(f.getKey())) {
                        set.append(set.length() > 0 ? ", " : "").append(Dme.quote(f.getKey())).append(" = ?");
                        values.add(f.getValue());
                    }
                // A change request that carries only key fields has nothing to update.
                if (set.length() == 0) throw new TransactionException("No field to change on form " + tkn);
                // Key values follow the SET values to match the WHERE placeholders. For fields
                // CO=1, EMP=5, NAME=X with keys CO, EMP, the bound values are X, 1, 5.
                for (String k : keys) values.add(fields.get(k));
                int n;
                try (PreparedStatement ps = con.prepareStatement("UPDATE " + from + " SET " + set + where)) {
                    for (int i = 0; i < values.size(); i++) ps.setString(i + 1, values.get(i));
                    n = ps.executeUpdate();
                }
                // No row updated means no row matched the key.
                msgNbr = n == 0 ? 1 : 0;
                msg = n == 0 ? "Record does not exist" : "Change Complete";
            } else if ("D".equals(fc)) {
                int n;
                try (PreparedStatement ps = con.prepareStatement("DELETE FROM " + from + where)) {
                    for (int i = 0; i < keys.size(); i++) ps.setString(i + 1, fields.get(keys.get(i)));
                    n = ps.executeUpdate();
                }
                msgNbr = n == 0 ? 1 : 0;
                msg = n == 0 ? "Record does not exist" : "Delete Complete";
            } else {
                try (PreparedStatement ps = con.prepareStatement("SELECT * FROM " + from + where)) {
                    for (int i = 0; i < keys.size(); i++) ps.setString(i + 1, fields.get(keys.get(i)));
                    try (ResultSet rs = ps.executeQuery()) {
                        if (rs.next()) {
                            for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                                String v = rs.getString(i);
                                // Columns already sent as input replace their values in place,
                                // while the others are appended after them. A null column becomes
                                // "".
                                out.put(rs.getMetaData().getColumnLabel(i).toUpperCase(), v == null ? "" : v);
                            }
                            msg = "Inquiry Complete";
                        } else {
                            msgNbr = 1;
                            msg = "Record does not exist";
                        }
                    }
                }
            }
            StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n<TRANSACTION>");
            sb.append("<_PDL>").append(ExceptionXmlFormat.escape(pdl)).append("</_PDL><_TKN>").append(ExceptionXmlFormat.escape(tkn))
              .append("</_TKN><FC>").append(fc).append("</FC>");
            for (Map.Entry<String, String> f : out.entrySet())
                sb.append('<').append(f.getKey()).append('>').append(ExceptionXmlFormat.escape(f.getValue())).append("</").append(f.getKey()).append('>');
            // The message number is padded to three digits, so 1 becomes "001" and 0 becomes
            // "000".
            sb.append("<FldNbr></FldNbr><MsgNbr>").append(String.format("%03d", msgNbr)).append("</MsgNbr><Message>")
              .append(msg).append("</Message></TRANSACTION>\n");
            // getBytes with a charset name declares UnsupportedEncodingException, which the second
            // catch wraps.
            return sb.toString().getBytes("ISO-8859-1");
        } catch (SQLException e) {
            // Any JDBC failure, including a failure to connect, is reported as a
            // TransactionException carrying the cause.
            throw new TransactionException("Database error on form " + tkn, e);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new TransactionException("Encoding error", e);
        }
    }

    private static boolean exists(Connection con, String from, StringBuilder where, List<String> keys, Map<String, String> fields)
            throws SQLException {
        // Without key columns nothing can match, so the add goes on to insert.
        if (keys.isEmpty()) return false;
        try (PreparedStatement ps = con.prepareStatement("SELECT 1 FROM " + from + where)) {
            for (int i = 0; i < keys.size(); i++) ps.setString(i + 1, fields.get(keys.get(i)));
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next();
            }
        }
    }
}
