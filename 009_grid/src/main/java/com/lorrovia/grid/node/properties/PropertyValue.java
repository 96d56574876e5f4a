package com.lorrovia.grid.node.properties;

import com.lorrovia.grid.config.iface.IProperty;

/**
 * Base interface representing the actual, found values of a Property in the treatment of hierarchical property value chains.
 *
 * Implementing classes include:
 *
 *    MultiValue      for List<String> values
 *    MapValue        for Map<String,String>
 *    ListMapValue    for Map<String,List<String>>
 */
public interface PropertyValue {

    /**
     * Adds the latest received value of the named Property as sorted in the top most PropertyContext.
     * 
     * @param add
     */
    void addValues(PropertyValue add);

    /**
     * Generate a copy of the underlying PropertyValue.
     * 
     * @return PropertyValue
     */
    PropertyValue copy();

    /**
     * True Indicates that there is no more override values to be processed as the current end of the chain has been reached.
     * 
     * @return boolean
     */
    boolean isTerminalStrategy();

    /**
     * Return the type that has been currently set by the combined set of values for this Property.
     * 
     * @return PropertyValueType
     */
    IProperty.PropertyValueType getType();

}
