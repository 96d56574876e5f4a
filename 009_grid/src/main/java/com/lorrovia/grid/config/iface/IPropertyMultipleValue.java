package com.lorrovia.grid.config.iface;

import java.util.List;

/**
 * A property holding a list of string values.
 */
public interface IPropertyMultipleValue extends IProperty
{
    /**
     * Hides IProperty's FILE_VERSION.
     */
    @SuppressWarnings ( "hiding" )
    static final String FILE_VERSION = "$Revision: 6807 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/iface/IPropertyMultipleValue.java $";

    /**
     * Separate from IPropertyMap.MapStrategy: lists have no merge option, but new values can be
     * placed before existing ones.
     */
    public enum OverrideStrategy
    {
        append, prepend, replace
    };

    /**
     * @param overrideStrategy
     *            the override strategy
     */
    void setOverrideStrategy( OverrideStrategy overrideStrategy );

    /**
     * @return override strategy
     */
    OverrideStrategy getOverrideStrategy();

    /**
     * Adds a value to the collection of values.
     * 
     * @param value
     *            a String
     */
    void addValue( String value );

    /**
     * Removes a value from the collection of values.
     * 
     * @param value
     *            a String
     */
    void removeValue( String value );

    /**
     * Returns a list of values of this property, possibly empty
     */
    List< String > getValues();
}
