package com.lorrovia.grid.config.iface;

import java.util.List;
import java.util.Map;

/**
 * Interface for list map properties.
 * 
 */
public interface IPropertyListMap extends IProperty
{
    /**
     * Hides IProperty's FILE_VERSION. The strategy reuses IPropertyMap.MapStrategy, so replace and
     * merge mean the same as for plain maps.
     */
    @SuppressWarnings ( "hiding" )
    static final String FILE_VERSION = "$Revision: 6913 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/iface/IPropertyListMap.java $";

    /**
     * Returns a map of values of this property, possibly empty
     */
    Map< String, List< String >> getValues();

    /**
     * Override strategy
     */
    void setStrategy( IPropertyMap.MapStrategy strategy );

    /**
     * Returns the override strategy
     */
    IPropertyMap.MapStrategy getStrategy();
}
