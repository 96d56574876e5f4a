package com.lorrovia.ios.search.deploy;

import com.lorrovia.search.client.UserData;

import java.io.Serializable;

/**
 * Asks the search service for the next documents of a definition to index: the definition (its
 * table and data area), the user, the position of the first row and the batch size.
 */
public class S3IndexingRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private final AbstractIndexableDefinition m_definition;
    private final UserData m_userData;
    private final int m_offset;
    private final Integer m_batchSize;

    public S3IndexingRequest(AbstractIndexableDefinition definition, UserData userData, int offset, Integer batchSize) {
        m_definition = definition;
        m_userData = userData;
        m_offset = offset;
        m_batchSize = batchSize;
    }

    public AbstractIndexableDefinition getDefinition() { return m_definition; }
    public UserData getUserData() { return m_userData; }
    public int getOffset() { return m_offset; }
    public Integer getBatchSize() { return m_batchSize; }
}
