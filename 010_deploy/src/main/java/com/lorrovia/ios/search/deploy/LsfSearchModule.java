/*
 * A grid module that serves both proxy interfaces from one instance. startModule registers this
 * instance for each interface twice: under the key from the S3 properties and with no key.
 * stopModule removes those four registrations. Indexing keeps state: initializeIndexable creates
 * the getter that hasNext, next and getDocument then use, and initializeHitProcessor stores the
 * definition that processHits uses. Every proxy method is synchronized on the instance, so calls
 * from different callers run one at a time over this shared state.
 */
package com.lorrovia.ios.search.deploy;

import com.lorrovia.grid.node.application.ApplicationEntryPoint;
import com.lorrovia.grid.node.application.ModuleContext;
import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.grid.proxy.ProxyServer;
import com.lorrovia.ios.agent.UserProfile;
import com.lorrovia.ios.agent.container.AgentContainerFactory;
import com.lorrovia.ios.search.HitProcessorFactory;
import com.lorrovia.ios.search.common.ProxyUtils;
import com.lorrovia.search.client.RemoteClientException;
import com.lorrovia.search.client.SearchHit;
import com.lorrovia.search.client.UserData;
import com.lorrovia.search.client.managed.IndexableDocument;
import com.lorrovia.search.client.managed.RepositoryHit;

import java.util.List;

/**
 * The LSF node's side of the search plugins' grid proxies: a grid module that registers
 * IndexableProxy and HitProcessorProxy under the LSF node key (see ProxyUtils), for the table
 * plugins, and under the default key, for the comment attachment plugins, and answers them
 * from the data area's tables, with ClientDocumentGetter and the search service's hit processor.
 */
public class LsfSearchModule implements ApplicationEntryPoint, IndexableProxy, HitProcessorProxy {

    /**
     * Kept so stopModule deregisters under the same key that startModule used.
     */
    private String m_key;
    private ClientDocumentGetter m_getter;
    private AbstractIndexableDefinition m_definition;

    public boolean startModule(ModuleContext context) {
        // Fails with IllegalStateException when no key can be found, before anything is
        // registered.
        m_key = ProxyUtils.toLSFNodeProxyKey(DocumentUpdaterPlugin.getProxyProperties());
        ProxyServer.registerProxy(IndexableProxy.class, m_key, this);
        ProxyServer.registerProxy(HitProcessorProxy.class, m_key, this);
        ProxyServer.registerProxy(IndexableProxy.class, this);
        ProxyServer.registerProxy(HitProcessorProxy.class, this);
        return true;
    }

    public void stopModule() {
        ProxyServer.deregisterProxy(IndexableProxy.class, m_key);
        ProxyServer.deregisterProxy(HitProcessorProxy.class, m_key);
        ProxyServer.deregisterProxy(IndexableProxy.class);
        ProxyServer.deregisterProxy(HitProcessorProxy.class);
    }

    public synchronized void initializeIndexable(AbstractIndexableDefinition definition, UserData userData) throws ProxyException {
        try {
            m_getter = ClientDocumentGetter.createInstance(definition, userData);
            m_getter.initialize();
        } catch (RemoteClientException e) {
            // Wraps RemoteClientException so the caller gets a ProxyException with the same
            // message and cause.
            throw new ProxyException(e.getMessage(), e);
        }
    }

    public synchronized boolean hasNext() throws ProxyException {
        try {
            return m_getter.hasNext();
        } catch (RemoteClientException e) {
            throw new ProxyException(e.getMessage(), e);
        }
    }

    public synchronized IndexableDocument next() throws ProxyException {
        try {
            return m_getter.next();
        } catch (RemoteClientException e) {
            throw new ProxyException(e.getMessage(), e);
        }
    }

    public synchronized IndexableDocument getDocument(String documentId) throws ProxyException {
        return m_getter.getDocument(documentId);
    }

    public synchronized void initializeHitProcessor(AbstractIndexableDefinition definition) {
        m_definition = definition;
    }

    public synchronized List<SearchHit> processHits(List<RepositoryHit> hits, UserData userData) throws ProxyException {
        try {
            UserProfile user = AgentContainerFactory.getInstance().createUserProfile(userData.getId());
            // A missing profile becomes a ProxyException naming the user; the first catch below
            // rethrows it unchanged instead of wrapping it again.
            if (user == null) throw new ProxyException("No profile for user " + userData.getId());
            return HitProcessorFactory.createHitProcessor(m_definition, user).processHits(hits);
        } catch (ProxyException e) {
            throw e;
        } catch (Exception e) {
            throw new ProxyException(e.getMessage(), e);
        }
    }
}
