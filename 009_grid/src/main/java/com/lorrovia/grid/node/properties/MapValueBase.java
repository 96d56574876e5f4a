package com.lorrovia.grid.node.properties;

import com.lorrovia.grid.config.iface.IPropertyMap;

/**
 * Represents the base class for all Map-based Values (Map, ListMap etc).
 *
 * @NotThreadSafe
 */
public abstract class MapValueBase implements PropertyValue {

    /**
     * Stays null when the no-argument constructor is used. A null strategy is not terminal.
     */
    protected IPropertyMap.MapStrategy strategy;

    public MapValueBase() {
    }

    MapValueBase(IPropertyMap.MapStrategy strategy) {
        this.strategy = strategy;
    }

    public final IPropertyMap.MapStrategy getStrategy() {
        return strategy;
    }

    /**
     * Only replace stops the chain. Every other strategy lets lower-level values merge in.
     */
    @Override
    public final boolean isTerminalStrategy() {
        return strategy == IPropertyMap.MapStrategy.replace;
    }

}
