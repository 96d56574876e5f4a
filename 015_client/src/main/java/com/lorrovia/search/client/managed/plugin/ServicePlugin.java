package com.lorrovia.search.client.managed.plugin;

/**
 * A plugin to extend the behavior of mid-tier service instances.
 *
 * Plugin instances are given a <code>PluginContext</code> in initialization.
 * The context is valid until the plugin is destroyed.
 */
public interface ServicePlugin {
  /**
   * Notification that the plugin is being added to the system.
   */
  public void init(PluginContext context);
  /**
   * Notification that the plugin is being removed from the system.
   * The context argument passed to <code>init</code> is now invalid.
   */
  public void destroy();
}
