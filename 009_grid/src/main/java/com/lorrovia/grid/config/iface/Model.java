package com.lorrovia.grid.config.iface;

import org.w3c.dom.Document;

/**
 * getSchemaVersion names the schema the DOM serialization targets. SchemaVersion constants are
 * declared oldest first, so enum comparisons follow schema age, and new versions belong at the
 * end.
 */
public interface Model
{
    @SuppressWarnings ( "hiding" )
    static final String FILE_VERSION = "$Revision: 6813 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/iface/Model.java $";

    /**
     * This enum declares the versions of model that exist in xml format.
     */
    public enum SchemaVersion
    {
        /**
         * Initial version of the model
         */
        ver2,

        /**
         * Second version of the model
         */
        ver3;
    }

    /**
     * Persist method.
     * 
     * @param document
     *            DOM Document
     */
    void serializeModel( Document document );

    /**
     * Method for getting the target model version.
     * 
     * @return the schema version.
     */
    SchemaVersion getSchemaVersion();
}
