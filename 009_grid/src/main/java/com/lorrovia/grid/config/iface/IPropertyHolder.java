package com.lorrovia.grid.config.iface;

import java.util.Collection;

/**
 * Properties are added and removed by object. getProperties returns a Collection, so no order is
 * promised.
 */
public interface IPropertyHolder
{
    @SuppressWarnings ( "hiding" )
    static final String FILE_VERSION = "$Revision: 6807 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/iface/IPropertyHolder.java $";

    /**
     * Adds a property to the collection of properties.
     * 
     * @param property
     *            an admin property object
     */
    void addProperty( IProperty property );

    /**
     * Removes a property from the collection of properties.
     * 
     * @param property
     *            an admin property object
     */
    void removeProperty( IProperty property );

    /**
     * Returns a collection of properties, possibly empty.
     */
    Collection< IProperty > getProperties();
}
