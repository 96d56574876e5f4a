/*
 * Holds one list-map property value: an insertion-ordered map from key to a list of strings, plus
 * the map strategy kept by the base class. When values are combined, addValues folds in another
 * list-map at the key level, and the strategy of the incoming value decides whether existing keys
 * survive. copy produces a new map whose entries point at the same List objects.
 */
package com.lorrovia.grid.node.properties;

import com.lorrovia.grid.config.iface.IProperty;
import com.lorrovia.grid.config.iface.IPropertyListMap;
import com.lorrovia.grid.config.iface.IPropertyMap;
import com.lorrovia.grid.config.model.util.ConfigurationException;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents a List-map combination of key value pairs where each Key maps to a List<String> with an order.
 *
 * @NotThreadSafe
 */
public class ListMapValue extends MapValueBase implements Serializable {

    private static final long serialVersionUID = 1L;
    private final Map<String, List<String>> values = new LinkedHashMap<String, List<String>>();

    /**
     * The inherited strategy stays null here, so isTerminalStrategy returns false.
     */
    protected ListMapValue() {
    }

    /**
     * Creates a value from a configured list-map property.
     */
    public ListMapValue(IPropertyListMap listMap) {
        super(listMap.getStrategy());
        values.putAll(listMap.getValues());
    }

    public ListMapValue(IPropertyMap.MapStrategy strategy) {
        super(strategy);
    }

    /**
     * putAll copies the entries but not the lists, so changing a list through the copy also
     * changes it in the source.
     */
    private ListMapValue(ListMapValue l) {
        super(l.getStrategy());
        values.putAll(l.getValues());
    }

    public Map<String, List<String>> getValues() {
        return values;
    }

    @Override
    public void addValues(PropertyValue addValue) {
        // Whole lists are swapped, never concatenated. For example, {a=[1], b=[2]} plus an
        // incoming {b=[3]} gives {a=[1], b=[3]}, or just {b=[3]} if the incoming strategy is
        // replace.
        if (addValue.getType() == IProperty.PropertyValueType.Listmap) {
            ListMapValue mv = (ListMapValue)addValue;
            if (mv.getStrategy() == IPropertyMap.MapStrategy.replace) {
                values.clear();
            }
            values.putAll(mv.getValues());
        } else {
            throw new IllegalArgumentException("incoming type is not a listmap", new ConfigurationException());
        }
    }

    @Override
    public PropertyValue copy() {
        return new ListMapValue(this);
    }

    @Override
    public IProperty.PropertyValueType getType() {
        return IProperty.PropertyValueType.Listmap;
    }

}
