package com.lorrovia.grid.config.iface;

import java.util.EnumSet;

/**
 * Interface for single value properties.
 * 
 */
public interface IPropertySingleValue extends IProperty
{
    /**
     * Hides IProperty's FILE_VERSION.
     */
    @SuppressWarnings ( "hiding" )
    static final String FILE_VERSION = "$Revision: 6807 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/iface/IPropertySingleValue.java $";

    /**
     * Used as an EnumSet, so a value can ask for system and environment variables together, or
     * neither. setVariableType also accepts null.
     */
    public enum VariableType
    {
        /**
         * A system variable
         */
        system,
        /**
         * An environment variable
         */
        environment
    };

    /**
     * Sets the value
     * 
     * @param value
     *            Property value
     */
    void setValue( String value );

    /**
     * Returns the value of this property
     */
    String getValue();

    /**
     * Sets the types of variables in the value that need to be expanded before sent to a target JVM
     * 
     * @param variables
     *            possible types of variables to resolve (can also be null)
     */
    void setVariableType( EnumSet< VariableType > variables );

    /**
     * Gets the types of variables in the value that need to be expanded before sent to a target JVM
     * 
     * @return the variable types
     */
    EnumSet< VariableType > getVariableType();
}
