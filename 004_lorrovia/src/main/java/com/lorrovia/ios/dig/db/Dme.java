/*
 * Builds and runs one parameterised SELECT per DmeRequest and packs the rows into a RecordSet.
 * executeRequest opens a connection through getConnection and checks that the table exists. It
 * then resolves the index's key fields through getIndexFields and assembles the SQL from
 * quote-checked names, bound key values and conditions. Finally it splits each row into field
 * values and trailing key values. getConnection, quote and getIndexFields are static, so other
 * classes reuse them on their own connections.
 */
package com.lorrovia.ios.dig.db;

import com.lorrovia.ios.agent.AgentException;
import com.lorrovia.ios.agent.UserProfile;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Runs data requests against the SQL database of the data areas. Each data area is a schema, each
 * file a table of it, each index a named SQL index (or the primary key) of the table. The database
 * is set by the system properties com.lorrovia.ios.dig.db.url, .user and .password.
 */
public class Dme {

    public static final String URL_PROPERTY = "com.lorrovia.ios.dig.db.url";

    private static final Log s_log = LogFactory.getLog(Dme.class);

    /**
     * These are the only operators accepted for a condition, the same set that ErpDmeAgent's
     * SELECT pattern can produce; != is rewritten to <> in the SQL.
     */
    private static final List<String> OPERATORS = Arrays.asList("=", "!=", "<", ">", "<=", ">=");

    /** Opens a connection to the database of the data areas. */
    public static Connection getConnection() throws AgentException {
        String url = System.getProperty(URL_PROPERTY);
        if (url == null || url.length() == 0)
            throw new AgentException("No database for the data areas: set " + URL_PROPERTY);
        try {
            // User and password default to an empty string when unset; the caller owns the
            // returned connection and must close it.
            return DriverManager.getConnection(url, System.getProperty("com.lorrovia.ios.dig.db.user", ""),
                    System.getProperty("com.lorrovia.ios.dig.db.password", ""));
        } catch (SQLException e) {
            throw new AgentException("DATABASE_CONNECT_ERROR", e);
        }
    }

    /** Quotes a data area, file or field name; only letters, digits, _ and $ may stand in it. */
    public static String quote(String name) throws DmeException {
        if (name == null || !name.matches("[A-Za-z][A-Za-z0-9_$]*"))
            throw new DmeException("Not a valid name: " + name);
        // The name is upper-cased inside double quotes, so status becomes "STATUS" and is matched
        // as a quoted identifier.
        return "\"" + name.toUpperCase() + "\"";
    }

    /** The key fields of an index of a table, in order; the primary key for a null index name. */
    public static List<String> getIndexFields(Connection con, String dataArea, String file, String indexName)
            throws SQLException, DmeException {
        DatabaseMetaData md = con.getMetaData();
        // Keyed by position, so the columns come out in key order whatever order the metadata rows
        // arrive in.
        TreeMap<Integer, String> cols = new TreeMap<Integer, String>();
        if (indexName == null) {
            // A table without a primary key gives an empty list here, not an error.
            try (ResultSet rs = md.getPrimaryKeys(null, dataArea, file)) {
                while (rs.next()) cols.put(rs.getInt("KEY_SEQ"), rs.getString("COLUMN_NAME"));
            }
        } else {
            try (ResultSet rs = md.getIndexInfo(null, dataArea, file, false, false)) {
                // Rows without an index name, such as table statistics rows, never match, because
                // equalsIgnoreCase is false for null.
                while (rs.next())
                    if (indexName.equalsIgnoreCase(rs.getString("INDEX_NAME")))
                        cols.put(rs.getInt("ORDINAL_POSITION"), rs.getString("COLUMN_NAME"));
            }
            if (cols.isEmpty()) throw new DmeException("Index " + indexName + " not found for file " + file + " in " + dataArea);
        }
        return new ArrayList<String>(cols.values());
    }

    public RecordSet executeRequest(DmeRequest request) throws AgentException {
        return executeRequest(request, null);
    }

    public RecordSet executeRequest(DmeRequest request, UserProfile user) throws AgentException {
        if (s_log.isDebugEnabled())
            s_log.debug(request.getCaller() + " (" + (user == null ? "" : user.getUserId()) + "): "
                    + request.getDataArea() + "." + request.getFileName());
        try (Connection con = getConnection()) {
            String da = request.getDataArea(), file = request.getFileName();
            // Checked first, so a missing table gives a DmeException naming the file rather than
            // an SQL error.
            try (ResultSet rs = con.getMetaData().getTables(null, da, file, null)) {
                if (!rs.next()) throw new DmeException("File " + file + " not found in data area " + da);
            }
            List<String> keyNames = getIndexFields(con, da, file, request.getIndexName());
            String[] keys = request.getKeyValues();
            // Key values bind to the leading index fields in order, so a shorter list is a prefix
            // lookup: with index fields COMPANY, EMPLOYEE and KEY 1, only COMPANY = ? is added.
            if (keys.length > keyNames.size())
                throw new DmeException("Too many key values for index " + request.getIndexName() + ": " + keys.length);

            // The key fields always come last, for the records' key values; only the asked fields are returned.
            StringBuilder sql = new StringBuilder("SELECT ");
            String[] fields = request.getFieldNames();
            if (fields == null || fields.length == 0) {
                // Without asked fields every column is returned, and the key columns are still
                // appended again after them.
                sql.append('*');
            } else {
                for (int i = 0; i < fields.length; i++) sql.append(i > 0 ? ", " : "").append(quote(fields[i].trim()));
            }
            for (String k : keyNames) sql.append(", ").append(quote(k));
            sql.append(" FROM ").append(quote(da)).append('.').append(quote(file));
            List<String> params = new ArrayList<String>();
            String sep = " WHERE ";
            for (int i = 0; i < keys.length; i++) {
                sql.append(sep).append(quote(keyNames.get(i))).append(" = ?");
                params.add(keys[i]);
                sep = " AND ";
            }
            for (String[] c : request.getConditions()) {
                if (!OPERATORS.contains(c[1])) throw new DmeException("Not a valid operator: " + c[1]);
                // Field names go through quote and values are bound as parameters, so neither is
                // spliced into the SQL text.
                sql.append(sep).append(quote(c[0])).append(' ').append("!=".equals(c[1]) ? "<>" : c[1]).append(" ?");
                params.add(c[2]);
                sep = " AND ";
            }
            String[] sort = request.getSortFieldNames();
            // Without sort fields the records are ordered by the key fields, and DESC, when set,
            // applies to every ORDER BY column. With neither sort fields nor key fields, no ORDER
            // BY is written.
            List<String> order = sort != null && sort.length > 0 ? Arrays.asList(sort) : keyNames;
            for (int i = 0; i < order.size(); i++)
                sql.append(i == 0 ? " ORDER BY " : ", ").append(quote(order.get(i).trim())).append(request.isSortAsc() ? "" : " DESC");

            try (PreparedStatement ps = con.prepareStatement(sql.toString())) {
                for (int i = 0; i < params.size(); i++) ps.setString(i + 1, params.get(i));
                // A max of zero or less means no row limit.
                if (request.getMax() > 0) ps.setMaxRows(request.getMax());
                try (ResultSet rs = ps.executeQuery()) {
                    ResultSetMetaData md = rs.getMetaData();
                    List<String> names = new ArrayList<String>();
                    // Worked case: fields A, B and key field K select A, B, K; three columns less
                    // one key field leaves count 2, so columns 1 and 2 are values and column 3 is
                    // the key.
                    int count = md.getColumnCount() - keyNames.size();
                    for (int i = 1; i <= count; i++) names.add(md.getColumnLabel(i).toUpperCase());
                    RecordSet set = new RecordSet(da, file, names, keyNames);
                    while (rs.next()) {
                        String[] values = new String[count];
                        for (int i = 0; i < values.length; i++) {
                            String v = rs.getString(i + 1);
                            // Null field values become empty strings; the key values below keep
                            // whatever getString returns.
                            values[i] = v == null ? "" : v;
                        }
                        String[] keyValues = new String[keyNames.size()];
                        for (int i = 0; i < keyValues.length; i++) keyValues[i] = rs.getString(count + i + 1);
                        set.add(new Record(values, keyValues));
                    }
                    return set;
                }
            }
        } catch (SQLException e) {
            // Only SQL errors are wrapped here; a DmeException from the checks above passes out
            // unchanged, and the connection is closed either way.
            throw new AgentException("DATABASE_ERROR", e);
        }
    }
}
