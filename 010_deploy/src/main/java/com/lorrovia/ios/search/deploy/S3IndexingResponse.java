/*
 * The serializable result of one indexing batch, built through Builder. addDocuments may be called
 * several times to collect documents in order, setHasMore records whether more follow, and build
 * hands the builder's list to the response.
 */
package com.lorrovia.ios.search.deploy;

import com.lorrovia.search.client.managed.IndexableDocument;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The documents the search service read for an S3IndexingRequest, and whether more follow.
 */
public class S3IndexingResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private final ArrayList<IndexableDocument> m_documents;
    private final boolean m_hasMore;

    public static class Builder {
        private final ArrayList<IndexableDocument> m_documents = new ArrayList<IndexableDocument>();
        private boolean m_hasMore;

        public Builder addDocuments(List<IndexableDocument> documents) { m_documents.addAll(documents); return this; }
        public Builder setHasMore(boolean hasMore) { m_hasMore = hasMore; return this; }

        public S3IndexingResponse build() {
            // Passes the builder's own list, not a copy, so documents added to the builder after
            // build also appear in the built response.
            return new S3IndexingResponse(m_documents, m_hasMore);
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    private S3IndexingResponse(ArrayList<IndexableDocument> documents, boolean hasMore) {
        m_documents = documents;
        m_hasMore = hasMore;
    }

    public List<IndexableDocument> getDocuments() { return m_documents; }
    public boolean hasMore() { return m_hasMore; }
}
