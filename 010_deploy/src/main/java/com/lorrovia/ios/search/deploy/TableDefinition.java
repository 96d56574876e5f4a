package com.lorrovia.ios.search.deploy;

/**
 * The definition of a table to index: the table of the data area, its index (repository) name and
 * its context groups.
 */
public class TableDefinition extends AbstractIndexableDefinition {

    private static final long serialVersionUID = 1L;

    public static final String TYPE = "TABLE";

    public TableDefinition(String id, String tableName, String indexName) {
        super(id, TYPE);
        m_tableName = tableName.toUpperCase();
        m_indexName = indexName;
    }

    public void addGroup(ContextGroup group) {
        addContextGroup(group);
    }
}
