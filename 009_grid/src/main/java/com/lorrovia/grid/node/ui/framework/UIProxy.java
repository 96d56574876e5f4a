/*
 * Declares the remote interface through which a UI client sends requests with streamed input and
 * output, fetches images by name and obtains download data; every method can fail with
 * ProxyException or UIAccessDeniedException.
 */
package com.lorrovia.grid.node.ui.framework;

import com.lorrovia.grid.proxy.AdminProxy;
import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.grid.proxy.ProxyInputStream;
import com.lorrovia.grid.proxy.ProxyOutputStream;
import com.lorrovia.grid.proxy.access.Session;
import com.lorrovia.grid.proxy.codec.Codecs;
import com.lorrovia.grid.ui.framework.DownloadData;
import com.lorrovia.grid.ui.framework.UIAccessDeniedException;
import com.lorrovia.grid.ui.meta.framework.UIClientRequest;
import com.lorrovia.grid.ui.meta.framework.UIClientResponse;

/**
 * Being an AdminProxy, this interface is skipped by LoadBalancer when it looks up the configured
 * application and module names.
 */
@AdminProxy
public interface UIProxy {
    static final String CODEC_NAME = "ui.zip";
    @Codecs(CODEC_NAME)
    UIClientResponse processRequest(UIClientRequest request, ProxyInputStream[] in, ProxyOutputStream out) throws ProxyException, UIAccessDeniedException;
    ProxyInputStream getImage(String imageName) throws ProxyException, UIAccessDeniedException;
    DownloadData getDownloadData(UIClientRequest request) throws ProxyException, UIAccessDeniedException;
    
    @Session
    void foo() throws ProxyException;
}
