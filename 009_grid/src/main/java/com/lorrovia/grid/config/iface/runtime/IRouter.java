package com.lorrovia.grid.config.iface.runtime;

import com.lorrovia.grid.config.iface.IModelObject;

import java.util.Collection;

/**
 * A router has an optional host, a main port and separate HTTP and HTTPS ports, and it serves a
 * set of connection dispatchers.
 */
public interface IRouter extends IModelObject {
    final String FILE_VERSION = "$Revision: 7116 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/iface/runtime/IRouter.java $";

    /**
     * @param host
     *            host (optional)
     */
    public void setHost(String host);

    /**
     * Host is optional, so callers must handle an unset value.
     */
    public String getHost();

    /**
     * @param name
     *            router name.
     */
    public void setName(String name);

    public String getName();

    /**
     * @param externalAddress
     *            external address.
     */
    public void setExternalAddress(String externalAddress);

    public String getExternalAddress();

    /**
     * @param port
     *            router port.
     */
    public void setPort(Integer port);

    /**
     * Boxed, as are the HTTP and HTTPS ports, so unboxing a null result throws
     * NullPointerException.
     */
    public Integer getPort();

    /**
     * @param port
     *            HTTP router port.
     */
    public void setHttpPort(Integer port);

    public Integer getHttpPort();

    /**
     * @param port
     *            HTTPS router port.
     */
    public void setHttpsPort(Integer port);

    public Integer getHttpsPort();

    /**
     * @param connectionDispatcher
     *            connection dispatcher to add.
     */
    public void addConnectionDispatcher(IConnectionDispatcher connectionDispatcher);

    /**
     * @param connectionDispatcher
     *            connection dispatcher to remove.
     */
    public void removeConnectionDispatcher(IConnectionDispatcher connectionDispatcher);

    /**
     * @return a collection of connection dispatchers.
     */
    public Collection<IConnectionDispatcher> getConnectionDispatchers();
}
