package com.lorrovia.grid.ui.meta.widget.iface;

import com.lorrovia.grid.meta.API;

/**
 * Ids only need to be unique within the immediate parent, so the same id may recur elsewhere in
 * the widget tree.
 */
@API
public interface Id {

    /**
     * Gets the Component ID of this component that uniquely identifies it within its immediate parent component.
     */
    String getId();

    /**
     * Assigns a Component ID to this component that uniquely identifies it within its immediate parent component. Every
     * component that uses validation or that is dependent upon a pre-output processor MUST have a Component ID.
     * 
     * Note: a Component ID may be private (or the absence of a Component ID) if the component is completely self
     * contained.
     */
    void setId(String id);
}
