/*
 * Callback pair that receives, for a client address, either a call's result or its ProxyException,
 * each returning a boolean.
 */
package com.lorrovia.grid.proxy;

import com.lorrovia.grid.meta.API;

import java.net.InetSocketAddress;

@API
public interface ResponseHandler {

    boolean handleResponse(InetSocketAddress clientAddress, Object result);

    boolean handleError(InetSocketAddress clientAddress, ProxyException e);

}
