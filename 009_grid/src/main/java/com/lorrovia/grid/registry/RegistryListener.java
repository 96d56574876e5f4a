package com.lorrovia.grid.registry;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.node.JVM;

/**
 * Implement a RegistryListener to receive notifications about
 * changes in the state of the Registry.
 * 
 * <p>
 * Localization: none.
 */
@API
public interface RegistryListener {

    /**
     * Each callback receives the Registry whose state changed. The node callbacks also receive the
     * JVM that joined or left.
     */
    public void registryConnected(Registry registry);
	public void registryDisconnected(Registry registry);

    public void nodeRegistered(Registry registry, JVM jvm);
    public void nodeDeregistered(Registry registry, JVM jvm);
}
