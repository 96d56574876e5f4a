package com.lorrovia.grid.http;

import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.grid.proxy.ProxyInputStream;
import com.lorrovia.grid.proxy.ProxyOutputStream;
import com.lorrovia.grid.proxy.adapter.http.ConnectionEntryInfo;

import java.io.IOException;
import java.util.Map;

/**
 * Component that takes care of handling an HTTP request from
 * a proxy client and writing the HTTP response to a proxy
 * server.
 */
public interface HttpEndpointProxy
{
    final static String FILE_VERSION = "$Revision: 7490 $ $HeadURL: svn://vcs.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/http/HttpEndpointProxy.java $";
    /**
     * Process the HTTP request received from the proxy client and
     * write the HTTP response back to the proxy server.
     * 
     * @param connectionInfo
     *            some general and specific information about the
     *            HTTP request
     * @param pis
     *            HTTP request body sent from the proxy client
     * @param pos
     *            HTTP response body to return to the proxy server
     * @throws ProxyException
     *             if a problem occurs in the grid
     * @throws IOException
     *             if a problem occurs in the client-server connection
     */
    public void invoke(ConnectionEntryInfo connectionInfo, ProxyInputStream pis, ProxyOutputStream pos)
            throws ProxyException, IOException;

    /**
     * Process the HTTP request received from the proxy client and
     * write the HTTP response back to the proxy server.
     * 
     * @param connectionInfo
     *            some general and specific information about the
     *            HTTP request
     * @param customResponseHeaders
     *            headers to be added to the http response
     * @param pis
     *            HTTP request body sent from the proxy client
     * @param pos
     *            HTTP response body to return to the proxy server
     * @throws ProxyException
     *             if a problem occurs in the grid
     * @throws IOException
     *             if a problem occurs in the client-server connection
     */
    public void invoke(ConnectionEntryInfo connectionInfo, Map<String, String> customResponseHeaders, ProxyInputStream pis, ProxyOutputStream pos) throws ProxyException,
            IOException;
}
