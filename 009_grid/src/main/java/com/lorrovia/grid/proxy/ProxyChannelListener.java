package com.lorrovia.grid.proxy;

/**
 * Every callback receives channels of every type, so implementations must filter by type
 * themselves.
 */
public interface ProxyChannelListener {

    /**
     * Called when a new proxy channel is opened of any type.
     *
     * @param proxyChannel
     */
    void openedChannel(ProxyChannel proxyChannel);

    /**
     * Called when a proxy channel is closed of any type.
     *
     * @param proxyChannel
     */
    void closedChannel(ProxyChannel proxyChannel);

    /**
     * Called when a channel is registered that already exists.
     *
     * @param proxyChannel
     */
    void existingChannel(ProxyChannel proxyChannel);

}
