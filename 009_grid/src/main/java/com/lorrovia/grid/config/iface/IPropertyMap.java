package com.lorrovia.grid.config.iface;

import java.util.Map;

/**
 * Interface for map properties.
 * 
 */
public interface IPropertyMap extends IProperty
{
    /**
     * Hides IProperty's FILE_VERSION.
     */
    @SuppressWarnings ( "hiding" )
    static final String FILE_VERSION = "$Revision: 6913 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/iface/IPropertyMap.java $";

    /**
     * Shared with IPropertyListMap, so a change here changes both property kinds.
     */
    public enum MapStrategy
    {
        /**
         * A new map clears any old values
         */
        replace,
        /**
         * A new map is merged with any existing map
         */
        merge
    };

    /**
     * Returns a map of values of this property, possibly empty
     */
    Map< String, String > getValues();

    /**
     * Override strategy
     */
    void setStrategy( MapStrategy strategy );

    /**
     * Returns the override strategy
     */
    MapStrategy getStrategy();
}
