/*
 * Turns the DAO's offset-based batches into a one-document-at-a-time iterator. initialize resets
 * the position and reads the first batch, and hasNext reads another batch only when the buffer is
 * empty and the table is not yet exhausted.
 */
package com.lorrovia.ios.search.deploy;

import com.lorrovia.search.client.RemoteClientException;
import com.lorrovia.search.client.managed.IndexableDocument;

import java.util.LinkedList;
import java.util.List;

/**
 * Iterates over all documents of a TableIndexDao, reading one batch of rows at a time.
 */
public class TableRowBuffer {

    private final TableIndexDao m_dao;
    private final LinkedList<IndexableDocument> m_buffer = new LinkedList<IndexableDocument>();
    private int m_offset;
    private boolean m_exhausted;

    public TableRowBuffer(TableIndexDao dao) {
        m_dao = dao;
    }

    public void initialize() throws RemoteClientException {
        m_buffer.clear();
        m_offset = 0;
        m_exhausted = false;
        fill();
    }

    public boolean hasNext() throws RemoteClientException {
        if (m_buffer.isEmpty() && !m_exhausted) fill();
        return !m_buffer.isEmpty();
    }

    public IndexableDocument next() throws RemoteClientException {
        return hasNext() ? m_buffer.removeFirst() : null;
    }

    private void fill() throws RemoteClientException {
        List<IndexableDocument> batch = m_dao.fetchBatch(m_offset);
        m_offset += batch.size();
        // A short batch marks the end, e.g. 37 rows with a batch size of 100; when the last batch
        // is exactly full, one more fetch first returns an empty batch.
        m_exhausted = batch.size() < m_dao.getBatchSize();
        m_buffer.addAll(batch);
    }
}
