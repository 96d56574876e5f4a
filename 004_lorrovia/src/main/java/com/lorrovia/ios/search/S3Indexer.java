/*
 * Reads one batch of documents from a table for a search indexing request and reports whether more
 * may follow. The builder checks that the request and its definition are present before the
 * private constructor runs. processRequest then builds a TableIndexDao for the request's
 * definition, user and batch size. It reads the batch at the request's offset and wraps the
 * documents in a response.
 */
package com.lorrovia.ios.search;

import com.lorrovia.ios.agent.UserProfile;
import com.lorrovia.ios.search.deploy.S3IndexingRequest;
import com.lorrovia.ios.search.deploy.S3IndexingResponse;
import com.lorrovia.ios.search.deploy.TableIndexDao;
import com.lorrovia.search.client.RemoteClientException;
import com.lorrovia.search.client.UserDataImpl;
import com.lorrovia.search.client.managed.IndexableDocument;

import java.util.List;

/**
 * Serves one indexing request of the search server: reads the next batch of the definition's table
 * as documents, for the signed-on user.
 */
public class S3Indexer {

    /**
     * Never null once built, and the same is true of its definition.
     */
    private final S3IndexingRequest m_request;
    /**
     * Read only when the request carries no user data of its own.
     */
    private final UserProfile m_user;

    public static class Builder {
        private S3IndexingRequest m_request;
        private UserProfile m_user;

        public Builder setRequest(S3IndexingRequest request) { m_request = request; return this; }
        public Builder setUserProfile(UserProfile user) { m_user = user; return this; }

        public S3Indexer build() {
            // The user profile is not checked here.
            if (m_request == null || m_request.getDefinition() == null)
                throw new IllegalArgumentException("Indexing request or its definition is null.");
            return new S3Indexer(m_request, m_user);
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    private S3Indexer(S3IndexingRequest request, UserProfile user) {
        m_request = request;
        m_user = user;
    }

    public S3IndexingResponse processRequest() throws RemoteClientException {
        // Uses the request's own user data when present, and otherwise builds one from the
        // signed-on user's id.
        TableIndexDao dao = TableIndexDao.newBuilder().setDefinition(m_request.getDefinition())
                .setUser(m_request.getUserData() != null ? m_request.getUserData() : new UserDataImpl(m_user.getUserId()))
                .setBatchRecordSize(m_request.getBatchSize()).build();
        List<IndexableDocument> docs = dao.fetchBatch(m_request.getOffset());
        // A full batch is taken to mean more rows may follow. With a DAO batch size of 100, 100
        // documents give hasMore true and 37 give false.
        return S3IndexingResponse.newBuilder().addDocuments(docs).setHasMore(docs.size() == dao.getBatchSize()).build();
    }
}
