package com.lorrovia.grid.node.properties;

/**
 * Used to distinquish between value and container
 */
public abstract class SimpleValue implements PropertyValue
{

}
