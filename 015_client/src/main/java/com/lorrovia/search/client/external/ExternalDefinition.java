package com.lorrovia.search.client.external;

import java.io.Serializable;

/**
 * Extends Serializable, so implementing classes must keep all their fields serializable.
 */
public interface ExternalDefinition extends Serializable {

    public final static String VERSION_INFO = "@(#)$Header$";

    /**
     * Gets the ID for this external source.
     */
    public String getId();

    /**
     * Gets the external search server type.
     */
    public String getType();

    /**
     * Gets the source (path) for the external source.  Will usually be a URL.
     */
    public String getSource();
}
