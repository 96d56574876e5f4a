package com.lorrovia.grid.config.iface;

/**
 * Interface for all general properties.
 * 
 */
public interface IProperty extends IModelObject
{
    /**
     * Hides IModelObject's FILE_VERSION.
     */
    @SuppressWarnings ( "hiding" )
    static final String FILE_VERSION = "$Revision: 6913 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/iface/IProperty.java $";

    /**
     * The four values line up with the sub-interfaces: Single, Multi, Map and Listmap with the
     * single-value, multiple-value, map and list-map property interfaces.
     */
    enum PropertyValueType
    {
        /**
         * A single string value
         */
        Single,
        /**
         * Multiple string values (not key-value)
         */
        Multi,
        /**
         * A key-value map with a 1:1 relation between entry and value
         */
        Map,
        /**
         * A key-value list map with a 1:n relation between entry and value
         */
        Listmap
    };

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
     * Returns the type
     */
    PropertyValueType getType();
}
