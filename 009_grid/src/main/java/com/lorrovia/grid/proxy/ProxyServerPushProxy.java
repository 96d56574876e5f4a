/*
 * Declares no members and inherits every ProxyServerProxy operation unchanged.
 */
package com.lorrovia.grid.proxy;

interface ProxyServerPushProxy extends ProxyServerProxy
{
}
