package com.lorrovia.ios.search.deploy;

/**
 * The definition of the comment attachments of a table's records: the attachment table of the data
 * area, its index (repository) name and its context groups.
 */
public class CmntAttachmentDefinition extends AbstractIndexableDefinition {

    private static final long serialVersionUID = 1L;

    public static final String TYPE = "CMNTATTACHMENT";

    public CmntAttachmentDefinition(String id, String attachmentTable, String indexName) {
        super(id, TYPE);
        m_tableName = attachmentTable.toUpperCase();
        m_indexName = indexName;
    }

    public void addGroup(ContextGroup group) {
        addContextGroup(group);
    }
}
