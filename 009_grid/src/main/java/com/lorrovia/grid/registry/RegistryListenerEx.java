package com.lorrovia.grid.registry;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.node.JVM;

/**
 * Internal class. May change or disappear in the future.
 * 
 * <p>
 * Localization: none.
 */
@API
public abstract class RegistryListenerEx implements RegistryListener {

	/**
	 * Final and empty, so subclasses hear of disconnects only through the two-argument form, which
	 * also gives the registry JVM.
	 */
	public final void registryDisconnected(Registry registry) {
		// no op - these guys use the extended method instead
	}

	public abstract void registryDisconnected(Registry registry, JVM registryJVM);
}
