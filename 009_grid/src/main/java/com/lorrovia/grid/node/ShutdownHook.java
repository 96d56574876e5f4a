/*
 * Contract for a named task that exposes a shutdown action taking no arguments.
 */
package com.lorrovia.grid.node;

public interface ShutdownHook
{
    void shutdown();
    String getName();
}
