/*
 * Reads a definition's table over JDBC, using one Dme connection and one statement per call. query
 * selects the primary key columns followed by one column per element definition. It either pages
 * through the table in key order (fetchBatch) or picks one row by its key values (fetchRecord).
 * Each row becomes a document whose ID is the trimmed key values joined by '=', with one element
 * per definition holding the trimmed column text, or an empty string for NULL. Builder checks the
 * definition and settles the batch size before the DAO exists.
 */
package com.lorrovia.ios.search.deploy;

import com.lorrovia.ios.agent.AgentException;
import com.lorrovia.ios.dig.db.Dme;
import com.lorrovia.search.client.RemoteClientException;
import com.lorrovia.search.client.UserData;
import com.lorrovia.search.client.managed.IndexableDocument;
import com.lorrovia.search.client.managed.IndexableDocumentImpl;
import com.lorrovia.search.client.managed.IndexableElementDefinition;
import com.lorrovia.search.client.managed.IndexableElementImpl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the rows of a definition's table (in its data area, on the data areas' database, see Dme)
 * as indexable documents: one element per element definition, the document ID being the row's
 * primary key values joined by '='.
 */
public class TableIndexDao {

    /** Rows read per batch when no batch size is given. */
    public static final int DEFAULT_BATCH_SIZE = 100;

    private final UserData m_user;
    private final AbstractIndexableDefinition m_definition;
    private final int m_batchSize;

    public static class Builder {
        private UserData m_user;
        private AbstractIndexableDefinition m_definition;
        private Integer m_batchSize;

        public Builder setUser(UserData user) { m_user = user; return this; }
        public Builder setDefinition(AbstractIndexableDefinition definition) { m_definition = definition; return this; }
        public Builder setBatchRecordSize(Integer batchSize) { m_batchSize = batchSize; return this; }

        public TableIndexDao build() {
            if (m_definition == null) throw new IllegalArgumentException("Definition is null.");
            // A missing, zero or negative batch size falls back to DEFAULT_BATCH_SIZE, so
            // m_batchSize is always positive; e.g. 0 or -5 gives 100.
            return new TableIndexDao(m_user, m_definition, m_batchSize == null || m_batchSize <= 0 ? DEFAULT_BATCH_SIZE : m_batchSize);
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    private TableIndexDao(UserData user, AbstractIndexableDefinition definition, int batchSize) {
        m_user = user;
        m_definition = definition;
        m_batchSize = batchSize;
    }

    public int getBatchSize() {
        return m_batchSize;
    }

    /** The key fields of the table, whose values joined by '=' make a document ID. */
    public List<String> getKeyFields() {
        try (Connection con = Dme.getConnection()) {
            // Upper-cases the data area as query does; a null data area surfaces as the
            // IllegalStateException below.
            return Dme.getIndexFields(con, m_definition.getDataArea().toUpperCase(), m_definition.getTableName(), null);
        } catch (Exception e) {
            throw new IllegalStateException("Error reading the keys of " + m_definition.getTableName(), e);
        }
    }

    /** The documents of the rows from the given position on, at most one batch, in key order. */
    public List<IndexableDocument> fetchBatch(int offset) throws RemoteClientException {
        try {
            // query replaces %KEYS% with the key column list; e.g. with key columns A and B, batch
            // size 100 and offset 200, the tail becomes ORDER BY A, B LIMIT 100 OFFSET 200, with
            // each name quoted by Dme.quote.
            return query(" ORDER BY %KEYS% LIMIT " + m_batchSize + " OFFSET " + offset, null);
        } catch (Exception e) {
            throw new RemoteClientException("Error reading " + m_definition.getTableName() + " for " + m_definition.getId(), e);
        }
    }

    /** The document of the row with the given ID, or null when there is none. */
    public IndexableDocument fetchRecord(String documentId) {
        try {
            // The split limit -1 keeps trailing empty values, so "X=" yields two values; an ID
            // with the wrong number of parts returns null rather than failing.
            List<IndexableDocument> docs = query(null, documentId.split("=", -1));
            return docs.isEmpty() ? null : docs.get(0);
        } catch (Exception e) {
            throw new IllegalStateException("Error reading " + documentId + " of " + m_definition.getTableName(), e);
        }
    }

    private List<IndexableDocument> query(String tail, String[] keyValues) throws AgentException, SQLException {
        String da = m_definition.getDataArea();
        if (da == null || da.length() == 0)
            throw new AgentException("No data area set for definition " + m_definition.getId());
        da = da.toUpperCase();
        String table = m_definition.getTableName();
        IndexableElementDefinition[] elements = m_definition.getElementDefinitions();
        try (Connection con = Dme.getConnection()) {
            List<String> keys = Dme.getIndexFields(con, da, table, null);
            // Without key columns a row has no ID, and fetchRecord could not find it again.
            if (keys.isEmpty()) throw new AgentException("Table " + table + " of " + da + " has no primary key");
            StringBuilder cols = new StringBuilder(), keyList = new StringBuilder(), where = new StringBuilder();
            for (String k : keys) {
                cols.append(cols.length() > 0 ? ", " : "").append(Dme.quote(k));
                keyList.append(keyList.length() > 0 ? ", " : "").append(Dme.quote(k));
                where.append(where.length() > 0 ? " AND " : " WHERE ").append(Dme.quote(k)).append(" = ?");
            }
            for (IndexableElementDefinition e : elements) cols.append(", ").append(Dme.quote(e.getName()));
            // The key columns come first, so result columns 1 to keys.size() build the ID and the
            // element values start at keys.size()+1.
            String sql = "SELECT " + cols + " FROM " + Dme.quote(da) + "." + Dme.quote(table)
                    + (keyValues != null ? where.toString() : tail.replace("%KEYS%", keyList));
            List<IndexableDocument> docs = new ArrayList<IndexableDocument>();
            try (PreparedStatement ps = con.prepareStatement(sql)) {
                if (keyValues != null) {
                    // Checked after preparing but before executing, so a mismatched ID returns an
                    // empty list and no query runs.
                    if (keyValues.length != keys.size()) return docs;
                    for (int i = 0; i < keyValues.length; i++) ps.setString(i + 1, keyValues[i]);
                }
                try (ResultSet rs = ps.executeQuery()) {
                    while (rs.next()) {
                        StringBuilder id = new StringBuilder();
                        // E.g. key values "ACME " and " 42" give the ID ACME=42, which fetchRecord
                        // splits back into the two key values.
                        for (int i = 1; i <= keys.size(); i++) id.append(i > 1 ? "=" : "").append(rs.getString(i).trim());
                        IndexableDocumentImpl doc = new IndexableDocumentImpl(id.toString());
                        for (int i = 0; i < elements.length; i++) {
                            String v = rs.getString(keys.size() + i + 1);
                            doc.addElement(new IndexableElementImpl(elements[i], v == null ? "" : v.trim()));
                        }
                        docs.add(doc);
                    }
                }
            }
            return docs;
        }
    }
}
