/*
 * Public static entry point that hands every call to ProxyServerImpl. It registers managed proxies
 * by implementation class name or by factory, registers proxy instances, and deregisters them.
 * String keys are turned into a KeySet, and overloads without a key use DEFAULT_KEY. Connection
 * handlers are added or removed under the current module's application name, or under "SYSTEM"
 * when no module is current. Codec registration and the local address lookup pass straight
 * through.
 */
package com.lorrovia.grid.proxy;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.node.application.ModuleInfo;
import com.lorrovia.grid.node.application.ModuleInfoImpl;
import com.lorrovia.grid.proxy.access.Privilege;
import com.lorrovia.grid.proxy.adapter.ConnectionAdapterImpl;
import com.lorrovia.grid.proxy.adapter.ConnectionHandler;
import com.lorrovia.grid.proxy.codec.CodecSettings;
import com.lorrovia.grid.proxy.key.KeySet;

import java.net.InetSocketAddress;

@API
public class ProxyServer
{
    static final String FILE_VERSION = "$Revision: 7165 $ $HeadURL: svn://repo.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/proxy/ProxyServer.java $";

    /**
     * Key used by every overload that takes no key.
     */
    public static final String DEFAULT_KEY = "";

    /**
     * Registers an implementation by class name, unlike registerProxy, which takes a ready
     * instance.
     */
    public static <T> void registerManagedProxy( Class<T> iface, String implClassName )
    {
        ProxyServerImpl.registerManagedProxy( iface, KeySet.fromString( DEFAULT_KEY ), implClassName );
    }

    public static <T> void registerManagedProxy( Class<T> iface, String key, String implClassName )
    {
        ProxyServerImpl.registerManagedProxy( iface, KeySet.fromString( key ), implClassName );
    }

    public static <T> void registerManagedProxy( Class<T> iface, KeySet keySet, String implClassName )
    {
        ProxyServerImpl.registerManagedProxy( iface, keySet, implClassName );
    }

    public static <T> void registerManagedProxy( Class<T> iface, ManagedProxyFactory<T> factory )
    {
        ProxyServerImpl.registerManagedProxy( iface, KeySet.fromString( DEFAULT_KEY ), factory );
    }

    public static <T> void registerManagedProxy( Class<T> iface, String key, ManagedProxyFactory<T> factory )
    {
        ProxyServerImpl.registerManagedProxy( iface, KeySet.fromString( key ), factory );
    }

    public static <T> void registerManagedProxy( Class<T> iface, KeySet keySet, ManagedProxyFactory<T> factory )
    {
        ProxyServerImpl.registerManagedProxy( iface, keySet, factory );
    }

    public static <T> void registerProxy( Class<T> iface, Object instance )
    {
        ProxyServerImpl.registerProxy( iface, KeySet.fromString( DEFAULT_KEY ), instance );
    }

    public static <T> void registerProxy( Class<T> iface, String key, Object instance )
    {
        ProxyServerImpl.registerProxy( iface, KeySet.fromString( key ), instance );
    }

    public static <T> void registerProxy( Class<T> iface, KeySet keySet, Object instance )
    {
        ProxyServerImpl.registerProxy( iface, keySet, instance );
    }

    public static <T> boolean deregisterProxy( Class<T> iface )
    {
        return deregisterProxy( iface, DEFAULT_KEY );
    }

    /**
     * The string key is passed through as is, not converted with KeySet.fromString as the register
     * methods do.
     */
    public static <T> boolean deregisterProxy( Class<T> iface, String key )
    {
        return ProxyServerImpl.deregisterProxy( iface, key );
    }

    public static <T> boolean deregisterProxy( Class<T> iface, KeySet keySet )
    {
        // Converts the KeySet back to a string, so it matches only where that form equals the
        // registered key.
        return ProxyServerImpl.deregisterProxy( iface, keySet.toString() );
    }

    public static void deregisterConnectionHandler( String dispatcherName )
    {
        // Without a current module, the handler is looked up under "SYSTEM".
        ModuleInfo mi = ModuleInfoImpl.getCurrent();
        // An empty anonymous Privilege subclass instance is created and passed with each add or
        // remove.
        ConnectionAdapterImpl.remove( mi == null ? "SYSTEM" : mi.getModuleKey().getApplicationName(),
                                      dispatcherName, new Privilege()
                                      {
                                      } );
    }

    public static void registerConnectionHandler( String dispatcherName, ConnectionHandler connectionHandler )
    {
        // Names are trimmed before the length check, so "  " is rejected as blank.
        // deregisterConnectionHandler performs no such check.
        if( dispatcherName == null || dispatcherName.trim().length() == 0 )
        {
            throw new RuntimeException( "dispatcher name can not be blank or null" );
        }
        else
        {
            ModuleInfo mi = ModuleInfoImpl.getCurrent();
            ConnectionAdapterImpl.add(
                                       mi == null ? "SYSTEM" : mi.getModuleKey().getApplicationName(),
                                       dispatcherName, connectionHandler, new Privilege()
                                       {
                                       } );
        }
    }

    /**
     * Delegates with null settings.
     */
    public static void registerCodec( String name, String implClassName )
    {
        registerCodec( name, implClassName, null );
    }

    public static void registerCodec( String name, String implClassName, CodecSettings settings )
    {
        ProxyServerImpl.registerCodec( name, implClassName, settings );
    }

    public static InetSocketAddress getLocalAddress()
    {
        return ProxyServerImpl.getLocalAddress();
    }

}
