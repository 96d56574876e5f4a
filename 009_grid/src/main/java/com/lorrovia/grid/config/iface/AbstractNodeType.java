package com.lorrovia.grid.config.iface;

import com.lorrovia.grid.config.iface.application.INodeTypeModule;

import java.util.Collection;

/**
 * A named node type with properties and modules. T is the module type, e.g. INodeTypeModule or
 * ICustomModule as the factory creates them.
 */
public interface AbstractNodeType < T extends INodeTypeModule >
        extends IPropertyHolder, IModelObject
{
    /**
     * Hides the FILE_VERSION of both super-interfaces.
     */
    @SuppressWarnings ( "hiding" )
    static final String FILE_VERSION = "$Revision: 6807 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/iface/AbstractNodeType.java $";

    /**
     * Sets the name
     * 
     * @param name
     *            the name
     */
    void setName( String name );

    /**
     * Returns the name
     */
    String getName();

    /**
     * Returns a collection of modules, possibly empty
     */
    Collection< T > getModules();

    /**
     * Adds a module to the collection of modules
     */
    void addModule( T module );

    /**
     * Removes a module from collection with a given name
     */
    T removeModule( String name );
}
