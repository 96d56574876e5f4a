package com.lorrovia.grid.config.iface;

import java.io.Serializable;

/**
 * Base interface for all configuration objects.
 * 
 */
public interface IModelObject extends Serializable
{
    /**
     * Every model object is Serializable, so a non-transient field whose type is not serializable
     * makes serializing the object fail.
     */
    @SuppressWarnings ( "hiding" )
    static final String FILE_VERSION = "$Revision: 6955 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/iface/IModelObject.java $";

    /**
     * Returns a string key uniquely identifying this object
     */
    String getKey();

    /**
     * Validates this object, reporting any problems to the given {@link ValidationCallback}.
     * 
     */
    void validate( ValidationCallback callbackHandler );

    /**
     * Appends a description of this object to the builder.
     * 
     * @param builder
     *            the builder
     * @param indent
     *            indent level
     */
    void toString( StringBuilder builder, int indent );
}
